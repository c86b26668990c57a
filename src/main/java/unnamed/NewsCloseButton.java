/*
 * Close button of the news list: a tap closes any open page and hides the NewsWindow, calls
 * show(false) on the widget found as ID_WINDOW_LOGO, and clears the canvas's current widget.
 */
package unnamed;

public final class NewsCloseButton extends FramedPanel {

    public final void setPosition2(int x, int y) {
        NewsWindow newsWindow = (NewsWindow)this.parent;
        newsWindow.closePage();
        LogoWindow logoWindow;
        (logoWindow = (LogoWindow)newsWindow.canvas.findWidget("ID_WINDOW_LOGO")).show(false);
        newsWindow.canvas.setCurrent((Widget)null);
    }

    public NewsCloseButton(Component parent, int width, int height, GameImage frameLeft, GameImage frameCenter, GameImage frameRight, TextBlock label) {
        super(width, height, frameLeft, frameCenter, frameRight, label);
        // Parent is set here because setPosition2 casts it to NewsWindow.
        this.parent = parent;
    }
}
