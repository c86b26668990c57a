/*
 * Keeps the whole world's mutable state in static fields: map and tile sizes, camera values, the
 * grids of item chains, the lists of units and effects, many counters, sprites and the tables for
 * explore award slots. removeSlot deletes one award slot by moving the last slot into its place,
 * then calls fixSlotRefs so that actors in the building chain that pointed at either slot still
 * agree with the table. getOffset, getRowIndex and getColumnIndex turn a kind and mode into values
 * through two switch tables of offset terms. reset tears all of this down and ends with a garbage
 * collection.
 */
package unnamed;

import game.Main;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Static world state: grids, item chains, counters and resources,
 * together with the reset that clears them.
 */
public final class World implements ConfigTables {

	/**
	 * reset never touches the map and tile sizes, so they keep the last values assigned until
	 * something sets them again.
	 */
	public static int mapWidth;
	public static int mapHeight;
	private static int mapPixelWidth;
	private static int mapPixelHeight;

	public static int tileWidth;
	public static int tileHeight;

	public static int offsetX2;
	public static int offsetY2;
	/**
	 * reset sets these to -1, a value outside any tile index, rather than 0.
	 */
	private static int firstTileX;
	private static int firstTileY;
	private static int cameraX;
	private static int cameraY;

	private static int cacheLimit;
	private static int cacheUsed;
	private static boolean dirty2;

	public static short[][] tileData;
	public static int[][] cellCoords;
	/**
	 * reset clears this grid through clearGrid with markDead true, so every item in it must be a
	 * Unit or the cast there fails.
	 */
	public static ItemChain[][] cellGrid;
	public static short[][] cellFlags;
	/**
	 * This grid is cleared with markDead false, so its items only need to be Actors.
	 */
	public static ItemChain[][] altChunkGrid;

	public static ItemChain commandQueue;
	public static boolean dirty;

	public static ItemChain activeList;
	/**
	 * fixSlotRefs walks this chain; each actor's lastDirection there holds an award slot index or
	 * -1.
	 */
	public static ItemChain buildingHead;
	public static ItemChain effectList;
	/**
	 * This chain and the four below are created when the class loads, but reset sets them to null.
	 * After a reset each must be given a new chain before use.
	 */
	public static ItemChain npcList = new ItemChain();
	public static ItemChain entityListF = new ItemChain();
	public static ItemChain effectObjects = new ItemChain();
	public static ItemChain bulletList = new ItemChain();
	public static ItemChain deadUnits = new ItemChain();

	public static Unit player;
	public static int scrollDelay;
	public static int pendingAction;
	public static Unit enemy;

	public static int[] levelScores;

	public static int pendingCount = 0;
	public static int frameTick = 0;
	public static int frameCount = 0;
	public static int sampleCount = 0;
	public static int countM = 0;
	public static int buildingCounter = 0;
	public static int countO = 0;
	public static int activeSlots = 0;
	public static int countQ = 0;
	public static int countR = 0;
	public static int countS = 0;
	public static int countT = 0;
	public static int countU = 0;
	public static int countV = 0;
	public static int countW = 0;
	public static int countX = 0;
	public static int countY = 0;
	public static int cameraMoveX = 0;
	public static int cameraMoveY = 0;
	public static int countB = 0;
	public static int countC = 0;
	public static int attackCount = 0;
	public static int burstCount = 0;
	public static int soldierCount = 0;
	public static int spawnedCount = 0;
	public static int countH = 0;
	/**
	 * reset never touches maxTowers, maxKills or buildingCounter, so their values carry across
	 * resets.
	 */
	public static int maxTowers = 20;
	public static int countJ = 0;
	public static int countK = 0;
	public static int maxKills = 30;
	public static int countM2 = 0;
	public static int countNine = 0;
	public static int countTen = 0;

	public static Animation mainManager;
	public static ItemChain portalObjects;
	public static Unit emptyText;
	public static boolean autoSaving;
	public static int currentSlot;
	private static Animation harborManager;

