/*
 * Element that draws either a running animation or one fixed sprite frame, placed inside its own
 * box by anchor bits. setAnimation uses anchor 20, which has none of the bits paint tests, so the
 * offsets stay at zero. setImageFrame uses anchor 3, which centres the frame, and paint recomputes
 * the offsets on every call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLabel extends Element 
{
	private int frameWidth;
	private int frameHeight;
	private int offsetX;
	private int offsetY;
	private Image image;
	public Animation sprite;
	private int frameIndex = -1;
	private int anchor;
	public int alignMask = -1;
	
	public ImageLabel() { kind = 3; priority = 0; }
	
	public ImageLabel(int id) 
	{
		kind = 3; 
		priority = 0;
		actionId = -1;
	}
	
	public final void setSize(int x, int y, int w, int h) 
	{
		// x and y are ignored; the element sits at 0,0 relative to its parent.
		posX = posY = 0;
		width = (int)w;
		height = (int)h;
	}
	
	public final void setAnimation(int id, int animType) 
	{
		sprite = ClipUtil.ensureType(sprite, (int)id);
		
		frameIndex = -1;
		
		anchor = 20;
		offsetX = offsetY = 0;
		
		frameWidth = (sprite == null) ? 0 : sprite.width;
		frameHeight = (sprite == null) ? 0 : sprite.height;
		
		// The frame size becomes the box size only when both dimensions are still 0.
		if (width == 0 && height == 0) 
		{
			width = frameWidth;
			height = frameHeight;
		}
		
		ClipUtil.stopAnimating(sprite, true);
		
		ClipUtil.setAnimating(sprite, true);
	}
	
	public final void setImageFrame(int id, int frame, int a3) 
	{
		sprite = ClipUtil.ensureType(sprite, (int)id);
		
		ClipUtil.setFrame(sprite, (int)frame);
		
		// A frameIndex of -1 makes paint draw through the animation itself instead of one fixed
		// frame.
		frameIndex = (sprite == null) ? -1 : sprite.frameIndex;
		
		anchor = 3;
		
		frameWidth = Animation.getFrameWidth(ClipUtil.getType(sprite), (int)frame);
		frameHeight = Animation.getFrameHeight(ClipUtil.getType(sprite), (int)frame);
		
		if (width == 0 && height == 0) 
		{
			width = frameWidth;
			height = frameHeight;
		}
	}
	
	public final void paint(Graphics g) 
	{
		int a = anchor;
		
		int w = frameWidth;
		int h = frameHeight;
		
		if (alignMask != -1) 
		{
			// Bit 1 drops the frame width from centring, so the frame starts at the box midpoint;
			// bit 2 does the same vertically.
			if ((alignMask & 1) == 1)
				w = 0;

			if ((alignMask & 2) == 2)
				h = 0;
		}

		if ((a & 1) == 1)
		{
			// Shift binds looser than minus, so a 40-wide box with a 20-wide frame gives an offset
			// of 10; bit 8 right-aligns instead.
			offsetX = width - w >> 1;
		}
		else if ((a & 8) == 8)
		{
			offsetX = width - w;
		}

		if ((a & 2) == 2)
		{
			offsetY = height - h >> 1;
		}
		else if ((a & 32) == 32)
		{
			offsetY = height - h;
		}
		
		if (sprite != null) 
		{
			if (frameIndex == -1)
			{
				sprite.paint(g, 
				getAbsoluteX() + offsetX, 
				getAbsoluteY() + offsetY);
			}
			else
			{
				ClipUtil.drawFrame(g, 
				getAbsoluteX() + offsetX, 
				getAbsoluteY() + offsetY, 
				ClipUtil.getType(sprite), frameIndex);
			}
		}
	}
	
	public final void dispose() 
	{
		super.dispose();
		image = null;
		sprite = null;
	}
}
