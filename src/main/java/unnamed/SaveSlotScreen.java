/*
 * Builds and runs a touch menu screen. It has four drop-down columns, each a header item over a
 * stack of sub-items whose backing panel grows and shrinks through a SlideAnimator. It also has a
 * bottom-right item, an optional column of language buttons, and an optional item shown when a
 * saved game exists. The constructor lays out the columns before any further rows are added,
 * because panels and frames hold exactly four entries that line up with rows 0 to 3. onFocus and
 * onBlur start the panel animations and update advances them while routing touches between the
 * columns and ShareMenu. paint tiles each panel to its current height before drawing items and
 * labels over it.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class SaveSlotScreen extends BaseScreen implements Renderable2,
    KeyCodes {

  /**
   * The column headers carry results 0, 3, 6 and 10, and addItemTo appends sub-items under a
   * header. Some entries exist only when Effects.showExtra or the GameServiceClient checks allow
   * them. Each column's frame is refreshed and then deactivated, so every column starts collapsed.
   */
  public SaveSlotScreen(String saveTypes[][]) {
    actionResult = 0;
    panels = new SlideAnimator[4];
    frames = new Animation[4];
    for (int i = 0; i < panels.length; i++) {
      panels[i] = new SlideAnimator();
      frames[i] = new Animation(46112);
      DrawUtil.refreshFrame(frames[i], true);
      DrawUtil.setFrameActive(frames[i], false);
    }
    addItem(new MenuItem(0, -1, 46095));
    if (Effects.showExtra)
      addItemTo(new MenuItem(56, -1, 46086), 0);
    addItemTo(new MenuItem(1, -1, 46088), 0);
    addItemTo(new MenuItem(2, -1, 46100), 0);
    link(0, 1, 3);
    link(0, 11, 1);
    addItem(new MenuItem(3, -1, 46099));
    addItemTo(new MenuItem(4, -1, 46101), 3);
    addItemTo(new MenuItem(5, -1, 46096), 3);
    if (GameServiceClient.isAuthEnabled())
      addItemTo(new MenuItem(50, -1, 53276), 3);
    link(3, 1, 3);
    link(3, 11, 1);
    addItem(new MenuItem(6, -1, 46083));
    addItemTo(new MenuItem(9, -1, 46084), 6);
    addItemTo(new MenuItem(7, -1, 46091), 6);
    if (GameServiceClient.hasFlag(2L)) {
      addItemTo(new MenuItem(GameServiceClient.getMode() != 1 ? 8 : 21, -1,
          46092), 6);
      addItemTo(new MenuItem(GameServiceClient.getMode() != 1 ? 66 : 67, -1,
          46094), 6);
    }
    link(6, 1, 3);
    link(6, 11, 1);
    addItem(new MenuItem(10, -1, 46090));
    addItemTo(new MenuItem(11, -1, 46089), 10);
    addItemTo(new MenuItem(12, -1, 46082), 10);
    link(10, 1, 3);
    link(10, 11, 1);
    for (int i = 0; i < super.rows.length; i++) {
      for (int j = 0; j < super.rows[i].length; j++) {
        // Each button's hit box is twice its size and centred on it: a width of 40 gives a box
        // from -20 to 60 relative to the button.
        MenuButton it = (MenuButton) super.rows[i][j];
        it.setWalkFrames(-1, 1);
        it.setJumpFrames(-1, 0);
        it.setHitBox(-(it.width >> 1), -(it.height >> 1), it.width << 1,
            it.height << 1);
      }

      super.rows[i][0].inheritPosition = true;
    }

    // Columns are centred as a block of w per column plus one 46114 frame width between
    // neighbours. For example, w = 60, pw = 10 and four columns give 270, which on a 240-wide
    // screen would start at -15 and is clamped to 0.
    if (super.rows != null) {
      int n[] = (int[]) GameData.dataTable.get("iRectScroll_46111");
      int w = Animation.getFrameWidth(46111, 0);
      int h = Animation.getFrameHeight(46111, 0);
      int pw = Animation.getFrameWidth(46114, 0);
      int rowWidth = w * super.rows.length + pw * (super.rows.length - 1);
      int nextX = GameCanvas.screenWidth - rowWidth >> 1;
      if (nextX < 0)
        nextX = 0;
      int panelY = h;
      // When the iRectScroll table exists, the panel starts at h - n[3] and sub-items start at
      // n[1] + n[3] instead of h.
      if (n != null)
        panelY = h - n[3];
      for (int i = 0; i < super.rows.length; i++) {
        Node it = super.rows[i][0];
        it.posX = nextX + (w - it.width >> 1);
        it.posY = 0;
        int nextY = h;
        if (n != null)
          nextY -= h - (n[1] + n[3]);
        for (int j = 1; j < super.rows[i].length; j++) {
          it = super.rows[i][j];
          it.posX = nextX + (w - it.width >> 1);
          it.posY = nextY + (panelY - it.height >> 1);
          nextY += h;
        }

        // The panel's curY runs from panelY to the final nextY, just past the last sub-item, so
        // curY is the visible panel height that paint and both touch tests clip to. onFocus and
        // onBlur restart this move.
        panels[i].moveTo(null, nextX, panelY, nextX, nextY);
        nextX += w + pw;
      }
    }

    mover = new SlideAnimator();
    // The whole screen node slides down from one 46111 frame height above its rest position.
    moveTo(0, -Animation.getFrameHeight(46111, 0), 0, 0, 0, 0, 0, 0);
    // Item 20 rests in the bottom-right corner and slides up from just below the screen.
    Node it = new MenuItem(20, -1, 46087);
    it.posX = GameCanvas.screenWidth - it.width;
    it.posY = GameCanvas.screenHeight - it.height;
    addItem(it);
    it.mover = new SlideAnimator();
    it.moveTo(it.getAbsoluteX(),
        GameCanvas.screenHeight + it.height, it.getAbsoluteX(),
        it.getAbsoluteY(), 0, 0, 0, 0);
    // The language button uses the resource for the current Settings2 index when that index is
    // within saveTypes, otherwise the "en" one. Each saveTypes row gives a language key at [0] and
    // a label at [1].
    if (saveTypes != null) {
      int cOffset = ScreenManager.languageResourceId("en");
      int language = Settings2.getCurrentIndex();
      if (language >= 0 && language < saveTypes.length)
        cOffset = ScreenManager.languageResourceId(saveTypes[language][0]);
      it = new MenuButton(13, 46080, cOffset);
      it.posX = 0;
      it.posY = GameCanvas.screenHeight - it.height;
      addItem(it);
      it.mover = new SlideAnimator();
      it.moveTo(it.getAbsoluteX(), GameCanvas.screenHeight
          + it.height, it.getAbsoluteX(), it.getAbsoluteY(), 0, 0, 0, 0);
      int h2 = Animation.getFrameHeight(46081, 0);
      int h2sum = h2 * saveTypes.length;
      // When the entries are taller than the screen they split into two columns, the first holding
      // (n + 1) / 2, so five entries give three and two. The last entry of each column gets frame
      // 46080 instead of 46081.
      boolean multiColumn = h2sum > GameCanvas.screenHeight;
      int col2Start = (saveTypes.length + 1) / 2;
      for (int i1 = 0; i1 < saveTypes.length; i1++) {
        int frameId = 46081;
        if (i1 == saveTypes.length - 1 || multiColumn
            && i1 == col2Start - 1)
          frameId = 46080;
        MenuButton mi = new MenuButton(ScreenManager.languageId(saveTypes[i1][0]),
            frameId, ScreenManager.languageResourceId(saveTypes[i1][0]));
        mi.setLabel(saveTypes[i1][1], 18, ScreenManager.menuFont);
        addItemTo(mi, 13);
      }

      link(13, 11, 1);
      int px = 0;
      int py = GameCanvas.screenHeight - h2;
      int ey = (multiColumn ? h2 * col2Start : h2 * saveTypes.length) - h2;
      // The language column is the last row only until item 71 is added below, so this layout must
      // run first. Entries stack upward from the bottom, and each starts the same distance below
      // its rest place so the column moves as one block. With three entries, h2 = 20 and a 320
      // screen, rests at 300, 280 and 260 start at 360, 340 and 320, all 60 away.
      Node column[] = super.rows[super.rows.length - 1];
      for (int i1 = 1; i1 < column.length; i1++) {
        it = column[i1];
        it.posX = px;
        it.posY = py;
        py -= h2;
        it.mover = new SlideAnimator();
        it.moveTo(it.getAbsoluteX(),
            GameCanvas.screenHeight + ey, it.getAbsoluteX(), it.getAbsoluteY(),
            0, 0, 0, 0);
        ey -= h2;
        // After the col2Start-th entry, placement restarts at the bottom one frame width to the
        // right, with ey reset for the second column's count.
        if (multiColumn && i1 == col2Start && px == 0) {
          px = Animation.getFrameWidth(46081, 0);
          py = GameCanvas.screenHeight - h2;
          ey = h2 * (saveTypes.length - col2Start) - h2;
        }
      }

    }
    // The saved-game item sits just left of the horizontally centred banner image.
    if (PlayerData.instance.getSavedGame() != null) {
      int xFirst = GameCanvas.screenWidth
          - Effects.bannerImage.getWidth() >> 1;
      it = new MenuItem(71, -1, 53253);
      it.posX = xFirst - it.width;
      it.posY = GameCanvas.screenHeight - it.height;
      addItem(it);
      it.mover = new SlideAnimator();
      it.moveTo(it.getAbsoluteX(),
          GameCanvas.screenHeight + it.height, it.getAbsoluteX(),
          it.getAbsoluteY(), 0, 0, 0, 0);
    }
    // Starts the share menu, initialises and pauses sound, sizes the screen node to the full
    // canvas and begins its slide-in.
    ShareMenu.init(Effects.shareData);
    ShareMenu.start(Main.instance);
    Sound.init();
    Sound.pause();
    Effects.restartAmbient();
    ScreenManager.assignLabels(this);
    posY = 0;
    posX = 0;
    width = GameCanvas.screenWidth;
    height = GameCanvas.screenHeight;
    setDispatcher(ScreenManager.dispatcher);
    advanceMove();
  }

  /**
   * Advances the menu and the four panel animations and switches each frame off once its panel has
   * stopped. An open panel gets touches that miss every column, and any touch outside the columns
   * goes to ShareMenu instead of the menu. The method always returns -1.
   */
  public final int update() {
    // the open news list covers the menu (paint draws nothing else): its items take no taps
    if (Effects.isPanelShown() && Effects.isPanelModal()) {
      Effects.callback.handleInput();
      return -1;
    }
    super.update();
    for (int i = 0; i < panels.length; i++) {
      panels[i].advance();
      if (!panels[i].active && frames[i].isLooping())
        DrawUtil.setFrameActive(frames[i], false);
    }

    if (Effects.isPanelShown() && !hitTest(TouchInput.cur_x, TouchInput.cur_y))
      Effects.callback.handleInput();
    if (TouchInput.isPressed() || TouchInput.isFlicked()
        || TouchInput.isReleased()) {
      int tx = TouchInput.cur_x;
      int ty = TouchInput.cur_y;
      boolean inside = false;
      if (panels != null && rows != null) {
        int pw = Animation.getFrameWidth(46111, 0);
        int currentY = posY;
        // A column's touch area is the panel width from posY down by curY, the same rectangle
        // hitTest uses. The scan also stops at the first null row.
        for (int i = 0; i < panels.length && rows[i] != null; i++) {
          int currentX = rows[i][0].posX - (pw - rows[i][0].width >> 1);
          if (DrawUtil.rectsOverlap(tx, ty, 0, 0, currentX, currentY, pw,
              panels[i].curY)) {
            inside = true;
            break;
          }
        }
      }

      if (!inside) {
        ShareMenu.update();
        return -1;
      }
    }
    // ShareMenu keeps advancing while getAnimState() returns 1, including frames without touch
    // input.
    if (ShareMenu.getAnimState() == 1) {
      ShareMenu.update();
    }
    return -1;
  }

  /**
   * Paints ShareMenu first so the menu covers it, then the Effects panel, which alone is drawn
   * while modal. After that come item 71, the panel backgrounds, the items, and finally the labels
   * once the screen is idle long enough.
   */
  public final void paint(Graphics g) {
    if (super.rows == null)
      return;
    if (super.rows[0].length == 0)
      return;
    ShareMenu.paint(g);
    if (Effects.isPanelShown()) {
      Effects.callback.render(g, 0);
      if (Effects.isPanelModal())
        return;
    }
    Node it = findChild(71);
    if (it != null)
      it.paint(g);
    int currentY = posY;
    int pw = Animation.getFrameWidth(46111, 0);
    int ph = Animation.getFrameHeight(46111, 0);
    int marginX = Animation.getFrameWidth(46114, 0);
    int currentX = super.rows[0][0].posX
        - (pw - super.rows[0][0].width >> 1);
    for (int i = 0; i < super.rows.length; i++) {
      // Only headers with results 0, 3, 6 and 10 get a panel background, and at most four are
      // drawn, matching panels and frames.
      if (super.rows[i][0].actionResult != 0 && super.rows[i][0].actionResult != 6
          && super.rows[i][0].actionResult != 3
          && super.rows[i][0].actionResult != 10)
        continue;
      if (i >= 4)
        break;
      Animation.drawFrame(g, currentX, currentY, 46114, 0);
      Animation.drawFrame(g, currentX + pw, currentY, 46114, 0);
      SlideAnimator panel = panels[i];
      DrawUtil.pushClip(g, currentX, currentY, pw, panel.curY);
      // One extra tile covers a partial last tile: curY 130 with ph 50 draws three tiles, which
      // the clip cuts back to 130.
      int total = panel.curY / ph + 1;
      for (int j = 0; j < total; j++)
        Animation.drawFrame(g, currentX, currentY + j * ph, 46111, 0);

      DrawUtil.popClip(g);
      // The bottom frame is drawn at the panel's current height, so it rides down and up with the
      // panel.
      frames[i].paint(g, currentX, panel.curY + posY);
      Animation.drawFrame(g, currentX, currentY, 46114, 2);
      Animation.drawFrame(g, currentX + pw, currentY, 46114, 1);
      currentX += pw + marginX;
    }

    currentX = super.rows[0][0].posX - (pw - super.rows[0][0].width >> 1);
    if (super.rows == null)
      return;
    for (int i = 0; i < super.rows.length; i++) {
      boolean jump = false;
      if (super.rows[i] == null)
        continue;
      if (super.rows[i][0] != null
          && super.rows[i][0].actionResult == 71)
        continue;
      // While a row's sub-items move and rowData[i][17] is 1, the clip comes from rowData[i][5] to
      // [8]. Otherwise the first four rows clip to their panel minus half the bottom frame's
      // height, so items disappear behind that frame.
      if (super.rows[i].length > 1 && super.rows[i][1].isMoving())
        jump = rowData[i][17] == 1;
      if (jump)
        DrawUtil.pushClip(g, rowData[i][5], rowData[i][6],
            rowData[i][7], rowData[i][8]);
      else if (i < 4) {
        DrawUtil.pushClip(g, currentX, currentY, pw, panels[i].curY
            - (frames[i].height >> 1));
      }
      // Sub-items paint from last to first, and the header is painted afterwards, outside the
      // clip, so it is never cut off.
      for (int j = super.rows[i].length - 1; j > 0; j--) {
        Node it2 = super.rows[i][j];
        it2.paint(g);
      }

      if (jump)
        DrawUtil.popClip(g);
      else if (i < 4) {
        DrawUtil.popClip(g);
        currentX += pw + marginX;
      }
      Node it2 = super.rows[i][0];
      it2.paint(g);
    }

    if (!isIdleLongEnough())
      return;
    for (int i = 0; i < super.rows.length; i++) {
      if (super.rows[i] == null)
        continue;
      for (int j = super.rows[i].length - 1; j >= 0; j--) {
        Node it2 = super.rows[i][j];
        it2.paintLabel(g);
      }

    }

  }

  /**
   * Expands a column. A panel left reversed by onBlur is turned forward before start, and the
   * bottom frame plays animation 46112. Offsets past the four panels, which are the rows added
   * after the columns, get only the base handling.
   */
  public final void onFocus(int offset) {
    super.onFocus(offset);
    if (offset >= panels.length)
      return;
    if (panels[offset] == null)
      return;
    if (panels[offset].reversed)
      panels[offset].reverse();
    panels[offset].start();
    frames[offset].animationId = 46112;
    DrawUtil.setFrameActive(frames[offset], true);
  }

  /**
   * Collapses a column by flipping the panel's direction and restarting it, with the bottom frame
   * playing animation 46113. onFocus uses the reversed flag to undo this flip.
   */
  public final void onBlur(int offset) {
    super.onBlur(offset);
    if (offset >= panels.length)
      return;
    if (panels[offset] == null)
      return;
    panels[offset].reverse();
    panels[offset].start();
    frames[offset].animationId = 46113;
    DrawUtil.setFrameActive(frames[offset], true);
  }

  /**
   * Stops the language button's slide when that button is in state 3. It then collapses, through
   * onBlur, every row with sub-items whose rowData[i][0] is 1, and starts ShareMenu's animation
   * and sound track 0.
   */
  public final void onOpen() {
    super.onOpen();
    Node it = findChild(13);
    if (it != null && it.state == 3)
      it.mover.active = false;
    for (int i = 0; i < super.rows.length; i++) {
      if (super.rows[i].length > 1 && rowData[i][0] == 1)
        onBlur(i);
    }

    ShareMenu.startAnimation();
    Sound.stop();
    Sound.play(0);
  }

  public final void pause() {
    Sound.pause();
    Effects.restartAmbient();
  }

  public final void resume() {
    Sound.resume();
    Sound.play(0);
  }

  /**
   * Returns true when the point lies in any column's current panel rectangle; a null row ends the
   * search with false.
   */
  private boolean hitTest(int tx, int ty) {
    if (panels == null || rows == null)
      return false;
    int pw = Animation.getFrameWidth(46111, 0);
    for (int i = 0; i < panels.length; i++) {
      if (rows[i] == null)
        return false;
      int currentX = rows[i][0].posX - (pw - rows[i][0].width >> 1);
      if (DrawUtil.rectsOverlap(tx, ty, 0, 0, currentX, posY, pw, panels[i].curY))
        return true;
    }
    return false;
  }

  public final void dispose() {
    super.dispose();
    ShareMenu.unload(false);
  }

  /**
   * Holds one slide animator and one bottom-frame animation per column, indexed like rows 0 to 3.
   */
  private SlideAnimator panels[];
  private Animation frames[];
}
