package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleHud implements ConfigTables
{
	public static BitmapFont2 font;

	private static Graphics graphics;
	static int barX;
	static int clickCounter;
	public static int screenWidth;
	private static int screenHeight;
	static int cursorY2;
	static int cursorIndex;
	public static int frameTicks;
	static int dragDelta;
	public static String statusMessage;

	private static int hotspotCount = 0;
	private static int contentWidth;
	private static int margin;


	private static int portraitX;
	private static int portraitY;
	private static int portraitWidth;
	private static int portraitHeight;
	private static int cellU;
	private static int cellV;

	private static int buttonsY;
	private static int buttonWidth;
	private static int buttonHeight;
	private static int buttonGap;

	private static int killY;

	private static int hawkRow1Y;
	private static int hawkRow2Y;
	private static int hawkRow3Y;
	private static int hawkRow4Y;
	private static int explodeY;

	static int scrollOffset = 0;
	static int selectedIndex = -1;
	static int pendingSelect = -1;
	static int rowHeight2 = 0;

	static int actionX;
	static int actionY;
	static int actionW;
	static int actionH;
	static int columnWidth;
	static int cellHeight;
	static int helpIndex = -1;

	static Unit activeItem;

	static int screenState = 0;
	
	private static int menuCounter = 0;


	/**
	 * Lays out the city panel: a portrait slot, four evenly spread rows of hotspots and a column
	 * of side buttons, then repaints. The hotspot list is rebuilt from empty on every call.
	 */
	private static void layoutCityPanel() {
        screenState = 8;
        activeItem = World.selectedUnit;
        hotspotCount = 0;
        BattleHud.margin = Animation.frameWidth(63, 0);
        BattleHud.contentWidth = screenWidth - (BattleHud.margin << 1);
        final int[] a = Animation.frameBounds(59, 1);
        BattleHud.portraitX = a[0] + (screenWidth >> 1);
        BattleHud.portraitY = a[1];
        BattleHud.portraitWidth = a[2];
        BattleHud.portraitHeight = a[3];
        BattleHud.cellU = 69;
        BattleHud.cellV = (World.heroMode ? 9 : 8);
        addSlot(BattleHud.portraitX, BattleHud.portraitY, BattleHud.portraitWidth, BattleHud.portraitHeight, 5, BattleHud.cellU, 0, BattleHud.cellV);
        final int[] a2 = Animation.frameBounds(59, 0);
        // Each row is centred in its own band, one frameHeight(53264, 0) tall, starting below the
        // top frame of animation 59.
        BattleHud.hawkRow1Y = a2[3] + (Animation.frameHeight(53264, 0) >> 1);
        BattleHud.hawkRow2Y = a2[3] + Animation.frameHeight(53264, 0) + (Animation.frameHeight(53264, 0) >> 1);
        BattleHud.hawkRow3Y = a2[3] + Animation.frameHeight(53264, 0) * 2 + (Animation.frameHeight(53264, 0) >> 1);
        BattleHud.hawkRow4Y = a2[3] + Animation.frameHeight(53264, 0) * 3 + (Animation.frameHeight(53264, 0) >> 1);
        // The height left below the four bands is split into thirds. Rows 1–2 move down one third
        // and rows 3–4 two thirds, so the two pairs sit apart. With screenHeight 320, a2[3] 40 and
        // band 50: h = (320 - 240) / 3 = 26, giving rows at 91, 141, 217 and 267.
        int h = BattleHud.screenHeight - (a2[3] + Animation.frameHeight(53264, 0) * 4);
        h /= 3;
        BattleHud.hawkRow1Y += h;
        BattleHud.hawkRow2Y += h;
        BattleHud.hawkRow3Y += h * 2;
        BattleHud.hawkRow4Y += h * 2;
        final int a3 = Animation.frameWidth(69, 3);
        final int[] a4 = Animation.frameBounds(53264, 1);
        addSlot((screenWidth >> 1) + a4[0] + (a4[2] >> 1), BattleHud.hawkRow2Y + a4[1] + (a4[3] >> 1), a3, a4[3], 56, 68, 0, 0);
        addSlot((screenWidth >> 1) + a4[0] + (a4[2] >> 1), BattleHud.hawkRow4Y + a4[1] + (a4[3] >> 1), a3, a4[3], 59, 68, 0, 0);
        final int[] a5 = Animation.frameBounds(53267, 0);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow1Y + a5[1], a5[2], a5[3], 49, 68, 0, 3);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow2Y + a5[1], a5[2], a5[3], 57, 68, 0, 0);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow3Y + a5[1], a5[2], a5[3], 50, 68, 0, 3);
        addSlot((screenWidth >> 1) + a5[0], BattleHud.hawkRow4Y + a5[1], a5[2], a5[3], 60, 68, 0, 0);
        final int[] a6 = Animation.frameBounds(53268, 0);
        addSlot((screenWidth >> 1) + a6[0], BattleHud.hawkRow2Y + a6[1], a6[2], a6[3], 58, 68, 0, 12);
        addSlot((screenWidth >> 1) + a6[0], BattleHud.hawkRow4Y + a6[1], a6[2], a6[3], 61, 68, 0, 12);
        // Each cost drops in steps of 100 until the player can afford it. A cost already within
        // gold stays as it is.
        while (World.gold < World.goldCostA) {
            World.goldCostA -= 100;
        }
        while (World.gold < World.goldCostB) {
            World.goldCostB -= 100;
        }
        final int[] a7 = Animation.frameBounds(55, 0);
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
		if (World.heroMode) {
			screenState = 9;
		} else {
			screenState = 10;
		}
		activeItem = null;
		hotspotCount = 0;
		statusMessage = "";
		BattleHud.margin = Animation.frameWidth(63, 0);
		BattleHud.contentWidth = screenWidth - (BattleHud.margin << 1);


		int[] a = Animation.frameBounds( 59, 1);
		BattleHud.portraitX = a[0] + (screenWidth >> 1);
		BattleHud.portraitY = a[1];
		BattleHud.portraitWidth = a[2];
		BattleHud.portraitHeight = a[3];
		BattleHud.cellU = 69;
		BattleHud.cellV = (World.heroMode ? 9 : 8);
		addSlot(BattleHud.portraitX, BattleHud.portraitY, BattleHud.portraitWidth, BattleHud.portraitHeight, 5, BattleHud.cellU, 0, BattleHud.cellV);

		int[] a2= Animation.frameBounds( 59, 0);
		// Two rows are centred in bands below the top frame. The spare height is split into
		// thirds, with the kill row moved down one third and the explode row two thirds.
		BattleHud.killY = a2[3] + (Animation.frameHeight(53264, 0) >> 1);
		BattleHud.explodeY = a2[3] + Animation.frameHeight(53264, 0) + (Animation.frameHeight(53264, 0) >> 1);
		int h = a2[3] + Animation.frameHeight(53264, 0) * 2;


		BattleHud.buttonWidth = Animation.frameWidth(53269, 0);
		BattleHud.buttonHeight = Animation.frameHeight(53269, 0);
		// This is the gap between three buttons across the content width. With contentWidth 220
		// and buttonWidth 60: gap = (220 - 180) / 3 = 13.
		BattleHud.buttonGap = ( BattleHud.contentWidth - BattleHud.buttonWidth * 3) / 3;
		// The buttons sit one quarter of a button height above the bottom edge.
		BattleHud.buttonsY = BattleHud.screenHeight - Animation.frameHeight(53269, 0) - ( Animation.frameHeight(53269, 0) >> 2);
		// The button strip is reserved before the spare height is shared out, so the rows never
		// overlap it.
		h += Animation.frameHeight(53269, 0) + ( Animation.frameHeight(53269, 0) >> 2);
		int h2 =  screenHeight - h;
		h2 /= 3;
		killY += h2;
		explodeY += h2 + h2;

		final boolean special ;
		{
			// Special means nothing has been paid yet for the current slot or hero unit. Only then
			// is a cost picked and taken from gold.
			special = World.heroMode
				? (World.slotCosts[World.selectedSlot] <= 0)
				: ((World.heroUnit).paidCost <= 0);
			if (World.heroMode) {
				if (special) {
					// The cost steps down by 100 until it fits the current gold.
					while (World.goldCostB > World.gold) {
        				World.goldCostB -= 100;
    				}
					// Mode 17 always charges 500, whatever the step-down gave.
					if (World.mode == 17) {
						 World.goldCostB = 500;
					}
					// The paid cost is stored before gold is reduced. A later call then sees a
					// cost above zero and charges nothing again.
					World.slotCosts[World.selectedSlot] = World.goldCostB;
					World.gold -= World.goldCostB;
				}
			} else if (special) {
				while (World.goldCostA > World.gold) {
    				World.goldCostA -= 100;
				}
				if (World.mode == 17) {
					 World.goldCostA = 500;
				}
				(World.heroUnit).paidCost = World.goldCostA;
				World.gold -= World.goldCostA;

			}

		}
		int s = Animation.frameWidth(69, 3);
		int[] a3 = Animation.frameBounds(53264, 1);
		addSlot((screenWidth >> 1) + a3[0] + (a3[2] >> 1), killY + a3[1] + (a3[3] >> 1), s, a3[3], 51, 68, 0, 0);


		// The extra slot appears only on the call that made the charge.
		if (special)
		{
			int[] a4 = Animation.frameBounds(53268, 0);
			addSlot((screenWidth >> 1) + a4[0], killY + a4[1], a4[2], a4[3], 53, 68, 0, 12);
		}
		int[] a2_4= Animation.frameBounds( 53267, 0);
		addSlot((screenWidth >> 1) + a2_4[0], killY + a2_4[1], a2_4[2], a2_4[3], 52, 68, 0, 0);

		int[] a2_5= Animation.frameBounds( 53267, 0);
		addSlot((screenWidth >> 1) + a2_5[0], explodeY + a2_5[1], a2_5[2], a2_5[3], 54, 68, 0, 9);

		// + binds tighter than <<, so this is margin + gap/2 + 2*(gap + width): the third button
		// position. With margin 10, gap 13 and width 60: 10 + 6 + 146 = 162. Its action is 47 when
		// special and 55 otherwise.
		addSlot(BattleHud.margin + (BattleHud.buttonGap >> 1) + (BattleHud.buttonGap + BattleHud.buttonWidth << 1), BattleHud.buttonsY, BattleHud.buttonWidth, BattleHud.buttonHeight, special? 47 : 55, 53269, 0, 17);
		// The first button position, leftmost.
		addSlot(BattleHud.margin + (BattleHud.buttonGap >> 1), BattleHud.buttonsY, BattleHud.buttonWidth, BattleHud.buttonHeight, 62, 53269, 0, 3);

		int[] a4= Animation.frameBounds( 55, 0);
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
		activeItem = World.selectedUnit;
		hotspotCount = 0;

		scrollOffset = 0;
		selectedIndex = 0;
		pendingSelect = -1;

		helpIndex = 33;

		columnWidth = Animation.frameHeight(53270, 0);
		// A cell gap is one eighth of the frame height, so a row is nine eighths of it. For
		// example, 64 gives a gap of 8 and a row of 72.
		cellHeight = columnWidth >>> 3;
		rowHeight2 = columnWidth + cellHeight;

		actionW = Animation.frameWidth(53270, 0);
		// The list viewport starts below the title frame of animation 60 and runs to the bottom of
		// the screen.
		actionH = screenHeight - Animation.frameHeight(60, 0 );
		actionX = barX + ((screenWidth - actionW) >> 1);

		actionY = Animation.frameHeight(60, 0 );


		int[] a= Animation.frameBounds( 55, 0);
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
                if (World.mode != 17) {
                    // Frames 3 and 4 are for enabled rows and 5 and 6 for disabled ones; the
                    // second of each pair marks the selected row.
                    Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, enabled ? ((i == BattleHud.selectedIndex) ? 4 : 3) : ((i == BattleHud.selectedIndex) ? 6 : 5));
                    Animation.drawFrame(g3, BattleHud.actionX + (BattleHud.columnWidth >> 1), y + (BattleHud.rowHeight2 >> 1), 53258, GameMenu.getSpriteIndex(icon));
                    font = ((World.gold >= GameMenu.getCostForLevel(icon)) ? Effects.affordableFont : Effects.lockedFont);
                } else if (icon != 33 && icon != 35) {
                    Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, (i == BattleHud.selectedIndex) ? 4 : 3);
                    Animation.drawFrame(g3, BattleHud.actionX + (BattleHud.columnWidth >> 1), y + (BattleHud.rowHeight2 >> 1), 53258, GameMenu.getSpriteIndex(icon));
                    font = ((World.gold >= GameMenu.getCostForLevel(icon)) ? Effects.affordableFont : Effects.lockedFont);
                } else {
                    // In mode 17, icon 33 looks unavailable while any group exists. Icon 35 looks
                    // unavailable while a tower exists or population is below 12. These are the
                    // same tests the input handler uses to accept them.
                    if ((icon == 33 && World.groupCount > 0) || (icon == 35 && (World.towerCount > 0 || World.population < 12))) {
                        Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, 5);
                    } else {
                        Animation.drawFrame(g3, BattleHud.actionX, y + (BattleHud.cellHeight >> 1), 53270, (i == BattleHud.selectedIndex) ? 4 : 3);
                    }
                    Animation.drawFrame(g3, BattleHud.actionX + (BattleHud.columnWidth >> 1), y + (BattleHud.rowHeight2 >> 1), 53258, GameMenu.getSpriteIndex(icon));
                    font = ((World.gold >= GameMenu.getCostForLevel(icon)) ? Effects.affordableFont : Effects.lockedFont);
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
        Effects.affordableFont.drawString(g3, GameData.translate("kBldngs"), BattleHud.barX + (BattleHud.screenWidth >> 1), 0, 17);
    }

	/**
	 * Handles scrolling and taps on the build list. It returns 245 to confirm a build and 0
	 * otherwise, with helpIndex holding the chosen icon.
	 */
	private static int handleBuildInput() {
        // While touching, the drag moves the list by the vertical finger movement. Clamping
        // happens in drawBuildList.
        if (TouchInput.state != 0) {
            final int n = TouchInput.curY - TouchInput.prevY;
            if (n != 0) {
                final int scrollOffset = BattleHud.scrollOffset + n;
                BattleHud.scrollOffset = scrollOffset;
            }
        }
        // A release counts as a tap.
        if (TouchInput.prevState == 1 && TouchInput.state == 0) {
            Effects.sfx.play(5, 0);
            statusMessage = "";
            // The row under the finger, from the scrolled position.
            final int selectedIndex = (TouchInput.curY - BattleHud.actionY - BattleHud.scrollOffset) / BattleHud.rowHeight2;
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
                TouchInput.prevState = 0;
                TouchInput.tapped = false;
                // No building can be chosen at 30 buildings or more.
                if (World.buildingCount >= 30) {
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
                        if (World.mode != 17) {
                            final int costForLevel = GameMenu.getCostForLevel(icon);
                            if (costForLevel <= World.gold && enabled) {
                                final GameProgress instance = GameProgress.instance;
                                // The first time each of these icons is affordable and enabled, a
                                // one-time message is shown and its unlock bit is set. The tap
                                // count is reset, so a further confirming tap is needed.
                                if (icon == 46 && (instance.unlockFlags & 0x2000) == 0x0) {
                                    instance.unlockFlags |= 0x2000;
                                    MenuScreen.showMessageDialog(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH9")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 36 && (instance.unlockFlags & 0x4000) == 0x0) {
                                    instance.unlockFlags |= 0x4000;
                                    MenuScreen.showMessageDialog(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH10")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 37 && (instance.unlockFlags & 0x8000) == 0x0) {
                                    instance.unlockFlags |= 0x8000;
                                    MenuScreen.showMessageDialog(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH11")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 38 && (instance.unlockFlags & 0x10000) == 0x0) {
                                    instance.unlockFlags |= 0x10000;
                                    MenuScreen.showMessageDialog(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH12")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 44 && (instance.unlockFlags & 0x20000) == 0x0) {
                                    instance.unlockFlags |= 0x20000;
                                    MenuScreen.showMessageDialog(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH13")).toString(), 10, 0, true);
                                    BattleHud.pendingSelect = -1;
                                }
                                else if (icon == 43 && (instance.unlockFlags & 0x40000) == 0x0) {
                                    instance.unlockFlags |= 0x40000;
                                    MenuScreen.showMessageDialog(GameData.translate("sMessageTitle"), new StringBuffer().append(GameData.translate("messageSire")).append(" ").append(GameData.translate("sLH14")).toString(), 10, 0, true);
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
                                        if (World.cryptaBuilt != 0) {
                                            statusMessage = GameData.translate("shortCryptaAlreadyBuilt");
                                        }
                                        else if (World.krolmaBuilt != 0) {
                                            statusMessage = GameData.translate("shortKrolmaAlreadyBuilt");
                                        }
                                        else if (World.selectedUnit.level < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 37) {
                                        if (World.agrellaBuilt != 0) {
                                            statusMessage = GameData.translate("shortAgrellaAlreadyBuilt");
                                        }
                                        else if (World.krolmaBuilt != 0) {
                                            statusMessage = GameData.translate("shortKrolmaAlreadyBuilt");
                                        }
                                        else if (World.selectedUnit.level < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 38) {
                                        if (World.agrellaBuilt != 0) {
                                            statusMessage = GameData.translate("shortAgrellaAlreadyBuilt");
                                        }
                                        else if (World.cryptaBuilt != 0) {
                                            statusMessage = GameData.translate("shortCryptaAlreadyBuilt");
                                        }
                                        else if (World.selectedUnit.level < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 43) {
                                        if (World.dwarfWndBuilt != 0) {
                                            statusMessage = GameData.translate("shortDwarfWndAlreadyBuilt");
                                        }
                                        else if (World.hovelBuilt != 0) {
                                            statusMessage = GameData.translate("shortHovelAlreadyBuilt");
                                        }
                                        else if (World.selectedUnit.level < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                    }
                                    else if (icon == 44) {
                                        if (World.elfBngBuilt != 0) {
                                            statusMessage = GameData.translate("shortElfBngAlreadyBuilt");
                                        }
                                        else if (World.hovelBuilt != 0) {
                                            statusMessage = GameData.translate("shortHovelAlreadyBuilt");
                                        }
                                        else if (World.selectedUnit.level < 2) {
                                            statusMessage = GameData.translate("shortTxtBuildWizardGuild");
                                        }
                                        else if (World.dwarfWindmillLevel != 3) {
                                            statusMessage = GameData.translate("shortTxtBuildDwarfWindmill");
                                        }
                                    }
                                    else if (icon == 46) {
                                        if (World.elfBngBuilt != 0) {
                                            statusMessage = GameData.translate("shortElfBngAlreadyBuilt");
                                        }
                                        else if (World.dwarfWndBuilt != 0) {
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
                                else if (costForLevel > World.gold) {
                                    BattleHud.pendingSelect = -1;
                                    statusMessage = new StringBuffer().append(GameData.translate("shortTxtNoGold")).append(" ").append(costForLevel - World.gold).append(" ").append(GameData.translate("shortTxtGold")).toString();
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
                            if (enabled && ((icon == 33 && World.groupCount <= 0) || (icon == 35 && World.towerCount <= 0 && World.population >= 12))) {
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

		columnWidth = Animation.frameHeight(53270, 0);
		cellHeight = columnWidth >>> 3;
		rowHeight2 = columnWidth + cellHeight;

		actionW = Animation.frameWidth(53270, 0);
		actionH = screenHeight - Animation.frameHeight(60, 0 );
		actionX = barX + ((screenWidth - actionW) >> 1);

		actionY = Animation.frameHeight(60, 0 );


		int[] a= Animation.frameBounds( 55, 0);
		int b = 0;
		addSlot(screenWidth, b, a[2], a[3], 21 , 49, 0, 0);
		b+= a[3];
		addSlot(screenWidth, b, 0, 0, 20, 56, 0, 0);
		shiftSlots();
		drawScreen(graphics);
	}
}
