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
package unnamed;

import game.Main;

public final class World implements ConfigTables {
    public static int mapWidth;
    public static int mapHeight;
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Horizontal pixel shift added to the x entry of cellCoords when placing something at a tile,
     * and subtracted when scrollView converts the screen centre back to a tile.
     */
    public static int offsetX2;
    private static int firstTileX;
    private static int firstTileY;
    /**
     * Camera tile, rebuilt every tick from firstTileX/firstTileY, the screen width in tiles and
     * the tileWrap counters.
     */
    private static int cameraX;
    private static int cameraY;
    public static short[][] tileData;
    /**
     * Pixel positions of tiles: the x of tile (tx, ty) is at [tx*2][ty] and the y at [tx*2+1][ty].
     */
    public static int[][] cellCoords;
    public static ItemChain[][] cellGrid;
    public static short[][] cellFlags;
    /**
     * Per-chunk actor lists; only chunks inside the scan bounds around the camera, plus a margin
     * of two, are updated each tick.
     */
    public static ItemChain[][] altChunkGrid;
    public static ItemChain commandQueue;
    /**
     * True only while tick updates the chunk actors, false for the command queue, building and
     * other updates.
     */
    public static boolean dirty;
    public static ItemChain activeList;
    public static ItemChain buildingHead;
    public static ItemChain entityListF = new ItemChain();
    public static ItemChain effectObjects = new ItemChain();
    public static ItemChain deadUnits = new ItemChain();
    public static Unit player;
    public static int[] levelScores;
    public static int frameCount = 0;
    public static int buildingCounter = 0;
    public static int countO = 0;
    public static int activeSlots = 0;
    public static int countR = 0;
    public static int countS = 0;
    public static int countV = 0;
    public static int countX = 0;
    public static int cameraMoveX = 0;
    public static int cameraMoveY = 0;
    public static int attackCount = 0;
    public static int burstCount = 0;
    public static int soldierCount = 0;
    public static int spawnedCount = 0;
    public static int countH = 0;
    public static int countJ = 0;
    public static int countK = 0;
    public static Animation mainManager;
    private static Animation harborManager;
    public static int rewardTimer;
    public static int gameMode;
    public static boolean cameraLocked = false;
    static int eventX;
    static int eventY;
    /**
     * Frame counter of the flag-ring event; -1 means no event is running.
     */
    static int eventTimer;
    static Animation mapManager;
    /**
     * Accumulated pixel scroll of the view, changed only in steps by scrollView.
     */
    public static int cameraOffsetX;
    public static int cameraOffsetY;
    /**
     * Whole tiles crossed by scrolling, counted by scrollView and added into cameraX/cameraY by
     * tick.
     */
    private static int tileWrapX;
    private static int tileWrapY;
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
    public static ItemChain activeHead;
    public static int currentTurn;
    /**
     * Frames elapsed; every 1200 is one turn, so the 6000-frame autosave period is five turns.
     */
    public static int dayTicks;
    public static int lastSaveTick;
    private static Animation cityManager;
    public static int pendingBuilds;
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
    /**
     * Spawner k: objectPos is its location, objectParams the unit types picked at random,
     * objectFacing the first active turn, objectPower the last one (or -1 for no end), objectTime
     * the spawn period in frames, objectSlots the units per spawn, objectFlags passed on to
     * spawnUnit.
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
     * Wave group g: groupSizes[g][w], groupTargets[g][w] and groupDelays[g][w] give the count,
     * candidate types and frame period of wave w; groupFlags[g] is the current wave index;
     * groupLoops[g] is passed on to spawnUnit.
     */
    private static int[][] groupSizes;
    private static int[][][] groupTargets;
    private static int[][] groupDelays;
    private static int[] groupPos;
    private static int groupCount;
    public static int[] groupFlags;
    private static int[] groupLoops;
    /**
     * Starts at 3600 so the bonus check in tick can fire on its first eligible frame; tick caps it
     * below 9999.
     */
    private static int buildTimer = 3600;
    private static int nodeTotal = World.pathGrid.length;
    private static int nodeStart = 0;
    static boolean eventActive = false;
    static int eventStage;
    private static int flagX = 0;
    
