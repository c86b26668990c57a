/*
 * Base for framed widgets whose frame row is painted from three pictures (left, repeated middle,
 * right) before the children. An instance may set its own frame set. Otherwise it uses the
 * class-wide default set, which all instances share. Only the first row of either set is drawn.
 */
package unnamed;

public abstract class FrameContainer extends Node2 implements PointerListener, Renderable {
    /**
     * Starts with null rows, so no frame is drawn until setDefaultFrames supplies pictures.
     */
    private static Picture[][] defaultFrames = {null, null, null};
    private Picture[][] frames = null;

    public static void setDefaultFrames(Picture[][] frames) {
        defaultFrames = frames;
    }

    protected final void setFrames(Picture[][] frames) {
        this.frames = frames;
    }

    @Override
    public final void paint(GraphicsContext gc) {
        Picture[] frames = this.frames != null ? this.frames[0] : defaultFrames[0];
        if (frames != null) {
            int a = frames[0].getWidth();
            // b is where the right piece starts; middle tiles are drawn from a up to b.
            int b = this.posX - frames[2].getWidth();
            int height = frames[0].getHeight();
            gc.drawIcon(frames[0], 0, 0);
            gc.pushClip(a, 0, b - a, height);
            while (a < b) {
                gc.drawIcon(frames[1], a, 0);
                a = a + frames[1].getWidth();
            }
            gc.popClip();
            gc.drawIcon(frames[2], b, 0);
        }
        super.paint(gc);
    }

    @Override
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
    }

    public FrameContainer(int width, int height) {
        super(width, height);
    }

    public final boolean isVisible() {
        return super.slot.visible;
    }
}
