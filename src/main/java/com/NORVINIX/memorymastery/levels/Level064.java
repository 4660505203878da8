/*
 * Runs one playable level: it builds a 7 by 7 grid with one round and 400 moves, hands it to a
 * surface view, and mirrors that view's score, moves, multiplier and round reports into the GUI
 * fragment through a SendInfo listener. Booster and shop choices made in the fragment come back
 * through a LevelAction listener, which hides the board or applies a booster and then resumes
 * play. When the view reports the end of play, touch and buttons are disabled. After a delay a
 * defeat or victory fragment is added, and stars, total stars, unlocked level and best score are
 * stored in shared preferences. A banner and, above a stored ad count, an interstitial are loaded,
 * and the interstitial is passed to the pause, defeat and victory fragments.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.ui.BasicGUI;
import com.NORVINIX.memorymastery.ui.LevelDerrota;
import com.NORVINIX.memorymastery.ui.LevelVictory;
import com.NORVINIX.memorymastery.ui.Pause;
import com.NORVINIX.memorymastery.utils.CenterGrid;
import com.NORVINIX.memorymastery.utils.CenterSurfaceView;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level064 extends FragmentActivity {

    /**
     * GUI fragment taken from the layout; it shows moves, points and multiplier and owns the
     * booster buttons and booster flags that the methods below reset.
     */
    private BasicGUI fragment;

    public CenterSurfaceView mView;

    public Button pauseButton;

    private CenterGrid mGrid;

    private ImageView roundView;

    private final int rounds = 1;
    /**
     * Ad counter read from the countads preferences at creation; it decides whether an
     * interstitial is requested and is handed on to the pause, defeat and victory fragments.
     */
    private int random;
    /**
     * Moves left: starts at 400, replaced by each onPassMoves report from the view and raised by
     * 10 by the moves booster.
     */
    private int moves = 400;
    /**
     * Latest score reported by the view; the star thresholds and the best-score check read it.
     */
    private int points;
    /**
     * Rounds completed as last reported by the view; FinalOperation reads it to choose defeat or
     * victory.
     */
    private int rs;
    private int multi = 1;
    /**
     * 0 while playing, 1 while the board is hidden or paused; pause() adds a pause fragment only
     * while this is 0, so repeated taps do not stack fragments.
     */
    public int pauseCount =  0;

    /**
     * Set to 1 once play has ended; after that the back key no longer opens the pause screen.
     */
    private int finish = 0;

////////////////////////////////////////////////////////////
// Advertisements /////////////////////////////////////////

        private InterstitialAd mInterstitialAd;
        private AdView adView;

