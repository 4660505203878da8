/*
 * Runs one two-round level of the memory game: it configures a grid for each round, hands it to
 * the GL surface view, and keeps the moves, score and multiplier shown in the GUI fragment in step
 * with what the view reports through its SendInfo listener. Booster choices come back from the GUI
 * fragment through a LevelAction listener, which hides or resumes play and adds moves or
 * multiplier. The shared pauseCount flag (0 playing, 1 paused or hidden) decides whether a round
 * banner may reveal the board again. When the view reports the end, FinalOperation picks defeat or
 * victory from the score, saves stars, progress and best score to shared preferences, and shows
 * the matching result fragment.
 */
package com.NORVINIX.memorymastery.levels;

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

public class Level016 extends FragmentActivity {

	/**
	 * Game surface; it receives the grid and moves count in onCreate and reports play events back
	 * through the SendInfo listener.
	 */
	public MyGLSurfaceView mView;

	private ImageView roundView;
	/**
	 * Latest score reported by the view; FinalOperation reads it to choose the result and the star
	 * count.
	 */
	private int points;
	public Button pauseButton ;

	/**
	 * Number of rounds in this level; it bounds both the end test in onPassAll and the banner test
	 * in onPassRounds.
	 */
	private final int rounds = 2;

	/**
	 * Starting moves, passed to both the view and the GUI in onCreate; each booster adds 10 and
	 * the view's onPassMoves overwrites it.
	 */
	private int moves = 40;
	private int multi = 1;
	/**
	 * 0 while playing, 1 while paused or hidden; the delayed round-banner task only shows the
	 * board again when it is 0.
	 */
	public int pauseCount = 0;
	private BasicGUI fragment;
	/**
	 * Set to 1 once the level is over, so the back button no longer opens the pause screen.
	 */
	private int finish = 0;
	private InterstitialAd mInterstitialAd;
	private AdView adView;
	/**
	 * Ad counter read from preferences; an interstitial is requested only when it is above 3, and
	 * it is passed on to the pause and result fragments.
	 */
	private int random;
	/**
	 * True only after an interstitial has loaded; chadload reports it to the fragments.
	 */
	private boolean Insload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gl_layout);

		// Finds the GUI fragment
		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(
				R.id.GUI_fragment);

		mGrid = new MyGrid();

		// Grid Data
		mGrid.setGridSize(4, 4, 8);
		// The grid needs the round count and the second round's settings before placeGrid hands it
		// to the view below.
		mGrid.setRounds(rounds);
		mGrid.setRoundTwo(6, 3, 9);

		// Draw background image for the current orientation
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
		
		mView = (MyGLSurfaceView) findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		mView.trasnferMoves(moves);
		fragment.startMoves(moves);
		mView.setProjection(2);
		mGrid.setProjection(2);
		
		adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        
        // Reads the ad counter stored as a string and falls back to the resource default; a stored
        // value that is not an integer makes parseInt throw and stops the activity from starting.
        random = Integer.parseInt(getSharedPreferences("countads", 0).getString("adcount", getResources().getString(R.string.adcount_default)).toString());
    	
    	if(random > 3)requestNewInterstitial();
		
		// shows round screen on start of the level
		roundView = (ImageView) findViewById(R.id.roundimage);
		// The first banner hides the board and shows it again about two seconds later, unless play
		// is paused by then.
		playRound(1);

		// Setting pause button and its functions
		pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);

		LevelAction myaction = new LevelAction() {

			@Override
			public void onMovesBooster(int button10, String method) {

				// 0 hides the board while the booster offer is open, 1 declines and resumes play,
				// 2 applies the booster named by method and resumes.
				if (button10 == 0) {
					hide();
				} else if (button10 == 1) {
					nobooster();
					continuegame();
				} else if (button10 == 2) {
					movesbooster(method);
					continuegame();
				}

			}

			// Time boosters do nothing in this level.
			@Override
			public void onTempoBooster(int button11, String method) {
				
			}

			@Override
			public void onMultiBooster(int button11, String method) {

				if (button11 == 0) {
					hide();
				} else if (button11 == 1) {
					nobooster();
					continuegame();
				} else if (button11 == 2) {
					multibooster(method);
					continuegame();
				}

			}
			
			public void onMall(int button12) {
				
	
				// Only choice 1 is handled; it clears every booster flag and resumes play.
				if(button12 == 1){
					nobooster();
					continuegame();
				}

			}

		};

		fragment.setOperationCompletedListener(myaction);

		SendInfo myListen = new SendInfo() {

			@Override
			public void onPassAll(int pointa, int pm, int passround) {

				// The level ends when moves run out before the last round or when the last round
				// is passed; touch, pause and both booster buttons are disabled first so nothing
				// changes the score while the result is pending.
				if ((moves == 0 && passround < rounds) || passround == rounds
						|| (passround == rounds && moves == 0)) {
					mView.stopTouch();
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}

			}

			@Override
			public void onPassScore(int pass) {
				points = pass;
				fragment.loadPoints(String.valueOf(pass));
			}

			@Override
			public void onPassMulti(int passmulti) {
				multi = passmulti;
				fragment.loadMulti(String.valueOf(passmulti));
			}

			@Override
			public void onPassMoves(int move) {
				moves = move;
				fragment.loadMoves(String.valueOf(move));
			}

			@Override
			public void onPassRounds(final int round) {

                // rs remembers the last round reported, so a banner plays once per new round. With
                // rounds = 2, a report of round 1 schedules the round 2 banner after 1.5 s; a
                // report of round 2 fails round < rounds and plays no banner.
                if (round > rs && round < rounds) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            playRound(round + 1);
                        }
                    }, 1500);
                }
                rs = round;

			}

		};

		mView.setOperationCompletedListener(myListen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	/**
	 * Last round number reported by the view; it starts at 0.
	 */
	private int rs;
	private MyGrid mGrid;
	/**
	 * Shows the board and pause button again and clears the pause flag; it reverses hide.
	 */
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
	 * The GUI receives the new total before the field is raised: with 25 moves left it shows "35"
	 * and moves becomes 35. The GUI's mboost flag is cleared.
	 */
	public void movesbooster(String booster){
		
		mView.movesBoost();
		fragment.movesBooster(""+(moves + 10));
		fragment.setbooster01(booster);
		moves += 10;

		fragment.mboost = false;

		
	}
	
	/**
	 * Same pattern as movesbooster, adding 5: a multiplier of 1 becomes 6.
	 */
	public void multibooster(String booster){
		
		mView.multiBoost();
		fragment.multiBooster(""+(multi + 5));
		fragment.setbooster02(booster);
		multi += 5;

		fragment.mulboost = false;
		
	}
	
	/**
	 * Clears all three booster flags in the GUI fragment so none of the offers stays active.
	 */
	public void nobooster(){
		
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
		
	}
	
	@SuppressWarnings("deprecation")
	private static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    try {
	        display.getSize(point);
	    } catch (NoSuchMethodError e) {
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}

    public void playRound(final int round) {

        mView.setVisibility(View.GONE);

        Animation inTranslate = null, outTranslate = null;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        size = getDisplaySize(display);
        // The animation distance ends up as the larger of the two display dimensions in either
        // branch: on a 1080 by 1920 display both branches slide by 1920, enough to move the banner
        // fully off screen in any orientation.
        int screenWidth = size.y;
        int screenHeight = size.x;
        if(screenWidth > screenHeight){
        // The banner slides in from the left over 700 ms and does not keep its end state, so it
        // rests at its layout position afterwards.
        inTranslate = new TranslateAnimation(-screenWidth, 0, 0, 0);
        inTranslate.setInterpolator(new LinearInterpolator());
        inTranslate.setDuration(700);
        inTranslate.setFillAfter(false);

        // The slide out to the right lasts 600 ms and keeps its end state, so the banner stays off
        // screen after it finishes.
        outTranslate = new TranslateAnimation(0, screenWidth, 0, 0);
        outTranslate.setInterpolator(new LinearInterpolator());
        outTranslate.setDuration(600);
        outTranslate.setFillAfter(true);
        }else {
            inTranslate = new TranslateAnimation(-screenHeight, 0, 0, 0);
            inTranslate.setInterpolator(new LinearInterpolator());
            inTranslate.setDuration(700);
            inTranslate.setFillAfter(false);

            outTranslate = new TranslateAnimation(0, screenHeight, 0, 0);
            outTranslate.setInterpolator(new LinearInterpolator());
            outTranslate.setDuration(600);
            outTranslate.setFillAfter(true);
        }

        // Rounds 1 to 3 each have their own banner image; any other value hides the board above
        // and never shows it again here.
        if(round == 1) {
            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(inTranslate);
            final Animation finalOutTranslate = outTranslate;
            // After 2 s the banner slides out and the board comes back only if pauseCount is still
            // 0, so a pause made during the banner keeps the board hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(finalOutTranslate);

                    if (pauseCount < 1)
                        mView.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }

        if(round == 2) {
            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(inTranslate);
            final Animation finalOutTranslate1 = outTranslate;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(finalOutTranslate1);

                    if (pauseCount < 1)
                        mView.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }

        if(round == 3) {
            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(inTranslate);
            final Animation finalOutTranslate2 = outTranslate;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(finalOutTranslate2);

                    if (pauseCount < 1)
                        mView.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }

    }
	
	/**
	 * Tells the GUI fragment the pause state is cleared and hides the banner ad again.
	 */
	public void repause(){
		
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);

	}

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };
    
    /**
     * Builds and shows the pause screen only when not already paused, passing the intent extras,
     * the value 15 to setLevel, the ad counter and the interstitial; the interstitial may be null,
     * so adisload also reports whether it loaded. The flag and the GUI pause state are set even
     * when the screen was already open.
     */
    public void pause(){

   	    if(pauseCount < 1){
   	    	    
   	    	mView.setVisibility(View.GONE);
   	    	   	    	
   	    	Pause pausefragment = new Pause();
   	    	pausefragment.setArguments(getIntent().getExtras());
   	    	pausefragment.setLevel(15);
   	    	pausefragment.sayad(random , mInterstitialAd);
   	    	
   	    	pausefragment.adisload(chadload());
   	    	    	    	
    		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    		transaction.add(R.id.victory_container, pausefragment);
    		transaction.addToBackStack("fragA");
    		transaction.commit();
    		    		
   	    	adView.setVisibility(View.VISIBLE);
  
   	    }
    	  	
   	    pauseCount = 1;
   	    fragment.repause(1);
    	
    }

    /**
     * Keeps the running star total consistent by replacing this level's old stars with the new
     * count: a stored total of 20 with old 1 and new 3 becomes 22. Both values are stored as
     * strings, so a non-numeric entry makes parseInt throw.
     */
    private void countstars(int oldstars, int newstars) {
        SharedPreferences countstars = getSharedPreferences("CountStars", 0);
        String stars = countstars.getString("starscount", getResources().getString(R.string.starscount_default));

        SharedPreferences.Editor editor = countstars.edit();
        editor.putString("starscount", "" + (Integer.parseInt(stars.toString()) - oldstars + newstars));
        editor.commit();
    }

    private void FinalOperation() {

        // The result appears 1.5 s after the level ends; it is committed with
        // commitAllowingStateLoss because the delayed task can run after the activity's state has
        // been saved.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Scores below 70000 lose; the defeat fragment gets the same stage, ad counter and
                // interstitial details as the victory fragment.
                if (points < 70000) {
                    mView.setVisibility(View.GONE);

                    LevelPDerrota derrotafragment = new LevelPDerrota();
                    derrotafragment.setArguments(getIntent().getExtras());
                    derrotafragment.setstage(1);

                    derrotafragment.sayad(random, mInterstitialAd);
                    derrotafragment.adisload(chadload());

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, derrotafragment);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();

                } else {

                    Intent returnIntent = new Intent(getApplicationContext(), LvlSelection.class);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    SharedPreferences countstars = getSharedPreferences("Stars", 0);
                    String stars = countstars.getString("stars16", getResources().getString(R.string.stars_default));

                    LevelVictory victoryfragment = new LevelVictory();
                    victoryfragment.setstage(1);
                    victoryfragment.sayad(random, mInterstitialAd);
                    victoryfragment.adisload(chadload());

                    SharedPreferences.Editor editor = countstars.edit();

                    // Above 100000 gives three stars, 85001 to 100000 gives two, and 70000 to 85000
                    // gives one.
                    if (points > 100000) {

                        // Three stars are always written; if three were already stored, countstars
                        // adds 3 - 3 = 0 to the total.
                        editor.putString("stars16", "" + 3);

                        victoryfragment.getstars(3);

                        countstars(Integer.parseInt(stars.toString()), 3);


                    } if(points <= 100000 && points > 85000){

                        victoryfragment.getstars(2);

                        // Two stars are saved only if fewer than three are stored, so a better
                        // result is never lowered: with 1 stored and 90000 points the total rises
                        // by 1 and 2 is stored.
                        if (Integer.parseInt(stars.toString()) < 3) {
                            countstars(Integer.parseInt(stars.toString()), 2);
                            editor.putString("stars16", "" + 2);
                        }

                    } if (points <= 85000){

                        victoryfragment.getstars(1);

                        // One star is saved only if none is stored yet, which leaves an earlier
                        // two or three unchanged.
                        if(Integer.parseInt(stars.toString()) < 2){
                            countstars(Integer.parseInt(stars.toString()), 1);
                            editor.putString("stars16", "" + 1);
                        }

                    }
                    editor.commit();

                    SharedPreferences countlvl2 = getSharedPreferences("Progress", 0);
                    String resume = countlvl2.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor editor2 = countlvl2.edit();

                    // Unlocks level 17 by raising the stored last level, and never lowers it if
                    // the player has gone further.
                    if (Integer.parseInt(resume.toString()) < 17) {
                        editor2.putString("lastlevel", "" + 17);
                    }
                    editor2.commit();

                    SharedPreferences countpoint = getSharedPreferences("Score", 0);
                    String score = countpoint.getString("level16", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor editor3 = countpoint.edit();

                    // The best score is only replaced by a higher one; values are stored as
                    // strings and parsed for the comparison.
                    if (Integer.parseInt(score.toString()) < points) {
                        editor3.putString("level16", "" + points);
                    }
                    editor3.commit();
                    victoryfragment.getscore(points);
                    victoryfragment.setArguments(getIntent().getExtras());

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, victoryfragment);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();
                    // The banner ad is shown with the victory screen only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);

    }

    /**
     * When a configuration change is delivered to this activity rather than recreating it, only
     * the background is switched to match the new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setBackgroundDrawableResource(R.drawable.back);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}

       }
    
    @Override
    public void onBackPressed() {

    	// Until the level ends, back opens the pause screen instead of leaving; afterwards back
    	// does nothing, because the superclass method is not called.
    	if(finish < 1)
     	pause();

    }
	    
    @Override
    protected void onPause() {
        super.onPause();
        // The surface view gets the activity's pause and resume calls in the same order as the
        // activity.
        mView.onPause();
     	}

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }
 
    private void requestNewInterstitial() {

        // On success the ad and the loaded flag are stored for the pause and result fragments; on
        // failure both are cleared so no failed ad is passed on.
        InterstitialAd.load(
                Level016.this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d("Load" , "Ad loaded");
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
     * Reports whether an interstitial has loaded; the fragments receive it together with the ad
     * object, which may still be null.
     */
    private boolean chadload(){

        if(Insload){
            return true;
        } else {
            return false;
            }
        }
    
}
