/*
 * Holds static game tables and helpers for building placement and for an option menu. The tables
 * cover per-type lookups (sprite index, help text, costs, animation ids), building eligibility
 * checks, and the building counters kept in World. Placement starts with selectBuilding, which
 * loads the footprint arrays and a first anchor tile; drawSelection then previews each footprint
 * cell, while placeBuilding moves the anchor and, on confirm, calls canPlaceAtSelection,
 * removeOverlapping and World.spawnEffect in that order. The option menu needs initMenu before
 * drawMenu or updateMenu, because initMenu builds the label arrays and layout sizes they read. A
 * tileX and tileY of -1 mean no anchor is chosen, and each placement method tests this first.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class GameMenu implements ConfigTables {
    /**
     * Reason text for the last refused upgrade, written by checkBuildRequirements. It is cleared
     * to an empty string there, but a unit already at its cap returns before the clearing, so the
     * previous text stays.
     */
    public static String lastMessage;
    /**
     * Building type chosen by selectBuilding. placeBuilding passes it to World.findValueForKey and
     * World.spawnEffect, and gives type 44 a wider edge margin. It is -1 until a building is
     * selected.
     */
    static int buildingType = -1;
    /**
     * Footprint rows: bit j of entry i marks the cell j tiles across and i tiles down from the
     * footprint corner as covered. It is loaded in selectBuilding from GameData.dataTable, so it
     * stays null until then.
     */
    static int[] bitmapRows = null;
    /**
     * Two-entry shift from the anchor tile to the footprint corner: the corner is (tileX -
     * bitmapOffset[0], tileY - bitmapOffset[1]).
     */
    static int[] bitmapOffset = null;
    /**
     * Footprint width in entry 0 and height in entry 1, in tiles. The loops of drawSelection,
     * canPlaceAtSelection and removeOverlapping run over exactly this box.
     */
    static int[] bitmapSize = null;
    /**
     * Anchor tile column. Together with tileY = -1, a value of -1 means no valid anchor, which the
     * preview, check and clearing methods test before touching the footprint arrays.
     */
    static int tileX = -1;
    /**
     * Anchor tile row; it is set and cleared together with tileX.
     */
    static int tileY = -1;
    /**
     * Actor that removeOverlapping does not remove while clearing a site; null means no actor is
     * spared. The shown code sets it only to null.
     */
    static Unit selectedBuilding;
    /**
     * One chosen item index per option category, six in all. Index 2 drives the random bit counts
     * in updateMenu and index 5 picks the task text. Each value must stay below the length of its
     * itemTypes row.
     */
    static int[] selectedItems;
    /**
     * Random bit set built when the start button is used. Bits 0 to 19 and bits 20 to 27 are drawn
     * in separate groups, so the highest bit it can hold is 27.
     */
    static int chosenMask;
    /**
     * Width of frame 0 of animation 31, read in initMenu and used to size buttons and row offsets;
     * -1 until then.
     */
    private static int buttonWidth;
    /**
     * Height of frame 0 of animation 31; the bottom buttons and the hint box use it.
     */
    private static int buttonHeight;
    /**
     * Index, 0 to 5, of the category shown in the right panel; initMenu resets it to 0.
     */
    private static int selectedCategory;
    /**
     * Per-row horizontal slide offsets for the category list. Each drawMenu call steps them a
     * little, so rows glide instead of jumping.
     */
    private static int[] categoryOffsets;
    /**
     * A third of the screen width, set in initMenu; it is the base of panelWidth.
     */
    private static int columnWidth;
    /**
     * Height of one category row: a small-font line for the chosen item plus a normal-font line
     * for the title.
     */
    private static int rowHeight;
    /**
     * Hit box width of a category row in updateMenu: a third of the screen plus twice the frame
     * width of border animation 46.
     */
    private static int panelWidth;
    /**
     * Hit box height of a category row: rowHeight plus twice the frame width of animation 46.
     */
    private static int panelHeight;
    /**
     * Whether the top-right extra button is drawn and acts. initMenu reads it once from
     * Effects.isKeyEnabled("mSS").
     */
    private static boolean hasExtraButton;
    /**
     * Translated category titles, six entries, filled by initMenu from keys mnuSST0 to mnuSST5.
     */
    public static String[] categoryTitles;
    /**
     * Item labels per category, sized from categoryCounts. drawMenu shows the chosen one under
     * each title and lists the visible ones in the right panel.
     */
    public static String[][] itemLabels;
    /**
     * Longer hint per item, parallel to itemLabels; drawMenu lays out the chosen item's hint in
     * the bottom box.
     */
    private static String[][] itemHints;
    /**
     * Number of items per category. Each count equals the length of the matching itemTypes row,
     * and initMenu sizes itemLabels and itemHints from it.
     */
    private static final int[] categoryCounts;
    /**
     * Per-item display codes for each category. Code 0 hides an item and makes it unselectable, 1
     * draws it in the normal font, and 2 draws it in the highlight font and also blocks the start
     * button when it is the chosen item. initMenu may replace the whole table.
     */
    private static byte[][] itemTypes;

    static {
        // Repeats the field initial values. Field initializers and static blocks run in textual
        // order, so the values set here are the ones in force.
        GameMenu.buildingType = -1;
        GameMenu.bitmapRows = null;
        GameMenu.bitmapOffset = null;
        GameMenu.bitmapSize = null;
        GameMenu.tileX = -1;
        GameMenu.tileY = -1;
        GameMenu.selectedBuilding = null;
        // Six zeros, so each category starts on its first item, which is code 1 in the default
        // table.
        GameMenu.selectedItems = new int[6];
        GameMenu.chosenMask = 0;
        GameMenu.buttonWidth = -1;
        GameMenu.buttonHeight = -1;
        GameMenu.selectedCategory = 0;
        GameMenu.categoryOffsets = new int[6];
        GameMenu.hasExtraButton = false;
        // The counts 9, 6, 10, 13, 6 and 9 match the row lengths below. Category 5 fills its 9
        // labels as one fixed entry plus two groups of four.
        categoryCounts = new int[] { 9, 6, 10, 13, 6, 9 };
        // Trailing zeros hide the last entry of category 1 and the last three entries of
        // categories 2 and 3.
        GameMenu.itemTypes = new byte[][] { { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 0 }, { 1, 1, 1, 1, 1, 1, 1, 0, 0, 0 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0 }, { 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 } };
    }

    /**
     * Recomputes six summary values in World from the actor lists: the highest counter of each of
     * five lists goes into maxLevelA to maxLevelE, and hasSpecialGroup comes from the building
     * list. Each value is reset to 0 before its scan, so an empty list leaves 0. Null entries and
     * actors whose low state byte is 6, 11, 12, 14 or 17 are passed over. Among the shown readers,
     * the cost methods use maxLevelD, and canBuild uses maxLevelC and hasSpecialGroup.
     */
    static void updateMaxLevels() {
        ItemChain node = null;
        node = World.npcList;
        World.maxLevelA = 0;
        while (node != null) {
            Actor actor;
            int kind;
            if ((actor = (Actor)node.getItem()) != null) {
                // Only the default branch takes part; the listed states just leave the switch.
                // Example: counters 1, 3 and 2, where the 3 belongs to an actor in state 12, give
                // maxLevelA = 2.
                switch (kind = (actor.state & 0xFF)) {
                    case 14:
                    case 17: {
                        break;
                    }
                    case 12: {
                        break;
                    }
                    case 6: {
                        break;
                    }
                    case 11: {
                        break;
                    }
                    default: {
                        if (World.maxLevelA < actor.counter) {
                            World.maxLevelA = actor.counter;
                            break;
                        }
                        break;
                    }
                }
            }
            node = node.getNext();
        }
        // Same scan over World.entityListF, into maxLevelB.
        node = World.entityListF;
        World.maxLevelB = 0;
        while (node != null) {
            Actor actor;
            int kind;
            if ((actor = (Actor)node.getItem()) != null) {
                switch (kind = (actor.state & 0xFF)) {
                    case 14:
                    case 17: {
                        break;
                    }
                    case 12: {
                        break;
                    }
                    case 6: {
                        break;
                    }
                    case 11: {
                        break;
                    }
                    default: {
                        if (World.maxLevelB < actor.counter) {
                            World.maxLevelB = actor.counter;
                            break;
                        }
                        break;
                    }
                }
            }
            node = node.getNext();
        }
        // Same scan over World.effectObjects, into maxLevelC, which canBuild tests for type 48.
        node = World.effectObjects;
        World.maxLevelC = 0;
        while (node != null) {
            Actor actor;
            int kind;
            if ((actor = (Actor)node.getItem()) != null) {
                switch (kind = (actor.state & 0xFF)) {
                    case 14:
                    case 17: {
                        break;
                    }
                    case 12: {
                        break;
                    }
                    case 6: {
                        break;
                    }
                    case 11: {
                        break;
                    }
                    default: {
                        if (World.maxLevelC < actor.counter) {
                            World.maxLevelC = actor.counter;
                            break;
                        }
                        break;
                    }
                }
            }
            node = node.getNext();
        }
        // Same scan over World.bulletList, into maxLevelD. A positive value together with a
        // blacksmith turns on the 95/100 price factor in getCostForLevel and getBuildCostFor.
        node = World.bulletList;
        World.maxLevelD = 0;
        while (node != null) {
            Actor actor;
            int kind;
            if ((actor = (Actor)node.getItem()) != null) {
                switch (kind = (actor.state & 0xFF)) {
                    case 14:
                    case 17: {
                        break;
                    }
                    case 12: {
                        break;
                    }
                    case 6: {
                        break;
                    }
                    case 11: {
                        break;
                    }
                    default: {
                        if (World.maxLevelD < actor.counter) {
                            World.maxLevelD = actor.counter;
                            break;
                        }
                        break;
                    }
                }
            }
            node = node.getNext();
        }
        // Same scan over World.deadUnits, into maxLevelE.
        node = World.deadUnits;
        World.maxLevelE = 0;
        while (node != null) {
            Actor actor;
            int kind;
            if ((actor = (Actor)node.getItem()) != null) {
                switch (kind = (actor.state & 0xFF)) {
                    case 14:
                    case 17: {
                        break;
                    }
                    case 12: {
                        break;
                    }
                    case 6: {
                        break;
                    }
                    case 11: {
                        break;
                    }
                    default: {
                        if (World.maxLevelE < actor.counter) {
                            World.maxLevelE = actor.counter;
                            break;
                        }
                        break;
                    }
                }
            }
            node = node.getNext();
        }
        // No maximum is taken here. hasSpecialGroup becomes 1 if at least one building of type 44
        // is in a state outside the skipped ones, and stays 0 otherwise; canBuild requires it for
        // type 45.
        node = World.buildingHead;
        World.hasSpecialGroup = 0;
        while (node != null) {
            Actor actor;
            int kind;
            if ((actor = (Actor)node.getItem()) != null) {
                switch (actor.type) {
                    case 44: {
                        switch (kind = (actor.state & 0xFF)) {
                            case 14:
                            case 17: {
                                break;
                            }
                            case 12: {
                                break;
                            }
                            case 6: {
                                break;
                            }
                            case 11: {
                                break;
                            }
                            default: {
                                World.hasSpecialGroup = 1;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            node = node.getNext();
        }
    }

    /**
     * Maps a unit or building type id to a small index. Several types share one index (types 2 and
     * 36 both give 1, and type 8 and unknown types both give 0), so a result cannot be mapped back
     * to one type.
     */
    public static int getSpriteIndex(final int n) {
        switch (n) {
            case 0: {
                return 8;
            }
            case 1: {
                return 7;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 2;
            }
            case 4: {
                return 6;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 4;
            }
            case 7: {
                return 9;
            }
            case 8: {
                return 0;
            }
            case 9: {
                return 3;
            }
            case 10: {
                return 25;
            }
            case 13:
            case 14:
            case 42:
            case 47: {
                return 19;
            }
            case 15: {
                return 26;
            }
            case 25: {
                return 10;
            }
            case 26: {
                return 4;
            }
            case 27:
            case 41: {
                return 16;
            }
            case 28:
            case 39: {
                return 2;
            }
            case 29:
            case 45: {
                return 6;
            }
            case 30: {
                return 23;
            }
            case 32: {
                return 4;
            }
            case 33: {
                return 21;
            }
            case 34: {
                return 18;
            }
            case 35: {
                return 22;
            }
            case 36: {
                return 1;
            }
            case 37: {
                return 5;
            }
            case 38: {
                return 14;
            }
            case 40: {
                return 12;
            }
            case 43:
            case 250: {
                return 8;
            }
            case 44: {
                return 7;
            }
            case 46: {
                return 10;
            }
            case 48: {
                return 15;
            }
            case 49: {
                return 9;
            }
            case 50:
            case 75:
            case 249: {
                return 13;
            }
            case 51:
            case 52: {
                return 3;
            }
            case 53: {
                return 11;
            }
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69: {
                return 17;
            }
            case 70: {
                return 20;
            }
            case 71:
            case 72:
            case 73:
            case 74: {
                return 17;
            }
            case 76: {
                return 7;
            }
            case 77:
            case 78:
            case 79: {
                return 17;
            }
            case 80: {
                return 10;
            }
            case 81: {
                return 22;
            }
            case 82: {
                return 12;
            }
            case 83: {
                return 19;
            }
            case 84: {
                return 13;
            }
            case 85: {
                return 20;
            }
            case 86: {
                return 14;
            }
            case 87: {
                return 29;
            }
            case 88: {
                return 21;
            }
            case 89: {
                return 15;
            }
            case 90: {
                return 18;
            }
            case 91: {
                return 16;
            }
            case 92: {
                return 28;
            }
            case 93: {
                return 17;
            }
            case 94: {
                return 24;
            }
            case 95: {
                return 27;
            }
            case 124:
            case 125:
            case 126: {
                return 17;
            }
            case 251: {
                return 5;
            }
            case 260: {
                return 22;
            }
            case 320: {
                return 30;
            }
            case 321: {
                return 1;
            }
            case 370:
            case 371:
            case 372:
            case 373: {
                return 17;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Sorts type ids into two groups by returning one of two fixed masks. Types 0 to 10, 15, 25,
     * 26, 30, 80 to 95, 251, 320 and 321 give 25600, and the other listed types give 53258. Any
     * other id gives -1, so callers can detect unknown types by the sign.
     */
    static int getBuildingMask(final int n) {
        switch (n) {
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
            case 320:
            case 321: {
                return 25600;
            }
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
            case 370:
            case 371:
            case 372:
            case 373: {
                return 53258;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Returns a size along X for n from 0 to 9, and 0 for anything else. Cases 0, 2, 3 and 6 give
     * n2 - 1, cases 1 and 5 give n2 + 3, and the rest give fixed values. Example: n = 1 and n2 = 5
     * give 8 here and 4 in getSizeY.
     */
    static int getSizeX(final int n, final int n2) {
        switch (n) {
            case 0:
            case 2:
            case 3:
            case 6: {
                return n2 - 1;
            }
            case 1:
            case 5: {
                return n2 + 4 - 1;
            }
            case 7: {
                return 9;
            }
            case 8: {
                return 10;
            }
            case 9: {
                return 11;
            }
            case 4: {
                return 8;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Counterpart of getSizeX with the two groups swapped: cases 0, 2, 3 and 6 add 3 to n2 here.
     * Example: n = 0 and n2 = 5 give 8, while getSizeX gives 4. Unknown n gives 0.
     */
    static int getSizeY(final int n, final int n2) {
        switch (n) {
            case 0:
            case 2:
            case 3:
            case 6: {
                return n2 + 4 - 1;
            }
            case 1:
            case 5: {
                return n2 - 1;
            }
            case 8:
            case 9:
            case 7: {
                return 8;
            }
            case 4: {
                return 9;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Returns the translated long help text for a type through GameData.translate. Some types
     * share a key: 25 and 80, 30 and 92, and the groups 64 to 69, 71 to 74, 124 to 126 and 370 to
     * 373. An unlisted type returns a fixed fallback string with the type number appended, instead
     * of throwing.
     */
    public static String getHelpText(final int n) {
        switch (n) {
            case 0: {
                return GameData.translate("hlpUnitWarrior");
            }
            case 1: {
                return GameData.translate("hlpUnitRanger");
            }
            case 2: {
                return GameData.translate("hlpUnitPaladin");
            }
            case 3: {
                return GameData.translate("hlpUnitDWarrior");
            }
            case 4: {
                return GameData.translate("hlpUnitBarbarian");
            }
            case 5: {
                return GameData.translate("hlpUnitElf");
            }
            case 6: {
                return GameData.translate("hlpUnitDwarf");
            }
            case 7: {
                return GameData.translate("hlpUnitWizard");
            }
            case 8: {
                return GameData.translate("hlpUnitWizardHealer");
            }
            case 9: {
                return GameData.translate("hlpUnitWizardNecromancer");
            }
            case 10: {
                return GameData.translate("hlpUnitTaxCollector");
            }
            case 13:
            case 14:
            case 42:
            case 47: {
                return GameData.translate("hlpStatue");
            }
            case 15: {
                return GameData.translate("hlpUnitWarder");
            }
            case 25:
            case 80: {
                return GameData.translate("hlpUnitGiantRat");
            }
            case 26: {
                return GameData.translate("hlpUnitQuestDwarf");
            }
            case 27:
            case 41: {
                return GameData.translate("hlpMarket");
            }
            case 28:
            case 39: {
                return GameData.translate("hlpBlcksmth");
            }
            case 29:
            case 45: {
                return GameData.translate("hlpDwarfTower");
            }
            case 30:
            case 92: {
                return GameData.translate("hlpUnitGolem");
            }
            case 32: {
                return GameData.translate("hlpCastle");
            }
            case 33: {
                return GameData.translate("hlpWarriorG");
            }
            case 34: {
                return GameData.translate("hlpRangerG");
            }
            case 35: {
                return GameData.translate("hlpWizardGuild");
            }
            case 36: {
                return GameData.translate("hlpAgrellaTemple");
            }
            case 37: {
                return GameData.translate("hlpCryptaTemple");
            }
            case 38: {
                return GameData.translate("hlpKrolmTemple");
            }
            case 40: {
                return GameData.translate("hlpGuardTower");
            }
            case 43: {
                return GameData.translate("hlpElfBungalow");
            }
            case 44: {
                return GameData.translate("hlpDwarfWindMill");
            }
            case 46: {
                return GameData.translate("hlpGnomeHouel");
            }
            case 48: {
                return GameData.translate("hlpLibrary");
            }
            case 49: {
                return GameData.translate("hlpFontan");
            }
            case 50: {
                return GameData.translate("hlpHouse");
            }
            case 51:
            case 52: {
                return GameData.translate("hlpCanalization");
            }
            case 53: {
                return GameData.translate("hlpGraveyard");
            }
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69: {
                return GameData.translate("hlpMLair");
            }
            case 70: {
                return GameData.translate("hlpVampireCastle");
            }
            case 71:
            case 72:
            case 73:
            case 74: {
                return GameData.translate("hlpMLair");
            }
            case 75: {
                return GameData.translate("hlpMonstersHouse2");
            }
            case 76: {
                return GameData.translate("hlpWndMllQst");
            }
            case 77:
            case 78:
            case 79: {
                return GameData.translate("hlpDragonFrozen");
            }
            case 81: {
                return GameData.translate("hlpUnitMinotaur");
            }
            case 82: {
                return GameData.translate("hlpUnitSpider");
            }
            case 83: {
                return GameData.translate("hlpUnitGarpy");
            }
            case 84: {
                return GameData.translate("hlpUnitSkelet");
            }
            case 85: {
                return GameData.translate("hlpUnitVampire");
            }
            case 86: {
                return GameData.translate("hlpUnitZombie");
            }
            case 87: {
                return GameData.translate("hlpUnitTroll");
            }
            case 88: {
                return GameData.translate("hlpUnitDubolom");
            }
            case 89: {
                return GameData.translate("hlpUnitGoblin");
            }
            case 90: {
                return GameData.translate("hlpUnitGoblinChampion");
            }
            case 91: {
                return GameData.translate("hlpUnitGoblinArcher");
            }
            case 93: {
                return GameData.translate("hlpUnitGoblinShaman");
            }
            case 94: {
                return GameData.translate("hlpRedDragon");
            }
            case 95: {
                return GameData.translate("hlpUnitBlackDragon");
            }
            case 124:
            case 125:
            case 126: {
                return GameData.translate("hlpMLair");
            }
            case 249: {
                return GameData.translate("hlpMonstersHouse2");
            }
            case 250: {
                return GameData.translate("hlpEnemyElfBungalow");
            }
            case 251: {
                return GameData.translate("hlpEnemyElf");
            }
            case 260: {
                return GameData.translate("hlpTowerOfMadWizard");
            }
            case 320: {
                return GameData.translate("hlpUnitMedusa");
            }
            case 321: {
                return GameData.translate("hlpEnemyPaladin");
            }
            case 370:
            case 371:
            case 372:
            case 373: {
                return GameData.translate("hlpMLair");
            }
            default: {
                return "!!! ТЕКСТ НЕ НАЙДЕН... TYPE == " + n + " !!!";
            }
        }
    }

    /**
     * Short-label counterpart of getHelpText with its own grouping. Here 6 and 26 share a key and
     * 70 joins the 64 to 69 group, while 71 to 73 and 370 to 372 use one key and 74 and 373 use
     * another. An unlisted type returns "!TYPE n!" with the number filled in.
     */
    public static String getShortHelpText(final int n) {
        switch (n) {
            case 0: {
                return GameData.translate("hUWarrior");
            }
            case 1: {
                return GameData.translate("hURanger");
            }
            case 2: {
                return GameData.translate("hUPaladin");
            }
            case 3: {
                return GameData.translate("hUDWarrior");
            }
            case 4: {
                return GameData.translate("hUBararian");
            }
            case 5: {
                return GameData.translate("hUElf");
            }
            case 6:
            case 26: {
                return GameData.translate("hUDwarf");
            }
            case 7: {
                return GameData.translate("hUWizard");
            }
            case 8: {
                return GameData.translate("hUHealer");
            }
            case 9: {
                return GameData.translate("hUNecro");
            }
            case 10: {
                return GameData.translate("hUTaxColl");
            }
            case 13:
            case 14:
            case 42:
            case 47: {
                return GameData.translate("hStatue");
            }
            case 15: {
                return GameData.translate("hUWarder");
            }
            case 25:
            case 80: {
                return GameData.translate("hUGiantRat");
            }
            case 27:
            case 41: {
                return GameData.translate("hMarket");
            }
            case 28:
            case 39: {
                return GameData.translate("hBlcksmth");
            }
            case 29:
            case 45: {
                return GameData.translate("hDwarfT");
            }
            case 30:
            case 92: {
                return GameData.translate("hUGolem");
            }
            case 32: {
                return GameData.translate("hCastle");
            }
            case 33: {
                return GameData.translate("hWarriorG");
            }
            case 34: {
                return GameData.translate("hRangerG");
            }
            case 35: {
                return GameData.translate("hWizardG");
            }
            case 36: {
                return GameData.translate("hAgrella");
            }
            case 37: {
                return GameData.translate("hCrypta");
            }
            case 38: {
                return GameData.translate("hKrolmT");
            }
            case 40: {
                return GameData.translate("hGuardT");
            }
            case 43:
            case 250: {
                return GameData.translate("hElfBung");
            }
            case 44: {
                return GameData.translate("hDwarfW");
            }
            case 46: {
                return GameData.translate("hGnomeH");
            }
            case 48: {
                return GameData.translate("hLibrary");
            }
            case 49: {
                return GameData.translate("hFontan");
            }
            case 50: {
                return GameData.translate("hHouse");
            }
            case 51:
            case 52: {
                return GameData.translate("hCanaliz");
            }
            case 53: {
                return GameData.translate("hGraveY");
            }
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70: {
                return GameData.translate("hMLair");
            }
            case 71:
            case 72:
            case 73: {
                return GameData.translate("hGobHouse");
            }
            case 74: {
                return GameData.translate("hGobVill");
            }
            case 75:
            case 249: {
                return GameData.translate("hMnstrHous");
            }
            case 76: {
                return GameData.translate("hWndMllQst");
            }
            case 77:
            case 78:
            case 79: {
                return GameData.translate("hDrgnFrzn");
            }
            case 81: {
                return GameData.translate("hUMinotaur");
            }
            case 82: {
                return GameData.translate("hUSpider");
            }
            case 83: {
                return GameData.translate("hUGarpy");
            }
            case 84: {
                return GameData.translate("hUSkelet");
            }
            case 85: {
                return GameData.translate("hUVampire");
            }
            case 86: {
                return GameData.translate("hUZombie");
            }
            case 87: {
                return GameData.translate("hUTroll");
            }
            case 88: {
                return GameData.translate("hUDubolom");
            }
            case 89: {
                return GameData.translate("hUGoblin");
            }
            case 90: {
                return GameData.translate("hUGoblinC");
            }
            case 91: {
                return GameData.translate("hUGoblinA");
            }
            case 93: {
                return GameData.translate("hUGoblinD");
            }
            case 94: {
                return GameData.translate("hURedDragon");
            }
            case 95: {
                return GameData.translate("hUBlackDragon");
            }
            case 124:
            case 125:
            case 126: {
                return GameData.translate("hMLair");
            }
            case 251: {
                return GameData.translate("hUElf");
            }
            case 260: {
                return GameData.translate("hTowerOfMadWizard");
            }
            case 320: {
                return GameData.translate("hUMedusa");
            }
            case 321: {
                return GameData.translate("hUPaladin");
            }
            case 370:
            case 371:
            case 372: {
                return GameData.translate("hGobHouse");
            }
            case 373: {
                return GameData.translate("hGobVill");
            }
            default: {
                return "!TYPE " + n + "!";
            }
        }
    }

    /**
     * Turns an action code into its translated label. The cases are not in numeric order. Codes 0,
     * 19, 20 and anything above 52 fall to the default and give an empty string, so they show
     * nothing.
     */
    public static String getActionName(final int n) {
        switch (n) {
            case 1: {
                return GameData.translate("aThink");
            }
            case 2: {
                return GameData.translate("aExplore");
            }
            case 3: {
                return GameData.translate("aFights");
            }
            case 4: {
                return GameData.translate("aHunt");
            }
            case 5: {
                return GameData.translate("aMoving");
            }
            case 6: {
                return GameData.translate("aGoHome");
            }
            case 7: {
                return GameData.translate("aRest");
            }
            case 8: {
                return GameData.translate("aInjured");
            }
            case 25: {
                return GameData.translate("aGoGetsTreasure");
            }
            case 26: {
                return GameData.translate("aGetsTreasure");
            }
            case 9: {
                return GameData.translate("aGoBuyWeapon");
            }
            case 10: {
                return GameData.translate("aGoBuyArmor");
            }
            case 11: {
                return GameData.translate("aBuyWeapon");
            }
            case 12: {
                return GameData.translate("aBuyArmor");
            }
            case 33: {
                return GameData.translate("aRunsInFear");
            }
            case 21: {
                return GameData.translate("aDefendHome");
            }
            case 22: {
                return GameData.translate("aDefendKingdom");
            }
            case 24: {
                return GameData.translate("aLeaveKingdom");
            }
            case 27: {
                return GameData.translate("aGoPoisonWeapon");
            }
            case 28: {
                return GameData.translate("aPoisonsWeapon");
            }
            case 35: {
                return GameData.translate("aInRage");
            }
            case 23: {
                return GameData.translate("aDestroyMonsterLair");
            }
            case 41: {
                return GameData.translate("aGoBuilding");
            }
            case 42: {
                return GameData.translate("aBuilding");
            }
            case 46: {
                return GameData.translate("aGoLootingGravestones");
            }
            case 47: {
                return GameData.translate("aLootingGravestones");
            }
            case 48: {
                return GameData.translate("aGoSteal");
            }
            case 49: {
                return GameData.translate("aStealing");
            }
            case 34: {
                return GameData.translate("aRefugeAtHome");
            }
            case 43: {
                return GameData.translate("aHealing");
            }
            case 45: {
                return GameData.translate("aResurection");
            }
            case 29: {
                return GameData.translate("aGoEnchantWeapon");
            }
            case 30: {
                return GameData.translate("aEnchantWeapon");
            }
            case 31: {
                return GameData.translate("aGoEnchantArmor");
            }
            case 32: {
                return GameData.translate("aEnchantArmor");
            }
            case 15: {
                return GameData.translate("aGoBuyAmuletTeleportation");
            }
            case 16: {
                return GameData.translate("aBuyAmuletTeleportation");
            }
            case 13: {
                return GameData.translate("aGoBuyCurePotions");
            }
            case 14: {
                return GameData.translate("aBuyCurePotions");
            }
            case 17: {
                return GameData.translate("aGoBuyRingProtection");
            }
            case 18: {
                return GameData.translate("aBuyRingProtection");
            }
            case 44: {
                return GameData.translate("aSupportsHeal");
            }
            case 36: 
            case 37: 
            case 38: {
                return GameData.translate("aSupport");
            }
            case 40: {
                return GameData.translate("aListening");
            }
            case 39: {
                return GameData.translate("aActs");
            }
            case 50: {
                return GameData.translate("aGoToFlagExploring");
            }
            case 51: {
                return GameData.translate("aGoToAward");
            }
            case 52: {
                return GameData.translate("aDestroyBuilding");
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Maps a button code from 0 to 17 to its own icon frame index, between 13 and 48; any other
     * code gives -1.
     */
    public static int getButtonIcon(final int n) {
        switch (n) {
            case 10: {
                return 40;
            }
            case 11: {
                return 38;
            }
            case 12: {
                return 48;
            }
            case 16: {
                return 42;
            }
            case 14: {
                return 13;
            }
            case 15: {
                return 47;
            }
            case 13: {
                return 14;
            }
            case 0: {
                return 34;
            }
            case 1: {
                return 33;
            }
            case 4: {
                return 36;
            }
            case 5: {
                return 37;
            }
            case 6: {
                return 45;
            }
            case 7: {
                return 44;
            }
            case 9: {
                return 46;
            }
            case 2: {
                return 39;
            }
            case 3: {
                return 41;
            }
            case 8: {
                return 43;
            }
            case 17: {
                return 35;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Fixed base costs for eight building types (33 to 38, 43 and 44); other types cost 0 here.
     * getCostForLevel holds the prices scaled by count.
     */
    static int getBuildCost(final int n) {
        switch (n) {
            case 33: {
                return 450;
            }
            case 34: {
                return 350;
            }
            case 35: {
                return 500;
            }
            case 36: {
                return 300;
            }
            case 37: {
                return 400;
            }
            case 38: {
                return 350;
            }
            case 43: {
                return 500;
            }
            case 44: {
                return 500;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Adds 1000 for type 33 when agrellaTempleCount or cryptaTempleCount is positive. The two
     * checks do not add up, so having both still gives 1000. Any other type gives 0.
     */
    static int getExtraCost(final int n) {
        switch (n) {
            case 33: {
                if (World.agrellaTempleCount > 0) {
                    return 1000;
                }
                if (World.cryptaTempleCount > 0) {
                    return 1000;
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Price of the next building of a type, mostly scaled by how many of that type already stand.
     * n2/n3 start as 1/1 and become 95/100 when a blacksmith exists and maxLevelD is positive.
     * Each formula multiplies before dividing, so only one truncation happens. Example: one
     * warrior guild with the factor gives (1 + 1) * 800 * 95 / 100 = 1520, and 1600 without it.
     * Unlisted types cost 0.
     */
    static int getCostForLevel(final int n) {
        int n2 = 1;
        int n3 = 1;
        if (World.blacksmithCount > 0 && World.maxLevelD > 0) {
            n2 = 95;
            n3 = 100;
        }
        switch (n) {
            case 13:
            case 14:
            case 42:
            case 47: {
                return n2 * 600 / n3;
            }
            case 33: {
                return (World.warriorGuildCount + 1) * 800 * n2 / n3;
            }
            case 34: {
                return (World.rangerGuildCount + 1) * 700 * n2 / n3;
            }
            case 35: {
                return (World.countC + 1) * 1500 * n2 / n3;
            }
            case 36: {
                return (World.agrellaTempleCount + 1) * 1500 * n2 / n3;
            }
            case 37: {
                return (World.cryptaTempleCount + 1) * 1000 * n2 / n3;
            }
            case 38: {
                return (World.krolmTempleCount + 1) * 1500 * n2 / n3;
            }
            case 39: {
                return n2 * 500 / n3;
            }
            case 40: {
                // Guard towers start from count + 2 and divide by four times n3 after doubling n2,
                // which halves the base. With no towers and no factor, (0 + 2) * 600 * 2 / 4 =
                // 600; with the factor, 2 * 600 * 190 / 400 = 570. Each extra tower adds 300
                // before the factor.
                return (World.guardTowerCount + 2) * 600 * (n2 << 1) / (n3 << 2);
            }
            case 41: {
                return (World.marketCount + 1) * 1500 * n2 / n3;
            }
            case 43: {
                return (World.elfBungalowCount + 1) * 750 * n2 / n3;
            }
            case 44: {
                return (World.dwarfWindMillCount + 1) * 1250 * n2 / n3;
            }
            case 45: {
                return n2 * 1000 / n3;
            }
            case 46: {
                // The gnome house price doubles with each one built: 0 houses give 100, 1 gives
                // 200 and 3 give 800, before the factor.
                return (1 << World.gnomeHouseCount) * 100 * n2 / n3;
            }
            case 48: {
                return n2 * 600 / n3;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * A type must appear in the high 16 bits of some buildingCodes entry. When b is true, the
     * guild cap and the per-type rules also apply. Those rules read World.player, which must
     * not be null.
     */
    static boolean canBuild(final int n, final boolean b) {
        // b2 records whether the type is listed. The loop compares n with the upper 16 bits of
        // each World.keyValueTable entry and stops at the first match. A null table leaves b2
        // false, so nothing can be built.
        boolean b2 = false;
        if (World.keyValueTable != null) {
            int i = 0;
            final int length = World.keyValueTable.length;
            while (i < length) {
                if (((World.keyValueTable[i] >> 16) & 0xFFFF) == n) {
                    b2 = true;
                    break;
                }
                ++i;
            }
        }
        if (!b2) {
            return false;
        }
        // With b false, only the listing counts; the limit and the per-type rules below are
        // skipped.
        if (!b) {
            return true;
        }
        // World.countK reaching World.maxKills refuses every type.
        if (World.countK >= World.maxKills) {
            return false;
        }
        switch (n) {
            case 35: {
                // This player test recurs below: AnimationSelector.isAirTargetWide must be false
                // for the player, and the player's counter must be at least 2. It is the same test
                // as hasHeroes, and it needs World.player to be non-null.
                if (!AnimationSelector.isAirTargetWide((Actor)World.player) && World.player.counter >= 2) {
                    return true;
                }
                return false;
            }
            case 36: {
                // Types 36, 37 and 38 exclude each other: each one needs the other two counts at
                // zero.
                if (!AnimationSelector.isAirTargetWide((Actor)World.player) && World.player.counter >= 2 && World.cryptaTempleCount <= 0 && World.krolmTempleCount <= 0) {
                    return true;
                }
                return false;
            }
            case 37: {
                if (!AnimationSelector.isAirTargetWide((Actor)World.player) && World.player.counter >= 2 && World.agrellaTempleCount <= 0 && World.krolmTempleCount <= 0) {
                    return true;
                }
                return false;
            }
            case 38: {
                if (!AnimationSelector.isAirTargetWide((Actor)World.player) && World.player.counter >= 2 && World.agrellaTempleCount <= 0 && World.cryptaTempleCount <= 0) {
                    return true;
                }
                return false;
            }
            case 42: {
                // Type 42 needs nothing beyond the player test.
                return hasHeroes();
            }
            case 40:
            case 41:
            case 33:
            case 34:
            case 39: {
                // These five types pass once they are listed and under the limit, with no further
                // condition.
                return true;
            }
            case 44: {
                int max = 0;
                // Finds the highest counter in World.bulletList, stopping once it reaches 3. Type
                // 44 then needs that value to be exactly 3, plus a blacksmith, the player test,
                // and no elf bungalow or gnome house. Example: counters 1 and 2 leave max = 2 and
                // refuse; a counter of 3 stops the loop and passes that part.
                for (ItemChain itemChain = World.bulletList; itemChain != null && max < 3; itemChain = itemChain.getNext()) {
                    final Actor actor;
                    if ((actor = (Actor)itemChain.getItem()) != null && actor.counter > max) {
                        max = actor.counter;
                    }
                }
                if (!AnimationSelector.isAirTargetWide((Actor)World.player) && World.blacksmithCount > 0 && max == 3 && World.player.counter >= 2 && World.elfBungalowCount <= 0 && World.gnomeHouseCount <= 0) {
                    return true;
                }
                return false;
            }
            case 43: {
                if (!AnimationSelector.isAirTargetWide((Actor)World.player) && World.player.counter >= 2 && World.dwarfWindMillCount <= 0 && World.gnomeHouseCount <= 0) {
                    return true;
                }
                return false;
            }
            case 46: {
                // Type 46 skips the player test; it only needs no dwarf windmill, dwarf tower or
                // elf bungalow.
                if (World.dwarfWindMillCount <= 0 && World.dwarfTowerCount <= 0 && World.elfBungalowCount <= 0) {
                    return true;
                }
                return false;
            }
            case 48: {
                // Type 48 needs World.countC positive and a positive maxLevelC, so the answer
                // follows the last updateMaxLevels run.
                if (World.countC > 0 && World.maxLevelC > 0) {
                    return true;
                }
                return false;
            }
            case 45: {
                // Type 45 needs a dwarf windmill and hasSpecialGroup set by updateMaxLevels,
                // meaning at least one type-44 building outside the skipped states.
                if (World.dwarfWindMillCount > 0 && World.hasSpecialGroup > 0) {
                    return true;
                }
                return false;
            }
            default: {
                // A type listed in keyValueTable but without a case here is refused when b is
                // true.
                return false;
            }
        }
    }

    private static boolean hasHeroes() {
        // True when AnimationSelector.isAirTargetWide is false for World.player and the player's
        // counter is at least 2. World.player must not be null.
        if (!AnimationSelector.isAirTargetWide((Actor)World.player) && World.player.counter >= 2) {
            return true;
        }
        return false;
    }

    public static boolean hasMinHeroes() {
        // Adds a requirement that World.countH be above 8, so 9 or more.
        if (hasHeroes() && 8 < World.countH) {
            return true;
        }
        return false;
    }

    public static boolean hasGoldBonus() {
        // Adds the need for at least one dwarf windmill.
        if (hasHeroes() && World.dwarfWindMillCount > 0) {
            return true;
        }
        return false;
    }

    public static boolean hasSpecialBonus() {
        // Adds the need for at least one elf bungalow.
        if (hasHeroes() && World.elfBungalowCount > 0) {
            return true;
        }
        return false;
    }

    static boolean checkBuildRequirements(final Unit unit) {
        // Decides whether a unit may go from its current counter to the next, with spawnTag as the
        // cap. A unit already at or above the cap is refused before lastMessage is cleared.
        if (unit.counter >= unit.spawnTag) {
            return false;
        }
        GameMenu.lastMessage = "";
        switch (unit.type) {
            case 35:
            case 36:
            case 37: {
                // Types 35 to 37 at counter 2 need the player's counter at 3 or more and set a
                // message otherwise; at counter 1 they pass. At counter 2, a null player is
                // refused with an empty message.
                if (unit.counter == 2 && World.player != null && World.player.counter < 3) {
                    GameMenu.lastMessage = GameData.translate("shortTxtUpgradeCastleLevelThree");
                    return false;
                }
                if (unit.counter == 1 || (unit.counter == 2 && World.player != null && World.player.counter >= 3 && unit.counter < 3)) {
                    return true;
                }
                return false;
            }
            case 41: {
                if (unit.counter == 1) {
                    // The market at level 1 needs flags 2 and 256; at level 2 it also needs 512.
                    // Missing flags set the same short message.
                    if (unit.hasFlag(2) && unit.hasFlag(256)) {
                        return true;
                    }
                    GameMenu.lastMessage = GameData.translate("shortTxtNeedMoreUpdates");
                    return false;
                }
                if (unit.counter == 2) {
                    if (unit.hasFlag(512) && unit.hasFlag(2) && unit.hasFlag(256)) {
                        return true;
                    }
                    GameMenu.lastMessage = GameData.translate("shortTxtNeedMoreUpdates");
                    return false;
                }
                return false;
            }
            case 48: {
                if (unit.counter == 1) {
                    // Type 48 at level 1 needs flags 32, 2048 and 4096; a higher counter is
                    // refused with an empty message.
                    if (unit.hasFlag(32) && unit.hasFlag(2048) && unit.hasFlag(4096)) {
                        return true;
                    }
                    GameMenu.lastMessage = GameData.translate("shortTxtNeedMoreUpdates");
                    return false;
                }
                return false;
            }
            case 32: {
                if (unit.counter == 1) {
                    // Type 32 at level 1 needs World.countH of 4, and at level 2 it needs 12. The
                    // message names the shortfall: with countH = 1 at level 1 it holds the
                    // no-heroes text, then 3, then the heroes text.
                    if (World.countH >= 4) {
                        return true;
                    }
                    GameMenu.lastMessage = GameData.translate("shortTxtNoHeroes") + " " + (4 - World.countH) + " " + GameData.translate("shortTxtHeroes");
                    return false;
                }
                if (unit.counter == 2) {
                    if (World.countH >= 12) {
                        return true;
                    }
                    GameMenu.lastMessage = GameData.translate("shortTxtNoHeroes") + " " + (12 - World.countH) + " " + GameData.translate("shortTxtHeroes");
                    return false;
                }
                return false;
            }
            case 39: {
                // Type 39 is limited by both layer and facing: the counter must be below each. The
                // message is set only for that shortfall; a counter of 3 or a low state byte other
                // than 7 refuses with an empty message.
                if (unit.layer <= unit.counter || ((Actor)unit).facing <= unit.counter) {
                    GameMenu.lastMessage = GameData.translate("shortTxtNeedMoreUpdates");
                }
                if (unit.layer <= unit.counter || ((Actor)unit).facing <= unit.counter || unit.counter >= 3 || (unit.state & 0xFF) != 0x7) {
                    return false;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Price of the next upgrade, read from a per-type ConfigTables array at index counter - 1,
     * with the same 95/100 factor as getCostForLevel. The counter must be at least 1 and within
     * the table, or the array access throws. Example: if prices[0] is 1000, a type-32 unit at
     * counter 1 costs 1000 * 95 / 100 = 950 with the factor. Unlisted types cost 0.
     */
    static int getBuildCostFor(final Unit unit) {
        int n = 1;
        int n2 = 1;
        if (World.blacksmithCount > 0 && World.maxLevelD > 0) {
            n = 95;
            n2 = 100;
        }
        switch (unit.type) {
            case 39: {
                return ConfigTables.pricesAlt[unit.counter - 1] * n / n2;
            }
            case 41: {
                return ConfigTables.sizes[unit.counter - 1] * n / n2;
            }
            case 37: {
                return ConfigTables.weights[unit.counter - 1] * n / n2;
            }
            case 32: {
                return ConfigTables.prices[unit.counter - 1] * n / n2;
            }
            case 36: {
                return ConfigTables.sizesAlt[unit.counter - 1] * n / n2;
            }
            case 35: {
                return ConfigTables.ranges[unit.counter - 1] * n / n2;
            }
            case 48: {
                return ConfigTables.weightsAlt[unit.counter - 1] * n / n2;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Picks one of three effect ids for a destroyed type; grouped types share an id. An unlisted
     * type still gets 40977 rather than failing.
     */
    static int getCrashAnimation(final int n) {
        switch (n) {
            case 13:
            case 14:
            case 42:
            case 47: {
                return 40979;
            }
            case 27:
            case 41: {
                return 40977;
            }
            case 28:
            case 39: {
                return 40979;
            }
            case 29:
            case 45: {
                return 40979;
            }
            case 32: {
                return 40977;
            }
            case 33:
            case 34:
            case 35: {
                return 40978;
            }
            case 36:
            case 37: {
                return 40977;
            }
            case 38: {
                return 40978;
            }
            case 40: {
                return 40979;
            }
            case 43: {
                return 40978;
            }
            case 44: {
                return 40977;
            }
            case 46: {
                return 40979;
            }
            case 48:
            case 49: {
                return 40978;
            }
            case 50: {
                return 40979;
            }
            case 51:
            case 52:
            case 53: {
                return 40978;
            }
            case 54:
            case 55:
            case 56:
            case 57: {
                return 40979;
            }
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69: {
                return 40978;
            }
            case 70: {
                return 40977;
            }
            case 71:
            case 72:
            case 73: {
                return 40978;
            }
            case 74: {
                return 40977;
            }
            case 75:
            case 249: {
                return 40979;
            }
            case 76:
            case 77:
            case 78:
            case 79:
            case 124:
            case 125:
            case 126: {
                return 40977;
            }
            case 250:
            case 260:
            case 370:
            case 371:
            case 372: {
                return 40978;
            }
            case 373: {
                return 40977;
            }
            default: {
                new StringBuffer().append("!!!!!! getBuildingCrashAnimation(").append(n).append(") not found type").toString();
                return 40977;
            }
        }
    }

    /**
     * Returns the ruin animation id for a type or group. Type 250 shares the id of 43 and type 260
     * the id of 35. An unlisted type gives -1, which callers must check before using it.
     */
    static int getRuinAnimation(final int n) {
        switch (n) {
            case 13: {
                return 1135;
            }
            case 14: {
                return 1137;
            }
            case 27:
            case 41: {
                return 1097;
            }
            case 28:
            case 39: {
                return 1034;
            }
            case 29:
            case 45: {
                return 4108;
            }
            case 32: {
                return 1051;
            }
            case 33: {
                return 8229;
            }
            case 34: {
                return 7204;
            }
            case 35: {
                return 9299;
            }
            case 36: {
                return 2058;
            }
            case 37: {
                return 3082;
            }
            case 38: {
                return 6188;
            }
            case 40: {
                return 1077;
            }
            case 42: {
                return 1131;
            }
            case 43: {
                return 5165;
            }
            case 44: {
                return 4113;
            }
            case 46: {
                return 1060;
            }
            case 47: {
                return 1133;
            }
            case 48: {
                return 9223;
            }
            case 49: {
                return 1055;
            }
            case 50: {
                return 1082;
            }
            case 54:
            case 55:
            case 56:
            case 57: {
                return 36874;
            }
            case 64: {
                return 10244;
            }
            case 65: {
                return 11268;
            }
            case 66: {
                return 32772;
            }
            case 67: {
                return 33796;
            }
            case 68: {
                return 34819;
            }
            case 69: {
                return 35843;
            }
            case 70: {
                return 12291;
            }
            case 71: {
                return 30722;
            }
            case 72: {
                return 30725;
            }
            case 73: {
                return 30728;
            }
            case 74: {
                return 30731;
            }
            case 75:
            case 249: {
                return 1086;
            }
            case 76: {
                return 37890;
            }
            case 77: {
                return 24611;
            }
            case 78: {
                return 24615;
            }
            case 79: {
                return 24619;
            }
            case 124: {
                return 1066;
            }
            case 125: {
                return 1069;
            }
            case 126: {
                return 1072;
            }
            case 250: {
                return 5165;
            }
            case 260: {
                return 9299;
            }
            case 370: {
                return 52226;
            }
            case 371: {
                return 52229;
            }
            case 372: {
                return 52232;
            }
            case 373: {
                return 52235;
            }
            default: {
                new StringBuffer().append("!!!!!! getBuildingRuineAnimation(").append(n).append(") not found type").toString();
                return -1;
            }
        }
    }

    /**
     * Chooses a ConfigTables short array by type, with 27 and 41 sharing one and 28 and 39 sharing
     * another, and returns entry n2. n2 is not range-checked here, so it must be valid for the
     * chosen array; unlisted types give 0.
     */
    static short getTableValue(final int n, final int n2) {
        switch (n) {
            case 27:
            case 41: {
                return ConfigTables.shortC[n2];
            }
            case 28:
            case 39: {
                return ConfigTables.shortB[n2];
            }
            case 32: {
                return ConfigTables.shortA[n2];
            }
            case 35: {
                return ConfigTables.shortG[n2];
            }
            case 36: {
                return ConfigTables.shortD[n2];
            }
            case 37: {
                return ConfigTables.shortE[n2];
            }
            case 48: {
                return ConfigTables.shortF[n2];
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Rebuilds every building counter from scratch, which undoes any drift from the incremental
     * add and remove methods. heroCount, heroesLost and the updateMaxLevels maxima are not
     * touched here.
     */
    public static void resetCounters() {
        // All nineteen counters are zeroed first, so a building list with no counted entries
        // leaves each of them at 0.
        World.spawnedCount = 0;
        World.burstCount = 0;
        World.attackCount = 0;
        World.soldierCount = 0;
        World.countC = 0;
        World.statueCount = 0;
        World.libraryCount = 0;
        World.krolmTempleCount = 0;
        World.guardTowerCount = 0;
        World.gnomeHouseCount = 0;
        World.elfBungalowCount = 0;
        World.dwarfWindMillCount = 0;
        World.dwarfTowerCount = 0;
        World.cryptaTempleCount = 0;
        World.agrellaTempleCount = 0;
        World.marketCount = 0;
        World.blacksmithCount = 0;
        World.warriorGuildCount = 0;
        World.rangerGuildCount = 0;
        Actor building = null;
        // Each list node is checked for a null entity, so an empty slot is skipped rather than
        // counted.
        for (ItemChain space = World.buildingHead; space != null; space = space.getNext()) {
            if ((building = space.getItem()) != null) {
                // Buildings whose kind equals 6, 11 or 12 are left out of the counts.
                if ((building.state != 6) && (building.state != 11) && (building.state != 12)) {
                    // Types without a case, such as 32 and the lair types, add to no counter.
                    // These cases match those in onBuildingAdded and adjustBuildingCount, so a
                    // reset gives the same totals as the incremental updates as long as the three
                    // stay in step.
                    switch (building.type) {
                        case 13:
                        case 14:
                        case 42:
                        case 47:
                            World.statueCount++;
                            break;
                        case 33:
                            World.warriorGuildCount++;
                            break;
                        case 34:
                            World.rangerGuildCount++;
                            break;
                        case 35:
                            World.countC++;
                            break;
                        case 36:
                            World.agrellaTempleCount++;
                            break;
                        case 37:
                            World.cryptaTempleCount++;
                            break;
                        case 38:
                            World.krolmTempleCount++;
                            break;
                        case 39:
                            World.blacksmithCount++;
                            break;
                        case 40:
                            World.guardTowerCount++;
                            break;
                        case 41:
                            World.marketCount++;
                            break;
                        case 43:
                            World.elfBungalowCount++;
                            break;
                        case 44:
                            World.dwarfWindMillCount++;
                            break;
                        case 45:
                            World.dwarfTowerCount++;
                            break;
                        case 46:
                            World.gnomeHouseCount++;
                            break;
                        case 48:
                            World.libraryCount++;
                            break;
                        case 49:
                            World.attackCount++;
                            break;
                        case 50:
                            World.soldierCount++;
                            break;
                        case 51:
                        case 52:
                            World.spawnedCount++;
                            break;
                        case 53:
                            World.burstCount++;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Raises the World counter for a newly added type, using the same groups as resetCounters;
     * types 0 to 9 raise World.countH instead. Types 64 to 79, 124 to 126, 249, 250 and 370 to
     * 373, and any unlisted type, change nothing.
     */
    public static void onBuildingAdded(final int n) {
        switch (n) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                // When countH reaches World.maxTowers, bit 2 of World.frameFlags is set before the
                // message shows, so later additions do not show it again while the bit stays set.
                // Example: with maxTowers 20 and countH 19, this call makes 20 and shows the
                // message.
                if (++World.countH >= World.maxTowers && (World.frameFlags & 0x2) == 0x0) {
                    World.frameFlags |= 2;
                    MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameData.translate("maxHeroesReaching"), 10, 0, true);
                }
                break;
            }
            case 13:
            case 14:
            case 42:
            case 47: {
                ++World.statueCount;
                return;
            }
            case 33: {
                ++World.warriorGuildCount;
                return;
            }
            case 34: {
                ++World.rangerGuildCount;
                return;
            }
            case 35: {
                ++World.countC;
                return;
            }
            case 36: {
                ++World.agrellaTempleCount;
                return;
            }
            case 37: {
                ++World.cryptaTempleCount;
                return;
            }
            case 38: {
                ++World.krolmTempleCount;
                return;
            }
            case 39: {
                ++World.blacksmithCount;
                return;
            }
            case 40: {
                ++World.guardTowerCount;
                return;
            }
            case 41: {
                ++World.marketCount;
                return;
            }
            case 43: {
                ++World.elfBungalowCount;
                return;
            }
            case 44: {
                ++World.dwarfWindMillCount;
                return;
            }
            case 45: {
                ++World.dwarfTowerCount;
                return;
            }
            case 46: {
                ++World.gnomeHouseCount;
                return;
            }
            case 48: {
                ++World.libraryCount;
                return;
            }
            case 49: {
                ++World.attackCount;
                return;
            }
            case 50: {
                ++World.soldierCount;
                return;
            }
            case 51:
            case 52: {
                ++World.spawnedCount;
                return;
            }
            case 53: {
                ++World.burstCount;
                return;
            }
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
            case 370:
            case 371:
            case 372:
            case 373: {
                return;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Removal counterpart of onBuildingAdded. Passing true also advances World.countJ for types 0
     * to 9.
     */
    public static void removeBuilding(final int n) {
        adjustBuildingCount(n, true);
    }

    /**
     * Lowers the World counter for a removed type, mirroring onBuildingAdded. For types 0 to 9 it
     * lowers countH and, when b is true, raises countJ; a caller passing false lowers the count
     * without advancing countJ.
     */
    public static void adjustBuildingCount(final int n, final boolean b) {
        switch (n) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                --World.countH;
                if (b) {
                    ++World.countJ;
                }
                // With an upgrade target present, countJ at exactly 12 gives it animation 1062 and
                // counter 2, and countJ at exactly 18 gives 1063 and counter 3. Because the test
                // is equality, each step happens on the call that reaches the value, and a call
                // with b false while countJ sits at 12 or 18 applies that step again. These are
                // the ids getAnimInsideLevel returns for type 53 at levels 2 and 3.
                if (World.upgradeTarget != null) {
                    if (World.countJ == 12) {
                        ((Actor)World.upgradeTarget).animation = Actor.ensureAnimation(((Actor)World.upgradeTarget).animation, 1062);
                        World.upgradeTarget.counter = 2;
                        return;
                    }
                    if (World.countJ == 18) {
                        ((Actor)World.upgradeTarget).animation = Actor.ensureAnimation(((Actor)World.upgradeTarget).animation, 1063);
                        World.upgradeTarget.counter = 3;
                    }
                }
                break;
            }
            case 13:
            case 14:
            case 42:
            case 47: {
                --World.statueCount;
                return;
            }
            case 33: {
                --World.warriorGuildCount;
                return;
            }
            case 34: {
                --World.rangerGuildCount;
                return;
            }
            case 35: {
                --World.countC;
                return;
            }
            case 36: {
                --World.agrellaTempleCount;
                return;
            }
            case 37: {
                --World.cryptaTempleCount;
                return;
            }
            case 38: {
                --World.krolmTempleCount;
                return;
            }
            case 39: {
                --World.blacksmithCount;
                return;
            }
            case 40: {
                --World.guardTowerCount;
                return;
            }
            case 41: {
                --World.marketCount;
                return;
            }
            case 43: {
                --World.elfBungalowCount;
                return;
            }
            case 44: {
                --World.dwarfWindMillCount;
                return;
            }
            case 45: {
                --World.dwarfTowerCount;
                return;
            }
            case 46: {
                --World.gnomeHouseCount;
                return;
            }
            case 48: {
                --World.libraryCount;
                return;
            }
            case 49: {
                --World.attackCount;
                return;
            }
            case 50: {
                --World.soldierCount;
                return;
            }
            case 51:
            case 52: {
                --World.spawnedCount;
                return;
            }
            case 53: {
                --World.burstCount;
                return;
            }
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
            case 370:
            case 371:
            case 372:
            case 373: {
                return;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Twelve types report true here; type 37 has its own case but the same result. Any other type
     * gives false.
     */
    static boolean isUpgradable(final int n) {
        switch (n) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 27:
            case 41:
            case 36:
            case 38:
            case 43:
            case 44:
            case 48: {
                return true;
            }
            case 37: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * One inside animation id per listed type. Other types, for example 27 to 29, 32 and 49, give
     * -1.
     */
    static int getInsideAnimation(final int n) {
        switch (n) {
            case 13: {
                return 1134;
            }
            case 14: {
                return 1136;
            }
            case 33: {
                return 8225;
            }
            case 34: {
                return 7200;
            }
            case 35: {
                return 9298;
            }
            case 36: {
                return 2057;
            }
            case 37: {
                return 3081;
            }
            case 38: {
                return 6184;
            }
            case 39: {
                return 1033;
            }
            case 40: {
                return 1073;
            }
            case 41: {
                return 1096;
            }
            case 42: {
                return 1130;
            }
            case 43: {
                return 5161;
            }
            case 44: {
                return 4109;
            }
            case 45: {
                return 4104;
            }
            case 46: {
                return 1056;
            }
            case 47: {
                return 1132;
            }
            case 48: {
                return 9216;
            }
            case 50: {
                return 1078;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Animation id for a type at a given level. Types with levels use blocks of ids three apart,
     * such as 1087, 1090 and 1093 for levels 1 to 3 of types 27 and 41; type 48 has levels 1 and 2
     * only. A level outside a type's block, and any unlisted type, gives -1.
     */
    static int getAnimByLevel(final int n, final int n2) {
        switch (n) {
            case 13: {
                return 1134;
            }
            case 14: {
                return 1136;
            }
            case 27:
            case 41: {
                if (n2 == 1) {
                    return 1087;
                }
                if (n2 == 2) {
                    return 1090;
                }
                if (n2 == 3) {
                    return 1093;
                }
                break;
            }
            case 28:
            case 39: {
                if (n2 == 1) {
                    return 1024;
                }
                if (n2 == 2) {
                    return 1027;
                }
                if (n2 == 3) {
                    return 1030;
                }
                break;
            }
            case 29:
            case 45: {
                return 4105;
            }
            case 32: {
                if (n2 == 1) {
                    return 1040;
                }
                if (n2 == 2) {
                    return 1043;
                }
                if (n2 == 3) {
                    return 1046;
                }
                break;
            }
            case 33: {
                return 8226;
            }
            case 34: {
                return 7201;
            }
            case 35: {
                if (n2 == 1) {
                    return 9289;
                }
                if (n2 == 2) {
                    return 9292;
                }
                if (n2 == 3) {
                    return 9295;
                }
                break;
            }
            case 36: {
                if (n2 == 1) {
                    return 2048;
                }
                if (n2 == 2) {
                    return 2051;
                }
                if (n2 == 3) {
                    return 2054;
                }
                break;
            }
            case 37: {
                if (n2 == 1) {
                    return 3072;
                }
                if (n2 == 2) {
                    return 3075;
                }
                if (n2 == 3) {
                    return 3078;
                }
                break;
            }
            case 38: {
                return 6185;
            }
            case 40: {
                return 1074;
            }
            case 42: {
                return 1130;
            }
            case 43: {
                return 5162;
            }
            case 44: {
                return 4110;
            }
            case 46: {
                return 1057;
            }
            case 47: {
                return 1132;
            }
            case 48: {
                if (n2 == 1) {
                    return 9217;
                }
                if (n2 == 2) {
                    return 9220;
                }
                break;
            }
            case 49: {
                return 1054;
            }
            case 50: {
                return 1079;
            }
            case 64: {
                return 10241;
            }
            case 65: {
                return 11265;
            }
            case 66: {
                return 32769;
            }
            case 67: {
                return 33793;
            }
            case 68: {
                return 34816;
            }
            case 69: {
                return 35840;
            }
            case 70: {
                return 12289;
            }
            case 71: {
                return 30720;
            }
            case 72: {
                return 30723;
            }
            case 73: {
                return 30726;
            }
            case 74: {
                return 30729;
            }
            case 75:
            case 249: {
                return 1083;
            }
            case 76: {
                return 37888;
            }
            case 77: {
                return 24610;
            }
            case 78: {
                return 24614;
            }
            case 79: {
                return 24618;
            }
            case 124: {
                return 1065;
            }
            case 125: {
                return 1068;
            }
            case 126: {
                return 1071;
            }
            case 250: {
                return 5162;
            }
            case 260: {
                return 9295;
            }
            case 370: {
                return 52224;
            }
            case 371: {
                return 52227;
            }
            case 372: {
                return 52230;
            }
            case 373: {
                return 52233;
            }
            default: {
                break;
            }
        }
        return -1;
    }

    /**
     * Inside counterpart of getAnimByLevel. For the levelled types each id is the getAnimByLevel
     * id plus 2, for example 1089 for level 1 of type 41. Type 53 returns 1061 at level 1, 1062 at
     * level 2 and 1063 for any other level, including 0. Other misses give -1.
     */
    static int getAnimInsideLevel(final int n, final int n2) {
        switch (n) {
            case 13: {
                return 1134;
            }
            case 14: {
                return 1136;
            }
            case 27:
            case 41: {
                if (n2 == 1) {
                    return 1089;
                }
                if (n2 == 2) {
                    return 1092;
                }
                if (n2 == 3) {
                    return 1095;
                }
                break;
            }
            case 28:
            case 39: {
                if (n2 == 1) {
                    return 1026;
                }
                if (n2 == 2) {
                    return 1029;
                }
                if (n2 == 3) {
                    return 1032;
                }
                break;
            }
            case 29:
            case 45: {
                return 4107;
            }
            case 32: {
                if (n2 == 1) {
                    return 1042;
                }
                if (n2 == 2) {
                    return 1045;
                }
                if (n2 == 3) {
                    return 1048;
                }
                break;
            }
            case 33: {
                return 8228;
            }
            case 34: {
                return 7203;
            }
            case 35: {
                if (n2 == 1) {
                    return 9291;
                }
                if (n2 == 2) {
                    return 9294;
                }
                if (n2 == 3) {
                    return 9297;
                }
                break;
            }
            case 36: {
                if (n2 == 1) {
                    return 2050;
                }
                if (n2 == 2) {
                    return 2053;
                }
                if (n2 == 3) {
                    return 2056;
                }
                break;
            }
            case 37: {
                if (n2 == 1) {
                    return 3074;
                }
                if (n2 == 2) {
                    return 3077;
                }
                if (n2 == 3) {
                    return 3080;
                }
                break;
            }
            case 38: {
                return 6187;
            }
            case 40: {
                return 1076;
            }
            case 42: {
                return 1130;
            }
            case 43: {
                return 5164;
            }
            case 44: {
                return 4112;
            }
            case 46: {
                return 1059;
            }
            case 47: {
                return 1132;
            }
            case 48: {
                if (n2 == 1) {
                    return 9219;
                }
                if (n2 == 2) {
                    return 9222;
                }
                break;
            }
            case 49: {
                return 1054;
            }
            case 50: {
                return 1081;
            }
            case 51: {
                return 1038;
            }
            case 52: {
                return 1039;
            }
            case 53: {
                if (n2 == 1) {
                    return 1061;
                }
                if (n2 == 2) {
                    return 1062;
                }
                return 1063;
            }
            case 75:
            case 249: {
                return 1085;
            }
            case 260: {
                return 9297;
            }
            default: {
                break;
            }
        }
        new StringBuffer().append("WARNING: getAnimInside(type==").append(n).append(", level==").append(n2).append(") return: -1").toString();
        return -1;
    }

    /**
     * Outside animation id for levels 1 and 2 of a few types; types 33, 34 and 48 ignore the
     * level. Level 3, other levels and unlisted types give -1.
     */
    static int getAnimOutsideLevel(final int n, final int n2) {
        switch (n) {
            case 32: {
                if (n2 == 1) {
                    return 1052;
                }
                if (n2 == 2) {
                    return 1053;
                }
            }
            case 39: {
                if (n2 == 1) {
                    return 1035;
                }
                if (n2 == 2) {
                    return 1036;
                }
                break;
            }
            case 33: {
                return 8228;
            }
            case 34: {
                return 7203;
            }
            case 35: {
                if (n2 == 1) {
                    return 9301;
                }
                if (n2 == 2) {
                    return 9302;
                }
                break;
            }
            case 36: {
                if (n2 == 1) {
                    return 2059;
                }
                if (n2 == 2) {
                    return 2060;
                }
                break;
            }
            case 37: {
                if (n2 == 1) {
                    return 3083;
                }
                if (n2 == 2) {
                    return 3084;
                }
                break;
            }
            case 41: {
                if (n2 == 1) {
                    return 1098;
                }
                if (n2 == 2) {
                    return 1099;
                }
                break;
            }
            case 48: {
                return 9224;
            }
            default: {
                break;
            }
        }
        return -1;
    }

    /**
     * Starts placement for a type: loads its footprint arrays under the index from
     * AnimationSelector.spriteIndex, then puts the anchor on the tile under the touch point.
     */
    public static void selectBuilding(final int buildingType) {
        GameMenu.buildingType = buildingType;
        final int itemSprite = AnimationSelector.spriteIndex(buildingType);
        // The three arrays are looked up by name plus sprite index. The entries must exist for the
        // type, because the placement loops read them without null checks.
        GameMenu.bitmapOffset = (int[])GameData.dataTable.get("offset" + itemSprite);
        GameMenu.bitmapSize = (int[])GameData.dataTable.get("bitmapWHR" + itemSprite);
        GameMenu.bitmapRows = (int[])GameData.dataTable.get("bitmap" + itemSprite);
        // Screen-to-tile conversion for the isometric grid, repeated wherever a touch is mapped.
        // With sx = cur_x + cameraOffsetX - offsetX2 and sy = cur_y + cameraOffsetY, tileX = (sx +
        // 2*sy) / tileWidth and tileY = (2*sy - sx) / tileWidth. In Java, + binds tighter than <<,
        // so the whole sum is doubled. Example: tileWidth 32, sx 64 and sy 48 give tileX 5 and
        // tileY 1.
        GameMenu.tileX = (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2 + (TouchInput.cur_y + World.cameraOffsetY << 1)) / World.tileWidth;
        GameMenu.tileY = ((TouchInput.cur_y + World.cameraOffsetY << 1) - (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
        // An anchor within 10 tiles of any map edge is rejected by setting both coordinates to -1,
        // which placeBuilding treats as nothing chosen.
        if (GameMenu.tileX < 10 || GameMenu.tileX >= World.mapWidth - 10 || GameMenu.tileY < 10 || GameMenu.tileY >= World.mapHeight - 10) {
            GameMenu.tileX = -1;
            GameMenu.tileY = -1;
        }
    }

    /**
     * Draws the placement preview: one frame of animation 25648 per cell of the footprint box,
     * then a line outline of the box, then the two bottom corner frames.
     */
    public static void drawSelection(final Graphics graphics) {
        if (GameMenu.tileX != -1 && GameMenu.tileY != -1) {
            int n2 = GameMenu.tileY - GameMenu.bitmapOffset[1];
            for (int i = 0; i < GameMenu.bitmapSize[1]; ++i) {
                int n3 = GameMenu.tileX - GameMenu.bitmapOffset[0];
                for (int j = 0; j < GameMenu.bitmapSize[0]; ++j) {
                    final int n4 = World.cellCoords[n3 << 1][n2];
                    final int n5 = World.cellCoords[(n3 << 1) + 1][n2];
                    // Frame choice per cell: 5 for a cell outside the footprint bits, 4 for a
                    // footprint cell on a tile with bit 0 set, and 3 for a footprint cell on a
                    // tile without it. canPlaceAtSelection treats 3 as blocked.
                    int n6 = 5;
                    if ((GameMenu.bitmapRows[i] & 1 << j) != 0x0) {
                        n6 = 4;
                        if ((World.tileData[n3][n2] & 0x1) == 0x0) {
                            n6 = 3;
                        }
                    }
                    // A tile with bit 1 set counts as blocked (n8 = 1) unless it holds something
                    // removeOverlapping would clear; this turns even a cell outside the footprint
                    // bits into frame 3. One clearable case is an actor in altChunkGrid standing
                    // on the tile that is a special type, type 11 with flag 4, or type 170.
                    if ((World.tileData[n3][n2] & 0x2) != 0x0) {
                        int n8 = 1;
                        // altChunkGrid and cellGrid are indexed by tile / 8, so each chunk covers
                        // 8 by 8 tiles.
                        for (ItemChain itemChain = World.altChunkGrid[n3 / 8][n2 / 8]; itemChain != null; itemChain = itemChain.getNext()) {
                            final Actor actor;
                            if ((actor = (Actor)itemChain.getItem()) != null && actor.tileI == n3 && actor.tileJ == n2 && (actor.isSpecialType() || (actor.type == 11 && actor.hasFlag(4)) || actor.type == 170)) {
                                n8 = 0;
                            }
                        }
                        int n9 = 0;
                        // Scans the 3 by 3 block of chunks around the tile's chunk, skipping
                        // chunks off the grid, because an actor anchored in a neighbouring chunk
                        // may still cover this tile with its footprint. n9 stops all three loops
                        // at the first state-12 match.
                        for (int k = n3 / 8 - 1; k < n3 / 8 + 2 && n9 == 0; ++k) {
                            for (int l = n2 / 8 - 1; l < n2 / 8 + 2 && n9 == 0; ++l) {
                                if (k >= 0 && l >= 0 && k < World.chunkCountX && l < World.chunkCountY) {
                                    for (ItemChain itemChain2 = World.cellGrid[k][l]; itemChain2 != null && n9 == 0; itemChain2 = itemChain2.getNext()) {
                                        final Actor actor2;
                                        if ((actor2 = (Actor)itemChain2.getItem()) != null) {
                                            if (actor2.category == 9 || actor2.category == 10) {
                                                final Unit unit = (Unit)actor2;
                                                // A unit of category 9 or 10 matches either by its
                                                // own tile or by the cooldownEnd/lastFrame pair,
                                                // which is compared as a second tile position.
                                                if (actor2.tileI == n3 && actor2.tileJ == n2 || unit.cooldownEnd == n3 && unit.lastFrame == n2) {
                                                    n8 = 0;
                                                }
                                            }
                                            // A state-12 actor frees the tile if it is anchored on
                                            // it, or if its own footprint bitmap, placed by its
                                            // offset, has the bit for this tile. Example: an actor
                                            // at tile (10, 10) with offset (1, 1) and width 3
                                            // covers columns 9 to 11, and column 11 gives n10 = 2.
                                            if ((actor2.state & 0xFF) == 0xC) {
                                                if (actor2.tileI == n3 && actor2.tileJ == n2) {
                                                    n8 = 0;
                                                    n9 = 1;
                                                    break;
                                                }
                                                final int itemSprite2 = AnimationSelector.spriteIndex(actor2.type);
                                                final int[] array = (int[])GameData.dataTable.get("offset" + itemSprite2);
                                                final int[] array2 = (int[])GameData.dataTable.get("bitmapWHR" + itemSprite2);
                                                final int[] array3 = (int[])GameData.dataTable.get("bitmap" + itemSprite2);
                                                final int n10 = n3 - (actor2.tileI - array[0]);
                                                final int n11 = n2 - (actor2.tileJ - array[1]);
                                                if (n10 >= 0 && n10 < array2[0] && n11 >= 0 && n11 < array2[1] && (array3[n11] & 1 << n10) != 0x0) {
                                                    n8 = 0;
                                                    n9 = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // n8 still at 1 means nothing clearable was found on this bit-1 tile.
                        if (n8 != 0) {
                            n6 = 3;
                        }
                    }
                    if (n6 >= 0) {
                        Animation.drawFrame(graphics, n4 - World.cameraOffsetX, n5 - World.cameraOffsetY, 25648, n6);
                    }
                    ++n3;
                }
                ++n2;
            }
            // outline of the building footprint
            graphics.setColor(16776960);
            // The outline joins the corners (x0, y0), (x0 + w, y0), (x0 + w, y0 + h) and (x0, y0 +
            // h), where x0 and y0 are the anchor minus the offset. Each corner is converted to
            // pixels with the cellCoords pair at columns 2x and 2x + 1.
            final int n12 = GameMenu.tileX - GameMenu.bitmapOffset[0];
            final int n13 = GameMenu.tileY - GameMenu.bitmapOffset[1];
            final int n14 = World.cellCoords[n12 << 1][n13] - World.cameraOffsetX + World.offsetX2;
            final int n15 = World.cellCoords[(n12 << 1) + 1][n13] - World.cameraOffsetY;
            final int n16 = GameMenu.tileX - GameMenu.bitmapOffset[0] + GameMenu.bitmapSize[0];
            final int n17 = GameMenu.tileY - GameMenu.bitmapOffset[1];
            final int n18 = World.cellCoords[n16 << 1][n17] - World.cameraOffsetX + World.offsetX2;
            final int n19 = World.cellCoords[(n16 << 1) + 1][n17] - World.cameraOffsetY;
            graphics.drawLine(n14, n15, n18, n19);
            final int n23 = GameMenu.tileX - GameMenu.bitmapOffset[0] + GameMenu.bitmapSize[0];
            final int n24 = GameMenu.tileY - GameMenu.bitmapOffset[1] + GameMenu.bitmapSize[1];
            final int n25 = World.cellCoords[n23 << 1][n24] - World.cameraOffsetX + World.offsetX2;
            final int n26 = World.cellCoords[(n23 << 1) + 1][n24] - World.cameraOffsetY;
            graphics.drawLine(n18, n19, n25, n26);
            final int n30 = GameMenu.tileX - GameMenu.bitmapOffset[0];
            final int n31 = GameMenu.tileY - GameMenu.bitmapOffset[1] + GameMenu.bitmapSize[1];
            final int n32 = World.cellCoords[n30 << 1][n31] - World.cameraOffsetX + World.offsetX2;
            final int n33 = World.cellCoords[(n30 << 1) + 1][n31] - World.cameraOffsetY;
            graphics.drawLine(n25, n26, n32, n33);
            final int n37 = GameMenu.tileX - GameMenu.bitmapOffset[0];
            final int n38 = GameMenu.tileY - GameMenu.bitmapOffset[1];
            graphics.drawLine(n32, n33, World.cellCoords[n37 << 1][n38] - World.cameraOffsetX + World.offsetX2, World.cellCoords[(n37 << 1) + 1][n38] - World.cameraOffsetY);
        }
        // These two frames are drawn even when no anchor is chosen; drawHud draws the same pair.
        Animation.drawFrame(graphics, 0, GameCanvas.screenHeight, 25, 0);
        Animation.drawFrame(graphics, GameCanvas.screenWidth, GameCanvas.screenHeight, 31, 0);
    }

    /**
     * Runs one frame of placement input. It returns 1 when the building was placed, 2 when the
     * status bar was tapped, and 0 otherwise. n is the margin kept between the half footprint and
     * the map edge: 2 tiles, or 4 for type 44.
     */
    public static int placeBuilding() {
        int n = 2;
        if (GameMenu.buildingType == 44) {
            n = 4;
        }
        // A press, or a touch inside the BattleHud close rectangle, takes the placement path.
        // Input state is cleared first so the same touch is not seen again next frame, even when
        // the checks then fail and 0 is returned.
        if (TouchInput.press || Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, BattleHud.closeX, BattleHud.closeY, 1, 1, BattleHud.closeWidth, BattleHud.closeHeight)) {
            TouchInput.press = false;
            TouchInput.state = 0;
            TouchInput.prev_state = 0;
            if (GameMenu.tileX != -1 && GameMenu.tileY != -1 && canPlaceAtSelection()) {
                // Clearing runs only after canPlaceAtSelection accepted the whole box, and before
                // spawning, so the removal scan sees only what was on the site beforehand.
                removeOverlapping();
                final int buildLevel = World.findValueForKey(GameMenu.buildingType);
                World.spawnEffect(GameMenu.tileX, GameMenu.tileY, World.cellCoords[GameMenu.tileX << 1][GameMenu.tileY] + World.offsetX2, World.cellCoords[(GameMenu.tileX << 1) + 1][GameMenu.tileY], GameMenu.buildingType, null, 1, buildLevel, 1);
                // In game mode 17, placing type 33 or type 35 calls World.advanceHint with 5 or
                // 12.
                if (World.gameMode == 17 && GameMenu.buildingType == 33) {
                    World.advanceHint(5);
                }
                if (World.gameMode == 17 && GameMenu.buildingType == 35) {
                    World.advanceHint(12);
                }
                return 1;
            }
        }
        else {
            // On a release, the status bar and the menu button take priority over moving the
            // anchor; otherwise the anchor jumps to the tapped tile and the camera centres on it.
            if (TouchInput.prev_state == 1 && TouchInput.state == 0) {
                if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, BattleHud.statusY, 1, 1, BattleHud.statusWidth, BattleHud.statusHeight)) {
                    return 2;
                }
                if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, BattleHud.menuX, BattleHud.menuY, 1, 1, BattleHud.itemSize, BattleHud.margin2)) {
                    ScreenManager.showGameMenu();
                    Effects.sfx.play(5, 0);
                    return 0;
                }
                GameMenu.tileX = (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2 + (TouchInput.cur_y + World.cameraOffsetY << 1)) / World.tileWidth;
                GameMenu.tileY = ((TouchInput.cur_y + World.cameraOffsetY << 1) - (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
                // Bounds test using half the footprint plus the margin. Example: width 4 and n = 2
                // need tileX - 2 - 2 >= 0, so tileX at least 4, and tileX + 4 below mapWidth. A
                // failing test clears the anchor.
                if (GameMenu.tileX - (GameMenu.bitmapSize[0] >> 1) - n < 0 || GameMenu.tileY - (GameMenu.bitmapSize[1] >> 1) - n < 0 || GameMenu.tileX + (GameMenu.bitmapSize[0] >> 1) + n >= World.mapWidth || GameMenu.tileY + (GameMenu.bitmapSize[1] >> 1) + n >= World.mapHeight) {
                    GameMenu.tileY = -1;
                    GameMenu.tileX = -1;
                }
                else {
                    World.centerOn(GameMenu.tileX, GameMenu.tileY, true);
                }
            }
            else if (TouchInput.state == 2 && World.targetOffsetX == 0 && World.targetOffsetY == 0) {
                // While dragging with no camera move pending, the anchor follows the finger. The
                // camera recentres only when the finger is within one tileWidth of a screen edge,
                // which scrolls the view.
                GameMenu.tileX = (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2 + (TouchInput.cur_y + World.cameraOffsetY << 1)) / World.tileWidth;
                GameMenu.tileY = ((TouchInput.cur_y + World.cameraOffsetY << 1) - (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
                if (GameMenu.tileX - (GameMenu.bitmapSize[0] >> 1) - n < 0 || GameMenu.tileY - (GameMenu.bitmapSize[1] >> 1) - n < 0 || GameMenu.tileX + (GameMenu.bitmapSize[0] >> 1) + n >= World.mapWidth || GameMenu.tileY + (GameMenu.bitmapSize[1] >> 1) + n >= World.mapHeight) {
                    GameMenu.tileY = -1;
                    GameMenu.tileX = -1;
                }
                else if (TouchInput.cur_x < World.tileWidth || TouchInput.cur_y < World.tileWidth || TouchInput.cur_x > GameCanvas.screenWidth - World.tileWidth || TouchInput.cur_y > GameCanvas.screenHeight - World.tileWidth) {
                    World.centerOn(GameMenu.tileX, GameMenu.tileY, true);
                }
            }
            else if (TouchInput.state == 2 && (World.targetOffsetX != 0 || World.targetOffsetY != 0) && (TouchInput.deltaX - TouchInput.cur_x != 0 || TouchInput.deltaY - TouchInput.cur_y != 0)) {
                // Reached while dragging with a camera move pending and the finger moved away from
                // deltaX/deltaY; the pending move is cancelled.
                World.targetOffsetX = 0;
                World.targetOffsetY = 0;
            }
        }
        return 0;
    }

    /**
     * Returns false when any cell of the footprint box ends as frame 3 under the same rules as
     * drawSelection, and true otherwise. With no anchor chosen it returns true, so callers test
     * tileX and tileY first, as placeBuilding does.
     */
    public static boolean canPlaceAtSelection() {
        boolean b = true;
        if (GameMenu.tileX != -1 && GameMenu.tileY != -1) {
            int n2 = GameMenu.tileY - GameMenu.bitmapOffset[1];
            for (int i = 0; i < GameMenu.bitmapSize[1]; ++i) {
                int n3 = GameMenu.tileX - GameMenu.bitmapOffset[0];
                for (int j = 0; j < GameMenu.bitmapSize[0]; ++j) {
                    int n4 = 5;
                    if ((GameMenu.bitmapRows[i] & 1 << j) != 0x0) {
                        n4 = 4;
                        if ((World.tileData[n3][n2] & 0x1) == 0x0) {
                            n4 = 3;
                        }
                    }
                    // Bit-1 tiles need something clearable, exactly as in drawSelection; keeping
                    // the two copies identical keeps the preview frames and this result in
                    // agreement.
                    if ((World.tileData[n3][n2] & 0x2) != 0x0) {
                        int n6 = 1;
                        for (ItemChain itemChain = World.altChunkGrid[n3 / 8][n2 / 8]; itemChain != null; itemChain = itemChain.getNext()) {
                            final Actor actor;
                            if ((actor = (Actor)itemChain.getItem()) != null && actor.tileI == n3 && actor.tileJ == n2 && (actor.isSpecialType() || (actor.type == 11 && actor.hasFlag(4)) || actor.type == 170)) {
                                n6 = 0;
                            }
                        }
                        int n7 = 0;
                        for (int n8 = n3 / 8 - 1; n8 < n3 / 8 + 2 && n7 == 0; ++n8) {
                            for (int n9 = n2 / 8 - 1; n9 < n2 / 8 + 2 && n7 == 0; ++n9) {
                                if (n8 >= 0 && n9 >= 0 && n8 < World.chunkCountX && n9 < World.chunkCountY) {
                                    for (ItemChain itemChain2 = World.cellGrid[n8][n9]; itemChain2 != null && n7 == 0; itemChain2 = itemChain2.getNext()) {
                                        final Actor actor2;
                                        if ((actor2 = (Actor)itemChain2.getItem()) != null) {
                                            if (actor2.category == 9 || actor2.category == 10) {
                                                final Unit unit = (Unit)actor2;
                                                if (actor2.tileI == n3 && actor2.tileJ == n2 || unit.cooldownEnd == n3 && unit.lastFrame == n2) {
                                                    n6 = 0;
                                                }
                                            }
                                            if ((actor2.state & 0xFF) == 0xC) {
                                                if (actor2.tileI == n3 && actor2.tileJ == n2) {
                                                    n6 = 0;
                                                    n7 = 1;
                                                    break;
                                                }
                                                final int itemSprite = AnimationSelector.spriteIndex(actor2.type);
                                                final int[] array = (int[])GameData.dataTable.get("offset" + itemSprite);
                                                final int[] array2 = (int[])GameData.dataTable.get("bitmapWHR" + itemSprite);
                                                final int[] array3 = (int[])GameData.dataTable.get("bitmap" + itemSprite);
                                                final int n10 = n3 - (actor2.tileI - array[0]);
                                                final int n11 = n2 - (actor2.tileJ - array[1]);
                                                if (n10 >= 0 && n10 < array2[0] && n11 >= 0 && n11 < array2[1] && (array3[n11] & 1 << n10) != 0x0) {
                                                    n6 = 0;
                                                    n7 = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (n6 != 0) {
                            n4 = 3;
                        }
                    }
                    // One blocked cell decides the result, but the loops still run over the rest
                    // of the box.
                    if (n4 == 3) {
                        b = false;
                    }
                    ++n3;
                }
                ++n2;
            }
        }
        return b;
    }

    /**
     * Clears the footprint box for the new building. On tiles with bit 1 set it resets the
     * matching altChunkGrid actors and the state-12 actors on or covering the tile; on other tiles
     * it resets category 9 and 10 units standing there. selectedBuilding is spared in the cellGrid
     * scans.
     */
    public static void removeOverlapping() {
        if (GameMenu.tileX != -1 && GameMenu.tileY != -1) {
            int n2 = GameMenu.tileY - GameMenu.bitmapOffset[1];
            for (int i = 0; i < GameMenu.bitmapSize[1]; ++i) {
                int n3 = GameMenu.tileX - GameMenu.bitmapOffset[0];
                for (int j = 0; j < GameMenu.bitmapSize[0]; ++j) {
                    if ((World.tileData[n3][n2] & 0x2) != 0x0) {
                        for (ItemChain itemChain = World.altChunkGrid[n3 / 8][n2 / 8]; itemChain != null; itemChain = itemChain.getNext()) {
                            final Actor actor2;
                            if ((actor2 = (Actor)itemChain.getItem()) != null && actor2.tileI == n3 && actor2.tileJ == n2 && (actor2.isSpecialType() || (actor2.type == 11 && actor2.hasFlag(4)) || actor2.type == 170)) {
                                // Each match is taken out of its chunk list and reset.
                                World.altChunkGrid[n3 / 8][n2 / 8].removeItem(actor2);
                                actor2.reset();
                            }
                        }
                        int n4 = 0;
                        for (int k = n3 / 8 - 1; k < n3 / 8 + 2 && n4 == 0; ++k) {
                            for (int l = n2 / 8 - 1; l < n2 / 8 + 2 && n4 == 0; ++l) {
                                if (k >= 0 && l >= 0 && k < World.chunkCountX && l < World.chunkCountY) {
                                    for (ItemChain itemChain2 = World.cellGrid[k][l]; itemChain2 != null && n4 == 0; itemChain2 = itemChain2.getNext()) {
                                        final Actor actor3;
                                        if ((actor3 = (Actor)itemChain2.getItem()) != null && (GameMenu.selectedBuilding == null || actor3 != GameMenu.selectedBuilding) && (actor3.state & 0xFF) == 0xC) {
                                            // An actor anchored on the tile is removed and the
                                            // scan continues. One that only covers the tile
                                            // through its footprint is removed and, through n4,
                                            // ends the scan for this cell.
                                            if (actor3.tileI == n3 && actor3.tileJ == n2) {
                                                World.cellGrid[k][l].removeItem(actor3);
                                                actor3.reset();
                                            }
                                            else {
                                                final int itemSprite = AnimationSelector.spriteIndex(actor3.type);
                                                final int[] array = (int[])GameData.dataTable.get("offset" + itemSprite);
                                                final int[] array2 = (int[])GameData.dataTable.get("bitmapWHR" + itemSprite);
                                                final int[] array3 = (int[])GameData.dataTable.get("bitmap" + itemSprite);
                                                final int n5 = n3 - (actor3.tileI - array[0]);
                                                final int n6 = n2 - (actor3.tileJ - array[1]);
                                                if (n5 >= 0 && n5 < array2[0] && n6 >= 0 && n6 < array2[1] && (array3[n6] & 1 << n5) != 0x0) {
                                                    World.cellGrid[k][l].removeItem(actor3);
                                                    actor3.reset();
                                                    n4 = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Without bit 1, each neighbouring chunk is searched in full with no early
                        // stop. Every category 9 or 10 unit on the tile, or whose cooldownEnd and
                        // lastFrame equal the tile, is removed.
                        for (int n8 = n3 / 8 - 1; n8 < n3 / 8 + 2; ++n8) {
                            for (int n9 = n2 / 8 - 1; n9 < n2 / 8 + 2; ++n9) {
                                if (n8 >= 0 && n9 >= 0 && n8 < World.chunkCountX && n9 < World.chunkCountY) {
                                    for (ItemChain itemChain3 = World.cellGrid[n8][n9]; itemChain3 != null; itemChain3 = itemChain3.getNext()) {
                                        final Actor actor4;
                                        if ((actor4 = (Actor)itemChain3.getItem()) != null && (GameMenu.selectedBuilding == null || actor4 != GameMenu.selectedBuilding) && (actor4.category == 9 || actor4.category == 10)) {
                                            final Unit unit = (Unit)actor4;
                                            if (actor4.tileI == n3 && actor4.tileJ == n2 || unit.cooldownEnd == n3 && unit.lastFrame == n2) {
                                                World.cellGrid[n8][n9].removeItem(unit);
                                                unit.reset();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ++n3;
                }
                ++n2;
            }
        }
    }

    /**
     * Draws only the two bottom corner frames, the same pair that drawSelection ends with.
     */
    static void drawHud(final Graphics graphics) {
        Animation.drawFrame(graphics, 0, GameCanvas.screenHeight, 25, 0);
        Animation.drawFrame(graphics, GameCanvas.screenWidth, GameCanvas.screenHeight, 31, 0);
    }

    /**
     * Handles a tap on the map in one of two modes and returns 0, 49, 50 or 243. With
     * expensiveTouchEvents true, a tap records a tile in the current numberPositions slot; with it
     * false, a tap selects the unit under it. It acts only on the frame where the touch is
     * released (prev_state set, state 0).
     */
    static int handleBuildClick(final boolean expensiveTouchEvents) {
        if (TouchInput.prev_state == 0 || TouchInput.state != 0) {
            return 0;
        }
        // The status bar takes priority over every other target and gives 243.
        if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, BattleHud.statusY, 1, 1, BattleHud.statusWidth, BattleHud.statusHeight)) {
            return 243;
        }
        if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, BattleHud.menuX, BattleHud.menuY, 1, 1, BattleHud.itemSize, BattleHud.margin2)) {
            ScreenManager.showGameMenu();
            Effects.sfx.play(5, 0);
            return 0;
        }
        // On the close rectangle: in slot mode it returns 50 and moves to the next slot if the
        // current slot holds a position; in unit mode it returns 49 if a unit is selected;
        // otherwise it returns 0.
        if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, BattleHud.closeX, BattleHud.closeY, 1, 1, BattleHud.closeWidth, BattleHud.closeHeight)) {
            if (expensiveTouchEvents) {
                // numberPositions holds four ints per slot (tile x, tile y, pixel x, pixel y), so
                // slot s starts at 4 * s. A -1 in the first two entries marks an empty slot.
                if (World.numberPositions[World.currentSlot << 2] != -1 && World.numberPositions[(World.currentSlot << 2) + 1] != -1) {
                    World.autoSaving = true;
                    World.savedSlot = World.currentSlot;
                    TouchInput.press = false;
                    TouchInput.state = 0;
                    TouchInput.prev_state = 0;
                    ++World.currentSlot;
                    // The slot index stops at 14: from 14 it goes to 15 and back to 14, so later
                    // confirms keep rewriting slot 14.
                    if (World.currentSlot >= 15) {
                        --World.currentSlot;
                    }
                    return 50;
                }
            }
            else if (World.selectedUnit != null) {
                TouchInput.press = false;
                TouchInput.state = 0;
                TouchInput.prev_state = 0;
                return 49;
            }
            return 0;
        }
        if (expensiveTouchEvents) {
            World.autoSaving = true;
            World.savedSlot = World.currentSlot;
            final int n = (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2 + (TouchInput.cur_y + World.cameraOffsetY << 1)) / World.tileWidth;
            final int n2 = ((TouchInput.cur_y + World.cameraOffsetY << 1) - (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
            // A tap off the map empties the current slot by setting all four entries to -1.
            if (n < 0 || n2 < 0 || n >= World.mapWidth || n2 >= World.mapHeight) {
                World.numberPositions[World.currentSlot << 2] = (World.numberPositions[1 + (World.currentSlot << 2)] = (World.numberPositions[2 + (World.currentSlot << 2)] = (World.numberPositions[3 + (World.currentSlot << 2)] = -1)));
                return 0;
            }
            World.numberPositions[World.currentSlot << 2] = n;
            World.numberPositions[1 + (World.currentSlot << 2)] = n2;
            // Pixel position of the tile from its cellCoords pair, shifted by offsetX2 on x only,
            // the same shift the touch conversion removes.
            World.numberPositions[2 + (World.currentSlot << 2)] = World.cellCoords[World.numberPositions[World.currentSlot << 2] << 1][World.numberPositions[1 + (World.currentSlot << 2)]] + World.offsetX2;
            World.numberPositions[3 + (World.currentSlot << 2)] = World.cellCoords[(World.numberPositions[World.currentSlot << 2] << 1) + 1][World.numberPositions[1 + (World.currentSlot << 2)]];
            // A press on the same frame also confirms the slot, as the close rectangle does.
            if (TouchInput.press) {
                TouchInput.press = false;
                TouchInput.state = 0;
                TouchInput.prev_state = 0;
                ++World.currentSlot;
                if (World.currentSlot >= 15) {
                    --World.currentSlot;
                }
                return 50;
            }
        }
        else {
            // In unit mode this flag is cleared on each handled release.
            World.autoSaving = false;
            if (TouchInput.prev_state == 1 && TouchInput.state == 0 || TouchInput.press) {
                if (World.selectedUnit != null) {
                    // The previous selection is dropped first: targetId 0 marks a selected unit
                    // and is set back to -1, while other targetId values are left alone.
                    if (World.selectedUnit.targetId == 0) {
                        World.selectedUnit.targetId = -1;
                    }
                    World.selectedUnit = null;
                }
                final int n3 = (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2 + (TouchInput.cur_y + World.cameraOffsetY << 1)) / World.tileWidth;
                final int n4 = ((TouchInput.cur_y + World.cameraOffsetY << 1) - (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
                if (n3 < 0 || n4 < 0 || n3 >= World.mapWidth || n4 >= World.mapHeight) {
                    return 0;
                }
                // Effects.findUnitAt takes world pixels, so the camera offsets are added; a miss
                // leaves selectedUnit null.
                if ((World.selectedUnit = Effects.findUnitAt(TouchInput.cur_x + World.cameraOffsetX, TouchInput.cur_y + World.cameraOffsetY, World.tileWidth)) != null) {
                    World.selectedUnit.targetId = 0;
                }
                // A press confirms the selection with 49 after clearing input; a plain release
                // only selects and returns 0.
                if (TouchInput.press) {
                    TouchInput.press = false;
                    TouchInput.state = 0;
                    TouchInput.prev_state = 0;
                    return 49;
                }
            }
        }
        return 0;
    }

    /**
     * Draws the tap marker at World.hintTargetX/Y in screen space, or nothing when no event tile
     * is set. Effects state 27, or state 26 with screen state 14, together with hint index 6,
     * draws World.mapManager. Otherwise World.shieldAltSprite is drawn unless the screen state is
     * 13.
     */
    static void drawCursor(final Graphics graphics) {
        if (World.eventX == -1 || World.eventY == -1) {
            return;
        }
        if ((Effects.state == 27 || (Effects.state == 26 && BattleHud.screenState == 14)) && World.lastHintIndex == 6) {
            World.mapManager.paint(graphics, World.hintTargetX - World.cameraOffsetX, World.hintTargetY - World.cameraOffsetY);
            return;
        }
        if (BattleHud.screenState != 13) {
            World.shieldAltSprite.paint(graphics, World.hintTargetX - World.cameraOffsetX, World.hintTargetY - World.cameraOffsetY);
        }
    }

    /**
     * Converts a release or a press into World.eventX/eventY and the pixel position of that tile.
     * It returns World.lastHintIndex for a press, consuming the press, and -1 otherwise.
     */
    static int updateCursor() {
        if (TouchInput.prev_state == 1 && TouchInput.state == 0 || TouchInput.press) {
            World.eventX = (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2 + (TouchInput.cur_y + World.cameraOffsetY << 1)) / World.tileWidth;
            World.eventY = ((TouchInput.cur_y + World.cameraOffsetY << 1) - (TouchInput.cur_x + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
            // Tile row and column 0 count as outside here (the test is > 0), unlike
            // handleBuildClick, which accepts 0. An outside tap sets all four fields to -1, which
            // also hides the marker in drawCursor.
            if (World.eventX > 0 && World.eventY > 0 && World.eventX < World.mapWidth && World.eventY < World.mapHeight) {
                World.hintTargetX = World.cellCoords[World.eventX << 1][World.eventY] + World.offsetX2;
                World.hintTargetY = World.cellCoords[(World.eventX << 1) + 1][World.eventY];
            }
            else {
                World.hintTargetY = -1;
                World.hintTargetX = -1;
                World.eventY = -1;
                World.eventX = -1;
            }
            // The release is checked first, so a frame with both a release and a press returns -1
            // and leaves the press flag set.
            if (TouchInput.prev_state == 1 && TouchInput.state == 0) {
                return -1;
            }
            if (TouchInput.press) {
                TouchInput.press = false;
                TouchInput.state = 0;
                TouchInput.prev_state = 0;
                return World.lastHintIndex;
            }
        }
        return -1;
    }

    /**
     * True unless the chosen item of some category has display code 2; the start button is drawn
     * and accepted only when this holds. Example: with the replacement table in initMenu, choosing
     * any item other than a category's single code-1 entry makes this false.
     */
    private static boolean allTasksFinished() {
        boolean b = true;
        for (int i = 0; i < GameMenu.itemTypes.length; ++i) {
            if (GameMenu.itemTypes[i][GameMenu.selectedItems[i]] == 2) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Builds the text for task index n, the item chosen in category 5. Index 0 uses key mnuSSM50.
     * Indices 1 to 4 and 5 to 8 split a template at '#' and put a number between the two parts, so
     * the translated template must contain a '#'. Other indices give "undefined task".
     */
    private static String getTaskName(final int n) {
        String string = "undefined task";
        switch (n) {
            case 0: {
                // "mnuSSM5" + 0 forms mnuSSM50, the key initMenu uses for item 0 of category 5, so
                // the task text and the menu label agree.
                string = GameData.translate("mnuSSM5" + n);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                final String[] split = TextCodec.split(GameData.translate("mnuSSM51-4"), '#');
                // The threshold is shown in thousands followed by " 000". 25000 becomes "25 000",
                // and 25500 does too, since the division truncates.
                string = split[0] + ConfigTables.sizeThresholds[n - 1] / 1000 + " 000" + split[1];
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8: {
                final String[] split2 = TextCodec.split(GameData.translate("mnuSSM55-8"), '#');
                string = split2[0] + ConfigTables.percentLevels[n - 5] + split2[1];
                break;
            }
        }
        return string;
    }

    public static String getLoseMessage() {
        // Task text, then the BitmapFont2 escape character, then the lose text.
        return getTaskName(GameMenu.selectedItems[5]) + BitmapFont2.escapeChar + GameData.translate("msLose");
    }

    public static String getWinMessage() {
        // Same layout as getLoseMessage, with the victory text.
        return getTaskName(GameMenu.selectedItems[5]) + BitmapFont2.escapeChar + GameData.translate("msVictory");
    }

    public static String getTaskTitle() {
        // Task text alone, with no result text.
        return getTaskName(GameMenu.selectedItems[5]);
    }

    /**
     * Prepares the option menu. It shows a loading state with progress at 0, 50 and 90 percent,
     * resets the world, swaps animation packages, builds all menu texts and layout sizes, and then
     * sets Effects.state to 29. It must run before drawMenu and updateMenu.
     */
    public static void initMenu() {
        Effects.state = 2;
        BattleHud.showMessage((String)null);
        BattleHud.fillPercent = 0;
        Main.canvas.repaintNow();
        // World.reset runs before the packages are loaded. Packages 53 and 54, loaded here, are
        // the ones updateMenu unloads when the back button is used.
        World.reset();
        Animation.unloadPackages(true, 50 / Animation.packageCount);
        Animation.loadPackage("/anims", 53);
        Animation.loadPackage("/anims", 54);
        BattleHud.fillPercent = 50;
        Main.canvas.repaintNow();
        if (GameCore.isTampered()) {
            // When GameCore.isTampered returns true, the table is replaced so that each category
            // has exactly one code-1 item and every other visible item has code 2. The loop then
            // moves each selection to that item, giving 0, 1, 1, 0, 2 and 0. Choosing anything
            // else blocks the start button through allTasksFinished.
            GameMenu.itemTypes = new byte[][] { { 1, 2, 2, 2, 2, 2, 2, 2, 2 }, { 2, 1, 2, 2, 2, 0 }, { 2, 1, 2, 2, 2, 2, 2, 0, 0, 0 }, { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0 }, { 2, 2, 1, 2, 2, 2 }, { 1, 2, 2, 2, 2, 2, 2, 2, 2 } };
            for (int i = 0; i < GameMenu.itemTypes.length; ++i) {
                for (int j = 0; j < GameMenu.itemTypes[i].length; ++j) {
                    if (GameMenu.itemTypes[i][j] == 1) {
                        GameMenu.selectedItems[i] = j;
                        break;
                    }
                }
            }
        }
        GameMenu.categoryTitles = new String[6];
        GameMenu.itemLabels = new String[6][];
        GameMenu.itemHints = new String[6][];
        for (int k = 0; k < 6; ++k) {
            GameMenu.categoryTitles[k] = GameData.translate("mnuSST" + k);
            final int count = GameMenu.categoryCounts[k];
            GameMenu.itemLabels[k] = new String[count];
            GameMenu.itemHints[k] = new String[count];
            // Category 4 builds each label and hint from one template split at '#', filling in
            // timeThresholds[l], so that table needs at least 6 entries.
            if (k == 4) {
                final String[] split = TextCodec.split(GameData.translate("mnuSSM" + k), '#');
                final String[] split2 = TextCodec.split(GameData.translate("mnuSSH" + k), '#');
                for (int l = 0; l < count; ++l) {
                    GameMenu.itemLabels[k][l] = split[0] + ConfigTables.timeThresholds[l] + split[1];
                    GameMenu.itemHints[k][l] = split2[0] + ConfigTables.timeThresholds[l] + split2[1];
                }
            }
            else if (k == 5) {
                // Category 5 has one fixed entry and two template groups of four. These match the
                // indices getTaskName formats: 1 to 4 from sizeThresholds and 5 to 8 from
                // percentLevels.
                GameMenu.itemLabels[k][0] = GameData.translate("mnuSSM" + k + "0");
                GameMenu.itemHints[k][0] = GameData.translate("mnuSSH" + k + "0");
                final String[] split3 = TextCodec.split(GameData.translate("mnuSSM" + k + "1-4"), '#');
                final String[] split4 = TextCodec.split(GameData.translate("mnuSSH" + k + "1-4"), '#');
                for (int n = 0; n < 4; ++n) {
                    GameMenu.itemLabels[k][n + 1] = split3[0] + ConfigTables.sizeThresholds[n] / 1000 + " 000" + split3[1];
                    GameMenu.itemHints[k][n + 1] = split4[0] + ConfigTables.sizeThresholds[n] / 1000 + " 000" + split4[1];
                }
                final String[] split5 = TextCodec.split(GameData.translate("mnuSSM" + k + "5-8"), '#');
                final String[] split6 = TextCodec.split(GameData.translate("mnuSSH" + k + "5-8"), '#');
                for (int n2 = 0; n2 < 4; ++n2) {
                    GameMenu.itemLabels[k][n2 + 5] = split5[0] + ConfigTables.percentLevels[n2] + split5[1];
                    GameMenu.itemHints[k][n2 + 5] = split6[0] + ConfigTables.percentLevels[n2] + split6[1];
                }
            }
            else {
                // The other categories read one key per item, formed from the category and item
                // index, such as mnuSSM03 and mnuSSH03.
                for (int n3 = 0; n3 < count; ++n3) {
                    GameMenu.itemLabels[k][n3] = GameData.translate("mnuSSM" + k + n3);
                    GameMenu.itemHints[k][n3] = GameData.translate("mnuSSH" + k + n3);
                }
            }
        }
        // The button size comes from frame 0 of animation 31, and both bottom buttons are
        // hit-tested at that size.
        GameMenu.buttonWidth = Animation.getFrameWidth(31, 0);
        GameMenu.buttonHeight = Animation.getFrameHeight(31, 0);
        GameMenu.selectedCategory = 0;
        GameMenu.columnWidth = GameCanvas.screenWidth / 3;
        // rowHeight depends on the font line heights, so the fonts must be ready before this runs.
        GameMenu.rowHeight = Effects.smallFont.getLineHeight() + Effects.normalFont.getLineHeight();
        GameMenu.panelWidth = GameMenu.columnWidth + (Animation.getFrameWidth(46, 0) << 1);
        GameMenu.panelHeight = GameMenu.rowHeight + (Animation.getFrameWidth(46, 0) << 1);
        GameMenu.hasExtraButton = Effects.isKeyEnabled("mSS");
        BattleHud.fillPercent = 90;
        Main.canvas.repaintNow();
        // State 29 is set last, after all the arrays exist.
        Effects.state = 29;
    }

    /**
     * Draws the option menu each frame: six category rows on the left, the chosen category's item
     * list on the right, the chosen item's hint at the bottom, and up to three buttons. It also
     * advances the row slide animation, so the call rate sets the animation speed.
     */
    public static void drawMenu(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        BattleHud.drawHatchedArea(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(0);
        // Rows are spaced screenHeight / 8 apart, starting one step down; with a height of 320
        // they sit at 40, 80, up to 240.
        int height = GameCanvas.screenHeight / 8;
        int n = height;
        final int n2 = GameMenu.buttonWidth >> 1;
        for (int i = 0; i < 6; ++i) {
            final int n3 = n - (GameMenu.rowHeight >> 1);
            int n4 = 0;
            // The selected row's offset rises by 4 per frame until it reaches buttonWidth / 4, and
            // the other rows fall by 2 per frame to 0. Example: buttonWidth 40 gives a target of
            // 10, so the offset goes 0, 4, 8, 12 and stops, then after deselection 12, 10, down to
            // 0. Rows are drawn that far to the left.
            if (i == GameMenu.selectedCategory) {
                n4 = GameMenu.buttonWidth >> 2;
            }
            else if (GameMenu.categoryOffsets[i] > 0) {
                GameMenu.categoryOffsets[i] -= 2;
            }
            if (GameMenu.categoryOffsets[i] < n4) {
                GameMenu.categoryOffsets[i] += 4;
            }
            final int n6 = GameMenu.categoryOffsets[i];
            graphics.fillRect(n2 - n6, n3, GameCanvas.screenWidth >> 1, GameMenu.rowHeight);
            BattleHud.drawBorderBox(graphics, -2, n2 - n6, n3, GameCanvas.screenWidth >> 1, GameMenu.rowHeight, 46);
            final BitmapFont2 titleFont = (i != GameMenu.selectedCategory) ? Effects.normalFont : Effects.selectedFont;
            titleFont.drawString(graphics, GameMenu.categoryTitles[i], n2 - n6, n, 36);
            Effects.smallFont.drawString(graphics, GameMenu.itemLabels[i][GameMenu.selectedItems[i]], n2 - n6, n, 20);
            n += height;
        }
        final int n7 = GameCanvas.screenWidth >> 1;
        // The right panel height is five row steps plus one row height, since n ends at seven
        // steps. With a height of 320 and a rowHeight of 30, the panel is 230 tall and starts at
        // 40 - 15 = 25.
        final int n8 = n - (height << 1) + GameMenu.rowHeight;
        final int n9 = GameCanvas.screenWidth - n7 - n2;
        int n10 = height - (GameMenu.rowHeight >> 1);
        final int lineHeight = Effects.normalFont.getLineHeight();
        graphics.fillRect(n9, n10, n7, n8);
        BattleHud.drawBorderBox(graphics, -2, n9, n10, n7, n8, 46);
        Animation.drawFrame(graphics, n9 + (n7 >> 1), n10, 47, 2);
        Effects.normalFont.drawString(graphics, GameMenu.categoryTitles[GameMenu.selectedCategory], n9 + (n7 >> 1), n10, 33);
        final String[] array = GameMenu.itemLabels[GameMenu.selectedCategory];
        final int n11 = GameMenu.selectedItems[GameMenu.selectedCategory];
        for (int j = 0; j < array.length; ++j) {
            BitmapFont2 bitmapFont3 = null;
            // Items with code 0 get no font, so they are skipped without taking a line. updateMenu
            // walks the list the same way, so its hit rows follow the lines drawn here.
            switch (GameMenu.itemTypes[GameMenu.selectedCategory][j]) {
                case 1: {
                    bitmapFont3 = Effects.normalFont;
                    break;
                }
                case 2: {
                    bitmapFont3 = Effects.highlightFont;
                    break;
                }
            }
            if (bitmapFont3 != null) {
                // The chosen item gets a filled bar of one line height behind its text.
                if (n11 == j) {
                    graphics.setColor(8, 53, 115);
                    graphics.fillRect(n9, n10, n7, lineHeight);
                }
                bitmapFont3.drawString(graphics, array[j], n9 + lineHeight, n10, 0);
                n10 += lineHeight;
            }
        }
        // The hint box fills the space between the two bottom buttons: it is screenWidth - 2 *
        // buttonWidth wide and centred.
        final int n12 = GameCanvas.screenWidth - (GameMenu.buttonWidth << 1);
        final int buttonHeight = GameMenu.buttonHeight;
        final int n13 = GameCanvas.screenWidth - n12 >> 1;
        final int n14 = GameCanvas.screenHeight - buttonHeight;
        final int frameWidth = Animation.getFrameWidth(7, 0);
        final int frameHeight = Animation.getFrameHeight(7, 0);
        BattleHud.drawBorderBox(graphics, 0, n13 + frameWidth, n14 + frameHeight, n12 - (frameWidth << 1), buttonHeight - (frameHeight << 1), 7);
        Effects.normalFont.layoutText(graphics, GameMenu.itemHints[GameMenu.selectedCategory][GameMenu.selectedItems[GameMenu.selectedCategory]], 0, n13, n14, n12, buttonHeight, 3);
        // Frame 1 of a button is drawn while the touch point, passed as a 1 by 1 box, lies over
        // it; frame 0 is drawn otherwise.
        if (Effects.overlaps(0, GameCanvas.screenHeight - GameMenu.buttonHeight, TouchInput.cur_x, TouchInput.cur_y, GameMenu.buttonWidth, GameMenu.buttonHeight, 1, 1)) {
            Animation.drawFrame(graphics, 0, GameCanvas.screenHeight, 25, 1);
        }
        else {
            Animation.drawFrame(graphics, 0, GameCanvas.screenHeight, 25, 0);
        }
        // The start button is drawn only when allTasksFinished allows starting, the same test
        // updateMenu applies before acting on it.
        if (allTasksFinished()) {
            if (Effects.overlaps(GameCanvas.screenWidth - GameMenu.buttonWidth, GameCanvas.screenHeight - GameMenu.buttonHeight, TouchInput.cur_x, TouchInput.cur_y, GameMenu.buttonWidth, GameMenu.buttonHeight, 1, 1)) {
                Animation.drawFrame(graphics, GameCanvas.screenWidth, GameCanvas.screenHeight, 31, 1);
            }
            else {
                Animation.drawFrame(graphics, GameCanvas.screenWidth, GameCanvas.screenHeight, 31, 0);
            }
        }
        if (GameMenu.hasExtraButton) {
            if (Effects.overlaps(GameCanvas.screenWidth - GameMenu.buttonWidth, 0, TouchInput.cur_x, TouchInput.cur_y, GameMenu.buttonWidth, GameMenu.buttonHeight, 1, 1)) {
                Animation.drawFrame(graphics, GameCanvas.screenWidth - GameMenu.buttonWidth, 0, 36, 1);
            }
            else {
                Animation.drawFrame(graphics, GameCanvas.screenWidth - GameMenu.buttonWidth, 0, 36, 0);
            }
        }
    }

    /**
     * Handles option-menu input for one frame and returns -1 in every case. Button actions run on
     * release; while the touch is held, touching a category row or a visible item changes the
     * selection.
     */
    public static int updateMenu() {
        if (TouchInput.state == 0 && TouchInput.prev_state != 0) {
            // Back button: unloads the two packages initMenu loaded and sets Effects.state to 11
            // before running the current screen.
            if (Effects.overlaps(0, GameCanvas.screenHeight - GameMenu.buttonHeight, TouchInput.cur_x, TouchInput.cur_y, GameMenu.buttonWidth, GameMenu.buttonHeight, 1, 1)) {
                Effects.sfx.play(4, 0);
                Animation.unloadPackage(53);
                Animation.unloadPackage(54);
                Effects.state = 11;
                CommandDispatcher.runScreen(Effects.currentScreen);
                // the title menu comes back, as the world map's back button brings it (Effects.playEffect(11))
                Effects.setState(11);
                return -1;
            }
            if (allTasksFinished() && Effects.overlaps(GameCanvas.screenWidth - GameMenu.buttonWidth, GameCanvas.screenHeight - GameMenu.buttonHeight, TouchInput.cur_x, TouchInput.cur_y, GameMenu.buttonWidth, GameMenu.buttonHeight, 1, 1)) {
                Effects.sfx.play(3, 0);
                // Start button: chosenMask is rebuilt from zero, and item 0 of category 2 leaves
                // it at 0.
                GameMenu.chosenMask = 0;
                if (GameMenu.selectedItems[2] != 0) {
                    int n = 0;
                    int n2 = 8;
                    int n3 = 4;
                    // The chosen item sets n2, the number of bits from 0 to 19, and n3, the number
                    // from 20 to 27; by default they are 8 and 4. Items 3, 4, 6 and 7 give 4 and
                    // 2, and items 5 and 8 give 2 and 1. Item 1 gives 8 * 75 / 100 = 6 and 4 >> 2
                    // = 1, and item 9 gives 8 * 125 / 1000 = 1 and 1.
                    if (GameMenu.selectedItems[2] == 4 || GameMenu.selectedItems[2] == 3 || GameMenu.selectedItems[2] == 6 || GameMenu.selectedItems[2] == 7) {
                        n2 = 4;
                        n3 = 2;
                    }
                    else if (GameMenu.selectedItems[2] == 5 || GameMenu.selectedItems[2] == 8) {
                        n2 = 2;
                        n3 = 1;
                    }
                    if (GameMenu.selectedItems[2] == 1) {
                        n2 = n2 * 75 / 100;
                        n3 >>= 2;
                    }
                    if (GameMenu.selectedItems[2] == 9) {
                        n2 = n2 * 125 / 1000;
                        n3 >>= 2;
                    }
                    // pick distinct random bits: first among 0..19, then among 20..27
                    while (n < n2) {
                        // A draw is repeated until it hits a bit not yet set. n2 never exceeds 20
                        // and n3 never exceeds 8, so enough free bits remain and both loops end.
                        final int randomBelow = Main.randomBelow(20);
                        if ((GameMenu.chosenMask & 1 << randomBelow) == 0x0) {
                            GameMenu.chosenMask |= 1 << randomBelow;
                            ++n;
                        }
                    }
                    int n4 = 0;
                    while (n4 < n3) {
                        final int n5 = Main.randomBelow(8) + 20;
                        if ((GameMenu.chosenMask & 1 << n5) == 0x0) {
                            GameMenu.chosenMask |= 1 << n5;
                            ++n4;
                        }
                    }
                }
                ScreenManager.showLoadingScreen();
                return -1;
            }
            // The extra button area is tested even when the button is hidden, so a release there
            // does nothing else that frame. Only with hasExtraButton does it start a transition
            // and open the "mSS" info screen.
            if (Effects.overlaps(GameCanvas.screenWidth - GameMenu.buttonWidth, 0, TouchInput.cur_x, TouchInput.cur_y, GameMenu.buttonWidth, GameMenu.buttonHeight, 1, 1)) {
                if (GameMenu.hasExtraButton) {
                    ScreenManager.startTransition(46115);
                    ScreenManager.showInfoScreen("mSS", true);
                }
                return -1;
            }
        }
        if (TouchInput.state != 0) {
            int height = GameCanvas.screenHeight / 8;
            int n6 = height;
            // Category hit boxes are panelWidth by panelHeight. They start at buttonWidth / 2
            // minus the border width and are raised by the height of frame 2 of animation 47. The
            // loop does not stop at a match, so where boxes overlap, the lower row wins.
            final int n7 = (GameMenu.buttonWidth >> 1) - Animation.getFrameWidth(46, 0);
            final int frameHeight = Animation.getFrameHeight(47, 2);
            for (int i = 0; i < 6; ++i) {
                if (Effects.overlaps(n7, n6 - (GameMenu.rowHeight >> 1) - frameHeight, TouchInput.cur_x, TouchInput.cur_y, GameMenu.panelWidth, GameMenu.panelHeight, 1, 1)) {
                    GameMenu.selectedCategory = i;
                }
                n6 += height;
            }
            final int n8 = GameCanvas.screenWidth >> 1;
            final int n9 = GameCanvas.screenWidth - n8 - n7;
            int n10 = height - (GameMenu.rowHeight >> 1);
            final int lineHeight = Effects.normalFont.getLineHeight();
            final String[] array = GameMenu.itemLabels[GameMenu.selectedCategory];
            // Walks the items as drawMenu does, advancing a line only for codes 1 and 2. Touching
            // a line picks that item, so a code-2 item can be chosen, and it then blocks the start
            // button.
            for (int j = 0; j < array.length; ++j) {
                switch (GameMenu.itemTypes[GameMenu.selectedCategory][j]) {
                    case 1:
                    case 2: {
                        if (Effects.overlaps(n9, n10, TouchInput.cur_x, TouchInput.cur_y, n8, lineHeight, 1, 1)) {
                            GameMenu.selectedItems[GameMenu.selectedCategory] = j;
                        }
                        n10 += lineHeight;
                        break;
                    }
                }
            }
        }
        return -1;
    }
}