///////////////////////////////////////////////////////

    private boolean Insload = false;



    /**
     * The grid is sized and given its round count before placeGrid hands it to the view, and the
     * move count is sent to both view and fragment so both start at 400.
     */
    public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.center_layout);

    fragment = (BasicGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

    mGrid = new CenterGrid();
    // Seven by seven grid.
    mGrid.setGridSize(7, 7, 48);
    mGrid.setRounds(1);



        // Background chosen to match the current orientation; onConfigurationChanged repeats this
        // choice on later orientation changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    mView = (CenterSurfaceView)this.findViewById(R.id.glview);
    // Places the surface above the window so the board draws over the background image.
    mView.setZOrderOnTop(true);

    mView.placeGrid(mGrid);
    mView.trasnferMoves(moves);

    fragment.startMoves(moves);

    // The view and the grid are given the same projection value so they agree.
    mView.setProjection(3);
    mGrid.setProjection(3);

    adView = (AdView)findViewById(R.id.wadView);
    AdRequest adRequest = new AdRequest.Builder()
            .build();
    adView.loadAd(adRequest);

        SharedPreferences numberads = this.getSharedPreferences(
                "countads", Context.MODE_PRIVATE);

        // The count is stored as a string, with a string resource as the default; parseInt throws
        // NumberFormatException if the value is not a plain integer.
        String value = numberads.getString("adcount",getResources().getString(R.string.adcount_default));

        random = Integer.parseInt(value.toString());

        // Only a count above 3 requests an interstitial; otherwise mInterstitialAd stays null and
        // Insload stays false.
        if(random>3) requestNewInterstitial();



        roundView = (ImageView) this.findViewById(R.id.roundimage);
        pauseButton = (Button) this.findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // Fragment callbacks: data 0 hides the board, 1 clears every booster flag and resumes, and
        // 2 applies the booster and resumes; any other value does nothing, and tempo boosters are
        // ignored.
        LevelAction levelAction = new LevelAction() {

            @Override
            public void onTempoBooster(int data, String booster) {
            }

            @Override
            public void onMovesBooster(int data, String booster) {
                if(data == 0) hide();
                else if (data == 1){
                    nobooster();
                    continuegame();
                }
                else if(data ==2) {
                    movesbooster(booster);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int data, String booster) {
                if(data == 0) hide();
                else if (data == 1){
                    nobooster();
                    continuegame();
                }
                else if(data == 2) {
                    multibooster(booster);
                    continuegame();
                }
            }

            // Only data 1 acts here, clearing the flags and resuming play.
            @Override
            public void onMall(int data) {
                if(data == 1) {
                    nobooster();
                    continuegame();
                }
            }


        };

        fragment.setOperationCompletedListener(levelAction);

        // View callbacks keep this activity's copies of points, moves, rounds and multiplier in
        // step and push them to the fragment as text.
        SendInfo sendInfo = new SendInfo() {
            @Override
            public void onPassScore(int data) {
                points = data;
                fragment.loadPoints(String.valueOf(data));
            }

            @Override
            public void onPassMoves(int data) {
                moves = data;
                fragment.loadMoves(String.valueOf(data));
            }

            @Override
            public void onPassRounds(int data) {
                rs = data;
            }

            @Override
            public void onPassAll(int data1, int data2, int data3) {
                // Play ends when data3 is 1, or when the stored moves are 0 and data3 is below 1;
                // for example moves 0 and data3 0 ends play, while moves 5 and data3 0 continues.
                // data1 and data2 are not read.
                if((moves == 0 && data3 < 1) || data3 == 1 || (data3 == 1 && moves == 0)) {
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    // Runs only after touch, pause and both booster buttons are disabled, so
                    // nothing can change the result during the delay.
                    FinalOperation();
                }
            }


            @Override
            public void onPassMulti(int data) {
                multi = data;
                fragment.loadMulti(String.valueOf(data));
            }
        };

        mView.setOperationCompletedListener(sendInfo);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }





    /**
     * Shows the board and pause button again and clears pauseCount so pausing works again.
     */
    public void continuegame(){
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }

    /**
     * Hides the board while a booster choice is shown; pauseCount 1 blocks the pause screen
     * meanwhile.
     */
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }


    /**
     * The label is set to moves+10 before the field is raised, so both end at the same value, e.g.
     * 25 becomes 35; movesBoost raises the view's own count.
     */
    public void  movesbooster(String booster){
        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(booster);
        moves+=10;
        fragment.mboost = false;
    }

    /**
     * Same pattern with +5 for the multiplier, e.g. 1 becomes 6, then the fragment's multiplier
     * flag is cleared.
     */
    public void multibooster(String booster){

        mView.multiBoost();
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(booster);
        multi+=5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three fragment booster flags, including the shop flag.
     */
    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    /**
     * Counterpart of pause(): calls fragment.repause with 0 instead of 1 and hides the banner.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }
    public void pause(){
        // The board is hidden and the fragment added only while not already paused or hidden.
        if(pauseCount<1) {
            mView.setVisibility(View.GONE);
            Pause pause = new Pause();

            // The pause fragment gets the activity's intent extras, the ad counter, the
            // interstitial reference held at this moment and its loaded state.
            pause.setArguments(getIntent().getExtras());
            pause.setLevel(63);
            pause.sayad(random,mInterstitialAd);
            pause.adisload(chadload());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, pause);
            transaction.addToBackStack("fragA");
            transaction.commit();

            adView.setVisibility(View.VISIBLE);
        }
        // Set to 1 even when no fragment was added, and the fragment is always told to pause.
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Shifts the total star count by the difference between the new and old stars of this level;
     * e.g. total 40, old 1, new 3 gives 42.
     */
    private void countstars(int scoreT, int scoreJ){
        SharedPreferences prfs = this.getSharedPreferences(
                "CountStars", Context.MODE_PRIVATE);

        String value = prfs.getString("starscount", getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor editor = prfs.edit();
        editor.putString("starscount", "" + (Integer.parseInt(value) - scoreT + scoreJ));
        editor.commit();
    }

    private void FinalOperation(){

        // Results appear 1.5 seconds after play ends; commitAllowingStateLoss below keeps the
        // delayed transactions from throwing if the activity state has already been saved.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Defeat: no moves left and no round completed.
                if(moves==0 && rs < 1){
                    mView.setVisibility(View.GONE);

                    LevelDerrota derrota = new LevelDerrota();
                    derrota.setArguments(getIntent().getExtras());
                    derrota.setstage(4);
                    derrota.sayad(random,mInterstitialAd);
                    derrota.adisload(chadload());

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, derrota);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                }
                // Victory: the one round has been completed.
                if(rs == 1 || (rs==1 && moves==0)) {
                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    SharedPreferences levelstars = getSharedPreferences(
                            "Stars", Context.MODE_PRIVATE);

                    // Stars stored for this level, as a string.
                    String value = levelstars.getString("stars64", getResources().getString(R.string.stars_default));

                    LevelVictory victory = new LevelVictory();

                    victory.setstage(4);
                    victory.sayad(random, mInterstitialAd);
                    victory.adisload(chadload());

                    SharedPreferences.Editor stareditor = levelstars.edit();
                    // Stars follow points: 500000 or more gives 3, 300000 or more gives 2, and below
                    // 300000 gives 1. A lower result never overwrites a higher stored star count,
                    // except in the 3-star branch, which always writes 3.
                    if (points >= 500000) {
                        stareditor.putString("stars64", "3");
                        victory.getstars(3);
                        // Passes the old stored value, so replaying 3 stars when 3 are stored adds
                        // 0 to the total.
                        countstars(Integer.parseInt(value.toString()),3);
                    } else if (points < 500000 && points >= 300000) {
                        victory.getstars(2);
                        // E.g. stored 1 and 350000 points: the total rises by 1 and the level now
                        // stores 2.
                        if (Integer.parseInt(value.toString()) < 3){
                            countstars(Integer.parseInt(value.toString()),2);
                            stareditor.putString("stars64", "2");
                        }
                    }
                    else if(points < 300000){
                        victory.getstars(1);
                        // E.g. stored 0 and 200000 points: the total rises by 1 and the level
                        // stores 1.
                        if (Integer.parseInt(value.toString()) < 2) {
                            countstars(Integer.parseInt(value.toString()),1);
                            stareditor.putString("stars64", "1");
                        }
                    }
                    // Committed even when no branch put a new value.
                    stareditor.commit();

                    SharedPreferences progress = getSharedPreferences(
                            "Progress", Context.MODE_PRIVATE);
                    value = progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor progedi = progress.edit();
                    // Unlocks up to level 65 only if the stored last level is lower, so progress
                    // never moves backwards.
                    if (Integer.parseInt(value.toString()) < 65) {
                            progedi.putString("lastlevel", "65");
                        }
                    progedi.commit();


                    SharedPreferences score = getSharedPreferences(
                            "Score", Context.MODE_PRIVATE);
                    value = score.getString("level64", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor scoreedi = score.edit();
                    // The best score is replaced only by a higher one.
                    if (Integer.parseInt(value.toString()) < points) {
                        scoreedi.putString("level64", "" + points);
                    }
                    scoreedi.commit();


                    // The victory screen always receives this run's points, whether or not they
                    // beat the stored best.
                    victory.getscore(points);

                    victory.setArguments(getIntent().getExtras());

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, victory);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();

                // The banner is shown only in portrait.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);

    }

    /**
     * Swaps the background to match the new orientation, as in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    }

    @Override
    public void onBackPressed() {
        // Back opens the pause screen only before play has ended; super is not called, so back
        // never closes this activity here.
        if(finish<1) pause();


    }


    /**
     * Forwards the pause to the surface view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

    /**
     * Forwards the resume to the surface view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    /**
     * The pause button opens the same pause screen as the back key.
     */
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    ///////////////////////////////////////////////
    /////////////////// -  ADVERTISEMENTS CODE      //////
    //////////////////////////////////////////////

    private void requestNewInterstitial() {
        // Loading is asynchronous, so until a callback fires, Insload and mInterstitialAd keep
        // their earlier values; fragments created before then received the earlier reference.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d("Load","Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d ("help error",loadAdError.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });

    }

        /**
         * Reports whether the last interstitial load succeeded.
         */
        private boolean chadload (){
            if(Insload == true) return true;
            else return false;
        }

    ///////////////////////////////////////////////////////
}
