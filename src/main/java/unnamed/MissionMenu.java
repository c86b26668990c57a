/*
 * Builds and draws a framed, scrollable missions panel. The constructor sizes the panel from
 * animation frame sizes and the screen. It adds one row to the list for each mission index that is
 * buyable, then adds the buttons and sets the clip band and the top-bar slots. Finally it starts a
 * slide-in from above the screen. paint draws the list's content clipped to that band, then the
 * frame pieces over it, and the three buttons last so they stay on top. Both methods read
 * ScreenManager.helpDecorRing[2] as the frame band thickness.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Missions list screen.
 *  A framed panel holding a scrollable list of mission rows (icon, level bar and
 *  play button per unlocked mission), a back button, an optional extra button
 *  and the coin button. */
public final class MissionMenu extends BaseScreen implements Renderable2, KeyCodes {

    /** Mission list id. */
    private static final int LIST_ID = 74;

    /** Scrollable list of mission rows. */
    private ListNode missionList;
    /** Slots drawn along the top bar. */
    private ItemRow itemRow;
    /** Clip area of the list, relative to posY. */
    private int clipY, clipHeight;

    /** Sets the button's label: the coin count inside the iRect_57346 area if it is defined, else the given value. */
    static void drawLabel(MenuButton t, int value) {
        // A null button makes the call a no-op.
        if (t == null) return;
        int[] info;
        // When the area is defined, the value argument is ignored and the current coin count is
        // shown. The area's x, y and height come from the table, and its width is half the screen
        // width.
        if ((info = (int[]) GameData.dataTable.get("iRect_57346")) != null) {
            t.showSpeechAt(info[0], info[1], GameCanvas.screenWidth >> 1, info[3], "" + PlayerData.instance.getCoins(),
                    ScreenManager.highlightFont, 6);
            return;
        }
        // Fallback when the table has no such area: the passed value is shown as plain text.
        t.showSpeech("" + value, ScreenManager.highlightFont);
    }

