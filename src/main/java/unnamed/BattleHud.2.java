package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Static battle HUD renderer. All layout values are class-wide statics that drawScreen reads, so
 * they must be set before a state is drawn. Every state lays out around the horizontal centre
 * (screenWidth >> 1).
 */
public final class BattleHud implements ConfigTables {

    public static BitmapFont2 font;
    private static Graphics graphics;
    static int barX;

    static int clickCounter;

    public static int screenWidth;
    private static int screenHeight;

    static int cursorIndex;
    private static int tileHeight;
    private static int rowHeight;
    private static int margin;
    private static int portraitX;
    private static int portraitY;
    private static int portraitWidth;
    private static int portraitHeight;
    private static int barY;
    private static int buttonRowY;
    private static int rowPadding;
    private static int portraitSprite;
    private static int portraitFrame;
    private static int buttonsY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int buttonGap;
    private static int buttonBaseY;
    private static int statsPage;
    private static int strengthRowY = 0;
    private static int intelligenceRowY = 0;
    private static int artificeRowY = 0;
    private static int vitalityRowY = 0;
    private static int willpowerRowY = 0;
    private static int handToHandRowY = 0;
    private static int rangedRowY = 0;
    private static int parryRowY = 0;
    private static int dodgeRowY = 0;
    private static int resistRowY = 0;
    private static int weaponRowY = 0;
    private static int armorRowY = 0;
    private static int thingsRowY = 0;
    private static int castsRowY = 0;
    private static int effectsRowY = 0;
    private static int sectionWidth = 0;
    private static int sectionHeight = 0;
    private static int thingsSectionHeight = 0;
    private static int deliveryY;
    private static int collectY;
    private static int gapX;
    private static int gapY;
    private static int gapZ;
    private static int dodgeY;
    private static int armorY;
    private static int descriptionY;
    private static String captionOne;
    private static String captionTwo;
    private static int infoLine1Y;
    private static int castY;
    private static int effectY;
    private static boolean altIcons;
    private static int killY;
    private static int hawkRow1Y;
    private static int hawkRow2Y;
    private static int hawkRow3Y;
    private static int hawkRow4Y;
    private static int explodeY;

    static int helpIndex = -1;

    static Unit activeItem;

    static int screenState = 0;
    private static int counter = 0;

    // Draws the screen for the current state; shifted by barX unless drawing to the main graphics.
    private static void drawScreen(Graphics graphics) {

        // Only a Graphics other than the cached main one is shifted by barX, so an off-screen or
        // secondary target can be slid horizontally while the main screen stays put. The matching
        // translate(-barX, 0) at the end must stay paired with this one, or the next draw on that
        // Graphics inherits the offset.
        if (graphics != BattleHud.graphics) {
            graphics.translate(barX, 0);
        }

        int labelX;

        switch (screenState) {

            case 1: {
                // Level 1 maps to background 0 and level 2 to background 1. Anything above 3 is
                // folded back to 1, so background ids stay within 0..2. For example, level 5 gives
                // 4, which is clamped to 1.
                int levelId = activeItem.level - 1;
                if (levelId > 2) {
                    levelId = 1;
                }

                BattleHud.drawBackground(graphics, levelId);

                // tileHeight is reassigned on every draw of this state, so the loop below steps by
                // the current frame height. A frame height of zero here would make the loop never
                // end.
                tileHeight = Animation.getFrameHeight(44, 0);

                int posY = 0;
                // Stacks two vertical columns of frame 44/0 from the top down to barY. Each column
                // sits 3/8 of buttonRowY from the centre: half the row width minus an eighth. With
                // buttonRowY = 160 the columns land at centre ±60.
                while (posY < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), posY, 44, 0);

                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), posY, 44, 0);

