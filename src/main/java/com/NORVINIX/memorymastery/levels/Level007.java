/*
 * Runs one two-round puzzle level: a GL surface view plays the grid while a BasicGUI fragment
 * shows score, moves, multiplier and booster buttons. The view reports progress through a SendInfo
 * callback, which copies score, moves and multiplier into fields and onto the fragment, starts the
 * next round banner and ends the game. The fragment reports booster and shop choices back through
 * a LevelAction listener. pauseCount is the shared gate that keeps the grid hidden while an
 * overlay is open. At the end a delayed step shows a defeat or victory overlay and saves stars,
 * unlock progress and best score to SharedPreferences.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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

public class Level007 extends FragmentActivity {

    public MyGLSurfaceView mView;
    private BasicGUI fragment;
    /**
     * points holds the latest score from the view, rs the last round number reported, and random a
     * count read from the "countads" preferences that gates interstitial loading and is passed to
     * every overlay.
     */
    private int points, rs, random;
    /**
     * Mirrors the view's remaining moves; starts at 30 to match the budget given to the view and
     * the fragment in onCreate.
     */
    private int moves = 30;
    private MyGrid mGrid;
    /**
     * Used both as the grid's first size argument and as the upper bound for starting a new round
     * banner in onPassRounds.
     */
    private final int rounds = 2;
    public Button pauseButton;
    private int multi = 1;
    private InterstitialAd mInterstitialAd;
    /**
     * 0 means the grid may be shown, 1 means an overlay or booster dialog is open; playRound's
     * delayed reveal and pause() both check it.
     */
    public int pauseCount = 0;
    /**
     * Set to 1 once the game has ended so the back button stops opening the pause overlay.
     */
    private int finish = 0;
    /**
     * Written only by the interstitial load callbacks and read through chadload().
     */
    private boolean Insload = false;
    private AdView adView;
    private ImageView roundView;


    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);

        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        // The grid is fully configured here before placeGrid hands it to the view below.
        mGrid.setGridSize(rounds, 6, 6);
        mGrid.setRounds(2);
        mGrid.setRoundTwo(4, 3, 6);

        // Picks the background for the current orientation; onConfigurationChanged repeats the
        // same choice after a rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view, the fragment and the moves field must all start from the same budget of 30.
        mView.trasnferMoves(30);
        fragment.startMoves(30);
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = (AdView)findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences firstpref = getSharedPreferences("countads", MODE_PRIVATE);
        String tout = firstpref.getString("adcount", getResources().getString(R.string.adcount_default));
        // Integer.parseInt throws NumberFormatException if the stored string is not a whole
        // number.
        random = Integer.parseInt(tout.toString());

        // With a count of 3 or less no interstitial is requested, so mInterstitialAd stays null
        // when passed to the overlays.
        if(random > 3) {
        requestNewInterstitial();
        }

        roundView = (ImageView) findViewById(R.id.roundimage);
        playRound(1);

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
        // For both booster callbacks, state 0 hides the grid while the choice is made, 1 clears
        // all booster flags and resumes, and 2 applies that booster and resumes.
        LevelAction level = new LevelAction() {

            @Override
            public void onMultiBooster(int state, String pname) {
                if (state == 0){
                    hide();
                }else if (state == 1){
                    nobooster();
                    continuegame();
                } else if (state == 2){
                    multibooster(pname);
                    continuegame();
                }
            }

            public void onMovesBooster(int state, String pname) {
                if (state == 0){
                    hide();
                }else if (state == 1){
                    nobooster();
                    continuegame();
                } else if (state == 2){
                    movesbooster(pname);
                    continuegame();
                }
            }

            public void onTempoBooster(int state, String pname){

            }

            // Only state 1 is handled; any other value leaves visibility and flags unchanged.
            @Override
            public void onMall(int state) {
                if (state == 1){
                    nobooster();
                    continuegame();
                }
            }
        };

        fragment.setOperationCompletedListener(level);

        SendInfo callback = new SendInfo() {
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
            public void onPassRounds(int rou){

                // A banner is queued only when the round number grows and is still below rounds.
                // Example: rs 0, rou 1 gives playRound(2) after 1.5 s, while rou 2 fails rou < 2
                // and shows nothing. rs is updated in every case.
                if((rou > rs) &&(rou < rounds)) {

                    final int round = rou;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            playRound(round + 1);
                        }
                    }, 1500);
                }
                rs = rou;
            }

            @Override
            public void onPassAll(int points, int bonus, int rounds) {

                // && binds tighter than ||, so the game ends when moves reach 0 with fewer than 2
                // rounds done, or as soon as the reported rounds equal 2. The parameter rounds
                // hides the field of the same name.
                if((moves == 0)&&(rounds < 2)||(rounds == 2)||(rounds == 2)&&(moves == 0)){

                    // Touch and all buttons are disabled first so no input or booster can change
                    // the score while the result is pending.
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

        mView.setOperationCompletedListener(callback);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Clearing pauseCount lets a pending playRound reveal show the grid again.
     */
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

    /**
     * Adds 10 moves to the view, the fragment text and the field. Example: 12 moves left gives
     * "22" on screen and moves = 22. It then clears the fragment's moves-booster flag.
     */
    public void movesbooster(String name){
        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(name);
        moves =moves+10;
        fragment.mboost = false;

    }

    /**
     * Same pattern for the multiplier, which grows by 5, so a multiplier of 1 becomes 6.
     */
    public void multibooster(String name){
        mView.multiBoost();
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(name);
        multi = multi + 5;
        fragment.mulboost = false;

    }


    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    /**
     * Uses Display.getSize and falls back to the older width and height getters when that method
     * is missing at runtime.
     */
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
     * Slides the round banner in from the left over 700 ms. After 2 s it slides out to the right
     * over 600 ms, and fillAfter keeps it off-screen. Only then is the grid shown again, and only
     * if no pause is open.
     */
    public void playRound(int ronda){

        mView.setVisibility(View.GONE);
        Display  display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        point = getDisplaySize(display);
        int pantb = point.y;
        int panta = point.x;

        Animation up;
        Animation down;

        // The longer screen side is used as the travel distance. Example: portrait 1080x1920 gives
        // pantb 1920 > panta 1080, so the banner starts 1920 px to the left.
        if(pantb > panta) {

            up = new TranslateAnimation(-pantb, 0,0,0);
            up.setInterpolator(new LinearInterpolator());
            up.setDuration(700);
            up.setFillAfter(false);

            down = new TranslateAnimation(0,pantb,0,0);
            down.setInterpolator(new LinearInterpolator());
            down.setDuration(600);
            down.setFillAfter(true);

        }else{

            up = new TranslateAnimation(-panta, 0,0,0);
            up.setInterpolator(new LinearInterpolator());
            up.setDuration(700);
            up.setFillAfter(false);

            down = new TranslateAnimation(0,panta,0,0);
            down.setInterpolator(new LinearInterpolator());
            down.setDuration(600);
            down.setFillAfter(true);

        }

        // A final copy is needed so the delayed Runnable can use the exit animation.
        final Animation pos = down;

        // Rounds 1 to 3 differ only in the banner image. Any other value leaves the grid hidden,
        // because nothing in this method shows it again.
        if(ronda == 1){

            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(up);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    roundView.startAnimation(pos);
                    if(pauseCount < 1){
                        mView.setVisibility(View.VISIBLE);
                    }

                }
            }, 2000);
        }

        if(ronda == 2){

            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(up);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    roundView.startAnimation(pos);
                    if(pauseCount < 1){
                        mView.setVisibility(View.VISIBLE);
                    }

                }
            }, 2000);
        }

        if(ronda == 3){

            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(up);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    roundView.startAnimation(pos);
                    if(pauseCount < 1){
                        mView.setVisibility(View.VISIBLE);
                    }

                }
            }, 2000);
        }


    }

    /**
     * Tells the fragment the pause has ended and hides the banner ad that pause() showed.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);


    }
    /**
     * The overlay is added only if none is open, so repeated presses do not stack fragments.
     * pauseCount and the fragment's pause state are set every time.
     */
    public void pause(){


        FragmentManager manager;
        FragmentTransaction tr;
        if(pauseCount < 1) {
            mView.setVisibility(View.GONE);
            Pause pause = new Pause();
            // The overlay gets this activity's intent extras, the ad count and the interstitial,
            // which may be null, plus whether it has finished loading.
            pause.setArguments(getIntent().getExtras());
            pause.setLevel(6);
            pause.sayad(random, mInterstitialAd);
            pause.adisload(chadload());
            manager = getSupportFragmentManager();
            tr = manager.beginTransaction();
            tr.add(R.id.victory_container, pause);
            tr.addToBackStack("fragA");
            tr.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Updates the running star total by swapping this level's old stars for the new ones. Example:
     * total 10, old 1, new 3 gives 12.
     */
    private void countstars(int stars, int sr){
        SharedPreferences firstpref = getSharedPreferences("CountStars", MODE_PRIVATE);
        String tout = firstpref.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = firstpref.edit();
        editor.putString("starscount", ""+((Integer.parseInt(tout.toString())-stars)+sr));
        editor.commit();

    }


    /**
     * Waits 1.5 s after the game ends. Below 40000 points it shows the defeat overlay; otherwise
     * it shows victory and saves results.
     */
    private void FinalOperation(){

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(points < 40000) {
                    mView.setVisibility(View.GONE);
                    LevelPDerrota pderrota = new LevelPDerrota();
                    pderrota.setArguments(getIntent().getExtras());
                    pderrota.setstage(1);
                    pderrota.sayad(random, mInterstitialAd);
                    pderrota.adisload(chadload());
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction tr = manager.beginTransaction();
                    tr.add(R.id.victory_container, pderrota);
                    tr.addToBackStack("fragA");
                    // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                    // would throw if the delayed runnable fires after the activity state was
                    // saved.
                    tr.commitAllowingStateLoss();
                }else {

                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);
                    SharedPreferences firstpref = getSharedPreferences("Stars", MODE_PRIVATE);
                    String tout = firstpref.getString("stars7", getResources().getString(R.string.stars_default));
                    LevelVictory victory = new LevelVictory();
                    victory.setstage(1);
                    victory.sayad(random, mInterstitialAd);
                    victory.adisload(chadload());
                    SharedPreferences.Editor editor = firstpref.edit();
                    // Above 60000 the stored stars are always set to 3. From 50000 to 60000 they
                    // become 2 only if fewer than 3 were stored, and from 40000 to 49999 they
                    // become 1 only if fewer than 2 were stored. Example: 3 stored and 55000
                    // points shows 2 stars but keeps 3 and the total.
                    if (points > 60000) {
                        editor.putString("stars7", "3");
                        victory.getstars(3);
                        // When 3 stars were already stored, countstars(3, 3) leaves the total
                        // unchanged.
                        Level007.this.countstars(Integer.parseInt(tout.toString()), 3);
                    } else if (points <= 60000 && points >= 50000) {
                        victory.getstars(2);
                        if (Integer.parseInt(tout.toString()) < 3) {
                            Level007.this.countstars(Integer.parseInt(tout.toString()), 2);
                            editor.putString("stars7", "2");
                        }
                    } else if (points < 50000) {
                        victory.getstars(1);
                        if (Integer.parseInt(tout.toString()) < 2) {
                            Level007.this.countstars(Integer.parseInt(tout.toString()), 1);
                            editor.putString("stars7", "1");
                        }
                    }
                    editor.commit();
                    firstpref = getSharedPreferences("Progress", MODE_PRIVATE);
                    tout = firstpref.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    editor = firstpref.edit();
                    // Unlock progress only ever rises: "lastlevel" becomes 8 when lower and is
                    // otherwise left alone.
                    if (Integer.parseInt(tout.toString()) < 8) {
                        editor.putString("lastlevel", "8");
                    }
                    editor.commit();

                    firstpref = getSharedPreferences("Score", MODE_PRIVATE);
                    tout = firstpref.getString("level7", getResources().getString(R.string.score_default));
                    editor = firstpref.edit();
                    // The stored best score for this level is replaced only by a strictly higher
                    // one.
                    if (Integer.parseInt(tout.toString()) < points) {
                        editor.putString("level7", "" + points);
                    }
                    editor.commit();
                    victory.getscore(points);
                    victory.setArguments(getIntent().getExtras());
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction tr = manager.beginTransaction();
                    tr.add(R.id.victory_container, victory);
                    tr.addToBackStack("fragA");
                    tr.commitAllowingStateLoss();

                    // The banner ad is shown only in portrait; in landscape its visibility is left
                    // as it was.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

                    }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
                        adView.setVisibility(View.VISIBLE);
                    }



                }
            }
        }, 1500);

    }

    @Override
    public void onConfigurationChanged(Configuration newconfig){
        super.onConfigurationChanged(newconfig);

        if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }else if (newconfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    }


    @Override
    public void onBackPressed() {

        // Back opens the pause overlay only before the game ends. super is never called, so back
        // never closes the activity directly.
        if(finish < 1) {
            pause();
        }

    }

    @Override
    protected void onPause() {
        // The GL view must follow the activity's pause and resume so its rendering stops and
        // restarts with it.
        super.onPause();
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();

    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {

        public void onClick(View v){

            Level007.this.pause();
        }

    };

    /**
     * Android creates activities through a public no-argument constructor.
     */
    public Level007(){

    }

    /**
     * Loading is asynchronous. Success stores the ad and sets Insload; failure clears both, so a
     * pause opened before loading ends reports it as not loaded.
     */
    private void requestNewInterstitial() {
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
     * Reports whether the interstitial has finished loading, as recorded by the load callbacks.
     */
    private boolean chadload(){
        if(Insload){
            return true;
        }
        return false;
    }


}
