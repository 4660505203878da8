/*
 * Runs one puzzle level. It sets up a grid on a GL surface view with 50 moves and shows a banner
 * ad, and it preloads an interstitial only when the stored ad counter is above 3. Score, moves,
 * multiplier and round updates come from the view through SendInfo callbacks and are mirrored in
 * the BasicGUI fragment, while booster choices come back from that fragment through LevelAction.
 * When the view reports the end, touch and buttons are disabled and FinalOperation later adds
 * either a defeat fragment or a victory fragment. A win saves stars, the running star total, the
 * unlocked level and the best score in shared preferences.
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

public class Level019 extends FragmentActivity { 
	
	private  BasicGUI fragment;
	public  MyGLSurfaceView mView;
	private  MyGrid mGrid;
	/**
	 * Latest score pushed by the view; it decides the star rating on a win.
	 */
	private  int points;
	private final int rounds=1;
	
	/**
	 * Local copy of the remaining moves; the loss check in FinalOperation tests it for zero.
	 */
	private int moves=50;
	private int multi=1;
	public int pauseCount=0;
	/**
	 * Set to 1 once the level ends, which stops the back key from opening the pause screen.
	 */
	private int finish=0;
	public Button pauseButton;
	
	private InterstitialAd mInterstitialAd;
	private AdView adView;
	/**
	 * Ad counter read at start; it is handed with the interstitial to every pause, defeat and
	 * victory fragment.
	 */
	private int random;
	
	/**
	 * True only after the interstitial has loaded; set back to false if loading fails.
	 */
	private boolean Insload=false;
	private ImageView roundView;
	/**
	 * Rounds reported by the view: 1 means a win, below 1 with no moves left means a loss.
	 */
	private int rs;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.gl_layout);
	    
	    fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		mGrid = new MyGrid();
	    mGrid.setGridSize(6, 5,15);
	    mGrid.setRounds(1);
	    
	    // Background follows the starting orientation; onConfigurationChanged makes the same
	    // choice on later rotations.
	    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	getWindow().setBackgroundDrawableResource(R.drawable.back);
		}else{
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		    	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
			}
		}
	
	    mView = (MyGLSurfaceView) findViewById(R.id.glview);
	    mView.setZOrderOnTop(true);
	    mView.placeGrid(mGrid);
	    // View, GUI fragment and the moves field all start at 50, so they agree until the first
	    // update arrives.
	    mView.trasnferMoves(50);
	    fragment.startMoves(50);
	    mView.setProjection(2);
	    mGrid.setProjection(2);
		//Ads
		
		adView = (AdView) findViewById(R.id.wadView);
		AdRequest adRequestb=new AdRequest.Builder().build();
		adView.loadAd(adRequestb);
		// The counter is stored as a string and parsed, so a non-numeric value makes parseInt
		// throw; a stored 4 requests an interstitial, a stored 3 does not.
		SharedPreferences adchar = getSharedPreferences("countads", 0);
	    String restoredText = adchar.getString("adcount", getResources().getString(R.string.adcount_default));
	    int restoredText2 = Integer.parseInt(restoredText.toString());
	    random=restoredText2;
	    
	    if (restoredText2>3) {
	    	requestNewInterstitial();
		}
	   
	    pauseButton = (Button) findViewById(R.id.pauseButton);
	    pauseButton.setOnClickListener(myhandler1);
	   
          
	    // The booster callbacks share one code: 0 hides the game view and pause button, 1 closes
	    // with no booster and resumes, 2 applies the named booster and resumes.
	    LevelAction Lhandler=new LevelAction(){

				@Override
				public void onMovesBooster(int bst,String name) {
					if(bst==0){
						hide();						}
						else{
							if(bst==1){
								nobooster();
								continuegame();       
							}else{
								if(bst==2){
									movesbooster(name);
									continuegame();
                                     }}
					
				}
			}

			@Override
			public void onMultiBooster(int bst,String name) {
				if(bst==0){
					hide();
						}
						else{
							if(bst==1){
								nobooster();
								continuegame();       
							}else{
								if(bst==2){
									multibooster(name);
									continuegame();
                                     }}
					
				}
				
			}

			@Override
			public void onMall(int bst) {
				if(bst==1){
					nobooster();
					continuegame();       
				}
			}

			@Override
			public void onTempoBooster(int bst,String name) {
				
			}
		};
	    
		fragment.setOperationCompletedListener(Lhandler);
		SendInfo mPasshandle=new SendInfo()
        {
        	@Override
        	public void onPassScore(int points)
        	{
        		Level019.this.points=points;
        		fragment.loadPoints(String.valueOf(points));
        	}
        	@Override
        	public void onPassMoves(int move)
        	{
        		Level019.this.moves=move;
        		fragment.loadMoves(String.valueOf(move));
        	}

			@Override
			public void onPassRounds(int round) {
				Level019.this.rs=round;
				
			}
			@Override
			public void onPassAll(int move, int rounds, int fin) {
				// The level ends when moves reach zero while fin is below 1, or whenever fin is 1;
				// the third clause adds no further case.
				if((moves==0&&fin<1) || fin==1 || (fin==1&&moves==0)){
					// Touch, pause and both booster buttons are disabled before the delayed result
					// so nothing can change the score meanwhile.
					mView.stopTouch();
					
					finish=1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}
				
			}
			@Override
			public void onPassMulti(int multi) {
				Level019.this.multi=multi;
        		fragment.loadMulti(String.valueOf(multi));
        		
        		
			}
        };
        mView.setOperationCompletedListener(mPasshandle);
	    
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	  }

