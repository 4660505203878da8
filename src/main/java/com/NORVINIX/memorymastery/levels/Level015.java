/*
 * A timed game level: onCreate builds a grid in a GL view, starts an 80-second countdown that
 * drives the GUI fragment's clock, and wires two listeners, one for booster and mall choices from
 * the fragment and one for score, multiplier and completion events from the view. The remaining
 * time is kept in lasttime, so pausing cancels the timer and resuming or a time booster builds a
 * new one from that value. Running out of time shows a defeat fragment. A finish event stops input
 * and, after 1.5 seconds, stores stars, progress and best score in shared preferences and shows a
 * victory fragment. The finish flag stops pausing once either outcome has started.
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

public class Level015 extends FragmentActivity {

	//GUI fragment
	private TempoGUI fragment;
	//GL view and buttons
    public Button pauseButton;
    public MyGLSurfaceView mView;
	//General Game info
	private int points;
	/**
	 * Last round count reported through onPassRounds.
	 */
	private int rs;
	/**
	 * Milliseconds left on the current countdown, refreshed on each tick; resumetimer and
	 * tempobooster start their new timers from this value.
	 */
	private long lasttime;
	private final int rounds = 1;
	private MyGrid mGrid;
	private ImageView roundView;
	private int moves = 25;
	/**
	 * Current score multiplier mirrored from the view; multibooster adds 5 to it.
	 */
	private int multi = 1;
	/**
	 * 0 while playing, 1 while paused or hidden; pause and pauseTimer cancel the timer only while
	 * it is 0, so a second pause adds no second pause fragment.
	 */
	public int pauseCount = 0;
	private CountDownTimer countdown;
	/**
	 * Set to 1 on victory or defeat; back press and onPause pause the game only while it is still
	 * 0.
	 */
	private int finish = 0;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	/**
	 * True only after an interstitial has loaded; handed to the pause, defeat and victory
	 * fragments through chadload.
	 */
	private boolean Insload = false;
	/**
	 * Ad counter read from preferences, passed with the interstitial to each pause or end
	 * fragment.
	 */
	private int random;
	
	//Constructor
	public Level015() {
	 }
	 
	 
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.tempogl_layout);
		    
		    // Every timer and listener below calls this fragment, so it must be present in the
		    // layout.
		    fragment = (TempoGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		    
		    //Grid init
		    mGrid = new MyGrid();
		    mGrid.setGridSize(4, 6, 12);
		    mGrid.setRounds(1);
		    
			//Set background for the current orientation
		    if(getResources().getConfiguration().orientation == 2){
		    	 getWindow().setBackgroundDrawableResource(R.drawable.back);}
		    	else if (getResources().getConfiguration().orientation == 1){
		    		getWindow().setBackgroundDrawableResource(R.drawable.back_p); }
		    
		    //GLSV init
		    mView = (MyGLSurfaceView) findViewById(R.id.glview);

		    // Puts the GL surface above the activity window.
		    mView.setZOrderOnTop(true);
		    
		    mView.placeGrid(mGrid);
			mView.trasnferMoves(5);
		    //Starting timer
			fragment.startTime(80000);
			mView.setProjection(2);
		    mGrid.setProjection(2);
		 
		    //Loading ad
			adView = (AdView) findViewById(R.id.wadView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			//Load an interstitial when the ad counter is above 3
			CheckRandomness();
			
			//Preparing image view and buttons
			roundView = (ImageView) findViewById(R.id.roundimage);
			pauseButton = (Button) findViewById(R.id.pauseButton);
			pauseButton.setOnClickListener(myhandler1);
			
			//CountDown
			countdown = new CountDownTimer(80000, 1000) {
		        // Every second this shows the remaining time and stores it so that a later timer
		        // can continue from it.
		        public void onTick(long millisUntilFinished) {
		         	fragment.loadTime(millisUntilFinished);
		         	lasttime = millisUntilFinished;
		        }

		        // Time ran out: the clock shows zero and the defeat screen opens.
		        public void onFinish() {
		     		fragment.loadTime(0);
		            defeat();
		        }
		     }.start();
		     
		     //Initiating listeners for boosters and results
		     LevelAction myhandler2 = new LevelAction(){
				 // Level 0 hides the board and stops the clock, 1 declines the booster and
				 // resumes, 2 applies the multiplier and then restarts the clock.
				 public void onMultiBooster(int level, String name){     
					 if(level == 0)
						 hide(); 
					 else if (level == 1){
						 nobooster();
						 continuegame();  
					 }
					 else if (level == 2){
						 multibooster(name);
						 continuegame();
						 resumetimer();
					 }
					 }
				 public void onMovesBooster(int level, String name) {}
				 public void onTempoBooster (int level, String name){
				 if(level == 0)
					 hide(); 
				 else if (level == 1){
					 nobooster();
					 continuegame(); 
				 }
				 else if (level == 2){
					 // No resumetimer here, because tempobooster has already started a timer with
					 // the added time; another call would start a second countdown.
					 tempobooster(name);
					 continuegame();}
				 }
				 // Only level 1 is handled, which closes the mall and resumes play.
				 public void onMall(int level){
					if(level == 1){
					 nobooster();
					 continuegame(); }  
				 }
				 };
			fragment.setOperationCompletedListener(myhandler2);
			
			SendInfo myhandler3 = new SendInfo(){
				 public void onPassScore(int score)
				 	{
						points = score;
						fragment.loadPoints(String.valueOf(score));
				    }
				 public void onPassRounds(int rounds)
				 	{
						    rs = rounds;
				     }
				 public void onPassMoves(int moves) 
				 	{}
				 public void onPassMulti(int multiplier){
					 multi = multiplier;
					 fragment.loadMulti(String.valueOf(multiplier));}
				 // Only finish == 1 ends the game: touch input, the timer, pause and both booster
				 // buttons are disabled before the victory sequence starts.
				 public void onPassAll(int score, int rounds, int finish)
				 	{
					 if (finish == 1){
						 mView.stopTouch(); 
						 countdown.cancel(); 
						 // The parameter named finish shadows the field, so the field is reached
						 // through the qualified name.
						 Level015.this.finish = 1;
						 pauseButton.setEnabled(false);
						 fragment.boosterButton01.setEnabled(false);
						 fragment.boosterButton02.setEnabled(false);
						 FinalOperation();}
				 	}
			 };
		 mView.setOperationCompletedListener(myhandler3);
		 //Orientation follows the sensor
		 this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	  }
	  
	
	  /**
	   * Undoes hide and clears pauseCount; the timer is restarted elsewhere in each booster path.
	   */
	  public void continuegame(){	
		  mView.setVisibility(View.VISIBLE);
		  pauseButton.setVisibility(View.VISIBLE);
		  pauseCount = 0;}
	  
	  
	  /**
	   * pauseTimer must run before pauseCount becomes 1, because it cancels the timer only while
	   * pauseCount is 0.
	   */
	  public void hide(){
		  mView.setVisibility(View.GONE);
		  pauseButton.setVisibility(View.GONE);
		  pauseTimer();
		  pauseCount = 1;}
	     
	  
	  /**
	   * Starts a new countdown from lasttime plus 15000 ms and shows it at once; for example,
	   * 42000 ms left becomes a 57000 ms countdown.
	   */
	  public void tempobooster(String color){
		    fragment.loadTime(lasttime + 15000);	    	
			countdown = new CountDownTimer(lasttime + 15000, 1000) { 
			       public void onTick(long millisUntilFinished) {
			         	fragment.loadTime(millisUntilFinished);
			         	lasttime = millisUntilFinished;
			        }
			       public void onFinish() {
			    	   fragment.loadTime(0);
			           defeat();
					 
					 }
					}.start();
			fragment.setbooster01(color);		
			fragment.mboost = false;}
	  
	  
	  /**
	   * Raises the multiplier by 5, for example from 1 to 6; the label is built from multi + 5
	   * before multi is updated, so the label and the field end on the same value.
	   */
	  public void multibooster(String color){
		    mView.multiBoost();
		 	fragment.multiBooster(""+(multi+5));
			fragment.setbooster02(color);
			multi += 5;
			fragment.mulboost = false; }
	  
	  
	  /**
	   * Clears all three booster flags on the fragment and restarts the countdown from lasttime.
	   */
	  public void nobooster(){
		  fragment.mboost = false;
		  fragment.mulboost = false;
		  fragment.mallboost = false;
		  resumetimer();}
	  
	  
	  public void repause(){
		  fragment.repause(0);
		  adView.setVisibility(View.INVISIBLE);}
	  
	  
	  /**
	   * Only when not already paused does this cancel the timer, hide the board, add a TempoPause
	   * fragment with the ad data and show the banner; pauseCount and the fragment's repause(1)
	   * are set in either case.
	   */
	  public void pause(){
		if(pauseCount < 1){
		  countdown.cancel();	
		  mView.setVisibility(View.GONE);
		  TempoPause pause = new TempoPause();
		  pause.setArguments(getIntent().getExtras());
		  pause.setLevel(14);
		  pause.sayad(random, mInterstitialAd);
		  pause.adisload(chadload());
		  FragmentTransaction transaction01 = getSupportFragmentManager().beginTransaction();
		  transaction01.add(R.id.victory_container, pause);
		  transaction01.addToBackStack("fragA");
		  transaction01.commit();	
		  adView.setVisibility(View.VISIBLE);}
		pauseCount = 1;
		fragment.repause(1);}
	  
	  
	  public void pauseTimer(){
		if(pauseCount < 1)
		 countdown.cancel();}
	  
	  
	  /**
	   * A CountDownTimer cannot be resumed, so each resume builds a new one from the stored
	   * remaining time.
	   */
	  public void resumetimer(){
						countdown = new CountDownTimer(lasttime, 1000) {
						       public void onTick(long millisUntilFinished) {
						         	fragment.loadTime(millisUntilFinished);
						         	lasttime = millisUntilFinished;
						        }
						       public void onFinish() {
						    	   fragment.loadTime(0);
						           defeat();
								 
								 }
								}.start();}
	  
	  
	  private boolean chadload(){
		   if(Insload)
		   return true;	
		   else return false;
		   }
	  
	  
	  View.OnClickListener myhandler1 = new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			pause();
			 }
		 	};
		 	
		 	
	 /**
	  * Ends the game on timeout: locks input and controls, sets finish, hides the board and pushes
	  * a TempoDerrota fragment with the ad data onto the back stack.
	  */
	 private void defeat(){
		 						mView.stopTouch();
		 						finish = 1;
		 						pauseButton.setEnabled(false);
						        fragment.boosterButton01.setEnabled(false);
						        fragment.boosterButton02.setEnabled(false);
						        mView.setVisibility(View.GONE);
						 		TempoDerrota derrota = new TempoDerrota();
								derrota.setArguments(getIntent().getExtras());
								derrota.setstage(1);
								derrota.sayad(random, mInterstitialAd);
								derrota.adisload(chadload());
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();   
								transaction.add(R.id.victory_container, derrota);
								transaction.addToBackStack("fragA");                           
								transaction.commit();	 		 
		 						}
		 
	 /**
	  * Moves the global star total by the change in this level's stars, e.g. a total of 20 with an
	  * old rating of 1 and a new rating of 3 becomes 22; the value is stored as a string and
	  * parsed back, so it has to stay an integer string.
	  */
	 private void countstars(int stars, int updates){
		     		SharedPreferences sta = getSharedPreferences("CountStars", 0);
		     		String counter = sta.getString("starscount", getResources().getString(R.string.starscount_default));
		     		SharedPreferences.Editor coun = sta.edit();
		     		int numb = Integer.parseInt(counter.toString()) - stars + updates;
		     		counter = numb + "";
		     		coun.putString("starscount", counter);
		     		coun.commit();}
	 
	 /**
	  * An interstitial is requested only when the stored ad counter is above 3.
	  */
	 private void CheckRandomness(){
	 		SharedPreferences sta = getSharedPreferences("countads", 0);
	 		String counter = sta.getString("adcount", getResources().getString(R.string.adcount_default));
    		random = Integer.parseInt(counter.toString());
    		if (random > 3)
    		requestNewInterstitial();}
	 
	 /**
	  * After 1.5 seconds this rates the score: 50000 points or more gives 3 stars, more than 35000
	  * gives 2, anything else gives 1. A stored rating is only raised: with a stored 2 and 40000
	  * points, the rating stays 2 and the total does not change.
	  */
	 private void FinalOperation(){	
								 new Handler().postDelayed(new Runnable() {
								 public void run() {	
								 Intent j = new Intent(getApplicationContext(),LvlSelection.class);
								 j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								 mView.setVisibility(View.GONE);	 
								 SharedPreferences st = getSharedPreferences("Stars", 0);
								 String counter = st.getString("stars15", getResources().getString(R.string.stars_default));							
								 LevelVictory victory = new LevelVictory();
								 victory.setstage(1); 
								 victory.sayad(random, mInterstitialAd);
								 victory.adisload(chadload());
								 SharedPreferences.Editor st1 = st.edit();
								 if(points >= 50000){
								 st1.putString("stars15", "3");
								 victory.getstars(3);
								 countstars(Integer.parseInt(counter.toString()), 3);}
								 else if (points < 50000 && points > 35000){
								 victory.getstars(2);
								 if (Integer.parseInt(counter.toString()) < 3){
								 countstars(Integer.parseInt(counter.toString()), 2);
								 st1.putString("stars15", "2");}}
								 else if (points  <= 35000){
								 victory.getstars(1);
								 if (Integer.parseInt(counter.toString()) < 2){
								 countstars(Integer.parseInt(counter.toString()), 1);
								 st1.putString("stars15","1");}}
								 st1.commit();					 
								 SharedPreferences st2 = getSharedPreferences("Progress", 0);
								 String counterprog = st2.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
								 SharedPreferences.Editor st3 = st2.edit();
								 // Unlocks the next level by raising lastlevel to 16 when the
								 // stored value is lower.
								 if (Integer.parseInt(counterprog.toString()) < 16){
								 st3.putString("lastlevel", "16");}						
								 st3.commit();
								 SharedPreferences st04 = getSharedPreferences("Score", 0);
								 String counter04 = st04.getString("level15", getResources().getString(R.string.score_default));		
								 SharedPreferences.Editor st14 = st04.edit();
								 // The best score for this level is replaced only by a higher one.
								 if (Integer.parseInt(counter04.toString()) < points) {
								 st14.putString("level15", points+"");}								 
								 st14.commit();		
								 victory.getscore(points);
								 victory.setArguments(getIntent().getExtras());
									FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
									transaction.add(R.id.victory_container, victory);
									transaction.addToBackStack("fragA");                           
									// The commit may run after the activity state has been saved
									// during the delay, where a plain commit would throw.
									transaction.commitAllowingStateLoss();
									// The banner is shown again only in portrait.
									if(getResources().getConfiguration().orientation == 1){
									adView.setVisibility(View.VISIBLE);}}}, 1500);}
							
		  @Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				  // Uses the same background choice as onCreate, based on the new orientation.
				  if(newConfig.orientation == 2){
				    	 getWindow().setBackgroundDrawableResource(R.drawable.back);}
				    	else if (newConfig.orientation == 1){
				    		getWindow().setBackgroundDrawableResource(R.drawable.back_p); }}
		  
		  @Override
		   public void onBackPressed() {
			   // super is not called, so back never leaves the level here; it pauses only while
			   // the game is running.
			   if(finish < 1)
			   pause();}
			   
		  @Override
			protected void onPause() {
				super.onPause();
				// Leaving the app pauses the game, with its timer and pause screen, before the GL
				// view is paused.
				if(finish < 1)
				pause();
				mView.onPause();}

			@Override
			protected void onResume() {
				super.onResume();
				mView.onResume();}
	 
			/**
			 * The load is asynchronous: on success it stores the ad and sets Insload, and on
			 * failure it clears both, so any screen opened before the callback gets Insload false.
			 */
			private void requestNewInterstitial() {
				InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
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
				    mInterstitialAd = null;}
				    });}
			
}
