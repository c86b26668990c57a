/*
 * A horizontal rule drawn at half the node height: image 1 at x 0, image 2 at the node width, and
 * image 3 tiled between them, followed by any children.
 */
package unnamed;

public final class Divider extends Node2 {
    public Divider(int width, int height) {
        super(width, height);
    }

    public final boolean isVisible() {
        return super.slot.visible;
    }

    @Override
    public final void paint(GraphicsContext gc) {
        int centerY = this.posY >> 1;
        Gfx.drawImage(gc.graphics, 0, centerY, 1, 10);
        Gfx.drawImage(gc.graphics, this.posX, centerY, 2, 6);
        Gfx.drawHorizontalTiles(gc, 3, centerY, this.posX, 6);
        super.paint(gc);
    }
}
