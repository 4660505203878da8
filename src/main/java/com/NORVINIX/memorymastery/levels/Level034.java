/*
 * Runs one two-round level of a memory game as an Android activity: it sets up a grid for each
 * round, hands it to a GL surface view, and copies the score, moves, multiplier and round updates
 * from that view into a GUI fragment. Booster choices come back from the fragment through a
 * LevelAction listener and raise the moves or the multiplier before play resumes. When the view
 * reports the last round, or no moves left before it, input is frozen. After a delay a defeat or
 * victory fragment is shown, and stars, the unlocked level and the best score are saved to shared
 * preferences. The shared flags pauseCount and finish decide whether the surface may reappear and
 * whether Back opens the pause screen.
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

public class Level034 extends FragmentActivity {
	
	/**
	 * Latest score reported by the view; FinalOperation compares it against the star thresholds.
	 */
	private int points;
	/**
	 * Last round number reported through onPassRounds, so the next round starts only when the
	 * reported round increases.
	 */
	private int rs;
	/**
	 * Total rounds; matches the two grid setups made in onCreate, setGridSize for the first round
	 * and setRoundTwo for the second.
	 */
	private final int rounds = 2;
	/**
	 * Starting move budget, given to both the view and the fragment; later replaced by onPassMoves
	 * and raised by 10 per moves booster.
	 */
	private int moves = 85;
	/**
	 * Score multiplier shown in the GUI; starts at 1 and rises by 5 per multiplier booster.
	 */
	private int multi = 1;
	/**
	 * 0 while play is live, 1 while paused or hidden; delayed round-intro tasks reveal the surface
	 * only while it is below 1.
	 */
	public int pauseCount = 0; 
	private ImageView roundView; 

	private MyGrid mGrid;
	public MyGLSurfaceView mView;
	private BasicGUI fragment;
	
	public Button pauseButton;
	/**
	 * Set to 1 once the level has ended, so onBackPressed no longer opens the pause screen.
	 */
	private int finish = 0;
	
	
	/**
	 * Ad counter read from preferences; above 3 an interstitial is requested, and the value is
	 * passed on to the pause, defeat and victory fragments.
	 */
	private int random;
	private AdView adView;
	private InterstitialAd mInterstitialAd; 
	/**
	 * True only after the interstitial callback reports a successful load; read through chadload.
	 */
	private boolean Insload = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_layout);
		// The fragment must already be in the layout, because later calls such as startMoves use
		// it without a null check.
		fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		mGrid = new MyGrid();
	    mGrid.setGridSize(6, 4, 12);
	
	    mGrid.setRounds(rounds);
	    mGrid.setRoundTwo(8,4,16);
	    
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	getWindow().setBackgroundDrawableResource(R.drawable.back);
	    }
	    
	    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    }
	    
	    mView = (MyGLSurfaceView) findViewById(R.id.glview);
	    mView.setZOrderOnTop(true);
	    
	    // The grid is placed and the same move budget is given to the view and the GUI before the
	    // first round starts, so both begin from 85.
	    mView.placeGrid(mGrid);
	    mView.trasnferMoves(moves);
	    fragment.startMoves(moves);
	    
	    mView.setProjection(3);
		mGrid.setProjection(3);
	    
	    adView = (AdView) findViewById(R.id.wadView);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    // The counter is stored as a string and parsed to an int; a non-numeric stored value would
	    // throw NumberFormatException during onCreate.
	    SharedPreferences countads = getSharedPreferences("countads", MODE_PRIVATE);
    	String adcount = countads.getString("adcount", getResources().getString(R.string.adcount_default));
    	
    	random = Integer.parseInt(adcount.toString());
	    
	    if(random > 3){
		    requestNewInterstitial();
	    }
	    
	    roundView = (ImageView) findViewById(R.id.roundimage);
	    
	    int first = 1;
	    
	    // Starts round 1's intro, which hides the surface and shows it again two seconds later.
	    playRound(first);
		
		 // Setup pause button
	    pauseButton = (Button) findViewById(R.id.pauseButton);
	    pauseButton.setOnClickListener(myhandler1);

	    // For the booster callbacks, diff 0 hides the play area, 1 clears every booster flag and
	    // resumes, and 2 applies the booster and resumes; onMall reacts only to 1.
	    LevelAction hasTaskCompleted = new LevelAction() {
	    	
	    	 @Override
	         public void onMall (int diff) {

	    		 if (diff == 1){
	    		 nobooster();
	    		 continuegame();
	    		 }
	         }
	    	 
	         @Override
	         public void onMovesBooster(int diff, String resul) {

	        	 if(diff == 0){
	        	 hide();
	        	 }
	        	 else if(diff == 1){
	        	 nobooster();
	        	 continuegame();
	        	 }
	        	 else if(diff == 2){
	        	 movesbooster(resul);
	        	 continuegame();
	        	 }
	        	 
	         }
	         
	         // The tempo booster has no effect in this level; any diff is ignored.
	         @Override
	         public void onTempoBooster(int diff, String resul) {
	         	
	         }
	         
	         @Override
	         public void onMultiBooster(int diff, String resul) {

	        	 if(diff == 0){
	        	 hide();
	        	 }
	        	 else if(diff == 1){
	        	 nobooster();
	        	 continuegame();
	        	 }
	        	 else if(diff == 2){
	        	 multibooster(resul);
	        	 continuegame();
	        	 }
	        	 
	         }
	    };
	    
	    fragment.setOperationCompletedListener(hasTaskCompleted);
	    
	    // Receives state updates from the surface view and mirrors them in the fragment's labels.
	    SendInfo myInterface = new SendInfo() {

	        @Override
	        public void onPassScore(int score) {
	        	
	        	points = score;
	            fragment.loadPoints(String.valueOf(points));
	        }
	        
	        @Override
	        public void onPassMoves(int move) {
	            moves = move;
	            fragment.loadMoves(String.valueOf(moves));
	        }
	        
	        @Override
	        public void onPassRounds(int round) {

	        	// Schedules the next round only for a newer round that is not the last one; with
	        	// rounds = 2, round 1 after rs = 0 starts round 2 after 1.5 s, while round 2
	        	// schedules nothing.
	        	if((round > rs) && (round < rounds)){
	        		
	        		final int round2 = round;
	        		
	        		final Handler handler = new Handler();
	    			handler.postDelayed(new Runnable() {
	    				  @Override
	    				  public void run() {
	    					
	    					playRound(round2+1);
	    				  }
	    				}, 1500);
	        	}

	        	// rs is updated on every call, so a repeated report of the same round does not
	        	// queue a second intro.
	        	rs = round;
	        }
	        
	        @Override
	        public void onPassAll(int score, int move, int round) {
	        	// Uses the moves field kept current by onPassMoves, not the move argument; the
	        	// level ends when moves hit 0 before the last round, or once the last round is
	        	// reported.
	        	if(((moves == 0) && (round < rounds)) || ((round == rounds))
	    				|| ((round == rounds) && (moves == 0))){
	        		// Touch, pause and both booster buttons are disabled before the delayed
	        		// result, so nothing can change points or moves during the 1.5 s wait.
	        		mView.stopTouch();
		    	 	finish = 1;
		    	 	pauseButton.setEnabled(false);
		    	 	fragment.boosterButton01.setEnabled(false);
		    	 	fragment.boosterButton02.setEnabled(false);
		    	 	FinalOperation();
	        	}

	        }
	        
	        @Override
	        public void onPassMulti(int multipli) {
	        	
	            multi = multipli;
	            fragment.loadMulti(String.valueOf(multi));
	        }
	  	      
	    };
	    
	    mView.setOperationCompletedListener(myInterface);
		
		// Sensor orientation lets the screen rotate; onConfigurationChanged then swaps the
		// background.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * Undoes hide: shows the surface and the pause button and clears pauseCount, so intro tasks
	 * and pause() work again.
	 */
	public void continuegame() {
		
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount = 0;
	}
	
	/**
	 * Hides play while a booster choice is open; pauseCount = 1 also stops a pending round intro
	 * from showing the surface.
	 */
	public void hide() {
		
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}
	