	// Explore award slots: four ints per slot in numberPositions, one value per slot in numberValues
	public static int numberCount;
	/**
	 * Slot i takes indices 4*i to 4*i+3. removeSlot can also read the group at index numberCount,
	 * so the array needs room for numberCount+1 groups.
	 */
	public static int[] numberPositions;
	/**
	 * This starts with 15 entries, but reset sets it to null. removeSlot returns before touching
	 * it while numberCount is 0, and reset also sets numberCount to 0.
	 */
	public static int[] numberValues = new int[15];
	public static int tallyR = 0;
	public static int tallyS = 0;

	public static int rewardTimer;
	public static int[] rewardIds;

	public static int animFrame;
	public static int respawnTime;
	public static int respawnTimeMax;
	public static int lightRadius;

	public static int gameMode;
	public static boolean readyFlag;
	public static boolean altFlag;
	public static boolean waveActive;
	public static boolean gameOver;
	public static int pendingTimer;

	static ItemChain eventList;
	static int eventIndex;
	public static boolean cameraLocked = false;
	static int lastHintIndex = -1;
	static int eventX;
	static int eventY;
	static int hintTargetX;
	static int hintTargetY;
	static int eventTimer;
	static Animation mapManager;
	static Animation shieldAltSprite;

	public static int[][] chunkFlags;
	public static int chunkCountX;
	public static int chunkCountY;

	public static int cameraOffsetX;
	public static int cameraOffsetY;
	private static int tileWrapX;
	private static int tileWrapY;
	public static int locationAnimId;
	public static int targetOffsetX;
	public static int targetOffsetY;
	public static Actor dragTarget = null;
	private static int subTileX;
	private static int subTileY;
	private static boolean needsRedraw = true;
	private static int clipLeft;
	private static int clipRight;
	private static int clipTop;
	private static int clipBottom;
	public static boolean dataReady;

	// Permutations of four indices
	static int[][] colorPermutations = {
		{0, 1, 2, 3},
		{3, 1, 2, 0},
		{2, 0, 3, 1},
		{1, 3, 0, 2},
		{0, 2, 3, 1},
		{3, 2, 1, 0}
	};

	public static ItemChain activeHead;
	public static int currentTurn;
	public static int dayTicks;
	public static int lastSaveTick;
	private static Animation cityManager;
	public static int pendingBuilds;
	public static int snapshotX;
	public static int snapshotY;

	public static int tickCounter = 0;
	public static int idleCounter = 0;
	public static int defaultSpeed = 10;

	static Animation houseManager;
	static Animation farmManager;
	static Animation mineManager;
	static Animation forestManager;
	static Animation effectStore;
	static Animation sfxStore;
	static Animation backdrop;
	static Animation animStore;
	static Animation barracksManager;
	static Animation spriteJ;
	static Animation mapStore;

	public static int workerCount;

	private static int[] objectPos;
	private static int objectCount;
	private static int[][] objectParams;
	private static int[] objectFacing;
	private static int[] objectPower;
	private static int[] objectTime;
	private static int[] objectSlots;
	private static int[] objectFlags;

	private static int[][] groupSizes;
	private static int[][][] groupTargets;
	private static int[][] groupDelays;
	private static int[] groupPos;
	private static int groupCount;
	public static int[] groupFlags;
	private static int[] groupLoops;

	public static int[] keyValueTable;
	public static int frameFlags;

	private static int buildTimer = 3600;
	private static int[][] visitedGrid;
	/**
	 * The two initializers below read pathGrid's size, so they depend on pathGrid being declared
	 * first. Both come out as 40.
	 */
	private static int[][] pathGrid = new int[40][40];
	private static int pathGridWidth = pathGrid[0].length;
	private static int nodeTotal = pathGrid.length;
	private static int[] pathBuffer = new int[300];
	private static int nodeStart = 0;
	private static int pathCurX = -1;
	private static int pathCurY = -1;

	// 8-direction neighbor offsets, repeated three times
	private static final int[][] directionOffsets = {
		{-1, 0}, {-1, -1}, {0, -1}, {1, -1},
		{1, 0}, {1, 1}, {0, 1}, {-1, 1},
		{-1, 0}, {-1, -1}, {0, -1}, {1, -1},
		{1, 0}, {1, 1}, {0, 1}, {-1, 1},
		{-1, 0}, {-1, -1}, {0, -1}, {1, -1},
		{1, 0}, {1, 1}, {0, 1}, {-1, 1}
	};

