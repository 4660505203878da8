/*
 * Runs a single memory level played on a grid with a budget of moves. Setup builds a 5-by-4 grid
 * (third argument 19) with one round and 85 moves, then connects two listeners: the surface view's
 * callbacks copy moves, score, multiplier and completed rounds into fields and the GUI fragment,
 * and the GUI's booster callbacks act back on the view. When the view signals the end, touch and
 * buttons are disabled and, 1.5 seconds later, a defeat or victory fragment is added over the
 * board. A victory updates the stored stars, unlocked progress and best score. The pause, defeat
 * and victory overlays all receive the stored ad count and whichever interstitial has loaded.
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

public class Level048 extends FragmentActivity {

      /**
       * GUI fragment that shows moves, points and multiplier, and owns the booster buttons and
       * their mboost, mulboost and mallboost flags.
       */
      private BasicGUI fragment;
      public CenterSurfaceView mView;
      private CenterGrid mGrid;
      private ImageView roundView;
      public Button pauseButton;
      private AdView adView;
      private InterstitialAd mInterstitialAd;

      
      /**
       * Latest score pushed by the view; FinalOperation uses it to choose stars and the best
       * score.
       */
      private int points;
      /**
       * Remaining moves, starting at the same 85 given to the view and GUI; onPassMoves updates it
       * and movesbooster raises it.
       */
      private int moves = 85;
      private final int rounds = 1;
      /**
       * Rounds completed as reported by the view; a victory needs exactly 1, which matches the
       * single round set on the grid.
       */
      private int rs = 0;
      private int multi = 1;
      /**
       * 0 while playing, 1 while a pause or booster overlay is shown; pause adds a Pause fragment
       * only when this is 0, so repeated presses don't stack overlays.
       */
      public int pauseCount = 0;
      /**
       * Set to 1 once the game has ended, after which onBackPressed ignores the back key.
       */
      private int finish = 0;

    /**
     * Set by the interstitial load callback and read through chadload.
     */
    private boolean Insload = false;
    /**
     * Parsed from the stored "adcount" string; an interstitial is requested only when it is above
     * 3, and the value is handed to every overlay.
     */
    private int random;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_layout);
        
        // The fragment must already be in the layout, because startMoves and the listener wiring
        // below use it.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        
        mGrid = new CenterGrid();
        // Grid size and round count are set before placeGrid hands the grid to the view.
        mGrid.setGridSize(5, 4, 19);
        //ROUNDS
        mGrid.setRounds(1);

        // The background follows the current orientation; onConfigurationChanged makes the same
        // choice on rotation.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
	    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = (CenterSurfaceView) findViewById(R.id.glview);
        // Keeps the surface drawn above the window background.
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view, the GUI and the moves field all start at 85, so a new move budget has to
        // change all three together.
        mView.trasnferMoves(85);
        fragment.startMoves(85);

        // The view and the grid receive the same projection value.
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences sharedPref2 = getSharedPreferences("countads" , Context.MODE_PRIVATE);
        String checkad = sharedPref2.getString("adcount", getResources().getString(R.string.adcount_default));
        // Integer.parseInt throws NumberFormatException if the stored string isn't an integer.
        random = Integer.parseInt(checkad.toString());

        if (random > 3) {
            requestNewInterstitial();
        }

        roundView = (ImageView) findViewById(R.id.roundimage);

            pauseButton = (Button) findViewById(R.id.pauseButton);
            pauseButton.setOnClickListener(myhandler1);

        // Order codes: 0 hides the board while the booster choice is shown, 1 declines, and 2
        // applies the booster for bnumber; both 1 and 2 then resume play.
        LevelAction handler1 = new LevelAction() {

            public void onMovesBooster(int order, String bnumber) {
              if (order == 0){
                  hide();
              } else if (order == 1) {
                  nobooster();
                  continuegame();
              } else if (order == 2) {
                  movesbooster(bnumber);
                  continuegame();
              }
            }

            public void onMultiBooster(int order, String bnumber){
                if (order == 0){
                    hide();
                } else if (order == 1) {
                    nobooster();
                    continuegame();
                } else if (order == 2) {
                    multibooster(bnumber);
                    continuegame();
                }
            }

            // Only order 1, a decline, has any effect here.
            @Override
            public void onMall(int order) {
                if (order == 1) {
                    nobooster();
                    continuegame();
                }
            }

            // The tempo booster does nothing in this level.
            @Override
            public void onTempoBooster(int order, String bnumber) {

            }
        };
        fragment.setOperationCompletedListener(handler1);


        // The view pushes each state change here; every callback copies it into a field and, where
        // shown, into the GUI.
        SendInfo handler2 =new SendInfo() {

            @Override
            public void onPassRounds(int rounds) {
               rs = rounds;
            }

            @Override
            public void onPassMoves(int moves) {
                Level048.this.moves = moves;
                fragment.loadMoves(String.valueOf(moves));
            }

            @Override
            public void onPassScore(int score) {
               points = score;
               fragment.loadPoints(String.valueOf(score));
            }

            @Override
            public void onPassMulti(int multi) {
                Level048.this.multi = multi;
                fragment.loadMulti(String.valueOf(multi));
            }

            @Override
            public void onPassAll(int moves, int rounds, int chosen) {

                // Play ends when moves reach 0 with chosen below 1, or whenever chosen is 1. For
                // example, moves 0 with chosen 0 ends the game, and so does moves 5 with chosen 1.
                // Disabling pause and boosters stops overlays from opening during the 1.5 s delay.
                if ((Level048.this.moves == 0 && chosen < 1) || (chosen == 1) || (chosen ==1  && (Level048.this.moves == 0))) {
                    mView.stopTouch();
                    finish = 1;

                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }
        };
        mView.setOperationCompletedListener(handler2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Undoes hide; resetting pauseCount to 0 lets pause show its overlay again.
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
     * Adds 10 moves. With 30 left, the GUI shows 40 and the field becomes 40, while movesBoost
     * updates the view's own count. Clearing mboost ends the booster offer.
     */
    public void movesbooster(String i){
        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(i);
        moves = moves+10;
        fragment.mboost=false;
    }

    /**
     * Adds 5 to the multiplier, so 1 becomes 6, in the view, the GUI and the field.
     */
    public void multibooster(String z){
        mView.multiBoost();
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(z);
        multi = multi+5;
        fragment.mulboost=false;
    }

    /**
     * Clears all three booster flags when no booster is taken.
     */
    public void nobooster(){
        fragment.mboost=false;
        fragment.mulboost=false;
        fragment.mallboost=false;
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * Reverses the end of pause: the GUI gets repause(0) and the banner is hidden.
     */
    public void repause(){
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause(){

        if (pauseCount < 1) {
            mView.setVisibility(View.GONE);

            // The Pause overlay receives the intent extras, a level number, the ad count, the
            // interstitial and its load state before it is added.
            Pause pause = new Pause();
            pause.setArguments(getIntent().getExtras());
            pause.setLevel(47);
            pause.sayad(random, mInterstitialAd);
            pause.adisload(chadload());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.victory_container, pause);
            // Putting it on the back stack lets the back key pop the overlay.
            fragmentTransaction.addToBackStack("fragA");
            fragmentTransaction.commit();

            adView.setVisibility(View.VISIBLE);
        }

        // These are set even when no overlay was added, so the GUI always receives repause(1).
        pauseCount=1;
        fragment.repause(1);
    }

    /**
     * Applies the star change to the running total: total - n + p. For example, a total of 50 with
     * old stars 1 and new stars 3 becomes 52. The value is stored as a string.
     */
    private void countstars(int n, int p) {
        SharedPreferences sharedPref = getSharedPreferences("CountStars" , Context.MODE_PRIVATE);
        String getcount = sharedPref.getString("starscount", getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("starscount", "" + (Integer.parseInt(getcount.toString()) - n + p));
        edit.commit();
    }

    private void FinalOperation() {

        // A Handler created without a Looper posts to the calling thread's looper; both outcomes
        // are checked 1500 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //DEFEAT
                if (moves == 0 && rs < 1) {

                    // Defeat means moves ran out before any round was completed.
                    mView.setVisibility(View.GONE);

                    LevelDerrota derr = new LevelDerrota();
                    derr.setArguments(getIntent().getExtras());
                    derr.setstage(3);
                    derr.sayad(random, mInterstitialAd);
                    derr.adisload(chadload());

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, derr);
                    fragmentTransaction.addToBackStack("fragA");
                    // This runs after a delay, possibly after the activity state is saved, where a
                    // plain commit would throw IllegalStateException.
                    fragmentTransaction.commitAllowingStateLoss();
                }

                //VICTORY
                if ((rs == 1) || (rs ==1  && (moves == 0))) {

                    // Victory means the single round was completed.
                    Intent i = new Intent(getApplicationContext(), LvlSelection.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    SharedPreferences sharedPref = getSharedPreferences("Stars", Context.MODE_PRIVATE);
                    String star = sharedPref.getString("stars48", getResources().getString(R.string.stars_default));

                    LevelVictory vic = new LevelVictory();
                    vic.setstage(3);
                    vic.sayad(random, mInterstitialAd);
                    vic.adisload(chadload());

                    // 3 stars are always written; 2 only when the stored value is below 3; 1 only
                    // when it is below 2, so a stored rating never drops. For example, stored 3
                    // with 85000 points stays 3 and the total is untouched, while stored 1 with
                    // 85000 becomes 2 and adds 1 to the total.
                    SharedPreferences.Editor edit = sharedPref.edit();
                    // Three stars at 120000 points or more, two above 80000 and under 120000, one
                    // at 80000 or below.
                    if (points >= 120000) {
                        edit.putString("stars48", "3");
                        vic.getstars(3);

                        countstars(Integer.parseInt(star.toString()), 3);
                    } else if (points < 120000 && points > 80000) {
                        vic.getstars(2);

                        if (Integer.parseInt(star.toString()) < 3) {
                            countstars(Integer.parseInt(star.toString()), 2);
                            edit.putString("stars48", "2");
                        }
                    } else if (points <= 80000) {
                        vic.getstars(1);

                        if (Integer.parseInt(star.toString()) < 2) {
                            countstars(Integer.parseInt(star.toString()), 1);
                            edit.putString("stars48", "1");
                        }
                    }
                    edit.commit();
                    //END OF SCORE

                    //UNLOCK NEW LEVEL - SHARED PREFERENCE

                    SharedPreferences sharedPref2 = getSharedPreferences("Progress" , Context.MODE_PRIVATE);
                    // The unlocked level is raised to 49 only when the stored value is lower.
                    String check = sharedPref2.getString("lastlevel", getResources().getString(R.string.lastlevel_default));

                    SharedPreferences.Editor editor = sharedPref2.edit();

                    if(Integer.parseInt(check.toString()) < 49){
                        editor.putString("lastlevel", "49");
                    }
                    editor.commit();
                    //VICTORY - SCORE PART

                    SharedPreferences sharedPref3 = getSharedPreferences("Score" , Context.MODE_PRIVATE);
                    // Only a higher score replaces the stored best for this level.
                    String lvl9 = sharedPref3.getString("level48", getResources().getString(R.string.score_default));

                    SharedPreferences.Editor edi = sharedPref3.edit();

                    if(Integer.parseInt(lvl9.toString()) < points){
                        edi.putString("level48", ""+ points);
                    }
                    edi.commit();

                    // The overlay is given its stars, score, ad data and extras before it is
                    // committed.
                    vic.getscore(points);
                    vic.setArguments(getIntent().getExtras());

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.victory_container, vic);
                    fragmentTransaction.addToBackStack("fragA");
                    fragmentTransaction.commitAllowingStateLoss();

                    // The banner is shown only in portrait.
                    if (Level048.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        },1500);
    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the orientation-specific background when the configuration changes.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {

        // super isn't called, so back never closes the activity. It opens the pause overlay during
        // play and does nothing once the game has finished.
        if (finish < 1) {
            pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards lifecycle changes to the surface view so its rendering pauses and resumes with
        // the activity.
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    //ADS
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so a pause or end screen shown before onAdLoaded receives a
        // null interstitial and a false load flag.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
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
     * Reports whether an interstitial has loaded, as last set by the load callback.
     */
    private boolean chadload(){
        if(Insload){
            return true;
        } else {
            return false;
        }
    }
}
