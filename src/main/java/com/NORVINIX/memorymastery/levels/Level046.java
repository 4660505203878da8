/*
 * Runs one two-round memory level on an OpenGL grid view and relays the view's score, move,
 * multiplier and round reports to a GUI fragment. onCreate sets up the grid, the banner ad and,
 * when the stored ad counter is high enough, an interstitial, then plays the round-one intro. The
 * view's SendInfo callbacks update the points, moves and multiplier fields, start the next round
 * and, when play ends, call FinalOperation. The fragment's LevelAction callbacks hide the grid
 * while a booster prompt is open, then resume with or without a moves or multiplier boost. After a
 * delay the level shows either a defeat overlay or a victory overlay that saves stars, the star
 * total, unlocked progress and the best score to SharedPreferences.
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
import androidx.fragment.app.FragmentManager;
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

public class Level046 extends FragmentActivity {

    public MyGLSurfaceView mView;

    /**
     * Last round number the view reported, starting at 0. onPassRounds compares against it so that
     * reporting the same round twice does not schedule another intro.
     */
    private int rs;
    private MyGrid mGrid;
    private ImageView roundView;
    private BasicGUI fragment;
    /**
     * Number of rounds in this level. onPassRounds starts a new round only below this number, and
     * onPassAll ends the level once it is reached.
     */
    private final int rounds = 2;
    public Button pauseButton;

    /**
     * Moves left, starting at 265. The view updates it through onPassMoves, and each moves booster
     * adds 10.
     */
    private int moves = 265;
    /**
     * Score multiplier last reported by the view. The multiplier booster adds 5 to it.
     */
    private int multi = 1;

    /**
     * Latest score from the view. FinalOperation compares it with the defeat and star thresholds.
     */
    private int points;


    /**
     * Counter read from the "countads" preferences. An interstitial is requested only when it is
     * above 3, and the counter is passed with the ad to the pause, defeat and victory fragments.
     */
    private int random;
    private AdView adView;
    /**
     * 0 while the grid may be shown, 1 while a pause or booster prompt hides it. A round intro
     * reveals the grid only while this is below 1.
     */
    public int pauseCount = 0;
    /**
     * Set to 1 when the level ends. After that, the back button no longer opens the pause overlay.
     */
    private int finish = 0;

    private InterstitialAd mInterstitialAd;
    /**
     * True only after the interstitial has finished loading. A failed load resets it.
     */
    private boolean Insload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_layout);

        FragmentManager fragmentManager =  getSupportFragmentManager();
        fragment = (BasicGUI) fragmentManager.findFragmentById(R.id.GUI_fragment);

        mGrid = new MyGrid();

        // Round one and round two get separate grid parameters, and both are set before the grid
        // is placed in the view.
        mGrid.setGridSize(6, 7, 21);

        mGrid.setRounds(rounds);
        mGrid.setRoundTwo(8, 7, 28);

        // The background matches the current orientation. onConfigurationChanged makes the same
        // choice again whenever the orientation changes later.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (MyGLSurfaceView) findViewById(R.id.glview);

        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The same starting move count goes to the view, which later reports counts through
        // onPassMoves, and to the fragment, which displays them.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(3);
        mGrid.setProjection(3);

        //ADMOB

        adView =(AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences countadpref = getSharedPreferences("countads", 0);
        // The string resource supplies the default when the key is absent. A stored value that is
        // not a number makes parseInt throw here.
        random = Integer.parseInt(countadpref.getString("adcount", getResources().getString(R.string.adcount_default)).toString());

        if (random>3)
        {
            requestNewInterstitial();
        }

        roundView = (ImageView) findViewById(R.id.roundimage);

        // Starts the round-one intro, which keeps the grid hidden until the image slides out.
        playRound(1);

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);


        LevelAction levelAction = new LevelAction() {
            @Override
            public void onMovesBooster(int state, String genie) {

                // State 0 opens the prompt and hides the grid and pause button. State 1 declines
                // and clears every booster flag. State 2 applies the moves booster named by genie.
                // Play resumes after state 1 or 2.
                if(state == 0 )
                {
                    hide();
                }
                else if (state == 1 )
                {
                    nobooster();
                    continuegame();
                }
                else if(state == 2)
                {
                    movesbooster(genie);
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int state, String genie) {

            }
            @Override
            public void onMultiBooster(int state, String genie) {

                if(state == 0)
                {
                    hide();
                }
                else if (state == 1)
                {
                    nobooster();
                    continuegame();
                }
                else if(state == 2)
                {
                    multibooster(genie);
                    continuegame();
                }
            }

            @Override
            public void onMall(int state) {
                if(state == 1)
                {
                    nobooster();
                    continuegame();
                }
            }
        };
        fragment.setOperationCompletedListener(levelAction);


        SendInfo sendInfo = new SendInfo() {
            @Override
            public void onPassScore(int score) {
                points = score;
                fragment.loadPoints(String.valueOf(score));
            }

            @Override
            public void onPassMoves(int smoves) {
                moves = smoves;
                fragment.loadMoves(String.valueOf(smoves));
            }

            @Override
            public void onPassRounds(final int round) {

                // Example with rounds = 2: rs is 0 and round 1 arrives, so playRound(2) runs 1.5
                // seconds later. When round 2 arrives, nothing is scheduled because 2 is not below
                // rounds.
                if (round > rs) {

                    if (round < rounds) {

                        new Handler().postDelayed(new Runnable() {

                            public void run() {

                                playRound(round + 1);

                            }
                        }, 1500);
                    }
                }
                // Stored even when no round starts, so a repeated report of the same round is
                // ignored.
                rs = round;
            }

            @Override
            public void onPassAll(int score, int moves, int round) {

                // Uses the field moves, not the parameter of the same name. The level ends when
                // moves reach 0 before the last round, or as soon as the last round is reported.
                if( (Level046.this.moves == 0) && (round < rounds) || (round == rounds) || ((round == rounds) && (Level046.this.moves == 0)) )
                {
                    // Touch, pause and both booster buttons are disabled before the delayed result
                    // screen, so no further input can change the score.
                    mView.stopTouch();
                    finish  = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);

                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int scoremulti) {

                multi = scoremulti;
                fragment.loadMulti(String.valueOf(scoremulti));

            }
        };

        mView.setOperationCompletedListener(sendInfo);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Undoes hide(): it shows the grid and pause button and clears pauseCount, so later round
     * intros may show the grid again.
     */
    public void continuegame()
    {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }




    public void hide()
    {
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        // Setting pauseCount to 1 also stops a pending round intro from making the grid visible.
        pauseCount = 1;

    }


    /**
     * Adds 10 moves in the view and in this field. The fragment gets moves + 10 before the field
     * changes, so both show the same value, e.g. 120 becomes 130. It then clears the fragment's
     * moves-booster flag.
     */
    public void movesbooster(String selection)
    {

        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(selection);
        moves +=10;
        fragment.mboost = false;

    }

    /**
     * Adds 5 to the multiplier in the view, the fragment display and this field, e.g. 3 becomes 8.
     * It then clears the fragment's multiplier-booster flag.
     */
    public void multibooster(String selection)
    {

        mView.multiBoost();
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(selection);
        multi+=5;
        fragment.mulboost = false;


    }

    /**
     * Clears all three booster flags in the fragment without changing moves or the multiplier.
     */
    public void nobooster()
    {

        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();

        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }

        return point;
    }


    /**
     * Hides the grid and slides the round image in from off-screen left over 700 ms. After 2 s it
     * slides the image out to the right over 600 ms, and the grid reappears then only if nothing
     * paused the level in the meantime.
     */
    public void playRound(final int round)
    {

        mView.setVisibility(View.GONE);

        Animation a;
        a = null;
        Animation e;
        e = null;

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        point = Level046.getDisplaySize(display);

        int scr_height = point.y;
        int scr_width = point.x;



        // The travel distance is the larger screen side. On a 1080x1920 portrait screen it is
        // 1920, so the image starts 1920 pixels to the left.
        if (scr_height>scr_width) {

            Animation c = new TranslateAnimation(-scr_height,0,0,0);
            c.setInterpolator(new LinearInterpolator());
            c.setDuration(700);
            c.setFillAfter(false);

            Animation h = new TranslateAnimation(0,scr_height,0,0);
            h.setInterpolator(new LinearInterpolator());
            h.setDuration(600);
            // fillAfter keeps the image at its off-screen end position after sliding out. The
            // slide-in does not need it because it ends at the view's own position.
            h.setFillAfter(true);

            a = c;
            e = h;

        }else{

            Animation c = new TranslateAnimation(-scr_width,0,0,0);
            c.setInterpolator(new LinearInterpolator());
            c.setDuration(700);
            c.setFillAfter(false);

            Animation h = new TranslateAnimation(0,scr_width,0,0);
            h.setInterpolator(new LinearInterpolator());
            h.setDuration(600);
            h.setFillAfter(true);

            a = c;
            e = h;
        }

        final Animation b = a;
        final Animation f = e;


        // Each round number picks its own image, and the two animations are shared.
        if (round == 1)
        {
            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(b);

            new Handler().postDelayed(new Runnable() {


                public void run()
                {
                    roundView.startAnimation(f);

                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);

        }

        if (round == 2)
        {
            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(b);

            new Handler().postDelayed(new Runnable() {


                public void run()
                {
                    roundView.startAnimation(f);

                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);

        }

        if (round == 3)
        {
            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(b);

            new Handler().postDelayed(new Runnable() {


                public void run()
                {
                    roundView.startAnimation(f);

                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);

        }

    }





    /**
     * Tells the fragment that play has resumed and hides the banner. pauseCount is not changed
     * here.
     */
    public void repause()
    {

        fragment.repause(0);

        adView.setVisibility(View.INVISIBLE);
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {

            pause();

        }
    };


    /**
     * Only when the level is not already paused does it hide the grid and add a Pause overlay with
     * the activity's extras, the ad counter, the interstitial and its load state. The pauseCount
     * and fragment updates run in either case.
     */
    public void pause()
    {
        if (pauseCount<1) {

            mView.setVisibility(View.GONE);

            Pause pause = new Pause();

            Bundle bundleA = getIntent().getExtras();
            pause.setArguments(bundleA);
            pause.setLevel(45);

            pause.sayad(random, mInterstitialAd);
            pause.adisload(chadload());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, pause);
            transaction.addToBackStack("fragA");
            transaction.commit();

            adView.setVisibility(View.VISIBLE);
        }
        pauseCount=1;

        fragment.repause(1);

    }


    /**
     * Adjusts the global star total by this level's change: the stored total minus before plus
     * points. For example, a total of 40 with before 1 and points 3 gives 42.
     */
    private void countstars(int before, int points){

        SharedPreferences countersettings = getSharedPreferences("CountStars", 0);
        String counter = countersettings.getString("starscount", getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor countereditor = countersettings.edit();
        countereditor.putString("starscount", ""+(Integer.parseInt(counter.toString())-before+points));
        countereditor.commit();

    }

    /**
     * Waits 1.5 s, then shows defeat below 350000 points. Otherwise it shows victory and saves
     * stars, progress and score.
     */
    private void FinalOperation()
    {

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {

                if (points < 350000) {


                    mView.setVisibility(View.GONE);

                    LevelPDerrota pdefeat = new LevelPDerrota();

                    Bundle bundleA = getIntent().getExtras();
                    pdefeat.setArguments(bundleA);
                    pdefeat.setstage(3);

                    pdefeat.sayad(random, mInterstitialAd);
                    pdefeat.adisload(chadload());

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, pdefeat);
                    transaction.addToBackStack("fragA");
                    // commitAllowingStateLoss lets this delayed transaction go through even after
                    // the activity state was saved, where commit would throw.
                    transaction.commitAllowingStateLoss();
                } else {

                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    SharedPreferences stars = getSharedPreferences("Stars", 0);
                    String detectstars = stars.getString("stars46", getResources().getString(R.string.stars_default));

                    LevelVictory victory = new LevelVictory();

                    victory.setstage(3);
                    victory.sayad(random, mInterstitialAd);
                    victory.adisload(chadload());


                    SharedPreferences.Editor editor2 = stars.edit();

                    // Above 450000, the stored stars are always set to 3 and the total is
                    // adjusted. Lower results only overwrite a smaller stored count, so a saved
                    // result never drops. Example: 420000 points with 1 stored star gives 2 stars
                    // and adds 1 to the total.
                    if (points > 450000) {
                        editor2.putString("stars46", "3");
                        victory.getstars(3);
                        countstars(Integer.parseInt(detectstars.toString()), 3);


                    } else if ((points <= 450000 && points >= 400000))
                    {
                        victory.getstars(2);
                        if (Integer.parseInt(detectstars.toString()) < 3) {
                            countstars(Integer.parseInt(detectstars.toString()), 2);
                            editor2.putString("stars46", "2");
                        }
                    } else if (points < 400000)
                    {
                        victory.getstars(1);
                        if (Integer.parseInt(detectstars.toString()) < 2) {
                            countstars(Integer.parseInt(detectstars.toString()), 1);
                            editor2.putString("stars46", "1");
                        }


                    }

                    editor2.commit();


                    //////PROGRESS/////////////////////////////

                    SharedPreferences settings = getSharedPreferences("Progress", 0);

                    String newlevel = settings.getString("lastlevel", getResources().getString(R.string.lastlevel_default));

                    SharedPreferences.Editor editor1 = settings.edit();

                    // Unlocks level 47 unless progress is already at or beyond it.
                    if (Integer.parseInt(newlevel.toString()) < 47) {

                        editor1.putString("lastlevel", "47");
                    }

                    editor1.commit();

                    //////SCORE/////////////////////////////

                    SharedPreferences scorepref = getSharedPreferences("Score", 0);

                    String getscore = scorepref.getString("level46", getResources().getString(R.string.score_default));

                    SharedPreferences.Editor editor3 = scorepref.edit();

                    // Keeps only the best score for this level.
                    if (Integer.parseInt(getscore.toString()) < points) {

                        editor3.putString("level46", "" + points);

                    }

                    editor3.commit();

                    victory.getscore(points);

                    Bundle bundleA = getIntent().getExtras();
                    victory.setArguments(bundleA);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, victory);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();

                    // The banner shows over the victory screen only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }

            }}, 1500);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {

        // Once the level has finished, back does nothing. Otherwise it opens the pause overlay.
        if (finish<1) {
            pause();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();

    }

    /**
     * Loads asynchronously. mInterstitialAd and Insload stay unset until a callback arrives, so
     * fragments opened before then receive null and false.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load clears the ad, so overlays get null instead of an earlier
                        // ad.
                        Log.d("help error", loadAdError.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Returns Insload, the interstitial load state handed to each overlay fragment.
     */
    private boolean chadload()
    {
        if(Insload)
        {
            return true;
        }else
        {
            return false;
        }

    }


}
