/*
 * Runs the text editor on its own thread with the field's content, hint text, length limit and
 * mask flag, then passes the result to TextField2.applyInput.
 */
package unnamed;

final class TextInputThread extends Thread {
    private final TextField2 field;

    TextInputThread(TextField2 textField) {
        this.field = textField;
    }

    @Override
    public final void run() {
        String result = new TextEditor().edit(this.field.content, TextField2.getHintNode(this.field).model.text, this.field.maxLength, this.field.masked);
        TextField2.applyInput(this.field, result);
    }
}
