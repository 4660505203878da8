package com.NORVINIX.memorymastery.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NORVINIX.memorymastery.R;

/**
 * Custom Dialog for user app rater
 */

public class AppRater {
    /**
     * Title is placed both in the dialog title and between the two localized message halves.
     */
    private final static String APP_TITLE = "Memory Mastery";
    private final static String APP_PNAME = "com.NORVINIX.memorymastery";

    private final static int DAYS_UNTIL_PROMPT = 0; //Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 4; //Min number of launches

    //Custom editor for apprater
    private static SharedPreferences.Editor ceditor;

    /**
     * Counts launches in the "apprater" preferences and shows the rate dialog on the 4th launch.
     * Once "dontshowagain" is stored it returns at once, so the counter and first-launch date stop
     * changing.
     */
    public static void app_launched(Context mContext) {
        //Name of preference for ratings
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        //Test if has before select don't show again option
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        //Editor from preference
        ceditor = prefs.edit();

        //Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // Only staged here; nothing reaches storage until the commit below or a button's commit.
        ceditor.putLong("launch_count", launch_count);

        //Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch was recorded yet, so the current time becomes the start
        // date.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            ceditor.putLong("date_firstlaunch", date_firstLaunch);
        }

        //Wait at least n launches and n days before prompting
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // With DAYS_UNTIL_PROMPT at 0 the added term is 0 and this always holds; one day would
            // add 86,400,000 ms.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, ceditor);
            }
        }

        // dialog.show() does not wait for a button, so this commit runs while the dialog is still
        // open.
        ceditor.commit();

    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);

        String rate = mContext.getResources().getString(R.string.rate);
        String remind = mContext.getResources().getString(R.string.remind);
        String noth = mContext.getResources().getString(R.string.noth);
        String ratei = mContext.getResources().getString(R.string.ratei);
        String ratef = mContext.getResources().getString(R.string.ratef);

        dialog.setTitle("Rate " + APP_TITLE);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        //Message
        TextView tv = new TextView(mContext);
        tv.setText(ratei + " " + APP_TITLE + " " + ratef);
        tv.setTextColor(Color.BLACK);
        tv.setWidth(240);
        tv.setPadding(4,0,4,10);
        ll.addView(tv);

        //Rate
        Button b1 = new Button(mContext);
        b1.setText(rate);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                // The flag is committed before this call, so it is kept even if no app can open the
                // store link.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    // No app on this device can open the store link.
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        //Remind Later
        Button b2 = new Button(mContext);
        b2.setText(remind);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting the count from 0 brings the dialog back after four more launches.
                ceditor.putLong("launch_count", 0);
                ceditor.commit();
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        //No Thanks
        Button b3 = new Button(mContext);
        b3.setText(noth);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

}
