package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the battle HUD each frame. It covers the bottom bar, the scrolling status text, any build
 * or shop list, and every registered hotspot. Hotspot cases read activeItem without a null check,
 * so any hotspot type that uses it needs a selected item.
 */
public final class BattleHud implements ConfigTables {
    private static Image cacheImage;
    public static BitmapFont2 font;
    public static String statusMessage;
    static int screenState = 0;
    static int cursorIndex;
    static int cursorX;
    static int cursorY2;
    private static Image cursorImage;
    public static int screenWidth;
    public  static int frameTicks;
    static int headerWidth;
    static int barX;
    /**
     * The scroller compares texts by reference, so only a different String object restarts the
     * scroll. An equal string built anew each frame would restart it every frame.
     */
    private static String lastText = BattleHud.statusMessage;
    private static String currentText;
    /**
     * Scroll state. When ready is false, pauseTimer counts idle frames. When ready is true,
     * pendingFlag holds the pixels still to move. Its sign gives the direction, and pendingIndex
     * moves one pixel per frame.
     */
    private static boolean ready = false;
    private static int hudCounter = 0;
    private static int pauseTimer = 0;
    private static int pendingIndex = 0;
    private static int pendingFlag = 0;
    /**
     * There are up to 32 hotspots of 8 ints each. By usage: [0] x, [1] y, [2] width, [3] height,
     * [4] type, [5] animation id, [6] state or frame (or scroll offset for text boxes), [7] extra
     * frame (or measured content height for text boxes).
     */
    private static int[][] hotspots = new int[32][8];
    /**
     * This runs parallel to hotspots: the text for hotspot i is read from pendingTexts[i].
     */
    private static String[] pendingTexts = new String[32];
    private static int hotspotCount = 0;
    static Unit  activeItem;
    private static Animation hudBottom;
    private static Animation arrowIcon;
    private static Animation detailFrame;
    static int dragDelta;
    static int clickCounter;


