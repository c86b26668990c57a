/*
 * Shows a horizontal banner that slides open to reveal a caption looked up for the given profile
 * id. Before that, unless the id is hidden, it sets that id's entry in the player's progress bits.
 * The constructor sizes and centers the banner. update advances the slide, and paint draws a tiled
 * strip up to the slide's current x, then the caption and the hud animation. finishMove replays
 * the slide backwards with a different hud animation, and isRunning reports whether either motion
 * is still in progress.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends BaseScreen implements ConfigTables, IdTables {
	
	private FrameSprite hud;
	private TextItem list;
	private SlideAnimator cursor;
	
	public LevelSelectScreen(int profileId) {
		int btnWidth;
		int left_size;
		int right_size;
		
		actionResult = 7;
		byte[] progress = PlayerData.instance.getBits();
		boolean locked = MenuScreen.isHidden(profileId);
		// The entry is marked only when the id is not hidden and indexes the array, so an
		// out-of-range id leaves progress untouched.
		if (!locked && profileId < progress.length) {
			progress[profileId] = 1;
			PlayerData.instance.mergeBits(progress);
		}
		String caption = MenuScreen.getAchievementName(profileId);
        list = new TextItem(-1);

        addItem(list);

        hud = new FrameSprite();
        hud.setFrames(53250, 20);
        hud.frames.setReversed(true);
        addItem(hud);
        
        left_size = Animation.getFrameWidth(53248, 0);
	    int left_height = Animation.getFrameHeight(53248, 0);
	    right_size = Animation.getFrameWidth(53251, 2);
	    int right_height = Animation.getFrameHeight(53251, 2);

	    height = left_height;
	    posY = 0;
	    // Division binds before the shift, so the default width is two thirds of the screen; for a
	    // 240-wide screen, 240 / 3 = 80, shifted left once gives 160.
	    width = GameCanvas.screenWidth / 3 << 1;

	    btnWidth = ScreenManager.buttonImage.measureWidth(caption);
	    // A caption wider than the space between the two end pieces grows the banner to fit it.
	    // The banner is never wider than the screen, so a very long caption can still be clipped.
	    if (btnWidth > width - left_size - right_size) {
	    	width = left_size + right_size + btnWidth;
	    	if (width > GameCanvas.screenWidth) {
	    		width = GameCanvas.screenWidth;
			}
		}
	    // The text area sits between the end pieces and is centered vertically at (height -
	    // right_height) >> 1, since the shift binds after the subtraction.
	    list.setup(left_size, height - right_height >> 1, width - left_size - right_size, right_height, caption, ScreenManager.buttonImage, 3);
	    // Centers the banner horizontally: (screenWidth - width) / 2.
	    posX = GameCanvas.screenWidth - width >> 1;
	    cursor = new SlideAnimator();
	    // The slide runs along posY from just past the left end piece to the banner's right edge.
	    cursor.moveTo(null, posX + right_size, posY, posX + width, posY);
	    cursor.start();
	    setInteractive(true, false);
	    advanceMove();
	}
	
	public final int update() {
		cursor.advance();
		return super.update();
	}
	
	public final boolean isRunning() {
		// Running while the slide or the hud animation is still running.
		if (cursor.active) return true;
		if (!hud.frames.isAtEnd()) return true;
		return false;
	}
	
	public final int handleBack() {
		// Does nothing when rows is null. Otherwise it stops the slide at once and releases items
		// 3 down to 0.
		if (rows == null) return -1;
		cursor.active = false;
		super.finishMove();
		releaseItem(3);
		releaseItem(2);
		releaseItem(1);
		releaseItem(0);
		return -1;
	}
	
	public final void finishMove() {
		super.finishMove();
		// Reversing before restarting plays the slide backwards on closing.
		cursor.reverse();
		cursor.start();
		hud.setFrames(53249, 20);
		hud.frames.setReversed(true);
	}
	
	public final void paint(Graphics graphics) {
		if (rows == null) {
			return;
		}
		Animation sprite;
		FrameSprite hud = this.hud;
		// Once the opening hud animation 53250 has played through, it is swapped for 53248. The
		// closing animation set in finishMove is never swapped here.
		if ((sprite = hud.frames).animationId == 53250 && sprite.isAtEnd()) {
			this.hud.setFrames(53248, 20);
		}
		int w2 = Animation.getFrameWidth(53251, 2);
		int left = posX + w2;
		int to = cursor.curX;
		// The revealed strip spans from the left start to the slide's current x; for example, a
		// start of 100 and curX of 160 give 60.
		int w = Math.abs(to - left);
		DrawUtil.pushClip(graphics, left, posY, w, height);
		if (w > 0) {
			int aligny = list.getAbsoluteY();
			Animation.drawFrame(graphics, to - w2, aligny, 53251, 2);
			// Frame 2 is drawn as the leading cap at the slide position. Frame 1 is then tiled
			// leftwards, one w2 step at a time, until past the left start, and the clip trims the
			// overhang.
			for (int ax = to - w2; ax >= left; ) {
				Animation.drawFrame(graphics, ax - w2, aligny, 53251, 1);
				ax -= w2;
			}
		}
		list.paint(graphics);
		DrawUtil.popClip(graphics);
		// The hud is painted after popClip, so the strip's clip does not cut it.
		hud.paint(graphics);
	}
	
	public final void dispose() {
		super.dispose();
		hud.dispose();
		hud = null;
		cursor.reset();
		cursor = null;
		list.dispose();
		list = null;
	}

}
