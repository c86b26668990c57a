/*
 * Shows a one-line caption at its own position, or centred over the next element in the chain. It
 * can be framed by a tile set in which frame 0 is drawn at the left, frame 1 repeats across the
 * middle and frame 2 closes the right. In stacking mode, setup sizes the label to the text, or to
 * whole middle tiles plus both caps, and paint then places it, draws the frame and centres the
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Caption element, optionally framed with a three-part tile strip.
public final class ScrollLabel extends Element {

    public ScrollLabel(Element next, String text, int frameTile, BitmapFont2 font) {
        init(next, text, frameTile, font);
    }

    public final void init(Element next, String text, int frameTile, BitmapFont2 font) {
        setup(next, text, frameTile, font, true);
    }

    public final void setup(Element next, String text, int frameTile, BitmapFont2 font, boolean stackUnderNext) {
        super.next = next;
        this.text = text;
        this.frameTile = frameTile;
        this.font = font;
        if (stackUnderNext) {
            // Size is only computed for non-empty text with a font, and otherwise width and height
            // keep their previous values.
            if (this.text != "" && this.font != null) {
                textWidth = this.font.measureWidth(this.text);
                textHeight = this.font.getLineHeight();
                if (this.frameTile == -1) {
                    height = textHeight;
                    width = textWidth;
                    return;
                }
                height = Animation.getFrameHeight(this.frameTile, 0);
                // Rounds the text up to whole middle tiles and adds two caps: textWidth 50, tile 8
                // and cap 6 give (6+1)*8+12 = 68.
                width = (textWidth / Animation.getFrameWidth(this.frameTile, 1) + 1)
                        * Animation.getFrameWidth(this.frameTile, 1)
                        + (Animation.getFrameWidth(this.frameTile, 0) << 1);
            }
        } else {
            // Without stacking, only the text is measured, and width and height stay as they were.
            textWidth = font.measureWidth(this.text);
            textHeight = font.getLineHeight();
        }
    }

    /**
     * Draw the caption, optionally framed and placed above or below the next element.
     */
    public final void paint(Graphics g) {
        if (text == "" || font == null) {
            return;
        }
        int left = getAbsoluteX();
        int top = getAbsoluteY();
        if (super.next != null) {
            // Centres the label horizontally on the next element, then keeps it inside the screen
            // width.
            left = super.next.getAbsoluteX() + (super.next.width - width >> 1);
            if (left < 0) {
                left = 0;
            }
            if (left + width > GameCanvas.width) {
                left = GameCanvas.width - width;
            }
            // The label sits half its height above the next element, and if that runs off the top
            // it goes half its height below instead.
            top = super.next.getAbsoluteY() - height - (height >> 1);
            if (top < 0) {
                top = super.next.posY + super.next.height + (height >> 1);
            }
        }
        if (frameTile != -1) {
            ClipUtil.drawFrame(g, left, top, frameTile, 0);
            int tileX = left + Animation.getFrameWidth(frameTile, 0);
            int repeatWidth = Animation.getFrameWidth(frameTile, 0);
            int tileWidth = Animation.getFrameWidth(frameTile, 1);
            // One extra tile covers any remainder: width 68, cap 6 and tile 8 give 56/8+1 = 8
            // tiles, and the clip ending at width minus one cap hides the overhang.
            int numTiles = (width - (repeatWidth << 1)) / tileWidth + 1;
            int origClipX = g.getClipX();
            int origClipY = g.getClipY();
            int origClipW = g.getClipWidth();
            int origClipH = g.getClipHeight();
            g.setClip(left, top, width - repeatWidth, height);
            for (int i = 0; i < numTiles; ++i) {
                ClipUtil.drawFrame(g, tileX, top, frameTile, 1);
                tileX += tileWidth;
            }
            // Restores the caller's clip before the right cap is drawn outside the tiled area.
            g.setClip(origClipX, origClipY, origClipW, origClipH);
            ClipUtil.drawFrame(g, left + width - repeatWidth, top, frameTile, 2);
        }
        font.drawString(g, text, left + (width >> 1), top + (height >> 1), 65);
    }
    /** Caption size, frame tile, text and font. */
    private int textWidth, textHeight, frameTile = -1;
    private String text;
    private BitmapFont2 font;

    /**
     * Drops the string and font references for GC.
     */
    public final void dispose() {
        super.dispose();
        font = null;
        text = null;
    }
}
