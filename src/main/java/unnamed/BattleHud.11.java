package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class BattleHud implements ConfigTables
{
    public static BitmapFont2 font;
    private static Graphics graphics;

    static int m_dispIndex;

    public static int screenWidth;

    static int cursorX;
    static int cursorY2;

    public static String statusMessage;
    static Unit activeItem;
    private static int scrollY = 0;
    private static int cachedScrollTarget = 0;
    private static int sliderTrackHeight = 0;
    private static int briefX;
    private static int briefTopPad;
    private static int briefWidth;
    private static int briefHeight;
    private static int briefTextScroll;
    private static int briefTextHeight;
    private static int listX;
    private static int listTopPad;
    private static int listWidth;
    private static int listHeight;
    private static int listScroll;
    private static int listTextHeight;
    private static String label;
    public static int exitMode = -1;
    public static int state = 0;
    private static int dragTarget = -1;
    public static boolean autoSaving = false;
    private static String message = null;
    private static int keyRepeat = 0;
    private static int keyDelay = 0;
    private static int keyCount = 0;
    public static int fillPercent = 0;
    private static int panelX = 0;
    private static int panelY = 0;
    private static int counterA = 0;
    private static int counterB = 0;


    static void updatePanelDrag() {

        // State 4 slides the panel out, state 3 slides it in, 0 is idle, and 1 and 2 mean the
        // brief text or the list is being dragged.
        if (state == 4)
        {
            // slide out upwards until the panel has left the screen
            if ((scrollY -= GameCanvas.width / 20) + GameCanvas.height < 0)
            {

                Main.canvas.repaintAll();
                // exitMode 1 closes the screen right after the exit effect is set, while exitMode
                // 0 only sets the effect and keeps the screen open.
                if (exitMode == 1)
                {

                    Effects.screenEffectType = 12;
                    ScreenManager.close();
                    return;
                }
                else if (exitMode == 0)
                {

                    Effects.screenEffectType = 12;
                }
            }
        }
        else if (state == 3)
        {
            // slide in with an accelerating, then braking step
            if (scrollY <= 0)
            {

                // The step starts at 1 so that the shift below can grow it; shifting 0 would stay
                // 0.
                if (cachedScrollTarget == 0)
                {

                    cachedScrollTarget = 1;
                }
                // The step quadruples each frame, 4, 16, 64, and is capped at 50, so the slide
                // speeds up quickly.
                if ((cachedScrollTarget <<= 2) > 50)
                {

                    cachedScrollTarget = 50;
                }
                // Once scrollY passes 0 the panel has overshot. The step is quartered (50 becomes
                // 12), and that value is kept in sliderTrackHeight as the base for braking.
                if ((scrollY += cachedScrollTarget) > 0) {
                    sliderTrackHeight = cachedScrollTarget >>= 2;
                }
            }
            else
            {

                // Each frame the step drops by sliderTrackHeight/4 (12 gives 3), so it goes 12, 9,
                // 6, 3, 0, -3 and so on. The panel stops, then moves back toward 0.
                cachedScrollTarget -= sliderTrackHeight >> 2;
                // Rather than pass 0 on the way back, the panel snaps to 0 and the slide ends in
                // the idle state.
                if (scrollY + cachedScrollTarget < 0)
                {

                    scrollY = 0;
                    state = 0;
                }
                else
                {

                    scrollY += cachedScrollTarget;
                }
            }
        }
        else if (!World.isBlocking(true))
        {

            // A new press only starts a drag from idle, and only when the area's content is taller
            // than its view.
            if (TouchInput.state == 1)
            {

                if (state == 0)
                {

                    dragTarget = -1;
                    if (Effects.intersects(TouchInput.curX, TouchInput.curY, briefX, scrollY + briefTopPad, 1, 1, briefWidth, briefHeight) && briefTextHeight > briefHeight)
                    {

                        dragTarget = 1;
                        state = 1;
                    }
                    // The list is tested after the brief, so when both areas contain the touch,
                    // the list takes the drag.
                    if (Effects.intersects(TouchInput.curX, TouchInput.curY, listX, scrollY + listTopPad, 1, 1, listWidth, listHeight) && listTextHeight > listHeight) {


                        dragTarget = 2;
                        state = 2;
                    }
                }
            }
            else if (TouchInput.state == 0 && TouchInput.prevState != 0)
            {

                // Releasing the touch ends any drag and returns to idle.
                state = 0;
            }
            if (state == 1)
            {

                int delta = TouchInput.curY - TouchInput.prevY;
                briefTextScroll += delta;
                // The offset stays between view - content and 0. For a 100 px view holding 160 px
                // of text, the range is -60 to 0.
                if (briefHeight - briefTextScroll > briefTextHeight)
                {

                    briefTextScroll = briefHeight - briefTextHeight;
                }
                if (briefTextScroll > 0)
                {

                    briefTextScroll = 0;
                }

            }
            else if (state == 2)
            {

                int delta = TouchInput.curY - TouchInput.prevY;
                listScroll += delta;
                if (listHeight - listScroll > listTextHeight)
                {

                    listScroll = listHeight - listTextHeight;
                }
                if (listScroll > 0)
                {

                    listScroll = 0;
                }
            }
        }
        // A swipe inside the last dragged area also scrolls it by swipeY, besides the per-frame
        // finger delta above.
        if (dragTarget != -1 && TouchInput.hitRect(dragTarget == 2 ? listX : briefX, dragTarget == 2 ? listTopPad : briefTopPad, dragTarget == 2 ? listWidth : briefWidth, dragTarget == 2 ? listHeight : briefHeight) && TouchInput.hasVerticalMotion()) {

            switch (dragTarget)
            {
                case 1:

                    briefTextScroll = MenuScreen.clamp(briefTextScroll -= TouchInput.swipeY, 0, briefHeight - briefTextHeight);
                    break;
                case 2:

                    listScroll = MenuScreen.clamp(listScroll -= TouchInput.swipeY, 0, listHeight - listTextHeight);
                    break;
                default:
                    break;
            }

        }
    }



    public static void showMessage(String text) {

        // The bar is 2/3 of the screen width and is centred. Subtraction binds before >>, so on a
        // 240 px screen the bar is 160 wide and starts at (240 - 160) / 2 = 40.
        keyCount = Animation.getWidth(39, 0);
        int panelWidth = (GameCanvas.width << 1) / 3;
        keyRepeat = GameCanvas.width - panelWidth >> 1;
        keyDelay = GameCanvas.height - Animation.getHeight(39, 0) >> 1;
        message = text;
        // The message box is 4/5 of the width (192 on 240 px) and five text lines tall. It sits
        // one line above the bottom edge.
        counterA = (GameCanvas.width << 2) / 5;
        counterB = Effects.textFont.getHeight() * 5;
        panelX = GameCanvas.width - counterA >> 1;
        panelY = GameCanvas.height - counterB - Effects.textFont.getHeight();

    }
    static void drawProgressScreen(Graphics graphics) {

        int panelWidth;
        // For example, a 160 px bar at 50 percent gives an 80 px fill.
        int fillWidth = (panelWidth = (GameCanvas.width << 1) / 3) * fillPercent / 100;
        int stepWidth = Animation.getWidth(40, 1);
        int capWidth = Animation.getWidth(39, 0);

        // Background tiles repeat at stepWidth, and the clip cuts the last tile at the bar's right
        // edge.
        pushClip(graphics, keyRepeat, 0, panelWidth, GameCanvas.height);
        int startX;
        int x = startX = keyRepeat;
        while (x < startX + panelWidth) {

            Animation.draw(graphics, x, keyDelay, 40, 1);
            x += stepWidth;
        }
        popClip(graphics);

        // The fill and its end caps are drawn only when the fill is wider than two caps, so the
        // left and right caps never overlap.
        if (fillWidth > capWidth << 1)
        {

            pushClip(graphics, keyRepeat, 0, fillWidth, GameCanvas.height);
            x = startX;
            while (x < startX + fillWidth)
            {

                Animation.draw(graphics, x, keyDelay, 39, 1);
                x += stepWidth;
            }
            popClip(graphics);
        }

        if (fillWidth > capWidth << 1)
        {

            Animation.draw(graphics, startX, keyDelay, 39, 0);
            Animation.draw(graphics, startX + fillWidth - capWidth, keyDelay, 39, 2);
        }
        // The frame ends are drawn last so that they sit over the tiles.
        Animation.draw(graphics, startX, keyDelay, 40, 0);
        Animation.draw(graphics, startX + panelWidth, keyDelay, 40, 2);
        if (autoSaving) {

            Effects.labelFont.drawString(graphics, GameData.translate("uiAutoSave"), GameCanvas.width >> 1, GameCanvas.height >> 1, 65);
        }
        // Message text scrolls with listScroll, the same offset that dragging the list changes.
        if (message != null)
        {

            drawBorderBox(graphics, 0, panelX, panelY, counterA, counterB, 7);
            pushClip(graphics, panelX, panelY, counterA, counterB);
            Effects.textFont.drawWrapped(graphics, message, listScroll, panelX, panelY, counterA, counterB, 3);
            popClip(graphics);
        }
    }
    /**
     * Ids 0 to 11 map to names, and any other id gives an empty string.
     */
    public static String getMagicName(int magicId) {
        switch (magicId) {
            case 0:
                return GameData.translate("sm3");
            case 1:
                return GameData.translate("sm18");
            case 2:
                return GameData.translate("sm19");
            case 3:
                return GameData.translate("sm20");
            case 4:
                return GameData.translate("sm7");
            case 5:
                return GameData.translate("sm22");
            case 6:
                return GameData.translate("sm23");
            case 7:
                return GameData.translate("sm24");
            case 8:
                return GameData.translate("sm25");
            case 9:
                return GameData.translate("sm26");
            case 10:
                return GameData.translate("sm27");
            case 11:
                return GameData.translate("sm28");
            default:
                new StringBuffer().append("getStringMagicHelp() not found magicId=").append(magicId).toString();
                return "";
        }
    }
    /**
     * Ids 0 to 11 map to help text, and any other id gives an empty string.
     */
    public static String getMagicHelpText(int magicId) {

        switch (magicId) {
            case 0:
                return GameData.translate("hlpHealing");
            case 1:
                return GameData.translate("hlpBlessing");
            case 2:
                return GameData.translate("hlpResurrection");
            case 3:
                return GameData.translate("hlpWither");
            case 4:
                return GameData.translate("hlpAnimateBones");
            case 5:
                return GameData.translate("hlpReanimate");
            case 6:
                return GameData.translate("hlpExplore");
            case 7:
                return GameData.translate("hlpInvisible");
            case 8:
                return GameData.translate("hlpLighing");
            case 9:
                return GameData.translate("hlpAntiMagic");
            case 10:
                return GameData.translate("hlpLightingStorm");
            case 11:
                return GameData.translate("hlpSupercharge");
            default:
                new StringBuffer().append("getStringMagicHelp() not found magicId=").append(magicId).toString();
                return "";
        }
    }
    /**
     * hotspot holds x, y, width, height and type. Only types 96 to 105 have a description.
     */
    private static String describeHotspot(int[] hotspot) {

        int type;
        if ((type = hotspot[4]) >= 96 && type <= 105)
        {

            // x is measured from the right edge, and the test width screenWidth - 2x makes the
            // area symmetric about the screen centre.
            int x = screenWidth - hotspot[0] - hotspot[2];
            if (Effects.intersects(TouchInput.curX, TouchInput.curY, x, hotspot[1], 1, 1, screenWidth - (x << 1), hotspot[3]))
            {
                // only on release of the touch
                if (TouchInput.prevState != 0 && TouchInput.state == 0)
                {

                    switch (type) {
                        case 96:
                            return GameData.translate("paStrength");
                        case 97:
                            return GameData.translate("paIntelligence");
                        case 98:
                            return GameData.translate("paArtifice");
                        case 99:
                            return GameData.translate("paVitality");
                        case 100:
                            return GameData.translate("paWillpower");
                        case 101:
                            return GameData.translate("paH2H");
                        case 102:
                            return GameData.translate("paRanged");
                        case 103:
                            return GameData.translate("paParry");
                        case 104:
                            return GameData.translate("paDodge");
                        case 105:
                            return GameData.translate("paResist");
                        default:
                            break;
                    }
                }

            }

        }
        // When no attribute is matched and released, the current statusMessage is returned
        // unchanged.
        return statusMessage;
    }
}