/**
 * Undoes hide(); resetting pauseCount to 0 lets pause() open the menu again.
 */
public void continuegame(){
mView.setVisibility(View.VISIBLE);
pauseButton.setVisibility(View.VISIBLE);
pauseCount=0;

}

/**
 * pauseCount of 1 here blocks pause() from adding a menu while the game view is hidden.
 */
public void hide(){
	mView.setVisibility(View.GONE);
	pauseButton.setVisibility(View.GONE);
   pauseCount=1;
}

/**
 * The view's own count is raised by mView.movesBoost(), while the label and this field gain 10
 * here; with 32 moves left the label shows 42.
 */
public void movesbooster(String name){
	mView.movesBoost();
	fragment.movesBooster(""+(moves+10));
	fragment.setbooster01(name);
	moves=(moves+10);
	fragment.mboost=false;
}

/**
 * Same pattern for the multiplier: a multiplier of 1 becomes 6 on the label and in this field.
 */
public void multibooster(String name){
	mView.multiBoost();
	fragment.multiBooster(""+(multi+5));
	fragment.setbooster02(name);
	multi=(multi+5);
	fragment.mulboost=false;
}

/**
 * Clears all three booster flags of the GUI fragment so none stays armed.
 */
public void nobooster(){
	fragment.mboost=false;
	fragment.mulboost=false;
	fragment.mallboost=false;
}

View.OnClickListener myhandler1 = new View.OnClickListener()
{
	@Override
	public void onClick(View v)
	{
		pause();
	}
	};

/**
 * Hides the banner and passes 0 to the GUI's repause, the counterpart of the 1 passed by pause().
 */
public void repause(){
	fragment.repause(0);
	adView.setVisibility(View.INVISIBLE);
	
}
public void pause(){
	// The Pause fragment is added only while pauseCount is below 1, so repeated presses do not
	// stack menus; it uses the same container and back stack name as the result fragments.
	if(pauseCount<1){
	mView.setVisibility(View.GONE);	
	Pause fragment=new Pause();
	fragment.setArguments(getIntent().getExtras());
	fragment.setLevel(18);
	fragment.sayad(random, mInterstitialAd);
	fragment.adisload(chadload());
	FragmentManager fm =  getSupportFragmentManager();
	FragmentTransaction ft = fm.beginTransaction();
	ft.add(R.id.victory_container,fragment);
	ft.addToBackStack("fragA");
	ft.commit();
	
	adView.setVisibility(View.VISIBLE);
	
	}
	// Outside the if block, fragment again refers to the BasicGUI field, not the local Pause.
	pauseCount=1;
	fragment.repause(1);
}
/**
 * Replaces this level's old star count k with the new count u in the total; a total of 40 with k=1
 * and u=3 becomes 42.
 */
private void countstars(int k,int u){
	SharedPreferences Count = getSharedPreferences("CountStars", 0);
	String restoredText = Count.getString("starscount", getResources().getString(R.string.starscount_default));
	SharedPreferences.Editor stars = Count.edit();
	String starstotal = ""+ ((Integer.parseInt(restoredText.toString())-k)+u);
	stars.putString("starscount",starstotal);
	stars.commit();
	}
