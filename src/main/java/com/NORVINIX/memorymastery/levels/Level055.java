/*
 * Runs one level of a memory game as an activity: it builds a 5x5 grid, hands it to the surface
 * view with 150 moves, and copies the view's score, moves, rounds and multiplier updates into its
 * fields and the top GUI fragment. Booster and shop choices come back from the GUI through
 * LevelAction and either hide the board or apply a boost and resume play. When the view reports
 * the end, input is locked and, 1.5 seconds later, a defeat or victory fragment is added. A
 * victory also saves stars, progress and best score to shared preferences. The pauseCount, finish
 * and Insload fields coordinate pausing, back presses and the interstitial ad.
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
import com.NORVINIX.memorymastery.ui.LevelDerrota;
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

public class Level055 extends FragmentActivity {
	//score of the level
	private int points;
	//ad count read from shared preferences
	private int adCount;
		
	
	//sets grid
	private CenterGrid mGrid;
	//sets the surface view for the level
	public CenterSurfaceView mView;
	//sets the top gui fragment
	private BasicGUI fragment;
	//sets the pause button
	public Button pauseButton;
	//sets the rounds images for the level
	private ImageView roundView;
	//sets the adview
	private AdView adView;
	
	//sets the rounds for the level.
	//gets the rounds after the threads are done
	private final int rounds = 1;
	/**
	 * Rounds finished, as last reported through onPassRounds; FinalOperation compares this with
	 * rounds to decide on victory.
	 */
	private int roundsCompleted;
	//moves for the level
	private int moves = 150;
	/**
	 * Score multiplier shown in the GUI; multibooster adds 5, so one boost turns 1 into 6.
	 */
	private int multi = 1;
	/**
	 * 0 while the board is playable and 1 while it is paused or hidden; pause() adds a Pause
	 * fragment only while this is 0, so repeated presses don't stack fragments.
	 */
	public int pauseCount = 0;
	
	/**
	 * Stays null until requestNewInterstitial's load succeeds and is reset to null on failure; it
	 * is handed to the pause, defeat and victory fragments.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Set to 1 once the level has ended, after which onBackPressed no longer opens the pause
	 * screen.
	 */
	private int finish = 0;
	
	/**
	 * True only after the interstitial load succeeded; read through chadload.
	 */
	private boolean Insload = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.center_layout);
		
		//Loads GUI fragment 
		fragment = (BasicGUI)this.getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		//sets the grid
		mGrid = new CenterGrid();		
		mGrid.setGridSize(5,5,24);
		// One round, which matches the rounds field that onPassAll and FinalOperation test
		// against.
		mGrid.setRounds(1);

		//The following lines set the landscape and portrait backgrounds
		//for the levels
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			this.getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
		
		//sets surface view for level
		mView = (CenterSurfaceView)findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		
		//loads the grid to the surfaceview
		mView.placeGrid(mGrid);
		// The view, the GUI fragment and the moves field all start at 150, so they agree until the
		// first onPassMoves.
		mView.trasnferMoves(150);
		
		//loads moves for GUI Fragment
		fragment.startMoves(150);
		
		//sets projection for the view and the grid
		mView.setProjection(2);
		mGrid.setProjection(2);
		
		//View ads for level
		adView = (AdView)this.findViewById(R.id.wadView);
    	AdRequest adRequest = new AdRequest.Builder().build(); 
        adView.loadAd(adRequest);
		
		//Gets current adCount
		SharedPreferences adPrefs = getSharedPreferences("countads",MODE_PRIVATE);		
		// The count is stored as a string and falls back to a string resource when never written,
		// so it is parsed to an int here.
		String adstats = adPrefs.getString("adcount", this.getResources().getString(R.string.adcount_default)); 
		adCount = Integer.parseInt(adstats.toString());   	
		//loads an interstitial ad once the ad count is above 3
		if(adCount>3){
			// An interstitial is preloaded only when the count exceeds 3, e.g. 4; otherwise
			// mInterstitialAd stays null for every fragment.
			requestNewInterstitial();	
		}
		
		//gets position for rounds images.
		roundView = (ImageView)findViewById (R.id.roundimage);
		
		//gets pause button position
		pauseButton = (Button) findViewById(R.id.pauseButton); 
		
		//Loads Pause button listener
         pauseButton.setOnClickListener(myhandler1);
         
         // Handles the GUI's booster decisions: tempo 0 hides the board while a choice is shown, 1
         // means no booster was taken, and 2 applies the named boost. Both 1 and 2 resume the
         // game, and tempo boosters do nothing here.
         LevelAction l = new LevelAction() {
 			
 			@Override
 			public void onTempoBooster(int tempo, String boostname) {
 			}
 			
 			@Override
 			public void onMultiBooster(int tempo, String boostname) {
 				if(tempo==0){
 					hide();
 				}
 				else if(tempo==1){
 					nobooster();
 					continuegame();
 				}
 				else if(tempo==2){
 					multibooster(boostname);
 					continuegame();
 				}
 				
 			}
 			
 			@Override
 			public void onMovesBooster(int tempo, String boostname) {
 				if(tempo==0){
 					hide();
 				}
 				else if(tempo==1){
 					nobooster();
 					continuegame();
 				}
 				else if(tempo==2){
 					movesbooster(boostname);
 					continuegame();
 				}
 				
 			}
 			
 			@Override
 			public void onMall(int tempo) {
 				// Only tempo 1 from the shop clears the booster flags and resumes play; other
 				// values leave the board as it is.
 				if(tempo==1){
 					nobooster();
 					continuegame();
 				}
 				
 			}
 		};
 		
 		fragment.setOperationCompletedListener(l);
         
		// Mirrors the view's state into this activity and the GUI, so that boosters and
		// FinalOperation read the latest points, moves and rounds.
		SendInfo l2 = new SendInfo(){

			@Override
			public void onPassScore(int points) {
				Level055.this.points = points;
				//Updates Score
				fragment.loadPoints(String.valueOf(points));
			}

			@Override
			public void onPassMoves(int moves) {
				Level055.this.moves = moves;
				// update moves count
				fragment.loadMoves(String.valueOf(moves));
			}

			@Override
			public void onPassRounds(int rounds) {
				Level055.this.roundsCompleted = rounds;
				
			}

			@Override
			public void onPassAll(int points, int moves, int rounds) {
				//listener for the surfaceview class that allows
				//to know if the final operations are to be setup
				if((Level055.this.moves==0&&rounds<1)||rounds==1||(rounds==1&&Level055.this.moves==0))
				{
					// Runs when moves hit 0 with no round done, or when the single round is done.
					// Touch, pause and both booster buttons are disabled so nothing changes state
					// during FinalOperation's 1.5 second delay.
					mView.stopTouch();
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();				
				}
				
			}

			@Override
			public void onPassMulti(int multiplier) {
				Level055.this.multi = multiplier;
				// update multiplier
				fragment.loadMulti(String.valueOf(multiplier));
				
			}


			};
        mView.setOperationCompletedListener(l2);      
        
        //Lets the sensor choose the orientation
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
	}
	/**
	 * Shows the board and pause button again and clears pauseCount, so the next pause press opens
	 * a Pause fragment.
	 */
	public void continuegame()
	{	
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		
		pauseCount = 0;
		
	}
	/**
	 * Takes the board off screen while a booster choice is shown; setting pauseCount to 1 keeps
	 * pause() from adding a Pause fragment on top.
	 */
	public void hide(){
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}
	
	/**
	 * The GUI gets moves+10 before the field is raised, so both show the same total, e.g. 40
	 * becomes 50; mboost is then cleared.
	 */
	public void movesbooster(String boostname){
		mView.movesBoost();
		fragment.movesBooster(""+(moves+10));
		fragment.setbooster01(boostname);
		moves += 10;
		fragment.mboost = false;
	}
	/**
	 * Same pattern as movesbooster, but for the multiplier, e.g. 1 becomes 6; mulboost is then
	 * cleared.
	 */
	public void multibooster(String boostname){
		mView.multiBoost();
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(boostname);
		multi += 5;
		fragment.mulboost = false;
	}
	
	public void nobooster(){
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
	}
	/**
	 * Passes 0 to the GUI's repause and hides the banner, where pause passes 1.
	 */
	public void repause(){
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}
	
	View.OnClickListener myhandler1 = new View.OnClickListener()

	{
	    @Override
	    public void onClick(View v) {
			pause();
	    }
	};
	
	/**
	 * Only a call made while pauseCount is 0 hides the board, adds a Pause fragment to the back
	 * stack and shows the banner. Every call sets pauseCount to 1 and passes 1 to the GUI's
	 * repause.
	 */
	public void pause()
	{	
		if(pauseCount<1){
			mView.setVisibility(View.GONE);
			Pause pause = new Pause();
			pause.setArguments(this.getIntent().getExtras());
			pause.setLevel(54);
			pause.sayad(adCount, mInterstitialAd);
			pause.adisload(chadload());
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.victory_container, pause);
			 transaction.addToBackStack("fragA");
			transaction.commit();
			adView.setVisibility(View.VISIBLE);			
		}
		pauseCount = 1;
		fragment.repause(1);
		
	}
	
	//This function counts the stars collected so far
	//and previous amount of stars for the selection
	//screen
	private void countstars(int old, int stars){
		// Replaces this level's old stars in the stored total rather than adding to it: a total of
		// 10 with old 1 and new 3 becomes 12.
		SharedPreferences starsPrefs = getSharedPreferences("CountStars",MODE_PRIVATE);		
		String count = starsPrefs.getString("starscount", this.getResources().getString(R.string.starscount_default));   	
		SharedPreferences.Editor editor = starsPrefs.edit();
		editor.putString("starscount",""+(Integer.parseInt((String)count.toString())-old+stars));
		editor.commit();
	}
	
	

	private void FinalOperation(){
		//Shows the defeat or victory screen
		//after 1.5 seconds
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Defeat: moves ran out before any round was completed.
				if(moves==0&&roundsCompleted<1){
					mView.setVisibility(View.GONE);
					LevelDerrota go = new LevelDerrota();
					go.setArguments(Level055.this.getIntent().getExtras());
					go.setstage(4);
					go.sayad(adCount, mInterstitialAd);
					go.adisload(chadload());
					FragmentTransaction go2 = Level055.this.getSupportFragmentManager().beginTransaction();
					go2.add(R.id.victory_container, go);
					 go2.addToBackStack("fragA");
					// The transaction runs 1.5 seconds after the trigger, possibly after the
					// activity saved its state, where a plain commit would throw.
					go2.commitAllowingStateLoss();
				}
			
				// Victory: the one round is complete. This is a separate if from the defeat check,
				// not an else.
				if(roundsCompleted==rounds||(roundsCompleted==1&&moves==0)){
					Intent slc = new Intent(getApplicationContext(),LvlSelection.class);
					slc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mView.setVisibility(View.GONE);
					
					SharedPreferences stars = getSharedPreferences("Stars",MODE_PRIVATE);
					
					String starscount = stars.getString("stars55",Level055.this.getResources().getString(R.string.stars_default));
					

	    			LevelVictory vic = new LevelVictory();
					vic.setstage(4);
					vic.sayad(adCount,mInterstitialAd);
					vic.adisload(chadload());
	    			SharedPreferences.Editor editstars = stars.edit();
	    			// 100000 points or more gives 3 stars, always saved. 90000 to 99999 shows 2
	    			// but saves only over a stored value below 3. Below 90000 shows 1 and saves
	    			// only over a stored value below 2, e.g. a stored 3 with 95000 points shows 2
	    			// but keeps 3.
	    			if(points>=100000){
	    				editstars.putString("stars55", "3");
	    				vic.getstars(3);
	    				countstars(Integer.parseInt((String)starscount.toString()),3);
	    			}
	    			else if(points<100000&&points>=90000){
	    				vic.getstars(2);
						if( Integer.parseInt((String)starscount.toString()) < 3){
		    				countstars(Integer.parseInt((String)starscount.toString()),2);	
							editstars.putString("stars55", "2");
						}
	    			}
	    			else if(points<90000){
	    				vic.getstars(1);
	    				if( Integer.parseInt((String)starscount.toString()) < 2){
	    					countstars(Integer.parseInt((String)starscount.toString()),1);
							editstars.putString("stars55", "1");
	    				}
	    			}
	    			editstars.commit();

					SharedPreferences progress = getSharedPreferences("Progress",MODE_PRIVATE);

					
					String progresscount = progress.getString("lastlevel",Level055.this.getResources().getString(R.string.lastlevel_default));
					
					SharedPreferences.Editor editprogress = progress.edit();
					// Unlocks level 56 only if the stored value is lower, so replaying an earlier
					// level never lowers progress.
					if(Integer.parseInt((String)progresscount.toString())<56){
		    				editprogress.putString("lastlevel", "56");
					}
					editprogress.commit();

					
					SharedPreferences score = getSharedPreferences("Score",MODE_PRIVATE);
					
					String scorecount = score.getString("level55",Level055.this.getResources().getString(R.string.score_default));
					

	    			SharedPreferences.Editor editscore = score.edit();
	    			
	    			// Keeps the best score: a new score is written only when it beats the stored
	    			// one.
	    			if(Integer.parseInt((String)scorecount.toString())<points){
		    				editscore.putString("level55", ""+points);
	    			}
	    			editscore.commit();
	    			vic.getscore(points);
	    			vic.setArguments(Level055.this.getIntent().getExtras());
					FragmentTransaction vico = Level055.this.getSupportFragmentManager().beginTransaction();
					vico.add(R.id.victory_container, vic);
					 vico.addToBackStack("fragA");
					 vico.commitAllowingStateLoss();
		    		// The banner is shown over the victory screen only in portrait orientation.
		    		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
		    			adView.setVisibility(View.VISIBLE);
		    		}
					
				}			
			}
			
		},1500); 
	}
	
	/*
	 * This is the onConfigchange function for the level, it will force it to change the background image.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Uses the same background resources per orientation as onCreate.
	    if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
	    	this.getWindow().setBackgroundDrawableResource(R.drawable.back);
	    }
	    else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
	    	this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    }
	}
	
	
	/*
	 * This Back press function pauses the level instead of leaving it.
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Before the level ends, back opens the pause screen; after it ends, back does nothing.
		if(finish < 1){
			pause();
		}
	}


	/*
	 * This onPause function will call the surfaceview pause function
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the lifecycle to the surface view so its own pause handling runs with the
		// activity's.
		mView.onPause();
	}


	/*
	 * This onResume function will call the surfaceview on Resume function
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}
	/**
	 * Loads asynchronously, so until a callback runs, mInterstitialAd stays null and Insload stays
	 * false, and a pause right after onCreate passes no ad.
	 */
	private void requestNewInterstitial() {

		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				Log.d("Load", "Ad loaded");
				Insload = true;
				mInterstitialAd = interstitialAd;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				Log.d("help error", loadAdError.toString());
				Insload = false;
				mInterstitialAd = null;
			}
		});
	}
	
	/**
	 * Reports whether the interstitial has finished loading, for the fragments' adisload.
	 */
	private boolean chadload()
	{
		if(Insload==true)
		{
			return true;
		}
		return false;
	}
}
