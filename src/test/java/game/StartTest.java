package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Effects;
import unnamed.MenuScreen;
import unnamed.SaveSlots;
import unnamed.ScreenManager;

/** The MIDlet's own start path loads the game; the first profile is named; the title menu shows. */
public class StartTest {

    @Test
    public void startNamesFirstProfileAndReachesTitleMenu() throws Exception {
        Emulator.start();
        assertTrue("started", Emulator.waitFor(() -> Effects.state == 11, 60000));
        assertTrue("name entry", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 8, 10000));
        Emulator.tapMenuItem('K');
        Emulator.tapMenuItem('D');
        Emulator.tapMenuItem(0);
        assertTrue("title menu", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(0), 10000));
        assertEquals("PLAYERKD", SaveSlots.getName(SaveSlots.currentIndex()));
    }
}
