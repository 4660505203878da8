/*
 * Runs one timed level of a memory game. A GL surface view draws and plays the grid, and a
 * TempoGUI fragment shows time, points and multiplier. The view reports score, rounds, multiplier
 * and completion through a SendInfo callback, while the fragment reports booster and shop choices
 * through a LevelAction callback that hides, resumes or extends play. A 45-second CountDownTimer
 * drives defeat and is rebuilt whenever time resumes or is extended, with lasttime carrying the
 * remaining milliseconds from one timer to the next. Pause and defeat add a fragment to
 * victory_container over the game. Completion saves stars, progress and best score to shared
 * preferences after a delay, then adds a victory fragment there.
 */
package com.NORVINIX.memorymastery.levels;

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

public class Level011 extends FragmentActivity {

    public MyGLSurfaceView mView;

    private InterstitialAd mInterstitialAd;

    /**
     * Found in the layout during onCreate; every time, points and multiplier display and every
     * booster flag goes through it.
     */
    private TempoGUI fragment;

    /**
     * Replaced by tempobooster and resumetimer, so cancel only stops whichever timer was started
     * last.
     */
    private CountDownTimer countdown;

    /**
     * Remaining milliseconds from the latest tick, used as the start length of each new timer.
     */
    private long lasttime;

    private AdView adView;

    public Button pauseButton;

    private MyGrid mGrid;

    private ImageView roundView;

    private final int rounds=1;

    /**
     * Last round count reported by the view through onPassRounds.
     */
    private int rs;

    /**
     * Latest score from onPassScore; FinalOperation grades it into stars.
     */
    private int points;

    /**
     * Starts at 1, is overwritten by the view and is raised by 5 in multibooster.
     */
    private int  multi=1;

    /**
     * 0 while playing and 1 while paused or hidden; pause and pauseTimer act only at 0, so a
     * second pause call adds no second fragment.
     */
    public int  pauseCount=0;

    /**
     * Ad counter read from preferences; it decides whether an interstitial is requested and is
     * handed to each pause, defeat and victory fragment.
     */
    private int random;

    /**
     * Set to 1 once the level ends by victory or defeat, after which back presses and onPause no
     * longer open the pause fragment.
     */
    private int finish=0;

    /**
     * True only after an interstitial has loaded; read through chadload.
     */
    private boolean Insload=false;

