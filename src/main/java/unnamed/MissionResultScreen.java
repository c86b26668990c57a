/*
 * A difficulty choice screen built from three buttons with action ids 33 to 35, a label naming the
 * chosen difficulty, two corner buttons with ids 28 and 64, and a looping background animation
 * drawn as a marker behind the chosen button. The constructor lays the three buttons side by side
 * above the label, centers that group on the canvas, and loads one offset pair per button from
 * GameData.table. selectDifficulty stores the mode and moves the marker by those offsets. paint
 * draws the marker, the items and, outside state 29, a panel at the bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MissionResultScreen extends MenuScreen4 implements ConfigTables, IdTables {
	private Actor2 diffButton;
	private Animation background;
	private int cursorX;
	private int cursorY;
	private int[] coords;
	
	public MissionResultScreen() {
		int maxWidth = 0;
		String str = "";
		String res;
		
		screenType = 3;
		MenuItem2 btn = new MenuItem2(33, -1, 54272);
		addItem(btn);
		btn = new MenuItem2(34, -1, 54274);
		addItem(btn);
		btn = new MenuItem2(35, -1, 54273);
		addItem(btn);
		for (int i = 0; i < items.length; i++) {
				((MenuItem2)items[i][0]).arm(true);
				((MenuItem2)items[i][0]).disable(false);
		}

	    // The label is created with the widest of the three difficulty texts, so its width fits
	    // any later choice.
	    for (int i = 0; i < 3; ++i) {
	    	res = GameData.translate("kMissionCompleteDiff") + " : " + GameData.translate("kDiffLevel" + i);
	    	if (ScreenManager.textTheme.measureWidth(res) > maxWidth) {
	    		maxWidth = ScreenManager.textTheme.measureWidth(res);
	    		str = res;
			}
	    }
	    diffButton = new ScrollLabel(null, str, 51231, ScreenManager.textTheme);
	    addItem(diffButton);
	    
	    btn = new MenuItem(28, 0, GameCanvas.height - Animation.getFrameHeight(35, 0), 35, -1);
	    btn.setPressedFrames(1, -1);
	    btn.setFocusFrames(0, -1);
	    addItem(btn);
	    
	    btn = new MenuItem(64, GameCanvas.width - Animation.getFrameWidth(38, 0), GameCanvas.height - Animation.getFrameHeight(38, 0), 38, -1);
	    btn.setPressedFrames(1, -1);
	    btn.setFocusFrames(0, -1);
	    addItem(btn);
	    
	    background = new Animation(55297);
	    background.setAutoAdvance(true);
	    background.setLooping(true);
	    background.setReversed(false);
	    
	    width = 0;
	    height = 0;
	    // The group is as wide as the buttons together and as tall as the tallest: widths 40, 50,
	    // 40 and heights 30, 36, 30 give 130 by 36, before the label's height is added.
	    for (int i = 0; i < 3; i++) {
	    	width += ((Actor2)items[i][0]).width;
	    	height = items[i][0].height > height ? items[i][0].height : height;
	    }
	    int w = width, h = height;
	    if (((Actor2)diffButton).width > width) width = ((Actor2)diffButton).width;
	    height += diffButton.height;
	    
	    x = GameCanvas.width - width >> 1;
	    y = GameCanvas.height - height >> 1;
	    // The buttons start at half the extra width, so a label wider than the row leaves the row
	    // centered above it.
	    maxWidth = width - w >> 1;
	    for (int i = 0; i < 3; ++i) {
	    	btn = (MenuItem2)items[i][0];
	    	btn.posX = maxWidth;
	    	// Buttons are bottom-aligned at the row height, with the label placed just below.
	    	btn.posY = h - btn.height;
	    	maxWidth += btn.width;
	    }
	    diffButton.posY = h;
	    diffButton.width = width;
	    // Indexes 0 to 3 are the three buttons and the label; the two corner buttons stay
	    // unattached.
	    for (int i = 0; i < 4; ++i) {
	    	items[i][0].attached = true;
	    }
	    setListener(ScreenManager.keyHandler);
	    coords = new int[6];
	    
	    // Offsets are stored in pairs by button position, x at 2*i and y at 2*i+1, using the same
	    // id order as the buttons built above.
	    for (int i = 0; i < 3; ++i) {
	    	int id = 54272;
	    	if (i == 1) id = 54274;
	    	if (i == 2) id = 54273;
	    	int[] pos = (int[])GameData.table.get("iCoords" + id);
	    	coords[i << 1] = pos[0];
	    	coords[(i << 1) + 1] = pos[1];
	    }
	    selectDifficulty(33 + GameProgress.instance.mode);
	    layout();
	    ScreenManager.startTransition(46115);
	}
	
	public final void paint(Graphics graphics) {	
		
		background.paint(graphics, cursorX, cursorY);
		super.paint(graphics);
		if (Effects.state == 29) {
			return;
		}
		int l = World.cellB;
		int h = Animation.getFrameHeight(53273, World.getRowValue(1));
		MenuScreen.drawPanel(graphics, l, GameCanvas.width - World.panelWidth >> 1, GameCanvas.height - h, World.panelWidth, h, true);
	}
	
	public final void selectDifficulty(int diff) {
		// Mode is the action id minus 33, so 33, 34 and 35 give 0, 1 and 2.
		GameProgress.instance.mode = diff - 33;
		String res = GameData.translate("kMissionCompleteDiff") + " : " + GameData.translate("kDiffLevel" + GameProgress.instance.mode);
		((ScrollLabel)diffButton).setup(null, res, 51231, ScreenManager.textTheme, false);
		Actor2 btn = getItem(diff);
		// The mode picks the offset pair: diff 34 gives mode 1 and coords[2], coords[3].
		int offset = GameProgress.instance.mode << 1;
		cursorX = btn.getAbsoluteX() + coords[offset];
	    cursorY = btn.getAbsoluteY() + coords[offset + 1];
	}
	
	public final void onDestroy() {
		super.onDestroy();
		diffButton = null;
		background = null;
	}

}
