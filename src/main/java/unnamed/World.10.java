/*
 * Runs the mission-selection map screen: paint draws the background image, optional animated
 * lights, a tiled border, the mission nodes, the focused node, a description box and a stats bar.
 * scrollBy moves the map origin and every node rectangle in bullets together. All state is static
 * and shared. isLoaded gates paint and unload, lookAt picks the focused node, and
 * GameProgress.instance.cells supplies each node's state, level and stats. A separate ambient
 * scene of birds or tiled overlay animations is chosen by initScene and setScene and advanced by
 * update, while initMusic, shuffleMusic and playNextTrack keep a shuffled track order tied to flag
 * bits 88 to 93.
 */
package unnamed;

import game.Main;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class World implements AnimationHost {

    public static int width;
    public static int height;
    public static int x;
    public static int y;
    public static int _pagesLoaded;
    public static int _locksLoaded;

    public static int[][] links;
    public static ItemChain scrollTimer;
    public static ItemChain ai = new ItemChain();
    public static int[] labels;
    public static int reserveSwap = 0;
    public static int currentUpgrades = 0;
    public static int currentProjDamage = 0;
    public static int countS = 0;
    public static int currentUpgrade = 0;
    public static int spawnMulti = 0;
    public static int gameMode;
    public static int offsetX;
    public static int offsetY;
    public static int locationAnimId;
    public static Actor panSlot = null;
    /**
     * Element 3 is the frame drawn for the bottom-left button from animation 25.
     */
    static int[] leftButtonBounds;
    static int[] bottomIconIds;
    /**
     * Element 1 feeds the flag's vertical position and element 3 is its frame.
     */
    private static int[] centerIconIds;
    /**
     * Element 3 is the frame drawn for the top-right button from animation 30.
     */
    private static int[] backButtonBounds;
    static Animation flagSprite;
    private static int flagX = 0;
    private static boolean isLoaded;
    // x, y, width and height of every map node, four entries per node
    static short[] bullets;
    /**
     * Spacing in pixels between border tiles along each edge of the map.
     */
    private static int bgMinY;
    private static int mapX;
    private static int mapY;
    private static int mapWidth;
    private static int mapHeight;
    private static int dragX;
    private static int dragY;
    private static int dragStepX;
    private static int dragStepY;
    private static int dragCenterX;
    private static int dragCenterY;
    private static boolean dragging = false;
    /**
     * Margin in pixels that scrollBy keeps between a map larger than the screen and the screen
     * edge.
     */
    private static int diff = 0;
    /**
     * Index of the focused node in bullets and cells, or -1 when no node is focused.
     */
    public static int lookAt = -1;
    private static int nodeWidth;
    private static int nodeHeight;
    private static int textBoxX;
    private static int textBoxY;
    private static int textBoxTiles;
    public static int hudTileWidth;
    public static int textBoxHeight;
    private static int textBoxRight;
    private static String mainStr;
    private static String subtitle;
    private static int textCenterX;
    public static int statsBarWidth;
    private static Vector lockedText;
    private static Animation currentActionLeft;
    private static Animation backupCurrentActionLeft;
    private static Image background;
    /**
     * Flat triples of x offset, y offset and light animation id, relative to the map origin.
     */
    private static int[] animFrames;
    private static int heroOffsetX;
    private static int heroOffsetY;
    private static Animation frameLeftTop;
    private static Animation frameRightTop;
    private static Animation frameLeftBottom;
    private static Animation frameRightBottom;
    private static Animation lightA;
    private static Animation lightB;
    private static Animation lightC;
    private static Animation lightD;
    private static Animation lightE;
    /**
     * Order of track indices; track i is tied to flag bit 88 + i.
     */
    public static int[] musicOrder;
    public static int musicIdx = 0;
    public static boolean musicEnabled = false;
    private static boolean sceneReady;
    /**
     * -1 while waiting between scenes, 0 for birds, 1 and 2 for tiled overlay animations, 3 for a
     * timer with nothing drawn.
     */
    public static int birdsState;
    /**
     * -1 while a scene runs, -2 once its intro countdown has expired and it should wind down.
     */
    private static int sceneStage;
    private static boolean updateDelay;
    private static Actor[] birds;
    private static int birdTime;
    private static int birdIntroTime;
    private static int sceneDelay;
    /**
     * Number of birds still active after the latest update pass.
     */
    private static int secAI;
    private static Animation sprBG;
    private static Animation sprite;
    /**
     * Vertical offsets for the scrolling overlay of scene 2, counting down and wrapping at the
     * sprite height.
     */
    private static int scrollOffsetFast = 0;
    private static int scrollOffsetSlow = 0;

    public static final void paint(Graphics g) {
        // Nothing is drawn until loading finishes, because the node and text fields are still
        // unset before then.
        if (!isLoaded)
            return;
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        if (background != null)
            g.drawImage(background, mapX, mapY, Graphics.TOP | Graphics.LEFT);
        Graphics gfx = g;

        // Only frameLeftTop is shifted by the hero offset. The other frames are drawn at the map
        // origin.
        if (Effects.hasLights) {
            frameLeftTop.paint(
                    gfx,
                    mapX + heroOffsetX, mapY + heroOffsetY);
            frameLeftBottom.paint(gfx, mapX, mapY);
            frameRightTop.paint(gfx, mapX, mapY);
            frameRightBottom.paint(gfx, mapX, mapY);
            // Each triple draws one light. For example {10, 20, 42000} draws lightB at (mapX + 10,
            // mapY + 20).
            for (int idx = 0,
                 sz = animFrames.length; idx < sz; idx += 3) {
                Animation anim = null;
                switch (animFrames[idx + 2]) {
                    case 41999:
                        anim = lightA;
                        break;
                    case 42000:
                        anim = lightB;
                        break;
                    case 42002:
                        anim = lightC;
                        break;
                    case 42004:
                        anim = lightD;
                        break;
                    case 42005:
                        anim = lightE;
                        break;
                }
                // Ids outside the five known light ids are skipped without drawing.
                if (anim == null)
                    continue;

                anim.paint(
                        gfx,
                        mapX + animFrames[idx],
                        mapY + animFrames[idx + 1]
                );
            }
            // Each light advances once per paint, after all its placements are drawn, so every
            // copy of one light shows the same frame.
            lightC.nextFrame();
            lightD.nextFrame();
            lightA.nextFrame();
            lightB.nextFrame();
            lightE.nextFrame();
        }
        // One extra tile covers the remainder when the size is not an exact multiple. For example,
        // 250 / 32 + 1 gives 8 tiles spanning 256 pixels.
        int cs = mapWidth / bgMinY + 1;

        int rc = mapHeight / bgMinY + 1;

        int cornerX = 0;
        // Frames 0 and 3 of animation 71 form the top and bottom edges. The next loop uses frames
        // 1 and 2 for the left and right edges.
        for (int i = 0; i < cs; i++) {
            Animation.drawFrame(
                    g,
                    mapX + cornerX, mapY, 71,
                    0
            );

            Animation.drawFrame(
                    g,
                    mapX + cornerX, mapY + mapHeight, 71,
                    3
            );

            cornerX += bgMinY;
        }
        int cornerY = 0;
        for (int i = 0; i < rc; i++) {
            Animation.drawFrame(
                    g,
                    mapX, mapY + cornerY, 71,
                    1
            );

            Animation.drawFrame(
                    g, mapX + mapWidth,
                    mapY + cornerY, 71,
                    2
            );

            cornerY += bgMinY;
        }
        ObfuscatedInt[][] arr = GameProgress.instance.cells;
        // Nodes are drawn from 8 down to 0, so lower-numbered nodes overlap higher ones. Each
        // node's rectangle starts at index st << 2 in bullets.
        for (int st = 8; st >= 0; st--) {
            int ridx = st << 2;
            // A node is skipped when its rectangle lies entirely off screen. The focused node is
            // skipped here and drawn later on top.
            if (bullets[ridx] + nodeWidth > 0
                    && bullets[ridx] < GameCanvas.width
                    && bullets[ridx + 1] + nodeHeight > 0
                    && bullets[ridx + 1] < GameCanvas.height && lookAt != st) {
                if (st < 12) {
                    // A cell value of 0 draws frame 0 of 41986. Otherwise the node's own frame of
                    // 41997 is drawn with its label, except node 1 while its value is 2.
                    if (arr[st][0].get() == 0) {
                        Animation.drawFrame(
                                g, bullets[ridx],
                                bullets[ridx + 1], 41986, 0
                        );
                    } else if (st != 1 || arr[1][0].get() != 2) {
                        Animation.drawFrame(
                                g,
                                bullets[ridx],
                                bullets[ridx + 1],
                                41997, st
                        );
                        drawNodeLabel(g, st, ridx);
                    }
                } else {
                    Animation.drawFrame(
                            g,
                            bullets[ridx],
                            bullets[ridx + 1],
                            41989, 0
                    );
                }
            }
        }
        // With node 0 focused and node 1 at value 2, node 1's animation plays at node 1's
        // rectangle (bullets[4], bullets[5]) while the focus animation plays on node 0.
        if (lookAt == 0 && arr[1][0].get() == 2) {
            int idx = lookAt << 2;
            currentActionLeft.paint(
                    g,
                    bullets[idx], bullets[idx + 1]
            );
            // While a menu overlay is active, a still frame is drawn instead of the animation, so
            // the animation does not advance behind the menu.
            if (!MenuScreen.active)
                backupCurrentActionLeft.paint(
                        g,
                        bullets[4], bullets[5]
                );
            else
                Animation.drawFrame(
                        g,
                        bullets[4],
                        bullets[5], 41986, 0
                );

            // When the animation stops looping, node 1 drops to value 1 and is drawn normally from
            // then on.
            if (!backupCurrentActionLeft.isLooping())
                arr[1][0].set(1);

            Animation.drawFrame(
                    g,
                    bullets[idx],
                    bullets[idx + 1],
                    41998, lookAt
            );
        } else if (lookAt != -1) {
            // Any other focused node gets the focus animation underneath, then artwork chosen by
            // its cell value.
            int idx = lookAt << 2;
            currentActionLeft.paint(
                    g,
                    bullets[idx], bullets[idx + 1]
            );
            switch (arr[lookAt][0].get()) {
                case 0:
                    Animation.drawFrame(
                            g,
                            bullets[idx], bullets[idx + 1], 41986, 0
                    );
                    break;

                case 1:
                    if (lookAt < 12) {
                        Animation.drawFrame(
                                g,
                                bullets[idx],
                                bullets[idx + 1],
                                41998, lookAt
                        );

                        drawNodeLabel(g, lookAt, idx);
                        break;
                    } else {
                        Animation.drawFrame(
                                g,
                                bullets[idx],
                                bullets[idx + 1],
                                41989, 0
                        );

                        break;
                    }

                case 2:
                    if (!MenuScreen.active)
                        backupCurrentActionLeft.paint(
                                g,
                                bullets[idx],
                                bullets[idx + 1]
                        );

                    else
                        Animation.drawFrame(
                                g,
                                bullets[idx],
                                bullets[idx + 1], 41986, 0
                        );

                    // As with node 1 above, the value falls from 2 to 1 once the animation
                    // finishes, so the animation plays only once.
                    if (!backupCurrentActionLeft.isLooping())
                        arr[lookAt][0].set(1);

                    break;
            }
        }
        // The box is textBoxTiles tiles of frame 0 followed by a closing frame 1 at the next
        // position.
        int xj = textBoxX;
        for (int i = 0; i < textBoxTiles; i++) {
            Animation.drawFrame(
                    g, xj, textBoxY,
                    53273, 0
            );

            xj += hudTileWidth;
        }
        Animation.drawFrame(
                g, xj, textBoxY,
                53273, 1
        );

        // With no subtitle, mainStr is wrapped to fit the box width textBoxRight - textBoxX and
        // its height.
        if (subtitle == null)
            Effects.font.drawWrapped(
                    g,
                    mainStr,
                    0, textBoxX << 1,

                    textBoxY, textBoxRight - textBoxX,

                    textBoxHeight, 3
            );

        else {
            // The two lines are centred around the box's vertical middle. With a box height of 40
            // and a line height of 12, the baselines fall at textBoxY + 14 and textBoxY + 26.
            int txtH = Effects.font.getLineHeight();
            Effects.font.drawString(g,
                    mainStr,

                    textCenterX,

                    textBoxY + (textBoxHeight - txtH >> 1),

                    Graphics.BASELINE | Graphics.HCENTER);

            Effects.font.drawString(g,
                    subtitle,

                    textCenterX,

                    textBoxY + (textBoxHeight + txtH >> 1),

                    Graphics.BASELINE | Graphics.HCENTER);
        }
        // The HUD is hidden only while menu screen 33 is showing.
        if (!MenuScreen.active
                || MenuScreen.screenId != 33) {
            // The three numbers come from cells 4, 5 and 6 of the focused node. Icons are shifted
            // left by half the width of frame 0 of 41993.
            if (lookAt != -1)
                drawStatsRow(
                        g, 41991,
                        arr[lookAt][4].get()
                                + "", 0,
                        41995,
                        arr[lookAt][5].get()
                                + "", 0,
                        41993,
                        arr[lookAt][6].get()
                                + "", 0,

                        -(Animation
                        .getFrameWidth(
                                41993, 0) >> 1), 0);

            // Buttons are anchored at screen corners, with frames taken from element 3 of their
            // arrays.
            Animation.drawFrame(g, GameCanvas.width, 0, 30, backButtonBounds[3]);
            Animation.drawFrame(g, 0, GameCanvas.height, 25, leftButtonBounds[3]);
            if (arr[lookAt][0].get() != 0)
                Animation.drawFrame(g, GameCanvas.width, GameCanvas.height, 31, bottomIconIds[3]);
            if (flagSprite != null)
                Animation.drawFrame(g, flagX, GameCanvas.height - centerIconIds[1] >> 1, 28, centerIconIds[3]);
        }
        // Drawn last so it covers everything else.
        Animation.drawFrame(g, 0, 0, 42001, 0);
    }

    private static void scrollBy(int deltaX, int deltaY) {
        // Node rectangles are kept in screen coordinates. They are made map-relative first so they
        // can be re-based on the clamped origin afterwards.
        int i = 0;
        while (i < bullets.length) {
            bullets[i] -= mapX;
            bullets[i + 1] -= mapY;
            i += 4;
        }
        // A positive delta moves the map left or up. For example, with a screen width of 240, diff
        // 10 and mapWidth 400, mapX ends up between -170 and 10.
        mapX -= deltaX;
        mapY -= deltaY;
        // a map smaller than the screen is centred, a larger one is kept within the margin
        if (mapWidth <= GameCanvas.width - (diff << 1))
            mapX = GameCanvas.width - mapWidth >> 1;
        else if (mapX > diff)
            mapX = diff;
        else if (mapWidth + mapX <= GameCanvas.width - diff)
            mapX = GameCanvas.width - mapWidth - diff;

        // The same rule applies vertically: centre a short map, otherwise keep both edges within
        // diff of the screen.
        if (mapHeight <= GameCanvas.height - (diff << 1))
            mapY = GameCanvas.height - mapHeight >> 1;
        else if (mapY > diff)
            mapY = diff;
        else if (mapHeight + mapY <= GameCanvas.height - diff)
            mapY = GameCanvas.height - mapHeight - diff;

        for (i = 0; i < bullets.length; i += 4) {
            bullets[i] += mapX;
            bullets[i + 1] += mapY;
        }
    }

    private static void startDrag(int targetX, int targetY) {
        // The step is 1% of the larger screen side. For example, 320x240 gives a step of 3 pixels.
        dragStepY = dragStepX = GameCanvas.height > GameCanvas.width ? GameCanvas.height / 100 : GameCanvas.width / 100;
        // The step is negative when the target lies left of or above the point (screen size - 2 *
        // node size) / 2, which is also stored as the drag centre.
        dragStepX *= targetX < GameCanvas.width - (nodeWidth << 1) >> 1 ? -1 : 1;
        dragStepY *= targetY < GameCanvas.height - (nodeHeight << 1) >> 1 ? -1 : 1;
        dragX = targetX;
        dragY = targetY;
        dragCenterX = GameCanvas.width - (nodeWidth << 1) >> 1;
        dragCenterY = GameCanvas.height - (nodeHeight << 1) >> 1;
        dragging = true;
    }

    private static void drawStatsRow(Graphics g, int firstIcon, String firstText,
                                     int firstOffset, int secondIcon, String secondText, int secondOffset,
                                     int thirdIcon, String thirdText,
                                     int thirdOffset, int iconOffset, int textOffset) {
        // getHudSlot supplies the frames of 53273 used for the left end, middle and right end of
        // the bar.
        int leftSlot = getHudSlot(0);
        int middleSlot = getHudSlot(1);
        int rightSlot = getHudSlot(2);
        int tileHeight = Animation.getFrameHeight(53273, middleSlot);
        // With statsBarWidth 140 and hudTileWidth 20 there are 7 tiles: a left end at 0, middle
        // tiles 1 to 5, and a right end at 120.
        int tiles = statsBarWidth / hudTileWidth;
        int top = GameCanvas.height - tileHeight;
        int iconY = top;
        int left = GameCanvas.width - statsBarWidth >> 1;

        Animation.drawFrame(
                g, left, top,
                53273, leftSlot
        );

        for (int tile = 1; tile < tiles - 1; tile++)
            Animation.drawFrame(g, left + tile * hudTileWidth, top, 53273, middleSlot);

        Animation.drawFrame(
                g, left + statsBarWidth - hudTileWidth, top, 53273, rightSlot);

        // The bar is split into sevenths: icons at 1/7, 3/7 and 5/7, and texts at 2/7, 4/7 and
        // 6/7. A width of 140 gives a step of 20.
        int step = statsBarWidth / 7;
        int pos = left + step;
        int textY = top + (tileHeight >> 1);
        Animation.drawFrame(g, pos + iconOffset, iconY, 41991, 0);
        pos += step;
        // Anchor 65 is Graphics.HCENTER | Graphics.BASELINE, so the text is centred on pos with
        // its baseline at the bar's middle.
        Effects.font.drawString(g, firstText, pos, textY, 65);
        pos += step;
        Animation.drawFrame(g, pos + iconOffset, iconY, 41995, 0);
        pos += step;
        Effects.font.drawString(g, secondText, pos, textY, 65);
        pos += step;
        Animation.drawFrame(g, pos + iconOffset, iconY, 41993, 0);
        Effects.font.drawString(g, thirdText, pos + step, textY, 65);
    }

    private static void drawNodeLabel(Graphics g, int node, int idx) {
        // Bits 16 to 23 of cell 3 select the node's badge animation.
        int _id = GameProgress.instance.cells[node][3].get() >> 16 & 0xff;
        int lvl;
        // A label is drawn only for nodes other than 0 whose level in cell 1 is above zero.
        if ((lvl = GameProgress.instance.cells[node][1].get()) > 0 && node != 0) {
            // A grade of 13 gives frame 0, 14 gives frame 1, and anything else gives frame 2.
            int grade = getRowIndex(node, lvl, _id);
            int _frm = 2;
            if (grade == 13)
                _frm = 0;
            else if (grade == 14)
                _frm = 1;
            // Placed at x + 3w/8 and y + 3h/8 of the node. For a 64-pixel-wide node that is 24
            // pixels right of its x.
            Animation.drawFrame(
                    g, bullets[idx]
                            + (bullets[idx + 2] >> 1) - (bullets[idx + 2] >> 3),
                    bullets[idx + 1] + (bullets[idx + 3] >> 1) - (bullets[idx + 3] >> 3),
                    15, _frm
            );

            int _mid = 41990;
            int _slot = GameProgress.instance.cells[node][3].get() >> 16 & 0xff;
            // Slot 1 selects 41994, slot 2 selects 41992, and any other value keeps 41990.
            if (_slot == 1)
                _mid = 41994;
            else if (_slot == 2)
                _mid = 41992;

            // The badge mirrors the grade frame: it is placed 3/8 of the node's size left of and
            // above the node's x and y.
            Animation.drawFrame(g, bullets[idx]
                            - (bullets[idx + 2] >> 1) + (bullets[idx + 2] >> 3),
                    bullets[idx + 1] - (bullets[idx + 3] >> 1) + (bullets[idx + 3] >> 3),
                    _mid, 0);
        }
    }

    private static void updateDescription() {
        // Both strings are reset first so a stale subtitle never carries over to the next focus.
        mainStr = null;
        subtitle = null;
        if (lookAt != -1) {
            if (lookAt < 12) {
                // An unlocked node uses the localized key "sL" plus its index. The score line is
                // added only when the score is above zero.
                if (GameProgress.instance.cells[lookAt][0].get() != 0) {
                    mainStr = Lang.get("sL" + lookAt);
                    if (GameProgress.instance.getScore(Effects.scoreKey) > 0) {
                        subtitle = Lang.get("mcGeneral") + " " + Lang.get("smScores")
                                + " : " + GameProgress.instance.getScore(Effects.scoreKey);
                    }
                } else {
                    // Locked nodes show the first entry of lockedText, with the second as subtitle
                    // when present.
                    mainStr = (String) lockedText.elementAt(0);
                    if (lockedText.size() > 1)
                        subtitle = (String) lockedText.elementAt(1);
                }
            } else {
                mainStr = (String) lockedText.elementAt(0);
                if (lockedText.size() > 1)
                    subtitle = (String) lockedText.elementAt(1);
            }
        } else {
            mainStr = Lang.get("smSelectMission");
            subtitle = null;
        }
    }

    /**
     * Repeated calls do nothing until the screen is loaded again.
     */
    public static final void unload() {
        if (!isLoaded)
            return;
        // Releases the four animation packages used by this screen before dropping the references
        // and collecting garbage.
        Animation.unloadPackage(41);
        Animation.unloadPackage(53);
        Animation.unloadPackage(54);
        Animation.unloadPackage(55);

        background = null;
        bottomIconIds = null;
        leftButtonBounds = null;
        bullets = null;
        currentActionLeft = null;
        backupCurrentActionLeft = null;
        lockedText = null;
        Effects.flagBits.set(94);
        Main.collectGarbage();
        // Cleared before the screens are reset so that paint stops drawing with the fields now set
        // to null.
        isLoaded = false;
        ScreenManager.clearScreens();
        if (Effects.hasLights) {
            animFrames = null;
            frameLeftTop = null;
            frameRightTop = null;
            frameLeftBottom = null;
            frameRightBottom = null;
            lightA = null;
            lightB = null;
            lightC = null;
            lightD = null;
            lightE = null;
        }
    }

    private static void initMusic() {
        // Flag 88 set means track 0 is marked, and music is switched off.
        if (Effects.flagBits.isSet(88)) {
            musicEnabled = false;
            return;
        }

        int songs_n = 0;
        // Counts the clear flags from 88 upward, stopping at the first set flag or after 93. For
        // example, if 88 to 90 are clear and 91 is set, there are 3 tracks.
        for (int flg_id = 88; flg_id <= 93; flg_id++) {
            if (Effects.flagBits.isSet(flg_id))
                break;
            songs_n++;
        }
        if (songs_n != 0) {
            new StringBuffer().append("Music count ").append(songs_n).toString();
            musicOrder = new int[songs_n];
        }
        musicEnabled = true;
        new StringBuffer().append("scInit ").append(musicEnabled).toString();
        shuffleMusic();
    }

    /**
     * Builds a random order of the tracks in musicOrder, resets the play position to 0, and clears
     * the flag of the first track.
     */
    public static final void shuffleMusic() {
        if (Effects.flagBits.isSet(88)) {
            musicEnabled = false;
            return;
        }

        musicIdx = 0;

        int i, k, pick = -1;
        boolean flag;
        for (i = 0; i < musicOrder.length; i++) {
            flag = false;
            // At least four draws are made, and drawing continues until the last draw is not
            // already used in earlier slots, so musicOrder becomes a permutation.
            for (int t = 0; !flag || t < 4; t++) {
                flag = true;
                pick = MathUtil.randomRange(0, musicOrder.length - 1);
                if (i != 0) {
                    for (k = 0; k < i; k++) {
                        if (musicOrder[k] == pick) {
                            flag = false;
                            break;
                        }
                    }

                } else if (musicEnabled && pick == musicOrder[musicOrder.length - 1])
                    pick = MathUtil.randomRange(0, musicOrder.length - 1);
            }

            musicOrder[i] = pick;
        }
        String s = "";
        for (i = 0; i < musicOrder.length; i++)
            s += i + " : " + musicOrder[i] + "#\t ";

        Effects.refresh();
        // Clears the flag of the track now at the front of the order.
        Effects.flagBits.setValue(88 + musicOrder[musicIdx], 0);
    }

    /**
     * Advances to the next track once the current track's flag is no longer stored, marking that
     * track's flag and clearing the next one's.
     */
    private static void playNextTrack() {
        if (!SoundPlayer.soundOn || !musicEnabled)
            return;

        int i = 88 + musicOrder[musicIdx];
        if (!Effects.flagBits.isStored(i)) {
            Effects.flagBits.set(i);
            musicIdx++;
            // Reaching the end reshuffles, which also resets musicIdx to 0.
            if (musicIdx >= musicOrder.length)
                shuffleMusic();
            Effects.flagBits.setValue(88 + musicOrder[musicIdx], 0);
        }
    }

    /**
     * Raises a nonzero value by game mode, except when gameMode is 17. Mode 2 doubles it with a
     * cap of 6, so 2 gives 4 and 4 gives 6.
     */
    private static int scaleUp(int i) {
        if (GameProgress.instance.mode == 2 && i != 0) {
            if (gameMode != 17) {
                i <<= 1;
                if (i > 6)
                    i = 6;
            }
        } else if (GameProgress.instance.mode == 1 && i != 0 && gameMode != 17) {
            // Mode 1 adds half of the value, at least 1, but keeps the original when the sum
            // passes 4. So 1 gives 2, 3 gives 4, and 4 stays 4.
            int j = i >> 1;
            if (j == 0)
                j = 1;
            int sum = i + j;
            if (sum > 4 && sum > i)
                sum = i;
            i = sum;
        }
        return i;
    }

    /**
     * Mode 2 halves the value and mode 1 removes a third, both with a minimum of 1. For example,
     * mode 2 turns 5 into 2, and mode 1 turns 6 into 4 and leaves 2 as 2.
     */
    private static int reduceForMode(int i) {
        if (GameProgress.instance.mode == 2) {
            if (gameMode != 17) {
                i >>= 1;
                if (i <= 0)
                    i = 1;
            }
        } else if (GameProgress.instance.mode == 1 && gameMode != 17) {
            i -= i / 3;
            if (i <= 0)
                i = 1;
        }
        return i;
    }

    /**
     * Applies the same reductions as reduceForMode.
     */
    private static int reduceForDifficulty(int i) {
        if (GameProgress.instance.mode == 2) {
            if (gameMode != 17) {
                i >>= 1;
                if (i <= 0)
                    i = 1;
            }
        } else if (GameProgress.instance.mode == 1 && gameMode != 17) {
            i -= i / 3;
            if (i <= 0)
                i = 1;
        }
        return i;
    }

    /**
     * Returns -1 in mode 2 unless gameMode is 17. Otherwise the value is unchanged.
     */
    private static int limitForMode(int i) {
        if (GameProgress.instance.mode == 2 && gameMode != 17)
            i = -1;
        return i;
    }

    /**
     * Needs Effects.enabled and Effects.ready. Until this runs, sceneReady stays false and
     * drawScene and update return at once.
     */
    private static void initScene() {
        if (!Effects.enabled || !Effects.ready) {
            return;
        }
        sprBG = new Animation(0);
        sprite = new Animation(0);
        sprBG.animationId = -1;
        sprite.animationId = -1;
        // All 30 birds start in action state 0x100000, which drawScene and update treat as
        // inactive until spawnBirds brings some in.
        birds = new Actor[30];
        for (int i = 0; i < 30; i++) {
            birds[i] = new Actor();
            birds[i].actionState = 0x100000;
        }
        int state = 0;
        // Only when the roll exceeds 90 can an overlay scene start, chosen by the group in the
        // upper bits of locationAnimId. Otherwise it is birds.
        if (Main.randomBelow(100) > 90) {
            if (Effects.flagA && (locationAnimId >> 10 == 56 || locationAnimId >> 10 == 57))
                state = 1;
            else if (Effects.flagB && locationAnimId >> 10 == 58)
                state = 2;
        }
        setScene(state);
        sceneReady = true;
    }

    private static void setScene(int id) {
        if (!Effects.enabled) {
            return;
        }
        switch (id) {
            // Birds: 15 spawn now, more arrive every 1200 ticks, and the scene winds down after
            // 3600 to 7200 ticks.
            case 0:
                birdTime = 1200;
                spawnBirds(15);

                birdIntroTime = Main.randomRange(3600, 7200);

                break;

            case 1:
                sprBG = Actor.ensureAnim(sprBG, 45122);

                sprBG.setLooping(true);
                sprBG.setVisible(true);
                sprBG.setReversed(true);
                sprite = Actor.ensureAnim(sprite, 45124);

                sprite.setLooping(true);
                sprite.setVisible(true);
                sprite.setReversed(true);
                birdIntroTime = Main.randomRange(1200, 1600);

                break;

            case 2:
                sprBG = Actor.ensureAnim(sprBG, 45128);

                sprBG.setLooping(true);
                sprBG.setVisible(true);
                sprBG.setReversed(true);
                sprite = Actor.ensureAnim(sprite, 45130);

                sprite.setLooping(true);
                sprite.setVisible(true);
                sprite.setReversed(true);
                birdIntroTime = Main.randomRange(1200, 3600);

                // Both offsets start at the sprite height so the overlay begins one full tile
                // down.
                scrollOffsetFast = scrollOffsetSlow = sprBG.height;
                break;

            case 3:
                birdIntroTime = Main.randomRange(600, 800);

                break;
        }
        birdsState = id;

        // Starts the scene in the running stage with the wind-down flag cleared.
        sceneStage = -1;
        updateDelay = false;
    }

    private static void drawScene(Graphics g, int layer) {
        if (!sceneReady)
            return;
        int tileY = 0;
        int tileX = 0;

        if (birdsState == 1 || birdsState == 2) {
            // Java's % keeps the sign of -offset, so positive results are pulled back by whole
            // tiles. For example, a height of 64 and an offsetY of -10 give 10, then -54, so
            // tiling starts at or above the top edge.
            tileY = -offsetY % sprBG.height;
            tileX = -offsetX % sprBG.width;

            for (; tileY > 0; tileY -= sprBG.height) ;
            for (; tileX > 0; tileX -= sprBG.width) ;
        }

        switch (birdsState) {
            default:
                break;

            case 0:
                if (layer != 0)
                    break;
                // Type 235 is drawn in the first pass and 234 in the second, so 234 appears on
                // top. Inactive birds are skipped.
                int t = 235;
                for (int k = 0; k < 2; k++) {
                    Actor actor;
                    for (int l = 0; l < 30; l++)
                        if ((actor = birds[l]) != null
                                && actor.actionState != 6
                                && actor.actionState != 0x100000
                                && actor.typeId == t)
                            drawActor(g, actor);
                    t = 234;
                }
                break;

            case 1:
                if (layer != 1)
                    break;
                drawTiled(g, sprite, tileX, tileY);
                break;

            case 2:
                if (layer != 1)
                    break;

                // The fast offset shifts the tiles upward, so the overlay appears to move downward
                // as the offset counts down.
                drawTiled(g, sprBG, tileX, tileY - scrollOffsetFast);
                break;
        }
    }

    public static void update() {
        if (!sceneReady)
            return;
        // Between scenes, the delay counts down and then a roll of 0 to 99 picks the next scene.
        if (sceneDelay > 0) {
            if (--sceneDelay <= 0) {
                int rnd = Main.randomBelow(100);
                // A roll above 30 gives birds, provided Effects.ready is true.
                if (rnd > 30 && rnd < 100 && Effects.ready) {
                    setScene(0);
                    return;
                }

                // A roll below 30 gives the location's overlay scene where flags allow, otherwise
                // birds. A roll of 30, or birds while not ready, waits another 300 to 1200 ticks.
                if (rnd < 30) {
                    if (Effects.flagA && (locationAnimId >> 10 == 56 || locationAnimId >> 10 == 57)) {
                        setScene(1);
                        return;
                    }
                    if (Effects.flagB && locationAnimId >> 10 == 58) {
                        setScene(2);
                        return;
                    }
                    if (Effects.ready) {
                        setScene(0);
                        return;
                    }

                } else
                    sceneDelay = Main.randomRange(300, 1200);

            }
            return;
        }
        if (birdIntroTime != -1) {
            // The intro countdown pauses while Effects.state is 21. At zero the scene switches to
            // its wind-down stage.
            if (Effects.state != 21) {
                birdIntroTime--;
            }
            if (birdIntroTime <= 0) {
                birdIntroTime = -1;
                sceneStage = -2;
            }
        } else if (updateDelay && sceneStage == -2) {
            birdsState = -1;
            sceneDelay = Main.randomRange(300, 1200);

            return;
        }
        Actor actor1;
        switch (birdsState) {
            default:
                break;

            case 0:
                // Counts the birds still active after this update. Those that reach action state 6
                // during their own update are no longer counted.
                secAI = 30;
                for (int j = 0; j < 30; j++)
                    if ((actor1 = birds[j]) == null
                            || actor1.actionState == 6
                            || actor1.actionState == 0x100000
                            || actor1.typeId != 234
                            && actor1.typeId != 235) {
                        secAI--;
                    } else {
                        actor1.update();
                        if (actor1.actionState == 6)
                            secAI--;
                    }

                // While running, 7 to 10 birds spawn every 1200 ticks. After wind-down begins, no
                // more spawn, and the last bird leaving sets updateDelay.
                if (sceneStage == -1) {
                    birdTime--;
                    if (birdTime <= 0) {
                        birdTime = 1200;
                        spawnBirds(Main.randomRange(7, 10));
                        return;
                    }
                } else if (secAI <= 0) {
                    updateDelay = true;
                    return;

                }

                break;

            case 1:
                // Each animation is replaced by the result of pickCell with its three ids, then
                // advanced only while looping.
                sprBG = pickCell(sprBG, 45122, 45121, 45126);

                sprite = pickCell(sprite, 45124, 45123, 45125);

                if (sprBG.isLooping())
                    sprBG.nextFrame();
                if (sprite.isLooping())
                    sprite.nextFrame();

                break;

            case 2:
                sprBG = pickCell(sprBG, 45128, 45127, 45132);

                sprite = pickCell(sprite, 45130, 45129, 45131);

                // The slow offset moves 1 pixel per tick and the fast offset 2, each wrapping by
                // adding the height. With a height of 64, -1 becomes 63.
                scrollOffsetSlow--;
                scrollOffsetFast -= 2;

                if (scrollOffsetSlow < 0)
                    scrollOffsetSlow = sprBG.height + scrollOffsetSlow;
                if (scrollOffsetFast < 0)
                    scrollOffsetFast = sprBG.height + scrollOffsetFast;
                if (sprBG.isLooping())
                    sprBG.nextFrame();
                if (sprite.isLooping())
                    sprite.nextFrame();

                break;
        }
    }

}
