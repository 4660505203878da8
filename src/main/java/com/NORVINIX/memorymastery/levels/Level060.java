/*
 * Runs one memory-grid level. onCreate builds a CenterGrid, hands it to the CenterSurfaceView and
 * wires two listeners. The view's SendInfo callbacks push moves, score and multiplier into this
 * activity's fields and the BasicGUI fragment. The fragment's LevelAction callbacks hide the game
 * or apply boosters. When the view reports the final round, input is locked and, after a delay, a
 * defeat or victory fragment is shown. A win saves stars, progress and best score to
 * SharedPreferences.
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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.ui.BasicGUI;
import com.NORVINIX.memorymastery.ui.LevelPDerrota;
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

public class Level060 extends FragmentActivity
{
	public Button pauseButton;
	public CenterSurfaceView mView;
	private CenterGrid mGrid;
	private ImageView roundView;

	private BasicGUI fragment;	
	/**
	 * 0 while play is running, 1 while the game is hidden or paused; pause() only builds a Pause
	 * fragment when this is below 1, so repeated presses do not stack overlays.
	 */
	public int pauseCount=0;
	/**
	 * Moves start at 130 and the multiplier at 1; the SendInfo callbacks and the boosters
	 * overwrite both during play.
	 */
	private int moves=130, points, random, multi=1,rs;
	private final int rounds=1;
	/**
	 * Set to 1 once the level has ended, after which onBackPressed no longer opens the pause
	 * screen.
	 */
	private int finish=0;

	private AdView adView;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set by the interstitial load callback and read through chadload() when an end or pause
	 * fragment is built.
	 */
	private boolean Insload=false;	

	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.center_layout);
		
		fragment = (BasicGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		mGrid = new CenterGrid();
		mGrid.setGridSize(5, 5, 24);
		mGrid.setRounds(1);

		// Picks the background to match the starting orientation; onConfigurationChanged repeats
		// the same choice on later rotations.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		} 	
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);	
		}		
		
		mView = (CenterSurfaceView)findViewById(R.id.glview);
		mView.setZOrderOnTop(true);	
		mView.placeGrid(mGrid);
		// The view and the fragment both receive the starting 130 moves so their counts begin in
		// step.
		mView.trasnferMoves(moves);
		
		fragment.startMoves(moves);
		
		
		mView.setProjection(2);					//Set Projection	
		mGrid.setProjection(2);
		
		// AdBanner started
		adView =  findViewById(R.id.wadView);	
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		 // Ad finished
		
		SharedPreferences countads = getSharedPreferences("countads", MODE_PRIVATE);
		// The counter is stored as a string and parsed, so a non-numeric value would throw here.
		// Only a count above 3 requests an interstitial; at 3 or less mInterstitialAd stays null
		// and is passed as null to the fragments.
		String count = countads.getString("adcount", getResources().getString(R.string.adcount_default));
		random = Integer.parseInt(count.toString());
		if(random > 3)
		{
				requestNewInterstitial();
		}

		roundView = (ImageView)findViewById(R.id.roundimage);
		
		pauseButton = (Button)findViewById(R.id.pauseButton);		
		pauseButton.setOnClickListener(myhandler1);	
		

		
		//Start Operation With Fragment & GL Surface		  	
		LevelAction mlis = new LevelAction()
		{
			// Status 0 hides the game, 1 clears all booster flags and resumes, 2 applies the moves
			// booster and resumes; other values do nothing.
			@Override
			public void onMovesBooster(int status, String booster) 
			{
				if(status==0)
				{
					hide();
				}else if(status==1)
				{
					nobooster();
					continuegame();
				}else if(status==2)
				{
					movesbooster(booster);
					continuegame();
				}
			}

			@Override
			public void onMultiBooster(int status, String booster) 
			{
				if(status==0)
				{
					hide();
				}else if(status==1)
				{
					nobooster();
					continuegame();
				}else if(status==2)
				{
					multibooster(booster);
					continuegame();

				}

			}

			@Override
			public void onTempoBooster(int status, String booster) 
			{

			}
			// Only status 1 is handled, clearing booster flags and resuming play.
			@Override
			public void onMall(int status) 
			{
				if(status==1)
				{
					nobooster();
					continuegame();
				}

			}
			
		};

		fragment.setOperationCompletedListener(mlis);

		SendInfo listener = new SendInfo()
		{
			@Override
			public void onPassMulti(int multiplier) 
			{
				multi = multiplier;
				fragment.loadMulti(String.valueOf(multiplier));				
			}

			@Override
			public void onPassRounds(int round) 
			{
				rs = round;
			}

			@Override
			public void onPassMoves(int numberofmoves) 
			{
				moves = numberofmoves;
				fragment.loadMoves(String.valueOf(moves));
			}

			@Override
			public void onPassScore(int numberofscore) 
			{
				points = numberofscore;			
				fragment.loadPoints(String.valueOf(points));
			}

			// The test is true when round equals 1, or when the stored moves field, not moves2, is
			// 0 and round is below 1. Ending locks touch, pause and both boosters, and sets finish
			// so back presses are ignored.
			@Override
			public void onPassAll(int moves2, int score2, int round) 
			{	
				if((moves==0 && round < 1) || (round == 1)||(round == 1 && moves == 0))
				{
					mView.stopTouch();
					finish=1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();	
				}
			}
		};

		mView.setOperationCompletedListener(listener);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	   /**
	    * Undoes hide(), and resetting pauseCount lets the pause button open a Pause fragment
	    * again.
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
	    * Adds 10 moves, for example 130 becomes 140; the fragment is sent moves+10 before the
	    * field is updated so the shown and stored counts match.
	    */
	   public void movesbooster(String text)
	   {
		   mView.movesBoost();			   
		   fragment.movesBooster(""+(moves+10));
		   fragment.setbooster01(text);
		   moves = moves+10;
		   fragment.mboost=false;
	   }
		
	   /**
	    * Adds 5 to the multiplier, for example 1 becomes 6, following the same display-then-store
	    * order as movesbooster.
	    */
	   public void multibooster(String text)
	   {
		   mView.multiBoost();			   
		   fragment.multiBooster(""+(multi+5));
		   fragment.setbooster02(text);
		   multi = multi+5;
		   fragment.mulboost=false;
	   }
		
	   public void nobooster()
	   {
		   fragment.mboost=false;
		   fragment.mulboost=false;
		   fragment.mallboost=false;
	   }
		
	   /**
	    * Tells the fragment play has resumed and hides the banner that pause() made visible.
	    */
	   public void repause()
	   {
		   fragment.repause(0);		    
		   adView.setVisibility(View.INVISIBLE);
	   }

		
		View.OnClickListener myhandler1 = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				pause();
			}	
		};
			
		/**
		 * The Pause fragment is placed in victory_container on the back stack, receives the intent
		 * extras and the current interstitial state. pauseCount is set to 1 even when no fragment
		 * was added.
		 */
		public void pause()
		{
			if(pauseCount < 1)
			{
				mView.setVisibility(View.GONE);
				Pause ab = new Pause();
				ab.setArguments(getIntent().getExtras());
				ab.setLevel(59);
				ab.sayad(random, mInterstitialAd);
				ab.adisload(chadload());		
				FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				trans.add(R.id.victory_container, ab);
				trans.addToBackStack("fragA");
				trans.commit();
				
				adView.setVisibility(View.VISIBLE);
				
			}
			pauseCount=1;
			fragment.repause(1);			
		}

	
	//	updates the total star count by the stars gained on this level
	private void countstars(int mines, int plus)
	{
		// Adjusts the stored total by the change in this level's stars: total minus the old count
		// plus the new one, for example 40 - 1 + 3 = 42.
		SharedPreferences countstar =  getSharedPreferences("CountStars", MODE_PRIVATE);				
		String count = countstar.getString("starscount", getResources().getString(R.string.starscount_default));

		SharedPreferences.Editor co = countstar.edit();
		co.putString("starscount", ""+(Integer.parseInt(count.toString())-(mines)+plus));
		co.commit();
	}

	// Shows the defeat or victory screen after a short delay
	private void FinalOperation()
	{
		// Posts to the calling thread's looper, the main thread here, so the result screen appears
		// 1500 ms after the last round.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{			
			@Override
			public void run() 
			{	
				
				// Scores below 100000 lose; 100000 or more reaches the victory branch.
				if(points<100000)
				{
					mView.setVisibility(View.GONE);				
					LevelPDerrota dt = new LevelPDerrota();			
					dt.setArguments(getIntent().getExtras());	
					dt.setstage(4);
					dt.sayad(random, mInterstitialAd);				
					dt.adisload(chadload());				
					FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
					trans.add(R.id.victory_container, dt);
					trans.addToBackStack("fragA");
					// Allows state loss because this runs after a delay, possibly after the
					// activity has saved its state.
					trans.commitAllowingStateLoss();
				}
				else
				{				
					Intent intent = new Intent(getApplicationContext(), LvlSelection.class);		// Level selection		
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
					mView.setVisibility(View.GONE);

					SharedPreferences stars =  getSharedPreferences("Stars", MODE_PRIVATE);
					String one =stars.getString("stars60", getResources().getString(R.string.stars_default));								
					LevelVictory victory =new LevelVictory();	
					victory.setstage(4);			
					victory.sayad(random, mInterstitialAd);				
					victory.adisload(chadload());			
					SharedPreferences.Editor editor = stars.edit();				

					// Stars by score: 150000 or more gives 3, 130000 to 149999 gives 2, 100000 to
					// 129999 gives 1. Three stars are always written; with an old value of 3
					// countstars adds 0. Lower ratings are saved only when better than the stored
					// value, so a replay never lowers stars.
					if(points >= 150000)
					{
						editor.putString("stars60","3");						
						victory.getstars(3);
						countstars(Integer.parseInt(one.toString()),3);						
					}
					else if(points < 150000 && points>=130000)
					{
						victory.getstars(2);
						if(Integer.parseInt(one.toString())<3)
						{
							countstars(Integer.parseInt(one.toString()),2);	
							editor.putString("stars60","2");							
						}	
					}
					else if(points < 130000)
					{
						victory.getstars(1);
						if(Integer.parseInt(one.toString())<2)
						{
							countstars(Integer.parseInt(one.toString()),1);
							editor.putString("stars60","1");
						}
					}
					editor.commit();

					SharedPreferences progress =  getSharedPreferences("Progress", MODE_PRIVATE);
					String level =progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					SharedPreferences.Editor progresslvl = progress.edit();
					// Unlocks level 61 only when saved progress is below it, so finishing an
					// earlier level never moves progress backwards.
					if(Integer.parseInt(level.toString())<61)
					{
						progresslvl.putString("lastlevel","61");
					}
					progresslvl.commit();			

					SharedPreferences score =  getSharedPreferences("Score", MODE_PRIVATE);
					String one2 =score.getString("level60", getResources().getString(R.string.score_default));
					SharedPreferences.Editor record = score.edit();
					// Keeps the best score; an equal or lower score leaves the record unchanged.
					if(Integer.parseInt(one2.toString())<points)
					{
						record.putString("level60",""+points);							
					}
					record.commit();						
					
					
					
					
					
					victory.getscore(points);
					victory.setArguments(getIntent().getExtras());
					
					FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
					trans.add(R.id.victory_container, victory);
					trans.addToBackStack("fragA");
					trans.commitAllowingStateLoss();

					// The banner is shown with the victory screen only in portrait.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{	
						adView.setVisibility(View.VISIBLE);
					}						
				}
			}
		}, 1500);
		
	}

	
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		} 	
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{			
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);	
		}
	}

	/**
	 * Before the level ends back opens the pause screen; afterwards it is ignored, so the activity
	 * is not closed by back.
	 */
	public void onBackPressed() 
	{
		if(finish<1)
		{
			pause();
		}
	}

	/**
	 * The surface view must be paused and resumed with the activity so its rendering follows the
	 * lifecycle.
	 */
	protected void onPause() 
	{
		super.onPause();
		mView.onPause();	
	}

	protected void onResume() 
	{
		super.onResume();
		mView.onResume();
	}
	
	/**
	 * Loading is asynchronous: until onAdLoaded runs, Insload is false and mInterstitialAd null,
	 * and fragments built earlier receive those values.
	 */
	private void requestNewInterstitial() 
	{	
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() 
		{
					
					@Override
				    public void onAdLoaded(InterstitialAd interstitialAd) {
				        // The mInterstitialAd reference will be null until
				        // an ad is loaded.
				        Log.d("Load","Ad loaded");
				        Insload=true;
				        mInterstitialAd = interstitialAd;

				    }

				    @Override
				    public void onAdFailedToLoad(LoadAdError loadAdError) {
				        // Handle the error
				    	Log.d("help error", loadAdError.toString());
				    	Insload=false;
					        mInterstitialAd = null;
				    }
		});
	}

    /**
     * Reports whether the last interstitial request succeeded; a failed load resets Insload to
     * false.
     */
    private boolean chadload()
    {
    	if(Insload)
    		return true;
    	else
    		return false;
    }
	
}
