/*
 * Runs one three-round memory level as an activity. It configures a MyGrid with its round layouts
 * and hands it to a MyGLSurfaceView. Moves, score, multiplier and round counts come back through
 * SendInfo and are mirrored into the BasicGUI fragment, while booster choices from that fragment
 * arrive through LevelAction and hide or resume the board. Round banners slide across before each
 * round, and when moves run out or all rounds are reported, input is frozen. After a delay a
 * defeat or victory fragment is added, and stars, progress and best score are written to shared
 * preferences. pauseCount is the shared flag that keeps the board hidden while a pause menu or
 * booster dialog is up.
 */
package com.NORVINIX.memorymastery.levels;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.View.OnClickListener;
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

public class Level041 extends FragmentActivity {
	
	public MyGLSurfaceView mView;

	private BasicGUI fragment;

	private MyGrid mGrid;

	private ImageView roundView;

	/**
	 * Starting move budget, given to both the surface view and the GUI in onCreate; later
	 * overwritten by onPassMoves and raised by 10 for each moves booster.
	 */
	private int moves = 185;

	private int points;

	/**
	 * Last round count reported by onPassRounds; it starts at 0, so a first report of 1 counts as
	 * an increase and schedules round 2.
	 */
	private int rs;

	private final int rounds = 3;

	private int multi = 1;

	/**
	 * 0 while play is live and 1 while paused or while a booster dialog hides the board; the
	 * delayed banner runnables reveal the board only when it is 0.
	 */
	public int pauseCount = 0;

	/**
	 * Set to 1 once the level ends, so onBackPressed stops opening the pause menu.
	 */
	private int finish = 0;

	/**
	 * Ad counter read from preferences in onCreate; an interstitial is requested only when it
	 * exceeds 3, and the value is passed on to the pause and end fragments.
	 */
	private int random;

	public Button pauseButton;

	private AdView adView;
	/**
	 * Written only by the interstitial load callbacks and read through chadload.
	 */
	private boolean Insload = false;
	
	private InterstitialAd mInterstitialAd;

