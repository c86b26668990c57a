/*
 * Full-screen MIDP canvas that keeps the screen size in statics and paints Effects, Storage and
 * Main's messages in that order. Key and pointer events go first to Storage, which can consume
 * them. Otherwise they pass to KeyPointerEmulator, TouchInput, the Effects callback and ShareMenu,
 * and pointer events also store their position. The painting flag is true while a paint is in
 * progress, and visibility changes pause or resume Effects.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas
{
	// screen width/height values and pacing timestamps
	public static int screenWidth; // screen width
	public static int screenHeight; // screen height
	public static long frameTime = 0L;
	/**
	 * Volatile so other threads see it change; set by paint and repaintNow, and cleared only when
	 * paint ends.
	 */
	public static volatile boolean painting = false;
	public static long lastInputTime = 0L;
	/**
	 * When set, the next pointer event still reaches every handler but does not update the
	 * emulator's position; that event clears the flag.
	 */
	public static boolean ignoreNextPointer = false;

	public GameCanvas()
	{
		// Full-screen mode is set before reading the size so the values cover the whole display.
		this.setFullScreenMode(true);
		GameCanvas.screenWidth = this.getWidth();
		GameCanvas.screenHeight = this.getHeight();
	}
	
	public final void updateScreenSize()
	{
		this.setFullScreenMode(true);
		GameCanvas.screenWidth = this.getWidth();
		GameCanvas.screenHeight = this.getHeight();
	}
	
	@Override
	public final void paint(final Graphics graphics)
	{
		GameCanvas.painting = true;
		// When the stored width is 1000, the whole screen is filled with color 0 and the real size
		// is read, so later paints use it.
		if (GameCanvas.screenWidth == 1000)
		{
			graphics.setColor(0);
			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			GameCanvas.screenWidth = this.getWidth();
			GameCanvas.screenHeight = this.getHeight();
		}
		// Effects draws only when Storage does not cover the screen; Storage always draws over it.
		if (!Storage.coversScreen())
		{
			Effects.paint(graphics);
		}
		Storage.paint(graphics);
		// Both sides are always evaluated. Main's messages are skipped only in state 22 when the screen is
		// taller than wide.
		if (Effects.state != 22 | GameCanvas.screenWidth >= GameCanvas.screenHeight)
		{
			Main.drawMessages(graphics);
		}
		GameCanvas.painting = false;
	}
	
	public final void repaintNow()
	{
		GameCanvas.painting = true;
		this.repaint();
		// serviceRepaints blocks until the pending paint has run, and that paint clears painting.
		this.serviceRepaints();
	}
	
	@Override
	protected final void keyPressed(int n)
	{
		// Storage receives 0 for press and 1 for release; a true result consumes the key.
		if (Storage.handleKey(0, n))
			return;
		
		KeyPointerEmulator.handleKey(n, true, this);
		if (ShareMenu.isActive())
		{
			ShareMenu.onKey(n, true, this);
		}
	}
	
	@Override
	protected final void keyReleased(int n)
	{
		if (Storage.handleKey(1, n))
			return;
		
		KeyPointerEmulator.handleKey(n, false, this);
		if (ShareMenu.isActive())
		{
			ShareMenu.onKey(n, false, this);
		}
	}
	
	@Override
	protected final void hideNotify()
	{
		Effects.pause();
	}
	
	@Override
	protected final void showNotify()
	{
		Effects.resume();
	}
	
	public static boolean openUrl(final String url)
	{
		if (url == null) return false;
		boolean result = false;
		try
		{
			// Any exception, like a null url, gives false; otherwise the result is the platform's
			// answer.
			result = ((MIDlet)Main.instance).platformRequest(url);
		}
		catch (Exception e) { }
		return result;
	}
	
	@Override
	public final void pointerPressed(int n, int n2)
	{
		// Storage codes are 0 press, 2 drag and 1 release, while TouchInput.onEvent uses 1 press,
		// 2 drag and 0 release.
		if (Storage.handlePointer(0, n, n2))
			return;
		
		TouchInput.onEvent(n, n2, 1);
		// The Effects callback gets pointer events only in state 11.
		if (Effects.state == 11 && Effects.callback != null)
		{
			Effects.callback.onPointerPressed(n, n2);
		}
		TouchInput.onPress(n, n2);
		if (ShareMenu.isActive())
		{
			ShareMenu.onPointer(n, n2, 1);
		}
		if (GameCanvas.ignoreNextPointer)
		{
			GameCanvas.ignoreNextPointer = false;
			return;
		}
		KeyPointerEmulator.pointerX = n;
		KeyPointerEmulator.pointerY = n2;
	}
	
	@Override
	public final void pointerDragged(int n, int n2)
	{
		if (Storage.handlePointer(2, n, n2))
			return;
		
		TouchInput.onEvent(n, n2, 2);
		if (Effects.state == 11 && Effects.callback != null)
		{
			Effects.callback.onPointerDragged(n, n2);
		}
		if (ShareMenu.isActive())
		{
			ShareMenu.onPointer(n, n2, 2);
		}
		if (GameCanvas.ignoreNextPointer)
		{
			GameCanvas.ignoreNextPointer = false;
			return;
		}
		KeyPointerEmulator.pointerX = n;
		KeyPointerEmulator.pointerY = n2;
	}
	
	@Override
	public final void pointerReleased(int n, int n2)
	{
		if (Storage.handlePointer(1, n, n2))
			return;
		
		TouchInput.onEvent(n, n2, 0);
		if (Effects.state == 11 && Effects.callback != null)
		{
			Effects.callback.onPointerReleased(n, n2);
		}
		if (ShareMenu.isActive())
		{
			ShareMenu.onPointer(n, n2, 0);
		}
		if (GameCanvas.ignoreNextPointer)
		{
			GameCanvas.ignoreNextPointer = false;
			return;
		}
		KeyPointerEmulator.pointerX = n;
		KeyPointerEmulator.pointerY = n2;
	}
}