private void FinalOperation()
{  
	Handler handler = new Handler();
	// The result is built 1500 ms later, so commitAllowingStateLoss is used because the activity
	// may have saved its state by then.
	handler.postDelayed(new Runnable() {
		   public void run() {
			   //Caso tenhas perdido o nivel abre o Fragment GameOver
			   if (moves == 0&&rs<1) {
			    	mView.setVisibility(View.GONE);	
			    	LevelDerrota derrota=new LevelDerrota();
			    	derrota.setArguments(getIntent().getExtras());
			    	derrota.setstage(2);
					derrota.sayad(random, mInterstitialAd);
					derrota.adisload(chadload());
					FragmentManager victF=getSupportFragmentManager();
					FragmentTransaction fm=victF.beginTransaction();
					fm.add(R.id.victory_container,derrota);
					fm.addToBackStack("fragA");
					fm.commitAllowingStateLoss();
			    	  
			    }
			    
			    //Caso tenhas ganho o nivel abre o Fragment Level Victory
			    if (rs==1||(rs==1&&moves==0)) {
			    	
			    	Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
			    	intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	mView.setVisibility(View.GONE);	
			    	
			    	//Load the stars of this level and verify the amount of stars earned
			    	
			    	SharedPreferences Stars = getSharedPreferences("Stars", 0);
					// Stored star count for this level; a 3-star result always overwrites it,
					// lower results only when they improve on it.
					String restoredText = Stars.getString("stars19", getResources().getString(R.string.stars_default));
					LevelVictory derrota=new LevelVictory();
					derrota.setstage(2);
					derrota.sayad(random, mInterstitialAd);
					derrota.adisload(chadload());
					SharedPreferences.Editor stars = Stars.edit();
			    	// Above 58000 points gives 3 stars, 50001 to 58000 gives 2, anything else 1.
			    	// With 55000 points and 3 already stored, 2 stars are shown but the stored 3
			    	// and the total stay.
			    	if (points>58000) {
						stars.putString("stars19", "3" );
						derrota.getstars(3);
						countstars(Integer.parseInt(restoredText.toString()),3);
					}else{
						if (points<=58000&&points>50000) {
							derrota.getstars(2);
							if (Integer.parseInt(restoredText.toString())<3) {
								countstars(Integer.parseInt(restoredText.toString()),2);
								stars.putString("stars19", "2" );
							}
							
						}else{
							if (points<=50000) {
								derrota.getstars(1);
								if (Integer.parseInt(restoredText.toString())<2) {
									countstars(Integer.parseInt(restoredText.toString()),1);
									stars.putString("stars19", "1" );
								}
								
							}
						}
						
					}
					stars.commit();	
					//Unlock the next level
					SharedPreferences lastlevel = getSharedPreferences("Progress", 0);
					String save = lastlevel.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					SharedPreferences.Editor prefChange = lastlevel.edit();
					// Unlocking only moves forward: a saved lastlevel of 25 stays 25, a saved 19
					// becomes 20.
					if (Integer.parseInt(save.toString())<20) {
						prefChange.putString("lastlevel","20");
					}
					prefChange.commit();
					
					// Score level to see if my score was higher or lower to optain the best on each level!
					SharedPreferences Count = getSharedPreferences("Score", 0);
					String restoredText2 = Count.getString("level19", getResources().getString(R.string.score_default));
					SharedPreferences.Editor prefChange3 = Count.edit();
					// The best score is replaced only when beaten; an equal score leaves it
					// unchanged.
					if (Integer.parseInt(restoredText2.toString())<points) {
						prefChange3.putString("level19",points+"" );
					}
					prefChange3.commit();
					
					//Pass the score and the intent extras to the victory fragment
					derrota.getscore(points);
					derrota.setArguments(getIntent().getExtras());
			    	FragmentManager victF=getSupportFragmentManager();
					FragmentTransaction fm=victF.beginTransaction();
					fm.add(R.id.victory_container,derrota);
					fm.addToBackStack("fragA");
					fm.commitAllowingStateLoss();
					// The banner appears with the victory screen only in portrait.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						adView.setVisibility(View.VISIBLE);
					}
			    	}
			    }
			},1500);
	
}



@Override
public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	    
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	
	    	getWindow().setBackgroundDrawableResource(R.drawable.back);
          
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	
	    	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    	
	    }
	
}
@Override
public void onBackPressed(){
	 // Back opens the pause menu during play; after the finish it does nothing, and super is not
	 // called, so back never closes the activity here.
	 if (finish<1)
     pause();
 }




@Override
protected void onPause() {
    super.onPause();
   
    // The GL view is paused and resumed together with the activity so its rendering follows the
    // lifecycle.
    mView.onPause();
}

@Override
protected void onResume() {
          super.onResume();
      
          mView.onResume();
}
/**
 * The result lands in mInterstitialAd and Insload; until a callback runs they stay null and false,
 * so fragments created earlier see no loaded ad.
 */
private void requestNewInterstitial() {
    
	AdRequest adRequesti=new AdRequest.Builder().build();
	InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequesti, new InterstitialAdLoadCallback() {
	    @Override
	    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
	        Log.d("Load", "Ad loaded");
	        Insload=true;
	    	 mInterstitialAd= interstitialAd;

	    }
	    @Override
	    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
	        Log.d("help error", loadAdError.toString());
	        Insload=false;
	        mInterstitialAd = null;
	    }
	});

  }
/**
 * Gives each fragment the load state at the moment it is created.
 */
private boolean chadload(){
	if (Insload) {
		return true;
	}else{
		return false;
	}
}
}
