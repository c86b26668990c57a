package game;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

import unnamed.BaseScreen;
import unnamed.Effects;
import unnamed.GameCanvas;
import unnamed.MenuScreen;
import unnamed.Node;
import unnamed.ScreenManager;
import unnamed.TouchInput;

/**
 * Starts game.Main once per test JVM in MicroEmulator's headless mode, on the resizable 240x320 touch
 * device, with the MIDlet on the system class loader so that tests see its statics.
 */
final class Emulator {

    private static boolean started;
    private static boolean atTitle;

    private Emulator() {
    }

    static synchronized void start() {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--device", "org/microemu/device/resizable/device.xml",
                    "--resizableDevice", "240", "320", "--appclassloader", "system", "game.Main"});
        }
    }

    /** Starts the game once, names the first profile PLAYERKD in the name entry and waits for the title menu. */
    static synchronized void toTitleMenu() throws InterruptedException {
        if (atTitle) {
            return;
        }
        atTitle = true;
        start();
        assertTrue("started", waitFor(() -> Effects.state == 11, 60000));
        assertTrue("name entry", waitFor(() -> MenuScreen.active && MenuScreen.screenId == 8, 10000));
        tapMenuItem('K');
        tapMenuItem('D');
        tapMenuItem(0);
        assertTrue("title menu", waitFor(() -> ScreenManager.hasScreenOfType(0), 10000));
    }

    interface Condition {
        boolean holds();
    }

    /** Waits up to the given time for the condition; false when it never held. */
    static boolean waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Taps the screen as a finger would: press, a few frames, release; only on the 240x320 canvas, as a player can. */
    static void tap(int x, int y) throws InterruptedException {
        assertTrue("tap (" + x + ", " + y + ") off the canvas", x >= 0 && y >= 0 && x < GameCanvas.screenWidth && y < GameCanvas.screenHeight);
        Main.canvas.pointerPressed(x, y);
        // a slow frame must still see the press, and then the release, before the next event;
        // two taps stay within the double tap's 300 ms
        waitFor(() -> TouchInput.state == 1 || TouchInput.cur_x == x && TouchInput.cur_y == y, 1000);
        Thread.sleep(80);
        Main.canvas.pointerReleased(x, y);
        waitFor(() -> TouchInput.state == 0, 1000);
        Thread.sleep(80);
    }

    /** Waits for MenuScreen to stand still with the item, then taps the centre of the item with the given id. */
    static void tapMenuItem(int id) throws InterruptedException {
        int[][] found = new int[1][];
        // standing still in two looks one after the other: a menu being opened is still, then starts its slide in
        int[] scrollY = {Integer.MIN_VALUE};
        if (!waitFor(() -> MenuScreen.menuState == 0 && (found[0] = menuItem(id)) != null && scrollY[0] == (scrollY[0] = MenuScreen.scrollY), 10000)) {
            throw new AssertionError("no menu item " + id);
        }
        int[] rect = found[0];
        int x = MenuScreen.menuX + rect[0] + rect[2] / 2;
        // an item below the screen in a menu taller than it: flick the menu up first, as a player scrolls it
        for (int i = 0; i < 20 && MenuScreen.scrollY + rect[1] + rect[3] > GameCanvas.screenHeight; i++) {
            int y = GameCanvas.screenHeight * 3 / 4;
            Main.canvas.pointerPressed(x, y);
            for (int k = 1; k <= 5; k++) {
                Thread.sleep(40);
                Main.canvas.pointerDragged(x, y - 30 * k);
            }
            Main.canvas.pointerReleased(x, y - 150);
            Thread.sleep(1000);
        }
        tap(x, MenuScreen.scrollY + rect[1] + rect[3] / 2);
    }

    /** The screen on top of ScreenManager's stack, or null. */
    static BaseScreen top() {
        return ScreenManager.stackSize > 0 ? ScreenManager.screenStack[ScreenManager.stackSize - 1] : null;
    }

    /** Waits for the top screen to stand still, then taps the centre of its item with this id. */
    static void tapItem(int id) throws InterruptedException {
        assertTrue("screen still moving", waitFor(() -> top() != null && !top().isRunning(), 10000));
        Node it = top().findChild(id);
        assertTrue("no item " + id, it != null);
        tap(it.getAbsoluteX() + it.width / 2, it.getAbsoluteY() + it.height / 2);
    }

    private static int[] menuItem(int id) {
        for (int i = 0; i < MenuScreen.itemCount; i++) {
            if (MenuScreen.itemRects[i][4] == id) {
                return MenuScreen.itemRects[i];
            }
        }
        return null;
    }
}
