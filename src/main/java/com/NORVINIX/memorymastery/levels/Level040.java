/*
 * Runs one level of the memory game as an activity. It builds an 8 by 7 grid for a single round
 * and hands it to the GL view, which reports score, moves, rounds and multiplier back through a
 * SendInfo listener; that listener stores them in fields here and mirrors them into the BasicGUI
 * fragment. Booster choices come in from the GUI fragment through a LevelAction listener, which
 * hides or restores the board and adds moves or multiplier. When the view reports the end, input
 * is disabled and FinalOperation shows a defeat or victory fragment after a delay, updating stored
 * stars, progress and best score in SharedPreferences. Banner and interstitial ads are loaded in
 * onCreate and handed to the pause and result fragments.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level040 extends FragmentActivity {

    /**
     * GL view that draws the grid and calls back into updateGUI whenever score, moves, rounds or
     * multiplier change.
     */
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    private BasicGUI fragment;
    /**
     * Holds the last score the view reported; FinalOperation uses it for stars and best score.
     */
    private int points;
    /**
     * moves and multi start from the constructor values and are overwritten by view callbacks and
     * boosters; rs is the last round count the view reported, which FinalOperation uses to pick
     * defeat or victory.
     */
    private int moves, multi, rs;
    private final int rounds = 1;
    /**
     * 0 while the board is playable and 1 while the pause fragment or a booster dialog hides it;
     * pause() only adds a new Pause fragment when this is 0.
     */
    public int pauseCount = 0;
    /**
     * Set to 1 once the level has ended, so onBackPressed no longer opens the pause screen.
     */
    private int finish = 0;
    private AdView adView;
    private ImageView roundView;
    private InterstitialAd mInterstitialAd;
    /**
     * Ad counter read from preferences; the interstitial is only requested when it is above 3, and
     * the value is also passed to each pause and result fragment.
     */
    private int random;
    /**
     * True only after the interstitial load callback has succeeded; reset to false on a failed
     * load.
     */
    private boolean Insload = false;
    public Button pauseButton;


    /**
     * Starting budget of 150 moves and a multiplier of 1, which onCreate passes to both the view
     * and the GUI fragment.
     */
    public Level040() {

        moves = 150;
        multi = 1;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_layout);

        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(
                R.id.GUI_fragment);
        mGrid = new MyGrid();



        mGrid.setGridSize(8, 7, 28);

        mGrid.setRounds(rounds);

        // Picks the background for the current orientation; onConfigurationChanged repeats the
        // same choice after rotation, and other orientation values keep the window's existing
        // background.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = findViewById(R.id.glview);

        mView.setZOrderOnTop(true);
        // The grid must be placed on the view before the move budget and projection are set, and
        // the same projection value goes to both the view and the grid.
        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(3);
        mGrid.setProjection(3);

        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Reads the stored ad counter as a string; parseInt throws if the stored value or the
        // resource default is not an integer.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "countads", Context.MODE_PRIVATE);
        String ads = sharedPreferences.getString("adcount",
                getResources().getString(R.string.adcount_default));
        random = Integer.parseInt((ads).toString());
        if (random > 3)
            requestNewInterstitial();

        pauseButton = findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // Choice 0 means a booster dialog opened, so the board is hidden; 1 closes it with no
        // booster; 2 applies the booster using tmp as its label. The tempo callback does nothing,
        // and the mall callback only handles choice 1.
        LevelAction operation1 = new LevelAction() {
            @Override
            public void onMovesBooster(int choice, String tmp) {

                if (choice == 0) {
                    hide();
                } else if (choice == 1) {
                    nobooster();
                    continuegame();
                } else if (choice == 2) {
                    movesbooster(tmp);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int choice, String tmp) {
                if (choice == 0) {
                    hide();
                } else if (choice == 1) {
                    nobooster();
                    continuegame();
                } else if (choice == 2) {
                    multibooster(tmp);
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int choice, String tmp) {
            }

            @Override
            public void onMall(int choice) {
                if (choice == 1) {
                    nobooster();
                    continuegame();
                }
            }
        };
        fragment.setOperationCompletedListener(operation1);
        // Receives game state from the view; each value is kept in a field so the booster methods
        // and FinalOperation can read it later.
        SendInfo updateGUI = new SendInfo() {

            @Override
            public void onPassScore(int score) {
                points = score;
                fragment.loadPoints(String.valueOf(score));

            }

            @Override
            public void onPassMoves(int move) {
                moves = move;

                fragment.loadMoves(String.valueOf(move));
            }

            @Override
            public void onPassRounds(int round) {
                rs = round;

            }

            @Override
            public void onPassAll(int p, int m, int r) {

                // Ends the level when r is 1, or when the moves field (set by onPassMoves, not the
                // m argument) is 0 and r is below 1. For example r=0 with 0 moves left leads to
                // defeat, r=1 leads to victory whatever the moves, and r=0 with moves left does
                // nothing.
                if ((moves == 0) && (r < 1) || (r == 1) || ((r == 1) && (moves == 0))) {

                    // Touch, pause and both booster buttons are disabled before the delayed
                    // result, so no move or booster can change the state while it is pending.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int mu) {
                multi = mu;
                fragment.loadMulti(String.valueOf(mu));

            }
        };
        mView.setOperationCompletedListener(updateGUI);

        // Lets the sensor rotate the screen; onConfigurationChanged then swaps the background.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Resetting pauseCount to 0 lets pause() open the pause fragment again.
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
     * The GUI is given moves+10 computed from the field before the field is updated, so both end
     * up equal; for example 37 moves shows 47 and the field becomes 47. Clearing mboost marks the
     * moves booster as used on the GUI side.
     */
    public void movesbooster(String word) {
        mView.movesBoost();
        fragment.movesBooster("" + (moves + 10));
        fragment.setbooster01(word);
        moves = moves + 10;
        fragment.mboost = false;

    }

    /**
     * Same pattern as movesbooster with +5 on the multiplier: 1 becomes 6 on both the GUI and the
     * field.
     */
    public void multibooster(String word) {
        mView.multiBoost();
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(word);
        multi = multi + 5;
        fragment.mulboost = false;

    }

    /**
     * Clears all three booster flags on the GUI fragment when a dialog is closed without a
     * booster.
     */
    public void nobooster() {

        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    /**
     * Counterpart of pause(): passes 0 to the GUI's repause and hides the banner, whereas pause()
     * passes 1 and shows it.
     */
    public void repause(){

        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the Pause fragment only when the board is not already paused; a repeated call while
     * paused just keeps pauseCount at 1 and repeats repause(1).
     */
    public void pause() {

        if (pauseCount < 1) {
            mView.setVisibility(View.GONE);

            Pause newFragment = new Pause();
            // send data to the fragment by bundle
            newFragment.setArguments(getIntent().getExtras());
            newFragment.setLevel(39);
            newFragment.sayad(random, mInterstitialAd);
            // tell the fragment whether the interstitial has loaded
            newFragment.adisload(chadload());
            // intialize transition
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            // Add this fragment to the container view
            // and add the transaction to the back stack
            transaction.add(R.id.victory_container, newFragment);
            transaction.addToBackStack("fragA");

            // Commit the transaction
            transaction.commit();
            // The banner is shown only while the pause screen is up.
            adView.setVisibility(View.VISIBLE);

        }

        pauseCount = 1;
        fragment.repause(1);

    }

    /**
     * Adjusts the running star total by the difference between the old and new stars for this
     * level: total 20, old 1, new 3 gives 22.
     */
    private void countstars(int os , int ns) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "CountStars", Context.MODE_PRIVATE);
        String score = sharedPreferences.getString("starscount",
                getResources().getString(R.string.starscount_default));

        Editor editor = sharedPreferences.edit();

        int n = Integer.parseInt((score).toString());
        n = n - os;
        n = n + ns;
        editor.putString("starscount", "" + n);
        editor.commit();


    }

    private void FinalOperation() {
        // Waits 1500 ms before showing the result, on a Handler tied to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Defeat path; commitAllowingStateLoss lets the transaction go through even if the
                // delayed run comes after the activity's state was saved.
                if ((moves == 0) && (rs < 1)) {
                    mView.setVisibility(View.GONE);
                    LevelDerrota newFragment = new LevelDerrota();
                    // send information by arguments
                    newFragment.setArguments(getIntent().getExtras());
                    newFragment.setstage(3);
                    newFragment.sayad(random, mInterstitialAd);
                    newFragment.adisload(chadload());
                    // intialize transition
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();

                    // Add this fragment to the container view
                    // and add the transaction to the back stack
                    transaction.add(R.id.victory_container, newFragment);
                    transaction.addToBackStack("fragA");

                    // Commit the transaction
                    transaction.commitAllowingStateLoss();

                }

                // Victory path, taken when the view reported one completed round.
                if (rs == 1 || (rs == 1) && (moves == 0)) {
                    Intent i = new Intent(getApplicationContext(),
                            LvlSelection.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);

                    SharedPreferences sharedPreferences = getSharedPreferences(
                            "Stars", Context.MODE_PRIVATE);
                    String score = sharedPreferences.getString("stars40",
                            getResources().getString(R.string.stars_default));
                    LevelVictory newFragment = new LevelVictory();
                    newFragment.setstage(3);

                    newFragment.sayad(random, mInterstitialAd);
                    newFragment.adisload(chadload());
                    Editor editor = sharedPreferences.edit();
                    // More than 150000 points gives 3 stars, always stored. 100001 to 150000 gives
                    // 2, stored only if the saved value is below 3. 100000 or less gives 1, stored
                    // only if the saved value is below 2. For example, with 3 stars saved and
                    // 120000 points the fragment shows 2 stars, but the saved value and the total
                    // stay unchanged.
                    if (points > 150000) {
                        editor.putString("stars40", "3");
                        newFragment.getstars(3);
                        countstars(Integer.parseInt((score).toString()), 3);
                    } else if (points <= 150000 && points > 100000) {
                        newFragment.getstars(2);
                        if (Integer.parseInt((score).toString()) < 3) {
                            countstars(Integer.parseInt((score).toString()), 2);
                            editor.putString("stars40", "2");
                        }
                    } else if (points <= 100000) {
                        newFragment.getstars(1);
                        if (Integer.parseInt((score).toString()) < 2) {
                            countstars(Integer.parseInt((score).toString()), 1);
                            editor.putString("stars40", "1");
                        }
                    }
                    editor.commit();

                    SharedPreferences sharedPreferences1 = getSharedPreferences("Progress",
                            Context.MODE_PRIVATE);

                    String level = sharedPreferences1.getString("lastlevel",
                            getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();

                    {
                        // Raises the unlocked level to 41 only when the saved value is lower, so
                        // replaying an earlier level never lowers progress.
                        int previousLevel = 41;
                        if (Integer.parseInt((level).toString()) < previousLevel)
                            editor1.putString("lastlevel", "41");
                    }
                    editor1.commit();

                    SharedPreferences sharedPreferences2 = getSharedPreferences(
                            "Score", Context.MODE_PRIVATE);

                    String score1 = sharedPreferences2.getString("level40",
                            getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor2 = sharedPreferences2
                            .edit();

                    // The best score is replaced only when this run beats it; equal or lower
                    // scores leave it as it was.
                    int t, s = Integer.parseInt((score1).toString());
                    if (s < points) {
                        t = points;
                        editor2.putString("level40", "" + t);
                    }

                    editor2.commit();

                    newFragment.getscore(points);

                    // send data to the fragment
                    newFragment.setArguments(getIntent().getExtras());

                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();

                    // Add this fragment to the container view
                    // and add the transaction to the back stack
                    transaction.add(R.id.victory_container, newFragment);
                    transaction.addToBackStack("fragA");

                    // Commit the transaction
                    transaction.commitAllowingStateLoss();

                    // The banner is shown over the victory screen only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }

                }

            }

        }, 1500);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getWindow().setBackgroundDrawableResource(R.drawable.back);

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    }

    @Override
    public void onBackPressed() {
        // Back press opens the pause screen only while the level is running; after the end it is
        // ignored.
        if (finish < 1) {
            pause();
        }
    }

    /**
     * Forwards the lifecycle to the GL view so it can pause its rendering along with the activity.
     */
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

    /**
     * Lets the GL view resume its rendering along with the activity.
     */
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }


    View.OnClickListener myhandler1 = new View.OnClickListener() {

        public void onClick(View v) {
            pause();
        }
    };

    /**
     * The load is asynchronous, so any pause or result fragment created before the callback fires
     * gets a null ad and a false loaded flag.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(Level040.this, "ca-app-pub-0000000000000000/0000000000", adRequest,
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
     * Reports whether the interstitial has loaded, for the pause and result fragments.
     */
    private boolean chadload() {
        if (Insload)
            return true;
        return false;
    }


}
