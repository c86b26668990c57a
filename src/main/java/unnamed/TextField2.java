/*
 * A single-line text input with an optional hint label above a framed content area and a blinking
 * cursor. A press then release on an enabled field makes it the single active field: the previous
 * one drops to state 0, this one moves to state 1, and a TextInputThread starts. That thread edits
 * the content off the event thread and hands the result back through applyInput. state indexes the
 * shared frame table and gates behaviour. State 3 ignores all events, state 1 shows the cursor,
 * and state 2 is entered when the active choice's validator returns a value. The cached frame
 * image is cleared whenever the state or size is set.
 */
package unnamed;

public final class TextField2 extends Node2 implements PointerListener, Renderable {
    /**
     * Receives the validator's result in commitChoice; getText returns it.
     */
    private String text;
    private boolean pressed = false;
    /**
     * Shared by every field and indexed by state. Each row holds the left, middle and right
     * pictures.
     */
    private static Picture[][] frames = {null, null, null};
    /**
     * Only the field held here can enter state 1, because setState refuses state 1 for any other
     * field.
     */
    private static TextField2 activeField;
    private int state;
    private Picture cachedImage;
    protected boolean masked = false;
    protected int maxLength;
    protected String content = null;
    private TextItem2 contentText = null;
    private TextItem2 cursorText = null;
    /**
     * The left inset of the content text: the width of the left frame piece.
     */
    private int contentWidth;
    /**
     * The height of the frame row. It is added below the hint to give the field height.
     */
    private int paddingY;
    private TextItem2 hint;
    private InputModes choices;

    public static void setFrames(Picture[][] frames2) {
        frames = frames2;
    }

    public final Picture[] currentFrames() {
        return frames[this.state];
    }

    @Override
    public final void onClick(int x, int y) {
    }

