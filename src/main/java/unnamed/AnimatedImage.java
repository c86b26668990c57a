package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedImage extends GameImage
{
    private int animationId;
    private int frame;

    /**
     * Draws the current frame at the destination point.
     * The region, transform and anchor arguments are ignored.
     */
    public final void drawRegion(Graphics graphics, int x, int y, int w, int h, int transform, int destX, int destY, int anchor)
    {
    	AnimationData.drawFrame(graphics, destX, destY, animationId, frame);
    }
 
    /**
     * Draw the animated frames cyclically without anchor attribute
     */
    public final void drawCyclic(Graphics graphics, int x, int y, int frame)
    {
    	int f = frame;
    	if(AnimationData.getFrameCount(animationId) == 1)
    		f = 0;
    	else if(AnimationData.getFrameCount(animationId) - 1  < frame)
    		f = frame % AnimationData.getFrameCount(animationId);
    		
    	AnimationData.drawFrame(graphics, x, y, animationId, f);
    } 
    
    public final void draw(Graphics graphics, int x, int y, int anchor)
    {
    	AnimationData.drawFrame(graphics, x, y, animationId, frame);
    }
    
    public final int getWidth()
    {
        return AnimationData.getWidth2(animationId, frame);
    }

    public final int getHeight()
    {
        return AnimationData.getHeight2(animationId, frame);

    }

    public static AnimatedImage fromAnimation(int animationId, int frameId)
    {
        AnimatedImage newImage = null;

        try
        {
            newImage = new AnimatedImage();
            newImage.animationId = animationId;
            newImage.frame = frameId;
        }
        catch(Exception ex)
        {
        	GameMain.instance.log("GImage::loadFromAnimation: \"" + ex.getMessage());
            newImage=null;
        }

        return newImage;
    }

}
