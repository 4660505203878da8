/*
 * Runs one timed puzzle level. It sets up a 6×7 grid in an OpenGL view, a 135-second countdown
 * shown by the GUI fragment, and banner and interstitial ads. The view reports score, multiplier
 * and completion through a SendInfo callback, and the fragment reports booster choices through a
 * LevelAction callback; these callbacks hide, resume or extend the game. Remaining time is kept in
 * lasttime, so pausing cancels the running CountDownTimer and resuming builds a new one from that
 * saved value. Completing the grid leads to FinalOperation, which saves stars, progress and best
 * score and shows a victory fragment; running out of time shows a defeat fragment.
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

public class Level037 extends FragmentActivity {
private TempoGUI fragment;
private ImageView roundView;
public Button pauseButton;
private int rs;
private final int rounds=1;
private MyGrid mGrid;
public MyGLSurfaceView mView;
private int moves=25;
/**
 * Current score multiplier, mirrored from the view through onPassMulti; multibooster adds 5 to it.
 */
private int multi=1;
private CountDownTimer countdown;
/**
 * 0 while playing, 1 while paused or hidden; pause() and pauseTimer() only act while it is 0, so a
 * second call never cancels or stacks anything.
 */
public int pauseCount=0;
/**
 * Milliseconds left at the latest tick; resumetimer and tempobooster start their new timers from
 * it.
 */
private long lasttime;
/**
 * Set to 1 on win or defeat; from then on onBackPressed and onPause no longer open the pause
 * screen.
 */
private int finish=0;
/**
 * Latest score from the view; FinalOperation compares it with the star thresholds.
 */
private int points;

private InterstitialAd mInterstitialAd;
private boolean Insload=false;
/**
 * Ad counter read from the "countads" preferences; it is also handed to the pause, defeat and
 * victory fragments.
 */
private int random;

private AdView adView;

