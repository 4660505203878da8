/*
 * Runs one three-round memory level on a custom GL view and ties it to the BasicGUI fragment
 * through two listeners. LevelAction callbacks from the fragment hide the board, apply a booster
 * or decline it. SendInfo callbacks from the view copy score, moves, rounds and multiplier into
 * fields and the fragment's displays. A newly reported round queues the next round banner. Running
 * out of moves, or reaching round 3, locks input, and FinalOperation then shows a defeat or
 * victory fragment and saves the results. pauseCount is shared by every path: it is 1 while a
 * pause menu or booster choice covers the board, which stops banner callbacks from showing the
 * view again.
 */
package com.NORVINIX.memorymastery.levels;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class Level063 extends FragmentActivity {
    public MyGLSurfaceView mView;
    public Button pauseButton;
    private ImageView roundView;
    private MyGrid mGrid;
    private BasicGUI fragment;
    /**
     * Last round count reported by the view. It starts at 0, and both onPassRounds and
     * FinalOperation compare against it.
     */
    private int rs;
    private final int rounds = 3;
    private int points;
    /**
     * Must start equal to the 400 passed to the view and fragment in onCreate, because booster
     * arithmetic adds to this field.
     */
    private int moves = 400;
    private int multi = 1;
    public int pauseCount = 0;
    /**
     * Set to 1 once the level has ended, after which the back button no longer opens the pause
     * menu.
     */
    private int finish = 0;
    /**
     * Ad counter read from preferences. It decides whether an interstitial is requested and is
     * handed to every pause, defeat and victory fragment.
     */
    private int random;
    private InterstitialAd mInterstitialAd;
    private boolean Insload = false;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_layout);

        // The GUI fragment must be declared in gl_layout, otherwise later calls on it fail.
        fragment = (BasicGUI) getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);

        mGrid = new MyGrid();
        // The three grid calls set up rounds one, two and three in that order, matching
        // setRounds(3).
        mGrid.setGridSize(6, 6, 18);
        mGrid.setRounds(3);
        mGrid.setRoundTwo(8, 6, 24);
        mGrid.setRoundThree(8, 8, 32);

        // The same orientation-to-background choice is repeated in onConfigurationChanged.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);

        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }

        mView = findViewById(R.id.glview);
        mView.setZOrderOnTop(true);
        mView.placeGrid(mGrid);
        // The starting move count goes to both the view and the fragment so the counter and the
        // display begin in agreement.
        mView.trasnferMoves(400);
        fragment.startMoves(400);
        mView.setProjection(3);
        mGrid.setProjection(3);
        adView = findViewById(R.id.wadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        SharedPreferences prefs = getSharedPreferences("countads", MODE_PRIVATE);
        // The counter is stored as a string, so a non-numeric value makes parseInt throw here.
        random = Integer.parseInt(prefs.getString("adcount", getResources().getString(R.string.adcount_default)).toString());
        // When the counter is 3 or less no interstitial is loaded, and mInterstitialAd stays null
        // for the menu fragments.
        if (random > 3) {
            requestNewInterstitial();
        }
        roundView = findViewById(R.id.roundimage);
        // Round 1's banner hides the board, and the board comes back 2000 ms later unless a pause
        // has happened meanwhile.
        playRound(1);

        pauseButton = (Button) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myhandler1);

        LevelAction operation = new LevelAction() {

            @Override
            public void onMovesBooster(int fromMoves, String size) {
                // 0 means a booster choice is open, so the board is hidden; 1 declines; 2 applies
                // the booster with the given size label. Any other code is ignored.
                if( fromMoves == 0 ) {
                    hide();
                }else if(fromMoves == 1) {
                    nobooster();
                    continuegame();
                }else if(fromMoves == 2) {
                    movesbooster(size);
                    continuegame();
                }
            }

            @Override
            public void onMultiBooster(int fromMulti, String size) {
                if( fromMulti == 0 ) {
                    hide();
                }else if(fromMulti == 1) {
                    nobooster();
                    continuegame();
                }else if(fromMulti == 2) {
                    multibooster(size);
                    continuegame();
                }
            }

            @Override
            public void onMall(int fromMall) {
                // Only code 1 is handled, and it closes the mall choice without a booster.
                if( fromMall == 1 ) {
                    nobooster();
                    continuegame();
                }
}

            @Override
            public void onTempoBooster(int fromTempo, String size) {
            }
        };fragment.setOperationCompletedListener(operation);

        final SendInfo operation2 = new SendInfo() {

            @Override
            public void onPassScore(int fromMyGL) {
                points = fromMyGL;
                fragment.loadPoints(String.valueOf(points));
            }

            @Override
            public void onPassMoves(int fromMoves) {
                moves = fromMoves;
                fragment.loadMoves(String.valueOf(moves));
            }

            @Override
            public void onPassRounds(int fromRounds) {
                // This reacts only to a round count that grew and is below 3. For example, a
                // report of 1 while rs is 0 shows the round 2 banner after 1500 ms. Repeated
                // reports of the same count schedule nothing because rs is updated below, and
                // round 3 is left to onPassAll.
                if( (fromRounds > rs) && (fromRounds < 3)) {
                    final int f = fromRounds;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playRound(f + 1);
                        }
                    }, 1500);
                }
                rs = fromRounds;
            }

            @Override
            public void onPassAll(int fromPoints, int fromMoves, int fromRounds) {
                // The test uses the moves field rather than fromMoves, so it depends on
                // onPassMoves having already delivered the latest count.
                if ((moves==0 && fromRounds<3) ||(fromRounds == 3) ||(fromRounds == 3 && moves==0)) {
                    mView.stopTouch();
                    // Setting finish before the delayed FinalOperation runs keeps the back button
                    // from opening a pause menu over the result.
                    finish = 1;
                    pauseButton.setEnabled(false);
                    fragment.boosterButton01.setEnabled(false);
                    fragment.boosterButton02.setEnabled(false);
                    // FinalOperation reads rs and moves when its timer fires, not the values
                    // passed to this callback.
                    FinalOperation();
                }
            }

            @Override
            public void onPassMulti(int fromMulti) {
                multi = fromMulti;
                fragment.loadMulti(String.valueOf(multi));
            }
        };
        mView.setOperationCompletedListener(operation2);
        setRequestedOrientation(4);
    }
    /**
     * Undoes hide(). Resetting pauseCount lets later banner timers show the board again.
     */
    public void continuegame() {
        mView.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseCount=0;
    }
    /**
     * Setting pauseCount to 1 keeps a pending banner timer from making the board visible under a
     * dialog.
     */
    public void hide() {
        mView.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        pauseCount=1;
    }
    public void movesbooster(String s){
        mView.movesBoost();
        // The display is given moves+10 before the field is raised by 10, so both end on the same
        // value: 37 becomes 47.
        fragment.movesBooster(String.valueOf((moves+10)));
        fragment.setbooster01(s);
        moves += 10;
        fragment.mboost = false;
    }
    public void multibooster(String s){
        mView.multiBoost();
        // The multiplier works the same way with a step of 5, so a multiplier of 1 shows and
        // stores 6.
        fragment.multiBooster(String.valueOf((multi+5)));
        fragment.setbooster02(s);
        multi += 5;
        fragment.mulboost = false;
    }
    /**
     * Clears all three booster flags on the fragment whichever booster was offered.
     */
    public void nobooster(){
        fragment.mboost = false;
        fragment.mulboost = false;
        fragment.mallboost = false;
    }

    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        // If getSize is missing at runtime, NoSuchMethodError is caught and the older width and
        // height getters are used instead.
        try {
            display.getSize(point);
        } catch (NoSuchMethodError e) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    public void playRound(final int f) {

        // The board stays hidden while the banner plays. A value of f outside 1–3 hides it without
        // scheduling it to return.
        mView.setVisibility(View.GONE);
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        Point displaySize = getDisplaySize(display);
        final int height = displaySize.y;
        final int width = displaySize.x;
        final Animation pos;
        final Animation nav;
        // The slide distance is the longer screen side. On a 1080×1920 portrait screen the banner
        // enters from x = -1920 and leaves to +1920.
        if (height > width) {
            nav = new TranslateAnimation(-height, 0, 0, 0);
            nav.setInterpolator(new LinearInterpolator());
            nav.setDuration(700);
            nav.setFillAfter(false);
            pos = new TranslateAnimation(0, height, 0, 0);
            pos.setInterpolator(new LinearInterpolator());
            pos.setDuration(600);
            // fillAfter keeps the banner at its off-screen end position after the exit slide,
            // instead of snapping back into view.
            pos.setFillAfter(true);
        } else {
            nav = new TranslateAnimation(-width, 0, 0, 0);
            nav.setInterpolator(new LinearInterpolator());
            nav.setDuration(700);
            nav.setFillAfter(false);
            pos = new TranslateAnimation(0, width, 0, 0);
            pos.setInterpolator(new LinearInterpolator());
            pos.setDuration(600);
            pos.setFillAfter(true);
        }
        if (f==1) {

            roundView.setImageResource(R.drawable.ronda01);
            roundView.startAnimation(nav);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    // The board reappears only if nothing has paused the game during the 2000 ms
                    // wait.
                    if(pauseCount < 1){
                        mView.setVisibility(View.VISIBLE);}
                }
            }, 2000);
        }

        if (f==2) {

            roundView.setImageResource(R.drawable.ronda02);
            roundView.startAnimation(nav);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    if(pauseCount < 1){
                        mView.setVisibility(View.VISIBLE);}
                }
            }, 2000);
        }
        if (f==3) {

            roundView.setImageResource(R.drawable.ronda03);
            roundView.startAnimation(nav);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    roundView.startAnimation(pos);
                    if(pauseCount < 1){
                        mView.setVisibility(View.VISIBLE);}
                }
            }, 2000);
        }
    }

    /**
     * Tells the fragment the game is unpaused and hides the banner ad shown by pause().
     */
    public void repause() {
        fragment.repause(0);
        adView.setVisibility(View.INVISIBLE);
    }

    public void pause() {

        // The menu is added only on the first request. Pressing back and the pause button together
        // therefore opens one menu, while the lines after the block still run each time.
        if(pauseCount < 1){
            mView.setVisibility(View.GONE);

            Pause pause = new Pause();
            pause.setArguments(this.getIntent().getExtras());
            pause.setLevel(62);
            pause.sayad(random, mInterstitialAd);
            pause.adisload(chadload());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Pause, defeat and victory fragments all go into victory_container and onto the back
            // stack under the same name.
            ft.add(R.id.victory_container, pause);
            ft.addToBackStack("fragA");
            ft.commit();
            adView.setVisibility(View.VISIBLE);

        }
        pauseCount = 1;
        fragment.repause(1);
    }

    private void countstars(int s, int g){
        SharedPreferences shared = getSharedPreferences("CountStars", MODE_PRIVATE);
        String countvalue = shared.getString("starscount", getResources().getString(R.string.starscount_default));
        SharedPreferences.Editor edit = shared.edit();
        // Adjusts the global star total by the new rating minus the old one. A total of 40 with a
        // previous 1 and a new 3 becomes 42. Values are stored as strings.
        edit.putString("starscount", "" + (Integer.parseInt(countvalue.toString()) - s + g));
        edit.commit();
    }

    private void FinalOperation(){
        // The 1500 ms wait starts after input is locked. Both branches commit with
        // commitAllowingStateLoss because they run from a timer that may fire after state is
        // saved.
        new Handler().postDelayed(new Runnable() {
            public void run() {
        // This defeat test matches the end condition in onPassAll, so reaching the timer without
        // round 3 means defeat.
        if(moves==0 && rs<3){
            mView.setVisibility(View.GONE);

            LevelDerrota defeat = new LevelDerrota();
            defeat.setArguments(getIntent().getExtras());
            defeat.setstage(4);
            defeat.sayad(random, mInterstitialAd);
            defeat.adisload(chadload());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.victory_container, defeat);
            ft.addToBackStack("fragA");
            ft.commitAllowingStateLoss();
    }
    if ((rs == 3) || (rs == 3 && moves == 0)){
        Intent w = new Intent(getApplicationContext(), LvlSelection.class);
        w.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mView.setVisibility(View.GONE);
        SharedPreferences shared1 = getSharedPreferences("Stars", MODE_PRIVATE);
        String valor1 = shared1.getString("stars63", getResources().getString(R.string.stars_default));
        LevelVictory victory = new LevelVictory();

        victory.setstage(4);
        victory.sayad(random, mInterstitialAd);
        victory.adisload(chadload());

        SharedPreferences.Editor edit2 = shared1.edit();
        // Three stars need more than 1,000,000 points, two need more than 750,000 up to
        // 1,000,000, and one is given at 750,000 or under.
        if (points > 1000000) {
            // The three-star result is always written. The lower ratings below are written only
            // when they beat the saved value, so a stored 3 is never lowered.
            edit2.putString("stars63", "3");
            victory.getstars(3);
            countstars(Integer.parseInt(valor1.toString()),3);

        }
        else if (points <= 1000000 && points > 750000)
        {
            victory.getstars(2);
            // With a previous 2 and 800,000 points this adds 2 - 2 = 0 to the total and rewrites
            // "2".
            if(Integer.parseInt(valor1.toString()) < 3){
                countstars(Integer.parseInt(valor1.toString()),2);
            edit2.putString("stars63", "2"); }
        }
        else if (points <= 750000)
        {
            victory.getstars(1);
            if(Integer.parseInt(valor1.toString()) < 2){
                countstars(Integer.parseInt(valor1.toString()),1);
            edit2.putString("stars63", "1"); }
        }

        edit2.commit();

        SharedPreferences shared2 = getSharedPreferences("Progress", MODE_PRIVATE);
        String valor2 = shared2.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
        SharedPreferences.Editor edit3 = shared2.edit();
        // Raises the unlocked level to 64 only if it is lower, so replaying an earlier level never
        // locks later ones.
        if (Integer.parseInt(valor2.toString()) < 64) {
            edit3.putString("lastlevel", "64"); }
        edit3.commit();

        SharedPreferences shared3 = getSharedPreferences("Score", MODE_PRIVATE);
        String valor3 = shared3.getString("level63", getResources().getString(R.string.score_default));
        SharedPreferences.Editor edit4 = shared3.edit();
        // Only a higher score replaces the saved best for this level.
        if (Integer.parseInt(valor3.toString()) < points) {
            edit4.putString("level63", String.valueOf(points)); }
        edit4.commit();

        victory.getscore(points);
        victory.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.victory_container, victory);
        ft.addToBackStack("fragA");
        ft.commitAllowingStateLoss();
        // The banner ad is shown with the victory screen only in portrait.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            adView.setVisibility(View.VISIBLE);
        }
        }
            }}, 1500);
    }


    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged(newConfig);

        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            getWindow().setBackgroundDrawableResource(R.drawable.back);

        }
        else if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
    }

    @Override
    public void onBackPressed() {
        // Before the end, back opens the pause menu instead of leaving. After the end, back does
        // nothing because the superclass is not called.
        if(finish < 1){pause();

    }}

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * The GL view gets the activity's pause and resume calls so it can stop and restart with the
     * activity.
     */
    protected void onPause(){
        super.onPause();
        mView.onPause();
    }
    protected void onResume(){
        super.onResume();
        mView.onResume();
    }

    /**
     * Loading runs asynchronously. Until onAdLoaded fires, menus receive a null ad and chadload()
     * returns false.
     */
    private void requestNewInterstitial() {

        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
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

    private boolean chadload() {
        if (Insload)
            return true;
        else return false;

    }
}
