/*
 * Pause screen for a level: continue resumes the level activity, back leaves to a level-selection
 * screen, and restart relaunches the level. Before its view is created the host supplies the
 * stored ad count and an interstitial through sayad, the load state through adisload and the level
 * through setLevel. Back and restart count up toward an ad. At counts of 3 or less they increment
 * and save the count, then act at once. Above 3 with a loaded ad they reset the saved count to "1"
 * and show the ad, and the ad callback then runs the chosen action recorded in lore.
 */
package com.NORVINIX.memorymastery.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.NORVINIX.memorymastery.LevelSelection02;
import com.NORVINIX.memorymastery.LevelSelection03;
import com.NORVINIX.memorymastery.LevelSelection04;
import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.levels.Level011;
import com.NORVINIX.memorymastery.levels.Level014;
import com.NORVINIX.memorymastery.levels.Level015;
import com.NORVINIX.memorymastery.levels.Level017;
import com.NORVINIX.memorymastery.levels.Level022;
import com.NORVINIX.memorymastery.levels.Level023;
import com.NORVINIX.memorymastery.levels.Level026;
import com.NORVINIX.memorymastery.levels.Level030;
import com.NORVINIX.memorymastery.levels.Level037;
import com.NORVINIX.memorymastery.levels.Level050;
import com.NORVINIX.memorymastery.levels.Level059;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class TempoPause extends Fragment {

    private View view;
    /**
     * Which action waits on the ad: 1 leave, 2 restart; set by the button before the ad is shown
     * and read in the ad callbacks.
     */
    private int lore;
    private Button continueButton;
    private Button backButton;
    private Button restartButton;
    private ImageView viback;
    /**
     * Ad count given by sayad; above 3 the next back or restart shows the ad if one is loaded.
     */
    private int usead;
    private boolean isload;
    /**
     * Level index used for routing; it runs one below the number in the level class name, so 10
     * selects Level011.
     */
    private int mlevel;
    private SharedPreferences.Editor adeditor;

    InterstitialAd mIad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pause, null, false);
        viback = (ImageView) view.findViewById(R.id.viback);
        Drawable wwww= viback.getBackground();
        // Alpha 170 out of 255 makes the background image partly see-through.
        wwww.setAlpha(170);
        continueButton = (Button) view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(myhandler3);
        backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(myhandler1);
        restartButton = (Button) view.findViewById(R.id.restartbutton);
        restartButton.setOnClickListener(myhandler2);
        // The ad count lives in the "countads" preferences under key "adcount", stored as a
        // string.
        SharedPreferences ad = getActivity().getSharedPreferences("countads", Context.MODE_PRIVATE);
        adeditor = ad.edit();
        // The ad callback is registered only here, so usead and mIad must already be set through
        // sayad when the view is created.
        if (usead > 3) {
            if (mIad != null) {
                mIad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("cerrado", "Ad dismissed fullscreen content.");
                        mIad = null;
                        if (lore == 1) {
                            leavegame();
                        }
                        if (lore == 2) {
                            restart();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d("nice", "Ad recorded an impression.");
                    }

                    // When the ad cannot be shown, the action still runs, as on dismiss.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("Error mostrando","Ad failed to show fullscreen content.");
                        mIad = null;
                        if (lore == 1) {
                            leavegame();
                        }
                        if (lore == 2) {
                            restart();
                        }
                    }

                });
            }
        }
        return view;
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the leave action first, so the ad callback knows what to run once the ad
            // closes.
            lore = 1;
            // Example: usead 3 takes the else branch, becomes 4 and is saved as "4"; a fragment
            // given 4 through sayad takes this branch, saves "1" and shows the ad. With no loaded
            // ad it leaves at once without touching the count.
            if (usead > 3) {
                if (isload && mIad != null) {
                   adeditor.putString("adcount", "1");
                   adeditor.commit();
                   mIad.show(getActivity());
                } else {
                 leavegame();
                 }
            } else {
                usead = usead + 1;
                adeditor.putString("adcount", "" + usead);
                adeditor.commit();
                leavegame();
            }
        }
    };

    /**
     * Chooses the selection screen by level range: below 16 LvlSelection, 16 to 31
     * LevelSelection02, 32 to 47 LevelSelection03, 48 and up LevelSelection04; for example mlevel
     * 29 goes to LevelSelection02. The level activity is finished before the new one starts.
     */
    public void leavegame() {
        if (mlevel < 16) {
            Intent retornolevel = new Intent(getActivity().getApplicationContext(), LvlSelection.class);
            getActivity().finish();
            startActivity(retornolevel);
        } else if (mlevel < 32) {
            Intent retornolevel = new Intent(getActivity().getApplicationContext(), LevelSelection02.class);
            getActivity().finish();
            startActivity(retornolevel);

        } else if (mlevel < 48) {
            Intent retornolevel = new Intent(getActivity().getApplicationContext(), LevelSelection03.class);
            getActivity().finish();
            startActivity(retornolevel);

        } else if (mlevel >= 48) {
            Intent retornolevel = new Intent(getActivity().getApplicationContext(), LevelSelection04.class);
            getActivity().finish();
            startActivity(retornolevel);
        }
    }

    View.OnClickListener myhandler2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same ad gate and count handling as the back button, with restart as the deferred
            // action.
            lore = 2;
            if (usead > 3) {
                if (isload && mIad != null) {
                    adeditor.putString("adcount", "1");
                    adeditor.commit();
                    mIad.show(getActivity());
                } else {
                   restart();
                }
            } else {
                usead = usead + 1;
                adeditor.putString("adcount", "" + usead);
                adeditor.commit();
                restart();
            }
        }
    };

    View.OnClickListener myhandler3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pops the back stack down to and including the most recent entry named "fragA".
            getFragmentManager().popBackStack("fragA", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Each listed mlevel casts the activity to its level class, shows mView, zeroes
            // pauseCount, resumes the timer and calls repause, so the cast must match the running
            // activity. For a level not listed, only the back-stack pop happens.
            if (mlevel == 10) {
                ((Level011) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level011) getActivity()).pauseCount = 0;
                ((Level011) getActivity()).resumetimer();
                ((Level011) getActivity()).repause();
            } else if (mlevel == 16) {
                ((Level017) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level017) getActivity()).pauseCount = 0;
                ((Level017) getActivity()).resumetimer();
                ((Level017) getActivity()).repause();
            } else if(mlevel == 25) {
                ((Level026) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level026) getActivity()).pauseCount = 0;
                ((Level026) getActivity()).resumetimer();
                ((Level026) getActivity()).repause();
            } else if(mlevel == 29) {
                ((Level030) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level030) getActivity()).pauseCount = 0;
                ((Level030) getActivity()).resumetimer();
                ((Level030) getActivity()).repause();
            } else if(mlevel == 36) {
                ((Level037) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level037) getActivity()).pauseCount = 0;
                ((Level037) getActivity()).resumetimer();
                ((Level037) getActivity()).repause();
            } else if(mlevel == 49) {
                ((Level050) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level050) getActivity()).pauseCount = 0;
                ((Level050) getActivity()).resumetimer();
                ((Level050) getActivity()).repause();
            } else if(mlevel == 58) {
                ((Level059) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level059) getActivity()).pauseCount = 0;
                ((Level059) getActivity()).resumetimer();
                ((Level059) getActivity()).repause();
            } else if (mlevel == 13) {
                ((Level014) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level014) getActivity()).pauseCount = 0;
                ((Level014) getActivity()).resumetimer();
                ((Level014) getActivity()).repause();
            } else if (mlevel == 14) {
                ((Level015) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level015) getActivity()).pauseCount = 0;
                ((Level015) getActivity()).resumetimer();
                ((Level015) getActivity()).repause();
            } else if (mlevel == 21) {
                ((Level022) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level022) getActivity()).pauseCount = 0;
                ((Level022) getActivity()).resumetimer();
                ((Level022) getActivity()).repause();
            } else if (mlevel == 22) {
                ((Level023) getActivity()).mView.setVisibility(View.VISIBLE);
                ((Level023) getActivity()).pauseCount = 0;
                ((Level023) getActivity()).resumetimer();
                ((Level023) getActivity()).repause();
            }
        }
    };

    /**
     * Only a true value here, together with a non-null mIad, lets back or restart show the ad.
     */
    public void adisload(boolean loaded) {
        isload = loaded;
    }

    /**
     * count is the stored ad count; it must be set before the view is created (see onCreateView).
     */
    public void sayad (int count,InterstitialAd ad) {
        usead = count;
        mIad = ad;
    }

    /**
     * Finishes and restarts with the activity's own intent, so the level starts over with the same
     * extras.
     */
    private void restart() {
        Intent selectedIntent = getActivity().getIntent();
        getActivity().finish();
        startActivity(selectedIntent);
    }

    /**
     * Must be set before any button tap, since all three handlers route on it.
     */
    public void setLevel(int level) {
        mlevel = level;
    }
}
