/*
 * Runs one game level: it sets up a one-round grid, hands it to a surface view with 85 starting
 * moves, and copies the score, move and multiplier updates from the view into the BasicGUI
 * fragment. The view reports through a SendInfo listener and the GUI fragment reports booster
 * choices through a LevelAction listener, and both read and write the shared fields points, moves,
 * multi and pauseCount. When the view signals the end, FinalOperation waits 1.5 seconds and then
 * shows a defeat fragment, or a victory fragment after saving stars, progress and best score to
 * SharedPreferences. A banner ad is always requested, and an interstitial only when a stored
 * counter is above 3.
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

public class Level056 extends FragmentActivity {

//Variables.
//Fragments:
    private BasicGUI fragment;

//Normal Variables:
    private int finish;
    /**
     * 0 while play is active and 1 while paused or hidden; pause() adds a Pause fragment only
     * while this is 0, so repeated presses do not stack fragments.
     */
    public int pauseCount;
    private int moves;
    private int multi;
    private int points;
    /**
     * Ad counter read from the "countads" preferences; it decides whether an interstitial is
     * requested and is handed to the pause, defeat and victory fragments.
     */
    private int random;
//Constants:
 private final int rounds = 1;
 private int currentRound;

//Objects.
//GUI:
    public Button pauseButton;
    private ImageView roundView;
//Grid:
    private CenterGrid mGrid;
//Layout:
    public CenterSurfaceView mView;


//Admob ads.
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * True only after the most recent interstitial load succeeded; chadload() reports it to the
     * fragments.
     */
    private boolean Insload;


    /**
     * Starting state: 85 moves, multiplier 1, not paused and not finished.
     */
    public Level056() {

    moves = 85;
    multi = 1;
    pauseCount = 0;
    finish = 0;
    Insload = false;

}

@Override
public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.center_layout);

        // The GUI fragment comes from the inflated layout, so this lookup must follow
        // setContentView.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

//Grid settings.
        mGrid = new CenterGrid();
        mGrid.setGridSize(5, 4, 19); //Dimensios.
        mGrid.setRounds(rounds); //Amount of rounds to complete to really win.

//All the visual settings.

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);

        }

        mView = findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view and the GUI fragment get the same starting move count, so their counters start
        // in step.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(2);
        mGrid.setProjection(2);


//Initialize AdMob:
        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The counter is stored as a string; Integer.parseInt below throws NumberFormatException
        // if the stored or default text is not an integer.
        SharedPreferences settings8 = getSharedPreferences("countads", 0);
        String ads = settings8.getString("adcount", getResources().getString(R.string.adcount_default));

        random = Integer.parseInt(ads.toString());
        // Only a value of 4 or more starts an interstitial load; otherwise mInterstitialAd stays
        // null and Insload stays false.
        if (random > 3) {

        requestNewInterstitial();

        }
//Load some GUI elements.
        roundView = findViewById(R.id.roundimage);
        pauseButton = findViewById(R.id.pauseButton);

        pauseButton.setOnClickListener(myhandler1);

//Level events listener.

    LevelAction action = new LevelAction() {
        @Override
        public void onMovesBooster(int op, String string) {

            // Op 0 hides the board while the booster offer is shown, op 1 declines it and resumes,
            // op 2 applies the moves boost and resumes; any other value does nothing.
            switch (op) {

                case 0:

                    hide();

                    break;

                case 1:

                    nobooster();
                    continuegame();

                    break;

                case 2:

                    movesbooster(string);
                    continuegame();

                    break;

                default:
                    break;
            }

        }

        // Tempo booster events are ignored in this level.
        @Override
        public void onTempoBooster(int op, String string) {


        }

        @Override
        public void onMultiBooster(int op, String string) {

            switch (op) {

                case 0:

                    hide();

                    break;

                case 1:

                    nobooster();
                    continuegame();

                    break;

                case 2:

                    multibooster(string);
                    continuegame();

                    break;

                default:
                    break;
            }

        }

        @Override
        public void onMall(int op) {

            // Only op 1 (leaving the mall) is handled, by clearing all booster flags and resuming.
            switch (op) {

                case 1:

                    nobooster();
                    continuegame();

                    break;

                default:
                    break;
            }


        }

    };

    fragment.setOperationCompletedListener(action);

