/*
 * A titled panel. layoutContent sizes the inner area from an outer width and height minus the
 * borders and paddings, and rebuilds the title child. paint draws a cached background, tiled
 * edges, four corner pieces and then the children. posX and posY hold the inner size. getWidth,
 * getHeight, getX and getY add the side paddings, bottom padding and top border, so callers see
 * the outer box.
 */
package unnamed;

public abstract class FramedBox extends Component {
    private Picture content = null;
    private int paddingX = Gfx.frameWidth(9, 0);
    private int paddingY = Gfx.frameHeight(8, 0);
    private int borderY = Gfx.frameHeight(11, 0);
    /**
     * Depends on paddingY being initialised first, which the order of the field declarations
     * ensures.
     */
    public final int labelOffset = this.paddingY >> 1;
    private String label;
    private int rowHeight;
    public int localY;

    public FramedBox(String label) {
        this.label = label;
    }

    public void onClick(int x, int y) {
    }

    public boolean isVisible() {
        return this.slot.visible;
    }

    public void relayout(int x, int y) {
        setPosition(x, y);
    }

    @Override
    public final void setPosition(int x, int y) {
        if (layoutContent(x, y) > 2) {
            this.rowHeight = 3 * this.posY;
            layoutContent(-1, y);
        }
        // Flag 9 (1 plus 8) centres the box on half the given size; for example, 240 by 320
        // centres it on 120,160.
        layoutAligned(x >> 1, y >> 1, 9);
    }

    public int layoutContent(int maxW, int maxH) {
        TextFont font = Fonts.get(FontIds.title());
        if (maxW != -1) {
            // The inner width is the outer width less five horizontal paddings; for example, 240
            // with a padding of 4 gives 220. Passing -1 keeps the previous value.
            this.rowHeight = maxW - (this.paddingX * 5);
        }
        // The outer height less the top border and five vertical paddings.
        this.localY = maxH - (this.borderY + (this.paddingY * 5));
        this.posX = this.rowHeight;
        // Children are dropped and the title is rebuilt on every layout, so the title always has
        // the current width.
        removeChildren();
        if (this.label != null) {
            TextItem2 titleBar = new TextItem2(font, this.posX, this.label, 10);
            // Centres the title horizontally and places it half a border height above the inner
            // area, on the top border.
            titleBar.layoutAligned(this.posX >> 1, -(this.borderY >> 1), 9);
            addChild(titleBar);
        }
        this.posY = 0;
        return 1;
    }

    public String toString() {
        return "box";
    }

    @Override
    public final void paint(GraphicsContext gc) {
        // The background image is built on the first paint at the size current then, and is reused
        // afterwards.
        if (this.content == null) {
            this.content = ViewUtils.createImageNode(this.posX, this.posY, new ViewUtils(this));
        }
        gc.drawIcon(this.content, 0, 0);
        Gfx.drawHorizontalTiles(gc, 11, -this.borderY, this.posX, 20);
        Gfx.drawHorizontalTiles(gc, 8, this.posY + this.paddingY, this.posX, 36);
        Gfx.drawVerticalTiles(gc, 9, 0, -this.paddingX, 0, this.posY, 20);
        Gfx.drawVerticalTiles(gc, 10, 0, this.posX + this.paddingX, 0, this.posY, 24);
        Gfx.drawImage(gc.graphics, 0, -this.borderY, 6, 24);
        Gfx.drawFrame(gc.graphics, this.posX, -this.borderY, 7, 0);
        Gfx.drawImage(gc.graphics, 0, this.posY, 4, 24);
        Gfx.drawFrame(gc.graphics, this.posX, this.posY, 5, 0);
        super.paint(gc);
    }

    public final TextItem2 makeLabel(String caption) {
        TextFont font = Fonts.get(FontIds.regular());
        return new TextItem2(font, this.posX, caption, 96);
    }

    @Override
    public final int getWidth() {
        return this.posX + (this.paddingX << 1);
    }

    @Override
    public final int getHeight() {
        return this.posY + this.paddingY + this.borderY;
    }

    @Override
    public final int getX() {
        return super.getX() + this.paddingX;
    }

    @Override
    public final int getY() {
        return super.getY() + this.borderY;
    }
}
