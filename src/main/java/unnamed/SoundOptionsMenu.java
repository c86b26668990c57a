package unnamed;

/**
 * Checkbox menu for sound and music plus a back button, sliding in from above.
 */
public final class SoundOptionsMenu extends ProfileMenu implements ConfigTables, IdTables {
    public SoundOptionsMenu() {
        this.actionId = 8;
        MenuItem2 item = new MenuItem2(68, 51229, -1);
        item.showText(GameData.translate("kdSound"), ScreenManager.theme);
        item.setPressedFrames(51230, -1);
        item.setFocusFrames(51229, -1);
        this.add(item);
        item = new MenuItem2(69, 51229, -1);
        item.showText(GameData.translate("kdMusic"), ScreenManager.theme);
        item.setPressedFrames(51230, -1);
        item.setFocusFrames(51229, -1);
        this.add(item);
        // setSelectedIndex toggles, so it is called only for options that are on, starting from
        // the unchecked frames.
        if (SoundPlayer.soundOn) {
            this.setSelectedIndex(68);
        }

        if (SoundPlayer.musicOn) {
            this.setSelectedIndex(69);
        }

        MenuItem backButton = new MenuItem(28, 51200, 51225);
        backButton.setPressedFrames(0, 1);
        backButton.setFocusFrames(0, 0);
        this.add(backButton);

        // Assumes the back button is the last item and all other rows share the height of the
        // music row.
        this.height = item.height * (this.items.length - 1) + backButton.height;

        if (this.height < GameCanvas.height) {
            this.spacing = Animation.getFrameHeight(51229, 0) / 10;

            if (this.spacing < 6) {
                this.spacing = 6;
            }

            // drop the spacing again when it would not fit on screen
            int spacedHeight = item.height * (this.items.length - 1) + backButton.height + this.spacing * (this.items.length - 1);
            if (spacedHeight > GameCanvas.height) {
                this.spacing = 0;
            } else {
                this.height = spacedHeight;
            }
        }

        this.width = item.width;
        this.posY = GameCanvas.height - this.height >> 1;
        this.posX = GameCanvas.width - this.width >> 1;

        int rowY = 0;

        // Stacks every row except the last one, the back button, which goes under them centred.
        for (int row = 0; row <= this.items.length - 2; ++row) {
            super.items[row][0].posY = rowY;
            rowY += super.items[row][0].height + this.spacing;
        }

        backButton = (MenuItem) this.getItem(28);
        backButton.posX = this.width - backButton.width >> 1;
        backButton.posY = rowY;

        this.bannerOffset = Animation.getFrameWidth(51228, 0);
        Animation.getFrameHeight(51228, 0);
        int[] decorOffsets;
        // Decor is inset by the table offset, or 0 when the entry is missing.
        if ((decorOffsets = (int[]) GameData.dataTable.get((Object) ("iCoordsProfileDecorOffset_" + 51229))) != null) {
            this.iconX = decorOffsets[0];
        } else {
            this.iconX = 0;
        }

        this.setKeyHandler(ScreenManager.keyHandler);
        this.setOptions(true, false);

        this.mover = new MoveItem();
        this.setupMover(this.posX, -this.height, this.posX, this.posY, 0, 0, 0, 0);

        this.refresh();
        this.chainBar = new TileRow(6);
        // Without the offset table both chain tiles sit at x 0.
        int[] chainOffsets = (int[]) GameData.dataTable.get((Object) ("iCoordsProfileChainOffset_" + 151229));
        int leftTile = 0;
        int rightTile = 0;
        if (chainOffsets != null) {
            leftTile = this.posX + chainOffsets[0];
            rightTile = this.posX + this.width - chainOffsets[0];
        }

        this.chainBar.addTile(leftTile);
        this.chainBar.addTile(rightTile);
    }

    /**
     * Despite the name, this flips the item between checked (frame 51230) and unchecked; an
     * unknown id is ignored.
     */
    public final void setSelectedIndex(int itemId) {
        MenuItem2 item;
        if ((item = (MenuItem2) this.getItem(itemId)) == null) {
            return;
        }

        // toggle between the checked and unchecked frames
        if (item.getFrame(0, true) == 51230) {
            item.setFrameSlot(0, true, 51229);
            item.setIdleFrames(51229, -1);
            item.setPressedFrames(51230, -1);
            item.setFocusFrames(51229, -1);
        } else {
            item.setFrameSlot(0, true, 51230);
            item.setIdleFrames(51230, -1);
            // A checked item has no pressed or focus frames, so its checked look stays while
            // focused.
            item.setPressedFrames(-1, -1);
            item.setFocusFrames(-1, -1);
        }
    }
}
