package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The licence core's facade as the game's classes call it: the app's settings (purchases, processed products,
 * sound), which GameCore keeps and writes at stop; and its screen overlay, which GameCanvas lets draw and take
 * input first.
 */
final class Storage {

    static int getInt(String key, int def) {
        return GameCore.getIntSetting(key, def);
    }

    static void putInt(String key, int value) {
        GameCore.setIntSetting(key, value);
    }

    static boolean getBoolean(String key, boolean def) {
        return GameCore.getBooleanSetting(key, def);
    }

    static void putBoolean(String key, boolean value) {
        GameCore.setBooleanSetting(key, value);
    }

    static String getRoot() {
        return GameCore.getStoreName();
    }

    /** The licence core draws no full-screen overlay of its own here. */
    static boolean coversScreen() {
        return false;
    }

    static void paint(Graphics g) {
        GameCore.paint(g);
    }

    /** The overlay takes no key or pointer input (it has no controls here). */
    static boolean handleKey(int type, int key) {
        return false;
    }

    static boolean handlePointer(int type, int x, int y) {
        return false;
    }
}
