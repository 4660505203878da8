/*
 * Runs one two-round level of a memory puzzle drawn on a GL surface view, with a GUI fragment for
 * counters and boosters and banner and interstitial ads. The view reports score, moves, round and
 * multiplier through a SendInfo callback, and the activity copies each value into its fields and
 * the fragment. Booster choices come back from the fragment through a LevelAction callback, which
 * hides or resumes play and adjusts moves or multiplier. When moves run out or the last round is
 * reached, FinalOperation waits 1.5 s, shows a defeat or victory fragment, and on victory saves
 * stars, progress and best score in SharedPreferences. The shared flag pauseCount decides whether
 * the game view may reappear after a round banner and whether pause opens its overlay.
 */
package com.NORVINIX.memorymastery.levels;

import android.annotation.SuppressLint;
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

public class Level033 extends FragmentActivity{

	/**
	 * GUI fragment taken from the layout; it shows the counters, owns the booster buttons and
	 * holds the booster flags cleared below.
	 */
	private BasicGUI fragment;
	
	/**
	 * Null until onAdLoaded fires; it is handed, with random, to the pause, defeat and victory
	 * fragments.
	 */
	private InterstitialAd mInterstitialAd;
	
	public MyGLSurfaceView mView;
	
    private MyGrid mGrid;
    /**
     * points, moves and multi mirror the last values the view reported, and the booster methods
     * also raise moves and multi here.
     */
    private int points;
    private int moves;
    /**
     * Last round number the view reported; FinalOperation compares it with rounds to pick defeat
     * or victory.
     */
    private int rs;
    private int multi;
    private final int rounds = 2;
    /**
     * Ad counter read from the "countads" preferences; an interstitial is requested only when it
     * is above 3.
     */
    private int random;
    public Button pauseButton;
    /**
     * 0 while playing, 1 while the pause overlay or a booster dialog covers the game; delayed
     * round banners show the view only while it is below 1.
     */
    public int pauseCount;

   /**
    * Set to 1 when the level ends, after which the back key no longer opens the pause overlay.
    */
   private int finish;

    private ImageView roundView;
    
    private AdView adView;
    
    /**
     * True only after an interstitial has loaded; reset to false when loading fails.
     */
    private boolean Insload;