	// Direction lookup table
	private static final int[] directionLookup = {
		-1, 12,	-1, 8, 14, 13, -1, 15,
		-1, -1, -1, -1, 10, 11, -1, 9
	};

	static Unit[] spellSlots;
	static int[] magicCounts;
	static int[] magicIds;
	static int[] magicStates;
	static int[] magicTimers;
	static int[] magicValues;
	static Unit[] magicTargets;
	static Animation[] magicStartAnims;
	static Animation[] magicMainAnims;
	static Animation fireSprite;
	static Animation frostSprite;

	/**
	 * This starts at 0, but reset sets it to -1.
	 */
	static int cooldownTicks = 0;
	static boolean eventActive = false;

	private static Animation[] decorSprites;
	private static int[] decorPositions;
	private static int decorCount;

	static int eventStage;

	private static int bgPhase;
	private static int delayCounter;

	private static boolean hintVisible;
	private static boolean hintDismissed;

	static boolean finished;

	static int[] leftButtonBounds;
	static int[] bottomIconIds;
	private static int[] centerIconIds;
	private static int[] backButtonBounds;
	static Animation flagSprite;
	private static int flagX = 0;
	private static boolean flagUp;
	private static int flagTimer;
	private static int dragTarget2 = -1;
	private static boolean isLoaded;
	static short[] buttonPositions;

	private static boolean dragging;
	private static int bgOffsetX;
	private static int bgOffsetY;
	private static int offsetX;
	private static int offsetY;
	private static int gridPixelWidth;
	private static int gridPixelHeight;
	private static int dragStartX;
	private static int dragStartY;
	private static int dragStepX;
	private static int dragStepY;
	private static int dragCenterX;
	private static int dragCenterY;

	private static boolean dragPending = false;
	private static int buttonGap = 0;
	public static int selectedIndex = -1;
	private static int nodeIconWidth;
	private static int nodeIconHeight;
	private static int lastNodeIndex = -1;
	private static boolean showLevelBar = false;

	private static int barPadX;
	private static int barPadY;
	private static int barSegments;
	public static int barSegmentWidth;
	public static int cellHeight;
	private static int barRight;
	private static String title;
	private static String subtitle;
	private static int barCenterX;
	public static int barWidth;
	private static Vector infoLines;
	private static Animation leftArrow;
	private static Animation backIcon;
	private static Image background;
	private static int[] animFrames;
	private static int heroOffsetX;
	private static int heroOffsetY;

	private static Animation frameLeftTop;
	private static Animation frameRightTop;
	private static Animation frameLeftBottom;
	private static Animation frameRightBottom;
	private static Animation lightA;
	private static Animation lightB;
	private static Animation lightC;
	private static Animation lightD;
	private static Animation lightE;

	public static int[] musicOrder;
	public static int musicIndex = 0;
	public static boolean musicEnabled = false;
	private static boolean soundReady;

	public static int inputState;
	private static int keyState;
	private static boolean hitPending;

	private static Actor[] birdPool;
	private static int spawnTimer;
	private static int sceneTimer;
	private static int idleTimer;
	private static int aliveParticles;
	private static Animation sceneSpriteA;
	private static Animation sceneSpriteB;
	private static int scrollCycleA = 0;
	private static int scrollCycleB = 0;
	private static int hitX;
	private static int hitY;
	private static int noTileValue = 27648;
	private static boolean isoMode = false;
	private static int animFrame2 = 0;
	private static int animFrames2 = 0;
	private static int animTick;
	private static int scrollTicks = 0;
	private static short[] updateQueue;
	private static int updateCount;
	private static int spawnCountdown;
	private static int quakeTimer = -1;

	// =====================================================================
	//  Explore award slots
	// =====================================================================

