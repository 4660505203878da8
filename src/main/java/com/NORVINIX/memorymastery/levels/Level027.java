/*
 * Runs one three-round level of the memory game. A GL surface view holds the grid, and a BasicGUI
 * fragment is the on-screen display. The view reports score, moves, multiplier and round changes
 * through a SendInfo callback. The activity copies these into its fields and the fragment, slides
 * a round banner in before each round, and ends the level when moves run out or the last round is
 * reached. At the end it shows a defeat or victory dialog and saves stars, progress and high score
 * in SharedPreferences. Booster and pause actions come back through LevelAction and share the
 * pauseCount flag with the delayed banner code.
 */
package com.NORVINIX.memorymastery.levels;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class Level027 extends FragmentActivity {
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    private BasicGUI fragment;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * random is the ad counter parsed from preferences and handed to every dialog, and points is
     * the latest score from the view, which FinalOperation compares with the star thresholds.
     */
    private int random, points;
    private ImageView roundView;
    /**
     * rounds caps round progress at 3, and rs is the last round number the view reported. moves
     * starts at 65 to match the value given to the view and fragment in onCreate, and multi starts
     * at 1.
     */
    private final int rounds = 3;
    private int rs, moves = 65, multi = 1;
    public Button pauseButton;
    /**
     * pauseCount is 0 while the level is playable and 1 while paused or hidden. pause() and the
     * round-banner runnables check it before showing the grid.
     */
    public int pauseCount = 0;
    /**
     * finish becomes 1 once the end of the level is detected, and from then on onBackPressed stops
     * opening the pause dialog.
     */
    private int finish = 0;
    /**
     * Insload is true only after the interstitial load callback succeeds; chadload() reports it to
     * the dialogs.
     */
    private boolean Insload = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        // The grid is set up for three rounds, with separate settings for rounds two and three,
        // before placeGrid hands it to the view. The round count here agrees with the rounds field
        // used in onPassRounds and onPassAll.
        mGrid.setGridSize(2, 3, 3);
        mGrid.setRounds(3);
        mGrid.setRoundTwo(4, 5, 10);
        mGrid.setRoundThree(6, 4, 12);
        // The window background follows the current orientation, using the same choice as
        // onConfigurationChanged, so a rotation later swaps it the same way.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        mView = findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The starting move count of 65 goes to both the view and the fragment so the game logic
        // and the displayed counter agree from the start.
        mView.trasnferMoves(65);
        fragment.startMoves(65);
        mView.setProjection(2);
        mGrid.setProjection(2);
        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        SharedPreferences sharedpreferences = getSharedPreferences("countads",
                Context.MODE_PRIVATE);
        // The counter is stored as a string and parsed, so a non-numeric stored value would throw
        // NumberFormatException here. The interstitial is requested only when the counter is above
        // 3; for example "4" triggers a load and "3" does not.
        String adc = sharedpreferences.getString("adcount",getResources().getString(R.string.adcount_default)).toString();
        random = Integer.parseInt(adc);
        if (random > 3) {
            requestNewInterstitial();
        }
        roundView = findViewById(R.id.roundimage);
        // The first round banner plays at once; playRound hides the grid and shows it again 2 s
        // later unless the game is paused by then.
        playRound(1);
        pauseButton = findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
        // For the booster callbacks, code 0 hides the game, code 1 clears every booster flag and
        // resumes, and code 2 applies the booster and then resumes. onMall acts only on code 1,
        // other codes do nothing, and the tempo booster is ignored in this level.
        LevelAction levelaction = new LevelAction() {

            @Override
            public void onMovesBooster(int i, String boosterid) {
                if (i == 0) {
                    hide();
                } else if (i == 1) {
                    nobooster();
                    continuegame();
                } else if (i == 2) {
                    movesbooster(boosterid);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int i, String boosterid) {
                if (i == 0) {
                    hide();
                } else if (i == 1) {
                    nobooster();
                    continuegame();
                } else if (i == 2) {
                    multibooster(boosterid);
                    continuegame();
                }
            }

            @Override
            public void onMall(int i) {
                if (i == 1) {
                    nobooster();
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int i, String boosterid) {
            }

        };
        fragment.setOperationCompletedListener(levelaction);
        SendInfo mCallback = new SendInfo() {
            @Override
            public void onPassScore(int score) {
                // The score is kept in points because FinalOperation reads it later to pick defeat
                // or victory and the number of stars.
                points = score;
                fragment.loadPoints(String.valueOf(score));
            }

            @Override
            public void onPassMoves(int moves1) {
                moves = moves1;
                fragment.loadMoves(String.valueOf(moves1));

            }

            @Override
            public void onPassRounds(final int round) {
                // A banner is scheduled only for a round number higher than the last one reported
                // and below 3, so a repeated report cannot queue a second banner. For example,
                // round 1 with rs 0 plays banner 2 after 1.5 s, while a report of round 3 plays
                // nothing. rs is updated after the check.
                if (round > rs && round < rounds) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playRound(round + 1);
                        }
                    }, 1500);
                }
                rs = round;
            }

            @Override
            public void onPassAll(int moves1, int points, int round) {
                // The test uses the field moves, last set by onPassMoves or movesbooster, and not
                // the moves1 argument. The level ends when moves reach 0 before round 3, or
                // whenever round 3 is reported.
                if ((moves == 0 && round < rounds) || round == rounds || (round == rounds && moves == 0)) {
                    // Touch, pause and both booster buttons are disabled so nothing can change the
                    // score during the 1.5 s before the result dialog appears.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int multi1) {
                multi = multi1;
                fragment.loadMulti(String.valueOf(multi1));
            }
        };
        mView.setOperationCompletedListener(mCallback);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Undoes hide(): the grid and pause button are shown again and pauseCount goes back to 0, so
     * later banner runnables may show the grid.
     */
    public void continuegame() {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }

    /**
     * Hides the grid and pause button and sets pauseCount to 1, so a banner runnable that fires
     * meanwhile leaves the grid hidden.
     */
    public void hide() {
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }

    /**
     * The displayed value is computed from the field before it is increased. For example, moves 12
     * makes the fragment show "22", and the field becomes 22 as well. The booster id goes to the
     * fragment, and its mboost flag is cleared.
     */
    public void movesbooster(String number) {
        mView.movesBoost();
        String m = moves + 10 + "";
        fragment.movesBooster(m);
        fragment.setbooster01(number);
        moves = moves + 10;
        fragment.mboost = false;
    }

    /**
     * Works like movesbooster but adds 5 to the multiplier. For example, multi 1 shows "6" and
     * stores 6, and the fragment's mulboost flag is cleared.
     */
    public void multibooster(String number) {
        mView.multiBoost();
        String m = multi + 5 + "";
        fragment.multiBooster(m);
        fragment.setbooster02(number);
        multi = multi + 5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three booster flags on the fragment; this is used whenever a booster prompt is
     * closed without applying anything.
     */
    public void nobooster() {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    /**
     * Display.getSize is tried first. If the runtime lacks it, NoSuchMethodError is caught and the
     * separate width and height getters fill the point instead.
     */
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    public void playRound(final int i) {
        mView.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        size = getDisplaySize(display);
        // width takes size.y and height takes size.x, and the larger of the two becomes the slide
        // distance. On a 1080x1920 portrait screen, for example, width is 1920, so the banner
        // travels 1920 px.
        int width = (int) size.y;
        int height = (int) size.x;
        TranslateAnimation anim;
        final TranslateAnimation pos;
        if (width > height) {
            // The entry animation slides the banner in from off-screen left over 700 ms and does
            // not keep its end state. The exit animation slides it right over 600 ms and keeps its
            // end state, so the banner stays off-screen afterwards.
            anim = new TranslateAnimation(-width, 0, 0, 0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(700);
            anim.setFillAfter(false);
            pos = new TranslateAnimation(0, width, 0, 0);
            pos.setInterpolator(new LinearInterpolator());
            pos.setDuration(600);
            pos.setFillAfter(true);
        } else {
            anim = new TranslateAnimation(-height, 0, 0, 0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(700);
            anim.setFillAfter(false);
            pos = new TranslateAnimation(0, height, 0, 0);
            pos.setInterpolator(new LinearInterpolator());
            pos.setDuration(600);
            pos.setFillAfter(true);
        }
        // The three branches differ only in the round image. Any value other than 1 to 3 sets
        // nothing and leaves the grid hidden. Each branch slides the banner in and, 2 s later,
        // slides it out and shows the grid unless pauseCount is already 1.
        if (i == 1) {
            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(anim);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
        if (i == 2) {
            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(anim);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
        if (i == 3) {
            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(anim);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * Tells the fragment the game is no longer paused (repause(0)) and hides the banner ad,
     * undoing the ad-related part of pause().
     */
    public void repause() {

        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause() {

        // The pause dialog is built only when the game is not already paused, so repeated presses
        // do not stack dialogs. pauseCount and fragment.repause(1) are still set every time.
        if (pauseCount < 1) {

            mView.setVisibility(View.GONE);
            Pause dialg = new Pause();
            // The dialog receives the launching intent's extras, the ad counter, the interstitial
            // object and whether it has loaded, so it can decide on its own whether to show the
            // ad.
            dialg.setArguments(getIntent().getExtras());
            dialg.setLevel(26);
            dialg.sayad(random, mInterstitialAd);
            dialg.adisload(chadload());
            FragmentTransaction transaction;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, dialg);
            // Adding the dialog to the back stack lets the system back navigation pop it off the
            // container again.
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Adjusts the global star total by the difference between the level's old and new star count.
     * For example, a total of 40 with before 2 and after 3 becomes 41. commit() writes to disk
     * synchronously.
     */
    private void countstars(int before, int after) {
        SharedPreferences sharedpreferences = getSharedPreferences("CountStars",
                Context.MODE_PRIVATE);
        String starcount = sharedpreferences.getString("starscount", getResources().getString(R.string.starscount_default)).toString();
        SharedPreferences.Editor editor = sharedpreferences.edit();
        int number = Integer.parseInt(starcount.toString());
        editor.putString("starscount", (number - before + after) + "");
        editor.commit();
    }

    private void FinalOperation() {
        // The 1.5 s delay lets the last move finish on screen before the result dialog covers the
        // grid.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // A score below 160000 counts as a defeat. commitAllowingStateLoss is used because
                // this runnable may fire after the activity state has been saved, where a plain
                // commit would throw.
                if (points < 160000) {
                    mView.setVisibility(View.GONE);
                    LevelPDerrota dialg = new LevelPDerrota();
                    dialg.setArguments(getIntent().getExtras());
                    dialg.setstage(2);
                    dialg.sayad(random, mInterstitialAd);
                    dialg.adisload(chadload());
                    FragmentTransaction transaction;
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, dialg);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                } else {

                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    SharedPreferences sharedpreferences = getSharedPreferences("Stars",
                            Context.MODE_PRIVATE);
                    String stars = sharedpreferences.getString("stars27", getResources().getString(R.string.stars_default)).toString();
                    LevelVictory dialg = new LevelVictory();
                    dialg.setstage(2);
                    dialg.sayad(random, mInterstitialAd);
                    dialg.adisload(chadload());
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Three stars (above 200000) are always written. Two stars (180000 to 200000)
                    // are saved only if the stored count is below 3, and one star (160000 to
                    // 179999) only if it is below 2. For example, stored 3 and 190000 points shows
                    // 2 stars but leaves 3 saved. countstars is passed the old value, so the total
                    // only grows by the improvement.
                    if (points > 200000) {
                        editor.putString("stars27", "3");
                        dialg.getstars(3);
                        countstars(Integer.parseInt(stars.toString()), 3);
                    } else if (points <= 200000 && points >= 180000) {
                        dialg.getstars(2);
                        if (Integer.parseInt(stars.toString()) < 3) {
                            countstars(Integer.parseInt(stars.toString()), 2);
                            editor.putString("stars27", "2");
                        }
                    } else if (points < 180000) {
                        dialg.getstars(1);
                        if (Integer.parseInt(stars.toString()) < 2) {
                            countstars(Integer.parseInt(stars.toString()), 1);
                            editor.putString("stars27", "1");
                        }
                    }
                    // Commits whichever star update the branch above made; if none was made, the
                    // commit writes nothing new.
                    editor.commit();
                    SharedPreferences sharedpreferences1 = getSharedPreferences("Progress",
                            Context.MODE_PRIVATE);
                    String las = sharedpreferences1.getString("lastlevel", getResources().getString(R.string.lastlevel_default)).toString();
                    SharedPreferences.Editor editor1 = sharedpreferences1.edit();
                    // Level progress is only raised to 28, never lowered, so replaying an earlier
                    // level keeps later unlocks.
                    if (Integer.parseInt(las.toString()) < 28) {
                        editor1.putString("lastlevel", 28 + "");
                    }
                    editor1.commit();
                    SharedPreferences sharedPreferences2 = getSharedPreferences("Score",
                            Context.MODE_PRIVATE);
                    String high_score = sharedPreferences2.getString("level27", getResources().getString(R.string.score_default)).toString();
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    // The high score for this level is replaced only when the new score is
                    // strictly greater.
                    if (Integer.parseInt(high_score.toString()) < points) {
                        editor2.putString("level27", points + "");
                    }
                    editor2.commit();
                    dialg.getscore(points);
                    dialg.setArguments(getIntent().getExtras());
                    FragmentTransaction transaction;
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, dialg);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                    // The banner ad is shown with the victory dialog only in portrait orientation.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);
    }

    /**
     * Swaps the window background to match the new orientation, using the same two drawables
     * chosen in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the pause dialog only while the level is running. Once finish is set, the
        // press is consumed and does nothing, so the result dialog cannot be skipped this way.
        if (finish < 1) {
            pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL surface view must get the activity's pause and resume events so its render thread
        // stops and restarts with the activity.
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    /**
     * On success, the ad is stored and Insload is set. On failure, both are cleared. Dialogs get
     * whatever state exists when they are built, so one opened before loading finishes sees no ad.
     */
    private void requestNewInterstitial() {
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("help error",loadAdError.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Returns Insload unchanged: true only after a successful interstitial load.
     */
    private boolean chadload(){
        boolean load = false;
        if(Insload){
            load = true;
        }
        return load;
    }
}