    /**
     * Each play starts with a budget of 105 moves and a score multiplier of 1.
     */
    public Level033(){
		moves = 105;
		multi = 1;
		pauseCount = 0;
		finish = 0;
		Insload = false;
	}
    
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gl_layout);
        
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
        
        mGrid = new MyGrid();
        mGrid.setGridSize(4, 8, 16);
        // The grid gets the same round count that onPassRounds and FinalOperation test against.
        mGrid.setRounds(rounds);
        mGrid.setRoundTwo(6, 5, 15);
        
        // The background drawable follows the orientation; onConfigurationChanged repeats the same
        // choice when the device turns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
       	 getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
       	 getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        
        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        // Puts the GL surface above the window, so it draws over the background set above.
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view and the fragment receive the same starting moves, so the game and the counter
        // both begin at 105.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        // The view and the grid both receive the same projection value.
        mView.setProjection(3);
        mGrid.setProjection(3); 
        
        
        adView = (AdView) this.findViewById(R.id.wadView);
		 
		 AdRequest adRequest = new AdRequest.Builder()
		  .build();
		 adView.loadAd(adRequest);
		 
		 SharedPreferences adcount= getSharedPreferences("countads", MODE_PRIVATE);
			 // The counter is stored as a string, so a non-numeric value would make parseInt throw
			 // NumberFormatException here.
			 random = Integer.parseInt(adcount.getString("adcount", getResources().getString(R.string.adcount_default)).toString());
			 
			 // For example a stored "4" starts loading an interstitial, while "3" leaves
			 // mInterstitialAd null.
			 if(random > 3){
				 requestNewInterstitial();
			 }
        
		 roundView = (ImageView) findViewById(R.id.roundimage);
		 // Hides the game view and slides in the first round banner before play starts.
		 playRound(1);
		 
		 pauseButton = (Button) findViewById(R.id.pauseButton);
		 
		 pauseButton.setOnClickListener(myhandler1);
		 
		 // Operation codes from the fragment: 0 hides the game while a booster dialog is open, 1
		 // closes it with no booster, and 2 applies the booster at the given cost; 1 and 2 both
		 // resume play.
		 LevelAction la = new LevelAction(){

				@Override
				public void onMovesBooster(int operaction, String Kosto) {
					if (operaction == 0){
	            		hide();
	            	}
	            	else if (operaction == 1){
	            		nobooster();
	            		continuegame();
	            	}
	            	else if(operaction == 2){
	            		movesbooster(Kosto);
	            		continuegame();
	            	}
				}

				@Override
				public void onMultiBooster(int operaction, String Kosto) {
					if (operaction == 0){
	            		hide();
	            	}
	            	else if (operaction == 1){
	            		nobooster();
	            		continuegame();
	            	}
	            	else if(operaction == 2){
	            		multibooster(Kosto);
	            		continuegame();
	            	}
				}

				// Tempo boosters are ignored, so code 0 here leaves the game visible.
				@Override
				public void onTempoBooster(int operaction, String Kosto) {
					
				}

				// Only code 1 is handled, and it resumes play with every booster flag cleared.
				@Override
				public void onMall(int operaction) {
					if (operaction == 1){
	            		nobooster();
	            		continuegame();
	            	}
				}
				
		    };
		    
		    fragment.setOperationCompletedListener(la);
		    
		    SendInfo si = new SendInfo(){

		           @Override
		           public void onPassScore(int score) {
		                   points = score;
		                   fragment.loadPoints(String.valueOf(score));
		           }
		           
		           @Override
		           public void onPassMoves(int mov) {
		        	   		moves = mov;
		                    fragment.loadMoves(String.valueOf(mov));
		           }

		           @Override
		           public void onPassRounds(final int round) {
		        	   	
		        	   // A new banner appears only when the round number went up and rounds
		        	   // remain; for example round 1 with rs 0 shows banner 2 after 1500 ms, while
		        	   // round 2 equals rounds and shows none.
		        	   if(round > rs){
		        		   if(round < rounds){
		        			   new Handler().postDelayed(new Runnable(){
		                 		  public void run(){
		                 			  playRound(round+1);
		                           }
		                 	  }, 1500);
		        		   
		        		   }
		        	   }
		        	   
		        	   // Stored on every call, so FinalOperation sees the latest round even when
		        	   // it did not go up.
		        	   rs = round;
		           }
		           
		           @Override
		           public void onPassAll(int score, int lives, int round) {
		        	   // Ends the level when moves are gone before the last round or the last
		        	   // round is reached, and shuts off touch, pause and both boosters so no
		        	   // input lands during the 1.5 s delay before the result.
		        	   if((moves == 0 && round < rounds) || round == rounds || (round == rounds && moves == 0)){
		        		   mView.stopTouch();
		        		   finish = 1;
		        		   pauseButton.setEnabled(false);
		     			   fragment.boosterButton01.setEnabled(false);
		     			   fragment.boosterButton02.setEnabled(false);
		        		   
		        		   FinalOperation();
		        	   }
		           }

				@Override
				public void onPassMulti(int multi) {
					// The parameter shadows the field, hence the qualified name.
					Level033.this.multi = multi;
					 fragment.loadMulti(String.valueOf(multi));
				}
		     
		    };	    
		    
		    mView.setOperationCompletedListener(si);
		    
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * Undoes hide, and resetting pauseCount lets later round banners show the game view again.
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
	 * The view adds the moves itself, while the fragment is shown moves + 10 and the local copy is
	 * raised too, so FinalOperation sees the new total; for example 40 left becomes 50.
	 */
	public void movesbooster(String kosto){
		mView.movesBoost();
		int wm = moves + 10;
		 fragment.movesBooster("" + wm);
		 fragment.setbooster01(kosto);
		 moves = moves +10;
		 
		 fragment.mboost = false;
	}
	
	/**
	 * Same pattern as movesbooster with a step of 5, so a multiplier of 1 becomes 6.
	 */
	public void multibooster(String kosto){
		mView.multiBoost();
		int mm = multi + 5;
		 fragment.multiBooster("" + mm);
		 fragment.setbooster02(kosto);
		 multi = multi + 5;
		 
		 fragment.mulboost = false;
	}
	
	/**
	 * Clears all three booster flags on the fragment.
	 */
	public void nobooster(){
   	 fragment.mboost = false;
   	 fragment.mulboost = false;
   	 fragment.mallboost = false;
	}
	
	@SuppressLint("NewApi")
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
	 
	 /**
	  * Slides the banner in from the left over 700 ms and, after 2000 ms, out to the right over
	  * 600 ms, with fillAfter keeping it off screen; the distance is the longer screen side, for
	  * example 1920 px on a 1080 by 1920 display.
	  */
	 public void playRound(final int round){
		 mView.setVisibility(View.GONE);
		 
		 Display display = getWindowManager().getDefaultDisplay();
		 Point size = new Point();
		    size = getDisplaySize(display);
		 
		 Animation slideIn;
		 Animation slideOut;
		 if(size.y > size.x){
			 slideIn = new TranslateAnimation(- size.y, 0, 0, 0);
			 slideIn.setInterpolator(new LinearInterpolator());
			 slideIn.setDuration(700);
		      slideIn.setFillAfter(false);
		      
		      slideOut = new TranslateAnimation(0, size.y, 0, 0);
		      slideOut.setInterpolator(new LinearInterpolator());
		      slideOut.setDuration(600);
		      slideOut.setFillAfter(true);
		 }else{
			 slideIn = new TranslateAnimation(- size.x, 0, 0, 0);
			 slideIn.setInterpolator(new LinearInterpolator());
			 slideIn.setDuration(700);
		      slideIn.setFillAfter(false);
		      
		      slideOut = new TranslateAnimation(0, size.x, 0, 0);
		      slideOut.setInterpolator(new LinearInterpolator());
		      slideOut.setDuration(600);
		      slideOut.setFillAfter(true);
		 }
	      
	     // Each round number sets its own banner image; any other number shows no banner and
	     // leaves the game view hidden.
	     if(round == 1){
			 roundView.setImageResource(R.drawable.ronda01);
			 
			 roundView.startAnimation(slideIn);
		      
		      final Animation pos = slideOut;
			  
			  new Handler().postDelayed(new Runnable(){
		        		  public void run(){
		        			  roundView.startAnimation(pos);
		        			  if(pauseCount < 1){
		        				  mView.setVisibility(View.VISIBLE);
		        			  }
		                  }
		         }, 2000);
		 }
	     
	     if(round == 2){
			 roundView.setImageResource(R.drawable.ronda02);
			 
			 roundView.startAnimation(slideIn);
		      
		      final Animation pos = slideOut;
			  
			  new Handler().postDelayed(new Runnable(){
		        		  public void run(){
		        			  roundView.startAnimation(pos);
		        			  if(pauseCount < 1){
		        				  mView.setVisibility(View.VISIBLE);
		        			  }
		                  }
		         }, 2000);
		 }
	     if(round == 3){
			 roundView.setImageResource(R.drawable.ronda03);
			 
			 roundView.startAnimation(slideIn);
		      
		      final Animation pos = slideOut;
			  
			  new Handler().postDelayed(new Runnable(){
		        		  public void run(){
		        			  roundView.startAnimation(pos);
		        			  if(pauseCount < 1){
		        				  mView.setVisibility(View.VISIBLE);
		        			  }
		                  }
		         }, 2000);
		 }
	 }
	 
	 /**
	  * Counterpart of pause: passes 0 to the fragment and hides the banner ad.
	  */
	 public void repause(){
			fragment.repause(0);
			adView.setVisibility(View.INVISIBLE);
	 }
	 
	 /**
	  * Adds the pause overlay only when not already paused, so repeated presses do not stack
	  * fragments, but always marks the level as paused.
	  */
	 public void pause(){
		 if(pauseCount < 1){
			 mView.setVisibility(View.GONE);
			 
			  Pause finalpause = new Pause();
		   	   finalpause.setArguments(getIntent().getExtras());
		   	   finalpause.setLevel(32);
		   	 finalpause.sayad(random, mInterstitialAd);
		   	 finalpause.adisload(chadload());
		   	   
		   	   FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.add(R.id.victory_container, finalpause);
				transaction.addToBackStack("fragA");
				transaction.commit();
				adView.setVisibility(View.VISIBLE);
		 }
		 // Set even when no overlay was added, so the game view stays hidden while a banner runs.
		 pauseCount = 1;
		 fragment.repause(1);
	 }
	 
	 /**
	  * Replaces this level's old stars with the new count in the running total; for example a
	  * total of 50 with start 2 and div 3 becomes 51.
	  */
	 private void countstars(int start, int div){
			SharedPreferences stars= getSharedPreferences("CountStars", MODE_PRIVATE);
			 
			 String s = stars.getString("starscount", getResources().getString(R.string.starscount_default));
			 
			 SharedPreferences.Editor editor=stars.edit();
			 
			 String z = "" + ((Integer.parseInt(s.toString()) - start) + div);
			 
			 editor.putString("starscount", z);
			 editor.commit();
	 }
	 
	 /**
	  * Waits 1500 ms, then picks defeat or victory from moves and rs.
	  */
	 private void FinalOperation(){
    	  new Handler().postDelayed(new Runnable(){
     		  public void run(){
     			 // Defeat when moves hit zero before the final round was reported.
     			 if(moves == 0 &&  rs < rounds) {
	        		   mView.setVisibility(View.GONE);
	        		   LevelDerrota finalderr = new LevelDerrota();
	        		   finalderr.setArguments(getIntent().getExtras());
	        		   finalderr.setstage(3);
	        		   finalderr.sayad(random, mInterstitialAd);
	        		   finalderr.adisload(chadload());
	          	   
	        		   FragmentManager fm = getSupportFragmentManager();
	        		   FragmentTransaction transaction = fm.beginTransaction();
	        		   transaction.add(R.id.victory_container, finalderr);
	        		   transaction.addToBackStack("fragA");
	        		   // A plain commit throws IllegalStateException if the delayed task runs
	        		   // after the activity saved its state; this variant does not.
	        		   transaction.commitAllowingStateLoss();
        		   
        		   }
     			 
     			 // Victory once the final round is reached.
     			 if(rs == rounds || (rs == rounds && moves == 0)){
     			   Intent ilvllist = new Intent(getApplicationContext(), LvlSelection.class);
	          	     ilvllist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          	     
	          	     mView.setVisibility(View.GONE);
	          	     
	          	     SharedPreferences stars= getSharedPreferences("Stars", MODE_PRIVATE);
	          	     
	          	     String s = stars.getString("stars33", getResources().getString(R.string.stars_default));
	          	     
	          	   LevelVictory lvictory = new LevelVictory();
	          	   lvictory.setstage(3);
	          	 lvictory.sayad(random, mInterstitialAd);
	          	 lvictory.adisload(chadload());
	          	   SharedPreferences.Editor editor=stars.edit();
	          	   // Above 210000 always stores 3 stars; 180000 to 210000 shows 2 but stores them
	          	   // only over a lower record; below 180000 stores 1 only over a record below 2;
	          	   // for example a record of 3 and a score of 190000 shows 2 stars and keeps the
	          	   // 3.
	          	   if(points > 210000){
	          		   editor.putString("stars33", "3");
	          		   lvictory.getstars(3);
	          		   // With a stored 3 this adds 0 to the total, so replaying for three stars
	          		   // counts them once.
	          		   countstars(Integer.parseInt(s.toString()), 3);
	          	   }
	          	   else if(points >= 180000){
	          		   lvictory.getstars(2);
	          		   if(Integer.parseInt(s.toString()) < 3){
	          			 countstars(Integer.parseInt(s.toString()), 2);
	          			 editor.putString("stars33", "2");
	          		   }
	          	   }
	          	   else if( points < 180000){
	          		   lvictory.getstars(1);
	          		   if(Integer.parseInt(s.toString()) < 2){
	          			 countstars(Integer.parseInt(s.toString()), 1);
	          			 editor.putString("stars33", "1");
	          		   }
	          	   }
	          	   editor.commit();
	          	   
	          	   SharedPreferences progress= getSharedPreferences("Progress", MODE_PRIVATE);
		          	     
		          	     String s2 = progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
		          	     
		          	     SharedPreferences.Editor editor2 = progress.edit();
		          	     
		          	     // Unlocks level 34 unless a later level is already stored.
		          	     if(Integer.parseInt(s2.toString()) < 34){
		          	    	 editor2.putString("lastlevel", "34");
		          	     }
		          	     
		          	     editor2.commit();
		          	     
		          	     SharedPreferences score= getSharedPreferences("Score", MODE_PRIVATE);
			          	   
			          	     String s3 = score.getString("level33", getResources().getString(R.string.score_default));
			          	     
			          	     SharedPreferences.Editor editor3 = score.edit();
			          	     
			          	     // Keeps only the best score for this level.
			          	     if(Integer.parseInt(s3.toString()) < points){
			          	    	 editor3.putString("level33", "" + points);
			          	     }
			          	     
			          	     editor3.commit();
	          	   
	         	   lvictory.getscore(points);
	          	     lvictory.setArguments(getIntent().getExtras());
          	     
          	     
          	     FragmentManager fm = getSupportFragmentManager();
          	     FragmentTransaction transaction = fm.beginTransaction();
          	     transaction.add(R.id.victory_container, lvictory);
          	   transaction.addToBackStack("fragA");
          	     transaction.commitAllowingStateLoss();
          	     
          	     // Orientation 1 is ORIENTATION_PORTRAIT, so the banner ad is shown over the
          	     // victory screen in portrait only.
          	     if(getResources().getConfiguration().orientation == 1){
           		   adView.setVisibility(View.VISIBLE);
           	     }
    	   		}
     		  }
     	  }, 1500);
     }
	 
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);

	    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    		getWindow().setBackgroundDrawableResource(R.drawable.back);
	    	}
	    	else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    		getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    	}
	    }
	 
	 @Override
		public void onBackPressed() {
		 // While the level runs, back opens the pause overlay instead of leaving; after the end it
		 // does nothing.
		 if(finish < 1) {
			 pause();
		 }
		}
	 
	 @Override
	protected void onPause() {
	    super.onPause();
	    mView.onPause();
	}
	 
	 @Override
	    protected void onResume() {
	        super.onResume();
	        mView.onResume();
	    }
	 
	 /**
	  * Loads an interstitial in the background; until a callback fires, chadload returns false and
	  * mInterstitialAd stays null.
	  */
	 private void requestNewInterstitial() {
		 		AdRequest adRequest = new AdRequest.Builder().build();
	    		
	    		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
				    new InterstitialAdLoadCallback() {
				        @Override
				        public void onAdLoaded(@NonNull InterstitialAd ad) {
				            // The mInterstitialAd reference will be null until
				            // an ad is loaded.
				            Log.d("Load","Ad loaded");
				            Insload = true;
				            mInterstitialAd = ad;
				        }

				        @Override
				        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
				            // Handle the error
				            Log.d("help error",adError.toString());
				            Insload = false;
				            mInterstitialAd = null;
				        }
				    });
	 }
	 
	 /**
	  * Tells the result and pause fragments whether an interstitial is ready.
	  */
	 private boolean chadload(){
		 boolean def = false;
		 if(Insload){
			 def = true;
		 }
		 
		 return def;
	 }
	 
	 /**
	  * The pause button takes the same path as the back key.
	  */
	 View.OnClickListener myhandler1 = new View.OnClickListener() {
         public void onClick(View v) {
   		  pause();
         }
 };
 
 
}
