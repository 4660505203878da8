/*
 * Runs one level of a memory grid game. It builds a CenterGrid with 7 columns, 3 pairs, a time
 * limit of 20 and one round, and hands it to the surface view. The view reports score, moves,
 * rounds and multiplier through a SendInfo listener, which mirrors them into the BasicGUI
 * fragment. Booster choices come back from the fragment through a LevelAction listener, which
 * hides or shows the board and adds moves or multiplier. When the level ends, FinalOperation
 * waits, then shows a defeat or victory fragment; on victory it saves stars, unlock progress and
 * best score to SharedPreferences. Banner and interstitial ads load alongside, and the
 * interstitial and its load state are passed to each dialog.
 */
package com.NORVINIX.memorymastery.levels;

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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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

public class Level051 extends FragmentActivity {

    private AdView adView;
    private CenterGrid mGrid;
    /**
     * The level has a single round, and FinalOperation treats roundsDone == 1 as the victory
     * condition.
     */
    private final int rounds = 1;
    public CenterSurfaceView mView;
    /**
     * multi starts at 1 and grows by 5 per multiplier booster. finish stays 0 while play is
     * possible and becomes 1 once the end is detected, which stops the back button from opening
     * the pause dialog.
     */
    private int roundsDone,multi = 1,finish = 0;
    private BasicGUI fragment;
    /**
     * moves starts at 100 and is then kept equal to the view's count through onPassMoves. random
     * holds the ad counter read from preferences, not a random value.
     */
    private int moves = 100,points,random;
    /**
     * 0 means the board is playable; 1 means an overlay is showing, and pause() will not add
     * another dialog.
     */
    public int pauseCount = 0;
    public Button pauseButton;

    /**
     * Written only by the interstitial load callback; chadload reports it to the dialogs.
     */
    private boolean Insload = false;
    private InterstitialAd mInterstitialAd;

