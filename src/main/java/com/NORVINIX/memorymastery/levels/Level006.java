/*
 * Runs one two-round memory stage on a GL view, overlaid by a GUI fragment that shows moves,
 * multiplier and score. onCreate builds the grid and wires two callback objects: the GL view
 * reports rounds, moves, multiplier and score through SendInfo, and the GUI fragment reports
 * booster choices through LevelAction. Before a round starts, a round banner slides in and out
 * while the GL view is hidden. When the game ends, FinalOperation waits 1.5 seconds and then shows
 * a defeat or victory fragment. On victory it saves stars, the unlocked level and the best score
 * to SharedPreferences. The pause flow and the booster flow share one hold flag, pauseCount, and
 * both set and clear it.
 */
package com.NORVINIX.memorymastery.levels;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

public class Level006 extends FragmentActivity {
	
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set by the interstitial load callbacks: true after an ad has loaded, false after a failure.
	 * It is read through chadload().
	 */
	private boolean Insload = false;
	
	

	/**
	 * Last round count reported by the GL view, so a round banner is scheduled only once when the
	 * count rises.
	 */
	private int rs;
	private int points;
	/**
	 * Starting moves handed to both the GL view and the GUI fragment. onPassMoves updates it and
	 * the moves booster raises it.
	 */
	private int moves = 25;
	private int multi = 1;
	/**
	 * Parsed from the countads preferences. An interstitial is requested only when it exceeds 3,
	 * and it is passed to the pause, defeat and victory fragments.
	 */
	private int random;
	
	private final int rounds = 2;
	
	/**
	 * 1 while the game is held (paused, or hidden by a booster callback), 0 while playing. Delayed
	 * banner callbacks check it before showing the GL view again.
	 */
	public int pauseCount = 0;
	/**
	 * Becomes 1 once the game has ended, after which the back key no longer opens the pause menu.
	 */
	private int finish = 0;
	
	public Button pauseButton;
	
	private ImageView roundView;
	
	//Declaration of game objects for camera,projection and screen view
	public MyGLSurfaceView mView;
	private MyGrid mGrid;
	
