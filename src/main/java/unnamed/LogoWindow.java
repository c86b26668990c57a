package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LogoWindow extends Widget implements Positionable, Drawable {
    private int lastUpdate = 0;

    public final void setPosition2(int x, int y) {
        GameMain.instance.log("EVENT_OPEN_NEWS triggered");
        this.hide();
        NewsWindow newsWindow;
        (newsWindow = (NewsWindow)super.canvas.findWidget("ID_WINDOW_NEWS")).show(false);
        super.canvas.setCurrent(newsWindow);
    }

    public final void paint(Graphics g) {
        int phase;
        // refresh the counter once per blink cycle
        if((phase = Clock.getTimestampInt() % 1250) < 100) {
            this.updateCounter(GameMain.newsLoader.countUnread());
        }

        this.logoImage.draw(g, 0, 0, 0);
        if(phase > 500 && GameMain.newsLoader.countUnread() != 0) {
            this.badgeImage.draw(g, (int)((float)this.logoImage.getWidth() * 0.8F), (int)((float)this.logoImage.getHeight() * 0.75F), 0);
            this.counterLabel.setPosition(DeviceInfo.getInstance().getWidth(), DeviceInfo.getInstance().getHeight());
            this.counterLabel.paint(g);
        }

    }

    public final void paint(Graphics g, int mode) {
        if(Clock.getTimestampDelta(this.lastUpdate) >= 30000) {
            this.lastUpdate = Clock.getTimestampInt();
            this.updateCounter(GameMain.newsLoader.countUnread());
        }

        g.translate(this.rootNode.offsetX, this.rootNode.offsetY);
        this.paint(g);
        g.translate(-this.rootNode.offsetX, -this.rootNode.offsetY);
    }

    // The logo has no intro animation in this build: it is shown at once.
    final Intro animator = new Intro();
    static final class Intro { boolean finished = true; }

    private AnimatedImage logoImage;
    private GameImage badgeImage;
    private TextBlock counterLabel;

    public LogoWindow(String label, WidgetCanvas canvas) {
        this.rootNode.name = label;
        super.canvas = canvas;
        this.logoImage = AnimatedImage.fromAnimation(9, 0);
        this.setSize(this.logoImage.getWidth(), this.logoImage.getHeight());
        this.badgeImage = AnimatedImage.fromAnimation(10, 0);
        this.updateCounter(0);
        this.addedListeners.put("CLICK", new LogoClickHandler(this));
    }

    public final void layout(int width, int height) {
    }

    public final void updateCounter(int count) {
        this.counterLabel = new TextBlock(String.valueOf(count), FontCache.getFont(DeviceInfo.getInstance().getPlatform()), 26, 25, 16, 16, 96);
    }
}