    /** Builds the missions screen with the mission list (id 74) and its buttons. */
    public MissionMenu() {
        // Computed once as 0 or 1 and reused later to add, place and wire the extra button, so all
        // three stay consistent.
        int showExtra = 0;
        if (PlayerData.isPurchased(2) || PlayerData.isPurchased(3) || PlayerData.isPurchased(4)) showExtra = 1;
        actionResult = 9;
        int panelWidth = GameCanvas.screenWidth - (Animation.getFrameWidth(51218, 0) << 1);
        int panelHeight = (Animation.getFrameHeight(57356, 0) << 1) + Animation.getFrameHeight(51218, 0);
        // Short panels grow. For example, on a 720-pixel-high screen the threshold is (720/4)*3 =
        // 540. A row height of 100 and a frame height of 60 give 260, which is below 540, so the
        // height becomes 720 - 60 = 660.
        if (panelHeight < (GameCanvas.screenHeight / 4) * 3) panelHeight = GameCanvas.screenHeight - Animation.getFrameHeight(51218, 0);
        // Screens narrower than 1280 use the whole screen, overriding both sizes computed above.
        if (GameCanvas.screenWidth < 1280) {
            panelWidth = GameCanvas.screenWidth;
            panelHeight = GameCanvas.screenHeight;
        }
        // Without the decor ring the constructor stops before creating any child. missionList and
        // itemRow stay null and the screen is not positioned.
        if (ScreenManager.helpDecorRing == null) return;
        missionList = new ListNode(LIST_ID);
        int rowIconWidth = Animation.getFrameWidth(57356, 0);
        int rowHeight = Animation.getFrameHeight(57356, 0);
        int iconWidth = Animation.getFrameWidth(57345, 0);
        // The band thickness is used as the list's inset on each side and as the width of the
        // frame drawn in paint.
        int slant = ScreenManager.helpDecorRing[2];
        // Only buyable indices get a row, so a row's place in the list can differ from its mission
        // index. The id 1000 + row keeps the index recoverable, and paint subtracts 1000 again.
        for (int row = 0; row < 14; row++) {
            if (Missions.isBuyable(row)) {
                ListNode item = new ListNode(1000 + row);
                item.orientation = 1;
                FrameSprite s;
                (s = new FrameSprite()).setFrame(57350, ScreenManager.cheatIndex(row), 3);
                s.setSize(0, 0, rowIconWidth, rowHeight);
                item.addItem(s);
                LevelBar lvl;
                (lvl = new LevelBar()).setFilled(false);
                lvl.setValue(57349, 0);
                lvl.setup(0, 0, panelWidth - rowIconWidth - iconWidth - (slant << 1), rowHeight,
                        ScreenManager.cheatName(row), ScreenManager.buttonImage, 3);
                item.addItem(lvl);
                MenuButton rowButton;
                // Unpurchased missions get frame 57345 and the dispatcher as listener. Purchased
                // ones get frame 57347, and no listener is set here.
                if (!Missions.isPurchased(row)) {
                    MenuItem playButton;
                    (playButton = new MenuItem(2000, 57345, -1)).listener = ScreenManager.dispatcher;
                    rowButton = playButton;
                } else rowButton = new MenuItem(2000, 57347, -1);
                rowButton.showSpeech("" + Missions.getCost(row) + "!", ScreenManager.lineFont);
                item.addItem(rowButton);
                item.width = panelWidth - (slant << 1);
                // Adds 4 pixels of spacing below each row's content.
                item.height = rowHeight + 4;
                item.filled = false;
                missionList.addItem(item);
            }
        }
        addItem(missionList);
        MenuItem backButton;
        (backButton = new MenuItem(28, -1, 51217)).setWalkFrames(-1, 1);
        backButton.setJumpFrames(-1, 0);
        addItem(backButton);
        // optional button, only kept when product 2, 3 or 4 is owned
        MenuItem startButton = new MenuItem(75, -1, 57352);
        if (showExtra != 0) {
            startButton.setWalkFrames(-1, 1);
            startButton.setJumpFrames(-1, 0);
            addItem(startButton);
        } else {
            // The unused button is disposed and dropped. Later uses are guarded by showExtra, not
            // by a null check.
            startButton.dispose();
            startButton = null;
        }
        MenuItem challangeButton;
        // The label is built now but hidden right away on the next line.
        drawLabel(challangeButton = new MenuItem(78, -1, 57346), PlayerData.instance.getCoins());
        challangeButton.getSpeechBubble().setVisible(false);
        addItem(challangeButton);
        FrameSprite sprite;
        (sprite = new FrameSprite()).setFrames(6, 20);
        sprite.parent = this;
        sprite.inheritPosition = true;
        // The sprite becomes the list's overlay, parented to this screen so it follows the
        // screen's position. paint draws it only while the list is scrollable.
        missionList.overlay = sprite;
        width = panelWidth;
        height = panelHeight;
        // Subtraction binds tighter than >>, so this is (screenWidth - width) / 2. For example,
        // (1280 - 1000) >> 1 = 140.
        posX = GameCanvas.screenWidth - width >> 1;
        posY = GameCanvas.screenHeight - height >> 1;
        int inset = Animation.getFrameWidth(51218, 0);
        // Centres the back button's frame within twice the corner width. For example, an inset of
        // 40 and a frame width of 60 give (80 - 60) >> 1 = 10. This value serves as both the x and
        // y margin.
        int buttonY = ((inset << 1) - Animation.getFrameWidth(51217, 0)) >> 1;
        // Places the back button in the top-right corner square, using the same margin from the
        // right as from the top.
        backButton.posX = width - (inset << 1) + buttonY;
        backButton.posY = buttonY;
        if (showExtra != 0) {
            startButton.posX = buttonY;
            startButton.posY = buttonY;
        }
        // Centres a span of two icon widths horizontally in the panel.
        challangeButton.posX = width - (rowIconWidth << 1) >> 1;
        challangeButton.posY = ((ScreenManager.helpDecorRing[2] - Animation.getFrameHeight(51218, 8)) >> 1)
                + Animation.getFrameHeight(51218, 11);
        missionList.posX = slant;
        // The list starts directly beneath the back button, so everything above it is free for the
        // buttons and the top bar.
        missionList.posY = backButton.getAbsoluteY() + backButton.height;
        missionList.width = panelWidth - (slant << 1);
        // The list fills the rest of the panel height, keeping one band thickness free at the
        // bottom.
        missionList.height = panelHeight - missionList.posY - slant;
        missionList.filled = false;
        // Layout runs only after the list's position and size are assigned above.
        missionList.layout();
        missionList.inheritPosition = true;
        sprite.posX = width >> 1;
        sprite.posY = (posY + height) - challangeButton.posY;
        // The clip band starts half a band tile above the list and grows by the same amount. For
        // example, a tile height of 20 and a list at 100 with height 400 give clipY 90 and
        // clipHeight 410.
        int start = Animation.getFrameHeight(57348, 0) >> 1;
        clipY = missionList.posY - start;
        clipHeight = missionList.height + start;
        setInteractive(true, false);
        setDispatcher(ScreenManager.dispatcher);
        // This runs after setDispatcher, so the coin button is left with no listener unless
        // product 2, 3 or 4 is owned.
        if (showExtra == 0) challangeButton.listener = null;
        mover = new SlideAnimator();
        // Slides the screen from one full height above the top edge down to its centred position.
        moveTo(getAbsoluteX(), -height, getAbsoluteX(), getAbsoluteY(), 0, 0, 0, 0);
        advanceMove();
        itemRow = new ItemRow(7);
        // The two x positions mark where the top bar runs between the frame corners, inset by
        // twice the corner width on each side.
        int lineStart = posX + (inset << 1);
        int lineEnd = posX + width - (inset << 1);
        itemRow.add(lineStart);
        itemRow.add(lineEnd);
    }

