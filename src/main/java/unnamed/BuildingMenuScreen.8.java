/*
 * Paints one frame of a menu panel's heads-up layer in a fixed order: an icon strip, a label bar,
 * the panel background image, an optional list for screen states 6 and 7, and then the first
 * lineCount cells of cellGrid. The label bar scrolls its text vertically when it is taller than
 * the bar. The scroll position lives in static fields, so paintHud has to be called every frame
 * for that animation to advance. Each cell is an int[8] row whose type entry picks a drawing case,
 * and most cases read the Creature in player and values in GameState to choose frames, fonts and
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All fields are static, so the layout values, the label scroller and the cell grid are shared by
 * every use of the class and keep their values from one frame to the next.
 */
public final class BuildingMenuScreen implements Renderable2 {

    private static int hoverIndex;
    /**
     * Font used only by cell type 23 to draw a multi-line paragraph taken from labelBuffer.
     */
    public static BitmapFont font;
    /**
     * Panel background, drawn at (panelX, 0) after the label bar and before the list and the
     * cells, so those paint over it.
     */
    private static Image backBuffer;
    /**
     * Left edge of the panel. Sprites that belong in the middle of the panel are placed at panelX
     * + screenWidth / 2.
     */
    static int panelX;
    static int panelY;
    /**
     * Panel width used for horizontal centring; only half of it (screenWidth >> 1) is read in this
     * method.
     */
    public static int screenWidth;
    /**
     * Image drawn at the top-left of the label bar each frame, shifted left by barInset in
     * landscape.
     */
    private static Image iconImage;
    /**
     * Left edge of the label bar. Text inside it is placed relative to this value, and the value
     * itself is left unchanged.
     */
    static int barX;
    /**
     * Top of the label bar. Text starts 3 px below it.
     */
    static int barY2;
    /**
     * Width of the label bar. In portrait, text gets this width minus barInset on each side.
     */
    static int barWidth2;
    /**
     * Height of the label bar. The visible text height is barHeight - 6, which leaves a 3 px
     * margin above and below the text.
     */
    public static int barHeight;
    /**
     * Label chosen for the bar in the current frame. It is compared by reference with caption to
     * detect a new message.
     */
    private static String labelText;
    private static int animSpeed;
    static int headerHeight;
    static int cellWidth;
    /**
     * Horizontal inset of the bar. In landscape it moves the icon left; in portrait it narrows the
     * text area by twice its value.
     */
    static int barInset;
    static int cellHeight;
    static int listWidth;
    static int columnX;
    static int columnWidth;
    static int columnHeight;
    static int buttonWidth;
    public static int screenWidth2;
    static int buttonAreaHeight;
    static int bottomEdge;
    static int headerWidth;
    static int rightOffsetX;
    static int rightOffsetY;
    static int dateX;
    static int dateY;
    static int flagW;
    static int iconHeight;
    static int speedStat;
    static int agilityStat;
    static int attackPower;
    static int itemIndex;
    static int cursorX;
    static int cursorY;
    static int entryCount;
    static int selectedIndex;
    static int bodyY;
    /**
     * Drawn centred on a cell while the clip is narrowed to the filled width, so only the filled
     * part of the bar shows.
     */
    private static Sprites barLeftCap;
    /**
     * Drawn at the right edge of the filled width, which closes off the visible part of the bar.
     */
    private static Sprites barRightCap;
    /**
     * Extra layer drawn at the cell origin by type 42 when the upgrade is both allowed and
     * affordable.
     */
    private static Sprites barFill;
    /**
     * Label shown in the bar whenever no screen state or player mode picks a different text.
     */
    public static String statusMessage;
    private static String emptyString = "";
    /**
     * Starts with the value statusMessage has during class initialisation, which is null because
     * statusMessage is declared earlier with no initializer. The first non-empty label therefore
     * always counts as new and resets the scroller.
     */
    private static String caption = statusMessage;
    /**
     * True while a scroll step is running. While it is false, rowTop counts frames of pause
     * instead.
     */
    private static boolean dirty = false;
    /**
     * Frames waited since the text changed or since the last scroll step ended. A new step can
     * start only once this passes 30.
     */
    private static int rowTop = 0;
    /**
     * Current vertical scroll offset of the label in pixels. It is passed negated to
     * drawParagraph, so the text moves up as it grows.
     */
    private static int rowLeft = 0;
    /**
     * Pixels left in the current scroll step. Positive values move one pixel further into the text
     * each frame; negative values move one pixel back toward the top.
     */
    private static int rowSpacing = 0;
    /**
     * Layout and state for up to 32 cells, as this method reads them: [0] x, [1] y, [2] width, [3]
     * height, [4] cell type, [5] sprite set, [6] state frame or scroll offset, [7] base frame or
     * measured content height.
     */
    private static int[][] cellGrid = new int[32][8];
    /**
     * Paragraph text for type-23 cells, indexed by the same row number as cellGrid.
     */
    private static String[] labelBuffer = new String[32];
    /**
     * Number of cellGrid rows drawn each frame. It must stay within 0..32, the length of cellGrid
     * and labelBuffer.
     */
    private static int lineCount = 0;
    private static int armorCount;
    private static int blinkState;
    private static int bonusA = 0;
    private static int bonusB = 0;
    private static int flagsMask = 0;
    private static int armorBonus = 0;
    private static int maxSlots = 0;
    private static int usedSlots = 0;
    private static String briefHeading;
    static int listY = 0;
    static int selectedSlot = -1;
    static int barWidth;
    static int barY;
    static int rowCount;
    static int availableSlots;
    /**
     * Subject of most cells. Many cases dereference it without a null check, and several cast it
     * to Unit, so it must be a non-null Unit whenever such cells are in the grid.
     */
    static Creature player;
    /**
     * Chooses the label source (8, 9 and 10 override it; 13 and 15 block the description) and
     * which list is drawn (6 or 7).
     */
    static int screenState = 0;
    private static String hintText;
    public static boolean autoSaving = false;
    private static String errorText = null;

