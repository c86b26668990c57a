package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

/**
 * Main menu screen with up to four vertical drawer panels; each panel has a root item and
 * sub-items that slide into view behind an animated cover.
 */
public final class MenuScreen3 extends MenuScreen4 implements ConfigTables, IdTables {

    /**
     * One mover per drawer panel; its currentY is the visible drawer depth used for clipping,
     * drawing and hit tests, so index i must match menuItems[i].
     */
    private MoveItem[] items;

    /**
     * Cover sprites kept in step with items by index; both arrays hold exactly four entries.
     */
    private Animation[] itemSprites;

    public MenuScreen3(String[][] levels) {

        MenuItem button;

        actionId = 0;
        
        // create sub-menu mover items
        items = new MoveItem[4];
        itemSprites = new Animation[4];
        for (int i = 0; i < items.length; i++) {
            items[i] = new MoveItem();
            // Each cover starts stopped and not animating, so nothing plays until a panel is
            // selected.
            itemSprites[i] = new Animation(46112);
            ClipUtil.stopAnimating(itemSprites[i], true);
            ClipUtil.setAnimating(itemSprites[i], false);
        }

        // create menu items
        addItem(new MenuItem(0, -1, 46095));

        if (Effects.extraItemEnabled) {
            button = new MenuItem(56, -1, 46086);
            addChildItem(button, 0);
        }

        button = new MenuItem(1, -1, 46088);
        addChildItem(button, 0);
        button = new MenuItem(2, -1, 46100);
        addChildItem(button, 0);
        // Groups 0, 3, 6 and 10 are addressed by the action id of their root item, which addItem
        // must register before addChildItem can attach to it.
        setGroupValue(0, 1, 3);
        setGroupValue(0, 11, 1);

        button = new MenuItem(3, -1, 46099);
        addItem(button);
        button = new MenuItem(4, -1, 46101);
        addChildItem(button, 3);
        button = new MenuItem(5, -1, 46096);
        addChildItem(button, 3);
        if (DeviceInfo.isBonusEnabled()) {
            button = new MenuItem(50, -1, 53275);
            addChildItem(button, 3);
        }
        setGroupValue(3, 1, 3);
        setGroupValue(3, 11, 1);

        button = new MenuItem(6, -1, 46083);
        addItem(button);
        button = new MenuItem(9, -1, 46084);
        addChildItem(button, 6);
        button = new MenuItem(7, -1, 46091);
        addChildItem(button, 6);
        // The two extra entries appear only with feature bit 2, and platform 1 swaps in its own
        // action ids for them.
        if(DeviceInfo.hasFeature(2L)) {
            button = new MenuItem(DeviceInfo.getPlatform() == 1 ?
                21: 8, -1, 46092);
            addChildItem(button, 6);
            button = new MenuItem(DeviceInfo.getPlatform() == 1 ?
                67: 66, -1, 46094);
            addChildItem(button, 6);
        }
        setGroupValue(6, 1, 3);
        setGroupValue(6, 11, 1);

        button = new MenuItem(10, -1, 46090);
        addItem(button);
        button = new MenuItem(11, -1, 46089);
        addChildItem(button, 10);
        button = new MenuItem(12, -1, 46082);
        addChildItem(button, 10);
        setGroupValue(10, 1, 3);
        setGroupValue(10, 11, 1);

        // set menu item frames and size
        MenuItem2 item;
        for (int i = 0; i < menuItems.length; i++) {
            for (int j = 0; j < menuItems[i].length; j++) {
                item = (MenuItem2)menuItems[i][j];
                item.setPressedFrames(-1, 1);
                item.setFocusFrames(-1, 0);
                // The hit area is twice the item size on each axis, offset by half a size, so it
                // stays centred on the item. For example, a 40x20 item gets an 80x40 area starting
                // at (-20, -10).
                item.setHitArea(-(item.width >> 1), -(item.height >> 1),
                    item.width << 1, item.height << 1);
            }
            // set root menu item in default attached state
            menuItems[i][0].attached = true;
        }

        // adjust menu item position
        Actor2 item2;
        if (menuItems != null) {

            // retrieve item panel scroll area
            int[] rect = (int[])GameData.dataTable.get("iRectScroll_46111");

            // get item panel scroll area size
            int w = Animation.getFrameWidth(46111, 0);
            int h = Animation.getFrameHeight(46111, 0);

            // adjust item gap
            int gap = Animation.getFrameWidth(46114, 0);

            // center the panels horizontally
            int x = (ScreenInfo.width - ((menuItems.length * w) + ((menuItems.length - 1) * gap))) >> 1;
            if (x < 0)
                x = 0;

            // initialize item position
            int y = 0;

            // get item panel scroll area height
            int h1 = h;
            if (rect != null) {
                // h1 is the panel height minus the scroll-area height from the data table; with no
                // rect entry, the full frame height is used.
                h1 -= rect[3];
            }

            // place menu items into screen
            Actor2 inner;
            for (int i = 0, j = 0; i < menuItems.length; i++) {
                // place root menu item
                item2 = menuItems[i][j];
                item2.posX = x +  ((w - item2.width) >> 1);
                item2.posY = y + 0;

                // initialize inner item position
                int mover_y1 = y + h;
                if (rect != null)
                    mover_y1 -= ((h) - (rect[1] + rect[3]));

                for (int j2 = 1; j2 < menuItems[i].length; j2++) {

                    // place a sub-menu item
                    inner = menuItems[i][j2];
                    inner.posX = x +  ((w - inner.width) >> 1);
                    inner.posY = mover_y1 + ((h1 - inner.height) >> 1);
                    mover_y1 += h;
                }
                // place sub-menu mover item
                items[i].placeChild(null, x, h1, x, mover_y1);

                // update positions for the next item
                x += w + gap;
            }
        }

        // initialize screen mover effect
        Mover mover;
        mover = new MoveItem();
        this.mover = mover;
        // The whole screen slides down from one panel height above the top.
        moveTo(0, -Animation.getFrameHeight(46111, 0), 0, 0, 0, 0, 0, 0);

        // add close menu item into bottom right corner
        item2 = new MenuItem(20, -1, 46087);
        item2.posX = ScreenInfo.width - item2.width;
        item2.posY = ScreenInfo.height - item2.height;
        addItem(item2);

        // move close menu item in from below the screen
        mover = new MoveItem();
        item2.mover = mover;
        // Start and end share the same X, so the item slides straight up into its corner.
        item2.moveTo(item2.getAbsoluteX(), ScreenInfo.height + item2.height, item2.getAbsoluteX(), item2.getAbsoluteY(), 0, 0, 0, 0);

        if (levels != null) {

            // add language menu title item into bottom left corner
            int str_id;
            str_id = ScreenManager.languageResource("en");
            int level = ModelStore.getLanguageIndex();
            // Falls back to the "en" resource when the stored language index is outside levels.
            if (level >= 0 && level < levels.length)
                str_id = ScreenManager.languageResource(levels[level][0]);
            item2 = new MenuItem2(13, 46080, str_id);
            item2.posX = 0;
            item2.posY = ScreenInfo.height - item2.height;
            addItem(item2);

            // move title item in from below the screen
            mover = new MoveItem();
            item2.mover = mover;
            item2.moveTo(item2.getAbsoluteX(), ScreenInfo.height + item2.height, item2.getAbsoluteX(), item2.getAbsoluteY(), 0, 0, 0, 0);

            // initialize language button data
            MenuItem2 item3;
            int frameId;
            int itemHeight = Animation.getFrameHeight(46081, 0);
            int totalHeight = itemHeight * levels.length;
            // Two columns are used when the language list is taller than the screen; the first
            // column holds the rounded-up half. For example, 7 entries give 4 rows in the first
            // column.
            boolean twoCols = totalHeight > ScreenInfo.height;
            int rowsPerCol = (levels.length + 1) >> 1;

            // add a menu item for each language entry
            for (int i = 0; i < levels.length; i++) {
                frameId = 46081;
                // The last entry of each column uses frame 46080 in place of 46081.
                if ((i == levels.length - 1) || (twoCols && (i == rowsPerCol - 1)))
                    frameId = 46080;
                item3 = new MenuItem2(ScreenManager.languageId(levels[i][0]),
                    frameId, ScreenManager.languageResource(levels[i][0]));
                item3.showAlignedText(levels[i][1], 17, ScreenManager.theme);
                addChildItem(item3, 13);
            }
            setGroupValue(13, 11, 1);

            // stack language items upwards from the bottom
            int x1 = 0;
            int y1 = ScreenInfo.height - itemHeight;
            if (twoCols)
                totalHeight = rowsPerCol * itemHeight;

            totalHeight -= itemHeight;
            // Assumes the language group was added last, so the last row of menuItems holds its
            // children.
            int lastIndex = menuItems.length - 1;
            for (int j1 = 1; j1 < menuItems[lastIndex].length; j1++) {
                item2 = menuItems[lastIndex][j1];
                item2.posX = x1;
                item2.posY = y1;
                y1 -= itemHeight;

                // move menu item in from below the screen
                mover = new MoveItem();
                item2.mover = mover;
                // Each item starts the same distance below the screen as the stack above it, so
                // items further up travel farther and the stack arrives together.
                item2.moveTo(item2.getAbsoluteX(), ScreenInfo.height + totalHeight, item2.getAbsoluteX(), item2.getAbsoluteY(), 0, 0, 0, 0);
                totalHeight -= itemHeight;

                // change screen column
                if (twoCols && (j1 == rowsPerCol) && (x1 == 0)) {
                    x1 = Animation.getFrameWidth(46081, 0);
                    y1 = ScreenInfo.height - itemHeight;
                    totalHeight = (levels.length - rowsPerCol) * itemHeight;
                    totalHeight -= itemHeight;
                }
            }
        }

        // create profile menu item if a profile is available
        if (GameProgress.instance.getProfile() != null) {
            // The profile item sits just left of the centred decor image.
            int iDecorOffset = (ScreenInfo.width - Effects.decorImage.getWidth()) >> 1;
            item2 = new MenuItem(71, -1, 53272);
            item2.posX = iDecorOffset - item2.width;
            item2.posY = ScreenInfo.height - item2.height;
            addItem(item2);

            // move profile menu item in from below the screen
            mover = new MoveItem();
            item2.mover = mover;
            item2.moveTo(item2.getAbsoluteX(), ScreenInfo.height + item2.height, item2.getAbsoluteX(), item2.getAbsoluteY(), 0, 0, 0, 0);
        }
        
        // initialize share menu
        ShareMenu.init(Effects.shareData);
        ShareMenu.start(Main.instance);

        Sound.init();
        // Sound is initialised paused; onShow resumes it.
        Sound.pause();

        // localize menu
        ScreenManager.localizeItems(this);
        // Screen bounds are set after all children are placed and cover the full display.
        posY = 0;
        posX = 0;
        width = ScreenInfo.width;
        height = ScreenInfo.height;

        // attach screen to local key handler
        setKeyHandler(ScreenManager.keyHandler);

        show();
    }

