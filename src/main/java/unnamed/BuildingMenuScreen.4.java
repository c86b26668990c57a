/*
 * Builds the layout of an information panel for a game object and then paints it. showInfo and
 * showDetails read pixel rectangles, spans and extents from TileRenderer and keep the resulting
 * geometry in static fields. They pass row descriptors to addRow: position, size, a type code and
 * three further values. Both then call shiftRows and paintPanel with the shared static graphics.
 * Because all state is static, each layout call replaces the previous geometry, player and
 * screenState. showDetails serves the main details view and hands off to showInfo for objects
 * whose low flag byte is 12, 14 or 17.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Layout state is shared through static fields, so the two builders must not run interleaved.
 */
public final class BuildingMenuScreen implements Renderable2 {

    /**
     * Used only to call drawWrapped with a null Graphics, whose result is compared against the
     * help area height.
     */
    public static BitmapFont font;

    /**
     * Passed to paintPanel at the end of each layout pass.
     */
    private static Graphics graphics;

    static int panelLeft;

    /**
     * Half of this value is the horizontal centre that header, icon, action and frame rectangles
     * are offset from; rows anchored at this value start at the right edge.
     */
    public static int screenWidth;

    /**
     * Every vertical budget (help area, free height, bottom bars, cell row) is measured against
     * this height.
     */
    private static int screenHeight;

    static int bodyY;

    static int barY2;

    static int barWidth2;

    static int labelX;

    static int labelY;

    private static TileRenderer barFill;

    /**
     * Holds the help text of a scrolling row, stored at the index lineCount has when that row is
     * added.
     */
    private static String[] labelBuffer = new String[32];

    /**
     * Reset to zero at the start of each layout pass, before any row is added.
     */
    private static int lineCount = 0;

    private static int buttonHeight;

    private static int contentWidth;

    /**
     * Horizontal margin from getSpan(64, 0); contentWidth is the screen width minus this margin on
     * both sides.
     */
    private static int inset;

    private static int headerLeft;

    private static int headerTop;

    private static int headerWidth;

    /**
     * Holds the fourth entry (height) of the header rectangle.
     */
    private static int armorBonus;

    private static int iconX2;

    /**
     * Holds the y entry of the icon rectangle.
     */
    private static int firstVisible;

    private static int iconWidth2;

    private static int iconHeight2;

    private static int actionLeft;

    private static int actionTop;

    private static int actionWidth;

    private static int actionHeight;

    /**
     * Two pixels below the bottom edge of the base rectangle getRect(60, 0).
     */
    private static int headerY;

    private static int bodyWidth;

    private static int bodyHeight;

    /**
     * Padding used around the label row; fixed at 3 for compact layouts, otherwise derived from
     * the body height.
     */
    private static int gap;

    /**
     * Building-specific value from BuildingData.getIconWidth, passed as the sixth addRow argument
     * of the header row.
     */
    private static int colorA;

    /**
     * Building-specific value from BuildingData.getIconHeight, passed as the last addRow argument
     * of the header row.
     */
    private static int colorB;

    // top of the bottom cell row; -1 when there is none
    private static int cellWidth2;

    /**
     * Width of one bottom cell, from getSpan(53271, 0).
     */
    private static int cursorX2;

    private static int cellHeight2;

    /**
     * Horizontal space left per cell after three cells are placed across contentWidth.
     */
    private static int cellGap;

    private static int flagsMask = 0;

    /**
     * Inner width of the help text area after the frame span is removed twice on each side.
     */
    private static int helpTextWidth;

    private static int helpTextHeight;

    // top of the help text area; -1 when there is none
    private static int caretBlink;

    /**
     * Remembers the help string chosen by the last showInfo call.
     */
    private static String hintText;

    private static int extraRowY;

    /**
     * Vertical centre of the first optional slot in showDetails; -1 when the building has none.
     */
    private static int editX;

    /**
     * Vertical centre of the first slot of the paired section; -1 when absent.
     */
    private static int editY;

    /**
     * Vertical centre of the second slot of the paired section; -1 when absent.
     */
    private static int altTargetY;

    /**
     * True for a fixed set of building ids; selects the taller body rectangle, the fixed gap of 3
     * and skips the value row.
     */
    private static boolean editing;

    static int flagAb;

