/*
 * Runs one level of a memory grid game as an activity. It builds a one-round CenterGrid, hands it
 * to a CenterSurfaceView, and mirrors the moves, score and multiplier that the surface reports
 * through SendInfo into the BasicGUI fragment. Booster and shop choices come back from the
 * fragment through LevelAction and change the moves or multiplier. When the surface reports the
 * end, a delayed task shows a defeat or victory fragment, and a victory also saves stars, progress
 * and best score to SharedPreferences. A banner ad always loads; an interstitial loads only when a
 * stored counter is above 3.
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
import com.NORVINIX.memorymastery.utils.CenterGrid;
import com.NORVINIX.memorymastery.utils.CenterSurfaceView;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level043 extends FragmentActivity {

    /**
     * Latest round count from onPassRounds; FinalOperation reads it to choose victory (1) or
     * defeat (below 1 with no moves left).
     */
    private int rs;
    /**
     * Given to the grid through setRounds, so finishing one round ends the level.
     */
    private final int rounds = 1;
    public Button pauseButton;
    // the GridObject
    private CenterGrid mGrid;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private int random;
    // the GL view
    public CenterSurfaceView mView;
    private ImageView roundView;
    private BasicGUI fragment;
    /**
     * Starts at 55, is overwritten by every onPassMoves call and rises by 10 with each moves
     * booster.
     */
    private int moves = 55;
    private int points;
    /**
     * Starts at 1 and rises by 5 with each multiplier booster.
     */
    private int multi = 1;
    /**
     * 0 while playing and 1 while paused or hidden; pause() only adds a Pause fragment while this
     * is below 1, so repeated requests don't stack fragments.
     */
    public int pauseCount = 0;
    /**
     * Set to 1 when the level ends, after which onBackPressed does nothing.
     */
    private int finish = 0;
    /**
     * True only after an interstitial load succeeds; read through chadload.
     */
    private boolean Insload = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.center_layout);

        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        mGrid = new CenterGrid();
        mGrid.setGridSize(5, 3, 14);
        mGrid.setRounds(rounds);

        // Orientation 2 is landscape and 1 is portrait in Configuration; any other value leaves
        // the window background unchanged.
        if (getResources().getConfiguration().orientation == 2) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == 1) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        // Get the GL surface ============>
        mView = findViewById(R.id.glview);
        // the canvas will be transparent
        mView.setZOrderOnTop(true);
        // manage our grid
        mView.placeGrid(mGrid);
        // transfer moves
        mView.trasnferMoves(moves);
        // The surface and the GUI get the same starting count, so the displayed moves start in
        // step with the game.
        fragment.startMoves(moves);
        // The surface and the grid get the same projection value so they agree on it.
        mView.setProjection(2);
        mGrid.setProjection(2);

        // load the banner ad
        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The counter is stored as a string and parsed, so a non-numeric value makes parseInt
        // throw. Example: "4" gives 4 > 3 and requests an interstitial, while "3" does not. The
        // value is also passed to the pause, defeat and victory fragments through sayad.
        SharedPreferences countads = getSharedPreferences("countads", 0);
        String adcount = countads.getString("adcount", getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(adcount.toString());
        if (random > 3) {
            requestNewInterstitial();
        }


        // the views we have
        roundView = findViewById(R.id.roundimage);

        pauseButton = findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // For both boosters, buy 0 hides the board and pause button, 1 clears the booster flags
        // and resumes, and 2 applies the booster with the given string and resumes; other codes
        // are ignored.
        LevelAction onmvboost = new LevelAction() {
            @Override
            public void onMovesBooster(int buy, String str) {
                if (buy == 0) {
                    hide();

                } else if (buy == 1) {
                    nobooster();
                    continuegame();

                } else if (buy == 2) {
                    movesbooster(str);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int buy, String str) {
                if (buy == 0) {
                    hide();

                } else if (buy == 1) {
                    nobooster();
                    continuegame();

                } else if (buy == 2) {
                    multibooster(str);
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int buy, String str) {

            }

            @Override
            public void onMall(int btn) {
                if (btn == 1) {
                    nobooster();
                    continuegame();
                }
            }

        };
        fragment.setOperationCompletedListener(onmvboost);

        // Each callback stores the reported value in this activity and pushes its string form to
        // the GUI fragment.
        SendInfo sendmoves = new SendInfo() {
            @Override
            public void onPassRounds(int rounds) {
                rs = rounds;
            }

            @Override
            public void onPassMoves(int moves) {
                Level043.this.moves = moves;
                fragment.loadMoves(moves + "");
            }

            @Override
            public void onPassScore(int points) {
                Level043.this.points = points;
                fragment.loadPoints(points + "");
            }

            @Override
            public void onPassMulti(int multi) {
                Level043.this.multi = multi;
                fragment.loadMulti(multi + "");
            }

            @Override
            public void onPassAll(int points, int tempo, int rounds) {
                // This tests the rounds argument, while FinalOperation later tests rs. Example:
                // moves 0 and rounds 0 end the level; input stops, the pause and both booster
                // buttons are disabled, and the end screen is scheduled.
                if ((Level043.this.moves == 0 && rounds < 1) || (rounds == 1) || (rounds == 1 && Level043.this.moves == 0)) {
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }
        };
        mView.setOperationCompletedListener(sendmoves);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Undoes hide(); resetting pauseCount to 0 lets pause() add a fragment again.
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
     * The GUI is shown moves + 10 before the field is raised, so both end on the same value; for
     * example, 12 moves show "22" and the field becomes 22.
     */
    public void movesbooster(String repl) {
        mView.movesBoost();
        fragment.movesBooster("" + (moves + 10));
        fragment.setbooster01(repl);
        moves += 10;
        fragment.mboost = false;
    }

    /**
     * Works like movesbooster; for example, a multiplier of 1 is shown as "6" and stored as 6.
     */
    public void multibooster(String repl) {
        mView.multiBoost();
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(repl);
        multi += 5;
        fragment.mulboost = false;

    }

    public void nobooster() {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    //second pause
    public void repause() {
        // Tells the GUI fragment to leave its paused state and hides the banner shown by pause().
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }


    /**
     * Adds a Pause fragment over victory_container with a back-stack entry and passes it the
     * intent extras, the ad counter, the interstitial and its load flag. Whether or not a fragment
     * is added, pauseCount becomes 1 and the GUI is told it is paused.
     */
    public void pause() {
        if (pauseCount < 1) {
            mView.setVisibility(View.GONE);

            Pause create = new Pause();
            create.setArguments(getIntent().getExtras());
            create.setLevel(42);
            create.sayad(random, mInterstitialAd);
            create.adisload(chadload());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.victory_container, create);
            fragmentTransaction.addToBackStack("fragA");
            fragmentTransaction.commit();

            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            pause();
        }
    };


    /**
     * Waits 1500 ms before showing the end screen. The two branches are separate ifs: rs 1 gives
     * victory, and moves 0 with rs 0 gives defeat.
     */
    private void FinalOperation() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (moves == 0 && rs < 1) {
                    mView.setVisibility(View.GONE);

                    LevelDerrota create = new LevelDerrota();
                    create.setArguments(getIntent().getExtras());
                    create.setstage(3);
                    create.sayad(random, mInterstitialAd);
                    create.adisload(chadload());
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, create);
                    fragmentTransaction.addToBackStack("fragA");
                    // The delayed task can run after the activity state is saved, when a plain
                    // commit would throw.
                    fragmentTransaction.commitAllowingStateLoss();
                }

                if (rs == 1 || (rs == 1 && moves == 0)) {
                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    // The best star count for this level is stored under "stars43". Points of
                    // 80000 or more earn 3 stars, 60000 to 79999 earn 2, and less earns 1. The
                    // stored value is replaced only when the new count is higher, and countstars
                    // then adjusts the overall total by the difference. Example: stored "1" and
                    // 65000 points give 2 stars, the total rises by 1 and "2" is stored.
                    SharedPreferences stars = Level043.this.getSharedPreferences("Stars", 0);
                    String star = stars.getString("stars43", getResources().getString(R.string.stars_default));
                    LevelVictory create = new LevelVictory();
                    create.setstage(3);
                    create.sayad(random, mInterstitialAd);
                    create.adisload(chadload());
                    SharedPreferences.Editor countstars = stars.edit();
                    if (points >= 80000) {
                        // This branch always writes "3" and calls countstars; if 3 was already
                        // stored, the total changes by 0.
                        countstars.putString("stars43", "3");
                        create.getstars(3);

                        countstars(Integer.parseInt(star.toString()), 3);

                    } else if (points < 80000 && points >= 60000) {
                        create.getstars(2);
                        if (Integer.parseInt(star.toString()) < 3) {
                            countstars(Integer.parseInt(star.toString()), 2);
                            countstars.putString("stars43", "2");
                        }

                    } else if (points < 60000) {
                        create.getstars(1);
                        if (Integer.parseInt(star.toString()) < 2) {
                            countstars(Integer.parseInt(star.toString()), 1);
                            countstars.putString("stars43", "1");
                        }
                    }
                    countstars.commit();
                    SharedPreferences pp = Level043.this.getSharedPreferences("Progress", 0);
                    String lastlevel = pp.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor = pp.edit();
                    // Progress only moves forward: lastlevel is raised to 44 only when it is
                    // lower, so a replay never lowers it.
                    if (Integer.parseInt(lastlevel.toString()) < 44) {

                        editor.putString("lastlevel", "44");
                    }
                    editor.commit();
                    SharedPreferences sharedPreferences = Level043.this.getSharedPreferences("Score", 0);
                    String maxscore = sharedPreferences.getString("level43", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor1 = sharedPreferences.edit();
                    // The best score is replaced only when the new one is strictly greater.
                    if (Integer.parseInt(maxscore.toString()) < points)
                        editor1.putString("level43", points + "");
                    editor1.commit();
                    create.getscore(points);
                    create.setArguments(getIntent().getExtras());
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, create);
                    fragmentTransaction.addToBackStack("fragA");
                    fragmentTransaction.commitAllowingStateLoss();
                    // The banner is shown again only in portrait.
                    if (getResources().getConfiguration().orientation == 1) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);
    }

    /**
     * Applies the difference update - last to the overall star total. Example: a total of 50, last
     * 1 and update 3 give 52.
     */
    private void countstars(int last, int update) {
        SharedPreferences first = getSharedPreferences("CountStars", 0);
        SharedPreferences.Editor adin = first.edit();
        String count = first.getString("starscount", getResources().getString(R.string.starscount_default));
        int number = Integer.parseInt(count.toString());
        number = number - last + update;
        adin.putString("starscount", "" + number);
        adin.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps the landscape and portrait backgrounds when the orientation change reaches this
        // activity.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == 1) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    /**
     * Back opens the pause screen during play; super is never called, so back never closes this
     * activity directly.
     */
    @Override
    public void onBackPressed() {
        if (finish < 1) {
            pause();
        }
    }


    @Override
    protected void onPause() {
        // The GL surface is paused and resumed together with the activity.
        super.onPause();
        // let the surface know
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // let the surface know
        mView.onResume();
    }

    /**
     * Loading is asynchronous, so until it finishes a pause or end screen gets a null ad and false
     * from chadload. Success stores the ad and sets Insload, and failure clears both.
     */
    private void requestNewInterstitial() {

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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

    /**
     * Reports whether the interstitial has loaded, for the fragments that may show it.
     */
    private boolean chadload() {
        if (Insload) return true;
        else return false;
    }
}
