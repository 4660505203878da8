/*
 * Shows the details of one level inside a level-selection screen and lets the player either start
 * that level or close the panel. The host sets a zero-based index with setLevel before the view is
 * built. onCreateView inflates the layout, wires the Continue and Close listeners and calls
 * initLevel. initLevel reads the level's star count from the "Stars" preferences and its score
 * from the "Score" preferences, then fills the picture, star strip, description and score.
 * Continue ends the host activity and starts the matching level activity, while Close resets the
 * host's count field and pops this panel's back-stack entry. The index survives recreation through
 * the saved-state bundle.
 */
package com.NORVINIX.memorymastery.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.NORVINIX.memorymastery.LevelSelection02;
import com.NORVINIX.memorymastery.LevelSelection03;
import com.NORVINIX.memorymastery.LevelSelection04;
import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.levels.Level001;
import com.NORVINIX.memorymastery.levels.Level002;
import com.NORVINIX.memorymastery.levels.Level003;
import com.NORVINIX.memorymastery.levels.Level004;
import com.NORVINIX.memorymastery.levels.Level005;
import com.NORVINIX.memorymastery.levels.Level006;
import com.NORVINIX.memorymastery.levels.Level007;
import com.NORVINIX.memorymastery.levels.Level008;
import com.NORVINIX.memorymastery.levels.Level009;
import com.NORVINIX.memorymastery.levels.Level010;
import com.NORVINIX.memorymastery.levels.Level011;
import com.NORVINIX.memorymastery.levels.Level012;
import com.NORVINIX.memorymastery.levels.Level013;
import com.NORVINIX.memorymastery.levels.Level014;
import com.NORVINIX.memorymastery.levels.Level015;
import com.NORVINIX.memorymastery.levels.Level016;
import com.NORVINIX.memorymastery.levels.Level017;
import com.NORVINIX.memorymastery.levels.Level018;
import com.NORVINIX.memorymastery.levels.Level019;
import com.NORVINIX.memorymastery.levels.Level020;
import com.NORVINIX.memorymastery.levels.Level021;
import com.NORVINIX.memorymastery.levels.Level022;
import com.NORVINIX.memorymastery.levels.Level023;
import com.NORVINIX.memorymastery.levels.Level024;
import com.NORVINIX.memorymastery.levels.Level025;
import com.NORVINIX.memorymastery.levels.Level026;
import com.NORVINIX.memorymastery.levels.Level027;
import com.NORVINIX.memorymastery.levels.Level028;
import com.NORVINIX.memorymastery.levels.Level029;
import com.NORVINIX.memorymastery.levels.Level030;
import com.NORVINIX.memorymastery.levels.Level031;
import com.NORVINIX.memorymastery.levels.Level032;
import com.NORVINIX.memorymastery.levels.Level033;
import com.NORVINIX.memorymastery.levels.Level034;
import com.NORVINIX.memorymastery.levels.Level035;
import com.NORVINIX.memorymastery.levels.Level036;
import com.NORVINIX.memorymastery.levels.Level037;
import com.NORVINIX.memorymastery.levels.Level038;
import com.NORVINIX.memorymastery.levels.Level039;
import com.NORVINIX.memorymastery.levels.Level040;
import com.NORVINIX.memorymastery.levels.Level041;
import com.NORVINIX.memorymastery.levels.Level042;
import com.NORVINIX.memorymastery.levels.Level043;
import com.NORVINIX.memorymastery.levels.Level044;
import com.NORVINIX.memorymastery.levels.Level045;
import com.NORVINIX.memorymastery.levels.Level046;
import com.NORVINIX.memorymastery.levels.Level047;
import com.NORVINIX.memorymastery.levels.Level048;
import com.NORVINIX.memorymastery.levels.Level049;
import com.NORVINIX.memorymastery.levels.Level050;
import com.NORVINIX.memorymastery.levels.Level051;
import com.NORVINIX.memorymastery.levels.Level052;
import com.NORVINIX.memorymastery.levels.Level053;
import com.NORVINIX.memorymastery.levels.Level054;
import com.NORVINIX.memorymastery.levels.Level055;
import com.NORVINIX.memorymastery.levels.Level056;
import com.NORVINIX.memorymastery.levels.Level057;
import com.NORVINIX.memorymastery.levels.Level058;
import com.NORVINIX.memorymastery.levels.Level059;
import com.NORVINIX.memorymastery.levels.Level060;
import com.NORVINIX.memorymastery.levels.Level061;
import com.NORVINIX.memorymastery.levels.Level062;
import com.NORVINIX.memorymastery.levels.Level063;
import com.NORVINIX.memorymastery.levels.Level064;

/**
 * The host must be the selection activity that matches the index range, because the Close listener
 * casts getActivity() to LvlSelection, LevelSelection02, LevelSelection03 or LevelSelection04
 * according to mlevel. A host of any other class makes that cast throw ClassCastException. Apart
 * from view references, the only state is the index mlevel, which both listeners read at click
 * time and initLevel reads when filling the views.
 */
public class LevelDescription extends Fragment
{
    /**
     * Large picture for the level, set by initLevel from a cycle of sixteen drawables, so indexes
     * 0, 16, 32 and 48 all show nivel01.
     */
    private ImageView levelView;
    /**
     * Receives the level's description from the lvl string resources; index 5, for example, gets
     * R.string.lvl6.
     */
    private TextView desView;
    /**
     * Strip that shows zero to three stars. If the stored count lies outside 0 to 3, no branch in
     * initLevel sets it, so it keeps the image from the layout or from an earlier initLevel call.
     */
    private ImageView starsView;
    /**
     * Shows the stored score string exactly as stored. Nothing parses it, so any text saved under
     * the "levelN" key appears verbatim.
     */
    private TextView pointsView;
    /**
     * Its listener, myhandler1, ends the selection activity and opens the level activity chosen by
     * mlevel.
     */
    private Button continueButton;
    /**
     * Its listener, myhandler2, clears the host's count field and removes this panel from the back
     * stack.
     */
    private Button closeButton;