    static void drawHud(Graphics g) {
        // In landscape the header image is shifted left by headerWidth. In portrait it is drawn at
        // cursorX.
        if(GameCanvas.width > GameCanvas.height) {
            g.drawImage(cursorImage, cursorX - headerWidth, cursorY2, 20);
        } else {
            g.drawImage(cursorImage, cursorX, cursorY2, 20);
        }

        // States 8, 9 and 10 override any item or status text. Only state 8 shows a caption; the
        // others blank the text area.
        if(screenState == 10 || screenState == 9 || screenState == 8) {
            if(screenState == 8) {
                currentText = GameData.translate("setAward");
            } else {
                currentText = "";
            }
        } else if(activeItem != null && activeItem.labelMode == 1 && (screenState != 13 && screenState != 15)) {
            currentText = GameMenu.getActionName(((Actor)activeItem).textKey);
        } else {
            currentText = statusMessage;
        }

        // A null or empty text skips all scrolling work, so the scroll state is kept until a text
        // appears.
        if(currentText != null && currentText != "") {
            // a new text restarts the scrolling; the same text keeps scrolling
            if(currentText != lastText) {
                ready = false;
                pauseTimer = 0;
                pendingIndex = 0;
                pendingFlag = 0;
                lastText = currentText;
            } else {
                // Each frame moves one pixel toward the target. When pendingFlag reaches 0 the
                // move is done, and a new idle pause begins.
                if(ready) {
                    if(pendingFlag == 0) {
                        ready = false;
                        pauseTimer = 0;
                    } else {
                        // A negative pendingFlag scrolls back up. This happens after the end of
                        // the text was shown.
                        if(pendingFlag < 0) {
                            pendingIndex--;
                            pendingFlag++;
                        } else {
                            pendingIndex++;
                            pendingFlag--;
                        }
                    }
                } else {
                    pauseTimer++;
                }
            }

            int textHeight;
            int remaining;
            // The visible text area is frameTicks - 6 pixels high, starting 3 pixels below
            // cursorY2. The same height is used by the scroll limits below, so change them
            // together. The clip must be popped after the text is drawn so later drawing is not
            // clipped.
            pushClip(g, cursorX, cursorY2 + 3, cursorIndex, frameTicks - 6);
            if(GameCanvas.width > GameCanvas.height) {
                // The text is drawn shifted up by pendingIndex. layoutText returns the full
                // laid-out height, and the scroll logic compares it with the visible height.
                textHeight = Effects.whiteFont.layoutText(g, currentText, -pendingIndex, cursorX, cursorY2 + 3, cursorIndex, frameTicks - 6, 6);
            } else {
                // In portrait the text is inset by headerWidth on both sides, so the width shrinks
                // by twice headerWidth.
                textHeight = Effects.whiteFont.layoutText(g, currentText, -pendingIndex, cursorX + headerWidth, cursorY2 + 3, cursorIndex - (headerWidth << 1), frameTicks - 6, 6);
                g.setColor(16776960);
            }
            popClip(g);

            // After 30 idle frames, if text remains below the visible area, the next step is one
            // line height. The step is shortened so the last line stops at the bottom edge.
            // Example: height 100, offset 55, line 12, view 40. Then 100-55-12=33 < 40, so the
            // step becomes 100-55-40=5.
            if(pauseTimer > 30 && textHeight - pendingIndex > frameTicks - 6) {
                pauseTimer = 0;
                ready = true;
                pendingFlag = Effects.whiteFont.getLineHeight();
                remaining = textHeight - pendingIndex - pendingFlag;
                if(remaining < frameTicks - 6) {
                    remaining = textHeight - pendingIndex - (frameTicks - 6);
                    pendingFlag = remaining;
                }
            }

            // When the end of the text is visible, after 30 idle frames the step is set to
            // -pendingIndex. This scrolls back to the top. Text that fits entirely sets a step of
            // 0, which only restarts the pause.
            if(pauseTimer > 30 && textHeight - pendingIndex <= frameTicks - 6) {
                pauseTimer = 0;
                ready = true;
                pendingFlag = -pendingIndex;
            }
        }

        g.drawImage(cacheImage, barX, 0, 20);
        int hotspotIndex;
        if(screenState == 6) {
            drawBuildList(g);
        } else if(screenState == 7) {
            drawShopList(g);
        }

        // Each hotspot draws according to its type in [4]. Unlisted types draw nothing.
        for(hotspotIndex = 0; hotspotIndex < hotspotCount; ++hotspotIndex) {
            int lifeWidth;
            int maxExp;

            int[] descriptor = hotspots[hotspotIndex];

            switch(descriptor[4]) {
            case 1:
            case 2:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 46:
                // Plain buttons draw animation [5] at frame [6], positioned at the hotspot's
                // origin.
                Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                break;
            case 3:
            case 4:
                if(descriptor[6] != 0) {
                    // A nonzero [6] draws a highlight on the bar centre. Type 4 uses frames 4 and
                    // up, and type 3 uses frames 7 and up.
                    Animation.drawFrame(g, barX + (screenWidth>>1), 0, 59, descriptor[4] == 4 ? 3 + descriptor[6] : 6 + descriptor[6]);
                }
                break;
            case 5:
                if(descriptor[6] > 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), 0, 59, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7]);
                }
                break;
            case 6:
                // The level badge has 18 frames, so levels above 18 reuse the last frame. The
                // printed number is not clamped.
                if ((lifeWidth = activeItem.currentLevel) > 18) {
                	lifeWidth = 18;
                }
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53262, lifeWidth - 1);
                Effects.smallFont.drawString(g, String.valueOf(activeItem.currentLevel), descriptor[0], descriptor[1], 65);
                break;
            case 7:
                drawArrowRow(g, descriptor[0], descriptor[1], descriptor[2], 1, activeItem.currentHp, ((Actor)activeItem).maxUpgrade);
                Effects.outlineFont.drawString(g, new StringBuffer().append(GameData.translate("sLifeBar")).append(" ").append(activeItem.currentHp).append("/").append(((Actor)activeItem).maxUpgrade).toString(), descriptor[0], descriptor[1], 65);
                break;
            case 8:
                // Experience shown is expTotal - expSpent, out of expNeeded. The same value feeds
                // the arrow row and the label.
                drawArrowRow(g, descriptor[0], descriptor[1], descriptor[2], 3, activeItem.expTotal - activeItem.expSpent, activeItem.expNeeded);
                Effects.outlineFont.drawString(g, new StringBuffer().append(GameData.translate("sExpBar")).append(" ").append(activeItem.expTotal - activeItem.expSpent).append("/").append(activeItem.expNeeded).toString(), descriptor[0], descriptor[1], 65);
                break;
            case 9:
                // This centres an icon plus number group on [0]. The group width is the icon width
                // [2] plus the text width. The icon is drawn at the left edge of the group.
                // Example: x 100, icon 10, text 20 gives icon x 85.
                lifeWidth = descriptor[2] + Effects.whiteFont.measureWidth(String.valueOf(activeItem.baseCost + activeItem.bonusCost));
                maxExp = descriptor[0] - (lifeWidth >> 1);
                Animation.drawFrame(g, maxExp, descriptor[1], 69, 3);
                Effects.whiteFont.drawString(g, String.valueOf(activeItem.baseCost + activeItem.bonusCost), descriptor[0], descriptor[1], 65);
                break;
            case 10:
                lifeWidth = descriptor[2] + Effects.whiteFont.measureWidth(String.valueOf(activeItem.sightRange));
                maxExp = descriptor[0] - (lifeWidth >> 1);
                Animation.drawFrame(g, maxExp, descriptor[1], 69, 3);
                Effects.whiteFont.drawString(g, String.valueOf(activeItem.sightRange), descriptor[0], descriptor[1], 65);
                break;
            case 11:
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 70, GameMenu.getSizeX(activeItem.typeId, activeItem.buildLevel));
                // Types 7, 8 and 9 get the size icon but no level badge.
                if(activeItem.typeId != 7 && activeItem.typeId != 8 && activeItem.typeId != 9) {
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 53262, AnimationSelector.getLevelOffset(activeItem.buildLevel));
                    Effects.smallFont.drawString(g, String.valueOf(activeItem.buildLevel), descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 65);
                }
                break;
            case 12:
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 66, GameMenu.getLevelSlot(activeItem.typeId, ((Actor)activeItem).upgradeLevel));
                if(activeItem.typeId != 7 && activeItem.typeId != 8 && activeItem.typeId != 9) {
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 53262, AnimationSelector.getLevelOffset(((Actor)activeItem).upgradeLevel));
                    Effects.smallFont.drawString(g, String.valueOf(((Actor)activeItem).upgradeLevel), descriptor[0] + descriptor[2], descriptor[1] + descriptor[3], 65);
                }
                break;
            case 13:
            case 14:
            case 15:
            case 28:
            case 29:
            case 30:
            case 31:
            case 111:
            	if(descriptor[6] != 0) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 69, descriptor[7]);
                }
            	break;
            case 23:
            	// The text scrolls by [6] inside the clipped box. The thumb position is
            	// -[6]*h/([7]-h). Example: offset -30, box 60, content 120 gives 30*60/60 = 30
            	// pixels down.
            	pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                font.layoutText(g, pendingTexts[hotspotIndex], descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 1);
                popClip(g);
                maxExp = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxExp, 48, 0);
                break;
            case 26:
                // Type 33 with both reserves at zero draws nothing, and also skips the type-24
                // drawing below.
                if(activeItem.typeId == 33 && World.reserveA == 0 && World.reserveB == 0) {
                    break;
                }
                // After drawing its bar background, type 26 falls through and shares the type-24
                // drawing.
                Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 53264, 0);
                // falls through
            case 24:
                // The high byte of kind selects the running activity. 256 belongs to button 24 and
                // 512 to button 26. A full queue, or the other button's activity, draws the greyed
                // variant.
                if(activeItem.queuedCount != activeItem.queueCapacity && ((activeItem.kind & 0xff00) != 256 || descriptor[4] == 24) && ((activeItem.kind & 0xff00) != 512 || descriptor[4] == 26)) {
                    if((activeItem.kind & 0xff00) == 256 && descriptor[4] == 24 || (activeItem.kind & 0xff00) == 512 && descriptor[4] == 26) {
                        // The progress fill is width * timer / duration. It is 0 when duration is
                        // 0, which avoids a divide by zero. Example: 80 * 30 / 120 gives 20
                        // pixels.
                        maxExp = activeItem.buildDuration != 0 ? descriptor[2] * activeItem.buildTimer / activeItem.buildDuration : 0;
                        pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);
                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));//draw arrow
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], 0);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        // Button 24 counts queued entries that are not heroes, and button 26
                        // counts heroes. Both are shown against queueCapacity.
                        lifeWidth = descriptor[4] == 24 ? activeItem.queuedCount - activeItem.heroCount : activeItem.heroCount;
                        Effects.whiteFont.drawString(g, new StringBuffer().append(String.valueOf(lifeWidth)).append("/").append(String.valueOf(activeItem.queueCapacity)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    } else {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], 0);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                        lifeWidth = descriptor[4] == 24 ? activeItem.queuedCount - activeItem.heroCount : activeItem.heroCount;

                        Effects.whiteFont.drawString(g, new StringBuffer().append(String.valueOf(lifeWidth)).append("/").append(String.valueOf(activeItem.queueCapacity)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                        // The price icon sits after the count. The price text starts one icon
                        // width further right, anchored at its left edge. It uses the dim font
                        // when gold is short.
                        maxExp = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3) >> 1);
                        Animation.drawFrame(g, maxExp, descriptor[1] + (descriptor[3]>>1), 69, 3);
                        int nextShard = maxExp + Animation.getFrameWidth(69, 3);

                        int cost = descriptor[4] == 24 ? GameMenu.getBuildCost(activeItem.typeId) : GameMenu.getExtraCost(activeItem.typeId);//get price
                        BitmapFont2 font = World.gold >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), nextShard, descriptor[1] + (descriptor[3]>>1), 68);
                    }
                } else {//greyed out button
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);//grey colored background
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], 0);
                    Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                    lifeWidth = descriptor[4] == 24 ? activeItem.queuedCount - activeItem.heroCount : activeItem.heroCount;
                    Effects.whiteFont.drawString(g, new StringBuffer().append(String.valueOf(lifeWidth)).append("/").append(String.valueOf(activeItem.queueCapacity)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    maxExp = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3)>>1);
                    Animation.drawFrame(g, maxExp, descriptor[1] + (descriptor[3]>>1), 69, 3);
                    int nextShard = maxExp + Animation.getFrameWidth(69, 3);
                    int cost = descriptor[4] == 24 ? GameMenu.getBuildCost(activeItem.typeId) : GameMenu.getExtraCost(activeItem.typeId);//get price
                    BitmapFont2 font = World.gold >= cost ? Effects.whiteFont : Effects.dimFont;
                    font.drawString(g, String.valueOf(cost), nextShard, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                }
                break;
            case 25:
                // Inside this case [4] is always 25, so the build cost is used.
                int cost = descriptor[4] == 25 ? GameMenu.getBuildCost(activeItem.typeId) : GameMenu.getExtraCost(activeItem.typeId);
                // The greyed state is written back into [6]. It stays on the hotspot for later
                // frames until something else resets it.
                if(World.unitsAlive >= World.unitCap || World.gold < cost || activeItem.queuedCount >= activeItem.queueCapacity || (activeItem.kind & 0xff00) == 256 && descriptor[4] != 25 || (activeItem.kind & 0xff00) == 512 && descriptor[4] != 27) {
                    descriptor[6] = 2;
                }

                // Button 25 is hidden while activity 256 runs. Button 27 is hidden while activity
                // 512 runs.
                if((activeItem.kind & 0xff00) != 256) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 0 + descriptor[6]);
                }
                break;
            case 27:
                if(activeItem.typeId == 33 && World.reserveA == 0 && World.reserveB == 0) {
                    break;
                }
                // Inside this case [4] is always 27, so the extra cost is used.
                cost = descriptor[4] == 25 ? GameMenu.getBuildCost(activeItem.typeId) : GameMenu.getExtraCost(activeItem.typeId);
                if(World.unitsAlive >= World.unitCap || World.gold < cost || activeItem.queuedCount >= activeItem.queueCapacity || (activeItem.kind & 0xff00) == 256 && descriptor[4] != 25 || (activeItem.kind & 0xff00) == 512 && descriptor[4] != 27) {
                    descriptor[6] = 2;
                }

                if((activeItem.kind & 0xff00) != 512) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 0 + descriptor[6]);
                }
                break;
            case 32:
                // The build-level button is active only while buildLevel does not exceed
                // currentLevel and no upgrade (1024) is running. Activity 768 shows its progress
                // instead of a price.
                if ( activeItem.buildLevel <= activeItem.currentLevel && (activeItem.kind & 0xff00) != 1024) {

                    if((activeItem.kind & 0xff00) == 768) {
                        maxExp = activeItem.buildDuration != 0 ? descriptor[2] * activeItem.buildTimer / activeItem.buildDuration : 0;
                        pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);

                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));//draw arrow
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));
                        // The shown bonus and frame index are buildLevel - 1, so buildLevel must
                        // be at least 1. It also indexes delaysAlt below.
                        maxExp = activeItem.buildLevel - 1;
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    } else {
                        maxExp = activeItem.buildLevel - 1;

                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3)>>1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);
                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delaysAlt[activeItem.buildLevel - 1];//get price
                        // An active bonus takes 5% off, truncated. Example: 199 * 95 / 100 = 189.
                        if(World.bonusActive > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.gold >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                    }
                } else {//greyed out button
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);//grey colored background
                    maxExp = activeItem.buildLevel - 1;
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                    Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                    Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    // The greyed button shows a price only for levels below 4. From level 4 no
                    // price is looked up.
                    if(activeItem.buildLevel < 4) {
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3)>>1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);

                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delaysAlt[activeItem.buildLevel - 1];//get price
                        if(World.bonusActive > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.gold >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                    }
                }
                break;
            case 33:
                // This mirrors type 32 for upgradeLevel. It uses delays, and activity 1024 as its
                // own progress with 768 as the blocker. It needs an Actor.
                if ( ((Actor) activeItem).upgradeLevel <= activeItem.currentLevel && (activeItem.kind & 0xff00) != 768 ) {
                    if((activeItem.kind & 0xff00) == 1024) {
                        maxExp = activeItem.buildDuration != 0 ? descriptor[2] * activeItem.buildTimer / activeItem.buildDuration : 0;
                        pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);

                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));	//draw arrow
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));
                        maxExp = ((Actor)activeItem).upgradeLevel - 1;
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    } else {
                        maxExp = ((Actor)activeItem).upgradeLevel - 1;
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                        Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);

                        Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3) >> 1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);
                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delays[((Actor)activeItem).upgradeLevel - 1];//get price
                        if(World.bonusActive > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.gold >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);
                    }
                } else {//greyed out button
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);//grey colored background
                    maxExp = ((Actor)activeItem).upgradeLevel - 1;
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], maxExp);
                    Animation.drawFrame(g, descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 41, 0);
                    Effects.whiteFont.drawString(g, new StringBuffer().append("+").append(String.valueOf(maxExp)).toString(), descriptor[0] + descriptor[3], descriptor[1] + descriptor[3], 65);
                    if(((Actor)activeItem).upgradeLevel < 4) {
                        int nextShard = descriptor[0] + descriptor[3] + (Animation.getFrameWidth(69, 3) >> 1);
                        Animation.drawFrame(g, nextShard, descriptor[1] + (descriptor[3]>>1), 69, 3);

                        int newHP = nextShard + Animation.getFrameWidth(69, 3);
                        cost = delays[((Actor)activeItem).upgradeLevel - 1];//get price
                        if(World.bonusActive > 0) {
                            cost = cost * 95 / 100;
                        }
                        BitmapFont2 font = World.gold >= cost ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), newHP, descriptor[1] + (descriptor[3]>>1), 68);//draw price
                    }
                }
                break;
            case 34:
                // The build-level increment button is hidden while activity 768 runs or after
                // buildLevel passes maxLevel.
                if((activeItem.kind & 0xff00) != 768 && activeItem.buildLevel <= activeItem.maxLevel) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 6 + descriptor[6]);
                }
                break;
            case 35:
                if((activeItem.kind & 0xff00) != 1024 && ((Actor)activeItem).upgradeLevel <= activeItem.maxLevel) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 6 + descriptor[6]);
                }
                break;
            case 36:
            case 38:
                // Activities 4096 to 6400 in the high byte show an energy fill of width * current
                // / max. The fill is 0 when max is 0.
                if ((activeItem.kind & 0xff00) >= 4096 && (activeItem.kind & 0xff00) <= 6400) {
                    maxExp = activeItem.energyMax != 0 ? descriptor[2] * activeItem.energyCurrent / activeItem.energyMax : 0;
                    pushClip(g, descriptor[0], descriptor[1], maxExp, descriptor[3]);

                    arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));
                    popClip(g);
                    detailFrame.paint(g, descriptor[0] + maxExp, descriptor[1] + (descriptor[3]>>1));

                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 69, 11);
                } else {
                    // The background is greyed when the slot count for the current level is used
                    // up. Level 1 needs both 256 and 2. Level 2 needs 512, and level 3 needs 1024.
                    if( activeItem.currentLevel == 1 && activeItem.hasStatus(256) && activeItem.hasStatus(2) ||
                        activeItem.currentLevel == 2 && activeItem.hasStatus(512) ||
                        activeItem.currentLevel == 3 && activeItem.hasStatus(1024) ) {

                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 1);		//grey colored background
                    }
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 69, 11);

                    // Used/total counts are computed only for types 41 and 48. Others show 0/0.
                    // Type 48 has no total at level 3.
                    int currentEnergy = 0;
                    int maxEnergy = 0;
                    if (activeItem.typeId == 41) {
                        if (activeItem.hasStatus(256)) currentEnergy++;
                        if (activeItem.hasStatus(2)) currentEnergy++;
                        if (activeItem.hasStatus(512)) currentEnergy++;
                        if (activeItem.hasStatus(1024)) currentEnergy++;
                        if (activeItem.currentLevel == 1) maxEnergy = 2;
                        if (activeItem.currentLevel == 2) maxEnergy = 3;
                        if (activeItem.currentLevel == 3) maxEnergy = 4;
                    } else if (activeItem.typeId == 48) {
                        if (activeItem.hasStatus(32)) currentEnergy++;
                        if (activeItem.hasStatus(2048)) currentEnergy++;
                        if (activeItem.hasStatus(4096)) currentEnergy++;
                        if (activeItem.hasStatus(8192)) currentEnergy++;
                        if (activeItem.hasStatus(16384)) currentEnergy++;
                        if (activeItem.hasStatus(32768)) currentEnergy++;
                        if (activeItem.currentLevel == 1) maxEnergy = 3;
                        if (activeItem.currentLevel == 2) maxEnergy = 6;
                    }

                    Effects.whiteFont.drawString(g, new StringBuffer().append("").append(currentEnergy).append("/").append(maxEnergy).toString(), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                }
                break;
            case 37:
            case 39:
                // The button is hidden while any activity from 4096 to 5376 in steps of 256 runs.
                // It uses frames from 9 up.
                if((activeItem.kind & 0xff00) != 4096 && (activeItem.kind & 0xff00) != 4352 && (activeItem.kind & 0xff00) != 4608 && (activeItem.kind & 0xff00) != 4864 && (activeItem.kind & 0xff00) != 5120 && (activeItem.kind & 0xff00) != 5376) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, 9 + descriptor[6]);
                }
                break;
            case 41:
                // Low-byte kinds 18 and 15 show the level frame with no price. Level frames are
                // (level-1)*2, so level 3 uses frame 4.
                if((activeItem.kind & 0xff) == 18 || (activeItem.kind & 0xff) == 15) {
                    arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));
                    Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.currentLevel - 1<<1);
                } else {
                    if(activeItem.currentLevel < activeItem.maxLevel) {
                        if( activeItem.currentLevel == 3 ) {
                            new StringBuffer().append("currDObj.level:").append(activeItem.currentLevel).append("; currDObj.maxLevel:").append(activeItem.maxLevel).toString();
                        }
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.currentLevel - 1<<1);
                        cost = GameMenu.getBuildCostFor(activeItem);
                        BitmapFont2 font = cost <= World.gold ? Effects.whiteFont : Effects.dimFont;
                        font.drawString(g, String.valueOf(cost), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                    } else {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.currentLevel - 1<<1);
                    }
                }
                break;
            case 42:
                // The next-level button uses frame level*2. When the build is blocked, it uses
                // frame level*2+1 with the greyed background.
                if((activeItem.kind & 0xff) != 18 && (activeItem.kind & 0xff) != 15 && activeItem.currentLevel < activeItem.maxLevel) {
                    if(GameMenu.checkBuildRequirements(activeItem) && GameMenu.getBuildCostFor(activeItem) <= World.gold) {
                        Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                        hudBottom.paint(g, descriptor[0], descriptor[1]);
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 67, activeItem.currentLevel<<1);
                    } else {//greyed out button
                        Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, 2);
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 67, (activeItem.currentLevel<<1) + 1);
                    }
                }
                break;
            case 43:
            case 48:
            case 49:
            case 50:
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + descriptor[6]);
                break;
            case 44:
                if(activeItem.hasStatus(256)) {
                    if(activeItem.attachedIndex != -1) {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 0);
                        // The bar shrinks as attachedIndex grows toward 1200. Example: width 60,
                        // index 300 gives 45.
                        lifeWidth = descriptor[2] - descriptor[2] * activeItem.attachedIndex / 1200;
                        pushClip(g, descriptor[0], descriptor[1], lifeWidth, descriptor[3]);
                        arrowIcon.paint(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1));
                        popClip(g);
                        detailFrame.paint(g, descriptor[0] + lifeWidth, descriptor[1] + (descriptor[3]>>1));
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 53259, 1);
                    } else {
                        Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 53264, 0);
                        Animation.drawFrame(g, descriptor[0] + (descriptor[3]>>1), descriptor[1] + (descriptor[3]>>1), 53259, 1);
                    }
                }
                break;
            case 45:
                if(activeItem.hasStatus(256) && activeItem.attachedIndex == -1) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 69, 4);
                }
                break;
            case 47:
            case 55:
            case 62:
                if(descriptor[6] != 0) {
                    Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                    Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, descriptor[7]);
                }
                break;
            case 51:
            case 56:
            case 59:
                lifeWidth = 0;
                if(descriptor[4] == 51) {
                    if(World.autoSaving) {
                        lifeWidth = World.equipment[World.heroSlot];
                    } else {
                        lifeWidth = World.selectedUnit.bonusRate;
                    }
                } else if(descriptor[4] == 56) {
                    lifeWidth = World.stockA;
                } else if(descriptor[4] == 59) {
                    lifeWidth = World.stockB;
                }

                // This centres an icon plus number on [0] like type 9. The icon is drawn half an
                // icon width in, and the text is left-anchored after it.
                maxExp = descriptor[2] + Effects.whiteFont.measureWidth(String.valueOf(lifeWidth));
                int maxCost = descriptor[0] - (maxExp >> 1);
                Animation.drawFrame(g, maxCost + (descriptor[2]>>1), descriptor[1], 69, 3);

                maxCost += descriptor[2];
                Effects.whiteFont.drawString(g, String.valueOf(lifeWidth), maxCost, descriptor[1], 68);
                break;
            case 52:
            case 53:
            case 54:
            case 57:
            case 58:
            case 60:
            case 61:
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + descriptor[6]);
                break;
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                boolean flag = false;
                // Only type 85 with status bit 0x1000 passes the flag to canCastMagic. The result
                // is added to [7] as a frame offset.
                if(activeItem != null && activeItem.typeId == 85 && (activeItem.statusBits & 0x1000) != 0) {
                    flag = true;
                }

                Animation.drawFrame(g, descriptor[0], descriptor[1], 25643, descriptor[7] + canCastMagic(buttonToIndex(descriptor[4]), flag));
                cost = ConfigTables.extras[buttonToIndex(descriptor[4])];
                BitmapFont2 font = World.gold >= cost ? Effects.whiteFont : Effects.dimFont;

                font.drawString(g, String.valueOf(cost), descriptor[0] + (descriptor[2]>>1), descriptor[1] + descriptor[3], 17);
                break;
            case 80:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.flags), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 17);
                break;
            case 81:
            case 82:
            case 84:
            case 85:
                // The greyed frame (state 2) is used at the limits. Button 82 is greyed at flags 0
                // and button 81 at flags 1000. Button 85 is greyed at altFlags 0 and button 84 at
                // altFlags 1000. Otherwise the break inside draws the normal state.
                if(activeItem.flags != 0 || descriptor[4] != 82) {
                    if(activeItem.flags != 1000 || descriptor[4] != 81) {
                        if(activeItem.altFlags != 0 || descriptor[4] != 85) {
                            if(activeItem.altFlags != 1000 || descriptor[4] != 84) {
                            	Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, descriptor[6]);
                            	Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + descriptor[6]);
                            	break;
                            }
                        }
                    }
                }
                Animation.drawFrame(g, descriptor[0], descriptor[1], 53269, 2);
                Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), descriptor[5], descriptor[7] + 2);
                break;
            case 83:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.altFlags), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 17);
                break;
            case 96:
                lifeWidth = 0;
                // The marker frame is 3 when the modifier is negative and 2 when positive. Only a
                // nonzero modifier draws it.
                if((activeItem.statusBits & 8) != 0) {
                    lifeWidth -= 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, 3);
                }
                // Armor of 0 or below is shown as 1.
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.armor > 0 ? activeItem.armor : 1), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 97:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.attackMax), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 98:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.damageBonus), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 99:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.defenseMax), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 100:
                Effects.outlineFont.drawString(g, String.valueOf(activeItem.defenseMax), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 101:
                lifeWidth = 0;
                if((activeItem.statusBits & 4) != 0) {
                    lifeWidth += 10;
                }
                if (lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, 2);
                }
                // The shown value is capped at 100. The stored value is not changed.
                if((maxExp = activeItem.extraRange) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 102:
                lifeWidth = 0;
                if((activeItem.statusBits & 4) != 0) {
                    lifeWidth += 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, 2);
                }

                if((maxExp = activeItem.castChance) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 103:
                lifeWidth = 0;
                if((activeItem.statusBits & 4) != 0) {
                    lifeWidth += 15;
                }
                if((activeItem.statusBits & 1) != 0) {
                    lifeWidth += 25;
                }
                if((activeItem.statusBits & 0x100) != 0) {
                    lifeWidth += 10;
                }
                if(activeItem.hasStatus(512)) {
                    lifeWidth += 10;
                }
                // The sum only picks the marker. With only additions shown here it is positive, so
                // frame 2 is used.
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, lifeWidth > 0 ? 2 : 3);
                }

                if((maxExp = activeItem.counter) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 104:
                lifeWidth = 0;
                if((activeItem.statusBits & 4) != 0) {
                    lifeWidth += 15;
                }
                if((activeItem.statusBits & 1) != 0) {
                    lifeWidth += 25;
                }
                if((activeItem.statusBits & 0x100) != 0) {
                    lifeWidth += 10;
                }
                if(activeItem.hasStatus(512)) {
                    lifeWidth += 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, lifeWidth > 0 ? 2 : 3);
                }

                if((maxExp = activeItem.minAlive) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 105:
                lifeWidth = 0;
                if((activeItem.statusBits & 0x40) != 0) {
                    lifeWidth += 35;
                }
                if((activeItem.statusBits & 0x80) != 0) {
                    lifeWidth += 25;
                }
                if((activeItem.statusBits & 0x100) != 0) {
                    lifeWidth += 15;
                }
                if(activeItem.hasStatus(512)) {
                    lifeWidth += 10;
                }
                if(lifeWidth != 0) {
                    Animation.drawFrame(g, barX + (screenWidth>>1), descriptor[1] + (descriptor[3]>>1), 62, lifeWidth > 0 ? 2 : 3);
                }

                if((maxExp = activeItem.buffTimer) > 100) {
                    maxExp = 100;
                }
                Effects.outlineFont.drawString(g, String.valueOf(maxExp), descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 65);
                break;
            case 106:
                // The icon code is 'A' plus the size slot. The translation key is "snWeapon"
                // followed by the value.
                String strA = new StringBuffer().append("_").append((char)(65 + GameMenu.getSizeX(activeItem.typeId, activeItem.buildLevel))).append(" ").append(GameData.translate(new StringBuffer().append("snWeapon").append(activeItem.cursed).toString())).toString();
                if(activeItem.pendingOrders > 0) {
                    strA = new StringBuffer().append(strA).append(" _Y +").append(activeItem.pendingOrders).toString();
                }
                if(activeItem.hasStatus(8388608)) {
                    strA = new StringBuffer().append(strA).append(" _X ").toString();
                }
                Effects.outlineFont.drawText(g, strA, 0, descriptor[0], descriptor[1], descriptor[2], descriptor[3], 3);
                break;
            case 107:
                String strB = new StringBuffer().append("_").append((char)(77 + GameMenu.getLevelSlot(activeItem.typeId, ((Actor)activeItem).upgradeLevel))).append(" ").append(GameData.translate(new StringBuffer().append("snArmor").append(activeItem.burning).toString())).toString();
                if(activeItem.queuedOrders > 0) {
                    strB = new StringBuffer().append(strB).append(" _e +").append(activeItem.queuedOrders).toString();
                }
                Effects.outlineFont.drawText(g, strB, 0, descriptor[0], descriptor[1], descriptor[2], descriptor[3], 3);
                break;
            case 108:
                String strC = "";
                if(activeItem.multiplier > 0) {
                    strC = new StringBuffer().append(strC).append("_a ").append(GameData.translate("snPotions")).append(" x").append(activeItem.multiplier).append("^").toString();
                }
                if(activeItem.hasStatus(512)) {
                    strC = new StringBuffer().append(strC).append("_Z ").append(GameData.translate("snRngPrt")).append("^").toString();
                }
                if(activeItem.hasStatus(1024)) {
                    strC = new StringBuffer().append(strC).append("_b ").append(GameData.translate("snAmTel")).append("^").toString();
                }
                if(activeItem.hasStatus(16) && activeItem.typeId != 7) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snEnBlst")).append("^").toString();
                }
                if(activeItem.hasStatus(128)) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snCamuflage")).append("^").toString();
                }
                if(activeItem.hasStatus(32) && activeItem.typeId != 7) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snFireBlst")).append("^").toString();
                }
                if(activeItem.hasStatus(64)) {
                    strC = new StringBuffer().append(strC).append("_W ").append(GameData.translate("snInvis")).append("^").toString();
                }
                pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                // The measured content height is written back to [7]. The thumb is drawn only when
                // the content is taller than the box, which also keeps the divisor above zero.
                descriptor[7] = Effects.outlineFont.drawText(g, strC, descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 20);
                popClip(g);
                if(descriptor[7] > descriptor[3]) {
                    maxCost = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxCost, 48, 0);
                }
                break;
            case 109:
                String strD = "";
                if(activeItem.hasStatus(4096)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm1")).append("^").toString();
                }
                if(activeItem.hasStatus(128)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm2")).append("^").toString();
                }
                if(activeItem.typeId == 8) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm3")).append("^").toString();
                }
                if(activeItem.typeId == 8 && activeItem.currentLevel >= 4) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm4")).append("^").toString();
                }
                if(activeItem.typeId == 8 && activeItem.currentLevel >= 7) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm5")).append("^").toString();
                }
                if(activeItem.typeId == 9) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm6")).append("^").toString();
                }
                if(activeItem.typeId == 9) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm7")).append("^").toString();
                }
                if(activeItem.typeId == 9 && activeItem.currentLevel >= 4) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm8")).append("^").toString();
                }
                if(activeItem.hasStatus(16) || activeItem.typeId == 7) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm9")).append("^").toString();
                }
                if(activeItem.hasStatus(32768)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm10")).append("^").toString();
                }
                if(activeItem.hasStatus(32)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm11")).append("^").toString();
                }
                if(activeItem.hasStatus(16384)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm13")).append("^").toString();
                }
                if(activeItem.hasStatus(2048)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm14")).append("^").toString();
                }
                if(activeItem.hasStatus(8192)) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm15")).append("^").toString();
                }
                if(activeItem.typeId == 2 && activeItem.currentLevel >= 4) {
                    strD = new StringBuffer().append(strD).append("_c ").append(GameData.translate("sm16")).append("^").toString();
                }
                pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                descriptor[7] = Effects.outlineFont.drawText(g, strD, descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 20);
                popClip(g);
                if(descriptor[7] > descriptor[3]) {
                    maxCost = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxCost, 48, 0);
                }
                break;
            case 110:
                String strE = "";
                if((activeItem.statusBits & 0x400) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm2")).append("^").toString();
                }
                if((activeItem.statusBits & 1) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm4")).append("^").toString();
                }
                if((activeItem.statusBits & 2) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm5")).append("^").toString();
                }
                if((activeItem.statusBits & 0x10) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm8")).append("^").toString();
                }
                if((activeItem.statusBits & 0x80) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm10")).append("^").toString();
                }
                if((activeItem.statusBits & 0x100) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm16")).append("^").toString();
                }
                if((activeItem.statusBits & 4) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm18")).append("^").toString();
                }
                if((activeItem.statusBits & 8) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm20")).append("^").toString();
                }
                if((activeItem.statusBits & 0x20) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm24")).append("^").toString();
                }
                if((activeItem.statusBits & 0x40) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm26")).append("^").toString();
                }
                if((activeItem.statusBits & 0x800) != 0) {
                    strE = new StringBuffer().append(strE).append("_d ").append(GameData.translate("sm29")).append("^").toString();
                }

                pushClip(g, descriptor[0], descriptor[1], descriptor[2], descriptor[3]);
                descriptor[7] = Effects.outlineFont.drawText(g, strE, descriptor[6], descriptor[0], descriptor[1], descriptor[2], descriptor[3], 20);
                popClip(g);
                if(descriptor[7] > descriptor[3]) {
                    maxCost = -descriptor[6] * descriptor[3] / (descriptor[7] - descriptor[3]);
                    Animation.drawFrame(g, descriptor[0] + descriptor[2], descriptor[1] + maxCost, 48, 0);
                }
                break;
            case 240:
            case 241:
            case 242:
            case 243:
                if (descriptor[6] != 0) {
                	Animation.drawFrame(g, descriptor[0], descriptor[1], descriptor[5], descriptor[6]);
                	Animation.drawFrame(g, descriptor[0] + (descriptor[2]>>1), descriptor[1] + (descriptor[3]>>1), 68, descriptor[7] + descriptor[6]);
                }
                break;
            }
        }

    }
}
