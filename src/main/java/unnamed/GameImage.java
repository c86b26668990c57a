package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImage
{

    public Image image = null;

    /* Placeholder image (displayed if there is a problem with any image */
    private static GameImage placeholder = load("no_image");

/*-----------------------------------------------------------------------------------------------------------------*/

    /**
     * Loads image resource with the specified name and returns an GImage object.
     * The image resource name is automatically prefixed with the "/yourcraft/images/" path.
     * The .png suffix is automatically appended to the file name.
     * 
     * @param name
     *            Resource name of the image resource file
     *
     * @return The loaded image object, or the placeholder image if the resource is not found
     *
     */
    private static GameImage load(String name)
    {
        GameImage newImage = null;

        String resourceName = "/yourcraft/images/" + name;

        try
        {
            newImage = new GameImage();
            newImage.image = Image.createImage(resourceName + ".png");
        }
        catch(IOException ex)
        {
            GameMain.instance.log("GImage: \"" + resourceName + "\" not found");
            newImage = GameImage.placeholder;
        }

        return newImage;
    }

    public static GameImage fromRgb(int width, int height, int[] rgbData)
    {
        GameImage newImage = new GameImage();
        newImage.image = Image.createRGBImage(rgbData, width, height, true);
        
        return newImage;
    }

/*-----------------------------------------------------------------------------------------------------------------*/

    /**
     * Draw the image.
     * 
     * @param graphics
     *            Graphics instance
     * @param x
     *            X-coordinate of the anchor point
     * @param y
     *            Y-coordinate of the anchor point
     * @param anchor
     *            anchor point for positioning the image
     *
     * @see Graphics#drawImage(Image, int, int, int)
     */
    public void draw(Graphics graphics, int x, int y, int anchor)
    {
        graphics.drawImage(image, x, y, anchor);
    }

    /**
     * Draws a <strong>Region</strong> of an image
     * using transformation and anchor point.
     */
    public void drawRegion(Graphics graphics, int x, int y, int w, int h, int transform, int destX, int destY, int anchor)
    {
        graphics.drawRegion(image, x, y, w, h,  transform, destX, destY, anchor);
    }

/*-----------------------------------------------------------------------------------------------------------------*/

    /**
     * Returns the width of the image.
     *
     * @see Image#getWidth()
     */
    public int getWidth()
    {
        return image.getWidth();
    }

    /**
     * Returns the height of the image.
     *
     * @see Image#getHeight()
     */
    public int getHeight()
    {
        return image.getHeight();
    }

    /**
     * Gets the RGB data of the whole image.
     *
     * @param offset
     *            Not used.
     * @param x
     *            Not used.
     * @param width
     *            Not used.
     * @param height
     *            Not used.
     *
     * @return RGB data buffer of the image.
     *
     * @see Image#getRGB(int[], int, int, int, int, int, int)
     */
   
    public final int[] getRgbData(int offset, int x, int width, int height)
    {
       
        int data[] = new int[getWidth() * getHeight()];
        
        image.getRGB(data, 0, this.getWidth(), 0, 0, getWidth(), getHeight());
        
        return data;
    }

}
