/*
 * Runs one memory-grid level on a GL surface view, with a GUI fragment showing the counters and a
 * banner plus an optional interstitial ad. onCreate sets up a single-round grid with 40 moves and
 * registers two listeners: LevelAction carries booster choices from the GUI fragment, and SendInfo
 * carries score, moves, rounds, multiplier and end-of-level events from the GL view. These
 * callbacks mirror values into fields that the pause, booster and finish logic read later. When
 * the level ends, FinalOperation waits 1.5 seconds. It then shows a defeat fragment, or it saves
 * stars, unlock progress and best score to SharedPreferences and shows a victory fragment.
 * pauseCount tracks whether the board is hidden, and finish stops the back key from pausing once
 * the level is over.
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

/**
 * Each instance holds the live state of one play of the level, and that state is lost if the
 * activity is recreated.
 */
public class Level013 extends FragmentActivity {
	
	public MyGLSurfaceView mView;
	public Button pauseButton;
	private BasicGUI fragment;
	
	private MyGrid mGrid;
	private ImageView roundView;
	/**
	 * A single round is passed to the grid, and the victory branch in FinalOperation checks that
	 * roundsCleared equals 1.
	 */
	private final  int rounds = 1;
	/**
	 * Written only by onPassRounds and read after the delay in FinalOperation to choose between
	 * victory and defeat.
	 */
	private int roundsCleared;
	/**
	 * Latest score from the GL view; it decides the star count and whether the stored best score
	 * is replaced.
	 */
	private int points;
	/**
	 * Starts at 40 and is handed to both the view and the GUI. onPassMoves then overwrites it, and
	 * movesbooster adds 10 to it.
	 */
	private int moves =40;
	
	/**
	 * Starts at 1, is replaced by onPassMulti and is raised by 5 in multibooster.
	 */
	private int multi = 1;
	
