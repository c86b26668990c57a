/*
 * Keeps the map, its tile bit fields, the actor chains and the HUD counters in shared static
 * fields, and renders a frame from them. paintMap first clears or allocates visitedGrid. It then
 * calls paintTiles(graphics, true) so dirty ground tiles are redrawn into MapView's back buffer
 * before that buffer is blitted. Next come animated cell overlays (in isoMode), decorations,
 * actors and unit bars, then drawScene layer 0. Finally paintTiles(graphics, false) draws the map
 * border and the paintEdge edge tiles, then drawScene layer 1 and the HUD on top. All passes read
 * the same camera offsets and tile size, so these must not change partway through a frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class World implements AnimationHost {

    /**
     * Number of cell columns; the paint loops only index cells 0..mapWidth-1, and the visitedGrid
     * column count is derived from it.
     */
    public static int mapWidth;

    public static int mapHeight;

    /**
     * Horizontal step per cell; paintTiles moves tileWidth << 1 per drawn tile because each ground
     * tile covers a 2x2 block of cells.
     */
    public static int tileWidth;

    public static int tileHeight;

    /**
     * Subtracted in the screen projection of a cell, and also used as the horizontal shift of the
     * side overlays in paintTiles.
     */
    public static int offsetX2;

    public static int offsetY2;

    private static boolean dirty2;

    /**
     * Per-cell bit field. Bit 0 marks a cell as not free for paintEdge. Bit 2 (value 4) is the
     * dirty flag that paintTiles clears on repaint. Bits 3-9 hold the base tile frame and bits
     * 10-15 the overlay frame, where 0 means no overlay.
     */
    public static short[][] tileData;

    /**
     * Stores world positions in pairs of rows: row 2k holds the x and row 2k+1 the y of cell (k,
     * l).
     */
    public static int[][] cellCoords;

    /**
     * Bit 0 marks a cell that has an overlay to draw. Bits 1-2 hold its still frame and bits 3 and
     * up are passed to getTileId.
     */
    public static short[][] cellFlags;

    /**
     * Walked in paintMap to draw typeIds 226 to 230 and, when enabled, the unit bars.
     */
    public static ItemChain commandQueue;

    /**
     * Every non-null actor in this chain is painted each frame, with no on-screen test.
     */
    public static ItemChain activeList;

    /**
     * Searched twice per source by linkSameTypeCells: once for sources and once for hosts.
     */
    public static ItemChain buildingHead;

    public static ItemChain entityListF = new ItemChain();

    public static ItemChain effectObjects = new ItemChain();

    public static ItemChain bulletList = new ItemChain();

    public static ItemChain deadUnits = new ItemChain();

    public static Unit player;

    public static int countS = 0;

    public static int spawnedCount = 0;

    public static int countH = 0;

    /**
     * Once countH reaches this value, the HUD draws the tower count with limitFont.
     */
    public static int maxTowers = 20;

    public static int countK = 0;

    /**
     * Once countK reaches this value, the HUD draws the kill count with limitFont.
     */
    public static int maxKills = 30;

    public static int currentSlot;

    private static Animation harborManager;

    public static int numberCount;

    /**
     * Four ints per slot; entries 2 and 3 are the marker's world x and y.
     */
    public static int[] numberPositions;

    /**
     * Value drawn for each slot; the array has room for 15 slots.
     */
    public static int[] numberValues = new int[15];

    public static boolean waveActive;

    public static int cameraOffsetX;

    public static int cameraOffsetY;

    public static int locationAnimId;

    /**
     * paintTiles does nothing at all unless this is true.
     */
    private static boolean firstLoad = true;

    public static int currentTurn;

    private static Animation cityManager;

    public static int pendingBuilds;

    static Animation backdrop;

    public static int[] keyValueTable;

    /**
     * Allocated on the first paintMap call and zeroed on every later call; it has one row per
     * 32-pixel column band and mapHeight entries per row.
     */
    private static int[][] visitedGrid;

    private static Animation[] decorSprites;

    private static int[] decorPositions;

    private static int decorCount;

    private static int bgPhase;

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
            if ((source = cursor.getItem()) != null && source.kind == 1 && source.nextUnit == null) {
                switch (source.typeId) {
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
                            && target.typeId == targetType
                            && !AnimationSelector.isAirTargetWide(target)
                            && (target.actionState & 255) != 17
                            && (target.actionState & 255) != 14
                            && source.category == target.category) {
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

                            guest.nextUnit = host;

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
            while (cellY < GameCanvas.height + (tileHeight << 1)) {
                while (cellX < GameCanvas.width + (tileWidth << 1)) {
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
                    && (tail.typeId == 228
                        || tail.typeId == 226
                        || tail.typeId == 227
                        || tail.typeId == 229
                        || tail.typeId == 230)) {
                tail.paint(mapGfx);
            }
        }

        Graphics effectGfx;

        effectGfx = mapGfx;

        if (Effects.showUnitBars) {
            for (head = commandQueue; head != null; head = head.getNext()) {
                Actor tail;

                // Bars are drawn only for kind 8 actors whose actionState is exactly 7.
                if ((tail = head.getItem()) != null && tail.kind == 8 && tail.actionState == 7) {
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
            while (cellY < GameCanvas.height + (tileHeight << 1)) {
                while (cellX < GameCanvas.width + (tileWidth << 1)) {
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
                                    && (Effects.rectsIntersect(MapView.strip1X, MapView.strip1Y, cellX, cellY,
                                            MapView.strip1W, MapView.strip1H, tileWidth << 1, tileHeight << 1)
                                        || Effects.rectsIntersect(MapView.strip2X, MapView.strip2Y, cellX, cellY,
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
            Animation.drawFrame(graphics, BattleHud.killsX, tone1, 53252, 0);

            (countK < maxKills ? Effects.normalFont : Effects.limitFont).drawString(graphics,
                    (new StringBuffer()).append(" ").append(countK).append("/").append(maxKills).toString(),
                    BattleHud.killsX, BattleHud.nameY, 68);
            cityManager.paint(graphics, BattleHud.totalX, 0);

            Effects.normalFont.drawString(graphics,
                    (new StringBuffer()).append(" ").append(currentTurn).toString(),
                    BattleHud.totalX, BattleHud.nameX, 68);

            // The timer box shows only while the Effects timer is active.
            if (Effects.isTimerActive()) {
                Animation.drawFrame(graphics, BattleHud.rowX, BattleHud.rowHeight, 53263, 0);

                Effects.normalFont.drawString(graphics,
                        (new StringBuffer()).append(" ").append(Effects.timer.getDisplayValue()).toString(),
                        BattleHud.rowX, BattleHud.rowY, 68);
            }

            // Each marker sprite is drawn only if its box, moved by the sprite's offset, overlaps
            // the screen; its number is always drawn.
            for (int slot = 0; slot < numberCount; ++slot) {
                if (Effects.rectsIntersect(
                        numberPositions[(slot << 2) + 2] - cameraOffsetX + harborManager.offsetX,
                        numberPositions[(slot << 2) + 3] - cameraOffsetY + harborManager.offsetY,
                        0,
                        0,
                        harborManager.width,
                        harborManager.height,
                        GameCanvas.width,
                        GameCanvas.height)) {
                    harborManager.paint(graphics,
                            numberPositions[(slot << 2) + 2] - cameraOffsetX,
                            numberPositions[(slot << 2) + 3] - cameraOffsetY);
                }

                Effects.numberFont.drawString(graphics, String.valueOf(numberValues[slot]),
                        numberPositions[(slot << 2) + 2] - cameraOffsetX,
                        numberPositions[(slot << 2) + 3] - cameraOffsetY + harborManager.offsetY,
                        33);
            }

            // One more slot at or past numberCount is drawn only while pressedKey is 25 and the
            // entry at index currentSlot is positive.
            if (currentSlot >= numberCount && numberPositions[currentSlot] > 0 && Effects.pressedKey == 25) {
                int slot = currentSlot;

                if (Effects.rectsIntersect(
                        numberPositions[(slot << 2) + 2] - cameraOffsetX + harborManager.offsetX,
                        numberPositions[(slot << 2) + 3] - cameraOffsetY + harborManager.offsetY,
                        0,
                        0,
                        harborManager.width,
                        harborManager.height,
                        GameCanvas.width,
                        GameCanvas.height)) {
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
}
