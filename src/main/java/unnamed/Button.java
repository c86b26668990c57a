/*
 * Lays out a caption in a fixed box and lets the player drag it vertically when the text is taller
 * than the box. setup and setOffset measure the text, isVisible compares that size with height,
 * paint clips and draws at scrollX, and update turns touch input into scrolling, focus and an
 * action id. A state of -1 disables both paint and update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text button with press, release, and scrolling handling.
 */
public final class Button extends Element {

    public Button(int actionId) {
        this.actionId = actionId;
        kind = 2;
        priority = 0;
    }

    public Button() {
        kind = 2;
        priority = 0;
    }

    /**
     * Lay out content text, state flags, and clipping for the given bounds.
     */
    public final void setup(int x, int y, int width, int height, String text, BitmapFont2 font, int state) {
        this.state = 0;
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.font = font;
        flags = state;
        scrollX = 0;
        offsetX = offsetY = 0;
        baseWidth = width;
        baseHeight = height;
        // textWidth holds the laid-out text height from getTextHeight, and isVisible and
        // ClipUtil.scroll compare it against height.
        textWidth = this.font.getTextHeight(this.text, posX, posY, this.width, this.height, flags);
    }

    /** Replace caption and font, keeping the current bounds. */
    public final void setText(String text, BitmapFont2 font, int height) {
        // Keeps the current position and box, and always uses flags 3.
        setup(posX, posY, width, this.height, text, font, 3);
    }

    /**
     * Set the clip window relative to the button and re-measure the text.
     */
    public final void setOffset(int offsetX, int offsetY, int width, int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        baseWidth = width;
        baseHeight = height;
        textWidth = font.getTextHeight(text, posX + this.offsetX, posY + this.offsetY, baseWidth, baseHeight, flags);
    }

    public final void paint(Graphics g) {
        if (state == -1) {
            return;
        }
        if (isVisible()) {
            ClipUtil.setClip(g, getAbsoluteX() + offsetX, getAbsoluteY() + offsetY, baseWidth, baseHeight);
        }
        // The text is laid out in the full box at scrollX, and the clip set above limits what
        // shows to the offset window.
        font.drawText(g, text, scrollX, getAbsoluteX(), getAbsoluteY(), width, height, flags);
        if (isVisible()) {
            ClipUtil.restoreClip(g);
        }
    }

    public final int update() {
        // A button whose text fits its box returns -1 here, so it never reports an action.
        if (state == -1 || !isVisible()) {
            return -1;
        }
        // After a release, a vertical drag still over the button keeps scrolling by the swipe, and
        // anything else returns the button to state 0.
        if (state == 2) {
            if (TouchInput.hitRect(getAbsoluteX(), getAbsoluteY(), width, height) && TouchInput.hasVerticalMotion()) {
                ClipUtil.scroll(this, -TouchInput.swipeY);
            } else {
                setState(0);
            }
        }
        if (!Focus.canFocus(this)) {
            return -1;
        }
        if (TouchInput.isPressed()) {
            // State 1 blocks repeated presses until release, so each touch fires actionId once.
            if (state != 1 && hitTest(TouchInput.curX, TouchInput.curY)) {
                setState(1);
                Focus.requestFocus(this);
                return actionId;
            }
        } else if (TouchInput.isFlicked() && !TouchInput.hasVerticalMotion() && state == 1) {
            // While the button is held and the pointer moves without vertical swipe motion, the
            // text scrolls by the pointer's y change since the previous sample.
            ClipUtil.scroll(this, TouchInput.curY - TouchInput.prevY);
        } else if (TouchInput.isReleased()) {
            Focus.focused = null;
            setState(2);
        }
        return -1;
    }
    /** Caption font, scroll offset and laid-out text size. */
    public BitmapFont2 font;
    /**
     * scrollX stays between height - textWidth and 0, so height 40 and textWidth 100 give a range
     * of -60 to 0.
     */
    public int scrollX, textWidth;
    private int flags, offsetX, offsetY, baseWidth, baseHeight;
    String text;

    public final boolean isVisible() {
        return textWidth > height;
    }

    /**
     * Release the text and font references.
     */
    public final void dispose() {
        super.dispose();
        text = null;
        font = null;
    }
}
