/*
 * Runs a two-round memory-grid level. It builds a MyGrid with both round layouts and hands it to
 * the GL surface view, which reports score, moves, round and multiplier back through a SendInfo
 * callback; the activity copies these into its fields and the GUI fragment. The GUI fragment
 * reports booster and mall choices through a LevelAction callback, which hides or resumes the
 * board. When the game ends, FinalOperation waits, then shows a defeat or victory fragment and
 * saves stars, progress and best score in SharedPreferences. An interstitial ad is requested only
 * when the stored ad counter exceeds 3, and it is handed to the pause and result fragments.
 */
package com.NORVINIX.memorymastery.levels;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

public class Level024 extends FragmentActivity {

	private BasicGUI fragment;
	private MyGrid mGrid;
	public MyGLSurfaceView mView;

	private AdView adView;

	public Button pauseButton;

	private ImageView roundView;

	/**
	 * Must agree with mGrid.setRounds(2); onPassRounds and onPassAll compare reported rounds
	 * against this value.
	 */
	private final int rounds = 2;
	private int moves = 80;
	/**
	 * rs holds the last round number reported by the view and starts at 0, so the first report of
	 * round 1 counts as progress.
	 */
	private int points,multi=1,rs;
	
	/**
	 * 0 means the board is in play, 1 means paused or hidden; playRound's delayed task checks it
	 * so the board does not reappear over an overlay.
	 */
	public int pauseCount = 0;
	/**
	 * Set to 1 once the game ends, after which onBackPressed no longer opens the pause menu.
	 */
	private int finish = 0;
	/**
	 * Becomes true only after the interstitial load callback succeeds; chadload reports it to the
	 * fragments.
	 */
	private boolean Insload=false;
	
