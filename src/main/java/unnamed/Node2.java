/*
 * Base node of the widget tree. posX and posY store the width and height, which getWidth and
 * getHeight return. The slot holds the offset within the parent and the visible flag. handleInput
 * walks the children under the children lock, shifting the event into local coordinates and
 * testing bounds for pointer types. routeEvent searches the inputList slots from last to first.
 * When a node ends up as the target, dispatchEvent calls onClick through the clickList.
 * setPosition, paint and accept recurse over the children in insertion order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class Node2 implements Renderable, EventTarget {
    /**
     * Used as the node width: getWidth returns it, and subclasses lay out against it.
     */
    public int posX;
    public int posY;
    public ChildList inputList = new ChildList();
    public ChildList clickList = new ChildList();
    /**
     * Holds this node's offset within its parent and its visible flag. The slot's node field
     * points back to this node.
     */
    public NodeSlot slot;
    /**
     * Every method that reads or changes this Vector synchronizes on the Vector itself.
     */
    private Vector children;

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        // Each child gets the same size, so the children span the parent.
        synchronized (this.children) {
            Enumeration en = this.children.elements();
            while (en.hasMoreElements()) {
                ((Node2) en.nextElement()).setPosition(x, y);
            }
        }
    }

    public Node2(int x, int y) {
        new ChildList();
        this.slot = new NodeSlot(this);
        this.children = new Vector();
        this.posX = x;
        this.posY = y;
    }

    public void activate() {
        this.slot.visible = true;
    }

    public void deactivate() {
        this.slot.visible = false;
    }

    /**
     * Flags 1 and 2 shift left by half or all of the width, and flags 8 and 32 shift up by half or
     * all of the height. Shifts on the same axis add together. For example, flag 9 on a 40x20 node
     * at (100,50) gives the offset (80,40).
     */
    public final void layoutAligned(int x, int y, int align) {
        int x2 = x;
        int y2 = y;
        if ((align & 1) == 1) {
            x2 -= getWidth() >> 1;
        }
        if ((align & 2) == 2) {
            x2 -= getWidth();
        }
        if ((align & 8) == 8) {
            y2 -= getHeight() >> 1;
        }
        if ((align & 32) == 32) {
            y2 -= getHeight();
        }
        setOffset(x2, y2);
    }

    public final void setOffset(int x, int y) {
        this.slot.offsetX = x;
        this.slot.offsetY = y;
    }

    public final void dispatchEvent(Event e) {
        // When this node is the event's target, routing ended here, so the click listeners are
        // notified with the event stored under ARG_MSG.
        if (e.target == this) {
            Hashtable data = new Hashtable();
            data.put("ARG_MSG", e);
            notifyListeners(this.clickList, data);
            return;
        }
        handleEvent(e);
    }

    public void handleEvent(Event e) {
        routeEvent(e);
    }

    public final void routeEvent(Event e) {
        Vector slots = this.inputList.getItems();
        // pointer events go to the topmost visible slot under the point
        if (e.type == 1 || e.type == 2 || e.type == 3) {
            // Scanning from the end means the last-added slot wins where slots overlap.
            int i = slots.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                }
                NodeSlot slot = (NodeSlot) slots.elementAt(i);
                // Skips slots that are empty, hidden, or do not contain the point.
                if (slot.node == null || !slot.node.slot.visible || !ViewUtils.containsPoint(e.x, e.y, slot.offsetX, slot.offsetY, slot.node.getWidth(), slot.node.getHeight())) {
                    i--;
                } else {
                    Event child = e;
                    // The same event object is shifted into the child's coordinates, so the caller
                    // also sees the changed x and y.
                    child.x -= slot.offsetX;
                    child.y -= slot.offsetY;
                    slot.node.dispatchEvent(child);
                    return;
                }
            }
        }
        // No slot took the event, so this node becomes the target and dispatchEvent notifies its
        // own click listeners.
        e.target = this;
        dispatchEvent(e);
    }

    public int getWidth() {
        return this.posX;
    }

    public int getX() {
        return this.slot.offsetX;
    }

    public int getY() {
        return this.slot.offsetY;
    }

    public int getHeight() {
        return this.posY;
    }

    /**
     * Runs once per list entry. For release events (type 2) it calls this node's own onClick with
     * the event coordinates. The cast requires the node to implement PointerListener.
     */
    public final void notifyListeners(ChildList slots, Hashtable data) {
        Enumeration en = slots.getItems().elements();
        while (en.hasMoreElements()) {
            en.nextElement();
            Hashtable data2 = data;
            Node2 targetNode = this;
            Event e = (Event) data2.get("ARG_MSG");
            if (e.type == 2) {
                ((PointerListener) targetNode).onClick(e.x, e.y);
            }
        }
    }

    public void addChild(Node2 n) {
        synchronized (this.children) {
            this.children.addElement(n);
        }
    }

    public final void removeChildren() {
        synchronized (this.children) {
            this.children.removeAllElements();
        }
    }

    /**
     * Returns a snapshot array, so callers can iterate without holding the lock.
     */
    public final Node2[] getChildren() {
        Node2[] nodeArr;
        synchronized (this.children) {
            Node2[] childrenArr = new Node2[this.children.size()];
            this.children.copyInto(childrenArr);
            nodeArr = childrenArr;
        }
        return nodeArr;
    }

    public boolean handleInput(Event e) {
        boolean visible;
        synchronized (this.children) {
            boolean handled = false;
            Enumeration children = this.children.elements();
            // Shifts the shared event by this node's offset once, before any child sees it.
            e.x -= getX();
            e.y -= getY();
            while (true) {
                if (!children.hasMoreElements()) {
                    break;
                }
                Node2 child = (Node2) children.nextElement();
                Event event = e;
                boolean childHandled = false;
                // Types 1, 2, 3, 9 and 11 go only to children that contain the point. Types 4, 5,
                // 6 and 13 go to every child in turn. Any other type reaches no child.
                switch (event.type) {
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                    case 11:
                        if (ViewUtils.containsPoint(event.x, event.y, child.getX(), child.getY(), child.getWidth(), child.getHeight())) {
                            childHandled = child.handleInput(event);
                            break;
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 13:
                        childHandled = child.handleInput(event);
                        break;
                }
                // The first child that handles the event ends the loop, and later children never
                // see it.
                if (childHandled) {
                    handled = true;
                    break;
                }
            }
            visible = handled;
        }
        return visible;
    }

    public void paint(GraphicsContext gc) {
        synchronized (this.children) {
            Enumeration children = this.children.elements();
            while (children.hasMoreElements()) {
                Node2 child = (Node2) children.nextElement();
                // Each child paints in its own coordinates, translated by its offset and restored
                // afterwards.
                gc.pushTranslate(child.getX(), child.getY());
                child.paint(gc);
                gc.popTranslate();
            }
        }
    }

    public String toString() {
        return "gnode";
    }

    public void accept(Visitor v) {
        synchronized (this.children) {
            Enumeration children = this.children.elements();
            while (children.hasMoreElements()) {
                ((Node2) children.nextElement()).accept(v);
            }
        }
    }
}
