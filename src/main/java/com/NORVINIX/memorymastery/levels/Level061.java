/*
 * Runs one two-round tile-matching level. It builds a grid with sizes for both rounds, hands it to
 * the GL surface view, and wires two listeners. The GL view reports score, moves, multiplier,
 * cleared rounds and completion through SendInfo, and the GUI fragment reports booster choices
 * through LevelAction. Pause, defeat and victory fragments are added into victory_container, and a
 * stored ad counter decides whether an interstitial is preloaded and handed to them. On victory
 * the level stores its stars, the star total, the unlocked level and the best score in
 * SharedPreferences.
 */
package com.NORVINIX.memorymastery.levels;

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

public class Level061 extends FragmentActivity {

    public MyGLSurfaceView mView;
    private MyGrid mGrid;
    private BasicGUI fragment;
    public Button pauseButton;
    private int points;
    /**
     * Starting move budget, given to both the view and the GUI fragment in onCreate. Afterwards it
     * is overwritten by onPassMoves and raised by 10 by each moves booster.
     */
    private int moves = 275;
    /**
     * Score multiplier mirrored from onPassMulti; the multi booster adds 5 to it.
     */
    private int multi = 1;
    private ImageView roundView;
    /**
     * 0 while the game is running, 1 while paused or while a booster panel hides the board.
     * playRound checks it before showing the board again.
     */
    public int pauseCount = 0;
    /**
     * Ad counter parsed from the "countads" preferences. It decides whether an interstitial is
     * requested and is passed to the pause, defeat and victory fragments.
     */
    private int random;
    /**
     * Last round count reported by the view. It is used to spot a newly cleared round and, in
     * FinalOperation, to choose defeat or victory.
     */
    private int rs;
    private final int rounds = 2;
    /**
     * Set to 1 once the level ends, so onBackPressed stops opening the pause screen.
     */
    private int finish = 0;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Becomes true only in the interstitial's onAdLoaded callback and false again on a load
     * failure.
     */
    private boolean Insload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        //Size
        //Here the functions that assign the size of the grid and call the preparation of the tiles. creates an object
        mGrid = new MyGrid();
        // The first call gives the round-one grid. setRounds and setRoundTwo give the grid the
        // round count and the second round's sizes before it is placed in the view.
        mGrid.setGridSize(6, 8, 24);
        mGrid.setRounds(rounds);
        mGrid.setRoundTwo(8,8,32);

        // The background is chosen by orientation here and again in onConfigurationChanged. Any
        // other orientation value leaves the window background unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // In portrait
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
        mView = (MyGLSurfaceView) findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The view and the fragment get the same starting count, so both count down from 275.
        mView.trasnferMoves(moves);
        fragment.startMoves(moves);
        mView.setProjection(3);
        mGrid.setProjection(3);

        //AD
        adView = (AdView) findViewById(R.id.wadView);

        AdRequest inge = new AdRequest.Builder().build();
        adView.loadAd(inge);

        SharedPreferences Sacount = getSharedPreferences( "countads" , 0) ;
        // parseInt throws NumberFormatException if the stored or default string is not an integer.
        String count = Sacount.getString("adcount", getResources().getString(R.string.adcount_default));
        random = Integer.parseInt(count.toString());

        // For example, a stored "4" gives random 4 and preloads an ad, while "3" requests nothing,
        // so mInterstitialAd stays null and chadload() stays false.
        if (random > 3) {
            requestNewInterstitial();
        }

        //Round image
        roundView = (ImageView) findViewById(R.id.roundimage);
        // Shows the round-one banner. playRound hides the board during the intro and shows it
        // again after 2 s unless the game is paused.
        playRound(1);

