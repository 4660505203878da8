/*
 * Runs one level of the memory game: an activity that hosts a GL grid view and a GUI fragment
 * (moves, score, multiplier, boosters) and overlays pause, defeat or victory fragments on top. The
 * grid view reports score, moves, rounds and multiplier through a SendInfo callback, which caches
 * them in fields and forwards them to the fragment. The fragment reports booster choices through a
 * LevelAction callback that hides or resumes the grid. When the grid signals the end, touch and
 * buttons are disabled and FinalOperation, 1.5 s later, shows defeat or victory and writes stars,
 * progress and best score to shared preferences. An interstitial ad is requested only when the
 * stored ad counter exceeds 3, and its load state goes to each overlay.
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

public class Level003 extends FragmentActivity {
	/**
	 * Handed to the grid once in onCreate; the round count the grid reports back is kept
	 * separately in rs.
	 */
	private int rounds=1;
	/**
	 * moves starts at 10 to match the budget given to the view and fragment in onCreate; finish
	 * becomes 1 once the level ends; multi mirrors the multiplier the grid reports.
	 */
	private int random,moves=10,rs,points,finish=0,multi=1;
    /**
     * True only after onAdLoaded fires and reset to false on a load failure; read through
     * chadload.
     */
    private boolean Insload = false;
    private BasicGUI fragment;
	public Button pauseButton;

	private com.google.android.gms.ads.AdView adView;
	private InterstitialAd mInterstitialAd;

    /**
     * 0 while playing, 1 while the grid is hidden by pause or a booster offer; pause() adds its
     * fragment only at 0, so repeated taps do not stack Pause overlays.
     */
    public int pauseCount=0;
	private MyGrid mGrid;
	public MyGLSurfaceView mView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);

        // Looked up from gl_layout; every later fragment call relies on it being present.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

		mGrid=new MyGrid();
		//MOVES TO COME FROM FRAGMENT
		mGrid.setGridSize(2,5, 5);
		mGrid.setRounds(rounds);
        
        // The same background choice is repeated in onConfigurationChanged.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
        	getWindow().setBackgroundDrawableResource(R.drawable.back);
        else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        
        
        
        mView=(MyGLSurfaceView) findViewById(R.id.glview);
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
//MOVES TO COME FROM FRAGMENT
        mView.trasnferMoves(10);
		fragment.startMoves(10);
		mView.setProjection(2);
		mGrid.setProjection(2);
        // Create an ad.
		adView = (com.google.android.gms.ads.AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);      
        
//Prefs for loading ads
        
        SharedPreferences settings1 = getSharedPreferences("countads", 0);
 		// The counter is stored as a string, so parseInt throws if it is not an integer; at 3 or
 		// below no interstitial is requested and overlays receive a null ad.
 		String countads = settings1.getString("adcount", getResources().getString(R.string.adcount_default));
 		random=Integer.parseInt(countads.toString());
 		if(random>3)
 		    requestNewInterstitial();
 		