    public static void tick() {
        ++Main.frameCounter;
        // Posts an empty message once every 64 frames.
        if ((Main.frameCounter & 0x3F) == 0x0) {
            Main.addMessage("", false);
        }
        // Saves when dayTicks is a multiple of 6000, unless that tick equals lastSaveTick, and
        // never in game mode 17.
        if (Effects.autoSaveEnabled && GameProgress.instance.hintsEnabled && World.gameMode != 17 && World.dayTicks != World.lastSaveTick && World.dayTicks % 6000 == 0) {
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
                    if (GameProgress.instance.mode == 2) {
                        n3 = n2 >> 1;
                    }
                    else if (GameProgress.instance.mode == 1) {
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
        final int cameraX = World.cameraX;
        final int cameraY = World.cameraY;
        final int n4 = GameCanvas.width / World.tileWidth + 1;
        World.cameraX = World.firstTileX + n4;
        World.cameraY = World.firstTileY;
        // A wrap in X moves the camera tile diagonally (x up, y down); a wrap in Y moves both up.
        World.cameraX += World.tileWrapX;
        World.cameraY -= World.tileWrapX;
        World.cameraX += World.tileWrapY;
        World.cameraY += World.tileWrapY;
        // a large camera jump requires refreshing the visibility of every active actor
        if (Math.abs(cameraX - World.cameraX) >= n4 >> 1 || Math.abs(cameraY - World.cameraY) >= n4 >> 1) {
            for (ItemChain itemChain2 = World.activeList; itemChain2 != null; itemChain2 = itemChain2.getNext()) {
                Actor actor;
                if ((actor = itemChain2.getItem()) != null) {
                    refreshVisibility(actor);
                }
            }
        }


        // Bounds are computed with radius 12 from the cellGrid size, then widened by two on each
        // side and clamped to the altChunkGrid size.
        AnimationSelector.computeScanBounds(World.cameraX, World.cameraY, 12, World.cellGrid.length, World.cellGrid[0].length);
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
                    if ((actor2 = itemChain3.getItem()) != null && actor2.actionState != 6 && actor2.actionState != 1048576) {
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
                if (actor3.actionState != 6 && actor3.actionState != 1048576) {
                    actor3.update();
                }
            }
        }
        ItemChain itemChain5;
        for (itemChain5 = World.buildingHead; itemChain5 != null; itemChain5 = itemChain5.getNext()) {
            Actor actor4;
            if ((actor4 = itemChain5.getItem()) != null) {
                if (actor4.actionState != 6 && actor4.actionState != 1048576) {
                    actor4.update();
                }
            }
        }
        sortActiveList();
        StageGoal.checkStageGoal();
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
                    else if (GameProgress.instance.mode == 2) {
                        n13 = 30;
                    }
                    else if (GameProgress.instance.mode == 1) {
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
                if (World.dayTicks % World.objectTime[k] == 0 && World.objectParams[k] != null) {
                    if (World.currentTurn >= World.objectFacing[k] && ((World.currentTurn <= World.objectPower[k] && World.objectPower[k] != -1) || World.objectPower[k] == -1)) {
                        for (int l = 0; l < World.objectSlots[k]; ++l) {
                            final int n16 = World.objectParams[k][Main.randomBelow(World.objectParams[k].length)];
                            // Type 81 in game mode 6 with mode 2 is spawned only for the first
                            // slot of a burst.
                            if (n16 != 81 || World.gameMode != 6 || l <= 0 || GameProgress.instance.mode != 2) {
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
                    if (World.dayTicks % World.groupDelays[n17][World.groupFlags[n17]] == 0) {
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
                if ((building = itemChain6.getItem()) != null && building.kind == 3 && building.category == 1 && building.typeId != 51 && building.typeId != 52 && building.typeId != 42 && building.typeId != 47 && building.typeId != 13 && building.typeId != 14 && building.typeId != 50 && building.typeId != 49 && building.typeId != 53 && building.typeId != 28 && building.typeId != 29 && building.typeId != 27 && building.typeId != 76) {
                    ++n23;
                }
            }
            for (n25 = Main.randomBelow(n23), itemChain6 = World.buildingHead; itemChain6 != null && n25 >= 0; itemChain6 = itemChain6.getNext()) {
                if ((building = itemChain6.getItem()) != null && building.kind == 3 && building.category == 1 && building.typeId != 51 && building.typeId != 52 && building.typeId != 42 && building.typeId != 47 && building.typeId != 13 && building.typeId != 14 && building.typeId != 50 && building.typeId != 49 && building.typeId != 53 && building.typeId != 28 && building.typeId != 29 && building.typeId != 27 && building.typeId != 76) {
                    --n25;
                }
            }
            // Search area of 15 by 15 tiles starting 7 tiles before the building, kept at least 10
            // tiles from the map edges. For example, mapWidth 40 and tileX 30 give start 23 and
            // width 30 - 23 = 7. The build is skipped when no room remains.
            int n26 = building.tileX - 7;
            int n27 = building.tileY - 7;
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
                final int mapBuildingType = AnimationSelector.getItemSprite(n22);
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
        if (World.gameMode != 17 && !GameProgress.isTutorialDone(2) && GameProgress.isFlagSet(0)) {
            if (World.buildTimer < 9999) {
                ++World.buildTimer;
            }
            // Needs 3600 frames since the last dialog, no bonus held, fewer than 1000 pending
            // builds, and in game mode 3 a turn past 5. Raising bonus blocks repeats until it
            // drops back to 0.
            if ((World.gameMode != 3 || World.currentTurn > 5) && World.buildTimer >= 3600 && GameProgress.instance.bonus <= 0 && World.pendingBuilds < 1000) {
                ++GameProgress.instance.bonus;
                World.buildTimer = 0;
                MenuScreen.showDialog(21);
            }
        }
        advanceSequence();
        playNextTrack();
        update();
        updateEvents();
        updateTriggers();
        updateTimers();
        updateStatus();
    }
    
    /**
     * Updates every actor in the chain from head onward, skipping empty entries and actors in
     * state 6 or 1048576.
     */
    private static void tickEntities(ItemChain head) {
        for (ItemChain chain = head; chain != null; chain = chain.getNext()) {
            Actor actor;
            if ((actor = chain.getItem()) != null && actor.actionState != 6 && actor.actionState != 1048576) {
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
        World.targetOffsetX = World.cellCoords[n << 1][n2] - World.cameraOffsetX - (GameCanvas.width >> 1);
        World.targetOffsetY = World.cellCoords[(n << 1) + 1][n2] - World.cameraOffsetY - (GameCanvas.height >> 1);
        World.cameraLocked = b;
    }
    
    public static void scrollView() {
        final int halfWidth = GameCanvas.width >> 1;
        final int halfHeight = GameCanvas.height >> 1;
        // map coordinates of the tile under the screen centre
        final int n = (halfWidth + World.cameraOffsetX - World.offsetX2 + (halfHeight + World.cameraOffsetY << 1)) / World.tileWidth;
        // Isometric inverse: with centre pixel (x, y) and tileWidth 32, x 64 and y 16 give column
        // (64 + 32)/32 = 3 and row (32 - 64)/32 = -1, which is above the map.
        final int n2 = ((halfHeight + World.cameraOffsetY << 1) - (halfWidth + World.cameraOffsetX - World.offsetX2)) / World.tileWidth;
        // While following, the target is recomputed from the actor's pixel position on every call.
        // In state 22 on landscape screens the horizontal target is reduced by half of
        // BattleHud.screenWidth.
        if (World.dragTarget != null) {
            World.targetOffsetX = World.dragTarget.pixelX - World.cameraOffsetX - (GameCanvas.width >> 1);
            World.targetOffsetY = World.dragTarget.pixelY - World.cameraOffsetY - (GameCanvas.height >> 1);
            if (Effects.state == 22 && GameCanvas.width > GameCanvas.height) {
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
}
