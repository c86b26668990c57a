/*
 * Holds the lookup tables, building counters and placement and menu logic for the map game, all
 * static. The switch tables map an entity type id to a category, help text, icon, cost and
 * animation ids. The TileMap building counters are rebuilt by resetCounters and adjusted by
 * onBuildingAdded and removeBuilding; computeMaxLevels refreshes the per-list hero maxima, and
 * canBuildType, canUpgrade and the cost methods read these values, so the recounts must run first.
 * Placement flows through selectBuilding, then drawPlacementGrid and canPlaceHere, then
 * tryPlaceBuilding, which calls clearPlacementArea and spawns. initTaskMenu, drawTaskMenu and
 * handleMenuInput run the pre-game task screen and edit selectedOptions.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

/**
 * Only static members are declared; no shown code creates an instance.
 */
public final class Constants implements Drawable {
	/**
	 * Explains why canUpgrade refused. That method resets it to an empty string on every call that
	 * gets past the max-level check, and only the refusal branches fill it in.
	 */
	public static String hint;
	/**
	 * The type chosen by selectBuilding, or -1 before any selection. tryPlaceBuilding reads it for
	 * the edge margin and passes it to spawnBuilding.
	 */
	static int buildingType = -1;
	/**
	 * Footprint rows of the selected type, loaded from Resources.cache under "bitmap" plus the
	 * sprite index. Bit col of bitmap[row] marks tile (col, row) as part of the building.
	 */
	static int[] bitmap = null;
	/**
	 * Anchor position inside the footprint: offset[0] columns and offset[1] rows lie between the
	 * footprint's top-left tile and gridX/gridY.
	 */
	static int[] offset = null;
	/**
	 * Footprint width in [0] and height in [1]. Every placement loop walks this whole rectangle,
	 * including cells whose bitmap bit is clear.
	 */
	static int[] bitmapSize = null;
	/**
	 * Anchor tile under the cursor. -1 in either coordinate means there is no valid position;
	 * every placement routine tests for -1 before it indexes tile arrays.
	 */
	static int gridX = -1;
	static int gridY = -1;
	/**
	 * clearPlacementArea leaves this entity in place during its chunk scans, even when it overlaps
	 * the footprint.
	 */
	static Creature selectedStructure = null;
	/**
	 * The option index chosen in each of the six menu tabs. It indexes optionStates, taskNames and
	 * taskHints. Entry 2 decides the bonusFlags counts and entry 5 decides the task text.
	 */
	static int[] selectedOptions = new int[6];
	/**
	 * Random bit set built when the level starts. Bits 0 to 19 and 20 to 27 are filled separately
	 * by handleMenuInput.
	 */
	static int bonusFlags = 0;
	/**
	 * Width and height of sprite 32 frame 0, measured in initTaskMenu. They size the three corner
	 * buttons of the task menu.
	 */
	private static int buttonWidth = -1, buttonHeight = -1;
	private static int selectedTab = 0;
	/**
	 * Per-tab horizontal slide in pixels, animated a little on every drawTaskMenu call.
	 */
	private static int[] tabOffsets = new int[6];
	private static int tabSpacing, rowHeight;
	/**
	 * Used only as the width and height of each tab's hit box in handleMenuInput.
	 */
	private static int panelX, panelY;
	/**
	 * Read once from ClickHelper.isSet("mSS") in initTaskMenu. It shows the top-right button and
	 * enables its handler.
	 */
	private static boolean scenarioUnlocked = false;
	public static String[] tabTitles;
	public static String[][] taskNames;
	private static String[][] taskHints;
	/**
	 * Option count per tab. It must equal the row lengths of optionStates, because the string
	 * arrays are sized from it and both are indexed by the same option.
	 */
	private static final int[] tabOptionCounts = { 9, 6, 10, 13, 6, 9 };
	/**
	 * State per option. 1 is drawn normally and selectable. 2 is drawn with disabledFont and is
	 * selectable, but while selected it hides the start button. Any other value is neither drawn
	 * nor hit-tested. Every option is 1 until initTaskMenu installs the stored layout.
	 */
	private static byte[][] optionStates = {
			{ 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 } };
	
	/**
	 * Stores, for each of five hero lists, the highest counter among entities whose state low byte
	 * is not 14, 17, 12, 6 or 11, then sets hasWindmill if any live building of type 44 exists.
	 * Example: warriors with counters 1 and 3, where the second has state 12, leave maxWarriors at
	 * 1. canBuildType, getUpgradeCost and getLevelValue read these values, so call this before
	 * them.
	 */
	static void computeMaxLevels() {
		int ai;
		Entity entity = null;
		EntityNode space = null;
		space = TileMap.warriorList;
		// Reset to zero first, so an empty list or one with only excluded entities yields 0.
		TileMap.maxWarriors = 0;
		while (space != null) {
			// Only the low byte of state is compared, so flags kept in higher bits do not stop an
			// entity from counting.
			if (((entity = space.getEntity()) != null) && ((ai = entity.state & 0xff) != 14) && (ai != 17)
					&& (ai != 12) && (ai != 6) && (ai != 11)) {
				if (TileMap.maxWarriors < entity.counter) {
					TileMap.maxWarriors = entity.counter;
				}
			}
			space = space.getNext();
		}
		
		space = TileMap.rangerList;
		TileMap.maxRangers = 0;
		while (space != null) {
			if (((entity = space.getEntity()) != null) && ((ai = entity.state & 0xff) != 14) && (ai != 17)
					&& (ai != 12) && (ai != 6) && (ai != 11)) {
				if (TileMap.maxRangers < entity.counter) {
					TileMap.maxRangers = entity.counter;
				}
			}
			space = space.getNext();
		}
		
		space = TileMap.paladinList;
		TileMap.maxPaladins = 0;
		while (space != null) {
			if (((entity = space.getEntity()) != null) && ((ai = entity.state & 0xff) != 14) && (ai != 17)
					&& (ai != 12) && (ai != 6) && (ai != 11)) {
				if (TileMap.maxPaladins < entity.counter) {
					TileMap.maxPaladins = entity.counter;
				}
			}
			space = space.getNext();
		}
		
		space = TileMap.wizardList;
		TileMap.maxWizards = 0;
		while (space != null) {
			if (((entity = space.getEntity()) != null) && ((ai = entity.state & 0xff) != 14) && (ai != 17)
					&& (ai != 12) && (ai != 6) && (ai != 11)) {
				if (TileMap.maxWizards < entity.counter) {
					TileMap.maxWizards = entity.counter;
				}
			}
			space = space.getNext();
		}
		
		space = TileMap.elfList;
		TileMap.maxElves = 0;
		while (space != null) {
			if (((entity = space.getEntity()) != null) && ((ai = entity.state & 0xff) != 14) && (ai != 17)
					&& (ai != 12) && (ai != 6) && (ai != 11)) {
				if (TileMap.maxElves < entity.counter) {
					TileMap.maxElves = entity.counter;
				}
			}
			space = space.getNext();
		}
		
		space = TileMap.buildingList;
		// A 0/1 flag, not a count. It is set on the first qualifying building and never reset
		// within the loop.
		TileMap.hasWindmill = 0;
		while (space != null) {
			if (((entity = space.getEntity()) != null) && (entity.type == 44) && ((ai = entity.state & 0xff) != 14) && (ai != 17)
					&& (ai != 12) && (ai != 6) && (ai != 11)) {
				TileMap.hasWindmill = 1;
			}
			space = space.getNext();
		}
	}
	
	/**
	 * Maps an entity id to a category number through a fixed table, and several ids share one (4
	 * and 262 both give 6). Ids not listed return 0, which is also the result for 8 and 261, so a
	 * 0 does not prove the id is known.
	 */
	public static int getBuildingCategory(int id) {
		int cat = 0;
		switch (id) {
			case 0:
				cat = 8;
				break;
			case 1:
				cat = 7;
				break;
			case 2:
				cat = 1;
				break;
			case 3:
				cat = 2;
				break;
			case 4:
			case 262:
				cat = 6;
				break;
			case 5:
				cat = 5;
				break;
			case 6:
				cat = 4;
				break;
			case 7:
				cat = 9;
				break;
			case 8:
			case 261:
				cat = 0;
				break;
			case 9:
				cat = 3;
				break;
			case 10:
				cat = 25;
				break;
			case 13:
			case 14:
			case 42:
			case 47:
				cat = 19;
				break;
			case 15:
				cat = 26;
				break;
			case 25:
				cat = 10;
				break;
			case 26:
				cat = 4;
				break;
			case 27:
			case 41:
				cat = 16;
				break;
			case 28:
			case 39:
				cat = 2;
				break;
			case 29:
			case 45:
				cat = 6;
				break;
			case 30:
				cat = 23;
				break;
			case 32:
				cat = 4;
				break;
			case 33:
			case 324:
				cat = 21;
				break;
			case 34:
				cat = 18;
				break;
			case 35:
				cat = 22;
				break;
			case 36:
			case 263:
				cat = 1;
				break;
			case 37:
				cat = 5;
				break;
			case 38:
			case 264:
				cat = 14;
				break;
			case 40:
				cat = 12;
				break;
			case 43:
			case 250:
				cat = 8;
				break;
			case 44:
				cat = 7;
				break;
			case 46:
			case 265:
				cat = 10;
				break;
			case 48:
				cat = 15;
				break;
			case 49:
				cat = 9;
				break;
			case 50:
			case 75:
			case 249:
				cat = 13;
				break;
			case 51:
			case 52:
				cat = 3;
				break;
			case 53:
				cat = 11;
				break;
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 124:
			case 125:
			case 126:
				cat = 17;
				break;
			case 70:
				cat = 20;
				break;
			case 71:
			case 72:
			case 73:
			case 74:
			case 77:
			case 78:
			case 79:
				cat = 17;
				break;
			case 76:
				cat = 7;
				break;
			case 80:
				cat = 10;
				break;
			case 81:
				cat = 22;
				break;
			case 82:
				cat = 12;
				break;
			case 83:
				cat = 19;
				break;
			case 84:
				cat = 13;
				break;
			case 85:
				cat = 20;
				break;
			case 86:
				cat = 14;
				break;
			case 87:
				cat = 29;
				break;
			case 88:
				cat = 21;
				break;
			case 89:
				cat = 15;
				break;
			case 90:
				cat = 18;
				break;
			case 91:
				cat = 16;
				break;
			case 92:
				cat = 28;
				break;
			case 93:
				cat = 17;
				break;
			case 94:
				cat = 24;
				break;
			case 95:
				cat = 27;
				break;
			case 251:
				cat = 5;
				break;
			case 260:
				cat = 22;
				break;
			case 320:
				cat = 30;
				break;
			case 321:
				cat = 1;
				break;
			case 322:
				cat = 8;
				break;
			case 323:
				cat = 7;
				break;
			case 325:
				cat = 2;
				break;
			case 326:
				cat = 8;
				break;
			case 327:
				cat = 3;
				break;
			case 370:
			case 371:
			case 372:
			case 373:
				cat = 17;
				break;
		}
		return cat;
	}
	
