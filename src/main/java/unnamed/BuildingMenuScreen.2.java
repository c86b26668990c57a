/*
 * Draws a building's information panel for screen states 1 to 20, reading only static layout
 * fields that must be filled before painting. paintPanel switches on screenState, and each branch
 * draws a background, then header tiles and a title, then rows, boxes, buttons or wrapped text for
 * that state. The player supplies kind, tier, level and the resist, dodge and armor values, and
 * BuildingData supplies names, portrait sprites and descriptions. Several position fields use -1
 * to mean a row or box is absent. Foreign Graphics targets are shifted by panelX on entry and
 * shifted back on exit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps every layout value in static fields, so only one panel exists at a time. paintPanel reads
 * them and writes back only boxX, plus colorA and colorB in state 2.
 */
public final class BuildingMenuScreen implements Renderable2 {
    /**
     * Font for wrapped description and hint text. Its drawWrapped is called once with a null
     * Graphics, and the returned value is used as the wrapped height. It is then called again with
     * the real target only when that height fits the box.
     */
    public static BitmapFont font;
    /**
     * Compared by identity with the target given to paintPanel. When they are the same object, no
     * panelX translation is applied or undone.
     */
    private static Graphics graphics;
    /**
     * Horizontal shift applied to foreign targets before drawing and removed afterwards. Every x
     * in the switch is therefore measured from the panel's own left edge.
     */
    static int panelX;
    static int bodyY;
    /**
     * Panel width. Most elements are centered on screenWidth >> 1, which is x = 120 for a
     * 240-pixel panel.
     */
    public static int screenWidth;
    /**
     * Used only as the height of the clip rectangles around the header strip, so the strip clip
     * spans the whole panel vertically.
     */
    private static int screenHeight;
    static int barWidth2;
    static int itemIndex;
    static int cursorX2;
    static int cursorWidth;
    static int armorCount;
    static int barWidth;
    static int barY;
    private static TileRenderer barFill;
    private static String emptyString = "";
    private static String caption = BuildingMenuScreen.statusMessage;
    private static int[][] cellGrid = new int[32][8];
    /**
     * Reassigned on every paint to frameSize(45, 0) and used as the vertical step of the side
     * column loops. It must be positive for those loops to end.
     */
    private static int boxX;
    /**
     * Height of a scroll bar row. A bar is centered half of it plus gap below headerY, and state
     * 2's second bar sits one buttonHeight plus one gap lower still.
     */
    private static int buttonHeight;
    /**
     * Left edge of the button cell row. The first cell starts at inset + cellGap / 2.
     */
    private static int inset;
    /**
     * Together with headerTop, headerWidth and armorBonus, places the portrait tile's center at x
     * = headerLeft + headerWidth / 2 and y = headerTop + armorBonus / 2. For example, 20, 30, 60,
     * 40 gives (50, 50).
     */
    private static int headerLeft;
    private static int headerTop;
    private static int headerWidth;
    private static int armorBonus;
    /**
     * The side columns are tiled from y = 0 while y stays below this value, the header strip is
     * drawn at it, and the scroll bars hang beneath it.
     */
    private static int headerY;
    /**
     * Width of the central body. Caps sit at (screenWidth - bodyWidth) / 2 and (screenWidth +
     * bodyWidth) / 2, and the side columns sit one eighth of the width inside each edge.
     */
    private static int bodyWidth;
    /**
     * Margin around scroll bars. A bar's width is bodyWidth minus gap on each side, so 200 - 2 * 8
     * = 184.
     */
    private static int gap;
    /**
     * Passed to drawTile as the portrait's sprite id, with colorB as its frame. State 2 reloads
     * both from BuildingData for player.kind, and every other state draws whatever values they
     * already hold.
     */
    private static int colorA;
    private static int colorB;
    /**
     * Top y of the button cells. In state 5, a value of -1 skips all buttons.
     */
    private static int buttonTop;
    /**
     * Width of one button cell. Cell k starts at inset + cellGap / 2 + k * (cellGap + cellWidth2),
     * and its icon is centered half a cell width right and half cellHeight2 down from that start.
     */
    private static int cellWidth2;
    private static int cellHeight2;
    private static int cellGap;
    /**
     * Row of the two state-2 tiles at one third and two thirds of screenWidth.
     */
    private static int buttonY;
    /**
     * Selects the body drawn in state 15: 0 gives nine stat rows, 1 gives three equipment
     * sections, 2 gives two spell sections. Any other value draws only the header.
     */
    private static int layoutMode;
    /**
     * Label row y values for layout 0, used in drawing order: this field, then intelligenceY,
     * artificeY, itemTop3, flagsMask, h2hY, hoverIndex, bonusA, bonusB and itemTop9. Each value is
     * passed both as the row tile y and as the label's anchor y.
     */
    private static int itemTop0 = 0;
    private static int intelligenceY = 0;
    private static int artificeY = 0;
    private static int itemTop3 = 0;
    private static int flagsMask = 0;
    private static int h2hY = 0;
    private static int hoverIndex = 0;
    private static int bonusA = 0;
    private static int bonusB = 0;
    private static int itemTop9 = 0;
    /**
     * Top y of the first equipment section in layout 1. armorY and rowTop2 are the second and
     * third sections, and castsY and animPhase play the same part for the two sections of layout
     * 2.
     */
    private static int popupWidth = 0;
    private static int armorY = 0;
    private static int rowTop2 = 0;
    private static int castsY = 0;
    private static int animPhase = 0;
    /**
     * Width of every section box in layouts 1 and 2. Each box's left edge is screenWidth / 2 -
     * animSpeed / 2, so boxes are centered on the panel.
     */
    private static int animSpeed = 0;
    /**
     * Height of the section boxes, except the third box of layout 1, which uses rowHeightAlt.
     */
    private static int blinkState = 0;
    private static int rowHeightAlt = 0;
    /**
     * Anchor y of the delivery label in state 4. The row's backing tile is drawn one pixel above
     * this value, and collectY works the same way for the collect row.
     */
    private static int deliveryY;
    private static int collectY;
    /**
     * Width of the help box. With helpTextHeight it bounds the wrapped text, and text measured
     * taller than helpTextHeight is not drawn at all.
     */
    private static int helpTextWidth;
    private static int helpTextHeight;
    /**
     * In state 1 this is the vertical center of the resist row, while inputMode and cursorPosition
     * are the centers of the dodge and armor rows. Each row's box extends helpTextHeight / 2 above
     * its center.
     */
    private static int keyRepeatRate;
    private static int inputMode;
    private static int cursorPosition;
    /**
     * Top y of the help box in states 3, 5, 11, 12 and 16 to 20. States 5, 11, 12, 16, 17 and 20
     * skip the box when it is -1, while states 3, 18 and 19 always draw it.
     */
    private static int caretBlink;
    /**
     * Title text drawn at the top in states 18 and 19.
     */
    private static String editText;
    /**
     * Wrapped text shown in the help box for states 11, 12 and 16 to 20.
     */
    private static String hintText;
    /**
     * Row y values for state 5, each -1 when the row is absent: editX, editY and altTargetY. Each
     * row's backing tile is drawn one pixel above its value.
     */
    private static int editX;
    private static int editY;
    private static int altTargetY;
    /**
     * In state 5, swaps the header cap and strip frames 4, 5, 6 for 7, 8, 9.
     */
    private static boolean editing;
    /**
     * In states 9 and 10, the y of the first backed row. hitsY is the second row, which also
     * carries the icon.
     */
    private static int errorCode;
    /**
     * Four backed row y values for state 8: this field, then retryCount, fourthRowY and fifthRowY.
     * Icons sit on the first and third rows.
     */
    private static int secondRowY;
    private static int retryCount;
    private static int fourthRowY;
    private static int fifthRowY;
    private static int hitsY;
    /**
     * Passed to BuildingData.name as the state 17 title in place of player.kind. It starts at -1.
     */
    static int selectedIndex2 = -1;
    /**
     * States 1 to 5, 11, 12, 15 and 20 read player.kind, so it must be set before painting any of
     * them. Tier, level and the three capped stats come from here too.
     */
    static Creature player;
    /**
     * Chooses the branch of paintPanel. Zero and values outside 1 to 20 draw nothing, and only the
     * translation pair runs.
     */
    static int screenState = 0;
    public static boolean autoSaving = false;

