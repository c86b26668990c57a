/*
 * Builds and drives a building menu screen, all in static state. Four layout routines fill the
 * shared row table: a menu with four option rows, a payment prompt that can charge the castle or
 * dwarven payment, a scrollable building list, and a bare list frame. Each layout records a
 * screenState (6 to 10), resets lineCount, adds its rows with addRow, then calls shiftRows and
 * paintPanel in that order. drawBuildingList and handleBuildSelection map a list row to a building
 * id the same way, by walking the first 18 ids and skipping unavailable ones. They share
 * scrollOffset, selectedIndex, tapCount and the list geometry, so a list layout must run before
 * either one; handleBuildSelection returns 245 when a building is chosen, with its id in
 * selectedBuilding, and 0 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BuildingMenuScreen implements Renderable2
{
    private static int tickCount;
    public static BitmapFont font;
    private static Graphics graphics;
    /** Screen origin and size. */
    static int screenX;
    static int screenY;
    public static int screenWidth;
    private static int screenHeight;
    static int viewX;
    static int viewY;
    public static int viewWidth;
    static int viewHeight;
    static int subState;
    static int frameCount;
    private static TileRenderer tiles;
    /** Short message shown to the player after a selection. */
    public static String statusMessage;

    // ======================================= Static menu layout data

    /** Number of rows currently in the menu. */
    private static int lineCount = 0;
    private static int animationStep;
    /** Menu box content width. */
    private static int contentWidth;
    /** Menu box side margin. */
    private static int margin;
    /** Header text box. */
    private static int headerX;
    private static int headerY;
    private static int headerWidth;
    private static int headerHeight;
    private static int headerTile;
    private static int headerStyle;
    /** Bottom button row. */
    private static int buttonY;
    /**
     * buttonWidth, buttonHeight and buttonGap are set only by layoutBuildWizard, which fits three
     * equal button slots into contentWidth.
     */
    private static int buttonWidth;
    private static int buttonHeight;
    private static int buttonGap;
    /** Vertical positions of the option rows. */
    private static int topRowY;
    private static int row1Y;
    private static int row2Y;
    private static int row3Y;
    private static int row4Y;
    private static int bottomRowY;

    // ======================================= Building list data

    /** List scroll offset. */
    static int scrollOffset = 0;
    /** Index of the selected list row. */
    static int selectedIndex = -1;
    /** Taps on the selected row; a second tap confirms it. */
    static int tapCount = -1;
    /** Height of one list row including the gap. */
    static int itemHeight = 0;
    /** List viewport. */
    static int listX;
    static int listY;
    static int listWidth;
    static int listHeight;
    /**
     * Height of one list button tile; layoutBuildingList and layoutSimpleMenu make itemGap one
     * eighth of it and itemHeight the sum of the two.
     */
    static int itemButtonHeight;
    static int itemGap;
    /** Id of the selected building. */
    static int selectedBuilding = -1;

    // ======================================= Current screen state data

    static Player player;
    /** Current screen state: what last filled the menu rows. */
    static int screenState = 0;

    /**
     * Lays out the menu with four option rows.
     */
    private static void layoutBuildMenu()
    {
        // State 8 marks the four-row menu; lineCount is zeroed so the rows added below start from
        // an empty count.
        screenState = 8;
        player = GameState.currentPlayer;
        lineCount = 0;

        // Header text box
        margin = TileRenderer.getWidth(64, 0);
        // contentWidth is the screen width less one margin on each side; layoutBuildWizard divides
        // it among its button slots.
        contentWidth = screenWidth - (margin << 1);
        int[] header = TileRenderer.getRect(60, 1);
        // The header rect's x offset is relative to the screen centre, so half the screen width is
        // added to it.
        headerX = header[0] + (screenWidth >> 1);
        headerY = header[1];
        headerWidth = header[2];
        headerHeight = header[3];
        headerTile = 70;
        headerStyle = GameState.inDwarvenCastle ? 9 : 8;
        addRow(headerX, headerY, headerWidth, headerHeight, 5, headerTile, 0, headerStyle);

        // Option rows, spread over the free height
        int top = TileRenderer.getRect(60, 0)[3];
        // Each option row is centred in a slot of height H taken from tile 53266. With top 40 and
        // H 30 the centres are 55, 85, 115 and 145, and the slots end at bottom = 160.
        row1Y = top + (TileRenderer.getHeight(53266, 0) >> 1);
        int second = top + TileRenderer.getHeight(53266, 0);
        row2Y = second + (TileRenderer.getHeight(53266, 0) >> 1);
        int third = second + TileRenderer.getHeight(53266, 0);
        row3Y = third + (TileRenderer.getHeight(53266, 0) >> 1);
        int fourth = third + TileRenderer.getHeight(53266, 0);
        row4Y = fourth + (TileRenderer.getHeight(53266, 0) >> 1);
        int bottom = fourth + TileRenderer.getHeight(53266, 0);
        // The free height below the four slots is split in three. With screenHeight 250 the
        // spacing is 30: rows 1 and 2 move down by 30 (to 85 and 115) and rows 3 and 4 by 60 (to
        // 175 and 205), which opens a gap between the two pairs. A screen shorter than bottom
        // gives a negative spacing, which moves the rows up.
        int spacing = (screenHeight - bottom) / 3;
        row1Y += spacing;
        row2Y += spacing;
        int doubleSpacing = spacing + spacing;
        row3Y += doubleSpacing;
        row4Y += doubleSpacing;

        int labelWidth = TileRenderer.getWidth(70, 3);
        int[] label = TileRenderer.getRect(53266, 1);
        // Rows 2 and 4 get a label that is centred on the label rect; they pair with the value
        // rows added below at the same heights.
        addRow((screenWidth>>1) + label[0] + (label[2]>>1), row2Y + label[1] + (label[3]>>1), labelWidth, label[3], 56, 69, 0, 0);
        addRow((screenWidth>>1) + label[0] + (label[2]>>1), row4Y + label[1] + (label[3]>>1), labelWidth, label[3], 59, 69, 0, 0);
        int[] option = TileRenderer.getRect(53269, 0);
        addRow((screenWidth>>1) + option[0], row1Y + option[1], option[2], option[3], 49, 69, 0, 3);
        addRow((screenWidth>>1) + option[0], row2Y + option[1], option[2], option[3], 57, 69, 0, 0);
        addRow((screenWidth>>1) + option[0], row3Y + option[1], option[2], option[3], 50, 69, 0, 3);
        addRow((screenWidth>>1) + option[0], row4Y + option[1], option[2], option[3], 60, 69, 0, 0);
        int[] value = TileRenderer.getRect(53270, 0);
        addRow((screenWidth>>1) + value[0], row2Y + value[1], value[2], value[3], 58, 69, 0, 12);
        addRow((screenWidth>>1) + value[0], row4Y + value[1], value[2], value[3], 61, 69, 0, 12);

        // Keep the payments within the available gold
        while(GameState.gold < GameState.castlePayment)
        {
            // Each pass lowers the payment by 100 until it no longer exceeds gold. With 350 gold,
            // a payment of 1000 ends at 300, which is the largest value reachable in steps of 100
            // that is not above gold.
            GameState.castlePayment -= 100;
        }
        while(GameState.gold < GameState.dwarvenPayment)
        {
            GameState.dwarvenPayment -= 100;
        }

        // Side buttons
        int[] side = TileRenderer.getRect(56, 0);
        // Side buttons sit at x = screenWidth and are stacked downward, one side-tile height
        // apart; the last one is added with zero width and height.
        addRow(screenWidth, 0, side[2], side[3], 21, 50, 0, 0);
        int y = 0 + side[3];
        addRow(screenWidth, y, side[2], side[3], 1, 54, 0, 0);
        y += side[3];
        addRow(screenWidth, y, 0, 0, 20, 57, 0, 0);

        // shiftRows and paintPanel run only after every row is added, so both see the complete row
        // set for this state.
        shiftRows();
        paintPanel(graphics);
    }


    /**
     * Lays out the payment prompt; charges the payment when none has been made yet.
     */
    static void layoutBuildWizard()
    {
        // State 9 is used inside a dwarven castle and state 10 elsewhere. The header style below
        // makes the same choice.
        if(GameState.inDwarvenCastle)
        {
            screenState = 9;
        }
        else
        {
            screenState = 10;
        }
        // No player is attached to this prompt, unlike the other layouts, and any earlier status
        // message is cleared.
        player = null;
        lineCount = 0;
        statusMessage = "";

        // Header text box
        margin = TileRenderer.getWidth(64, 0);
        contentWidth = screenWidth - (margin << 1);
        int[] header = TileRenderer.getRect(60, 1);
        headerX = header[0] + (screenWidth >> 1);
        headerY = header[1];
        headerWidth = header[2];
        headerHeight = header[3];
        headerTile = 70;
        headerStyle = GameState.inDwarvenCastle ? 9 : 8;
        addRow(headerX, headerY, headerWidth, headerHeight, 5, headerTile, 0, headerStyle);

        // Option rows and the bottom button row
        int top = TileRenderer.getRect(60, 0)[3];
        // Only two option rows are used here. Slot heights come from the same tile 53266 as in
        // layoutBuildMenu.
        topRowY = top + (TileRenderer.getHeight(53266, 0) >> 1);
        int second = top + TileRenderer.getHeight(53266, 0);
        bottomRowY = second + (TileRenderer.getHeight(53266, 0) >> 1);
        int bottom = second + TileRenderer.getHeight(53266, 0);
        buttonWidth = TileRenderer.getWidth(53271, 0);
        buttonHeight = TileRenderer.getHeight(53271, 0);
        // Three button slots share contentWidth, each slot being buttonWidth plus buttonGap. With
        // contentWidth 200 and buttonWidth 50, the gap is (200 - 150) / 3 = 16.
        buttonGap = (contentWidth - buttonWidth * 3) / 3;
        // The button row sits one button height plus a quarter of that height above the screen
        // bottom; the same amount is reserved when bottom is computed on the next line.
        buttonY = screenHeight - TileRenderer.getHeight(53271, 0) - (TileRenderer.getHeight(53271, 0) >> 2);
        bottom = bottom + (TileRenderer.getHeight(53271, 0) + (TileRenderer.getHeight(53271, 0) >> 2));
        // Spacing is a third of the height left after the rows and the button strip. The top row
        // moves down by one spacing and the bottom row by two.
        int spacing = (screenHeight - bottom) / 3;
        topRowY += spacing;
        bottomRowY += spacing + spacing;

        // paymentDue is set only when a payment is charged by this call; it adds a value row and
        // chooses the text of the right-hand button.
        boolean paymentDue = false;
        if(GameState.inDwarvenCastle)
        {
            // A dwarven castle is charged only while its entry in dwarvenPayments is zero or
            // below. Once an amount is stored there, later calls skip the charge.
            if(GameState.dwarvenPayments[GameState.dwarvenCastleIndex] <= 0)
            {
                paymentDue = true;
                // The payment drops in steps of 100 until it is no more than the current gold, as
                // in layoutBuildMenu.
                while(GameState.dwarvenPayment > GameState.gold)
                {
                    GameState.dwarvenPayment -= 100;
                }
                // In map mode 17 the amount is set to 500, and this happens after the clamp above.
                if(GameState.mapMode == 17)
                {
                    GameState.dwarvenPayment = 500;
                }
                // The charged amount is stored first and then taken from gold, so the stored entry
                // and the deduction always match.
                GameState.dwarvenPayments[GameState.dwarvenCastleIndex] = GameState.dwarvenPayment;
                GameState.gold -= GameState.dwarvenPayment;
            }
        }
        else
        if(GameState.castle.paidAmount <= 0)
        {
            // Outside a dwarven castle the same charge-once rule applies, using castle.paidAmount
            // as the marker.
            paymentDue = true;
            while(GameState.castlePayment > GameState.gold)
            {
                GameState.castlePayment -= 100;
            }
            if(GameState.mapMode == 17)
            {
                GameState.castlePayment = 500;
            }
            GameState.castle.paidAmount = GameState.castlePayment;
            GameState.gold -= GameState.castlePayment;
        }

        int labelWidth = TileRenderer.getWidth(70, 3);
        int[] label = TileRenderer.getRect(53266, 1);
        addRow((screenWidth>>1) + label[0] + (label[2]>>1), topRowY + label[1] + (label[3]>>1), labelWidth, label[3], 51, 69, 0, 0);

        // The value row appears only when a payment was charged in this call.
        if(paymentDue)
        {
            int[] value = TileRenderer.getRect(53270, 0);
            addRow((screenWidth>>1) + value[0], topRowY + value[1], value[2], value[3], 53, 69, 0, 12);
        }

        int[] option = TileRenderer.getRect(53269, 0);
        addRow((screenWidth>>1) + option[0], topRowY + option[1], option[2], option[3], 52, 69, 0, 0);
        int[] lowerOption = TileRenderer.getRect(53269, 0);
        addRow((screenWidth>>1) + lowerOption[0], bottomRowY + lowerOption[1], lowerOption[2], lowerOption[3], 54, 69, 0, 9);
        // Button slots start at margin + buttonGap / 2 and are buttonGap + buttonWidth apart. This
        // button takes slot 2 (margin + 8 + 132 in the example above) and the next one takes slot
        // 0, so the middle slot stays empty.
        addRow(margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonY, buttonWidth, buttonHeight, paymentDue ? 47 : 55, 53271, 0, 17);
        addRow(margin + (buttonGap >> 1), buttonY, buttonWidth, buttonHeight, 62, 53271, 0, 3);

        // Side buttons
        int[] side = TileRenderer.getRect(56, 0);
        // Only two side buttons are added here; the second has zero size.
        addRow(screenWidth, 0, side[2], side[3], 2, 53, 0, 0);
        int y = 0 + side[3];
        addRow(screenWidth, y, 0, 0, 20, 57, 0, 0);

        shiftRows();
        paintPanel(graphics);
    }

    // ================================ Building list menu state

    /**
     * Lays out the scrollable building list.
     */
    private static void layoutBuildingList()
    {
        // State 6 is the building list. Scroll, selection and tap count are reset, so the first
        // tap on any row starts from tapCount -1.
        screenState = 6;
        player = GameState.currentPlayer;
        lineCount = 0;
        scrollOffset = 0;
        selectedIndex = 0;
        tapCount = -1;
        // Building 33 is the default selection until a tap sets a different one.
        selectedBuilding = 33;

        // List box
        itemButtonHeight = TileRenderer.getHeight(53272, 0);
        // The gap is one eighth of the button height. The unsigned shift matches a signed shift as
        // long as the height is not negative.
        itemGap = itemButtonHeight >>> 3;
        itemHeight = itemButtonHeight + itemGap;
        listWidth = TileRenderer.getWidth(53272, 0);
        listHeight = screenHeight - TileRenderer.getHeight(61, 0);
        // The shift has lower precedence than the minus, so this is (screenWidth - listWidth) / 2,
        // which centres the list horizontally.
        listX = screenX + (screenWidth - listWidth >> 1);
        // The list starts below the title tile 61 and fills the rest of the screen height.
        listY = TileRenderer.getHeight(61, 0);

        // Side buttons
        int[] side = TileRenderer.getRect(56, 0);
        addRow(screenWidth, 0, side[2], side[3], 21, 50, 0, 0);
        int y = 0 + side[3];
        addRow(screenWidth, y, side[2], side[3], 1, 54, 0, 0);
        y += side[3];
        addRow(screenWidth, y, 0, 0, 20, 57, 0, 0);

        shiftRows();
        paintPanel(graphics);
    }


    /**
     * Draws the visible rows of the building list inside a clip, then the corner tiles and the
     * title. It uses the geometry set by a list layout and clamps scrollOffset as it draws.
     */
    private static void drawBuildingList(Graphics g)
    {
       int count = 0;

       // Counts the buildings available among the first 18 list positions; this count is the
       // number of rows.
       for(int i = 0; i < 18; i++)
       {
           if (BuildingData.isAvailable(BuildingData.getBuildingId(i), false))
           {
              count++;
           }
       }

       // Clamp the scroll offset to the list length
       if(scrollOffset < -((count + 1) * itemHeight - listHeight))
           scrollOffset = -((count + 1) * itemHeight - listHeight);
       // The content height is count + 1 rows, so one spare row remains below the last one. With
       // count 10, itemHeight 40 and listHeight 300, the scroll offset is held within -140 to 0.
       // If the content is shorter than the list, the offset is held at 0.
       if(scrollOffset > 0 || (count + 1) * itemHeight - listHeight < 0)
           scrollOffset = 0;
       // y is the top of the current row in screen coordinates, so a negative scrollOffset moves
       // the rows up.
       int y = scrollOffset + listY;
       // The clip keeps rows that are partly scrolled out from drawing over the title or past the
       // list bottom; popClip further down must pair with it.
       pushClip(g, listX, listY, listWidth, listHeight);
       int index = 0;
       for(int row = 0; row < count; row++)
       {
          int buildingID;
          // Skips unavailable ids so that row r shows the r-th available building.
          // handleBuildSelection uses the same walk, so both agree on which id a row holds.
          while (!BuildingData.isAvailable(buildingID = BuildingData.getBuildingId(index), false)) {
            index++;
          }
          // The second isAvailable call, with true, decides whether the row looks buildable; the
          // first call, with false, only decides whether the building is listed at all.
          boolean buildable = BuildingData.isAvailable(buildingID, true);

          // A row is skipped when its bottom edge is above listY, or when it starts far enough
          // below the list; rows that are partly visible are cut by the clip.
          if((y + itemHeight >= listY) && (y + itemHeight - listHeight <= listY + listHeight))
          {
             BitmapFont currentFont;
             if (GameState.mapMode != 17)
             {
                // Frames 3 and 4 are the normal and selected looks of a buildable row, and frames
                // 5 and 6 the same two for a row that cannot be built.
                TileRenderer.draw(g, listX, y + (itemGap >> 1), 53272, buildable ? (row == selectedIndex ? 4 : 3) : (row == selectedIndex ? 6 : 5));
                TileRenderer.draw(g, listX + (itemButtonHeight >> 1), y + (itemHeight >> 1), 53260, BuildingData.getIcon(buildingID));
                currentFont = GameState.gold >= BuildingData.getCost(buildingID) ? Fonts2.normal : Fonts2.grayed;
             }
             else
             if(buildingID != 33 && buildingID != 35)
             {
                // In map mode 17, every building except 33 and 35 is drawn as buildable, whatever
                // isAvailable returned with true.
                TileRenderer.draw(g, listX, y + (itemGap >> 1), 53272, row == selectedIndex ? 4 : 3);
                TileRenderer.draw(g, listX + (itemButtonHeight >> 1), y + (itemHeight >> 1), 53260, BuildingData.getIcon(buildingID));
                currentFont = GameState.gold >= BuildingData.getCost(buildingID) ? Fonts2.normal : Fonts2.grayed;
             }
             else
             {
                int frame;
                // Shown disabled while paladins or mages remain, or the wizard level is too low
                if(buildingID == 33 && GameState.paladinCount > 0 || buildingID == 35 && (GameState.mageCount > 0 || GameState.wizardLevel < 12))
                {
                   // Frame 5 is used here whether or not the row is selected, so a blocked 33 or
                   // 35 shows no highlight.
                   frame = 5;
                }
                else
                {
                   frame = row == selectedIndex ? 4 : 3;
                }
                TileRenderer.draw(g, listX, y + (itemGap >> 1), 53272, frame);
                TileRenderer.draw(g, listX + (itemButtonHeight >> 1), y + (itemHeight >> 1), 53260, BuildingData.getIcon(buildingID));
                // In every branch, the grayed font marks a building whose cost is more than the
                // current gold.
                currentFont = GameState.gold >= BuildingData.getCost(buildingID) ? Fonts2.normal : Fonts2.grayed;
             }
             String s = BuildingData.getName(buildingID);
             // p is a horizontal inset of seven eighths of the button height. It leaves room for
             // the icon on the left and the cost on the right, and q is the text width that
             // remains between them.
             int p = itemButtonHeight - (itemButtonHeight >> 3);
             int q = listWidth - (p << 1);

             // This first call passes a null Graphics; its result is used as the text height l3
             // for centring, before the second call draws the text.
             int l3 = currentFont.drawWrapped(null, s, 0, 0, 0, q, itemButtonHeight, 1);
             // The shift binds after the minus, so this is y + (itemHeight - l3) / 2, which
             // centres the wrapped name vertically in the row.
             int i3 = y + (itemHeight - l3 >> 1);
             currentFont.drawWrapped(g, s, 0, listX + p, i3, q, l3, 1);

             currentFont.drawString(g, String.valueOf(BuildingData.getCost(buildingID)), listX + listWidth - (itemButtonHeight >> 1), y + (itemHeight >> 1), 0x1|0x40);
          }
          y += itemHeight;
          // index has to move past the id just drawn; otherwise the next row's while loop would
          // stop on the same id again.
          index++;
       }

       // Corners and title are drawn after the clip is removed, so they cover the list edges and
       // any row that scrolled under the title.
       popClip(g);
       TileRenderer.draw(g, screenX, 0, 64, 0);
       TileRenderer.draw(g, screenX + screenWidth, 0, 64, 3);
       TileRenderer.draw(g, screenX, screenHeight, 64, 2);
       TileRenderer.draw(g, screenX + screenWidth, screenHeight, 64, 5);
       TileRenderer.draw(g, screenX + (screenWidth >> 1), 0, 61, 0);
       Fonts2.normal.drawString(g, Strings.get("kBldngs"), screenX + (screenWidth >> 1), 0, 0x10|0x1);
    }

    /**
     * Handles one input step on the building list. A drag scrolls the list; a tap selects a row,
     * and a second tap on the same row confirms it. Returns 245 when a building should be built,
     * with its id in selectedBuilding, and 0 in every other case.
     */
    private static int handleBuildSelection()
    {
        int i;

        // Dragging scrolls the list
        if(Input.dragAmount != 0 && (i = Input.pointerY - Input.lastPointerY) != 0)
        {
           // The pointer's vertical movement since the last event is added to scrollOffset;
           // drawBuildingList clamps the result on the next draw.
           scrollOffset += i;
        }
        if(Input.pointerState == 1 && Input.dragAmount == 0)
        {
            Fonts2.sound.play(5, 0);
            statusMessage = "";
            // Converts the tap to a row index. With pointerY 150, listY 30, scrollOffset -40 and
            // itemHeight 40, j = (150 - 30 + 40) / 40 = 4. Integer division truncates toward zero,
            // so a tap less than one row above the list start also gives row 0.
            int j = (Input.pointerY - listY - scrollOffset) / itemHeight;
            if(selectedIndex != j)
            {
                tapCount = -1;
            }
            selectedIndex = j;
            // A tap on a new row leaves tapCount at 0, and a repeat tap on the same row raises it
            // to 1; the confirm checks below rely on this.
            tapCount++;
            if(selectedIndex == j)
            {
                // Clears the pointer state so the same tap is not handled again on the next call.
                Input.dragAmount = 0;
                Input.pointerState = 0;
                Input.pointerPressed = false;
                // Max number of buildings
                if(GameState.buildingCount >= 30)
                {
                   // Once 30 buildings exist, every tap only shows this message, before any row is
                   // looked up.
                   statusMessage = Strings.get("shortTxtMaxBuildings");
                   return 0;
                }

                // get list length
                int buildlistlen = 0;
                for(int n = 0; n < 18; n++)
                {
                    if (BuildingData.isAvailable(BuildingData.getBuildingId(n), false))
                    {
                      buildlistlen++;
                    }
                }

                int k = 0;
                for(int l = 0; l < buildlistlen; l++)
                {
                    int buildingID;

                    // Same walk as in drawBuildingList, so list position l maps to the same
                    // building id that was drawn in row l.
                    while(!BuildingData.isAvailable(buildingID = BuildingData.getBuildingId(k), false))
                    {
                        k++;
                    }
                    boolean buying = BuildingData.isAvailable(buildingID, true);
                    if(l == selectedIndex)
                    {
                        // The tapped building becomes the selection even when the tap goes no
                        // further.
                        selectedBuilding = buildingID;
                        new StringBuffer().append("building index ").append(l).toString();
                        // Outside map mode 17, a building needs enough gold and must be available
                        // with the stricter check (true) before it can be confirmed.
                        if(GameState.mapMode != 17)
                        {
                           int cost;
                           if ((cost = BuildingData.getCost(buildingID)) <= GameState.gold && buying)
                           {
                              // Show each building's hint message once
                              PlayerData psave = PlayerData.instance;
                              // Each of these buildings has its own bit in
                              // PlayerData.instance.capacity. The first time such a building is
                              // selected with enough gold, the bit is set and a hint is shown, and
                              // tapCount goes back to -1, so that tap cannot confirm.
                              if (buildingID == 46 && (psave.capacity & 0x2000) == 0)
                              {
                                 psave.capacity |= 0x2000;
                                 MenuScreen.showMessage(Strings.get("sMessageTitle"), (new StringBuffer()).append(Strings.get("messageSire")).append(" ").append(Strings.get("sLH9")).toString(), 11, 0, true);
                                 tapCount = -1;
                              } else if (buildingID == 36 && (psave.capacity & 0x4000) == 0)
                              {
                                 psave.capacity |= 0x4000;
                                 MenuScreen.showMessage(Strings.get("sMessageTitle"), (new StringBuffer()).append(Strings.get("messageSire")).append(" ").append(Strings.get("sLH10")).toString(), 11, 0, true);
                                 tapCount = -1;
                              } else if (buildingID == 37 && (psave.capacity & 0x8000) == 0)
                              {
                                 psave.capacity |= 0x8000;
                                 MenuScreen.showMessage(Strings.get("sMessageTitle"), (new StringBuffer()).append(Strings.get("messageSire")).append(" ").append(Strings.get("sLH11")).toString(), 11, 0, true);
                                 tapCount = -1;
                              } else if (buildingID == 38 && (psave.capacity & 0x10000) == 0)
                              {
                                 psave.capacity |= 0x10000;
                                 MenuScreen.showMessage(Strings.get("sMessageTitle"), (new StringBuffer()).append(Strings.get("messageSire")).append(" ").append(Strings.get("sLH12")).toString(), 11, 0, true);
                                 tapCount = -1;
                              } else if (buildingID == 44 && (psave.capacity & 0x20000) == 0)
                              {
                                 psave.capacity |= 0x20000;
                                 MenuScreen.showMessage(Strings.get("sMessageTitle"), (new StringBuffer()).append(Strings.get("messageSire")).append(" ").append(Strings.get("sLH13")).toString(), 11, 0, true);
                                 tapCount = -1;
                              } else if (buildingID == 43 && (psave.capacity & 0x40000) == 0)
                              {
                                 psave.capacity |= 0x40000;
                                 MenuScreen.showMessage(Strings.get("sMessageTitle"), (new StringBuffer()).append(Strings.get("messageSire")).append(" ").append(Strings.get("sLH14")).toString(), 11, 0, true);
                                 tapCount = -1;
                              }

                              // A first tap, or a tap that just showed a hint, only selects the
                              // row. Confirming needs tapCount 1 from a second tap on the same
                              // row.
                              if (tapCount <= 0)
                              {
                                 return 0;
                              }
                              tapCount = -1;
                              new StringBuffer().append(" build sel").append(l).append(" id").append(buildingID).toString();
                              // Building 42 is swapped for an upgraded id, checking the highest
                              // level first: 14, then 13, then 47. Without any upgrade level it
                              // stays 42.
                              if(buildingID == 42)
                              {
                                 if (BuildingData.hasUpgradeLevel3())
                                 {
                                    buildingID = 14;
                                 } else if (BuildingData.hasUpgradeLevel2())
                                 {
                                    buildingID = 13;
                                 } else if (BuildingData.hasUpgradeLevel1())
                                 {
                                    buildingID = 47;
                                 }
                              }
                              selectedBuilding = buildingID;
                              // 245 signals that selectedBuilding should be built.
                              return 245;
                           }
                           // When the stricter availability check fails, the message gives the
                           // first unmet condition for that building; buildings with no listed
                           // case get an empty message.
                           if (!buying)
                           {
                              // Explain why the building cannot be built
                              if(buildingID == 42)
                                 statusMessage = Strings.get("shortTxtBuildWizardGuild");
                              else
                              if(buildingID == 48)
                                 statusMessage = Strings.get("shortTxtBuildLibrary");
                              else
                              if(buildingID == 35)
                                 statusMessage = Strings.get("shortTxtBuildWizardGuild");
                              else
                              if(buildingID == 36)
                              {
                                 // For 36, 37 and 38, a rival building that already exists is
                                 // reported before a wizard guild level below 2.
                                 if(GameState.cryptaBuilt != 0)
                                    statusMessage = Strings.get("shortCryptaAlreadyBuilt");
                                 else
                                 if(GameState.krolmaBuilt != 0)
                                    statusMessage = Strings.get("shortKrolmaAlreadyBuilt");
                                 else
                                 if(GameState.currentPlayer.wizardGuildLevel < 2)
                                    statusMessage = Strings.get("shortTxtBuildWizardGuild");
                              }
                              else
                              if(buildingID == 37)
                              {
                                 if(GameState.agrellaBuilt != 0)
                                    statusMessage = Strings.get("shortAgrellaAlreadyBuilt");
                                 else
                                 if(GameState.krolmaBuilt != 0)
                                    statusMessage = Strings.get("shortKrolmaAlreadyBuilt");
                                 else
                                 if(GameState.currentPlayer.wizardGuildLevel < 2)
                                    statusMessage = Strings.get("shortTxtBuildWizardGuild");
                              }
                              else
                              if(buildingID == 38)
                              {
                                 if(GameState.agrellaBuilt != 0)
                                    statusMessage = Strings.get("shortAgrellaAlreadyBuilt");
                                 else
                                 if(GameState.cryptaBuilt != 0)
                                    statusMessage = Strings.get("shortCryptaAlreadyBuilt");
                                 else
                                 if(GameState.currentPlayer.wizardGuildLevel < 2)
                                    statusMessage = Strings.get("shortTxtBuildWizardGuild");
                              }
                              else
                              if(buildingID == 43)
                              {
                                 if(GameState.dwarfWindmillBuilt != 0)
                                    statusMessage = Strings.get("shortDwarfWndAlreadyBuilt");
                                 else
                                 if(GameState.hovelBuilt != 0)
                                    statusMessage = Strings.get("shortHovelAlreadyBuilt");
                                 else
                                 if(GameState.currentPlayer.wizardGuildLevel < 2)
                                    statusMessage = Strings.get("shortTxtBuildWizardGuild");
                              }
                              else
                              if(buildingID == 44)
                              {
                                 // Building 44 adds one further condition: a windmill level other
                                 // than 3 is reported after the wizard guild check.
                                 if(GameState.elfBungalowBuilt != 0)
                                    statusMessage = Strings.get("shortElfBngAlreadyBuilt");
                                 else
                                 if(GameState.hovelBuilt != 0)
                                    statusMessage = Strings.get("shortHovelAlreadyBuilt");
                                 else
                                 if(GameState.currentPlayer.wizardGuildLevel < 2)
                                    statusMessage = Strings.get("shortTxtBuildWizardGuild");
                                 else
                                 if(GameState.windmillLevel != 3)
                                    statusMessage = Strings.get("shortTxtBuildDwarfWindmill");
                              }
                              else
                              if(buildingID == 46)
                              {
                                 if(GameState.elfBungalowBuilt != 0)
                                    statusMessage = Strings.get("shortElfBngAlreadyBuilt");
                                 else
                                 if(GameState.dwarfWindmillBuilt != 0)
                                    statusMessage = Strings.get("shortDwarfWndAlreadyBuilt");
                              }
                              else
                              if(buildingID == 45)
                                 statusMessage = Strings.get("shortTxtBuildDwarfTower");
                              else
                                 statusMessage = "";

                              tapCount = -1;
                            }
                            else
                            if(cost > GameState.gold)
                            {
                               // Reports the missing gold. With cost 500 and 320 gold, the amount
                               // shown is 180.
                               tapCount = -1;
                               statusMessage = (new StringBuffer()).append(Strings.get("shortTxtNoGold")).append(" ").append(cost - GameState.gold).append(" ").append(Strings.get("shortTxtGold")).toString();
                            }

                            // Without a confirming tap, the call ends here with 0.
                            if (tapCount <= 0)
                            {
                                return 0;
                            }
                            tapCount = -1;
                        } else
                        if(buying && (buildingID == 33 && GameState.paladinCount <= 0 || buildingID == 35 && GameState.mageCount <= 0 && GameState.wizardLevel >= 12))
                        {
                            // In map mode 17, only buildings 33 and 35 can be confirmed, and on
                            // the first tap with no gold check: 33 needs no paladins, and 35 needs
                            // no mages and a wizard level of at least 12.
                            new StringBuffer().append(" build sel").append(l).append(" id").append(buildingID).toString();
                            selectedBuilding = buildingID;
                            return 245;
                        }
                     }
                     // Moves past the id just matched, as in drawBuildingList. If no list position
                     // equals selectedIndex, the loop finishes and the method returns 0.
                     k++;
                  }

            } else
            {
                selectedIndex = j;
            }
        }
        return 0;
    }

    // ================================ Simple menu state

    /**
     * Lays out the list box with only the side buttons.
     */
    private static void layoutSimpleMenu()
    {
        // State 7 uses the same list geometry as the building list, but clears the selection to -1
        // and adds only two side buttons. Unlike layoutBuildingList, it does not set player,
        // tapCount or the default building.
        screenState = 7;
        lineCount = 0;
        scrollOffset = 0;
        selectedIndex = -1;
        selectedBuilding = -1;

        // List box
        itemButtonHeight = TileRenderer.getHeight(53272, 0);
        itemGap = itemButtonHeight >>> 3;
        itemHeight = itemButtonHeight + itemGap;
        listWidth = TileRenderer.getWidth(53272, 0);
        listHeight = screenHeight - TileRenderer.getHeight(61, 0);
        listX = screenX + (screenWidth - listWidth >> 1);
        listY = TileRenderer.getHeight(61, 0);

        // Side buttons
        int[] side = TileRenderer.getRect(56, 0);
        addRow(screenWidth, 0, side[2], side[3], 21, 50, 0, 0);
        int y = 0 + side[3];
        addRow(screenWidth, y, 0, 0, 20, 57, 0, 0);

        shiftRows();
        paintPanel(graphics);
    }
}
