/*
 * Static drawing helpers used by the node classes: saving and restoring the clip, a rectangle
 * overlap test, null-tolerant wrappers around Animation state, clamped text scrolling, and tiled
 * or filled-rectangle drawing. pushClip and popClip share one set of static fields, so they must
 * be called in pairs without nesting, because a second push overwrites the first saved clip. Apart
 * from ensureFrame, the Animation helpers accept a null Animation and then either do nothing or
 * return -1 or false, so callers need no null checks of their own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawUtil {

	/**
	 * Holds a single saved clip rectangle, written by pushClip and read back by popClip; it keeps
	 * only one level.
	 */
	private static int savedClipX;
	private static int savedClipY;
	private static int savedClipW;
	private static int savedClipH;


	public DrawUtil() {
	}

	/**
	 * Saves the current clip before replacing it. Graphics.setClip replaces the clip rather than
	 * intersecting it, so the new area may reach outside the old clip.
	 */
	public static final void pushClip(Graphics graph, int clipX, int clipY, int clipW, int clipH) {
		savedClipX = graph.getClipX();
		savedClipY = graph.getClipY();
		savedClipW = graph.getClipWidth();
		savedClipH = graph.getClipHeight();
		graph.setClip(clipX, clipY, clipW, clipH);
	}

	public static final void popClip(Graphics graph) {
		graph.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
	}

	/**
	 * Touching edges count as overlap because every test uses <=. A 0x0 rectangle at (10,5)
	 * overlaps a 10x10 one at (0,0), since 10 <= 0+10. Node.containsPoint relies on this when it
	 * tests a point as a 0x0 rectangle.
	 */
	public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		if (x2 <= x1 + w1 && x1 <= x2 + w2 && y2 <= y1 + h1 && y1 <= y2 + h2) {
			return true;
		} else {
			return false;
		}
	}

	public static void drawFrame(Graphics graph, int posX, int posY, int frameId, int subFrame)
	{
		Animation.drawFrame(graph, posX, posY, frameId, subFrame);
	}

	/**
	 * Switches looping on or off. Switching it on also rewinds to frame 0 through setFrameIndex,
	 * which leaves the index alone while the animation id is -1.
	 */
	public static final void setFrameActive(Animation frames, boolean flag) {
		if (frames != null) {
			frames.setLooping(flag);
			if (flag) {
				setFrameIndex(frames, 0);
			}
		}

	}

	public static final void refreshFrame(Animation frames, boolean flag) {
		if (frames != null)
			frames.setAutoAdvance(true);
	}

	/**
	 * Clamps the index into 0..frameCount-1 of the current animation: with 5 frames, -3 becomes 0
	 * and 9 becomes 4.
	 */
	public static final void setFrameIndex(Animation frames, int frameIndex) {
		if (frames != null && frames.animationId != -1) {
			frames.frameIndex = frameIndex;
			if (frames.frameIndex < 0) {
				frames.frameIndex = 0;
			} else {
				if (frames.frameIndex >= Animation.getFrameCountOf(frames.animationId)) {
					frames.frameIndex = Animation.getFrameCountOf(frames.animationId) - 1;
				}
			}
		}
	}

	/**
	 * A new Animation is created when frames is null. Otherwise reload runs only when the id changes
	 * to something other than -1.
	 */
	public static final Animation ensureFrame(Animation frames, int defaultFrame) {
		if (frames == null) {
			frames = new Animation(defaultFrame);
		} else if (frames.animationId != defaultFrame) {
			frames.animationId = defaultFrame;
			if (frames.animationId != -1) {
				frames.reset();
			}
		}

		return frames;
	}

	/**
	 * -1 stands for no animation, the same id that setFrameIndex and isFrameFinished treat as
	 * empty.
	 */
	public static final int getFrameId(Animation frames) {
		return frames != null ? frames.animationId : -1;
	}

	public static final boolean isFrameFinished(Animation frames) {
		return frames == null || frames.animationId == -1 ? false : frames.isAtEnd();
	}

	/**
	 * scrollOffset stays between height - contentHeight and 0, where 0 shows the top of the text.
	 * With height 100 and content 250, a result of -120 is kept and -200 is clamped to -150. Text
	 * that fits its box is never scrolled.
	 */
	public static void scrollText(TextItem text, int delta) {
		if (text.hasOverflow()) {
			text.scrollOffset += delta;
			if (text.scrollOffset > 0) {
				text.scrollOffset = 0;
			} else if (text.scrollOffset < text.height - text.contentHeight) {
				text.scrollOffset = text.height - text.contentHeight;
			}

		}
	}

   /**
    * Tiles a rectangle, clipping the last row and column: width 50 with tile 16 draws at 0, 16, 32
    * and 48, and the last tile shows 2 px.
    */
   public static void drawTiled(Graphics g, int x, int y, int width, int height, int tileWidth, int tileHeight, int asset, int imageId) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      // setClip replaces the clip rather than intersecting it. The saved clip is restored at the
      // end.
      g.setClip(x, y, width, height);
      int right = x + width;
      int bottom = y + height;

      // Tiles start at the rectangle's origin, so the first row and column are never cut; only the
      // last ones are trimmed by the clip.
      for(int yPos = y; yPos < bottom; yPos += tileHeight) {
         for(int xPos = x; xPos < right; xPos += tileWidth) {
            Animation.drawFrame(g, xPos, yPos, asset, imageId);
         }
      }

      g.setClip(clipX, clipY, clipW, clipH);
   }

   public static void drawBorder(Graphics g, int x, int y, int width, int height, int borderWidth, int borderHeight) {
      int rectX = x + borderWidth;
      // width 100, borderWidth 8: centre fill from x+8, 84 wide. The side bars sit next to it.
      int rectWidth = width - (borderWidth << 1);
      g.setColor(0);
      g.fillRect(rectX, y, rectWidth, height);
      // The side bars start half a border below the top and are borderWidth shorter than the fill.
      // The left bar is moved right by borderHeight, and the right bar is narrowed by the same
      // amount.
      g.fillRect(rectX - borderWidth + borderHeight, y + (borderWidth >> 1), borderWidth, height - borderWidth);
      g.fillRect(rectX + rectWidth, y + (borderWidth >> 1), borderWidth - borderHeight, height - borderWidth);
   }

   public static void drawCorners(Graphics g, int x, int y, int width, int height, int line, int size) {
      // size 10 gives (10>>2)*3 = 6.
      int offset = (size >> 2) * 3;
      g.setColor(0);
      // The top-left and bottom-left squares are inset horizontally by offset; the two right-hand
      // pieces start line pixels inside the right edge.
      g.fillRect(x + offset, y + offset, line, line);
      g.fillRect(x + width - line, y + offset, size, line);
      g.fillRect(x + width - line, y + height - line, size, size);
      g.fillRect(x + offset, y + height - line, line, size);
   }
}
