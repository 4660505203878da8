/*
 * Runs one level of a memory game. It builds an 8 by 8 grid with one round and 165 moves, hands it
 * to a GL surface view, and copies the view's score, moves, multiplier and round reports into the
 * GUI fragment through a SendInfo listener. Booster choices come back from the fragment through a
 * LevelAction listener, which hides or restores the board and adds moves or multiplier. When the
 * level ends, input is frozen and FinalOperation shows a defeat or victory fragment 1.5 seconds
 * later, saving stars, progress and best score on a win. Pause and back press share one overlay
 * path, and ad objects are passed to every overlay.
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

public class Level045 extends FragmentActivity  {
	
public MyGLSurfaceView mView;
    
    /**
     * Pause button handler; pause() only opens a new overlay while pauseCount is below 1.
     */
    View.OnClickListener myhandler1 = new View.OnClickListener() 
	{
		public void onClick(View v)
	  {
			pause();
	  }
	};

	//Ad code
	private AdView adView;
	/**
	 * Stays null until the load callback delivers an ad and is set back to null on failure; it is
	 * handed as is to the Pause, LevelDerrota and LevelVictory fragments.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Set only by the interstitial load callback and read through chadload.
	 */
	private boolean Insload=false;
	//Ad code
	private int random=0;
	private MyGrid mGrid;
	/**
	 * Round count given to the grid; FinalOperation treats a reported round count of 1 as a win.
	 */
	private final int rounds =1;
	/**
	 * Tracks the view's remaining moves through onPassMoves; it starts at the same 165 given to
	 * the view and fragment, and movesbooster adds 10 to keep it in step.
	 */
	private int moves=165;
	private int points;
	private int multi=1;
	/**
	 * 0 means the board is playable, 1 means it is paused or hidden behind a booster prompt.
	 */
	public int pauseCount=0;
	public Button pauseButton;
	/**
	 * Becomes 1 once the level ends, after which back press no longer opens the pause overlay.
	 */
	private int finish=0;
	private ImageView roundView;
	/**
	 * Round count last reported by the view; FinalOperation uses it to choose defeat or victory.
	 */
	private int rs;

	private BasicGUI fragment;
	
	
	
public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
setContentView(com.NORVINIX.memorymastery.R.layout.gl_layout);
fragment=(BasicGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
//set the grid dimensions

        mGrid=new MyGrid();
        mGrid.setGridSize(8,8,32);
        mGrid.setRounds(rounds);
        // The background is chosen from the current orientation, and onConfigurationChanged
        // repeats the same choice when the orientation changes.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		getWindow().setBackgroundDrawableResource(com.NORVINIX.memorymastery.R.drawable.back);}
		else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		getWindow().setBackgroundDrawableResource(com.NORVINIX.memorymastery.R.drawable.back_p);}
		 mView = (MyGLSurfaceView) findViewById(R.id.glview);
   mView.setZOrderOnTop(true);
       mView.placeGrid(mGrid);
     mView.trasnferMoves(165);
     fragment.startMoves(165);
      // The view and the grid get the same projection value so both use one setting.
      mView.setProjection(3);
       mGrid.setProjection(3);
       
//Ad code
        adView = (AdView)this.findViewById(R.id.wadView);
		    AdRequest adRequest = new  AdRequest.Builder().build();
       adView.loadAd(adRequest);
		// Stored ad counter; the interstitial is requested only when it exceeds 3, so otherwise
		// mInterstitialAd stays null. A stored string that is not an integer makes parseInt throw.
		SharedPreferences adpreferences=getSharedPreferences("countads",0);
		String counta=adpreferences.getString("adcount",getResources().getString(R.string.adcount_default));
		 random = Integer.parseInt(counta.toString());
		if(random>3){
			requestNewInterstitial();}
      //Ad code
//set up the pause button
		pauseButton=(Button)findViewById(R.id.pauseButton);
	pauseButton.setOnClickListener(myhandler1 );

//booster callbacks

LevelAction yes_no=new LevelAction(){

	
	
	
		// Tempo boosters are ignored in this level.
		@Override
		public void onTempoBooster(int i,String source) {
			
		}
	
	
		 @Override
		 public void onMovesBooster(int i,String source) {

			// Codes: 0 hides the board while a prompt is shown, 1 clears all booster flags and
			// resumes, 2 applies the moves booster and then resumes.
			if(i==0){
			 	hide();
			}
	        if(i==1){
	        	nobooster();
	            continuegame();
	        }
	        if(i==2){
	        	movesbooster(source);
	            continuegame();
	        }
	        }
	
	

@Override
		public void onMultiBooster(int i,String source) {

			if(i==0){
			 	hide();
			}
	        if(i==1){
	        	nobooster();
	            continuegame();
	        }
	        if(i==2){
	        	multibooster(source);;
	            continuegame();
	        }
        }

		// Only code 1 is handled here (clear flags and resume); any other code leaves the board
		// hidden.
		@Override
		public void onMall(int i) {
			
			
			if(i==1){
				nobooster();;
	            continuegame();
	        }
			
			
		}
		};
		fragment.setOperationCompletedListener(yes_no);