	/**
	 * Removes the slot at the given index and compacts the tables.
	 */
	public static void removeSlot(int slotIndex) {
		// With no slots there is nothing to move. This check also keeps the nulled tables left by
		// reset from being indexed.
		if (numberCount == 0) {
			return;
		}
		// Deleting the selected slot while the HUD is in screen state 9 sends the HUD back to
		// state 0.
		if (currentSlot == slotIndex && BattleHud.screenState == 9) {
			BattleHud.screenState = 0;
			StringBuffer sb = new StringBuffer();
			sb.append("delete ExploreAward(");
			sb.append(slotIndex);
			sb.append(") curr:");
			sb.append(currentSlot);
			sb.append(" size:");
			sb.append(numberCount);
			sb.toString();
		}

		// Move last slot into the freed slot
		numberPositions[slotIndex << 2] = numberPositions[numberCount - 1 << 2];
		numberPositions[(slotIndex << 2) + 1] = numberPositions[(numberCount - 1 << 2) + 1];
		numberPositions[(slotIndex << 2) + 2] = numberPositions[(numberCount - 1 << 2) + 2];
		numberPositions[(slotIndex << 2) + 3] = numberPositions[(numberCount - 1 << 2) + 3];
		numberValues[slotIndex] = numberValues[numberCount - 1];
		// The old last slot is zeroed after it is copied, so when slotIndex is itself the last
		// slot the slot is simply wiped. The shift binds looser than the minus, so numberCount - 1
		// << 2 means (numberCount-1)*4: with 5 slots this is index 16.
		numberPositions[numberCount - 1 << 2] = 0;
		numberPositions[(numberCount - 1 << 2) + 1] = 0;
		numberPositions[(numberCount - 1 << 2) + 2] = 0;
		numberPositions[(numberCount - 1 << 2) + 3] = 0;
		numberValues[numberCount - 1] = 0;

		// If the selection was the last slot that just moved, it follows that slot. For example,
		// with 5 slots, currentSlot 4 and slot 1 removed, slot 4 moves to 1 and currentSlot
		// becomes 1.
		if (currentSlot == numberCount - 1) {
			currentSlot = slotIndex;
		}

		// This handles a selection one past the counted slots, where currentSlot equals the old
		// count. That group moves down into the last position just cleared and currentSlot drops
		// by one. This path reads numberValues at index numberCount, so that entry must exist.
		if (currentSlot == numberCount) {
			numberPositions[numberCount - 1 << 2] = numberPositions[numberCount << 2];
			numberPositions[(numberCount - 1 << 2) + 1] = numberPositions[(numberCount << 2) + 1];
			numberPositions[(numberCount - 1 << 2) + 2] = numberPositions[(numberCount << 2) + 2];
			numberPositions[(numberCount - 1 << 2) + 3] = numberPositions[(numberCount << 2) + 3];
			numberPositions[numberCount << 2] = 0;
			numberPositions[(numberCount << 2) + 1] = 0;
			numberPositions[(numberCount << 2) + 2] = 0;
			numberPositions[(numberCount << 2) + 3] = 0;
			numberValues[numberCount] = 0;
			currentSlot--;
		}

		// The count must drop before fixSlotRefs, which reads numberCount as the index of the old
		// last slot.
		numberCount--;
		fixSlotRefs(slotIndex);
	}

	/**
	 * Clears references to the removed slot and repoints references to the
	 * former last slot, which now lives at slotIndex.
	 */
	private static void fixSlotRefs(int slotIndex) {
		// Each actor is checked for the removed slot first. So when slotIndex was the last slot,
		// references to it become -1 instead of being pointed at itself. For example, with 4 slots
		// and slot 1 removed, numberCount is now 3: actors on slot 1 get -1 and actors on slot 3
		// get 1.
		ItemChain chain = buildingHead;
		while (chain != null) {
			Actor actor;
			if ((actor = chain.getItem()) != null) {
				if (actor.lastDirection == slotIndex) {
					actor.lastDirection = -1;
				} else if (actor.lastDirection == numberCount) {
					// lastDirection is a short, so the slot index is narrowed here. Slot indices
					// stay far below the short range.
					actor.lastDirection = (short) slotIndex;
				}
			}
			chain = chain.getNext();
		}
	}

	// =====================================================================
	//  Offset lookup tables
	// =====================================================================

	/**
	 * Returns 720 - dayTicks / 100 plus both offset terms for the kind and
	 * mode; a negative result becomes 1.
	 */
	public static final int getOffset(int kind, int mode) {
		// dayTicks is divided with integer truncation, so each 100 ticks lowers the base by one.
		// For example, dayTicks 12000 with kind 1 and mode 2 gives 720 - 120 + 120 + 180 = 900.
		int total = (720 - (dayTicks / 100)) + getOffsetX(kind, mode) + getOffsetY(kind, mode);
		// Only a negative total is replaced, and it becomes 1, not 0. A total of exactly 0 is
		// returned as is. For example, dayTicks 100000 with kind 3 and mode 0 gives -280 - 60 + 0
		// = -340, which becomes 1.
		if (total < 0) {
			total = 1;
		}
		return total;
	}

