/*
 * A text block that scrolls when its measured text is taller than its box. setup and setClip
 * measure contentHeight, and paint clips only while the text overflows and is visible. update acts
 * only on overflowing text: a press sets state 1 and takes Focus, a move in state 1 scrolls, and
 * release clears Focus and enters state 2. State 2 scrolls from the swipe and then drops back to
 * 0. State -1 turns off both paint and update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextItem extends Node {

	public BitmapFont2 font;
	public boolean visible = true;
	String text;
	private int textFlags;
	/**
	 * A zero or negative pixel shift of the text, clamped by DrawUtil.scrollText.
	 */
	public int scrollOffset;
	public int contentHeight;
	private int offsetX;
	private int offsetY;
	private int clipWidth;
	private int clipHeight;


	public TextItem() {
		this.nodeKind = 2;
		this.layer = 0;
	}

	public TextItem(int actionResult) {
		this.actionResult = actionResult;
		this.nodeKind = 2;
		this.layer = 0;
	}

	public final void setup(int posX, int posY, int width, int height, String text, BitmapFont2 font, int textFlags) {
		this.state = 0;
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.text = text;
		this.font = font;
		this.textFlags = textFlags;
		this.scrollOffset = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.clipWidth = width;
		this.clipHeight = height;
		// hasOverflow depends on contentHeight, so it must be measured again whenever the text,
		// font or box changes. The font is dereferenced here and must not be null.
		this.contentHeight = this.font.getTextHeight(this.text, this.posX, this.posY, this.width, this.height, this.textFlags);
	}

	public final void setText(String text, BitmapFont2 font, int textFlags) {
		this.setup(this.posX, this.posY, this.width, this.height, text, font, textFlags);
	}

	public final void setClip(int offsetX, int offsetY, int clipWidth, int clipHeight) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.contentHeight = this.font.getTextHeight(this.text, this.posX + this.offsetX, this.posY + this.offsetY, this.clipWidth, this.clipHeight, this.textFlags);
	}

	public void paint(Graphics g) {
		if (this.state == -1) return;

		if (this.hasOverflow() && this.visible) {
			DrawUtil.pushClip(g, this.getAbsoluteX() + this.offsetX, this.getAbsoluteY() + this.offsetY, this.clipWidth, this.clipHeight);
		}
		this.font.drawText(g, this.text, this.scrollOffset, this.getAbsoluteX(), this.getAbsoluteY(), this.width, this.height, this.textFlags);
		if (this.hasOverflow() && this.visible) {
			DrawUtil.popClip(g);
		}
	}

	public final int update() {
		if (this.state == -1) return -1;
		if (this.hasOverflow()) {
			if (this.state == 2) {
				if (TouchInput.hitRect(this.getAbsoluteX(), this.getAbsoluteY(), this.width, this.height) && TouchInput.hasVerticalMotion()) {
					DrawUtil.scrollText(this, -TouchInput.swipeY);
				} else {
					this.setState(0);
				}
			}

			// Input is blocked while another node holds focus, but the state-2 scrolling above
			// still runs.
			if (!Focus.canFocus(this)) {
				return -1;
			}

			if (TouchInput.isPressed()) {
				if (this.state != 1 && this.containsPoint(TouchInput.cur_x, TouchInput.cur_y)) {
					this.setState(1);
					Focus.requestFocus(this);
					// The action result is returned only on the press that enters state 1.
					return this.actionResult;
				}
			} else if (TouchInput.isFlicked() && !TouchInput.hasVerticalMotion() && this.state == 1) {
				DrawUtil.scrollText(this, TouchInput.cur_y - TouchInput.deltaY);
			} else if (TouchInput.isReleased()) {
				Focus.focused = null;
				this.setState(2);
			}

			return -1;
		} else {
			return -1;
		}
	}

	public final boolean hasOverflow() {
		if (this.contentHeight > this.height) {
			return true;
		} else {
			return false;
		}
	}

	public final void dispose() {
		super.dispose();
		this.text = null;
		this.font = null;
	}

	public final void setVisible(boolean flag) {
		this.visible = flag;
	}
}
