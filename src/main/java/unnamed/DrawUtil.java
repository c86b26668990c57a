package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawUtil {

	/**
	 * Only one clip is saved, so pushClip calls do not nest; a second push overwrites the first.
	 */
	private static int savedClipX;
	private static int savedClipY;
	private static int savedClipW;
	private static int savedClipH;


	public DrawUtil() {
	}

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
	 * Edges are inclusive, so a zero-size rectangle works as a point test.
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

	public static final void setFrameActive(Animation frames, boolean flag) {
		if (frames != null) {
			frames.setLooping(flag);
			if (flag) {
				// Activating a sprite also rewinds it to frame 0.
				setFrameIndex(frames, 0);
			}
		}

	}

	public static final void refreshFrame(Animation frames, boolean flag) {
		if (frames != null)
			frames.setAutoAdvance(true);
	}

	public static final void setFrameIndex(Animation frames, int frameIndex) {
		// The index is clamped to [0, frameCount-1]. The call is ignored when frames is null or
		// has no animation.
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

	public static final int getFrameId(Animation frames) {
		return frames != null ? frames.animationId : -1;
	}

	public static final boolean isFrameFinished(Animation frames) {
		// A null sprite or an animId of -1 counts as not finished.
		return frames == null || frames.animationId == -1 ? false : frames.isAtEnd();
	}

	public static void scrollText(TextItem text, int delta) {
		if (text.hasOverflow()) {
			text.scrollOffset += delta;
			// scrollOffset stays within [height - contentHeight, 0]. For example, height 50 and
			// content 80 allow -30 to 0.
			if (text.scrollOffset > 0) {
				text.scrollOffset = 0;
			} else if (text.scrollOffset < text.height - text.contentHeight) {
				text.scrollOffset = text.height - text.contentHeight;
			}

		}
	}
}
