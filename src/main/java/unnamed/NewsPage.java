/*
 * Full-page view of one news entry laid out top to bottom: title, optional banner, description,
 * buy and demo link buttons, a screenshot slideshow and a back button. setSize builds the text
 * blocks, buttons and images and sets first positions. paint recomputes the positions every frame
 * from the current image and text heights, moves the buttons to them, and stores the resulting
 * pageHeight, which the next paint applies to itself and its parent.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public final class NewsPage extends Component implements Drawable {
    private GameImage headerImage;
    private TextBlock titleLabel;
    private TextBlock bodyLabel;
    private GameImage[] slideImages;
    /**
     * Wall-clock milliseconds at which the current slideshow cycle began; starting at 0 makes the
     * first paint wrap at once.
     */
    private long lastSlideTime;
    /**
     * Bottom of the back button plus 4; written at the end of paint and applied at the start of
     * the next one, so a height change takes effect one frame later.
     */
    private int pageHeight;
    private int textY;
    private int slidesY;
    private int backButtonY;
    private UrlButton demoButton;
    private UrlButton buyButton;
    private int contentY;
    private int demoButtonY;
    private int headerY;
    private NewsBackButton backButton;

    public final void paint(Graphics g) {
        // Calling setSize here rebuilds every block, button and image on each frame before
        // anything is drawn.
        this.parent.setSize(this.parent.getWidth3(), this.pageHeight);
        this.setSize(this.getWidth3(), this.pageHeight);
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth3(), this.getHeight3());

        for(int y = 0; y < this.getHeight3(); y += ((GameImage)null).getHeight()) {
            ((GameImage)null).draw(g, 0, y, 0);
        }

        this.titleLabel.paint(g);
        if(this.headerImage != null) {
            // The banner is centred and clamped at 0: a 300-wide image on a 240-wide page gives
            // (240 - 300) / 2 = -30, drawn at 0.
            int headerX = Math.max(0, (this.getWidth3() - this.headerImage.getWidth()) / 2);
            this.headerImage.draw(g, headerX, this.headerY, 0);
        }

        // Text position follows the banner's current height, and buttons start 20 pixels below the
        // text.
        this.textY = this.headerY + this.headerImage.getHeight() + 4;
        this.bodyLabel.setPosition(14, this.textY);
        this.bodyLabel.paint(g);
        this.contentY = this.textY + this.bodyLabel.getHeight() + 20;
        int buyX;
        int demoX;
        // wide screens put both buttons on one row
        if(this.getWidth3() > 432) {
            // For a 480-wide page, buy sits at x 24 and demo at 24 + 216 = 240, or at 24 when
            // there is no buy button.
            buyX = (this.getWidth3() - 432) / 2;
            if(this.buyButton != null) {
                demoX = buyX + 200 + 16;
            } else {
                demoX = buyX;
            }

            this.demoButtonY = this.contentY;
        } else {
            // Narrow pages stack both buttons at x 15; demo drops 38 + 16 = 54 below buy when a
            // buy button exists.
            demoX = 15;
            buyX = 15;
            if(this.buyButton != null) {
                this.demoButtonY = this.contentY + 38 + 16;
            } else {
                this.demoButtonY = this.contentY;
            }
        }

        // Buttons are moved by removing and re-adding under the same name, and only when already
        // present, so a button that setSize did not add stays absent.
        if(this.getChild("BTN_BUY") != null) {
            this.removeChild("BTN_BUY");
            this.addChild("BTN_BUY", this.buyButton, buyX, this.contentY);
        }

        if(this.getChild("BTN_DEMO") != null) {
            this.removeChild("BTN_DEMO");
            this.addChild("BTN_DEMO", this.demoButton, demoX, this.demoButtonY);
        }

        // Slides start 46 below the demo row: its 34-pixel height plus 12.
        this.slidesY = this.demoButtonY + 34 + 12;
        if(this.slideImages != null) {
            // The back button goes 8 below the tallest slide, so it stays put while the slides
            // change.
            int maxHeight = this.slideImages[0].getHeight();

            for(int index = 1; index < this.slideImages.length; ++index) {
                maxHeight = Math.max(maxHeight, this.slideImages[index].getHeight());
            }

            this.backButtonY = this.slidesY + maxHeight + 8;
            // With 3 slides and 3500 ms elapsed, the cycle restarts at now and elapsed wraps to
            // 500, showing slide 0; the next frame measures from the new start.
            long now = Calendar.getInstance().getTime().getTime();
            long elapsed = now - this.lastSlideTime;
            // each slide is shown for one second
            if(elapsed >= (long)(1000 * this.slideImages.length)) {
                this.lastSlideTime = now;
                elapsed %= (long)(1000 * this.slideImages.length);
            }

            // Elapsed is below 1000 times the slide count here, so the index stays in range.
            int slide = (int)(elapsed / 1000L);
            int slideX = Math.max(0, (this.getWidth3() - this.slideImages[slide].getWidth()) / 2);
            this.slideImages[slide].draw(g, slideX, this.slidesY, 0);
        } else {
            // Without slides the back button sits 8 below where the slides would start.
            this.backButtonY = this.slidesY + 8;
        }

        // The back button is re-added at its new y every frame.
        this.removeChild("BACK");
        this.addChild("BACK", this.backButton, 16, this.backButtonY);
        // 40 is the back button height and 4 a bottom margin.
        this.pageHeight = this.backButtonY + 40 + 4;
    }

    public final void setSize(int width, int height) {
        super.width = width;
        super.height = height;
        // These fonts are looked up by fixed names, not through DeviceInfo.
        TextFont headlineFont = FontCache.getFont("YCHeadlineRed/1");
        FontCache.getFont("YCDate/1");
        TextFont mainFont = FontCache.getFont("YCMain/1");
        TextFont buttonFont = FontCache.getFont("Droid_Sans_w/Droid Sans_w");
        String title = ((NewsItem)null).gameName != null?((NewsItem)null).gameName:((NewsItem)null).title;
        int titleHeight = TextBlock.measureHeight(title, headlineFont, this.getWidth3());
        this.titleLabel = new TextBlock(((NewsItem)null).gameName, headlineFont, 16, 10, this.getWidth3(), titleHeight + 10, 2);
        if(((NewsItem)null).bannerUrl != null && !((NewsItem)null).bannerUrl.equals("")) {
            this.headerImage = DownloadedImage.create(((NewsItem)null).bannerUrl, ((NewsItem)null).bannerCache, 128, 40);
            // The banner starts 8 below the title block, which is the measured title height plus
            // 10.
            this.headerY = titleHeight + 10 + 8;
        } else {
            this.headerY = 0;
        }

        this.textY = this.headerY + this.headerImage.getHeight() + 4;
        // The body block gets 16 pixels more than the measured text height.
        int bodyHeight = 16 + TextBlock.measureHeight(((NewsItem)null).description, mainFont, this.getWidth3() - 16);
        this.bodyLabel = new TextBlock(((NewsItem)null).description, mainFont, 14, this.textY, this.getWidth3() - 16, bodyHeight, 2);
        this.contentY = this.textY + bodyHeight + 20;
        // One button row takes 38 pixels; the narrow layout below needs 88, that is 38 + 16 gap +
        // 34 for the second button.
        int buttonsHeight = 38;
        this.buyButton = null;
        if(((NewsItem)null).downloadText != null && !((NewsItem)null).downloadText.equals("")) {
            // UrlButton fixes its size at 202 by 34 whatever it is given.
            this.buyButton = new UrlButton(202, 34, AnimatedImage.fromAnimation(0, 0), AnimatedImage.fromAnimation(1, 0), AnimatedImage.fromAnimation(2, 0), new TextBlock(((NewsItem)null).downloadText, buttonFont, 26, 7, 154, 30, 32), AnimatedImage.fromAnimation(3, 0), 8, -15, ((NewsItem)null).downloadAction);
        }

        this.demoButton = null;
        if(((NewsItem)null).moreText != null && !((NewsItem)null).moreText.equals("")) {
            this.demoButton = new UrlButton(202, 34, AnimatedImage.fromAnimation(0, 0), AnimatedImage.fromAnimation(1, 0), AnimatedImage.fromAnimation(2, 0), new TextBlock(((NewsItem)null).moreText, buttonFont, 16, 2, 154, 30, 96), AnimatedImage.fromAnimation(4, 0), 0, -17, ((NewsItem)null).moreAction);
        }

        if(this.getWidth3() > 416) {
            // For a 480-wide page, buy sits at x 32 and demo at 32 + 216 = 248.
            int buyX = (this.getWidth3() - 416) / 2;
            if(this.buyButton != null) {
                this.addChild("BTN_BUY", this.buyButton, buyX, this.contentY);
            }

            this.demoButtonY = this.contentY;
            int demoX = buyX + 200 + 16;
            if(this.demoButton != null) {
                this.addChild("BTN_DEMO", this.demoButton, demoX, this.contentY);
            }
        } else {
            if(this.buyButton != null) {
                this.addChild("BTN_BUY", this.buyButton, 15, this.contentY);
                this.demoButtonY = this.contentY + 38 + 16;
            } else {
                this.demoButtonY = this.contentY;
            }

            if(this.demoButton != null) {
                this.addChild("BTN_DEMO", this.demoButton, 15, this.demoButtonY);
            }

            buttonsHeight = 88;
        }

        if(((NewsItem)null).screenshotsUrl != null && !((NewsItem)null).screenshotsUrl.equals("")) {
            this.slideImages = new DownloadedImage[((NewsItem)null).screenshotCount];

            for(int index = 0; index < ((NewsItem)null).screenshotCount; ++index) {
                // '#' in the templates is replaced by the slide number
                char digit = String.valueOf(index + 1).charAt(0);
                String url = ((NewsItem)null).screenshotsUrl.replace('#', digit);
                String cacheName = ((NewsItem)null).screenshotsCache.replace('#', digit);
                this.slideImages[index] = DownloadedImage.create(url, cacheName, 32, 32);
            }

            // Slides start 12 below the button block.
            this.slidesY = this.contentY + buttonsHeight + 12;
            this.backButtonY = this.slidesY + this.slideImages[0].getHeight() + 8;
        } else {
            this.backButtonY = this.slidesY + 8;
        }

        // The back button is rebuilt with a fixed label and added under BACK, which paint later
        // moves.
        this.backButton = new NewsBackButton(80, 40, AnimatedImage.fromAnimation(0, 0), AnimatedImage.fromAnimation(1, 0), AnimatedImage.fromAnimation(2, 0), new TextBlock("Назад", buttonFont, 4, 2, 56, 30, 96));
        this.addChild("BACK", this.backButton, 16, this.backButtonY);
        this.pageHeight = this.backButtonY + 40 + 4;
    }
}
