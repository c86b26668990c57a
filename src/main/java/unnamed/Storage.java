package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The app's settings (purchases, processed products...), kept in their own record store; and the licence
 * core's screen overlay, which GameCanvas lets draw and take input first.
 */
final class Storage {
    private static final String STORE = "settings";
    private static Hashtable values;

    private static Hashtable values() {
        if (values == null) {
            values = new Hashtable();
            byte[] data = TextCodec.readBytes(STORE);
            if (data != null) {
                try {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    for (int n = in.readInt(); n > 0; n--) {
                        values.put(in.readUTF(), in.readUTF());
                    }
                } catch (Exception e) {
                }
            }
        }
        return values;
    }

    static int getInt(String key, int def) {
        return TextCodec.parseIntOr((String) values().get(key), def);
    }

    static void putInt(String key, int value) {
        values().put(key, String.valueOf(value));
        commit();
    }

    static boolean getBoolean(String key, boolean def) {
        String v = (String) values().get(key);
        return v == null ? def : "1".equals(v);
    }

    static void putBoolean(String key, boolean value) {
        values().put(key, value ? "1" : "0");
        commit();
    }

    static String getRoot() {
        return GameCore.getStoreName();
    }

    static void commit() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            Hashtable v = values();
            out.writeInt(v.size());
            for (Enumeration e = v.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                out.writeUTF(k);
                out.writeUTF((String) v.get(k));
            }
            TextCodec.writeBytes(STORE, bytes.toByteArray());
        } catch (Exception e) {
        }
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