    //Handler of Buttons
    View.OnClickListener myhandler1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            pause();



        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tempogl_layout);

        // The layout must hold a TempoGUI with the id GUI_fragment, or this cast or the later
        // calls on fragment fail.
        fragment= (TempoGUI) this.getSupportFragmentManager()
                .findFragmentById(R.id.GUI_fragment);

        mGrid= new MyGrid();

        mGrid.setGridSize(6, 3, 9);

        mGrid.setRounds(rounds);

        // Matches onConfigurationChanged, so the first background already fits the starting
        // orientation.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView=(MyGLSurfaceView)this.findViewById(R.id.glview);
        // Puts the GL surface above the activity window so the window background does not cover
        // it.
        mView.setZOrderOnTop(true);

        mView.placeGrid(mGrid);

        mView.trasnferMoves(5);

        // Shows the same 45000 ms that the countdown below starts from.
        fragment.startTime(45000);

        mView.setProjection(2);

        mGrid.setProjection(2);

        adView= (AdView)this.findViewById(R.id.wadView);

        AdRequest request=new AdRequest.Builder().build();

        adView.loadAd(request);

        SharedPreferences idpref=getSharedPreferences("countads",0);

        // The stored string is parsed as an int, so a non-numeric value throws
        // NumberFormatException.
        String frtimes=idpref.getString("adcount",getResources().getString(R.string.adcount_default));

        random=Integer.parseInt(frtimes.toString());

        // An interstitial is requested only when the counter is above 3: a value of 4 loads one, a
        // value of 3 does not.
        if (random>3){
            requestNewInterstitial();
        }

        roundView= (ImageView)findViewById(R.id.roundimage);

        pauseButton=(Button)findViewById(R.id.pauseButton);

        pauseButton.setOnClickListener(myhandler1);

        // Each one-second tick updates the display and lasttime; running out shows the defeat
        // fragment.
        countdown= new CountDownTimer(45000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                fragment.loadTime(millisUntilFinished);
                lasttime=millisUntilFinished;
            }

            @Override
            public void onFinish() {

                fragment.loadTime(0);
                defeat();

            }
        }.start();

        // For the tempo and multiplier callbacks, request 0 hides play and stops the timer, 1
        // resumes without a booster and 2 applies the booster with the given value, then resumes.
        LevelAction impl = new LevelAction() {

            @Override
            public void onMovesBooster(int request,String number) {

            }

            @Override
            public void onTempoBooster(int request,String number) {
                switch (request){
                    case 0:
                        hide();
                        break;

                    case 1:
                        nobooster();
                        continuegame();
                        break;

                    case 2:
                        // tempobooster starts its own longer timer, so this case needs no
                        // resumetimer call.
                        tempobooster(number);
                        continuegame();
                        break;
                }

            }

            @Override
            public void onMultiBooster(int request,String number) {

                switch (request) {
                    case 0:
                        hide();
                        break;

                    case 1:
                        nobooster();
                        continuegame();
                        break;

                    case 2:
                        multibooster(number);
                        continuegame();
                        // multibooster does not touch the timer, so the countdown is restarted
                        // here from lasttime.
                        resumetimer();
                        break;
                }
            }

            @Override
            public void onMall(int request) {
                // Only request 1 is handled; any other code does nothing.
                switch (request){

                    case 1:
                        nobooster();
                        continuegame();
                        break;
                }

            }

        };

        fragment.setOperationCompletedListener(impl);

        SendInfo Mim = new SendInfo() {

            @Override
            public void onPassScore(int scores) {



                points=scores;

                fragment.loadPoints(String.valueOf(scores));

            }

            @Override
            public void onPassMoves(int m) {

            }

            @Override
            public void onPassRounds(int rounds) {

                rs=rounds;

            }

            @Override
            public void onPassAll(int m, int ms, int finished) {

                // Completion locks touch, the timer, the pause button and both booster buttons, so
                // nothing changes the result before FinalOperation runs.
                if (finished ==1){

                    mView.stopTouch();
                    countdown.cancel();
                    finish=1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();

                }

            }

            @Override
            public void onPassMulti(int multi) {

                // The parameter has the same name as the field, so the field must be named through
                // Level011.this.
                Level011.this.multi=multi;

                fragment.loadMulti(String.valueOf(multi));

            }
        };

        mView.setOperationCompletedListener(Mim);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }


    /**
     * Only shows the game again and clears pauseCount; the timer is restarted by the caller,
     * through nobooster or tempobooster.
     */
    public void continuegame(){
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount=0;
    }

    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        // Must run before pauseCount becomes 1, because pauseTimer cancels only while pauseCount
        // is 0.
        pauseTimer();
        pauseCount=1;
    }

    /**
     * Adds 15000 ms to the remaining time: with 12000 ms left, a 27000 ms timer starts. The
     * running countdown is expected to be stopped already, as hide does; only the reference is
     * replaced here.
     */
    public void tempobooster(String value){
        fragment.loadTime(lasttime+15000);
        countdown = new CountDownTimer(lasttime+15000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                fragment.loadTime(millisUntilFinished);
                lasttime=millisUntilFinished;
            }

            @Override
            public void onFinish() {

                fragment.loadTime(0);
                defeat();

            }
        }.start();

        fragment.setbooster01(value);
        fragment.mboost=false;
    }
    /**
     * The fragment is shown multi plus 5 before the field changes: with multi at 2 it shows 7, and
     * multi then becomes 7.
     */
    public void multibooster(String value){

        mView.multiBoost();

        fragment.multiBooster(""+(multi+5));

        fragment.setbooster02(value);

        multi+=5;

        fragment.mulboost=false;
    }

    /**
     * Clears all three booster flags on the fragment and restarts the countdown from lasttime.
     */
    public void nobooster(){
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
        resumetimer();
    }

    /**
     * Counterpart to the end of pause, which calls repause(1) and shows the banner.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause(){

        // Only while playing: stops the timer, hides the game and pushes a TempoPause fragment
        // with the intent extras and the ad state onto the back stack.
        if (pauseCount<1){
            countdown.cancel();
            mView.setVisibility(View.GONE);
            TempoPause pause = new TempoPause();

            pause.setArguments(this.getIntent().getExtras());

            pause.setLevel(10);

            pause.sayad(random,mInterstitialAd);

            pause.adisload(chadload());

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.victory_container, pause);

            transaction.addToBackStack("fragA");

            transaction.commit();

            adView.setVisibility(View.VISIBLE);

        }

        // Runs even when already paused, so pauseCount stays 1 until continuegame clears it.
        pauseCount=1;
        fragment.repause(1);


    }

    public void pauseTimer(){
        if (pauseCount<1){
            countdown.cancel();
        }

    }

    /**
     * Continues from the saved remaining time: paused with 18000 ms left, a new 18-second timer
     * starts.
     */
    public void resumetimer(){

        countdown = new CountDownTimer(lasttime,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                fragment.loadTime(millisUntilFinished);
                lasttime=millisUntilFinished;
            }

            @Override
            public void onFinish() {

                fragment.loadTime(0);
                defeat();

            }
        }.start();
    }

    private void defeat(){

        // Locks input just as completion does, then shows a TempoDerrota fragment over the hidden
        // game.
        mView.stopTouch();
        finish=1;
        pauseButton.setEnabled(false);
        fragment.boosterButton01.setEnabled(false);
        fragment.boosterButton02.setEnabled(false);

        mView.setVisibility(View.GONE);
        TempoDerrota derr = new TempoDerrota();

        derr.setArguments(this.getIntent().getExtras());

        derr.setstage(1);

        derr.sayad(random,mInterstitialAd);

        derr.adisload(chadload());

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.victory_container, derr);

        transaction.addToBackStack("fragA");

        transaction.commit();

    }

    //Stars count method
    private void countstars(int oldstars,int stars){
        // Changes the running total by the gap between new and old stars: a total of 20 with old 1
        // and new 3 becomes 22.
        SharedPreferences spref = getSharedPreferences("CountStars",0);

        String starc=spref.getString("starscount",getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor editor= spref.edit();

        editor.putString("starscount",""+((Integer.parseInt(starc.toString())-oldstars)+stars));

        editor.commit();
    }

    private void FinalOperation() {

        // Waits 1500 ms before grading and showing the victory fragment.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {


                Intent intent = new Intent(getApplicationContext(),LvlSelection.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mView.setVisibility(View.GONE);

                SharedPreferences sprefa = getSharedPreferences("Stars",0);

                String lastLevel=sprefa.getString("stars11",getResources().getString(R.string.stars_default));

                LevelVictory victoryFragment = new LevelVictory();

                victoryFragment.setstage(1);

                victoryFragment.sayad(random, mInterstitialAd);

                victoryFragment.adisload(chadload());

                SharedPreferences.Editor editor = sprefa.edit();

                // Three stars is always saved, two only when fewer than 3 are stored and one only
                // when fewer than 2 are stored, so a better stored grade is never lowered. The
                // fragment still shows this run's grade: 25000 points over a stored 3 shows 2 and
                // saves nothing.
                if (points >= 30000) {

                    editor.putString("stars11", "3");

                    victoryFragment.getstars(3);

                    // With 3 already stored, countstars adds 3 minus 3, which is nothing.
                    countstars(Integer.parseInt(lastLevel.toString()),3);


                } else if (points < 30000 && points > 22000) {

                    victoryFragment.getstars(2);

                    if (Integer.parseInt(lastLevel.toString())<3){

                        countstars(Integer.parseInt(lastLevel.toString()), 2);

                        editor.putString("stars11", "2");
                    }

                } else if (points <= 22000) {

                    victoryFragment.getstars(1);

                    if (Integer.parseInt(lastLevel.toString())<2){

                        countstars(Integer.parseInt(lastLevel.toString()), 1);

                        editor.putString("stars11", "1");
                    }

                }

                editor.commit();

                sprefa = getSharedPreferences("Progress", 0);

                String lstlevell = sprefa.getString("lastlevel", getResources().getString(R.string.lastlevel_default));

                editor = sprefa.edit();

                // Unlocks the next level by raising lastlevel to 12, but never lowers a higher
                // saved value.
                if (Integer.parseInt(lstlevell.toString()) < 12) {

                    editor.putString("lastlevel", "12");

                }

                editor.commit();

                sprefa = getSharedPreferences("Score", 0);

                String actual = sprefa.getString("level11", getResources().getString(R.string.score_default));

                editor = sprefa.edit();

                // The best score is replaced only by a strictly higher score.
                if (Integer.parseInt(actual.toString()) < points) {

                    editor.putString("level11", "" + points);

                }

                editor.commit();

                victoryFragment.getscore(points);

                victoryFragment.setArguments(getIntent().getExtras());

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.add(R.id.victory_container, victoryFragment);

                transaction.addToBackStack("fragA");

                // The callback can run after the activity state is saved, where plain commit would
                // throw IllegalStateException.
                transaction.commitAllowingStateLoss();

                // The banner comes back only in portrait.
                if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){

                    adView.setVisibility(View.VISIBLE);

                }

            }
        }, 1500);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back never closes the activity: during play it pauses, and after
        // the end it does nothing.
        if (finish<1){

            pause();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the activity during play opens the pause fragment, so the timer does not run in
        // the background.
        if (finish<1){
            pause();
        }
        // Passes the lifecycle on to the GL view, with onResume doing the same on return.
        mView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();

    }

    /**
     * Loads asynchronously. Fragments made before loading ends get a null ad and false from
     * chadload, and a failed load resets both.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                Log.d("Load","Ad loaded");

                Insload=true;

                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                Log.d("help error",loadAdError.toString());

                Insload=false;

                mInterstitialAd=null;
            }
        });
    }

    /**
     * Reports whether the last interstitial load succeeded.
     */
    private boolean chadload(){
        if (Insload){
            return true;
        }else{
            return false;
        }
    }

}