	OnClickListener myhandler1 = new OnClickListener() {
		public void onClick(View v) {
			pause();

		}
	};

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_layout);

		fragment = (BasicGUI) this.getSupportFragmentManager()
				.findFragmentById(R.id.GUI_fragment);

		mGrid = new MyGrid();
		mGrid.setGridSize(4, 8, 16);
		mGrid.setRounds(rounds);
		mGrid.setRoundTwo(6, 7, 21);
		mGrid.setRoundThree(6, 4, 12);

		// The same orientation check runs again in onConfigurationChanged, so the background
		// follows rotations that happen while the activity stays alive.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);

		mView = (MyGLSurfaceView) findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		mView.trasnferMoves(moves);
		fragment.startMoves(moves);
		mView.setProjection(3);
		mGrid.setProjection(3);

		adView = (AdView) findViewById(R.id.wadView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		SharedPreferences prefsadcount = getSharedPreferences("countads", Context.MODE_PRIVATE);
	    String adsstring = prefsadcount.getString("adcount", getResources().getString(R.string.adcount_default));
		// Throws NumberFormatException if the stored or default string is not an integer.
		random = Integer.parseInt(adsstring.toString());
		
		// For example, a stored count of "4" starts a load now, while "3" leaves mInterstitialAd
		// null, and null is what the pause and end fragments then receive.
		if (random > 3)
			requestNewInterstitial();
		
		roundView = (ImageView) findViewById(R.id.roundimage);

		// Only round 1 is started here; rounds 2 and 3 are started from onPassRounds.
		playRound(1);

		pauseButton = (Button) this.findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);

		LevelAction mCallback = new LevelAction() {

			// id 0 hides the board while the dialog is open, id 1 closes it without a booster, and
			// id 2 applies the moves booster; ids 1 and 2 both resume play.
			@Override
			public void onMovesBooster(int id, String adstate) {
				if (id == 0)
					hide();
				if (id == 1) {
					nobooster();
					continuegame();
				}
				if (id == 2) {
					movesbooster(adstate);
					continuegame();
				}
			}

			// Tempo booster choices are ignored in this level, so the board keeps whatever
			// visibility it had.
			@Override
			public void onTempoBooster(int id, String adstate) {

			}

			@Override
			public void onMultiBooster(int id, String adstate) {
				if (id == 0)
					hide();
				if (id == 1) {
					nobooster();
					continuegame();
				}
				if (id == 2) {
					multibooster(adstate);
					continuegame();
				}
			}

			// Only id 1 is handled; any other id leaves the board and flags as they are.
			public void onMall(int id) {
				if (id == 1) {
					nobooster();
					continuegame();
				}

			}

		};

		this.fragment.setOperationCompletedListener(mCallback);

		SendInfo mCallback2 = new SendInfo() {

			public void onPassScore(int value2) {
				points = value2;
				fragment.loadPoints(String.valueOf(value2));
			}

			public void onPassMoves(int value1) {
				moves = value1;
				fragment.loadMoves(String.valueOf(value1));
			}

			public void onPassRounds(int value) {
				// Only a rising count below 3 schedules a banner: reports of 1 and 2 start rounds
				// 2 and 3 after 1.5 s, a report of 3 schedules none, and a repeated value is
				// skipped because it is not greater than rs.
				if (value > rs && value < 3) {
					Handler handlernr = new Handler();
				    handlernr.postDelayed(new Runnable() {
				         @Override
				         public void run() {
				        	 playRound(value + 1);
				         }
				    }, 1500);
					
					
				}
				// Stored on every call, so FinalOperation reads the latest round count when its
				// delay ends.
				rs = value;

			}

			public void onPassAll(int value2, int value1, int valuer) {

				// Ends the level when moves reach 0 with fewer than three rounds done, or as soon
				// as three rounds are reported, whatever moves remain.
				if ((moves == 0 && valuer < rounds)
						|| (valuer == rounds)
						|| (valuer == rounds && moves == 0)) {
					// Touch, pause and both boosters are disabled first, so nothing can change
					// moves or rounds during FinalOperation's 1.5 s delay.
					mView.stopTouch();
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}

			}

			public void onPassMulti(int value1) {
				multi = value1;
				fragment.loadMulti(String.valueOf(value1));

			}
		};

		this.mView.setOperationCompletedListener(mCallback2);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	/**
	 * Undoes hide: shows the board and pause button again and clears pauseCount, so banners and
	 * pause work again.
	 */
	public void continuegame() {
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount = 0;

	}

	public void hide() {
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}

	public void movesbooster(String ad) {
		mView.movesBoost();
		// The GUI is given the new total before the field is updated; for example, 12 moves left
		// shows and becomes 22.
		fragment.movesBooster("" + (moves + 10));
		fragment.setbooster01(ad);
		moves = moves + 10;
		fragment.mboost = false;

	}

	public void multibooster(String ad) {
		mView.multiBoost();
		// For example, a multiplier of 1 is shown as and becomes 6.
		fragment.multiBooster("" + (multi + 5));
		fragment.setbooster02(ad);
		multi = multi + 5;
		fragment.mulboost = false;

	}

	public void nobooster() {
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
	}
	
	/**
	 * Falls back to the width and height getters when Display.getSize is missing at runtime, so
	 * the returned point is filled on either path.
	 */
	@SuppressLint("NewApi")
	private static Point getDisplaySize( final Display display ) {
	       final Point point = new Point();
	        try {
	            display.getSize( point );
	        } catch ( java.lang.NoSuchMethodError ignore ) { // Older device
	            point.x = display.getWidth();
	            point.y = display.getHeight();
	        }
	        return point;
	    }

	public void playRound(int value) {

		// The board stays hidden while the banner plays and is shown again by the delayed
		// runnable.
		mView.setVisibility(View.GONE);
		
		Display mDisplay = getWindowManager().getDefaultDisplay();
		Point p = new Point();
		p = getDisplaySize( mDisplay );
		int h = p.y;
		int w = p.x;
		
		Animation inAnim = null, outAnim = null;
		// The slide distance is the longer screen side: on a 1080x1920 portrait display the banner
		// enters from x = -1920 and exits to x = +1920, so it starts and ends fully off screen.
		if (h > w) {
			inAnim = new TranslateAnimation(-h, 0, 0, 0);
			inAnim.setInterpolator(new LinearInterpolator());
			inAnim.setDuration(700);
			inAnim.setFillAfter(false);
			outAnim = new TranslateAnimation(0, h, 0, 0);
			outAnim.setInterpolator(new LinearInterpolator());
			outAnim.setDuration(600);
			// fillAfter keeps the banner at its exit position once the slide ends, while the entry
			// animation needs no fill because it finishes at the view's own place.
			outAnim.setFillAfter(true);
		} else {
			inAnim = new TranslateAnimation(-w, 0, 0, 0);
			inAnim.setInterpolator(new LinearInterpolator());
			inAnim.setDuration(700);
			inAnim.setFillAfter(false);
			outAnim = new TranslateAnimation(0, w, 0, 0);
			outAnim.setInterpolator(new LinearInterpolator());
			outAnim.setDuration(600);
			outAnim.setFillAfter(true);
		}

		// Final copy so the anonymous runnables below can read the exit animation.
		final Animation pos = outAnim;

		// Each round shows its own image and, 2 s later, slides it out and shows the board unless
		// a pause happened meanwhile; a value outside 1 to 3 only hides the board.
		if (value == 1) {
			roundView.setImageResource(R.drawable.ronda01);
			roundView.startAnimation(inAnim);

			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				public void run() {
					roundView.startAnimation(pos);
					if (pauseCount < 1)
						mView.setVisibility(View.VISIBLE);
				}
			}, 2000);

		}
		if (value == 2) {
			roundView.setImageResource(R.drawable.ronda02);
			roundView.startAnimation(inAnim);

			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				public void run() {
					roundView.startAnimation(pos);
					if (pauseCount < 1)
						mView.setVisibility(View.VISIBLE);
				}
			}, 2000);

		}
		if (value == 3) {
			roundView.setImageResource(R.drawable.ronda03);
			roundView.startAnimation(inAnim);

			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				public void run() {
					roundView.startAnimation(pos);
					if (pauseCount < 1)
						mView.setVisibility(View.VISIBLE);
				}
			}, 2000);

		}

	}

	/**
	 * Tells the GUI fragment play has resumed and hides the banner ad; pauseCount is left for
	 * continuegame or other callers to reset.
	 */
	public void repause() {
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}

	public void pause() {
		// A repeated call while already paused adds no second pause fragment, but still sets
		// pauseCount and calls repause(1).
		if (pauseCount < 1) {
			mView.setVisibility(View.GONE);
			
			Pause pauseFrag = new Pause();
			pauseFrag.setArguments(getIntent().getExtras());
			pauseFrag.setLevel(40);
			// mInterstitialAd is null unless the load callback has already succeeded.
			pauseFrag.sayad(random,mInterstitialAd);
			pauseFrag.adisload(chadload());
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.victory_container, pauseFrag);
			fragmentTransaction.addToBackStack("fragA");
			fragmentTransaction.commit();

			adView.setVisibility(View.VISIBLE);

		}
		pauseCount = 1;
		fragment.repause(1);

	}

	/**
	 * Shifts the overall star total by the change for this level; for example, a total of 50 with
	 * previous 2 and actual 3 becomes 51.
	 */
	private void countstars(int previousstars, int actualstars) {
		SharedPreferences countstar = getSharedPreferences("CountStars",
				Context.MODE_PRIVATE);
		String Stars = countstar.getString("starscount",
				getResources().getString(R.string.starscount_default));
		SharedPreferences.Editor editor = countstar.edit();
		editor.putString("starscount",
				"" + (Integer.parseInt(Stars.toString()) - previousstars + actualstars));
		editor.commit();
	}


	private void FinalOperation() {
		Handler handler2 = new Handler();
		// Runs 1.5 s later, so moves and rs are read as they stand when it fires, not when
		// onPassAll ran.
		handler2.postDelayed(new Runnable() {
			public void run() {

				// commitAllowingStateLoss lets the defeat fragment be added even if the activity
				// saved its state during the delay.
				if ((moves == 0) && (rs < rounds)) {
					mView.setVisibility(View.GONE);
					LevelDerrota endgame = new LevelDerrota();
					endgame.setArguments(getIntent().getExtras());
					endgame.setstage(3);
					endgame.sayad(random,mInterstitialAd);
					endgame.adisload(chadload());
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.add(R.id.victory_container, endgame);
					fragmentTransaction.addToBackStack("fragA");
					fragmentTransaction.commitAllowingStateLoss();
				}

				if ( (rs == rounds) || (rs == rounds && moves == 0)) {
					
					Intent launchNewIntent = new Intent(
							getApplicationContext(), LvlSelection.class);
					launchNewIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					mView.setVisibility(View.GONE);


					SharedPreferences prefs = getSharedPreferences("Stars",
							Context.MODE_PRIVATE);
					String starsnumb = prefs.getString("stars41",
							getResources().getString(R.string.stars_default));
					
					LevelVictory win = new LevelVictory();
					win.setstage(3);
					win.sayad(random,mInterstitialAd);
					win.adisload(chadload());
					SharedPreferences.Editor editor = prefs.edit();
					// Above 520000 points gives 3 stars, 450001 to 520000 gives 2, and the rest
					// gives 1. A stored rating is only raised: stored 3 with 480000 points shows 2
					// stars on the victory screen but keeps "3" and leaves the total unchanged.
					if (points > 520000) {
						editor.putString("stars41", "3");
						win.getstars(3);
						countstars(Integer.parseInt(starsnumb.toString()),3);
					} else if (points <= 520000 && points > 450000) {
						win.getstars(2);
						if (Integer.parseInt(starsnumb.toString()) < 3){
							countstars(Integer.parseInt(starsnumb.toString()),2);
							editor.putString("stars41", "2");
						}
					} else if (points <= 450000) {
						win.getstars(1);
						if (Integer.parseInt(starsnumb.toString()) < 2){
							countstars(Integer.parseInt(starsnumb.toString()) ,1);
							editor.putString("stars41", "1");
						}
					}

					editor.commit();

					SharedPreferences prefsp = getSharedPreferences(
							"Progress", Context.MODE_PRIVATE);
					String Level = prefsp.getString("lastlevel",
							getResources().getString(R.string.lastlevel_default));
					SharedPreferences.Editor editorp = prefsp.edit();
					// Progress only moves forward, so replaying this level never lowers a higher
					// saved level.
					if (Integer.parseInt(Level.toString()) < 42)
						editorp.putString("lastlevel", "42");
						editorp.commit();

					SharedPreferences prefspoints = getSharedPreferences(
							"Score", Context.MODE_PRIVATE);
					String Points = prefspoints.getString("level41",
							getResources().getString(R.string.score_default));
					SharedPreferences.Editor editor2 = prefspoints.edit();
					// The saved score is replaced only by a higher one.
					if (Integer.parseInt(Points.toString()) < points)
						editor2.putString("level41", "" + points);
					editor2.commit();

					win.getscore(points);
					win.setArguments(getIntent().getExtras());
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.add(R.id.victory_container, win);
					fragmentTransaction.addToBackStack("fragA");
					fragmentTransaction.commitAllowingStateLoss();
					
					// The banner ad is shown on the victory screen only in portrait.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						adView.setVisibility(View.VISIBLE);
					
				}

			}
		}, 1500);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
	}

	/**
	 * The back key opens pause during play and does nothing after the level ends; super is not
	 * called, so it never closes the activity directly.
	 */
	public void onBackPressed() {
		if (finish < 1)
			pause();

	}

	/**
	 * The GL view is paused and resumed with the activity lifecycle.
	 */
	protected void onPause() {
		super.onPause();
		mView.onPause();
	}

	protected void onResume() {
		super.onResume();
		mView.onResume();
	}

	// Ads

	private void requestNewInterstitial() {
		 // Loads asynchronously; until a callback runs, Insload is false and mInterstitialAd is
		 // null, so fragments created earlier get no ad. A failed load resets both.
		 InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
	         public void onAdLoaded(InterstitialAd interstitialAd) {
	             Log.d("Load", "Ad loaded");
	             Insload = true;
	             mInterstitialAd = interstitialAd;
	         }
	         public void onAdFailedToLoad(LoadAdError loadAdError) {
	             Log.d("help error", loadAdError.toString());
	             Insload = false;
	             mInterstitialAd = null;
	         }
	     });
	    }
	
	/**
	 * Reports whether the last interstitial load succeeded.
	 */
	private boolean chadload() {
		if (Insload)
			return true;
		else return false;
	}

}
