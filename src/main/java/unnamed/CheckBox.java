/*
 * A toggle drawn as a frame graphic with a text label to its right. A press followed by a release
 * inverts checked, notifies the optional Action and marks the event handled. Painting picks frame
 * state 1 when checked and 0 otherwise. The frame id, 16 without a listener and 28 with one, also
 * sets the box size.
 */
package unnamed;

public final class CheckBox extends Node2 implements PointerListener, Renderable {
    private TextItem2 label = null;
    private Action listener = null;
    private int flags = 0;
    private boolean pressed = false;
    boolean checked;

    public final boolean isVisible() {
        return super.slot.visible;
    }

    @Override
    public final void onClick(int x, int y) {
        this.checked = !this.checked;
    }

    @Override
    public final boolean handleInput(Event inputEvent) {
        boolean handled = false;
        Event e = inputEvent;
        Event event = e;
        if (e.type == 1) {
            this.pressed = true;
        } else if (event.type == 2) {
            if (this.pressed) {
                this.checked = !this.checked;
                if (this.listener != null) {
                    this.listener.clicked();
                }
                handled = true;
            }
            this.pressed = false;
        } else if (event.type == 13) {
            handled = true;
            this.pressed = false;
        } else {
            handled = super.handleInput(event);
        }
        return handled;
    }

    @Override
    public final void paint(GraphicsContext gc) {
        // The last argument selects the checked frame (1) or the unchecked frame (0).
        Gfx.drawFrame(gc.graphics, 0, 0, this.flags, !this.checked ? 0 : 1);
        gc.paintChild(this.label);
    }

    public CheckBox(String label) {
        this(label, null, 16);
    }

    public CheckBox(String label, Action listener) {
        this(label, listener, 28);
    }

    private CheckBox(String label, Action listener, int size) {
        super(0, 0);
        int w = Gfx.frameWidth(size, 0);
        int h = Gfx.frameHeight(size, 0);
        // The gap between box and label is a third of the frame width; for example, a 36-wide
        // frame gives 12.
        int labelOffset = w / 3;
        TextFont font = Fonts.get(FontIds.regular());
        this.label = new TextItem2(new TextLayout(label, font, font.stringWidth(label) + labelOffset, 10));
        // posX is used as the node width: box width, gap and the label's own posX.
        this.posX = w + labelOffset + this.label.posX;
        // Flag 8 centres the label vertically on the middle of the box.
        this.label.layoutAligned(w + labelOffset, h >> 1, 8);
        // The node height is the larger of the label height and the box height, so the bounds
        // cover both.
        this.posY = Math.max(this.label.model.getHeight(), h);
        setOffset(0, 0);
        this.listener = listener;
        this.flags = size;
    }

    public final String toString() {
        return "checkbox";
    }

    @Override
    public final void accept(Visitor v) {
        v.visitItem(this);
    }
}
