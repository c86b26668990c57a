package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleHud implements AnimationHost {
	public static BitmapFont2 font;
	private static Graphics graphics;
	static int cursor;
	public static int screenWidth;
	private static int screenHeight;
	static int scrollY;
	static int scrollMax;
	static int tick;
	// texts that do not fit their box, indexed by slot
	private static String[] longTexts = new String[32];
	private static int slotCount = 0;
	private static int titleHeight;
	private static int contentWidth;
	private static int marginX;
	private static int iconX;
	private static int iconY;
	private static int iconWidth;
	private static int iconHeight;
	private static int frame3X;
	private static int frame3Y;
	private static int frame3Width;
	private static int frame3Height;
	private static int frame6X;
	private static int frame6Y;
	private static int frame6Width;
	private static int frame6Height;
	private static int headerBottom;
	private static int panelWidth;
	private static int titleBoxHeight;
	private static int titlePadding;
	private static int iconAnimation;
	private static int iconFrame;
	private static int buttonY;
	private static int buttonWidth;
	private static int buttonHeight;
	private static int buttonGap;
	private static int page;
	private static int rowY0 = 0;
	private static int rowY1 = 0;
	private static int rowY2 = 0;
	private static int rowY3 = 0;
	private static int rowY4 = 0;
	private static int rowY5 = 0;
	private static int rowY6 = 0;
	private static int rowY7 = 0;
	private static int rowY8 = 0;
	private static int rowY9 = 0;
	private static int boxY0 = 0;
	private static int boxY1 = 0;
	private static int boxY2 = 0;
	private static int halfBoxY0 = 0;
	private static int halfBoxY1 = 0;
	private static int boxWidth = 0;
	private static int boxHeight = 0;
	private static int boxWidth2 = 0;
	private static int lastBoxHeight = 0;
	private static int barY0;
	private static int barY1;
	private static int textWidth;
	private static int textHeight;
	private static int lineY0;
	private static int lineY1;
	private static int lineY2;
	private static int textY;
	private static String caption;
	private static String message;
	static Unit unit;
	static int screenId = 0;
	private static int blinkTimer = 0;
	private static int blinkPhase = 0;

	private static void layoutScreen(Unit selected, int newPage) {
		screenId = 15;
		page = newPage;
		unit = selected;
		slotCount = 0;
		marginX = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (marginX << 1);
		int[] is = Animation.getFrameRect(59, 1);
		// Frame rects are relative to the screen centre, so half the screen width is added to get
		// an absolute x.
		iconX = is[0] + (screenWidth >> 1);
		iconY = is[1];
		iconWidth = is[2];
		iconHeight = is[3];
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
		iconAnimation = GameMenu.getBuildingMask(unit.unitType);
		iconFrame = GameMenu.getSpriteIndex(unit.unitType);
		addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconAnimation, 0, iconFrame);
		is = Animation.getFrameRect(59, 1);
		// This slot sits at the right edge of the icon frame, one eighth of its height above its
		// bottom, and has no size.
		addSlot((screenWidth >> 1) + is[0] + is[2], is[1] + is[3] - (is[3] >> 3), 0, 0, 6, 0, 0, 0);
		addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
		addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);
		if (newPage == 0) {
			int h = Animation.getFrameHeight(62, 0);
			rowY0 = y + (h >> 1);
			rowY1 = (y += h) + (h >> 1);
			rowY2 = (y += h) + (h >> 1);
			rowY3 = (y += h) + (h >> 1);
			rowY4 = (y += h) + (h >> 1);
			rowY5 = (y += h) + (h >> 1);
			rowY6 = (y += h) + (h >> 1);
			rowY7 = (y += h) + (h >> 1);
			rowY8 = (y += h) + (h >> 1);
			rowY9 = (y += h) + (h >> 1);
			y += h;
		} else if (newPage == 1) {
			int innerPad = Animation.getFrameHeight(47, 0);
			int outerPad = Animation.getFrameHeight(46, 0);
			boxWidth = boxWidth2 = contentWidth - (outerPad << 1);
			boxHeight = (Fonts.main.getLineHeight() << 1) + outerPad + innerPad;
			lastBoxHeight = Fonts.main.getLineHeight() * 5 + outerPad + innerPad;
			boxY0 = y + innerPad;
			boxY1 = (y += boxHeight) + innerPad;
			boxY2 = (y += boxHeight) + innerPad;
			y += lastBoxHeight;
			// shrink the last box line by line until it ends above the screen bottom
			while (boxY2 + lastBoxHeight >= GameCanvas.height) {
				y -= Fonts.main.getLineHeight();
				lastBoxHeight -= Fonts.main.getLineHeight();
			}
			// Sizes above were measured with the frame padding included; from here on they
			// describe only the inner text area.
			boxWidth -= outerPad << 1;
			boxWidth2 -= outerPad << 1;
			boxHeight -= outerPad + innerPad;
			lastBoxHeight -= outerPad + innerPad;
		} else if (newPage == 2) {
			int innerPad = Animation.getFrameHeight(47, 0);
			int outerPad = Animation.getFrameHeight(46, 0);
			boxWidth = boxWidth2 = contentWidth - (outerPad << 1);
			// The two page-2 boxes share the height left below the header, less two text lines, in
			// equal halves.
			lastBoxHeight = boxHeight = (screenHeight - y - (Fonts.main.getLineHeight() << 1)) >> 1;
			halfBoxY0 = y + innerPad;
			halfBoxY1 = (y += boxHeight) + innerPad;
			y += boxHeight;
			boxWidth -= outerPad << 1;
			boxWidth2 -= outerPad << 1;
			boxHeight -= outerPad + innerPad;
			lastBoxHeight -= outerPad + innerPad;
		}
		if (newPage == 0) {
			// Page 0 splits the leftover height into 15 steps. Rows 0–4 move down by 1 to 5 steps
			// and rows 5–9 by 9 to 13, so there is a gap of 4 extra steps between the two groups
			// of five. For example, 150 px left over gives v = 10: row 4 moves by 50 and row 5 by
			// 90.
			int v = (screenHeight - y) / 15;
			rowY0 += v;
			rowY1 += v * 2;
			rowY2 += v * 3;
			rowY3 += v * 4;
			rowY4 += v * 5;
			rowY5 += v * 9;
			rowY6 += v * 10;
			rowY7 += v * 11;
			rowY8 += v * 12;
			rowY9 += v * 13;
		} else if (newPage == 1) {
			// Dividing by 4 gives equal gaps above, between and below the three boxes, so box n
			// moves down by (n+1) steps.
			int v = (screenHeight - y) / 4;
			boxY0 += v;
			boxY1 += v + v;
			boxY2 += v + v + v;
		} else if (newPage == 2) {
			// Dividing by 3 gives equal gaps around the two half boxes.
			int v = (screenHeight - y) / 3;
			halfBoxY0 += v;
			halfBoxY1 += v + v;
		}

		if (newPage == 0) {
			Animation.getFrameRect(62, 0);
			is = Animation.getFrameRect(62, 1);
			addSlot((screenWidth >> 1) + is[0], rowY0 + is[1], is[2], is[3],
					96, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY1 + is[1], is[2], is[3],
					97, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY2 + is[1], is[2], is[3],
					98, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY3 + is[1], is[2], is[3],
					99, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY4 + is[1], is[2], is[3],
					100, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY5 + is[1], is[2], is[3],
					101, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY6 + is[1], is[2], is[3],
					102, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY7 + is[1], is[2], is[3],
					103, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY8 + is[1], is[2], is[3],
					104, 0, 0, 0);
			addSlot((screenWidth >> 1) + is[0], rowY9 + is[1], is[2], is[3],
					105, 0, 0, 0);
		} else if (newPage == 1) {
			addSlot((screenWidth >> 1) - (boxWidth >> 1), boxY0,
					boxWidth, boxHeight, 106, 0, 0, 0);
			addSlot((screenWidth >> 1) - (boxWidth >> 1), boxY1,
					boxWidth, boxHeight, 107, 0, 0, 0);
			addSlot((screenWidth >> 1) - (boxWidth >> 1), boxY2,
					boxWidth, lastBoxHeight, 108, 0, 0, 0);
		} else if (newPage == 2) {
			addSlot((screenWidth >> 1) - (boxWidth >> 1), halfBoxY0,
					boxWidth, boxHeight, 109, 0, 0, 0);
			addSlot((screenWidth >> 1) - (boxWidth >> 1), halfBoxY1,
					boxWidth, boxHeight, 110, 0, 0, 0);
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
		screenId = 4;
		unit = selected;
		slotCount = 0;
		marginX = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (marginX << 1);
		int[] is = Animation.getFrameRect(59, 1);
		iconX = is[0] + (screenWidth >> 1);
		iconY = is[1];
		iconWidth = is[2];
		iconHeight = is[3];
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
		headerBottom = is[1] + is[3] + 2;
		is = Animation.getFrameRect(53264, 0);
		panelWidth = is[2];
		is = Animation.getFrameRect(44, 4);
		titleBoxHeight = is[3];
		is = Animation.getFrameRect(45, 0);
		titleHeight = is[3];
		// The title box's spare height is split into three equal gaps: above the title, between
		// title and text line, and below the line. For example, a 60 px box with a 20 px title and
		// 16 px lines gives 8 px each.
		titlePadding = (titleBoxHeight - titleHeight - Fonts.main.getLineHeight()) / 3;
		iconAnimation = GameMenu.getBuildingMask(unit.unitType);
		iconFrame = GameMenu.getSpriteIndex(unit.unitType);
		addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconAnimation, 0, iconFrame);
		addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
		addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);
		int y = headerBottom + titleBoxHeight;
		int w = panelWidth - (titlePadding << 1);
		addSlot(screenWidth >> 1, headerBottom + (titleHeight >> 1) + titlePadding,
				w, 0, 7, 0, 0, 0);

		// This slot is as wide as the frame-3 sprite plus one space in the main font.
		w = Animation.getFrameWidth(69, 3) + Fonts.main.measureWidth(" ");
		addSlot(screenWidth >> 1, headerBottom + titleHeight
				+ (titlePadding << 1) + (Fonts.main.getLineHeight() >> 1),
				w, 0, 9, 0, 0, 0);
		// Each bar is centred in a band one frame-53264 height tall. The spare height is then
		// split three ways, so the bars get equal gaps above, between and below.
		barY0 = y + (Animation.getFrameHeight(53264, 0) >> 1);
		barY1 = (y += Animation.getFrameHeight(53264, 0)) + (Animation.getFrameHeight(53264, 0) >> 1);
		y += Animation.getFrameHeight(53264, 0);
		int v = (screenHeight - y) / 3;
		barY0 += v;
		barY1 += v + v;
		is = Animation.getFrameRect(53264, 1);
		// Each bar row gets three slots at the same y, built from the frames 53264/1, 53268/0 and
		// 53267/0.
		addSlot((screenWidth >> 1) + is[0], barY0 + is[1], is[2], is[3],
				80, 68, 0, 0);
		is = Animation.getFrameRect(53268, 0);
		addSlot((screenWidth >> 1) + is[0], barY0 + is[1], is[2], is[3],
				82, 68, 0, 12);
		is = Animation.getFrameRect(53267, 0);
		addSlot((screenWidth >> 1) + is[0], barY0 + is[1], is[2], is[3],
				81, 68, 0, 0);
		is = Animation.getFrameRect(53264, 1);
		addSlot((screenWidth >> 1) + is[0], barY1 + is[1], is[2], is[3],
				83, 68, 0, 0);
		is = Animation.getFrameRect(53268, 0);
		addSlot((screenWidth >> 1) + is[0], barY1 + is[1], is[2], is[3],
				85, 68, 0, 12);
		is = Animation.getFrameRect(53267, 0);
		addSlot((screenWidth >> 1) + is[0], barY1 + is[1], is[2], is[3],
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
		screenId = 1;
		unit = selected;
		slotCount = 0;
		marginX = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (marginX << 1);
		int[] is = Animation.getFrameRect(59, 1);
		iconX = is[0] + (screenWidth >> 1);
		iconY = is[1];
		iconWidth = is[2];
		iconHeight = is[3];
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
		headerBottom = is[1] + is[3] + 2;
		is = Animation.getFrameRect(53264, 0);
		panelWidth = is[2];
		is = Animation.getFrameRect(44, 4);
		titleBoxHeight = is[3];
		is = Animation.getFrameRect(45, 0);
		titleHeight = is[3];
		titlePadding = (titleBoxHeight - titleHeight - Fonts.main.getLineHeight()) / 3;
		iconAnimation = GameMenu.getBuildingMask(unit.unitType);
		iconFrame = GameMenu.getSpriteIndex(unit.unitType);
		addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconAnimation, 0, iconFrame);
		// Only unit type 15 gets the frame-3 and frame-6 decorations on this screen.
		if (selected.unitType == 15) {
			addSlot(frame3X, frame3Y, frame3Width, frame3Height, 4, 59, 0, 3);
			addSlot(frame6X, frame6Y, frame6Width, frame6Height, 3, 59, 0, 6);
		}
		int y = headerBottom + titleBoxHeight;
		int w = panelWidth - (titlePadding << 1);
		addSlot(screenWidth >> 1, headerBottom + (titleHeight >> 1) + titlePadding,
				w, 0, 7, 0, 0, 0);

		w = Animation.getFrameWidth(69, 3) + Fonts.main.measureWidth(" ");
		addSlot(screenWidth >> 1, headerBottom + titleHeight
				+ (titlePadding << 1) + (Fonts.main.getLineHeight() >> 1),
				w, 0, 10, 0, 0, 0);

		textWidth = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
		textHeight = Fonts.main.getLineHeight()
				+ (Animation.getFrameHeight(46, 0) << 1);
		// Each of the three lines gets an equal band: one text line plus frame-46 padding above
		// and below. Each line is centred in its band.
		lineY0 = y + (textHeight >> 1);
		lineY1 = (y += textHeight) + (textHeight >> 1);
		lineY2 = (y += textHeight) + (textHeight >> 1);
		y += textHeight;
		textWidth -= Animation.getFrameWidth(46, 0) << 1;
		textHeight -= Animation.getFrameHeight(46, 0) << 1;
		// Spare height is spread over four equal gaps, so line n moves down by (n+1) steps.
		int v = (screenHeight - y) / 4;
		lineY0 += v;
		lineY1 += v + v;
		lineY2 += v + v + v;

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
		screenId = 3;
		unit = selected;
		slotCount = 0;
		marginX = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (marginX << 1);
		int[] is = Animation.getFrameRect(59, 1);
		iconX = is[0] + (screenWidth >> 1);
		iconY = is[1];
		iconWidth = is[2];
		iconHeight = is[3];
		is = Animation.getFrameRect(59, 0);
		headerBottom = is[1] + is[3] + 2;
		is = Animation.getFrameRect(53264, 0);
		panelWidth = is[2];
		is = Animation.getFrameRect(44, 4);
		titleBoxHeight = is[3];
		is = Animation.getFrameRect(45, 0);
		titleHeight = is[3];
		titlePadding = (titleBoxHeight - titleHeight - Fonts.main.getLineHeight()) / 3;
		iconAnimation = GameMenu.getBuildingMask(unit.unitType);
		iconFrame = GameMenu.getSpriteIndex(unit.unitType);
		addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconAnimation, 0, iconFrame);
		int y = headerBottom + titleBoxHeight;
		int w = panelWidth - (titlePadding << 1);
		addSlot(screenWidth >> 1, headerBottom + (titleHeight >> 1) + titlePadding,
				w, 0, 7, 0, 0, 0);

		w = Animation.getFrameWidth(69, 3) + Fonts.main.measureWidth(" ");
		addSlot(screenWidth >> 1, headerBottom + titleHeight
				+ (titlePadding << 1) + (Fonts.main.getLineHeight() >> 1),
				w, 0, 10, 0, 0, 0);

		textWidth = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
		textHeight = screenHeight - y - (Fonts.main.getLineHeight() << 1);
		// The top offset uses the frame-46 width as its padding.
		textY = y + Animation.getFrameWidth(46, 0);
		y += textHeight;
		textWidth -= Animation.getFrameWidth(46, 0) << 1;
		textHeight -= Animation.getFrameHeight(46, 0) << 1;
		// Half of the height left under the text area goes above it, which centres it.
		textY += (screenHeight - y) / 2;

		String paramString = GameMenu.getHelpText(unit.unitType);
		// The call with a null Graphics only measures the laid-out text height; nothing is drawn
		// here.
		int n = font.layoutText(null, paramString, 0, (screenWidth >> 1) - (textWidth >> 1),
				textY, textWidth, textHeight, 1);
		// Only text taller than its box gets a scrolling slot. The slot keeps the full height n
		// and its string in longTexts.
		if (textHeight < n) {
			// The text is stored under the current slotCount, which is the index addSlot is about
			// to fill, so this must come before addSlot.
			longTexts[slotCount] = paramString;
			addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, n);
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
		slotCount = 0;
		screenId = i;
		caption = s1;
		message = s2;
		marginX = Animation.getFrameWidth(63, 0);
		contentWidth = screenWidth - (marginX << 1);
		// The caption header is drawn straight onto the graphics here instead of through a slot.
		Animation.drawFrame(graphics, screenWidth >> 1, 0, 60, 0);
		Fonts.main.drawString(graphics, s1, screenWidth >> 1, 0, 17);
		int n3 = Animation.getFrameHeight(60, 0);

		textWidth = contentWidth - (Animation.getFrameWidth(46, 0) << 1);
		textHeight = screenHeight - n3 - (Fonts.main.getLineHeight() << 1);
		textY = n3 + Animation.getFrameWidth(46, 0);
		int bottom = n3 + textHeight;
		textWidth -= Animation.getFrameWidth(46, 0) << 1;
		textHeight -= Animation.getFrameHeight(46, 0) << 1;
		buttonY = -1;
		buttonY = bottom;
		// The text area gives up one button height so the buttons fit beneath it.
		textHeight -= Animation.getFrameHeight(53269, 0);
		int n4 = 2;
		if (buttonY != -1) {
			++n4;
		}
		// With a button row there are three gaps below the text area, so spacing is a third of the
		// height left there.
		int spacing = (screenHeight - bottom) / n4;
		textY += spacing;
		new StringBuffer().append("ОТСТУП: ").append(spacing).toString();
		drawPanelFrame(graphics, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 46);
		int n5 = font.layoutText(null, s2, 0, (screenWidth >> 1) - (textWidth >> 1),
				textY, textWidth, textHeight, 1);
		if (textHeight < n5) {
			longTexts[slotCount] = s2;
			addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, n5);
		}
		buttonWidth = Animation.getFrameWidth(53269, 0);
		buttonHeight = Animation.getFrameHeight(53269, 0);
		// The buttons sit one spacing above the screen bottom.
		buttonY = screenHeight - spacing - buttonHeight;
		// Three button widths are taken from the content width and the rest is split into three
		// gaps. Each button sits half a gap in from its cell. For example, width 300 and 80 px
		// buttons give a 20 px gap: the first button at marginX + 10, the second two cells over at
		// marginX + 210.
		buttonGap = (contentWidth - buttonWidth * 3) / 3;
		addSlot(marginX + (buttonGap >> 1), buttonY, buttonWidth, buttonHeight, 240, 53269, 0, 3);
		// The second button uses the third cell, so the middle cell stays empty.
		addSlot(marginX + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonY,
				buttonWidth, buttonHeight, 241, 53269, 0, 17);
		int[] is = Animation.getFrameRect(55, 0);
		addSlot(screenWidth, 0, is[2], is[3], 21, 49, 0, 0);
		int n6 = 0 + is[3];
		addSlot(screenWidth, n6, 0, 0, 20, 56, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}
}
