/*
 * Paints a text field's frame into an off-screen image. It fills the background, then draws a left
 * piece, a middle piece repeated under a clip, and a right piece ending at the field's width, all
 * from the field's current state.
 */
package unnamed;

final class FieldFrameRenderer implements Paintable {
    private final TextField2 field;

    FieldFrameRenderer(TextField2 field) {
        this.field = field;
    }

    @Override
    public final void paint(GraphicsContext g) {
        Gfx.fillBackground(g, this.field.posX, this.field.posY);
        Picture[] frames = this.field.currentFrames();
        if (frames != null) {
            int a = frames[0].getWidth();
            int b = this.field.posX - frames[2].getWidth();
            int height = frames[0].getHeight();
            g.drawIcon(frames[0], 0, 0);
            // The clip stops the last repeated tile from spreading over the right piece.
            g.pushClip(a, 0, b - a, height);
            while (a < b) {
                g.drawIcon(frames[1], a, 0);
                a = a + frames[1].getWidth();
            }
            g.popClip();
            g.drawIcon(frames[2], b, 0);
        }
    }
}
