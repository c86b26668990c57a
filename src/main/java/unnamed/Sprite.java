/*
 * Lets one frame of an AnimationData image be used wherever a Picture is expected. createBlank
 * only records an image id and a frame index. Every size query and draw is passed to AnimationData
 * at call time. drawFrame is the only path that draws a frame chosen by the caller.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one frame of an AnimationData image by id. The size, anchoring and default draw always use the frame
 * chosen at creation.
 */
public final class Sprite extends Picture {
    private int imageId;
    private int frameIndex;

    public final void drawFrame(Graphics g, int x, int y, int frame) {
        int frame2 = frame;
        // An image with one frame always draws frame 0. An index past the last frame wraps around;
        // for example, frame 7 of 5 draws frame 2.
        if (AnimationData.getFrameCount(this.imageId) == 1) {
            frame2 = 0;
        } else if (AnimationData.getFrameCount(this.imageId) - 1 < frame2) {
            frame2 %= AnimationData.getFrameCount(this.imageId);
        }
        AnimationData.drawFrame(g, x, y, this.imageId, frame2);
    }

    @Override
    public final void draw(Graphics g, int x, int y, int anchor) {
        int x2 = x;
        int y2 = y;
        // Bits 1 and 8 centre the image or align it right, and bits 2 and 32 centre it vertically
        // or align it to the bottom, as with the MIDP Graphics anchors. For example, a 20x10 frame
        // with anchor 3 at (50,50) is drawn at (40,45).
        if ((anchor & 1) == 1) {
            x2 -= getWidth() / 2;
        } else if ((anchor & 8) == 8) {
            x2 -= getWidth();
        }
        if ((anchor & 2) == 2) {
            y2 -= getHeight() / 2;
        } else if ((anchor & 32) == 32) {
            y2 -= getHeight();
        }
        AnimationData.drawFrame(g, x2, y2, this.imageId, this.frameIndex);
    }

    @Override
    public final int getWidth() {
        return AnimationData.getWidth2(this.imageId, this.frameIndex);
    }

    @Override
    public final int getHeight() {
        return AnimationData.getHeight2(this.imageId, this.frameIndex);
    }

    public static Sprite createBlank(int imageId, int frameIndex) {
        try {
            Sprite s = new Sprite();
            s.imageId = imageId;
            s.frameIndex = frameIndex;
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Private, so instances come only from createBlank.
     */
    private Sprite() {
    }
}
