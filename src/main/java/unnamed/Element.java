/*
 * Base on-screen element whose position is relative to a chain of attached parents. update counts
 * held-press frames and advances an optional mover. tick and finishMove restart that mover. A
 * scrolling label is painted only in certain states, and dispose drops focus and every reference
 * it holds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Element 
{
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int actionId = -1;
	public int kind;
	public int state;
	public Element parent;
	public Element next;
	public boolean attached = false;
	public Listener listener;
	public Mover mover;
	private ScrollLabel label;
	private int pressTicks;
	public int priority;
	
	// <editor-fold defaultstate="collapsed" desc=" Updates ">
	
	public void paint(Graphics g) { }
	
	public final void paintLabel(Graphics g) 
	{
		if (state == 1 || state == 7)
		{
			if (label != null)
			{
				label.paint(g);
			}
		}
	}
	
	public int update() 
	{
		// pressTicks counts updates in a row with a press or flick, capped at 10 and reset to 0
		// otherwise, so isReady turns true after ten such updates.
		if (TouchInput.isPressed() || TouchInput.isFlicked())
		{
			++pressTicks;
			if (pressTicks > 10)
				pressTicks = 10;
		}
		else 
			pressTicks = 0;

		if (mover != null)
		{
			mover.step();
		}

		return -1;
	}
	
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc=" Sets ">
	
	public void setState(int i) { state = i; }
	
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc=" Gets ">
	
	public final int getAbsoluteX() 
	{
		int x = posX;

		// Offsets add up the parent chain only while each link is attached; posX 5 under an
		// attached parent at 20, whose own parent is detached, gives 25.
		if (parent != null && attached)
		{
			x += parent.getAbsoluteX();
		}

		return x;
	}
	
	public final int getAbsoluteY() 
	{
		int y = posY;

		if (parent != null && attached)
		{
			y += parent.getAbsoluteY();
		}

		return y;
	}

	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc=" Helpers ">
	
	public void dispose() 
	{
		// Focus is cleared only when something holds focus and Focus.canFocus accepts this
		// element.
		if (Focus.hasFocus())
			if (Focus.canFocus(this))
				Focus.focused = null;
		
		parent = null;
		
		listener = null;
		
		if (mover != null)
		{
			mover.reset();
		}
		
		mover = null;

		if (label != null)
		{
			label.dispose();
		}

		label = null;
		next = null;
	}
	
	public boolean isMoving() 
	{
		if (mover != null)
			return mover.active;

		return false;
	}
	
	public final void moveTo(int x, int y, int a1, int a2, int ha1, int ha2, int a3, int ua1) 
	{
		if (mover != null)
		{
			// Only x, y, a1 and a2 are forwarded; the other arguments are replaced by zeros.
			mover.setup(this, x, y, a1, a2, 0, 0, 0, 0);
		}
		else
		{
			System.out.println("ERROR: call prepareMove(), before move was init");
		}
	}
	
	public void tick() 
	{
		if (mover != null)
		{
			if (mover.reversed)
			{
				mover.reverse();
			}

			// An idle mover first snaps the element back to its start point before restarting.
			if (!isMoving())
			{
				posX = mover.startX;
				posY = mover.startY;
			}

			mover.start();
		}
	}
	
	public void finishMove() 
	{
		if (mover != null)
		{
			mover.reverse();
			mover.start();
		}
	}

	public final boolean isReady() 
	{
		if (pressTicks >= 10) 
		{
			return true;
		}

		return false;
	}

	public final void setLabel(String str, int a1, BitmapFont2 bmf) 
	{
		if (label != null)
		{
			// An existing label is reused; a1 is not used, and 17 is passed in both branches.
			label.init(this, str, 17, bmf);
		}
		else
		{
			label = new ScrollLabel(this, str, 17, bmf);
		}
	}
	
	public boolean hitTest(int x, int y) 
	{
		// The point is tested as a zero-size rectangle against the element's absolute bounds.
		return ClipUtil.intersects(x, y, 0, 0, 
		getAbsoluteX(), getAbsoluteY(), width, height);
	}
	
	// </editor-fold>
}
