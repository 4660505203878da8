/*
 * Runs one timed level of a memory game as an Android activity. It configures a three-round grid,
 * hands it to a GL surface view, and drives a six-minute countdown that a GUI fragment displays.
 * The view reports score, multiplier, round progress and completion through a SendInfo listener,
 * and the GUI fragment reports booster choices through a LevelAction listener. Pause, defeat and
 * victory each stack a fragment into the same container; victory first saves stars, progress and
 * high score to shared preferences. Because a CountDownTimer cannot be paused, the time left is
 * kept in lasttime and each resume or booster starts a new timer from it, with pauseCount and
 * finish deciding which paths may run.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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

public class Level059 extends FragmentActivity {
	    
	public MyGLSurfaceView mView;
	private TempoGUI fragment;
	public Button pauseButton;
	/**
	 * Milliseconds left as of the most recent tick; every replacement timer starts from this
	 * value.
	 */
	private long lasttime;
	/**
	 * Replaced rather than resumed: pauseTimer cancels it and resumetimer or tempobooster build a
	 * new one.
	 */
	private CountDownTimer countdown;
	private MyGrid mGrid;
	/**
	 * Latest score reported by the view; FinalOperation turns it into a star rating.
	 */
	private int points;
	/**
	 * Last completed-round count reported, so the next round banner plays only when that count
	 * grows.
	 */
	private int lastRound;
	private final int rounds = 3;
	private int moves = 25;
	/**
	 * Current multiplier, mirrored from the view and raised by 5 with each multiplier booster.
	 */
	private int multi = 1;
	/**
	 * 0 while play is active, 1 while paused or while a booster dialog hides the board; timer
	 * cancels and the round banner's board reveal happen only while it is 0.
	 */
	public int pauseCount = 0;
	/**
	 * Set to 1 on victory or defeat, after which back presses and onPause no longer open the pause
	 * menu.
	 */
	private int finish = 0;
	private AdView adView;
	/**
	 * Ad counter read from the "countads" preference; above 3 an interstitial is requested, and
	 * the value is passed to the pause, defeat and victory fragments.
	 */
	private int random;
	private ImageView roundView;
	private InterstitialAd mInterstitialAd;
	/**
	 * True only after an interstitial has loaded; chadload reports it to the fragments.
	 */
	private boolean Insload = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tempogl_layout);
	    fragment = (TempoGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
	    mGrid = new MyGrid();
	    // All grid settings are made here, before placeGrid passes mGrid to the view below.
	    mGrid.setGridSize(4,4, 8);	    
	    mGrid.setRounds(3);
	    mGrid.setRoundTwo(6,4,4*3);
	    mGrid.setRoundThree(8,7,4*7);
	    // Same background choice that onConfigurationChanged makes when the orientation changes
	    // later.
	    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) getWindow().setBackgroundDrawableResource(R.drawable.back);
	        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    mView = (MyGLSurfaceView) findViewById(R.id.glview);
	    mView.setZOrderOnTop(true);
	    mView.placeGrid(mGrid);
	    mView.trasnferMoves(5);
	    // 360000 ms is six minutes, the same span the countdown below starts with, so the GUI and
	    // the timer begin in agreement.
	    fragment.startTime(360000);
	    mView.setProjection(3);
	    mGrid.setProjection(3);
	    adView = (AdView)this.findViewById(R.id.wadView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    SharedPreferences adcounter = getSharedPreferences("countads",0);
	    String Adcount = adcounter.getString("adcount", getResources().getString(R.string.adcount_default)).toString();
	    // The stored counter is a string; a non-numeric value would make parseInt throw here.
	    random = Integer.parseInt(Adcount);
	    if(random > 3) requestNewInterstitial();
	    
	    roundView = (ImageView) findViewById(R.id.roundimage);
	    // Hides the board until the banner's delayed runnable reveals it.
	    playRound(1);
	    pauseButton = (Button) findViewById(R.id.pauseButton);
	    pauseButton.setOnClickListener(myhandler1);
	    // Ticks once per second, updating the GUI and lasttime; reaching zero ends the level in
	    // defeat.
	    countdown = new CountDownTimer(360000, 1000) {
	    	public void onTick(long millisUntilFinished){
	    		fragment.loadTime(millisUntilFinished);
	    		lasttime = millisUntilFinished;	    		
	    	}
	    	public void onFinish(){
	    		fragment.loadTime(0);
	    		defeat();
	    		
	    	}
	    }.start();
	    // Option 0 means a booster dialog opened, so the board is hidden and the timer stopped;
	    // option 1 declines and resumes play; option 2 applies the booster and resumes.
	    LevelAction boostercomm = new LevelAction(){
	    	@Override
			public void onTempoBooster(int option, String count){
				switch(option){
				case(0):; hide();
					break;
				case(1):; nobooster(); continuegame();
					break;
				// tempobooster already starts its own timer, so only continuegame follows, whereas
				// the multiplier case calls resumetimer because multibooster leaves the timer
				// alone.
				case(2):;  tempobooster(count);
						continuegame();
					break;
				}
			}
	    	@Override
			public void onMultiBooster(int option, String count){
	    		switch(option){
	    		case(0):; hide();
	    			break;
	    		case(1):; nobooster(); continuegame();
	    			break;
	    		case(2):;  multibooster(count);
	    				   continuegame(); resumetimer();
	    			break;
	    		}
	    	}
	    	@Override
			public void onMall(int option){
	    		switch(option){
	    		case(1):; nobooster(); continuegame();
	    			break;
	    		}
	    	}
	    	public void onMovesBooster(int option, String count){}
	    };    
	    fragment.setOperationCompletedListener(boostercomm);
	    SendInfo opcompl = new SendInfo(){
	    	
	    	public void onPassMoves(int movesleft){}
	    	
	    	public void onPassScore(int scor){
	    		points  = scor;
				 fragment.loadPoints(String.valueOf(scor));
	    	}
	    	
	    	// The parameter shadows the field. A rise below 3 posts the next banner after 1.5 s,
	    	// e.g. lastRound 0 and a report of 1 lead to playRound(2); a report of 3 posts
	    	// nothing, because completion arrives through onPassAll.
	    	public void onPassRounds(final int rounds){
	    		if(rounds>lastRound&&rounds<3){
	    			new Handler().postDelayed(new Runnable(){
		    			@Override
		    			public void run(){
		    				playRound(rounds+1);
		    			}
		    		}, 1500);
	    		}
	    		lastRound=rounds;
	    	}
	    	
	    	public void onPassAll(int liv, int round, int targets){
	    		// Touch, timer, pause and booster buttons are all shut off before the 1.5 s
	    		// victory delay, so nothing can pause or boost the finished level in between.
	    		if(targets==3){
	    			mView.stopTouch();
	    			countdown.cancel();
	    			finish=1;
	    			pauseButton.setEnabled(false);
	    			fragment.boosterButton01.setEnabled(false);
	    			fragment.boosterButton02.setEnabled(false);
	    			FinalOperation();
	    		}
	    	}
	    	public void onPassMulti(int multi){
	    		Level059.this.multi=multi;
	    		Level059.this.fragment.loadMulti(String.valueOf(multi));
	    		
	    	}   
	    };   
	    mView.setOperationCompletedListener(opcompl);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	/**
	 * Resets pauseCount but does not restart the timer; the booster paths that call it restart the
	 * timer themselves.
	 */
	public void continuegame(){
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount=0;
	}
	/**
	 * pauseTimer runs before pauseCount becomes 1 because it only cancels while pauseCount is
	 * below 1.
	 */
	public void hide(){
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseTimer();
		pauseCount = 1;		
	}
	/**
	 * Starts a fresh timer 15 s beyond lasttime, e.g. 42000 ms left becomes 57000 ms.
	 */
	public void tempobooster(String count){
		fragment.loadTime(lasttime+15000);
		countdown = new CountDownTimer(lasttime+15000, 1000) {
	    	public void onTick(long millisUntilFinished){
	    		fragment.loadTime(millisUntilFinished);
	    		lasttime = millisUntilFinished;
	    	}
	    	public void onFinish(){
	    		fragment.loadTime(0);
	    		defeat();
	    	}
	    }.start();
		fragment.setbooster01(count);
		fragment.mboost = false;
	}
	/**
	 * The GUI is shown multi+5 before the field is raised, e.g. a multiplier of 1 displays 6 and
	 * is then stored as 6.
	 */
	public void multibooster(String count){
		mView.multiBoost();
		int mul = multi+5;
		fragment.multiBooster(""+mul);
		fragment.setbooster02(count);
		multi+=5;
		fragment.mulboost = false;
	}
	/**
	 * Clears all three booster flags in the GUI fragment and restarts the timer from lasttime.
	 */
	public void nobooster(){
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
		resumetimer();
	}

	/**
	 * Falls back to the older getWidth and getHeight calls when Display.getSize is not available
	 * on the device.
	 */
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
	//RoundAnimation
	public void playRound(int round){		
		mView.setVisibility(View.GONE);		
		final Display defaultDisplay = getWindowManager().getDefaultDisplay();
		  final Point screenSize = new Point();
		  final Point displaySize = getDisplaySize(defaultDisplay);
		  final int width = displaySize.y;
		  final int height = displaySize.x;			  
			Animation inAnimation;
			Animation outAnimation;
			// Both branches slide by whichever display dimension is larger, so the banner enters
			// from fully off-screen in either orientation: in from the left over 700 ms, out to
			// the right over 600 ms, with fillAfter keeping it off-screen afterwards.
			if(width>height){
				 inAnimation = new TranslateAnimation(
			  			  -width, 0, 0, 0);
				 inAnimation.setInterpolator(new LinearInterpolator());
				 inAnimation.setDuration(700);
				 inAnimation.setFillAfter(false);
				 outAnimation = new TranslateAnimation(
			  			  0, width, 0, 0);
				 outAnimation.setInterpolator(new LinearInterpolator());
				 outAnimation.setDuration(600);
				 outAnimation.setFillAfter(true);
			  
			}
			else{
			inAnimation = new TranslateAnimation(
		  			  -height, 0, 0, 0);
			inAnimation.setInterpolator(new LinearInterpolator());
			inAnimation.setDuration(700);
			inAnimation.setFillAfter(false);
			outAnimation = new TranslateAnimation(
		  			  0, height, 0, 0);
			outAnimation.setInterpolator(new LinearInterpolator());
			outAnimation.setDuration(600);
			outAnimation.setFillAfter(true);
			}
		  // Each round shows its own image; after 2000 ms the exit slide starts, and the board
		  // reappears only if no pause happened during the banner.
		  if(round==1){
			  roundView.setImageResource(R.drawable.ronda01);
			  roundView.startAnimation(inAnimation);
			  final Animation pos = outAnimation;
			  new Handler().postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  roundView.startAnimation(pos);
					  if(pauseCount<1){
						  mView.setVisibility(View.VISIBLE);
					  }
				  }
			  }, 2000);
		  }
		  if(round==2){
			  roundView.setImageResource(R.drawable.ronda02);
			  roundView.startAnimation(inAnimation);
			  final Animation pos = outAnimation;
			  new Handler().postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  roundView.startAnimation(pos);
					  if(pauseCount<1){
						  mView.setVisibility(View.VISIBLE);
					  }
				  }
			  }, 2000);
		  }
		  if(round==3){
			  roundView.setImageResource(R.drawable.ronda03);
			  roundView.startAnimation(inAnimation);
			  final Animation pos = outAnimation;
			  new Handler().postDelayed(new Runnable() {
				  @Override
				  public void run() {					 
					  roundView.startAnimation(pos);
					  if(pauseCount<1){
						  mView.setVisibility(View.VISIBLE);
					  }
				  }
			  }, 2000);
		  }
	}
	View.OnClickListener myhandler1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pause();
		}
	};
	/**
	 * Tells the GUI fragment the pause has ended and hides the banner ad.
	 */
	public void repause(){
		fragment.repause(0);
		adView.setVisibility(adView.INVISIBLE);
	}
	/**
	 * Only an active game cancels the timer and stacks the pause fragment; the pauseCount and GUI
	 * pause state are set even when already paused.
	 */
	public void pause(){
		if(pauseCount<1){
			countdown.cancel();
			mView.setVisibility(View.GONE);		
			final TempoPause pauseFragment = new TempoPause();
			pauseFragment.setArguments(this.getIntent().getExtras());
			pauseFragment.setLevel(58);
			pauseFragment.sayad(random, mInterstitialAd);
			pauseFragment.adisload(chadload());
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.victory_container, pauseFragment);
			transaction.addToBackStack("fragA");
			transaction.commit();
			adView.setVisibility(View.VISIBLE);
		}
		pauseCount = 1;	
		fragment.repause(1);
	}
	/**
	 * Skips the cancel once paused, so a second call does nothing.
	 */
	public void pauseTimer(){
		if(pauseCount<1) countdown.cancel();
	}
	/**
	 * Builds a new timer from lasttime with the same tick and defeat behaviour as the first one.
	 */
	public void resumetimer(){
		countdown = new CountDownTimer(lasttime, 1000) {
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
	 * Shuts the level down the same way as victory, then stacks the defeat fragment instead.
	 */
	private void defeat(){
		mView.stopTouch();
		finish = 1;
		pauseButton.setEnabled(false);
		fragment.boosterButton01.setEnabled(false);
		fragment.boosterButton02.setEnabled(false);
		mView.setVisibility(View.GONE);	
		TempoDerrota defeatFragment = new TempoDerrota();
		defeatFragment.setArguments(this.getIntent().getExtras());
		defeatFragment.setstage(4);
		defeatFragment.sayad(random, mInterstitialAd);
		defeatFragment.adisload(chadload());
	    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.victory_container, defeatFragment);
		transaction.addToBackStack("fragA");
		transaction.commit();
	}
	/**
	 * Replaces this level's old star count in the running total, e.g. a total of 40, old 2 and new
	 * 3 gives 41, saved back as a string.
	 */
	private void countstars(int countthestars, int stars){
		SharedPreferences starcounter = getSharedPreferences("CountStars",0);
		String actualCount= starcounter.getString("starscount", getResources().getString(R.string.starscount_default)).toString();
		SharedPreferences.Editor editor = starcounter.edit();		
		int starsint = Integer.parseInt(actualCount.toString());
		starsint-= countthestars;
		starsint+= stars;
		editor.putString("starscount", ""+starsint);
		editor.commit();
	}
	private void FinalOperation(){
		// Runs 1.5 s after the last target so the final move can settle before the victory screen
		// appears.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
		    	Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		mView.setVisibility(View.GONE);	
	    		SharedPreferences stars = getSharedPreferences("Stars",0);
	    		String nt = getResources().getString(R.string.stars_default);
	    		String starshared = stars.getString("stars59", nt);
	    		LevelVictory stageVictory = new LevelVictory();
	    		stageVictory.setstage(4);
	    		stageVictory.sayad(random, mInterstitialAd);
	    		stageVictory.adisload(chadload());
	    		SharedPreferences.Editor stareditor = stars.edit();
	    		// At least 600000 points gives 3 stars, at least 450000 gives 2, and below 450000
	    		// gives 1.
	    		if(points>=600000){
	    			stareditor.putString("stars59", "3");
	    			stageVictory.getstars(3);
	    			countstars(Integer.parseInt(starshared.toString()),3);
	    		}
	    		else if(points<600000&&points>=450000){
	    			stageVictory.getstars(2);
	    			if(Integer.parseInt(starshared.toString())<3){
	    				countstars(Integer.parseInt(starshared.toString()),2);
	    				stareditor.putString("stars59", "2");
	    				}
	    		}
	    		else if(points<450000){
	    			stageVictory.getstars(1);	    			
	    			if(Integer.parseInt(starshared.toString())<2){
	    				countstars(Integer.parseInt(starshared.toString()),1);
	    				stareditor.putString("stars59", "1");
	    				}
	    		}
	    		stareditor.commit();
	    		SharedPreferences progress = getSharedPreferences("Progress",0);
	    		String nt2 = getResources().getString(R.string.lastlevel_default);
	    		String lastl = progress.getString("lastlevel", nt2);
	    		SharedPreferences.Editor editl = progress.edit();
	    		// Unlocks level 60 only if progress has not already reached it.
	    		if(Integer.parseInt(lastl.toString())<60) editl.putString("lastlevel", "60");
	    		editl.commit();
	    		SharedPreferences score = getSharedPreferences("Score",0);
	    		String nt3 = getResources().getString(R.string.score_default);
	    		String highscore = score.getString("level59", nt3);
	    		SharedPreferences.Editor editsc = score.edit();
	    		// The saved high score is replaced only when it is beaten.
	    		if(Integer.parseInt(highscore.toString())<points) editsc.putString("level59", ""+points);
	    		editsc.commit();
	    		stageVictory.getscore(points);	    		
	    		stageVictory.setArguments(getIntent().getExtras());
	    		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    		transaction.add(R.id.victory_container, stageVictory);
	    		transaction.addToBackStack("fragA");
	    		// Allows state loss because this runs after a delay, possibly after the activity
	    		// saved its state, when a plain commit would throw.
	    		transaction.commitAllowingStateLoss();
	    		// The banner ad is shown on the victory screen only in portrait.
	    		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)adView.setVisibility(View.VISIBLE);
			}
		}, 1500);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) getWindow().setBackgroundDrawableResource(R.drawable.back);
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	}
	@Override
	public void onBackPressed() {
		// During play, back opens the pause menu; after the level ends it does nothing, since
		// super is not called.
		if(finish<1) pause();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the activity pauses an unfinished game before the GL view pauses its rendering.
		if(finish<1)pause();
	    mView.onPause();	    
	}
	@Override
	protected void onResume() {
		super.onResume();
	    mView.onResume();
	}
	/**
	 * On success the ad and the Insload flag are stored for the pause, defeat and victory
	 * fragments; on failure both are cleared.
	 */
	private void requestNewInterstitial(){
			 InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			        @Override
			        public void onAdLoaded(InterstitialAd ad) {
			            // The mInterstitialAd reference will be null until
			            // an ad is loaded.
			        	Log.d("Load", "Ad loaded");
			        	Insload = true;
			        	mInterstitialAd = ad;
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
	 * Reports whether an interstitial is loaded, passed to each fragment through adisload.
	 */
	private boolean chadload(){
		if(Insload) return true;
		else return false;
	}
}
