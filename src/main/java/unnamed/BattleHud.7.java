package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleHud implements AnimationHost
{
    public static BitmapFont2 font;
    private static Graphics graphics;
    static int clickCounter;
    public static int screenWidth;
    private static int screenHeight;
    static int cursorX;
    static int cursorY2;
    static int cursorIndex;
    public static String statusMessage;
    private static int hotspotCount = 0;
    private static int cellQ;
    private static int cellS;
    private static int cellB;
    private static int cellT;
    private static int contentWidth;
    private static int portraitX;
    private static int portraitY;
    private static int portraitWidth;
    private static int portraitHeight;
    private static int cellI;
    private static int cellJ;
    private static int cellK;
    private static int cellL;
    private static int bottomRowX;
    private static int bottomRowY;
    private static int bottomRowWidth;
    private static int bottomRowHeight;
    private static int buttonRowY;
    private static int cellV;
    private static int cellU;
    private static int buttonsY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int buttonGap;
    private static int buttonBaseY;
    static Unit activeItem;
    static int screenState = 0;
    static boolean active = false;
    static ItemChain activePanel = null;
    private static int btnNorm;
    private static Unit headerFont = null;
    private static Unit lastItem = null;
    private static int counterA = 0;
    private static int counterB = 0;

    public static void resetDialog()
    {
        screenState = 0;
        activeItem = null;
        active = false;
        activePanel = null;
        headerFont = null;
        lastItem = null;
    }

    public static int canCastMagic(int spellId, boolean testMode)
    {
        // Bit 1 (value 2) marks the spell as the one currently selected and bit 0 (value 1) marks
        // the level requirement as met, so the result is in 0..3; for example, a selected spell
        // whose level is met returns 3.
        int result = (World.selectedSpell == spellId) ? 2 : 0;
        // Ids outside 0..11 keep this default, so they always report the level as met.
        boolean hasLevel = true;

        /*  Level requirements */
        switch (spellId)
        {
        case 0:
            // When testMode is set, every id except 6, 10 and 11 reports the level as not met,
            // whatever the school level.
            hasLevel = (World.firstSchoolLevel > 0 && !testMode);
            break;
        case 1:
            hasLevel = (World.firstSchoolLevel >= 2 && !testMode);
            break;
        case 2:
            hasLevel = (World.firstSchoolLevel >= 3 && !testMode);
            break;
        case 3:
            hasLevel = (World.secondSchoolLevel > 0 && !testMode);
            break;
        case 4:
            hasLevel = (World.secondSchoolLevel >= 2 && !testMode);
            break;
        case 5:
            hasLevel = (World.secondSchoolLevel >= 3 && !testMode);
            break;
        case 6:
            hasLevel = (World.thirdSchoolLevel > 0);
            break;
        case 7:
            hasLevel = (World.thirdSchoolLevel > 0 && !testMode);
            break;
        case 8:
            hasLevel = (World.thirdSchoolLevel >= 2 && !testMode);
            break;
        case 9:
            hasLevel = (World.thirdSchoolLevel >= 2 && !testMode);
            break;
        case 10:
            hasLevel = (World.thirdSchoolLevel >= 3);
            break;
        case 11:
            // Id 11 also needs the third school unlocked, and this holds in test mode too.
            hasLevel = (World.thirdSchoolLevel >= 3) && !World.thirdSchoolLocked;
            break;
        default:
            break;
        }

        int r = result | (hasLevel ? 1 : 0);
        return r;
    }

    public static boolean initDialog2(Unit target)
    {
        // In game state 17 the dialog is refused before stage 2, and activeItem and statusMessage
        // are left as they were.
        if ((World.gameState == 17) && (World.gameStage < 2))
        {
            return false;
        }

        activeItem = target;
        statusMessage = "";

        // These four type ids take the default panel ahead of the kind switch, so their kind is
        // never checked.
        if ((activeItem.typeId == 29) || (activeItem.typeId == 76) || (activeItem.typeId == 27) || (activeItem.typeId == 28))
        {
            showDefaultPanel(activeItem);
            return true;
        }

        switch (activeItem.kind)
        {
        case 1:
            Unit previous = activeItem;
            screenState = 2;
            activeItem = previous;

            // The slot list is rebuilt from empty every time this screen opens, so calling it
            // again does not pile up stale hotspots.
            hotspotCount = 0;

            /*  Side margins */
            btnNorm = Animation.getFrameWidth(63, 0);
            // A side margin the width of frame 0 of sprite 63 is kept on both sides; for example,
            // a 240 wide screen with a 10 wide frame leaves 220.
            contentWidth = screenWidth - (btnNorm << 1);

            /*  Portrait: frame 1 of sprite 59, shifted to the screen center */
            int[] rect = Animation.getFrameRect(59, 1);
            portraitX = rect[0];
            portraitY = rect[1];
            portraitWidth = rect[2];
            portraitHeight = rect[3];
            // The frame offsets are relative to the screen centre, so half the screen width is
            // added to make them absolute.
            portraitX += (screenWidth >> 1);

            /*  Frame 3 of sprite 59 */
            rect = Animation.getFrameRect(59, 3);
            cellI = rect[0];
            cellJ = rect[1];
            cellK = rect[2];
            cellL = rect[3];
            cellI += (screenWidth >> 1);

            /*  Frame 6 of sprite 59 */
            rect = Animation.getFrameRect(59, 6);
            bottomRowX = rect[0];
            bottomRowY = rect[1];
            bottomRowWidth = rect[2];
            bottomRowHeight = rect[3];
            bottomRowX += (screenWidth >> 1);

            /*  Vertical offset for the items below the portrait */
            rect = Animation.getFrameRect(59, 0);
            cellQ = rect[1] + rect[3] + 2;

            rect = Animation.getFrameRect(53264, 0);
            buttonRowY = rect[2];

            rect = Animation.getFrameRect(44, 1);
            cellS = rect[3];

            rect = Animation.getFrameRect(45, 0);
            cellB = rect[3];

            /*  Distribute the remaining height evenly */
            cellT = cellS - cellB - cellB - Effects.mainFont.getHeight();
            // What is left of the field height after two bars of height cellB and one font line is
            // split into quarters to give the gaps; for example, 60 - 12 - 12 - 16 = 20 gives 5.
            cellT = (cellT >> 2);

            // The text is built and dropped without being used, so this line has no effect on
            // layout.
            new StringBuffer().append("hegFieldH: ").append(cellS).append("; hpH: ").append(cellB).append("; Game.fntA.getHeight():").append(Effects.mainFont.getHeight()).toString();
            cellU = GameMenu.getBuildingMask(activeItem.typeId);
            cellV = GameMenu.getSpriteIndex(activeItem.typeId);
            addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, cellU, 0, cellV);

            /*  Point at the lower right corner of the portrait */
            rect = Animation.getFrameRect(59, 1);
            int color_boy_x = (screenWidth >> 1) + rect[0] + rect[2];
            // The y point sits one eighth of the portrait height above its bottom edge.
            int color_boy_y = rect[1] + rect[3] - (rect[3] >> 3);
            addSlot(color_boy_x, color_boy_y, 0, 0, 6, 0, 0, 0);

            addSlot(cellI, cellJ, cellK, cellL, 4, 59, 0, 3);

            addSlot(bottomRowX, bottomRowY, bottomRowWidth, bottomRowHeight, 3, 59, 0, 6);

            int middle = cellQ + cellS;

            // The gap is widened by one only after cellT has been used above and for this width,
            // so this line must stay after those.
            cellT = cellT + 1;
            int emp_e = buttonRowY - (cellT << 1);

            addSlot(screenWidth >> 1, cellQ + (cellB >> 1) + cellT, emp_e, 0, 7, 0, 0, 0);
            addSlot(screenWidth >> 1, cellQ + cellB + (cellB >> 1) + (cellT << 1), emp_e, 0, 8, 0, 0, 0);

            int statystyka_w = Animation.getFrameWidth(69, 3) + Effects.mainFont.stringWidth(" ");
            addSlot(screenWidth >> 1, cellQ + (cellB << 1) + cellT * 3 + (Effects.mainFont.getHeight() >> 1), statystyka_w, 0, 9, 0, 0, 0);

            /*  Split the free space below the bottom buttons into thirds */
            int btnSize = Animation.getFrameHeight(42, 0);
            int buttonCenterY = middle + (btnSize >> 1);
            buttonsY = middle + btnSize;
            int panelBottom = buttonsY + Animation.getFrameHeight(53269, 0);
            // The height left below the lower panel is cut into thirds: one third is put above the
            // middle buttons and two thirds above the bottom row.
            int margin = (screenHeight - panelBottom) / 3;
            middle = buttonCenterY + margin;
            buttonsY += margin + margin;
            buttonBaseY = middle;

            rect = Animation.getFrameRect(42, 1);
            addSlot(screenWidth / 3 + rect[0], middle + rect[1], rect[2], rect[3], 11, 0, 0, 0);
            addSlot(screenWidth - screenWidth / 3 + rect[0], middle + rect[0], rect[2], rect[3], 12, 0, 0, 0);

            /*  Three bottom buttons spread across the content width */
            buttonWidth = Animation.getFrameWidth(53269, 0);
            buttonHeight = Animation.getFrameHeight(53269, 0);
            // Each of the three buttons gets one gap, with half a gap before the first, so the row
            // is centred in the content width; a negative value means the buttons are wider than
            // the content.
            buttonGap = (contentWidth - buttonWidth * 3) / 3;

            addSlot(btnNorm + (buttonGap >> 1), buttonsY, buttonWidth, buttonHeight, 13, 53269, 0, 0);
            addSlot(btnNorm + (buttonGap >> 1) + buttonGap + buttonWidth, buttonsY, buttonWidth, buttonHeight, 14, 53269, 0, 1);
            // Shift binds looser than +, so this is (buttonGap + buttonWidth) * 2.
            addSlot(btnNorm + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, buttonWidth, buttonHeight, 15, 53269, 0, 2);

            /*  Right edge buttons, stacked from the top and from the bottom */
            rect = Animation.getFrameRect(55, 0);

            int toArrowRX = 0;
            // These slots are placed with x at the right screen edge; the top stack starts at y 0
            // and grows down by one frame height per slot.
            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 2, 52, 0, 0);
            toArrowRX += rect[3];

            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 1, 53, 0, 0);
            toArrowRX += rect[3];

            addSlot(screenWidth, toArrowRX, 0, 0, 20, 56, 0, 0);

            // The bottom stack starts one frame height above the bottom edge and grows upward.
            toArrowRX = screenHeight - rect[3];
            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 17, 51, 0, 0);
            toArrowRX -= rect[3];

            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 18, 57, 0, 0);
            toArrowRX -= rect[3];

            addSlot(screenWidth, toArrowRX, rect[2], rect[3], 16, 58, 0, 0);

            addSlot(screenWidth, toArrowRX, 0, 0, 20, 54, 0, 0);

            // shiftSlots runs only after every slot is added, and the screen is drawn only after
            // that.
            shiftSlots();
            drawScreen(graphics);
            return true;

        case 2:
            showSpellPanel(activeItem);
            return true;

        case 3:
            if (activeItem.typeId == 260)
                showDefaultPanel(activeItem);
            else
                showItemDetails(activeItem);
            return true;

        case 4:
            if (activeItem.typeId == 15)
            {
                showSpellPanel(activeItem);
            }
            else if (activeItem.typeId == 10)
            {
                showShopPanel(activeItem);
            }
            // A kind 4 item with any other type id opens nothing but still returns true.
            return true;

        case 5:
            if ((activeItem.typeId == 56) || (activeItem.typeId == 54) || (activeItem.typeId == 57) || (activeItem.typeId == 55))
            {
                // These four type ids open no dialog, but activeItem and statusMessage have
                // already been set.
                return false;
            }

            showDefaultPanel(activeItem);
            return true;
        }

        // The text is built and dropped, so an unknown kind just returns false with activeItem
        // already set.
        new StringBuffer().append("Dialog::initDialog(obj): obj.type==").append(target.typeId).append(", type not found.").toString();
        return false;
    }

}
