package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static HUD state shared by all callers; layout fields are filled once by initLayout and stay
 * fixed until cacheImage is cleared.
 */
public final class BattleHud implements ConfigTables {

	private static final int ANI_ETC = 46;

	// 保存的裁剪区
	private static int savedClipX;
	private static int savedClipY;
	private static int savedClipWidth;
	private static int savedClipHeight;

	public static BitmapFont2 font;

	private static Image cacheImage;
	private static Graphics graphics;
	static int barX;
	static int clickCounter;
	public static int screenWidth;
	private static int screenHeight;

	private static Image cursorImage;
	static int cursorIndex;
	static int cursorY2;
	static int cursorX;
	public static int frameTicks;
	private static String currentText;
	private static int stripStep;
	static int headerY;
	static int dragDelta;
	static int headerWidth;
	static int headerHeight;
	static int footerX;
	static int footerY;
	static int footerWidth;
	static int footerHeight;
	static int menuX;
	static int menuY;
	static int itemSize;
	static int margin2;
	static int listX2;
	static int listY2;
	static int listWidth;
	static int headerHeight2;
	static int scrollX;
	static int scrollY2;
	public static int scrollWidth;
	static int scrollHeight;
	static int infoX;
	static int infoY;
	static int infoWidth;
	static int infoHeight;
	static int closeX;
	static int closeY;
	static int closeWidth;
	static int closeHeight;
	static int statusX;
	static int statusY;
	static int statusWidth;
	static int statusHeight;
	static int nameX;
	static int dateX;
	static int nameY;
	static int qtyX;
	static int priceX;
	static int totalX;
	static int rowX;
	static int rowHeight;
	static int rowY;
	private static Animation arrowIcon;
	private static Animation detailFrame;
	private static Animation hudBottom;
	public static String defaultText;
	private static String displayText = BattleHud.defaultText;
	private static boolean layoutDirty = false;
	private static int viewX = 0;
	private static int viewY = 0;
	private static int viewIndex = 0;
	// 每个热区: x, y, 宽, 高 及附加数据
	private static int[][] hotspots = new int[32][8];
	private static String[] hotspotLabels = new String[32];
	private static int hotspotCount = 0;
	private static int unitPanelX;
	private static int unitPanelY;
	private static int unitPanelWidth;
	private static int unitPanelHeight;
	private static int portraitX;
	private static int portraitY;
	private static int portraitWidth;
	private static int portraitHeight;
	private static int nameLabelX;
	private static int nameLabelY;
	private static int levelLabelX;
	private static int levelLabelY;
	private static int hpBarX;
	private static int hpBarY;
	private static int hpBarWidth;
	private static int hpBarHeight;
	private static int mpBarX;
	private static int mpBarY;
	private static int mpBarWidth;
	private static int mpBarHeight;
	private static int expBarX;
	private static int expBarY;
	private static int expBarWidth;
	private static int expBarHeight;
	private static int statsX;
	private static int statsY;
	private static int statsWidth;
	private static int statsHeight;
	private static int scrollPosition = 0;
	private static int scrollTarget = 0;
	private static int scrollSpeed = 0;
	private static int scrollMax = 0;
	private static int listTop = 0;
	private static int listCount = 0;
	private static int listCursor = 0;
	private static int listPage = 0;
	private static int blinkTimer = 0;
	private static int blinkPhase = 0;
	private static int slideOffset = 0;
	private static int slideTarget = 0;
	private static int slideSpeed = 0;
	private static int fadeLevel = 0;
	private static int fadeTarget = 0;
	private static int fadeStep = 0;
	private static int tickCount = 0;
	private static int idleTicks = 0;
	private static int repaintFlags = 0;
	private static int tooltipX;
	private static int tooltipY;
	private static int tooltipWidth;
	private static int tooltipHeight;
	private static int captionX;
	private static int captionY;
	private static int captionWidth;
	private static int captionHeight;
	private static String tooltipText;
	private static String captionText;
	private static int messageX;
	private static int messageY;
	private static int messageWidth;
	private static int messageHeight;
	private static boolean messageVisible;
	private static int popupX;
	private static int popupY;
	private static int popupWidth;
	private static int popupHeight;
	private static int popupLineCount;
	private static int popupTimer;
	static int scrollOffset = 0;
	static int selectedIndex = -1;
	static int pendingSelect = -1;
	static int rowHeight2 = 0;
	static int dragStartX;
	static int dragStartY;
	static int dragLastX;
	static int dragLastY;
	static int dragOffsetX;
	static int dragOffsetY;
	static int pressedSlot = -1;
	static int menuDepth = 0;
	static boolean menuOpen = false;
	static int menuResult;
	static int menuScroll = 0;
	static int menuCursor = 0;
	static int menuItemCount = 0;
	static int menuVisibleCount = 0;
	private static int frameTimer = 0;
	private static int currentFrame = 0;
	private static int animationFrame = 0;
	private static int animationTimer = 0;
	private static int animationIndex = 0;
	private static int barLeft;
	private static int barTop;
	private static int barRight;
	private static int barBottom;
	private static int iconX;
	private static int iconY;
	private static int iconSpacing;
	private static int labelX;
	private static int labelY;
	private static int labelSpacing;
	private static int valueX;
	private static int valueY;
	private static int valueSpacing;
	private static int buttonX;
	private static int buttonY;
	private static int buttonWidth;
	private static int buttonHeight;
	private static String titleText;
	private static String subtitleText;
	private static String hintText;
	private static String statusText;
	public static int focusedIndex = -1;
	public static int focusTimer = 0;
	private static int dragTarget = -1;
	static public boolean active = false;
	private static String message = null;
	private static int keyRepeat = 0;
	private static int keyDelay = 0;
	private static int keyCount = 0;
	public static int touchState = 0;
	private static int touchX = 0;
	private static int touchY = 0;
	private static int touchStartX = 0;
	private static int touchStartY = 0;
    private static int tileHeight;
    private static int titleHeight;
    private static int margin;
    private static int barY;
    private static int buttonRowY;
    private static int titlePadding;
    private static int portraitSprite;
    private static int portraitFrame;
    private static int buttonsY;
    private static int buttonGap;
    private static int buttonBaseY;
    private static int statsPage;
    private static int strengthRowY = 0;
    private static int intelligenceRowY = 0;
    private static int artificeRowY = 0;
    private static int vitalityRowY = 0;
    private static int willpowerRowY = 0;
    private static int handToHandRowY = 0;
    private static int rangedRowY = 0;
    private static int parryRowY = 0;
    private static int dodgeRowY = 0;
    private static int resistRowY = 0;
    private static int weaponRowY = 0;
    private static int armorRowY = 0;
    private static int thingsRowY = 0;
    private static int castsRowY = 0;
    private static int effectsRowY = 0;
    private static int sectionWidth = 0;
    private static int sectionHeight = 0;
    private static int thingsSectionHeight = 0;
    private static int deliveryY;
    private static int collectY;
    private static int gapX;
    private static int gapY;
    private static int gapZ;
    private static int dodgeY;
    private static int armorY;
    private static int descriptionY;
    private static String captionOne;
    private static String captionTwo;
    private static int infoLine1Y;
    private static int castY;
    private static int effectY;
    private static boolean altIcons;
    private static int killY;
    private static int hawkRow1Y;
    private static int hawkRow2Y;
    private static int hawkRow3Y;
    private static int hawkRow4Y;
    private static int explodeY;
    static int helpIndex = -1;
    static Unit activeItem;
    static int screenState = 0;
    private static int counter = 0;
	static int cursor;
	static int scrollY;
	static int tick;
	private static int contentWidth;
	private static int frame3X;
	private static int frame3Y;
	private static int frame3Width;
	private static int frame3Height;
	private static int frame6X;
	private static int frame6Y;
	private static int frame6Width;
	private static int frame6Height;
	private static int titleBoxHeight;
	private static int boxWidth2 = 0;
    static int game_flags;
    static int offsetX;
    static int offsetY;
    private static int detailOffset;
    private static int cursorRow = 0;
    private static int cursorColumn = 0;
	public static String statusMessage;
	static int actionX;
	static int actionY;
	static int actionW;
	static int actionH;
	static int columnWidth;
	static int cellHeight;
	private static int menuCounter = 0;
    static int screenTimer;
    static int auxValue;
    private static int counterA = 0;
    private static int counterB = 0;
    static ItemChain activePanel = null;
    private static Unit headerFont = null;
    private static Unit lastItem = null;
    /**
     * The scroller compares texts by reference, so only a different String object restarts the
     * scroll. An equal string built anew each frame would restart it every frame.
     */
    private static String lastText = BattleHud.statusMessage;
    /**
     * Scroll state. When ready is false, pauseTimer counts idle frames. When ready is true,
     * pendingFlag holds the pixels still to move. Its sign gives the direction, and pendingIndex
     * moves one pixel per frame.
     */
    private static boolean ready = false;
    private static int hudCounter = 0;
    private static int pauseTimer = 0;
    private static int pendingIndex = 0;
    private static int pendingFlag = 0;
   private static String emptyText = "";
   static int menuIndex;
    static int extraValue;
    static int listX = 0;
    static int listY = 0;
    static int dragX = 0;
    static int dragY = 0;
    private static int gridX = 0;
    private static int gridY = 0;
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
    private static int briefTitleHeight;
    private static String briefText;
    private static String label;
    private static String briefTitle;
    private static String label4;
    public static int state = 0;
    static int m_dispIndex;
    private static int cachedScrollTarget = 0;
    private static int sliderTrackHeight = 0;
    public static int exitMode = -1;
    public static boolean autoSaving = false;
    public static int fillPercent = 0;
    private static int panelX = 0;
    private static int panelY = 0;

