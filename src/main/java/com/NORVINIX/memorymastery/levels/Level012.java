/*
 * Runs one level of the memory game: it builds a grid with one round and 30 moves, gives it to the
 * GL view, and shows the moves, score and multiplier in the GUI fragment through the SendInfo
 * callback that the view calls. Booster choices come back from the GUI fragment through a
 * LevelAction callback, which hides or shows the board and adds moves or multiplier. When the view
 * reports the end, FinalOperation waits 1.5 seconds and then shows a defeat or victory fragment.
 * On victory it also saves stars, progress and best score to SharedPreferences. The pause screen
 * and both kinds of ad share the same fragment container.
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

public class Level012 extends FragmentActivity {
	private final int rounds=1;
	public MyGLSurfaceView mView;
	private MyGrid mGrid;
	/**
	 * Starting move budget. onPassMoves overwrites it as the view reports moves, movesbooster
	 * raises it by 10, and the end check in onPassAll reads it.
	 */
	private int moves=30;
	/**
	 * Multiplier shown in the GUI. onPassMulti replaces it and multibooster adds 5, so 1 becomes
	 * 6.
	 */
	private int multi=1;
	/**
	 * Last score reported by the view; FinalOperation compares it against 20000, 29000 and 36000.
	 */
	private int points;
	private int rs; 
	public Button pauseButton;
	/**
	 * 0 lets pause() open the pause screen; 1 means the board is hidden by pause() or hide().
	 * continuegame resets it to 0.
	 */
	public int pauseCount=0;
	private ImageView roundView;
	private BasicGUI fragment;
	/**
	 * Set to 1 once the level ends; onBackPressed then stops opening the pause screen.
	 */
	private int finish=0;

	private AdView adView;
	/**
	 * Counter read from the countads preference. Above 3 an interstitial is requested, and the
	 * value is passed to every pause and result fragment through sayad.
	 */
	private int random;
	private InterstitialAd mInterstitialAd;
	/**
	 * True only after the last interstitial load succeeded; chadload reports it to the fragments.
	 */
	private boolean Insload=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_layout);

		// The GUI fragment is declared in the layout, so it exists once setContentView returns,
		// and every later fragment call relies on this lookup.
		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

		// Create a new grid
		mGrid = new MyGrid();

		//Set grid size and number of rounds
		mGrid.setGridSize(4,5,10);
		mGrid.setRounds(rounds);

		/*We need to change the  background when user changes screen orientation.
          So, with the following code we specify the background based on user's
          screen orientation*/

		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
		else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}

		// Find the GL view of the layout
		mView = (MyGLSurfaceView ) findViewById(R.id.glview);

		mView.setZOrderOnTop(true);

		//Place the grid on the screen - NEEDED
		mView.placeGrid(mGrid);

		//Trasfer the Moves.
		mView.trasnferMoves(moves);

		//Send moves to GUI fragment too
		fragment.startMoves(moves);


		// The view and the grid are given the same projection value.
		mView.setProjection(2);
		mGrid.setProjection(2);

		// Initialize the banner ad and make request.
		adView=(AdView) findViewById(R.id.wadView);	
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		SharedPreferences Countsta = getSharedPreferences("countads", 0);

		String re= Countsta.getString("adcount", this.getResources().getString(R.string.adcount_default));	
		// parseInt throws NumberFormatException on a non-numeric string, which would stop
		// onCreate. For example, "5" requests an interstitial and "2" does not.
		random = Integer.parseInt(re);
		if(random>3){
			requestNewInterstitial();
		}

		//For pause button we use to have an OnClickListener
		pauseButton=(Button) findViewById(R.id.pauseButton);

		//With this we call the method pause()
		pauseButton.setOnClickListener(myhandler1);






		// d selects the action: 0 hides the board, 1 resumes with all booster flags cleared, and 2
		// applies the booster and then resumes. Any other value does nothing.
		LevelAction mBoostercallback = new LevelAction(){


			@Override
			public void onMovesBooster(int d,String icon) {
				if(d==0) hide();
				if(d==1){
					nobooster();
					continuegame();
				}
				if(d==2){
					movesbooster(icon);
					continuegame();
				}

			}
			@Override
			public void onTempoBooster(int d, String icon) {

			}

			@Override
			public void onMultiBooster(int d, String icon) {
				if(d==0) hide();
				if(d==1){
					nobooster();
					continuegame();
				}
				if(d==2){
					multibooster(icon);
					continuegame();
				}

			}

			// Only d == 1 is handled; it resumes play with the booster flags cleared.
			public void onMall(int d){

				if(d==1){
					nobooster();
					continuegame();
				}

			}

		};
		fragment.setOperationCompletedListener(mBoostercallback);


		// The view pushes its state through these calls. Each one keeps a local copy and updates
		// the GUI text.
		SendInfo mCallback1 = new SendInfo() {

			@Override
			public void onPassScore(int input) {
				points = input;
				fragment.loadPoints(String.valueOf(input));
			}

			@Override
			public void onPassMoves(int input) {
				moves=input;
				fragment.loadMoves(String.valueOf(input));

			}

			@Override
			public void onPassRounds(int input) {
				rs=input;
			}

			@Override
			public void onPassAll(int input,int cmoves,int ifinish){
				// Ends the level when the view reports ifinish 1, or when moves (last stored by
				// onPassMoves or movesbooster) is 0. Touch, pause and both booster buttons are
				// disabled so no input arrives during the delay before the result screen.
				if((ifinish==1) || (moves==0 && ifinish<1) || (ifinish==1 && moves==0)){
					mView.stopTouch();
					finish=1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}
			}

			@Override
			public void onPassMulti(int input) {
				multi = input;
				fragment.loadMulti(String.valueOf(input));

			}

		};
		mView.setOperationCompletedListener(mCallback1);
		
		// Lets the device sensor choose the screen orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


	}

	/**
	 * Undoes hide(): it shows the board and pause button again and lets pause() work again.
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
	 * Adds 10 moves. The GUI gets the new total before the local copy is raised, so 30 is shown as
	 * 40 and stored as 40. Afterwards mboost on the fragment is cleared.
	 */
	public void movesbooster(String icon){
		mView.movesBoost();
		fragment.movesBooster(""+(moves+10));
		fragment.setbooster01(icon);
		moves = moves+10;
		fragment.mboost=false;
	}

	/**
	 * Adds 5 to the multiplier in the same order as movesbooster; for example, 1 is shown and
	 * stored as 6.
	 */
	public void multibooster(String icon){
		mView.multiBoost();
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(icon);
		multi = multi+5;
		fragment.mulboost=false;
	}

	public void nobooster(){
		fragment.mboost=false;
		fragment.mulboost=false;
		fragment.mallboost=false;

	}

	View.OnClickListener myhandler1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Pause the game when the button is clicked
			pause();

		}
	};

	/**
	 * Tells the GUI fragment repause(0) and hides the banner. pauseCount is not changed here.
	 */
	public void repause(){
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}

	public void pause(){
		// Only a call made while pauseCount is 0 hides the board and stacks a Pause fragment on
		// the back stack. Every call still sets pauseCount to 1 and calls repause(1). The
		// interstitial passed in stays null until a load succeeds.
		if(pauseCount<1){
			mView.setVisibility(View.GONE);
			Pause mFragment = new Pause();
			mFragment.setArguments(this.getIntent().getExtras());

			mFragment.setLevel(11);
			mFragment.sayad(random,mInterstitialAd);
			mFragment.adisload(chadload());
			FragmentManager mFragmentManager = getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.add(R.id.victory_container, mFragment);
			mFragmentTransaction.addToBackStack("fragA");
			// commit throws if the activity state is already saved. The delayed result screens in
			// FinalOperation use commitAllowingStateLoss instead.
			mFragmentTransaction.commit();

			adView.setVisibility(View.VISIBLE);
		}
		pauseCount=1;
		fragment.repause(1);
	}

	/**
	 * Keeps a star total across levels: the total minus this level's stored stars plus the new
	 * stars. For example, total 10, old 2 and new 3 give 11, while old 3 and new 3 leave 10.
	 */
	private void countstars(int oldstars,int newstars){
		SharedPreferences Countsta = getSharedPreferences("CountStars", 0);
		String re= Countsta.getString("starscount", this.getResources().getString(R.string.starscount_default));	
		SharedPreferences.Editor editorcountas=Countsta.edit();
		int currentStars=Integer.parseInt(re.toString())-oldstars+newstars;
		editorcountas.putString("starscount",""+currentStars); 
		editorcountas.commit();
	}


	//We need to calculate and stop the game automatically
	private void FinalOperation(){
		// Runs the result step 1500 ms later, on the looper of the thread that called
		// FinalOperation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// Below 20000 points the level is lost. The defeat fragment gets the same extras
				// and ad state as the pause screen, and nothing is saved.
				if(points<20000){	
					mView.setVisibility(View.GONE);
					LevelPDerrota mFragment = new LevelPDerrota();
					mFragment.setArguments(getIntent().getExtras());
					mFragment.setstage(1);
					mFragment.sayad(random,mInterstitialAd);
					mFragment.adisload(chadload());
					FragmentManager mFragmentManager = getSupportFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
					mFragmentTransaction.add(R.id.victory_container, mFragment);
					mFragmentTransaction.addToBackStack("fragA");
					mFragmentTransaction.commitAllowingStateLoss();
				}
				else{
					Intent i= new Intent(getApplicationContext(), LvlSelection.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mView.setVisibility(View.GONE);
					SharedPreferences stars = getSharedPreferences("Stars", 0);
					String re= stars.getString("stars12",getResources().getString(R.string.stars_default));
					LevelVictory mFragment = new LevelVictory();
					mFragment.setstage(1);
					mFragment.sayad(random,mInterstitialAd);
					mFragment.adisload(chadload());

					SharedPreferences.Editor editorstars=stars.edit();
					// Above 36000 points gives 3 stars, above 29000 up to 36000 gives 2, and 20000
					// to 29000 gives 1. A stored rating is only raised: a stored 3 with 30000
					// points shows 2 stars but keeps 3 and leaves the total alone.
					if(points>36000){
						editorstars.putString("stars12", "3");
						mFragment.getstars(3);
						countstars(Integer.parseInt(re.toString()), 3);
					}

					else if(points>29000){
						mFragment.getstars(2);
						if(Integer.parseInt(re.toString())<3){
							countstars(Integer.parseInt(re.toString()), 2);
							editorstars.putString("stars12", "2");
						}
					}
					else{
						mFragment.getstars(1);
						if(Integer.parseInt(re.toString())<2) {
							countstars(Integer.parseInt(re.toString()), 1);
							editorstars.putString("stars12","1");
						}
					}
					// commit writes synchronously before the next preferences are read.
					editorstars.commit(); 

					//We store the number of the last level played and accomplished succesfully		  
					SharedPreferences lastlevel = getSharedPreferences("Progress", 0);
					String re2= lastlevel.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					SharedPreferences.Editor editorll=lastlevel.edit();
					int n=Integer.parseInt(re2.toString());
					// Unlocks the next level: lastlevel is raised to 13 only if it is lower.
					if(n<13) editorll.putString("lastlevel", "13");
					editorll.commit(); 


					//Store the best score of this level
					SharedPreferences scores = getSharedPreferences("Score", 0);
					String re1= scores.getString("level12", getResources().getString(R.string.score_default));
					SharedPreferences.Editor editor=scores.edit();
					// The best score only rises; for example, a stored 25000 and 31000 points
					// saves 31000.
					if(Integer.parseInt(re1.toString())<points) editor.putString("level12", ""+points);
					editor.commit(); 

					mFragment.getscore(points);
					mFragment.setArguments(getIntent().getExtras());

					FragmentManager mFragmentManager = getSupportFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
					mFragmentTransaction.add(R.id.victory_container, mFragment);
					mFragmentTransaction.addToBackStack("fragA");
					mFragmentTransaction.commitAllowingStateLoss();

					// On victory the banner is shown only in portrait.
					if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
						adView.setVisibility(View.VISIBLE);
					}

				}
			}

		}, 1500);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
		else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);

		}

	}

	@Override
	public void onBackPressed() {
		// Once the level has ended, back does nothing; before that it pauses the game like the
		// button.
		if(finish<1) pause();

	}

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

	private void requestNewInterstitial() {
		// Loading is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and Insload
		// stays false, so a screen shown earlier gets no ad.
		InterstitialAd.load (this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				Log.d("Load", "Ad loaded");
				Insload=true;
				mInterstitialAd=interstitialAd;
				// The mInterstitialAd reference will be null until
				// an ad is loaded.

			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				Log.d("help error", loadAdError.toString());
				// A failed load clears both fields, so the fragments see no ad.
				Insload=false;
				mInterstitialAd=null;

			}


		});

	}

	private boolean chadload(){
		if(Insload) return true;
		else return false;
	}
}
