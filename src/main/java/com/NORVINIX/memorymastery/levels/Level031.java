/*
 * Runs one timed-move level of a memory grid game inside a fragment activity. onCreate builds an
 * 8-by-5 grid, hands it to the OpenGL surface view with a 75-move budget, and wires two listeners.
 * The GUI fragment's LevelAction callback applies boosters or resumes play. The view's SendInfo
 * callback streams score, moves and multiplier back into fields. When moves run out,
 * FinalOperation waits 1.5 seconds, then shows a defeat fragment or a victory fragment; victory
 * first saves stars, progress and best score to SharedPreferences. Pause and end screens receive
 * the interstitial ad and its load flag.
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

public class Level031 extends FragmentActivity
{
    // Our SurfaceView

    public MyGLSurfaceView mView;
    // Our Grid

    private  MyGrid mGrid;
    public Button pauseButton;
    private BasicGUI fragment;
    private ImageView roundView;
    /**
     * Holds the last round number reported by the surface view through onPassRounds.
     */
    private int	rs;//round score
    /**
     * Latest total score pushed by the view; FinalOperation compares it with the 60000, 70000 and
     * 80000 thresholds.
     */
    private int points;//total score
    private final int rounds=1;
    /**
     * Starting move budget, sent to both the view and the GUI in onCreate; onPassMoves overwrites
     * it and the moves booster adds 10.
     */
    private int moves=75;
    private int multi=1;
    /**
     * Acts as a 0/1 flag: 1 while the board is hidden by the pause screen or a booster dialog, so
     * pause() will not stack a second Pause fragment.
     */
    public int pauseCount=0;
    /**
     * Set to 1 once the level ends, after which onBackPressed no longer opens the pause screen.
     */
    private int finish=0;
