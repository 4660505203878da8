/*
 * Shows a pause overlay over a level activity: continue resumes the host level, back opens the
 * level selection screen for that level's group, and restart relaunches the host activity. The
 * host passes in the zero-based level index through setLevel, the ad counter and interstitial
 * through sayad, and whether the ad is ready through adisload. sayad must run before the view is
 * created, because onCreateView is the only place the ad callback is attached. Back and restart
 * share a counter saved as a string under adcount: up to 3 they increase it and navigate at once,
 * and above 3 they reset it to 1, show the ad, and let the ad callback navigate.
 */
package com.NORVINIX.memorymastery.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.NORVINIX.memorymastery.LevelSelection02;
import com.NORVINIX.memorymastery.LevelSelection03;
import com.NORVINIX.memorymastery.LevelSelection04;
import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.levels.Level001;
import com.NORVINIX.memorymastery.levels.Level002;
import com.NORVINIX.memorymastery.levels.Level003;
import com.NORVINIX.memorymastery.levels.Level004;
import com.NORVINIX.memorymastery.levels.Level005;
import com.NORVINIX.memorymastery.levels.Level006;
import com.NORVINIX.memorymastery.levels.Level007;
import com.NORVINIX.memorymastery.levels.Level008;
import com.NORVINIX.memorymastery.levels.Level009;
import com.NORVINIX.memorymastery.levels.Level010;
import com.NORVINIX.memorymastery.levels.Level012;
import com.NORVINIX.memorymastery.levels.Level013;
import com.NORVINIX.memorymastery.levels.Level016;
import com.NORVINIX.memorymastery.levels.Level018;
import com.NORVINIX.memorymastery.levels.Level019;
import com.NORVINIX.memorymastery.levels.Level020;
import com.NORVINIX.memorymastery.levels.Level021;
import com.NORVINIX.memorymastery.levels.Level024;
import com.NORVINIX.memorymastery.levels.Level025;
import com.NORVINIX.memorymastery.levels.Level027;
import com.NORVINIX.memorymastery.levels.Level028;
import com.NORVINIX.memorymastery.levels.Level029;
import com.NORVINIX.memorymastery.levels.Level031;
import com.NORVINIX.memorymastery.levels.Level032;
import com.NORVINIX.memorymastery.levels.Level033;
import com.NORVINIX.memorymastery.levels.Level034;
import com.NORVINIX.memorymastery.levels.Level035;
import com.NORVINIX.memorymastery.levels.Level036;
import com.NORVINIX.memorymastery.levels.Level038;
import com.NORVINIX.memorymastery.levels.Level039;
import com.NORVINIX.memorymastery.levels.Level040;
import com.NORVINIX.memorymastery.levels.Level041;
import com.NORVINIX.memorymastery.levels.Level042;
import com.NORVINIX.memorymastery.levels.Level043;
import com.NORVINIX.memorymastery.levels.Level044;
import com.NORVINIX.memorymastery.levels.Level045;
import com.NORVINIX.memorymastery.levels.Level046;
import com.NORVINIX.memorymastery.levels.Level047;
import com.NORVINIX.memorymastery.levels.Level048;
import com.NORVINIX.memorymastery.levels.Level049;
import com.NORVINIX.memorymastery.levels.Level051;
import com.NORVINIX.memorymastery.levels.Level052;
import com.NORVINIX.memorymastery.levels.Level053;
import com.NORVINIX.memorymastery.levels.Level054;
import com.NORVINIX.memorymastery.levels.Level055;
import com.NORVINIX.memorymastery.levels.Level056;
import com.NORVINIX.memorymastery.levels.Level057;
import com.NORVINIX.memorymastery.levels.Level058;
import com.NORVINIX.memorymastery.levels.Level060;
import com.NORVINIX.memorymastery.levels.Level061;
import com.NORVINIX.memorymastery.levels.Level062;
import com.NORVINIX.memorymastery.levels.Level063;
import com.NORVINIX.memorymastery.levels.Level064;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Pause screen fragment; all of its state comes from the three setter methods at the bottom, and
 * nothing here reads fragment arguments.
 */
