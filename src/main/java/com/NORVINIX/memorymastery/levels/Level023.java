/*
 * Runs one timed level of a grid game: a GL view plays the grid while a GUI fragment shows the
 * time, points and multiplier, and a 150-second countdown ends in defeat if it runs out. The view
 * reports score, multiplier and finish through a SendInfo listener, and the GUI fragment reports
 * booster choices through a LevelAction listener, which hide the board, restart the timer or apply
 * a booster. A CountDownTimer cannot be paused, so lasttime keeps the remaining milliseconds and
 * each resume builds a new timer from it. On finish, stars, progress and best score go to shared
 * preferences and a victory fragment is added to the same container used by the pause and defeat
 * fragments.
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

public class Level023 extends FragmentActivity
{
	public MyGLSurfaceView mView=null;
	private MyGrid mGrid=null;
		
	/**
	 * Passed to the grid as its round count; rs only records the round the view last reported.
	 */
	private final int rounds=1;
	private int rs;		
	private int points;			
	/**
	 * Remaining milliseconds from the last tick, the only source for restarting the timer after a
	 * pause or booster.
	 */
	private long lasttime;
	private int moves=25, multi=1;
	private CountDownTimer countdown;	
	/**
	 * 0 while play runs; 1 while the board is hidden or paused, which blocks a second pause from
	 * stacking another fragment.
	 */
	public int pauseCount=0;
	private TempoGUI fragment;
	public Button pauseButton;
	private ImageView roundView;
	
	/**
	 * random holds the stored ad counter; finish becomes 1 once the level is won or lost, after
	 * which back and onPause no longer open the pause screen.
	 */
	private int random, finish=0;
	private boolean Insload=false;
	
	private AdView adView;
	private InterstitialAd mInterstitialAd;	

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.tempogl_layout);
		
		fragment =(TempoGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		mGrid = new MyGrid();
		mGrid.setGridSize(8, 5, 20);
		mGrid.setRounds(rounds);
		
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{this.getWindow().setBackgroundDrawableResource(R.drawable.back);}
		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);}

		mView = (MyGLSurfaceView)findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		mView.trasnferMoves(5);
		fragment.startTime(150000);		

		mView.setProjection(3);
		mGrid.setProjection(3);	
		
		adView = (AdView) this.findViewById(R.id.wadView);
		AdRequest adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		SharedPreferences adcountPreferences= getSharedPreferences("countads", MODE_PRIVATE);
		String AdCount=	adcountPreferences.getString("adcount",this.getResources().getString(R.string.adcount_default));			
		// parseInt throws if the stored or default counter is not a plain integer.
		random=Integer.parseInt(AdCount.toString());

		// The interstitial is only requested when the counter is above 3; otherwise
		// mInterstitialAd stays null and chadload() reports false.
		if(random>3)
		{requestNewInterstitial();}
		roundView=(ImageView)findViewById(R.id.roundimage);		
		
		pauseButton=(Button)findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
		// 150000 ms ticking every 1000 ms gives about 150 updates; each tick stores the remaining
		// time for later restarts.
		countdown=new CountDownTimer(150000, 1000) 
			{
			     public void onTick(long millisUntilFinished) 
			     {
			    	 	fragment.loadTime(millisUntilFinished);			    	 	
			    	 	lasttime=millisUntilFinished;	
			     }
			     public void onFinish() 
			     {
			    	 	fragment.loadTime(0);
			    	 	defeat();			    	 	
			     }
		  }.start();
				
		LevelAction listener =new LevelAction()
				{
					// nextPiece 0 hides the board and stops the timer, 1 declines and resumes, 2
					// applies the multiplier booster and then resumes the timer from lasttime.
					public void onMultiBooster(int nextPiece, String lastPiece) 
					{	
						if(nextPiece==0)
						{
							hide();
						}
						else if(nextPiece==1)
						{
							nobooster();
							continuegame();
						}
						else if(nextPiece==2)
						{
							multibooster(lastPiece);								
							continuegame();		
							resumetimer();
						}
					}	
					
					public void onTempoBooster(int nextPiece, String lastPiece) 
					{
						if(nextPiece==0)
						{
							hide();
						}
						else if(nextPiece==1)
						{
							nobooster();
							continuegame();
						}
						else if(nextPiece==2)
						{
							// No resumetimer() here, because tempobooster() starts its own timer
							// with the added time.
							tempobooster(lastPiece);
							continuegame();
						}
					}
					
					public void onMall(int nextPiece) 
					{
						if(nextPiece==1)
						{
							nobooster();
							continuegame();
						}
					}
					
					public void onMovesBooster(int nextPiece, String lastPiece) {}
				};
			fragment.setOperationCompletedListener(listener);

		SendInfo listener2 =new SendInfo()
				{
					public void onPassScore(int score) 
					{
						points=score;
						fragment.loadPoints(String.valueOf(points));				
					}
					
					public void onPassRounds(int round) 
					{
						rs=round;
					}
					
					public void onPassMoves(int moo) 
					{}
					
					public void onPassMulti(int multi)
					{
						Level023.this.multi=multi;
						fragment.loadMulti(String.valueOf(multi));
					}
					
					// Only fin == 1 ends the level: touch and timer stop and finish is set before
					// the delayed victory step so the timer cannot also call defeat().
					public void onPassAll(int scor, int roun, int fin)
					{
						if(fin==1)
						{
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
			mView.setOperationCompletedListener(listener2);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);		
	}	
	
	View.OnClickListener myhandler1= new View.OnClickListener()
	{
		 public void onClick(View v) 
		 {
			 pause();
		 }
	};
	
	public void continuegame()
	{
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		// Resetting to 0 lets the next pause() run its full path again.
		pauseCount=0;
	}
	
	public void hide()
	{
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseTimer();
		pauseCount=1;
	}
	
	public void tempobooster(String booster)
	{
		// Adds 15 seconds to what was left: with 42000 ms remaining the new timer runs for 57000
		// ms.
		fragment.loadTime(lasttime+15000);
		countdown=new CountDownTimer(lasttime+15000, 1000) 
		{
		     public void onTick(long millisUntilFinished) 
		     {
		    	 	fragment.loadTime(millisUntilFinished);			    	 	
		    	 	lasttime=millisUntilFinished;	
		     }

		     public void onFinish() 
		     {
		    	 	fragment.loadTime(0);
		    	 	defeat();			    	 	
		     }
		  }.start();
		fragment.setbooster01(booster);
		fragment.mboost=false;
	}
	
	public void multibooster(String booster)
	{
		mView.multiBoost();
		// The display shows the new value before multi is updated: multi 1 shows 6 and then multi
		// becomes 6.
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(booster);
		multi+=5;
		fragment.mulboost=false;
	}
	
	public void nobooster()
	{
		fragment.mboost=false;
		fragment.mulboost=false;
		fragment.mallboost=false;
		// Clears all three booster flags on the GUI fragment before the timer restarts from
		// lasttime.
		resumetimer();
	}
	
	public void repause()
	{
		 fragment.repause(0);
		 adView.setVisibility(View.INVISIBLE);
	}
	
	public void pause()
	{
		// The guard keeps a repeat call (button, back or onPause) from cancelling again or adding
		// a second pause fragment, while pauseCount and the GUI pause state are still set below.
		if (pauseCount<1)
		{
			 countdown.cancel();
			 mView.setVisibility(View.GONE);
			 TempoPause fragment1= new TempoPause();			 
			 fragment1.setArguments(getIntent().getExtras());
			 fragment1.setLevel(22);
			 fragment1.sayad(random, mInterstitialAd);
			 fragment1.adisload(chadload());

			 FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
			 fT.add(R.id.victory_container, fragment1);
			 fT.addToBackStack("fragA");
			 fT.commit();
			 
			 adView.setVisibility(View.VISIBLE);
		}
			 pauseCount=1;	
		 fragment.repause(1);
	}
	
	public void pauseTimer()
	{
		// Only cancels if nothing has paused yet; when pauseCount is already 1 the timer was
		// cancelled by pause().
		if(pauseCount<1)
		{countdown.cancel();}
	}
	
	public void resumetimer()
	{			 
		 // Starts a fresh timer for whatever lasttime held; if lasttime is 0 it finishes at once
		 // and calls defeat().
		 countdown=new CountDownTimer(lasttime, 1000) 
			{
			     public void onTick(long millisUntilFinished) 
			     {
			    	 	fragment.loadTime(millisUntilFinished);			    	 	
			    	 	lasttime=millisUntilFinished;			    	 				    	 	
			     }
			     public void onFinish() 
			     {
			    	 	fragment.loadTime(0);
			    	 	defeat();			    	 	
			     }
			  }.start();		 
	}

	private void defeat()
	{
		// Mirrors the win path: touch, buttons and the pause route are shut off before the defeat
		// fragment is added.
		mView.stopTouch();
		finish=1;
		pauseButton.setEnabled(false);
		fragment.boosterButton01.setEnabled(false);
		fragment.boosterButton02.setEnabled(false);
		mView.setVisibility(View.GONE);
		TempoDerrota derrotafragment1= new TempoDerrota();
		
		derrotafragment1.setArguments(getIntent().getExtras());
		derrotafragment1.setstage(2);
		derrotafragment1.sayad(random, mInterstitialAd);
		derrotafragment1.adisload(chadload());

		FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
		fT.add(R.id.victory_container, derrotafragment1);
		fT.addToBackStack("fragA");
		fT.commit();
	}
	
	private void countstars(int oldscore, int newscore)
	{
		// Keeps a running star total by swapping the old rating for the new one: total 40, old 2,
		// new 3 gives 41; equal old and new leave it unchanged.
		SharedPreferences maPreference=	getSharedPreferences("CountStars",MODE_PRIVATE);
		String StarsCount=	maPreference.getString("starscount",this.getResources().getString(R.string.starscount_default));
		SharedPreferences.Editor PrefsEditor=maPreference.edit();
			PrefsEditor.putString("starscount", ""+(Integer.parseInt(StarsCount.toString())-oldscore+newscore));			
			PrefsEditor.commit();
	}
	
	private void FinalOperation()
	{	
		// The 1500 ms delay lets the final board show before the result screen; the victory
		// fragment is committed with state loss allowed since this may run after the activity
		// state was saved.
		new Handler().postDelayed(new Runnable() 
			{
				 public void run()
				 {					 
					 Intent i_Go = new Intent(getApplicationContext(), LvlSelection.class);
					 i_Go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					 	
					 mView.setVisibility(View.GONE);
					 
					SharedPreferences maPreference=	getSharedPreferences("Stars",MODE_PRIVATE);
					String StarsCount=	maPreference.getString("stars23",Level023.this.getResources().getString(R.string.stars_default));

					 LevelVictory fragment1= new LevelVictory();					 
					 fragment1.setstage(2);
					 fragment1.sayad(random, mInterstitialAd);
					 fragment1.adisload(chadload());
					 
					SharedPreferences.Editor PrefsEditor=maPreference.edit();
					// Three stars are always written. Two (above 50000 and below 65000) and one
					// (50000 or below) are written only if they improve on the stored count, so a
					// saved rating never drops.
					if(points>=65000)
					{
						PrefsEditor.putString("stars23", "3");
						
						fragment1.getstars(3);
						// Called even when three stars were already stored, which leaves the total
						// unchanged because old and new are both 3.
						countstars(Integer.parseInt(StarsCount.toString()),3);
					}
					else if(points<65000 && points>50000)
					{
						// Example: 58000 points shows two stars; a stored "1" becomes "2" and the
						// total rises by one, while a stored "3" is left as is.
						fragment1.getstars(2);
						if(Integer.parseInt(StarsCount.toString())<3)
						{
							countstars(Integer.parseInt(StarsCount.toString()),2);
							PrefsEditor.putString("stars23", "2");
						}
					}
					else if(points<=50000)
					{
						fragment1.getstars(1);
						if(Integer.parseInt(StarsCount.toString())<2)
						{
							countstars(Integer.parseInt(StarsCount.toString()),1);
							PrefsEditor.putString("stars23", "1");
						}
					}					
						PrefsEditor.commit();
						
					 SharedPreferences progressPreferences=	getSharedPreferences("Progress",MODE_PRIVATE);
					 String ProgressCount=	progressPreferences.getString("lastlevel",Level023.this.getResources().getString(R.string.lastlevel_default));
					 SharedPreferences.Editor progressPrefsEditor=progressPreferences.edit();					 
					 // Unlocks the next level by raising lastlevel to 24, never lowering a higher
					 // saved value.
					 if(Integer.parseInt(ProgressCount.toString())<24)
					 {
						 progressPrefsEditor.putString("lastlevel", "24");
					 }
					 	progressPrefsEditor.commit();
					 
					 SharedPreferences maPreference1=	getSharedPreferences("Score",MODE_PRIVATE);
					 String ScoreCount=	maPreference1.getString("level23",Level023.this.getResources().getString(R.string.score_default));
					 SharedPreferences.Editor PrefsEditor1=maPreference1.edit();					 
					 	// Keeps the best score only: a stored 60000 stays when this run scored
					 	// 55000.
					 	if(Integer.parseInt(ScoreCount.toString())<points)
					 	{
					 		PrefsEditor1.putString("level23", ""+points);
					 	}
					 	PrefsEditor1.commit();
					 	
					 	fragment1.getscore(points);
					 	fragment1.setArguments(getIntent().getExtras());
					 
					 FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
					 fT.add(R.id.victory_container, fragment1);
					 fT.addToBackStack("fragA");
					 fT.commitAllowingStateLoss();
					 // The banner is shown again only in portrait.
					 if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
					 {
					 adView.setVisibility(View.VISIBLE);
					 }
				 }
			},1500L);
	}
	
	public void onConfigurationChanged(Configuration newConfig) 
	{
			super.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{
				 this.getWindow().setBackgroundDrawableResource(R.drawable.back);
			}
			else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				 this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);				 
			}
	}
	
	public void onBackPressed () 
	{	    // back pauses the game instead of leaving the activity
			 // When the level has ended back does nothing, so the result fragment stays up.
			 if(finish<1){pause();}
	}
	
	protected void onPause()
	{
		super.onPause();
		// Leaving the app mid-level opens the pause screen so the countdown does not keep running
		// in the background.
		if(finish<1){pause();}
		mView.onPause();
	}

	protected void onResume()
	{
		super.onResume();
		mView.onResume();
	}
	
	/**
	 * Loads asynchronously; the result arrives in a callback, so Insload and mInterstitialAd stay
	 * unset until then and fragments made earlier see them unset.
	 */
	private void requestNewInterstitial() 
	{			
		InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),new InterstitialAdLoadCallback()
		{
	        @Override
	        public void onAdLoaded(InterstitialAd interstitialAd)
	        {
	            Log.d("Load", "Ad loaded");
	            Insload=true;
	            mInterstitialAd = interstitialAd;
	        }

	        @Override
	        public void onAdFailedToLoad(LoadAdError loadAdError)
	        {
	            Log.d("help error", loadAdError.toString());
	            Insload=false;
	            // A failed load leaves a null ad, which pause, defeat and victory fragments
	            // receive together with chadload() returning false.
	            mInterstitialAd = null;
	        }
	    });				
	}
	
	private boolean chadload()
	{if(Insload){return true;}else{return false;}}
}