SendInfo info=new SendInfo(){
	
	
	public void onPassScore(int i) {
		points=i; 
		fragment.loadPoints(String.valueOf(i));
		}

	public void onPassMoves(int i) {
		moves=i; 
		fragment.loadMoves(String.valueOf(i));

		}

	public void onPassRounds(int i) {
		rs=i; 
		
		}

	// Ends the level when the reported round is 1, or when the moves field is 0 and the round is
	// below 1. Touch and buttons are disabled first so nothing changes the counters during the 1.5
	// second delay. The check reads the moves field, not the move argument.
	public void onPassAll(int point, int move, int round) {
	if(moves==0&&round<1||round==1||round==1&&moves==0){
		mView.stopTouch();
		finish=1;
		pauseButton.setEnabled(false);
		fragment.boosterButton01.setEnabled(false);
		fragment.boosterButton02.setEnabled(false);
		FinalOperation();
		
	}
	

}

	@Override
	public void onPassMulti(int i) {
		multi=i; 
		fragment.loadMulti(String.valueOf(i));
	}


};
// The listener is registered only after the fragment and the pause button exist, because its
// callbacks use both.
mView.setOperationCompletedListener(info); 

setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


}


/**
 * Undoes hide() and resets pauseCount so the pause button works again.
 */
public void continuegame(){
		
		 mView.setVisibility(View.VISIBLE);
	            pauseButton.setVisibility(View.VISIBLE);
			pauseCount=0;
			
	}

	
	
	public void hide(){
	 mView.setVisibility(View.GONE);
			
		pauseButton.setVisibility(View.GONE);
            pauseCount=1;
		
	}
	
	/**
	 * Example: with 40 moves left, the fragment is told 50 and the field becomes 50, while the
	 * view updates its own state through movesBoost. Clearing mboost ends the moves booster offer
	 * in the fragment.
	 */
	public void movesbooster(String source){
		mView.movesBoost();
		fragment.movesBooster(""+(moves+10));
		fragment.setbooster01(source);
		moves+=10;
		fragment.mboost=false;
		
	}

	/**
	 * Example: with multiplier 1 the fragment shows 6 and multi becomes 6.
	 */
	public void multibooster(String source){
		mView.multiBoost();
		fragment.multiBooster(""+(multi+5));
		fragment.setbooster02(source);
		multi+=5;
		fragment.mulboost=false;

		
	}
	/**
	 * Used when the player declines a booster or returns from the mall.
	 */
	public void nobooster(){
		fragment.mboost=false;
		fragment.mulboost=false;
		fragment.mallboost=false;
		
	}
	@Override    
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		getWindow().setBackgroundDrawableResource(com.NORVINIX.memorymastery.R.drawable.back);}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		getWindow().setBackgroundDrawableResource(com.NORVINIX.memorymastery.R.drawable.back_p);}
}
/**
 * Counterpart of pause(): it sends repause(0) to the fragment and hides the banner, while pause()
 * sends repause(1) and shows it.
 */
public void repause(){
	fragment.repause(0);
	adView.setVisibility(View.INVISIBLE);
}

/**
 * The lines after the if run on every call, so a press while already paused only repeats
 * repause(1).
 */
public void pause(){
	if(pauseCount<1){
		mView.setVisibility(View.GONE);
			Pause pause=new Pause();
pause.setArguments(getIntent().getExtras());
pause.setLevel(44);
pause.sayad(random,mInterstitialAd);
         // Pause receives the interstitial, which may be null, together with whether it loaded.
         pause.adisload(chadload());
       	FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
         	ft.add(R.id.victory_container,pause);
          	ft.addToBackStack( "fragA" );
          	ft.commit();
 //Ad code
	 	adView.setVisibility(View.VISIBLE);
   }
	pauseCount=1;
	 fragment.repause(1);
 }


/**
 * Adjusts the global star total by the difference between the old and new level rating; for
 * example, going from 1 star to 3 adds 2.
 */
private void countstars(int oldvalue, int newvalue){
		SharedPreferences preferences=getSharedPreferences("CountStars",0);
	    String value=preferences.getString("starscount",getResources().getString(R.string.starscount_default));
          SharedPreferences.Editor editor=preferences.edit();
          editor.putString("starscount",""+((Integer.parseInt(value.toString()))-oldvalue+newvalue));
          editor.commit();
	}

