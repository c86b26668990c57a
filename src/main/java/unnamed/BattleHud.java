package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static HUD state shared by all callers; layout fields are filled once by initLayout and stay
 * fixed until cacheImage is cleared.
 */
public final class BattleHud implements AnimationHost {

	private static final int ANI_ETC = 46;

	// 保存的裁剪区
	private static int savedClipX;
	private static int savedClipY;
	private static int savedClipWidth;
	private static int savedClipHeight;

	public static BitmapFont2 font;

	private static Image cacheImage;
	private static Graphics g;
	static int barX;
	static int clickCounter;
	public static int screenWidth;
	private static int screenHeight;

	private static Image downImage;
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
	private static String lastText = "";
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
	static MenuPanel activeMenu;
	static int menuDepth = 0;
	static boolean menuOpen = false;
	static PopupWindow popup = null;
	static int menuResult;
	static int menuScroll = 0;
	static int menuCursor = 0;
	static int menuItemCount = 0;
	static int menuVisibleCount = 0;
	private static int frameTimer = 0;
	private static int currentFrame = 0;
	private static MenuPanel previousMenu = null;
	private static MenuPanel subMenu = null;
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
		if (GameCanvas.width < GameCanvas.height) {
			BattleHud.barX = GameCanvas.width / 6;
			BattleHud.clickCounter = 0;
			BattleHud.screenWidth = (GameCanvas.width << 1) / 3;
			BattleHud.screenHeight = GameCanvas.height - Animation.getFrameHeight(53273, 0);
		} else {
			BattleHud.barX = 0;
			BattleHud.clickCounter = 0;
			BattleHud.screenWidth = GameCanvas.width / 3;
			// Below 800 pixels wide the panel is widened to at least one 53270 frame plus two 63
			// side borders; at 800 and above to at least one frame of 59.
			if (GameCanvas.width < 800) {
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
			BattleHud.screenHeight = GameCanvas.height;
		}
		// The off-screen buffer has the panel size, so drawing into BattleHud.g uses
		// panel-relative coordinates.
		BattleHud.cacheImage = Image.createImage(BattleHud.screenWidth, BattleHud.screenHeight);
		BattleHud.g = BattleHud.cacheImage.getGraphics();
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
		BattleHud.statusY = GameCanvas.height - Animation.getFrameHeight(25, 0);
		BattleHud.statusWidth = Animation.getFrameWidth(25, 0);
		BattleHud.statusHeight = Animation.getFrameHeight(25, 0);

		BattleHud.closeX = GameCanvas.width - Animation.getFrameWidth(31, 0);
		BattleHud.closeY = GameCanvas.height - Animation.getFrameHeight(31, 0);
		BattleHud.closeWidth = Animation.getFrameWidth(31, 0);
		BattleHud.closeHeight = Animation.getFrameHeight(25, 0);

		final int[] pos30 = Animation.getFrameRect(30, 0);
		BattleHud.menuX = GameCanvas.width + pos30[0];
		BattleHud.menuY = pos30[1];
		BattleHud.itemSize = pos30[2];
		BattleHud.margin2 = pos30[3];

		final int[] pos29 = Animation.getFrameRect(26, 0);
		BattleHud.listX2 = GameCanvas.width + pos29[0];
		BattleHud.listY2 = GameCanvas.height + pos29[1];
		BattleHud.listWidth = pos29[2];
		BattleHud.headerHeight2 = pos29[3];

		final int[] pos33 = Animation.getFrameRect(27, 0);
		BattleHud.scrollX = pos33[0];
		BattleHud.scrollY2 = GameCanvas.height + pos33[1];
		BattleHud.scrollWidth = pos33[2];
		BattleHud.scrollHeight = pos33[3];

		final int[] pos35 = Animation.getFrameRect(32, 0);
		BattleHud.infoX = (GameCanvas.width >> 1) + pos35[0];
		BattleHud.infoY = GameCanvas.height + pos35[1];
		BattleHud.infoWidth = pos35[2];
		BattleHud.infoHeight = pos35[3];
		if (GameCanvas.width < GameCanvas.height) {
			BattleHud.cursorX = GameCanvas.width;
			BattleHud.frameTicks = Animation.getFrameHeight(53273, 0);
			BattleHud.cursorIndex = 0;
			BattleHud.cursorY2 = GameCanvas.height - BattleHud.frameTicks;
			BattleHud.stripStep = Animation.getFrameWidth(53273, 0);
			// The bottom strip is pre-rendered once by tiling frame 53273 across the width.
			BattleHud.downImage = Image.createImage(BattleHud.cursorX, BattleHud.frameTicks);
			Graphics g = BattleHud.downImage.getGraphics();
			for (int i = 0; i < BattleHud.cursorX; i += BattleHud.stripStep) {
				Animation.drawFrame(g, i, 0, 53273, 0);
			}

		} else {
			BattleHud.cursorX = GameCanvas.width - BattleHud.screenWidth;
			BattleHud.frameTicks = Animation.getFrameHeight(53273, 0);
			BattleHud.cursorIndex = BattleHud.barX + BattleHud.screenWidth;
			BattleHud.cursorY2 = GameCanvas.height - BattleHud.frameTicks;
			BattleHud.stripStep = Animation.getFrameWidth(53273, 0);
			BattleHud.downImage = Image.createImage(BattleHud.cursorX, BattleHud.frameTicks);
			final Graphics g = BattleHud.downImage.getGraphics();
			for (int i = 0; i < BattleHud.cursorX; i += BattleHud.stripStep) {
				Animation.drawFrame(g, i, 0, 53273, 0);
			}
			// In landscape the strip's usable width loses the header and list widths and its start
			// moves right by the header width; the image itself keeps the full width.
			BattleHud.cursorX -= BattleHud.headerWidth + BattleHud.listWidth;

			BattleHud.cursorIndex += BattleHud.headerWidth;
		}

		final int nameWidth = Animation.getFrameWidth(53253, 0) //
				+ Fonts.defaultFont.measureWidth(" 999999");
		final int dateWidth = Animation.getFrameWidth(53256, 0) //
				+ Fonts.defaultFont.measureWidth(" 99/99");
		final int qtyWidth = Animation.getFrameWidth(53252, 0) //
				+ Fonts.defaultFont.measureWidth(" 99/99");
		final int totalWidth = Animation.getFrameWidth(53254, 0) //
				+ Fonts.defaultFont.measureWidth(" 9999");

		int freeSpace = GameCanvas.width - (BattleHud.screenWidth + BattleHud.itemSize);
		// Spare width is split into five equal gaps around the four columns; e.g. 300 spare minus
		// 250 of columns leaves gaps of 10.
		int freeSpaceDiv5 = (freeSpace - nameWidth - dateWidth - qtyWidth - totalWidth) / 5;

		int startX = BattleHud.screenWidth + freeSpaceDiv5;

		// 右侧放不下时改为整屏宽度排布
		if (freeSpaceDiv5 <= 0) {
			freeSpace = GameCanvas.width - (BattleHud.itemSize << 1);
			freeSpaceDiv5 = (freeSpace - nameWidth - dateWidth - qtyWidth - totalWidth) / 5;
			startX = BattleHud.itemSize + freeSpaceDiv5;
		}

		// nameX and nameY receive the same value.
		BattleHud.nameY = BattleHud.nameX = Animation.getFrameRect(53253, 0)[3]
				- (Animation.getFrameHeight(53253, 0) >> 1);

		BattleHud.qtyX = startX + Animation.getFrameWidth(53256, 0);
		BattleHud.priceX = BattleHud.qtyX + Fonts.defaultFont.measureWidth(" 99/99") + freeSpaceDiv5
				+ Animation.getFrameWidth(53252, 0);
		BattleHud.dateX = BattleHud.priceX + freeSpaceDiv5 + Fonts.defaultFont.measureWidth(" 99/99")
				+ Animation.getFrameWidth(53253, 0);
		BattleHud.totalX = BattleHud.dateX + Fonts.defaultFont.measureWidth(" 999999") + freeSpaceDiv5
				+ Animation.getFrameWidth(53254, 0);

		final int[] pos51 = Animation.getFrameRect(53263, 0);
		BattleHud.rowHeight = Animation.getFrameRect(53263, 0)[3];
		// Centres a nine-digit number within the free space, starting from startX.
		BattleHud.rowX = startX + (freeSpace - Fonts.defaultFont.measureWidth(" 999999999") >> 1);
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
}
