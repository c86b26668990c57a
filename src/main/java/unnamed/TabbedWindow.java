/*
 * Builds and draws a framed window with a four-entry menu list on the left and one of four page
 * lists on the right, plus a title text, a description text, a back button and a two-point
 * indicator. Each page holds one sprite per content id of its content type, and each menu entry's
 * next points at its page. selectPage switches ScreenManager's content type, puts the chosen page
 * into rows[1][0] and refreshes both texts through updateLabels. paint draws frame art before and
 * after the base class paints the children, reading ScreenManager.helpDecorRing throughout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The UI window
public final class TabbedWindow extends BaseScreen {
    /**
     * Left column list; each entry's next refers to the page it stands for.
     */
    private ListNode mainMenu;
    /**
     * The four pages, ids 52 to 55; selectPage places the current one into rows[1][0].
     */
    private ListNode[] tabs;
    /**
     * Title text, TextItem id 2; its position anchors most of the frame lines drawn in paint.
     */
    private Node upperBar;
    /**
     * Description text, TextItem id 3, which updateLabels finds again by that id.
     */
    private Node lowerBar;
    /**
     * Holds two x positions beside the title, drawn as slots in paint.
     */
    private ItemRow indicator;
    
    /**
     * Builds four pages from content types 43 to 46 and a four-entry menu on the left. Layout and
     * sizing happen only when ScreenManager.helpDecorRing is set.
     */
    public TabbedWindow() {
        actionResult = 6;
        
        // take reference frame dimensions
        FrameSprite refFrame = null;
        
        // Frame 0 of sheet 57356 sets the size of every menu and page cell: cw wide and ch + 4
        // tall.
        int cw = Animation.getFrameWidth(57356, 0);
        int ch = Animation.getFrameHeight(57356, 0);
        
        // construct pages
        int i, j;
        tabs = new ListNode[4];
        
        for (i = 0; i < 4; i++) {
            // Page ids run 52 to 55, one per content type 43 to 46.
            tabs[i] = new ListNode(i + 52);
            
            // ScreenManager.contentIds, sheetOf and frameOf depend on the current content type, so it must
            // be set before the loop reads them.
            ScreenManager.setContentType(i + 43);
            
            for (j=0; j<ScreenManager.contentIds.length; j++) {
                refFrame = new FrameSprite();
                refFrame.setFrame(ScreenManager.contentIconId(i+43), ScreenManager.contentValue(j), 3);
                
                // Pages 0, 1 and 3 anchor their sprites with 3; page 2 keeps the FrameSprite
                // default.
                if (i == 0 || i == 1 || i == 3) {
                    refFrame.anchor = 3;
                }
                
                refFrame.setSize(0, 0, cw, ch + 4);
                tabs[i].addItem(refFrame);
            }
            
            tabs[i].parent = this;
            // Starting at 0 matters: ListNode follows its selection band only while selectedIndex
            // is not -1.
            tabs[i].selectedIndex = 0;
            // Selection changes on every page go to the shared ScreenManager dispatcher.
            tabs[i].listener = ScreenManager.dispatcher;
        }
        
        // construct menu
        mainMenu = new ListNode(51);
        
        for (i=0; i<4; i++) {
            refFrame = new FrameSprite(-1);
            refFrame.setFrame(57356, i, 3);
            refFrame.setSize(0, 0, cw, ch + 4);
            // Links the menu entry to the page it opens.
            refFrame.next = tabs[i];
            
            mainMenu.addItem(refFrame);
        }
        
        // selectPage later swaps the chosen page into rows[1][0].
        addItem(mainMenu);
        mainMenu.selectedIndex = 0;
        
        // add initial content node
        addItem(tabs[0]);
        
        // The page loop left the content type at 46; this restores the type of tabs[0], the page
        // shown first.
        ScreenManager.setContentType(43);
        
        // textareas
        upperBar = new TextItem(2);
        addItem(upperBar);
        
        lowerBar = new TextItem(3);
        addItem(lowerBar);
        
        // go back button
        MenuItem backBtn = new MenuItem(28, -1, 51217);
        // Id 28 is how paint finds this button again.
        backBtn.setWalkFrames(-1, 1);
        backBtn.setJumpFrames(-1, 0);
        addItem(backBtn);
        
        // sizes
        int uiWidth, uiHeight;
        // uiWidth leaves one side-frame width at each edge; uiHeight is two cell heights plus one
        // side-frame height, and if that is under three quarters of the screen height it becomes
        // the screen height less one side-frame height.
        uiWidth = GameCanvas.screenWidth - (Animation.getFrameWidth(51218, 0) << 1);
        uiHeight = (Animation.getFrameHeight(57356, 0) << 1) + Animation.getFrameHeight(51218, 0);
        
        if (uiHeight < GameCanvas.screenHeight / 4 * 3) {
            uiHeight = GameCanvas.screenHeight - Animation.getFrameHeight(51218, 0);
        }
        
        int isize = Animation.getFrameHeight(57356, 0);
        
        // Everything below reads ScreenManager.helpDecorRing, so without it the constructor stops before
        // width, height, positions, the slider and the indicator are set.
        if (ScreenManager.helpDecorRing == null) {
            return;
        }
        
        width = uiWidth;
        height = uiHeight;
        
        // Screens at least 1280 wide get the computed size; narrower ones use the full screen.
        if (GameCanvas.screenWidth >= 1280) {
            width = uiWidth;
            height = uiHeight;
        } else {
            width = GameCanvas.screenWidth;
            height = GameCanvas.screenHeight;
        }
        
        // determine position
        this.posX = (GameCanvas.screenWidth - width) >> 1;
        // Centred on screen, so a full-screen window sits at 0, 0.
        this.posY = (GameCanvas.screenHeight - height) >> 1;
        
        // position elements
        int y = Animation.getFrameHeight(51218, 0);
        // Columns start one side-frame height below the top, leave the same gap at the bottom, and
        // are two side-frame widths wide.
        int innerH = height - (y << 1);
        int innerW = Animation.getFrameWidth(51218, 0) << 1;
        
        mainMenu.posX = 0;
        mainMenu.posY = y;
        mainMenu.width = innerW;
        mainMenu.height = innerH;
        mainMenu.layout();
        // Puts the selection band in the vertical middle: innerH 300 and itemHeight 60 give a band
        // at 120, so the selected item spans 120 to 180.
        mainMenu.scrollTo(0, (innerH - mainMenu.itemHeight) >> 1);
        
        for (i=0; i<4; i++) {
            // All pages share the right column at width - innerW.
            tabs[i].posX = width - innerW;
            tabs[i].posY = y;
            tabs[i].width = innerW;
            tabs[i].height = innerH;
            tabs[i].layout();
            tabs[i].scrollTo(0, (innerH - tabs[i].itemHeight) >> 1);
            
            tabs[i].inheritPosition = true;
        }
        
        int sideW = Animation.getFrameWidth(51218, 0);
        int separatorW = sideW << 1; // tab width
        
        // btnY centres the back button's frame within the column width and doubles as its top
        // margin.
        int btnY = (separatorW - Animation.getFrameWidth(51217, 0)) >> 1;
        
        backBtn.posX = width - separatorW + btnY;
        backBtn.posY = btnY;

        // set up text areas
        
        int titleH = Animation.getFrameHeight(51218, 8);
        
        // The title is a third of the width and centred; its top is helpDecorRing[3] plus the
        // height of frame 10.
        int titleW = width / 3;
        
        int titleX = (width - titleW) >> 1;
        int titleY = ScreenManager.helpDecorRing[3] + Animation.getFrameHeight(51218, 10);
        
        // text1H is frame 3's height less helpDecorRing[3] and half of frame 10's height, then
        // less helpDecorRing[2] minus half its excess over titleH.
        int text1H = Animation.getFrameHeight(51218, 3) - (ScreenManager.helpDecorRing[3]) - (Animation.getFrameHeight(51218, 10) >> 1);
        text1H = text1H - (ScreenManager.helpDecorRing[2] - ((ScreenManager.helpDecorRing[2] - titleH) >> 1));
        int text1W = titleW;
        int text1X = titleX;
        int text1Y = titleY;
        
        // 1280 check
        if (GameCanvas.screenWidth >= 1280) {
            ((TextItem) upperBar).setup(text1X, text1Y, text1W, text1H, ScreenManager.contentName(0), ScreenManager.menuFont, 3);
        } else {
            ((TextItem) upperBar).setup(text1X, text1Y, text1W, text1H, ScreenManager.contentName(0), ScreenManager.buttonImage, 3);
        }
        
        int text2H = Animation.getFrameHeight(51219, 0);
        // The description spans between the columns, from separatorW to width - separatorW.
        int text2X = separatorW;
        int text2W = width - (text2X << 1);
        
        int text2Y = text1Y + text1H + titleH + text2H;
        // It starts below the title with gaps of titleH and text2H; sB is the height left above
        // bottom margins of the same sizes, and the clip set next reaches text2H above and below
        // the box.
        int sB = height - titleH - text2H - text2Y;
        
        ((TextItem) lowerBar).setup(text2X, text2Y, text2W, sB, ScreenManager.contentDescription(0), ScreenManager.menuFont, 3);
        ((TextItem) lowerBar).setClip(0, -text2H, text2W, text2H + sB + text2H);
        
        setInteractive(true, false);
        setDispatcher(ScreenManager.dispatcher);
        
        mover = new SlideAnimator();
        // The window starts one height above the top, at y = -height, and moves down to its
        // centred place; advanceMove is called once before the first frame.
        moveTo(getAbsoluteX(), -height, getAbsoluteX(), getAbsoluteY(), 0, 0, 0, 0);
        advanceMove();
        
        // init indicator
        indicator = new ItemRow(7);
        
        int s1_x, s2_x;
        
        // The indicator points sit outside the title's left and right edges, sideW out and pulled
        // back by half of helpDecorRing[2].
        s1_x = upperBar.getAbsoluteX() - sideW + (ScreenManager.helpDecorRing[2] >> 1);
        s2_x = upperBar.getAbsoluteX() + upperBar.width + (sideW - (ScreenManager.helpDecorRing[2] >> 1));
        indicator.add(s1_x);
        indicator.add(s2_x);
    }
    
    public final void paint(Graphics g) {
        // Nothing is drawn without rows.
        if (super.rows == null) {
            return;
        }
        
        // draw windows
        int dx, dy;
        int isize = Animation.getFrameWidth(51218, 0);
        int windowW = Animation.getFrameWidth(51218, 9);
        // splMid centres frame 9 of 51218 within helpDecorRing[2].
        int splMid = (ScreenManager.helpDecorRing[2] - windowW) >> 1;
        
        int innerH = height - (upperBar.posY << 1);
        
        int ofs_y = upperBar.getAbsoluteY();
        
        // draw spl
        DrawUtil.drawBorder(g, this.posX, ofs_y, this.width, innerH, isize, splMid); 
        
        // draw window frame
        DrawUtil.drawCorners(g, this.posX, this.posY, this.width, this.height, isize, ScreenManager.helpDecorRing[2]);
        
        // Border and corners go behind the children; frame lines, columns, indicator and back
        // button are drawn after, on top.
        super.paint(g);
        
        // draw frame lines
        
        // left side
        dx = this.posX + isize;
        dy = this.posY + ScreenManager.helpDecorRing[3];
        
        // The left bar runs from inside the left frame to half of helpDecorRing[2] past line1_x,
        // which is the title's left edge less isize.
        int line1_x = this.posX + upperBar.posX - isize;
        
        int barW = Animation.getFrameWidth(51218, 8);
        int barH = Animation.getFrameHeight(51218, 8);
        
        DrawUtil.drawTiled(g, dx, dy, 
                line1_x + (ScreenManager.helpDecorRing[2] >> 1) - dx, 
                barH, barW, barH, 
                51218, 8);
        
        // right side
        int line2_x = this.posX + upperBar.posX + upperBar.width + isize
                - (ScreenManager.helpDecorRing[2] >> 1);
        // The right bar starts isize right of the title less half of helpDecorRing[2] and ends
        // isize before the right edge.
        dx = line2_x;
        
        DrawUtil.drawTiled(g, dx, dy, this.posX + this.width - isize - dx, 
                barH, barW, barH, 
                51218, 8);
        
        int spW = Animation.getFrameWidth(51218, 10);
        int spH = Animation.getFrameHeight(51218, 10);
        
        // center
        DrawUtil.drawTiled(g, this.posX + upperBar.posX - isize, 
                this.posY + ScreenManager.helpDecorRing[3], upperBar.width + (isize << 1), 
                spH, spW, spH, 
                51218, 10);
        
        // Only when the description overflows: tiled caps from sheet 51219 frames 0 and 1 are
        // centred on its top and bottom edges.
        if (((TextItem) lowerBar).hasOverflow()) {
            int lo = Animation.getFrameWidth(51219, 0);
            int ips = Animation.getFrameHeight(51219, 0);
            
            // top
            dx = this.posX + lowerBar.posX;
            dy = this.posY + lowerBar.posY;
            
            DrawUtil.drawTiled(g, dx, dy - (ips >> 1), 
                    lowerBar.width, ips, 
                    lo, ips, 
                    51219, 0);
            
            DrawUtil.drawTiled(g, dx, dy + lowerBar.height - (ips >> 1), 
                    lowerBar.width, ips, 
                    Animation.getFrameWidth(51219, 1), 
                    Animation.getFrameHeight(51219, 1), 
                    51219, 1);
        }
        
        // draw m window lines
        line1_x = this.posX + upperBar.posX - isize;
        line2_x = this.posX + upperBar.posX + upperBar.width;
        
        dy = this.posY + (ScreenManager.helpDecorRing[3] >> 1);
        
        // Frames 3 and 2 mark the title's left and right edges, half of helpDecorRing[3] below the
        // top.
        Animation.drawFrame(g, line1_x, dy, 51218, 3);
        
        Animation.drawFrame(g, line2_x, dy, 51218, 2);
        
        // draw title titlebar
        int edgeW = Animation.getFrameWidth(51218, 4);
        
        // The title underline starts edgeW in from the title's left, with frames 4 and 6 at its
        // two ends.
        dx = this.posX + upperBar.posX + edgeW;
        dy = this.posY + upperBar.posY + upperBar.height;
        
        DrawUtil.drawTiled(g, dx, dy, this.upperBar.width - edgeW, 
                barH, barW, barH, 
                51218, 8);
        
        Animation.drawFrame(g, dx - edgeW, dy, 51218, 4);
        
        Animation.drawFrame(g, dx + this.upperBar.width - (edgeW << 1), dy, 51218, 6);
        
        int backL = Animation.getFrameHeight(57356, 0) * 3;
        int part_1_x = this.posX + isize;
        int part_1_y = this.posY + height - ScreenManager.helpDecorRing[3] - barH;

        // Bottom bar: a middle piece three cell heights long, the rest split between tiles on both
        // sides; width 600, isize 20 and backL 150 give w4 205, so 205 + 150 + 205 fill the 560
        // between the side frames.
        int w4 = (this.width - (isize << 1) - backL) >> 1;
        
        DrawUtil.drawTiled(g, part_1_x, part_1_y, 
                w4, barH, barW, barH, 
                51218, 8);
        
        int backH = Animation.getFrameHeight(51218, 11);
        
        DrawUtil.drawTiled(g, part_1_x + w4, 
                this.posY + height - ScreenManager.helpDecorRing[3] - backH, 
                backL, 
                backH, spW, backH, 
                51218, 11);
        
        int capW = Animation.getFrameWidth(51218, 13);
        // Frames 13 and 14 cap the middle piece.
        Animation.drawFrame(g, part_1_x + w4, part_1_y, 51218, 13);
        
        Animation.drawFrame(g, part_1_x + w4 + backL - capW, part_1_y, 51218, 14);
        
        DrawUtil.drawTiled(g, part_1_x + (w4 + backL), part_1_y, 
                w4, barH, barW, barH, 
                51218, 8);
        
        // draw slider points
        int sx;

        // Column frames at the left edge and isize * 2 in from the right.
        drawFrame(g, this.posX, this.posY);
        drawFrame(g, this.posX + this.width - (isize << 1), this.posY);
        
        sx = this.posY + (ScreenManager.helpDecorRing[3] >> 1);
        
        if (indicator != null) {
            indicator.drawSlots(g, sx);
        }
        
        // draw back button
        Node bb = findChild(28);
        // The back button is painted last, over the column frames.
        bb.paint(g);
    }
    
    /**
     * Draws one side column at x, y over the window's full height: corner frames, two rails inset
     * by half the spare in helpDecorRing[2], a black fill between them, scroll caps at the fill's
     * inner ends, and a middle joint pt tall.
     */
    private void drawFrame(Graphics g, int x, int y) {
        int sw = Animation.getFrameWidth(51218, 0);
        int sh = Animation.getFrameHeight(51218, 0);
        int w1 = Animation.getFrameWidth(51218, 9);
        int h1 = Animation.getFrameHeight(51218, 9);
        int w2 = Animation.getFrameWidth(51218, 12);
        int h2 = Animation.getFrameHeight(51218, 12);
        int h3 = Animation.getFrameHeight(51218, 15);
        int h4 = Animation.getFrameHeight(51218, 7);
        
        int pt;
        pt = (Animation.getFrameWidth(57356, 0) << 1);
        
        int dx, dy;
        
        // draw corners
        Animation.drawFrame(g, x, y, 51218, 0); // tl
        Animation.drawFrame(g, x + sw, y, 51218, 1); // tr
        Animation.drawFrame(g, x, y + height - sh, 51218, 3);
        Animation.drawFrame(g, x + sw, y + height - sh, 51218, 2);
        
        // draw sides
        int dx2;
        int dw, dh;
        
        dx = x + (sw << 1) - ((ScreenManager.helpDecorRing[2] - w1) >> 1) - w1;
        dx2 = x + ((ScreenManager.helpDecorRing[2] - w1) >> 1);
        dy = y + sh;
        // dh is each rail half; with height 400, sw and sh 20, pt 80 and h4 10 it is 130, so below
        // y the end frames sit at 20 and 370, the rails run 30 to 160 and 240 to 370, and the
        // joint fills 160 to 240.
        dh = (height - (sw << 1) - pt - (h4 << 1)) >> 1;
        
        int scrH = Animation.getFrameHeight(51219, 0); // scroller size
        
        dw = dx - dx2;
        // Each black fill reaches from its end to half a scroll-cap height before the joint, where
        // the cap frame is drawn.
        int fillH = dh + h4 - (scrH >> 1);

        // main fillings
        g.setColor(0x0);

        g.fillRect(dx2, dy, dw, fillH);
        g.fillRect(dx2, y + height - sh - fillH, dw, fillH);
        
        // Each cap is clipped to the rail span and one cap height.
        DrawUtil.pushClip(g, dx2, dy + fillH, dw, scrH);
        Animation.drawFrame(g, dx2, dy + fillH, 51219, 0);
        DrawUtil.popClip(g);
        
        DrawUtil.pushClip(g, dx2, y + height - sh - fillH - scrH, dw, scrH);
        Animation.drawFrame(g, dx2, y + height - sh - fillH - scrH, 51219, 1);
        DrawUtil.popClip(g);

        Animation.drawFrame(g, dx2, dy, 51218, 5);
        Animation.drawFrame(g, dx, dy, 51218, 5);
        
        DrawUtil.drawTiled(g, dx2, dy + h4, w1, dh, w1, h1, 51218, 9);
        DrawUtil.drawTiled(g, dx, dy + h4, w1, dh, w1, h1, 51218, 9);
        
        DrawUtil.drawTiled(g, dx2, dy + h4 + dh, w2, pt, w2, h2, 51218, 12);
        DrawUtil.drawTiled(g, dx + w1 - w2, dy + h4 + dh, w2, pt, w2, h2, 51218, 12);
        
        // corners inside
        Animation.drawFrame(g, dx2, dy + h4 + dh, 51218, 15);
        Animation.drawFrame(g, dx2, dy + h4 + dh + pt - h3, 51218, 16);
        
        Animation.drawFrame(g, dx, dy + h4 + dh, 51218, 17);
        Animation.drawFrame(g, dx, dy + h4 + dh + pt - h3, 51218, 18);
        
        DrawUtil.drawTiled(g, dx2, dy + h4 + pt + dh, w1, dh, w1, h1, 51218, 9);
        DrawUtil.drawTiled(g, dx, dy + h4 + pt + dh, w1, dh, w1, h1, 51218, 9);
        
        Animation.drawFrame(g, dx2, y + height - sh - h4, 51218, 7);
        
        Animation.drawFrame(g, dx, y + height - sh - h4, 51218, 7);
    }

    /**
     * Ignores indexes outside 0 to 3. The content type must change first, because updateLabels
     * reads names and descriptions for the new type at the page's selected index.
     */
    public final void selectPage(int index) {
        if (0>index || index>=4) {
            return;
        }
        
        // setup the contents for the page
        ScreenManager.setContentType(index + 43);
        
        // set content
        super.rows[1][0] = tabs[index];
        
        // load the memo
        updateLabels( ((ListNode) tabs[index]).selectedIndex );
    }
    
    /**
     * Treats -1 as the first entry, stores the index in ScreenManager.contentIndex and resets both
     * texts for it, keeping each text item's own font.
     */
    public final void updateLabels(int i) {
        if (i == -1) {
            i = 0;
        }
        
        ScreenManager.contentIndex = i;
        TextItem item1 =  ((TextItem)upperBar);
        item1.setText(ScreenManager.contentName(i), item1.font, 3);
        
        TextItem item2 =  ((TextItem)findChild(3));
        item2.setText(ScreenManager.contentDescription(i), item2.font, 3);
    }
    
    /**
     * Drops the references after the base disposal, clearing the indicator's slots first.
     */
    public final void dispose() {
        super.dispose();
        
        mainMenu = null;
        for (int i=0; i<tabs.length; i++) {
            tabs[i] = null;
        }
        
        tabs = null;
        upperBar = lowerBar = null;
        if (indicator != null) {
            indicator.slots = null;
        }
        indicator = null;
    }
}