    /**
     * Used as the help lookup id for info kind 17.
     */
    static int selectedIndex2 = -1;

    static Creature player;

    /**
     * Kind of the panel now laid out; showInfo keeps the old value so kind 12 can tell whether it
     * was opened from state 8.
     */
    static int screenState = 0;

    /**
     * Lays out info kind `kind` for `target`. Kinds 11, 12 and 20 get header, icon, action and
     * label rows and start the help area below the body. Kinds 16 and 17 start the help area at
     * getExtent(61, 0). Any other kind starts it at 0.
     */
    private static void showInfo(Creature target, int kind) {
        int saved = screenState;
        screenState = kind;
        player = target;
        lineCount = 0;
        // Compute the horizontal margin first, because the help width below is derived from
        // contentWidth.
        inset = TileRenderer.getSpan(64, 0);
        contentWidth = screenWidth - (inset << 1);
        int belowInfoY = 0;
        Object unused = null;
        if (kind != 11 && kind != 12 && kind != 20) {
            if (kind == 16) {
                belowInfoY = TileRenderer.getExtent(61, 0);
            } else if (kind == 17) {
                belowInfoY = TileRenderer.getExtent(61, 0);
            }
        } else {
            // Rectangle entries are used as x, y, width and height; x is relative to the screen
            // centre, so half the width is added.
            int[] headerRect = TileRenderer.getRect(60, 1);
            headerLeft = headerRect[0] + (screenWidth >> 1);
            headerTop = headerRect[1];
            headerWidth = headerRect[2];
            armorBonus = headerRect[3];
            int[] iconRect = TileRenderer.getRect(60, 3);
            iconX2 = iconRect[0] + (screenWidth >> 1);
            firstVisible = iconRect[1];
            iconWidth2 = iconRect[2];
            iconHeight2 = iconRect[3];
            int[] actionRect = TileRenderer.getRect(60, 6);
            actionLeft = actionRect[0] + (screenWidth >> 1);
            actionTop = actionRect[1];
            actionWidth = actionRect[2];
            actionHeight = actionRect[3];
            int[] baseRect = TileRenderer.getRect(60, 0);
            headerY = baseRect[1] + baseRect[3] + 2;
            int[] bodyRect = TileRenderer.getRect(53266, 0);
            bodyWidth = bodyRect[2];
            int[] bodyHeightRect = TileRenderer.getRect(45, 7);
            bodyHeight = bodyHeightRect[3];
            int[] buttonRect = TileRenderer.getRect(46, 0);
            buttonHeight = buttonRect[3];
            gap = 3;
            // With no target, the header row falls back to the fixed values 54, 0 and 0 instead of
            // the building's icon values.
            if (player != null) {
                colorA = BuildingData.getIconWidth(player.buildingId);
                colorB = BuildingData.getIconHeight(player.buildingId);
                addRow(headerLeft, headerTop, headerWidth, armorBonus, 5, colorA, 0, colorB);
            } else {
                addRow(headerLeft, headerTop, headerWidth, armorBonus, 5, 54, 0, 0);
            }
            addRow(iconX2, firstVisible, iconWidth2, iconHeight2, 4, 60, 0, 3);
            addRow(actionLeft, actionTop, actionWidth, actionHeight, 3, 60, 0, 6);
            // The help area starts below the whole body block, not just below the header.
            belowInfoY = headerY + bodyHeight;
            int labelWidth = bodyWidth - (gap << 1);
            // The label row is centred on the screen. It sits half a button height plus one gap
            // below headerY, and its width leaves a gap on both sides.
            addRow(screenWidth >> 1, headerY + (buttonHeight >> 1) + gap, labelWidth, 0, 7, 0, 0, 0);
        }
        caretBlink = -1;
        // No cell row exists in this view, so the cell anchor stays -1.
        cellWidth2 = -1;
        helpTextWidth = contentWidth - (TileRenderer.getSpan(47, 0) << 1);
        // Worked example: screenHeight 320, font height 16, getExtent(47, 0) 8 and belowInfoY 100
        // give an outer height of 320 - 32 - 16 - 100 = 172.
        helpTextHeight = screenHeight - (Fonts2.font.getHeight() << 1) - (TileRenderer.getExtent(47, 0) << 1) - belowInfoY;
        caretBlink = belowInfoY + TileRenderer.getSpan(47, 0);
        int textBottom = belowInfoY + helpTextHeight;
        // Shrink the outer area to the inner text area by removing the frame twice. With an extent
        // of 8, the 172 above becomes 156.
        helpTextWidth -= TileRenderer.getSpan(47, 0) << 1;
        helpTextHeight -= TileRenderer.getExtent(47, 0) << 1;
        // The space left below the outer area is split in half to centre the text vertically. With
        // textBottom 272 and height 320, the area moves down by 24.
        int freeHeight = screenHeight - textBottom;
        int topMargin = freeHeight / 2;
        if (caretBlink != -1) {
            caretBlink += topMargin;
        }
        if (caretBlink != -1) {
            // Picks the help string by kind. Kind 12 with a null target, or with no help text for
            // its building id, gets a visible fallback message instead of null.
            String txt = null;
            if (kind == 17) {
                txt = BuildingData.getHelpText(selectedIndex2);
            } else if (kind == 20) {
                txt = Strings.get("iRuine");
            } else if (kind == 11) {
                txt = Strings.get("iCnstrct");
            } else if (kind == 12) {
                if (player == null) {
                    txt = "!!! There is no help for NULL-object !!!";
                } else {
                    // When the previous state was 8, the awards help replaces the building's own
                    // help.
                    if (saved == 8) {
                        txt = Strings.get("hlpAwards");
                    } else {
                        txt = BuildingData.getHelpText(player.buildingId);
                    }
                    if (txt == null) {
                        txt = "!!! Not found HELP for object type:"
                                + player.buildingId + " !!!";
                    }
                }
            } else if (kind == 16) {
                txt = getMagicHelp(GameState.magicKind);
            }
            hintText = txt;
            // text taller than the area gets a scrolling row
            int newRows = font.drawWrapped(null, txt, 0, (screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth, helpTextHeight, 1);
            // When the wrapped text is taller than the area, the string is kept in labelBuffer and
            // a type-23 row is added with the wrapped height as its last value.
            if (helpTextHeight < newRows) {
                labelBuffer[lineCount] = txt;
                addRow((screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth,
                        helpTextHeight, 23, 0, 0, newRows);
            }
        }

        int topY = 0;
        // Top bars are stacked down from y 0 at the right edge, and each one moves topY by the bar
        // height.
        int[] barRect = TileRenderer.getRect(56, 0);
        // Kinds 11 and 20 get the type-2 bar. Kinds 12, 16 and 17 each get their own bar type.
        // Other kinds get no first bar.
        if (kind != 11 && kind != 20) {
            if (kind == 12) {
                addRow(screenWidth, 0, barRect[2], barRect[3], 21, 50, 0, 0);
                topY = 0 + barRect[3];
            } else if (kind == 16) {
                addRow(screenWidth, 0, barRect[2], barRect[3], 22, 50, 0, 0);
                topY = 0 + barRect[3];
            } else if (kind == 17) {
                addRow(screenWidth, 0, barRect[2], barRect[3], 46, 50, 0, 0);
                topY = 0 + barRect[3];
            }
        } else {
            addRow(screenWidth, 0, barRect[2], barRect[3], 2, 53, 0, 0);
            topY = 0 + barRect[3];
        }
        // The type-1 bar is added for every kind except 12, 16, 17 and 20, so kind 11 shows two
        // top bars.
        if (kind != 16 && kind != 17 && kind != 12 && kind != 20) {
            addRow(screenWidth, topY, barRect[2], barRect[3], 1, 54, 0, 0);
            topY += barRect[3];
        }
        // A zero-size type-20 row marks where the top bars end.
        addRow(screenWidth, topY, 0, 0, 20, 57, 0, 0);

        // Bottom bars are stacked upward from screenHeight minus one bar height. For example, with
        // height 320 and a bar of 24, the first sits at 296 and the next at 272.
        if (kind != 17 && kind != 16 && player != null && player.buildingId != 32) {
            int bottomY = screenHeight - barRect[3];
            // The type-17 bar needs a low flag byte other than 11 or 12, and category 1, or
            // category 3 with a building id other than 260. Category 1 uses value 52, the others
            // 51.
            if ((player.flags & 0xff) != 11 && (player.flags & 0xff) != 12
                    && (player.category == 3 && player.buildingId != 260 || player.category == 1)) {
                addRow(screenWidth, bottomY, barRect[2], barRect[3], 17,
                        player.category == 1 ? 52 : 51, 0, 0);
                bottomY -= barRect[3];
            }
            addRow(screenWidth, bottomY, barRect[2], barRect[3], 18, 58, 0, 0);
            // Categories 1 and 2 get one more bar above the type-18 bar.
            if (player.category == 1 || player.category == 2) {
                bottomY -= barRect[3];
                addRow(screenWidth, bottomY, barRect[2], barRect[3], 16, 59, 0, 0);
            }
            // A zero-size type-20 row marks the top of the bottom bar stack.
            addRow(screenWidth, bottomY, 0, 0, 20, 55, 0, 0);
        }

        // All rows must be added before shiftRows and paintPanel run.
        shiftRows();
        paintPanel(graphics);
    }

    /**
     * Lays out the details view for `target`. The flag tests read the static player before it is
     * replaced with target, so player must already be non-null. A low flag byte of 14 or 17 sends
     * the call to showInfo kind 11, and 12 sends it to kind 20.
     */
    private static void showDetails(Creature target) {
        if ((player.flags & 0xff) != 14 && (player.flags & 0xff) != 17) {
            if ((player.flags & 0xff) == 12) {
                showInfo(target, 20);
                return;
            }
            screenState = 5;
            player = target;
            lineCount = 0;
            inset = TileRenderer.getSpan(64, 0);
            contentWidth = screenWidth - (inset << 1);
            extraRowY = 0;
            int[] headerRect = TileRenderer.getRect(60, 1);
            headerLeft = headerRect[0] + (screenWidth >> 1);
            headerTop = headerRect[1];
            headerWidth = headerRect[2];
            armorBonus = headerRect[3];
            int[] iconRect = TileRenderer.getRect(60, 3);
            iconX2 = iconRect[0] + (screenWidth >> 1);
            firstVisible = iconRect[1];
            iconWidth2 = iconRect[2];
            iconHeight2 = iconRect[3];
            int[] actionRect = TileRenderer.getRect(60, 6);
            actionLeft = actionRect[0] + (screenWidth >> 1);
            actionTop = actionRect[1];
            actionWidth = actionRect[2];
            actionHeight = actionRect[3];
            // Buildings in this set get the compact body and a help text area instead of value
            // rows.
            editing = player.buildingId == 40 || player.buildingId == 45 || player.buildingId == 46
                    || player.buildingId == 51 || player.buildingId == 52 || player.buildingId == 53
                    || player.buildingId == 42 || player.buildingId == 47 || player.buildingId == 13
                    || player.buildingId == 14 || player.buildingId == 49;
            int[] baseRect = TileRenderer.getRect(60, 0);
            headerY = baseRect[1] + baseRect[3] + 2;
            int[] bodyRect = TileRenderer.getRect(53266, 0);
            bodyWidth = bodyRect[2];
            // The body height comes from entry 7 of rectangle 45 for editing buildings and entry 4
            // otherwise.
            int[] bodyHeightRect = TileRenderer.getRect(45, editing ? 7 : 4);
            bodyHeight = bodyHeightRect[3];
            int[] buttonRect = TileRenderer.getRect(46, 0);
            buttonHeight = buttonRect[3];
            // Non-editing bodies split their spare height into three equal gaps. For example, a
            // body of 60, a button of 20 and a font of 16 give (60 - 20 - 16) / 3 = 8.
            gap = editing ? 3 : (bodyHeight - buttonHeight - Fonts2.font.getHeight()) / 3;
            colorA = BuildingData.getIconWidth(player.buildingId);
            colorB = BuildingData.getIconHeight(player.buildingId);
            addRow(headerLeft, headerTop, headerWidth, armorBonus, 5, colorA, 0, colorB);
            addRow(iconX2, firstVisible, iconWidth2, iconHeight2, 4, 60, 0, 3);
            addRow(actionLeft, actionTop, actionWidth, actionHeight, 3, 60, 0, 6);
            int contentTop = headerY + bodyHeight;
            int labelWidth = bodyWidth - (gap << 1);
            addRow(screenWidth >> 1, headerY + (buttonHeight >> 1) + gap, labelWidth, 0, 7, 0, 0, 0);
            if (!editing) {
                // The value row is as wide as getSpan(70, 3) plus one space. It sits below the
                // button, two gaps and half a font height down.
                int valueWidth = TileRenderer.getSpan(70, 3) + Fonts2.font.getWidth(" ");
                addRow(screenWidth >> 1, headerY + buttonHeight + (gap << 1) + (Fonts2.font.getHeight() >> 1),
                        valueWidth, 0, 9, 0, 0, 0);
            }

            // These buildings reserve one slot: its centre is half a slot extent below contentTop,
            // and contentTop then moves past the slot.
            editX = -1;
            switch (player.buildingId) {
                case 32:
                case 35:
                case 36:
                case 37:
                case 39:
                case 41:
                case 48:
                    editX = contentTop + (TileRenderer.getExtent(53266, 0) >> 1);
                    contentTop += TileRenderer.getExtent(53266, 0);
                    break;
                default:
                    break;
            }

            // Reserves the paired section. Ids 32 and 39 get two slots, and 39 adds half of
            // getExtent(42, 0) around each. Ids 33 to 38, 43 and 44 get one slot plus half that
            // padding; 33 gets a second slot when either rank is positive. Id 41 gets two unpadded
            // slots, and 48 gets one.
            editY = -1;
            altTargetY = -1;
            switch (player.buildingId) {
                case 32:
                case 39: {
                    int spacing = player.buildingId == 32 ? 0 : TileRenderer.getExtent(42, 0) >> 1;
                    editY = contentTop + (TileRenderer.getExtent(53266, 0) >> 1) + spacing;
                    int secondTop = contentTop + (TileRenderer.getExtent(53266, 0) + spacing);
                    altTargetY = secondTop + (TileRenderer.getExtent(53266, 0) >> 1) + spacing;
                    contentTop = secondTop + (TileRenderer.getExtent(53266, 0) + spacing);
                    break;
                }
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 43:
                case 44:
                    editY = contentTop + (TileRenderer.getExtent(53266, 0) >> 1);
                    contentTop += TileRenderer.getExtent(53266, 0) + (TileRenderer.getExtent(42, 0) >> 1);
                    if (player.buildingId == 33 && (GameState.rankA > 0 || GameState.rankB > 0)) {
                        altTargetY = contentTop + (TileRenderer.getExtent(53266, 0) >> 1);
                        contentTop += TileRenderer.getExtent(53266, 0);
                    }
                    break;
                case 41: {
                    editY = contentTop + (TileRenderer.getExtent(53266, 0) >> 1);
                    int secondTop = contentTop + TileRenderer.getExtent(53266, 0);
                    altTargetY = secondTop + (TileRenderer.getExtent(53266, 0) >> 1);
                    contentTop = secondTop + TileRenderer.getExtent(53266, 0);
                    break;
                }
                case 48:
                    editY = contentTop + (TileRenderer.getExtent(53266, 0) >> 1);
                    contentTop += TileRenderer.getExtent(53266, 0);
                    break;
                default:
                    break;
            }

            // Clear the help and cell state so the branches below only set what this building
            // uses.
            helpTextWidth = 0;
            helpTextHeight = 0;
            caretBlink = -1;
            cursorX2 = 0;
            cellHeight2 = 0;
            cellGap = 0;
            cellWidth2 = -1;
            int usedHeight;
            // Buildings outside the help-text set reserve a cell row. Id 48 reserves its height
            // but leaves cellWidth2 at -1, so it gets no cell rows.
            if (player.buildingId != 50 && player.buildingId != 40 && player.buildingId != 45
                    && player.buildingId != 46 && player.buildingId != 51 && player.buildingId != 52
                    && player.buildingId != 53 && player.buildingId != 42 && player.buildingId != 47
                    && player.buildingId != 13 && player.buildingId != 14 && player.buildingId != 49) {
                if (player.buildingId == 48) {
                    usedHeight = contentTop + (TileRenderer.getExtent(53271, 0) + (TileRenderer.getExtent(53271, 0) >> 2));
                } else {
                    cursorX2 = TileRenderer.getSpan(53271, 0);
                    cellHeight2 = TileRenderer.getExtent(53271, 0);
                    // Example: contentWidth 220 and cells of 60 give (220 - 180) / 3 = 13 pixels
                    // per cell.
                    cellGap = (contentWidth - cursorX2 * 3) / 3;
                    // The cell row is anchored a quarter cell height above the bottom of the
                    // screen, so the section spacing below does not move it.
                    cellWidth2 = screenHeight - TileRenderer.getExtent(53271, 0) - (TileRenderer.getExtent(53271, 0) >> 2);
                    usedHeight = contentTop + (TileRenderer.getExtent(53271, 0) + (TileRenderer.getExtent(53271, 0) >> 2));
                }
            } else {
                // The help area is computed as in showInfo, but it is not centred; the section
                // spacing places it instead.
                helpTextWidth = contentWidth - (TileRenderer.getSpan(47, 0) << 1);
                helpTextHeight = screenHeight - (Fonts2.font.getHeight() << 1) - (TileRenderer.getExtent(47, 0) << 1) - contentTop;
                caretBlink = contentTop + TileRenderer.getSpan(47, 0);
                usedHeight = contentTop + helpTextHeight;
                helpTextWidth -= TileRenderer.getSpan(47, 0) << 1;
                helpTextHeight -= TileRenderer.getExtent(47, 0) << 1;
            }

            // spread the remaining height evenly between the present sections
            int sections = 4;
            // A missing section removes one share. A present help area counts twice, so the count
            // runs 3 without help text and 5 with it, before the other checks.
            if (editY == -1 && altTargetY == -1) {
                sections--;
            }
            if (editX == -1) {
                sections--;
            }
            if (caretBlink == -1) {
                sections--;
            }
            if (caretBlink != -1) {
                sections++;
            }
            if (cellWidth2 == -1) {
                sections--;
            }
            int freeHeight = screenHeight - usedHeight;
            int step = freeHeight / sections;
            // The step is held at 2 or more so sections stay apart when the free height is small
            // or negative.
            if (step < 2) {
                step = 2;
            }
            // Offsets grow by one step per present section. For example, a free height of 90 over
            // 3 sections moves editX down 30 and the paired slots down 60.
            int offset = step;
            if (editX != -1) {
                editX += offset;
                offset += step;
            }
            if (editY != -1 || altTargetY != -1) {
                if (editY != -1) {
                    editY += offset;
                }
                if (altTargetY != -1) {
                    altTargetY += offset;
                }
                offset += step;
            }
            if (caretBlink != -1) {
                caretBlink += offset;
            }

            if (editX != -1) {
                // Slot rows pair a frame rectangle (53266, 1) with a value rectangle (53269, 0),
                // both offset from the screen centre and the slot's centre y.
                int[] frameRect = TileRenderer.getRect(53266, 1);
                addRow((screenWidth >> 1) + frameRect[0], editX + frameRect[1], frameRect[2], frameRect[3], 41, 0, 0, 0);
                int[] valueRect = TileRenderer.getRect(53269, 0);
                addRow((screenWidth >> 1) + valueRect[0], editX + valueRect[1], valueRect[2], valueRect[3], 42, 0, 0, 0);
            }

            if (editY != -1 || altTargetY != -1) {
                // Picks the icon values for the paired slots. For id 33, rankA is checked last, so
                // its icon wins over rankB's when both are positive.
                int firstIcon = -1;
                int secondIcon = -1;
                switch (player.buildingId) {
                    case 33:
                        firstIcon = 8217;
                        if (GameState.rankB > 0) {
                            secondIcon = 3109;
                        }
                        if (GameState.rankA > 0) {
                            secondIcon = 2133;
                        }
                        break;
                    case 34:
                        firstIcon = 7192;
                        break;
                    case 35:
                        firstIcon = 9273;
                        break;
                    case 36:
                        firstIcon = 2101;
                        break;
                    case 37:
                        firstIcon = 3163;
                        break;
                    case 38:
                        firstIcon = 6168;
                        break;
                    case 43:
                        firstIcon = 5152;
                        break;
                    case 44:
                        firstIcon = 4138;
                        break;
                    default:
                        break;
                }
                if (firstIcon != -1) {
                    int[] frameRect = TileRenderer.getRect(53266, 1);
                    addRow((screenWidth >> 1) + frameRect[0], editY + frameRect[1], frameRect[2], frameRect[3], 24, firstIcon, 0, 0);
                    int[] valueRect = TileRenderer.getRect(53269, 0);
                    addRow((screenWidth >> 1) + valueRect[0], editY + valueRect[1], valueRect[2], valueRect[3], 25, 0, 0, 0);
                }
                // The second pair is added only when a second slot was reserved.
                if (secondIcon != -1 && altTargetY != -1) {
                    int[] frameRect = TileRenderer.getRect(53266, 1);
                    addRow((screenWidth >> 1) + frameRect[0], altTargetY + frameRect[1], frameRect[2], frameRect[3], 26, secondIcon, 0, 0);
                    int[] valueRect = TileRenderer.getRect(53269, 0);
                    addRow((screenWidth >> 1) + valueRect[0], altTargetY + valueRect[1], valueRect[2], valueRect[3], 27, 0, 0, 0);
                }
                if (player.buildingId == 39) {
                    int[] frameRect = TileRenderer.getRect(53266, 1);
                    addRow((screenWidth >> 1) + frameRect[0], editY + frameRect[1], frameRect[2], frameRect[3], 32, 71, 0, 0);
                    addRow((screenWidth >> 1) + frameRect[0], altTargetY + frameRect[1], frameRect[2], frameRect[3], 33, 67, 0, 0);
                    int[] valueRect = TileRenderer.getRect(53269, 0);
                    addRow((screenWidth >> 1) + valueRect[0], editY + valueRect[1], valueRect[2], valueRect[3], 34, 0, 0, 0);
                    addRow((screenWidth >> 1) + valueRect[0], altTargetY + valueRect[1], valueRect[2], valueRect[3], 35, 0, 0, 0);
                }
                // Id 32 adds only value rows to its two slots, with 69 and 9 as extra values.
                if (player.buildingId == 32) {
                    int[] valueRect = TileRenderer.getRect(53269, 0);
                    addRow((screenWidth >> 1) + valueRect[0], editY + valueRect[1], valueRect[2], valueRect[3], 43, 69, 0, 9);
                    addRow((screenWidth >> 1) + valueRect[0], altTargetY + valueRect[1], valueRect[2], valueRect[3], 48, 69, 0, 9);
                }
                if (player.buildingId == 41) {
                    int[] frameRect = TileRenderer.getRect(53266, 1);
                    addRow((screenWidth >> 1) + frameRect[0], editY + frameRect[1], frameRect[2], frameRect[3], 36, 69, 9, 0);
                    addRow((screenWidth >> 1) + frameRect[0], altTargetY + frameRect[1], frameRect[2], frameRect[3], 44, 69, 9, 0);
                    int[] valueRect = TileRenderer.getRect(53269, 0);
                    addRow((screenWidth >> 1) + valueRect[0], editY + valueRect[1], valueRect[2], valueRect[3], 37, 0, 0, 0);
                    addRow((screenWidth >> 1) + valueRect[0], altTargetY + valueRect[1], valueRect[2], valueRect[3], 45, 0, 0, 0);
                }
                if (player.buildingId == 48) {
                    int[] frameRect = TileRenderer.getRect(53266, 1);
                    addRow((screenWidth >> 1) + frameRect[0], editY + frameRect[1], frameRect[2], frameRect[3], 38, 69, 9, 0);
                    int[] valueRect = TileRenderer.getRect(53269, 0);
                    addRow((screenWidth >> 1) + valueRect[0], editY + valueRect[1], valueRect[2], valueRect[3], 39, 0, 0, 0);
                }
            }

            // Scrolling help row, handled the same way as in showInfo but using the building's
            // help text.
            if (caretBlink != -1) {
                String txt = BuildingData.getHelpText(player.buildingId);
                // text taller than the area gets a scrolling row
                int newRows = font.drawWrapped(null, txt, 0, (screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth, helpTextHeight, 1);
                if (helpTextHeight < newRows) {
                    labelBuffer[lineCount] = txt;
                    addRow((screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth,
                            helpTextHeight, 23, 0, 0, newRows);
                }
            }

            if (cellWidth2 != -1) {
                switch (player.buildingId) {
                    case 32:
                        // `cellGap + cursorX2 << 1` parses as (cellGap + cursorX2) << 1. This puts
                        // the type-29 cell in the third column, while `inset + (cellGap >> 1)` is
                        // the first column.
                        addRow(inset + (cellGap >> 1) + (cellGap + cursorX2 << 1), cellWidth2, cursorX2, cellHeight2, 29, 53271, 0, 7);
                        addRow(inset + (cellGap >> 1), cellWidth2, cursorX2, cellHeight2, 111, 53271, 0, 6);
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 41:
                    case 43:
                    case 44:
                        if (player.buildingId == 39 && player.buildingId == 41 && player.buildingId == 7 && player.buildingId == 37) {
                            addRow(inset + (cellGap >> 1), cellWidth2, cursorX2, cellHeight2, 28, 53271, 0, 6);
                        }
                        // Ids 39 and 41 get no cell row even though cellWidth2 was set for them.
                        if (player.buildingId != 39 && player.buildingId != 41) {
                            addRow(inset + (cellGap >> 1) + (cellGap + cursorX2 << 1), cellWidth2, cursorX2, cellHeight2, 29, 53271, 0, 7);
                        }
                        break;
                    default:
                        break;
                }
            }

            // The type-2 top bar is always added here. The type-1 bar below it is left out for the
            // long list of building ids.
            int[] barRect = TileRenderer.getRect(56, 0);
            addRow(screenWidth, 0, barRect[2], barRect[3], 2, 53, 0, 0);
            int topY = 0 + barRect[3];
            if (player.buildingId != 51 && player.buildingId != 52 && player.buildingId != 40
                    && player.buildingId != 45 && player.buildingId != 42 && player.buildingId != 47
                    && player.buildingId != 13 && player.buildingId != 14 && player.buildingId != 50
                    && player.buildingId != 75 && player.buildingId != 249 && player.buildingId != 46
                    && player.buildingId != 70 && player.buildingId != 64 && player.buildingId != 68
                    && player.buildingId != 66 && player.buildingId != 65 && player.buildingId != 69
                    && player.buildingId != 67 && player.buildingId != 53 && player.buildingId != 124
                    && player.buildingId != 125 && player.buildingId != 126 && player.buildingId != 71
                    && player.buildingId != 72 && player.buildingId != 73 && player.buildingId != 74
                    && player.buildingId != 370 && player.buildingId != 371 && player.buildingId != 372
                    && player.buildingId != 373 && player.buildingId != 76 && player.buildingId != 28
                    && player.buildingId != 77 && player.buildingId != 78 && player.buildingId != 79
                    && player.buildingId != 49) {
                addRow(screenWidth, topY, barRect[2], barRect[3], 1, 54, 0, 0);
                topY += barRect[3];
            }
            // A zero-size type-20 row marks where the top bars end.
            addRow(screenWidth, topY, 0, 0, 20, 57, 0, 0);

            int bottomY = screenHeight - barRect[3];
            // Bottom bars are skipped for ids 32, 51, 52 and 53, and for a low flag byte of 12, 6
            // or 11.
            if (player.buildingId != 32 && player.buildingId != 51 && player.buildingId != 52 && player.buildingId != 53
                    && (player.flags & 0xff) != 12 && (player.flags & 0xff) != 6 && (player.flags & 0xff) != 11
                    && (player.flags & 0xff) != 1048576) {
                // The type-17 bar is also left out for the listed ids. When it is present, the
                // type-18 bar and the marker move up one bar height.
                if (player.buildingId != 28 && player.buildingId != 77 && player.buildingId != 78
                        && player.buildingId != 79 && player.buildingId != 29 && player.buildingId != 76
                        && player.buildingId != 124 && player.buildingId != 125 && player.buildingId != 126
                        && player.buildingId != 27) {
                    addRow(screenWidth, bottomY, barRect[2], barRect[3], 17, 51, 0, 0);
                    bottomY -= barRect[3];
                }
                addRow(screenWidth, bottomY, barRect[2], barRect[3], 18, 58, 0, 0);
                addRow(screenWidth, bottomY, 0, 0, 20, 55, 0, 0);
            }

            // The order is the same as in showInfo: shift the rows, then paint.
            shiftRows();
            paintPanel(graphics);
            return;
        }
        // Reached when the low flag byte is 14 or 17.
        showInfo(target, 11);
    }
}
