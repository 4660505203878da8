/*
 * Checks the four level-selection screens, each a 16-cell grid for one band of levels, against
 * saved progress, stars and scores. It covers cell pictures and locks, the description panel that
 * a tap opens in des_container, closing and restoring that panel, back navigation, and the booster
 * area with its daily gift. Most tests walk all four bands at the same grid positions and take
 * band × 16 + 1 as a band's first level.
 */
package com.NORVINIX.memorymastery;

import static com.NORVINIX.memorymastery.MenuTest.dialogButton;
import static com.NORVINIX.memorymastery.MenuTest.prefs;
import static com.NORVINIX.memorymastery.MenuTest.save;
import static com.NORVINIX.memorymastery.MenuTest.started;
import static com.NORVINIX.memorymastery.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    /**
     * Indexed by band: 0 covers levels 1 to 16, 1 covers 17 to 32, and so on.
     */
    private static final Class<?>[] SCREENS = {
            LvlSelection.class, LevelSelection02.class, LevelSelection03.class, LevelSelection04.class};

    private static FragmentActivity open(int band) {
        return (FragmentActivity) Robolectric.buildActivity(SCREENS[band].asSubclass(FragmentActivity.class)).setup().get();
    }

    private static int imageOf(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Asks the adapter for a fresh cell view, as the grid would, rather than reading a laid-out
     * child.
     */
    private static View cell(FragmentActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * performItemClick needs the item view as well as the position; idling lets the panel fragment
     * commit.
     */
    private static void tap(FragmentActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        grid.performItemClick(cell(screen, position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    private static ViewGroup panel(FragmentActivity screen) {
        return screen.findViewById(R.id.des_container);
    }

    @Test
    public void cellsShowPicturesLocksAndStarsForEachBand() {
        for (int band = 0; band < 4; band++) {
            int first = band * 16 + 1;
            // A lastlevel one past the band's first level opens positions 0 and 1 and leaves 2
            // locked; for example, band 1 saves 18, with stars17 = 3 and stars18 = 1.
            save("Progress", "lastlevel", "" + (first + 1));
            save("Stars", "stars" + first, "3");
            save("Stars", "stars" + (first + 1), "1");
            FragmentActivity screen = open(band);
            assertEquals(16, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
            assertEquals(R.drawable.level01, imageOf(cell(screen, 0), R.id.grid_image));
            assertEquals(R.drawable.stars03, imageOf(cell(screen, 0), R.id.stars_image));
            assertEquals(R.drawable.level02, imageOf(cell(screen, 1), R.id.grid_image));
            assertEquals(R.drawable.stars01, imageOf(cell(screen, 1), R.id.stars_image));
            assertEquals(R.drawable.levellock, imageOf(cell(screen, 2), R.id.grid_image));
            assertNull(((ImageView) cell(screen, 2).findViewById(R.id.stars_image)).getDrawable());

            // The grid hands a scrolled-out cell back for another position.
            GridView grid = screen.findViewById(R.id.gridview);
            // Reusing cell 0's view for locked position 2 must also clear the stars image that
            // cell 0 set, not just swap the picture.
            View recycled = grid.getAdapter().getView(2, cell(screen, 0), grid);
            assertEquals(R.drawable.levellock, imageOf(recycled, R.id.grid_image));
            assertNull(((ImageView) recycled.findViewById(R.id.stars_image)).getDrawable());
        }
    }

    @Test
    public void anOpenCellDescribesItsLevelAndContinueStartsIt() throws Exception {
        for (int band = 0; band < 4; band++) {
            // The band's second level, for example 18 in band 1; a lastlevel of level + 1 leaves
            // position 3 locked.
            int level = band * 16 + 2;
            save("Progress", "lastlevel", "" + (level + 1));
            save("Stars", "stars" + level, "2");
            save("Score", "level" + level, "4321");
            FragmentActivity screen = open(band);

            // A tap on a locked cell is a harmless mistake: nothing opens.
            tap(screen, 3);
            assertEquals(0, panel(screen).getChildCount());

            tap(screen, 1);
            View description = panel(screen);
            assertEquals(R.drawable.nivel02, imageOf(description, R.id.level_image));
            assertEquals(R.drawable.lstars02, imageOf(description, R.id.starsimage));
            // The description string is looked up by name, lvl plus the level number, through the
            // generated R.string class.
            assertEquals(screen.getString(R.string.class.getField("lvl" + level).getInt(null)),
                    ((TextView) description.findViewById(R.id.description_view)).getText().toString());
            assertEquals("4321", ((TextView) description.findViewById(R.id.scoreview)).getText().toString());

            description.findViewById(R.id.continue_button).performClick();
            // The level number is padded to three digits, so band 3's level 50 starts Level050.
            assertEquals(String.format("com.NORVINIX.memorymastery.levels.Level%03d", level), started(screen));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void closeRemovesThePanelSoAnotherCellCanOpenOne() {
        for (int band = 0; band < 4; band++) {
            // band × 16 + 3 opens position 2, so after the first panel is closed another cell can
            // open its own.
            save("Progress", "lastlevel", "" + (band * 16 + 3));
            FragmentActivity screen = open(band);
            tap(screen, 0);
            panel(screen).findViewById(R.id.close_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(0, panel(screen).getChildCount());

            tap(screen, 2);
            assertEquals(R.drawable.nivel03, imageOf(panel(screen), R.id.level_image));
        }
    }

    @Test
    public void aScreenRebuiltBySystemKeepsThePanelsLevel() throws Exception {
        // Level 18 is position 1 on the second screen; recreate rebuilds the activity from saved
        // state, and the restored panel must still show that level and still close.
        save("Progress", "lastlevel", "18");
        ActivityController<LevelSelection02> controller = Robolectric.buildActivity(LevelSelection02.class).setup();
        tap(controller.get(), 1);
        controller.recreate();
        FragmentActivity screen = controller.get();
        assertEquals(screen.getString(R.string.lvl18),
                ((TextView) panel(screen).findViewById(R.id.description_view)).getText().toString());
        panel(screen).findViewById(R.id.close_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, panel(screen).getChildCount());
    }

    @Test
    public void backOpensTheLobby() {
        FragmentActivity screen = open(1);
        screen.findViewById(R.id.backbutton).performClick();
        assertEquals(Lobby.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        screen = open(0);
        screen.onBackPressed();
        assertEquals(Lobby.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    /**
     * Throws when any of the three counts is unset, so it is called only after all three have been
     * saved.
     */
    private static int boosters() {
        return Integer.parseInt(prefs("Booster", "booster01")) + Integer.parseInt(prefs("Booster", "booster02"))
                + Integer.parseInt(prefs("Booster", "booster03"));
    }

    @Test
    public void theAreaShowsCountsAndTheDailyGiftAddsTwoBoosters() {
        save("Booster", "booster01", "4");
        save("Booster", "booster02", "0");
        save("Booster", "booster03", "7");
        save("CountStars", "starscount", "12");
        FragmentActivity screen = open(0);
        assertEquals("4", text(screen, R.id.mcount));
        assertEquals("0", text(screen, R.id.multicount));
        assertEquals("7", text(screen, R.id.tempocount));
        // The star total is shown as "x " followed by the saved number.
        assertEquals("x 12", text(screen, R.id.starscount));

        View gift = screen.findViewById(R.id.mallbutton);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // Declining the gift dialog keeps the gift button visible and changes no count.
        gift.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialogButton(dialog, screen.getString(R.string.noth)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, gift.getVisibility());

        gift.performClick();
        // Claiming adds two boosters in all (how they split among the three counts is not
        // checked), hides the button, stores the claim time and leaves a dialog showing.
        dialogButton(ShadowDialog.getLatestDialog(), screen.getString(R.string.cgift)).performClick();
        assertEquals(4 + 0 + 7 + 2, boosters());
        assertEquals(4 + 0 + 7 + 2, Integer.parseInt(text(screen, R.id.mcount))
                + Integer.parseInt(text(screen, R.id.multicount))
                + Integer.parseInt(text(screen, R.id.tempocount)));
        assertEquals(View.INVISIBLE, gift.getVisibility());
        long claimed = screen.getSharedPreferences("Gift", 0).getLong("day_use", 0);
        assertTrue(claimed > 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Within a day of the claim the button stays hidden; after a day it is back.
        assertEquals(View.INVISIBLE, open(0).findViewById(R.id.mallbutton).getVisibility());
        // 86 400 000 ms is one day, so moving the stored claim one millisecond further back makes
        // it more than a day old, and a fresh screen shows the button again.
        RuntimeEnvironment.getApplication().getSharedPreferences("Gift", 0).edit()
                .putLong("day_use", claimed - 86_400_001L).commit();
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.mallbutton).getVisibility());
    }
}
