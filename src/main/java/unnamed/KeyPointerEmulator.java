/*
 * Turns key events into emulated pointer presses and releases on Main.canvas, so the keypad can
 * drive touch-style screens. handleKey follows a key sequence, folds both codes of each soft key
 * into one value and passes every other key on as its game action to dispatchPointer.
 * dispatchPointer picks a screen position from Effects.state and the MenuScreen and BattleHud
 * fields. A virtual pointer (pointerX, pointerY) and a table of candidate points are shared static
 * state: collectTargets and buildPointGrid fill the table, steerToward chooses a target from it by
 * direction, and many branches set GameCanvas.ignoreNextPointer before sending a press.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Canvas;

public final class KeyPointerEmulator {
   private static int LEFT_SOFT_KEY = -6;
   private static int LEFT_SOFT_KEY_ALT = 21;
   private static int RIGHT_SOFT_KEY = -7;
   private static int RIGHT_SOFT_KEY_ALT = 22;
   private static int FIRE_KEY = 23;
   private static int[] cheatCode = new int[]{52, 49, 51};
   private static int cheatIndex = 0;
   private static boolean cheatActive = false;
   /**
    * Candidate points as x,y pairs, point i at indices 2i and 2i+1, with room for 200 points; only
    * the first pointCount pairs are current.
    */
   private static int[] pointCoords = new int[400];
   private static int pointCount = 0;
   private static boolean pointerDirty = false;
   private static boolean softKeyLatched = false;
   private static boolean overlayOpen = false;
   private static boolean menuOpen = false;
   /**
    * Virtual pointer in screen coordinates, the place where most emulated presses land.
    */
   static int pointerX = 0;
   static int pointerY = 0;
   /**
    * Selection mode in state 20, cycled 0, 1, 2 by the left soft key; only mode 2 steers between
    * targets.
    */
   private static int pressCount;
   /**
    * Actor found at the steered target in state 20; it stays until the left soft key clears it or
    * a new match replaces it.
    */
   private static Actor hoverTarget = null;
   /**
    * Flag flipped by the fire key in states 13 and 28; while it is 1, direction keys do nothing
    * there.
    */
   private static int toggleState;
   /**
    * Point chosen by the last successful steerToward; it is left unchanged when no point lies in
    * the requested direction.
    */
   private static int targetX;
   private static int targetY;
   /**
    * True while the list in BattleHud screen states 6 and 7 is driven row by row with the up and
    * down keys.
    */
   private static boolean dragging = false;
   private static int savedX = -1;
   private static int savedY = -1;
   private static int scratchA = 0;
   private static int scratchB = 0;
   private static int scratchC = 0;
   private static int scratchD = 0;

   public static final void handleKey(int keyCode, boolean pressed, Canvas canvas) {
      // typing the cheat sequence toggles the cheat flag
      if (pressed) {
         // Only presses advance the match; a wrong key restarts at index 0 without being checked
         // against the first code.
         if (cheatCode[cheatIndex] == keyCode) {
            ++cheatIndex;
            if (cheatIndex == cheatCode.length) {
               cheatIndex = 0;
               cheatActive = !cheatActive;
            }
         } else {
            cheatIndex = 0;
         }
      }

      // Both codes of each soft key go to the same handler. Other keys have their game action
      // passed on to it.
      if (keyCode != LEFT_SOFT_KEY && keyCode != LEFT_SOFT_KEY_ALT) {
         if (keyCode != RIGHT_SOFT_KEY && keyCode != RIGHT_SOFT_KEY_ALT) {
            // getGameAction yields Canvas constants such as UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE
            // 8, which the branches below compare against.
            dispatchPointer(canvas.getGameAction(keyCode), pressed);
         } else {
            dispatchPointer(RIGHT_SOFT_KEY, pressed);
         }
      } else {
         dispatchPointer(LEFT_SOFT_KEY, pressed);
      }
   }

   // picks the nearest point lying in the given direction from the pointer
   private static void steerToward(int direction) {
      int bestX = 0;
      int bestY = 0;
      int bestDist = 0;

      for(int index = 0; index < pointCount; ++index) {
         int x = pointCoords[index << 1];
         int y = pointCoords[(index << 1) + 1];
         int dx = x - pointerX;
         int dy = y - pointerY;
         // Each direction keeps points inside a 90 degree cone around its axis; for up (1), dy
         // must be negative and larger in size than dx. Example: pointer (50,50) and point (55,30)
         // give dx 5 and dy -20, so the point qualifies with squared distance 425. Codes other
         // than 1, 2, 5 and 6 match no point.
         if (direction == 1 && dy < 0 && Math.abs(dx) < -dy || direction == 6 && dy > 0 && Math.abs(dx) < dy || direction == 2 && dx < 0 && Math.abs(dy) < -dx || direction == 5 && dx > 0 && Math.abs(dy) < dx) {
            int dist = dx * dx + dy * dy;
            // A bestDist of 0 means nothing has been chosen yet; a qualifying point can't have
            // distance 0 because the cone tests are strict.
            if (dist < bestDist || bestDist == 0) {
               bestX = x;
               bestY = y;
               bestDist = dist;
            }
         }
      }

      // Only the target moves; the pointer itself stays where it is.
      if (bestDist != 0) {
         targetX = bestX;
         targetY = bestY;
      }

   }

   /**
    * State 1 ignores every key. Outside the states named in the large test, the fire key skips the
    * state switch and clicks at the current pointer at the end; any other key goes through the
    * menu screen cases and then the Effects.state switch.
    */
   private static void dispatchPointer(int key, boolean down) {
      if (Effects.state == 1) {
         return;
      }

      // Key 48 in state 20 clicks the middle of the list header and then carries on into the
      // checks below.
      if (key == 48 && Effects.state == 20) {
         pointerX = BattleHud.listX2 + (BattleHud.listWidth >> 1);
         pointerY = BattleHud.listY2 + (BattleHud.headerHeight2 >> 1);
         GameCanvas.ignoreNextPointer = true;
         if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
         else { Main.canvas.pointerReleased(pointerX, pointerY); }
      }
      if (Effects.state == 20 && pressCount == 2 || Effects.state == 11 && MenuScreen.active && MenuScreen.screenId == 25 || key != 8 || Effects.state == 12 || Effects.state == 13 || Effects.state == 28) {
         if (MenuScreen.active) {
            // A menu in any menuState other than 0 swallows these keys.
            if (MenuScreen.menuState != 0) {
               return;
            }

            switch (MenuScreen.screenId) {
               case 1: {
                  if (key == LEFT_SOFT_KEY) {
                     // Half the soft key width, the middle of a key starting at the left edge.
                     pointerX = Effects.softKeyWidth >> 1;
                     // This is the middle of the soft key at the bottom edge.
                     pointerY = GameCanvas.screenHeight - (Effects.softKeyHeight >> 1);
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                     return;
                  }
                  break;
               }
               case 25: {
                  // Screen 25 uses the first three pairs of the table: left soft or left presses
                  // pair 0, right soft or right presses pair 1, fire presses pair 2, and any other
                  // key is swallowed.
                  if (key == LEFT_SOFT_KEY || key == 2) {
                     pointerX = pointCoords[0];
                     pointerY = pointCoords[1];
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                     return;
                  }
                  if (key == RIGHT_SOFT_KEY || key == 5) {
                     pointerX = pointCoords[2];
                     pointerY = pointCoords[3];
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                     return;
                  }
                  if (key == 8) {
                     pointerX = pointCoords[4];
                     pointerY = pointCoords[5];
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                  }
                  return;
               }
               default:
                  break;
            }
         }

         switch (Effects.state) {
            case 11:
            case 21: {
               // Only presses act here, and they move the target, not the pointer.
               if (!down) {
                  return;
               }
               steerToward(key);
               return;
            }
            case 12: {
               if (!MenuScreen.active) {
                  // The nine button points are rebuilt on every key, which also snaps the pointer
                  // to the point of World.selectedIndex.
                  buildPointGrid();
                  int slot = World.selectedIndex;
                  // Keys 2 and 6 step to the previous slot and keys 5 and 1 to the next; at either
                  // end of the nine slots the key is swallowed. The slot is local, so
                  // World.selectedIndex is not changed here.
                  if (key != 2 && key != 6) {
                     if (key != 5 && key != 1) {
                        if (key == 8) {
                           pointerX = pointCoords[slot << 1];
                           pointerY = pointCoords[(slot << 1) + 1];
                           GameCanvas.ignoreNextPointer = true;
                           if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                           else { Main.canvas.pointerReleased(pointerX, pointerY); }
                           return;
                        }

                        if (key == LEFT_SOFT_KEY) {
                           // The middle of a box of leftButtonBounds[0] by leftButtonBounds[1] at
                           // the bottom-left corner; this press does not set ignoreNextPointer.
                           int softX = World.leftButtonBounds[0] >> 1;
                           int softY = GameCanvas.screenHeight - (World.leftButtonBounds[1] >> 1);
                           if (!down) {
                              Main.canvas.pointerReleased(softX, softY);
                              return;
                           } else {
                              Main.canvas.pointerPressed(softX, softY);
                           }
                        } else if (key == RIGHT_SOFT_KEY) {
                           // Same for the bottom-right corner, with bottomIconIds[0] and
                           // bottomIconIds[1] as the box size.
                           int softX = GameCanvas.screenWidth - (World.bottomIconIds[0] >> 1);
                           int softY = GameCanvas.screenHeight - (World.bottomIconIds[1] >> 1);
                           if (down) {
                              Main.canvas.pointerPressed(softX, softY);
                              return;
                           } else {
                              Main.canvas.pointerReleased(softX, softY);
                           }
                        }
                     } else if (slot < pointCount - 1) {
                        ++slot;
                        pointerX = pointCoords[slot << 1];
                        pointerY = pointCoords[(slot << 1) + 1];
                        GameCanvas.ignoreNextPointer = true;
                        if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                        else { Main.canvas.pointerReleased(pointerX, pointerY); }
                        return;
                     }
                  } else if (slot > 0) {
                     --slot;
                     pointerX = pointCoords[slot << 1];
                     pointerY = pointCoords[(slot << 1) + 1];
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                     return;
                  }
                  return;
               }

               // With a menu open only screens 29 and 20 react: the pointer is pinned to the first
               // point and only fire clicks there.
               if (MenuScreen.screenId != 29 && MenuScreen.screenId != 20) {
                  return;
               }

               if (pointerX != pointCoords[0] || pointerY != pointCoords[1]) {
                  pointerX = pointCoords[0];
                  pointerY = pointCoords[1];
               }

               if (key == 8) {
                  pointerX = pointCoords[0];
                  pointerY = pointCoords[1];
                  GameCanvas.ignoreNextPointer = true;
                  if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                  else { Main.canvas.pointerReleased(pointerX, pointerY); }
                  return;
               }
               return;
            }
            case 13: {
               // Keys are ignored while BattleHud.state is not 0.
               if (BattleHud.state != 0) {
                  return;
               }

               if (key == 8 && down) {
                  // A fire press flips the flag without clicking; a fire release falls through to
                  // steerToward, which ignores code 8.
                  toggleState = toggleState == 0 ? 1 : 0;
                  return;
               }

               if (key == LEFT_SOFT_KEY) {
                  int softX = World.leftButtonBounds[0] >> 1;
                  int softY = GameCanvas.screenHeight - (World.leftButtonBounds[1] >> 1);
                  if (down) {
                     Main.canvas.pointerPressed(softX, softY);
                     return;
                  } else {
                     Main.canvas.pointerReleased(softX, softY);
                     return;
                  }
               }

               if (key == RIGHT_SOFT_KEY) {
                  int softX = GameCanvas.screenWidth - (World.bottomIconIds[0] >> 1);
                  int softY = GameCanvas.screenHeight - (World.bottomIconIds[1] >> 1);
                  if (down) {
                     Main.canvas.pointerPressed(softX, softY);
                     return;
                  } else {
                     Main.canvas.pointerReleased(softX, softY);
                     return;
                  }
               }

               // With the flag at 0, the remaining keys reach the shared steerToward call after
               // the switch.
               if (toggleState != 0) {
                  return;
               }
               break;
            }
            case 20: {
               if (Effects.state == 20) {
                  if (key == LEFT_SOFT_KEY) {
                     // cycles through the three selection modes
                     if (down && ++pressCount > 2) {
                        pressCount = 0;
                     }
                     hoverTarget = null;
                  } else if (key == RIGHT_SOFT_KEY) {
                     // Right soft clicks the middle of the BattleHud menu item area.
                     pointerX = BattleHud.menuX + (BattleHud.itemSize >> 1);
                     pointerY = BattleHud.menuY + (BattleHud.margin2 >> 1);
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                  }

                  // In mode 2 a fire press on a found target opens its dialog and switches to
                  // state 22; any other press collects targets from the current view again, steers
                  // from the hovered actor's screen position and looks for an actor at the new
                  // target.
                  if (pressCount == 2 && down) {
                     if (key == 8 && hoverTarget != null) {
                        BattleHud.initDialog2((Unit) hoverTarget);
                        Effects.state = 22;
                        return;
                     }

                     if (hoverTarget != null) {
                        pointerX = hoverTarget.screenX - World.cameraOffsetX;
                        pointerY = hoverTarget.screenY - World.cameraOffsetY;
                     }

                     // If no point lies in the chosen direction, targetX and targetY keep their
                     // last values, so the previous target is looked up again.
                     collectTargets();
                     steerToward(key);
                     findItemAt(targetX, targetY);
                     return;
                  }
               }
               return;
            }
            case 22: {
               // Outside BattleHud screen states 6 and 7, left soft clicks at savedX and savedY,
               // and other presses go to steerToward after the switch.
               if (BattleHud.screenState != 6 && BattleHud.screenState != 7) {
                  if (key == LEFT_SOFT_KEY) {
                     pointerX = savedX;
                     pointerY = savedY;
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                     return;
                  }
                  if (!down) {
                     return;
                  }
                  break;
               }

               // In drag mode, right leaves the mode and pins the pointer to the first point, fire
               // clicks at the pointer, and up or down moves the row selection.
               if (dragging) {
                  if (key == 5 && down) {
                     dragging = false;
                     pointerX = pointCoords[0];
                     pointerY = pointCoords[1];
                     return;
                  }

                  if (key == 8) {
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                     return;
                  }

                  // Row count: the buildable buttons among the 18 in screen state 6, a count set
                  // by the active item's type and counter in state 7, else 0.
                  int maxSelIdx = 0;
                  if (BattleHud.screenState == 6) {
                     for (int sb = 0; sb < 18; sb++) {
                        if (GameMenu.canBuild(GameMenu.getButtonIcon(sb), false)) {
                           maxSelIdx++;
                        }
                     }
                  } else if (BattleHud.screenState == 7) {
                     if (BattleHud.activeItem.type == 41) {
                        maxSelIdx = 2;
                        if (BattleHud.activeItem.counter == 2) {
                           maxSelIdx = 3;
                        } else if (BattleHud.activeItem.counter == 3) {
                           maxSelIdx = 4;
                        }
                     } else if (BattleHud.activeItem.type == 48) {
                        maxSelIdx = BattleHud.activeItem.counter == 1 ? 3 : 6;
                     }
                  }

                  // Up and down act only on press; a step past either end is clamped back and
                  // returns before the pointer moves.
                  if ((key == 1 && BattleHud.selectedIndex >= 0)
                     || (key == 6 && BattleHud.selectedIndex < maxSelIdx)) {
                     if (!down) {
                        return;
                     }
                     if (key == 1) {
                        BattleHud.selectedIndex--;
                        BattleHud.pendingSelect = 0;
                     }
                     if (key == 6) {
                        BattleHud.selectedIndex++;
                        BattleHud.pendingSelect = 0;
                     }
                     if (BattleHud.selectedIndex < 0) {
                        BattleHud.selectedIndex = 0;
                        BattleHud.pendingSelect = 0;
                        return;
                     }
                     if (BattleHud.selectedIndex >= maxSelIdx) {
                        BattleHud.selectedIndex = maxSelIdx - 1;
                        BattleHud.pendingSelect = 0;
                        return;
                     }
                     // Pointer goes to the middle of the selected row. Example: actionY 100,
                     // scrollOffset 0, cellHeight 20, rowHeight2 30, selectedIndex 2 and
                     // columnWidth 30 give y = 100 + 20 + 60 + 15 = 195.
                     pointerX = BattleHud.actionX + (BattleHud.actionW >> 1);
                     pointerY = BattleHud.actionY + BattleHud.scrollOffset
                        + BattleHud.cellHeight
                        + BattleHud.rowHeight2 * BattleHud.selectedIndex
                        + (BattleHud.columnWidth >> 1);
                     // scroll the list so the selected row stays visible
                     int rowEdge = BattleHud.actionY + BattleHud.cellHeight + (BattleHud.actionH >> 1);
                     // Continuing the example with actionH 120 and 6 rows: rowEdge is 180, 195
                     // lies past it, and 120 is less than the 180 all rows need, so scrollOffset
                     // becomes -30 and y becomes 165.
                     if (pointerY > rowEdge && BattleHud.actionH - BattleHud.scrollOffset
                           < BattleHud.rowHeight2 * maxSelIdx) {
                        BattleHud.scrollOffset -= BattleHud.rowHeight2;
                        pointerY = BattleHud.actionY + BattleHud.scrollOffset
                           + BattleHud.cellHeight
                           + BattleHud.rowHeight2 * BattleHud.selectedIndex
                           + (BattleHud.columnWidth >> 1);
                     }
                     // Scrolls back one row when the pointer sits above the middle of the area and
                     // the list is scrolled.
                     if (pointerY < BattleHud.actionY + BattleHud.cellHeight + (BattleHud.actionH >> 1)
                        && BattleHud.scrollOffset < 0) {
                        BattleHud.scrollOffset += BattleHud.rowHeight2;
                        pointerY = BattleHud.actionY + BattleHud.scrollOffset
                           + BattleHud.cellHeight
                           + BattleHud.rowHeight2 * BattleHud.selectedIndex
                           + (BattleHud.columnWidth >> 1);
                        return;
                     }
                     return;
                  }
                  return;
               }

               // A left press enters drag mode with the pointer on the selected row; other presses
               // go to steerToward after the switch, and releases are dropped.
               if (key == 2 && down) {
                  dragging = true;
                  pointerX = BattleHud.actionX + (BattleHud.actionW >> 1);
                  pointerY = BattleHud.actionY + BattleHud.scrollOffset
                     + BattleHud.cellHeight
                     + BattleHud.rowHeight2 * BattleHud.selectedIndex
                     + (BattleHud.columnWidth >> 1);
                  return;
               }

               if (down) {
                  break;
               }
               return;
            }
            case 23:
            case 24:
            case 25:
            case 27: {
               // In states 23, 24, 25 and 27 only the soft keys act: right clicks the middle of
               // the close button, left the middle of the status area.
               if (key == RIGHT_SOFT_KEY) {
                  pointerX = BattleHud.closeX + (BattleHud.closeWidth >> 1);
                  pointerY = BattleHud.closeY + (BattleHud.closeHeight >> 1);
                  GameCanvas.ignoreNextPointer = true;
                  if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                  else { Main.canvas.pointerReleased(pointerX, pointerY); }
                  return;
               }
               if (key == LEFT_SOFT_KEY) {
                  pointerX = 0 + (BattleHud.statusWidth >> 1);
                  pointerY = BattleHud.statusY + (BattleHud.statusHeight >> 1);
                  GameCanvas.ignoreNextPointer = true;
                  if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                  else { Main.canvas.pointerReleased(pointerX, pointerY); }
                  return;
               }
               return;
            }
            // State 26 drops every key that reaches the switch.
            case 26:
               return;
            case 28: {
               if (toggleState == 0) {
                  if (key == 8) {
                     // Pressing key 8 while the pointer sits on the last collected point sets
                     // toggleState instead of clicking. With pointCount 0 the index is -2 and the
                     // array access is skipped.
                     if (down && pointCount > 0 && pointerX == pointCoords[pointCount - 1 << 1] && pointerY == pointCoords[(pointCount - 1 << 1) + 1]) {
                        toggleState = 1;
                        return;
                     }
                     GameCanvas.ignoreNextPointer = true;
                     if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
                     else { Main.canvas.pointerReleased(pointerX, pointerY); }
                     return;
                  }
                  if (!down) {
                     return;
                  }
                  steerToward(key);
                  return;
               }
               // With the flag at 1 only a fire press acts, setting it back to 0.
               if (toggleState == 1) {
                  if (!down) {
                     return;
                  }
                  if (key == 8) {
                     toggleState = 0;
                     return;
                  }
               }
               return;
            }
            default:
               return;
         }
         // Shared by the breaks from states 13 and 22; it moves the target, not the pointer.
         steerToward(key);
         return;
      }

      // The fire key outside the states handled above ends here, clicking wherever the pointer is
      // unless a menu is busy.
      if (MenuScreen.active && MenuScreen.menuState != 0) {
         return;
      }
      GameCanvas.ignoreNextPointer = true;
      if (down) { Main.canvas.pointerPressed(pointerX, pointerY); }
      else { Main.canvas.pointerReleased(pointerX, pointerY); }
   }

   /**
    * Adds the camera offset to turn a screen point into the coordinates actors store, then walks
    * World.buildingHead for the first actor exactly at that spot. Null items, states 6 and 7 and
    * categories 6 and 1048576 are skipped. With no match, hoverTarget keeps its old value.
    */
   private static void findItemAt(int screenX, int screenY) {
      int worldX = screenX + World.cameraOffsetX;
      int worldY = screenY + World.cameraOffsetY;
      ItemChain node = World.buildingHead;

      while(true) {
         while(node != null) {
            Actor actor = node.getItem();
            if (actor != null && actor.state != 6 && actor.state != 7 && actor.category != 6 && actor.category != 1048576) {
               boolean matched = false;
               if (actor.screenX == worldX && actor.screenY == worldY) {
                  matched = true;
               }

               if (matched) {
                  hoverTarget = actor;
                  return;
               }

               node = node.getNext();
            } else {
               node = node.getNext();
            }
         }

         return;
      }
   }

   /**
    * Rebuilds the point table from World.buildingHead with the same skips as findItemAt, plus
    * category 10. Only actors whose tile has the lowest bit set in World.cellFlags are kept, and
    * their points are stored in screen coordinates.
    */
   private static void collectTargets() {
      pointCount = 0;
      ItemChain node = World.buildingHead;

      while(true) {
         while(node != null) {
            Actor actor = node.getItem();
            if (actor != null && actor.state != 6 && actor.state != 7 && actor.category != 6 && actor.category != 1048576 && actor.category != 10 && (World.cellFlags[actor.tileI][actor.tileJ] & 1) != 0) {
               pointCoords[pointCount << 1] = actor.screenX - World.cameraOffsetX;
               pointCoords[(pointCount << 1) + 1] = actor.screenY - World.cameraOffsetY;
               ++pointCount;
               node = node.getNext();
            } else {
               node = node.getNext();
            }
         }

         return;
      }
   }

   /**
    * Fills nine points from World.buttonPositions, read as four ints per button (x, y, width,
    * height), each placed 70% of the way across and down. Example: x 10 and width 40 give 10 + 28
    * = 38. The pointer then jumps to the point of World.selectedIndex.
    */
   private static void buildPointGrid() {
      pointCount = 0;

      for(int slot = 0; slot < 9; ++slot) {
         int rect = slot << 2;
         pointCoords[pointCount << 1] = World.buttonPositions[rect] + World.buttonPositions[rect + 2] * 7 / 10;
         pointCoords[(pointCount << 1) + 1] = World.buttonPositions[rect + 1] + World.buttonPositions[rect + 3] * 7 / 10;
         ++pointCount;
      }

      pointerX = pointCoords[World.selectedIndex << 1];
      pointerY = pointCoords[(World.selectedIndex << 1) + 1];
   }
}