public class Pause extends Fragment {

    /**
     * Zero-based level index. It picks the host activity class in the continue handler and the
     * selection screen block in leavegame; for example, 20 means Level021 and LevelSelection02.
     */
    private int mlevel;
    /**
     * Interstitial handed in by the host. It is set to null once it is dismissed or fails to show,
     * so that ad is not shown again from here.
     */
    InterstitialAd mIad;
    private View view;
    private Button continueButton,backButton,restartButton;
    /**
     * The host's report that the interstitial has loaded; it is checked together with a non-null
     * mIad before any show.
     */
    private boolean isload;
    /**
     * Ad counter from the host. At 3 or below, each back or restart click raises it by one; above
     * 3, a click with a ready ad shows the ad and stores 1.
     */
    private int usead;
   /**
    * Pending action for the ad callback: 1 leaves to level selection and 2 restarts. The click
    * handlers set it before showing the ad, because the callback runs later and only reads this
    * field.
    */
   private int lore;
    /**
     * Backdrop view whose background is made partly transparent so the level behind the menu shows
     * through.
     */
    private ImageView viback;

    /**
     * Inflates the pause layout and wires the three buttons. When the counter is above 3 and an ad
     * was handed in, it also registers the callback that finishes the chosen navigation after the
     * ad closes or fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout parameters are not resolved
        // against a container.
        view = inflater.inflate(R.layout.pause,null,false);
        viback = view.findViewById(R.id.viback);
        // An alpha of 170 out of 255 leaves the backdrop about two-thirds opaque.
        viback.getBackground().setAlpha(170);
        // Continue goes to myhandler3, back to myhandler1 and restart to myhandler2. Those
        // listener fields already exist here because field initializers run when the fragment is
        // constructed.
        continueButton=(Button)view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(myhandler3);
        backButton=(Button)view.findViewById(R.id.back_button);
        backButton.setOnClickListener(myhandler1);
        restartButton=(Button)view.findViewById(R.id.restartbutton);
        restartButton.setOnClickListener(myhandler2);
        // Logs the counter at creation, which shows whether the callback below will be attached.
        Log.d("conteo ad", String.valueOf(usead));
        // The callback is registered only here, so the counter and ad must already be set through
        // sayad for a later show to lead on to leavegame or restart.
        if (usead > 3) {
            if (mIad != null) {
                mIad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("cerrado", "Ad dismissed fullscreen content.");
                        // An interstitial is single-use, so the reference is dropped before
                        // navigating.
                        mIad = null;
                        // lore records which button opened the ad; any value other than 1 or 2
                        // leaves the pause screen in place.
                        if (lore == 1)
                            leavegame();
                        if(lore==2)
                            restart();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("Error mostrando", "Ad failed to show fullscreen content.");
                        // A failed show takes the same path as a dismissal, so the button press
                        // still completes its navigation.
                        mIad = null;
                        if (lore == 1)
                            leavegame();
                        if(lore==2)
                            restart();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d("nice", "Ad recorded an impression.");
                    }

                    // Nothing happens on show; navigation waits for dismissal or failure.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.

                    }
                });
            }
        }
        return view;

    }
    /**
     * Back button handler. Example: a counter of 2 stores 3 and leaves at once; a counter of 4
     * with a ready ad stores 1, shows the ad and leaves from the callback.
     */
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The count lives in the app-private countads preferences and is stored as a string,
            // not an int.
            SharedPreferences prefcount = getActivity().getSharedPreferences("countads", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefcount.edit();
            // Set before the show so that the ad callback calls leavegame.
            lore = 1;
            if (usead > 3) {
                // If the ad is not ready, navigation happens directly and the stored count stays
                // above 3, so the next back or restart click tries the ad again.
                if (isload && mIad != null) {
                    editor.putString("adcount", "1");
                    // commit writes synchronously, so the reset value is persisted before the ad
                    // takes over the screen.
                    editor.commit();
                    mIad.show(getActivity());

                } else {
                    leavegame();

                }
            } else {
                // The field is advanced too, but the activity is finished right after, so only the
                // stored string carries the new count forward.
                usead = usead + 1;
                editor.putString("adcount", usead + "");
                editor.commit();
                leavegame();

            }
        }

    };
    /**
     * Continue handler: pops the back stack entry named fragA and everything above it, then
     * resumes the host level. The host activity must be the Level class that matches mlevel, or
     * the cast throws ClassCastException.
     */
    View.OnClickListener myhandler3 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
