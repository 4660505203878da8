/*
 * Overlay that asks whether to spend one tempo booster and reports the answer to a LevelAction
 * listener. "No" pops the back stack through the entry named "fragC" and then reports code 1 with
 * an empty string. "Yes" takes 1 from "booster03" in the "Booster" preferences, reports code 2
 * with the new count as a string, and then pops "fragC". The host must call
 * setOperationCompletedListener before either button is tapped.
 */
package com.NORVINIX.memorymastery.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.utils.LevelAction;

public class TempoBooster extends Fragment {

    private Button yesButton;
    private Button noButton;

    private ImageView viback;

    private View view;

    /**
     * Both handlers call this without a null check, so a tap before setOperationCompletedListener
     * throws NullPointerException.
     */
    private LevelAction mListener;

    private int mlevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        LayoutInflater inflaterar = inflater;
        view = inflaterar.inflate(R.layout.tempo_booster, null, false);

        viback = (ImageView)view.findViewById(R.id.viback);
        // Alpha 170 of 255 leaves the backdrop partly transparent.
        viback.getBackground().setAlpha(170);

        noButton = (Button)view.findViewById(R.id.nobutton);
        noButton.setOnClickListener(myhandler1);

        yesButton = (Button)view.findViewById(R.id.yesbutton);
        yesButton.setOnClickListener(myhandler2);

        return view;
    }

    //Handlers de cada boton
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            // POP_BACK_STACK_INCLUSIVE also removes the "fragC" entry itself, not just the entries
            // above it.
            getFragmentManager().popBackStack("fragC", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mListener.onTempoBooster(1,"");
        }
    };

    //Handlers de cada boton
    View.OnClickListener myhandler2 = new View.OnClickListener() {
        public void onClick(View v) {
            // Reads the stored tempo count, subtracts 1 and writes it back as a string; for
            // example "3" becomes "2". Integer.parseInt throws if the stored value is not a whole
            // number.
            SharedPreferences get_booster = getActivity().getSharedPreferences("Booster", Context.MODE_PRIVATE);
            String p02 = get_booster.getString("booster03", getResources().getString(R.string.tempobooster_default));
            p02 = p02.toString();
            int valor = Integer.parseInt(p02) - 1;
            p02 = String.valueOf(valor);

            SharedPreferences.Editor editor = get_booster.edit();
            editor.putString("booster03", p02);
            editor.commit();

            // Here the listener is told before the pop, the opposite order from the "No" handler.
            mListener.onTempoBooster(2,p02);

            getFragmentManager().popBackStack("fragC", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    };

    public void setOperationCompletedListener(LevelAction listener) {
        mListener = listener;
    }
}
