/*
 * Loads game data into static tables and serves it: translated strings through Settings2, shapes
 * and bitmaps from /common.dat, point lists per animation, and name pools per list. loadCommonData
 * fills dataTable, and loadTileData then reads it by key to build tileFrames, so loadCommonData
 * must run first. getTileFrames maps an id and an offset to a slot in tileFrames. pickNameIndex
 * marks names as taken so that repeated picks avoid duplicates until a list runs out.
 */
package unnamed;

import game.Main;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class GameData {

	/**
	 * Maps each key read from /common.dat to its payload: int[4] for rects, int[2] for pairs and
	 * frame points, int[3] for bitmap sizes, and one int per row for bitmaps. Each loadCommonData
	 * call replaces the whole table.
	 */
	public static Hashtable dataTable;
	/**
	 * Indexed by slot 0..51, then frame, then point. A slot is null when its animation's frame
	 * count could not be read, and a frame is null when it has no points.
	 */
	private static int[][][][] tileFrames = null;
	
	private static String[][] names;
	/**
	 * Parallel to names: used_names[i][j] becomes true once pickNameIndex hands out names[i][j].
	 */
	private static boolean[][] used_names;

	public static void loadTranslations() {
		// The first call sets handlerClass to PlayerData.class, and later calls reuse it.
		GameCore.start(0, 0, "/translate.dat", false, 105, 2, 147, (handlerClass == null ? (handlerClass = PlayerData.class) : handlerClass));
		Settings2.load("/translate.dat", null, null, "_eop_");
	}

	/**
	 * Sets the current Settings2 entry and then rebuilds the name pools, so names come from the
	 * translations in effect after the switch. Each loadNames call with flag true rebuilds all ten
	 * lists and clears every used mark.
	 */
	public static void reset(int i) {
		Settings2.setCurrent(i == -1 ? -1 : i);
		for (int j = 0; j < 10; j++) {
			loadNames(j, true);
		}
		System.gc();
	}

	public static String translate(String s) {
		// The second argument is the key framed by '=' signs, e.g. "=lstNamesElf=" for
		// "lstNamesElf".
		String s2 = Settings2.getString(s, "=" + s + "=");
		return s2;
	}

	static int lookupInt(String s, int i) {
		int j = Settings2.getInt(s, 0);
		return j;
	}

	/**
	 * Reads /common.dat as a run of records until the key "end". Each record is a UTF key followed
	 * by a payload whose layout depends on the key prefix. A key with none of the listed prefixes
	 * reads no payload, so the next readUTF would start inside that record's data. On an exception
	 * the trace is printed and dataTable keeps the entries read so far.
	 */
	public static void loadCommonData() {
		dataTable = new Hashtable();
		String s = "/common.dat";
		InputStream ins = ResourceLoader.openResource(s);
		DataInputStream in = new DataInputStream(ins);
		try {
			// Holds the width and height from the last "bitmapWHR" record, so each "bitmap" record
			// must come after its size record.
			int[] bitmapSize = new int[2];
			boolean done = false;
			do {
				if (done) {
					break;
				}
				String key = in.readUTF();
				if (key.equals("end")) {
					done = true;
				} else if (key.startsWith("border") || key.startsWith("iRect")) {
					int[] rect = new int[4];
					rect[0] = in.readShort();
					rect[1] = in.readShort();
					rect[2] = in.readShort();
					rect[3] = in.readShort();
					dataTable.put(key, rect);
				} else if (key.startsWith("offset") || key.startsWith("respawnIJ") || key.startsWith("iCoords") || key.startsWith("respawnXY") || key.startsWith("fS") || key.startsWith("fM") || key.startsWith("fB") || key.startsWith("fLS") || key.startsWith("fLM") || key.startsWith("fLB") || key.startsWith("fRS") || key.startsWith("fRM") || key.startsWith("fRB")) {
					int[] pair = new int[2];
					pair[0] = in.readShort();
					pair[1] = in.readShort();
					dataTable.put(key, pair);
				} else if (key.startsWith("bitmapWHR")) {
					bitmapSize[0] = in.readByte();
					bitmapSize[1] = in.readByte();
					int[] whr = { bitmapSize[0], bitmapSize[1], in.readByte() };
					dataTable.put(key, whr);
				} else if (key.startsWith("bitmap")) {
					// the row count comes from the preceding "bitmapWHR" entry
					int[] rows = new int[bitmapSize[1]];
					// A negative height from the signed size byte makes the array allocation
					// throw, which ends the load with the entries read so far.
					for (int k = 0; k < bitmapSize[1]; k++) {
						rows[k] = in.readInt();
					}

					dataTable.put(key, rows);
				}
			} while (true);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
		System.gc();
	}

	/**
	 * Needs dataTable from loadCommonData, because loadTiles reads frame points from it by key.
	 * getTileFrames holds the mapping from tile ids to these 52 slots.
	 */
	static void loadTileData() {
		tileFrames = new int[52][][][];
		tileFrames[0] = loadTiles(1040);
		tileFrames[1] = loadTiles(1043);
		tileFrames[2] = loadTiles(1046);
		tileFrames[3] = loadTiles(1024);
		tileFrames[4] = loadTiles(1027);
		tileFrames[5] = loadTiles(1030);
		tileFrames[6] = loadTiles(7201);
		tileFrames[7] = loadTiles(8226);
		tileFrames[8] = loadTiles(1087);
		tileFrames[9] = loadTiles(1090);
		tileFrames[10] = loadTiles(1093);
		tileFrames[11] = loadTiles(2048);
		tileFrames[12] = loadTiles(2051);
		tileFrames[13] = loadTiles(2054);
		tileFrames[14] = loadTiles(3072);
		tileFrames[15] = loadTiles(3075);
		tileFrames[16] = loadTiles(3078);
		tileFrames[17] = loadTiles(4105);
		tileFrames[18] = loadTiles(4110);
		tileFrames[19] = loadTiles(5162);
		tileFrames[20] = loadTiles(1057);
		tileFrames[21] = loadTiles(1074);
		tileFrames[22] = loadTiles(6185);
		tileFrames[23] = loadTiles(9217);
		tileFrames[24] = loadTiles(9220);
		tileFrames[25] = loadTiles(9220);
		tileFrames[26] = loadTiles(1130);
		tileFrames[27] = loadTiles(1132);
		tileFrames[28] = loadTiles(9289);
		tileFrames[29] = loadTiles(9292);
		tileFrames[30] = loadTiles(9295);
		tileFrames[31] = loadTiles(1079);
		tileFrames[32] = loadTiles(10241);
		tileFrames[33] = loadTiles(11265);
		tileFrames[34] = loadTiles(32769);
		tileFrames[35] = loadTiles(33793);
		tileFrames[36] = loadTiles(34816);
		tileFrames[37] = loadTiles(35840);
		tileFrames[38] = loadTiles(12289);
		tileFrames[39] = loadTiles(30720);
		tileFrames[40] = loadTiles(30723);
		tileFrames[41] = loadTiles(30726);
		tileFrames[42] = loadTiles(30729);
		tileFrames[43] = loadTiles(37888);
		tileFrames[44] = loadTiles(1065);
		tileFrames[45] = loadTiles(1068);
		tileFrames[46] = loadTiles(1071);
		tileFrames[47] = loadTiles(1083);
		tileFrames[48] = loadTiles(52224);
		tileFrames[49] = loadTiles(52227);
		tileFrames[50] = loadTiles(52230);
		tileFrames[51] = loadTiles(52233);
	}

	/**
	 * Builds one point list per frame in two passes: the first counts the keys present, the second
	 * fills an array of that size. Keys read prefix + i + "_" + k + "_" + l, e.g. "fLM1040_2_0".
	 * The scan stops at the first l with none of the nine prefixes, so a gap in l hides all later
	 * entries. If Animation.getFrameCountOf throws, the result is null.
	 */
	private static int[][][] loadTiles(int i) {
		int[][][] frames = (int[][][]) null;
		int frameCount;
		try {
			frameCount = Animation.getFrameCountOf(i);
		} catch (Exception exception) {
			return (int[][][]) null;
		}
		frames = new int[frameCount][][];
		for (int k = 0; k < frameCount; k++) {
			// first pass: count the points stored for this frame
			int count = 0;
			int l = 0;
			boolean done = false;
			do {
				if (done) {
					break;
				}
				boolean found = false;
				if (dataTable.get("fS" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fM" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fB" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fLS" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fLM" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fLB" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fRS" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fRM" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (dataTable.get("fRB" + i + "_" + k + "_" + l) != null) {
					found = true;
					count++;
				}
				if (!found) {
					done = true;
				}
				l++;
			} while (true);
			// Frames with no points stay null in the result.
			if (count == 0) {
				continue;
			}
			// second pass: collect x, y and the point type
			int[][] points = new int[count][3];
			int n = 0;
			// The second pass visits the same keys in the same order as the first, so n ends
			// exactly at count.
			l = 0;
			boolean finished = false;
			do {
				if (finished) {
					break;
				}
				boolean found = false;
				int[] entry = (int[]) dataTable.get("fS" + i + "_" + k + "_" + l);
				
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 0;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fM" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 1;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fB" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 2;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fLS" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 3;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fLM" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 4;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fLB" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 5;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fRS" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 6;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fRM" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 7;
					points[n] = point;
					found = true;
					n++;
				}
				entry = (int[]) dataTable.get("fRB" + i + "_" + k + "_" + l);
				if (entry != null) {
					int[] point = new int[3];
					point[0] = entry[0];
					point[1] = entry[1];
					point[2] = 8;
					points[n] = point;
					found = true;
					n++;
				}
				if (!found) {
					finished = true;
				}
				l++;
			} while (true);
			frames[k] = points;
		}

		return frames;
	}

	/**
	 * Maps a tile id to slot offset + n - 1, e.g. id 33 with offset 0 gives slot 6. Returns null
	 * for an unlisted id, an empty slot or a frame at or past the frame count. A negative frame or
	 * a slot outside 0..51 throws, and loadTileData must have run first.
	 */
	static int[][] getTileFrames(int id, int offset, int frame) {
		int base = offset;
		int slot;
		switch (id) {
		case 32:
			slot = base + 0 - 1;
			break;
		case 33:
			slot = base + 7 - 1;
			break;
		case 34:
			slot = base + 6 - 1;
			break;
		case 35:
			slot = base + 28 - 1;
			break;
		case 36:
			slot = base + 11 - 1;
			break;
		case 38:
			slot = base + 22 - 1;
			break;
		case 39:
		case 28:
			slot = base + 3 - 1;
			break;
		case 40:
			slot = base + 21 - 1;
			break;
		case 41:
		case 27:
			slot = base + 8 - 1;
			break;
		case 42:
			slot = base + 26 - 1;
			break;
		case 43:
		case 250:
			slot = base + 19 - 1;
			break;
		case 44:
			slot = base + 18 - 1;
			break;
		case 45:
		case 29:
			slot = base + 17 - 1;
			break;
		case 46:
			slot = base + 20 - 1;
			break;
		case 47:
			slot = base + 27 - 1;
			break;
		case 48:
			slot = base + 23 - 1;
			break;
		case 50:
			slot = base + 31 - 1;
			break;
		case 64:
			slot = base + 32 - 1;
			break;
		case 65:
			slot = base + 33 - 1;
			break;
		case 66:
			slot = base + 34 - 1;
			break;
		case 67:
			slot = base + 35 - 1;
			break;
		case 68:
			slot = base + 36 - 1;
			break;
		case 69:
			slot = base + 37 - 1;
			break;
		case 70:
			slot = base + 38 - 1;
			break;
		case 71:
			slot = base + 39 - 1;
			break;
		case 72:
			slot = base + 40 - 1;
			break;
		case 73:
			slot = base + 41 - 1;
			break;
		case 74:
			slot = base + 42 - 1;
			break;
		case 75:
		case 249:
			slot = base + 47 - 1;
			break;
		case 76:
			slot = base + 43 - 1;
			break;
		case 124:
			slot = base + 44 - 1;
			break;
		case 125:
			slot = base + 45 - 1;
			break;
		case 126:
			slot = base + 46 - 1;
			break;
		case 260:
			// This id ignores offset and uses slot 30.
			slot = 30;
			break;
		case 370:
			slot = base + 48 - 1;
			break;
		case 371:
			slot = base + 49 - 1;
			break;
		case 372:
			slot = base + 50 - 1;
			break;
		case 373:
			slot = base + 51 - 1;
			break;
		default:
			slot = -1;
		}
		int index = slot;
		if (index != -1 && tileFrames[index] != null) {
			if (tileFrames[index].length <= frame) {
				return (int[][]) null;
			}
			int[][] frames = tileFrames[index][frame];
			return frames;
		}
		return (int[][]) null;
	}

	/**
	 * When names are already built and flag is false, only list i's used marks are cleared.
	 * Otherwise all ten lists are rebuilt from translated comma-separated strings with fresh
	 * marks. Either way, entry 0 of list 9 ends up marked used.
	 */
	private static void loadNames(int i, boolean flag) {
		if (names != null && !flag) {
			for (int j = 0; j < names[i].length; j++) {
				used_names[i][j] = false;
			}

		} else {
			names = new String[10][];
			used_names = new boolean[10][];
			names[0] = TextCodec.split(translate("lstNamesWarrior"), ',');
			used_names[0] = new boolean[names[0].length];
			names[1] = TextCodec.split(translate("lstNamesRanger"), ',');
			used_names[1] = new boolean[names[1].length];
			names[2] = TextCodec.split(translate("lstNamesPaladin"), ',');
			used_names[2] = new boolean[names[2].length];
			names[3] = TextCodec.split(translate("lstNamesDW"), ',');
			used_names[3] = new boolean[names[3].length];
			names[4] = TextCodec.split(translate("lstNamesBarb"), ',');
			used_names[4] = new boolean[names[4].length];
			names[5] = TextCodec.split(translate("lstNamesElf"), ',');
			used_names[5] = new boolean[names[5].length];
			names[6] = TextCodec.split(translate("lstNamesDwarf"), ',');
			used_names[6] = new boolean[names[6].length];
			names[7] = TextCodec.split(translate("lstNamesWizard"), ',');
			used_names[7] = new boolean[names[7].length];
			names[8] = TextCodec.split(translate("lstNamesHealer"), ',');
			used_names[8] = new boolean[names[8].length];
			names[9] = TextCodec.split(translate("lstNamesNecr"), ',');
			used_names[9] = new boolean[names[9].length];
		}
		used_names[9][0] = true;
	}

	/**
	 * Makes up to length draws with Main.randomBelow and returns the first unused index, marking
	 * it. List 9 tries index 0 first, which loadNames keeps marked, so that first try never
	 * succeeds. Draws can repeat, so every try may miss. In that case list i's marks are cleared
	 * and 0 is returned unmarked; e.g. three taken names fail three draws, reset, and give 0.
	 */
	public static int pickNameIndex(int i) {
		int j;
		int k = Main.randomBelow(j = names[i].length);
		if (i == 9) {
			k = 0;
		}
		for (int l = 0; l < j; l++) {
			if (!used_names[i][k]) {
				used_names[i][k] = true;
				return k;
			}
			k = Main.randomBelow(j);
		}

		loadNames(i, false);
		return 0;
	}

	public static String getName(int i, int j) {
		String s = null;
		// An index outside the list, or a null entry, yields "ANONYMOUS". i must be 0..9 and the
		// pools must be loaded.
		if (j >= 0 && j < names[i].length) {
			s = names[i][j];
		}
		if (s == null) {
			s = "ANONYMOUS";
		}
		return s;
	}

	public static String getPlayerName() {
		String s = null;
		// Any exception, such as the current index lying outside the entries array, leaves the
		// result null.
		try {
			String[] ans = Settings2.getEntries();
			int n = Settings2.getCurrentIndex();
			s = ans[n];
		} catch (Exception exception) {
		}
		return s;
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError with the same message.
	 */
	private static Class classForName(String s) {
		try {
			Class cls = Class.forName(s);
			return cls;
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static Class handlerClass;
	
}
