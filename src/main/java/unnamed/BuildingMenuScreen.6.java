/*
 * Builds a building-selection panel and shows and sells upgrades for one creature, with all state
 * held in static fields. enterScreen stores the creature in player and picks screenState 13, or 14
 * when the creature is null. It then places twelve grid cells in four rows of three, plus a column
 * of side buttons. drawUpgradeList and handlePurchase both branch on player.kind (41 or 48),
 * player.level and player.flags, so player must be set before either runs. handlePurchase moves
 * scrollOffset without limits, and the next drawUpgradeList clamps it to the list height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BuildingMenuScreen implements Renderable2 {

    public static BitmapFont font;
    private static Graphics graphics;
    /**
     * Left edge of the panel; drawUpgradeList places the frame corners at panelX and panelX +
     * screenWidth.
     */
    static int panelX;
    static int barY2;
    /**
     * Width of the panel, used both for frame placement and, in enterScreen, as the x of the
     * side-button column just to its right.
     */
    public static int screenWidth;
    private static int screenHeight;
    static int barWidth2;
    static int contentWidth2;
    static int cursorX2;
    static int bodyY;
    /**
     * Set by handlePurchase when gold is short; it is built from two localized strings around the
     * missing amount.
     */
    public static String statusMessage;
    /**
     * Reset to 0 on every enterScreen call.
     */
    private static int lineCount = 0;
    /**
     * screenWidth minus an inset on each side; the building grid spreads its columns across this
     * width.
     */
    private static int contentWidth;
    /**
     * Width of frame 0 of sprite 0x40, the same sprite drawn at the panel corners, so the grid
     * starts inside the frame.
     */
    private static int inset;

    /**
     * Vertical list scroll in pixels; drawUpgradeList keeps it between minus the overflow height
     * and 0, so 0 shows the first row.
     */
    static int scrollOffset = 0;
    /**
     * Row index of the last tap in the upgrade list; -1 means no row is highlighted.
     */
    static int selectedIndex = -1;
    /**
     * Pixel height of one upgrade row; both drawing and tap-to-row conversion depend on it, and
     * the tap math divides by it.
     */
    static int rowHeight = 0;
    static int listLeft;
    static int listTop;
    static int listWidth;
    static int listHeight;
    static int columnWidth;
    /**
     * Height used to vertically center the row background sprite, which can differ from rowHeight.
     */
    static int rowBackgroundHeight;

    static Creature player;
    /**
     * 13 when a creature was passed to enterScreen, 14 when it was null; it selects which first
     * side button is added.
     */
    static int screenState = 0;

    /** Renders the research list inside the clip region, then the panel frame and title. */
    private static void drawUpgradeList(Graphics graphics) {
        // Row count n depends on kind and level. Kind 41 has 2 rows at level 1, 3 at level 2 and 4
        // at level 3. Kind 48 has 3 rows at level 1 and 6 otherwise. Any other kind gets 0, which
        // leaves the list empty and scrollOffset reset to 0.
        int n = 0;
        if (player.kind == 41) {
            n = 2;
            if (player.level == 2) n = 3;
            else if (player.level == 3) n = 4;
        } else if (player.kind == 48) {
            n = player.level == 1 ? 3 : 6;
        }
        // The overflow n*rowHeight - listHeight is the farthest the list may scroll up. For
        // example, 4 rows of 40 in a 100-pixel list give an overflow of 60, so scrollOffset is
        // held in [-60, 0].
        if (scrollOffset < -(n * rowHeight - listHeight)) {
            scrollOffset = -(n * rowHeight - listHeight);
        }
        // A positive offset, or a list shorter than its viewport, pins the list to the top. With n
        // = 2, rowHeight 40 and listHeight 100, the overflow is -20, so the offset becomes 0.
        if (scrollOffset > 0 || n * rowHeight - listHeight < 0) {
            scrollOffset = 0;
        }
        // Rows are drawn from this y downward, and listY grows by rowHeight after each one; rows
        // outside the clip rectangle are cut off.
        int listY = scrollOffset + listTop;
        pushClip(graphics, listLeft, listTop, listWidth, listHeight);
        int rowIdx = 0;
        // Seven eighths of columnWidth, because columnWidth >> 3 is one eighth. For example,
        // columnWidth 48 gives 48 - 6 = 42. It is the width of the icon column on the left and of
        // the price column on the right.
        int quarter = columnWidth - (columnWidth >> 3);
        // Space left for the name text after taking quarter off both sides; with listWidth 200 and
        // quarter 42 it is 116.
        int inner = listWidth - (quarter << 1);

        // Background frame choice: owned rows use frame 2. Otherwise the frame is modOfr + 3, or
        // modOfr + 4 for the selected row. modOfr is 0 when the low byte of flags is 7, the only
        // state in which handlePurchase buys, and 2 otherwise. For example, a selected row in
        // state 7 uses frame 4, and an unselected row in another state uses frame 5.
        int modOfr = (player.flags & 0xff) == 7 ? 0 : 2;
        if (player.kind == 41) {
            // Bit 256 marks the first kind-41 upgrade as owned; an owned row shows no price and no
            // selection highlight.
            if (player.hasFlag(256)) {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
            } else {
                Sprites.drawSprite(graphics, listLeft,
                    listY + (rowBackgroundHeight >> 1), 0xD018, modOfr + (selectedIndex == 0 ? 4 : 3));
            }
            Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                listY + (rowHeight >> 1), 0xD00D, 1);
            // Each kind-41 price drops by about 5 percent when GameState.bonus is positive: 200 to
            // 190, 300 to 285, 750 to 712 and 1000 to 950. handlePurchase repeats the same
            // figures, so a change here must be made there too.
            int cost = 200;
            if (GameState.bonus > 0) cost = 190;

            BitmapFont f;
            // The large font marks an affordable row and the small font an unaffordable one; owned
            // rows always use the large font.
            f = GameState.gold >= cost ? Fonts2.large : Fonts2.small;
            String s = Strings.get("kMrktDay");

            if (!player.hasFlag(256)) {
                f.drawWrapped(graphics, s, 0, listLeft + quarter, listY, inner, rowHeight, 3);
                // Anchor 65 is Graphics.HCENTER | Graphics.BASELINE. The price is centered in the
                // right-hand column with its baseline at the row's vertical middle.
                f.drawText(graphics, String.valueOf(cost), listLeft + listWidth - (columnWidth >> 1),
                    listY + (rowHeight >> 1), 65);
            } else {
                // With no price to show, the name wraps over the width of the price column as well
                // (inner + quarter).
                Fonts2.large.drawWrapped(graphics, s, 0, listLeft + quarter,
                    listY, inner + quarter, rowHeight, 3);
            }
            listY += rowHeight;
            rowIdx++;
            if (player.hasFlag(2)) {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
            } else {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                    0xD018, modOfr + (1 == selectedIndex ? 4 : 3));
            }
            Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                listY + (rowHeight >> 1), 0xD00D, 2);
            cost = 300;
            if (GameState.bonus > 0) cost = 285;
            f = GameState.gold >= cost ? Fonts2.large : Fonts2.small;
            s = Strings.get("kPotions");
            if (!player.hasFlag(2)) {
                f.drawWrapped(graphics, s, 0, listLeft + quarter, listY, inner, rowHeight, 3);
                f.drawText(graphics, String.valueOf(cost), listLeft + listWidth - (columnWidth >> 1),
                    listY + (rowHeight >> 1), 65);
            } else {
                Fonts2.large.drawWrapped(graphics, s, 0, listLeft + quarter,
                    listY, inner + quarter, rowHeight, 3);
            }
            listY += rowHeight;
            rowIdx++;
            // The third row exists only from level 2, matching the level check in handlePurchase;
            // rowIdx is then 3 when the level-3 row is reached.
            if (player.level >= 2) {
                if (player.hasFlag(512)) {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
                } else {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                        0xD018, modOfr + (2 == selectedIndex ? 4 : 3));
                }
                Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                    listY + (rowHeight >> 1), 0xD00D, 3);
                cost = 750;
                if (GameState.bonus > 0) cost = 712;
                f = GameState.gold >= cost ? Fonts2.large : Fonts2.small;
                s = Strings.get("kRingProt");
                if (!player.hasFlag(512)) {
                    f.drawWrapped(graphics, s, 0, listLeft + quarter, listY, inner, rowHeight, 3);
                    f.drawText(graphics, String.valueOf(cost), listLeft + listWidth - (columnWidth >> 1),
                        listY + (rowHeight >> 1), 65);
                } else {
                    Fonts2.large.drawWrapped(graphics, s, 0, listLeft + quarter,
                        listY, inner + quarter, rowHeight, 3);
                }
                listY += rowHeight;
                rowIdx++;
            }
            if (player.level == 3) {
                if (player.hasFlag(1024)) {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
                } else {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                        0xD018, modOfr + (rowIdx == selectedIndex ? 4 : 3));
                }
                Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                    listY + (rowHeight >> 1), 0xD00D, 4);
                cost = 1000;
                if (GameState.bonus > 0) cost = 950;
                f = GameState.gold >= cost ? Fonts2.large : Fonts2.small;
                s = Strings.get("kAmTel");
                if (!player.hasFlag(1024)) {
                    f.drawWrapped(graphics, s, 0, listLeft + quarter, listY, inner, rowHeight, 3);
                    f.drawText(graphics, String.valueOf(cost), listLeft + listWidth - (columnWidth >> 1),
                        listY + (rowHeight >> 1), 65);
                } else {
                    Fonts2.large.drawWrapped(graphics, s, 0, listLeft + quarter,
                        listY, inner + quarter, rowHeight, 3);
                }
            }
        } else if (player.kind == 48) {
            // Kind 48 rows check bits 32, 2048, 4096, 8192, 16384 and 32768 for ownership, and
            // their prices never use the bonus discount. Their text starts at listLeft instead of
            // listLeft + quarter and is wider by one quarter, so it overlaps the icon column.
            if (player.hasFlag(32)) {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
            } else {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                    0xD018, modOfr + (selectedIndex == 0 ? 4 : 3));
            }
            Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                listY + (rowHeight >> 1), 0xD00D, 0);
            BitmapFont f2 = GameState.gold >= 450 ? Fonts2.large : Fonts2.small;
            String s2 = Strings.get("kFBlast");
            if (!player.hasFlag(32)) {
                f2.drawWrapped(graphics, s2, 0, listLeft, listY, inner + quarter, rowHeight, 3);
                f2.drawText(graphics, String.valueOf(450), listLeft + listWidth - (columnWidth >> 1),
                    listY + (rowHeight >> 1), 65);
            } else {
                Fonts2.large.drawWrapped(graphics, s2, 0, listLeft, listY, inner + (quarter << 1), rowHeight, 3);
            }

            listY += rowHeight;
            if (player.hasFlag(2048)) {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
            } else {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                    0xD018, modOfr + (1 == selectedIndex ? 4 : 3));
            }
            Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                listY + (rowHeight >> 1), 0xD00D, 0);
            f2 = GameState.gold >= 225 ? Fonts2.large : Fonts2.small;
            s2 = Strings.get("kMResist");
            if (!player.hasFlag(2048)) {
                f2.drawWrapped(graphics, s2, 0, listLeft, listY, inner + quarter, rowHeight, 3);
                f2.drawText(graphics, String.valueOf(225), listLeft + listWidth - (columnWidth >> 1),
                    listY + (rowHeight >> 1), 65);
            } else {
                Fonts2.large.drawWrapped(graphics, s2, 0, listLeft, listY, inner + (quarter << 1), rowHeight, 3);
            }

            listY += rowHeight;
            if (player.hasFlag(4096)) {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
            } else {
                Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                    0xD018, modOfr + (2 == selectedIndex ? 4 : 3));
            }
            Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                listY + (rowHeight >> 1), 0xD00D, 0);
            f2 = GameState.gold >= 225 ? Fonts2.large : Fonts2.small;
            s2 = Strings.get("kTlprt");
            if (!player.hasFlag(4096)) {
                f2.drawWrapped(graphics, s2, 0, listLeft, listY, inner + quarter, rowHeight, 3);
                f2.drawText(graphics, String.valueOf(225), listLeft + listWidth - (columnWidth >> 1),
                    listY + (rowHeight >> 1), 65);
            } else {
                Fonts2.large.drawWrapped(graphics, s2, 0, listLeft, listY, inner + (quarter << 1), rowHeight, 3);
            }

            listY += rowHeight;
            // The last three kind-48 rows are drawn only when level is exactly 2, while n above
            // counts 6 rows for any level other than 1.
            if (player.level == 2) {
                if (player.hasFlag(8192)) {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
                } else {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                        0xD018, modOfr + (3 == selectedIndex ? 4 : 3));
                }
                Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                    listY + (rowHeight >> 1), 0xD00D, 0);
                f2 = GameState.gold >= 1350 ? Fonts2.large : Fonts2.small;
                s2 = Strings.get("kMStorm");
                if (!player.hasFlag(8192)) {
                    f2.drawWrapped(graphics, s2, 0, listLeft, listY, inner + quarter, rowHeight, 3);
                    f2.drawText(graphics, String.valueOf(1350), listLeft + listWidth - (columnWidth >> 1),
                        listY + (rowHeight >> 1), 65);
                } else {
                    Fonts2.large.drawWrapped(graphics, s2, 0, listLeft, listY, inner + (quarter << 1), rowHeight, 3);
                }

                listY += rowHeight;
                if (player.hasFlag(16384)) {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
                } else {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                        0xD018, modOfr + (4 == selectedIndex ? 4 : 3));
                }
                Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                    listY + (rowHeight >> 1), 0xD00D, 0);
                f2 = GameState.gold >= 450 ? Fonts2.large : Fonts2.small;
                s2 = Strings.get("kFBall");
                if (!player.hasFlag(16384)) {
                    f2.drawWrapped(graphics, s2, 0, listLeft, listY, inner + quarter, rowHeight, 3);
                    f2.drawText(graphics, String.valueOf(450), listLeft + listWidth - (columnWidth >> 1),
                        listY + (rowHeight >> 1), 65);
                } else {
                    Fonts2.large.drawWrapped(graphics, s2, 0, listLeft, listY, inner + (quarter << 1), rowHeight, 3);
                }

                listY += rowHeight;
                if (player.hasFlag(32768)) {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1), 0xD018, 2);
                } else {
                    Sprites.drawSprite(graphics, listLeft, listY + (rowBackgroundHeight >> 1),
                        0xD018, modOfr + (5 == selectedIndex ? 4 : 3));
                }
                Sprites.drawSprite(graphics, listLeft + (columnWidth >> 1),
                    listY + (rowHeight >> 1), 0xD00D, 0);
                f2 = GameState.gold >= 450 ? Fonts2.large : Fonts2.small;
                s2 = Strings.get("kFShld");
                if (!player.hasFlag(32768)) {
                    f2.drawWrapped(graphics, s2, 0, listLeft, listY, inner + quarter, rowHeight, 3);
                    f2.drawText(graphics, String.valueOf(450), listLeft + listWidth - (columnWidth >> 1),
                        listY + (rowHeight >> 1), 65);
                } else {
                    Fonts2.large.drawWrapped(graphics, s2, 0, listLeft, listY, inner + (quarter << 1), rowHeight, 3);
                }

            }
        }
        // The clip ends before the frame and title are drawn, so they are not cut by the list
        // rectangle.
        popClip(graphics);
        // Frame corners: sprite 0x40 frames 0 and 3 go on the top edge, and frames 2 and 5 on the
        // bottom edge at screenHeight.
        Sprites.drawSprite(graphics, panelX, 0,            0x40, 0);
        Sprites.drawSprite(graphics, panelX + screenWidth, 0,            0x40, 3);
        Sprites.drawSprite(graphics, panelX,
                       screenHeight,  0x40, 2);
        Sprites.drawSprite(graphics, panelX + screenWidth, screenHeight, 0x40, 5);
        Sprites.drawSprite(graphics, panelX + (screenWidth >> 1), 0, 0x3D, 0);
        // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the title sits centered under the
        // header sprite drawn at the panel's horizontal middle.
        Fonts2.large.drawText(graphics, Strings.get("kResearch"),
            panelX + (screenWidth >> 1), 0, 17);
    }

    /** Scrolls the list on drag and buys the tapped upgrade; returns 2 after a purchase. */
    private static int handlePurchase() {
        // Despite its name, dragDx holds the vertical pointer delta. While a drag is active, it
        // moves scrollOffset one pixel per pixel of movement. No clamping happens here;
        // drawUpgradeList clamps the offset on its next call.
        int dragDx;
        if (Input.dragging != 0
            && 0 != (dragDx = Input.pointerY - Input.lastPointerY)) {
            scrollOffset += dragDx;
        }
        // A click counts as a tap only when no drag is active, so the end of a scroll gesture does
        // not buy anything.
        if (Input.clickState == 1 && Input.dragging == 0) {
            Fonts2.sound.play(5, 0);
            // Row under the pointer in list coordinates. For example, pointerY 130, listTop 50,
            // scrollOffset -40 and rowHeight 40 give (80 + 40) / 40 = 3. rowHeight must be nonzero
            // here.
            int tapped = ((Input.pointerY - listTop) - scrollOffset) / rowHeight;
            int previous = tapped;
            selectedIndex = tapped;
            // Buying is possible only when the low byte of flags is 7. In that case the click and
            // drag state is cleared so the same tap is not handled twice.
            if (tapped == previous && (player.flags & 0xFF) == 7) {
                Input.dragging = 0;
                Input.clickState = 0;
                Input.consumed = false;
                // A purchase stores the chosen upgrade in bits 8-15 of the flags
                if (player.kind == 41
                    && (player.flags & 0xFF) == 7) {
                    if (selectedIndex == 0 && !player.hasFlag(256)) {
                        int cost = 200;
                        if (GameState.bonus > 0) cost = 190;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            // Clears bits 8 to 15 and writes 0x10 + row index there, leaving the
                            // low byte alone. For example, flags 0x0007 become 0x1007 here; rows 1
                            // to 3 write 0x11, 0x12 and 0x13.
                            player.flags = (player.flags & ~0xFF00) | 0x1000;
                            // Returns 2 only on a successful purchase; every other path returns 0.
                            return 2;
                        }
                        // Reports the shortfall instead of buying. For example, gold 150 against
                        // cost 190 puts 40 between the two localized strings.
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    if (selectedIndex == 1 && !player.hasFlag(2)) {
                        int cost = 300;
                        if (GameState.bonus > 0) cost = 285;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1100;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    // The level checks here mirror the rows drawn by drawUpgradeList, so a row
                    // that is not visible at the current level cannot be bought.
                    if (selectedIndex == 2 && !player.hasFlag(512)
                        && player.level >= 2) {
                        int cost = 750;
                        if (GameState.bonus > 0) cost = 712;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1200;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    if (selectedIndex == 3 && !player.hasFlag(1024)
                        && player.level >= 3) {
                        int cost = 1000;
                        if (GameState.bonus > 0) cost = 950;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1300;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                    }
                    // For kind 41, any other row index, an already owned row, or a level too low
                    // for the row ends here without a purchase.
                    return 0;
                }
                if (player.kind == 48
                    && (player.flags & 0xFF) == 7) {
                    if (selectedIndex == 0 && !player.hasFlag(32)) {
                        // Kind 48 prices are fixed, with no bonus discount, matching the drawn
                        // prices.
                        int cost = 450;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1000;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    if (selectedIndex == 1 && !player.hasFlag(2048)) {
                        int cost = 225;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1100;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    if (selectedIndex == 2 && !player.hasFlag(4096)) {
                        int cost = 225;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1200;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    if (selectedIndex == 3 && !player.hasFlag(8192)
                        && player.level >= 2) {
                        int cost = 1350;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1300;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    if (selectedIndex == 4 && !player.hasFlag(16384)
                        && player.level >= 2) {
                        int cost = 450;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            player.flags = (player.flags & ~0xFF00) | 0x1400;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                    if (selectedIndex == 5 && !player.hasFlag(32768)
                        && player.level >= 2) {
                        int cost = 450;
                        if (GameState.gold >= cost) {
                            GameState.gold -= cost;
                            // Kind 48 uses the same byte encoding as kind 41, 0x10 + row index, up
                            // to 0x15 for row 5.
                            player.flags = (player.flags & ~0xFF00) | 0x1500;
                            return 2;
                        }
                        statusMessage = Strings.get("shortTxtNoGold") + " "
                            + (cost - GameState.gold) + " "
                            + Strings.get("shortTxtGold");
                        return 0;
                    }
                }
            } else {
                // Restores the tapped index into selectedIndex. Because previous was copied from
                // tapped, this has no effect on the value.
                selectedIndex = previous;
            }
        }
        return 0;
    }

    /** Lays out the 3x4 building grid and the side buttons. */
    static void enterScreen(Creature creature) {
        // A null creature selects state 14; player is still assigned, so the list code must not
        // run in that state.
        if (creature == null) screenState = 14;
        else screenState = 13;
        player = creature;
        lineCount = 0;
        // A selection of -1 means none; it is replaced by the first slot so there is always a
        // current building.
        if (GameState.selection == -1) GameState.selection = 0;
        inset = Sprites.frameWidth(0x40, 0);
        contentWidth = screenWidth - (inset << 1);
        int headerHeight = Sprites.frameHeight(0x3D, 0);
        // Sprite 0x642B frame 1 gives the grid cell size. Elements [2] and [3] of the returned
        // array are used as width and height.
        int[] bld_cell_rect = Sprites.frameRect(0x642B, 1);
        int cellW = bld_cell_rect[2];
        int cellH = bld_cell_rect[3];
        // Splits the free width into four equal gaps: left, two between columns, and right. For
        // example, contentWidth 220 and cellW 50 give (220 - 150) / 4 = 17, so columns start at
        // inset + 17, inset + 84 and inset + 151.
        int gapX = (contentWidth - cellW * 3) >> 2;
        // Vertical space left after the header and four cell rows. For example, screenHeight 320,
        // header 30 and cellH 50 give 90.
        int availH = screenHeight - headerHeight - (cellH << 2);
        int midGap = availH >> 2;
        // The first row starts three quarters of midGap below the header. With availH 90, midGap
        // is 22, so topY is 30 + (22 - 5) = 47.
        int topY = headerHeight + (midGap - (midGap >> 2));
        // Step between the first three rows, a quarter of the free space plus one cell; 22 + 50 =
        // 72 in the example, putting rows at 47, 119 and 191.
        int midGapSize = (availH >> 2) + cellH;
        // The last row follows with only half the gap: (22 >> 1) + 50 = 61, putting it at 252 and
        // its bottom at 302, inside the 320-pixel height.
        int endGap = (midGap >> 1) + cellH;
        int x, y;
        x = inset + gapX;
        y = topY;
        // Grid buttons use ids 0x40 to 0x4B in reading order, which slotIndex maps back to 0 to
        // 11. The last argument grows by 4 per cell.
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x40, 0x642B, 0, 0);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x41, 0x642B, 0, 4);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x42, 0x642B, 0, 8);
        y += midGapSize;
        x = inset + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x43, 0x642B, 0, 12);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x44, 0x642B, 0, 16);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x45, 0x642B, 0, 20);
        y += midGapSize;
        x = inset + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x46, 0x642B, 0, 24);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x47, 0x642B, 0, 28);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x48, 0x642B, 0, 32);
        y += endGap;
        x = inset + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x49, 0x642B, 0, 36);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x4A, 0x642B, 0, 40);
        x += cellW + gapX;
        addRow(x, y, bld_cell_rect[2], bld_cell_rect[3], 0x4B, 0x642B, 0, 44);

        int[] ui_mIcon_rect = Sprites.frameRect(0x38, 0);
        // The side buttons stack in a column at x = screenWidth, each one icon height below the
        // previous one. The first button depends on screenState.
        if (screenState == 13) addRow(screenWidth, 0, ui_mIcon_rect[2], ui_mIcon_rect[3], 0x15, 0x32, 0, 0);
        else addRow(screenWidth, 0, ui_mIcon_rect[2], ui_mIcon_rect[3], 0x02, 0x35, 0, 0);
        addRow(screenWidth, ui_mIcon_rect[3], ui_mIcon_rect[2], ui_mIcon_rect[3], 0x01, 0x36, 0, 0);
        // The fourth entry is given a width and height of 0.
        addRow(screenWidth, ui_mIcon_rect[3] + ui_mIcon_rect[3], 0, 0, 0x14, 0x39, 0, 0);
        // The layout must be complete before the panel is painted, so these two calls come last.
        shiftRows();
        paintPanel(graphics);
    }

    /** Maps a grid button id (0x40..0x4B) to its slot index, or -1. */
    private static int slotIndex(int w) {
        // Equivalent to w - 0x40 for ids 0x40 to 0x4B. Any other id, including the side-button
        // ids, returns -1.
        switch (w) {
        case 0x40: return 0;
        case 0x41: return 1;
        case 0x42: return 2;
        case 0x43: return 3;
        case 0x44: return 4;
        case 0x45: return 5;
        case 0x46: return 6;
        case 0x47: return 7;
        case 0x48: return 8;
        case 0x49: return 9;
        case 0x4A: return 10;
        case 0x4B: return 11;
        default:   return -1;
        }
    }

}
