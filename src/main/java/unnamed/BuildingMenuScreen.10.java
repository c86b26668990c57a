/*
 * Keeps a touch-driven, scrollable list panel of creatures and draws two text panels for a
 * briefing screen, all through shared static state. setMode picks where the list comes from and
 * computes its geometry. selectAtTouch runs on input: it checks that the source is still valid,
 * rebuilds or filters the shared activeStyle list, scrolls on drag, and returns an entry only when
 * it is tapped a second time. paintList clamps the scroll offset and draws the frame, rows, health
 * bars and scroll thumb. setMode must run before selectAtTouch, because the row height bonusLevel
 * starts at 0 and is a divisor there. init lays out the banner and footer panels before
 * paintPanels draws them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BuildingMenuScreen implements Renderable2 {
  private static String[] labelBuffer = new String[32];
  private static int layoutMode;
  private static int itemTop0 = 0;
  private static int flagsMask = 0;
  private static int hoverIndex = 0;
  public static BitmapFont font;
  private static Image backBuffer;
  private static Graphics graphics;
  static int barX;
  static int barY2;
  static int barWidth2;
  public static int barHeight;
  private static TileRenderer barRightCap;
  private static TileRenderer barFill;
  static int itemIndex;
  static int highlightY;
  static int iconWidth3;
  static int cursorX2;
  static int bottomInset;
  static int entryCount;
  static int cursorWidth;
  static int dateY;
  private static String hintText;
  static Creature player;
  public static String statusMessage;
  public static int screenWidth;
  static int bodyY;
  static boolean active = false;
  static ListNode activeStyle = null;
  static int confirmIndex;
  static int listOffset = 0;
  static int listStep = 0;
  static int listIndex = 0;
  static int listLength = 0;
  private static int bonusPoints = 0;
  private static int bonusLevel = 0;
  private static Creature lastEntry = null;
  private static Creature activeItem = null;

  private static int scoreA = 0;
  private static int scoreB = 0;
  private static int lastVelocity = 0;
  private static int headerX;
  private static int headerY2;
  private static int headerWidth2;
  private static int ammoCount;
  private static int coinCount;
  private static int headerTextHeight;
  private static int iconWidth;
  private static int iconHeight3;
  private static int speedA;
  private static int footerX;
  private static int footerY;
  private static int footerWidth;
  private static int footerHeight;
  private static int buttonGap;
  private static int depthA;
  private static String bannerText;
  private static String footerText;
  private static String briefHeading;
  private static String taskHeading;
  private static int dragOffsetY;
  private static int footerTextHeight;





  private static String emptyString = "";
  private static String caption = statusMessage;




  public static int drawState = 0;

  private static String errorText = null;

  /**
   * Modes 0, 1 and 5 list the player's contents, 3 lists entities linked to GameState.focusTarget,
   * and 2 and 4 have no owner item. Any other value closes the list with confirmIndex -1. The
   * clear test reads confirmIndex before it is reassigned, so a list built in mode 4 survives the
   * next setMode call.
   */
  public static void setMode(int mode) {
    if (activeStyle == null) {
      activeStyle = new ListNode();
    } else {
      if ((mode != 2) && (mode != 3)) {
        if (confirmIndex != 4) {
          activeStyle.clear();
        }
      }
    }
    // The panel is 1.75 times iconWidth3 wide; for iconWidth3 = 40 that is 80 - 10 = 70.
    // listOffset puts the panel flush against the right screen edge.
    listIndex = (iconWidth3 << 1) - (iconWidth3 >> 2);
    // Visible list height is the screen minus the top area, the bottom inset and three border-tile
    // heights.
    listLength = GameCanvas.screenHeight - cursorX2 - bottomInset - 3 * TileRenderer.frameHeight(74, 1);
    listOffset = GameCanvas.screenWidth - listIndex;
    listStep = cursorX2 + TileRenderer.frameHeight(74, 1);
    // Row height comes from frame 0 of tile set 75. The scroll offset and highlighted entry reset
    // for every new mode.
    bonusLevel = TileRenderer.frameHeight(75, 0);
    bonusPoints = 0;
    lastEntry = null;
    if (mode == 5) {
      confirmIndex = mode;
      activeItem = player;
      active = true;
    } else if (mode == 0) {
      confirmIndex = mode;
      activeItem = player;
      active = true;
    } else if (mode == 1) {
      confirmIndex = mode;
      activeItem = player;
      active = true;
    } else if (mode == 2) {
      confirmIndex = mode;
      activeItem = null;
      active = true;
    } else if (mode == 3) {
      confirmIndex = mode;
      activeItem = GameState.focusTarget;
      active = true;
    } else if (mode == 4) {
      confirmIndex = mode;
      activeItem = null;
      active = true;
    } else {
      confirmIndex = -1;
      activeItem = null;
      active = false;
    }
  }










  public static void paintList(Graphics graphics) {
    if (!active) {
      return;
    }
    int frameW = TileRenderer.frameWidth(74, 0);
    int frameH = TileRenderer.frameHeight(74, 0);
    int margin = TileRenderer.frameHeight(74, 1);

    // The clip covers the list plus one border margin above and below, so background and left-edge
    // tiles cannot spill outside it.
    pushClip(graphics, 0, listStep - margin, GameCanvas.screenWidth, listLength + (margin << 1));
    for (int y = (listStep - margin); y < (listStep + listLength + margin); y += frameH) {
      for (int x = BuildingMenuScreen.listOffset; x < (BuildingMenuScreen.listOffset + listIndex); x += frameW) {
        TileRenderer.drawTile(graphics, x, y, 74, 0);
      }
    }

    TileRenderer.frameHeight(75, 1);
    ListNode entries = null;
    int size = 0;

    // Mode 1 counts the owner's children array, mode 0 its child list, and modes 2 to 5 the shared
    // activeStyle list.
    if (confirmIndex == 1) {
      size = activeItem.childCount;
    }
    if (confirmIndex == 0) {
      entries = activeItem.childList;
      size = entries.size();
    }
    if ((confirmIndex == 2) || (confirmIndex == 3) || (confirmIndex == 4)) {
      entries = activeStyle;
      size = entries.size();
    }
    if (confirmIndex == 5) {
      entries = activeStyle;
      size = entries.size();
    }

    // Scroll clamping happens here rather than in selectAtTouch. When the content is taller than
    // the view, the offset is kept within [listLength - content, 0]; with listLength 100, 5 rows
    // of 30 gives -50..0. Otherwise the rows are centred: 2 rows of 30 give (100 - 60) >> 1 = 20.
    if (size != 0) {
      if (listLength < size * bonusLevel) {
        if (bonusPoints > 0) {
          bonusPoints = 0;
        }
        if (bonusPoints < listLength - size * bonusLevel) {
          bonusPoints = listLength - size * bonusLevel;
        }
      } else {
        bonusPoints = (listLength - size * bonusLevel) >> 1;
      }





      int index = 0;
      int rowY = listStep + bonusPoints;
      int stepX = TileRenderer.frameWidth(75, 0);

      // Every entry advances index and rowY, even when it is off screen or not drawn, so the
      // linked-list cursor stays in step with the row positions.
      while (true) {
        Creature entry = null;
        if ((confirmIndex == 5) || (confirmIndex == 0) || (confirmIndex == 2) || (confirmIndex == 3) || (confirmIndex == 4)) {
          if (index >= size) {
            break;
          }
          entry = (Creature)((ListNode)entries).getValue();
          entries = ((ListNode)entries).getNext();

        } else if (confirmIndex == 1) {
          if (index >= activeItem.childCount) {
            break;
          }
          entry = activeItem.children[index];

        }


        // A row lying wholly above the view, or starting at or below its bottom, is skipped
        // without drawing, but the loop keeps going until size entries have been read.
        if (rowY + bonusLevel < listStep) {
          index++;
          rowY += bonusLevel;
          continue;
        }


        if (rowY >= listStep + listLength) {
          index++;
          rowY += bonusLevel;
          continue;
        }


        // Entries with typeId -1 still take up a row but leave it blank.
        if ((entry != null) && (entry.typeId != -1)) {
          // The entry stored by the first tap gets a highlight strip: frame 0 on the leftmost
          // tile, frame 1 on the rest.
          if (lastEntry == entry) {
            for (int x = BuildingMenuScreen.listOffset; x < (BuildingMenuScreen.listOffset + listIndex); x += stepX) {
              if (x == BuildingMenuScreen.listOffset) {
                TileRenderer.drawTile(graphics, x, rowY, 75, 0);
              } else {
                TileRenderer.drawTile(graphics, x, rowY, 75, 1);
              }
            }
          }


          int spriteId = BuildingData.getSpriteId(entry.typeId);
          int spriteFrame = BuildingData.getSpriteFrame(entry.typeId);
          // The icon is drawn only when both the sprite set and the frame lookups succeed.
          if ((spriteId != -1) && (spriteFrame != -1)) {
            TileRenderer.drawTile(graphics, BuildingMenuScreen.listOffset + (bonusLevel >> 1), rowY + (bonusLevel >> 1), spriteId, spriteFrame);
          }


          String description = null;
          // Category 1 entries show their name followed by the quantity in parentheses; all others
          // show their type description.
          if (entry.category == 1) {
            description = Resources.getItemName(entry.typeId, entry.level) + " (" + entry.quantity + ")";
          } else {
            description = BuildingData.getDescription(entry.typeId);
          }


          // Bar fill is barW * health / max; with barW 50, health 30 and max 60 it is 25 pixels.
          int textH = Fonts2.labelFont.getHeight() >> 1;
          int barW = listIndex - bonusLevel - 4;
          int fill = 0;
          short lifeMax = ((GameEntity)entry).extraShort;
          if (lifeMax > 0) {
            fill = barW * entry.health / ((GameEntity)entry).extraShort;
          }
          // A zero maximum is replaced by 1 for the colour maths below, so those divisions cannot
          // divide by zero; fill stays 0 in that case.
          if (lifeMax == 0) {
            lifeMax = 1;
            String warning = "!!!!!!!obj.type = " + entry.typeId + "; lifeMax == 0";
          }
          // Any entity with health above 0 shows at least one pixel of bar.
          if ((fill <= 0) && (entry.health > 0)) {
            fill = 1;
          }
          int colour;
          // Bars under half full start from pure red (0xFF0000) plus a term scaled by health.
          // Fuller bars start from pure green (0x00FF00) plus a term scaled by missing health, so
          // full health is pure green and zero health pure red.
          if (fill < (barW >> 1)) {
            colour = 16711680 + ((255 * entry.health / lifeMax) << 9);
          } else {
            colour = 65280 + ((255 * (lifeMax - entry.health) / lifeMax) << 17);
          }


          Fonts2.labelFont.drawWrapped(null, description, 0, 0, 0, listIndex - bonusLevel, bonusLevel - textH, 3);
          Fonts2.labelFont.drawWrapped(graphics, description, 0, BuildingMenuScreen.listOffset + bonusLevel - (textH >> 1), rowY, listIndex - bonusLevel, bonusLevel - textH, 3);


          // A black outline is drawn first, then the fill is placed one pixel inside it.
          graphics.setColor(0);
          graphics.drawRect(BuildingMenuScreen.listOffset + bonusLevel - (textH >> 1), rowY + (bonusLevel - textH), barW + 1, textH);


          graphics.setColor(colour);
          graphics.fillRect(BuildingMenuScreen.listOffset + bonusLevel + 1 - (textH >> 1), rowY + (bonusLevel - textH) + 1, fill, textH - 1);
        }

        index++;
        rowY += bonusLevel;
      }
    }

    int frameW3 = TileRenderer.frameWidth(74, 0);
    int frameH3 = TileRenderer.frameHeight(74, 0);
    int margin2 = TileRenderer.frameHeight(74, 1);
    // The left-edge tiles are drawn before the clip is popped. The top and bottom borders and the
    // two corners are drawn afterwards, so they can extend past the clipped area.
    for (int y = (listStep - margin2); y < (listStep + listLength + margin2); y += frameH3) {
      TileRenderer.drawTile(graphics, BuildingMenuScreen.listOffset - margin2, y, 74, 2);
    }
    popClip(graphics);
    for (int x = BuildingMenuScreen.listOffset; x < (BuildingMenuScreen.listOffset + listIndex); x += frameW3) {
      TileRenderer.drawTile(graphics, x, listStep - margin2, 74, 1);
      TileRenderer.drawTile(graphics, x, listStep + listLength + margin2, 74, 1);
    }
    TileRenderer.drawTile(graphics, BuildingMenuScreen.listOffset - margin2, listStep - margin2, 74, 3);
    TileRenderer.drawTile(graphics, BuildingMenuScreen.listOffset - margin2, (listStep + listLength + margin2), 74, 4);


    // The thumb appears only when the content overflows. thumbY = -offset * listLength / overflow;
    // an overflow of 50 with offset -25 and listLength 100 puts it at 50, halfway down.
    if (listLength < size * bonusLevel) {
      int thumbY = -bonusPoints * listLength / (size * bonusLevel - listLength);
      TileRenderer.drawTile(graphics, BuildingMenuScreen.listOffset - (margin2 >> 1), listStep + thumbY, 76, 0);
    }
  }


  /**
   * Returns null except when a tap lands on the entry that is already highlighted; that closes the
   * list and returns the entry. A first tap only records the entry for paintList to highlight.
   * Each mode first revalidates its source and closes the list when the source is gone.
   */
  public static Creature selectAtTouch() {
    if (!active) {
      return null;
    }
    if (confirmIndex == 0) {
      // Because & binds tighter than ||, this closes the list when the player is null, or when the
      // player is category 3 with one of the listed type ids.
      if ((player == null) || (player.category == 3) & !((player.typeId != 42) && (player.typeId != 47) && (player.typeId != 13) && (player.typeId != 14) && (player.typeId != 45) && (player.typeId != 46) && (player.typeId != 48) && (player.typeId != 49) && (player.typeId != 50) && (player.typeId != 51) && (player.typeId != 52) && (player.typeId != 53))) {
        active = false;
        return null;
      }
      // If the player has changed, the list follows the new one and scrolling resets.
      if ((player.category == 3) && (activeItem != player)) {
        activeItem = player;
        bonusPoints = 0;
      }
      // A low flag byte of 11 or 6 on the owner closes the list.
      if (((activeItem.flags & 0xFF) == 11) || ((activeItem.flags & 0xFF) == 6)) {
        active = false;
        return null;
      }
    } else if (confirmIndex == 1) {
      // Same test as mode 0, with type ids 39, 40 and 41 added to the set.
      if ((player == null) || (player.category == 3) & !((player.typeId != 39) && (player.typeId != 40) && (player.typeId != 41) && (player.typeId != 42) && (player.typeId != 47) && (player.typeId != 13) && (player.typeId != 14) && (player.typeId != 45) && (player.typeId != 46) && (player.typeId != 48) && (player.typeId != 49) && (player.typeId != 50) && (player.typeId != 51) && (player.typeId != 52) && (player.typeId != 53))) {
        active = false;
        return null;
      }
      if ((player.category == 3) && (activeItem != player)) {
        activeItem = player;
        bonusPoints = 0;
      }
      if (((activeItem.flags & 0xFF) == 11) || ((activeItem.flags & 0xFF) == 6)) {
        active = false;
        return null;
      }
    } else {
      // Mode 3 rebuilds the list from entities whose partner is the focus target, mode 4 from
      // entities whose lastIndex matches GameState.selectedIndex, and mode 2 keeps the list it
      // already has. All three then drop entries in excluded flag states and close the list if
      // nothing remains.
      if ((confirmIndex == 2) || (confirmIndex == 3) || (confirmIndex == 4)) {
        int flags;
        if (confirmIndex == 3) {
          flags = activeItem.flags & 0xFF;
          if ((flags == 6) || (flags == 0x100000) || (flags == 12)) {
            active = false;
            return null;
          }
          countLinkedTo((GameEntity)activeItem);
        }
        if (confirmIndex == 4) {
          if (GameState.selectedIndex < 0) {
            active = false;
            return null;
          }
          countWithId(GameState.selectedIndex);
        }
        ListNode listNode = activeStyle;
        while (listNode != null) {
          GameEntity listObj = (GameEntity) listNode.getValue();
          if (listObj != null) {
            if (((listObj.flags & 0xFF) == 6) || ((listObj.flags & 0xFF) == 0x100000) || ((listObj.flags & 0xFF) == 12)) {
              listNode.remove(listObj);
              activeStyle.remove(listObj);
            }
          }
          listNode = listNode.getNext();
        }
        if (activeStyle.size() == 0) {
          active = false;
          return null;
        }
      } else if (confirmIndex == 5) {
        // Mode 5 rebuilds the list on every call from all category 1 entities that are not in
        // excluded flag states, then sorts it.
        if (player == null) {
          active = false;
          return null;
        }
        if ((player.category == 3) && (activeItem != player)) {
          activeItem = player;
          bonusPoints = 0;
        }
        if (((activeItem.flags & 0xFF) == 11) || ((activeItem.flags & 0xFF) == 6)) {
          active = false;
          return null;
        }
        int totalCount = 0;
        if (activeStyle == null) {
          activeStyle = new ListNode();
        } else {
          activeStyle.clear();
        }
        ListNode entityNode = GameState.entityList;
        while (entityNode != null) {
          GameEntity entityObj = (GameEntity) entityNode.getValue();
          if (entityObj != null) {
            if ((entityObj.category == 1) && (((entityObj.flags & 0xFF) != 6) && ((entityObj.flags & 0xFF) != 0x100000) && ((entityObj.flags & 0xFF) != 12))) {
              activeStyle.add(entityObj);
              totalCount++;
            }
          }
          entityNode = entityNode.getNext();
        }
        ListNode sortList = activeStyle;
        if (sortList != null) {
          int sortCount = sortList.size();
          if (sortCount != 0) {
            GameEntity[] sortArr = (GameEntity[]) sortList.toArray();
            // сортировка вставками по убыванию quantity
            for (int i = 1; i < sortCount; i++) {
              GameEntity temp = sortArr[i];
              int j = i - 1;
              while (j >= 0) {
                GameEntity prevObj = sortArr[j];
                if (prevObj.quantity <= temp.quantity) {
                  sortArr[j + 1] = prevObj;
                  j--;
                } else {
                  break;
                }
              }
              sortArr[j + 1] = temp;
            }
            sortList.setArray(sortArr);
          }
        }
      } else {
        active = false;
        return null;
      }
    }
    // Input is handled only inside the visible list rectangle.
    if (Fonts2.isInRect(listOffset, listStep, Input.touchX, Input.touchY, listIndex, listLength, 1, 1)) {
      if (Input.touchPhase == 2) {
        // Dragging moves the offset by the distance from the touch start; the next paintList
        // clamps it.
        bonusPoints -= Input.touchStartY - Input.touchY;
      }
      if ((Input.touchPhase == 0) & (Input.tapCount == 1)) {
        // The row index is derived from the scrolled position: listStep 40, offset -30, row height
        // 30 and touchY 100 give (100 - 40 + 30) / 30 = 3. Indices outside the list return null
        // and leave the highlight unchanged.
        int index = (Input.touchY - listStep - bonusPoints) / bonusLevel;
        if (confirmIndex == 0) {
          int size = activeItem.childList.size();
          if ((index < 0) || (index >= size)) {
            return null;
          }
          Creature chosen = (Creature) activeItem.childList.nodeAt(index).getValue();
          if (chosen == lastEntry) {
            active = false;
            return lastEntry;
          }
          lastEntry = chosen;
        } else if (confirmIndex == 1) {
          if ((index < 0) || (index >= activeItem.childCount)) {
            return null;
          }
          Creature chosen = activeItem.children[index];
          if (chosen == lastEntry) {
            active = false;
            return lastEntry;
          }
          lastEntry = chosen;
        } else if ((confirmIndex == 5) || (confirmIndex == 2) || (confirmIndex == 3) || (confirmIndex == 4)) {
          int size = activeStyle.size();
          if ((index < 0) || (index >= size)) {
            return null;
          }
          Creature chosen = (Creature) activeStyle.nodeAt(index).getValue();
          if (chosen == lastEntry) {
            active = false;
            return lastEntry;
          }
          lastEntry = chosen;
        }
        return null;
      }
    }
    return null;
  }
  /**
   * Fills activeStyle with hitbox entities whose animation bounds overlap a 5x5 area at the given
   * point. Locked, hidden and category 9 or 10 objects are skipped. specialCount counts types 54
   * to 57 among all scanned objects, not only among the hits; when more than one object was hit
   * and any special type was seen, the special types are removed from the result.
   */
  static int countInRect(int pixelX, int pixelY, int width, int height) {
    int count = 0;
    int specialCount = 0;
    if (activeStyle == null) {
      activeStyle = new ListNode();
    } else {
      activeStyle.clear();
    }
    ListNode node = GameState.hitboxList;
    while (node != null) {
      GameEntity obj = (GameEntity) node.getValue();
      if (obj != null) {
        if (!obj.isLocked() && !obj.isHidden()) {
          if ((obj.category != 9) && (obj.category != 10)) {
            if ((obj.typeId == 56) || (obj.typeId == 54) || (obj.typeId == 57) || (obj.typeId == 55)) {
              specialCount++;
            }
            int objX = obj.mapX + obj.animation.offsetX;
            int objY = obj.mapY + obj.animation.offsetY;
            int objW = obj.animation.width;
            int objH = obj.animation.height;
            if (Fonts2.isInRect(pixelX, pixelY, objX, objY, 5, 5, objW, objH)) {
              activeStyle.add(obj);
              count++;
            }
          }
        }
      }
      node = node.getNext();
    }
    if ((count > 1) && (specialCount > 0)) {
      ListNode ln = activeStyle;
      while (ln != null) {
        GameEntity listObj = (GameEntity) ln.getValue();
        if (listObj != null) {
          if ((listObj.typeId == 56) || (listObj.typeId == 54) || (listObj.typeId == 57) || (listObj.typeId == 55)) {
            activeStyle.remove(listObj);
            count--;
            continue;
          }
        }
        ln = ln.getNext();
      }
    }
    return count;
  }
  /**
   * Rebuilds activeStyle with the category 1 entities whose partner is the given object, compared
   * by reference, and returns how many were added.
   */
  private static int countLinkedTo(GameEntity target) {
    int count = 0;
    if (activeStyle == null) {
      activeStyle = new ListNode();
    } else {
      activeStyle.clear();
    }
    ListNode node = GameState.entityList;
    while (node != null) {
      GameEntity obj = (GameEntity) node.getValue();
      if (obj != null) {
        if ((obj.category == 1) && (obj.partner == target)) {
          activeStyle.add(obj);
          count++;
        }
      }
      node = node.getNext();
    }
    return count;
  }
  /**
   * Rebuilds activeStyle with the category 1 entities whose lastIndex equals the argument, and
   * returns how many were added.
   */
  private static int countWithId(int index) {
    int count = 0;
    if (activeStyle == null) {
      activeStyle = new ListNode();
    } else {
      activeStyle.clear();
    }
    ListNode node = GameState.entityList;
    while (node != null) {
      GameEntity obj = (GameEntity) node.getValue();
      if (obj != null) {
        if ((obj.category == 1) && (obj.lastIndex == index)) {
          activeStyle.add(obj);
          count++;
        }
      }
      node = node.getNext();
    }
    return count;
  }

  /**
   * Both panels start at one sixth of the screen width and are two thirds as wide. The banner is
   * half the screen tall; on a 240x320 screen that is x 40, width 160, height 160. Text is
   * measured with its width reduced by the scrollbar area, where iconWidth is a third of the thumb
   * tile's width.
   */
  static void init(String banner, String footer) {
    bannerText = banner;
    footerText = footer;
    briefHeading = Resources.getString("sBriefHead");
    taskHeading = Resources.getString("sTaskHead");
    iconHeight3 = TileRenderer.frameWidth(19, 0);
    iconWidth = iconHeight3 / 3;
    buttonGap = TileRenderer.frameHeight(47, 1);
    depthA = TileRenderer.frameHeight(48, 0);
    headerX = GameCanvas.screenWidth / 6;
    headerY2 = TileRenderer.frameHeight(7, 0) << 1;
    headerWidth2 = GameCanvas.screenWidth - (headerX << 1);
    ammoCount = GameCanvas.screenHeight / 2;
    headerTextHeight = Fonts2.bodyFont.measureWrapped(bannerText, 0, 0, headerWidth2 - (iconHeight3 + iconWidth), ammoCount, 0);
    coinCount = 0;
    // speedA is the x origin shared by the scrollbar strip and the text column.
    speedA = headerX - TileRenderer.frameWidth(8, 0);
    coinCount = MenuScreen.scrollRange(headerTextHeight, ammoCount, false);
    footerX = GameCanvas.screenWidth / 6;
    footerY = headerY2 + ammoCount + (TileRenderer.frameHeight(7, 0) << 1);
    footerWidth = GameCanvas.screenWidth - (headerX << 1);
    footerHeight = GameCanvas.screenHeight >> 2;
    // The footer is a quarter of the screen tall, but shrinks so that two button gaps still fit
    // below it.
    if ((footerY + footerHeight + (buttonGap << 1)) >= GameCanvas.screenHeight) {
      footerHeight = GameCanvas.screenHeight - footerY - (buttonGap << 1);
    }
    footerTextHeight = Fonts2.bodyFont.measureWrapped(footerText, 0, 0, footerWidth - (iconHeight3 + iconWidth), footerHeight, 0);
    dragOffsetY = 0;
    dragOffsetY = MenuScreen.scrollRange(footerTextHeight, footerHeight, false);
    // paintPanels adds scoreA to every y coordinate, so this value places both panels one full
    // screen above the visible area.
    scoreA = -GameCanvas.screenHeight;
    scoreB = 0;
    lastVelocity = 0;
    drawState = 3;
  }

  static void paintPanels(Graphics graphics) {
    int y;
    int frameH = TileRenderer.frameHeight(7, 0);
    // Tile set 7 chains run upward from the banner to the top edge, and down from the banner to
    // the footer, at one fifth and four fifths of the panel width.
    for (y = scoreA + headerY2 - frameH; y >= -frameH; y -= frameH) {
      TileRenderer.drawTile(graphics, headerX + headerWidth2 / 5, y, 7, 0);
      TileRenderer.drawTile(graphics, headerX + (headerWidth2 << 2) / 5, y, 7, 0);
    }
    for (y = scoreA + headerY2 + ammoCount; y < (scoreA + footerY); y += frameH) {
      TileRenderer.drawTile(graphics, headerX + headerWidth2 / 5, y, 7, 0);
      TileRenderer.drawTile(graphics, headerX + (headerWidth2 << 2) / 5, y, 7, 0);
    }
    drawFramedBox(graphics, -2, headerX, scoreA + headerY2, headerWidth2, ammoCount, 8);
    pushClip(graphics, headerX, scoreA + headerY2, headerWidth2, ammoCount);
    drawGridFrame(graphics, headerX, scoreA + headerY2, headerWidth2, ammoCount);
    popClip(graphics);
    TileRenderer.drawTile(graphics, headerX + (headerWidth2 >> 1), scoreA + headerY2, 48, 2);
    Fonts2.bodyFont.drawText(graphics, briefHeading, headerX + (headerWidth2 >> 1), scoreA + headerY2 - (depthA >> 1), 65);
    pushClip(graphics, headerX, scoreA + headerY2, headerWidth2, ammoCount);
    // drawWrapped returns the height of the wrapped text, which is stored back and decides whether
    // a scrollbar is needed; coinCount is passed as the banner's scroll offset.
    headerTextHeight = Fonts2.bodyFont.drawWrapped(graphics, bannerText, coinCount, speedA + (iconWidth + iconHeight3 + (iconHeight3 >> 2)), scoreA + headerY2, headerWidth2 - (iconHeight3 + iconWidth), ammoCount, 20);
    popClip(graphics);
    int thumbOffset;
    if (headerTextHeight > ammoCount) {
      // Thumb position = -offset * (box height - thumb) / (text height - box height). A 160-pixel
      // box, a 20-pixel thumb, 260 pixels of text and offset -50 give 50 * 140 / 100 = 70.
      thumbOffset = -coinCount * (ammoCount - iconHeight3) / (headerTextHeight - ammoCount);
      graphics.setColor(1118481);
      graphics.fillRect(speedA + iconWidth + (iconHeight3 >> 1) - (iconHeight3 >> 3) - 1, scoreA + headerY2, iconHeight3 >> 2, ammoCount);
      TileRenderer.drawTile(graphics, speedA + iconWidth, scoreA + headerY2 + thumbOffset, 19, 0);
    }
    drawFramedBox(graphics, -2, footerX, scoreA + footerY, footerWidth, footerHeight, 8);
    pushClip(graphics, footerX, scoreA + footerY, footerWidth, footerHeight);
    drawGridFrame(graphics, footerX, scoreA + footerY, footerWidth, footerHeight);
    popClip(graphics);
    TileRenderer.drawTile(graphics, footerX + (footerWidth >> 1), scoreA + footerY, 48, 2);
    Fonts2.bodyFont.drawText(graphics, taskHeading, footerX + (footerWidth >> 1), scoreA + footerY - (depthA >> 1), 65);
    // The footer is clipped only when its text overflows. The matching pop sits inside the second
    // check, so the clip stack stays balanced.
    if (footerTextHeight > footerHeight) {
      pushClip(graphics, footerX, scoreA + footerY, footerWidth, footerHeight);
    }
    footerTextHeight = Fonts2.bodyFont.drawWrapped(graphics, footerText, dragOffsetY, speedA + (iconWidth + iconHeight3 + (iconHeight3 >> 2)), scoreA + footerY, footerWidth - (iconHeight3 + iconWidth), footerHeight, 20);
    if (footerTextHeight > footerHeight) {
      popClip(graphics);
      thumbOffset = -dragOffsetY * (footerHeight - iconHeight3) / (footerTextHeight - footerHeight);
      graphics.setColor(1118481);
      graphics.fillRect(speedA + iconWidth + (iconHeight3 >> 1) - (iconHeight3 >> 3) - 1, scoreA + footerY, iconHeight3 >> 2, footerHeight);
      TileRenderer.drawTile(graphics, speedA + iconWidth, scoreA + footerY + thumbOffset, 19, 0);
    }
  }

}
