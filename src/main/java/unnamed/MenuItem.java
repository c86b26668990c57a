package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu entry drawn from a body sprite and an optional overlay sprite, with per-state frame ids
 * inherited from MenuButton.
 */
public final class MenuItem extends MenuButton
{
	private int offsetX = 0;
	private int offsetY = 0;
	
/**
 * Constructs a menu item at position 0, 0.
 */
	public MenuItem(int shadowToggle, int background, int text)
	{
		this(shadowToggle, 0, 0, background, text);
	}
	
/**
 * Constructs a menu item.
 */
	public MenuItem(int shadowToggle, int shadowOffsetY, int shadowOffset, int background, int text)
	{
		super(shadowToggle, shadowOffsetY, shadowOffset, background, text);
	}
	
/**
 * Draws the menu item's sprites and its optional attached element.
 * @param graphics The graphics context
 */
	public final void paint(Graphics graphics)
	{
		int absX = getAbsoluteX();
		int absY = getAbsoluteY();
		
		// Body first, then overlay, then the bubble, so each later part draws over the earlier
		// ones.
		if(DrawUtil.getFrameId(this.bodyFrames) != -1)
		{
			this.bodyFrames.paint(graphics, absX, absY);
		}
		
		if(DrawUtil.getFrameId(this.overlayFrames) != -1)
		{
 			this.overlayFrames.paint(graphics, absX, absY);
		}
		
		if(null != this.speechBubble)
		{
			this.speechBubble.paint(graphics);
		}
	}
	
/**
 * Sets the frame offsets and sizes the hit box to the sprites.
 * @param offsetX Ignored; the X offset is always 0
 * @param offsetY Offset in Y direction
 */
	public final void layout(int offsetX, int offsetY)
	{
		// offsetX is always 0, so the body uses frame index 0 and the passed value is ignored;
		// offsetY becomes the overlay's frame index.
		this.offsetX = 0;
		this.offsetY = offsetY;
		if(this.offsetX == -1)
		{
			this.offsetX = 0;
		}
		if(this.offsetY == -1)
		{
			this.offsetY = 0;
		}
		
		// The hit box is sized to the body's idle frame, then widened to the overlay's if that is
		// larger.
		if(DrawUtil.getFrameId(this.bodyFrames) != -1)
		{
			width = Animation.getFrameWidth(this.idleFrame, this.offsetX);
			height = Animation.getFrameHeight(this.idleFrame, this.offsetX);
			setHitBox(0, 0, width, height);
			setStateFrame(0, true, this.idleFrame);
		}
		
		if(DrawUtil.getFrameId(this.overlayFrames) != -1)
		{
			int altWidth = Animation.getFrameWidth(this.idleAltFrame, this.offsetY);
			int altHeight = Animation.getFrameHeight(this.idleAltFrame, this.offsetY);
			// Without body frames, width and height here are the values already held, not ones
			// taken from the body.
			width = (altWidth > width) ? altWidth : width;
			height = (altHeight > height) ? altHeight : height;
			setHitBox(0, 0, width, height);
			setStateFrame(0, false, this.idleAltFrame);
		}
	}
	
/**
 * Sets the animation frame for a specific state.
 * @param state The state (0-7)
 * @param isBody Whether this is for the body sprite (true) or overlay
 * @param frame The animation frame ID
 */
	public final void setStateFrame(int state, boolean isBody, int frame)
	{
		switch(state)
		{
			// States 0 and 1 share the idle frame ids.
			case 0:
			case 1:
				if(isBody)
				{
					this.idleFrame = frame;
				}
				else
				{
					this.idleAltFrame = frame;
				}
				break;
			case 2:
				if(isBody)
				{
					this.walkFrame = frame;
				}
				else
				{
					this.walkAltFrame = frame;
				}
				break;
			case 3:
				if(isBody)
				{
					this.jumpFrame = frame;
				}
				else
				{
					this.jumpAltFrame = frame;
				}
				break;
			case 4:
				if(isBody)
				{
					this.fallFrame = frame;
				}
				else
				{
					this.fallAltFrame = frame;
				}
				break;
			case 5:
				if(isBody)
				{
					this.hitFrame = frame;
				}
				else
				{
					this.hitAltFrame = frame;
				}
				break;
			case 6:
				if(isBody)
				{
					this.deathFrame = frame;
				}
				else
				{
					this.deathAltFrame = frame;
				}
				break;
			case 7:
				if(isBody)
				{
					this.recoilFrame = frame;
				}
				else
				{
					this.recoilAltFrame = frame;
				}
		}
		
		// A change for the state now playing is applied at once; other states only store the id.
		if(this.animState == state)
		{
			Animation frames = isBody ? this.bodyFrames : this.overlayFrames;
			if(state == 0 || state == 1)
			{
				// Idle states rebuild the frames and select the offset index from layout rather
				// than the given frame.
				frames = DrawUtil.ensureFrame(frames, frame);
				int offset = isBody ? this.offsetX : this.offsetY;
				DrawUtil.setFrameIndex(frames, offset);
			}
			else if(frame != -1)
			{
				DrawUtil.setFrameIndex(frames, frame);
			}
			
			// Falls back to the idle frame id when the chosen frame resolves to -1.
			if(DrawUtil.getFrameId(frames) == -1)
			{
				int fallbackFrame = isBody ? this.idleFrame : this.idleAltFrame;
				frames = DrawUtil.ensureFrame(frames, fallbackFrame);
			}
			
			DrawUtil.setFrameActive(frames, false);
			if(isBody)
			{
				this.bodyFrames = frames;
			}
			else
			{
				this.overlayFrames = frames;
			}
		}
	}
}
