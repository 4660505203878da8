/*
 * Displays the pderrota defeat overlay, which offers either going back to the stage's level
 * selection or restarting the current activity. A per-press ad counter, kept as the string
 * "adcount" in the "countads" preferences, decides which path is taken. While the count given
 * through sayad is 3 or lower, the press raises it, writes it and navigates immediately. Once it
 * exceeds 3 and adisload has reported a loaded ad, the counter is written back as "1", the
 * interstitial is shown, and its full-screen callback navigates after the ad closes. Both sayad
 * and adisload must run before onCreateView, since the callback is attached only there.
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

import androidx.fragment.app.Fragment;

import com.NORVINIX.memorymastery.LevelSelection02;
import com.NORVINIX.memorymastery.LevelSelection03;
import com.NORVINIX.memorymastery.LevelSelection04;
import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class LevelPDerrota extends Fragment {

    private View view;
    private Button backButton;
    private Button restartButton;
    private ImageView viback;
    /**
     * Selects which of four level selection activities leaving opens; values outside 1 to 4 leave
     * the player on this screen.
     */
    private int mstage;
    /**
     * Press counter received from sayad; it is raised on each press until it passes 3.
     */
    private int usead;
    /**
     * Set by a button before any ad is shown: 1 means leave, 2 means restart. The ad callbacks
     * read it to finish the chosen navigation.
     */
    private int lore;
    private SharedPreferences.Editor adeditor;
    InterstitialAd mIad;
    /**
     * True only once the host has called adisload(true); without it, an over-limit press navigates
     * without an ad.
     */
    private boolean isload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pderrota, null, false);
        viback = (ImageView) view.findViewById(R.id.viback);
        // The background is drawn at 170 of 255 alpha, so the level stays partly visible.
        viback.getBackground().setAlpha(170);
        backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(myhandler1);

        restartButton = (Button) view.findViewById(R.id.restartbutton);
        restartButton.setOnClickListener(myhandler2);

        SharedPreferences sharedAdCount = getActivity().getSharedPreferences("countads", Context.MODE_PRIVATE);
        adeditor = sharedAdCount.edit();


        // The ad callback can only be attached when both the count and the ad were supplied before
        // the view was built.
        if(usead > 3){

            if(mIad != null){
                mIad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e("Error mostrando", "Ad failed to show fullscreen content.");
                        // A failed show drops the ad and then navigates by lore, as on dismiss.
                        mIad = null;
                        if(lore == 1){
                            leavegame();
                        }
                        if(lore == 2){
                            restart();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d("cerrado", "Ad dismissed fullscreen content.");
                        // A dismissed ad is cleared and then completes whichever action was
                        // pressed.
                        mIad = null;
                        if(lore == 1){
                            leavegame();
                        }
                        if(lore == 2){
                            restart();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d("nice", "Ad recorded an impression.");
                    }
                });
            }

        }



        return view;
    }

    /**
     * Relaunches the current screen by finishing it and starting its original intent again.
     */
    private void restart(){

        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);

    }

    /**
     * Each branch finishes the game activity before opening the stage's selection activity.
     */
    private void leavegame(){
        int stag = mstage;
        if(stag == 1){
            Intent intent = new Intent(getActivity().getApplicationContext(), LvlSelection.class);
            getActivity().finish();
            startActivity(intent);
        } else if (stag == 2){
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection02.class);
            getActivity().finish();
            startActivity(intent);
        } else if (stag == 3){
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection03.class);
            getActivity().finish();
            startActivity(intent);
        } else if (stag == 4){
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection04.class);
            getActivity().finish();
            startActivity(intent);
        }
    }

    public void adisload(boolean ad){
        isload = ad;
    }

    /**
     * Stores the counter and interstitial used by both buttons.
     */
    public void sayad(int count, InterstitialAd ad){
        usead = count;
        mIad = ad;
    }

    public void setstage(int stage){
        mstage = stage;
    }


    /**
     * With the counter at 3, a press saves "4" and leaves. The next time the screen is shown with
     * 4, a loaded ad is shown instead, and the stored value is reset to "1".
     */
    View.OnClickListener myhandler1 = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            lore = 1;
            if(usead > 3){
                if(isload && mIad != null){
                    adeditor.putString("adcount", "1");
                    adeditor.commit();
                    mIad.show(getActivity());
                } else {
                    leavegame();
                }
            } else {
                usead++;
                adeditor.putString("adcount", ""+usead);
                adeditor.commit();
                leavegame();
            }
        }
    };

    /**
     * Mirrors the back button's counter logic, but ends in restart rather than leavegame.
     */
    View.OnClickListener myhandler2 = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            lore = 2;
            if(usead > 3){
                if(isload && mIad != null){
                    adeditor.putString("adcount", "1");
                    adeditor.commit();
                    mIad.show(getActivity());
                } else {
                    restart();
                }
            } else {
                usead++;
                adeditor.putString("adcount", ""+usead);
                adeditor.commit();
                restart();
            }
        }
    };

}