    /**
     * Zero-based level index, 0 to 63. The stored keys, string resources and level activities are
     * one-based, so index n reads "stars(n+1)", "level(n+1)", R.string.lvl(n+1) and starts
     * Level(n+1); for example index 16 uses "stars17", "level17", lvl17 and Level017. It starts at
     * 0 unless setLevel is called; onSaveInstanceState keeps it in the saved state and onCreate
     * restores it when the system rebuilds the fragment.
     */
    private int mlevel ;

    /**
     * Root of the inflated layout, kept as a field and returned from onCreateView; all six widget
     * lookups search below it.
     */
    private View view;

    /**
     * Restores the index when the system rebuilds the fragment. On a first creation the bundle is
     * null, and mlevel keeps whatever setLevel stored before the fragment was added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getInt uses the current mlevel as its fallback, so a bundle without the "mlevel" key
        // leaves the index unchanged instead of forcing it to 0.
        if (savedInstanceState != null)
            mlevel = savedInstanceState.getInt("mlevel", mlevel);
    }

    /**
     * Builds the panel in a fixed order: inflate, look up the six widgets, attach the two
     * listeners, then fill the views. initLevel has to come after every findViewById, because it
     * writes straight into the view fields; called earlier, those fields would still be null and
     * the first setImageResource would throw NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent and attachToRoot false, so nothing is attached here and the
        // fragment manager places the returned view in its container. With no parent at inflation
        // time, the layout_ attributes on the layout's root are not turned into LayoutParams here.
        view = inflater.inflate(R.layout.description, null, false);

        // Each id must exist in R.layout.description; a missing id makes findViewById return null,
        // and the first use of that field then throws NullPointerException.
        levelView = (ImageView) view.findViewById(R.id.level_image);
        desView = (TextView) view.findViewById(R.id.description_view);
        starsView = (ImageView) view.findViewById(R.id.starsimage);
        pointsView = (TextView) view.findViewById(R.id.scoreview);
        continueButton = (Button) view.findViewById(R.id.continue_button);
        // The listeners are field initialisers, so they exist before onCreateView runs. They read
        // mlevel only when clicked, not when attached, so a setLevel call made after this point
        // changes which level Continue opens and which host Close casts to.
        continueButton.setOnClickListener(myhandler1);
        closeButton = (Button) view.findViewById(R.id.close_button);
        // Close is wired before initLevel runs, so it works even if the views end up partly
        // filled, as happens for an index outside 0 to 63.
        closeButton.setOnClickListener(myhandler2);

        // Fills the views for the index current at this moment. A later setLevel does not redraw
        // them unless initLevel is called again, although both buttons already follow the new
        // index.
        initLevel();

        // The returned object becomes the fragment's root view and is the same object held in the
        // view field.
        return view;
    }

    /**
     * Continue listener: maps index n to the activity class Level(n+1), ends the host selection
     * activity, then launches the level. Index 3, for example, opens Level004. An index outside 0
     * to 63 matches no case, so the click does nothing and the host stays open.
     */
    View.OnClickListener myhandler1 = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            // This switch and the one in initLevel must stay in step: in both, index n stands for
            // level n+1, so the level that is shown and the level that is opened agree.
            switch(mlevel)
            {
                // The intent variable is declared in this first case, and later cases assign it
                // again. This works because all cases of a switch share one scope, so removing or
                // moving this case would leave the other assignments without a declaration and
                // stop compilation.
                case 0:
                    // The intent names the target class explicitly and is built from the
                    // application context, so no action or intent filter is involved.
                    Intent intent = new Intent(getActivity().getApplicationContext(), Level001.class);
                    // finish() only asks for the host to close. The activity and this fragment
                    // stay attached until the click callback returns, so startActivity on the next
                    // line still has a host to go through, and the selection activity leaves the
                    // task once it finishes.
                    getActivity().finish();
                    // Fragment.startActivity delegates to the host activity, which is still
                    // present here because the finish requested on the line above has not yet
                    // happened.
                    startActivity(intent);
                    break;

                // Index 1 opens Level002; every case from here on reuses the intent declared in
                // case 0.
                case 1:
                    intent = new Intent(getActivity().getApplicationContext(), Level002.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 2:
                    intent = new Intent(getActivity().getApplicationContext(), Level003.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 3:
                    intent = new Intent(getActivity().getApplicationContext(), Level004.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 4:
                    intent = new Intent(getActivity().getApplicationContext(), Level005.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 5:
                    intent = new Intent(getActivity().getApplicationContext(), Level006.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 6:
                    intent = new Intent(getActivity().getApplicationContext(), Level007.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 7:
                    intent = new Intent(getActivity().getApplicationContext(), Level008.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 8:
                    intent = new Intent(getActivity().getApplicationContext(), Level009.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 9:
                    intent = new Intent(getActivity().getApplicationContext(), Level010.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 10:
                    intent = new Intent(getActivity().getApplicationContext(), Level011.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 11:
                    intent = new Intent(getActivity().getApplicationContext(), Level012.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 12:
                    intent = new Intent(getActivity().getApplicationContext(), Level013.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 13:
                    intent = new Intent(getActivity().getApplicationContext(), Level014.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 14:
                    intent = new Intent(getActivity().getApplicationContext(), Level015.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                // Index 15 opens Level016 and is the last index whose Close casts the host to
                // LvlSelection.
                case 15:
                    intent = new Intent(getActivity().getApplicationContext(), Level016.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                // Index 16 opens Level017 and begins the second block of sixteen, whose Close
                // casts the host to LevelSelection02; the steps are the same as in the first
                // block.
                case 16:
                    intent = new Intent(getActivity().getApplicationContext(), Level017.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 17:
                    intent = new Intent(getActivity().getApplicationContext(), Level018.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 18:
                    intent = new Intent(getActivity().getApplicationContext(), Level019.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 19:
                    intent = new Intent(getActivity().getApplicationContext(), Level020.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 20:
                    intent = new Intent(getActivity().getApplicationContext(), Level021.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 21:
                    intent = new Intent(getActivity().getApplicationContext(), Level022.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 22:
                    intent = new Intent(getActivity().getApplicationContext(), Level023.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 23:
                    intent = new Intent(getActivity().getApplicationContext(), Level024.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 24:
                    intent = new Intent(getActivity().getApplicationContext(), Level025.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 25:
                    intent = new Intent(getActivity().getApplicationContext(), Level026.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 26:
                    intent = new Intent(getActivity().getApplicationContext(), Level027.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 27:
                    intent = new Intent(getActivity().getApplicationContext(), Level028.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 28:
                    intent = new Intent(getActivity().getApplicationContext(), Level029.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 29:
                    intent = new Intent(getActivity().getApplicationContext(), Level030.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 30:
                    intent = new Intent(getActivity().getApplicationContext(), Level031.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                // Index 31 opens Level032, the last level whose Close goes through
                // LevelSelection02.
                case 31:
                    intent = new Intent(getActivity().getApplicationContext(), Level032.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                // Index 32 opens Level033 and begins the third block, handled on Close by
                // LevelSelection03.
                case 32:
                    intent = new Intent(getActivity().getApplicationContext(), Level033.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 33:
                    intent = new Intent(getActivity().getApplicationContext(), Level034.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 34:
                    intent = new Intent(getActivity().getApplicationContext(), Level035.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 35:
                    intent = new Intent(getActivity().getApplicationContext(), Level036.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 36:
                    intent = new Intent(getActivity().getApplicationContext(), Level037.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 37:
                    intent = new Intent(getActivity().getApplicationContext(), Level038.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 38:
                    intent = new Intent(getActivity().getApplicationContext(), Level039.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 39:
                    intent = new Intent(getActivity().getApplicationContext(), Level040.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 40:
                    intent = new Intent(getActivity().getApplicationContext(), Level041.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 41:
                    intent = new Intent(getActivity().getApplicationContext(), Level042.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 42:
                    intent = new Intent(getActivity().getApplicationContext(), Level043.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 43:
                    intent = new Intent(getActivity().getApplicationContext(), Level044.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 44:
                    intent = new Intent(getActivity().getApplicationContext(), Level045.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 45:
                    intent = new Intent(getActivity().getApplicationContext(), Level046.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 46:
                    intent = new Intent(getActivity().getApplicationContext(), Level047.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                // Index 47 opens Level048, the last level in the LevelSelection03 range.
                case 47:
                    intent = new Intent(getActivity().getApplicationContext(), Level048.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                // Index 48 opens Level049 and begins the fourth block, handled on Close by
                // LevelSelection04.
                case 48:
                    intent = new Intent(getActivity().getApplicationContext(), Level049.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 49:
                    intent = new Intent(getActivity().getApplicationContext(), Level050.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 50:
                    intent = new Intent(getActivity().getApplicationContext(), Level051.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 51:
                    intent = new Intent(getActivity().getApplicationContext(), Level052.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 52:
                    intent = new Intent(getActivity().getApplicationContext(), Level053.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 53:
                    intent = new Intent(getActivity().getApplicationContext(), Level054.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 54:
                    intent = new Intent(getActivity().getApplicationContext(), Level055.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 55:
                    intent = new Intent(getActivity().getApplicationContext(), Level056.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 56:
                    intent = new Intent(getActivity().getApplicationContext(), Level057.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 57:
                    intent = new Intent(getActivity().getApplicationContext(), Level058.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 58:
                    intent = new Intent(getActivity().getApplicationContext(), Level059.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 59:
                    intent = new Intent(getActivity().getApplicationContext(), Level060.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 60:
                    intent = new Intent(getActivity().getApplicationContext(), Level061.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 61:
                    intent = new Intent(getActivity().getApplicationContext(), Level062.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                case 62:
                    intent = new Intent(getActivity().getApplicationContext(), Level063.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

                // Index 63 opens Level064 and is the highest index with a case; 64 or more, like
                // any negative index, falls through the switch with no effect.
                case 63:
                    intent = new Intent(getActivity().getApplicationContext(), Level064.class);
                    getActivity().finish();
                    startActivity(intent);
                    break;

            }

        }
    };

    /**
     * Close listener: picks the host class from the index range, sets that host's public count
     * field to 0, then pops the back stack. The ranges are 0–15 LvlSelection, 16–31
     * LevelSelection02, 32–47 LevelSelection03, and 48 and above LevelSelection04. Index 20, for
     * example, fails 20 < 16, passes 20 < 32 and casts to LevelSelection02. A negative index falls
     * into the first branch, and the last test catches every index from 48 upward, including
     * values above 63.
     */
    View.OnClickListener myhandler2 = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            //handle clicking on the "close" button
            if (mlevel < 16)
                   ((LvlSelection)getActivity()).count = 0;
            else if( mlevel < 32)
                ((LevelSelection02)getActivity()).count = 0;
            else if (mlevel <48)
                ((LevelSelection03)getActivity()).count = 0;
            else if (mlevel >= 48)
                ((LevelSelection04)getActivity()).count = 0;

            // Pops every back-stack entry above the one recorded under the name "fragB", and
            // because of POP_BACK_STACK_INCLUSIVE that entry as well. If no entry carries that
            // name, nothing is popped and the panel stays visible even though the host's count was
            // already reset.
            getFragmentManager().popBackStack("fragB", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    };

    /**
     * Reads the level's star count and score, then writes the four display views. Both preference
     * files are opened on each call, and both values are stored as strings: stars are parsed with
     * Integer.parseInt, and scores are shown unparsed. It must run after onCreateView has assigned
     * the view fields. For an index outside 0 to 63 no case matches, and the views keep their
     * earlier content.
     */
    public void initLevel()
    {

        // Star counts for each level live in the private "Stars" file under keys "stars1" to
        // "stars64"; a key that was never written yields defaultStars.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Stars", Context.MODE_PRIVATE);
        // Fallback for a missing star key. It goes through the same Integer.parseInt calls as a
        // stored value, so R.string.stars_default must hold a decimal integer, or parseInt throws
        // NumberFormatException.
        String defaultStars = getResources().getString(R.string.stars_default);
        // Scores live in the private "Score" file under keys "level1" to "level64", numbered from
        // one like the star keys.
        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
        // Text shown in pointsView for any level with no stored score.
        String defaultScore = getResources().getString(R.string.score_default);

        // Every case follows one pattern: index n reads "stars(n+1)" and "level(n+1)", sets
        // R.string.lvl(n+1) and picks the picture nivel((n mod 16)+1). For index 40, 40 mod 16 =
        // 8, so it shows nivel09 with "stars41", "level41" and lvl41.
        switch(mlevel)
        {
            // Index 0 is the first level and also the index shown when setLevel was never called.
            // Its picture, nivel01, is shared with indexes 16, 32 and 48.
            case 0 :
                // getString returns the stored string or defaultStars. If a value of another type
                // had been stored under this key, getString would throw ClassCastException.
                String starsc = sharedPreferences.getString("stars1", defaultStars);
                levelView.setImageResource(R.drawable.nivel01);

                // These are four independent ifs on the same parsed value, and at most one
                // matches: 0 gives lnstars, 1 gives lstars01, 2 gives lstars02 and 3 gives
                // lstars03. A stored "2", for example, fails the first, second and fourth tests
                // and sets lstars02. The string is parsed again in each test, and toString on a
                // String returns that same string.
                if(Integer.parseInt(starsc.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                // setText with a resource id looks the text up in the resources for the current
                // configuration, so the description follows the device language when translations
                // exist.
                desView.setText(R.string.lvl1);
                // The score is placed in pointsView verbatim, with no numeric check, so whatever
                // string was saved under "level1" is what appears.
                String score = sharedPreferences1.getString("level1", defaultScore);
                pointsView.setText(score);
                break;

            // Index 1 is level 2: picture nivel02 (1 mod 16 = 1, plus one), stars from "stars2",
            // score from "level2". Continue opens Level002, and Close goes through LvlSelection.
            case 1:
                String starsc1 = sharedPreferences.getString("stars2", defaultStars);
                levelView.setImageResource(R.drawable.nivel02);
                if(Integer.parseInt(starsc1.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc1.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc1.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc1.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl2);
                String score1 = sharedPreferences1.getString("level2", defaultScore);
                pointsView.setText(score1);
                break;

            // Index 2 reads "stars3" and "level3" and shows nivel03. A stored star count of 3 here
            // is matched only by the last of the four tests and selects lstars03.
            case 2:
                String starsc2 = sharedPreferences.getString("stars3", defaultStars);
                levelView.setImageResource(R.drawable.nivel03);
                if(Integer.parseInt(starsc2.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc2.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc2.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc2.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl3);
                String score2 = sharedPreferences1.getString("level3", defaultScore);
                pointsView.setText(score2);
                break;

            // Index 3 is level 4, using nivel04, lvl4, "stars4" and "level4". If "stars4" held 5,
            // none of the four tests would match and starsView would keep its earlier image.
            case 3:
                String starsc3 = sharedPreferences.getString("stars4", defaultStars);
                levelView.setImageResource(R.drawable.nivel04);
                if(Integer.parseInt(starsc3.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc3.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc3.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc3.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl4);
                String score3 = sharedPreferences1.getString("level4", defaultScore);
                pointsView.setText(score3);
                break;

            // Index 4 is level 5, with picture nivel05. When "level5" has never been written,
            // pointsView shows the defaultScore text.
            case 4:
                String starsc4 = sharedPreferences.getString("stars5", defaultStars);
                levelView.setImageResource(R.drawable.nivel05);
                if(Integer.parseInt(starsc4.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc4.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc4.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc4.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl5);
                String score4 = sharedPreferences1.getString("level5", defaultScore);
                pointsView.setText(score4);
                break;

            // Index 5 is level 6, with nivel06. The star key, the score key and the string
            // resource lvl6 all use the same one-based number, 6.
            case 5:
                String starsc5 = sharedPreferences.getString("stars6", defaultStars);
                levelView.setImageResource(R.drawable.nivel06);
                if(Integer.parseInt(starsc5.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc5.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc5.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc5.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl6);
                String score5 = sharedPreferences1.getString("level6", defaultScore);
                pointsView.setText(score5);
                break;

            // Index 6 is level 7, shown with nivel07; Continue for this index starts Level007.
            case 6:
                String starsc6 = sharedPreferences.getString("stars7", defaultStars);
                levelView.setImageResource(R.drawable.nivel07);
                if(Integer.parseInt(starsc6.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc6.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc6.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc6.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl7);
                String score6 = sharedPreferences1.getString("level7", defaultScore);
                pointsView.setText(score6);
                break;

            // Index 7 is level 8, shown with nivel08, halfway through the first block of sixteen,
            // which Close handles through LvlSelection.
            case 7:
                String starsc7 = sharedPreferences.getString("stars8", defaultStars);
                levelView.setImageResource(R.drawable.nivel08);
                if(Integer.parseInt(starsc7.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc7.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc7.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc7.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl8);
                String score7 = sharedPreferences1.getString("level8", defaultScore);
                pointsView.setText(score7);
                break;

            // Index 8 is level 9, shown with nivel09. A value under "stars9" that is not a decimal
            // integer makes Integer.parseInt throw NumberFormatException, which propagates out of
            // initLevel and, on first display, out of onCreateView.
            case 8:
                String starsc8 = sharedPreferences.getString("stars9", defaultStars);
                levelView.setImageResource(R.drawable.nivel09);
                if(Integer.parseInt(starsc8.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc8.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc8.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc8.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl9);
                String score8 = sharedPreferences1.getString("level9", defaultScore);
                pointsView.setText(score8);
                break;

            // Index 9 is level 10, shown with nivel10. From here the keys have two digits,
            // "stars10" and "level10", with no zero padding, whereas the activity class is named
            // Level010.
            case 9:
                String starsc9 = sharedPreferences.getString("stars10", defaultStars);
                levelView.setImageResource(R.drawable.nivel10);
                if(Integer.parseInt(starsc9.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc9.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc9.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc9.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl10);
                String score9 = sharedPreferences1.getString("level10", defaultScore);
                pointsView.setText(score9);
                break;

            // Index 10 is level 11, with nivel11 and keys "stars11" and "level11"; the stars use
            // the same 0-to-3 mapping as every other case.
            case 10:
                String starsc10 = sharedPreferences.getString("stars11", defaultStars);
                levelView.setImageResource(R.drawable.nivel11);
                if(Integer.parseInt(starsc10.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc10.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc10.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc10.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl11);
                String score10 = sharedPreferences1.getString("level11", defaultScore);
                pointsView.setText(score10);
                break;

            // Index 11 is level 12, with nivel12, since 11 mod 16 = 11, plus one.
            case 11:
                String starsc11 = sharedPreferences.getString("stars12", defaultStars);
                levelView.setImageResource(R.drawable.nivel12);
                if(Integer.parseInt(starsc11.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc11.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc11.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc11.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl12);
                String score11 = sharedPreferences1.getString("level12", defaultScore);
                pointsView.setText(score11);
                break;

            // Index 12 is level 13, with nivel13; a stored "1" under "stars13" selects lstars01.
            case 12:
                String starsc12 = sharedPreferences.getString("stars13", defaultStars);
                levelView.setImageResource(R.drawable.nivel13);
                if(Integer.parseInt(starsc12.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc12.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc12.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc12.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl13);
                String score12 = sharedPreferences1.getString("level13", defaultScore);
                pointsView.setText(score12);
                break;

            // Index 13 is level 14, with nivel14 and keys "stars14" and "level14".
            case 13:
                String starsc13 = sharedPreferences.getString("stars14", defaultStars);
                levelView.setImageResource(R.drawable.nivel14);
                if(Integer.parseInt(starsc13.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc13.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc13.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc13.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl14);
                String score13 = sharedPreferences1.getString("level14", defaultScore);
                pointsView.setText(score13);
                break;

            // Index 14 is level 15, with nivel15 and keys "stars15" and "level15".
            case 14:
                String starsc14 = sharedPreferences.getString("stars15", defaultStars);
                levelView.setImageResource(R.drawable.nivel15);
                if(Integer.parseInt(starsc14.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc14.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc14.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc14.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl15);
                String score14 = sharedPreferences1.getString("level15", defaultScore);
                pointsView.setText(score14);
                break;

            // Index 15 is level 16, with nivel16, the last picture in the cycle. It is also the
            // last index whose Close casts the host to LvlSelection.
            case 15:
                String starsc15 = sharedPreferences.getString("stars16", defaultStars);
                levelView.setImageResource(R.drawable.nivel16);
                if(Integer.parseInt(starsc15.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc15.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc15.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc15.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl16);
                String score15 = sharedPreferences1.getString("level16", defaultScore);
                pointsView.setText(score15);
                break;

            // Index 16 starts the second block: 16 mod 16 = 0, so the picture wraps back to
            // nivel01, while the keys and text continue as "stars17", "level17" and lvl17. Close
            // for this block casts to LevelSelection02.
            case 16:
                String starsc16 = sharedPreferences.getString("stars17", defaultStars);
                levelView.setImageResource(R.drawable.nivel01);
                if(Integer.parseInt(starsc16.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc16.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc16.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc16.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl17);
                String score16 = sharedPreferences1.getString("level17", defaultScore);
                pointsView.setText(score16);
                break;

            // Index 17 is level 18; the picture is nivel02 again because 17 mod 16 = 1.
            case 17:
                String starsc17 = sharedPreferences.getString("stars18", defaultStars);
                levelView.setImageResource(R.drawable.nivel02);
                if(Integer.parseInt(starsc17.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc17.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc17.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc17.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl18);
                String score17 = sharedPreferences1.getString("level18", defaultScore);
                pointsView.setText(score17);
                break;

            // Index 18 is level 19, shown with nivel03 and keys "stars19" and "level19".
            case 18:
                String starsc18 = sharedPreferences.getString("stars19", defaultStars);
                levelView.setImageResource(R.drawable.nivel03);
                if(Integer.parseInt(starsc18.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc18.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc18.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc18.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl19);
                String score18 = sharedPreferences1.getString("level19", defaultScore);
                pointsView.setText(score18);
                break;

            // Index 19 is level 20, shown with nivel04; a missing "stars20" falls back to
            // defaultStars before parsing.
            case 19:
                String starsc19 = sharedPreferences.getString("stars20", defaultStars);
                levelView.setImageResource(R.drawable.nivel04);
                if(Integer.parseInt(starsc19.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc19.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc19.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc19.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl20);
                String score19 = sharedPreferences1.getString("level20", defaultScore);
                pointsView.setText(score19);
                break;

            // Index 20 is level 21, shown with nivel05, since 20 mod 16 = 4, plus one.
            case 20:
                String starsc20 = sharedPreferences.getString("stars21", defaultStars);
                levelView.setImageResource(R.drawable.nivel05);
                if(Integer.parseInt(starsc20.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc20.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc20.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc20.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl21);
                String score20 = sharedPreferences1.getString("level21", defaultScore);
                pointsView.setText(score20);
                break;

            // Index 21 is level 22, shown with nivel06 and keys "stars22" and "level22".
            case 21:
                String starsc21 = sharedPreferences.getString("stars22", defaultStars);
                levelView.setImageResource(R.drawable.nivel06);
                if(Integer.parseInt(starsc21.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc21.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc21.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc21.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl22);
                String score21 = sharedPreferences1.getString("level22", defaultScore);
                pointsView.setText(score21);
                break;

            // Index 22 is level 23, shown with nivel07; Continue here starts Level023.
            case 22:
                String starsc22 = sharedPreferences.getString("stars23", defaultStars);
                levelView.setImageResource(R.drawable.nivel07);
                if(Integer.parseInt(starsc22.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc22.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc22.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc22.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl23);
                String score22 = sharedPreferences1.getString("level23", defaultScore);
                pointsView.setText(score22);
                break;

            // Index 23 is level 24, shown with nivel08, the midpoint of the LevelSelection02
            // block.
            case 23:
                String starsc23 = sharedPreferences.getString("stars24", defaultStars);
                levelView.setImageResource(R.drawable.nivel08);
                if(Integer.parseInt(starsc23.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc23.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc23.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc23.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl24);
                String score23 = sharedPreferences1.getString("level24", defaultScore);
                pointsView.setText(score23);
                break;

            // Index 24 is level 25, shown with nivel09 and keys "stars25" and "level25".
            case 24:
                String starsc24 = sharedPreferences.getString("stars25", defaultStars);
                levelView.setImageResource(R.drawable.nivel09);
                if(Integer.parseInt(starsc24.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc24.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc24.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc24.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl25);
                String score24 = sharedPreferences1.getString("level25", defaultScore);
                pointsView.setText(score24);
                break;

            // Index 25 is level 26, shown with nivel10; a stored "0" under "stars26" selects
            // lnstars, the empty strip.
            case 25:
                String starsc25 = sharedPreferences.getString("stars26", defaultStars);
                levelView.setImageResource(R.drawable.nivel10);

                if(Integer.parseInt(starsc25.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc25.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc25.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc25.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl26);
                String score25 = sharedPreferences1.getString("level26", defaultScore);
                pointsView.setText(score25);
                break;

            // Index 26 is level 27, shown with nivel11 and keys "stars27" and "level27".
            case 26:
                String starsc26 = sharedPreferences.getString("stars27", defaultStars);
                levelView.setImageResource(R.drawable.nivel11);
                if(Integer.parseInt(starsc26.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc26.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc26.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc26.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl27);
                String score26 = sharedPreferences1.getString("level27", defaultScore);
                pointsView.setText(score26);
                break;

            // Index 27 is level 28, shown with nivel12, since 27 mod 16 = 11, plus one.
            case 27:
                String starsc27 = sharedPreferences.getString("stars28", defaultStars);
                levelView.setImageResource(R.drawable.nivel12);
                if(Integer.parseInt(starsc27.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc27.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc27.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc27.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl28);
                String score27 = sharedPreferences1.getString("level28", defaultScore);
                pointsView.setText(score27);
                break;

            // Index 28 is level 29, shown with nivel13 and keys "stars29" and "level29".
            case 28:
                String starsc28 = sharedPreferences.getString("stars29", defaultStars);
                levelView.setImageResource(R.drawable.nivel13);
                if(Integer.parseInt(starsc28.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc28.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc28.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc28.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl29);
                String score28 = sharedPreferences1.getString("level29", defaultScore);
                pointsView.setText(score28);
                break;

            // Index 29 is level 30, shown with nivel14; its score text comes from "level30"
            // unparsed.
            case 29:
                String starsc29 = sharedPreferences.getString("stars30", defaultStars);
                levelView.setImageResource(R.drawable.nivel14);
                if(Integer.parseInt(starsc29.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc29.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc29.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc29.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl30);
                String score29 = sharedPreferences1.getString("level30", defaultScore);
                pointsView.setText(score29);
                break;

            // Index 30 is level 31, shown with nivel15 and keys "stars31" and "level31".
            case 30:
                String starsc30 = sharedPreferences.getString("stars31", defaultStars);
                levelView.setImageResource(R.drawable.nivel15);
                if(Integer.parseInt(starsc30.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc30.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc30.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc30.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl31);
                String score30 = sharedPreferences1.getString("level31", defaultScore);
                pointsView.setText(score30);
                break;

            // Index 31 is level 32, shown with nivel16. It is the last index of the
            // LevelSelection02 range and the end of the second picture cycle.
            case 31:
                String starsc31 = sharedPreferences.getString("stars32", defaultStars);
                levelView.setImageResource(R.drawable.nivel16);
                if(Integer.parseInt(starsc31.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc31.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc31.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc31.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl32);
                String score31 = sharedPreferences1.getString("level32", defaultScore);
                pointsView.setText(score31);
                break;

            // Index 32 starts the third block: 32 mod 16 = 0 brings back nivel01, the keys are
            // "stars33" and "level33", and Close now casts to LevelSelection03.
            case 32:
                String starsc32 = sharedPreferences.getString("stars33", defaultStars);
                levelView.setImageResource(R.drawable.nivel01);
                if(Integer.parseInt(starsc32.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc32.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc32.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc32.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl33);
                String score32 = sharedPreferences1.getString("level33", defaultScore);
                pointsView.setText(score32);
                break;

            // Index 33 is level 34, shown with nivel02 and keys "stars34" and "level34".
            case 33:
                String starsc33 = sharedPreferences.getString("stars34", defaultStars);
                levelView.setImageResource(R.drawable.nivel02);
                if(Integer.parseInt(starsc33.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc33.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc33.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc33.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl34);
                String score33 = sharedPreferences1.getString("level34", defaultScore);
                pointsView.setText(score33);
                break;

            // Index 34 is level 35, shown with nivel03, since 34 mod 16 = 2, plus one.
            case 34:
                String starsc34 = sharedPreferences.getString("stars35", defaultStars);
                levelView.setImageResource(R.drawable.nivel03);
                if(Integer.parseInt(starsc34.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc34.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc34.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc34.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl35);
                String score34 = sharedPreferences1.getString("level35", defaultScore);
                pointsView.setText(score34);
                break;

            // Index 35 is level 36, shown with nivel04; Continue here starts Level036.
            case 35:
                String starsc35 = sharedPreferences.getString("stars36", defaultStars);
                levelView.setImageResource(R.drawable.nivel04);
                if(Integer.parseInt(starsc35.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc35.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc35.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc35.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl36);
                String score35 = sharedPreferences1.getString("level36", defaultScore);
                pointsView.setText(score35);
                break;

            // Index 36 is level 37, shown with nivel05 and keys "stars37" and "level37".
            case 36:
                String starsc36 = sharedPreferences.getString("stars37", defaultStars);
                levelView.setImageResource(R.drawable.nivel05);
                if(Integer.parseInt(starsc36.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc36.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc36.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc36.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl37);
                String score36 = sharedPreferences1.getString("level37", defaultScore);
                pointsView.setText(score36);
                break;

            // Index 37 is level 38, shown with nivel06; a stored "2" under "stars38" selects
            // lstars02.
            case 37:
                String starsc37 = sharedPreferences.getString("stars38", defaultStars);
                levelView.setImageResource(R.drawable.nivel06);
                if(Integer.parseInt(starsc37.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc37.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc37.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc37.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl38);
                String score37 = sharedPreferences1.getString("level38", defaultScore);
                pointsView.setText(score37);
                break;

            // Index 38 is level 39, shown with nivel07 and keys "stars39" and "level39".
            case 38:
                String starsc38 = sharedPreferences.getString("stars39", defaultStars);
                levelView.setImageResource(R.drawable.nivel07);
                if(Integer.parseInt(starsc38.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc38.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc38.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc38.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl39);
                String score38 = sharedPreferences1.getString("level39", defaultScore);
                pointsView.setText(score38);
                break;

            // Index 39 is level 40, shown with nivel08, the midpoint of the LevelSelection03
            // block.
            case 39:
                String starsc39 = sharedPreferences.getString("stars40", defaultStars);
                levelView.setImageResource(R.drawable.nivel08);
                if(Integer.parseInt(starsc39.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc39.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc39.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc39.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl40);
                String score39 = sharedPreferences1.getString("level40", defaultScore);
                pointsView.setText(score39);
                break;

            // Index 40 is level 41, shown with nivel09 (40 mod 16 = 8, plus one), with keys
            // "stars41" and "level41".
            case 40:
                String starsc40 = sharedPreferences.getString("stars41", defaultStars);
                levelView.setImageResource(R.drawable.nivel09);
                if(Integer.parseInt(starsc40.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc40.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc40.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc40.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl41);
                String score40 = sharedPreferences1.getString("level41", defaultScore);
                pointsView.setText(score40);
                break;

            // Index 41 is level 42, shown with nivel10 and keys "stars42" and "level42".
            case 41:
                String starsc41 = sharedPreferences.getString("stars42", defaultStars);
                levelView.setImageResource(R.drawable.nivel10);

                if(Integer.parseInt(starsc41.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc41.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc41.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc41.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl42);
                String score41 = sharedPreferences1.getString("level42", defaultScore);
                pointsView.setText(score41);
                break;

            // Index 42 is level 43, shown with nivel11; a missing "level43" shows the defaultScore
            // text.
            case 42:
                String starsc42 = sharedPreferences.getString("stars43", defaultStars);
                levelView.setImageResource(R.drawable.nivel11);
                if(Integer.parseInt(starsc42.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc42.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc42.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc42.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl43);
                String score42 = sharedPreferences1.getString("level43", defaultScore);
                pointsView.setText(score42);
                break;

            // Index 43 is level 44, shown with nivel12 and keys "stars44" and "level44".
            case 43:
                String starsc43 = sharedPreferences.getString("stars44", defaultStars);
                levelView.setImageResource(R.drawable.nivel12);
                if(Integer.parseInt(starsc43.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc43.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc43.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc43.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl44);
                String score43 = sharedPreferences1.getString("level44", defaultScore);
                pointsView.setText(score43);
                break;

            // Index 44 is level 45, shown with nivel13, since 44 mod 16 = 12, plus one.
            case 44:
                String starsc44 = sharedPreferences.getString("stars45", defaultStars);
                levelView.setImageResource(R.drawable.nivel13);
                if(Integer.parseInt(starsc44.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc44.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc44.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc44.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl45);
                String score44 = sharedPreferences1.getString("level45", defaultScore);
                pointsView.setText(score44);
                break;

            // Index 45 is level 46, shown with nivel14 and keys "stars46" and "level46".
            case 45:
                String starsc45 = sharedPreferences.getString("stars46", defaultStars);
                levelView.setImageResource(R.drawable.nivel14);
                if(Integer.parseInt(starsc45.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc45.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc45.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc45.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl46);
                String score45 = sharedPreferences1.getString("level46", defaultScore);
                pointsView.setText(score45);
                break;

            // Index 46 is level 47, shown with nivel15; Continue here starts Level047.
            case 46:
                String starsc46 = sharedPreferences.getString("stars47", defaultStars);
                levelView.setImageResource(R.drawable.nivel15);
                if(Integer.parseInt(starsc46.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc46.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc46.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc46.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl47);
                String score46 = sharedPreferences1.getString("level47", defaultScore);
                pointsView.setText(score46);
                break;

            // Index 47 is level 48, shown with nivel16, the last index whose Close casts the host
            // to LevelSelection03.
            case 47:
                String starsc47 = sharedPreferences.getString("stars48", defaultStars);
                levelView.setImageResource(R.drawable.nivel16);
                if(Integer.parseInt(starsc47.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc47.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc47.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc47.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl48);
                String score47 = sharedPreferences1.getString("level48", defaultScore);
                pointsView.setText(score47);
                break;

            // Index 48 starts the fourth and last block: 48 mod 16 = 0 gives nivel01 again, the
            // keys are "stars49" and "level49", and Close casts to LevelSelection04.
            case 48:
                String starsc48 = sharedPreferences.getString("stars49", defaultStars);
                levelView.setImageResource(R.drawable.nivel01);
                if(Integer.parseInt(starsc48.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc48.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc48.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc48.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl49);
                String score48 = sharedPreferences1.getString("level49", defaultScore);
                pointsView.setText(score48);
                break;

           // Index 49 is level 50, shown with nivel02 and keys "stars50" and "level50".
           case 49:
                String starsc49 = sharedPreferences.getString("stars50", defaultStars);
                levelView.setImageResource(R.drawable.nivel02);
                if(Integer.parseInt(starsc49.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc49.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc49.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc49.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl50);
                String score49 = sharedPreferences1.getString("level50", defaultScore);
                pointsView.setText(score49);
                break;

            // Index 50 is level 51, shown with nivel03, since 50 mod 16 = 2, plus one.
            case 50:
                String starsc50 = sharedPreferences.getString("stars51", defaultStars);
                levelView.setImageResource(R.drawable.nivel03);
                if(Integer.parseInt(starsc50.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc50.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc50.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc50.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl51);
                String score50 = sharedPreferences1.getString("level51", defaultScore);
                pointsView.setText(score50);
                break;

            // Index 51 is level 52, shown with nivel04 and keys "stars52" and "level52".
            case 51:
                String starsc51 = sharedPreferences.getString("stars52", defaultStars);
                levelView.setImageResource(R.drawable.nivel04);
                if(Integer.parseInt(starsc51.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc51.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc51.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc51.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl52);
                String score51 = sharedPreferences1.getString("level52", defaultScore);
                pointsView.setText(score51);
                break;

            // Index 52 is level 53, shown with nivel05; a stored "3" under "stars53" selects
            // lstars03.
            case 52:
                String starsc52 = sharedPreferences.getString("stars53", defaultStars);
                levelView.setImageResource(R.drawable.nivel05);
                if(Integer.parseInt(starsc52.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc52.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc52.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc52.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl53);
                String score52 = sharedPreferences1.getString("level53", defaultScore);
                pointsView.setText(score52);
                break;

            // Index 53 is level 54, shown with nivel06 and keys "stars54" and "level54".
            case 53:
                String starsc53 = sharedPreferences.getString("stars54", defaultStars);
                levelView.setImageResource(R.drawable.nivel06);
                if(Integer.parseInt(starsc53.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc53.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc53.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc53.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl54);
                String score53 = sharedPreferences1.getString("level54", defaultScore);
                pointsView.setText(score53);
                break;

            // Index 54 is level 55, shown with nivel07; Continue here starts Level055.
            case 54:
                String starsc54 = sharedPreferences.getString("stars55", defaultStars);
                levelView.setImageResource(R.drawable.nivel07);
                if(Integer.parseInt(starsc54.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc54.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc54.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc54.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl55);
                String score54 = sharedPreferences1.getString("level55", defaultScore);
                pointsView.setText(score54);
                break;

            // Index 55 is level 56, shown with nivel08, the midpoint of the LevelSelection04
            // block.
            case 55:
                String starsc55 = sharedPreferences.getString("stars56", defaultStars);
                levelView.setImageResource(R.drawable.nivel08);
                if(Integer.parseInt(starsc55.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc55.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc55.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc55.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl56);
                String score55 = sharedPreferences1.getString("level56", defaultScore);
                pointsView.setText(score55);
                break;

            // Index 56 is level 57, shown with nivel09 and keys "stars57" and "level57".
            case 56:
                String starsc56 = sharedPreferences.getString("stars57", defaultStars);
                levelView.setImageResource(R.drawable.nivel09);
                if(Integer.parseInt(starsc56.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc56.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc56.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc56.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl57);
                String score56 = sharedPreferences1.getString("level57", defaultScore);
                pointsView.setText(score56);
                break;

            // Index 57 is level 58, shown with nivel10, since 57 mod 16 = 9, plus one.
            case 57:
                String starsc57 = sharedPreferences.getString("stars58", defaultStars);
                levelView.setImageResource(R.drawable.nivel10);
                if(Integer.parseInt(starsc57.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc57.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc57.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc57.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl58);
                String score57 = sharedPreferences1.getString("level58", defaultScore);
                pointsView.setText(score57);
                break;

            // Index 58 is level 59, shown with nivel11 and keys "stars59" and "level59".
            case 58:
                String starsc58 = sharedPreferences.getString("stars59", defaultStars);
                levelView.setImageResource(R.drawable.nivel11);
                if(Integer.parseInt(starsc58.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc58.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc58.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc58.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl59);
                String score58 = sharedPreferences1.getString("level59", defaultScore);
                pointsView.setText(score58);
                break;

            // Index 59 is level 60, shown with nivel12; its score text comes unparsed from
            // "level60".
            case 59:
                String starsc59 = sharedPreferences.getString("stars60", defaultStars);
                levelView.setImageResource(R.drawable.nivel12);
                if(Integer.parseInt(starsc59.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc59.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc59.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc59.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl60);
                String score59 = sharedPreferences1.getString("level60", defaultScore);
                pointsView.setText(score59);
                break;

            // Index 60 is level 61, shown with nivel13 and keys "stars61" and "level61".
            case 60:
                String starsc60 = sharedPreferences.getString("stars61", defaultStars);
                levelView.setImageResource(R.drawable.nivel13);
                if(Integer.parseInt(starsc60.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc60.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc60.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc60.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl61);
                String score60 = sharedPreferences1.getString("level61", defaultScore);
                pointsView.setText(score60);
                break;

            // Index 61 is level 62, shown with nivel14, since 61 mod 16 = 13, plus one.
            case 61:
                String starsc61 = sharedPreferences.getString("stars62", defaultStars);
                levelView.setImageResource(R.drawable.nivel14);
                if(Integer.parseInt(starsc61.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc61.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc61.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc61.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                desView.setText(R.string.lvl62);
                String score61 = sharedPreferences1.getString("level62", defaultScore);
                pointsView.setText(score61);
                break;

            // Index 62 is level 63, shown with nivel15 and keys "stars63" and "level63".
            case 62:
                String starsc62 = sharedPreferences.getString("stars63", defaultStars);
                levelView.setImageResource(R.drawable.nivel15);
                if(Integer.parseInt(starsc62.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc62.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc62.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc62.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);
                // The description comes right after the star tests, without the blank line used in
                // the other cases; the order of steps is the same.
                desView.setText(R.string.lvl63);
                String score62 = sharedPreferences1.getString("level63", defaultScore);
                pointsView.setText(score62);
                break;

            // Index 63 is level 64, the highest index with a case. It shows nivel16, closing the
            // fourth picture cycle, and uses the keys "stars64" and "level64".
            case 63:
                String starsc63 = sharedPreferences.getString("stars64", defaultStars);
                levelView.setImageResource(R.drawable.nivel16);
                if(Integer.parseInt(starsc63.toString())== 0)
                    starsView.setImageResource(R.drawable.lnstars);
                if(Integer.parseInt(starsc63.toString())== 1)
                    starsView.setImageResource(R.drawable.lstars01);
                if(Integer.parseInt(starsc63.toString())== 2)
                    starsView.setImageResource(R.drawable.lstars02);
                if(Integer.parseInt(starsc63.toString())== 3)
                    starsView.setImageResource(R.drawable.lstars03);

                // Last string resource used, lvl64; any index above 63 reaches no setText call at
                // all.
                desView.setText(R.string.lvl64);
                String score63 = sharedPreferences1.getString("level64", defaultScore);
                pointsView.setText(score63);
                break;

        }

    }

    /**
     * Sets the zero-based index, 0 to 63 for a level that can be shown and opened. It should be
     * called before the fragment's view is created, because onCreateView is where initLevel reads
     * it; a later call changes what Continue and Close do but not what is displayed. No range
     * check is made, so a value such as 64 leaves the views unfilled and makes Continue do
     * nothing.
     */
    public void setLevel(int level)
    {
        mlevel = level;
    }

    /**
     * Stores the index under "mlevel", the key onCreate reads back. A fragment rebuilt by the
     * system is created without setLevel being called, so this bundle is its only source for the
     * index.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The superclass call writes the fragment's own saved state first; the index is then added
        // to the same bundle.
        super.onSaveInstanceState(outState);
        outState.putInt("mlevel", mlevel);
    }
}
