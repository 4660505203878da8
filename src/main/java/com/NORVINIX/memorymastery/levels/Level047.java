/*
 * Runs a single-round memory level. onCreate builds a CenterGrid, hands it to the
 * CenterSurfaceView, and wires two listeners: LevelAction on the BasicGUI fragment handles booster
 * choices, and SendInfo on the view reports score, moves, rounds and multiplier. The fields moves,
 * multi, points and rs mirror what the view last reported, and pause(), hide() and continuegame()
 * share pauseCount to decide whether a new pause screen may open. When onPassAll sees the level
 * end, FinalOperation waits 1.5 seconds and then shows a defeat or a victory fragment; before a
 * victory it saves stars, progress and best score to SharedPreferences.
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
import com.NORVINIX.memorymastery.utils.CenterGrid;
import com.NORVINIX.memorymastery.utils.CenterSurfaceView;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Level047 extends FragmentActivity{
	public CenterSurfaceView mView;
	private CenterGrid mGrid;
	private BasicGUI fragment;
	
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	
	private ImageView roundView;
	/**
	 * Rounds completed, as last reported through onPassRounds; FinalOperation treats a value of 1
	 * as victory and a value below 1 with zero moves as defeat.
	 */
	private int rs;
	private final int rounds = 1;
	
	public Button pauseButton;
	
	/**
	 * Starting move budget, given to both the view and the GUI in onCreate; later replaced by
	 * onPassMoves and raised by 10 with each moves booster.
	 */
	private int moves = 75;
	private int multi = 1;
	/**
	 * Ad counter read from the "countads" preferences; it decides whether an interstitial is
	 * requested and is passed on to every pause and result fragment.
	 */
	private int random;
	private int points;
	
	/**
	 * 0 while the game is playable, 1 while a pause screen or booster view hides it; pause() only
	 * opens a new Pause fragment while this is 0.
	 */
	public int pauseCount = 0;
	/**
	 * Becomes 1 once the level has ended, so onBackPressed no longer opens the pause screen.
	 */
	private int finish = 0;
	/**
	 * Becomes true only after the interstitial load callback succeeds; chadload reports it to the
	 * fragments.
	 */
	private boolean Insload = false;
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
	    setContentView(R.layout.center_layout);
	    
	    fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		mGrid = new CenterGrid();
	    mGrid.setGridSize(3, 6, 17);
	    mGrid.setRounds(rounds);
	    
	    // Picks the background for the current orientation; if the orientation is neither
	    // landscape nor portrait, the window keeps its default background.
	    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		    this.getWindow().setBackgroundDrawableResource(R.drawable.back);
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	    	this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	    }
	    mView = (CenterSurfaceView)findViewById(R.id.glview);
	    mView.setZOrderOnTop(true);
	    mView.placeGrid(mGrid);
	    mView.trasnferMoves(moves);
	    fragment.startMoves(moves);
	    mView.setProjection(3);
	    mGrid.setProjection(3);
	    
	    adView = (AdView) this.findViewById(R.id.wadView);
		AdRequest adIRequest = new AdRequest.Builder().build();
		adView.loadAd(adIRequest);
		SharedPreferences settings = getSharedPreferences("countads", 0);
		String countadss = settings.getString("adcount", getResources().getString(R.string.adcount_default));
    	// parseInt throws NumberFormatException if the stored counter or the default string
    	// resource is not a whole number.
    	random = Integer.parseInt(countadss.toString() );  
		// Only counters above 3 trigger a load, so for lower values mInterstitialAd stays null
		// when it is handed to the fragments.
		if(random > 3){
			requestNewInterstitial();
		}
	    roundView = (ImageView) findViewById(R.id.roundimage);
	    
	    pauseButton = (Button) findViewById(R.id.pauseButton); 
	    pauseButton.setOnClickListener(myhandler1);
	    LevelAction fragment1 = new LevelAction(){
			
			@Override
			public void onMovesBooster(int what, String prboost) {
				// Action codes from the GUI: 0 hides the game while the booster offer is shown, 1
				// declines and resumes, and 2 applies the booster and resumes.
				if(what == 0){
					hide();
				} else if(what == 1){
					nobooster();
					continuegame();
				} else if(what == 2){
					movesbooster(prboost);
					continuegame();
				}
			}
			@Override
			public void onTempoBooster(int what,String prboost) {
			}
			
			@Override
			public void onMultiBooster(int what,String prboost) {
				if(what == 0){
					hide();
				} else if(what == 1){
					nobooster();
					continuegame();
				} else if(what == 2){
					multibooster(prboost);
					continuegame();
				}
			}
			
			@Override
			public void onMall(int what) {
				if(what == 1){
					nobooster();
					continuegame();
				}
			}
		};
		fragment.setOperationCompletedListener(fragment1);
	    SendInfo fragment2 = new SendInfo(){
			@Override
			public void onPassScore(int pscore) {
				points = pscore;
				fragment.loadPoints(String.valueOf(points));
			}
			@Override
			public void onPassMoves(int pmoves) {
				moves = pmoves;
				fragment.loadMoves(String.valueOf(moves));
			}
			@Override
			public void onPassRounds(int prounds) {
				rs = prounds;
			}
			@Override
			public void onPassAll(int pscore,int pmoves,int prounds) {
				// Uses the moves field, which onPassMoves has already updated, rather than pmoves.
				// The level ends when the moves run out before any round is complete, or as soon
				// as one round is reported complete.
				if((moves == 0 && prounds < 1) || (prounds == 1)|| (prounds == 1 && moves == 0)){
					mView.stopTouch();
					finish = 1;
					// Disables pause and both booster buttons so that nothing can reopen the game
					// while the delayed result is pending.
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				} 
			}
			@Override
			public void onPassMulti(int pmulti) {
				multi = pmulti;
				fragment.loadMulti(String.valueOf(multi));
			}
	    };
	    mView.setOperationCompletedListener(fragment2);
	    
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    
	}
	
	public void continuegame() {
		mView.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseCount = 0;
	}

	public void hide() {
		mView.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		pauseCount = 1;
	}

	public void movesbooster(String prboost) {
		mView.movesBoost();
		// The GUI is given the new total before the field is raised; for example, 75 moves shows
		// "85" and the field becomes 85, matching mView.movesBoost().
		fragment.movesBooster("" + (moves + 10));
		fragment.setbooster01(prboost);
		moves = moves + 10;
		fragment.mboost = false;
	}
	
	public void multibooster(String prboost){
		mView.multiBoost();
		// Same pattern as the moves booster: a multiplier of 1 is shown as "6" and stored as 6.
		fragment.multiBooster("" + (multi + 5));
		fragment.setbooster02(prboost);
		multi = multi + 5;
		fragment.mulboost = false;
	}
	
	/**
	 * Clears all three booster flags on the GUI fragment, so a declined offer leaves no booster
	 * marked as pending.
	 */
	public void nobooster(){
		fragment.mboost = false;
		fragment.mulboost = false;
		fragment.mallboost = false;
	}

	public void repause(){
		fragment.repause(0);
		adView.setVisibility(View.INVISIBLE);
	}
	
	/**pausa el juego**/
	public void pause() {
		if(pauseCount < 1){
			mView.setVisibility(View.GONE);
			Pause fragment = new Pause();
			fragment.setArguments(getIntent().getExtras());
			fragment.setLevel(46);
			fragment.sayad(random, mInterstitialAd);
			fragment.adisload(chadload());
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.victory_container, fragment);
			fragmentTransaction.addToBackStack("fragA");
			fragmentTransaction.commit();
			adView.setVisibility(View.VISIBLE);
		} 
		pauseCount = 1;
		fragment.repause(1);
	}
	
	private void countstars(int oldr, int newr) {
		SharedPreferences settings = getSharedPreferences("CountStars", 0);
		String a = settings.getString("starscount", getResources().getString(R.string.starscount_default));
		int f = Integer.parseInt(a.toString());
    	// Adjusts the stored star total by the difference for this level; for example, a total of
    	// 20 with the level going from 1 to 3 stars becomes 20 - 1 + 3 = 22.
    	f = f - oldr + newr;
    	SharedPreferences.Editor editor = settings.edit();
		editor.putString("starscount", "" + f);
		editor.commit();
	}

	private void FinalOperation() {
	       // The 1500 ms delay lets the last move play out on screen before a result fragment
	       // covers the view.
	       Handler myHandler = new Handler();
	       myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Defeat case: no moves left and no round finished. The loss screen is added on
				// top of the level and placed on the back stack.
				if(moves == 0 && rs < 1){
					mView.setVisibility(View.GONE);
					LevelDerrota fragment = new LevelDerrota();
					Bundle extras = getIntent().getExtras();
					fragment.setArguments(extras);
					fragment.setstage(3);
					fragment.sayad(random, mInterstitialAd);
					fragment.adisload(chadload());
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.add(R.id.victory_container, fragment);
					fragmentTransaction.addToBackStack("fragA");
					// Allows the commit even if the activity has already saved its state during
					// the delay, which would otherwise throw IllegalStateException.
					fragmentTransaction.commitAllowingStateLoss();
				} 
				// Victory case: the stars, progress and best score are saved before the
				// LevelVictory fragment is shown.
				if((rs == 1) || (rs == 1 && moves == 0)){
					Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					mView.setVisibility(View.GONE);
					
					SharedPreferences settings = getSharedPreferences("Stars", 0);
					String b = settings.getString("stars47", getResources().getString(R.string.stars_default));
					
					LevelVictory fragment = new LevelVictory();
					fragment.setstage(3);
					fragment.sayad(random, mInterstitialAd);
					fragment.adisload(chadload());
					SharedPreferences.Editor editor = settings.edit();
					// 100000 points or more always stores 3 stars. 70000 to 99999 stores 2 only if
					// fewer than 3 were stored, and below 70000 stores 1 only if fewer than 2 were
					// stored. The fragment always shows the stars earned this time; for example,
					// 80000 points over a stored 1 raises the total by 1.
					if(points >= 100000){
						editor.putString("stars47", "3");
						fragment.getstars(3);
						countstars(Integer.parseInt(b.toString()), 3 );
					} else if(points < 100000 &&  points >= 70000 ){
						fragment.getstars(2);
						if(Integer.parseInt(b.toString()) < 3 ){
							countstars(Integer.parseInt(b.toString()), 2);
							editor.putString("stars47", "2");
						}
					} else if(points < 70000 ){
						fragment.getstars(1);
						if(Integer.parseInt(b.toString()) < 2 ){
							countstars(Integer.parseInt(b.toString()),  1);
							editor.putString("stars47", "1");
			    		}
					}
					editor.commit();
					
					settings = getSharedPreferences("Progress", 0);
					String c = settings.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					editor = settings.edit();
					// Unlocks the next level by raising "lastlevel" to 48, and never lowers a
					// higher value.
					if(Integer.parseInt(c.toString()) < 48){
						editor.putString("lastlevel", "48");
					}
					editor.commit();
					
					settings = getSharedPreferences("Score", 0);
					String d = settings.getString("level47", getResources().getString(R.string.score_default));
					editor = settings.edit();
					// Keeps only the best score; a lower or equal result leaves "level47"
					// unchanged.
					if(Integer.parseInt(d.toString()) < points){
						editor.putString("level47", ""+points);
					}
					editor.commit();
					
					fragment.getscore(points);
					fragment.setArguments(getIntent().getExtras());
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.add(R.id.victory_container, fragment);
					fragmentTransaction.addToBackStack("fragA");
					fragmentTransaction.commitAllowingStateLoss();
					
					// The banner is shown again only in portrait while the victory screen is up.
					if(Level047.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						adView.setVisibility(View.VISIBLE);
					}
					
				}
			}
		}, 1500);
	}
	
	/**Switches the window background to match the new orientation**/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){
			this.getWindow().setBackgroundDrawableResource(R.drawable.back);
		} else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
			this.getWindow().setBackgroundDrawableResource(R.drawable.back_p);
		}
	}
	
	/**Back button pauses the game while the level is not finished**/
	@Override
	public void onBackPressed() {
		if(finish < 1){
			pause();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();	
		// Passes the activity lifecycle on to the surface view so that it can pause and resume its
		// own rendering.
		mView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}
	
	View.OnClickListener myhandler1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pause();
		}
	};
	
	private void requestNewInterstitial(){
		
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// The load is asynchronous, so mInterstitialAd and Insload change only when one of the
		// callbacks below runs. Fragments created before that receive null and false.
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
				    @Override
				    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				        // The mInterstitialAd reference will be null until
				        // an ad is loaded.
				        Log.d("Load", "Ad loaded");
				        // Insload is set together with the ad reference, so that chadload agrees
				        // with whether mInterstitialAd holds a loaded ad.
				        Insload = true;
				        mInterstitialAd = interstitialAd;
				    }
	
				    @Override
				    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				        Log.d("help error", loadAdError.toString());
				        Insload = false;
				        mInterstitialAd = null;
				    }
		});
	}
	
	/**
	 * Returns the current load flag, which is false before the ad loads or after the load fails.
	 */
	private boolean chadload(){
		if(Insload){
			return true;
		}
		return false;
	}
	
}
