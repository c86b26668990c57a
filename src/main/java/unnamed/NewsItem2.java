/*
 * One row of the news list: a 60-pixel strip with icon and title that opens, when tapped, to show
 * the description and, for items with a download action, an animated arrow. setPosition2 flips the
 * state, marks the item read and refreshes the logo window's unread counter; paint then advances
 * the height and highlight animations from the shared start time on each frame. updateBackground
 * loads the images when the list is shown and hide drops them. The parent must be a NewsWindow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NewsItem2 extends Component implements Positionable, Drawable {

    /**
     * Clock time of the last tap; paint measures both the height and the highlight animation from
     * it.
     */
    private int startTime = 0;

    public final void setPosition2(int x, int y) {
        // a tap on the lower right of an expanded item opens its link
        if(this.expanded && x >= 2 * this.getWidth3() / 3 && y >= this.getHeight3() / 2 && this.item.downloadAction != null && this.item.downloadAction.length() > 0) {
            // On a 240 by 100 expanded row, taps with x at least 160 and y at least 50 land here;
            // the link opens without toggling the row and a failed request is only logged.
            try {
                GameMain.midlet.platformRequest(this.item.downloadAction);
                return;
            } catch(Exception e) {
                GameMain.instance.log("UrlButton::onClick: cannot connect to " + this.item.downloadAction);
                return;
            }
        }

        // Resetting both progress counters to zero makes paint run the animation again in
        // whichever direction expanded now points.
        this.expanded = !this.expanded;
        this.expandProgress = 0;
        this.highlightProgress = 0;
        this.startTime = Clock.getTimestampInt();
        // Only the first tap on an unread row sets pressed, which starts the highlight fade in
        // paint, and reports the guid to the loader.
        if(!this.item.read) {
            this.pressed = true;
            this.item.read = true;
            GameMain.newsLoader.markRead(this.item.guid);
        }

        // The counter is recomputed from the loader rather than decremented, so repeated taps keep
        // it correct.
        NewsWindow newsWindow = (NewsWindow)this.parent;
        LogoWindow logoWindow = (LogoWindow)newsWindow.canvas.findWidget("ID_WINDOW_LOGO");
        logoWindow.updateCounter(GameMain.newsLoader.countUnread());
    }

    public final void paint(Graphics g) {
        // With the collapsed height of 60, the body starts at y 54.
        int bodyY = collapsedHeight - 6;
        int arrowWidth = this.arrowImage == null?0:this.arrowImage.getWidth();
        int arrowHeight = this.arrowImage == null?0:this.arrowImage.getHeight();
        int arrowX = this.getWidth3() - arrowWidth - 10;
        int arrowY = bodyY + this.bodyLabel.getHeight() + 4;
        // How much taller the open row is than the collapsed one: body height, a 4-pixel gap and
        // the arrow height, which is 0 without an arrow.
        int expandedExtra = this.bodyLabel.getHeight() + 4 + arrowHeight;
        // Height is interpolated over 750 ticks: with expandedExtra 100 and 150 ticks elapsed, an
        // opening row is 60 + 150*100/750 = 80 high and a closing one is 60 + 600*100/750 = 140.
        if(this.expandProgress < 750) {
            this.expandProgress = Math.min(Clock.getTimestampDelta(this.startTime), 750);
            if(this.expanded) {
                this.height = collapsedHeight + this.expandProgress * expandedExtra / 750;
            } else {
                this.height = collapsedHeight + (750 - this.expandProgress) * expandedExtra / 750;
            }
        }

        // Body and arrow are drawn only while animating or when fully open, so a collapsed row at
        // rest skips them.
        boolean fullyExpanded = this.expanded && this.expandProgress == 750;
        int fromColor = this.pressed?highlightColor:normalColor;
        int color;
        // The fade branch needs pressed, so fromColor is highlightColor here; ratio 0.5 gives each
        // channel the midpoint of the two colours, and alpha is forced to full.
        if(this.highlightProgress < 750 && this.pressed) {
            this.highlightProgress = Math.min(Clock.getTimestampDelta(this.startTime), 750);
            float ratio = (float)this.highlightProgress / 750.0F;
            // fade each channel from the start colour to the normal colour
            color = -16777216 | ((int)(ratio * (float)(normalColor >> 16 & 255) + (1.0 - ratio) * (double)(fromColor >> 16 & 255)) & 255) << 16 | ((int)(ratio * (float)(normalColor >> 8 & 255) + (1.0 - ratio) * (double)(fromColor >> 8 & 255)) & 255) << 8 | (int)(ratio * (float)(normalColor & 255) + (1.0 - ratio) * (double)(fromColor & 255)) & 255;
        } else {
            // When no fade runs, pressed is cleared and the row shows highlightColor while unread
            // and normalColor once read.
            this.pressed = false;
            color = this.item.read?normalColor:highlightColor;
        }

        g.setColor(color);
        g.fillRect(0, 0, this.getWidth3(), this.getHeight3());
        if(this.iconImage != null) {
            this.iconImage.draw(g, collapsedHeight / 2, collapsedHeight / 2, 3);
        }

        if(this.titleLabel != null) {
            this.titleLabel.paint(g);
        }

        // Two one-pixel lines along the bottom rows form the divider between rows.
        g.setColor(-2631721);
        g.drawLine(0, this.getHeight3() - 2, this.getWidth3(), this.getHeight3() - 2);
        g.setColor(-3684409);
        g.drawLine(0, this.getHeight3() - 1, this.getWidth3(), this.getHeight3() - 1);
        if(this.expandProgress < 750 || fullyExpanded) {
            // The caller's clip is saved and restored; the temporary clip limits body and arrow to
            // the row's current animated height, so the text is revealed as the row grows.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(0, 0, this.getWidth3(), this.getHeight3());
            // The body gets a 16-pixel indent, and each translate is undone before the next one so
            // offsets never add up.
            g.translate(16, bodyY);
            this.bodyLabel.paint(g);
            g.translate(-16, -bodyY);
            g.translate(arrowX, arrowY);
            if(this.arrowImage != null) {
                // The frame number passed is the clock value divided by 80, so it changes every 80
                // ticks.
                this.arrowImage.drawCyclic(g, 0, 0, Clock.getTimestampInt() / 80);
            }

            g.translate(-arrowX, -arrowY);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    private GameImage iconImage;
    private TextBlock titleLabel;
    private TextBlock bodyLabel;
    private AnimatedImage arrowImage;
    private boolean expanded;
    /**
     * Shared by all rows; NewsWindow also uses 60 when it sizes rows and shifts the scroll offset.
     */
    private static int collapsedHeight = 60;
    /**
     * Counts up to 750; 750 means the height animation is finished.
     */
    private int expandProgress = 0;
    private static int normalColor = -1;
    private static int highlightColor = -2171170;
    /**
     * Counts up to 750 like expandProgress, but for the colour fade after the first tap.
     */
    private int highlightProgress = 0;
    private NewsItem item;
    private boolean pressed = false;

    /**
     * Both progress values start at 750 so a new row is drawn collapsed and at rest; the parent's
     * width must already be set since the row copies it.
     */
    public NewsItem2(Component parent, NewsItem item) {
        super(1, 1);
        this.parent = parent;
        this.item = item;
        this.expandProgress = 750;
        this.highlightProgress = 750;
        this.setSize(parent.getWidth3(), collapsedHeight);
    }

    /**
     * Rebuilds the title and body blocks for the new width; the body height is measured from the
     * description, so expandedExtra in paint follows the text length.
     */
    public final void setSize(int width, int height) {
        super.width = width;
        super.height = height;
        TextFont titleFont = FontCache.getFont(DeviceInfo.getInstance().getModel());
        TextFont bodyFont = FontCache.getFont(DeviceInfo.getInstance().getLanguage());
        // The title starts at x 55, leaving room for the icon drawn around the point (30, 30).
        this.titleLabel = new TextBlock(this.item.title, titleFont, 55, 23, this.getWidth3() - 75, 17, 2);
        // The body wraps at width minus 32, matching the 16-pixel indent in paint on the left and
        // a like margin on the right.
        int bodyHeight = TextBlock.measureHeight(this.item.description, bodyFont, this.getWidth3() - 32);
        this.bodyLabel = new TextBlock(this.item.description, bodyFont, 0, 0, this.getWidth3() - 32, bodyHeight, 2);
        String text = GameMain.instance.launchArgs[1];
        new TextBlock(text, bodyFont, 0, 0, this.getWidth3(), 16, 66);
    }

    /**
     * NewsWindow.show calls this; the arrow is created only for a non-empty download action, which
     * also adds its height to expandedExtra.
     */
    public final void updateBackground() {
        this.rootNode.visible = true;
        if(this.item.downloadAction != null && !this.item.downloadAction.equals("")) {
            this.arrowImage = AnimatedImage.fromAnimation(8, 0);
        }

        AnimatedImage.fromAnimation(5, 0);
        this.iconImage = DownloadedImage.create(this.item.imageUrl, this.item.imageCache, 32, 35);
    }

    /**
     * Both images are null-checked in paint, so the row still draws without them until
     * updateBackground runs again.
     */
    public final void hide() {
        this.rootNode.visible = false;
        this.arrowImage = null;
        this.iconImage = null;
    }
}
