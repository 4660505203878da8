/*
 * Runs one memory-grid level as an activity: it builds a 3-by-3 grid with 16 starting moves and
 * one round, shows it in a surface view, and hands the surrounding controls to a BasicGUI
 * fragment. The view reports score, moves, rounds and multiplier through a SendInfo listener,
 * which copies them into fields and the fragment. Booster choices come back from the fragment
 * through a LevelAction listener. When the view signals the end, FinalOperation waits and then
 * overlays a defeat or victory fragment, and a victory saves stars, progress and best score in
 * SharedPreferences.
 */
package com.NORVINIX.memorymastery.levels;

import android.app.Activity;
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

public class Level038 extends FragmentActivity{

    private CenterGrid mGrid;
    public  CenterSurfaceView mView;
    public Button pauseButton;
    private ImageView roundView;
    private BasicGUI fragment;
    /**
     * points, moves, rs and multi hold the values the view last reported. moves starts at 16 to
     * match the count passed to the view and fragment in onCreate, and random holds the stored ad
     * counter read in onCreate.
     */
    private int points, moves = 16, rs, random, multi = 1;
    private final int rounds = 1;
    /**
     * pauseCount is 1 while a pause or booster dialog covers the play area and 0 during play.
     * pause opens a new pause screen only while it is below 1.
     */
    public int pauseCount = 0;
    /**
     * finish becomes 1 once the level end is reached, after which onBackPressed no longer opens
     * the pause screen.
     */
    private int finish = 0;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Insload is set only by the interstitial load callbacks and read through chadload, so it
     * stays false until an ad has actually loaded.
     */
    private boolean Insload = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_layout);


        // The fragment must be found before startMoves and setOperationCompletedListener are
        // called on it below.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        mGrid = new CenterGrid();
        // The grid is sized and given its round count before it is handed to the view with
        // placeGrid.
        mGrid.setGridSize(3, 3, 8);
        mGrid.setRounds(rounds);

        // The background follows the current orientation here and again in onConfigurationChanged;
        // any other orientation value leaves the window background unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);


        fragment.startMoves(16);

        // Set projection
        mView.setProjection(1);
        mGrid.setProjection(1);

        adView = findViewById(R.id.wadView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        SharedPreferences countadspref = getSharedPreferences("countads", Activity.MODE_PRIVATE);
        // The ad counter is stored as a string, so a stored value that is not an integer makes
        // parseInt throw and stops onCreate.
        String adici = (countadspref.getString("adcount", getResources().getString(R.string.adcount_default))).toString();
        random = Integer.parseInt(adici);

        // An interstitial is requested only when the counter exceeds 3; otherwise mInterstitialAd
        // stays null and chadload returns false.
        if (random > 3 ){
            requestNewInterstitial();
        }

        roundView = findViewById(R.id.roundimage);

        pauseButton = findViewById(R.id.pauseButton); // Pause button

        pauseButton.setOnClickListener(myhandler1);

        // In both booster callbacks, id 0 hides the play area, id 1 clears the booster flags
        // without applying anything and resumes, and id 2 applies the chosen booster before
        // resuming; any other id does nothing.
        LevelAction la = new LevelAction() {
            @Override
            public void onTempoBooster(int id, String booster) {
            }

            @Override
            public void onMovesBooster(int id,  String booster) {
                if ( id == 0 ){
                    hide();
                } else if ( id == 1 ){
                    nobooster();
                    continuegame();
                } else if ( id == 2 ) {
                    movesbooster(booster);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int id, String booster) {
                if ( id == 0 ){
                    hide();
                } else if ( id == 1 ){
                    nobooster();
                    continuegame();
                } else if ( id == 2 ) {
                    multibooster(booster);
                    continuegame();
                }

            }

            // The mall callback reacts only to id 1, which clears the flags and resumes play.
            @Override
            public void onMall(int id) {
                if (id == 1){
                    nobooster();
                    continuegame();
                }
            }

        };

        fragment.setOperationCompletedListener(la);

        // The view drives the level through these callbacks; each one stores the new value here,
        // and all but the rounds callback also show it in the fragment as text.
        SendInfo listener = new SendInfo() {
            @Override
            public void onPassAll(int a , int b, int c) {

                // The level ends when c is 1, or when moves has reached 0 while c is below 1. For
                // example, moves 0 with c 0 ends it, while moves 3 with c 0 does not. Touch input,
                // pause and both booster buttons are disabled before the end sequence starts.
                if ((moves == 0 && c < 1) || (c ==1) || (c == 1 && moves == 0)){
                        mView.stopTouch();
                        finish = 1;
                        pauseButton.setEnabled(false);
                        fragment.boosterButton01.setEnabled(false);
                        fragment.boosterButton02.setEnabled(false);
                        FinalOperation();
                }
            }

            @Override
            public void onPassScore(int a) {
                points = a;
                fragment.loadPoints(String.valueOf(a));
            }

            @Override
            public void onPassMoves(int a) {
                moves = a;
                fragment.loadMoves(String.valueOf(a));
            }

            @Override
            public void onPassRounds(int a) {
                // rs is read only by FinalOperation, where 1 means the level was cleared and a
                // value below 1 with no moves left means it was lost.
                rs = a;
            }

            @Override
            public void onPassMulti(int a) {
                multi = a;
                fragment.loadMulti(String.valueOf(a));
            }
        };

        mView.setOperationCompletedListener(listener);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Shows the play area and pause button again and resets pauseCount so a later pause can open a
     * pause screen.
     */
    public void continuegame(){
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount= 0;
    }
    /**
     * Hides the play area while a booster dialog is open; pauseCount 1 stops pause from stacking a
     * pause screen on top of it.
     */
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }

    /**
     * Adds 10 moves in the view and in the fragment. The fragment is shown moves+10 before the
     * field is raised, so both end on the same number: with 4 moves left, 14 is displayed and
     * stored.
     */
    public void movesbooster(String mpic){
            mView.movesBoost();
            fragment.movesBooster(""+(moves+10));
            fragment.setbooster01(mpic);
            moves += 10;
            fragment.mboost = false;
    }

    /**
     * Adds 5 to the multiplier in the same way, so a multiplier of 1 is displayed and stored as 6.
     */
    public void multibooster(String mpic){
            mView.multiBoost();
            fragment.multiBooster(""+(multi+5));
            fragment.setbooster02(mpic);
            multi += 5;
            fragment.mulboost = false;
    }

    /**
     * Clears all three booster flags in the fragment so no booster stays marked as active.
     */
    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    /**
     * Passes 0 to the fragment's repause, the opposite of the 1 that pause sends, and hides the
     * banner ad.
     */
    public void repause(){
        int i = 0;
        fragment.repause(i);
        adView.setVisibility(View.INVISIBLE);
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * The overlay is added only when no pause or booster dialog is showing. It gets the intent
     * extras, the ad counter and the interstitial with its loaded state, and it is pushed on the
     * back stack. pauseCount and repause(1) are set even when nothing new was opened.
     */
    public void pause(){
        if ( pauseCount < 1 ) {
            mView.setVisibility(View.GONE);

            Pause pauseScreen = new Pause();
            pauseScreen.setArguments(getIntent().getExtras());
            pauseScreen.setLevel(37);
            pauseScreen.sayad(random, mInterstitialAd);

            boolean adacheck = chadload();

            pauseScreen.adisload(adacheck);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.victory_container, pauseScreen);

            fragmentTransaction.addToBackStack("fragA");
            fragmentTransaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Adjusts the global star total by the change in this level's stars: a stored total of 20, a
     * previous 1 star and a new 3 give 20 - 1 + 3 = 22. commit writes the value synchronously.
     */
    private void countstars( int plus, int minus ){
        SharedPreferences TAPLIom = getSharedPreferences("CountStars", Context.MODE_PRIVATE);
        String sc = (TAPLIom.getString("starscount", getResources().getString(R.string.starscount_default))).toString();

        SharedPreferences.Editor dinfo = TAPLIom.edit();
        int starcount = Integer.parseInt(sc.toString());
        starcount = starcount - plus;
        starcount += minus;
        dinfo.putString("starscount", ""+starcount);
        dinfo.commit();
    }

    private void  FinalOperation(){

        // The check runs after 1500 ms, o plus 500, on a Handler bound to the calling thread's
        // looper. The two outcome branches are separate ifs that cannot both match; if rs is not 1
        // and the lost case does not hold, no overlay is added.
        final Handler handler= new Handler();
        int o = 1000;
        int t = o + 500;
        handler.postDelayed(new Runnable() {
            public void run() {

                if ( (moves == 0 && rs < 1)){
                    mView.setVisibility(View.GONE);

                    LevelDerrota ld = new LevelDerrota();
                    ld.setArguments(getIntent().getExtras());
                    ld.setstage(3);
                    ld.sayad(random, mInterstitialAd);

                    boolean adacheck = chadload();

                    ld.adisload(adacheck);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, ld);

                    fragmentTransaction.addToBackStack("fragA");
                    // commitAllowingStateLoss lets this delayed commit go through even if the
                    // activity state was saved during the wait, where commit would throw.
                    fragmentTransaction.commitAllowingStateLoss();

                }

                if( rs == 1 || (rs == 1 && moves == 0) ){

                    final Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    int t = 0;
                    SharedPreferences TAPA = getSharedPreferences("Stars", Context.MODE_PRIVATE);
                    // df is this level's previous star count, read before the editor below can
                    // overwrite it, and countstars uses it as the amount to subtract.
                    String df = (TAPA.getString("stars38", getResources().getString(R.string.stars_default))).toString();


                    LevelVictory jim = new LevelVictory();
                    jim.setstage(3);
                    jim.sayad(random, mInterstitialAd);

                    boolean adacheck = chadload();

                    jim.adisload(adacheck);

                    SharedPreferences.Editor def = TAPA.edit();


                    // Stars come from the final score: 31000 or more gives 3, 27000 or more gives 2,
                    // below 27000 gives 1. Three stars are always written, while 2 or 1 are stored
                    // only when they beat the saved count, so the best result is kept.
                    if ( points >= (34000-3000)){
                        t = 3;
                        def.putString("stars38", ""+t);
                        jim.getstars(t);
                        countstars(Integer.parseInt(df.toString()),t);
                    }
                    else if ( points < (34000-3000) && points >= 27000){
                        jim.getstars(2);
                        if( Integer.parseInt(df.toString()) < 3){
                            countstars(Integer.parseInt(df.toString()),2);
                            def.putString("stars38", "2");
                        }
                    }
                    else if ( points  < 27000 ){
                        jim.getstars(1);
                        if( Integer.parseInt(df.toString()) < 2){
                            countstars(Integer.parseInt(df.toString()),1);
                            def.putString("stars38", "1");
                        }
                    }
                    def.commit();

                    SharedPreferences level = getSharedPreferences("Progress", Context.MODE_PRIVATE);
                    String s = (level.getString("lastlevel", getResources().getString(R.string.lastlevel_default))).toString();

                    SharedPreferences.Editor edit = level.edit();

                    // Progress only moves forward: a stored lastlevel of 12 becomes 39, while 45
                    // is left as it is.
                    if (Integer.parseInt(s.toString()) < 38+1){
                        edit.putString("lastlevel", ""+(38+1));
                    }
                    edit.commit();

                    SharedPreferences Space = getSharedPreferences("Score", Context.MODE_PRIVATE);
                    String df2 = (Space.getString("level38", getResources().getString(R.string.score_default))).toString();

                    SharedPreferences.Editor editScore = Space.edit();
                    int add = Integer.parseInt(df2.toString());

                    // Only a better score is saved: with 28000 stored, 30500 replaces it and 25000
                    // does not.
                    if (add < points){
                        editScore.putString("level38",""+points);
                    }
                    editScore.commit();

                    // The score and arguments are set on the victory fragment before the
                    // transaction adds it.
                    jim.getscore(points);
                    jim.setArguments(getIntent().getExtras());

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, jim);
                    fragmentTransaction.addToBackStack("fragA");
                    fragmentTransaction.commitAllowingStateLoss();

                    // The banner is shown again after a victory only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, t);
    }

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
        // Back is handled here without calling super, so during play it opens the pause screen and
        // after the end it does nothing.
        if ( finish < 1 ) {
            pause();
        }
    }

    /**
     * Forwards the lifecycle to the surface view so it stops along with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

    /**
     * Forwards the lifecycle to the surface view so it restarts along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    /**
     * Until a callback runs, mInterstitialAd is null and Insload false. Overlays take the ad and
     * its state at the moment they open, so an ad that loads later is not given to an overlay
     * already shown.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("help error", loadAdError.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Reports whether the interstitial has loaded, which the pause, defeat and victory overlays
     * receive through adisload.
     */
    private boolean chadload(){
        if ( Insload ){
            return true;
        } else return false;
    }

}
