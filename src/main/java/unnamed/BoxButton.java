/*
 * A fixed-height push button: a framed container holding one text label inset by LABEL_PADDING on
 * each side. It calls its Action on a press followed by a release, or on a key event with one
 * specific key code. The pressed flag links the press (type 1) to the release (type 2), so a
 * release on its own does nothing.
 */
package unnamed;

public final class BoxButton extends LabeledContainer {
    /**
     * Half the width of a sprite frame. It is used as the label's left inset and is also
     * subtracted from the right edge.
     */
    private static final int LABEL_PADDING = Sprite.createBlank(12, 2).getWidth() >> 1;
    /**
     * The button height, taken from a sprite frame's height.
     */
    public static final int BUTTON_WIDTH = Sprite.createBlank(13, 0).getHeight();
    private Action action;
    private boolean pressed = false;

    @Override
    public final void onClick(int x, int y) {
    }

    public BoxButton(int width, String label, Action action) {
        super(width, BUTTON_WIDTH, new TextLayout(label, Fonts.get(FontIds.button()), LABEL_PADDING, 0, width - LABEL_PADDING, BUTTON_WIDTH, 96));
        Cursor.prepare();
        setFrames(Theme.buttonFrames());
        this.action = action;
    }

    public final String toString() {
        return "boxbutton";
    }

    @Override
    public final boolean handleInput(Event inputEvent) {
        boolean handled = false;
        Event e = inputEvent;
        Event event = e;
        if (e.type == 5) {
            // Type 5 with this key code, as built by Event(Component, int), fires the action
            // without any pointer press.
            if (event.keyCode == 1048560 && this.action != null) {
                handled = this.action.fired();
            }
        } else if (event.type == 1) {
            this.pressed = true;
        } else if (event.type == 2) {
            if (this.pressed && this.action != null) {
                handled = this.action.clicked();
            }
            this.pressed = false;
        } else if (event.type == 13) {
            handled = true;
            this.pressed = false;
        } else {
            // Other types fall back to Node2.handleInput, which offers the event to the label
            // child.
            handled = super.handleInput(event);
        }
        return handled;
    }
}
