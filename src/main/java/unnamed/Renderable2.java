/*
 * Groups constant lookup tables as interface fields, which are implicitly public, static and
 * final, and declares no methods. Nothing in this file reads them, and no table is derived from
 * another here. Several share a row count, so they can be indexed in parallel: unitSpawnCounts,
 * unitSpawnTypes, levelCodes and stageDurations each have ten rows, and unitTable and enemyTable
 * share a three-by-ten-by-three shape. Callers must keep indices within each row's own length,
 * because row lengths vary within many of the tables.
 */
package unnamed;

public interface Renderable2 {


	/**
	 * Nine rows of two-int pairs, with one to four pairs per row; every row starts with the pair
	 * whose first value is 32.
	 */
	public static final int[][][] waveTable = {{{32, 3}, {41, 3}, {39, 3}}, {{32, 2}, {37, 2}, {40, 1}}, {{32, 2}, {36, 2}, {33, 1}},
			{{32, 2}, {35, 2}, {40, 1}, {40, 1}}, {{32, 1}, {43, 1}, {40, 1}, {40, 1}}, {{32, 1}, {44, 1}, {39, 3}},
			{{32, 1}, {38, 1}}, {{32, 1}, {33, 2}, {40, 1}}, {{32, 1}}};

	/**
	 * Six ascending values from 5000 to 20000.
	 */
	public static final int[] scoreThresholds = {5000, 7500, 10000, 12500, 15000, 20000};

	/**
	 * Four entries, the same length as bonusPercents, so the two can share an index.
	 */
	public static final int[] rewardAmounts = {40000, 100000, 200000, 300000};

	public static final int[] bonusPercents = {20, 50, 75, 100};

	/**
	 * Sixteen rows of two or three codes drawn from the same set that appears in levelCodes and
	 * unitSpawnTypes.
	 */
	public static final int[][] itemCodes = {{80, 80}, {82, 82}, {89, 91, 90}, {87, 87}, {84, 84}, {86, 86}, {84, 86}, {84, 85}, {83, 80},
			{81, 81}, {83, 81}, {80, 82}, {89, 91}, {87, 91}, {320, 320}, {320, 80}};

	/**
	 * Six rows of twelve columns, where column 3 is 0 in every row except the second-to-last...
	 */
	public static final int[][] buildingTable = {{0, 0, 11, 0, 11, 0, 11, 0, 1, 11, 1, 11}, {12, 12, 12, 0, 12, 2, 2, 12, 2, 2, 2, 2},
			{12, 13, 13, 0, 13, 3, 3, 13, 3, 3, 3, 13}, {4, 7, 4, 0, 4, 5, 7, 7, 6, 5, 7, 7},
			{8, 10, 9, 0, 8, 10, 8, 9, 10, 9, 10, 9}, {14, 15, 0, 0, 14, 14, 15, 0, 14, 14, 15, 14}};

	public static final int[][] unitSpawnCounts = {new int[0], {80, 80}, {84, 84, 84}, {89, 91, 90, 93, 89}, {83, 82}, {81, 81, 82}, {86, 85, 85},
			{82, 320, 320}, {92, 92, 92, 82, 82}, {94}};

	/**
	 * Three blocks of ten triples each; the first triple in every block is all zeros, so index 0
	 * yields zeros.
	 */
	public static final int[][][] unitTable = {{{0, 0, 0}, {10, 2, 2}, {11, 3, 1}, {10, 2, 2}, {8, 3, 1}, {9, 4, 1}, {12, 4, 1}, {10, 3, 1},
			{12, 5, 1}, {12, 6, 1}},
			{{0, 0, 0}, {10, 2, 2}, {11, 2, 1}, {10, 2, 3}, {8, 2, 1}, {9, 3, 2}, {12, 3, 1}, {8, 3, 1}, {10, 5, 1},
			{11, 5, 1}},
			{{0, 0, 0}, {10, 1, 4}, {11, 1, 4}, {10, 3, 5}, {8, 1, 2}, {9, 2, 3}, {12, 2, 2}, {8, 2, 2}, {10, 3, 2},
			{10, 3, 1}}};

	/**
	 * Row 0 is empty, as in unitSpawnCounts, so looping over it does nothing.
	 */
	public static final int[][] unitSpawnTypes = {new int[0], {80}, {80, 84, 84}, {89}, {82, 83, 80, 80}, {82, 80, 80}, {84, 86, 86}, {82, 80, 82},
			{82, 80, 82}, {82, 82, 320, 80}};

