/*
 * Static helpers for point-in-rectangle tests, lookup by name, rendering a Paintable into a new
 * image, and percentage maths. An instance built with a FramedBox paints that box's background at
 * the box's inner size.
 */
package unnamed;

public final class ViewUtils implements Paintable {
    private FramedBox box;

    ViewUtils(FramedBox box) {
        this.box = box;
    }

    @Override
    public final void paint(GraphicsContext g) {
        Gfx.fillBackground(g, this.box.posX, this.box.posY);
    }

    public ViewUtils() {
    }

    public static boolean containsPoint(int px, int py, int rx, int ry, int rw, int rh) {
        // The bounds are half-open: the left and top edges count, but the right and bottom edges
        // do not. For example, a box 10 wide at x 0 contains x 9 but not x 10.
        if (px >= rx && py >= ry && px < rx + rw && py < ry + rh) {
            return true;
        }
        return false;
    }

    public static Resource findByName(String name, Resource[] resources) {
        Resource found = null;
        if (resources == null) {
            return null;
        }
        for (int i = 0; i < resources.length; i++) {
            // Entries and their names must be non-null. The first match is returned, or null if
            // there is none.
            if (resources[i].name.equals(name)) {
                found = resources[i];
                break;
            }
        }
        return found;
    }

    public static Picture createImageNode(int width, int height, Paintable source) {
        // The blank image is mutable, so the source paints into it once and it can then be drawn
        // as a cached picture.
        Picture node = Picture.createBlank(width, height);
        source.paint(new GraphicsContext(node.getGraphics()));
        return node;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int percentOf(int v, int maxVal) {
        if (v == 0) {
            return 0;
        }
        // Computes maxVal / v * 100; for example, v 50 and maxVal 25 give 50. The mask clears the
        // sign bit.
        return (int) (((float) maxVal) / v * 100.0f) & Integer.MAX_VALUE;
    }

    public static int valueOfPercent(int p, int maxVal) {
        if (maxVal == 0) {
            return 0;
        }
        // Computes p / (100 / maxVal); for example, 50 percent of 200 is 50 / 0.5, which is 100.
        return (int) (p / (100.0f / maxVal)) & Integer.MAX_VALUE;
    }
}
