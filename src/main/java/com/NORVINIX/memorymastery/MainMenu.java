package com.NORVINIX.memorymastery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainMenu extends Activity {
    private Button playButton;

    private TextView tipView;
    private String[] tips;
    /**
     * Kept as a field so the same tip is shown again after an orientation change.
     */
    private int random;
  
    @Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_menu);
        // Starts the ads SDK. Completion is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setBackgroundDrawableResource(R.drawable.levelback);
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			getWindow().setBackgroundDrawableResource(R.drawable.levelback_p);
		}

        tips = getResources().getStringArray(R.array.Tips);
        playButton = (Button) findViewById(R.id.playbutton);
        playButton.setOnClickListener(myhandler1);

        //pick a random tip to show
        random = (int)Math.round(Math.random()*6);
        tipView = (TextView) findViewById(R.id.tip_view);
        tipView.setText(tips[random]);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            Intent myIntent1;
            // Play goes to the Lobby and ends the main menu.
            myIntent1 = new Intent(getApplicationContext(), Lobby.class);
            startActivity(myIntent1);
            finish();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
           // Only landscape or portrait re-inflate the layout; any other orientation value keeps
           // the old views. After re-inflating, the button listener and tip text must be bound
           // again.
           super.onConfigurationChanged(newConfig);
           //binder view
           if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                setContentView(R.layout.main_menu);
                getWindow().setBackgroundDrawableResource(R.drawable.levelback);
                tips = getResources().getStringArray(R.array.Tips);
                playButton = (Button) findViewById(R.id.playbutton);
                playButton.setOnClickListener(myhandler1);
                tipView = (TextView) findViewById(R.id.tip_view);
                tipView.setText(tips[random]);
            }
            else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                setContentView(R.layout.main_menu);
                getWindow().setBackgroundDrawableResource(R.drawable.levelback_p);
                tips = getResources().getStringArray(R.array.Tips);
                playButton = (Button) findViewById(R.id.playbutton);
                playButton.setOnClickListener(myhandler1);

                tipView = (TextView) findViewById(R.id.tip_view);
                tipView.setText(tips[random]);
            }
    }

@Override
protected void onPause() {
    super.onPause();
}

@Override
protected void onResume() {
    super.onResume();
  }
}
