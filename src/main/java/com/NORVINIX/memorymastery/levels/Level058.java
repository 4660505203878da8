/*
 * Runs one two-round level of a grid puzzle. onCreate builds a CenterGrid with settings for both
 * rounds, passes it to the CenterSurfaceView, and connects two listeners: the BasicGUI fragment
 * reports booster and menu choices, and the view reports score, moves, multiplier and round
 * progress. Each new round plays a sliding banner before the board is shown again. When the last
 * round is done or moves run out, FinalOperation waits briefly, then adds a defeat or victory
 * fragment, and a victory also updates the star, progress and score preferences. pauseCount is the
 * shared flag that keeps the board hidden while any menu covers it.
 */
package com.NORVINIX.memorymastery.levels;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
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

public class Level058 extends FragmentActivity
{
	public CenterSurfaceView mView;
	private CenterGrid mGrid;
	private BasicGUI fragment;
	public Button pauseButton;
	private ImageView roundView;
	/**
	 * Last score reported by the view; FinalOperation reads it to pick stars and the best score.
	 */
	private int points;
	/**
	 * Last round count reported through onPassRounds; compared with each new report so a banner
	 * plays once per advance, and compared with rounds at the end.
	 */
	private int rs;
	private final int rounds = 2;
	/**
	 * Starting move budget given to both the view and the GUI; onPassMoves overwrites it and
	 * movesbooster raises it by 10.
	 */
	private int moves = 215;
	private int multi = 1;
	/**
	 * 0 while the board is playable, 1 while a pause or booster menu hides it; delayed banner
	 * callbacks check it before showing the board again.
	 */
	public int pauseCount = 0;
	/**
	 * finish becomes 1 once the level ends so back presses stop opening the pause menu; random
	 * holds the stored ad counter.
	 */
	private int random, finish = 0;
	/**
	 * Set only by the interstitial load callbacks and read through chadload.
	 */
	private boolean Insload = false;
	private AdView adView;
	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.center_layout);

	    fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
	    mGrid = new CenterGrid();
	    // Round one and round two get separate grid settings, and setRounds tells the grid how
	    // many rounds to expect.
	    mGrid.setGridSize(5, 4, 19);
	    mGrid.setRounds(rounds);
	    mGrid.setRoundTwo(5 , 5, 24);
	    
	    // The same background choice is repeated in onConfigurationChanged when the orientation
	    // changes.
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
	    else
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
	    
	    mView = (CenterSurfaceView) findViewById(R.id.glview);
	    // Puts the view's surface above the window so it draws over the background drawable.
	    mView.setZOrderOnTop(true);
	    
	    mView.placeGrid(mGrid);
	    // Both the view and the GUI start from the same move count so their displays agree.
	    mView.trasnferMoves(moves);
	    fragment.startMoves(moves);
	    mView.setProjection(2);
	    
	    mGrid.setProjection(2);
		
		adView = (AdView) this.findViewById(R.id.wadView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	       
	    // The ad counter is stored as a string and parsed, so a non-numeric stored value would
	    // throw NumberFormatException here.
	    SharedPreferences prefs = getSharedPreferences("countads", MODE_PRIVATE); 
	    String restoredText = prefs.getString("adcount", getResources().getString(R.string.adcount_default));
    	random = Integer.parseInt(restoredText.toString());
    	
    	// An interstitial is requested only when the counter is above 3: a value of 4 starts a
    	// load, a value of 3 does not.
    	if(random > 3)
    	{
    		requestNewInterstitial();
    	}
	    
	    roundView = (ImageView) findViewById(R.id.roundimage);
	    // Shows the first banner; the board stays hidden until the banner's delayed callback.
	    playRound(1);
	    
	    pauseButton = (Button) findViewById(R.id.pauseButton);
	    pauseButton.setOnClickListener(myhandler1);
	    
	    // Each booster choice uses the same code: 0 means a menu opened, so the board is hidden; 1
	    // closes the menu without a booster; 2 applies the booster and then resumes.
	    // onTempoBooster ignores every value, and onMall only handles 1.
	    LevelAction listener = new LevelAction()
		{
		    public void onTempoBooster(int booster, String stars)
		    {
		    	
		    }
		    
		    public void onMovesBooster(int booster, String stars)
		    {
		    	if(booster == 0)
		    	{
		    		hide();
		    	}
		    	
		    	if(booster == 1)
		    	{
		    		nobooster();
		    		continuegame();
		    	}
		    	
		    	if(booster == 2)
		    	{
		    		movesbooster(stars);
		    		continuegame();
		    	}
		    }
		    public void onMultiBooster(int booster, String stars)
		    {
		    	if(booster == 0)
		    	{
		    		hide();
		    	}
		    	
		    	if(booster == 1)
		    	{
		    		nobooster();
		    		continuegame();
		    	}
		    	
		    	if(booster == 2)
		    	{
		    		multibooster(stars);
		    		continuegame();
		    	}
		    }
		    
		    public void onMall(int booster)
		    {
		    	if(booster == 1)
		    	{
		    		nobooster();
		    		continuegame();
		    	}
		    }
		};
		
	    fragment.setOperationCompletedListener(listener);
	    
	    SendInfo listener2 = new SendInfo()
		{
			@Override
			public void onPassScore(int score)
			{
				points = score;
				fragment.loadPoints(String.valueOf(score));
			}
			
			@Override
			public void onPassMoves(int move)
			{
				moves = move;
				fragment.loadMoves(String.valueOf(move));
			}
			
			@Override
			public void onPassMulti(int multi)
			{
				Level058.this.multi = multi;
				fragment.loadMulti(String.valueOf(multi));
			}
			
			@Override
			public void onPassRounds(final int gridcount)
			{
				
				// A banner is scheduled only when the count rises and is still below rounds. With
				// rounds 2: a report of 1 after 0 plays round 2 after 1.5 s; a report of 2 plays
				// nothing because the level is ending; a repeated 1 does nothing.
				if(gridcount > rs && gridcount < rounds)
				{
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							playRound(gridcount + 1);
						}
					},1500);
				}
				
				// Updated on every report so FinalOperation sees the final round count.
				rs = gridcount;
			}
			
			@Override
			public void onPassAll(int points, int moves, int gridcount)
			{					
				// Tests the moves field kept current by onPassMoves, not the moves parameter.
				// Touch and the pause and booster buttons are disabled first, so no input can
				// arrive during the delay before the result screen.
				if(Level058.this.moves == 0 && gridcount < rounds || gridcount == rounds || gridcount ==rounds && Level058.this.moves == 0)
				{
					mView.stopTouch();
					
					finish = 1;
		    		pauseButton.setEnabled(false);
		    		
		    		fragment.boosterButton01.setEnabled(false);
		    		fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				 }
			}
		};
	    
	    mView.setOperationCompletedListener(listener2);
	    
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
    OnClickListener myhandler1 = new OnClickListener()
    {
		public void onClick(View v)
		{
			pause();
		}
	};
    
    /**
     * Shows the board and pause button again and clears pauseCount, so a banner callback that
     * fires later may also show the board.
     */
    public void continuegame()
    {
    	mView.setVisibility(View.VISIBLE);
    	pauseButton.setVisibility(View.VISIBLE);
    	pauseCount = 0;
    }
    
    public void hide()
    {
    	mView.setVisibility(View.GONE);
    	pauseButton.setVisibility(View.GONE);
    	pauseCount = 1;
    }
    
    /**
     * The view raises its own count through movesBoost, while the GUI and this field are both set
     * to the old value plus 10, for example 120 to 130, to stay in step.
     */
    public void movesbooster(String stars)
    {
    	mView.movesBoost();
    	fragment.movesBooster(""+(moves + 10));
    	fragment.setbooster01(stars);
    	moves = moves + 10;
    	fragment.mboost = false;
    }
    
    /**
     * Same scheme as movesbooster for the multiplier, adding 5, for example 1 to 6.
     */
    public void multibooster(String stars)
    {
    	mView.multiBoost();
    	fragment.multiBooster(""+(multi + 5));
    	fragment.setbooster02(stars);
    	multi = multi + 5;
    	fragment.mulboost = false;
    }
    
    /**
     * Clears all three GUI booster flags so no booster stays armed after the menu closes without
     * one.
     */
    public void nobooster()
    {
    	fragment.mboost = false;
    	fragment.mulboost = false;
    	fragment.mallboost = false;
    }
       
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
	private static Point getDisplaySize(final Display display)
    {
        final Point point = new Point();
        try
        {
            display.getSize(point);
        }
        catch (NoSuchMethodError e)
        {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
	    return point;
    }
	    
    /**
     * Hides the board and slides the round banner in from the left. After 2 s the banner slides
     * out to the right, and the board is shown again if no menu is open. Any roundcount other than
     * 1, 2 or 3 only hides the board.
     */
    public void playRound(final int roundcount)
    {
    	mView.setVisibility(View.GONE);
    	 
    	Animation slideIn, pos;
    	Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point(); 
		size = getDisplaySize(display);
    	int height = size.y;
    	int width = size.x;
    	
    	// The slide distance is the larger screen side, so the banner starts and ends fully off
    	// screen in either orientation.
    	if(height > width)
    	{
    		slideIn = new TranslateAnimation(-height,0,0,0);
    		slideIn.setInterpolator(new LinearInterpolator());
    		slideIn.setDuration(700);
    		slideIn.setFillAfter(false);
    		
    		TranslateAnimation slideOut = new TranslateAnimation(0,height,0,0);
    		slideOut.setInterpolator(new LinearInterpolator());
    		slideOut.setDuration(600);
    		// Fill-after keeps the banner at its off-screen end position once the slide-out
    		// finishes.
    		slideOut.setFillAfter(true);
    		
            // pos is assigned in both branches so the delayed runnables can capture it as
            // effectively final.
            pos = slideOut;
    	}
    	else
        {
    		slideIn = new TranslateAnimation(-width,0,0,0);
    		slideIn.setInterpolator(new LinearInterpolator());
    		slideIn.setDuration(700);
    		slideIn.setFillAfter(false);
    		
    		TranslateAnimation slideOut = new TranslateAnimation(0,width,0,0);
    		slideOut.setInterpolator(new LinearInterpolator());
    		slideOut.setDuration(600);
    		slideOut.setFillAfter(true);
    		
            pos = slideOut;
        }
    	
    	if (roundcount == 1)
    	{
    		roundView.setImageResource(R.drawable.ronda01);
    		roundView.startAnimation(slideIn);
    		
    		new Handler().postDelayed(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				roundView.startAnimation(pos);
    				// If a pause or booster menu opened during the banner, the board stays hidden
    				// and continuegame shows it later.
    				if(pauseCount < 1)
    				{
    					mView.setVisibility(View.VISIBLE);
    				}
    			}
    		},2000);
		}
    	
    	if(roundcount == 2)
    	{
    		roundView.setImageResource(R.drawable.ronda02);
    		roundView.startAnimation(slideIn);
    		
    		new Handler().postDelayed(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				roundView.startAnimation(pos);
    				if(pauseCount < 1)
    				{
    					mView.setVisibility(View.VISIBLE);
    				}
    			}
    		},2000);
    	}
    	
    	if(roundcount == 3)
    	{
    		roundView.setImageResource(R.drawable.ronda03);
    		roundView.startAnimation(slideIn);
    		
    		new Handler().postDelayed(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				roundView.startAnimation(pos);
    				if(pauseCount < 1)
    				{
    					mView.setVisibility(View.VISIBLE);
    				}
    			}
    		},2000);
    	}    	
	}
    
    public void repause()
    {
		// Tells the GUI the pause has ended and hides the banner ad shown during the pause.
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
    }
    
    public void pause()
    {
    	// The pause fragment is added only when nothing is already covering the board, so repeated
    	// presses do not stack menus. The flags are still set each time.
    	if(pauseCount < 1)
		{
    		mView.setVisibility(View.GONE);
    		
    		Pause p = new Pause();
    		p.setArguments(getIntent().getExtras());
    		p.setLevel(57);
			// mInterstitialAd is null until a load succeeds, and is never set when no load was
			// requested, so the fragment also receives the loaded flag.
			p.sayad(random, mInterstitialAd);
			p.adisload(chadload());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.victory_container, p);
			ft.addToBackStack("fragA");
			ft.commit();
			
			adView.setVisibility(View.VISIBLE);
		 }
    	
    	pauseCount = 1;
    	fragment.repause(1);
    }
    
    /**
     * Adjusts the total star count by the change for this level: a total of 40 with a previous
     * best of 2 and a new result of 3 becomes 41.
     */
    private void countstars(int previous, int current)
    {
    	SharedPreferences stars = getSharedPreferences("CountStars", MODE_PRIVATE); 
	    String resText = stars.getString("starscount", getResources().getString(R.string.starscount_default));
    	
	    Editor edits = stars.edit();
	    edits.putString("starscount", ((Integer.parseInt(resText.toString()) - previous) + current) + "");
	    edits.commit();
    }
    
    private void FinalOperation()
    {   
    	// The result appears 1.5 s after the final report, leaving time for the last move to be
    	// shown.
    	new Handler().postDelayed(new Runnable()
        {
    		@Override
    		public void run()
    		{
    			
    			// Defeat: moves are used up before the final round was reached.
    			if(moves == 0 && rs < rounds)
    			{
    				mView.setVisibility(View.GONE);
    				
    				LevelDerrota lvl2 = new LevelDerrota();
    				lvl2.setArguments(getIntent().getExtras());
    				lvl2.setstage(4);
    				lvl2.sayad(random, mInterstitialAd);
    				lvl2.adisload(chadload());
    				FragmentTransaction fd = getSupportFragmentManager().beginTransaction();
    		        fd.add(R.id.victory_container, lvl2);
    		        fd.addToBackStack("fragA");
    		        fd.commitAllowingStateLoss();
    			}
    			
		 		 // Victory path: the reported round count has reached rounds.
		 		 if(rs == rounds || (rs == rounds && moves == 0))
   		         {
		    		 Intent i = new Intent(getApplicationContext(), LvlSelection.class);
		    		 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		 mView.setVisibility(View.GONE);
		    		 
		    		 SharedPreferences stars = getSharedPreferences("Stars", MODE_PRIVATE); 
		 		     String resText = stars.getString("stars58", getResources().getString(R.string.stars_default));
		    		 
		    		 LevelVictory lv = new LevelVictory();
		    		 lv.setstage(4);
		    		 lv.sayad(random, mInterstitialAd);
		    		 lv.adisload(chadload());
		         
		    		 //SharedPreferences Stars
		    		 Editor edits = stars.edit();
		    		 // A score of 420000 or more always stores 3 stars. The lower bands store
		    		 // their value only when it beats the saved one, so saved stars never drop:
		    		 // with 3 saved, 390000 shows 2 stars but keeps 3.
		    		 if (points >= 420000)
		    		 {
	    				 edits.putString("stars58", "3");
	    				 lv.getstars(3);
	    				 countstars(Integer.parseInt(resText.toString()), 3);
	    			 }
		    		 else if(points < 420000 && points >= 380000)
		    		         {
		    				     lv.getstars(2);
		    				     
		    				     if(Integer.parseInt(resText.toString()) < 3)
		    				     {
		    				    	 countstars(Integer.parseInt(resText.toString()), 2);
		    				    	 edits.putString("stars58", "2");
		    				     }
		    		         }
		    		 		 else if(points < 380000)
			    		         {
			    				     lv.getstars(1);
			    				     
			    				     if(Integer.parseInt(resText.toString()) < 2)
			    				     {
			    				    	 countstars(Integer.parseInt(resText.toString()), 1);
			    				    	 edits.putString("stars58", "1");
			    				     }
			    		         }
		   			 		// Committed even when nothing was put, which leaves the stored value
		   			 		// unchanged.
		   			 		edits.commit();
		    		 
		    		 //SharedPreferences Progress
		    		 SharedPreferences progress = getSharedPreferences("Progress", MODE_PRIVATE); 
		       		 String re = progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
		     
		       		 Editor editp = progress.edit();
		       		 
		       		 // Raises the unlocked level to 59 only if it is lower, so replaying an
		       		 // earlier level never reduces progress.
		       		 if (Integer.parseInt(re.toString()) < 59)
		       		{
		       			editp.putString("lastlevel", "59");
		       		}
		       		 
		 			editp.commit();
		 			
		 			//SharedPreferences Score
		 			SharedPreferences score = getSharedPreferences("Score", MODE_PRIVATE); 
		       	    String res = score.getString("level58", getResources().getString(R.string.score_default));
		     
		       		Editor edits2 = score.edit();

		 			// The best score is replaced only when it is strictly beaten.
		 			if (Integer.parseInt(res.toString()) < points)
		    		{
		 				edits2.putString("level58", ""+points);
		    		}
		 			
		 			edits2.commit();
		    		
		 			//Start Fragment
	 				lv.getscore(points);
	 				lv.setArguments(getIntent().getExtras());

	 				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	 		        ft.add(R.id.victory_container, lv);
	 		        ft.addToBackStack("fragA");
	 		        // The runnable can fire after the activity has saved its state, where a plain
	 		        // commit would throw IllegalStateException.
	 		        ft.commitAllowingStateLoss();
	 		        
	 		        // The banner ad is shown with the victory screen only in portrait.
	 		        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	 			    {
	 		        	adView.setVisibility(View.VISIBLE);
	 			    }
		         }    
    	       }
    		},1500);
	}
    
    @Override
    public void onConfigurationChanged(Configuration cfg)
    {
        super.onConfigurationChanged(cfg);
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	 this.getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	 this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }
    
    @Override
    public void onBackPressed()
    {
    	 	// After the level ends, back presses are ignored instead of opening the pause menu.
    	 	if (finish < 1)
    	 	{
    	 		pause();
    	 	}
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Forwards the activity's pause and resume to the view.
        mView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mView.onResume();
    }
    
    private void requestNewInterstitial()
    {
    	// The load is asynchronous. Until a callback runs, mInterstitialAd stays null and Insload
    	// stays false, so a pause or result screen opened early receives those values.
    	InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
        new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                Log.d("Load", "Ad loaded");
                Insload = true;
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
            	Log.d("help error", loadAdError.toString());
            	Insload = false;
            	mInterstitialAd = null;
            }
        });
    }
    
    /**
     * Reports whether the last interstitial load succeeded.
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