	/**
	 * Parsed from the "adcount" preference. It gates the interstitial request and is forwarded to
	 * each result or pause fragment through sayad.
	 */
	private int random;
	/**
	 * 0 means the board is visible and pause() may open its fragment; pause() and hide() set it to
	 * 1, and continuegame() resets it.
	 */
	public  int pauseCount = 0;
	/**
	 * Set to 1 once an end condition fires, so onBackPressed stops opening the pause screen.
	 */
	private int finish = 0;
	private InterstitialAd mInterstitialAd;
	private AdView adView;
	 /**
	  * True only after an interstitial has loaded, and false again after a load failure; other
	  * classes read it through chadload.
	  */
	 private boolean Insload =false;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);

					// The layout must be inflated before the fragment and view lookups below, or
					// they would return null.
					setContentView(R.layout.gl_layout);
					
					
					// Uses the fragment declared in the layout; the booster buttons and the
					// counter setters of BasicGUI are reached through this reference.
					fragment = (BasicGUI) getSupportFragmentManager().
                            findFragmentById(R.id.GUI_fragment);
					
					  mGrid = new MyGrid();
					  mGrid.setGridSize(6,4,12);
					  mGrid.setRounds(rounds);
					  
					  
                      //sets different background depending on the orientation
                      Configuration configInfo = getResources().getConfiguration();
                      // Orientations other than landscape or portrait match neither branch, so the
                      // window keeps its existing background.
                      if(configInfo.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                      getWindow().setBackgroundDrawableResource(R.drawable.back);
                   }
                      else if(configInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getWindow().setBackgroundDrawableResource(R.drawable.back_p);
            }
                      
                      mView = (MyGLSurfaceView) findViewById(R.id.glview);
                         //makes it transparent and put it on Top
                   		  mView.setZOrderOnTop(true);
                   		  
                   		  
                       	 // The grid is handed over before the move count so both the view and the
                       	 // GUI start from the same 40 moves.
                       	 mView.placeGrid(mGrid);
     			         mView.trasnferMoves(moves);
                    	 fragment.startMoves(moves);
                    	 // Projection 2 is set on both the view and the grid so they use the same
                    	 // value.
                    	 mView.setProjection(2);
     			         mGrid.setProjection(2);
                   		  
     			        adView = (AdView) findViewById(R.id.wadView);
     			      //*********show ad waiting for the menu to load
     			
     				  AdRequest adRequest = new AdRequest.Builder()
     					        .build();     			  
     					// The banner starts loading immediately; pause, repause and the victory
     					// path only change its visibility afterwards.
     					adView.loadAd(adRequest);
     					
     					
     					//****prepare the int ads
     					SharedPreferences countadd = getSharedPreferences("countads", 0); //open file named "countads"
     					String countads = countadd.getString("adcount", this.getResources().getString(R.string.adcount_default)); //get the stored value or a default one
     					 // Integer.parseInt throws NumberFormatException if the stored text is not
     					 // a number, and nothing here catches it.
     					 random = Integer.parseInt(countads.toString()); //convert to int 
     					 
     					// Only counts above 3 start a load. With 3, for example, no request is
     					// made, so mInterstitialAd stays null and Insload stays false for every
     					// fragment that receives them.
     					if ( random > 3){
     						requestNewInterstitial();
     					} 
     					
     					
     						
                   		  //pause button 
             			pauseButton = (Button) findViewById(R.id.pauseButton);
                   		  pauseButton.setOnClickListener(myhandler1);
                   		  
             		//********************************** L I S T E N E R S **************************************************
             	//----------------------------------listen from GUI changes-------------------------------------------------------------
             		    LevelAction levelAction = new LevelAction() {
                  
                 		    
                 		  //******************************
                 		 @Override
 						public void onMovesBooster(int booster02Select,String bo) {
                 			// 0 hides the board while the choice is pending (pauseCount becomes
                 			// 1), 1 cancels every booster flag and resumes, and 2 applies the
                 			// moves booster and resumes; any other value does nothing.
                 			if (booster02Select == 0 ){
                     			hide();
     					    }
                 			else if ( booster02Select == 1 ){
                     	
                     	    	nobooster();
                     	    	continuegame();
                     	    	
                     	    }
                 			else if  (booster02Select == 2 ) {
                     	    	
                 				movesbooster(bo);
                 				continuegame();
                 			
                 			
                 			}
                 		
 						}
                 		 
                 		 
                 		 //******************************
                 		 @Override
       					public void onMultiBooster(int booster01Select, String bo) {
                 			
                 			// Same three-way choice as onMovesBooster, but option 2 applies the
                 			// multiplier booster.
                 			if ( booster01Select == 0){
                     			hide();
     					    }
                 			else if ( booster01Select == 1){
                     	    	nobooster();
                     	    	continuegame();
                     	    	
                     	    }
                 			else if ( booster01Select == 2 ) {
                     	    	
                 				multibooster(bo);
                 				continuegame();
                 			
                 			
                 			}
       						
       					}
        
                 		//*****************************************************************************
        
						@Override
                 		public void onTempoBooster(int booster03Select,String bo) {
						       
               			
                 		}
                 		
						// Only a value of 1 is handled; any other value leaves the board in
						// whatever visibility state it already has.
						@Override
						public void onMall(int allSelect) {
							if ( allSelect == 1 ){
								nobooster();
								continuegame();
							}
						}
						

                 		
                 		
             		    };
             		    // Without this registration, booster choices made in the GUI would never
             		    // reach this activity.
             		    fragment.setOperationCompletedListener(levelAction);
                   		  
                   		  
                	//----------------------------------Listen from gameView for changes------------------------------------------------------------                  		  
                   		  SendInfo sendInfo = new SendInfo()  {
                             	
                             	// Keeps points current for the star thresholds and the best-score
                             	// check that run after the level ends.
                             	@Override //get points from GameView and updates the counter of the GUI
     	                    	public void onPassScore(int score) {
     	                    	     //new points
     	                    	 points = score;  
     	                    	 //gives the new points score to the gui
     	                    	 fragment.loadPoints(String.valueOf(score));
                                }
     	                    	
     	                        // The field must mirror the view, because onPassAll tests moves ==
     	                        // 0 and movesbooster adds to this field.
     	                        @Override //get moves from GameView and updates the counter of the GUI
     	                    	public void onPassMoves(int count) {
     	                    	     //new moves counts
     	                    	    moves = count;                                 
     	                    	    //gives the new moves count to the gui
     	                    	    fragment.loadMoves(String.valueOf(count));
                                }
     	                    	
     	                    	@Override //get cleared rounds from GameView
     	                    	public void onPassRounds(int count) {
     	                    	     //new rounds count
     	                    	    roundsCleared = count;                                 
     	                    	 
                                }


                                // The level ends when a is 1, or when moves is 0 and a is below 1;
                                // the third clause is already covered by a == 1. Example: moves 0
                                // and a 0 ends the level, while moves 5 and a 0 does not. The
                                // moves field reflects the last onPassMoves call.
                                @Override
                                public void onPassAll(int errors, int all, int a) {
                                    //ends the level when the moves run out or the round is cleared
                                    if (  (moves == 0 && a < 1)  || (a == 1) || ( (a == 1) && (moves == 0) ) ){
                                    	// Touch input and the pause and booster buttons are
                                    	// disabled before the 1500 ms delay, so no move or booster
                                    	// can change the result in the meantime.
                                    	mView.stopTouch();
                                    	
                                    	// Once finish is 1, the back key no longer calls pause().
                                    	finish = 1;
                                    	    pauseButton.setEnabled(false);
                                    	    fragment.boosterButton01.setEnabled(false);
                                    	    fragment.boosterButton02.setEnabled(false);
                                    	    FinalOperation();
                                    }
                                	
                                }
                                
                                

								// The multiplier reported by the view replaces the local value,
								// and the GUI shows the same number.
								@Override
								public void onPassMulti(int multi01) {
									multi = multi01;
									fragment.loadMulti(String.valueOf(multi));
									
								}
								

                         };
                        // Without this registration, the view's score, move and end events would
                        // never reach this activity.
                        mView.setOperationCompletedListener(sendInfo);
      		    
     		
                   		  
                   		  //screen orientation
                   		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	
   	}


    
      
	//---------------------------bosters------------------------------------------
    	//Boster initialize and onButtonClick actions
    	 
    	
       public void continuegame(){
    	   // Undoes hide(); resetting pauseCount to 0 lets the pause button open the pause
    	   // fragment again.
    	   mView.setVisibility(View.VISIBLE);
           pauseButton.setVisibility(View.VISIBLE);
          
         pauseCount = 0;

       }
    	
       /**
        * Hides the board while a booster choice is pending, and setting pauseCount to 1 keeps
        * pause() from adding its fragment.
        */
       public void hide(){
    	   mView.setVisibility(View.GONE);
           pauseButton.setVisibility(View.GONE);
           
           pauseCount = 1;
           
       }
       

       /**
        * The GUI value is computed before the field is incremented. With 25 moves, for example,
        * the GUI shows 35 and the field then becomes 35. mboost is cleared afterwards.
        */
       public void movesbooster(String Sbo){
    	   	mView.movesBoost();
      	     fragment.movesBooster( "" + (moves + 10) );
      	     fragment.setbooster01(Sbo);
    	   	moves = moves + 10;
    	   	fragment.mboost = false;
		
	}
       
       
       /**
        * Works like movesbooster but with +5 on the multiplier: with multi at 1, the GUI shows 6
        * and the field becomes 6, then mulboost is cleared.
        */
       public void multibooster(String bo){
    	   mView.multiBoost();
	      	     fragment.multiBooster( "" + (multi + 5) );
	      	     fragment.setbooster02(bo);
	    	   	multi = multi + 5;
	    	   	fragment.mulboost = false;
      
      }
      
       /**
        * Clears all three booster flags in the GUI fragment, whichever booster was cancelled.
        */
       public void nobooster(){
    	   fragment.mboost = false;   //on canceled move booster
    	   fragment.mulboost =false; //on canceled multi booster 
    	   fragment.mallboost = false;
       }
      
    	
    	//----------------------------Pause---------------------------------------
    	//pause unpause on the fragment operation
    	
       public void repause(){
    	   
    	   // Counterpart of the repause(1) call in pause(). It also hides the banner, but it
    	   // leaves pauseCount unchanged.
    	   fragment.repause(0);
    	   adView.setVisibility(View.INVISIBLE);
       }
    	
    	
    	// listener to call the pause
    	
          View.OnClickListener myhandler1 = new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 // The pause button and the back key share the same pause() path.
            	 pause();
               
             }
         };
       
       /**
        * The Pause fragment is added only while pauseCount is below 1, so repeated presses do not
        * stack fragments. pauseCount = 1 and repause(1) still run on every call.
        */
       public void pause(){
    	   if(pauseCount < 1 ){
    		   
         	   mView.setVisibility(View.GONE);
         	   Pause fragmentI = new Pause();
                 // The activity's intent extras are forwarded unchanged as the fragment's
                 // arguments.
                 Bundle extra = getIntent().getExtras();
                  fragmentI.setArguments(extra);
                  fragmentI.setLevel(12);
                  // The ad object can still be null here if no request was made or loading failed;
                  // chadload tells the fragment whether it loaded.
                  fragmentI.sayad(random,mInterstitialAd);
                  fragmentI.adisload(chadload());
                 FragmentManager fragmentManager =  getSupportFragmentManager();
                 FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                 // The pause, defeat and victory fragments all go into victory_container on the
                 // "fragA" back-stack entry.
                 fragmentTransaction.add(R.id.victory_container, fragmentI); 	
                 fragmentTransaction.addToBackStack("fragA");
                 // Plain commit() throws IllegalStateException if the activity state has already
                 // been saved, unlike the commitAllowingStateLoss calls in FinalOperation.
                 fragmentTransaction.commit();
                 //show 
                 adView.setVisibility(View.VISIBLE);
         	   
    	   }
    	   pauseCount = 1; 
           fragment.repause(1);
           
       }

    
    
   /**
    * Adjusts the overall star total by replacing this level's old count with the new one. Example:
    * a total of 20 with currentstars 1 and addstars 3 becomes 20 - 1 + 3 = 22.
    */
   private void countstars(int currentstars , int addstars){
	// currentstars is the star count saved for this level and 
	   //addstars is the new star count for this level
	   
	   SharedPreferences countstars = getSharedPreferences("CountStars", 0); //open file named "CountStars"
 	   
      //read the overall stars count, update and save the new one
	   String levelCr = countstars.getString("starscount",this.getResources().getString(R.string.starscount_default)); //get the stored value or a default one
        int level = Integer.parseInt(levelCr.toString()); //convert to int 
        
        //convert back to string for adding it to the preference
        SharedPreferences.Editor editor = countstars.edit(); //open file for editing
           // Stored as a string, matching how every preference in this class is read back and
           // parsed.
           editor.putString("starscount", "" + ( level -currentstars + addstars));
          editor.commit();
       
   }
    
    
    