//PauseButton
      
        pauseButton=(Button)findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);
        
        
   //INTERFACE  
        LevelAction listener = new LevelAction(){
            // 0 hides the grid while the offer is shown, 1 declines and resumes, 2 applies the
            // booster and resumes.
            public void onMovesBooster(int position, String type) {
            	if(position==0){
            		hide();
            	}
            	if(position==1){
            		nobooster();
		     		continuegame();
            	}
            	if(position==2){
            		movesbooster(type);
		     		continuegame();		
            	}
            }
            // Only position 1 is handled, clearing every booster flag and resuming play.
            public void onMall(int position) {
            	if(position==1){
            		nobooster();
            		continuegame();
            	}
            }
            // Tempo booster choices have no effect in this level.
            public void onTempoBooster(int position, String type) {
            	
            	
            }

			@Override
			public void onMultiBooster(int position, String type) {
				if(position==0){
            		hide();
            	}
            	if(position==1){
            		nobooster();
		     		continuegame();
            	}
            	if(position==2){
            		multibooster(type);
		     		continuegame();
            	}
				
			}
        };
        fragment.setOperationCompletedListener(listener);
	
        
		SendInfo listener1 = new SendInfo(){
			
			public void onPassScore(int number) {
				points=number;
				fragment.loadPoints(String.valueOf(number));
				
			}
			public void onPassMoves(int number) {
				moves=number;
				fragment.loadMoves(String.valueOf(number));
			}
			public void onPassRounds(int number) {
			
				rs=number;
			}
		    // Ends the level when moves is 0 and movesfinish is below 1, or when movesfinish is 1;
		    // e.g. moves 0 with movesfinish 0 ends, moves 3 with movesfinish 1 ends, moves 3 with
		    // movesfinish 0 continues.
		    public void onPassAll(int allscore, int rounds, int movesfinish) {
				if(((moves==0)&&(movesfinish<1))||(movesfinish==1)||((movesfinish==1)&&(moves==0))){
					mView.stopTouch();
					// Marks the level finished so onBackPressed no longer opens the pause overlay.
					finish=1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				
				}
					}

			@Override
			public void onPassMulti(int number) {
				multi=number;
				fragment.loadMulti(String.valueOf(number));
				
			}
			
		};
		mView.setOperationCompletedListener(listener1);
		 
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
    }
    
	
	public void continuegame() {
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		// Resetting the counter lets pause() open its overlay again.
		pauseCount=0;
	}
		
	 public void hide(){
	    	mView.setVisibility(View.GONE);
	    	pauseButton.setVisibility(View.GONE);
	    	pauseCount=1;
	    }
	 
	 /**
	  * The fragment is shown moves+10 before the field is updated, so both end equal: 4 moves
	  * shows 14 and moves becomes 14.
	  */
	 public void movesbooster(String time){
	    	mView.movesBoost();
	    	fragment.movesBooster(""+(moves+10));
	    	fragment.setbooster01(time);
	    	moves=moves+10;
	    	fragment.mboost=false;
	    }

    /**
     * Same pattern for the multiplier with +5: a multiplier of 1 shows 6 and becomes 6.
     */
    public void multibooster(String time){
	    	mView.multiBoost();
	    	fragment.multiBooster(""+(multi+5));
	    	fragment.setbooster02(time);
	    	multi=multi+5;
	    	fragment.mulboost=false;
	    }

	    	

	public void nobooster(){
	    	fragment.mboost=false;
            fragment.mulboost=false;
			fragment.mallboost=false;
	}
	
	/**
	 * Counterpart of pause: tells the fragment repause(0) and hides the banner that pause made
	 * visible.
	 */
	public void repause(){
		
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	
		
	}
    public void pause(){
    	// pauseCount and repause(1) are applied even when the overlay is already open.
    	if(pauseCount<1){
    	mView.setVisibility(View.GONE);
    	Pause tutor=new Pause();
    	tutor.setArguments(getIntent().getExtras());
    	tutor.setLevel(2);
    	tutor.sayad(random, mInterstitialAd);
    	tutor.adisload(chadload());
		FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.victory_container, tutor);
		ft.addToBackStack("fragA");
		ft.commit();
		adView.setVisibility(View.VISIBLE);
    	}
    	pauseCount=1;
    	fragment.repause(1);
		
    }

    /**
     * Swaps this level's previous star count k for the new total in the global star sum; e.g.
     * stored sum 20, previous 2, new 3 gives 21.
     */
    private void countstars(int k,int total){
    	//TOTAL PREFS
    	SharedPreferences settings_counter = getSharedPreferences("CountStars", 0);
		String countStars = settings_counter.getString("starscount", getResources().getString(R.string.starscount_default));	
    	SharedPreferences.Editor editor_counter = settings_counter.edit();	
    	editor_counter.putString("starscount", ""+(Integer.parseInt(countStars.toString())-k+total));
    	editor_counter.commit();
    }
	
	  private void FinalOperation() {
		// The result screen is delayed 1500 ms; defeat needs 0 moves and rs below 1, victory needs
		// rs equal to 1.
		new Handler().postDelayed(new Runnable() {
            public void run(){
		     	if ((moves==0)&&(rs<1))	{
		     		
		    		mView.setVisibility(View.GONE);
		    		LevelDerrota tutor=new LevelDerrota();
		    		tutor.setArguments(getIntent().getExtras());
		    		tutor.setstage(1);
		    		tutor.sayad(random, mInterstitialAd);
		    		tutor.adisload(chadload());
		    		FragmentManager fm = getSupportFragmentManager();
		    		FragmentTransaction ft = fm.beginTransaction();
		    		ft.add(R.id.victory_container, tutor);
		    		ft.addToBackStack("fragA");
		    		// The commit runs after a delay, when the activity may already have saved its
		    		// state, so state loss is allowed instead of throwing.
		    		ft.commitAllowingStateLoss();
		    	}
		     	if((rs==1)||((rs==1)&&(moves==0))){
		    		Intent i = new Intent(getApplicationContext(), LvlSelection.class);
		         	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		mView.setVisibility(View.GONE);
		    		//STARS PREFS
		    		SharedPreferences settings = getSharedPreferences("Stars", 0);
					String countStars = settings.getString("stars3", getResources().getString(R.string.stars_default));
		    		LevelVictory tutor=new LevelVictory();
		    		tutor.setstage(1);
		    		tutor.sayad( random, mInterstitialAd);	
		    		tutor.adisload(chadload());
		    		SharedPreferences.Editor editor = settings.edit();
		    		// Above 14000 always stores 3; 10000 to 14000 stores 2 only if fewer than 3
		    		// were stored; below 10000 stores 1 only if fewer than 2. The stored count
		    		// never drops: a stored 3 with 12000 points shows 2 stars but keeps 3.
		    		if(points>14000){
		    			 editor.putString("stars3", "3");
		    		     tutor.getstars(3);
		    		     countstars(Integer.parseInt(countStars.toString()),3);
		    		}
		    		else if((points<=14000)&&(points>=10000)){
		    			 tutor.getstars(2);	    		
		    			 if(Integer.parseInt(countStars.toString())<3){
		    			 countstars(Integer.parseInt(countStars.toString()),2);
		    			 editor.putString("stars3", "2");
		    			 }
		    		}
		    		else if(points<10000){
		    			 tutor.getstars(1);	
		    			 if(Integer.parseInt(countStars.toString())<2){
		    			 countstars(Integer.parseInt(countStars.toString()),1);
		    			 editor.putString("stars3", "1");
		    			 }
		    		}
		    		
		    		editor.commit();
		    		
		    		//PROGRESSION PREFS
		    		SharedPreferences settings_progression = getSharedPreferences("Progress", 0);
		    		String levels = settings_progression.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
			    	SharedPreferences.Editor editor_progression = settings_progression.edit();			    	
			     	// Unlocks up to level 4 only if progress is lower, so later progress is never
			     	// lowered.
			     	if(Integer.parseInt(levels.toString())<4){	
			     		editor_progression.putString("lastlevel", "4");
			    	}
			     	editor_progression.commit();
			     	//SCORE PREFS
			     	SharedPreferences counter_score = getSharedPreferences("Score", 0);
					String countScore = counter_score.getString("level3", getResources().getString(R.string.score_default));	
			    	SharedPreferences.Editor editor_score = counter_score.edit();	
			     	// Keeps the best score: e.g. stored 9000 and 11000 points saves 11000, but
			     	// 8000 points saves nothing.
			     	if(Integer.parseInt(countScore.toString())<points){
			    		editor_score.putString("level3", ""+points);
			    	}
			     	editor_score.commit();
			     	tutor.getscore(points);
		    		tutor.setArguments(getIntent().getExtras());
		    		FragmentManager fm = getSupportFragmentManager();
		    		FragmentTransaction ft = fm.beginTransaction();
		    		ft.add(R.id.victory_container, tutor);
		    		ft.addToBackStack("fragA");
		    		ft.commitAllowingStateLoss();
		    		// The banner is restored on victory only in portrait.
		    		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		    			adView.setVisibility(View.VISIBLE);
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
	public void onBackPressed(){
		// Back opens pause only while playing; after the end it is consumed without leaving the
		// activity, since super is not called.
		if(finish<1)
		pause();
	}
	
	///////////////LIFECYCLE MANAGMENT
	   @Override
	   protected void onPause() {
	       super.onPause();
	       // Forwards the activity lifecycle so the view's rendering stops and restarts with the
	       // activity.
	       mView.onPause();
	   }

	   @Override
	   protected void onResume() {
	       super.onResume();
	       mView.onResume(); 

	   }

	    	private void requestNewInterstitial() {
	    	    // The result arrives asynchronously; until onAdLoaded runs, mInterstitialAd stays
	    	    // null and chadload returns false.
	    	    InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

                    public void onAdLoaded(InterstitialAd ad) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d("Load","Ad loaded");
                        Insload=true;
                        mInterstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("help error",loadAdError.toString());
                        Insload=false;
                        mInterstitialAd=null;
                    }
                    });

	    	}

			 /**
			  * Returns the load flag as set by the interstitial callbacks.
			  */
			 private boolean chadload() {
		            if(Insload){
		                 return true;
		             }
		             else{
		                 return false;
		             }
		     }
			 
			 /**
			  * The pause button and the back button lead to the same pause().
			  */
			 View.OnClickListener myhandler1=new View.OnClickListener() {
					public void onClick(View arg0){
						pause();
					}
				};
			
				
				
}
