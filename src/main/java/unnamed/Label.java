/*
 * A text caption drawn with a BitmapFont2, optionally inside a three-part Animation frame made of
 * a left cap, a repeated middle tile and a right cap. layout measures the text and sizes the node.
 * When the label is attached to another node through next, paint centres it above that node and
 * keeps it on screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Label extends Node {

	private String text;
	private int textWidth;
	private int textHeight;
	private int borderFrame = -1;
	private BitmapFont2 font;


	public Label(Node attachTo, String text, int borderFrame, BitmapFont2 font) {
		this.init(attachTo, text, borderFrame, font);
	}

	public final void init(Node attachTo, String text, int borderFrame, BitmapFont2 font) {
		this.layout(attachTo, text, borderFrame, font, true);
	}

	public final void layout(Node attachTo, String text, int borderFrame, BitmapFont2 font, boolean computeSize) {
		// next is used here as the node the label floats over.
		this.next = attachTo;
		this.text = text;
		this.borderFrame = borderFrame;
		this.font = font;
		if (!computeSize) {
			this.textWidth = font.measureWidth(this.text);
			this.textHeight = font.getLineHeight();
		} else if (this.text != "" && this.font != null) {
			this.textWidth = this.font.measureWidth(this.text);
			this.textHeight = this.font.getLineHeight();
			if (this.borderFrame == -1) {
				this.height = this.textHeight;
				this.width = this.textWidth;
			} else {
				this.height = Animation.getFrameHeight(this.borderFrame, 0);
				// The middle is rounded up to whole tiles, then two caps are added. Text 50, tile
				// 16 and cap 6 give (50/16+1)*16 = 64, plus 12, for 76.
				this.width = (this.textWidth / Animation.getFrameWidth(this.borderFrame, 1) + 1) * Animation.getFrameWidth(this.borderFrame, 1);
				this.width += Animation.getFrameWidth(this.borderFrame, 0) << 1;
			}
		}

	}

	public final void paint(Graphics g) {
		if (this.text != "" && this.font != null) {
			int posX = this.getAbsoluteX();
			int posY = this.getAbsoluteY();
			if (this.next != null) {
				// centre above the attached node, or below it if there is no room
				posX = this.next.getAbsoluteX() + (this.next.width - this.width >> 1);
				if (posX < 0) {
					posX = 0;
				}

				if (posX + this.width > GameCanvas.screenWidth) {
					posX = GameCanvas.screenWidth - this.width;
				}

				// Places the label half its height above the node. If that goes past the top, it
				// falls back to half a label height below the node's posY + height.
				posY = this.next.getAbsoluteY() - this.height - (this.height >> 1);
				if (posY < 0) {
					posY = this.next.posY + this.next.height + (this.height >> 1);
				}
			}

			if (this.borderFrame != -1) {
				int frameW = this.width;
				DrawUtil.drawFrame(g, posX, posY, this.borderFrame, 0);
				int tileX = posX + Animation.getFrameWidth(this.borderFrame, 0);
				int capW = Animation.getFrameWidth(this.borderFrame, 0);
				int tileW = Animation.getFrameWidth(this.borderFrame, 1);
				// One extra tile is drawn so the middle is always covered: width 76 and cap 6 give
				// (76-12)/16 = 4, so 5 tiles are drawn. The clip ends where the right cap begins
				// and cuts off the overflow.
				int fillTiles = (frameW - (capW << 1)) / tileW;
				int tilesToDraw = fillTiles + 1;
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipW = g.getClipWidth();
				int clipH = g.getClipHeight();
				g.setClip(posX, posY, this.width - capW, this.height);

				for (int i = 0; i < tilesToDraw; ++i) {
					DrawUtil.drawFrame(g, tileX, posY, this.borderFrame, 1);
					tileX += tileW;
				}

				g.setClip(clipX, clipY, clipW, clipH);
				DrawUtil.drawFrame(g, posX + this.width - capW, posY, this.borderFrame, 2);
			}

			// The anchor point passed to the font is the centre of the label's box.
			this.font.drawString(g, this.text, posX + (this.width >> 1), posY + (this.height >> 1), 65);
		}

	}

	public final void dispose() {
		super.dispose();
		this.font = null;
		this.text = null;
	}
}