private AdView adView;

    //ad fields//
    private InterstitialAd mInterstitialAd;
    /**
     * True only after the interstitial callback reports a loaded ad; chadload() reports it to the
     * pause and end fragments.
     */
    private boolean Insload=false;
    /**
     * Counter read from the "countads" preferences; an interstitial is requested only when it
     * exceeds 3, and the value is passed on to the pause and end fragments.
     */
    private int random;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_layout);

        // The GUI fragment must be looked up before the listeners below, because they call into it
        // for scores, moves and booster buttons.
        fragment=(BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        // Create a grid
        mGrid = new MyGrid();
        // The grid size is set, and the round count passed, before the grid is handed to the view
        // with placeGrid.
        mGrid.setGridSize(8,5,20);
        mGrid.setRounds(rounds);

        if(getResources().getConfiguration().orientation ==                 Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(getResources().getConfiguration().orientation ==                 Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        // Get a reference to our SurfaceView

        mView = (MyGLSurfaceView)findViewById(R.id.glview);

        mView.setZOrderOnTop(true);



        // Pass the grid to our SurfaceView
        mView.placeGrid(mGrid);
        // The same move budget goes to the renderer and to the GUI counter so both start at 75.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(3);
        mGrid.setProjection(3);


        ///admob///

        // Create an ad request.
        adView= (AdView)findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


        // The stored value is a string, parsed with Integer.parseInt, so a non-numeric entry would
        // throw here during onCreate.
        SharedPreferences sharedPref = getSharedPreferences("countads", MODE_PRIVATE);
        String def = getResources().getString(R.string.adcount_default);
        String lp = sharedPref.getString("adcount",def).toString();
        random = Integer.parseInt(lp);
        if (random > 3)
            requestNewInterstitial();
        ///admob///


        pauseButton=(Button)findViewById(R.id.pauseButton);

        pauseButton.setOnClickListener(myhandler1);

        //operation listener///

        LevelAction operation=new LevelAction() {
            // The code c selects the outcome; here only 1 does anything: it clears all booster
            // flags and shows the board again.
            @Override
            public void onMall(int c) {
                if (c==1){nobooster();continuegame();}
            }

            @Override
            public void onTempoBooster(int c, String pass) {

            }

            @Override
            public void onMovesBooster(int c, String pass) {
                // For both boosters, 0 hides the board during the choice, 1 resumes with no
                // booster, and 2 applies the booster with the given pass string and then resumes.
                if (c==0){hide();}
                else if(c==1){nobooster(); continuegame();}
                else if(c==2){movesbooster(pass); continuegame();}
            }

            @Override
            public void onMultiBooster(int c, String pass) {
                if(c==0){hide();}
                else if(c==1){nobooster();continuegame();}
                else if(c==2){multibooster(pass);continuegame();}
            }

        };

        fragment.setOperationCompletedListener(operation);

    //sendinfo listener//

    SendInfo inf=new SendInfo() {
        @Override
        public void onPassScore(int score) {
           points=score;
            fragment.loadPoints(String.valueOf(score));
        }

        @Override
        public void onPassMoves(int moves) {
            Level031.this.moves=moves;
            fragment.loadMoves(String.valueOf(moves));
        }

        // The condition holds when the reported moves equal 1, or when the reported moves are
        // below 1 while the stored count is already 0. It then locks touch, the pause button and
        // both booster buttons, and starts the end sequence.
        @Override
        public void onPassAll(int score, int round, int moves) {
            if(Level031.this.moves ==0&&moves<1||moves==1||moves==1&& Level031.this.moves ==0)
            {
                mView.stopTouch();
                finish=1;
                pauseButton.setEnabled(false);
                Level031.this.fragment.boosterButton01.setEnabled(false);
                Level031.this.fragment.boosterButton02.setEnabled(false);
                FinalOperation();
            }
        }

        @Override
        public void onPassMulti(int multi) {
            Level031.this.multi=multi;
            fragment.loadMulti(String.valueOf(multi));
        }

        @Override
        public void onPassRounds(int round) {
            Level031.this.rs=round;
        }
    };


mView.setOperationCompletedListener(inf);


    // Orientation follows the sensor; onConfigurationChanged swaps the background to match.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    public void continuegame()
    {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        // Clearing the flag lets the pause button open a new Pause fragment again.
        pauseCount=0;
    }

    public void hide()
    {mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount=1;
    }

    public void movesbooster(String pass)
    {
        mView.movesBoost();
        // The GUI is shown moves+10 before the field is raised, so both end equal; for example, 40
        // moves shows "50" and then stores 50.
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(pass);
        moves=moves+10;
        fragment.mboost=false;
    }

    public void multibooster(String pass)
    {
        mView.multiBoost();
        // Multiplier rises by 5, for example from 1 to 6, shown first in the GUI and then stored.
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(pass);
        multi=multi+5;
        fragment.mulboost=false;
    }


    public void nobooster()
    {
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }


    public void repause()
    {
        // Tells the GUI fragment the pause has ended and hides the banner ad that pause() showed.
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }
    public void pause() {
        // The Pause fragment is added only when nothing is already covering the board. The local
        // variable named fragment exists only inside this block, so the repause(1) call below goes
        // to the BasicGUI field.
        if(pauseCount <1) {
            mView.setVisibility(View.GONE);

            Pause fragment = new Pause();
            fragment.setArguments(getIntent().getExtras());
            // The pause screen is given level number 30, and the result and defeat fragments are
            // given stage 2.
            fragment.setLevel(30);
            fragment.sayad(this.random, mInterstitialAd);
            fragment.adisload(chadload());

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.victory_container, fragment);
            // Added to the back stack under "fragA", so a back press pops the overlay fragment.
            fragmentTransaction.addToBackStack("fragA");
            fragmentTransaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount=1;
        fragment.repause(1);
    }



    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };


    /**
     * Keeps the global star total in step with this level's rating by removing the old star count
     * and adding the new one. For example, a total of 40 with drop 2 and set 3 is saved as "41".
     */
    private void countstars(int drop,int set)
    {
        SharedPreferences sharedPref = getSharedPreferences("CountStars", MODE_PRIVATE);
        String def = getResources().getString(R.string.starscount_default);
        String lp = sharedPref.getString("starscount",def).toString();
        SharedPreferences.Editor editor = sharedPref.edit();
        int npoints=Integer.parseInt(lp.toString());
        npoints=npoints-drop;
        npoints=npoints+set;
        editor.putString("starscount", ""+npoints);
        // commit() writes synchronously, so the new total is on disk before the victory screen
        // reads it.
        editor.commit();

    }


    private void FinalOperation()
    {


        // The delay of 1500 ms lets the final move finish on screen before the result fragment
        // appears.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scores below 60000 count as a defeat; nothing is saved, and only the defeat
                // fragment is shown.
                if(points<60000)
                {
                    mView.setVisibility(View.GONE);



                    LevelPDerrota  fragment = new LevelPDerrota ();
                    fragment.setArguments(getIntent().getExtras());
                    fragment.setstage(2);
                    fragment.sayad(random,mInterstitialAd);
                    fragment.adisload(chadload());

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, fragment);
                    fragmentTransaction.addToBackStack("fragA");
                    // commitAllowingStateLoss is used because this delayed runnable may run after
                    // the activity has saved its state, where a plain commit() would throw.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                else {
                    final Intent myIntent = new Intent(getApplicationContext(), LvlSelection.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    //levels is solved ->update progress & stars &points
                    SharedPreferences sharedPref = getSharedPreferences("Stars", MODE_PRIVATE);
                    String def = getResources().getString(R.string.stars_default);
                    String check = sharedPref.getString("stars31", def).toString();


                    LevelVictory fragment = new LevelVictory();
                    fragment.setstage(2);
                    fragment.sayad(random, mInterstitialAd);
                    fragment.adisload(chadload());

                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Three stars are always written for scores above 80000. The lower ratings are
                    // written only when they beat the stored value, so replaying cannot lower a
                    // saved rating. For example, a stored "3" and a score of 75000 show 2 stars
                    // but leave the save unchanged.
                    if (points > 80000) {

                        editor.putString("stars31", "3");
                        fragment.getstars(3);
                        countstars(Integer.parseInt(check.toString()), 3);
                    } else if (points <= 80000 && (points >= 70000)) {

                        fragment.getstars(2);
                        if (Integer.parseInt(check.toString()) < 3) {
                            countstars(Integer.parseInt(check.toString()), 2);
                            editor.putString("stars31", "2");
                        }

                    } else if (points < 70000) {

                        fragment.getstars(1);
                        if (Integer.parseInt(check.toString()) < 2) {
                            countstars(Integer.parseInt(check.toString()), 1);
                            editor.putString("stars31", "1");
                        }
                    }
                    editor.commit();

                    ////stars end////


                    //check lastlevel & update progress
                    SharedPreferences sharedPref1 = getSharedPreferences("Progress", MODE_PRIVATE);
                    String def1 = getResources().getString(R.string.lastlevel_default);
                    String lastlevel = sharedPref1.getString("lastlevel", def1).toString();

                    SharedPreferences.Editor editor1 = sharedPref1.edit();

                    // Unlocks level 32 only if progress is behind it, so finishing an earlier
                    // level never rolls back further progress.
                    if (Integer.parseInt(lastlevel.toString()) < 32)
                        editor1.putString("lastlevel", "32");


                    editor1.commit();
                    ///down score save

                    SharedPreferences sharedPref2 = getSharedPreferences("Score", MODE_PRIVATE);
                    String def2 = getResources().getString(R.string.score_default);
                    String nscore = sharedPref2.getString("level31", def2).toString();

                    SharedPreferences.Editor editor2 = sharedPref2.edit();

                    // Keeps the best score only; an equal or lower score leaves the saved value as
                    // it is.
                    if (Integer.parseInt(nscore.toString()) < points)
                        editor2.putString("level31", "" + points);

                    editor2.commit();
                    ///score end

                    //win part

                    fragment.getscore(points);
                    fragment.setArguments(getIntent().getExtras());

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, fragment);
                    fragmentTransaction.addToBackStack("fragA");
                    fragmentTransaction.commitAllowingStateLoss();
                    // The banner is shown again only in portrait on the victory screen.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }

                }
            }
        }, 1500);

    }






    /**
     * The background chosen in onCreate is swapped here when the orientation changes.
     */
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }


    }

    @Override
    public void onBackPressed()
    {
        // After the level ends, back presses are ignored, which keeps the result fragment in
        // place.
        if(finish<1) {pause();}
    }


    /**
     * Forwards the activity's pause to the surface view so its rendering stops with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Call the onPause() method for our SurfaceView
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Call the onResume() method for our SurfaceView
        mView.onResume();
    }




    private void requestNewInterstitial() {
        // The load is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and Insload
        // stays false, so fragments created earlier receive no ad.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("help error",loadAdError.toString());
                        Insload = false;
                        // On failure the ad is cleared and the flag reset, so the pause and end
                        // screens see no loaded ad.
                        mInterstitialAd = null;


                    }
                });
    }

    /**
     * Reports whether an interstitial finished loading, as read at the moment a pause or result
     * fragment is built.
     */
    private boolean chadload()
    {
        if(Insload)
        {return true;}
        else
        {return false;}
    }

}
