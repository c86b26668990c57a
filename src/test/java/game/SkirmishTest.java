package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Animation;
import unnamed.BaseScreen;
import unnamed.Effects;
import unnamed.GameCanvas;
import unnamed.GameMenu;
import unnamed.Node;
import unnamed.ScreenManager;

/** Play → Skirmish opens the setup screen; a pick there and Start go on to the skirmish load. */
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
        for (int py = y - 40; py < y + 40; py++) {
            for (int px = x - 40; px < x + 40; px++) {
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
    public void skirmishSetupPicksAndStarts() throws Exception {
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
        Emulator.tap(w - 2, GameCanvas.screenHeight - 2);
        assertTrue("difficulty", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(3), 5000));
        tapNode(64);
        assertTrue("skirmish load", Emulator.waitFor(() -> Effects.state == 5 && Effects.skirmish, 5000));
        assertTrue("skirmish battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
        assertEquals("the release that started it pressed nothing under the difficulty screen", 0, ScreenManager.stackSize);
    }
}
