/*
 * Runs one level of a memory game: a 3-by-4 grid with one round and 30 starting moves is drawn by
 * a custom surface view, whose score, moves, rounds and multiplier reports are copied into fields
 * and shown by the GUI fragment. Booster choices come back from that fragment and are applied
 * here. When the view reports the round done or the moves used up, input is disabled, and after
 * 1.5 seconds a defeat or victory overlay is added. The victory path first saves stars, total
 * stars, unlocked level and high score to SharedPreferences. Pause, back and the pause button
 * share one pause path guarded by pauseCount and finish, and banner and interstitial ads are
 * loaded here and handed to each overlay.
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
import androidx.fragment.app.FragmentManager;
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

public class Level042 extends FragmentActivity {

	
	public CenterSurfaceView mView;
    private CenterGrid mGrid;
	/**
	 * Moves left; starts at 30, is overwritten by every onPassMoves report and grows by 10 per
	 * moves booster.
	 */
	private int moves=30;
	/**
	 * Latest score reported by the view; FinalOperation compares it against 45000, 50000 and
	 * 55000.
	 */
	private int points;
	private int rs;
	private int multi=1;
	public Button pauseButton;
	/**
	 * 0 while playing, 1 while the pause overlay or a booster dialog is up; pause() only adds a
	 * new overlay while this is below 1.
	 */
	public int pauseCount=0;
	/**
	 * Becomes 1 once the level ends, after which back no longer opens the pause overlay.
	 */
	private int finish=0;
    private BasicGUI fragment;
    /**
     * Given to the grid; onPassAll ends the level once the reported round count reaches 1.
     */
    private final int rounds=1;
    private ImageView roundView;
    private AdView adView;
    /**
     * Ad counter read from preferences; an interstitial is requested only when it exceeds 3, and
     * it is passed to every overlay fragment.
     */
    private int random;
    private InterstitialAd mInterstitialAd;
    private boolean Insload = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.center_layout);
		// The GUI fragment comes from the layout, so it exists right after setContentView and can
		// be wired below.
		fragment=(BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		
		mGrid=new CenterGrid();
        mGrid.setGridSize(3,4,11);
        mGrid.setRounds(rounds);
       
    	// Background follows the current orientation; onConfigurationChanged repeats the same
    	// choice when the device rotates.
    	if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
    	getWindow().setBackgroundDrawableResource(R.drawable.back);
    	}else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
    	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
    	}
		
		mView = ((CenterSurfaceView) findViewById(R.id.glview));
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		// View and GUI start from the same 30 moves so the displayed count matches the view's own
		// count.
		mView.trasnferMoves(moves);
		fragment.startMoves(moves);
		mView.setProjection(2);
		mGrid.setProjection(2);
		adView = (AdView)this.findViewById(R.id.wadView);
		AdRequest newreq;
		newreq = new AdRequest.Builder().build();
        adView.loadAd(newreq); 
        
        SharedPreferences sharedPref3 = this.getSharedPreferences(
     		    "countads", this.MODE_PRIVATE);
     	  
     	 // Stored as a string and parsed, so a non-numeric stored value would throw
     	 // NumberFormatException during onCreate.
     	 String adcount = sharedPref3.getString("adcount", getResources().getString(R.string.adcount_default));
     	 random=Integer.parseInt(adcount.toString());
     	 if(random>3){
     		requestNewInterstitial();	
     	 }
        
        roundView=(ImageView) findViewById(R.id.roundimage);
		pauseButton=(Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
		
		// Booster dialog callbacks: klick 0 hides the board while the dialog is shown, 1 closes it
		// without a booster, 2 applies the booster; both 1 and 2 then show the board again through
		// continuegame.
		LevelAction operationListener=new LevelAction(){

			@Override
			public void onMovesBooster(int klick, String mes) {
				if(klick==0){
					Level042.this.hide();
					}else if(klick==1){
						Level042.this.nobooster();
						Level042.this.continuegame();
					}else if(klick==2){
						Level042.this.movesbooster(mes);
						Level042.this.continuegame();
					}
			}

			@Override
			public void onMultiBooster(int klick, String mes) {
				if(klick==0){
					Level042.this.hide();
					}else if(klick==1){
						Level042.this.nobooster();
						Level042.this.continuegame();
					}else if(klick==2){
						Level042.this.multibooster(mes);
						Level042.this.continuegame();
					}
			}

			@Override
			public void onMall(int klick) {
				// Only klick 1 is handled here, closing the dialog and resuming.
				if(klick==1){
					Level042.this.nobooster();
					Level042.this.continuegame();
				}
			}

			@Override
			public void onTempoBooster(int klick, String mes) {
				
			}};
		
		fragment.setOperationCompletedListener(operationListener);
		
		
        // Callbacks from the view; each stores the new value in the activity and refreshes the
        // matching GUI text.
        SendInfo scorelistener=new SendInfo(){
			@Override
			public void onPassScore(int result) {
				points=result;
				fragment.loadPoints(String.valueOf(result));
			}

			@Override
			public void onPassMoves(int moves) {
				Level042.this.moves=moves;
				fragment.loadMoves(String.valueOf(moves));
			}

			@Override
			public void onPassRounds(int rs) {
				Level042.this.rs=rs;
			}

			@Override
			public void onPassAll(int result,int moves,int rs) {
				// Reads the activity's moves field, updated by onPassMoves, not the moves
				// parameter. The level ends when rs reaches 1, or when moves are 0 while rs is
				// still below 1; for example moves 0 with rs 0 ends it, and moves 5 with rs 1 ends
				// it too.
				if ((Level042.this.moves==0&&rs<1)||rs==1||rs==1&&Level042.this.moves==0){
				// Touch, pause and both booster buttons are disabled before the delayed
				// FinalOperation so nothing can change during the 1.5 second wait; finish=1 also
				// stops back from pausing.
				mView.stopTouch();
				finish=1;
				pauseButton.setEnabled(false);
				fragment.boosterButton01.setEnabled(false);
				fragment.boosterButton02.setEnabled(false);
				FinalOperation();
				}
			}

			@Override
			public void onPassMulti(int multi) {
				Level042.this.multi=multi;
				fragment.loadMulti(String.valueOf(multi));
			}};
			
			mView.setOperationCompletedListener(scorelistener);
		
		
	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//Set orientation to sensor.
		
	}
	
	/**
	 * Undoes hide() and marks the game as running again so the next pause can add its overlay.
	 */
	public void continuegame(){
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount=0;
	  }
	
	public void hide(){
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount=1;
	}
	
	/**
	 * The GUI is shown moves+10 before the field is raised; for example 12 moves shows 22, then
	 * moves becomes 22.
	 */
	public void movesbooster(String s){
		mView.movesBoost();
		int booties=moves+10;
		fragment.movesBooster(booties+"");
	    fragment.setbooster01(s);
	    moves+=10;
	    fragment.mboost=false;
	}
	
	/**
	 * Same pattern as movesbooster with a step of 5: a multiplier of 1 is shown as 6, then becomes
	 * 6.
	 */
	public void multibooster(String s){
		mView.multiBoost();
		int booties=multi+5;
		fragment.multiBooster(booties+"");
	    fragment.setbooster02(s);
		multi+=5;
		fragment.mulboost=false;
	}
	
	
	/**
	 * Clears all three booster flags on the fragment.
	 */
	public void nobooster(){
		fragment.mboost=false;
		fragment.mulboost=false;
		fragment.mallboost=false;
	}
	
	/**
	 * Counterpart of pause(): tells the fragment repause(0) and hides the banner that pause()
	 * showed.
	 */
	public void repause(){
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}
	
	public void pause(){
		// pauseCount is set to 1 even when this block is skipped, so repeated presses do not stack
		// overlays, while fragment.repause(1) still runs each time.
		if (pauseCount<1){
			mView.setVisibility(View.GONE);
			
		  	Pause myfrag = new Pause();
		  	myfrag.setArguments(getIntent().getExtras());
		  	myfrag.setLevel(41);
		  	// The interstitial may still be null here if loading has not finished or failed;
		  	// chadload() tells the overlay which case holds.
		  	myfrag.sayad(random, mInterstitialAd);
		  	myfrag.adisload(chadload());
			FragmentManager fragmentManager5 = getSupportFragmentManager();
		    FragmentTransaction fragmentTransaction5 = fragmentManager5.beginTransaction();
		    fragmentTransaction5.add(R.id.victory_container,myfrag);
		    fragmentTransaction5.addToBackStack("fragA");
		    fragmentTransaction5.commit();
		 
		    adView.setVisibility(View.VISIBLE);
		}
		pauseCount=1;
		fragment.repause(1);
	}
	
    /**
     * Adjusts the all-levels star total by the difference between old and new stars, e.g. a stored
     * total of 20 with old 2 and new 3 becomes 21. Replaying at the same rating adds 0.
     */
    private void countstars(int oldscore,int newscore){
		
		//this is for the total stars count
    	SharedPreferences sharedPref = this.getSharedPreferences(
    		    "CountStars", this.MODE_PRIVATE);
    	  
    	 String starscount = sharedPref.getString("starscount", getResources().getString(R.string.starscount_default));
    	 SharedPreferences.Editor editor = sharedPref.edit();
			 int total=(Integer.parseInt(starscount.toString())-oldscore+newscore);
			 editor.putString("starscount", total+"");
			 
			 editor.commit();
			 	 
    	
    	}
    
	   private void FinalOperation(){
		     	
		    Handler mHandler = new Handler();
		    // Runs 1500 ms later; the fragment commits below use commitAllowingStateLoss because
		    // the activity may have saved its state by then.
		    mHandler.postDelayed(new Runnable() {
		        public void run() {
		        	
					    //all the final actions goes here
		        	if (Level042.this.points<45000) {
		        		
		        		// Scores below 45000 lose and get the defeat overlay instead of any saved
		        		// progress.
		        		mView.setVisibility(View.GONE);
		        		
		        		LevelPDerrota myfrag2 = new LevelPDerrota();
					       myfrag2.setArguments(getIntent().getExtras());
					       myfrag2.setstage(3);
				       myfrag2.sayad(random,mInterstitialAd);
				       myfrag2.adisload(chadload());
					    FragmentManager fragmentManager2 = getSupportFragmentManager();
					    FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
					    fragmentTransaction2.add(R.id.victory_container,myfrag2);
					    fragmentTransaction2.addToBackStack("fragA");
					    fragmentTransaction2.commitAllowingStateLoss();
					   
				       
		           }else{
		        	   
		        	   Intent levels=new Intent(getApplicationContext(),LvlSelection.class);
		        	   levels.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	   
		        	   mView.setVisibility(View.GONE);
		        
		        	 //this is for the total stars to be delivered
		       	    SharedPreferences sharedPref = Level042.this.getSharedPreferences(
		       		    "Stars", Level042.this.MODE_PRIVATE);
		       	  
		       	 // Key is "stars42", the same key written by the branches below.
		       	 String startitle="stars"+42;
		       	 String stars = sharedPref.getString(startitle, getResources().getString(R.string.stars_default));
		       	 	
		       	 	LevelVictory myfragment = new LevelVictory();
					     	myfragment.setstage(3);
					     	myfragment.sayad(random, mInterstitialAd);
					     	myfragment.adisload(chadload());
					    	SharedPreferences.Editor editor = sharedPref.edit();
						 			     
						     // Star tiers: 55000 or more always saves 3; 50000 to 54999 saves 2
						     // only if fewer than 3 are stored; 45000 to 49999 saves 1 only if
						     // fewer than 2 are stored. For example 52000 with 1 stored adds 1 to
						     // the total and saves "2", while 52000 with 3 stored changes nothing.
						     if(Level042.this.points>=55000){
						    	 
						    	 		
						     	editor.putString("stars42", "3");
								myfragment.getstars(3);
								
								countstars(Integer.parseInt(stars.toString()),3);
								
								
						     }else if(Level042.this.points<55000&&Level042.this.points>=50000){
						    	 	
							     myfragment.getstars(2);
							     
							     if(Integer.parseInt(stars.toString())<3){
							    	 countstars(Integer.parseInt(stars.toString()),2);
							      editor.putString("stars42", "2");
							     }
						     
						     }else if(Level042.this.points<50000){
						    	 	
						    	myfragment.getstars(1); 	
						    	 
						    	 if(Integer.parseInt(stars.toString())<2){
						    		 countstars(Integer.parseInt(stars.toString()),1); 
						    	 editor.putString("stars42", "1");
						    	 }
						     }	
						   
						     // Commits even when no branch wrote a value, which then leaves the
						     // stored stars unchanged.
						     editor.commit();
						     
						   //this is for the total levels the player completed
					       	    SharedPreferences sharedPref2 = Level042.this.getSharedPreferences(
					       		    "Progress", Level042.this.MODE_PRIVATE);
					       	  
					       	String lastlevel = sharedPref2.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					       	int lastLevel =Integer.parseInt(lastlevel.toString());
					     // Unlocks level 43 only when progress is below it, so replaying never
					     // lowers progress.
					     if(lastLevel<43){
						     	

						    	SharedPreferences.Editor editor2 = sharedPref2.edit();
						    	editor2.putString("lastlevel", 43+"");
							    editor2.commit();			    	
						    	 }	 	 
					    	
					     //this is to save the highscore of the level
					   	    SharedPreferences sharedPref3 = Level042.this.getSharedPreferences(
					   		    "Score", Level042.this.MODE_PRIVATE);
					   	  
					   	 String scoretitle="level"+42;
					   	 String highscore = sharedPref3.getString(scoretitle, getResources().getString(R.string.score_default));
					   	 int score =Integer.parseInt(highscore.toString());
					     // The saved high score is replaced only when beaten.
					     if(score<Level042.this.points){
					     	
					    	SharedPreferences.Editor editor3 = sharedPref3.edit();
					    	editor3.putString(scoretitle, Level042.this.points+"");
						    editor3.commit();			    	
					    	 }	 
					    	myfragment.getscore(points);
					    	myfragment.setArguments(getIntent().getExtras());
						     FragmentManager fragmentManager = getSupportFragmentManager();
						     FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						     fragmentTransaction.add(R.id.victory_container,myfragment);
						     fragmentTransaction.addToBackStack("fragA");
						     fragmentTransaction.commitAllowingStateLoss();
						   
						        // The banner is shown again only in portrait orientation.
						        if(Level042.this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
						           	adView.setVisibility(View.VISIBLE);
						            } 
						     
		        	   } } }, 1500);
	    }
	    
	    /**
	     * Pause button handler; the button is disabled once the level ends.
	     */
	    View.OnClickListener myhandler1= new View.OnClickListener() {
	        public void onClick(View v) {
	            //this is where I handle the click on this button
	        	pause();	
	        }
	    };
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{	    
	    super.onConfigurationChanged(newConfiguration);
	    
	    if(newConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
	    	getWindow().setBackgroundDrawableResource(R.drawable.back);
	    	}else if(newConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
	    	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    	}    
	}

	
	@Override
	public void onBackPressed() {
		
		// After the level ends back does nothing, and since super is never called, back never
		// closes this activity directly.
		if(finish<1){
			pause();
		}   
		}
	
	/**
	 * The surface view's rendering follows the activity's lifecycle through these two overrides.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    // The following call pauses the rendering thread.
	    mView.onPause();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // The following call resumes a paused rendering thread.
	    mView.onResume();
	}

	/**
	 * Loading is asynchronous: until a callback runs, mInterstitialAd stays null and Insload
	 * false, and a failed load resets both.
	 */
	private void requestNewInterstitial() {	
		InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
		public void onAdLoaded(InterstitialAd ad) {
			Log.d("Load", "Ad loaded");
			Insload = true;
            mInterstitialAd = ad;
		  }

		  @Override
		  public void onAdFailedToLoad(LoadAdError e) {
			  Log.d("help error", e.toString());
			  Insload = false;
			  mInterstitialAd = null;
		  }
		});
	}
	
	/**
	 * Reports whether an interstitial finished loading, so overlays know whether the ad passed
	 * with it is usable.
	 */
	private boolean chadload()
	  {
	    if (Insload) {
	      return true;
	    }
	    else {
	      return false;
	}
	 }}
