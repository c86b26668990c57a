package unnamed;

import javax.microedition.lcdui.Graphics;

// Slot-grid screen and the research shop list with its touch handling.
public final class BattleHud implements ConfigTables {
    public static BitmapFont2 font;
    static int barX;
    public static int screenWidth;
    public static String statusMessage; // status line, e.g. the not-enough-gold message
    /**
     * Reset to 0 by enter before the slots are added.
     */
    private static int hotspotCount = 0;
    /**
     * Zero or negative. drawShopList clamps it to the list's overflow.
     */
    static int scrollOffset = 0;
    /**
     * -1 means no row is selected. Tapping the list sets it to the row under the release point.
     */
    static int selectedIndex = -1;
    static int rowHeight2 = 0;
    static int actionX;
    static int actionY;
    static int actionW;
    static int actionH;
    static int columnWidth;
    static int cellHeight;
    private static Graphics graphics;
    static Unit activeItem;
    static int screenState = 0;
    private static int screenHeight;
    private static int contentWidth;
    private static int margin;
    static int screenTimer;
    static int dragDelta;
    static int auxValue;
    private static int counterA = 0;
    private static int counterB = 0;

    // Draws the research shop list for the active unit, then the frame and title.
    private static void drawShopList(Graphics graphics) {
        int numRows = 0;
        // The row count must match the rows drawn below; it drives the scroll clamp.
        if (activeItem.type == 41) {
            numRows = 2;
            if (activeItem.level == 2) {
                numRows = 3;
            } else if (activeItem.level == 3) {
                numRows = 4;
            }
        } else if (activeItem.type == 48) {
            // At level 1 there are three rows. The rows beyond the third are drawn and bought only
            // at level 2.
            numRows = activeItem.level == 1 ? 3 : 6;
        }
        // Clamps the scroll so the list can move up by at most its overflow. Example: 6 rows of 20
        // in a 80-high viewport gives totalH 120, so scrollOffset stays within -40..0.
        int totalH = numRows * rowHeight2;
        if (scrollOffset < -(totalH - actionH)) {
            scrollOffset = -(totalH - actionH);
        }
        // Runs after the lower clamp so it wins: when the rows are shorter than the viewport,
        // totalH - actionH is negative and the list is pinned at 0 instead of being pushed down.
        if (scrollOffset > 0 || totalH - actionH < 0) {
            scrollOffset = 0;
        }
        int rowY = actionY + scrollOffset;
        // Rows scrolled outside the action rectangle are clipped.
        pushClip(graphics, actionX, actionY, actionW, actionH);
        int hotspotY = 0;
        // Indent is 7/8 of a column. Example: columnWidth 32 gives iconSlide 28, and priceColW is
        // actionW minus 56, leaving room for the icon and the price.
        int iconSlide = columnWidth - (columnWidth >> 3);
        int priceColW = actionW - (iconSlide << 1);
        // A low byte of 7 in kind uses frames 3 and 4, otherwise frames 5 and 6; the selected row
        // takes the higher frame. Rows already owned always use frame 2.
        int checkSprite = (activeItem.kind & 0xff) == 7 ? 0 : 2;
        if (activeItem.type == 41) {
            if (activeItem.hasFlag(256)) {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
            } else {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (selectedIndex == 0 ? 4 : 3));
            }
            Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 1);
            // With a discount the price drops by about 5%. The value shown here must equal the
            // cost charged in handleShopInput.
            int dayPriceVal = 200;
            if (World.discount > 0) {
                dayPriceVal = 190;
            }
            BitmapFont2 dayFont = World.gold >= dayPriceVal ? Effects.fontLit : Effects.fontDim;
            String dayLabel = GameData.translate("kMrktDay");
            if (!activeItem.hasFlag(256)) {
                dayFont.layoutText(graphics, dayLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                dayFont.drawString(graphics, String.valueOf(dayPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.fontLit.layoutText(graphics, dayLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
            }
            rowY += rowHeight2;
            hotspotY++;
            if (activeItem.hasFlag(2)) {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
            } else {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (1 == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 2);
            int potPriceVal = 300;
            if (World.discount > 0) {
                potPriceVal = 285;
            }
            BitmapFont2 potFont = World.gold >= potPriceVal ? Effects.fontLit : Effects.fontDim;
            String potLabel = GameData.translate("kPotions");
            if (!activeItem.hasFlag(2)) {
                potFont.layoutText(graphics, potLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                potFont.drawString(graphics, String.valueOf(potPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.fontLit.layoutText(graphics, potLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
            }
            rowY += rowHeight2;
            hotspotY++;
            if (activeItem.level >= 2) {
                if (activeItem.hasFlag(512)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (2 == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 3);
                // 750 less 5% is 712.5, which is stored as 712. The purchase code charges the same
                // 712.
                int protPriceVal = 750;
                if (World.discount > 0) {
                    protPriceVal = 712;
                }
                BitmapFont2 protFont = World.gold >= protPriceVal ? Effects.fontLit : Effects.fontDim;
                String protLabel = GameData.translate("kRingProt");
                if (!activeItem.hasFlag(512)) {
                    protFont.layoutText(graphics, protLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                    protFont.drawString(graphics, String.valueOf(protPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.fontLit.layoutText(graphics, protLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
                }
                rowY += rowHeight2;
                hotspotY++;
            }
            if (activeItem.level == 3) {
                if (activeItem.hasFlag(1024)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    // Level 3 implies level 2 or higher, so the row above was counted and hotspotY
                    // is 3 here. This matches the fourth row index used on tap.
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (hotspotY == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 4);
                int telPriceVal = 1000;
                if (World.discount > 0) {
                    telPriceVal = 950;
                }
                BitmapFont2 telFont = World.gold >= telPriceVal ? Effects.fontLit : Effects.fontDim;
                String telLabel = GameData.translate("kAmTel");
                if (!activeItem.hasFlag(1024)) {
                    telFont.layoutText(graphics, telLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                    telFont.drawString(graphics, String.valueOf(telPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.fontLit.layoutText(graphics, telLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
                }
            }
        } else if (activeItem.type == 48) {
            if (activeItem.hasFlag(32)) {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
            } else {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (selectedIndex == 0 ? 4 : 3));
            }
            Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
            // Prices in this list have no discount. Each threshold matches the amount charged on
            // tap.
            BitmapFont2 fbFont = World.gold >= 450 ? Effects.fontLit : Effects.fontDim;
            String fbLabel = GameData.translate("kFBlast");
            if (!activeItem.hasFlag(32)) {
                // Labels in this list start at actionX rather than after the icon indent. Owned
                // rows widen by two indents instead of one.
                fbFont.layoutText(graphics, fbLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                fbFont.drawString(graphics, String.valueOf(450), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.fontLit.layoutText(graphics, fbLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
            }
            rowY += rowHeight2;
            if (activeItem.hasFlag(2048)) {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
            } else {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (1 == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
            BitmapFont2 mrFont = World.gold >= 225 ? Effects.fontLit : Effects.fontDim;
            String mrLabel = GameData.translate("kMResist");
            if (!activeItem.hasFlag(2048)) {
                mrFont.layoutText(graphics, mrLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                mrFont.drawString(graphics, String.valueOf(225), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.fontLit.layoutText(graphics, mrLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
            }
            rowY += rowHeight2;
            if (activeItem.hasFlag(4096)) {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
            } else {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (2 == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
            BitmapFont2 tlFont = World.gold >= 225 ? Effects.fontLit : Effects.fontDim;
            String tlLabel = GameData.translate("kTlprt");
            if (!activeItem.hasFlag(4096)) {
                tlFont.layoutText(graphics, tlLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                tlFont.drawString(graphics, String.valueOf(225), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.fontLit.layoutText(graphics, tlLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
            }
            rowY += rowHeight2;
            if (activeItem.level == 2) {
                if (activeItem.hasFlag(8192)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (3 == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
                BitmapFont2 msFont = World.gold >= 1350 ? Effects.fontLit : Effects.fontDim;
                String msLabel = GameData.translate("kMStorm");
                if (!activeItem.hasFlag(8192)) {
                    msFont.layoutText(graphics, msLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                    msFont.drawString(graphics, String.valueOf(1350), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.fontLit.layoutText(graphics, msLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
                }
                rowY += rowHeight2;
                if (activeItem.hasFlag(16384)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (4 == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
                BitmapFont2 fbFont2 = World.gold >= 450 ? Effects.fontLit : Effects.fontDim;
                String fbLabel2 = GameData.translate("kFBall");
                if (!activeItem.hasFlag(16384)) {
                    fbFont2.layoutText(graphics, fbLabel2, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                    fbFont2.drawString(graphics, String.valueOf(450), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.fontLit.layoutText(graphics, fbLabel2, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
                }
                rowY += rowHeight2;
                if (activeItem.hasFlag(32768)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (5 == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
                BitmapFont2 fsFont = World.gold >= 450 ? Effects.fontLit : Effects.fontDim;
                String fsLabel = GameData.translate("kFShld");
                if (!activeItem.hasFlag(32768)) {
                    fsFont.layoutText(graphics, fsLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                    fsFont.drawString(graphics, String.valueOf(450), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.fontLit.layoutText(graphics, fsLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
                }
            }
        }
        // The clip is removed before the frame corners and title are drawn, so these stay visible
        // outside the scrolled list.
        popClip(graphics);
        Animation.drawFrame(graphics, barX, 0, 63, 0);
        Animation.drawFrame(graphics, barX + screenWidth, 0, 63, 3);
        Animation.drawFrame(graphics, barX, screenHeight, 63, 2);
        Animation.drawFrame(graphics, barX + screenWidth, screenHeight, 63, 5);
        Animation.drawFrame(graphics, barX + (screenWidth >> 1), 0, 60, 0);
        Effects.fontLit.drawString(graphics, GameData.translate("kResearch"), barX + (screenWidth >> 1), 0, 17);
    }

    // Scrolls the list while dragging and buys the tapped entry on release;
    // returns 2 after a purchase, 0 otherwise.
    private static int handleShopInput() {
        int dy;
        // While the touch is held, each frame adds the vertical movement since the previous frame,
        // so the list follows the finger.
        if (TouchInput.state != 0 && (dy = TouchInput.curY - TouchInput.prevY) != 0) {
            scrollOffset += dy;
        }
        // A purchase is considered only on the frame the touch is released: prevState 1 and state
        // 0. Dragging frames return 0 after scrolling.
        if (TouchInput.prevState != 1 || TouchInput.state != 0) {
            return 0;
        }
        Effects.sounds.play(5, 0);
        int hitY = TouchInput.curY;
        // Integer division maps the touch Y, adjusted for scroll, to a row index. Example: with
        // actionY 40, scroll -20 and rowHeight2 20, a tap at Y 85 gives row 3.
        int hitRow = (hitY - actionY - scrollOffset) / rowHeight2;
        // The first comparison always holds, because selectedIndex is assigned hitRow inside it.
        // The branch therefore depends only on the low byte of kind being 7; otherwise the tapped
        // row is just marked as selected.
        if (hitRow == (selectedIndex = hitRow) && (activeItem.kind & 0xff) == 7) {
            // Clears the touch state so the same release does not trigger a second purchase on the
            // next frame.
            TouchInput.state = 0;
            TouchInput.prevState = 0;
            TouchInput.tapped = false;
            if (activeItem.type == 41 && (activeItem.kind & 0xff) == 7) {
                if (selectedIndex == 0 && !activeItem.hasFlag(256)) {
                    int cost = 200;
                    if (World.discount > 0) {
                        cost = 190;
                    }
                    if (World.gold >= cost) {
                        World.gold -= cost;
                        // Replaces bits 8..15 of kind with 0x10 plus the row index, keeping the
                        // low byte and the higher bits. Example: kind 0x0007 becomes 0x1007 for
                        // row 0, and 0x1107 for row 1.
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1000;
                        return 2;
                    }
                    // Reached only when gold is short; the number shown is the shortfall. Example:
                    // cost 750 with 700 gold shows 50.
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 1 && !activeItem.hasFlag(2)) {
                    int cost2 = 300;
                    if (World.discount > 0) {
                        cost2 = 285;
                    }
                    if (World.gold >= cost2) {
                        World.gold -= cost2;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1100;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost2 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 2 && !activeItem.hasFlag(512)
                        && activeItem.level >= 2) {
                    // This cost must stay equal to the price shown for the row in drawShopList.
                    int cost2 = 750;
                    if (World.discount > 0) {
                        cost2 = 712;
                    }
                    if (World.gold >= cost2) {
                        World.gold -= cost2;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1200;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost2 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 3 && !activeItem.hasFlag(1024)
                        && activeItem.level >= 3) {
                    int cost2 = 1000;
                    if (World.discount > 0) {
                        cost2 = 950;
                    }
                    if (World.gold >= cost2) {
                        World.gold -= cost2;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1300;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost2 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                }
            } else if (activeItem.type == 48 && (activeItem.kind & 0xff) == 7) {
                if (selectedIndex == 0 && !activeItem.hasFlag(32)) {
                    // Costs here are fixed with no discount, matching the drawn prices.
                    if (World.gold >= 450) {
                        World.gold -= 450;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1000;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(450 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 1 && !activeItem.hasFlag(2048)) {
                    if (World.gold >= 225) {
                        World.gold -= 225;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1100;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(225 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 2 && !activeItem.hasFlag(4096)) {
                    if (World.gold >= 225) {
                        World.gold -= 225;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1200;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(225 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 3 && !activeItem.hasFlag(8192)
                        && activeItem.level >= 2) {
                    if (World.gold >= 1350) {
                        World.gold -= 1350;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1300;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(1350 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 4 && !activeItem.hasFlag(16384)
                        && activeItem.level >= 2) {
                    if (World.gold >= 450) {
                        World.gold -= 450;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1400;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(450 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 5 && !activeItem.hasFlag(32768)
                        && activeItem.level >= 2) {
                    if (World.gold >= 450) {
                        World.gold -= 450;
                        activeItem.kind = activeItem.kind & ~0xff00 | 0x1500;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(450 - World.gold).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                }
            }
        } else {
            selectedIndex = hitRow;
        }
        return 0;
    }

    // Opens the screen for the given unit (state 14 without one, 13 with one)
    // and lays out the slot grid and the side buttons.
    static void enter(Unit item) {
        // With no unit the screen opens in state 14, and the top side button becomes id 2 with
        // frame 52 instead of id 21 with frame 49.
        if (item == null) {
            screenState = 14;
        } else {
            screenState = 13;
        }
        activeItem = item;
        // Clears the hotspot list before the slots are added again, so entering twice does not
        // duplicate them.
        hotspotCount = 0;
        // Makes sure a slot is selected when the screen opens.
        if (World.activeSlot == -1) {
            World.activeSlot = 0;
        }
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        int headerH = Animation.getFrameHeight(60, 0);
        int[] slotRect = Animation.getFrameRect(25643, 1);
        int btnW = slotRect[2];
        int btnH = slotRect[3];
        // Shift binds looser than minus, so this is (contentWidth - 3*btnW)/4: four equal gaps
        // around three columns. Example: contentWidth 200 with btnW 40 gives a gap of 20.
        int hGap = contentWidth - btnW * 3 >> 2;
        // Splits the height left below the header and four button rows into four gaps.
        int vGap = screenHeight - headerH - (btnH << 2) >> 2;
        // The first row starts three quarters of a gap below the header. Example: a vGap of 20
        // gives an offset of 15.
        int curY = headerH + (vGap - (vGap >> 2));
        int curX = margin + hGap;
        // Grid slot ids run 64..75, and the final argument steps by 4 from 0 to 44. buttonToIndex
        // relies on these ids.
        addSlot(curX, curY, slotRect[2], slotRect[3], 64, 25643, 0, 0);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 65, 25643, 0, 4);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 66, 25643, 0, 8);
        curX = margin + hGap;
        curY += vGap + btnH;
        addSlot(curX, curY, slotRect[2], slotRect[3], 67, 25643, 0, 12);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 68, 25643, 0, 16);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 69, 25643, 0, 20);
        curX = margin + hGap;
        curY += vGap + btnH;
        addSlot(curX, curY, slotRect[2], slotRect[3], 70, 25643, 0, 24);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 71, 25643, 0, 28);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 72, 25643, 0, 32);
        curX = margin + hGap;
        // The last row sits only half a gap below the third row.
        curY += (vGap >> 1) + btnH;
        addSlot(curX, curY, slotRect[2], slotRect[3], 73, 25643, 0, 36);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 74, 25643, 0, 40);
        curX += btnW + hGap;
        addSlot(curX, curY, slotRect[2], slotRect[3], 75, 25643, 0, 44);
        int[] br = Animation.getFrameRect(55, 0);
        if (screenState == 13) {
            // Side buttons are placed at x = screenWidth and stacked by the height of frame 55.
            addSlot(screenWidth, 0, br[2], br[3], 21, 49, 0, 0);
        } else {
            addSlot(screenWidth, 0, br[2], br[3], 2, 52, 0, 0);
        }
        curY = 0 + br[3];
        addSlot(screenWidth, curY, br[2], br[3], 1, 53, 0, 0);
        curY += br[3];
        // The last side slot has zero size, so it cannot be hit by position.
        addSlot(screenWidth, curY, 0, 0, 20, 56, 0, 0);
        // Shifting runs only after every slot is added, so all slots move together before the
        // first draw.
        shiftSlots();
        drawScreen(graphics);
    }

    // Maps the grid slot ids 64..75 to indices 0..11.
    private static int buttonToIndex(int startX) {
        switch (startX) {
            case 64: return 0;
            case 65: return 1;
            case 66: return 2;
            case 67: return 3;
            case 68: return 4;
            case 69: return 5;
            case 70: return 6;
            case 71: return 7;
            case 72: return 8;
            case 73: return 9;
            case 74: return 10;
            case 75: return 11;
            default: return -1;
        }
    }

}
