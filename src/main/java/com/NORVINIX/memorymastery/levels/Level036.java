/*
 * Runs one two-round level of a memory grid game on a GL surface view, with a GUI fragment that
 * shows moves, score and multiplier. onCreate sets up the grid (6 by 5 for round one, 8 by 5 for
 * round two), hooks the fragment's booster callbacks (LevelAction) and the view's progress
 * callbacks (SendInfo), and may load an interstitial ad depending on a stored counter. The view
 * reports score, moves, rounds and multiplier back to this activity. A finished round makes it
 * schedule playRound for the next round, and onPassAll ends the game through FinalOperation.
 * pauseCount is shared state: at 1 the game view stays hidden while paused or while a booster
 * offer is open, and at 0 the round banner may reveal it. FinalOperation shows defeat below 160000
 * points; otherwise it shows victory and stores the stars, the unlocked level and the best score
 * in SharedPreferences.
 */
package com.NORVINIX.memorymastery.levels;

import android.annotation.SuppressLint;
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

public class Level036 extends FragmentActivity {

    /**
     * Set only by the load callback in requestNewInterstitial. It stays null when loading fails or
     * is never requested, and it is handed unchanged to the pause, defeat and victory fragments.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private MyGrid mGrid;     // Create a grid to run the game
    public MyGLSurfaceView mView;       // Display the game
    public Button pauseButton;
    private BasicGUI fragment;
    private ImageView roundView;
    /**
     * Latest score pushed from the view through onPassScore; FinalOperation compares it with the
     * score thresholds.
     */
    private int points;
    /**
     * Round count for this level. It matches mGrid.setRounds(2) and bounds both the scheduling of
     * the next round and the end check.
     */
    private final int rounds = 2;
    /**
     * Mirrors the move count the view reports. It starts at the same 135 given to the view and the
     * fragment, and movesbooster adds 10 to it.
     */
    private int moves = 135;
    /**
     * rs is the last round count received in onPassRounds, kept to detect an increase; multi
     * mirrors the score multiplier; random holds the stored ad counter read in onCreate.
     */
    private int rs, multi = 1, random;
    public int pauseCount=0; //if pause=1 then game is loading or pause
    /**
     * Becomes 1 once the game has ended, so onBackPressed stops opening the pause screen.
     */
    private int finish = 0;
    /**
     * True only after an interstitial has loaded; chadload passes it on to the fragments.
     */
    private boolean Insload=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);


        // The GUI fragment is declared in gl_layout, so it can be found only after setContentView;
        // every later call through fragment depends on it.
        fragment = (BasicGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);


        // The geometry for both rounds is set before placeGrid hands the grid to the view.
        mGrid = new MyGrid();                // Create a new grid
        mGrid.setGridSize(6, 5, 15);     // Create a grid with 6 columns, 5 rows and space between 15 pixels
        mGrid.setRounds(2);                     // Set How many rounds
        mGrid.setRoundTwo(8, 5, 20);    // Columns, Rows and Space for round number 2


        // The same background choice is made again in onConfigurationChanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = findViewById(R.id.glview);
        // Places the GL surface above the window so the grid is drawn over the background.
        mView.setZOrderOnTop(true);


        mView.placeGrid(mGrid);
        // The view, the fragment and the moves field all start from the same 135 moves.
        mView.trasnferMoves(135);
        fragment.startMoves(135);               // Setting Moves in Text View.


        mView.setProjection(3);
        mGrid.setProjection(3);

        adView =  findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // The stored "adcount" string is parsed as an int. An interstitial is requested only when
        // it is above 3, so at 3 or below mInterstitialAd stays null for the whole level.
        SharedPreferences prefs = getSharedPreferences("countads", 0);
        String adnumer = prefs.getString("adcount", getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(adnumer.toString());

        if(random>3) {
            requestNewInterstitial();
        }

        roundView = findViewById(R.id.roundimage);
        // Starts round 1: playRound hides the view and shows it again after 2000 ms unless the
        // game is paused.
        playRound(1);		                // Call for the first round.


        pauseButton = findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // For both the moves and the multiplier booster, index 0 hides the game while the offer is
        // shown, index 1 declines and resumes, and index 2 applies the booster with the given
        // price text and resumes.
        LevelAction operationCompletedListener = new LevelAction() {

            @Override
            public void onMovesBooster(int index, String txt01) {
                if (index == 0) {
                    hide();
                } else if (index == 1) {
                    nobooster();
                    continuegame();
                } else if (index == 2) {
                    movesbooster(txt01);
                    continuegame();
                }
            }


            @Override
            public void onMultiBooster(int index, String txt02) {
                if (index == 0) {
                    hide();
                } else if (index == 1) {
                    nobooster();
                    continuegame();
                } else if (index == 2) {
                    multibooster(txt02);
                    continuegame();
                }

            }

            // Empty, so tempo boosters have no effect in this level.
            @Override
            public void onTempoBooster(int index, String txt3) {


            }

            // Only index 1 acts: it clears every booster flag and resumes the game. Other indexes
            // do nothing.
            @Override
            public void onMall(int index) {

                if (index == 1) {
                    nobooster();
                    continuegame();
                }
            }
        };

        fragment.setOperationCompletedListener(operationCompletedListener);


        // Callbacks from the game view that keep the fields and the GUI in step with the game.
        SendInfo operationCompleted = new SendInfo() {

            @Override
            public void onPassScore(int txt) {
                points = txt;                           // Setting score.
                fragment.loadPoints(String.valueOf(txt));
            }


            @Override
            public void onPassMoves(int txt) {
                moves = txt;                            // Get moves.
                fragment.loadMoves(String.valueOf(txt));
            }

            @Override
            public void onPassRounds(int txt) {

                // A new round is scheduled only when the reported count rises above rs and stays
                // below rounds. For example, a report of 1 after rs 0 plays round 2 after 1500 ms,
                // while a report of 2 schedules nothing and the end is left to onPassAll. Because
                // rs is updated on every call, a repeated report of the same count schedules
                // nothing.
                if (txt > rs) {
                    if (txt < rounds) {                    // Get rounds.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                playRound(txt + 1);
                            }
                        }, 1500);
                    }

                }
                rs = txt;
            }

            @Override
            public void onPassMulti(int txt) {
                multi = txt;
                fragment.loadMulti(String.valueOf(txt));
            }

            @Override
            public void onPassAll(int score, int moves, int trounds) {

                // when moves are finished before the last round, or when the last round is reached.
                if ((Level036.this.moves == 0 && trounds < rounds) || (trounds == rounds) || (trounds == rounds && (Level036.this.moves == 0))) {

                    // The check reads the moves field set by onPassMoves, not the moves parameter.
                    // Once it passes, touch input, the pause button and both booster buttons are
                    // disabled and finish is set before the result screen is built.
                    mView.stopTouch();
                    finish =1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }
        };

        mView.setOperationCompletedListener(operationCompleted);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Shows the game and the pause button again and clears pauseCount, so pending round reveals
     * and pause() work again.
     */
    public void continuegame(){

        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }

    /**
     * Setting pauseCount to 1 blocks playRound's delayed reveal and makes pause() skip adding a
     * pause fragment.
     */
    public void hide(){

        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }


    /**
     * Tells the view to add moves, then shows moves plus 10 and the price, and adds 10 to the
     * field; for example, 40 left shows 50. Finally it clears the fragment's mboost flag.
     */
    public void movesbooster(String price) {

        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(price);
        moves += 10;
        fragment.mboost = false;
    }

    /**
     * Same pattern with a step of 5: a multiplier of 1 becomes 6, and mulboost is cleared.
     */
    public void multibooster(String price) {

        mView.multiBoost();
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(price);
        multi += 5;
        fragment.mulboost = false;
    }


    /**
     * Clears all three booster flags on the fragment without changing moves or the multiplier.
     */
    public void nobooster(){

        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }


    /**
     * Uses Display.getSize and falls back to getWidth and getHeight when that method is missing at
     * runtime.
     */
    @SuppressWarnings("deprecation")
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


    /**
     * Hides the game view and slides the round banner in from the left over 700 ms. After 2000 ms
     * it slides the banner out to the right over 600 ms and shows the view if pauseCount is below
     * 1. The slide distance is the longer screen side; for example, on a 1080 by 1920 portrait
     * screen it is 1920 px. Only rounds 1 to 3 have a banner, so any other value leaves the view
     * hidden.
     */
    public void playRound(int trounds){

        Animation fadeout,fadein;

        mView.setVisibility(View.GONE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        size = getDisplaySize(display);
        int width = size.x;
        int height = size.y;

        if(height>width){

            fadeout = new TranslateAnimation(-height, 0, 0, 0);
            fadeout.setInterpolator(new LinearInterpolator());
            fadeout.setDuration(700);
            fadeout.setFillAfter(false);

            fadein = new TranslateAnimation(0, height, 0, 0);
            fadein.setInterpolator(new LinearInterpolator());
            fadein.setDuration(600);
            fadein.setFillAfter(true); // Needed to keep the result of the animation

        }else{
            fadeout = new TranslateAnimation(-width, 0, 0, 0);
            fadeout.setInterpolator(new LinearInterpolator());
            fadeout.setDuration(700);
            fadeout.setFillAfter(false);

            fadein = new TranslateAnimation(0, width, 0, 0);
            fadein.setInterpolator(new LinearInterpolator());
            fadein.setDuration(600);
            fadein.setFillAfter(true); // Needed to keep the result of the animation
        }

        // Final reference so the delayed Runnable can start the exit animation.
        final Animation pos = fadein;

        if(trounds == 1){

            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(fadeout);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    roundView.startAnimation(pos);

                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }

        if(trounds == 2){

            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(fadeout);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }

        if(trounds == 3) {

            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(fadeout);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
    }


    /**
     * Pause button listener; it takes the same path as a back press.
     */
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };


    /**
     * Tells the fragment repause(0) and hides the banner ad; pauseCount is left unchanged here.
     */
    public void repause() {

    fragment.repause(0);
    adView.setVisibility(View.INVISIBLE);
    }


    /**
     * A Pause fragment is added only when the game is not already paused. It receives the intent
     * extras, the ad counter, the interstitial and the load flag. pauseCount is set to 1 and
     * fragment.repause(1) runs on every call, so a second call while paused adds no second
     * fragment.
     */
    public void pause() {

        if (pauseCount < 1) {

            mView.setVisibility(View.GONE);
            Pause pau = new Pause();
            Bundle extras2 = getIntent().getExtras();
            pau.setArguments(extras2);
            pau.setLevel(35);
            pau.sayad(random,mInterstitialAd);
            pau.adisload(chadload());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, pau);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);

        }
        pauseCount = 1;

        fragment.repause(1);
    }


    /**
     * Adjusts the star total by the difference between the new and the old rating: total minus key
     * plus i. For example, a total of 50 with an old rating of 1 and a new rating of 3 gives 52.
     * The parameter i is reused to hold the new total.
     */
    private void countstars(int key, int i) {

        SharedPreferences prefss = getSharedPreferences("CountStars", 0);
        String starscount = prefss.getString("starscount", getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor editor =  prefss.edit();
        i = (Integer.parseInt(starscount.toString())- key + i);
        editor.putString("starscount", ""+i);
        editor.commit();

    }

    /**
     * Waits 1500 ms, then shows the defeat screen below 160000 points, writing no preferences, or
     * else shows victory and saves the results.
     */
    private void FinalOperation() { //Shows the stars and the victory or defeat screen.

        new Handler().postDelayed(new Runnable() {
            public void run() {

                if(points<160000){

                    mView.setVisibility(View.GONE);
                    LevelPDerrota ld = new LevelPDerrota();
                    Bundle extras2 = getIntent().getExtras();
                    ld.setArguments(extras2);
                    ld.setstage(3);
                    ld.sayad(random,mInterstitialAd);
                    ld.adisload(chadload());

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, ld);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();

                } else {
                    new Intent(getApplicationContext(), LvlSelection.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    // Stored rating for this level, used for the star comparisons and the total
                    // adjustment below.
                    SharedPreferences prefs = getSharedPreferences("Stars", 0);
                    String h = prefs.getString("stars36", getResources().getString(R.string.stars_default));
                    LevelVictory nl = new LevelVictory();
                    nl.setstage(3);
                    nl.sayad(random,mInterstitialAd);
                    nl.adisload(chadload());

                    SharedPreferences.Editor editor = prefs.edit();

                    // Star bands: above 200000 gives 3 stars, 180000 to 200000 gives 2, below
                    // 180000 gives 1. Three stars are always written. 2 and 1 are saved and
                    // counted only when the stored rating is lower, so a replay never lowers the
                    // record.
                    if (points > 200000) {
                        // Example: a stored 2 with 210000 points writes 3, and the total grows by
                        // 1.
                        editor.putString("stars36", "3");
                        nl.getstars(3);
                        countstars(Integer.parseInt(h.toString()), 3);
                    } else if ((points <= 200000) && (points >= 180000)) {

                        nl.getstars(2);
                        if (Integer.parseInt(h.toString()) < 3) {
                            countstars(Integer.parseInt(h.toString()), 2);
                            editor.putString("stars36", "2");
                        }
                    } else if (points < 180000) {
                        // Since anything below 160000 is a defeat, this band covers 160000 to
                        // 179999 points.
                        nl.getstars(1);
                        if (Integer.parseInt(h.toString()) < 2) {
                            countstars(Integer.parseInt(h.toString()), 1);
                            editor.putString("stars36", "1");
                        }
                    }

                    editor.commit();

                    // Unlocks level 37 by raising "lastlevel" only when it is lower, so progress
                    // that is already further is kept.
                    SharedPreferences variable2 = getSharedPreferences("Progress", 0);
                    String tm1 = variable2.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor doors = variable2.edit();

                        if (Integer.parseInt(tm1.toString()) < 37) {
                            doors.putString("lastlevel", "37");
                        }

                    doors.commit();

                    // The best score for level 36 is replaced only by a strictly higher score.
                    SharedPreferences prefss = getSharedPreferences("Score", 0);
                    String upq = prefss.getString("level36", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor key = prefss.edit();

                    if (Integer.parseInt(upq.toString()) < points) {
                        key.putString("level36", "" + points);
                    }

                    key.commit();

                    nl.getscore(points);

                    Bundle extras2 = getIntent().getExtras();
                    nl.setArguments(extras2);

                    // commitAllowingStateLoss lets the commit go ahead even if the activity state
                    // was already saved by the time the delayed Runnable runs.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, nl);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();

                    // The banner ad is shown only in portrait.
                    if (Level036.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }


                }
            }
        }, 1500);
    }


    /**
     * Switches the window background to match the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    }


    /**
     * Opens the pause screen while the game runs and does nothing after the end; super is not
     * called, so back never closes the activity here.
     */
    @Override
    public void onBackPressed() {

        if(finish<1) {
            pause();
        }

    }


    /**
     * Forwards the activity's pause to the game view.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        mView.onPause();
    }

    /**
     * Forwards the activity's resume to the game view.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        mView.onResume();

    }

    /**
     * Loads an interstitial in the background; the callbacks set Insload and mInterstitialAd.
     * Fragments created before the load finishes receive null and false.
     */
    private void requestNewInterstitial() {
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.d("Load", "Ad loaded");

                Insload = true;
                mInterstitialAd = interstitialAd;
            }


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("help error", loadAdError.toString());

                Insload = false;
                mInterstitialAd = null;
            }

        });

    }

    /**
     * Reports whether an interstitial has loaded, as kept in Insload.
     */
    private boolean chadload(){
        if(Insload){
            return true;
        }
        else{
            return false;

        }
    }

}
