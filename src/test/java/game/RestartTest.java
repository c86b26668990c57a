package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import unnamed.Effects;
import unnamed.PlayerData;
import unnamed.SaveSlots;
import unnamed.SoundPlayer;

/** The profile list, a profile's progress and the options survive the game's own Exit and a new start. */
public class RestartTest {

    @Test
    public void profilesProgressAndOptionsSurviveExitAndNewStart() throws Exception {
        Emulator.toTitleMenu();
        // a second profile, as the name entry adds it; back to the first, which gets progress
        SaveSlots.addSlot("SECOND");
        assertTrue(SaveSlots.loadSlot(0));
        PlayerData.instance.cells[2][0].set(2);
        // options: music on, sound stays off
        Emulator.tapItem(3);
        Emulator.tapItem(4);
        assertTrue("options", Emulator.waitFor(() -> Emulator.top() != null && Emulator.top().actionResult == 8, 10000));
        assertFalse(SoundPlayer.soundOn);
        Emulator.tapItem(69);
        assertTrue("music on", Emulator.waitFor(() -> SoundPlayer.musicOn, 5000));
        Emulator.tapItem(28);

        // Exit, "yes": the game loop ends, the MIDlet is destroyed and tells the emulator
        assertTrue("title menu", Emulator.waitFor(() -> Emulator.top() != null && Emulator.top().actionResult == 0, 10000));
        Emulator.tapItem(20);
        Emulator.tapMenuItem(0);
        assertTrue("destroyed", Emulator.waitFor(() -> Main.destroyed && !Main.running, 10000));
        Thread.sleep(1000);

        // the emulator starts the MIDlet again on the same record stores; what the start reads is unset first,
        // as in a new class loader
        Effects.state = 0;
        PlayerData.instance = null;
        SoundPlayer.musicOn = false;
        Field options = Class.forName("unnamed.Storage").getDeclaredField("values");
        options.setAccessible(true);
        options.set(null, null);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        assertTrue("started again", Emulator.waitFor(() -> Effects.state == 11, 60000));
        assertArrayEquals(new String[] {"PLAYERKD", "SECOND"}, SaveSlots.getNames());
        assertEquals(0, SaveSlots.currentIndex());
        assertEquals(2, PlayerData.instance.cells[2][0].get());
        assertFalse(SoundPlayer.soundOn);
        assertTrue(SoundPlayer.musicOn);
    }
}