//Interesting events listener.
SendInfo send = new SendInfo() {

    @Override
    public void onPassScore(int op) {
        // Keeps the latest score so FinalOperation can grade the level.
        points = op;
        fragment.loadPoints(String.valueOf(op));
    }

    @Override
    public void onPassMoves(int op) {
        moves = op;
        fragment.loadMoves(String.valueOf(op));

    }

    @Override
    public void onPassRounds(int op) {
        currentRound = op;

    }

    @Override
    public void onPassAll(int op, int b, int c) {
        // Because && binds before ||, this is (moves == 0 && c < 1) || c == 1; for example moves 0
        // and c 0 ends the level, c 1 ends it with any moves left, and moves 5 with c 0 does not.
        if (moves == 0 && c < 1 || c == 1 || c == 1 && moves == 0) {
        mView.stopTouch();
        // Marks the level finished so the back button no longer opens the pause screen.
        finish = 1;
        pauseButton.setEnabled(false);
            // Pause and both booster buttons are disabled so nothing changes the state during the
            // 1.5 second wait before the result screen.
            fragment.boosterButton01.setEnabled(false);
            fragment.boosterButton02.setEnabled(false);

            FinalOperation();
        }

    }

    @Override
    public void onPassMulti(int op) {

        multi = op;
        fragment.loadMulti(String.valueOf(op));

    }

};

        mView.setOperationCompletedListener(send);

setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


        }

    /**
     * Undoes hide(): shows the board and pause button again and marks play as active.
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

    /**
     * The GUI is given the new total before the field is updated; for example 30 moves shows "40"
     * and moves becomes 40.
     */
    public void movesbooster(String buysell) {
        mView.movesBoost();
        fragment.movesBooster("" + (moves + 10));
        fragment.setbooster01(buysell);
        moves = moves + 10;
        fragment.mboost = false;

    }

    /**
     * Adds 5 to the multiplier the same way; for example multi 1 shows "6" and becomes 6.
     */
    public void multibooster(String buysell) {
        mView.multiBoost();
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(buysell);
        multi = multi + 5;
        fragment.mulboost = false;

    }

    /**
     * Clears all three booster flags on the GUI fragment so no booster stays pending.
     */
    public void nobooster() {

        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;

    }

    public void repause() {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);

    }

    /**
     * The board is hidden and the Pause fragment goes on the back stack in victory_container;
     * pauseCount and the GUI pause state are set even when no new fragment was added.
     */
    public void pause() {
        if (pauseCount < 1) {
            mView.setVisibility(View.GONE);
            Pause fragment = new Pause();
            fragment.setArguments(getIntent().getExtras());
            fragment.setLevel(55);
            fragment.sayad(random, mInterstitialAd);
            fragment.adisload(chadload());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.victory_container, fragment);
            fragmentTransaction.addToBackStack("fragA");
            fragmentTransaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);

    }

    /**
     * Changes the running star total by the difference between the new and old stars for this
     * level; for example a total of 40 with old 1 and new 3 becomes 42.
     */
    private void countstars(int current, int newStars) {

        SharedPreferences settings = getSharedPreferences("CountStars", 0);
        String starsCount = settings.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("starscount", "" + (Integer.parseInt(starsCount.toString()) - current + newStars));
        editor.commit();

    }
        //Final level state operations (after winning or losing the current level).
        private void FinalOperation () {
        // The result screen appears 1500 ms after the level ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                // Scores below 70000 lose; from 70000 up the level is won.
                if (points < 70000) {

                    mView.setVisibility(View.GONE);

                    LevelPDerrota derrota = new LevelPDerrota();
                    derrota.setArguments(getIntent().getExtras());
                    derrota.setstage(4);
                    derrota.sayad(random, mInterstitialAd);
                    derrota.adisload(chadload());
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.victory_container, derrota);
                    ft.addToBackStack("fragA");
                    // commitAllowingStateLoss lets the delayed commit go through even if the
                    // activity state has already been saved, where commit() would throw.
                    ft.commitAllowingStateLoss();

                } else {

                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    SharedPreferences settings4 = getSharedPreferences("Stars", 0);
                    String lvlstars = settings4.getString("stars56", getResources().getString(R.string.stars_default));

                    LevelVictory victory = new LevelVictory();
                    victory.setstage(4);
                    victory.sayad(random, mInterstitialAd);
                    victory.adisload(chadload());
                    SharedPreferences.Editor editor = settings4.edit();

                    // Three stars are always written; with 2 old stars countstars adds 1, and with
                    // 3 old stars it adds 0.
                    if (points >= 100000) {

                        editor.putString("stars56", "3");
                        victory.getstars(3);
                        countstars(Integer.parseInt(lvlstars.toString()), 3);

                    } else if (points < 100000 && points >= 90000) {

                        victory.getstars(2);

                        // Two stars are saved and counted only if fewer than 3 were stored, so a
                        // better earlier result is never lowered; old 1 gives +1 to the total.
                        if (Integer.parseInt(lvlstars.toString()) < 3) {

                            countstars(Integer.parseInt(lvlstars.toString()), 2);
                            editor.putString("stars56", "2");

                        }

                    } else if (points < 90000) {

                        victory.getstars(1);

                        // One star is saved only if fewer than 2 were stored; for example old 0
                        // gives +1 and old 2 leaves everything unchanged.
                        if (Integer.parseInt(lvlstars.toString()) < 2) {

                            countstars(Integer.parseInt(lvlstars.toString()), 1);
                            editor.putString("stars56", "1");

                        }

                    }

                    // Committed even when no star value was put, which then writes nothing.
                    editor.commit();

                    SharedPreferences settings5 = getSharedPreferences("Progress", 0);
                    String last = settings5.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor1 = settings5.edit();

                    // Progress only moves forward: a stored value of 60 stays, while 56 becomes
                    // 57.
                    if (Integer.parseInt(last.toString()) < 57) {
                        editor1.putString("lastlevel", "57");
                    }
                    editor1.commit();

                    SharedPreferences settings6 = getSharedPreferences("Score", 0);
                    String currentscore = settings6.getString("level56", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor2 = settings6.edit();

                    // Only a higher score replaces the stored best for this level.
                    if (Integer.parseInt(currentscore.toString()) < points) {
                        editor2.putString("level56", "" + points);
                    }

                    editor2.commit();

                    victory.getscore(points);

                    victory.setArguments(getIntent().getExtras());
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.victory_container, victory);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                    // The banner is shown again only in portrait after a win.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }

                }

            }
        }, 1500);
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Swaps the window background to match the new orientation, using the same drawables as
        // onCreate.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    }

    //The pause button.
    View.OnClickListener myhandler1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            pause();

        }
    };


    //Default app back button.
    @Override
    public void onBackPressed() {
        // Back opens the pause screen only before the level has ended; after that it does nothing.
        if (finish < 1) {
        pause();
        }
    }

    //Forward lifecycle events.
@Override
protected void onPause() {
        super.onPause();
        // Forwards the activity's pause and resume to the surface view so it can stop and restart
        // its own work.
        mView.onPause();
    }

@Override
protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    private void requestNewInterstitial() {


        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.d("Load", "Ad loaded");
                // Set before storing the ad; chadload() reads this flag while sayad receives the
                // reference.
                Insload = true;
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.d("help error", loadAdError.toString());
                Insload = false;
                // After a failure the fragments receive a null ad and a false load flag.
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Returns the current Insload flag so callers see whether an interstitial is ready.
     */
    private boolean chadload() {

        if (Insload) {
            return true;
        } else {
            return false;
        }

    }

}
