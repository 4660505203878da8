/*
 * Runs one memory-grid level as a single-round game with a 45-move budget. The grid and view
 * report score, moves, multiplier and rounds back through SendInfo, and those values are mirrored
 * into the BasicGUI fragment. Booster choices come back from the fragment through LevelAction and
 * either hide the board or add moves or multiplier before resuming. When the view signals the end,
 * input is locked, and after 1500 ms a defeat or victory fragment is added. A victory writes
 * stars, progress and best score to SharedPreferences. The pauseCount and finish fields carry
 * pause and end state across pause(), the booster callbacks and onBackPressed.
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
import com.NORVINIX.memorymastery.ui.LevelDerrota;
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

public class Level018 extends FragmentActivity{
	private MyGrid mGrid;

	public MyGLSurfaceView mView;

	public Button pauseButton;

	private AdView adView;
	private InterstitialAd mInterstitialAd;
	private BasicGUI fragment;
	/**
	 * Rounds completed as last reported by the view; FinalOperation compares it with 1 to tell
	 * victory from defeat.
	 */
	private int rs;
	/**
	 * Only one round is set on the grid, so reaching rs == 1 counts as a win.
	 */
	private final int rounds = 1;
	/**
	 * Starting budget, overwritten by onPassMoves and raised by 10 in movesbooster.
	 */
	private int moves = 45;
	private int multi = 1;
	private int points;
	/**
	 * 0 while playing and 1 while paused or hidden; pause() adds a Pause fragment only when this
	 * is below 1, so repeated taps do not stack menus.
	 */
	public int pauseCount = 0;
	private int random;
	/**
	 * Set to 1 when the game ends, so onBackPressed stops opening the pause menu.
	 */
	private int finish = 0;
	/**
	 * Written only by the interstitial load callbacks and read through chadload().
	 */
	private boolean Insload = false;

	private ImageView roundView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_layout);
		// The GUI fragment is looked up from the layout and dereferenced throughout without a null
		// check, so gl_layout must contain it.
		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

		mGrid = new MyGrid();
		mGrid.setGridSize(4, 7, 14);
		mGrid.setRounds(rounds);

		// The window background is chosen by orientation here, and onConfigurationChanged repeats
		// the choice on rotation.
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setBackgroundDrawableResource(R.drawable.back);

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);

		}
		mView = (MyGLSurfaceView) findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		// The same starting count goes to the view and to the GUI so both counters begin equal.
		mView.trasnferMoves(moves);
		fragment.startMoves(moves);
		mView.setProjection(3);
		mGrid.setProjection(3);

		adView = (AdView) findViewById(R.id.wadView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

		SharedPreferences sads = getSharedPreferences("countads", 0);
		String adscount = sads.getString("adcount", getResources().getString(R.string.adcount_default));
		// The counter is stored as a string, so a non-numeric value would make parseInt throw
		// here.
		random = Integer.parseInt(adscount.toString());

		// Below 4 no interstitial is requested, mInterstitialAd stays null, and every later sayad
		// call receives null.
		if(random > 3) {
			requestNewInterstitial();
		}

		pauseButton = (Button) findViewById(R.id.pauseButton);

		pauseButton.setOnClickListener(myhandler1);

		//set Listener for boosters
		LevelAction myBooster = new LevelAction() {

			// Code 0 hides the board while the booster menu is open, 1 resumes without a booster,
			// and 2 applies the moves booster and resumes; other values are ignored.
			public void onMovesBooster(int movesB, String  mbt) {
				if (movesB == 0){
					hide();
				}
				else if (movesB == 1){
					nobooster();
					continuegame();
				}
				else if (movesB == 2){
					movesbooster(mbt);
					continuegame();
				}
			}

			public void onMultiBooster(int mulb, String mult) {
				if (mulb == 0){
					hide();
				}
				else if (mulb == 1){
					nobooster();
					continuegame();
				}
				else if (mulb == 2){
					multibooster(mult);
					continuegame();
				}
			}

			// Only code 1 is handled; any other value leaves the board as it is.
			public void onMall(int allb) {
				if (allb == 1){			
					nobooster();
					continuegame();
				}
			}

			@Override
			public void onTempoBooster(int tempoB, String tb) {

			}
		};
		fragment.setOperationCompletedListener(myBooster);

		//set Listener for points
		SendInfo sInfo = new SendInfo() {

			public void onPassRounds(int rounds) {	
				rs = rounds;			
			}

			public void onPassScore(int playerScore) {
				points = playerScore;
				fragment.loadPoints(String.valueOf(playerScore));
			}

			public void onPassMoves(int out) {
				moves = out;				
				fragment.loadMoves(String.valueOf(out));			
			}

			@Override
			public void onPassAll(int rounds, int movleft, int gameover) {		
				// Reads the moves field kept by onPassMoves, not the movleft argument. The game
				// ends when gameover is 1, or when moves reach 0 while gameover is below 1; the
				// last clause covers no extra case.
				if((moves == 0 && gameover < 1) || gameover == 1 || (gameover == 1 && moves == 0)){
					mView.stopTouch();
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}
			}

			@Override
			public void onPassMulti(int multi) {
				Level018.this.multi = multi;
				fragment.loadMulti(String.valueOf(multi));
			}
		};
		mView.setOperationCompletedListener(sInfo);

		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);      
	}

	public void continuegame(){
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount = 0;
	}

	public void hide(){
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}  
	/**
	 * The GUI value is computed before the field changes, so with 30 moves it shows 40 and moves
	 * then becomes 40.
	 */
	public void movesbooster(String mbt){
		mView.movesBoost();
		fragment.movesBooster(""+(moves+10));
		fragment.setbooster01(mbt);
		moves += 10;
		fragment.mboost = false;
	}    
	/**
	 * Same order as movesbooster: a multiplier of 1 is shown as 6 and then stored as 6.
	 */
	public void multibooster(String mbt){
		mView.multiBoost();
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(mbt);
		multi += 5;
		fragment.mulboost = false;
	}
	public void nobooster(){
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;

	}    
	//pause menu

	public void repause(){
		// Counterpart of pause(): tells the GUI fragment 0 and hides the banner again.
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}

	public void pause(){
		if(pauseCount < 1){

			mView.setVisibility(View.GONE);

			Pause pause = new Pause();
			pause.setArguments(getIntent().getExtras());
			pause.setLevel(17);
			pause.sayad(random, mInterstitialAd);
			pause.adisload(chadload());
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.victory_container, pause);
			fragmentTransaction.addToBackStack("fragA");
			fragmentTransaction.commit();

			adView.setVisibility(View.VISIBLE);
		}
		// Set even when a pause was already open, and the GUI is told 1 in both cases.
		pauseCount = 1;
		fragment.repause(1);
	}

	/**
	 * Shifts the global star total by the change for this level. For example, a total of 20 with 1
	 * previous star and 3 new gives 22. A previous 3 and a new 3 leave the total unchanged.
	 */
	private void countstars(int prevstars, int newstars){
		SharedPreferences starscount = getSharedPreferences("CountStars", 0);
		String scount = starscount.getString("starscount", getResources().getString(R.string.starscount_default));
		SharedPreferences.Editor editor1 = starscount.edit();
		int stcount = Integer.parseInt(scount.toString());
		int stars = stcount - prevstars + newstars;
		editor1.putString("starscount", ""+ stars);
		editor1.commit();

	}

	View.OnClickListener myhandler1 = new View.OnClickListener() {
		public void onClick(View v) {
			pause();
		}
	};

	/**
	 * The 1500 ms delay runs on the looper of the thread that calls this. Defeat and victory are
	 * tested independently, but rs < 1 and rs == 1 cannot both hold.
	 */
	private void FinalOperation(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {	 
				//------------------------------------------------------------------------DERROTA---------				       	
				if(((moves == 0) && (rs < 1))){
					mView.setVisibility(View.GONE);
					LevelDerrota defeat = new LevelDerrota();
					defeat.setArguments(getIntent().getExtras());
					defeat.setstage(2);
					defeat.sayad(random, mInterstitialAd);
					defeat.adisload(chadload());

					// Add the fragment to the activity, pushing this transaction
					// on to the back stack.
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.add(R.id.victory_container, defeat);
					fragmentTransaction.addToBackStack("fragA");
					// commitAllowingStateLoss is used because this runs after a delay, when the
					// activity may already have saved its state.
					fragmentTransaction.commitAllowingStateLoss();
				}
				//------------------------------------------------------------------------VICTORY---------
				if((rs == 1) || ((rs == 1)&&(moves==0))){
					Intent gomenu = new Intent(getApplicationContext(), LvlSelection.class);
					gomenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
					mView.setVisibility(View.GONE);	  				    
					SharedPreferences starcount = getSharedPreferences("Stars", 0);
					String prevstars = starcount.getString("stars18", getResources().getString(R.string.stars_default));

					LevelVictory victory = new LevelVictory();
					victory.setstage(2);
					victory.sayad(random, mInterstitialAd);
					victory.adisload(chadload());

					SharedPreferences.Editor editor = starcount.edit();
					// Above 58000 earns 3 stars, 50000 through 58000 earns 2, and below 50000
					// earns 1. For example, 55000 gives 2. The stored stars only rise: 3 is always
					// written, 2 only over a stored value below 3, and 1 only over a stored value
					// below 2.
					if(points > 58000){
						editor.putString("stars18", "3");
						victory.getstars(3);
						countstars(Integer.parseInt(prevstars.toString()), 3);
					}
					else if(points <= 58000 && points >= 50000){
						victory.getstars(2);
						if(Integer.parseInt(prevstars.toString()) < 3){
							countstars(Integer.parseInt(prevstars.toString()), 2);
							editor.putString("stars18", "2");
						}
					}
					else if(points < 50000){
						victory.getstars(1);
						if(Integer.parseInt(prevstars.toString()) < 2){
							countstars(Integer.parseInt(prevstars.toString()), 1);        			
							editor.putString("stars18", "1");
						}
					}
					editor.commit();

					SharedPreferences lastlevelcount = getSharedPreferences("Progress", 0);
					String passlvl = lastlevelcount.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					SharedPreferences.Editor editor2 = lastlevelcount.edit();
					// Unlocks level 19 only if progress is lower, so replaying an earlier level
					// never lowers it.
					if(Integer.parseInt(passlvl.toString()) < 19){
						editor2.putString("lastlevel", "19");
					}
					editor2.commit();

					SharedPreferences scoreplayer = getSharedPreferences("Score", 0);
					String scorelvl18 = scoreplayer.getString("level18", getResources().getString(R.string.score_default));
					SharedPreferences.Editor editor4 = scoreplayer.edit();
					// Keeps the best score: with 40000 stored and 52000 scored, 52000 is written,
					// while a lower score leaves it as it is.
					if(Integer.parseInt(scorelvl18.toString()) < points){
						editor4.putString("level18", ""+points);
					}
					editor4.commit();

					victory.getscore(points);
					victory.setArguments(getIntent().getExtras());
					// Add the fragment to the activity, pushing this transaction
					// on to the back stack.
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.add(R.id.victory_container, victory);
					fragmentTransaction.addToBackStack("fragA");
					fragmentTransaction.commitAllowingStateLoss();

					// The banner is shown again only in portrait after a win.
					int orientation = getResources().getConfiguration().orientation;
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						adView.setVisibility(View.VISIBLE);			
					}				
				}
			}
		}, 1500);	
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
	}

	@Override
    public void onBackPressed() {
		// Back opens the pause menu only while the game is running; after the end it does nothing.
		if(finish < 1)
			pause();
    }   
	// Android lifecycle
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the activity lifecycle to the GL view, in the same order in onResume.
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();           
		mView.onResume();
	} 

	//Load Inters Ad
	private void requestNewInterstitial() {
		// Loading is asynchronous, so Pause, defeat or victory fragments created before a callback
		// arrives get a null ad and false from chadload().
		InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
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
						Insload = false;
						mInterstitialAd = null;
					}
				});
	}
	/**
	 * Returns the load flag as it stands at call time, so each fragment sees the state from when
	 * it was created.
	 */
	private boolean chadload() {
		return Insload ? true: false;
	}
}
