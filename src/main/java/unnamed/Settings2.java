package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Strings store: every language of /translate.dat (UTF-8 text). Per language a line
 * "#lang code name flag", then "key=value" lines, then the end-of-page marker line.
 */
public class Settings2 {

	static String[][] languages = new String[0][];
	static Hashtable[] pages = new Hashtable[0];
	static int current = 0;

	public static void load(String path, Object a, Object b, String eop) {
		Vector langs = new Vector();
		Vector tables = new Vector();
		try {
			InputStream in = ResourceLoader.openResource(path);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			Hashtable page = null;
			int c;
			do {
				c = reader.read();
				if (c != '\n' && c != -1) {
					if (c != '\r') {
						line.append((char) c);
					}
					continue;
				}
				String s = line.toString();
				line.setLength(0);
				if (s.startsWith("#lang ")) {
					s = s.substring(6).trim();
					int i = s.indexOf(' '), j = s.lastIndexOf(' ');
					langs.addElement(new String[] { s.substring(0, i), s.substring(i + 1, j).trim(), s.substring(j + 1) });
					page = new Hashtable();
					tables.addElement(page);
				} else if (s.equals(eop)) {
					page = null;
				} else if (page != null) {
					int k = s.indexOf('=');
					if (k > 0) {
						page.put(s.substring(0, k), replace(s.substring(k + 1), "\\n", "\n"));
					}
				}
			} while (c != -1);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		languages = new String[langs.size()][];
		langs.copyInto(languages);
		pages = new Hashtable[tables.size()];
		tables.copyInto(pages);
		setCurrent(current);
	}

	private static String replace(String s, String from, String to) {
		int i;
		while ((i = s.indexOf(from)) >= 0) {
			s = s.substring(0, i) + to + s.substring(i + from.length());
		}
		return s;
	}

	/** -1 or an index out of range selects the default language 0. */
	public static void setCurrent(int lang) {
		current = lang < 0 || lang >= pages.length ? 0 : lang;
	}

	public static int getCurrentIndex() {
		return current;
	}

	public static String getString(String key, String def) {
		String s = current < pages.length ? (String) pages[current].get(key) : null;
		return s == null ? def : s;
	}

	public static int getInt(String key, int def) {
		try {
			return Integer.parseInt(getString(key, null).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Language codes, indexed like setCurrent. */
	public static String[] getEntries() {
		String[] codes = new String[languages.length];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = languages[i][0];
		}
		return codes;
	}

	/** Rows {code, display name, flag "1"/"0"} for the title menu's language list. */
	public static String[][] getLanguageTable() {
		return languages;
	}

	// ---- LICENCE ----
	/** Key/value settings of the licence core and the service client (GameCore side). */
	static Object slotData = new byte[6][0];
	private static final Hashtable settings = new Hashtable();
	private static boolean loaded;

	public static void load(String path, boolean flag) {
		load(path, null, null, null);
		loaded = true;
	}

	static boolean isLoaded() {
		return loaded;
	}

	static ObfuscatedInt2[] slots() {
		return Preferences.getListener().cells;
	}

	static Hashtable table() {
		return settings;
	}

	static Object lookup(Object key) {
		return key == null ? null : settings.get(key);
	}

	static void register(String key, Object value) {
		settings.put(key, value);
	}

	/** The key's entries of the hidden table; this tree carries none, so unset entries stay empty. */
	static void bind(Object key, byte[][] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] == null) {
				data[i] = new byte[0];
			}
		}
		slotData = data;
	}

	static void setValue(String key, String value) {
		settings.put(key, value);
	}

	static void putRaw(String key, String value) {
		settings.put(key, value);
	}

	static void attach(Object key, ObfuscatedInt2 value) {
		settings.put(key, value);
	}

	static void putArgs(String key, String[] args) {
		settings.put(key, args);
	}

	static void putBytes(String key, byte[] data) {
		settings.put(key, data);
	}

	static boolean check(String key, boolean def) {
		Object v = settings.get(key);
		return v == null ? def : "1".equals(v.toString()) || "true".equals(v.toString());
	}

	static String getRaw(String key) {
		Object v = settings.get(key);
		return v != null ? v.toString() : getString(key, null);
	}

	static String getText(String key) {
		return getString(key, key);
	}

	static boolean getBoolean(String key, boolean def) {
		String v = getRaw(key);
		return v == null ? def : "1".equals(v) || "true".equals(v);
	}

	static String readValue(String key) {
		return getRaw(key);
	}

	static Hashtable getKey() {
		return settings;
	}

	static String getString(String key) {
		return getString(key, key);
	}

	static void read(java.io.DataInput in) throws java.io.IOException {
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			settings.put(in.readUTF(), in.readUTF());
		}
	}

	static void write(java.io.DataOutput out) throws java.io.IOException {
		Vector keys = new Vector();
		for (java.util.Enumeration e = settings.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			if (k instanceof String && settings.get(k) instanceof String) keys.addElement(k);
		}
		out.writeInt(keys.size());
		for (int i = 0; i < keys.size(); i++) {
			out.writeUTF((String) keys.elementAt(i));
			out.writeUTF((String) settings.get(keys.elementAt(i)));
		}
	}
}
