package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends MenuScreen4 implements ConfigTables, IdTables {
	
	private ImageLabel hud;
	private Button list;
	private MoveItem cursor;
	
	public LevelSelectScreen(int profileId) {
		int btnWidth;
		int left_size;
		int right_size;
		
		screenType = 7;
		byte[] progress = GameProgress.instance.loadBytes();
		boolean locked = MenuScreen.isLockedAchievement(profileId);
		if (!locked && profileId < progress.length) {
			progress[profileId] = 1;
			GameProgress.instance.setBytes(progress);
		}
		String caption = MenuScreen.getTitle(profileId);
        list = new Button(-1);

        addItem(list);

        hud = new ImageLabel();
        hud.setAnimation(53250, 20);
        hud.sprite.setReversed(true);
        addItem(hud);
        
        left_size = Animation.getFrameWidth(53248, 0);
	    int left_height = Animation.getFrameHeight(53248, 0);
	    right_size = Animation.getFrameWidth(53251, 2);
	    int right_height = Animation.getFrameHeight(53251, 2);

	    height = left_height;
	    y = 0;
	    // Default width is two thirds of the screen, e.g. 240 wide gives 80 << 1 = 160.
	    width = GameCanvas.width / 3 << 1;

	    btnWidth = ScreenManager.textTheme.measureWidth(caption);
	    // Widens the bar only when the caption does not fit between the two end caps, and caps the
	    // result at the screen width so the caption may still be clipped.
	    if (btnWidth > width - left_size - right_size) {
	    	width = left_size + right_size + btnWidth;
	    	if (width > GameCanvas.width) {
	    		width = GameCanvas.width;
			}
		}
	    // The caption sits between the end caps and is centred vertically: (height - right_height)
	    // >> 1.
	    list.setup(left_size, height - right_height >> 1, width - left_size - right_size, right_height, caption, ScreenManager.textTheme, 3);
	    x = GameCanvas.width - width >> 1;
	    cursor = new MoveItem();
	    // The cursor moves from just past the left cap to the right edge, and paint() reveals the
	    // bar up to its current x.
	    cursor.placeChild(null, x + right_size, y, x + width, y);
	    cursor.start();
	    configure(true, false);
	    layout();
	}
	
	public final boolean canExit() {
		// Exit is allowed while the slide or the hud animation is still running.
		if (cursor.active) return true;
		if (!hud.sprite.isAtEnd()) return true;
		return false;
	}
	
	public final int handleBack() {
		// A null item list means the screen is already torn down, so a second back press does
		// nothing.
		if (items == null) return -1;
		cursor.stop();
		super.handleBack();
		// Items are released from last to first, the reverse of the order they were added.
		releaseItem(3);
		releaseItem(2);
		releaseItem(1);
		releaseItem(0);
		return -1;
	}
	
	public final void onResume() {
		super.onResume();
		// Reversing before restarting plays the slide backwards on resume.
		cursor.reverse();
		cursor.start();
		hud.setAnimation(53249, 20);
		hud.sprite.setReversed(true);
	}
	
	public final void paint(Graphics graphics) {
		if (items == null) {
			return;
		}
		Animation sprite;
		ImageLabel hud = this.hud;
		// Once the opening hud animation ends, it is swapped for the idle one; paint() also acts
		// as the frame tick for this.
		if ((sprite = hud.sprite).animationId == 53250 && sprite.isAtEnd()) {
			this.hud.setAnimation(53248, 20);
		}
		int w2 = Animation.getFrameWidth(53251, 2);
		int left = x + w2;
		int to = cursor.currentX;
		int w = Math.abs(to - left);
		// The clip spans from the bar start to the cursor, so only the part slid in so far is
		// visible.
		ClipUtil.setClip(graphics, left, y, w, height);
		if (w > 0) {
			int aligny = list.getAbsoluteY();
			Animation.drawFrame(graphics, to - w2, aligny, 53251, 2);
			// Fill tiles are laid right to left from the cursor, one tile width per step, until
			// they pass the left edge; the clip hides any overhang.
			for (int ax = to - w2; ax >= left; ) {
				Animation.drawFrame(graphics, ax - w2, aligny, 53251, 1);
				ax -= w2;
			}
		}
		list.paint(graphics);
		ClipUtil.restoreClip(graphics);
		hud.paint(graphics);
	}
	
	public final void onDestroy() {
		super.onDestroy();
		hud.dispose();
		hud = null;
		cursor.dispose();
		cursor = null;
		list.dispose();
		list = null;
	}

}
