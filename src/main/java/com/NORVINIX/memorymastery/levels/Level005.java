/*
 * Runs one two-round memory-grid level: it builds a MyGrid, hands it to the GL view, and then
 * reacts to that view's SendInfo callbacks for score, moves, cleared rounds, multiplier and level
 * end. A cleared round schedules the next round banner. The end condition locks input and calls
 * FinalOperation, which shows either a defeat fragment or a victory fragment, and on victory
 * stores stars, progress and best score in shared preferences. The GUI fragment's LevelAction
 * callbacks apply boosters and hide or show the board. pauseCount, shared by pause, the boosters
 * and the round banners, decides whether the board may reappear.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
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

public class Level005 extends FragmentActivity {
	public MyGLSurfaceView mView;
	private MyGrid mGrid;
	private BasicGUI fragment;
	public Button pauseButton;
	
	/**
	 * Last round count seen in onPassRounds; it starts at 0, so the first report of 1 counts as a
	 * newly cleared round.
	 */
	private int rs;
	/**
	 * Total rounds in this level; it is given to the grid and compared against in onPassRounds and
	 * onPassAll.
	 */
	private final int rounds = 2;
	/**
	 * Local copy of the remaining moves, updated by onPassMoves; the starting 14 matches what
	 * onCreate gives the view and the GUI.
	 */
	private int moves = 14;
	private int points;
	private int multi = 1;
	/**
	 * 0 while playing, 1 while the board is hidden by the pause menu or a booster dialog; pending
	 * round banners only re-show the board when this is 0.
	 */
	public int pauseCount = 0;
	private ImageView roundView;
	/**
	 * Set to 1 once the level has ended, so onBackPressed stops opening the pause menu.
	 */
	private int finish = 0;
	
	/**
	 * Stored ad counter read from the "countads" preferences; it is passed on to the pause and
	 * result fragments.
	 */
	private int random;
	private InterstitialAd mInterstitialAd;
	/**
	 * True only after the interstitial load callback succeeds; chadload reports it.
	 */
	private boolean Insload = false;
	
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_layout);
		
		fragment =  (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		//Passing the grid size
		mGrid = new MyGrid();
		// The grid gets its sizes and round settings before placeGrid hands it to the view.
		mGrid.setGridSize(2, 2, 2);
		mGrid.setRounds(rounds);
		mGrid.setRoundTwo(4, 2, 4);
		
		// The background follows the current orientation; onConfigurationChanged repeats the same
		// choice after a rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
    		getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
		
		mView = (MyGLSurfaceView)findViewById(R.id.glview);
		// Puts the GL surface above the window, so it draws over the background chosen above.
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		// The view and the GUI both start from 14 moves, the same as the moves field.
		mView.trasnferMoves(14);
		fragment.startMoves(14);
		
		mView.setProjection(1);
		mGrid.setProjection(1);
		
		
		adView = (AdView) findViewById(R.id.wadView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		//getting shared preferences for advertisement	
        String d_adcount = getResources().getString(R.string.adcount_default);
        SharedPreferences prefsfur = getSharedPreferences("countads", 0);
        String adcount = prefsfur.getString("adcount", d_adcount);
        // parseInt throws NumberFormatException if the stored or default string is not a number.
        random = Integer.parseInt(adcount.toString());
        // The interstitial is only requested when the counter is above 3; otherwise
        // mInterstitialAd stays null and is passed on as null.
        if(random > 3) requestNewInterstitial();	
        
		roundView = (ImageView) findViewById(R.id.roundimage);
		// Shows the first round banner; playRound keeps the board hidden until the banner leaves.
		playRound(1);
		 
		pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
		
		// here we set the movesBoost and multiBoost Listener
        LevelAction levelListener = new LevelAction() {
			
            //When we press the moves booster we code what to do here           
            @Override
            public void onMovesBooster(int i, String Key) {
                // Code 0 means a booster dialog opened, so the board is hidden; 1 means it closed
                // without a booster; 2 means the booster identified by Key is applied. Codes 1 and
                // 2 both resume the game.
                if(i == 0){
                	hide();
                }
                else if(i == 1){
                	nobooster();
                	continuegame();
                }   
                else if(i == 2){
                	movesbooster(Key);
                	continuegame();
                }
            }       
            
            //When we press the multi booster we code what to do here
            @Override
            public void onMultiBooster(int i, String Key) {
            	if(i == 0){
            		hide();
            	}
            	else if(i == 1){
            		nobooster();
            		continuegame();
                }
                else if(i == 2){
                	multibooster(Key);
                	continuegame();
                }
            }
            
            @Override
            public void onMall(int i) {
                // Only code 1 is handled; it clears the booster flags and resumes like a cancelled
                // booster.
                if(i == 1){
            		nobooster();
            		continuegame();
                }
            }

			@Override
			public void onTempoBooster(int i, String Key) {}
        };
        
        // End of Level Listener
        fragment.setOperationCompletedListener(levelListener);
		
        //Starting the SendInfo interface with a listener for all levels
        SendInfo coreListener = new SendInfo(){
        	             
        	//Sending the actual score to the GUI
        	@Override
            public void onPassScore(int u) {    
        		// Kept so that FinalOperation can grade the result after the level ends.
        		points = u;
            	fragment.loadPoints(String.valueOf(u));            	
            }
        	
        	//Number of moves left to send to the GUI
        	@Override
            public void onPassMoves(int i) {
        		moves = i;
        		fragment.loadMoves(String.valueOf(i));            	
            }
        	
        	
        	//The level logic, when mView send us a cleared round we show the next round
        		@Override
                public void onPassRounds(int i) {
                	   // Only a count higher than the last one starts a new round, so repeated
                	   // reports of the same count are ignored. With rounds = 2, a report of 1
                	   // schedules playRound(2) after 1500 ms, and a report of 2 schedules nothing
                	   // because the end is handled in onPassAll.
                	   if(i > rs){
                       	   if(i < rounds){
   	                			// Copied into a final local so that the delayed Runnable can read
   	                			// it.
   	                			final int round = i; 
   	                			new Handler().postDelayed(new Runnable() {
   	                	        	public void run() {                	                 		
   	                	        		playRound(round +1); 
   	                	        	}
   	                	        }, 1500);
                       	   }
                	   }      
                	   rs = i;	                  
                }
        	
        		//The level ends when the player runs out of moves or clears all rounds
	        	@Override
	            public void onPassAll(int i, int v, int u) {
	        		
	        		// This reduces to two cases: the moves ran out with fewer than 2 rounds
	        		// cleared, or both rounds were cleared. For example, moves 0 with u = 1 ends
	        		// the level, and u = 2 ends it whatever the moves are. Here moves is the last
	        		// value delivered by onPassMoves.
	        		if ((moves == 0 && u < rounds) || u == rounds || u == rounds && moves == 0){
	        			// Touch, pause and both boosters are disabled so nothing changes the score
	        			// before FinalOperation fires 1500 ms later.
	        			mView.stopTouch();
	        			finish = 1;
	        			pauseButton.setEnabled(false);
	        			fragment.boosterButton01.setEnabled(false);
	        			fragment.boosterButton02.setEnabled(false);
	        			FinalOperation();
	        		}
	            }
	        	
	        	@Override
	        	public void onPassMulti(int i){
	        		multi = i;
	            	fragment.loadMulti(String.valueOf(i));	   
	            }    
            
        };
               
        mView.setOperationCompletedListener(coreListener);
        
      //Letting the sensor decide the screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);     
	}
	
	//When we exit a booster pause/hide stuff
	public void continuegame(){
		// Shows the board and the pause button and clears pauseCount, so later round banners may
		// reveal the board again.
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount = 0;
	}
	public void hide(){
		// Setting pauseCount to 1 makes any pending playRound Runnable leave the board hidden.
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}
	
	//Method to handle the moves booster for mView,
	//we add 10 moves to the actual moves and correct the GUI
	public void movesbooster(String Key){
		mView.movesBoost();
		// The GUI is shown the old count plus 10 before the field is updated; for example, 3 moves
		// left displays 13, and the field then becomes 13.
		fragment.movesBooster("" + (moves+10));
		fragment.setbooster01(Key);
		moves = moves + 10;
		// Clears the GUI's moves-booster flag once the booster has been used.
		fragment.mboost = false;		
	}
	
	public void multibooster(String Key){
		mView.multiBoost();
		// The multiplier grows by 5; for example, 1 becomes 6, both in the GUI text and in the
		// field.
		fragment.multiBooster("" + (multi+5));
		fragment.setbooster02(Key);
		multi = multi + 5;
		fragment.mulboost = false;
	}
	
	public void nobooster(){
		// Clears all three GUI booster flags, so a cancelled dialog leaves none of them set.
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    try {
	        // On platforms without Display.getSize the NoSuchMethodError is caught, and the
	        // deprecated getWidth and getHeight fill the point instead.
	        display.getSize(point);
	    } catch (java.lang.NoSuchMethodError ignore) {
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}
	
	public void playRound(int i){
		
		// The board stays hidden while the round banner slides across the screen.
		mView.setVisibility(View.GONE);
		
		Animation in, out;
		
		//Calculating the screen size in height and width we change the animations depending on the orientation
		final Display display = getWindowManager().getDefaultDisplay();
		Point screensize = new Point();
		screensize = getDisplaySize(display);
		final int height = screensize.y;
		final int width = screensize.x;
	
		
		
		// The slide distance is always the larger screen side; for example, on a 1080x1920
		// portrait screen the banner starts at x = -1920, fully off screen.
		if(height>width){
			
			//Animated entrance
			in = new TranslateAnimation(-height, 0, 0, 0);
			in.setInterpolator(new LinearInterpolator());
			in.setDuration(700);
			// The entrance ends at the banner's normal position, so it needs no fill; the exit
			// keeps its end state, so the banner stays off screen afterwards.
			in.setFillAfter(false);
			
			//Animated exit
			out = new TranslateAnimation(0, height, 0, 0);
			out.setInterpolator(new LinearInterpolator());
			out.setDuration(600);
			out.setFillAfter(true);
		}		
		else{
			
			//Animated entrance
			in = new TranslateAnimation(-width, 0, 0, 0);
			in.setInterpolator(new LinearInterpolator());
			in.setDuration(700);
			in.setFillAfter(false);
			
			//Animated exit
			out = new TranslateAnimation(0, width, 0, 0);
			out.setInterpolator(new LinearInterpolator());
			out.setDuration(600);
			out.setFillAfter(true);
		}
		
		
		
		// Values 1 to 3 pick the banner image. With rounds = 2, only 1 (from onCreate) and 2 (from
		// onPassRounds) are ever passed.
		if(i == 1){
			roundView.setImageResource(R.drawable.ronda01); //Change to next image in the imageView
			roundView.startAnimation(in);
			final Animation pos = out;
			// After 2000 ms the banner slides out, and the board reappears unless a pause or
			// booster dialog has set pauseCount in the meantime.
			new Handler().postDelayed(new Runnable() {
		        @SuppressLint("NewApi")
				public void run() {
		        	roundView.startAnimation(pos);
		        	if (pauseCount < 1) mView.setVisibility(View.VISIBLE);
					}
					
				}, 2000);	
		}
		
		if(i == 2){
			roundView.setImageResource(R.drawable.ronda02); //Change to next image in the imageView
			roundView.startAnimation(in);
			final Animation pos = out;
			new Handler().postDelayed(new Runnable() {
		        @SuppressLint("NewApi")
				public void run() {
		        	roundView.startAnimation(pos);
		        	if (pauseCount < 1) mView.setVisibility(View.VISIBLE);
					}
					
				}, 2000);	
			
		}
		
		if(i == 3){
			roundView.setImageResource(R.drawable.ronda03); //Change to next image in the imageView
			roundView.startAnimation(in);
			final Animation pos = out;
			new Handler().postDelayed(new Runnable() {
		        @SuppressLint("NewApi")
				public void run() {
		        	roundView.startAnimation(pos);
		        	if (pauseCount < 1) mView.setVisibility(View.VISIBLE);
					}
					
				}, 2000);
			
		}
		
	}
	
	public void repause(){
		// Tells the GUI the pause state is 0 and hides the banner ad that pause() made visible.
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}
	
	public void pause(){
		// The Pause fragment is only added when the game is not already paused, so repeated
		// presses do not stack menus; pauseCount and the GUI state are set either way.
		if (pauseCount < 1){
		mView.setVisibility(View.GONE);
		Pause pause = new Pause();
		pause.setArguments(getIntent().getExtras());
		pause.setLevel(4);
		pause.sayad(random, mInterstitialAd);
		// The fragment receives the loaded flag alongside the ad object, because the interstitial
		// load is asynchronous and may not have finished yet.
		pause.adisload(chadload());
		FragmentTransaction pausetransation =  getSupportFragmentManager().beginTransaction();
		pausetransation.add(R.id.victory_container,pause); 
       	pausetransation.addToBackStack("fragA");
       	pausetransation.commit();
       	adView.setVisibility(View.VISIBLE);
		}
		pauseCount = 1;
		fragment.repause(1);
		
	}

	View.OnClickListener myhandler1 = new View.OnClickListener() {      
		
        @Override
        public void onClick(View v) {
        	pause();        	 
        }      
        
	};
	
	private void countstars (int i, int j){
		int maxstars;
		
        //START Stars logic
       	String d_stars = getResources().getString(R.string.starscount_default);
       	SharedPreferences prefsstars = getSharedPreferences("CountStars", 0);
       	String stars = prefsstars.getString("starscount", d_stars);
       	SharedPreferences.Editor editstar = prefsstars.edit();
       	// The stored total changes by the new level stars minus the old ones; for example, a total
       	// of 10 with old 1 and new 3 becomes 12.
       	maxstars = (Integer.parseInt(stars.toString()) - i + j);
       	editstar.putString("starscount", "" + maxstars);
       	editstar.commit();	
	}
	
	@SuppressLint("NewApi")
	private void FinalOperation(){
		// Runs 1500 ms after the end condition, giving the last move time to settle before a
		// result fragment covers the board.
		new Handler().postDelayed(new Runnable() {
			
			public void run() {
				// Below 15000 points is a defeat; nothing is written to preferences in that
				// branch.
				if (points < 15000){
				
					mView.setVisibility(View.GONE);
				LevelPDerrota levelderrota = new LevelPDerrota();
				levelderrota.setArguments(getIntent().getExtras());
				levelderrota.setstage(1);
				levelderrota.sayad(random, mInterstitialAd);
				levelderrota.adisload(chadload());
				FragmentTransaction victtransation =  getSupportFragmentManager().beginTransaction();
				victtransation.add(R.id.victory_container,levelderrota);                           
	        	victtransation.addToBackStack("fragA");
	        	// commitAllowingStateLoss lets the delayed commit go through even if the activity
	        	// state was already saved when the Runnable runs.
	        	victtransation.commitAllowingStateLoss();
	        	}
	        	
	        	else{
	        	Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            
	            mView.setVisibility(View.GONE);
	            
	        	//START Stars logic
	        	String d_stars = getResources().getString(R.string.stars_default);
	        	SharedPreferences prefsstars = getSharedPreferences("Stars", 0);
	        	String stars = prefsstars.getString("stars5", d_stars);
	            LevelVictory levelvic = new LevelVictory();
	            levelvic.setstage(1);
	            levelvic.sayad(random, mInterstitialAd);
	            levelvic.adisload(chadload());
	            SharedPreferences.Editor editstar = prefsstars.edit();
	            // 22000 or more always stores 3. From 18000 to 21999 stores 2 only if fewer than 3
	            // were stored, and from 15000 to 17999 stores 1 only if fewer than 2. So the saved
	            // star count never drops. For example, old 1 with 19000 points stores 2 and adds 1
	            // to the total.
	            if (points >= 22000){
	            	editstar.putString("stars5", "3");
	            	levelvic.getstars(3);
	            	countstars(Integer.parseInt(stars.toString()), 3); 
	            }
	        	else if (points < 22000 && points >= 18000){
	        		levelvic.getstars(2);
	        		if (Integer.parseInt(stars.toString()) < 3){
	        			countstars(Integer.parseInt(stars.toString()), 2);
	        			editstar.putString("stars5", "2");	
	        		}        		
	        	}	        		  
	        	else if (points < 18000){
	        		levelvic.getstars(1);
	        		if (Integer.parseInt(stars.toString()) < 2){
	        			countstars(Integer.parseInt(stars.toString()), 1);
	        			editstar.putString("stars5", "1");	
	        		}
	        	}
	        	editstar.commit();
	            //END STARS LOGIC
	  
	        	//check and modify next level until complete 
	        	
	        	String d_lvlcount = getResources().getString(R.string.lastlevel_default);
	        	// Progress is raised to level 6 only when the stored last level is lower, so
	        	// replaying an earlier level never lowers progress.
	        	int leveln = 6;
	            String lvlcount = "6";
	            SharedPreferences prefsprg = getSharedPreferences("Progress", 0);
	            String progress = prefsprg.getString("lastlevel", d_lvlcount);
	            SharedPreferences.Editor editor = prefsprg.edit();
	            if(Integer.parseInt(progress.toString()) < leveln){
	            	editor.putString("lastlevel", ""+lvlcount);
	            }
	      	        	
	            editor.commit();
	            //END
	            
	            //START score check and modify
	        	String d_score = getResources().getString(R.string.score_default);
	        	SharedPreferences prefsscore = getSharedPreferences("Score", 0);
	        	String score = prefsscore.getString("level5", d_score);
	            SharedPreferences.Editor editscore = prefsscore.edit();
	            // The level's best score is replaced only by a higher score.
	            if(Integer.parseInt(score.toString()) < points){
	               	editscore.putString("level5", "" + points);
	            }
	               	editscore.commit();
	               	//END
	            levelvic.getscore(points);
	            
	            levelvic.setArguments(getIntent().getExtras());	           
	            FragmentTransaction vicfade = getSupportFragmentManager().beginTransaction();
	            vicfade.add(R.id.victory_container, levelvic); 
	           	vicfade.addToBackStack("fragA");
	           	vicfade.commitAllowingStateLoss();
	           	
	           	// The banner ad is only shown with the victory screen in portrait.
	           	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    adView.setVisibility(View.VISIBLE);
				}
				 
	            	}
	            }
			
		}, 1500);      
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);   

	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }       
	}
	
	@Override
	public void onBackPressed() {
	   // Back opens the pause menu only while the level is running; after the end it does nothing.
	   if(finish < 1) pause();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The GL view is paused and resumed together with the activity, so rendering stops while
		// the activity is in the background.
		mView.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}

	// Interstitial ads
	private void requestNewInterstitial() {
    	
    	AdRequest adRequest = new AdRequest.Builder().build();
        
        // The load is asynchronous: the callbacks below set mInterstitialAd and Insload later, so
        // fragments built before then get null and false.
        InterstitialAd.load (this,"ca-app-pub-0000000000000000/0000000000", adRequest,

            new InterstitialAdLoadCallback() {
                
            	@Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            		Log.d("Load", "Ad loaded");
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
	 * Returns Insload unchanged; it is true only after a successful interstitial load.
	 */
	private boolean chadload(){
		boolean adisload;
		if(Insload){
			adisload = true;
		}
		else adisload = false;		
		return adisload;		
	}
}
