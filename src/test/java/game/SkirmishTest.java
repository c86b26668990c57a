package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Animation;
import unnamed.BaseScreen;
import unnamed.Effects;
import unnamed.GameCanvas;
import unnamed.GameMenu;
import unnamed.MenuScreen;
import unnamed.Node;
import unnamed.PlayerData;
import unnamed.ScreenManager;

/** Play → Skirmish opens the setup screen; a pick there and Start go on to the skirmish load; the goal met ends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SkirmishTest {

    /** Taps a point of the top screen's item with the given id that no other item covers, once it stands still. */
    private static void tapNode(int id) throws Exception {
        BaseScreen screen = ScreenManager.screenStack[ScreenManager.stackSize - 1];
        Node n = screen.findChild(id);
        if (n == null) {
            throw new AssertionError("no item " + id);
        }
        int x, y;
        do {
            x = n.getAbsoluteX();
            y = n.getAbsoluteY();
            Thread.sleep(300);
        } while (x != n.getAbsoluteX() || y != n.getAbsoluteY());
        // a point on the canvas, as a player taps
        for (int py = Math.max(y - 40, 0); py < y + 40; py++) {
            for (int px = Math.max(x - 40, 0); px < x + 40; px++) {
                if (n.containsPoint(px, py) && onlyItemAt(screen, n, px, py)) {
                    Emulator.tap(px, py);
                    return;
                }
            }
        }
        throw new AssertionError("item " + id + " covered");
    }

    private static boolean onlyItemAt(BaseScreen screen, Node item, int x, int y) {
        for (Node[] row : screen.rows) {
            for (Node other : row) {
                if (other != null && other != item && other.containsPoint(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A static field of GameMenu (package-private in the game). */
    private static Object menuField(String name) throws Exception {
        java.lang.reflect.Field field = GameMenu.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void a_skirmishSetupPicksAndStarts() throws Exception {
        Emulator.toTitleMenu();
        tapNode(0);
        tapNode(2);
        assertTrue("setup screen", Emulator.waitFor(() -> Effects.state == 29, 10000));
        assertEquals("Layout 1", GameMenu.itemLabels[0][0]);
        // the option list of the open category (0, start layout), row 3, as updateMenu lays it out
        int w = GameCanvas.screenWidth;
        int left = ((Integer) menuField("buttonWidth") >> 1) - Animation.getFrameWidth(46, 0);
        int lineHeight = Effects.normalFont.getLineHeight();
        int top = GameCanvas.screenHeight / 8 - ((Integer) menuField("rowHeight") >> 1);
        Emulator.tap(w - left - 2, top + 3 * lineHeight + lineHeight / 2);
        assertEquals(3, ((int[]) menuField("selectedItems"))[0]);
        // the goal category (5), then its row 1: 40 000 gold
        int rowHeight = (Integer) menuField("rowHeight");
        Emulator.tap(left + (Integer) menuField("panelWidth") / 2, GameCanvas.screenHeight / 8 * 6 - (rowHeight >> 1)
                - Animation.getFrameHeight(47, 2) + (Integer) menuField("panelHeight") / 2);
        Emulator.tap(w - left - 2, top + lineHeight + lineHeight / 2);
        assertEquals("gold goal", 1, ((int[]) menuField("selectedItems"))[5]);
        Emulator.tap(w - 2, GameCanvas.screenHeight - 2);
        assertTrue("difficulty", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(3), 5000));
        tapNode(64);
        assertTrue("skirmish load", Emulator.waitFor(() -> Effects.state == 5 && Effects.skirmish, 5000));
        assertTrue("skirmish battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
        assertEquals("the release that started it pressed nothing under the difficulty screen", 0, ScreenManager.stackSize);
    }

    @Test
    public void b_goldGoalEndsInResultAndLocalRecord() throws Exception {
        assertTrue("skirmish battle", Effects.skirmish && Effects.state == 20);
        // gold as the tax collectors bring it to the treasury
        javax.microedition.lcdui.Display.getDisplay(Main.instance).callSerially(() -> unnamed.World.pendingBuilds += 40000);
        assertTrue("result dialog", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 17, 15000));
        int score = Effects.skirmishScore.get();
        assertTrue("a score", score > 0);
        assertEquals("the local record kept", score, PlayerData.instance.getInt(Effects.skirmishRecords));
        Emulator.tapMenuItem(0);
        // the result's button goes back to the skirmish setup (the game's reloadLevel), whose back button leaves for the title menu
        assertTrue("setup screen", Emulator.waitFor(() -> Effects.state == 29 && !MenuScreen.active, 15000));
        Emulator.tap(2, GameCanvas.screenHeight - 2);
        assertTrue("title menu", Emulator.waitFor(() -> Effects.state == 11 && ScreenManager.hasScreenOfType(0) && !MenuScreen.active, 15000));
        tapNode(6); // Records opens its row
        tapNode(7); // Local records
        assertTrue("local records", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 14, 10000));
        java.lang.reflect.Field labels = MenuScreen.class.getDeclaredField("itemLabels");
        labels.setAccessible(true);
        assertTrue("the record shown", java.util.Arrays.toString((String[]) labels.get(null)).contains("PLAYERKD " + score));
    }
}
