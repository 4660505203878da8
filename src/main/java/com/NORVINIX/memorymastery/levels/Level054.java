/*
 * Runs one memory-game level. onCreate sets up a one-round grid inside a surface view and wires
 * the GUI fragment and the view to each other through two listener objects. It also loads a banner
 * ad, plus an interstitial when a stored counter exceeds 3. The view reports score, moves, rounds
 * and multiplier back, and the activity mirrors these into its fields and the fragment's labels.
 * When the view reports the end, FinalOperation waits 1.5 seconds, then shows a defeat or victory
 * fragment and saves stars, progress and best score to shared preferences. Pause, back and booster
 * callbacks toggle the view and the pauseCount flag that gates a second pause overlay.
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
import com.NORVINIX.memorymastery.utils.CenterGrid;
import com.NORVINIX.memorymastery.utils.CenterSurfaceView;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level054 extends FragmentActivity{
    private AdView adView;
    public CenterSurfaceView mView;
    private BasicGUI fragment;
    private CenterGrid mGrid;
    private ImageView roundView;
    /**
     * Last round number reported by the view through onPassRounds.
     */
    private int currentRound;
    /**
     * Round count given to the grid; onPassAll ends the game as soon as the view reports round 1.
     */
    private final int rounds = 1;
    public Button pauseButton;
    /**
     * Starting move budget handed to both the view and the GUI fragment; later overwritten by
     * onPassMoves and raised by 10 in movesbooster.
     */
    private int moves = 100;
    /**
     * Latest score from onPassScore; FinalOperation compares it with the 80000, 90000 and 110000
     * thresholds.
     */
    private int points;
    /**
     * Current score multiplier; onPassMulti overwrites it and multibooster raises it by 5.
     */
    private int multi = 1;
    /**
     * Ad counter parsed from the "countads" preferences; an interstitial is requested only when it
     * is above 3, and it is passed to the pause, defeat and victory fragments.
     */
    private int random;
    /**
     * 0 while play is active, 1 while the pause overlay or a booster prompt hides the view;
     * pause() adds its overlay only while this is 0.
     */
    public int pauseCount = 0;
    /**
     * Set to 1 when the game ends so that onBackPressed no longer opens the pause overlay.
     */
    private int finish = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Becomes true only after an interstitial finishes loading; fragments read it through
     * chadload.
     */
    private boolean Insload = false;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_layout);

        fragment = ( BasicGUI ) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        mGrid = new CenterGrid();

        // Grid size and round count must be set before the grid is handed to the view by placeGrid
        // below.
        mGrid.setGridSize(3, 7, 20);

        mGrid.setRounds(rounds);

        //Here we try to change de background acording to the tablet rotation.

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // The background is picked from the current orientation, and onConfigurationChanged
            // repeats the same choice after a rotation.
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (CenterSurfaceView) findViewById(R.id.glview);

        mView.setZOrderOnTop(true);

        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        // The same projection value goes to both the view and the grid so the two stay in
        // agreement.
        mView.setProjection(3);
        mGrid.setProjection(3);