        //Pause
        pauseButton = (Button)findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        //Boosters
        //Here I defined a interface that controle the boosters of the gui fragment.
        LevelAction miinterface = new LevelAction() {
            @Override
            public void onMovesBooster(int CalculatedPoints, String value) {
                if (CalculatedPoints == 0) { hide(); }
                else if (CalculatedPoints == 1) { nobooster(); continuegame(); }
                else if (CalculatedPoints == 2) { movesbooster(value); continuegame();}
            }

            @Override
            public void onMultiBooster(int CalculatedPoints, String value) {
                if (CalculatedPoints == 0) { hide(); }
                else if (CalculatedPoints == 1) { nobooster(); continuegame(); }
                else if (CalculatedPoints == 2) { multibooster(value); continuegame();}
            }

            @Override
            public void onMall(int allbooster) {
                if (allbooster == 1) { nobooster(); continuegame(); }
            }

            @Override
            public void onTempoBooster(int CalculatedPoints, String value) {

            }
        };

        fragment.setOperationCompletedListener(miinterface);

        //This function I store and send the moves,points and rounds to create the progres of the stars.
        SendInfo sendpoints = new SendInfo() {
            @Override
            public void onPassScore(int scorePoints) {
                points = scorePoints;
                fragment.loadPoints(String.valueOf(scorePoints));
            }

            @Override
            public void onPassMoves(int movesPoints) {
                moves = movesPoints;
                fragment.loadMoves(String.valueOf(movesPoints));

            }

            @Override
            public void onPassRounds(int roundPoints) {
                // A banner is queued only when the count rises and is still below the total. For
                // example, with rs 0 a call with 1 schedules playRound(2) after 1500 ms, while a
                // call with 2 equals rounds and schedules nothing. rs is updated on every call
                // either way.
                if (roundPoints > rs) {
                    if (roundPoints < rounds) {
                        final int round = roundPoints;
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playRound(round+1);

                            }
                        }, 1500);
                    }
                }
                rs = roundPoints;

            }

            //This function checks when the level is finished
            @Override
            public void onPassAll(int moves, int bucles, int allpoints) {
                // Reads the activity's moves field, which onPassMoves keeps current, not the moves
                // parameter. The condition reduces to two cases: no moves left with fewer than 2
                // rounds cleared, or both rounds cleared.
                if (((Level061.this.moves == 0)&&(allpoints<rounds)) || (allpoints == rounds)||((allpoints == rounds)&&(Level061.this.moves == 0))) {
                    // Touch input, pause and both booster buttons are turned off before the
                    // outcome is shown, so nothing can change moves or score once the level has
                    // ended.
                    mView.stopTouch();
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int multiPoints) {
                multi = multiPoints;
                fragment.loadMulti(String.valueOf(multiPoints));
            }
        };
        mView.setOperationCompletedListener(sendpoints);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    //I use the next functions to control the pause and the boosters
    public void continuegame() {
        //Pause operations
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount = 0;

    }
    public void hide() {
        //Pause operations
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount = 1;

    }

    /**
     * Adds 10 moves in the view, the fragment and the local field, for example 40 to 50. It then
     * records the booster value and clears the fragment's moves-booster flag.
     */
    public void movesbooster(String b) {
        mView.movesBoost();
        fragment.movesBooster(""+(moves+10));
        fragment.setbooster01(b);
        moves = moves+10;
        fragment.mboost = false;
    }

    /**
     * Same pattern for the multiplier with a step of 5, for example 1 to 6, and it clears the
     * multiplier-booster flag.
     */
    public void multibooster(String b) {
        mView.multiBoost();
        fragment.multiBooster(""+(multi+5));
        fragment.setbooster02(b);
        multi = multi+5;
        fragment.mulboost = false;
    }

    /**
     * Clears all three booster flags in the fragment when a panel closes without a booster.
     */
    public void nobooster() {
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    //I use these functions to get the size of the screen
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            // If Display.getSize is missing at runtime, the width and height getters are used
            // instead.
            display.getSize(point);
        } catch (NoSuchMethodError e) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    //This functions call the image of the round and assign the animation able to slide around the screen.
    public void playRound(final int round) {
        mView.setVisibility(View.GONE);
        final Display display = getWindowManager().getDefaultDisplay();
        final Point realSize = new Point();
        Point size = getDisplaySize(display);

        Animation a, b;

        // The slide distance is the longer screen side. On a 1080x1920 portrait screen the banner
        // enters from -1920 to 0 over 700 ms and leaves from 0 to 1920 over 600 ms.
        // setFillAfter(true) on the exit keeps it off-screen afterwards.
        if (size.y>size.x) {
            a = new TranslateAnimation(-size.y, 0, 0, 0);
            a.setInterpolator(new LinearInterpolator());
            a.setDuration(700);
            a.setFillAfter(false);

            b = new TranslateAnimation(0, size.y, 0, 0);
            b.setInterpolator(new LinearInterpolator());
            b.setDuration(600);
            b.setFillAfter(true);
        }
        else{
            a = new TranslateAnimation(-size.x, 0, 0, 0);
            a.setInterpolator(new LinearInterpolator());
            a.setDuration(700);
            a.setFillAfter(false);

            b = new TranslateAnimation(0, size.x, 0, 0);
            b.setInterpolator(new LinearInterpolator());
            b.setDuration(600);
            b.setFillAfter(true);
        }

        final Animation pos = b;

        // The three branches differ only in the drawable. Any round outside 1 to 3 shows no
        // banner, and the board stays GONE from the first line of this method.
        if (round == 1) {
            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(a);

            //Let's waite 2 segs the next image;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    // While paused the board stays hidden, and continuegame shows it again when
                    // play resumes.
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
        if (round == 2) {
            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(a);

            //Let's waite 2 segs the next image;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
        if (round == 3) {
            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(a);

            //Let's waite 2 segs the next image;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    if (pauseCount < 1) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }
    }

    public void repause(){
        // Passes 0 to the fragment's repause and hides the banner ad.
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    //This notify the fragmen GUI to pause the thread scrore.
    public void pause() {
        // Only a call made while running adds the Pause fragment and shows the banner ad. Every
        // call still marks the game paused and passes 1 to the fragment's repause.
        if (pauseCount<1) {
            mView.setVisibility(View.GONE);
            Pause stars = new Pause();
            stars.setArguments(getIntent().getExtras());
            stars.setLevel(60);
            stars.sayad(random, mInterstitialAd);
            stars.adisload(chadload());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.victory_container, stars);
            transaction.addToBackStack("fragA");
            transaction.commit();
            adView.setVisibility(View.VISIBLE);
        }
        pauseCount = 1;
        fragment.repause(1);
    }

    /**
     * Adjusts the global star total by the change for this level. For example, a total of 100 with
     * this level going from 2 to 3 stars stores 101.
     */
    private void countstars(int last, int nuevas) {
        SharedPreferences sisStars = getSharedPreferences( "CountStars" , 0) ;
        String scount = sisStars.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor Istars = sisStars.edit();
        // The total is kept as a string, so it is parsed and written back as text.
        Istars.putString("starscount", "" + (Integer.parseInt(scount.toString())-last+nuevas));
        Istars.commit();
    }

    private void FinalOperation() {
        // The outcome is decided 1.5 s after the end, using the moves and rs values current at
        // that time. Defeat needs zero moves with fewer than 2 rounds, and victory needs rs equal
        // to rounds.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //points calculated for stars and las level unlocked
                if ((moves == 0)&&(rs<rounds)){

                    mView.setVisibility(View.GONE);
                    LevelDerrota sad = new LevelDerrota();
                    sad.setArguments(getIntent().getExtras());
                    sad.setstage(4);
                    sad.sayad(random, mInterstitialAd);
                    sad.adisload(chadload());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, sad);
                    transaction.addToBackStack("fragA");
                    // This runs from a delayed callback that may fire after the activity state was
                    // saved; commitAllowingStateLoss does not throw in that case.
                    transaction.commitAllowingStateLoss();
                }
                if ((rs == rounds)||((rs == rounds)&&(moves == 0))){

                    final Intent intent = new Intent(getApplicationContext(), LvlSelection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mView.setVisibility(View.GONE);
                    SharedPreferences Stars = getSharedPreferences( "Stars" , 0) ;
                    String estrellas = Stars.getString("stars61", getResources().getString(R.string.stars_default));
                    LevelVictory prize = new LevelVictory();
                    prize.setstage(4);
                    prize.sayad(random, mInterstitialAd);
                    prize.adisload(chadload());

                    //Es hora de guardar los datos, desde las estrellas
                    SharedPreferences.Editor Istars = Stars.edit();

                    // Stars come from the score: above 600000 gives 3, always stored; 450001 to
                    // 600000 gives 2, stored only if fewer than 3 were held; 450000 or less gives
                    // 1, stored only if fewer than 2 were held. The stored rating therefore never
                    // drops. For example, 500000 points with 2 stored calls countstars(2,2), which
                    // leaves the total unchanged.
                    if (points>600000) {
                        Istars.putString("stars61", "3");
                        prize.getstars(3);
                        countstars(Integer.parseInt(estrellas.toString()),3);
                    }

                    else if ((points<=600000)&&(points>450000)) {
                        prize.getstars(2);
                        if (Integer.parseInt(estrellas.toString()) < 3) {
                            countstars(Integer.parseInt(estrellas.toString()),2);
                            Istars.putString("stars61", "2");
                        }
                    } else if (points<=450000) {
                        prize.getstars(1);
                        if (Integer.parseInt(estrellas.toString()) < 2) {
                            countstars(Integer.parseInt(estrellas.toString()),1);
                            Istars.putString("stars61", "1");
                        }
                    }

                    Istars.commit();

                    //this is for unlocking de new level
                    SharedPreferences levels = getSharedPreferences( "Progress" , 0) ;
                    String Strilevel = levels.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
                    SharedPreferences.Editor levelss = levels.edit();
                    // The unlock only raises lastlevel to 62, so a player further ahead keeps
                    // their progress.
                    if (Integer.parseInt(Strilevel.toString()) < 62) {
                        levelss.putString("lastlevel", "62");
                    }
                    levelss.commit();

                    SharedPreferences Score = getSharedPreferences( "Score" , 0) ;
                    String Scoare = Score.getString("level61", getResources().getString(R.string.score_default));
                    SharedPreferences.Editor Scores = Score.edit();

                    // Keeps the best score only, compared as integers after parsing the stored
                    // string.
                    if (Integer.parseInt(Scoare.toString()) < points) {
                        Scores.putString("level61", "" + points);
                    }
                    Scores.commit();

                    prize.getscore(points);

                    prize.setArguments(getIntent().getExtras());

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.victory_container, prize);
                    transaction.addToBackStack("fragA");
                    transaction.commitAllowingStateLoss();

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
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            getWindow().setBackgroundDrawableResource(R.drawable.back);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // In portrait
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts as pause only while the level is running; after the end it is ignored.
        if (finish<1) {
            pause();
        }
    }

    //Click listener of the pause button.
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the GL view along with the activity; onResume resumes it.
        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The following call resumes a paused rendering thread.
        mView.onResume();
    }

    // Request a new interstitial ad.
    private void requestNewInterstitial() {

        // The load is asynchronous. Until a callback runs, the fragments receive a null ad and
        // chadload() returns false.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.d("Load", "Ad loaded");
                Insload = true;
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("help error", loadAdError.toString());
                Insload = false;
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Reports whether the interstitial finished loading, as passed to the pause, defeat and
     * victory fragments.
     */
    private boolean chadload(){
        if (Insload){
            return true;
        }
        else{
            return false;
        }
    }
}
