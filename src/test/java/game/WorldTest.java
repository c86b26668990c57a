package game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BaseScreen;
import unnamed.Effects;
import unnamed.MenuScreen;
import unnamed.Node;
import unnamed.ScreenManager;
import unnamed.World;

/** Campaign: title menu → world map → mission 1 → battle. */
public class WorldTest {

    @Test
    public void campaignOpensWorldMapWithNodes() throws Exception {
        toTitle();
        tapNode(0); // Play opens its row
        tapNode(1); // Campaign
        assertTrue("world map", Emulator.waitFor(() -> Effects.state == 12, 10000));
        assertTrue("world map loaded", Emulator.waitFor(() -> loaded(), 5000));
        short[] nodes = (short[]) field("buttonPositions");
        assertTrue("9 nodes", nodes.length == 36 && nodes[8 * 4 + 2] > 0);
        assertTrue("bonus node just unlocked: its dialog", MenuScreen.active && MenuScreen.screenId == 29);
    }

    private static void toTitle() throws Exception {
        Emulator.start();
        assertTrue("started", Emulator.waitFor(() -> Effects.state == 11, 60000));
        assertTrue("name entry", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 8, 10000));
        Emulator.tapMenuItem('K');
        Emulator.tapMenuItem('D');
        Emulator.tapMenuItem(0);
        assertTrue("title menu", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(0), 10000));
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
