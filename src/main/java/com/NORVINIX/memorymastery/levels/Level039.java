/*
 * Runs one three-round level of a memory game inside an activity. onCreate builds a grid with
 * settings for each round, hands it to an OpenGL surface view, wires the GUI fragment and the
 * surface back to the activity through two listener objects, and starts round one. The surface
 * reports score, moves, multiplier and finished rounds through SendInfo; each finished round below
 * the third schedules the next round banner, and onPassAll ends the game through FinalOperation.
 * Boosters chosen in the GUI fragment arrive through LevelAction and change the shared moves and
 * multi counters, while pauseCount and finish gate pausing.
 */
package com.NORVINIX.memorymastery.levels;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.ui.BasicGUI;
import com.NORVINIX.memorymastery.ui.LevelPDerrota;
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

public class Level039 extends FragmentActivity {

	

	
	public MyGLSurfaceView mView;
	public Button pauseButton;
	private MyGrid mGrid;
	private BasicGUI fragment;
	private ImageView roundView;
	private int points;
	/**
	 * Highest round count the surface has reported so far, starting at 0, so a repeated report of
	 * the same round does not schedule a second banner.
	 */
	private int lastRound;
	private final int rounds = 3; //set how many rounds the level has
	/**
	 * Starting move budget; later overwritten by onPassMoves and raised by 10 for each moves
	 * booster.
	 */
	private int moves = 115;
	/**
	 * Score multiplier mirrored from the surface through onPassMulti; each multi booster adds 5.
	 */
	private int multi = 1;
	/**
	 * 0 while play is live and 1 while paused or hidden; playRound reshows the GL view only when
	 * it is 0, and pause adds a new Pause fragment only when it is 0.
	 */
	public int pauseCount=0;
	/**
	 * Set to 1 when the game ends, so that the back button no longer opens the pause screen.
	 */
	private int finish=0;
	/**
	 * True only after the interstitial callback reports a successful load, and reset to false on
	 * failure.
	 */
	private boolean Insload=false;
	
	//Stored ad counter, decides whether an interstitial is loaded
	private int random;
	
	//AdView
	private AdView adView;
	
