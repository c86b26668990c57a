/*
 * Builds a vertical list of toggle buttons for sound (68) and music (69), followed by a back
 * button (28). Small screens also get auto-save (65) and, when extras are enabled, weather (72).
 * Each toggle is built with frame 51229, and setSelectedIndex switches its look once when the
 * matching setting is on. The list is sized to fit the screen, centred and slid in from above, and
 * two chain x positions are stored in chainBar.
 */
package unnamed;

public final class SoundOptionsMenu extends ProfileMenu implements ConfigTables, IdTables {
    public SoundOptionsMenu() {
        this.actionResult = 8;
        MenuButton item = new MenuButton(68, 51229, -1);
        item.showSpeech(GameData.translate("kdSound"), ScreenManager.menuFont);
        item.setWalkFrames(51230, -1);
        item.setJumpFrames(51229, -1);
        this.addItem(item);
        item = new MenuButton(69, 51229, -1);
        item.showSpeech(GameData.translate("kdMusic"), ScreenManager.menuFont);
        item.setWalkFrames(51230, -1);
        item.setJumpFrames(51229, -1);
        this.addItem(item);
        // setSelectedIndex toggles, so each setting must be applied exactly once per item.
        if (SoundPlayer.soundOn) {
            this.setSelectedIndex(68);
        }

        if (SoundPlayer.musicOn) {
            this.setSelectedIndex(69);
        }

        // On small screens the in-game bar leaves autosave and weather to this screen.
        if (ScreenManager.isSmallScreen()) {
            item = new MenuButton(65, 51229, -1);
            item.showSpeech(GameData.translate("uiAutoSave"), ScreenManager.menuFont);
            item.setWalkFrames(51230, -1);
            item.setJumpFrames(51229, -1);
            this.addItem(item);
            if (PlayerData.instance.tutorialDone) {
                // The auto-save toggle follows PlayerData.instance.tutorialDone.
                this.setSelectedIndex(65);
            }
            if (Effects.showExtras) {
                item = new MenuButton(72, 51229, -1);
                item.showSpeech(GameData.translate("uiWeather"), ScreenManager.menuFont);
                item.setWalkFrames(51230, -1);
                item.setJumpFrames(51229, -1);
                this.addItem(item);
                // The weather toggle follows PlayerData.instance.animated.
                if (PlayerData.instance.animated) {
                    this.setSelectedIndex(72);
                }
            }
        }

        MenuItem backButton = new MenuItem(28, 51200, 51225);
        backButton.setWalkFrames(0, 1);
        backButton.setJumpFrames(0, 0);
        this.addItem(backButton);

        // item is the last toggle created, and every toggle row is sized as if it were that tall.
        // The back button takes the last row.
        this.height = item.height * (this.rows.length - 1) + backButton.height;

        if (this.height < GameCanvas.screenHeight) {
            // The spacing is a tenth of a toggle frame's height but at least 6. For example, two
            // toggles of 50 and a back button of 40 give 140, spacing 6 and a spaced height of
            // 152.
            this.spacing = Animation.getFrameHeight(51229, 0) / 10;

            if (this.spacing < 6) {
                this.spacing = 6;
            }

            // drop the spacing again when it would not fit on screen
            int spacedHeight = item.height * (this.rows.length - 1) + backButton.height + this.spacing * (this.rows.length - 1);
            if (spacedHeight > GameCanvas.screenHeight) {
                this.spacing = 0;
            } else {
                this.height = spacedHeight;
            }
        }

        this.width = item.width;
        this.posY = GameCanvas.screenHeight - this.height >> 1;
        this.posX = GameCanvas.screenWidth - this.width >> 1;

        int rowY = 0;

        // Rows 0 to length - 2 are the toggles, stacked from y 0. The back button, added last, is
        // centred horizontally below them.
        for (int row = 0; row <= this.rows.length - 2; ++row) {
            super.rows[row][0].posY = rowY;
            rowY += super.rows[row][0].height + this.spacing;
        }

        backButton = (MenuItem) this.findChild(28);
        backButton.posX = this.width - backButton.width >> 1;
        backButton.posY = rowY;

        this.bannerOffset = Animation.getFrameWidth(51228, 0);
        Animation.getFrameHeight(51228, 0);
        int[] decorOffsets;
        if ((decorOffsets = (int[]) GameData.dataTable.get((Object) ("iCoordsProfileDecorOffset_" + 51229))) != null) {
            // iconX falls back to 0 when the decor offset entry is missing.
            this.iconX = decorOffsets[0];
        } else {
            this.iconX = 0;
        }

        this.setDispatcher(ScreenManager.dispatcher);
        this.setInteractive(true, false);

        this.mover = new SlideAnimator();
        // Starts the slide with the list fully above the screen.
        this.moveTo(this.posX, -this.height, this.posX, this.posY, 0, 0, 0, 0);

        this.advanceMove();
        this.chainBar = new ItemRow(6);
        int[] chainOffsets = (int[]) GameData.dataTable.get((Object) ("iCoordsProfileChainOffset_" + 151229));
        int leftTile = 0;
        int rightTile = 0;
        // Without chain offsets, both chain positions stay 0.
        if (chainOffsets != null) {
            leftTile = this.posX + chainOffsets[0];
            rightTile = this.posX + this.width - chainOffsets[0];
        }

        this.chainBar.add(leftTile);
        this.chainBar.add(rightTile);
    }

    /**
     * Flips one toggle between the checked look (idle 51230, no walk or jump frames) and the
     * unchecked look (idle 51229, walk 51230). An unknown id is ignored, and a second call on the
     * same item restores its earlier look.
     */
    public final void setSelectedIndex(int itemId) {
        MenuButton item;
        if ((item = (MenuButton) this.findChild(itemId)) == null) {
            return;
        }

        // toggle between the checked and unchecked frames
        if (item.getFrame(0, true) == 51230) {
            item.setStateFrame(0, true, 51229);
            item.setIdleFrames(51229, -1);
            item.setWalkFrames(51230, -1);
            item.setJumpFrames(51229, -1);
        } else {
            item.setStateFrame(0, true, 51230);
            item.setIdleFrames(51230, -1);
            item.setWalkFrames(-1, -1);
            item.setJumpFrames(-1, -1);
        }
    }
}
