/*
 * Builds the in-game HUD fragment that shows the score, the remaining moves, the multiplier and
 * two booster buttons with their counts, which are first read from the "Booster" shared
 * preferences. A booster button click tells the listener with result 0 and opens a booster
 * fragment in booster_container. That fragment reports back through actioncompleted, which clears
 * pause and forwards results 1 or 2 to the listener. Every displayed value is also cached as a
 * string, so onConfigurationChanged can inflate a fresh layout, restore the texts and reopen any
 * booster that was started. setOperationCompletedListener must be called before any booster click
 * or callback, and startMoves before movesBooster or loadMoves.
 */
package com.NORVINIX.memorymastery.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.utils.LevelAction;

public class BasicGUI extends Fragment {

	private View view;
	public TextView puntaje;
	/**
	 * Last score text, kept so a re-inflated layout can show it again.
	 */
	private String points = "0";
	/**
	 * One pulse animation, shared by every view that changes value.
	 */
	private ScaleAnimation sa;
	private FrameLayout frameLayout;
	private TextView booster01;
	private TextView booster02;
	private String mboo;
	private String multiboo;
	public Button boosterButton01;
	public Button boosterButton02;
	public TextView moves;
	private String ms;
	public TextView multi;
	private String mt = "1";
	public boolean mboost = false;
	public boolean mulboost = false;
	public boolean mallboost = false;
	/**
	 * Click gate for both booster buttons: 0 lets a click open a booster, 1 blocks it. A click
	 * sets it to 1, and an actioncompleted callback or repause sets it back.
	 */
	private int pause = 0;
	LevelAction actioncompleted;
	private LevelAction mListener;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated layout is wrapped in this container, so a configuration change can swap the
		// inner layout while the fragment keeps returning the same root view.
		frameLayout = new FrameLayout(getActivity());

		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.main, null);

		frameLayout.addView(view);

		// Grows the view from 100% to 110% in both directions, pivoting on its left edge at half
		// height, for 100 ms; with fill-after off it snaps back to normal size.
		sa = new ScaleAnimation(
				1.0f, 1.1f,
				1.0f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setInterpolator(new LinearInterpolator());
		sa.setDuration(100);
		sa.setFillAfter(false);


		puntaje = (TextView) view.findViewById(R.id.puntaje);
		puntaje.setText("0");


		multi = (TextView) view.findViewById(R.id.multiplier);
		multi.setText("x"+mt);

		boosterButton01 = (Button) view.findViewById(R.id.booster01);
		boosterButton01.setOnClickListener(myhandler1);
		boosterButton02 = (Button) view.findViewById(R.id.booster02);
		boosterButton02.setOnClickListener(myhandler2);
		booster01 = (TextView) view.findViewById(R.id.movescount);
		booster02 = (TextView) view.findViewById(R.id.multicount);

		SharedPreferences sharedPref = getActivity().getSharedPreferences("Booster", Context.MODE_PRIVATE);

		// Counts are stored as text and fall back to string resources. They must hold integer
		// text, because the click handlers parse mboo and multiboo with Integer.parseInt.
		String amboo = sharedPref.getString("booster01", getResources().getString(R.string.mbooster_default) );
		booster01.setText(amboo);
		mboo = amboo;
		String amulboo = sharedPref.getString("booster02", getResources().getString(R.string.multibooster_default) );
		booster02.setText(amulboo);
		multiboo = amulboo;


		// Given to each booster fragment as its completion listener. Every callback except
		// onTempoBooster re-enables the buttons. Result 1 is forwarded with an empty value and
		// result 2 with the given value; any other result is forwarded nowhere.
		actioncompleted = new LevelAction() {


			@Override
			public void onTempoBooster(int result, String value) {



			}

			@Override
			public void onMovesBooster(int result, String value) {
				pause = 0;
				if(result == 1){
					mListener.onMovesBooster(1,"");
				} else if(result == 2){
					mListener.onMovesBooster(2, value);
				}

			}

			@Override
			public void onMultiBooster(int result, String value) {
				pause = 0;
				if(result == 1){
					mListener.onMultiBooster(1,"");
				} else if(result == 2){
					mListener.onMultiBooster(2, value);
				}

			}

			@Override
			public void onMall(int result) {
				// The mall only forwards result 1, and it forwards no value.
				pause = 0;
				if(result == 1){
					mListener.onMall(1);
				}
			}

		};



		return frameLayout;
	}
	/**
	 * A click acts only when no booster is open and the stored count is above zero. For example,
	 * with mboo "0" nothing happens. The count is not reduced here; the host updates it through
	 * setbooster01.
	 */
	View.OnClickListener myhandler1 = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			if(pause < 1){
				if(Integer.parseInt(mboo.toString()) > 0){
					mListener.onMovesBooster(0, "");
					runmovesBooster();
					pause = 1;
				}
			}
		}

	};

	View.OnClickListener myhandler2 = new View.OnClickListener() {


		@Override
		public void onClick(View v) {

			if(pause < 1){
				if(Integer.parseInt(multiboo.toString()) > 0){
					mListener.onMultiBooster(0, "");
					runmultiBooster();
					pause = 1;
				}
			}
		}
	};



	/**
	 * Looks up the moves view; movesBooster and loadMoves use it, so this call must come first.
	 */
	public void startMoves(int amoves){
		moves = (TextView) view.findViewById(R.id.moves);
		ms = String.valueOf(amoves);
		moves.setText(""+amoves);
	}

	public void setbooster01(String bo){
		booster01.setText(bo);
		mboo = bo;
	}
	public void setbooster02(String bo){
		booster02.setText(bo);
		multiboo = bo;
	}

	public void loadPoints(String a){
		puntaje.setText(a);
		points = a;
		puntaje.startAnimation(sa);
	}

	public void movesBooster(String a){
		moves.setText(a);
		ms = a;
		moves.startAnimation(sa);
	}

	/**
	 * Shows the multiplier with an "x" prefix. For example, "2" is displayed as "x2", while mt
	 * keeps "2" for restoring.
	 */
	public void multiBooster (String a){
		multi.setText("x"+a);
		mt = a;
		multi.startAnimation(sa);
	}

	public void loadMoves(String a){
		moves.setText(a);
		ms = a;
		moves.startAnimation(sa);
	}

	public void loadMulti (String a){
		multi.setText("x"+a);
		mt = a;
		multi.startAnimation(sa);
	}

	/**
	 * Opens the moves booster without setting mboost. The "fragC" back-stack entry lets a back
	 * press remove the booster, and the activity's intent extras become its arguments.
	 */
	public void callmovesBooster(){
		MovesBooster newFragment = new MovesBooster();
		Bundle args = getActivity().getIntent().getExtras();
		newFragment.setArguments(args);
		newFragment.setOperationCompletedListener(actioncompleted);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.booster_container, newFragment);
		transaction.addToBackStack("fragC");
		transaction.commit();
	}

	/**
	 * Marks the moves booster as opened, so a later configuration change reopens it.
	 */
	private void runmovesBooster(){
		mboost = true;
		MovesBooster newFragment = new MovesBooster();
		Bundle args = getActivity().getIntent().getExtras();
		newFragment.setArguments(args);
		newFragment.setOperationCompletedListener(actioncompleted);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.booster_container, newFragment);
		transaction.addToBackStack("fragC");
		transaction.commit();
	}

	private void runmultiBooster(){
		mulboost = true;
		MultiBooster newFragment = new MultiBooster();
		Bundle args = getActivity().getIntent().getExtras();
		newFragment.setArguments(args);
		newFragment.setOperationCompletedListener(actioncompleted);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.booster_container, newFragment);
		transaction.addToBackStack("fragC");
		transaction.commit();
	}

	public void callmultiBooster(){
		MultiBooster newFragment = new MultiBooster();
		Bundle args = getActivity().getIntent().getExtras();
		newFragment.setArguments(args);
		newFragment.setOperationCompletedListener(actioncompleted);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.booster_container, newFragment);
		transaction.addToBackStack("fragC");
		transaction.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		frameLayout.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view =  mInflater.inflate(R.layout.main, null);
		frameLayout.addView(view);

		puntaje = (TextView) view.findViewById(R.id.puntaje);
		puntaje.setText(""+points);
		moves = (TextView) view.findViewById(R.id.moves);
		moves.setText(""+ms);
		multi = (TextView) view.findViewById(R.id.multiplier);
		multi.setText("x"+mt);
		boosterButton01 = (Button) view.findViewById(R.id.booster01);
		boosterButton01.setOnClickListener(myhandler1);
		boosterButton02 = (Button) view.findViewById(R.id.booster02);
		boosterButton02.setOnClickListener(myhandler2);
		booster01 = (TextView) view.findViewById(R.id.movescount);
		booster01.setText(mboo);
		booster02 = (TextView) view.findViewById(R.id.multicount);
		booster02.setText(multiboo);

		// Reopens each booster that had been started, using the same completion listener.
		if(mboost){
			callmovesBooster();
		}

		if(mulboost){
			callmultiBooster();
		}

	}

	/**
	 * Lets the host set the click gate directly, for example to 0 to re-enable the booster
	 * buttons.
	 */
	public void repause(int newPause){
		pause = newPause;
	}

	public void setOperationCompletedListener(LevelAction listener){
		mListener = listener;
	}

}
