/*
 * A FramedPanel that also draws an icon at a fixed offset over its frame and label, then an
 * optional painter on top. Subclasses such as UrlButton supply the tap behaviour through
 * setPosition2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ImageButton extends FramedPanel implements Positionable, Drawable {
    public final void paint(Graphics g) {
        // Frame and label go first so the icon, and then the painter, are drawn over them.
        super.paint(g);
        this.icon.draw(g, this.iconX, this.iconY, 0);
        if(this.painter != null) {
            this.painter.paint(g);
        }

    }

    private GameImage icon;
    private int iconX;
    private int iconY;

    public ImageButton(int width, int height, GameImage frameLeft, GameImage frameCenter, GameImage frameRight, TextBlock label, GameImage icon, int iconX, int iconY) {
        super(width, height, frameLeft, frameCenter, frameRight, label);
        this.icon = icon;
        this.iconX = iconX;
        this.iconY = iconY;
    }
}
