/*
 * Runs one timed level of a memory-grid game on a GL surface view. onCreate builds a one-round
 * grid, starts a 90-second countdown and connects two listeners: the GUI fragment reports booster
 * choices, and the view reports score, multiplier and completion. The countdown lives in one
 * field. The pause, booster and resume paths cancel it and start a new one from the time left,
 * which is kept in lasttime. pauseCount decides whether a pause overlay is added, and finish
 * decides whether back and onPause still pause. The level ends by timeout (defeat) or completion
 * (FinalOperation), and each adds a result fragment to victory_container; completion also stores
 * stars, progress and best score in SharedPreferences.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.NORVINIX.memorymastery.ui.LevelVictory;
import com.NORVINIX.memorymastery.ui.TempoDerrota;
import com.NORVINIX.memorymastery.ui.TempoGUI;
import com.NORVINIX.memorymastery.ui.TempoPause;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level014 extends FragmentActivity {
    private MyGrid mGrid;
    private int rs;
    /**
     * Multiplier as reported by the view; multibooster also raises it by 5 here, so a value of 2
     * becomes 7.
     */
    private int multi = 1;
    private TempoGUI fragment;
    private int points;
    public Button pauseButton;
    private ImageView roundView;
    /**
     * Set to 1 by defeat or completion. While it stays 0, onBackPressed and onPause open the pause
     * overlay.
     */
    private int finish = 0;
    /**
     * 0 while play runs and 1 while paused or hidden. pause and pauseTimer cancel the countdown
     * only while it is 0, and continuegame puts it back to 0.
     */
    public int pauseCount = 0;
    private final int rounds = 1;
    private int moves = 25;
    private CountDownTimer countdown;
    /**
     * Milliseconds left at the last tick. CountDownTimer cannot be resumed, so resumetimer and
     * tempobooster start a new timer from this value.
     */
    private long lasttime;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Parsed from the "adcount" preference. An interstitial is requested only when it exceeds 3,
     * and the value is passed to every overlay fragment.
     */
    private int random;
    /**
     * Becomes true only when an interstitial has finished loading; overlays read it through
     * chadload.
     */
    private boolean Insload = false;
    public MyGLSurfaceView mView;

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tempogl_layout);


        // The GUI fragment comes from the layout and must exist here, because the clock, points,
        // multiplier and booster buttons are all driven through it.
        fragment = (TempoGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        mGrid = new MyGrid();
        mGrid.setGridSize(8, 3, 12);
        mGrid.setRounds(1);


        // Background follows the current orientation; for any other orientation value it is left
        // unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        mView = findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        mView.trasnferMoves(5);
        // The GUI clock gets the same 90000 ms as the countdown below, so it shows the full time
        // before the first tick.
        fragment.startTime(90000);
        mView.setProjection(3);
        mGrid.setProjection(3);
        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        SharedPreferences sharedPreferences1 = getSharedPreferences("countads", Context.MODE_PRIVATE);
        String adcount;
        // parseInt throws NumberFormatException if the stored string is not a whole number.
        adcount = sharedPreferences1.getString("adcount", getResources().getString(R.string.adcount_default)).toString();
        random = Integer.parseInt(adcount);
        if (random > 3) {
            requestNewInterstitial();
        }
        roundView = findViewById(R.id.roundimage);
        pauseButton = findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
        // Ticks once a second and stores the time left in lasttime, so a pause at about 42000 ms
        // lets resumetimer restart from about 42000. When it finishes, the clock shows zero and
        // the level is lost.
        countdown = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                fragment.loadTime(millisUntilFinished);
                lasttime = millisUntilFinished;

            }

            public void onFinish() {
                fragment.loadTime(0);
                defeat();

            }
        }.start();
        // Booster codes: 0 hides the game and stops the clock, 1 clears the boosters and resumes,
        // and 2 applies the booster and resumes. The multi path restarts the clock with
        // resumetimer, while tempobooster starts its own longer timer. onMall handles only code 1,
        // and onMovesBooster does nothing.
        LevelAction listener = new LevelAction() {
            @Override
            public void onMultiBooster(int boolean1, String boolean2) {
                if (boolean1 == 0) {
                    hide();
                } else if (boolean1 == 1) {
                    nobooster();
                    continuegame();
                } else if (boolean1 == 2) {
                    multibooster(boolean2);
                    continuegame();
                    resumetimer();
                }
            }

            @Override
            public void onTempoBooster(int boolean1, String boolean2) {
                if (boolean1 == 0) {
                    hide();
                } else if (boolean1 == 1) {
                    nobooster();
                    continuegame();
                } else if (boolean1 == 2) {
                    tempobooster(boolean2);
                    continuegame();
                }
            }

            @Override
            public void onMall(int boolean1) {
                if (boolean1 == 1) {
                    nobooster();
                    continuegame();
                }
            }

            @Override
            public void onMovesBooster(int boolean1, String boolean2) {
            }

        };
        fragment.setOperationCompletedListener(listener);
        // Score and multiplier from the view are copied into fields and shown in the GUI; reported
        // moves are ignored.
        SendInfo toinfo = new SendInfo() {
            public void onPassScore(int score) {
                points = score;
                fragment.loadPoints(String.valueOf(score));
            }

            public void onPassRounds(int rounds) {
                rs = rounds;
            }

            public void onPassMoves(int moves) {
            }

            public void onPassMulti(int multi) {
                Level014.this.multi = multi;
                fragment.loadMulti(String.valueOf(multi));
            }

            // A level value of 1 means completion. Input, clock, pause and both booster buttons
            // are shut down before FinalOperation, so nothing can change the score while the
            // result is prepared.
            public void onPassAll(int score, int rounds, int level) {
                //check if last round
                if (level == Integer.valueOf(1)) {
                    mView.stopTouch();
                    countdown.cancel();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }

            }

        };
        mView.setOperationCompletedListener(toinfo);
        // Sensor rotation is allowed; onConfigurationChanged swaps the background to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Shows the game and clears pauseCount but does not restart the clock; the caller does that
     * through nobooster, resumetimer or tempobooster.
     */
    public void continuegame() {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }

    /**
     * pauseTimer runs before pauseCount becomes 1, because it cancels the countdown only while
     * pauseCount is still 0.
     */
    public void hide() {

        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseTimer();
        pauseCount = 1;
    }

    /**
     * Starts a timer 15000 ms longer than the time left, so 20000 ms becomes 35000 ms. It does not
     * cancel the current timer itself; hide does that through pauseTimer.
     */
    public void tempobooster(String boostString) {
        fragment.loadTime(lasttime + 15000);
        countdown = new CountDownTimer(lasttime + 15000, 1000) {
            public void onTick(long millisUntilFinished) {
                fragment.loadTime(millisUntilFinished);
                lasttime = millisUntilFinished;

            }

            public void onFinish() {
                fragment.loadTime(0);
                defeat();

            }
        }.start();
        fragment.setbooster01(boostString);
        fragment.mboost = false;
    }

    /**
     * The GUI shows multi + 5 before the field is raised, so both hold the same new value.
     */
    public void multibooster(String boostString) {
        mView.multiBoost();
        fragment.multiBooster("" + (multi + 5));
        fragment.setbooster02(boostString);
        multi += 5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three booster flags on the fragment and restarts the countdown from lasttime.
     */
    public void nobooster() {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
        resumetimer();
    }

    /**
     * Turns off the GUI pause state and hides the banner ad.
     */
    public void repause() {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * The overlay is added and the clock cancelled only when not already paused. pauseCount and
     * fragment.repause(1) are set on every call, so repeated calls stack nothing.
     */
    public void pause() {
        if (pauseCount < 1) {
            countdown.cancel();
            mView.setVisibility(View.GONE);
            TempoPause pause = new TempoPause();
            pause.setArguments(getIntent().getExtras());
            pause.setLevel(13);
            pause.sayad(random, mInterstitialAd);
            pause.adisload(chadload());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.victory_container, pause);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Cancels only during play; when already paused there is no running timer left to stop.
     */
    public void pauseTimer() {
        if (pauseCount < 1)
            countdown.cancel();
    }

    /**
     * Replaces the countdown field with a new timer for the remaining lasttime; it ends in defeat
     * just like the first one.
     */
    public void resumetimer() {
        countdown = new CountDownTimer(lasttime, 1000) {
            public void onTick(long millisUntilFinished) {
                fragment.loadTime(millisUntilFinished);
                lasttime = millisUntilFinished;

            }

            public void onFinish() {
                fragment.loadTime(0);
                defeat();
            }
        }.start();
    }

    /**
     * Locks the level the same way completion does, then adds the defeat overlay with the ad state
     * and puts it on the back stack.
     */
    private void defeat() {
        mView.stopTouch();
        finish = 1;
        pauseButton.setEnabled(false);
        fragment.boosterButton01.setEnabled(false);
        fragment.boosterButton02.setEnabled(false);
        mView.setVisibility(View.GONE);
        TempoDerrota derrota = new TempoDerrota();
        derrota.setArguments(getIntent().getExtras());
        derrota.setstage(1);
        derrota.sayad(random, mInterstitialAd);
        derrota.adisload(chadload());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.victory_container, derrota);
        transaction.addToBackStack("fragA");
        transaction.commit();
    }

    /**
     * Replaces a level's old stars with its new ones in the overall total, so a total of 20 with
     * before 1 and after 3 becomes 22.
     */
    private void countstars(int before, int after) {
        SharedPreferences sharedPreferences1 = getSharedPreferences("CountStars", Context.MODE_PRIVATE);
        String starscount = sharedPreferences1.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = sharedPreferences1.edit();
        int newcount = Integer.parseInt(starscount.toString()) - before + after;
        editor.putString("starscount", "" + newcount);
        editor.commit();
    }

    /**
     * Waits 1500 ms before scoring and showing the victory overlay. commitAllowingStateLoss lets
     * the transaction go through even if state was saved during the delay.
     */
    private void FinalOperation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mView.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = getSharedPreferences("Stars", Context.MODE_PRIVATE);
                String starscount = sharedPreferences.getString("stars14", getResources().getString(R.string.stars_default));
                LevelVictory victory = new LevelVictory();
                victory.setstage(1);
                victory.sayad(random, mInterstitialAd);
                victory.adisload(chadload());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // 50000 or more always writes 3, and countstars(3, 3) leaves the total unchanged.
                // 35000 to 49999 writes 2 only if fewer than 3 are stored. Below 35000 writes 1
                // only if fewer than 2 are stored. For example, 40000 points with 1 stored raises
                // the total by 1 and stores 2.
                if (points >= 50000) {
                    editor.putString("stars14", "3");
                    victory.getstars(3);
                    countstars(Integer.parseInt(starscount.toString()), 3);
                } else if (points < 50000 && points >= 35000) {
                    victory.getstars(2);
                    if (Integer.parseInt(starscount.toString()) < 3) {
                        countstars(Integer.parseInt(starscount.toString()), 2);
                        editor.putString("stars14", "2");
                    }
                } else if (points < 35000) {
                    victory.getstars(1);
                    if (Integer.parseInt(starscount.toString()) < 2) {
                        countstars(Integer.parseInt(starscount.toString()), 1);
                        editor.putString("stars14", "1");
                    }
                }


                editor.commit();
                SharedPreferences progressPreferences = getSharedPreferences("Progress", Context.MODE_PRIVATE);
                String lastlevel = progressPreferences.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                SharedPreferences.Editor editor2 = progressPreferences.edit();
                int lvl = Integer.parseInt(lastlevel.toString());

                // Unlocks the next level only if progress is still lower, so later progress is
                // never lowered.
                if (lvl < 15) {
                    editor2.putString("lastlevel", "15");
                }
                editor2.commit();
                SharedPreferences sharedPreferences1 = getSharedPreferences("Score", Context.MODE_PRIVATE);
                String level14 = sharedPreferences1.getString("level14", getResources().getString(R.string.score_default));
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                // Best score is replaced only by a strictly higher one; a tie keeps the stored
                // value.
                if (Integer.parseInt(level14.toString()) < points) {
                    editor1.putString("level14", "" + points);

                }
                editor1.commit();
                victory.getscore(points);
                victory.setArguments(getIntent().getExtras());
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.victory_container, victory);
                transaction.addToBackStack("fragA");
                transaction.commitAllowingStateLoss();
                // The banner is shown again only in portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        }, 1500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called. During play, back opens the pause overlay; after the level ends it
        // does nothing.
        if (finish < 1) {
            pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the app mid-level opens the pause overlay first, so the clock is cancelled
        // before the GL view pauses.
        if (finish < 1) {
            pause();
        }
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    /**
     * On success the ad and the loaded flag are stored; on failure both are cleared, so overlays
     * receive null.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest1 = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest1, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.d("Load", "Ad loaded");
                Insload = true;
                mInterstitialAd = ad;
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
     * Reports whether an interstitial is ready, for the overlays' adisload.
     */
    private boolean chadload() {
        if (Insload) {
            return true;
        } else {
            return false;
        }
    }
}
