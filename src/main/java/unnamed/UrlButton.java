/*
 * Link button: a tap asks the MIDlet platform to open the stored URL through platformRequest, and
 * any exception is only logged. Its size is always 202 by 34 whatever width and height the caller
 * passes.
 */
package unnamed;

public final class UrlButton extends ImageButton {

    public final void setPosition2(int x, int y) {
        try {
            GameMain.midlet.platformRequest(this.url);
        } catch (Exception e) {
            GameMain.instance.log("UrlButton::onClick: cannot connect to " + this.url);
        }
    }

    private String url;

    public UrlButton(int width, int height, GameImage frameLeft, GameImage frameCenter, GameImage frameRight, TextBlock label, GameImage icon, int iconX, int iconY, String url) {
        super(202, 34, frameLeft, frameCenter, frameRight, label, icon, iconX, iconY);
        this.url = url;
    }
}
