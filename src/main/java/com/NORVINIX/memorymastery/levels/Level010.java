/*
 * Runs one level of a memory game on a GL surface view, with a GUI fragment showing moves, score,
 * multiplier and boosters, plus a banner ad and an optional interstitial ad. onCreate builds the
 * grid, gives it to the view and wires two listeners. LevelAction carries booster choices from the
 * fragment back into this activity. SendInfo carries score, moves, rounds and multiplier from the
 * view into fields and the fragment. When the view signals the end through onPassAll, controls are
 * disabled and FinalOperation later shows a defeat or victory fragment; a win also stores stars,
 * progress and best score in SharedPreferences. pauseCount and finish decide when pause may open
 * the Pause fragment.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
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

	public class Level010 extends FragmentActivity{

	    public MyGLSurfaceView mView;
	    private MyGrid mGrid;
	    private BasicGUI fragment;
	    public Button pauseButton;
	    private AdView adView;
	    
	    /**
	     * moves starts at 25 to match the counts given to the view and fragment in onCreate; rs,
	     * points and multi are overwritten by SendInfo callbacks; random holds the stored ad
	     * counter.
	     */
	    private int rs,points,random,moves=25,multi=1;
	    private final int rounds=1;
	    /**
	     * 0 lets pause open a Pause fragment; 1 blocks it, either while paused or while a booster
	     * offer hides the board.
	     */
	    public int pauseCount=0;
	    /**
	     * Set to 1 once the level ends, after which the back button no longer pauses.
	     */
	    private int finish=0;
	    
	    /**
	     * Mirrors whether mInterstitialAd currently holds a loaded ad; both are set together in
	     * the load callbacks.
	     */
	    private boolean Insload=false;
	    
	 	private InterstitialAd mInterstitialAd;

		   @Override
		    public void onCreate(Bundle savedInstanceState) {
			    
		        super.onCreate(savedInstanceState);
		        
		        setContentView(R.layout.gl_layout);
		        // The GUI fragment comes from the layout, so it must be looked up after
		        // setContentView or the lookup finds nothing.
		        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
	            
		        mGrid=new MyGrid();
					mGrid.setGridSize(2,8,8);
					 mGrid.setRounds(1);
				 // Picks the background for the starting orientation; onConfigurationChanged
				 // repeats this choice on rotation.
				 if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				  	getWindow().setBackgroundDrawableResource(R.drawable.back);
				    }else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
				    {
				    	getWindow().setBackgroundDrawableResource(R.drawable.back_p); 	
				    }
		      
		        mView = (MyGLSurfaceView) findViewById(R.id.glview);
		        mView.setZOrderOnTop(true);
		        mView.placeGrid( mGrid);
		        // Both view and fragment start from 25 moves, the same value as the moves field,
		        // so all three agree before the first callback.
		        mView.trasnferMoves(25);
		        fragment.startMoves(25);
		        
				// The view and the grid get the same projection value so they stay consistent.
				mView.setProjection(3);
				 mGrid.setProjection(3);
		        
				 adView = (AdView) this.findViewById(R.id.wadView);

				 // Initiate a generic request to load it with an ad
				 AdRequest adRequest = new AdRequest.Builder().build();
				 adView.loadAd(adRequest);  
				
				 SharedPreferences adspr = getSharedPreferences("countads",0);
				 String adcount = adspr.getString("adcount", getResources().getString(R.string.adcount_default));
				 // The stored counter must be a decimal integer string, since it is parsed with
				 // Integer.parseInt; a counter above 3 requests an interstitial.
				 random =Integer.parseInt(adcount.toString());
				 
				 if(random>3){
				 requestNewInterstitial();
				 }
				   
			            pauseButton = (Button)findViewById(R.id.pauseButton);
			            pauseButton.setOnClickListener(myhandler1);

			        LevelAction action = new LevelAction() {
			            
			            @Override
			            public void onMovesBooster(int x,String add) {
			            	// x is a choice code: 0 hides the board while the offer is shown, 1
			            	// declines and resumes, 2 applies the moves booster and resumes.
			            	if(x==0){hide();}else if(x==1){nobooster();continuegame();}
			            	else if(x==2){movesbooster(add);continuegame();		        };
			            }

			            public void onMultiBooster(int x,String add)
			            {
			            	// Same codes as onMovesBooster, but code 2 applies the multiplier
			            	// booster.
			            	if(x==0){hide();}else if(x==1){nobooster();continuegame();}
			            	else if(x==2){multibooster(add);continuegame();};
			            }
			            @Override
			            public void onTempoBooster(int x,String add)
			            {};

						@Override
						public void onMall(int y) {
							// Only code 1 is handled, clearing booster flags and resuming; other
							// codes do nothing.
							if(y==1){nobooster();continuegame();};
							
						}
						};
					
			        fragment.setOperationCompletedListener(action);

		        
		        SendInfo action2 = new SendInfo() {
		            
		            @Override
		            public void onPassScore(int x) {
		            	points=x;
		            	fragment.loadPoints(String.valueOf(x));
		             }

		            @Override
					public void onPassMoves(int y) {
		            	moves=y;
						fragment.loadMoves(String.valueOf(y));
					}

		            @Override
					public void onPassRounds(int r) {
		            	rs=r;
					}
		            
		            @Override
					public void onPassMulti(int a) {
		            	multi=a;
						fragment.loadMulti(String.valueOf(a));
					}
		            @SuppressWarnings("static-access")
					@Override
					public void onPassAll(int y, int pscore,int max) {
		            	// Ends the level when max is 1, or when moves reach 0 with max below 1;
		            	// otherwise the callback does nothing.
		            	if(moves==0&&max<1||(max==1)||max==1&&moves==0)
					{
		            		// Touch, pause and both booster buttons are disabled first so no input
		            		// can change the state while FinalOperation waits.
		            		mView.stopTouch();
						finish=1;
						pauseButton.setEnabled(false);
						fragment.boosterButton01.setEnabled(false);
						fragment.boosterButton02.setEnabled(false);
						
			            FinalOperation();}
					}   
		            
		        };
		        mView.setOperationCompletedListener(action2);
		        
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		        
		    }
		   
		   /**
		    * Pause button handler; it defers to pause, which holds the guard against opening the
		    * menu twice.
		    */
		   View.OnClickListener myhandler1 = new View.OnClickListener() { 
		        public void onClick(View v) {
		        	
		            pause();
		            
		        }
		    };
		    
		public Level010(){}
		   
		   public void continuegame()
		    {
		    	// Undoes hide: shows the board and pause button again and sets pauseCount to 0 so
		    	// pause works again.
		    	mView.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				pauseCount=0;
		    }
		    
		  public void hide()
		    {
		    	// Hides the board during a booster offer and sets pauseCount to 1 so pause cannot
		    	// stack a menu on top.
		    	mView.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
				pauseCount=1;
		}
		    /**
		     * Adds 10 moves to the view and to the count shown; for example 25 moves become 35. id
		     * is passed to the fragment unchanged.
		     */
		    public void movesbooster(String id)
		    {
		    	mView.movesBoost();
		     	fragment.movesBooster(""+(moves+10));
		     	fragment.setbooster01(id);
		     	moves=moves+10;
		     	fragment.mboost=false;		
		    }
		    /**
		     * Adds 5 to the multiplier; for example a multiplier of 1 becomes 6 in both the view
		     * and the fragment display.
		     */
		    public void multibooster(String id)
		    {
		    	mView.multiBoost();
		     	fragment.multiBooster(""+(multi+5));
		     	fragment.setbooster02(id);
		     	multi=multi+5;
		     	fragment.mulboost=false;
		    }
		    
		    /**
		     * Clears all three booster flags on the fragment so none of the offers stays active.
		     */
		    public void nobooster()
		    {
		     	fragment.mboost=false;		
		     	fragment.mulboost=false;

		     	fragment.mallboost=false;		

		    }
		    
		    public void repause()
		    {
		    	fragment.repause(0);
		    	adView.setVisibility(View.INVISIBLE);

		    }
		    
		    public void pause(){
		    	// Only the first call while unpaused adds a Pause fragment; later calls skip it
		    	// but still set pauseCount and call repause(1).
		    	if(pauseCount<1){
		    mView.setVisibility(View.GONE);
		    
			FragmentTransaction ft;
	        FragmentManager fm = getSupportFragmentManager();
	        Pause victory = new Pause(); 
	        // The Pause fragment gets the activity's intent extras plus the ad counter, the
	        // interstitial and whether it has loaded.
	        victory.setArguments(getIntent().getExtras());
	        victory.setLevel(9);
	        victory.sayad(random,mInterstitialAd);
	        victory.adisload(chadload());
	        ft = fm.beginTransaction();
	        ft.add(R.id.victory_container, victory);
	        ft.addToBackStack("fragA");
	        ft.commit();	
		    
			adView.setVisibility(View.VISIBLE);

		    	}
		    	pauseCount=1;
		    	fragment.repause(1);
		    }
			/**
			 * Updates the total star count by removing this level's old stars s1 and adding the
			 * new s2; with 10 stored, old 1 and new 3, the total becomes 12.
			 */
			private void countstars(int s1,int s2)
		    	{
		    		
		    		SharedPreferences s = getSharedPreferences("CountStars",0);
		    		String scount = s.getString("starscount", getResources().getString(R.string.starscount_default));
		    		Editor editor12 = s.edit();
		    		editor12.putString("starscount",""+((Integer.parseInt(scount.toString())-s1)+s2));
		    		editor12.commit();
		    		
		    	}
		    
		    
			private void FinalOperation()
			{ 
				Handler handler1 = new Handler();
				// The results appear 1500 ms after the end signal; commitAllowingStateLoss is used
				// because by then the activity state may already be saved.
				handler1.postDelayed(new Runnable() {
				         
				    public void run() {

				        // Defeat is chosen when moves are used up and no round was completed.
				        if(moves==0&&rs<1){
				        	mView.setVisibility(View.GONE);
				        	
				        	FragmentTransaction ft;
					        FragmentManager fm = getSupportFragmentManager();
					        LevelDerrota fragmentDemo = new LevelDerrota();
					     
					        fragmentDemo.setArguments(getIntent().getExtras());
					        fragmentDemo.setstage(1);
					        fragmentDemo.sayad(random,mInterstitialAd);
					        fragmentDemo.adisload(chadload());

					        ft = fm.beginTransaction();
					        ft.add(R.id.victory_container, fragmentDemo);
					        ft.addToBackStack("fragA");
					        ft.commitAllowingStateLoss();	
					       
				        }
				        
				        // Victory is chosen when rs is 1; the second test adds no case beyond rs
				        // being 1.
				        if((rs==1)||(rs==1&&moves==0))
				        {
				        	Intent intent = new Intent(getApplicationContext(), LvlSelection.class);	
				        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	
				        	mView.setVisibility(View.GONE);
				    		int limit=3;
						    
				    		SharedPreferences load2 = getSharedPreferences("Stars",0);
				    		// Previous best star count for this level, used to decide whether the
				    		// new rating replaces it.
				    		String lasttry2 = load2.getString("stars10", getResources().getString(R.string.stars_default));
				    	
				    		FragmentTransaction ft;
					        FragmentManager fm = getSupportFragmentManager();
					        LevelVictory victory = new LevelVictory();
					        victory.setstage(1);
					        victory.sayad(random,mInterstitialAd);
					        victory.adisload(chadload());
				    		Editor sed = load2.edit();
						    
						    	// Points above 30000 give three stars and always overwrite
						    	// "stars10", even when it already holds 3. Exactly 30000 gives
						    	// two stars and exactly 22000 gives one.
						    	if(points>(limit*10000)){
						    		sed.putString("stars10" ,""+limit);
						    		victory.getstars(3);
					    			countstars(Integer.parseInt(lasttry2.toString()),3);
						    	}else if (((points<=(limit*10000))&&(points>22000))){
						    		{victory.getstars(2);
					    			// Two stars are written only when the stored count is below 3,
					    			// so a better earlier result is kept; an earlier 1 raises the
					    			// total by 1.
					    			if(Integer.parseInt(lasttry2.toString())<limit) {countstars(Integer.parseInt(lasttry2.toString()),2); sed.putString("stars10" ,""+2);}
						    	}}else if (points<=22000){
							    	victory.getstars(1);
					    			// One star is written only when the stored count is below 2,
					    			// i.e. when nothing better was saved.
					    			if(Integer.parseInt(lasttry2.toString())<2) {countstars(Integer.parseInt(lasttry2.toString()),1); sed.putString("stars10" ,""+1);}
						    		}
						    		
						    	sed.commit();
				        	SharedPreferences lastlevel = getSharedPreferences("Progress",0);
					    	String level =lastlevel.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					    	
					    	Editor editor2 = lastlevel.edit();

					    	int lastlev=Integer.parseInt(level.toString());
					    	// Unlocks the next level by raising the stored progress to 11, never
					    	// lowering a higher value.
					    	if(lastlev<11){ editor2.putString("lastlevel", ""+(11));}
					    	
					    	editor2.commit();
					    	
				    		SharedPreferences load3 = getSharedPreferences("Score",0);
				    		String lastscore = load3.getString("level10", getResources().getString(R.string.score_default));
				    	
				    		Editor edd = load3.edit();
						    
						    	// Keeps the best score: the new points are saved only if they beat
						    	// the stored score.
						    	if(Integer.parseInt(lastscore.toString())<points){edd.putString("level10" ,""+points);}
						    	edd.commit();

						    	victory.getscore(points);
					    	   victory.setArguments(getIntent().getExtras());
					    
							   ft = fm.beginTransaction();
							   ft.add(R.id.victory_container,victory);
							   ft.addToBackStack("fragA");
							   ft.commitAllowingStateLoss();
							   
							   // The banner is shown again only in portrait.
							   if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
							    { adView.setVisibility(View.VISIBLE);   }
						    	   
					        		
				        }
				    }}, 1500);  
			}
			
		    @Override
		    public void onConfigurationChanged(Configuration newConfig) {
		    super.onConfigurationChanged(newConfig);
		     if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		     	getWindow().setBackgroundDrawableResource(R.drawable.back);
		     }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
		     {
		    	 getWindow().setBackgroundDrawableResource(R.drawable.back_p); 		    }
		   }
		    
		    @Override
		    public void onBackPressed() {
		    // Back pauses only while the level is still running; after the end it is ignored.
		    if(finish<1)
		    	{	
		    	pause();}
		    }
		   
		    
		    @Override
		    protected void onPause() {
		        super.onPause();
		        // The GL view must be paused and resumed with the activity so rendering stops and
		        // restarts with it.
		        mView.onPause();
		    }
		    
		    @Override
		    protected void onResume() {
		        super.onResume();
		        mView.onResume();
		    }

		    
		    private void requestNewInterstitial() {

		    	// Loading is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and
		    	// chadload returns false.
		    	InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
		    	        new InterstitialAdLoadCallback() {
		    	            @Override
		    	            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
		    	                // The mInterstitialAd reference will be null until
		    	                // an ad is loaded.
		    	                Log.d("Load", "Ad loaded");
		    	                Insload=true;
		    	                mInterstitialAd=interstitialAd;
		    	            	}

		    	            @Override
		    	            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
		    	                // Handle the error
		    	            	Log.d("help error", loadAdError.toString());
		    	            	// A failed load clears both the flag and the reference so
		    	            	// fragments are never handed a stale ad.
		    	            	Insload=false;
		    	                mInterstitialAd = null;
		    	            }
		    	        });
		    	}
		    
		    
			/**
			 * Returns Insload, telling result and pause fragments whether the interstitial passed
			 * to them is ready.
			 */
			private boolean chadload()
			{
				if(Insload)
					return true;
				else
					return false;
			}
			
		    

}