getFragmentManager().popBackStack("fragA", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // mlevel is zero-based: case n resumes Level(n+1)
            switch (mlevel){
                // Each case does the same three steps on its own level class: it makes mView
                // visible again, resets pauseCount to 0 and calls repause. A new level needs its
                // own case here with the matching class.
                case 0:
                    ((Level001)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level001)getActivity()).pauseCount=0;
                    ((Level001)getActivity()).repause();
                    break;
                case 1:
                    ((Level002)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level002)getActivity()).pauseCount=0;
                    ((Level002)getActivity()).repause();
                    break;
                case 2:
                ((Level003)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level003)getActivity()).pauseCount=0;
        ((Level003)getActivity()).repause();
                break;
                case 3:
                    ((Level004)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level004)getActivity()).pauseCount=0;
                    ((Level004)getActivity()).repause();
                    break;
                case 4:
                    ((Level005)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level005)getActivity()).pauseCount=0;
                    ((Level005)getActivity()).repause();
                    break;
                case 5:
        ((Level006)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level006)getActivity()).pauseCount=0;
        ((Level006)getActivity()).repause();
                    break;
                case 6:
                    ((Level007)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level007)getActivity()).pauseCount=0;
                    ((Level007)getActivity()).repause();
                    break;
                case 7:
                    ((Level008)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level008)getActivity()).pauseCount=0;
                    ((Level008)getActivity()).repause();
                    break;
                case 8:
                    ((Level009)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level009)getActivity()).pauseCount=0;
                    ((Level009)getActivity()).repause();
                    break;
                case 9:
                    ((Level010)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level010)getActivity()).pauseCount=0;
                    ((Level010)getActivity()).repause();
                    break;
            // Indices 10, 13, 14, 16, 21, 22, 25, 29, 36, 49 and 58 have no case, so continue on
            // those levels only pops the back stack.
            case 11:
                    ((Level012)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level012)getActivity()).pauseCount = 0;

                    ((Level012)getActivity()).repause();
                break;
                case 12:
        ((Level013)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level013)getActivity()).pauseCount = 0;

        ((Level013)getActivity()).repause();
        break;
                case 15:
                    ((Level016)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level016)getActivity()).pauseCount = 0;

                    ((Level016)getActivity()).repause();
                    break;
                case 17:
                    ((Level018)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level018)getActivity()).pauseCount = 0;

                    ((Level018)getActivity()).repause();
                    break;
                case 18:
        ((Level019)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level019)getActivity()).pauseCount = 0;

        ((Level019)getActivity()).repause();
        break;
        case 19:
        ((Level020)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level020)getActivity()).pauseCount = 0;

        ((Level020)getActivity()).repause();
        break;
        case 20:
        ((Level021)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level021)getActivity()).pauseCount = 0;

        ((Level021)getActivity()).repause();
        break;
                case 23:
                    ((Level024)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level024)getActivity()).pauseCount = 0;

                    ((Level024)getActivity()).repause();
                    break;
                case 24:
        ((Level025)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level025)getActivity()).pauseCount = 0;

        ((Level025)getActivity()).repause();
        break;
        case 26:
        ((Level027)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level027)getActivity()).pauseCount = 0;

        ((Level027)getActivity()).repause();
        break;
                case 27:
                    ((Level028)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level028)getActivity()).pauseCount = 0;

                    ((Level028)getActivity()).repause();
                    break;
                case 28:
        ((Level029)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level029)getActivity()).pauseCount = 0;

        ((Level029)getActivity()).repause();
        break;
                case 30:
                    ((Level031)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level031)getActivity()).pauseCount = 0;

                    ((Level031)getActivity()).repause();
                    break;
                case 31:
        ((Level032)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level032)getActivity()).pauseCount = 0;

        ((Level032)getActivity()).repause();
        break;
        case 32:
        ((Level033)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level033)getActivity()).pauseCount = 0;

        ((Level033)getActivity()).repause();
        break;
        case 33:
            ((Level034)getActivity()).mView.setVisibility(View.VISIBLE);
            ((Level034)getActivity()).pauseCount = 0;

            ((Level034)getActivity()).repause();
            break;
                case 34:
                    ((Level035)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level035)getActivity()).pauseCount = 0;

                    ((Level035)getActivity()).repause();
                    break;
                case 35:
                    ((Level036)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level036)getActivity()).pauseCount = 0;

                    ((Level036)getActivity()).repause();
                    break;
                case 37:
                    ((Level038)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level038)getActivity()).pauseCount = 0;

                    ((Level038)getActivity()).repause();
                    break;
                    // Level039 follows the same three steps as every other case, despite the
                    // deeper indentation.
                    case 38:
                        ((Level039)getActivity()).mView.setVisibility(View.VISIBLE);
                        ((Level039)getActivity()).pauseCount = 0;

                        ((Level039)getActivity()).repause();
                        break;
                case 39:
                    ((Level040)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level040)getActivity()).pauseCount = 0;

                    ((Level040)getActivity()).repause();
                    break;
                case 40:
                    ((Level041)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level041)getActivity()).pauseCount = 0;

                    ((Level041)getActivity()).repause();
                    break;
        case 41:
                        ((Level042)getActivity()).mView.setVisibility(View.VISIBLE);
                        ((Level042)getActivity()).pauseCount = 0;

                        ((Level042)getActivity()).repause();
                        break;
                case 42:
                    ((Level043)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level043)getActivity()).pauseCount = 0;

                    ((Level043)getActivity()).repause();
                    break;
                case 43:
        ((Level044)getActivity()).mView.setVisibility(View.VISIBLE);
        ((Level044)getActivity()).pauseCount = 0;

        ((Level044)getActivity()).repause();
        break;
                case 44:
                    ((Level045)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level045)getActivity()).pauseCount = 0;

                    ((Level045)getActivity()).repause();
                    break;
                case 45:
                ((Level046)getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level046)getActivity()).pauseCount = 0;

                ((Level046)getActivity()).repause();
                break;
                case 46:
                ((Level047)getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level047)getActivity()).pauseCount = 0;

                ((Level047)getActivity()).repause();
                break;
                case 47:
                    ((Level048)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level048)getActivity()).pauseCount = 0;

                    ((Level048)getActivity()).repause();
                    break;
                case 48:
                    ((Level049)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level049)getActivity()).pauseCount = 0;

                    ((Level049)getActivity()).repause();
                    break;
        // Index 49 is skipped between this case and case 48, so the jump from 48 to 50 is intended
        // by the case list as written.
        case 50:
                    ((Level051)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level051)getActivity()).pauseCount = 0;

                    ((Level051)getActivity()).repause();
                    break;
        case 51:
                ((Level052)getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level052)getActivity()).pauseCount = 0;

                ((Level052)getActivity()).repause();
                break;
                case 52:
                ((Level053)getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level053)getActivity()).pauseCount = 0;

                ((Level053)getActivity()).repause();
                break;
                case 53:
                    ((Level054)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level054)getActivity()).pauseCount = 0;

                    ((Level054)getActivity()).repause();
                    break;
                case 54:
                    ((Level055)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level055)getActivity()).pauseCount = 0;

                    ((Level055)getActivity()).repause();
                    break;
                case 55:
                    ((Level056)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level056)getActivity()).pauseCount = 0;

                    ((Level056)getActivity()).repause();
                    break;
                case 56:
                    ((Level057)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level057)getActivity()).pauseCount = 0;

                    ((Level057)getActivity()).repause();
                    break;
                case 57:
                    ((Level058)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level058)getActivity()).pauseCount = 0;

                    ((Level058)getActivity()).repause();
                    break;
                case 59:
                    ((Level060)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level060)getActivity()).pauseCount = 0;

                    ((Level060)getActivity()).repause();
                    break;
                case 60:
                    ((Level061)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level061)getActivity()).pauseCount = 0;

                    ((Level061)getActivity()).repause();
                    break;
                case 61:
                     ((Level062)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level062)getActivity()).pauseCount = 0;

                    ((Level062)getActivity()).repause();
                    break;
                case 62:
                     ((Level063)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level063)getActivity()).pauseCount = 0;

                    ((Level063)getActivity()).repause();
                    break;
                // Highest index handled here; leavegame sends this level, like every index from 48
                // up, to LevelSelection04.
                case 63:
                     ((Level064)getActivity()).mView.setVisibility(View.VISIBLE);
                    ((Level064)getActivity()).pauseCount = 0;

                    ((Level064)getActivity()).repause();
                    break;
        }

        }

    };

    /**
     * Picks the selection screen in blocks of 16 levels: 0 to 15 go to LvlSelection, 16 to 31 to
     * LevelSelection02, 32 to 47 to LevelSelection03, and 48 and above to LevelSelection04. For
     * example, mlevel 33 fails the first two tests and passes mlevel < 48, so it opens
     * LevelSelection03. A negative index falls into the first block.
     */
    private void leavegame() {
        if (mlevel < 16) {
            // The intent is built from the application context, and the level activity is finished
            // before the selection screen starts, which removes the paused level from the back
            // stack.
            Intent intent = new Intent(getActivity().getApplicationContext(), LvlSelection.class);
            getActivity().finish();
            startActivity(intent);
        } else {
            if (mlevel < 32) {
                Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection02.class);
                getActivity().finish();
                startActivity(intent);

            } else {
                if (mlevel < 48) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection03.class);

                    getActivity().finish();
                    startActivity(intent);

                } else {
                    // This test always holds here, because every smaller value was handled above.
                    if (mlevel >= 48) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection04.class);
                        getActivity().finish();

                        startActivity(intent);

                    }
                }
            }
        }

    }
   /**
    * Restart handler. It uses the same counter and ad logic as the back handler, with restart as
    * the final step instead of leavegame.
    */
   View.OnClickListener myhandler2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            SharedPreferences prefcount = getActivity().getSharedPreferences("countads", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefcount.edit();
            // Tells the ad callback to call restart.
            lore = 2;
            if (usead > 3) {
                if (isload && mIad != null) {
                    // Resetting to 1 means that, if the host passes this stored value back through
                    // sayad, the next clicks store 2, 3 and 4 without an ad, and the click after
                    // that shows one.
                    editor.putString("adcount", "1");
                    editor.commit();
                    mIad.show(getActivity());

                } else {
                    restart();

                }
            } else {
                usead = usead + 1;
                editor.putString("adcount", usead + "");
                editor.commit();
                restart();

            }
        }

    };

    /**
     * Relaunches the current level by finishing the host activity and starting it again with its
     * own intent, so the same target and extras are reused.
     */
    private void restart() {
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);

    }


    /**
     * The host reports whether its interstitial has loaded; false makes back and restart skip the
     * ad even when the counter is above 3.
     */
    public void adisload(boolean b) {
        isload=b ;
    }

    /**
     * Hands over the ad counter and the interstitial; this must come before onCreateView for the
     * ad callback to be registered. With a null ad, back and restart never show an ad, and above 3
     * they leave the stored count unchanged.
     */
    public void sayad(int usead, InterstitialAd mIad) {
        this.usead=usead;
        this.mIad=mIad;
    }
    /**
     * Sets the zero-based level index read by the continue handler and leavegame. If it is never
     * called, the default of 0 means Level001 and the first selection screen.
     */
    public void setLevel(int num) {
        mlevel=num;
    }

}
