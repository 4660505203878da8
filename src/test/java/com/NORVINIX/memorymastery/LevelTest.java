/*
 * Drives the level activities under Robolectric through Board, which draws frames and taps cells
 * itself, and checks score, moves, multiplier, clock, overlays and the preferences a result
 * writes. Preference state comes from MenuTest's save and prefs helpers, and Robolectric resets it
 * between tests. Results, overlays and fragment changes are posted to the main looper, so taps are
 * followed by Board.idle or a looper idle before anything is read. The scores checked are
 * multiples of 1321, the worth of a first pair at x1.
 */
package com.NORVINIX.memorymastery;

import static com.NORVINIX.memorymastery.MenuTest.prefs;
import static com.NORVINIX.memorymastery.MenuTest.save;
import static com.NORVINIX.memorymastery.MenuTest.started;
import static com.NORVINIX.memorymastery.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.NORVINIX.memorymastery.levels.Level001;
import com.NORVINIX.memorymastery.levels.Level003;
import com.NORVINIX.memorymastery.levels.Level005;
import com.NORVINIX.memorymastery.levels.Level011;
import com.NORVINIX.memorymastery.levels.Level038;
import com.NORVINIX.memorymastery.ui.LevelDerrota;
import com.NORVINIX.memorymastery.ui.LevelPDerrota;
import com.NORVINIX.memorymastery.ui.LevelVictory;
import com.NORVINIX.memorymastery.ui.MovesBooster;
import com.NORVINIX.memorymastery.ui.Pause;
import com.NORVINIX.memorymastery.ui.TempoDerrota;
import com.NORVINIX.memorymastery.ui.TempoPause;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    /**
     * The resource id a drawable was created from tells which picture an ImageView shows, such as
     * vstars03 for three stars.
     */
    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Result and pause screens are fragments placed in victory_container; null there means no
     * overlay is showing.
     */
    private static Fragment overlay(FragmentActivity level) {
        return level.getSupportFragmentManager().findFragmentById(R.id.victory_container);
    }

    /**
     * Booster confirmation panels go in booster_container, apart from the result overlay.
     */
    private static Fragment panel(FragmentActivity level) {
        return level.getSupportFragmentManager().findFragmentById(R.id.booster_container);
    }

    private static <T extends Activity> T start(Class<T> level) {
        return Robolectric.buildActivity(level).setup().get();
    }

    /**
     * Idling the main looper lets fragment transactions and work posted by the click finish before
     * the test reads the screen.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Builds the activity that the given one started, with the intent it was started with. */
    private static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aLevelOpenedFromTheLauncherScoresPairsAndAWinSavesTheResult() throws Exception {
        // Goes the way a player does: menu, lobby, easy screen, first grid cell, then its continue
        // button.
        Activity menu = start(MainMenu.class);
        click(menu, R.id.playbutton);
        Activity lobby = next(menu);
        click(lobby, R.id.easybutton);
        Activity screen = next(lobby);
        GridView grid = screen.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowLooper.idleMainLooper();
        click(screen, R.id.continue_button);
        FragmentActivity level = (FragmentActivity) next(screen);
        assertTrue(level instanceof Level001);

        Board board = new Board(level);
        // A missed pair scores nothing but still costs a move: moves drop from 5 to 4, and both
        // cards turn back down.
        board.turn(false);
        assertEquals("0", text(level, R.id.puntaje));
        assertEquals("4", text(level, R.id.moves));
        assertEquals(0, board.faceUp());
        // The first pair at x1 scores 1321, and the second at x2 adds 2 × 1321 = 2642, giving 3963
        // after three moves with 2 left.
        board.turn(true);
        assertEquals(2, board.faceUp());
        assertEquals("1321", text(level, R.id.puntaje));
        assertEquals("x1", text(level, R.id.multiplier));
        board.turn(true);
        assertEquals("x2", text(level, R.id.multiplier));
        assertEquals("3963", text(level, R.id.puntaje));
        assertEquals("2", text(level, R.id.moves));

        // The result appears only once the looper runs past its posted delay; three stars on an
        // empty record make the star total 3 and open level 2.
        Board.idle();
        assertTrue(overlay(level) instanceof LevelVictory);
        assertEquals(R.drawable.vstars03, imageOf(level, R.id.starsimage));
        assertEquals("3963", text(level, R.id.scoreview));
        assertEquals("3", prefs("Stars", "stars1"));
        assertEquals("3963", prefs("Score", "level1"));
        assertEquals("2", prefs("Progress", "lastlevel"));
        assertEquals("3", prefs("CountStars", "starscount"));
    }

    @Test
    public void aReplayKeepsTheBestScoreTheProgressAndCountsItsStarsOnce() {
        // The saved records already beat this run, so its 3963 shows on screen while the stored
        // best score, progress and star total stay as they were; stars1 is already 3, so these
        // stars are not counted twice.
        save("Stars", "stars1", "3");
        save("Score", "level1", "99999");
        save("Progress", "lastlevel", "10");
        save("CountStars", "starscount", "20");
        FragmentActivity level = start(Level001.class);
        Board board = new Board(level);
        board.turn(true);
        board.turn(true);
        Board.idle();
        assertTrue(overlay(level) instanceof LevelVictory);
        assertEquals("3963", text(level, R.id.scoreview));
        assertEquals("99999", prefs("Score", "level1"));
        assertEquals("10", prefs("Progress", "lastlevel"));
        assertEquals("20", prefs("CountStars", "starscount"));
    }

    @Test
    public void aWinInTheBackgroundShowsItsResultOnReturn() {
        ActivityController<Level001> controller = Robolectric.buildActivity(Level001.class).setup();
        FragmentActivity level = controller.get();
        Board board = new Board(level);
        board.turn(true);
        board.turn(true);
        // Stopping the activity before the delayed result runs checks that a win reached in the
        // background is still saved and shown once the activity resumes.
        controller.pause().stop();
        Board.idle();
        controller.restart().resume();
        assertTrue(overlay(level) instanceof LevelVictory);
        assertEquals("3", prefs("Stars", "stars1"));
    }

    @Test
    public void aWinExactlyOnAStarEdgeEarnsStars() throws Exception {
        FragmentActivity level = start(Level003.class);
        Board board = new Board(level);
        for (int pair = 0; pair < 5; pair++) {
            board.turn(true);
        }
        // Overwrites the private points field after the fifth pair and before the delayed result
        // runs, so the stars are judged on the forced total; this level gives 2 stars for it.
        Field points = Level003.class.getDeclaredField("points");
        points.setAccessible(true);
        points.setInt(level, 14000);
        Board.idle();
        assertTrue(overlay(level) instanceof LevelVictory);
        assertEquals("2", prefs("Stars", "stars3"));
    }

    @Test
    public void aLevelOfRoundsShowsEachBannerAndDealsTheNextRound() throws Exception {
        FragmentActivity level = start(Level005.class);
        // The banner follows the round: ronda01 at the start, ronda02 once the first round's two
        // pairs are found.
        assertEquals(R.drawable.ronda01, imageOf(level, R.id.roundimage));
        Board board = new Board(level);
        board.turn(true);
        board.turn(true);
        Board.idle();
        assertEquals(R.drawable.ronda02, imageOf(level, R.id.roundimage));
        // Waits in real time and then draws a frame before tapping again, since the next round's
        // cards are dealt only after that time has passed and a frame is rendered.
        Thread.sleep(2200);
        board.frames(1);
        for (int pair = 0; pair < 4; pair++) {
            board.turn(true);
        }
        // 27741 is 21 × 1321, which is 1321 times the multipliers 1 through 6 summed over the six
        // pairs of both rounds.
        assertEquals("27741", text(level, R.id.puntaje));
        Board.idle();
        assertTrue(overlay(level) instanceof LevelVictory);
        assertEquals("6", prefs("Progress", "lastlevel"));
    }

    @Test
    public void runningOutOfMovesLosesAndTheButtonsLeaveOrRestart() {
        FragmentActivity level = start(Level001.class);
        Board board = new Board(level);
        // Five misses use all five moves without a pair, which loses the level and leaves progress
        // unsaved.
        for (int move = 0; move < 5; move++) {
            board.turn(false);
        }
        Board.idle();
        assertTrue(overlay(level) instanceof LevelDerrota);
        assertNull(prefs("Progress", "lastlevel"));
        click(level, R.id.back_button);
        assertEquals(LvlSelection.class.getName(), started(level));
        assertTrue(level.isFinishing());

        // A fresh level is built because the first one is already finishing after the back button.
        level = start(Level001.class);
        board = new Board(level);
        for (int move = 0; move < 5; move++) {
            board.turn(false);
        }
        Board.idle();
        click(level, R.id.restartbutton);
        assertEquals(Level001.class.getName(), started(level));
        assertTrue(level.isFinishing());
    }

    @Test
    public void aScoreBelowTheLevelsThresholdLoses() throws Exception {
        FragmentActivity level = start(Level005.class);
        Board board = new Board(level);
        board.turn(true);
        board.turn(true);
        Board.idle();
        Thread.sleep(2200);
        // Plays misses until the move counter reads 0, so the game ends on the first round's score
        // alone; that score is too low for this level, and the overlay is LevelPDerrota rather
        // than the out-of-moves one.
        while (!text(level, R.id.moves).equals("0")) {
            board.turn(false);
        }
        Board.idle();
        assertTrue(overlay(level) instanceof LevelPDerrota);
        assertNull(prefs("Progress", "lastlevel"));
        click(level, R.id.back_button);
        assertEquals(LvlSelection.class.getName(), started(level));
    }

    @Test
    public void aCentreCardLevelIsWonByFindingEachCardItShowsAndLostOnMisses() {
        // Each find taps a card that shows the centre card's value; eight finds score 1321 × (1 +
        // 2 + … + 8) = 47556 and win.
        FragmentActivity level = start(Level038.class);
        Board board = new Board(level);
        for (int card = 0; card < 8; card++) {
            board.find(true);
        }
        assertEquals("47556", text(level, R.id.puntaje));
        Board.idle();
        assertTrue(overlay(level) instanceof LevelVictory);
        assertEquals("39", prefs("Progress", "lastlevel"));

        level = start(Level038.class);
        board = new Board(level);
        // Sixteen misses score nothing and end in LevelDerrota.
        for (int move = 0; move < 16; move++) {
            board.find(false);
        }
        assertEquals("0", text(level, R.id.puntaje));
        Board.idle();
        assertTrue(overlay(level) instanceof LevelDerrota);
    }

    @Test
    public void aTimedLevelCountsDownLosesAtZeroAndIsWonWhenCleared() {
        FragmentActivity level = start(Level011.class);
        // The clock starts at 44 seconds and follows the looper's fake time: 20 s leave 00:24, and
        // 30 more stop it at 00:00 rather than below zero, which shows TempoDerrota.
        assertEquals("00:44", text(level, R.id.time));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("00:24", text(level, R.id.time));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("00:00", text(level, R.id.time));
        assertTrue(overlay(level) instanceof TempoDerrota);

        level = start(Level011.class);
        Board board = new Board(level);
        // Board's taps do not idle the looper, so the clock does not run down while the nine pairs
        // are found.
        for (int pair = 0; pair < 9; pair++) {
            board.turn(true);
        }
        Board.idle();
        assertTrue(overlay(level) instanceof LevelVictory);
        assertEquals("12", prefs("Progress", "lastlevel"));
    }

    @Test
    public void boostersSpendOneToAddMovesMultiplierOrTime() {
        // With two moves boosters saved, opening the panel hides the GL view; yes spends one,
        // raises moves by 10 (5 to 15) and shows the one left.
        save("Booster", "booster01", "2");
        FragmentActivity level = start(Level001.class);
        Board board = new Board(level);
        click(level, R.id.booster01);
        assertTrue(panel(level) instanceof MovesBooster);
        assertEquals(View.GONE, board.view.getVisibility());
        click(level, R.id.yesbutton);
        assertNull(panel(level));
        assertEquals(View.VISIBLE, board.view.getVisibility());
        assertEquals("15", text(level, R.id.moves));
        assertEquals("1", text(level, R.id.movescount));
        assertEquals("1", prefs("Booster", "booster01"));

        // With no saved count the multiplier booster starts at 3, so one spend leaves 2; at x6 the
        // next pair is worth 6 × 1321 = 7926.
        click(level, R.id.booster02);
        click(level, R.id.yesbutton);
        assertEquals("x6", text(level, R.id.multiplier));
        assertEquals("2", prefs("Booster", "booster02"));
        board.turn(true);
        assertEquals("7926", text(level, R.id.puntaje));
        assertEquals("14", text(level, R.id.moves));

        level = start(Level011.class);
        // On the timed level the booster01 slot adds time: the clock holds at 00:39 while the
        // panel is open, and yes moves it 15 seconds to 00:54, spending from booster03.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(level, R.id.booster01);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:39", text(level, R.id.time));
        click(level, R.id.yesbutton);
        assertEquals("00:54", text(level, R.id.time));
        assertEquals("2", prefs("Booster", "booster03"));
    }

    @Test
    public void aDeclinedOrEmptyBoosterChangesNothing() {
        // A saved count of 0 means the booster opens no panel. Declining with no leaves the
        // multiplier and its count of 3 as they were and writes nothing, and the button still
        // opens a panel afterwards.
        save("Booster", "booster01", "0");
        FragmentActivity level = start(Level001.class);
        click(level, R.id.booster01);
        assertNull(panel(level));

        click(level, R.id.booster02);
        click(level, R.id.nobutton);
        assertNull(panel(level));
        assertEquals("x1", text(level, R.id.multiplier));
        assertEquals("3", text(level, R.id.multicount));
        assertNull(prefs("Booster", "booster02"));
        click(level, R.id.booster02);
        assertTrue(panel(level) != null);
    }

    @Test
    public void pauseContinuesLeavesOrRestartsAndCountsTheExits() {
        // Pause hides the GL view until continue, and play then goes on with the usual scoring.
        FragmentActivity level = start(Level001.class);
        Board board = new Board(level);
        click(level, R.id.pauseButton);
        assertTrue(overlay(level) instanceof Pause);
        assertEquals(View.GONE, board.view.getVisibility());
        click(level, R.id.continue_button);
        assertNull(overlay(level));
        assertEquals(View.VISIBLE, board.view.getVisibility());
        board.turn(true);
        assertEquals("1321", text(level, R.id.puntaje));

        // The back key opens the same pause overlay as the pause button.
        level.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(overlay(level) instanceof Pause);
        click(level, R.id.back_button);
        assertEquals(LvlSelection.class.getName(), started(level));
        assertTrue(level.isFinishing());
        // Each exit through the overlay raises countads: 2 after leaving here, and 3 after the
        // restart below.
        assertEquals("2", prefs("countads", "adcount"));

        level = start(Level001.class);
        level.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(level, R.id.restartbutton);
        assertEquals(Level001.class.getName(), started(level));
        assertEquals("3", prefs("countads", "adcount"));
    }

    @Test
    public void theFourthExitShowsTheInterstitialAndGoesOnAfterIt() {
        // At a saved count of 4, the next exit resets it to 1 and still goes on to the selection
        // screen, or to a restart, after the interstitial.
        save("countads", "adcount", "4");
        FragmentActivity level = start(Level001.class);
        level.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(level, R.id.back_button);
        assertEquals("1", prefs("countads", "adcount"));
        assertEquals(LvlSelection.class.getName(), started(level));
        assertTrue(level.isFinishing());

        save("countads", "adcount", "4");
        level = start(Level011.class);
        click(level, R.id.pauseButton);
        click(level, R.id.restartbutton);
        assertEquals("1", prefs("countads", "adcount"));
        assertEquals(Level011.class.getName(), started(level));
    }

    @Test
    public void aTimedPauseStopsTheClockUntilContinue() {
        // While TempoPause is open, 10 s pass with the clock held at 00:39; after continue it runs
        // again, and 5 s bring it to 00:34.
        FragmentActivity level = start(Level011.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(level, R.id.pauseButton);
        assertTrue(overlay(level) instanceof TempoPause);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("00:39", text(level, R.id.time));
        click(level, R.id.continue_button);
        assertNull(overlay(level));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:34", text(level, R.id.time));

        level.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(level, R.id.back_button);
        assertEquals(LvlSelection.class.getName(), started(level));
    }

    @Test
    public void victoryContinueOpensTheScreenAndRestartRelaunches() {
        // Exits from the victory overlay count too: continue raises 3 to 4, and a restart at 4
        // resets it to 1.
        save("countads", "adcount", "3");
        FragmentActivity level = start(Level001.class);
        Board board = new Board(level);
        board.turn(true);
        board.turn(true);
        Board.idle();
        click(level, R.id.continue_button);
        assertEquals(LvlSelection.class.getName(), started(level));
        assertTrue(level.isFinishing());
        assertEquals("4", prefs("countads", "adcount"));

        level = start(Level001.class);
        ShadowLooper.idleMainLooper();
        board = new Board(level);
        board.turn(true);
        board.turn(true);
        Board.idle();
        click(level, R.id.restartbutton);
        assertEquals(Level001.class.getName(), started(level));
        assertEquals("1", prefs("countads", "adcount"));
    }

    @Test
    public void rotationKeepsTheScoreMovesAndAnOpenPanel() {
        // Rotating to landscape with a booster panel open keeps the same activity instance with
        // its score of 1321, its 4 moves and the panel; yes then adds 10 moves, making 14.
        ActivityController<Level001> controller = Robolectric.buildActivity(Level001.class).setup();
        FragmentActivity level = controller.get();
        Board board = new Board(level);
        board.turn(true);
        click(level, R.id.booster01);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(level.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get() == level);
        assertEquals("1321", text(level, R.id.puntaje));
        assertEquals("4", text(level, R.id.moves));
        assertTrue(panel(level) instanceof MovesBooster);
        click(level, R.id.yesbutton);
        assertEquals("14", text(level, R.id.moves));
    }
}
