package game;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Effects;
import unnamed.MenuScreen;
import unnamed.Node;
import unnamed.ScreenManager;
import unnamed.World;

/** Campaign: title menu → world map → mission 1 → battle. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {

    @Test
    public void campaignOpensWorldMapWithNodes() throws Exception {
        Emulator.toTitleMenu();
        tapNode(0); // Play opens its row
        tapNode(1); // Campaign
        assertTrue("world map", Emulator.waitFor(() -> Effects.state == 12, 10000));
        assertTrue("world map loaded", Emulator.waitFor(() -> loaded(), 5000));
        short[] nodes = (short[]) field("buttonPositions");
        assertTrue("9 nodes", nodes.length == 36 && nodes[8 * 4 + 2] > 0);
        assertTrue("bonus node just unlocked: its dialog", MenuScreen.active && MenuScreen.screenId == 29);
    }

    @Test
    public void missionOneBattleRunsEachFrame() throws Exception {
        Emulator.toTitleMenu();
        // what the difficulty screen's start (CommandDispatcher 64) does once the map has selected mission 1
        World.selectedIndex = 0;
        Display.getDisplay(Main.instance).callSerially(() -> Effects.setState(2));
        assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
        int ticks = World.dayTicks;
        assertTrue("battle clock runs", Emulator.waitFor(() -> World.dayTicks > ticks + 20, 5000));
        assertTrue("no error state", Effects.state == 20);
    }

    /** Taps the centre of the top screen's item with the given action id. */
    private static void tapNode(int id) throws Exception {
        Thread.sleep(500);
        Node n = ScreenManager.screenStack[ScreenManager.stackSize - 1].findChild(id);
        Emulator.tap(n.getAbsoluteX() + n.width / 2, n.getAbsoluteY() + n.height / 2);
    }

    /** A private static field of World (the world map keeps its state there). */
    private static Object field(String name) throws Exception {
        java.lang.reflect.Field f = World.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static boolean loaded() {
        try {
            return (Boolean) field("isLoaded");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
