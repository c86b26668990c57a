package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text box on a background tile repeated across its width: the caption is the TextItem text
 * (setup), the title a single line drawn titleOffset below the top.
 */
public final class LevelBar extends TextItem {

	public int titleOffset;
	private int tileId = -1;
	private int tileFrame;
	private boolean filled = true;
	private String title;
	private BitmapFont2 titleFont;
	private int titleAnchor;

	/** Background tile: animation id and frame. */
	public final void setValue(int animId, int frame) {
		this.tileId = animId;
		this.tileFrame = frame;
	}

	/** True fills the box black under the tiles. */
	public final void setFilled(boolean filled) {
		this.filled = filled;
	}

	public final void setTitle(String text, BitmapFont2 font, int anchor) {
		this.title = text;
		this.titleFont = font;
		this.titleAnchor = anchor;
	}

	public final void paint(Graphics g) {
		int x = this.getAbsoluteX();
		int y = this.getAbsoluteY();
		if (this.filled) {
			g.setColor(0);
			g.fillRect(x, y, this.width, this.height);
		}
		if (this.tileId != -1) {
			int tileW = Animation.getFrameWidth(this.tileId, this.tileFrame);
			int tileY = y + (this.height - Animation.getFrameHeight(this.tileId, this.tileFrame) >> 1);
			DrawUtil.pushClip(g, x, y, this.width, this.height);
			for (int tileX = x; tileW > 0 && tileX < x + this.width; tileX += tileW) {
				DrawUtil.drawFrame(g, tileX, tileY, this.tileId, this.tileFrame);
			}
			DrawUtil.popClip(g);
		}
		if (this.font != null) {
			super.paint(g);
		}
		if (this.title != null && this.titleFont != null) {
			this.titleFont.drawString(g, this.title, x + (this.width >> 1), y + this.titleOffset, this.titleAnchor);
		}
	}
}
