/*
 * Holds a vertical or horizontal run of child nodes and turns touch input into scrolling,
 * snapping, selection and item actions. addItem chains each child to the one before it, layout
 * spaces them one item apart, and scrollBy moves the whole run by setting only the first child's
 * posY. update runs once per frame: it plays the SlideAnimator, keeps dragging or snapping in
 * state 2, and on press or release records, selects or triggers items through the listeners. After
 * scrollTo the list works in slot mode, where the item under a band maxOffset below the top is the
 * selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// a list item but can contain items
public final class ListNode extends Node {

    int orientation = 0; // 0 - vert,  1 -hori
    
    /**
     * Child nodes in display order; addItem makes each one the parent of the next, and dispose
     * sets the vector to null.
     */
    Vector items;
    /**
     * Painted by paint after the clip is popped, and only while isScrollable is true.
     */
    Node overlay; // a scroller bar for example
    
    /**
     * Widest child width from layout; the horizontal step in indexAt and the basis for centring
     * the first child.
     */
    private int maxWidth;
    
    /**
     * Tallest child height from layout; each item after the first sits this far below its
     * predecessor, and it sizes the scroll range and the selection band.
     */
    int itemHeight;
    /**
     * Current posY of the first child; scrollBy keeps it inside the range for the current mode.
     */
    private int scrollOffset;
    /**
     * Selected index or -1; in slot mode update follows the band only while this is not -1.
     */
    int selectedIndex = -1;
    /**
     * A release over this same index counts as a tap; a sideways flick resets it to -1 to cancel
     * the tap.
     */
    private int pressedIndex = -1; // for triggers
    /**
     * Set by scrollTo and not cleared in this class; it turns on slot mode and makes isOverflowing
     * always true.
     */
    private boolean scrollable = false;
    /**
     * Horizontal offset of the selection band; scrollTo sets it to 0.
     */
    private int innerX;
    /**
     * Distance of the selection band from the list top in slot mode, and the upper limit of
     * scrollOffset there.
     */
    private int maxOffset;
    
    /**
     * When true and the list has a size, paint clips children to the list bounds.
     */
    boolean filled = true;
    
    /**
     * Size of the last vertical swipe step, handed to the snap animation; reset to 0 once a
     * release is handled.
     */
    private int dragDelta = 0;
    
    /**
     * Drives animated scrolling; while active its curY is copied into scrollOffset each frame.
     */
    private SlideAnimator scroller;
    /**
     * True while the animator ran last frame, so the frame it stops finishes the move and picks
     * the new selection once.
     */
    private boolean dragging = false;
    
    /**
     * Deepest plain item under the press, from itemAt; a tap goes to its own listener if the same
     * item is still under the finger.
     */
    private Node pressedItem = null;
    
    /**
     * Starts in state 0 with no items; update returns the id when a press lands on the list, and
     * nodeKind 1000 is what itemAt looks for to descend into nested lists.
     */
    public ListNode(int id) {
        this.actionResult = id;
        nodeKind = 1000;
        items = new Vector();
        
        scroller = new SlideAnimator();
        
        layer = 0;
        state = 0;
    }
    
    public final int update() {
        // State -1 makes the list inert: no animation, input or base update runs.
        if (state == -1) {
            return -1;
        }
        
        if (scroller != null) {
            scroller.advance();
            
            if (scroller.active) {
                dragging = true;
                // Adding curY - scrollOffset sets the offset to the animator's position, clamped
                // by scrollBy; offset 40 and curY 30 give scrollBy(-10) and offset 30.
                scrollBy(-(scrollOffset - scroller.curY));
            } else {
                if (dragging) {
                    dragging = false;
                    // The frame the animation stops still copies its last curY, then in slot mode
                    // selects whichever item now covers the band.
                    scrollBy(-(scrollOffset - scroller.curY));
                    if (scrollable) {
                        // The probe point is the centre of the band: half the widest item in from
                        // innerX and half an item below maxOffset.
                        selectedIndex = indexAt(getAbsoluteX() + innerX + (maxWidth >> 1),
                                getAbsoluteY() + maxOffset + (itemHeight >> 1));
                        
                        if (listener != null) {
                            listener.onAction(this);
                        }
                    }
                }
            }
            
            if (scrollable) {
                // Checked every frame so the selection follows the band during drags and
                // animations, with a listener call on each change.
                int ds = indexAt(getAbsoluteX() + innerX + (maxWidth >> 1),
                        getAbsoluteY() + maxOffset + (itemHeight >> 1));
                
                if (scrollable && selectedIndex != -1 && selectedIndex != ds) {
                    selectedIndex = ds;
                    if (listener != null) {
                        listener.onAction(this);
                    }
                }
            }
        }
        
        super.update();
        
        // State 2 follows a release: a vertical swipe over the list keeps dragging it, anything
        // else ends the drag and may start a snap.
        if (state == 2) {
            if (TouchInput.hitRect(getAbsoluteX(), getAbsoluteY(), width, height) &&
                    TouchInput.hasVerticalMotion()) {
                
                // Each swipe step both scrolls the list and is kept in dragDelta for the snap that
                // follows.
                scrollBy(-TouchInput.swipeY);
                dragDelta = Math.abs(TouchInput.swipeY);
                
            } else {
                setState(0);
                
                // a delta of -1 marks a scroll started by a selection
                if (dragDelta != -1) {
                    // snap to the nearest item
                    int ds = dragDelta == 0 ? 1 : dragDelta;
                    
                    // Snapping happens only in slot mode, where isOverflowing is always true.
                    if (scrollable && isOverflowing()) {
                        int d1, d2;
                        // offset on finish
                        d1 = (maxOffset - scrollOffset);
                        // d1 is how far the list is scrolled past the band, never negative since
                        // scrollBy caps the offset at maxOffset, and d2 is its remainder within
                        // one item.
                        d2 =  d1 % itemHeight;

                        // Rounds to the nearest item boundary: with itemHeight 40 and d1 70, d2 is
                        // 30, over half, so it becomes -10 and d1 ends at 80; with d1 90, d2 stays
                        // 10 and d1 also ends at 80.
                        if (d2 > (itemHeight >> 1)) {
                            d2 = -(itemHeight - d2);
                        }

                        if (d2 != 0) { // offset on 0 is not needed
                            if (ds == 0) {
                                ds = 1;
                            }

                            // Animates only y, from the current offset to the aligned one.
                            scroller.setup(null, getAbsoluteX(), scrollOffset, 
                                    getAbsoluteX(), scrollOffset + d2, 
                                    0, ds, 
                                    0, 0);
                            scroller.start();
                        }
                    }
                }
                
                dragDelta = 0;
            }
        }

        // Press and release handling below runs only while Focus allows this list.
        if (!Focus.canFocus(this)) {
            
        } else {
            if (TouchInput.isPressed()) { 
                // A new press inside the list takes focus and returns the id at once, skipping the
                // rest of this frame.
                if (state != 1 && containsPoint(TouchInput.cur_x, TouchInput.cur_y)) {
                    setState(1);
                    Focus.requestFocus(this);
                    
                    // check which item was selected
                    pressedIndex = indexAt(TouchInput.cur_x, TouchInput.cur_y);
                    // May be a child deep inside a nested list, or null when the item under the
                    // point is not a plain one.
                    pressedItem = itemAt(TouchInput.cur_x, TouchInput.cur_y);

                    return actionResult;
                }
            } else {
                if (TouchInput.isFlicked() && !TouchInput.hasVerticalMotion() && state == 1) { // check if was pressed
                    // A sideways flick during a press scrolls by cur_y minus deltaY and drops the
                    // pending tap.
                    scrollBy(TouchInput.cur_y - TouchInput.deltaY);
                    
                    // prevent normal triggers from happening
                    pressedIndex = -1;
                    pressedItem = null;
                } else if (TouchInput.isReleased()) {
                    
                    // Release clears focus and enters state 2, so the following frames run the
                    // drag and snap branch above.
                    Focus.focused = null;
                    setState(2);

                    // check if was pressed
                    if (pressedIndex != -1 && pressedIndex == indexAt(TouchInput.cur_x, TouchInput.cur_y)) {
                        // In slot mode a tap on the band itself clears the selection to -1, which
                        // also stops band tracking until an animation ends.
                        if (scrollable && 
                                DrawUtil.rectsOverlap(posX + innerX,
                                posY + maxOffset, 
                                width, itemHeight, 
                                TouchInput.cur_x, TouchInput.cur_y, 1, 1)) {
                            
                            selectedIndex = -1;
                        } else {
                            selectedIndex = pressedIndex;
                            new StringBuffer().append("SELECTED ITEM POS: ").append(selectedIndex).toString();
                            if (scrollable) {
                                // scroll to find the selected item
                                // check if within bounds
                                int itemIndex = selectedIndex;
                                
                                if (scrollable && isOverflowing() &&
                                        itemIndex >= 0 && itemIndex <= items.size()) {
                                    int d1, d2;
                                    
                                    // d1 is the index now in the band, from the scrolled distance
                                    // divided by itemHeight and clamped; nothing moves if the
                                    // tapped item is already there.
                                    d1 = (maxOffset - scrollOffset) / itemHeight;
                                    
                                    if (d1 > items.size()) {
                                        d1 = items.size() - 1;
                                    } else if (d1 < 0) {
                                        d1 = 0;
                                    }
                                    
                                    // check if the selected item lies in the view
                                    if (d1 != itemIndex) {
                                        Node item = (Node) items.elementAt(itemIndex);
                                        
                                        d1 = getAbsoluteY() + maxOffset;
                                        // d2 is the gap from the item's top to the band's top;
                                        // band at 200 and item at 280 give -80, so the list
                                        // scrolls up by 80.
                                        d2 = d1 - item.getAbsoluteY();
                                        
                                        scroller.moveTo(null, getAbsoluteX(), scrollOffset, 
                                                getAbsoluteX(), scrollOffset + d2);
                                        scroller.start();

                                        // Keeps the state-2 release handling from replacing this
                                        // animation with a snap.
                                        dragDelta = -1;
                                    }
                                }
                            } else {
                                // trigger action
                                if (listener != null) {
                                    // Without slot mode a tap is an action: the pressed item's own
                                    // listener wins if the same item is still under the finger,
                                    // otherwise the list reports itself.
                                    if (pressedItem != null &&
                                            pressedItem == itemAt(TouchInput.cur_x, TouchInput.cur_y) &&
                                            pressedItem.listener != null) {
                                        pressedItem.listener.onAction(pressedItem);
                                    } else {
                                        listener.onAction(this);
                                    }
                                }
                            }
                        }

                    }
                    
                    // Cleared on every release, so each tap needs its own press.
                    pressedIndex = -1;
                }
            }
        }
        
        return -1;
    }
    
    public final void paint(Graphics g) {
        int i;
        
        i = items.size();
        
        int dx, dy;
        
        dx = getAbsoluteX();
        dy = getAbsoluteY();

        // Every child is painted; ones scrolled out of bounds are cut off by the clip, not
        // skipped.
        if (filled && width != 0 && height != 0) {
            DrawUtil.pushClip(g, dx, dy, width, height);
        }
        
        for (int k = 0; k < i; k++) {
            Node item = (Node) items.elementAt(k);
            item.paint(g);
        }
        
        if (filled && width != 0 && height != 0) {
            DrawUtil.popClip(g);
        }
        
        // The overlay is drawn outside the clip.
        if (isScrollable()) {
            drawOverlay(g);
        }
    }
    
    public final void drawOverlay(Graphics g) {
        if (overlay != null) {
            overlay.paint(g);
        }
    }
    
    /**
     * Each new item hangs off the previous last item: its parent becomes that item and its offset
     * on the list axis becomes that item's height, so items stack one after another. With no
     * predecessor and no parent the list itself becomes the parent. Every item's next points back
     * to the list, and layout later replaces the offsets with the uniform step.
     */
    public final void addItem(Node item) {
        if (items.size() > 0) {
            item.parent = (Node) items.lastElement();
        }
        
        if (item.parent != null) {
            if (orientation == 0) {
                item.posY = item.parent.height;
            } else {
                item.posX = item.parent.width;
            }
        } else {
            item.parent = this;
        }
        
        item.next = this;
        item.inheritPosition = true;
        items.addElement(item);
    }
    
    public final int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * True only outside slot mode, when the items are taller than the list and it is not yet at
     * its lowest offset; height 200 with 8 items of 40 gives a limit of -120, so the overlay hides
     * at -120. A disposed list gives false.
     */
    public final boolean isScrollable() {
        boolean b;
        
        if (items == null) {
            return false;
        }
        
        b = false;
        
        if (isOverflowing() && !scrollable) {
            if (scrollOffset > height - (items.size() * itemHeight)) {
                b = true;
            }
        }
        
        return b;
    }
    
    /**
     * Finds the widest and tallest child, places each child after the first one itemHeight
     * (vertical) or maxWidth (horizontal) after its predecessor, and centres the first child
     * across the other axis when it is smaller than the list; width 100 and widest child 60 give
     * posX 20. An empty list stops with both sizes at 0.
     */
    public final void layout() {
        this.itemHeight = 0;
        this.maxWidth = 0;
        
        Node item;
        
        // detect max width and height
        int i = items.size();
        
        for (int j=0; j<i; j++) {
            item = (Node) items.elementAt(j);
            
            // update list dimensions
            if (item.width > this.maxWidth) {
                this.maxWidth = item.width;
            }

            if (item.height > this.itemHeight) {
                this.itemHeight = item.height;
            }
        }
        
        int maxW, maxH;
        
        maxW = maxWidth;
        maxH = itemHeight;
        
        this.maxWidth = maxW;
        this.itemHeight = maxH;
        
        // layouting, set child item places
        
        // start after first child
        for (int j=1; j<items.size(); j++) {
            item = (Node) items.elementAt(j);
            
            if (orientation == 0) {
                item.posY = maxH;
            } else {
                item.posX = maxW;
            }
        }
        
        if (items.size() == 0) {
            return;
        }
        
        // align first child if its smaller
        if (orientation == 0 && maxWidth<this.width) {
            item = (Node) items.firstElement();
            
            item.posX = (this.width - maxWidth) >> 1;
        } else if (orientation == 1 && itemHeight<this.height) {
            item = (Node) items.firstElement();
            
            item.posY = (this.height - itemHeight) >> 1;
        }
    }
    
    /**
     * Adds d to scrollOffset, clamps it and writes it to the first child's posY; does nothing
     * while the items fit and slot mode is off. Outside slot mode the range is height -
     * n*itemHeight to 0. In slot mode it runs from height - maxOffset - n*itemHeight to maxOffset,
     * so each item can reach the band: height 200, maxOffset 80 and 5 items of 40 give -80 to 80,
     * and at -80 the last item starts at 80.
     */
    private void scrollBy(int d) {
        if (!isOverflowing()) {
            return;
        }
        
        scrollOffset += d;
        
        int cd = 0;
        
        if (scrollable) {
            // scroll with scroller
            cd = height - maxOffset;
            
            if (scrollOffset > maxOffset) {
                scrollOffset = maxOffset;
            } else if (scrollOffset < cd - (items.size() * itemHeight)) {
                scrollOffset = cd - (items.size() * itemHeight);
            }
        } else {
            if (scrollOffset > 0) {
                scrollOffset = 0;
            } else if (scrollOffset < height - (items.size() * itemHeight)) {
                scrollOffset = height - (items.size() * itemHeight);
            }
        }
        
        if (items.size() > 0) {
            ((Node)items.firstElement()).posY = scrollOffset;
        }
    }
    
    /**
     * Returns the index of the first child containing the point, or -1 when the point is outside
     * the list or on no child.
     */
    private int indexAt(int x, int y) {
        if (!containsPoint(x, y)) {
            return -1;
        }
        
        if ((orientation == 0 && itemHeight != 0)
                || (orientation == 1 && maxWidth != 0)) { // only test the visible items
            int v, ms;
            
            v = itemHeight;
            ms = height;
            
            if (orientation == 1) {
                v = maxWidth;
                ms = width;
            }

            // With a known item size only the visible window is tested: d1 is the first index at
            // the top edge and vp the last at the far edge, capped at the last item; offset -90,
            // step 40 and length 200 give items 2 to 7.
            int d1 = -scrollOffset / v;

            if (scrollOffset > 0) {
                d1 = 0;
            }

            int vp = (ms - 1 - scrollOffset) / v;
            
            if (vp >= items.size()) {
                vp = items.size() - 1;
            }
            
            Node item;
            
            for (int i = d1; i <= vp; i++) {
                item = (Node) items.elementAt(i);
                
                if (item.containsPoint(x, y)) {
                    return i;
                }
            }
        } else {
            // Before layout has sized the items, every child is tested in order.
            Node item;
            
            // detect which item contains the coordinates
            for (int i = 0; i < items.size(); i++) {
                item = (Node) items.elementAt(i);

                if (item.containsPoint(x, y)) {
                    return i;
                }
            }
        }
        
        return -1;
    }
    
    /**
     * Switches to slot mode with the band h below the top and lays the items out, once before if
     * they have no sizes yet; scrollBy(maxOffset) then moves the list down by h, capped at
     * maxOffset, so from offset 0 the first item lands in the band.
     */
    public final void scrollTo(int w, int h) {
        if (maxWidth == 0 && itemHeight == 0) {
            layout();
        }
        
        scrollable = true;
        innerX = 0;
        maxOffset = h;
        
        layout();
        scrollBy(maxOffset);
    }

    /**
     * Resolves the point to the deepest plain item: a child of nodeKind 1000 is searched again as
     * a list with the same point, a child of kind 0 is returned, and any other kind, an empty or
     * disposed list, or a miss gives null.
     */
    private Node itemAt(int x, int y) {
        if (items == null || items.size() == 0) {
            return null;
        }
        
        int idx = indexAt(x, y);
        
        if (idx == -1) {
            return null;
        }
        
        Node node = (Node) items.elementAt(idx);
        // get deep
        Node target = node;
        
        if (node.nodeKind == 1000) {
            // dig deep
            ListNode container = (ListNode) node;
            
            target = container.itemAt(x, y);
        } else {
            if (node.nodeKind != 0) {
                // only plain items trigger
                target = null;
            }
        }
        
        return target;
    }
    
    /**
     * False only when slot mode is off and all items fit, measured as count times itemHeight
     * against height; scrollBy and the snap use it as their gate.
     */
    private boolean isOverflowing() {
        if (((items.size() * (itemHeight)) <= height && !scrollable)) {
            return false;
        }
        
        return true;
    }

    /**
     * Disposes every child and the overlay, then drops the references; items ends as null, which
     * isScrollable and itemAt check for.
     */
    public final void dispose() {
        super.dispose();
        
        if (items != null) {
            int is = items.size();
            Node i1;
            
            for (int i = 0; i < is; i++) {
                i1 = ((Node) items.elementAt(i));
                
                i1.dispose();
            }
            
            items.removeAllElements();
        }
        
        items = null;
        
        pressedItem = null;
        
        if (overlay != null) {
            overlay.dispose();
        }
        
        overlay = null;
    }
}
