/*
 * Hosts a single-round memory level on a GL surface view with a starting limit of 65 moves. It
 * connects the GUI fragment's booster callbacks and the view's progress callbacks to this
 * activity's fields. The view reports score, moves, rounds and multiplier through SendInfo.
 * onPassAll decides when the level is over, locks input and calls FinalOperation, which after a
 * delay shows a defeat or victory fragment. A victory updates stored stars, a global star total,
 * unlocked-level progress and the best score in SharedPreferences. pauseCount keeps a second Pause
 * fragment from stacking, and finish stops back presses from pausing once the level has ended.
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
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level025 extends FragmentActivity {

    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    private BasicGUI fragment;
    /**
     * Latest score reported by the view. FinalOperation compares it with the star thresholds and
     * stores it as the best score.
     */
    private int points;
    /**
     * Rounds left, as last reported through onPassRounds. FinalOperation uses it to choose between
     * defeat and victory.
     */
    private int rs;
    public Button pauseButton;
    private final int rounds = 1;
    /**
     * Starts at 65 and is passed to both the view and the GUI. onPassMoves overwrites it, and
     * movesbooster raises it by 10.
     */
    private int moves = 65;
    private int multi = 1;
    /**
     * 0 while playing and 1 while paused or hidden. pause() checks it so that repeated presses add
     * only one Pause fragment.
     */
    public int pauseCount = 0;
    private int finish = 0; //set once the level has ended

    private AdView adView;
    private ImageView  roundView;
    private InterstitialAd mInterstitialAd;
    /**
     * Ad counter read from the countads preferences. It is handed to every overlay fragment
     * through sayad.
     */
    private int random;
    /**
     * Set by the interstitial load callback and read through chadload().
     */
    private boolean Insload = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);

        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        mGrid = new MyGrid();

        // The grid is sized and given its round count before it is placed in the view below.
        mGrid.setGridSize(6, 6, 18);
        mGrid.setRounds(rounds);

        // The background depends on the orientation. Any other orientation value keeps the
        // window's existing background.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // in landscape
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // in portrait
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view and the GUI both receive the same starting count, so the move counter and its
        // label begin in step.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences countads = getSharedPreferences("countads", 0);
        String countadss = countads.getString("adcount", getResources().getString(R.string.adcount_default));
        // Integer.parseInt throws NumberFormatException if the stored string is not a number. The
        // interstitial is requested only when the counter is above 3, for example 4 but not 3.
        random = Integer.parseInt(countadss.toString());
        if(random>3) {
            requestNewInterstitial();
        }

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
        // Both booster callbacks use the same state codes: 0 hides the game, 1 closes without a
        // booster, and 2 applies the named booster. Other values do nothing. onMall reacts only to
        // 1, and onTempoBooster ignores every call.
        LevelAction Listener = new LevelAction() {
            @Override
            public void onMovesBooster(int state, String boostername) {
                if(state == 0) {
                    hide();
                }
                else {
                    if(state == 1) {
                        nobooster();
                        continuegame();
                    }
                    else if(state == 2) {
                        movesbooster(boostername);
                        continuegame();
                    }
                }
            }

            @Override
            public void onMultiBooster(int state, String boostername) {
                if(state == 0) {
                    hide();
                }
                else {
                    if(state == 1) {
                        nobooster();
                        continuegame();
                    }
                    else if(state == 2) {
                        multibooster(boostername);
                        continuegame();
                    }
                }
            }

            @Override
            public void onMall(int state) {
                if(state == 1) {
                    nobooster();
                    continuegame();
                }

            }

            @Override
            public void onTempoBooster(int state, String s) {

            }
        };
        fragment.setOperationCompletedListener(Listener);

        SendInfo Listener2 = new SendInfo() {
            @Override
            public void onPassScore(int score) {
                points = score;
                fragment.loadPoints(String.valueOf(score));
            }

            @Override
            public void onPassMoves(int movestoBoost) {
                moves = movestoBoost;
                fragment.loadMoves(String.valueOf(movestoBoost));
            }

            @Override
            public void onPassRounds(int rounds) {
                rs = rounds;
            }

            @Override
            public void onPassAll(int points, int moves, int roundsleft) {


                // This tests the field moves rather than the moves parameter. The level ends when
                // that field is 0 with fewer than 1 round left, or when roundsleft is exactly 1.
                if((Level025.this.moves == 0 && roundsleft < 1) || (roundsleft == 1) || (roundsleft == 1 && Level025.this.moves == 0) ) {
                    // Touch, pause and both booster buttons are disabled, and finish is set, so
                    // nothing new can start during the 1500 ms wait in FinalOperation.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }

            }

            @Override
            public void onPassMulti(int multiscore) {
                multi = multiscore;
                fragment.loadMulti(String.valueOf(multiscore));
            }
        };
        mView.setOperationCompletedListener(Listener2);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Undoes hide(): the game and pause button are shown again and pauseCount returns to 0, so
     * pause() works again.
     */
    public void continuegame() {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }

    public void movesbooster(String name) {
        mView.movesBoost();
        // The label is built from moves + 10 before the field is raised. For example, with 30
        // moves left the label shows 40 and moves then becomes 40. Clearing mboost afterwards
        // resets the fragment's booster flag.
        fragment.movesBooster("" + (moves + 10));
        fragment.setbooster01(name);
        moves += 10;
        fragment.mboost = false;
    }

    public void multibooster(String name) {
        mView.multiBoost();
        // Follows the same order as movesbooster: with a multiplier of 1, the label shows 6 and
        // multi becomes 6.
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(name);
        multi += 5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three booster flags on the GUI fragment when the player continues without a
     * booster.
     */
    public void nobooster() {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }


    /**
     * Calls the fragment with 0, where pause() passes 1, and hides the banner that pause() made
     * visible.
     */
    public void repause() {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pause();
        }
    };

    public void pause() {
        // The guard stops a second Pause fragment from being added while one is already open.
        if(pauseCount < 1) {
            mView.setVisibility(View.GONE);
            Pause frag = new Pause();
            frag.setArguments(getIntent().getExtras());
            frag.setLevel(24);
            frag.sayad(random, mInterstitialAd);
            frag.adisload(chadload());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.victory_container, frag);
            trans.addToBackStack("fragA");
            trans.commit();
            adView.setVisibility(View.VISIBLE);
        }
        // pauseCount is set even when the guard skipped the fragment, so repeated calls keep the
        // paused state.
        pauseCount = 1;
        fragment.repause(1);

    }

    /**
     * Adjusts the global star total by the change in this level's stars. For example, a stored
     * total of "10" with delete 2 and add 3 becomes "11". A non-numeric stored value makes
     * parseInt throw.
     */
    private void countstars(int delete, int add) {
        SharedPreferences countstars = getSharedPreferences("CountStars", 0);
        String counter = countstars.getString("starscount",getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = countstars.edit();
        editor.putString("starscount",""+ ((Integer.parseInt(counter.toString()))-delete+add));
        editor.commit();
    }

    private void FinalOperation() {
        Handler RefreshHandler = new Handler();
        // The result screen appears 1500 ms after the level ends.
        RefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defeat happens when no moves and no rounds are left. The stage and ad state are
                // passed to the fragment before it is added.
                if(moves == 0 && rs < 1) {
                    mView.setVisibility(View.GONE);
                    LevelDerrota frag = new LevelDerrota();
                    frag.setArguments(getIntent().getExtras());
                    frag.setstage(2);
                    frag.sayad(random, mInterstitialAd);
                    frag.adisload(chadload());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.add(R.id.victory_container, frag);
                    trans.addToBackStack("fragA");
                    // The runnable can run after the activity has saved its state. In that case a
                    // plain commit() would throw IllegalStateException, while
                    // commitAllowingStateLoss() does not.
                    trans.commitAllowingStateLoss();
                }
                // Victory happens when exactly one round is reported left. The branch stores
                // stars, progress and best score before showing LevelVictory.
                if(rs == 1 || (rs == 1 && moves == 0)) {


                    Intent myIntent = new Intent(getApplicationContext(), LvlSelection.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);

                    SharedPreferences stars = getSharedPreferences("Stars", 0);
                    String starcount = stars.getString("stars25",getResources().getString(R.string.stars_default));

                    LevelVictory frag = new LevelVictory();
                    frag.setstage(2);
                    frag.sayad(random, mInterstitialAd);
                    frag.adisload(chadload());
                    SharedPreferences.Editor editor = stars.edit();
                    // Stars are given by score: above 80000 earns 3, above 60000 earns 2, and
                    // anything else earns 1. A rating of 3 is always written. For example, a
                    // stored 2 raises the global total by 1, and a stored 3 leaves it unchanged.
                    // Ratings of 2 and 1 are written only when they beat the stored value, so a
                    // stored 3 with a new rating of 2 changes nothing.
                    if(points > 80000) {
                        editor.putString("stars25", 3 + "");
                        frag.getstars(3);
                        countstars(Integer.parseInt(starcount.toString()), 3);
                    }
                    else if(points > 60000) {
                        frag.getstars(2);
                        if(Integer.parseInt(starcount.toString()) < 3) {
                            countstars(Integer.parseInt(starcount.toString()), 2);
                            editor.putString("stars25",2+  "");
                        }
                    }
                    else {
                        frag.getstars(1);
                        if(Integer.parseInt(starcount.toString()) < 2) {
                            countstars(Integer.parseInt(starcount.toString()), 1);
                            editor.putString("stars25",1+  "");
                        }
                    }
                    editor.commit();

                    SharedPreferences pref = getSharedPreferences("Progress",0);
                    String lastLvl = pref.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor2 = pref.edit();
                    // Progress only moves forward: lastlevel becomes 26 when it is lower and is
                    // never lowered.
                    if(Integer.parseInt(lastLvl.toString()) < 26) {
                        editor2.putString("lastlevel", 26+  "");
                    }
                    editor2.commit();

                    SharedPreferences score = getSharedPreferences("Score", 0);
                    String scoree = score.getString("level25", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor3 = score.edit();
                    // Only a higher score replaces the stored best for this level.
                    if(Integer.parseInt(scoree.toString()) < points ) {
                        editor3.putString("level25", ""+points);
                    }
                    editor3.commit();

                    frag.getscore(points);
                    frag.setArguments(getIntent().getExtras());

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.add(R.id.victory_container, frag);
                    trans.addToBackStack("fragA");
                    trans.commitAllowingStateLoss();

                    // The banner is shown over the victory screen only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        // in portrait
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same orientation-based background choice as onCreate.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // in landscape
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // in portrait
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // Once finish is set, back presses are ignored. super is not called, so the activity is
        // not closed either.
        if(finish < 1) {
            pause();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Forwards the activity's pause and resume to the GL view.
        mView.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        mView.onResume();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading is asynchronous. Until a callback arrives, chadload() returns false and
        // mInterstitialAd stays null, and those are the values the fragments receive if they open
        // early. A failed load clears both fields.
        InterstitialAd.load(this,"YOUR_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAdd) {
                Log.d("Load","Ad loaded");
                Insload = true;
                mInterstitialAd = mInterstitialAdd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("help error",loadAdError.toString());
                Insload = false;
                mInterstitialAd = null;
            }
        });
    }
    /**
     * Reports whether the last interstitial load succeeded, as recorded in Insload.
     */
    private boolean chadload() {
        if(Insload) {
            return true;
        }
        return false;
    }
}
