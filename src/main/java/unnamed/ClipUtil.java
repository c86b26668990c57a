package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Clip, overlap and animation helpers.
 */
public final class ClipUtil {

    /** Saved clip bounds for restoreClip(). */
    private static int savedClipX;

    private static int savedClipY;

    private static int savedClipWidth;
    private static int savedClipHeight;

    /** Set the graphics clip to the given rect, remembering the prior one. */
    public static final void setClip(Graphics g, int x, int y, int w, int h) {
        // Only one clip is saved, so nested setClip calls overwrite the earlier saved clip.
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
        g.setClip(x, y, w, h);
    }

    /** Restore the clip most recently saved by setClip(). */
    public static final void restoreClip(Graphics g) {
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    /** True when two axis-aligned rects touch or overlap (inclusive edges). */
    public static final boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // Edges count as touching: a rect ending at x=10 meets one starting at 10.
        if (bx <= ax + aw && ax <= bx + bw && by <= ay + ah && ay <= by + bh) {
            return true;
        }
        return false;
    }

    /**
     * Draw one frame of the given tile set at a position.
     */
    public static void drawFrame(Graphics g, int x, int y, int tile, int frame) {
        Animation.drawFrame(g, x, y, tile, frame);
    }

    /** Set looping and, when enabled, rewind to frame zero. */
    public static final void setAnimating(Animation animation, boolean loop) {
        if (animation != null) {
            animation.setLooping(loop);
            if (loop) {
                setFrame(animation, 0);
            }
        }
    }

    /** Switch the animation to auto-advance; the flag is not used. */
    public static final void stopAnimating(Animation animation, boolean freeze) {
        if (animation != null) {
            animation.setAutoAdvance(true);
        }
    }

    /** Jump to a specific frame index, clamped to the valid range. */
    public static final void setFrame(Animation animation, int index) {
        if (animation == null || animation.animationId == -1) {
            return;
        }
        animation.frameIndex = index;
        if (animation.frameIndex < 0) {
            animation.frameIndex = 0;
        } else if (animation.frameIndex >= Animation.getFrameCountOf(animation.animationId)) {
            // Indexes at or past the frame count are clamped to the last frame.
            animation.frameIndex = Animation.getFrameCountOf(animation.animationId) - 1;
        }
    }

    /** Create the animation if needed, or switch its id and reset it when the id changes. */
    public static final Animation ensureType(Animation animation, int animationId) {
        if (animation == null) {
            return new Animation(animationId);
        }
        if (animation.animationId != animationId) {
            animation.animationId = animationId;
            // Switching to id -1 skips reset, leaving the old frame state.
            if (animation.animationId != -1) {
                animation.reset();
            }
        }
        return animation;
    }

    /** Current id, or -1 for null animations. */
    public static final int getType(Animation animation) {
        return animation != null ? animation.animationId : -1;
    }

    /** Whether an assigned animation reports looping. */
    public static final boolean isPlaying(Animation animation) {
        if (animation == null || animation.animationId == -1) {
            return false;
        }
        return animation.isLooping();
    }

    /** Scroll a button's text by the given amount, clamped to its content. */
    public static void scroll(Button btn, int dx) {
        if (!btn.isVisible()) {
            return;
        }
        btn.scrollX += dx;
        if (btn.scrollX > 0) {
            btn.scrollX = 0;
        } else if (btn.scrollX < btn.height - btn.textWidth) {
            btn.scrollX = btn.height - btn.textWidth;
        }
    }
}
