/*
 * Runs one puzzle level on an 8×5 grid in 3D projection, starting with a budget of 75 moves.
 * onCreate builds the grid and hands it to the GL view. It then wires two listeners: LevelAction,
 * from the GUI fragment, carries the booster and continue choices, and SendInfo, from the GL view,
 * pushes score, moves, multiplier and round progress back into the fields and labels. When the
 * view reports an end condition, input is frozen and FinalOperation shows a defeat or victory
 * fragment 1.5 seconds later; the victory path saves stars, star total, unlocked level and best
 * score in SharedPreferences. pauseCount and finish decide whether a pause or back press opens the
 * pause overlay.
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

public class Level020 extends FragmentActivity
{
    public MyGLSurfaceView mView;
    private MyGrid          mGrid;
    /**
     * Latest score pushed by the GL view; FinalOperation compares it with the star thresholds.
     */
    private int points;
    private final int rounds=1;
    /**
     * Round progress from onPassRounds; FinalOperation treats below 1 (with no moves left) as
     * defeat and exactly 1 as victory.
     */
    private int rs;
    /**
     * Starts at 75, is overwritten by each onPassMoves and gains 10 per moves booster.
     */
    private int moves=75;
    private int multi=1;
    /**
     * 0 lets pause() add the overlay; pause() and hide() set it to 1 and continuegame() resets it
     * to 0.
     */
    public int pauseCount=0;
    /**
     * Set to 1 once the level ends, which turns onBackPressed into a no-op.
     */
    private int finish=0;
    private ImageView roundView;
    public Button pauseButton;
    private BasicGUI fragment;
    /**
     * Parsed ad counter from the "countads" preferences; only values above 3 start an interstitial
     * load, and it is passed to every overlay fragment.
     */
    private int random;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by the interstitial load callbacks and read through chadload().
     */
    private boolean Insload=false;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);
        // The GUI fragment is taken from the layout and must exist there, since startMoves and the
        // listener setup below call it directly.
        fragment=(BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        mGrid=new MyGrid();
        mGrid.setGridSize(8, 5, 20);
        mGrid.setRounds(1);
        // The background follows the current orientation; if the orientation is neither value, the
        // window keeps its default background.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        mView=(MyGLSurfaceView)findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        // The same move count goes to both the view and the GUI, so both start at 75.
        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        //Setting projection to 3D mode
        mView.setProjection(3);
        mGrid.setProjection(3);
        adView =(AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        SharedPreferences countad=getSharedPreferences("countads",0);
        String adc=countad.getString("adcount",getResources().getString(R.string.adcount_default));
        // parseInt throws NumberFormatException if the stored counter is not an integer.
        random=Integer.parseInt(adc.toString());
        // For values up to 3 no ad is requested, so mInterstitialAd stays null and chadload()
        // returns false for the overlays.
        if(random>3)
        {
            requestNewInterstitial();
        }
        pauseButton=(Button)findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
        // Both booster callbacks use one code: 0 hides the game view, 1 clears all booster flags
        // and resumes, 2 applies that booster and resumes; any other value is ignored.
        LevelAction Action=new LevelAction()
        {
            @Override
            public void onTempoBooster(int value, String state)
            {

            }
            @Override
            public void onMovesBooster(int value, String state)
            {
                if(value==0)
                {
                    hide();
                }
                else if(value==1)
                {
                    //Continue
                    nobooster();
                    continuegame();
                }
                else if(value==2)
                {
                    movesbooster(state);
                    continuegame();
                }
            }//End of onMovesBooster method
            @Override
            public void onMultiBooster(int value, String state)
            {
                if(value==0)
                {
                    hide();
                }
                else if(value==1)
                {
                    //Continue
                    nobooster();
                    continuegame();
                }
                else if(value==2)
                {
                    multibooster(state);
                    continuegame();
                }
            }
            @Override
            public void onMall(int value)
            {
                if(value==1)
                {
                    nobooster();
                    continuegame();
                }
            }
        };
        fragment.setOperationCompletedListener(Action);
        SendInfo scoreSender=new SendInfo()
        {
            @Override
            public void onPassScore(int value)
            {
                points=value;
                fragment.loadPoints(String.valueOf(points));
            }
            @Override
            public void onPassMoves(int value)
            {
                moves=value;
                fragment.loadMoves(String.valueOf(moves));
            }
            @Override
            public void onPassAll(int value, int value2, int progress)
            {
                // Ends the level when moves reach 0 with progress below 1, or when progress
                // reaches 1 at any move count; for example moves 5 with progress 1 ends it, while
                // moves 5 with progress 0 does not.
                if((moves==0 && progress<1)||(progress==1)||(progress==1 && moves==0))
                {
                    // Touch and all three buttons are disabled so no input lands during the
                    // 1.5-second delay before the result fragment appears.
                    mView.stopTouch();;
                    finish=1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
          }
            @Override
            public void onPassMulti(int value)
            {
                multi=value;
                fragment.loadMulti(String.valueOf(multi));

            }
            @Override
            public void onPassRounds(int value)
            {
                rs=value;
            }
        };
        mView.setOperationCompletedListener(scoreSender);
        // The sensor decides orientation, and onConfigurationChanged swaps the background to match
        // it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    View.OnClickListener myhandler1 = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            pause();

        }
    };
    /**
     * Reverses hide(); resetting pauseCount lets the next pause() add a fresh overlay.
     */
    public void continuegame()
    {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount=0;
    }

    public void hide()
    {
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount=1;
    }
    /**
     * The label is given moves+10 before the field is raised, so both agree: 30 remaining moves
     * shows "40" and moves becomes 40; clearing mboost marks the offer as handled.
     */
    public void movesbooster(String state)
    {
        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(state);
        moves=moves+10;
        fragment.mboost=false;
    }
    /**
     * Same pattern for the multiplier, in steps of 5: multi 1 shows "6" and becomes 6.
     */
    public void multibooster(String state)
    {
        mView.multiBoost();
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(state);
        multi=multi+5;
        fragment.mulboost=false;
    }
    /**
     * Clears the moves, multiplier and mall flags together whenever the player continues without a
     * booster.
     */
    public void nobooster()
    {
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }


    /**
     * Tells the GUI fragment the pause state is 0 and hides the banner ad.
     */
    public void repause()
    {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the first call while pauseCount is 0 adds the Pause fragment; repeated calls just set
     * the flag again and call fragment.repause(1), so at most one overlay stacks until
     * continuegame() runs.
     */
    public void pause()
    {
        if(pauseCount<1)
        {
            mView.setVisibility(View.GONE);
            Pause pause=new Pause();
            // The overlay gets the intent extras, the ad counter, the interstitial and its load
            // state, and goes on the back stack in the shared victory container.
            pause.setArguments(getIntent().getExtras());
            pause.setLevel(19);
            pause.sayad(random,mInterstitialAd);
            pause.adisload(chadload());
            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
            ft.add(R.id.victory_container, pause);
            ft.addToBackStack("fragA");
            ft.commit();
            adView.setVisibility(View.VISIBLE);

        }
        pauseCount=1;
        fragment.repause(1);
    }


    /**
     * Adjusts the stored star total by the change for this level, total - actual + temp; for
     * example a total of 40, an old level score of 1 and a new score of 3 gives 42.
     */
    private void countstars(int actual , int temp)
    {
        int stnow = actual;
        SharedPreferences sts = getSharedPreferences("CountStars", 0);;
        String count = sts.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor editor = sts.edit();
        editor.putString("starscount", ""+(Integer.parseInt(count.toString())-stnow+temp));
        editor.commit();
    }

    private void FinalOperation()
    {
        // Posts to the calling thread's looper and runs 1500 ms later, after the final move has
        // played out.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                // Defeat needs both no moves left and no completed round; the victory test below
                // needs rs exactly 1, so at most one branch runs per call.
                if (moves==0 && rs<1)
                {
                    mView.setVisibility(View.GONE);
                    LevelDerrota derrota=new LevelDerrota();
                    derrota.setArguments(getIntent().getExtras());
                    derrota.setstage(2);
                    derrota.sayad(random,mInterstitialAd);
                    derrota.adisload(chadload());
                    FragmentTransaction fs=getSupportFragmentManager().beginTransaction();
                    fs.add(R.id.victory_container, derrota);
                    fs.addToBackStack("fragA");
                    // The commit comes after a delay, when the activity state may already be
                    // saved, where commit() would throw; commitAllowingStateLoss avoids that.
                    fs.commitAllowingStateLoss();
                }
                if((rs==1) || (rs==1 && moves==0))
                {
                    //Create Intent to flush actual acticity
                    Intent level = new Intent(getApplicationContext(), LvlSelection.class);
                    level.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    SharedPreferences stars=getSharedPreferences("Stars",0);
                    String stslevel=stars.getString("stars20",getResources().getString(R.string.stars_default));
                    LevelVictory sucesso=new LevelVictory();
                    sucesso.setstage(2);
                    sucesso.sayad(random,mInterstitialAd);
                    sucesso.adisload(chadload());
                    SharedPreferences.Editor editorst = stars.edit();
                    // Above 58000 points always stores 3 stars (countstars(3,3) adds 0 when 3 were
                    // already stored); 48001–58000 stores 2 only if fewer than 3 are saved; 48000
                    // or less stores 1 only if fewer than 2 are saved. For example, a stored 3
                    // with 50000 points shows 2 stars but changes nothing saved.
                    if(points>58000)
                    {
                        editorst.putString("stars20","3");
                        sucesso.getstars(3);
                        countstars(Integer.parseInt(stslevel.toString()),3);
                    }
                    else if (points<=58000 && points>48000)
                    {
                        sucesso.getstars(2);
                        if(Integer.parseInt(stslevel.toString())<3)
                        {
                            countstars(Integer.parseInt(stslevel.toString()),2);
                            editorst.putString("stars20","2");
                        }
                    }
                    else if (points<=48000)
                    {
                        sucesso.getstars(1);
                        if(Integer.parseInt(stslevel.toString())<2)
                        {
                            countstars(Integer.parseInt(stslevel.toString()),1);
                            editorst.putString("stars20","1");
                        }
                    }
                    editorst.commit();
                    SharedPreferences progress=getSharedPreferences("Progress",0);
                    String level1=progress.getString("lastlevel",getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor = progress.edit();
                    // Unlocks level 21 only when the saved progress is lower, so replaying an
                    // earlier level never lowers progress.
                    if(Integer.parseInt(level1.toString())<21)
                    {
                        editor.putString("lastlevel", ""+21);
                    }
                    editor.commit();
                    SharedPreferences levelpoints=getSharedPreferences("Score",0);
                    String levelp=levelpoints.getString("level20",getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editorp = levelpoints.edit();
                    // The saved best score is replaced only by a strictly higher one.
                    if(Integer.parseInt(levelp.toString())<points)
                    {
                        editorp.putString("level20", ""+points);
                    }
                    editorp.commit();
                    sucesso.getscore(points);
                    sucesso.setArguments(getIntent().getExtras());
                    FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.victory_container, sucesso);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                    // The banner is shown under the victory overlay only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500L);
    }

    @Override
    //Swap the window background after orientation changes
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        //Checks the orientation and drawbles
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }



    @Override
    public void onBackPressed ()
    {
        if (finish<1)
        {
            pause();
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        mView.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
    }

    /**
     * The load finishes asynchronously; until onAdLoaded runs, mInterstitialAd is null and Insload
     * false, so overlays created earlier get a null ad with a false flag.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d("Load", "Ad loaded");
                        Insload=true;
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        // Handle the error
                        Log.d("help error",loadAdError.toString());
                        mInterstitialAd = null;
                        Insload=false;

                    }
                });
    }

    /**
     * Returns the current load flag, so each overlay gets the ad state at the moment it is built.
     */
    private boolean chadload()
    {
        if (Insload)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
