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
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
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
	/**
	 * Set by load() to mapWidth * tileWidth; for example, 30 tiles of 64 pixels give 1920.
	 */
	private static int mapPixelWidth;
	private static int mapPixelHeight;

	/**
	 * Horizontal step per cell; paintTiles moves tileWidth << 1 per drawn tile because each ground
	 * tile covers a 2x2 block of cells.
	 */
	public static int tileWidth;
	public static int tileHeight;

	/**
	 * Half the tile width; load() adds it to an object's isometric x so the position lands on the
	 * tile centre rather than its left corner.
	 */
	public static int offsetX2;
	public static int offsetY2;
	/**
	 * reset sets these to -1, a value outside any tile index, rather than 0.
	 */
	private static int firstTileX;
	private static int firstTileY;
	/**
	 * Camera tile, rebuilt every tick from firstTileX/firstTileY, the screen width in tiles and
	 * the tileWrap counters.
	 */
	private static int cameraTileX;
	private static int cameraTileY;

	/**
	 * Set to 80 percent of the tile count, dividing by 100 before multiplying: a 30x40 map gives
	 * 1200 / 100 * 80 = 960, but a 50x3 map gives 150 / 100 * 80 = 80.
	 */
	private static int cacheLimit;
	private static int cacheUsed;
	private static boolean dirty2;

	/**
	 * Indexed [tileX][tileY] and stored after load() repacks the raw value: bit 0 clear, bit 1
	 * holds the raw bit 0, bit 2 is always set, and the raw bits from bit 1 upward move up two
	 * places.
	 */
	public static short[][] tileData;
	/**
	 * Two columns per tile: column 2*tileX holds the tile's screen x and column 2*tileX+1 its
	 * screen y, both indexed by tileY.
	 */
	public static int[][] cellCoords;
	/**
	 * reset clears this grid through clearGrid with markDead true, so every item in it must be a
	 * Unit or the cast there fails.
	 */
	public static ItemChain[][] cellGrid;
	/**
	 * Bit 0 marks a cell that has an overlay to draw. Bits 1-2 hold its still frame and bits 3 and
	 * up are passed to getTileId.
	 */
	public static short[][] cellFlags;
	/**
	 * This grid is cleared with markDead false, so its items only need to be Actors.
	 */
	public static ItemChain[][] altChunkGrid;

	/**
	 * Walked in paintMap to draw typeIds 226 to 230 and, when enabled, the unit bars.
	 */
	public static ItemChain commandQueue;
	/**
	 * True only while tick updates the chunk actors, false for the command queue, building and
	 * other updates.
	 */
	public static boolean dirty;

	/**
	 * Every non-null actor in this chain is painted each frame, with no on-screen test.
	 */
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
	// The unit the HUD has selected, or null.
	public static Unit selectedUnit;
	public static int scrollDelay;
	public static int pendingAction;
	public static Unit enemy;

	/**
	 * levelScores, numberPositions and numberValues are reallocated with fixed sizes of 50, 60 and
	 * 15 on every load.
	 */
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
	/**
	 * Once countK reaches this value, the HUD draws the building count with limitFont.
	 */
	public static int maxKills = 30;
	public static int countM2 = 0;
	public static int countNine = 0;
	public static int countTen = 0;
	// ---- UNITS2: counters, lists and sprites Unit keeps ----
	public static int unitCount;      // spawn serial
	public static int workers;        // live category-2 units
	public static int campCount;      // live type-15 guards
	public static int type10Count;    // live type-10 tax collectors
	public static int spawnCounter;   // type 25/80 units spawned
	public static int startMode;      // 2: buildings start complete
	public static int rewardDivisor;  // buildings sharing defaultSpeed
	public static int visitTimer;     // ticks since the palace's last visitor
	public static int modeIndex;
	public static int frameSlot;      // frame (x4) of the palace animation 1050
	public static int frameLimit;
	public static boolean hasTutorial;
	public static boolean demoMode;
	public static boolean showFlag;
	static Actor messageActor;
	static int clearRadius;
	// Building counters and per-type building lists kept by GameMenu (onBuildingAdded,
	// adjustBuildingCount, resetCounters, updateMaxLevels).
	public static int statueCount;
	public static int warriorGuildCount;
	public static int rangerGuildCount;
	public static int agrellaTempleCount;
	public static int cryptaTempleCount;
	public static int krolmTempleCount;
	public static int blacksmithCount;
	public static int guardTowerCount;
	public static int marketCount;
	public static int elfBungalowCount;
	public static int dwarfWindMillCount;
	public static int dwarfTowerCount;
	public static int gnomeHouseCount;
	public static int libraryCount;
	// Highest built level (GameMenu.updateMaxLevels) of the Agrela temples (npcList), Crypta temples
	// (entityListF), wizard guilds (effectObjects), blacksmiths (bulletList) and libraries (deadUnits).
	public static int maxLevelA;
	public static int maxLevelB;
	public static int maxLevelC;
	public static int maxLevelD;
	public static int maxLevelE;
	public static int hasSpecialGroup;
	public static Unit upgradeTarget;
	public static int savedSlot;
	public static int discount;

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

	/**
	 * rewardTimer and rewardIds come from a type 32 record; if the stream holds several such
	 * records, the last one read wins.
	 */
	public static int rewardTimer;
	public static int[] rewardIds;

	public static int animFrame;
	/**
	 * respawnTime and respawnTimeMax both start at the record byte times 1200, so a byte of 3
	 * gives 3600.
	 */
	public static int respawnTime;
	public static int respawnTimeMax;
	/**
	 * lightRadius is also a byte times 1200, and it is copied into pressCount of every type 53
	 * unit read after it.
	 */
	public static int lightRadius;

	/**
	 * Used by clearTile as the row index into the profile's level records.
	 */
	public static int gameMode;
	public static boolean readyFlag;
	public static boolean altFlag;
	public static boolean waveActive;
	public static boolean gameOver;
	public static int pendingTimer;

	/**
	 * eventList collects units of type 25 and 30; it is created only when the first such unit
	 * appears and is not recreated by loadLocation.
	 */
	static ItemChain eventList;
	static int eventIndex;
	public static boolean cameraLocked = false;
	static int lastHintIndex = -1;
	/**
	 * eventX, eventY, hintTargetX, hintTargetY and eventTimer are set only when hint stage 8 finds a
	 * building of kind 5.
	 */
	static int eventX;
	static int eventY;
	static int hintTargetX;
	static int hintTargetY;
	/**
	 * Frame counter of the flag-ring event; -1 means no event is running.
	 */
	static int eventTimer;
	static Animation mapManager;
	static Animation shieldAltSprite;

	/**
	 * Per-chunk tile count; clearTile subtracts one for each tile it clears in that chunk.
	 */
	public static int[][] chunkFlags;
	public static int chunkCountX;
	public static int chunkCountY;

	/**
	 * Accumulated pixel scroll of the view, changed only in steps by scrollView.
	 */
	public static int cameraOffsetX;
	public static int cameraOffsetY;
	/**
	 * Whole tiles crossed by scrolling, counted by scrollView and added into cameraTileX/cameraTileY by
	 * tick.
	 */
	private static int tileWrapX;
	private static int tileWrapY;
	/**
	 * Read as an unsigned short, so it ranges over 0 to 65535; the bits from position 10 up (id >>
	 * 10) select the extra effect anim and the guard spawner types.
	 */
	public static int locationAnimId;
	/**
	 * Pixels still to scroll; scrollView drains these toward zero.
	 */
	public static int targetOffsetX;
	public static int targetOffsetY;
	/**
	 * Actor the camera follows; scrollView keeps it only while Effects.state is 22.
	 */
	public static Actor dragTarget = null;
	/**
	 * Pixel remainder of the scroll inside the current tile, kept in [0, tileWidth) or [0,
	 * tileHeight).
	 */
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
	/**
	 * Copied into a unit's pressTimer when spell 2 or 5 ends on a unit whose typeId is 95.
	 */
	public static int currentTurn;
	/**
	 * Frames elapsed; every 1200 is one turn, so the 6000-frame autosave period is five turns.
	 */
	public static int dayTicks;
	/** Scouting taps the minimap still allows; nothing in the first commit grants them. */
	public static int slotsLeft;
	public static int lastSaveTick;
	private static Animation cityManager;
	public static int pendingBuilds;
	public static int snapshotX;
	public static int snapshotY;

	public static int tickCounter = 0;
	public static int idleCounter = 0;
	/**
	 * Recomputed every 40 ticks from the player's speed and countV, scaled by difficulty mode.
	 */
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

	/**
	 * Each entry packs the record's tile coordinates as oi << 16 | oj; capacity is fixed at 24
	 * type-255 records per load.
	 */
	private static int[] objectPos;
	private static int objectCount;
	private static int[][] objectParams;
	private static int[] objectFacing;
	private static int[] objectPower;
	private static int[] objectTime;
	private static int[] objectSlots;
	private static int[] objectFlags;

	/**
	 * One array per group, with one target count per wave; the group tables hold 20 type-254
	 * records per load.
	 */
	private static int[][] groupSizes;
	private static int[][][] groupTargets;
	private static int[][] groupDelays;
	private static int[] groupPos;
	private static int groupCount;
	public static int[] groupFlags;
	private static int[] groupLoops;

	/**
	 * Each entry packs two signed bytes from the stream as high << 16 | low.
	 */
	public static int[] keyValueTable;
	public static int frameFlags;

	/**
	 * Starts at 3600 so the bonus check in tick can fire on its first eligible frame; tick caps it
	 * below 9999.
	 */
	private static int buildTimer = 3600;
	/**
	 * Allocated on the first paintMap call and zeroed on every later call; it has one row per
	 * 32-pixel column band and mapHeight entries per row.
	 */
	private static int[][] visitedGrid;
	/**
	 * The two initializers below read pathGrid's size, so they depend on pathGrid being declared
	 * first. Both come out as 40.
	 */
	private static int[][] pathGrid = new int[40][40];
	/**
	 * Creates pathGrid as a side effect and holds its column count, 40. Static initialisers run in
	 * textual order, so nodeTotal must stay after this line or it would read a null grid.
	 */
	private static int pathGridWidth = pathGrid[0].length;
	/**
	 * Row count of pathGrid, also 40.
	 */
	private static int nodeTotal = pathGrid.length;
	/**
	 * Collects the packed cells of every segment in one findPath call, so its 300 entries cap the
	 * length of a returned path.
	 */
	private static int[] pathBuffer = new int[300];
	/**
	 * Write index into pathBuffer, reset to 0 when findPath returns.
	 */
	private static int nodeStart = 0;
	/**
	 * Cell the search currently stands on: window-local while a segment is searched, converted to
	 * map coordinates at the segment's end.
	 */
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

	/**
	 * Caster per slot; a Unit's lane field holds the index of its slot here, or -1.
	 */
	static Unit[] spellSlots;
	/**
	 * Number of used entries in each slot's block of eight; entries at or past this count are not
	 * scanned.
	 */
	static int[] magicCounts;
	/**
	 * This and the other 400-long arrays are indexed by slot * 8 + entry, so slot 3 owns indices 24
	 * to 31.
	 */
	static int[] magicIds;
	/**
	 * 1 for a kind-1 (receiving) registration, 2 for an active caster-side effect, and 3 for spell
	 * 28, which a later kind-2 cast may overwrite.
	 */
	static int[] magicStates;
	static int[] magicTimers;
	/**
	 * Spells 15, 18 and 20 read bits 16 to 23 of this value as an amount, while spells 12 and 15
	 * use the whole value as a pool of hitPoints to restore.
	 */
	static int[] magicValues;
	static Unit[] magicTargets;
	/**
	 * An animationId of -1 in either array means that animation is neither advanced nor painted.
	 */
	static Animation[] magicStartAnims;
	static Animation[] magicMainAnims;
	static Animation fireSprite;
	/**
	 * Advanced only while eventActive is true.
	 */
	static Animation frostSprite;

	/**
	 * This starts at 0, but reset sets it to -1.
	 */
	static int cooldownTicks = 0;
	/**
	 * While this stays true, issueMagic rejects further spell 11 requests.
	 */
	static boolean eventActive = false;

	/**
	 * Pool of up to 100 decoration sprites; the first decorCount are live, and decorPositions
	 * holds sprite k's x at 2k and y at 2k + 1.
	 */
	private static Animation[] decorSprites;
	private static int[] decorPositions;
	private static int decorCount;

	/**
	 * resetSequence sets this to -1, so the first showHint call from advanceSequence receives 0.
	 */
	static int eventStage;

	/**
	 * Counts ticks while a hint is visible; once past 250, the current stage is shown again on
	 * every call.
	 */
	private static int bgPhase;
	/**
	 * Calls left to wait before the sequence starts; reset to 125.
	 */
	private static int delayCounter;

	/**
	 * hintVisible is false for stages 0, 1, 7, 13 and 15, and true for every other stage.
	 */
	private static boolean hintVisible;
	/**
	 * Once true, advanceSequence does nothing further.
	 */
	private static boolean hintDismissed;

	static boolean finished;

	/**
	 * Element 3 is the frame drawn for the bottom-left button from animation 25.
	 */
	static int[] leftButtonBounds;
	/**
	 * Holds the state of the bottom-right button, in the same four-slot layout as leftButtonBounds.
	 * In loadMap both get their sizes from sprite 31.
	 */
	static int[] bottomIconIds;
	/**
	 * Element 1 feeds the flag's vertical position and element 3 is its frame.
	 */
	private static int[] centerIconIds;
	/**
	 * Element 3 is the frame drawn for the top-right button from animation 30.
	 */
	private static int[] backButtonBounds;
	static Animation flagSprite;
	private static int flagX = 0;
	/**
	 * flagUp picks the flag's slide target: fully shown when true, half off the right edge when
	 * false. flagTimer counts frames down from 250 and flips flagUp when it runs out.
	 */
	private static boolean flagUp;
	private static int flagTimer;
	/**
	 * Which button a touch has armed: -1 for none, 0 for the left button, 1 for the bottom-right
	 * button, 2 for the back button, 3 for the flag. An action fires only when the release lands on
	 * the same armed button.
	 */
	private static int dragTarget2 = -1;
	private static boolean isLoaded;
	static short[] buttonPositions;

	private static boolean dragging;
	private static int bgOffsetX;
	/**
	 * Spacing in pixels between border tiles along each edge of the map.
	 */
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

	/**
	 * While true, updateMap moves the view by dragStepX and dragStepY each frame, until both steps
	 * have been zeroed.
	 */
	private static boolean dragPending = false;
	/**
	 * Margin in pixels that scrollBy keeps between a map larger than the screen and the screen
	 * edge.
	 */
	private static int buttonGap = 0;
	/**
	 * Index of the chosen map node, or -1 for none. It also indexes GameProgress cells and, times 4,
	 * buttonPositions.
	 */
	public static int selectedIndex = -1;
	private static int nodeIconWidth;
	private static int nodeIconHeight;
	/**
	 * The node under the most recent touch-down. A release picks a node only if it matches this, and
	 * dragging the map resets it to -1.
	 */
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
	/**
	 * Holds up to 23 entries of x, y and animation id, filled by loadMap. Slots left unused stay
	 * zero.
	 */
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

	/**
	 * Order of track indices; track i is sound 88 + i.
	 */
	public static int[] musicOrder;
	public static int musicIndex = 0;
	public static boolean musicEnabled = false;
	private static boolean soundReady;

	/**
	 * -1 while waiting between scenes, 0 for birds, 1 and 2 for tiled overlay animations, 3 for a
	 * timer with nothing drawn.
	 */
	public static int inputState;
	/**
	 * -1 while a scene runs, -2 once its intro countdown has expired and it should wind down.
	 */
	private static int keyState;
	private static boolean hitPending;

	private static Actor[] birdPool;
	private static int spawnTimer;
	private static int sceneTimer;
	private static int idleTimer;
	/**
	 * Number of birds still active after the latest update pass.
	 */
	private static int aliveParticles;
	private static Animation sceneSpriteA;
	private static Animation sceneSpriteB;
	/**
	 * Vertical offsets for the scrolling overlay of scene 2, counting down and wrapping at the
	 * sprite height.
	 */
	private static int scrollCycleA = 0;
	private static int scrollCycleB = 0;
	private static int hitX;
	private static int hitY;
	/**
	 * When getTileId returns this value, the cell keeps the still frame from its flags instead of
	 * cycling through an animation.
	 */
	private static int noTileValue = 27648;
	/**
	 * Gates the animated cell overlay pass in paintMap.
	 */
	private static boolean isoMode = false;
	/**
	 * Shared frame counter; taking it modulo each tile's frame count keeps the frame index in
	 * range.
	 */
	private static int animFrame2 = 0;
	private static int animFrames2 = 0;
	private static int animTick;
	private static int scrollTicks = 0;
	/**
	 * Pairs of (col, row) shorts; revealCell writes from index 2 onward, so pair n sits at 2n and
	 * 2n+1.
	 */
	private static short[] updateQueue;
	private static int updateCount;
	private static int spawnCountdown;
	/**
	 * Any negative value means no quake; onTouch sets it to 15, which gives 16 shaking updates (15
	 * down to 0).
	 */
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
				if (actor.marker == slotIndex) {
					actor.marker = -1;
				} else if (actor.marker == numberCount) {
					// lastDirection is a short, so the slot index is narrowed here. Slot indices
					// stay far below the short range.
					actor.marker = (short) slotIndex;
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
				if (grid[grX][grY] == null) {
					continue;
				}
				ItemChain chain = grid[grX][grY];
				while (chain != null) {
					Actor item;
					if ((item = chain.getItem()) != null) {
						// With markDead set, the item is cast to Unit and cleared through that
						// type first. A non-Unit item here throws ClassCastException.
						if (markDead) {
							((Unit)item).release();
						}
						item.release();
					}
					chain = chain.getNext();
				}
				// The cell's chain is emptied and the grid slot nulled once every item is cleared.
				grid[grX][grY].clearItems();
				grid[grX][grY] = null;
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
		if (ScreenManager.hasScreenOfType(4)) {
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
		clearedTiles = 0;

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
		TutorialTracker.reset();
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
						birdPool[i].release();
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


	/*
	 * Loads one map from a binary stream into static state shared across the game: the tile grid, the
	 * isometric screen positions, the chunk grids, the object and group tables, and the scene's
	 * animation stores. load() first calls reset() and rebuilds every list. It then reads the stream
	 * strictly in order: header, animation banks, tiles, the key-value table, and finally one loop
	 * over object records whose layout depends on each record's type. Type 255 records fill the fixed
	 * object tables, type 254 records fill the group wave tables, and all other types are spawned
	 * through spawnEffect, with unit types reading extra timing and gear. After the loop it centres
	 * the camera and builds the animation stores, scene, layout and music.
	 */
   private static boolean firstLoad = true;
   public static int hudReservedY;
   
   public static void load(final DataInputStream dataInputStream, final boolean fromSave) throws IOException {
      // reset() runs before anything is read, so every later step starts from cleared state.
      reset();
      TutorialTracker.phase = 0;
      AnimationSelector.animFrameTable = new int[2];
      currentTurn = 0;
     
      Main.collectGarbage();
      TutorialTracker.counter = 0;
      World.commandQueue = new ItemChain();
      World.buildingHead = new ItemChain();
      World.effectList = new ItemChain();
      World.activeList = new ItemChain();
      World.npcList = new ItemChain();
      World.entityListF = new ItemChain();
      World.effectObjects = new ItemChain();
      World.bulletList = new ItemChain();
      World.deadUnits = new ItemChain();
      World.portalObjects = new ItemChain();
      World.activeHead = new ItemChain();
      World.levelScores = new int[50];
      World.numberPositions = new int[60];
      World.numberValues = new int[15];
      World.firstLoad = true;
      World.defaultSpeed = 10;
     
      // Masked to 0..65535 so a stored value with the top bit set does not become negative; load()
      // uses its bits above bit 9 to choose an extra animation bank.
      World.locationAnimId = (dataInputStream.readShort() & 65535);
      new StringBuffer().append("Location animId=").append(World.locationAnimId).toString();
      World.mapWidth = dataInputStream.readShort();
      new StringBuffer().append("mapWidth=").append(World.mapWidth).toString();
      World.mapHeight = dataInputStream.readShort();
      new StringBuffer().append("mapHeight=").append(World.mapHeight).toString();
      World.tileWidth = dataInputStream.readShort();
      // Half tile sizes are kept because every isometric position below steps by half a tile per
      // grid unit.
      World.offsetX2 = World.tileWidth >> 1;
      World.tileHeight = dataInputStream.readShort();
      World.offsetY2 = World.tileHeight >> 1;
      World.mapPixelWidth = World.mapWidth * World.tileWidth;
      World.mapPixelHeight = World.mapHeight * World.tileHeight;
      // Worked example: a 30x40 map gives 1200 / 100 = 12, then 12 * 80 = 960.
      World.cacheLimit = World.mapHeight * World.mapWidth / 100 * 80;
      World.cacheUsed = 0;
      World.dirty2 = false;
      World.tileData = new short[World.mapWidth][World.mapHeight];
      World.cellCoords = new int[World.mapWidth << 1][World.mapHeight];
      // the map is split into chunks of 8x8 tiles
      World.chunkCountX = World.mapWidth / 8;
      World.chunkCountY = World.mapHeight / 8;
      // Rounds the chunk count up so a partial chunk still gets a cell: mapWidth 30 gives 30 / 8 =
      // 3, and since 3 << 3 = 24 < 30 the count becomes 4.
      if (World.chunkCountX << 3 < World.mapWidth) {
         ++World.chunkCountX;
      }
      if (World.chunkCountY << 3 < World.mapHeight) {
         ++World.chunkCountY;
      }
     
      // Must come after the chunk counts are final, since the grids are sized from them.
      World.cellGrid = new ItemChain[World.chunkCountX][World.chunkCountY];
      World.altChunkGrid = new ItemChain[World.chunkCountX][World.chunkCountY];
      World.chunkFlags = new int[World.chunkCountX][World.chunkCountY];
      computeEdgeWeights();
      World.countO = 0;
      World.activeSlots = 0;
      World.countQ = 0;
      World.countR = 0;
      World.countS = 0;
      World.countT = 0;
      World.countU = 0;
      World.countV = 0;
      World.countW = 0;
      World.countX = 0;
      World.countY = 0;
      World.cameraMoveX = 0;
      World.cameraMoveY = 0;
      World.countB = 0;
      World.countC = 0;
      World.attackCount = 0;
      World.burstCount = 0;
      World.countH = 0;
      World.countJ = 0;
      World.countK = 0;
      World.cameraOffsetX = 0;
      World.cameraOffsetY = 0;
      // Each listed bank is loaded from "/anims" by its one-byte id before the tile grid is read.
      for (short animCount = dataInputStream.readShort(), animIndex = 0; animIndex < animCount; ++animIndex) {
         Animation.loadPackage("/anims", dataInputStream.readByte());
      }
      if (Effects.enabled) {
         // Shifting by 10 keeps only the upper bits of the location id: a value of 57 picks bank
         // 47, 58 picks 48, and any other value picks 46.
         if (World.locationAnimId >> 10 == 57) {
            Animation.loadPackage("/anims", 47);
         }
         else if (World.locationAnimId >> 10 == 58) {
            Animation.loadPackage("/anims", 48);
         }
         else {
            Animation.loadPackage("/anims", 46);
         }
      }
      // Margins of two tiles on each side let the visibility test below accept tiles that lie
      // partly off the canvas.
      World.clipLeft = World.tileWidth << 1;
      World.clipRight = World.tileWidth << 1;
      World.clipTop = World.tileHeight << 1;
      World.clipBottom = World.tileHeight << 1;
      // Rows (tileY) form the outer loop, so tiles are read row by row, matching the stream's
      // order.
      for (int tileY = 0; tileY < World.mapHeight; ++tileY) {
         for (int tileX = 0; tileX < World.mapWidth; ++tileX) {
            World.tileData[tileX][tileY] = dataInputStream.readShort();
            // Repacks the tile value; for example, a raw 5 (binary 101) gives (20 & 65528) = 16,
            // plus (1 << 1) = 2, plus 4, for 22.
            World.tileData[tileX][tileY] = (short)((World.tileData[tileX][tileY] << 2 & 65528) | (World.tileData[tileX][tileY] & 0x1) << 1 | 4);
            // isometric screen position of the tile
            final int screenX = tileX * (World.tileWidth >> 1) - tileY * (World.tileWidth >> 1);
            // For tileWidth 64 and tileHeight 32, tile (3,1) lands at screenX = 96 - 32 = 64 and
            // screenY = 48 + 16 = 64.
            final int screenY = tileX * (World.tileHeight >> 1) + tileY * (World.tileHeight >> 1);
            World.cellCoords[tileX << 1][tileY] = screenX;
            World.cellCoords[1 + (tileX << 1)][tileY] = screenY;
            // Camera offsets were zeroed just above, so this tests the tile against the canvas at
            // the map origin, widened by the two-tile margins.
            if ((World.firstTileX == -1 || World.firstTileY == -1) && screenX + World.clipLeft - World.cameraOffsetX >= 0 && screenX - World.cameraOffsetX - World.clipRight <= GameCanvas.screenWidth && screenY + World.clipTop - World.cameraOffsetY >= 0 && screenY - World.cameraOffsetY - World.clipBottom <= GameCanvas.screenHeight) {
               World.firstTileX = tileX;
               World.firstTileY = tileY;
            }
         }
      }
      // The chunk and tile-layer setup and the map view run only after every tile value and screen
      // position has been filled in.
      initTiles();
      resetQuake();
      MapView.initialize();
      MapView.initBackBuffer();
      World.keyValueTable = null;
      World.buildingHead.clearItems();
      // A signed byte count: a value of zero leaves an empty table.
      int keyCount = dataInputStream.readByte();
      World.keyValueTable = new int[keyCount];
      for (int k = 0; k < keyCount; ++k) {
         final byte keyHigh = dataInputStream.readByte();
         final byte keyLow = dataInputStream.readByte();
         // Both bytes are signed, so the low part is sign-extended before the OR.
         World.keyValueTable[k] = keyHigh << 16 | keyLow;
      }
      final short firstCount = dataInputStream.readShort();
      final short secondCount = dataInputStream.readShort();
      final short thirdCount = dataInputStream.readShort();
      int objectTotal = firstCount + secondCount + thirdCount;
      if (fromSave) {
         // When loading from a save, the loop reads only the first and third groups of records;
         // the secondCount records are not counted.
         objectTotal = firstCount + thirdCount;
      }
      // Camera centre used if no type-32 record supplies one.
      short centerX = 10;
      short centerY = 10;
      World.objectPos = new int[24];
      World.objectParams = new int[24][];
      World.objectSlots = new int[24];
      World.objectFacing = new int[24];
      World.objectTime = new int[24];
      World.objectPower = new int[24];
      World.objectCount = 0;
      World.objectFlags = new int[24];
      World.groupCount = 0;
      World.groupPos = new int[20];
      World.groupSizes = new int[20][];
      World.groupDelays = new int[20][];
      World.groupTargets = new int[20][][];
      World.groupFlags = new int[20];
      World.groupLoops = new int[20];
      int objectIndex = 0;
      while (objectIndex < objectTotal) {
         final short type = dataInputStream.readShort();
         final short oi = dataInputStream.readShort();
         final short oj = dataInputStream.readShort();
         // Tile centre in screen pixels; for half sizes 32 and 16, tile (4,2) gives posX = 128 -
         // 64 + 32 = 96 and posY = 64 + 32 = 96.
         final int posX = oi * (World.tileWidth >> 1) - oj * (World.tileWidth >> 1) + World.offsetX2;
         final int posY = oi * (World.tileHeight >> 1) + oj * (World.tileHeight >> 1);
         if (type == 255) {
            World.objectFacing[World.objectCount] = dataInputStream.readByte();
            // Each raw byte is adjusted as soon as it is read: facing through reduceForMode, power
            // through limitForMode, and time (in units of 1200) through reduceForDifficulty.
            // A saved game's values were adjusted before they were saved and are kept as read.
            if (!fromSave)
                World.objectFacing[World.objectCount] = reduceForMode(World.objectFacing[World.objectCount]);
            World.objectPower[World.objectCount] = dataInputStream.readByte();
            if (!fromSave)
                World.objectPower[World.objectCount] = limitForMode(World.objectPower[World.objectCount]);
            World.objectTime[World.objectCount] = dataInputStream.readByte() * 1200;
            if (!fromSave)
                World.objectTime[World.objectCount] = reduceForDifficulty(World.objectTime[World.objectCount]);
            World.objectSlots[World.objectCount] = dataInputStream.readByte();
            final int readSlots = World.objectSlots[World.objectCount];
            // readSlots keeps the count stored in the stream, so the read loop below consumes
            // exactly that many shorts even when scaleUp changes the slot count.
            if (!fromSave)
                World.objectSlots[World.objectCount] = scaleUp(World.objectSlots[World.objectCount]);
            World.objectPos[World.objectCount] = oi << 16 | oj;
            World.objectParams[World.objectCount] = new int[World.objectSlots[World.objectCount]];
            for (int k = 0; k < readSlots; ++k) {
               // If the scaled slot count is smaller than the stored count, the surplus shorts are
               // read and discarded so the stream stays aligned.
               if (k < World.objectParams[World.objectCount].length) {
                  World.objectParams[World.objectCount][k] = dataInputStream.readShort();
               }
               else {
                  dataInputStream.readShort();
               }
            }
            // extra slots repeat the values that were read
            if (World.objectSlots[World.objectCount] > readSlots) {
               // For example, 3 stored values scaled to 5 slots give params[3] = params[0] and
               // params[4] = params[1].
               for (int k = readSlots; k < World.objectSlots[World.objectCount]; ++k) {
                  World.objectParams[World.objectCount][k] = World.objectParams[World.objectCount][k - readSlots];
               }
            }
            World.objectFlags[World.objectCount] = dataInputStream.readByte();
            ++World.objectCount;
         }
         else if (type == 254) {
            World.groupPos[World.groupCount] = oi << 16 | oj;
            // Each wave reads a delay byte (times 1200), a target count byte, and that many target
            // shorts; after the waves comes one loop byte.
            final byte waveCount = dataInputStream.readByte();
            World.groupSizes[World.groupCount] = new int[waveCount];
            World.groupDelays[World.groupCount] = new int[waveCount];
            World.groupTargets[World.groupCount] = new int[waveCount][];
            for (int targetCount, wave = 0; wave < waveCount; ++wave) {
               World.groupDelays[World.groupCount][wave] = dataInputStream.readByte() * 1200;
               World.groupSizes[World.groupCount][wave] = (targetCount = dataInputStream.readByte());
               World.groupTargets[World.groupCount][wave] = new int[targetCount];
               for (int k = 0; k < targetCount; ++k) {
                  World.groupTargets[World.groupCount][wave][k] = dataInputStream.readShort();
               }
            }
            World.groupLoops[World.groupCount] = dataInputStream.readByte();
            ++World.groupCount;
         }
         else {
            // Defaults used when isActionCode(type) is true, in which case no parameter bytes are
            // read for this record.
            byte firstParam = 1;
            int valueParam = 99;
            byte lastParam = 1;
            if (!isActionCode(type)) {
               firstParam = dataInputStream.readByte();
               valueParam = dataInputStream.readByte();
               final int overrideValue;
               // findValueForKey returns 99 when it has no override, which equals the default, so
               // only other results replace the byte just read.
               if ((overrideValue = findValueForKey(type)) != 99) {
                  valueParam = overrideValue;
               }
               lastParam = dataInputStream.readByte();
               // Only a type-32 record carries this extra header, which sets the camera centre,
               // build count, rewards, animation frame and timers; both timers are stored in units
               // of 1200.
               if (type == 32) {
                  centerX = oi;
                  centerY = oj;
                  World.pendingBuilds = dataInputStream.readInt();
                  World.rewardTimer = dataInputStream.readByte();
                  final int rewardCount = dataInputStream.readByte();
                  World.rewardIds = new int[rewardCount];
                  for (int k = 0; k < rewardCount; ++k) {
                     World.rewardIds[k] = dataInputStream.readShort();
                  }
                  World.animFrame = dataInputStream.readByte();
                  World.respawnTime = dataInputStream.readByte() * 1200;
                  World.respawnTimeMax = World.respawnTime;
                  World.lightRadius = dataInputStream.readByte() * 1200;
               }
            }
            // A type of -1 consumes only its header and parameter bytes and spawns nothing.
            if (type != -1) {
               new StringBuffer().append("type=").append(type).append("; oi:").append(oi).append("; oj:").append(oj).toString();
               // The spawned actor is then given type-specific data, which is read from the stream
               // immediately after the record's header.
               final Actor actor = spawnEffect(oi, oj, posX, posY, type, null, firstParam, valueParam, lastParam);
               if (type == 12 || type == 11) {
                  ++World.countM2;
               }
               // Type 53 takes lightRadius as set by a type-32 record, so the value depends on
               // that record coming earlier in the stream.
               if (type == 53) {
                  ((Unit)actor).pressCount = World.lightRadius;
               }
               if (type == 25 || type == 30) {
                  // The event list is created on first use and gets every type 25 and type 30
                  // actor in stream order.
                  if (World.eventList == null) {
                     World.eventList = new ItemChain();
                  }
                  World.eventList.addItem(actor);
               }
               else if (type == 64 || type == 65 || type == 66 || type == 67 || type == 68 || type == 69 || type == 70 || type == 71 || type == 72 || type == 73 || type == 74 || type == 370 || type == 371 || type == 372 || type == 373 || type == 75 || type == 249 || type == 76 || type == 124 || type == 125 || type == 126 || type == 250) {
                  final byte healRaw = dataInputStream.readByte();
                  final int heal = fromSave ? healRaw : reduceForMode(healRaw);
                  // The press time is the byte times 1200 plus a random offset from
                  // Main.randomRange(0, 300), then reduced for difficulty; the timer and the count
                  // both start from this value.
                  final int pressTime = fromSave ? dataInputStream.readByte() * 1200 : reduceForDifficulty(dataInputStream.readByte() * 1200 + Main.randomRange(0, 300));
                  final byte equipCount = dataInputStream.readByte();
                  // Equipment and ghost ids use the same read-then-cycle scheme as type-255
                  // parameters: surplus stream values are skipped, and extra slots repeat earlier
                  // ids.
                  final int equipSlots = fromSave ? equipCount : scaleUp(equipCount);
                  final Unit unit = (Unit)actor;
                  unit.equipment = new int[equipSlots];
                  for (int k = 0; k < equipCount; ++k) {
                     if (k < unit.equipment.length) {
                        unit.equipment[k] = dataInputStream.readShort();
                     }
                     else {
                        dataInputStream.readShort();
                     }
                  }
                  if (equipSlots > equipCount) {
                     for (int k = equipCount; k < equipSlots; ++k) {
                        unit.equipment[k] = unit.equipment[k - equipCount];
                     }
                  }
                  final byte ghostCount = dataInputStream.readByte();
                  final int ghostSlots = fromSave ? ghostCount : scaleUp(ghostCount);
                  unit.ghostIds = new int[ghostSlots];
                  for (int k = 0; k < ghostCount; ++k) {
                     if (k < unit.ghostIds.length) {
                        unit.ghostIds[k] = dataInputStream.readShort();
                     }
                     else {
                        dataInputStream.readShort();
                     }
                  }
                  if (ghostSlots > ghostCount) {
                     for (int k = ghostCount; k < ghostSlots; ++k) {
                        unit.ghostIds[k] = unit.ghostIds[k - ghostCount];
                     }
                  }
                  unit.pressTimer = pressTime;
                  unit.healCount = heal;
                  unit.pressCount = pressTime;
                  final byte magicCode = dataInputStream.readByte();
                  // Maps the magic code to a single unit flag bit: 7 sets 64, 18 sets 16, 20 sets
                  // 32, and 31 sets 128; any other code sets no flag.
                  switch (magicCode) {
                     case 7: {
                        unit.setFlag(64, true);
                        break;
                     }
                     case 18: {
                        unit.setFlag(16, true);
                        break;
                     }
                     case 20: {
                        unit.setFlag(32, true);
                        break;
                     }
                     case 31: {
                        unit.setFlag(128, true);
                        break;
                     }
                     default: {
                        new StringBuffer().append("Location.load() unknow magic_id=").append(magicCode).toString();
                        break;
                     }
                  }
                  // The magic id byte is read for every unit type whatever the code was, keeping
                  // the stream aligned.
                  unit.powerLevel = dataInputStream.readByte();
               }
               else if (type == 12) {
                  // The target list is always read in full; one entry is then chosen at random as
                  // the actor's last target, and the value stays -1 when the list is empty.
                  final int[] targets = new int[dataInputStream.readByte()];
                  for (int k = 0; k < targets.length; ++k) {
                     targets[k] = dataInputStream.readShort();
                  }
                  actor.extraIndex = -1;
                  if (targets.length != 0) {
                     actor.extraIndex = (short)targets[Main.randomBelow(targets.length)];
                  }
               }
            }
         }
         ++objectIndex;
      }
      // In this state and mode, objectCount is forced to 8 and all groups are dropped, whatever
      // the stream held.
      if (PlayerData.instance.stage == 0 && World.gameMode == 9) {
         World.objectCount = 8;
         World.groupCount = 0;
      }
      GameMenu.updateMaxLevels();
      // Same-type cells are linked only for a fresh load, not for one restored from a save.
      if (!fromSave) {
         linkSameTypeCells();
      }
      initCasterSlots();
      // Centres on the type-32 record's tile, or on (10,10) if the stream had none.
      centerOn(centerX, centerY, false);
      GameData.loadTileData();
      // These stores are created with auto-advance and looping both off, so their frames change
      // only when other code sets them.
      World.houseManager = new Animation(40988);
      World.farmManager = new Animation(40985);
      World.mineManager = new Animation(40982);
      World.houseManager.setAutoAdvance(false);
      World.farmManager.setAutoAdvance(false);
      World.mineManager.setAutoAdvance(false);
      World.houseManager.setLooping(false);
      World.farmManager.setLooping(false);
      World.mineManager.setLooping(false);
      World.forestManager = new Animation(40989);
      World.effectStore = new Animation(40986);
      World.sfxStore = new Animation(40983);
      World.forestManager.setAutoAdvance(false);
      World.effectStore.setAutoAdvance(false);
      World.sfxStore.setAutoAdvance(false);
      World.forestManager.setLooping(false);
      World.effectStore.setLooping(false);
      World.sfxStore.setLooping(false);
      World.backdrop = new Animation(40990);
      World.animStore = new Animation(40987);
      World.barracksManager = new Animation(40984);
      World.backdrop.setAutoAdvance(false);
      World.animStore.setAutoAdvance(false);
      World.barracksManager.setAutoAdvance(false);
      World.backdrop.setLooping(false);
      World.animStore.setLooping(false);
      World.barracksManager.setLooping(false);
      World.spriteJ = new Animation(40980);
      World.mapStore = new Animation(40981);
      World.spriteJ.setAutoAdvance(false);
      World.mapStore.setAutoAdvance(false);
      World.spriteJ.setLooping(false);
      World.mapStore.setLooping(false);
      (World.cityManager = new Animation(53254)).setAutoAdvance(true);
      // Unlike the other stores, this animation runs on its own, playing in reverse and looping.
      World.cityManager.setReversed(true);
      World.cityManager.setLooping(true);
      // Scene, spawn timer, layout and music are set up last, after every object and animation
      // store exists.
      initScene();
      resetSpawnTimer();
      BattleHud.initLayout();
      initMusic();
    
      Main.collectGarbage();
      // Marks the current tick as the last save point, so time since the last save starts counting
      // from the end of the load.
      World.lastSaveTick = World.dayTicks;
   }


	/*
	 * Loads one map location from a binary stream into shared static state. It first resets the
	 * counters and entity lists, then reads the map size and tile grid and converts every tile to
	 * isometric screen coordinates. After that it reads a counted list of placed object records. The
	 * menu choices in GameMenu.selectedItems and the mode in GameProgress.instance pick the chest
	 * timing, the player's starting buildings, the guard lairs and the wave tables from ConfigTables.
	 * Records are read strictly in stream order, so each branch must consume exactly the bytes its
	 * record holds, even the fields it ignores. After the records, the chosen chests and lairs become
	 * timed object and group entries, and the fixed animation stores, scene, timers, HUD and music are
	 * set up last.
	 */

    /**
     * Rebuilds the whole location from the stream. When partial is true it reads only the fixed
     * and random records and skips the random player start, the guard spawners and
     * linkSameTypeCells, so the camera centers on the default tile (10, 10). Any IOException from
     * a short stream leaves the statics partly rebuilt, because fields are overwritten as reading
     * proceeds.
     */
    public static void loadLocation(DataInputStream stream, boolean partial) throws IOException {
        // selectedItems[4] indexes the time thresholds, and the result becomes pendingBuilds;
        // entries 0, 1 and 2 choose the player layout, the lair set and the wave set that the
        // later steps read from ConfigTables.
        int setChest = ConfigTables.timeThresholds[GameMenu.selectedItems[4]];
        int setPlayer = GameMenu.selectedItems[0];
        int setLairs = GameMenu.selectedItems[1];
        int setWaves = GameMenu.selectedItems[2];
        new StringBuffer().append("setChest: ").append(setChest).append("; ").append("setPlayer: ").append(setPlayer)
                .append("; ").append("setLairs: ").append(setLairs).append("; ").append("setWaves: ").append(setWaves)
                .append("; ").toString();
        // reset() and the list reallocation run before anything is read, so the stream must
        // already be positioned at the location header: anim id, width, height, tile width, tile
        // height.
        reset();
        TutorialTracker.phase = 0;
        AnimationSelector.animFrameTable = new int[2];
        currentTurn = 0;
        pendingBuilds = setChest;
        Main.collectGarbage();
        TutorialTracker.counter = 0;
        commandQueue = new ItemChain();
        activeList = new ItemChain();
        buildingHead = new ItemChain();
        effectList = new ItemChain();
        npcList = new ItemChain();
        entityListF = new ItemChain();
        effectObjects = new ItemChain();
        bulletList = new ItemChain();
        deadUnits = new ItemChain();
        portalObjects = new ItemChain();
        activeHead = new ItemChain();

        levelScores = new int[50];
        numberPositions = new int[60];
        numberValues = new int[15];

        firstLoad = true;
        defaultSpeed = 10;

        // Masking with 0xffff keeps the short unsigned; a stored -1 becomes 65535.
        locationAnimId = stream.readShort() & 0xffff;
        new StringBuffer().append("Location animId=").append(locationAnimId).toString();
        mapWidth = stream.readShort();
        new StringBuffer().append("mapWidth=").append(mapWidth).toString();
        mapHeight = stream.readShort();
        new StringBuffer().append("mapHeight=").append(mapHeight).toString();
        tileWidth = stream.readShort();
        tileHeight = stream.readShort();
        // The half sizes are the isometric step per tile: moving one column shifts a tile right
        // and down by half a diamond, and moving one row shifts it left and down by the same
        // amount.
        offsetX2 = tileWidth >> 1;
        offsetY2 = tileHeight >> 1;
        mapPixelWidth = mapWidth * tileWidth;
        mapPixelHeight = mapHeight * tileHeight;
        // The division happens before the multiplication, so a 64x64 map gives 4096 / 100 = 40,
        // then 40 * 80 = 3200, and any map under 100 cells gets a limit of 0.
        cacheLimit = mapHeight * mapWidth / 100 * 80;
        cacheUsed = 0;
        dirty2 = false;
        tileData = new short[mapWidth][mapHeight];
        // Each map column takes two entries: index 2*col holds the screen X and 2*col+1 holds the
        // screen Y for every row.
        cellCoords = new int[mapWidth << 1][mapHeight];

        // Chunks of 8x8 tiles, rounded up
        chunkCountX = mapWidth / 8;
        chunkCountY = mapHeight / 8;
        // Round up when the width is not a multiple of 8; for example, 50 / 8 = 6, 6 << 3 = 48 <
        // 50, so the count becomes 7, while 48 stays at 6.
        if (chunkCountX << 3 < mapWidth) {
            ++chunkCountX;
        }

        if (chunkCountY << 3 < mapHeight) {
            ++chunkCountY;
        }

        cellGrid = new ItemChain[chunkCountX][chunkCountY];
        altChunkGrid = new ItemChain[chunkCountX][chunkCountY];
        chunkFlags = new int[chunkCountX][chunkCountY];
        computeEdgeWeights();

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
        countH = 0;
        countJ = 0;
        countK = 0;
        cameraOffsetX = 0;
        cameraOffsetY = 0;
        // A short count is followed by that many anim ids, one byte each, and each id is loaded
        // from "/anims" at once.
        short animCount = stream.readShort();

        for (int k = 0; k < animCount; ++k) {
            Animation.loadPackage("/anims", stream.readByte());
        }

        // With effects enabled, one more anim is chosen from the location id's high bits: 47 when
        // they equal 57, 48 when they equal 58, and 46 otherwise.
        if (Effects.enabled) {
            if (locationAnimId >> 10 == 57) {
                Animation.loadPackage("/anims", 47);
            } else if (locationAnimId >> 10 == 58) {
                Animation.loadPackage("/anims", 48);
            } else {
                Animation.loadPackage("/anims", 46);
            }
        }

        // The clip margin is two tiles on each side, so tiles partly off screen still pass the
        // visibility test below.
        clipLeft = tileWidth << 1;
        clipRight = tileWidth << 1;
        clipTop = tileHeight << 1;
        clipBottom = tileHeight << 1;

        // The stream stores the grid row by row, one short per tile, so the loop order here must
        // stay rows outside and columns inside.
        for (int row = 0; row < mapHeight; ++row) {
            for (int col = 0; col < mapWidth; ++col) {
                tileData[col][row] = stream.readShort();
                // The raw bits from bit 1 up move to bit 3 and above, raw bit 0 moves to bit 1,
                // and bit 2 is always set; for example, raw 5 becomes 16 | 2 | 4 = 22.
                tileData[col][row] = (short) (tileData[col][row] << 2 & 0xfff8 | (tileData[col][row] & 1) << 1 | 4);
                // Example with 32x16 tiles: col 3, row 1 gives isoX = (3 - 1) * 16 = 32 and isoY =
                // (3 + 1) * 8 = 32.
                int isoX = col * (tileWidth >> 1) - row * (tileWidth >> 1);
                int isoY = col * (tileHeight >> 1) + row * (tileHeight >> 1);
                cellCoords[col << 1][row] = isoX;
                cellCoords[(col << 1) + 1][row] = isoY;
                // cameraOffsetX and cameraOffsetY were just set to 0, so this tests the tile
                // against the screen size widened by the clip margins.
                if ((firstTileX == -1 || firstTileY == -1) && isoX + clipLeft - cameraOffsetX >= 0 && isoX - cameraOffsetX - clipRight <= GameCanvas.screenWidth && isoY + clipTop - cameraOffsetY >= 0 && isoY - cameraOffsetY - clipBottom <= GameCanvas.screenHeight) {
                    firstTileX = col;
                    firstTileY = row;
                }
            }
        }

        // initTiles and the map view setup run only after the whole grid and its coordinates are
        // filled in.
        initTiles();
        resetQuake();
        MapView.initialize();
        MapView.initBackBuffer();
        keyValueTable = null;
        buildingHead.clearItems();
        byte keyCount;
        // A byte count is followed by that many key and value byte pairs.
        keyValueTable = new int[keyCount = stream.readByte()];

        for (int k = 0; k < keyCount; ++k) {
            byte key = stream.readByte();
            byte keyValue = stream.readByte();
            keyValueTable[k] = key << 16 | keyValue;
        }

        // The records are not tagged by category, so a partial load reads only the first
        // fixedCount + randomCount records and leaves the rest of the stream unread.
        short fixedCount = stream.readShort();
        short variantCount = stream.readShort();
        short randomCount = stream.readShort();
        int totalCount = fixedCount + variantCount + randomCount;
        if (partial) {
            totalCount = fixedCount + randomCount;
        }

        // These stay at 10 unless a full load picks a player start below.
        int startX = 10;
        int startY = 10;
        objectPos = new int[24];
        objectParams = new int[24][];
        objectSlots = new int[24];
        objectFacing = new int[24];
        objectTime = new int[24];
        objectPower = new int[24];
        objectCount = 0;
        objectFlags = new int[24];
        groupCount = 0;
        groupPos = new int[20];
        groupSizes = new int[20][];
        groupDelays = new int[20][];
        groupTargets = new int[20][][];
        groupFlags = new int[20];
        groupLoops = new int[20];
        // The position buffers hold x,y pairs: 20 chests, 20 lairs, 40 guard spots and 20 player
        // starts. A further record of that kind throws ArrayIndexOutOfBoundsException.
        int chestCount = 0;
        int[] chestPos = new int[40];
        int lairCount = 0;
        int[] lairPos = new int[40];
        int guardCount = 0;
        int[] guardPos = new int[80];
        int playerCount = 0;
        int[] playerPos = new int[40];

        // Every record starts with a type short and tile x and y shorts; the rest of its layout
        // depends on the type.
        for (int index = 0; index < totalCount; ++index) {
            short type = stream.readShort();
            short tx = stream.readShort();
            short ty = stream.readShort();
            // px adds offsetX2 to point at the middle of the diamond, whereas cellCoords store its
            // left corner X without that offset.
            int px = tx * (tileWidth >> 1) - ty * (tileWidth >> 1) + offsetX2;
            int py = tx * (tileHeight >> 1) + ty * (tileHeight >> 1);
            if (type == 255) {
                // chest position; the rest of the record is skipped
                chestPos[chestCount << 1] = tx;
                chestPos[(chestCount << 1) + 1] = ty;
                ++chestCount;
                // Skips three bytes, a byte-counted list of shorts and one final byte.
                stream.readByte();
                stream.readByte();
                stream.readByte();
                byte sizeD = stream.readByte();

                for (int k = 0; k < sizeD; ++k) {
                    stream.readShort();
                }

                stream.readByte();
            } else if (type == 254) {
                // lair position; the rest of the record is skipped
                lairPos[lairCount << 1] = tx;
                lairPos[(lairCount << 1) + 1] = ty;
                ++lairCount;
                // A byte count of sub-lists, each a skipped byte and then a byte-counted list of
                // shorts, followed by one final byte.
                byte sizeD = stream.readByte();

                for (int k = 0; k < sizeD; ++k) {
                    stream.readByte();
                    byte sizeA = stream.readByte();

                    for (int n = 0; n < sizeA; ++n) {
                        stream.readShort();
                    }
                }

                stream.readByte();
            } else {
                // Action-code records carry no variant, ghost or value bytes, so they keep these
                // defaults of 1, 99 and 1.
                byte variant = 1;
                int ghostId = 99;
                byte value = 1;
                if (!isActionCode(type)) {
                    variant = stream.readByte();
                    ghostId = stream.readByte();
                    int hiddenFind;
                    // A result other than 99 from findValueForKey replaces the ghost id read from
                    // the record.
                    if ((hiddenFind = findValueForKey(type)) != 99) {
                        ghostId = hiddenFind;
                    }

                    value = stream.readByte();
                    if (type == 32) {
                        // player start position
                        playerPos[playerCount << 1] = tx;
                        playerPos[(playerCount << 1) + 1] = ty;
                        ++playerCount;
                        // The int is skipped; the reward, animation, respawn and light fields
                        // follow in this fixed order.
                        stream.readInt();
                        rewardTimer = stream.readByte();
                        byte rewardCount;
                        rewardIds = new int[rewardCount = stream.readByte()];

                        for (int k = 0; k < rewardCount; ++k) {
                            rewardIds[k] = stream.readShort();
                        }

                        animFrame = stream.readByte();
                        respawnTimeMax = respawnTime = stream.readByte() * 1200;
                        lightRadius = stream.readByte() * 1200;
                        // Setting type to -1 marks the record as consumed, so no unit is spawned
                        // for it.
                        type = -1;
                    }

                    // Every zoneType that the guard placement below can produce (64 to 74, 124 and
                    // 370 to 373) is in this list, so lairs placed later reuse these guard spots.
                    if (type == 64 || type == 65 || type == 66 || type == 67 || type == 68 || type == 69 || type == 70
                            || type == 71 || type == 72 || type == 73 || type == 74 || type == 370 || type == 371
                            || type == 372 || type == 373 || type == 76 || type == 124 || type == 125 || type == 126
                            || type == 250) {
                        // guard position; the rest of the record is skipped
                        guardPos[guardCount << 1] = tx;
                        guardPos[(guardCount << 1) + 1] = ty;
                        ++guardCount;
                        stream.readByte();
                        stream.readByte();
                        byte countA = stream.readByte();

                        for (int k = 0; k < countA; ++k) {
                            stream.readShort();
                        }

                        byte countValue2 = stream.readByte();

                        for (int k = 0; k < countValue2; ++k) {
                            stream.readShort();
                        }

                        stream.readByte();
                        stream.readByte();
                        type = -1;
                    }
                }

                if (type != -1) {
                    // The spawned unit is used below only for the types that carry extra fields;
                    // the casts to Unit assume that types 53, 75 and 249 produce Unit
                    // instances.
                    Actor unit = spawnEffect(tx, ty, px, py, type, null, variant, ghostId, value);

                    // countM2 counts units of type 11 and 12 and is not cleared in this method, so
                    // it keeps adding up across loads unless reset() clears it.
                    if (type == 12 || type == 11) {
                        ++countM2;
                    }

                    // lightRadius holds whatever the last type 32 record set, or the value left
                    // from an earlier load, so the record order in the stream matters.
                    if (type == 53) {
                        ((Unit) unit).pressCount = lightRadius;
                    }

                    // Types 25 and 30 carry no extra fields and only join eventList; the other
                    // types may read more bytes below.
                    if (type != 25 && type != 30) {
                        if (type == 12) {
                            byte targetCount;
                            int[] targets = new int[targetCount = stream.readByte()];

                            for (int k = 0; k < targetCount; ++k) {
                                targets[k] = stream.readShort();
                            }

                            unit.extraIndex = -1;
                            if (targets.length != 0) {
                                // One target is picked at random from the list; with targets {4,
                                // 9}, lastTargetId becomes 4 or 9, and an empty list leaves it at
                                // -1.
                                unit.extraIndex = (short) targets[Main.randomBelow(targets.length)];
                            }
                        } else if (type == 75 || type == 249) {
                            // A spawner record continues with a heal byte, a delay byte, an
                            // equipment list, a ghost list, a magic id and a magic level, all of
                            // which must be read in this order.
                            int healCount = reduceForMode(stream.readByte());
                            // The delay byte times 1200, plus a random amount from randomRange(0,
                            // 300), is adjusted by difficulty; a byte of 2 starts from 2400 plus
                            // that amount.
                            int spawnDelay = reduceForDifficulty(stream.readByte() * 1200 + Main.randomRange(0, 300));
                            byte equipmentCount;
                            int equipmentSlots = scaleUp(equipmentCount = stream.readByte());
                            Unit spawner = (Unit) unit;
                            spawner.equipment = new int[equipmentSlots];

                            for (int k = 0; k < equipmentCount; ++k) {
                                // Ids beyond the scaled slot count are still read and dropped, so
                                // the stream stays aligned with the next field.
                                if (k < spawner.equipment.length) {
                                    spawner.equipment[k] = stream.readByte() & 0xff;
                                } else {
                                    stream.readByte();
                                }
                            }

                            // repeat the read entries to fill the extra slots
                            if (equipmentSlots > equipmentCount) {
                                // For example, 3 ids read into 5 slots give [a, b, c, a, b],
                                // because each extra slot copies the entry equipmentCount places
                                // back.
                                for (int k = equipmentCount; k < equipmentSlots; ++k) {
                                    spawner.equipment[k] = spawner.equipment[k - equipmentCount];
                                }
                            }

                            byte ghostCount;
                            // The ghost list uses the same scale, truncate and repeat rules as the
                            // equipment list.
                            int ghostSlots = scaleUp(ghostCount = stream.readByte());
                            spawner.ghostIds = new int[ghostSlots];

                            for (int k = 0; k < ghostCount; ++k) {
                                if (k < spawner.ghostIds.length) {
                                    spawner.ghostIds[k] = stream.readByte() & 0xff;
                                } else {
                                    stream.readByte();
                                }
                            }

                            if (ghostSlots > ghostCount) {
                                for (int k = ghostCount; k < ghostSlots; ++k) {
                                    spawner.ghostIds[k] = spawner.ghostIds[k - ghostCount];
                                }
                            }

                            // pressTimer and pressCount both start at the same delay.
                            spawner.pressTimer = spawnDelay;
                            spawner.healCount = healCount;
                            spawner.pressCount = spawnDelay;
                            byte magicId;
                            // Only magic ids 7, 18, 20 and 31 set a flag (64, 16, 32 and 128); any
                            // other id sets none, and the level byte is still read either way.
                            switch (magicId = stream.readByte()) {
                                case 7:
                                    spawner.setFlag(64, true);
                                    break;
                                case 18:
                                    spawner.setFlag(16, true);
                                    break;
                                case 20:
                                    spawner.setFlag(32, true);
                                    break;
                                case 31:
                                    spawner.setFlag(128, true);
                                    break;
                                default:
                                    new StringBuffer().append("Location.load() unknow magic_id=").append(magicId).toString();
                                    break;
                            }

                            spawner.powerLevel = stream.readByte();
                        }
                    } else {
                        if (eventList == null) {
                            eventList = new ItemChain();
                        }

                        eventList.addItem(unit);
                    }
                }
            }
        }

        if (!partial) {
            // One player start is chosen at random from all type 32 records, and it becomes the
            // camera center.
            int playerIndex = Main.randomBelow(playerCount);
            int tileX = startX = playerPos[playerIndex << 1];
            int tileY = startY = playerPos[(playerIndex << 1) + 1];
            // Each layer row is a pair of building type and variant for the chosen player layout.
            int layerCount = ConfigTables.tileLayers[setPlayer].length;

            for (int col = 0; col < layerCount; ++col) {
                // Type 32 is always placed exactly on the start tile, without any placement check.
                if (ConfigTables.tileLayers[setPlayer][col][0] == 32) {
                    tileX = startX;
                    tileY = startY;
                } else {
                    // retry random spots near the start until the building can be placed
                    int placed = 0;
                    // The loop only ends when a spot inside the 10-tile border passes
                    // canPlaceAtSelection; it has no limit on the number of attempts.
                    while (placed == 0) {
                        tileX = startX + Main.randomRange(-10, 10);
                        tileY = startY + Main.randomRange(-10, 10);
                        // The building is selected before the tile is set, so canPlaceAtSelection
                        // checks this layer's building at the new spot.
                        GameMenu.selectBuilding(ConfigTables.tileLayers[setPlayer][col][0]);
                        GameMenu.tileX = tileX;
                        GameMenu.tileY = tileY;
                        // Valid tiles lie in [10, mapWidth - 10) and [10, mapHeight - 10); the
                        // offsets of up to 10 tiles from the start can fall outside this range.
                        if (GameMenu.tileX >= 10 && GameMenu.tileX < mapWidth - 10 && GameMenu.tileY >= 10 && GameMenu.tileY < mapHeight - 10) {
                            new StringBuffer().append("type:").append(ConfigTables.tileLayers[setPlayer][col][0])
                                    .append("; coords: ").append(tileX).append(",").append(tileY)
                                    .append("; playerPos: ").append(playerIndex).toString();
                            // Overlapping objects are removed before the loop exits, so the spawn
                            // below lands on a cleared area.
                            if (GameMenu.canPlaceAtSelection()) {
                                GameMenu.removeOverlapping();
                                placed = 1;
                            }
                            continue;
                        }
                        // An out-of-range try clears the selection tile to -1 before the next
                        // random pick.
                        GameMenu.tileX = -1;
                        GameMenu.tileY = -1;
                    }
                }

                // Starting buildings use the layer's variant, with ghost id 3 and value 1.
                spawnEffect(tileX, tileY, tileX * (tileWidth >> 1) - tileY * (tileWidth >> 1) + offsetX2, tileX * (tileHeight >> 1) + tileY * (tileHeight >> 1), ConfigTables.tileLayers[setPlayer][col][0], null, ConfigTables.tileLayers[setPlayer][col][1], 3, 1);
            }

            // Mode 0 places 4 guard spawners, mode 2 places 12, and any other mode places 8;
            // lairSet is indexed by spawn number, so it must hold at least this many ids.
            int guardSpawns = 8;
            int[] lairSet = ConfigTables.tileGroups[setLairs];
            if (PlayerData.instance.stage == 0) {
                guardSpawns = 4;
            }

            if (PlayerData.instance.stage == 2) {
                guardSpawns = 12;
            }

            for (int col = 0; col < guardSpawns; ++col) {
                int pick = Main.randomBelow(guardCount);
                int gx = guardPos[pick << 1];
                int gy = guardPos[(pick << 1) + 1];
                int gpx = gx * (tileWidth >> 1) - gy * (tileWidth >> 1) + offsetX2;
                int gpy = gx * (tileHeight >> 1) + gy * (tileHeight >> 1);
                // remove the picked position by moving the last one into its place
                guardPos[pick << 1] = guardPos[guardCount - 1 << 1];
                guardPos[(pick << 1) + 1] = guardPos[(guardCount - 1 << 1) + 1];
                --guardCount;
                int traversable = locationAnimId >> 10;
                int zoneType = 64;
                int tileId = lairSet[col];
                // The first id of the chosen tileIds row picks the spawner family, and the
                // location's high bits (57 or 58) pick the variant within it; unmatched ids keep
                // 64.
                switch (ConfigTables.tileIds[tileId][0]) {
                    case 80:
                    case 82:
                    case 87:
                    case 320:
                        zoneType = 65;
                        if (traversable == 57) {
                            zoneType = 69;
                        }

                        if (traversable == 58) {
                            zoneType = 67;
                        }
                        break;
                    case 81:
                    case 83:
                        zoneType = 64;
                        if (traversable == 57) {
                            zoneType = 68;
                        }

                        if (traversable == 58) {
                            zoneType = 66;
                        }
                        break;
                    case 84:
                    case 86:
                        // A coin flip decides between the 64 family and type 124.
                        if (Main.randomBelow(2) == 0) {
                            zoneType = 64;
                            if (traversable == 57) {
                                zoneType = 68;
                            }

                            if (traversable == 58) {
                                zoneType = 66;
                            }
                        } else {
                            zoneType = 124;
                            int spriteId;
                            if ((spriteId = Main.randomBelow(3)) == 1) {
                                zoneType = 124;
                            }

                            if (spriteId == 2) {
                                zoneType = 124;
                            }
                        }
                        break;
                    case 85:
                        zoneType = 64;
                        if (traversable == 57) {
                            zoneType = 68;
                        }

                        if (traversable == 58) {
                            zoneType = 66;
                        }
                        break;
                    case 89:
                    case 90:
                    case 91:
                    case 93:
                        // A pick of 0 to 3 maps to 74, 71, 72, 73, or to 373, 370, 371, 372 when
                        // the high bits equal 58.
                        int variantPick = Main.randomBelow(4);
                        if (traversable != 58) {
                            zoneType = 74;
                            if (variantPick == 1) {
                                zoneType = 71;
                            }

                            if (variantPick == 2) {
                                zoneType = 72;
                            }

                            if (variantPick == 3) {
                                zoneType = 73;
                            }
                        } else {
                            zoneType = 373;
                            if (variantPick == 1) {
                                zoneType = 370;
                            }

                            if (variantPick == 2) {
                                zoneType = 371;
                            }

                            if (variantPick == 3) {
                                zoneType = 372;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Guard spawners start from a heal count of 6 and a delay of 3600 before the mode
                // and difficulty adjustments.
                int healCount = reduceForMode(6);
                int spawnDelay = reduceForDifficulty(3600);
                int idCount = ConfigTables.tileIds[tileId].length;
                int slots = scaleUp(idCount);
                // Guard spawners use variant 1, ghost id 1 and value 2.
                Unit spawner = (Unit) spawnEffect(gx, gy, gpx, gpy, zoneType, null, 1, 1, 2);
                spawner.equipment = new int[slots];

                // Equipment is copied from the whole tileIds row and then repeated to fill the
                // scaled slot count, as with records read from the stream.
                for (int k = 0; k < idCount; ++k) {
                    if (k < spawner.equipment.length) {
                        spawner.equipment[k] = ConfigTables.tileIds[tileId][k];
                    }
                }

                if (slots > idCount) {
                    for (int k = idCount; k < slots; ++k) {
                        spawner.equipment[k] = spawner.equipment[k - idCount];
                    }
                }

                // ghostIds refers to the same array as equipment, so a change to one shows in the
                // other.
                spawner.ghostIds = spawner.equipment;
                spawner.pressTimer = spawnDelay;
                spawner.healCount = healCount;
                spawner.pressCount = spawnDelay;
            }
        }

        int mode = PlayerData.instance.stage;

        for (int k = 0; k < chestCount; ++k) {
            // Bit k of chosenMask selects chest k; a mask of 5 keeps chests 0 and 2.
            if ((GameMenu.chosenMask & 1 << k) != 0) {
                int chestX = chestPos[k << 1];
                int chestY = chestPos[(k << 1) + 1];
                int[] frames = ConfigTables.frameDataAlt[mode][setWaves];
                int[] sprites = ConfigTables.spriteGroups[setWaves];

                // Pass 0 uses the alternate tables; if their sprite list is empty, only pass 1
                // adds an object from the main tables. Otherwise pass 0 adds one object and pass 1
                // adds a second from the main tables, if that list is non-empty.
                for (int pass = 0; pass < 2; ++pass) {
                    if (sprites.length == 0) {
                        frames = ConfigTables.frameData[mode][setWaves];
                        sprites = ConfigTables.spriteIds[setWaves];
                    } else {
                        // Only the first object gets a power value, taken from the main frame
                        // table; the second object gets -1.
                        int power = pass == 0 ? ConfigTables.frameData[mode][setWaves][0] : -1;
                        int facing = frames[0];
                        int time = frames[1];
                        int slot = frames[2];
                        objectFacing[objectCount] = facing;
                        objectPower[objectCount] = power;
                        // The stored time is the table value times 1200.
                        objectTime[objectCount] = time * 1200;
                        objectSlots[objectCount] = slot;
                        objectPos[objectCount] = chestX << 16 | chestY;
                        int length = sprites.length;
                        objectParams[objectCount] = new int[length];

                        for (int n = 0; n < length; ++n) {
                            objectParams[objectCount][n] = sprites[n];
                        }

                        objectFlags[objectCount] = 2;
                        ++objectCount;
                        frames = ConfigTables.frameData[mode][setWaves];
                        sprites = ConfigTables.spriteIds[setWaves];
                    }
                }
            }
        }

        for (int k = 0; k < lairCount; ++k) {
            // Lairs use the bits from 20 up, so lair k is tested by the shift 1 << (k + 20).
            if ((GameMenu.chosenMask & 1 << k + 20) != 0) {
                groupPos[groupCount] = lairPos[k << 1] << 16 | lairPos[(k << 1) + 1];
                int waveCount = ConfigTables.frameDurations[setWaves].length;
                groupSizes[groupCount] = new int[waveCount];
                groupDelays[groupCount] = new int[waveCount];
                groupTargets[groupCount] = new int[waveCount][];

                // Every wave gets its own delay (duration times 1200) but the same copy of the
                // frameIds list as its targets.
                for (int wave = 0; wave < waveCount; ++wave) {
                    groupDelays[groupCount][wave] = ConfigTables.frameDurations[setWaves][wave] * 1200;
                    int size = ConfigTables.frameIds[setWaves].length;
                    groupSizes[groupCount][wave] = size;
                    groupTargets[groupCount][wave] = new int[size];

                    for (int n = 0; n < size; ++n) {
                        groupTargets[groupCount][wave][n] = ConfigTables.frameIds[setWaves][n];
                    }
                }

                // Every lair group starts with a loop count of 2.
                groupLoops[groupCount] = 2;
                ++groupCount;
            }
        }

        GameMenu.updateMaxLevels();
        if (!partial) {
            linkSameTypeCells();
        }

        initCasterSlots();
        // Centers the camera on the chosen start, or on tile (10, 10) after a partial load.
        centerOn(startX, startY, false);
        GameData.loadTileData();
        // Each store is built from a fixed id and set to neither auto-advance nor loop; only
        // cityManager below runs on its own, reversed and looping.
        houseManager = new Animation(40988);
        farmManager = new Animation(40985);
        mineManager = new Animation(40982);
        houseManager.setAutoAdvance(false);
        farmManager.setAutoAdvance(false);
        mineManager.setAutoAdvance(false);
        houseManager.setLooping(false);
        farmManager.setLooping(false);
        mineManager.setLooping(false);
        forestManager = new Animation(40989);
        effectStore = new Animation(40986);
        sfxStore = new Animation(40983);
        forestManager.setAutoAdvance(false);
        effectStore.setAutoAdvance(false);
        sfxStore.setAutoAdvance(false);
        forestManager.setLooping(false);
        effectStore.setLooping(false);
        sfxStore.setLooping(false);
        backdrop = new Animation(40990);
        animStore = new Animation(40987);
        barracksManager = new Animation(40984);
        backdrop.setAutoAdvance(false);
        animStore.setAutoAdvance(false);
        barracksManager.setAutoAdvance(false);
        backdrop.setLooping(false);
        animStore.setLooping(false);
        barracksManager.setLooping(false);
        spriteJ = new Animation(40980);
        mapStore = new Animation(40981);
        spriteJ.setAutoAdvance(false);
        mapStore.setAutoAdvance(false);
        spriteJ.setLooping(false);
        mapStore.setLooping(false);
        cityManager = new Animation(53254);
        cityManager.setAutoAdvance(true);
        cityManager.setReversed(true);
        cityManager.setLooping(true);
        // Scene, spawn timer, HUD layout and music are set up only after all map data and stores
        // exist, and memory is released once more at the end.
        initScene();
        resetSpawnTimer();
        BattleHud.initLayout();
        initMusic();
        Main.collectGarbage();
    }


	/*
	 * Keeps the map, its tile bit fields, the actor chains and the HUD counters in shared static
	 * fields, and renders a frame from them. paintMap first clears or allocates visitedGrid. It then
	 * calls paintTiles(graphics, true) so dirty ground tiles are redrawn into MapView's back buffer
	 * before that buffer is blitted. Next come animated cell overlays (in isoMode), decorations,
	 * actors and unit bars, then drawScene layer 0. Finally paintTiles(graphics, false) draws the map
	 * border and the paintEdge edge tiles, then drawScene layer 1 and the HUD on top. All passes read
	 * the same camera offsets and tile size, so these must not change partway through a frame.
	 */

    // Each entry packs a key in the high 16 bits and its value in the low 16 bits.
    public static int findValueForKey(int key) {
        // Returned both when the table is null and when no key matches, so a stored value of 99
        // cannot be told apart from a miss.
        int notFound = 99;

        if (keyValueTable != null) {
            int length = keyValueTable.length;

            for (int index = 0; index < length; ++index) {
                int storedKey;

                // Masking after the shift drops sign extension, so an entry with the top bit set
                // still yields a 16-bit key. The first matching entry wins. For example, entry (7
                // << 16) | 12 returns 12 for key 7.
                if ((storedKey = keyValueTable[index] >> 16 & 65535) == key) {
                    return keyValueTable[index] & 65535;
                }
            }

            return notFound;
        }

        return notFound;
    }

    // Attaches each unattached unit of kind 1 to the first building of the matching type that has room left.
    private static void linkSameTypeCells() {
        ItemChain cursor;
        cursor = buildingHead;

        Object ignored = null;
        int linkedCount = 0;
        int linkedTotal = 0;

        while (cursor != null) {
            int targetType = -1;
            int countsAsHero = 0;
            Actor source;

            // Only kind 1 sources with no nextUnit are considered. Since a linked guest gets
            // nextUnit set, each unit is attached at most once.
            if ((source = cursor.getItem()) != null && source.category == 1 && source.carried == null) {
                switch (source.type) {
                case 0:
                    targetType = 33;

                    break;

                case 1:
                    targetType = 34;

                    break;

                // Types 2 and 3 join the same host type as type 0, but they also raise the host's
                // heroCount.
                case 2:
                case 3:
                    countsAsHero = 1;
                    targetType = 33;

                    break;

                case 4:
                    targetType = 38;

                    break;

                case 5:
                    targetType = 43;

                    break;

                case 6:
                    targetType = 44;

                    break;

                case 7:
                    targetType = 35;

                    break;

                case 8:
                    targetType = 36;

                    break;

                case 9:
                    targetType = 37;

                    break;

                case 26:
                    targetType = 76;

                    break;

                default:
                    break;
                }
            }

            // A targetType of -1 means the source's typeId has no host type, so the source is
            // skipped.
            if (targetType != -1) {
                ItemChain candidate;

                for (candidate = buildingHead; candidate != null; candidate = candidate.getNext()) {
                    Actor target;

                    // A host must have the mapped typeId, fail isAirTargetWide, have an
                    // actionState low byte other than 17 or 14, and share the source's category.
                    if ((target = candidate.getItem()) != null
                            && target.type == targetType
                            && !AnimationSelector.isAirTargetWide(target)
                            && (target.state & 255) != 17
                            && (target.state & 255) != 14
                            && source.team == target.team) {
                        // Both casts assume the actors are Unit instances; any other Actor here
                        // throws ClassCastException.
                        Unit host = (Unit) target;
                        Unit guest = (Unit) source;

                        // A full host is skipped and the search moves on to the next building, so
                        // the guest can still find room elsewhere.
                        if (host.queuedCount < host.queueCapacity) {
                            host.childSprites[host.queuedCount] = guest;
                            ++host.queuedCount;

                            if (countsAsHero != 0) {
                                ++host.heroCount;
                            }

                            guest.carried = host;

                            // Stop at the first host that accepts the guest, so the guest never
                            // fills more than one slot.
                            break;
                        }
                    }
                }
            }

            cursor = cursor.getNext();
        }
    }

    public static void paintMap(Graphics graphics) {
        int idx;

        // Reusing the array avoids a new allocation every frame; it only needs to be zeroed.
        if (visitedGrid != null) {
            int length = visitedGrid.length;
            int length1 = visitedGrid[0].length;

            for (idx = 0; idx < length; ++idx) {
                for (int fg = 0; fg < length1; ++fg) {
                    visitedGrid[idx][fg] = 0;
                }
            }
        } else {
            // Column count rounded by the 8-pixel margin. For mapWidth 40, (56 >> 5) = 1, and 40 +
            // 8 - 32 = 16 > 0 gives 2. For mapWidth 24, 40 >> 5 = 1, and 24 + 8 - 32 = 0 keeps 1.
            int bg = mapWidth + 16 >> 5;

            if (mapWidth + 8 - (bg << 5) > 0) {
                ++bg;
            }

            visitedGrid = new int[bg][mapHeight];
        }

        // The back buffer must be refreshed before paintBackBuffer copies it, or stale tiles would
        // appear for a frame.
        paintTiles(graphics, true);
        MapView.paintBackBuffer(graphics);

        Graphics mapGfx;

        mapGfx = graphics;

        if (isoMode) {
            // Find the first visible diamond row and walk it left to right, row by row.
            int cellI = (cameraOffsetX - offsetX2 + (cameraOffsetY << 1)) / tileWidth;
            int cellJ = ((cameraOffsetY << 1) - (cameraOffsetX - offsetX2)) / tileWidth;
            // Clears the low bit so rows always start on an even cell, matching the 2x2 grid of
            // ground tiles.
            int rowStartI = cellI >> 1 << 1;
            int rowStartJ = cellJ >> 1 << 1;
            int rowStartX = rowStartI * (tileWidth >> 1) - rowStartJ * (tileWidth >> 1) - offsetX2 - cameraOffsetX;
            int rowStartY = rowStartI * (tileHeight >> 1) + rowStartJ * (tileHeight >> 1) - cameraOffsetY;

            // Moving the start at least two tiles beyond the left and top edges makes partly
            // visible tiles get drawn. A step left is (i - 2, j + 2) and a step up is (i - 2, j -
            // 2).
            while (rowStartX > -(tileWidth << 1)) {
                rowStartX -= tileWidth << 1;
                rowStartI -= 2;
                rowStartJ += 2;
            }

            while (rowStartY > -(tileHeight << 1)) {
                rowStartY -= tileHeight << 1;
                rowStartI -= 2;
                rowStartJ -= 2;
            }

            int cellK = rowStartI;
            int cellL = rowStartJ;
            int cellX = rowStartX;
            int cellY = rowStartY;

            // The loop ends two tiles past the bottom and right edges for the same reason.
            while (cellY < GameCanvas.screenHeight + (tileHeight << 1)) {
                while (cellX < GameCanvas.screenWidth + (tileWidth << 1)) {
                    short flags;

                    // The bounds test comes before cellFlags is indexed, so the walk may safely
                    // start outside the map.
                    if (cellK >= 0 && cellL >= 0 && cellK < mapWidth && cellL < mapHeight
                            && ((flags = cellFlags[cellK][cellL]) & 1) != 0) {
                        int frame;
                        int tileId;

                        if ((tileId = getTileId(frame = flags >> 1 & 3, flags >> 3)) != noTileValue) {
                            frame = animFrame2 % Animation.getFrameCountOf(tileId);
                        }

                        // Drawn at the cell's stored world position rather than at the walk's
                        // cellX/cellY, which only drive the loop.
                        Animation.drawFrame(mapGfx,
                                cellCoords[cellK << 1][cellL] - cameraOffsetX,
                                cellCoords[(cellK << 1) + 1][cellL] - cameraOffsetY,
                                tileId,
                                frame);
                    }

                    // One step along a screen row advances the diamond indices as (k + 1, l - 1).
                    cellX += tileWidth;
                    ++cellK;
                    --cellL;
                }

                // The next row starts half a tile down and to the right with k + 1. If that start
                // would lie right of x = 0, it shifts one tile left and uses l + 1 instead, so
                // every row still begins off screen.
                cellX = rowStartX + (tileWidth >> 1);
                cellY = rowStartY + (tileHeight >> 1);
                cellK = rowStartI + 1;
                cellL = rowStartJ;

                if (cellX > 0) {
                    cellX -= tileWidth;
                    cellK = rowStartI;
                    cellL = rowStartJ + 1;
                }

                rowStartX = cellX;
                rowStartY = cellY;
                rowStartI = cellK;
                rowStartJ = cellL;
            }
        }

        mapGfx = graphics;

        // decorPositions holds one world x,y pair per decoration.
        for (idx = 0; idx < decorCount; ++idx) {
            decorSprites[idx].paint(mapGfx,
                    decorPositions[idx << 1] - cameraOffsetX,
                    decorPositions[(idx << 1) + 1] - cameraOffsetY);
        }

        mapGfx = graphics;

        ItemChain head;

        for (head = activeList; head != null; head = head.getNext()) {
            Actor tail;

            if ((tail = head.getItem()) != null) {
                tail.paint(mapGfx);
            }
        }

        for (head = commandQueue; head != null; head = head.getNext()) {
            Actor tail;

            // Only on-screen actors whose typeId is 226 to 230 are painted from the command queue.
            if ((tail = head.getItem()) != null
                    && isOnScreen(tail)
                    && (tail.type == 228
                        || tail.type == 226
                        || tail.type == 227
                        || tail.type == 229
                        || tail.type == 230)) {
                tail.paint(mapGfx);
            }
        }

        Graphics effectGfx;

        effectGfx = mapGfx;

        if (Effects.showUnitBars) {
            for (head = commandQueue; head != null; head = head.getNext()) {
                Actor tail;

                // Bars are drawn only for kind 8 actors whose actionState is exactly 7.
                if ((tail = head.getItem()) != null && tail.category == 8 && tail.state == 7) {
                    drawSprite(effectGfx, tail);
                }
            }
        }

        // Layer 0 goes before the second paintTiles pass, so the border, edges and HUD end up on
        // top of it.
        drawScene(mapGfx, 0);
        paintTiles(graphics, false);
    }

    // With paintStrip set, redraws dirty ground tiles into the back buffer; otherwise draws
    // the map border, the edge tiles and the HUD onto the given graphics.
    private static void paintTiles(Graphics graphics, boolean paintStrip) {
        if (firstLoad) {
            boolean always;

            always = false;

            Graphics backGfx;

            backGfx = MapView.backGraphics;

            if (paintStrip) {
                // The result enables an extra repaint of tiles that overlap MapView's two strip
                // rectangles.
                always = MapView.scrollBackBuffer(cameraOffsetX, cameraOffsetY);
            }

            // Overlay frames come from the animation just after the base tile animation.
            int overlayAnimId = locationAnimId + 1;
            int cellI = (cameraOffsetX - offsetX2 + (cameraOffsetY << 1)) / tileWidth;
            int cellJ = ((cameraOffsetY << 1) - (cameraOffsetX - offsetX2)) / tileWidth;
            int rowStartI = cellI >> 1 << 1;
            int rowStartJ = cellJ >> 1 << 1;
            int rowStartX = rowStartI * (tileWidth >> 1) - rowStartJ * (tileWidth >> 1) - offsetX2 - cameraOffsetX;
            int rowStartY = rowStartI * (tileHeight >> 1) + rowStartJ * (tileHeight >> 1) - cameraOffsetY;

            while (rowStartX > -(tileWidth << 1)) {
                rowStartX -= tileWidth << 1;
                rowStartI -= 2;
                rowStartJ += 2;
            }

            while (rowStartY > -(tileHeight << 1)) {
                rowStartY -= tileHeight << 1;
                rowStartI -= 2;
                rowStartJ -= 2;
            }

            int cellK = rowStartI;
            int cellL = rowStartJ;
            int cellX = rowStartX;
            int cellY = rowStartY;

            // Same walk as the overlay pass in paintMap, but each step covers two cells and twice
            // the tile size, because one drawn tile spans a 2x2 block.
            while (cellY < GameCanvas.screenHeight + (tileHeight << 1)) {
                while (cellX < GameCanvas.screenWidth + (tileWidth << 1)) {
                    if (cellK >= 0 && cellL >= 0 && cellK < mapWidth && cellL < mapHeight) {
                        // The block is read from four cells, so cellK + 1 and cellL + 1 are
                        // indexed as well.
                        short bg = tileData[cellK][cellL];
                        short cookie = tileData[cellK + 1][cellL];
                        short flag = tileData[cellK][cellL + 1];
                        short brightness = tileData[cellK + 1][cellL + 1];

                        if (paintStrip) {
                            // Because && binds tighter than ||, the strip intersection counts only
                            // when always is true. A full redraw or any dirty cell repaints the
                            // block on its own.
                            if (MapView.fullRedraw
                                    || (bg & 4) == 4
                                    || (cookie & 4) == 4
                                    || (flag & 4) == 4
                                    || (brightness & 4) == 4
                                    || always
                                    && (Effects.overlaps(MapView.strip1X, MapView.strip1Y, cellX, cellY,
                                            MapView.strip1W, MapView.strip1H, tileWidth << 1, tileHeight << 1)
                                        || Effects.overlaps(MapView.strip2X, MapView.strip2Y, cellX, cellY,
                                            MapView.strip2W, MapView.strip2H, tileWidth << 1, tileHeight << 1))) {
                                // Clear the dirty bit and repaint the tile with its overlays.
                                tileData[cellK][cellL] = (short) (bg & -5);
                                tileData[cellK + 1][cellL] = (short) (cookie & -5);
                                tileData[cellK][cellL + 1] = (short) (flag & -5);
                                tileData[cellK + 1][cellL + 1] = (short) (brightness & -5);
                                // The base frame is read after the dirty bit is cleared; that bit
                                // lies outside bits 3-9, so the frame is unchanged.
                                Animation.drawFrame(backGfx, cellX, cellY, locationAnimId,
                                        tileData[cellK][cellL] >> 3 & 127);

                                // Each of the four cells may carry its own overlay frame in bits
                                // 10-15.
                                int z = bg >> 10 & 63;
                                int swirl = cookie >> 10 & 63;
                                int cloth = flag >> 10 & 63;
                                int metal = brightness >> 10 & 63;

                                // Overlay x is shifted by offsetX2, plus a fixed correction for
                                // tile widths 48 and 24.
                                int meat = cellX + offsetX2;

                                if (tileWidth == 48) {
                                    meat -= 7;
                                }

                                if (tileWidth == 24) {
                                    meat -= 20;
                                }

                                int egg = cellY;

                                if (z > 0) {
                                    Animation.drawFrame(backGfx, meat, egg, overlayAnimId, z);
                                }

                                // The four overlays sit at the diamond's top, right, left and
                                // bottom points: right adds (offsetX2, offsetY2), left uses
                                // -offsetX2, and bottom adds tileHeight.
                                if (swirl > 0) {
                                    Animation.drawFrame(backGfx, meat + offsetX2, egg + offsetY2, overlayAnimId, swirl);
                                }

                                if (cloth > 0) {
                                    Animation.drawFrame(backGfx, meat - offsetX2, egg + offsetY2, overlayAnimId, cloth);
                                }

                                if (metal > 0) {
                                    Animation.drawFrame(backGfx, meat, egg + tileHeight, overlayAnimId, metal);
                                }
                            }
                        } else if (!paintStrip) {
                            // In-map blocks get their edge frame only in the second pass, drawn
                            // straight to the screen.
                            paintEdge(graphics, cellK, cellL, cellX, cellY);
                        }
                    } else if (!paintStrip) {
                        // Outside the map: draw the border strip.
                        if (cellL == -2 && cellK >= -4 && cellK <= mapWidth + 2) {
                            Animation.drawFrame(graphics, cellX, cellY, 25649, 4);
                            Animation.drawFrame(graphics, cellX + tileWidth, cellY - tileHeight, 25649, 4);
                            Animation.drawFrame(graphics, cellX + (tileWidth << 1), cellY - (tileHeight << 1), 25649, 4);
                        } else if (cellL == mapHeight + 2 && cellK >= -2 && cellK <= mapWidth + 2) {
                            Animation.drawFrame(graphics, cellX, cellY - (tileHeight << 1), 25649, 4);
                            Animation.drawFrame(graphics, cellX - tileWidth, cellY - tileHeight, 25649, 4);
                        }

                        if (cellK == -2 && cellL >= -4 && cellL <= mapHeight + 2) {
                            Animation.drawFrame(graphics, cellX, cellY, 25649, 4);
                            Animation.drawFrame(graphics, cellX - tileWidth, cellY - tileHeight, 25649, 4);
                            Animation.drawFrame(graphics, cellX - (tileWidth << 1), cellY - (tileHeight << 1), 25649, 4);
                        } else if (cellK == mapWidth + 2 && cellL >= -2 && cellL <= mapHeight + 2) {
                            Animation.drawFrame(graphics, cellX - tileWidth, cellY - tileHeight, 25649, 4);
                            Animation.drawFrame(graphics, cellX, cellY, 25649, 4);
                        }
                    }

                    // Steps two cells along the row: (k + 2, l - 2).
                    cellX += tileWidth << 1;
                    cellK += 2;
                    cellL -= 2;
                }

                // Same row change as in paintMap, scaled to whole blocks: k + 2, or l + 2 after
                // shifting left.
                cellX = rowStartX + tileWidth;
                cellY = rowStartY + tileHeight;
                cellK = rowStartI + 2;
                cellL = rowStartJ;

                if (cellX > 0) {
                    cellX -= tileWidth << 1;
                    cellK = rowStartI;
                    cellL = rowStartJ + 2;
                }

                rowStartX = cellX;
                rowStartY = cellY;
                rowStartI = cellK;
                rowStartJ = cellL;
            }

            // The back-buffer pass ends here; scene layer 1 and the HUD are drawn only in the
            // on-screen pass.
            if (paintStrip) {
                return;
            }

            drawScene(graphics, 1);

            // When nameX differs from nameY, the tower and kill icons go one icon height down on a
            // second row; otherwise they share the top row.
            int tone1 = BattleHud.nameX != BattleHud.nameY ? Animation.getFrameHeight(53253, 0) : 0;

            Animation.drawFrame(graphics, BattleHud.dateX, 0, 53253, 0);
            Effects.normalFont.drawString(graphics,
                    (new StringBuffer()).append(" ").append(pendingBuilds).toString(),
                    BattleHud.dateX, BattleHud.nameX, 68);
            Animation.drawFrame(graphics, BattleHud.qtyX, tone1, 53256, 0);

            (countH < maxTowers ? Effects.normalFont : Effects.limitFont).drawString(graphics,
                    (new StringBuffer()).append(" ").append(countH).append("/").append(maxTowers).toString(),
                    BattleHud.qtyX, BattleHud.nameY, 68);
            Animation.drawFrame(graphics, BattleHud.priceX, tone1, 53252, 0);

            (countK < maxKills ? Effects.normalFont : Effects.limitFont).drawString(graphics,
                    (new StringBuffer()).append(" ").append(countK).append("/").append(maxKills).toString(),
                    BattleHud.priceX, BattleHud.nameY, 68);
            cityManager.paint(graphics, BattleHud.totalX, 0);

            Effects.normalFont.drawString(graphics,
                    (new StringBuffer()).append(" ").append(currentTurn).toString(),
                    BattleHud.totalX, BattleHud.nameX, 68);

            // The timer box shows only while the Effects timer is active.
            if (Effects.isTimerActive()) {
                Animation.drawFrame(graphics, BattleHud.rowX, BattleHud.rowHeight, 53263, 0);

                Effects.normalFont.drawString(graphics,
                        (new StringBuffer()).append(" ").append(Effects.timeLeft / 25).toString(),
                        BattleHud.rowX, BattleHud.rowY, 68);
            }

            // Each marker sprite is drawn only if its box, moved by the sprite's offset, overlaps
            // the screen; its number is always drawn.
            for (int slot = 0; slot < numberCount; ++slot) {
                if (Effects.overlaps(
                        numberPositions[(slot << 2) + 2] - cameraOffsetX + harborManager.offsetX,
                        numberPositions[(slot << 2) + 3] - cameraOffsetY + harborManager.offsetY,
                        0,
                        0,
                        harborManager.width,
                        harborManager.height,
                        GameCanvas.screenWidth,
                        GameCanvas.screenHeight)) {
                    harborManager.paint(graphics,
                            numberPositions[(slot << 2) + 2] - cameraOffsetX,
                            numberPositions[(slot << 2) + 3] - cameraOffsetY);
                }

                Effects.numberFont.drawString(graphics, String.valueOf(numberValues[slot]),
                        numberPositions[(slot << 2) + 2] - cameraOffsetX,
                        numberPositions[(slot << 2) + 3] - cameraOffsetY + harborManager.offsetY,
                        33);
            }

            // One more slot at or past numberCount is drawn only while the controller state is 25 (placing an explore flag) and the
            // entry at index currentSlot is positive.
            if (currentSlot >= numberCount && numberPositions[currentSlot] > 0 && Effects.state == 25) {
                int slot = currentSlot;

                if (Effects.overlaps(
                        numberPositions[(slot << 2) + 2] - cameraOffsetX + harborManager.offsetX,
                        numberPositions[(slot << 2) + 3] - cameraOffsetY + harborManager.offsetY,
                        0,
                        0,
                        harborManager.width,
                        harborManager.height,
                        GameCanvas.screenWidth,
                        GameCanvas.screenHeight)) {
                    harborManager.paint(graphics,
                            numberPositions[(slot << 2) + 2] - cameraOffsetX,
                            numberPositions[(slot << 2) + 3] - cameraOffsetY);
                }

                Effects.numberFont.drawString(graphics, String.valueOf(numberValues[slot]),
                        numberPositions[(slot << 2) + 2] - cameraOffsetX,
                        numberPositions[(slot << 2) + 3] - cameraOffsetY + harborManager.offsetY,
                        33);
            }
        }
    }

    // Picks the edge frame for a 2x2 block from which of its eight neighbouring blocks are free;
    // blocks that match no pattern are filled and marked.
    private static void paintEdge(Graphics graphics, int mapX, int mapY, int x, int y) {
        // Runs only when no cell of the block has bit 0 set, or when the block lies within two
        // cells of any map edge.
        if ((tileData[mapX][mapY] & 1) != 1
                && (tileData[mapX + 1][mapY] & 1) != 1
                && (tileData[mapX][mapY + 1] & 1) != 1
                && (tileData[mapX + 1][mapY + 1] & 1) != 1
                || mapX < 2 || mapX > mapWidth - 3 || mapY < 2 || mapY > mapHeight - 3) {
            int isol1;
            int isol2;
            int isol3;
            int isol4;
            int isol5;
            int isol6;
            int isol7;
            int isol8;

            // Neighbours default to free, so blocks outside the map never count as occupied.
            isol1 = 1;
            isol2 = 1;
            isol3 = 1;
            isol5 = isol4 = 1;
            isol6 = 1;
            isol7 = 1;
            isol8 = 1;

            if (mapX - 2 >= 0 && mapY - 2 >= 0) {
                // Each isolN is 1 when all four cells of that neighbouring 2x2 block have bit 0
                // clear. In index order: 1 is up-left, 2 up, 3 up-right, 4 left, 5 right, 6
                // down-left, 7 down, 8 down-right.
                isol1 = (tileData[mapX - 2][mapY - 2] & 1) == 0
                        && (tileData[mapX - 1][mapY - 2] & 1) == 0
                        && (tileData[mapX - 2][mapY - 1] & 1) == 0
                        && (tileData[mapX - 1][mapY - 1] & 1) == 0 ? 1 : 0;
            }

            if (mapY - 2 >= 0) {
                isol2 = (tileData[mapX][mapY - 2] & 1) == 0
                        && (tileData[mapX + 1][mapY - 2] & 1) == 0
                        && (tileData[mapX][mapY - 1] & 1) == 0
                        && (tileData[mapX + 1][mapY - 1] & 1) == 0 ? 1 : 0;
            }

            if (mapX + 3 < mapWidth && mapY - 2 >= 0) {
                isol3 = (tileData[mapX + 2][mapY - 2] & 1) == 0
                        && (tileData[mapX + 3][mapY - 2] & 1) == 0
                        && (tileData[mapX + 2][mapY - 1] & 1) == 0
                        && (tileData[mapX + 3][mapY - 1] & 1) == 0 ? 1 : 0;
            }

            if (mapX - 2 >= 0) {
                isol4 = (tileData[mapX - 2][mapY] & 1) == 0
                        && (tileData[mapX - 1][mapY] & 1) == 0
                        && (tileData[mapX - 2][mapY + 1] & 1) == 0
                        && (tileData[mapX - 1][mapY + 1] & 1) == 0 ? 1 : 0;
            }

            if (mapX + 3 < mapWidth) {
                isol5 = (tileData[mapX + 2][mapY] & 1) == 0
                        && (tileData[mapX + 3][mapY] & 1) == 0
                        && (tileData[mapX + 2][mapY + 1] & 1) == 0
                        && (tileData[mapX + 3][mapY + 1] & 1) == 0 ? 1 : 0;
            }

            if (mapX - 2 >= 0 && mapY + 3 < mapHeight) {
                isol6 = (tileData[mapX - 2][mapY + 2] & 1) == 0
                        && (tileData[mapX - 1][mapY + 2] & 1) == 0
                        && (tileData[mapX - 2][mapY + 3] & 1) == 0
                        && (tileData[mapX - 1][mapY + 3] & 1) == 0 ? 1 : 0;
            }

            if (mapY + 3 < mapHeight) {
                isol7 = (tileData[mapX][mapY + 2] & 1) == 0
                        && (tileData[mapX + 1][mapY + 2] & 1) == 0
                        && (tileData[mapX][mapY + 3] & 1) == 0
                        && (tileData[mapX + 1][mapY + 3] & 1) == 0 ? 1 : 0;
            }

            if (mapX + 3 < mapWidth && mapY + 3 < mapHeight) {
                isol8 = (tileData[mapX + 2][mapY + 2] & 1) == 0
                        && (tileData[mapX + 3][mapY + 2] & 1) == 0
                        && (tileData[mapX + 2][mapY + 3] & 1) == 0
                        && (tileData[mapX + 3][mapY + 3] & 1) == 0 ? 1 : 0;
            }

            // Near the top or bottom rows the left and right neighbours count as free; near the
            // left or right columns the up and down neighbours do.
            if (mapY < 2) {
                isol5 = 1;
                isol4 = 1;
            }

            if (mapY > mapHeight - 3) {
                isol5 = 1;
                isol4 = 1;
            }

            if (mapX < 2) {
                isol7 = 1;
                isol2 = 1;
            }

            if (mapX > mapWidth - 3) {
                isol7 = 1;
                isol2 = 1;
            }

            // These two full eight-neighbour patterns are tested before the general rules.
            if ((isol1 & (isol2 == 0 ? 1 : 0) & (isol3 == 0 ? 1 : 0) & isol4 & isol5
                    & (isol6 == 0 ? 1 : 0) & isol7 & isol8) != 0) {
                Animation.drawFrame(graphics, x, y, 25649, 0);
            } else if ((isol1 & isol2 & (isol3 == 0 ? 1 : 0) & isol4 & isol5
                    & (isol6 == 0 ? 1 : 0) & (isol7 == 0 ? 1 : 0) & isol8) != 0) {
                Animation.drawFrame(graphics, x, y, 25649, 8);
            } else if (((isol2 == 0 ? 1 : 0) & (isol4 == 0 ? 1 : 0) & (isol5 == 0 ? 1 : 0)
                    & (isol7 == 0 ? 1 : 0)) == 0) {
                // All eight neighbours free gives frame 4, the same frame as the map border.
                if ((isol1 & isol2 & isol3 & isol4 & isol5 & isol6 & isol7 & isol8) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 4);
                } else if (((isol2 == 0 ? 1 : 0) & isol4 & isol5 & isol7) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 1);
                } else if ((isol2 & (isol4 == 0 ? 1 : 0) & isol5 & isol7) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 3);
                } else if ((isol2 & isol4 & (isol5 == 0 ? 1 : 0) & isol7) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 5);
                } else if ((isol2 & isol4 & isol5 & (isol7 == 0 ? 1 : 0)) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 7);
                } else if (((isol1 == 0 ? 1 : 0) & isol2 & isol3 & isol4 & isol5 & isol6 & isol7 & isol8) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 9);
                } else if ((isol1 & isol2 & (isol3 == 0 ? 1 : 0) & isol4 & isol5 & isol6 & isol7 & isol8) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 10);
                } else if ((isol1 & isol2 & isol3 & isol4 & isol5 & (isol6 == 0 ? 1 : 0) & isol7 & isol8) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 11);
                } else if ((isol1 & isol2 & isol3 & isol4 & isol5 & isol6 & isol7 & (isol8 == 0 ? 1 : 0)) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 12);
                } else if (((isol2 == 0 ? 1 : 0) & (isol4 == 0 ? 1 : 0) & isol5 & isol7 & isol8) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 0);
                } else if (((isol2 == 0 ? 1 : 0) & isol4 & (isol5 == 0 ? 1 : 0) & isol6 & isol7) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 2);
                } else if ((isol2 & isol3 & (isol4 == 0 ? 1 : 0) & isol5 & (isol7 == 0 ? 1 : 0)) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 6);
                } else if ((isol1 & isol2 & isol4 & (isol5 == 0 ? 1 : 0) & (isol7 == 0 ? 1 : 0)) != 0) {
                    Animation.drawFrame(graphics, x, y, 25649, 8);
                } else {
                    // Any other mix is filled. Setting bits 0 and 2 marks the block as occupied
                    // for later neighbour tests and as dirty, so the back-buffer pass repaints it.
                    Animation.drawFrame(graphics, x, y, 25649, 13);
                    tileData[mapX][mapY] = (short) (tileData[mapX][mapY] | 5);
                    tileData[mapX + 1][mapY] = (short) (tileData[mapX + 1][mapY] | 5);
                    tileData[mapX][mapY + 1] = (short) (tileData[mapX][mapY + 1] | 5);
                    tileData[mapX + 1][mapY + 1] = (short) (tileData[mapX + 1][mapY + 1] | 5);
                }
            } else {
                // Filled the same way as the unmatched case, with bits 0 and 2 set on all four
                // cells.
                Animation.drawFrame(graphics, x, y, 25649, 13);
                tileData[mapX][mapY] = (short) (tileData[mapX][mapY] | 5);
                tileData[mapX + 1][mapY] = (short) (tileData[mapX + 1][mapY] | 5);
                tileData[mapX][mapY + 1] = (short) (tileData[mapX][mapY + 1] | 5);
                tileData[mapX + 1][mapY + 1] = (short) (tileData[mapX + 1][mapY + 1] | 5);
            }
        }
    }


	/*
	 * Advances the whole game world by one frame and eases the camera toward a pending scroll target.
	 * tick() runs once per frame. It updates counters, the autosave, the flag-ring event and every
	 * shared Animation, and advances the day and turn clock. It then scrolls the view, updates actors
	 * in the active list, the visible chunks, the command queue and the building list, and runs timed
	 * spawners, wave groups, a random auto-build and a bonus dialog before the remaining per-frame
	 * updates. All state lives in static fields shared across the game, so centerOn only stores a
	 * target that scrollView consumes, and scrollView must run before tick derives the camera tile
	 * from the scroll counters.
	 */
    
    public static void tick() {
        ++Main.frameCounter;
        // Posts an empty message once every 64 frames.
        if ((Main.frameCounter & 0x3F) == 0x0) {
            Main.addMessage("", false);
        }
        // Saves when dayTicks is a multiple of 6000, unless that tick equals lastSaveTick, and
        // never in game mode 17.
        if (Effects.autoSaveEnabled && PlayerData.instance.tutorialDone && World.gameMode != 17 && World.dayTicks != World.lastSaveTick && World.dayTicks % 6000 == 0) {
            Effects.saveGame();
            Main.addMessage(GameData.translate("msgGameAutoSaved"), false);
        }
        if (World.eventTimer != -1) {
            ++World.eventTimer;
            // The ring lasts 8 frames, or 12 while eventActive. Once that is exceeded, the area is
            // repainted with the same radius and the timer returns to -1.
            int n = 8;
            if (World.eventActive) {
                n = 12;
            }
            if (World.eventTimer > n) {
                World.eventTimer = -1;
                MapView.repaintArea(World.eventX, World.eventY, n);
                if (World.gameMode == 17 && World.eventStage == 14) {
                    advanceHint(14);
                }
            }
            else {
                AnimationSelector.flagRing(World.eventX, World.eventY, World.eventTimer);
            }
        }
        updateEffects();
        World.houseManager.nextFrame();
        World.farmManager.nextFrame();
        World.mineManager.nextFrame();
        World.forestManager.nextFrame();
        World.effectStore.nextFrame();
        World.sfxStore.nextFrame();
        World.backdrop.nextFrame();
        World.animStore.nextFrame();
        World.barracksManager.nextFrame();
        World.mainManager.nextFrame();
        World.harborManager.nextFrame();
        World.spriteJ.nextFrame();
        World.mapStore.nextFrame();
        // Every 1200 frames a turn passes and cityManager restarts from frame 0, looping.
        if (++World.dayTicks % 1200 == 0) {
            ++World.currentTurn;
            World.cityManager.frameIndex = 0;
            World.cityManager.setLooping(true);
        }
        // On every 40th frame speed is recomputed. For example, countV 3 gives n2 30, which
        // becomes 15 in mode 2, 20 in mode 1 (30 - 10) or stays 30. In mode 1 with player speed 2
        // that gives 10 + 20 + 20 = 50. Game mode 17 always uses the unscaled value.
        if (++World.tickCounter >= 40) {
            World.tickCounter = 0;
            if (!AnimationSelector.isAirTargetWide((Actor)World.player)) {
                final int n2 = World.countV * 10;
                int n3;
                if (World.gameMode != 17) {
                    if (PlayerData.instance.stage == 2) {
                        n3 = n2 >> 1;
                    }
                    else if (PlayerData.instance.stage == 1) {
                        n3 = n2 - n2 / 3;
                    }
                    else {
                        n3 = n2;
                    }
                }
                else {
                    n3 = n2;
                }
                World.defaultSpeed = 10 + World.player.speed * 10 + n3;
            }
        }
        else {
            // idleCounter is reset on the 39 frames between recomputations.
            World.idleCounter = 0;
        }
        
        scrollView();
        tickEntities(World.activeHead);

        // The previous camera tile is kept to detect jumps. n4 is the screen width in tiles plus
        // one, e.g. 240/32 + 1 = 8, so a move of 4 or more tiles refreshes every active actor's
        // visibility.
        final int cameraTileX = World.cameraTileX;
        final int cameraTileY = World.cameraTileY;
        final int n4 = GameCanvas.screenWidth / World.tileWidth + 1;
        World.cameraTileX = World.firstTileX + n4;
        World.cameraTileY = World.firstTileY;
        // A wrap in X moves the camera tile diagonally (x up, y down); a wrap in Y moves both up.
        World.cameraTileX += World.tileWrapX;
        World.cameraTileY -= World.tileWrapX;
        World.cameraTileX += World.tileWrapY;
        World.cameraTileY += World.tileWrapY;
        // a large camera jump requires refreshing the visibility of every active actor
        if (Math.abs(cameraTileX - World.cameraTileX) >= n4 >> 1 || Math.abs(cameraTileY - World.cameraTileY) >= n4 >> 1) {
            for (ItemChain itemChain2 = World.activeList; itemChain2 != null; itemChain2 = itemChain2.getNext()) {
                Actor actor;
                if ((actor = itemChain2.getItem()) != null) {
                    refreshVisibility(actor);
                }
            }
        }


        // Bounds are computed with radius 12 from the cellGrid size, then widened by two on each
        // side and clamped to the altChunkGrid size.
        AnimationSelector.flagEdges(World.cameraTileX, World.cameraTileY, 12, World.cellGrid.length, World.cellGrid[0].length);
        final int n5 = AnimationSelector.bounds[0];
        final int n6 = AnimationSelector.bounds[1];
        final int n7 = AnimationSelector.bounds[2];
        final int n8 = AnimationSelector.bounds[3];
        int n9 = n5 - 2;
        int n10 = n6 - 2;
        int n11 = n7 + 2;
        int n12 = n8 + 2;
        if (n9 < 0) {
            n9 = 0;
        }
        if (n10 < 0) {
            n10 = 0;
        }
        if (n11 > World.altChunkGrid.length - 1) {
            n11 = World.altChunkGrid.length - 1;
        }
        if (n12 > World.altChunkGrid[0].length - 1) {
            n12 = World.altChunkGrid[0].length - 1;
        }
        World.dirty = true;
        for (int i = n9; i <= n11; ++i) {
            for (int j = n10; j <= n12; ++j) {
                ItemChain itemChain3;
                for (itemChain3 = World.altChunkGrid[i][j]; itemChain3 != null; itemChain3 = itemChain3.getNext()) {
                    Actor actor2;
                    // Actors in action state 6 or 1048576 are not updated here; the same filter
                    // applies to every list in tick.
                    if ((actor2 = itemChain3.getItem()) != null && actor2.state != 6 && actor2.state != 1048576) {
                        actor2.update();
                    }
                }
            }
        }
        World.dirty = false;
        ItemChain itemChain4;
        // The command queue and the building list are updated every frame regardless of where the
        // camera is.
        for (itemChain4 = World.commandQueue; itemChain4 != null; itemChain4 = itemChain4.getNext()) {
            Actor actor3;
            if ((actor3 = itemChain4.getItem()) != null) {
                if (actor3.state != 6 && actor3.state != 1048576) {
                    actor3.update();
                }
            }
        }
        ItemChain itemChain5;
        for (itemChain5 = World.buildingHead; itemChain5 != null; itemChain5 = itemChain5.getNext()) {
            Actor actor4;
            if ((actor4 = itemChain5.getItem()) != null) {
                if (actor4.state != 6 && actor4.state != 1048576) {
                    actor4.update();
                }
            }
        }
        sortActiveList();
        TutorialTracker.update();
        // Spawners only run while objectCount is positive.
        if (World.objectCount > 0) {
            for (int k = 0; k < World.objectCount; ++k) {
                if (Effects.isEconomyRunning()) {
                    // Growth interval in turns: 100 from turn 100 on; otherwise 30 in mode 2, 40
                    // in mode 1, else 50.
                    int n13 = 50;
                    if (World.currentTurn >= 100) {
                        n13 = 100;
                    }
                    else if (PlayerData.instance.stage == 2) {
                        n13 = 30;
                    }
                    else if (PlayerData.instance.stage == 1) {
                        n13 = 40;
                    }
                    // At a turn boundary whose turn is a multiple of the interval, the units per
                    // spawn grow by half, at least by one: 1, 2, 3, 4, 6, 9.
                    if (World.dayTicks % 1200 == 0 && World.currentTurn % n13 == 0) {
                        final int n14 = World.objectSlots[k] >> 1;
                        final int[] objectSlots = World.objectSlots;
                        final int n15 = k;
                        objectSlots[n15] += ((n14 <= 0) ? 1 : n14);
                    }
                }
                // The spawner fires when dayTicks is a multiple of its period and the turn lies in
                // [objectFacing, objectPower], or from objectFacing on when objectPower is -1.
                if (World.dayTicks % Math.max(1, World.objectTime[k]) == 0 && World.objectParams[k] != null) {
                    if (World.currentTurn >= World.objectFacing[k] && ((World.currentTurn <= World.objectPower[k] && World.objectPower[k] != -1) || World.objectPower[k] == -1)) {
                        for (int l = 0; l < World.objectSlots[k]; ++l) {
                            final int n16 = World.objectParams[k][Main.randomBelow(World.objectParams[k].length)];
                            // Type 81 in game mode 6 with mode 2 is spawned only for the first
                            // slot of a burst.
                            if (n16 != 81 || World.gameMode != 6 || l <= 0 || PlayerData.instance.stage != 2) {
                                AnimationSelector.spawnUnit(AnimationSelector.findRandomSpot(World.objectPos[k], k), n16, 999, World.objectFlags[k], null);
                            }
                        }
                    }
                }
            }
        }
        if (World.groupCount > 0) {
            for (int n17 = 0; n17 < World.groupCount; ++n17) {
                // A group stops once its wave index reaches the number of waves. Each wave fires
                // when dayTicks is a multiple of its own period, spawns its size in randomly typed
                // units, then advances the index.
                if (World.groupFlags[n17] < World.groupDelays[n17].length) {
                    if (World.dayTicks % Math.max(1, World.groupDelays[n17][World.groupFlags[n17]]) == 0) {
                        new StringBuffer().append("dayTicks=").append(World.dayTicks).toString();
                        new StringBuffer().append("currentWave[j]=").append(World.groupFlags[n17]).toString();
                        new StringBuffer().append("wavesPause[j][currentWave[j]]=").append(World.groupDelays[n17][World.groupFlags[n17]]).toString();
                        for (int n18 = 0; n18 < World.groupSizes[n17][World.groupFlags[n17]]; ++n18) {
                            final int n19 = World.groupTargets[n17][World.groupFlags[n17]][Main.randomBelow(World.groupTargets[n17][World.groupFlags[n17]].length)];
                            AnimationSelector.spawnUnit(AnimationSelector.findRandomSpot(World.groupPos[n17], n18), n19, 999, World.groupLoops[n17], null);
                        }
                        final int[] groupFlags = World.groupFlags;
                        final int n20 = n17;
                        ++groupFlags[n20];
                    }
                }
            }
        }
        // The first matching rule picks the auto-build type. For the last rule, with spawnedCount
        // 2 and rewardTimer 5, countK + soldierCount must reach 20 (and at least 5), and the type
        // is 51 because spawnedCount is even.
        int n21 = 0;
        int n22 = 0;
        if (World.countJ > 6 && World.burstCount <= 0) {
            n21 = 1;
            n22 = 53;
        }
        else if (World.countH > 12 && World.cameraMoveX > 0 && World.attackCount < World.cameraMoveX) {
            n21 = 1;
            n22 = 49;
        }
        else if (World.countH >> 2 > World.soldierCount) {
            n21 = 1;
            n22 = 50;
        }
        else if (World.countK + World.soldierCount - World.spawnedCount * World.rewardTimer >= World.spawnedCount * World.rewardTimer && World.countK + World.soldierCount >= World.rewardTimer) {
            n21 = 1;
            n22 = (((World.spawnedCount & 0x1) == 0x0) ? 51 : 52);
        }
        boolean b = false;
        // With a type chosen, building happens on about 5% of frames (50 out of 1000).
        if (n21 != 0 && Main.randomBelow(1000) < 50) {
            b = true;
        }
        // occasionally auto-build a building near a randomly chosen eligible one
        if (b && Effects.state != 23) {
            // Two passes over the building list: the first counts eligible buildings (kind 3,
            // category 1, type outside the excluded list), the second walks to a random one. It
            // decrements per eligible entry until below zero, so building holds the chosen one.
            int n23 = 0;
            ItemChain itemChain6;
            Actor building;
            int n25;
            for (itemChain6 = World.buildingHead, building = null; itemChain6 != null; itemChain6 = itemChain6.getNext()) {
                if ((building = itemChain6.getItem()) != null && building.category == 3 && building.team == 1 && building.type != 51 && building.type != 52 && building.type != 42 && building.type != 47 && building.type != 13 && building.type != 14 && building.type != 50 && building.type != 49 && building.type != 53 && building.type != 28 && building.type != 29 && building.type != 27 && building.type != 76) {
                    ++n23;
                }
            }
            for (n25 = Main.randomBelow(n23), itemChain6 = World.buildingHead; itemChain6 != null && n25 >= 0; itemChain6 = itemChain6.getNext()) {
                if ((building = itemChain6.getItem()) != null && building.category == 3 && building.team == 1 && building.type != 51 && building.type != 52 && building.type != 42 && building.type != 47 && building.type != 13 && building.type != 14 && building.type != 50 && building.type != 49 && building.type != 53 && building.type != 28 && building.type != 29 && building.type != 27 && building.type != 76) {
                    --n25;
                }
            }
            // Search area of 15 by 15 tiles starting 7 tiles before the building, kept at least 10
            // tiles from the map edges. For example, mapWidth 40 and tileX 30 give start 23 and
            // width 30 - 23 = 7. The build is skipped when no room remains.
            int n26 = building.tileI - 7;
            int n27 = building.tileJ - 7;
            int n28 = 15;
            int n29 = 15;
            if (n26 < 10) {
                n26 = 10;
            }
            if (n26 + 15 > World.mapWidth - 10) {
                n28 = World.mapWidth - 10 - n26;
            }
            if (n27 < 10) {
                n27 = 10;
            }
            if (n27 + 15 > World.mapHeight - 10) {
                n29 = World.mapHeight - 10 - n27;
            }
            if (n28 > 0 && n29 > 0) {
                // The bitmap tables for the sprite are loaded into GameMenu before the placement
                // check, which relies on them along with the random tile. The building is spawned
                // at that tile's pixel position.
                final int mapBuildingType = AnimationSelector.spriteIndex(n22);
                GameMenu.buildingType = n22;
                GameMenu.bitmapOffset = (int[])GameData.dataTable.get(new StringBuffer().append("offset").append(mapBuildingType).toString());
                GameMenu.bitmapSize = (int[])GameData.dataTable.get(new StringBuffer().append("bitmapWHR").append(mapBuildingType).toString());
                GameMenu.bitmapRows = (int[])GameData.dataTable.get(new StringBuffer().append("bitmap").append(mapBuildingType).toString());
                GameMenu.tileX = Main.randomRange(n26, n26 + n28);
                GameMenu.tileY = Main.randomRange(n27, n27 + n29);
                if (GameMenu.canPlaceAtSelection()) {
                    GameMenu.removeOverlapping();
                    spawnEffect(GameMenu.tileX, GameMenu.tileY, World.cellCoords[GameMenu.tileX << 1][GameMenu.tileY] + World.offsetX2, World.cellCoords[(GameMenu.tileX << 1) + 1][GameMenu.tileY], GameMenu.buildingType, null, 1, 99, 1);
                    new StringBuffer().append("AutoBuilded building type_").append(GameMenu.buildingType).toString();
                }
            }
        }
        // The bonus dialog only runs outside game mode 17, after flag 0 is set and before tutorial
        // 2 is done.
        if (World.gameMode != 17 && !ProductManager.isPurchased(2) && PlayerData.isPurchased(0)) {
            if (World.buildTimer < 9999) {
                ++World.buildTimer;
            }
            // Needs 3600 frames since the last dialog, no bonus held, fewer than 1000 pending
            // builds, and in game mode 3 a turn past 5. Raising bonus blocks repeats until it
            // drops back to 0.
            if ((World.gameMode != 3 || World.currentTurn > 5) && World.buildTimer >= 3600 && PlayerData.instance.bonus <= 0 && World.pendingBuilds < 1000) {
                ++PlayerData.instance.bonus;
                World.buildTimer = 0;
                MenuScreen.showScreen(21);
            }
        }
        advanceSequence();
        playNextTrack();
        update();
        animateCells();
        tickSpawner();
        updateQuake();
        spawnEnemyRandom();
    }
    
    /**
     * Updates every actor in the chain from head onward, skipping empty entries and actors in
     * state 6 or 1048576.
     */
    private static void tickEntities(ItemChain head) {
        for (ItemChain chain = head; chain != null; chain = chain.getNext()) {
            Actor actor;
            if ((actor = chain.getItem()) != null && actor.state != 6 && actor.state != 1048576) {
                actor.update();
            }
        }
    }
    
    /**
     * Sets the scroll target so tile (n, n2) lands at the screen centre. With b set, scrollView
     * moves one step per call and clears the lock on arrival; without it, the next scrollView call
     * covers the whole distance at once.
     */
    public static void centerOn(final int n, final int n2, final boolean b) {
        World.targetOffsetX = World.cellCoords[n << 1][n2] - World.cameraOffsetX - (GameCanvas.screenWidth >> 1);
        World.targetOffsetY = World.cellCoords[(n << 1) + 1][n2] - World.cameraOffsetY - (GameCanvas.screenHeight >> 1);
        World.cameraLocked = b;
    }
    
    public static void scrollView() {
        final int halfWidth = GameCanvas.screenWidth >> 1;
        final int halfHeight = GameCanvas.screenHeight >> 1;
        // map coordinates of the tile under the screen centre
        final int n = (halfWidth + World.cameraOffsetX - World.offsetX2 + (halfHeight + World.cameraOffsetY << 1)) / World.tileWidth;
        // Isometric inverse: with centre pixel (x, y) and tileWidth 32, x 64 and y 16 give column
        // (64 + 32)/32 = 3 and row (32 - 64)/32 = -1, which is above the map.
        final int n2 = ((halfHeight + World.cameraOffsetY << 1) - (halfWidth + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
        // While following, the target is recomputed from the actor's pixel position on every call.
        // In state 22 on landscape screens the horizontal target is reduced by half of
        // BattleHud.screenWidth.
        if (World.dragTarget != null) {
            World.targetOffsetX = World.dragTarget.screenX - World.cameraOffsetX - (GameCanvas.screenWidth >> 1);
            World.targetOffsetY = World.dragTarget.screenY - World.cameraOffsetY - (GameCanvas.screenHeight >> 1);
            if (Effects.state == 22 && GameCanvas.screenWidth > GameCanvas.screenHeight) {
                World.targetOffsetX -= (BattleHud.screenWidth >> 1);
            }
        }
        if (Effects.state != 22) {
            World.dragTarget = null;
        }
        // Each step is limited to an eighth of a tile per axis. With tileWidth 32, a target of 100
        // steps by 4 and a target of 3 steps by 3.
        final int n18 = (Math.abs(World.targetOffsetX) > World.tileWidth >> 3) ? ((World.targetOffsetX <= 0) ? (-World.tileWidth >> 3) : (World.tileWidth >> 3)) : World.targetOffsetX;
        final int n19 = (Math.abs(World.targetOffsetY) > World.tileHeight >> 3) ? ((World.targetOffsetY <= 0) ? (-World.tileHeight >> 3) : (World.tileHeight >> 3)) : World.targetOffsetY;
        final int abs = Math.abs(n18);
        final int abs2 = Math.abs(n19);
        boolean done = false;
        int n21 = n18;
        int n22 = n19;
        while (!done) {
            // While the centre tile is outside the map on one side, target components that would
            // carry it further out are zeroed, which also ends the loop when nothing remains.
            if (n < 0 && World.targetOffsetX < 0) {
                World.targetOffsetX = 0;
            }
            if (n < 0 && World.targetOffsetY < 0) {
                World.targetOffsetY = 0;
            }
            if (n2 < 0 && World.targetOffsetX > 0) {
                World.targetOffsetX = 0;
            }
            if (n2 < 0 && World.targetOffsetY < 0) {
                World.targetOffsetY = 0;
            }
            if (n >= World.mapWidth && World.targetOffsetX > 0) {
                World.targetOffsetX = 0;
            }
            if (n >= World.mapWidth && World.targetOffsetY > 0) {
                World.targetOffsetY = 0;
            }
            if (n2 >= World.mapHeight && World.targetOffsetX < 0) {
                World.targetOffsetX = 0;
            }
            if (n2 >= World.mapHeight && World.targetOffsetY > 0) {
                World.targetOffsetY = 0;
            }
            // When less than a full step remains, the remainder is taken exactly so the target
            // ends at zero without overshooting.
            if (Math.abs(World.targetOffsetX) < abs) {
                n21 = World.targetOffsetX;
            }
            if (Math.abs(World.targetOffsetY) < abs2) {
                n22 = World.targetOffsetY;
            }
            World.cameraOffsetX += n21;
            World.cameraOffsetY += n22;
            // The pixel remainder wraps into tileWrap counts. Since a step is at most an eighth of
            // a tile, one wrap per step suffices.
            World.subTileX += n21;
            World.subTileY += n22;
            if (n21 < 0) {
                while (World.subTileX < 0) {
                    World.subTileX += World.tileWidth;
                    --World.tileWrapX;
                }
            }
            if (n21 > 0 && World.subTileX >= World.tileWidth) {
                World.subTileX -= World.tileWidth;
                ++World.tileWrapX;
            }
            if (n22 < 0 && World.subTileY < 0) {
                World.subTileY += World.tileHeight;
                --World.tileWrapY;
            }
            if (n22 > 0 && World.subTileY >= World.tileHeight) {
                World.subTileY -= World.tileHeight;
                ++World.tileWrapY;
            }
            World.targetOffsetX -= n21;
            World.targetOffsetY -= n22;
            // Reaching the target ends scrolling and unlocks the camera; a locked camera stops
            // after a single step per call.
            if (World.targetOffsetX == 0 && World.targetOffsetY == 0) {
                done = true;
                World.cameraLocked = false;
            }
            else if (World.cameraLocked) {
                done = true;
            }
        }
    }


	/*
	 * Holds the shared static state of a tile map and the objects on it, along with the routines that
	 * query and change that state. Tiles live in tileData as flag bits: bit 2 marks a tile as blocked
	 * for findPath, and setTileFlag and setTileFlags set or clear it. clearTile sets bits 1 and 4 and
	 * counts the cleared tiles per 8x8 chunk. Objects are filed into per-chunk lists by
	 * insertIntoCell, pooled Effects are recycled through buildingHead, and refreshVisibility keeps
	 * activeList matched to the on-screen objects, which sortActiveList orders by vertical position.
	 * All state is static, so every caller shares the pathfinder's scratch grid and buffer, and calls
	 * must not overlap.
	 */
   /**
    * clearTile counts cleared tiles against clearThreshold, and sets clearBonusGiven once the
    * bonus check has run.
    */
   private static int clearThreshold;
   static int clearedTiles;
   private static boolean clearBonusGiven;
   private static int reservedValue;

   /**
    * Returns the walk from the start towards the target as map cells packed as x<<16 | y, without
    * the start cell. The route is built in segments of at most 30 tiles per axis, each searched in
    * a 40x40 window. A segment that ends where it began, or on the target, ends the route. An
    * unreachable target therefore yields the path to where progress stopped, which may be empty.
    */
   public static int[] findPath(int startX, int startY, int targetX, int targetY) {
      World.pathCurX = startX;
      int segmentStartX = startX;
      World.pathCurY = startY;
      int segmentStartY = startY;
      boolean done = false;

      // Each pass plans one segment, starting where the previous one ended.
      while(!done) {
         int fromX = segmentStartX;
         int fromY = segmentStartY;
         int width = World.mapWidth;
         int height = World.mapHeight;
         int bestDist = 0;

         // Get walking direction, limited to 30 tiles per segment
         int dx = targetX - fromX;
         int dy = targetY - fromY;
         if(Math.abs(dx) > 30) {
            dx = dx < 0?-30:30;
         }

         if(Math.abs(dy) > 30) {
            dy = dy < 0?-30:30;
         }

         int endX = fromX + dx;
         int endY = fromY + dy;
         // Centres the segment in the window, with (40 - |dx|) >> 1 as the margin on each side.
         // Example: from (100,50) to target (180,50), dx is clamped to 30, so originX = 100 - 5 =
         // 95 and originY = 50 - 20 = 30. That gives local start (5,20) and goal (35,20).
         int originX = Math.min(fromX, endX) - (40 - Math.abs(dx) >> 1);
         int originY = Math.min(fromY, endY) - (40 - Math.abs(dy) >> 1);
         int localStartX = fromX - originX;
         int localStartY = fromY - originY;
         int goalX = endX - originX;
         int goalY = endY - originY;
         World.pathCurX = localStartX;
         World.pathCurY = localStartY;

         // Copy the blocked flags of the map window into the search grid
         int mapY = originY;
         for(int row = 0; row < nodeTotal; row++) {
            int mapX = originX;
            for(int col = 0; col < pathGridWidth; col++) {
               if(mapX >= 0 && mapX < width && mapY >= 0 && mapY < height) {
                  // Bit 2 marks the tile blocked, and anything outside the map is blocked too, so
                  // the search never leaves the map.
                  pathGrid[row][col] = (short)((tileData[mapX][mapY] & 2) != 0?127:126);
               } else {
                  pathGrid[row][col] = 127;
               }

               mapX++;
            }

            mapY++;
         }

         // Walk towards the goal, numbering the visited cells by step
         pathGrid[localStartY][localStartX] = 0;

         // Up to ten rounds of greedy walking. A round that gets stuck falls into the flood step
         // below, which may move the walker and let the next round continue.
         for(int pass = 0; pass < 10; pass++) {
            boolean moved = true;

            while(moved) {
               moved = false;
               // Each iteration tries one step straight towards the goal. Any cell below 127,
               // visited or not, may be entered, and it is renumbered step+1.
               int distX = goalX - World.pathCurX;
               int distY = goalY - World.pathCurY;
               int stepX;
               if(distX < 0) {
                  stepX = -1;
               } else if(distX > 0) {
                  stepX = 1;
               } else {
                  stepX = 0;
               }

               int stepY;
               if(distY < 0) {
                  stepY = -1;
               } else if(distY > 0) {
                  stepY = 1;
               } else {
                  stepY = 0;
               }

               int dirKey = stepX & 3 | (stepY & 3) << 2;
               int dir;
               if(directionLookup[dirKey] == -1) {
                  (new StringBuffer()).append("getDirNum(): val == ").append(dirKey).append("/").append(dirKey & 3).append("/").append(dirKey >> 2 & 3).append("; x==").append(stepX).append("/").append(distX).append("; y==").append(stepY).append("/").append(distY).toString();
                  dir = 8;
               } else {
                  dir = directionLookup[dirKey];
               }

               int step = pathGrid[World.pathCurY][World.pathCurX];
               // bestDist is the squared distance from the current cell. A sideways step is taken
               // only if it strictly lowers this distance, which keeps the walker from circling.
               bestDist = distX * distX + distY * distY;
               int nextX = World.pathCurX + directionOffsets[dir][0];
               int nextY = World.pathCurY + directionOffsets[dir][1];
               if(nextX >= 0 && nextX < pathGridWidth && nextY >= 0 && nextY < nodeTotal && pathGrid[nextY][nextX] < 127) {
                  int remX = goalX - nextX;
                  int remY = goalY - nextY;
                  bestDist = remX * remX + remY * remY;
                  pathGrid[nextY][nextX] = step + 1;
                  World.pathCurX = nextX;
                  World.pathCurY = nextY;
                  moved = true;
               } else {
                  // Try the neighbouring directions, picking the side at random
                  int turn;
                  // A random bit picks whether entry dir+1 or dir-1 of directionOffsets is tried first.
                  // The other entry is tried only if the first does not move the walker.
                  if((turn = Main.random.nextInt() & 1) == 0) {
                     turn = -1;
                  }

                  int sideX = World.pathCurX + directionOffsets[dir + turn][0];
                  int sideY = World.pathCurY + directionOffsets[dir + turn][1];
                  if(sideX >= 0 && sideX < pathGridWidth && sideY >= 0 && sideY < nodeTotal && pathGrid[sideY][sideX] < 127) {
                     int remX = goalX - sideX;
                     int remY = goalY - sideY;
                     int dist = remX * remX + remY * remY;
                     if(bestDist > dist) {
                        bestDist = dist;
                        pathGrid[sideY][sideX] = step + 1;
                        World.pathCurX = sideX;
                        World.pathCurY = sideY;
                        moved = true;
                     }
                  }

                  if(!moved) {
                     int otherX = World.pathCurX + directionOffsets[dir - turn][0];
                     int otherY = World.pathCurY + directionOffsets[dir - turn][1];
                     if(otherX >= 0 && otherX < pathGridWidth && otherY >= 0 && otherY < nodeTotal && pathGrid[otherY][otherX] < 127) {
                        int remX = goalX - otherX;
                        int remY = goalY - otherY;
                        int dist = remX * remX + remY * remY;
                        if(bestDist > dist) {
                           bestDist = dist;
                           pathGrid[otherY][otherX] = step + 1;
                           World.pathCurX = otherX;
                           World.pathCurY = otherY;
                           moved = true;
                        }
                     }
                  }
               }

               // Reaching the goal ends both loops by forcing pass to 10.
               if(moved && World.pathCurX == goalX && World.pathCurY == goalY) {
                  pass = 10;
                  break;
               }

               // Being stuck within one tile of the goal on both axes counts as arriving, so a
               // blocked goal cell still finishes.
               if(!moved && Math.abs(World.pathCurX - goalX) <= 1 && Math.abs(World.pathCurY - goalY) <= 1) {
                  moved = true;
                  pass = 10;
                  break;
               }
            }

            if(!moved) {
               // Stuck: flood outwards from the current cell looking for a closer one
               int centerY = World.pathCurY;
               int centerX = World.pathCurX;

               // Grows a square of radius 0..24 around the stuck cell. Each open cell's eight
               // neighbours are relaxed to one more than that cell's step, so only visited cells
               // spread numbers, since free cells give 127. A relaxed neighbour closer than
               // bestDist becomes the new position, and the radius loop ends after the radius in
               // which that happened.
               for(int radius = 0; !moved && radius < 25; radius++) {
                  for(int y = centerY - radius; y <= centerY + radius; y++) {
                     for(int x = centerX - radius; x <= centerX + radius; x++) {
                        if(x >= 0 && x < pathGridWidth && y > 0 && y < nodeTotal && pathGrid[y][x] < 127) {
                           int nextStep = pathGrid[y][x] + 1;

                           for(int d = 0; d < 8; d++) {
                              int nx = x + directionOffsets[d][0];
                              int ny = y + directionOffsets[d][1];
                              int value;
                              if(nx >= 0 && nx < pathGridWidth && ny > 0 && ny < nodeTotal && (value = pathGrid[ny][nx]) < 127 && value > nextStep) {
                                 pathGrid[ny][nx] = nextStep;
                                 int remX = goalX - nx;
                                 int remY = goalY - ny;
                                 int dist = remX * remX + remY * remY;
                                 if(bestDist > dist) {
                                    World.pathCurX = nx;
                                    World.pathCurY = ny;
                                    bestDist = dist;
                                    moved = true;
                                 }
                              }
                           }
                        }
                     }
                  }
               }

               // If nothing closer was found, or the goal was reached, searching this segment
               // stops.
               if(!moved || World.pathCurX == goalX && World.pathCurY == goalY) {
                  break;
               }
            }
         }

         // Trace back from the reached cell, marking the path and closing off later steps
         int prevStep = -1;
         int traceX;
         int nextTraceX = traceX = World.pathCurX;
         int traceY;
         int nextTraceY = traceY = World.pathCurY;

         // Each step marks the current cell with 0x80. Any visited neighbour numbered at or above
         // the current step is reset to 126, so the forward walk ignores dead ends. The trace then
         // moves to a neighbour numbered below the current step, the last one in scan order.
         // Marked cells fail both tests because their value is at least 128.
         for(int step = pathGrid[traceY][traceX] & 0x7f; step >= 0; step = pathGrid[traceY][traceX] & 0x7f) {
            for(int y = traceY - 1; y <= traceY + 1; y++) {
               for(int x = traceX - 1; x <= traceX + 1; x++) {
                  if(x >= 0 && x < pathGridWidth && y >= 0 && y < nodeTotal) {
                     if(x - traceX == 0 && y - traceY == 0) {
                        pathGrid[y][x] = pathGrid[y][x] | 0x80;
                     } else if(pathGrid[y][x] != 127) {
                        if(pathGrid[y][x] >= step && pathGrid[y][x] < 126) {
                           pathGrid[y][x] = 126;
                        }

                        if(pathGrid[y][x] <= step - 1) {
                           nextTraceX = x;
                           nextTraceY = y;
                        }
                     }
                  }
               }
            }

            // No lower neighbour was found, so the trace stayed on its already marked cell and the
            // step repeated.
            if(step == prevStep) {
               break;
            }

            prevStep = step;
            traceX = nextTraceX;
            traceY = nextTraceY;
            if(step == 0) {
               break;
            }
         }

         // Follow the marked cells from the start and store them in map coordinates
         int walkX = localStartX;
         int walkY = localStartY;
         int bestX = walkX;
         int bestY = walkY;
         int bestStep = 0;

         // Walks forward from the start, always to the neighbour with the highest step above the
         // last one taken and below 126. bestStep only grows, so the walk cannot turn back.
         while(walkX != World.pathCurX || walkY != World.pathCurY) {
            for(int y = walkY - 1; y <= walkY + 1; y++) {
               for(int x = walkX - 1; x <= walkX + 1; x++) {
                  if((x != walkX || y != walkY) && x >= 0 && x < pathGrid[0].length && y >= 0 && y < pathGrid.length && (pathGrid[y][x] & 0x7f) > bestStep && (pathGrid[y][x] & 0x7f) < 126) {
                     bestStep = pathGrid[y][x] & 0x7f;
                     bestX = x;
                     bestY = y;
                  }
               }
            }

            walkX = bestX;
            walkY = bestY;
            // Packs map x into the high 16 bits and y into the low ones; map cell (12,7) becomes
            // 12<<16 | 7 = 786439.
            pathBuffer[nodeStart++] = originX + walkX << 16 | originY + walkY;
         }

         // Converts back to map coordinates so the end test and the next segment compare map
         // cells.
         World.pathCurX += originX;
         World.pathCurY += originY;
         if(World.pathCurX == goalX && World.pathCurY == goalY) {
         }

         // A segment that made no progress would only restart from the same cell, so the route
         // stops; reaching the target also stops it.
         if(World.pathCurX == segmentStartX && World.pathCurY == segmentStartY) {
            done = true;
         } else if(World.pathCurX == targetX && World.pathCurY == targetY) {
            done = true;
         }

         segmentStartX = World.pathCurX;
         segmentStartY = World.pathCurY;
      }

      // Copies out exactly the collected cells and resets the shared write index, so the next call
      // starts empty.
      int[] path = new int[nodeStart];
      System.arraycopy(pathBuffer, 0, path, 0, nodeStart);
      nodeStart = 0;
      return path;
   }

   /**
    * Fills chunkFlags with a tile count per chunk, 64 for a full 8x8 chunk. The edge branches use
    * restX << 3, restY << 3 or restX * restY, taken from the map size modulo 8. For example,
    * mapWidth 50 gives restX 2 and 2 << 3 = 16.
    */
   private static void computeEdgeWeights() {
      int restX = mapWidth % 8;
      int restY = mapHeight % 8;
      int lastX = World.chunkCountX;
      int lastY = World.chunkCountY;

      for(int chunkX = 0; chunkX < World.chunkCountX; ++chunkX) {
         for(int chunkY = 0; chunkY < World.chunkCountY; ++chunkY) {
            if(chunkX == lastX || chunkY == lastY) {
               if(chunkX == lastX && chunkY == lastY) {
                  chunkFlags[chunkX][chunkY] = restX * restY;
                  continue;
               }

               if(chunkX != lastX && restX != 0) {
                  chunkFlags[chunkX][chunkY] = restX << 3;
                  continue;
               }

               if(chunkY != lastY && restY != 0) {
                  chunkFlags[chunkX][chunkY] = restY << 3;
                  continue;
               }
            }

            chunkFlags[chunkX][chunkY] = 64;
         }
      }

   }

   /**
    * Clears a tile once. If bit 1 is unset, it sets bits 1 and 4 (|= 5), lowers the chunk's count,
    * redraws the tile, counts it and returns true. A tile already cleared returns false and
    * changes nothing. Passing -1,-1 as the chunk derives it as tile / 8, so tile (17,9) lies in
    * chunk (2,1).
    */
   public static boolean clearTile(int chunkX, int chunkY, int tileX, int tileY) {
      if(chunkX == -1 && chunkY == -1) {
         chunkX = tileX / 8;
         chunkY = tileY / 8;
      }

      if((tileData[tileX][tileY] & 1) == 0) {
         tileData[tileX][tileY] |= 5;
         chunkFlags[chunkX][chunkY]--;
         MapView.repaintCell(tileX, tileY, false);
         clearedTiles++;
         // One-time bonus for game modes below 9 other than 17, checked once more than
         // clearThreshold tiles are cleared. Reward 1 is granted only if the low byte of this
         // mode's record 3 is still 0, and bit 0 is then set so the reward is not granted again.
         if(gameMode < 9 && gameMode != 17 && !clearBonusGiven && clearedTiles > clearThreshold) {
            clearBonusGiven = true;
            int record;
            if(((record = PlayerData.instance.cells[gameMode][3].get()) & 0xff) == 0) {
               MenuScreen.onBonusAwarded(1, 0);
               PlayerData.instance.cells[gameMode][3].set(record | 1);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Creates a plain object and files it into the chunk grids without adding it to any pool.
    */
   private static Actor spawnObject(int x, int y, int width, int height, int typeId) {
      Actor unit;
      (unit = new Actor()).init(typeId, x, y, width, height);
      insertIntoCell(unit);
      return unit;
   }

   /**
    * Codes accepted by isActionCode get a fresh Actor, and source and arg1..arg3 are ignored.
    * Other codes get an Unit: the first pooled one with actionState 6 is reinitialised in place,
    * otherwise a new one is appended to buildingHead. Either way the result is filed into the
    * chunk grids. The scan stops at the first null item.
    */
   public static Actor spawnEffect(int x, int y, int width, int height, int typeId, Actor source, int arg1, int arg2, int arg3) {
      if(isActionCode(typeId)) {
         Actor unit;
         (unit = new Actor()).init(typeId, x, y, width, height);
         insertIntoCell(unit);
         return unit;
      } else {
         ItemChain node = buildingHead;
         Unit effect = null;
         boolean reused = false;

         // Reuse a finished effect (state 6) before creating a new one
         while(node != null && (effect = (Unit)node.getItem()) != null) {
            if(effect.state == 6) {
               effect.initialize(typeId, x, y, width, height, source, arg1, arg2, arg3);
               reused = true;
               insertIntoCell(effect);
               break;
            }

            node = node.getNext();
         }

         if(reused) {
            return effect;
         } else {
            (effect = new Unit()).initialize(typeId, x, y, width, height, source, arg1, arg2, arg3);
            buildingHead.addItem(effect);
            insertIntoCell(effect);
            return effect;
         }
      }
   }

   /**
    * True for 11–12, 59–63, 96–123, 131–136, 144–158, 160–201 and 224–230; 124–130 and 159 are
    * outside the set.
    */
   private static boolean isActionCode(int code) {
      return code == 96 || code == 97 || code == 98 || code == 99 || code == 100 || code == 101 || code == 102 || code == 103 || code == 104 || code == 105 || code == 106 || code == 107 || code == 108 || code == 109 || code == 110 || code == 111 || code == 112 || code == 113 || code == 114 || code == 115 || code == 116 || code == 117 || code == 118 || code == 119 || code == 120 || code == 121 || code == 122 || code == 123 || code == 131 || code == 132 || code == 133 || code == 134 || code == 135 || code == 136 || code == 224 || code == 225 || code == 226 || code == 227 || code == 228 || code == 11 || code == 12 || code == 144 || code == 145 || code == 146 || code == 147 || code == 148 || code == 149 || code == 150 || code == 151 || code == 152 || code == 153 || code == 154 || code == 155 || code == 229 || code == 230 || code == 156 || code == 157 || code == 158 || code == 160 || code == 161 || code == 162 || code == 163 || code == 164 || code == 165 || code == 166 || code == 167 || code == 168 || code == 169 || code == 170 || code == 171 || code == 174 || code == 175 || code == 176 || code == 177 || code == 178 || code == 179 || code == 180 || code == 181 || code == 182 || code == 59 || code == 60 || code == 61 || code == 62 || code == 63 || code == 183 || code == 184 || code == 185 || code == 186 || code == 187 || code == 188 || code == 189 || code == 172 || code == 173 || code == 190 || code == 191 || code == 192 || code == 193 || code == 194 || code == 195 || code == 196 || code == 197 || code == 198 || code == 199 || code == 200 || code == 201;
   }

   // Insertion sort of the visible objects by their base line
   private static void sortActiveList() {
      // Sorts a copy in an array and writes the order back with fillFrom; an empty list is left
      // alone.
      int count;
      if((count = activeList.size()) == 0) {
         return;
      }

      Actor[] items = activeList.toArray();

      for(int i = 1; i < count; ++i) {
         Actor current = items[i];

         int j;
         for(j = i - 1; j >= 0; --j) {
            int currentTop = -9999;
            int currentBottom = -9999;
            int currentFlat = -9999;
            int otherTop = -9999;
            int otherFlat = -9999;
            Actor other = items[j];
            short currentLeft = -1;
            short currentTopBorder = -1;
            short currentRight = -1;
            short currentBottomBorder = -1;
            short otherLeft = -1;
            short otherTopBorder = -1;
            short otherRight = -1;
            short otherBottomBorder = -1;
            if(current != null) {
               currentLeft = current.borderLeft;
               currentTopBorder = current.borderTop;
               currentRight = current.borderRight;
               currentBottomBorder = current.borderBottom;
            }

            if(other != null) {
               otherLeft = other.borderLeft;
               otherTopBorder = other.borderTop;
               otherRight = other.borderRight;
               otherBottomBorder = other.borderBottom;
            }

            // An object with all four borders at 0 is treated as a point at pixelY with a +1
            // tie-break. It therefore sorts after a bordered object whose top is at the same y. A
            // border of -1, or a null entry, keeps the -9999 defaults.
            if(currentLeft == 0 && currentTopBorder == 0 && currentRight == 0 && currentBottomBorder == 0) {
               currentBottom = currentTop = current.screenY;
               currentFlat = 1;
            } else if(currentLeft != -1 && currentTopBorder != -1 && currentRight != -1 && currentBottomBorder != -1) {
               currentTop = current.screenY + currentTopBorder;
               currentBottom = current.screenY + currentBottomBorder;
               currentFlat = 0;
            }

            if(otherLeft == 0 && otherTopBorder == 0 && otherRight == 0 && otherBottomBorder == 0) {
               otherTop = other.screenY;
               otherFlat = 1;
            } else if(otherLeft != -1 && otherTopBorder != -1 && otherRight != -1 && otherBottomBorder != -1) {
               otherTop = other.screenY + otherTopBorder;
               otherFlat = 0;
            }

            // Shifting stops once the earlier object's key is not below the current object's top
            // or bottom, so the current object moves ahead only of objects lower than both.
            // Example: other top 110 against current flat at pixelY 105 (key 106): 110 > 106, so
            // the current object moves before it.
            if(otherTop + otherFlat <= currentTop + currentFlat || otherTop + otherFlat <= currentBottom + currentFlat) {
               break;
            }

            items[j + 1] = other;
         }

         items[j + 1] = current;
      }

      activeList.fillFrom(items);
   }

   /**
    * Keeps the object in the list for its current 8x8 chunk, e.g. tile (20,35) is chunk (2,4).
    * prevState and groupId hold the chunk it was last filed in, or -1 before the first filing.
    * When the chunk changes, the object is added to the new list and removed from the old one in
    * the same grid: altChunkGrid if isActive() holds, cellGrid otherwise. Chunk indices are stored
    * as bytes, so they must stay within 0..127.
    */
   public static void insertIntoCell(Actor unit) {
      int chunkX = unit.tileI / 8;
      int chunkY = unit.tileJ / 8;
      if(chunkX != unit.prevState || chunkY != unit.prevAnim) {
         if(unit.isActive()) {
            if(altChunkGrid[chunkX][chunkY] == null) {
               altChunkGrid[chunkX][chunkY] = new ItemChain();
            }

            altChunkGrid[chunkX][chunkY].addItem(unit);
            if(unit.prevState != -1 && unit.prevAnim != -1) {
               altChunkGrid[unit.prevState][unit.prevAnim].removeItem(unit);
            }
         } else {
            if(cellGrid[chunkX][chunkY] == null) {
               cellGrid[chunkX][chunkY] = new ItemChain();
            }

            cellGrid[chunkX][chunkY].addItem(unit);
            if(unit.prevState != -1 && unit.prevAnim != -1) {
               cellGrid[unit.prevState][unit.prevAnim].removeItem(unit);
            }
         }

         unit.prevState = (byte)chunkX;
         unit.prevAnim = (byte)chunkY;
      }
   }

   /**
    * True when the animation frame's rectangle overlaps the screen rectangle 0..GameCanvas.screenWidth by
    * 0..GameCanvas.screenHeight. The frame sits at pixel position plus animation offset, minus the camera
    * offset. Merely touching an edge does not count.
    */
   private static boolean isOnScreen(Actor unit) {
      return unit.screenX + unit.animation.offsetX + unit.animation.width - cameraOffsetX > 0 && unit.screenX + unit.animation.offsetX - cameraOffsetX < GameCanvas.screenWidth && unit.screenY + unit.animation.offsetY + unit.animation.height - cameraOffsetY > 0 && unit.screenY + unit.animation.offsetY - cameraOffsetY < GameCanvas.screenHeight;
   }

   /**
    * Adds the object to activeList when it comes on screen and removes it when it leaves, using
    * enabled to avoid adding it twice. An object in state 10 is always taken out and never
    * re-added. States 6 and 1048576 keep whatever membership they already have.
    */
   public static void refreshVisibility(Actor unit) {
      if(unit.state == 10 && unit.flagged) {
         deactivate(unit);
      }

      if(unit.state != 6 && unit.state != 1048576 && unit.state != 10) {
         if(isOnScreen(unit)) {
            if(!unit.flagged) {
               Actor added = unit;
               unit.flagged = true;
               activeList.addItem(added);
            }
         } else if(unit.flagged) {
            deactivate(unit);
         }
      }

   }

   /**
    * Clearing enabled together with removal lets refreshVisibility add the object again later.
    */
   public static void deactivate(Actor unit) {
      unit.flagged = false;
      activeList.removeItem(unit);
   }

   /**
    * Takes the object out of its cellGrid list only, never altChunkGrid. The stored chunk
    * coordinates are kept, so insertIntoCell re-adds it only after its tile moves to another
    * chunk.
    */
   public static void removeFromCell(Actor unit) {
      if(unit.prevState != -1 && unit.prevAnim != -1) {
         cellGrid[unit.prevState][unit.prevAnim].removeItem(unit);
      }

   }

   // ---- UNITS2 ----
   /** Drops a finished actor from its chunk list, the on-screen list and the command queue. */
   public static void removeActor(Actor actor) {
      if(actor.prevState != -1 && actor.prevAnim != -1) {
         // Actor.reset clears the active flag first, so the actor may stand in either grid
         for(int g = 0; g < 2; ++g) {
            ItemChain chunk = (g == 0 ? altChunkGrid : cellGrid)[actor.prevState][actor.prevAnim];
            if(chunk != null) {
               chunk.removeItem(actor);
            }
         }
         actor.prevState = -1;
         actor.prevAnim = -1;
      }
      if(actor.flagged) {
         deactivate(actor);
      }
      if(commandQueue != null) {
         commandQueue.removeItem(actor);
      }
   }

   /** Types 30 and 92 fly: the tiles their step just marked stay passable. */
   public static void clearOccupancy(Unit unit) {
      setTileFlag(unit.tileI, unit.tileJ, 0);
      if(unit.cooldownEnd != -1 && unit.lastFrame != -1) {
         setTileFlag(unit.cooldownEnd, unit.lastFrame, 0);
      }
   }

   /**
    * Sets bit 2, the blocked bit findPath reads, when value is non-zero, and clears it when value
    * is 0. Cells outside tileData are ignored, which lets footprints hang over the map edge.
    */
   public static void setTileFlag(int x, int y, int value) {
      if(x >= 0 && y >= 0 && x < tileData.length && y < tileData[0].length) {
         if(value == 0) {
            tileData[x][y] = (short)(tileData[x][y] & -3);
         } else {
            tileData[x][y] = (short)(tileData[x][y] | 2);
         }

      }
   }

   /**
    * Stamps a footprint: bit b of rowMasks[row] covers tile (x - anchorX + b, y - anchorY + row).
    * Example: x 10, anchorX 1, y 5, anchorY 0, width 3 and rowMasks {5} touch (9,5) and (11,5).
    * rowMasks needs at least height entries.
    */
   public static void setTileFlags(int x, int y, int anchorX, int anchorY, int width, int height, int[] rowMasks, int value) {
      for(int row = 0; row < height; ++row) {
         int tileX = x - anchorX;

         for(int bit = 0; bit < width; ++bit) {
            if((rowMasks[row] >> bit & 1) != 0) {
               setTileFlag(tileX, y - anchorY, value);
            }

            ++tileX;
         }

         ++y;
      }

   }


	/*
	 * Keeps the shared world state: a 2D tile grid, spawned-object queues, decoration and manager
	 * animations, and a fixed table of per-caster spell effects. applyEdgeShading stamps a bitmask
	 * region into tileData and optionally picks edge variants from each tile's neighbours.
	 * initCasterSlots must run before any spell call, because it allocates the 50 caster slots and
	 * their 400 effect entries along with the reusable animations. Spell requests enter through
	 * issueMagic or castSpellAt. useMagicOnUnit finds or claims a caster slot, checks for duplicates,
	 * and fills one of that caster's eight entries via setSlotEffects.
	 */
  static Animation groupThreeAnim;
  static Animation groupNineAnim;



  // Each set bit of the mask marks a tile; when smoothing, the four neighbours pick one of nine edge variants.
  public static void applyEdgeShading(
    int x, int y, int originX, int originY, int width, int height, int[] mask, int baseTile, boolean smooth) {
    // Mask row 0 and column 0 map to tile (x - originX, y - originY), so the rectangle is placed
    // relative to the origin.
    for(int row = 0, tileY = y - originY; row < height; ++row, ++tileY) {
      for(int column = 0, tileX = x - originX; column < width; ++column, ++tileX) {
        // Each mask row is one int, and Java uses only the low five bits of a shift count, so
        // width is meaningful up to 32.
        if((mask[row] >> column & 1) != 0) {
          if(smooth) {
            // Neighbours are only looked up inside the mask rectangle, so a tile on the rectangle
            // border counts as having no neighbour on that side.
            boolean left = column - 1 >= 0 && (mask[row] >> column - 1 & 1) != 0;
            boolean up = row - 1 >= 0 && (mask[row - 1] >> column & 1) != 0;
            boolean right = column + 1 < width && (mask[row] >> column + 1 & 1) != 0;
            boolean down = row + 1 < height && (mask[row + 1] >> column & 1) != 0;
            // The variants form a 3x3 grid read as row * 3 + column: 0 top-left, 1 top, 2
            // top-right, 3 left, 4 centre, 5 right, 6 bottom-left, 7 bottom, 8 bottom-right.
            // Combinations not listed, such as an isolated tile or one missing both left and
            // right, match no branch and leave the tile untouched.
            if(!left & up & right & down) {
              // Example: baseTile 16 with only the left neighbour missing gives (16 + 3) * 1024 =
              // 19456, ORed with the kept low bits and 4.
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 3) * 1024 | 4);
            }

            if(left & !up & right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 1) * 1024 | 4);
            }

            if(left & up & !right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 5) * 1024 | 4);
            }

            if(left & up & right & !down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 7) * 1024 | 4);
            }

            if(!left & !up & right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | baseTile * 1024 | 4);
            }

            if(left & !up & !right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 2) * 1024 | 4);
            }

            if(!left & up & right & !down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 6) * 1024 | 4);
            }

            if(left & up & !right & !down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 8) * 1024 | 4);
            }

            if(left & up & right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 4) * 1024 | 4);
            }
          } else {
            // Without smoothing the upper bits are cleared to variant 0, not to baseTile.
            tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | 4);
          }
        }
      }
    }

  }

  /**
   * Every per-entry array is allocated together here; calling this again discards all active spell
   * effects and slot assignments.
   */
  static void initCasterSlots() {
    spellSlots = new Unit[50];
    magicCounts = new int[50];
    magicIds = new int[400];
    magicStates = new int[400];
    magicTimers = new int[400];
    magicValues = new int[400];
    magicTargets = new Unit[400];
    int index = 0;
    magicStartAnims = new Animation[400];
    magicMainAnims = new Animation[400];

    // Animations are created once per entry so that setSlotEffects only changes their id and
    // resets them, never allocating.
    while(index < magicStartAnims.length) {
      magicStartAnims[index] = new Animation(53261);
      magicMainAnims[index] = new Animation(53261);
      ++index;
    }

    // These are only created when frame group 3 (and 9 below) is loaded; otherwise they keep their
    // previous value, which starts out null.
    if(Animation.frames[3] != null) {
      (groupThreeAnim = new Animation(3132)).setAutoAdvance(false);
    }

    if(Animation.frames[9] != null) {
      (groupNineAnim = new Animation(9300)).setAutoAdvance(false);
    }

    index = 0;
    // Twice as long as decorSprites, with decorCount reset to 0 below.
    decorPositions = new int[200];
    decorSprites = new Animation[100];

    while(index < 100) {
      decorSprites[index] = new Animation(41033);
      ++index;
    }

    decorCount = 0;
    mainManager = new Animation(25647);
    harborManager = new Animation(25646);
    // When frame group 25 is absent, mapManager and shieldAltSprite are not created and both keep
    // whatever value they had.
    if(Animation.frames[25] != null) {
      (mapManager = new Animation(25642)).reset();
      mapManager.setAutoAdvance(true);
      (shieldAltSprite = new Animation(25641)).reset();
      shieldAltSprite.setAutoAdvance(true);
    }

  }

  /**
   * Delegates using the actor's own pixel and tile position as the spawn point.
   */
  static boolean castSpellOnUnit(Actor actor, Unit owner, int magicId) {
    return castSpellAt(actor.screenX, actor.screenY, actor.tileI, actor.tileJ, owner, magicId);
  }

  /**
   * Always returns true, including for ids with no case, which spawn nothing.
   */
  static boolean castSpellAt(int pixelX, int pixelY, int tileX, int tileY, Unit owner, int magicId) {
    Actor spawned = null;
    switch(magicId) {
    case 10:
      // The object is spawned one pixel below the given point before being queued on commandQueue.
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 228);
      commandQueue.addItem(spawned);
      Effects.play(10, null);
      break;
    case 21:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 224);
      commandQueue.addItem(spawned);
      Effects.play(21, null);
      break;
    case 22:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 225);
      commandQueue.addItem(spawned);
      Effects.play(22, null);
      break;
    case 23:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 226);
      commandQueue.addItem(spawned);
      Effects.play(23, null);
      break;
    case 25:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 227);
      commandQueue.addItem(spawned);
      Effects.play(25, null);
      break;
    // Ids 30 and 34 queue their object without storing it in spawned, so they get no owner and
    // play no effect.
    case 30:
      commandQueue.addItem(spawnObject(tileX, tileY, pixelX, pixelY + 1, 229));
      break;
    case 34:
      commandQueue.addItem(spawnObject(tileX, tileY, pixelX, pixelY + 1, 230));
      break;
    default:
      break;
    }

    if(spawned != null) {
      spawned.owner = owner;
    }

    return true;
  }

  /**
   * Spell 11 touches only the global event. Any other id registers effects through useMagicOnUnit.
   */
  static boolean issueMagic(Unit caster, Unit goal, int spellId) {
    if(spellId == 11) {
      if(!eventActive) {
        cooldownTicks = 1500;
        cooldownTicks = Missions.modifyByCheat(Missions.INCREASE_COOLDOWN, cooldownTicks);
        eventActive = true;
        return true;
      } else {
        return false;
      }
    } else {
      // A goal of type 260, or no goal at all, registers only the caster side and returns that
      // call's result.
      if(goal != null && goal.type == 260) {
        return useMagicOnUnit(caster, goal, spellId, 2);
      } else if(goal == null) {
        return useMagicOnUnit(caster, (Unit)null, spellId, 2);
      } else {
        // Otherwise the goal is registered first as a kind-1 receiver, then the caster as kind 2.
        // Both results are ignored and true is returned.
        useMagicOnUnit(goal, (Unit)null, spellId, 1);
        useMagicOnUnit(caster, goal, spellId, 2);
      }

      return true;
    }
  }

  /**
   * Returns false only when a precondition or duplicate check fails. It still returns true when
   * every slot is taken or the caster's eight entries are full, even though nothing is recorded.
   */
  static boolean useMagicOnUnit(Unit caster, Unit goal, int spellId, int kind) {
    boolean result = true;
    // lane is a cached slot index; it is trusted only if spellSlots still points back at this
    // caster.
    int casterSlot = caster.lane;
    int found = 0;
    // Spell 4 is refused when the caster already has a linked unit, and spells 5 and 2 need a
    // caster of kind 11, 6 or 22. Each refusal sets a translated status message.
    if(spellId == 4 && caster.linked != null) {
      BattleHud.statusMessage = GameData.translate("shortTxtImposibleAnimateBones");
      result = false;
    } else if((spellId == 5 || spellId == 2) && caster.category != 11 && caster.category != 6 && caster.category != 22) {
      BattleHud.statusMessage = GameData.translate("shortChooseGoal");
      result = false;
    } else {
      register: {
        if(casterSlot != -1) {
          if(spellSlots[casterSlot] == caster) {
            found = 1;
          } else {
            caster.lane = -1;
          }
        }

        if(found == 0) {
          // reuse the first free slot, releasing slots that no longer hold any effect
          for(casterSlot = 0; casterSlot < 50; ++casterSlot) {
            if(magicCounts[casterSlot] == 0 && spellSlots[casterSlot] != null) {
              spellSlots[casterSlot].lane = -1;
              spellSlots[casterSlot] = null;
            }

            // The scan stops at the first empty slot. If all 50 slots hold casters with active
            // effects, found stays 0 and the method returns true with nothing registered.
            found = spellSlots[casterSlot] == null?1:0;
            if(found != 0) {
              break;
            }
          }
        }

        if(found != 0) {
          int isNew = 1;
          spellSlots[casterSlot] = caster;
          spellSlots[casterSlot].lane = casterSlot;
          // each caster slot owns eight consecutive effect entries
          int slot = (casterSlot << 3) + magicCounts[casterSlot];
          int entry = casterSlot << 3;
          int index = 0;

          while(index < magicCounts[casterSlot]) {
            // The same spell in the same state is refused, except for 18, 20 and 23, which are
            // handled by the next test.
            if(spellId == magicIds[entry] && magicStates[entry] == kind && spellId != 18 && spellId != 20 && spellId != 23) {
              result = false;
              break register;
            }

            // A kind-2 cast replaces an existing entry that is in state 3, or any entry for 18, 20
            // or 23. Every other match with the same id refuses the cast.
            if(spellId == magicIds[entry] && kind == 2 && (magicStates[entry] == 3 || spellId == 18 || spellId == 20 || spellId == 23)) {
              isNew = 0;
              slot = (casterSlot << 3) + index;
            } else if(spellId == magicIds[entry]) {
              result = false;
              break register;
            }

            ++index;
            ++entry;
          }

          // A full block of eight blocks even a replacement, since the write is skipped whenever
          // the count is 8.
          if(magicCounts[casterSlot] < 8) {
            magicIds[slot] = spellId;
            switch(magicIds[slot]) {
            case 0:
            case 12:
            case 26:
              magicTimers[slot] = 0;
              if(kind == 1) {
                setSlotEffects(slot, 45056, 45057);
                magicStates[slot] = 1;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, 45058, 45059);
                magicStates[slot] = 2;
                if(goal != null) {
                  // speed << 3 stores the goal's speed times eight, so a speed of 5 gives 40.
                  magicValues[slot] = goal.speed << 3;
                  magicTargets[slot] = goal;
                } else if(magicIds[slot] == 0) {
                  magicValues[slot] = ((Actor)caster).size;
                } else if(magicIds[slot] == 26) {
                  // Spell 26 without a goal heals 30 hit points, capped at the caster's energy.
                  caster.hitPoints += 30;
                  if(caster.hitPoints > ((Actor)caster).size) {
                    caster.hitPoints = ((Actor)caster).size;
                  }
                } else {
                  magicValues[slot] = caster.speed << 3;
                }
              }

              // Spell 0 is stored as 12, so a later request for 0 never matches it in the
              // duplicate scan.
              if(magicIds[slot] == 0) {
                magicIds[slot] = 12;
              }

              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }
              break;
            case 1:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2066, 2067);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                // In this and the similar cases, applyMagicEffect is called with false only when
                // an existing entry is being replaced, before the state is set back to 2.
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 2:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2071, 2072);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 3:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 3136, 3137);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 4:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 3127, 3128);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 5:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 3135);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            default:
              new StringBuffer().append("ERROR !!!!!! useMagicOnUnit(...): not fount magicID==").append(spellId).toString();
              break;
            case 7:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 41032);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 8:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 9247);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 9:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 9225, 9226);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              // Spell 9 applies its effect immediately on every cast.
              applyMagicEffect(true, casterSlot, slot);
              break;
            case 10:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 9246);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 13:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2068, 2069);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 14:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2061, 2062);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 15:
              magicTimers[slot] = 0;
              if(kind == 1) {
                setSlotEffects(slot, -1, 3133);
                magicValues[slot] = 5;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 3134);
                // Packs goal.attackMax into bits 24 to 31, a random value from randomRange(5, 15)
                // into bits 16 to 23, and goal.category into bits 8 to 15. For example 12, 7 and 3
                // give 0x0C070300. The kind-2 path needs a non-null goal.
                magicValues[slot] = (goal.attackMax & 255) << 24 | (Main.randomRange(5, 15) & 255) << 16 | (goal.category & 255) << 8;
                magicTargets[slot] = goal;
                applyMagicEffect(true, casterSlot, slot);
              }

              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              // The stored state is the kind itself, so kind 1 and kind 2 entries of spell 15 can
              // sit side by side.
              magicStates[slot] = kind;
              break;
            case 17:
              magicTimers[slot] = 0;
              if(kind == 1) {
                setSlotEffects(slot, 3129, 3130);
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 3131);
              }

              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                // Unlike the other replacing cases, spell 17 calls applyMagicEffect with true when
                // an entry is reused.
                applyMagicEffect(true, casterSlot, slot);
              }

              magicStates[slot] = kind;
              break;
            case 18:
              magicTimers[slot] = 0;
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              // The count is raised before the branch, so kind-1 and kind-2 registrations of 18
              // and 20 both occupy an entry.
              if(kind == 1) {
                setSlotEffects(slot, 41010, 41011);
                magicStates[slot] = 1;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 41020);
                magicStates[slot] = 2;
                magicValues[slot] = (goal.attackMax & 255) << 24 | (Main.randomRange(5, 10) & 255) << 16 | (goal.category & 255) << 8;
                magicTargets[slot] = goal;
                applyMagicEffect(true, casterSlot, slot);
              }
              break;
            case 19:
              magicTimers[slot] = 0;
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              // For kind 1 only the id and timer are written, so the entry's state and animations
              // keep whatever that index held before.
              if(kind == 2) {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, 9240, 9241);
                magicStates[slot] = 2;
                applyMagicEffect(true, casterSlot, slot);
              }
              break;
            case 20:
              magicTimers[slot] = 0;
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              if(kind == 1) {
                setSlotEffects(slot, 41021, 41022);
                magicStates[slot] = 1;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 41031);
                magicStates[slot] = 2;
                magicValues[slot] = (goal.attackMax & 255) << 24 | (Main.randomRange(10, 20) & 255) << 16 | (goal.category & 255) << 8;
                magicTargets[slot] = goal;
                applyMagicEffect(true, casterSlot, slot);
              }
              break;
            case 23:
              magicTimers[slot] = 0;
              setSlotEffects(slot, 9229, 9230);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicTargets[slot] = goal;
              // Spell 23 is always stored in state 1, whatever the kind, and its target may be
              // null.
              magicStates[slot] = 1;
              break;
            case 27:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2073, 2074);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 28:
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 18568);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              applyMagicEffect(true, casterSlot, slot);
              // State 3 with timer 25 overwrites the earlier timer reset and lets a later kind-2
              // cast of 28 reuse this entry.
              magicStates[slot] = 3;
              magicTimers[slot] = 25;
              break;
            case 29:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 41049);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              applyMagicEffect(true, casterSlot, slot);
              magicStates[slot] = 2;
              break;
            case 31:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 40992, 40993);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 32:
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 41032);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 33:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 20480, 20481);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
            }
          }
        }
      }
    }

    // Still true when no branch refused the request, even if no entry was written.
    return result;
  }

  /**
   * Points an entry's two preallocated animations at new ids and restarts them.
   */
  private static void setSlotEffects(int slot, int startAnim, int mainAnim) {
    magicStartAnims[slot].animationId = startAnim;
    // An id of -1 means no animation for that layer, so reset is skipped and the animation keeps
    // its old frame state under id -1.
    if(startAnim != -1) {
      magicStartAnims[slot].reset();
    }

    magicMainAnims[slot].animationId = mainAnim;
    if(mainAnim != -1) {
      magicMainAnims[slot].reset();
    }

  }


	/*
	 * Keeps the battlefield's shared map data and a per-actor table of timed spell effects in static
	 * fields, and advances all of it one tick at a time through updateEffects. Each of up to 50 actors
	 * owns up to eight effect slots held in parallel arrays. setMagicSlot fills a slot, and
	 * updateEffects moves it through phases 1, 2 and 3 by watching its two animations and a countdown.
	 * applyMagicEffect adds or reverses the stat and flag changes of each spell id, and
	 * removeMagicSlot packs the slots and frees the actor once none remain. drawStartEffects and
	 * drawMainEffects paint the same slot animations, spawnDecor feeds a separate pool of short
	 * decoration sprites, and a staged hint sequence runs only in game mode 17.
	 */

    /**
     * Runs one tick of every effect: the event countdown, then the decoration pool, then each
     * actor's slots. Slot positions shift inside the loop because removeMagicSlot moves the last
     * slot into the removed position, which is why some removals step s back by one.
     */
    private static void updateEffects() {
        int k;
        if (eventActive) {
            cooldownTicks--;
            if (frostSprite != null) {
                frostSprite.nextFrame();
            }
            if (cooldownTicks <= 0) {
                eventActive = false;
            }
        }
        if (decorCount > 0) {
            // A finished sprite is removed by copying the last live sprite's state and position
            // into position k and shrinking the count. k is stepped back so the moved sprite is
            // tested in the same pass: with 3 live sprites and sprite 0 finished, sprite 2 is
            // copied to 0 and 0 is tested again.
            for (k = 0; k < decorCount; k++) {
                if (decorSprites[k].isAtEnd()) {
                    decorCount--;
                    Animation.copyState(decorSprites[decorCount], decorSprites[k]);
                    decorPositions[k << 1] = decorPositions[decorCount << 1];
                    decorPositions[(k << 1) + 1] = decorPositions[(decorCount << 1) + 1];
                    k--;
                }
            }
        }
        if (fireSprite != null) {
            fireSprite.nextFrame();
        }
        // Walks all 50 actor indices; actor i uses positions (i << 3) up to (i << 3) +
        // magicCounts[i] - 1.
        for (int i = 0; i < 50; i++) {
            for (int s = 0; s < magicCounts[i]; s++) {
                int mi = (i << 3) + s;
                // The actor has left the table, so its slots are cleared without reversing their
                // effects, and s-- retests the slot moved into position s.
                if (spellSlots[i] == null) {
                    removeMagicSlot(i, s);
                    s--;
                } else if ((!AnimationSelector.isAirTargetWide((Actor) spellSlots[i]) || magicIds[mi] != 2
                        && magicIds[mi] != 5 && magicIds[mi] != 8 && magicIds[mi] != 18
                        && magicIds[mi] != 20 && magicIds[mi] != 10) && AnimationSelector.isAirTargetWide((Actor) spellSlots[i])) {
                    // Reached when isAirTarget is true for the actor and the spell id is none of
                    // 2, 5, 8, 10, 18 or 20, since the condition above reduces to that. The effect
                    // is reversed and the slot dropped at once.
                    applyMagicEffect(false, i, mi);
                    removeMagicSlot(i, s);
                    s--;
                } else if (magicStates[mi] == 1) {
                    // Phase 1: both animations advance. The listed ids end the slot when their
                    // start or main animation finishes, and spell 15 first adds its whole stored
                    // value to chainDone. Every other id keeps waiting, because default continues
                    // with the next slot.
                    if (magicStartAnims[mi].animationId != -1) {
                        magicStartAnims[mi].nextFrame();
                    }
                    if (magicMainAnims[mi].animationId != -1) {
                        magicMainAnims[mi].nextFrame();
                    }
                    switch (magicIds[mi]) {
                        case 12:
                        case 26:
                            if (magicStartAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 15:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 17:
                            if (magicStartAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 18:
                        case 20:
                        case 23:
                            if (magicMainAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                            }
                            break;
                        default:
                            continue;
                    }
                } else if (magicStates[mi] == 2) {
                    // Phase 2: most ids wait for one animation to end, then switch to phase 3 with
                    // a fixed countdown and effect animations chosen through setSlotEffects, and
                    // apply their effect. Others apply once and drop the slot. The countdown is
                    // decremented after the switch on every pass.
                    if (magicStartAnims[mi].animationId != -1) {
                        magicStartAnims[mi].nextFrame();
                    }
                    if (magicMainAnims[mi].animationId != -1) {
                        magicMainAnims[mi].nextFrame();
                    }
                    switch (magicIds[mi]) {
                        case 1:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, -1, 2065);
                                applyMagicEffect(true, i, mi);
                            }
                            break;
                        // Spells 2 and 5 act only on units of kind 1, 2 or 4, but the slot ends
                        // whether or not they acted.
                        case 2:
                        case 5:
                            if (magicMainAnims[mi].isAtEnd()) {
                                if (spellSlots[i].category == 4 || spellSlots[i].category == 1 || spellSlots[i].category == 2) {
                                    Actor actor = spellSlots[i];
                                    Actor actor2 = spellSlots[i];
                                    Actor actor3 = spellSlots[i];
                                    // The chained assignments set all four border values to zero.
                                    short borderBottom = 0;
                                    ((Actor) spellSlots[i]).borderBottom = borderBottom;
                                    short borderRight = borderBottom;
                                    actor3.borderRight = borderRight;
                                    short borderTop = borderRight;
                                    actor2.borderTop = borderTop;
                                    actor.borderLeft = borderTop;
                                    new StringBuffer().append("").append(spellSlots[i].carryCount).toString();
                                    // A typeId 8 unit with a carryCount of zero or more is handed
                                    // to its nextUnit, unless isAirTargetWide holds for nextUnit.
                                    // The unit becomes owned by nextUnit, and the tile flags at
                                    // its own tile are cleared, as are those at (cooldown2,
                                    // frameCount2) when neither is -1. It then moves to nextUnit's
                                    // spawn point with action 45.
                                    if (spellSlots[i].type == 8 && spellSlots[i].carryCount >= 0) {
                                        if (!AnimationSelector.isAirTargetWide((Actor) spellSlots[i].carried)) {
                                            AnimationSelector.setIdleAnim(spellSlots[i]);
                                            spellSlots[i].owner = spellSlots[i].carried;
                                            setTileFlag(((Actor) spellSlots[i]).tileI, ((Actor) spellSlots[i]).tileJ, 0);
                                            if (!(spellSlots[i].cooldownEnd == -1 || spellSlots[i].lastFrame == -1)) {
                                                setTileFlag(spellSlots[i].cooldownEnd, spellSlots[i].lastFrame, 0);
                                            }
                                            setTileFlag(((Actor) spellSlots[i]).tileI, ((Actor) spellSlots[i]).tileJ, 0);
                                            AnimationSelector.setPosition(spellSlots[i], spellSlots[i].carried.respawnI, ((Actor) spellSlots[i].carried).respawnJ);
                                            AnimationSelector.changeAction(spellSlots[i], 45);
                                        }
                                    } else {
                                        // Otherwise the unit is restored in place. chainDone is
                                        // refilled to full energy for spell 2, or for spell 5 to a
                                        // roll between energy / 3 and energy / 2, so energy 60
                                        // gives randomRange(20, 30). Its tile flag is set to 1 and
                                        // dyingTimer reset to -1.
                                        AnimationSelector.setIdleAnim(spellSlots[i]);
                                        spellSlots[i].timer = 4;
                                        if (magicIds[mi] == 5) {
                                            spellSlots[i].hitPoints = (short) Main.randomRange(((Actor) spellSlots[i]).size / 3, ((Actor) spellSlots[i]).size >> 1);
                                        } else {
                                            spellSlots[i].hitPoints = ((Actor) spellSlots[i]).size;
                                        }
                                        setTileFlag(((Actor) spellSlots[i]).tileI, ((Actor) spellSlots[i]).tileJ, 1);
                                        AnimationSelector.setPosition(spellSlots[i], ((Actor) spellSlots[i]).tileI, ((Actor) spellSlots[i]).tileJ);
                                        spellSlots[i].dyingTimer = -1;
                                        // Kind 1 units get action 1 and idle after spell 5, or
                                        // action 33 after spell 2. Other kinds enter state 1, and
                                        // typeId 95 also gets counter2 set to finished - 1 and
                                        // pressTimer set to currentTurn.
                                        if (spellSlots[i].category == 1) {
                                            if (magicIds[mi] == 5) {
                                                AnimationSelector.changeAction(spellSlots[i], 1);
                                                AnimationSelector.setIdleAnim(spellSlots[i]);
                                            } else {
                                                AnimationSelector.changeAction(spellSlots[i], 33);
                                            }
                                        } else {
                                            AnimationSelector.changeAction(spellSlots[i], 1);
                                            AnimationSelector.setIdleAnim(spellSlots[i]);
                                            if (spellSlots[i].type == 95) {
                                                spellSlots[i].countdown = spellSlots[i].finished - 1;
                                                spellSlots[i].pressTimer = currentTurn;
                                            }
                                        }
                                    }
                                }
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 3:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, -1, 3138);
                                applyMagicEffect(true, i, mi);
                            }
                            break;
                        case 4:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 7:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                // Spell 7 lasts 375 ticks in phase 3, or 468 during the event.
                                magicTimers[mi] = eventActive ? 468 : 375;
                                setSlotEffects(mi, -1, -1);
                                applyMagicEffect(true, i, mi);
                            }
                            // This check runs on every phase 2 pass, also before the main
                            // animation ends, spawning a decoration sprite whenever the low three
                            // bits of the countdown equal 4, which is once every 8 ticks. Phase 3
                            // repeats the same check.
                            if ((magicTimers[mi] & 7) == 4) {
                                spawnDecor(0, mi, i);
                                break;
                            }
                            break;
                        case 8:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 9:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = eventActive ? 1875 : 1500;
                                setSlotEffects(mi, 9227, 9228);
                                break;
                            }
                            break;
                        case 10:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 12:
                        case 26:
                            // Spells 12 and 26 apply on every phase 2 pass until the start
                            // animation ends; for spell 12 each pass moves part of the remaining
                            // pool into chainDone.
                            applyMagicEffect(true, i, mi);
                            if (magicStartAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 13:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 200;
                                setSlotEffects(mi, -1, 2070);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 14:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 300;
                                setSlotEffects(mi, 2063, 2064);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 15:
                            if (magicMainAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 17:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 1000;
                                setSlotEffects(mi, 3132, -1);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 18:
                        case 20:
                            if (magicMainAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 19:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, 9242, 9243);
                                break;
                            }
                            break;
                        case 27:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, 2075, 2076);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 29:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 250;
                                setSlotEffects(mi, -1, 41050);
                                break;
                            }
                            break;
                        case 31:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 375;
                                setSlotEffects(mi, -1, -1);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 32:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 375;
                                setSlotEffects(mi, -1, -1);
                                applyMagicEffect(true, i, mi);
                            }
                            if ((magicTimers[mi] & 7) == 4) {
                                spawnDecor(0, mi, i);
                                break;
                            }
                            break;
                        case 33:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 375;
                                setSlotEffects(mi, 20482, 20483);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        default:
                            // An unknown id only builds a message string; its slot stays, and its
                            // countdown still decrements below.
                            new StringBuffer().append("ERROR !!!!!! (1) processMagicOnUnit(...): not fount magicID==").append(magicIds[mi]).toString();
                            break;
                    }
                    // For ids that have just switched to phase 3 this decrement also applies, so a
                    // countdown set to 750 enters phase 3 as 749.
                    magicTimers[mi] = magicTimers[mi] - 1;
                } else {
                    // Phase 3, and any other phase value, is handled here. The labeled block lets
                    // early-ending cases jump straight to removal, and continue is the only way a
                    // slot survives this branch.
                    expired:
                    {
                        if (magicStates[mi] == 3) {
                            // A spell 29 slot ends once flag 512 is clear, and a spell 3 slot once
                            // flag 8 is clear. Spell 9's on effect clears both flags, so it cuts
                            // both spells short.
                            if (magicIds[mi] == 29 && (spellSlots[i].modifiers & 512) == 0 || magicIds[mi] == 3 && (spellSlots[i].modifiers & 8) == 0) {
                                applyMagicEffect(false, i, mi);
                            } else {
                                // Spells 7 and 32 keep spawning a decoration sprite every 8 ticks.
                                if (magicIds[mi] == 7 && (magicTimers[mi] & 7) == 4) {
                                    spawnDecor(0, mi, i);
                                } else if (magicIds[mi] == 32 && (magicTimers[mi] & 7) == 4) {
                                    spawnDecor(0, mi, i);
                                } else if (magicIds[mi] == 29 && (magicTimers[mi] & 31) == 0) {
                                    // Spell 29 acts once every 32 ticks of its countdown. Each
                                    // time, it takes one point of chainDone through
                                    // applyMagicEffect, unless the unit's timer equals 10, which
                                    // ends the slot instead.
                                    if (spellSlots[i].timer == 10) {
                                        applyMagicEffect(false, i, mi);
                                        break expired;
                                    }
                                    applyMagicEffect(true, i, mi);
                                } else if (magicIds[mi] == 31 && spellSlots[i].state == 8) {
                                    // Spell 31 ends early once the unit's actionState is 8.
                                    applyMagicEffect(false, i, mi);
                                    break expired;
                                }
                                if (magicStartAnims[mi].animationId != -1) {
                                    magicStartAnims[mi].nextFrame();
                                }
                                if (magicMainAnims[mi].animationId != -1) {
                                    magicMainAnims[mi].nextFrame();
                                }
                                // When the countdown reaches 0, the effect is reversed and the
                                // slot falls through to removal. A slot entering phase 3 at 749 is
                                // therefore removed on its 749th phase 3 pass.
                                magicTimers[mi] = magicTimers[mi] - 1;
                                if (magicTimers[mi] > 0) {
                                    continue;
                                }
                                applyMagicEffect(false, i, mi);
                            }
                        }
                    }
                    removeMagicSlot(i, s);
                }
            }
        }
    }

    /**
     * Adds (setOn true) or reverses (false) the effect of the slot's spell on the actor at
     * actorIndex. Most ids mark themselves with a propFlags bit that other code tests. Ids 1, 3, 9
     * and 17 check that bit before changing stats, so repeated calls do not stack. The others
     * change stats unconditionally and clear their bit with XOR, so each off call must follow
     * exactly one on call. Ids 4, 8, 10, 12 and 28 ignore setOn.
     */
    private static void applyMagicEffect(boolean setOn, int actorIndex, int slotIndex) {
        switch (magicIds[slotIndex]) {
            case 1:
                if (setOn) {
                    if ((spellSlots[actorIndex].modifiers & 4) == 0) {
                        // A damageBonus of 20 becomes 30 and returns to 20 on removal; the mask -5
                        // clears only the bit with value 4.
                        spellSlots[actorIndex].damageBonus += 10;
                        spellSlots[actorIndex].bonusChance += 10;
                        spellSlots[actorIndex].minAlive += 15;
                        spellSlots[actorIndex].debuffTimer += 15;
                        spellSlots[actorIndex].modifiers |= 4;
                        return;
                    }
                    return;
                } else if ((spellSlots[actorIndex].modifiers & 4) != 0) {
                    spellSlots[actorIndex].damageBonus -= 10;
                    spellSlots[actorIndex].bonusChance -= 10;
                    spellSlots[actorIndex].minAlive -= 15;
                    spellSlots[actorIndex].debuffTimer -= 15;
                    spellSlots[actorIndex].modifiers &= -5;
                    return;
                } else {
                    return;
                }
            case 7:
                if (setOn) {
                    spellSlots[actorIndex].modifiers |= 32;
                    return;
                } else {
                    spellSlots[actorIndex].modifiers ^= 32;
                    return;
                }
            case 18:
                if (setOn) {
                    // The amount is bits 16 to 23 of the stored value, so a value of 2293760 (35
                    // << 16) gives 35.
                    spellSlots[actorIndex].takeDamage(1, magicTargets[slotIndex], (magicValues[slotIndex] >> 16) & 255);
                    return;
                }
                return;
            case 3:
                if (setOn) {
                    if ((spellSlots[actorIndex].modifiers & 8) == 0) {
                        // Spell 3 lowers armor by 10 and doubles attackInterval, so 12 becomes 24,
                        // and removal halves it back to 12.
                        spellSlots[actorIndex].armor -= 10;
                        spellSlots[actorIndex].attackInterval <<= 1;
                        spellSlots[actorIndex].modifiers |= 8;
                        return;
                    }
                    return;
                } else if ((spellSlots[actorIndex].modifiers & 8) != 0) {
                    spellSlots[actorIndex].armor += 10;
                    spellSlots[actorIndex].attackInterval >>= 1;
                    spellSlots[actorIndex].modifiers &= -9;
                    return;
                } else {
                    return;
                }
            case 4: {
                // summons a companion unit next to the caster and scales it by the caster's power
                Unit summoned = (Unit) spawnEffect(((Actor) spellSlots[actorIndex]).tileI, ((Actor) spellSlots[actorIndex]).tileJ,
                        cellCoords[((Actor) spellSlots[actorIndex]).tileI << 1][((Actor) spellSlots[actorIndex]).tileJ] + offsetX2,
                        cellCoords[(((Actor) spellSlots[actorIndex]).tileI << 1) + 1][((Actor) spellSlots[actorIndex]).tileJ],
                        84, spellSlots[actorIndex], 1, 99, 1);
                // Category 3 is not copied; the summon gets category 1 instead.
                summoned.team = spellSlots[actorIndex].team;
                if (summoned.team == 3) {
                    summoned.team = 1;
                }
                // Caster and summon point to each other through partner.
                summoned.linked = spellSlots[actorIndex];
                summoned.group <<= 1;
                summoned.modeOverride = spellSlots[actorIndex].modeOverride;
                // Stats grow with the caster's spellPower. With spellPower 3, powerLow and
                // powerHigh gain 3, buffTimer and damageBonus gain 15 and chainDone gains 6, and
                // energy is then set equal to the new chainDone.
                summoned.hitMin += spellSlots[actorIndex].powerLevel;
                summoned.hitMax += spellSlots[actorIndex].powerLevel;
                summoned.buffTimer += 5 * spellSlots[actorIndex].powerLevel;
                summoned.damageBonus += 5 * spellSlots[actorIndex].powerLevel;
                summoned.hitPoints += 2 * spellSlots[actorIndex].powerLevel;
                ((Actor) summoned).size = summoned.hitPoints;
                // A caster in category 1 marks its summon with flag 8192.
                if (spellSlots[actorIndex].team == 1) {
                    summoned.modifiers |= 8192;
                }
                spellSlots[actorIndex].linked = summoned;
                return;
            }
            case 8:
                // Rolls from 16 to 35, or from 20 to 43 during the event, through
                // Main.randomRange.
                spellSlots[actorIndex].takeDamage(3, null, Main.randomRange(eventActive ? 20 : 16, eventActive ? 43 : 35));
                return;
            case 9:
                if (setOn) {
                    // Spell 9 adds 35 to buffTimer once, guarded by flag 64, and clears flag 512.
                    // If spell 3's flag 8 is set, it also undoes spell 3's armor and
                    // attackInterval change.
                    if ((spellSlots[actorIndex].modifiers & 64) == 0) {
                        spellSlots[actorIndex].buffTimer += 35;
                        spellSlots[actorIndex].modifiers |= 64;
                        spellSlots[actorIndex].modifiers &= -513;
                    }
                    if ((spellSlots[actorIndex].modifiers & 8) != 0) {
                        spellSlots[actorIndex].modifiers &= -9;
                        spellSlots[actorIndex].armor += 10;
                        spellSlots[actorIndex].attackInterval >>= 1;
                        return;
                    }
                    return;
                } else if ((spellSlots[actorIndex].modifiers & 64) != 0) {
                    spellSlots[actorIndex].buffTimer -= 35;
                    spellSlots[actorIndex].modifiers &= -65;
                    return;
                } else {
                    return;
                }
            case 10:
                spellSlots[actorIndex].takeDamage(5, null, Main.randomRange(8, 25));
                return;
            case 12:
                // Moves a quarter of the remaining pool into chainDone, or the whole rest once a
                // quarter rounds to 0. A pool of 100 gives 25, then 18, 14, 10 and so on, and a
                // pool of 3 gives 3. chainDone is capped at energy, but the amount cut off by the
                // cap is still taken from the pool.
                int enc = magicValues[slotIndex] >> 2;
                if (enc <= 0) {
                    enc = magicValues[slotIndex];
                }
                magicValues[slotIndex] = magicValues[slotIndex] - enc;
                spellSlots[actorIndex].hitPoints += enc;
                if (spellSlots[actorIndex].hitPoints > ((Actor) spellSlots[actorIndex]).size) {
                    spellSlots[actorIndex].hitPoints = ((Actor) spellSlots[actorIndex]).size;
                    return;
                }
                return;
            case 13:
                if (setOn) {
                    spellSlots[actorIndex].minAlive += 25;
                    spellSlots[actorIndex].debuffTimer += 25;
                    spellSlots[actorIndex].gearType = 1;
                    spellSlots[actorIndex].modifiers |= 1;
                    return;
                }
                // Removal is not guarded by flag 1: minAlive and counter drop by 25 and bonus
                // returns to 0.
                spellSlots[actorIndex].minAlive -= 25;
                spellSlots[actorIndex].debuffTimer -= 25;
                spellSlots[actorIndex].gearType = 0;
                spellSlots[actorIndex].modifiers ^= 1;
                return;
            case 14:
                if (setOn) {
                    spellSlots[actorIndex].modifiers |= 2;
                    return;
                } else {
                    spellSlots[actorIndex].modifiers ^= 2;
                    return;
                }
            case 15:
                if (setOn) {
                    // In phase 1 the whole stored value is added to chainDone, capped at energy.
                    // In any other phase it becomes an addEffect of type 1, with bits 16 to 23 as
                    // the amount.
                    if (magicStates[slotIndex] == 1) {
                        spellSlots[actorIndex].hitPoints += magicValues[slotIndex];
                        if (spellSlots[actorIndex].hitPoints > ((Actor) spellSlots[actorIndex]).size) {
                            spellSlots[actorIndex].hitPoints = ((Actor) spellSlots[actorIndex]).size;
                            return;
                        }
                        return;
                    }
                    spellSlots[actorIndex].takeDamage(1, magicTargets[slotIndex], (magicValues[slotIndex] >> 16) & 255);
                    return;
                }
                return;
            case 17:
                // The category is saved in prevCategory so that removal can restore it, and the
                // target is cleared in both directions.
                if (setOn) {
                    ((Actor) spellSlots[actorIndex]).savedTeam = spellSlots[actorIndex].team;
                    spellSlots[actorIndex].team = 1;
                    spellSlots[actorIndex].target = null;
                    spellSlots[actorIndex].modifiers |= 16;
                    return;
                } else if ((spellSlots[actorIndex].modifiers & 16) != 0) {
                    spellSlots[actorIndex].team = ((Actor) spellSlots[actorIndex]).savedTeam;
                    spellSlots[actorIndex].target = null;
                    spellSlots[actorIndex].modifiers ^= 16;
                    return;
                } else {
                    return;
                }
            case 19:
                if (setOn) {
                    spellSlots[actorIndex].buffTimer += 25;
                    spellSlots[actorIndex].modifiers |= 128;
                    return;
                }
                spellSlots[actorIndex].buffTimer -= 25;
                spellSlots[actorIndex].modifiers ^= 128;
                return;
            case 20:
                if (setOn) {
                    spellSlots[actorIndex].takeDamage(3, magicTargets[slotIndex], (magicValues[slotIndex] >> 16) & 255);
                    return;
                }
                return;
            case 27:
                if (setOn) {
                    spellSlots[actorIndex].minAlive += 10;
                    spellSlots[actorIndex].debuffTimer += 10;
                    spellSlots[actorIndex].buffTimer += 15;
                    spellSlots[actorIndex].modifiers |= 256;
                    return;
                }
                spellSlots[actorIndex].minAlive -= 10;
                spellSlots[actorIndex].debuffTimer -= 10;
                spellSlots[actorIndex].buffTimer -= 15;
                spellSlots[actorIndex].modifiers ^= 256;
                return;
            case 28:
                spellSlots[actorIndex].takeDamage(1, null, Main.randomRange(2, 4));
                return;
            case 29:
                if (setOn) {
                    // Each on call takes one point of chainDone; at 0 the value is clamped and the
                    // unit dies through die(-1, null).
                    spellSlots[actorIndex].hitPoints--;
                    if (spellSlots[actorIndex].hitPoints <= 0) {
                        spellSlots[actorIndex].hitPoints = 0;
                        spellSlots[actorIndex].die(-1, null);
                    }
                    spellSlots[actorIndex].modifiers |= 512;
                    return;
                }
                spellSlots[actorIndex].modifiers ^= 512;
                return;
            case 31:
                if (setOn) {
                    spellSlots[actorIndex].modifiers |= 1024;
                    return;
                } else {
                    spellSlots[actorIndex].modifiers ^= 1024;
                    return;
                }
            case 32:
                // also switches the 1024 flag, like spell 31
                if (setOn) {
                    spellSlots[actorIndex].modifiers |= 2048;
                    spellSlots[actorIndex].modifiers |= 1024;
                    return;
                } else {
                    spellSlots[actorIndex].modifiers ^= 2048;
                    spellSlots[actorIndex].modifiers ^= 1024;
                    return;
                }
            case 33:
                if (setOn) {
                    spellSlots[actorIndex].modifiers |= 4096;
                    return;
                } else {
                    spellSlots[actorIndex].modifiers ^= 4096;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Adds one decoration sprite at the actor's pixel position, and drops the request when all 100
     * are live. Bit 3 of the slot's countdown picks the image. Spawns happen when the low bits
     * equal 4, so successive spawns alternate: 20 and 4 have bit 3 clear and use getCursorImage,
     * while 12 has it set and uses getSelectedImage.
     */
    private static void spawnDecor(int effectId, int slotIdx, int actorIdx) {
        if (decorCount < 100) {
            decorPositions[decorCount << 1] = spellSlots[actorIdx].screenX;
            decorPositions[(decorCount << 1) + 1] = spellSlots[actorIdx].screenY;
            decorSprites[decorCount].animationId = (magicTimers[slotIdx] & 8) != 8 ? AnimationSelector.getCursorImage(spellSlots[actorIdx]) : AnimationSelector.getSelectedImage(spellSlots[actorIdx]);
            // The sprite is restarted and set to advance on its own; updateEffects removes it once
            // isAtEnd reports true.
            decorSprites[decorCount].reset();
            decorSprites[decorCount].setAutoAdvance(true);
            decorCount++;
        }
    }

    /**
     * Paints the start animation of each active slot of one actor at the given point. When the
     * actor has flag 32, which spell 7 sets, nothing is painted and the animation only advances a
     * frame. Spells 18 and 20 are drawn a quarter of the actor's animation height higher, for
     * example 10 pixels for a height of 40.
     */
    static void drawStartEffects(Graphics g, int actorIdx, int drawX, int drawY) {
        int _t = actorIdx;
        for (int s = 0; s < magicCounts[_t]; s++) {
            int mi = (_t << 3) + s;
            if (magicStartAnims[mi].animationId != -1) {
                if ((spellSlots[_t].modifiers & 32) == 0) {
                    if (magicIds[mi] != 18 && magicIds[mi] != 20) {
                        magicStartAnims[mi].paint(g, drawX, drawY);
                    } else {
                        int _h = ((Actor) spellSlots[_t]).animation.height;
                        magicStartAnims[mi].paint(g, drawX, drawY - (_h >> 2));
                    }
                } else {
                    magicStartAnims[mi].nextFrame();
                }
            }
        }
    }

    /**
     * Applies the same rules as drawStartEffects to the main animations.
     */
    static void drawMainEffects(Graphics g, int actorIdx, int drawX, int drawY) {
        int _t = actorIdx;
        for (int s = 0; s < magicCounts[_t]; s++) {
            int mi = (_t << 3) + s;
            if (magicMainAnims[mi].animationId != -1) {
                if ((spellSlots[_t].modifiers & 32) == 0) {
                    if (magicIds[mi] != 18 && magicIds[mi] != 20) {
                        magicMainAnims[mi].paint(g, drawX, drawY);
                    } else {
                        int _h = ((Actor) spellSlots[_t]).animation.height;
                        magicMainAnims[mi].paint(g, drawX, drawY - (_h >> 2));
                    }
                } else {
                    magicMainAnims[mi].nextFrame();
                }
            }
        }
    }

    /**
     * Writes every field of the slot at (actorIdx << 3) + slotIdx and replaces its two Animation
     * references. It does not change magicCounts or spellSlots, so updateEffects processes the
     * slot only once the count covers slotIdx and spellSlots holds the actor; slotIdx must stay
     * below 8.
     */
    static void setMagicSlot(int actorIdx, int slotIdx, int spellId, int phase, int duration, int params,
                             Unit targetActor, Animation startEffect, Animation mainEffect) {
        int mi = (actorIdx << 3) + slotIdx;
        magicIds[mi] = spellId;
        magicStates[mi] = phase;
        magicTimers[mi] = duration;
        magicValues[mi] = params;
        magicTargets[mi] = targetActor;
        magicStartAnims[mi] = startEffect;
        magicMainAnims[mi] = mainEffect;
    }

    /**
     * Removes slot s of an actor by moving the actor's last slot into its place, then clearing the
     * last position and decrementing the count. Animations are moved with copyState, so each
     * position keeps its own Animation objects. For actor 3 with 3 slots, removing s = 0 copies
     * position 26 into 24 and clears 26. At a count of 0 the actor's lane becomes -1 and its entry
     * is released.
     */
    private static void removeMagicSlot(int actorIdx, int s) {
        int _t = actorIdx;
        int mi = (actorIdx << 3) + s;
        int last = (_t << 3) + magicCounts[_t] - 1;
        if (magicCounts[_t] > 1 && !(mi == last)) {
            magicIds[mi] = magicIds[last];
            magicStates[mi] = magicStates[last];
            magicTimers[mi] = magicTimers[last];
            magicValues[mi] = magicValues[last];
            magicTargets[mi] = magicTargets[last];
            Animation.copyState(magicStartAnims[last], magicStartAnims[mi]);
            Animation.copyState(magicMainAnims[last], magicMainAnims[mi]);
        }
        magicIds[last] = -1;
        magicStates[last] = 0;
        magicTimers[last] = 0;
        magicValues[last] = 0;
        magicTargets[last] = null;
        magicStartAnims[last].animationId = -1;
        magicMainAnims[last].animationId = -1;
        magicCounts[_t]--;
        if (magicCounts[_t] == 0 && spellSlots[_t] != null) {
            spellSlots[_t].lane = -1;
            spellSlots[_t] = null;
        }
    }

    /**
     * Does nothing outside game mode 17. Otherwise it restarts the hint sequence with a 125-call
     * delay, both hint flags cleared, and eventStage left at -1.
     */
    static void resetSequence() {
        int i = gameMode;
        if (i != 17) {
            return;
        }
        eventStage = 0;
        bgPhase = 0;
        int i3 = -1;
        eventStage = i3;
        delayCounter = 125;
        hintVisible = false;
        hintDismissed = false;
        finished = false;
    }

    /**
     * Runs only in mode 17 until a hint is dismissed, and first waits out delayCounter. With no
     * hint visible, it asks for stage eventStage + 1, but eventStage itself is not written here.
     * With a hint visible, it counts bgPhase up and, once that passes 250, shows the current stage
     * again.
     */
    private static void advanceSequence() {
        if (gameMode != 17 || hintDismissed) {
            return;
        }
        if (delayCounter > 0) {
            delayCounter--;
            return;
        }
        int i;
        if (hintVisible) {
            int i2 = bgPhase + 1;
            bgPhase = i2;
            if (i2 > 250) {
                showHint(eventStage);
                return;
            }
            return;
        }
        i = eventStage + 1;
        showHint(i);
    }


	/*
	 * Runs the world map screen. loadMap loads the map image, animation packages and coordinate
	 * tables, lays out the node buttons, the info bar and the four corner buttons, and picks the
	 * starting node. updateMap is then called every frame: it slides the flag button, glides the view
	 * toward a chosen node, and turns touches into scrolling, node picks or button actions through
	 * handleTouch. All of this shares static state, and updateMap does nothing until loadMap has set
	 * isLoaded. A separate hint sequence runs only when gameMode is 17; showHint, advanceHint and
	 * dismissHint drive it through eventStage.
	 */

  /**
   * Shows the dialog for hint stage stage. Stages 10, 11 and 12 move on one step when their goal
   * is already met. For example, stage 11 with player.level 2 becomes 12, but that new stage is
   * not checked again.
   */
  private static void showHint(int stage)
  {
    if (gameMode != 17) return;
    if (((stage == 10) && (countH >= 4)) || ((stage == 11) && (player.counter > 1)) || ((stage == 12) && (countC > 0)))
      stage++;

    bgPhase = 0;
    eventStage = stage;
    String str = null;
    // The header key comes from the stage range: 1–5, 6–7, 8–9, 10–11, 12–15. Stage 0 and stages
    // of 16 or more fall back to the plain "stHintHead" key.
    if ((stage > 0) && (stage < 6))
      str = GameData.translate("stHintHead0");
    else if ((stage > 5) && (stage < 8))
      str = GameData.translate("stHintHead1");
    else if ((stage > 7) && (stage < 10))
      str = GameData.translate("stHintHead2");
    else if ((stage > 9) && (stage < 12))
      str = GameData.translate("stHintHead3");
    else if ((stage > 11) && (stage < 16))
      str = GameData.translate("stHintHead4");

    MenuScreen.showIntro(str == null ? GameData.translate("stHintHead") : str, GameData.translate(new StringBuffer().append("stHintText").append(stage).toString()), 10, 0, true);
    // Stage 8 points the hint at the first building in the buildingHead chain whose kind is 5. If
    // none exists, the event fields keep their old values.
    if (stage == 8) {
      for (ItemChain ptr = buildingHead; ptr != null; ptr = ptr.getNext()) {
        Actor act;
        if (((act = ptr.getItem()) != null) && (act.category == 5)) {
          eventTimer = 0;
          hintTargetX = act.screenX;
          hintTargetY = act.screenY;
          eventX = act.tileI;
          eventY = act.tileJ;
          dragTarget = act;
          MapView.isFlipped = false;
          break;
        }
      }
    }

    // A return screen of 27 is redirected to 20 so that closing the dialog lands on screen 20. Any
    // other value is kept.
    MenuScreen.hudRow = (MenuScreen.hudRow == 27 ? 20 : MenuScreen.hudRow);
    if ((eventStage != 0) && (eventStage != 1) && (eventStage != 7) && (eventStage != 13) && (eventStage != 15)) {
      hintVisible = true;
    }
    else {
      hintVisible = false;
      // For a hidden stage that has not been dismissed, delayCounter is set to 125 and the method
      // returns early. This skips the reset to 0 below.
      if (!hintDismissed) {
        delayCounter = 125;
        return;
      }
    }
    delayCounter = 0;
  }

  /**
   * Moves on only if the caller reports the stage that is current. Stages 5, 6, 8, 9, 10, 11 and
   * 12 just mark the hint dismissed and count the stage up without showing anything. Every other
   * stage shows the next hint at once.
   */
  static void advanceHint(int expectedStage)
  {
    if ((gameMode != 17) || (expectedStage != eventStage)) return;
    if ((expectedStage == 5) || (expectedStage == 12) || (expectedStage == 11) || (expectedStage == 6) || (expectedStage == 8) || (expectedStage == 9) || (expectedStage == 10))
    {
      hintDismissed = true;
      eventStage += 1;
      return;
    }
    showHint(eventStage + 1);
  }

  /**
   * Clears the dismissed flag and shows the current stage again. If the stage shown is 9, the
   * sequence ends: advanceHint(8) followed by dismissHint shows hint 9, sets finished and sets
   * bgPhase to 500. That assignment must come after showHint, because showHint resets bgPhase to
   * 0.
   */
  static void dismissHint()
  {
    if (gameMode != 17) return;
    hintDismissed = false;
    showHint(eventStage);
    if (eventStage - 1 == 8) {
      finished = true;
      bgPhase = 500;
    }
  }

  /**
   * A null button is ignored. Every button is set to loop forward, and skipLast is passed straight
   * to setAutoAdvance: true for the four frame sprites, false for the five light sprites.
   */
  private static void configureButton(Animation button, boolean skipLast)
  {
    if (button == null) return;
    button.setLooping(true);
    button.setReversed(false);
    button.setAutoAdvance(skipLast);
  }

  /**
   * Must finish before updateMap does anything. Between steps it raises BattleHud.fillPercent and
   * repaints so that loading progress shows on screen.
   */
  public static final void loadMap()
  {
    Effects.resetEffects();
    BattleHud.showMessage((String)null);
    Effects.state = 2;
    BattleHud.fillPercent = 0;
    Main.canvas.repaintNow();
    reset();
    Animation.unloadPackages(true, 50 / Animation.packageCount);
    BattleHud.fillPercent = 50;
    Main.canvas.repaintNow();
    // The map size defaults to the screen size. It is replaced only if the map image loads; on
    // failure the default stays and background is left unchanged.
    gridPixelWidth = GameCanvas.screenWidth;
    gridPixelHeight = GameCanvas.screenHeight;
    try
    {
      Image mapImg = Image.createImage("/global_map.jpg");
      gridPixelWidth = mapImg.getWidth();
      gridPixelHeight = mapImg.getHeight();
      background = mapImg;
    }
    catch (Exception ex)
    {
    }
    BattleHud.fillPercent = 60;
    Main.canvas.repaintNow();

    Animation.loadPackage("/anims", 53);
    Animation.loadPackage("/anims", 54);
    BattleHud.fillPercent = 70;
    Main.canvas.repaintNow();

    Animation.loadPackage("/anims", 41);
    Animation.loadPackage("/anims", 55);
    BattleHud.fillPercent = 70;
    Main.canvas.repaintNow();

    // The frame sprites, the light sprites, animFrames and the hero offsets are built only when
    // lights are enabled.
    if (Effects.hasLights) {
      frameLeftTop = new Animation(56320);
      frameRightTop = new Animation(42007);
      frameLeftBottom = new Animation(42006);
      frameRightBottom = new Animation(42003);
      configureButton(frameLeftTop, true);
      configureButton(frameRightTop, true);
      configureButton(frameLeftBottom, true);
      configureButton(frameRightBottom, true);

      lightA = new Animation(41999);
      lightB = new Animation(42000);
      lightC = new Animation(42002);
      lightD = new Animation(42004);
      lightE = new Animation(42005);
      configureButton(lightA, false);
      configureButton(lightB, false);
      configureButton(lightC, false);
      configureButton(lightD, false);
      configureButton(lightE, false);

      animFrames = new int[69];
      String[] prefixes = { "iCoordsLight", "iCoordsLightVampireCastle", "iCoordsFlagRed", "iCoordsFlagYellow", "iCoordsSmoke" };
      int[] animTypes = { 42002, 42004, 41999, 42000, 42005 };

      // entries of x, y and animation id, collected prefix by prefix until a lookup fails
      int prefixIdx = 0;
      int frameIdx = 0;
      int[] coords = null;
      // Each key is a prefix, an index and the number 41996 joined as text. When a lookup fails,
      // the loop moves to the next prefix at index 0. It stops if there are no prefixes left, if
      // that first lookup also fails, or when the 69 slots are full. For example, two
      // "iCoordsLight" entries fill slots 0–5 with id 42002, and the third entry comes from
      // "iCoordsLightVampireCastle" index 0.
      for (int idx = 0; idx < animFrames.length; idx += 3)
      {
        if ((coords = (int[])GameData.dataTable.get(new StringBuffer().append(prefixes[prefixIdx]).append(frameIdx).append(41996).toString())) == null)
        {
          prefixIdx++;
          frameIdx = 0;
          if ((prefixIdx >= prefixes.length) || ((coords = (int[])GameData.dataTable.get(new StringBuffer().append(prefixes[prefixIdx]).append(0).append(41996).toString())) == null))
          {
            break;
          }
        }
        animFrames[idx] = coords[0];
        animFrames[(idx + 1)] = coords[1];
        animFrames[(idx + 2)] = animTypes[prefixIdx];
        frameIdx++;
      }

      if ((coords = (int[])GameData.dataTable.get("iCoordsWater41996")) != null)
      {
        heroOffsetX = coords[0];
        heroOffsetY = coords[1];
      }
      else
      {
        heroOffsetY = 0;
        heroOffsetX = 0;
      }
    }

    offsetX = 0;
    offsetY = 0;
    dragCenterY = 0;
    dragCenterX = 0;
    dragStepY = 0;
    dragStepX = 0;
    dragStartY = 0;
    dragStartX = 0;
    // per map node: x, y, icon width, icon height
    buttonPositions = new short[36];
    int savedIdx = 0;
    // Nodes 0 to 8 are read from "iCoords" plus index, "_" and 41996. A node with no table entry
    // keeps zeros in all four slots.
    for (int pos = 0; pos < buttonPositions.length; pos += 4)
    {
      int[] coords;
      if ((coords = (int[])GameData.dataTable.get(new StringBuffer().append("iCoords").append(savedIdx).append("_").append(41996).toString())) != null)
      {
        buttonPositions[pos] = (short)coords[0];
        buttonPositions[(pos + 1)] = (short)coords[1];
        buttonPositions[(pos + 2)] = (short)Animation.getFrameWidth(41997, savedIdx - 1);
        buttonPositions[(pos + 3)] = (short)Animation.getFrameHeight(41997, savedIdx - 1);
      }
      savedIdx++;
    }

    nodeIconWidth = Animation.getFrameWidth(41997, 0);
    nodeIconHeight = Animation.getFrameHeight(41997, 0);
    selectedIndex = PlayerData.instance.currentRow;
    backIcon = new Animation(41986);
    backIcon.setAutoAdvance(true);
    backIcon.setReversed(true);
    backIcon.setLooping(false);

    // The first row whose first cell has state 2 turns on backIcon looping, which makes updateMap
    // skip all touch handling. It also becomes the selection, except for row 1.
    for (int row = 0; row < PlayerData.instance.cells.length; row++)
    {
      if (PlayerData.instance.cells[row][0].get() != 2) continue;
      if (row != 1) selectedIndex = row;
      backIcon.setLooping(true);
      break;
    }

    barSegmentWidth = Animation.getFrameWidth(53273, 0);
    cellHeight = Animation.getFrameHeight(53273, 0);
    barPadX = Animation.getFrameWidth(42001, 0) >> 1;
    barPadY = Animation.getFrameHeight(42001, 0) - cellHeight >> 1;

    int lockMsgWidth = (Effects.textFont.measureWidth(GameData.translate("smLockedBonusMission")) >> 1) + Animation.getFrameWidth(53273, 1);
    // barSegments starts as a pixel width and is converted to a count on the next steps. For
    // example, with a 240-pixel screen, barPadX 10 and 16-pixel segments, it starts at 240 - 10 -
    // 128 = 102. That becomes 6 segments, and it is then adjusted so that half the locked message
    // fits and the bar stays clear of the sprite 37 button.
    barSegments = GameCanvas.screenWidth - barPadX - (barSegmentWidth << 3);
    if (lockMsgWidth > barSegments - barPadX) barSegments = lockMsgWidth + barPadX;

    barSegments /= barSegmentWidth;
    if (barSegments * barSegmentWidth - barPadX < lockMsgWidth + (barSegmentWidth >> 1))
    {
      barSegments++;
    }

    if (barSegments * barSegmentWidth + barPadX > GameCanvas.screenWidth - Animation.getFrameWidth(37, 0))
    {
      barSegments = Math.max(barSegments - 2, 1);
    }

    if ((GameCanvas.screenWidth == 240) && (barSegments * barSegmentWidth + barPadX + Animation.getFrameWidth(53273, 1) > GameCanvas.screenWidth))
    {
      barSegments--;
    }

    // Because shift binds looser than minus, this is half of (barRight - barPadX) plus twice
    // barPadX. barRight is set in the same expression.
    barCenterX = ((barRight = barSegments * barSegmentWidth + Animation.getFrameWidth(53273, 1)) - barPadX >> 1) + (barPadX << 1);

    buttonGap = barPadY + cellHeight;
    infoLines = Effects.textFont.wrapLines(GameData.translate("smLockedMission"), barRight - barPadX - Animation.getFrameWidth(53273, 1));
    Effects.textFont.wrapLines(GameData.translate("smLockedBonusMission"), barRight - barPadX - Animation.getFrameWidth(53273, 1));

    leftArrow = new Animation(41988);
    leftArrow.setAutoAdvance(true);

    leftButtonBounds = new int[4];
    bottomIconIds = new int[4];
    backButtonBounds = new int[4];
    centerIconIds = new int[4];

    // The chained assignment gives all three arrays the size and frame count of sprite 31.
    // backButtonBounds is then overwritten from sprite 37.
    backButtonBounds[0] = (leftButtonBounds[0] = bottomIconIds[0] = Animation.getFrameWidth(31, 0));
    backButtonBounds[1] = (leftButtonBounds[1] = bottomIconIds[1] = Animation.getFrameHeight(31, 0));
    backButtonBounds[2] = (leftButtonBounds[2] = bottomIconIds[2] = Animation.getFrameCountOf(31));
    backButtonBounds[3] = (leftButtonBounds[3] = bottomIconIds[3] = 0);

    backButtonBounds[0] = Animation.getFrameWidth(37, 0);
    backButtonBounds[1] = Animation.getFrameHeight(37, 0);
    backButtonBounds[2] = Animation.getFrameCountOf(37);
    backButtonBounds[3] = 0;

    centerIconIds[0] = Animation.getFrameWidth(28, 0);
    centerIconIds[1] = Animation.getFrameHeight(28, 0);
    centerIconIds[2] = Animation.getFrameCountOf(28);
    centerIconIds[3] = 0;

    // The flag starts fully shown, with the full 250-frame timer before it first slides away.
    flagX = GameCanvas.screenWidth - centerIconIds[0];
    flagUp = true;
    flagTimer = 250;
    if ((PlayerData.isPurchased(1)) && (!ProductManager.isPurchased(1)))
    {
      flagSprite = new Animation(28);
      flagSprite.setAutoAdvance(true);
      flagSprite.setReversed(true);
      flagSprite.setLooping(true);
    }

    dragTarget2 = -1;
    bgOffsetX = Animation.getFrameHeight(0, 0);
    bgOffsetY = Animation.getFrameWidth(71, 0);
    // The level bar is shown only if the space to the right of the info bar is wider than frame 1
    // of sprite 42001.
    if (GameCanvas.screenWidth - barPadX - barRight - bgOffsetX > Animation.getFrameWidth(42001, 1))
    {
      showLevelBar = true;
    }
    BattleHud.fillPercent = 100;
    Main.canvas.repaintNow();
    Main.sleepMillis(100);

    updateDescription();
    // Node n's x and y are at buttonPositions[4n] and [4n+1]. For example, node 3 reads slots 12
    // and 13. With no selection, the view scrolls by node 0's position.
    if (selectedIndex != -1)
    {
      scrollBy(buttonPositions[(selectedIndex << 2)], buttonPositions[((selectedIndex << 2) + 1)]);
      startDrag(buttonPositions[(selectedIndex << 2)], buttonPositions[((selectedIndex << 2) + 1)]);
    }
    else
    {
      scrollBy(buttonPositions[0], buttonPositions[1]);
    }

    barWidth = 0;
    barWidth = Animation.getFrameWidth(41993, 0) * 6 + Effects.textFont.measureWidth("9999") * 3;
    // Rounds down to whole segments and then adds one more, so there is always a spare segment.
    // For example, 130 or 128 pixels with 16-pixel segments both give 144.
    barWidth = barWidth / barSegmentWidth * barSegmentWidth + barSegmentWidth;
    Effects.state = 12;

    // If the first cell of row 1 has state 2, dialog 29 opens.
    if (PlayerData.instance.cells[1][0].get() == 2)
    {
      MenuScreen.showScreen(29);
    }
    ScreenManager.startTransition(94);
    isLoaded = true;

    Main.collectGarbage();
  }

  public static final void updateMap()
  {
    if (!isLoaded) return;

    if (flagSprite != null)
    {
      // The flag moves half of its remaining distance to the target each frame. For example, with
      // a target of 200 it moves from 240 to 220, then 210, then 205.
      if (--flagTimer <= 0)
      {
        flagUp = !flagUp;
        flagTimer = 250;
      }
      // slide the flag button in or halfway out
      if ((flagUp) && (flagX > GameCanvas.screenWidth - centerIconIds[0]))
      {
        flagX -= flagX - (GameCanvas.screenWidth - centerIconIds[0]) >> 1;
      }
      else if ((!flagUp) && (flagX < GameCanvas.screenWidth - (centerIconIds[0] >> 1)))
      {
        flagX -= flagX - (GameCanvas.screenWidth - (centerIconIds[0] >> 1)) >> 1;
      }
    }

    // Each frame moves dragStart by the step. An axis stops once it passes the center, and
    // scrollBy still runs with the steps that remain, including a final call with zeros.
    if (dragPending)
    {
      dragStartX -= dragStepX;
      dragStartY -= dragStepY;

      if (((dragStepX > 0) && (dragStartX < dragCenterX)) || ((dragStepX < 0) && (dragStartX > dragCenterX)))
        dragStepX = 0;
      if (((dragStepY > 0) && (dragStartY < dragCenterY)) || ((dragStepY < 0) && (dragStartY > dragCenterY)))
        dragStepY = 0;
      if ((dragStepX == 0) && (dragStepY == 0)) {
        dragPending = false;
      }
      scrollBy(dragStepX, dragStepY);
    }

    // Touch input is ignored while backIcon loops. The first branch handles states other than a
    // new state 1 or a state 0 that follows a nonzero state; the else branch handles those
    // transitions.
    if (!backIcon.isLooping())
    {
      if ((TouchInput.state != 1) && ((TouchInput.state != 0) || (TouchInput.prev_state == 0)))
      {
        // The && chain short-circuits, so handleTouch runs only when the earlier terms hold. It
        // has side effects even when it returns false. Dragging scrolls by how far the finger has
        // moved since the last frame, and it cancels both a glide and a pending node pick.
        if ((TouchInput.state == 2) && (!TouchInput.hasMotion()) && (dragging) && (!handleTouch(false)) && (!Focus.hasFocus()))
        {
          if ((TouchInput.deltaX != 0) && (TouchInput.deltaY != 0))
          {
            scrollBy(TouchInput.deltaX - TouchInput.cur_x, TouchInput.deltaY - TouchInput.cur_y);
            dragPending = false;
          }
          lastNodeIndex = -1;
          TouchInput.deltaX = TouchInput.cur_x;
          TouchInput.deltaY = TouchInput.cur_y;
        }
      }
      else
      {
        if (TouchInput.isPressed())
        {
          dragging = !Focus.hasFocus();
        }
        // A transition that no button consumed and that falls outside the info bar can pick a map
        // node.
        if ((!Focus.hasFocus()) && (!handleTouch(false)) && (!Effects.overlaps(barPadX << 1, barPadY, TouchInput.cur_x, TouchInput.cur_y, barRight - barPadX, cellHeight, 1, 1)))
        {
          int target = -1;
          if (dragging)
          {
            // Nodes are tested from 8 down to 0, so a higher index wins where hit boxes overlap.
            // Each box starts half an icon before the node and is twice the icon size. For
            // example, a node at x 100 with 20-pixel icons covers x 90 to 130.
            for (int pos = 8; pos >= 0; pos--)
            {
              int idx = pos << 2;
              if (!Effects.overlaps(buttonPositions[idx] - (nodeIconWidth >> 1), buttonPositions[(idx + 1)] - (nodeIconHeight >> 1), TouchInput.cur_x, TouchInput.cur_y, nodeIconWidth << 1, nodeIconHeight << 1, 1, 1))
              {
                continue;
              }

              // a node is chosen by releasing on the node that was last touched
              if ((TouchInput.state != 0) || (lastNodeIndex != pos))
              {
                lastNodeIndex = pos;
              }
              else
              {
                target = pos;
                Effects.sfx.play(20, 0);
              }
              break;
            }
          }

          if (target != -1)
          {
            int state = selectedIndex == -1 ? 0 : PlayerData.instance.cells[selectedIndex][0].get();
            boolean targetAccessible;
            // Picking the node that is already selected, below index 12, with a nonzero cell
            // state, plays effect 13 and returns early. This also skips the swipe scrolling below.
            if ((targetAccessible = (target == selectedIndex) && (selectedIndex != -1) && (selectedIndex < 12)) && (state != 0))
            {
              Effects.playEffect(13);
              return;
            }
            selectedIndex = target;
            updateDescription();
            // The glide target is the node position minus half an icon.
            startDrag(buttonPositions[(selectedIndex << 2)] - (nodeIconWidth >> 1), buttonPositions[(selectedIndex << 2) + 1] - (nodeIconHeight >> 1));

            // Selecting a node whose cell state is 0 shows the locked message and brings the flag
            // back out, but only while the flag sprite exists.
            if ((flagSprite != null) && (PlayerData.instance.cells[selectedIndex][0].get() == 0))
            {
              MenuScreen.showLockedMission();
              if (!flagUp)
              {
                flagUp = true;
                flagTimer = 250;
              }
            }
          }
          dragTarget2 = -1;
        }
      }
      // In effects mode 20 the swipe scroll below is skipped.
      if (Effects.state == 20) return;
      if ((!Focus.hasFocus()) && (!handleTouch(false)) && (dragging) && (TouchInput.hasMotion()))
      {
        scrollBy(TouchInput.swipeX, TouchInput.swipeY);
        dragPending = false;
      }
    }
  }

  /**
   * Returns true when the touch belongs to one of the four buttons, and callers then treat it as
   * consumed. In the first branch an armed button steps its frame up while the finger is inside it
   * and down while outside, kept between 0 and count minus 1. In the else branch the button is
   * armed on state 1 and fires on a later transition while still armed. inputOnly decides whether
   * the left and bottom-right buttons set BattleHud to state 4 or act directly.
   */
  public static final boolean handleTouch(boolean inputOnly)
  {
    if ((TouchInput.state != 1) && ((TouchInput.state != 0) || (TouchInput.prev_state == 0)))
    {
      if (TouchInput.state != 2) return false;
      if (dragTarget2 == 1)
      {
        if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, GameCanvas.screenWidth - bottomIconIds[0], GameCanvas.screenHeight - bottomIconIds[1], 1, 1, bottomIconIds[0], bottomIconIds[1]))
        {
          bottomIconIds[3] += 1;
          if (bottomIconIds[3] >= bottomIconIds[2])
          {
            bottomIconIds[3] = (bottomIconIds[2] - 1);
          }
        }
        else
        {
          bottomIconIds[3] -= 1;
          if (bottomIconIds[3] < 0)
          {
            bottomIconIds[3] = 0;
          }
        }
        return true;
      }
      if (dragTarget2 == 0)
      {
        if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, GameCanvas.screenHeight - leftButtonBounds[1], 1, 1, leftButtonBounds[0], leftButtonBounds[1]))
        {
          leftButtonBounds[3] += 1;
          if (leftButtonBounds[3] >= leftButtonBounds[2])
          {
            leftButtonBounds[3] = (leftButtonBounds[2] - 1);
          }
        }
        else
        {
          leftButtonBounds[3] -= 1;
          if (leftButtonBounds[3] < 0)
          {
            leftButtonBounds[3] = 0;
          }
        }
        return true;
      }
      if ((dragTarget2 == 2) && (!ScreenManager.hasScreenOfType(2)))
      {
        if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, GameCanvas.screenWidth - backButtonBounds[0], 0, 1, 1, backButtonBounds[0], backButtonBounds[1]))
        {
          backButtonBounds[3] += 1;
          if (backButtonBounds[3] >= backButtonBounds[2])
          {
            backButtonBounds[3] = (backButtonBounds[2] - 1);
          }
        }
        else
        {
          backButtonBounds[3] -= 1;
          if (backButtonBounds[3] < 0)
          {
            backButtonBounds[3] = 0;
          }
        }
        return true;
      }
      if (dragTarget2 == 3)
      {
        if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, flagX, GameCanvas.screenHeight - centerIconIds[1] >> 1, 1, 1, centerIconIds[0], centerIconIds[1]))
        {
          centerIconIds[3] += 1;
          if (centerIconIds[3] >= centerIconIds[2])
          {
            centerIconIds[3] = (centerIconIds[2] - 1);
          }
        }
        else
        {
          centerIconIds[3] -= 1;
          if (centerIconIds[3] < 0)
          {
            centerIconIds[3] = 0;
          }
        }
        return true;
      }
    }
    else
    {
      if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, GameCanvas.screenWidth - bottomIconIds[0], GameCanvas.screenHeight - bottomIconIds[1], 1, 1, bottomIconIds[0], bottomIconIds[1]))
      {
        if (TouchInput.state == 1)
        {
          dragTarget2 = 1;
          bottomIconIds[3] += 1;
          if (bottomIconIds[3] >= bottomIconIds[2])
          {
            bottomIconIds[3] = (bottomIconIds[2] - 1);
          }
        }
        else if (dragTarget2 == 1)
        {
          Effects.sfx.play(3, 0);
          dragTarget2 = -1;
          bottomIconIds[3] = 0;

          // The bottom-right button does nothing without a selected node, with an index of 12 or
          // more, or with a cell state of 0. It still reports the touch as consumed.
          if ((selectedIndex == -1) || (selectedIndex >= 12) || (PlayerData.instance.cells[selectedIndex][0].get() == 0)) return true;
          if (!inputOnly)
          {
            Effects.playEffect(13);
            return true;
          }
          BattleHud.state = 4;
          BattleHud.exitMode = 1;
        }

        return true;
      }

      if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, GameCanvas.screenHeight - leftButtonBounds[1], 1, 1, leftButtonBounds[0], leftButtonBounds[1]))
      {
        if (TouchInput.state == 1)
        {
          dragTarget2 = 0;
          leftButtonBounds[3] += 1;
          if (leftButtonBounds[3] >= leftButtonBounds[2])
          {
            leftButtonBounds[3] = (leftButtonBounds[2] - 1);
          }
        }
        else if (dragTarget2 == 0)
        {
          Effects.sfx.play(4, 0);
          dragTarget2 = -1;
          leftButtonBounds[3] = 0;
          if (!inputOnly)
          {
            CommandDispatcher.runScreen(Effects.currentScreen);
            Effects.playEffect(11);
          }
          else
          {
            BattleHud.state = 4;
            BattleHud.exitMode = 0;
          }
        }
        return true;
      }
      // The back-button area counts only while screen 2 is not showing. Otherwise the flag is
      // tested in its place, and the flag needs the sprite to exist and effects mode not to be 13.
      if ((ScreenManager.hasScreenOfType(2)) || (!Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, GameCanvas.screenWidth - backButtonBounds[0], 0, 1, 1, backButtonBounds[0], backButtonBounds[1])))
      {
        if ((flagSprite != null) && (Effects.state != 13) && (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, flagX, GameCanvas.screenHeight - centerIconIds[1] >> 1, 1, 1, centerIconIds[0], centerIconIds[1])))
        {
          if (TouchInput.state == 1)
          {
            centerIconIds[3] += 1;
            if (centerIconIds[3] >= centerIconIds[2])
            {
              centerIconIds[3] = (centerIconIds[2] - 1);
            }
            dragTarget2 = 3;
          }
          else if (dragTarget2 == 3)
          {
            Effects.sfx.play(5, 0);
            dragTarget2 = -1;
            centerIconIds[3] = 0;
            // Releasing on a raised flag opens dialog 34. Releasing on a lowered flag only raises
            // it and restarts its timer.
            if (flagUp)
              MenuScreen.showScreen(34);
            else
            {
              flagUp = true;
              flagTimer = 250;
            }
          }

          return true;
        }
      }
      else
      {
        if (TouchInput.state == 1)
        {
          dragTarget2 = 2;
          backButtonBounds[3] += 1;
          if (backButtonBounds[3] >= backButtonBounds[2])
          {
            backButtonBounds[3] = (backButtonBounds[2] - 1);
          }
        }
        else if (dragTarget2 == 2)
        {
          Effects.sfx.play(5, 0);
          dragTarget2 = -1;
          backButtonBounds[3] = 0;
          if (!inputOnly) {
            ScreenManager.showGameMenu();
          }
        }

        return true;
      }
    }
    return false;
  }


	/*
	 * Runs the mission-selection map screen: paint draws the background image, optional animated
	 * lights, a tiled border, the mission nodes, the focused node, a description box and a stats bar.
	 * scrollBy moves the map origin and every node rectangle in buttonPositions together. All state is static
	 * and shared. isLoaded gates paint and unload, selectedIndex picks the focused node, and
	 * PlayerData.instance.cells supplies each node's state, level and stats. A separate ambient
	 * scene of birds or tiled overlay animations is chosen by initScene and setScene and advanced by
	 * update, while initMusic, shuffleMusic and playNextTrack keep a shuffled track order tied to flag
	 * bits 88 to 93.
	 */

    public static final void paint(Graphics g) {
        // Nothing is drawn until loading finishes, because the node and text fields are still
        // unset before then.
        if (!isLoaded)
            return;
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (background != null)
            g.drawImage(background, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
        Graphics gfx = g;

        // Only frameLeftTop is shifted by the hero offset. The other frames are drawn at the map
        // origin.
        if (Effects.hasLights) {
            frameLeftTop.paint(
                    gfx,
                    offsetX + heroOffsetX, offsetY + heroOffsetY);
            frameLeftBottom.paint(gfx, offsetX, offsetY);
            frameRightTop.paint(gfx, offsetX, offsetY);
            frameRightBottom.paint(gfx, offsetX, offsetY);
            // Each triple draws one light. For example {10, 20, 42000} draws lightB at (offsetX + 10,
            // offsetY + 20).
            for (int idx = 0,
                 sz = animFrames.length; idx < sz; idx += 3) {
                Animation anim = null;
                switch (animFrames[idx + 2]) {
                    case 41999:
                        anim = lightA;
                        break;
                    case 42000:
                        anim = lightB;
                        break;
                    case 42002:
                        anim = lightC;
                        break;
                    case 42004:
                        anim = lightD;
                        break;
                    case 42005:
                        anim = lightE;
                        break;
                }
                // Ids outside the five known light ids are skipped without drawing.
                if (anim == null)
                    continue;

                anim.paint(
                        gfx,
                        offsetX + animFrames[idx],
                        offsetY + animFrames[idx + 1]
                );
            }
            // Each light advances once per paint, after all its placements are drawn, so every
            // copy of one light shows the same frame.
            lightC.nextFrame();
            lightD.nextFrame();
            lightA.nextFrame();
            lightB.nextFrame();
            lightE.nextFrame();
        }
        // One extra tile covers the remainder when the size is not an exact multiple. For example,
        // 250 / 32 + 1 gives 8 tiles spanning 256 pixels.
        int cs = gridPixelWidth / bgOffsetY + 1;

        int rc = gridPixelHeight / bgOffsetY + 1;

        int cornerX = 0;
        // Frames 0 and 3 of animation 71 form the top and bottom edges. The next loop uses frames
        // 1 and 2 for the left and right edges.
        for (int i = 0; i < cs; i++) {
            Animation.drawFrame(
                    g,
                    offsetX + cornerX, offsetY, 71,
                    0
            );

            Animation.drawFrame(
                    g,
                    offsetX + cornerX, offsetY + gridPixelHeight, 71,
                    3
            );

            cornerX += bgOffsetY;
        }
        int cornerY = 0;
        for (int i = 0; i < rc; i++) {
            Animation.drawFrame(
                    g,
                    offsetX, offsetY + cornerY, 71,
                    1
            );

            Animation.drawFrame(
                    g, offsetX + gridPixelWidth,
                    offsetY + cornerY, 71,
                    2
            );

            cornerY += bgOffsetY;
        }
        ObfuscatedInt[][] arr = PlayerData.instance.cells;
        // Nodes are drawn from 8 down to 0, so lower-numbered nodes overlap higher ones. Each
        // node's rectangle starts at index st << 2 in buttonPositions.
        for (int st = 8; st >= 0; st--) {
            int ridx = st << 2;
            // A node is skipped when its rectangle lies entirely off screen. The focused node is
            // skipped here and drawn later on top.
            if (buttonPositions[ridx] + nodeIconWidth > 0
                    && buttonPositions[ridx] < GameCanvas.screenWidth
                    && buttonPositions[ridx + 1] + nodeIconHeight > 0
                    && buttonPositions[ridx + 1] < GameCanvas.screenHeight && selectedIndex != st) {
                if (st < 12) {
                    // A cell value of 0 draws frame 0 of 41986. Otherwise the node's own frame of
                    // 41997 is drawn with its label, except node 1 while its value is 2.
                    if (arr[st][0].get() == 0) {
                        Animation.drawFrame(
                                g, buttonPositions[ridx],
                                buttonPositions[ridx + 1], 41986, 0
                        );
                    } else if (st != 1 || arr[1][0].get() != 2) {
                        Animation.drawFrame(
                                g,
                                buttonPositions[ridx],
                                buttonPositions[ridx + 1],
                                41997, st
                        );
                        drawNodeLabel(g, st, ridx);
                    }
                } else {
                    Animation.drawFrame(
                            g,
                            buttonPositions[ridx],
                            buttonPositions[ridx + 1],
                            41989, 0
                    );
                }
            }
        }
        // With node 0 focused and node 1 at value 2, node 1's animation plays at node 1's
        // rectangle (buttonPositions[4], buttonPositions[5]) while the focus animation plays on node 0.
        if (selectedIndex == 0 && arr[1][0].get() == 2) {
            int idx = selectedIndex << 2;
            leftArrow.paint(
                    g,
                    buttonPositions[idx], buttonPositions[idx + 1]
            );
            // While a menu overlay is active, a still frame is drawn instead of the animation, so
            // the animation does not advance behind the menu.
            if (!MenuScreen.active)
                backIcon.paint(
                        g,
                        buttonPositions[4], buttonPositions[5]
                );
            else
                Animation.drawFrame(
                        g,
                        buttonPositions[4],
                        buttonPositions[5], 41986, 0
                );

            // When the animation stops looping, node 1 drops to value 1 and is drawn normally from
            // then on.
            if (!backIcon.isLooping())
                arr[1][0].set(1);

            Animation.drawFrame(
                    g,
                    buttonPositions[idx],
                    buttonPositions[idx + 1],
                    41998, selectedIndex
            );
        } else if (selectedIndex != -1) {
            // Any other focused node gets the focus animation underneath, then artwork chosen by
            // its cell value.
            int idx = selectedIndex << 2;
            leftArrow.paint(
                    g,
                    buttonPositions[idx], buttonPositions[idx + 1]
            );
            switch (arr[selectedIndex][0].get()) {
                case 0:
                    Animation.drawFrame(
                            g,
                            buttonPositions[idx], buttonPositions[idx + 1], 41986, 0
                    );
                    break;

                case 1:
                    if (selectedIndex < 12) {
                        Animation.drawFrame(
                                g,
                                buttonPositions[idx],
                                buttonPositions[idx + 1],
                                41998, selectedIndex
                        );

                        drawNodeLabel(g, selectedIndex, idx);
                        break;
                    } else {
                        Animation.drawFrame(
                                g,
                                buttonPositions[idx],
                                buttonPositions[idx + 1],
                                41989, 0
                        );

                        break;
                    }

                case 2:
                    if (!MenuScreen.active)
                        backIcon.paint(
                                g,
                                buttonPositions[idx],
                                buttonPositions[idx + 1]
                        );

                    else
                        Animation.drawFrame(
                                g,
                                buttonPositions[idx],
                                buttonPositions[idx + 1], 41986, 0
                        );

                    // As with node 1 above, the value falls from 2 to 1 once the animation
                    // finishes, so the animation plays only once.
                    if (!backIcon.isLooping())
                        arr[selectedIndex][0].set(1);

                    break;
            }
        }
        // The box is barSegments tiles of frame 0 followed by a closing frame 1 at the next
        // position.
        int xj = barPadX;
        for (int i = 0; i < barSegments; i++) {
            Animation.drawFrame(
                    g, xj, barPadY,
                    53273, 0
            );

            xj += barSegmentWidth;
        }
        Animation.drawFrame(
                g, xj, barPadY,
                53273, 1
        );

        // With no subtitle, title is wrapped to fit the box width barRight - barPadX and
        // its height.
        if (subtitle == null)
            Effects.textFont.layoutText(
                    g,
                    title,
                    0, barPadX << 1,

                    barPadY, barRight - barPadX,

                    cellHeight, 3
            );

        else {
            // The two lines are centred around the box's vertical middle. With a box height of 40
            // and a line height of 12, the baselines fall at barPadY + 14 and barPadY + 26.
            int txtH = Effects.textFont.getLineHeight();
            Effects.textFont.drawString(g,
                    title,

                    barCenterX,

                    barPadY + (cellHeight - txtH >> 1),

                    Graphics.BASELINE | Graphics.HCENTER);

            Effects.textFont.drawString(g,
                    subtitle,

                    barCenterX,

                    barPadY + (cellHeight + txtH >> 1),

                    Graphics.BASELINE | Graphics.HCENTER);
        }
        // The HUD is hidden only while menu screen 33 is showing.
        if (!MenuScreen.active
                || MenuScreen.screenId != 33) {
            // The three numbers come from cells 4, 5 and 6 of the focused node. Icons are shifted
            // left by half the width of frame 0 of 41993.
            if (selectedIndex != -1)
                drawStatsRow(
                        g, 41991,
                        arr[selectedIndex][4].get()
                                + "", 0,
                        41995,
                        arr[selectedIndex][5].get()
                                + "", 0,
                        41993,
                        arr[selectedIndex][6].get()
                                + "", 0,

                        -(Animation
                        .getFrameWidth(
                                41993, 0) >> 1), 0);

            // Buttons are anchored at screen corners, with frames taken from element 3 of their
            // arrays.
            Animation.drawFrame(g, GameCanvas.screenWidth, 0, 30, backButtonBounds[3]);
            Animation.drawFrame(g, 0, GameCanvas.screenHeight, 25, leftButtonBounds[3]);
            if (selectedIndex != -1 && arr[selectedIndex][0].get() != 0)
                Animation.drawFrame(g, GameCanvas.screenWidth, GameCanvas.screenHeight, 31, bottomIconIds[3]);
            if (flagSprite != null)
                Animation.drawFrame(g, flagX, GameCanvas.screenHeight - centerIconIds[1] >> 1, 28, centerIconIds[3]);
        }
        // Drawn last so it covers everything else.
        Animation.drawFrame(g, 0, 0, 42001, 0);
    }

    private static void scrollBy(int deltaX, int deltaY) {
        // Node rectangles are kept in screen coordinates. They are made map-relative first so they
        // can be re-based on the clamped origin afterwards.
        int i = 0;
        while (i < buttonPositions.length) {
            buttonPositions[i] -= offsetX;
            buttonPositions[i + 1] -= offsetY;
            i += 4;
        }
        // A positive delta moves the map left or up. For example, with a screen width of 240, buttonGap
        // 10 and gridPixelWidth 400, offsetX ends up between -170 and 10.
        offsetX -= deltaX;
        offsetY -= deltaY;
        // a map smaller than the screen is centred, a larger one is kept within the margin
        if (gridPixelWidth <= GameCanvas.screenWidth - (buttonGap << 1))
            offsetX = GameCanvas.screenWidth - gridPixelWidth >> 1;
        else if (offsetX > buttonGap)
            offsetX = buttonGap;
        else if (gridPixelWidth + offsetX <= GameCanvas.screenWidth - buttonGap)
            offsetX = GameCanvas.screenWidth - gridPixelWidth - buttonGap;

        // The same rule applies vertically: centre a short map, otherwise keep both edges within
        // buttonGap of the screen.
        if (gridPixelHeight <= GameCanvas.screenHeight - (buttonGap << 1))
            offsetY = GameCanvas.screenHeight - gridPixelHeight >> 1;
        else if (offsetY > buttonGap)
            offsetY = buttonGap;
        else if (gridPixelHeight + offsetY <= GameCanvas.screenHeight - buttonGap)
            offsetY = GameCanvas.screenHeight - gridPixelHeight - buttonGap;

        for (i = 0; i < buttonPositions.length; i += 4) {
            buttonPositions[i] += offsetX;
            buttonPositions[i + 1] += offsetY;
        }
    }

    private static void startDrag(int targetX, int targetY) {
        // The step is 1% of the larger screen side. For example, 320x240 gives a step of 3 pixels.
        dragStepY = dragStepX = GameCanvas.screenHeight > GameCanvas.screenWidth ? GameCanvas.screenHeight / 100 : GameCanvas.screenWidth / 100;
        // The step is negative when the target lies left of or above the point (screen size - 2 *
        // node size) / 2, which is also stored as the drag centre.
        dragStepX *= targetX < GameCanvas.screenWidth - (nodeIconWidth << 1) >> 1 ? -1 : 1;
        dragStepY *= targetY < GameCanvas.screenHeight - (nodeIconHeight << 1) >> 1 ? -1 : 1;
        dragStartX = targetX;
        dragStartY = targetY;
        dragCenterX = GameCanvas.screenWidth - (nodeIconWidth << 1) >> 1;
        dragCenterY = GameCanvas.screenHeight - (nodeIconHeight << 1) >> 1;
        dragPending = true;
    }

    private static void drawStatsRow(Graphics g, int firstIcon, String firstText,
                                     int firstOffset, int secondIcon, String secondText, int secondOffset,
                                     int thirdIcon, String thirdText,
                                     int thirdOffset, int iconOffset, int textOffset) {
        // getHudSlot supplies the frames of 53273 used for the left end, middle and right end of
        // the bar.
        int leftSlot = getHudSlot(0);
        int middleSlot = getHudSlot(1);
        int rightSlot = getHudSlot(2);
        int tileHeight = Animation.getFrameHeight(53273, middleSlot);
        // With barWidth 140 and barSegmentWidth 20 there are 7 tiles: a left end at 0, middle
        // tiles 1 to 5, and a right end at 120.
        int tiles = barWidth / barSegmentWidth;
        int top = GameCanvas.screenHeight - tileHeight;
        int iconY = top;
        int left = GameCanvas.screenWidth - barWidth >> 1;

        Animation.drawFrame(
                g, left, top,
                53273, leftSlot
        );

        for (int tile = 1; tile < tiles - 1; tile++)
            Animation.drawFrame(g, left + tile * barSegmentWidth, top, 53273, middleSlot);

        Animation.drawFrame(
                g, left + barWidth - barSegmentWidth, top, 53273, rightSlot);

        // The bar is split into sevenths: icons at 1/7, 3/7 and 5/7, and texts at 2/7, 4/7 and
        // 6/7. A width of 140 gives a step of 20.
        int step = barWidth / 7;
        int pos = left + step;
        int textY = top + (tileHeight >> 1);
        Animation.drawFrame(g, pos + iconOffset, iconY, 41991, 0);
        pos += step;
        // Anchor 65 is Graphics.HCENTER | Graphics.BASELINE, so the text is centred on pos with
        // its baseline at the bar's middle.
        Effects.textFont.drawString(g, firstText, pos, textY, 65);
        pos += step;
        Animation.drawFrame(g, pos + iconOffset, iconY, 41995, 0);
        pos += step;
        Effects.textFont.drawString(g, secondText, pos, textY, 65);
        pos += step;
        Animation.drawFrame(g, pos + iconOffset, iconY, 41993, 0);
        Effects.textFont.drawString(g, thirdText, pos + step, textY, 65);
    }

    private static void drawNodeLabel(Graphics g, int node, int idx) {
        // Bits 16 to 23 of cell 3 select the node's badge animation.
        int _id = PlayerData.instance.cells[node][3].get() >> 16 & 0xff;
        int lvl;
        // A label is drawn only for nodes other than 0 whose level in cell 1 is above zero.
        if ((lvl = PlayerData.instance.cells[node][1].get()) > 0 && node != 0) {
            // A grade of 13 gives frame 0, 14 gives frame 1, and anything else gives frame 2.
            int grade = getRowIndex(node, lvl, _id);
            int _frm = 2;
            if (grade == 13)
                _frm = 0;
            else if (grade == 14)
                _frm = 1;
            // Placed at x + 3w/8 and y + 3h/8 of the node. For a 64-pixel-wide node that is 24
            // pixels right of its x.
            Animation.drawFrame(
                    g, buttonPositions[idx]
                            + (buttonPositions[idx + 2] >> 1) - (buttonPositions[idx + 2] >> 3),
                    buttonPositions[idx + 1] + (buttonPositions[idx + 3] >> 1) - (buttonPositions[idx + 3] >> 3),
                    15, _frm
            );

            int _mid = 41990;
            int _slot = PlayerData.instance.cells[node][3].get() >> 16 & 0xff;
            // Slot 1 selects 41994, slot 2 selects 41992, and any other value keeps 41990.
            if (_slot == 1)
                _mid = 41994;
            else if (_slot == 2)
                _mid = 41992;

            // The badge mirrors the grade frame: it is placed 3/8 of the node's size left of and
            // above the node's x and y.
            Animation.drawFrame(g, buttonPositions[idx]
                            - (buttonPositions[idx + 2] >> 1) + (buttonPositions[idx + 2] >> 3),
                    buttonPositions[idx + 1] - (buttonPositions[idx + 3] >> 1) + (buttonPositions[idx + 3] >> 3),
                    _mid, 0);
        }
    }

    private static void updateDescription() {
        // Both strings are reset first so a stale subtitle never carries over to the next focus.
        title = null;
        subtitle = null;
        if (selectedIndex != -1) {
            if (selectedIndex < 12) {
                // An unlocked node uses the localized key "sL" plus its index. The score line is
                // added only when the score is above zero.
                if (PlayerData.instance.cells[selectedIndex][0].get() != 0) {
                    title = GameData.translate("sL" + selectedIndex);
                    if (PlayerData.instance.getInt(Effects.campaignRecords) > 0) {
                        subtitle = GameData.translate("mcGeneral") + " " + GameData.translate("smScores")
                                + " : " + PlayerData.instance.getInt(Effects.campaignRecords);
                    }
                } else {
                    // Locked nodes show the first entry of infoLines, with the second as subtitle
                    // when present.
                    title = (String) infoLines.elementAt(0);
                    if (infoLines.size() > 1)
                        subtitle = (String) infoLines.elementAt(1);
                }
            } else {
                title = (String) infoLines.elementAt(0);
                if (infoLines.size() > 1)
                    subtitle = (String) infoLines.elementAt(1);
            }
        } else {
            title = GameData.translate("smSelectMission");
            subtitle = null;
        }
    }

    /**
     * Repeated calls do nothing until the screen is loaded again.
     */
    public static final void unload() {
        if (!isLoaded)
            return;
        // Releases the four animation packages used by this screen before dropping the references
        // and collecting garbage.
        Animation.unloadPackage(41);
        Animation.unloadPackage(53);
        Animation.unloadPackage(54);
        Animation.unloadPackage(55);

        background = null;
        bottomIconIds = null;
        leftButtonBounds = null;
        buttonPositions = null;
        leftArrow = null;
        backIcon = null;
        infoLines = null;
        Effects.sfx.stopTrack(94);
        Main.collectGarbage();
        // Cleared before the screens are reset so that paint stops drawing with the fields now set
        // to null.
        isLoaded = false;
        ScreenManager.clearScreens();
        if (Effects.hasLights) {
            animFrames = null;
            frameLeftTop = null;
            frameRightTop = null;
            frameLeftBottom = null;
            frameRightBottom = null;
            lightA = null;
            lightB = null;
            lightC = null;
            lightD = null;
            lightE = null;
        }
    }

    public static void initMusic() {
        // Flag 88 set means track 0 is marked, and music is switched off.
        if (Effects.sfx.isMissing(88)) {
            musicEnabled = false;
            return;
        }

        int songs_n = 0;
        // Counts the clear flags from 88 upward, stopping at the first set flag or after 93. For
        // example, if 88 to 90 are clear and 91 is set, there are 3 tracks.
        for (int flg_id = 88; flg_id <= 93; flg_id++) {
            if (Effects.sfx.isMissing(flg_id))
                break;
            songs_n++;
        }
        if (songs_n != 0) {
            new StringBuffer().append("Music count ").append(songs_n).toString();
            musicOrder = new int[songs_n];
        }
        musicEnabled = true;
        new StringBuffer().append("scInit ").append(musicEnabled).toString();
        shuffleMusic();
    }

    /**
     * Builds a random order of the tracks in musicOrder, resets the play position to 0, and clears
     * the flag of the first track.
     */
    public static final void shuffleMusic() {
        if (Effects.sfx.isMissing(88)) {
            musicEnabled = false;
            return;
        }

        musicIndex = 0;

        int i, k, pick = -1;
        boolean flag;
        for (i = 0; i < musicOrder.length; i++) {
            flag = false;
            // At least four draws are made, and drawing continues until the last draw is not
            // already used in earlier slots, so musicOrder becomes a permutation.
            for (int t = 0; !flag || t < 4; t++) {
                flag = true;
                pick = Main.randomRange(0, musicOrder.length - 1);
                if (i != 0) {
                    for (k = 0; k < i; k++) {
                        if (musicOrder[k] == pick) {
                            flag = false;
                            break;
                        }
                    }

                } else if (musicEnabled && pick == musicOrder[musicOrder.length - 1])
                    pick = Main.randomRange(0, musicOrder.length - 1);
            }

            musicOrder[i] = pick;
        }
        String s = "";
        for (i = 0; i < musicOrder.length; i++)
            s += i + " : " + musicOrder[i] + "#\t ";

        Effects.restartAmbient();
        // Clears the flag of the track now at the front of the order.
        Effects.sfx.play(88 + musicOrder[musicIndex], 0);
    }

    /**
     * Advances to the next track once the current track's flag is no longer stored, marking that
     * track's flag and clearing the next one's.
     */
    private static void playNextTrack() {
        if (!SoundPlayer.soundOn || !musicEnabled)
            return;

        int i = 88 + musicOrder[musicIndex];
        if (!Effects.sfx.isPlaying(i)) {
            Effects.sfx.stopTrack(i);
            musicIndex++;
            // Reaching the end reshuffles, which also resets musicIndex to 0.
            if (musicIndex >= musicOrder.length)
                shuffleMusic();
            Effects.sfx.play(88 + musicOrder[musicIndex], 0);
        }
    }

    /**
     * Raises a nonzero value by game mode, except when gameMode is 17. Mode 2 doubles it with a
     * cap of 6, so 2 gives 4 and 4 gives 6.
     */
    private static int scaleUp(int i) {
        if (PlayerData.instance.stage == 2 && i != 0) {
            if (gameMode != 17) {
                i <<= 1;
                if (i > 6)
                    i = 6;
            }
        } else if (PlayerData.instance.stage == 1 && i != 0 && gameMode != 17) {
            // Mode 1 adds half of the value, at least 1, but keeps the original when the sum
            // passes 4. So 1 gives 2, 3 gives 4, and 4 stays 4.
            int j = i >> 1;
            if (j == 0)
                j = 1;
            int sum = i + j;
            if (sum > 4 && sum > i)
                sum = i;
            i = sum;
        }
        return i;
    }

    /**
     * Mode 2 halves the value and mode 1 removes a third, both with a minimum of 1. For example,
     * mode 2 turns 5 into 2, and mode 1 turns 6 into 4 and leaves 2 as 2.
     */
    private static int reduceForMode(int i) {
        if (PlayerData.instance.stage == 2) {
            if (gameMode != 17) {
                i >>= 1;
                if (i <= 0)
                    i = 1;
            }
        } else if (PlayerData.instance.stage == 1 && gameMode != 17) {
            i -= i / 3;
            if (i <= 0)
                i = 1;
        }
        return i;
    }

    /**
     * Applies the same reductions as reduceForMode.
     */
    private static int reduceForDifficulty(int i) {
        if (PlayerData.instance.stage == 2) {
            if (gameMode != 17) {
                i >>= 1;
                if (i <= 0)
                    i = 1;
            }
        } else if (PlayerData.instance.stage == 1 && gameMode != 17) {
            i -= i / 3;
            if (i <= 0)
                i = 1;
        }
        return i;
    }

    /**
     * Returns -1 in mode 2 unless gameMode is 17. Otherwise the value is unchanged.
     */
    private static int limitForMode(int i) {
        if (PlayerData.instance.stage == 2 && gameMode != 17)
            i = -1;
        return i;
    }

    /**
     * Needs Effects.enabled and Effects.ready. Until this runs, soundReady stays false and
     * drawScene and update return at once.
     */
    private static void initScene() {
        if (!Effects.enabled || !Effects.ready) {
            return;
        }
        sceneSpriteA = new Animation(0);
        sceneSpriteB = new Animation(0);
        sceneSpriteA.animationId = -1;
        sceneSpriteB.animationId = -1;
        // All 30 birds start in action state 0x100000, which drawScene and update treat as
        // inactive until spawnBirds brings some in.
        birdPool = new Actor[30];
        for (int i = 0; i < 30; i++) {
            birdPool[i] = new Actor();
            birdPool[i].state = 0x100000;
        }
        int state = 0;
        // Only when the roll exceeds 90 can an overlay scene start, chosen by the group in the
        // upper bits of locationAnimId. Otherwise it is birds.
        if (Main.randomBelow(100) > 90) {
            if (Effects.flagA && (locationAnimId >> 10 == 56 || locationAnimId >> 10 == 57))
                state = 1;
            else if (Effects.flagB && locationAnimId >> 10 == 58)
                state = 2;
        }
        setScene(state);
        soundReady = true;
    }

    private static void setScene(int id) {
        if (!Effects.enabled) {
            return;
        }
        switch (id) {
            // Birds: 15 spawn now, more arrive every 1200 ticks, and the scene winds down after
            // 3600 to 7200 ticks.
            case 0:
                spawnTimer = 1200;
                spawnBirds(15);

                sceneTimer = Main.randomRange(3600, 7200);

                break;

            case 1:
                sceneSpriteA = Actor.ensureAnimation(sceneSpriteA, 45122);

                sceneSpriteA.setLooping(true);
                sceneSpriteA.setVisible(true);
                sceneSpriteA.setReversed(true);
                sceneSpriteB = Actor.ensureAnimation(sceneSpriteB, 45124);

                sceneSpriteB.setLooping(true);
                sceneSpriteB.setVisible(true);
                sceneSpriteB.setReversed(true);
                sceneTimer = Main.randomRange(1200, 1600);

                break;

            case 2:
                sceneSpriteA = Actor.ensureAnimation(sceneSpriteA, 45128);

                sceneSpriteA.setLooping(true);
                sceneSpriteA.setVisible(true);
                sceneSpriteA.setReversed(true);
                sceneSpriteB = Actor.ensureAnimation(sceneSpriteB, 45130);

                sceneSpriteB.setLooping(true);
                sceneSpriteB.setVisible(true);
                sceneSpriteB.setReversed(true);
                sceneTimer = Main.randomRange(1200, 3600);

                // Both offsets start at the sprite height so the overlay begins one full tile
                // down.
                scrollCycleA = scrollCycleB = sceneSpriteA.height;
                break;

            case 3:
                sceneTimer = Main.randomRange(600, 800);

                break;
        }
        inputState = id;

        // Starts the scene in the running stage with the wind-down flag cleared.
        keyState = -1;
        hitPending = false;
    }

    private static void drawScene(Graphics g, int layer) {
        if (!soundReady)
            return;
        int tileY = 0;
        int tileX = 0;

        if (inputState == 1 || inputState == 2) {
            // Java's % keeps the sign of -offset, so positive results are pulled back by whole
            // tiles. For example, a height of 64 and a cameraOffsetY of -10 give 10, then -54, so
            // tiling starts at or above the top edge.
            tileY = -cameraOffsetY % sceneSpriteA.height;
            tileX = -cameraOffsetX % sceneSpriteA.width;

            for (; tileY > 0; tileY -= sceneSpriteA.height) ;
            for (; tileX > 0; tileX -= sceneSpriteA.width) ;
        }

        switch (inputState) {
            default:
                break;

            case 0:
                if (layer != 0)
                    break;
                // Type 235 is drawn in the first pass and 234 in the second, so 234 appears on
                // top. Inactive birds are skipped.
                int t = 235;
                for (int k = 0; k < 2; k++) {
                    Actor actor;
                    for (int l = 0; l < 30; l++)
                        if ((actor = birdPool[l]) != null
                                && actor.state != 6
                                && actor.state != 0x100000
                                && actor.type == t)
                            drawSprite(g, actor);
                    t = 234;
                }
                break;

            case 1:
                if (layer != 1)
                    break;
                drawTiled(g, sceneSpriteB, tileX, tileY);
                break;

            case 2:
                if (layer != 1)
                    break;

                // The fast offset shifts the tiles upward, so the overlay appears to move downward
                // as the offset counts down.
                drawTiled(g, sceneSpriteA, tileX, tileY - scrollCycleA);
                break;
        }
    }

    public static void update() {
        if (!soundReady)
            return;
        // Between scenes, the delay counts down and then a roll of 0 to 99 picks the next scene.
        if (idleTimer > 0) {
            if (--idleTimer <= 0) {
                int rnd = Main.randomBelow(100);
                // A roll above 30 gives birds, provided Effects.ready is true.
                if (rnd > 30 && rnd < 100 && Effects.ready) {
                    setScene(0);
                    return;
                }

                // A roll below 30 gives the location's overlay scene where flags allow, otherwise
                // birds. A roll of 30, or birds while not ready, waits another 300 to 1200 ticks.
                if (rnd < 30) {
                    if (Effects.flagA && (locationAnimId >> 10 == 56 || locationAnimId >> 10 == 57)) {
                        setScene(1);
                        return;
                    }
                    if (Effects.flagB && locationAnimId >> 10 == 58) {
                        setScene(2);
                        return;
                    }
                    if (Effects.ready) {
                        setScene(0);
                        return;
                    }

                } else
                    idleTimer = Main.randomRange(300, 1200);

            }
            return;
        }
        if (sceneTimer != -1) {
            // The intro countdown pauses while Effects.state is 21. At zero the scene switches to
            // its wind-down stage.
            if (Effects.state != 21) {
                sceneTimer--;
            }
            if (sceneTimer <= 0) {
                sceneTimer = -1;
                keyState = -2;
            }
        } else if (hitPending && keyState == -2) {
            inputState = -1;
            idleTimer = Main.randomRange(300, 1200);

            return;
        }
        Actor actor1;
        switch (inputState) {
            default:
                break;

            case 0:
                // Counts the birds still active after this update. Those that reach action state 6
                // during their own update are no longer counted.
                aliveParticles = 30;
                for (int j = 0; j < 30; j++)
                    if ((actor1 = birdPool[j]) == null
                            || actor1.state == 6
                            || actor1.state == 0x100000
                            || actor1.type != 234
                            && actor1.type != 235) {
                        aliveParticles--;
                    } else {
                        actor1.update();
                        if (actor1.state == 6)
                            aliveParticles--;
                    }

                // While running, 7 to 10 birds spawn every 1200 ticks. After wind-down begins, no
                // more spawn, and the last bird leaving sets hitPending.
                if (keyState == -1) {
                    spawnTimer--;
                    if (spawnTimer <= 0) {
                        spawnTimer = 1200;
                        spawnBirds(Main.randomRange(7, 10));
                        return;
                    }
                } else if (aliveParticles <= 0) {
                    hitPending = true;
                    return;

                }

                break;

            case 1:
                // Each animation is replaced by the result of pickCell with its three ids, then
                // advanced only while looping.
                sceneSpriteA = pickCell(sceneSpriteA, 45122, 45121, 45126);

                sceneSpriteB = pickCell(sceneSpriteB, 45124, 45123, 45125);

                if (sceneSpriteA.isLooping())
                    sceneSpriteA.nextFrame();
                if (sceneSpriteB.isLooping())
                    sceneSpriteB.nextFrame();

                break;

            case 2:
                sceneSpriteA = pickCell(sceneSpriteA, 45128, 45127, 45132);

                sceneSpriteB = pickCell(sceneSpriteB, 45130, 45129, 45131);

                // The slow offset moves 1 pixel per tick and the fast offset 2, each wrapping by
                // adding the height. With a height of 64, -1 becomes 63.
                scrollCycleB--;
                scrollCycleA -= 2;

                if (scrollCycleB < 0)
                    scrollCycleB = sceneSpriteA.height + scrollCycleB;
                if (scrollCycleA < 0)
                    scrollCycleA = sceneSpriteA.height + scrollCycleA;
                if (sceneSpriteA.isLooping())
                    sceneSpriteA.nextFrame();
                if (sceneSpriteB.isLooping())
                    sceneSpriteB.nextFrame();

                break;
        }
    }


	/*
	 * Holds the shared static state of the isometric map and runs the per-map services around it.
	 * initTiles must run after a map loads; it prepares the cell flags and the update queue that
	 * revealCell fills and animateCells drains. Cells map to screen coordinates through
	 * toScreenX/toScreenY and back through screenToCol/screenToRow. When a sprite crosses the top or
	 * bottom map border, drawSprite calls drawEdgeTiles, which uses the crossing point that
	 * segmentsIntersect leaves in hitX/hitY. The spawners (birds and enemies) and the camera quake run
	 * as timers driven by dayTicks, spawnCountdown and quakeTimer.
	 */
	private static int keyStateOld = 0;
	/**
	 * Steps a three-phase animation and returns the animation to keep, which may be a new one from
	 * Actor.ensureAnim, so callers must store the result. When firstId stops looping, it switches
	 * to secondId looping forward. While keyState is -2 on secondId, it first reverses, then moves
	 * to lastId looping reversed. When lastId stops looping, it sets hitPending.
	 */
	private static Animation pickCell(Animation anim, int firstId, int secondId, int lastId) {
		if (anim.animationId == firstId && !anim.isLooping()) {
			anim = Actor.ensureAnimation(anim, secondId);
			anim.setLooping(true);
			anim.setReversed(false);
		} else if (anim.animationId == secondId && keyState == -2) {
			if (!anim.isReversed()) {
				anim.setReversed(true);
			} else if (!anim.isLooping()) {
				anim = Actor.ensureAnimation(anim, lastId);
				anim.setLooping(true);
				anim.setReversed(true);
			}
		} else if (anim.animationId == lastId && !anim.isLooping()) {
			hitPending = true;
		}
		return anim;
	}
	/**
	 * Repeats the animation in a grid from the start point to the right and bottom screen edges,
	 * stepping by the animation's own size.
	 */
	private static void drawTiled(Graphics graphics, Animation anim, int startX, int startY) {
		if (anim == null) {
			return;
		}
		for (int y = startY; y < GameCanvas.screenHeight; y += anim.height) {
			for (int x = startX; x < GameCanvas.screenWidth; x += anim.width) {
				anim.paint(graphics, x, y);
			}
		}
	}
	/**
	 * Paints an actor only if Effects.overlaps accepts its camera-relative box and it lies on the
	 * required side of the bottom-row border line. It then calls drawEdgeTiles to cover any part
	 * that spills past the top or bottom border.
	 */
	private static void drawSprite(Graphics graphics, Actor actor) {
		if (!Effects.overlaps(actor.screenX - cameraOffsetX, actor.screenY - cameraOffsetY, 0, 0, actor.animation.width, actor.animation.height, GameCanvas.screenWidth, GameCanvas.screenHeight)) {
			return;
		}
		// The test line runs from the bottom row's last cell to its first cell, and the tested
		// point is the sprite's top-right corner; any result other than 1 skips the sprite.
		if (MapView.crossProductSign(cellCoords[(mapWidth - 1 << 1)][mapHeight - 1], cellCoords[(mapWidth - 1 << 1) + 1][mapHeight - 1], cellCoords[0][mapHeight - 1], cellCoords[1][mapHeight - 1], actor.screenX + actor.animation.width, actor.screenY) != 1) {
			return;
		}
		actor.paint(graphics);
		int edgeY;
		// Uses the middle row of the actor's column to pick which border to test: lower actors
		// test the bottom border, and higher ones test the top border.
		if (actor.screenY > (edgeY = cellCoords[(actor.tileI << 1) + 1][mapHeight >> 1])) {
			if (actor.screenY > (edgeY = cellCoords[(actor.tileI << 1) + 1][mapHeight - 1] + offsetY2) - actor.respawnJ) {
				drawEdgeTiles(graphics, actor.screenX, actor.screenY, actor.animation.width, actor.animation.height, true);
			}
		} else if (actor.screenY < (edgeY = cellCoords[(actor.tileI << 1) + 1][0])) {
			drawEdgeTiles(graphics, actor.screenX, actor.screenY, actor.animation.width, actor.animation.height, false);
		}
	}
	// Covers the part of a sprite that crosses the top or bottom map border with border tiles.
	private static void drawEdgeTiles(Graphics graphics, int x, int y, int width, int height, boolean bottom) {
		int row = bottom ? mapHeight - 1 : 0;
		int lineX0 = cellCoords[0][row];
		int lineY0 = cellCoords[1][row] + (bottom ? offsetY2 : -offsetY2);
		// The border line reaches 15 columns past the map width, so it still meets sprites that
		// stand beyond the last column.
		int lineX1 = toScreenX(mapWidth + 15, row);
		int lineY1 = toScreenY(mapWidth + 15, row) + (bottom ? offsetY2 : -offsetY2);
		// The tests short-circuit, and hitX/hitY keep the crossing from the call that returned
		// true, so reordering them changes where the tiles start. The top border is tested in
		// world coordinates and the bottom border in camera-relative ones.
		if ((bottom || (!segmentsIntersect(x, y + height, x + width, y + height, lineX0, lineY0, lineX1, lineY1) && !segmentsIntersect(x + width, y, x + width, y + height, lineX0, lineY0, lineX1, lineY1))) && (!bottom || (!segmentsIntersect(x - cameraOffsetX, y - cameraOffsetY, x + width - cameraOffsetX, y - cameraOffsetY, lineX0 - cameraOffsetX, lineY0 - cameraOffsetY, lineX1 - cameraOffsetX, lineY1 - cameraOffsetY) && !segmentsIntersect(x - cameraOffsetX, y - cameraOffsetY, x - cameraOffsetX, y + height - cameraOffsetY, lineX0 - cameraOffsetX, lineY0 - cameraOffsetY, lineX1 - cameraOffsetX, lineY1 - cameraOffsetY)))) {
			return;
		}
		// All cover tiles are frame 4 of animation 25649, and its size sets the row and column
		// spacing.
		int frameWidth = Animation.getFrameWidth(25649, 4);
		int frameHeight = Animation.getFrameHeight(25649, 4);
		if (!bottom) {
			int right = x + width;
			int top = y - frameHeight;
			int startX = hitX;
			int parity = 0;
			int rowX = startX;
			// Rows climb by half a frame height from the crossing point until they pass the sprite
			// top, and each row draws rightward to the sprite's right edge.
			for (int rowY = hitY + 1 - (frameHeight >> 1); rowY >= top; rowY -= frameHeight >> 1) {
				for (int tileX = rowX; tileX < right; tileX += frameWidth) {
					Animation.drawFrame(graphics, tileX - cameraOffsetX, rowY - cameraOffsetY, 25649, 4);
				}
				// Each row first shifts left by half a frame plus one pixel until it passes the
				// sprite's left edge. After that, rows alternate between a half-frame offset and
				// none, giving the staggered diamond layout.
				if (startX > x) {
					rowX = startX -= (frameWidth >> 1) + 1;
				} else {
					rowX = startX;
					if ((parity & 1) == 0) {
						rowX -= frameWidth >> 1;
					}
					parity++;
				}
			}
		} else {
			int left = x - frameWidth;
			int bottomY = y + height;
			// The bottom crossing was found in camera-relative coordinates, so adding the camera
			// offsets turns it back into world coordinates before drawing.
			int startX = hitX - frameWidth + cameraOffsetX;
			int parity = 0;
			int rowX = startX;
			for (int rowY = hitY + cameraOffsetY - (frameHeight >> 1); rowY < bottomY; rowY += frameHeight >> 1) {
				for (int tileX = rowX; tileX >= left; tileX -= frameWidth) {
					Animation.drawFrame(graphics, tileX - cameraOffsetX, rowY - cameraOffsetY, 25649, 4);
				}
				if (startX < x + width) {
					rowX = startX += (frameWidth >> 1) + 1;
				} else {
					rowX = startX;
					if ((parity & 1) == 0) {
						rowX -= frameWidth >> 1;
					}
					parity++;
				}
			}
		}
	}
	/**
	 * Places up to count birds from the 30-slot pool at random columns of the bottom row. It
	 * chooses kind 0xea when Main.randomBelow(100) is under 40, otherwise 0xeb.
	 */
	private static void spawnBirds(int count) {
		int first = 0;
		int row = mapHeight - 1;
		// Limits the request so the total stays at 30: with aliveParticles 28 and count 5, count
		// becomes 2; with aliveParticles 30, nothing spawns.
		if (count + aliveParticles > 30 && (count = 30 - aliveParticles) <= 0) {
			return;
		}
		for (int n = 0; n < count; n++) {
			for (int slot = 0; slot < 30; slot++) {
				// Each bird goes into the first slot that holds an actor whose actionState is not
				// 0x7.
				if (birdPool[slot] == null || birdPool[slot].state == 0x7) {
					continue;
				}
				int kind = Main.randomBelow(100) < 40 ? 0xea : 0xeb;
				int col = Main.randomRange(0, mapWidth - 1);
				int px = cellCoords[col << 1][row] + offsetX2;
				int py = cellCoords[(col << 1) + 1][row];
				birdPool[slot].init(kind, col, row, px, py);
				break;
			}
		}
	}
	/**
	 * Undoes the isometric projection after removing offsetX2. It matches toScreenX/Y only when
	 * tileHeight is half of tileWidth: with tileWidth 32 and tileHeight 16, cell (3,1) maps to
	 * (32,32), which gives column (32+64)/32 = 3. Integer division truncates toward zero, so sums
	 * from -31 to 31 all give 0.
	 */
	public static int screenToCol(int x, int y) {
		x -= offsetX2;
		return (x + (y << 1)) / tileWidth;
	}
	public static int screenToRow(int x, int y) {
		x -= offsetX2;
		return ((y << 1) - x) / tileWidth;
	}
	/**
	 * Moving one column adds half a tile in x, and moving one row subtracts it, so a cell's screen
	 * x depends on col - row.
	 */
	public static int toScreenX(int col, int row) {
		return (tileWidth >> 1) * col - (tileWidth >> 1) * row;
	}
	public static int toScreenY(int col, int row) {
		return (tileHeight >> 1) * col + (tileHeight >> 1) * row;
	}
	/**
	 * Results below zero become 0 and results above max become max: clamp(-3, 0, 9) is 0 and
	 * clamp(12, 0, 9) is 9.
	 */
	public static int clamp(int value, int min, int max) {
		if (value < 0) {
			return 0;
		}
		if (value > max) {
			return max;
		}
		return value;
	}
	// Fixed-point (10 bit) segment intersection; the crossing point is left in hitX/hitY.
	private static boolean segmentsIntersect(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1) {
		int adx = ax1 - ax0;
		int ady = ay1 - ay0;
		int bdx = bx1 - bx0;
		int bdy = by1 - by0;
		int ox = ax0 - bx0;
		int oy = ay0 - by0;
		int denom;
		// A zero cross product means the segments are parallel or degenerate, so they have no
		// single crossing.
		if ((denom = bdy * adx - bdx * ady) == 0) {
			return false;
		}
		int ta;
		// Ratios are in 10-bit fixed point, where 1024 means 1.0; each must lie in 0..1024, and ta
		// = 512 puts the hit at the middle of segment A.
		if ((ta = (bdx * oy - bdy * ox << 10) / denom) < 0 || ta > 1024) {
			return false;
		}
		int tb;
		if ((tb = (adx * oy - ady * ox << 10) / denom) < 0 || tb > 1024) {
			return false;
		}
		hitX = ax0 + (ta * adx >> 10);
		hitY = ay0 + (ta * ady >> 10);
		// The hit point is rounded, so it is checked again against both segments before it is
		// accepted.
		if (isPointNearLine(hitX, hitY, ax0, ay0, ax1, ay1) && isPointNearLine(hitX, hitY, bx0, by0, bx1, by1)) {
			return true;
		}
		return false;
	}
	/**
	 * Checks that a point lies within the span of the segment. For axis-aligned lines only the
	 * range is checked; otherwise the x and y ratios along the line, in 10-bit fixed point, must
	 * agree within 10 units.
	 */
	private static boolean isPointNearLine(int px, int py, int x0, int y0, int x1, int y1) {
		if (x0 - x1 == 0) {
			if (py >= y0 && py <= y1 || py >= y1 && py <= y0) {
				return true;
			}
			return false;
		} else if (y0 - y1 == 0) {
			if (px >= x0 && px <= x1 || px >= x1 && px <= x0) {
				return true;
			}
			return false;
		} else {
			int tx;
			// For the line (0,0)-(100,50) and the point (50,25), both ratios come to 512, so the
			// point is accepted.
			if ((tx = (px - x1 << 10) / (x0 - x1)) > 1024 || tx < 0) {
				return false;
			}
			int ty = (py - y1 << 10) / (y0 - y1);
			if (tx > ty - 10 && tx < ty + 10) {
				return true;
			}
			return false;
		}
	}
	/**
	 * Prepares the reveal state for a newly loaded map and does nothing until Effects.mapLoaded is
	 * set. It then sets isoMode, which revealCell and revealAround require.
	 */
	private static void initTiles() {
		if (!Effects.mapLoaded) {
			return;
		}
		cellFlags = new short[mapWidth][mapHeight];
		// Location groups 57 and 58 have their own revealed-cell animations; every other group
		// uses the default.
		if (locationAnimId >> 10 == 57) {
			noTileValue = 29696;
		} else if (locationAnimId >> 10 == 58) {
			noTileValue = 28672;
		} else {
			noTileValue = 27648;
		}
		// The queue exists only under the same flags that revealCell and animateCells check before
		// touching it.
		if (Effects.updateEnabled && (Effects.turboMode || Effects.replayMode)) {
			updateQueue = new short[1000];
		}
		animFrame2 = 0;
		updateCount = 0;
		// Progress 2048 gives step 11, which falls to the last id of set 0. Its frame count sets
		// the frame cycle, and its package flags seed animTick.
		animFrames2 = Animation.getFrameCountOf(getTileId(0, 2048));
		animTick = Animation.getPackageFlags(getTileId(0, 2048));
		isoMode = true;
	}
	/**
	 * Marks a cell as revealed once; cells outside the map and cells already revealed are ignored.
	 */
	public static void revealCell(int col, int row) {
		if (col < 0 || col >= mapWidth || row < 0 || row >= mapHeight || (cellFlags[col][row] & 1) != 0) {
			return;
		}
		cellFlags[col][row] = (short) (cellFlags[col][row] | 1);
		int frame = Main.randomRange(0, Animation.getFrameCountOf(noTileValue) - 1);
		// The random frame is chosen from the frame count of noTileValue.
		cellFlags[col][row] = (short) (cellFlags[col][row] | frame << 1);
		int tileType;
		// Tile types outside 1..27 are cleared; the low 10 bits are kept and bit 2 is set, so
		// 0x7C01 becomes 0x0005.
		if ((tileType = tileData[col][row] >> 10 & 0x3f) <= 0 || tileType >= 28) {
			tileData[col][row] = (short) (tileData[col][row] & 1023 | 4);
		}
		int queuedRow = row;
		int queuedCol = col;
		if (!isoMode || !Effects.updateEnabled || !Effects.turboMode && !Effects.replayMode) {
			return;
		}
		// Grows the queue by 1000 before the next pair would fall off the end: at length 1000 and
		// updateCount 499, the check is 1001 >= 1000.
		if ((1 + updateCount << 1) + 1 >= updateQueue.length) {
			short[] grown = new short[updateQueue.length + 1000];
			System.arraycopy(updateQueue, 0, grown, 0, updateQueue.length);
			updateQueue = grown;
		}
		// The counter is raised before writing, which is why pair 0 stays unused.
		updateCount++;
		updateQueue[updateCount << 1] = (short) queuedCol;
		updateQueue[(updateCount << 1) + 1] = (short) queuedRow;
	}
	/**
	 * Reveals a random 5 to 15 percent of a square window of about 2*radius cells around (col,
	 * row), one hidden cell at a time. A radius of 0 reveals nothing.
	 */
	public static void revealAround(int col, int row, int radius) {
		if (!isoMode) {
			return;
		}
		// With radius 4 the area is 64, and a roll of 10 gives 6 cells to reveal.
		int area = (radius << 1) * (radius << 1);
		int total = 0;
		int remaining;
		if ((remaining = area * Main.randomRange(5, 15) / 100) <= 0) {
			return;
		}
		int minCol = clamp(col - radius + 1, 0, mapWidth - 1);
		int minRow = clamp(row - radius, 0, mapHeight - 1);
		int maxCol = clamp(col + radius + 1, 0, mapWidth - 1);
		int maxRow = clamp(row + radius, 0, mapHeight - 1);
		int hidden = 0;
		for (int y = minRow; y <= maxRow; y++) {
			for (int x = minCol; x < maxCol; x++) {
				if ((cellFlags[x][y] & 1) == 0) {
					hidden++;
				}
			}
		}
		if (hidden <= 0) {
			return;
		}
		int found = 0;
		int rounds = 0;
		while (remaining > 0) {
			found = 0;
			if (hidden <= 0) {
				return;
			}
			// Picks the n-th hidden cell in row-major order inside the window.
			int pick = Main.randomBelow(hidden);
			search: {
				for (int y = minRow; y <= maxRow; y++) {
					for (int x = minCol; x < maxCol; x++) {
						if ((cellFlags[x][y] & 1) == 0) {
							if (pick == 0) {
								revealCell(x, y);
								found = 1;
								hidden--;
								remaining--;
								break search;
							}
							pick--;
						}
					}
				}
			}
			// A failed pick still uses up one reveal, so the loop always ends.
			if (found == 0) {
				remaining--;
			}
		}
	}
	/**
	 * Drains the queue of revealed cells once per update. While inputState is 1 or 2, it raises
	 * each queued cell's level and advances the shared frame. Otherwise it resets the frame and
	 * lowers levels until they reach 0.
	 */
	private static void animateCells() {
		if (!isoMode || !Effects.updateEnabled || !Effects.turboMode && !Effects.replayMode) {
			return;
		}
		int end = updateCount << 1;
		int reset = 0;
		int delta = -1;
		if (inputState == 2 || inputState == 1) {
			delta = 1;
			// animTick counts up from its seed. Once it passes zero, the frame advances and
			// animTick returns to 0, so from then on the frame advances on every call, wrapping at
			// animFrames2.
			if (++animTick > 0) {
				if (++animFrame2 >= animFrames2) {
					animFrame2 = reset;
				}
				animTick = reset;
			}
		} else {
			animFrame2 = reset;
		}
		for (int i = 2; i <= end; i += 2) {
			short flags = cellFlags[updateQueue[i]][updateQueue[i + 1]];
			int level = flags >> 3;
			// Only the level bits change, and the low three bits are kept: flags 0x0B with delta
			// +1 become 0x13.
			if (delta != -1 || level != 0) {
				cellFlags[updateQueue[i]][updateQueue[i + 1]] = (short) ((level + delta << 3) + (flags & 7));
			}
		}
	}
	/**
	 * Maps a location group, a set (0 to 2) and a progress value to a tile animation id. It
	 * returns 0 for any other group or set.
	 */
	private static int getTileId(int set, int progress) {
		int step = 0;
		// Each step covers 171 progress units, and steps past the end of a set stay on its last
		// id; for example, progress 400 gives step 2.
		step = progress / 171;
		if (locationAnimId >> 10 == 56) {
			switch (set) {
				case 0:
					switch (step) {
						case 0:
							return 27648;
						case 1:
							return 27655;
						case 2:
							return 27656;
						case 3:
							return 27657;
						case 4:
							return 27658;
						case 5:
							return 27659;
						case 6:
							return 27660;
						default:
							return 27660;
					}
				case 1:
					switch (step) {
						case 0:
							return 27648;
						case 1:
							return 27651;
						case 2:
							return 27652;
						case 3:
							return 27653;
						case 4:
							return 27654;
						default:
							return 27654;
					}
				case 2:
					switch (step) {
						case 0:
							return 27648;
						case 1:
							return 27649;
						case 2:
							return 27650;
						default:
							return 27650;
					}
			}
		} else {
			if (locationAnimId >> 10 == 57) {
				switch (set) {
					case 0:
						switch (step) {
							case 0:
								return 29696;
							case 1:
								return 29703;
							case 2:
								return 29704;
							case 3:
								return 29705;
							case 4:
								return 29706;
							case 5:
								return 29707;
							case 6:
								return 29708;
							default:
								return 29708;
						}
					case 1:
						switch (step) {
							case 0:
								return 29696;
							case 1:
								return 29699;
							case 2:
								return 29700;
							case 3:
								return 29701;
							case 4:
								return 29702;
							default:
								return 29702;
						}
					case 2:
						switch (step) {
							case 0:
								return 29696;
							case 1:
								return 29697;
							case 2:
								return 29698;
							default:
								return 29698;
						}
				}
			}
			if (locationAnimId >> 10 == 58) {
				switch (set) {
					case 0:
						switch (step) {
							case 0:
								return 28672;
							case 1:
								return 28679;
							case 2:
								return 28680;
							case 3:
								return 28681;
							case 4:
								return 28682;
							case 5:
								return 28683;
							case 6:
								return 28684;
							default:
								return 28684;
						}
					case 1:
						switch (step) {
							case 0:
								return 28672;
							case 1:
								return 28675;
							case 2:
								return 28676;
							case 3:
								return 28677;
							case 4:
								return 28678;
							default:
								return 28678;
						}
					case 2:
						switch (step) {
							case 0:
								return 28672;
							case 1:
								return 28673;
							case 2:
								return 28674;
							default:
								return 28674;
						}
				}
			}
		}
		return 0;
	}
	/** The weather option (item 72) switches the birds on or off. */
	public static void setAnimated(boolean animated) {
		Effects.birdsEnabled = animated;
	}
	/**
	 * Restarts the bird countdown only when birds are enabled.
	 */
	private static void resetSpawnTimer() {
		if (!Effects.birdsEnabled) {
			return;
		}
		spawnCountdown = Main.randomRange(300, 900);
	}
	/**
	 * Counts down only while inputState is neither 1 nor 2. When the countdown drops below zero,
	 * it restarts it and queues 1 to 3 new type-300 actors on random bottom-row cells through
	 * commandQueue.
	 */
	private static void tickSpawner() {
		if (!Effects.birdsEnabled) {
			return;
		}
		if (inputState != 2 && inputState != 1) {
			if (--spawnCountdown < 0) {
				spawnCountdown = Main.randomRange(300, 900);
				int count = Main.randomRange(1, 3);
				int row = mapHeight - 1;
				for (int n = 0; n < count; n++) {
					int col = Main.randomRange(0, mapWidth - 1);
					int px = cellCoords[col << 1][row] + offsetX2;
					int py = cellCoords[(col << 1) + 1][row];
					Actor bird = new Actor();
					bird.init(300, col, row, px, py);
					commandQueue.addItem(bird);
				}
				new StringBuffer().append("GENERATE BIRDS : ").append(count).toString();
			}
		}
	}
	private static void resetQuake() {
		quakeTimer = -1;
	}
	/**
	 * Each active update lowers the timer and moves the camera by a random Main.randomMod(3) step
	 * on each axis.
	 */
	private static void updateQuake() {
		if (quakeTimer < 0) {
			return;
		}
		quakeTimer--;
		cameraOffsetX += Main.randomMod(3);
		cameraOffsetY += Main.randomMod(3);
	}
	/**
	 * Starts a quake and sound 80 when a type 0x5c unit without flag 0x80000 shows animation frame
	 * 5 within half a screen of the view. The cast requires the unit to be an Actor.
	 */
	public static void onTouch(Unit unit) {
		if (unit != null && unit.type == 0x5c && !unit.hasFlag(0x80000)) {
			if (((Actor) unit).animation.frameIndex != 5) {
				return;
			}
			int screenX = unit.screenX - cameraOffsetX;
			int screenY = unit.screenY - cameraOffsetY;
			int marginX = GameCanvas.screenWidth >> 1;
			int marginY = GameCanvas.screenHeight >> 1;
			// On a 240x320 canvas, screen x must lie in -120..360 and screen y in -160..480.
			if (screenX < -marginX || screenX > GameCanvas.screenWidth + marginX || screenY < -marginY || screenY > GameCanvas.screenHeight + marginY) {
				return;
			}
			quakeTimer = 15;
			Effects.sfx.play(80, 0);
		}
	}
	/**
	 * Runs only when dayTicks is a multiple of 3600, including 0, and fewer than 60 kind 9 and
	 * kind 10 entries are counted. It picks kind 9 when a roll is above 50, otherwise kind 10,
	 * then a random existing building of that kind, or a random cell if none is counted.
	 */
	private static void spawnEnemyRandom() {
		if (countNine + countTen >= 60) {
			return;
		}
		if (dayTicks % 3600 != 0) {
			return;
		}
		Actor target = null;
		int kind = 10;
		int available = countTen;
		if (Main.randomBelow(100) > 50) {
			kind = 9;
			available = countNine;
		}
		if (available == 0) {
			dispatchAction(kind, (Actor) null);
			return;
		}
		int skip = Main.randomBelow(available);
		ItemChain node = buildingHead;
		if (node == null) {
			return;
		}
		// Stops on the skip-th matching building: skip 3 passes two matches and stops on the
		// third, and skip 0 or 1 stops on the first.
		while (node != null && ((target = node.getItem()) == null || target.category != kind || --skip > 0)) {
			node = node.getNext();
		}
		dispatchAction(kind, target);
	}
	/**
	 * With a source, it repeats the source's own type and category at no set position. Otherwise
	 * it starts from a random cell at least 2 cells inside the border and spawns a type chosen
	 * from the location group and kind.
	 */
	private static void dispatchAction(int kind, Actor source) {
		if (source != null) {
			spawnEffect(0, 0, 0, 0, source.type, source, 1, 99, source.team);
			return;
		}
		int col = Main.randomRange(2, mapWidth - 3);
		int row = Main.randomRange(2, mapHeight - 3);
		if ((tileData[col][row] >> 1 & 1) != 0) {
			int direction;
			int stepX;
			int stepY;
			boolean found = false;
			// Directions 0 and 2 step in rows (up or down), and 1 and 3 step in columns (left or
			// right).
			if ((direction = Main.randomBelow(4)) < 2) {
				stepX = direction == 1 ? -1 : 0;
				stepY = direction == 0 ? -1 : 0;
			} else {
				stepX = direction == 3 ? 1 : 0;
				stepY = direction == 2 ? 1 : 0;
			}
			int startCol = col;
			int startRow = row;
			// Checks cells on both sides of the start, up to 11 cells away, along the chosen axis;
			// if no free cell is found, the spawn is dropped.
			for (int distance = 0; distance < 12; distance++) {
				col = startCol + stepX * distance;
				row = startRow + stepY * distance;
				if (isCellFree(col, row)) {
					found = true;
					break;
				}
				col = startCol - stepX * distance;
				row = startRow - stepY * distance;
				if (isCellFree(col, row)) {
					found = true;
					break;
				}
			}
			if (!found) {
				row = -1;
				col = -1;
			}
		}
		if (col == -1 || row == -1) {
			return;
		}
		int px = cellCoords[col << 1][row] + offsetX2;
		int py = cellCoords[(col << 1) + 1][row];
		int location = locationAnimId >> 10;
		int roll = Main.randomBelow(100);
		int typeId = -1;
		// A roll above 50 picks the first type of each pair, and groups or kinds not listed leave
		// typeId at -1, which cancels the spawn.
		switch (kind) {
			case 9:
				switch (location) {
					case 56:
						typeId = roll > 50 ? 301 : 302;
						break;
					case 57:
						typeId = roll > 50 ? 305 : 306;
						break;
					case 58:
						typeId = 303;
						break;
				}
				break;
			case 10:
				switch (location) {
					case 56:
						typeId = roll > 50 ? 330 : 331;
						break;
					case 57:
						typeId = roll > 50 ? 332 : 334;
						break;
					case 58:
						typeId = roll > 50 ? 333 : 335;
						break;
				}
				break;
		}
		if (typeId == -1) {
			return;
		}
		spawnEffect(col, row, px, py, typeId, (Actor) null, 1, 99, 3);
	}
	/**
	 * A cell is free when bit 1 of its tile is clear; a missing map or an out-of-range cell counts
	 * as not free.
	 */
	private static boolean isCellFree(int col, int row) {
		if (tileData == null || col < 0 || row < 0 || col >= mapWidth || row >= mapHeight) {
			return false;
		}
		if ((tileData[col][row] >> 1 & 1) == 0) {
			return true;
		}
		return false;
	}
	/**
	 * Screens 240 pixels tall or shorter use slots 8, 6 and 7 for requests 0, 1 and 2; taller ones
	 * use 2, 0 and 1; any other request gives 0.
	 */
	public static int getHudSlot(int slot) {
		switch (slot) {
			case 0:
				if (GameCanvas.screenHeight <= 240) {
					return 8;
				}
				return 2;
			case 1:
				if (GameCanvas.screenHeight <= 240) {
					return 6;
				}
				return 0;
			case 2:
				if (GameCanvas.screenHeight <= 240) {
					return 7;
				}
				return 1;
		}
		return 0;
	}

	/**
	 * Writes the world in the layout load(stream, true) reads back: the header with the location's
	 * ground package as its one bank, the tiles in their stream form, the key-value table, then the
	 * living units and map objects as record group 1, none in group 2, and the timed spawners and
	 * wave groups as group 3.
	 */
	public static void save(java.io.DataOutputStream out) throws IOException {
		out.writeShort(locationAnimId);
		out.writeShort(mapWidth);
		out.writeShort(mapHeight);
		out.writeShort(tileWidth);
		out.writeShort(tileHeight);
		out.writeShort(1);
		out.writeByte(locationAnimId >> 10);
		for (int y = 0; y < mapHeight; ++y) {
			for (int x = 0; x < mapWidth; ++x) {
				out.writeShort((tileData[x][y] & 65528) >> 2 | (tileData[x][y] >> 1 & 1));
			}
		}
		out.writeByte(keyValueTable.length);
		for (int k = 0; k < keyValueTable.length; ++k) {
			out.writeByte(keyValueTable[k] >> 16);
			out.writeByte(keyValueTable[k]);
		}
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream rec = new java.io.DataOutputStream(bytes);
		int units = 0;
		for (ItemChain node = buildingHead; node != null && node.getItem() != null; node = node.getNext()) {
			Unit u = (Unit) node.getItem();
			if (u.state == 6) {
				continue;
			}
			rec.writeShort(u.type);
			rec.writeShort(u.tileI);
			rec.writeShort(u.tileJ);
			rec.writeByte(u.counter);
			rec.writeByte(u.spawnTag);
			rec.writeByte(u.team);
			if (u.type == 32) {
				rec.writeInt(pendingBuilds);
				rec.writeByte(rewardTimer);
				rec.writeByte(rewardIds.length);
				for (int k = 0; k < rewardIds.length; ++k) {
					rec.writeShort(rewardIds[k]);
				}
				rec.writeByte(animFrame);
				rec.writeByte(respawnTimeMax / 1200);
				rec.writeByte(lightRadius / 1200);
			}
			if (u.type >= 64 && u.type <= 76 || u.type >= 124 && u.type <= 126 || u.type >= 370 && u.type <= 373 || u.type == 249 || u.type == 250) {
				rec.writeByte(u.healCount);
				rec.writeByte(u.pressTimer / 1200);
				rec.writeByte(u.equipment.length);
				for (int k = 0; k < u.equipment.length; ++k) {
					rec.writeShort(u.equipment[k]);
				}
				rec.writeByte(u.ghostIds.length);
				for (int k = 0; k < u.ghostIds.length; ++k) {
					rec.writeShort(u.ghostIds[k]);
				}
				rec.writeByte(u.hasFlag(64) ? 7 : u.hasFlag(16) ? 18 : u.hasFlag(32) ? 20 : u.hasFlag(128) ? 31 : 0);
				rec.writeByte(u.powerLevel);
			}
			++units;
		}
		// Map objects live only in the chunk grids; the passing effects of commandQueue are left out.
		for (int g = 0; g < 2; ++g) {
			ItemChain[][] grid = g == 0 ? altChunkGrid : cellGrid;
			for (int cx = 0; cx < grid.length; ++cx) {
				for (int cy = 0; cy < grid[cx].length; ++cy) {
					for (ItemChain node = grid[cx][cy]; node != null && node.getItem() != null; node = node.getNext()) {
						Actor a = node.getItem();
						if (a instanceof Unit || a.state == 6 || !isActionCode(a.type) || commandQueue.findNode(a) != null) {
							continue;
						}
						rec.writeShort(a.type);
						rec.writeShort(a.tileI);
						rec.writeShort(a.tileJ);
						if (a.type == 12) {
							rec.writeByte(1);
							rec.writeShort(a.extraIndex);
						}
						++units;
					}
				}
			}
		}
		int spawners = 0;
		for (int k = 0; k < objectCount; ++k) {
			if (objectParams[k] == null) {
				continue;
			}
			rec.writeShort(255);
			rec.writeShort(objectPos[k] >> 16);
			rec.writeShort(objectPos[k] & 65535);
			rec.writeByte(objectFacing[k]);
			rec.writeByte(objectPower[k]);
			rec.writeByte(objectTime[k] / 1200);
			// the slot count may have grown during play; the stored ids repeat over the extra slots
			rec.writeByte(objectSlots[k]);
			for (int l = 0; l < objectSlots[k]; ++l) {
				rec.writeShort(objectParams[k][l % objectParams[k].length]);
			}
			rec.writeByte(objectFlags[k]);
			++spawners;
		}
		for (int k = 0; k < groupCount; ++k) {
			rec.writeShort(254);
			rec.writeShort(groupPos[k] >> 16);
			rec.writeShort(groupPos[k] & 65535);
			rec.writeByte(groupDelays[k].length);
			for (int wave = 0; wave < groupDelays[k].length; ++wave) {
				rec.writeByte(groupDelays[k][wave] / 1200);
				rec.writeByte(groupTargets[k][wave].length);
				for (int l = 0; l < groupTargets[k][wave].length; ++l) {
					rec.writeShort(groupTargets[k][wave][l]);
				}
			}
			rec.writeByte(groupLoops[k]);
			++spawners;
		}
		out.writeShort(units);
		out.writeShort(0);
		out.writeShort(spawners);
		out.write(bytes.toByteArray());
	}

}
