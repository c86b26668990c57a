package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract interface Drawable
{

	public abstract void paint(Graphics g);
}
