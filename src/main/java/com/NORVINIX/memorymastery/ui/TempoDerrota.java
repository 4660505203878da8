/*
 * Defeat screen with two choices: leave to the stage's level selection, or restart the current
 * activity. Before the view is created, the host supplies the ad counter and interstitial through
 * sayad, the load state through adisload, and the stage through setstage. While the counter is 3
 * or less, each choice increments it, saves it as "adcount" in "countads", and navigates at once.
 * Above 3 with a loaded ad, the saved count is reset to "1" and the interstitial is shown. The
 * full-screen callback then performs the choice recorded in lore when the ad closes or fails to
 * show.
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

import androidx.fragment.app.Fragment;

import com.NORVINIX.memorymastery.LevelSelection02;
import com.NORVINIX.memorymastery.LevelSelection03;
import com.NORVINIX.memorymastery.LevelSelection04;
import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class TempoDerrota extends Fragment {

    private View view;

    private Button restartButton;
    private Button backButton;

    /**
     * Count of defeat-screen exits since the last ad, supplied by sayad; a value above 3 means an
     * interstitial is due.
     */
    private int usead;

    private int mstage;
    /**
     * Choice to carry out after the ad: 1 leaves to level selection, 2 restarts.
     */
    private int lore;

    /**
     * Set by adisload. Within this class, only the show-failure callback clears it.
     */
    private boolean isload;

    private SharedPreferences.Editor adeditor;

    //ADS
    InterstitialAd mIad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        LayoutInflater inflaterar = inflater;
        view = inflaterar.inflate(R.layout.tempoderrota, null, false);

        backButton = (Button)view.findViewById(R.id.back_button);
        backButton.setOnClickListener(myhandler1);

        restartButton = (Button)view.findViewById(R.id.restartbutton);
        restartButton.setOnClickListener(myhandler2);

        // Editor for the "countads" file, where the counter is saved as a string under "adcount".
        adeditor = getActivity().getSharedPreferences("countads", Context.MODE_PRIVATE).edit();

        //ADS
        if(usead > 3) {
            if (mIad != null) {
                mIad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d("cerrado", "Ad dismissed fullscreen content.");
                        // The interstitial has been used, so the reference is dropped.
                        mIad = null;

                        if(lore == 1)
                        {
                            leavegame();
                        }

                        if(lore == 2)
                        {
                            restart();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e("Error mostrando", "Ad failed to show fullscreen content.");
                        // A failed show drops the ad and then navigates by lore, as on dismiss.
                        mIad = null;
                        isload = false;

                        if(lore == 1)
                        {
                            leavegame();
                        }

                        if(lore == 2)
                        {
                            restart();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d("nice", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.

                    }
                });
            }
        }

        return view;
    }

    //Handlers de cada boton
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            // The choice is recorded before any ad is shown so the callback knows where to go.
            lore = 1;

            if (usead > 3)
            {
                if (isload)
                {
                    // Only the saved count resets to "1"; the in-memory usead is unchanged.
                    // Navigation waits for the ad callback.
                    adeditor.putString("adcount", "1");
                    adeditor.commit();

                    mIad.show(getActivity());
                }
                else
                {
                    leavegame();
                }
            }
            else
            {
                // Example: sayad(3, ad) then a tap makes usead 4, saves "4" and leaves without an
                // ad. On the next screen, a count of 4 with a loaded ad shows the interstitial.
                usead++;
                adeditor.putString("adcount", usead+"");
                adeditor.commit();

                leavegame();
            }
        }
    };

    //Handlers de cada boton
    View.OnClickListener myhandler2 = new View.OnClickListener() {
        public void onClick(View v) {
            lore = 2;

            if (usead > 3)
            {
                if (isload)
                {
                    adeditor.putString("adcount", "1");
                    adeditor.commit();

                    mIad.show(getActivity());
                }
                else
                {
                    restart();
                }
            }
            else
            {
                usead++;
                adeditor.putString("adcount", usead+"");
                adeditor.commit();

                restart();
            }
        }
    };

    private void restart()
    {
        // Finishing the activity and then starting its own intent relaunches the same screen with
        // the same extras.
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }

    private void leavegame(){
        // Maps stages 1 to 4 to their level selection activities. Any other value does nothing and
        // leaves this screen open.
        if(mstage == 1)
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LvlSelection.class);
            getActivity().finish();
            startActivity(intent);
        }
        else if(mstage == 2)
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection02.class);
            getActivity().finish();
            startActivity(intent);
        }
        else if(mstage == 3)
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection03.class);
            getActivity().finish();
            startActivity(intent);
        }
        else if(mstage == 4)
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection04.class);
            getActivity().finish();
            startActivity(intent);
        }
    }

    public void adisload(boolean loaded)
    {
        isload = loaded;
    }

    /**
     * Stores the counter and the interstitial; must be called before onCreateView for the callback
     * to be attached.
     */
    public void sayad(int count, InterstitialAd ad)
    {
        usead = count;
        mIad = ad;
    }

    public void setstage(int s)
    {
        mstage = s;
    }
}
