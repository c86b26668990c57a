package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Profile slot picker: four slot buttons plus edit, delete and back buttons, with a chain strip
 * and banner frames drawn at the bottom row.
 */
public class ProfileMenu extends BaseScreen implements ConfigTables, IdTables {

    private int selectedIndex = -1;

    int bannerOffset;
    int iconX;
    int spacing;
    ItemRow chainBar;

    public ProfileMenu() {}

    /** ____________________________________________________________________________
     * Create and setup the ProfileMenu menu screen.
     */
    public ProfileMenu(String[] names, boolean pick) {

        MenuButton mi = null;
        MenuItem button;

        // validate number of profiles
        if ((names == null) || (names.length == 0)) {
            // With no profile names, the screen changes to -1 and the constructor returns early,
            // leaving the fields unset.
            MenuScreen.showScreen(-1);
            return;
        }
        ScreenManager.popOnBack = pick;
        actionResult = 1;

        // get selected player
        int selected = SaveSlots.currentIndex();

        // create one item per profile slot
        for (int i = 0; i < 4; i++) {

            // create menu item for an existing profile
            if ((i < names.length) && (names[i] != null)) {
                // Existing slots get action ids 22 to 25; every empty slot shares id 27, so
                // findChild(27) only reaches one of them.
                mi = new MenuButton(22 + i, 51229, -1);
                mi.showSpeech(names[i], ScreenManager.menuFont);
            }
            // create menu item for one empty profile
            else {
                mi = new MenuButton(27,
                    51229, -1);
                mi.showSpeech(GameData.translate("kdCreateProfile"), ScreenManager.menuFont);
            }
            // set button frames
            mi.setWalkFrames(51230, -1);
            mi.setJumpFrames(51229, -1);

            // append menu item controls
            addItem(mi);

            // select current player
            if (i == selected)
                setSelectedIndex(22 + i);
        }
        // select the first slot when no progress is loaded
        if (PlayerData.instance == null) {
            // Overrides the slot picked from SaveSlots when no progress exists.
            setSelectedIndex(22);
        }
        if (!pick) {
            // create edit profile menu item
            button = new MenuItem(28,
                51201, 51222);
            addItem(button);

            // create delete profile menu item
            button = new MenuItem(26,
                51201, 51224);
            addItem(button);
        }
        // create bottom center menu item
        button = new MenuItem(63,
            51200, 51225);
        addItem(button);

        // get first bottom menu item index
        int backItem = rows.length - 3;
        if (pick)
            backItem = rows.length - 1;

        // set bottom menu item frames
        for (int i = backItem; i < rows.length; i++) {
            button = (MenuItem)rows[i][0];
            button.setWalkFrames(0, 1);
            button.setJumpFrames(0, 0);
        }

        // set profile menu size
        if (mi != null) {

            // set profile menu item height
            height = 4 * mi.height + button.height;
            if (height < GameCanvas.screenHeight) {
                // Slot spacing is a tenth of the slot frame height, at least 6, and is dropped to
                // 0 when the spaced layout would not fit the screen.
                spacing = Animation.getFrameHeight(51229, 0) / 10;
                if (spacing < 6)
                    spacing = 6;
                int aux = 4 * (mi.height + spacing) + button.height;
                if (aux <= GameCanvas.screenHeight)
                    height = aux;
                else
                    spacing = 0;
            }

            // set profile menu item width & position
            width = mi.width;
            posY = (GameCanvas.screenHeight - height) >> 1;
            posX = (GameCanvas.screenWidth - width) >> 1;
        }

        // stack profile slots vertically
        SlideAnimator mover;
        int mover_y1 = 0;
        // Stacks the four slots; the bottom buttons then share the row right after the last slot.
        for (int i = 0; i < 4; i++) {
            rows[i][0].posY = mover_y1;
            mover_y1 += rows[i][0].height + spacing;
        }

        if (!pick) {
            // place edit profile menu item
            button = (MenuItem)findChild(28);
            button.posX = 0;
            button.posY = mover_y1;

            // place delete profile menu item
            button = (MenuItem)findChild(26);
            button.posX = width - button.width;
            button.posY = mover_y1;
        }
        // place bottom center menu item
        button = (MenuItem)findChild(63);
        button.posX = (width - button.width) >> 1;
        button.posY = mover_y1;

        // scroll banner frame size
        bannerOffset = Animation.getFrameWidth(51228, 0);
        Animation.getFrameHeight(51228, 0);

        // adjust decor icon margin
        int[] data = (int[])GameData.dataTable.get("iCoordsProfileDecorOffset_" + 51229);
        if (data != null) {
            iconX = data[0];
        }
        else {
            iconX = 0;
        }

        // attach menu to user interaction
        setDispatcher(ScreenManager.dispatcher);
        setInteractive(true, false);

        // move menu in from above the screen
        mover = new SlideAnimator();
        this.mover = mover;
        // The menu slides down from fully above the screen to its centred position.
        moveTo(posX, -height, posX, posY, 0, 0, 0, 0);

        // show menu
        advanceMove();

        ScreenManager.assignLabels(this);

        // initialize chain strip
        chainBar = new ItemRow(6);
        int[] chainData = (int[])GameData.dataTable.get("iCoordsProfileChainOffset_151229");
        int cx = 0;
        int cy = 0;
        if (chainData != null) {
            int chainMargin = chainData[0];
            cx = posX + chainMargin;
            // Both tile positions are X values derived from posX, placed chainMargin in from each
            // edge; with no data entry both stay at 0.
            cy = posX + width - chainMargin;
        }
        chainBar.add(cx);
        chainBar.add(cy);
    }

    public final void paint(Graphics g) {
        // The banner follows the last item, the back button, so it moves with the slide-in.
        int bannerY = rows[rows.length - 1][0].getAbsoluteY();
        if (chainBar != null)
            chainBar.drawSlots(g, bannerY + (chainBar.spacing >> 1));

        // draw banner pieces at both sides
        Animation.drawFrame(g, getAbsoluteX() + iconX, bannerY,
            51228, 0);

        Animation.drawFrame(g, getAbsoluteX() + width - bannerOffset - iconX, bannerY,
            51228, 1);

        super.paint(g);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int slot) {

        // avoid duplicated menu update
        if (selectedIndex == slot)
            return;

        // release current slot selection strip
        MenuButton mi;
        mi = (MenuButton)findChild(selectedIndex);
        if (mi != null) {
            // The old slot returns to normal frames; the new one keeps the pressed frame as its
            // idle frame and drops focus and pressed changes.
            mi.setStateFrame(0, true, 51229);
            mi.setIdleFrames(51229, -1);
            mi.setWalkFrames(51230, -1);
            mi.setJumpFrames(51229, -1);
        }
        // occupy new slot selection strip
        mi = (MenuButton)findChild(slot);
        if (mi != null) {
            mi.setStateFrame(0, true, 51230);
            mi.setIdleFrames(51230, -1);
            mi.setWalkFrames(-1, -1);
            mi.setJumpFrames(-1, -1);
        }
        // set picked profile
        selectedIndex = slot;
    }

    public void dispose() {
        super.dispose();

        // reset chain bar
        if (chainBar != null)
            chainBar.slots = null;
        chainBar = null;
    }
}
