/*
 * Decides which building commands are open and builds the dialog for a chosen creature, with all
 * state held in static fields shared across calls. commandFlags turns GameState tier levels and
 * the selected command into a two-bit result. initDialog2 stores the creature, then picks a layout
 * by its type and category. For category 1 it computes a whole panel of rows from frame bounds and
 * the screen size, then paints it. reset clears the creature and selection fields. screenWidth and
 * screenHeight must hold the screen size before initDialog2 runs, because every category 1
 * position is derived from them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BuildingMenuScreen implements Renderable2
{
    public static DialogView view;
    public static int screenWidth;
    public static String statusMessage;
    static int offset;
    /**
     * Set to 2 when the category 1 panel is laid out and back to 0 by reset.
     */
    static int screenState = 0;
    static boolean active = false;
    /**
     * The creature the dialog was opened for; initDialog2 sets it before any layout method runs,
     * and reset clears it.
     */
    static Creature player;
    private static Graphics graphics;
    static int clickCount = -1;
    
    static int barX;
    static int barY2;
    static int barWidth2;

    
    
    static int itemIndex;
    private static int screenHeight;
    /**
     * Reset to 0 at the start of the category 1 layout, before any addRow call.
     */
    private static int lineCount = 0;
    private static String hintText;
    private static TileRenderer barFill;
    
    
    static ListNode activeStyle = null;



    private static int boxLeft;
    private static int buttonHeight;
    private static int contentWidth;
    private static int innerPadding;
    private static int headerLeft;
    private static int headerTop;
    private static int headerWidth;
    /**
     * Despite its name, it holds the height element of the header frame's bounds and is passed as
     * the height of the header row.
     */
    private static int armorBonus;
    private static int iconX2;
    /**
     * Holds the top y of the icon frame, not an index.
     */
    private static int firstVisible;
    private static int iconWidth2;
    private static int iconHeight2;
    private static int actionLeft;
    private static int actionTop;
    private static int actionWidth;
    private static int actionHeight;
    private static int headerY;
    private static int bodyWidth;
    private static int bodyHeight;
    private static int gap;
    /**
     * colorA and colorB are filled from BuildingData.spriteOf and frameOf for the creature's type,
     * so they hold a sprite and frame rather than colours.
     */
    private static int colorA;
    private static int colorB;
    /**
     * Top y of the row of three cells, placed two spacings below the arrow frame.
     */
    private static int buttonTop;
    private static int cellWidth2;
    private static int cellHeight2;
    private static int cellGap;
    /**
     * Centre y of the arrow row, stored for use after layout.
     */
    private static int buttonY;
    private static Creature lastEntry = null;
    private static Creature activeItem = null;

    // Returns bit 2 when the command is the selected one and bit 1 when it is available.
    public static int commandFlags(final int command, final boolean force) {
        // The selected bit comes only from GameState.selectedCommand, so a command can be reported
        // selected while unavailable (result 2).
        final int selected = (GameState.selectedCommand == command) ? 2 : 0;
        int enabled = 1;
        switch (command) {
            case 0:
                // Commands 0 to 2 unlock at firstTierLevel 1, 2 and 3. Passing force clears their
                // enabled bit whatever the level.
                if (GameState.firstTierLevel <= 0 || force) {
                    enabled = 0;
                }
                break;
            case 1:
                if (GameState.firstTierLevel < 2 || force) {
                    enabled = 0;
                }
                break;
            case 2:
                if (GameState.firstTierLevel < 3 || force) {
                    enabled = 0;
                }
                break;
            case 3:
                // Commands 3 to 5 follow the same 1, 2, 3 thresholds on secondTierLevel.
                if (GameState.secondTierLevel <= 0 || force) {
                    enabled = 0;
                }
                break;
            case 4:
                if (GameState.secondTierLevel < 2 || force) {
                    enabled = 0;
                }
                break;
            case 5:
                if (GameState.secondTierLevel < 3 || force) {
                    enabled = 0;
                }
                break;
            case 6:
                // Command 6 ignores force and depends only on thirdTierLevel being at least 1.
                if (GameState.thirdTierLevel <= 0) {
                    enabled = 0;
                }
                break;
            case 7:
                if (GameState.thirdTierLevel <= 0 || force) {
                    enabled = 0;
                }
                break;
            case 8:
                // Commands 8 and 9 share the same threshold, thirdTierLevel of at least 2.
                if (GameState.thirdTierLevel < 2 || force) {
                    enabled = 0;
                }
                break;
            case 9:
                if (GameState.thirdTierLevel < 2 || force) {
                    enabled = 0;
                }
                break;
            case 10:
                // Command 10 also ignores force.
                if (GameState.thirdTierLevel < 3) {
                    enabled = 0;
                }
                break;
            case 11:
                // Command 11 checks GameState.tierLocked in place of force, so force has no effect
                // on it.
                if (GameState.thirdTierLevel < 3 || GameState.tierLocked) {
                    enabled = 0;
                }
                break;
            default:
                // Any command outside 0 to 11 keeps enabled at 1 and is reported available.
                break;
        }
        // Example: command 1 with firstTierLevel 2, force false and selectedCommand 1 gives 2 | 1
        // = 3; with force true it gives 2.
        return selected | enabled;
    }
    
    public static void reset() {
        unnamed.BuildingMenuScreen.screenState = 0;
        unnamed.BuildingMenuScreen.player = null;
        unnamed.BuildingMenuScreen.active = false;
        unnamed.BuildingMenuScreen.activeStyle = null;
        unnamed.BuildingMenuScreen.lastEntry = null;
        unnamed.BuildingMenuScreen.activeItem = null;
    }
    
    public static boolean initDialog2(final Creature obj) {

        // Returns before player is assigned, so in this case the previous creature stays in place.
        if (GameState.mode == 17 && GameState.progress < 2) {
            return false;
        }
        unnamed.BuildingMenuScreen.player = obj;
        unnamed.BuildingMenuScreen.statusMessage = "";
        // These four types go to layoutInfo before the category is checked, so their category
        // never matters.
        if (unnamed.BuildingMenuScreen.player.type == 29 || unnamed.BuildingMenuScreen.player.type == 76 || unnamed.BuildingMenuScreen.player.type == 27 || unnamed.BuildingMenuScreen.player.type == 28) {
            layoutInfo(unnamed.BuildingMenuScreen.player);
            return true;
        }
        switch (unnamed.BuildingMenuScreen.player.category) {
            // An unknown category builds no layout and returns false.
            default: {
                new StringBuffer().append("Dialog::initDialog(obj): obj.type==").append(obj.type).append(", type not found.").toString();
                return false;
            }
            case 1: {
                unnamed.BuildingMenuScreen.screenState = 2;
                unnamed.BuildingMenuScreen.player = obj;
                unnamed.BuildingMenuScreen.lineCount = 0;
                // The inner padding is taken off both sides to get the content width that the
                // three cells share.
                unnamed.BuildingMenuScreen.innerPadding = TileRenderer.frameWidth(64, 0);
                unnamed.BuildingMenuScreen.contentWidth = unnamed.BuildingMenuScreen.screenWidth - (unnamed.BuildingMenuScreen.innerPadding << 1);
                final int[] headerBounds = TileRenderer.frameBounds(60, 1);
                // Frame bounds are read as x offset, y, width and height. The x offset is relative
                // to the screen centre, hence the added half width.
                unnamed.BuildingMenuScreen.headerLeft = headerBounds[0] + (unnamed.BuildingMenuScreen.screenWidth >> 1);
                unnamed.BuildingMenuScreen.headerTop = headerBounds[1];
                unnamed.BuildingMenuScreen.headerWidth = headerBounds[2];
                unnamed.BuildingMenuScreen.armorBonus = headerBounds[3];
                final int[] iconBounds = TileRenderer.frameBounds(60, 3);
                unnamed.BuildingMenuScreen.iconX2 = iconBounds[0] + (unnamed.BuildingMenuScreen.screenWidth >> 1);
                unnamed.BuildingMenuScreen.firstVisible = iconBounds[1];
                unnamed.BuildingMenuScreen.iconWidth2 = iconBounds[2];
                unnamed.BuildingMenuScreen.iconHeight2 = iconBounds[3];
                final int[] actionBounds = TileRenderer.frameBounds(60, 6);
                unnamed.BuildingMenuScreen.actionLeft = actionBounds[0] + (unnamed.BuildingMenuScreen.screenWidth >> 1);
                unnamed.BuildingMenuScreen.actionTop = actionBounds[1];
                unnamed.BuildingMenuScreen.actionWidth = actionBounds[2];
                unnamed.BuildingMenuScreen.actionHeight = actionBounds[3];
                final int[] titleBounds = TileRenderer.frameBounds(60, 0);
                // The body starts 2 pixels below the bottom of the title frame.
                unnamed.BuildingMenuScreen.headerY = titleBounds[1] + titleBounds[3] + 2;
                final int[] bodyBounds = TileRenderer.frameBounds(53266, 0);
                unnamed.BuildingMenuScreen.bodyWidth = bodyBounds[2];
                final int[] fieldBounds = TileRenderer.frameBounds(45, 1);
                unnamed.BuildingMenuScreen.bodyHeight = fieldBounds[3];
                final int[] barBounds = TileRenderer.frameBounds(46, 0);
                unnamed.BuildingMenuScreen.buttonHeight = barBounds[3];
                // The shift binds after the subtractions, so the whole leftover is quartered.
                // Example: body height 60, two buttons of 12 and font height 12 give (60 - 36) >>
                // 2 = 6.
                unnamed.BuildingMenuScreen.gap = unnamed.BuildingMenuScreen.bodyHeight - unnamed.BuildingMenuScreen.buttonHeight - unnamed.BuildingMenuScreen.buttonHeight - Fonts2.fontA.getHeight() >> 2;
                new StringBuffer().append("hegFieldH: ").append(unnamed.BuildingMenuScreen.bodyHeight).append("; hpH: ").append(unnamed.BuildingMenuScreen.buttonHeight).append("; Game.fntA.getHeight():").append(Fonts2.fontA.getHeight()).toString();
                unnamed.BuildingMenuScreen.colorA = BuildingData.spriteOf(unnamed.BuildingMenuScreen.player.type);
                unnamed.BuildingMenuScreen.colorB = BuildingData.frameOf(unnamed.BuildingMenuScreen.player.type);
                // The fifth argument is a code that differs per row. The header row uses the
                // creature's own sprite and frame, while the icon and action rows use frame 60
                // pieces 3 and 6.
                addRow(unnamed.BuildingMenuScreen.headerLeft, unnamed.BuildingMenuScreen.headerTop, unnamed.BuildingMenuScreen.headerWidth, unnamed.BuildingMenuScreen.armorBonus, 5, unnamed.BuildingMenuScreen.colorA, 0, unnamed.BuildingMenuScreen.colorB);
                final int[] cornerBounds = TileRenderer.frameBounds(60, 1);
                // A zero-size marker at the header's right edge, one eighth of the header height
                // above its bottom.
                addRow((unnamed.BuildingMenuScreen.screenWidth >> 1) + cornerBounds[0] + cornerBounds[2], cornerBounds[1] + cornerBounds[3] - (cornerBounds[3] >> 3), 0, 0, 6, 0, 0, 0);
                addRow(unnamed.BuildingMenuScreen.iconX2, unnamed.BuildingMenuScreen.firstVisible, unnamed.BuildingMenuScreen.iconWidth2, unnamed.BuildingMenuScreen.iconHeight2, 4, 60, 0, 3);
                addRow(unnamed.BuildingMenuScreen.actionLeft, unnamed.BuildingMenuScreen.actionTop, unnamed.BuildingMenuScreen.actionWidth, unnamed.BuildingMenuScreen.actionHeight, 3, 60, 0, 6);
                // bodyBottom is taken before gap is increased, so the increment only moves the
                // rows inside the body.
                final int bodyBottom = unnamed.BuildingMenuScreen.headerY + unnamed.BuildingMenuScreen.bodyHeight;
                ++unnamed.BuildingMenuScreen.gap;
                // With gap 6 raised to 7, each row inside the body is 14 pixels narrower than the
                // body frame.
                final int rowWidth = unnamed.BuildingMenuScreen.bodyWidth - (unnamed.BuildingMenuScreen.gap << 1);
                addRow(unnamed.BuildingMenuScreen.screenWidth >> 1, unnamed.BuildingMenuScreen.headerY + (unnamed.BuildingMenuScreen.buttonHeight >> 1) + unnamed.BuildingMenuScreen.gap, rowWidth, 0, 7, 0, 0, 0);
                addRow(unnamed.BuildingMenuScreen.screenWidth >> 1, unnamed.BuildingMenuScreen.headerY + unnamed.BuildingMenuScreen.buttonHeight + (unnamed.BuildingMenuScreen.buttonHeight >> 1) + (unnamed.BuildingMenuScreen.gap << 1), rowWidth, 0, 8, 0, 0, 0);
                final int labelWidth = TileRenderer.frameWidth(70, 3) + Fonts2.fontA.stringWidth(" ");
                // The third body row sits below two button heights and three gaps, centred on one
                // line of fontA. Its width is frame 70 piece 3 plus one space.
                addRow(unnamed.BuildingMenuScreen.screenWidth >> 1, unnamed.BuildingMenuScreen.headerY + (unnamed.BuildingMenuScreen.buttonHeight << 1) + unnamed.BuildingMenuScreen.gap * 3 + (Fonts2.fontA.getHeight() >> 1), labelWidth, 0, 9, 0, 0, 0);
                // Spread the arrow row and the cell row evenly over the space left below the body.
                final int arrowCenter = bodyBottom + (TileRenderer.frameHeight(43, 0) >> 1);
                final int arrowBottom = bodyBottom + TileRenderer.frameHeight(43, 0);
                unnamed.BuildingMenuScreen.buttonTop = arrowBottom;
                final int cellsBottom = arrowBottom + TileRenderer.frameHeight(53271, 0);
                // Example: screenHeight 320, bodyBottom 200, arrow height 20 and cell height 40
                // give cellsBottom 260 and spacing 20, so arrowY is 230 and buttonTop is 260. If
                // cellsBottom passes screenHeight, spacing turns negative and both rows move up.
                final int spacing = (unnamed.BuildingMenuScreen.screenHeight - cellsBottom) / 3;
                final int arrowY = arrowCenter + spacing;
                unnamed.BuildingMenuScreen.buttonTop += spacing + spacing;
                unnamed.BuildingMenuScreen.buttonY = arrowY;
                final int[] arrowBounds = TileRenderer.frameBounds(43, 1);
                // The two arrows are centred on the one-third and two-thirds marks of the screen
                // width, each shifted by the arrow frame's own offsets.
                addRow(unnamed.BuildingMenuScreen.screenWidth / 3 + arrowBounds[0], arrowY + arrowBounds[1], arrowBounds[2], arrowBounds[3], 11, 0, 0, 0);
                addRow(unnamed.BuildingMenuScreen.screenWidth - unnamed.BuildingMenuScreen.screenWidth / 3 + arrowBounds[0], arrowY + arrowBounds[1], arrowBounds[2], arrowBounds[3], 12, 0, 0, 0);
                unnamed.BuildingMenuScreen.cellWidth2 = TileRenderer.frameWidth(53271, 0);
                unnamed.BuildingMenuScreen.cellHeight2 = TileRenderer.frameHeight(53271, 0);
                // Example: contentWidth 216 and cell width 60 give cellGap 12, so the cells start
                // at padding + 6, + 78 and + 150, leaving 6 pixels on each side.
                unnamed.BuildingMenuScreen.cellGap = (unnamed.BuildingMenuScreen.contentWidth - unnamed.BuildingMenuScreen.cellWidth2 * 3) / 3;
                addRow(unnamed.BuildingMenuScreen.innerPadding + (unnamed.BuildingMenuScreen.cellGap >> 1), unnamed.BuildingMenuScreen.buttonTop, unnamed.BuildingMenuScreen.cellWidth2, unnamed.BuildingMenuScreen.cellHeight2, 13, 53271, 0, 0);
                addRow(unnamed.BuildingMenuScreen.innerPadding + (unnamed.BuildingMenuScreen.cellGap >> 1) + unnamed.BuildingMenuScreen.cellGap + unnamed.BuildingMenuScreen.cellWidth2, unnamed.BuildingMenuScreen.buttonTop, unnamed.BuildingMenuScreen.cellWidth2, unnamed.BuildingMenuScreen.cellHeight2, 14, 53271, 0, 1);
                // The shift binds after the addition, so this is twice the gap plus cell width,
                // which gives the third slot.
                addRow(unnamed.BuildingMenuScreen.innerPadding + (unnamed.BuildingMenuScreen.cellGap >> 1) + (unnamed.BuildingMenuScreen.cellGap + unnamed.BuildingMenuScreen.cellWidth2 << 1), unnamed.BuildingMenuScreen.buttonTop, unnamed.BuildingMenuScreen.cellWidth2, unnamed.BuildingMenuScreen.cellHeight2, 15, 53271, 0, 2);
                // Side column: buttons stacked from the top and from the bottom of the screen.
                final int[] sideBounds = TileRenderer.frameBounds(56, 0);
                // Each side row uses screenWidth as its x and the size of frame 56 piece 0. Rows
                // with code 20 get zero size.
                addRow(unnamed.BuildingMenuScreen.screenWidth, 0, sideBounds[2], sideBounds[3], 2, 53, 0, 0);
                int sideY = 0 + sideBounds[3];
                addRow(unnamed.BuildingMenuScreen.screenWidth, sideY, sideBounds[2], sideBounds[3], 1, 54, 0, 0);
                sideY += sideBounds[3];
                addRow(unnamed.BuildingMenuScreen.screenWidth, sideY, 0, 0, 20, 57, 0, 0);
                sideY = unnamed.BuildingMenuScreen.screenHeight - sideBounds[3];
                addRow(unnamed.BuildingMenuScreen.screenWidth, sideY, sideBounds[2], sideBounds[3], 17, 52, 0, 0);
                sideY -= sideBounds[3];
                addRow(unnamed.BuildingMenuScreen.screenWidth, sideY, sideBounds[2], sideBounds[3], 18, 58, 0, 0);
                sideY -= sideBounds[3];
                addRow(unnamed.BuildingMenuScreen.screenWidth, sideY, sideBounds[2], sideBounds[3], 16, 59, 0, 0);
                // Code 20 is used a second time, at the same y as the top row of the bottom stack.
                addRow(unnamed.BuildingMenuScreen.screenWidth, sideY, 0, 0, 20, 55, 0, 0);
                // The panel is painted right after the rows are shifted, before initDialog2
                // returns true.
                shiftRows();
                paintPanel(BuildingMenuScreen.graphics);
                return true;
            }
            case 3: {
                // Type 260 gets the info layout; every other category 3 type gets the detail
                // layout.
                if (unnamed.BuildingMenuScreen.player.type == 260) {
                    layoutInfo(unnamed.BuildingMenuScreen.player);
                    return true;
                }
                layoutDetails(unnamed.BuildingMenuScreen.player);
                return true;
            }
            case 4: {
                if (unnamed.BuildingMenuScreen.player.type == 15) {
                    layoutSecondary(unnamed.BuildingMenuScreen.player);
                    return true;
                }
                if (unnamed.BuildingMenuScreen.player.type == 10) {
                    layoutPrimary(unnamed.BuildingMenuScreen.player);
                    return true;
                }
                // A category 4 type other than 15 or 10 still returns true, but builds no layout.
                return true;
            }
            case 5: {
                // These four category 5 types are refused with false after player has already been
                // set to them.
                if (unnamed.BuildingMenuScreen.player.type == 56 || unnamed.BuildingMenuScreen.player.type == 54 || unnamed.BuildingMenuScreen.player.type == 57 || unnamed.BuildingMenuScreen.player.type == 55) {
                    return false;
                }
                layoutInfo(unnamed.BuildingMenuScreen.player);
                return true;
            }
            case 2: {
                layoutSecondary(unnamed.BuildingMenuScreen.player);
                return true;
            }
        }
    }
}
