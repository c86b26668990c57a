package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

import unnamed.MenuScreen;
import unnamed.PlayerData;
import unnamed.SaveSlots;
import unnamed.SoundPlayer;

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

    @Test
    public void removedProfileStaysOutOfTheStoredList() throws Exception {
        Emulator.toTitleMenu();
        SaveSlots.addSlot("THIRD");
        assertTrue(SaveSlots.loadSlot(0));
        // the profile menu's delete of a profile that is not the current one
        SaveSlots.removeSlot(Arrays.asList(SaveSlots.getNames()).indexOf("THIRD"));

        // the next start reads the list from the store (SaveSlots.init)
        Method load = SaveSlots.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(null);
        assertFalse(Arrays.asList(SaveSlots.getNames()).contains("THIRD"));
    }

    @Test
    public void coinsComeBackFromTheStore() throws Exception {
        Emulator.toTitleMenu();
        PlayerData.instance.addCoins(35);
        int coins = PlayerData.instance.getCoins();
        PlayerData.instance.save();

        // reloading the profile reads a fresh record from the store
        assertTrue(SaveSlots.loadSlot(SaveSlots.currentIndex()));
        assertEquals(coins, PlayerData.instance.getCoins());
    }

    @Test
    public void soundSettingIsStoredForTheNextStart() throws Exception {
        Emulator.toTitleMenu();
        Emulator.tapItem(3);
        Emulator.tapItem(4);
        assertTrue("options", Emulator.waitFor(() -> Emulator.top() != null && Emulator.top().actionResult == 8, 10000));
        boolean before = SoundPlayer.soundOn;
        Emulator.tapItem(68);
        assertTrue("sound toggled", Emulator.waitFor(() -> SoundPlayer.soundOn != before, 5000));

        // a fresh start has the default, then reads the stored setting (Effects.init)
        SoundPlayer.soundOn = before;
        PlayerData.loadSettings();
        assertEquals(!before, SoundPlayer.soundOn);
        Emulator.tapItem(28);
    }
}
