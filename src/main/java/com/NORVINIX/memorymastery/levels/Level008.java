/*
 * Runs one level of the memory game as an activity. It sizes a MyGrid, hands it to the GL view,
 * and starts the view and the GUI fragment at 30 moves. The view reports score, moves, rounds and
 * multiplier back through a SendInfo listener, which updates the fields here and the fragment's
 * labels. When onPassAll sees the level end, input is locked and FinalOperation shows a defeat or
 * victory fragment 1.5 seconds later; a victory also writes stars, progress and best score to
 * SharedPreferences. Booster choices come back from the fragment through LevelAction, which hides
 * or restores the game view.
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

public class Level008  extends FragmentActivity {
	private MyGrid mGrid;
	public MyGLSurfaceView mView;
	/**
	 * Last move count reported by the view, starting at 30; FinalOperation treats 0 as out of
	 * moves.
	 */
	private int moves; 
	/**
	 * Last rounds value from the view: 1 means the level was won, and below 1 with no moves left
	 * means it was lost.
	 */
	private int rs;
	private BasicGUI fragment;
	private  final int rounds = 1; //means that we have 1 rounds
	/**
	 * Multiplier shown in the GUI; starts at 1 and each multi booster adds 5.
	 */
	private int multi; 
	private int points;
	private AdView adView;
	/**
	 * 0 while playing and 1 while a pause menu or booster screen covers the game; pause() adds a
	 * menu only below 1, so repeated presses never stack menus.
	 */
	public  int pauseCount;
	public Button pauseButton;
	/**
	 * Set to 1 once the level ends, after which the back button no longer opens the pause menu.
	 */
	private int finish;
	private InterstitialAd mInterstitialAd;
	/**
	 * True only after the interstitial load callback succeeds; chadload reports it to the pause
	 * and result fragments.
	 */
	private boolean Insload;
	private AdRequest adrequest;
	/**
	 * Integer read from the "countads" preferences; above 3 an interstitial is requested, and the
	 * value is passed on to the pause and result fragments.
	 */
	private int random;
	
	public Level008() {
		this.multi = 1;
		this.moves = 30;
		this.pauseCount =0;
		this.finish = 0;
	    this.Insload = false;
		}
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_layout);
		
		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		mGrid  = new MyGrid();
	    // The grid is sized and given its round count before placeGrid hands it to the view.
	    mGrid.setGridSize(6,3,9);
		mGrid.setRounds(rounds);
		 if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		    	getWindow().setBackgroundDrawableResource(R.drawable.back);}
		 else  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){	
		    	getWindow().setBackgroundDrawableResource(R.drawable.back_p);   		
		    }
		
		mView = (MyGLSurfaceView) findViewById(R.id.glview);
		mView.setZOrderOnTop(true); 
 	    mView.placeGrid(mGrid);
        // The view, the GUI and the moves field all start at 30, so the move budget must be
        // changed in all three places together.
        mView.trasnferMoves(30);
        fragment.startMoves(30);
        mView.setProjection(2);
        mGrid.setProjection(2);
        adView = (AdView) findViewById(R.id.wadView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
        
	    SharedPreferences prefs = getSharedPreferences("countads", MODE_PRIVATE); 
	    String adscount = prefs.getString("adcount", getResources().getString(R.string.adcount_default)); 
	    // parseInt throws NumberFormatException if the stored count is not an integer string.
	    random =  Integer.parseInt(adscount.toString());
	    if(random >3){ 
	    	requestNewInterstitial();
	    }
         
        pauseButton = (Button) findViewById(R.id.pauseButton);
	    pauseButton.setOnClickListener(myhandler1);
        
    	// For both boosters, flag 0 hides the game while the choice is shown, 1 declines and
    	// resumes, and 2 applies the booster and resumes.
    	LevelAction gui = new LevelAction() {
			
		   public void onMovesBooster(int flag , String str ) { 
				if(flag == 0){hide();}
				else if(flag == 1){ nobooster();continuegame(); }
				else if(flag == 2){ movesbooster(str);continuegame();	}
			}

		@Override
		public void onMultiBooster(int flag , String str) {
			if(flag == 0){hide();}
			else if(flag == 1){ nobooster();continuegame(); }
			else if(flag == 2){ multibooster(str);continuegame();	}
			
		}

		@Override
		public void onTempoBooster(int flag , String str) {
			
		}

		@Override
		public void onMall(int flag) {
			// Only flag 1 is handled, which clears every booster flag and resumes play.
			if(flag == 1){ nobooster();continuegame();}
		}		
		};fragment.setOperationCompletedListener(gui);
		
		
		SendInfo game = new  SendInfo() {
			
			@Override
			public void onPassScore(int numb) {
				points = numb;
				fragment.loadPoints(String.valueOf(numb));
			}
			
			@Override
			public void onPassMoves(int numb) {
				moves = numb;
				fragment.loadMoves(String.valueOf(numb));
			}
			
			@Override
			public void onPassRounds(int numb) {
				rs = numb;
				
			}

			@Override
			public void onPassAll(int numb, int numb1,int numb2) {
				// Only the third argument is used. For example, moves 0 and numb2 0 ends the level
				// as a loss, while moves 5 and numb2 1 ends it as a win.
				if((moves == 0 && numb2<1) || numb2 == 1 || (numb2 == 1 && moves == 0)){
					mView.stopTouch();
					// Locking touch, pause and boosters keeps the player from acting during the
					// 1.5 second delay before the result screen.
					finish =1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}
				
			}

			@Override
			public void onPassMulti(int numb) {
				multi = numb;
				fragment.loadMulti(String.valueOf(numb));
				
				
			}

			
			
		};mView.setOperationCompletedListener(game);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
    /**
     * Resetting pauseCount to 0 lets pause() open the menu again.
     */
    public void continuegame(){
    	mView.setVisibility(View.VISIBLE);
    	pauseButton.setVisibility(View.VISIBLE);
    	pauseCount = 0;
    }
    
    public void hide(){
    	mView.setVisibility(View.GONE);
    	pauseButton.setVisibility(View.GONE);
    	pauseCount =1;
    }
    
    public void movesbooster(String str){
 		mView.movesBoost(); 	
    	// The label gets moves+10 before the field is raised. For example, 12 moves shows 22, and
    	// the field then becomes 22; the view raises its own count through movesBoost.
    	fragment.movesBooster(""+(moves+10)); 
		fragment.setbooster01(str);
		moves = moves + 10;
		fragment.mboost = false;	       	
   }
 
    public void multibooster(String str){
 		mView.multiBoost(); 	
    	// Same order as the moves booster: a multiplier of 1 is shown as 6 and then stored as 6.
    	fragment.multiBooster(""+(multi+5)); 
		fragment.setbooster02(str);
		multi = multi + 5;
		fragment.mulboost = false;       	
}
    
    public void nobooster(){   	
fragment.mboost = false;
fragment.mulboost = false;
fragment.mallboost = false;
}
    
    public void repause(){
    	// Tells the fragment the game is running again and hides the banner that pause() showed.
    	fragment.repause(0);
    	adView.setVisibility(View.INVISIBLE);
    }
    
    View.OnClickListener myhandler1 = new View.OnClickListener() {		 
        @Override
        public void onClick(View v) {
        	pause();
        }
    };
    
    public void pause(){
    	if(pauseCount <1){
    		mView.setVisibility(View.GONE);
    		 Pause pause = new Pause(); 
             pause.setArguments(getIntent().getExtras()); 
             pause.setLevel(7);
             pause.sayad(random,mInterstitialAd);
             pause.adisload(chadload());
             FragmentTransaction ptransaction = getSupportFragmentManager().beginTransaction(); 
             ptransaction.add(R.id.victory_container, pause);
             ptransaction.addToBackStack("fragA");
             ptransaction.commit();   
    		adView.setVisibility(View.VISIBLE);
    
    	}
    	// These run even when no menu was added, so a second press only re-sends repause(1).
    	pauseCount =1;
    	fragment.repause(1);
	}

	private void FinalOperation(){
		 Handler h = new Handler();
		 // The result screen appears 1500 ms after the final move, on the thread that created the
		 // Handler.
		 h.postDelayed(new Runnable(){
		    public void run(){
		    	if(moves == 0 && rs <1){  
					mView.setVisibility(View.GONE);
					LevelDerrota derrota = new LevelDerrota();
		    		 derrota.setArguments(getIntent().getExtras()); 
		    		 derrota.setstage(1);
		    		 derrota.sayad(random,mInterstitialAd);
		    		 derrota.adisload(chadload());
		             FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
		             transaction.add(R.id.victory_container, derrota);
		             transaction.addToBackStack("fragA");
		             // commitAllowingStateLoss is used because the delayed run may happen after
		             // the activity saved its state, when commit() would throw
		             // IllegalStateException.
		             transaction.commitAllowingStateLoss();
		    	}
		    	if(rs == 1||(rs == 1 && moves ==0)){
		    		Intent in = new Intent(getApplicationContext(), LvlSelection.class);		
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mView.setVisibility(View.GONE);
					
					SharedPreferences prefs = getSharedPreferences("Stars", MODE_PRIVATE); 
				    String starscount = prefs.getString("stars8", getResources().getString(R.string.stars_default)); 
				    LevelVictory ltwo = new LevelVictory();
					ltwo.setstage(1);
					ltwo.sayad(random,mInterstitialAd);
					ltwo.adisload(chadload());
					SharedPreferences.Editor scores = prefs.edit();
					// Over 30000 points earns 3 stars, 22001 to 30000 earns 2, and anything lower
					// earns 1. Stored stars only ever rise: a stored 3 stays 3 after a 2-star run.
					if(points > 30000){
						scores.putString("stars8","3");
						ltwo.getstars(3);
						countstars(Integer.parseInt(starscount.toString()),3);
					}else if(points <= 30000 && points > 22000){
						ltwo.getstars(2);
						if(Integer.parseInt(starscount.toString()) <  3 ){countstars(Integer.parseInt(starscount.toString()),2);
						   scores.putString("stars8","2");
						}
					}else if(points <= 22000){
						ltwo.getstars(1);
						if(Integer.parseInt(starscount.toString()) <  2 ){countstars(Integer.parseInt(starscount.toString()),1);
						   scores.putString("stars8","1");
						}
					}scores.commit();
					
					///////////////* PROGRESS*////////////////////////////////
					 prefs = getSharedPreferences("Progress", MODE_PRIVATE); 
				    String number = prefs.getString("lastlevel", getResources().getString(R.string.lastlevel_default)); 
					scores = prefs.edit();	
                     // Unlocks level 9 only when the saved progress is lower, so replaying never
                     // moves progress backwards.
                     if(Integer.parseInt(number.toString()) < 9){scores.putString("lastlevel","9");}
                     scores.commit();
				    /////////////////////////////*SCORE*////////////////////////////////////
                     
                     prefs = getSharedPreferences("Score", MODE_PRIVATE);
                     String level = prefs.getString("level8", getResources().getString(R.string.score_default));
     	    	     scores = prefs.edit();
     	    	               
     	    	    // The saved best score is replaced only when this run scores higher.
     	    	    if(Integer.parseInt(level.toString()) < points){scores.putString("level8",""+points);}
     	    	    scores.commit();

                     ltwo.getscore(points); 
					 ltwo.setArguments(getIntent().getExtras()); 
		             FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
		             transaction.add(R.id.victory_container, ltwo);
		             transaction.addToBackStack("fragA");
		             transaction.commitAllowingStateLoss();
		             // The banner is shown on victory only in portrait.
		             if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		            	 adView.setVisibility(View.VISIBLE);  	
			            }
		    	}
		    }
		 },1500);
		}

    /**
     * Adds the difference between the new and old star counts to the global total. For example, a
     * total of 10 with old 1 and new 3 becomes 12, and a 3-star replay over 3 stored stars adds 0.
     */
    private void countstars(int star1,int star2){
    	SharedPreferences prefs = getSharedPreferences("CountStars", MODE_PRIVATE); 
	    String starscount = prefs.getString("starscount", getResources().getString(R.string.starscount_default));
	    SharedPreferences.Editor scores = prefs.edit();

  	    scores.putString("starscount",""+(Integer.parseInt(starscount.toString())-star1+star2));
	    scores.commit();
    }
    
    @Override
    	public void onConfigurationChanged(Configuration newConfig) {
    	    super.onConfigurationChanged(newConfig);    	    
    	    // Swaps the background to match the new orientation, as onCreate does at start.
    	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	getWindow().setBackgroundDrawableResource(R.drawable.back);}
    	    else  if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){	
        	getWindow().setBackgroundDrawableResource(R.drawable.back_p);   		
           }
    	}
       
    @Override  
    public void onBackPressed() {
       // Until the level ends, back opens the pause menu. After that it does nothing, and since
       // super is never called, back never closes the activity.
       if(finish < 1){
        pause();
       }
   }

	@Override
	protected void onPause() { 
		// I'm taking care of pausing the GLSurface 
		super.onPause();
		// GLSurfaceView must be paused and resumed with its activity so its render thread stops
		// and restarts.
		mView.onPause();
	}

	@Override
	protected void onResume() { 
		// Ideally a game should implement onResume and onPause 
		super.onResume(); 
		mView.onResume();
	}

	   private void requestNewInterstitial() {
		    // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs, and
		    // fragments opened earlier receive null.
		    InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", 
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
						     public void onAdFailedToLoad(LoadAdError loadAdError) {
						         // Handle the error
						    	 Log.d("help error",loadAdError.toString());
						    	 Insload = false;	 
						         mInterstitialAd = null;}
		    
		    });	    
		}
	   
   /**
    * Mirrors Insload, so it is true only after a successful load.
    */
   private boolean chadload(){
	    	if(Insload){  	
	    		return true;
	    	}else{
	    		return false;}
	    }
}
