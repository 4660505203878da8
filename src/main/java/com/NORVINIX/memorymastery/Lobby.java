package com.NORVINIX.memorymastery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.NORVINIX.memorymastery.utils.AppRater;

/**
 * Difficulty picker. Each harder mode needs both a star total and a saved lastlevel. The level
 * threshold equals the lastlevel that the first cell of that mode's grid requires.
 */
public class Lobby extends Activity {
	private Button easymode,mediummode,hardmode,expertmode;
	private TextView privacy,terms;
	private String sload,load;

	public Button backbutton;

    @Override
	 public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

		setContentView(R.layout.lobby);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setBackgroundDrawableResource(R.drawable.levelback);
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			getWindow().setBackgroundDrawableResource(R.drawable.levelback_p);
		}

		SharedPreferences preferences = getSharedPreferences("CountStars", 0);
		// Both values are strings read once here. checkblocked and the click handlers parse them,
		// so a non-numeric stored value makes parseInt throw.
		sload = preferences.getString("starscount", getResources().getString(R.string.starscount_default));

		SharedPreferences preferences2 = getSharedPreferences("Progress", 0);
		load = preferences2.getString("lastlevel", getResources().getString(R.string.lastlevel_default));

		easymode = (Button) findViewById(R.id.easybutton);
			easymode.setOnClickListener(myhandler1);
		mediummode = (Button) findViewById(R.id.mediumbutton);
			mediummode.setOnClickListener(myhandler2);
		hardmode = (Button) findViewById(R.id.hardbutton);
			hardmode.setOnClickListener(myhandler4);
		expertmode = (Button) findViewById(R.id.expertbutton);
			expertmode.setOnClickListener(myhandler5);
		backbutton = (Button) findViewById(R.id.backbutton);
			backbutton.setOnClickListener(myhandler3);
		privacy = (TextView) findViewById(R.id.privacyview);
			privacy.setMovementMethod(LinkMovementMethod.getInstance());
		terms = (TextView) findViewById(R.id.termsview);
			terms.setMovementMethod(LinkMovementMethod.getInstance());
		AppRater.app_launched(this);

		checkblocked();		
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	//show locked or unlocked look of the difficulty buttons by stars and progress
	private void checkblocked(){
		// Thresholds are: medium 35 stars and lastlevel 17, hard 75 and 33, expert 110 and 49. The
		// click handlers repeat these numbers, so change both places together.
		if(Integer.parseInt(sload.toString()) >= 35 && Integer.parseInt(load.toString()) >= 17){
			mediummode.setBackgroundResource(R.drawable.mediumbutton);
		}else{
			mediummode.setBackgroundResource(R.drawable.mediumblock);
		}
		if(Integer.parseInt(sload.toString()) >= 75 && Integer.parseInt(load.toString()) >= 33){
			hardmode.setBackgroundResource(R.drawable.hardbutton);
		}else{
			hardmode.setBackgroundResource(R.drawable.hardblock);
		}

		if(Integer.parseInt(sload.toString()) >= 110 && Integer.parseInt(load.toString()) >= 49){
			expertmode.setBackgroundResource(R.drawable.expertbutton);
		}else{
			expertmode.setBackgroundResource(R.drawable.expertblock);
		}
	}


	/**
	 * Easy mode has no gate.
	 */
	View.OnClickListener myhandler1 = new View.OnClickListener() {
		public void onClick(View v) {
			Intent myIntent1;
			myIntent1 = new Intent(getApplicationContext(), LvlSelection.class);
			startActivity(myIntent1);
			finish();
		}
	};

	View.OnClickListener myhandler2 = new View.OnClickListener() {
		public void onClick(View v) {
			// Same test as in checkblocked. The locked background is only a look; this check is
			// what keeps the mode closed.
			if(Integer.parseInt(sload.toString()) >= 35 && Integer.parseInt(load.toString()) >= 17){
				Intent myIntent2;
				myIntent2 = new Intent(getApplicationContext(), LevelSelection02.class);
				startActivity(myIntent2);
				finish();
			}
		}
	};

	View.OnClickListener myhandler4 = new View.OnClickListener() {
		public void onClick(View v) {
			if(Integer.parseInt(sload.toString()) >= 75 && Integer.parseInt(load.toString()) >= 33){
				Intent myIntent4;
				myIntent4 = new Intent(getApplicationContext(), LevelSelection03.class);
				startActivity(myIntent4);
				finish();
			}
		}
	};

	View.OnClickListener myhandler5 = new View.OnClickListener() {
		public void onClick(View v) {
			if(Integer.parseInt(sload.toString()) >= 110 && Integer.parseInt(load.toString()) >= 49){
				Intent myIntent5;
				myIntent5 = new Intent(getApplicationContext(), LevelSelection04.class);
				startActivity(myIntent5);
				finish();
			}
		}
	};

	/**
	 * Back button returns to the main menu and ends the lobby.
	 */
	View.OnClickListener myhandler3 = new View.OnClickListener() {
		public void onClick(View v) {
			Intent myIntent1;
			myIntent1 = new Intent(getApplicationContext(), MainMenu.class);
			startActivity(myIntent1);
			finish();
		}
	};



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
           // Stars and progress are not read again here, so the values from onCreate are reused.
           super.onConfigurationChanged(newConfig);
        //binder view
		setContentView(R.layout.lobby);

			easymode = (Button) findViewById(R.id.easybutton);
				easymode.setOnClickListener(myhandler1);
			mediummode = (Button) findViewById(R.id.mediumbutton);
				mediummode.setOnClickListener(myhandler2);
			hardmode = (Button) findViewById(R.id.hardbutton);
				hardmode.setOnClickListener(myhandler4);
			expertmode = (Button) findViewById(R.id.expertbutton);
				expertmode.setOnClickListener(myhandler5);
			backbutton = (Button) findViewById(R.id.backbutton);
				backbutton.setOnClickListener(myhandler3);
			privacy = (TextView) findViewById(R.id.privacyview);
				privacy.setMovementMethod(LinkMovementMethod.getInstance());
			terms = (TextView) findViewById(R.id.termsview);
				terms.setMovementMethod(LinkMovementMethod.getInstance());

			checkblocked();
		// The background is set after re-inflating. Other orientation values keep the current one.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setBackgroundDrawableResource(R.drawable.levelback);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			getWindow().setBackgroundDrawableResource(R.drawable.levelback_p);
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
