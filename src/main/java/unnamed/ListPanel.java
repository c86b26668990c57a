/*
 * A vertical list of Actor2 items that scrolls by touch. After setScrollOffset is called it acts
 * as a picker, with a fixed slot scrollLimit pixels below the top that holds the selected item.
 * Each item's parent is the one before it, so scrolling only moves the first item's posY. Each
 * frame, update advances the MoveItem animation, follows swipes while in state 2, snaps to whole
 * items when a swipe ends, and turns a press and release into a selection that it reports to the
 * listener. layout must run after items are added and before any scrolling, because itemHeight is
 * the divisor in every index calculation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ListPanel extends Actor2 {
	/**
	 * Items in display order. The first has the panel as parent and each later one has its
	 * predecessor, so positions chain downward.
	 */
	private Vector items;
	private int maxItemWidth;
	int itemHeight;
	/**
	 * posY of the first item. scrollBy keeps it between scrollLimit at the top and the visible
	 * height minus the total content height at the bottom.
	 */
	private int scrollOffset;
	/**
	 * -1 means nothing is selected. In picker mode, update keeps this equal to the item under the
	 * slot only while it is not -1.
	 */
	int selectedIndex = -1;
	/**
	 * The item under the finger at press time. A release counts as a tap only if it lands on this
	 * same item.
	 */
	private int pendingIndex = -1;
	private boolean scrollable = false;
	private int paddingX;
	/**
	 * Offset of the selection slot from the panel top. It is also the highest allowed
	 * scrollOffset.
	 */
	private int scrollLimit;
	/**
	 * Speed of the last swipe, reused as the snap animation speed. -1 marks an animation started
	 * by a tap; that animation already ends on a whole item, so snapping is skipped.
	 */
	private int scrollState = 0;
	private MoveItem scroller;
	/**
	 * True while the scroller ran on the previous frame, so the frame where it stops can sync one
	 * last time and report the slot item.
	 */
	private boolean dragging = false;

	public ListPanel(int actionId) {
		this.actionId = actionId;
		this.items = new Vector();
		this.scroller = new MoveItem();
		this.priority = 0;
		this.state = 0;
	}

	public final int update() {
		if(this.state == -1) {
			return -1;
		}

		if(this.scroller != null) {
			this.scroller.step();
			if(this.scroller.active) {
				this.dragging = true;
				// Moves scrollOffset to the animation's current y, still clamped by scrollBy.
				this.scrollBy(-(this.scrollOffset - this.scroller.currentY));
			} else if(this.dragging) {
				this.dragging = false;
				this.scrollBy(-(this.scrollOffset - this.scroller.currentY));
				if(this.scrollable) {
					// The slot centre: half the widest item in from the left, and half an item
					// down from scrollLimit.
					this.selectedIndex = this.indexAt(this.getAbsoluteX() + this.paddingX + (this.maxItemWidth >> 1), this.getAbsoluteY() + this.scrollLimit + (this.itemHeight >> 1));
					if(this.listener != null) {
						this.listener.onSelected(this);
					}
				}
			}

			if(this.scrollable) {
				// item currently under the selection slot
				int centered = this.indexAt(this.getAbsoluteX() + this.paddingX + (this.maxItemWidth >> 1), this.getAbsoluteY() + this.scrollLimit + (this.itemHeight >> 1));
				if(this.scrollable && this.selectedIndex != -1 && this.selectedIndex != centered) {
					this.selectedIndex = centered;
					if(this.listener != null) {
						this.listener.onSelected(this);
					}
				}
			}
		}

		super.update();
		if(this.state == 2) {
			// While the finger stays inside the panel and moves vertically, the list follows the
			// swipe.
			if(TouchInput.hitRect(this.getAbsoluteX(), this.getAbsoluteY(), this.width, this.height) && TouchInput.hasVerticalMotion()) {
				this.scrollBy(-TouchInput.swipeY);
				this.scrollState = Math.abs(TouchInput.swipeY);
			} else {
				this.setState(0);
				if(this.scrollState != -1) {
					int speed = this.scrollState == 0 ? 1 : this.scrollState;
					// snap to the nearest item
					if(this.scrollable && this.isScrollable()) {
						// Distance from a whole item step; scrollOffset never exceeds scrollLimit,
						// so this is never negative. Example: scrollLimit 120, offset 50 and
						// itemHeight 60 give 10, so the list moves to 60 and item 1 sits in the
						// slot. Offset 20 gives 40, which is over half an item, so it becomes -20
						// and the list moves to 0, putting item 2 in the slot.
						int remainder = (this.scrollLimit - this.scrollOffset) % this.itemHeight;
						if(remainder > this.itemHeight >> 1) {
							remainder = -(this.itemHeight - remainder);
						}

						if(remainder != 0) {
							if(speed == 0) {
								speed = 1;
							}

							this.scroller.setup(null, this.getAbsoluteX(), this.scrollOffset, this.getAbsoluteX(), this.scrollOffset + remainder, 0, speed, 0, 0);
							this.scroller.start();
						}
					}
				}

				this.scrollState = 0;
			}
		}

		if(!Focus.canFocus(this)) {
			return -1;
		}

		// A press inside the panel starts a tap. This is the only path that returns actionId, and
		// only on the first pressed frame, since state 1 blocks repeats.
		if(TouchInput.isPressed()) {
			if(this.state != 1 && this.hitTest(TouchInput.curX, TouchInput.curY)) {
				this.setState(1);
				Focus.requestFocus(this);
				this.pendingIndex = this.indexAt(TouchInput.curX, TouchInput.curY);
				return this.actionId;
			}
		} else {
			if(TouchInput.isFlicked() && !TouchInput.hasVerticalMotion() && this.state == 1) {
				this.scrollBy(TouchInput.curY - TouchInput.prevY);
			} else {
				// Frames that are neither a flick nor a release leave pendingIndex untouched.
				if(!TouchInput.isReleased()) {
					return -1;
				}

				// Release ends the gesture: focus is dropped, and state 2 lets the next frames
				// follow any remaining swipe.
				Focus.focused = null;
				this.setState(2);
				if(this.pendingIndex != -1 && this.pendingIndex == this.indexAt(TouchInput.curX, TouchInput.curY)) {
					// Tapping the item already sitting in the slot clears the selection instead of
					// choosing it again.
					if(this.scrollable && ClipUtil.intersects(this.posX + this.paddingX, this.posY + this.scrollLimit, this.width, this.itemHeight, TouchInput.curX, TouchInput.curY, 1, 1)) {
						this.selectedIndex = -1;
					} else {
						this.selectedIndex = this.pendingIndex;
						(new StringBuffer()).append("SELECTED ITEM POS: ").append(this.selectedIndex).toString();
						if(this.scrollable) {
							int target = this.selectedIndex;
							// scroll the tapped item into the selection slot
							if(this.scrollable && this.isScrollable() && target >= 0 && target <= this.items.size()) {
								// Index of the item now in the slot, clamped into the list.
								int current = (this.scrollLimit - this.scrollOffset) / this.itemHeight;
								if(current > this.items.size()) {
									current = this.items.size() - 1;
								} else if(current < 0) {
									current = 0;
								}

								if(current != target) {
									Actor2 item = (Actor2)this.items.elementAt(target);
									// Distance that brings the tapped item's top to the slot. The
									// listener is told only when this animation ends.
									int delta = this.getAbsoluteY() + this.scrollLimit - item.getAbsoluteY();
									this.scroller.placeChild(null, this.getAbsoluteX(), this.scrollOffset, this.getAbsoluteX(), this.scrollOffset + delta);
									this.scroller.start();
									this.scrollState = -1;
								}
							}
						} else if(this.listener != null) {
							// Without picker mode, a tap selects at once and is reported straight
							// away.
							this.listener.onSelected(this);
						}
					}
				}
			}

			// Cleared after a flick or a release, so a later release cannot match a stale press.
			this.pendingIndex = -1;
		}

		return -1;
	}

	public final void paint(Graphics graphics) {
		int size = this.items.size();
		int x = this.getAbsoluteX();
		int y = this.getAbsoluteY();
		// A zero width or height means no clipping, so the items draw unbounded.
		if(this.width != 0 && this.height != 0) {
			ClipUtil.setClip(graphics, x, y, this.width, this.height);
		}

		for(int i = 0; i < size; ++i) {
			((Actor2)this.items.elementAt(i)).paint(graphics);
		}

		if(this.width != 0 && this.height != 0) {
			ClipUtil.restoreClip(graphics);
		}

	}

	/**
	 * Appends an item below the previous one. posY is set to the previous item's height here, and
	 * layout later replaces it with itemHeight.
	 */
	public final void addItem(Actor2 item) {
		// each item is positioned below the previous one
		if(this.items.size() > 0) {
			item.parent = (Actor2)this.items.lastElement();
		}

		if(item.parent != null) {
			item.posY = item.parent.height;
		} else {
			item.parent = this;
		}

		item.attached = true;
		this.items.addElement(item);
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * Sizes every row to the tallest item so spacing is uniform, then centres the whole column
	 * through the first item: width 200 and a widest item of 120 give posX 40. With a width above
	 * zero, an empty list throws at firstElement.
	 */
	public final void layout() {
		this.itemHeight = 0;
		this.maxItemWidth = 0;
		int size = this.items.size();

		for(int i = 0; i < size; ++i) {
			Actor2 item = (Actor2)this.items.elementAt(i);
			if(item.width > this.maxItemWidth) {
				this.maxItemWidth = item.width;
			}

			if(item.height > this.itemHeight) {
				this.itemHeight = item.height;
			}
		}

		int count = this.items.size();

		for(int i = 1; i < count; ++i) {
			((Actor2)this.items.elementAt(i)).posY = this.itemHeight;
		}

		if(this.maxItemWidth < this.width) {
			((Actor2)this.items.firstElement()).posX = this.width - this.maxItemWidth >> 1;
		}

	}

	/**
	 * Every scroll goes through here. Example: height 300, scrollLimit 120, itemHeight 60 and five
	 * items give a visible height of 180 and a range of -120 to 120. At 120 item 0 sits in the
	 * slot; at -120 item 4 does.
	 */
	private void scrollBy(int delta) {
		if(!this.isScrollable()) {
			return;
		}

		this.scrollOffset += delta;
		int visibleHeight = this.scrollable ? this.height - this.scrollLimit : this.height;
		if(this.scrollOffset > this.scrollLimit) {
			this.scrollOffset = this.scrollLimit;
		} else if(this.scrollOffset < visibleHeight - this.items.size() * this.itemHeight) {
			this.scrollOffset = visibleHeight - this.items.size() * this.itemHeight;
		}

		if(this.items.size() > 0) {
			((Actor2)this.items.firstElement()).posY = this.scrollOffset;
		}

	}

	/**
	 * Returns the index of the item containing the point, or -1 outside the panel or between
	 * items. Only rows that can be on screen are tested: scrollOffset -130 with itemHeight 60
	 * starts at row 2. itemHeight must be nonzero.
	 */
	private int indexAt(int x, int y) {
		if(!this.hitTest(x, y)) {
			return -1;
		}

		int first = -this.scrollOffset / this.itemHeight;
		if(this.scrollOffset > 0) {
			first = 0;
		}

		int last;
		if((last = this.height / this.itemHeight + first) >= this.items.size()) {
			last = this.items.size() - 1;
		}

		for(int i = first; i <= last; ++i) {
			if(((Actor2)this.items.elementAt(i)).hitTest(x, y)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Switches the list to picker mode with the slot limit pixels below the top. From an offset of
	 * zero, the final scrollBy puts item 0 in the slot.
	 */
	public final void setScrollOffset(int x, int limit) {
		if(this.maxItemWidth == 0 && this.itemHeight == 0) {
			this.layout();
		}

		this.scrollable = true;
		this.paddingX = 0;
		this.scrollLimit = limit;
		this.layout();
		this.scrollBy(this.scrollLimit);
	}

	/**
	 * True when the content is taller than the panel or picker mode is on. Otherwise scrollBy
	 * ignores every scroll.
	 */
	private boolean isScrollable() {
		return this.items.size() * this.itemHeight > this.height || this.scrollable;
	}

	/**
	 * Releases every item as well; afterwards the panel has no items Vector.
	 */
	public final void release() {
		super.release();
		int size = this.items.size();

		for(int i = 0; i < size; ++i) {
			((Actor2)this.items.elementAt(i)).release();
		}

		this.items.removeAllElements();
		this.items = null;
	}
}
