package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The licence core's facade as the game's classes call it: the app's settings (purchases, processed products,
 * sound), written to their own record store at each change; the root of the profile stores; and the screen
 * overlay, which GameCanvas lets draw and take input first. The licence core's own store names have empty
 * hidden parts here, so its state and settings table share one store: the game's data stays out of it.
 */
final class Storage {
    private static final String STORE = "options";
    private static Hashtable values;

    static int getInt(String key, int def) {
        return TextCodec.parseIntOr((String) load().get(key), def);
    }

    static void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    static boolean getBoolean(String key, boolean def) {
        String v = (String) load().get(key);
        return v == null ? def : "1".equals(v);
    }

    static void putBoolean(String key, boolean value) {
        put(key, value ? "1" : "0");
    }

    /** The options, read from their store at the first use. */
    private static Hashtable load() {
        if (values == null) {
            values = new Hashtable();
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(TextCodec.readBytes(STORE)));
                for (int n = in.readInt(); n > 0; n--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            } catch (Exception e) {
            }
        }
        return values;
    }

    private static void put(String key, String value) {
        load().put(key, value);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                out.writeUTF(k);
                out.writeUTF((String) values.get(k));
            }
            TextCodec.writeBytes(STORE, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    /** The profile list's store; each profile's record is this name followed by the profile's id. */
    static String getRoot() {
        return "profiles";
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
