/*
 * Wraps an LCDUI Image that is either loaded from a PNG resource in a fixed images folder or
 * created blank and mutable for off-screen drawing. Size, drawing and the graphics context all
 * delegate to the image, and subclasses such as Sprite override them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Picture {
    public Image image = null;
    private static Picture EMPTY_IMAGE = loadImage("no_image");

    private static Picture loadImage(String name) {
        String path = new StringBuffer().append("/yourcraft/images/").append(name).toString();
        try {
            Picture p = new Picture();
            p.image = Image.createImage(new StringBuffer().append(path).append(".png").toString());
            return p;
        } catch (IOException e) {
            return EMPTY_IMAGE;
        }
    }

    public static Picture createBlank(int width, int height) {
        Picture p = new Picture();
        // An image from createImage(width, height) is mutable, and getGraphics requires a mutable
        // image.
        p.image = Image.createImage(width, height);
        return p;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(this.image, x, y, anchor);
    }

    public int getWidth() {
        return this.image.getWidth();
    }

    public int getHeight() {
        return this.image.getHeight();
    }

    public final Graphics getGraphics() {
        return this.image.getGraphics();
    }
}
