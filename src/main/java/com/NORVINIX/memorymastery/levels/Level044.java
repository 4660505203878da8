/*
 * Runs one memory-grid level on an OpenGL view, with a GUI fragment that shows moves, score and
 * multiplier and offers boosters, a pause screen, and banner and interstitial ads. onCreate wires
 * the grid, the view and the fragment together, then registers two listeners: the fragment reports
 * booster and shop choices back here, while the view reports score, moves, rounds and multiplier,
 * which are copied into fields and shown by the fragment. When the view signals the end, input is
 * frozen and FinalOperation waits briefly, then shows a defeat or victory fragment. On victory it
 * also saves stars, the star total, the unlocked level and the best score in shared preferences.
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

public class Level044 extends FragmentActivity
{
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    public Button pauseButton;
    private BasicGUI fragment;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Ad counter read from preferences in onCreate; it decides whether an interstitial is
     * requested and is handed to every pause, defeat and victory fragment.
     */
    private int random;
    private ImageView roundView;
    private final int rounds = 1;
    /**
     * points is updated only through onPassScore and is what FinalOperation compares against the
     * score thresholds.
     */
    private int roundsPassed, points;
    /**
     * Starts at 150, is sent to both the view and the fragment in onCreate, is then overwritten by
     * the view's reports, and grows by 10 per moves booster.
     */
    private int moves =150;
    private int multi =1;
    /**
     * 0 while playing and 1 while the pause screen or a booster overlay is up; pause() adds a
     * Pause fragment only when it is 0.
     */
    public int pauseCount =0;
    /**
     * Set to 1 once the game has ended, after which the back key no longer opens the pause screen.
     */
    private int finish =0;
    /**
     * Set by the interstitial load callbacks and read through chadload().
     */
    private boolean Insload=false;

    View.OnClickListener myhandler1 = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            pause();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);


        // The GUI fragment comes from the layout and must be found before startMoves and the
        // listener registration below use it.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        // Basic Objects
        mGrid = new MyGrid();
        //Setting Different Parameters
        mGrid.setGridSize(8, 7, 28);
        // Grid size and rounds are set before the grid is handed to the view by placeGrid.
        mGrid.setRounds(rounds);
        // Checking the orientation and set background
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);

        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The same starting move count goes to the view and to the fragment, so both begin at 150.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        // The view and the grid get the same projection value so they stay in step.
        mView.setProjection(3);
        mGrid.setProjection(3);


        // The banner loads at once; pause, repause and the victory path change its visibility
        // later.
        adView = (AdView)findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The stored counter is parsed as an int; only a value above 3 requests an interstitial,
        // otherwise mInterstitialAd stays null and chadload() returns false.
        SharedPreferences int_ad_level = getSharedPreferences("countads", MODE_PRIVATE);
        String ad_timer = int_ad_level.getString("adcount", getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(ad_timer.toString());
        if(random>3)
        {
            requestNewInterstitial();
        }
        pauseButton = (Button)findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        // For both boosters, state 0 hides the game while the fragment's overlay is open, 1 closes
        // it with no booster, and 2 applies the booster; both 1 and 2 then resume play.
        LevelAction listener2 = new LevelAction()
        {
            @Override
            public void onMovesBooster(int state,String boosternum)
            {
                if(state==0)
                    hide();
                else if(state==1)
                {
                    nobooster();
                    continuegame();
                }
                else if(state==2)
                {
                    movesbooster(boosternum);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int state,String boosternum) {
                if (state == 0)
                    hide();
                else if (state == 1) {
                    nobooster();
                    continuegame();
                } else if (state == 2) {
                    multibooster(boosternum);
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int state,String boosternum)
            {
            }

            // Only state 1 is handled, clearing booster flags and resuming; any other state leaves
            // the view as it is.
            @Override
            public void onMall(int state)
            {
                if(state==1)
                {
                    nobooster();
                    continuegame();
                }

            }
        };

        fragment.setOperationCompletedListener(listener2);

        // Each report from the view is copied into a field and, for score, moves and multiplier,
        // shown by the fragment as text.
        SendInfo listener3 = new SendInfo() {
            @Override
            public void onPassScore(int showscore) {
                points = showscore;
                fragment.loadPoints(String.valueOf(showscore));
            }

            @Override
            public void onPassMoves(int showmoves) {
                moves = showmoves;
                fragment.loadMoves(String.valueOf(showmoves));

            }

            @Override
            public void onPassRounds(int shownrounds) {

                roundsPassed = shownrounds;
            }

            @Override
           public void onPassAll(int showmoves, int shownrounds, int showmulti)
            {
                // By precedence this ends the game when showmulti equals 1, or when the moves
                // field is 0 and showmulti is below 1; for example moves 0 with showmulti 0 ends
                // it, while moves 0 with showmulti 3 does not.
                if(moves==0&&showmulti<1||showmulti==1||showmulti==1&&moves==0) {
                    // Touch, pause and both booster buttons are disabled before the delayed
                    // result, so nothing can change the score while FinalOperation waits.
                    mView.stopTouch();
                    finish=1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }
            @Override
            public void onPassMulti(int showmulti) {
                multi=showmulti;
                fragment.loadMulti(String.valueOf(showmulti));
            }
        };
        mView.setOperationCompletedListener(listener3);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    /**
     * Undoes hide(); resetting pauseCount to 0 lets a later pause() add the Pause fragment again.
     */
    public void continuegame()
    {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;
    }
    public void hide()
    {
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;
    }
    /**
     * Shows moves plus 10, for example 37 becomes 47, keeps the field in step, and clears the
     * fragment's mboost flag the same way nobooster does.
     */
    public void movesbooster(String mylevel)
    {
        mView.movesBoost();
        String movestext =""+(moves+10);
        fragment.movesBooster(movestext);
        fragment.setbooster01(mylevel);
        moves = moves+10;
        fragment.mboost = false;
    }
    /**
     * Shows the multiplier plus 5, for example 1 becomes 6, updates the field, and clears the
     * fragment's mulboost flag.
     */
    public void multibooster(String mylevel)
    {
        mView.multiBoost();
        String movestext =""+(multi+5);
        fragment.multiBooster(movestext);
        fragment.setbooster02(mylevel);
        multi = multi+5;
        fragment.mulboost = false;
    }
    public void nobooster()
    {

        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    /**
     * Mirror of pause(): tells the fragment repause(0) and hides the banner that pause() showed.
     */
    public void repause()
    {

        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the game view and stacks a Pause fragment in the victory container, with the banner
     * shown over it.
     */
    public void pause()
    {
        if(pauseCount<1) {
            mView.setVisibility(View.GONE);
            Pause newFragment = new Pause();
            newFragment.setArguments(getIntent().getExtras());
            newFragment.setLevel(43);
            // The interstitial is null until its load callback succeeds, so the load flag from
            // chadload() is passed next to it.
            newFragment.sayad(random, mInterstitialAd);
            newFragment.adisload(chadload());
            FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
            transaction4.add(R.id.victory_container, newFragment);
            transaction4.addToBackStack("fragA");
            // Commit the transaction
            transaction4.commit();
            adView.setVisibility(View.VISIBLE);

        }
        // Set even when already paused, so repeated presses never stack a second Pause fragment.
        pauseCount=1;
        fragment.repause(1);

    }
    /**
     * Adjusts the saved star total by the difference between a level's old and new stars; for
     * example a total of 20 with old 1 and new 3 is stored as 22.
     */
    private void countstars(int oldstar, int newstar)
    {
        SharedPreferences settings5 = getSharedPreferences("CountStars", MODE_PRIVATE);
        String stoxos = settings5.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor5= settings5.edit();
        editor5.putString("starscount",""+((Integer.parseInt(stoxos.toString()))-oldstar+newstar)+"");
        editor5.commit();
    }

    /**
     * Posts the result screen 1.5 seconds later on a Handler created on this thread; points is
     * read when the runnable runs, not when it is posted.
     */
    private void FinalOperation()
    {
        Handler handler = new Handler();

        // Define our Runnable
        Runnable r = new Runnable() {
            @Override
            public void run()
            {
                // Below 85000 points the level is lost; 85000 or more wins.
                if(points<85000)
                {
                    mView.setVisibility(View.GONE);
                    LevelPDerrota newFragment = new LevelPDerrota();
                    newFragment.setArguments(getIntent().getExtras());
                    newFragment.setstage(3);
                    newFragment.sayad(random,mInterstitialAd);
                    newFragment.adisload(chadload());
                    // commitAllowingStateLoss lets the delayed commit go through even if the
                    // activity has already saved its state, where a plain commit would throw
                    // IllegalStateException.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container,newFragment);
                    transaction.addToBackStack("fragA");
                    // Commit the transaction
                    transaction.commitAllowingStateLoss();
                }
                else if(points>=85000)
                {
                    Intent newintent = new Intent(getApplicationContext(),LvlSelection.class);
                    newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    SharedPreferences settings3 = getSharedPreferences("Stars", MODE_PRIVATE);
                    String maxStars =settings3.getString("stars44",getResources().getString(R.string.stars_default));
                    LevelVictory newFragment = new LevelVictory();
                    newFragment.setstage(3);
                    newFragment.sayad(random,mInterstitialAd);
                    newFragment.adisload(chadload());
                    SharedPreferences.Editor editor3 = settings3.edit();
                    // Above 150000 gives 3 stars and always writes them; 100001 to 150000 gives 2,
                    // saved only when fewer than 3 are stored; 85000 to 100000 gives 1, saved only
                    // when fewer than 2 are stored. For example, stored 1 and 120000 points saves
                    // 2 and adds 1 to the total.
                    if(points>150000)
                    {
                        String mline = "3";
                        editor3.putString("stars44", mline);
                        newFragment.getstars(3);
                        countstars(Integer.parseInt(maxStars.toString()), 3);
                    }
                    else if(points<=150000 &&points>100000)
                    {
                        newFragment.getstars(2);
                        if(Integer.parseInt(maxStars.toString())<3)
                        {
                            countstars(Integer.parseInt(maxStars.toString()), 2);
                            String mline = "2";
                            editor3.putString("stars44",mline);
                        }
                    }
                    else if(points<=100000)
                    {
                        newFragment.getstars(1);
                        if(Integer.parseInt(maxStars.toString())<2)
                        {
                            countstars(Integer.parseInt(maxStars.toString()), 1);
                            String mline = "1";
                            editor3.putString("stars44",mline);
                        }

                    }
                    editor3.commit();

                    SharedPreferences settings4 = getSharedPreferences("Progress", MODE_PRIVATE);
                    String lastlvl = settings4.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor4 = settings4.edit();
                    // Unlocks the next level by raising the stored last level to 45, never
                    // lowering a higher value.
                    if(Integer.parseInt(lastlvl.toString())<45)
                    {
                        String mylastlvl = "45";
                        editor4.putString("lastlevel",mylastlvl);
                    }
                    editor4.commit();

                    SharedPreferences settings6 = getSharedPreferences("Score", MODE_PRIVATE);
                    String maxScore =settings6.getString("level44",getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor6 = settings6.edit();
                    // The best score is replaced only when the new points are strictly higher.
                    if(Integer.parseInt(maxScore.toString())<points)
                    {
                        String myLine = points+"";
                        editor6.putString("level44",myLine);
                    }
                    editor6.commit();

                    newFragment.getscore(points);
                    newFragment.setArguments(getIntent().getExtras());
                    FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
                    transaction4.add(R.id.victory_container,newFragment);
                    transaction4.addToBackStack("fragA");
                    // Commit the transaction
                    transaction4.commitAllowingStateLoss();
                    // The banner comes back on victory only in portrait orientation.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        adView.setVisibility(View.VISIBLE);


                }
            }
        };

        // Execute the Runnable in 1.5 seconds
        handler.postDelayed(r, 1500);
    }

    /**
     * Repeats onCreate's background choice when an orientation change reaches the running
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
    }

    @Override
    public void onBackPressed()
    {
        // Before the game ends, back opens the pause screen; after it ends, back is ignored.
        if (finish <1)
            pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity's pause and resume to the GL view.
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }
    /**
     * Loads asynchronously; the field and Insload are set only when one of these callbacks runs
     * later.
     */
    private void requestNewInterstitial()
    {
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(),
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
                        // Handle the error
                        Log.d("help error", loadAdError.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Reports whether the last interstitial load succeeded, false before any callback has run.
     */
    private boolean chadload()
    {
        if(Insload)
        {
            return true;
        }
        else return false;
    }

}