private void FinalOperation(){
	// The outcome runs 1.5 seconds later on this thread's looper. commitAllowingStateLoss is used
	// because the posted task may run after the activity state has been saved.
	final Handler handler = new Handler();
 handler.postDelayed(new Runnable() {
     @Override
     public void run() {
     	// Defeat when no moves remain and no round was reported complete.
     	if(moves==0&&rs<1){
     		mView.setVisibility(View.GONE);
     		LevelDerrota derrota=new LevelDerrota();
derrota.setArguments(getIntent().getExtras());
derrota.setstage(3);
        derrota.sayad(random,mInterstitialAd);
        derrota.adisload(chadload());
   FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
            ft.add(R.id.victory_container, derrota);
          	ft.addToBackStack( "fragA" );
          	ft.commitAllowingStateLoss();

     	     	}
     	//check if round over
       if(rs==1||rs==1&&moves==0)
       {
       	Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
           intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);	
        	 mView.setVisibility(View.GONE);
        	 //load stars
        	SharedPreferences preferences=getSharedPreferences("Stars",0);
	        String value=preferences.getString("stars45",getResources().getString(R.string.stars_default));
          LevelVictory victory=new LevelVictory();
          victory.setstage(3);
          victory.sayad(random,mInterstitialAd);
          victory.adisload(chadload());
          SharedPreferences.Editor editor=preferences.edit();
        	 // Thresholds: above 110000 gives 3 stars, 95001 to 110000 gives 2, and anything lower
        	 // gives 1. Stored stars only go up. For example, a stored "3" with 100000 points
        	 // shows 2 stars but keeps "3" and leaves the total unchanged. For 3 stars the write
        	 // is unconditional, and countstars adds 0 when the old value is already 3.
        	 if(points>110000){
        		editor.putString("stars45", "3");;
        		 victory.getstars(3);
        		 countstars(Integer.parseInt(value.toString()),3);
        	 }

        	 else if( points<=110000&&points>95000){
        		 victory.getstars(2);
        		 if(Integer.parseInt(value.toString())<3){
        			 countstars(Integer.parseInt(value.toString()),2);
        			editor.putString("stars45", "2");;
        		}
        	} 
        	 else if(points<=95000){
        		 victory.getstars(1);
           if(Integer.parseInt(value.toString())<2){
        	 countstars(Integer.parseInt(value.toString()),1);
        		 editor.putString("stars45", "1");;
      }
        	 }
        	editor.commit();
        	//save progress
        		SharedPreferences pref=getSharedPreferences("Progress",0);
        		 String value1=pref.getString("lastlevel",getResources().getString(R.string.lastlevel_default));
        		 SharedPreferences.Editor editor1=pref.edit();
        		 
       	          // Unlocks level 46 only if the saved last level is lower, so later progress is
       	          // never lowered.
       	          if(Integer.parseInt(value1.toString())<46){
        		 editor1.putString("lastlevel","46");;}
        				 editor1.commit();
        			 //save best score
                	SharedPreferences prefs=getSharedPreferences("Score",0);
                	String value2=prefs.getString("level45",getResources().getString(R.string.score_default));
              	SharedPreferences.Editor editor2=prefs.edit();
              	// Saves the score only when it beats the stored best.
              	if(Integer.parseInt(value2.toString())<points){
              	editor2.putString("level45",""+points);}
              	editor2.commit();
              	victory.getscore(points);
    
     victory.setArguments(getIntent().getExtras());
   FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
             ft.add(R.id.victory_container, victory);
          	 ft.addToBackStack( "fragA" );
          	ft.commitAllowingStateLoss();
            // The banner is shown over the victory screen only in portrait.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
	adView.setVisibility(View.VISIBLE) ;}
         	}

  }
  }, 1500);   //1.5 seconds
    }

  @Override
    protected void onPause() { 

    super.onPause();
    // Forwards the activity lifecycle to the GL view so it pauses and resumes with the activity.
    mView.onPause();
				
  }
  
    @Override
    protected void onResume() { 
      super.onResume();
      mView.onResume();
	
    
  }
  
   /**
    * Back press opens the pause overlay until the level ends; super is never called, so back never
    * closes the activity from here.
    */
   public void onBackPressed() {
      if(finish<1){
    	  pause();
      }
    }
/**
 * On success the callback stores the ad and sets Insload; on failure it clears both.
 */
private void requestNewInterstitial() {
	InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),new InterstitialAdLoadCallback() {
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
							Log.d("help error", loadAdError.toString());
							Insload = false;
							mInterstitialAd = null;

						}

					});

}
	/**
	 * Reports whether the interstitial finished loading; the fragments receive this flag together
	 * with the ad.
	 */
	private boolean chadload(){
if(Insload){
	return true;
}	else{
return false;	
}
	}
}