                    posY += tileHeight;
                }


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Fonts.titleFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.typeId), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                // Type 15 gets two extra overlays on the title frame in this state. Other types
                // show only the base title frame.
                if (activeItem.typeId == 15) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);
                }

                // This is the space left between the left and right end caps, and the middle strip
                // is clipped to it. With buttonRowY = 160 and caps 12 wide each, the fill is 136.
                int fillWidth = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 6);

                // The clip keeps the repeated middle tiles from painting over the right cap when
                // fillWidth is not a whole multiple of tileStep. It must be popped after the loop
                // so later drawing is not clipped.
                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 4), 0, fillWidth, BattleHud.screenHeight);

                int tileStep = Animation.getFrameWidth(44, 2);

                // posX starts after the width of frame 1, while the clip starts after the width of
                // frame 4. The tiles are measured against frame 2's width, and only offset bounds
                // the loop.
                for (int posX = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset = 0; offset < fillWidth; offset += tileStep) {
                    Animation.drawFrame(graphics, posX, barY, 44, 5);

                    posX += tileStep;
                }

                BattleHud.popClip(graphics);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (rowHeight >> 1) + rowPadding, buttonRowY - (rowPadding << 1), 0, 100, 100);

                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), gapZ - (gapY >> 1), gapX, gapY, 46);

                String resistText = GameData.translate("kResist");

                Fonts.titleFont.drawString(graphics, resistText, (BattleHud.screenWidth >> 1) - (gapX >> 1), gapZ, (1 << 6) | (1 << 2));

                int resistPct = activeItem.buffTimer;
                // The three values shown as percentages are capped at 100 for display only, and
                // the unit fields themselves are left unchanged. Values below zero are not
                // clamped.
                if (resistPct > 100) resistPct = 100;

                Fonts.titleFont.drawString(graphics, String.valueOf(resistPct), (BattleHud.screenWidth >> 1) + (gapX >> 1), gapZ, (1 << 6) | (1 << 3));


                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), dodgeY - (gapY >> 1), gapX, gapY, 46);

                String dodgeText = GameData.translate("kDodge");

                Fonts.titleFont.drawString(graphics, dodgeText, (BattleHud.screenWidth >> 1) - (gapX >> 1), dodgeY, (1 << 6) | (1 << 2));

                int dodgePct = activeItem.minAlive;
                if (dodgePct > 100) dodgePct = 100;

                Fonts.titleFont.drawString(graphics, String.valueOf(dodgePct), (BattleHud.screenWidth >> 1) + (gapX >> 1), dodgeY, (1 << 6) | (1 << 3));


                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), armorY - (gapY >> 1), gapX, gapY, 46);

                String armorText = GameData.translate("kArmor");

                Fonts.titleFont.drawString(graphics, armorText, (BattleHud.screenWidth >> 1) - (gapX >> 1), armorY, (1 << 6) | (1 << 2));

                int armorPct = activeItem.counter;
                if (armorPct > 100) armorPct = 100;

                Fonts.titleFont.drawString(graphics, String.valueOf(armorPct), (BattleHud.screenWidth >> 1) + (gapX >> 1), armorY, (1 << 6) | (1 << 3));


                break;
            }

            case 2: {
                BattleHud.drawBackground(graphics, 0);

                tileHeight = Animation.getFrameHeight(44, 0);

                int i2 = 0;
                while (i2 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i2, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i2, 44, 0);
                    i2 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                // Unlike the other states, this one works out the portrait sprite and frame from
                // the unit type each time it draws. It stores them in the shared fields, and later
                // states that draw the portrait without setting it reuse these values.
                portraitSprite = GameMenu.getBuildingMask(activeItem.typeId);
                portraitFrame = GameMenu.getSpriteIndex(activeItem.typeId);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Fonts.titleFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.typeId), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                // The second title line goes one title-font line below the top and shows the name
                // that depends on maxGuilds.
                Fonts.titleFont.drawString(graphics, GameData.getName(activeItem.typeId, activeItem.maxGuilds), BattleHud.screenWidth >> 1, Fonts.titleFont.getLineHeight(), (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                // State 2 uses end caps 1 and 3 with fill tile 2, while the other states use 4/6/5
                // or 7/9/8. The fill width has to subtract the widths of the same caps that are
                // drawn.
                int fill2Width = buttonRowY - Animation.getFrameWidth(44, 1) - Animation.getFrameWidth(44, 3);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 1);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 3);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), 0, fill2Width, BattleHud.screenHeight);

                int tileStep2 = Animation.getFrameWidth(44, 2);

                for (int posX2 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset2 = 0; offset2 < fill2Width; offset2 += tileStep2) {
                    Animation.drawFrame(graphics, posX2, barY, 44, 2);
                    posX2 += tileStep2;
                }

                BattleHud.popClip(graphics);

                int arrowRowW = buttonRowY - (rowPadding << 1);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (rowHeight >> 1) + rowPadding, arrowRowW, 0, 100, 100);

                // A second arrow row sits one rowHeight plus one more rowPadding below the first.
                // This uses style 2, where the first row uses style 0.
                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + rowHeight + (rowHeight >> 1) + (rowPadding << 1), arrowRowW, 2, 100, 100);

                // Two frames at one third and two thirds of the screen width, on buttonBaseY.
                Animation.drawFrame(graphics, BattleHud.screenWidth / 3, buttonBaseY, 42, 0);

                Animation.drawFrame(graphics, BattleHud.screenWidth - BattleHud.screenWidth / 3, buttonBaseY, 42, 2);

                // Three button slots, each buttonWidth wide with buttonGap between them, starting
                // at margin + buttonGap/2. Slot n begins at margin + gap/2 + n*(gap + width). Each
                // icon is centred in its slot. For example, with margin 4, gap 8 and width 40, the
                // slots start at 8, 56 and 104.
                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + buttonGap + buttonWidth, buttonsY, 53269, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + buttonGap + buttonWidth + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 1);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 2);

                break;
            }

            case 3: {
                // These four unit types use background 2 in state 3, and every other type uses
                // background 1.
                if ((activeItem.typeId == 29) || (activeItem.typeId == 76) || (activeItem.typeId == 27) || (activeItem.typeId == 28)) {
                    BattleHud.drawBackground(graphics, 2);
                } else {
                    BattleHud.drawBackground(graphics, 1);
                }

                tileHeight = Animation.getFrameHeight(44, 0);

                int i3 = 0;
                while (i3 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i3, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i3, 44, 0);
                    i3 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                String shortCaption = GameMenu.getShortHelpText(activeItem.typeId);

                // A caption that fits on one line, and is not type 260, is drawn as a single
                // centred string. Otherwise it is wrapped into the width of the screen and the
                // height of title frame 59/0, so type 260 is always wrapped.
                if ((Fonts.titleFont.getTextWidth(shortCaption) <= BattleHud.screenWidth) && (activeItem.typeId != 260)) {
                    Fonts.titleFont.drawString(graphics, shortCaption, BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                } else {
                    Fonts.titleFont.layoutText(graphics, shortCaption, 0, 0, 0, BattleHud.screenWidth, Animation.getFrameHeight(59, 0), (1 << 0) | (1 << 4));
                }

                int fill3Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 6);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 4), 0, fill3Width, BattleHud.screenHeight);

                int tileStep3 = Animation.getFrameWidth(44, 2);

                for (int posX3 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset3 = 0; offset3 < fill3Width; offset3 += tileStep3) {
                    Animation.drawFrame(graphics, posX3, barY, 44, 5);
                    posX3 += tileStep3;
                }

                BattleHud.popClip(graphics);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (rowHeight >> 1) + rowPadding, buttonRowY - (rowPadding << 1), 0, 100, 100);

                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);

                String description = GameMenu.getHelpText(activeItem.typeId);
                // The first layout call passes a null Graphics and is used only to measure how
                // many units the text needs. The text is then drawn vertically centred in the
                // panel, and only if it fits within gapY. Text that is too tall is not drawn at
                // all. For example, with gapY 60 and a measured 40, it starts 10 below
                // descriptionY.
                int descLines = BattleHud.font.layoutText(null, description, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                if (gapY >= descLines) {
                    BattleHud.font.layoutText(graphics, description, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines) >> 1), gapX, descLines, (1 << 0));
                }

                break;
            }

            case 4: {
                BattleHud.drawBackground(graphics, 0);

                tileHeight = Animation.getFrameHeight(44, 0);

                int i4 = 0;
                while (i4 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i4, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i4, 44, 0);
                    i4 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Fonts.titleFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.typeId), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                int fill4Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 6);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 4), 0, fill4Width, BattleHud.screenHeight);

                int tileStep4 = Animation.getFrameWidth(44, 2);

                for (int posX4 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset4 = 0; offset4 < fill4Width; offset4 += tileStep4) {
                    Animation.drawFrame(graphics, posX4, barY, 44, 5);
                    posX4 += tileStep4;
                }

                BattleHud.popClip(graphics);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (rowHeight >> 1) + rowPadding, buttonRowY - (rowPadding << 1), 0, 100, 100);

                // Each label sits on a frame drawn one pixel above its own y.
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, deliveryY - 1, 53264, 0);

                String deliveryLabel = GameData.translate("pDelivery");

                Fonts.labelFont.drawString(graphics, deliveryLabel, BattleHud.screenWidth >> 1, deliveryY, (1 << 5) | (1 << 0));

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, collectY - 1, 53264, 0);

                String collectLabel = GameData.translate("pCollect");

                Fonts.labelFont.drawString(graphics, collectLabel, BattleHud.screenWidth >> 1, collectY, (1 << 5) | (1 << 0));

                break;
            }

            case 5: {
                BattleHud.drawBackground(graphics, 0);

                tileHeight = Animation.getFrameHeight(44, 0);

                int i5 = 0;
                while (i5 < barY) {
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i5, 44, 0);
                    Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i5, 44, 0);
                    i5 += tileHeight;
                }

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);

                Fonts.titleFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.typeId), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                int fill5Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                // The altIcons flag swaps the cap and fill frames from 4/6/5 to 7/9/8. The fill
                // width is still computed from the widths of frames 4 and 6, so both sets are
                // expected to share cap widths.
                Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, altIcons ? 7 : 4);

                Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, altIcons ? 9 : 6);

                BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, altIcons ? 7 : 4), 0, fill5Width, BattleHud.screenHeight);

                int tileStep5 = Animation.getFrameWidth(44, 2);

                for (int posX5 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset5 = 0; offset5 < fill5Width; offset5 += tileStep5) {
                    Animation.drawFrame(graphics, posX5, barY, 44, altIcons ? 8 : 5);
                    posX5 += tileStep5;
                }

                BattleHud.popClip(graphics);

                int arrowRow5W = buttonRowY - (rowPadding << 1);

                BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (rowHeight >> 1) + rowPadding, arrowRow5W, 0, 100, 100);

                // A value of -1 in infoLine1Y, castY, effectY, descriptionY or buttonsY means that
                // element is not laid out for the current item, and it is skipped.
                if (infoLine1Y != -1) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, infoLine1Y - 1, 53264, 0);
                }

                if ((castY != -1) || (effectY != -1)) {
                    if (castY != -1) {
                        Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, castY - 1, 53264, 0);
                    }

                    // Types 41 and 33 never show the effect line background, even when effectY is
                    // set.
                    if ((effectY != -1) && (activeItem.typeId != 41) && (activeItem.typeId != 33)) {
                        Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, effectY - 1, 53264, 0);
                    }

                    if (activeItem.typeId == 32) {
                        // The frame rectangle is used as x, y and width/height entries, and the
                        // icon centre is put at x + rect[3]/2 and y + rect[3]/2 from the row
                        // origin. In this branch castY and effectY are used without checking for
                        // -1, so type 32 needs both set.
                        int[] rect = Animation.getFrameRect(53264, 1);

                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), castY + rect[1] + (rect[3] >> 1), 69, 5);

                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), effectY + rect[1] + (rect[3] >> 1), 69, 15);
                    }

                }

                if (descriptionY != -1) {
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);

                    String description5 = GameMenu.getHelpText(activeItem.typeId);
                    int descLines5 = BattleHud.font.layoutText(null, description5, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                    if (gapY >= descLines5) {
                        BattleHud.font.layoutText(graphics, description5, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines5) >> 1), gapX, descLines5, (1 << 0));
                    }
                }

                if (buttonsY != -1) {
                    // Type 32 fills the first and third button slots. The listed group fills the
                    // third slot unless the type is 39 or 41.
                    switch (activeItem.typeId) {
                        case 32:
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 7);
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                            Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 6);
                            break;

                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 41:
                        case 43:
                        case 44:
                            // This condition needs typeId to equal four different values at once,
                            // so it is never true and the first-slot button is never drawn for
                            // this group.
                            if ((activeItem.typeId == 39) && (activeItem.typeId == 41)
                                    && (activeItem.typeId == 7) && (activeItem.typeId == 37)) {
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 6);
                            }

                            if ((activeItem.typeId != 39)
                                    && (activeItem.typeId != 41)) {
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 7);
                            }
                            break;

                        default:
                            break;
                    }
                }

                break;
            }

            case 7:
            case 6:
                BattleHud.drawBackground(graphics, 0);
                break;

            case 8: {
                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                String title = GameData.translate("hAws");
                Fonts.titleFont.drawString(graphics, title, BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow1Y - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow2Y - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow3Y - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, hawkRow4Y - 1, 53264, 0);
                int[] rect = Animation.getFrameRect(53264, 1);
                Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), hawkRow1Y - 1, 69, 8);
                Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect[0] + (rect[3] >> 1), hawkRow3Y - 1, 69, 9);
                break;
            }

            case 10:
            case 9: {
                int levelId10 = 0;
                // State 10 switches to background 1 when a unit is selected whose level is not 1.
                // State 9, or state 10 with no selection, uses background 0.
                if ((screenState == 10) && (World.selectedUnit != null)
                        && (World.selectedUnit.level != 1)) {
                    levelId10 = 1;
                }

                BattleHud.drawBackground(graphics, levelId10);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                // The title key and the icon index both follow World.explodeMode at draw time, so
                // switching the mode changes the text and icon on the next redraw.
                String title10 = GameData.translate(World.explodeMode ? "hAwExpl" : "hAwKill");
                Fonts.titleFont.layoutText(graphics, title10, 0, 0, 0, BattleHud.screenWidth, Animation.getFrameHeight(59, 0), (1 << 0) | (1 << 4));

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, killY - 1, 53264, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, explodeY - 1, 53264, 0);
                int[] rect10 = Animation.getFrameRect(53264, 1);
                int iconIdx10 = World.explodeMode ? 14 : 13;
                Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + rect10[0] + (rect10[3] >> 1), explodeY + rect10[1] + (rect10[3] >> 1), 69, iconIdx10);

                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 17);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 3);
                break;
            }

            case 20:
            case 17:
            case 16:
            case 11:
            case 12:
                // These states accept a null activeItem when choosing the background and portrait.
                // States 11, 12 and 20 still read activeItem.typeId for the title, so they need a
                // non-null item there.
                if ((activeItem == null) || (activeItem.level == 1)) {
                    BattleHud.drawBackground(graphics, 0);
                } else {
                    int levelId12 = activeItem.level - 1;
                    if (levelId12 > 2) {
                        levelId12 = 1;
                    }

                    BattleHud.drawBackground(graphics, levelId12);
                }

                if ((screenState == 11) || (screenState == 12) || (screenState == 20)) {
                    tileHeight = Animation.getFrameHeight(44, 0);

                    int i12 = 0;
                    while (i12 < barY) {
                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) - (buttonRowY >> 1) + (buttonRowY >> 3), i12, 44, 0);
                        Animation.drawFrame(graphics, (BattleHud.screenWidth >> 1) + (buttonRowY >> 1) - (buttonRowY >> 3), i12, 44, 0);
                        i12 += tileHeight;
                    }

                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);

                    // With no active item, the portrait slot shows the default frame 53/0 in place
                    // of the stored portrait.
                    if (activeItem != null) {
                        Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                    } else {
                        Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), 53, 0);
                    }

                    Fonts.titleFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.typeId), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                    int fill12Width = buttonRowY - Animation.getFrameWidth(44, 4) - Animation.getFrameWidth(44, 6);

                    // In states 11, 12 and 20 the bar always uses the alternate caps 7/9 and fill
                    // 8. The fill width is still taken from frames 4 and 6.
                    Animation.drawFrame(graphics, (BattleHud.screenWidth - buttonRowY) >> 1, barY, 44, 7);

                    Animation.drawFrame(graphics, (BattleHud.screenWidth + buttonRowY) >> 1, barY, 44, 9);

                    BattleHud.pushClip(graphics, ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 7), 0, fill12Width, BattleHud.screenHeight);

                    int tileStep12 = Animation.getFrameWidth(44, 2);

                    for (int posX12 = ((BattleHud.screenWidth - buttonRowY) >> 1) + Animation.getFrameWidth(44, 1), offset12 = 0; offset12 < fill12Width; offset12 += tileStep12) {
                        Animation.drawFrame(graphics, posX12, barY, 44, 8);
                        posX12 += tileStep12;
                    }

                    BattleHud.popClip(graphics);

                    int arrowRow12W = buttonRowY - (rowPadding << 1);

                    BattleHud.drawArrowRow(graphics, BattleHud.screenWidth >> 1, barY + (rowHeight >> 1) + rowPadding, arrowRow12W, 0, 100, 100);
                } else if (screenState == 16) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                    Fonts.titleFont.drawString(graphics, GameData.translate("kUMagic"), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                } else if (screenState == 17) {
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                    // State 17 titles the screen from helpIndex, not from the item, so helpIndex
                    // must be a valid help id here. Its default value is -1.
                    Fonts.titleFont.drawString(graphics, GameMenu.getShortHelpText(helpIndex), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                }

                if (descriptionY != -1) {
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);
                    // These states show captionTwo, not the item's help text, so the caller has to
                    // set captionTwo before entering them.
                    int descLines12 = BattleHud.font.layoutText(null, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                    if (gapY >= descLines12) {
                        BattleHud.font.layoutText(graphics, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines12) >> 1), gapX, descLines12, (1 << 0));
                    }
                }

                break;

            case 13:
            case 14:
                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                Fonts.titleFont.drawString(graphics, GameData.translate("kUMagic"), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));

                break;

            case 15:
                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 0);
                Animation.drawFrame(graphics, portraitX + (portraitWidth >> 1), portraitY + (portraitHeight >> 1), portraitSprite, portraitFrame);
                Fonts.titleFont.drawString(graphics, GameMenu.getShortHelpText(activeItem.typeId), BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));


                Fonts.titleFont.drawString(graphics, GameData.getName(activeItem.typeId, activeItem.maxGuilds), BattleHud.screenWidth >> 1, Fonts.titleFont.getLineHeight(), (1 << 0) | (1 << 4));


                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 3);

                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 59, 6);

                // statsPage picks between three sub-pages. Any other value draws only the header.
                if (statsPage == 0) {
                    int[] rect15 = Animation.getFrameRect(62, 0);
                    // Labels are left-aligned at the inner edge of row frame 62/0. Frame 62/1 is
                    // drawn over each row after its label, so it overlays the text.
                    labelX = (BattleHud.screenWidth >> 1) + rect15[0] + (rect15[3] >> 1);
                    Animation.getFrameRect(62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, strengthRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pStrength"), labelX, strengthRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, strengthRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, intelligenceRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pIntelligence"), labelX, intelligenceRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, intelligenceRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, artificeRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pArtifice"), labelX, artificeRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, artificeRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, vitalityRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pVitality"), labelX, vitalityRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, vitalityRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, willpowerRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pWillpower"), labelX, willpowerRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, willpowerRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, handToHandRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pH2H"), labelX, handToHandRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, handToHandRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, rangedRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pRanged"), labelX, rangedRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, rangedRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, parryRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pParry"), labelX, parryRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, parryRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, dodgeRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pDodge"), labelX, dodgeRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, dodgeRowY, 62, 1);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, resistRowY, 62, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("pResist"), labelX, resistRowY, (1 << 6) | (1 << 2));


                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, resistRowY, 62, 1);
                } else if (statsPage == 1) {
                    // Section captions are lifted by half the height of frame 47/1, so they sit on
                    // the top edge of each section header.
                    int halfH = Animation.getFrameHeight(47, 1) >> 1;
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), weaponRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, weaponRowY, 47, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("snWeapon"), BattleHud.screenWidth >> 1, weaponRowY - halfH, (1 << 6) | (1 << 0));


                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), armorRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, armorRowY, 47, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("snArmor"), BattleHud.screenWidth >> 1, armorRowY - halfH, (1 << 6) | (1 << 0));


                    // The things section uses its own height. The weapon, armor, casts and effects
                    // sections all share sectionHeight.
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), thingsRowY, sectionWidth, thingsSectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, thingsRowY, 47, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("snThings"), BattleHud.screenWidth >> 1, thingsRowY - halfH, (1 << 6) | (1 << 0));


                } else if (statsPage == 2) {
                    int halfH2 = Animation.getFrameHeight(47, 1) >> 1;
                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), castsRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, castsRowY, 47, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("snCasts"), BattleHud.screenWidth >> 1, castsRowY - halfH2, (1 << 6) | (1 << 0));


                    BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (sectionWidth >> 1), effectsRowY, sectionWidth, sectionHeight, 46);
                    Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, effectsRowY, 47, 0);
                    Fonts.labelFont.drawString(graphics, GameData.translate("snEffects"), BattleHud.screenWidth >> 1, effectsRowY - halfH2, (1 << 6) | (1 << 0));


                }

                break;

            case 19:
            case 18: {

                BattleHud.drawBackground(graphics, 0);
                Animation.drawFrame(graphics, BattleHud.screenWidth >> 1, 0, 60, 0);

                // States 18 and 19 take their title from captionOne and their body from
                // captionTwo. Both must be non-null before drawing.
                Fonts.titleFont.drawString(graphics, captionOne, BattleHud.screenWidth >> 1, 0, (1 << 0) | (1 << 4));
                BattleHud.drawPanelFrame(graphics, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, 46);

                int descLines18 = BattleHud.font.layoutText(null, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY, gapX, gapY, (1 << 0));
                if (gapY >= descLines18) {
                    BattleHud.font.layoutText(graphics, captionTwo, 0, (BattleHud.screenWidth >> 1) - (gapX >> 1), descriptionY + ((gapY - descLines18) >> 1), gapX, descLines18, (1 << 0));
                }

                // These states always show the two outer buttons, icons 68/3 and 68/17, with no
                // slot-specific check.
                Animation.drawFrame(graphics, margin + (buttonGap >> 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 3);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1), buttonsY, 53269, 0);
                Animation.drawFrame(graphics, margin + (buttonGap >> 1) + ((buttonGap + buttonWidth) << 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 68, 17);
                break;
            }

            default:
                break;
        }

        if (graphics != BattleHud.graphics) {
            graphics.translate(-barX, 0);
        }
    }

}
