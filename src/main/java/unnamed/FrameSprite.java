/*
 * A node that shows an Animation, either playing through setFrames or frozen on one frame through
 * setFrame, and places it inside its own box. Both setters create or retarget the Animation
 * through DrawUtil.ensureFrame, record the frame size, and adopt that size when the node has none
 * yet. paint turns the alignment bits into offsets before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSprite extends Node {

	private int frameW;
	private int frameH;
	private int offsetX;
	private int offsetY;
	private Image image;
	public Animation frames;
	/**
	 * -1 means the animation plays; any other value is the fixed frame that paint draws.
	 */
	private int frameIndex = -1;
	private int alignment;
	/**
	 * -1 turns this off. Bit 1 or bit 2 makes paint treat the frame width or height as zero, so
	 * the offset is taken from the box size alone.
	 */
	public int anchor = -1;


	public FrameSprite() {
		this.nodeKind = 3;
		this.layer = 0;
	}

	public FrameSprite(int actionResult) {
		this.nodeKind = 3;
		this.layer = 0;
		this.actionResult = actionResult;
	}

	public final void setSize(int x, int y, int w, int h) {
		this.posX = 0;
		this.posY = 0;
		this.width = w;
		this.height = h;
	}

	/**
	 * A frameIndex of -1 makes paint play the whole animation through Animation.paint. Alignment 20
	 * sets none of the bits paint checks.
	 */
	public final void setFrames(int frameId, int width) {
		this.frames = DrawUtil.ensureFrame(this.frames, frameId);
		this.frameIndex = -1;
		this.alignment = 20;
		Animation fr = this.frames;
		this.frameW = fr == null ? 0 : fr.width;
		fr = this.frames;
		this.frameH = fr == null ? 0 : fr.height;
		if (this.width == 0 && this.height == 0) {
			this.width = this.frameW;
			this.height = this.frameH;
		}

		DrawUtil.refreshFrame(this.frames, true);
		DrawUtil.setFrameActive(this.frames, true);
	}

	public final void setFrame(int frameId, int frameIndex, int width) {
		this.frames = DrawUtil.ensureFrame(this.frames, frameId);
		DrawUtil.setFrameIndex(this.frames, frameIndex);
		Animation fr = this.frames;
		// Stores the clamped index, so an out-of-range request draws the nearest valid frame.
		// Alignment 3 then centres it on both axes.
		this.frameIndex = fr == null ? -1 : fr.frameIndex;
		this.alignment = 3;
		this.frameW = Animation.getFrameWidth(DrawUtil.getFrameId(this.frames), frameIndex);
		this.frameH = Animation.getFrameHeight(DrawUtil.getFrameId(this.frames), frameIndex);
		if (this.width == 0 && this.height == 0) {
			this.width = this.frameW;
			this.height = this.frameH;
		}

	}

	public final void paint(Graphics g) {
		int frameW = this.alignment;
		int srcX = this.frameW;
		int srcY = this.frameH;
		if (this.anchor != -1) {
			if ((this.anchor & 1) == 1)
				srcX = 0;

			if ((this.anchor & 2) == 2)
				srcY = 0;

		}
		// Bit 1 centres and bit 8 right-aligns horizontally; bits 2 and 32 do the same vertically.
		// A box 40 wide with a frame 24 wide gives a centred offset of 8. With neither bit set,
		// the previous offset is kept.
		if ((frameW & 1) == 1) {
			this.offsetX = this.width - srcX >> 1;
		} else if ((frameW & 8) == 8) {
			this.offsetX = this.width - srcX;
		}

		if ((frameW & 2) == 2) {
			this.offsetY = this.height - srcY >> 1;
		} else if ((frameW & 32) == 32) {
			this.offsetY = this.height - srcY;
		}

		if (this.frames != null) {
			if (this.frameIndex == -1) {
				this.frames.paint(g, this.getAbsoluteX() + this.offsetX, this.getAbsoluteY() + this.offsetY);
			} else {
				DrawUtil.drawFrame(g, this.getAbsoluteX() + this.offsetX, this.getAbsoluteY() + this.offsetY, DrawUtil.getFrameId(this.frames), this.frameIndex);
			}
		}

	}

	public final void dispose() {
		super.dispose();
		this.image = null;
		this.frames = null;
	}
}
