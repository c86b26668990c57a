/*
 * Draws a horizontal strip from three images, a tiled middle capped by left and right ends, with
 * an optional text block painted on top; clicks go to a GameUtils listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class FramedPanel extends DefaultTextComponent implements Positionable, Drawable {

  private GameImage left;
  private GameImage middle;
  private GameImage right;
  public TextBlock painter;

  public void paint(Graphics g) {
    // Middle tiles start at x 0 and repeat until the right cap's position. With width 100, right
    // 10 and middle 20, tiles land at 0 through 80, and the caps drawn afterwards cover both ends.
    for (int i = 0; i < this.getWidth3() - this.right.getWidth(); i += this.middle.getWidth()) {
      this.middle.draw(g, i, 0, 0);
    }
    this.left.draw(g, 0, 0, 0);
    this.right.draw(g, this.getWidth3() - this.right.getWidth(), 0, 0);
    if (this.painter != null) {
      this.painter.paint(g);
    }
  }

  public FramedPanel(int x, int y, GameImage left, GameImage middle, GameImage right, TextBlock painter) {
    super(x, y, "");
    this.left = left;
    this.middle = middle;
    this.right = right;
    this.painter = painter;
    this.addedListeners.put("CLICK", new GameUtils(this));
  }
}
