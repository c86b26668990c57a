/*
 * Computes and draws the layout of a side panel, a bottom status bar and the screen-corner widgets
 * for a MIDP canvas, keeping all geometry in static fields. initLayout must run before any of
 * these positions are read: it sizes the panel for portrait or landscape screens, creates the
 * panel's off-screen image and pre-renders the tiled status bar. The drawing helpers share one
 * saved clip rectangle through pushClip and popClip. Rows added with addRow go into cellGrid with
 * lineCount as the next free slot, and shiftRows moves their x positions by panelX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BuildingMenuScreen implements Renderable2 {
    /**
     * The clip rectangle that pushClip saves and popClip restores. There is only one slot, so each
     * push must be popped before the next push, or the earlier clip is lost.
     */
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    public static BitmapFont font;
    /**
     * Stays null until initLayout runs, and initLayout uses that null as its "not yet laid out"
     * test; it is sized panelWidth by panelHeight.
     */
    private static Image backBuffer;
    private static Graphics backBufferGraphics;
    static int panelX;
    static int panelY;
    public static int panelWidth;
    private static int panelHeight;
    /**
     * Holds the status bar tiles drawn once by initLayout. In landscape it is wider than the final
     * barWidth, because barWidth is reduced after the image is made.
     */
    private static Image statusBarImage;
    static int barX;
    static int barY;
    static int barWidth;
    public static int barHeight;
    private static String labelText;
    private static int barTileWidth;
    static int topButtonX;
    static int topButtonY;
    static int topButtonWidth;
    static int topButtonHeight;
    static int bottomButtonX;
    static int bottomButtonY;
    static int bottomButtonWidth;
    static int bottomButtonHeight;
    static int topRightX;
    static int topRightY;
    static int topRightWidth;
    static int topRightHeight;
    static int bottomRightX;
    static int bottomRightY;
    static int bottomRightWidth;
    static int bottomRightHeight;
    static int bottomLeftX;
    static int bottomLeftY;
    public static int bottomLeftWidth;
    static int bottomLeftHeight;
    static int bottomCenterX;
    static int bottomCenterY;
    static int bottomCenterWidth;
    static int bottomCenterHeight;
    static int rightCornerX;
    static int rightCornerY;
    static int rightCornerWidth;
    static int rightCornerHeight;
    static int leftCornerX;
    static int leftCornerY;
    static int leftCornerWidth;
    static int leftCornerHeight;
    static int statRowY;
    static int thirdStatX;
    static int statRowY2;
    static int secondStatX;
    static int firstStatX;
    static int fourthStatX;
    static int counterX;
    static int counterTop;
    static int counterY;
    private static Sprites barLeftCap;
    private static Sprites barRightCap;
    private static Sprites barFill;
    public static String statusMessage;
    private static String emptyString = "";
    /**
     * Takes statusMessage's value when the class is initialised, which is null because
     * statusMessage has no initializer. Later assignments to statusMessage do not change caption.
     */
    private static String caption = BuildingMenuScreen.statusMessage;
    private static boolean dirty = false;
    private static int rowTop = 0;
    private static int rowLeft = 0;
    private static int rowSpacing = 0;
    /**
     * Holds one row per entry, with x, y, width, height, action and three arguments in columns 0
     * to 7. lineCount is the next free row, so at most 32 rows fit.
     */
    private static int[][] cellGrid = new int[32][8];
    private static String[] labelBuffer = new String[32];
    private static int lineCount = 0;
    private static int boxLeft;
    private static int buttonHeight;
    private static int contentWidth;
    private static int inset;
    private static int headerLeft;
    private static int headerTop;
    private static int headerWidth;
    private static int armorBonus;
    private static int iconX2;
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
    private static int colorA;
    private static int colorB;
    private static int buttonTop;
    private static int cellWidth;
    private static int cellHeight;
    private static int cellGap;
    private static int buttonY;
    private static int layoutMode;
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
    private static int popupWidth = 0;
    private static int armorY = 0;
    private static int rowTop2 = 0;
    private static int castsY = 0;
    private static int animPhase = 0;
    private static int animSpeed = 0;
    private static int blinkState = 0;
    private static int rowWidthAlt = 0;
    private static int rowHeightAlt = 0;
    private static int deliveryY;
    private static int collectY;
    private static int helpTextWidth;
    private static int helpTextHeight;
    private static int keyRepeatRate;
    private static int inputMode;
    private static int cursorPosition;
    private static int caretBlink;
    private static String editText;
    private static String hintText;
    private static int extraRowY;
    private static int editX;
    private static int editY;
    private static int altTargetY;
    private static boolean editing;
    private static int errorCode;
    private static int secondRowY;
    private static int retryCount;
    private static int fourthRowY;
    private static int fifthRowY;
    private static int hitsY;
    static int cursorIndex = 0;
    static int lastSelected = -1;
    static int lastHover = -1;
    static int tapCount = 0;
    static int listX;
    static int listY;
    static int listWidth;
    static int listHeight;
    static int columnWidth;
    static int listRowHeight;
    static int selectedIndex = -1;
    static Creature player;
    static int screenState = 0;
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
    private static int iconHeight;
    private static int speedA;
    private static int footerX;
    private static int footerY;
    private static int footerWidth;
    private static int footerHeight;
    private static int dragOffsetY;
    private static int footerTextHeight;
    private static int buttonGap;
    private static int depthA;
    private static String bannerText;
    private static String footerText;
    private static String briefHeading;
    private static String taskHeading;
    public static int defaultPage = -1;
    public static int drawState = 0;
    private static int activeColumn = -1;
    public static boolean autoSaving = false;
    private static String errorText = null;
    private static int helpOffset = 0;
    private static int helpRow = 0;
    private static int cornerWidth = 0;
    public static int demoMode = 0;
    private static int dragStartX = 0;
    private static int dragStartY = 0;
    private static int dragDeltaX = 0;
    private static int dragDeltaY = 0;

    /**
     * Saves the current clip into the shared fields, then replaces it outright. setClip does not
     * intersect, so the new rectangle may reach beyond the clip that was in force.
     */
    static void pushClip(Graphics graphics, int x, int y, int width, int height) {
        savedClipX = graphics.getClipX();
        savedClipY = graphics.getClipY();
        savedClipWidth = graphics.getClipWidth();
        savedClipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
    }

    /**
     * Restores whatever the last pushClip saved. Called twice in a row, it restores the same
     * rectangle both times.
     */
    static void popClip(Graphics graphics) {
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    /**
     * Draws a bar filled in proportion to value/max, centred on centerX. Example: width 100, value
     * 30, max 120 gives fillWidth 100*30/120 = 25. A max of 0 returns before that division, and a
     * style outside 0 to 3 draws nothing.
     */
    private static void drawScrollBar(Graphics graphics, int centerX, int y, int width, int style, int value, int max) {
        if (max == 0) {
            return;
        }
        int fillWidth = width * value / max;
        int spriteId;
        int frame;
        switch (style) {
            case 0:
                spriteId = 46;
                frame = 0;
                break;
            case 1:
                spriteId = 46;
                frame = 1;
                break;
            case 2:
                spriteId = 44;
                frame = 0;
                break;
            case 3:
                spriteId = 44;
                frame = 1;
                break;
            default:
                return;
        }

        // The full width is tiled, but the clip runs from the bar's left edge for only fillWidth
        // pixels, so only the filled share shows. The clip's y starts at 0 and its height is the
        // current clip height.
        pushClip(graphics, centerX - (width >> 1), 0, fillWidth, graphics.getClipHeight());
        int tileWidth = Sprites.frameWidth(spriteId, frame);

        // Tiles step by the frame's own width from the left edge to centerX + width/2. Any tile
        // that crosses the fill edge is cut off by the clip.
        for (int tileX = centerX - (width >> 1); tileX < centerX + (width >> 1); tileX += tileWidth) {
            Sprites.drawFrame(graphics, tileX, y, spriteId, frame);
        }

        popClip(graphics);
    }

    /**
     * Ignores style and always draws sprite 47 with its frame-4 tiles filling the inside.
     */
    private static void drawBox(Graphics graphics, int x, int y, int width, int height, int style) {
        drawFramedBox(graphics, -1, x, y, width, height, 47);
    }

    // fill: -2 draws only the frame, -1 tiles frame 4 of the sprite inside, any other value is a solid color
    static void drawFramedBox(Graphics graphics, int fill, int x, int y, int width, int height, int spriteId) {
        // The sprite is used as a 3x3 set of frames: 0, 2, 6 and 8 are the corners, 1 and 7 the
        // top and bottom edges, 3 and 5 the sides, and 4 the fill. Corners go at the four
        // rectangle points before the edges are tiled.
        Sprites.drawFrame(graphics, x, y, spriteId, 0);
        Sprites.drawFrame(graphics, x + width, y, spriteId, 2);
        Sprites.drawFrame(graphics, x, y + height, spriteId, 6);
        Sprites.drawFrame(graphics, x + width, y + height, spriteId, 8);
        int edgeWidth = Sprites.frameWidth(spriteId, 1);
        // Clipping horizontally to [x, x+width) stops the last edge tile from running past the
        // right corner when width is not a multiple of the tile width.
        pushClip(graphics, x, 0, width, graphics.getClipHeight());

        for (int edgeX = x; edgeX < x + width; edgeX += edgeWidth) {
            Sprites.drawFrame(graphics, edgeX, y, spriteId, 1);
            Sprites.drawFrame(graphics, edgeX, y + height, spriteId, 7);
        }

        popClip(graphics);
        int sideHeight = Sprites.frameHeight(spriteId, 3);
        // Same for the sides: a vertical-only clip keeps the last side tile from running past
        // y+height.
        pushClip(graphics, 0, y, graphics.getClipWidth(), height);

        for (int sideY = y; sideY < y + height; sideY += sideHeight) {
            Sprites.drawFrame(graphics, x, sideY, spriteId, 3);
            Sprites.drawFrame(graphics, x + width, sideY, spriteId, 5);
        }

        popClip(graphics);
        if (fill == -2) {
            return;
        }

        if (fill == -1) {
            pushClip(graphics, x, y, width, height);
            int tileWidth = Sprites.frameWidth(spriteId, 4);
            // The vertical step also comes from frame 4's width, so rows of fill tiles are spaced
            // by the tile's width.
            int tileStepY = Sprites.frameWidth(spriteId, 4);

            for (int tileY = y; tileY < y + height; tileY += tileStepY) {
                for (int tileX = x; tileX < x + width; tileX += tileWidth) {
                    Sprites.drawFrame(graphics, tileX, tileY, spriteId, 4);
                }
            }

            popClip(graphics);
            return;
        }

        // Any other fill value is passed to setColor as a 0xRRGGBB colour and filled inside the
        // clip.
        pushClip(graphics, x, y, width, height);
        graphics.setColor(fill);
        graphics.fillRect(x, y, width, height);
        popClip(graphics);
    }

    /**
     * Tiles sprite 66 frame 0 over the rectangle, then draws sprite 72 borders: frames 1 and 2 on
     * the left and right, 0 and 3 on the top and bottom. No clip is set, so the last tiles can
     * reach past the edges. Example: width 50 with 16-pixel tiles draws at 0, 16, 32 and 48,
     * covering up to x+64.
     */
    static void drawGridFrame(Graphics graphics, int x, int y, int width, int height) {
        int tileWidth = Sprites.frameWidth(66, 0);
        int tileHeight = Sprites.frameHeight(66, 0);

        for (int tileY = y; tileY < y + height; tileY += tileHeight) {
            for (int tileX = x; tileX < x + width; tileX += tileWidth) {
                Sprites.drawFrame(graphics, tileX, tileY, 66, 0);
            }
        }

        for (int tileY = y; tileY < y + height; tileY += tileHeight) {
            Sprites.drawFrame(graphics, x, tileY, 72, 1);
            Sprites.drawFrame(graphics, x + width, tileY, 72, 2);
        }

        for (int tileX = x; tileX < x + width; tileX += tileWidth) {
            Sprites.drawFrame(graphics, tileX, y, 72, 0);
            Sprites.drawFrame(graphics, tileX, y + height, 72, 3);
        }
    }

    // Computes the screen layout once, for portrait or landscape screens
    static void initLayout() {
        // The null test makes the whole method run once. Later calls do nothing, even if the
        // screen size has changed.
        if (backBuffer == null) {
            if (GameCanvas.screenWidth < GameCanvas.screenHeight) {
                // Portrait: the panel is two thirds of the width and sits one sixth in from the
                // left. On a 240-pixel screen that gives x 40 and width 160, and the status bar's
                // height is taken off the panel's height.
                panelX = GameCanvas.screenWidth / 6;
                panelY = 0;
                panelWidth = (GameCanvas.screenWidth << 1) / 3;
                panelHeight = GameCanvas.screenHeight - Sprites.frameHeight(53274, 0);
            } else {
                panelX = 0;
                panelY = 0;
                // Landscape: the panel starts at a third of the width. Example: 640 wide gives 213
                // before the clamps below.
                panelWidth = GameCanvas.screenWidth / 3;
                // Below 800 pixels wide, the minimum is frame 53272/4 plus two border widths
                // (sprite 64 frame 1). At 800 or more, the minimum is frame 60/0 alone.
                if (GameCanvas.screenWidth < 800) {
                    if (panelWidth < Sprites.frameWidth(53272, 4) + (Sprites.frameWidth(64, 1) << 1)) {
                        panelWidth = Sprites.frameWidth(53272, 4) + (Sprites.frameWidth(64, 1) << 1);
                    }
                } else if (panelWidth < Sprites.frameWidth(60, 0)) {
                    panelWidth = Sprites.frameWidth(60, 0);
                }

                // This upper clamp runs after the minimum, so when the two limits clash the cap on
                // frame 60/0 plus two borders wins.
                if (panelWidth >= Sprites.frameWidth(60, 0) + (Sprites.frameWidth(64, 1) << 1)) {
                    panelWidth = Sprites.frameWidth(60, 0) + (Sprites.frameWidth(64, 1) << 1);
                }

                panelHeight = GameCanvas.screenHeight;
            }

            backBuffer = Image.createImage(panelWidth, panelHeight);
            backBufferGraphics = backBuffer.getGraphics();
            // frameBounds is read as [x, y, width, height]. The top button is two frame heights
            // tall, the bottom one three, and both sit at x = panelWidth, with the bottom one
            // flush with the panel's bottom.
            int[] buttonBounds = Sprites.frameBounds(56, 0);
            topButtonWidth = buttonBounds[2];
            topButtonHeight = buttonBounds[3] << 1;
            topButtonX = panelWidth;
            topButtonY = 0;
            bottomButtonWidth = buttonBounds[2];
            bottomButtonHeight = buttonBounds[3] * 3;
            bottomButtonX = panelWidth;
            bottomButtonY = panelHeight - bottomButtonHeight;
            leftCornerX = 0;
            leftCornerY = GameCanvas.screenHeight - Sprites.frameHeight(26, 0);
            leftCornerWidth = Sprites.frameWidth(26, 0);
            leftCornerHeight = Sprites.frameHeight(26, 0);
            rightCornerX = GameCanvas.screenWidth - Sprites.frameWidth(32, 0);
            rightCornerY = GameCanvas.screenHeight - Sprites.frameHeight(32, 0);
            rightCornerWidth = Sprites.frameWidth(32, 0);
            rightCornerHeight = Sprites.frameHeight(26, 0);
            // Each widget adds its frame-bounds offset to the right edge, the bottom edge or the
            // horizontal centre, so it stays fixed to that edge at any resolution.
            int[] topRightBounds = Sprites.frameBounds(31, 0);
            topRightX = GameCanvas.screenWidth + topRightBounds[0];
            topRightY = topRightBounds[1];
            topRightWidth = topRightBounds[2];
            topRightHeight = topRightBounds[3];
            int[] bottomRightBounds = Sprites.frameBounds(27, 0);
            bottomRightX = GameCanvas.screenWidth + bottomRightBounds[0];
            bottomRightY = GameCanvas.screenHeight + bottomRightBounds[1];
            bottomRightWidth = bottomRightBounds[2];
            bottomRightHeight = bottomRightBounds[3];
            int[] bottomLeftBounds = Sprites.frameBounds(28, 0);
            bottomLeftX = bottomLeftBounds[0];
            bottomLeftY = GameCanvas.screenHeight + bottomLeftBounds[1];
            bottomLeftWidth = bottomLeftBounds[2];
            bottomLeftHeight = bottomLeftBounds[3];
            int[] bottomCenterBounds = Sprites.frameBounds(33, 0);
            bottomCenterX = (GameCanvas.screenWidth >> 1) + bottomCenterBounds[0];
            bottomCenterY = GameCanvas.screenHeight + bottomCenterBounds[1];
            bottomCenterWidth = bottomCenterBounds[2];
            bottomCenterHeight = bottomCenterBounds[3];
            // Portrait: the status bar spans the full width at the bottom, under the panel, whose
            // height already leaves room for it.
            if (GameCanvas.screenWidth < GameCanvas.screenHeight) {
                barWidth = GameCanvas.screenWidth;
                barHeight = Sprites.frameHeight(53274, 0);
                barX = 0;
                barY = GameCanvas.screenHeight - barHeight;
                barTileWidth = Sprites.frameWidth(53274, 0);
                statusBarImage = Image.createImage(barWidth, barHeight);
                Graphics barGraphics = statusBarImage.getGraphics();
                // Tiles are pre-rendered once. The last tile is cut at the image's right edge when
                // barWidth is not a multiple of barTileWidth.
                for (int tileX = 0; tileX < barWidth; tileX += barTileWidth) {
                    Sprites.drawFrame(barGraphics, tileX, 0, 53274, 0);
                }
            } else {
                // Landscape: the bar starts where the panel ends and fills the rest of the width.
                barWidth = GameCanvas.screenWidth - panelWidth;
                barHeight = Sprites.frameHeight(53274, 0);
                barX = panelX + panelWidth;
                barY = GameCanvas.screenHeight - barHeight;
                barTileWidth = Sprites.frameWidth(53274, 0);
                statusBarImage = Image.createImage(barWidth, barHeight);
                Graphics barGraphics = statusBarImage.getGraphics();
                for (int tileX = 0; tileX < barWidth; tileX += barTileWidth) {
                    Sprites.drawFrame(barGraphics, tileX, 0, 53274, 0);
                }
                // Narrowing barWidth and moving barX happen after the image is drawn, so the image
                // keeps the full width while barX/barWidth mark the part between the top button
                // and the bottom-right widget.
                barWidth -= topButtonWidth + bottomRightWidth;
                barX += topButtonWidth;
            }

            // Each stat's width is its icon plus a sample string of the widest expected text,
            // measured in Fonts2.font.
            int thirdStatWidth = Sprites.frameWidth(53255, 0) + Fonts2.font.measureWidth(" 999999");
            int secondStatWidth = Sprites.frameWidth(53258, 0) + Fonts2.font.measureWidth(" 99/99");
            int firstStatWidth = Sprites.frameWidth(53254, 0) + Fonts2.font.measureWidth(" 99/99");
            int fourthStatWidth = Sprites.frameWidth(53256, 0) + Fonts2.font.measureWidth(" 9999");
            int availableWidth = GameCanvas.screenWidth - (panelWidth + topRightWidth);
            // The space left over is split into five gaps around the four stats. Example: 400
            // available and 320 of stats gives spacing 16 and statsLeft = panelWidth + 16.
            int spacing = (availableWidth - thirdStatWidth - secondStatWidth - firstStatWidth - fourthStatWidth) / 5;
            int statsLeft = panelWidth + spacing;
            // When the stats do not fit beside the panel, the layout is recomputed over the whole
            // width between two topRight margins, ignoring the panel. After this, statsLeft and
            // availableWidth are used only for the counter.
            if (spacing <= 0) {
                availableWidth = GameCanvas.screenWidth - (topRightWidth << 1);
                int fallbackSpacing = (availableWidth - thirdStatWidth - secondStatWidth - firstStatWidth - fourthStatWidth) / 5;
                statsLeft = topRightWidth + fallbackSpacing;
            }

            // Both stat rows share one y, taken from frame 53255's bounds height minus half its
            // frame height.
            statRowY2 = statRowY = Sprites.frameBounds(53255, 0)[3] - (Sprites.frameHeight(53255, 0) >> 1);
            // stat columns are laid out from the right edge leftwards, each text preceded by its icon
            int statsRight = GameCanvas.screenWidth - topRightWidth;
            // fourthStatX is measured with " 999", a shorter sample than the " 9999" used for its
            // width above.
            fourthStatX = statsRight - Fonts2.font.measureWidth(" 999");
            int fourthIconX = fourthStatX - Sprites.frameWidth(53256, 0);
            thirdStatX = fourthIconX - Fonts2.font.measureWidth(" 999999");
            int thirdIconX = thirdStatX - Sprites.frameWidth(53255, 0);
            secondStatX = thirdIconX - Fonts2.font.measureWidth(" 99/99");
            int secondIconX = secondStatX - Sprites.frameWidth(53258, 0);
            firstStatX = secondIconX - Fonts2.font.measureWidth(" 99/99");
            int[] counterBounds = Sprites.frameBounds(53265, 0);
            counterTop = Sprites.frameBounds(53265, 0)[3];
            // Since - binds tighter than >>, this is statsLeft + (availableWidth - textWidth)/2,
            // which centres the counter's sample text. Example: 400 available and a 90-pixel text
            // gives statsLeft + 155.
            counterX = statsLeft + (availableWidth - Fonts2.font.measureWidth(" 999999999") >> 1);
            // Likewise, this is counterTop + (bounds[1] + bounds[3]) / 2.
            counterY = counterTop + (counterBounds[1] + counterBounds[3] >> 1);
            // The bar's cap and fill sprites are created once here, together with the rest of the
            // layout.
            barLeftCap = new Sprites(53267);
            barRightCap = new Sprites(53268);
            barFill = new Sprites(53275);
        }
    }

    /**
     * Adds panelX to column 0 of each stored row, turning panel-relative x into screen x. Running
     * it twice shifts the rows twice, and rows added after it are not shifted.
     */
    private static void shiftRows() {
        for (int row = 0; row < lineCount; row++) {
            cellGrid[row][0] += panelX;
            int[] cells = cellGrid[row];
            cells[1] = cells[1];
        }
    }

    /**
     * Draws the panel frame at origin (0, 0), clipped to panelWidth by panelHeight, with frame
     * choosing the background tile of sprite 66.
     */
    private static void drawBackground(Graphics graphics, int frame) {
        pushClip(graphics, 0, 0, panelWidth, panelHeight);
        int tileWidth = Sprites.frameWidth(66, 0);
        int tileHeight = Sprites.frameHeight(66, 0);

        for (int tileY = 0; tileY < panelHeight; tileY += tileHeight) {
            for (int tileX = 0; tileX < panelWidth; tileX += tileWidth) {
                Sprites.drawFrame(graphics, tileX, tileY, 66, frame);
            }
        }

        // The order sets the layering: background tiles, then the sprite 72 grid edges, then the
        // sprite 64 side borders, and the four sprite 64 corners last, so the corners sit on top
        // of the edges.
        for (int tileY = 0; tileY < panelHeight; tileY += tileHeight) {
            Sprites.drawFrame(graphics, 0, tileY, 72, 1);
            Sprites.drawFrame(graphics, panelWidth, tileY, 72, 2);
        }

        for (int tileX = 0; tileX < panelWidth; tileX += tileWidth) {
            Sprites.drawFrame(graphics, tileX, 0, 72, 0);
            Sprites.drawFrame(graphics, tileX, panelHeight, 72, 3);
        }

        int borderHeight = Sprites.frameHeight(64, 1);

        for (int tileY = 0; tileY < panelHeight; tileY += borderHeight) {
            Sprites.drawFrame(graphics, 0, tileY, 64, 1);
            Sprites.drawFrame(graphics, panelWidth, tileY, 64, 4);
        }

        Sprites.drawFrame(graphics, 0, 0, 64, 0);
        Sprites.drawFrame(graphics, panelWidth, 0, 64, 3);
        Sprites.drawFrame(graphics, 0, panelHeight, 64, 2);
        Sprites.drawFrame(graphics, panelWidth, panelHeight, 64, 5);
        popClip(graphics);
    }

    /**
     * Writes at index lineCount and then increments it, without checking the size. Adding a 33rd
     * row before lineCount is reset throws ArrayIndexOutOfBoundsException.
     */
    private static void addRow(int x, int y, int width, int height, int action, int arg0, int arg1, int arg2) {
        cellGrid[lineCount][0] = x;
        cellGrid[lineCount][1] = y;
        cellGrid[lineCount][2] = width;
        cellGrid[lineCount][3] = height;
        cellGrid[lineCount][4] = action;
        cellGrid[lineCount][5] = arg0;
        cellGrid[lineCount][6] = arg1;
        cellGrid[lineCount][7] = arg2;
        lineCount++;
    }
}
