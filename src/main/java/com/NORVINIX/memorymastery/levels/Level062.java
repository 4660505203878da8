/*
 * Runs one level of a grid puzzle: it builds a CenterGrid, hands it to the CenterSurfaceView, and
 * mirrors the score, moves and multiplier that the view passes to its SendInfo listener into the
 * BasicGUI fragment. Booster choices come back from the fragment through a LevelAction listener,
 * which hides or restores the game view and applies the bonus. When the listener reports the end
 * of play, FinalOperation waits 1.5 seconds and then shows a defeat or victory fragment, saving
 * stars, progress and best score in SharedPreferences. A banner ad always loads, and an
 * interstitial is requested only when the stored ad counter exceeds 3; that interstitial is then
 * handed to the pause, defeat and victory fragments.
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

public class Level062 extends FragmentActivity {

	public CenterSurfaceView mView;
	private BasicGUI fragment;
	private CenterGrid mGrid;
	
	private int points;
	private int rs;
	/**
	 * A single round decides the level: onPassAll and FinalOperation both treat a round count of 1
	 * as the win.
	 */
	private final int rounds=1;
	/**
	 * Starting move budget, given to both the view and the GUI; onPassMoves overwrites it and the
	 * moves booster adds 10.
	 */
	private int moves=175;
	/**
	 * Score multiplier shown by the GUI; onPassMulti overwrites it and the multi booster adds 5.
	 */
	private int multi=1;
	private ImageView roundView;
	public Button pauseButton;
	/**
	 * 0 while play is running, so pause() may open a Pause fragment; 1 while paused or hidden, so
	 * further pause() calls only notify the GUI again.
	 */
	public int pauseCount = 0;
	private AdView adView;

	/**
	 * Set to 1 once the end of play is detected; onBackPressed then does nothing.
	 */
	private int finish =0;
	private InterstitialAd mInterstitialAd;
	/**
	 * Ad counter read from the "countads" preferences, compared with 3 and also forwarded
	 * unchanged to the pause, defeat and victory fragments.
	 */
	private int random;
	/**
	 * True only after the interstitial callback reports a loaded ad; chadload exposes it.
	 */
	private boolean Insload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_layout);

		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		mGrid = new CenterGrid();
		// The view draws this grid and the grid receives the same projection below, so both must
		// be configured before placeGrid.
		mGrid.setGridSize(7,4,27);
		mGrid.setRounds(rounds);
		// The same orientation test runs in onConfigurationChanged, so the background stays right
		// after a rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//Load landscape definitions
			getWindow().setBackgroundDrawableResource( R.drawable.back);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//load portrait definitions
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
		mView = (CenterSurfaceView)findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		
		mView.placeGrid(mGrid);
		// Moves go to both the view and the GUI so that the two counters start equal.
		mView.trasnferMoves(moves);
		fragment.startMoves(moves);
		mView.setProjection(3);
		mGrid.setProjection(3); //same projection in the grid class
		
		adView = (AdView) findViewById(R.id.wadView);
	     AdRequest request = new AdRequest.Builder().build();
	     adView.loadAd(request);
	     SharedPreferences countads = getSharedPreferences("countads", 0);
	     String adaux = countads.getString("adcount", getResources().getString(R.string.adcount_default));
	     // Integer.parseInt throws NumberFormatException if the stored or default counter is not
	     // an integer.
	     random = Integer.parseInt(adaux.toString());
	     if (random>3) {
	      requestNewInterstitial();
	     }
		roundView = (ImageView) findViewById(R.id.roundimage);
		
		pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);

		// Status codes: 0 hides the game while the booster dialog is shown, 1 closes it with no
		// booster, and 2 applies the booster named by tag, then resumes. Tempo requests are
		// ignored, and the mall handles only status 1.
		LevelAction levelActionListener = new LevelAction() {
			@Override
			public void onMovesBooster(int status, String tag) {
				if (status == 0) {
					hide();
				} else if (status == 1) {
					nobooster();
					continuegame();
				} else if (status == 2) {
					movesbooster(tag);
					continuegame();
				}
			}

			@Override
			public void onTempoBooster(int status, String tag) {
			}

			@Override
			public void onMultiBooster(int status, String tag) {
				if (status == 0) {
					hide();
				} else if (status == 1) {
					nobooster();
					continuegame();
				} else if (status == 2) {
					multibooster(tag);
					continuegame();
				}
			}

			@Override
			public void onMall(int status) {
				if (status == 1) {
					nobooster();
					continuegame();
				}
			}
		};
		fragment.setOperationCompletedListener(levelActionListener);

		SendInfo sendInfoListener = new SendInfo() {
			public void onPassScore(int score1){
				points = score1;
				fragment.loadPoints(String.valueOf(score1));
			}			
			public void onPassMoves(int moves1){
				moves = moves1;
				fragment.loadMoves(String.valueOf(moves1));									
			}
			public void onPassMulti(int aux){
				multi = aux;
				fragment.loadMulti(String.valueOf(aux));
			}
			
			public void onPassAll(int score1, int moves1, int round1){
				// Since | evaluates both sides, this is true when the stored moves field (not the
				// score1 or moves1 arguments) is 0 with round1 below 1, or when round1 is 1
				// whatever the moves; for example, moves 0 and round1 0 ends play toward the
				// defeat path.
				if ((moves==0 && round1<1) | round1 ==1 | (round1==1 && moves==0)) {
					// Touch, pause and both boosters are disabled before the delayed outcome, so
					// no move or pause can run during the 1.5 s wait.
					mView.stopTouch();
					finish=1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}
			}
			
			public void onPassRounds(int rounds1){
				rs = rounds1;
			}

		};
		
		mView.setOperationCompletedListener(sendInfoListener);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}	


	/**
	 * Resetting pauseCount lets the pause button open a Pause fragment again.
	 */
	public void continuegame(){
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount=0;
	}
	
	public void hide(){
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}

	public void movesbooster(String tag){
		mView.movesBoost();
		// The GUI gets moves+10 before the field is raised, so both show the same value; for
		// example, 30 moves become 40 in each.
		fragment.movesBooster("" + (moves+10));
		fragment.setbooster01(tag);
		moves += 10;
		fragment.mboost=false;
    }

	public void multibooster(String tag){
		mView.multiBoost();
		// Same order as the moves booster: a multiplier of 1 is shown and stored as 6.
		fragment.multiBooster("" + (multi+5));
		fragment.setbooster02(tag);
		multi+=5;
		fragment.mulboost=false;
	}


	/**
	 * Clears all three booster flags in the GUI fragment, so no booster stays marked as chosen.
	 */
	public void nobooster(){
		fragment.mboost =false;
		fragment.mulboost =false;
		fragment.mallboost =false;
	}


	/**
	 * Hides the banner and passes 0 to the GUI fragment's repause; pauseCount is not reset here.
	 */
	public void	repause(){
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);	
	}
	
	public void	pause(){
		if(pauseCount<1){
			mView.setVisibility(View.GONE);
			Pause pause = new Pause();
			pause.setArguments(getIntent().getExtras());
			pause.setLevel(61);
			pause.sayad(random,mInterstitialAd);   
			pause.adisload(chadload());
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.victory_container, pause);
			// Back-stack entry lets a back press pop the pause overlay.
			transaction.addToBackStack("fragA");
			transaction.commit(); 
			adView.setVisibility(View.VISIBLE);	
		}		
		// Set even when the guard skipped the overlay, so a second press never stacks another
		// Pause fragment.
		pauseCount=1;
		fragment.repause(1);
	}

	View.OnClickListener myhandler1 = new View.OnClickListener() {
		public void onClick(View v) {
			pause();
        }		
	};
	
	/**
	 * Replaces this level's old star count (yay) with the new one (exact) in the global total; for
	 * example, a total of 100 with old 2 and new 3 becomes 101.
	 */
	private void countstars(int yay, int exact){
		SharedPreferences countstars = getSharedPreferences("CountStars", 0);						
		String StarsTotal = countstars.getString("starscount", getResources().getString(R.string.starscount_default));
		SharedPreferences.Editor starstotal = countstars.edit();					    			   
		int total=Integer.parseInt(StarsTotal.toString());	 
		total = total-yay+exact;
		starstotal.putString("starscount", ""+total);        	
		starstotal.commit();
	}

	private void FinalOperation(){

		// A Handler made with no arguments posts to the current thread's looper, here the UI
		// thread, after 1500 ms.
		final Handler mHandler = new Handler();				
		long delayInMillis = 1500;
		mHandler.postDelayed(new Runnable() {		
		    @Override
		    public void run() {
				// Defeat needs both no moves left and fewer than one round reported through
				// onPassRounds.
				if (moves==0 && rs<1) {
					mView.setVisibility(View.GONE);
					LevelDerrota defeat = new LevelDerrota();
					defeat.setArguments(getIntent().getExtras());
					defeat.setstage(4);
					defeat.sayad(random,mInterstitialAd);   
					defeat.adisload(chadload());
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.victory_container, defeat);
					transaction.addToBackStack("fragA");
					// commitAllowingStateLoss avoids the IllegalStateException that commit throws
					// if the delayed task runs after the activity state was saved.
					transaction.commitAllowingStateLoss(); 
				}
				
				if (rs==1 | (rs==1 && moves==0)) {
					Intent intent = new Intent(getApplicationContext(),LvlSelection.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        mView.setVisibility(View.GONE);
			        SharedPreferences starsFile = getSharedPreferences("Stars", 0);
				           	String auxstars = starsFile.getString("stars62", getResources().getString(R.string.stars_default));
				           	LevelVictory victory= new LevelVictory();
				           	victory.setstage(4);
				        	victory.sayad(random,mInterstitialAd);   
				        	victory.adisload(chadload());
			            	SharedPreferences.Editor editor = starsFile.edit();				           	
				            
				           	// 150000 or more always stores 3; 100000 to 149999 stores 2 only over
				           	// a stored 0 to 2; below 100000 stores 1 only over a stored 0 or 1.
				           	// The saved rating never drops, while the victory screen still shows
				           	// the stars just earned; for example, a stored 1 with 120000 points
				           	// becomes 2 and adds 1 to the total.
				           	if (points>=150000) { 	
				           		editor.putString("stars62", "3"); 
				           		victory.getstars(3); 
				           		countstars(Integer.parseInt(auxstars.toString()),3);
				           	} else if (points<150000 && points>=100000){
				           		victory.getstars(2);
				           		if (Integer.parseInt(auxstars.toString())<3){
				           			countstars(Integer.parseInt(auxstars.toString()),2);
				           			editor.putString("stars62", "2");
				           		}				           					           		
				           	} else if (points<100000){
				           		victory.getstars(1);
				           		if (Integer.parseInt(auxstars.toString()) <2){
				           			countstars(Integer.parseInt(auxstars.toString()),1);
				           			editor.putString("stars62", "1");	
				           		}
				           	}  	
				           	editor.commit();
				           	//================================================Last Level==========================================================
				           	SharedPreferences lastlevelFile = getSharedPreferences("Progress", 0);
				           	String auxlevel = lastlevelFile.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
				           	int aux = Integer.parseInt(auxlevel.toString());
				           	SharedPreferences.Editor saveData = lastlevelFile.edit();				           	
				            // Progress only moves forward: a stored last level of 63 or more is
				            // left unchanged.
				            if (aux<63) saveData.putString("lastlevel", ""+63);
				            saveData.commit();
				            //======================================Save Level Points=============================================================
				            SharedPreferences scoreFile = getSharedPreferences("Score", 0);
				           	String auxscore= scoreFile.getString("level62", getResources().getString(R.string.score_default));
				           	SharedPreferences.Editor savePoints = scoreFile.edit();				           	
				           	// The score is saved only when it beats the stored best for this
				           	// level.
				           	if (Integer.parseInt(auxscore.toString())<points) savePoints.putString("level62", ""+points);
				           	savePoints.commit();	
				            victory.getscore(points); 
				            victory.setArguments(getIntent().getExtras());
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.add(R.id.victory_container, victory);
							transaction.addToBackStack("fragA");
							transaction.commitAllowingStateLoss();
							// The banner is shown again only in portrait.
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)  adView.setVisibility(View.VISIBLE);
						
				}
		    }
		}, delayInMillis);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	     super.onConfigurationChanged(newConfig);
	     if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//Load landscape definitions
	    	 getWindow().setBackgroundDrawableResource( R.drawable.back);
	     } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//load portrait definitions
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	     }
	}
	
	public void onBackPressed() 
	{
	   // Without a super call, back never closes the activity; it opens the pause overlay until
	   // play has finished.
	   if(finish < 1) pause();
	}
	
	protected void onPause(){
		super.onPause();
		// Forwards the activity lifecycle to the surface view, and onResume does the same below.
		mView.onPause();
	}

	protected void onResume(){
		super.onResume();
		mView.onResume();	
	}
	
    /**
     * Loading is asynchronous, so until a callback arrives the fragments receive a null
     * interstitial and a false load flag.
     */
    private void requestNewInterstitial() {
    	 AdRequest adRequest = new AdRequest.Builder().build();

    	    InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
    	        new InterstitialAdLoadCallback() {
    	            @Override
    	            public void onAdLoaded(InterstitialAd interstitialAd) {
    	                // The mInterstitialAd reference will be null until
    	                // an ad is loaded.
    	                Log.d("Load", "Ad loaded");
    	                Insload = true;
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
     * Returns the load flag as it stands when pause, defeat or victory asks for it.
     */
    private boolean chadload(){
    	if(Insload)		return true;
    	else return false;
    }
	
}
