/*
 * Runs one memory-grid level as an activity: it builds a 6 by 7 grid for a single round with 95
 * starting moves, hands it to the OpenGL view, and mirrors moves, score and multiplier into the
 * top GUI fragment through the SendInfo callbacks the view fires. The GUI fragment reports booster
 * choices back through LevelAction, which hides or resumes the play view and adds moves or
 * multiplier. Once the view reports the end condition, input is locked and, after a 1.5 second
 * delay, either a defeat fragment or a victory fragment is stacked over the view. Victory saves
 * stars, unlocked progress and best score to SharedPreferences. An interstitial ad is requested
 * only when the stored ad counter exceeds 3, and its loaded state is passed to every overlay
 * fragment.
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

public class Level035 extends FragmentActivity{

    private ImageView roundView;
    private BasicGUI fragment;      //fragment that holds the top menu of the GUI
    private MyGrid mGrid;
    /**
     * Ad counter read from the "countads" preferences in onCreate; it decides whether an
     * interstitial is requested and is handed to each overlay fragment.
     */
    private int random;
    private int rs;                    //rounds
    private final int rounds = 1;
    /**
     * Latest score from onPassScore; FinalOperation compares it against the defeat and star
     * thresholds.
     */
    private int points;
    /**
     * Starting move budget. It is later overwritten by onPassMoves and raised by 10 per moves
     * booster, and onPassAll checks it for zero.
     */
    private int moves = 95;
    /**
     * Current score multiplier, kept in step with the view through onPassMulti and raised by 5 per
     * multiplier booster.
     */
    private int multi = 1;
    public Button pauseButton;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    public MyGLSurfaceView mView;    //opengl renderer
    //pause condition
    public int pauseCount = 0;
    /**
     * Set to 1 once the level has ended, so the back button no longer opens the pause menu.
     */
    private int finish = 0;
    /**
     * True only after the interstitial callback reports a successful load; chadload() exposes it
     * to the fragments.
     */
    private boolean Insload = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //in Android it is essential to declare the layout,and only after the connection of
        //the objects try to change or initialize something
        setContentView(R.layout.gl_layout);
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        //construction of the Opengl othographic grid
        mGrid = new MyGrid();
        // The grid and the view are configured here, before the view gets the grid through
        // placeGrid below.
        mGrid.setGridSize(6, 7, 21);
        mGrid.setRounds(rounds);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        // Draws the GL surface above the window so the orientation-dependent window background
        // shows behind it.
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The same move count goes to both the renderer and the GUI, so the counter and the game
        // logic start equal.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(3);
        mGrid.setProjection(3);

        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences countps = getSharedPreferences("countads", 0);
        // The counter is stored as a string; a non-numeric value would make parseInt throw and
        // abort onCreate.
        int point = Integer.parseInt(countps.getString("adcount",
                getResources().getString(R.string.adcount_default)).toString());
        random = point;

        // With a counter of 3 or less no interstitial is loaded, and mInterstitialAd stays null.
        if(random>3)
            requestNewInterstitial();

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // Booster callbacks use interactive as a code: 0 hides the board while the booster dialog
        // is open, 1 clears every booster flag and resumes, and 2 applies the named booster and
        // resumes. Any other value does nothing.
        LevelAction levelAction = new LevelAction() {

            @Override
            public void onTempoBooster(int interactive, String name) { }

            @Override
            public void onMovesBooster(int interactive, String name) {
                if(interactive == 0) hide();
                else if(interactive == 1) {
                    nobooster();
                    continuegame();
                }
                else if(interactive == 2) {
                    movesbooster(name);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int interactive, String name) {
                if(interactive == 0) hide();
                else if(interactive == 1) {
                    nobooster();
                    continuegame();
                }
                else if(interactive == 2) {
                    multibooster(name);
                    continuegame();
                }
            }

            @Override
            public void onMall(int interactive) {
                // Only code 1 is handled for the shop, which resumes play with all booster flags
                // cleared.
                if(interactive == 1) {
                    nobooster();
                    continuegame();
                }
            }

        };
        fragment.setOperationCompletedListener(levelAction);

        SendInfo sendInfo = new SendInfo() {

            @Override
            public void onPassMoves(int Moves) {
                // Stored so that onPassAll and movesbooster work from the value the view last
                // reported.
                moves = Moves;
                fragment.loadMoves(String.valueOf(Moves));
            }

            @Override
            public void onPassRounds(int Rounds) {
                rs = Rounds;
            }

            @Override
            public void onPassScore(int Score) {
                points = Score;
                fragment.loadPoints(String.valueOf(Score));
            }

            @Override
            public void onPassAll(int Moves, int Rounds, int Points) {
                // The level ends when Points equals 1, or when the moves field (not the Moves
                // argument) is 0 and Points is below 1. Pause and both booster buttons are then
                // disabled so nothing reopens the board during the delayed end screen.
                if((moves == 0 && Points < 1) || Points == 1 || (Points == 1 && moves == 0)){
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int Multi) {
                multi = Multi;
                fragment.loadMulti(String.valueOf(Multi));
            }
        };
        mView.setOperationCompletedListener(sendInfo);

        // Lets the sensor rotate the screen; onConfigurationChanged then swaps the background to
        // match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void continuegame() {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        // Resets the pause flag so the pause button and back key work again.
        pauseCount = 0;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        // Marks the board as paused, so pause() will not stack a Pause fragment on top of the
        // booster dialog.
        pauseCount = 1;
    }

    public void movesbooster(String name) {
        mView.movesBoost();
        // The label is computed from the old value before the field is updated; for example, 40
        // moves shows "50" and moves becomes 50.
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(name);
        moves = moves+10;
        fragment.mboost = false;
    }

    public void multibooster(String name) {
        mView.multiBoost();
        // Same pattern as movesbooster: a multiplier of 1 is shown as "6" and the field becomes 6.
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(name);
        multi = multi+5;
        fragment.mulboost = false;
    }

    public void nobooster() {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // Once finish is set, back presses are ignored rather than pausing or leaving the finished
        // level.
        if(finish < 1)
            pause();
    }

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

    public void repause() {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause() {
        // The fragment is only added on the first pause. Setting pauseCount and calling
        // fragment.repause(1) below happen every time, so repeated taps never stack Pause
        // fragments.
        if(pauseCount<1) {
            mView.setVisibility(View.GONE);
            Pause p = new Pause();
            p.setArguments(getIntent().getExtras());
            p.setLevel(34);
            p.sayad(random, mInterstitialAd);
            p.adisload(chadload());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, p);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Pause button handler; it shares the same guarded pause() path as the back key.
     */
    View.OnClickListener myhandler1  = new View.OnClickListener() {
        public void onClick(View v) {pause();}
    } ;


    /**
     * Updates the global star total by the change for this level: a stored total of 40 with old 1
     * and new 3 becomes 40 - 1 + 3 = 42. Passing the same old and new value leaves the total
     * unchanged.
     */
    private void countstars(int old_stars,int new_stars) {
        SharedPreferences counterstars = getSharedPreferences("CountStars",0);
        String points = counterstars.getString("starscount",
                getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = counterstars.edit();
        int stars = Integer.parseInt(points.toString())-old_stars+new_stars;
        editor.putString("starscount",""+stars);
        editor.commit();
    }

    private void FinalOperation() {
        //timer that waits for the last animation to finish before pushing on the menu
        //at the delay menu the player choose RESTART or BACK TO LEVEL SELECTION
        Handler handler = new Handler();
        // Runs 1500 ms later on the main thread. State-loss commits are used below because the
        // activity may already have saved its state by then.
        handler.postDelayed(new Runnable() {
            public void run() {

                // Below 58000 is a defeat, and no stars, progress or score are saved.
                if(points<58000) {
                    mView.setVisibility(View.GONE);
                    LevelPDerrota success = new LevelPDerrota();
                    success.setArguments(getIntent().getExtras());
                    success.setstage(3);
                    success.sayad(random,mInterstitialAd);
                    success.adisload(chadload());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, success);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();

                }
                else {
                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    SharedPreferences accessScore;
                    accessScore = getSharedPreferences("Stars", 0);
                    String score = accessScore.getString("stars" + 35, getResources().getString(R.string.stars_default));
                    LevelVictory lvlv = new LevelVictory();
                    lvlv.setstage(3);
                    lvlv.sayad(random,mInterstitialAd);
                    lvlv.adisload(chadload());

                    SharedPreferences.Editor editor1 = accessScore.edit();
                    // A score of 78000 or more always stores 3 stars. Lower scores reach the 2 and
                    // 1 star branches.
                    if (points >= 78000) {
                        editor1.putString("stars" + 35, "" + 3);
                        lvlv.getstars(3);
                        countstars(Integer.parseInt(score.toString()), 3);
                    } else if (points < 78000 && points >= 70000) {
                        lvlv.getstars(2);
                        if (Integer.parseInt(score.toString()) < 3) {
                            countstars(Integer.parseInt(score.toString()), 2);
                            editor1.putString("stars" + 35, "" + 2);
                        }
                    } else if (points < 70000) {
                        lvlv.getstars(1);
                        if (Integer.parseInt(score.toString()) < 2) {
                            countstars(Integer.parseInt(score.toString()), 1);
                            editor1.putString("stars" + 35, "" + 1);
                        }
                    }
                    editor1.commit();


                    SharedPreferences progress;
                    progress = getSharedPreferences("Progress", 0);
                    String lastLevel = progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default) );
                    SharedPreferences.Editor editor = progress.edit();
                    // Unlocks the next level only if progress is behind it, so replaying an
                    // earlier level never lowers lastlevel.
                    if (Integer.parseInt(lastLevel.toString()) < 36)
                        editor.putString("lastlevel", "" + (36));
                    editor.commit();

                    SharedPreferences scores;
                    scores = getSharedPreferences("Score", 0);
                    String pointss = scores.getString("level" + 35, getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor2 = scores.edit();
                    // Keeps the best score: a lower or equal result leaves the stored value
                    // untouched.
                    if (Integer.parseInt(pointss.toString()) < points)
                        editor2.putString("level" + 35, "" + points);
                    editor2.commit();

                    lvlv.getscore(points);
                    lvlv.setArguments(getIntent().getExtras());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, lvlv);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                    // The banner is only shown again in portrait orientation at the victory
                    // screen.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);
    }
    //---------------------------------------------------------------------------------------
    private void requestNewInterstitial() {
        // Loading is asynchronous; fragments created before the callback see Insload as false and
        // mInterstitialAd as null.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        // Both the flag and the ad reference are set together, so a true Insload
                        // always comes with a non-null ad.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("help error",loadAdError.toString());
                        Insload = false;
                        // On failure the reference is cleared, and fragments receive null together
                        // with false.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Returns the current load flag; it is read each time an overlay fragment is built, so later
     * overlays can see a load that finished after onCreate.
     */
    private boolean chadload() {
        if (Insload)
            return true;
        return false;
    }

}
