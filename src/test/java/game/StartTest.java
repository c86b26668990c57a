package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.SaveSlots;

/** The MIDlet's own start path loads the game; the first profile is named; the title menu shows. */
public class StartTest {

    @Test
    public void startNamesFirstProfileAndReachesTitleMenu() throws Exception {
        Emulator.toTitleMenu();
        assertEquals("PLAYERKD", SaveSlots.getName(SaveSlots.currentIndex()));
    }
}
