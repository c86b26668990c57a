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
package unnamed;

import game.Main;

public final class World implements AnimationHost {
   public static int mapWidth;
   public static int mapHeight;
   public static int tileWidth;
   public static int tileHeight;
   /**
    * clearTile counts cleared tiles against clearThreshold, and sets clearBonusGiven once the
    * bonus check has run.
    */
   private static int clearThreshold;
   private static int clearedTiles;
   private static boolean clearBonusGiven;
   /**
    * Per-tile flag bits indexed [x][y]. Bit 2 means blocked to findPath, and bit 1 means already
    * cleared to clearTile.
    */
   public static short[][] tileData;
   /**
    * Per-chunk object lists indexed [chunkX][chunkY], one chunk being 8x8 tiles, created lazily by
    * insertIntoCell for objects whose isActive() is false.
    */
   public static ListNode[][] cellGrid;
   /**
    * Same layout as cellGrid, but holds the objects whose isActive() is true.
    */
   public static ListNode[][] altChunkGrid;
   /**
    * Objects currently on screen. Each object's enabled flag mirrors its membership, and
    * refreshVisibility and deactivate keep the two in step.
    */
   public static ListNode activeList;
   /**
    * Pool that spawnEffect scans for a finished Effect (actionState 6) to reuse. Every item must
    * be an Effect because of the cast there.
    */
   public static ListNode buildingHead;
   public static ListNode deadUnits = new ListNode();
   public static int countM = 0;
   public static int buildingCounter = 0;
   public static int countS = 0;
   /**
    * Used by clearTile as the row index into the profile's level records.
    */
   public static int gameMode;
   /**
    * Per-chunk tile count; clearTile subtracts one for each tile it clears in that chunk.
    */
   public static int[][] chunkFlags;
   public static int chunkCountX;
   public static int chunkCountY;
   /**
    * Camera position in pixels, subtracted from object positions by isOnScreen.
    */
   public static int cameraOffsetX;
   public static int cameraOffsetY;
   /**
    * 40x40 scratch window for findPath indexed [y][x]. 127 means blocked or off-map, 126 means
    * free and unvisited, and 0..125 is the step at which the search reached the cell, with 0x80
    * added for cells on the traced path.
    */
   private static int[][] pathGrid;
   /**
    * Creates pathGrid as a side effect and holds its column count, 40. Static initialisers run in
    * textual order, so nodeTotal must stay after this line or it would read a null grid.
    */
   private static int pathGridWidth = (World.pathGrid = new int[40][40])[0].length;
   /**
    * Row count of pathGrid, also 40.
    */
   private static int nodeTotal = World.pathGrid.length;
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
   // direction index for (sign x & 3) | (sign y & 3) << 2, -1 where no direction applies
   private static final int[] directionLookup = {-1, 12, -1, 8, 14, 13, -1, 15, -1, -1, -1, -1, 10, 11, -1, 9};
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
               int nextX = World.pathCurX + dirOffsets[dir][0];
               int nextY = World.pathCurY + dirOffsets[dir][1];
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
                  // A random bit picks whether entry dir+1 or dir-1 of dirOffsets is tried first.
                  // The other entry is tried only if the first does not move the walker.
                  if((turn = Main.random.nextInt() & 1) == 0) {
                     turn = -1;
                  }