/**
 * Adds 10 moves: the view is told first, the fragment shows the new total (85 becomes 95), and
 * then the local count is raised to match.
 */
public void movesbooster(String result) {
    	
    	mView.movesBoost();
    	fragment.movesBooster("" + (moves+10));
    	fragment.setbooster01(result);
    	
    	moves += 10;
    	fragment.mboost = false;

    }
    
    /**
     * Adds 5 to the multiplier the same way; for example 1 becomes 6 in the view, the label and
     * the field.
     */
    public void multibooster(String result) {
    	
    	mView.multiBoost();
    	fragment.multiBooster("" + (multi+5));
    	fragment.setbooster02(result);
    	
    	multi += 5;
    	fragment.mulboost = false;

    }
    
    /**
     * Clears all three booster-pending flags on the fragment when the player declines.
     */
    public void nobooster(){
    	    	
    	fragment.mboost = false;
    	fragment.mulboost = false;
    	fragment.mallboost = false;
    }
    
    /**
     * Returns the display size in pixels; getSize is tried first, and getWidth/getHeight are used
     * if that method is missing at runtime.
     */
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }
	
	/**
	 * Hides the surface, slides the round banner in from the left over 700 ms, then after 2 s
	 * slides it out to the right over 600 ms and shows the surface unless paused.
	 */
	public void playRound(final int round){
		
		mView.setVisibility(View.GONE);
		
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    size = getDisplaySize(display);
	    int width = size.x;
	    int height = size.y;
	    Animation animIn;
	    final Animation animOut;
		TranslateAnimation anim;
	    
	    // The slide distance is the longer screen side: a 1080x1920 portrait screen slides 1920
	    // px, a 1920x1080 landscape screen also 1920 px.
	    if(height > width){
			
	    	anim = new TranslateAnimation(-height, 0.0f, 0.0f, 0.0f); 

			animIn = anim;
			animIn.setInterpolator(new LinearInterpolator());
			animIn.setDuration(700);
			// No fill-after on entry, so the banner ends at its layout position.
			animIn.setFillAfter(false);
			
			anim = new TranslateAnimation(0.0f, height, 0.0f, 0.0f); 
			animOut = anim;
	    	animOut.setInterpolator(new LinearInterpolator());
			animOut.setDuration(600);
			// Fill-after on exit keeps the banner off screen once it has slid out.
			animOut.setFillAfter(true);
	    }
	    else{
			anim = new TranslateAnimation(-width, 0.0f, 0.0f, 0.0f); 

			animIn = anim;
			animIn.setInterpolator(new LinearInterpolator());
			animIn.setDuration(700);
			animIn.setFillAfter(false);
			
			anim = new TranslateAnimation(0.0f, width, 0.0f, 0.0f); 
			animOut = anim;
	    	animOut.setInterpolator(new LinearInterpolator());
			animOut.setDuration(600);
			animOut.setFillAfter(true);
	    }
		
		// Banners exist only for rounds 1 to 3; any other number leaves the surface hidden.
		if(round == 1){
			roundView.setImageResource(R.drawable.ronda01);
			roundView.startAnimation(animIn);
			
			final Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				  @Override
				  public void run() { 
					  roundView.startAnimation(animOut);
						if(pauseCount < 1){
						mView.setVisibility(View.VISIBLE);
						}
				  	} 
				}, 2000);	
		
		}
		
		if(round == 2){
			roundView.setImageResource(R.drawable.ronda02);
			roundView.startAnimation(animIn);
			
			final Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				  @Override
				  public void run() { 
					  roundView.startAnimation(animOut);
						if(pauseCount < 1){
						mView.setVisibility(View.VISIBLE);
						}
				  	} 
				}, 2000);	
		
		}
		
		if(round == 3){
			roundView.setImageResource(R.drawable.ronda03);
			roundView.startAnimation(animIn);
			
			final Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				  @Override
				  public void run() { 
					  roundView.startAnimation(animOut);
						if(pauseCount < 1){
						mView.setVisibility(View.VISIBLE);
						}
				  	} 
				}, 2000);	
		
		}
		
	}
	
	/**
	 * Ends a pause: tells the fragment the pause is over and hides the banner ad shown during it.
	 */
	public void repause() {
		
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds the Pause fragment only when play is live; pauseCount and the fragment's pause state
	 * are set either way, so a second call adds no second pause screen.
	 */
	public void pause() {
		
		if(pauseCount < 1) {
			mView.setVisibility(View.GONE);
			Pause paused =  new Pause();
	        paused.setArguments(getIntent().getExtras());
	        paused.setLevel(33);
	        paused.sayad(random,mInterstitialAd);
			paused.adisload(chadload());

	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        transaction.add(R.id.victory_container, paused);
	        // The back-stack entry lets Back remove the pause fragment.
	        transaction.addToBackStack("fragA");
	        transaction.commit();
	        
	        adView.setVisibility(View.VISIBLE);
			}
			pauseCount = 1;
			fragment.repause(1);
	}
	
	// When you win
	private void countstars(int i, int j){
		
		SharedPreferences countStars = getSharedPreferences("CountStars", MODE_PRIVATE);
    	String stars = countStars.getString("starscount", getResources().getString(R.string.starscount_default));
    	
    	SharedPreferences.Editor editor = countStars.edit();
    	int atcual = Integer.parseInt(stars.toString());
    	atcual = atcual - i + j;
    	String it =	"" + atcual;
    	editor.putString("starscount", it);
        editor.commit();
		
	}
	
	/**
	 * Waits 1.5 s, then picks defeat or victory from points and shows the matching fragment over
	 * the level.
	 */
	private void FinalOperation(){
    	
		final Handler handler3 = new Handler();
		handler3.postDelayed(new Runnable() {
			  @Override
			  public void run() { 
						
			final Intent newGame = new Intent(getApplicationContext(), LvlSelection.class);
	     	newGame.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     	
	     		// Below 180000 points the level is lost. Otherwise: above 220000 gives three
	     		// stars, 200000 to 220000 (inclusive) gives two, and below 200000 gives one.
	     		if (points < 180000) {
		     		mView.setVisibility(View.GONE);
	     			LevelPDerrota losed = new LevelPDerrota();
		 	        losed.setArguments(getIntent().getExtras());
		 	       losed.setstage(3);
		 	       losed.sayad(random,mInterstitialAd);
				   losed.adisload(chadload());
		 	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		 	        transaction.add(R.id.victory_container, losed);
		 	        transaction.addToBackStack("fragA");
		 	        // State loss is allowed because this runs from a delayed task that may fire
		 	        // after the activity state has been saved.
		 	        transaction.commitAllowingStateLoss();
		 	       }
	    	 
	     	else {
	    	 	
	     		mView.setVisibility(View.GONE);
		     	
		     	SharedPreferences Stars = getSharedPreferences("Stars", MODE_PRIVATE);
		     	// Stars saved earlier for this level, so a lower result never replaces a higher
		     	// one.
		     	String check_status = Stars.getString("stars34", getResources().getString(R.string.stars_default));
		     	LevelVictory won =  new LevelVictory();
		     	won.setstage(3);
		        won.sayad(random,mInterstitialAd);
		        won.adisload(chadload());
	        	final SharedPreferences.Editor editor =  Stars.edit();
	        	
	        	// Three stars are always saved; the total rises by 3 minus the previous count,
	        	// which is 0 if it was already 3.
	        	if(points > 220000){
	             	editor.putString("stars34", "3");
	             	won.getstars(3);
	             	countstars(Integer.parseInt(check_status.toString()),3);
		     	 }
		     	 
		     	 else if((points <= 220000) && (points >= 200000)){
		     		won.getstars(2);
		     		
		     		// Two stars are saved and counted only if the previous best was below 3; a
		     		// previous 1 adds 1 to the total.
		     		if(Integer.parseInt(check_status.toString()) < 3){
		         	countstars(Integer.parseInt(check_status.toString()),2);
		         	editor.putString("stars34", "2");
		     		}
		     	 }
		     	 
		     	 else if( points < 200000 ){
		     		won.getstars(1);
		     		// One star is saved only if the previous best was below 2; a previous 0 adds 1
		     		// to the total.
		     		if(Integer.parseInt(check_status.toString()) < 2){
			        countstars(Integer.parseInt(check_status.toString()),1);
		     		editor.putString("stars34", "1");
		     		}
		     	 }
	        	 	
		     	editor.commit();
		     	SharedPreferences Progress = getSharedPreferences("Progress", MODE_PRIVATE);
		     	String last = Progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
	         	
		     	final SharedPreferences.Editor editor1 =  Progress.edit();
		     	
		     	// Unlocks the next level by raising lastlevel to 35, unless progress is already at
		     	// or past it.
		     	if((Integer.parseInt(last.toString())) < 35){
			     	
			     	  editor1.putString("lastlevel", "35");
			    }
		     	
		     	editor1.commit();
		     	
	         	SharedPreferences comparenow = getSharedPreferences("Score", MODE_PRIVATE);
	         	String scoreatcual = comparenow.getString("level34", getResources().getString(R.string.score_default));
	         	final SharedPreferences.Editor editor2 =  comparenow.edit();
	         	
	         	// The best score is kept as a string and replaced only when the new points are
	         	// strictly higher.
	         	if((Integer.parseInt(scoreatcual.toString())) < points){
		     	
	         		String pointer = "" + points;
		     	  	editor2.putString("level34", pointer);
		    	}
	        	editor2.commit();
	        	
	         	won.getscore(points);
	         	won.setArguments(getIntent().getExtras());
	         	
		        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		        transaction.add(R.id.victory_container, won);
		        transaction.addToBackStack("fragA");
		        transaction.commitAllowingStateLoss();
		        
		        // On victory the banner ad is shown only in portrait.
		        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		        	adView.setVisibility(View.VISIBLE);
				}

	     		}
			  }
			}, 1500);
	     	
		}
	
	/**
	 * Swaps the background on rotation, using the same choice as onCreate.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
	     super.onConfigurationChanged(newConfig);
	     if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	 getWindow().setBackgroundDrawableResource(R.drawable.back);
	     }
	     
	     else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    		getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	     }
	     
	}
	  
	/**
	 * Back opens the pause screen during play; after the level has ended it does nothing, so Back
	 * does not close the activity.
	 */
	public void onBackPressed() {
        
        if(finish < 1){
            pause();
        }
    }
	
	  /**
	   * Passes the activity's pause on to the surface view.
	   */
	  @Override
      protected void onPause() {
          super.onPause();
          mView.onPause();
      }

      /**
       * Passes the activity's resume on to the surface view.
       */
      @Override
      protected void onResume() {
          super.onResume();
          mView.onResume();
      }
      
  	/**
  	 * The pause button and Back share the same pause() path.
  	 */
  	View.OnClickListener myhandler1 = new View.OnClickListener() {
  	    public void onClick(View v) {
  	    	pause();
  	    }
  	};
  	
	    /**
	     * Loads an interstitial asynchronously; the callbacks store the ad and set Insload, so
	     * fragments created before the load finishes get a null ad and false.
	     */
	    private void requestNewInterstitial() {
	        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

	        	@Override
	        	public void onAdLoaded(InterstitialAd mInterstitialAd) {
	                 Log.d("Load", "Ad loaded");
	        		Insload = true;
	                Level034.this.mInterstitialAd = mInterstitialAd;
	                }

	        	@Override
	        	public void onAdFailedToLoad(LoadAdError adError) {
					Log.d("help error", adError.toString());
	        		Insload = false;
	                Level034.this.mInterstitialAd = null;
	            }
	        });
	    }
	    
	    /**
	     * Reports whether the interstitial has loaded, as set by the load callbacks.
	     */
	    private boolean chadload(){
	    	
	    	if(Insload == true){
	    		
	    		return true;
	    	}
	    	return false;
	    }
}