	public static final int[][][] enemyTable = {{{0, 0, 0}, {4, 3, 1}, {4, 4, 2}, {4, 4, 2}, {4, 3, 1}, {4, 3, 2}, {4, 3, 1}, {3, 3, 1}, {3, 4, 2},
			{3, 3, 3}},
			{{0, 0, 0}, {4, 3, 1}, {4, 3, 1}, {4, 3, 2}, {4, 2, 1}, {4, 2, 2}, {4, 2, 1}, {2, 2, 1}, {2, 2, 1},
			{2, 2, 1}},
			{{0, 0, 0}, {4, 2, 2}, {4, 2, 1}, {4, 2, 2}, {4, 1, 2}, {4, 1, 4}, {4, 1, 2}, {1, 2, 1}, {1, 2, 1},
			{1, 2, 1}}};

	public static final int[][] levelCodes = {{80}, {80, 80, 80}, {84, 84, 84, 84}, {89, 91, 90}, {83, 83, 83}, {81, 81}, {85, 85, 85},
			{320, 320, 320}, {92, 92, 92}, {94, 94}};

	/**
	 * Ten rows of three to five ascending values.
	 */
	public static final int[][] stageDurations = {{15, 30, 45}, {15, 30, 45, 60}, {10, 15, 20, 25, 30}, {20, 30, 45}, {20, 30, 45}, {25, 40, 50},
			{30, 45, 60}, {20, 30, 45}, {25, 45, 60}, {30, 45, 60}};

	public static final int[] tierCostsA = {0, 100, 300, 600};

	/**
	 * Each entry is three times the matching entry in tierCostsA, so 100 maps to 300 and 600 maps
	 * to 1800.
	 */
	public static final int[] tierCostsB = {0, 300, 900, 1800};

	public static final int[] priceTiers = {3000, 3750};

	public static final int[] priceGroup = {570, 760};

	public static final int[] cooldownTimes = {1000, 1000};

	public static final int[] healthValues = {1500, 2600};

	public static final int[] speedValues = {1800, 2200};

	public static final int[] damageValues = {800, 1000};

	public static final int[] rangeValues = {2500, 3500};

	public static final int[] repairCosts = {200, 300, 400, 0};

	/**
	 * Identical to repairCosts, ending in 0.
	 */
	public static final int[] sellCosts = {200, 300, 400, 0};

	public static final short[] shortPriceA = {550, 700, 1000};

	public static final short[] shortPriceB = {250, 300, 400};

	public static final short[] shortPriceC = {200, 250, 300};

	/**
	 * Identical in value to shortPriceB.
	 */
	public static final short[] shortPriceD = {250, 300, 400};

	public static final short[] shortPriceE = {350, 425, 475};

	public static final short[] shortPriceF = {100, 200, 300};

	public static final short[] shortPriceG = {350, 500, 700};

	public static final int[] upgradeCosts = {200, 100, 1500, 300, 800, 2000, 200, 400, 400, 500, 1600, 500};

	/**
	 * Elements are bytes, so every entry must stay within -128 to 127.
	 */
	public static final byte[] byteCodes = {1, 1, 42, 1, 1, 1, 1, 1, 1, 43, 44, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7,
			7, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 20, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
			31, 32, 32, 32, 33, 33, 33, 34, 34, 34, 35, 36, 37, 38, 38, 38, 39, 40, 40, 40, 1, 1, 42, 1, 1, 1, 1, 1, 1,
			43, 44, 1, 1, 42, 1, 1, 1, 1, 1, 1, 43, 44, 45, 46};

	/**
	 * Elements are ints, which allows entries as large as 200000 alongside small values.
	 */
	public static final int[] intCodeTable = {1, 2, 0, 3, 4, 5, 6, 7, 8, 0, 0, 9, 10, 11, 12, 13, 14, 15, 16, 0, 80, 160, 280, 320, 50, 50, 50, 50,
			50, 50, 50, 50, 50, 50, 50, 50, 100, 100, 100, 100, 50, 100, 50, 20, 100, 100, 20, 20, 500, 700, 1000, 20,
			20, 20, 20, 20, 20, 20, 20, 20, 20, 10, 50, 100, 200, 50, 100, 200, 50, 100, 200, 3, 5, 8, 50000, 100000,
			200000, 0, 1, 4, 7, 1, 2, 0, 3, 4, 5, 6, 7, 8, 0, 0, 1, 2, 0, 3, 4, 5, 6, 7, 8, 0, 0, 1, 50};

}
