/*
 * Runs one level of the memory game as an activity, with a grid drawn by a GL view and a GUI
 * fragment that shows moves, points and multiplier. The view reports score, moves, rounds and end
 * of play through a SendInfo callback. The fragment reports booster choices through a LevelAction
 * callback, which hides or restores the game and applies boosters. When play ends, FinalOperation
 * waits 1.5 s and then shows a defeat or victory fragment; on victory it stores stars, progress
 * and best score in SharedPreferences. pauseCount is shared by pause, hide and continuegame, and
 * an interstitial ad is loaded only when the stored ad counter is above 3.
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

import androidx.fragment.app.FragmentActivity;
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

public class Level032 extends FragmentActivity {

    public MyGLSurfaceView mView;

    private MyGrid mGrid;
    private final int rounds = 1;
    /**
     * Starts at 90 and is handed to both the view and the GUI. onPassMoves overwrites it, and each
     * moves booster adds 10; FinalOperation reads it to detect defeat.
     */
    private int moves = 90;
    /**
     * Multiplier shown in the GUI. onPassMulti replaces it and each multi booster adds 5.
     */
    private int multi = 1;
    /**
     * Latest score from onPassScore. FinalOperation compares it with the star thresholds and with
     * the stored best score.
     */
    private int points;
    /**
     * Ad counter read from the "countads" preferences. It decides whether an interstitial is
     * requested and is passed on to the Pause, defeat and victory fragments.
     */
    private int random;
    public Button pauseButton;
    /**
     * 0 while the game is playable, 1 while paused or hidden. pause() adds a Pause fragment only
     * while this is below 1, so repeated pause requests do not stack fragments.
     */
    public int pauseCount = 0;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private BasicGUI fragment;
    private ImageView roundView;
    /**
     * Last rounds value from onPassRounds. In FinalOperation, 1 means victory and below 1 combined
     * with zero moves means defeat.
     */
    private int rs;
    /**
     * Set to 1 once play has ended, after which the back button does nothing.
     */
    private int finish = 0;
    /**
     * True only after the interstitial load callback has succeeded. It stays false if no load was
     * requested or the load failed.
     */
    private boolean Insload = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);

        // The GUI fragment comes from the layout and must be found before startMoves and the
        // listener registration below use it.
        fragment = (BasicGUI)getSupportFragmentManager()
                .findFragmentById(R.id.GUI_fragment);

        mGrid = new MyGrid();

        // Each of the view and the grid is given projection 3, so both use the same value.
        mGrid.setGridSize(6, 7, 21);
        mGrid.setRounds(rounds);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        // The grid is given to the view first, then the same starting moves go to both the view
        // and the GUI so that their counters start equal.
        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(3);
        mGrid.setProjection(3);

        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences prefs = getSharedPreferences("countads", Context.MODE_PRIVATE);
        String adcount = prefs.getString("adcount", getResources().getString(R.string.adcount_default));
        // parseInt throws NumberFormatException if the stored string is not an integer.
        random = Integer.parseInt(adcount.toString());

        // For example, a stored "4" starts loading an ad. A stored "3" does not, so
        // mInterstitialAd stays null and chadload() returns false.
        if (random > 3) {
            requestNewInterstitial();
        }

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        LevelAction levelaction = new LevelAction() {
            @Override
            public void onTempoBooster(int count01, String msg01) {

            }

            @Override
            public void onMovesBooster(int count01, String msg01) {
                // Code 0 hides the game, 1 closes without a booster and resumes, and 2 applies the
                // moves booster and resumes. Any other code is ignored.
                if (count01 == 0) {
                    hide();
                } else if (count01 == 1) {
                    nobooster();
                    continuegame();
                } else if (count01 == 2) {
                    movesbooster(msg01);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int count01, String msg01) {
                if (count01 == 0) {
                    hide();
                } else if (count01 == 1) {
                    nobooster();
                    continuegame();
                } else if (count01 == 2) {
                    multibooster(msg01);
                    continuegame();
                }
            }

            @Override
            public void onMall(int count01) {
                // Only code 1 is handled: flags are cleared and the game resumes. Other codes do
                // nothing.
                if (count01 == 1) {
                    nobooster();
                    continuegame();
                }

            }
        };

        fragment.setOperationCompletedListener(levelaction);

        SendInfo sendinfo = new SendInfo() {
            @Override
            public void onPassScore(int points) {
                Level032.this.points = points;
                fragment.loadPoints(String.valueOf(points));
            }

            @Override
            public void onPassMoves(int moves) {
                Level032.this.moves = moves;
                fragment.loadMoves(String.valueOf(moves));
            }

            @Override
            public void onPassRounds(int rounds) {
                rs = rounds;
            }

            @Override
            public void onPassAll(int rounds, int moves, int stop) {
                // Uses the moves field last set by onPassMoves, not the parameter. The test is
                // true when stop is 1, or when moves is 0 and stop is below 1. For example, moves
                // 0 with stop 0 ends play, moves 5 with stop 1 ends play, and moves 5 with stop 0
                // continues.
                if ((Level032.this.moves == 0 && stop < 1) || stop == 1 || (stop == 1 && Level032.this.moves == 0)){
                    // Touch, pause and both booster buttons are disabled before the delayed
                    // result, so no input can change the state that FinalOperation reads.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int points) {
                multi = points;
                fragment.loadMulti(String.valueOf(points));
            }
        };

        mView.setOperationCompletedListener(sendinfo);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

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

    public void movesbooster(String msg10){
        mView.movesBoost();
        // The GUI is sent moves + 10 before the field is raised, so both end at the same value.
        // mView.movesBoost() changes the view's own count separately.
        fragment.movesBooster("" + (moves + 10));
        fragment.setbooster01(msg10);
        moves = moves + 10;
        fragment.mboost = false;
    }

    public void multibooster(String msg10){
        mView.multiBoost();
        // The GUI is sent multi + 5 before the field is raised, so both end at the same value.
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(msg10);
        multi = multi + 5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three booster flags on the GUI fragment, whichever booster dialog was open.
     */
    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }
    /**
     * Counterpart of pause(): calls repause(0) and hides the banner that pause() made visible.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause(){
        // Show the Pause fragment on top of the game unless already paused
        if(pauseCount < 1) {
            mView.setVisibility(View.GONE);
            Pause newFragment = new Pause();
            newFragment.setArguments(getIntent().getExtras());
            // The Pause fragment receives the intent extras, the level value 31, the ad counter,
            // the interstitial (possibly null) and whether it has loaded.
            newFragment.setLevel(31);
            newFragment.sayad(random,mInterstitialAd);
            newFragment.adisload(chadload());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, newFragment);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);

        }
        // Runs even when already paused, so repause(1) is repeated on every pause request.
        pauseCount = 1;
        fragment.repause(1);
    }

    private void countstars(int strr_b, int starsr) {
        SharedPreferences prefs = getSharedPreferences("CountStars", Context.MODE_PRIVATE);
        String strr_a = prefs.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = prefs.edit();
        // Replaces the level's old star count with the new one in the running total. For example,
        // a stored total of 40, an old count of 2 and a new count of 3 give 40 - 2 + 3 = 41.
        int strr_c = ((Integer.parseInt(strr_a.toString())) - strr_b) + starsr;
        editor.putString("starscount","" + strr_c);

        editor.commit();
    }
    private void FinalOperation() {

        final Handler final1 = new Handler();

        // Results appear 1500 ms after play ends. The two checks are independent, but rs < 1 and
        // rs == 1 cannot both hold, so at most one result fragment is added. If stop was 1 while
        // rs is 0 and moves is above 0, neither fragment is shown.
        final1.postDelayed(new Runnable() {
            public void run() {
                if (moves == 0 && rs < 1) {
                    mView.setVisibility(View.GONE);
                    LevelDerrota newderrota = new LevelDerrota();
                    newderrota.setArguments(getIntent().getExtras());
                    newderrota.setstage(2);
                    newderrota.sayad(random,mInterstitialAd);
                    newderrota.adisload(chadload());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, newderrota);
                    transaction.addToBackStack("fragA");
                    // commitAllowingStateLoss lets the transaction go through even if the activity
                    // state was already saved before the delayed runnable runs, where commit would
                    // throw IllegalStateException.
                    transaction.commitAllowingStateLoss();
                }

                if (rs == 1 || (rs == 1 && moves ==0)) {
                    Intent i = new Intent(getApplicationContext(), LvlSelection.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);
                    SharedPreferences pref = getSharedPreferences("Stars", Context.MODE_PRIVATE);
                    String stars = pref.getString("stars32", getResources().getString(R.string.stars_default));
                    LevelVictory newvictory = new LevelVictory();
                    newvictory.setstage(2);
                    newvictory.sayad(random,mInterstitialAd);
                    newvictory.adisload(chadload());
                    SharedPreferences.Editor editor = pref.edit();
                    // 80000 or more always stores 3. From 60000 to 79999 the stars are stored only
                    // if the stored value is below 3, and below 60000 only if it is below 2. For
                    // example, a stored "1" with 65000 points becomes "2" and adds 1 to the total,
                    // while a stored "3" is kept.
                    if (points >= 80000) {
                        editor.putString("stars32", "3");
                        newvictory.getstars(3);
                        countstars(Integer.parseInt(stars.toString()),3);

                    } else if (points < 80000 && points >= 60000) {
                        newvictory.getstars(2);
                        if (Integer.parseInt(stars.toString()) < 3) {
                            countstars(Integer.parseInt(stars.toString()),2);
                            editor.putString("stars32", "2");
                        }

                    } else if (points < 60000) {
                        newvictory.getstars(1);
                        if (Integer.parseInt(stars.toString()) < 2) {
                            countstars(Integer.parseInt(stars.toString()),1);
                            editor.putString("stars32", "1");
                        }
                    }

                    editor.commit();
                    SharedPreferences pre = getSharedPreferences("Progress", Context.MODE_PRIVATE);
                    String lastlevel = pre.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor1 = pre.edit();
                    // Unlocks level 33 in the progress preferences, but never lowers a higher
                    // stored value.
                    if (Integer.parseInt(lastlevel.toString()) < 33) {
                        editor1.putString("lastlevel", "33");
                    }

                    editor1.commit();
                    SharedPreferences pre1 = getSharedPreferences("Score", Context.MODE_PRIVATE);
                    String score = pre1.getString("level32", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor2 = pre1.edit();
                    // The stored best score for this level is replaced only when the new points
                    // are strictly higher.
                    if (Integer.parseInt(score.toString()) < points) {
                        editor2.putString("level32", "" + points);
                    }
                    editor2.commit();
                    newvictory.getscore(points);
                    newvictory.setArguments(getIntent().getExtras());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, newvictory);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                    // The banner is made visible only in portrait orientation.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);

    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same orientation-to-background choice as onCreate.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // While play is running, back opens the pause screen instead of leaving. After finish,
        // back does nothing because super is never called.
        if(finish < 1){
            pause();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Passes the activity's pause and resume on to the GL view.
        mView.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        mView.onResume();
    }

    private void requestNewInterstitial() {
        // The load is asynchronous, so a pause or result shown before it finishes receives a null
        // ad and a false load state.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                Log.d("Load","Ad loaded");
                mInterstitialAd = interstitialAd;
                Insload = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("help error",loadAdError.toString());
                mInterstitialAd = null;
                Insload = false;
            }
        });
    }

    /**
     * Reports whether the interstitial has loaded, based only on Insload.
     */
    private boolean chadload(){
        if (Insload){
            return true;
        }
        else
            return false;
    }
}
