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
package unnamed;

import game.Main;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * All map state is held in static fields, so only one location exists at a time and each load
 * overwrites what the previous one left behind; any code in the program can read the public fields
 * directly.
 */
public final class World implements ConfigTables {

    /**
     * Both sizes come from signed shorts in the stream, and every grid allocated in loadLocation
     * is sized from them, so they are assigned before any array is created.
     */
    public static int mapWidth;
    public static int mapHeight; // map dimensions (tiles)
    /**
     * The pixel size is the tile count times the tile size; for example, 64 tiles of 32 pixels
     * give 2048.
     */
    private static int mapPixelWidth;
    private static int mapPixelHeight; // map pixel size cache
    public static int tileWidth; // iso diamond width in pixels
    public static int tileHeight; // iso diamond height in pixels
    public static int offsetX2; // tileWidth >> 1
    public static int offsetY2; // tileHeight >> 1
    /**
     * Column and row of the first tile found inside the clip rectangle while the grid is read; the
     * test only runs while one of them equals -1.
     */
    private static int firstTileX;
    private static int firstTileY;
    private static int cacheLimit; // 80% of mapWidth*mapHeight
    private static int cacheUsed;
    private static boolean dirty2;
    public static short[][] tileData; // tile values per cell
    public static int[][] cellCoords; // pre-computed iso screen X,Y per cell
    /**
     * cellGrid, altChunkGrid and chunkFlags hold one entry per 8x8 chunk and are indexed
     * [chunkY][chunkX], the reverse of tileData's [column][row] order.
     */
    public static ItemChain[][] cellGrid;
    public static short[][] cellFlags;
    public static ItemChain[][] altChunkGrid;
    public static ItemChain commandQueue;
    public static ItemChain activeList;
    public static ItemChain buildingHead;
    public static ItemChain effectList;
    /**
     * These initializers only cover the time before the first load, because loadLocation replaces
     * every list here with a new ItemChain.
     */
    public static ItemChain npcList = new ItemChain();
    public static ItemChain entityListF = new ItemChain();
    public static ItemChain effectObjects = new ItemChain();
    public static ItemChain bulletList = new ItemChain();
    public static ItemChain deadUnits = new ItemChain();
    /**
     * levelScores, numberPositions and numberValues are reallocated with fixed sizes of 50, 60 and
     * 15 on every load.
     */
    public static int[] levelScores;
    public static int countM = 0;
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
    public static int countH = 0;
    public static int countJ = 0;
    public static int countK = 0;
    public static int countM2 = 0;
    public static ItemChain portalObjects;
    public static int[] numberPositions;
    public static int[] numberValues = new int[15];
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
     * eventList collects units of type 25 and 30; it is created only when the first such unit
     * appears and is not recreated by loadLocation.
     */
    static ItemChain eventList;
    public static int[][] chunkFlags;
    public static int chunkCountX;
    public static int chunkCountY;
    public static int cameraOffsetX;
    public static int cameraOffsetY;
    /**
     * Read as an unsigned short, so it ranges over 0 to 65535; the bits from position 10 up (id >>
     * 10) select the extra effect anim and the guard spawner types.
     */
    public static int locationAnimId;
    private static boolean firstLoad = true;
    // Clip bounds: twice the tile footprint
    private static int clipLeft;
    private static int clipRight;
    private static int clipTop;
    private static int clipBottom;
    public static ItemChain activeHead;
    public static int currentTurn;
    private static Animation cityManager;
    public static int pendingBuilds;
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
    /**
     * The object arrays run in parallel, indexed by objectCount, with 24 slots; each chosen chest
     * fills one or two of them. objectPos packs a tile as x << 16 | y, so tile (12, 7) is stored
     * as 786439.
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
     * The group arrays run in parallel, indexed by groupCount, with one entry per chosen lair (20
     * slots); inside each lair, the inner arrays are indexed by wave.
     */
    private static int[][] groupSizes;
    private static int[][][] groupTargets;
    private static int[][] groupDelays;
    private static int[] groupPos;
    private static int groupCount;
    public static int[] groupFlags;
    private static int[] groupLoops;
    /**
     * Each entry packs a key byte and a value byte as key << 16 | value; key 3 with value 7 gives
     * 196615.
     */
    public static int[] keyValueTable;
    public static int selectedIndex = -1;
    public static int barSegmentWidth;
    public static int cellHeight;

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
        StageGoal.state = 0;
        AnimationSelector.animFrameTable = new int[2];
        currentTurn = 0;
        pendingBuilds = setChest;
        Main.releaseMemory();
        StageGoal.frameCounter = 0;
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

        cellGrid = new ItemChain[chunkCountY][chunkCountX];
        altChunkGrid = new ItemChain[chunkCountY][chunkCountX];
        chunkFlags = new int[chunkCountY][chunkCountX];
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
            Effects.loadAnim("/anims", stream.readByte());
        }

        // With effects enabled, one more anim is chosen from the location id's high bits: 47 when
        // they equal 57, 48 when they equal 58, and 46 otherwise.
        if (Effects.enabled) {
            if (locationAnimId >> 10 == 57) {
                Effects.loadAnim("/anims", 47);
            } else if (locationAnimId >> 10 == 58) {
                Effects.loadAnim("/anims", 48);
            } else {
                Effects.loadAnim("/anims", 46);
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
                if ((firstTileX == -1 || firstTileY == -1) && isoX + clipLeft - cameraOffsetX >= 0 && isoX - cameraOffsetX - clipRight <= GameCanvas.width && isoY + clipTop - cameraOffsetY >= 0 && isoY - cameraOffsetY - clipBottom <= GameCanvas.height) {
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
                    // the casts to Spawner assume that types 53, 75 and 249 produce Spawner
                    // instances.
                    Unit unit = spawnEffect(tx, ty, px, py, type, null, variant, ghostId, value);

                    // countM2 counts units of type 11 and 12 and is not cleared in this method, so
                    // it keeps adding up across loads unless reset() clears it.
                    if (type == 12 || type == 11) {
                        ++countM2;
                    }

                    // lightRadius holds whatever the last type 32 record set, or the value left
                    // from an earlier load, so the record order in the stream matters.
                    if (type == 53) {
                        ((Spawner) unit).pressCount = lightRadius;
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

                            unit.lastTargetId = -1;
                            if (targets.length != 0) {
                                // One target is picked at random from the list; with targets {4,
                                // 9}, lastTargetId becomes 4 or 9, and an empty list leaves it at
                                // -1.
                                unit.lastTargetId = (short) targets[Main.randomBelow(targets.length)];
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
                            Spawner spawner = (Spawner) unit;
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

                            spawner.magicLevel = stream.readByte();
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
            if (GameProgress.instance.mode == 0) {
                guardSpawns = 4;
            }

            if (GameProgress.instance.mode == 2) {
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
                Spawner spawner = (Spawner) spawnEffect(gx, gy, gpx, gpy, zoneType, null, 1, 1, 2);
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

        int mode = GameProgress.instance.mode;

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
        Main.releaseMemory();
    }

}
