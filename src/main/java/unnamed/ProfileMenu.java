package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Profile slot picker: four slot buttons plus edit, delete and back buttons, with a chain strip
 * and banner frames drawn at the bottom row.
 */
public class ProfileMenu extends MenuScreen4 implements ConfigTables, IdTables {

    private int selectedIndex = -1;

    int bannerOffset;
    int iconX;
    int spacing;
    TileRow chainBar;

    public ProfileMenu() {}

    /** ____________________________________________________________________________
     * Create and setup the ProfileMenu menu screen.
     */
    public ProfileMenu(String[] names, boolean pick) {

        MenuItem2 mi = null;
        MenuItem button;

        // validate number of profiles
        if ((names == null) || (names.length == 0)) {
            // With no profile names, the screen changes to -1 and the constructor returns early,
            // leaving the fields unset.
            MenuScreen.changeScreen(-1);
            return;
        }
        ScreenManager.singleChoice = pick;
        actionId = 1;

        // get selected player
        int selected = SaveSlots.getCurrentIndex();

        // create one item per profile slot
        for (int i = 0; i < 4; i++) {

            // create menu item for an existing profile
            if ((i < names.length) && (names[i] != null)) {
                // Existing slots get action ids 22 to 25; every empty slot shares id 27, so
                // findItem(27) only reaches one of them.
                mi = new MenuItem2(22 + i, 51229, -1);
                mi.showText(names[i], ScreenManager.theme);
            }
            // create menu item for one empty profile
            else {
                mi = new MenuItem2(27,
                    51229, -1);
                mi.showText(GameData.translate("kdCreateProfile"), ScreenManager.theme);
            }
            // set button frames
            mi.setPressedFrames(51230, -1);
            mi.setFocusFrames(51229, -1);

            // append menu item controls
            addItem(mi);

            // select current player
            if (i == selected)
                setSelectedIndex(22 + i);
        }
        // select the first slot when no progress is loaded
        if (GameProgress.instance == null) {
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
        int backItem = menuItems.length - 3;
        if (pick)
            backItem = menuItems.length - 1;

        // set bottom menu item frames
        for (int i = backItem; i < menuItems.length; i++) {
            button = (MenuItem)menuItems[i][0];
            button.setPressedFrames(0, 1);
            button.setFocusFrames(0, 0);
        }

        // set profile menu size
        if (mi != null) {

            // set profile menu item height
            height = 4 * mi.height + button.height;
            if (height < ScreenInfo.height) {
                // Slot spacing is a tenth of the slot frame height, at least 6, and is dropped to
                // 0 when the spaced layout would not fit the screen.
                spacing = Animation.getFrameHeight(51229, 0) / 10;
                if (spacing < 6)
                    spacing = 6;
                int aux = 4 * (mi.height + spacing) + button.height;
                if (aux <= ScreenInfo.height)
                    height = aux;
                else
                    spacing = 0;
            }

            // set profile menu item width & position
            width = mi.width;
            posY = (ScreenInfo.height - height) >> 1;
            posX = (ScreenInfo.width - width) >> 1;
        }

        // stack profile slots vertically
        MoveItem mover;
        int mover_y1 = 0;
        // Stacks the four slots; the bottom buttons then share the row right after the last slot.
        for (int i = 0; i < 4; i++) {
            menuItems[i][0].posY = mover_y1;
            mover_y1 += menuItems[i][0].height + spacing;
        }

        if (!pick) {
            // place edit profile menu item
            button = (MenuItem)findItem(28);
            button.posX = 0;
            button.posY = mover_y1;

            // place delete profile menu item
            button = (MenuItem)findItem(26);
            button.posX = width - button.width;
            button.posY = mover_y1;
        }
        // place bottom center menu item
        button = (MenuItem)findItem(63);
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
        setKeyHandler(ScreenManager.keyHandler);
        setFlags(true, false);

        // move menu in from above the screen
        mover = new MoveItem();
        this.mover = mover;
        // The menu slides down from fully above the screen to its centred position.
        moveTo(posX, -height, posX, posY, 0, 0, 0, 0);

        // show menu
        show();

        ScreenManager.localizeItems(this);

        // initialize chain strip
        chainBar = new TileRow(6);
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
        chainBar.addTile(cx);
        chainBar.addTile(cy);
    }

    public final void paint(Graphics g) {
        // The banner follows the last item, the back button, so it moves with the slide-in.
        int bannerY = menuItems[menuItems.length - 1][0].getAbsoluteY();
        if (chainBar != null)
            chainBar.drawTiles(g, bannerY + (chainBar.tileWidth >> 1));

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
        MenuItem2 mi;
        mi = (MenuItem2)findItem(selectedIndex);
        if (mi != null) {
            // The old slot returns to normal frames; the new one keeps the pressed frame as its
            // idle frame and drops focus and pressed changes.
            mi.setFrameSlot(0, true, 51229);
            mi.setIdleFrames(51229, -1);
            mi.setPressedFrames(51230, -1);
            mi.setFocusFrames(51229, -1);
        }
        // occupy new slot selection strip
        mi = (MenuItem2)findItem(slot);
        if (mi != null) {
            mi.setFrameSlot(0, true, 51230);
            mi.setIdleFrames(51230, -1);
            mi.setPressedFrames(-1, -1);
            mi.setFocusFrames(-1, -1);
        }
        // set picked profile
        selectedIndex = slot;
    }

    public final void onExit() {
        super.onExit();

        // reset chain bar
        chainBar.tiles = null;
        chainBar = null;
    }
}
