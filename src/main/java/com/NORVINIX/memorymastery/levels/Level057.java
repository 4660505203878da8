/*
 * Runs one three-round level of the memory game: it builds a MyGrid, hands it to the
 * MyGLSurfaceView and lays the BasicGUI fragment over it to show points, moves and the multiplier.
 * The GL view reports play through a SendInfo callback, which copies score and moves into fields
 * and the fragment, schedules the next round's slide-in banner, and on game end calls
 * FinalOperation. The fragment reports booster and shop choices back through a LevelAction
 * callback that hides or restores the board. pauseCount is shared state: while it is 1 the board
 * stays hidden and a repeat pause adds no new Pause fragment. At the end a defeat or victory
 * fragment is added, and a win writes stars, unlock progress and best score to SharedPreferences.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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

public class Level057 extends FragmentActivity {

    private BasicGUI fragment;
    private MyGrid mGrid;

    public Button pauseButton;
    private ImageView roundView;
    /**
     * Overwritten on every onPassRounds call with the reported round; FinalOperation treats rs
     * equal to rounds as a win and rs below rounds with no moves as a loss.
     */
    private int rs; // last round reached
    public MyGLSurfaceView mView;
    /**
     * Drives MyGrid.setRounds, stops onPassRounds from scheduling a banner past the last round,
     * and is the value rs must reach to win.
     */
    private final int rounds = 3;
    private int points;
    /**
     * Given to both the view and the fragment at start, then kept in step by onPassMoves and
     * raised by 10 in movesbooster.
     */
    private int moves = 175; // moves left
    private int multi = 1; /// for bonus multiplier;
    /**
     * 0 while the board is playable, 1 while the pause menu or a booster dialog is up; playRound's
     * delayed reveal reads it so the board does not reappear under an overlay.
     */
    public int pauseCount = 0;
    /**
     * Set to 1 once the game has ended, so onBackPressed no longer opens the pause menu over the
     * result screen.
     */
    private int finish = 0;
    /**
     * Ad counter read from the "countads" preferences; passed on through sayad to the pause,
     * defeat and victory fragments, and an interstitial is only requested when it is above 3.
     */
    private int random;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Becomes true only after an interstitial has loaded and false again if a load fails; read
     * through chadload.
     */
    private boolean Insload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        // The grid must be fully configured before placeGrid hands it to the view further down.
        mGrid.setGridSize(5, 8, 20);
        mGrid.setRounds(rounds);
        mGrid.setRoundTwo(3, 4, 6);
        mGrid.setRoundThree(6, 7, 1 + 20);

        // The background follows the current orientation; onConfigurationChanged repeats the same
        // choice for rotations delivered to it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // Both the view and the fragment are given the same starting count so the moves shown
        // match the moves the view counts down.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(3);
        mGrid.setProjection(3);
        adView = (AdView) findViewById(R.id.wadView);

        String Load;
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        SharedPreferences sharedPreferences3 = getSharedPreferences("countads", MODE_PRIVATE);
        Load = sharedPreferences3.getString("adcount", getResources().getString(R.string.adcount_default));
        // Integer.parseInt throws NumberFormatException if the stored string is not a whole
        // number.
        random = Integer.parseInt(Load.toString());
        if (random > 3){
            requestNewInterstitial();
        }

        roundView = (ImageView) findViewById(R.id.roundimage);
        // Shows the round-one banner; the board stays hidden until the banner slides out.
        playRound(1);

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // For both booster callbacks, value 0 means a dialog opened and the board is hidden, 1
        // means it closed with no booster, and 2 means the booster named by word is applied; 1 and
        // 2 both restore the board.
        LevelAction mtr = new LevelAction(){
            @Override
            public void onMovesBooster(int value, String word) {
                if (value == 0){
                    hide();
                }
                if (value == 1){
                    nobooster();
                    continuegame();
                }
                if (value == 2){
                    movesbooster(word);
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int value, String word) {

            }

            @Override
            public void onMultiBooster(int value, String word) {
                if (value == 0){
                    hide();
                }
                if (value == 1){
                    nobooster();
                    continuegame();
                }
                if (value == 2){
                    multibooster(word);
                    continuegame();
                }
            }

            // Only value 1 is handled here, treated as a close with no booster.
            @Override
            public void onMall(int value) {
                if (value == 1){
                    nobooster();
                    continuegame();
                }
            }
        };
        fragment.setOperationCompletedListener(mtr);

        SendInfo sendinfo = new SendInfo() {
            @Override
            public void onPassScore(int amount) {
                points = amount;
                fragment.loadPoints(String.valueOf(amount));
            }
            @Override
            public void onPassMoves(int amount) {
                moves = amount;
                fragment.loadMoves(String.valueOf(amount));
            }

            @Override
            public void onPassRounds(final int round) {
                // Only a round higher than rs and below rounds schedules a banner, so a repeated
                // report does nothing and the last round shows none. Example: rs 0, round 1
                // reported, then playRound(2) runs 1.5 s later and rs becomes 1; round 3 reported
                // gives no banner and rs becomes 3.
                if (round > rs && round < rounds) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            playRound(round + 1);
                        }
                    }, 1500L);
                }
                rs = round;
            }

            @Override
            public void onPassAll(int value, int value2, int value3) {
                // The game ends once value3 reaches rounds, or when moves hit 0 with fewer rounds
                // done.
                if ((moves == 0 && value3 < rounds) || value3 == rounds || (value3 == rounds && moves == 0)){
                    // Touch, pause and both boosters are switched off so nothing can change the
                    // state during the 1.5 s wait inside FinalOperation.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int value) {
                multi = value;
                fragment.loadMulti(String.valueOf(value));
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

    /**
     * Clearing pauseCount lets a later pause open the Pause fragment again and lets a pending
     * round banner reveal the board.
     */
    public void continuegame(){
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }

    /**
     * Setting pauseCount makes a pending playRound reveal leave the board hidden.
     */
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }

    /**
     * The fragment is shown moves + 10 before the field is raised, so both end on the same number;
     * example: 40 moves left shows "50" and moves becomes 50.
     */
    public void movesbooster(String word){
        mView.movesBoost(); // move on the fragment orders
        fragment.movesBooster("" + (moves+10));
        fragment.setbooster01(word);
        moves = moves + 10;
        fragment.mboost = false;
    }
    /**
     * Same pattern as movesbooster with a step of 5; example: multi 1 shows "6" and multi becomes
     * 6.
     */
    public void multibooster(String word){
        mView.multiBoost(); // move on the fragment orders

        fragment.multiBooster("" + (multi+5));
        fragment.setbooster02(word);
        multi = multi + 5;
        fragment.mulboost = false;
    }
    /**
     * Clears all three booster flags on the fragment without changing moves or multi.
     */
    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Hides the board, slides the round banner in from off-screen left over 700 ms, then 2000 ms
     * later slides it out to the right over 600 ms and shows the board unless paused. A round
     * other than 1, 2 or 3 starts no banner and leaves the board hidden.
     */
    public void playRound(int round){
        mView.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        Point windowsize = new Point();
        Point pointrs = getDisplaySize(display);
        int heightrs = pointrs.y;
        int widthrs = pointrs.x;
        Animation animationslide ;
        Animation animationslideout;

        // The slide distance is the larger screen side, so the banner starts fully off-screen;
        // example: a 1080 x 2340 portrait screen slides in from -2340.
        if (heightrs > widthrs){
            animationslide = new TranslateAnimation(-heightrs, 0, 0, 0);
            animationslide.setInterpolator(new LinearInterpolator());
            animationslide.setDuration(700);
            // The slide-in does not keep its end state, so the banner rests at its layout
            // position; the slide-out keeps its end state so the banner stays off-screen
            // afterwards.
            animationslide.setFillAfter(false);

            animationslideout = new TranslateAnimation(0, heightrs, 0 , 0);
            animationslideout.setInterpolator(new LinearInterpolator());
            animationslideout.setDuration(600);
            animationslideout.setFillAfter(true);
        } else {
            animationslide = new TranslateAnimation(-widthrs, 0, 0, 0);
            animationslide.setInterpolator(new LinearInterpolator());
            animationslide.setDuration(700);
            animationslide.setFillAfter(false);

            animationslideout = new TranslateAnimation(0, widthrs, 0 , 0);
            animationslideout.setInterpolator(new LinearInterpolator());
            animationslideout.setDuration(600);
            animationslideout.setFillAfter(true);
        }
        if (round == 1){
            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(animationslide);
            final Animation pos = animationslideout;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    roundView.startAnimation(pos);
                    // A pause or booster dialog opened during the banner keeps the board hidden
                    // here.
                    if (pauseCount < 1){
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
        if (round == 2){
            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(animationslide);
            final Animation pos = animationslideout;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
        if (round == 3){
            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(animationslide);
            final Animation pos = animationslideout;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Counterpart of pause: tells the fragment 0 instead of 1 and hides the banner ad that pause
     * shows.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause(){
        // Only the first call while unpaused adds a Pause fragment, passing on the intent extras,
        // the ad counter and the interstitial; later calls only set pauseCount again and call
        // repause(1).
        if (pauseCount < 1){
            mView.setVisibility(View.GONE);

            Pause pause = new Pause();
            Bundle dbundle = getIntent().getExtras();
            pause.setArguments(dbundle);
            pause.setLevel(56);
            pause.sayad(random, mInterstitialAd);
            pause.adisload(chadload());
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.victory_container, pause);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }


    /**
     * Keeps the running star total in step with this level's best: the level's old stars (quit)
     * are taken off and the new ones (add) put on. Example: total 40, old 2, new 3 gives 41,
     * stored back as a string.
     */
    private void countstars(int quit, int add){
        SharedPreferences sharedPreferences5 = getSharedPreferences("CountStars", MODE_PRIVATE);
        String Load2 = sharedPreferences5.getString("starscount", getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor editor2 = sharedPreferences5.edit();
        int lastCount2 = Integer.parseInt(Load2.toString());
        lastCount2 = ((lastCount2 - quit) + add);
        editor2.putString("starscount", "" + lastCount2);
        editor2.commit();
    }

    /**
     * Waits 1500 ms before showing a result; commitAllowingStateLoss is used because the
     * transaction runs from a delayed callback that can fire after the activity state was saved.
     */
    private void FinalOperation(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Defeat: moves ran out before the last round was reached.
                if(moves == 0 && rs < rounds) {
                    mView.setVisibility(View.GONE);
                    LevelDerrota tryagain = new LevelDerrota();
                    Bundle dbundle = getIntent().getExtras();
                    tryagain.setArguments(dbundle);
                    tryagain.setstage(4);
                    tryagain.sayad(random, mInterstitialAd);
                    tryagain.adisload(chadload());
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(R.id.victory_container, tryagain);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                }
                // Victory: rs reached the last round, whatever moves remain.
                if(rs == rounds || (rs == rounds && (moves == 0))) {
                    Intent intent = new Intent(Level057.this.getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);

                    String Load2;
                    SharedPreferences sharedPreferences2 = getSharedPreferences("Stars", MODE_PRIVATE);
                    Load2 = sharedPreferences2.getString("stars57", getResources().getString(R.string.stars_default));
                    LevelVictory cool = new LevelVictory();
                    cool.setstage(4);
                    cool.sayad(random, mInterstitialAd);
                    cool.adisload(chadload());
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    // Stars: above 450000 points gives 3, 380001 to 450000 gives 2, 380000 or less
                    // gives 1. The saved stars and the total are only changed when the new count
                    // is higher; example: saved 1 and 400000 points calls countstars(1, 2),
                    // raising the total by 1 and saving "2".
                    if (points > 450000) {
                        editor2.putString("stars57", "3");
                        cool.getstars(3);
                        countstars(Integer.parseInt(Load2.toString()), 3);
                    } else if (points <= 450000 && points > 380000){
                        cool.getstars(2);
                        if (Integer.parseInt(Load2.toString()) < 3){
                            countstars(Integer.parseInt(Load2.toString()), 2);
                            editor2.putString("stars57", "2");
                        }
                    } else if (points <= 380000){
                        cool.getstars(1);
                        if (Integer.parseInt(Load2.toString()) < 2){
                            countstars(Integer.parseInt(Load2.toString()), 1);
                            editor2.putString("stars57", "1");
                        }
                    }
                    editor2.commit();

                    ///Level Unlock Register;
                    String Load;
                    SharedPreferences sharedPreferences = getSharedPreferences("Progress", MODE_PRIVATE);
                    Load = sharedPreferences.getString("lastlevel", getResources().getString(R.string.lastlevel_default));

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The unlock mark is only raised, never lowered, so replaying an earlier level
                    // keeps later levels open.
                    if (Integer.parseInt(Load.toString()) < 58){
                        editor.putString("lastlevel", "58");
                    }
                    editor.commit();

                    SharedPreferences sharedPreferences4 = getSharedPreferences("Score", MODE_PRIVATE);
                    String Load3 = sharedPreferences4.getString("level57", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor3 = sharedPreferences4.edit();
                    // The stored score is replaced only by a higher one.
                    if (Integer.parseInt(Load3.toString()) < points) {
                        editor3.putString("level57", "" + points);
                    }
                    editor3.commit();
                    cool.getscore(points);
                    Bundle dbundle = getIntent().getExtras();
                    cool.setArguments(dbundle);
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(R.id.victory_container, cool);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                    // The banner ad is shown under the victory screen only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500L);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Before the game ends, back opens the pause menu; after it ends, back does nothing
        // because the superclass is not called.
        if (finish < 1) {
            pause();
        }
    }

    // Calls the GLSurfaceView onPause method (pauses the rendering thread).
    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();

    }

    // Calls the GLSurfaceView onResume (resumes the rendering thread).

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    private void requestNewInterstitial() {
        // Loading is asynchronous, so mInterstitialAd and Insload are only set when the callback
        // fires; a fragment built before that gets a null ad and a false load flag.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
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
     * Reports whether the last interstitial load succeeded, for passing to the pause, defeat and
     * victory fragments.
     */
    private boolean chadload(){
        if (Insload){
            return true;
        } else {
            return false;
        }
    }
}
