/*
 * Runs one timed round of a memory game on a 6x5 grid, with a 90-second countdown shown by the
 * TempoGUI fragment. Two listeners carry game events back to the activity. SendInfo from the GL
 * view reports score, multiplier and grid completion, and LevelAction from the GUI fragment
 * reports booster screens that hide the board and stop or restart the clock. The countdown is a
 * CountDownTimer that is cancelled and rebuilt from lasttime whenever play pauses or time is
 * added. Reaching zero calls defeat, while completing the grid calls FinalOperation, which saves
 * stars, progress and best score and then shows the victory fragment.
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

import androidx.annotation.NonNull;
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

/**
 * Level022. Timed memory level played on a 6x5 grid within 90 seconds.
 */
public class Level022 extends FragmentActivity {
	
	public MyGLSurfaceView mView;
	private MyGrid mGrid;
	private ImageView roundView;
	private int rs;
	/**
	 * Ad counter read from the "countads" preferences; an interstitial is requested only when it
	 * is above 3, and the value is handed to the pause, defeat and victory fragments.
	 */
	private int random;
	private AdView adView;
	/**
	 * Latest score from onPassScore, compared in FinalOperation against the star thresholds and
	 * the saved best score.
	 */
	private int points;
	private final int rounds=1;
	private int moves=25;
	private CountDownTimer countdown;
	/**
	 * Milliseconds left at the last tick; every replacement timer starts from this value, so after
	 * a pause the clock resumes where it stopped, to the nearest second.
	 */
	private long lasttime;
	public Button pauseButton;
	private TempoGUI fragment;
	/**
	 * Multiplier as last reported by the view; multibooster adds 5 to it.
	 */
	private int multi=1;
	/**
	 * 0 while playing and 1 while paused or while a booster screen is open; pause and pauseTimer
	 * act only at 0, so a second pause adds no second pause fragment.
	 */
	public int pauseCount=0;
	/**
	 * Set to 1 on victory or defeat, after which back presses and onPause no longer open the pause
	 * screen.
	 */
	private int finish =0;
	private InterstitialAd mInterstitialAd;
	/**
	 * True only after the interstitial load callback succeeds; read through chadload.
	 */
	private boolean Insload = false;

	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  

        setContentView(R.layout.tempogl_layout);
        fragment = (TempoGUI) getSupportFragmentManager()
                .findFragmentById(R.id.GUI_fragment);

