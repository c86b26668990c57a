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
package unnamed;

import game.Main;

import java.io.DataInputStream;
import java.io.IOException;

public final class World implements AnimationHost
{
   public static int mapWidth;
   public static int mapHeight;
   /**
    * Set by load() to mapWidth * tileWidth; for example, 30 tiles of 64 pixels give 1920.
    */
   private static int mapPixelWidth;
   private static int mapPixelHeight;
   public static int tileWidth;
   public static int tileHeight;
   /**
    * Half the tile width; load() adds it to an object's isometric x so the position lands on the
    * tile centre rather than its left corner.
    */
   public static int offsetX2;
   public static int offsetY2;
   /**
    * Tile found by the row-major scan in load(); it is only assigned while it or firstTileY is -1,
    * so the first qualifying tile wins.
    */
   private static int firstTileX;
   private static int firstTileY;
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
    * Indexed [chunkY][chunkX], the reverse of tileData's order, with one entry per 8x8 chunk.
    */
   public static ItemChain[][] cellGrid;
   public static ItemChain[][] altChunkGrid;
   public static ItemChain commandQueue;
   public static ItemChain activeList;
   public static ItemChain buildingHead;
   public static ItemChain effectList;
   public static ItemChain npcList = new ItemChain();
   public static ItemChain entityListF = new ItemChain();
   public static ItemChain effectObjects = new ItemChain();
   public static ItemChain bulletList = new ItemChain();
   public static ItemChain deadUnits = new ItemChain();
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
   public static int rewardTimer;
   public static int[] rewardIds;
   public static int animFrame;
   public static int respawnTime;
   public static int respawnTimeMax;
   public static int lightRadius;
   public static int gameMode;
   static ItemChain eventList;
   public static int[][] chunkFlags;
   public static int chunkCountX;
   public static int chunkCountY;
   public static int cameraOffsetX;
   public static int cameraOffsetY;
   public static int locationAnimId;
   private static boolean firstLoad = true;
   private static int clipLeft;
   private static int clipRight;
   private static int clipTop;
   private static int clipBottom;
   public static ItemChain activeHead;
   public static int currentTurn;
   public static int dayTicks;
   public static int lastSaveTick;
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
   public static int selectedIndex = -1;
   public static int barSegmentWidth;
   public static int hudReservedY;
   
   public static void load(final DataInputStream dataInputStream, final boolean fromSave) throws IOException {
      // reset() runs before anything is read, so every later step starts from cleared state.
      reset();
      StageGoal.state = 0;
      AnimationSelector.animFrameTable = new int[2];
      currentTurn = 0;
     
      Main.collectGarbage();
      StageGoal.frameCounter = 0;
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
      World.cellGrid = new ItemChain[World.chunkCountY][World.chunkCountX];
      World.altChunkGrid = new ItemChain[World.chunkCountY][World.chunkCountX];
      World.chunkFlags = new int[World.chunkCountY][World.chunkCountX];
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
         Effects.loadAnim("/anims", dataInputStream.readByte());
      }
      if (Effects.hasAnimBank) {
         // Shifting by 10 keeps only the upper bits of the location id: a value of 57 picks bank
         // 47, 58 picks 48, and any other value picks 46.
         if (World.locationAnimId >> 10 == 57) {
            Effects.loadAnim("/anims", 47);
         }
         else if (World.locationAnimId >> 10 == 58) {
            Effects.loadAnim("/anims", 48);
         }
         else {
            Effects.loadAnim("/anims", 46);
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
            if ((World.firstTileX == -1 || World.firstTileY == -1) && screenX + World.clipLeft - World.cameraOffsetX >= 0 && screenX - World.cameraOffsetX - World.clipRight <= GameCanvas.width && screenY + World.clipTop - World.cameraOffsetY >= 0 && screenY - World.cameraOffsetY - World.clipBottom <= GameCanvas.height) {
               World.firstTileX = tileX;
               World.firstTileY = tileY;
            }
         }
      }
      // The chunk and tile-layer setup and the map view run only after every tile value and screen
      // position has been filled in.
      initChunks();
      initTileLayers();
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
            World.objectFacing[World.objectCount] = reduceForMode(World.objectFacing[World.objectCount]);
            World.objectPower[World.objectCount] = dataInputStream.readByte();
            World.objectPower[World.objectCount] = limitForMode(World.objectPower[World.objectCount]);
            World.objectTime[World.objectCount] = dataInputStream.readByte() * 1200;
            World.objectTime[World.objectCount] = reduceForDifficulty(World.objectTime[World.objectCount]);
            World.objectSlots[World.objectCount] = dataInputStream.readByte();
            final int readSlots = World.objectSlots[World.objectCount];
            // readSlots keeps the count stored in the stream, so the read loop below consumes
            // exactly that many shorts even when scaleUp changes the slot count.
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
                  final int heal = reduceForMode(healRaw);
                  // The press time is the byte times 1200 plus a random offset from
                  // Main.randomRange(0, 300), then reduced for difficulty; the timer and the count
                  // both start from this value.
                  final int pressTime = reduceForDifficulty(dataInputStream.readByte() * 1200 + Main.randomRange(0, 300));
                  final byte equipCount = dataInputStream.readByte();
                  // Equipment and ghost ids use the same read-then-cycle scheme as type-255
                  // parameters: surplus stream values are skipped, and extra slots repeat earlier
                  // ids.
                  final int equipSlots = scaleUp(equipCount);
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
                  final int ghostSlots = scaleUp(ghostCount);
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
                  unit.magicId = dataInputStream.readByte();
               }
               else if (type == 12) {
                  // The target list is always read in full; one entry is then chosen at random as
                  // the actor's last target, and the value stays -1 when the list is empty.
                  final int[] targets = new int[dataInputStream.readByte()];
                  for (int k = 0; k < targets.length; ++k) {
                     targets[k] = dataInputStream.readShort();
                  }
                  actor.lastTargetId = -1;
                  if (targets.length != 0) {
                     actor.lastTargetId = (short)targets[Main.randomBelow(targets.length)];
                  }
               }
            }
         }
         ++objectIndex;
      }
      // In this state and mode, objectCount is forced to 8 and all groups are dropped, whatever
      // the stream held.
      if (GameProgress.current.state == 0 && World.gameMode == 9) {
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
}