/**
 * Outcome handling is delayed by 1500 ms through a Handler, so the player sees the board state
 * before the result fragment appears.
 */
private void FinalOperation() {
	
	new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
        	 // Defeat requires that moves have run out and no round was cleared. The victory test
        	 // below is evaluated separately.
        	 if (moves ==0 && roundsCleared < 1 ){
         		mView.setVisibility(View.GONE);
         		   LevelDerrota fragmentII = new LevelDerrota();
                      Bundle extra = getIntent().getExtras();
                       fragmentII.setArguments(extra);
                       // The defeat fragment gets the same intent extras, ad counter, ad object
                       // and load flag as the pause fragment.
                       fragmentII.setstage(1);
                       fragmentII.sayad(random,mInterstitialAd);
                       fragmentII.adisload(chadload());
                       FragmentManager fragmentManager =  getSupportFragmentManager();
                       FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                       fragmentTransaction.add(R.id.victory_container, fragmentII); 	
                       fragmentTransaction.addToBackStack("fragA"); 
                       // commitAllowingStateLoss lets the transaction go through even if the
                       // activity saved its state during the delay.
                       fragmentTransaction.commitAllowingStateLoss();
              
         	}

             // The second clause is already covered by the first, so this reduces to roundsCleared
             // == 1.
             if (roundsCleared==1 || ((roundsCleared==1) && (moves==0))) {
            	  
            	  Intent i = new Intent(getApplicationContext(),LvlSelection.class); 
      				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            	  
      				// The GL board is hidden so the victory fragment in victory_container is
      				// visible.
      				mView.setVisibility(View.GONE); 
      				
            	  
      			//*********************************stars saving************************
         	   	 
                //get preferences for stars
            	  
      			SharedPreferences levelstars = getSharedPreferences("Stars", 0); //open file named "Stars"
	               // "stars13" holds the best star count saved for this level, and it decides
	               // whether the overall total changes.
	               String readstars = levelstars.getString("stars13",getResources().getString(R.string.stars_default)); //get the stored value or a default one
	               
                 
                //***stars process***
                	LevelVictory fragmentIII = new LevelVictory();
                	 fragmentIII.setstage(1);
                	 fragmentIII.sayad(random,mInterstitialAd);
                	 fragmentIII.adisload(chadload());
                     
                     // Thresholds: above 40000 gives 3 stars, 30001 to 40000 gives 2, and 30000 or
                     // less gives 1. Exactly one branch matches any score.
                     SharedPreferences.Editor editorstars = levelstars.edit();
                             //check which goal the player reach and give him stars correctly 
                        if ( points > 40000 ) {
      						//********starssave
                		  countstars( (Integer.parseInt(readstars.toString()) ), 3 ); //reflect changes in the gui
                		  // The 3-star branch always saves and updates the total. If 3 stars were
                		  // already stored, countstars(3, 3) leaves the total unchanged.
                		  fragmentIII.getstars(3);
                		  editorstars.putString("stars13", "3");
                      
      				}
                      // Example: points 35000 shows 2 stars in the fragment.
                      if ( (points <= 40000) && (points > 30000) ) {
  						//********starssave
                            fragmentIII.getstars(2);
                            
                            // The 2-star result is saved only when the stored count is below 3. If
                            // it is already 2, countstars(2, 2) adds nothing and "2" is written
                            // again.
                            if (Integer.parseInt(readstars.toString())<3){
                                countstars(Integer.parseInt(readstars.toString()),2);//reflect changes in the gui	
                                editorstars.putString("stars13", "2");
                            }
                     
  						} 
                      if ( points <= 30000 ) {
   						//********starssave
                    	  fragmentIII.getstars(1);
   						  //only save when the previous stars are less than the current stars
                    	  if (Integer.parseInt(readstars.toString())<2){
                              // This runs only when the stored count is below 2. With 0 stored,
                              // for example, the total rises by 1 and "1" is saved.
                              countstars(Integer.parseInt(readstars.toString()),1); //reflect changes in the gui
                              editorstars.putString("stars13", "1");
                          }
                          
                      }
                   //commit changes 
                      editorstars.commit();
                      
                  
          //*****************************levelupscreen******************************
                      //save former cleared
      			//open the shared preferences  
            		SharedPreferences levelcl = getSharedPreferences("Progress", 0); //open file named "Progress"
     	               String levelCr = levelcl.getString("lastlevel",getResources().getString(R.string.lastlevel_default)); //get the stored value or a default one
                    
                     //next level to unlock
                     int levelnext = 14;
                     
                     SharedPreferences.Editor editorClevel = levelcl.edit();
                     // Progress only moves forward: "lastlevel" becomes 14 only if the stored
                     // value is lower, and it is never reduced.
                     if (Integer.parseInt(levelCr.toString())< levelnext ){
                      editorClevel.putString("lastlevel", "" + levelnext);}
                     editorClevel.commit();
                
      			
      			//******************************scorecount*******************************
                 SharedPreferences intscore = getSharedPreferences("Score", 0); //open file named "Score"
                 String  scorestate  = intscore.getString("level13", getResources().getString(R.string.score_default)); //get the stored value or a default one
              //check the points with the points save and saves the maximun point
               	  SharedPreferences.Editor editorlevscore = intscore.edit(); //open file for editing
               	  // The best score is replaced only by a strictly higher score, so an equal score
               	  // leaves it untouched.
               	  if (Integer.parseInt(scorestate.toString()) < points  )
               	  {
               	 editorlevscore.putString("level13", "" + (points));
               	  }
             		 editorlevscore.commit();
               	  
      				//set the fragment intansce
      				  fragmentIII.getscore(points);
      				  // The victory fragment receives the intent extras, like the pause and defeat
      				  // fragments.
      				  fragmentIII.setArguments(getIntent().getExtras());
      				  FragmentManager fragmentManagerI =  getSupportFragmentManager();
      	              FragmentTransaction fragmentTransactionI = fragmentManagerI.beginTransaction();
      				  fragmentTransactionI.add(R.id.victory_container, fragmentIII); 	
      				  fragmentTransactionI.addToBackStack("fragA"); 
      				
      	              // Uses commitAllowingStateLoss for the same reason as the defeat path, since
      	              // it also runs after the delay.
      	              fragmentTransactionI.commitAllowingStateLoss();
      	              
      	              
      	              //the ad is only shown in portrait orientation
      	              if (getResources().getConfiguration().orientation == 1 ){
      	              
      	            	// The value 1 equals Configuration.ORIENTATION_PORTRAIT, so in landscape
      	            	// the banner keeps its current visibility.
      	            	adView.setVisibility(View.VISIBLE);
      	            
      	              }

             	 }
             }
    }, 1500);
	
}


