package unnamed;

import javax.microedition.lcdui.Graphics;

/** Difficulty selection screen.
 *  Three difficulty tiles (ids 33..35) with an animated highlight behind the
 *  selected one, a summary label with the selected difficulty and two corner
 *  buttons (ids 28 and 64). */
public final class DifficultyScreen extends BaseScreen implements Renderable2, KeyCodes {

    /** Animated highlight drawn behind the selected tile. */
    private Animation diff;
    /** Current highlight position. */
    private int highlightX, highlightY;
    /** Highlight offsets per difficulty, as x/y pairs. */
    private int[] anchorCoords;
    /** Summary label with the selected difficulty. */
    private Node summary;

    /** Selects the difficulty for item id i and updates the summary text and highlight position. */
    public final void selectDifficulty(int i) {
        // Item ids 33 to 35 map to stages 0 to 2.
        PlayerData.instance.stage = i - 33;
        String s = GameData.translate("kMissionCompleteDiff") + " : " + GameData.translate("kDiffLevel" + PlayerData.instance.stage);
        ((Label) summary).layout(null, s, 51231, ScreenManager.buttonImage, false);
        Node t = findChild(i);
        // anchorCoords holds x/y pairs, so stage 2 reads entries 4 and 5.
        int index = PlayerData.instance.stage << 1;
        highlightX = t.getAbsoluteX() + anchorCoords[index];
        highlightY = t.getAbsoluteY() + anchorCoords[index + 1];
    }

    /** Builds the difficulty tiles, the summary label, the corner buttons and the highlight. */
    public DifficultyScreen() {
        MenuButton t;
        actionResult = 3;
        addItem(t = new MenuButton(33, -1, 54272));
        addItem(t = new MenuButton(34, -1, 54274));
        addItem(t = new MenuButton(35, -1, 54273));
        // At this point rows holds only the three tiles.
        for (int i = 0; i < rows.length; i++) {
            (t = (MenuButton) rows[i][0]).setVisible(true);
            t.disableInteractive(false);
        }
        // the summary label is sized for the widest difficulty text
        int widest = 0;
        String s = "";
        for (int i = 0; i < 3; i++) {
            String text = GameData.translate("kMissionCompleteDiff") + " : " + GameData.translate("kDiffLevel" + i);
            // Only a strictly wider text replaces the current one, so a tie keeps the earlier
            // text.
            if (ScreenManager.buttonImage.measureWidth(text) > widest) {
                widest = ScreenManager.buttonImage.measureWidth(text);
                s = text;
            }
        }
        // The label is sized once for the widest text, so shorter texts chosen later still fit.
        summary = new Label(null, s, 51231, ScreenManager.buttonImage);
        addItem(summary);
        (t = new MenuItem(28, 0, GameCanvas.screenHeight - Animation.getFrameHeight(36, 0), 36, -1)).setWalkFrames(1, -1);
        t.setJumpFrames(0, -1);
        addItem(t);
        (t = new MenuItem(64, GameCanvas.screenWidth - Animation.getFrameWidth(39, 0),
                GameCanvas.screenHeight - Animation.getFrameHeight(39, 0), 39, -1)).setWalkFrames(1, -1);
        t.setJumpFrames(0, -1);
        addItem(t);
        diff = new Animation(55297);
        diff.setLooping(true);
        diff.setAutoAdvance(true);
        diff.setReversed(false);
        width = 0;
        height = 0;
        for (int i = 0; i < 3; i++) {
            width += rows[i][0].width;
            height = rows[i][0].height > height ? rows[i][0].height : height;
        }
        int rowWidth = width;
        int rowHeight = height;
        if (summary.width > width) width = summary.width;
        height += summary.height;
        posX = GameCanvas.screenWidth - width >> 1;
        posY = GameCanvas.screenHeight - height >> 1;
        // The tiles are centered across the screen width and bottom-aligned within the tallest
        // tile's height.
        int itemX = width - rowWidth >> 1;
        for (int i = 0; i < 3; i++) {
            Node o = (MenuButton) rows[i][0];
            o.posX = itemX;
            o.posY = rowHeight - o.height;
            itemX += o.width;
        }
        summary.posY = rowHeight;
        summary.width = width;
        // The three tiles and the summary follow the screen position; the two buttons keep their
        // absolute screen coordinates.
        for (int i = 0; i < 4; i++) rows[i][0].inheritPosition = true;
        setDispatcher(ScreenManager.dispatcher);
        anchorCoords = new int[6];
        int tileId = 54272;
        // The tile order 54272, 54274, 54273 must match the tiles added for ids 33, 34 and 35.
        for (int i = 0; i < 3; i++) {
            if (i == 1) tileId = 54274;
            else if (i == 2) tileId = 54273;
            int[] c = (int[]) GameData.dataTable.get("iCoords" + tileId);
            anchorCoords[i << 1] = c[0];
            anchorCoords[(i << 1) + 1] = c[1];
        }
        // This must run after anchorCoords is filled and the tiles are placed, because it reads
        // both.
        selectDifficulty(33 + PlayerData.instance.stage);
        advanceMove();
        ScreenManager.startTransition(46115);
    }

    /** Draws the highlight, the screen items and, outside mode 29, the bottom panel. */
    public final void paint(Graphics g) {
        // The highlight is drawn first so that it appears behind the tiles.
        diff.paint(g, highlightX, highlightY);
        super.paint(g);
        if (Effects.state == 29) return;
        int style = World.gameMode;
        int panelHeight = Animation.getFrameHeight(53274, World.getHudSlot(1));
        // The panel is centered horizontally along the bottom edge.
        MenuScreen.drawStars(g, style, (GameCanvas.screenWidth - World.barWidth) >> 1,
                GameCanvas.screenHeight - panelHeight, World.barWidth, panelHeight, true);
    }

    /** Releases summary and animation references. */
    public final void dispose() {
        super.dispose();
        summary = null;
        diff = null;
    }
}
