/*
 * Builds and draws a centred modal panel with one row for each flag set in the given array, an
 * optional title bar and a confirm button. Each row holds an icon, a text bar and a button. The
 * constructor measures animation frames to fix the panel size, places every child relative to that
 * size, starts a slide in from above and records two x positions in an ItemRow. paint draws the
 * ItemRow tiles and the panel frame before the children, and dispose drops the held references.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BuyCrystalsScreen extends BaseScreen implements Renderable2, KeyCodes
{
    private ItemRow itemRow;
    private MenuItem confirmButton;
    private LevelBar titleLabel;
    
    /**
     * Reads array[0] to array[2], so the array needs at least three elements. When
     * ScreenManager.helpDecorRing is null the constructor returns before any child, size or
     * position is set.
     */
    public BuyCrystalsScreen(final boolean[] array) {
        // Screen type 10 is the value that CommandDispatcher.runScreen passes to
        // ScreenManager.hasScreenOfType.
        actionResult = 10;
        final int n = Animation.getFrameWidth(51218, 0);
        final int n2 = Animation.getFrameWidth(57351, 0);
        final int metric = Animation.getFrameHeight(57351, 0);
        final int n3 = Animation.getFrameWidth(57345, 0);
        int n4;
        // Width is two margins plus icon, button and the widest label ("999 " and the translated
        // text), clamped between the screen width minus four margins and the full screen width.
        // Example: screen 240, n 10, n2 20, n3 30, text 100 gives 170, which is below 200, so the
        // width becomes 200.
        if ((n4 = (n << 1) + n2 + n3 + ScreenManager.buttonImage.measureWidth(new StringBuffer().append("999 ").append(GameData.translate("uiBuyCrystalsTxt")).toString())) < GameCanvas.screenWidth - (n << 2)) {
            n4 = GameCanvas.screenWidth - (n << 2);
        }
        else if (n4 > GameCanvas.screenWidth) {
            n4 = GameCanvas.screenWidth;
        }
        boolean b = true;
        int n5;
        // without room for the title the panel is clamped to the screen height
        if ((n5 = metric * 3 + (n << 1) + (Animation.getFrameHeight(51201, 0) >> 2)) > GameCanvas.screenHeight) {
            // Example: three rows of height 40, margin 10 and a quarter-frame of 12 give 152. On a
            // 140-pixel screen the title is dropped and the height becomes 128.
            b = false;
            n5 = GameCanvas.screenHeight - (Animation.getFrameHeight(51201, 0) >> 2);
        }
        if (ScreenManager.helpDecorRing == null) {
            return;
        }
        // The decor inset is used as horizontal padding on each side and as the height of the
        // bottom band that holds the confirm button.
        final int n6 = ScreenManager.helpDecorRing[2];
        final ListNode listMenu = new ListNode(80);
        MenuItem menuItem = null;
        ListNode listMenu2 = null;
        // Only rows whose flag is set are built. Each row gets the id 4000 + i, and
        // CommandDispatcher case 81 subtracts 4000 from that id to choose the purchase.
        for (int i = 0; i < 3; ++i) {
            if (array[i]) {
                (listMenu2 = new ListNode(4000 + i)).orientation = 1;
                final FrameSprite frameSprite2;
                (frameSprite2 = new FrameSprite()).setFrame(57351, i, 3);
                frameSprite2.setSize(0, 0, n2, metric);
                final LevelBar levelBar;
                (levelBar = new LevelBar()).setFilled(false);
                levelBar.setValue(57349, 0);
                // The bar takes the row width left after the icon, the button and both insets, so
                // the three items fill the row exactly.
                levelBar.setup(0, 0, n4 - n2 - n3 - (n6 << 1), metric, new StringBuffer().append(ScreenManager.cheatValue(i)).append(" ").append(GameData.translate("uiBuyCrystalsTxt")).toString(), ScreenManager.buttonImage, 3);
                (menuItem = new MenuItem(81, 57345, 57351)).layout(0, 3 + i);
                // Button presses from every row reach the shared dispatcher listener with code
                // 81.
                menuItem.listener = ScreenManager.dispatcher;
                listMenu2.addItem(frameSprite2);
                listMenu2.addItem(levelBar);
                listMenu2.addItem(menuItem);
                // Matches the list width assigned after layout, so each row spans the list.
                listMenu2.width = n4 - (n6 << 1);
                listMenu2.height = metric + 4;
                listMenu2.filled = false;
                listMenu.addItem(listMenu2);
            }
        }
        this.addItem(listMenu);
        this.confirmButton = new MenuItem(28, 51201, 51223);
        this.confirmButton.setWalkFrames(0, 1);
        this.confirmButton.setJumpFrames(0, 0);
        this.addItem(this.confirmButton);
        if (b) {
            this.addItem(this.titleLabel = new LevelBar());
        }
        // Example: panel height 200, inset 16, button height 40 gives posY = 184 + ((16 - 40) >>
        // 1) = 172, so the button is centred on the bottom band. The panel height then grows by
        // (40 - 16) >> 1 = 12, to 212, so it covers the overhang.
        this.confirmButton.posX = n4 - this.confirmButton.width >> 1;
        ((Node) this.confirmButton).posY = n5 - n6 + (n6 - this.confirmButton.height >> 1);
        this.width = n4;
        this.height = n5 + (this.confirmButton.height - n6 >> 1);
        // Centres the panel on the screen using the final width and height.
        this.posX = GameCanvas.screenWidth - this.width >> 1;
        this.posY = GameCanvas.screenHeight - this.height >> 1;
        if (this.titleLabel != null) {
            // The title is inset by one and a half margins on each side.
            this.titleLabel.posX = n + (n >> 1);
            this.titleLabel.width = this.width - (this.titleLabel.posX << 1);
            ((Node) this.titleLabel).posY = ScreenManager.helpDecorRing[3];
            this.titleLabel.height = n;
            this.titleLabel.setValue(51221, 0);
            this.titleLabel.setTitle(GameData.translate("uiBuyCrystalsTitle"), ScreenManager.buttonImage, 17);
            this.titleLabel.titleOffset = Animation.getFrameHeight(51218, 10) << 1;
            // On screens 400 pixels wide or narrower, the title text gets no extra offset.
            if (GameCanvas.screenWidth <= 400) {
                this.titleLabel.titleOffset = 0;
            }
        }
        listMenu.posX = n6;
        // The list starts under the title, or 1.25 insets down when there is no title, and ends at
        // the top of the confirm button.
        listMenu.posY = ((this.titleLabel == null) ? (n6 + (n6 >> 2)) : (((Node) this.titleLabel).posY + this.titleLabel.height));
        listMenu.height = ((Node) this.confirmButton).posY - listMenu.posY;
        listMenu.width = n4 - (n6 << 1);
        listMenu.layout();
        listMenu.filled = false;
        this.setInteractive(true, false);
        this.setDispatcher(ScreenManager.dispatcher);
        this.mover = new SlideAnimator();
        // slide in from above the screen
        this.moveTo(this.getAbsoluteX(), -this.height, this.getAbsoluteX(), this.getAbsoluteY(), 0, 0, 0, 0);
        this.advanceMove();
        this.itemRow = new ItemRow(7);
        // The two x positions follow the title's left and right edges when the title exists, and
        // otherwise sit two margins inside the panel edges.
        final int n7 = (this.titleLabel == null) ? (this.posX + (n << 1)) : (this.titleLabel.getAbsoluteX() + (n6 >> 1));
        final int n8 = (this.titleLabel == null) ? (this.posX + this.width - (n << 1)) : (this.titleLabel.getAbsoluteX() + this.titleLabel.width - (n - (n6 >> 1)));
        this.itemRow.add(n7);
        this.itemRow.add(n8);
        ScreenManager.startTransition(46115);
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        if (super.rows == null) {
            return;
        }
        if (this.itemRow != null) {
            // The tiles are painted first, so the panel frame and children drawn afterwards cover
            // them.
            this.itemRow.drawSlots(graphics, ((this.titleLabel == null) ? (this.posY + (ScreenManager.helpDecorRing[2] >> 1)) : this.titleLabel.getAbsoluteY()) + ScreenManager.helpDecorRing[3]);
        }
        // The frame height leaves out the button overhang added to the height in the constructor,
        // so the confirm button straddles the bottom edge.
        MenuScreen.drawPanelFrame(graphics, this.posX, this.posY, this.width, this.height - (this.confirmButton.height - ScreenManager.helpDecorRing[2] >> 1), null, false);
        Animation.drawFrame(graphics, this.confirmButton.getAbsoluteX() + (this.confirmButton.width >> 1), this.confirmButton.getAbsoluteY() + (this.confirmButton.height >> 1), 51202, 1);
        if (this.titleLabel != null) {
            final int n = ScreenManager.helpDecorRing[2] >> 1;
            graphics.setColor(0);
            // Fills the title area with black, inset by half the decor inset.
            graphics.fillRect(this.titleLabel.getAbsoluteX() + n, this.titleLabel.getAbsoluteY() + ScreenManager.helpDecorRing[3], this.titleLabel.width - (n << 1), this.titleLabel.height - (ScreenManager.helpDecorRing[2] >> 1));
        }
        super.paint(graphics);
    }
    
    @Override
    public final void dispose() {
        super.dispose();
        if (this.itemRow != null) {
            // The slot array is cleared as well, not just the ItemRow reference.
            this.itemRow.slots = null;
        }
        this.itemRow = null;
        this.confirmButton = null;
        this.titleLabel = null;
    }
}
