/*
 * Checks the main menu, the lobby's unlock rules and links, and the lobby's rating prompt under
 * Robolectric. It also provides the preference, text, started-activity and dialog helpers that
 * LevelTest and SelectionTest import. Values are stored as strings in named preference files.
 * started reads and removes the next start intent, so a second call sees nothing unless another
 * activity has started.
 */
package com.NORVINIX.memorymastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * commit writes synchronously, so the value is in place before the next activity reads it.
     */
    static void save(String file, String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * Returns null for a key never written, which the tests take to mean nothing was saved.
     */
    static String prefs(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when no activity has started since the last read.
        return next == null ? null : next.getComponent().getClassName();
    }

    static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Looks for the label among the direct children of the dialog content's first child, so it
     * depends on the dialog placing its buttons in that one group; it throws when none matches.
     */
    static Button dialogButton(Dialog dialog, String text) {
        ViewGroup buttons = (ViewGroup) dialog.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View view = buttons.getChildAt(i);
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void mainMenuShowsATipAndPlayOpensTheLobby() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        String tip = ((TextView) menu.findViewById(R.id.tip_view)).getText().toString();
        String[] tips = menu.getResources().getStringArray(R.array.Tips);
        // Whichever tip was picked, it must be one of the seven entries.
        assertEquals(7, tips.length);
        assertTrue(tip, Arrays.asList(tips).contains(tip));

        menu.findViewById(R.id.playbutton).performClick();
        assertEquals(Lobby.class.getName(), started(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void easyAlwaysOpensTheFirstScreenAndBackTheMenu() {
        Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
        lobby.findViewById(R.id.easybutton).performClick();
        assertEquals(LvlSelection.class.getName(), started(lobby));
        assertTrue(lobby.isFinishing());

        lobby = Robolectric.buildActivity(Lobby.class).setup().get();
        lobby.findViewById(R.id.backbutton).performClick();
        assertEquals(MainMenu.class.getName(), started(lobby));
        assertTrue(lobby.isFinishing());

        // Each legal link must be clickable and hold exactly one URL span.
        for (int id : new int[] {R.id.privacyview, R.id.termsview}) {
            TextView link = lobby.findViewById(id);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        }
    }

    @Test
    public void harderModesOpenOnlyWithBothStarsAndProgress() {
        int[] buttons = {R.id.mediumbutton, R.id.hardbutton, R.id.expertbutton};
        int[] open = {R.drawable.mediumbutton, R.drawable.hardbutton, R.drawable.expertbutton};
        int[] locked = {R.drawable.mediumblock, R.drawable.hardblock, R.drawable.expertblock};
        // A mode opens only with its star count and its last-level value together, for example
        // medium at 35 stars and level 17.
        int[] stars = {35, 75, 110};
        int[] levels = {17, 33, 49};
        Class<?>[] screens = {LevelSelection02.class, LevelSelection03.class, LevelSelection04.class};
        for (int mode = 0; mode < 3; mode++) {
            // One short of either threshold keeps the mode locked, and a tap on it does nothing.
            for (int[] progress : new int[][] {{stars[mode] - 1, levels[mode]}, {stars[mode], levels[mode] - 1}}) {
                save("CountStars", "starscount", "" + progress[0]);
                save("Progress", "lastlevel", "" + progress[1]);
                Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
                View button = lobby.findViewById(buttons[mode]);
                assertEquals(locked[mode], backgroundOf(button));
                button.performClick();
                assertNull(started(lobby));
                assertFalse(lobby.isFinishing());
            }
            // With both values exactly at the thresholds, the button shows its open picture and
            // starts that mode's selection screen.
            save("CountStars", "starscount", "" + stars[mode]);
            save("Progress", "lastlevel", "" + levels[mode]);
            Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
            View button = lobby.findViewById(buttons[mode]);
            assertEquals(open[mode], backgroundOf(button));
            button.performClick();
            assertEquals(screens[mode].getName(), started(lobby));
            assertTrue(lobby.isFinishing());
        }
    }

    /**
     * Building a lobby counts as one opening; the latest dialog is null until some dialog has been
     * shown.
     */
    private static Dialog openLobby() {
        Robolectric.buildActivity(Lobby.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theFourthLobbyOpeningAsksForARating() {
        Context app = RuntimeEnvironment.getApplication();
        // The first three openings show no prompt, and the fourth does; rate then sets
        // dontshowagain and opens the store page before the dialog closes.
        for (int i = 0; i < 3; i++) {
            assertNull(openLobby());
        }
        Dialog dialog = openLobby();
        assertTrue(dialog.isShowing());
        dialogButton(dialog, app.getString(R.string.rate)).performClick();
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.NORVINIX.memorymastery", market.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void remindLaterCountsAgainAndNoThanksEndsTheRating() {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            openLobby();
        }
        // Remind later resets launch_count to 0, so four more openings bring the prompt back; no
        // thanks then stops it for good.
        dialogButton(openLobby(), app.getString(R.string.remind)).performClick();
        assertEquals(0, app.getSharedPreferences("apprater", 0).getLong("launch_count", -1));

        for (int i = 0; i < 3; i++) {
            openLobby();
        }
        Dialog dialog = openLobby();
        dialogButton(dialog, app.getString(R.string.noth)).performClick();
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        // Clearing Robolectric's dialog record makes getLatestDialog return null unless a later
        // opening shows a new dialog.
        ShadowDialog.reset();
        for (int i = 0; i < 5; i++) {
            assertNull(openLobby());
        }
    }
}
