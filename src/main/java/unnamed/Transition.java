package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays a sprite effect tiled over the whole screen, forward and then backwards to finish.
 */
public final class Transition
{
	private boolean active = false;
	public boolean forward = false;
	private int effectId = -1;
	private int frameCount = 0;
	private int frame = 0;
	
/**
 * Constructs and starts a transition using the provided effect ID.
 * @param effectId The effect to use
 */
	public Transition(int effectId)
	{
		// A negative id leaves the transition inactive, so paint returns false at once.
		if(effectId < 0)
		{
			return;
		}
		this.effectId = effectId;
		this.frameCount = Animation.getFrameCountOf(this.effectId);
		this.frame = 0;
		this.active = true;
		this.forward = true;
	}
	
/**
 * Tiles the current effect frame over the screen and steps the frame.
 * @param graphics The graphics context
 * @return <code>true</code> if active, <code>false</code> if done
 */
	public final boolean paint(Graphics graphics)
	{
		if(!this.active)
		{
			return false;
		}
		
		int width = Animation.getFrameWidth(this.effectId, this.frame);
		int height = Animation.getFrameHeight(this.effectId, this.frame);
		
		for(int y = 0; y < GameCanvas.screenHeight; y += height)
		{
			for(int x = 0; x < GameCanvas.screenWidth; x += width)
			{
				Animation.drawFrame(graphics, x, y, this.effectId, this.frame);
			}
		}
		
		// Going forward, it holds on the last frame and stays active until forward is cleared. For
		// example, with 4 frames it holds at 3; after reversing it ends on the fourth paint.
		this.frame += this.forward ? 1 : -1;
		if(this.frame < 0)
		{
			this.frame = 0;
			this.active = false;
			return false;
		}
		if(this.frame >= this.frameCount)
		{
			this.frame = this.frameCount - 1;
		}
		
		return true;
	}
}
