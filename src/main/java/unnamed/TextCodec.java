package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The SDK's string and storage helpers (also called StringCodec, DataCodec, Codec).
 * The hidden-string codec is not reproduced: decode/encode give back the code's own data as it stands.
 */
final class TextCodec {
    private static final Random random = new Random();
    private static boolean busy;
    private static boolean syncing;
    static String defaultKey = decode(new byte[] {}, false);

    static String decode(byte[] data, boolean flag) {
        return new String(data);
    }

    static String decode(String text, boolean flag) {
        return text;
    }

    static String decode(String text, int key, boolean flag) {
        return text;
    }

    static String encode(byte[] data, boolean flag) {
        return new String(data);
    }

    static String encode(String text, boolean flag) {
        return text;
    }

    static String encode(String text, int key) {
        return text;
    }

    static byte[] encode(byte[] data) {
        return data;
    }

    static byte[] decodeBytes(String text, int key, boolean flag) {
        return text.getBytes();
    }

    static byte[] decodeBytes(String text) {
        return text.getBytes();
    }

    static String encrypt(String text, boolean flag) {
        return text;
    }

    static byte[] derive(String stored, int params, boolean flag) {
        return stored == null ? new byte[0] : stored.getBytes();
    }

    static String encodeUrl(String s) {
        if (s == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isLowerCase(c) || isUpperCase(c) || isDigit(c) || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                byte[] b = String.valueOf(c).getBytes();
                for (int j = 0; j < b.length; j++) {
                    sb.append('%').append(Integer.toHexString((b[j] & 0xff) | 0x100).substring(1).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    static String[] split(String s, char c) {
        if (s == null) return null;
        Vector parts = new Vector();
        int start = 0, i;
        while ((i = s.indexOf(c, start)) >= 0) {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        parts.addElement(s.substring(start));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    static String replace(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) return s;
        StringBuffer sb = new StringBuffer();
        int start = 0, i;
        while ((i = s.indexOf(from, start)) >= 0) {
            sb.append(s.substring(start, i)).append(to);
            start = i + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    static String format(String pattern, String a, String b) {
        return replace(replace(pattern, "{0}", a), "{1}", b);
    }

    static int parseIntOr(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    static int toInt(String s, int def) {
        return parseIntOr(s, def);
    }

    static int parseInt(String s, int def) {
        return parseIntOr(s, def);
    }

    static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }

    static boolean isLowerCase(char c) {
        return c >= 'a' && c <= 'z';
    }

    static boolean inRange(int v, int lo, int hi) {
        return v >= lo && v <= hi;
    }

    static int randomInt(int lo, int hi) {
        return lo + Math.abs(random.nextInt() % (hi - lo));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    static void pause(long ms) {
        sleep(ms);
    }

    static void setBusy(boolean b) {
        busy = b;
    }

    static void setSyncing(boolean b) {
        syncing = b;
    }

    static boolean isReady() {
        return !busy && !syncing;
    }

    static String getProperty(String key) {
        return GameCore.getMidlet() == null ? null : GameCore.getMidlet().getAppProperty(key);
    }

    static InputStream openResource(String name) {
        return ResourceLoader.openResource(name);
    }

    // ---- record store ----
    static byte[] readBytes(String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            return rs.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            if (rs != null) try { rs.closeRecordStore(); } catch (Exception e) { }
        }
    }

    static void writeBytes(String name, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
            else rs.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            if (rs != null) try { rs.closeRecordStore(); } catch (Exception e) { }
        }
    }

    static void writeRecord(String name, byte[] data) {
        writeBytes(name, data);
    }

    static void write(String name, byte[] data) {
        writeBytes(name, data);
    }

    static ScriptReader open(String name) {
        byte[] data = readBytes(name);
        return data == null ? null : new ScriptReader(new ByteArrayInputStream(data));
    }

    static ScriptReader openRecord(String name) {
        return open(name);
    }

    static DataReader read(String name) {
        byte[] data = readBytes(name);
        return data == null ? null : new DataReader(new ByteArrayInputStream(data));
    }

    static String loadData(String name) {
        byte[] data = readBytes(name);
        return data == null ? null : new String(data);
    }

    static void remove(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    static void close(Object o) {
        try {
            if (o instanceof InputStream) ((InputStream) o).close();
            else if (o instanceof OutputStream) ((OutputStream) o).close();
        } catch (IOException e) {
        }
    }

    static void closeIn(InputStream in) { close(in); }
    static void closeReader(InputStream in) { close(in); }
    static void closeOut(OutputStream out) { close(out); }
    static void closeWriter(OutputStream out) { close(out); }

    static void flush() {
    }

    static void flushAll() {
    }

    // ---- http ----
    static byte[] send(String url, String method, byte[] body) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            c.setRequestMethod(method);
            if (body != null) {
                OutputStream os = c.openOutputStream();
                os.write(body);
                os.close();
            }
            InputStream in = c.openInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) out.write(b);
            in.close();
            return out.toByteArray();
        } finally {
            c.close();
        }
    }

    static void clearState() {
        busy = false;
        syncing = false;
    }

    static void clearCache(String url) {
        remove(url);
    }

    static void setup() {
        busy = false;
        syncing = false;
    }

    static String getFlags() {
        return decode(new byte[] {}, false);
    }

    static boolean accepts(Object o) {
        return o == GameCore.getMidlet();
    }

    static String getKey() {
        return defaultKey;
    }

    static String[] parseRow(String line, String key) {
        return split(decode(line, false), '|');
    }

    /** Sends an SMS; the billing stand-in never sends, so the purchase stays unpaid. */
    static boolean combine(String number, String text) {
        return false;
    }

    static void paint(Graphics g) {
    }
}