    /** Draws the panel, the clipped mission list with lock marks, the frame bars and the buttons. */
    public final void paint(Graphics g) {
        // Also covers a screen whose constructor returned early.
        if (rows == null) return;
        if (itemRow != null) itemRow.drawSlots(g, posY + (ScreenManager.helpDecorRing[2] >> 1));
        int corner = Animation.getFrameWidth(51218, 0);
        int sideWidth = Animation.getFrameWidth(51218, 9);
        // Centres the side frame width within the band, plus one pixel.
        int edge = ((ScreenManager.helpDecorRing[2] - sideWidth) >> 1) + 1;
        DrawUtil.drawBorder(g, posX, posY + edge, width, height - (edge << 1), corner, edge);
        DrawUtil.drawCorners(g, posX, posY, width, height, corner, ScreenManager.helpDecorRing[2]);
        if (rows == null) return;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null && rows[i][0].actionResult != 28 && rows[i][0].actionResult != 75
                    && rows[i][0].actionResult != 78) {
                // Only the list is clipped. The clip is popped before the overlay is drawn, so the
                // scroll overlay can extend past the band.
                if (rows[i][0].actionResult == LIST_ID)
                    DrawUtil.pushClip(g, rows[i][0].getAbsoluteX(), posY + clipY, rows[i][0].width, clipHeight);
                rows[i][0].paint(g);
                if (rows[i][0].actionResult == LIST_ID) {
                    DrawUtil.popClip(g);
                    ListNode listRow = (ListNode) rows[i][0];
                    if (listRow.isScrollable()) listRow.drawOverlay(g);
                }
            }
        }
        ListNode list = (ListNode) findChild(LIST_ID);
        if (list != null) {
            Vector items;
            if ((items = list.items) != null) {
                DrawUtil.pushClip(g, list.getAbsoluteX(), posY + clipY, list.width, clipHeight);
                for (int i = 0; i < items.size(); i++) {
                    Node row = (Node) items.elementAt(i);
                    // Owned missions get a mark at the bottom-right corner of the row icon. It is
                    // drawn under the same clip, so a mark on a row scrolled out of view stays
                    // hidden.
                    if (Missions.isPurchased(row.actionResult - 1000)) {
                        // mark at the bottom right of the row's icon
                        Node icon = (Node) ((ListNode) row).items.elementAt(0);
                        Animation.drawFrame(g, icon.getAbsoluteX() + icon.width, icon.getAbsoluteY() + icon.height, 57344, 0);
                    }
                }
                DrawUtil.popClip(g);
            }
        }
        int left = posX;
        int top = posY;
        int cornerW = Animation.getFrameWidth(51218, 0);
        int gap = Animation.getFrameHeight(57356, 0);
        int barW = Animation.getFrameWidth(51218, 8);
        int barH = Animation.getFrameHeight(51218, 8);
        int jointW = Animation.getFrameWidth(51218, 11);
        int jointH = Animation.getFrameHeight(51218, 11);
        // Centres the bar height inside the band. >> binds after the subtraction.
        int offset = ScreenManager.helpDecorRing[2] - barH >> 1;
        int capW = Animation.getFrameWidth(51218, 4);
        int jointCapW = Animation.getFrameWidth(51218, 13);
        int bandTileW = Animation.getFrameWidth(57348, 0);
        int bandTileH = Animation.getFrameHeight(57348, 0);
        int bandTop = top + clipY;
        int bandX = left + ScreenManager.helpDecorRing[2];
        int bandW = width - (ScreenManager.helpDecorRing[2] << 1);
        int bandBottom = top + height - ScreenManager.helpDecorRing[2] - bandTileH;
        // The top strip uses frame 0 and the bottom strip frame 1, each tiled across the inner
        // width.
        DrawUtil.drawTiled(g, bandX, bandTop, bandW, bandTileH, bandTileW, bandTileH, 57348, 0);
        DrawUtil.drawTiled(g, bandX, bandBottom, bandW, bandTileH, bandTileW, bandTileH, 57348, 1);
        // horizontal bars, top and bottom
        int topY = top + offset;
        int bottomY = top + height - ScreenManager.helpDecorRing[2] + offset;
        int barX = left + cornerW;
        // Each side has two bar halves separated by a joint 2 * gap wide. For example, width 1000,
        // cornerW 40 and gap 100 give (1000 - 80 - 200) >> 1 = 360.
        int halfW = width - (cornerW << 1) - (gap << 1) >> 1;
        DrawUtil.drawTiled(g, barX + capW, topY, halfW - capW, barH, barW, barH, 51218, 8);
        DrawUtil.drawTiled(g, barX + capW, bottomY, halfW - capW, barH, barW, barH, 51218, 8);
        DrawUtil.drawTiled(g, barX + halfW + (gap << 1), topY, halfW - capW, barH, barW, barH, 51218, 8);
        DrawUtil.drawTiled(g, barX + halfW + (gap << 1), bottomY, halfW - capW, barH, barW, barH, 51218, 8);
        // The joint fills the 2 * gap space between the halves, aligned to the bar's top on the
        // top edge and to its bottom on the bottom edge.
        DrawUtil.drawTiled(g, barX + halfW, topY, gap << 1, jointH, jointW, jointH, 51218, 11);
        DrawUtil.drawTiled(g, barX + halfW, bottomY + barH - jointH, gap << 1, jointH, jointW, jointH, 51218, 11);
        Animation.drawFrame(g, barX, topY, 51218, 4);
        // 2 * (halfW + gap) is the full span of both halves plus the joint, so the end cap sits
        // flush at the right end.
        Animation.drawFrame(g, barX + ((halfW + gap) << 1) - capW, topY, 51218, 6);
        Animation.drawFrame(g, barX, bottomY, 51218, 4);
        Animation.drawFrame(g, barX + ((halfW + gap) << 1) - capW, bottomY, 51218, 6);
        Animation.drawFrame(g, barX + halfW, topY, 51218, 19);
        Animation.drawFrame(g, barX + halfW + (gap << 1) - jointCapW, topY, 51218, 20);
        Animation.drawFrame(g, barX + halfW, bottomY, 51218, 13);
        Animation.drawFrame(g, barX + halfW + (gap << 1) - jointCapW, bottomY, 51218, 14);
        // vertical bars, left and right
        int leftX = left + offset;
        int rightX = left + width - ScreenManager.helpDecorRing[2] + offset;
        int barY = top + cornerW;
        // Same split as halfW, applied to the height for the left and right edges.
        int halfH = height - (cornerW << 1) - (gap << 1) >> 1;
        // Vertical pieces pass the bar height as width and the bar width as tile height, because
        // frame 9 is the upright counterpart of frame 8.
        DrawUtil.drawTiled(g, leftX, barY + capW, barH, halfH - capW, barH, barW, 51218, 9);
        DrawUtil.drawTiled(g, rightX, barY + capW, barH, halfH - capW, barH, barW, 51218, 9);
        DrawUtil.drawTiled(g, leftX, barY + halfH + (gap << 1), barH, halfH - capW, barH, barW, 51218, 9);
        DrawUtil.drawTiled(g, rightX, barY + halfH + (gap << 1), barH, halfH - capW, barH, barW, 51218, 9);
        DrawUtil.drawTiled(g, leftX, barY + halfH, jointH, gap << 1, jointH, jointW, 51218, 12);
        DrawUtil.drawTiled(g, rightX + barH - jointH, barY + halfH, jointH, gap << 1, jointH, jointW, 51218, 12);
        Animation.drawFrame(g, leftX, barY, 51218, 5);
        Animation.drawFrame(g, leftX, barY + ((halfH + gap) << 1) - capW, 51218, 7);
        Animation.drawFrame(g, rightX, barY, 51218, 5);
        Animation.drawFrame(g, rightX, barY + ((halfH + gap) << 1) - capW, 51218, 7);
        Animation.drawFrame(g, leftX, barY + halfH, 51218, 15);
        Animation.drawFrame(g, leftX, barY + halfH + (gap << 1) - jointCapW, 51218, 16);
        Animation.drawFrame(g, rightX, barY + halfH, 51218, 17);
        Animation.drawFrame(g, rightX, barY + halfH + (gap << 1) - jointCapW, 51218, 18);
        // corners
        Animation.drawFrame(g, left, top, 51218, 0);
        Animation.drawFrame(g, left + width - cornerW, top, 51218, 1);
        Animation.drawFrame(g, left + width - cornerW, top + height - cornerW, 51218, 2);
        Animation.drawFrame(g, left, top + height - cornerW, 51218, 3);
        int slotY = posY + (ScreenManager.helpDecorRing[3] >> 1);
        if (itemRow != null) itemRow.drawSlots(g, slotY);
        // The buttons are painted last and in a fixed order. Button 75 exists only when showExtra
        // was set, hence its null check.
        findChild(28).paint(g);
        Node extraButton;
        if ((extraButton = findChild(75)) != null) extraButton.paint(g);
        findChild(78).paint(g);
    }

    /** Disposes the mission list and the item row. */
    public final void dispose() {
        // The parent's dispose runs first, then the local references are cleared.
        super.dispose();
        missionList = null;
        // The item row's slots are dropped before the reference is.
        if (itemRow != null) itemRow.slots = null;
        itemRow = null;
    }
}
