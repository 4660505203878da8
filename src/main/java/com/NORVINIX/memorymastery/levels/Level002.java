/*
 * Runs one game level as an activity with 8 moves, a GUI fragment for score, moves and multiplier,
 * and banner and interstitial ads. Progress flows from the GL view into a SendInfo listener that
 * stores each value and updates the GUI. Once onPassAll detects the end, input is locked and
 * FinalOperation shows a defeat or a victory fragment 1.5 seconds later. Booster dialogs in the
 * GUI report back through a LevelAction listener that hides, resumes or boosts the game. On
 * victory, a rating of 1 to 3 stars is derived from the score and saved with the unlocked level
 * and the best score under the level-2 keys.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Context;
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

public class Level002 extends FragmentActivity
{
    /**
     * Game view holding the grid; it reports back through the SendInfo listener registered at the
     * end of onCreate.
     */
    public MyGLSurfaceView mView;
    private BasicGUI fragment;
    /**
     * Latest score from onPassScore; FinalOperation checks it against 13000 and 10000 for stars
     * and against the stored best score.
     */
    private int points;
    private MyGrid mGrid;
    /**
     * Matches the 8 moves passed to the view and the GUI in onCreate; onPassMoves overwrites it
     * and movesbooster adds 10.
     */
    private int moves = 8;
    private final int rounds = 1;
    public Button pauseButton;
    /**
     * Ad counter from the "countads" preferences; it decides whether an interstitial is preloaded
     * and is passed to every result and pause fragment.
     */
    private int random;
    /**
     * Rounds completed as reported by the view; 1 means a win and below 1 a loss in
     * FinalOperation.
     */
    private int roundsPassed;
    private int multi = 1;
    /**
     * 0 while playing, 1 while the game is hidden behind the pause screen or a booster dialog; it
     * gates pause().
     */
    public int pauseCount = 0;
    /**
     * Set to 1 when the game ends, which stops onBackPressed from opening the pause screen.
     */
    private int finish = 0;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * True after an interstitial loads and false again after a failed load.
     */
    private boolean Insload = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);

        fragment = (BasicGUI) getSupportFragmentManager().
                findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        // The grid is configured before placeGrid passes it to the view, so size and round count
        // must be set first.
        mGrid.setGridSize(4,2,4);
        mGrid.setRounds(1);


        // The background is chosen once for the starting orientation; onConfigurationChanged
        // repeats the choice later.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }


        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid); //transfer grid to view
        mView.trasnferMoves(8); //deliver moves to view
        fragment.startMoves(8); //deliver moves to GUI Fragment
        // The view and the grid get the same projection value so they stay in step.
        mView.setProjection(1);
        mGrid.setProjection(1);


        // The banner starts loading at once; pause and a portrait victory show it, and repause
        // hides it.
        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        // Integer.parseInt throws if the stored "adcount" text is not a whole number. A count of 4
        // or more preloads an interstitial, and 3 or less does not.
        SharedPreferences countads = getSharedPreferences("countads", Context.MODE_PRIVATE);//private
        String lastcount1 = countads.getString("adcount", getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(lastcount1.toString());
        if (random > 3) {
            requestNewInterstitial();
        }

        pauseButton = (Button)findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
                // Handles the GUI's booster dialogs. Code 0 hides the game while a dialog is
                // shown, code 1 declines and resumes, and code 2 applies the booster described by
                // str and resumes. Other codes are ignored, and the tempo callback does nothing.
                LevelAction action = new LevelAction() {
                    @Override
                    public void onTempoBooster(int code, String str) {

                    }

                    @Override
                    public void onMovesBooster(int code, String str) {

                        if (code == 0) {


                         hide();
                }
                else if (code == 1) {


                       nobooster();
                       continuegame();
                }
                else if (code == 2) {
                       movesbooster(str);
                       continuegame();
                }
            }

                    @Override
                    public void onMultiBooster(int code, String str) {

                    if (code == 0) {
                     hide();
                } else if (code == 1) {
                     nobooster();
                     continuegame();
                }
                else if (code == 2) {
                        multibooster(str);
                        continuegame();

                }
            }

                    @Override
                    public void onMall(int size) {




                    // Only size 1 is acted on: every booster flag is cleared and play resumes.
                    if(size==1){
                         nobooster();
                         continuegame();
                }

            }
        };
        fragment.setOperationCompletedListener(action);
        // Each callback copies the view's value into this activity and refreshes the matching GUI
        // text, so the fields used by the boosters and FinalOperation track the view.
        SendInfo gridAction = new SendInfo()
        {
           public void onPassScore(int points)
          {
              Level002.this.points = points;
              Level002.this.fragment.loadPoints(String.valueOf(points));
          }
        public void onPassMoves(int moves)
          {
            Level002.this.moves = moves;
            Level002.this.fragment.loadMoves(String.valueOf(moves));
          }
            public void onPassRounds(int rounds)
            {
                Level002.this.roundsPassed = rounds;
            }

            @Override
            public void onPassMulti(int multi) {
                Level002.this.multi = multi;
                Level002.this.fragment.loadMulti(String.valueOf(multi));
            }
            @Override
            public void onPassAll(int moves,int size, int rounds) {
                // && binds before ||, so this holds when the moves field is 0 with no round done,
                // or when rounds is 1. For example, moves 0 and rounds 0 end the game as a loss,
                // and moves 5 and rounds 1 end it as a win. It reads the field last set by
                // onPassMoves, not its own moves parameter.
                if(Level002.this.moves==0&&rounds<1||rounds==1||rounds==1&&Level002.this.moves==0) {

                    Level002.this.mView.stopTouch(); //No more clicks can be made on view after the game ended
                    Level002.this.finish=1;
                    // finish and the disabled buttons keep back presses, pause and boosters from
                    // acting while FinalOperation waits 1.5 seconds.
                    Level002.this.pauseButton.setEnabled(false);
                    Level002.this.fragment.boosterButton01.setEnabled(false);
                    Level002.this.fragment.boosterButton02.setEnabled(false);
                    Level002.this.FinalOperation();
                }
            }

        };
        mView.setOperationCompletedListener(gridAction);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    /**
     * Reverses hide(): it shows the view and the pause button and reopens the pause gate with
     * pauseCount 0.
     */
    public void continuegame(){

        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount=0;
    }

    /**
     * pauseCount 1 keeps a pause request from adding a Pause fragment while a booster dialog
     * covers the game.
     */
    public void hide(){
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount=1;
    }

    /**
     * Adds 10 moves in the view and the GUI. The GUI string uses moves+10 before the field is
     * raised, so both end equal: moves 2 shows "12" and the field becomes 12.
     */
    public void movesbooster(String str){
        mView.movesBoost();
        fragment.movesBooster("" + (moves+10));
        fragment.setbooster01(str);
        moves+=10;
        fragment.mboost=false;
    }
    /**
     * Adds 5 to the multiplier the same way: multi 1 displays "6" and the field becomes 6.
     * mulboost is then cleared.
     */
    public void multibooster(String str){
        mView.multiBoost();
        fragment.multiBooster("" + (multi+5));
        fragment.setbooster02(str);
        multi+=5;
        fragment.mulboost=false;

    }

    /**
     * Clears the moves, multiplier and mall booster flags on the GUI when a booster is declined.
     */
    public void nobooster(){
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };
    /**
     * Ends the pause in the GUI and hides the banner; pauseCount is not changed here.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * A Pause fragment is added only while pauseCount is 0, so repeated clicks or back presses add
     * at most one until continuegame resets the gate. fragment.repause(1) runs on every call.
     */
    public void pause(){


        if(pauseCount<1){
            mView.setVisibility(View.GONE);



            Pause pause = new Pause();
            Bundle args = getIntent().getExtras();
            pause.setArguments(args);
            // Level index 1 is passed here, together with the ad counter, the interstitial and its
            // load state.
            pause.setLevel(1);
            pause.sayad(random,mInterstitialAd);
            pause.adisload(chadload());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.victory_container, pause);
            fragmentTransaction.addToBackStack("fragA");
            fragmentTransaction.commit();
            adView.setVisibility(View.VISIBLE);


        }

        pauseCount=1; // So Pause can be loaded once

        fragment.repause(1);

    }
    /**
     * Maintains the overall star total by replacing this level's old stars n1 with the new n2. For
     * example, a total of 5 where the level had 1 and now earns 2 gives 5 - 1 + 2 = 6. Parsing
     * throws if the stored total is not numeric.
     */
    private void countstars(int n1,int n2){
        SharedPreferences countstars = getSharedPreferences("CountStars", Context.MODE_PRIVATE);//private
        String scount = countstars.getString("starscount", getResources().getString(R.string.starscount_default));
        int actcount = Integer.parseInt(scount.toString());
        SharedPreferences.Editor countedit = countstars.edit();
        countedit.putString("starscount", ""+((actcount-n1)+n2));
        countedit.commit();
    }

    /**
     * The result is decided 1500 ms later through a Handler bound to the calling thread's looper.
     * The loss and win branches cannot both run, since roundsPassed is either below 1 or equal to
     * 1.
     */
    private void FinalOperation(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Loss: all moves are used and no round is completed.
                if(Level002.this.moves==0&&Level002.this.roundsPassed<1) {


                    mView.setVisibility(View.GONE);


                    LevelDerrota dfragment = new LevelDerrota();

                    Bundle args = getIntent().getExtras();
                    dfragment.setArguments(args);
                    dfragment.setstage(1);
                    dfragment.sayad(random,mInterstitialAd);
                    dfragment.adisload(chadload());
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, dfragment);
                    fragmentTransaction.addToBackStack("fragA");
                    // commitAllowingStateLoss lets this delayed commit run even after the activity
                    // state has been saved, where commit would throw.
                    fragmentTransaction.commitAllowingStateLoss();


                }
                // Win: one round has passed, whatever the number of moves left.
                if (Level002.this.roundsPassed == 1||Level002.this.roundsPassed==1&&Level002.this.moves==0) {
                    Intent i = new Intent(getApplicationContext(), LvlSelection.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                    mView.setVisibility(View.GONE);


                    //save codes here
                    SharedPreferences mPrefs = getSharedPreferences("Stars", Context.MODE_PRIVATE);//private
                    // The stored stars for this level are read once, before any write, and drive
                    // both the upgrade checks and countstars.
                    String restoredText = mPrefs.getString("stars2", getResources().getString(R.string.stars_default));

                    LevelVictory vfragment = new LevelVictory();
                vfragment.setstage(1);
           vfragment.sayad(random,mInterstitialAd);
            vfragment.adisload(chadload());

                SharedPreferences.Editor mEditor = mPrefs.edit();

                // Above 13000 always stores 3 stars and calls countstars; if 3 were already
                // stored, the total is unchanged, as in 7 - 3 + 3 = 7.
                if (points > 13000) {
                    mEditor.putString("stars2", "3");
                vfragment.getstars(3);
                countstars(Integer.parseInt(restoredText.toString()), 3);
            } else if (points <= 13000 && points > 10000) {
                vfragment.getstars(2);
                if (Integer.parseInt(restoredText.toString()) < 3) {
                    countstars(Integer.parseInt(restoredText.toString()), 2);
                    mEditor.putString("stars2", "2");
                }

            } else if (points <= 10000) {
                vfragment.getstars(1);
                if (Integer.parseInt(restoredText.toString()) < 2) {
                    countstars(Integer.parseInt(restoredText.toString()), 1);
                    mEditor.putString("stars2", "1");
                }


            }
            mEditor.commit();


                    SharedPreferences mPrefs3 = getSharedPreferences("Progress", Context.MODE_PRIVATE);//private
                    String restoredText4 = mPrefs3.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor mEditor3 = mPrefs3.edit();
                        // The unlocked level only moves forward: a value below 3 becomes 3, and a
                        // higher one stays.
                        if (Integer.parseInt(restoredText4.toString()) < 3) {
                            mEditor3.putString("lastlevel", "3");
                        }




                    mEditor3.commit();

                    SharedPreferences mPrefs2 = getSharedPreferences("Score", Context.MODE_PRIVATE);//private

                    String restoredText2 = mPrefs2.getString("level2", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor mEditor2 = mPrefs2.edit();
                    // Keeps the highest score: 12000 replaces a stored 9000 but not a stored
                    // 14000.
                    if (Integer.parseInt(restoredText2.toString()) < points) {
                        mEditor2.putString("level2",""+points);
                    }

                    mEditor2.commit();

                    vfragment.getscore(points);








                    Bundle args = getIntent().getExtras();
                    vfragment.setArguments(args);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, vfragment);
                    fragmentTransaction.addToBackStack("fragA");
                    fragmentTransaction.commitAllowingStateLoss();
                    // The banner appears over the victory screen only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }

                }
            }
        }, 1500);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same background choice as onCreate whenever the orientation changes while
        // the activity stays alive.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }


    /**
     * Back opens the pause screen only before the game ends. super is never called, so back does
     * not close this activity.
     */
    @Override
    public void onBackPressed() {
        if(finish<1){
        pause();

        }


    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // The GL view pauses and resumes along with the activity.
        mView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
    }
    /**
     * Requests an interstitial asynchronously. Its callbacks fill mInterstitialAd and Insload, and
     * pause and FinalOperation read both when they build their fragments.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d("Load","Ad loaded");
                        Insload=true;
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("help error",loadAdError.toString());
                        // A failed load resets both fields, so later fragments receive a null ad
                        // and a false load flag.
                        Insload=false;
                        mInterstitialAd = null;
                    }
                });




    }
    /**
     * Reports whether an interstitial has loaded, as tracked by Insload.
     */
    private boolean chadload(){
        if(Insload){return true;}
        else {return false;}
    }

}
