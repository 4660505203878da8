/*
 * Runs one three-round level of a memory grid game on a GL surface view, next to a BasicGUI
 * fragment that shows score, moves, multiplier and booster buttons. onCreate sets the grid for
 * each round and wires two listeners: a LevelAction the fragment calls when a booster or shop
 * choice resolves, and a SendInfo the view calls with score, moves, round and end-of-game updates.
 * Each new round hides the board, slides a round banner across and then shows the board again.
 * When the game ends, FinalOperation opens a defeat or victory fragment after a delay, and a
 * victory saves stars, progress and best score to SharedPreferences. The shared pauseCount flag (1
 * means paused or hidden) decides whether delayed code may show the board again. An interstitial
 * ad is requested only when a stored ad counter is above 3, and it is passed to the dialogs along
 * with its loaded state.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.ui.BasicGUI;
import com.NORVINIX.memorymastery.ui.LevelPDerrota;
import com.NORVINIX.memorymastery.ui.LevelVictory;
import com.NORVINIX.memorymastery.ui.Pause;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level053 extends FragmentActivity
{
    private MyGrid mGrid;
    public MyGLSurfaceView mView;
    private BasicGUI fragment;
    private ImageView roundView;
    public Button pauseButton;
    /**
     * Last score reported by the view through onPassScore, compared against the result thresholds
     * in FinalOperation.
     */
    private int points;
    /**
     * Highest round number reported so far, used to detect a round change.
     */
    private int rs;
    private final int rounds = 3;
    /**
     * Remaining moves; starts equal to the 220 given to the view and fragment in onCreate and is
     * then replaced by each onPassMoves value.
     */
    private int moves = 220;
    private int multi = 1;
    /**
     * 0 while the board may be shown, 1 while it is hidden by a pause or a booster dialog.
     */
    public int pauseCount = 0;
    /**
     * Set to 1 once the game has ended, so the back button no longer opens the pause dialog.
     */
    private int finish = 0;
    /**
     * Ad counter read from preferences and passed to every dialog together with the interstitial.
     */
    private int random;
    private InterstitialAd mInterstitialAd;
    /**
     * True only after onAdLoaded has run; read through chadload.
     */
    private boolean Insload = false;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        // The three arguments grow each round, ending in 15, 18 and 21 in the last position, so
        // later rounds use a larger grid.
        mGrid.setGridSize(6, 5, 15);
        mGrid.setRounds(rounds);
        mGrid.setRoundTwo(6, 6, 18);
        mGrid.setRoundThree(6, 7, 21);


        // Picks the background for the current orientation; any other orientation value keeps the
        // window default.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        mView = (MyGLSurfaceView) this.findViewById(R.id.glview);
        // Puts the GL surface above the window so the grid draws over the background image.
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view and the fragment must start from the same move count as the moves field, 220
        // here.
        mView.trasnferMoves(220);
        fragment.startMoves(220);
        mView.setProjection(3);
        mGrid.setProjection(3);

        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // The counter is stored as a string; Integer.parseInt throws if it is not a whole number.
        // A value of 4 or more requests an interstitial, while 3 or less leaves mInterstitialAd
        // null.
        SharedPreferences lastlevelpre = getSharedPreferences("countads", 0);
        String lastlevelvalue = lastlevelpre.getString("adcount", this.getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(lastlevelvalue.toString());
        if (random > 3)
        {
            requestNewInterstitial();
        }


        roundView = (ImageView) findViewById(R.id.roundimage);
        // Must run after roundView and mView are looked up, because playRound uses both.
        playRound(1);
        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);


        // Result codes from the fragment: 0 hides the board while a dialog is open, 1 clears all
        // boosters and resumes, and 2 applies the matching booster with the given time and
        // resumes.
        LevelAction listener1 = new LevelAction()
        {

            public void onMovesBooster(int OK, String Time)
            {
                if (OK == 0)
                {
                   hide();
                }
                else if (OK == 1)
                {
                    nobooster();
                    continuegame();
                }
                else if (OK == 2)
                {
                    movesbooster(Time);
                    continuegame();
                }
            }

            public void onMultiBooster(int OK, String Time)
            {
                if (OK == 0)
                {
                    hide();
                }
                else if (OK == 1)
                {
                    nobooster();
                    continuegame();
                }
                else if (OK == 2)
                {
                    multibooster(Time);
                    continuegame();
                }
            }

            // Tempo booster results are ignored in this level.
            public void onTempoBooster(int OK, String Time)
            {


            }

            // Only code 1 is handled: boosters are cleared and play resumes.
            public void onMall(int OK)
            {


                if (OK == 1)
                {
                    nobooster();
                    continuegame();
                }


            }

        };


        fragment.setOperationCompletedListener(listener1);

        SendInfo listener = new SendInfo()
        {
            public void onPassScore(int level)
            {
                points = level;
                fragment.loadPoints(String.valueOf(level));
            }

            public void onPassMoves(int mo)
            {
                moves = mo;
                fragment.loadMoves(String.valueOf(mo));
            }


            // Schedules the next round banner only when the round rises above the last one seen
            // and is still below the final round. Example: rs is 0 and round 1 arrives, so
            // playRound(2) runs 1.5 s later. When round 3 arrives, nothing is scheduled, because
            // the end is handled by onPassAll. rs is updated on every call, so the same round
            // reported again does not trigger the banner a second time.
            public void onPassRounds(int round)
            {
                if (round > rs && round < rounds)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            playRound(round+1);
                        }
                    }, 1500);

                }
                rs = round;

            }


            // Uses the moves field last set by onPassMoves, not the parameters r or q. The game
            // ends when no moves remain before the last round, or when m reaches rounds.
            public void onPassAll(int r, int q, int m)
            {

                if ((moves == 0 && m < rounds) || m == rounds || (m == rounds && moves == 0))
                {
                    // Blocks further input and disables pause and both booster buttons, so no
                    // dialog can open on top of the result screen.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            public void onPassMulti(int multi1)
            {
                multi = multi1;
                fragment.loadMulti(String.valueOf(multi1));
            }
        };

        mView.setOperationCompletedListener(listener);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


    }

    /**
     * Resetting pauseCount lets pending playRound callbacks show the board again.
     */
    public void continuegame()
    {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }

    /**
     * Setting pauseCount to 1 keeps a pending round banner callback from showing the board while a
     * dialog is open.
     */
    public void hide()
    {

        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }

    /**
     * Adds 10 moves to both the fragment display and the field. Example: 35 moves left becomes 45.
     * The fragment's mboost flag is then cleared.
     */
    public void movesbooster(String time)
    {
        mView.movesBoost();
        fragment.movesBooster("" + (moves + 10));
        fragment.setbooster01(time);
        moves = moves + 10;
        fragment.mboost = false;

    }

    /**
     * Adds 5 to the multiplier. Example: 1 becomes 6. The fragment's mulboost flag is then
     * cleared.
     */
    public void multibooster(String time)
    {
        mView.multiBoost();
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(time);
        multi = multi + 5;
        fragment.mulboost = false;


    }

    /**
     * Clears all three booster flags on the fragment without changing moves or multiplier.
     */
    public void nobooster()
    {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;

    }


    /**
     * Reads the screen size with getSize, and falls back to the older width and height getters if
     * that method is missing at runtime.
     */
    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display)
    {
        final Point point = new Point();

        try
        {
            display.getSize(point);
        }
        catch (NoSuchMethodError ignore)
        {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }


    /**
     * Hides the board, slides the round banner in from the left in 700 ms, and slides it out to
     * the right in 600 ms after 2 s. The board is shown again only if nothing has paused the game
     * in the meantime. A round outside 1 to 3 starts no banner and leaves the board hidden.
     */
    public void playRound(int round)
    {

        mView.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        displaySize = getDisplaySize(display);
        int height = displaySize.y;
        int width = displaySize.x;

        Animation slideRight, slideLeft;
        // The slide distance is the longer screen side: the height in portrait and the width
        // otherwise. This moves the banner fully off-screen.
        if (height > width)
        {

            slideRight =
                    new TranslateAnimation(-height, 0, 0, 0);

            slideRight.setInterpolator(new LinearInterpolator());
            slideRight.setDuration(700);
            slideRight.setFillAfter(false);

            slideLeft =
                    new TranslateAnimation(0, height, 0, 0);

            slideLeft.setInterpolator(new LinearInterpolator());
            slideLeft.setDuration(600);
            // Keeping the final offset leaves the banner off-screen after it slides out; otherwise
            // it would snap back into view.
            slideLeft.setFillAfter(true);

        }
        else
        {

            slideRight =
                    new TranslateAnimation(-width, 0, 0, 0);

            slideRight.setInterpolator(new LinearInterpolator());
            slideRight.setDuration(700);
            slideRight.setFillAfter(false);

            slideLeft =
                    new TranslateAnimation(0, width, 0, 0);

            slideLeft.setInterpolator(new LinearInterpolator());
            slideLeft.setDuration(600);
            slideLeft.setFillAfter(true);

        }

        if (round == 1)
        {
            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(slideRight);
            final Animation pos = slideLeft;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    roundView.startAnimation(pos);
                    // If the player paused during the banner, the board stays hidden until
                    // continuegame or the pause flow shows it.
                    if (pauseCount < 1)
                    {
                        mView.setVisibility(View.VISIBLE);

                    }

                }
            }, 2000);
        }
        if (round == 2)
        {
            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(slideRight);
            final Animation pos = slideLeft;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1)
                    {
                        mView.setVisibility(View.VISIBLE);

                    }
                }
            }, 2000);
        }

        if (round == 3)
        {
            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(slideRight);
            final Animation pos = slideLeft;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1)
                    {
                        mView.setVisibility(View.VISIBLE);

                    }

                }
            }, 2000);

        }

    }



    View.OnClickListener myhandler1 = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            pause();


        }
    };

    /**
     * Tells the fragment to leave the paused state and hides the banner ad again.
     */
    public void repause()
    {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);


    }


    /**
     * Only the first call while running builds the pause dialog and shows the banner ad.
     * pauseCount and fragment.repause(1) are still applied on every call.
     */
    public void pause()
    {
        if (pauseCount < 1)
        {
            mView.setVisibility(View.GONE);
            Pause dialog = new Pause();
            dialog.setArguments(getIntent().getExtras());
            // The level number given to the pause dialog is passed exactly as written here.
            dialog.setLevel(52);
            dialog.sayad(random,mInterstitialAd);
            dialog.adisload(chadload());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.victory_container, dialog);
            ft.addToBackStack("fragA");
            ft.commit();
            adView.setVisibility(View.VISIBLE);

        }
        pauseCount = 1;
        fragment.repause(1);

    }

    /**
     * Changes the global star total by the difference between the old and new star count of this
     * level. Example: a total of 40, last 1 and actual 3 gives 42. The total is stored back as a
     * string.
     */
    private void countstars(int last, int actual)
    {
        SharedPreferences CountStars = getSharedPreferences("CountStars", 0);
        String tot = CountStars.getString("starscount", this.getResources().getString(R.string.starscount_default));


        SharedPreferences.Editor editor1 = CountStars.edit();


        int total = Integer.parseInt(tot.toString());
        total = total - last + actual;

        editor1.putString("starscount", total + "");
        editor1.commit();

    }

    /**
     * Waits 1.5 s, then picks the result screen. A score below 400000 shows the defeat fragment;
     * any higher score counts as a victory. commitAllowingStateLoss keeps the delayed commit from
     * throwing if the activity state has already been saved.
     */
    private void FinalOperation()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (points < 400000)
                {
                    mView.setVisibility(View.GONE);
                    LevelPDerrota dialog = new LevelPDerrota();
                    dialog.setArguments(getIntent().getExtras());
                    dialog.setstage(4);
                    dialog.sayad(random,mInterstitialAd);
                    dialog.adisload(chadload());
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.victory_container, dialog);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();


                }
                else
                {

                    Intent i = new Intent(getApplicationContext(), LvlSelection.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);

                    SharedPreferences StarSettings = getSharedPreferences("Stars", 0);
                    // Previously saved star count for this level, used so a weaker result never
                    // lowers it.
                    String stars = StarSettings.getString("stars53", Level053.this.getResources().getString(R.string.stars_default));

                    LevelVictory dialog = new LevelVictory();
                    dialog.setstage(4);
                    dialog.sayad(random,mInterstitialAd);
                    dialog.adisload(chadload());
                    SharedPreferences.Editor editor = StarSettings.edit();

                    // Three stars above 500000, two above 450000 up to 500000, one at 450000 or
                    // below.
                    if (points > 500000)
                    {
                        editor.putString("stars53", "3");
                        dialog.getstars(3);
                        countstars(Integer.parseInt(stars.toString()), 3);

                    }
                    else if (points <= 500000 && points > 450000)
                    {
                        dialog.getstars(2);
                        if (Integer.parseInt(stars.toString()) < 3)
                        {
                            countstars(Integer.parseInt(stars.toString()), 2);
                            editor.putString("stars53", "2");
                        }
                    }

                    else if (points <= 450000)
                    {
                        dialog.getstars(1);
                        if (Integer.parseInt(stars.toString()) < 2)
                        {
                            countstars(Integer.parseInt(stars.toString()), 1);
                            editor.putString("stars53", "1");
                        }
                    }
                    editor.commit();
                    // Unlocks level 54 only if the saved progress is lower, so replaying an
                    // earlier level never moves progress backwards.
                    SharedPreferences lastlevel = getSharedPreferences("Progress", 0);
                    String level = lastlevel.getString("lastlevel", Level053.this.getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor1 = lastlevel.edit();
                    if (Integer.parseInt(level.toString()) < 54)
                        editor1.putString("lastlevel", "54");
                    editor1.commit();
                    SharedPreferences Score = getSharedPreferences("Score", 0);

                    String score = Score.getString("level53", Level053.this.getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor2 = Score.edit();
                    // The best score is replaced only by a higher one.
                    if (Integer.parseInt(score.toString()) < points)
                        editor2.putString("level53", points + "");

                    editor2.commit();
                    dialog.getscore(points);

                    dialog.setArguments(getIntent().getExtras());
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.victory_container, dialog);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                    // After a victory, the banner ad is shown only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        adView.setVisibility(View.VISIBLE);

                }
            }
        }, 1500);
    }

    /**
     * When the activity handles an orientation change itself, it swaps the background to match the
     * new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);

        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    }

    /**
     * The super method is not called, so back never closes this activity. It only pauses the game,
     * and does nothing once the game has ended.
     */
    public void onBackPressed()
    {
        if (finish < 1)
            pause();

    }

    /**
     * Forwards the activity lifecycle to the GL view so its rendering pauses with the activity.
     */
    protected void onPause()
    {
        super.onPause();
        mView.onPause();
    }

    /**
     * Forwards the resume to the GL view so its rendering restarts with the activity.
     */
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
    }

    /**
     * Loading is asynchronous. Any dialog opened before onAdLoaded runs receives a null ad and a
     * false loaded flag.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        // Handle the error
                        Log.d("help error", loadAdError.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Reports whether the interstitial finished loading; this is passed to each dialog through
     * adisload.
     */
    private boolean chadload()
    {
        if(Insload)
        {
            return true;

        }
        return false;



    }



}