    // Draws the panel for the current screen state; shifted by panelX unless drawing to the own graphics.
    private static void paintPanel(Graphics g) {
        // The restore at the end repeats this same identity test, so the shift is undone exactly
        // when it was applied. A return added between the two would leave the target shifted.
        if (g != BuildingMenuScreen.graphics)
            g.translate(BuildingMenuScreen.panelX, 0);
        // States 1 to 5 and 11, 12, 20 repeat the column, header, strip and scroll bar sequence
        // inline rather than sharing it. A change to that layout has to be made in each of those
        // branches.
        switch (BuildingMenuScreen.screenState) {
            case 1: {
                int background;
                // Background index is tier - 1, with anything above 2 folded back to 1. So tier 1
                // gives 0, tier 2 gives 1, tier 3 gives 2, and tier 4 gives 1.
                if ((background = BuildingMenuScreen.player.tier - 1) > 2)
                    background = 1;
                drawBackground(g, background);
                // Refreshed before the loop so the column step always matches the current frame
                // size of sprite 45.
                BuildingMenuScreen.boxX = TileRenderer.frameSize(45, 0);
                // Two columns of frame 0 run from y = 0 in steps of boxX while y < headerY, each
                // at bodyWidth / 8 inside the body edge. With screenWidth 240 and bodyWidth 200,
                // they land at x = 45 and x = 195.
                for (int y = 0; y < BuildingMenuScreen.headerY; y += BuildingMenuScreen.boxX) {
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                }
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                Fonts2.mainFont.drawText(g, BuildingData.name(BuildingMenuScreen.player.kind), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                // Only kind 15 adds frames 3 and 6 of the header sprite. They are drawn after the
                // name at the same point, so they are painted over it.
                if (BuildingMenuScreen.player.kind == 15) {
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 3);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 6);
                }
                // Inner strip width is the body minus the left and right cap offsets of frames 4
                // and 6. With bodyWidth 200 and offsets of 10 each, it is 180.
                int innerWidth = BuildingMenuScreen.bodyWidth - TileRenderer.frameOffset(45, 4) - TileRenderer.frameOffset(45, 6);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 4);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth + BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 6);
                // Clips to the inner strip so the last repeated tile cannot run past the right
                // cap. (screenWidth - bodyWidth >> 1) parses as (screenWidth - bodyWidth) >> 1,
                // because shift binds more loosely than minus.
                pushClip(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 4), 0, innerWidth, BuildingMenuScreen.screenHeight);
                int step = TileRenderer.frameOffset(45, 2);
                int x = (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 1);
                // Repeats frame 5 every step pixels until the covered width reaches innerWidth,
                // giving ceil(innerWidth / step) tiles. For 180 / 16 that is 12 tiles, with the
                // last one cut by the clip. A step of zero would never end the loop.
                for (int offset = 0; offset < innerWidth; offset += step) {
                    TileRenderer.drawTile(g, x, BuildingMenuScreen.headerY, 45, 5);
                    x += step;
                }
                // Paired with the pushClip above. Every pushClip in this method is followed by
                // exactly one popClip before the next element is drawn.
                popClip(g);
                // One bar centered half a buttonHeight plus gap below headerY. It is bodyWidth - 2
                // * gap wide, with 0 as its fourth argument.
                drawScrollBar(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.headerY + (BuildingMenuScreen.buttonHeight >> 1) + BuildingMenuScreen.gap, BuildingMenuScreen.bodyWidth - (BuildingMenuScreen.gap << 1), 0, 100, 100);
                // Resist row: a box centered vertically on keyRepeatRate. The label is drawn at
                // the box's left edge with anchor 68 (Graphics LEFT | BASELINE bits), and the
                // value at its right edge with 72 (RIGHT | BASELINE bits).
                drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.keyRepeatRate - (BuildingMenuScreen.helpTextHeight >> 1), BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 47);
                Fonts2.mainFont.drawText(g, Strings.get("kResist"), (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.keyRepeatRate, 68);
                int resist;
                // Displayed values are capped at 100, so a resist of 130 prints 100 and values up
                // to 100 print unchanged.
                if ((resist = BuildingMenuScreen.player.resist) > 100)
                    resist = 100;
                Fonts2.mainFont.drawText(g, String.valueOf(resist), (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.keyRepeatRate, 72);
                // Dodge row, built the same way on inputMode, with the same cap of 100 on the
                // shown value.
                drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.inputMode - (BuildingMenuScreen.helpTextHeight >> 1), BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 47);
                Fonts2.mainFont.drawText(g, Strings.get("kDodge"), (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.inputMode, 68);
                int dodge;
                if ((dodge = BuildingMenuScreen.player.dodge) > 100)
                    dodge = 100;
                Fonts2.mainFont.drawText(g, String.valueOf(dodge), (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.inputMode, 72);
                // Armor row, built the same way on cursorPosition, again capped at 100.
                drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.cursorPosition - (BuildingMenuScreen.helpTextHeight >> 1), BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 47);
                Fonts2.mainFont.drawText(g, Strings.get("kArmor"), (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.cursorPosition, 68);
                int armor;
                if ((armor = BuildingMenuScreen.player.armor) > 100)
                    armor = 100;
                Fonts2.mainFont.drawText(g, String.valueOf(armor), (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.cursorPosition, 72);
                break;
            }
            // State 2 always uses background 0 and reloads the portrait sprite and frame from
            // BuildingData before drawing them. Its caps and strip use frames 1, 2, 3 rather than
            // 4, 5, 6.
            case 2: {
                drawBackground(g, 0);
                BuildingMenuScreen.boxX = TileRenderer.frameSize(45, 0);
                for (int y = 0; y < BuildingMenuScreen.headerY; y += BuildingMenuScreen.boxX) {
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                }
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                BuildingMenuScreen.colorA = BuildingData.spriteWidth(BuildingMenuScreen.player.kind);
                BuildingMenuScreen.colorB = BuildingData.spriteHeight(BuildingMenuScreen.player.kind);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                Fonts2.mainFont.drawText(g, BuildingData.name(BuildingMenuScreen.player.kind), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                // Second title line from Strings.getLabel for the kind and level, placed one
                // mainFont height below the name.
                Fonts2.mainFont.drawText(g, Strings.getLabel(BuildingMenuScreen.player.kind, BuildingMenuScreen.player.level), BuildingMenuScreen.screenWidth >> 1, Fonts2.mainFont.getHeight(), 17);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 3);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 6);
                // Same strip arithmetic as state 1, with frames 1 and 3 as the caps. The clip and
                // the first tile both start at the frame 1 offset.
                int innerWidth = BuildingMenuScreen.bodyWidth - TileRenderer.frameOffset(45, 1) - TileRenderer.frameOffset(45, 3);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 1);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth + BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 3);
                pushClip(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 1), 0, innerWidth, BuildingMenuScreen.screenHeight);
                int step = TileRenderer.frameOffset(45, 2);
                int x = (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 1);
                for (int offset = 0; offset < innerWidth; offset += step) {
                    TileRenderer.drawTile(g, x, BuildingMenuScreen.headerY, 45, 2);
                    x += step;
                }
                popClip(g);
                // Shared width for both bars, so they line up.
                int scrollWidth = BuildingMenuScreen.bodyWidth - (BuildingMenuScreen.gap << 1);
                drawScrollBar(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.headerY + (BuildingMenuScreen.buttonHeight >> 1) + BuildingMenuScreen.gap, scrollWidth, 0, 100, 100);
                // Second bar, using index 2 as its fourth argument, centered one buttonHeight plus
                // one gap below the first: headerY + 1.5 * buttonHeight + 2 * gap.
                drawScrollBar(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.headerY + BuildingMenuScreen.buttonHeight + (BuildingMenuScreen.buttonHeight >> 1) + (BuildingMenuScreen.gap << 1), scrollWidth, 2, 100, 100);
                // Paired tiles at one third and two thirds of the width, which is x = 80 and x =
                // 160 on a 240-pixel panel.
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth / 3, BuildingMenuScreen.buttonY, 43, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth - BuildingMenuScreen.screenWidth / 3, BuildingMenuScreen.buttonY, 43, 2);
                // Three button cells, each drawn as the cell backing followed by its icon (frames
                // 0, 1, 2 of sprite 70) centered in it. With inset 10, cellGap 8 and cellWidth2
                // 40, the cells start at 14, 62 and 110, because (cellGap + cellWidth2 << 1) is
                // twice the 48-pixel pitch.
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1), BuildingMenuScreen.buttonTop, 53271, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 70, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2, BuildingMenuScreen.buttonTop, 53271, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 70, 1);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1), BuildingMenuScreen.buttonTop, 53271, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 70, 2);
                break;
            }
            case 3: {
                // Kinds 27, 28, 29 and 76 use background 2, and every other kind uses background
                // 1.
                if (BuildingMenuScreen.player.kind == 29 || BuildingMenuScreen.player.kind == 76 || BuildingMenuScreen.player.kind == 27 || BuildingMenuScreen.player.kind == 28)
                    drawBackground(g, 2);
                else
                    drawBackground(g, 1);
                BuildingMenuScreen.boxX = TileRenderer.frameSize(45, 0);
                for (int y = 0; y < BuildingMenuScreen.headerY; y += BuildingMenuScreen.boxX) {
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                }
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                String name = BuildingData.name(BuildingMenuScreen.player.kind);
                // A name wider than the panel is wrapped over the full width, within the height of
                // one header frame. Otherwise it is centered like the other titles.
                if (Fonts2.mainFont.measureWidth(name) > BuildingMenuScreen.screenWidth)
                    Fonts2.mainFont.drawWrapped(g, name, 0, 0, 0, BuildingMenuScreen.screenWidth, TileRenderer.frameSize(60, 0), 17);
                else
                    Fonts2.mainFont.drawText(g, name, BuildingMenuScreen.screenWidth >> 1, 0, 17);
                int innerWidth = BuildingMenuScreen.bodyWidth - TileRenderer.frameOffset(45, 4) - TileRenderer.frameOffset(45, 6);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 4);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth + BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 6);
                pushClip(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 4), 0, innerWidth, BuildingMenuScreen.screenHeight);
                int step = TileRenderer.frameOffset(45, 2);
                int x = (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 1);
                for (int offset = 0; offset < innerWidth; offset += step) {
                    TileRenderer.drawTile(g, x, BuildingMenuScreen.headerY, 45, 5);
                    x += step;
                }
                popClip(g);
                drawScrollBar(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.headerY + (BuildingMenuScreen.buttonHeight >> 1) + BuildingMenuScreen.gap, BuildingMenuScreen.bodyWidth - (BuildingMenuScreen.gap << 1), 0, 100, 100);
                // The description box's top edge is caretBlink here, not its center as in the
                // state 1 rows.
                drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 47);
                String description = BuildingData.description(BuildingMenuScreen.player.kind);
                // Measures first with a null Graphics, then draws only when the text fits, shifted
                // down by half the spare height. (helpTextHeight - textHeight >> 1) is that halved
                // difference, so a 60-pixel box holding 36 pixels of text starts 12 pixels lower.
                // Taller text leaves the box empty.
                int textHeight = font.drawWrapped(null, description, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 1);
                if (BuildingMenuScreen.helpTextHeight >= textHeight)
                    font.drawWrapped(g, description, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink + (BuildingMenuScreen.helpTextHeight - textHeight >> 1), BuildingMenuScreen.helpTextWidth, textHeight, 1);
                break;
            }
            case 4: {
                drawBackground(g, 0);
                BuildingMenuScreen.boxX = TileRenderer.frameSize(45, 0);
                for (int y = 0; y < BuildingMenuScreen.headerY; y += BuildingMenuScreen.boxX) {
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                }
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                Fonts2.mainFont.drawText(g, BuildingData.name(BuildingMenuScreen.player.kind), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 3);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 6);
                int innerWidth = BuildingMenuScreen.bodyWidth - TileRenderer.frameOffset(45, 4) - TileRenderer.frameOffset(45, 6);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 4);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth + BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 6);
                pushClip(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 4), 0, innerWidth, BuildingMenuScreen.screenHeight);
                int step = TileRenderer.frameOffset(45, 2);
                int x = (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 1);
                for (int offset = 0; offset < innerWidth; offset += step) {
                    TileRenderer.drawTile(g, x, BuildingMenuScreen.headerY, 45, 5);
                    x += step;
                }
                popClip(g);
                drawScrollBar(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.headerY + (BuildingMenuScreen.buttonHeight >> 1) + BuildingMenuScreen.gap, BuildingMenuScreen.bodyWidth - (BuildingMenuScreen.gap << 1), 0, 100, 100);
                // Delivery and collect rows: a backing tile one pixel above each y, then the
                // small-font label on that y with anchor 1 | 32 (HCENTER | BOTTOM bits).
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.deliveryY - 1, 53266, 0);
                Fonts2.smallFont.drawText(g, Strings.get("pDelivery"), BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.deliveryY, 1 | 32);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.collectY - 1, 53266, 0);
                Fonts2.smallFont.drawText(g, Strings.get("pCollect"), BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.collectY, 1 | 32);
                break;
            }
            case 5: {
                drawBackground(g, 0);
                BuildingMenuScreen.boxX = TileRenderer.frameSize(45, 0);
                for (int y = 0; y < BuildingMenuScreen.headerY; y += BuildingMenuScreen.boxX) {
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                }
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                Fonts2.mainFont.drawText(g, BuildingData.name(BuildingMenuScreen.player.kind), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 3);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 6);
                int innerWidth = BuildingMenuScreen.bodyWidth - TileRenderer.frameOffset(45, 4) - TileRenderer.frameOffset(45, 6);
                // The editing flag selects caps 7 and 9 instead of 4 and 6, and the strip frame 8
                // instead of 5.
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, BuildingMenuScreen.editing ? 7 : 4);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth + BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, BuildingMenuScreen.editing ? 9 : 6);
                // The clip's left edge follows the same cap frame as the drawn cap: 7 when editing
                // and 4 otherwise.
                pushClip(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, BuildingMenuScreen.editing ? 7 : 4), 0, innerWidth, BuildingMenuScreen.screenHeight);
                int step = TileRenderer.frameOffset(45, 2);
                int x = (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 1);
                for (int offset = 0; offset < innerWidth; offset += step) {
                    TileRenderer.drawTile(g, x, BuildingMenuScreen.headerY, 45, BuildingMenuScreen.editing ? 8 : 5);
                    x += step;
                }
                popClip(g);
                int scrollWidth = BuildingMenuScreen.bodyWidth - (BuildingMenuScreen.gap << 1);
                drawScrollBar(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.headerY + (BuildingMenuScreen.buttonHeight >> 1) + BuildingMenuScreen.gap, scrollWidth, 0, 100, 100);
                // Each optional row is skipped when its y is -1.
                if (BuildingMenuScreen.editX != -1)
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.editX - 1, 53266, 0);
                if (BuildingMenuScreen.editY != -1 || BuildingMenuScreen.altTargetY != -1) {
                    if (BuildingMenuScreen.editY != -1)
                        TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.editY - 1, 53266, 0);
                    // Kinds 41 and 33 never show the altTargetY row, even when it holds a
                    // position.
                    if (BuildingMenuScreen.altTargetY != -1 && BuildingMenuScreen.player.kind != 41 && BuildingMenuScreen.player.kind != 33)
                        TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.altTargetY - 1, 53266, 0);
                    // Kind 32 adds icon 5 on the editY row and icon 15 on the altTargetY row. The
                    // icon x is the center plus bounds[0] + bounds[3] / 2 from frame 1 of the row
                    // sprite, and the same bounds fields also offset the icon y.
                    if (BuildingMenuScreen.player.kind == 32) {
                        int[] bounds = TileRenderer.spriteBounds(53266, 1);
                        TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), BuildingMenuScreen.editY + bounds[1] + (bounds[3] >> 1), 70, 5);
                        TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), BuildingMenuScreen.altTargetY + bounds[1] + (bounds[3] >> 1), 70, 15);
                    }
                }
                // Description box, skipped when caretBlink is -1, and otherwise measured and
                // centered exactly as in state 3.
                if (BuildingMenuScreen.caretBlink != -1) {
                    drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 47);
                    String description = BuildingData.description(BuildingMenuScreen.player.kind);
                    int textHeight = font.drawWrapped(null, description, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 1);
                    if (BuildingMenuScreen.helpTextHeight >= textHeight)
                        font.drawWrapped(g, description, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink + (BuildingMenuScreen.helpTextHeight - textHeight >> 1), BuildingMenuScreen.helpTextWidth, textHeight, 1);
                }
                // Buttons reuse state 2's cell positions. Kind 32 gets the right cell with icon 7
                // first, then the left cell with icon 6.
                if (BuildingMenuScreen.buttonTop != -1)
                    switch (BuildingMenuScreen.player.kind) {
                        case 32:
                            TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1), BuildingMenuScreen.buttonTop, 53271, 0);
                            TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 70, 7);
                            TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1), BuildingMenuScreen.buttonTop, 53271, 0);
                            TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 70, 6);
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
                            if (BuildingMenuScreen.player.kind == 39 && BuildingMenuScreen.player.kind == 41 && BuildingMenuScreen.player.kind == 7 && BuildingMenuScreen.player.kind == 37) {
                                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1), BuildingMenuScreen.buttonTop, 53271, 0);
                                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 70, 6);
                            }
                            // Of the listed kinds, every one except 39 and 41 gets the right-hand
                            // cell with icon 7.
                            if (BuildingMenuScreen.player.kind != 39 && BuildingMenuScreen.player.kind != 41) {
                                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1), BuildingMenuScreen.buttonTop, 53271, 0);
                                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 70, 7);
                            }
                            break;
                        default:
                            break;
                    }
                break;
            }
            // States 6 and 7 draw only background 0.
            case 6:
            case 7:
                drawBackground(g, 0);
                break;
            // State 8 has no side columns, strip or scroll bar. It draws a fixed heading string,
            // four backed rows, and icons 8 and 9 one pixel above the first and third rows.
            case 8: {
                drawBackground(g, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                Fonts2.mainFont.drawText(g, Strings.get("hAws"), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.secondRowY - 1, 53266, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.retryCount - 1, 53266, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.fourthRowY - 1, 53266, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.fifthRowY - 1, 53266, 0);
                int[] bounds = TileRenderer.spriteBounds(53266, 1);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), BuildingMenuScreen.secondRowY - 1, 70, 8);
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), BuildingMenuScreen.fourthRowY - 1, 70, 9);
                break;
            }
            case 9:
            case 10: {
                // Background 1 is used only in state 10 when GameState.currentCreature exists and
                // its tier is not 1. State 9 always uses 0.
                int background = 0;
                if (BuildingMenuScreen.screenState == 10 && GameState.currentCreature != null && GameState.currentCreature.tier != 1)
                    background = 1;
                drawBackground(g, background);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                // GameState.explosive picks both the heading string and the icon on the hitsY row:
                // 14 when set, 13 otherwise.
                Fonts2.mainFont.drawText(g, Strings.get(GameState.explosive ? "hAwExpl" : "hAwKill"), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.errorCode - 1, 53266, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.hitsY - 1, 53266, 0);
                int[] bounds = TileRenderer.spriteBounds(53266, 1);
                int icon = GameState.explosive ? 14 : 13;
                TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), BuildingMenuScreen.hitsY + bounds[1] + (bounds[3] >> 1), 70, icon);
                // Right cell with icon 17, then left cell with icon 3, both from sprite 69. States
                // 18 and 19 draw the same pair.
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1), BuildingMenuScreen.buttonTop, 53271, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 69, 17);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1), BuildingMenuScreen.buttonTop, 53271, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 69, 3);
                break;
            }
            case 11:
            case 12:
            case 16:
            case 17:
            case 20:
                // With no player, or a tier-1 player, the background is 0. Otherwise the same tier
                // - 1 mapping as state 1 applies.
                if (BuildingMenuScreen.player != null && BuildingMenuScreen.player.tier != 1) {
                    int background;
                    if ((background = BuildingMenuScreen.player.tier - 1) > 2)
                        background = 1;
                    drawBackground(g, background);
                } else
                    drawBackground(g, 0);
                // States 11, 12 and 20 draw the full framed header using the editing frames 7, 8,
                // 9. States 16 and 17 draw a single header tile of sprite 61 with one title line.
                if (BuildingMenuScreen.screenState == 11 || BuildingMenuScreen.screenState == 12 || BuildingMenuScreen.screenState == 20) {
                    BuildingMenuScreen.boxX = TileRenderer.frameSize(45, 0);
                    for (int y = 0; y < BuildingMenuScreen.headerY; y += BuildingMenuScreen.boxX) {
                        TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                        TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth >> 1) + (BuildingMenuScreen.bodyWidth >> 1) - (BuildingMenuScreen.bodyWidth >> 3), y, 45, 0);
                    }
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                    // Without a player, the portrait falls back to frame 0 of sprite 54 instead of
                    // colorA and colorB.
                    if (BuildingMenuScreen.player != null)
                        TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                    else
                        TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), 54, 0);
                    Fonts2.mainFont.drawText(g, BuildingData.name(BuildingMenuScreen.player.kind), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 3);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 6);
                    int innerWidth = BuildingMenuScreen.bodyWidth - TileRenderer.frameOffset(45, 4) - TileRenderer.frameOffset(45, 6);
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 7);
                    TileRenderer.drawTile(g, (BuildingMenuScreen.screenWidth + BuildingMenuScreen.bodyWidth) >> 1, BuildingMenuScreen.headerY, 45, 9);
                    pushClip(g, (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 7), 0, innerWidth, BuildingMenuScreen.screenHeight);
                    int step = TileRenderer.frameOffset(45, 2);
                    int x = (BuildingMenuScreen.screenWidth - BuildingMenuScreen.bodyWidth >> 1) + TileRenderer.frameOffset(45, 1);
                    for (int offset = 0; offset < innerWidth; offset += step) {
                        TileRenderer.drawTile(g, x, BuildingMenuScreen.headerY, 45, 8);
                        x += step;
                    }
                    popClip(g);
                    int scrollWidth = BuildingMenuScreen.bodyWidth - (BuildingMenuScreen.gap << 1);
                    drawScrollBar(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.headerY + (BuildingMenuScreen.buttonHeight >> 1) + BuildingMenuScreen.gap, scrollWidth, 0, 100, 100);
                } else if (BuildingMenuScreen.screenState == 16) {
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 61, 0);
                    Fonts2.mainFont.drawText(g, Strings.get("kUMagic"), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                } else if (BuildingMenuScreen.screenState == 17) {
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 61, 0);
                    // State 17's title is the name at selectedIndex2 rather than at player.kind.
                    Fonts2.mainFont.drawText(g, BuildingData.name(BuildingMenuScreen.selectedIndex2), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                }
                // Hint box for all five states of this branch, skipped when caretBlink is -1 and
                // centered by the same measure-then-draw pair as the description.
                if (BuildingMenuScreen.caretBlink != -1) {
                    drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 47);
                    int textHeight = font.drawWrapped(null, BuildingMenuScreen.hintText, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 1);
                    if (BuildingMenuScreen.helpTextHeight >= textHeight)
                        font.drawWrapped(g, BuildingMenuScreen.hintText, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink + (BuildingMenuScreen.helpTextHeight - textHeight >> 1), BuildingMenuScreen.helpTextWidth, textHeight, 1);
                }
                break;
            case 13:
            case 14:
                // States 13 and 14 draw only background 0, the sprite 61 header and a fixed title.
                drawBackground(g, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 61, 0);
                Fonts2.mainFont.drawText(g, Strings.get("kUMagic"), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                break;
            // State 15 shows the name and the level label under it, then the body chosen by
            // layoutMode. There are no side columns or strip.
            case 15:
                drawBackground(g, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.headerLeft + (BuildingMenuScreen.headerWidth >> 1), BuildingMenuScreen.headerTop + (BuildingMenuScreen.armorBonus >> 1), BuildingMenuScreen.colorA, BuildingMenuScreen.colorB);
                Fonts2.mainFont.drawText(g, BuildingData.name(BuildingMenuScreen.player.kind), BuildingMenuScreen.screenWidth >> 1, 0, 17);
                Fonts2.mainFont.drawText(g, Strings.getLabel(BuildingMenuScreen.player.kind, BuildingMenuScreen.player.level), BuildingMenuScreen.screenWidth >> 1, Fonts2.mainFont.getHeight(), 17);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 3);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 60, 6);
                if (BuildingMenuScreen.layoutMode == 0) {
                    // labelX is the center plus bounds[0] + bounds[3] / 2 from frame 0 of sprite
                    // 63, and all nine labels share this x.
                    int[] bounds = TileRenderer.spriteBounds(63, 0);
                    int labelX = (BuildingMenuScreen.screenWidth >> 1) + bounds[0] + (bounds[3] >> 1);
                    TileRenderer.spriteBounds(63, 1);
                    // Each stat row draws frame 0, then its label with anchor 64 | 4 (BASELINE |
                    // LEFT bits), then frame 1 at the same point, so frame 1 is painted last.
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.itemTop0, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pStrength"), labelX, BuildingMenuScreen.itemTop0, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.itemTop0, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.intelligenceY, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pIntelligence"), labelX, BuildingMenuScreen.intelligenceY, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.intelligenceY, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.artificeY, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pArtifice"), labelX, BuildingMenuScreen.artificeY, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.artificeY, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.itemTop3, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pVitality"), labelX, BuildingMenuScreen.itemTop3, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.itemTop3, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.flagsMask, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pWillpower"), labelX, BuildingMenuScreen.flagsMask, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.flagsMask, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.h2hY, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pH2H"), labelX, BuildingMenuScreen.h2hY, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.h2hY, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.hoverIndex, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pRanged"), labelX, BuildingMenuScreen.hoverIndex, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.hoverIndex, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.bonusA, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pParry"), labelX, BuildingMenuScreen.bonusA, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.bonusA, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.bonusB, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pDodge"), labelX, BuildingMenuScreen.bonusB, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.bonusB, 63, 1);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.itemTop9, 63, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("pResist"), labelX, BuildingMenuScreen.itemTop9, 64 | 4);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.itemTop9, 63, 1);
                } else if (BuildingMenuScreen.layoutMode == 1) {
                    // Labels sit half the frame-1 height of sprite 48 above each section top,
                    // centered with anchor 1 | 64 (HCENTER | BASELINE bits).
                    int labelLift = TileRenderer.frameSize(48, 1) >> 1;
                    // Each section is drawn as a box, then a sprite-48 tile at the box's top, then
                    // its label.
                    drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.animSpeed >> 1), BuildingMenuScreen.popupWidth, BuildingMenuScreen.animSpeed, BuildingMenuScreen.blinkState, 47);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.popupWidth, 48, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("snWeapon"), BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.popupWidth - labelLift, 1 | 64);
                    drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.animSpeed >> 1), BuildingMenuScreen.armorY, BuildingMenuScreen.animSpeed, BuildingMenuScreen.blinkState, 47);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.armorY, 48, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("snArmor"), BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.armorY - labelLift, 1 | 64);
                    // The third section's box is rowHeightAlt tall rather than blinkState.
                    drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.animSpeed >> 1), BuildingMenuScreen.rowTop2, BuildingMenuScreen.animSpeed, BuildingMenuScreen.rowHeightAlt, 47);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.rowTop2, 48, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("snThings"), BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.rowTop2 - labelLift, 1 | 64);
                } else if (BuildingMenuScreen.layoutMode == 2) {
                    // Layout 2 draws two sections, at castsY and animPhase, each blinkState tall.
                    int labelLift = TileRenderer.frameSize(48, 1) >> 1;
                    drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.animSpeed >> 1), BuildingMenuScreen.castsY, BuildingMenuScreen.animSpeed, BuildingMenuScreen.blinkState, 47);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.castsY, 48, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("snCasts"), BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.castsY - labelLift, 1 | 64);
                    drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.animSpeed >> 1), BuildingMenuScreen.animPhase, BuildingMenuScreen.animSpeed, BuildingMenuScreen.blinkState, 47);
                    TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.animPhase, 48, 0);
                    Fonts2.smallFont.drawText(g, Strings.get("snEffects"), BuildingMenuScreen.screenWidth >> 1, BuildingMenuScreen.animPhase - labelLift, 1 | 64);
                }
                break;
            case 18:
            case 19: {
                // States 18 and 19 use editText as the title and show hintText in the help box
                // with no -1 check on caretBlink. They draw the same two buttons as states 9 and
                // 10.
                drawBackground(g, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.screenWidth >> 1, 0, 61, 0);
                Fonts2.mainFont.drawText(g, BuildingMenuScreen.editText, BuildingMenuScreen.screenWidth >> 1, 0, 17);
                drawBox(g, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 47);
                int textHeight = font.drawWrapped(null, BuildingMenuScreen.hintText, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink, BuildingMenuScreen.helpTextWidth, BuildingMenuScreen.helpTextHeight, 1);
                if (BuildingMenuScreen.helpTextHeight >= textHeight)
                    font.drawWrapped(g, BuildingMenuScreen.hintText, 0, (BuildingMenuScreen.screenWidth >> 1) - (BuildingMenuScreen.helpTextWidth >> 1), BuildingMenuScreen.caretBlink + (BuildingMenuScreen.helpTextHeight - textHeight >> 1), BuildingMenuScreen.helpTextWidth, textHeight, 1);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1), BuildingMenuScreen.buttonTop, 53271, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 69, 3);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1), BuildingMenuScreen.buttonTop, 53271, 0);
                TileRenderer.drawTile(g, BuildingMenuScreen.inset + (BuildingMenuScreen.cellGap >> 1) + (BuildingMenuScreen.cellGap + BuildingMenuScreen.cellWidth2 << 1) + (BuildingMenuScreen.cellWidth2 >> 1), BuildingMenuScreen.buttonTop + (BuildingMenuScreen.cellHeight2 >> 1), 69, 17);
                break;
            }
            default:
                break;
        }
        // Undoes the panelX shift under the same condition as on entry, leaving a foreign target's
        // origin as it was before the call.
        if (g != BuildingMenuScreen.graphics)
            g.translate(-BuildingMenuScreen.panelX, 0);
    }
}