	//InterstitialAd
	private InterstitialAd mInterstitialAd;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.gl_layout);
	        
	        // The GUI fragment is looked up from the layout right after setContentView, and every
	        // later method assumes it is present.
	        fragment = (BasicGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
	        	
	        // Grid code
			mGrid =  new MyGrid();
			// The grid is fully configured here, before placeGrid hands it to the surface below.
			mGrid.setGridSize(6,4,12);
			mGrid.setRounds(rounds);
			mGrid.setRoundTwo(6,5,15);
			mGrid.setRoundThree(8,3,12);
			
			// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT;
			// onConfigurationChanged repeats the same background choice.
			if (getResources().getConfiguration().orientation == 2)
			{
				getWindow().setBackgroundDrawableResource(R.drawable.back);
			}
			else if (getResources().getConfiguration().orientation == 1)
			{
				getWindow().setBackgroundDrawableResource(R.drawable.back_p);
			}
			
			//OPENGL CODE
			mView = (MyGLSurfaceView) findViewById(R.id.glview);
			mView.setZOrderOnTop(true);
			
			
			mView.placeGrid(mGrid);
			mView.trasnferMoves(moves);
			// The starting move count goes to both the surface and the GUI, so both begin with the
			// same value.
			fragment.startMoves(moves);
			mView.setProjection(3);
			mGrid.setProjection(3);
			
			
			adView = (AdView)this.findViewById(R.id.wadView);
		     AdRequest adRequest = new AdRequest
		 	        .Builder()
		 	        .build();
		 	adView.loadAd(adRequest);
		 	
		 	// The ad counter is stored as a string and parsed, so a non-numeric stored value would
		 	// throw NumberFormatException here.
		 	SharedPreferences adcount = getSharedPreferences("countads", 0);
			String adsCount = adcount.getString("adcount", getResources().getString(R.string.adcount_default));
			
			random = Integer.parseInt(adsCount.toString());
		     
		     // An interstitial is requested only when the counter exceeds 3: a stored 4 loads one
		     // and 3 does not. Otherwise mInterstitialAd stays null and is still passed to the
		     // result fragments.
		     if (random>3)
		     {
		    	 requestNewInterstitial();
		     }
	        
			roundView = (ImageView)findViewById(R.id.roundimage);
			// Round one's banner starts at once; later rounds are started from onPassRounds.
			playRound(1);

		
			pauseButton = (Button) findViewById(R.id.pauseButton);
			pauseButton.setOnClickListener(myhandler1);
			
			// Each booster callback uses the same codes: 0 hides the game view and pause button, 1
			// clears the booster flags and resumes, and 2 applies the booster with the given
			// button text and resumes.
			LevelAction o = new LevelAction() {

	            @Override
	            public void onTempoBooster(int value, String button) {
	            }

	            @Override
	            public void onMovesBooster(int value, String button) {
	                if(value==0){
	                    hide();
	                }else if(value==1){
	                    nobooster();
	                    continuegame();
	                }else if(value == 2){
	                    movesbooster(button);
	                    continuegame();
	                }
	            }

	            @Override
	            public void onMultiBooster(int value, String button) {
	                if(value==0){
	                    hide();
	                }else if(value==1){
	                    nobooster();
	                    continuegame();
	                }else if(value == 2){
	                    multibooster(button);
	                    continuegame();
	                }
	            }

	            @Override
	            public void onMall(int value) {
	                // The mall callback handles only 1; any other value leaves the game as it is.
	                if(value==1){
	                    nobooster();
	                    continuegame();
	                }
	            }
			
		};
		//Set implemented interface by activity to the fragment
			fragment.setOperationCompletedListener(o);
		
		//Send Info Listener
			SendInfo o1 = new SendInfo() {

				@Override
				public void onPassScore(int score) {
					// Score is kept locally because FinalOperation grades the result from this
					// field.
					points = score;
					fragment.loadPoints(String.valueOf(score));
				}

				@Override
				public void onPassMoves(int movescount) {
					// Moves must stay in sync because movesbooster adds to this value and
					// onPassAll tests it for zero.
					moves = movescount;
					fragment.loadMoves(String.valueOf(movescount));
				}

				@Override
				public void onPassRounds(final int rounds) {

					// Only reports of rounds 1 and 2 trigger the next banner, 1500 ms later. For
					// example, a report of 2 after lastRound 1 schedules playRound(3), while a
					// report of 3 schedules nothing.
					if (rounds > lastRound && rounds < 3)
					{
						new Handler().postDelayed(new Runnable() {
							
						    public void run() {
						    	playRound(rounds+1);
						    }
						}, 1500);
					}
				
					lastRound = rounds;
				}

				@Override
				public void onPassAll(int frmToNxLevel, int ToNxLevel, int ToMnMn) {
					
					// Ends the game when moves run out before the third round, or when the round
					// count reaches 3. Moves 0 with ToMnMn 2 ends it, and so does ToMnMn 3 with
					// moves left.
					if(moves==0 && ToMnMn<3 || ToMnMn==3 || ToMnMn ==3 && moves==0) {

						// Touch, pause and both booster buttons are disabled before the delayed
						// result screen, so no further input reaches the game.
						mView.stopTouch();
						finish=1;
						pauseButton.setEnabled(false);
						fragment.boosterButton01.setEnabled(false);
						fragment.boosterButton02.setEnabled(false);
						FinalOperation();
						}
				}

				@Override
				public void onPassMulti(int multicount) {
					multi = multicount;
					fragment.loadMulti(String.valueOf(multicount));
				}
			};
			//Set implemented interface by activity to the surface
			mView.setOperationCompletedListener(o1);

		
		
	/*
	 * Let the sensor decide the orientation
	 * 0: landscape 
	 * 1: portrait 
	 * 4: Sensor 
	 * 8: landscape (upside down) 
	 * 9: portrait (upside down)
	 */
		
		setRequestedOrientation(4);

	}
	
	
	
	/**
	 * Undoes hide and clears pauseCount, so later round banners and the pause button work again.
	 */
	public void continuegame() {
		 mView.setVisibility(View.VISIBLE);
		 pauseButton.setVisibility(View.VISIBLE);
		 pauseCount =0;
		
	}

	/**
	 * Setting pauseCount to 1 also stops a pending round banner from reshowing the GL view.
	 */
	public void hide() {
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		 pauseCount =1;
		
	}





	/**
	 * The GUI gets the new total before moves is raised: with 20 moves left it shows 30, then
	 * moves becomes 30. The GUI's moves booster flag is cleared afterwards.
	 */
	public void movesbooster(String boosterlft) {
		mView.movesBoost();
		fragment.movesBooster(""+(moves+10));
		fragment.setbooster01(boosterlft);
		moves +=10;
		fragment.mboost=false;
	}

	

	/**
	 * Same order as movesbooster: with multi 1 the GUI shows 6, then multi becomes 6.
	 */
	public void multibooster(String boosterlft) {
		mView.multiBoost();
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(boosterlft);
		multi +=5;
		fragment.mulboost=false;
	}



	
	/**
	 * Clears all three booster flags in the GUI fragment without changing moves or multi.
	 */
	public void nobooster() {
		fragment.mboost=false;
		fragment.mulboost=false;
		fragment.mallboost=false;
	}

		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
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
	
   /**
    * Hides the GL view and, for msg 1 to 3, slides that round's banner in from the left over 700
    * ms. 2000 ms later it slides the banner off to the right over 600 ms and reshows the GL view
    * unless play is paused. Any other msg only hides the GL view.
    */
   public void playRound(final int msg) {
	   
	   mView.setVisibility(View.GONE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        size = getDisplaySize(display);


        int screenHeight = size.y;
        int screenwidth = size.x;

        final TranslateAnimation anim;
        final TranslateAnimation anim2;

        // The travel distance is the longer screen side, so the banner starts fully off screen in
        // either orientation; on 1080 by 1920 it starts at x = -1920.
        if (screenHeight>screenwidth) {

            anim = new TranslateAnimation(-screenHeight,0,0,0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(700);
            anim.setFillAfter(false);

            // fillAfter on the exit animation keeps the banner off screen once it ends.
            anim2 = new TranslateAnimation(0,screenHeight,0,0);
            anim2.setInterpolator(new LinearInterpolator());
            anim2.setDuration(600);
            anim2.setFillAfter(true);
        }
        else
        {
            anim = new TranslateAnimation(-screenwidth,0,0,0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(700); // Manage the velocity of the animation
            anim.setFillAfter(false);

            anim2 = new TranslateAnimation(0,screenwidth,0,0);
            anim2.setInterpolator(new LinearInterpolator());
            anim2.setDuration(600); // Manage the velocity of the animation
            anim2.setFillAfter(true);
        }



    	if (msg==1)
    	{
    		roundView.setImageResource(R.drawable.ronda01);
    		roundView.startAnimation(anim);
			
			new Handler().postDelayed(new Runnable() {
				
			    public void run() {
			    	roundView.startAnimation(anim2);
			    	// A pause during the 2000 ms wait leaves the GL view hidden, and continuegame
			    	// shows it later.
			    	if (pauseCount<1)
			    	{
			    		 mView.setVisibility(View.VISIBLE);
			    	}
			    }
			}, 2000);
    	}


    	if (msg==2)
    	{
    		roundView.setImageResource(R.drawable.ronda02);
    		roundView.startAnimation(anim);
			
			new Handler().postDelayed(new Runnable() {
				
			    public void run() {
			    	roundView.startAnimation(anim2);
			    	if (pauseCount<1)
			    	{
			    		 mView.setVisibility(View.VISIBLE);
			    	}
			    }
			}, 2000);
    	}
    	
    	if (msg==3)
    	{
    		roundView.setImageResource(R.drawable.ronda03);
    		roundView.startAnimation(anim);
			
			new Handler().postDelayed(new Runnable() {
				
			    public void run() {
			    	roundView.startAnimation(anim2);
			    	if (pauseCount<1)
			    	{
			    		 mView.setVisibility(View.VISIBLE);
			    	}
			    }
			}, 2000);
    	}
    	
    
	
		   
   }

  
   /**
    * Hides the banner ad and passes 0 to the GUI fragment's repause, the counterpart of the 1 that
    * pause sends.
    */
   public void repause() {
	   fragment.repause(0);
	   adView.setVisibility(View.INVISIBLE);

}
   
   View.OnClickListener myhandler1 = new View.OnClickListener() {
		
        public void onClick(View v) {
        	
        	pause();
        	
        }
        
   };





/**
 * Adds a Pause fragment only when pauseCount is 0; later calls skip that step but still set
 * pauseCount to 1 and call repause(1).
 */
public void pause() {
	
	if (pauseCount<1) 
    {
		mView.setVisibility(View.GONE);
		
			Pause newFragment = new Pause();
			 
			// The pause screen receives the activity's intent extras, the ad counter, the
			// interstitial (possibly null) and whether it has loaded.
			newFragment.setArguments(getIntent().getExtras());
			newFragment.setLevel(38);
			newFragment.sayad(random,mInterstitialAd);
			newFragment.adisload(chadload());

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			// Add the fragment to the activity, pushing this transaction
			// on to the back stack.
			transaction.add(R.id.victory_container, newFragment);
			transaction.addToBackStack("fragA");
			transaction.commit();
			
			adView.setVisibility(View.VISIBLE);
			
		
		
    }
	//Show Pause & continue button if user had already paused the game to give him the option again
	pauseCount=1;
	fragment.repause(1);
   }

/**
 * Replaces the level's old star count with the new one in the stored total: a total of 50 with old
 * 2 and new 3 becomes 51.
 */
private void countstars(int oldstars, int newstars) {
	SharedPreferences Startotal = getSharedPreferences("CountStars", 0);
	String starscount = Startotal.getString("starscount", getResources().getString(R.string.starscount_default));
	SharedPreferences.Editor starstotal = Startotal.edit();
    starstotal.putString("starscount",""+ (Integer.parseInt(starscount.toString())-oldstars+newstars));
    starstotal.commit();
	
}


/**
 * Waits 1500 ms, then grades points. Below 330000 it shows the defeat fragment; otherwise it saves
 * stars, unlocks level 40, keeps the best score and shows the victory fragment.
 * commitAllowingStateLoss lets the delayed transaction go through even if the activity state was
 * saved during the wait.
 */
private void FinalOperation() {
		
		new Handler().postDelayed(new Runnable() {
			
		    public void run() {
				//If user's points are lower than 330000, show him defeat page
			    if (points<330000)
				{
					mView.setVisibility(View.GONE);
							
						LevelPDerrota newFragment = new LevelPDerrota();
						 
						newFragment.setArguments(getIntent().getExtras());
						newFragment.setstage(3);
						newFragment.sayad(random,mInterstitialAd);
						newFragment.adisload(chadload());
		
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
		
						// Add the fragment to the activity, pushing this transaction
						// on to the back stack.
						transaction.add(R.id.victory_container, newFragment);
						transaction.addToBackStack("fragA");
						transaction.commitAllowingStateLoss();
					
				}
				else {
					
					Intent intent = new Intent(getApplicationContext(), LvlSelection.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mView.setVisibility(View.GONE);
					SharedPreferences stars = getSharedPreferences("Stars", 0);
					// This is the level's previous star count; the grading below never lowers it.
					String starslevel = stars.getString("stars39", getResources().getString(R.string.stars_default));
					LevelVictory newFragment = new LevelVictory();
		            newFragment.setstage(3);
					newFragment.sayad(random,mInterstitialAd);
					newFragment.adisload(chadload());
					
					SharedPreferences.Editor editor = stars.edit();
					//If user's points are higher than 450000, give him 3 stars
					if (points>450000) {
						editor.putString("stars39","3");
						newFragment.getstars(3);
						countstars(Integer.parseInt(starslevel.toString()), 3);
					}
					//or if higher than 390000 2 stars
					else if (points <= 450000 && points > 390000)
					{
						newFragment.getstars(2);
						//Check old stars if less
						if (Integer.parseInt(starslevel.toString()) < 3)
						{
							countstars(Integer.parseInt(starslevel.toString()), 2);
							editor.putString("stars39", "2");
						}
					}
					//Else give him 1 star
					else if (points <= 390000)
					{
						newFragment.getstars(1);
						//Check old stars if less
						if (Integer.parseInt(starslevel.toString()) < 2)
						{
							countstars(Integer.parseInt(starslevel.toString()), 1);
							editor.putString("stars39", "1");
						}
					}
									
					editor.commit();
		
					//Progress
					SharedPreferences progress = getSharedPreferences("Progress", 0);
					String lastLevel = progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					SharedPreferences.Editor lvlProgress = progress.edit();
					//Unlock the next level if it is not unlocked yet
					if (Integer.parseInt(lastLevel.toString()) < 40)
					{
						lvlProgress.putString("lastlevel", ""+40);
					}
					lvlProgress.commit();
					
					//Save level points
					SharedPreferences score = getSharedPreferences("Score", 0);
					String scores = score.getString("level39", getResources().getString(R.string.score_default));
					SharedPreferences.Editor levelpoints = score.edit();
					
					//Check if he already has higher score than this and if not save it
					if (Integer.parseInt(scores.toString()) < points)
					{
						levelpoints.putString("level39", ""+ points);
					}
					levelpoints.commit();
					
					
					newFragment.getscore(points);
					newFragment.setArguments(getIntent().getExtras());
		
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
		
					// Add the fragment to the activity, pushing this transaction
					// on to the back stack.
					transaction.add(R.id.victory_container, newFragment);
					transaction.addToBackStack("fragA");
					transaction.commitAllowingStateLoss();
					
					// The banner ad is reshown only in portrait.
					if (getResources().getConfiguration().orientation == 1)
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
	    if (newConfig.orientation == 2)
	    {
			 getWindow().setBackgroundDrawableResource(R.drawable.back);
	    }
	    else if (newConfig.orientation == 1)
	    {
			 getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    }
	}
	
	@Override
	public void onBackPressed() {
		 if (finish<1)
		 {
		    pause();
		 }
		   
	}

    @Override
    protected void onPause() {
        super.onPause();
        
        // Forwards the activity's pause and resume to the surface view.
        mView.onPause();
        
        
    }

	@Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
       
    }

	/**
	 * Loads asynchronously. Until onAdLoaded runs, Insload is false and mInterstitialAd is null,
	 * so fragments built before then get no ad.
	 */
	private void requestNewInterstitial() {

		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						Log.d("Load","Ad loaded");

						Insload = true;

						mInterstitialAd = interstitialAd;

					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.d("help error",loadAdError.toString());
						Insload = false;

						mInterstitialAd = null;
					}
				});

	}
	
	/**
	 * Reports whether the interstitial has finished loading, read at the moment each pause or
	 * result fragment is built.
	 */
	private boolean chadload()
	{
		if (Insload)
		{
			return true;
		}
		else {
			return false;
				}
		
	}
	
}
