/*
 * Runs one two-round level of a grid memory game. onCreate builds a two-round CenterGrid and hands
 * it to a CenterSurfaceView. It also wires the BasicGUI fragment, so the score, moves, multiplier
 * and round progress that the view reports through SendInfo appear in the GUI. Booster choices
 * come back from the GUI through LevelAction and change moves or the multiplier on both the view
 * and the GUI. The pauseCount field is shared by pausing, boosters and the delayed round banners,
 * and it decides whether the board may be shown again. When the view reports the end,
 * FinalOperation shows a defeat or victory fragment, and a victory also updates stars, total
 * stars, progress and best score in SharedPreferences.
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
import com.NORVINIX.memorymastery.utils.CenterGrid;
import com.NORVINIX.memorymastery.utils.CenterSurfaceView;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level049 extends FragmentActivity {

	/**
	 * 0 while playing and 1 while the pause screen is up or a booster dialog has hidden the board;
	 * pause() and the round banner callbacks only act while it is below 1.
	 */
	public int pauseCount;
	public Button pauseButton;
	public CenterSurfaceView mView;   
	private CenterGrid mGrid; // Game object	
	private BasicGUI fragment;

	private ImageView roundView;

	/**
	 * lastRound is the last round reported to onPassRounds, so each round starts the next one only
	 * once; random is the ad counter read from preferences; points mirrors the latest score sent
	 * by the view.
	 */
	private int lastRound,random,points;
	/**
	 * Must match the value given to mGrid.setRounds, because onPassRounds and onPassAll compare
	 * the reported round with it.
	 */
	private final int rounds = 2;
	/**
	 * finish becomes 1 once the level has ended, after which onBackPressed does nothing.
	 */
	private int moves = 55, multi = 1,finish = 0;
	/**
	 * Set by the interstitial load callback and handed to the pause, defeat and victory fragments
	 * through chadload.
	 */
	private boolean Insload = false;
	private InterstitialAd mInterstitialAd;
	private AdView adView;

	public Level049(){

		pauseCount=0;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_layout);

		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

		// configure the grid size
		mGrid = new CenterGrid();
		// The first round's grid is set here and the second round's just below; the value passed
		// to setRounds must stay equal to the rounds field.
		mGrid.setGridSize(3, 4, 11);
		mGrid.setRounds(rounds);
		// and the second round
		mGrid.setRoundTwo(3, 3, 8);	


		// UI design
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			this.getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
			this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}

		// Initiate game view
		mView = (CenterSurfaceView) findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		// The view and the GUI start from the same move count; later changes arrive through
		// onPassMoves.
		mView.trasnferMoves(moves);

		fragment.startMoves(moves);


		// The view and the grid are given the same projection value.
		mView.setProjection(2);
		mGrid.setProjection(2);

		adView = (AdView)findViewById(R.id.wadView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		//interstitial
		SharedPreferences settings = getSharedPreferences("countads", 0);
		String silence = settings.getString("adcount", getResources().getString(R.string.adcount_default));
		// The counter is stored as a string, so a non-numeric value makes parseInt throw
		// NumberFormatException and onCreate fails.
		random = (Integer.parseInt(silence.toString()));

		// An interstitial is requested only when the counter exceeds 3; otherwise mInterstitialAd
		// stays null when it is handed to the fragments.
		if (random > 3) {
			requestNewInterstitial();
		}

		roundView = (ImageView) findViewById(R.id.roundimage);

		// Round 1's banner plays at once; later rounds are started from onPassRounds.
		playRound(1);

		pauseButton = (Button)findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);


		LevelAction myClickListenerTwo = new LevelAction() {

			@Override
			public void onMovesBooster(int pos, final String mtype) {

				if (pos==0) {
					hide();
				} else if (pos==1) {
					nobooster();
					continuegame();
				} else if (pos==2) {
					movesbooster(mtype);
					continuegame();
				}           

			}

			@Override
			public void onTempoBooster(int pos, String mtype) {

			}   

			@Override
			public void onMultiBooster(int pos, final String mtype) {

				if (pos==0) {
					hide();
				} else if (pos==1) {
					nobooster();
					continuegame();
				} else if (pos==2) {
					multibooster(mtype);
					continuegame();
				}        

			}           

			@Override
			public void onMall(int pos) {
				if (pos==1) {
					nobooster();
					continuegame();
				}
			}


		};

		fragment.setOperationCompletedListener(myClickListenerTwo);

		SendInfo mSendInfoListener = new SendInfo(){
			@Override
			public void onPassScore(int value) {
				points = value;
				fragment.loadPoints(String.valueOf(value));
			}

			@Override
			public void onPassMoves(int value) {
				moves = value;
				fragment.loadMoves(String.valueOf(value));
			}

			@Override
			public void onPassRounds(final int round) {

				// Example: with lastRound 0 and round 1 reported, 1 > 0 and 1 < 2, so round 2
				// starts after 1.5 s; a report of round 2 fails 2 < 2 and starts nothing.
				if(round > lastRound && round < rounds) {

					new Handler().postDelayed(new Runnable() {
						public void run() {
							playRound(round+1);							
						}
					}, 1500);
				} 

				lastRound = round;
			}

			@Override
			public void onPassAll(int score, int moves, int round) {

				// Ends the level when moves hit 0 before the last round, or as soon as the last
				// round is reported, whatever the moves left. Example: round 1 with 0 moves ends
				// early; round 2 ends regardless.
				if ((Level049.this.moves == 0 && round < rounds) || (round == rounds) || (round == rounds && Level049.this.moves == 0) ){
					mView.stopTouch();

					// The pause and booster buttons are disabled so no dialog can open over the
					// result screen.
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();

				}

			} 

			@Override
			public void onPassMulti(int value) {
				multi = value;
				fragment.loadMulti(String.valueOf(value));
			}


		};   


		mView.setOperationCompletedListener(mSendInfoListener);		




		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);		


	}





	//this method continue game from any pause 
	public void continuegame () {
		// Undoes hide(); resetting pauseCount lets pause() open the pause screen again and lets a
		// pending round banner show the board.
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount = 0;
	}

	/**
	 * Setting pauseCount to 1 also keeps a pending round banner from showing the board while a
	 * booster dialog is open.
	 */
	public void hide () {
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}

	/**
	 * The GUI is shown moves+10 before the field is raised, so both end equal. Example: 30 moves
	 * shows 40, and the field becomes 40.
	 */
	public void movesbooster(String mtype){


		mView.movesBoost();

		fragment.movesBooster(""+(moves+10));
		fragment.setbooster01(mtype);
		moves+= 10;

		fragment.mboost = false;

	}

	/**
	 * Same pattern with +5 on the multiplier. Example: multiplier 1 is shown as 6, and the field
	 * becomes 6.
	 */
	public void multibooster(String mtype){


		mView.multiBoost();

		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(mtype);
		multi+= 5;

		fragment.mulboost = false;

	}


	public void nobooster(){

		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;

	}


	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
	/**
	 * Hides the board and slides the round banner in from the left across the longer screen side
	 * over 700 ms. After 2000 ms it slides the banner out to the right over 600 ms and keeps it
	 * there, because fillAfter is true. Example: on a 1080x1920 portrait screen, y > w, so it
	 * moves from -1920 to 0.
	 */
	public void playRound(final int round) {

		mView.setVisibility(View.GONE);

		Display display = getWindowManager().getDefaultDisplay();		
		Point sc = new Point();
		sc = getDisplaySize(display);
		int y = sc.y;
		int w = sc.x;

		Animation myFadeInRight ;
		Animation myFadeOutRight ;

		if (y>w){
			myFadeInRight = new TranslateAnimation(-y,0,0,0);
			myFadeInRight.setInterpolator( new LinearInterpolator());
			myFadeInRight.setDuration(700);
			myFadeInRight.setFillAfter(false);

			myFadeOutRight = new TranslateAnimation(0,y,0,0);
			myFadeOutRight.setInterpolator( new LinearInterpolator());
			myFadeOutRight.setDuration(600);
			myFadeOutRight.setFillAfter(true);

		}else{
			myFadeInRight = new TranslateAnimation(-w,0,0,0);
			myFadeInRight.setInterpolator( new LinearInterpolator());
			myFadeInRight.setDuration(700);
			myFadeInRight.setFillAfter(false);

			myFadeOutRight = new TranslateAnimation(0,w,0,0);
			myFadeOutRight.setInterpolator( new LinearInterpolator());
			myFadeOutRight.setDuration(600);
			myFadeOutRight.setFillAfter(true);

		}



		// Only rounds 1 to 3 have a banner; any other number hides the board and schedules nothing
		// to show it again.
		if (round==1){
			roundView.setImageResource(R.drawable.ronda01);
			roundView.startAnimation(myFadeInRight);

			final Animation pos = myFadeOutRight;

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					roundView.startAnimation(pos);
					// If the game was paused during the 2 s wait, the board stays hidden until
					// continuegame shows it.
					if(pauseCount < 1){
						mView.setVisibility(View.VISIBLE);

					}
				}
			}, 2000);

		}

		if (round == 2) {
			roundView.setImageResource(R.drawable.ronda02); 
			roundView.startAnimation(myFadeInRight);

			final Animation pos = myFadeOutRight;

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					roundView.startAnimation(pos);
					if(pauseCount < 1){
						mView.setVisibility(View.VISIBLE);
					}
				}
			}, 2000);

		}

		if (round == 3) {
			roundView.setImageResource(R.drawable.ronda03);
			roundView.startAnimation(myFadeInRight);

			final Animation pos = myFadeOutRight;

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					roundView.startAnimation(pos);
					if(pauseCount < 1){
						mView.setVisibility(View.VISIBLE);
					}
				}
			}, 2000);

		}

	}

	//this method calls the repause screen fragment
	public void repause(){

		// Hides the banner ad as it passes 0 to the GUI fragment.
		fragment.repause(0);

		adView.setVisibility(View.INVISIBLE);	
	}

	//this method calls the pause screen fragment
	public void pause(){

		// Only the first call while playing adds a Pause fragment; later calls just set pauseCount
		// and call repause(1) on the GUI, so repeated presses never stack pause screens. The
		// fragment gets the activity extras, the ad counter, the interstitial (possibly null) and
		// the load flag.
		if (pauseCount < 1) {

			mView.setVisibility(View.GONE);
			Pause fr = new Pause();
			fr.setArguments(getIntent().getExtras());
			fr.setLevel(48);
			fr.sayad(random,mInterstitialAd);
			fr.adisload(chadload());

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.victory_container,fr);
			ft.addToBackStack("fragA"); 
			ft.commit();
			adView.setVisibility(View.VISIBLE);

		}

		pauseCount = 1;
		fragment.repause(1);

	}

	View.OnClickListener myhandler1 = new View.OnClickListener() {
		public void onClick(View v) {
			pause();
		}
	};

	private void countstars(int tvalue, int nvalue) {
		//Updates the total star count, replacing the previous rating of this level with the new one
		SharedPreferences setting = getSharedPreferences("CountStars", 0);
		String silence = setting.getString("starscount", getResources().getString(R.string.starscount_default));
		String dos = silence;
		SharedPreferences.Editor editor = setting.edit();

		// Replaces the level's old rating with the new one in the total. Example: total 20, old 1,
		// new 3 gives 22.
		int res = (Integer.parseInt(dos.toString()))-tvalue+nvalue;

		editor.putString("starscount",""+res);
		editor.commit();

	}

	//final operation: shows the defeat screen below the minimum score, otherwise the victory screen and stores the result
	private void FinalOperation(){

		// Waits 1500 ms before judging. commitAllowingStateLoss lets the fragment be added even if
		// the activity state was saved during the delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// A score below 100000 is a defeat and writes nothing to preferences.
				if (points < 100000 ){
					mView.setVisibility(View.GONE);
					LevelPDerrota ft = new LevelPDerrota();
					ft.setArguments(getIntent().getExtras());
					ft.setstage(4);
					ft.sayad(random,mInterstitialAd);
					ft.adisload(chadload());
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					ft1.add(R.id.victory_container, ft);
					ft1.addToBackStack("fragA");
					ft1.commitAllowingStateLoss();
				}else {

					Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  

					mView.setVisibility(View.GONE);


					SharedPreferences setting = getSharedPreferences("Stars", 0);
					String silence = setting.getString("stars49", getResources().getString(R.string.stars_default));
					String tres = silence;
					LevelVictory ft1 = new LevelVictory();
					ft1.setstage(4);
					ft1.sayad(random,mInterstitialAd);
					ft1.adisload(chadload());
					SharedPreferences.Editor editor = setting.edit();

					// Thresholds: at least 145000 earns 3 stars, 130000 up to 144999 earns 2, and
					// anything lower earns 1. A lower rating is saved, and the total adjusted,
					// only when the stored rating is lower, so a better earlier result is kept.
					// Example: 140000 with a stored 3 leaves both unchanged.
					if(points>=145000) {
						editor.putString("stars49","3");
						ft1.getstars(3);
						countstars((Integer.parseInt(tres.toString())),3);

					}else if (points < 145000 && points >= 130000) {
						ft1.getstars(2);

						if ((Integer.parseInt(tres.toString())) < 3) {
							countstars((Integer.parseInt(tres.toString())),2);
							editor.putString("stars49","2");
						} 
					} else if (points < 130000) { 
						ft1.getstars(1);

						if ((Integer.parseInt(tres.toString())) < 2) {
							countstars((Integer.parseInt(tres.toString())),1);
							editor.putString("stars49","1");
						} 
					}

					editor.commit();

					SharedPreferences settings = getSharedPreferences("Progress", 0);
					String bronze = settings.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					String cuatro = bronze;
					SharedPreferences.Editor edit = settings.edit();
					// Unlocks the next level by raising lastlevel to 50, never lowering a higher
					// value.
					if ((Integer.parseInt(cuatro.toString()))<50) {
						edit.putString("lastlevel","50");
					}
					edit.commit();

					SharedPreferences rec = getSharedPreferences("Score", 0);
					String oro = rec.getString("level49", getResources().getString(R.string.score_default));
					String ocho = oro;
					SharedPreferences.Editor cdo = rec.edit();

					// Keeps only the best score for this level.
					if ((Integer.parseInt(ocho.toString()))<points) {
						cdo.putString("level49",""+points);
					}
					cdo.commit();


					ft1.getscore(points);
					ft1.setArguments(getIntent().getExtras());

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.add(R.id.victory_container,ft1);
					ft.addToBackStack("fragA");
					ft.commitAllowingStateLoss();
					// The banner ad is made visible only in portrait.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						adView.setVisibility(View.VISIBLE);
					}

				} 

			}
		}, 1500);

	}



	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
		if (arg0.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().setBackgroundDrawableResource(R.drawable.back);
		}
		else if (arg0.orientation == Configuration.ORIENTATION_PORTRAIT) { 
			this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
	}



	@Override
	public void onBackPressed() {
		if(finish < 1){
			pause();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The surface view is paused and resumed with the activity.
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}

	/**
	 * The load runs asynchronously, so mInterstitialAd is null and Insload false until onAdLoaded
	 * runs; a failed load resets both.
	 */
	private void requestNewInterstitial() {

		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				Log.d("Load", "Ad loaded");
				Insload = true;
				mInterstitialAd = interstitialAd;
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				Log.d("help error", loadAdError.toString());
				Insload = false;
				mInterstitialAd = null;
			}
		});

	}

	/**
	 * Returns Insload unchanged.
	 */
	private boolean chadload(){
		if(Insload){

			return true;

		} else {

			return false;
		}
	}

}
