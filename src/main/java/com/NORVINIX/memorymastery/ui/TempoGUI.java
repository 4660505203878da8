/*
 * Shows the level's score, multiplier, a clock and the counts of two boosters, which are first
 * read from the "Booster" preferences. The host pushes new values in through the public setters.
 * startTime must run before the clock methods, because only it and onConfigurationChanged bind the
 * time view. Tapping a booster button reports mode 0 to the host listener, opens a TempoBooster or
 * MultiBooster screen in booster_container and sets pause. That screen reports back through
 * actioncompleted, which clears pause and forwards modes 1 and 2 to the host. Cached strings let
 * onConfigurationChanged rebuild the layout and reopen a booster screen that was open.
 */
package com.NORVINIX.memorymastery.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.utils.LevelAction;

public class TempoGUI extends Fragment {
    private View view;
    private TextView booster01;
    private TextView booster02;
    /**
     * Booster counts are kept as the strings shown on screen; the click handlers parse them to
     * decide whether a booster may be used, so they must stay integer text.
     */
    private String tempoBoosterCount;
    private String multiBoosterCount;
    private String movesBoosterValue;
    /**
     * Last shown score and multiplier, kept so onConfigurationChanged can restore them; the
     * multiplier starts at 1 and is shown as "x1".
     */
    private String points = "0";
    private String multiplier = "1";
    /**
     * Whole seconds last passed in through startTime or loadTime, reused to redraw the clock after
     * a configuration change.
     */
    private int timeSeconds;
    /**
     * Bound only in startTime and onConfigurationChanged, so it is null until one of them runs.
     */
    public TextView time;
    public TextView puntaje;
    public TextView multi;
    public Button boosterButton01;
    public Button boosterButton02;
    private LevelAction mListener;
    /**
     * Listener handed to each booster screen; besides repause it is the only place that sets pause
     * back to 0.
     */
    LevelAction actioncompleted;
    private FrameLayout frameLayout;
    private ScaleAnimation scaleAnimation;
    //remember which booster screen was opened so it is shown again after a configuration change
    public boolean mboost = false;
    public boolean mulboost = false;
    public boolean mallboost = false;