    private ImageView roundView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.center_layout);

        // The GUI fragment must be declared in center_layout, since nearly every method
        // dereferences it.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(
                R.id.GUI_fragment);

        mGrid = new CenterGrid();

        int levelPairs = 3;
        int timeLimit = 20;
        int horizontal = 7;

        mGrid.setGridSize(horizontal, levelPairs, timeLimit);
        mGrid.setRounds(rounds);

        // The background is chosen by orientation here and again in onConfigurationChanged, so a
        // rotation handled in place keeps the matching image.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (CenterSurfaceView) findViewById(R.id.glview);

        // Draws the surface above the window so the background drawable does not cover the grid.
        mView.setZOrderOnTop(true);

        mView.placeGrid(mGrid); // load the grid


        // The same starting count goes to both the view and the fragment so the displayed moves
        // match the game's moves from the start.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);

        // The view and the grid get the same projection value, 3.
        mView.setProjection(3);
        mGrid.setProjection(3);

        //BANNER AD REQUEST
        adView = (AdView)this.findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //INTERSTICIAL AD REQUEST
        SharedPreferences prefscountads = getSharedPreferences("countads", MODE_PRIVATE);
        // The stored counter must be a decimal integer string; parseInt throws
        // NumberFormatException otherwise.
        String adcount = prefscountads.getString("adcount", getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(adcount.toString());

        // An interstitial is requested only for counts of 4 or more. At 3 or below,
        // mInterstitialAd stays null and Insload stays false.
        if(random>3) {
            requestNewInterstitial();
        }

        roundView = (ImageView) findViewById(R.id.roundimage);
        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        LevelAction handler2 = new LevelAction() {

            // boosterMove 0 hides the board while the choice is shown, 1 declines and resumes, and
            // 2 applies the booster with label s and resumes. Other codes do nothing.
            public void onMovesBooster(int boosterMove,String s) {

                if (boosterMove == 0){
                    hide();
                }
                else if (boosterMove == 1){
                    nobooster();
                    continuegame();
                }
                else if (boosterMove == 2){
                    movesbooster(s);
                    continuegame();

                }
            }

            public void onMultiBooster(int boosterMove,String s) {
                if (boosterMove == 0){
                    hide();

                }
                else if (boosterMove == 1){
                    nobooster();
                    continuegame();
                }
                else if (boosterMove == 2){
                    multibooster(s);
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int boosterMove, String s) {

            }

            @Override
            public void onMall(int boosterMove) {
                if(boosterMove == 1){
                    nobooster();
                    continuegame();
                }

            }

        };
        fragment.setOperationCompletedListener(handler2);

        SendInfo listener = new SendInfo() {
            // The score is kept in points because FinalOperation compares it against the star
            // thresholds.
            public void onPassScore(int eventType) {
                points = eventType;
                fragment.loadPoints(String.valueOf(eventType));
            }

            // Keeping moves in sync matters because movesbooster adds to this field and
            // FinalOperation tests it for zero.
            public void onPassMoves(int eventType) {
                moves = eventType;
                fragment.loadMoves(String.valueOf(eventType));
            }

            public void onPassRounds(int eventType) {

                roundsDone = eventType;

            }

            public void onPassAll(int passPoints,int passMoves,int passRounds) {

                // The level ends when moves reach 0 before any round is done, or when one round is
                // done. Touch, pause and both booster buttons are disabled first so nothing
                // changes during the delayed end sequence.
                if((moves == 0 && passRounds < 1) || (passRounds == 1) || (passRounds == 1 && moves == 0)) {

                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();

                }

            }

            @Override
            public void onPassMulti(int passtempo) {
                multi = passtempo;
                fragment.loadMulti(String.valueOf(passtempo));
            }
        };

        mView.setOperationCompletedListener(listener);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * A field initializer runs before onCreate, so the listener already exists when it is attached
     * to the pause button.
     */
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * Undoes hide(); resetting pauseCount lets the pause button work again.
     */
    public void continuegame(){
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;

    }

    public void hide(){

        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;

    }

    /**
     * The fragment is shown the new total before the field is raised. For example, at 40 moves it
     * shows "50", then moves becomes 50.
     */
    public void movesbooster(String booster){
        mView.movesBoost();
        fragment.movesBooster(""+(moves +10));
        fragment.setbooster01(booster);
        moves +=10;
        fragment.mboost = false;
    }

    /**
     * Same pattern for the multiplier: from 1, the fragment shows "6" and multi becomes 6.
     */
    public void multibooster(String booster){
        mView.multiBoost();
        fragment.multiBooster(""+(multi +5));
        fragment.setbooster02(booster);
        multi +=5;
        fragment.mulboost = false;
    }

    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    /**
     * Restores the fragment's unpaused state and hides the banner that pause() made visible.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog is added only while pauseCount is below 1, so repeated presses do not stack
     * dialogs. The flag and fragment.repause(1) are set either way.
     */
    public void pause(){

        if(pauseCount < 1) {

            mView.setVisibility(View.GONE);
            Pause dialog = new Pause();
            dialog.setArguments(getIntent().getExtras());
            dialog.setLevel(50);
            dialog.sayad(random,mInterstitialAd);
            dialog.adisload(chadload());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.victory_container, dialog);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);

    }

    /**
     * Keeps a running star total across levels: new total = stored total − previous stars for this
     * level + current stars. For example, 40 − 2 + 3 = 41.
     */
    private void countstars(int previousstar,int currentstar){

        SharedPreferences prefscountstars = getSharedPreferences("CountStars", MODE_PRIVATE);
        String starscount = prefscountstars.getString("starscount", getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor prefseditor1 = prefscountstars.edit();
        prefseditor1.putString("starscount",""+(Integer.parseInt(starscount.toString())-previousstar+currentstar));
        prefseditor1.commit();

    }

    private void FinalOperation(){

        // The no-argument Handler uses the Looper of the thread calling FinalOperation. The end
        // dialogs appear 1500 ms after the end is detected.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

        // Defeat: no moves remain and no round was completed.
        if(moves == 0 && roundsDone <1){

            mView.setVisibility(View.GONE);

            LevelDerrota dialog = new LevelDerrota();
            dialog.setArguments(getIntent().getExtras());
            dialog.setstage(4);
            dialog.sayad(random,mInterstitialAd);
            dialog.adisload(chadload());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.victory_container, dialog);
            transaction.addToBackStack("fragA");
            // commitAllowingStateLoss lets the delayed transaction go through even if the
            // activity's state has already been saved.
            transaction.commitAllowingStateLoss();
        }

        // Victory: the one round has been completed.
        if ((roundsDone == 1) || (roundsDone == 1 && moves == 0)) {
            Intent myIntent = new Intent(Level051.this.getApplicationContext(),
                    LvlSelection.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //Stars

            mView.setVisibility(View.GONE);

            SharedPreferences prefsstars = getSharedPreferences("Stars", MODE_PRIVATE);
            String stars = prefsstars.getString("stars51", getResources().getString(R.string.stars_default));
            LevelVictory dialog = new LevelVictory();
            dialog.setstage(4);
            dialog.sayad(random,mInterstitialAd);
            dialog.adisload(chadload());
            SharedPreferences.Editor prefseditor = prefsstars.edit();

            // At 110000 points or more, 3 stars are always stored. From 90000 to 109999, 2 stars
            // are stored only if fewer than 3 are saved. Below 90000, 1 star is stored only if
            // none were saved. For example, with 2 saved and 95000 points, countstars(2,2) leaves
            // the total unchanged and "2" is rewritten.
            if(points >= 110000){
                prefseditor.putString("stars51", "3");
                dialog.getstars(3);
                countstars(Integer.parseInt(stars.toString()),3);
            }
            else if(points < 110000 && points >= 90000){
                dialog.getstars(2);
                if(Integer.parseInt(stars.toString())<3) {
                    countstars(Integer.parseInt(stars.toString()), 2);
                    prefseditor.putString("stars51", "2");
                }
            }
            else if(points < 90000){
                dialog.getstars(1);
                if(Integer.parseInt(stars.toString())<2) {
                    countstars(Integer.parseInt(stars.toString()), 1);
                    prefseditor.putString("stars51", "1");
                }
            }
            prefseditor.commit();

            //UNLOCK

            SharedPreferences prefs3 = getSharedPreferences("Progress", MODE_PRIVATE);
            String UnlockString = prefs3.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
            SharedPreferences.Editor prefseditor3 = prefs3.edit();
            // Progress only moves forward: a stored lastlevel of 30 becomes 52, while 60 is left
            // as is.
            if(Integer.parseInt(UnlockString.toString()) < 51+1){
                prefseditor3.putString("lastlevel", "52");
            }
            prefseditor3.commit();

            //Scoring

            SharedPreferences prefsscore = getSharedPreferences("Score", MODE_PRIVATE);
            String Scorelvl = prefsscore.getString("level51", getResources().getString(R.string.score_default));
            SharedPreferences.Editor prefseditor2 = prefsscore.edit();
            // Only a higher score replaces the stored best for this level.
            if(Integer.parseInt(Scorelvl.toString()) < points){
                prefseditor2.putString("level51", ""+points);
            }
            prefseditor2.commit();

            //Dialog

            dialog.getscore(points);
            dialog.setArguments(getIntent().getExtras());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.victory_container, dialog);
            transaction.addToBackStack("fragA");
            transaction.commitAllowingStateLoss();
            // The banner is brought back over the victory dialog only in portrait.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                adView.setVisibility(View.VISIBLE);
            }
        }
            }

        }, 1500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);

        }
    }

    @Override
    public void onBackPressed() {
        // Once the level has finished, the back press is ignored, because super.onBackPressed is
        // never called.
        if(finish < 1) {
            pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle to the surface view so its rendering pauses and resumes
        // with the activity.
        mView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    private void requestNewInterstitial() {
        // The callback records both the ad object and Insload. On failure both are reset, so
        // dialogs receive null and false.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.d("Load", "Ad loaded");
                Insload = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.d("help error" , loadAdError.toString());
                Insload = false;
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Returns the load flag passed to each dialog through adisload.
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
