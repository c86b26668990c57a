package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MenuScreen;
import unnamed.PlayerData;
import unnamed.SaveSlots;

/** Profiles: the list and each profile's record are written to the record store and read back. */
public class ProfilesTest {

    @Test
    public void secondProfileKeepsItsRecordAcrossSwitching() throws Exception {
        Emulator.toTitleMenu();

        // as the name entry does (MenuScreen.handleCommand, screen 8)
        int second = SaveSlots.addSlot("SECOND");
        assertEquals(second, SaveSlots.currentIndex());
        PlayerData.instance.autoSave = false;
        PlayerData.instance.cells[3][0].set(1);

        // switching profiles saves the current record; switching back reads it from the store
        assertEquals(1, second);
        assertTrue(SaveSlots.loadSlot(0));
        assertTrue(PlayerData.instance.autoSave);
        assertTrue(SaveSlots.loadSlot(second));
        assertFalse(PlayerData.instance.autoSave);
        assertEquals(1, PlayerData.instance.cells[3][0].get());
        assertArrayEquals(new String[] {"PLAYERKD", "SECOND"}, SaveSlots.getNames());
    }
}
