/*
 * Shows the end-of-level victory panel with the score and a star image. Either button then returns
 * to the stage's level selection screen or relaunches the current level. The host must pass in
 * stars, score, stage, the ad-loaded flag, the ad counter and the interstitial through the setter
 * methods before the view is created, because onCreateView reads them. A counter kept in the
 * "countads" preferences decides whether an interstitial plays first. When it does, navigation
 * waits for the ad callback, which reads lore to tell which button was pressed.
 */
package com.NORVINIX.memorymastery.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.NORVINIX.memorymastery.LevelSelection02;
import com.NORVINIX.memorymastery.LevelSelection03;
import com.NORVINIX.memorymastery.LevelSelection04;
import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class LevelVictory extends Fragment{

    private View view;
    private FrameLayout frameLayout;
    private ImageView starsView;
    private ImageView viback;
    private TextView pointsView;
    private Button continueButton;
    /**
     * Star count 1 to 3 picks the star image; any other value leaves the layout's default picture
     * in place.
     */
    private int mstars=0;
    private int mscore=0;
    private Button restartButton;
    /**
     * Interstitial passed in by sayad; it is set to null once it is dismissed or fails to show.
     */
    InterstitialAd mIad;
    private SharedPreferences.Editor adeditor;
    /**
     * Ads counter passed in by sayad; a value above 3 makes the next button press try to show the
     * interstitial.
     */
    private int usead;
    private int mstage;
    /**
     * Which button was pressed: 1 for continue, 2 for restart. The ad callback reads it to finish
     * the navigation after the ad closes.
     */
    private int lore;
    private boolean isload;

    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // connect vars with views
        // The inflated layout is wrapped in a FrameLayout so onConfigurationChanged can swap the
        // content inside it while the fragment keeps the same root view.
        frameLayout = new FrameLayout(this.getActivity());
        LayoutInflater myinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = myinflater.inflate(R.layout.victory, null);
        frameLayout.addView(view);
        viback = (ImageView) view.findViewById(R.id.viback);
        // Alpha 170 out of 255 leaves the backdrop about two-thirds opaque.
        viback.getBackground().setAlpha(170);
        starsView = (ImageView) view.findViewById(R.id.starsimage);
        pointsView = (TextView) view.findViewById(R.id.scoreview);
        continueButton = (Button) view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(myhandler1);
        restartButton = (Button) view.findViewById(R.id.restartbutton);
        restartButton.setOnClickListener(myhandler2);
        SharedPreferences adpreferences = getActivity().getSharedPreferences("countads", Context.MODE_PRIVATE);
        adeditor=adpreferences.edit();
        // The callback is attached only when an ad is due and one was supplied. On both the
        // dismissed path and the failed path it runs the navigation the pressed button would
        // otherwise have run directly.
        if (usead>3) {
            if (mIad != null) {
                mIad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                    }
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        Log.d("cerrado", "Ad dismissed fullscreen content.");
                        mIad = null;
                        if (lore==1)
                        {
                            leavegame();
                        }
                        if (lore==2){
                            restart();
                        }
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("Error mostrando", "Ad failed to show fullscreen content.");
                        mIad = null;
                        if (lore==1)
                        {
                            leavegame();
                        }
                        if (lore==2){
                            restart();
                        }
                    }
                    @Override
                    public void onAdImpression() {
                        Log.d("nice", "Ad recorded an impression.");
                    }
                });
            }
        }
        // The stars and score fields must already be set here, because setStars runs only now and
        // after a configuration change.
        setStars(); // set stars and score
        return frameLayout;
    }
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            lore=1;
           if (usead>3)
           {
               // Showing the ad resets the stored counter to "1" and leaves navigation to the
               // callback. If no ad is loaded, the player leaves at once and the counter is not
               // touched.
               if (isload && mIad != null) {
                   adeditor.putString("adcount", "1");
                   adeditor.commit();
                   mIad.show(getActivity());
               }
               else {
                   leavegame();
               }
           }
           else
           {
                // Below the threshold the counter grows by one and is saved as text, so 3 becomes
                // "4"; a later victory panel given 4 takes the ad branch. commit writes it before
                // navigation starts.
                usead=usead+1;
                adeditor.putString("adcount", ""+usead);
                adeditor.commit();
                leavegame();
           }
        }
    };
    View.OnClickListener myhandler2 = new View.OnClickListener() {
        public void onClick(View v) {
            // Same flow as continue, but it ends in restart, either directly or through the ad
            // callback.
            lore=2;
            if (usead>3)
            {
                if (isload && mIad != null) {
                    adeditor.putString("adcount", "1");
                    adeditor.commit();
                    mIad.show(getActivity());
                }
                else {
                    restart();
                }
            }
            else
            {
                usead =usead +1;
                adeditor.putString("adcount", ""+usead);
                adeditor.commit();
                restart();
            }
        }
    };
    private void leavegame() {
        // Stages 1 to 4 each open their own selection activity; any other stage value does nothing
        // and leaves the victory panel on screen.
        if (mstage==1) // for stage 1
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LvlSelection.class);
            getActivity().finish();
            startActivity(intent);
        }
        else if (mstage==2) // for stage 2
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection02.class);
            getActivity().finish();
            startActivity(intent);
        }
        else if (mstage==3) // for stage 3
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection03.class);
            getActivity().finish();
            startActivity(intent);
        }
        else if (mstage==4) // for stage 4
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), LevelSelection04.class);
            getActivity().finish();
            startActivity(intent);
        }
    }
    private void setStars() { // set final level score
        // The score is shown as plain decimal text.
        pointsView.setText(""+mscore);
        if (mstars==1) {// for 1 star
            starsView.setImageResource(R.drawable.vstars01);

        } else if (mstars==2) { // for 2 stars
            starsView.setImageResource(R.drawable.vstars02);
        }
        else if (mstars==3) { // for 3 stars
            starsView.setImageResource(R.drawable.vstars03);
        }
    }
    /**
     * Must be called before the view is created; later calls are not shown until
     * onConfigurationChanged rebuilds the panel.
     */
    public void getstars(int mstars) { // set stars number
        this.mstars=mstars;
    }
    public void getscore(int mscore) { // set score
        this.mscore=mscore;
    }
    public void setstage(int mstage) { // set current stage
        this.mstage=mstage;
    }
    private void restart () { // Restart level
        // Relaunching with the activity's own intent restarts the same level with the same extras
        // it was first started with.
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }
    /**
     * Android calls this only when the host activity handles configuration changes itself. It
     * inflates the layout again, then restores the backdrop, listeners, stars and score. The ad
     * callback sits on the ad object, so it is not affected.
     */
    public void onConfigurationChanged(Configuration newConfig){ // on device rotate, force change view content
        super.onConfigurationChanged(newConfig);
        frameLayout.removeAllViews();
        LayoutInflater myinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = myinflater.inflate(R.layout.victory, null);
        frameLayout.addView(view);
        viback = (ImageView) view.findViewById(R.id.viback);
        viback.getBackground().setAlpha(170);
        starsView = (ImageView) view.findViewById(R.id.starsimage);
        pointsView = (TextView) view.findViewById(R.id.scoreview);
        continueButton = (Button) view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(myhandler1);
        restartButton = (Button) view.findViewById(R.id.restartbutton);
        restartButton.setOnClickListener(myhandler2);
        setStars(); // set stars after changed the view
    }

    public void adisload(boolean isload) {
        this.isload=isload;
    }

    /**
     * Supplies the ad counter and the interstitial. It must come before onCreateView, where the
     * counter decides whether the ad callback is attached.
     */
    public void sayad(int usead, InterstitialAd mIad) {
        this.usead = usead;
        this.mIad=mIad;
    }
}