    public final int update() {
        super.update();

        // update sub-menu items position and state
        for (int i = 0; i < items.length; i++) {
            // Advances every drawer mover each frame, including panels that are not open.
            items[i].step();

            // stop the cover animation once its mover has finished
            if ((!items[i].active) && (itemSprites[i].isLooping()))
                ClipUtil.setAnimating(itemSprites[i], false);
        }

        // let the share menu process touches outside the panels
        if (((TouchInput.isPressed()) || (TouchInput.isFlicked()) || (TouchInput.isReleased())) &&
            (!hitTest(TouchInput.curX, TouchInput.curY)))
            ShareMenu.update();
        else if (ShareMenu.getAnimState() == 1)
            ShareMenu.update();

        if (Effects.isPanelShown()) {
            if (!hitTest(TouchInput.curX, TouchInput.curY))
                Effects.panel.update();
        }

        // Always -1; screen changes are not driven from here.
        return -1;
    }

    public final void paint(Graphics g) {
        if ((menuItems == null) || (menuItems[0].length == 0))
            return;

        ShareMenu.paint(g);

        if (Effects.isPanelShown()) {
            Effects.panel.draw(g, 0);

            // A modal panel hides everything drawn after it.
            if (Effects.isPanelModal())
                return;
        }

        // render profile item
        Actor2 profileMenu = findItem(71);
        if (profileMenu != null)
            profileMenu.paint(g);

        // show main menu vertical panels
        int y1 = posY;
        int panel_width = Animation.getFrameWidth(46111, 0);
        int panel_height = Animation.getFrameHeight(46111, 0);
        int panel_gap = Animation.getFrameWidth(46114, 0);
        int x1 = menuItems[0][0].posX - ((panel_width - menuItems[0][0].width) >> 1);
        
        int i;
        Actor2 item;
        // render vertical panels from left to right
        for (i = 0; i < menuItems.length; i++) {
            // pick no more than four categories from the main menu
            if ((menuItems[i][0].actionId == 0) ||
                (menuItems[i][0].actionId == 6) ||
                (menuItems[i][0].actionId == 3) ||
                (menuItems[i][0].actionId == 10)) {

                // Only the first four groups have drawer movers and cover sprites, so drawing
                // stops at index 4.
                if (i >= 4)
                    break;

                // render vertical panel sprite
                Animation.drawFrame(g, x1, y1, 46114, 0);
                Animation.drawFrame(g, x1 + panel_width, y1, 46114, 0);

                // render vertical drawer panel into drawer area
                MoveItem curItem = items[i];
                // The clip height is the mover depth. Rows are rounded up by one so the tiled
                // panel frames fill the clip; for example, a depth of 130 with a height of 60
                // draws 3 rows.
                ClipUtil.setClip(g, x1, y1, panel_width, curItem.currentY);

                int rows = (curItem.currentY / panel_height) + 1;
                int j = 0;
                while (j < rows) {
                    Animation.drawFrame(g, x1, y1 + (j * panel_height), 46111, 0);
                    j++;
                }
                ClipUtil.restoreClip(g);
                // The cover sprite rides on the moving edge of the drawer.
                itemSprites[i].paint(g, x1, curItem.currentY + this.posY);

                // render vertical panel sprite
                Animation.drawFrame(g, x1, y1, 46114, 2);
                Animation.drawFrame(g, x1 + panel_width, y1, 46114, 1);

                // update next position
                x1 += panel_width + panel_gap;
            }
        }
        // x1 is reset so the second pass walks the same panel positions as the first.
        x1 = menuItems[0][0].posX - ((panel_width - menuItems[0][0].width) >> 1);

        if (menuItems == null)
            return;

        // render menu items from back to front
        for (i = 0; i < menuItems.length; i++) {
            // Item 71 is skipped here because it was already painted before the panels.
            if ((menuItems[i] == null) || ((menuItems[i][0] != null) && (menuItems[i][0].actionId == 71)))
                continue;

            // revise if the current menu has opening child animation
            boolean openMenuTransition = false;
            if ((menuItems[i].length > 1) && (menuItems[i][1].isMoving()))
                openMenuTransition = (groupState[i][17] == 1);

            // clip menu pieces to the transition area or to the drawer panel
            if (openMenuTransition)
                ClipUtil.setClip(g, groupState[i][5], groupState[i][6], groupState[i][7], groupState[i][8]);
            else if (i < 4)
                ClipUtil.setClip(g, x1, y1, panel_width, items[i].currentY - (itemSprites[i].frameHeight >> 1));

            // paint root menu item last
            int j = menuItems[i].length - 1;
            // Children are drawn from last to first with index 0 excluded, so the root is drawn
            // afterwards on top.
            while (j > 0) {
                item = menuItems[i][j];
                item.paint(g);
                j--;
            }
            // release menu clip
            if (openMenuTransition)
                ClipUtil.restoreClip(g);
            else if (i < 4) {
                ClipUtil.restoreClip(g);

                // update next drawer item position
                x1 += panel_width + panel_gap;
            }

            // paint root item over the drawer panel
            menuItems[i][0].paint(g);
        }

        if (!isLabelVisible())
            return;

        // show menu labels on top of the panels
        for (i = 0; i < menuItems.length; i++) {
            if (menuItems[i] == null)
                continue;

            for (int j = menuItems[i].length - 1; j >= 0; j--) {
                item = menuItems[i][j];
                item.paintLabel(g);
            }
        }
    }