	/** Returns the first offset term for a kind/mode. */
	private static int getOffsetX(int kind, int mode) {
		int result = 0;
		// Kinds outside 1 to 8 and modes not listed give 0. Kinds 3 and 8 give -60 in every mode.
		// Kind 7 gives -60 for modes 0 and 1 but +60 for mode 2.
		switch (kind) {
			case 1:
				if (mode == 2) {
					result = 120;
				} else if (mode == 1) {
					result = 60;
				}
				break;
			case 2:
				if (mode == 2) {
					result = 200;
				}
				break;
			case 3:
				result = -60;
				break;
			case 4:
				if (mode == 2) {
					result = 132;
				}
				break;
			case 5:
				if (mode == 2) {
					result = 84;
				}
				break;
			case 6:
				if (mode == 2) {
					result = 84;
				} else if (mode == 1) {
					result = 24;
				}
				break;
			case 7:
				if (mode == 2) {
					result = 60;
				} else if (mode == 1 || mode == 0) {
					result = -60;
				}
				break;
			case 8:
				result = -60;
				break;
		}
		return result;
	}

	/** Returns the second offset term for a kind/mode. */
	private static int getOffsetY(int kind, int mode) {
		int result = 0;
		// Mode 0 and kinds outside 1 to 8 give 0 here, so in those cases getRowIndex compares y
		// directly against 100 and 400.
		switch (kind) {
			case 1:
				if (mode == 2) {
					result = 180;
				} else if (mode == 1) {
					result = 40;
				}
				break;
			case 2:
				if (mode == 2) {
					result = 200;
				} else if (mode == 1) {
					result = 100;
				}
				break;
			case 3:
				if (mode == 2) {
					result = 360;
				} else if (mode == 1) {
					result = 160;
				}
				break;
			case 4:
				if (mode == 2) {
					result = 268;
				} else if (mode == 1) {
					result = 100;
				}
				break;
			case 5:
				if (mode == 2) {
					result = 216;
				} else if (mode == 1) {
					result = 100;
				}
				break;
			case 6:
				if (mode == 2) {
					result = 216;
				} else if (mode == 1) {
					result = 76;
				}
				break;
			case 7:
				if (mode == 2) {
					result = 340;
				} else if (mode == 1) {
					result = 160;
				}
				break;
			case 8:
				if (mode == 2) {
					result = 360;
				} else if (mode == 1) {
					result = 160;
				}
				break;
		}
		return result;
	}

	/**
	 * Returns 12, 14 or 13 depending on how far y lies beyond the second
	 * offset term.
	 */
	public static final int getRowIndex(int kind, int y, int mode) {
		// Anything below 100 above the offset term, including a negative difference, stays 12. For
		// example, kind 4 with mode 1 has a term of 100, so y 250 gives 150 and returns 14, and y
		// 600 gives 500 and returns 13.
		int result = 12;
		int offsetY = y - getOffsetY(kind, mode);
		if (offsetY >= 100 && offsetY < 400) {
			result = 14;
		} else if (offsetY >= 400) {
			result = 13;
		}
		return result;
	}

	/**
	 * Returns the column index computed from y and the first offset term.
	 */
	public static final int getColumnIndex(int kind, int mode, int y) {
		// The parameter order here is (kind, mode, y), unlike getRowIndex's (kind, y, mode). Both
		// divisions truncate on their own. For example, y 480 with kind 1 and mode 2 gives 240/12
		// + 120/12 - 1 = 20 + 10 - 1 = 29. A term of 84 adds 7 and a term of -60 adds -5.
		return (720 - y) / 12 + getOffsetX(kind, mode) / 12 - 1;
	}

	// =====================================================================
	//  Map/grid cleanup
	// =====================================================================

