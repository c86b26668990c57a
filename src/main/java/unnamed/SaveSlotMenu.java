/*
 * Builds a list of save-slot buttons (id 100 + slot number, plus id 100 for the auto-save row when
 * requested), a confirm button (41 with auto-save, 42 without), a back button (28) and a help text
 * item (id 1). It sizes them and centres them on screen, then slides the panel in from above.
 * selectSlot moves the selected look from one slot button to another and publishes the choice
 * through ScreenManager.pendingIndex and the help text. Everything after the row positions depends
 * on the iRectHelpDecorRing entry; without it bounds stays null and paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SaveSlotMenu extends BaseScreen implements ConfigTables, IdTables {
    /**
     * Kept so that paint picks the same confirm id (41 or 42) that the constructor created.
     */
    private boolean autoSave;

    private ItemRow chain;
    private int slotGap;
    private int[] helpRing;

    /**
     * Panel rectangle relative to this menu, stored as x, y, width, height.
     */
    private int[] bounds;
    /**
     * -1 means no slot is chosen yet; selectSlot compares against it to skip repeats.
     */
    private int selectedSlot = -1;

    public SaveSlotMenu(String profileName, boolean withAutoSave) {
        autoSave = withAutoSave;
        this.actionResult = 5;

        MenuButton slotItem;
        if (withAutoSave) {
            slotItem = new MenuButton(100, 51229, -1);
            slotItem.showSpeech(GameData.translate("uiAutoSave"), ScreenManager.menuFont);
            slotItem.setWalkFrames(51230, -1);
            slotItem.setJumpFrames(51229, -1);
            this.addItem(slotItem);
        }

        for (int i = 1; i <= Effects.slotCount; ++i) {
            slotItem = new MenuButton(100 + i, 51229, -1);
            // A filled slot shows its number, and an empty one shows a translated empty-slot
            // label.
            if (Effects.hasSave(profileName, i)) {
                slotItem.showSpeech("" + i, ScreenManager.menuFont);
            } else {
                slotItem.showSpeech(GameData.translate("uiEmptySlot"), ScreenManager.menuFont);
            }

            slotItem.setWalkFrames(51230, -1);
            slotItem.setJumpFrames(51229, -1);
            this.addItem(slotItem);
        }

        int confirmId;
        if (withAutoSave) {
            confirmId = 41;
        } else {
            confirmId = 42;
        }

        MenuItem confirmButton = new MenuItem(confirmId, 51201, 51223);
        confirmButton.setWalkFrames(0, 1);
        confirmButton.setJumpFrames(0, 0);
        this.addItem(confirmButton);
        TextItem title = new TextItem(1);
        this.addItem(title);
        MenuItem backButton = new MenuItem(28, 51201, 51224);
        backButton.setWalkFrames(0, 1);
        backButton.setJumpFrames(0, 0);
        this.addItem(backButton);

        int slotWidth = Animation.getFrameWidth(51229, 0);
        int slotHeight = Animation.getFrameHeight(51229, 0);
        // On wide screens the width leaves half a slot frame free; below 1280 pixels the full
        // screen width is used.
        super.width = GameCanvas.screenWidth - (slotWidth >> 1);
        if (GameCanvas.screenWidth < 1280) {
            super.width = GameCanvas.screenWidth;
        }

        // This first estimate reserves slotCount + 1 slot heights whether or not the auto-save row
        // exists. If that overflows the screen, it is cut down to a whole number of slot heights
        // and slotGap stays 0.
        this.height = slotHeight * (Effects.slotCount + 1);
        if (this.height > GameCanvas.screenHeight) {
            this.height = GameCanvas.screenHeight / slotHeight * slotHeight;
        } else {
            // The gap is a tenth of a slot height but at least 6. For example, slotHeight 60 with
            // 3 slots gives 240, gap 6 and a spaced height of 240 + 18 = 258.
            this.slotGap = slotHeight / 10;
            if (this.slotGap < 6) {
                this.slotGap = 6;
            }

            // drop the gaps again when they would not fit on screen
            int spacedHeight = slotHeight * (Effects.slotCount + 1) + this.slotGap * Effects.slotCount;
            if (spacedHeight > GameCanvas.screenHeight) {
                this.slotGap = 0;
            } else {
                this.height = spacedHeight;
            }
        }

        int rowCount = Effects.slotCount;
        if (withAutoSave) {
            ++rowCount;
        }

        // centre the slot rows vertically
        int rowsHeight = rowCount * slotHeight + (rowCount - 1) * this.slotGap;
        // The first rowCount rows are taken as the slot buttons, so those must be added before
        // confirm, title and back. For example, height 258 with 4 rows of 60 and gap 6 gives
        // rowsHeight 258 and rowY 0.
        int rowY = this.height - rowsHeight >> 1;

        for (int row = 0; row < rowCount; ++row) {
            super.rows[row][0].posY = rowY;
            rowY += slotHeight + this.slotGap;
        }

        this.helpRing = (int[]) GameData.dataTable.get((Object) ("iRectHelpDecorRing_" + 51217));
        // Without this entry the constructor stops here. The slide, chain, bounds and initial
        // selection all stay unset, and paint returns at once.
        if (this.helpRing == null) {
            return;
        }

        Animation.getFrameHeight(51217, 8);
        int buttonWidth = Animation.getFrameWidth(51201, 0);
        // Shift binds after subtraction, so ringInset is half of how much the button frame is
        // wider than helpRing[2].
        int ringInset = buttonWidth - this.helpRing[2] >> 1;
        int ringWidth = Animation.getFrameWidth(51217, 0);
        this.bounds = new int[4];
        // The panel starts one slot width in from the menu's left edge and is ringInset narrower
        // on the right.
        this.bounds[0] = slotWidth;
        this.bounds[1] = 0;
        this.bounds[2] = super.width - slotWidth - ringInset;
        this.bounds[3] = this.height;

        title.posX = slotWidth + ringWidth;
        title.posY = this.helpRing[2];
        title.height = this.bounds[3] - (this.helpRing[2] << 1) - ringInset;
        title.width = this.bounds[2] - (ringWidth << 1);

        title.setText(GameData.translate("uiChooseSlot"), ScreenManager.menuFont, 3);
        title.setClip(ringWidth, this.helpRing[2], title.width - (ringWidth << 1), title.height - (this.helpRing[2] << 1) - ringInset);

        // confirm button sits centred under the panel, back button on its right edge
        MenuItem confirmItem = (MenuItem) this.findChild(confirmId);
        // Confirm is centred horizontally on the panel, with its bottom ringInset below the
        // panel's bottom. The menu height grows by ringInset to cover it.
        confirmItem.posX = this.bounds[0] + (this.bounds[2] - confirmItem.width >> 1);
        confirmItem.posY = this.bounds[1] + this.bounds[3];
        confirmItem.posY -= confirmItem.height;
        confirmItem.posY += ringInset;
        this.height += ringInset;

        MenuItem backItem = (MenuItem) this.findChild(28);
        // Back is centred vertically on the panel, with its right edge ringInset past the panel's
        // right edge.
        backItem.posY = this.bounds[1] + (this.bounds[3] - backItem.height >> 1);
        backItem.posX = this.bounds[0] + this.bounds[2];
        backItem.posX -= backItem.width;
        backItem.posX += ringInset;

        this.posY = GameCanvas.screenHeight - this.height >> 1;
        this.posX = GameCanvas.screenWidth - super.width >> 1;

        this.setDispatcher(ScreenManager.dispatcher);
        this.setInteractive(true, false);

        this.mover = new SlideAnimator();
        // Slides in from just above the screen (y = -height) to the centred position.
        this.moveTo(this.getAbsoluteX(), -this.height, this.getAbsoluteX(), this.getAbsoluteY(), 0, 0, 0, 0);

        this.advanceMove();
        // Chain x positions come first from the profile chain offsets when present, measured from
        // the menu's left edge and the slot width. Two more sit an eighth of the panel width
        // inside its left and right edges.
        this.chain = new ItemRow(6);
        int[] chainOffsets = (int[]) GameData.dataTable.get((Object) ("iCoordsProfileChainOffset_" + 151229));
        if (chainOffsets != null) {
            this.chain.add(this.posX + chainOffsets[0]);
            this.chain.add(this.posX + slotWidth - chainOffsets[0]);
        }

        this.chain.add(this.posX + this.bounds[0] + (this.bounds[2] >> 3));
        this.chain.add(this.posX + this.bounds[0] + this.bounds[2] - (this.bounds[2] >> 3));
        // Selecting the first row, id 100 or 101, marks it and sets pendingIndex before the menu
        // is shown.
        this.selectSlot(super.rows[0][0].actionResult);
    }

    public final void paint(Graphics g) {
        if (this.bounds == null) {
            return;
        }

        if (super.rows == null) {
            return;
        }

        Node chainAnchor = null;
        if (this.chain != null && (chainAnchor = this.findChild(100 + Effects.slotCount)) != null) {
            // The chain is drawn at the vertical centre of the last slot button, before the panel
            // frame.
            this.chain.drawSlots(g, chainAnchor.getAbsoluteY() + (chainAnchor.height >> 1));
        }

        MenuScreen.drawPanelFrame(g, this.posX + this.bounds[0], super.posY + this.bounds[1], this.bounds[2], this.bounds[3], null, false);
        int buttonId;
        if (this.autoSave) {
            buttonId = 41;
        } else {
            buttonId = 42;
        }

        Node button = this.findChild(buttonId);

        if (button != null) {
            // Button backings from animation 51202 (frame 1 under confirm, frame 0 under back) are
            // centred on each button and painted before super.paint draws the buttons over them.
            Animation.drawFrame(g, button.getAbsoluteX() + (button.width >> 1), button.getAbsoluteY() + (button.height >> 1), 51202, 1);
        }

        if ((button = this.findChild(28)) != null) {
            Animation.drawFrame(g, button.getAbsoluteX() + (button.width >> 1), button.getAbsoluteY() + (button.height >> 1), 51202, 0);
        }

        super.paint(g);
    }

    /**
     * Swaps the idle frame of the old and new selection, and publishes the slot number in
     * ScreenManager.pendingIndex.
     */
    public final void selectSlot(int slotId) {
        // Selecting the id already chosen returns before any frames or pendingIndex change.
        if (this.selectedSlot == slotId) {
            return;
        }

        MenuButton item;
        if ((item = (MenuButton) this.findChild(this.selectedSlot)) != null) {
            // The old selection gets back the idle frame and hover frames set in the constructor.
            item.setStateFrame(0, true, 51229);
            item.setIdleFrames(51229, -1);
            item.setWalkFrames(51230, -1);
            item.setJumpFrames(51229, -1);
        }

        if ((item = (MenuButton) this.findChild(slotId)) != null) {
            // The new selection shows 51230 as its idle frame, with walk and jump frames cleared.
            item.setStateFrame(0, true, 51230);
            item.setIdleFrames(51230, -1);
            item.setWalkFrames(-1, -1);
            item.setJumpFrames(-1, -1);
        }

        this.selectedSlot = slotId;
        // Slot ids start at 100, so id 103 yields pendingIndex 3 and the auto-save row yields 0.
        ScreenManager.pendingIndex = this.selectedSlot - 100;
        // With the auto-save confirm present, an empty slot gives pendingIndex -1; the auto-save row
        // (slot 0) gets -1 as well unless slot 0 exists.
        if (!Effects.hasSave(ScreenManager.pendingTitle, ScreenManager.pendingIndex) && this.findChild(41) != null) {
            ScreenManager.pendingIndex = -1;
        }

        TextItem title = (TextItem) this.findChild(1);
        // The help text is replaced by the label for the selected slot of the pending profile.
        title.setText(Effects.slotLabel(ScreenManager.pendingTitle, this.selectedSlot - 100), title.font, 3);
    }

    public final void dispose() {
        super.dispose();
        if (this.chain != null) {
            // Nulling bounds below makes any later paint return at once.
            this.chain.slots = null;
        }

        this.chain = null;
        this.helpRing = null;
        this.bounds = null;
    }
}