	//Declaration of fragment for loading and displaying the mainUI
	private BasicGUI fragment;
	
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_layout);
		
		//Defining the fragment object
		fragment = (BasicGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
	
		
		//Setup grid and attributes
		mGrid = new MyGrid();
		// Round one uses the 4,2,4 grid arguments and round two the 6,2,6 ones. onPassAll treats a
		// reported round count of 2 as the end, matching this setting.
		mGrid.setGridSize(4, 2, 4);
		mGrid.setRounds(rounds);
		mGrid.setRoundTwo(6,2,6);
		
		//Setup view
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
           getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
		mView = (MyGLSurfaceView) findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		// The grid is placed and the starting 25 moves are pushed to both the view and the HUD
		// before the SendInfo listener is attached at the end of onCreate.
		mView.placeGrid(mGrid);
		mView.trasnferMoves(moves);
		fragment.startMoves(moves);
		mView.setProjection(2);
		mGrid.setProjection(2);
		
        //Load the ad from AdMob if it is necessary to have an ad 
        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequests = new AdRequest.Builder().build();
    	adView.loadAd(adRequests);
        // The ad counter is stored as a string. parseInt throws NumberFormatException if the
        // stored value, or the default resource, is not numeric.
        SharedPreferences countadprefs = getSharedPreferences("countads", 0);    
        String adcounter = countadprefs.getString("adcount",getResources().getString(R.string.adcount_default)); 
        random = Integer.parseInt(adcounter.toString());
        if(random > 3) requestNewInterstitial();
        
        //Setup round images to play before the stage begins.
        roundView = (ImageView) findViewById(R.id.roundimage);
        // Shows the round-one banner. It hides the GL view and shows it again after 2 seconds
        // unless the game is held.
        playRound(1);
        
        //Pause button declaration and ActionListener
		pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
        
		//Setup boosters when these are used.
        LevelAction levelAction = new LevelAction(){
			// opc 0 hides the view and pause button and holds the game. 1 clears the booster flags
			// and resumes. 2 applies the moves booster with the given lock string and resumes.
			// Other values do nothing.
			public void onMovesBooster(int opc,String i) {
				if(opc == 0)hide();
				else if(opc == 1){
					nobooster();
					continuegame();
				}
				else if(opc == 2){
					movesbooster(i);
					continuegame();	
				}
			}
			@Override
			public void onMultiBooster(int opc, String i) {
				if(opc == 0)hide();
				else if(opc == 1){
					 nobooster();
					 continuegame();
				}
				else if(opc == 2){
					multibooster(i);
					continuegame();
				}
			}
			@Override
			public void onTempoBooster(int opc, String i) {
				
			}
			@Override
			public void onMall(int opc) {
				// Only opc 1 is handled: the booster flags are cleared and play resumes. Other
				// values leave the game as it is.
				if(opc == 1){
					nobooster();
					continuegame();
				}
				
			}
        };
        fragment.setOperationCompletedListener(levelAction);
		
        //Sends info for score,multi and moves to fragment layout in order to display all the information
		SendInfo sendInfo = new SendInfo() {
			@Override
			public void onPassRounds(int rounds) {
					// A banner is scheduled only when the count rises above the last one seen and
					// is still below 2. A report of 1 therefore queues round two's banner 1.5
					// seconds later, while a repeated 1 or the final 2 does not.
					if(rounds > rs && rounds < 2)
						new Handler().postDelayed(new Runnable() {
								@Override
                                public void run() { 
	                                 playRound(rounds + 1);
								}
                        }, 1500);
					
					// Recorded after the check, so the next report is compared against this one.
					rs = rounds;
			}
			@Override
			public void onPassMoves(int Imoves) {
				moves = Imoves; 
				fragment.loadMoves(String.valueOf(moves));
			}
			@Override
			public void onPassMulti(int Imulti) {
				multi = Imulti; 
				fragment.loadMulti(String.valueOf(multi));
			}
			@Override
			public void onPassScore(int Ipoints) {
				points = Ipoints;
				fragment.loadPoints(String.valueOf(points));
			}
			@Override
			public void onPassAll(int points,int multi,int rounds) {
				// The game ends when moves run out before round two is finished, or when the round
				// count reaches 2. Touch, pause and both boosters are then disabled, and finish
				// blocks the back key before the result is shown.
				if( (moves== 0 && rounds<2) || rounds == 2 || (rounds == 2 && moves == 0)){
					 mView.stopTouch();
					 finish = 1;
					 pauseButton.setEnabled(false);
					 fragment.boosterButton01.setEnabled(false);
					 fragment.boosterButton02.setEnabled(false);
					 FinalOperation();
				}
			}
		};
		
		mView.setOperationCompletedListener(sendInfo);
		
		//Let the sensor decide the orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Show the pause button and the GL view and continue the game.
	 */
		public void continuegame(){
			mView.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			// Clearing the hold lets pending round banners show the GL view again.
			pauseCount = 0;
		}
        
	/**
	 * Hide the pause button and the GL view and hold the game.
	 */
		public void hide(){
        	mView.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            // Setting the hold keeps a pending round banner from showing the GL view again.
            pauseCount = 1;
        }
		
		/**
		 * If the movesbooster is used then call the movesBoost() from the GL view and add +10 moves.
		 */
		public void movesbooster(String lock){
		
	    	mView.movesBoost();
	    	// The HUD gets the new total before the field is raised. For example, with 7 moves
	    	// left the HUD shows 17 and moves becomes 17.
	    	fragment.movesBooster(""+(10+moves));
	    	fragment.setbooster01(lock);
			moves += 10;
	    	fragment.mboost = false;	
		}
		
		/**
		 * If the multibooster is used then call the multiBoost() from the GL view and add +5 for multi.
		 */
		public void multibooster(String lock){
			mView.multiBoost();
	    	// Same order as the moves booster: a multiplier of 1 shows 6 on the HUD, then multi
	    	// becomes 6.
	    	fragment.multiBooster(""+(5+multi));
	    	fragment.setbooster02(lock);
			multi += 5;
	    	fragment.mulboost = false;
		}
		
		/**
		 * Restore the booster usage.
		 */
		public void nobooster(){
			// Clears all three booster flags on the fragment so none stays marked as in use.
			fragment.mboost = false;
	    	fragment.mulboost = false;
	    	fragment.mallboost = false;
			
		}


		
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		private static Point getDisplaySize(final Display display) {
		 	Point point = new Point();
		    try {
		        // Display.getSize is missing on older platforms. The NoSuchMethodError fallback
		        // reads the deprecated width and height instead.
		        display.getSize(point);
		    } catch (java.lang.NoSuchMethodError ignore) { 
		        point.x = display.getWidth();
		        point.y = display.getHeight();
		    }
		    return point;
		}
		
		/**
		 * Setup the images with animation and execute it in order to show round image before start playing stage. 
		 */
		public void playRound(final int round){
		    mView.setVisibility(View.GONE);
			
		    Display display = getWindowManager().getDefaultDisplay(); 
		    @SuppressWarnings("deprecation")
			Point size = new Point();
		    Point screenSize = getDisplaySize(display);
		    
		    // Get width and  height of display

		    final int width = screenSize.y;
		    // The branch below always slides by the larger of the two screen dimensions. For
		    // example, 1080 by 1920 gives 1920, so the banner starts and ends beyond the screen
		    // edge.
		    final int height = screenSize.x;
			    
		    Animation trIn = null; 
		    Animation trOut = null;
			
		    if(width > height)
		    {
		    	trIn = new TranslateAnimation(-width,0,0,0); 
		    	trIn.setInterpolator(new LinearInterpolator()); 
		    	trIn.setDuration(700); 
		    	// No fill is needed on entry because the slide ends at offset 0. The exit slide
		    	// keeps fillAfter so the banner stays off screen once it ends.
		    	trIn.setFillAfter(false); 
		    	
		    	trOut = new TranslateAnimation(0,width,0,0); 
		    	trOut.setInterpolator(new LinearInterpolator()); 
		    	trOut.setDuration(600); 
		    	trOut.setFillAfter(true);
		    }
		    else
		    {
		    	trIn = new TranslateAnimation(-height,0, 0, 0); 
		    	trIn.setInterpolator(new LinearInterpolator()); 
		    	trIn.setDuration(700); 
		    	trIn.setFillAfter(false); 
		    	
		    	trOut = new TranslateAnimation(0, height, 0, 0); 
		    	trOut.setInterpolator(new LinearInterpolator()); 
		    	trOut.setDuration(600); 
		    	trOut.setFillAfter(true);
		    }
		
		   
	    		// Each round picks its own banner image. Any round other than 1 to 3 starts no
	    		// banner, and the GL view stays hidden.
	    		if(round == 1){
	    			roundView.setImageResource(R.drawable.ronda01);
	    			roundView.startAnimation(trIn);
	    			final Animation pos = trOut;
		    		new Handler().postDelayed(new Runnable() {
		 				  @Override
		                  public void run() { 
		 					 roundView.startAnimation(pos);
		 					 // After 2 seconds the banner slides out. The GL view returns only if
		 					 // nothing has held the game in the meantime.
		 					 if (pauseCount<1) mView.setVisibility(View.VISIBLE);
	 					 }
	 				 }, 2000);
	        	 }	
	    		if(round == 2){
	    			roundView.setImageResource(R.drawable.ronda02);
	    			roundView.startAnimation(trIn);
	    			final Animation pos = trOut;
		    		new Handler().postDelayed(new Runnable() {
		 				  @Override
		                  public void run() { 
		 					 roundView.startAnimation(pos);
		 					 if (pauseCount<1) mView.setVisibility(View.VISIBLE);
	 					 }
	 				 }, 2000);
	        	 }	
	    		if(round == 3){
	    			roundView.setImageResource(R.drawable.ronda03);
	    			roundView.startAnimation(trIn);
	    			final Animation pos = trOut;
		    		new Handler().postDelayed(new Runnable() {
		 				  @Override
		                  public void run() { 
		 					 roundView.startAnimation(pos);
		 					 if (pauseCount<1) mView.setVisibility(View.VISIBLE);
	 					 }
	 				 }, 2000);
	        	 }
		}
		
		/**
		 * Restore pause.
		 */
		public void repause(){
		  // Clears the fragment's pause state and hides the banner ad that the pause menu shows.
		  fragment.repause(0);
		  adView.setVisibility(View.INVISIBLE);
		}
	 		
		/**
		 * Show pause menu by adding the fragment over the main UI view.
		 */
	    public void pause(){
	    	// The guard keeps a second pause fragment from being stacked when the game is already
	    	// held. The hold flag and the fragment's pause state are set either way.
	    	if (pauseCount<1) 
	    	{
	    		
	    	mView.setVisibility(View.GONE);
	    	Pause fragmenta = new Pause();
	    	fragmenta.setArguments(getIntent().getExtras());
	    	fragmenta.setLevel(5);
	    	fragmenta.sayad(random,mInterstitialAd);
	    	fragmenta.adisload(chadload());
	    	FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.victory_container, fragmenta);
            fragmentTransaction.addToBackStack("fragA");
            fragmentTransaction.commit();  
            adView.setVisibility(View.VISIBLE);
		   
	    	}
	    	pauseCount = 1;
	    	fragment.repause(1);
	    	 	
	    }
		// Pause button handler
	    View.OnClickListener myhandler1 = new View.OnClickListener() {
		        public void onClick(View v) {
		                pause();
		        }
		};
		/**
		 * Counts the achieved stars by each stage.
		 */
		private void countstars(int totalStars,int loadStars){
			
			SharedPreferences countstarsprefs = getSharedPreferences("CountStars", 0);
			String starsCount = countstarsprefs.getString("starscount",getResources().getString(R.string.starscount_default)); 
	    	SharedPreferences.Editor countstarseditor = countstarsprefs.edit();
	    	
	    	// Swaps this level's old star count for the new one in the running total. For example,
	    	// a total of 10 with an old 1 and a new 2 becomes 11.
	    	int newpoints = Integer.parseInt(starsCount.toString())-totalStars+loadStars;
	    	
	    	String starterc = ""+newpoints;
    		
	    	countstarseditor.putString("starscount",starterc);  
	        
	        countstarseditor.commit();
			
		}
		
		
	    
		
		/**
		 * After stage is victorious show stats: score,stars achieved by the player.If the player has won this stage then 
		 * checks if it has achieved a personal best score continuing to the next stage.
		 */
		   private void FinalOperation(){
			   
		    	 // Runs 1.5 seconds after the end. commitAllowingStateLoss avoids the
		    	 // IllegalStateException that commit() throws if the activity state has already
		    	 // been saved by then.
		    	 new Handler().postDelayed(new Runnable() {
		 				  @Override
		                  public void run() { 
		 					 // Below 30000 points is a defeat, and nothing is saved on that path.
		 					 if(points<30000){
		 						mView.setVisibility(View.GONE);
		 						LevelPDerrota fragmenta = new LevelPDerrota();
		 						fragmenta.setArguments(getIntent().getExtras());
		 						fragmenta.sayad(random,mInterstitialAd);
		 						fragmenta.adisload(chadload());
		 						fragmenta.setstage(1);
		 						FragmentManager fragmentManager = getSupportFragmentManager();
		 			            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		 			            fragmentTransaction.add(R.id.victory_container, fragmenta);
		 			            fragmentTransaction.addToBackStack("fragA");
		 			            fragmentTransaction.commitAllowingStateLoss();
		 		 			}
		 					else{	
			 					Intent intent = new Intent(getApplicationContext(),LvlSelection.class);
			 					intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);				
							    mView.setVisibility(View.GONE);
							    SharedPreferences starsPrefs = getSharedPreferences("Stars", 0); 
							    String starsS = starsPrefs.getString("stars6",getResources().getString(R.string.stars_default)); 
								LevelVictory fragmentA = new LevelVictory();
								fragmentA.setstage(1);
								fragmentA.sayad(random,mInterstitialAd);
								fragmentA.adisload(chadload());
								SharedPreferences.Editor editorS = starsPrefs.edit();
								// Stars: 50000 and up is 3, 40000 to 49999 is 2, 30000 to 39999 is
								// 1. Three stars are always written. Fewer stars are written, and
								// the total adjusted, only when the stored value is not higher, so
								// a saved result is never lowered.
								if(points>=50000){
									editorS.putString("stars6", "3"); fragmentA.getstars(3);
									countstars(Integer.parseInt(starsS.toString()),3);
								}
								else if(points<50000&&points>=40000){
									fragmentA.getstars(2);
									if((Integer.parseInt(starsS.toString())<3))
									{countstars(Integer.parseInt(starsS.toString()),2);
									editorS.putString("stars6", "2"); }
								}
								else if(points<40000 ){
									fragmentA.getstars(1);
									if((Integer.parseInt(starsS.toString())<2)){
									countstars(Integer.parseInt(starsS.toString()),1);
									editorS.putString("stars6", "1"); }
								}
								editorS.commit();
								
								SharedPreferences progprefs = getSharedPreferences("Progress", 0);    
						        String progress = progprefs.getString("lastlevel",getResources().getString(R.string.lastlevel_default)); 
								SharedPreferences.Editor progeditor = progprefs.edit();
								// Unlocks level 7 only if the saved progress is lower, so progress
								// past level 7 is kept.
								if(Integer.parseInt(progress.toString())<7) progeditor.putString("lastlevel","7");
								progeditor.commit();
								
								SharedPreferences prefs = getSharedPreferences("Score", 0);    
						        String level = prefs.getString("level6",getResources().getString(R.string.score_default)); 
						        SharedPreferences.Editor editor = prefs.edit();
						        // The best score is replaced only by a strictly higher one. The
						        // editor is committed either way.
						        if(Integer.parseInt(level.toString())<points) 
						        {	
					    		String help = ""+points;
					    		editor.putString("level6", help);
					        	}
						        
						        editor.commit();
						                
								fragmentA.getscore(points);
								fragmentA.setArguments(getIntent().getExtras());
				                FragmentManager fragmentManager = getSupportFragmentManager();
				                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				                fragmentTransaction.add(R.id.victory_container, fragmentA);
				                fragmentTransaction.addToBackStack("fragA");
				                fragmentTransaction.commitAllowingStateLoss(); 
				                // The banner ad is shown with the victory screen only in portrait.
				                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					               adView.setVisibility(View.VISIBLE);
				                
		 					}
	 					 }
	                },1500);
		}
	    /**
		 * When OrientationChanged then set new background accordingly.
		 */ 
	    public void onConfigurationChanged(Configuration newConfig) {
	    	
	        super.onConfigurationChanged(newConfig);
	        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	        {
	           getWindow().setBackgroundDrawableResource(R.drawable.back);
	        }
	        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	        {
	            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	        }
	    }
	    
	    /**
		 * Calls pause function if back key is pressed.
		 */ 
	    public void onBackPressed() {
	    	// Once finish is set the back key is swallowed: neither the pause menu nor the default
	    	// back action runs.
	    	if(finish < 1)
	    		pause();
	    }
	    
	    /**
		 * When activity pause tells the GL view to PAUSE
		 */ 
		protected void onPause() {
			super.onPause();
			mView.onPause();
		}
		
		/**
		 * When activity resumes tells the GL view to RESUME
		 */ 
		protected void onResume() {
			super.onResume();
			mView.onResume();
		}
		/**
		 * Request an InterstitialAd from the Play Services.
		 **/
		private void requestNewInterstitial(){
			
		    // Loading is asynchronous. mInterstitialAd and Insload keep their previous values
		    // until one of the callbacks runs.
		    InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",  new AdRequest.Builder().build(),
				        new InterstitialAdLoadCallback() {
				          @Override
				          public void onAdLoaded(InterstitialAd interstitialAd) {
				        	  Log.d("Load", "Ad loaded");
				        	  Insload=true;
				            // The mInterstitialAd reference will be null until
				            // an ad is loaded.
				            mInterstitialAd = interstitialAd;
				          }

				          @Override
				          public void onAdFailedToLoad(LoadAdError loadAdError) {
				        	   Log.d("help error", loadAdError.toString());
				        	   Insload=false;
				        	   mInterstitialAd = null;
				          }
		        });
			
		}
		/**
		 * Returns the load flag that the pause, defeat and victory fragments receive through
		 * adisload.
		 */
		private boolean chadload(){
			if(Insload){
				return true;
			}
				
			else return false;
		}
}