	/**
	 * Clears all items in a grid of ItemChain arrays.
	 * If markDead is true, clearRefs() is also called through the Unit type.
	 */
	private static void clearGrid(ItemChain[][] grid, boolean markDead) {
		// A null grid is skipped, but a non-null grid must have at least one row, because grid[0]
		// is read for the inner size.
		if (grid == null) {
			return;
		}
		int cols = grid.length;
		int rows = grid[0].length;
		for (int grX = 0; grX < cols; grX++) {
			for (int grY = 0; grY < rows; grY++) {
				// Cells that hold no chain are skipped.
				if (grid[grY][grX] == null) {
					continue;
				}
				ItemChain chain = grid[grY][grX];
				while (chain != null) {
					Actor item;
					if ((item = chain.getItem()) != null) {
						// With markDead set, the item is cast to Unit and cleared through that
						// type first. A non-Unit item here throws ClassCastException.
						if (markDead) {
							((Unit)item).clearRefs();
						}
						item.clearRefs();
					}
					// The cell's chain is emptied and the grid slot is nulled, while the local
					// chain reference carries the walk on through getNext.
					grid[grY][grX].clearItems();
					grid[grY][grX] = null;
					chain = chain.getNext();
				}
			}
		}
	}

	// =====================================================================
	//  Reset - clears all world state
	// =====================================================================

