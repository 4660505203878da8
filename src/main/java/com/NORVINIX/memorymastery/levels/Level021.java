/*
 * Runs a three-round memory level on a custom surface view that is driven by a grid configured for
 * each round, with a GUI fragment showing moves, score and multiplier. Two listeners connect the
 * parts: the GUI fragment reports booster and shop choices, and the view reports score, moves,
 * round changes, multiplier and the end of play. Each round starts with a sliding banner, and the
 * board is revealed two seconds later unless the game is paused. At the end, a delayed step adds
 * either a defeat or a victory fragment. Victory also saves stars, unlocked progress and best
 * score in shared preferences. Ads are also loaded here and handed to the pause and end fragments.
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

public class Level021 extends FragmentActivity {
    /**
     * The board view; it receives the grid, the starting moves and the projection in onCreate and
     * reports play back through SendInfo.
     */
    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    public Button pauseButton;

    private BasicGUI fragment;

    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Latest score reported by the view; the victory step compares it with the star thresholds and
     * the stored best score.
     */
    private int points;
    /**
     * Ad counter parsed from the "countads" preferences; a value above 3 triggers the interstitial
     * request, and the value is also passed to every pause or end fragment.
     */
    private int random;
    /**
     * Round count used as the upper bound when advancing rounds and as the victory condition.
     */
    private final int rounds = 3;

    /**
     * Remaining moves, starting at 75; updated by onPassMoves and raised by 10 by the moves
     * booster.
     */
    private int moves = 75;
    private int multi = 1;

    /**
     * 0 while playing and 1 while paused or hidden; it gates the delayed board reveal in playRound
     * and stops pause() from stacking a second Pause fragment.
     */
    public int pauseCount = 0;
    /**
     * Last round number reported by the view, starting at 0; onPassRounds compares against it to
     * detect a new round, and FinalOperation reads it to choose defeat or victory.
     */
    private int rs;
    private ImageView roundView;
    /**
     * Set to 1 once play ends so the back button no longer opens the pause screen.
     */
    private int finish = 0;

    /**
     * True only after the interstitial finished loading; reset to false if loading fails.
     */
    private boolean Insload = false;

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_layout);
        
		// The GUI fragment must be found before startMoves and the listener registration below,
		// which both go through it.
		fragment = (BasicGUI) this
				.getSupportFragmentManager()
				.findFragmentById(R.id.GUI_fragment);

		// Round one takes the grid size, and rounds two and three are configured separately; the
		// view moves through them as it reports rounds.
		mGrid = new MyGrid();
		mGrid.setGridSize(2, 3, 3);
        mGrid.setRounds(rounds);
        mGrid.setRoundTwo(4, 5, 10);
        mGrid.setRoundThree(6, 4, 12);

        // Picks the background for the current orientation; any other orientation value keeps the
        // theme's default.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }


		mView = (MyGLSurfaceView) findViewById(R.id.glview);
        // Draws the surface above the activity window so the board is not hidden by the window
        // background.
        mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);
        // The same starting count goes to the view and the GUI so both show equal moves before the
        // first report arrives.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        // The view and the grid are given the same projection value.
        mView.setProjection(2);
        mGrid.setProjection(2);

        adView = (AdView) findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences prefs = getSharedPreferences("countads", android.content.Context.MODE_PRIVATE);
        // The stored text is parsed without a guard, so a non-numeric value here or in the
        // resource default throws NumberFormatException.
        String restoredText = prefs.getString("adcount", getResources().getString(R.string.adcount_default)).toString();
        random = Integer.parseInt(restoredText);

        // When no interstitial is requested, mInterstitialAd stays null and Insload false, and
        // those values are what the fragments receive.
        if (random>3){
            requestNewInterstitial();
        }

        roundView = (ImageView) findViewById(R.id.roundimage);

        // Starts the round one banner; the board stays hidden until that banner's delayed step
        // reveals it.
        playRound(1);

        pauseButton = (Button) findViewById(R.id.pauseButton);

        pauseButton.setOnClickListener(myhandler1);


		// Booster callbacks use a code: 0 hides the board while the booster prompt is open, 1
		// clears the booster flags and resumes, and 2 applies the booster with its argument and
		// resumes.
		LevelAction operationCompletedListener = new LevelAction() {

            @Override
            public void onMovesBooster(int movloc, String j) {
                if (movloc==0){
                    hide();
                }else if (movloc==1){
                    nobooster();
                    continuegame();
                }else if (movloc==2){
                    movesbooster(j);
                    continuegame();
                }
            }

            @Override
            public void onTempoBooster(int temploc, String j) {
            }

            @Override
            public void onMultiBooster(int multloc, String j){
                if (multloc==0){
                    hide();
                }else if (multloc==1){
                    nobooster();
                    continuegame();
                }else if (multloc==2){
                    multibooster(j);
                    continuegame();
                }
            }

            @Override
            public void onMall(int mallloc) {
                // Only code 1 from the shop is handled; it resumes play with all booster flags
                // cleared.
                if (mallloc==1){
                    nobooster();
                    continuegame();
                }
            }


        };
        
		fragment.setOperationCompletedListener(operationCompletedListener);


		SendInfo sendInformationListener = new SendInfo() {

			@Override
			public void onPassScore(int score) {
				points = score;
				fragment.loadPoints(String.valueOf(score));
			}

			@Override
			public void onPassMoves(int moves_out) {
				moves = moves_out;
				fragment.loadMoves(String.valueOf(moves));
			}

			@Override
			public void onPassRounds(final int ronda) {

				// Advances only on a round higher than the last one seen, so repeated reports of
				// the same round schedule nothing. It also advances only below the last round.
				// Example: rs=1 and ronda=2 start round three after 1.5 s, while ronda=3 schedules
				// nothing and only sets rs to 3.
				if (ronda>rs && ronda<rounds) {

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							playRound(ronda + 1);

						}
					}, 1500);
				}

				// Updated on every report, including repeats, so FinalOperation sees the latest
				// round.
				rs = ronda;

			}

            @Override
            public void onPassAll(int turns, int points_all, int rd) {

                // Play ends when moves run out before the final round, or once the final round is
                // reported whatever the moves. The check reads the moves field last set by
                // onPassMoves.
                if ((moves==0 && rd<rounds)||(rd==rounds)||(rd==rounds && moves==0)){

                    // Input, pause and both boosters are shut off before the delayed result
                    // screen, so nothing can change moves or score in the 1.5 s gap.
                    mView.stopTouch();

                    finish=1;

                    pauseButton.setEnabled(false);

                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);

                    FinalOperation();
                }

            }

			@Override
			public void onPassMulti(int mult) {
				multi = mult;
				fragment.loadMulti(String.valueOf(mult));
			}

		};
        
		mView.setOperationCompletedListener(sendInformationListener);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * Reverses hide(): shows the board and pause button and marks the game as running again.
     */
    public void continuegame() {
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
     * The GUI label is computed from the old value before the field is raised, so both end up 10
     * higher. Example: 12 moves shows "22" and stores 22. The view applies its own boost through
     * movesBoost.
     */
    public void movesbooster(String i){
        mView.movesBoost();
        fragment.movesBooster((moves + 10) + "");
        fragment.setbooster01(i);
        moves = moves + 10;
        fragment.mboost = false;
    }

    /**
     * Same pattern as movesbooster with a step of 5. Example: multiplier 1 shows "6" and stores 6.
     */
    public void multibooster(String i){
        mView.multiBoost();
        fragment.multiBooster((multi + 5) + "");
        fragment.setbooster02(i);
        multi = multi + 5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three pending booster flags on the GUI fragment without applying anything.
     */
    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        // Uses Display.getSize when the platform has it; a NoSuchMethodError falls back to the
        // deprecated width and height getters.
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

	/**
	 * Hides the board, slides in the banner for the given round, and after 2 s slides it out and
	 * shows the board unless paused. Round numbers other than 1 to 3 start no banner and leave the
	 * board hidden.
	 */
	public void playRound(final int ronda){

        mView.setVisibility(View.GONE);

        Animation slide_in;
        Animation slide_out;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        size = getDisplaySize(display);
        int w = size.x;
        int h = size.y;

        // The slide distance is the longer screen side, so the banner starts fully off-screen in
        // either orientation. Example: 1080x1920 slides in from -1920 over 700 ms and out to 1920
        // over 600 ms.
        if (h>w){
            slide_in = new TranslateAnimation(-h, 0, 0, 0 );
            slide_in.setInterpolator(new LinearInterpolator());
            slide_in.setDuration(700);
            slide_in.setFillAfter(false);

            slide_out = new TranslateAnimation( 0, h, 0, 0 );
            slide_out.setInterpolator(new LinearInterpolator());
            slide_out.setDuration(600);
            // Fill-after keeps the banner off-screen once the slide-out ends instead of snapping
            // back into view.
            slide_out.setFillAfter(true);
        }else{
            slide_in = new TranslateAnimation(-w, 0, 0, 0 );
            slide_in.setInterpolator(new LinearInterpolator());
            slide_in.setDuration(700);
            slide_in.setFillAfter(false);

            slide_out = new TranslateAnimation( 0, w, 0, 0 );
            slide_out.setInterpolator(new LinearInterpolator());
            slide_out.setDuration(600);
            slide_out.setFillAfter(true);
        }

        final Animation s = slide_out;

		if (ronda == 1){
			roundView.setImageResource(R.drawable.ronda01);
			roundView.startAnimation(slide_in);

			new Handler().postDelayed(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                roundView.startAnimation(s);
	                if (pauseCount<1) {
	                    mView.setVisibility(View.VISIBLE);
	                }
	            }
	        }, 2000);

		}
		
		if (ronda == 2){
			roundView.setImageResource(R.drawable.ronda02);
	        roundView.startAnimation(slide_in);

	        new Handler().postDelayed(new Runnable()
	        {
	            @Override
	            public void run()
	            {
                    roundView.startAnimation(s);
                    if (pauseCount<1) {
                        mView.setVisibility(View.VISIBLE);
                    }
	            }
	        }, 2000);

		}
		
		if (ronda == 3){
			roundView.setImageResource(R.drawable.ronda03);
	        roundView.startAnimation(slide_in);

	        new Handler().postDelayed(new Runnable()
	        {
	            @Override
	            public void run()
	            {
                    roundView.startAnimation(s);
                    if (pauseCount<1) {
                        mView.setVisibility(View.VISIBLE);
                    }
	            }
	        }, 2000);

		}
		
	}

    /**
     * Tells the GUI fragment to leave its paused state and hides the banner ad while keeping its
     * layout space.
     */
    public void repause() {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }


	public void pause(){

        // Only the first pause adds a Pause fragment; later calls while already paused just set
        // the flag and notify the GUI again.
        if (pauseCount<1) {

            mView.setVisibility(View.GONE);

            Pause newFragment = new Pause();
            newFragment.setArguments(this.getIntent().getExtras());
            newFragment.setLevel(20);

            // Passes the ad counter, the interstitial (null if absent) and whether it has loaded,
            // as they stand at this moment.
            newFragment.sayad(random, mInterstitialAd);
            newFragment.adisload(chadload());

            FragmentManager fm = getSupportFragmentManager(); // Getting reference to a FragmentManager that can be used to manage fragments associated with the current Activity
            FragmentTransaction ft = fm.beginTransaction();//The beginTransaction() method starts a transaction and returns an instance of FragmentTransaction
            ft.add(R.id.victory_container, newFragment); //The add() method adds a new fragment to a container that already exists in the current UI layout
            ft.addToBackStack("fragA");
            ft.commit();

            adView.setVisibility(View.VISIBLE);
        }

        pauseCount = 1;

        fragment.repause(1);


	}

    /**
     * Replaces this level's old star count inside the global total. Example: total 40, old 1, new
     * 3 stores 42. The stored total must parse as an integer.
     */
    private void countstars(int stars_orig, int stars_set){
        SharedPreferences prefs1 = getSharedPreferences("CountStars", android.content.Context.MODE_PRIVATE);
        String countedstars =  prefs1.getString("starscount", getResources().getString(R.string.starscount_default)).toString();
        SharedPreferences.Editor edit = prefs1.edit();
        edit.putString("starscount", (Integer.parseInt(countedstars) - stars_orig + stars_set) + "");
        edit.commit();
    }

    private void FinalOperation(){

        // The result screen appears 1.5 s after play ends. Its commits allow state loss because
        // this delayed step may run after the activity saved its state, where a plain commit would
        // throw.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Defeat needs the moves used up before the last round was reported; rs equal to
                // rounds never reaches this branch, so the two outcomes exclude each other.
                if (moves==0 && rs<rounds){

                    mView.setVisibility(View.GONE);

                    LevelDerrota newFragment = new LevelDerrota();
                    newFragment.setArguments(getIntent().getExtras());
                    newFragment.setstage(2);

                    newFragment.sayad(random, mInterstitialAd);
                    newFragment.adisload(chadload());

                    FragmentManager fm = getSupportFragmentManager(); // Getting reference to a FragmentManager that can be used to manage fragments associated with the current Activity
                    FragmentTransaction ft = fm.beginTransaction(); //The beginTransaction() method starts a transaction and returns an instance of FragmentTransaction
                    ft.add(R.id.victory_container, newFragment); //The add() method adds a new fragment to a container that already exists in the current UI layout
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();
                }

                if (rs==rounds || (rs==rounds && moves==0)){

                    Intent iii = new Intent(getApplicationContext(), LvlSelection.class);
                    iii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);

                    SharedPreferences prefs = getSharedPreferences("Stars", android.content.Context.MODE_PRIVATE);
                    String restoredText = prefs.getString("stars21",  getResources().getString(R.string.stars_default)).toString();
                    LevelVictory newFragment = new LevelVictory();

                    newFragment.setstage(2);

                    newFragment.sayad(random, mInterstitialAd);
                    newFragment.adisload(chadload());

                    SharedPreferences.Editor edit = prefs.edit();

                    // Above 190000 the level always stores 3 stars. Lower results store their
                    // count only when it beats the saved one, so saved stars never drop. Example:
                    // saved 3 and 150000 points shows 2 stars but saves nothing.
                    if (points>190000){
                        edit.putString("stars21", "3");
                        newFragment.getstars(3);
                        countstars((Integer.parseInt(restoredText)),3);
                    }else if (points<=190000 && points>140000){
                        newFragment.getstars(2);
                        if (Integer.parseInt(restoredText)<3){
                            countstars((Integer.parseInt(restoredText)),2);
                            edit.putString("stars21", "2");
                        }
                    }else if (points<=140000){
                        newFragment.getstars(1);
                        if (Integer.parseInt(restoredText)<2){
                            countstars((Integer.parseInt(restoredText)),1);
                            edit.putString("stars21", "1");
                        }
                    }

                    edit.commit();

                    SharedPreferences progress = getSharedPreferences("Progress", android.content.Context.MODE_PRIVATE);
                    String progrs =  progress.getString("lastlevel", getResources().getString(R.string.lastlevel_default)).toString();
                    SharedPreferences.Editor getlvl = progress.edit();

                    // Unlocks the next level only when saved progress is lower, so replaying an
                    // earlier level never moves progress back.
                    if (Integer.parseInt(progrs) < 22) {
                        getlvl.putString("lastlevel", "22");
                    }

                    getlvl.commit();

                    SharedPreferences scores = getSharedPreferences("Score", android.content.Context.MODE_PRIVATE);
                    String resScor = scores.getString("level21",  getResources().getString(R.string.score_default)).toString();
                    SharedPreferences.Editor editsc = scores.edit();

                    // Stores the score only when it beats the saved best.
                    if (Integer.parseInt(resScor) < points) {
                        editsc.putString("level21", points + "");
                    }

                    editsc.commit();

                    newFragment.getscore(points);

                    newFragment.setArguments(getIntent().getExtras());
                    FragmentManager fm = getSupportFragmentManager(); // Getting reference to a FragmentManager that can be used to manage fragments associated with the current Activity
                    FragmentTransaction ft = fm.beginTransaction(); //The beginTransaction() method starts a transaction and returns an instance of FragmentTransaction
                    ft.add(R.id.victory_container, newFragment); //The add() method adds a new fragment to a container that already exists in the current UI layout
                    ft.addToBackStack("fragA");
                    ft.commitAllowingStateLoss();


                    // The banner ad is shown with the victory screen only in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1500);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Set the window background according to the orientation
        super.onConfigurationChanged(newConfig);

        // Repeats the onCreate background choice for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

	@Override
	public void onBackPressed() {
        // Back opens the pause screen during play and does nothing after play ends; the superclass
        // is never called, so back does not close the activity here.
        if (finish<1){
            pause();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the activity lifecycle to the surface view.
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}


    private void requestNewInterstitial() {

        AdRequest adRequestt = new AdRequest.Builder().build();

        // Loading is asynchronous; until a callback runs, a pause or end screen receives a null ad
        // and a false load flag.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequestt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        Log.d("Load", "Ad loaded");
                        Insload = true;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError e) {
                        Log.d("help error", e.toString());
                        Insload = false;
                        mInterstitialAd = null;
                    }


                });

    }

    /**
     * Returns the load flag read at call time, so each fragment gets a snapshot that later loads
     * do not update.
     */
    private boolean chadload(){

        if (Insload){
            return true;
        }else{
            return false;
        }
    }
}