// LOAD ADS

        adView = ( AdView ) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences preferences = getSharedPreferences("countads", MODE_PRIVATE);
        // The counter is stored as a string and parsed, so a stored value that is not an integer
        // makes parseInt throw here.
        String countAds = preferences.getString("adcount", getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(countAds.toString());

        // For example, a stored count of 4 starts an ad load, while 3 or less leaves
        // mInterstitialAd null, and the fragments then receive null.
        if(random>3) {
            requestNewInterstitial();
        }


// end of load ads

        roundView = (ImageView) findViewById(R.id.roundimage);

        pauseButton = (Button) findViewById(R.id.pauseButton);

        pauseButton.setOnClickListener(myhandler1);

//________________________Operations for interaction between fragments___________________________________________--


        LevelAction operation = new LevelAction() {


            // The time booster has no effect in this level.
            @Override
            public void onTempoBooster(int mgo, String slot) {

            }

            @Override
            public void onMovesBooster(int mgo, String slot) {
                if(mgo == 0 ){
                    hide();
                }else if(mgo == 1){
                    nobooster();
                    continuegame();
                }else if(mgo ==2){
                    movesbooster(slot);
                    continuegame();
                }

            }

            // Only x == 1 is handled; it clears all booster flags and resumes play, and any other
            // value is ignored.
            @Override
            public void onMall(int x) {
                if(x == 1){
                    nobooster();
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int mgo, String slot) {
                if(mgo == 0 ){
                    hide();
                }else if(mgo == 1){
                    nobooster();
                    continuegame();
                }else if(mgo ==2){
                    multibooster(slot);
                    continuegame();
            }
            }};


        fragment.setOperationCompletedListener(operation);


//____________________________________Callbacks from the game view___________________________________

        SendInfo send = new SendInfo() {



            @Override
            public void onPassScore(int scr) {
                points = scr;
                fragment.loadPoints(String.valueOf(scr));

            }

            @Override
            public void onPassMoves(int m) {
                moves = m;
                fragment.loadMoves(String.valueOf(m));

            }

            @Override
            public void onPassRounds(int r) {
                currentRound = r;

            }

            @Override
            public void onPassAll(int p, int m, int r){
                // The game ends when round 1 is reported, or when the stored moves field is 0 and
                // the reported round is below 1. Touch, pause and both booster buttons are
                // disabled before the delayed result screen appears.
                if((moves == 0 && r < 1) ||  r ==1  || (r ==  1 && moves == 0)){
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }

            }

            @Override
            public void onPassMulti(int mlt) {
                multi = mlt;
                fragment.loadMulti(String.valueOf(mlt));

            }


        };

        mView.setOperationCompletedListener(send);

        // Orientation follows the device sensor, so rotation reaches onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


    }//oncreate end





//___________________________BOOSTER METHODS____________________________________

    public void continuegame(){
        // Shows play again and resets pauseCount so that the pause button can open its overlay
        // again.
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }
    /**
     * Setting pauseCount to 1 stops pause() from stacking an overlay on top of an open booster
     * prompt.
     */
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount =1;

    }
    /**
     * The label gets moves+10 before the field is raised, so 40 moves shows "50" and the field
     * becomes 50; the view raises its own count through movesBoost.
     */
    public void movesbooster(String booster){
        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(booster);
        moves = moves+10;
        fragment.mboost = false;

    }
    /**
     * Works like movesbooster: a multiplier of 1 shows "6" and the field becomes 6, while the view
     * raises its own value through multiBoost.
     */
    public void multibooster(String booster){
        mView.multiBoost();
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(booster);
        multi = multi + 5;
        fragment.mulboost = false;
    }
    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }
    /**
     * Tells the fragment that play has resumed and hides the banner again, undoing what pause()
     * showed.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);


    }

//________________________pauseButtoninitialisation____________________________________

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();

        }


    };
    /**
     * The overlay is added only when pauseCount is 0, but pauseCount = 1 and repause(1) run on
     * every call, so repeated presses do not add more overlays.
     */
    public void pause(){
        if(pauseCount<1) {
            mView.setVisibility(View.GONE);
            FragmentManager fm = this.getSupportFragmentManager();
            Pause argfrag = new Pause();
            argfrag.setArguments(getIntent().getExtras());
            argfrag.setLevel(53);
            // The overlay receives the ad counter, the interstitial (which may still be null) and
            // whether it has loaded.
            argfrag.sayad(random,mInterstitialAd);
            argfrag.adisload(chadload());
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.victory_container, argfrag);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);

    }
    /**
     * Adjusts the global star total by removing the level's previous stars x and adding the new
     * stars y. For example, a total of 40 with old 2 and new 3 gives 41; the total is stored back
     * as a string.
     */
    private void countstars(int x,int y){
        SharedPreferences prefcount= getSharedPreferences("CountStars",MODE_PRIVATE);
        String c =  prefcount.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = prefcount.edit();
        int count = Integer.parseInt(c.toString());
        count =  (count - x) + y;
        editor.putString("starscount", count +"");
        editor.commit();
    }