	/**
	 * Clears all world state: grids, lists, units, animations, and resets
	 * all counters and flags to their default values.
	 */
	public static void reset() {
		// The HUD dialog and screen 4 are cleared before any world data is dropped.
		BattleHud.resetDialog();
		if (ScreenManager.isShowing(4)) {
			ScreenManager.clearScreens();
		}

		// Clear main grids
		clearGrid(cellGrid, true);
		cellGrid = null;
		clearGrid(altChunkGrid, false);
		altChunkGrid = null;

		// Clear all lists
		if (commandQueue != null) {
			// Each chain is emptied before its field is nulled. The null checks let reset run
			// twice in a row, or before any level has been loaded.
			commandQueue.clearItems();
			commandQueue = null;
		}
		if (activeList != null) {
			activeList.clearItems();
			activeList = null;
		}
		if (buildingHead != null) {
			buildingHead.clearItems();
			buildingHead = null;
		}
		if (effectList != null) {
			effectList.clearItems();
			effectList = null;
		}
		if (npcList != null) {
			npcList.clearItems();
			npcList = null;
		}
		if (entityListF != null) {
			entityListF.clearItems();
			entityListF = null;
		}
		if (effectObjects != null) {
			effectObjects.clearItems();
			effectObjects = null;
		}
		if (bulletList != null) {
			bulletList.clearItems();
			bulletList = null;
		}
		if (deadUnits != null) {
			deadUnits.clearItems();
			deadUnits = null;
		}
		if (portalObjects != null) {
			portalObjects.clearItems();
			portalObjects = null;
		}
		if (activeHead != null) {
			activeHead.clearItems();
			activeHead = null;
		}
		if (eventList != null) {
			eventList.clearItems();
			eventList = null;
		}
		if (BattleHud.activePanel != null) {
			BattleHud.activePanel.clearItems();
			BattleHud.activePanel = null;
		}

		// The shared pool is cleared only after every chain held here, and BattleHud.activePanel,
		// has been emptied.
		ItemChain.clearPool();

		// Reset map data
		tileData = null;
		cellCoords = null;
		firstTileY = -1;
		firstTileX = -1;
		chunkFlags = null;
		dirty = false;
		scrollDelay = 0;
		pendingAction = 0;
		enemy = null;
		levelScores = null;
		pendingCount = 0;

		// Reset counters
		frameTick = 0;
		frameCount = 0;
		sampleCount = 0;
		countM = 0;
		countO = 0;
		activeSlots = 0;
		countQ = 0;
		countR = 0;
		countS = 0;
		countT = 0;
		countU = 0;
		countV = 0;
		countW = 0;
		countX = 0;
		countY = 0;
		cameraMoveX = 0;
		cameraMoveY = 0;
		countB = 0;
		countC = 0;
		attackCount = 0;
		burstCount = 0;
		soldierCount = 0;
		spawnedCount = 0;
		countH = 0;
		countJ = 0;
		countK = 0;
		countM2 = 0;
		countNine = 0;
		countTen = 0;
		mainManager = null;
		if (portalObjects != null) {
			portalObjects.clearItems();
			portalObjects = null;
		}
		emptyText = null;
		autoSaving = false;
		currentSlot = 0;
		harborManager = null;
		numberCount = 0;
		numberPositions = null;
		numberValues = null;
		tallyR = 0;
		tallyS = 0;
		rewardTimer = 0;
		rewardIds = null;
		animFrame = 0;
		respawnTime = 0;
		respawnTimeMax = 0;
		lightRadius = 0;
		lastHintIndex = -1;
		eventX = -1;
		eventY = -1;
		hintTargetX = -1;
		hintTargetY = -1;
		eventTimer = -1;
		mapManager = null;
		shieldAltSprite = null;
		chunkFlags = null;
		chunkCountX = 0;
		chunkCountY = 0;
		cameraOffsetX = 0;
		cameraOffsetY = 0;
		tileWrapX = 0;
		tileWrapY = 0;
		locationAnimId = -1;
		targetOffsetX = 0;
		targetOffsetY = 0;
		dragTarget = null;
		subTileX = 0;
		subTileY = 0;
		clipLeft = 0;
		clipRight = 0;
		clipTop = 0;
		clipBottom = 0;
		dataReady = false;
		currentTurn = 0;
		dayTicks = 0;
		lastSaveTick = 0;
		pendingBuilds = 0;
		snapshotX = 0;
		snapshotY = 0;
		tickCounter = 0;
		idleCounter = 0;
		defaultSpeed = 10;
		houseManager = null;
		farmManager = null;
		mineManager = null;
		forestManager = null;
		effectStore = null;
		sfxStore = null;
		backdrop = null;
		animStore = null;
		barracksManager = null;
		spriteJ = null;
		mapStore = null;
		cityManager = null;
		workerCount = 0;

		objectPos = null;
		// objectCount and groupCount go to -1 rather than 0, and so do eventIndex and
		// cooldownTicks below.
		objectCount = -1;
		objectParams = null;
		objectFacing = null;
		objectPower = null;
		objectTime = null;
		objectSlots = null;
		groupSizes = null;
		groupTargets = null;
		groupDelays = null;
		groupPos = null;
		groupCount = -1;
		groupFlags = null;
		keyValueTable = null;
		gameOver = false;
		waveActive = false;
		altFlag = false;
		readyFlag = false;
		// The stage goal state is reset together with the flags, before the spell tables are torn
		// down.
		StageGoal.reset();
		pendingTimer = 0;
		eventIndex = -1;
		frameFlags = 0;

		// Each array of units or animations goes through AnimationSelector.clearArray before its
		// field is dropped. The int arrays are simply set to null.
		AnimationSelector.clearArray(spellSlots);
		spellSlots = null;
		magicCounts = null;
		magicIds = null;
		magicStates = null;
		magicTimers = null;
		magicValues = null;
		AnimationSelector.clearArray(magicTargets);
		magicTargets = null;
		AnimationSelector.clearArray(magicStartAnims);
		magicStartAnims = null;
		AnimationSelector.clearArray(magicMainAnims);
		magicMainAnims = null;
		fireSprite = null;
		frostSprite = null;
		eventActive = false;
		cooldownTicks = -1;
		decorPositions = null;
		AnimationSelector.clearArray(decorSprites);
		decorSprites = null;
		decorCount = 0;
		mainManager = null;
		harborManager = null;
		mapManager = null;
		shieldAltSprite = null;
		musicEnabled = false;

		// The bird pool and scene sprites are torn down only when Effects.ready is set. The loop
		// assumes birdPool has at least 30 entries. inputState is set to -1 and soundReady cleared
		// only on this path.
		if (Effects.ready) {
			if (birdPool != null) {
				for (int i = 0; i < 30; i++) {
					if (birdPool[i] != null) {
						birdPool[i].clearRefs();
					}
					birdPool[i] = null;
				}
			}
			sceneSpriteA = null;
			sceneSpriteB = null;
			birdPool = null;
			inputState = -1;
			soundReady = false;
		}

		// Clear shared tile tables
		cellFlags = null;
		updateQueue = null;
		isoMode = false;
		updateCount = 0;

		// This runs last, once every reference above has been released.
		Main.collectGarbage();
	}

}
