package com.NORVINIX.memorymastery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void mainMenuShowsATipAndPlayOpensTheLobby() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        String tip = ((TextView) menu.findViewById(R.id.tip_view)).getText().toString();
        String[] tips = menu.getResources().getStringArray(R.array.Tips);
        assertEquals(7, tips.length);
        assertTrue(tip, Arrays.asList(tips).contains(tip));

        menu.findViewById(R.id.playbutton).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Lobby.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