    // paint() helper: draws HUD top bar, label text and the GUI cells.
    static void paintHud(Graphics g) {
        // The order of steps here is fixed because each later step paints over the earlier ones.
        // Anchor 20 is Graphics.TOP | Graphics.LEFT. In landscape (width greater than height) the
        // icon starts barInset pixels to the left of barX; in portrait it starts at barX.
        if (GameCanvas.screenWidth > GameCanvas.screenHeight) {
            g.drawImage(iconImage, barX - barInset, barY2, 20);
        } else {
            g.drawImage(iconImage, barX, barY2, 20);
        }
        // In states 8, 9 and 10 the player's own text is hidden. State 8 shows the localised
        // "setAward" string, and 9 and 10 show the empty literal, which skips the whole bar block
        // below.
        if (screenState == 10 || screenState == 9 || screenState == 8) {
            if (screenState == 8) {
                labelText = Strings.get("setAward");
            } else {
                labelText = "";
            }
        } else if (player != null
                && player.displayMode == 1 && screenState != 13
                && screenState != 15) {
            labelText = BuildingData.descriptionOf(((Unit) player).extraD);
        } else {
            labelText = statusMessage;
        }

        // When the label is null or the empty literal, nothing is drawn in the bar and the
        // scroller fields keep their values until a real label arrives.
        if ((labelText != null) && (labelText != "")) {
            // Scroll the label text up and down when it does not fit the bar
            if (labelText != caption) {
                dirty = false;
                rowTop = 0;
                rowLeft = 0;
                rowSpacing = 0;
                caption = labelText;
            } else if (dirty) {
                if (rowSpacing == 0) {
                    dirty = false;
                    rowTop = 0;
                } else if (rowSpacing < 0) {
                    rowLeft--;
                    rowSpacing++;
                } else {
                    rowLeft++;
                    rowSpacing--;
                }
            } else {
                // When no step is running, the counter only advances. The checks after drawing
                // decide whether it has waited long enough.
                rowTop++;
            }

            // Clipping to the bar's inner rectangle hides any lines above or below the visible
            // height while the text is offset.
            pushClip(g, barX, barY2 + 3, barWidth2, barHeight - 6);
            int w2 = 0;
            // The landscape and portrait branches differ only in horizontal placement. Landscape
            // uses the full barWidth2 from barX; portrait indents by barInset and removes it on
            // both sides. The returned w2 is compared against the visible height below, so it acts
            // as the laid-out height of the paragraph.
            if (GameCanvas.screenWidth > GameCanvas.screenHeight) {
                w2 = Fonts2.normalFont.drawParagraph(g,
                        labelText, -rowLeft, barX, barY2 + 3,
                        barWidth2, barHeight - 6, 6);
            } else {
                w2 = Fonts2.normalFont.drawParagraph(g,
                        labelText, -rowLeft, barX + barInset,
                        barY2 + 3, barWidth2 - (barInset << 1),
                        barHeight - 6, 6);
                // This leaves the Graphics colour at 0xffff00 for whatever is drawn next, but only
                // in portrait.
                g.setColor(0xffff00);
            }
            popClip(g);
            // After the pause, if more text lies below the visible area, a step of one font line
            // starts. It is shortened so the last line ends flush with the bottom. Example: w2 =
            // 50, visible 20, rowLeft = 24, line height 10 gives 26 > 20, and 26 - 10 = 16 < 20,
            // so rowSpacing = 26 - 20 = 6 and the step stops at rowLeft = 30.
            if (rowTop > 30) {
                if ((w2 - rowLeft) > barHeight - 6) {
                    rowTop = 0;
                    dirty = true;
                    rowSpacing = Fonts2.normalFont.getHeight();
                    if ((w2 - rowLeft - rowSpacing) < barHeight - 6) {
                        rowSpacing = w2 - rowLeft - (barHeight - 6);
                    }
                }
            }
            // Once the bottom of the text is visible, the next pause sends the text back to the
            // top at one pixel per frame; at rowLeft = 30 that takes 30 frames. The earlier block
            // sets rowTop to 0 when it fires, so the two blocks never both fire in the same frame.
            if (rowTop > 30) {
                if ((w2 - rowLeft) <= barHeight - 6) {
                    rowTop = 0;
                    dirty = true;
                    rowSpacing = -rowLeft;
                }
            }
        }

        // The panel background is drawn after the bar so that it sits under the list and the
        // cells, which come next.
        g.drawImage(backBuffer, panelX, 0, 20);

        // The list is chosen only by screenState, and it is drawn before the cells so that cells
        // paint on top of it.
        if (screenState == 6) {
            drawBuildingList(g);
        } else if (screenState == 7) {
            drawUpgradeList(g);
        }
        // Draw each GUI cell from cellGrid.
        for (int j = 0; j < lineCount; j++) {
            int[] row = cellGrid[j];
            int g0 = row[4];
            switch (g0) {
                // Plain sprite cells draw frame row[6] of set row[5] at the row's position, with
                // no condition attached.
                case 1:
                case 2:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 46:
                    Sprites.drawSprite(g, row[0], row[1], row[5], row[6]);
                    break;
                // These draw one sprite at the top centre of the panel, and nothing when row[6] is
                // 0. Type 4 offsets the frame by 3 and type 3 by 6. Example: row[6] = 2 gives
                // frame 5 for type 4 and frame 8 for type 3.
                case 3:
                case 4:
                    if (row[6] != 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1), 0, 60,
                                g0 == 4 ? 3 + row[6] : 6 + row[6]);
                    }
                    break;
                // A positive state draws both the top-centre sprite (frame row[6]) and the cell's
                // icon, centred at (row[0] + row[2]/2, row[1] + row[3]/2) with frame row[7]. A
                // state of 0 or less draws nothing.
                case 5:
                    if (row[6] > 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1), 0, 60,
                                row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                row[5], row[7]);
                    }
                    break;
                // The badge frame is level - 1 with level capped at 18, so level 5 uses frame 4
                // and level 25 uses frame 17. The digits still show the real, uncapped level.
                case 6: {
                    // Level number in icon
                    int maxLv = player.level > 18 ? 18
                            : player.level;
                    int frame = maxLv - 1;
                    Sprites.drawSprite(g, row[0], row[1],
                            53264, frame);
                    Fonts2.shadowFont.drawText(g, String.valueOf(player.level),
                            row[0], row[1], 65);
                    break;
                }
                // Life bar: current hp against the Unit's extraShort maximum. The same two values
                // form the text, e.g. "<sLifeBar> 40/120".
                case 7:
                    drawScrollBar(g, row[0], row[1],
                            row[2], 1, player.hp, ((Unit) player).extraShort);
                    Fonts2.labelFont.drawText(g, Strings.get("sLifeBar")
                            + " "
                            + player.hp
                            + "/"
                            + ((Unit) player).extraShort,
                            row[0],
                            row[1], 65);
                    break;
                // The experience bar counts only what was gained since the level's base. Example:
                // expCurrent 150, expBase 100 and expNeeded 200 fill a quarter of the bar and read
                // "50/200".
                case 8:
                    drawScrollBar(g, row[0], row[1],
                            row[2], 3, player.expCurrent - player.expBase,
                            player.expNeeded);
                    Fonts2.labelFont.drawText(g, Strings.get("sExpBar")
                            + " "
                            + (player.expCurrent - player.expBase)
                            + "/"
                            + player.expNeeded,
                            row[0],
                            row[1], 65);
                    break;
                // The icon and the number are centred together. totalLen is the icon width row[2]
                // plus the text width, and the icon is placed half of that to the left of row[0].
                // Example: row[2] = 12 and a text width of 20 put the icon at row[0] - 16.
                case 9: {
                    int sum = player.baseAttack + player.attackBonus;
                    int totalLen = row[2] + Fonts2.normalFont.measureWidth(String.valueOf(sum));
                    Sprites.drawSprite(g, row[0] - (totalLen >> 1), row[1], 70, 3);
                    Fonts2.normalFont.drawText(g, String.valueOf(sum), row[0], row[1], 65);
                    break;
                }
                // Same centring as type 9, but for defenseBonus alone.
                case 10: {
                    int totalLenArm = row[2] + Fonts2.normalFont.measureWidth(String.valueOf(player.defenseBonus));
                    Sprites.drawSprite(g, row[0] - (totalLenArm >> 1), row[1], 70, 3);
                    Fonts2.normalFont.drawText(g, String.valueOf(player.defenseBonus), row[0], row[1], 65);
                    break;
                }
                // The weapon tier icon is centred in the cell. For every typeId except 7, 8 and 9,
                // a small badge with the tier number is added at the cell's bottom-right corner.
                case 11:
                    Sprites.drawSprite(g, row[0] + (row[2] >> 1), row[1] + (row[3] >> 1),
                            71, BuildingData.tierOf(player.typeId, player.tier));
                    if (player.typeId != 7 && player.typeId != 8 && player.typeId != 9) {
                        Sprites.drawSprite(g, row[0] + row[2],
                                row[1] + row[3],
                                53264, EntityUtil.frameFor(player.tier));
                        Fonts2.shadowFont.drawText(g, String.valueOf(player.tier),
                                row[0] + row[2], row[1] + row[3], 65);
                    }
                    break;
                // Same layout as type 11, but using the Unit's armorLevel and
                // BuildingData.armorTier.
                case 12:
                    Sprites.drawSprite(g, row[0] + (row[2] >> 1), row[1] + (row[3] >> 1),
                            67, BuildingData.armorTier(player.typeId, ((Unit) player).armorLevel));
                    if (player.typeId != 7 && player.typeId != 8 && player.typeId != 9) {
                        Sprites.drawSprite(g, row[0] + row[2],
                                row[1] + row[3],
                                53264, EntityUtil.frameFor(((Unit) player).armorLevel));
                        Fonts2.shadowFont.drawText(g, String.valueOf(((Unit) player).armorLevel),
                                row[0] + row[2], row[1] + row[3], 65);
                    }
                    break;
                // These draw nothing while row[6] is 0. Otherwise they draw the background frame
                // row[6] of set row[5] and a centred icon from set 70 with frame row[7].
                case 13:
                case 14:
                case 15:
                case 28:
                case 29:
                case 30:
                case 31:
                case 111:
                    if (row[6] != 0) {
                        Sprites.drawSprite(g, row[0], row[1], row[5], row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                70, row[7]);
                    }
                    break;
                // Row[6] is the paragraph's scroll offset and row[7] its full height, so the
                // marker's y follows the scroll position. Example: box 40, content 100, offset -30
                // gives 30 * 40 / 60 = 20, halfway down. The divisor row[7] - row[3] must not be
                // zero.
                case 23: {
                    pushClip(g, row[0], row[1], row[2], row[3]);
                    font.drawParagraph(g, labelBuffer[j], row[6], row[0], row[1], row[2], row[3], 1);
                    popClip(g);
                    int baseY = -row[6] * row[3] / (row[7] - row[3]);
                    Sprites.drawSprite(g, row[0] + row[2], row[1] + baseY, 49, 0);
                    break;
                }
                // For typeId 33 with both GameState queues at zero, the cell is skipped entirely.
                // Otherwise an extra sprite is centred on the panel at the cell's height, and the
                // code then continues into the type-24 drawing with g0 still 26.
                case 26:
                    if (player.typeId == 33
                            && GameState.queuedA == 0 && GameState.queuedB == 0) {
                        break;
                    }
                    Sprites.drawSprite(g, panelX + (screenWidth >> 1),
                            row[1] + (row[3] >> 1),
                            53266, 0);
                    // falls through
                case 24: {
                    // The mode byte is modeFlags & 0xFF00. 256 marks work tied to cell 24 and 512
                    // work tied to cell 26. The first branch runs while progress has room left and
                    // no work of the other cell's kind is running. A full counter, or the other
                    // kind running, leads to the final else.
                    if (player.progress != player.progressMax
                            && !((player.modeFlags
                            & 65280) == 256
                            && g0 != 24)
                            && !((player.modeFlags
                            & 65280) == 512
                            && g0 != 26)) {
                        // When this cell's own kind of work is running, a progress bar is drawn
                        // behind the icon. No cost is shown in this branch.
                        if ((player.modeFlags
                                & 65280) == 256
                                && g0 == 24
                                || ((player.modeFlags
                                & 65280) == 512
                                && g0 == 26)) {
                            // Production in progress
                            int bw2 = player.barMax != 0 ? row[2] * player.barValue
                                    / player.barMax : 0;
                            // The filled width is row[2] * barValue / barMax, or 0 when barMax is
                            // 0. Example: a 60 px cell with barValue 30 of 120 fills 15 px. The
                            // clip limits the centred left-cap sprite to that width.
                            pushClip(g, row[0],
                                    row[1], bw2, row[3]);
                            barLeftCap.draw(g,
                                    row[0] + (row[2] >> 1),
                                    row[1] + (row[3] >> 1));
                            popClip(g);
                            // The right cap sits exactly at the fill edge, so it moves as barValue
                            // grows.
                            barRightCap.draw(g,
                                    row[0] + bw2,
                                    row[1] + (row[3] >> 1));
                            Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                    row[1] + (row[3] >> 1),
                                    row[5], 0);
                            Sprites.drawSprite(g, row[0] + row[3], row[1]
                                    + row[3], 42, 0);
                            // Cell 24 counts progress minus progressBase and cell 26 counts
                            // progressBase, both out of progressMax. Example: progress 7,
                            // progressBase 3 and progressMax 10 show "4/10" and "3/10".
                            int qv = g0 == 24 ? player.progress
                                    - player.progressBase
                                    : player.progressBase;
                            Fonts2.normalFont.drawText(g, String.valueOf(qv)
                                    + "/"
                                    + String.valueOf(player.progressMax),
                                    row[0] + row[3],
                                    row[1] + row[3],
                                    65);
                        } else {
                            // Idle branch: the icon and counter as above, followed by a price. The
                            // price is drawn in the normal font when GameState.gold covers it and
                            // in the alert font when it does not.
                            Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                    row[1] + (row[3] >> 1),
                                    row[5], 0);
                            Sprites.drawSprite(g, row[0] + row[3], row[1]
                                    + row[3], 42, 0);
                            final int tiq = g0 == 24 ? player.progress
                                    - player.progressBase
                                    : player.progressBase;
                            Fonts2.normalFont.drawText(g, String.valueOf(tiq)
                                    + "/"
                                    + String.valueOf(player.progressMax),
                                    row[0] + row[3],
                                    row[1] + row[3],
                                    65);
                            // The price icon is placed just right of the square icon area: its
                            // centre sits half the width of sprite 70/3 beyond row[0] + row[3].
                            // The price text starts one full icon width after that centre.
                            int cf4DrawX = row[0]
                                    + row[3] + (Sprites.spriteWidth(70, 3) >> 1);
                            Sprites.drawSprite(g, cf4DrawX,
                                    row[1] + (row[3] >> 1),
                                    70, 3);
                            int cf4TextX = cf4DrawX + Sprites.spriteWidth(70, 3);
                            // Cell 24 prices with primaryCost and cell 26 with secondaryCost, both
                            // looked up from the player's typeId.
                            int upgradeCost = g0 == 24 ? BuildingData.primaryCost(player.typeId)
                                    : BuildingData.secondaryCost(player.typeId);
                            BitmapFont cf4Font = GameState.gold >= upgradeCost
                                    ? Fonts2.normalFont
                                    : Fonts2.alertFont;
                            cf4Font.drawText(g,
                                    String.valueOf(upgradeCost),
                                    cf4TextX,
                                    row[1] + (row[3] >> 1), 68);
                        }
                    } else {
                        // When the counter is full or the other kind of work is running, this
                        // branch draws an extra centred sprite, then the same icon, counter and
                        // price as the idle branch.
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                53266, 1);
                        Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                row[1] + (row[3] >> 1),
                                row[5], 0);
                        Sprites.drawSprite(g, row[0] + row[3], row[1]
                                + row[3], 42, 0);
                        int qv = g0 == 24 ? player.progress
                                - player.progressBase
                                : player.progressBase;
                        Fonts2.normalFont.drawText(g, String.valueOf(qv)
                                + "/"
                                + String.valueOf(player.progressMax),
                                row[0] + row[3],
                                row[1] + row[3],
                                65);
                        int cf4DrawX = row[0]
                                + row[3] + (Sprites.spriteWidth(70, 3) >> 1);
                        Sprites.drawSprite(g, cf4DrawX,
                                row[1] + (row[3] >> 1),
                                70, 3);
                        int cf4TextX = cf4DrawX + Sprites.spriteWidth(70, 3);
                        int upgradeCost = g0 == 24 ? BuildingData.primaryCost(player.typeId)
                                : BuildingData.secondaryCost(player.typeId);
                        BitmapFont cf4Font = GameState.gold >= upgradeCost
                                ? Fonts2.normalFont
                                : Fonts2.alertFont;
                        cf4Font.drawText(g,
                                String.valueOf(upgradeCost),
                                cf4TextX,
                                row[1] + (row[3] >> 1), 68);
                    }
                    break;
                }
                // Build button for the primary kind. Because g0 is 25 in this case, the ternary
                // always resolves to primaryCost.
                case 25: {
                    int buildCost = g0 == 25
                            ? BuildingData.primaryCost(player.typeId)
                            : BuildingData.secondaryCost(player.typeId);
                    // The button drops to state 2 when any of these holds: slots are full, gold is
                    // short, progress is full, or the other kind (mode 512) is running.
                    if (GameState.usedSlots >= GameState.maxSlots
                            || (GameState.gold < buildCost)
                            || (player.progress >= player.progressMax)
                            || ((player.modeFlags
                            & 65280) == 256
                            && g0 != 25)
                            || ((player.modeFlags
                            & 65280) == 512
                            && g0 != 27)) {
                        // This writes into the row itself, so the state survives into later
                        // frames. Nothing in this method sets it back.
                        row[6] = 2;
                    }
                    // The button is hidden while its own kind of work (mode 256) is running. In
                    // that case the type-24 cell shows the progress bar instead.
                    if ((player.modeFlags
                            & 65280) != 256) {
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                69, 0 + row[6]);
                    }
                    break;
                }
                // Secondary counterpart of type 25. It is skipped for typeId 33 with both queues
                // empty, matching the skip in type 26.
                case 27: {
                    if (player.typeId == 33
                            && GameState.queuedA == 0 && GameState.queuedB == 0) {
                        break;
                    }
                    // Because g0 is 27 in this case, the ternary always resolves to secondaryCost.
                    int buildCost = g0 == 25
                            ? BuildingData.primaryCost(player.typeId)
                            : BuildingData.secondaryCost(player.typeId);
                    if (GameState.usedSlots >= GameState.maxSlots
                            || (GameState.gold < buildCost)
                            || (player.progress >= player.progressMax)
                            || ((player.modeFlags
                            & 65280) == 256
                            && g0 != 25)
                            || ((player.modeFlags
                            & 65280) == 512
                            && g0 != 27)) {
                        row[6] = 2;
                    }
                    // Hidden while secondary work (mode 512) is running.
                    if ((player.modeFlags
                            & 65280) != 512) {
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                69, 0 + row[6]);
                    }
                    break;
                }
                // Weapon upgrade cell. The main branch needs tier no higher than level, and no
                // armour upgrade (mode 1024) in progress. The number shown is tier - 1 with a plus
                // sign, so tier 3 reads "+2". Tier must be at least 1, because tier - 1 indexes
                // weaponCosts below.
                case 32: {
                    // Weapon upgrade and cost of the next one
                    if (player.tier <= player.level
                            && (player.modeFlags
                            & 65280) != 1024) {
                        // Mode 768 means a weapon upgrade is in progress. A bar filled in
                        // barValue/barMax proportion is drawn, the price is left out, and the case
                        // ends early.
                        if ((player.modeFlags
                                & 65280) == 768) {
                            // Upgrade in progress
                            int uBarW = player.barMax != 0
                                    ? row[2] * player.barValue
                                    / player.barMax
                                    : 0;
                            pushClip(g, row[0], row[1],
                                    uBarW, row[3]);
                            barLeftCap.draw(g,
                                    row[0] + (row[2] >> 1),
                                    row[1] + (row[3] >> 1));
                            popClip(g);
                            barRightCap.draw(g,
                                    row[0] + uBarW,
                                    row[1] + (row[3] >> 1));
                            int levelVal = player.tier - 1;
                            Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                    row[1] + (row[3] >> 1),
                                    row[5], levelVal);
                            Sprites.drawSprite(g, row[0] + row[3],
                                    row[1] + row[3], 42, 0);
                            Fonts2.normalFont.drawText(g, "+"
                                    + String.valueOf(levelVal),
                                    row[0] + row[3],
                                    row[1] + row[3],
                                    65);
                            break;
                        }
                        // Nothing is running, so the current bonus is drawn together with the
                        // price of the next step.
                        int levelVal = player.tier - 1;
                        Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                row[1] + (row[3] >> 1),
                                row[5], levelVal);
                        Sprites.drawSprite(g, row[0] + row[3],
                                row[1] + row[3], 42, 0);
                        Fonts2.normalFont.drawText(g, "+"
                                + String.valueOf(levelVal),
                                row[0] + row[3],
                                row[1] + row[3],
                                65);
                        int cf4DrawX = row[0]
                                + row[3] + (Sprites.spriteWidth(70, 3) >> 1);
                        Sprites.drawSprite(g, cf4DrawX,
                                row[1] + (row[3] >> 1),
                                70, 3);
                        int cf4TextX = cf4DrawX + Sprites.spriteWidth(70, 3);
                        // The price comes from weaponCosts at index tier - 1. Any positive
                        // discountLevel takes 5% off using integer division: 200 becomes 190 and
                        // 333 becomes 316.
                        int upgradeCost = Renderable2.weaponCosts[player.tier - 1];
                        if (GameState.discountLevel > 0) {
                            upgradeCost = upgradeCost * 95 / 100;
                        }
                        BitmapFont cf4Font = GameState.gold >= upgradeCost
                                ? Fonts2.normalFont
                                : Fonts2.alertFont;
                        cf4Font.drawText(g,
                                String.valueOf(upgradeCost),
                                cf4TextX,
                                row[1] + (row[3] >> 1), 68);
                        break;
                    }
                    // This branch runs when tier exceeds level or an armour upgrade is in
                    // progress. It adds an extra centred sprite and shows the bonus. A price
                    // appears only below tier 4.
                    Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1),
                            53266, 1);
                    int levelVal = player.tier - 1;
                    Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                            row[1] + (row[3] >> 1),
                            row[5], levelVal);
                    Sprites.drawSprite(g, row[0] + row[3],
                            row[1] + row[3], 42, 0);
                    Fonts2.normalFont.drawText(g, "+"
                            + String.valueOf(levelVal),
                            row[0] + row[3],
                            row[1] + row[3],
                            65);
                    // At tier 4 or above no price is drawn in this branch.
                    if (player.tier < 4) {
                        int cf4DrawX = row[0]
                                + row[3] + (Sprites.spriteWidth(70, 3) >> 1);
                        Sprites.drawSprite(g, cf4DrawX,
                                row[1] + (row[3] >> 1),
                                70, 3);
                        int cf4TextX = cf4DrawX + Sprites.spriteWidth(70, 3);
                        int upgradeCost = Renderable2.weaponCosts[player.tier - 1];
                        if (GameState.discountLevel > 0) {
                            upgradeCost = upgradeCost * 95 / 100;
                        }
                        BitmapFont cf4Font = GameState.gold >= upgradeCost
                                ? Fonts2.normalFont
                                : Fonts2.alertFont;
                        cf4Font.drawText(g,
                                String.valueOf(upgradeCost),
                                cf4TextX,
                                row[1] + (row[3] >> 1), 68);
                    }
                    break;
                }
                // Mirror of type 32 for armour, using the Unit's armorLevel, armorCosts and the
                // opposite mode values. 1024 is its own upgrade in progress and 768, a weapon
                // upgrade in progress, blocks it.
                case 33: {
                    // Armour upgrade and cost of the next one
                    if (((Unit) player).armorLevel <= player.level
                            && (player.modeFlags
                            & 65280) != 768) {
                        // Armour upgrade in progress: the bar and the "+armorLevel-1" text are
                        // drawn without a price.
                        if ((player.modeFlags
                                & 65280) == 1024) {
                            // Upgrade in progress
                            int uBarW = player.barMax != 0
                                    ? row[2] * player.barValue
                                    / player.barMax
                                    : 0;
                            pushClip(g, row[0], row[1],
                                    uBarW, row[3]);
                            barLeftCap.draw(g,
                                    row[0] + (row[2] >> 1),
                                    row[1] + (row[3] >> 1));
                            popClip(g);
                            barRightCap.draw(g,
                                    row[0] + uBarW,
                                    row[1] + (row[3] >> 1));
                            int levelVal = ((Unit) player).armorLevel - 1;
                            Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                    row[1] + (row[3] >> 1),
                                    row[5], levelVal);
                            Sprites.drawSprite(g, row[0] + row[3],
                                    row[1] + row[3], 42, 0);
                            Fonts2.normalFont.drawText(g, "+"
                                    + String.valueOf(levelVal),
                                    row[0] + row[3],
                                    row[1] + row[3],
                                    65);
                            break;
                        }
                        int levelVal = ((Unit) player).armorLevel - 1;
                        Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                row[1] + (row[3] >> 1),
                                row[5], levelVal);
                        Sprites.drawSprite(g, row[0] + row[3],
                                row[1] + row[3], 42, 0);
                        Fonts2.normalFont.drawText(g, "+"
                                + String.valueOf(levelVal),
                                row[0] + row[3],
                                row[1] + row[3],
                                65);
                        int cf4DrawX = row[0]
                                + row[3] + (Sprites.spriteWidth(70, 3) >> 1);
                        Sprites.drawSprite(g, cf4DrawX,
                                row[1] + (row[3] >> 1),
                                70, 3);
                        int cf4TextX = cf4DrawX + Sprites.spriteWidth(70, 3);
                        // armorLevel must be at least 1 for this index. The 5% discount works
                        // exactly as it does for weapons.
                        int upgradeCost = Renderable2.armorCosts[((Unit) player).armorLevel - 1];
                        if (GameState.discountLevel > 0) {
                            upgradeCost = upgradeCost * 95 / 100;
                        }
                        BitmapFont cf4Font = GameState.gold >= upgradeCost
                                ? Fonts2.normalFont
                                : Fonts2.alertFont;
                        cf4Font.drawText(g,
                                String.valueOf(upgradeCost),
                                cf4TextX,
                                row[1] + (row[3] >> 1), 68);
                        break;
                    }
                    Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1),
                            53266, 1);
                    int levelVal = ((Unit) player).armorLevel - 1;
                    Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                            row[1] + (row[3] >> 1),
                            row[5], levelVal);
                    Sprites.drawSprite(g, row[0] + row[3],
                            row[1] + row[3], 42, 0);
                    Fonts2.normalFont.drawText(g, "+"
                            + String.valueOf(levelVal),
                            row[0] + row[3],
                            row[1] + row[3],
                            65);
                    // No price is shown from armour level 4 upwards.
                    if (((Unit) player).armorLevel < 4) {
                        int cf4DrawX = row[0]
                                + row[3] + (Sprites.spriteWidth(70, 3) >> 1);
                        Sprites.drawSprite(g, cf4DrawX,
                                row[1] + (row[3] >> 1),
                                70, 3);
                        int cf4TextX = cf4DrawX + Sprites.spriteWidth(70, 3);
                        int upgradeCost = Renderable2.armorCosts[((Unit) player).armorLevel - 1];
                        if (GameState.discountLevel > 0) {
                            upgradeCost = upgradeCost * 95 / 100;
                        }
                        BitmapFont cf4Font = GameState.gold >= upgradeCost
                                ? Fonts2.normalFont
                                : Fonts2.alertFont;
                        cf4Font.drawText(g,
                                String.valueOf(upgradeCost),
                                cf4TextX,
                                row[1] + (row[3] >> 1), 68);
                    }
                    break;
                }
                // The weapon upgrade button is hidden while a weapon upgrade is in progress (768)
                // or once tier exceeds maxLevel. Its icon frame is 6 + row[6].
                case 34:
                    if ((player.modeFlags
                            & 65280) != 768
                            && player.tier <= player.maxLevel) {
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                69, 6 + row[6]);
                    }
                    break;
                // The armour upgrade button is hidden while an armour upgrade is in progress
                // (1024) or once armorLevel exceeds maxLevel.
                case 35:
                    if ((player.modeFlags
                            & 65280) != 1024
                            && ((Unit) player).armorLevel <= player.maxLevel) {
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                69, 6 + row[6]);
                    }
                    break;
                // A mode byte from 4096 to 6400 (16 to 25 in units of 256) draws a bar of
                // specialBarValue out of specialBarMax, zero-width when the maximum is 0, and ends
                // the case.
                case 36:
                case 38: {
                    if ((player.modeFlags & 65280) >= 4096
                            && (player.modeFlags & 65280) <= 6400) {
                        int sBarW = player.specialBarMax != 0
                                ? row[2] * player.specialBarValue / player.specialBarMax
                                : 0;
                        pushClip(g, row[0], row[1], sBarW, row[3]);
                        barLeftCap.draw(g,
                                row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1));
                        popClip(g);
                        barRightCap.draw(g,
                                row[0] + sBarW,
                                row[1] + (row[3] >> 1));
                        Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                row[1] + (row[3] >> 1), 70, 11);
                        break;
                    }
                    // An extra centred sprite appears when the flags required by the current level
                    // are all set: flags 256 and 2 at level 1, flag 512 at level 2, flag 1024 at
                    // level 3.
                    if (player.level == 1 && player.hasFlag(256) && player.hasFlag(2)
                            || player.level == 2 && player.hasFlag(512)
                            || player.level == 3 && player.hasFlag(1024)) {
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1), 53266, 1);
                    }
                    Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                            row[1] + (row[3] >> 1), 70, 11);
                    // The text counts set flags against a level-based limit, only for typeId 41
                    // and 48; any other type shows "0/0". Example: typeId 41 at level 2 with flags
                    // 256 and 2 gives "2/3". A level outside the listed ones keeps available at 0.
                    int owned = 0;
                    int available = 0;
                    if (player.typeId == 41) {
                        if (player.hasFlag(256)) {
                            owned++;
                        }
                        if (player.hasFlag(2)) {
                            owned++;
                        }
                        if (player.hasFlag(512)) {
                            owned++;
                        }
                        if (player.hasFlag(1024)) {
                            owned++;
                        }
                        if (player.level == 1) {
                            available = 2;
                        }
                        if (player.level == 2) {
                            available = 3;
                        }
                        if (player.level == 3) {
                            available = 4;
                        }
                    } else if (player.typeId == 48) {
                        if (player.hasFlag(32)) {
                            owned++;
                        }
                        if (player.hasFlag(2048)) {
                            owned++;
                        }
                        if (player.hasFlag(4096)) {
                            owned++;
                        }
                        if (player.hasFlag(8192)) {
                            owned++;
                        }
                        if (player.hasFlag(16384)) {
                            owned++;
                        }
                        if (player.hasFlag(32768)) {
                            owned++;
                        }
                        if (player.level == 1) {
                            available = 3;
                        }
                        if (player.level == 2) {
                            available = 6;
                        }
                    }
                    Fonts2.normalFont.drawText(g, "" + owned + "/" + available,
                            row[0] + (row[2] >> 1), row[1] + (row[3] >> 1), 65);
                    break;
                }
                // The button is hidden while the mode byte is one of 4096, 4352, 4608, 4864, 5120
                // or 5376, which are the byte values 16 to 21. Its icon frame is 9 + row[6].
                case 37:
                case 39: {
                    int upgradeStage = player.modeFlags & 65280;
                    if (upgradeStage != 4096 && upgradeStage != 4352 && upgradeStage != 4608
                            && upgradeStage != 4864 && upgradeStage != 5120
                            && upgradeStage != 5376) {
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                69, 9 + row[6]);
                    }
                    break;
                }
                // This test uses the low byte of modeFlags (modeFlags & 255). Values 18 and 15
                // take the final branch, which draws a full bar behind the icon.
                case 41:
                    if ((player.modeFlags & 255) != 18
                            && (player.modeFlags & 255) != 15) {
                        if (player.level < player.maxLevel) {
                            if (player.level == 3) {
                                String s = "currDObj.level:"
                                        + player.level
                                        + "; currDObj.maxLevel:"
                                        + player.maxLevel;
                            }
                            // Shift binds looser than minus, so the frame is (level - 1) * 2:
                            // level 3 uses frame 4. The level-3 string built just above is never
                            // drawn.
                            Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                    row[1] + (row[3] >> 1),
                                    68, player.level - 1 << 1);
                            // The price is drawn in the normal font when it is at or below
                            // GameState.gold, and in the alert font otherwise.
                            int cost = BuildingData.upgradeCost(player);
                            BitmapFont cf20Font = cost <= GameState.gold
                                    ? Fonts2.normalFont
                                    : Fonts2.alertFont;
                            cf20Font.drawText(g,
                                    String.valueOf(cost),
                                    row[0] + (row[2] >> 1),
                                    row[1] + (row[3] >> 1), 65);
                            break;
                        }
                        // Max level
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                68, player.level - 1 << 1);
                        break;
                    }
                    // For low byte 18 or 15, the left cap is drawn unclipped across the whole cell
                    // and the level icon sits in the left square.
                    barLeftCap.draw(g,
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1));
                    Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                            row[1] + (row[3] >> 1),
                            68, player.level - 1 << 1);
                    break;
                // The button is drawn only while the low byte is neither 18 nor 15 and level is
                // below maxLevel. Its icon uses the next level's frames: level << 1 when enabled,
                // plus 1 when not. Level 2 gives frame 4 or 5.
                case 42:
                    if ((player.modeFlags & 255) != 18
                            && (player.modeFlags & 255) != 15
                            && player.level < player.maxLevel) {
                        // The button is enabled only when BuildingData allows the upgrade and its
                        // price is at or below GameState.gold.
                        if (BuildingData.isUpgradable(player)
                                && BuildingData.upgradeCost(player) <= GameState.gold) {
                            Sprites.drawSprite(g, row[0], row[1],
                                    53271, row[6]);
                            barFill.draw(g, row[0],
                                    row[1]);
                            Sprites.drawSprite(g, row[0]
                                    + (row[2] >> 1),
                                    row[1] + (row[3] >> 1),
                                    68, player.level << 1);
                            break;
                        }
                        // Otherwise the background is forced to state frame 2, whatever row[6]
                        // holds.
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, 2);
                        Sprites.drawSprite(g, row[0]
                                + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                68, (player.level << 1) + 1);
                    }
                    break;
                // Generic button: background frame row[6] from set 53271, with icon frame row[7] +
                // row[6]. Row[7] is the base frame and row[6] the state offset added to it.
                case 43:
                case 48:
                case 49:
                case 50:
                    Sprites.drawSprite(g, row[0], row[1], 53271, row[6]);
                    Sprites.drawSprite(g, row[0]
                            + (row[2] >> 1),
                            row[1] + (row[3] >> 1),
                            row[5], row[7] + row[6]);
                    break;
                // Drawn only for a player with flag 0x100. A cooldown of -1 is the only value that
                // draws no bar; it is also the only value at which type 45 shows its button.
                case 44:
                    if (player.hasFlag(0x100)) {
                        if (player.cooldown != -1) {
                            Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                    row[1] + (row[3] >> 1),
                                    53266, 0);
                            // The bar shrinks in proportion to cooldown over 1200. With an 80 px
                            // cell, cooldown 300 gives 80 - 20 = 60 px, cooldown 0 fills the cell
                            // and 1200 empties it.
                            int widthCount = row[2] - (row[2]
                                    * player.cooldown / 1200);
                            pushClip(g,
                                    row[0],
                                    row[1],
                                    widthCount,
                                    row[3]);
                            barLeftCap.draw(g,
                                    row[0] + (row[2] >> 1),
                                    row[1] + (row[3] >> 1));
                            popClip(g);
                            barRightCap.draw(g,
                                    row[0] + widthCount,
                                    row[1] + (row[3] >> 1));
                            Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                    row[1] + (row[3] >> 1),
                                    53261, 1);
                            break;
                        }
                        // With cooldown -1, only the background and the ability icon are drawn,
                        // with no bar.
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                53266, 0);
                        Sprites.drawSprite(g, row[0] + (row[3] >> 1),
                                row[1] + (row[3] >> 1),
                                53261, 1);
                    }
                    break;
                // The button appears only when flag 0x100 is set and cooldown is -1, the same
                // state in which type 44 draws no bar.
                case 45:
                    if (player.hasFlag(0x100)
                            && player.cooldown == -1) {
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                70, 4);
                    }
                    break;
                // Like types 13 to 15, these draw nothing while row[6] is 0. The only difference
                // is that the icon comes from set 69.
                case 47:
                case 55:
                case 62:
                    if (row[6] != 0) {
                        Sprites.drawSprite(g, row[0], row[1], row[5], row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                69, row[7]);
                    }
                    break;
                // The value comes from a different GameState source for each type. For type 51 it
                // is the selected slot's count while slot selection is active, and
                // selectedUnit.bonusPoints otherwise.
                case 51:
                case 56:
                case 59: {
                    int value = 0;
                    if (g0 == 51) {
                        if (GameState.slotSelectionActive) {
                            value = GameState.selectedSlotCounts[GameState.selectedSlot];
                        } else {
                            value = GameState.selectedUnit.bonusPoints;
                        }
                    } else if (g0 == 56) {
                        value = GameState.reserveA;
                    } else if (g0 == 59) {
                        value = GameState.reserveB;
                    }
                    int totalLen2 = row[2] + Fonts2.normalFont.measureWidth(String.valueOf(value));
                    // Icon and number are centred as one group and the text is drawn with anchor
                    // 68. Example: row[0] = 100, row[2] = 12 and a text width of 20 start the
                    // group at 84, centre the icon at 90 and start the text at 96.
                    int cf7DrawX = row[0] - (totalLen2 >> 1);
                    Sprites.drawSprite(g, cf7DrawX + (row[2] >> 1), row[1], 70, 3);
                    int cf7TextX = cf7DrawX
                            + row[2];
                    Fonts2.normalFont.drawText(g, String.valueOf(value), cf7TextX, row[1], 68);
                    break;
                }
                // Same generic button as types 43 to 50: background frame row[6], icon frame
                // row[7] + row[6].
                case 52:
                case 53:
                case 54:
                case 57:
                case 58:
                case 60:
                case 61:
                    Sprites.drawSprite(g, row[0], row[1], 53271, row[6]);
                    Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1),
                            row[5], row[7] + row[6]);
                    break;
                // Twelve purchase cells. slotIndex maps the cell type to an entry in slotCosts,
                // and the same index goes into commandFlags for the frame offset. The price sits
                // under the cell, at the bottom centre.
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75: {
                    // The alternate frames are asked for only when the player has typeId 85 with
                    // statusFlags bit 0x1000 set. This is also the only case apart from the label
                    // that checks player for null.
                    boolean secondary = false;
                    if (player != null
                            && player.typeId == 85 && (player.statusFlags & 0x1000) != 0) {
                        secondary = true;
                    }
                    Sprites.drawSprite(g, row[0], row[1], 25643,
                            row[7] + commandFlags(slotIndex(g0), secondary));
                    // The price is drawn in the normal font when GameState.gold reaches it and in
                    // the alert font otherwise.
                    int slotCost = Renderable2.slotCosts[slotIndex(g0)];
                    BitmapFont cf4 = GameState.gold >= slotCost
                            ? Fonts2.normalFont
                            : Fonts2.alertFont;
                    cf4.drawText(g, String.valueOf(slotCost),
                            row[0] + (row[2] >> 1), row[1] + row[3],
                            17);
                    break;
                }
                // Shows minRange as a number, with anchor 17 at the cell centre.
                case 80:
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(player.minRange),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 17);
                    break;
                // Each arrow is locked at one end of the 0..1000 range: 82 at minRange 0, 81 at
                // minRange 1000, 85 at maxRange 0 and 84 at maxRange 1000.
                case 81:
                case 82:
                case 84:
                case 85:
                    // Increase and decrease range; greyed out at the limits
                    if ((player.minRange == 0
                            && g0 == 82)
                            || (player.minRange == 1000
                            && g0 == 81)
                            || (player.maxRange == 0
                            && g0 == 85)
                            || (player.maxRange == 1000
                            && g0 == 84)) {
                        // A locked arrow is drawn with the frames a row[6] of 2 would select,
                        // whatever row[6] actually holds.
                        Sprites.drawSprite(g, row[0], row[1],
                                53271, 2);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                row[5], row[7] + 2);
                        break;
                    }
                    Sprites.drawSprite(g, row[0], row[1],
                            53271, row[6]);
                    Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1),
                            row[5], row[7] + row[6]);
                    break;
                // Shows maxRange, drawn the same way as minRange in type 80.
                case 83:
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(player.maxRange),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 17);
                    break;
                // Only statusFlags bit 8 changes the total here, bringing it to -10. Whenever it
                // is set, the frame-3 marker is drawn at the panel centre on this row.
                case 96: {
                    int addedBonus2 = 0;
                    if ((player.statusFlags & 8) != 0) {
                        addedBonus2 -= 10;
                    }
                    if (addedBonus2 != 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1),
                                row[1] + (row[3] >> 1), 63, 3);
                    }
                    // A zero or negative attackPower is displayed as 1.
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(player.attackPower > 0
                                    ? player.attackPower
                                    : 1),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                }
                case 97:
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(player.rangeStat),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                case 98:
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(player.speedStat),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                case 99:
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(player.initiative),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                case 100:
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(player.initiative),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                // Status bit 4 adds 10, and any non-zero total draws the frame-2 marker.
                case 101: {
                    int addedBonus2 = 0;
                    if ((player.statusFlags
                            & 4) != 0) {
                        addedBonus2 += 10;
                    }
                    // Arrow marks a status bonus
                    if (addedBonus2 != 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1),
                                row[1] + (row[3]
                                >> 1),
                                63, 2);
                    }
                    // Values above 100 are displayed as 100. The stored strength is not changed.
                    int showStrength = player.strength > 100 ? 100
                            : player.strength;
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(showStrength),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                }
                // Same as type 101 but shows agilityStat, again capped at 100 for display.
                case 102: {
                    int addedBonus2 = 0;
                    if ((player.statusFlags
                            & 4) != 0) {
                        addedBonus2 += 10;
                    }
                    if (addedBonus2 != 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1),
                                row[1] + (row[3]
                                >> 1),
                                63, 2);
                    }
                    int showAgility = player.agilityStat > 100 ? 100
                            : player.agilityStat;
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(showAgility),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                }
                // The total adds 15 for bit 4, 25 for bit 1, 10 for bit 256 and 10 for flag 0x200.
                // Example: bits 4 and 1 give 40. The total only decides whether a marker appears
                // and which frame it uses; the number shown is armorStat, capped at 100.
                case 103: {
                    int addedBonus2 = 0;
                    if ((player.statusFlags
                            & 4) != 0) {
                        addedBonus2 += 15;
                    }
                    if ((player.statusFlags
                            & 1) != 0) {
                        addedBonus2 += 25;
                    }
                    if ((player.statusFlags
                            & 256) != 0) {
                        addedBonus2 += 10;
                    }
                    if (player.hasFlag(0x200)) {
                        addedBonus2 += 10;
                    }
                    // Draw green or red arrow depending on status (buff/debuff)
                    if (addedBonus2 != 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1),
                                row[1] + (row[3]
                                >> 1),
                                63, addedBonus2 > 0 ? 2 : 3);
                    }
                    // As with the other stats, only the displayed armour value is capped at 100.
                    int showArmor = player.armorStat > 100 ? 100
                            : player.armorStat;
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(showArmor),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                }
                // Same weights and marker logic as type 103, applied to vitality.
                case 104: {
                    int addedBonus2 = 0;
                    if ((player.statusFlags
                            & 4) != 0) {
                        addedBonus2 += 15;
                    }
                    if ((player.statusFlags
                            & 1) != 0) {
                        addedBonus2 += 25;
                    }
                    if ((player.statusFlags
                            & 256) != 0) {
                        addedBonus2 += 10;
                    }
                    if (player.hasFlag(0x200)) {
                        addedBonus2 += 10;
                    }
                    // Draw green or red arrow depending on status (buff/debuff)
                    if (addedBonus2 != 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1),
                                row[1] + (row[3]
                                >> 1),
                                63, addedBonus2 > 0 ? 2 : 3);
                    }
                    int showVit = player.vitality > 100 ? 100
                            : player.vitality;
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(showVit),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                }
                // The weights here are 35 for bit 64, 25 for bit 128, 15 for bit 256 and 10 for
                // flag 0x200. The number shown is wisdom, capped at 100.
                case 105: {
                    int addedBonus2 = 0;
                    if ((player.statusFlags
                            & 64) != 0) {
                        addedBonus2 += 35;
                    }
                    if ((player.statusFlags
                            & 128) != 0) {
                        addedBonus2 += 25;
                    }
                    if ((player.statusFlags
                            & 256) != 0) {
                        addedBonus2 += 15;
                    }
                    if (player.hasFlag(0x200)) {
                        addedBonus2 += 10;
                    }
                    // Draw green or red arrow depending on status (buff/debuff)
                    if (addedBonus2 != 0) {
                        Sprites.drawSprite(g, panelX + (screenWidth >> 1),
                                row[1] + (row[3]
                                >> 1),
                                63, addedBonus2 > 0 ? 2 : 3);
                    }
                    int showWisdom = player.wisdom > 100 ? 100
                            : player.wisdom;
                    Fonts2.labelFont.drawText(g,
                            String.valueOf(showWisdom),
                            row[0] + (row[2] >> 1),
                            row[1] + (row[3] >> 1), 65);
                    break;
                }
                // The text starts with "_" and a letter counted from 'A' by the weapon tier, so
                // tier 2 gives "_C". The weapon's localised name comes from the key "snWeapon"
                // plus weaponIndex.
                case 106: {
                    // Weapon information
                    String tempW = "_"
                            + (char) (65 + BuildingData.tierOf(player.typeId,
                            player.tier))
                            + " "
                            + Strings.get("snWeapon" + player.weaponIndex);
                    // The bonus suffix is added only for a positive weaponBonus, and the " _X "
                    // suffix only when flag 0x800000 is set.
                    if (player.weaponBonus > 0) {
                        tempW += " _Y +" + player.weaponBonus;
                    }
                    if (player.hasFlag(0x800000)) {
                        tempW += " _X ";
                    }
                    Fonts2.labelFont.drawWrapped(g, tempW, 0,
                            row[0], row[1], row[2], row[3], 3);
                    break;
                }
                // Same pattern as type 106 but counting from 'M' by the armour tier, so tier 1
                // gives "_N". The name key is "snArmor" plus armorIndex.
                case 107: {
                    // Armour information
                    String tempA = "_"
                            + (char) (77 + BuildingData.armorTier(player.typeId,
                            ((Unit) player).armorLevel))
                            + " "
                            + Strings.get("snArmor" + player.armorIndex);
                    if (player.armorBonus > 0) {
                        tempA += " _e +" + player.armorBonus;
                    }
                    Fonts2.labelFont.drawWrapped(g, tempA, 0,
                            row[0], row[1], row[2], row[3], 3);
                    break;
                }
                // Builds one entry for each ability flag that is set, each ending in "^"; flags
                // 0x10 and 0x20 are left out for typeId 7. With no flags set the string stays
                // empty.
                case 108: {
                    String specialStr = "";
                    if (player.potionCount > 0) {
                        specialStr += "_a "
                                + Strings.get("snPotions")
                                + " x"
                                + player.potionCount + "^";
                    }
                    if (player.hasFlag(0x200)) {
                        specialStr += "_Z "
                                + Strings.get("snRngPrt")
                                + "^";
                    }
                    if (player.hasFlag(0x400)) {
                        specialStr += "_b "
                                + Strings.get("snAmTel")
                                + "^";
                    }
                    if (player.hasFlag(0x10) && player.typeId != 7) {
                        specialStr += "_W "
                                + Strings.get("snEnBlst")
                                + "^";
                    }
                    if (player.hasFlag(0x80)) {
                        specialStr += "_W "
                                + Strings.get("snCamuflage")
                                + "^";
                    }
                    if (player.hasFlag(0x20) && player.typeId != 7) {
                        specialStr += "_W "
                                + Strings.get("snFireBlst")
                                + "^";
                    }
                    if (player.hasFlag(0x40)) {
                        specialStr += "_W "
                                + Strings.get("snInvis")
                                + "^";
                    }
                    pushClip(g, row[0], row[1], row[2], row[3]);
                    // The wrapped height returned by drawWrapped is stored in row[7], so the row
                    // keeps the measured content height while row[6] holds the scroll offset.
                    row[7] = Fonts2.labelFont.drawWrapped(g, specialStr, row[6],
                            row[0], row[1], row[2], row[3], 20);
                    popClip(g);
                    // Scroll marker when the text is taller than the box
                    if (row[7] > row[3]) {
                        // The guard above ensures a positive divisor. Example: box 30, content 90,
                        // offset -20 gives 20 * 30 / 60 = 10, which places the marker a third of
                        // the way down.
                        int baseY = -row[6] * row[3] / (row[7] - row[3]);
                        Sprites.drawSprite(g, row[0] + row[2],
                                row[1] + baseY,
                                49,
                                0);
                    }
                    break;
                }
                // Collects entries keyed sm1 to sm16 from flags, typeId and level. Some keys
                // appear only for typeIds 8, 9 and 2 above a given level, and typeId 7 adds sm9
                // even without flag 0x10.
                case 109: {
                    String weakStr = "";
                    if (player.hasFlag(0x1000)) {
                        weakStr += "_c "
                                + Strings.get("sm1")
                                + "^";
                    }
                    if (player.hasFlag(0x80)) {
                        weakStr += "_c "
                                + Strings.get("sm2")
                                + "^";
                    }
                    if (player.typeId == 8) {
                        weakStr += "_c "
                                + Strings.get("sm3")
                                + "^";
                    }
                    if (player.typeId == 8 && player.level >= 4) {
                        weakStr += "_c "
                                + Strings.get("sm4")
                                + "^";
                    }
                    if (player.typeId == 8 && player.level >= 7) {
                        weakStr += "_c "
                                + Strings.get("sm5")
                                + "^";
                    }
                    if (player.typeId == 9) {
                        weakStr += "_c "
                                + Strings.get("sm6")
                                + "^";
                    }
                    if (player.typeId == 9) {
                        weakStr += "_c "
                                + Strings.get("sm7")
                                + "^";
                    }
                    if (player.typeId == 9 && player.level >= 4) {
                        weakStr += "_c "
                                + Strings.get("sm8")
                                + "^";
                    }
                    if (player.hasFlag(0x10) || player.typeId == 7) {
                        weakStr += "_c "
                                + Strings.get("sm9")
                                + "^";
                    }
                    if (player.hasFlag(0x8000)) {
                        weakStr += "_c "
                                + Strings.get("sm10")
                                + "^";
                    }
                    if (player.hasFlag(0x20)) {
                        weakStr += "_c "
                                + Strings.get("sm11")
                                + "^";
                    }
                    if (player.hasFlag(0x4000)) {
                        weakStr += "_c "
                                + Strings.get("sm13")
                                + "^";
                    }
                    if (player.hasFlag(0x800)) {
                        weakStr += "_c "
                                + Strings.get("sm14")
                                + "^";
                    }
                    if (player.hasFlag(0x2000)) {
                        weakStr += "_c "
                                + Strings.get("sm15")
                                + "^";
                    }
                    if (player.typeId == 2 && player.level >= 4) {
                        weakStr += "_c "
                                + Strings.get("sm16")
                                + "^";
                    }
                    // Uses the same clip, height write-back and scroll marker as type 108.
                    pushClip(g, row[0], row[1], row[2], row[3]);
                    row[7] = Fonts2.labelFont.drawWrapped(g, weakStr, row[6],
                            row[0], row[1], row[2], row[3], 20);
                    popClip(g);
                    if (row[7] > row[3]) {
                        int baseY = -row[6] * row[3] / (row[7] - row[3]);
                        Sprites.drawSprite(g, row[0] + row[2],
                                row[1] + baseY,
                                49,
                                0);
                    }
                    break;
                }
                // Adds one entry for each statusFlags bit that is set, in a fixed order. Several
                // sm keys are reused from type 109 but chosen by different bits.
                case 110: {
                    String resStr = "";
                    if ((player.statusFlags
                            & 1024) != 0) {
                        resStr += "_d "
                                + Strings.get("sm2")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 1) != 0) {
                        resStr += "_d "
                                + Strings.get("sm4")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 2) != 0) {
                        resStr += "_d "
                                + Strings.get("sm5")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 16) != 0) {
                        resStr += "_d "
                                + Strings.get("sm8")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 128) != 0) {
                        resStr += "_d "
                                + Strings.get("sm10")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 256) != 0) {
                        resStr += "_d "
                                + Strings.get("sm16")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 4) != 0) {
                        resStr += "_d "
                                + Strings.get("sm18")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 8) != 0) {
                        resStr += "_d "
                                + Strings.get("sm20")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 32) != 0) {
                        resStr += "_d "
                                + Strings.get("sm24")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 64) != 0) {
                        resStr += "_d "
                                + Strings.get("sm26")
                                + "^";
                    }
                    if ((player.statusFlags
                            & 2048) != 0) {
                        resStr += "_d "
                                + Strings.get("sm29")
                                + "^";
                    }
                    pushClip(g, row[0], row[1], row[2], row[3]);
                    row[7] = Fonts2.labelFont.drawWrapped(g, resStr, row[6],
                            row[0], row[1], row[2], row[3], 20);
                    popClip(g);
                    if (row[7] > row[3]) {
                        int baseY = -row[6] * row[3] / (row[7] - row[3]);
                        Sprites.drawSprite(g, row[0] + row[2],
                                row[1] + baseY,
                                49,
                                0);
                    }
                    break;
                }
                // These draw nothing while row[6] is 0. Otherwise they draw the background frame
                // row[6] and an icon from set 69 whose frame is row[7] + row[6].
                case 240:
                case 241:
                case 242:
                case 243:
                    if (row[6] != 0) {
                        Sprites.drawSprite(g, row[0], row[1], row[5], row[6]);
                        Sprites.drawSprite(g, row[0] + (row[2] >> 1),
                                row[1] + (row[3] >> 1),
                                69, row[7] + row[6]);
                    }
                    break;
                // Unknown cell types are skipped silently, so a row with an unlisted type draws
                // nothing.
                default:
                    break;
            }
        }
    }
}
