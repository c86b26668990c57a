package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleHud implements ConfigTables {
    public static BitmapFont2 font;
    private static Image cacheImage;
    static int clickCounter;
    public static int screenWidth;
    static int extraValue;
    static int itemSize;
    static int margin2;
    static int headerHeight2;
    static Unit activeItem;
    static boolean active = false;
    static ItemChain activePanel = null;
    static int menuIndex;
    static int listX = 0;
    static int listY = 0;
    static int dragX = 0;
    static int dragY = 0;
    private static int gridX = 0;
    private static int gridY = 0;
    // entry picked by the first tap; a second tap on the same entry confirms it
    private static Unit headerFont = null;
    private static Unit lastItem = null;
    private static int scrollY = 0;
    private static int colIndex = 0;
    private static int cellIndex = 0;
    private static int briefX;
    private static int briefTopPad;
    private static int briefWidth;
    private static int briefHeight;
    private static int briefTextScroll;
    private static int briefTextHeight;
    private static int cursorY;
    private static int cursorZ;
    private static int briefTextX;
    private static int taskX;
    private static int taskY;
    private static int taskWidth;
    private static int taskHeight;
    private static int taskTextScroll;
    private static int taskTextHeight;
    private static int frameEdge;
    private static int titleHeight;
    private static String briefText;
    private static String label;
    private static String briefTitle;
    private static String label4;
    public static int state = 0;
    private static int counterA = 0;
    private static int counterB = 0;

    /**
     * Modes 2 and 3, and any call made while mode 4 is open, keep the current panel contents;
     * every other call empties the panel before the new list is built.
     */
    public static void setMode(int mode) {
        if (activePanel == null) {
            activePanel = new ItemChain();
        } else if ((mode != 2) && (mode != 3) && (menuIndex != 4)) {
            activePanel.clearItems();
        }
        // The list is two item sizes wide less a quarter item. For example, with itemSize 40 it is
        // 80 - 10 = 70 pixels wide and sits against the right screen edge.
        dragX = itemSize * 2 - (itemSize >> 2);
        // The visible list height leaves room for the margins, the header and three border-frame
        // heights.
        dragY = Screen.height - margin2 - headerHeight2 - Animation.getFrameHeight(73, 1) * 3;
        listX = Screen.width - dragX;
        listY = margin2 + Animation.getFrameHeight(73, 1);
        gridY = Animation.getFrameHeight(74, 0);
        gridX = 0;
        // Clears any pending first tap, so an entry picked in a previous list cannot be confirmed
        // by a single tap here.
        headerFont = null;
        if (mode == 5) {
            menuIndex = mode;
            lastItem = activeItem;
            active = true;
        } else if (mode == 0) {
            menuIndex = mode;
            lastItem = activeItem;
            active = true;
        } else if (mode == 1) {
            menuIndex = mode;
            lastItem = activeItem;
            active = true;
        } else if (mode == 2) {
            menuIndex = mode;
            lastItem = null;
            active = true;
        } else if (mode == 3) {
            menuIndex = mode;
            lastItem = World.selectedUnit;
            active = true;
        } else if (mode == 4) {
            menuIndex = mode;
            lastItem = null;
            active = true;
        } else {
            menuIndex = -1;
            lastItem = null;
            active = false;
        }
    }

    /**
     * Draws the list background, the visible rows clipped to the list area, the border, and a
     * scroll thumb when the rows are taller than the area.
     */
    public static void paintList(Graphics g) {
        if (!active) {
            return;
        }
        int j;
        int i;
        int w;
        int h;
        int edge;
        w = Animation.getFrameWidth(73, 0);
        h = Animation.getFrameHeight(73, 0);
        edge = Animation.getFrameHeight(73, 1);
        pushClip(g, 0, listY - edge, Screen.width, dragY + (edge << 1));
        for (i = listY - edge; i < listY + dragY + edge; i += h) {
            for (j = listX; j < listX + dragX; j += w) {
                Animation.drawFrame(g, j, i, 73, 0);
            }
        }
        Animation.getFrameHeight(74, 1);
        ItemChain chain = null;
        int count = 0;
        if (menuIndex == 1) {
            count = lastItem.childCount;
        }
        if (menuIndex == 0) {
            chain = lastItem.animator;
            count = chain.size();
        }
        if (menuIndex == 2 || menuIndex == 3 || menuIndex == 4) {
            chain = activePanel;
            count = chain.size();
        }
        if (menuIndex == 5) {
            chain = activePanel;
            count = chain.size();
        }
        // gridX is the vertical scroll offset. It is 0 or negative, and it is clamped so the last
        // row cannot scroll above the bottom edge. When every row fits, it is set to half the free
        // space so the rows are centred instead.
        if (count != 0) {
            if (dragY < count * gridY) {
                if (gridX > 0) {
                    gridX = 0;
                }
                if (gridX < (dragY - count * gridY)) {
                    gridX = dragY - count * gridY;
                }
            } else {
                // For example, with dragY 200, three rows and gridY 40 the offset is (200 - 120)
                // >> 1 = 40.
                gridX = (dragY - count * gridY) >> 1;
            }
            int val = 0;
            int tempVal = listY + gridX;
            int sw = Animation.getFrameWidth(74, 0);
            while (true) {
                Unit temp = null;
                if (menuIndex == 5 || menuIndex == 0 || menuIndex == 2 || menuIndex == 3 || menuIndex == 4) {
                    if (val >= count) {
                        break;
                    }
                    temp = (Unit) chain.getItem();
                    chain = chain.getNext();
                } else if (menuIndex == 1) {
                    if (val >= lastItem.childCount) {
                        break;
                    }
                    temp = lastItem.childSprites[val];
                }
                // Rows fully above or below the visible area are skipped but still advance the
                // index and the position, so row positions stay fixed to their index.
                if (tempVal + gridY < listY) {
                    val = val + 1;
                    tempVal = tempVal + gridY;
                    continue;
                }
                if (tempVal >= listY + dragY) {
                    val = val + 1;
                    tempVal = tempVal + gridY;
                    continue;
                }
                if (temp != null && temp.typeId != -1) {
                    // Highlights the entry picked by the first tap.
                    if (headerFont == temp) {
                        for (j = listX; j < listX + dragX; j += sw) {
                            if (j == listX) {
                                Animation.drawFrame(g, j, tempVal, 74, 0);
                            } else {
                                Animation.drawFrame(g, j, tempVal, 74, 1);
                            }
                        }
                    }
                    int slotAnimIdx = GameMenu.getBuildingMask(temp.typeId);
                    int spriteFrame = GameMenu.getSpriteIndex(temp.typeId);
                    if (slotAnimIdx != -1 && spriteFrame != -1) {
                        Animation.drawFrame(g, listX + (gridY >> 1), tempVal + (gridY >> 1), slotAnimIdx, spriteFrame);
                    }
                    String objName;
                    if (temp.category == 1) {
                        objName = GameData.getName(temp.typeId, temp.maxGuilds) + " (" + temp.sortKey + ")";
                    } else {
                        objName = GameMenu.getShortHelpText(temp.typeId);
                    }
                    int tempA = Effects.labelFont.getLineHeight() >> 1;
                    int barWidth = dragX - gridY - 4;
                    int tempB = 0;
                    short maxLife = ((Actor) temp).maxLife;
                    // The width is computed only when maxLife is positive, which avoids a division
                    // by zero. maxLife is then forced to 1 for the colour formulas that follow.
                    if (maxLife > 0) {
                        tempB = barWidth * temp.currentLife / ((Actor) temp).maxLife;
                    }
                    if (maxLife == 0) {
                        maxLife = 1;
                        String COND = "!!!!!!!obj.type = " + temp.typeId + "; lifeMax == 0";
                    }
                    // A living unit always shows at least one pixel of health bar, even when
                    // rounding gives 0.
                    if (tempB <= 0 && temp.currentLife > 0) {
                        tempB = 1;
                    }
                    int healthColor;
                    // Below half health the colour starts from red and mixes in life, scaled by
                    // the life ratio. From half health upward it starts from green and mixes in
                    // lost life.
                    if (tempB < barWidth >> 1) {
                        healthColor = 0xff0000 + (255 * temp.currentLife / maxLife << 9);
                    } else {
                        healthColor = 0x00ff00 + (255 * (maxLife - temp.currentLife) / maxLife << 17);
                    }
                    Effects.labelFont.layoutText(g, objName, 0, listX + gridY - (tempA >> 1), tempVal, dragX - gridY, gridY - tempA, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0x000000);
                    g.drawRect(listX + gridY - (tempA >> 1), tempVal + (gridY - tempA), barWidth + 1, tempA);
                    g.setColor(healthColor);
                    g.fillRect(listX + gridY + 1 - (tempA >> 1), tempVal + (gridY - tempA) + 1, tempB, tempA - 1);
                }
                val = val + 1;
                tempVal = tempVal + gridY;
            }
        }
        w = Animation.getFrameWidth(73, 0);
        h = Animation.getFrameHeight(73, 0);
        edge = Animation.getFrameHeight(73, 1);
        for (i = listY - edge; i < listY + dragY + edge; i += h) {
            Animation.drawFrame(g, listX - edge, i, 73, 2);
        }
        popClip(g);
        for (j = listX; j < listX + dragX; j += w) {
            Animation.drawFrame(g, j, listY - edge, 73, 1);
            Animation.drawFrame(g, j, listY + dragY + edge, 73, 1);
        }
        Animation.drawFrame(g, listX - edge, listY - edge, 73, 3);
        Animation.drawFrame(g, listX - edge, listY + dragY + edge, 73, 4);
        // Maps the scroll offset onto the bar travel. For example, with dragY 200, five rows of 60
        // and gridX -50 the thumb sits 50 * 200 / (300 - 200) = 100 pixels down.
        if (dragY < count * gridY) {
            int vFactor;
            vFactor = -gridX * dragY / (count * gridY - dragY);
            Animation.drawFrame(g, listX - (edge >> 1), listY + vFactor, 75, 0);
        }
    }

    /**
     * Called each frame while a list is open. It checks that the list source is still valid and
     * may close the list, rebuilds the panel for modes 3, 4 and 5, and handles drag scrolling and
     * taps. It returns an entry only when the same entry is tapped twice in a row, and returns
     * null otherwise.
     */
    public static Unit pickObject() {
        if (!active) {
            return null;
        }
        if (menuIndex == 0) {
            // Because the single & binds before ||, this is a null check ORed with a type check
            // that applies only to category 3. Any of the listed type ids closes the list.
            if (activeItem == null || activeItem.category == 3 & (activeItem.typeId == 42 || activeItem.typeId == 47 || activeItem.typeId == 13 || activeItem.typeId == 14 || activeItem.typeId == 45 || activeItem.typeId == 46 || activeItem.typeId == 48 || activeItem.typeId == 49 || activeItem.typeId == 50 || activeItem.typeId == 51 || activeItem.typeId == 52 || activeItem.typeId == 53)) {
                active = false;
                return null;
            }
            // When a different category 3 item becomes active, the list follows it and scrolls
            // back to the top.
            if (activeItem.category == 3 && lastItem != activeItem) {
                lastItem = activeItem;
                gridX = 0;
            }
            // Only the low byte of kind is compared.
            if (((lastItem.kind & 0x000000ff) == 11) || ((lastItem.kind & 0x000000ff) == 6)) {
                active = false;
                return null;
            }
        } else if (menuIndex == 1) {
            if (activeItem == null || activeItem.category == 3 & (activeItem.typeId == 39 || activeItem.typeId == 40 || activeItem.typeId == 41 || activeItem.typeId == 42 || activeItem.typeId == 47 || activeItem.typeId == 13 || activeItem.typeId == 14 || activeItem.typeId == 45 || activeItem.typeId == 46 || activeItem.typeId == 48 || activeItem.typeId == 49 || activeItem.typeId == 50 || activeItem.typeId == 51 || activeItem.typeId == 52 || activeItem.typeId == 53)) {
                active = false;
                return null;
            }
            if (activeItem.category == 3 && lastItem != activeItem) {
                lastItem = activeItem;
                gridX = 0;
            }
            if (((lastItem.kind & 0x000000ff) == 11) || ((lastItem.kind & 0x000000ff) == 6)) {
                active = false;
                return null;
            }
        } else if (menuIndex == 2 || menuIndex == 3 || menuIndex == 4) {
            if (menuIndex == 3) {
                int lastKind = lastItem.kind & 0x000000ff;
                // lastKind is masked to its low byte, so the 0x00100000 comparison can never
                // match; only 6 and 12 can close the list.
                if ((lastKind == 6) || (lastKind == 0x00100000) || (lastKind == 12)) {
                    active = false;
                    return null;
                }
                // Modes 3 and 4 rebuild the panel on every call, so the list follows changes in
                // the world.
                collectLinked((Actor) lastItem);
            }
            if (menuIndex == 4) {
                if (World.selectedIndex < 0) {
                    active = false;
                    return null;
                }
                collectById(World.selectedIndex);
            }
            // Walks the panel and drops entries whose low kind byte is 6 or 12. An empty result
            // closes the list.
            ItemChain ltemp = activePanel;
            while (ltemp != null) {
                Actor temp = ltemp.getItem();
                if (temp != null) {
                    if (((temp.kind & 0x000000ff) == 6) || ((temp.kind & 0x000000ff) == 0x00100000) || ((temp.kind & 0x000000ff) == 12)) {
                        ltemp.removeItem(temp);
                        activePanel.removeItem(temp);
                    }
                }
                ltemp = ltemp.getNext();
            }
            if (activePanel.size() == 0) {
                active = false;
                return null;
            }
        } else if (menuIndex == 5) {
            if (activeItem == null) {
                active = false;
                return null;
            }
            if (activeItem.category == 3 && lastItem != activeItem) {
                lastItem = activeItem;
                gridX = 0;
            }
            if (((lastItem.kind & 0x000000ff) == 11) || ((lastItem.kind & 0x000000ff) == 6)) {
                active = false;
                return null;
            }
            // Mode 5 lists every category 1 unit in the world, except those whose low kind byte is
            // 6 or 12.
            Actor ltemp;
            int c5temp = 0;
            if (activePanel == null) {
                activePanel = new ItemChain();
            } else {
                activePanel.clearItems();
            }
            ItemChain p = World.unitList;
            while (p != null) {
                ltemp = (Actor) p.getItem();
                if (ltemp != null) {
                    if (ltemp.category == 1) {
                        if ((ltemp.kind & 0x000000ff) == 6) {
                        } else if ((ltemp.kind & 0x000000ff) == 0x00100000) {
                        } else if ((ltemp.kind & 0x000000ff) == 12) {
                        } else {
                            activePanel.addItem(ltemp);
                            c5temp++;
                        }
                    }
                }
                p = p.getNext();
            }
            ItemChain ly;
            int n;
            ly = activePanel;
            if (ly != null) {
                n = ly.size();
                if (n != 0) {
                    // insertion sort, highest sort key first
                    Actor[] temppp = ly.toArray();
                    int i;
                    for (i = 1; i < n; i++) {
                        ltemp = temppp[i];
                        int j = i - 1;
                        while (j >= 0 && temppp[j].sortKey <= ltemp.sortKey) {
                            temppp[j + 1] = temppp[j];
                            j--;
                        }
                        temppp[j + 1] = ltemp;
                    }
                    ly.fillFrom(temppp);
                }
            }
        } else {
            active = false;
            return null;
        }
        // Touch input counts only inside the list rectangle, with a 1x1 touch point.
        if (Effects.overlaps(listX, listY, TouchInput.curX, TouchInput.curY, dragX, dragY, 1, 1)) {
            // While dragging, the list follows the finger's vertical movement since the previous
            // frame. paintList clamps the result on the next paint.
            if (TouchInput.state == 2) {
                gridX = gridX - (TouchInput.prevY - TouchInput.curY);
            }
            // A release is a change from state 1 to state 0. The row index takes away the list top
            // and the scroll offset. For example, with listY 30, gridX -20, gridY 40 and curY 95,
            // sel is (95 - 30 + 20) / 40 = 2.
            if ((TouchInput.state == 0) && (TouchInput.prevState == 1)) {
                int sel = (TouchInput.curY - listY - gridX) / gridY;
                if (menuIndex == 0) {
                    int num = lastItem.animator.size();
                    if (sel >= 0 && sel < num) {
                        Unit tempj = (Unit) lastItem.animator.nodeAt(sel).getItem();
                        // A second tap on the same entry closes the list and returns that entry. A
                        // tap on a different entry only moves the highlight.
                        if (tempj == headerFont) {
                            active = false;
                            return headerFont;
                        } else {
                            headerFont = tempj;
                        }
                    } else {
                        return null;
                    }
                } else if (menuIndex == 1) {
                    if (sel >= 0 && sel < lastItem.childCount) {
                        Unit tempj = lastItem.childSprites[sel];
                        if (tempj == headerFont) {
                            active = false;
                            return headerFont;
                        } else {
                            headerFont = tempj;
                        }
                    } else {
                        return null;
                    }
                } else if (menuIndex == 5 || menuIndex == 2 || menuIndex == 3 || menuIndex == 4) {
                    int num = activePanel.size();
                    if (sel >= 0 && sel < num) {
                        Unit tempj = (Unit) activePanel.nodeAt(sel).getItem();
                        if (tempj == headerFont) {
                            active = false;
                            return headerFont;
                        } else {
                            headerFont = tempj;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the panel with the living, visible units whose sprite box meets a 5x5 box at (x,
     * y). Categories 9 and 10 are skipped. Returns how many units are in the panel.
     */
    static int countObjectsInArea(int x, int y, int width, int height) {
        Actor ltemp;
        int c5temp = 0;
        int c5temp2 = 0;
        if (activePanel == null) {
            activePanel = new ItemChain();
        } else {
            activePanel.clearItems();
        }
        ItemChain p = World.allUnits;
        while (p != null) {
            ltemp = (Actor) p.getItem();
            if (ltemp != null && !ltemp.isDead() && !ltemp.isHidden() && ltemp.category != 9 && ltemp.category != 10) {
                if (ltemp.typeId == 56 || ltemp.typeId == 54 || ltemp.typeId == 57 || ltemp.typeId == 55) {
                    c5temp++;
                }
                int lgx = ltemp.posX + ltemp.sprite.offsetX;
                int lgy = ltemp.posY + ltemp.sprite.offsetY;
                if (Effects.overlaps(x, y, lgx, lgy, 5, 5, ltemp.sprite.width, ltemp.sprite.height)) {
                    activePanel.addItem(ltemp);
                    c5temp2++;
                }
            }
            p = p.getNext();
        }
        // when other objects are hit too, drop the objects of types 54..57 from the result
        if (c5temp2 > 1 && c5temp > 0) {
            ItemChain ly = activePanel;
            while (ly != null) {
                ltemp = (Actor) ly.getItem();
                if (ltemp != null) {
                    if (ltemp.typeId == 56 || ltemp.typeId == 54 || ltemp.typeId == 57 || ltemp.typeId == 55) {
                        activePanel.removeItem(ltemp);
                        c5temp2--;
                        // The cursor is not advanced after a removal, so the current node is
                        // looked at again.
                        continue;
                    }
                }
                ly = ly.getNext();
            }
        }
        return c5temp2;
    }

    /**
     * Replaces the panel contents with the category 1 units whose linkedUnit is k. Identity is
     * compared, not equality. Returns the count.
     */
    private static int collectLinked(Actor k) {
        int c5temp = 0;
        if (activePanel == null) {
            activePanel = new ItemChain();
        } else {
            activePanel.clearItems();
        }
        ItemChain p = World.unitList;
        while (p != null) {
            Actor ltemp = (Actor) p.getItem();
            if (ltemp != null && ltemp.category == 1 && ltemp.linkedUnit == k) {
                activePanel.addItem(ltemp);
                c5temp++;
            }
            p = p.getNext();
        }
        return c5temp;
    }

    /**
     * Replaces the panel contents with the category 1 units in group id. Returns the count.
     */
    private static int collectById(int id) {
        int c5temp = 0;
        if (activePanel == null) {
            activePanel = new ItemChain();
        } else {
            activePanel.clearItems();
        }
        ItemChain p = World.unitList;
        while (p != null) {
            Actor ltemp = (Actor) p.getItem();
            if (ltemp != null && ltemp.category == 1 && ltemp.groupId == id) {
                activePanel.addItem(ltemp);
                c5temp++;
            }
            p = p.getNext();
        }
        return c5temp;
    }

    /**
     * Lays out the briefing and task panels and resets their text scroll. scrollY starts one
     * screen height above, so the panels begin off screen. The method leaves state at 3.
     */
    static void initPanels(String briefText2, String tasks2) {
        briefText = briefText2;
        label = tasks2;
        briefTitle = GameData.translate("sBriefHead");
        label4 = GameData.translate("sTaskHead");
        cursorZ = Animation.getFrameWidth(18, 0);
        // cursorZ is the scroll-thumb frame width, and cursorY is a third of that used as a gap.
        // Text width is reduced by both, so the text never runs under the scroll bar.
        cursorY = cursorZ / 3;
        frameEdge = Animation.getFrameHeight(46, 1);
        titleHeight = Animation.getFrameHeight(47, 0);
        briefX = Screen.width / 6;
        briefTopPad = Animation.getFrameHeight(6, 0) * 2;
        briefWidth = Screen.width - (briefX << 1);
        briefHeight = Screen.height / 2;
        briefTextHeight = Effects.textFont.getTextHeight(briefText, 0, 0, briefWidth - (cursorZ + cursorY), briefHeight, 0);
        briefTextScroll = 0;
        briefTextX = briefX - Animation.getFrameWidth(7, 0);
        briefTextScroll = TextScroll.resetOffset(briefTextHeight, briefHeight, false);
        taskX = Screen.width / 6;
        taskY = briefTopPad + briefHeight + Animation.getFrameHeight(6, 0) * 2;
        taskWidth = Screen.width - (briefX << 1);
        taskHeight = Screen.height >> 2;
        // Shrinks the task panel so it and its two frame edges end above the bottom of the screen.
        if (taskY + taskHeight + frameEdge * 2 >= Screen.height) {
            taskHeight = Screen.height - taskY - frameEdge * 2;
        }
        taskTextHeight = Effects.textFont.getTextHeight(label, 0, 0, taskWidth - (cursorZ + cursorY), taskHeight, 0);
        taskTextScroll = 0;
        taskTextScroll = TextScroll.resetOffset(taskTextHeight, taskHeight, false);
        scrollY = -Screen.height;
        colIndex = 0;
        cellIndex = 0;
        state = 3;
    }

    static void paintPanels(Graphics g) {
        int h, j;
        h = Animation.getFrameHeight(6, 0);
        int colA = briefX + briefWidth / 5;
        int colB = briefX + briefWidth * 4 / 5;
        // Draws the decorative columns upward from just above the briefing box to the top of the
        // screen, then in the gap between the two boxes.
        for (j = scrollY + briefTopPad - h; j >= -h; j -= h) {
            Animation.drawFrame(g, colA, j, 6, 0);
            Animation.drawFrame(g, colB, j, 6, 0);
        }
        for (j = scrollY + briefTopPad + briefHeight; j < scrollY + taskY; j += h) {
            Animation.drawFrame(g, colA, j, 6, 0);
            Animation.drawFrame(g, colB, j, 6, 0);
        }
        drawBorderBox(g, -2, briefX, scrollY + briefTopPad, briefWidth, briefHeight, 7);
        pushClip(g, briefX, scrollY + briefTopPad, briefWidth, briefHeight);
        drawHatchedArea(g, briefX, scrollY + briefTopPad, briefWidth, briefHeight);
        popClip(g);
        Animation.drawFrame(g, briefX + (briefWidth >> 1), scrollY + briefTopPad, 47, 2);
        Effects.textFont.drawString(g, briefTitle, briefX + (briefWidth >> 1), scrollY + briefTopPad - (titleHeight >> 1), Graphics.HCENTER | Graphics.BASELINE);
        pushClip(g, briefX, scrollY + briefTopPad, briefWidth, briefHeight);

        // The stored text height is refreshed from the height actually laid out, which the scroll
        // bar below relies on.
        briefTextHeight = Effects.textFont.layoutText(
                g,
                briefText,
                briefTextScroll,
                briefTextX + cursorY + cursorZ + (cursorZ >> 2),
                scrollY + briefTopPad,
                briefWidth - (cursorZ + cursorY),
                briefHeight,
                Graphics.LEFT | Graphics.TOP
        );
        popClip(g);
        if (briefTextHeight > briefHeight) {
            // The thumb offset follows the scroll position over the travel of the box height less
            // the thumb size. For example, with height 200, thumb 20, text 500 and scroll -150 the
            // offset is 150 * 180 / 300 = 90.
            int brieftempt = -briefTextScroll * (briefHeight - cursorZ) / (briefTextHeight - briefHeight);
            g.setColor(0x111111);
            g.fillRect(briefTextX + cursorY + (cursorZ >> 1) - (cursorZ >> 3) - 1, scrollY + briefTopPad, cursorZ >> 2, briefHeight);
            Animation.drawFrame(g, briefTextX + cursorY, scrollY + briefTopPad + brieftempt, 18, 0);
        }
        drawBorderBox(g, -2, taskX, scrollY + taskY, taskWidth, taskHeight, 7);
        pushClip(g, taskX, scrollY + taskY, taskWidth, taskHeight);
        drawHatchedArea(g, taskX, scrollY + taskY, taskWidth, taskHeight);
        popClip(g);
        Animation.drawFrame(g, taskX + (taskWidth >> 1), scrollY + taskY, 47, 2);
        Effects.textFont.drawString(g, label4, taskX + (taskWidth >> 1), scrollY + taskY - (titleHeight >> 1), Graphics.HCENTER | Graphics.BASELINE);
        // The task text is clipped only when it overflows its box. Otherwise it is drawn
        // unclipped.
        if (taskTextHeight > taskHeight) {
            pushClip(g, taskX, scrollY + taskY, taskWidth, taskHeight);
        }
        taskTextHeight =
                Effects.textFont.layoutText(g, label, taskTextScroll,
                        briefTextX + (cursorY + cursorZ + (cursorZ >> 2)),
                        scrollY + taskY,
                        taskWidth - (cursorZ + cursorY),
                        taskHeight,
                        Graphics.LEFT | Graphics.TOP
                );
        if (taskTextHeight > taskHeight) {
            popClip(g);
            int brieftempt_for_taask = -taskTextScroll * (taskHeight - cursorZ) / (taskTextHeight - taskHeight);
            g.setColor(0x111111);
            g.fillRect(briefTextX + cursorY + (cursorZ >> 1) - (cursorZ >> 3) - 1, scrollY + taskY, cursorZ >> 2, taskHeight);
            Animation.drawFrame(g, briefTextX + cursorY, scrollY + taskY + brieftempt_for_taask, 18, 0);
        }
    }
}
