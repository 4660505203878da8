/*
 * Runs one level of a tile puzzle. It builds a grid with one round and gives it to the GL surface
 * view with a budget of 65 moves, then copies the moves, score and multiplier the view reports
 * into the BasicGUI fragment. The view's SendInfo callbacks update the activity's fields and
 * decide when play ends. The fragment's LevelAction callbacks apply booster choices and hide or
 * restore the board. Pausing, losing and winning each add an overlay fragment to the same
 * container, passing the interstitial ad and its load state, and a win also writes stars, unlock
 * progress and best score to shared preferences.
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
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level029 extends FragmentActivity {

    /**
     * Stays null until the interstitial load succeeds and is reset to null on failure, so overlays
     * may receive null.
     */
    private InterstitialAd mInterstitialAd;
    public MyGLSurfaceView mView;
    public Button pauseButton;
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v){
            pause();
        }
    };

    private BasicGUI fragment;

    /**
     * points, moves and multi hold the latest values reported by the view, and boosters add to
     * moves and multi. moves starts at 65 and seeds both the view and the fragment. random holds
     * the ad counter parsed from preferences.
     */
    private int points, moves = 65, random;
    private final int rounds = 1;
    private int roundsCompleted, multi = 1;
    /**
     * 0 means the board is active and 1 means it is hidden or paused. pause() only adds an overlay
     * while this is 0, so repeated presses don't stack overlays.
     */
    public int pauseCount = 0;
    /**
     * Becomes 1 once the end condition fires, after which the back button does nothing.
     */
    private int finish=0;
    private boolean Insload = false;
    private ImageView roundView;
    private AdView adView;
    private MyGrid mGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_layout);

        // The fragment must be found here because later steps call into it, such as startMoves and
        // the listener registration.
        fragment = (BasicGUI) getSupportFragmentManager()
                .findFragmentById(R.id.GUI_fragment);

        mGrid = new MyGrid();
        mGrid.setGridSize(6, 6, 18);
        mGrid.setRounds(rounds);

        // Any other orientation value keeps the window's default background.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = (AdView)findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The counter is stored as a string, so a non-numeric value makes parseInt throw. An
        // interstitial is requested only when the counter exceeds 3: "4" loads one and "3" does
        // not, which leaves mInterstitialAd null and chadload() false.
        SharedPreferences adPrefs = this.getSharedPreferences("countads", 0);
        String adinter = adPrefs.getString("adcount",this.getResources().getString(R.string.adcount_default)).toString();
        random = Integer.parseInt(adinter);
        if (random > 3){
            requestNewInterstitial();
        }

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // In both booster callbacks, 0 hides the board and pause button, 1 clears every booster
        // flag and resumes, and 2 applies that booster and then resumes. Any other value does
        // nothing.
        LevelAction lvlbooster = new LevelAction() {
            @Override
            public void onMovesBooster(int boostMove, String boosterused) {
                if (boostMove == 0) {
                    hide();
                } else if (boostMove == 1) {
                    nobooster();
                    continuegame();
                } else if (boostMove == 2) {
                    movesbooster(boosterused);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int boostMove, String boosterused) {
                if (boostMove == 0) {
                    hide();
                } else if (boostMove == 1) {
                    nobooster();
                    continuegame();
                } else if (boostMove == 2) {
                    multibooster(boosterused);
                    continuegame();
                }
            }

            @Override
            public void onMall(int allrecolect) {
                if (allrecolect ==1) {
                    nobooster();
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int tempoused, String boosterused) {

            }
        };

        fragment.setOperationCompletedListener(lvlbooster);

        SendInfo lvlData = new SendInfo() {
            @Override
            public void onPassMoves(int remMoves) {
                moves = remMoves;
                fragment.loadMoves(String.valueOf(remMoves));
            }

            @Override
            public void onPassScore(int pontos) {
                points = pontos;
                fragment.loadPoints(String.valueOf(pontos));
            }

            @Override
            public void onPassRounds(int round) {
                roundsCompleted = round;
            }

            @Override
            public void onPassAll(int rounds, int score, int fim) {
                // Fires when the stored moves are 0 and fim is below 1, or whenever fim is 1.
                // moves comes from onPassMoves, so if onPassAll arrives before the 0 is reported,
                // the check sees the previous count.
                if ((moves == 0 && fim < 1) || fim == 1 || (fim == 1 && moves == 0)) {
                    // Input is blocked and the buttons are disabled before FinalOperation, because
                    // its result only appears 1500 ms later.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int multis) {
                multi = multis;
                fragment.loadMulti(String.valueOf(multis));
            }
        };

        mView.setOperationCompletedListener(lvlData);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Undoes hide() and resets pauseCount, so the pause button and back key work again.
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

    public void movesbooster(String boostused) {
        // The fragment is given moves + 10 before the field is raised. For example, 3 remaining
        // moves show 13, and the field then becomes 13.
        mView.movesBoost();
        fragment.movesBooster(moves + 10 + "");
        fragment.setbooster01(boostused);
        moves = moves + 10;
        fragment.mboost = false;
    }

    public void multibooster(String boostused) {
        // Same pattern with 5: a multiplier of 1 shows and becomes 6.
        mView.multiBoost();
        fragment.multiBooster(multi + 5 + "");
        fragment.setbooster02(boostused);
        multi = multi + 5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three booster flags on the fragment.
     */
    public void nobooster() {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    public void repause() {
        // Passes 0 to the fragment and hides the banner. pause() passes 1 and shows the banner.
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause() {
        // pauseCount and repause(1) are set even when no overlay is added, so a second call while
        // paused only repeats that signal.
        if (pauseCount < 1) {
            mView.setVisibility(View.GONE);
            Pause pausar = new Pause();
            pausar.setArguments(getIntent().getExtras());
            // Hands the overlay the ad counter, the interstitial (possibly null) and whether it
            // has loaded.
            pausar.setLevel(28);
            pausar.sayad(random, mInterstitialAd);
            pausar.adisload(chadload());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, pausar);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Adjusts the running star total by the difference between the level's old and new rating. For
     * example, a total of 40 with a stored rating of 1 and a new rating of 3 becomes 42.
     */
    private void countstars(int original, int nova) {
        SharedPreferences prefs = getSharedPreferences("CountStars", 0);
        String res = prefs.getString("starscount", this.getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = prefs.edit();
        // Both the total and the stored rating are strings, so a non-numeric value makes parseInt
        // throw.
        editor.putString("starscount", "" + (Integer.parseInt(res.toString()) - original + nova));
        editor.commit();
    }

    /**
     * Ends the level after a 1500 ms delay. Scores below 55000 lose, scores above 80000 earn three
     * stars, scores above 60000 earn two, and other winning scores earn one. A win also saves stars,
     * unlock progress and best score.
     */
    private void FinalOperation() {
        Handler handler02 = new Handler();
        final Intent lsel = new Intent(this.getApplicationContext(), LvlSelection.class);
        lsel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final int bottom75 = 55000;
        final int gold75 = 80000;
        final int silv75 = 60000;
        handler02.postDelayed(new Runnable(){
            public void run(){
                if (points < bottom75) {
                    mView.setVisibility(View.GONE);
                    LevelPDerrota fdrop = new LevelPDerrota();
                    fdrop.setArguments(getIntent().getExtras());
                    fdrop.setstage(2);
                    fdrop.sayad(random, mInterstitialAd);
                    fdrop.adisload(chadload());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, fdrop);
                    transaction.addToBackStack("fragA");
                    // commitAllowingStateLoss is used because the delayed runnable may run after
                    // the activity state is saved, where commit() would throw
                    // IllegalStateException.
                    transaction.commitAllowingStateLoss();
                } else {
                    mView.setVisibility(View.GONE);
                    SharedPreferences prefs = getSharedPreferences("Stars", 0);
                    String res = prefs.getString("stars29",getResources().getString(R.string.stars_default));
                    LevelVictory levic = new LevelVictory();
                    levic.setstage(2);
                    levic.sayad(random, mInterstitialAd);
                    levic.adisload(chadload());
                    SharedPreferences.Editor editor = prefs.edit();
                    // The comparisons are strict: exactly 80000 earns two stars, exactly 60000
                    // earns one, and exactly 55000 still wins with one.
                    if (points > gold75) {
                        editor.putString("stars29", "3");
                        levic.getstars(3);
                        countstars(Integer.parseInt(res.toString()), 3);
                    } else if (points > silv75) {
                        levic.getstars(2);
                        // A two- or one-star result is written only when it raises the stored
                        // rating, so a weaker replay leaves the saved stars and the total
                        // unchanged.
                        if (Integer.parseInt(res.toString()) < 3) {
                            countstars(Integer.parseInt(res.toString()), 2);
                            editor.putString("stars29", "2");
                        }
                    } else {
                        levic.getstars(1);
                        if (Integer.parseInt(res.toString()) < 2) {
                            countstars(Integer.parseInt(res.toString()), 1);
                            editor.putString("stars29", "1");
                        }
                    }
                    editor.commit();
                    prefs = getSharedPreferences("Progress", 0);
                    String res02 = prefs.getString("lastlevel",getResources().getString(R.string.lastlevel_default));
                    editor = prefs.edit();
                    // Unlocks the next level by raising lastlevel to 30. The value is never
                    // lowered.
                    if (Integer.parseInt(res02.toString()) < 30) {
                        editor.putString("lastlevel", "30");
                    }
                    editor.commit();
                    prefs = getSharedPreferences("Score", 0);
                    String res03 = prefs.getString("level29",getResources().getString(R.string.score_default));
                    editor = prefs.edit();
                    // The best score is replaced only by a strictly higher one.
                    if (Integer.parseInt(res03.toString()) < points) {
                        editor.putString("level29", "" + points);
                    }
                    editor.commit();
                    levic.getscore(points);
                    levic.setArguments(getIntent().getExtras());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, levic);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                    // The banner is shown after a win only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        },1500);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the same background choice as onCreate when the orientation changes.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    public void onBackPressed() {
        // Before the level ends, back acts as pause. After it ends, the press is swallowed because
        // super is never called, so the activity stays open.
        if(finish < 1) {
            pause();
        }
    }

    protected void onPause ()

    {
        super.onPause();
        // Forwards the activity's pause to the GL view.
        mView.onPause();
    }

    protected void onResume ()

    {
        super.onResume();
        // Forwards the activity's resume to the GL view.
        mView.onResume();
    }

    private void requestNewInterstitial() {
        // Loading is asynchronous, so any overlay created before a callback arrives gets a null ad
        // and a false load flag. A failure also clears any ad stored earlier.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("help error", loadAdError.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });
    }

    private boolean chadload () {
        // Reports the flag set by the load callbacks: true only after a successful load.
        if (Insload == true) {
            return true;
        } else {
            return false;
        }
    }

}
