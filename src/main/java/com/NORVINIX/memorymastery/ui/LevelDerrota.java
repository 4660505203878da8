/*
 * Shows a defeat overlay with two choices: return to the level selection screen of the current
 * stage, or relaunch the current activity. Each press updates an ad counter stored as "adcount" in
 * the "countads" preferences. Up to a count of 3, the counter is raised, saved and navigation
 * happens at once. Above 3, with an interstitial loaded, the stored count is reset to "1", the ad
 * is shown and navigation waits for the ad callback. sayad and adisload must be called before the
 * view is created, because the ad callback is only attached in onCreateView.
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

public class LevelDerrota extends Fragment {

	private View view;
	private Button backButton;
	private Button restartButton;
	private ImageView viback;
	/**
	 * Stage number from 1 to 4 that picks the level selection screen; any other value makes
	 * leaving do nothing.
	 */
	private int mstage;
	private int usead;
	/**
	 * Records which button was pressed (1 for leave, 2 for restart), so the ad callback knows
	 * where to go after the ad closes.
	 */
	private int lore;
	private SharedPreferences.Editor adeditor;
	InterstitialAd mIad;
	private boolean isload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.derrota, null, false);
		viback = (ImageView) view.findViewById(R.id.viback);
		// An alpha of 170 out of 255 lets the game show through behind the overlay.
		viback.getBackground().setAlpha(170);
		backButton = (Button) view.findViewById(R.id.back_button);
		backButton.setOnClickListener(myhandler1);

		restartButton = (Button) view.findViewById(R.id.restartbutton);
		restartButton.setOnClickListener(myhandler2);

		SharedPreferences sharedAdCount = getActivity().getSharedPreferences("countads", Context.MODE_PRIVATE);
		adeditor = sharedAdCount.edit();


		// The callback is installed only if the count and ad are already known at this point.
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
	 * Finishing the activity and starting it again with its own launching intent replays the level
	 * from scratch.
	 */
	private void restart(){

		Intent intent = getActivity().getIntent();
		getActivity().finish();
		startActivity(intent);

	}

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
	 * Supplies the stored count and the loaded ad; a count above 3 makes the next press show the
	 * ad.
	 */
	public void sayad(int count, InterstitialAd ad){
		usead = count;
		mIad = ad;
	}

	public void setstage(int stage){
		mstage = stage;
	}


	/**
	 * For example, with usead at 2 a press saves "3" and leaves at once. With usead at 4 and an ad
	 * loaded, "1" is saved and the ad shows. With usead at 4 and no ad, the game leaves and the
	 * count is unchanged.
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

	View.OnClickListener myhandler2 = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			lore = 2;
			// Restart follows the same counter rules as leaving, but uses relaunch as its
			// destination.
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
