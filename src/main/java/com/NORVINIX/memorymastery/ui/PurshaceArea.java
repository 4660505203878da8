/*
 * Shows the player's three booster counts and star count, read from the "Booster" and "CountStars"
 * preference files, and offers a free gift at most once per day. onCreateView builds the UI inside
 * a FrameLayout. onConfigurationChanged re-inflates the same layout into that container and
 * refills it from cached string fields. Pressing the mall button opens showRateDialog, which calls
 * buy04 to add 2 to one random booster and stores the claim time as "day_use" in the "Gift"
 * preferences; the one-day check reads that time to decide whether to enable the button. The back
 * button starts Lobby and finishes the host activity.
 */
package com.NORVINIX.memorymastery.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.NORVINIX.memorymastery.Lobby;
import com.NORVINIX.memorymastery.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

public class PurshaceArea extends Fragment {

    /**
     * Container returned by onCreateView. It stays the same object across configuration changes,
     * while the inflated child view inside it is replaced.
     */
    private FrameLayout frameLayout;
    private View view;

    private TextView booster01;
    private TextView booster02;
    private TextView booster03;
    private TextView stars;

    /**
     * Last known counts kept as strings so onConfigurationChanged can refill new TextViews without
     * rereading preferences. setbooster01..03 keep the first three in step; sboo is set only in
     * onCreateView.
     */
    private String mboo;
    private String multiboo;
    private String tempoboo;
    private String sboo;

    public Button mallbutton;
    public Button backbutton;
    private ImageView gridback;
    private ImageView starsback;

    /**
     * Static, so every instance of this fragment shares one "Gift" preferences handle and editor.
     * Each onCreateView reassigns them, and the claim handler writes "day_use" through ceditor.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor ceditor;
    /**
     * Time of the last gift claim in milliseconds, read from "day_use". A value of 0 means no
     * claim has been stored yet.
     */
    private Long date_firstLaunch;
    /**
     * Multiplied by TimeUnit.DAYS.toMillis(1), which is 86,400,000 ms, to give the cooldown
     * length.
     */
    private static final int DAYS_UNTIL_PROMPT = 1; //Min number of days

    //BANNER
    AdView adView;
    AdRequest adrequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        frameLayout = new FrameLayout(getActivity());
        // The layout is inflated with a null parent and then added by hand to frameLayout.
        // onConfigurationChanged repeats these same steps to rebuild the view.
        LayoutInflater inflaterar = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflaterar.inflate(R.layout.pursh_area, null);
        frameLayout.addView(view);

        booster01 = (TextView)view.findViewById(R.id.mcount);
        booster02 = (TextView)view.findViewById(R.id.multicount);
        booster03 = (TextView)view.findViewById(R.id.tempocount);
        stars = (TextView)view.findViewById(R.id.starscount);
        starsback = (ImageView)view.findViewById(R.id.starsback);
        // Alpha 150 of 255 makes these backgrounds partly transparent. The same value is applied
        // again after a configuration change.
        starsback.getBackground().setAlpha(150);
        gridback = (ImageView)view.findViewById(R.id.gridimage);
        gridback.getBackground().setAlpha(150);

        mallbutton = (Button)view.findViewById(R.id.mallbutton);
        mallbutton.setOnClickListener(myhandler1);

        //BOTON DE REGRESO
        backbutton = (Button)view.findViewById(R.id.backbutton);
        backbutton.setOnClickListener(myhandler2);

