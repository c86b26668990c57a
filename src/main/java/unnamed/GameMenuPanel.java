/*
 * Draws and lays out a horizontal bar of menu items that slides out to the left from a close
 * button (child id 28). layout must run before paint does anything useful: it reads frame sizes of
 * animation 51203 and a data-table offset, places the items in a row, anchors the close button at
 * anchorX and starts a SlideAnimator. While the slide runs, update only advances it, and paint
 * clips the band between the moving left edge and the close button.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameMenuPanel extends BaseScreen implements ConfigTables, IdTables {
    private int originX;
    private int bandWidth;
    private int stepX;
    private int bottomInset;
    private int marginY;

    public GameMenuPanel(int id) {
        this.actionResult = id;
    }

    public final void paint(Graphics g) {
        if (super.rows == null) {
            return;
        }

        Node closeButton = this.findChild(28);
        // The clip runs from the sliding left edge to the close button's centre, so it widens as
        // mover.curX moves left. For example, close posX 200, width 40 and curX 150 give 70.
        int visibleWidth = closeButton.posX + (closeButton.width >> 1) - this.mover.curX;
        DrawUtil.pushClip(g, this.mover.curX, this.posY, visibleWidth, this.height);
        int left = this.mover.curX;
        int top = this.posY;
        Animation.drawFrame(g, left, top, 51203, 0);
        int bandX = left + this.originX;
        g.setColor(0);
        // The black band is inset by marginY at top and bottom, so its height is height -
        // 2*marginY.
        g.fillRect(bandX, this.posY + this.marginY, visibleWidth, this.height - (this.marginY << 1));

        // tile the top and bottom borders along the band
        for (int tileX = bandX; tileX < bandX + visibleWidth; tileX += this.stepX) {
            Animation.drawFrame(g, tileX, this.posY + this.marginY, 51203, 2);
            Animation.drawFrame(g, tileX, this.posY + this.height - this.marginY - this.bottomInset, 51203, 1);
        }

        // Items other than the close button are painted inside the clip, so they appear only as
        // the bar uncovers them. The close button is drawn after popClip and is never clipped.
        for (int i = 0; i < super.rows.length; ++i) {
            if (super.rows[i] != null && super.rows[i][0].actionResult != 28) {
                super.rows[i][0].paint(g);
            }
        }

        DrawUtil.popClip(g);
        closeButton.paint(g);
        // Labels, including the close button's, are drawn outside the clip and only once the panel
        // has been idle long enough.
        if (!this.isIdleLongEnough()) {
            return;
        }

        for (int i = 0; i < super.rows.length; ++i) {
            if (super.rows[i] != null) {
                super.rows[i][0].paintLabel(g);
            }
        }
    }

    public final int update() {
        // While the bar is still sliding, only the slide advances and input is ignored.
        if (this.isMoving()) {
            this.mover.advance();
            return -1;
        } else {
            return super.update();
        }
    }

    public final void layout(int anchorX, int anchorY) {
        if (super.rows == null) {
            return;
        }

        int[] offsets = (int[]) GameData.dataTable.get("iCoordsGameMenuOffset_" + 51203);
        this.marginY = offsets[1];
        this.originX = Animation.getFrameWidth(51203, 0);
        this.bandWidth = Animation.getFrameHeight(51203, 0);
        this.stepX = Animation.getFrameWidth(51203, 1);
        this.bottomInset = Animation.getFrameHeight(51203, 1);
        int panelHeight = this.bandWidth;
        this.height = panelHeight;
        int gap;
        // The gap is a tenth of the tile width but at least 12. For example, stepX 80 gives 8,
        // which is raised to 12.
        if ((gap = this.stepX / 10) < 12) {
            gap = 12;
        }

        int itemX = this.originX;

        // lay the items out left to right, skipping the close button
        for (int i = 0; i < super.rows.length; ++i) {
            if (super.rows[i][0].actionResult != 28) {
                // Shift binds looser than minus, so each item is centred vertically at
                // (panelHeight - item height) / 2.
                super.rows[i][0].posY = panelHeight - super.rows[i][0].height >> 1;
                super.rows[i][0].posX = itemX;
                super.rows[i][0].inheritPosition = true;
                itemX += super.rows[i][0].width + gap;
            }
        }

        // The width includes the trailing gap after the last item.
        this.width = itemX;
        Node closeButton = this.findChild(28);
        closeButton.posX = anchorX;
        closeButton.posY = 0;
        // The bar is centred vertically on the close button, and its right end lies exactly at
        // anchorX.
        this.posY = 0 + (closeButton.height - this.height >> 1);
        this.posX = anchorX - this.width;

        this.setDispatcher(ScreenManager.dispatcher);

        // The slide starts with the bar's left edge at anchorX and moves it to posX, so the band
        // opens leftward from the close button.
        this.mover = new SlideAnimator();

        ((SlideAnimator) this.mover).moveTo(this, anchorX, this.posY, this.posX, this.posY);

        this.advanceMove();
    }
}
