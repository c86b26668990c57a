/*
 * Back button of an open news page: a tap returns the news window to the full canvas height, makes
 * it the canvas's current widget again and clears its page-open flag.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

public final class NewsBackButton extends FramedPanel {

    public final void setPosition2(int x, int y) {
        // The grandparent is cast to NewsWindow, so this button must sit in a component that is
        // itself a child of a NewsWindow.
        NewsWindow newsWindow = (NewsWindow)this.parent.parent;
        WidgetCanvas canvas = newsWindow.canvas;
        newsWindow.setSize(newsWindow.getWidth3(), ((Displayable)canvas).getHeight());
        canvas.setCurrent(newsWindow);
        newsWindow.resetPageState(false);
    }

    public NewsBackButton(int width, int height, GameImage frameLeft, GameImage frameCenter, GameImage frameRight, TextBlock label) {
        // Size is fixed at 80 by 40 whatever is passed, matching the 40 pixels NewsPage reserves
        // for this button when it computes its page height.
        super(80, 40, frameLeft, frameCenter, frameRight, label);
    }
}