        //BANNER
        adView = (AdView)view.findViewById(R.id.adView);
        AdRequest adrequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adrequest);

        // Counts are stored as strings. When a key is absent, the string resource default is shown
        // and cached instead.
        SharedPreferences get_booster = getActivity().getSharedPreferences("Booster", Context.MODE_PRIVATE);
        String p01 = get_booster.getString("booster01", getResources().getString(R.string.mbooster_default));
        p01 = p01.toString();
        booster01.setText(p01);
        mboo = p01;

        p01 = get_booster.getString("booster02", getResources().getString(R.string.multibooster_default));
        p01 = p01.toString();
        booster02.setText(p01);
        multiboo = p01;

        p01 = get_booster.getString("booster03", getResources().getString(R.string.tempobooster_default));
        p01 = p01.toString();
        booster03.setText(p01);
        tempoboo = p01;

        // get_booster is reused to read the separate "CountStars" file. The star text gets an "x "
        // prefix, so "12" shows as "x 12".
        get_booster = getActivity().getSharedPreferences("CountStars", Context.MODE_PRIVATE);
        p01 = get_booster.getString("starscount", getResources().getString(R.string.starscount_default));
        p01 = p01.toString();
        stars.setText("x " + p01);
        sboo = p01;

        prefs = getActivity().getSharedPreferences("Gift", Context.MODE_PRIVATE);
        ceditor = prefs.edit();
        date_firstLaunch = prefs.getLong("day_use",0);
        ceditor.commit();

        // The button is enabled when no claim is stored or when at least one day has passed since
        // the last claim. Example: after a claim at time T, at T plus 12 hours the empty branch
        // runs and the button keeps its layout state; at T plus 25 hours it becomes visible and
        // enabled.
        Long timeNow = System.currentTimeMillis();
        if( !(timeNow >= date_firstLaunch + (DAYS_UNTIL_PROMPT * TimeUnit.DAYS.toMillis(1)))
                && date_firstLaunch != 0 )
        {
            //Nothing
        } else {
            mallbutton.setVisibility(view.VISIBLE);
            mallbutton.setEnabled(true);
        }

        return frameLayout;
    }

    /**
     * Updates the shown count and the cache together, so a later configuration change restores the
     * same value. The string is neither parsed nor saved here.
     */
    public void setbooster01(String p01)
    {
        booster01.setText(p01);
        mboo = p01;
    }

    public void setbooster02(String p01)
    {
        booster02.setText(p01);
        multiboo = p01;
    }

    public void setbooster03(String p01)
    {
        booster03.setText(p01);
        tempoboo = p01;
    }

    /**
     * Gift reward: adds 2 to one randomly chosen booster in "Booster", commits, then refreshes the
     * matching TextView. Math.round(Math.random() * 2) gives 0 for draws below 0.5, 1 from 0.5 up
     * to 1.5, and 2 above that, so booster02 is picked about half the time and each of the others
     * about a quarter. Example: 0.3 * 2 = 0.6 rounds to 1, so booster02 goes from "5" to "7".
     */
    public void buy04()
    {
        int aux = (int)Math.round(Math.random() * 2);

        SharedPreferences get_booster = getActivity().getSharedPreferences("Booster", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = get_booster.edit();

        if(aux == 0)
        {
            String p01 = get_booster.getString("booster01", getResources().getString(R.string.mbooster_default));
            p01 = p01.toString();
            // Integer.parseInt throws NumberFormatException if the stored or default string is not
            // a whole number.
            int valor = Integer.parseInt(p01);
            valor += 2;
            p01 = String.valueOf(valor);
            editor.putString("booster01", p01);
            editor.commit();
            setbooster01(p01);
        }
        else if(aux == 1)
        {
            String p01 = get_booster.getString("booster02", getResources().getString(R.string.multibooster_default));
            p01 = p01.toString();
            int valor = Integer.parseInt(p01);
            valor += 2;
            p01 = String.valueOf(valor);
            editor.putString("booster02", p01);
            editor.commit();
            setbooster02(p01);
        }
        else
        {
            String p01 = get_booster.getString("booster03", getResources().getString(R.string.tempobooster_default));
            p01 = p01.toString();
            int valor = Integer.parseInt(p01);
            valor += 2;
            p01 = String.valueOf(valor);
            editor.putString("booster03", p01);
            editor.commit();
            setbooster03(p01);
        }
    }

    //Handlers de cada boton
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        // Opens the gift offer dialog.
        public void onClick(View v) {
            openmall();
        }
    };

    public void openmall(){
        showRateDialog(getActivity(), ceditor);
    }

    //Regresar
    View.OnClickListener myhandler2 = new View.OnClickListener() {
        public void onClick(View v)
        {
            // Goes back by starting Lobby as a new activity and finishing the host, so this screen
            // is removed from the task.
            Intent intent = new Intent(getActivity().getApplicationContext(), Lobby.class);
            startActivity(intent);
            getActivity().finish();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the screen in place. The old AdView is destroyed before its view is dropped.
        // The layout is then re-inflated into the same frameLayout, and the texts, alpha,
        // listeners and day check are reapplied, because the new views start from layout defaults.
        super.onConfigurationChanged(newConfig);

        if (adView != null) {
            adView.destroy();
        }
        frameLayout.removeAllViews();
        LayoutInflater inflaterar = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflaterar.inflate(R.layout.pursh_area, null);
        frameLayout.addView(view);

        booster01 = (TextView)view.findViewById(R.id.mcount);
        booster01.setText(mboo);
        booster02 = (TextView)view.findViewById(R.id.multicount);
        booster02.setText(multiboo);
        booster03 = (TextView)view.findViewById(R.id.tempocount);
        booster03.setText(tempoboo);
        stars = (TextView)view.findViewById(R.id.starscount);
        stars.setText("x " + sboo);
        starsback = (ImageView)view.findViewById(R.id.starsback);
        starsback.getBackground().setAlpha(150);
        gridback = (ImageView)view.findViewById(R.id.gridimage);
        gridback.getBackground().setAlpha(150);

        mallbutton = (Button)view.findViewById(R.id.mallbutton);
        mallbutton.setOnClickListener(myhandler1);

        //BOTON DE REGRESO
        backbutton = (Button)view.findViewById(R.id.backbutton);
        backbutton.setOnClickListener(myhandler2);

        // Same one-day check as in onCreateView, using the in-memory date_firstLaunch that the
        // claim handler updates.
        Long timeNow = System.currentTimeMillis();
        if( !(timeNow >= date_firstLaunch + (DAYS_UNTIL_PROMPT * TimeUnit.DAYS.toMillis(1)))
                && date_firstLaunch != 0 )
        {
            //Nothing
        } else {
            mallbutton.setVisibility(view.VISIBLE);
            mallbutton.setEnabled(true);
        }

        //BANNER
        adView = (AdView)view.findViewById(R.id.adView);
        AdRequest adrequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adrequest);
    }

    @Override
    public void onDestroyView() {
        // Destroying the ad and clearing the reference lets the null check in
        // onConfigurationChanged skip an ad that is already destroyed.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the gift offer dialog in code: a message, a claim button and a close button stacked
     * in a vertical LinearLayout, with texts taken from the given Context's resources.
     */
    public void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);

        String tgift = mContext.getResources().getString(R.string.tgift);
        String mgift = mContext.getResources().getString(R.string.mgift);
        String nthg = mContext.getResources().getString(R.string.noth);
        String cgift = mContext.getResources().getString(R.string.cgift);

        dialog.setTitle(tgift);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText(mgift);
        tv.setTextColor(Color.BLACK);
        // TextView.setWidth and setPadding take raw pixels, not density-independent units.
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText(cgift);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Claim order: grant the reward, hide and disable the mall button, store the
                // current time so the one-day check keeps the button off on later views, show the
                // confirmation, then close this dialog.
                buy04();

                mallbutton.setVisibility(view.INVISIBLE);
                mallbutton.setEnabled(false);

                date_firstLaunch = System.currentTimeMillis();
                // Written through the static ceditor field.
                ceditor.putLong("day_use", date_firstLaunch);
                ceditor.commit();

                showFinalDialog(mContext);

                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText(nthg);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Static because it needs only a Context. It shows a confirmation with a single OK button that
     * just dismisses the dialog.
     */
    public static void showFinalDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);

        String tgift = mContext.getResources().getString(R.string.tgift);
        String fgift = mContext.getResources().getString(R.string.fgift);

        dialog.setTitle(tgift);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText(fgift);
        tv.setTextColor(Color.BLACK);
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("OK");
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        ll.addView(b1);

        dialog.setContentView(ll);
        dialog.show();
    }
}
