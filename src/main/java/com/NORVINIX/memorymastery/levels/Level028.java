/*
 * Runs one timed-by-moves level of the memory game. onCreate builds a 6-by-5 grid, hands it to the
 * GL view with 60 moves, and wires two listeners: LevelAction from the BasicGUI fragment handles
 * booster choices, and SendInfo from the view reports score, moves, rounds and multiplier. When
 * onPassAll sees the level end, input is disabled and FinalOperation waits 1.5 seconds, then shows
 * a defeat fragment or saves stars, progress and best score and shows a victory fragment.
 * pauseCount and finish are shared between the pause, booster and back-button paths.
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
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level028 extends FragmentActivity {

    /**
     * GUI fragment taken from the layout; holds the moves, points and multiplier readouts, booster
     * buttons and booster flags.
     */
    private BasicGUI fragment;
    private int roundsPassed;
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    public Button pauseButton;
    private ImageView roundView;
    /**
     * Parsed from the "adcount" preference; above 3 it triggers an interstitial load, and it is
     * forwarded to the pause and result fragments through sayad.
     */
    private int random;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private final int rounds=1;
    /**
     * Starts at 60 and is sent to the view and fragment in onCreate; afterwards it is overwritten
     * by onPassMoves and raised by 10 in movesbooster.
     */
    private int moves=60;
    private int multi=1;
    /**
     * Latest score from the view; FinalOperation compares it with the 40000, 70000 and 90000
     * thresholds.
     */
    private int points;
    /**
     * 0 while playing, 1 while paused or while a booster dialog hides the game; pause only adds a
     * Pause fragment when it is below 1, so repeated presses do not stack fragments.
     */
    public int pauseCount=0;
    /**
     * Set to 1 once the level ends so onBackPressed stops opening the pause screen.
     */
    private int finish=0;
    /**
     * Written by the interstitial load callbacks and read through chadload.
     */
    private boolean Insload=false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_layout);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The cast requires the layout's GUI_fragment to be a BasicGUI, and it must exist before
        // startMoves and setOperationCompletedListener are called on it.
        fragment = (BasicGUI)
                fragmentManager.findFragmentById(R.id.GUI_fragment);

        mGrid=new MyGrid();
        mGrid.setGridSize(6,5,15);
        mGrid.setRounds(1);

        // The background is chosen from the orientation at creation; onConfigurationChanged
        // repeats the same choice when the orientation changes.
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        else if(orientation == Configuration.ORIENTATION_PORTRAIT)
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);

        mView=(MyGLSurfaceView)findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The same starting move count goes to both the view and the fragment so they agree before
        // the view's first report.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences settings = getSharedPreferences("countads", 0);
        // The stored value is a string; Integer.parseInt throws NumberFormatException if it is not
        // numeric.
        String count = settings.getString("adcount", getResources().getString(R.string.adcount_default)).toString();
        random = Integer.parseInt(count);
        // For example, an adcount of "4" starts a load, while "3" leaves mInterstitialAd null, and
        // that null is what the fragments receive.
        if(random>3)
            requestNewInterstitial();

        pauseButton=(Button)findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // Booster callbacks use state 0 to hide the game while a choice is pending, 1 to decline
        // and 2 to apply; both 1 and 2 then resume play through continuegame.
        LevelAction mlistener =new LevelAction() {
            @Override
            public void onMovesBooster(int state, String type) {
                if(state == 0) hide();
                else if(state == 1) {
                    nobooster();
                    continuegame();
                }
                else if (state == 2) {
                    movesbooster(type);
                    continuegame();
                }
            }

            // The tempo booster has no effect in this level.
            @Override
            public void onTempoBooster(int state, String type) {

            }

            @Override
            public void onMultiBooster(int state, String type) {
                if(state == 0) hide();
                else if(state == 1) {
                    nobooster();
                    continuegame();
                }
                else if(state == 2) {
                    multibooster(type);
                    continuegame();
                }
            }

            @Override
            public void onMall(int state) {
                // Only state 1 is handled, clearing every booster flag and resuming play.
                if(state == 1) {
                    nobooster();
                    continuegame();
                }
            }
        };
        fragment.setOperationCompletedListener(mlistener);

        // The view pushes its values here; each one is copied into a field and mirrored as text in
        // the fragment.
        SendInfo sendListener=new SendInfo() {
            @Override
            public void onPassScore(int score) {
                points=score;
                fragment.loadPoints(String.valueOf(score));
            }

            @Override
            public void onPassMoves(int moves) {
                Level028.this.moves=moves;
                fragment.loadMoves(String.valueOf(moves));
            }

            @Override
            public void onPassRounds(int rounds) {
                roundsPassed = rounds;
            }

            @Override
            public void onPassAll(int score, int moves, int rounds) {
                // The level ends when the moves run out or the round is completed
                if( (Level028.this.moves == 0 && rounds < 1) || rounds == 1 || (rounds == 1 &&  Level028.this.moves == 0)){
                    // Touch, pause and booster input are cut before the delayed result, so nothing
                    // can change the points during the 1.5 second wait.
                    mView.stopTouch();
                    finish=1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int multi) {
                Level028.this.multi = multi;
                fragment.loadMulti(String.valueOf(multi));
            }
        };
        mView.setOperationCompletedListener(sendListener);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Resetting pauseCount to 0 lets pause open the Pause fragment again.
     */
    public void continuegame(){
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount=0;
    }

    /**
     * Setting pauseCount to 1 stops pause from adding a Pause fragment over an open booster
     * choice.
     */
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount=1;
    }

    /**
     * The fragment is shown moves+10 before the field is raised, so both end up equal. For
     * example, with 25 moves it shows "35" and moves becomes 35.
     */
    public void movesbooster(String name){
        mView.movesBoost();
        fragment.movesBooster(moves+10+"");
        fragment.setbooster01(name);
        moves += 10;
        fragment.mboost=false;
    }

    /**
     * Same pattern as movesbooster with a step of 5: a multiplier of 1 is shown as "6" and multi
     * becomes 6.
     */
    public void multibooster(String name){
        mView.multiBoost();
        fragment.multiBooster(multi+5+"");
        fragment.setbooster02(name);
        multi +=5;
        fragment.mulboost=false;
    }

    /**
     * Clears all three booster flags on the fragment without applying any booster.
     */
    public void nobooster(){
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }

    /**
     * Undoes the GUI side of a pause by calling repause(0) and hiding the banner ad.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * When not already paused, this hides the GL view, adds a Pause fragment with the intent
     * extras and ad state to the back stack, and shows the banner. In every case it then marks the
     * game paused and calls repause(1).
     */
    public void pause(){
        if(pauseCount<1) {
           mView.setVisibility(View.GONE);

            // This local variable shadows the field; the repause(1) call after the block uses the
            // BasicGUI field because the local is out of scope there.
            final Pause fragment = new Pause();
            final Bundle extras = getIntent().getExtras();
            final FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
            fragment.setArguments(extras);
            fragment.setLevel(27);
            fragment.sayad(random, mInterstitialAd);
            fragment.adisload(chadload());
            ft.add(R.id.victory_container, fragment);
            ft.addToBackStack("fragA");
            ft.commit();

            adView.setVisibility(View.VISIBLE);
        }
        pauseCount=1;
        fragment.repause(1);
    }

    View.OnClickListener myhandler1= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * Keeps the total star count in "CountStars" by subtracting this level's previous stars and
     * adding the new ones. For example, a total of 40 with old 2 and new 3 becomes 41.
     */
    private void countstars(int oldstars,int newstars){
        int old=0;
        SharedPreferences settings = getSharedPreferences("CountStars", 0);
        String stars=settings.getString("starscount",getResources().getString(R.string.starscount_default)).toString();
        old=Integer.parseInt(stars.toString());
        old-=oldstars;
        old+=newstars;
        stars=old+"";
        final SharedPreferences.Editor ed= settings.edit();
        ed.putString("starscount", stars);
        ed.commit();
    }

    /**
     * Posts the result screen 1500 ms later on a Handler created on the calling thread.
     */
    private void FinalOperation(){
        final Handler handler =new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any score under 40000 is a defeat; no preferences are written on this path.
                if(points<40000) {
                    mView.setVisibility(View.GONE);

                    LevelPDerrota fragment = new LevelPDerrota();
                    Bundle extras = getIntent().getExtras();
                    FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
                    fragment.setArguments(extras);
                    fragment.setstage(2);
                    fragment.sayad(random, mInterstitialAd);
                    fragment.adisload(chadload());
                    ft.add(R.id.victory_container, fragment);
                    ft.addToBackStack("fragA");
                    // commitAllowingStateLoss is used because the delayed run can land after the
                    // activity saved its state, where commit would throw IllegalStateException.
                    ft.commitAllowingStateLoss();
                }else{

                    Intent intent = new Intent(getApplicationContext(),LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);


                    SharedPreferences settings2 = getSharedPreferences("Stars", 0);
                    String stars=settings2.getString("stars28",getResources().getString(R.string.stars_default)).toString();

                    LevelVictory fragment = new LevelVictory();
                    fragment.setstage(2);
                    fragment.sayad(random, mInterstitialAd);
                    fragment.adisload(chadload());
                    final SharedPreferences.Editor ed2= settings2.edit();

                    // Above 90000, 3 stars are always written. From 70000 to 90000, 2 stars are
                    // saved only if fewer than 3 are stored. Below 70000, 1 star is saved only if
                    // fewer than 2 are stored. For example, stored 3 and a score of 80000 shows 2
                    // stars and saves nothing.
                    if(points>90000) {
                        ed2.putString("stars28", "3");
                        fragment.getstars(3);
                        countstars(Integer.parseInt(stars.toString()),3);
                    }else if((points<=90000)&&(points>=70000)){
                        fragment.getstars(2);
                        if(Integer.parseInt(stars.toString())<3) {
                            countstars(Integer.parseInt(stars.toString()), 2);
                            ed2.putString("stars28", "2");
                        }
                    }else if(points<70000){
                        fragment.getstars(1);
                        if(Integer.parseInt(stars.toString())<2){
                            countstars(Integer.parseInt(stars.toString()),1);
                            ed2.putString("stars28", "1");
                        }
                    }
                    ed2.commit();

                    SharedPreferences settings3 = getSharedPreferences("Progress", 0);
                    String lastlevel=settings3.getString("lastlevel",getResources().getString(R.string.lastlevel_default)).toString();

                    final SharedPreferences.Editor ed3= settings3.edit();
                    // Unlocks the next level by raising lastlevel to 29 only when it is lower, so
                    // later progress is never lowered.
                    if(Integer.parseInt(lastlevel.toString())<29)
                        ed3.putString("lastlevel","29");
                    ed3.commit();

                    SharedPreferences settings4 = getSharedPreferences("Score", 0);
                    String score=settings4.getString("level28",getResources().getString(R.string.score_default)).toString();

                    final SharedPreferences.Editor ed4= settings4.edit();
                    // Only a higher score replaces the stored best, compared as parsed integers.
                    if(Integer.parseInt(score)<points)
                        ed4.putString("level28", points+"");
                    ed4.commit();

                    fragment.getscore(points);
                    Bundle extras = getIntent().getExtras();
                    FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
                    fragment.setArguments(extras);
                    ft.add(R.id.victory_container, fragment);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                    // After a victory the banner is made visible only in portrait.
                    int orientation = Level028.this.getResources().getConfiguration().orientation;
                    if(orientation == Configuration.ORIENTATION_PORTRAIT)
                        adView.setVisibility(View.VISIBLE);
                }
            }
        }, 1500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
    }

    /**
     * Once finish is set, back presses do nothing.
     */
    @Override
    public void onBackPressed(){
        if(finish<1)
            pause();
    }

    /**
     * The GL view's rendering must follow the activity lifecycle, so onPause and onResume are
     * forwarded to it.
     */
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
     * Loading is asynchronous: fragments created before onAdLoaded runs receive a null ad and
     * false from chadload.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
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
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Reports whether the last interstitial load succeeded; it is passed to each fragment through
     * adisload.
     */
    private boolean chadload(){
        if(Insload)
            return true;
        else return false;
    }
}