	/**
	 * Saves the current clip into a single static slot, so pushes do not nest: a second pushClip
	 * before popClip overwrites the saved clip and the outer clip is lost.
	 */
	static void pushClip(final Graphics g, final int clipX, final int clipY, final int clipW, final int clipH) {
		BattleHud.savedClipX = g.getClipX();
		BattleHud.savedClipY = g.getClipY();
		BattleHud.savedClipWidth = g.getClipWidth();
		BattleHud.savedClipHeight = g.getClipHeight();
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Restores whatever the last pushClip saved; calling it without a matching push restores a
	 * stale clip.
	 */
	static void popClip(final Graphics g) {
		g.setClip(BattleHud.savedClipX, BattleHud.savedClipY, BattleHud.savedClipWidth, BattleHud.savedClipHeight);
	}

	/**
	 * 按 pendingY / panelHeight 的比例绘制一条横向进度条，idx 选择所用的图块。
	 */
	private static void drawArrowRow(final Graphics g, final int centerX, final int centerY, final int regionWidth,
			final int idx, final int pendingY, final int panelHeight) {
		// A zero panelHeight would divide by zero below, so nothing is drawn.
		if (panelHeight == 0) {
			return;
		}
		// Filled length in pixels, e.g. pendingY 30 of panelHeight 120 across regionWidth 80 gives
		// 20; integer division truncates toward zero.
		int offset = pendingY * regionWidth / panelHeight;
		int yHalfOffset = 0, xHalf2Offset = 0;
		// Only idx 0 to 3 are drawn; any other value returns before the clip is touched, so no
		// popClip is needed on that path.
		switch (idx) {
		case 0:
			yHalfOffset = 45;
			xHalf2Offset = 0;
			break;
		case 1:
			yHalfOffset = 45;
			xHalf2Offset = 1;
			break;
		case 2:
			yHalfOffset = 43;
			xHalf2Offset = 0;
			break;
		case 3:
			yHalfOffset = 43;
			xHalf2Offset = 1;
			break;
		default:
			return;
		}
		// The clip cuts the full row of tiles down to the filled length, so the loop below can
		// always tile the whole region.
		BattleHud.pushClip(g, centerX - (regionWidth >> 1), 0, offset, g.getClipHeight());
		final int dX3 = Animation.getFrameWidth(yHalfOffset, xHalf2Offset);
		// A tile width of zero or less would make this loop never end.
		for (int xStart = centerX - (regionWidth >> 1); xStart < centerX + (regionWidth >> 1); xStart += dX3) {
			Animation.drawFrame(g, xStart, centerY, yHalfOffset, xHalf2Offset);
		}
		BattleHud.popClip(g);
	}

	private static void drawPanelFrame(final Graphics g, final int x, final int y, final int w, final int h,
			final int save) {
		// The save argument is not used; the frame is always drawn with tile fill from ANI_ETC.
		BattleHud.drawBorderBox(g, -1, x, y, w, h, ANI_ETC);

	}

	/**
	 * color 为 -2 时只画边框，为 -1 时用图块填充内部，否则用该颜色填充。
	 */
	static void drawBorderBox(final Graphics g, final int color, final int x, final int y, final int width,
			final int height, final int index) {
		// Corners use frames 0, 2, 6 and 8 of a 3x3 tile set, edges 1, 3, 5 and 7, and the centre
		// 4.
		Animation.drawFrame(g, x, y, index, 0);
		Animation.drawFrame(g, x + width, y, index, 2);
		Animation.drawFrame(g, x, y + height, index, 6);
		Animation.drawFrame(g, x + width, y + height, index, 8);
		final int dw = Animation.getFrameWidth(index, 1);
		// Horizontal edges are clipped to the box width so the last tile does not spill past the
		// right corner.
		BattleHud.pushClip(g, x, 0, width, g.getClipHeight());
		for (int i = x; i < x + width; i += dw) {
			Animation.drawFrame(g, i, y, index, 1);
			Animation.drawFrame(g, i, y + height, index, 7);
		}
		BattleHud.popClip(g);
		final int dh = Animation.getFrameHeight(index, 3);
		// Vertical edges are clipped to the box height in the same way.
		BattleHud.pushClip(g, 0, y, g.getClipWidth(), height);
		for (int i = y; i < y + height; i += dh) {
			Animation.drawFrame(g, x, i, index, 3);
			Animation.drawFrame(g, x + width, i, index, 5);
		}
		BattleHud.popClip(g);

		// Edges are drawn before this check so that -2 still gets a full border.
		if (color == -2) {
			return;
		}

		if (color == -1) {
			BattleHud.pushClip(g, x, y, width, height);
			final int dw1 = Animation.getFrameWidth(index, 4);
			// The step for rows comes from the frame width, not its height, so the centre tile is
			// stepped as if it were square.
			final int dh1 = Animation.getFrameWidth(index, 4);
			for (int i = y; i < y + height; i += dh1) {
				for (int j = x; j < x + width; j += dw1) {
					Animation.drawFrame(g, j, i, index, 4);
				}
			}
			BattleHud.popClip(g);
			return;
		}

		BattleHud.pushClip(g, x, y, width, height);
		g.setColor(color);
		g.fillRect(x, y, width, height);
		BattleHud.popClip(g);

	}

	static void drawHatchedArea(final Graphics g, final int areaX, final int areaY, final int areaWidth,
			final int areaHeight) {
		// Both loops step by the size of frame 0 of animation 65, including the edge loops that
		// draw animation 71.
		final int iWidth = Animation.getFrameWidth(65, 0);
		final int iHeight = Animation.getFrameHeight(65, 0);

		for (int yAdd = areaY; yAdd < areaY + areaHeight; yAdd += iHeight) {
			for (int xAdd = areaX; xAdd < areaX + areaWidth; xAdd += iWidth) {
				Animation.drawFrame(g, xAdd, yAdd, 65, 0);
			}
		}

		// 左右边
		for (int yAdd = areaY; yAdd < areaY + areaHeight; yAdd += iHeight) {
			Animation.drawFrame(g, areaX, yAdd, 71, 1);
			Animation.drawFrame(g, areaX + areaWidth, yAdd, 71, 2);
		}

		// 上下边
		for (int xAdd = areaX; xAdd < areaX + areaWidth; xAdd += iWidth) {
			Animation.drawFrame(g, xAdd, areaY, 71, 0);
			Animation.drawFrame(g, xAdd, areaY + areaHeight, 71, 3);
		}
	}

	static void initLayout() {
		// Runs only once: a non-null cacheImage means the layout and buffers already exist.
		if (BattleHud.cacheImage != null) {
			return;
		}
		// Portrait screens get a centred panel two thirds wide above a bottom strip; landscape
		// screens put a one-third-wide panel on the left.
		if (GameCanvas.screenWidth < GameCanvas.screenHeight) {
			BattleHud.barX = GameCanvas.screenWidth / 6;
			BattleHud.clickCounter = 0;
			BattleHud.screenWidth = (GameCanvas.screenWidth << 1) / 3;
			BattleHud.screenHeight = GameCanvas.screenHeight - Animation.getFrameHeight(53273, 0);
		} else {
			BattleHud.barX = 0;
			BattleHud.clickCounter = 0;
			BattleHud.screenWidth = GameCanvas.screenWidth / 3;
			// Below 800 pixels wide the panel is widened to at least one 53270 frame plus two 63
			// side borders; at 800 and above to at least one frame of 59.
			if (GameCanvas.screenWidth < 800) {
				if (BattleHud.screenWidth < Animation.getFrameWidth(53270, 4) + (Animation.getFrameWidth(63, 1) << 1)) {
					BattleHud.screenWidth = Animation.getFrameWidth(53270, 4)
							+ (Animation.getFrameWidth(63, 1) << 1);
				}
			} else if (BattleHud.screenWidth < Animation.getFrameWidth(59, 0)) {
				BattleHud.screenWidth = Animation.getFrameWidth(59, 0);
			}
			// Upper cap for either landscape case: one frame of 59 plus two side borders.
			if (BattleHud.screenWidth >= Animation.getFrameWidth(59, 0)
					+ (Animation.getFrameWidth(63, 1) << 1)) {
				BattleHud.screenWidth = Animation.getFrameWidth(59, 0)
						+ (Animation.getFrameWidth(63, 1) << 1);
			}
			BattleHud.screenHeight = GameCanvas.screenHeight;
		}
		// The off-screen buffer has the panel size, so drawing into BattleHud.graphics uses
		// panel-relative coordinates.
		BattleHud.cacheImage = Image.createImage(BattleHud.screenWidth, BattleHud.screenHeight);
		BattleHud.graphics = BattleHud.cacheImage.getGraphics();
		BattleHud.font = Effects.textFont;
		final int[] pos55 = Animation.getFrameRect(55, 0);
		BattleHud.headerWidth = pos55[2];
		BattleHud.headerHeight = pos55[3] * 2;

		// The header and footer start at the right edge of the panel.
		BattleHud.headerY = BattleHud.screenWidth;
		BattleHud.dragDelta = 0;
		BattleHud.footerWidth = pos55[2];
		BattleHud.footerHeight = pos55[3] * 3;
		BattleHud.footerX = BattleHud.screenWidth;
		BattleHud.footerY = BattleHud.screenHeight - BattleHud.footerHeight;

		BattleHud.statusX = 0;
		BattleHud.statusY = GameCanvas.screenHeight - Animation.getFrameHeight(25, 0);
		BattleHud.statusWidth = Animation.getFrameWidth(25, 0);
		BattleHud.statusHeight = Animation.getFrameHeight(25, 0);

		BattleHud.closeX = GameCanvas.screenWidth - Animation.getFrameWidth(31, 0);
		BattleHud.closeY = GameCanvas.screenHeight - Animation.getFrameHeight(31, 0);
		BattleHud.closeWidth = Animation.getFrameWidth(31, 0);
		BattleHud.closeHeight = Animation.getFrameHeight(25, 0);

		final int[] pos30 = Animation.getFrameRect(30, 0);
		BattleHud.menuX = GameCanvas.screenWidth + pos30[0];
		BattleHud.menuY = pos30[1];
		BattleHud.itemSize = pos30[2];
		BattleHud.margin2 = pos30[3];

		final int[] pos29 = Animation.getFrameRect(26, 0);
		BattleHud.listX2 = GameCanvas.screenWidth + pos29[0];
		BattleHud.listY2 = GameCanvas.screenHeight + pos29[1];
		BattleHud.listWidth = pos29[2];
		BattleHud.headerHeight2 = pos29[3];

		final int[] pos33 = Animation.getFrameRect(27, 0);
		BattleHud.scrollX = pos33[0];
		BattleHud.scrollY2 = GameCanvas.screenHeight + pos33[1];
		BattleHud.scrollWidth = pos33[2];
		BattleHud.scrollHeight = pos33[3];

		final int[] pos35 = Animation.getFrameRect(32, 0);
		BattleHud.infoX = (GameCanvas.screenWidth >> 1) + pos35[0];
		BattleHud.infoY = GameCanvas.screenHeight + pos35[1];
		BattleHud.infoWidth = pos35[2];
		BattleHud.infoHeight = pos35[3];
		if (GameCanvas.screenWidth < GameCanvas.screenHeight) {
			BattleHud.cursorX = GameCanvas.screenWidth;
			BattleHud.frameTicks = Animation.getFrameHeight(53273, 0);
			BattleHud.cursorIndex = 0;
			BattleHud.cursorY2 = GameCanvas.screenHeight - BattleHud.frameTicks;
			BattleHud.stripStep = Animation.getFrameWidth(53273, 0);
			// The bottom strip is pre-rendered once by tiling frame 53273 across the width.
			BattleHud.cursorImage = Image.createImage(BattleHud.cursorX, BattleHud.frameTicks);
			Graphics g = BattleHud.cursorImage.getGraphics();
			for (int i = 0; i < BattleHud.cursorX; i += BattleHud.stripStep) {
				Animation.drawFrame(g, i, 0, 53273, 0);
			}

		} else {
			BattleHud.cursorX = GameCanvas.screenWidth - BattleHud.screenWidth;
			BattleHud.frameTicks = Animation.getFrameHeight(53273, 0);
			BattleHud.cursorIndex = BattleHud.barX + BattleHud.screenWidth;
			BattleHud.cursorY2 = GameCanvas.screenHeight - BattleHud.frameTicks;
			BattleHud.stripStep = Animation.getFrameWidth(53273, 0);
			BattleHud.cursorImage = Image.createImage(BattleHud.cursorX, BattleHud.frameTicks);
			final Graphics g = BattleHud.cursorImage.getGraphics();
			for (int i = 0; i < BattleHud.cursorX; i += BattleHud.stripStep) {
				Animation.drawFrame(g, i, 0, 53273, 0);
			}
			// In landscape the strip's usable width loses the header and list widths and its start
			// moves right by the header width; the image itself keeps the full width.
			BattleHud.cursorX -= BattleHud.headerWidth + BattleHud.listWidth;

			BattleHud.cursorIndex += BattleHud.headerWidth;
		}

		final int nameWidth = Animation.getFrameWidth(53253, 0) //
				+ Effects.normalFont.measureWidth(" 999999");
		final int dateWidth = Animation.getFrameWidth(53256, 0) //
				+ Effects.normalFont.measureWidth(" 99/99");
		final int qtyWidth = Animation.getFrameWidth(53252, 0) //
				+ Effects.normalFont.measureWidth(" 99/99");
		final int totalWidth = Animation.getFrameWidth(53254, 0) //
				+ Effects.normalFont.measureWidth(" 9999");

		int freeSpace = GameCanvas.screenWidth - (BattleHud.screenWidth + BattleHud.itemSize);
		// Spare width is split into five equal gaps around the four columns; e.g. 300 spare minus
		// 250 of columns leaves gaps of 10.
		int freeSpaceDiv5 = (freeSpace - nameWidth - dateWidth - qtyWidth - totalWidth) / 5;

		int startX = BattleHud.screenWidth + freeSpaceDiv5;

		// 右侧放不下时改为整屏宽度排布
		if (freeSpaceDiv5 <= 0) {
			freeSpace = GameCanvas.screenWidth - (BattleHud.itemSize << 1);
			freeSpaceDiv5 = (freeSpace - nameWidth - dateWidth - qtyWidth - totalWidth) / 5;
			startX = BattleHud.itemSize + freeSpaceDiv5;
		}

		// nameX and nameY receive the same value.
		BattleHud.nameY = BattleHud.nameX = Animation.getFrameRect(53253, 0)[3]
				- (Animation.getFrameHeight(53253, 0) >> 1);

		BattleHud.qtyX = startX + Animation.getFrameWidth(53256, 0);
		BattleHud.priceX = BattleHud.qtyX + Effects.normalFont.measureWidth(" 99/99") + freeSpaceDiv5
				+ Animation.getFrameWidth(53252, 0);
		BattleHud.dateX = BattleHud.priceX + freeSpaceDiv5 + Effects.normalFont.measureWidth(" 99/99")
				+ Animation.getFrameWidth(53253, 0);
		BattleHud.totalX = BattleHud.dateX + Effects.normalFont.measureWidth(" 999999") + freeSpaceDiv5
				+ Animation.getFrameWidth(53254, 0);

		final int[] pos51 = Animation.getFrameRect(53263, 0);
		BattleHud.rowHeight = Animation.getFrameRect(53263, 0)[3];
		// Centres a nine-digit number within the free space, starting from startX.
		BattleHud.rowX = startX + (freeSpace - Effects.normalFont.measureWidth(" 999999999") >> 1);
		BattleHud.rowY = BattleHud.rowHeight + ((pos51[1] + pos51[3]) >> 1);

		BattleHud.arrowIcon = new Animation(53265);
		BattleHud.detailFrame = new Animation(53266);

		BattleHud.hudBottom = new Animation(53274);

	}

	/**
	 * Moves every registered hotspot right by barX, so it must run once after all slots are added,
	 * or they shift twice.
	 */
	private static void shiftSlots() {
		for (int i = 0; i < BattleHud.hotspotCount; i++) {
			BattleHud.hotspots[i][0] += BattleHud.barX;
			BattleHud.hotspots[i][1] = BattleHud.hotspots[i][1];
		}
	}

	/**
	 * 在缓存区域内平铺背景，再画边框和四角。
	 */
	private static void drawBackground(final Graphics g, final int index) {

		// Drawing is clipped to the panel so that edge tiles placed at screenWidth and
		// screenHeight show only their part inside.
		BattleHud.pushClip(g, 0, 0, BattleHud.screenWidth, BattleHud.screenHeight);

		final int iWidth = Animation.getFrameWidth(65, 0);
		final int iHeight = Animation.getFrameHeight(65, 0);

		for (int y = 0; y < BattleHud.screenHeight; y += iHeight) {
			for (int x = 0; x < BattleHud.screenWidth; x += iWidth) {
				Animation.drawFrame(g, x, y, 65, index);
			}
		}

		for (int y = 0; y < BattleHud.screenHeight; y += iHeight) {
			Animation.drawFrame(g, 0, y, 71, 1);
			Animation.drawFrame(g, BattleHud.screenWidth, y, 71, 2);
		}

		for (int x = 0; x < BattleHud.screenWidth; x += iWidth) {
			Animation.drawFrame(g, x, 0, 71, 0);
			Animation.drawFrame(g, x, BattleHud.screenHeight, 71, 3);
		}

		final int vHeight = Animation.getFrameHeight(63, 1);

		for (int y = 0; y < BattleHud.screenHeight; y += vHeight) {
			Animation.drawFrame(g, 0, y, 63, 1);
			Animation.drawFrame(g, BattleHud.screenWidth, y, 63, 4);
		}

		// Corners are drawn last so they cover the ends of the edge tiles.
		Animation.drawFrame(g, 0, 0, 63, 0);
		Animation.drawFrame(g, BattleHud.screenWidth, 0, 63, 3);
		Animation.drawFrame(g, 0, BattleHud.screenHeight, 63, 2);
		Animation.drawFrame(g, BattleHud.screenWidth, BattleHud.screenHeight, 63, 5);

		BattleHud.popClip(g);
	}

	/**
	 * Holds at most 32 slots; a 33rd call throws ArrayIndexOutOfBoundsException, and nothing here
	 * resets hotspotCount.
	 */
	private static void addSlot(final int x, final int y, final int width, final int height, final int kind, final int target,
			final int data, final int flags) {
		BattleHud.hotspots[BattleHud.hotspotCount][0] = x;
		BattleHud.hotspots[BattleHud.hotspotCount][1] = y;
		BattleHud.hotspots[BattleHud.hotspotCount][2] = width;
		BattleHud.hotspots[BattleHud.hotspotCount][3] = height;
		BattleHud.hotspots[BattleHud.hotspotCount][4] = kind;
		BattleHud.hotspots[BattleHud.hotspotCount][5] = target;
		BattleHud.hotspots[BattleHud.hotspotCount][6] = data;
		BattleHud.hotspots[BattleHud.hotspotCount][7] = flags;
		BattleHud.hotspotCount++;
	}


    // Draws the screen for the current state; shifted by barX unless drawing to the main graphics.
    private static void drawScreen(Graphics graphics) {

        // Only a Graphics other than the cached main one is shifted by barX, so an off-screen or
        // secondary target can be slid horizontally while the main screen stays put. The matching
        // translate(-barX, 0) at the end must stay paired with this one, or the next draw on that
        // Graphics inherits the offset.
        if (graphics != BattleHud.graphics) {
            graphics.translate(barX, 0);
        }

        int labelX;

        switch (screenState) {

            case 1: {
                // Level 1 maps to background 0 and level 2 to background 1. Anything above 3 is
                // folded back to 1, so background ids stay within 0..2. For example, level 5 gives
                // 4, which is clamped to 1.
                int levelId = activeItem.counter - 1;
                if (levelId > 2) {
                    levelId = 1;
                }

                BattleHud.drawBackground(graphics, levelId);

                // tileHeight is reassigned on every draw of this state, so the loop below steps by
                // the current frame height. A frame height of zero here would make the loop never
                // end.
                tileHeight = Animation.getFrameHeight(44, 0);

                int posY = 0;
                // Stacks two vertical columns of frame 44/0 from the top down to barY. Each column
                // sits 3/8 of buttonRowY from the centre: half the row width minus an eighth. With
                // buttonRowY = 160 the columns land at centre ±60.
                while (posY < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), posY, 44, 0);

                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), posY, 44, 0);

                    posY += tileHeight;
                }


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Effects.mainFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.type), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                // Type 15 gets two extra overlays on the title frame in this state. Other types
                // show only the base title frame.
                if (activeItem.type == 15) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);
                }

                // This is the space left between the left and right end caps, and the middle strip
                // is clipped to it. With buttonRowY = 160 and caps 12 wide each, the fill is 136.
                int fillWidth = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 6);

                // The clip keeps the repeated middle tiles from painting over the right cap when
                // fillWidth is not a whole multiple of tileStep. It must be popped after the loop
                // so later drawing is not clipped.
                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 4), 0, fillWidth, BattleHud.screenHeight);

                int tileStep = Animation.getFrameWidth(44, 2);

                // posX starts after the width of frame 1, while the clip starts after the width of
                // frame 4. The tiles are measured against frame 2's width, and only offset bounds
                // the loop.
                for (int posX = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset = 0; offset < fillWidth; offset += tileStep) {
                    Animation.drawFrame(graphics, posX, barY, 44, 5);

                    posX += tileStep;
                }

                BattleHud.popClip(graphics);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, buttonRowY - (titlePadding << 1), 0, 100, 100);

                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), gapZ - (gapY >> 1), gapX, gapY, 46);

                String resistText = GameData.translate("kResist");

                Effects.mainFont.drawString(graphics, resistText, (BattleHud.screenWidth >> 1) - (gapX >> 1), gapZ, (1 << 6) | (1 << 2));

                int resistPct = activeItem.buffTimer;
                // The three values shown as percentages are capped at 100 for display only, and
                // the unit fields themselves are left unchanged. Values below zero are not
                // clamped.
                if (resistPct > 100) resistPct = 100;

                Effects.mainFont.drawString(graphics, String.valueOf(resistPct), (BattleHud.screenWidth >> 1) + (gapX >> 1), gapZ, (1 << 6) | (1 << 3));


                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), dodgeY - (gapY >> 1), gapX, gapY, 46);

                String dodgeText = GameData.translate("kDodge");

                Effects.mainFont.drawString(graphics, dodgeText, (BattleHud.screenWidth >> 1) - (gapX >> 1), dodgeY, (1 << 6) | (1 << 2));

                int dodgePct = activeItem.minAlive;
                if (dodgePct > 100) dodgePct = 100;

                Effects.mainFont.drawString(graphics, String.valueOf(dodgePct), (BattleHud.screenWidth >> 1) + (gapX >> 1), dodgeY, (1 << 6) | (1 << 3));


                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), armorY - (gapY >> 1), gapX, gapY, 46);

                String armorText = GameData.translate("kArmor");

                Effects.mainFont.drawString(graphics, armorText, (BattleHud.screenWidth >> 1) - (gapX >> 1), armorY, (1 << 6) | (1 << 2));

                int armorPct = activeItem.debuffTimer;
                if (armorPct > 100) armorPct = 100;

                Effects.mainFont.drawString(graphics, String.valueOf(armorPct), (BattleHud.screenWidth >> 1) + (gapX >> 1), armorY, (1 << 6) | (1 << 3));


                break;
            }

            case 2: {
                BattleHud.drawBackground(graphics, 0);

                tileHeight = Animation.getFrameHeight(44, 0);

                int i2 = 0;
                while (i2 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i2, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i2, 44, 0);
                    i2 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                // Unlike the other states, this one works out the portrait sprite and frame from
                // the unit type each time it draws. It stores them in the shared fields, and later
                // states that draw the portrait without setting it reuse these values.
                portraitSprite = GameMenu.getBuildingMask(activeItem.type);
                portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Effects.mainFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.type), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                // The second title line goes one title-font line below the top and shows the name
                // that depends on nameIndex.
                Effects.mainFont.drawString(graphics, GameData.getName(activeItem.type, activeItem.nameIndex), BattleHud.screenWidth >> 1, Effects.mainFont.getLineHeight(), (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                // State 2 uses end caps 1 and 3 with fill tile 2, while the other states use 4/6/5
                // or 7/9/8. The fill width has to subtract the widths of the same caps that are
                // drawn.
                int fill2Width = buttonRowY - Animation.getFrameWidth(44, 1) - Animation.getFrameWidth(44, 3);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 1);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 3);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), 0, fill2Width, BattleHud.screenHeight);

                int tileStep2 = Animation.getFrameWidth(44, 2);

                for (int posX2 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset2 = 0; offset2 < fill2Width; offset2 += tileStep2) {
                    Animation.drawFrame(graphics, posX2, barY, 44, 2);
                    posX2 += tileStep2;
                }

                BattleHud.popClip(graphics);

                int arrowRowW = buttonRowY - (titlePadding << 1);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, arrowRowW, 0, 100, 100);

                // A second arrow row sits one titleHeight plus one more titlePadding below the first.
                // This uses style 2, where the first row uses style 0.
                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + titleHeight + (titleHeight >> 1) + (titlePadding << 1), arrowRowW, 2, 100, 100);

                // Two frames at one third and two thirds of the screen width, on buttonBaseY.
                Animation.drawFrame(graphics, BattleHud.screenWidth / 3, buttonBaseY, 42, 0);

                Animation.drawFrame(graphics, BattleHud.screenWidth - BattleHud.screenWidth / 3, buttonBaseY, 42, 2);

                // Three button slots, each buttonWidth wide with buttonGap between them, starting
                // at margin + buttonGap/2. Slot n begins at margin + gap/2 + n*(gap + width). Each
                // icon is centred in its slot. For example, with margin 4, gap 8 and width 40, the
                // slots start at 8, 56 and 104.
                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + buttonGap + buttonWidth, buttonsY, 53269, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + buttonGap + buttonWidth + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 1);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 2);

                break;
            }

            case 3: {
                // These four unit types use background 2 in state 3, and every other type uses
                // background 1.
                if ((activeItem.type == 29) || (activeItem.type == 76) || (activeItem.type == 27) || (activeItem.type == 28)) {
                    BattleHud.drawBackground(graphics, 2);
                } else {
                    BattleHud.drawBackground(graphics, 1);
                }

                tileHeight = Animation.getFrameHeight(44, 0);

                int i3 = 0;
                while (i3 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i3, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i3, 44, 0);
                    i3 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                String shortCaption = GameMenu.getShortHelpText(activeItem.type);

                // A caption that fits on one line, and is not type 260, is drawn as a single
                // centred string. Otherwise it is wrapped into the width of the screen and the
                // height of title frame 59/0, so type 260 is always wrapped.
                if ((Effects.mainFont.measureWidth(shortCaption) <= BattleHud.screenWidth) && (activeItem.type != 260)) {
                    Effects.mainFont.drawString(graphics, shortCaption, BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                } else {
                    Effects.mainFont.layoutText(graphics, shortCaption, 0, 0, 0, BattleHud.screenWidth, Animation.getFrameHeight(59, 0), (1 << 0) | (1 << 4));
                }

                int fill3Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 6);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 4), 0, fill3Width, BattleHud.screenHeight);

                int tileStep3 = Animation.getFrameWidth(44, 2);

                for (int posX3 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset3 = 0; offset3 < fill3Width; offset3 += tileStep3) {
                    Animation.drawFrame(graphics, posX3, barY, 44, 5);
                    posX3 += tileStep3;
                }

                BattleHud.popClip(graphics);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, buttonRowY - (titlePadding << 1), 0, 100, 100);

                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);

                String description = GameMenu.getHelpText(activeItem.type);
                // The first layout call passes a null Graphics and is used only to measure how
                // many units the text needs. The text is then drawn vertically centred in the
                // panel, and only if it fits within gapY. Text that is too tall is not drawn at
                // all. For example, with gapY 60 and a measured 40, it starts 10 below
                // descriptionY.
                int descLines = BattleHud.font.layoutText(null, description, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                if (gapY >= descLines) {
                    BattleHud.font.layoutText(graphics, description, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines) >> 1), gapX, descLines, (1 << 0));
                }

                break;
            }

            case 4: {
                BattleHud.drawBackground(graphics, 0);

                tileHeight = Animation.getFrameHeight(44, 0);

                int i4 = 0;
                while (i4 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i4, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i4, 44, 0);
                    i4 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Effects.mainFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.type), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                int fill4Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 6);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 4), 0, fill4Width, BattleHud.screenHeight);

                int tileStep4 = Animation.getFrameWidth(44, 2);

                for (int posX4 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset4 = 0; offset4 < fill4Width; offset4 += tileStep4) {
                    Animation.drawFrame(graphics, posX4, barY, 44, 5);
                    posX4 += tileStep4;
                }

                BattleHud.popClip(graphics);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, buttonRowY - (titlePadding << 1), 0, 100, 100);

                // Each label sits on a frame drawn one pixel above its own y.
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, deliveryY - 1, 53264, 0);

                String deliveryLabel = GameData.translate("pDelivery");

                Effects.labelFont.drawString(graphics, deliveryLabel, BattleHud.screenWidth >> 1, deliveryY, (1 << 5) | (1 << 0));

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, collectY - 1, 53264, 0);

                String collectLabel = GameData.translate("pCollect");

                Effects.labelFont.drawString(graphics, collectLabel, BattleHud.screenWidth >> 1, collectY, (1 << 5) | (1 << 0));

                break;
            }

            case 5: {
                BattleHud.drawBackground(graphics, 0);

                tileHeight = Animation.getFrameHeight(44, 0);

                int i5 = 0;
                while (i5 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i5, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i5, 44, 0);
                    i5 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Effects.mainFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.type), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                int fill5Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                // The altIcons flag swaps the cap and fill frames from 4/6/5 to 7/9/8. The fill
                // width is still computed from the widths of frames 4 and 6, so both sets are
                // expected to share cap widths.
                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, altIcons ? 7 : 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, altIcons ? 9 : 6);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, altIcons ? 7 : 4), 0, fill5Width, BattleHud.screenHeight);

                int tileStep5 = Animation.getFrameWidth(44, 2);

                for (int posX5 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset5 = 0; offset5 < fill5Width; offset5 += tileStep5) {
                    Animation.drawFrame(graphics, posX5, barY, 44, altIcons ? 8 : 5);
                    posX5 += tileStep5;
                }

                BattleHud.popClip(graphics);

                int arrowRow5W = buttonRowY - (titlePadding << 1);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, arrowRow5W, 0, 100, 100);

                // A value of -1 in infoLine1Y, castY, effectY, descriptionY or buttonsY means that
                // element is not laid out for the current item, and it is skipped.
                if (infoLine1Y != -1) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, infoLine1Y - 1, 53264, 0);
                }

                if ((castY != -1) || (effectY != -1)) {
                    if (castY != -1) {
                        Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, castY - 1, 53264, 0);
                    }

                    // Types 41 and 33 never show the effect line background, even when effectY is
                    // set.
                    if ((effectY != -1) && (activeItem.type != 41) && (activeItem.type != 33)) {
                        Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, effectY - 1, 53264, 0);
                    }

                    if (activeItem.type == 32) {
                        // The frame rectangle is used as x, y and width/height entries, and the
                        // icon centre is put at x + rect[3]/2 and y + rect[3]/2 from the row
                        // origin. In this branch castY and effectY are used without checking for
                        // -1, so type 32 needs both set.
                        int[] rect = Animation.getFrameRect(53264, 1);

                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), castY + rect[1] + (rect[3] >> 1), 69, 5);

                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), effectY + rect[1] + (rect[3] >> 1), 69, 15);
                    }

                }

                if (descriptionY != -1) {
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);

                    String description5 = GameMenu.getHelpText(activeItem.type);
                    int descLines5 = BattleHud.font.layoutText(null, description5, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                    if (gapY >= descLines5) {
                        BattleHud.font.layoutText(graphics, description5, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines5) >> 1), gapX, descLines5, (1 << 0));
                    }
                }

                if (buttonsY != -1) {
                    // Type 32 fills the first and third button slots. The listed group fills the
                    // third slot unless the type is 39 or 41.
                    switch (activeItem.type) {
                        case 32:
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 7);
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 6);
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
                            // This condition needs typeId to equal four different values at once,
                            // so it is never true and the first-slot button is never drawn for
                            // this group.
                            if ((activeItem.type == 39) && (activeItem.type == 41)
                                    && (activeItem.type == 7) && (activeItem.type == 37)) {
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 6);
                            }

                            if ((activeItem.type != 39)
                                    && (activeItem.type != 41)) {
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 7);
                            }
                            break;

                        default:
                            break;
                    }
                }

                break;
            }

            case 7:
            case 6:
                BattleHud.drawBackground(graphics, 0);
                break;

            case 8: {
                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                String title = GameData.translate("hAws");
                Effects.mainFont.drawString(graphics, title, BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow1Y - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow2Y - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow3Y - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow4Y - 1, 53264, 0);
                int[] rect = Animation.getFrameRect(53264, 1);
                Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), hawkRow1Y - 1, 69, 8);
                Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), hawkRow3Y - 1, 69, 9);
                break;
            }

            case 10:
            case 9: {
                int levelId10 = 0;
                // State 10 switches to background 1 when a unit is selected whose level is not 1.
                // State 9, or state 10 with no selection, uses background 0.
                if ((screenState == 10) && (World.emptyText != null)
                        && (World.emptyText.counter != 1)) {
                    levelId10 = 1;
                }

                BattleHud.drawBackground(graphics, levelId10);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                // The title key and the icon index both follow World.autoSaving at draw time, so
                // switching the mode changes the text and icon on the next redraw.
                String title10 = GameData.translate(World.autoSaving ? "hAwExpl" : "hAwKill");
                Effects.mainFont.layoutText(graphics, title10, 0, 0, 0, BattleHud.screenWidth, Animation.getFrameHeight(59, 0), (1 << 0) | (1 << 4));

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, killY - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, explodeY - 1, 53264, 0);
                int[] rect10 = Animation.getFrameRect(53264, 1);
                int iconIdx10 = World.autoSaving ? 14 : 13;
                Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect10[0] + (rect10[3] >> 1), explodeY + rect10[1] + (rect10[3] >> 1), 69, iconIdx10);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 17);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 3);
                break;
            }

            case 20:
            case 17:
            case 16:
            case 11:
            case 12:
                // These states accept a null activeItem when choosing the background and portrait.
                // States 11, 12 and 20 still read activeItem.typeId for the title, so they need a
                // non-null item there.
                if ((activeItem == null) || (activeItem.counter == 1)) {
                    BattleHud.drawBackground(graphics, 0);
                } else {
                    int levelId12 = activeItem.counter - 1;
                    if (levelId12 > 2) {
                        levelId12 = 1;
                    }

                    BattleHud.drawBackground(graphics, levelId12);
                }

                if ((screenState == 11) || (screenState == 12) || (screenState == 20)) {
                    tileHeight = Animation.getFrameHeight(44, 0);

                    int i12 = 0;
                    while (i12 < barY) {
                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i12, 44, 0);
                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i12, 44, 0);
                        i12 += tileHeight;
                    }

                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                    // With no active item, the portrait slot shows the default frame 53/0 in place
                    // of the stored portrait.
                    if (activeItem != null) {
                        Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                    } else {
                        Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), 53, 0);
                    }

                    Effects.mainFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.type), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                    int fill12Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                    // In states 11, 12 and 20 the bar always uses the alternate caps 7/9 and fill
                    // 8. The fill width is still taken from frames 4 and 6.
                    Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 7);

                    Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 9);

                    BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 7), 0, fill12Width, BattleHud.screenHeight);

                    int tileStep12 = Animation.getFrameWidth(44, 2);

                    for (int posX12 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset12 = 0; offset12 < fill12Width; offset12 += tileStep12) {
                        Animation.drawFrame(graphics, posX12, barY, 44, 8);
                        posX12 += tileStep12;
                    }

                    BattleHud.popClip(graphics);

                    int arrowRow12W = buttonRowY - (titlePadding << 1);

                    BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, arrowRow12W, 0, 100, 100);
                } else if (screenState == 16) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                    Effects.mainFont.drawString(graphics, GameData.translate("kUMagic"), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                } else if (screenState == 17) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                    // State 17 titles the screen from helpIndex, not from the item, so helpIndex
                    // must be a valid help id here. Its default value is -1.
                    Effects.mainFont.drawString(graphics, GameMenu.getShortHelpText(helpIndex), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                }

                if (descriptionY != -1) {
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);
                    // These states show captionTwo, not the item's help text, so the caller has to
                    // set captionTwo before entering them.
                    int descLines12 = BattleHud.font.layoutText(null, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                    if (gapY >= descLines12) {
                        BattleHud.font.layoutText(graphics, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines12) >> 1), gapX, descLines12, (1 << 0));
                    }
                }

                break;

            case 13:
            case 14:
                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                Effects.mainFont.drawString(graphics, GameData.translate("kUMagic"), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                break;

            case 15:
                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                Effects.mainFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.type), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                Effects.mainFont.drawString(graphics, GameData.getName(activeItem.type, activeItem.nameIndex), BattleHud.screenWidth >> 1, Effects.mainFont.getLineHeight(), (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                // statsPage picks between three sub-pages. Any other value draws only the header.
                if (statsPage == 0) {
                    int[] rect15 = Animation.getFrameRect(62, 0);
                    // Labels are left-aligned at the inner edge of row frame 62/0. Frame 62/1 is
                    // drawn over each row after its label, so it overlays the text.
                    labelX = (BattleHud.screenWidth >> 1) + rect15[0] + (rect15[3] >> 1);
                    Animation.getFrameRect(62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, strengthRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pStrength"), labelX, strengthRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, strengthRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, intelligenceRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pIntelligence"), labelX, intelligenceRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, intelligenceRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, artificeRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pArtifice"), labelX, artificeRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, artificeRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, vitalityRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pVitality"), labelX, vitalityRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, vitalityRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, willpowerRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pWillpower"), labelX, willpowerRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, willpowerRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, handToHandRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pH2H"), labelX, handToHandRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, handToHandRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, rangedRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pRanged"), labelX, rangedRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, rangedRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, parryRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pParry"), labelX, parryRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, parryRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, dodgeRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pDodge"), labelX, dodgeRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, dodgeRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, resistRowY, 62, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("pResist"), labelX, resistRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, resistRowY, 62, 1);
                } else if (statsPage == 1) {
                    // Section captions are lifted by half the height of frame 47/1, so they sit on
                    // the top edge of each section header.
                    int halfH = Animation.getFrameHeight(47, 1) >> 1;
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), weaponRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, weaponRowY, 47, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("snWeapon"), BattleHud.screenWidth >> 1, weaponRowY - halfH, (1 << 6) | (1 << 0));


                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), armorRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, armorRowY, 47, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("snArmor"), BattleHud.screenWidth >> 1, armorRowY - halfH, (1 << 6) | (1 << 0));


                    // The things section uses its own height. The weapon, armor, casts and effects
                    // sections all share sectionHeight.
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), thingsRowY, sectionWidth, thingsSectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, thingsRowY, 47, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("snThings"), BattleHud.screenWidth >> 1, thingsRowY - halfH, (1 << 6) | (1 << 0));


                } else if (statsPage == 2) {
                    int halfH2 = Animation.getFrameHeight(47, 1) >> 1;
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), castsRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, castsRowY, 47, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("snCasts"), BattleHud.screenWidth >> 1, castsRowY - halfH2, (1 << 6) | (1 << 0));


                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), effectsRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, effectsRowY, 47, 0);
                    Effects.labelFont.drawString(graphics, GameData.translate("snEffects"), BattleHud.screenWidth >> 1, effectsRowY - halfH2, (1 << 6) | (1 << 0));


                }

                break;

            case 19:
            case 18: {

                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                // States 18 and 19 take their title from captionOne and their body from
                // captionTwo. Both must be non-null before drawing.
                Effects.mainFont.drawString(graphics, captionOne, BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));
                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);

                int descLines18 = BattleHud.font.layoutText(null, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                if (gapY >= descLines18) {
                    BattleHud.font.layoutText(graphics, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines18) >> 1), gapX, descLines18, (1 << 0));
                }

                // These states always show the two outer buttons, icons 68/3 and 68/17, with no
                // slot-specific check.
                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 3);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 17);
                break;
            }

            default:
                break;
        }

        if (graphics != BattleHud.graphics) {
            graphics.translate(-barX, 0);
        }
    }


	private static void layoutScreen(Unit selected, int newPage) {
		screenState = 15;
		statsPage = newPage;
		activeItem = selected;
		hotspotCount = 0;
		margin = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (margin << 1);
		int[] is = Animation.getFrameRect(59, 1);
		// Frame rects are relative to the screen centre, so half the screen width is added to get
		// an absolute x.
		portraitX = is[0] + (screenWidth >> 1);
		portraitY = is[1];
		portraitWidth = is[2];
		portraitHeight = is[3];
		is = Animation.getFrameRect(59, 3);
		frame3X = is[0] + (screenWidth >> 1);
		frame3Y = is[1];
		frame3Width = is[2];
		frame3Height = is[3];
		is = Animation.getFrameRect(59, 6);
		frame6X = is[0] + (screenWidth >> 1);
		frame6Y = is[1];
		frame6Width = is[2];
		frame6Height = is[3];
		is = Animation.getFrameRect(59, 0);
		int y = is[1] + is[3] + 2;
		portraitSprite = GameMenu.getBuildingMask(activeItem.type);
		portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
		addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
		is = Animation.getFrameRect(59, 1);
		// This slot sits at the right edge of the icon frame, one eighth of its height above its
		// bottom, and has no size.
		addSlot((screenWidth >> 1) + is[0] + is[2], is[1] + is[3] - (is[3] >> 3), 0, 0, 6, 0, 0, 0);
		addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
		addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);
		if (newPage == 0) {
			int h = Animation.getFrameHeight(62, 0);
			strengthRowY = y + (h >> 1);
			intelligenceRowY = (y += h) + (h >> 1);
			artificeRowY = (y += h) + (h >> 1);
			vitalityRowY = (y += h) + (h >> 1);
			willpowerRowY = (y += h) + (h >> 1);
			handToHandRowY = (y += h) + (h >> 1);
			rangedRowY = (y += h) + (h >> 1);
			parryRowY = (y += h) + (h >> 1);
			dodgeRowY = (y += h) + (h >> 1);
			resistRowY = (y += h) + (h >> 1);
			y += h;
		} else if (newPage == 1) {
			int innerPad = Animation.getFrameHeight(47, 0);
			int outerPad = Animation.getFrameHeight(46, 0);
			sectionWidth = boxWidth2 = contentWidth - (outerPad << 1);
			sectionHeight = (Effects.mainFont.getLineHeight() << 1) + outerPad + innerPad;
			thingsSectionHeight = Effects.mainFont.getLineHeight() * 5 + outerPad + innerPad;
			weaponRowY = y + innerPad;
			armorRowY = (y += sectionHeight) + innerPad;
			thingsRowY = (y += sectionHeight) + innerPad;
			y += thingsSectionHeight;
			// shrink the last box line by line until it ends above the screen bottom
			while (thingsRowY + thingsSectionHeight >= GameCanvas.screenHeight) {
				y -= Effects.mainFont.getLineHeight();
				thingsSectionHeight -= Effects.mainFont.getLineHeight();
			}
			// Sizes above were measured with the frame padding included; from here on they
			// describe only the inner text area.
			sectionWidth -= outerPad << 1;
			boxWidth2 -= outerPad << 1;
			sectionHeight -= outerPad + innerPad;
			thingsSectionHeight -= outerPad + innerPad;
		} else if (newPage == 2) {
			int innerPad = Animation.getFrameHeight(47, 0);
			int outerPad = Animation.getFrameHeight(46, 0);
			sectionWidth = boxWidth2 = contentWidth - (outerPad << 1);
			// The two page-2 boxes share the height left below the header, less two text lines, in
			// equal halves.
			thingsSectionHeight = sectionHeight = (screenHeight - y - (Effects.mainFont.getLineHeight() << 1)) >> 1;
			castsRowY = y + innerPad;
			effectsRowY = (y += sectionHeight) + innerPad;
			y += sectionHeight;
			sectionWidth -= outerPad << 1;
			boxWidth2 -= outerPad << 1;
			sectionHeight -= outerPad + innerPad;
			thingsSectionHeight -= outerPad + innerPad;
		}
		if (newPage == 0) {
			// Page 0 splits the leftover height into 15 steps. Rows 0–4 move down by 1 to 5 steps
			// and rows 5–9 by 9 to 13, so there is a gap of 4 extra steps between the two groups
			// of five. For example, 150 px left over gives v = 10: row 4 moves by 50 and row 5 by
			// 90.
			int v = (screenHeight - y) / 15;
			strengthRowY += v;
			intelligenceRowY += v * 2;
			artificeRowY += v * 3;
			vitalityRowY += v * 4;
			willpowerRowY += v * 5;
			handToHandRowY += v * 9;
			rangedRowY += v * 10;
			parryRowY += v * 11;
			dodgeRowY += v * 12;
			resistRowY += v * 13;
		} else if (newPage == 1) {
			// Dividing by 4 gives equal gaps above, between and below the three boxes, so box n
			// moves down by (n+1) steps.
			int v = (screenHeight - y) / 4;
			weaponRowY += v;
			armorRowY += v + v;
			thingsRowY += v + v + v;
		} else if (newPage == 2) {
			// Dividing by 3 gives equal gaps around the two half boxes.
			int v = (screenHeight - y) / 3;
			castsRowY += v;
			effectsRowY += v + v;
		}

		if (newPage == 0) {
			Animation.getFrameRect(62, 0);
			is = Animation.getFrameRect(62, 1);
			addSlot((screenWidth >> 1) + is[0], strengthRowY + is[1], is[2], is[3],
					96, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], intelligenceRowY + is[1], is[2], is[3],
					97, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], artificeRowY + is[1], is[2], is[3],
					98, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], vitalityRowY + is[1], is[2], is[3],
					99, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], willpowerRowY + is[1], is[2], is[3],
					100, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], handToHandRowY + is[1], is[2], is[3],
					101, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rangedRowY + is[1], is[2], is[3],
					102, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], parryRowY + is[1], is[2], is[3],
					103, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], dodgeRowY + is[1], is[2], is[3],
					104, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], resistRowY + is[1], is[2], is[3],
					105, 0, 0, 0);
		} else if (newPage == 1) {
			addSlot((screenWidth >> 1) - (sectionWidth >> 1), weaponRowY,
					sectionWidth, sectionHeight, 106, 0, 0, 0);
			addSlot((screenWidth >> 1) - (sectionWidth >> 1), armorRowY,
					sectionWidth, sectionHeight, 107, 0, 0, 0);
			addSlot((screenWidth >> 1) - (sectionWidth >> 1), thingsRowY,
					sectionWidth, thingsSectionHeight, 108, 0, 0, 0);
		} else if (newPage == 2) {
			addSlot((screenWidth >> 1) - (sectionWidth >> 1), castsRowY,
					sectionWidth, sectionHeight, 109, 0, 0, 0);
			addSlot((screenWidth >> 1) - (sectionWidth >> 1), effectsRowY,
					sectionWidth, sectionHeight, 110, 0, 0, 0);
		}

		is = Animation.getFrameRect(55, 0);
		// Side slots are anchored at x = screenWidth. Top slots stack downwards from 0 and bottom
		// slots stack upwards from the screen bottom, each one frame-55 height tall.
		addSlot(screenWidth, 0, is[2], is[3], 21, 49, 0, 0);
		y = 0 + is[3];
		addSlot(screenWidth, y, is[2], is[3], 1, 53, 0, 0);
		y += is[3];
		addSlot(screenWidth, y, 0, 0, 20, 56, 0, 0);
		y = screenHeight - is[3];
		addSlot(screenWidth, y, is[2], is[3], 17, 51, 0, 0);
		y -= is[3];
		addSlot(screenWidth, y, is[2], is[3], 18, 57, 0, 0);
		y -= is[3];
		addSlot(screenWidth, y, is[2], is[3], 16, 58, 0, 0);
		addSlot(screenWidth, y, 0, 0, 20, 54, 0, 0);
		// Slot positions must all be recorded before they are shifted and the screen is drawn.
		shiftSlots();
		drawScreen(graphics);
	}

	private static void layoutOverview(Unit selected) {
		screenState = 4;
		activeItem = selected;
		hotspotCount = 0;
		margin = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (margin << 1);
		int[] is = Animation.getFrameRect(59, 1);
		portraitX = is[0] + (screenWidth >> 1);
		portraitY = is[1];
		portraitWidth = is[2];
		portraitHeight = is[3];
		is = Animation.getFrameRect(59, 3);
		frame3X = is[0] + (screenWidth >> 1);
		frame3Y = is[1];
		frame3Width = is[2];
		frame3Height = is[3];
		is = Animation.getFrameRect(59, 6);
		frame6X = is[0] + (screenWidth >> 1);
		frame6Y = is[1];
		frame6Width = is[2];
		frame6Height = is[3];
		is = Animation.getFrameRect(59, 0);
		barY = is[1] + is[3] + 2;
		is = Animation.getFrameRect(53264, 0);
		buttonRowY = is[2];
		is = Animation.getFrameRect(44, 4);
		titleBoxHeight = is[3];
		is = Animation.getFrameRect(45, 0);
		titleHeight = is[3];
		// The title box's spare height is split into three equal gaps: above the title, between
		// title and text line, and below the line. For example, a 60 px box with a 20 px title and
		// 16 px lines gives 8 px each.
		titlePadding = (titleBoxHeight - titleHeight - Effects.mainFont.getLineHeight()) / 3;
		portraitSprite = GameMenu.getBuildingMask(activeItem.type);
		portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
		addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
		addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
		addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);
		int y = barY + titleBoxHeight;
		int w = buttonRowY - (titlePadding << 1);
		addSlot(screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding,
				w, 0, 7, 0, 0, 0);

		// This slot is as wide as the frame-3 sprite plus one space in the main font.
		w = Animation.getFrameWidth(69, 3) + Effects.mainFont.measureWidth(" ");
		addSlot(screenWidth >> 1, barY + titleHeight
				+ (titlePadding << 1) + (Effects.mainFont.getLineHeight() >> 1),
				w, 0, 9, 0, 0, 0);
		// Each bar is centred in a band one frame-53264 height tall. The spare height is then
		// split three ways, so the bars get equal gaps above, between and below.
		deliveryY = y + (Animation.getFrameHeight(53264, 0) >> 1);
		collectY = (y += Animation.getFrameHeight(53264, 0)) + (Animation.getFrameHeight(53264, 0) >> 1);
		y += Animation.getFrameHeight(53264, 0);
		int v = (screenHeight - y) / 3;
		deliveryY += v;
		collectY += v + v;
		is = Animation.getFrameRect(53264, 1);
		// Each bar row gets three slots at the same y, built from the frames 53264/1, 53268/0 and
		// 53267/0.
		addSlot((screenWidth >> 1) + is[0], deliveryY + is[1], is[2], is[3],
				80, 68, 0, 0);
		is = Animation.getFrameRect(53268, 0);
		addSlot((screenWidth >> 1) + is[0], deliveryY + is[1], is[2], is[3],
				82, 68, 0, 12);
		is = Animation.getFrameRect(53267, 0);
		addSlot((screenWidth >> 1) + is[0], deliveryY + is[1], is[2], is[3],
				81, 68, 0, 0);
		is = Animation.getFrameRect(53264, 1);
		addSlot((screenWidth >> 1) + is[0], collectY + is[1], is[2], is[3],
				83, 68, 0, 0);
		is = Animation.getFrameRect(53268, 0);
		addSlot((screenWidth >> 1) + is[0], collectY + is[1], is[2], is[3],
				85, 68, 0, 12);
		is = Animation.getFrameRect(53267, 0);
		addSlot((screenWidth >> 1) + is[0], collectY + is[1], is[2], is[3],
				84, 68, 0, 0);
		is = Animation.getFrameRect(55, 0);
		addSlot(screenWidth, 0, is[2], is[3], 2, 52, 0, 0);
		int y2 = 0 + is[3];
		addSlot(screenWidth, y2, is[2], is[3], 1, 53, 0, 0);
		y2 += is[3];
		addSlot(screenWidth, y2, 0, 0, 20, 56, 0, 0);
		y2 = screenHeight - is[3];
		addSlot(screenWidth, y2, is[2], is[3], 18, 57, 0, 0);
		y2 -= is[3];
		addSlot(screenWidth, y2, is[2], is[3], 16, 58, 0, 0);
		addSlot(screenWidth, y2, 0, 0, 20, 54, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}

	private static void layoutDetail(Unit selected) {
		screenState = 1;
		activeItem = selected;
		hotspotCount = 0;
		margin = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (margin << 1);
		int[] is = Animation.getFrameRect(59, 1);
		portraitX = is[0] + (screenWidth >> 1);
		portraitY = is[1];
		portraitWidth = is[2];
		portraitHeight = is[3];
		is = Animation.getFrameRect(59, 3);
		frame3X = is[0] + (screenWidth >> 1);
		frame3Y = is[1];
		frame3Width = is[2];
		frame3Height = is[3];
		is = Animation.getFrameRect(59, 6);
		frame6X = is[0] + (screenWidth >> 1);
		frame6Y = is[1];
		frame6Width = is[2];
		frame6Height = is[3];
		is = Animation.getFrameRect(59, 0);
		barY = is[1] + is[3] + 2;
		is = Animation.getFrameRect(53264, 0);
		buttonRowY = is[2];
		is = Animation.getFrameRect(44, 4);
		titleBoxHeight = is[3];
		is = Animation.getFrameRect(45, 0);
		titleHeight = is[3];
		titlePadding = (titleBoxHeight - titleHeight - Effects.mainFont.getLineHeight()) / 3;
		portraitSprite = GameMenu.getBuildingMask(activeItem.type);
		portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
		addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
		// Only unit type 15 gets the frame-3 and frame-6 decorations on this screen.
		if (selected.type == 15) {
			addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
			addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);
		}
		int y = barY + titleBoxHeight;
		int w = buttonRowY - (titlePadding << 1);
		addSlot(screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding,
				w, 0, 7, 0, 0, 0);

		w = Animation.getFrameWidth(69, 3) + Effects.mainFont.measureWidth(" ");
		addSlot(screenWidth >> 1, barY + titleHeight
				+ (titlePadding << 1) + (Effects.mainFont.getLineHeight() >> 1),
				w, 0, 10, 0, 0, 0);

		gapX = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
		gapY = Effects.mainFont.getLineHeight()
				+ (Animation.getFrameHeight(46, 0) << 1);
		// Each of the three lines gets an equal band: one text line plus frame-46 padding above
		// and below. Each line is centred in its band.
		gapZ = y + (gapY >> 1);
		dodgeY = (y += gapY) + (gapY >> 1);
		armorY = (y += gapY) + (gapY >> 1);
		y += gapY;
		gapX -= Animation.getFrameWidth(46, 0) << 1;
		gapY -= Animation.getFrameHeight(46, 0) << 1;
		// Spare height is spread over four equal gaps, so line n moves down by (n+1) steps.
		int v = (screenHeight - y) / 4;
		gapZ += v;
		dodgeY += v + v;
		armorY += v + v + v;

		is = Animation.getFrameRect(55, 0);
		addSlot(screenWidth, 0, is[2], is[3], 2, 52, 0, 0);
		int y2 = 0 + is[3];
		addSlot(screenWidth, y2, is[2], is[3], 1, 53, 0, 0);
		y2 += is[3];
		addSlot(screenWidth, y2, 0, 0, 20, 56, 0, 0);
		y2 = screenHeight - is[3];
		addSlot(screenWidth, y2, is[2], is[3], 18, 57, 0, 0);
		y2 -= is[3];
		addSlot(screenWidth, y2, is[2], is[3], 16, 58, 0, 0);
		addSlot(screenWidth, y2, 0, 0, 20, 54, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}

	private static void layoutSummary(Unit selected) {
		screenState = 3;
		activeItem = selected;
		hotspotCount = 0;
		margin = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (margin << 1);
		int[] is = Animation.getFrameRect(59, 1);
		portraitX = is[0] + (screenWidth >> 1);
		portraitY = is[1];
		portraitWidth = is[2];
		portraitHeight = is[3];
		is = Animation.getFrameRect(59, 0);
		barY = is[1] + is[3] + 2;
		is = Animation.getFrameRect(53264, 0);
		buttonRowY = is[2];
		is = Animation.getFrameRect(44, 4);
		titleBoxHeight = is[3];
		is = Animation.getFrameRect(45, 0);
		titleHeight = is[3];
		titlePadding = (titleBoxHeight - titleHeight - Effects.mainFont.getLineHeight()) / 3;
		portraitSprite = GameMenu.getBuildingMask(activeItem.type);
		portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
		addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
		int y = barY + titleBoxHeight;
		int w = buttonRowY - (titlePadding << 1);
		addSlot(screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding,
				w, 0, 7, 0, 0, 0);

		w = Animation.getFrameWidth(69, 3) + Effects.mainFont.measureWidth(" ");
		addSlot(screenWidth >> 1, barY + titleHeight
				+ (titlePadding << 1) + (Effects.mainFont.getLineHeight() >> 1),
				w, 0, 10, 0, 0, 0);

		gapX = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
		gapY = screenHeight - y - (Effects.mainFont.getLineHeight() << 1);
		// The top offset uses the frame-46 width as its padding.
		descriptionY = y + Animation.getFrameWidth(46, 0);
		y += gapY;
		gapX -= Animation.getFrameWidth(46, 0) << 1;
		gapY -= Animation.getFrameHeight(46, 0) << 1;
		// Half of the height left under the text area goes above it, which centres it.
		descriptionY += (screenHeight - y) / 2;

		String paramString = GameMenu.getHelpText(activeItem.type);
		// The call with a null Graphics only measures the laid-out text height; nothing is drawn
		// here.
		int n = font.layoutText(null, paramString, 0, (screenWidth >> 1) - (gapX >> 1),
				descriptionY, gapX, gapY, 1);
		// Only text taller than its box gets a scrolling slot. The slot keeps the full height n
		// and its string in hotspotLabels.
		if (gapY < n) {
			// The text is stored under the current hotspotCount, which is the index addSlot is about
			// to fill, so this must come before addSlot.
			hotspotLabels[hotspotCount] = paramString;
			addSlot((screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 23, 0, 0, n);
		}

		is = Animation.getFrameRect(55, 0);
		addSlot(screenWidth, 0, is[2], is[3], 2, 52, 0, 0);
		int y2 = 0 + is[3];
		addSlot(screenWidth, y2, 0, 0, 20, 56, 0, 0);
		y2 = screenHeight - is[3];
		addSlot(screenWidth, y2, is[2], is[3], 18, 57, 0, 0);
		addSlot(screenWidth, y2, 0, 0, 20, 54, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}

	private static void showCaptions(String s1, int i, String s2, int n, int n2, boolean flag) {
		hotspotCount = 0;
		screenState = i;
		captionOne = s1;
		captionTwo = s2;
		margin = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (margin << 1);
		// The caption header is drawn straight onto the graphics here instead of through a slot.
		Animation.drawFrame(graphics, screenWidth >> 1, 0, 60, 0);
		Effects.mainFont.drawString(graphics, s1, screenWidth >> 1, 0, 17);
		int n3 = Animation.getFrameHeight(60, 0);

		gapX = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
		gapY = screenHeight - n3 - (Effects.mainFont.getLineHeight() << 1);
		descriptionY = n3 + Animation.getFrameWidth(46, 0);
		int bottom = n3 + gapY;
		gapX -= Animation.getFrameWidth(46, 0) << 1;
		gapY -= Animation.getFrameHeight(46, 0) << 1;
		buttonsY = -1;
		buttonsY = bottom;
		// The text area gives up one button height so the buttons fit beneath it.
		gapY -= Animation.getFrameHeight(53269, 0);
		int n4 = 2;
		if (buttonsY != -1) {
			++n4;
		}
		// With a button row there are three gaps below the text area, so spacing is a third of the
		// height left there.
		int spacing = (screenHeight - bottom) / n4;
		descriptionY += spacing;
		new StringBuffer().append("ОТСТУП: ").append(spacing).toString();
		drawPanelFrame(graphics, (screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);
		int n5 = font.layoutText(null, s2, 0, (screenWidth >> 1) - (gapX >> 1),
				descriptionY, gapX, gapY, 1);
		if (gapY < n5) {
			hotspotLabels[hotspotCount] = s2;
			addSlot((screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 23, 0, 0, n5);
		}
		buttonWidth = Animation.getFrameWidth(53269, 0);
		buttonHeight = Animation.getFrameHeight(53269, 0);
		// The buttons sit one spacing above the screen bottom.
		buttonsY = screenHeight - spacing - buttonHeight;
		// Three button widths are taken from the content width and the rest is split into three
		// gaps. Each button sits half a gap in from its cell. For example, width 300 and 80 px
		// buttons give a 20 px gap: the first button at margin + 10, the second two cells over at
		// margin + 210.
		buttonGap = (contentWidth - buttonWidth * 3) / 3;
		addSlot(margin + (buttonGap >> 1), buttonsY, buttonWidth, buttonHeight, 240, 53269, 0, 3);
		// The second button uses the third cell, so the middle cell stays empty.
		addSlot(margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY,
				buttonWidth, buttonHeight, 241, 53269, 0, 17);
		int[] is = Animation.getFrameRect(55, 0);
		addSlot(screenWidth, 0, is[2], is[3], 21, 49, 0, 0);
		int n6 = 0 + is[3];
		addSlot(screenWidth, n6, 0, 0, 20, 56, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}


    private static void showItemPanel(Unit item, int state) {
        // The state being replaced is kept because state 12 picks the awards help text when it is
        // opened from state 8.
        int previousState = screenState;
        screenState = state;
        activeItem = item;
        // Slots are rebuilt from index zero on every call, so nothing from the previous panel
        // remains in the slot list.
        hotspotCount = 0;

        margin = Animation.getFrameWidth(63, 0);
        // The usable width leaves one margin frame on each side: a 240 px screen with a 10 px
        // margin gives 220.
        contentWidth = screenWidth - (margin << 1);

        int v_sp = 0;

        // Only states 11, 12 and 20 get the portrait header. States 16 and 17 only reserve the
        // height of frame 60, and any other state starts its text at the top.
        if (!(state == 11 || state == 12 || state == 20)) {
            if (state == 16) {
                v_sp = Animation.getFrameHeight(60, 0);
            } else if (state == 17) {
                v_sp = Animation.getFrameHeight(60, 0);
            }
        } else {
            int[] r = Animation.getFrameRect(59, 1);
            // Frame rectangles of sprite 59 are relative to the screen centre, so half the screen
            // width is added to get an absolute x.
            portraitX = r[0] + (screenWidth >> 1);
            portraitY = r[1];
            portraitWidth = r[2];
            portraitHeight = r[3];

            r = Animation.getFrameRect(59, 3);
            frame3X = r[0] + (screenWidth >> 1);
            frame3Y = r[1];
            frame3Width = r[2];
            frame3Height = r[3];

            r = Animation.getFrameRect(59, 6);
            frame6X = r[0] + (screenWidth >> 1);
            frame6Y = r[1];
            frame6Width = r[2];
            frame6Height = r[3];

            r = Animation.getFrameRect(59, 0);
            // The header ends two pixels below frame 0 of sprite 59. The title and stats rows are
            // laid out from this point.
            barY = r[1] + r[3] + 2;

            r = Animation.getFrameRect(53264, 0);
            buttonRowY = r[2];

            r = Animation.getFrameRect(44, 7);
            titleBoxHeight = r[3];
            r = Animation.getFrameRect(45, 0);
            titleHeight = r[3];

            titlePadding = 3;
            if (activeItem != null) {
                portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
                portraitSprite = GameMenu.getBuildingMask(activeItem.type);
                addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
            } else {
                // Without an item the portrait slot falls back to sprite 53 with frame 0, instead
                // of the type-specific sprite.
                addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, 53, 0, 0);
            }
            addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
            addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);

            // From here on v_sp is the top of the free area below the header and stats block.
            v_sp = barY + titleBoxHeight;

            // The title spans the row width minus padding on both sides, for example 200 - 2*3 =
            // 194.
            int vv = buttonRowY - (titlePadding << 1);
            // title line
            addSlot(screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, vv, 0, 7, 0, 0, 0);
        }
        // A value of -1 marks a row as absent. descriptionY is set again a few lines below, so the text
        // block is always present in this method.
        descriptionY = -1;
        buttonsY = -1;
        gapX = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
        // The box height is the screen minus two text lines, two frame-46 borders and the header.
        // For example, 320 - 2*12 - 2*8 - 100 = 180.
        gapY = screenHeight - (Effects.mainFont.getLineHeight() << 1) - (Animation.getFrameHeight(46, 0) << 1) - v_sp;
        descriptionY = v_sp + Animation.getFrameWidth(46, 0);
        int m3 = v_sp + gapY;
        // The width and height are narrowed by a second pair of borders, so the text sits inside
        // the frame with an inner border.
        gapX -= Animation.getFrameWidth(46, 0) << 1;
        gapY -= Animation.getFrameHeight(46, 0) << 1;
        // Half of the height left below the text box is added to descriptionY, which pushes the text down
        // toward the vertical middle of the free area.
        int n2 = (screenHeight - m3) / 2;
        int o2 = n2;

        if (descriptionY != -1) {
            descriptionY += o2;
        }

        if (descriptionY != -1) {
            String paramString = null;

            if (state == 17) {
                paramString = GameMenu.getHelpText(helpIndex);
            } else if (state == 20) {
                paramString = GameData.translate("iRuine");
            } else if (state == 11) {
                paramString = GameData.translate("iCnstrct");
            } else if (state == 12) {
                if (activeItem == null) {
                    paramString = "!!! There is no help for NULL-object !!!";
                } else {
                    if (previousState == 8) {
                        paramString = GameData.translate("hlpAwards");
                    } else {
                        paramString = GameMenu.getHelpText(activeItem.type);
                    }

                    if (paramString == null) {
                        paramString = new StringBuffer().append("!!! Not found HELP for object type:").append(activeItem.type).append(" !!!").toString();
                    }
                }
            } else if (state == 16) {
                paramString = getMagicHelpText(World.lastHintIndex);
            }

            captionTwo = paramString;
            // With a null Graphics the result is only compared against gapY. It is kept as
            // the last argument of the scroll slot.
            int ns2 = font.layoutText(null, paramString, 0, (screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 1);
            // text taller than its box gets a scrollable slot
            if (gapY < ns2) {
                // The text is stored before addSlot, under the hotspotCount that is current when the
                // scroll slot is added.
                hotspotLabels[hotspotCount] = paramString;
                addSlot((screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 23, 0, 0, ns2);
            }
        }

        // ah2 stacks right-edge buttons downward from the top. Each button advances it by one
        // frame-55 height.
        int ah2 = 0;
        int[] r = Animation.getFrameRect(55, 0);
        if (state == 11 || state == 20) {
            addSlot(screenWidth, 0, r[2], r[3], 2, 52, 0, 0);
            ah2 = 0 + r[3];
        } else if (state == 12) {
            addSlot(screenWidth, 0, r[2], r[3], 21, 49, 0, 0);
            ah2 = 0 + r[3];
        } else if (state == 16) {
            addSlot(screenWidth, 0, r[2], r[3], 22, 49, 0, 0);
            ah2 = 0 + r[3];
        } else if (state == 17) {
            addSlot(screenWidth, 0, r[2], r[3], 46, 49, 0, 0);
            ah2 = 0 + r[3];
        }

        // States 16, 17, 12 and 20 do not get the second top button (sprite 53).
        if (!(state == 16 || state == 17 || state == 12 || state == 20)) {
            addSlot(screenWidth, ah2, r[2], r[3], 1, 53, 0, 0);
            ah2 += r[3];
        }
        // A zero-sized type-20 slot closes the top stack at the final ah2.
        addSlot(screenWidth, ah2, 0, 0, 20, 56, 0, 0);

        // Help screens (16, 17) and screens without an item or with type 32 get no bottom buttons.
        if (!(state == 17 || state == 16)) {
            if (!(activeItem == null || activeItem.type == 32)) {
                // Bottom buttons stack upward from one frame height above the screen's bottom
                // edge.
                int ai2 = screenHeight - r[3];
                // Only the low byte of kind is compared. Category 1 items, and category 3 items
                // other than type 260, get the extra button. Category 1 uses sprite 51 and the
                // others use sprite 50.
                if ((activeItem.state & 0xff) != 11 && (activeItem.state & 0xff) != 12 && (activeItem.category == 3 && activeItem.type != 260 || activeItem.category == 1)) {
                    addSlot(screenWidth, ai2, r[2], r[3], 17, ((activeItem.category == 1) ? 51 : 50), 0, 0);
                    ai2 -= r[3];
                }

                addSlot(screenWidth, ai2, r[2], r[3], 18, 57, 0, 0);
                // Categories 1 and 2 get one more button stacked above the sprite-57 one.
                if (activeItem.category == 1 || activeItem.category == 2) {
                    ai2 -= r[3];
                    addSlot(screenWidth, ai2, r[2], r[3], 16, 58, 0, 0);
                }

                addSlot(screenWidth, ai2, 0, 0, 20, 54, 0, 0);
            }
        }
        // Slots are shifted only after all of them have been added, and drawing comes after that.
        shiftSlots();
        drawScreen(graphics);
    }

    /**
     * Builds the detail panel (state 5) for an item. It hands off to showItemPanel for kinds 14,
     * 17 and 12 of the previously active item. activeItem must be non-null on entry.
     */
    private static void showItemDetails(Unit item) {
        // the kind checked here is the one of the item shown before
        if ((activeItem.state & 0xff) == 14 || (activeItem.state & 0xff) == 17) {
            showItemPanel(item, 11);
        } else if ((activeItem.state & 0xff) == 12) {
            showItemPanel(item, 20);
        } else {
            screenState = 5;

            activeItem = item;
            hotspotCount = 0;
            margin = Animation.getFrameWidth(63, 0);
            contentWidth = screenWidth - (margin << 1);
            detailOffset = 0;

            int[] r = Animation.getFrameRect(59, 1);
            portraitX = r[0] + (screenWidth >> 1);
            portraitY = r[1];
            portraitWidth = r[2];
            portraitHeight = r[3];

            r = Animation.getFrameRect(59, 3);
            frame3X = r[0] + (screenWidth >> 1);
            frame3Y = r[1];
            frame3Width = r[2];
            frame3Height = r[3];

            r = Animation.getFrameRect(59, 6);
            frame6X = r[0] + (screenWidth >> 1);
            frame6Y = r[1];
            frame6Width = r[2];
            frame6Height = r[3];

            // item types that show a description text instead of the stats line
            altIcons = activeItem.type == 40 || activeItem.type == 45 || activeItem.type == 46 || activeItem.type == 51 || activeItem.type == 52
                    || activeItem.type == 53 || activeItem.type == 42 || activeItem.type == 47 || activeItem.type == 13 || activeItem.type == 14
                    || activeItem.type == 49;

            r = Animation.getFrameRect(59, 0);
            barY = r[1] + r[3] + 2;

            r = Animation.getFrameRect(53264, 0);
            buttonRowY = r[2];

            r = Animation.getFrameRect(44, altIcons ? 7 : 4);
            titleBoxHeight = r[3];
            r = Animation.getFrameRect(45, 0);
            titleHeight = r[3];

            // Outside description mode, the stats height left after the title frame and one text
            // line is split into three equal gaps. For example, (40 - 12 - 10) / 3 = 6.
            titlePadding = altIcons ? 3 : (titleBoxHeight - titleHeight - Effects.mainFont.getLineHeight()) / 3;

            portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
            portraitSprite = GameMenu.getBuildingMask(activeItem.type);

            addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
            addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
            addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);

            int v_sp = barY + titleBoxHeight;

            int vv = buttonRowY - (titlePadding << 1);
            // title line
            addSlot(screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, vv, 0, 7, 0, 0, 0);

            if (!altIcons) {
                int labelWidth = Animation.getFrameWidth(69, 3) + Effects.mainFont.measureWidth(" ");
                // The stats label sits one title height plus two paddings below the header,
                // vertically centred on one text line.
                addSlot(screenWidth >> 1, barY + titleHeight + (titlePadding << 1) + (Effects.mainFont.getLineHeight() >> 1), labelWidth, 0, 9, 0, 0, 0);
            }

            infoLine1Y = -1;
            switch (activeItem.type) {
                case 32:
                case 35:
                case 36:
                case 37:
                case 39:
                case 41:
                case 48:
                    // Row positions are the centres of rows one frame-53264 height tall. v_sp then
                    // moves past the row.
                    infoLine1Y = v_sp + (Animation.getFrameHeight(53264, 0) >> 1);
                    v_sp += Animation.getFrameHeight(53264, 0);
                    break;
                default:
                    break;
            }

            castY = -1;
            effectY = -1;
            switch (activeItem.type) {
                case 32:
                case 39: {
                    // For type 39, both rows are pushed down by half a frame-41 height, and the
                    // gap after each row grows by the same amount.
                    int shift = activeItem.type == 32 ? 0 : Animation.getFrameHeight(41, 0) >> 1;
                    castY = v_sp + (Animation.getFrameHeight(53264, 0) >> 1) + shift;
                    int next = v_sp + (Animation.getFrameHeight(53264, 0) + shift);
                    effectY = next + (Animation.getFrameHeight(53264, 0) >> 1) + shift;
                    v_sp = next + (Animation.getFrameHeight(53264, 0) + shift);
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
                    castY = v_sp + (Animation.getFrameHeight(53264, 0) >> 1);
                    v_sp += Animation.getFrameHeight(53264, 0) + (Animation.getFrameHeight(41, 0) >> 1);
                    // Type 33 gets a second row only when one of the two world bonuses is
                    // positive.
                    if (activeItem.type == 33 && (World.agrellaTempleCount > 0 || World.cryptaTempleCount > 0)) {
                        effectY = v_sp + (Animation.getFrameHeight(53264, 0) >> 1);
                        v_sp += Animation.getFrameHeight(53264, 0);
                    }
                    break;
                case 41: {
                    castY = v_sp + (Animation.getFrameHeight(53264, 0) >> 1);
                    int next = v_sp + Animation.getFrameHeight(53264, 0);
                    effectY = next + (Animation.getFrameHeight(53264, 0) >> 1);
                    v_sp = next + Animation.getFrameHeight(53264, 0);
                    break;
                }
                case 48:
                    castY = v_sp + (Animation.getFrameHeight(53264, 0) >> 1);
                    v_sp += Animation.getFrameHeight(53264, 0);
                    break;
                default:
                    break;
            }

            gapX = 0;
            gapY = 0;
            descriptionY = -1;
            buttonWidth = 0;
            buttonHeight = 0;
            buttonGap = 0;
            buttonsY = -1;

            int m3;
            // A text box is used only for type 50 and description-only types. Type 48 reserves the
            // button height but places no buttons. Every other type gets a button row instead of
            // text.
            if (activeItem.type == 50 || altIcons) {
                gapX = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
                gapY = screenHeight - (Effects.mainFont.getLineHeight() << 1) - (Animation.getFrameHeight(46, 0) << 1) - v_sp;
                descriptionY = v_sp + Animation.getFrameWidth(46, 0);
                m3 = v_sp + gapY;
                gapX -= Animation.getFrameWidth(46, 0) << 1;
                gapY -= Animation.getFrameHeight(46, 0) << 1;
            } else if (activeItem.type == 48) {
                m3 = v_sp + (Animation.getFrameHeight(53269, 0) + (Animation.getFrameHeight(53269, 0) >> 2));
            } else {
                buttonWidth = Animation.getFrameWidth(53269, 0);
                buttonHeight = Animation.getFrameHeight(53269, 0);
                // Three equal columns with the spare width split into three gaps. For example,
                // (220 - 3*60) / 3 = 13.
                buttonGap = (contentWidth - buttonWidth * 3) / 3;
                // The button row sits a quarter of a button height above the bottom edge.
                buttonsY = screenHeight - Animation.getFrameHeight(53269, 0) - (Animation.getFrameHeight(53269, 0) >> 2);
                m3 = v_sp + (Animation.getFrameHeight(53269, 0) + (Animation.getFrameHeight(53269, 0) >> 2));
            }

            // spread the remaining height evenly between the rows shown
            int rows = 4;
            if (castY == -1 && effectY == -1) {
                rows--;
            }
            if (infoLine1Y == -1) {
                rows--;
            }
            if (descriptionY == -1) {
                rows--;
            }
            if (descriptionY != -1) {
                rows++;
            }
            if (buttonsY == -1) {
                rows--;
            }
            int n2 = screenHeight - m3;
            // For example, 90 px of free height over 3 rows gives a 30 px gap.
            int gjg = n2 / rows;
            // Each gap is held at no less than 2 px even when the rows overflow the screen.
            if (gjg < 2) {
                gjg = 2;
            }

            // Each present group moves down by the sum of the gaps above it. The spell and extra
            // rows share one step.
            int offset = gjg;
            if (infoLine1Y != -1) {
                infoLine1Y += offset;
                offset += gjg;
            }

            if (castY != -1 || effectY != -1) {
                if (castY != -1) {
                    castY += offset;
                }
                if (effectY != -1) {
                    effectY += offset;
                }
                offset += gjg;
            }
            if (descriptionY != -1) {
                descriptionY += offset;
            }

            if (infoLine1Y != -1) {
                r = Animation.getFrameRect(53264, 1);
                addSlot((screenWidth >> 1) + r[0], infoLine1Y + r[1], r[2], r[3], 41, 0, 0, 0);

                r = Animation.getFrameRect(53267, 0);
                addSlot((screenWidth >> 1) + r[0], infoLine1Y + r[1], r[2], r[3], 42, 0, 0, 0);
            }

            if (castY != -1 || effectY != -1) {
                int val1 = -1;
                int val2 = -1;

                // val1 and val2 are passed unchanged as slot parameters. When both bonuses are
                // set, the gold-bonus value takes priority for val2.
                switch (activeItem.type) {
                    case 33:
                        val1 = 8217;
                        if (World.cryptaTempleCount > 0) {
                            val2 = 3109;
                        }
                        if (World.agrellaTempleCount > 0) {
                            val2 = 2133;
                        }
                        break;
                    case 34:
                        val1 = 7192;
                        break;
                    case 35:
                        val1 = 9273;
                        break;
                    case 36:
                        val1 = 2101;
                        break;
                    case 37:
                        val1 = 3163;
                        break;
                    case 38:
                        val1 = 6168;
                        break;
                    case 43:
                        val1 = 5152;
                        break;
                    case 44:
                        val1 = 4138;
                        break;
                    default:
                        break;
                }
                if (val1 != -1) {
                    r = Animation.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 24, val1, 0, 0);

                    r = Animation.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 25, 0, 0, 0);
                }
                // The second row is added only when both a value and a row position exist.
                if (val2 != -1 && effectY != -1) {
                    r = Animation.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], effectY + r[1], r[2], r[3], 26, val2, 0, 0);

                    r = Animation.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], effectY + r[1], r[2], r[3], 27, 0, 0, 0);
                }
                if (activeItem.type == 39) {
                    r = Animation.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 32, 70, 0, 0);
                    addSlot((screenWidth >> 1) + r[0], effectY + r[1], r[2], r[3], 33, 66, 0, 0);

                    r = Animation.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 34, 0, 0, 0);
                    addSlot((screenWidth >> 1) + r[0], effectY + r[1], r[2], r[3], 35, 0, 0, 0);
                }
                if (activeItem.type == 32) {
                    r = Animation.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 43, 68, 0, 9);
                    addSlot((screenWidth >> 1) + r[0], effectY + r[1], r[2], r[3], 48, 68, 0, 9);
                }
                if (activeItem.type == 41) {
                    r = Animation.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 36, 68, 9, 0);
                    addSlot((screenWidth >> 1) + r[0], effectY + r[1], r[2], r[3], 44, 68, 9, 0);

                    r = Animation.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 37, 0, 0, 0);
                    addSlot((screenWidth >> 1) + r[0], effectY + r[1], r[2], r[3], 45, 0, 0, 0);
                }
                if (activeItem.type == 48) {
                    r = Animation.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 38, 68, 9, 0);

                    r = Animation.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], castY + r[1], r[2], r[3], 39, 0, 0, 0);
                }
            }

            if (descriptionY != -1) {
                String txt2 = GameMenu.getHelpText(activeItem.type);

                int ns = font.layoutText(null, txt2, 0, (screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 1);
                // text taller than its box gets a scrollable slot
                if (gapY < ns) {
                    hotspotLabels[hotspotCount] = txt2;
                    addSlot((screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 23, 0, 0, ns);
                }
            }

            if (buttonsY != -1) {
                if (activeItem.type == 32) {
                    // + binds tighter than <<, so this is margin + gap/2 + 2*(gap + width), the
                    // third column. The slot after it uses the first column.
                    addSlot(margin + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, buttonWidth, buttonHeight, 29, 53269, 0, 7);
                    addSlot(margin + (buttonGap >> 1), buttonsY, buttonWidth, buttonHeight, 111, 53269, 0, 6);
                } else if (activeItem.type == 33 || activeItem.type == 34 || activeItem.type == 35 || activeItem.type == 36 || activeItem.type == 37 || activeItem.type == 38 || activeItem.type == 39 || activeItem.type == 41 || activeItem.type == 43 || activeItem.type == 44) {
                    if (activeItem.type == 39 && activeItem.type == 41 && activeItem.type == 7 && activeItem.type == 37) {
                        addSlot(margin + (buttonGap >> 1), buttonsY, buttonWidth, buttonHeight, 28, 53269, 0, 6);
                    }
                    // Types 39 and 41 get no third-column button.
                    if (activeItem.type != 39 && activeItem.type != 41) {
                        addSlot(margin + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, buttonWidth, buttonHeight, 29, 53269, 0, 7);
                    }
                }
            }

            // The right-edge button stack is built again from the top using the frame-55 size.
            r = Animation.getFrameRect(55, 0);
            addSlot(screenWidth, 0, r[2], r[3], 2, 52, 0, 0);
            int r2Pos = 0 + r[3];

            // Description types and the listed special types do not get the sprite-53 top button.
            if (
                    activeItem.type != 51 && activeItem.type != 52 && activeItem.type != 40 && activeItem.type != 45 &&
                    activeItem.type != 42 && activeItem.type != 47 && activeItem.type != 13 && activeItem.type != 14 &&
                    activeItem.type != 50 &&
                    activeItem.type != 75 && activeItem.type != 249 && activeItem.type != 46 && activeItem.type != 70 &&
                    activeItem.type != 64 && activeItem.type != 68 && activeItem.type != 66 && activeItem.type != 65 &&
                    activeItem.type != 69 && activeItem.type != 67 && activeItem.type != 53 && activeItem.type != 124 &&
                    activeItem.type != 125 && activeItem.type != 126 && activeItem.type != 71 && activeItem.type != 72 &&
                    activeItem.type != 73 && activeItem.type != 74 && activeItem.type != 370 && activeItem.type != 371 &&
                    activeItem.type != 372 && activeItem.type != 373 && activeItem.type != 76 && activeItem.type != 28 &&
                    activeItem.type != 77 && activeItem.type != 78 && activeItem.type != 79 && activeItem.type != 49
            ) {
                addSlot(screenWidth, r2Pos, r[2], r[3], 1, 53, 0, 0);
                r2Pos += r[3];
            }

            addSlot(screenWidth, r2Pos, 0, 0, 20, 56, 0, 0);

            // The bottom stack starts one frame height above the screen's bottom edge and grows
            // upward.
            r2Pos = screenHeight - r[3];

            // Kinds are tested by their low byte. Listed types and kinds get no bottom buttons at
            // all.
            if (!(activeItem.type == 32 || activeItem.type == 51 || activeItem.type == 52
                    || activeItem.type == 53 || (activeItem.state & 0xff) == 12 || (activeItem.state & 0xff) == 6 ||
                    (activeItem.state & 0xff) == 11 || (activeItem.state & 0xff) == 1048576)) {
                // These types keep the sprite-57 button but not the sprite-50 one.
                if (!(activeItem.type == 28 || activeItem.type == 77 || activeItem.type == 78
                        || activeItem.type == 79 || activeItem.type == 29 || activeItem.type == 76
                        || activeItem.type == 124 || activeItem.type == 125 || activeItem.type == 126 || activeItem.type == 27)) {
                    addSlot(screenWidth, r2Pos, r[2], r[3], 17, 50, 0, 0);
                    r2Pos -= r[3];
                }
                addSlot(screenWidth, r2Pos, r[2], r[3], 18, 57, 0, 0);
                addSlot(screenWidth, r2Pos, 0, 0, 20, 54, 0, 0);
            }

            shiftSlots();
            drawScreen(graphics);
        }
    }



	/**
	 * Lays out the city panel: a portrait slot, four evenly spread rows of hotspots and a column
	 * of side buttons, then repaints. The hotspot list is rebuilt from empty on every call.
	 */
	private static void layoutCityPanel() {
        screenState = 8;
        activeItem = World.player;
        hotspotCount = 0;
        BattleHud.margin = Animation.getFrameWidth(63, 0);
        BattleHud.contentWidth = screenWidth - (BattleHud.margin << 1);
        final int[] a = Animation.getFrameRect(59, 1);
        BattleHud.portraitX = a[0] + (screenWidth >> 1);
        BattleHud.portraitY = a[1];
        BattleHud.portraitWidth = a[2];
        BattleHud.portraitHeight = a[3];
        BattleHud.portraitSprite = 69;
        BattleHud.portraitFrame = (World.autoSaving ? 9 : 8);
        addSlot(BattleHud.portraitX, BattleHud.portraitY, BattleHud.portraitWidth, BattleHud.portraitHeight, 5, BattleHud.portraitSprite, 0, BattleHud.portraitFrame);
        final int[] a2 = Animation.getFrameRect(59, 0);
        // Each row is centred in its own band, one frameHeight(53264, 0) tall, starting below the
        // top frame of animation 59.
        BattleHud.hawkRow1Y = a2[3] + (Animation.getFrameHeight(53264, 0) >> 1);
        BattleHud.hawkRow2Y = a2[3] + Animation.getFrameHeight(53264, 0) + (Animation.getFrameHeight(53264, 0) >> 1);
        BattleHud.hawkRow3Y = a2[3] + Animation.getFrameHeight(53264, 0) * 2 + (Animation.getFrameHeight(53264, 0) >> 1);
        BattleHud.hawkRow4Y = a2[3] + Animation.getFrameHeight(53264, 0) * 3 + (Animation.getFrameHeight(53264, 0) >> 1);
        // The height left below the four bands is split into thirds. Rows 1–2 move down one third
        // and rows 3–4 two thirds, so the two pairs sit apart. With screenHeight 320, a2[3] 40 and
        // band 50: h = (320 - 240) / 3 = 26, giving rows at 91, 141, 217 and 267.
        int h = BattleHud.screenHeight - (a2[3] + Animation.getFrameHeight(53264, 0) * 4);
        h /= 3;
        BattleHud.hawkRow1Y += h;
        BattleHud.hawkRow2Y += h;
        BattleHud.hawkRow3Y += h * 2;
        BattleHud.hawkRow4Y += h * 2;
        final int a3 = Animation.getFrameWidth(69, 3);
        final int[] a4 = Animation.getFrameRect(53264, 1);
        addSlot((screenWidth >> 1) + a4[0] + (a4[2] >> 1), BattleHud.hawkRow2Y + a4[1] + (a4[3] >> 1), a3, a4[3], 56, 68, 0, 0);
        addSlot((screenWidth >> 1) + a4[0] + (a4[2] >> 1), BattleHud.hawkRow4Y + a4[1] + (a4[3] >> 1), a3, a4[3], 59, 68, 0, 0);
        final int[] a5 = Animation.getFrameRect(53267, 0);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow1Y + a5[1], a5[2], a5[3], 49, 68, 0, 3);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow2Y + a5[1], a5[2], a5[3], 57, 68, 0, 0);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow3Y + a5[1], a5[2], a5[3], 50, 68, 0, 3);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow4Y + a5[1], a5[2], a5[3], 60, 68, 0, 0);
        final int[] a6 = Animation.getFrameRect(53268, 0);
        addSlot((screenWidth >> 1) + a6[0], BattleHud.hawkRow2Y + a6[1], a6[2], a6[3], 58, 68, 0, 12);
        addSlot((screenWidth >> 1) + a6[0], BattleHud.hawkRow4Y + a6[1], a6[2], a6[3], 61, 68, 0, 12);
        // Each cost drops in steps of 100 until the player can afford it. A cost already within
        // gold stays as it is.
        while (World.pendingBuilds < World.tallyR) {
            World.tallyR -= 100;
        }
        while (World.pendingBuilds < World.tallyS) {
            World.tallyS -= 100;
        }
        final int[] a7 = Animation.getFrameRect(55, 0);
        int b = 0;
        // Side buttons stack down from y = 0 at the right screen edge, each one frame of animation
        // 55 lower than the last. The final slot has zero size.
        addSlot(screenWidth, b, a7[2], a7[3], 21, 49, 0, 0);
        b += a7[3];
        addSlot(screenWidth, b, a7[2], a7[3], 1, 53, 0, 0);
        b += a7[3];
        addSlot(screenWidth, b, 0, 0, 20, 56, 0, 0);
        // Runs only after every slot is added, so it sees the whole list.
        shiftSlots();
        drawScreen(graphics);
    }

	/**
	 * Lays out the build confirmation screen. Hero mode and normal mode get different screen
	 * states and charge different cost holders.
	 */
	static void layoutBuildMenu()
	{
		if (World.autoSaving) {
			screenState = 9;
		} else {
			screenState = 10;
		}
		activeItem = null;
		hotspotCount = 0;
		statusMessage = "";
		BattleHud.margin = Animation.getFrameWidth(63, 0);
		BattleHud.contentWidth = screenWidth - (BattleHud.margin << 1);


		int[] a = Animation.getFrameRect( 59, 1);
		BattleHud.portraitX = a[0] + (screenWidth >> 1);
		BattleHud.portraitY = a[1];
		BattleHud.portraitWidth = a[2];
		BattleHud.portraitHeight = a[3];
		BattleHud.portraitSprite = 69;
		BattleHud.portraitFrame = (World.autoSaving ? 9 : 8);
		addSlot(BattleHud.portraitX, BattleHud.portraitY, BattleHud.portraitWidth, BattleHud.portraitHeight, 5, BattleHud.portraitSprite, 0, BattleHud.portraitFrame);

		int[] a2= Animation.getFrameRect( 59, 0);
		// Two rows are centred in bands below the top frame. The spare height is split into
		// thirds, with the kill row moved down one third and the explode row two thirds.
		BattleHud.killY = a2[3] + (Animation.getFrameHeight(53264, 0) >> 1);
		BattleHud.explodeY = a2[3] + Animation.getFrameHeight(53264, 0) + (Animation.getFrameHeight(53264, 0) >> 1);
		int h = a2[3] + Animation.getFrameHeight(53264, 0) * 2;


		BattleHud.buttonWidth = Animation.getFrameWidth(53269, 0);
		BattleHud.buttonHeight = Animation.getFrameHeight(53269, 0);
		// This is the gap between three buttons across the content width. With contentWidth 220
		// and buttonWidth 60: gap = (220 - 180) / 3 = 13.
		BattleHud.buttonGap = ( BattleHud.contentWidth - BattleHud.buttonWidth * 3) / 3;
		// The buttons sit one quarter of a button height above the bottom edge.
		BattleHud.buttonsY = BattleHud.screenHeight - Animation.getFrameHeight(53269, 0) - ( Animation.getFrameHeight(53269, 0) >> 2);
		// The button strip is reserved before the spare height is shared out, so the rows never
		// overlap it.
		h += Animation.getFrameHeight(53269, 0) + ( Animation.getFrameHeight(53269, 0) >> 2);
		int h2 =  screenHeight - h;
		h2 /= 3;
		killY += h2;
		explodeY += h2 + h2;

		final boolean special ;
		{
			// Special means nothing has been paid yet for the current slot or hero unit. Only then
			// is a cost picked and taken from gold.
			special = World.autoSaving
				? (World.numberValues[World.currentSlot] <= 0)
				: ((World.emptyText).targetId <= 0);
			if (World.autoSaving) {
				if (special) {
					// The cost steps down by 100 until it fits the current gold.
					while (World.tallyS > World.pendingBuilds) {
        				World.tallyS -= 100;
    				}
					// Mode 17 always charges 500, whatever the step-down gave.
					if (World.gameMode == 17) {
						 World.tallyS = 500;
					}
					// The paid cost is stored before gold is reduced. A later call then sees a
					// cost above zero and charges nothing again.
					World.numberValues[World.currentSlot] = World.tallyS;
					World.pendingBuilds -= World.tallyS;
				}
			} else if (special) {
				while (World.tallyR > World.pendingBuilds) {
    				World.tallyR -= 100;
				}
				if (World.gameMode == 17) {
					 World.tallyR = 500;
				}
				(World.emptyText).targetId = World.tallyR;
				World.pendingBuilds -= World.tallyR;

			}

		}
		int s = Animation.getFrameWidth(69, 3);
		int[] a3 = Animation.getFrameRect(53264, 1);
		addSlot((screenWidth >> 1) + a3[0] + (a3[2] >> 1), killY + a3[1] + (a3[3] >> 1), s, a3[3], 51, 68, 0, 0);


		// The extra slot appears only on the call that made the charge.
		if (special)
		{
			int[] a4 = Animation.getFrameRect(53268, 0);
			addSlot((screenWidth >> 1) + a4[0], killY + a4[1], a4[2], a4[3], 53, 68, 0, 12);
		}
		int[] a2_4= Animation.getFrameRect( 53267, 0);
		addSlot((screenWidth >> 1) + a2_4[0], killY + a2_4[1], a2_4[2], a2_4[3], 52, 68, 0, 0);

		int[] a2_5= Animation.getFrameRect( 53267, 0);
		addSlot((screenWidth >> 1) + a2_5[0], explodeY + a2_5[1], a2_5[2], a2_5[3], 54, 68, 0, 9);

		// + binds tighter than <<, so this is margin + gap/2 + 2*(gap + width): the third button
		// position. With margin 10, gap 13 and width 60: 10 + 6 + 146 = 162. Its action is 47 when
		// special and 55 otherwise.
		addSlot(BattleHud.margin + (BattleHud.buttonGap >> 1) + (BattleHud.buttonGap + BattleHud.buttonWidth << 1), BattleHud.buttonsY, BattleHud.buttonWidth, BattleHud.buttonHeight, special? 47 : 55, 53269, 0, 17);
		// The first button position, leftmost.
		addSlot(BattleHud.margin + (BattleHud.buttonGap >> 1), BattleHud.buttonsY, BattleHud.buttonWidth, BattleHud.buttonHeight, 62, 53269, 0, 3);

		int[] a4= Animation.getFrameRect( 55, 0);
		int b2 = 0;
		addSlot(screenWidth, b2, a4[2], a4[3], 2, 52, 0, 0);
		b2 += a4[3];
		addSlot(screenWidth, b2, 0, 0, 20, 56, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}

	/**
	 * Sets up the scrolling list screen. The scroll is reset and the first row is pre-selected.
	 */
	private static void layoutWizardMenu()
	{
		screenState = 6;
		activeItem = World.player;
		hotspotCount = 0;

		scrollOffset = 0;
		selectedIndex = 0;
		pendingSelect = -1;

		helpIndex = 33;

		columnWidth = Animation.getFrameHeight(53270, 0);
		// A cell gap is one eighth of the frame height, so a row is nine eighths of it. For
		// example, 64 gives a gap of 8 and a row of 72.
		cellHeight = columnWidth >>> 3;
		rowHeight2 = columnWidth + cellHeight;

		actionW = Animation.getFrameWidth(53270, 0);
		// The list viewport starts below the title frame of animation 60 and runs to the bottom of
		// the screen.
		actionH = screenHeight - Animation.getFrameHeight(60, 0 );
		actionX = barX + ((screenWidth - actionW) >> 1);

		actionY = Animation.getFrameHeight(60, 0 );


		int[] a= Animation.getFrameRect( 55, 0);
		int b = 0;
		addSlot(screenWidth, b, a[2], a[3], 21 , 49, 0, 0);
		b+= a[3];
		addSlot(screenWidth, b, a[2], a[3], 1, 53, 0, 0);
		b+= a[3];
		addSlot(screenWidth, b, 0, 0, 20, 56, 0, 0);

		shiftSlots();
		drawScreen(graphics);
	}

	/**
	 * Draws the scrollable list of buildable icons, then the corners and title over it.
	 */
	private static void drawBuildList(final Graphics g3) {
        int n = 0;
        // Only buildable icons out of the 18 button slots get rows. The row index i therefore
        // differs from the slot index n2.
        for (int i = 0; i < 18; ++i) {
            if (GameMenu.canBuild(GameMenu.getButtonIcon(i), false)) {
                ++n;
            }
        }
        // The scroll is clamped to [-(n+1)*row + actionH, 0]. The +1 leaves one spare row of
        // travel at the end. With n 5, row 72 and actionH 280, the range is [-152, 0].
        if (BattleHud.scrollOffset < -((n + 1) * BattleHud.rowHeight2 - BattleHud.actionH)) {
            BattleHud.scrollOffset = -((n + 1) * BattleHud.rowHeight2 - BattleHud.actionH);
        }
        // When the rows fit inside the viewport, the list stays pinned at the top.
        if (BattleHud.scrollOffset > 0 || (n + 1) * BattleHud.rowHeight2 - BattleHud.actionH < 0) {
            BattleHud.scrollOffset = 0;
        }
        int y = BattleHud.scrollOffset + BattleHud.actionY;
        // The clip keeps partly scrolled rows inside the viewport. It must be popped before the
        // frame is drawn on top.
        pushClip(g3, BattleHud.actionX, BattleHud.actionY, BattleHud.actionW, BattleHud.actionH);
        int icon;
        for (int i = 0, n2 = 0; i < n; ++i, ++n2) {
            // This skips slots that cannot be built, so row i maps to the i-th buildable slot. It
            // relies on n having been counted with the same test.
            while (!GameMenu.canBuild(icon = GameMenu.getButtonIcon(n2), false)) {
                ++n2;
            }
            final boolean enabled = GameMenu.canBuild(icon, true);
            // Rows well outside the viewport are skipped. Only y advances for them.
            if (y + BattleHud.rowHeight2 >= BattleHud.actionY && y + BattleHud.rowHeight2 - BattleHud.actionH <= BattleHud.actionY + BattleHud.actionH) {
                BitmapFont2 font;
                if (World.gameMode != 17) {
                    // Frames 3 and 4 are for enabled rows and 5 and 6 for disabled ones; the
                    // second of each pair marks the selected row.
                    Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, enabled ? ((i == BattleHud.selectedIndex) ? 4 : 3) : ((i == BattleHud.selectedIndex) ? 6 : 5));
                    Animation.drawFrame(g3, BattleHud.actionX + (BattleHud.columnWidth >> 1), y + (BattleHud.rowHeight2 >> 1), 53258, GameMenu.getSpriteIndex(icon));
                    font = ((World.pendingBuilds >= GameMenu.getCostForLevel(icon)) ? Effects.whiteFont : Effects.dimFont);
                } else if (icon != 33 && icon != 35) {
                    Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, (i == BattleHud.selectedIndex) ? 4 : 3);
                    Animation.drawFrame(g3, BattleHud.actionX + (BattleHud.columnWidth >> 1), y + (BattleHud.rowHeight2 >> 1), 53258, GameMenu.getSpriteIndex(icon));
                    font = ((World.pendingBuilds >= GameMenu.getCostForLevel(icon)) ? Effects.whiteFont : Effects.dimFont);
                } else {
                    // In mode 17, icon 33 looks unavailable while a warrior guild exists. Icon 35 looks
                    // unavailable while a wizard guild exists or population is below 12. These are the
                    // same tests the input handler uses to accept them.
                    if ((icon == 33 && World.warriorGuildCount > 0) || (icon == 35 && (World.countC > 0 || World.eventStage < 12))) {
                        Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, 5);
                    } else {
                        Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, (i == BattleHud.selectedIndex) ? 4 : 3);
                    }
                    Animation.drawFrame(g3, BattleHud.actionX + (BattleHud.columnWidth >> 1), y + (BattleHud.rowHeight2 >> 1), 53258, GameMenu.getSpriteIndex(icon));
                    font = ((World.pendingBuilds >= GameMenu.getCostForLevel(icon)) ? Effects.whiteFont : Effects.dimFont);
                }
                final String shortHelpText = GameMenu.getShortHelpText(icon);
                // The text is inset from both sides by seven eighths of a frame height. The left
                // part leaves room for the icon and the right part for the cost.
                final int n3 = BattleHud.columnWidth - (BattleHud.columnWidth >> 3);
                final int n4 = BattleHud.actionW - (n3 << 1);
                // without a Graphics the call only measures the wrapped text height
                final int layoutText = font.drawText(null, shortHelpText, 0, 0, 0, n4, BattleHud.columnWidth, 1);
                // The text block is centred vertically in the row, using the measured height.
                font.drawText(g3, shortHelpText, 0, BattleHud.actionX + n3, y + (BattleHud.rowHeight2 - layoutText >> 1), n4, layoutText, 1);
                font.drawString(g3, String.valueOf(GameMenu.getCostForLevel(icon)), BattleHud.actionX + BattleHud.actionW - (BattleHud.columnWidth >> 1), y + (BattleHud.rowHeight2 >> 1), 65);
            }
            y += BattleHud.rowHeight2;
        }
        popClip(g3);
        Animation.drawFrame(g3, BattleHud.barX, 0, 63, 0);
        Animation.drawFrame(g3, BattleHud.barX + BattleHud.screenWidth, 0, 63, 3);
        Animation.drawFrame(g3, BattleHud.barX, BattleHud.screenHeight, 63, 2);
        Animation.drawFrame(g3, BattleHud.barX + BattleHud.screenWidth, BattleHud.screenHeight, 63, 5);
        Animation.drawFrame(g3, BattleHud.barX + (BattleHud.screenWidth >> 1), 0, 60, 0);
        Effects.whiteFont.drawString(g3, GameData.translate("kBldngs"), BattleHud.barX + (BattleHud.screenWidth >> 1), 0, 17);
    }

	/**
	 * Handles scrolling and taps on the build list. It returns 245 to confirm a build and 0
	 * otherwise, with helpIndex holding the chosen icon.
	 */
	private static int handleBuildInput() {
        // While touching, the drag moves the list by the vertical finger movement. Clamping
        // happens in drawBuildList.
        if (TouchInput.state != 0) {
            final int n = TouchInput.cur_y - TouchInput.deltaY;
            if (n != 0) {
                final int scrollOffset = BattleHud.scrollOffset + n;
                BattleHud.scrollOffset = scrollOffset;
            }
        }
        // A release counts as a tap.
        if (TouchInput.prev_state == 1 && TouchInput.state == 0) {
            Effects.sfx.play(5, 0);
            statusMessage = "";
            // The row under the finger, from the scrolled position.
            final int selectedIndex = (TouchInput.cur_y - BattleHud.actionY - BattleHud.scrollOffset) / BattleHud.rowHeight2;
            // Tapping a different row restarts the count. pendingSelect is 0 after the first tap
            // on a row and 1 after the second, and only then does a build go ahead.
            if (BattleHud.selectedIndex != selectedIndex) {
                BattleHud.pendingSelect = -1;
            }
            BattleHud.selectedIndex = selectedIndex;
            final int pendingSelect = BattleHud.pendingSelect + 1;
            BattleHud.pendingSelect = pendingSelect;
            if (BattleHud.selectedIndex == selectedIndex) {
                // The touch state is cleared so one release is not handled twice.
                TouchInput.state = 0;
                TouchInput.prev_state = 0;
                TouchInput.press = false;
                // No building can be chosen at 30 buildings or more.
                if (World.countK >= 30) {
                    statusMessage = GameData.translate("shortTxtMaxBuildings");
                    return 0;
                }
                int n = 0;
                for (int i = 0; i < 18; ++i) {
                    if (GameMenu.canBuild(GameMenu.getButtonIcon(i), false)) {
                        ++n;
                    }
                }
                int icon;
                // The same skip walk as in drawBuildList maps the tapped row back to its icon.
                for (int j = 0, n2 = 0; j < n; ++j, ++n2) {
                    while (!GameMenu.canBuild(icon = GameMenu.getButtonIcon(n2), false)) {
                        ++n2;
                    }
                    final boolean enabled = GameMenu.canBuild(icon, true);
                    if (j == BattleHud.selectedIndex) {
                        BattleHud.helpIndex = icon;
                        new StringBuffer().append("building index ").append(j).toString();
                        if (World.gameMode != 17) {
                            final int costForLevel = GameMenu.getCostForLevel(icon);
                            if (costForLevel <= World.pendingBuilds && enabled) {
                                final PlayerData instance = PlayerData.instance;
                                // The first time each of these icons is affordable and enabled, a
                                // one-time message is shown and its unlock bit is set. The tap
                                // count is reset, so a further confirming tap is needed.
                                if (icon == 46 && (instance.capacity & 0x2000) == 0x0) {
                                    instance.capacity |= 0x2000;
                                    MenuScreen.showIntro(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH9")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 36 && (instance.capacity & 0x4000) == 0x0) {
                                    instance.capacity |= 0x4000;
                                    MenuScreen.showIntro(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH10")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 37 && (instance.capacity & 0x8000) == 0x0) {
                                    instance.capacity |= 0x8000;
                                    MenuScreen.showIntro(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH11")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 38 && (instance.capacity & 0x10000) == 0x0) {
                                    instance.capacity |= 0x10000;
                                    MenuScreen.showIntro(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH12")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 44 && (instance.capacity & 0x20000) == 0x0) {
                                    instance.capacity |= 0x20000;
                                    MenuScreen.showIntro(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH13")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 43 && (instance.capacity & 0x40000) == 0x0) {
                                    instance.capacity |= 0x40000;
                                    MenuScreen.showIntro(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH14")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                // Reached on a second tap of the same affordable row.
                                if (BattleHud.pendingSelect > 0) {
                                    BattleHud.pendingSelect = -1;
                                    new StringBuffer().append(" build sel").append(j).append(" id").append(icon).toString();
                                    int helpIndex = icon;
                                    // Icon 42 may show a different help entry depending on which
                                    // bonus condition holds first.
                                    if (icon == 42) {
                                        if (GameMenu.hasSpecialBonus()) {
                                            helpIndex = 14;
                                        }
                                        else if (GameMenu.hasGoldBonus()) {
                                            helpIndex = 13;
                                        }
                                        else if (GameMenu.hasMinHeroes()) {
                                            helpIndex = 47;
                                        }
                                    }
                                    BattleHud.helpIndex = helpIndex;
                                    return 245;
                                }
                                return 0;
                            }
                            else {
                                // For a disabled row, the status line gives a reason specific to
                                // the icon. Conflicting buildings are checked before the level
                                // requirement.
                                if (!enabled) {
                                    if (icon == 42) {
                                        statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                    }
                                    else if (icon == 48) {
                                        statusMessage = GameData.translate("shortTxtBuildLibrary");
                                    }
                                    else if (icon == 35) {
                                        statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                    }
                                    else if (icon == 36) {
                                        if (World.cryptaTempleCount != 0) {
                                            statusMessage = GameData.translate("shortCryptaAlreadyBuilt");
                                        }
                                        else if (World.krolmTempleCount != 0) {
                                            statusMessage = GameData.translate("shortKrolmaAlreadyBuilt");
                                        }
                                        else if (World.player.counter < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 37) {
                                        if (World.agrellaTempleCount != 0) {
                                            statusMessage = GameData.translate("shortAgrellaAlreadyBuilt");
                                        }
                                        else if (World.krolmTempleCount != 0) {
                                            statusMessage = GameData.translate("shortKrolmaAlreadyBuilt");
                                        }
                                        else if (World.player.counter < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 38) {
                                        if (World.agrellaTempleCount != 0) {
                                            statusMessage = GameData.translate("shortAgrellaAlreadyBuilt");
                                        }
                                        else if (World.cryptaTempleCount != 0) {
                                            statusMessage = GameData.translate("shortCryptaAlreadyBuilt");
                                        }
                                        else if (World.player.counter < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 43) {
                                        if (World.dwarfWindMillCount != 0) {
                                            statusMessage = GameData.translate("shortDwarfWndAlreadyBuilt");
                                        }
                                        else if (World.gnomeHouseCount != 0) {
                                            statusMessage = GameData.translate("shortHovelAlreadyBuilt");
                                        }
                                        else if (World.player.counter < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 44) {
                                        if (World.elfBungalowCount != 0) {
                                            statusMessage = GameData.translate("shortElfBngAlreadyBuilt");
                                        }
                                        else if (World.gnomeHouseCount != 0) {
                                            statusMessage = GameData.translate("shortHovelAlreadyBuilt");
                                        }
                                        else if (World.player.counter < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                        else if (World.maxLevelD != 3) {
                                            statusMessage = GameData.translate("shortTxtBuildDwarfWindmill");
                                        }
                                    }
                                    else if (icon == 46) {
                                        if (World.elfBungalowCount != 0) {
                                            statusMessage = GameData.translate("shortElfBngAlreadyBuilt");
                                        }
                                        else if (World.dwarfWindMillCount != 0) {
                                            statusMessage = GameData.translate("shortDwarfWndAlreadyBuilt");
                                        }
                                    }
                                    else if (icon == 45) {
                                        statusMessage = GameData.translate("shortTxtBuildDwarfTower");
                                    }
                                    else {
                                        statusMessage = "";
                                    }
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (costForLevel > World.pendingBuilds) {
                                    BattleHud.pendingSelect = -1;
                                    statusMessage = new StringBuffer().append(GameData.translate("shortTxtNoGold")).append(" ").append(costForLevel - World.pendingBuilds).append(" ").append(GameData.translate("shortTxtGold")).toString();
                                }
                                // A rejected tap always ends here, because both branches above
                                // reset pendingSelect to -1.
                                if (BattleHud.pendingSelect <= 0) {
                                    return 0;
                                }
                                BattleHud.pendingSelect = -1;
                            }
                        }
                        else {
                            // Mode 17 accepts only icons 33 and 35, under the same conditions that
                            // drawBuildList shows as available. It confirms on a single tap.
                            if (enabled && ((icon == 33 && World.warriorGuildCount <= 0) || (icon == 35 && World.countC <= 0 && World.eventStage >= 12))) {
                                new StringBuffer().append(" build sel").append(j).append(" id").append(icon).toString();
                                BattleHud.helpIndex = icon;
                                return 245;
                            }
                        }
                    }
                }
            }
            else {
                BattleHud.selectedIndex = selectedIndex;
            }
        }
        return 0;
    }

	/**
	 * A list screen like layoutWizardMenu but with no row pre-selected and no help shown, and with
	 * one side button fewer.
	 */
	private static void layoutBuildShortList()
	{
		screenState = 7;
		hotspotCount = 0;

		scrollOffset = 0;
		selectedIndex = -1;

		helpIndex = -1;

		columnWidth = Animation.getFrameHeight(53270, 0);
		cellHeight = columnWidth >>> 3;
		rowHeight2 = columnWidth + cellHeight;

		actionW = Animation.getFrameWidth(53270, 0);
		actionH = screenHeight - Animation.getFrameHeight(60, 0 );
		actionX = barX + ((screenWidth - actionW) >> 1);

		actionY = Animation.getFrameHeight(60, 0 );


		int[] a= Animation.getFrameRect( 55, 0);
		int b = 0;
		addSlot(screenWidth, b, a[2], a[3], 21 , 49, 0, 0);
		b+= a[3];
		addSlot(screenWidth, b, 0, 0, 20, 56, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}


    // Draws the research shop list for the active unit, then the frame and title.
    private static void drawShopList(Graphics graphics) {
        int numRows = 0;
        // The row count must match the rows drawn below; it drives the scroll clamp.
        if (activeItem.type == 41) {
            numRows = 2;
            if (activeItem.counter == 2) {
                numRows = 3;
            } else if (activeItem.counter == 3) {
                numRows = 4;
            }
        } else if (activeItem.type == 48) {
            // At level 1 there are three rows. The rows beyond the third are drawn and bought only
            // at level 2.
            numRows = activeItem.counter == 1 ? 3 : 6;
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
        int checkSprite = (activeItem.state & 0xff) == 7 ? 0 : 2;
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
            BitmapFont2 dayFont = World.pendingBuilds >= dayPriceVal ? Effects.whiteFont : Effects.dimFont;
            String dayLabel = GameData.translate("kMrktDay");
            if (!activeItem.hasFlag(256)) {
                dayFont.layoutText(graphics, dayLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                dayFont.drawString(graphics, String.valueOf(dayPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.whiteFont.layoutText(graphics, dayLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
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
            BitmapFont2 potFont = World.pendingBuilds >= potPriceVal ? Effects.whiteFont : Effects.dimFont;
            String potLabel = GameData.translate("kPotions");
            if (!activeItem.hasFlag(2)) {
                potFont.layoutText(graphics, potLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                potFont.drawString(graphics, String.valueOf(potPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.whiteFont.layoutText(graphics, potLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
            }
            rowY += rowHeight2;
            hotspotY++;
            if (activeItem.counter >= 2) {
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
                BitmapFont2 protFont = World.pendingBuilds >= protPriceVal ? Effects.whiteFont : Effects.dimFont;
                String protLabel = GameData.translate("kRingProt");
                if (!activeItem.hasFlag(512)) {
                    protFont.layoutText(graphics, protLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                    protFont.drawString(graphics, String.valueOf(protPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.whiteFont.layoutText(graphics, protLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
                }
                rowY += rowHeight2;
                hotspotY++;
            }
            if (activeItem.counter == 3) {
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
                BitmapFont2 telFont = World.pendingBuilds >= telPriceVal ? Effects.whiteFont : Effects.dimFont;
                String telLabel = GameData.translate("kAmTel");
                if (!activeItem.hasFlag(1024)) {
                    telFont.layoutText(graphics, telLabel, 0, actionX + iconSlide, rowY, priceColW, rowHeight2, 3);
                    telFont.drawString(graphics, String.valueOf(telPriceVal), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.whiteFont.layoutText(graphics, telLabel, 0, actionX + iconSlide, rowY, priceColW + iconSlide, rowHeight2, 3);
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
            BitmapFont2 fbFont = World.pendingBuilds >= 450 ? Effects.whiteFont : Effects.dimFont;
            String fbLabel = GameData.translate("kFBlast");
            if (!activeItem.hasFlag(32)) {
                // Labels in this list start at actionX rather than after the icon indent. Owned
                // rows widen by two indents instead of one.
                fbFont.layoutText(graphics, fbLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                fbFont.drawString(graphics, String.valueOf(450), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.whiteFont.layoutText(graphics, fbLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
            }
            rowY += rowHeight2;
            if (activeItem.hasFlag(2048)) {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
            } else {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (1 == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
            BitmapFont2 mrFont = World.pendingBuilds >= 225 ? Effects.whiteFont : Effects.dimFont;
            String mrLabel = GameData.translate("kMResist");
            if (!activeItem.hasFlag(2048)) {
                mrFont.layoutText(graphics, mrLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                mrFont.drawString(graphics, String.valueOf(225), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.whiteFont.layoutText(graphics, mrLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
            }
            rowY += rowHeight2;
            if (activeItem.hasFlag(4096)) {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
            } else {
                Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (2 == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
            BitmapFont2 tlFont = World.pendingBuilds >= 225 ? Effects.whiteFont : Effects.dimFont;
            String tlLabel = GameData.translate("kTlprt");
            if (!activeItem.hasFlag(4096)) {
                tlFont.layoutText(graphics, tlLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                tlFont.drawString(graphics, String.valueOf(225), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
            } else {
                Effects.whiteFont.layoutText(graphics, tlLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
            }
            rowY += rowHeight2;
            if (activeItem.counter == 2) {
                if (activeItem.hasFlag(8192)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (3 == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
                BitmapFont2 msFont = World.pendingBuilds >= 1350 ? Effects.whiteFont : Effects.dimFont;
                String msLabel = GameData.translate("kMStorm");
                if (!activeItem.hasFlag(8192)) {
                    msFont.layoutText(graphics, msLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                    msFont.drawString(graphics, String.valueOf(1350), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.whiteFont.layoutText(graphics, msLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
                }
                rowY += rowHeight2;
                if (activeItem.hasFlag(16384)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (4 == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
                BitmapFont2 fbFont2 = World.pendingBuilds >= 450 ? Effects.whiteFont : Effects.dimFont;
                String fbLabel2 = GameData.translate("kFBall");
                if (!activeItem.hasFlag(16384)) {
                    fbFont2.layoutText(graphics, fbLabel2, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                    fbFont2.drawString(graphics, String.valueOf(450), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.whiteFont.layoutText(graphics, fbLabel2, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
                }
                rowY += rowHeight2;
                if (activeItem.hasFlag(32768)) {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, 2);
                } else {
                    Animation.drawFrame(graphics, actionX, rowY + (cellHeight >> 1), 53270, checkSprite + (5 == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(graphics, actionX + (columnWidth >> 1), rowY + (rowHeight2 >> 1), 53259, 0);
                BitmapFont2 fsFont = World.pendingBuilds >= 450 ? Effects.whiteFont : Effects.dimFont;
                String fsLabel = GameData.translate("kFShld");
                if (!activeItem.hasFlag(32768)) {
                    fsFont.layoutText(graphics, fsLabel, 0, actionX, rowY, priceColW + iconSlide, rowHeight2, 3);
                    fsFont.drawString(graphics, String.valueOf(450), actionX + actionW - (columnWidth >> 1), rowY + (rowHeight2 >> 1), 65);
                } else {
                    Effects.whiteFont.layoutText(graphics, fsLabel, 0, actionX, rowY, priceColW + (iconSlide << 1), rowHeight2, 3);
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
        Effects.whiteFont.drawString(graphics, GameData.translate("kResearch"), barX + (screenWidth >> 1), 0, 17);
    }

    // Scrolls the list while dragging and buys the tapped entry on release;
    // returns 2 after a purchase, 0 otherwise.
    private static int handleShopInput() {
        int dy;
        // While the touch is held, each frame adds the vertical movement since the previous frame,
        // so the list follows the finger.
        if (TouchInput.state != 0 && (dy = TouchInput.cur_y - TouchInput.deltaY) != 0) {
            scrollOffset += dy;
        }
        // A purchase is considered only on the frame the touch is released: prev_state 1 and state
        // 0. Dragging frames return 0 after scrolling.
        if (TouchInput.prev_state != 1 || TouchInput.state != 0) {
            return 0;
        }
        Effects.sfx.play(5, 0);
        int hitY = TouchInput.cur_y;
        // Integer division maps the touch Y, adjusted for scroll, to a row index. Example: with
        // actionY 40, scroll -20 and rowHeight2 20, a tap at Y 85 gives row 3.
        int hitRow = (hitY - actionY - scrollOffset) / rowHeight2;
        // The first comparison always holds, because selectedIndex is assigned hitRow inside it.
        // The branch therefore depends only on the low byte of kind being 7; otherwise the tapped
        // row is just marked as selected.
        if (hitRow == (selectedIndex = hitRow) && (activeItem.state & 0xff) == 7) {
            // Clears the touch state so the same release does not trigger a second purchase on the
            // next frame.
            TouchInput.state = 0;
            TouchInput.prev_state = 0;
            TouchInput.press = false;
            if (activeItem.type == 41 && (activeItem.state & 0xff) == 7) {
                if (selectedIndex == 0 && !activeItem.hasFlag(256)) {
                    int cost = 200;
                    if (World.discount > 0) {
                        cost = 190;
                    }
                    if (World.pendingBuilds >= cost) {
                        World.pendingBuilds -= cost;
                        // Replaces bits 8..15 of kind with 0x10 plus the row index, keeping the
                        // low byte and the higher bits. Example: kind 0x0007 becomes 0x1007 for
                        // row 0, and 0x1107 for row 1.
                        activeItem.state = activeItem.state & ~0xff00 | 0x1000;
                        return 2;
                    }
                    // Reached only when gold is short; the number shown is the shortfall. Example:
                    // cost 750 with 700 gold shows 50.
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 1 && !activeItem.hasFlag(2)) {
                    int cost2 = 300;
                    if (World.discount > 0) {
                        cost2 = 285;
                    }
                    if (World.pendingBuilds >= cost2) {
                        World.pendingBuilds -= cost2;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1100;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost2 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 2 && !activeItem.hasFlag(512)
                        && activeItem.counter >= 2) {
                    // This cost must stay equal to the price shown for the row in drawShopList.
                    int cost2 = 750;
                    if (World.discount > 0) {
                        cost2 = 712;
                    }
                    if (World.pendingBuilds >= cost2) {
                        World.pendingBuilds -= cost2;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1200;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost2 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 3 && !activeItem.hasFlag(1024)
                        && activeItem.counter >= 3) {
                    int cost2 = 1000;
                    if (World.discount > 0) {
                        cost2 = 950;
                    }
                    if (World.pendingBuilds >= cost2) {
                        World.pendingBuilds -= cost2;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1300;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(cost2 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                }
            } else if (activeItem.type == 48 && (activeItem.state & 0xff) == 7) {
                if (selectedIndex == 0 && !activeItem.hasFlag(32)) {
                    // Costs here are fixed with no discount, matching the drawn prices.
                    if (World.pendingBuilds >= 450) {
                        World.pendingBuilds -= 450;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1000;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(450 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 1 && !activeItem.hasFlag(2048)) {
                    if (World.pendingBuilds >= 225) {
                        World.pendingBuilds -= 225;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1100;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(225 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 2 && !activeItem.hasFlag(4096)) {
                    if (World.pendingBuilds >= 225) {
                        World.pendingBuilds -= 225;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1200;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(225 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 3 && !activeItem.hasFlag(8192)
                        && activeItem.counter >= 2) {
                    if (World.pendingBuilds >= 1350) {
                        World.pendingBuilds -= 1350;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1300;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(1350 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 4 && !activeItem.hasFlag(16384)
                        && activeItem.counter >= 2) {
                    if (World.pendingBuilds >= 450) {
                        World.pendingBuilds -= 450;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1400;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(450 - World.pendingBuilds).append(" ")
                            .append(GameData.translate("shortTxtGold")).toString();
                } else if (selectedIndex == 5 && !activeItem.hasFlag(32768)
                        && activeItem.counter >= 2) {
                    if (World.pendingBuilds >= 450) {
                        World.pendingBuilds -= 450;
                        activeItem.state = activeItem.state & ~0xff00 | 0x1500;
                        return 2;
                    }
                    statusMessage = new StringBuffer()
                            .append(GameData.translate("shortTxtNoGold")).append(" ")
                            .append(450 - World.pendingBuilds).append(" ")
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
        if (World.lastHintIndex == -1) {
            World.lastHintIndex = 0;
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


    public static void resetDialog()
    {
        screenState = 0;
        activeItem = null;
        active = false;
        activePanel = null;
        headerFont = null;
        lastItem = null;
    }

    public static int canCastMagic(int spellId, boolean testMode)
    {
        // Bit 1 (value 2) marks the spell as the one currently selected and bit 0 (value 1) marks
        // the level requirement as met, so the result is in 0..3; for example, a selected spell
        // whose level is met returns 3.
        int result = (World.lastHintIndex == spellId) ? 2 : 0;
        // Ids outside 0..11 keep this default, so they always report the level as met.
        boolean hasLevel = true;

        /*  Level requirements */
        switch (spellId)
        {
        case 0:
            // When testMode is set, every id except 6, 10 and 11 reports the level as not met,
            // whatever the school level.
            hasLevel = (World.maxLevelA > 0 && !testMode);
            break;
        case 1:
            hasLevel = (World.maxLevelA >= 2 && !testMode);
            break;
        case 2:
            hasLevel = (World.maxLevelA >= 3 && !testMode);
            break;
        case 3:
            hasLevel = (World.maxLevelB > 0 && !testMode);
            break;
        case 4:
            hasLevel = (World.maxLevelB >= 2 && !testMode);
            break;
        case 5:
            hasLevel = (World.maxLevelB >= 3 && !testMode);
            break;
        case 6:
            hasLevel = (World.maxLevelC > 0);
            break;
        case 7:
            hasLevel = (World.maxLevelC > 0 && !testMode);
            break;
        case 8:
            hasLevel = (World.maxLevelC >= 2 && !testMode);
            break;
        case 9:
            hasLevel = (World.maxLevelC >= 2 && !testMode);
            break;
        case 10:
            hasLevel = (World.maxLevelC >= 3);
            break;
        case 11:
            // Id 11 also needs the third school unlocked, and this holds in test mode too.
            hasLevel = (World.maxLevelC >= 3) && !World.eventActive;
            break;
        default:
            break;
        }

        int r = result | (hasLevel ? 1 : 0);
        return r;
    }

    public static boolean initDialog2(Unit target)
    {
        // In game state 17 the dialog is refused before stage 2, and activeItem and statusMessage
        // are left as they were.
        if ((World.gameMode == 17) && (World.eventStage < 2))
        {
            return false;
        }

        activeItem = target;
        statusMessage = "";

        // These four type ids take the default panel ahead of the category switch, so their category is
        // never checked.
        if ((activeItem.type == 29) || (activeItem.type == 76) || (activeItem.type == 27) || (activeItem.type == 28))
        {
            layoutSummary(activeItem);
            return true;
        }

        switch (activeItem.category)
        {
        case 1:
            Unit previous = activeItem;
            screenState = 2;
            activeItem = previous;

            // The slot list is rebuilt from empty every time this screen opens, so calling it
            // again does not pile up stale hotspots.
            hotspotCount = 0;

            /*  Side margins */
            BattleHud.margin = Animation.getFrameWidth(63, 0);
            // A side margin the width of frame 0 of sprite 63 is kept on both sides; for example,
            // a 240 wide screen with a 10 wide frame leaves 220.
            contentWidth = screenWidth - (BattleHud.margin << 1);

            /*  Portrait: frame 1 of sprite 59, shifted to the screen center */
            int[] rect = Animation.getFrameRect(59, 1);
            portraitX = rect[0];
            portraitY = rect[1];
            portraitWidth = rect[2];
            portraitHeight = rect[3];
            // The frame offsets are relative to the screen centre, so half the screen width is
            // added to make them absolute.
            portraitX += (screenWidth >> 1);

            /*  Frame 3 of sprite 59 */
            rect = Animation.getFrameRect(59, 3);
            frame3X = rect[0];
            frame3Y = rect[1];
            frame3Width = rect[2];
            frame3Height = rect[3];
            frame3X += (screenWidth >> 1);

            /*  Frame 6 of sprite 59 */
            rect = Animation.getFrameRect(59, 6);
            frame6X = rect[0];
            frame6Y = rect[1];
            frame6Width = rect[2];
            frame6Height = rect[3];
            frame6X += (screenWidth >> 1);

            /*  Vertical offset for the items below the portrait */
            rect = Animation.getFrameRect(59, 0);
            barY = rect[1] + rect[3] + 2;

            rect = Animation.getFrameRect(53264, 0);
            buttonRowY = rect[2];

            rect = Animation.getFrameRect(44, 1);
            titleBoxHeight = rect[3];

            rect = Animation.getFrameRect(45, 0);
            titleHeight = rect[3];

            /*  Distribute the remaining height evenly */
            titlePadding = titleBoxHeight - titleHeight - titleHeight - Effects.mainFont.getLineHeight();
            // What is left of the field height after two bars of height titleHeight and one font line is
            // split into quarters to give the gaps; for example, 60 - 12 - 12 - 16 = 20 gives 5.
            titlePadding = (titlePadding >> 2);

            // The text is built and dropped without being used, so this line has no effect on
            // layout.
            new StringBuffer().append("hegFieldH: ").append(titleBoxHeight).append("; hpH: ").append(titleHeight).append("; Game.fntA.getHeight():").append(Effects.mainFont.getLineHeight()).toString();
            portraitSprite = GameMenu.getBuildingMask(activeItem.type);
            portraitFrame = GameMenu.getSpriteIndex(activeItem.type);
            addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);

            /*  Point at the lower right corner of the portrait */
            rect = Animation.getFrameRect(59, 1);
            int color_boy_x = (screenWidth >> 1) + rect[0] + rect[2];
            // The y point sits one eighth of the portrait height above its bottom edge.
            int color_boy_y = rect[1] + rect[3] - (rect[3] >> 3);
            addSlot(color_boy_x, color_boy_y, 0, 0, 6, 0, 0, 0);

            addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);

            addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);

            int middle = barY + titleBoxHeight;

            // The gap is widened by one only after titlePadding has been used above and for this width,
            // so this line must stay after those.
            titlePadding = titlePadding + 1;
            int emp_e = buttonRowY - (titlePadding << 1);

            addSlot(screenWidth >> 1, barY + (titleHeight >> 1) + titlePadding, emp_e, 0, 7, 0, 0, 0);
            addSlot(screenWidth >> 1, barY + titleHeight + (titleHeight >> 1) + (titlePadding << 1), emp_e, 0, 8, 0, 0, 0);

            int statystyka_w = Animation.getFrameWidth(69, 3) + Effects.mainFont.measureWidth(" ");
            addSlot(screenWidth >> 1, barY + (titleHeight << 1) + titlePadding * 3 + (Effects.mainFont.getLineHeight() >> 1), statystyka_w, 0, 9, 0, 0, 0);

            /*  Split the free space below the bottom buttons into thirds */
            int btnSize = Animation.getFrameHeight(42, 0);
            int buttonCenterY = middle + (btnSize >> 1);
            buttonsY = middle + btnSize;
            int panelBottom = buttonsY + Animation.getFrameHeight(53269, 0);
            // The height left below the lower panel is cut into thirds: one third is put above the
            // middle buttons and two thirds above the bottom row.
            int margin = (screenHeight - panelBottom) / 3;
            middle = buttonCenterY + margin;
            buttonsY += margin + margin;
            buttonBaseY = middle;

            rect = Animation.getFrameRect(42, 1);
            addSlot(screenWidth / 3 + rect[0], middle + rect[1], rect[2], rect[3], 11, 0, 0, 0);
            addSlot(screenWidth - screenWidth / 3 + rect[0], middle + rect[1], rect[2], rect[3], 12, 0, 0, 0);

            /*  Three bottom buttons spread across the content width */
            buttonWidth = Animation.getFrameWidth(53269, 0);
            buttonHeight = Animation.getFrameHeight(53269, 0);
            // Each of the three buttons gets one gap, with half a gap before the first, so the row
            // is centred in the content width; a negative value means the buttons are wider than
            // the content.
            buttonGap = (contentWidth - buttonWidth * 3) / 3;

            addSlot(BattleHud.margin + (buttonGap >> 1), buttonsY, buttonWidth, buttonHeight, 13, 53269, 0, 0);
            addSlot(BattleHud.margin + (buttonGap >> 1) + buttonGap + buttonWidth, buttonsY, buttonWidth, buttonHeight, 14, 53269, 0, 1);
            // Shift binds looser than +, so this is (buttonGap + buttonWidth) * 2.
            addSlot(BattleHud.margin + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, buttonWidth, buttonHeight, 15, 53269, 0, 2);

            /*  Right edge buttons, stacked from the top and from the bottom */
            rect = Animation.getFrameRect(55, 0);

            int toArrowRX = 0;
            // These slots are placed with x at the right screen edge; the top stack starts at y 0
            // and grows down by one frame height per slot.
            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 2, 52, 0, 0);
            toArrowRX += rect[3];

            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 1, 53, 0, 0);
            toArrowRX += rect[3];

            addSlot(screenWidth, toArrowRX, 0, 0, 20, 56, 0, 0);

            // The bottom stack starts one frame height above the bottom edge and grows upward.
            toArrowRX = screenHeight - rect[3];
            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 17, 51, 0, 0);
            toArrowRX -= rect[3];

            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 18, 57, 0, 0);
            toArrowRX -= rect[3];

            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 16, 58, 0, 0);

            addSlot(screenWidth, toArrowRX, 0, 0, 20, 54, 0, 0);

            // shiftSlots runs only after every slot is added, and the screen is drawn only after
            // that.
            shiftSlots();
            drawScreen(graphics);
            return true;

        case 2:
            layoutDetail(activeItem);
            return true;

        case 3:
            if (activeItem.type == 260)
                layoutSummary(activeItem);
            else
                showItemDetails(activeItem);
            return true;

        case 4:
            if (activeItem.type == 15)
            {
                layoutDetail(activeItem);
            }
            else if (activeItem.type == 10)
            {
                layoutOverview(activeItem);
            }
            // A category 4 item with any other type id opens nothing but still returns true.
            return true;

        case 5:
            if ((activeItem.type == 56) || (activeItem.type == 54) || (activeItem.type == 57) || (activeItem.type == 55))
            {
                // These four type ids open no dialog, but activeItem and statusMessage have
                // already been set.
                return false;
            }

            layoutSummary(activeItem);
            return true;
        }

        // The text is built and dropped, so an unknown category just returns false with activeItem
        // already set.
        new StringBuffer().append("Dialog::initDialog(obj): obj.type==").append(target.type).append(", type not found.").toString();
        return false;
    }



    static void drawHud(Graphics g) {
        // In landscape the header image is shifted left by headerWidth. In portrait it is drawn at
        // cursorIndex.
        if(GameCanvas.screenWidth > GameCanvas.screenHeight) {
            g.drawImage(cursorImage, cursorIndex - headerWidth, cursorY2, 20);
        } else {
            g.drawImage(cursorImage, cursorIndex, cursorY2, 20);
        }

        // States 8, 9 and 10 override any item or status text. Only state 8 shows a caption; the
        // others blank the text area.
        if(screenState == 10 || screenState == 9 || screenState == 8) {
            if(screenState == 8) {
                currentText = GameData.translate("setAward");
            } else {
                currentText = "";
            }
        } else if(activeItem != null && activeItem.category == 1 && (screenState != 13 && screenState != 15)) {
            currentText = GameMenu.getActionName(((Actor)activeItem).action);
        } else {
            currentText = statusMessage;
        }

        // A null or empty text skips all scrolling work, so the scroll state is kept until a text
        // appears.
        if(currentText != null && currentText != "") {
            // a new text restarts the scrolling; the same text keeps scrolling
            if(currentText != lastText) {
                ready = false;
                pauseTimer = 0;
                pendingIndex = 0;
                pendingFlag = 0;
                lastText = currentText;
            } else {
                // Each frame moves one pixel toward the target. When pendingFlag reaches 0 the
                // move is done, and a new idle pause begins.
                if(ready) {
                    if(pendingFlag == 0) {
                        ready = false;
                        pauseTimer = 0;
                    } else {
                        // A negative pendingFlag scrolls back up. This happens after the end of
                        // the text was shown.
                        if(pendingFlag < 0) {
                            pendingIndex--;
                            pendingFlag++;
                        } else {
                            pendingIndex++;
                            pendingFlag--;
                        }
                    }
                } else {
                    pauseTimer++;
                }
            }

            int textHeight;
            int remaining;
            // The visible text area is frameTicks - 6 pixels high, starting 3 pixels below
            // cursorY2. The same height is used by the scroll limits below, so change them
            // together. The clip must be popped after the text is drawn so later drawing is not
            // clipped.
            pushClip(g, cursorIndex, cursorY2 + 3, cursorX, frameTicks - 6);
            if(GameCanvas.screenWidth > GameCanvas.screenHeight) {
                // The text is drawn shifted up by pendingIndex. layoutText returns the full
                // laid-out height, and the scroll logic compares it with the visible height.
                textHeight = Effects.whiteFont.layoutText(g, currentText, -pendingIndex, cursorIndex, cursorY2 + 3, cursorX, frameTicks - 6, 6);
            } else {
                // In portrait the text is inset by headerWidth on both sides, so the width shrinks
                // by twice headerWidth.
                textHeight = Effects.whiteFont.layoutText(g, currentText, -pendingIndex, cursorIndex + headerWidth, cursorY2 + 3, cursorX - (headerWidth << 1), frameTicks - 6, 6);
                g.setColor(16776960);
            }
            popClip(g);

            // After 30 idle frames, if text remains below the visible area, the next step is one
            // line height. The step is shortened so the last line stops at the bottom edge.
            // Example: height 100, offset 55, line 12, view 40. Then 100-55-12=33 < 40, so the
            // step becomes 100-55-40=5.
            if(pauseTimer > 30 && textHeight - pendingIndex > frameTicks - 6) {
                pauseTimer = 0;
                ready = true;
                pendingFlag = Effects.whiteFont.getLineHeight();
                remaining = textHeight - pendingIndex - pendingFlag;
                if(remaining < frameTicks - 6) {
                    remaining = textHeight - pendingIndex - (frameTicks - 6);
                    pendingFlag = remaining;
                }
            }

            // When the end of the text is visible, after 30 idle frames the step is set to
            // -pendingIndex. This scrolls back to the top. Text that fits entirely sets a step of
            // 0, which only restarts the pause.
            if(pauseTimer > 30 && textHeight - pendingIndex <= frameTicks - 6) {
                pauseTimer = 0;
                ready = true;
                pendingFlag = -pendingIndex;
            }
        }

        g.drawImage(cacheImage, barX, 0, 20);
        int hotspotIndex;
        if(screenState == 6) {
            drawBuildList(g);
        } else if(screenState == 7) {
            drawShopList(g);
        }

        // Each hotspot draws according to its type in [4]. Unlisted types draw nothing.
        for(hotspotIndex = 0; hotspotIndex < hotspotCount; ++hotspotIndex) {
            int lifeWidth;
            int maxExp;

            int[] descriptor = hotspots[hotspotIndex];

            switch(descriptor[4]) {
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
                // Plain buttons draw animation [5] at frame [6], positioned at the hotspot's
                // origin.
                Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                break;
            case 3:
            case 4:
                if(descriptor[6] != 0) {
                    // A nonzero [6] draws a highlight on the bar centre. Type 4 uses frames 4 and
                    // up, and type 3 uses frames 7 and up.
                    Animation.drawFrame(g, barX + (screenWidth>>1), 0, 59, descriptor[4] == 4 ? 3 + descriptor[6] : 6 + descriptor[6]);
                }
                break;
            case 5:
                if(descriptor[6] > 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), 0, 59, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7]);
                }
                break;
            case 6:
                // The level badge has 18 frames, so levels above 18 reuse the last frame. The
                // printed number is not clamped.
                if ((lifeWidth = activeItem.counter) > 18) {
                	lifeWidth = 18;
                }
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53262, lifeWidth - 1);
                Effects.smallFont.drawString(g, String.valueOf(activeItem.counter), descriptor[0], descriptor[1], 65);
                break;
            case 7:
                drawArrowRow(g, descriptor[0], descriptor[1], descriptor[2], 1, activeItem.hitPoints, ((Actor)activeItem).size);
                Effects.outlineFont.drawString(g, new StringBuffer().append(GameData.translate("sLifeBar")).append(" ").append(activeItem.hitPoints).append("/").append(((Actor)activeItem).size).toString(), descriptor[0], descriptor[1], 65);
                break;
            case 8:
                // Experience shown is expTotal - expSpent, out of expNeeded. The same value feeds
                // the arrow row and the label.
                drawArrowRow(g, descriptor[0], descriptor[1], descriptor[2], 3, activeItem.expTotal - activeItem.expSpent, activeItem.expNeeded);
                Effects.outlineFont.drawString(g, new StringBuffer().append(GameData.translate("sExpBar")).append(" ").append(activeItem.expTotal - activeItem.expSpent).append("/").append(activeItem.expNeeded).toString(), descriptor[0], descriptor[1], 65);
                break;
            case 9:
                // This centres an icon plus number group on [0]. The group width is the icon width
                // [2] plus the text width. The icon is drawn at the left edge of the group.
                // Example: x 100, icon 10, text 20 gives icon x 85.
                lifeWidth = descriptor[2] + Effects.whiteFont.measureWidth(String.valueOf(activeItem.dropChance + activeItem.tempX));
                maxExp = descriptor[0] - (lifeWidth >> 1);
                Animation.drawFrame(g, maxExp, descriptor[1], 69, 3);
                Effects.whiteFont.drawString(g, String.valueOf(activeItem.dropChance + activeItem.tempX), descriptor[0], descriptor[1], 65);
                break;
            case 10:
                lifeWidth = descriptor[2] + Effects.whiteFont.measureWidth(String.valueOf(activeItem.delay));
                maxExp = descriptor[0] - (lifeWidth >> 1);
                Animation.drawFrame(g, maxExp, descriptor[1], 69, 3);
                Effects.whiteFont.drawString(g, String.valueOf(activeItem.delay), descriptor[0], descriptor[1], 65);
                break;
            case 11:
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 70, GameMenu.getSizeX(activeItem.type, activeItem.layer));
                // Types 7, 8 and 9 get the size icon but no level badge.
                if(activeItem.type != 7 && activeItem.type != 8 && activeItem.type != 9) {
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 53262, AnimationSelector.getLevelOffset(activeItem.layer));
                    Effects.smallFont.drawString(g, String.valueOf(activeItem.layer), descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 65);
                }
                break;
            case 12:
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 66, GameMenu.getSizeY(activeItem.type, ((Actor)activeItem).facing));
                if(activeItem.type != 7 && activeItem.type != 8 && activeItem.type != 9) {
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 53262, AnimationSelector.getLevelOffset(((Actor)activeItem).facing));
                    Effects.smallFont.drawString(g, String.valueOf(((Actor)activeItem).facing), descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 65);
                }
                break;
            case 13:
            case 14:
            case 15:
            case 28:
            case 29:
            case 30:
            case 31:
            case 111:
            	if(descriptor[6] != 0) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 69, descriptor[7]);
                }
            	break;
            case 23:
            	// The text scrolls by [6] inside the clipped box. The thumb position is
            	// -[6]*h/([7]-h). Example: offset -30, box 60, content 120 gives 30*60/60 = 30
            	// pixels down.
            	pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                font.layoutText(g, hotspotLabels[hotspotIndex], descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 1);
                popClip(g);
                maxExp = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxExp, 48, 0);
                break;
            case 26:
                // Type 33 with both reserves at zero draws nothing, and also skips the type-24
                // drawing below.
                if(activeItem.type == 33 && World.agrellaTempleCount == 0 && World.cryptaTempleCount == 0) {
                    break;
                }
                // After drawing its bar background, type 26 falls through and shares the type-24
                // drawing.
                Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 53264, 0);
                // falls through
            case 24:
                // The high byte of kind selects the running activity. 256 belongs to button 24 and
                // 512 to button 26. A full queue, or the other button's activity, draws the greyed
                // variant.
                if(activeItem.queuedCount != activeItem.queueCapacity && ((activeItem.state & 0xff00) != 256 || descriptor[4] == 24) && ((activeItem.state & 0xff00) != 512 || descriptor[4] == 26)) {
                    if((activeItem.state & 0xff00) == 256 && descriptor[4] == 24 || (activeItem.state & 0xff00) == 512 && descriptor[4] == 26) {
                        // The progress fill is width * timer / duration. It is 0 when duration is
                        // 0, which avoids a divide by zero. Example: 80 * 30 / 120 gives 20
                        // pixels.
                        maxExp = activeItem.buildDuration != 0 ? descriptor[2] * activeItem.buildTimer / activeItem.buildDuration : 0;
                        pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);
                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));//draw arrow
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], 0);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        // Button 24 counts queued entries that are not heroes, and button 26
                        // counts heroes. Both are shown against queueCapacity.
                        lifeWidth = descriptor[4] == 24 ? activeItem.queuedCount - activeItem.heroCount : activeItem.heroCount;
                        Effects.whiteFont.drawString(g, new StringBuffer().append(String.valueOf(lifeWidth)).append("/").append(String.valueOf(activeItem.queueCapacity)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    } else {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], 0);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                        lifeWidth = descriptor[4] == 24 ? activeItem.queuedCount - activeItem.heroCount : activeItem.heroCount;

                        Effects.whiteFont.drawString(g, new StringBuffer().append(String.valueOf(lifeWidth)).append("/").append(String.valueOf(activeItem.queueCapacity)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                        // The price icon sits after the count. The price text starts one icon
                        // width further right, anchored at its left edge. It uses the dim font
                        // when gold is short.
                        maxExp = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3) >> 1);
                        Animation.drawFrame(g, maxExp, descriptor[1] + (descriptor[3]>>1), 69, 3);
                        int nextShard = maxExp + Animation.getFrameWidth(69, 3);

                        int cost = descriptor[4] == 24 ? GameMenu.getBuildCost(activeItem.type) : GameMenu.getExtraCost(activeItem.type);//get price
                        BitmapFont2 font = World.pendingBuilds >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), nextShard, descriptor[1] + (descriptor[3]>>1), 68);
                    }
                } else {//greyed out button
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);//grey colored background
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], 0);
                    Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                    lifeWidth = descriptor[4] == 24 ? activeItem.queuedCount - activeItem.heroCount : activeItem.heroCount;
                    Effects.whiteFont.drawString(g, new StringBuffer().append(String.valueOf(lifeWidth)).append("/").append(String.valueOf(activeItem.queueCapacity)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    maxExp = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3)>>1);
                    Animation.drawFrame(g, maxExp, descriptor[1] + (descriptor[3]>>1), 69, 3);
                    int nextShard = maxExp + Animation.getFrameWidth(69, 3);
                    int cost = descriptor[4] == 24 ? GameMenu.getBuildCost(activeItem.type) : GameMenu.getExtraCost(activeItem.type);//get price
                    BitmapFont2 font = World.pendingBuilds >= cost ? Effects.whiteFont : Effects.dimFont;
                    font.drawString(g, String.valueOf(cost), nextShard, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                }
                break;
            case 25:
                // Inside this case [4] is always 25, so the build cost is used.
                int cost = descriptor[4] == 25 ? GameMenu.getBuildCost(activeItem.type) : GameMenu.getExtraCost(activeItem.type);
                // The greyed state is written back into [6]. It stays on the hotspot for later
                // frames until something else resets it.
                if(World.countH >= World.maxTowers || World.pendingBuilds < cost || activeItem.queuedCount >= activeItem.queueCapacity || (activeItem.state & 0xff00) == 256 && descriptor[4] != 25 || (activeItem.state & 0xff00) == 512 && descriptor[4] != 27) {
                    descriptor[6] = 2;
                }

                // Button 25 is hidden while activity 256 runs. Button 27 is hidden while activity
                // 512 runs.
                if((activeItem.state & 0xff00) != 256) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 0 + descriptor[6]);
                }
                break;
            case 27:
                if(activeItem.type == 33 && World.agrellaTempleCount == 0 && World.cryptaTempleCount == 0) {
                    break;
                }
                // Inside this case [4] is always 27, so the extra cost is used.
                cost = descriptor[4] == 25 ? GameMenu.getBuildCost(activeItem.type) : GameMenu.getExtraCost(activeItem.type);
                if(World.countH >= World.maxTowers || World.pendingBuilds < cost || activeItem.queuedCount >= activeItem.queueCapacity || (activeItem.state & 0xff00) == 256 && descriptor[4] != 25 || (activeItem.state & 0xff00) == 512 && descriptor[4] != 27) {
                    descriptor[6] = 2;
                }

                if((activeItem.state & 0xff00) != 512) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 0 + descriptor[6]);
                }
                break;
            case 32:
                // The build-level button is active only while layer does not exceed
                // currentLevel and no upgrade (1024) is running. Activity 768 shows its progress
                // instead of a price.
                if ( activeItem.layer <= activeItem.counter && (activeItem.state & 0xff00) != 1024) {

                    if((activeItem.state & 0xff00) == 768) {
                        maxExp = activeItem.buildDuration != 0 ? descriptor[2] * activeItem.buildTimer / activeItem.buildDuration : 0;
                        pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);

                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));//draw arrow
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));
                        // The shown bonus and frame index are layer - 1, so layer must
                        // be at least 1. It also indexes delaysAlt below.
                        maxExp = activeItem.layer - 1;
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    } else {
                        maxExp = activeItem.layer - 1;

                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3)>>1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);
                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delaysAlt[activeItem.layer - 1];//get price
                        // An active bonus takes 5% off, truncated. Example: 199 * 95 / 100 = 189.
                        if(World.discount > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.pendingBuilds >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                    }
                } else {//greyed out button
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);//grey colored background
                    maxExp = activeItem.layer - 1;
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                    Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                    Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    // The greyed button shows a price only for levels below 4. From level 4 no
                    // price is looked up.
                    if(activeItem.layer < 4) {
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3)>>1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);

                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delaysAlt[activeItem.layer - 1];//get price
                        if(World.discount > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.pendingBuilds >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                    }
                }
                break;
            case 33:
                // This mirrors type 32 for facing. It uses delays, and activity 1024 as its
                // own progress with 768 as the blocker. It needs an Actor.
                if ( ((Actor) activeItem).facing <= activeItem.counter && (activeItem.state & 0xff00) != 768 ) {
                    if((activeItem.state & 0xff00) == 1024) {
                        maxExp = activeItem.buildDuration != 0 ? descriptor[2] * activeItem.buildTimer / activeItem.buildDuration : 0;
                        pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);

                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));	//draw arrow
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));
                        maxExp = ((Actor)activeItem).facing - 1;
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    } else {
                        maxExp = ((Actor)activeItem).facing - 1;
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3) >> 1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);
                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delays[((Actor)activeItem).facing - 1];//get price
                        if(World.discount > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.pendingBuilds >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);
                    }
                } else {//greyed out button
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);//grey colored background
                    maxExp = ((Actor)activeItem).facing - 1;
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                    Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                    Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    if(((Actor)activeItem).facing < 4) {
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3) >> 1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);

                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delays[((Actor)activeItem).facing - 1];//get price
                        if(World.discount > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.pendingBuilds >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                    }
                }
                break;
            case 34:
                // The build-level increment button is hidden while activity 768 runs or after
                // layer passes spawnTag.
                if((activeItem.state & 0xff00) != 768 && activeItem.layer <= activeItem.spawnTag) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 6 + descriptor[6]);
                }
                break;
            case 35:
                if((activeItem.state & 0xff00) != 1024 && ((Actor)activeItem).facing <= activeItem.spawnTag) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 6 + descriptor[6]);
                }
                break;
            case 36:
            case 38:
                // Activities 4096 to 6400 in the high byte show an energy fill of width * current
                // / max. The fill is 0 when max is 0.
                if ((activeItem.state & 0xff00) >= 4096 && (activeItem.state & 0xff00) <= 6400) {
                    maxExp = activeItem.energyMax != 0 ? descriptor[2] * activeItem.energyCurrent / activeItem.energyMax : 0;
                    pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);

                    arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));
                    popClip(g);
                    detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));

                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 69, 11);
                } else {
                    // The background is greyed when the slot count for the current level is used
                    // up. Level 1 needs both 256 and 2. Level 2 needs 512, and level 3 needs 1024.
                    if( activeItem.counter == 1 && activeItem.hasFlag(256) && activeItem.hasFlag(2) ||
                        activeItem.counter == 2 && activeItem.hasFlag(512) ||
                        activeItem.counter == 3 && activeItem.hasFlag(1024) ) {

                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);		//grey colored background
                    }
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 69, 11);

                    // Used/total counts are computed only for types 41 and 48. Others show 0/0.
                    // Type 48 has no total at level 3.
                    int currentEnergy = 0;
                    int maxEnergy = 0;
                    if (activeItem.type == 41) {
                        if (activeItem.hasFlag(256)) currentEnergy++;
                        if (activeItem.hasFlag(2)) currentEnergy++;
                        if (activeItem.hasFlag(512)) currentEnergy++;
                        if (activeItem.hasFlag(1024)) currentEnergy++;
                        if (activeItem.counter == 1) maxEnergy = 2;
                        if (activeItem.counter == 2) maxEnergy = 3;
                        if (activeItem.counter == 3) maxEnergy = 4;
                    } else if (activeItem.type == 48) {
                        if (activeItem.hasFlag(32)) currentEnergy++;
                        if (activeItem.hasFlag(2048)) currentEnergy++;
                        if (activeItem.hasFlag(4096)) currentEnergy++;
                        if (activeItem.hasFlag(8192)) currentEnergy++;
                        if (activeItem.hasFlag(16384)) currentEnergy++;
                        if (activeItem.hasFlag(32768)) currentEnergy++;
                        if (activeItem.counter == 1) maxEnergy = 3;
                        if (activeItem.counter == 2) maxEnergy = 6;
                    }

                    Effects.whiteFont.drawString(g, new StringBuffer().append("").append(currentEnergy).append("/").append(maxEnergy).toString(), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                }
                break;
            case 37:
            case 39:
                // The button is hidden while any activity from 4096 to 5376 in steps of 256 runs.
                // It uses frames from 9 up.
                if((activeItem.state & 0xff00) != 4096 && (activeItem.state & 0xff00) != 4352 && (activeItem.state & 0xff00) != 4608 && (activeItem.state & 0xff00) != 4864 && (activeItem.state & 0xff00) != 5120 && (activeItem.state & 0xff00) != 5376) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 9 + descriptor[6]);
                }
                break;
            case 41:
                // Low-byte kinds 18 and 15 show the level frame with no price. Level frames are
                // (level-1)*2, so level 3 uses frame 4.
                if((activeItem.state & 0xff) == 18 || (activeItem.state & 0xff) == 15) {
                    arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.counter - 1<<1);
                } else {
                    if(activeItem.counter < activeItem.spawnTag) {
                        if( activeItem.counter == 3 ) {
                            new StringBuffer().append("currDObj.level:").append(activeItem.counter).append("; currDObj.maxLevel:").append(activeItem.spawnTag).toString();
                        }
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.counter - 1<<1);
                        cost = GameMenu.getBuildCostFor(activeItem);
                        BitmapFont2 font = cost <= World.pendingBuilds ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                    } else {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.counter - 1<<1);
                    }
                }
                break;
            case 42:
                // The next-level button uses frame level*2. When the build is blocked, it uses
                // frame level*2+1 with the greyed background.
                if((activeItem.state & 0xff) != 18 && (activeItem.state & 0xff) != 15 && activeItem.counter < activeItem.spawnTag) {
                    if(GameMenu.checkBuildRequirements(activeItem) && GameMenu.getBuildCostFor(activeItem) <= World.pendingBuilds) {
                        Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                        hudBottom.paint(g, descriptor[0], descriptor[1]);
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.counter<<1);
                    } else {//greyed out button
                        Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, 2);
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 67, (activeItem.counter<<1) + 1);
                    }
                }
                break;
            case 43:
            case 48:
            case 49:
            case 50:
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + descriptor[6]);
                break;
            case 44:
                if(activeItem.hasFlag(256)) {
                    if(activeItem.attachedIndex != -1) {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 0);
                        // The bar shrinks as attachedIndex grows toward 1200. Example: width 60,
                        // index 300 gives 45.
                        lifeWidth = descriptor[2] - descriptor[2] * activeItem.attachedIndex / 1200;
                        pushClip(g, descriptor[0], descriptor[1], lifeWidth, descriptor[3]);
                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + lifeWidth, descriptor[1] + (descriptor[3]>>1));
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 53259, 1);
                    } else {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 0);
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 53259, 1);
                    }
                }
                break;
            case 45:
                if(activeItem.hasFlag(256) && activeItem.attachedIndex == -1) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 69, 4);
                }
                break;
            case 47:
            case 55:
            case 62:
                if(descriptor[6] != 0) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, descriptor[7]);
                }
                break;
            case 51:
            case 56:
            case 59:
                lifeWidth = 0;
                if(descriptor[4] == 51) {
                    if(World.autoSaving) {
                        lifeWidth = World.numberValues[World.currentSlot];
                    } else {
                        lifeWidth = World.emptyText.targetId;
                    }
                } else if(descriptor[4] == 56) {
                    lifeWidth = World.tallyR;
                } else if(descriptor[4] == 59) {
                    lifeWidth = World.tallyS;
                }

                // This centres an icon plus number on [0] like type 9. The icon is drawn half an
                // icon width in, and the text is left-anchored after it.
                maxExp = descriptor[2] + Effects.whiteFont.measureWidth(String.valueOf(lifeWidth));
                int maxCost = descriptor[0] - (maxExp >> 1);
                Animation.drawFrame(g, maxCost + (descriptor[2]>>1), descriptor[1], 69, 3);

                maxCost += descriptor[2];
                Effects.whiteFont.drawString(g, String.valueOf(lifeWidth), maxCost, descriptor[1], 68);
                break;
            case 52:
            case 53:
            case 54:
            case 57:
            case 58:
            case 60:
            case 61:
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + descriptor[6]);
                break;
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
            case 75:
                boolean flag = false;
                // Only type 85 with status bit 0x1000 passes the flag to canCastMagic. The result
                // is added to [7] as a frame offset.
                if(activeItem != null && activeItem.type == 85 && (activeItem.modifiers & 0x1000) != 0) {
                    flag = true;
                }

                Animation.drawFrame(g, descriptor[0], descriptor[1], 25643, descriptor[7] + canCastMagic(buttonToIndex(descriptor[4]), flag));
                cost = ConfigTables.extras[buttonToIndex(descriptor[4])];
                BitmapFont2 font = World.pendingBuilds >= cost ? Effects.whiteFont : Effects.dimFont;

                font.drawString(g, String.valueOf(cost), descriptor[0] + (descriptor[2]>>1), descriptor[1] + descriptor[3], 17);
                break;
            case 80:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.flags), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 17);
                break;
            case 81:
            case 82:
            case 84:
            case 85:
                // The greyed frame (state 2) is used at the limits. Button 82 is greyed at flags 0
                // and button 81 at flags 1000. Button 85 is greyed at extra 0 and button 84 at
                // extra 1000. Otherwise the break inside draws the normal state.
                if(activeItem.flags != 0 || descriptor[4] != 82) {
                    if(activeItem.flags != 1000 || descriptor[4] != 81) {
                        if(activeItem.extra != 0 || descriptor[4] != 85) {
                            if(activeItem.extra != 1000 || descriptor[4] != 84) {
                            	Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                            	Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + descriptor[6]);
                            	break;
                            }
                        }
                    }
                }
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, 2);
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + 2);
                break;
            case 83:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.extra), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 17);
                break;
            case 96:
                lifeWidth = 0;
                // The marker frame is 3 when the modifier is negative and 2 when positive. Only a
                // nonzero modifier draws it.
                if((activeItem.modifiers & 8) != 0) {
                    lifeWidth -= 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, 3);
                }
                // Armor of 0 or below is shown as 1.
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.armor > 0 ? activeItem.armor : 1), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 97:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.attackMax), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 98:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.damageBonus), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 99:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.defenseMax), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 100:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.defenseMax), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 101:
                lifeWidth = 0;
                if((activeItem.modifiers & 4) != 0) {
                    lifeWidth += 10;
                }
                if (lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, 2);
                }
                // The shown value is capped at 100. The stored value is not changed.
                if((maxExp = activeItem.bonusChance) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 102:
                lifeWidth = 0;
                if((activeItem.modifiers & 4) != 0) {
                    lifeWidth += 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, 2);
                }

                if((maxExp = activeItem.castChance) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 103:
                lifeWidth = 0;
                if((activeItem.modifiers & 4) != 0) {
                    lifeWidth += 15;
                }
                if((activeItem.modifiers & 1) != 0) {
                    lifeWidth += 25;
                }
                if((activeItem.modifiers & 0x100) != 0) {
                    lifeWidth += 10;
                }
                if(activeItem.hasFlag(512)) {
                    lifeWidth += 10;
                }
                // The sum only picks the marker. With only additions shown here it is positive, so
                // frame 2 is used.
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, lifeWidth > 0 ? 2 : 3);
                }

                if((maxExp = activeItem.debuffTimer) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 104:
                lifeWidth = 0;
                if((activeItem.modifiers & 4) != 0) {
                    lifeWidth += 15;
                }
                if((activeItem.modifiers & 1) != 0) {
                    lifeWidth += 25;
                }
                if((activeItem.modifiers & 0x100) != 0) {
                    lifeWidth += 10;
                }
                if(activeItem.hasFlag(512)) {
                    lifeWidth += 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, lifeWidth > 0 ? 2 : 3);
                }

                if((maxExp = activeItem.minAlive) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 105:
                lifeWidth = 0;
                if((activeItem.modifiers & 0x40) != 0) {
                    lifeWidth += 35;
                }
                if((activeItem.modifiers & 0x80) != 0) {
                    lifeWidth += 25;
                }
                if((activeItem.modifiers & 0x100) != 0) {
                    lifeWidth += 15;
                }
                if(activeItem.hasFlag(512)) {
                    lifeWidth += 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, lifeWidth > 0 ? 2 : 3);
                }

                if((maxExp = activeItem.buffTimer) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 106:
                // The icon code is 'A' plus the size slot. The translation key is "snWeapon"
                // followed by the value.
                String strA = new StringBuffer().append("_").append((char)(65 + GameMenu.getSizeX(activeItem.type, activeItem.layer))).append(" ").append(GameData.translate(new StringBuffer().append("snWeapon").append(activeItem.animSet).toString())).toString();
                if(activeItem.pendingOrders > 0) {
                    strA = new StringBuffer().append(strA).append(" _Y +").append(activeItem.pendingOrders).toString();
                }
                if(activeItem.hasFlag(8388608)) {
                    strA = new StringBuffer().append(strA).append(" _X ").toString();
                }
                Effects.outlineFont.drawText(g, strA, 0, descriptor[0], descriptor[1], descriptor[2], descriptor[3], 3);
                break;
            case 107:
                String strB = new StringBuffer().append("_").append((char)(77 + GameMenu.getSizeY(activeItem.type, ((Actor)activeItem).facing))).append(" ").append(GameData.translate(new StringBuffer().append("snArmor").append(activeItem.burning).toString())).toString();
                if(activeItem.queuedOrders > 0) {
                    strB = new StringBuffer().append(strB).append(" _e +").append(activeItem.queuedOrders).toString();
                }
                Effects.outlineFont.drawText(g, strB, 0, descriptor[0], descriptor[1], descriptor[2], descriptor[3], 3);
                break;
            case 108:
                String strC = "";
                if(activeItem.multiplier > 0) {
                    strC = new StringBuffer().append(strC).append("_a ").append(GameData.translate("snPotions")).append(" x").append(activeItem.multiplier).append("^").toString();
                }
                if(activeItem.hasFlag(512)) {
                    strC = new StringBuffer().append(strC).append("_Z ").append(GameData.translate("snRngPrt")).append("^").toString();
                }
                if(activeItem.hasFlag(1024)) {
                    strC = new StringBuffer().append(strC).append("_b ").append(GameData.translate("snAmTel")).append("^").toString();
                }
                if(activeItem.hasFlag(16) && activeItem.type != 7) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snEnBlst")).append("^").toString();
                }
                if(activeItem.hasFlag(128)) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snCamuflage")).append("^").toString();
                }
                if(activeItem.hasFlag(32) && activeItem.type != 7) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snFireBlst")).append("^").toString();
                }
                if(activeItem.hasFlag(64)) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snInvis")).append("^").toString();
                }
                pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                // The measured content height is written back to [7]. The thumb is drawn only when
                // the content is taller than the box, which also keeps the divisor above zero.
                descriptor[7] = Effects.outlineFont.drawText(g, strC, descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 20);
                popClip(g);
                if(descriptor[7] > descriptor[3]) {
                    maxCost = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxCost, 48, 0);
                }
                break;
            case 109:
                String strD = "";
                if(activeItem.hasFlag(4096)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm1")).append("^").toString();
                }
                if(activeItem.hasFlag(128)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm2")).append("^").toString();
                }
                if(activeItem.type == 8) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm3")).append("^").toString();
                }
                if(activeItem.type == 8 && activeItem.counter >= 4) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm4")).append("^").toString();
                }
                if(activeItem.type == 8 && activeItem.counter >= 7) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm5")).append("^").toString();
                }
                if(activeItem.type == 9) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm6")).append("^").toString();
                }
                if(activeItem.type == 9) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm7")).append("^").toString();
                }
                if(activeItem.type == 9 && activeItem.counter >= 4) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm8")).append("^").toString();
                }
                if(activeItem.hasFlag(16) || activeItem.type == 7) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm9")).append("^").toString();
                }
                if(activeItem.hasFlag(32768)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm10")).append("^").toString();
                }
                if(activeItem.hasFlag(32)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm11")).append("^").toString();
                }
                if(activeItem.hasFlag(16384)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm13")).append("^").toString();
                }
                if(activeItem.hasFlag(2048)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm14")).append("^").toString();
                }
                if(activeItem.hasFlag(8192)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm15")).append("^").toString();
                }
                if(activeItem.type == 2 && activeItem.counter >= 4) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm16")).append("^").toString();
                }
                pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                descriptor[7] = Effects.outlineFont.drawText(g, strD, descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 20);
                popClip(g);
                if(descriptor[7] > descriptor[3]) {
                    maxCost = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxCost, 48, 0);
                }
                break;
            case 110:
                String strE = "";
                if((activeItem.modifiers & 0x400) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm2")).append("^").toString();
                }
                if((activeItem.modifiers & 1) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm4")).append("^").toString();
                }
                if((activeItem.modifiers & 2) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm5")).append("^").toString();
                }
                if((activeItem.modifiers & 0x10) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm8")).append("^").toString();
                }
                if((activeItem.modifiers & 0x80) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm10")).append("^").toString();
                }
                if((activeItem.modifiers & 0x100) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm16")).append("^").toString();
                }
                if((activeItem.modifiers & 4) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm18")).append("^").toString();
                }
                if((activeItem.modifiers & 8) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm20")).append("^").toString();
                }
                if((activeItem.modifiers & 0x20) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm24")).append("^").toString();
                }
                if((activeItem.modifiers & 0x40) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm26")).append("^").toString();
                }
                if((activeItem.modifiers & 0x800) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm29")).append("^").toString();
                }

                pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                descriptor[7] = Effects.outlineFont.drawText(g, strE, descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 20);
                popClip(g);
                if(descriptor[7] > descriptor[3]) {
                    maxCost = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxCost, 48, 0);
                }
                break;
            case 240:
            case 241:
            case 242:
            case 243:
                if (descriptor[6] != 0) {
                	Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                	Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, descriptor[7] + descriptor[6]);
                }
                break;
            }
        }

    }


   /**
    * Runs once per frame: advances the three HUD animations, then checks the hotspots registered
    * for the current screen in order. Returns 2 to close the panel, 0 when the frame was consumed
    * or nothing fired, 3 or 4 for those two buttons, 240-243 for the prompt answers, 245 from the
    * build handler and -1 when option 50 is refused in mode 17.
    */
   static int handleInput() {
      // The animations advance even when screenState is 0, so they keep running while no panel is
      // open.
      arrowIcon.nextFrame();
      detailFrame.nextFrame();
      hudBottom.nextFrame();
      if (screenState == 0) {
         return 2;
      } else {
         // In state 18, a unit with category 3, team 1 and kind 12 closes the panel at once,
         // before any hotspot is checked.
         if (activeItem != null && activeItem.category == 3 && activeItem.team == 1 && (activeItem.state & 255) == 12) {
            switch (screenState) {
               case 18:
                  return 2;
            }
         }

         // With no active item, or an item of kind 6, these states close the panel at once. This
         // early return also guards every later dereference of activeItem in these states. States
         // such as 9, 10 and 14 are not in the list and still reach code that reads activeItem.
         if (activeItem == null || (activeItem.state & 255) == 6) {
            switch (screenState) {
               case 1:
               case 2:
               case 3:
               case 5:
               case 6:
               case 7:
               case 8:
               case 11:
               case 12:
               case 13:
               case 15:
               case 17:
               case 18:
               case 19:
                  return 2;
            }
         }

         // Only the low byte of kind is the kind code. The second byte (mask 65280) holds a
         // pending action code, set further down.
         if (screenState == 5 || screenState == 11) {
            switch (activeItem.state & 255) {
               case 11:
               case 12:
                  showItemPanel(activeItem, 20);
                  return 0;
            }
         }

         // Each help dialog is shown once per type. The bit is set in flags right after the
         // dialog opens, so later visits skip it. Types 40, 42, 45 and 47 have no bit. Mode 17
         // skips all of these dialogs.
         if (screenState == 5 && World.gameMode != 17) {
            PlayerData progress = PlayerData.instance;
            if (activeItem.type == 32 && (progress.capacity & 1) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 1;
            } else if (activeItem.type == 33 && (progress.capacity & 2) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 2;
            } else if (activeItem.type == 34 && (progress.capacity & 4) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 4;
            } else if (activeItem.type == 35 && (progress.capacity & 8) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 8;
            } else if (activeItem.type == 36 && (progress.capacity & 16) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 16;
            } else if (activeItem.type == 37 && (progress.capacity & 32) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 32;
            } else if (activeItem.type == 38 && (progress.capacity & 64) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 64;
            } else if (activeItem.type == 39 && (progress.capacity & 128) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 128;
            } else if (activeItem.type == 41 && (progress.capacity & 256) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 256;
            } else if (activeItem.type == 43 && (progress.capacity & 512) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 512;
            } else if (activeItem.type == 44 && (progress.capacity & 1024) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 1024;
            } else if (activeItem.type == 46 && (progress.capacity & 2048) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 2048;
            } else if (activeItem.type == 48 && (progress.capacity & 4096) == 0) {
               MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.type), 10, 0, true);
               progress.capacity |= 4096;
            }
         }

         // State 11 opens details for every kind except 14 and 17. It does not return, so the
         // hotspots below are still checked in the same frame.
         if (screenState == 11) {
            int kindByte = activeItem.state & 255;
            if (kindByte != 14 && kindByte != 17) {
               showItemDetails(activeItem);
            }
         } else if (screenState == 6) {
            // Build and shop input is handled only while the touch point is inside the action
            // rectangle actionX/actionY/actionW/actionH.
            if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, actionX, actionY, 1, 1, actionW, actionH)) {
               int result = handleBuildInput();
               if (result == 245) {
                  return 245;
               }
            }
         } else if (screenState == 7 && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, actionX, actionY, 1, 1, actionW, actionH) && handleShopInput() == 2) {
            initDialog2(activeItem);
            return 0;
         }

         // A gold value of -1 marks an actor whose gold entry was already cleared by option 47 or
         // 55. The panel closes instead of showing stale data.
         if (screenState == 10) {
            if (World.emptyText.targetId == -1) {
               return 2;
            }
         } else if (screenState == 9 && World.numberValues[World.currentSlot] == -1) {
            return 2;
         }

         // The status text is cleared when the touch state was 1 or 2 last frame, except on states
         // 6, 7 and 14.
         if ((TouchInput.prev_state == 1 || TouchInput.prev_state == 2) && screenState != 6 && screenState != 7 && screenState != 14) {
            statusMessage = "";
         }

         // Every hotspot writes its description into statusMessage before it is handled. With
         // several hotspots, the last one checked wins unless a handler overwrites the text or
         // returns first.
         for (int i = 0; i < hotspotCount; i++) {
            int[] hotspot = hotspots[i];
            int hintKey = hotspot[4];
            statusMessage = describeHotspot(hotspot);
            // hotspot[6] is visual state for most buttons: 0 is idle, 1 is pressed, 2 is disabled,
            // or a small press counter. For scroll hotspots 23 and 108-110 it is a vertical offset
            // that is 0 or less. hotspot[7] is the full content height.
            switch (hintKey) {
               case 1:
                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     // A tap counts on release: the pointer was down last frame (prev_state != 0)
                     // and is up now (state == 0), with the pointer inside the rectangle.
                     if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                        if (screenState == 6) {
                           showItemPanel(activeItem, 17);
                        } else if (screenState != 14 && screenState != 13) {
                           showItemPanel(activeItem, 12);
                        } else {
                           showItemPanel(activeItem, 16);
                        }

                        Effects.sfx.play(5, 0);
                        return 0;
                     }

                     // The press counter moves by at most one step per frame, between 0 and 2,
                     // which gives a short press-in and release effect.
                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 2:
               case 21:
               case 22:
               case 46:
                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                        // Both touch states are reset here so that the release is not seen again
                        // by the next hotspot or by the next frame.
                        TouchInput.state = 0;
                        TouchInput.prev_state = 0;
                        Effects.sfx.play(5, 0);
                        if (hintKey == 46) {
                           layoutWizardMenu();
                           return 0;
                        }

                        if (hintKey == 22) {
                           enter(activeItem);
                           statusMessage = emptyText;
                           return 0;
                        }

                        if (hintKey == 2) {
                           // In mode 17, the selection is cleared when closing states 9 or 10 on
                           // level indices 9 and 10 (levelIndex - 1 equal to 8 or 9).
                           if (World.gameMode == 17 && (World.eventStage - 1 == 8 || World.eventStage - 1 == 9) && (screenState == 10 || screenState == 9)) {
                              World.dismissHint();
                           }

                           // A slot whose value dropped to 0 is removed when the panel closes, so
                           // no empty slot stays behind.
                           if (screenState == 9 && World.numberValues[World.currentSlot] == 0) {
                              World.removeSlot(World.currentSlot);
                           }

                           return 2;
                        }

                        initDialog2(activeItem);
                        return 0;
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 3:
               case 4:
                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     // These buttons have only two visual states: pressed while held, idle
                     // otherwise.
                     hotspot[6] = TouchInput.state == 0 ? 0 : 1;
                     if (TouchInput.state == 0 && TouchInput.prev_state != 0) {
                        Effects.sfx.play(5, 0);
                        if (hintKey == 3) {
                           return 3;
                        }

                        if (hintKey == 4) {
                           return 4;
                        }
                     }
                  } else {
                     hotspot[6] = 0;
                  }
                  break;
               case 5:
                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                        World.dragTarget = activeItem;
                        Effects.sfx.play(5, 0);
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 13:
               case 14:
               case 15:
               case 28:
               case 29:
               case 30:
               case 31:
               case 43:
               case 47:
               case 48:
               case 49:
               case 50:
               case 52:
               case 53:
               case 54:
               case 55:
               case 57:
               case 58:
               case 60:
               case 61:
               case 62:
               case 80:
               case 81:
               case 82:
               case 83:
               case 84:
               case 85:
               case 111:
               case 240:
               case 241:
               case 242:
               case 243:
                  if (Effects.overlaps(
                     TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3]
                  )) {
                     hotspot[6] = TouchInput.state == 0 ? 0 : 1;
                     if (TouchInput.state == 0 && TouchInput.prev_state != 0) {
                        // Prompt answers 240/242 play sound 3 and 241/243 play sound 4. All other
                        // buttons play sound 5.
                        if (hintKey != 242 && hintKey != 243 && hintKey != 240 && hintKey != 241) {
                           Effects.sfx.play(5, 0);
                        } else if (hintKey != 242 && hintKey != 240) {
                           if (hintKey == 243 || hintKey == 241) {
                              Effects.sfx.play(4, 0);
                           }
                        } else {
                           Effects.sfx.play(3, 0);
                        }

                        switch (hintKey) {
                           case 13:
                              layoutScreen(activeItem, 0);
                              return 0;
                           case 14:
                              layoutScreen(activeItem, 1);
                              return 0;
                           case 15:
                              layoutScreen(activeItem, 2);
                              return 0;
                           case 28:
                              // Pressing the menu button that is already open and active closes
                              // it. Pressing any other one switches to it through setMode.
                              if (menuIndex == 0 && active) {
                                 active = false;
                              } else {
                                 setMode(0);
                              }
                              break;
                           case 29:
                              if (menuIndex == 1 && active) {
                                 active = false;
                              } else {
                                 setMode(1);
                              }
                              break;
                           case 43:
                              TouchInput.state = 0;
                              TouchInput.prev_state = 0;
                              layoutWizardMenu();
                              World.advanceHint(3);
                              return 0;
                           case 47:
                           case 55:
                              // Slot mode works on World.numberValues[currentSlot]. Otherwise it
                              // works on World.emptyText. Option 47 returns the stored gold to
                              // gold before removing it; option 55 removes it without a
                              // refund.
                              if (World.autoSaving) {
                                 if (hintKey == 47) {
                                    World.pendingBuilds += World.numberValues[World.currentSlot];
                                 }

                                 World.removeSlot(World.currentSlot);
                              } else {
                                 if (hintKey == 47) {
                                    World.pendingBuilds = World.pendingBuilds + World.emptyText.targetId;
                                 }

                                 // Setting gold to -1 before unlinking is the marker that the
                                 // state-10 check at the top tests for.
                                 World.emptyText.targetId = -1;
                                 World.portalObjects.removeItem(World.emptyText);
                                 World.emptyText = null;
                              }

                              TouchInput.press = false;
                              return 2;
                           case 48:
                              layoutCityPanel();
                              return 0;
                           case 49:
                              Effects.state = 24;
                              break;
                           case 50:
                              // In mode 17, this option is blocked before level index 9 or while
                              // World.pendingCount > 0. The caller receives -1.
                              if (World.gameMode == 17 && (World.eventStage < 9 || World.pendingCount > 0)) {
                                 return -1;
                              }

                              Effects.state = 25;
                              break;
                           case 52:
                              if (World.autoSaving) {
                                 // Gold moves between the pool and the selected slot or actor in
                                 // steps of 100. A step happens only when the source holds at
                                 // least 100, so neither side goes below zero.
                                 if (World.pendingBuilds >= 100) {
                                    World.numberValues[World.currentSlot] += 100;
                                    World.pendingBuilds -= 100;
                                 }
                              } else if (World.pendingBuilds >= 100) {
                                 World.emptyText.targetId += 100;
                                 World.pendingBuilds -= 100;
                              }
                              break;
                           case 53:
                              if (World.autoSaving) {
                                 if (World.numberValues[World.currentSlot] >= 100) {
                                    World.numberValues[World.currentSlot] -= 100;
                                    World.pendingBuilds += 100;
                                 }
                              } else if (World.emptyText.targetId >= 100) {
                                 World.emptyText.targetId -= 100;
                                 World.pendingBuilds += 100;
                              }
                              break;
                           case 54:
                              if (World.autoSaving) {
                                 collectById(World.currentSlot);
                                 setMode(4);
                              } else {
                                 collectLinked((Actor)World.emptyText);
                                 setMode(3);
                              }
                              return 0;
                           case 57:
                              // goldCostA and goldCostB rise only while gold covers the new value,
                              // and fall only while they are at least 100. For example, with
                              // gold 250 and goldCostA 200, the next press is refused because
                              // 300 > 250.
                              if (World.pendingBuilds >= World.tallyR + 100) {
                                 World.tallyR += 100;
                              }
                              break;
                           case 58:
                              if (World.tallyR >= 100) {
                                 World.tallyR -= 100;
                              }
                              break;
                           case 60:
                              if (World.pendingBuilds >= World.tallyS + 100) {
                                 World.tallyS += 100;
                              }
                              break;
                           case 61:
                              if (World.tallyS >= 100) {
                                 World.tallyS -= 100;
                              }
                              break;
                           case 62:
                              if (World.gameMode == 17
                                 && (World.eventStage - 1 == 8 || World.eventStage - 1 == 9)
                                 && (screenState == 10 || screenState == 9)) {
                                 World.dismissHint();
                              }

                              if (screenState == 10) {
                                 Effects.sfx.play(7, 0);
                                 return 2;
                              } else {
                                 if (screenState != 9) {
                                    return 2;
                                 }

                                 if (World.numberValues[World.currentSlot] == 0) {
                                    World.removeSlot(World.currentSlot);
                                    return 2;
                                 }

                                 Effects.sfx.play(7, 0);
                                 return 2;
                              }
                           case 80:
                              statusMessage = GameData.translate("shortTxtMinDelivery");
                              break;
                           case 81:
                              // flags and extra change in steps of 25 and are clamped to
                              // 0..1000. For example, 990 + 25 becomes 1000.
                              activeItem.flags += 25;
                              if (activeItem.flags > 1000) {
                                 activeItem.flags = 1000;
                              }

                              statusMessage = GameData.translate("shortTxtMinDelivery");
                              break;
                           case 82:
                              activeItem.flags -= 25;
                              if (activeItem.flags < 0) {
                                 activeItem.flags = 0;
                              }

                              statusMessage = GameData.translate("shortTxtMinDelivery");
                              break;
                           case 83:
                              statusMessage = GameData.translate("shortTxtMinCollecting");
                              break;
                           case 84:
                              activeItem.extra += 25;
                              if (activeItem.extra > 1000) {
                                 activeItem.extra = 1000;
                              }

                              statusMessage = GameData.translate("shortTxtMinCollecting");
                              break;
                           case 85:
                              activeItem.extra -= 25;
                              if (activeItem.extra < 0) {
                                 activeItem.extra = 0;
                              }

                              statusMessage = GameData.translate("shortTxtMinCollecting");
                              break;
                           case 111:
                              if (menuIndex == 5 && active) {
                                 active = false;
                              } else {
                                 setMode(5);
                              }
                              break;
                           case 240:
                              return 240;
                           case 241:
                              return 241;
                           case 242:
                              return 242;
                           case 243:
                              return 243;
                        }
                     }
                  } else {
                     hotspot[6] = 0;
                  }
                  break;
               case 16:
               case 17:
               case 18:
                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        if (hintKey == 18) {
                           // Types 51-53 and kinds 12, 6 and 11 cannot open the award dialog. The
                           // 1048576 test compares a value masked to 255, so it can never match.
                           if (activeItem.type == 51
                              || activeItem.type == 52
                              || activeItem.type == 53
                              || (activeItem.state & 255) == 12
                              || (activeItem.state & 255) == 6
                              || (activeItem.state & 255) == 11
                              || (activeItem.state & 255) == 1048576) {
                              return 0;
                           }

                           World.emptyText = activeItem;
                           // The actor is added to itemChain only when it is not already in it, so
                           // the chain never holds the same actor twice.
                           ItemChain node = World.portalObjects.findNode(World.emptyText);
                           if (node == null) {
                              World.portalObjects.addItem(World.emptyText);
                           }

                           World.autoSaving = false;
                           layoutBuildMenu();
                           Effects.state = 22;
                           // valueString is built here but never used afterwards.
                           String valueString = "SET AWARD ATACK DIALOG SET... size: " + World.portalObjects.size();
                        } else if (hintKey == 16) {
                           if (World.gameMode == 17 && World.eventStage <= 13) {
                              return 0;
                           }

                           enter(activeItem);
                        } else if (hintKey == 17 && World.player != null) {
                           // A category-1 unit of the player's team, other than action 53,
                           // gets prompt 19. A category-3 unit of that group gets prompt 18. Any
                           // other unit gets no prompt.
                           if (activeItem.category != 1 || activeItem.team != World.player.team || ((Actor)activeItem).action == 53) {
                              if (activeItem.category == 3 && activeItem.team == World.player.team) {
                                 showCaptions(
                                    GameMenu.getShortHelpText(activeItem.type),
                                    18,
                                    GameData.translate("iQstDstr"),
                                    240,
                                    241,
                                    false
                                 );
                              }
                           } else {
                              showCaptions(
                                 GameMenu.getShortHelpText(activeItem.type),
                                 19,
                                 GameData.translate("iQstDism"),
                                 240,
                                 241,
                                 false
                              );
                              Effects.sfx.play(5, 0);
                           }
                        }

                        return 0;
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 23:
                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3]) && TouchInput.state != 0) {
                     // This local shadows the static dragDelta field. The field is not changed
                     // here.
                     int dragDelta = TouchInput.cur_y - TouchInput.deltaY;
                     // The scroll offset stays between (viewport height - content height) and 0.
                     // For example, height 100 and content 250 give a range of -150..0.
                     int newValue = hotspot[6] + dragDelta;
                     if (newValue > 0) {
                        newValue = 0;
                     }

                     int maxDelta = hotspot[3] - hotspot[7];
                     if (newValue < maxDelta) {
                        newValue = maxDelta;
                     }

                     hotspot[6] = newValue;
                  }
                  break;
               case 25:
               case 27:
                  // Hotspot 27 stays inactive for type 33 while the world scroll is exactly (0,0).
                  if (hintKey == 27 && activeItem.type == 33 && World.agrellaTempleCount == 0 && World.cryptaTempleCount == 0) {
                     break;
                  }

                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        TouchInput.state = 0;
                        TouchInput.prev_state = 0;
                        hotspot[6] = 0;
                        if (World.countH >= World.maxTowers) {
                           statusMessage = GameData.translate("shortTxtMaxHeroes");
                        } else if (activeItem.queuedCount >= activeItem.queueCapacity) {
                           statusMessage = GameData.translate("shortTxtMaxGuildHeroes");
                        } else if ((activeItem.state & 255) == 7
                           || (activeItem.state & 255) == 16
                           || (activeItem.state & 255) == 15
                           || (activeItem.state & 255) == 19
                           || (activeItem.state & 255) == 18) {
                           // Second-byte codes: 256 marks a purchase through hotspot 25, 512
                           // through 27, 768 through 34, 1024 through 35, and 4096-6400 are
                           // building states. A purchase is only allowed while the second byte is
                           // 0, so only one action is pending at a time.
                           if ((activeItem.state & 65280) == 0 && activeItem.queuedCount < activeItem.queueCapacity) {
                              int price = hintKey == 25 ? GameMenu.getBuildCost(activeItem.type) : GameMenu.getExtraCost(activeItem.type);
                              if (World.pendingBuilds >= price) {
                                 World.pendingBuilds -= price;
                                 int bits = hintKey == 25 ? 256 : 512;
                                 // -65281 is ~0xFF00. It clears the second byte of kind, and the
                                 // OR then sets the new code there while keeping the other bits.
                                 activeItem.state = activeItem.state & -65281 | bits;
                                 if (activeItem.type == 33) {
                                    World.advanceHint(6);
                                 }
                              } else {
                                 statusMessage = GameData.translate("shortTxtNoGold") + " " + (price - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                              }
                           }
                        }
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] == 1) {
                           hotspot[6] = 0;
                        }
                     } else if (hotspot[6] == 0) {
                        hotspot[6] = 1;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6] = 0;
                  }
                  break;
               case 34:
                  // The price comes from the tables in AnimationHost, indexed by tier-1 or rank-1,
                  // so tier and rank must be at least 1. A discount takes 5% off with integer
                  // rounding down. For example, 250 becomes 237.
                  int price = ConfigTables.delaysAlt[activeItem.layer - 1];
                  if (World.discount > 0) {
                     price = price * 95 / 100;
                  }

                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        TouchInput.state = 0;
                        TouchInput.prev_state = 0;
                        hotspot[6] = 0;
                        if (activeItem.layer <= activeItem.counter
                           && activeItem.layer < 4
                           && (activeItem.state & 255) == 7
                           && (activeItem.state & 65280) == 0
                           && price <= World.pendingBuilds) {
                           activeItem.state = activeItem.state & -65281 | 768;
                           World.pendingBuilds -= price;
                        } else if (activeItem.layer > activeItem.counter && activeItem.counter < activeItem.spawnTag) {
                           statusMessage = GameData.translate("shortTxtNeedUpgradeBsmith");
                        } else if (price > World.pendingBuilds) {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (price - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                        }
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] == 1) {
                           hotspot[6] = 0;
                        }
                     } else if (hotspot[6] == 0) {
                        hotspot[6] = 1;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6] = 0;
                  }

                  // After input is handled, the button is forced to disabled (2) when the tier is
                  // above the level, gold is too low, the other action (1024) is pending, or the
                  // kind is not 7. So it shows as disabled even right after a press.
                  if (activeItem.layer > activeItem.counter
                     || World.pendingBuilds < price
                     || (activeItem.state & 65280) == 1024
                     || (activeItem.state & 255) != 7) {
                     hotspot[6] = 2;
                  }
                  break;
               case 35:
                  price = ConfigTables.delays[((Actor)activeItem).facing - 1];
                  if (World.discount > 0) {
                     price = price * 95 / 100;
                  }

                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        TouchInput.state = 0;
                        TouchInput.prev_state = 0;
                        hotspot[6] = 0;
                        if (((Actor)activeItem).facing <= activeItem.counter
                           && ((Actor)activeItem).facing < 4
                           && (activeItem.state & 255) == 7
                           && (activeItem.state & 65280) == 0
                           && price <= World.pendingBuilds) {
                           activeItem.state = activeItem.state & -65281 | 1024;
                           World.pendingBuilds -= price;
                        } else if (((Actor)activeItem).facing > activeItem.counter && activeItem.counter < activeItem.spawnTag) {
                           statusMessage = GameData.translate("shortTxtNeedUpgradeBsmith");
                        } else if (price > World.pendingBuilds) {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (price - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                        }
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] == 1) {
                           hotspot[6] = 0;
                        }
                     } else if (hotspot[6] == 0) {
                        hotspot[6] = 1;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6] = 0;
                  }

                  // Mirror of hotspot 34, with rank in place of tier and 768 as the pending code
                  // that blocks it.
                  if (((Actor)activeItem).facing > activeItem.counter
                     || World.pendingBuilds < price
                     || (activeItem.state & 65280) == 768
                     || (activeItem.state & 255) != 7) {
                     hotspot[6] = 2;
                  }
                  break;
               case 37:
                  if (activeItem.counter == 1 && activeItem.hasFlag(256) && activeItem.hasFlag(2)
                     || activeItem.counter == 2 && activeItem.hasFlag(512)
                     || activeItem.counter == 3 && activeItem.hasFlag(1024)) {
                     hotspot[6] = 2;
                  }

                  // While a building state 4096..6400 is in the second byte, the button stays
                  // disabled. Otherwise a leftover 2 is reset to 0 so the button can be pressed
                  // again.
                  if ((activeItem.state & 65280) >= 4096 && (activeItem.state & 65280) <= 6400) {
                     hotspot[6] = 2;
                  } else {
                     if (hotspot[6] == 2) {
                        hotspot[6] = 0;
                     }

                     if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                        if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                           Effects.sfx.play(5, 0);
                           TouchInput.state = 0;
                           TouchInput.prev_state = 0;
                           layoutBuildShortList();
                           return 0;
                        }

                        if (TouchInput.state == 0) {
                           if (hotspot[6] == 1) {
                              hotspot[6] = 0;
                           }
                        } else if (hotspot[6] == 0) {
                           hotspot[6] = 1;
                        }
                     } else {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               case 39:
                  if (activeItem.counter == 1 && activeItem.hasFlag(32) && activeItem.hasFlag(2048) && activeItem.hasFlag(4096)
                     || activeItem.counter == 2
                        && activeItem.hasFlag(8192)
                        && activeItem.hasFlag(16384)
                        && activeItem.hasFlag(32768)) {
                     hotspot[6] = 2;
                  }

                  if ((activeItem.state & 65280) >= 4096 && (activeItem.state & 65280) <= 6400) {
                     hotspot[6] = 2;
                  } else {
                     if (hotspot[6] == 2) {
                        hotspot[6] = 0;
                     }

                     if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                        if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                           Effects.sfx.play(5, 0);
                           TouchInput.state = 0;
                           TouchInput.prev_state = 0;
                           layoutBuildShortList();
                           return 0;
                        }

                        if (TouchInput.state == 0) {
                           if (hotspot[6] == 1) {
                              hotspot[6] = 0;
                           }
                        } else if (hotspot[6] == 0) {
                           hotspot[6] = 1;
                        }
                     } else {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               case 42:
                  if (!Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])
                     || (activeItem.state & 15) == 15) {
                     if (hotspot[6] > 0) {
                        hotspot[6] = 0;
                     }
                     break;
                  }

                  if (TouchInput.prev_state != 0 && TouchInput.state == 0 && activeItem.counter < activeItem.spawnTag) {
                     Effects.sfx.play(5, 0);
                     int buildCost = GameMenu.getBuildCostFor(activeItem);
                     // checkBuildRequirements is checked before the gold. When it fails,
                     // GameMenu.lastMessage gives the reason shown. Kinds 18 and 15 accept the tap
                     // without paying.
                     if (GameMenu.checkBuildRequirements(activeItem) && buildCost <= World.pendingBuilds) {
                        if ((activeItem.state & 255) != 18 && (activeItem.state & 255) != 15) {
                           World.pendingBuilds -= GameMenu.getBuildCostFor(activeItem);
                           TouchInput.state = 0;
                           TouchInput.prev_state = 0;
                           ((Actor)activeItem).size = GameMenu.getTableValue(activeItem.type, activeItem.counter);
                           // -256 clears the low kind byte and sets it to 18. This marks the unit
                           // as being built and blocks a second upgrade through the check above.
                           activeItem.state = activeItem.state & -256 | 18;
                           TouchInput.press = false;
                           if (activeItem.type == 32 && World.eventStage == 11) {
                              World.advanceHint(11);
                           }

                           return 0;
                        }
                     } else if (!GameMenu.checkBuildRequirements(activeItem)) {
                        statusMessage = GameMenu.lastMessage;
                     } else {
                        statusMessage = GameData.translate("shortTxtNoGold") + " " + (buildCost - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                     }
                  }

                  if (TouchInput.state == 0) {
                     if (hotspot[6] == 1) {
                        hotspot[6] = 0;
                     }
                  } else if (hotspot[6] == 0) {
                     hotspot[6] = 1;
                  }
                  break;
               case 45:
                  if (activeItem.hasFlag(256)) {
                     if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                        if (TouchInput.prev_state != 0 && TouchInput.state == 0) {
                           Effects.sfx.play(5, 0);
                           // An attachedIndex of -1 means idle. A tap starts a 1200-tick cooldown and
                           // adds 90 + 30*L*(L+1) to tempX, doubled when goldBonus > 0.
                           // For example, level 2 adds 270, or 540 with the bonus.
                           if (activeItem.attachedIndex == -1) {
                              activeItem.attachedIndex = 1200;
                              int cost = 90 + 30 * activeItem.counter * (activeItem.counter + 1);
                              activeItem.tempX = activeItem.tempX + (World.elfBungalowCount <= 0 ? cost : cost << 1);
                           }
                        }

                        if (TouchInput.state == 0) {
                           if (hotspot[6] == 1) {
                              hotspot[6] = 0;
                           }
                        } else if (hotspot[6] == 0) {
                           hotspot[6] = 1;
                        }
                     } else {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               case 64:
               case 65:
               case 66:
               case 67:
               case 68:
               case 69:
               case 71:
               case 72:
               case 73:
                  int optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prev_state != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     boolean available = false;
                     if (activeItem != null && activeItem.type == 85 && (activeItem.modifiers & 4096) != 0) {
                        available = true;
                     }

                     // Only bit 0 of canCastMagic means the spell can be cast. The gold check
                     // comes next, then the need for a target.
                     if ((canCastMagic(optionIndex, available) & 1) != 0) {
                        if (World.pendingBuilds >= ConfigTables.extras[optionIndex]) {
                           if (activeItem != null) {
                              if (activeItem.category == 2 || activeItem.category == 1 || activeItem.category == 4) {
                                 // Options other than 69 and 66 are refused on targets that
                                 // isAirTargetWide reports. The text is skipped when kind is
                                 // exactly 10.
                                 if (hintKey != 69
                                    && hintKey != 66
                                    && AnimationSelector.isAirTargetWide(((Actor)activeItem))) {
                                    if (activeItem.state != 10) {
                                       statusMessage = GameData.translate("shortTxtDeadGoal");
                                    }
                                    break;
                                 }

                                 TouchInput.state = 0;
                                 TouchInput.prev_state = 0;
                                 if (World.issueMagic(activeItem, null, optionIndex)) {
                                    World.pendingBuilds -= ConfigTables.extras[optionIndex];
                                    MenuScreen.consumeItem(optionIndex, 1);
                                 }
                              }
                           } else {
                              statusMessage = GameData.translate("shortChooseGoal");
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (ConfigTables.extras[optionIndex] - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                        }
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     }

                     // Keeping the message in emptyText lets hotspot 22 restore it later.
                     // Recording hoverMode makes the next tap on the same spell confirm it.
                     emptyText = statusMessage;
                     World.lastHintIndex = optionIndex;
                  }
                  break;
               case 70:
                  optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prev_state != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     if ((canCastMagic(optionIndex, false) & 1) != 0) {
                        if (World.pendingBuilds >= ConfigTables.extras[optionIndex]) {
                           TouchInput.state = 0;
                           TouchInput.prev_state = 0;
                           // The first tap only aims and the second identical tap commits. The
                           // screen centre is mapped to an isometric tile with tx = (sx +
                           // 2*sy)/size and ty = (2*sy - sx)/size, where sx and sy are screen
                           // coordinates plus scroll. For example, sx=64, sy=32 and size 32 give
                           // tile (4,0).
                           if (World.lastHintIndex == optionIndex) {
                              World.eventX = (
                                    (GameCanvas.screenWidth >> 1)
                                          + World.cameraOffsetX
                                          - World.offsetX2
                                          + ((GameCanvas.screenHeight >> 1) + World.cameraOffsetY << 1)
                                 )
                                 / World.tileWidth;
                              World.eventY = (
                                    ((GameCanvas.screenHeight >> 1) + World.cameraOffsetY << 1)
                                          - ((GameCanvas.screenWidth >> 1) + World.cameraOffsetX - World.offsetX2)
                                 )
                                 / World.tileWidth;

                              // The loops step the tile back onto the map before it is used to
                              // index cellCoords. Column pairs 2x and 2x+1 hold the x and y
                              // positions of a tile.
                              while (World.eventX < 0) {
                                 World.eventX++;
                              }

                              while (World.eventY < 0) {
                                 World.eventY++;
                              }

                              while (World.eventX >= World.mapWidth) {
                                 World.eventX--;
                              }

                              while (World.eventY >= World.mapHeight) {
                                 World.eventY--;
                              }

                              World.hintTargetX = World.cellCoords[World.eventX << 1][World.eventY] + World.offsetX2;
                              World.hintTargetY = World.cellCoords[(World.eventX << 1) + 1][World.eventY];
                              Effects.state = 27;
                           } else {
                              World.hintTargetY = -1;
                              World.hintTargetX = -1;
                              World.eventY = -1;
                              World.eventX = -1;
                              statusMessage = GameData.translate("shortTxtChooseDarkArea");
                              // When not yet confirmed, the aim point sits two thirds across the
                              // width (width*2/3) instead of at the centre.
                              World.eventX = (
                                    (GameCanvas.screenWidth << 1) / 3
                                          + World.cameraOffsetX
                                          - World.offsetX2
                                          + ((GameCanvas.screenHeight >> 1) + World.cameraOffsetY << 1)
                                 )
                                 / World.tileWidth;
                              World.eventY = (
                                    ((GameCanvas.screenHeight >> 1) + World.cameraOffsetY << 1)
                                          - ((GameCanvas.screenWidth << 1) / 3 + World.cameraOffsetX - World.offsetX2)
                                 )
                                 / World.tileWidth;

                              while (World.eventX < 0) {
                                 World.eventX++;
                              }

                              while (World.eventY < 0) {
                                 World.eventY++;
                              }

                              while (World.eventX >= World.mapWidth) {
                                 World.eventX--;
                              }

                              while (World.eventY >= World.mapHeight) {
                                 World.eventY--;
                              }

                              World.hintTargetX = World.cellCoords[World.eventX << 1][World.eventY] + World.offsetX2;
                              World.hintTargetY = World.cellCoords[(World.eventX << 1) + 1][World.eventY];
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (ConfigTables.extras[optionIndex] - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                        }
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     }

                     emptyText = statusMessage;
                     World.lastHintIndex = optionIndex;
                  }
                  break;
               case 74:
                  optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prev_state != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     if ((canCastMagic(optionIndex, false) & 1) != 0) {
                        if (World.pendingBuilds >= ConfigTables.extras[optionIndex]) {
                           if (activeItem == null) {
                              statusMessage = GameData.translate("shortTxtChooseArea");
                           }

                           if (activeItem != null && (activeItem.category == 2 || activeItem.category == 1 || activeItem.category == 4)) {
                              TouchInput.state = 0;
                              TouchInput.prev_state = 0;
                              // The area spell is charged only on the second tap. With a target it
                              // aims at the target's tile. Without one it reuses the tile stored
                              // by the previous tap.
                              if (World.lastHintIndex == optionIndex) {
                                 World.pendingBuilds -= ConfigTables.extras[optionIndex];
                                 World.eventX = ((Actor)activeItem).tileI;
                                 World.eventY = ((Actor)activeItem).tileJ;
                                 World.hintTargetX = World.cellCoords[World.eventX << 1][World.eventY] + World.offsetX2;
                                 World.hintTargetY = World.cellCoords[(World.eventX << 1) + 1][World.eventY];
                                 World.castSpellAt(World.hintTargetX, World.hintTargetY, World.eventX, World.eventY, null, 10);
                                 MenuScreen.consumeItem(optionIndex, 1);
                              }
                           } else if (activeItem == null && World.lastHintIndex == optionIndex) {
                              TouchInput.state = 0;
                              TouchInput.prev_state = 0;
                              if (World.lastHintIndex == optionIndex) {
                                 World.pendingBuilds -= ConfigTables.extras[optionIndex];
                                 World.castSpellAt(World.hintTargetX, World.hintTargetY, World.eventX, World.eventY, null, 10);
                                 MenuScreen.consumeItem(optionIndex, 1);
                                 statusMessage = GameData.translate("shortTxtChooseArea");
                              }
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (ConfigTables.extras[optionIndex] - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                        }
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     }

                     if (World.lastHintIndex != optionIndex) {
                        World.eventX = (
                              (GameCanvas.screenWidth << 1) / 3
                                    + World.cameraOffsetX
                                    - World.offsetX2
                                    + ((GameCanvas.screenHeight >> 1) + World.cameraOffsetY << 1)
                                 )
                              / World.tileWidth;
                        World.eventY = (
                              ((GameCanvas.screenHeight >> 1) + World.cameraOffsetY << 1)
                                    - ((GameCanvas.screenWidth << 1) / 3 + World.cameraOffsetX - World.offsetX2)
                                 )
                              / World.tileWidth;
                        // This block uses MathUtil.clamp where the other spell blocks use step
                        // loops. Both keep the tile index inside the map.
                        World.eventX = World.clamp(World.eventX, 0, World.mapWidth - 1);
                        World.eventY = World.clamp(World.eventY, 0, World.mapHeight - 1);
                        World.hintTargetX = World.cellCoords[World.eventX << 1][World.eventY] + World.offsetX2;
                        World.hintTargetY = World.cellCoords[(World.eventX << 1) + 1][World.eventY];
                     }

                     emptyText = statusMessage;
                     World.lastHintIndex = optionIndex;
                  }
                  break;
               case 75:
                  optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prev_state != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     TouchInput.state = 0;
                     TouchInput.prev_state = 0;
                     if ((canCastMagic(optionIndex, false) & 1) != 0) {
                        // This spell checks and charges the price at index 11, but the no-gold
                        // message uses the price at optionIndex.
                        if (World.pendingBuilds >= ConfigTables.extras[11]) {
                           if (World.lastHintIndex == optionIndex && World.issueMagic(activeItem, null, 11)) {
                              World.pendingBuilds -= ConfigTables.extras[11];
                              statusMessage = "";
                              MenuScreen.consumeItem(11, 1);
                           } else {
                              statusMessage = GameData.translate("shortUseSCharge");
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (ConfigTables.extras[optionIndex] - World.pendingBuilds) + " " + GameData.translate("shortTxtGold");
                        }
                     } else if (World.maxLevelC < 3) {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicStillWorking");
                     }

                     emptyText = statusMessage;
                     World.lastHintIndex = optionIndex;
                  }
                  break;
               case 108:
               case 109:
               case 110:
                  if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3]) && TouchInput.state != 0) {
                     int drag0 = TouchInput.cur_y - TouchInput.deltaY;
                     hotspot[6] += drag0;
                     // For lists 108-110 the offset is clamped to the range (height - content)..0,
                     // the same range used by hotspot 23.
                     if (hotspot[3] - hotspot[6] > hotspot[7]) {
                        hotspot[6] = hotspot[3] - hotspot[7];
                     }

                     if (hotspot[6] > 0) {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               default:
                  break;
            }
         }

         return 0;
      }
   }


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
        dragY = GameCanvas.screenHeight - margin2 - headerHeight2 - Animation.getFrameHeight(73, 1) * 3;
        listX = GameCanvas.screenWidth - dragX;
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
            lastItem = World.emptyText;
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
        pushClip(g, 0, listY - edge, GameCanvas.screenWidth, dragY + (edge << 1));
        for (i = listY - edge; i < listY + dragY + edge; i += h) {
            for (j = listX; j < listX + dragX; j += w) {
                Animation.drawFrame(g, j, i, 73, 0);
            }
        }
        Animation.getFrameHeight(74, 1);
        ItemChain chain = null;
        int count = 0;
        if (menuIndex == 1) {
            count = lastItem.queuedCount;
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
                    if (val >= lastItem.queuedCount) {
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
                if (temp != null && temp.type != -1) {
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
                    int slotAnimIdx = GameMenu.getBuildingMask(temp.type);
                    int spriteFrame = GameMenu.getSpriteIndex(temp.type);
                    if (slotAnimIdx != -1 && spriteFrame != -1) {
                        Animation.drawFrame(g, listX + (gridY >> 1), tempVal + (gridY >> 1), slotAnimIdx, spriteFrame);
                    }
                    String objName;
                    if (temp.category == 1) {
                        objName = GameData.getName(temp.type, temp.nameIndex) + " (" + temp.counter + ")";
                    } else {
                        objName = GameMenu.getShortHelpText(temp.type);
                    }
                    int tempA = Effects.outlineFont.getLineHeight() >> 1;
                    int barWidth = dragX - gridY - 4;
                    int tempB = 0;
                    short maxLife = ((Actor) temp).size;
                    // The width is computed only when maxLife is positive, which avoids a division
                    // by zero. maxLife is then forced to 1 for the colour formulas that follow.
                    if (maxLife > 0) {
                        tempB = barWidth * temp.hitPoints / ((Actor) temp).size;
                    }
                    if (maxLife == 0) {
                        maxLife = 1;
                        String COND = "!!!!!!!obj.type = " + temp.type + "; lifeMax == 0";
                    }
                    // A living unit always shows at least one pixel of health bar, even when
                    // rounding gives 0.
                    if (tempB <= 0 && temp.hitPoints > 0) {
                        tempB = 1;
                    }
                    int healthColor;
                    // Below half health the colour starts from red and mixes in life, scaled by
                    // the life ratio. From half health upward it starts from green and mixes in
                    // lost life.
                    if (tempB < barWidth >> 1) {
                        healthColor = 0xff0000 + (255 * temp.hitPoints / maxLife << 9);
                    } else {
                        healthColor = 0x00ff00 + (255 * (maxLife - temp.hitPoints) / maxLife << 17);
                    }
                    Effects.outlineFont.layoutText(g, objName, 0, listX + gridY - (tempA >> 1), tempVal, dragX - gridY, gridY - tempA, Graphics.HCENTER | Graphics.VCENTER);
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
            if (activeItem == null || activeItem.category == 3 & (activeItem.type == 42 || activeItem.type == 47 || activeItem.type == 13 || activeItem.type == 14 || activeItem.type == 45 || activeItem.type == 46 || activeItem.type == 48 || activeItem.type == 49 || activeItem.type == 50 || activeItem.type == 51 || activeItem.type == 52 || activeItem.type == 53)) {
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
            if (((lastItem.state & 0x000000ff) == 11) || ((lastItem.state & 0x000000ff) == 6)) {
                active = false;
                return null;
            }
        } else if (menuIndex == 1) {
            if (activeItem == null || activeItem.category == 3 & (activeItem.type == 39 || activeItem.type == 40 || activeItem.type == 41 || activeItem.type == 42 || activeItem.type == 47 || activeItem.type == 13 || activeItem.type == 14 || activeItem.type == 45 || activeItem.type == 46 || activeItem.type == 48 || activeItem.type == 49 || activeItem.type == 50 || activeItem.type == 51 || activeItem.type == 52 || activeItem.type == 53)) {
                active = false;
                return null;
            }
            if (activeItem.category == 3 && lastItem != activeItem) {
                lastItem = activeItem;
                gridX = 0;
            }
            if (((lastItem.state & 0x000000ff) == 11) || ((lastItem.state & 0x000000ff) == 6)) {
                active = false;
                return null;
            }
        } else if (menuIndex == 2 || menuIndex == 3 || menuIndex == 4) {
            if (menuIndex == 3) {
                int lastKind = lastItem.state & 0x000000ff;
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
                if (World.currentSlot < 0) {
                    active = false;
                    return null;
                }
                collectById(World.currentSlot);
            }
            // Walks the panel and drops entries whose low kind byte is 6 or 12. An empty result
            // closes the list.
            ItemChain ltemp = activePanel;
            while (ltemp != null) {
                Actor temp = ltemp.getItem();
                if (temp != null) {
                    if (((temp.state & 0x000000ff) == 6) || ((temp.state & 0x000000ff) == 0x00100000) || ((temp.state & 0x000000ff) == 12)) {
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
            if (((lastItem.state & 0x000000ff) == 11) || ((lastItem.state & 0x000000ff) == 6)) {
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
            ItemChain p = World.buildingHead;
            while (p != null) {
                ltemp = (Actor) p.getItem();
                if (ltemp != null) {
                    if (ltemp.category == 1) {
                        if ((ltemp.state & 0x000000ff) == 6) {
                        } else if ((ltemp.state & 0x000000ff) == 0x00100000) {
                        } else if ((ltemp.state & 0x000000ff) == 12) {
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
                        while (j >= 0 && temppp[j].counter <= ltemp.counter) {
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
        if (Effects.overlaps(listX, listY, TouchInput.cur_x, TouchInput.cur_y, dragX, dragY, 1, 1)) {
            // While dragging, the list follows the finger's vertical movement since the previous
            // frame. paintList clamps the result on the next paint.
            if (TouchInput.state == 2) {
                gridX = gridX - (TouchInput.deltaY - TouchInput.cur_y);
            }
            // A release is a change from state 1 to state 0. The row index takes away the list top
            // and the scroll offset. For example, with listY 30, gridX -20, gridY 40 and cur_y 95,
            // sel is (95 - 30 + 20) / 40 = 2.
            if ((TouchInput.state == 0) && (TouchInput.prev_state == 1)) {
                int sel = (TouchInput.cur_y - listY - gridX) / gridY;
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
                    if (sel >= 0 && sel < lastItem.queuedCount) {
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
        ItemChain p = World.activeList;
        while (p != null) {
            ltemp = (Actor) p.getItem();
            if (ltemp != null && !ltemp.isActive() && !ltemp.isBlocking() && ltemp.category != 9 && ltemp.category != 10) {
                if (ltemp.type == 56 || ltemp.type == 54 || ltemp.type == 57 || ltemp.type == 55) {
                    c5temp++;
                }
                int lgx = ltemp.screenX + ltemp.animation.offsetX;
                int lgy = ltemp.screenY + ltemp.animation.offsetY;
                if (Effects.overlaps(x, y, lgx, lgy, 5, 5, ltemp.animation.width, ltemp.animation.height)) {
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
                    if (ltemp.type == 56 || ltemp.type == 54 || ltemp.type == 57 || ltemp.type == 55) {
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
     * Replaces the panel contents with the category 1 units whose linked is k. Identity is
     * compared, not equality. Returns the count.
     */
    private static int collectLinked(Actor k) {
        int c5temp = 0;
        if (activePanel == null) {
            activePanel = new ItemChain();
        } else {
            activePanel.clearItems();
        }
        ItemChain p = World.buildingHead;
        while (p != null) {
            Actor ltemp = (Actor) p.getItem();
            if (ltemp != null && ltemp.category == 1 && ltemp.linked == k) {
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
        ItemChain p = World.buildingHead;
        while (p != null) {
            Actor ltemp = (Actor) p.getItem();
            if (ltemp != null && ltemp.category == 1 && ltemp.marker == id) {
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
        briefTitleHeight = Animation.getFrameHeight(47, 0);
        briefX = GameCanvas.screenWidth / 6;
        briefTopPad = Animation.getFrameHeight(6, 0) * 2;
        briefWidth = GameCanvas.screenWidth - (briefX << 1);
        briefHeight = GameCanvas.screenHeight / 2;
        briefTextHeight = Effects.textFont.getTextHeight(briefText, 0, 0, briefWidth - (cursorZ + cursorY), briefHeight, 0);
        briefTextScroll = 0;
        briefTextX = briefX - Animation.getFrameWidth(7, 0);
        briefTextScroll = TextScroll.resetOffset(briefTextHeight, briefHeight, false);
        taskX = GameCanvas.screenWidth / 6;
        taskY = briefTopPad + briefHeight + Animation.getFrameHeight(6, 0) * 2;
        taskWidth = GameCanvas.screenWidth - (briefX << 1);
        taskHeight = GameCanvas.screenHeight >> 2;
        // Shrinks the task panel so it and its two frame edges end above the bottom of the screen.
        if (taskY + taskHeight + frameEdge * 2 >= GameCanvas.screenHeight) {
            taskHeight = GameCanvas.screenHeight - taskY - frameEdge * 2;
        }
        taskTextHeight = Effects.textFont.getTextHeight(label, 0, 0, taskWidth - (cursorZ + cursorY), taskHeight, 0);
        taskTextScroll = 0;
        taskTextScroll = TextScroll.resetOffset(taskTextHeight, taskHeight, false);
        scrollY = -GameCanvas.screenHeight;
        cachedScrollTarget = 0;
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
        Effects.textFont.drawString(g, briefTitle, briefX + (briefWidth >> 1), scrollY + briefTopPad - (briefTitleHeight >> 1), Graphics.HCENTER | Graphics.BASELINE);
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
        Effects.textFont.drawString(g, label4, taskX + (taskWidth >> 1), scrollY + taskY - (briefTitleHeight >> 1), Graphics.HCENTER | Graphics.BASELINE);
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



    static void updatePanelDrag() {

        // State 4 slides the panel out, state 3 slides it in, 0 is idle, and 1 and 2 mean the
        // brief text or the list is being dragged.
        if (state == 4)
        {
            // slide out upwards until the panel has left the screen
            if ((scrollY -= GameCanvas.screenWidth / 20) + GameCanvas.screenHeight < 0)
            {

                Main.canvas.repaintNow();
                // exitMode 1 closes the screen right after the exit effect is set, while exitMode
                // 0 only sets the effect and keeps the screen open.
                if (exitMode == 1)
                {

                    Effects.nextScreen = 12;
                    ScreenManager.showLoadingScreen();
                    return;
                }
                else if (exitMode == 0)
                {

                    Effects.nextScreen = 12;
                }
            }
        }
        else if (state == 3)
        {
            // slide in with an accelerating, then braking step
            if (scrollY <= 0)
            {

                // The step starts at 1 so that the shift below can grow it; shifting 0 would stay
                // 0.
                if (cachedScrollTarget == 0)
                {

                    cachedScrollTarget = 1;
                }
                // The step quadruples each frame, 4, 16, 64, and is capped at 50, so the slide
                // speeds up quickly.
                if ((cachedScrollTarget <<= 2) > 50)
                {

                    cachedScrollTarget = 50;
                }
                // Once scrollY passes 0 the panel has overshot. The step is quartered (50 becomes
                // 12), and that value is kept in sliderTrackHeight as the base for braking.
                if ((scrollY += cachedScrollTarget) > 0) {
                    sliderTrackHeight = cachedScrollTarget >>= 2;
                }
            }
            else
            {

                // Each frame the step drops by sliderTrackHeight/4 (12 gives 3), so it goes 12, 9,
                // 6, 3, 0, -3 and so on. The panel stops, then moves back toward 0.
                cachedScrollTarget -= sliderTrackHeight >> 2;
                // Rather than pass 0 on the way back, the panel snaps to 0 and the slide ends in
                // the idle state.
                if (scrollY + cachedScrollTarget < 0)
                {

                    scrollY = 0;
                    state = 0;
                }
                else
                {

                    scrollY += cachedScrollTarget;
                }
            }
        }
        else if (!World.handleTouch(true))
        {

            // A new press only starts a drag from idle, and only when the area's content is taller
            // than its view.
            if (TouchInput.state == 1)
            {

                if (state == 0)
                {

                    dragTarget = -1;
                    if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, briefX, scrollY + briefTopPad, 1, 1, briefWidth, briefHeight) && briefTextHeight > briefHeight)
                    {

                        dragTarget = 1;
                        state = 1;
                    }
                    // The list is tested after the brief, so when both areas contain the touch,
                    // the list takes the drag.
                    if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, taskX, scrollY + taskY, 1, 1, taskWidth, taskHeight) && taskTextHeight > taskHeight) {


                        dragTarget = 2;
                        state = 2;
                    }
                }
            }
            else if (TouchInput.state == 0 && TouchInput.prev_state != 0)
            {

                // Releasing the touch ends any drag and returns to idle.
                state = 0;
            }
            if (state == 1)
            {

                int delta = TouchInput.cur_y - TouchInput.deltaY;
                briefTextScroll += delta;
                // The offset stays between view - content and 0. For a 100 px view holding 160 px
                // of text, the range is -60 to 0.
                if (briefHeight - briefTextScroll > briefTextHeight)
                {

                    briefTextScroll = briefHeight - briefTextHeight;
                }
                if (briefTextScroll > 0)
                {

                    briefTextScroll = 0;
                }

            }
            else if (state == 2)
            {

                int delta = TouchInput.cur_y - TouchInput.deltaY;
                taskTextScroll += delta;
                if (taskHeight - taskTextScroll > taskTextHeight)
                {

                    taskTextScroll = taskHeight - taskTextHeight;
                }
                if (taskTextScroll > 0)
                {

                    taskTextScroll = 0;
                }
            }
        }
        // A swipe inside the last dragged area also scrolls it by swipeY, besides the per-frame
        // finger delta above.
        if (dragTarget != -1 && TouchInput.hitRect(dragTarget == 2 ? taskX : briefX, dragTarget == 2 ? taskY : briefTopPad, dragTarget == 2 ? taskWidth : briefWidth, dragTarget == 2 ? taskHeight : briefHeight) && TouchInput.hasVerticalMotion()) {

            switch (dragTarget)
            {
                case 1:

                    briefTextScroll = MenuScreen.clamp(briefTextScroll -= TouchInput.swipeY, 0, briefHeight - briefTextHeight);
                    break;
                case 2:

                    taskTextScroll = MenuScreen.clamp(taskTextScroll -= TouchInput.swipeY, 0, taskHeight - taskTextHeight);
                    break;
                default:
                    break;
            }

        }
    }



    public static void showMessage(String text) {

        // The bar is 2/3 of the screen width and is centred. Subtraction binds before >>, so on a
        // 240 px screen the bar is 160 wide and starts at (240 - 160) / 2 = 40.
        keyCount = Animation.getFrameWidth(39, 0);
        int panelWidth = (GameCanvas.screenWidth << 1) / 3;
        keyRepeat = GameCanvas.screenWidth - panelWidth >> 1;
        keyDelay = GameCanvas.screenHeight - Animation.getFrameHeight(39, 0) >> 1;
        message = text;
        // The message box is 4/5 of the width (192 on 240 px) and five text lines tall. It sits
        // one line above the bottom edge.
        counterA = (GameCanvas.screenWidth << 2) / 5;
        counterB = Effects.textFont.getLineHeight() * 5;
        panelX = GameCanvas.screenWidth - counterA >> 1;
        panelY = GameCanvas.screenHeight - counterB - Effects.textFont.getLineHeight();

    }
    static void drawProgressScreen(Graphics graphics) {

        int panelWidth;
        // For example, a 160 px bar at 50 percent gives an 80 px fill.
        int fillWidth = (panelWidth = (GameCanvas.screenWidth << 1) / 3) * fillPercent / 100;
        int stepWidth = Animation.getFrameWidth(40, 1);
        int capWidth = Animation.getFrameWidth(39, 0);

        // Background tiles repeat at stepWidth, and the clip cuts the last tile at the bar's right
        // edge.
        pushClip(graphics, keyRepeat, 0, panelWidth, GameCanvas.screenHeight);
        int startX;
        int x = startX = keyRepeat;
        while (x < startX + panelWidth) {

            Animation.drawFrame(graphics, x, keyDelay, 40, 1);
            x += stepWidth;
        }
        popClip(graphics);

        // The fill and its end caps are drawn only when the fill is wider than two caps, so the
        // left and right caps never overlap.
        if (fillWidth > capWidth << 1)
        {

            pushClip(graphics, keyRepeat, 0, fillWidth, GameCanvas.screenHeight);
            x = startX;
            while (x < startX + fillWidth)
            {

                Animation.drawFrame(graphics, x, keyDelay, 39, 1);
                x += stepWidth;
            }
            popClip(graphics);
        }

        if (fillWidth > capWidth << 1)
        {

            Animation.drawFrame(graphics, startX, keyDelay, 39, 0);
            Animation.drawFrame(graphics, startX + fillWidth - capWidth, keyDelay, 39, 2);
        }
        // The frame ends are drawn last so that they sit over the tiles.
        Animation.drawFrame(graphics, startX, keyDelay, 40, 0);
        Animation.drawFrame(graphics, startX + panelWidth, keyDelay, 40, 2);
        if (autoSaving) {

            Effects.outlineFont.drawString(graphics, GameData.translate("uiAutoSave"), GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 65);
        }
        // Message text scrolls with taskTextScroll, the same offset that dragging the task panel changes.
        if (message != null)
        {

            drawBorderBox(graphics, 0, panelX, panelY, counterA, counterB, 7);
            pushClip(graphics, panelX, panelY, counterA, counterB);
            Effects.textFont.drawText(graphics, message, taskTextScroll, panelX, panelY, counterA, counterB, 3);
            popClip(graphics);
        }
    }
    /**
     * Ids 0 to 11 map to names, and any other id gives an empty string.
     */
    public static String getMagicName(int magicId) {
        switch (magicId) {
            case 0:
                return GameData.translate("sm3");
            case 1:
                return GameData.translate("sm18");
            case 2:
                return GameData.translate("sm19");
            case 3:
                return GameData.translate("sm20");
            case 4:
                return GameData.translate("sm7");
            case 5:
                return GameData.translate("sm22");
            case 6:
                return GameData.translate("sm23");
            case 7:
                return GameData.translate("sm24");
            case 8:
                return GameData.translate("sm25");
            case 9:
                return GameData.translate("sm26");
            case 10:
                return GameData.translate("sm27");
            case 11:
                return GameData.translate("sm28");
            default:
                new StringBuffer().append("getStringMagicHelp() not found magicId=").append(magicId).toString();
                return "";
        }
    }
    /**
     * Ids 0 to 11 map to help text, and any other id gives an empty string.
     */
    public static String getMagicHelpText(int magicId) {

        switch (magicId) {
            case 0:
                return GameData.translate("hlpHealing");
            case 1:
                return GameData.translate("hlpBlessing");
            case 2:
                return GameData.translate("hlpResurrection");
            case 3:
                return GameData.translate("hlpWither");
            case 4:
                return GameData.translate("hlpAnimateBones");
            case 5:
                return GameData.translate("hlpReanimate");
            case 6:
                return GameData.translate("hlpExplore");
            case 7:
                return GameData.translate("hlpInvisible");
            case 8:
                return GameData.translate("hlpLighing");
            case 9:
                return GameData.translate("hlpAntiMagic");
            case 10:
                return GameData.translate("hlpLightingStorm");
            case 11:
                return GameData.translate("hlpSupercharge");
            default:
                new StringBuffer().append("getStringMagicHelp() not found magicId=").append(magicId).toString();
                return "";
        }
    }
    /**
     * hotspot holds x, y, width, height and type. Only types 96 to 105 have a description.
     */
    private static String describeHotspot(int[] hotspot) {

        int type;
        if ((type = hotspot[4]) >= 96 && type <= 105)
        {

            // x is measured from the right edge, and the test width screenWidth - 2x makes the
            // area symmetric about the screen centre.
            int x = screenWidth - hotspot[0] - hotspot[2];
            if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, x, hotspot[1], 1, 1, screenWidth - (x << 1), hotspot[3]))
            {
                // only on release of the touch
                if (TouchInput.prev_state != 0 && TouchInput.state == 0)
                {

                    switch (type) {
                        case 96:
                            return GameData.translate("paStrength");
                        case 97:
                            return GameData.translate("paIntelligence");
                        case 98:
                            return GameData.translate("paArtifice");
                        case 99:
                            return GameData.translate("paVitality");
                        case 100:
                            return GameData.translate("paWillpower");
                        case 101:
                            return GameData.translate("paH2H");
                        case 102:
                            return GameData.translate("paRanged");
                        case 103:
                            return GameData.translate("paParry");
                        case 104:
                            return GameData.translate("paDodge");
                        case 105:
                            return GameData.translate("paResist");
                        default:
                            break;
                    }
                }

            }

        }
        // When no attribute is matched and released, the current statusMessage is returned
        // unchanged.
        return statusMessage;
    }
}
