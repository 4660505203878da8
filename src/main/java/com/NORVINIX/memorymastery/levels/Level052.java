/*
 * Runs one timed puzzle level as an activity: it builds an 8-by-8 grid, hands it to the GL surface
 * view and keeps a GUI fragment in step with the score, moves and multiplier the view reports. The
 * booster callbacks from the GUI fragment and the score callbacks from the view both act on the
 * shared fields points, moves, multi, pauseCount and finish. When the view reports the end of
 * play, FinalOperation waits 1.5 seconds, then shows a defeat or victory fragment and, on victory,
 * saves stars, progress and best score in SharedPreferences. An interstitial ad is requested only
 * when the stored ad counter is above 3.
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

@SuppressWarnings({"deprecation","unused"})
public class Level052 extends FragmentActivity {

    private BasicGUI fragment;
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    private ImageView roundView;
    private int roundsPassed;
    // Passed to the grid, and compared with the round count the view reports to decide when the
    // level ends.
    private final int rounds=1;
    private int points;
    // Starts at 160, the same value given to the view and the GUI fragment in onCreate, and is
    // then overwritten by onPassMoves.
    private int moves=160;
    private int multi=1;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private int random;
    // 0 while play is running and 1 while an overlay covers the board; pause() adds a pause
    // fragment only when this is 0, so repeated back presses do not stack fragments.
    public int pauseCount=0;
    // Set to 1 once the level has ended, after which onBackPressed no longer opens the pause
    // screen.
    private int finish=0;
    private boolean Insload=false;
    public Button pauseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);
        // The GUI fragment comes from the layout, so it must be fetched after setContentView and
        // before the startMoves and listener calls below use it.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        mGrid.setGridSize(8, 8,32);
        mGrid.setRounds(rounds);

        if(getResources().getConfiguration().orientation==2) {
            //Landscape orientation
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(getResources().getConfiguration().orientation==1){
            //portrait orientation
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view and the GUI fragment both start from 160 moves so the counter shown matches the
        // one the view counts down.
        mView.trasnferMoves(160);
        fragment.startMoves(160);
        mView.setProjection(3);
        mGrid.setProjection(3);

        //Ads
        adView=findViewById(R.id.wadView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        SharedPreferences getcount = getSharedPreferences("countads", 0);
        String adcount = getcount.getString("adcount", getResources().getString(R.string.adcount_default));
        // Throws NumberFormatException if the stored counter is not an integer string.
        random=Integer.parseInt(adcount.toString());
        if(random>3) {
            requestNewInterstitial();
        }

        pauseButton=(Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        LevelAction customListener = new LevelAction() {

            @Override
            public void onTempoBooster(int b, String boosterName) {
                //Remove Later
            }
            @Override
            public void onMovesBooster(int b,String boosterName) {
                // b is 0 to cover the board, 1 to dismiss without a booster, 2 to apply the
                // booster; any other value does nothing.
                if(b==0) {
                    hide();
                }
                else if (b==1){
                    nobooster();
                    continuegame();
                }
                else if(b==2){
                    movesbooster(boosterName);
                    continuegame();
                }
            }
            @Override
            public void onMultiBooster(int b, String boosterName) {
                if(b==0) {
                    hide();
                }
                else if (b==1){
                    nobooster();
                    continuegame();
                }
                else if(b==2){
                    multibooster(boosterName);
                    continuegame();
                }
            }
            @Override
            public void onMall(int b){
                if (b==1) {
                    nobooster();
                    continuegame();
                }
            }
        };
        fragment.setOperationCompletedListener(customListener);

        SendInfo passPoints = new SendInfo() {

            @Override
            public void onPassScore(int d) {
                points=d;
                fragment.loadPoints(String.valueOf(d));
            }
            @Override
            public void onPassMoves(int m) {
                // The field is updated here before onPassAll reads it, so onPassAll tests the
                // latest move count rather than its own m argument.
                moves=m;
                fragment.loadMoves(String.valueOf(m));
            }
            @Override
            public void onPassRounds(int r) {
                roundsPassed=r;
            }
            @Override
            public void onPassAll(int d,int m,int r) {
                // The condition reduces to two cases: the field moves is 0 with no round passed,
                // or r equals 1, the single round this level has. Either way input stops and the
                // pause and booster buttons are disabled so nothing can act while the result is
                // pending.
                if((moves==0 && r<1)||(r==1 || (r==1 && moves==0))){
                    mView.stopTouch();
                    finish=1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int m) {
                multi=m;
                fragment.loadMulti(String.valueOf(m));
            }

        };
        mView.setOperationCompletedListener(passPoints);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    public void continuegame(){
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        // Resetting to 0 lets pause() open the pause fragment again.
        pauseCount=0;
    }
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount=1;
    }
    public void movesbooster(String boostername){
        mView.movesBoost();
        // The fragment is given the boosted total before the field is raised, so both end at moves
        // plus 10; for example 42 moves show and store 52.
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(boostername);
        moves+=10;
        // Clearing the flag in the fragment marks the booster offer as handled.
        fragment.mboost=false;
    }
    public void multibooster(String boostername){
        mView.multiBoost();
        // Same order as movesbooster: a multiplier of 3 is shown and stored as 8.
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(boostername);
        multi+=5;
        fragment.mulboost=false;
    }
    public void nobooster(){
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }
    public void repause(){
        fragment.repause(0);//1 가 pause
        adView.setVisibility(View.INVISIBLE);
    }
    //pause
    public void pause(){
        if(pauseCount<1){
            mView.setVisibility(View.GONE);
            //Do the normal procedure
            Pause nextLevel = new Pause();
            nextLevel.setArguments(getIntent().getExtras());
            nextLevel.setLevel(51);
            // The pause fragment gets the ad counter and whatever interstitial is loaded, possibly
            // null if loading failed or is still running.
            nextLevel.sayad(random,mInterstitialAd);
            nextLevel.adisload(chadload());
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.add(R.id.victory_container, nextLevel);
            fragmentManager.addToBackStack("fragA"); // Added to the back stack
            fragmentManager.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount=1;
        // Runs even when no fragment was added, so the GUI is told about the pause on every call.
        fragment.repause(1);
    }

    private void countstars(int oldcount,int newcount){
        SharedPreferences getcount = getSharedPreferences("CountStars", 0);
        String starscount = getcount.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = getcount.edit();
        int count=0;
        // Example: a stored total of 40 with an old level best of 1 and a new result of 3 gives 3
        // minus 1 plus 40, which is 42; a repeat at the same star count adds 0.
        count=newcount-oldcount; //The stars previously earned on this level are removed from the total
                            // and the new stars are added
        count+=Integer.parseInt(starscount.toString());
        editor.putString("starscount", ""+count);
        editor.commit();
    }

    private void FinalOperation() {
        // A Handler created with no arguments posts to the current thread's looper, here the main
        // thread, so the fragment work below runs on the UI thread.
        Handler h2 = new Handler();
        h2.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Scores below 85000 lose; anything at or above it wins with at least one star.
                if(points<85000){
                    mView.setVisibility(View.GONE);
                    LevelPDerrota nextLevel = new LevelPDerrota();
                    nextLevel.setArguments(getIntent().getExtras());
                    nextLevel.setstage(4);
                    nextLevel.sayad(random,mInterstitialAd);
                    nextLevel.adisload(chadload());
                    FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                    fragmentManager.add(R.id.victory_container, nextLevel);
                    fragmentManager.addToBackStack("fragA"); // Added to the back stack
                    // commitAllowingStateLoss is used because this runs after a delay, when the
                    // activity may already have saved its state and a plain commit would throw
                    // IllegalStateException.
                    fragmentManager.commitAllowingStateLoss();
                }
                else{
                    Intent go = new Intent(getApplicationContext(), LvlSelection.class);
                    go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    SharedPreferences getstars = getSharedPreferences("Stars", 0);
                    String starscount = getstars.getString("stars52", getResources().getString(R.string.stars_default));
                    LevelVictory nextLevel = new LevelVictory();
                    nextLevel.setstage(4);
                    nextLevel.sayad(random,mInterstitialAd);
                    nextLevel.adisload(chadload());
                    SharedPreferences.Editor editor = getstars.edit();
                    // Three stars are always written and counted; if the old best was already 3
                    // the total gains 0.
                    if(points>=140000){
                        editor.putString("stars52", "3");
                        nextLevel.getstars(3);
                        countstars(Integer.parseInt(starscount.toString()),3);
                    }
                    // 110000 to 139999 shows two stars but saves them only if the old best is
                    // below 3, so a 3-star record is never lowered; an old best of 1 adds 1 to the
                    // total.
                    if(points<140000 && points>=110000){
                        nextLevel.getstars(2);
                        if(Integer.parseInt(starscount.toString())<3){
                            countstars(Integer.parseInt(starscount.toString()),2);
                            editor.putString("stars52", "2");
                        }
                    }
                    // Scores from 85000 to 109999 show one star and save it only when the old best
                    // is 0, since anything lower than 2 that is not 0 is already 1.
                    if(points<110000){
                        nextLevel.getstars(1);
                        if(Integer.parseInt(starscount.toString())<2){
                            countstars(Integer.parseInt(starscount.toString()),1);
                            editor.putString("stars52", "1");
                        }
                    }
                    editor.commit();
                    SharedPreferences getLastLevel = getSharedPreferences("Progress", 0);
                    String getlastlevel = getLastLevel.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor2 = getLastLevel.edit();
                    // Progress only moves forward: the unlocked level becomes 53 when the stored
                    // value is lower, and a replay never lowers it.
                    if(Integer.parseInt(getlastlevel.toString())<53){
                        editor2.putString("lastlevel", "53");
                    }
                    editor2.commit();
                    SharedPreferences getscore = getSharedPreferences("Score", 0);
                    String userscore = getscore.getString("level52", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor3 = getscore.edit();
                    // Only a higher score replaces the saved best for this level.
                    if(Integer.parseInt(userscore.toString())<points){
                        editor3.putString("level52", ""+points);
                    }
                    editor3.commit();
                    nextLevel.getscore(points);
                    nextLevel.setArguments(getIntent().getExtras());
                    FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                    fragmentManager.add(R.id.victory_container, nextLevel);
                    fragmentManager.addToBackStack("fragA"); // Added to the back stack
                    fragmentManager.commitAllowingStateLoss();
                    // The banner is shown again only in portrait orientation, the value 1 in
                    // Configuration.
                    if (getResources().getConfiguration().orientation == 1) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            } }, 1500); //1500=1500 milliseconds

    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the window background matched to the new orientation, using the same choice as
        // onCreate.
        if(newConfig.orientation==2) {
            //Landscape orientation
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(newConfig.orientation==1){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }
    @Override
    //DoNotPress Back!!!
    public void onBackPressed() {
        // Back presses during play open the pause screen instead of closing the activity; after
        // the level ends they are ignored.
        if(finish<1){
            pause();
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        // The view gets the activity's pause and resume in step, so it can stop and restart with
        // the activity.
        mView.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        mView.onResume();
    }
    private void requestNewInterstitial() { //This is the function needed to load an ad.
        // Loading is asynchronous: mInterstitialAd and Insload stay at their old values until one
        // of the callbacks below runs.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.d("Load", "Ad loaded");
                        Insload=true;
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("help error",loadAdError.toString());
                        Insload=false;
                        // Clearing the reference means fragments created afterwards receive null
                        // instead of a stale ad.
                        mInterstitialAd = null;
                    }
                });
    }
    // Returns the state set by the latest load callback, so it is false until onAdLoaded has run.
    private boolean chadload(){
        if(Insload){
            return true;
        }
        else{
            return false;
        }
    }
}