@Override
public void onCreate(Bundle savedInstanceState){	
	super.onCreate(savedInstanceState);

			setContentView(R.layout.tempogl_layout);

						
			fragment = (TempoGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

		
		// The grid is configured before placeGrid hands it to the view.
		mGrid = new MyGrid();
		mGrid.setGridSize(6, 7, 21);
		mGrid.setRounds(1);
		
		// The background follows the current orientation; onConfigurationChanged repeats the same
		// choice on later rotations.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
		
		mView = (MyGLSurfaceView)findViewById(R.id.glview);
		
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		mView.trasnferMoves(5);
		
		// The display starts at 135000 ms, which is the same length as the countdown below, so the
		// first frame and the timer agree.
		fragment.startTime(135000);
		
		mView.setProjection(3);
		mGrid.setProjection(3);
		
		adView = (AdView)this.findViewById(R.id.wadView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);
		
		SharedPreferences reward = getSharedPreferences("countads",MODE_PRIVATE);
		 String adCount=reward.getString("adcount", this.getResources().getString(R.string.adcount_default)).toString();
  	     // parseInt throws NumberFormatException if the stored counter is not a whole number.
  	     random=Integer.parseInt(adCount.toString());
	     
	     // An interstitial is requested only when the counter is above 3; for example 4 loads one
	     // and 3 does not.
	     if(random>3){
	     requestNewInterstitial();
	     }
		
		roundView = (ImageView)findViewById(R.id.roundimage);
		pauseButton = (Button)findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
		
		// The timer ticks every second, and each tick saves the remaining time so that a later
		// pause can resume from it; reaching zero ends the level in defeat.
		countdown = new CountDownTimer(135000, 1000) {

		     public void onTick(long millisUntilFinished) {
		         fragment.loadTime(millisUntilFinished);
		         lasttime=millisUntilFinished;
		     }

		     public void onFinish() {
		         fragment.loadTime(0);
		         defeat();
		     }
		  }.start();
		
		// opCompleted codes: 0 hides the board and stops the timer while a booster dialog is open,
		// 1 closes it with no booster and resumes, 2 applies the booster and resumes.
		LevelAction opListener = new LevelAction() {

			@Override
			public void onMultiBooster(int opCompleted, String name) 
			{
				if(opCompleted==0)
				{
					hide();
				}
				
				else if(opCompleted==1)
				{
					nobooster();
					continuegame();
				}
				
				else if(opCompleted==2)
				{
					multibooster(name);
					continuegame();
					// Only the multiplier path restarts the timer here, because tempobooster
					// starts its own longer timer.
					resumetimer();
				}
			}

			@Override
			public void onTempoBooster(int opCompleted, String name) 
			{
				if(opCompleted==0)
				{
					hide();
				}
				
				else if(opCompleted==1)
				{
					nobooster();
					continuegame();
				}
				
				else if(opCompleted==2)
				{
					tempobooster(name);
					continuegame();
				}
				
			}

			@Override
			public void onMall(int opCompleted) 
			{
				if(opCompleted==1)
				{
					nobooster();
					continuegame();
				}
			}

			@Override
			public void onMovesBooster(int opCompleted, String name) {
				
			}
			
		};
     
     
     fragment.setOperationCompletedListener(opListener);
     
     
     
     SendInfo path = new SendInfo(){

		@Override
		public void onPassRounds(int rounds) 
		{
			rs=rounds;
		}

		@Override
		public void onPassMoves(int m_moves)
		{
		}

		@Override
		public void onPassScore(int score) 
		{
			

			points=score;
			fragment.loadPoints(String.valueOf(score));
		}

		@Override
		public void onPassAll(int rs, int mv, int finish) 
		{
			// The finish argument shadows the field, so the field is set through Level037.this;
			// input, timer and buttons are all stopped before the delayed victory flow.
			if(finish==1)
			{
				mView.stopTouch();
				countdown.cancel();
				Level037.this.finish=1;
				pauseButton.setEnabled(false);
				fragment.boosterButton01.setEnabled(false);   
				fragment.boosterButton02.setEnabled(false);   
				FinalOperation();
			}
			
		}
	
		@Override
		public void onPassMulti(int multi) {
			Level037.this.multi=multi;
			fragment.loadMulti(String.valueOf(multi));
		}
	 
     };
     


	mView.setOperationCompletedListener(path);
	
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	
}


/**
 * Makes play possible again and re-arms pause(), but starts no timer; callers resume the timer
 * separately.
 */
public void continuegame()
{
	
	mView.setVisibility(View.VISIBLE);
	pauseButton.setVisibility(View.VISIBLE);
	
	this.pauseCount=0;
}

public void hide()
{
	mView.setVisibility(View.GONE);
	pauseButton.setVisibility(View.GONE);
	// pauseTimer runs before pauseCount is set to 1, because it only cancels the timer while the
	// count is still 0.
	this.pauseTimer();
	this.pauseCount=1;
}



/**
 * Adds 15 s to the time left: with lasttime at 40000, the display and the new timer start at
 * 55000.
 */
public void tempobooster(String name) {
	
	fragment.loadTime(lasttime+15000);
	
	countdown = new CountDownTimer(lasttime+15000, 1000) {

	     public void onTick(long millisUntilFinished) {
	         fragment.loadTime(millisUntilFinished);
	         lasttime=millisUntilFinished;
	     }

	     public void onFinish() {
	         fragment.loadTime(0);
	         defeat();
	     }
	  }.start();
     
	fragment.setbooster01(name);
	
	// Clears the fragment's time-booster flag once the bonus has been applied.
	fragment.mboost=false;
     
}



public void multibooster(String name) {
	mView.multiBoost();
	// Shows the value before the field is updated: with multi at 1 the display shows 6, and multi
	// then becomes 6.
	fragment.multiBooster(""+(multi+5));
	fragment.setbooster02(name);
	multi+=5;
	fragment.mulboost=false;
}

/**
 * Clears all three fragment booster flags and restarts the countdown from the saved time.
 */
public void nobooster()
{
	fragment.mboost=false;
	fragment.mulboost=false;
	fragment.mallboost=false;
	this.resumetimer();
}

public void repause()
{
	fragment.repause(0);
	adView.setVisibility(View.INVISIBLE);
}

/**
 * Only the first call while playing cancels the timer and adds the pause fragment; later calls
 * just keep the paused state and tell the GUI fragment.
 */
public void pause()
{
	if(pauseCount<1){
		countdown.cancel();
		mView.setVisibility(View.GONE);
		TempoPause pause = new TempoPause();
		pause.setArguments(getIntent().getExtras());
		
		pause.setLevel(36);
		pause.sayad(random,mInterstitialAd);
		
		pause.adisload(chadload());
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.victory_container, pause);
		ft.addToBackStack("fragA");
		ft.commit();
		adView.setVisibility(View.VISIBLE);
	}    
	pauseCount=1;
	fragment.repause(1);
}

