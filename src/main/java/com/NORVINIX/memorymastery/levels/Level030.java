/*
 * Runs one timed level on a 6x6 memory grid with a 110-second countdown. A GL view reports the
 * score, the multiplier and completion through a SendInfo callback, and the GUI fragment reports
 * booster choices through a LevelAction callback. The countdown is a CountDownTimer that gets
 * rebuilt from lasttime on resume and on the time booster, so lasttime acts as the shared clock.
 * Winning or running out of time sets finish, disables the controls and stacks a victory or defeat
 * fragment. Winning also saves stars, progress and the best score. Pause, defeat and victory
 * fragments all receive the interstitial ad and its load flag.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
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

public class Level030 extends FragmentActivity
{
    private int moves = 25;
    public int pauseCount = 0;
    private AdView adView;
    private ImageView roundView;
    private TempoGUI fragment;
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    private CountDownTimer countdown;
    public Button pauseButton;
    /**
     * points and multi mirror the values pushed by the view. lasttime holds the remaining
     * milliseconds from the latest tick. finish becomes 1 once the level has ended, which stops
     * back and onPause from opening the pause overlay.
     */
    private int points,passedRounds, multi = 1, random, finish = 0; private long lasttime; private final int rounds = 1;
    private InterstitialAd mInterstitialAd;
    /**
     * Set true only by a successful interstitial load, and set back to false when a load fails;
     * chadload passes it on to the fragments.
     */
    private boolean Insload = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tempogl_layout);
        fragment = (TempoGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        mGrid = new MyGrid();
        mGrid.setGridSize(6,6,18);
        mGrid.setRounds(1);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);

        mView = (MyGLSurfaceView) this.findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
		mView.trasnferMoves(5);
		// The displayed time starts at the same 110000 ms the countdown below uses, so the display
		// and the timer begin in step.
		fragment.startTime(110000);
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = (AdView)findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences adcount = getSharedPreferences("countads", 0);
        String counta = adcount.getString("adcount",getResources().getString(R.string.adcount_default));

        // parseInt throws NumberFormatException if the stored or default counter is not an
        // integer. The interstitial is requested only when the counter exceeds 3, so a value of 4
        // loads one and a value of 3 does not.
        random  = Integer.parseInt(counta.toString());

        if(random > 3) {
            requestNewInterstitial();
        }

        roundView = (ImageView)findViewById(R.id.roundimage);
		pauseButton = (Button)findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
		
		// Each one-second tick updates the display and records the remaining time in lasttime,
		// which later timers start from; expiry shows 0 and ends the level as a defeat.
		countdown = new CountDownTimer( 110000, 1000 ) 
		{		
			@Override
			public void onTick(long millis)	{ fragment.loadTime(millis); lasttime = millis;	}		
			@Override
			public void onFinish() { fragment.loadTime(0); defeat(); }
		}.start();
		
		// Booster codes: 0 hides the board and stops the timer, 1 clears the booster flags and
		// resumes, and 2 applies the booster. The multiplier branch restarts the timer with
		// resumetimer, while tempobooster starts its own longer timer. onMall reacts only to 1,
		// and onMovesBooster ignores every call.
		LevelAction listener = new LevelAction() {			
			@Override
			public void onMultiBooster(int booster, String text) {			
				if (booster == 0) hide(); 
				else if (booster == 1)  { nobooster(); continuegame();}
				else if (booster == 2) { multibooster(text); continuegame(); resumetimer(); }
			}			
			@Override
			public void onTempoBooster(int booster, String text) {			
				if (booster == 0) hide(); 
				else if (booster == 1)  { nobooster(); continuegame();}
				else if (booster == 2) {tempobooster(text); continuegame();}
			}			
			@Override
			public void onMall(int booster) { if (booster == 1)  { nobooster(); continuegame();} }
			
			@Override
			public void onMovesBooster(int booster, String text) {			
				
			}
		};
		fragment.setOperationCompletedListener(listener);
		SendInfo info = new SendInfo() {			
			@Override
			public void onPassScore(int score) {			
				points = score;
				fragment.loadPoints(String.valueOf(score));				
			}			
			@Override
			public void onPassRounds(int round) { passedRounds = round; }			
			@Override
			public void onPassAll(int movespassed, int rightmoves, int pass) 
			{
				// Only pass == 1 ends the level; touch and the countdown stop before
				// FinalOperation so no further moves or a timeout defeat can follow the win.
				if (pass == 1)
				{
					mView.stopTouch();
					countdown.cancel();
					finish = 1;
					pauseButton.setEnabled(false);

                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
					FinalOperation();
		        }				
			}
			@Override
			public void onPassMulti(int multim) 
			{
				multi = multim;
				fragment.loadMulti(String.valueOf(multim));				
			}
			@Override
			public void onPassMoves(int move) {}
		};
		mView.setOperationCompletedListener(info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Resetting pauseCount to 0 lets the next pause() open the overlay and cancel the timer again.
     */
    public void continuegame() { mView.setVisibility(View.VISIBLE); pauseButton.setVisibility(View.VISIBLE); pauseCount = 0;}
    /**
     * pauseTimer runs before pauseCount becomes 1, because it cancels the countdown only while
     * pauseCount is below 1.
     */
    public void hide() { mView.setVisibility(View.GONE); pauseButton.setVisibility(View.GONE); pauseTimer(); pauseCount = 1;}
    public void tempobooster(String text)
    {
		// Adds 15 seconds to the remaining time, so 40000 ms left becomes a 55000 ms timer.
		fragment.loadTime(lasttime + 15000);
		countdown = new CountDownTimer( lasttime + 15000, 1000 ) 
		{		
			@Override
			public void onTick(long millis)	{ fragment.loadTime(millis); lasttime = millis;	}		
			@Override
			public void onFinish() { fragment.loadTime(0); defeat(); }
		}.start();
		fragment.setbooster01(text);
		fragment.mboost = false;
    }
    public void multibooster(String text)
    {
    	// The display gets multi + 5 before the field is updated, so a multiplier of 3 shows and
    	// becomes 8.
    	mView.multiBoost();
    	fragment.multiBooster(""+ (multi + 5));
    	fragment.setbooster02(text);
    	multi = multi + 5;
    	fragment.mulboost = false;
    }

    public void nobooster()
    { fragment.mboost = false; fragment.mulboost = false; fragment.mallboost = false; resumetimer();}
    public void repause() { fragment.repause(0); adView.setVisibility(View.INVISIBLE); }
    public void pause()
    {
        FragmentTransaction ft;
        // Only a pause while pauseCount is below 1 cancels the timer and adds the pause overlay.
        // Repeated calls just keep pauseCount at 1 and call repause(1).
        if (pauseCount < 1)
        { countdown.cancel();mView.setVisibility(View.GONE);TempoPause pause = new TempoPause();
            pause.setArguments(getIntent().getExtras());pause.setLevel(29);pause.sayad(random,mInterstitialAd);pause.adisload(chadload());
            ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.victory_container, pause);ft.addToBackStack("fragA");
            ft.commit();
            adView.setVisibility(View.VISIBLE);
        } pauseCount = 1; fragment.repause(1);
    }
    public void pauseTimer() { if (pauseCount < 1)countdown.cancel(); }
    /**
     * Rebuilds the timer from the last recorded tick, so a level paused with 42000 ms left counts
     * down from 42000 again.
     */
    public void resumetimer()
    {
		countdown = new CountDownTimer( lasttime, 1000 ) 
        {		
			@Override
			public void onTick(long millis)	{ fragment.loadTime(millis); lasttime = millis; }		
			@Override
			public void onFinish() {  fragment.loadTime(0);  defeat();}
		}.start();
    }
    View.OnClickListener myhandler1 = new View.OnClickListener() 
    {
    	@Override
    	public void onClick(View view) { pause(); } 
    }; 
	/**
	 * Disables the same controls as the win path, then adds the defeat fragment with the ad and
	 * its load state into the shared container.
	 */
	private void defeat()
	{
		mView.stopTouch();
		finish = 1;
		pauseButton.setEnabled(false);
        fragment.boosterButton01.setEnabled(false);
        fragment.boosterButton02.setEnabled(false);
        FragmentTransaction ft;
		mView.setVisibility(View.GONE);
		TempoDerrota derrota = new TempoDerrota();
		derrota.setArguments(getIntent().getExtras());
		derrota.setstage(2);derrota.sayad(random,mInterstitialAd);
		derrota.adisload(chadload());
		ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.victory_container,derrota);
		ft.addToBackStack("fragA");
		ft.commit();
	}
    /**
     * Replaces this level's old star count inside the global total. For example, a total of 50
     * with old = 1 and n = 3 stores 52. A non-numeric stored value makes parseInt throw.
     */
    private void countstars(int old,int n)
    {
		SharedPreferences stars1 = getSharedPreferences("CountStars",0);
		String stars = stars1.getString("starscount",getResources().getString(R.string.starscount_default));
		SharedPreferences.Editor stars2 = stars1.edit();
		stars2.putString("starscount",""+ (Integer.parseInt(stars.toString()) - old + n ));
		stars2.commit();
    }
    private void FinalOperation()
    {
    	// The victory screen is built 1500 ms after the win, on a Handler bound to the main
    	// looper.
    	Handler handler = new Handler();
        handler.postDelayed(new Runnable() { 
        public void run() 
         {      
        	 new Intent(getApplicationContext(),LvlSelection.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	 FragmentTransaction ft;
        	 mView.setVisibility(View.GONE);     
        	 	SharedPreferences stars1 = getSharedPreferences("Stars",0);
        	 	// Reads the level's previous star count; each branch below compares the new rating
        	 	// against it.
        	 	String stars = stars1.getString("stars30",getResources().getString(R.string.stars_default));
                 LevelVictory level = new LevelVictory();level.setstage(2);level.sayad(random,mInterstitialAd);
                level.adisload(chadload());
                 SharedPreferences.Editor stars2 = stars1.edit();
        	 		// 80000 or more gives 3 stars, 60000 or more gives 2, and below 60000 gives 1.
        	 		// The stored count and the global total are only raised, never lowered, by a
        	 		// weaker replay.
        	 		if (points >= 80000) 
        	 			{stars2.putString("stars30", "3");level.getstars(3);countstars(Integer.parseInt(stars.toString()),3);}
        	 		else if (points < 80000 && points >= 60000)
        			{ level.getstars(2); if (Integer.parseInt(stars.toString()) < 3) {countstars(Integer.parseInt(stars.toString()),2);stars2.putString("stars30", "2");}}
        	 		else if (points < 60000) 
        			{level.getstars(1);if (Integer.parseInt(stars.toString()) < 2){countstars(Integer.parseInt(stars.toString()),1);stars2.putString("stars30", "1");}}    
        	 		stars2.commit();
        	 SharedPreferences progress = getSharedPreferences("Progress",0);
        	 String progres = progress.getString("lastlevel",getResources().getString(R.string.lastlevel_default));
             SharedPreferences.Editor progres2 = progress.edit();
             // Unlocks level 31 only when the saved progress is lower, so a replay never lowers
             // it.
             if (Integer.parseInt(progres.toString()) < 31) progres2.putString("lastlevel", "31");
             progres2.commit();
             SharedPreferences sc = getSharedPreferences("Score",0);
             String score1 = sc.getString("level30",getResources().getString(R.string.score_default));
         	 SharedPreferences.Editor scores = sc.edit();
             // The stored best score is replaced only by strictly higher points.
             if (Integer.parseInt(score1.toString()) < points) scores.putString("level30", ""+points);
             scores.commit();
        	 level.getscore(points);
        	 level.setArguments(getIntent().getExtras());
             ft = getSupportFragmentManager().beginTransaction();
        	 ft.add(R.id.victory_container,level);ft.addToBackStack("fragA");
        	 // commitAllowingStateLoss avoids the exception a plain commit throws if the
        	 // activity's state was saved during the 1500 ms delay.
        	 ft.commitAllowingStateLoss();    
        	 // The banner is shown again only in portrait after a win.
        	 if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) adView.setVisibility(View.VISIBLE);
        	 
         } 
        }, 1500); 
    }

    @Override
  public void onConfigurationChanged(Configuration config) 
  {
    super.onConfigurationChanged(config);
    // Applies the same background choice as onCreate for the new orientation.
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        getWindow().setBackgroundDrawableResource(R.drawable.back);
    else if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
        getWindow().setBackgroundDrawableResource(R.drawable.back_p);
    }

    @Override
    public void onBackPressed() { if (finish < 1) pause(); }
    
    @Override
    protected void onPause() 
    {
        super.onPause(); 
        // Leaving the screen mid-level pauses the game, so the countdown stops while the activity
        // is not visible.
        if (finish < 1) 
        pause();
        mView.onPause();
    }
    @Override
    protected void onResume() 
    {
        super.onResume();
        mView.onResume();
    }

    private void requestNewInterstitial() {
        // Loads the interstitial asynchronously. Fragments created before the callback runs get a
        // null ad and false from chadload.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                Log.d("Load","Ad loaded");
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
    private boolean chadload()
    {
        // Reports the flag set by the interstitial load callbacks.
        if(Insload) return true;
        return false;
    }
}