    //blocks new booster clicks while a booster screen is open
    private int pause = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout sits inside this FrameLayout, which stays the fragment's root, so
        // onConfigurationChanged can swap the inner view without replacing the view the fragment
        // returned.
        frameLayout = new FrameLayout(getActivity());
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater1.inflate(R.layout.tempo_main, null);
        frameLayout.addView(view);
        // Grows to 110% anchored at the left edge and vertical centre over 100 ms, then snaps back
        // since fill-after is off; one instance is shared by the score, time and multiplier
        // pulses.
        scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(500/5);
        scaleAnimation.setFillAfter(false);
        puntaje = (TextView) view.findViewById(R.id.puntaje);
        puntaje.setText("0");
        multi = (TextView) view.findViewById(R.id.multiplier);
        multi.setText("x"+multiplier);
        boosterButton01 = (Button) view.findViewById(R.id.booster01);
        boosterButton01.setOnClickListener(myhandler1);
        boosterButton02 = (Button) view.findViewById(R.id.booster02);
        boosterButton02.setOnClickListener(myhandler2);
        booster01 = (TextView) view.findViewById(R.id.movescount);
        booster02 = (TextView) view.findViewById(R.id.multicount);
        // The tempo count comes from key "booster03" and the multiplier count from "booster02",
        // each falling back to a string resource when the key is absent.
        SharedPreferences prefs = getActivity().getSharedPreferences("Booster", Context.MODE_PRIVATE);
        final String defaultValueb1 = getResources().getString(R.string.tempobooster_default);
        final String savedvalue01 = prefs.getString("booster03", defaultValueb1);
        booster01.setText(savedvalue01);
        tempoBoosterCount = savedvalue01;
        final String defaultValueb2 = getResources().getString(R.string.multibooster_default);
        final String savedvalue02 = prefs.getString("booster02", defaultValueb2);
        booster02.setText(savedvalue02);
        multiBoosterCount = savedvalue02;
        // Booster screens call back here when done: pause is cleared first so the buttons work
        // again, then modes 1 and 2 go to the host, with Info passed on only for mode 2; other
        // modes are dropped, and onMall forwards only mode 1.
        actioncompleted = new LevelAction() {
            @Override
            public void onTempoBooster(int modo, String Info) {
                pause = 0;
                if (modo == 1) {
                    mListener.onTempoBooster(1, "");
                } else if (modo == 2) {
                    mListener.onTempoBooster(2, Info);
                }
            }

            @Override
            public void onMall(int modo) {
                pause = 0;
                if (modo == 1) {
                    mListener.onMall(1);
                }
            }

            @Override
            public void onMovesBooster(int modo, String Info) {}

            @Override
            public void onMultiBooster(int modo, String Info) {
                pause = 0;
                if (modo == 1) {
                    mListener.onMultiBooster(1, "");
                } else if (modo == 2) {
                    mListener.onMultiBooster(2, Info);
                }
            }
        };
        return frameLayout;
    }

    /**
     * Updates both the shown count and the cached string that gates the tempo button and is
     * restored after a configuration change.
     */
    public void setbooster01(String b01) {
       booster01.setText(b01);
       tempoBoosterCount = b01;
    }

    public void setbooster02(String b02) {
        booster02.setText(b02);
        multiBoosterCount = b02;
    }

    public void loadPoints(String pon) {
        puntaje.setText(pon);
        points = pon;
        puntaje.startAnimation(scaleAnimation);
    }

    /**
     * Writes into the time view itself rather than a separate label and pulses it; the next
     * analizetime call overwrites both this text and movesBoosterValue.
     */
    public void movesBooster(String reps) {
        time.setText(reps);
        movesBoosterValue = reps;
        time.startAnimation(scaleAnimation);
    }

    public void multiBooster(String reps) {
        multi.setText("x" + reps);
        multiplier = reps;
        multi.startAnimation(scaleAnimation);
    }

    /**
     * Takes milliseconds: 90500 becomes 90 seconds, shown as "01:30".
     */
    public void startTime(int seconds) {
        time = (TextView) view.findViewById(R.id.time);
        timeSeconds = seconds / 1000;
        analizetime(timeSeconds);
    }

    /**
     * Same millisecond-to-second conversion as startTime, but reuses the already bound time view;
     * the int cast drops any fraction.
     */
    public void loadTime(long seconds) {
        timeSeconds = (int) (seconds / 1000);
        analizetime(timeSeconds);
    }

    /**
     * Formats whole seconds as mm:ss, zero-padding each part below 10: 65 gives minutes 1 and
     * mseconds 5, so "01:05", and 605 gives "10:05"; minutes are not capped, so 6000 shows
     * "100:00".
     */
    public void analizetime(int seconds) {
        movesBoosterValue = String.valueOf(seconds);
        int minutes = seconds/60;
        int mseconds = seconds - (minutes*60);
        if (minutes >= 10) {
            if (mseconds >= 10) {
                time.setText("" + minutes + ":" + mseconds);
            } else {
                time.setText("" + minutes + ":0" + mseconds);
            }
        } else {
            if (mseconds >= 10) {
                time.setText("0" + minutes + ":" + mseconds);
            } else {
                time.setText("0" + minutes + ":0" + mseconds);
            }
        }
    }

    public void loadMulti(String reps) {
        multi.setText("x" + reps);
        multiplier = reps;
        multi.startAnimation(scaleAnimation);
    }

    /**
     * Opens the tempo booster screen without setting mboost; onConfigurationChanged uses it to
     * reopen a screen whose flag is already set.
     */
    public void calltempoBooster() {
        Fragment fragmentc = new TempoBooster();
        fragmentc.setArguments(getActivity().getIntent().getExtras());
        ((TempoBooster) fragmentc).setOperationCompletedListener(actioncompleted);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.booster_container, fragmentc);
        fragmentTransaction.addToBackStack("fragC");
        fragmentTransaction.commit();
    }

    /**
     * Button path: sets mboost so a configuration change reopens the screen, then adds it exactly
     * like calltempoBooster under back-stack name "fragC".
     */
    private void runtempoBooster () {
        mboost = true;
        Fragment fragmentc = new TempoBooster();
        fragmentc.setArguments(getActivity().getIntent().getExtras());
        ((TempoBooster) fragmentc).setOperationCompletedListener(actioncompleted);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.booster_container, fragmentc);
        fragmentTransaction.addToBackStack("fragC");
        fragmentTransaction.commit();
    }

    /**
     * Multiplier counterpart of runtempoBooster, flagging mulboost for onConfigurationChanged.
     */
    private void runmultiBooster() {
        mulboost = true;
        Fragment fragmentc = new MultiBooster();
        fragmentc.setArguments(getActivity().getIntent().getExtras());
        ((MultiBooster) fragmentc).setOperationCompletedListener(actioncompleted);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.booster_container, fragmentc);
        fragmentTransaction.addToBackStack("fragC");
        fragmentTransaction.commit();
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens only when no booster screen is open and the count is above 0; mode 0 goes to
            // the host before the screen is added, and pause is then set so further taps are
            // ignored until actioncompleted or repause clears it.
            if (pause < 1 && Integer.parseInt(tempoBoosterCount) > 0) {
                mListener.onTempoBooster(0, "");
                runtempoBooster();
                pause = 1;
            }
        }
    };

    public void callmultiBooster() {
        Fragment fragmentc = new MultiBooster();
        fragmentc.setArguments(getActivity().getIntent().getExtras());
        ((MultiBooster) fragmentc).setOperationCompletedListener(actioncompleted);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.booster_container, fragmentc);
        fragmentTransaction.addToBackStack("fragC");
        fragmentTransaction.commit();
    }

    View.OnClickListener myhandler2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same gate and order as the tempo button, using the multiplier count.
            if (pause < 1 && Integer.parseInt(multiBoosterCount) > 0) {
                mListener.onMultiBooster(0, "");
                runmultiBooster();
                pause = 1;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Inflates a fresh layout into the same FrameLayout and rebinds every view and click
        // handler, then fills them from the cached points, timeSeconds, multiplier and count
        // strings.
        frameLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.tempo_main, null);
        frameLayout.addView(view);
        puntaje = (TextView) view.findViewById(R.id.puntaje);
        puntaje.setText(""+points);
        time = (TextView) view.findViewById(R.id.time);
        analizetime(timeSeconds);
        multi = (TextView) view.findViewById(R.id.multiplier);
        multi.setText("x"+multiplier);
        boosterButton01 = (Button) view.findViewById(R.id.booster01);
        boosterButton01.setOnClickListener(myhandler1);
        boosterButton02 = (Button) view.findViewById(R.id.booster02);
        boosterButton02.setOnClickListener(myhandler2);
        booster01 = (TextView) view.findViewById(R.id.movescount);
        booster01.setText(tempoBoosterCount);
        booster02 = (TextView) view.findViewById(R.id.multicount);
        booster02.setText(multiBoosterCount);
        // Both flags can be set, in which case both screens are re-added, tempo first.
        if (mboost) {
            calltempoBooster();
        }
        if (mulboost) {
            callmultiBooster();
        }
    }

    //pause method
    public void repause(int number) {
        // Lets the host set the gate directly, for example 0 to let booster taps through again.
        pause = number;
    }


    /**
     * Must be set before any tap or booster callback, since mListener is called without a null
     * check.
     */
    public void setOperationCompletedListener(LevelAction listener) {
        this.mListener = listener;
    }
}
