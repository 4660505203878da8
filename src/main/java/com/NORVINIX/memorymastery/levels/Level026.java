/*
 * Runs one timed level of a memory game: it sets up a three-round grid, shows it in a GL surface
 * view and runs a 35-second countdown whose expiry calls defeat. The GL view reports score, round,
 * multiplier and completion through a SendInfo listener, while the GUI fragment reports booster
 * purchases through a LevelAction listener. Pausing, boosters and resuming all cancel or rebuild
 * the single countdown field; lasttime carries the remaining milliseconds from one timer to the
 * next, and pauseCount decides whether the board may reappear. Finishing the last round saves
 * stars, progress and best score to shared preferences and shows a victory fragment.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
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
import com.NORVINIX.memorymastery.ui.LevelVictory;
import com.NORVINIX.memorymastery.ui.TempoDerrota;
import com.NORVINIX.memorymastery.ui.TempoGUI;
import com.NORVINIX.memorymastery.ui.TempoPause;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level026 extends FragmentActivity {

	/* Puntos, secuencia de juego */
	private int rs, points;
	/**
	 * Round number reported by the view is compared with this: onPassRounds queues the next intro
	 * only while the round is below it, and onPassAll ends the level only when it is equal;
	 * mGrid.setRounds(3) passes the same count as a literal, so both must change together.
	 */
	private final int rounds = 3;
	/**
	 * random holds the ad counter read from preferences in onCreate; multi tracks the current
	 * score multiplier, starting at 1, overwritten by onPassMulti and raised by 5 in multibooster.
	 */
	private int moves = 25, random, multi = 1;
	//indica si el juego esta en pausa o en el menu,
	//para reanudar el juego
	public int pauseCount = 0;
	
	//Indica si el nivel ya termino
	private int finish = 0;
	
	/* Labels y botones */
	public Button pauseButton;
	private ImageView roundView;
	/**
	 * Set true only in onAdLoaded and false on load failure; chadload passes it to the pause,
	 * defeat and victory fragments.
	 */
	private boolean Insload = false;
	
	/* Vistas */
	public MyGLSurfaceView mView;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	private TempoGUI fragment;

	/* Grilla */
	private MyGrid mGrid;
	
	/* Temporizador */
	private CountDownTimer countdown;
	/**
	 * Remaining countdown time in milliseconds, written on every tick; resumetimer and
	 * tempobooster build their new timers from it.
	 */
	private long lasttime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tempogl_layout);
		
		// The GUI fragment must be present in this layout, since time, points, multiplier and
		// booster state are all pushed to it.
		fragment = (TempoGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

		/* Bloque de opciones de tablero y rondas */

		// Se define el tamano de la grilla 2x3x3
		mGrid = new MyGrid();
		mGrid.setGridSize(2, 3, 3);
		
		//Se definen rondas
		mGrid.setRounds(3);
		
		//Ronda numero 2
		mGrid.setRoundTwo(4, 2, 4);
		
		//Ronda numero 3
		mGrid.setRoundThree(2, 5, 5);		
		
		/** Orientacion del dispositivo */
		
		// Apaisado
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			Window window = this.getWindow();
			window.setBackgroundDrawableResource(R.drawable.back);
			// Vertical
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			Window window = this.getWindow();
			window.setBackgroundDrawableResource(R.drawable.back_p);

		}
		/* Vista GL */
		mView = (MyGLSurfaceView) findViewById(R.id.glview);
		
		//Pasar la grilla y numero de movimientos
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		mView.trasnferMoves(5);
		
		// Opciones Render!
		fragment.startTime(35000);
		// The view and the grid receive the same projection value.
		mView.setProjection(2);
		mGrid.setProjection(2);

		// Anuncio de banner
		adView = (AdView) findViewById(R.id.wadView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// INTERTITIAL
		SharedPreferences prefs = getSharedPreferences("countads", Context.MODE_PRIVATE);
		// The counter is stored as a string and parsed with Integer.parseInt, so a non-numeric
		// stored value throws NumberFormatException here.
		String restoredText = prefs.getString("adcount", getResources()
				.getString(R.string.adcount_default))
				.toString();
		random = Integer.parseInt(restoredText);

		// An interstitial is requested only when the counter exceeds 3; otherwise mInterstitialAd
		// stays null and is still handed to the fragments.
		if (random > 3) {

			requestNewInterstitial();

		}
		
		/* Imagen de aparicion de rondas*/
		roundView = (ImageView) findViewById(R.id.roundimage);
		// The first round intro plays at once; later intros are started from onPassRounds.
		playRound(1);
		
		/* HANDLERS */
		
		// Boton de Pausar
		pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
		
		// Reloj CountDown
		countdown = new CountDownTimer(35000, 1000) {

		     public void onTick(long millisUntilFinished) {
		         fragment.loadTime(millisUntilFinished);
		      	lasttime = millisUntilFinished;  
		     }
	
		     public void onFinish() {
		    	 fragment.loadTime(0);
   
		    	 defeat();
		     }
		  }.start();
		  
		//Handler sobre los Boosters
		  
		//Levelaction: Direcciona si se compran boosters luego que fragment
		//lo notifique
		LevelAction mListen = new LevelAction() {

			// Result codes from the fragment: 0 hides the board and stops the clock, 1 means the
			// purchase failed, so the clock restarts and play continues, and 2 applies the
			// booster.
			@Override
			public void onMultiBooster(int i, String a) {
				// No se compran boosters
				if (i == 0) {

					hide();

					// Se compran boosters, pero no se tiene el dinero suficiente
				} else if (i == 1) {

					nobooster();
					continuegame();

					// Se compran boosters y operacion ok.
				} else if (i == 2) {

					multibooster(a);
					continuegame();
					// multibooster does not touch the timer, so the clock is restarted here
					// explicitly.
					resumetimer();

				}

			}

			@Override
			public void onTempoBooster(int i, String a) {
				// No se compra el booster
				if (i == 0) {

					hide();

					// Se comprueba si se tiene o no, el dinero
				} else if (i == 1) {

					nobooster();
					continuegame();

					// Se aprieta el boton, y ambas operaciones estan ok.
				} else if (i == 2) {

					// No resumetimer call is needed here, because tempobooster starts its own
					// timer from lasttime plus the bonus.
					tempobooster(a);
					continuegame();

				}

			}

			@Override
			public void onMovesBooster(int i, String a) {
				
			
			}

			// Only code 1 is handled; any other value leaves the game as it is.
			@Override
			public void onMall(int i) {
				if (i == 1) {

					nobooster();
					continuegame();

				}
			}

		};

		fragment.setOperationCompletedListener(mListen);

		SendInfo mListen2 = new SendInfo() {

			@Override
			public void onPassScore(int mscore) {
				// Kept for FinalOperation, which picks stars and the best score from it.
				points = mscore;
				fragment.loadPoints(String.valueOf(mscore));

			}

			@Override
			public void onPassMoves(int mpasj) {

			}

			@Override
			public void onPassRounds(final int a) {
				final int round = a;

				// rs guards against repeats: with rs at 1, a report of 2 plays the round 3 intro
				// after 1.5 s; a report of 3 plays nothing since 3 is not below 3, and a second
				// report of 2 plays nothing since 2 is not above 2.
				if (round > rs && round < rounds) {

					new Handler().postDelayed(new Runnable() {
						public void run() {
							playRound(round + 1);

						}
					}, 1500);

				}

				rs = round;

			}

			@Override
			public void onPassAll(int mmoves, int m, int r) {

				// Touch is stopped and the countdown cancelled before FinalOperation, so the timer
				// cannot call defeat during its 1.5 s delay.
				if (r == rounds) {
		
					//Cortar el touch
					mView.stopTouch();
					
					//CountDown Cancel
					countdown.cancel();

					// finish at 1 makes onBackPressed and onPause skip pause().
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
		

					FinalOperation();

				}

			}

			@Override
			public void onPassMulti(int a) {
				// Stored so that multibooster adds 5 to the current multiplier.
				multi = a;
				fragment.loadMulti(String.valueOf(a));

			}

		};

		mView.setOperationCompletedListener(mListen2);
		
		
		// Orientacion segun el sensor
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}
	
	/* HANDLERS */
	
	// Pause Handler
	View.OnClickListener myhandler1 = new View.OnClickListener() {
		public void onClick(View v) {

			pause();

		}
	};
	
	
	/* FUNCIONES DE REVERSA A JUEGO : PAUSA, OPCION MALL */
	
	public void continuegame() {

        
		// Shows the board and resets pauseCount to 0 so the next pause() can cancel the timer and
		// a round intro can show the board again; the timer itself is restarted by the caller.
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
        
        pauseCount = 0;

	}

	public void hide() {

		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		// Must run before pauseCount is set to 1, because pauseTimer only cancels while pauseCount
		// is below 1.
		pauseTimer();

		pauseCount = 1;

	}
	
	/* BOOSTEROOOOOOOSSSS */
	
	public void tempobooster(String a) {

		// Adds 15 seconds to the time left: with lasttime at 12000 the new timer runs 27000 ms.
		fragment.loadTime(lasttime + 15000);

		countdown = new CountDownTimer((lasttime + 15000), 1000) {

		     public void onTick(long millisUntilFinished) {

		         fragment.loadTime(millisUntilFinished);
		         lasttime = millisUntilFinished;
		     }

		     public void onFinish() {

		    	 fragment.loadTime(0);
			
		    	 defeat();
		    	 
		     }
		  }.start();

		fragment.setbooster01(a);

		fragment.mboost = false;

	}

	public void multibooster(String a) {

		mView.multiBoost();

		// The shown value is computed before multi is updated: with multi at 1 the fragment shows
		// 6, then multi becomes 6.
		fragment.multiBooster(String.valueOf(multi + 5));
		fragment.setbooster02(a);
		multi = multi + 5;

		fragment.mulboost = false;

	}
	
	/**
	 * Clears all three booster flags on the fragment and restarts the clock from lasttime.
	 */
	public void nobooster() {
		
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
		
		resumetimer();

	}

	/* FUNCIONES DE DETECCION DE PANTALLAS */
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static Point getDisplaySize(final Display display) {
	    // Uses Display.getSize and falls back to getWidth and getHeight when that method is
	    // missing.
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
	 * Hides the board, slides the round image in from the left over 700 ms, and after 2000 ms
	 * slides it out to the right over 600 ms; a round outside 1 to 3 only hides the board.
	 */
	public void playRound(final int round) {

		mView.setVisibility(View.GONE);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		size = getDisplaySize(display);
		int height = size.y;
		int width = size.x;

		final Animation in1, in2;

		// Dispositivo Vertical, imagen horizontal
		if (height > width) {

			in1 = new TranslateAnimation(-height, 0f, 0f, 0f);
			in1.setInterpolator(new LinearInterpolator());
			in1.setDuration(700);
			in1.setFillAfter(false);

			in2 = new TranslateAnimation(0f, height, 0f, 0f);
			in2.setInterpolator(new LinearInterpolator());
			in2.setDuration(600);
			// fillAfter keeps the image at its end position off screen once the exit slide ends,
			// while the entry slide needs no hold.
			in2.setFillAfter(true);
			/* Dispositivo horizontal */
		} else {

			in1 = new TranslateAnimation(-width, 0f, 0f, 0f);
			in1.setInterpolator(new LinearInterpolator());
			in1.setDuration(700);
			in1.setFillAfter(false);

			in2 = new TranslateAnimation(0f, width, 0f, 0f);
			in2.setInterpolator(new LinearInterpolator());
			in2.setDuration(600);
			in2.setFillAfter(true);
		}

		if (round == 1) {

			roundView.setImageResource(R.drawable.ronda01);
			roundView.startAnimation(in1);

			new Handler().postDelayed(new Runnable() {
				public void run() {

					roundView.startAnimation(in2);

					// If the game was paused during the intro, the board stays hidden until
					// continuegame shows it.
					if (pauseCount < 1) {

						mView.setVisibility(View.VISIBLE);
					}

				}
			}, 2000);

		}

		if (round == 2) {

			roundView.setImageResource(R.drawable.ronda02);
			roundView.startAnimation(in1);

			new Handler().postDelayed(new Runnable() {
				public void run() {

					roundView.startAnimation(in2);

					if (pauseCount < 1) {

						mView.setVisibility(View.VISIBLE);
					}
				}
			}, 2000);

		}
		if (round == 3) {

			roundView.setImageResource(R.drawable.ronda03);
			roundView.startAnimation(in1);

			new Handler().postDelayed(new Runnable() {
				public void run() {

					roundView.startAnimation(in2);

					if (pauseCount < 1) {

						mView.setVisibility(View.VISIBLE);
					}
				}
			}, 2000);

		}

	}
	
	/* FUNCIONES DE PAUSA */
	
	public void repause() {
		
		// Tells the fragment to leave the paused state and hides the banner.
		fragment.repause(0);
	
		adView.setVisibility(View.INVISIBLE);
		
		
		}
	
	public void pause() {

		// Only an unpaused game cancels the timer and opens the pause overlay; in every case
		// pauseCount ends at 1 and the fragment is told it is paused.
		if (pauseCount < 1) {
			countdown.cancel();
			mView.setVisibility(View.GONE);

			TempoPause mp = new TempoPause();
			mp.setArguments(getIntent().getExtras());
			mp.setLevel(25);
			mp.sayad(random, mInterstitialAd);
			mp.adisload(chadload());
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.victory_container, mp);
			// The pause, defeat and victory overlays all use the back stack name fragA and the
			// same container.
			fragmentTransaction.addToBackStack("fragA");
			fragmentTransaction.commit();

			adView.setVisibility(View.VISIBLE);

		}

		pauseCount = 1;

		fragment.repause(1);

	}
	
	/* TEMPORIZADOR */
	
	/* Cuando se llama otro activity se debe parar el Timer */
	public void pauseTimer() {

		// Skipped while paused, since pause() has already cancelled the timer.
		if (pauseCount < 1) {
			countdown.cancel();
		}
		
	}
	
	//Cuando se vuelve al juego, es importante reanudar el juego
	public void resumetimer() {
		
		
		// Reloj CountDown
		countdown = new CountDownTimer(lasttime, 1000) {

		     public void onTick(long millisUntilFinished) {
		         fragment.loadTime(millisUntilFinished);
		          lasttime = millisUntilFinished;  
		     }
		  
		     public void onFinish() {
				
		    	
		    	 fragment.loadTime(0);
		    	 
		    	 defeat();
		     }
		  }.start();
		
				
	}
	
	// Se sacan todas las cosas
	private void defeat() {

		//Cortar el touch
		mView.stopTouch();
		// Same shutdown as a win: finish set, pause and booster buttons disabled, then the defeat
		// overlay is added.
		finish = 1;
		pauseButton.setEnabled(false);
		fragment.boosterButton01.setEnabled(false);
		fragment.boosterButton02.setEnabled(false);

		mView.setVisibility(View.GONE);

		TempoDerrota mv = new TempoDerrota();
		mv.setArguments(getIntent().getExtras());
		mv.setstage(2);
		mv.sayad(random, mInterstitialAd		);
		mv.adisload(chadload());
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.victory_container, mv);
		fragmentTransaction.addToBackStack("fragA");
		fragmentTransaction.commit();
	}
	
	/* FINALIZR NIVEL */
	
	private void countstars(int one, int mstars) {
		
		SharedPreferences prefs = getSharedPreferences(
				"CountStars", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("starscount",
				getResources().getString(R.string.starscount_default))
				.toString();

		int stars = Integer.parseInt(restoredText);
		
		SharedPreferences.Editor editor = prefs.edit();
		// Adjusts the global star total by new minus old: a total of 40 with old 1 and new 3
		// becomes 42.
		editor.putString("starscount", "" + (stars - one + mstars));
		editor.commit();
	}
	
	private void FinalOperation() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(getApplicationContext(),
						LvlSelection.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				mView.setVisibility(View.GONE);

				SharedPreferences prefs0 = getSharedPreferences(
						"Stars", Context.MODE_PRIVATE);
				// Previous best star count for this level, compared below so the saved value and
				// the total only go up.
				String restoredText0 = prefs0.getString("stars26",
						getResources().getString(R.string.stars_default))
						.toString();

				LevelVictory lv = new LevelVictory();
				lv.setstage(2);
				lv.sayad(random, mInterstitialAd);
				lv.adisload(chadload());

				SharedPreferences.Editor editor = prefs0.edit();

				

				// 75000 or more gives 3 stars, more than 65000 gives 2, and 65000 or less gives 1.
				// The 3-star branch always rewrites the saved value, and with old 3 countstars
				// leaves the total unchanged.
				if (points >= 75000) {

					
					editor.putString("stars26", "3");
					lv.getstars(3);
					countstars(Integer.parseInt(restoredText0), 3);
					
				} else if ((points < 75000 && points > 65000)) {

					
					lv.getstars(2);

					// Saved only when the old value is below 3: old 1 adds 1 to the total and
					// saves 2, while old 3 changes nothing.
					if (Integer.parseInt(restoredText0.toString()) < 3) {
						countstars(Integer.parseInt(restoredText0), 2);
						editor.putString("stars26", "2");
					}

				} else if (points <= 65000) {

					lv.getstars(1);

					// Saved only when the old value is below 2, so a first clear with old 0 adds
					// 1; exactly 65000 points gives 1 star and exactly 75000 gives 3.
					if (Integer.parseInt(restoredText0.toString()) < 2) {
						countstars(Integer.parseInt(restoredText0), 1);
						editor.putString("stars26", "1");
					}

				}
				// Committed in every case, even when no branch wrote a value.
				editor.commit();

				SharedPreferences prefs = getSharedPreferences(
						"Progress", Context.MODE_PRIVATE);
				String restoredText = prefs.getString("lastlevel",
						getResources().getString(R.string.lastlevel_default))
						.toString();

				SharedPreferences.Editor editor2 = prefs.edit();
				// Progress is only raised, so replaying an earlier level never lowers the unlocked
				// level.
				if (Integer.parseInt(restoredText.toString()) < 27) {
					editor2.putString("lastlevel", "27");
				}

				editor2.commit();

				SharedPreferences prefs2 = getSharedPreferences("Score",
						Context.MODE_PRIVATE);
				String restoredText2 = prefs2.getString("level26",
						getResources().getString(R.string.score_default))
						.toString();

				SharedPreferences.Editor editor3 = prefs2.edit();
				// The stored best score is replaced only by a higher one.
				if (Integer.parseInt(restoredText2.toString()) < points) {
					editor3.putString("level26", "" + points);
				}

				editor3.commit();

				lv.getscore(points);

				lv.setArguments(getIntent().getExtras());

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction2 = fragmentManager
						.beginTransaction();
				fragmentTransaction2.add(R.id.victory_container, lv);
				fragmentTransaction2.addToBackStack("fragA");
				// commitAllowingStateLoss does not throw if the activity state was already saved
				// by the time this delayed runnable runs.
				fragmentTransaction2.commitAllowingStateLoss();

				// The banner is shown with the victory overlay only in portrait.
				if (Level026.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

					adView.setVisibility(View.VISIBLE);

				}

			}
		}, 1500);
	}
	
	
	/* ESTADOS ACTIVITY */
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			Window window = this.getWindow();
			window.setBackgroundDrawableResource(R.drawable.back);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Window window = this.getWindow();
			window.setBackgroundDrawableResource(R.drawable.back_p);

		}

	}

	/* Handler back */
	@Override
	public void onBackPressed() {

		// Back during play opens the pause overlay; after the level ends it does nothing, and
		// since super is not called, back never closes the activity here.
		if (finish < 1) {

			pause();
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the foreground mid-level pauses the game, so the timer does not run in the
		// background.
		if (finish < 1) {

			pause();
		}

		mView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The GL view resumes, but the countdown stays stopped until play is continued through the
		// fragment.
		mView.onResume();
	}
	
	/* ANUNCIOS */

	private void requestNewInterstitial() {

		// Loads asynchronously; mInterstitialAd and Insload are set only when a callback fires.
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
		        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

		            @Override
		            public void onAdLoaded(InterstitialAd interstitialAd) {
		                // The mInterstitialAd reference will be null until
		                // an ad is loaded.
		    	
		                Log.d("Load", "Ad loaded");
		                Insload = true;

		                mInterstitialAd = interstitialAd;
		            }

		            @Override
		            public void onAdFailedToLoad(LoadAdError errorCode) {
		                // Handle the error
		            	
		            	Log.d("help error", errorCode.toString());
		                Insload = false;
		                mInterstitialAd = null;
		            }
		        });
	}

	/**
	 * Reports whether an interstitial has loaded.
	 */
	private boolean chadload() {

		if (Insload) {
			return true;
		} else {
			return false;
		}

	}
	

}
