/*
 * Runs one timed round of a grid puzzle level. It sets up the GL grid view, a 210-second countdown
 * shown by the TempoGUI fragment, banner and interstitial ads, and the boosters the fragment
 * offers. A timer is never resumed in place: each tick stores the remaining time in lasttime, and
 * resumetimer or tempobooster start a new CountDownTimer from that value. The GL view reports
 * score and multiplier through SendInfo. A completion report makes FinalOperation save stars,
 * progress and best score before showing the victory screen, while running out of time calls
 * defeat instead.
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
import androidx.fragment.app.FragmentManager;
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

public class Level050 extends FragmentActivity {
	/**
	 * Shows time, points and multiplier and holds the booster buttons and flags, which several
	 * methods here set directly.
	 */
	private TempoGUI fragment;
	private AdView adView;
	private ImageView roundView;
	private InterstitialAd mInterstitialAd;
	/**
	 * Replaced by a new CountDownTimer whenever time is restarted or extended, so cancel only
	 * stops whichever timer is current.
	 */
	private CountDownTimer countdown;
	public Button pauseButton;
	public MyGLSurfaceView mView;
	private MyGrid mGrid;

	private int points;
	private int adCount;
	/**
	 * Remaining milliseconds from the latest tick; every restarted timer starts from this value.
	 */
	private long lasttime;
	private int passedRounds;
	private final int rounds=1;
	private int moves=25;
	private int multi=1;
	/**
	 * 0 while play runs and 1 while paused or hidden; pause and pauseTimer cancel the timer only
	 * when it is 0.
	 */
	public int pauseCount=0;
	/**
	 * Set to 1 on victory or defeat, after which back presses and onPause no longer open the pause
	 * screen.
	 */
	private int finish=0;
	/**
	 * True only after an interstitial has loaded successfully; a failed load resets it to false.
	 */
	private boolean Insload=false;

	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tempogl_layout);
		// The GUI fragment comes from the layout and must be found before startTime and the
		// listener setup below use it.
		fragment=(TempoGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		mGrid=new MyGrid();
        mGrid.setGridSize(8, 6, 24);
    	mGrid.setRounds(1);
  
    	// Picks the background that matches the current orientation; onConfigurationChanged
    	// repeats this because the orientation follows the sensor.
    	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
    		getWindow().setBackgroundDrawableResource(R.drawable.back);
    	else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
    		getWindow().setBackgroundDrawableResource(R.drawable.back_p);

    	mView= (MyGLSurfaceView) findViewById(R.id.glview);
    	// Places the GL surface above the window so it draws over the background drawable.
    	mView.setZOrderOnTop(true);  
        mView.placeGrid(mGrid);	 	   
        mView.trasnferMoves(5);
        // Matches the 210,000 ms countdown below, which is 3.5 minutes.
        fragment.startTime(210000);
        mView.setProjection(3);
        mGrid.setProjection(3);
        
        adView = (AdView) this.findViewById(R.id.wadView);
		
		AdRequest adrequest = new AdRequest.Builder().build();
	    	
	    adView.loadAd(adrequest);
		

	    SharedPreferences adsharedpreferences  = getSharedPreferences("countads", Context.MODE_PRIVATE);
	    // The ad count is stored as a string and parsed, so a non-numeric value would throw
	    // NumberFormatException here.
	    String ad= adsharedpreferences.getString("adcount",getResources().getString(R.string.adcount_default).toString());
	    adCount  = Integer.parseInt( ad.toString() );
		
		// With a count of 3 or less no interstitial is requested, mInterstitialAd stays null, and
		// that null is what the dialogs receive.
		if(adCount>3) 
			requestNewInterstitial();
		
		roundView=(ImageView) findViewById(R.id.roundimage);
		pauseButton=(Button)findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
	   	
		
		// Ticks once per second and saves each remaining time, so pausing at 90,500 ms left later
		// restarts the timer at 90,500 ms.
		countdown=new CountDownTimer(210000, 1000) {
		     public void onTick(long millisUntilFinished) {
		    	 fragment.loadTime(millisUntilFinished);
		    	 lasttime=millisUntilFinished;
		     }

		     public void onFinish() {
		    	 fragment.loadTime(0);
		    	 defeat();
		     }
		}.start();

		
		// For the time and multiplier boosters, state 0 hides the board and stops the timer, state
		// 1 closes without a booster and resumes play, and state 2 applies the booster and resumes
		// play.
		LevelAction listenerForOperation=new LevelAction() {
			
			@Override
			public void onTempoBooster(int state,String source) {
				if(state==0){
		    		hide();
		    	}
		    	else if(state==1){
		    		nobooster();
		    		continuegame();   		
		    	}
		    	else if(state==2){
		    		// tempobooster starts its own extended timer, so unlike the multiplier branch
		    		// this one does not call resumetimer.
		    		tempobooster(source);
		    		continuegame();  
		    	}
			}
			
			@Override
			public void onMultiBooster(int state,String source) {
				if(state==0){
		    		hide();
		    	}
		    	else if(state==1){
		    		nobooster();
		    		continuegame();   		
		    	}
		    	else if(state==2){
		    		multibooster(source);
		    		continuegame();
		    		resumetimer();
		    	}
				
			}
			
			@Override
			public void onMovesBooster(int state,String source) {
			
			}


			@Override
			public void onMall(int state) {
				if(state==1){
		    		nobooster();
		    		continuegame();   		
		    	}	
			}
		} ;
		fragment.setOperationCompletedListener(listenerForOperation);
		
		// Receives score, multiplier, round and completion reports from the GL view.
		SendInfo listenerPoints= new SendInfo() {
			public void onPassScore(int score){
				points=score;
				fragment.loadPoints(String.valueOf(score));
			}
			public void onPassMoves(int moves){				
			}
			public void onPassMulti(int multi){
				Level050.this.multi=multi;
				Level050.this.fragment.loadMulti(String.valueOf(multi));
			}
			public void onPassRounds(int rounds){
				Level050.this.passedRounds=rounds;		
			}
			
			public void onPassAll(int rounds,int points,int answer){
				// An answer of 1 marks completion: touch, timer, pause and boosters are all shut
				// off before the delayed victory screen is shown.
				if(answer==1){
					mView.stopTouch();
					countdown.cancel();
					finish=1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				
				}
			}
		} ;
		mView.setOperationCompletedListener(listenerPoints);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
        	pause();    
        }
      };
	      
      /**
       * Shows the board again and clears pauseCount so that pause can act again.
       */
      public void continuegame(){	    	  
    	  mView.setVisibility(View.VISIBLE);
    	  pauseButton.setVisibility(View.VISIBLE);	    	  
    	  pauseCount=0;
      }
      
      /**
       * pauseTimer has to run before pauseCount is set to 1, because it only cancels the timer
       * while pauseCount is still 0.
       */
      public void hide(){
    	  mView.setVisibility(View.GONE);
    	  pauseButton.setVisibility(View.GONE);
    	  pauseTimer();
    	  pauseCount=1;
      }
      
	  /**
	   * Adds 15,000 ms to the remaining time, so 40,000 ms left becomes a display and a new timer
	   * starting at 55,000 ms. The old timer was already stopped by hide.
	   */
	  public void tempobooster(String book){
		  fragment.loadTime(lasttime+15000);
		  countdown=new CountDownTimer(lasttime+15000, 1000) {
		     public void onTick(long millisUntilFinished) {
		    	 fragment.loadTime(millisUntilFinished);
		    	 lasttime=millisUntilFinished;
		     }

		     public void onFinish() {
		    	 fragment.loadTime(0);
		    	 defeat();
		     }
		  }.start();
		  
		  fragment.setbooster01(book);
		  fragment.mboost=false;
	  }
	  
	/**
	 * Raises the multiplier by 5, for example from 1 to 6. The display text is computed from the
	 * old value plus 5 before the field itself is updated.
	 */
	public void multibooster(String book){
		 mView.multiBoost();
		 fragment.multiBooster(""+(multi+5));
	     fragment.setbooster02(book);  		
	     multi=multi+5;
	     fragment.mulboost=false; 
	}	

	/**
	 * Clears all three booster-offer flags on the fragment and restarts the timer from lasttime.
	 */
	public void nobooster(){
		fragment.mboost=false;
		fragment.mulboost=false;
		fragment.mallboost=false;  
		resumetimer();
	}
	
	/**
	 * Sends pause state 0 to the fragment and hides the banner.
	 */
	public void repause(){
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Only when nothing is paused does this stop the timer, hide the board and push a TempoPause
	 * screen carrying the ad state. The fragment gets repause(1) in every case.
	 */
	public void pause(){
		if(pauseCount<1){
			countdown.cancel();
	 		mView.setVisibility(View.GONE);
			TempoPause fragment2= new TempoPause();
			fragment2.setArguments(getIntent().getExtras());  	   
	 		// Passes the value 49 as it stands.
	 		fragment2.setLevel(49);
	 		fragment2.sayad(adCount,mInterstitialAd);
	 		fragment2.adisload(chadload());
	 	    FragmentManager fM=getSupportFragmentManager();
	 	    FragmentTransaction fT=fM.beginTransaction();
	 		fT.add(R.id.victory_container,fragment2);
	 		fT.addToBackStack("fragA");
	 		fT.commit();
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
	
	 /**
	  * Does not cancel any earlier timer itself; it relies on pause, hide or pauseTimer having
	  * already stopped it.
	  */
	 public void resumetimer(){
	     	countdown=new CountDownTimer(lasttime, 1000) {
			     public void onTick(long millisUntilFinished) {
			    	 fragment.loadTime(millisUntilFinished);
			    	 lasttime=millisUntilFinished;
			     }

			     public void onFinish() {
			    	 fragment.loadTime(0);
			    	 defeat();
			     }
			}.start();	
	 }
	  
	/**
	 * Ends the round on timeout by blocking all input, hiding the board and pushing the defeat
	 * screen onto the back stack.
	 */
	private void defeat() {
		mView.stopTouch();
		finish=1;
	 	pauseButton.setEnabled(false);
	 	fragment.boosterButton01.setEnabled(false);
		fragment.boosterButton02.setEnabled(false);
		mView.setVisibility(View.GONE);
		 
		
		TempoDerrota fragment2= new TempoDerrota();
		fragment2.setArguments(getIntent().getExtras());  	   
		fragment2.setstage(4);
		fragment2.sayad(adCount,mInterstitialAd);
		fragment2.adisload(chadload());   	
		FragmentManager fM=getSupportFragmentManager();
	 	FragmentTransaction fT=fM.beginTransaction();
		fT.add(R.id.victory_container,fragment2);
		fT.addToBackStack("fragA");
		fT.commit();		
	}
	
	 /**
	  * Adjusts the global star total by the difference between the old and new rating, so a level
	  * stored at 1 and now rated 3 adds 2.
	  */
	 private void countstars(int stars,int newone){
	        SharedPreferences countStars  = getSharedPreferences("CountStars", Context.MODE_PRIVATE);
	 	    String scoreCheck= countStars.getString("starscount",getResources().getString(R.string.starscount_default).toString());
	 	 	SharedPreferences.Editor edit=countStars.edit();
	    	edit.putString("starscount",""+(Integer.parseInt(scoreCheck.toString())-stars+newone));
	    	edit.commit();
	    }
	
	 @SuppressWarnings("unused")
	private void FinalOperation() {
		// The victory work is posted 1.5 seconds after completion rather than run immediately.
		final Handler handler = new Handler();
		final Runnable mRunnable = new Runnable() { 
   			@Override
   			public void run() {
   	   
   			Intent gotochoice = new Intent(getApplicationContext(), LvlSelection.class);
   			gotochoice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   	    
   			mView.setVisibility(View.GONE);
   			SharedPreferences starsprogress  = getSharedPreferences("Stars", Context.MODE_PRIVATE);
			String starscheck= starsprogress.getString("stars50",getResources().getString(R.string.stars_default).toString());		    
			LevelVictory victoryDialog=new LevelVictory();
			victoryDialog.setstage(4);
			victoryDialog.sayad(adCount, mInterstitialAd);
			victoryDialog.adisload(chadload());
			SharedPreferences.Editor editStars=starsprogress.edit();
	    
	    	// 120,000 points or more always stores 3 stars. From 75,000 up to 119,999 stores 2
	    	// only if fewer than 3 were stored, and below 75,000 stores 1 only if fewer than 2
	    	// were stored. For example, 80,000 points with 1 stored adds 1 to the total and stores
	    	// 2.
	    	if(points>=120000){
	    		editStars.putString("stars50","3");
	    		victoryDialog.getstars(3);
	    		countstars(Integer.parseInt(starscheck.toString()),3);
	    	}
	    	else if(points<120000 && points>=75000){
	    		victoryDialog.getstars(2);
	    		if(Integer.parseInt(starscheck.toString())<3){
	    			countstars(Integer.parseInt(starscheck.toString()),2);
	    			editStars.putString("stars50","2");
	    		}
	    	}
	    	else if(points<75000){
	    		victoryDialog.getstars(1);
		    	if(Integer.parseInt(starscheck.toString())<2){
		    		countstars(Integer.parseInt(starscheck.toString()),1);
		    		editStars.putString("stars50","1");
		    	}
	    	}
	    	editStars.commit();
		    	// Unlocks level 51 only when the saved last level is lower, so later progress is
		    	// never lowered.
		    	SharedPreferences sharedpreferences  = getSharedPreferences("Progress", Context.MODE_PRIVATE);
			    String check= sharedpreferences.getString("lastlevel",getResources().getString(R.string.lastlevel_default).toString());	    
			    SharedPreferences.Editor editor=sharedpreferences.edit();
			    if(Integer.parseInt(check.toString())<51)
			    	editor.putString("lastlevel", "51");
			    editor.commit();
			    // Replaces the stored level score only when the new points are higher.
			    SharedPreferences sharedpreferencesScore  = getSharedPreferences("Score", Context.MODE_PRIVATE);
			    String checkScore= sharedpreferencesScore.getString("level50",getResources().getString(R.string.score_default).toString());		    
			    SharedPreferences.Editor editScore=sharedpreferencesScore.edit();
			    if(Integer.parseInt(checkScore.toString())<points)
			    	editScore.putString("level50", ""+points);
			    editScore.commit();
			    victoryDialog.getscore(points);		
			    victoryDialog.setArguments(getIntent().getExtras());
			    FragmentManager fragmentManager = getSupportFragmentManager();
		        FragmentTransaction fTransaction= fragmentManager.beginTransaction();	        
		        fTransaction.add(R.id.victory_container, victoryDialog);
		        fTransaction.addToBackStack("fragA");
		        // The runnable may run after the activity state has been saved, so the commit
		        // allows state loss instead of throwing.
		        fTransaction.commitAllowingStateLoss();
		        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		        	adView.setVisibility(View.VISIBLE);
   			}
		};
		handler.postDelayed(mRunnable, 1500);
	 }
	 	 
	 
	 @Override
		public void onConfigurationChanged(Configuration newConfig) {
		    super.onConfigurationChanged(newConfig);
		    if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
		    	getWindow().setBackgroundDrawableResource(R.drawable.back);
		    else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
		    	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
	 
	 @Override
	 public void onBackPressed() {
		 if(finish<1)
			 pause();
	 }
	 
	 @Override
	 protected void onPause() {
		 super.onPause();
		 if(finish<1)
			 pause();
	        // The following call pauses the rendering thread.
	        // If your OpenGL application is memory intensive,
	        // you should consider de-allocating objects that
	        // consume significant memory here.
	        mView.onPause();
	 }
	 
	 @Override
	 protected void onResume() {
		 super.onResume();
	        // The following call resumes a paused rendering thread.
	        // If you de-allocated graphic objects for onPause()
	        // this is a good place to re-allocate them.
	        mView.onResume();
	}
	 
	
	/**
	 * Loads an interstitial and sets mInterstitialAd and Insload from whichever callback fires.
	 */
	private void requestNewInterstitial() {
	    
		AdRequest adRequest = new AdRequest.Builder().build();

	    InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
	        @Override
	        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
	            Log.d("Load", "Ad loaded");
	            Insload=true;
	            mInterstitialAd=interstitialAd;
	        }

	        @Override
	        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
	            Log.d("help error", loadAdError.toString());
	            Insload=false;
	            mInterstitialAd = null;
	        }
	    });
	    
	  }
	
	/**
	 * Reports whether the interstitial has loaded, based on Insload.
	 */
	private boolean chadload(){
		if(Insload)
			return true;
		else 
			return false;
	}
	
   
   }
