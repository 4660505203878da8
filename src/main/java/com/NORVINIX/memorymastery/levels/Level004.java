/*
 * Runs one memory level: a GL surface view draws and plays a grid set up by MyGrid, while a
 * BasicGUI fragment shows moves, score and multiplier and offers booster buttons. The view reports
 * progress through a SendInfo listener, which copies each value into this activity's fields and
 * onto the fragment. The fragment reports booster choices through a LevelAction listener, which
 * hides or resumes play and adds 10 moves or 5 multiplier. When the view reports that the level
 * ended, input is locked, and after 1.5 s a defeat or victory overlay is added while stars, best
 * score and progress are saved to SharedPreferences.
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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.ui.BasicGUI;
import com.NORVINIX.memorymastery.ui.LevelDerrota;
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

public class Level004 extends FragmentActivity {

    public MyGLSurfaceView mView;
    /**
     * Remaining moves: starts at 14, is overwritten by each onPassMoves report and is raised by
     * movesbooster.
     */
    private int moves;
    private MyGrid mGrid;
    private int points;
    /**
     * Round count handed to the grid; a reported round count of 1 is what ends the level as a win.
     */
    private final int rounds=1;
    /**
     * Last round count reported by the view; FinalOperation reads it to choose between defeat and
     * victory.
     */
    private int rs;
    private int multi=1;
    /**
     * 0 while play is shown and 1 while paused or hidden; pause() only opens its overlay at 0, so
     * repeated taps or back presses add no second overlay.
     */
    public int pauseCount=0;
    public Button pauseButton;
    private BasicGUI fragment;
    private AdView adView;
    /**
     * Set to 1 once the level has ended, after which onBackPressed does nothing.
     */
    private int finish=0;
    /**
     * Becomes true only in the interstitial's onAdLoaded callback and false again if loading
     * fails.
     */
    private boolean Insload=false;
    private InterstitialAd mInterstitialAd;
    /**
     * Stored ad counter read at start; it decides whether an interstitial is requested and is
     * passed to every overlay along with the ad.
     */
    private int random;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);

        // The GUI fragment must be found here, before startMoves and listener registration below
        // use it.
        fragment = (BasicGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        moves=14;
        mGrid = new MyGrid();
        mGrid.setGridSize(4, 3, 6);
        mGrid.setRounds(rounds);

        // Picks the window background for the starting orientation; onConfigurationChanged repeats
        // the same choice later.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = findViewById(R.id.glview);

        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);

        //Orientation
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // The counter is stored as a string and parsed, so a non-numeric value would throw
        // NumberFormatException. Example: "4" gives random=4 and an interstitial is requested,
        // while "3" requests none.
        SharedPreferences sharedPref = getSharedPreferences("countads", Context.MODE_PRIVATE);
        String highscore = sharedPref.getString("adcount", getResources().getString(R.string.adcount_default));
        random=Integer.parseInt(highscore.toString());

        if(random>3){
            requestNewInterstitial();
        }


        pauseButton = findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // For both booster callbacks, code 0 hides play, 1 resumes without a booster and 2 applies
        // the booster and resumes; any other code is ignored.
        LevelAction listener=new LevelAction() {
            @Override
            public void onMovesBooster(int booster, String boost) {
                if(booster==0){
                    Level004.this.hide();
                }
                else if(booster==1){
                    Level004.this.nobooster();
                    Level004.this.continuegame();
                }
                else if(booster==2) {
                    Level004.this.movesbooster(boost);
                    Level004.this.continuegame();
                }
            }

            @Override
            public void onTempoBooster(int tempo, String boost) {
            }

            @Override
            public void onMultiBooster(int multi, String boost) {
                if(multi==0){
                    Level004.this.hide();
                }
                else if(multi==1) {
                    Level004.this.nobooster();
                    Level004.this.continuegame();
                }
                else if(multi==2) {
                    Level004.this.multibooster(boost);
                    Level004.this.continuegame();
                }
            }

            // Only code 1 resumes play; other values leave the level hidden.
            @Override
            public void onMall(int mall) {
                if (mall == 1) {
                    Level004.this.nobooster();
                    Level004.this.continuegame();
                }
            }
        };
        fragment.setOperationCompletedListener(listener);

        SendInfo listner1=new SendInfo() {
            @Override
            public void onPassScore(int score) {
                Level004.this.points=score;
                fragment.loadPoints(String.valueOf(score));
            }

            @Override
            public void onPassMoves(int moves) {
                Level004.this.moves=moves;
                fragment.loadMoves(String.valueOf(moves));
            }

            @Override
            public void onPassRounds(int rounds) {
                Level004.this.rs = rounds;
            }

            @Override
            public void onPassAll(int points, int moves, int rounds) {
                // Uses the moves field set by onPassMoves, not the moves argument. Example: moves
                // 0 and rounds 0 ends in defeat, rounds 1 ends in victory whatever the moves, and
                // moves 3 with rounds 0 keeps playing.
                if ((Level004.this.moves == 0 && rounds < 1) || rounds == 1 || (rounds == 1 && Level004.this.moves == 0)) {
                    // Touch, pause and both boosters are disabled so nothing can change the score
                    // during FinalOperation's delay.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    Level004.this.FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int multi) {
                Level004.this.multi=multi;
                fragment.loadMulti(String.valueOf(multi));
            }

        };

        mView.setOperationCompletedListener(listner1);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Resetting pauseCount lets the pause button open the pause overlay again.
     */
    public void continuegame(){

        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount=0;
    }

    /**
     * Setting pauseCount to 1 keeps pause() from adding an overlay while a booster dialog has play
     * hidden.
     */
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount=1;
    }

    /**
     * The fragment gets moves+10 before the field is raised, so both agree afterwards. Example: 3
     * moves left shows 13 and stores 13.
     */
    public void movesbooster(String boost){
        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(boost);
        moves=moves+10;
        fragment.mboost=false;
    }

    /**
     * The multiplier rises by 5 in the view, the fragment and this field. Example: multi 1 becomes
     * 6.
     */
    public void multibooster(String boost){
        mView.multiBoost();
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(boost);
        multi=multi+5;
        fragment.mulboost=false;
    }

    /**
     * Clears all three fragment booster flags, so no booster stays marked as pending.
     */
    public void nobooster(){
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }


    /**
     * Tells the fragment the pause has ended and hides the banner that pause() showed.
     */
    public void repause() {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the first call while unpaused adds the overlay; later calls just reassert pauseCount
     * and the fragment's paused state.
     */
    public void pause(){
        if(pauseCount<1) {
            mView.setVisibility(View.GONE);
            Pause pause = new Pause();
            pause.setArguments(getIntent().getExtras());
            pause.setLevel(3);
            pause.sayad(random,mInterstitialAd);
            pause.adisload(chadload());
            FragmentManager t = getSupportFragmentManager();
            FragmentTransaction ft = t.beginTransaction();
            ft.add(R.id.victory_container, pause);
            ft.addToBackStack("fragA");
            ft.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount=1;
        fragment.repause(1);
    }

    /**
     * Pause button handler; back presses reach the same pause() through onBackPressed.
     */
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            Level004.this.pause();
        }
    };

    // Replaces the level's previous star count with the new one in the overall total
    private void countstars(int i,int z){
        SharedPreferences sharedPref2 = getSharedPreferences("CountStars", Context.MODE_PRIVATE);
        String highscore = sharedPref2.getString("starscount", this.getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor3 = sharedPref2.edit();
        // Removes the level's old stars from the total and adds the new ones. Example: total 10,
        // old 1, new 3 gives 12.
        int z1=Integer.parseInt(highscore.toString())-i+z;
        editor3.putString("starscount",""+z1);
        editor3.commit();
    }

    private void FinalOperation(){
        // Runs the outcome 1.5 s after the end is reported, on a Handler made on the thread that
        // called this method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The two branches cannot both run, because rs<1 and rs==1 exclude each other.
                if(moves==0 && rs<1){
                    mView.setVisibility(View.GONE);
                    LevelDerrota fragment44=new LevelDerrota();
                    fragment44.setArguments(getIntent().getExtras());
                    fragment44.setstage(1);
                    fragment44.sayad(random,mInterstitialAd);
                    fragment44.adisload(chadload());
                    FragmentManager t = getSupportFragmentManager();
                    FragmentTransaction ft = t.beginTransaction();
                    ft.add(R.id.victory_container, fragment44);
                    ft.addToBackStack("fragA");
                    // commitAllowingStateLoss lets the overlay be added even if the activity saved
                    // its state during the delay, where commit would throw.
                    ft.commitAllowingStateLoss();
                }
                if(rs==1 || (rs==1 && moves==0)) {
                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    SharedPreferences sharedPref = getSharedPreferences("Stars", Context.MODE_PRIVATE);
                    String highstars4=sharedPref.getString("stars4",getResources().getString(R.string.stars_default));
                    LevelVictory fragment33=new LevelVictory();
                    fragment33.setstage(1);
                    fragment33.sayad(random,mInterstitialAd);
                    fragment33.adisload(chadload());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Above 17000 gives 3 stars, 11001 to 17000 gives 2 and 11000 or less gives 1.
                    // A lower result never overwrites a better stored count. Example: stored 3 and
                    // 12000 points shows 2 stars but leaves 3 saved.
                    if (points > 17000) {
                        editor.putString("stars4", "" + 3);
                        fragment33.getstars(3);
                        countstars(Integer.parseInt(highstars4.toString()),3);
                    } else if (points <= 17000 && points > 11000) {
                        fragment33.getstars(2);
                        if (Integer.parseInt(highstars4.toString())<3) {
                            countstars(Integer.parseInt(highstars4.toString()),2);
                            editor.putString("stars4", "" + 2);
                        }
                    } else if (points <= 11000) {
                        fragment33.getstars(1);
                        if (Integer.parseInt(highstars4.toString())<2) {
                            countstars(Integer.parseInt(highstars4.toString()),1);
                            editor.putString("stars4", "" + 1);
                        }
                    }
                    editor.commit();
                    SharedPreferences sharedPref0 = getSharedPreferences("Progress", Context.MODE_PRIVATE);
                    String highscore0 = sharedPref0.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor0 = sharedPref0.edit();
                    // Unlocks progress up to level 5 only if the saved last level is lower, so
                    // progress never goes back.
                    if (Integer.parseInt(highscore0.toString()) < 5) {
                        editor0.putString("lastlevel", "" + 5);
                    }
                    editor0.commit();
                    SharedPreferences sharedPref1 = getSharedPreferences("Score", Context.MODE_PRIVATE);
                    String highscore1 = sharedPref1.getString("level4", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor1 = sharedPref1.edit();
                    // Keeps the best score: it is only replaced when this run scores higher.
                    if (Integer.parseInt(highscore1.toString()) < points) {
                        editor1.putString("level4", "" + points);
                    }
                    editor1.commit();
                    fragment33.getscore(points);
                    fragment33.setArguments(getIntent().getExtras());
                    FragmentManager t = getSupportFragmentManager();
                    FragmentTransaction ft = t.beginTransaction();
                    ft.add(R.id.victory_container, fragment33);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                    // The banner is shown under the victory overlay in portrait only.
                    if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }


            }
        }, 1500);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // While the level runs, back opens pause instead of leaving; once finish is set, back is
        // swallowed.
        if(finish<1) {
            pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause on to the GL view so its rendering stops with the activity.
        mView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume on to the GL view so rendering restarts.
        mView.onResume();
    }


    private void requestNewInterstitial() {
        // Loads the ad asynchronously; until a callback runs, mInterstitialAd stays null and
        // Insload false, so overlays created before then get no ad.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                Log.d("Load", "Ad loaded");
                Insload=true;
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("help error",loadAdError.toString());
                Insload=false;
                mInterstitialAd = null;

            }
        });
    }

    /**
     * Reports whether the interstitial finished loading; it is passed to each overlay with the ad
     * itself.
     */
    private boolean chadload(){
        if(Insload){
            return true;
        }else{
            return false;
        }
    }
}
