/*
 * The base element of the touch UI. It holds a position and size, a parent for relative
 * coordinates, an optional Tween that moves it, and an optional floating Label. update counts
 * consecutive ticks with a press or flick, capped at 10, and steps the tween; subclasses override
 * paint and update. dispose gives up focus and drops every reference it holds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Node {

	public int nodeKind;
	public int layer;
	public int posX;
	public int posY;
	public int width;
	public int height;
	/**
	 * Only when this is true do getAbsoluteX and getAbsoluteY add the parent's absolute position,
	 * recursively up the chain.
	 */
	public boolean inheritPosition = false;
	public int actionResult = -1;
	public int state;
	public Node parent;
	public ActionListener listener;
	public Tween mover;
	private Label label;
	private int idleTicks;
	public Node next;


	public void paint(Graphics g) {
	}

	public final void paintLabel(Graphics g) {
		if ((this.state == 1 || this.state == 7) && this.label != null) {
			this.label.paint(g);
		}

	}

	public int update() {
		if (!TouchInput.isPressed() && !TouchInput.isFlicked()) {
			this.idleTicks = 0;
		} else {
			++this.idleTicks;
			// isIdleLongEnough reports true from the tenth consecutive tick with a press or flick.
			if (this.idleTicks > 10) {
				this.idleTicks = 10;
			}
		}

		if (this.mover != null) {
			this.mover.advance();
		}

		return -1;
	}

	public void setState(int state) {
		this.state = state;
	}

	public final int getAbsoluteX() {
		int absX = this.posX;
		if (this.parent != null && this.inheritPosition) {
			absX += this.parent.getAbsoluteX();
		}

		return absX;
	}

	public final int getAbsoluteY() {
		int absY = this.posY;
		if (this.parent != null && this.inheritPosition) {
			absY += this.parent.getAbsoluteY();
		}

		return absY;
	}

	public void dispose() {
		// Clears the global focus when it belongs to this node or to this node's parent.
		if (Focus.hasFocus() && Focus.canFocus(this)) {
			Focus.focused = null;
		}

		this.parent = null;
		this.listener = null;
		if (this.mover != null) {
			this.mover.reset();
		}

		this.mover = null;
		if (this.label != null) {
			this.label.dispose();
		}

		this.label = null;
		this.next = null;
	}

	public boolean isMoving() {
		return this.mover != null ? this.mover.active : false;
	}

	public final void moveTo(int startX, int startY, int endX, int endY, int velX, int velY, int accelX, int accelY) {
		if (this.mover != null) {
			this.mover.setup(this, startX, startY, endX, endY, 0, 0, 0, 0);
		} else {
			System.out.println("ERROR: call prepareMove(), before move was init");
		}
	}

	/**
	 * A reversed tween is first flipped back to forward. A tween that is not running snaps the
	 * node to its start point, and then every tween restarts from step 0.
	 */
	public void advanceMove() {
		if (this.mover != null) {
			if (this.mover.reversed) {
				this.mover.reverse();
			}

			if (!this.isMoving()) {
				this.posX = this.mover.startX;
				this.posY = this.mover.startY;
			}

			this.mover.start();
		}
	}

	/**
	 * Swaps start and end and restarts, so the node moves from where it is back toward the former
	 * start.
	 */
	public void finishMove() {
		if (this.mover != null) {
			this.mover.reverse();
			this.mover.start();
		}
	}

	public final boolean isIdleLongEnough() {
		if (this.idleTicks >= 10) {
			return true;
		} else {
			return false;
		}
	}

	public final void setLabel(String text, int borderFrame, BitmapFont2 font) {
		if (this.label != null) {
			this.label.init(this, text, 18, font);
		} else {
			this.label = new Label(this, text, 18, font);
		}

	}

	/**
	 * The point is tested as a 0x0 rectangle, so points on the right and bottom edges count as
	 * inside.
	 */
	public boolean containsPoint(int mouseX, int mouseY) {
		return DrawUtil.rectsOverlap(mouseX, mouseY, 0, 0, this.getAbsoluteX(), this.getAbsoluteY(), this.width, this.height);
	}
}