@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only if the manifest declares orientation changes as handled here. Otherwise
        // the activity is recreated and onCreate picks the background instead.
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        getWindow().setBackgroundDrawableResource(R.drawable.back);
        
        
       	} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        getWindow().setBackgroundDrawableResource(R.drawable.back_p);
          
           
       	}
}
                
 @Override 
       public void onBackPressed(){
  	                        // super.onBackPressed is never called, so the back key never closes
  	                        // this activity. During play it pauses, and after the level ends it
  	                        // does nothing.
  	                        if (finish < 1){
           pause();
        }
 
    }


    	  @Override
          protected void onPause() {
              // The GL view must be paused along with the activity so its rendering thread stops
              // in the background.
              super.onPause();
              // The following call pauses the rendering thread.
              mView.onPause();
             }

              @Override
          protected void onResume() {
              // Resumes the rendering thread that was stopped in onPause.
              super.onResume();
              // The following call resumes a paused rendering thread.
              mView.onResume();
             }
          
          //__________________________________________I N T A D S 
          
          private void requestNewInterstitial() {
        	  	  
        	    // Initialize an AdRequest.
        	    AdRequest adRequest = new AdRequest.Builder().build();

        	    // Load an ad with the AdRequest.
        	    InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
        	        @Override
        	        public void onAdLoaded(InterstitialAd interstitialAd) {
        	            // The mInterstitialAd reference will be null until
        	            // an ad is loaded.
        	        	Log.d("Load", "Ad loaded");
        	        	// The flag and the ad are set together, so chadload reports true only when
        	        	// an ad object is available.
        	        	Insload =true;
        	             mInterstitialAd = interstitialAd;
        	             
        	        }

	               
				@Override
        	        public void onAdFailedToLoad(LoadAdError loadAdError) {
        	            // Handle the error
        	            Log.d("help error", loadAdError.toString());
        	            // A failed load clears both the flag and the ad, so any fragment created
        	            // afterwards gets false and null.
        	            Insload = false;
        	            mInterstitialAd = null;
        	        }
        	    });
        }
 
 /**
  * Returns the current value of Insload, which is the load state passed to each fragment through
  * adisload.
  */
 private boolean chadload(){
   	 if(Insload == true ) {
   		 return true; 
   	 }
   	 return false; 
   	 
    }
            
}