	private InterstitialAd mInterstitialAd;
	/**
	 * Holds the parsed "adcount" preference, passed to the pause and result fragments together
	 * with the interstitial.
	 */
	private int random;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gl_layout);

		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

		mGrid = new MyGrid();

		// Both round layouts are set on the grid before placeGrid gives it to the view.
		mGrid.setGridSize(6,4,10+2); 
		mGrid.setRounds(2);
		mGrid.setRoundTwo(8, 3, 10+2);

		// The background follows the current orientation; onConfigurationChanged repeats this on
		// rotation, which the sensor orientation set at the end of onCreate allows.
		if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE)
    	{
        	this.getWindow().setBackgroundDrawableResource(R.drawable.back);
    	}
    	else if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT)
    	{
    		this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
    	}

		mView = (MyGLSurfaceView) findViewById(R.id.glview);

		mView.setZOrderOnTop(true);
	    mView.placeGrid(mGrid);
		// The same move budget goes to the GL view and the GUI so both counters start equal.
		mView.trasnferMoves(moves);
		fragment.startMoves(moves);
		mView.setProjection(3);
		mGrid.setProjection(3);

	    adView = (AdView) findViewById(R.id.wadView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

		// Interstitial ad is only loaded once the ad counter is above 3
		SharedPreferences adprefs = getSharedPreferences("countads", Activity.MODE_PRIVATE);
		String adcount2 = adprefs.getString("adcount", getResources().getString(R.string.adcount_default));

		// Integer.parseInt throws NumberFormatException if the stored counter is not a whole
		// number.
		random = Integer.parseInt(adcount2.toString());

		if(random>3)
		{
		    requestNewInterstitial();
		}

		roundView = (ImageView) findViewById(R.id.roundimage);

		// Round one's banner plays immediately; later rounds are started from onPassRounds.
		playRound(1);


		pauseButton = (Button)findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);


		LevelAction actions = new LevelAction()
		{
			@Override
			public void onMovesBooster(int i, String s3) {
				// Code 0 hides the board while the GUI shows its offer, 1 declines and resumes, 2
				// applies the booster for item s3 and resumes; any other code does nothing.
				if(i==0)
				{
					hide();
				}
				else if(i==1)
				{
					nobooster();
					continuegame();
				}
				else if(i==2)
				{
					movesbooster(s3);
					continuegame();
				}
			}

			@Override
			public void onMall(int i) {
				// Only code 1 has an effect here: clear all booster flags and resume.
				if(i==1)
				{
					nobooster();
					continuegame();
				}

			}

			@Override
			public void onMultiBooster(int i,String s3) {
				if(i==0)
				{
					hide();
				}
				else if(i==1)
				{
					nobooster();
					continuegame();
				}
				else if(i==2)
				{
					multibooster(s3);
					continuegame();
				}
			}

			@Override
			public void onTempoBooster(int i, String s3) {

			}

		};


		fragment.setOperationCompletedListener(actions);

		SendInfo callback = new SendInfo()
		{
			@Override
			public void onPassScore(int s1) {
				points = s1;

				fragment.loadPoints(String.valueOf(s1));

			}

			@Override
			public void onPassMoves(int s2) {
				moves = s2;

				fragment.loadMoves( String.valueOf(s2));

			}

			@Override
			public void onPassRounds(int rnd) {
				// The next round is scheduled only when the reported round rises past rs and is
				// still below rounds. For example, rnd=1 with rs=0 plays round 2 after 1.5 s,
				// while rnd=2 schedules nothing and the end is left to onPassAll. Updating rs
				// afterwards stops a repeated report of the same round from scheduling twice.
				if(rnd>rs)
				{
					if(rnd<rounds)
					{
						new Handler().postDelayed(new Runnable()
						{
							public void run()
							{
								playRound(rnd + 1);

							}
						},1500);
					}

				}

				rs=rnd;

			}


			@Override
			public void onPassAll(int r, int s1, int s2) {
				// Game ends when moves run out before the last round, or the last round is done
				if(moves==0 && s2<rounds || s2==rounds || s2==rounds && moves==0)
				{
					// Touch and the pause and booster buttons are disabled first, so nothing can
					// change state before the delayed result screen appears.
					mView.stopTouch();
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}


			}

			@Override
			public void onPassMulti(int s) {
				multi = s;

				fragment.loadMulti(String.valueOf(s));

			}



		};
		mView.setOperationCompletedListener(callback);

		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
    	{
        	this.getWindow().setBackgroundDrawableResource(R.drawable.back);
    	}
    	else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
    	{
    		this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
    	}

	}
	/**
	 * Undoes hide(): shows the board and pause button again and marks the game as running.
	 */
	public void continuegame()
	{
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount=0;

	}
	/**
	 * Marks the game paused so playRound's delayed task keeps the board hidden.
	 */
	public void hide()
	{
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount=1;
	}
	public void movesbooster(String item)
	{
		mView.movesBoost();
		// The GUI is shown moves+10 before the field is raised; for example, 35 moves shows "45"
		// and the field becomes 45. The GL view applies its own increase in movesBoost.
		fragment.movesBooster(""+(moves+10));
		fragment.setbooster01(item);
		moves += 10;
		fragment.mboost=false;


	}
	public void multibooster(String item)
	{
		mView.multiBoost();
		// Same pattern as movesbooster, with the multiplier raised by 5; for example, 1 becomes 6
		// in both the GUI and the field.
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(item);
		multi += 5;
		fragment.mulboost =false;

	}
	public void nobooster()
	{
		fragment.mboost=false;
		fragment.mulboost = false;
		fragment.mallboost = false;

	}
	@SuppressWarnings("deprecation")
	private static android.graphics.Point getDisplaySize(android.view.Display d) {
	    android.graphics.Point p = new android.graphics.Point();
	    try {
	        d.getSize(p);

	    } catch (NoSuchMethodError e) {
	        p.x = d.getWidth();
	        p.y = d.getHeight();
	    }
	    return p;
	}
	public void playRound(final int r)
	{

		mView.setVisibility(View.GONE);
		TranslateAnimation anim;
		TranslateAnimation anim1;

		Display display = getWindowManager().getDefaultDisplay();
		float topToBottom;
		float bottomToTop;
		android.graphics.Point size = new android.graphics.Point();
		size = getDisplaySize(display);
		int y = size.y;
		int x = size.x;

		// The banner slides horizontally over the larger screen dimension. For example, on a
		// 1080x1920 portrait screen it enters from -1920 px to 0 in 700 ms and later exits from 0
		// to 1920 in 600 ms, with fillAfter keeping it off screen afterwards.
		if(x<y)
		{
			topToBottom = -y;
			bottomToTop = y;
			anim = new TranslateAnimation(topToBottom, 0.0f, 0.0f, 0.0f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(700);
			anim.setFillAfter(false);
			anim1 = new TranslateAnimation(0.0f, bottomToTop, 0.0f, 0.0f);
			anim1.setInterpolator(new LinearInterpolator());
			anim1.setDuration(600);
			anim1.setFillAfter(true);
		}
		else{

			topToBottom = -x;
			bottomToTop = x;
			anim = new TranslateAnimation(topToBottom, 0.0f, 0.0f, 0.0f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(700);
			anim.setFillAfter(false);
			anim1 = new TranslateAnimation(0.0f, bottomToTop, 0.0f, 0.0f);
			anim1.setInterpolator(new LinearInterpolator());
			anim1.setDuration(600);
			anim1.setFillAfter(true);
		}




		// r picks the banner image for 1, 2 or 3; any other value only leaves the board hidden.
		if(r==1)
		{
			roundView.setImageResource(R.drawable.ronda01);
			roundView.startAnimation(anim);
			final Animation pos = anim1;


			// After 2 s the banner slides out and the board is shown again, unless a pause
			// happened in the meantime.
			new Handler().postDelayed(new Runnable()
			{
			public void run()
			{
				roundView.startAnimation(pos);
				if(pauseCount<1)
					mView.setVisibility(View.VISIBLE);

			}
			},2000);

		}
		if(r==2)
		{
			roundView.setImageResource(R.drawable.ronda02);
			roundView.startAnimation(anim);
			final Animation pos = anim1;
			new Handler().postDelayed(new Runnable()
			{
			public void run()
			{
				roundView.startAnimation(pos);
				if(pauseCount<1)
					mView.setVisibility(View.VISIBLE);

			}
			},2000);

		}
		if(r==3)
		{
			roundView.setImageResource(R.drawable.ronda03);

			roundView.startAnimation(anim);

			final Animation pos = anim1;


			new Handler().postDelayed(new Runnable()
			{
			public void run()
			{
				roundView.startAnimation(pos);
				if(pauseCount<1)
					mView.setVisibility(View.VISIBLE);

			}
			},2000);


		}

	}
	public void repause()
	{
		// Counterpart to pause(): tells the GUI fragment 0 and hides the banner ad.
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}
	View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        	pause();
        }
    };
    public void pause()
	{

    	// The overlay is added only when not already paused, but pauseCount and
    	// fragment.repause(1) are set on every call.
    	if(pauseCount<1)
    	{

    		mView.setVisibility(View.GONE);
    		Pause pausefragment = new Pause();
    		pausefragment.setArguments(getIntent().getExtras());
    		pausefragment.setLevel(23);
    		pausefragment.sayad(random,mInterstitialAd);
    		pausefragment.adisload(chadload());
    		FragmentTransaction fragmentTransactionB = getSupportFragmentManager().beginTransaction();
    	    fragmentTransactionB.add(R.id.victory_container, pausefragment);
    	    fragmentTransactionB.addToBackStack("fragA");
    	    fragmentTransactionB.commit();
    	    adView.setVisibility(View.VISIBLE);
    	}
    	pauseCount=1;
		fragment.repause(1);

	}
    /**
     * Swaps this level's old star count for the new one in the global total; for example, a total
     * of 40 with old 1 and new 3 becomes 42.
     */
    private void countstars(int xstars, int ystars)
    {

 		SharedPreferences shpcs = getSharedPreferences("CountStars", Activity.MODE_PRIVATE);
    	String strcs = shpcs.getString("starscount", getResources().getString(R.string.starscount_default));
    	SharedPreferences.Editor editcs = shpcs.edit();
    	editcs.putString("starscount",""+(Integer.parseInt(strcs.toString())-xstars+ystars));
    	editcs.commit();

    }
    private void FinalOperation()
    {
    	new Handler().postDelayed(new Runnable() {

            public void run()
            {
            	// Below 120000 is defeat; 170000 and up gives 3 stars, 145000 to 169999 gives 2,
            	// and 120000 to 144999 gives 1.
            	if(points<120000)
            	{
            		mView.setVisibility(View.GONE);
            		LevelPDerrota p = new LevelPDerrota();
    	        	p.setArguments(getIntent().getExtras());
    	        	p.setstage(2);
    	        	p.sayad(random,mInterstitialAd);
    	        	p.adisload(chadload());
    	        	FragmentTransaction fragmentTransctionPDerrota = getSupportFragmentManager().beginTransaction();
                    fragmentTransctionPDerrota.add(R.id.victory_container, p);
                    fragmentTransctionPDerrota.addToBackStack("fragA");
                    // commitAllowingStateLoss is used because this runs from a delayed handler
                    // that can fire after the activity state is saved.
                    fragmentTransctionPDerrota.commitAllowingStateLoss();
            	}
            	else
            	{
            		Intent mainIntent = new Intent(getApplicationContext(), LvlSelection.class)
            	    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            	    mView.setVisibility(View.GONE);
            	    LevelVictory victory = new LevelVictory();

            	    SharedPreferences shps = getSharedPreferences("Stars", Activity.MODE_PRIVATE);
            	    SharedPreferences.Editor edits;
            	    String stars = shps.getString("stars24", getResources().getString(R.string.stars_default));

            	    victory.setstage(2);
            	    victory.sayad(random,mInterstitialAd);
            	    victory.adisload(chadload());

            	    edits = shps.edit();

            	    // The 3-star branch always writes; the 2-star and 1-star branches write only
            	    // when the stored stars are lower, so a saved rating is never lowered.
            	    if(points>=170000)
            		{
            	    		edits.putString("stars24","3");
            	    		victory.getstars(3);
            	    		countstars(Integer.parseInt(stars.toString()), 3);

            		}
            	    else if(points<170000 && points>=145000)
            	    {
            	    	victory.getstars(2);
            	    	if(Integer.parseInt(stars.toString())<3)
            	    	{
            	    		countstars(Integer.parseInt(stars.toString()), 2);
            	    		edits.putString("stars24","2");
            	    	}

            	    }
            	    else if(points<145000)
            	    {
            	    	victory.getstars(1);
            	    	if(Integer.parseInt(stars.toString())<2)
            	    	{
            	    		countstars(Integer.parseInt(stars.toString()), 1);
            	    		edits.putString("stars24","1");
            	    	}

            	    }
            	    edits.commit();

            	    SharedPreferences prog = getSharedPreferences("Progress",Activity.MODE_PRIVATE);
            	    String strl = prog.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
            	    SharedPreferences.Editor   editp = prog.edit();
            	    // Unlocks the next level by raising lastlevel to 25 only if it is below that.
            	    if(Integer.parseInt(strl.toString())<25)
            		{
            	    		editp.putString("lastlevel","25");
            		}

            	    editp.commit();

            	    SharedPreferences shpsc = getSharedPreferences("Score", Activity.MODE_PRIVATE);
            	    String scorex = shpsc.getString("level24", getResources().getString(R.string.score_default));
            	    SharedPreferences.Editor editsc = shpsc.edit();
            	    // Keeps only the best score; a lower run leaves the stored value unchanged.
            	    if(Integer.parseInt(scorex.toString())<points)
            	    	editsc.putString("level24",""+points);
            	    editsc.commit();

            	    victory.getscore(points);
            	    victory.setArguments(getIntent().getExtras());
            	    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            	    fragmentTransaction.add(R.id.victory_container, victory);
            	    fragmentTransaction.addToBackStack("fragA");
            	    fragmentTransaction.commitAllowingStateLoss();
            	    // 1 equals Configuration.ORIENTATION_PORTRAIT, so the banner ad is shown over
            	    // the victory screen only in portrait.
            	    if(getResources().getConfiguration().orientation == 1)
            	    {
            	    	adView.setVisibility(View.VISIBLE);


            	    }


            	}

            }
        }, 1500);


    }
    public void onBackPressed()
    {
    	// After the game has finished, Back is ignored instead of opening the pause menu.
    	if(finish<1)
    		pause();

    }
    protected void onPause()
    {
        super.onPause();
        // The GL surface view needs the activity's pause and resume forwarded to it to manage its
        // rendering thread.
        mView.onPause();
    }
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
    }

    private void requestNewInterstitial()
    {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. The callbacks set Insload and mInterstitialAd, but fragments
        // read them only when they are created, so a load that finishes later is not seen by a
        // fragment that already exists.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.d("Load","Ad loaded");
                Insload = true;
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("help error",loadAdError.toString());
                Insload = false;
                mInterstitialAd=null;
            }
        });


    }
    /**
     * Returns Insload, the result of the most recent interstitial load callback, or false before
     * any callback has run.
     */
    private boolean chadload()
    {
    	if(Insload)
    	{
    		return true;
    	}
    	else
    	{

    		return false;
    	}

    }
}