                  int sideX = World.pathCurX + dirOffsets[dir + turn][0];
                  int sideY = World.pathCurY + dirOffsets[dir + turn][1];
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
                     int otherX = World.pathCurX + dirOffsets[dir - turn][0];
                     int otherY = World.pathCurY + dirOffsets[dir - turn][1];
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
                              int nx = x + dirOffsets[d][0];
                              int ny = y + dirOffsets[d][1];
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
         MapRenderer.updateTile(tileX, tileY, false);
         clearedTiles++;
         // One-time bonus for game modes below 9 other than 17, checked once more than
         // clearThreshold tiles are cleared. Reward 1 is granted only if the low byte of this
         // mode's record 3 is still 0, and bit 0 is then set so the reward is not granted again.
         if(gameMode < 9 && gameMode != 17 && !clearBonusGiven && clearedTiles > clearThreshold) {
            clearBonusGiven = true;
            int record;
            if(((record = Profile.current.levelRecords[gameMode][3].getValue()) & 0xff) == 0) {
               Rewards.grant(1);
               Profile.current.levelRecords[gameMode][3].setValue(record | 1);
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
   private static GameObject spawnObject(int x, int y, int width, int height, int typeId) {
      GameObject unit;
      (unit = new GameObject()).spawn(typeId, x, y, width, height);
      insertIntoCell(unit);
      return unit;
   }

   /**
    * Codes accepted by isActionCode get a fresh GameObject, and source and arg1..arg3 are ignored.
    * Other codes get an Effect: the first pooled one with actionState 6 is reinitialised in place,
    * otherwise a new one is appended to buildingHead. Either way the result is filed into the
    * chunk grids. The scan stops at the first null item.
    */
   public static GameObject spawnEffect(int x, int y, int width, int height, int typeId, GameObject source, int arg1, int arg2, int arg3) {
      if(isActionCode(typeId)) {
         GameObject unit;
         (unit = new GameObject()).spawn(typeId, x, y, width, height);
         insertIntoCell(unit);
         return unit;
      } else {
         ListNode node = buildingHead;
         Effect effect = null;
         boolean reused = false;

         // Reuse a finished effect (state 6) before creating a new one
         while(node != null && (effect = (Effect)node.getItem()) != null) {
            if(effect.actionState == 6) {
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
            (effect = new Effect()).initialize(typeId, x, y, width, height, source, arg1, arg2, arg3);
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

      GameObject[] items = activeList.toArray();

      for(int i = 1; i < count; ++i) {
         GameObject current = items[i];

         int j;
         for(j = i - 1; j >= 0; --j) {
            int currentTop = -9999;
            int currentBottom = -9999;
            int currentFlat = -9999;
            int otherTop = -9999;
            int otherFlat = -9999;
            GameObject other = items[j];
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
               currentBottom = currentTop = current.pixelY;
               currentFlat = 1;
            } else if(currentLeft != -1 && currentTopBorder != -1 && currentRight != -1 && currentBottomBorder != -1) {
               currentTop = current.pixelY + currentTopBorder;
               currentBottom = current.pixelY + currentBottomBorder;
               currentFlat = 0;
            }

            if(otherLeft == 0 && otherTopBorder == 0 && otherRight == 0 && otherBottomBorder == 0) {
               otherTop = other.pixelY;
               otherFlat = 1;
            } else if(otherLeft != -1 && otherTopBorder != -1 && otherRight != -1 && otherBottomBorder != -1) {
               otherTop = other.pixelY + otherTopBorder;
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
   public static void insertIntoCell(GameObject unit) {
      int chunkX = unit.tileX / 8;
      int chunkY = unit.tileY / 8;
      if(chunkX != unit.prevState || chunkY != unit.groupId) {
         if(unit.isActive()) {
            if(altChunkGrid[chunkX][chunkY] == null) {
               altChunkGrid[chunkX][chunkY] = new ListNode();
            }

            altChunkGrid[chunkX][chunkY].addItem(unit);
            if(unit.prevState != -1 && unit.groupId != -1) {
               altChunkGrid[unit.prevState][unit.groupId].removeItem(unit);
            }
         } else {
            if(cellGrid[chunkX][chunkY] == null) {
               cellGrid[chunkX][chunkY] = new ListNode();
            }

            cellGrid[chunkX][chunkY].addItem(unit);
            if(unit.prevState != -1 && unit.groupId != -1) {
               cellGrid[unit.prevState][unit.groupId].removeItem(unit);
            }
         }

         unit.prevState = (byte)chunkX;
         unit.groupId = (byte)chunkY;
      }
   }

   /**
    * True when the animation frame's rectangle overlaps the screen rectangle 0..Display2.width by
    * 0..Display2.height. The frame sits at pixel position plus animation offset, minus the camera
    * offset. Merely touching an edge does not count.
    */
   private static boolean isOnScreen(GameObject unit) {
      return unit.pixelX + unit.animation.offsetX + unit.animation.width - cameraOffsetX > 0 && unit.pixelX + unit.animation.offsetX - cameraOffsetX < Display2.width && unit.pixelY + unit.animation.offsetY + unit.animation.height - cameraOffsetY > 0 && unit.pixelY + unit.animation.offsetY - cameraOffsetY < Display2.height;
   }

   /**
    * Adds the object to activeList when it comes on screen and removes it when it leaves, using
    * enabled to avoid adding it twice. An object in state 10 is always taken out and never
    * re-added. States 6 and 1048576 keep whatever membership they already have.
    */
   public static void refreshVisibility(GameObject unit) {
      if(unit.actionState == 10 && unit.enabled) {
         deactivate(unit);
      }

      if(unit.actionState != 6 && unit.actionState != 1048576 && unit.actionState != 10) {
         if(isOnScreen(unit)) {
            if(!unit.enabled) {
               GameObject added = unit;
               unit.enabled = true;
               activeList.addItem(added);
            }
         } else if(unit.enabled) {
            deactivate(unit);
         }
      }

   }

   /**
    * Clearing enabled together with removal lets refreshVisibility add the object again later.
    */
   public static void deactivate(GameObject unit) {
      unit.enabled = false;
      activeList.removeItem(unit);
   }

   /**
    * Takes the object out of its cellGrid list only, never altChunkGrid. The stored chunk
    * coordinates are kept, so insertIntoCell re-adds it only after its tile moves to another
    * chunk.
    */
   public static void removeFromCell(GameObject unit) {
      if(unit.prevState != -1 && unit.groupId != -1) {
         cellGrid[unit.prevState][unit.groupId].removeItem(unit);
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
}
