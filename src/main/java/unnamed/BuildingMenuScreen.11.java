/*
 * Lays out and draws a centred progress bar, an optional auto-save caption and a scrollable
 * message box, and runs the screen's per-frame state machine kept in drawState: slide-in with a
 * bounce, slide-out followed by a screen switch, and drag or wheel scrolling of two text areas.
 * openDialog computes the geometry that drawDialog reads, so it should run first, or those fields
 * keep their defaults. updateScroll changes the scroll offsets coinCount and dragOffsetY and the
 * slide offset scoreA; dragOffsetY also scrolls the message box text. The remaining methods map
 * attribute and magic ids to localized strings.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class BuildingMenuScreen implements Renderable2 {

	static int bodyY;

	/**
	 * Geometry of the two scrollable text areas: the header area is headerX, headerY2,
	 * headerWidth2 and visible height ammoCount, with text height headerTextHeight and scroll
	 * offset coinCount; the footer area uses the footer fields with scroll offset dragOffsetY.
	 */
	private static int headerX, headerY2, headerWidth2, ammoCount, coinCount, headerTextHeight, footerX, footerY, footerWidth, footerHeight, dragOffsetY, footerTextHeight;

	private static int boxX = 0, boxY = 0, boxWidth = 0, boxHeight = 0;

	static int barX, barY2, itemIndex;

	public static BitmapFont font;

	static Creature player;

	public static String statusMessage;

	public static int screenWidth;

	/**
	 * Vertical slide offset of the screen, added to the areas' y positions when hit-testing; it is
	 * 0 when at rest.
	 */
	private static int scoreA = 0;

	/**
	 * Per-frame slide step; it grows while sliding in and shrinks during the bounce.
	 */
	private static int scoreB = 0;

	private static int lastVelocity = 0;

	private static Graphics graphics;

	public static int defaultPage = -1;

	/**
	 * 0 idle, 1 dragging the header area, 2 dragging the footer area, 3 sliding in, 4 sliding out.
	 */
	public static int drawState = 0;

	/**
	 * Area picked by the last press (1 header, 2 footer, -1 none); it persists after release so
	 * the scroll wheel keeps acting on it.
	 */
	private static int activeColumn = -1;

	public static boolean autoSaving = false;

	private static String errorText = null;

	private static int helpOffset = 0;

	private static int helpRow = 0;

	private static int cornerWidth = 0;

	/**
	 * Fill percentage of the progress bar, 0 to 100, read by drawDialog.
	 */
	public static int demoMode = 0;

	public static void openDialog(final String text) {
		BuildingMenuScreen.cornerWidth = Sprites.frameWidth(40, 0);

		// The bar spans two thirds of the screen and is centred; for example, a screen width of
		// 240 gives width 160 and helpOffset 40.
		final int width = GameCanvas.screenWidth * 2 / 3;

		BuildingMenuScreen.helpOffset = (GameCanvas.screenWidth - width) >> 1;

		BuildingMenuScreen.helpRow = (GameCanvas.screenHeight - Sprites.frameHeight(40, 0)) >> 1;

		BuildingMenuScreen.errorText = text;

		// The message box is four fifths of the screen wide and five text lines high, centred
		// horizontally, with its bottom one text line above the screen's bottom edge.
		BuildingMenuScreen.boxWidth = (GameCanvas.screenWidth * 4) / 5;

		BuildingMenuScreen.boxHeight = Fonts2.textFont.getHeight() * 5;

		BuildingMenuScreen.boxX = (GameCanvas.screenWidth - BuildingMenuScreen.boxWidth) >> 1;

		BuildingMenuScreen.boxY = (GameCanvas.screenHeight - BuildingMenuScreen.boxHeight) - Fonts2.textFont.getHeight();
	}

	static void drawDialog(final Graphics graphics) {
		final int width = GameCanvas.screenWidth * 2 / 3;

		// Filled length scaled from the percentage; with width 160 and demoMode 50 this gives 80.
		final int activeWidth = (width * BuildingMenuScreen.demoMode) / 100;

		final int lineWidth = Sprites.frameWidth(41, 1);

		final int buttonWidth = Sprites.frameWidth(40, 0);

		pushClip(graphics, BuildingMenuScreen.helpOffset, 0, width, GameCanvas.screenHeight);

		final int startX;
		// Tiles are repeated from the left edge and may overrun the bar, so the clip trims the
		// last tile at the bar's right end.
		for (int j = (startX = BuildingMenuScreen.helpOffset); j < (startX + width); j += lineWidth) {
			Sprites.drawFrame(graphics, j, helpRow, 41, 1);
		}
		popClip(graphics);
		// The fill and its end caps are drawn only when the fill is wider than two cap widths; for
		// example, with caps 16 wide a fill of 16 is skipped, so the caps never overlap.
		if (activeWidth > buttonWidth << 1) {
			pushClip(graphics, BuildingMenuScreen.helpOffset, 0, activeWidth, GameCanvas.screenHeight);
			for (int j = startX; j < (startX + activeWidth); j += lineWidth) {
				Sprites.drawFrame(graphics, j, helpRow, 40, 1);
			}
			popClip(graphics);
		}
		if (activeWidth > buttonWidth << 1) {
			Sprites.drawFrame(graphics, startX, helpRow, 40, 0);
			Sprites.drawFrame(graphics, (startX + activeWidth) - buttonWidth, helpRow, 40, 2);
		}
		// The outer caps go on last so they cover the tile ends at both sides of the bar.
		Sprites.drawFrame(graphics, startX, helpRow, 41, 0);
		Sprites.drawFrame(graphics, startX + width, helpRow, 41, 2);
		if (BuildingMenuScreen.autoSaving) {
			Fonts2.titleFont.drawString(graphics, Strings.get("uiAutoSave"), GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 65);
		}
		if (BuildingMenuScreen.errorText != null) {
			drawFramedBox(graphics, 0, BuildingMenuScreen.boxX, BuildingMenuScreen.boxY, BuildingMenuScreen.boxWidth, BuildingMenuScreen.boxHeight, 8);

			pushClip(graphics, BuildingMenuScreen.boxX, BuildingMenuScreen.boxY, BuildingMenuScreen.boxWidth, BuildingMenuScreen.boxHeight);

			// The footer scroll offset dragOffsetY also scrolls this wrapped text, and the clip
			// keeps it inside the box.
			Fonts2.textFont.drawWrapped(graphics, BuildingMenuScreen.errorText, BuildingMenuScreen.dragOffsetY, BuildingMenuScreen.boxX, BuildingMenuScreen.boxY, BuildingMenuScreen.boxWidth, BuildingMenuScreen.boxHeight, 3);

			popClip(graphics);
		}
	}

	static void updateScroll() {
		if (drawState == 4) {
			// slide the screen out, then switch once it has left the view
			BuildingMenuScreen.scoreA -= GameCanvas.screenWidth / 20;

			// The switch starts only once the whole screen height has left the top of the view; it
			// is checked on every call while the offset keeps falling.
			if (BuildingMenuScreen.scoreA + GameCanvas.screenHeight < 0) {
				Main.musicController.stop();

				if (defaultPage == 1) {
					Fonts2.nextScreen = 12;

					ScreenManager.showLoadingScreen();
					return;
				} else if (defaultPage == 0) {
					Fonts2.nextScreen = 12;
				}
			}

		} else if (drawState == 3) {
			// slide the screen in with an accelerating step and a small bounce
			if (BuildingMenuScreen.scoreA <= 0) {
				if (BuildingMenuScreen.scoreB == 0) {
					BuildingMenuScreen.scoreB = 1;
				}
				// The step quadruples each frame and is capped at 50; starting from 0 it goes 1,
				// then 4, 16, 50.
				if ((BuildingMenuScreen.scoreB = BuildingMenuScreen.scoreB << 2) > 50) {
					BuildingMenuScreen.scoreB = 50;
				}
				if ((BuildingMenuScreen.scoreA += BuildingMenuScreen.scoreB) > 0) {
					// On passing 0 the step is cut to a quarter and stored, so the bounce starts
					// from that velocity; for example, -30 plus 50 gives 20, then the step becomes
					// 12.
					BuildingMenuScreen.lastVelocity = BuildingMenuScreen.scoreB >>= 2;
				}
			} else {
				// Each frame the step falls by a quarter of the stored velocity (12 gives 3), so
				// the offset rises, peaks and comes back until one more step would go below 0,
				// where it snaps to rest.
				BuildingMenuScreen.scoreB -= BuildingMenuScreen.lastVelocity >> 2;
				if (BuildingMenuScreen.scoreA + BuildingMenuScreen.scoreB < 0) {
					BuildingMenuScreen.scoreA = 0;
					drawState = 0;
				} else {
					BuildingMenuScreen.scoreA += BuildingMenuScreen.scoreB;
				}
			}
		} else if (!GameState.isInputBlocked(true)) {
			// pick the text area under the pointer and scroll it by dragging
			if (Input.touchState == 1) {
				if (drawState == 0) {
					activeColumn = -1;

					// A drag starts only when the text is taller than its area; the footer is
					// tested second, so it wins when both areas are hit.
					if (Fonts2.rectsIntersect(Input.touchX, Input.touchY, BuildingMenuScreen.headerX, BuildingMenuScreen.scoreA + BuildingMenuScreen.headerY2, 1, 1, BuildingMenuScreen.headerWidth2, BuildingMenuScreen.ammoCount) && BuildingMenuScreen.headerTextHeight > BuildingMenuScreen.ammoCount) {
						BuildingMenuScreen.activeColumn = 1;
						drawState = 1;
					}
					if (Fonts2.rectsIntersect(Input.touchX, Input.touchY, BuildingMenuScreen.footerX, BuildingMenuScreen.scoreA + BuildingMenuScreen.footerY, 1, 1, BuildingMenuScreen.footerWidth, BuildingMenuScreen.footerHeight) && BuildingMenuScreen.footerTextHeight > BuildingMenuScreen.footerHeight) {
						BuildingMenuScreen.activeColumn = 2;
						drawState = 2;
					}
				}
			} else if (Input.touchState == 0 && Input.previousTouchState != 0) {
				drawState = 0;
			}
			if (drawState == 1) {
				final int i = Input.touchY - Input.lastTouchY;
				BuildingMenuScreen.coinCount += i;
				// The offset stays between (visible height - text height) and 0; for example, a
				// 100-pixel area with 250 pixels of text allows -150 to 0.
				if (BuildingMenuScreen.ammoCount - BuildingMenuScreen.coinCount > BuildingMenuScreen.headerTextHeight) {
					BuildingMenuScreen.coinCount = BuildingMenuScreen.ammoCount - BuildingMenuScreen.headerTextHeight;
				}
				if (BuildingMenuScreen.coinCount > 0) {
					BuildingMenuScreen.coinCount = 0;
				}
			} else if (drawState == 2) {
				final int i = Input.touchY - Input.lastTouchY;
				BuildingMenuScreen.dragOffsetY += i;
				if (BuildingMenuScreen.footerHeight - BuildingMenuScreen.dragOffsetY > BuildingMenuScreen.footerTextHeight) {
					BuildingMenuScreen.dragOffsetY = BuildingMenuScreen.footerHeight - BuildingMenuScreen.footerTextHeight;
				}
				if (BuildingMenuScreen.dragOffsetY > 0) {
					BuildingMenuScreen.dragOffsetY = 0;
				}
			}
		}
		// Wheel scrolling applies to the last picked area while the pointer is inside it,
		// hit-tested without the slide offset scoreA; MenuScreen.clamp gets 0 and the same
		// negative bound.
		if (activeColumn != -1 && Input.isTouchInside(activeColumn == 2 ? footerX : headerX, activeColumn == 2 ? footerY : headerY2, activeColumn == 2 ? footerWidth : headerWidth2, activeColumn == 2 ? footerHeight : ammoCount) && Input.isScrolling()) {
			switch (activeColumn) {
				case 1:
					coinCount -= Input.scrollDelta;
					coinCount = MenuScreen.clamp(coinCount, 0, ammoCount - headerTextHeight);
					break;
				case 2:
					dragOffsetY -= Input.scrollDelta;
					dragOffsetY = MenuScreen.clamp(dragOffsetY, 0, footerHeight - footerTextHeight);
					break;
			}
		}
	}

	/**
	 * array holds x, y, width, height and an attribute type (96 to 105). The hit area is
	 * horizontally symmetric, from the element's right edge mirrored to the left (screenWidth - x
	 * - w) across to screenWidth minus that. It counts only on the frame the touch is released;
	 * otherwise statusMessage is returned.
	 */
	private static String getAttributeHelp(final int[] array) {
		final int type;
		if ((type = array[4]) >= 96 && type <= 105) {
			final int x = BuildingMenuScreen.screenWidth - array[0] - array[2];
			if (Fonts2.rectsIntersect(Input.touchX, Input.touchY, x, array[1], 1, 1, BuildingMenuScreen.screenWidth - (x << 1), array[3]) && Input.previousTouchState != 0 && Input.touchState == 0) {
				switch (type) {
					case 96:
						return Strings.get("paStrength");

					case 97:
						return Strings.get("paIntelligence");

					case 98:
						return Strings.get("paArtifice");

					case 99:
						return Strings.get("paVitality");

					case 100:
						return Strings.get("paWillpower");

					case 101:
						return Strings.get("paH2H");

					case 102:
						return Strings.get("paRanged");

					case 103:
						return Strings.get("paParry");

					case 104:
						return Strings.get("paDodge");

					case 105:
						return Strings.get("paResist");
				}

			}
		}

		return BuildingMenuScreen.statusMessage;
	}

	/**
	 * Ids 0 to 11 map to fixed string keys; any other id returns an empty string.
	 */
	public static String getMagicName(final int id) {
		switch (id) {
			case 0:
				return Strings.get("sm3");
			case 1:
				return Strings.get("sm18");
			case 2:
				return Strings.get("sm19");
			case 3:
				return Strings.get("sm20");
			case 4:
				return Strings.get("sm7");
			case 5:
				return Strings.get("sm22");
			case 6:
				return Strings.get("sm23");
			case 7:
				return Strings.get("sm24");
			case 8:
				return Strings.get("sm25");
			case 9:
				return Strings.get("sm26");
			case 10:
				return Strings.get("sm27");
			case 11:
				return Strings.get("sm28");
		}
		new StringBuffer().append("getStringMagicHelp() not found magicId=").append(id).toString();
		return "";
	}

	/**
	 * Uses the same id range as getMagicName and returns the matching help text, or an empty
	 * string for unknown ids.
	 */
	public static String getMagicHelp(final int id) {

		switch (id) {
			case 0:
				return Strings.get("hlpHealing");

			case 1:
				return Strings.get("hlpBlessing");

			case 2:
				return Strings.get("hlpResurrection");
			case 3:

				return Strings.get("hlpWither");
			case 4:
				return Strings.get("hlpAnimateBones");

			case 5:
				return Strings.get("hlpReanimate");

			case 6:
				return Strings.get("hlpExplore");

			case 7:

				return Strings.get("hlpInvisible");
			case 8:

				return Strings.get("hlpLighing");

			case 9:
				return Strings.get("hlpAntiMagic");

			case 10:
				return Strings.get("hlpLightingStorm");
			case 11:

				return Strings.get("hlpSupercharge");

		}
		new StringBuffer().append("getStringMagicHelp() not found magicId=").append(id).toString();

		return "";

	}
}
