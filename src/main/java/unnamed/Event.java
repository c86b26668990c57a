/*
 * A mutable event record passed down the node tree. Handlers shift x and y into child coordinates
 * in place, so one instance is reused along the whole route.
 */
package unnamed;

public final class Event {
    public EventTarget target;
    public int type = 0;
    public int x;
    public int y;
    public int extra;
    public int keyCode;
    public boolean consumed;

    public Event(EventTarget source, EventTarget target, int type, int x, int y, int keyCode) {
        this(target, false, type, x, y, keyCode);
    }

    public Event(EventTarget target, boolean flag, int type, int x, int y, int keyCode) {
        this.target = target;
        this.consumed = false;
        this.type = type;
        this.x = x;
        this.y = y;
        this.extra = 0;
        this.keyCode = keyCode;
    }

    /**
     * Builds a type-5 key event with no target and key code 1048560, which is the combination
     * BoxButton answers by firing its action.
     */
    public Event(Component target, int type) {
        this(null, false, 5, 0, 0, 1048560);
    }
}
