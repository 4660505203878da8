/*
 * Asks the player whether to spend one multi booster. Declining pops the back stack up to and
 * including the "fragC" entry and reports code 1 with an empty string to the listener. Accepting
 * lowers the stored "booster02" count by one and reports code 2 with the new count.
 * setOperationCompletedListener must be called before either button is pressed.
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

public class MultiBooster extends Fragment {

    private Button yesButton;
    private Button noButton;
    private ImageView viback;
    private LevelAction mListener;
    private View view;
    private int mlevel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.multi_booster, null, false); // take view
        // load layout for this fragment
        viback =view.findViewById(R.id.viback);
        // Alpha 170 out of 255 leaves the backdrop about two-thirds opaque.
        viback.getBackground().setAlpha(170);
        noButton = view.findViewById(R.id.nobutton);
        noButton.setOnClickListener(myhandler1);
        yesButton = view.findViewById(R.id.yesbutton);
        yesButton.setOnClickListener(myhandler2);
        return view;
    }

    // decline the booster
    View.OnClickListener myhandler1 = new View.OnClickListener() {
        public void onClick(View v) {
            // The overlay is popped first and the listener is told afterwards, the reverse of the
            // order used when accepting.
            getFragmentManager().popBackStack("fragC" , FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mListener.onMultiBooster(1,"");
        }
    };
    // use the booster
    View.OnClickListener myhandler2 = new View.OnClickListener() {
        public void onClick(View v) {
            String boosterqty="";
            SharedPreferences savleboo = getActivity().getSharedPreferences("Booster", Context.MODE_PRIVATE);

            // The count is stored as a string, and its default comes from a string resource. A
            // stored value that is not a whole number makes parseInt throw.
            boosterqty = savleboo.getString("booster02", getResources().getString(R.string.multibooster_default)).toString();
            int qty02 = Integer.parseInt(boosterqty);
            //  one booster used
            qty02=qty02-1;
            // A stored "3", for example, becomes "2"; that value is both saved and passed to the
            // listener.
            boosterqty=""+qty02;
            //  save use booster new qty
            SharedPreferences.Editor editor = savleboo.edit();
            editor.putString("booster02", boosterqty);
            editor.commit();
            // The listener hears about the new count before the overlay is removed from the back
            // stack.
            mListener.onMultiBooster(2,boosterqty);
            getFragmentManager().popBackStack("fragC" , FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    };

    public void setOperationCompletedListener(LevelAction mListener){
        this.mListener = mListener;
    }


}