    public final void selectItem(int itemIndex) {
        super.selectItem(itemIndex);

        // adjust submenu root item
        if ((itemIndex < items.length) && (items[itemIndex] != null)) {
            // restore forward direction of the item animation
            if (items[itemIndex].reversed)
                items[itemIndex].reverse();
            items[itemIndex].start();

            // open cover
            itemSprites[itemIndex].animationId = 46112;
            ClipUtil.setAnimating(itemSprites[itemIndex], true);
        }
    }

    public final void unselectItem(int itemIndex) {
        super.unselectItem(itemIndex);

        // adjust submenu root item
        if ((itemIndex < items.length) && (items[itemIndex] != null)) {
            // run the item animation backwards
            items[itemIndex].reverse();
            items[itemIndex].start();

            // close cover
            itemSprites[itemIndex].animationId = 46113;
            ClipUtil.setAnimating(itemSprites[itemIndex], true);
        }
    }

    public final void onEnter() {
        super.onEnter();

        // stop the mover of item 13 when it is in state 3
        Actor2 profileMenu = findItem(13);
        if ((profileMenu != null) && (profileMenu.state == 3))
            profileMenu.mover.active = false;

        // unselect item from the drawer panel
        for (int i = 0; i < menuItems.length; i++) {
            // Closes every drawer group still in state 1 when the screen is re-entered.
            if ((menuItems[i].length > 1) && (groupState[i][0] == 1))
                unselectItem(i);
        }
        ShareMenu.startAnimation();

        Sound.stop();
    }

    public final void onHide() {
        Sound.pause();
    }

    public final void onShow() {
        Sound.resume();
    }

    /**
     * True when the pointer lies inside a drawer's visible area, from the top of the screen down
     * to the mover depth. It returns false on the first null group.
     */
    private boolean hitTest(int pointerX, int pointerY) {

        // return if UI components are not initialized
        if ((items == null) || (menuItems == null))
            return false;

        // check bounds of the main menu panels
        int pivot;
        int offset = 0;
        int panel_width = Animation.getFrameWidth(46111, 0);
        int y1 = posY;
        for (int i = 0; i < items.length; i++) {
            // return if no menu child is specified
            if (menuItems[i] == null)
                return false;

            // check panel intersection
            pivot = menuItems[i][0].posX - ((panel_width - menuItems[i][0].width) >> 1);
            if (ClipUtil.intersects(pointerX, pointerY, offset, offset, pivot, y1, panel_width, items[i].currentY))
                return true;
        }
        return false;
    }

    public final void onExit() {
        super.onExit();
        ShareMenu.unload(false);
    }

}
