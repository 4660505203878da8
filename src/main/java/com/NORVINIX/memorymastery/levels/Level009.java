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

import androidx.annotation.NonNull;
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

public class Level009 extends FragmentActivity
{
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    private int points;
    private int random;
    private int rs;
    private final int rounds = 1;
    private int moves = 25;
    private int multi = 1;
    private BasicGUI fragment;
    public Button pauseButton;
    public int pauseCount = 0;
    private int finish = 0;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private boolean Insload = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);
        FragmentManager fm = getSupportFragmentManager();
        fragment = (BasicGUI) fm.findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        // The grid is 4 by 4, and with rounds fixed at 1 the level is a single round.
        mGrid.setGridSize(4, 4, 8);
        mGrid.setRounds(rounds);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);   //Landscape bacground
        }
        else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);     //Portrait bacground
        }
        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        // The GL surface is drawn above the window's other views, so it is set GONE whenever a
        // fragment must be shown over the grid.
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(1); //here you set the way the grid will be projected
        mGrid.setProjection(1); //here you set the way that grid figures express themselfs
        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //Intersticial Ad//
        SharedPreferences prefs = getSharedPreferences("countads", 0);
        String ads= prefs.getString("adcount", getResources().getString(R.string.adcount_default));
        random=Integer.parseInt(ads.toString());
        // The interstitial is requested only when the stored ad counter is above 3. Otherwise
        // mInterstitialAd stays null and chadload() returns false, and the pause and end fragments
        // get both values as they are.
        if(random>3)
        {
            requestNewInterstitial();
        }
        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        LevelAction myAction = new LevelAction() {
            @Override
            public void onMovesBooster(int type,String theme)
            {
                if(type == 0)  //Hide
                {
                    hide();
                }
                else if(type == 1) //Remove the booster
                {
                    nobooster();
                    continuegame(); //Just show the game and continue game on pause
                }
                else if(type == 2) //Add the booster
                {
                    movesbooster(theme);
                    continuegame(); //Just show the game and continue game on pause
                }
            }
            @Override
            public void onMultiBooster(int type,String theme)
            {
                if(type == 0) //Hide
                {
                    hide();
                }
                else if(type == 1) //Remove the booster
                {
                    nobooster();
                    continuegame(); //Just show the game and continue game on pause
                }
                else if(type == 2) //Add the booster
                {
                    multibooster(theme);
                    continuegame(); //Just show the game and continue game on pause
                }
            }
            @Override
            public void onTempoBooster(int type,String theme)
            {
            }
            @Override
            public void onMall(int type)
            {
                if(type == 1) //Remove the booster
                {
                    nobooster();
                    continuegame(); //Just show the game and continue game on pause
                }
            }
        };
        fragment.setOperationCompletedListener(myAction); //we register the listener for booster actions from the Basic GUI Fragment

        SendInfo myoperation  =  new SendInfo() {  //this is a getter to get points from the glSurfaceView
            @Override
            public void onPassScore(int points)
            {
                Level009.this.points=points;
                fragment.loadPoints(String.valueOf(points)); //Move points to the basic gui fragment
            }
            @Override
            public void onPassMoves(int moves)
            {
                Level009.this.moves = moves;
                String m = String.valueOf(moves); //we take the moves and we change type in to a "string"
                fragment.loadMoves(m);    //Move moves taken from glSurfaceView to the basic gui fragment

            }

            @Override
            public void onPassRounds(int rounds)
            {
                rs = rounds;
            }

            @Override
            public void onPassMulti(int multi)
            {
                Level009.this.multi = multi;
                String m = String.valueOf(multi); //we take the multiplier and we change type in to a "string"
                fragment.loadMulti(m);    //Move the multiplier taken from glSurfaceView to the basic gui fragment
            }
            @Override
            public void onPassAll(int m,int r,int s)
            {
                // Because && binds tighter than ||, this reads as (moves==0 && s<1) || s==1, and
                // the last clause is already covered by s==1. The level ends when moves run out
                // before the single round is done, or as soon as that round is done.
                if(moves==0 && s<1 || s==1 || s==1 && moves==0)
                {
                    mView.stopTouch();
                    finish = 1;
                    // Pause and both boosters are disabled so nothing can change moves, multiplier
                    // or pause state during the 1500 ms delay before the result screen.
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }
        };
        mView.setOperationCompletedListener(myoperation);
        // The sensor may rotate the screen. The background is chosen per orientation here and
        // again in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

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
        // Setting pauseCount here makes the pause button and back key skip adding a Pause fragment
        // while the booster view hides the game. continuegame() resets it to 0.
        pauseCount = 1;
    }

    public void movesbooster(String theme)
    {
        mView.movesBoost();
        // The label shows moves+10 computed from the old value, and the field is then raised by
        // the same 10, so the two stay equal.
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(theme);
        moves = moves +10;
        fragment.mboost = false;
    }

    public void multibooster(String theme)
    {
        mView.multiBoost();
        // Same order as the moves booster: the label gets multi+5 before the field is raised by 5.
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(theme);
        multi = multi + 5;
        fragment.mulboost = false;
    }

    public void nobooster()
    {
        // Clears all three booster flags in the GUI fragment whether a booster was used or not.
        fragment.mboost = false;
        fragment.mulboost= false;
        fragment.mallboost= false;
    }

    public void repause()
    {
        fragment.repause(0); //we send a signal to basic GUI not to show the slots anymore
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause()
    {
        // pauseCount 1 means a pause or booster screen is already up, so a second press only
        // re-signals the slots instead of stacking another Pause fragment.
        if(pauseCount<1)
        {
            mView.setVisibility(View.GONE);
            Pause pe = new Pause();
            pe.setArguments(getIntent().getExtras());
            pe.setLevel(8);
            pe.sayad(random,mInterstitialAd);
            pe.adisload(chadload());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ftt = fm.beginTransaction();
            ftt.add(R.id.victory_container, pe);
            ftt.addToBackStack("fragA");
            ftt.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1); //we send a signal to basic GUI to show the slots
    }
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            pause(); //call the pause function
        }
    };
    private void countstars(int countnumber,int pa)
    {
        SharedPreferences prefs = getSharedPreferences("CountStars", 0);

        String point= prefs.getString("starscount", getResources().getString(R.string.starscount_default)); //the second part helps if the value is not corectly recorderd in the file

        final SharedPreferences.Editor editor = prefs.edit();
        // Total = stored total - previous rating + new rating. For example, a total of 10 with
        // this level at 1 star, now won with 3, gives 10 - 1 + 3 = 12. A stored value that is not
        // a number makes parseInt throw.
        String starres = "" + (Integer.parseInt(point.toString())-countnumber+pa);
        editor.putString("starscount", starres);
        editor.commit();

    }
    private void FinalOperation()//Depending if you have won the game this function is used
    {
        //Delay before the final actions, in milliseconds
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The decision uses the fields kept by onPassMoves and onPassRounds, read after
                // the delay, not the arguments given to onPassAll. The two branches never both
                // run, because rs<1 and rs==1 exclude each other.
                if(moves == 0 && rs < 1) //if no moves remaining and no round completed
                {
                    mView.setVisibility(View.GONE);


                    LevelDerrota end_fragment = new LevelDerrota();
                    end_fragment.setArguments(getIntent().getExtras());
                    end_fragment.setstage(1);
                    end_fragment.sayad(random,mInterstitialAd);
                    end_fragment.adisload(chadload());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.victory_container, end_fragment);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                }
                // The second half adds nothing beyond rs==1, so the round alone decides victory
                // whatever moves remain.
                if(rs == 1 || (rs == 1 && moves == 0))
                {


                    Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mView.setVisibility(View.GONE);
                    SharedPreferences prefs = getSharedPreferences("Stars", 0);
                    String hi= prefs.getString("stars9", getResources().getString(R.string.stars_default)); //the second part helps if the value is not corectly recorderd in the file

                    LevelVictory end_fragment = new LevelVictory();
                    end_fragment.setstage(1);
                    end_fragment.sayad(random,mInterstitialAd);
                    end_fragment.adisload(chadload());
                    final SharedPreferences.Editor editor = prefs.edit();
                    // Stars by score: above 30000 gives 3, 22001 to 30000 gives 2, 22000 or less
                    // gives 1. The stored rating is only ever raised; a 3-star result is always
                    // written.
                    if(points>30000)
                    {
                        editor.putString("stars9", 3+"");
                        end_fragment.getstars(3);
                        // countstars moves the global total by the difference between the new and
                        // old rating for this level, so replaying never counts a level twice.
                        countstars((Integer.parseInt(hi.toString())),3);
                    }
                    else if(points<=30000 && points>22000)
                    {
                        end_fragment.getstars(2);
                        // Rewriting 2 over a stored 2 is harmless, since countstars then adds 2 -
                        // 2 = 0.
                        if((Integer.parseInt(hi.toString()))<3)
                        {
                            countstars((Integer.parseInt(hi.toString())),2);
                            editor.putString("stars9", 2+"");
                        }
                    }
                    else if (points<=22000)
                    {
                        end_fragment.getstars(1);
                        if((Integer.parseInt(hi.toString()))<2)
                        {
                            countstars((Integer.parseInt(hi.toString())),1);
                            editor.putString("stars9", 1+"");
                        }
                    }
                    editor.commit();
                    SharedPreferences pref = getSharedPreferences("Progress", 0);
                    String next_st= pref.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    final SharedPreferences.Editor editorr = pref.edit();
                    // Progress only moves forward: level 10 is unlocked here, but a higher stored
                    // lastlevel is never lowered.
                    if((Integer.parseInt(next_st.toString()))<10)
                    {
                        editorr.putString("lastlevel", 10+"");
                    }
                    editorr.commit();
                    SharedPreferences preffs = getSharedPreferences("Score", 0);
                    String score= preffs.getString("level9", getResources().getString(R.string.score_default)); //the second part helps if the value is not corectly recorderd in the file
                    final SharedPreferences.Editor editorr2 = preffs.edit();
                    int Current_score = Integer.parseInt(score.toString());
                    // The best score is replaced only when strictly beaten, so a tie keeps the old
                    // record.
                    if(Current_score<points)
                    {
                        editorr2.putString("level9", points+"");
                    }
                    editorr2.commit();
                    end_fragment.getscore(points);
                    end_fragment.setArguments(getIntent().getExtras());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.victory_container, end_fragment);
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                    // The banner is shown again only in portrait on victory.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);   //Landscape bacground
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);     //Portrait bacground
        }
    }
    @Override
    public void onBackPressed() {
        // Once finish is set the back key does nothing, so no pause screen can open over the
        // result fragments.
        if(finish<1)
        {
            pause();
        }
    }
    @Override
    protected void onPause()
    {
        // Ideally a game should implement onResume() and onPause()
        // to take appropriate action when the activity looses focus
        super.onPause();
        // The surface view gets the activity's pause and resume so rendering stops and restarts
        // with it.
        mView.onPause();

    }

    @Override
    protected void onResume()
    {
        // Ideally a game should implement onResume() and onPause()
        // to take appropriate action when the activity looses focus
        super.onResume();
        mView.onResume();
    }
    private void requestNewInterstitial() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                Log.d("Load", "Ad loaded");
                Insload = true;
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.d("help error", loadAdError.toString());
                // A failed load clears the reference, so the fragments receive null and chadload()
                // reports false.
                Insload = false;
                mInterstitialAd = null;
            }
        });
    }
    /**
     * Returns whether the last interstitial load succeeded.
     */
    private boolean chadload()
    {
        if(Insload)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