    @Override
    public final boolean handleInput(Event inputEvent) {
        boolean handled = false;
        Event e = inputEvent;
        // A disabled field in state 3 reports every event as unhandled and does not pass it to
        // children.
        if (this.state == 3) {
            return false;
        }
        Event event = e;
        if (e.type == 1) {
            this.pressed = true;
        } else if (event.type == 2) {
            if (this.pressed) {
                TextField2 newField = this;
                // Only one field edits at a time, so the previous one is sent back to state 0
                // first.
                if (activeField != null) {
                    activeField.setState(0);
                }
                activeField = newField;
                newField.setState(1);
                // Editing runs on its own thread, so handleInput returns at once. applyInput
                // writes the result back later.
                TextInputThread t = new TextInputThread(this);
                t.start();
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
        int yOffset = 0;
        if (this.hint != null) {
            gc.paintChild(this.hint);
            // The frame image is drawn below the hint, shifted down by the hint's height.
            yOffset = this.hint.model.getHeight();
        }
        if (this.cachedImage == null) {
            // Rendered once through FieldFrameRenderer and reused until a state or size change
            // clears it.
            this.cachedImage = ViewUtils.createImageNode(super.posX, this.posY, new FieldFrameRenderer(this));
        }
        gc.drawIcon(this.cachedImage, 0, yOffset);
        gc.paintChild(this.contentText);
        // blinking cursor while editing
        if (this.state == 1 && (int) Sound.ticks % 1000 < 500) {
            gc.paintChild(this.cursorText);
        }
    }

    @Override
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        Picture[] frame = currentFrames();
        TextFont font = Fonts.get(FontIds.regular());
        TextLayout textLayout = this.contentText.model;
        // The text nodes are rebuilt at the new size x with the same text.
        this.contentText = new TextItem2(font, x, textLayout.text);
        this.cursorText = new TextItem2(font, x, "|");
        if (this.hint != null) {
            TextLayout textLayout2 = this.hint.model;
            this.hint = new TextItem2(font, x, textLayout2.text);
            this.hint.setOffset(frame[0].getWidth(), 0);
            // With a hint, the height becomes the hint height plus the frame row height. Without
            // one, posY keeps the y passed in.
            this.posY = this.hint.model.getHeight() + this.paddingY;
        }
        this.contentWidth = frame[0].getWidth();
        // Flag 12 contains 8, so the text's vertical centre sits at the frame height, starting at
        // the left piece's width. For example, a 10x20 frame and 12-high text give the offset
        // (10,14).
        this.contentText.layoutAligned(this.contentWidth, frame[0].getHeight(), 12);
        // Puts the cursor just after the last character, level with the top of the text.
        this.cursorText.setOffset(this.contentText.getX() + this.contentText.model.getWidth(), this.contentText.getY());
        this.cachedImage = null;
    }

    public TextField2(int x, int y, int maxLength, boolean masked, boolean enabled, String label, String initialContent, InputModes modes) {
        super(-1, -1);
        TextFont font = Fonts.get(FontIds.regular());
        this.maxLength = maxLength;
        // A disabled field starts in state 3, which handleInput treats as ignore-all.
        setState(enabled ? 0 : 3);
        this.masked = masked;
        // Null initial content becomes an empty string, so maskText and applyInput always get a
        // string.
        this.content = initialContent == null ? "" : initialContent;
        this.contentText = new TextItem2(font, -1, maskText(this.content));
        this.cursorText = new TextItem2(font, -1, "|");
        this.choices = modes;
        Picture[] frame = currentFrames();
        this.paddingY = frame[0].getHeight();
        if (label != null) {
            this.hint = new TextItem2(font, -1, label);
            this.hint.setOffset(frame[0].getWidth(), 0);
            this.posY = this.hint.model.getHeight() + this.paddingY;
        }
        this.contentWidth = frame[0].getWidth();
        this.contentText.layoutAligned(this.contentWidth, frame[0].getHeight(), 12);
        this.cursorText.setOffset(this.contentText.getX() + this.contentText.model.getWidth(), this.contentText.getY());
    }

    /**
     * Returns true when there are no choices, or when the active choice has no validator or its
     * validator returns null. A non-null result is stored as text, the field moves to state 2, and
     * the method returns false.
     */
    public final boolean commitChoice() {
        boolean commit = true;
        if (this.choices != null) {
            InputModes transformer = this.choices;
            String input = this.content;
            InputModes inputModes = transformer;
            String result = null;
            if (inputModes.modes[inputModes.index].validator != null) {
                result = inputModes.modes[inputModes.index].validator.validate(input);
            }
            String newContent = result;
            if (result != null) {
                this.text = newContent;
                setState(2);
                commit = false;
            }
        }
        return commit;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean isVisible() {
        return super.slot.visible;
    }

    /**
     * In masked mode each character shows as '*', so "abc" becomes "***". The stored content is
     * left unmasked.
     */
    private String maskText(String value) {
        String output = value;
        if (this.masked) {
            output = "";
            int length = value.length();
            for (int i = 0; i < length; i++) {
                output = new StringBuffer().append(output).append('*').toString();
            }
        }
        return output;
    }

    /**
     * A request for state 0 or 1 is refused when it asks for state 1 on a field that is not
     * active, or when it leaves state 2 while commitChoice still returns false. A refused request
     * leaves the state and the cache as they were. commitChoice runs as part of this check and may
     * update text. Any other state is set directly, and the cached image is cleared.
     */
    private void setState(int newState) {
        switch (newState) {
            case 0:
            case 1:
                if (newState == 1 && activeField != this || this.state == 2 && !commitChoice()) {
                    break;
                }
            // Reached by fall-through from states 0 and 1 when the request is allowed.
            default:
                this.state = newState;
                this.cachedImage = null;
                break;
        }
    }

    public final String getContent() {
        return new String(this.content);
    }

    public final String getHint() {
        // Requires a hint, which exists only when the field was built with a non-null label.
        TextLayout textLayout = this.hint.model;
        return new String(textLayout.text);
    }

    @Override
    public final void accept(Visitor v) {
        v.visitRow(this);
    }

    /**
     * Package access lets TextInputThread read the hint text and pass it to the editor as the
     * prompt.
     */
    static TextItem2 getHintNode(TextField2 field) {
        return field.hint;
    }

    static void applyInput(TextField2 field, String text) {
        TextField2 textField2 = field;
        // Null content leaves the field untouched. The constructor always sets content to a
        // non-null string.
        if (field.content != null) {
            textField2.content = text;
            TextLayout layout = textField2.contentText.model;
            layout.text = textField2.maskText(textField2.content);
            // Lays the text out again with its existing width and flags before it is measured to
            // place the cursor.
            layout.layout(layout.boxWidth, layout.flags);
            textField2.cursorText.setOffset(textField2.contentText.getX() + textField2.contentText.model.getWidth(), textField2.contentText.getY());
            // Returns to state 1, which succeeds only if this field is still activeField.
            textField2.setState(1);
        }
    }
}