        mGrid = new MyGrid();
        mGrid.setGridSize(6, 5,15);
        mGrid.setRounds(rounds);
        // 2 and 1 are the values of Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
        if(this.getResources().getConfiguration().orientation==2){	//landscape
			this.getWindow().setBackgroundDrawableResource(R.drawable.back); }
		else if(this.getResources().getConfiguration().orientation==1){	//portrait
			this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        mView.trasnferMoves(5);
        // The displayed start time matches the 90000 ms countdown created below.
        fragment.startTime(90000);
        mView.setProjection(2);
        mGrid.setProjection(2);
        
        adView = (AdView)findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		SharedPreferences countads = getSharedPreferences("countads", Context.MODE_PRIVATE);
		String adcount = countads.getString("adcount", getResources().getString(R.string.adcount_default));
		// The count is stored as a string, so a value that is not an integer would make parseInt
		// throw here.
		random=Integer.parseInt(adcount.toString());
		// When no request is made, mInterstitialAd stays null and chadload returns false for every
		// fragment that receives it.
		if(random>3) {
			requestNewInterstitial();
		}
        roundView = (ImageView) findViewById(R.id.roundimage); 
        pauseButton= (Button)findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
        
        // Each one-second tick refreshes the displayed time and lasttime; at zero the display
        // shows 0 and the level is lost.
        countdown = new CountDownTimer(90000,1000) {
        	
        	public void onTick(long millisUntilFinished){
        		fragment.loadTime(millisUntilFinished);
        		lasttime = millisUntilFinished;
        	}
        	public void onFinish(){
        		fragment.loadTime(0);

        		defeat();
        	}
        }.start();
        
        LevelAction lsn =new LevelAction(){
        	@Override
        	public void onMovesBooster(int coordentador, String boostername){
        	}
        	
			// Code 0 opens a booster screen, 1 returns without a booster and 2 returns with one.
			// tempobooster starts its own timer, so case 2 here needs no resumetimer.
			public void onTempoBooster(int coordentador,String boostername) {
				if(coordentador==0){	//hide() activity when clicked
					hide();
				} else if(coordentador==1){		//returns from activity (no booster obtained)
					nobooster();
					continuegame();
				}else if(coordentador==2){		//returns from activity (booster obtained)
					tempobooster(boostername);
					continuegame();
				}
			}
			
			public void onMultiBooster(int coordentador,String boostername) {
				if(coordentador==0){	//hide() activity when clicked
					hide();
				} else if(coordentador==1){		//returns from activity (no booster obtained)
					nobooster();
					continuegame();
				}else if(coordentador==2){		//returns from activity (booster obtained)
					// multibooster does not touch the timer, so resumetimer must follow or the
					// clock would stay stopped after hide.
					multibooster(boostername);
					continuegame();
					resumetimer();
				}
			}
			public void onMall(int value){
				// Only value 1 resumes play; any other value leaves the board hidden and the timer
				// stopped.
				if(value==1) {
					nobooster();
					continuegame();
				}
			}
			
		};
        fragment.setOperationCompletedListener(lsn);
        
        SendInfo sn=new SendInfo(){

			public void onPassScore(int value) {
				points=value;
				fragment.loadPoints(String.valueOf(value));
			}

			public void onPassMulti(int value) {
				multi=value;
				fragment.loadMulti(String.valueOf(value));
			}

			public void onPassRounds(int value) {
				rs=value;	
			}

			public void onPassMoves(int value) {}

			public void onPassAll(int s, int m, int value) {
				// Value 1 means the grid is complete. Cancelling the countdown first keeps
				// onFinish from also calling defeat after the victory.
				if(value==1){
					mView.stopTouch();
					countdown.cancel();
					finish=1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}
			}
        	
        };
        mView.setOperationCompletedListener(sn);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    } 
    /**
     * Restores the board and pause button and resets pauseCount so later pauses work again; the
     * timer is restarted by the callers, not here.
     */
    public void continuegame(){
    	mView.setVisibility(View.VISIBLE);
    	pauseButton.setVisibility(View.VISIBLE);
    	pauseCount=0;
	}
	public void hide(){
    	mView.setVisibility(View.GONE);
    	pauseButton.setVisibility(View.GONE);
    	// Must run before pauseCount is set to 1, because pauseTimer cancels the countdown only
    	// while pauseCount is 0.
    	pauseTimer();
    	pauseCount=1;
	}
	public void tempobooster(String name){
		// Adds 15 seconds to the time left; for example, 40000 ms left becomes a fresh 55000 ms
		// timer. The old timer was already cancelled by hide.
		fragment.loadTime(lasttime+15000);
    	countdown = new CountDownTimer(lasttime+15000,1000) {
        	
        	public void onTick(long millisUntilFinished){
        		fragment.loadTime(millisUntilFinished);
        		lasttime = millisUntilFinished;
        	}
        	public void onFinish(){
        		fragment.loadTime(0);
        		defeat();
        	}
        }.start();
    	fragment.setbooster01(name);
		fragment.mboost = false;
	}
	public void multibooster(String name){
    	mView.multiBoost();
		// The label shows the new value before multi is updated; for example, a multiplier of 1 is
		// shown and stored as 6.
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(name);
		multi+=5;
    	fragment.mulboost = false;
	}
	/**
	 * Clears all three booster flags on the fragment and restarts the clock from lasttime.
	 */
	public void nobooster() {
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
    	resumetimer();
	}
	public void repause(){
    	fragment.repause(0);
    	adView.setVisibility(View.INVISIBLE);
	}
    public void pause(){
    	// Cancels the clock, hides the board and stacks a TempoPause fragment in
    	// victory_container; pauseCount and repause(1) are set even when already paused.
    	if(pauseCount<1){
    		countdown.cancel();
    		mView.setVisibility(View.GONE);
    		TempoPause pausefr = new TempoPause();
    		pausefr.setArguments(getIntent().getExtras());
    		pausefr.setLevel(21);
			pausefr.sayad(random, mInterstitialAd);
			pausefr.adisload(chadload());
    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    		ft.add(R.id.victory_container, pausefr);
    		ft.addToBackStack("fragA");
    		ft.commit();
    		adView.setVisibility(View.VISIBLE);
    	}
    	pauseCount=1;
    	fragment.repause(1);
    }
    public void pauseTimer(){	
    	if(pauseCount<1){
    		countdown.cancel();
    	}
	}
    public void resumetimer(){
    	// Builds a fresh timer from lasttime, because a cancelled CountDownTimer cannot be
    	// resumed.
    	countdown = new CountDownTimer(lasttime,1000) {
        	public void onTick(long millisUntilFinished){
        		fragment.loadTime(millisUntilFinished);
        		lasttime = millisUntilFinished;
        	}
        	public void onFinish(){
        		fragment.loadTime(0);
        		defeat();
        	}
        }.start();
    }
    /**
     * Locks the board and buttons the same way the victory path does, then stacks the TempoDerrota
     * fragment.
     */
    private void defeat(){
    	mView.stopTouch();
    	finish=1;
    	pauseButton.setEnabled(false);
    	fragment.boosterButton01.setEnabled(false);
    	fragment.boosterButton02.setEnabled(false);
    	mView.setVisibility(View.GONE);
    	TempoDerrota vb = new TempoDerrota();
    	vb.setArguments(getIntent().getExtras());
    	vb.setstage(2);
		vb.sayad(random, mInterstitialAd);
		vb.adisload(chadload());
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		tr.add(R.id.victory_container, vb);
		tr.addToBackStack("fragA");
		tr.commit();
    }
    private void countstars(int oldStars,int newStars){
    	SharedPreferences starscount = getSharedPreferences("CountStars", Context.MODE_PRIVATE);
    	String couts = starscount.getString("starscount", getResources().getString(R.string.starscount_default));
    	SharedPreferences.Editor startt = starscount.edit();
    	int st = Integer.parseInt(couts.toString());
    	// Adjusts the running star total by the change for this level; for example, a total of 40,
    	// old 1 and new 3 gives 42. The total is stored as a string.
    	startt.putString("starscount", ""+(st-oldStars+newStars));
    	startt.commit();
    }
    private void FinalOperation(){
    	Handler handler = new Handler();
                 // Runs 1.5 seconds after completion on the main thread's looper.
                 handler.postDelayed(new Runnable() {
                	 @Override
                     public void run(){
                		 @SuppressWarnings("unused")
						 Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          mView.setVisibility(View.GONE);
                          SharedPreferences stars = getSharedPreferences("Stars", Context.MODE_PRIVATE);
                          String question = stars.getString("stars22", getResources().getString(R.string.stars_default));
                          int stars_string = Integer.parseInt(question.toString());
                          LevelVictory vb = new LevelVictory();
                          vb.setstage(2);
						  vb.sayad(random, mInterstitialAd);
						  vb.adisload(chadload());
                          SharedPreferences.Editor starsEditor = stars.edit();
                          // 50000 points or more always store 3 stars. From 40000 to 49999, 2
                          // stars are saved only over a stored value below 3, and below 40000, 1
                          // star is saved only over a stored value below 2, so the stored count
                          // never drops. For example, 45000 points with 1 stored calls
                          // countstars(1,2) and stores 2, while 3 stored over 3 adds zero to the
                          // total.
                          if(points>=50000){
                        	  starsEditor.putString("stars22", "3");
                        	  vb.getstars(3);
                        	  countstars(stars_string,3);
                          }
                          else if(points<50000 && points>=40000){
                        	  vb.getstars(2);
                        	  if(stars_string<3){
                        		  countstars(stars_string,2);
                            	  starsEditor.putString("stars22", "2");
                        	  }
                          }
                          else if(points<40000){
                        	  vb.getstars(1);
                        	  if(stars_string<2){
                        		  countstars(stars_string,1);
                            	  starsEditor.putString("stars22", "1");
                        	  }   
                          }                           
                          starsEditor.commit();
                          
                          SharedPreferences savelevel = getSharedPreferences("Progress", Context.MODE_PRIVATE);
                          String lvl = savelevel.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                          int levl = Integer.parseInt(lvl.toString());
                          SharedPreferences.Editor tt = savelevel.edit();
                          // Raises the unlocked level to 23 only if it is lower; it is never
                          // lowered.
                          if(levl<23){
                        	  tt.putString("lastlevel", "23");
                          }
                          tt.commit();
      
                          //FINAL SCORE (if>before)
                          SharedPreferences score = getSharedPreferences("Score", Context.MODE_PRIVATE);
                          String xpscore = score.getString("level22", getResources().getString(R.string.score_default));
                          int xpscor = Integer.parseInt(xpscore.toString());
                          SharedPreferences.Editor scoreEditor = score.edit();
                          // The best score is replaced only when strictly beaten.
                          if(xpscor<points){
                        	  scoreEditor.putString("level22", "" + points);
                          }
                          scoreEditor.commit();
                          vb.getscore(points);
                          vb.setArguments(getIntent().getExtras());
                          FragmentTransaction fa = getSupportFragmentManager().beginTransaction();
                          fa.add(R.id.victory_container, vb);
                          fa.addToBackStack("fragA");
                          // commitAllowingStateLoss avoids the exception a plain commit throws if
                          // the activity's state was saved during the delay.
                          fa.commitAllowingStateLoss();
                          // The banner is shown only in portrait.
                          if(getResources().getConfiguration().orientation==1){ //portrait
                        	  adView.setVisibility(View.VISIBLE);
                          }

                     }
                  }, 1500); 
    }
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Swaps the background to match the new orientation, as onCreate does at start.
		if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {// landscape
			this.getWindow().setBackgroundDrawableResource(R.drawable.back);
			
		} else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {// portrait
			this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
	}
    /**
     * super is not called, so back never closes the activity here: during play it opens the pause
     * screen, and after the game ends it does nothing.
     */
    public void onBackPressed() {
    	if(finish<1){
    		pause();
    	}
	}
	@Override
    protected void onPause() {
        super.onPause();
        // Leaving the activity mid-game pauses it automatically; the GL view is paused in every
        // case.
        if(finish<1){
    		pause();
    	}
        mView.onPause();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}
	View.OnClickListener myhandler1 = new View.OnClickListener() {
		public void onClick(View v) {

			pause();

		}
	};
	/**
	 * Loads the interstitial asynchronously; the callbacks set mInterstitialAd and Insload
	 * together, so a failed load clears both.
	 */
	private void requestNewInterstitial() {

		AdRequest adRequest = new AdRequest.Builder().build();
		String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		InterstitialAd.load(this,adUnitId, adRequest, new InterstitialAdLoadCallback() {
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
	 * Reports whether an interstitial has finished loading; it is false until the callback
	 * succeeds and after any failed load.
	 */
	private boolean chadload(){
		if(Insload == true){
			return true;
		}else{
			return false;
		}
	}
}