public void pauseTimer()
{
	if(pauseCount<1){
		
		countdown.cancel();
		
	}
}
     

/**
 * Builds a fresh timer from lasttime, because a cancelled CountDownTimer keeps no remaining time
 * of its own.
 */
public void resumetimer()
{
	countdown = new CountDownTimer(lasttime, 1000) {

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
 * Disables input and buttons, then shows the defeat fragment over the hidden board with the same
 * ad data as the pause screen.
 */
private void defeat()
{
	mView.stopTouch();
	finish=1;
	pauseButton.setEnabled(false);
	fragment.boosterButton01.setEnabled(false);   
	fragment.boosterButton02.setEnabled(false);   
	
	mView.setVisibility(View.GONE);
	TempoDerrota derrota = new TempoDerrota();
	derrota.setArguments(getIntent().getExtras());
	
	derrota.setstage(3);
	
	derrota.sayad(random,mInterstitialAd);
	
	derrota.adisload(chadload());
	
	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	ft.add(R.id.victory_container, derrota);
	ft.addToBackStack("fragA");
	ft.commit();
		
}


/**
 * Adjusts the stored star total by the difference between the new and old ratings: a total of 50,
 * old 2, new 3 gives 51.
 */
private void countstars(int old,int news){
	
    SharedPreferences starss = getSharedPreferences("CountStars",MODE_PRIVATE);
  	 String starscount=starss.getString("starscount", this.getResources().getString(R.string.starscount_default)).toString();
	 SharedPreferences.Editor editor = starss.edit();
	 editor.putString("starscount",""+(Integer.parseInt(starscount.toString())-old+news));
	 editor.commit();
	 
	 
}

    private void FinalOperation(){
        // Everything below runs 1500 ms after the grid is completed, on a Handler bound to the
        // thread that creates it.
        new Handler().postDelayed(new Runnable() {
        @Override
          public void run() {
		
	Intent intent = new Intent(getApplicationContext(),LvlSelection.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	mView.setVisibility(View.GONE);
	SharedPreferences stars = getSharedPreferences("Stars",MODE_PRIVATE);
	 String starcount=stars.getString("stars37", Level037.this.getResources().getString(R.string.stars_default)).toString();
	
	LevelVictory lvl_vic = new LevelVictory();
	lvl_vic.setstage(3);
	
	lvl_vic.sayad(random,mInterstitialAd);
	
	lvl_vic.adisload(chadload());
	
	SharedPreferences.Editor editor = stars.edit();
	// 90000 or more always stores 3 stars; lower bands only overwrite a worse stored rating. For
	// example, stored 3 with 80000 points shows 2 but keeps 3, while stored 1 with 80000 stores 2
	// and adds 1 to the total.
	if(points>=90000)
	{
	 editor.putString("stars37","3");
	 lvl_vic.getstars(3);
	 countstars(Integer.parseInt(starcount.toString()), 3);
	}
	else if(points<90000 && points>=78000)
	{
		lvl_vic.getstars(2);
		if(Integer.parseInt(starcount.toString())<3) 
		{countstars(Integer.parseInt(starcount.toString()), 2);
		editor.putString("stars37","2");
		}
	}
	else if(points<78000)
	{
		lvl_vic.getstars(1);
		if(Integer.parseInt(starcount.toString())<2)
		{countstars(Integer.parseInt(starcount.toString()), 1);
		 editor.putString("stars37","1");
		}
	
	}
	 editor.commit();

	
	 SharedPreferences levels = getSharedPreferences("Progress",MODE_PRIVATE);
	 String lastlevel=levels.getString("lastlevel", Level037.this.getResources().getString(R.string.lastlevel_default)).toString();
	 SharedPreferences.Editor editor1 = levels.edit();
	 // Unlocks the next level only if progress is below it, so replaying never lowers it.
	 if(Integer.parseInt(lastlevel.toString())<38)
	 {
		 editor1.putString("lastlevel","38");
	 }
	 editor1.commit();
	 
	 SharedPreferences score = getSharedPreferences("Score",MODE_PRIVATE);
	 String lastscore=score.getString("level37", Level037.this.getResources().getString(R.string.score_default)).toString();
	 SharedPreferences.Editor editor2 = score.edit();
	 // The saved score for this level is only ever raised.
	 if(Integer.parseInt(lastscore.toString())<points)
	 {
		 editor2.putString("level37", ""+points);
	 }
	 editor2.commit();
	 
	 lvl_vic.getscore(points);
	 lvl_vic.setArguments(getIntent().getExtras());
	 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	 ft.add(R.id.victory_container,lvl_vic);
	 ft.addToBackStack("fragA");
	 // This runs after a delay, possibly after state was saved, where a plain commit would throw
	 // IllegalStateException.
	 ft.commitAllowingStateLoss();
	 
	 // The banner is shown again only in portrait.
	 if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
	    	adView.setVisibility(View.VISIBLE);
		}

       }
   },1500);


}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		//Orientation Landscape Stuff
		getWindow().setBackgroundDrawableResource(R.drawable.back);
	} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		//Orientation Portrait Stuff
		getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	}
}

	/**
	 * Back never leaves the level directly; while playing it opens the pause screen, and after the
	 * end it does nothing.
	 */
	public void onBackPressed(){
		if(finish<1)
		{
			pause();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if(finish<1)
		{
			// The level pauses before the GL view stops rendering, so leaving the app also stops
			// the countdown.
			pause();
		}
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	
		mView.onResume();
	}
	
	
	
	View.OnClickListener myhandler1 = new View.OnClickListener(){
		public void onClick(View v)
		{
			pause();
		}  
	};
	
	/**
	 * Loads asynchronously; mInterstitialAd and Insload change only in the callbacks, so fragments
	 * created earlier get whatever value is set at that moment.
	 */
	private void requestNewInterstitial()
    {

		AdRequest adRequest = new AdRequest.Builder().build();

		

		InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
				new InterstitialAdLoadCallback() {
				    @Override
				    public void onAdLoaded(InterstitialAd interstitialAd) {
				        // The mInterstitialAd reference will be null until
				        // an ad is loaded.
				        
						Log.d("Load", "Ad loaded");
						Insload=true;
						mInterstitialAd=interstitialAd;
				    }

				    @Override
				    public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d("help error",loadAdError.toString());
						Insload=false;
						mInterstitialAd=null;
				    }
				});


      
    }
     
     
     /**
      * Reports whether the last interstitial load attempt succeeded; the pause, defeat and victory
      * fragments each receive it.
      */
     private boolean chadload()
     {
     	if(Insload==true)
     	{
     		
     		return true;
     	}
     	else
     	{
     		
     		return false;
     	}
     	
     }
	
}
