package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleHud implements AnimationHost {
    public static BitmapFont2 font;
    private static Graphics screenGraphics;
    static int game_flags;
    public static int screenWidth;
    private static int screenHeight;
    static int offsetX;
    static int offsetY;
    private static String[] slotTexts = new String[32];
    private static int slotCount = 0;
    private static int titleFrameHeight;
    private static int contentWidth;
    private static int marginX;
    private static int portraitX;
    private static int portraitY;
    private static int portraitWidth;
    private static int portraitHeight;
    private static int infoFrameX;
    private static int infoFrameY;
    private static int infoFrameWidth;
    private static int infoFrameHeight;
    private static int detailFrameX;
    private static int detailFrameY;
    private static int detailFrameWidth;
    private static int detailFrameHeight;
    private static int headerBottom;
    private static int rowWidth;
    private static int statsHeight;
    private static int titlePadding;
    private static int portraitSprite;
    private static int portraitMask;
    private static int buttonRowY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int buttonGap;
    private static int textWidth;
    private static int textHeight;
    private static int textY;
    private static String helpText;
    private static int detailOffset;
    private static int statRowY;
    private static int spellRowY;
    private static int extraRowY;
    private static boolean descriptionOnly;
    static int helpIndex = -1;
    static Unit activeItem;
    static int screenState = 0;
    private static int cursorRow = 0;
    private static int cursorColumn = 0;

    private static void showItemPanel(Unit item, int state) {
        // The state being replaced is kept because state 12 picks the awards help text when it is
        // opened from state 8.
        int previousState = screenState;
        screenState = state;
        activeItem = item;
        // Slots are rebuilt from index zero on every call, so nothing from the previous panel
        // remains in the slot list.
        slotCount = 0;

        marginX = Sprites.getFrameWidth(63, 0);
        // The usable width leaves one margin frame on each side: a 240 px screen with a 10 px
        // margin gives 220.
        contentWidth = screenWidth - (marginX << 1);

        int v_sp = 0;

        // Only states 11, 12 and 20 get the portrait header. States 16 and 17 only reserve the
        // height of frame 60, and any other state starts its text at the top.
        if (!(state == 11 || state == 12 || state == 20)) {
            if (state == 16) {
                v_sp = Sprites.getFrameHeight(60, 0);
            } else if (state == 17) {
                v_sp = Sprites.getFrameHeight(60, 0);
            }
        } else {
            int[] r = Sprites.getFrameRect(59, 1);
            // Frame rectangles of sprite 59 are relative to the screen centre, so half the screen
            // width is added to get an absolute x.
            portraitX = r[0] + (screenWidth >> 1);
            portraitY = r[1];
            portraitWidth = r[2];
            portraitHeight = r[3];

            r = Sprites.getFrameRect(59, 3);
            infoFrameX = r[0] + (screenWidth >> 1);
            infoFrameY = r[1];
            infoFrameWidth = r[2];
            infoFrameHeight = r[3];

            r = Sprites.getFrameRect(59, 6);
            detailFrameX = r[0] + (screenWidth >> 1);
            detailFrameY = r[1];
            detailFrameWidth = r[2];
            detailFrameHeight = r[3];

            r = Sprites.getFrameRect(59, 0);
            // The header ends two pixels below frame 0 of sprite 59. The title and stats rows are
            // laid out from this point.
            headerBottom = r[1] + r[3] + 2;

            r = Sprites.getFrameRect(53264, 0);
            rowWidth = r[2];

            r = Sprites.getFrameRect(44, 7);
            statsHeight = r[3];
            r = Sprites.getFrameRect(45, 0);
            titleFrameHeight = r[3];

            titlePadding = 3;
            if (activeItem != null) {
                portraitSprite = GameMenu.getSpriteIndex(activeItem.typeId);
                portraitMask = GameMenu.getBuildingMask(activeItem.typeId);
                addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitMask);
            } else {
                // Without an item the portrait slot falls back to sprite 53 with mask 0, instead
                // of the type-specific sprite.
                addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, 53, 0, 0);
            }
            addSlot(infoFrameX, infoFrameY, infoFrameWidth, infoFrameHeight, 4, 59, 0, 3);
            addSlot(detailFrameX, detailFrameY, detailFrameWidth, detailFrameHeight, 3, 59, 0, 6);

            // From here on v_sp is the top of the free area below the header and stats block.
            v_sp = headerBottom + statsHeight;

            // The title spans the row width minus padding on both sides, for example 200 - 2*3 =
            // 194.
            int vv = rowWidth - (titlePadding << 1);
            // title line
            addSlot(screenWidth >> 1, headerBottom + (titleFrameHeight >> 1) + titlePadding, vv, 0, 7, 0, 0, 0);
        }
        // A value of -1 marks a row as absent. textY is set again a few lines below, so the text
        // block is always present in this method.
        textY = -1;
        buttonRowY = -1;
        textWidth = contentWidth - (Sprites.getFrameWidth(46, 0) << 1);
        // The box height is the screen minus two text lines, two frame-46 borders and the header.
        // For example, 320 - 2*12 - 2*8 - 100 = 180.
        textHeight = screenHeight - (MainCanvas.font.getLineHeight() << 1) - (Sprites.getFrameHeight(46, 0) << 1) - v_sp;
        textY = v_sp + Sprites.getFrameWidth(46, 0);
        int m3 = v_sp + textHeight;
        // The width and height are narrowed by a second pair of borders, so the text sits inside
        // the frame with an inner border.
        textWidth -= Sprites.getFrameWidth(46, 0) << 1;
        textHeight -= Sprites.getFrameHeight(46, 0) << 1;
        // Half of the height left below the text box is added to textY, which pushes the text down
        // toward the vertical middle of the free area.
        int n2 = (screenHeight - m3) / 2;
        int o2 = n2;

        if (textY != -1) {
            textY += o2;
        }

        if (textY != -1) {
            String paramString = null;

            if (state == 17) {
                paramString = GameMenu.getHelpText(helpIndex);
            } else if (state == 20) {
                paramString = GameData.translate("iRuine");
            } else if (state == 11) {
                paramString = GameData.translate("iCnstrct");
            } else if (state == 12) {
                if (activeItem == null) {
                    paramString = "!!! There is no help for NULL-object !!!";
                } else {
                    if (previousState == 8) {
                        paramString = GameData.translate("hlpAwards");
                    } else {
                        paramString = GameMenu.getHelpText(activeItem.typeId);
                    }

                    if (paramString == null) {
                        paramString = new StringBuffer().append("!!! Not found HELP for object type:").append(activeItem.typeId).append(" !!!").toString();
                    }
                }
            } else if (state == 16) {
                paramString = getMagicHelpText(World.magicId);
            }

            helpText = paramString;
            // With a null Graphics the result is only compared against textHeight. It is kept as
            // the last argument of the scroll slot.
            int ns2 = font.layoutText(null, paramString, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
            // text taller than its box gets a scrollable slot
            if (textHeight < ns2) {
                // The text is stored before addSlot, under the slotCount that is current when the
                // scroll slot is added.
                slotTexts[slotCount] = paramString;
                addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, ns2);
            }
        }

        // ah2 stacks right-edge buttons downward from the top. Each button advances it by one
        // frame-55 height.
        int ah2 = 0;
        int[] r = Sprites.getFrameRect(55, 0);
        if (state == 11 || state == 20) {
            addSlot(screenWidth, 0, r[2], r[3], 2, 52, 0, 0);
            ah2 = 0 + r[3];
        } else if (state == 12) {
            addSlot(screenWidth, 0, r[2], r[3], 21, 49, 0, 0);
            ah2 = 0 + r[3];
        } else if (state == 16) {
            addSlot(screenWidth, 0, r[2], r[3], 22, 49, 0, 0);
            ah2 = 0 + r[3];
        } else if (state == 17) {
            addSlot(screenWidth, 0, r[2], r[3], 46, 49, 0, 0);
            ah2 = 0 + r[3];
        }

        // States 16, 17, 12 and 20 do not get the second top button (sprite 53).
        if (!(state == 16 || state == 17 || state == 12 || state == 20)) {
            addSlot(screenWidth, ah2, r[2], r[3], 1, 53, 0, 0);
            ah2 += r[3];
        }
        // A zero-sized type-20 slot closes the top stack at the final ah2.
        addSlot(screenWidth, ah2, 0, 0, 20, 56, 0, 0);

        // Help screens (16, 17) and screens without an item or with type 32 get no bottom buttons.
        if (!(state == 17 || state == 16)) {
            if (!(activeItem == null || activeItem.typeId == 32)) {
                // Bottom buttons stack upward from one frame height above the screen's bottom
                // edge.
                int ai2 = screenHeight - r[3];
                // Only the low byte of kind is compared. Category 1 items, and category 3 items
                // other than type 260, get the extra button. Category 1 uses sprite 51 and the
                // others use sprite 50.
                if ((activeItem.kind & 0xff) != 11 && (activeItem.kind & 0xff) != 12 && (activeItem.category == 3 && activeItem.typeId != 260 || activeItem.category == 1)) {
                    addSlot(screenWidth, ai2, r[2], r[3], 17, ((activeItem.category == 1) ? 51 : 50), 0, 0);
                    ai2 -= r[3];
                }

                addSlot(screenWidth, ai2, r[2], r[3], 18, 57, 0, 0);
                // Categories 1 and 2 get one more button stacked above the sprite-57 one.
                if (activeItem.category == 1 || activeItem.category == 2) {
                    ai2 -= r[3];
                    addSlot(screenWidth, ai2, r[2], r[3], 16, 58, 0, 0);
                }

                addSlot(screenWidth, ai2, 0, 0, 20, 54, 0, 0);
            }
        }
        // Slots are shifted only after all of them have been added, and drawing comes after that.
        shiftSlots();
        drawScreen(screenGraphics);
    }

    /**
     * Builds the detail panel (state 5) for an item. It hands off to showItemPanel for kinds 14,
     * 17 and 12 of the previously active item. activeItem must be non-null on entry.
     */
    private static void showItemDetails(Unit item) {
        // the kind checked here is the one of the item shown before
        if ((activeItem.kind & 0xff) == 14 || (activeItem.kind & 0xff) == 17) {
            showItemPanel(item, 11);
        } else if ((activeItem.kind & 0xff) == 12) {
            showItemPanel(item, 20);
        } else {
            screenState = 5;

            activeItem = item;
            slotCount = 0;
            marginX = Sprites.getFrameWidth(63, 0);
            contentWidth = screenWidth - (marginX << 1);
            detailOffset = 0;

            int[] r = Sprites.getFrameRect(59, 1);
            portraitX = r[0] + (screenWidth >> 1);
            portraitY = r[1];
            portraitWidth = r[2];
            portraitHeight = r[3];

            r = Sprites.getFrameRect(59, 3);
            infoFrameX = r[0] + (screenWidth >> 1);
            infoFrameY = r[1];
            infoFrameWidth = r[2];
            infoFrameHeight = r[3];

            r = Sprites.getFrameRect(59, 6);
            detailFrameX = r[0] + (screenWidth >> 1);
            detailFrameY = r[1];
            detailFrameWidth = r[2];
            detailFrameHeight = r[3];

            // item types that show a description text instead of the stats line
            descriptionOnly = activeItem.typeId == 40 || activeItem.typeId == 45 || activeItem.typeId == 46 || activeItem.typeId == 51 || activeItem.typeId == 52
                    || activeItem.typeId == 53 || activeItem.typeId == 42 || activeItem.typeId == 47 || activeItem.typeId == 13 || activeItem.typeId == 14
                    || activeItem.typeId == 49;

            r = Sprites.getFrameRect(59, 0);
            headerBottom = r[1] + r[3] + 2;

            r = Sprites.getFrameRect(53264, 0);
            rowWidth = r[2];

            r = Sprites.getFrameRect(44, descriptionOnly ? 7 : 4);
            statsHeight = r[3];
            r = Sprites.getFrameRect(45, 0);
            titleFrameHeight = r[3];

            // Outside description mode, the stats height left after the title frame and one text
            // line is split into three equal gaps. For example, (40 - 12 - 10) / 3 = 6.
            titlePadding = descriptionOnly ? 3 : (statsHeight - titleFrameHeight - MainCanvas.font.getLineHeight()) / 3;

            portraitSprite = GameMenu.getSpriteIndex(activeItem.typeId);
            portraitMask = GameMenu.getBuildingMask(activeItem.typeId);

            addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitMask);
            addSlot(infoFrameX, infoFrameY, infoFrameWidth, infoFrameHeight, 4, 59, 0, 3);
            addSlot(detailFrameX, detailFrameY, detailFrameWidth, detailFrameHeight, 3, 59, 0, 6);

            int v_sp = headerBottom + statsHeight;

            int vv = rowWidth - (titlePadding << 1);
            // title line
            addSlot(screenWidth >> 1, headerBottom + (titleFrameHeight >> 1) + titlePadding, vv, 0, 7, 0, 0, 0);

            if (!descriptionOnly) {
                int labelWidth = Sprites.getFrameWidth(69, 3) + MainCanvas.font.measureWidth(" ");
                // The stats label sits one title height plus two paddings below the header,
                // vertically centred on one text line.
                addSlot(screenWidth >> 1, headerBottom + titleFrameHeight + (titlePadding << 1) + (MainCanvas.font.getLineHeight() >> 1), labelWidth, 0, 9, 0, 0, 0);
            }

            statRowY = -1;
            switch (activeItem.typeId) {
                case 32:
                case 35:
                case 36:
                case 37:
                case 39:
                case 41:
                case 48:
                    // Row positions are the centres of rows one frame-53264 height tall. v_sp then
                    // moves past the row.
                    statRowY = v_sp + (Sprites.getFrameHeight(53264, 0) >> 1);
                    v_sp += Sprites.getFrameHeight(53264, 0);
                    break;
                default:
                    break;
            }

            spellRowY = -1;
            extraRowY = -1;
            switch (activeItem.typeId) {
                case 32:
                case 39: {
                    // For type 39, both rows are pushed down by half a frame-41 height, and the
                    // gap after each row grows by the same amount.
                    int shift = activeItem.typeId == 32 ? 0 : Sprites.getFrameHeight(41, 0) >> 1;
                    spellRowY = v_sp + (Sprites.getFrameHeight(53264, 0) >> 1) + shift;
                    int next = v_sp + (Sprites.getFrameHeight(53264, 0) + shift);
                    extraRowY = next + (Sprites.getFrameHeight(53264, 0) >> 1) + shift;
                    v_sp = next + (Sprites.getFrameHeight(53264, 0) + shift);
                    break;
                }
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 43:
                case 44:
                    spellRowY = v_sp + (Sprites.getFrameHeight(53264, 0) >> 1);
                    v_sp += Sprites.getFrameHeight(53264, 0) + (Sprites.getFrameHeight(41, 0) >> 1);
                    // Type 33 gets a second row only when one of the two world bonuses is
                    // positive.
                    if (activeItem.typeId == 33 && (World.goldBonus > 0 || World.specialBonus > 0)) {
                        extraRowY = v_sp + (Sprites.getFrameHeight(53264, 0) >> 1);
                        v_sp += Sprites.getFrameHeight(53264, 0);
                    }
                    break;
                case 41: {
                    spellRowY = v_sp + (Sprites.getFrameHeight(53264, 0) >> 1);
                    int next = v_sp + Sprites.getFrameHeight(53264, 0);
                    extraRowY = next + (Sprites.getFrameHeight(53264, 0) >> 1);
                    v_sp = next + Sprites.getFrameHeight(53264, 0);
                    break;
                }
                case 48:
                    spellRowY = v_sp + (Sprites.getFrameHeight(53264, 0) >> 1);
                    v_sp += Sprites.getFrameHeight(53264, 0);
                    break;
                default:
                    break;
            }

            textWidth = 0;
            textHeight = 0;
            textY = -1;
            buttonWidth = 0;
            buttonHeight = 0;
            buttonGap = 0;
            buttonRowY = -1;

            int m3;
            // A text box is used only for type 50 and description-only types. Type 48 reserves the
            // button height but places no buttons. Every other type gets a button row instead of
            // text.
            if (activeItem.typeId == 50 || descriptionOnly) {
                textWidth = contentWidth - (Sprites.getFrameWidth(46, 0) << 1);
                textHeight = screenHeight - (MainCanvas.font.getLineHeight() << 1) - (Sprites.getFrameHeight(46, 0) << 1) - v_sp;
                textY = v_sp + Sprites.getFrameWidth(46, 0);
                m3 = v_sp + textHeight;
                textWidth -= Sprites.getFrameWidth(46, 0) << 1;
                textHeight -= Sprites.getFrameHeight(46, 0) << 1;
            } else if (activeItem.typeId == 48) {
                m3 = v_sp + (Sprites.getFrameHeight(53269, 0) + (Sprites.getFrameHeight(53269, 0) >> 2));
            } else {
                buttonWidth = Sprites.getFrameWidth(53269, 0);
                buttonHeight = Sprites.getFrameHeight(53269, 0);
                // Three equal columns with the spare width split into three gaps. For example,
                // (220 - 3*60) / 3 = 13.
                buttonGap = (contentWidth - buttonWidth * 3) / 3;
                // The button row sits a quarter of a button height above the bottom edge.
                buttonRowY = screenHeight - Sprites.getFrameHeight(53269, 0) - (Sprites.getFrameHeight(53269, 0) >> 2);
                m3 = v_sp + (Sprites.getFrameHeight(53269, 0) + (Sprites.getFrameHeight(53269, 0) >> 2));
            }

            // spread the remaining height evenly between the rows shown
            int rows = 4;
            if (spellRowY == -1 && extraRowY == -1) {
                rows--;
            }
            if (statRowY == -1) {
                rows--;
            }
            if (textY == -1) {
                rows--;
            }
            if (textY != -1) {
                rows++;
            }
            if (buttonRowY == -1) {
                rows--;
            }
            int n2 = screenHeight - m3;
            // For example, 90 px of free height over 3 rows gives a 30 px gap.
            int gjg = n2 / rows;
            // Each gap is held at no less than 2 px even when the rows overflow the screen.
            if (gjg < 2) {
                gjg = 2;
            }

            // Each present group moves down by the sum of the gaps above it. The spell and extra
            // rows share one step.
            int offset = gjg;
            if (statRowY != -1) {
                statRowY += offset;
                offset += gjg;
            }

            if (spellRowY != -1 || extraRowY != -1) {
                if (spellRowY != -1) {
                    spellRowY += offset;
                }
                if (extraRowY != -1) {
                    extraRowY += offset;
                }
                offset += gjg;
            }
            if (textY != -1) {
                textY += offset;
            }

            if (statRowY != -1) {
                r = Sprites.getFrameRect(53264, 1);
                addSlot((screenWidth >> 1) + r[0], statRowY + r[1], r[2], r[3], 41, 0, 0, 0);

                r = Sprites.getFrameRect(53267, 0);
                addSlot((screenWidth >> 1) + r[0], statRowY + r[1], r[2], r[3], 42, 0, 0, 0);
            }

            if (spellRowY != -1 || extraRowY != -1) {
                int val1 = -1;
                int val2 = -1;

                // val1 and val2 are passed unchanged as slot parameters. When both bonuses are
                // set, the gold-bonus value takes priority for val2.
                switch (activeItem.typeId) {
                    case 33:
                        val1 = 8217;
                        if (World.specialBonus > 0) {
                            val2 = 3109;
                        }
                        if (World.goldBonus > 0) {
                            val2 = 2133;
                        }
                        break;
                    case 34:
                        val1 = 7192;
                        break;
                    case 35:
                        val1 = 9273;
                        break;
                    case 36:
                        val1 = 2101;
                        break;
                    case 37:
                        val1 = 3163;
                        break;
                    case 38:
                        val1 = 6168;
                        break;
                    case 43:
                        val1 = 5152;
                        break;
                    case 44:
                        val1 = 4138;
                        break;
                    default:
                        break;
                }
                if (val1 != -1) {
                    r = Sprites.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 24, val1, 0, 0);

                    r = Sprites.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 25, 0, 0, 0);
                }
                // The second row is added only when both a value and a row position exist.
                if (val2 != -1 && extraRowY != -1) {
                    r = Sprites.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], extraRowY + r[1], r[2], r[3], 26, val2, 0, 0);

                    r = Sprites.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], extraRowY + r[1], r[2], r[3], 27, 0, 0, 0);
                }
                if (activeItem.typeId == 39) {
                    r = Sprites.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 32, 70, 0, 0);
                    addSlot((screenWidth >> 1) + r[0], extraRowY + r[1], r[2], r[3], 33, 66, 0, 0);

                    r = Sprites.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 34, 0, 0, 0);
                    addSlot((screenWidth >> 1) + r[0], extraRowY + r[1], r[2], r[3], 35, 0, 0, 0);
                }
                if (activeItem.typeId == 32) {
                    r = Sprites.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 43, 68, 0, 9);
                    addSlot((screenWidth >> 1) + r[0], extraRowY + r[1], r[2], r[3], 48, 68, 0, 9);
                }
                if (activeItem.typeId == 41) {
                    r = Sprites.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 36, 68, 9, 0);
                    addSlot((screenWidth >> 1) + r[0], extraRowY + r[1], r[2], r[3], 44, 68, 9, 0);

                    r = Sprites.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 37, 0, 0, 0);
                    addSlot((screenWidth >> 1) + r[0], extraRowY + r[1], r[2], r[3], 45, 0, 0, 0);
                }
                if (activeItem.typeId == 48) {
                    r = Sprites.getFrameRect(53264, 1);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 38, 68, 9, 0);

                    r = Sprites.getFrameRect(53267, 0);
                    addSlot((screenWidth >> 1) + r[0], spellRowY + r[1], r[2], r[3], 39, 0, 0, 0);
                }
            }

            if (textY != -1) {
                String txt2 = GameMenu.getHelpText(activeItem.typeId);

                int ns = font.layoutText(null, txt2, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
                // text taller than its box gets a scrollable slot
                if (textHeight < ns) {
                    slotTexts[slotCount] = txt2;
                    addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, ns);
                }
            }

            if (buttonRowY != -1) {
                if (activeItem.typeId == 32) {
                    // + binds tighter than <<, so this is marginX + gap/2 + 2*(gap + width), the
                    // third column. The slot after it uses the first column.
                    addSlot(marginX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonRowY, buttonWidth, buttonHeight, 29, 53269, 0, 7);
                    addSlot(marginX + (buttonGap >> 1), buttonRowY, buttonWidth, buttonHeight, 111, 53269, 0, 6);
                } else if (activeItem.typeId == 33 || activeItem.typeId == 34 || activeItem.typeId == 35 || activeItem.typeId == 36 || activeItem.typeId == 37 || activeItem.typeId == 38 || activeItem.typeId == 39 || activeItem.typeId == 41 || activeItem.typeId == 43 || activeItem.typeId == 44) {
                    if (activeItem.typeId == 39 && activeItem.typeId == 41 && activeItem.typeId == 7 && activeItem.typeId == 37) {
                        addSlot(marginX + (buttonGap >> 1), buttonRowY, buttonWidth, buttonHeight, 28, 53269, 0, 6);
                    }
                    // Types 39 and 41 get no third-column button.
                    if (activeItem.typeId != 39 && activeItem.typeId != 41) {
                        addSlot(marginX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonRowY, buttonWidth, buttonHeight, 29, 53269, 0, 7);
                    }
                }
            }

            // The right-edge button stack is built again from the top using the frame-55 size.
            r = Sprites.getFrameRect(55, 0);
            addSlot(screenWidth, 0, r[2], r[3], 2, 52, 0, 0);
            int r2Pos = 0 + r[3];

            // Description types and the listed special types do not get the sprite-53 top button.
            if (
                    activeItem.typeId != 51 && activeItem.typeId != 52 && activeItem.typeId != 40 && activeItem.typeId != 45 &&
                    activeItem.typeId != 42 && activeItem.typeId != 47 && activeItem.typeId != 13 && activeItem.typeId != 14 &&
                    activeItem.typeId != 50 &&
                    activeItem.typeId != 75 && activeItem.typeId != 249 && activeItem.typeId != 46 && activeItem.typeId != 70 &&
                    activeItem.typeId != 64 && activeItem.typeId != 68 && activeItem.typeId != 66 && activeItem.typeId != 65 &&
                    activeItem.typeId != 69 && activeItem.typeId != 67 && activeItem.typeId != 53 && activeItem.typeId != 124 &&
                    activeItem.typeId != 125 && activeItem.typeId != 126 && activeItem.typeId != 71 && activeItem.typeId != 72 &&
                    activeItem.typeId != 73 && activeItem.typeId != 74 && activeItem.typeId != 370 && activeItem.typeId != 371 &&
                    activeItem.typeId != 372 && activeItem.typeId != 373 && activeItem.typeId != 76 && activeItem.typeId != 28 &&
                    activeItem.typeId != 77 && activeItem.typeId != 78 && activeItem.typeId != 79 && activeItem.typeId != 49
            ) {
                addSlot(screenWidth, r2Pos, r[2], r[3], 1, 53, 0, 0);
                r2Pos += r[3];
            }

            addSlot(screenWidth, r2Pos, 0, 0, 20, 56, 0, 0);

            // The bottom stack starts one frame height above the screen's bottom edge and grows
            // upward.
            r2Pos = screenHeight - r[3];

            // Kinds are tested by their low byte. Listed types and kinds get no bottom buttons at
            // all.
            if (!(activeItem.typeId == 32 || activeItem.typeId == 51 || activeItem.typeId == 52
                    || activeItem.typeId == 53 || (activeItem.kind & 0xff) == 12 || (activeItem.kind & 0xff) == 6 ||
                    (activeItem.kind & 0xff) == 11 || (activeItem.kind & 0xff) == 1048576)) {
                // These types keep the sprite-57 button but not the sprite-50 one.
                if (!(activeItem.typeId == 28 || activeItem.typeId == 77 || activeItem.typeId == 78
                        || activeItem.typeId == 79 || activeItem.typeId == 29 || activeItem.typeId == 76
                        || activeItem.typeId == 124 || activeItem.typeId == 125 || activeItem.typeId == 126 || activeItem.typeId == 27)) {
                    addSlot(screenWidth, r2Pos, r[2], r[3], 17, 50, 0, 0);
                    r2Pos -= r[3];
                }
                addSlot(screenWidth, r2Pos, r[2], r[3], 18, 57, 0, 0);
                addSlot(screenWidth, r2Pos, 0, 0, 20, 54, 0, 0);
            }

            shiftSlots();
            drawScreen(screenGraphics);
        }
    }

}