// When the game needs to finish

    private void FinalOperation(){
        // The result appears 1500 ms after the end is reported. commitAllowingStateLoss is used
        // because the activity may already have saved its state by the time the delayed run
        // executes.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                // A score below 80000 is a defeat, with no stars, progress or score saved.
                if(points<80000){
                    mView.setVisibility(View.GONE);
                    FragmentManager fm = getSupportFragmentManager();
                    LevelPDerrota argfrag = new LevelPDerrota();
                    argfrag.setArguments(getIntent().getExtras());
                    argfrag.setstage(4);
                    argfrag.sayad(random,mInterstitialAd);
                    argfrag.adisload(chadload());
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.victory_container,argfrag);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                }else{

                    final Intent i = new Intent(getApplicationContext(), LvlSelection.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);

                    SharedPreferences prefstars = getSharedPreferences("Stars",MODE_PRIVATE);
                    String stars = prefstars.getString("stars54", getResources().getString(R.string.stars_default));
                    FragmentManager fm = getSupportFragmentManager();
                    LevelVictory argfrag = new LevelVictory();
                    argfrag.setstage(4);
                    argfrag.sayad(random, mInterstitialAd);
                    argfrag.adisload(chadload());
                    SharedPreferences.Editor prefStars =
                            prefstars.edit();
                    // Star tiers are 3 for 110000 or more, 2 for 90001 to 109999, and 1 for 80000
                    // to 90000. Saved stars only rise: for example, stored 1 and a score of 95000
                    // calls countstars(1,2), adds 1 to the total and stores "2", while stored 3
                    // with that score changes nothing.
                    if(points>=110000){
                        prefStars.putString("stars54", "3");
                        argfrag.getstars(3);
                        countstars(Integer.parseInt(stars.toString()), 3);
                    }else if(points<110000 && points>90000){
                        argfrag.getstars(2);
                        if(Integer.parseInt(stars.toString()) < 3){
                            countstars(Integer.parseInt(stars.toString()), 2);
                            prefStars.putString("stars54", "2");
                        }
                    }else if(points<=90000) {
                        argfrag.getstars(1);
                        if(Integer.parseInt(stars.toString()) < 2) {
                            countstars(Integer.parseInt(stars.toString()), 1);
                            prefStars.putString("stars54", "1");
                        }
                    }
                    prefStars.commit();

                    SharedPreferences prefprogress = getSharedPreferences("Progress",MODE_PRIVATE);
                    String progress = prefprogress.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor prefProgress =
                            prefprogress.edit();
                    // Unlocks the next level by raising lastlevel to 55 only if it is lower, so
                    // replaying never lowers progress.
                    if(Integer.parseInt(progress.toString())<55){
                        prefProgress.putString("lastlevel", "55");
                    }
                    prefProgress.commit();

                    SharedPreferences prefscore = getSharedPreferences("Score",MODE_PRIVATE);
                    String scr = prefscore.getString("level54", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor prefScore =
                            prefscore.edit();
                    // The best score is replaced only when it is beaten; the victory fragment
                    // still shows this run's points.
                    if(Integer.parseInt(scr.toString())<points){
                        prefScore.putString("level54", points+"");
                    }
                    prefScore.commit();
                    argfrag.getscore(points);
                    argfrag.setArguments(getIntent().getExtras());
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.victory_container,argfrag);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                    // The banner is shown over the victory screen only in portrait.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }

                }
            }
        }, 1500);
    }

//______________Methods for pause and resurm__________________

    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }
    public void onBackPressed(){
        // After the game has ended, back does nothing, which keeps the pause overlay off the
        // result screen.
        if(finish<1) {
            pause();
        }
    }

    /**
     * Lifecycle pause and resume are forwarded to the game view.
     */
    protected void onPause(){
        super.onPause();
        mView.onPause();

    }

    protected void onResume(){
        super.onResume();
        mView.onResume();

    }


    // Interstitial ad loading

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("help error", loadAdError.toString());
                        mInterstitialAd = null;
                        Insload = false;
                    }
                });
    }

    /**
     * Reports Insload so fragments can tell whether the interstitial they received is ready.
     */
    private boolean chadload(){
        if(Insload){
            return true;
        }else{
            return false;
        }
    }


}