	/**
	 * Returns 0x6400 for one set of ids and 0xD00C for a second set, and -1 for every other id.
	 * The second set holds every id that resetCounters counts; the first holds ids 0–9, which
	 * onBuildingAdded treats as heroes, along with others.
	 */
	static int getTypeGroup(int type) {
		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 15:
			case 25:
			case 26:
			case 30:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 94:
			case 95:
			case 251:
			case 261:
			case 262:
			case 320:
			case 321:
			case 322:
			case 323:
			case 325:
			case 326:
			case 327:
				return 0x6400;
			case 13:
			case 14:
			case 27:
			case 28:
			case 29:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 124:
			case 125:
			case 126:
			case 249:
			case 250:
			case 260:
			case 263:
			case 264:
			case 265:
			case 324:
			case 370:
			case 371:
			case 372:
			case 373:
				return 0xD00C;
		}
		return -1;
	}
	
	/**
	 * Turns an item number into a frame index. Types 0, 2, 3 and 6 give item-1, types 1 and 5 give
	 * item+3 (type 1 with item 2 gives frame 5), and types 4, 7, 8 and 9 give fixed frames 8 to
	 * 11. Any other type gives 0.
	 */
	static int mapFrameA(int dragType, int item) {
		int frame = 0;
		switch (dragType) {
			case 0:
			case 2:
			case 3:
			case 6:
				frame = item - 1;
				break;
			case 1:
			case 5:
				frame = item + 4 - 1;
				break;
			case 4:
				frame = 8;
				break;
			case 7:
				frame = 9;
				break;
			case 8:
				frame = 10;
				break;
			case 9:
				frame = 11;
				break;
		}
		return frame;
	}
	
	/**
	 * Mirror of mapFrameA with the two item groups swapped: for type 0 and item 1, mapFrameA
	 * returns 0 and this returns 4. Types 7, 8 and 9 all share frame 8, and type 4 gets 9.
	 */
	static int mapFrameB(int dragType, int item) {
		int frame = 0;
		switch (dragType) {
			case 1:
			case 5:
				frame = item - 1;
				break;
			case 0:
			case 2:
			case 3:
			case 6:
				frame = item + 4 - 1;
				break;
			case 7:
			case 8:
			case 9:
				frame = 8;
				break;
			case 4:
				frame = 9;
				break;
		}
		return frame;
	}
	
	/**
	 * Looks up the long help text for a type through Resources.get. Enemy variants often reuse the
	 * player key, for example 25 and 80.
	 */
	public static String getHelpText(int t) {
		switch (t) {
			case 0:
				return Resources.get("hlpUnitWarrior");
			case 1:
				return Resources.get("hlpUnitRanger");
			case 2:
				return Resources.get("hlpUnitPaladin");
			case 3:
				return Resources.get("hlpUnitDWarrior");
			case 4:
				return Resources.get("hlpUnitBarbarian");
			case 5:
				return Resources.get("hlpUnitElf");
			case 6:
				return Resources.get("hlpUnitDwarf");
			case 7:
				return Resources.get("hlpUnitWizard");
			case 8:
				return Resources.get("hlpUnitWizardHealer");
			case 9:
				return Resources.get("hlpUnitWizardNecromancer");
			case 10:
				return Resources.get("hlpUnitTaxCollector");
			case 13:
			case 14:
			case 42:
			case 47:
				return Resources.get("hlpStatue");
			case 15:
				return Resources.get("hlpUnitWarder");
			case 25:
			case 80:
				return Resources.get("hlpUnitGiantRat");
			case 26:
				return Resources.get("hlpUnitQuestDwarf");
			case 27:
			case 41:
				return Resources.get("hlpMarket");
			case 28:
			case 39:
				return Resources.get("hlpBlcksmth");
			case 29:
			case 45:
				return Resources.get("hlpDwarfTower");
			case 30:
			case 92:
				return Resources.get("hlpUnitGolem");
			case 32:
				return Resources.get("hlpCastle");
			case 33:
				return Resources.get("hlpWarriorG");
			case 34:
				return Resources.get("hlpRangerG");
			case 35:
				return Resources.get("hlpWizardGuild");
			case 36:
				return Resources.get("hlpAgrellaTemple");
			case 37:
				return Resources.get("hlpCryptaTemple");
			case 38:
				return Resources.get("hlpKrolmTemple");
			case 40:
				return Resources.get("hlpGuardTower");
			case 43:
				return Resources.get("hlpElfBungalow");
			case 44:
				return Resources.get("hlpDwarfWindMill");
			case 46:
				return Resources.get("hlpGnomeHouel");
			case 48:
				return Resources.get("hlpLibrary");
			case 49:
				return Resources.get("hlpFontan");
			case 50:
				return Resources.get("hlpHouse");
			case 51:
			case 52:
				return Resources.get("hlpCanalization");
			case 53:
				return Resources.get("hlpGraveyard");
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 71:
			case 72:
			case 73:
			case 74:
			case 124:
			case 125:
			case 126:
			case 370:
			case 371:
			case 372:
			case 373:
				return Resources.get("hlpMLair");
			case 70:
				return Resources.get("hlpVampireCastle");
			case 75:
			case 249:
				return Resources.get("hlpMonstersHouse2");
			case 76:
				// Type 76 is the only entry that depends on the level; level 14 uses its own key.
				if (TileMap.levelId == 14) {
					return Resources.get("hlpWindmillQuest_14");
				} else {
					return Resources.get("hlpWndMllQst");
				}
			case 77:
			case 78:
			case 79:
				return Resources.get("hlpDragonFrozen");
			case 81:
				return Resources.get("hlpUnitMinotaur");
			case 82:
				return Resources.get("hlpUnitSpider");
			case 83:
				return Resources.get("hlpUnitGarpy");
			case 84:
				return Resources.get("hlpUnitSkelet");
			case 85:
				return Resources.get("hlpUnitVampire");
			case 86:
				return Resources.get("hlpUnitZombie");
			case 87:
				return Resources.get("hlpUnitTroll");
			case 88:
				return Resources.get("hlpUnitDubolom");
			case 89:
				return Resources.get("hlpUnitGoblin");
			case 90:
				return Resources.get("hlpUnitGoblinChampion");
			case 91:
				return Resources.get("hlpUnitGoblinArcher");
			case 93:
				return Resources.get("hlpUnitGoblinShaman");
			case 94:
				return Resources.get("hlpRedDragon");
			case 95:
				return Resources.get("hlpUnitBlackDragon");
			case 250:
				return Resources.get("hlpEnemyElfBungalow");
			case 251:
				return Resources.get("hlpEnemyElf");
			case 260:
				return Resources.get("hlpTowerOfMadWizard");
			case 261:
				return Resources.get("hlpUnitEnemyWizardHealer");
			case 262:
				return Resources.get("hlpUnitEnemyBarbarian");
			case 263:
				return Resources.get("hAgrella");
			case 264:
				return Resources.get("hlpEnemyKrolmTemple");
			case 265:
				return Resources.get("hlpEnemyGnomeHouel");
			case 320:
				return Resources.get("hlpUnitMedusa");
			case 321:
				return Resources.get("hlpEnemyPaladin");
			case 322:
				return Resources.get("hlpEnemyWarrior");
			case 323:
				return Resources.get("hlpUnitEnemyRanger");
			case 324:
				return Resources.get("hlpEnemyWarriorGuild");
			case 325:
				return Resources.get("hlpEnemyDWarrior");
			case 326:
				return Resources.get("hlpEnemyWarriorBoss");
			case 327:
				return Resources.get("hlpUnitNecromancerBoss");
			// An unknown type returns a marker string that contains the type number, so a missing
			// entry shows up on screen rather than as null.
			default:
				return "!!! ТЕКСТ НЕ НАЙДЕН... TYPE == " + t + " !!!";
		}
	}
	
	/**
	 * Short help keys. More enemy ids fold onto player keys here than in getHelpText; 322 and 326
	 * both use the warrior key. An unknown id returns "!TYPE n!".
	 */
	public static String getShortHelpText(int dragType) {
		switch (dragType) {
			case 0:
			case 322:
			case 326:
				return Resources.get("hUWarrior");
			case 1:
			case 323:
				return Resources.get("hURanger");
			case 2:
			case 321:
				return Resources.get("hUPaladin");
			case 3:
			case 325:
				return Resources.get("hUDWarrior");
			case 4:
			case 262:
				return Resources.get("hUBararian");
			case 5:
			case 251:
				return Resources.get("hUElf");
			case 6:
			case 26:
				return Resources.get("hUDwarf");
			case 7:
				return Resources.get("hUWizard");
			case 8:
			case 261:
				return Resources.get("hUHealer");
			case 9:
			case 327:
				return Resources.get("hUNecro");
			case 10:
				return Resources.get("hUTaxColl");
			case 13:
			case 14:
			case 42:
			case 47:
				return Resources.get("hStatue");
			case 15:
				return Resources.get("hUWarder");
			case 25:
			case 80:
				return Resources.get("hUGiantRat");
			case 27:
			case 41:
				return Resources.get("hMarket");
			case 28:
			case 39:
				return Resources.get("hBlcksmth");
			case 29:
			case 45:
				return Resources.get("hDwarfT");
			case 30:
			case 92:
				return Resources.get("hUGolem");
			case 32:
				return Resources.get("hCastle");
			case 33:
			case 324:
				return Resources.get("hWarriorG");
			case 34:
				return Resources.get("hRangerG");
			case 35:
				return Resources.get("hWizardG");
			case 36:
			case 263:
				return Resources.get("hAgrella");
			case 37:
				return Resources.get("hCrypta");
			case 38:
			case 264:
				return Resources.get("hKrolmT");
			case 40:
				return Resources.get("hGuardT");
			case 43:
			case 250:
				return Resources.get("hElfBung");
			case 44:
				return Resources.get("hDwarfW");
			case 46:
			case 265:
				return Resources.get("hGnomeH");
			case 48:
				return Resources.get("hLibrary");
			case 49:
				return Resources.get("hFontan");
			case 50:
				return Resources.get("hHouse");
			case 51:
			case 52:
				return Resources.get("hCanaliz");
			case 53:
				return Resources.get("hGraveY");
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 124:
			case 125:
			case 126:
				return Resources.get("hMLair");
			case 71:
			case 72:
			case 73:
			case 370:
			case 371:
			case 372:
				return Resources.get("hGobHouse");
			case 74:
			case 373:
				return Resources.get("hGobVill");
			case 75:
			case 249:
				return Resources.get("hMnstrHous");
			case 76:
				return Resources.get("hWndMllQst");
			case 77:
			case 78:
			case 79:
				return Resources.get("hDrgnFrzn");
			case 81:
				return Resources.get("hUMinotaur");
			case 82:
				return Resources.get("hUSpider");
			case 83:
				return Resources.get("hUGarpy");
			case 84:
				return Resources.get("hUSkelet");
			case 85:
				return Resources.get("hUVampire");
			case 86:
				return Resources.get("hUZombie");
			case 87:
				return Resources.get("hUTroll");
			case 88:
				return Resources.get("hUDubolom");
			case 89:
				return Resources.get("hUGoblin");
			case 90:
				return Resources.get("hUGoblinC");
			case 91:
				return Resources.get("hUGoblinA");
			case 93:
				return Resources.get("hUGoblinD");
			case 94:
				return Resources.get("hURedDragon");
			case 95:
				return Resources.get("hUBlackDragon");
			case 260:
				return Resources.get("hTowerOfMadWizard");
			case 320:
				return Resources.get("hUMedusa");
			default:
				return "!" + "TYPE " + dragType + "!";
		}
	}
	
	/**
	 * Maps an action code to its label key. Codes 36–38 share one label, and unlisted codes,
	 * including 0, 19 and 20, return an empty string rather than null.
	 */
	public static String getActionName(int action) {
		switch (action) {
			case 1:
				return Resources.get("aThink");
			case 2:
				return Resources.get("aExplore");
			case 3:
				return Resources.get("aFights");
			case 4:
				return Resources.get("aHunt");
			case 5:
				return Resources.get("aMoving");
			case 6:
				return Resources.get("aGoHome");
			case 7:
				return Resources.get("aRest");
			case 8:
				return Resources.get("aInjured");
			case 9:
				return Resources.get("aGoBuyWeapon");
			case 10:
				return Resources.get("aGoBuyArmor");
			case 11:
				return Resources.get("aBuyWeapon");
			case 12:
				return Resources.get("aBuyArmor");
			case 13:
				return Resources.get("aGoBuyCurePotions");
			case 14:
				return Resources.get("aBuyCurePotions");
			case 15:
				return Resources.get("aGoBuyAmuletTeleportation");
			case 16:
				return Resources.get("aBuyAmuletTeleportation");
			case 17:
				return Resources.get("aGoBuyRingProtection");
			case 18:
				return Resources.get("aBuyRingProtection");
			case 21:
				return Resources.get("aDefendHome");
			case 22:
				return Resources.get("aDefendKingdom");
			case 23:
				return Resources.get("aDestroyMonsterLair");
			case 24:
				return Resources.get("aLeaveKingdom");
			case 25:
				return Resources.get("aGoGetsTreasure");
			case 26:
				return Resources.get("aGetsTreasure");
			case 27:
				return Resources.get("aGoPoisonWeapon");
			case 28:
				return Resources.get("aPoisonsWeapon");
			case 29:
				return Resources.get("aGoEnchantWeapon");
			case 30:
				return Resources.get("aEnchantWeapon");
			case 31:
				return Resources.get("aGoEnchantArmor");
			case 32:
				return Resources.get("aEnchantArmor");
			case 33:
				return Resources.get("aRunsInFear");
			case 34:
				return Resources.get("aRefugeAtHome");
			case 35:
				return Resources.get("aInRage");
			case 36:
			case 37:
			case 38:
				return Resources.get("aSupport");
			case 39:
				return Resources.get("aActs");
			case 40:
				return Resources.get("aListening");
			case 41:
				return Resources.get("aGoBuilding");
			case 42:
				return Resources.get("aBuilding");
			case 43:
				return Resources.get("aHealing");
			case 44:
				return Resources.get("aSupportsHeal");
			case 45:
				return Resources.get("aResurection");
			case 46:
				return Resources.get("aGoLootingGravestones");
			case 47:
				return Resources.get("aLootingGravestones");
			case 48:
				return Resources.get("aGoSteal");
			case 49:
				return Resources.get("aStealing");
			case 50:
				return Resources.get("aGoToFlagExploring");
			case 51:
				return Resources.get("aGoToAward");
			case 52:
				return Resources.get("aDestroyBuilding");
		}
		return "";
	}
	
	/**
	 * Icon index for types 0 to 17. Any other type returns -1, which callers must test for before
	 * indexing.
	 */
	public static int getIconIndex(int type) {
		int index = -1;
		switch (type) {
			case 0:
				index = 34;
				break;
			case 1:
				index = 33;
				break;
			case 2:
				index = 39;
				break;
			case 3:
				index = 41;
				break;
			case 4:
				index = 36;
				break;
			case 5:
				index = 37;
				break;
			case 6:
				index = 45;
				break;
			case 7:
				index = 44;
				break;
			case 8:
				index = 43;
				break;
			case 9:
				index = 46;
				break;
			case 10:
				index = 40;
				break;
			case 11:
				index = 38;
				break;
			case 12:
				index = 48;
				break;
			case 13:
				index = 14;
				break;
			case 14:
				index = 13;
				break;
			case 15:
				index = 47;
				break;
			case 16:
				index = 42;
				break;
			case 17:
				index = 35;
				break;
		}
		return index;
	}
	
	/**
	 * Flat build price for types 33–38, 43 and 44. Every other type costs 0.
	 */
	static int getBuildCost(int type) {
		int price = 0;
		switch (type) {
			case 33:
				price = 450;
				break;
			case 34:
				price = 350;
				break;
			case 35:
				price = 500;
				break;
			case 36:
				price = 300;
				break;
			case 37:
				price = 400;
				break;
			case 38:
				price = 350;
				break;
			case 43:
				price = 500;
				break;
			case 44:
				price = 500;
				break;
		}
		return price;
	}
	
	/**
	 * Surcharge that applies only to type 33 while at least one agrellaTemple or crypta exists;
	 * every other case gives 0.
	 */
	static int getExtraCost(int type) {
		int price = 0;
		switch (type) {
			case 33:
				if (TileMap.agrellaTemples > 0) {
					price = 1000;
				} else if (TileMap.cryptas > 0) {
					price = 1000;
				}
				break;
		}
		return price;
	}
	
	/**
	 * Upgrade price, mostly base times (current count of that building + 1), cut to 95% when a
	 * blacksmith exists and maxWizards is above 0. maxWizards comes from computeMaxLevels.
	 * Multiplying before dividing keeps integer precision: two warrior guilds with the discount
	 * cost 95*3*800/100 = 2280.
	 */
	static int getUpgradeCost(int type) {
		int num = 1;
		int den = 1;
		// The cut needs both values, so a stale maxWizards from a skipped computeMaxLevels call
		// changes the price.
		if ((TileMap.blacksmiths > 0) && (TileMap.maxWizards > 0)) {
			num = 95;
			den = 100;
		}
		switch (type) {
			case 13:
			case 14:
			case 42:
			case 47:
				return num * 600 / den;
			case 33:
				return num * (TileMap.warriorGuilds + 1) * 800 / den;
			case 34:
				return num * (TileMap.rangerGuilds + 1) * 700 / den;
			case 35:
				return num * (TileMap.wizardGuilds + 1) * 1500 / den;
			case 36:
				return num * (TileMap.agrellaTemples + 1) * 1500 / den;
			case 37:
				return num * (TileMap.cryptas + 1) * 1000 / den;
			case 38:
				return num * (TileMap.krolmTemples + 1) * 1500 / den;
			case 39:
				return num * 500 / den;
			case 40:
				// Doubling num and quadrupling den halves the base. With no towers and no discount
				// this gives 2*600*2/4 = 600; with the discount, 2*600*190/400 = 570.
				return (TileMap.guardTowers + 2) * 600 * (num << 1) / (den << 2);
			case 41:
				return num * (TileMap.markets + 1) * 1500 / den;
			case 43:
				return num * (TileMap.elfBungalows + 1) * 750 / den;
			case 44:
				return num * (TileMap.dwarfWindmills + 1) * 1250 / den;
			case 45:
				return num * 1000 / den;
			case 46:
				// Doubles with every gnome house: 100, 200, 400 and so on for 0, 1, 2 houses
				// without the discount.
				return num * (1 << TileMap.gnomeHouses) * 100 / den;
			case 48:
				return num * 600 / den;
		}
		return 0;
	}
	
	/**
	 * A type is allowed only if some buildingCodes entry carries it in its upper 16 bits; a null
	 * array allows nothing. With checkCount false that presence is enough. Otherwise the global
	 * building limit and then per-type prerequisites decide, and types missing from the switch
	 * (13, for example) are refused.
	 */
	static boolean canBuildType(int type, boolean checkCount) {
		int code;
		boolean had = false;
		if (TileMap.buildingCodes != null) {
			for (int i = 0, length = TileMap.buildingCodes.length; i < length; i++) {
				// Shift binds tighter than &, so this is (code >> 16) & 0xFFFF, the upper half of
				// the code.
				if (((code = TileMap.buildingCodes[i]) >> 16 & 0xFFFF) == type) {
					had = true;
					break;
				}
			}
		}
		if (had) {
			if (!checkCount) {
				return true;
			} else {
				// Once buildingCount reaches buildingLimit, every type is refused, even one with
				// no other prerequisite.
				if (TileMap.buildingCount >= TileMap.buildingLimit) {
					return false;
				}
				switch (type) {
					case 33:
					case 34:
					case 39:
					case 40:
					case 41:
						return true;
					case 35:
						if ((!Simulation.isIdle((Entity) TileMap.castle)) && (TileMap.castle.counter >= 2)) {
							return true;
						}
						break;
					// Types 36, 37 and 38 rule each other out: each needs the castle test and both
					// other temple counts at zero.
					case 36:
						if ((!Simulation.isIdle((Entity) TileMap.castle)) && (TileMap.castle.counter >= 2) && (TileMap.cryptas <= 0) && (TileMap.krolmTemples <= 0)) {
							return true;
						}
						break;
					case 37:
						if ((!Simulation.isIdle((Entity) TileMap.castle)) && (TileMap.castle.counter >= 2) && (TileMap.agrellaTemples <= 0) && (TileMap.krolmTemples <= 0)) {
							return true;
						}
						break;
					case 38:
						if ((!Simulation.isIdle((Entity) TileMap.castle)) && (TileMap.castle.counter >= 2) && (TileMap.agrellaTemples <= 0) && (TileMap.cryptas <= 0)) {
							return true;
						}
						break;
					// Type 42 needs only the castle test, which hasUpgradedCastle performs.
					case 42:
						return hasUpgradedCastle();
					case 43:
						if ((!Simulation.isIdle((Entity) TileMap.castle)) && (TileMap.castle.counter >= 2) && (TileMap.dwarfWindmills <= 0) && (TileMap.gnomeHouses <= 0)) {
							return true;
						}
						break;
					case 44: {
						int level = 0;
						EntityNode space = TileMap.wizardList;
						Entity entity = null;
						// Scans wizardList directly, without computeMaxLevels' state filter, and
						// stops once level reaches 3.
						while ((space != null) && (level < 3)) {
							if ((entity = space.getEntity()) != null) {
								if (entity.counter > level) {
									level = entity.counter;
								}
							}
							space = space.getNext();
						}
						// Type 44 needs a blacksmith and a wizard at level 3, and excludes elf
						// bungalows and gnome houses, while type 43 excludes windmills and gnome
						// houses. The two cannot both be built.
						if ((!Simulation.isIdle((Entity) TileMap.castle)) && (TileMap.blacksmiths > 0) && (level == 3) && (TileMap.castle.counter >= 2) && (TileMap.elfBungalows <= 0)
								&& (TileMap.gnomeHouses <= 0)) {
							return true;
						}
						break;
					}
					// Needs an existing windmill count and also hasWindmill, which
					// computeMaxLevels sets only for a type-44 building that is not in an excluded
					// state.
					case 45:
						if ((TileMap.dwarfWindmills > 0) && (TileMap.hasWindmill > 0)) {
							return true;
						}
						break;
					// Type 46 needs no castle level, but excludes windmills, dwarf towers and elf
					// bungalows.
					case 46:
						if ((TileMap.dwarfWindmills <= 0) && (TileMap.dwarfTowers <= 0) && (TileMap.elfBungalows <= 0)) {
							return true;
						}
						break;
					// Needs a wizard guild and a paladin whose counter is above 0 in
					// computeMaxLevels' last pass.
					case 48:
						if ((TileMap.wizardGuilds > 0) && (TileMap.maxPaladins > 0)) {
							return true;
						}
						break;
				}
			}
		}
		return false;
	}
	
	/**
	 * The shared castle test: the castle is not idle by Simulation.isIdle and its counter is at
	 * least 2. It reads TileMap.castle without a null test.
	 */
	private static boolean hasUpgradedCastle() {
		if ((!Simulation.isIdle((Entity) TileMap.castle)) && (TileMap.castle.counter >= 2)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Castle test plus more than 8 heroes, so the 9th hero is the first one that passes.
	 */
	public static boolean hasManyHeroes() {
		return hasUpgradedCastle() && (8 < TileMap.heroCount);
	}
	
	/**
	 * Castle test plus TileMap.dwarfWindmills > 0.
	 */
	public static boolean hasBlacksmith() {
		return hasUpgradedCastle() && (TileMap.dwarfWindmills > 0);
	}
	
	/**
	 * Castle test plus TileMap.elfBungalows > 0.
	 */
	public static boolean hasTemple() {
		return hasUpgradedCastle() && (TileMap.elfBungalows > 0);
	}
	
	/**
	 * Decides whether a building can go up one level. It returns false at maxLevel without
	 * touching hint; otherwise it clears hint and applies per-type rules, filling hint only for
	 * the refusals the player can act on. Types not in the switch are never upgradable.
	 */
	static boolean canUpgrade(Creature currentBuilding) {
		if (currentBuilding.counter >= currentBuilding.maxLevel) {
			return false;
		}
		hint = "";
		switch (currentBuilding.type) {
			// Castle: level 1 needs 4 heroes and level 2 needs 12. Example: at level 2 with 9
			// heroes the hint reads no-heroes text, then 3, then heroes text, and the result is
			// false.
			case 32:
				if (currentBuilding.counter == 1) {
					if (TileMap.heroCount < 4) {
						hint = Resources.get("shortTxtNoHeroes") + " " + (4 - TileMap.heroCount) + " " + Resources.get("shortTxtHeroes");
						return false;
					} else {
						return true;
					}
				} else if (currentBuilding.counter == 2) {
					if (TileMap.heroCount < 12) {
						hint = Resources.get("shortTxtNoHeroes") + " " + (12 - TileMap.heroCount) + " " + Resources.get("shortTxtHeroes");
						return false;
					} else {
						return true;
					}
				} else {
					return false;
				}
			// Levels of 35–37: going from 1 to 2 is always allowed; going from 2 to 3 needs a
			// castle at level 3 or higher, otherwise the castle hint is set.
			case 35:
			case 36:
			case 37:
				if ((currentBuilding.counter == 2) && (TileMap.castle != null) && (TileMap.castle.counter < 3)) {
					hint = Resources.get("shortTxtUpgradeCastleLevelThree");
					return false;
				}
				if ((currentBuilding.counter == 1) || ((currentBuilding.counter == 2) && (TileMap.castle != null) && (TileMap.castle.counter >= 3) && (currentBuilding.counter < 3))) {
					return true;
				}
				return false;
			// Blacksmith: the hint appears when either layer or facing is not above the current
			// level, but the upgrade also needs level below 3 and a state low byte of 7, which
			// have no hint.
			case 39:
				if (!(currentBuilding.layer > currentBuilding.counter) || !(((Entity) currentBuilding).facing > currentBuilding.counter)) {
					hint = Resources.get("shortTxtNeedMoreUpdates");
				}
				if ((currentBuilding.layer > currentBuilding.counter) && ((((Entity) currentBuilding).facing > currentBuilding.counter)) && (currentBuilding.counter < 3)
						&& (currentBuilding.state & 0xFF) == 7) {
					return true;
				}
				return false;
			// Library: only level 1 can upgrade, and only once actions 32, 2048 and 4096 are all
			// present.
			case 48:
				if (currentBuilding.counter == 1) {
					if ((currentBuilding.hasAction(32)) && (currentBuilding.hasAction(2048))
							&& (currentBuilding.hasAction(4096))) {
						return true;
					} else {
						hint = Resources.get("shortTxtNeedMoreUpdates");
						return false;
					}
				}
				return false;
			// Market: level 1 needs actions 2 and 256; level 2 additionally needs 512.
			case 41:
				if (currentBuilding.counter == 1) {
					if ((currentBuilding.hasAction(2))
							&& (currentBuilding.hasAction(256))) {
						return true;
					} else {
						hint = Resources.get("shortTxtNeedMoreUpdates");
						return false;
					}
				} else if (currentBuilding.counter == 2) {
					if ((currentBuilding.hasAction(512))
							&& (currentBuilding.hasAction(2))
							&& (currentBuilding.hasAction(256))) {
						return true;
					} else {
						hint = Resources.get("shortTxtNeedMoreUpdates");
						return false;
					}
				}
				return false;
		}
		return false;
	}
	
	/**
	 * Value of a building at its current level, read from the per-type Drawable table at
	 * counter-1, so counter must be between 1 and the table length. The same 95/100 discount as
	 * getUpgradeCost applies. Types outside the switch give 0.
	 */
	static int getLevelValue(Creature creature) {
		int num = 1;
		int den = 1;
		if ((TileMap.blacksmiths > 0) && (TileMap.maxWizards > 0)) {
			num = 95;
			den = 100;
		}
		switch (creature.type) {
			case 32:
				return num * Drawable.castleValues[creature.counter - 1] / den;
			case 35:
				return num * Drawable.wizardGuildValues[creature.counter - 1] / den;
			case 36:
				return num * Drawable.agrellaValues[creature.counter - 1] / den;
			case 37:
				return num * Drawable.cryptaValues[creature.counter - 1] / den;
			case 39:
				return num * Drawable.blacksmithValues[creature.counter - 1] / den;
			case 41:
				return num * Drawable.marketValues[creature.counter - 1] / den;
			case 48:
				return num * Drawable.libraryValues[creature.counter - 1] / den;
		}
		return 0;
	}
	
	/**
	 * Picks one of three crash animation ids by type group. Unlisted types keep the starting value
	 * 40977, the same as the second group.
	 */
	static int getCrashAnimation(int type) {
		int crash = 40977;
		switch (type) {
			case 13:
			case 14:
			case 42:
			case 47:
			case 28:
			case 39:
			case 29:
			case 45:
			case 40:
			case 46:
			case 265:
			case 50:
			case 54:
			case 55:
			case 56:
			case 57:
			case 75:
			case 249:
			{
				crash = 40979;
				break;
			}
			case 27:
			case 41:
			case 32:
			case 36:
			case 263:
			case 37:
			case 44:
			case 70:
			case 74:
			case 76:
			case 77:
			case 78:
			case 79:
			case 124:
			case 125:
			case 126:
			case 373:
			{
				crash = 40977;
				break;
			}
			case 33:
			case 34:
			case 35:
			case 38:
			case 264:
			case 43:
			case 48:
			case 49:
			case 51:
			case 52:
			case 53:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 71:
			case 72:
			case 73:
			case 250:
			case 260:
			case 324:
			case 370:
			case 371:
			case 372:
			{
				crash = 40978;
				break;
			}
			default: {
				new StringBuffer().append("!!!!!! getBuildingCrashAnimation(").append(type).append(") not found type").toString();
			}
		}
		return crash;
	}
	
	/**
	 * Ruin animation per type. Enemy variants reuse the player ids (250 as 43, 260 as 35, 324 as
	 * 33), and unlisted types return -1.
	 */
	static int getRuinAnimation(int type) {
		switch (type) {
			case 13:
				return 1135;
			case 14:
				return 1137;
			case 27:
			case 41:
				return 1097;
			case 28:
			case 39:
				return 1034;
			case 29:
			case 45:
				return 4108;
			case 32:
				return 1051;
			case 33:
				return 8229;
			case 34:
				return 7204;
			case 35:
				return 9299;
			case 36:
			case 263:
				return 2058;
			case 37:
				return 3082;
			case 38:
			case 264:
				return 6188;
			case 40:
				return 1077;
			case 42:
				return 1131;
			case 43:
				return 5165;
			case 44:
				return 4113;
			case 46:
			case 265:
				return 1060;
			case 47:
				return 1133;
			case 48:
				return 9223;
			case 49:
				return 1055;
			case 50:
				return 1082;
			case 54:
			case 55:
			case 56:
			case 57:
				return 36874;
			case 64:
				return 10244;
			case 65:
				return 11268;
			case 66:
				return 32772;
			case 67:
				return 33796;
			case 68:
				return 34819;
			case 69:
				return 35843;
			case 70:
				return 12291;
			case 71:
				return 30722;
			case 72:
				return 30725;
			case 73:
				return 30728;
			case 74:
				return 30731;
			case 75:
			case 249:
				return 1086;
			case 76:
				return 37890;
			case 77:
				return 24611;
			case 78:
				return 24615;
			case 79:
				return 24619;
			case 124:
				return 1066;
			case 125:
				return 1069;
			case 126:
				return 1072;
			case 250:
				return 5165;
			case 260:
				return 9299;
			case 324:
				return 8229;
			case 370:
				return 52226;
			case 371:
				return 52229;
			case 372:
				return 52232;
			case 373:
				return 52235;
			default: {
				new StringBuffer().append("!!!!!! getBuildingRuineAnimation(").append(type).append(") not found type").toString();
				return -1;
			}
		}
	}
	
	/**
	 * Frame for a levelled building. Unlike getLevelValue, level indexes the table directly with
	 * no -1. Types outside the switch give 0.
	 */
	static short getLevelFrame(int type, int level) {
		switch (type) {
			case 27:
			case 41:
				return Drawable.marketFrames[level];
			case 28:
			case 39:
				return Drawable.blacksmithFrames[level];
			case 32:
				return Drawable.castleFrames[level];
			case 35:
				return Drawable.wizardFrames[level];
			case 36:
				return Drawable.agrellaFrames[level];
			case 37:
				return Drawable.cryptaFrames[level];
			case 48:
				return Drawable.libraryFrames[level];
		}
		return 0;
	}
	
	/**
	 * Rebuilds every building counter from scratch, which undoes any drift from the incremental
	 * add and remove methods. heroCount, heroUpgrades and the computeMaxLevels maxima are not
	 * touched here.
	 */
	public static void resetCounters() {
		TileMap.canals = 0;
		TileMap.graveyards = 0;
		TileMap.fountains = 0;
		TileMap.houses = 0;
		TileMap.wizardGuilds = 0;
		TileMap.statues = 0;
		TileMap.libraries = 0;
		TileMap.krolmTemples = 0;
		TileMap.guardTowers = 0;
		TileMap.gnomeHouses = 0;
		TileMap.elfBungalows = 0;
		TileMap.dwarfWindmills = 0;
		TileMap.dwarfTowers = 0;
		TileMap.cryptas = 0;
		TileMap.agrellaTemples = 0;
		TileMap.markets = 0;
		TileMap.blacksmiths = 0;
		TileMap.warriorGuilds = 0;
		TileMap.rangerGuilds = 0;
		Entity building = null;
		// Each list node is checked for a null entity, so an empty slot is skipped rather than
		// counted.
		for (EntityNode space = TileMap.buildingList; space != null; space = space.getNext()) {
			if ((building = space.getEntity()) != null) {
				// Buildings whose state equals 6, 11 or 12 are left out of the counts.
				if ((building.state != 6) && (building.state != 11) && (building.state != 12)) {
					switch (building.type) {
						case 13:
						case 14:
						case 42:
						case 47:
							TileMap.statues++;
							break;
						case 33:
							TileMap.warriorGuilds++;
							break;
						case 34:
							TileMap.rangerGuilds++;
							break;
						case 35:
							TileMap.wizardGuilds++;
							break;
						case 36:
							TileMap.agrellaTemples++;
							break;
						case 37:
							TileMap.cryptas++;
							break;
						case 38:
							TileMap.krolmTemples++;
							break;
						case 39:
							TileMap.blacksmiths++;
							break;
						case 40:
							TileMap.guardTowers++;
							break;
						case 41:
							TileMap.markets++;
							break;
						case 43:
							TileMap.elfBungalows++;
							break;
						case 44:
							TileMap.dwarfWindmills++;
							break;
						case 45:
							TileMap.dwarfTowers++;
							break;
						case 46:
							TileMap.gnomeHouses++;
							break;
						case 48:
							TileMap.libraries++;
							break;
						case 49:
							TileMap.fountains++;
							break;
						case 50:
							TileMap.houses++;
							break;
						case 51:
						case 52:
							TileMap.canals++;
							break;
						case 53:
							TileMap.graveyards++;
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Incremental counterpart of resetCounters, called with the type of a newly added entity. Hero
	 * types also raise heroCount; monster and enemy ids, like unknown ids, change nothing.
	 */
	public static void onBuildingAdded(int t) {
		switch (t) {
			case 13:
			case 14:
			case 42:
			case 47: {
				TileMap.statues++;
				return;
			}
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			{
				TileMap.heroCount++;
				// heroCount is compared to heroCapacity after it is raised, so the dialog can
				// appear on the add that first reaches the capacity.
				if (TileMap.heroCount >= TileMap.heroCapacity) {
					// the "castle is full" message is shown only once
					if ((TileMap.mapFlags & 2) == 0) {
						TileMap.mapFlags |= 2;
						Dialog.show(Resources.get("sMessageTitle"), Resources.get("maxHeroesReaching"), 11, 0, true);
					}
				}
				return;
			}
			case 33: {
				TileMap.warriorGuilds++;
				return;
			}
			case 34: {
				TileMap.rangerGuilds++;
				return;
			}
			case 35: {
				TileMap.wizardGuilds++;
				return;
			}
			case 36: {
				TileMap.agrellaTemples++;
				return;
			}
			case 37:
				TileMap.cryptas++;
				return;
			case 38:
				TileMap.krolmTemples++;
				return;
			case 39:
				TileMap.blacksmiths++;
				return;
			case 40:
				TileMap.guardTowers++;
				return;
			case 41:
				TileMap.markets++;
				return;
			case 43:
				TileMap.elfBungalows++;
				return;
			case 44:
				TileMap.dwarfWindmills++;
				return;
			case 45:
				TileMap.dwarfTowers++;
				return;
			case 46:
				TileMap.gnomeHouses++;
				return;
			case 48:
				TileMap.libraries++;
				return;
			case 49:
				TileMap.fountains++;
				return;
			case 50:
				TileMap.houses++;
				return;
			case 51: {
				TileMap.canals++;
				return;
			}
			case 52: {
				TileMap.canals++;
				return;
			}
			case 53:
				TileMap.graveyards++;
				return;
			// Listed only to make it explicit that these types have no counter.
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 249:
			case 76:
			case 77:
			case 78:
			case 79:
			case 124:
			case 125:
			case 126:
			case 250:
			case 263:
			case 264:
			case 265:
			case 324:
			case 370:
			case 371:
			case 372:
			case 373:
			{
				break;
			}
		}
		return;
	}
	
	/**
	 * A removal always counts toward heroUpgrades through repair = true.
	 */
	public static void onBuildingRemoved(int type) {
		removeBuilding(type, true);
	}
	
	/**
	 * Lowers the matching counter with no clamp, so an unmatched removal drives a building count
	 * below zero until resetCounters runs. For hero types, repair also raises heroUpgrades.
	 */
	public static void removeBuilding(int type, boolean repair) {
		switch (type) {
			case 13:
			case 14:
			case 42:
			case 47: {
				TileMap.statues--;
				return;
			}
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			{
				TileMap.heroCount--;
				if (repair) {
					TileMap.heroUpgrades++;
				}
				if (TileMap.pendingHero != null) {
					// Exact equality fires each step once, as heroUpgrades passes 12 and then 18.
					// pendingHero gets a new animation and counter 2 or 3; other values leave it
					// unchanged.
					if (TileMap.heroUpgrades == 12) {
						((Entity) TileMap.pendingHero).animation = Entity.ensureAnimation(((Entity) TileMap.pendingHero).animation, 1062);
						TileMap.pendingHero.counter = 2;
					} else if (TileMap.heroUpgrades == 18) {
						((Entity) TileMap.pendingHero).animation = Entity.ensureAnimation(((Entity) TileMap.pendingHero).animation, 1063);
						TileMap.pendingHero.counter = 3;
					}
				}
				return;
			}
			case 33: {
				TileMap.warriorGuilds--;
				return;
			}
			case 34: {
				TileMap.rangerGuilds--;
				return;
			}
			case 35: {
				TileMap.wizardGuilds--;
				return;
			}
			case 36:
				TileMap.agrellaTemples--;
				return;
			case 37:
				TileMap.cryptas--;
				return;
			case 38:
				TileMap.krolmTemples--;
				return;
			case 39:
				TileMap.blacksmiths--;
				return;
			case 40:
				TileMap.guardTowers--;
				return;
			case 41:
				TileMap.markets--;
				return;
			case 43:
				TileMap.elfBungalows--;
				return;
			case 44:
				TileMap.dwarfWindmills--;
				return;
			case 45:
				TileMap.dwarfTowers--;
				return;
			case 46:
				TileMap.gnomeHouses--;
				return;
			case 48:
				TileMap.libraries--;
				return;
			case 49:
				TileMap.fountains--;
				return;
			case 50:
				TileMap.houses--;
				return;
			case 51: {
				TileMap.canals--;
				return;
			}
			case 52: {
				TileMap.canals--;
				return;
			}
			case 53:
				TileMap.graveyards--;
				return;
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 249:
			case 76:
			case 77:
			case 78:
			case 79:
			case 124:
			case 125:
			case 126:
			case 250:
			case 263:
			case 264:
			case 265:
			case 324:
			case 370:
			case 371:
			case 372:
			case 373:
			{
				break;
			}
		}
		return;
	}
	
	/**
	 * True for the listed building types and false for every other id.
	 */
	static boolean hasSpecialPlacement(int type) {
		boolean hasSpecial = false;
		switch (type) {
			case 27:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 41:
			case 43:
			case 44:
			case 48:
			{
				return true;
			}
		}
		return hasSpecial;
	}
	
	/**
	 * Construction animation id per type, with 265 sharing 46's. Any type outside the switch
	 * returns -1.
	 */
	static int getConstructionAnimation(int type) {
		switch (type) {
			case 13:
				return 1134;
			case 14:
				return 1136;
			case 33:
				return 8225;
			case 34:
				return 7200;
			case 35:
				return 9298;
			case 36:
				return 2057;
			case 37:
				return 3081;
			case 38:
				return 6184;
			case 39:
				return 1033;
			case 40:
				return 1073;
			case 41:
				return 1096;
			case 42:
				return 1130;
			case 43:
				return 5161;
			case 44:
				return 4109;
			case 45:
				return 4104;
			case 46:
			case 265:
				return 1056;
			case 47:
				return 1132;
			case 48:
				return 9216;
			case 50:
				return 1078;
		}
		return -1;
	}
	
	/**
	 * Animation id for a type at a level. Levelled types step by 3 per level (castle: 1040, 1043,
	 * 1046 for levels 1 to 3), and a level outside the handled range leaves -1. Type 48 has only
	 * levels 1 and 2.
	 */
	static int getAnimId(int type, int counter) {
		int id = -1;
		switch (type) {
			case 13:
				id = 1134;
				break;
			case 14:
				id = 1136;
				break;
			case 27:
			case 41:
				if (counter == 1) {
					id = 1087;
				} else if (counter == 2) {
					id = 1090;
				} else if (counter == 3) {
					id = 1093;
				}
				break;
			case 28:
			case 39:
				if (counter == 1) {
					id = 1024;
				} else if (counter == 2) {
					id = 1027;
				} else if (counter == 3) {
					id = 1030;
				}
				break;
			case 29:
			case 45:
				id = 4105;
				break;
			case 32:
				if (counter == 1) {
					id = 1040;
				} else if (counter == 2) {
					id = 1043;
				} else if (counter == 3) {
					id = 1046;
				}
				break;
			case 33:
				id = 8226;
				break;
			case 34:
				id = 7201;
				break;
			case 35:
				if (counter == 1) {
					id = 9289;
				} else if (counter == 2) {
					id = 9292;
				} else if (counter == 3) {
					id = 9295;
				}
				break;
			case 36:
			case 263:
				if (counter == 1) {
					id = 2048;
				} else if (counter == 2) {
					id = 2051;
				} else if (counter == 3) {
					id = 2054;
				}
				break;
			case 37:
				if (counter == 1) {
					id = 3072;
				} else if (counter == 2) {
					id = 3075;
				} else if (counter == 3) {
					id = 3078;
				}
				break;
			case 38:
			case 264:
				id = 6185;
				break;
			case 40:
				id = 1074;
				break;
			case 42:
				id = 1130;
				break;
			case 43:
				id = 5162;
				break;
			case 44:
				id = 4110;
				break;
			case 46:
			case 265:
				id = 1057;
				break;
			case 47:
				id = 1132;
				break;
			case 48:
				if (counter == 1) {
					id = 9217;
				} else if (counter == 2) {
					id = 9220;
				}
				break;
			case 49:
				id = 1054;
				break;
			case 50:
				id = 1079;
				break;
			case 64:
				id = 10241;
				break;
			case 65:
				id = 11265;
				break;
			case 66:
				id = 32769;
				break;
			case 67:
				id = 33793;
				break;
			case 68:
				id = 34816;
				break;
			case 69:
				id = 35840;
				break;
			case 70:
				id = 12289;
				break;
			case 71:
				id = 30720;
				break;
			case 72:
				id = 30723;
				break;
			case 73:
				id = 30726;
				break;
			case 74:
				id = 30729;
				break;
			case 75:
			case 249:
				id = 1083;
				break;
			case 76:
				id = 37888;
				break;
			case 77:
				id = 24610;
				break;
			case 78:
				id = 24614;
				break;
			case 79:
				id = 24618;
				break;
			case 124:
				id = 1065;
				break;
			case 125:
				id = 1068;
				break;
			case 126:
				id = 1071;
				break;
			case 250:
				id = 5162;
				break;
			case 260:
				id = 9295;
				break;
			case 324:
				id = 8226;
				break;
			case 370:
				id = 52224;
				break;
			case 371:
				id = 52227;
				break;
			case 372:
				id = 52230;
				break;
			case 373:
				id = 52233;
				break;
		}
		return id;
	}
	
	/**
	 * Same layout as getAnimId with a second set of ids. Type 53 is the exception: it never
	 * returns -1 for a level, because every level other than 1 and 2 maps to 1063.
	 */
	static int getAnimInside2(int type, int counter) {
		int id = -1;
		switch (type) {
			case 13:
				id = 1134;
				break;
			case 14:
				id = 1136;
				break;
			case 27:
			case 41:
				if (counter == 1) {
					id = 1089;
				} else if (counter == 2) {
					id = 1092;
				} else if (counter == 3) {
					id = 1095;
				}
				break;
			case 28:
			case 39:
				if (counter == 1) {
					id = 1026;
				} else if (counter == 2) {
					id = 1029;
				} else if (counter == 3) {
					id = 1032;
				}
				break;
			case 29:
			case 45:
				id = 4107;
				break;
			case 32:
				if (counter == 1) {
					id = 1042;
				} else if (counter == 2) {
					id = 1045;
				} else if (counter == 3) {
					id = 1048;
				}
				break;
			case 33:
				id = 8228;
				break;
			case 34:
				id = 7203;
				break;
			case 35:
				if (counter == 1) {
					id = 9291;
				} else if (counter == 2) {
					id = 9294;
				} else if (counter == 3) {
					id = 9297;
				}
				break;
			case 36:
			case 263:
				if (counter == 1) {
					id = 2050;
				} else if (counter == 2) {
					id = 2053;
				} else if (counter == 3) {
					id = 2056;
				}
				break;
			case 37:
				if (counter == 1) {
					id = 3074;
				} else if (counter == 2) {
					id = 3077;
				} else if (counter == 3) {
					id = 3080;
				}
				break;
			case 38:
			case 264:
				id = 6187;
				break;
			case 40:
				id = 1076;
				break;
			case 42:
				id = 1130;
				break;
			case 43:
				id = 5164;
				break;
			case 44:
				id = 4112;
				break;
			case 46:
			case 265:
				id = 1059;
				break;
			case 47:
				id = 1132;
				break;
			case 48:
				if (counter == 1) {
					id = 9219;
				} else if (counter == 2) {
					id = 9222;
				}
				break;
			case 49:
				id = 1054;
				break;
			case 50:
				id = 1081;
				break;
			case 51:
				id = 1038;
				break;
			case 52:
				id = 1039;
				break;
			case 53:
				if (counter == 1) {
					id = 1061;
				} else if (counter == 2) {
					id = 1062;
				} else {
					id = 1063;
				}
				break;
			case 75:
			case 249:
				id = 1085;
				break;
			case 260:
				id = 9297;
				break;
		}
		if (id == -1) {
			new StringBuffer().append("WARNING: getAnimInside(type==").append(type).append(", level==").append(counter).append(") return: -1").toString();
		}
		return id;
	}
	
	/**
	 * Alternate animation chosen by frame 1 or 2 for levelled types. Types 33, 34 and 48 ignore
	 * frame, and anything else returns -1.
	 */
	static int getAnimAlt(int dragType, int frame) {
		int alt = -1;
		switch (dragType) {
			case 41:
				if (frame == 1) {
					alt = 1098;
				} else if (frame == 2) {
					alt = 1099;
				}
				break;
			case 39:
				if (frame == 1) {
					alt = 1035;
				} else if (frame == 2) {
					alt = 1036;
				}
				break;
			case 32:
				if (frame == 1) {
					alt = 1052;
				} else if (frame == 2) {
					alt = 1053;
				}
				break;
			case 33:
				alt = 8228;
				break;
			case 34:
				alt = 7203;
				break;
			case 35:
				if (frame == 1) {
					alt = 9301;
				} else if (frame == 2) {
					alt = 9302;
				}
				break;
			case 36:
				if (frame == 1) {
					alt = 2059;
				} else if (frame == 2) {
					alt = 2060;
				}
				break;
			case 37:
				if (frame == 1) {
					alt = 3083;
				} else if (frame == 2) {
					alt = 3084;
				}
				break;
			case 48:
				alt = 9224;
				break;
		}
		return alt;
	}
	
	/**
	 * Starts placement of a type: it stores the type, loads its footprint from the cache by sprite
	 * index, and sets the anchor tile under the cursor. It must run before drawPlacementGrid,
	 * canPlaceHere and tryPlaceBuilding, which index offset, bitmap and bitmapSize without null
	 * tests.
	 */
	public static void selectBuilding(int type) {
		Constants.buildingType = type;
		int spriteIndex = Simulation.spriteIndex(type);
		
		// All three arrays share a key suffix, so a missing sprite index leaves them null
		// together.
		Constants.offset = (int[]) Resources.cache.get("offset" + spriteIndex);
		Constants.bitmapSize = (int[]) Resources.cache.get("bitmapWHR" + spriteIndex);
		Constants.bitmap = (int[]) Resources.cache.get("bitmap" + spriteIndex);
		// cursor position converted to isometric tile coordinates
		Constants.gridX = (Mouse.mouseX + TileMap.cameraX - TileMap.originX + ((Mouse.mouseY + TileMap.cameraY) << 1))
				/ TileMap.tileSize;
		// With sx = mouseX + cameraX - originX and sy = mouseY + cameraY, gridX = (sx + 2*sy) /
		// tileSize and gridY = (2*sy - sx) / tileSize. For tileSize 32, sx 64 and sy 48 this gives
		// (160/32, 32/32) = (5, 1).
		Constants.gridY = (((Mouse.mouseY + TileMap.cameraY) << 1) - (Mouse.mouseX + TileMap.cameraX - TileMap.originX))
				/ TileMap.tileSize;
		// Anchors within 10 tiles of any map edge are rejected as -1/-1, but the footprint arrays
		// stay loaded.
		if (Constants.gridX < 10 || Constants.gridX >= TileMap.width - 10 || Constants.gridY < 10
				|| Constants.gridY >= TileMap.height - 10) {
			Constants.gridX = -1;
			Constants.gridY = -1;
		}
	}
	
	/**
	 * Draws one marker per footprint tile, then a yellow outline of the footprint, then the two
	 * bottom-bar buttons. The marker test must match canPlaceHere tile for tile, or the preview
	 * disagrees with the click result.
	 */
	public static void drawPlacementGrid(Graphics g) {
		// With no valid anchor only the bottom bar is drawn.
		if (Constants.gridX != -1 && Constants.gridY != -1) {
			int ty = Constants.gridY - Constants.offset[1];
			for (int row = 0; row < Constants.bitmapSize[1]; row++) {
				int tx = Constants.gridX - Constants.offset[0];
				for (int col = 0; col < Constants.bitmapSize[0]; col++) {
					int isoX = TileMap.isoCoords[tx << 1][ty];
					int isoY = TileMap.isoCoords[(tx << 1) + 1][ty];
					// Frame 5 marks cells outside the footprint bits, frame 4 marks footprint
					// cells on tiles with flag bit 0, and frame 3 marks blocked cells.
					// canPlaceHere refuses whenever any cell ends on 3.
					int l2 = 5;
					if ((Constants.bitmap[row] & 1 << col) != 0) {
						l2 = 4;
						if ((TileMap.tileFlags[tx][ty] & 0x1) == 0) {
							l2 = 3;
						}
					}
					// A bit-1 tile is blocked unless something on it clears flag. That happens for
					// a special-type entity, type 11 with action 4, type 170, a kind 9 or 10
					// creature at the tile or at its (armor3, blockedY), or a state-12 entity
					// whose footprint covers the tile.
					if ((TileMap.tileFlags[tx][ty] & 0x2) != 0) {
						boolean flag = true;
						// Grid cells are 8 tiles square, so tile (17, 9) looks in cell (2, 1).
						for (EntityNode space = TileMap.entityGrid[tx / 8][ty / 8]; space != null; space = space.getNext()) {
							Entity e;
							if ((e = space.getEntity()) != null && (e.tileX == tx) && (e.tileY == ty) && (e.isSpecialType()
									|| (e.type == 11) && e.hasAction(4)
									|| (e.type == 170))) {
								flag = false;
							}
						}
						boolean stopAll = false;
						// Scans the 3×3 cells around the tile, because a state-12 entity anchored
						// in a neighbouring cell can still cover this tile with its footprint.
						// stopAll ends all three loops once one is found.
						for (int dx = (tx / 8) - 1; (dx < (tx / 8 + 2)) && !stopAll; dx++) {
							for (int dy = (ty / 8) - 1; (dy < (ty / 8 + 2)) && !stopAll; dy++) {
								if ((dx >= 0) && (dy >= 0) && (dx < TileMap.chunksX) && (dy < TileMap.chunksY)) {
									for (EntityNode space = TileMap.chunkGrid[dx][dy]; (space != null) && !stopAll; space = space.getNext()) {
										Entity node;
										if ((node = space.getEntity()) != null) {
											if ((node.kind == 9) || (node.kind == 10)) {
												Creature cr = (Creature) node;
												if (((node.tileX == tx) && (node.tileY == ty))
														|| ((cr.armor3 == tx) && (cr.blockedY == ty))) {
													flag = false;
												}
											}
											// Only entities whose state low byte is 12 are tested
											// against their own footprint.
											if ((node.state & 0xff) == 12) {
												if ((node.tileX == tx) && (node.tileY == ty)) {
													flag = false;
													stopAll = true;
													break;
												}
												// Loads that entity's footprint from the same cache
												// keys selectBuilding uses.
												int spriteIndex = Simulation.spriteIndex(node.type);
												int[] spriteOffset = (int[]) Resources.cache.get("offset" + spriteIndex);
												int[] spriteSize = (int[]) Resources.cache.get("bitmapWHR" + spriteIndex);
												int[] spriteBitmap = (int[]) Resources.cache.get("bitmap" + spriteIndex);
												// Column and row of this tile inside that entity's
												// footprint. An entity at (20, 30) with offset (1,
												// 2) puts tile (21, 29) at column 2, row 1, which is
												// then tested as bit 2 of its row 1.
												int i1 = tx - (node.tileX - spriteOffset[0]);
												int j1 = ty - (node.tileY - spriteOffset[1]);
												if (i1 >= 0 && i1 < spriteSize[0] && j1 >= 0 && j1 < spriteSize[1]
														&& (spriteBitmap[j1] & 1 << i1) != 0) {
													flag = false;
													stopAll = true;
												}
											}
										}
									}
								}
							}
						}
						// flag still true means nothing on the bit-1 tile cleared it, so the cell
						// is drawn as blocked.
						if (flag) {
							l2 = 3;
						}
					}
					if (l2 >= 0) {
						Sprite.drawFrame(g, isoX - TileMap.cameraX, isoY - TileMap.cameraY, 25648, l2);
					}
					tx++;
				}
				ty++;
			}
			// The outline links the four footprint corners in order: top-left, one past the right
			// edge, the far corner, one past the bottom edge, then back. isoCoords must therefore
			// cover one tile beyond the footprint.
			g.setColor(0xffff00);
			int k2 = Constants.gridX - Constants.offset[0];
			int i3 = Constants.gridY - Constants.offset[1];
			int i = TileMap.isoCoords[k2 << 1][i3] - TileMap.cameraX + TileMap.originX;
			int j = TileMap.isoCoords[(k2 << 1) + 1][i3] - TileMap.cameraY;
			// isoCoords holds screen x at [2*tileX][tileY] and screen y at [2*tileX+1][tileY];
			// originX is added only to x.
			int j2 = Constants.gridX - Constants.offset[0] + Constants.bitmapSize[0];
			k2 = Constants.gridY - Constants.offset[1];
			int k = TileMap.isoCoords[j2 << 1][k2] - TileMap.cameraX + TileMap.originX;
			int l = TileMap.isoCoords[(j2 << 1) + 1][k2] - TileMap.cameraY;
			g.drawLine(i, j, k, l);
			i = k;
			j = l;
			j2 = Constants.gridX - Constants.offset[0] + Constants.bitmapSize[0];
			k2 = Constants.gridY - Constants.offset[1] + Constants.bitmapSize[1];
			k = TileMap.isoCoords[j2 << 1][k2] - TileMap.cameraX + TileMap.originX;
			l = TileMap.isoCoords[(j2 << 1) + 1][k2] - TileMap.cameraY;
			g.drawLine(i, j, k, l);
			i = k;
			j = l;
			j2 = Constants.gridX - Constants.offset[0];
			k2 = Constants.gridY - Constants.offset[1] + Constants.bitmapSize[1];
			k = TileMap.isoCoords[j2 << 1][k2] - TileMap.cameraX + TileMap.originX;
			l = TileMap.isoCoords[(j2 << 1) + 1][k2] - TileMap.cameraY;
			g.drawLine(i, j, k, l);
			i = k;
			j = l;
			j2 = Constants.gridX - Constants.offset[0];
			k2 = Constants.gridY - Constants.offset[1];
			k = TileMap.isoCoords[j2 << 1][k2] - TileMap.cameraX + TileMap.originX;
			l = TileMap.isoCoords[(j2 << 1) + 1][k2] - TileMap.cameraY;
			g.drawLine(i, j, k, l);
		}
		// The bottom bar is drawn even when no anchor is valid, so the buttons stay visible.
		Sprite.drawFrame(g, 0, Screen.height, 26, 0);
		Sprite.drawFrame(g, Screen.width, Screen.height, 32, 0);
	}
	
	/**
	 * Handles one input step of placement. It returns 2 when the bottom-left button is pressed, 1
	 * when a building was placed, and 0 otherwise. Pressing or dragging moves the anchor and
	 * preview, and a completed click or a pointer inside button C commits the placement.
	 */
	public static int tryPlaceBuilding() {
		// Number of tiles kept clear around half the footprint at the map edge; type 44 needs 4
		// instead of 2.
		int margin = 2;
		if (buildingType == 44) {
			margin = 4;
		}
		// The first branch handles a pointer that is still pressed or dragging and not inside
		// button C; every other case falls through to the commit branch below.
		if (!Mouse.clicked
				&& !ClickHelper.isInside(Mouse.mouseX, Mouse.mouseY, Battle.buttonCX, Battle.buttonCY, 1, 1, Battle.buttonCW, Battle.buttonCH)) {
			if (Mouse.buttonState == 1 && Mouse.dragState == 0) {
				// Pressing the bottom-left button leaves placement with 2 and keeps the anchor.
				if (ClickHelper.isInside(Mouse.mouseX, Mouse.mouseY, 0, Battle.buttonBY, 1, 1, Battle.buttonBW,
						Battle.buttonBH)) {
					return 2;
				}
				// Pressing the menu area resets game actions and dispatches event 5 instead of
				// placing.
				if (ClickHelper.isInside(Mouse.mouseX, Mouse.mouseY, Battle.menuX, Battle.menuY, 1, 1, Battle.menuW,
						Battle.menuH)) {
					GameActions.reset();
					ClickHelper.listener.dispatch(5, 0);
					return 0;
				}
				Constants.gridX = (Mouse.mouseX + TileMap.cameraX - TileMap.originX + ((Mouse.mouseY + TileMap.cameraY) << 1))
						/ TileMap.tileSize;
				Constants.gridY = (((Mouse.mouseY + TileMap.cameraY) << 1) - (Mouse.mouseX + TileMap.cameraX - TileMap.originX))
						/ TileMap.tileSize;
				// Half the footprint plus the margin must fit inside the map. A 4×3 footprint with
				// margin 2 at anchor (10, 5) checks 10-2-2 = 6 and 5-1-2 = 2 against 0, and 10+2+2
				// = 14 and 5+1+2 = 8 against the map size.
				if ((Constants.gridX - (bitmapSize[0] >> 1) - margin) >= 0
						&& (Constants.gridY - (bitmapSize[1] >> 1) - margin) >= 0
						&& (Constants.gridX + (bitmapSize[0] >> 1) + margin) < TileMap.width
						&& (Constants.gridY + (bitmapSize[1] >> 1) + margin) < TileMap.height) {
					TileMap.previewAt(Constants.gridX, Constants.gridY, true);
				} else {
					Constants.gridY = -1;
					Constants.gridX = -1;
				}
			} else if (Mouse.dragState == 2 && TileMap.dragX == 0 && TileMap.dragY == 0) {
				// A drag with no accumulated map scroll still tracks the anchor; the preview
				// itself moves only near the edges.
				Constants.gridX = (Mouse.mouseX + TileMap.cameraX - TileMap.originX + ((Mouse.mouseY + TileMap.cameraY) << 1))
						/ TileMap.tileSize;
				Constants.gridY = (((Mouse.mouseY + TileMap.cameraY) << 1) - (Mouse.mouseX + TileMap.cameraX - TileMap.originX))
						/ TileMap.tileSize;
				if ((Constants.gridX - (Constants.bitmapSize[0] >> 1) - margin) >= 0
						&& (Constants.gridY - (Constants.bitmapSize[1] >> 1) - margin) >= 0
						&& (Constants.gridX + (Constants.bitmapSize[0] >> 1) + margin) < TileMap.width
						&& (Constants.gridY + (Constants.bitmapSize[1] >> 1) + margin) < TileMap.height) {
					// the preview follows the cursor only near the screen edges
					if (Mouse.mouseX < TileMap.tileSize || Mouse.mouseY < TileMap.tileSize
							|| Mouse.mouseX > Screen.width - TileMap.tileSize || Mouse.mouseY > Screen.height - TileMap.tileSize) {
						TileMap.previewAt(Constants.gridX, Constants.gridY, true);
					}
				} else {
					Constants.gridY = -1;
					Constants.gridX = -1;
				}
			} else if (Mouse.dragState == 2 && (TileMap.dragX != 0 || TileMap.dragY != 0)
					&& (Mouse.releaseX - Mouse.mouseX != 0 || Mouse.releaseY - Mouse.mouseY != 0)) {
				// A drag where the pointer has moved since its release point clears the
				// accumulated scroll and does not move the anchor.
				TileMap.dragX = 0;
				TileMap.dragY = 0;
			}
		} else {
			// Clears all mouse state first, so the same click cannot commit twice even when
			// placement is refused.
			Mouse.clicked = false;
			Mouse.dragState = 0;
			Mouse.buttonState = 0;
			// An invalid anchor or any blocked tile leaves the map untouched and returns 0.
			if (!(Constants.gridX == -1 || Constants.gridY == -1) && canPlaceHere()) {
				clearPlacementArea();
				// The area is cleared before spawning, so removed entities never overlap the new
				// building.
				int time = TileMap.getBuildTime(Constants.buildingType);
				TileMap.spawnBuilding(Constants.gridX, Constants.gridY,
						TileMap.isoCoords[Constants.gridX << 1][Constants.gridY] + TileMap.originX,
						TileMap.isoCoords[(Constants.gridX << 1) + 1][Constants.gridY], Constants.buildingType, null, 1, time,
						1);
				// On level 17 placing type 33 or 35 advances the level's stage to 5 or 12.
				if (TileMap.levelId == 17) {
					if (Constants.buildingType == 33) {
						TileMap.setStage(5);
					} else if (Constants.buildingType == 35) {
						TileMap.setStage(12);
					}
				}
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * Repeats drawPlacementGrid's per-tile test and reports whether no cell landed on the blocked
	 * frame. With gridX or gridY at -1 it returns true, so callers must test the anchor first, as
	 * tryPlaceBuilding does.
	 */
	public static boolean canPlaceHere() {
		boolean canPlace = true;
		// An anchor of -1 skips the loop entirely and leaves canPlace true.
		if (Constants.gridX != -1 && Constants.gridY != -1) {
			int ty = Constants.gridY - Constants.offset[1];
			for (int row = 0; row < Constants.bitmapSize[1]; row++) {
				int tx = Constants.gridX - Constants.offset[0];
				for (int col = 0; col < Constants.bitmapSize[0]; col++) {
					int i = 5;
					if ((Constants.bitmap[row] & 1 << col) != 0) {
						i = 4;
						if ((TileMap.tileFlags[tx][ty] & 0x1) == 0) {
							i = 3;
						}
					}
					if ((TileMap.tileFlags[tx][ty] & 0x2) != 0) {
						boolean flag = true;
						for (EntityNode space = TileMap.entityGrid[tx / 8][ty / 8]; space != null; space = space.getNext()) {
							Entity e;
							if ((e = space.getEntity()) != null && (e.tileX == tx) && (e.tileY == ty) && (e.isSpecialType()
									|| (e.type == 11) && e.hasAction(4)
									|| (e.type == 170))) {
								flag = false;
							}
						}
						boolean stopAll = false;
						for (int dx = (tx / 8) - 1; (dx < (tx / 8 + 2)) && !stopAll; dx++) {
							for (int dy = (ty / 8) - 1; (dy < (ty / 8 + 2)) && !stopAll; dy++) {
								if ((dx >= 0) && (dy >= 0) && (dx < TileMap.chunksX) && (dy < TileMap.chunksY)) {
									for (EntityNode space = TileMap.chunkGrid[dx][dy]; (space != null) && !stopAll; space = space.getNext()) {
										Entity node;
										if ((node = space.getEntity()) != null) {
											if ((node.kind == 9) || (node.kind == 10)) {
												Creature cr = (Creature) node;
												if (((node.tileX == tx) && (node.tileY == ty))
														|| ((cr.armor3 == tx) && (cr.blockedY == ty))) {
													flag = false;
												}
											}
											if ((node.state & 0xff) == 12) {
												if ((node.tileX == tx) && (node.tileY == ty)) {
													flag = false;
													stopAll = true;
													break;
												}
												int spriteIndex = Simulation.spriteIndex(node.type);
												int[] spriteOffset = (int[]) Resources.cache.get("offset" + spriteIndex);
												int[] spriteSize = (int[]) Resources.cache.get("bitmapWHR" + spriteIndex);
												int[] spriteBitmap = (int[]) Resources.cache.get("bitmap" + spriteIndex);
												int i1 = tx - (node.tileX - spriteOffset[0]);
												int j1 = ty - (node.tileY - spriteOffset[1]);
												if (i1 >= 0 && i1 < spriteSize[0] && j1 >= 0 && j1 < spriteSize[1]
														&& (spriteBitmap[j1] & 1 << i1) != 0) {
													flag = false;
													stopAll = true;
												}
											}
										}
									}
								}
							}
						}
						if (flag) {
							i = 3;
						}
					}
					// One blocked cell is enough; the loop still finishes the whole rectangle.
					if (i == 3) {
						canPlace = false;
					}
					tx++;
				}
				ty++;
			}
		}
		return canPlace;
	}
	
	/**
	 * Removes and kills the entities that would block the footprint. The whole footprint rectangle
	 * is walked, including cells outside the bitmap. Bit-1 tiles lose special entities and
	 * state-12 entities covering them, and other tiles lose kind 9 or 10 creatures.
	 */
	public static void clearPlacementArea() {
		if ((Constants.gridX == -1) || (Constants.gridY == -1)) {
			return;
		}
		int i2 = Constants.gridY - Constants.offset[1];
		// Loop indices are named differently from the other placement loops, but the walk is the
		// same: i2 is the tile row and j the tile column.
		for (int j1 = 0; j1 < Constants.bitmapSize[1]; j1++) {
			int j = Constants.gridX - Constants.offset[0];
			for (int k1 = 0; k1 < Constants.bitmapSize[0]; k1++) {
				// This split mirrors the placement test. Bit-1 tiles are judged by special and
				// state-12 occupants, and other tiles by creatures.
				if ((TileMap.tileFlags[j][i2] & 0x2) != 0) {
					for (EntityNode space = TileMap.entityGrid[j / 8][i2 / 8]; space != null; space = space.getNext()) {
						Entity e;
						if (((e = space.getEntity()) != null) && (e.tileX == j) && (e.tileY == i2)
								&& (e.isSpecialType()
										|| (e.type == 11) && e.hasAction(4)
										|| (e.type == 170))) {
							// The entity is unlinked from its grid cell before die() is called.
							TileMap.entityGrid[j / 8][i2 / 8].remove(e);
							e.die();
						}
					}
					boolean stopAll = false;
					for (int dx = (j / 8) - 1; (dx < (j / 8 + 2)) && !stopAll; dx++) {
						for (int dy = (i2 / 8) - 1; (dy < (i2 / 8 + 2)) && !stopAll; dy++) {
							if ((dx >= 0) && (dy >= 0) && (dx < TileMap.chunksX) && (dy < TileMap.chunksY)) {
								for (EntityNode space = TileMap.chunkGrid[dx][dy]; (space != null) && !stopAll; space = space.getNext()) {
									Entity node;
									// selectedStructure is excluded here but not in the entityGrid
									// loop above.
									if (((node = space.getEntity()) != null)
											&& (selectedStructure == null || node != selectedStructure)
											&& ((node.state & 0xff) == 12)) {
										if ((node.tileX == j) && (node.tileY == i2)) {
											TileMap.chunkGrid[dx][dy].remove(node);
											node.die();
										} else {
											int spriteIndex = Simulation.spriteIndex(node.type);
											int[] spriteOffset = (int[]) Resources.cache.get("offset" + spriteIndex);
											int[] spriteSize = (int[]) Resources.cache.get("bitmapWHR" + spriteIndex);
											int[] spriteBitmap = (int[]) Resources.cache.get("bitmap" + spriteIndex);
											int i = j - (node.tileX - spriteOffset[0]);
											int i1 = i2 - (node.tileY - spriteOffset[1]);
											if (i >= 0 && i < spriteSize[0] && i1 >= 0 && i1 < spriteSize[1]
													&& (spriteBitmap[i1] & 1 << i) != 0) {
												TileMap.chunkGrid[dx][dy].remove(node);
												node.die();
												stopAll = true;
											}
										}
									}
								}
							}
						}
					}
				} else {
					// Creatures are matched by either their tile or their (armor3, blockedY) pair,
					// the same test the placement check uses.
					for (int dx = (j / 8) - 1; dx < (j / 8 + 2); dx++) {
						for (int dy = (i2 / 8) - 1; dy < (i2 / 8 + 2); dy++) {
							if ((dx >= 0) && (dy >= 0) && (dx < TileMap.chunksX) && (dy < TileMap.chunksY)) {
								for (EntityNode space = TileMap.chunkGrid[dx][dy]; space != null; space = space.getNext()) {
									Entity node;
									if (((node = space.getEntity()) != null)
											&& (selectedStructure == null || node != selectedStructure)
											&& ((node.kind == 9) || (node.kind == 10))) {
										Creature creature = (Creature) node;
										if ((node.tileX == j && node.tileY == i2)
												|| (creature.armor3 == j && creature.blockedY == i2)) {
											TileMap.chunkGrid[dx][dy].remove(creature);
											creature.die();
										}
									}
								}
							}
						}
					}
				}
				j++;
			}
			i2++;
		}
	}
	
	/**
	 * Draws the same two bottom-bar button frames that end drawPlacementGrid.
	 */
	static void drawBottomBar(Graphics g) {
		int y_pos = Screen.height;
		Sprite.drawFrame(g, 0, y_pos, 26, 0);
		Sprite.drawFrame(g, Screen.width, y_pos, 32, 0);
	}
	
	/**
	 * Handles one press on the map. It returns 243 for the bottom-left button and 0 for the menu
	 * or no action. With placeSet it returns 50 when a placement slot is committed; otherwise it
	 * returns 49 when a selection is confirmed. Nothing happens while dragging or with the button
	 * up.
	 */
	static int handleTouch(boolean placeSet) {
		if (Mouse.buttonState != 0 && Mouse.dragState == 0) {
			if (ClickHelper.isInside(Mouse.mouseX, Mouse.mouseY, 0, Battle.buttonBY, 1, 1, Battle.buttonBW,
					Battle.buttonBH)) {
				return 243;
			}
			if (ClickHelper.isInside(Mouse.mouseX, Mouse.mouseY, Battle.menuX, Battle.menuY, 1, 1, Battle.menuW,
					Battle.menuH)) {
				GameActions.reset();
				ClickHelper.listener.dispatch(5, 0);
				return 0;
			}
			// Button C commits without a new tap: in placement mode it commits the current slot,
			// and otherwise it confirms the current selection.
			if (ClickHelper.isInside(Mouse.mouseX, Mouse.mouseY, Battle.buttonCX, Battle.buttonCY, 1, 1,
					Battle.buttonCW, Battle.buttonCH)) {
				if (placeSet) {
					// Each slot holds four ints starting at placeIndex*4: tile x, tile y, screen x
					// and screen y. Slot 3 uses indices 12 to 15.
					if (TileMap.placements[TileMap.placeIndex << 2] != 1
							&& TileMap.placements[(TileMap.placeIndex << 2) + 1] != -1) {
						TileMap.placing = true;
						TileMap.savedPlaceIndex = TileMap.placeIndex;
						Mouse.clicked = false;
						Mouse.dragState = 0;
						Mouse.buttonState = 0;
						// Slots run 0 to 14. Reaching 15 steps back to 14, so later commits keep
						// overwriting the last slot.
						if (++TileMap.placeIndex >= 15) {
							TileMap.placeIndex--;
						}
						return 50;
					}
				} else if (TileMap.selectedEntity != null) {
					Mouse.clicked = false;
					Mouse.dragState = 0;
					Mouse.buttonState = 0;
					return 49;
				}
				return 0;
			}
			// In placement mode every press rewrites the current slot, but only a completed click
			// commits it and advances the index.
			if (placeSet) {
				TileMap.placing = true;
				TileMap.savedPlaceIndex = TileMap.placeIndex;
				int x = (Mouse.mouseX + TileMap.cameraX - TileMap.originX + ((Mouse.mouseY + TileMap.cameraY) << 1))
						/ TileMap.tileSize;
				int y = (((Mouse.mouseY + TileMap.cameraY) << 1) - (Mouse.mouseX + TileMap.cameraX - TileMap.originX))
						/ TileMap.tileSize;
				// A press outside the map marks all four slot values as -1.
				if (x < 0 || y < 0 || x >= TileMap.width || y >= TileMap.height) {
					TileMap.placements[TileMap.placeIndex << 2] = TileMap.placements[(TileMap.placeIndex << 2) + 1] = TileMap.placements[(TileMap.placeIndex
							<< 2) + 2] = TileMap.placements[(TileMap.placeIndex << 2) + 3] = -1;
					return 0;
				}
				// Uses the same tile conversion as selectBuilding; the stored screen x includes
				// originX.
				TileMap.placements[TileMap.placeIndex << 2] = x;
				TileMap.placements[(TileMap.placeIndex << 2) + 1] = y;
				TileMap.placements[(TileMap.placeIndex << 2) + 2] = TileMap.isoCoords[TileMap.placements[TileMap.placeIndex
						<< 2] << 1][TileMap.placements[(TileMap.placeIndex << 2) + 1]] + TileMap.originX;
				TileMap.placements[(TileMap.placeIndex << 2) + 3] = TileMap.isoCoords[(TileMap.placements[TileMap.placeIndex
						<< 2] << 1) + 1][TileMap.placements[(TileMap.placeIndex << 2) + 1]];
				if (Mouse.clicked) {
					Mouse.clicked = false;
					Mouse.dragState = 0;
					Mouse.buttonState = 0;
					if (++TileMap.placeIndex >= 15) {
						TileMap.placeIndex--;
					}
					return 50;
				}
			} else {
				// Outside placement mode a press replaces the selection. The old entity's lastDist
				// goes from 0 back to -1 and the new one is marked 0.
				TileMap.placing = false;
				if ((Mouse.buttonState == 1 && Mouse.dragState == 0) || Mouse.clicked) {
					if (TileMap.selectedEntity != null) {
						if (TileMap.selectedEntity.lastDist == 0) {
							TileMap.selectedEntity.lastDist = -1;
						}
						TileMap.selectedEntity = null;
					}
					int x = (Mouse.mouseX + TileMap.cameraX - TileMap.originX + ((Mouse.mouseY + TileMap.cameraY) << 1))
							/ TileMap.tileSize;
					int y = (((Mouse.mouseY + TileMap.cameraY) << 1)
							- (Mouse.mouseX + TileMap.cameraX - TileMap.originX)) / TileMap.tileSize;
					if (x < 0 || y < 0 || x >= TileMap.width || y >= TileMap.height) {
						return 0;
					}
					// ClickHelper.findAt gets world pixel coordinates, not tile coordinates, and
					// may return null, which leaves nothing selected.
					if ((TileMap.selectedEntity = ClickHelper.findAt(Mouse.mouseX + TileMap.cameraX,
							Mouse.mouseY + TileMap.cameraY, TileMap.tileSize)) != null) {
						TileMap.selectedEntity.lastDist = 0;
					}
					if (Mouse.clicked) {
						Mouse.clicked = false;
						Mouse.dragState = 0;
						Mouse.buttonState = 0;
						return 49;
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Draws the hover marker at the last tile chosen by updateSelection; hoverX or hoverY at -1
	 * means no marker.
	 */
	static void drawTileHover(Graphics g) {
		if (TileMap.hoverX == -1 || TileMap.hoverY == -1) {
			return;
		}
		// Parsed as (screen 27, or screen 26 in state 14) and pendingType 6; these cases use
		// hoverSpriteA. Every other case uses hoverSpriteB, except in state 13.
		if ((ClickHelper.screen == 27 || ClickHelper.screen == 26 && Battle.stateId == 14)
				&& TileMap.pendingType == 6) {
			TileMap.hoverSpriteA.draw(g, TileMap.hoverIsoX - TileMap.cameraX, TileMap.hoverIsoY - TileMap.cameraY);
		} else if (Battle.stateId != 13) {
			TileMap.hoverSpriteB.draw(g, TileMap.hoverIsoX - TileMap.cameraX, TileMap.hoverIsoY - TileMap.cameraY);
		}
	}
	
	/**
	 * On a press or click, it moves the hover tile under the pointer. It returns pendingType only
	 * when a click completes; a press alone returns -1 but still updates the hover.
	 */
	static int updateSelection() {
		if ((Mouse.buttonState == 1 && Mouse.dragState == 0) || Mouse.clicked) {
			TileMap.hoverX = (Mouse.mouseX + TileMap.cameraX - TileMap.originX
					+ ((Mouse.mouseY + TileMap.cameraY) << 1)) / TileMap.tileSize;
			TileMap.hoverY = (((Mouse.mouseY + TileMap.cameraY) << 1)
					- (Mouse.mouseX + TileMap.cameraX - TileMap.originX)) / TileMap.tileSize;
			// Row 0 and column 0 are treated as off-map here because the lower bound uses > 0,
			// while handleTouch accepts 0.
			if (TileMap.hoverX > 0 && TileMap.hoverY > 0 && TileMap.hoverX < TileMap.width
					&& TileMap.hoverY < TileMap.height) {
				TileMap.hoverIsoX = TileMap.isoCoords[TileMap.hoverX << 1][TileMap.hoverY] + TileMap.originX;
				TileMap.hoverIsoY = TileMap.isoCoords[(TileMap.hoverX << 1) + 1][TileMap.hoverY];
			} else {
				TileMap.hoverIsoY = TileMap.hoverIsoX = TileMap.hoverY = TileMap.hoverX = -1;
			}
			if (Mouse.buttonState == 1 && Mouse.dragState == 0) {
				return -1;
			} else if (Mouse.clicked) {
				Mouse.clicked = false;
				Mouse.dragState = 0;
				Mouse.buttonState = 0;
				return TileMap.pendingType;
			}
		}
		return -1;
	}
	
	/**
	 * False when the selected option of any tab has state 2. drawTaskMenu hides the start button
	 * in that case, and handleMenuInput ignores it.
	 */
	private static boolean allOptionsUnlocked() {
		boolean selEnabled = true;
		for (int i = 0; i < optionStates.length; i++) {
			int idx = selectedOptions[i];
			if (optionStates[i][idx] == 2) {
				selEnabled = false;
				break;
			}
		}
		return selEnabled;
	}
	
	/**
	 * Text for task option idx of tab 5. Option 0 uses its own key. Options 1 to 4 fill a '#'
	 * template with goldRewards[idx-1] shown in thousands, so 25000 appears as "25 000". Options 5
	 * to 8 fill a template with countRewards[idx-5]. Any other idx gives a fixed placeholder.
	 */
	private static String getTaskText(int idx) {
		String text = "undefined task";
		switch (idx) {
			case 0:
				// With idx 0 this builds the key "mnuSSM50", the one initTaskMenu uses for tab 5,
				// option 0.
				text = Resources.get("mnuSSM5" + idx);
				break;
			case 1:
			case 2:
			case 3:
			case 4: {
				// The part before the first '#' and the part after it surround the number.
				String tmp = Resources.get("mnuSSM51-4");
				String[] raw = StringUtil.split(tmp, '#');
				text = raw[0] + (Drawable.goldRewards[idx - 1] / 1000) + " 000" + raw[1];
				break;
			}
			case 5:
			case 6:
			case 7:
			case 8: {
				String tmp2 = Resources.get("mnuSSM55-8");
				String[] raw2 = StringUtil.split(tmp2, '#');
				text = raw2[0] + Drawable.countRewards[idx - 5] + raw2[1];
				break;
			}
		}
		return text;
	}
	
	/**
	 * Built from the tab-5 selection, then a Font.separator, then the loss text.
	 */
	public static String getLoseMessage() {
		return getTaskText(selectedOptions[5]) + Font.separator + Resources.get("msLose");
	}
	
	public static String getVictoryMessage() {
		return getTaskText(selectedOptions[5]) + Font.separator + Resources.get("msVictory");
	}
	
	public static String getTaskTitle() {
		return getTaskText(selectedOptions[5]);
	}
	
	/**
	 * Builds the task menu. It shows loading progress at 0, 50 and 90, flushing the canvas each
	 * time. It resets the map and loads animation sets 53 and 54, which handleMenuInput unloads on
	 * leaving. It then fills the option states and strings, measures the layout, and switches to
	 * screen 29.
	 */
	public static void initTaskMenu() {
		ClickHelper.screen = 2;
		Battle.setTitle((String) null);
		Battle.loadProgress = 0;
		// Flushing after each progress step lets the loading screen repaint during the loading
		// work.
		Main.canvas.flush();
		
		TileMap.reset();
		Sprite.init(true, 50 / Sprite.frameRate);
		Sprite.load("/anims", 53);
		Sprite.load("/anims", 54);
		Battle.loadProgress = 50;
		Main.canvas.flush();
		
		// Only with storage ready is the stored option layout installed. Otherwise every option
		// keeps state 1 and the previous selections carry over.
		if (Storage.isReady()) {
			optionStates = new byte[][] { { 1, 2, 2, 2, 2, 2, 2, 2, 2 }, { 2, 1, 2, 2, 2, 0 },
					{ 2, 1, 2, 2, 2, 2, 2, 0, 0, 0 }, { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0 },
					{ 2, 2, 1, 2, 2, 2 }, { 1, 2, 2, 2, 2, 2, 2, 2, 2 } };
			
			// Each tab starts on its first option in state 1. A row with no state-1 entry would
			// keep its old index.
			for (int i = 0; i < optionStates.length; i++) {
				for (int j = 0; j < optionStates[i].length; j++) {
					if (optionStates[i][j] == 1) {
						selectedOptions[i] = j;
						break;
					}
				}
			}
		}
		
		// Strings are rebuilt on every call, so a changed language takes effect the next time the
		// menu opens.
		tabTitles = new String[6];
		taskNames = new String[6][];
		taskHints = new String[6][];
		for (int i = 0; i < 6; i++) {
			tabTitles[i] = Resources.get("mnuSST" + i);
			int count = tabOptionCounts[i];
			taskNames[i] = new String[count];
			taskHints[i] = new String[count];
			// Tab 4 has 6 options, so Drawable.unitNames needs at least 6 entries to fill both its
			// name and hint templates.
			if (i == 4) {
				String tmp = Resources.get("mnuSSM" + i);
				String[] raw = StringUtil.split(tmp, '#');
				String tmp2 = Resources.get("mnuSSH" + i);
				String[] raw2 = StringUtil.split(tmp2, '#');
				for (int j = 0; j < count; j++) {
					taskNames[i][j] = raw[0] + Drawable.unitNames[j] + raw[1];
					taskHints[i][j] = raw2[0] + Drawable.unitNames[j] + raw2[1];
				}
			} else if (i == 5) {
				// Tab 5 is assembled exactly as getTaskText does it: a plain option 0, gold
				// options 1 to 4, count options 5 to 8.
				taskNames[i][0] = Resources.get("mnuSSM" + i + "0");
				taskHints[i][0] = Resources.get("mnuSSH" + i + "0");
				String tmp = Resources.get("mnuSSM" + i + "1-4");
				String[] raw = StringUtil.split(tmp, '#');
				String tmp2 = Resources.get("mnuSSH" + i + "1-4");
				String[] raw2 = StringUtil.split(tmp2, '#');
				for (int k = 0; k < 4; k++) {
					taskNames[i][k + 1] = raw[0] + (Drawable.goldRewards[k] / 1000) + " 000" + raw[1];
					taskHints[i][k + 1] = raw2[0] + (Drawable.goldRewards[k] / 1000) + " 000" + raw2[1];
				}
				String tmp3 = Resources.get("mnuSSM" + i + "5-8");
				String[] raw3 = StringUtil.split(tmp3, '#');
				String tmp4 = Resources.get("mnuSSH" + i + "5-8");
				String[] raw4 = StringUtil.split(tmp4, '#');
				for (int k = 0; k < 4; k++) {
					taskNames[i][k + 5] = raw3[0] + Drawable.countRewards[k] + raw3[1];
					taskHints[i][k + 5] = raw4[0] + Drawable.countRewards[k] + raw4[1];
				}
			} else {
				// Keys are the prefix, tab and option concatenated; tab 2, option 7 reads
				// "mnuSSM27".
				for (int j = 0; j < count; j++) {
					taskNames[i][j] = Resources.get("mnuSSM" + i + j);
					taskHints[i][j] = Resources.get("mnuSSH" + i + j);
				}
			}
		}
		
		// These sizes position the back, start and top-right buttons in both drawTaskMenu and
		// handleMenuInput.
		buttonWidth = Sprite.widthOf(32, 0);
		buttonHeight = Sprite.heightOf(32, 0);
		
		selectedTab = 0;
		tabSpacing = Screen.width / 3;
		rowHeight = ClickHelper.textFont.getHeight() + ClickHelper.titleFont.getHeight();
		// Twice the width of sprite 47 frame 0 is added to both values, which handleMenuInput uses
		// as the tab hit-box width and height.
		panelX = tabSpacing + (Sprite.widthOf(47, 0) << 1);
		panelY = rowHeight + (Sprite.widthOf(47, 0) << 1);
		// The flag is read once here; later changes do not show until the menu is rebuilt.
		scenarioUnlocked = ClickHelper.isSet("mSS");
		
		Battle.loadProgress = 90;
		Main.canvas.flush();
		// The screen id is set after loading, so any input during loading went to screen 2.
		ClickHelper.screen = 29;
		ClickHelper.showScreen(87);
	}
	
	/**
	 * Paints the task menu: six tab rows on the left, the option list of the selected tab on the
	 * right, a hint box at the bottom, then the back, start and top-right buttons. The start
	 * button appears only when allOptionsUnlocked, and the top-right only when scenarioUnlocked.
	 */
	public static void drawTaskMenu(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, Screen.height);
		Battle.drawPanel(g, 0, 0, Screen.width, Screen.height);
		
		g.setColor(0);
		// Tabs are spaced one eighth of the screen apart. With a height of 320 they sit at y = 40,
		// 80 and so on up to 240.
		int y = Screen.height / 8, h = y;
		int x = buttonWidth >> 1;
		for (int i = 0; i < 6; i++) {
			int ty = y - (rowHeight >> 1);
			int targetXOffset = 0;
			// The selected tab slides toward buttonWidth/4 in steps of 4, and the others slide
			// back by 2. With buttonWidth 40 the selected tab goes 0, 4, 8, 12 and stays at 12
			// because the move stops once it reaches the target.
			if (i == selectedTab) {
				targetXOffset = buttonWidth >> 2;
			} else if (tabOffsets[i] > 0) {
				tabOffsets[i] -= 2;
			}
			// Only the selected tab can have a target above 0, so the others are raised only from
			// below zero.
			if (tabOffsets[i] < targetXOffset)
				tabOffsets[i] += 4;
			int offX = tabOffsets[i];
			g.fillRect(x - offX, ty, Screen.width >> 1, rowHeight);
			Battle.drawFrame(g, -2, x - offX, ty, Screen.width >> 1, rowHeight, 47);
			
			// The selected tab's title uses highlightFont; the current option name is drawn at the
			// same point with a different anchor.
			Font font = i != selectedTab ? ClickHelper.titleFont : ClickHelper.highlightFont;
			font.draw(g, tabTitles[i], x - offX, y, 36);
			ClickHelper.textFont.draw(g, taskNames[i][selectedOptions[i]], x - offX, y, 20);
			y += h;
		}
		// After the loop y equals 7h, so the panel height ty2 is 5h + rowHeight; with h = 40 that
		// is 200 + rowHeight. The panel is half the screen wide and right-aligned with margin x.
		int width = Screen.width >> 1, ty2 = y - (h << 1) + rowHeight, width2 = Screen.width - width - x;
		y = h - (rowHeight >> 1);
		int cy = y;
		int lineH = ClickHelper.titleFont.getHeight();
		
		g.fillRect(width2, y, width, ty2);
		Battle.drawFrame(g, -2, width2, y, width, ty2, 47);
		
		Sprite.drawFrame(g, width2 + (width >> 1), y, 48, 2);
		ClickHelper.titleFont.draw(g, tabTitles[selectedTab], width2 + (width >> 1), y, 33);
		String[] opts = taskNames[selectedTab];
		int sel = selectedOptions[selectedTab];
		// Rows in a state other than 1 or 2 are skipped without advancing cy, so visible rows pack
		// together. handleMenuInput must skip the same rows to match this layout.
		for (int i = 0; i < opts.length; i++) {
			Font font = null;
			switch (optionStates[selectedTab][i]) {
				case 1:
					font = ClickHelper.titleFont;
					break;
				case 2:
					font = ClickHelper.disabledFont;
					break;
			}
			if (font != null) {
				// The selected row is highlighted even when its state is 2.
				if (sel == i) {
					g.setColor(8, 53, 115);
					g.fillRect(width2, cy, width, lineH);
				}
				font.draw(g, opts[i], width2 + lineH, cy, 0);
				cy += lineH;
			}
		}
		// The hint box spans the screen minus one button width on each side.
		int width3 = Screen.width - (buttonWidth << 1);
		int height2 = buttonHeight;
		x = Screen.width - width3 >> 1;
		y = Screen.height - height2;
		int blockW = Sprite.widthOf(8, 0);
		int blockH = Sprite.heightOf(8, 0);
		Battle.drawFrame(g, 0, x + blockW, y + blockH, width3 - (blockW << 1), height2 - (blockH << 1), 8);
		ClickHelper.titleFont.drawWrapped(g, taskHints[selectedTab][selectedOptions[selectedTab]], 0, x, y,
				width3, height2, 3);
		// Frame 1 is the pressed look while the pointer is over the button, and frame 0 is its
		// normal look.
		if (ClickHelper.isInside(0, Screen.height - buttonHeight, Mouse.mouseX, Mouse.mouseY, buttonWidth, buttonHeight,
				1, 1)) {
			Sprite.drawFrame(g, 0, Screen.height, 26, 1);
		} else {
			Sprite.drawFrame(g, 0, Screen.height, 26, 0);
		}
		// Hiding the start button keeps an option in state 2 from launching a level.
		if (allOptionsUnlocked()) {
			if (ClickHelper.isInside(Screen.width - buttonWidth, Screen.height - buttonHeight, Mouse.mouseX, Mouse.mouseY,
					buttonWidth, buttonHeight, 1, 1)) {
				Sprite.drawFrame(g, Screen.width, Screen.height, 32, 1);
			} else {
				Sprite.drawFrame(g, Screen.width, Screen.height, 32, 0);
			}
		}
		// The top-right button is drawn only when the "mSS" flag was set when the menu opened.
		if (scenarioUnlocked) {
			if (ClickHelper.isInside(Screen.width - buttonWidth, 0, Mouse.mouseX, Mouse.mouseY, buttonWidth, buttonHeight,
					1, 1)) {
				Sprite.drawFrame(g, Screen.width - buttonWidth, 0, 37, 1);
			} else {
				Sprite.drawFrame(g, Screen.width - buttonWidth, 0, 37, 0);
			}
		}
	}
	
	/**
	 * Reacts to one input step on the task menu and always returns -1. A press without drag
	 * handles the back, start and top-right buttons; a drag changes the selected tab and option.
	 */
	public static int handleMenuInput() {
		// Button presses count only without a drag, so dragging across a button never activates
		// it.
		if (Mouse.dragState == 0 && Mouse.buttonState != 0) {
			// Back: dispatches event 4, frees animation sets 53 and 54 loaded by initTaskMenu, and
			// returns to ClickHelper.returnScreen.
			if (ClickHelper.isInside(0, Screen.height - buttonHeight, Mouse.mouseX, Mouse.mouseY, buttonWidth,
					buttonHeight, 1, 1)) {
				ClickHelper.listener.dispatch(4, 0);
				Sprite.unload(53);
				Sprite.unload(54);
				ClickHelper.screen = 11;
				GameActions.openScreen(ClickHelper.returnScreen);
				return -1;
			}
			// The same allOptionsUnlocked test that hides the button also guards the press.
			if (allOptionsUnlocked() && ClickHelper.isInside(Screen.width - buttonWidth, Screen.height - buttonHeight,
					Mouse.mouseX, Mouse.mouseY, buttonWidth, buttonHeight, 1, 1)) {
				ClickHelper.listener.dispatch(3, 0);
				// Cleared on every start, so option 0 of tab 2 starts with no bits set.
				bonusFlags = 0;
				// The counts come from the tab-2 option. The default is 8 and 4; options 3, 4, 6
				// and 7 give 4 and 2; options 5, 8 and 9 give 2 and 1. Option 1 scales the default
				// to 8*75/100 = 6 and 4>>2 = 1.
				if (selectedOptions[2] != 0) {
					int r = 0;
					int size = 8;
					int extra = 4;
					if (selectedOptions[2] == 4 || selectedOptions[2] == 3
							|| selectedOptions[2] == 6 || selectedOptions[2] == 7) {
						size = 4;
						extra = 2;
					} else if (selectedOptions[2] == 5 || selectedOptions[2] == 8
							|| selectedOptions[2] == 9) {
						size = 2;
						extra = 1;
					}
					if (selectedOptions[2] == 1) {
						size = size * 75 / 100;
						extra = extra >> 2;
					}
					// random distinct bits: "size" of the low 20, "extra" of bits 20..27
					while (r < size) {
						// Rejection sampling: a bit already set is drawn again. It ends because at
						// most 8 of the 20 low slots and 4 of the 8 high slots are wanted.
						int val = Main.random(20);
						if ((bonusFlags & (1 << val)) == 0) {
							bonusFlags |= 1 << val;
							r++;
						}
					}
					r = 0;
					while (r < extra) {
						int val = Main.random(8) + 20;
						if ((bonusFlags & (1 << val)) == 0) {
							bonusFlags |= 1 << val;
							r++;
						}
					}
				}
				// startLevel runs after bonusFlags is complete, so the new level sees the final
				// bits.
				GameActions.startLevel();
				return -1;
			}
			// A press on the top-right area is consumed even when locked; it plays a sound and
			// sets "mSS" only when scenarioUnlocked.
			if (ClickHelper.isInside(Screen.width - buttonWidth, 0, Mouse.mouseX, Mouse.mouseY, buttonWidth,
					buttonHeight, 1, 1)) {
				if (scenarioUnlocked) {
					GameActions.playSound(46115);
					GameActions.setFlag("mSS", true);
				}
				return -1;
			}
		}
		// While dragging, the pointer picks the tab and option it is over.
		if (Mouse.dragState != 0) {
			int y = Screen.height / 8;
			int h = y;
			// This x and the tab boxes differ from drawTaskMenu's geometry: each box spans panelX
			// by panelY, starting one sprite-48 frame-2 height above the row.
			int x = (buttonWidth >> 1) - Sprite.widthOf(47, 0);
			int h2 = Sprite.heightOf(48, 2);
			for (int i = 0; i < 6; i++) {
				// The loop continues after a hit, so where boxes overlap the last tab containing
				// the pointer wins.
				if (ClickHelper.isInside(x, y - (rowHeight >> 1) - h2, Mouse.mouseX, Mouse.mouseY, panelX, panelY, 1, 1)) {
					selectedTab = i;
				}
				y += h;
			}
			int width = Screen.width >> 1, x2 = Screen.width - width - x, optY = h - (rowHeight >> 1);
			int lineH = ClickHelper.titleFont.getHeight();
			String[] opts = taskNames[selectedTab];
			// States 1 and 2 advance the row position exactly as drawTaskMenu does. A state-2
			// option can be selected this way, which then hides the start button.
			for (int i = 0; i < opts.length; i++) {
				switch (optionStates[selectedTab][i]) {
					case 1:
					case 2:
						if (ClickHelper.isInside(x2, optY, Mouse.mouseX, Mouse.mouseY, width, lineH, 1, 1)) {
							selectedOptions[selectedTab] = i;
						}
						optY += lineH;
						break;
				}
			}
		}
		return -1;
	}
}
