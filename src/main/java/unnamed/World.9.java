/*
 * Runs the world map screen. loadMap loads the map image, animation packages and coordinate
 * tables, lays out the node buttons, the info bar and the four corner buttons, and picks the
 * starting node. updateMap is then called every frame: it slides the flag button, glides the view
 * toward a chosen node, and turns touches into scrolling, node picks or button actions through
 * handleTouch. All of this shares static state, and updateMap does nothing until loadMap has set
 * isLoaded. A separate hint sequence runs only when gameMode is 17; showHint, advanceHint and
 * dismissHint drive it through eventStage.
 */
package unnamed;

import game.Main;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class World implements ConfigTables
{
  public static int mapWidth;
  public static int mapHeight;
  public static int tileWidth;
  public static int tileHeight;
  public static int offsetY2;
  public static int[][] cellCoords;
  public static ItemChain buildingHead;
  public static ItemChain entityListF = new ItemChain();
  public static ItemChain bulletList = new ItemChain();
  public static ItemChain deadUnits = new ItemChain();
  public static Unit player;
  public static int pendingAction;
  public static int[] levelScores;
  public static int countC = 0;
  public static int countH = 0;
  public static int gameMode;
  /**
   * eventX, eventY, hintTargetX, hintTargetY and eventTimer are set only when hint stage 8 finds a
   * building of kind 5.
   */
  static int eventX;
  static int eventY;
  static int hintTargetX;
  static int hintTargetY;
  static int eventTimer;
  public static Actor dragTarget = null;
  private static int pathLength = World.pathGrid.length;
  private static int pathIndex = 0;
  /**
   * The current hint stage. Only showHint and advanceHint change it.
   */
  static int eventStage;
  private static int bgPhase;
  private static int delayCounter;
  /**
   * hintVisible is false for stages 0, 1, 7, 13 and 15, and true for every other stage.
   */
  private static boolean hintVisible;
  /**
   * When set, stages whose hint is not visible skip the 125-tick delay in showHint. advanceHint
   * sets it and dismissHint clears it.
   */
  private static boolean hintDismissed;
  static boolean finished;
  // each button array holds width, height, frame count and current frame
  static int[] leftButtonBounds;
  /**
   * Holds the state of the bottom-right button, in the same four-slot layout as leftButtonBounds.
   * In loadMap both get their sizes from sprite 31.
   */
  static int[] bottomIconIds;
  private static int[] centerIconIds;
  private static int[] backButtonBounds;
  static Animation flagSprite;
  private static int flagX = 0;
  /**
   * flagUp picks the flag's slide target: fully shown when true, half off the right edge when
   * false. flagTimer counts frames down from 250 and flips flagUp when it runs out.
   */
  private static boolean flagUp;
  private static int flagTimer;
  /**
   * Which button a touch has armed: -1 for none, 0 for the left button, 1 for the bottom-right
   * button, 2 for the back button, 3 for the flag. An action fires only when the release lands on
   * the same armed button.
   */
  private static int dragTarget2 = -1;
  private static boolean isLoaded;
  static short[] buttonPositions;
  private static boolean dragging;
  private static int bgOffsetX;
  private static int bgOffsetY;
  private static int offsetX;
  private static int offsetY;
  private static int gridPixelWidth;
  private static int gridPixelHeight;
  private static int dragStartX;
  private static int dragStartY;
  private static int dragStepX;
  private static int dragStepY;
  private static int dragCenterX;
  private static int dragCenterY;
  /**
   * While true, updateMap moves the view by dragStepX and dragStepY each frame, until both steps
   * have been zeroed.
   */
  private static boolean dragPending = false;
  private static int buttonGap = 0;
  /**
   * Index of the chosen map node, or -1 for none. It also indexes GameProgress cells and, times 4,
   * buttonPositions.
   */
  public static int selectedIndex = -1;
  private static int nodeIconWidth;
  private static int nodeIconHeight;
  /**
   * The node under the most recent touch-down. A release picks a node only if it matches this, and
   * dragging the map resets it to -1.
   */
  private static int lastNodeIndex = -1;
  private static boolean showLevelBar = false;
  private static int barPadX;
  private static int barPadY;
  private static int barSegments;
  public static int barSegmentWidth;
  public static int cellHeight;
  private static int barRight;
  private static int barCenterX;
  public static int barWidth;
  private static Vector infoLines;
  private static Animation leftArrow;
  private static Animation backIcon;
  private static Image background;
  /**
   * Holds up to 23 entries of x, y and animation id, filled by loadMap. Slots left unused stay
   * zero.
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
   * Shows the dialog for hint stage stage. Stages 10, 11 and 12 move on one step when their goal
   * is already met. For example, stage 11 with player.level 2 becomes 12, but that new stage is
   * not checked again.
   */
  private static void showHint(int stage)
  {
    if (gameMode != 17) return;
    if (((stage == 10) && (countH >= 4)) || ((stage == 11) && (player.level > 1)) || ((stage == 12) && (countC > 0)))
      stage++;

    bgPhase = 0;
    eventStage = stage;
    String str = null;
    // The header key comes from the stage range: 1–5, 6–7, 8–9, 10–11, 12–15. Stage 0 and stages
    // of 16 or more fall back to the plain "stHintHead" key.
    if ((stage > 0) && (stage < 6))
      str = GameData.translate("stHintHead0");
    else if ((stage > 5) && (stage < 8))
      str = GameData.translate("stHintHead1");
    else if ((stage > 7) && (stage < 10))
      str = GameData.translate("stHintHead2");
    else if ((stage > 9) && (stage < 12))
      str = GameData.translate("stHintHead3");
    else if ((stage > 11) && (stage < 16))
      str = GameData.translate("stHintHead4");

    MenuScreen.showDialog(str == null ? GameData.translate("stHintHead") : str, GameData.translate(new StringBuffer().append("stHintText").append(stage).toString()), 10, 0, true);
    // Stage 8 points the hint at the first building in the buildingHead chain whose kind is 5. If
    // none exists, the event fields keep their old values.
    if (stage == 8) {
      for (ItemChain ptr = buildingHead; ptr != null; ptr = ptr.getNext()) {
        Actor act;
        if (((act = ptr.getItem()) != null) && (act.kind == 5)) {
          eventTimer = 0;
          hintTargetX = act.pixelX;
          hintTargetY = act.pixelY;
          eventX = act.tileX;
          eventY = act.tileY;
          dragTarget = act;
          MapView.isFlipped = false;
          break;
        }
      }
    }

    // A return screen of 27 is redirected to 20 so that closing the dialog lands on screen 20. Any
    // other value is kept.
    MenuScreen.returnScreen = (MenuScreen.returnScreen == 27 ? 20 : MenuScreen.returnScreen);
    if ((eventStage != 0) && (eventStage != 1) && (eventStage != 7) && (eventStage != 13) && (eventStage != 15)) {
      hintVisible = true;
    }
    else {
      hintVisible = false;
      // For a hidden stage that has not been dismissed, delayCounter is set to 125 and the method
      // returns early. This skips the reset to 0 below.
      if (!hintDismissed) {
        delayCounter = 125;
        return;
      }
    }
    delayCounter = 0;
  }

  /**
   * Moves on only if the caller reports the stage that is current. Stages 5, 6, 8, 9, 10, 11 and
   * 12 just mark the hint dismissed and count the stage up without showing anything. Every other
   * stage shows the next hint at once.
   */
  static void advanceHint(int expectedStage)
  {
    if ((gameMode != 17) || (expectedStage != eventStage)) return;
    if ((expectedStage == 5) || (expectedStage == 12) || (expectedStage == 11) || (expectedStage == 6) || (expectedStage == 8) || (expectedStage == 9) || (expectedStage == 10))
    {
      hintDismissed = true;
      eventStage += 1;
      return;
    }
    showHint(eventStage + 1);
  }

  /**
   * Clears the dismissed flag and shows the current stage again. If the stage shown is 9, the
   * sequence ends: advanceHint(8) followed by dismissHint shows hint 9, sets finished and sets
   * bgPhase to 500. That assignment must come after showHint, because showHint resets bgPhase to
   * 0.
   */
  static void dismissHint()
  {
    if (gameMode != 17) return;
    hintDismissed = false;
    showHint(eventStage);
    if (eventStage - 1 == 8) {
      finished = true;
      bgPhase = 500;
    }
  }

  /**
   * A null button is ignored. Every button is set to loop forward, and skipLast is passed straight
   * to setAutoAdvance: true for the four frame sprites, false for the five light sprites.
   */
  private static void configureButton(Animation button, boolean skipLast)
  {
    if (button == null) return;
    button.setLooping(true);
    button.setReversed(false);
    button.setAutoAdvance(skipLast);
  }

  /**
   * Must finish before updateMap does anything. Between steps it raises BattleHud.fillPercent and
   * repaints so that loading progress shows on screen.
   */
  public static final void loadMap()
  {
    Effects.resetEffects();
    BattleHud.showMessage((String)null);
    Effects.mode = 2;
    BattleHud.fillPercent = 0;
    Main.canvas.requestRepaint();
    reset();
    Animation.unloadPackages(true, 50 / Animation.packageCount);
    BattleHud.fillPercent = 50;
    Main.canvas.requestRepaint();
    // The map size defaults to the screen size. It is replaced only if the map image loads; on
    // failure the default stays and background is left unchanged.
    gridPixelWidth = GameCanvas.width;
    gridPixelHeight = GameCanvas.height;
    try
    {
      Image mapImg = Image.createImage("/global_map.jpg");
      gridPixelWidth = mapImg.getWidth();
      gridPixelHeight = mapImg.getHeight();
      background = mapImg;
    }
    catch (Exception ex)
    {
    }
    BattleHud.fillPercent = 60;
    Main.canvas.requestRepaint();

    Effects.loadPackage("/anims", 53);
    Effects.loadPackage("/anims", 54);
    BattleHud.fillPercent = 70;
    Main.canvas.requestRepaint();

    Effects.loadPackage("/anims", 41);
    Effects.loadPackage("/anims", 55);
    BattleHud.fillPercent = 70;
    Main.canvas.requestRepaint();

    // The frame sprites, the light sprites, animFrames and the hero offsets are built only when
    // lights are enabled.
    if (Effects.lightsEnabled) {
      frameLeftTop = new Animation(56320);
      frameRightTop = new Animation(42007);
      frameLeftBottom = new Animation(42006);
      frameRightBottom = new Animation(42003);
      configureButton(frameLeftTop, true);
      configureButton(frameRightTop, true);
      configureButton(frameLeftBottom, true);
      configureButton(frameRightBottom, true);

      lightA = new Animation(41999);
      lightB = new Animation(42000);
      lightC = new Animation(42002);
      lightD = new Animation(42004);
      lightE = new Animation(42005);
      configureButton(lightA, false);
      configureButton(lightB, false);
      configureButton(lightC, false);
      configureButton(lightD, false);
      configureButton(lightE, false);

      animFrames = new int[69];
      String[] prefixes = { "iCoordsLight", "iCoordsLightVampireCastle", "iCoordsFlagRed", "iCoordsFlagYellow", "iCoordsSmoke" };
      int[] animTypes = { 42002, 42004, 41999, 42000, 42005 };

      // entries of x, y and animation id, collected prefix by prefix until a lookup fails
      int prefixIdx = 0;
      int frameIdx = 0;
      int[] coords = null;
      // Each key is a prefix, an index and the number 41996 joined as text. When a lookup fails,
      // the loop moves to the next prefix at index 0. It stops if there are no prefixes left, if
      // that first lookup also fails, or when the 69 slots are full. For example, two
      // "iCoordsLight" entries fill slots 0–5 with id 42002, and the third entry comes from
      // "iCoordsLightVampireCastle" index 0.
      for (int idx = 0; idx < animFrames.length; idx += 3)
      {
        if ((coords = (int[])GameData.dataTable.get(new StringBuffer().append(prefixes[prefixIdx]).append(frameIdx).append(41996).toString())) == null)
        {
          prefixIdx++;
          frameIdx = 0;
          if ((prefixIdx >= prefixes.length) || ((coords = (int[])GameData.dataTable.get(new StringBuffer().append(prefixes[prefixIdx]).append(0).append(41996).toString())) == null))
          {
            break;
          }
        }
        animFrames[idx] = coords[0];
        animFrames[(idx + 1)] = coords[1];
        animFrames[(idx + 2)] = animTypes[prefixIdx];
        frameIdx++;
      }

      if ((coords = (int[])GameData.dataTable.get("iCoordsWater41996")) != null)
      {
        heroOffsetX = coords[0];
        heroOffsetY = coords[1];
      }
      else
      {
        heroOffsetY = 0;
        heroOffsetX = 0;
      }
    }

    offsetX = 0;
    offsetY = 0;
    dragCenterY = 0;
    dragCenterX = 0;
    dragStepY = 0;
    dragStepX = 0;
    dragStartY = 0;
    dragStartX = 0;
    // per map node: x, y, icon width, icon height
    buttonPositions = new short[36];
    int savedIdx = 0;
    // Nodes 0 to 8 are read from "iCoords" plus index, "_" and 41996. A node with no table entry
    // keeps zeros in all four slots.
    for (int pos = 0; pos < buttonPositions.length; pos += 4)
    {
      int[] coords;
      if ((coords = (int[])GameData.dataTable.get(new StringBuffer().append("iCoords").append(savedIdx).append("_").append(41996).toString())) != null)
      {
        buttonPositions[pos] = (short)coords[0];
        buttonPositions[(pos + 1)] = (short)coords[1];
        buttonPositions[(pos + 2)] = (short)Animation.getFrameWidth(41997, savedIdx - 1);
        buttonPositions[(pos + 3)] = (short)Animation.getFrameHeight(41997, savedIdx - 1);
      }
      savedIdx++;
    }

    nodeIconWidth = Animation.getFrameWidth(41997, 0);
    nodeIconHeight = Animation.getFrameHeight(41997, 0);
    selectedIndex = GameProgress.instance.worldIndex;
    backIcon = new Animation(41986);
    backIcon.setAutoAdvance(true);
    backIcon.setReversed(true);
    backIcon.setLooping(false);

    // The first row whose first cell has state 2 turns on backIcon looping, which makes updateMap
    // skip all touch handling. It also becomes the selection, except for row 1.
    for (int row = 0; row < GameProgress.instance.cells.length; row++)
    {
      if (GameProgress.instance.cells[row][0].getState() != 2) continue;
      if (row != 1) selectedIndex = row;
      backIcon.setLooping(true);
      break;
    }

    barSegmentWidth = Animation.getFrameWidth(53273, 0);
    cellHeight = Animation.getFrameHeight(53273, 0);
    barPadX = Animation.getFrameWidth(42001, 0) >> 1;
    barPadY = Animation.getFrameHeight(42001, 0) - cellHeight >> 1;

    int lockMsgWidth = (Effects.fonts.measureWidth(GameData.translate("smLockedBonusMission")) >> 1) + Animation.getFrameWidth(53273, 1);
    // barSegments starts as a pixel width and is converted to a count on the next steps. For
    // example, with a 240-pixel screen, barPadX 10 and 16-pixel segments, it starts at 240 - 10 -
    // 128 = 102. That becomes 6 segments, and it is then adjusted so that half the locked message
    // fits and the bar stays clear of the sprite 37 button.
    barSegments = GameCanvas.width - barPadX - (barSegmentWidth << 3);
    if (lockMsgWidth > barSegments - barPadX) barSegments = lockMsgWidth + barPadX;

    barSegments /= barSegmentWidth;
    if (barSegments * barSegmentWidth - barPadX < lockMsgWidth + (barSegmentWidth >> 1))
    {
      barSegments++;
    }

    if (barSegments * barSegmentWidth + barPadX > GameCanvas.width - Animation.getFrameWidth(37, 0))
    {
      barSegments = Math.max(barSegments - 2, 1);
    }

    if ((GameCanvas.width == 240) && (barSegments * barSegmentWidth + barPadX + Animation.getFrameWidth(53273, 1) > GameCanvas.width))
    {
      barSegments--;
    }

    // Because shift binds looser than minus, this is half of (barRight - barPadX) plus twice
    // barPadX. barRight is set in the same expression.
    barCenterX = ((barRight = barSegments * barSegmentWidth + Animation.getFrameWidth(53273, 1)) - barPadX >> 1) + (barPadX << 1);

    buttonGap = barPadY + cellHeight;
    infoLines = Effects.fonts.wrapText(GameData.translate("smLockedMission"), barRight - barPadX - Animation.getFrameWidth(53273, 1));
    Effects.fonts.wrapText(GameData.translate("smLockedBonusMission"), barRight - barPadX - Animation.getFrameWidth(53273, 1));

    leftArrow = new Animation(41988);
    leftArrow.setAutoAdvance(true);

    leftButtonBounds = new int[4];
    bottomIconIds = new int[4];
    backButtonBounds = new int[4];
    centerIconIds = new int[4];

    // The chained assignment gives all three arrays the size and frame count of sprite 31.
    // backButtonBounds is then overwritten from sprite 37.
    backButtonBounds[0] = (leftButtonBounds[0] = bottomIconIds[0] = Animation.getFrameWidth(31, 0));
    backButtonBounds[1] = (leftButtonBounds[1] = bottomIconIds[1] = Animation.getFrameHeight(31, 0));
    backButtonBounds[2] = (leftButtonBounds[2] = bottomIconIds[2] = Animation.getFrameCountOf(31));
    backButtonBounds[3] = (leftButtonBounds[3] = bottomIconIds[3] = 0);

    backButtonBounds[0] = Animation.getFrameWidth(37, 0);
    backButtonBounds[1] = Animation.getFrameHeight(37, 0);
    backButtonBounds[2] = Animation.getFrameCountOf(37);
    backButtonBounds[3] = 0;

    centerIconIds[0] = Animation.getFrameWidth(28, 0);
    centerIconIds[1] = Animation.getFrameHeight(28, 0);
    centerIconIds[2] = Animation.getFrameCountOf(28);
    centerIconIds[3] = 0;

    // The flag starts fully shown, with the full 250-frame timer before it first slides away.
    flagX = GameCanvas.width - centerIconIds[0];
    flagUp = true;
    flagTimer = 250;
    if ((GameProgress.isFlagSet(1)) && (!GameProgress.isPurchased(1)))
    {
      flagSprite = new Animation(28);
      flagSprite.setAutoAdvance(true);
      flagSprite.setReversed(true);
      flagSprite.setLooping(true);
    }

    dragTarget2 = -1;
    bgOffsetX = Animation.getFrameHeight(0, 0);
    bgOffsetY = Animation.getFrameWidth(71, 0);
    // The level bar is shown only if the space to the right of the info bar is wider than frame 1
    // of sprite 42001.
    if (GameCanvas.width - barPadX - barRight - bgOffsetX > Animation.getFrameWidth(42001, 1))
    {
      showLevelBar = true;
    }
    BattleHud.fillPercent = 100;
    Main.canvas.requestRepaint();
    Main.sleepMillis(100);

    updateLabels();
    // Node n's x and y are at buttonPositions[4n] and [4n+1]. For example, node 3 reads slots 12
    // and 13. With no selection, the view scrolls by node 0's position.
    if (selectedIndex != -1)
    {
      scrollBy(buttonPositions[(selectedIndex << 2)], buttonPositions[((selectedIndex << 2) + 1)]);
      startDrag(buttonPositions[(selectedIndex << 2)], buttonPositions[((selectedIndex << 2) + 1)]);
    }
    else
    {
      scrollBy(buttonPositions[0], buttonPositions[1]);
    }

    barWidth = 0;
    barWidth = Animation.getFrameWidth(41993, 0) * 6 + Effects.fonts.measureWidth("9999") * 3;
    // Rounds down to whole segments and then adds one more, so there is always a spare segment.
    // For example, 130 or 128 pixels with 16-pixel segments both give 144.
    barWidth = barWidth / barSegmentWidth * barSegmentWidth + barSegmentWidth;
    Effects.mode = 12;

    // If the first cell of row 1 has state 2, dialog 29 opens.
    if (GameProgress.instance.cells[1][0].getState() == 2)
    {
      MenuScreen.openDialog(29);
    }
    Effects.startTransition(94);
    isLoaded = true;

    Main.collectGarbage();
  }

  public static final void updateMap()
  {
    if (!isLoaded) return;

    if (flagSprite != null)
    {
      // The flag moves half of its remaining distance to the target each frame. For example, with
      // a target of 200 it moves from 240 to 220, then 210, then 205.
      if (--flagTimer <= 0)
      {
        flagUp = !flagUp;
        flagTimer = 250;
      }
      // slide the flag button in or halfway out
      if ((flagUp) && (flagX > GameCanvas.width - centerIconIds[0]))
      {
        flagX -= flagX - (GameCanvas.width - centerIconIds[0]) >> 1;
      }
      else if ((!flagUp) && (flagX < GameCanvas.width - (centerIconIds[0] >> 1)))
      {
        flagX -= flagX - (GameCanvas.width - (centerIconIds[0] >> 1)) >> 1;
      }
    }

    // Each frame moves dragStart by the step. An axis stops once it passes the center, and
    // scrollBy still runs with the steps that remain, including a final call with zeros.
    if (dragPending)
    {
      dragStartX -= dragStepX;
      dragStartY -= dragStepY;

      if (((dragStepX > 0) && (dragStartX < dragCenterX)) || ((dragStepX < 0) && (dragStartX > dragCenterX)))
        dragStepX = 0;
      if (((dragStepY > 0) && (dragStartY < dragCenterY)) || ((dragStepY < 0) && (dragStartY > dragCenterY)))
        dragStepY = 0;
      if ((dragStepX == 0) && (dragStepY == 0)) {
        dragPending = false;
      }
      scrollBy(dragStepX, dragStepY);
    }

    // Touch input is ignored while backIcon loops. The first branch handles states other than a
    // new state 1 or a state 0 that follows a nonzero state; the else branch handles those
    // transitions.
    if (!backIcon.isLooping())
    {
      if ((TouchInput.state != 1) && ((TouchInput.state != 0) || (TouchInput.prevState == 0)))
      {
        // The && chain short-circuits, so handleTouch runs only when the earlier terms hold. It
        // has side effects even when it returns false. Dragging scrolls by how far the finger has
        // moved since the last frame, and it cancels both a glide and a pending node pick.
        if ((TouchInput.state == 2) && (!TouchInput.hasMotion()) && (dragging) && (!handleTouch(false)) && (!Focus.hasFocus()))
        {
          if ((TouchInput.prevX != 0) && (TouchInput.prevY != 0))
          {
            scrollBy(TouchInput.prevX - TouchInput.curX, TouchInput.prevY - TouchInput.curY);
            dragPending = false;
          }
          lastNodeIndex = -1;
          TouchInput.prevX = TouchInput.curX;
          TouchInput.prevY = TouchInput.curY;
        }
      }
      else
      {
        if (TouchInput.isPressed())
        {
          dragging = !Focus.hasFocus();
        }
        // A transition that no button consumed and that falls outside the info bar can pick a map
        // node.
        if ((!Focus.hasFocus()) && (!handleTouch(false)) && (!Effects.intersects(barPadX << 1, barPadY, TouchInput.curX, TouchInput.curY, barRight - barPadX, cellHeight, 1, 1)))
        {
          int target = -1;
          if (dragging)
          {
            // Nodes are tested from 8 down to 0, so a higher index wins where hit boxes overlap.
            // Each box starts half an icon before the node and is twice the icon size. For
            // example, a node at x 100 with 20-pixel icons covers x 90 to 130.
            for (int pos = 8; pos >= 0; pos--)
            {
              int idx = pos << 2;
              if (!Effects.intersects(buttonPositions[idx] - (nodeIconWidth >> 1), buttonPositions[(idx + 1)] - (nodeIconHeight >> 1), TouchInput.curX, TouchInput.curY, nodeIconWidth << 1, nodeIconHeight << 1, 1, 1))
              {
                continue;
              }

              // a node is chosen by releasing on the node that was last touched
              if ((TouchInput.state != 0) || (lastNodeIndex != pos))
              {
                lastNodeIndex = pos;
              }
              else
              {
                target = pos;
                Effects.sound.play(20, 0);
              }
              break;
            }
          }

          if (target != -1)
          {
            int state = GameProgress.instance.cells[selectedIndex][0].getState();
            boolean targetAccessible;
            // Picking the node that is already selected, below index 12, with a nonzero cell
            // state, plays effect 13 and returns early. This also skips the swipe scrolling below.
            if ((targetAccessible = (target == selectedIndex) && (selectedIndex != -1) && (selectedIndex < 12)) && (state != 0))
            {
              Effects.playEffect(13);
              return;
            }
            selectedIndex = target;
            updateLabels();
            // The glide target is the node position minus half an icon.
            startDrag(buttonPositions[(selectedIndex << 2)] - (nodeIconWidth >> 1), buttonPositions[(selectedIndex << 2) + 1] - (nodeIconHeight >> 1));

            // Selecting a node whose cell state is 0 shows the locked message and brings the flag
            // back out, but only while the flag sprite exists.
            if ((flagSprite != null) && (GameProgress.instance.cells[selectedIndex][0].getState() == 0))
            {
              MenuScreen.showLockedMission();
              if (!flagUp)
              {
                flagUp = true;
                flagTimer = 250;
              }
            }
          }
          dragTarget2 = -1;
        }
      }
      // In effects mode 20 the swipe scroll below is skipped.
      if (Effects.mode == 20) return;
      if ((!Focus.hasFocus()) && (!handleTouch(false)) && (dragging) && (TouchInput.hasMotion()))
      {
        scrollBy(TouchInput.swipeX, TouchInput.swipeY);
        dragPending = false;
      }
    }
  }

  /**
   * Returns true when the touch belongs to one of the four buttons, and callers then treat it as
   * consumed. In the first branch an armed button steps its frame up while the finger is inside it
   * and down while outside, kept between 0 and count minus 1. In the else branch the button is
   * armed on state 1 and fires on a later transition while still armed. inputOnly decides whether
   * the left and bottom-right buttons set BattleHud to state 4 or act directly.
   */
  public static final boolean handleTouch(boolean inputOnly)
  {
    if ((TouchInput.state != 1) && ((TouchInput.state != 0) || (TouchInput.prevState == 0)))
    {
      if (TouchInput.state != 2) return false;
      if (dragTarget2 == 1)
      {
        if (Effects.intersects(TouchInput.curX, TouchInput.curY, GameCanvas.width - bottomIconIds[0], GameCanvas.height - bottomIconIds[1], 1, 1, bottomIconIds[0], bottomIconIds[1]))
        {
          bottomIconIds[3] += 1;
          if (bottomIconIds[3] >= bottomIconIds[2])
          {
            bottomIconIds[3] = (bottomIconIds[2] - 1);
          }
        }
        else
        {
          bottomIconIds[3] -= 1;
          if (bottomIconIds[3] < 0)
          {
            bottomIconIds[3] = 0;
          }
        }
        return true;
      }
      if (dragTarget2 == 0)
      {
        if (Effects.intersects(TouchInput.curX, TouchInput.curY, 0, GameCanvas.height - leftButtonBounds[1], 1, 1, leftButtonBounds[0], leftButtonBounds[1]))
        {
          leftButtonBounds[3] += 1;
          if (leftButtonBounds[3] >= leftButtonBounds[2])
          {
            leftButtonBounds[3] = (leftButtonBounds[2] - 1);
          }
        }
        else
        {
          leftButtonBounds[3] -= 1;
          if (leftButtonBounds[3] < 0)
          {
            leftButtonBounds[3] = 0;
          }
        }
        return true;
      }
      if ((dragTarget2 == 2) && (!ScreenManager.isShowing(2)))
      {
        if (Effects.intersects(TouchInput.curX, TouchInput.curY, GameCanvas.width - backButtonBounds[0], 0, 1, 1, backButtonBounds[0], backButtonBounds[1]))
        {
          backButtonBounds[3] += 1;
          if (backButtonBounds[3] >= backButtonBounds[2])
          {
            backButtonBounds[3] = (backButtonBounds[2] - 1);
          }
        }
        else
        {
          backButtonBounds[3] -= 1;
          if (backButtonBounds[3] < 0)
          {
            backButtonBounds[3] = 0;
          }
        }
        return true;
      }
      if (dragTarget2 == 3)
      {
        if (Effects.intersects(TouchInput.curX, TouchInput.curY, flagX, GameCanvas.height - centerIconIds[1] >> 1, 1, 1, centerIconIds[0], centerIconIds[1]))
        {
          centerIconIds[3] += 1;
          if (centerIconIds[3] >= centerIconIds[2])
          {
            centerIconIds[3] = (centerIconIds[2] - 1);
          }
        }
        else
        {
          centerIconIds[3] -= 1;
          if (centerIconIds[3] < 0)
          {
            centerIconIds[3] = 0;
          }
        }
        return true;
      }
    }
    else
    {
      if (Effects.intersects(TouchInput.curX, TouchInput.curY, GameCanvas.width - bottomIconIds[0], GameCanvas.height - bottomIconIds[1], 1, 1, bottomIconIds[0], bottomIconIds[1]))
      {
        if (TouchInput.state == 1)
        {
          dragTarget2 = 1;
          bottomIconIds[3] += 1;
          if (bottomIconIds[3] >= bottomIconIds[2])
          {
            bottomIconIds[3] = (bottomIconIds[2] - 1);
          }
        }
        else if (dragTarget2 == 1)
        {
          Effects.sound.play(3, 0);
          dragTarget2 = -1;
          bottomIconIds[3] = 0;

          // The bottom-right button does nothing without a selected node, with an index of 12 or
          // more, or with a cell state of 0. It still reports the touch as consumed.
          if ((selectedIndex == -1) || (selectedIndex >= 12) || (GameProgress.instance.cells[selectedIndex][0].getState() == 0)) return true;
          if (!inputOnly)
          {
            Effects.playEffect(13);
            return true;
          }
          BattleHud.state = 4;
          BattleHud.exitMode = 1;
        }

        return true;
      }

      if (Effects.intersects(TouchInput.curX, TouchInput.curY, 0, GameCanvas.height - leftButtonBounds[1], 1, 1, leftButtonBounds[0], leftButtonBounds[1]))
      {
        if (TouchInput.state == 1)
        {
          dragTarget2 = 0;
          leftButtonBounds[3] += 1;
          if (leftButtonBounds[3] >= leftButtonBounds[2])
          {
            leftButtonBounds[3] = (leftButtonBounds[2] - 1);
          }
        }
        else if (dragTarget2 == 0)
        {
          Effects.sound.play(4, 0);
          dragTarget2 = -1;
          leftButtonBounds[3] = 0;
          if (!inputOnly)
          {
            ScreenManager.runScreen(Effects.currentScreen);
            Effects.playEffect(11);
          }
          else
          {
            BattleHud.state = 4;
            BattleHud.exitMode = 0;
          }
        }
        return true;
      }
      // The back-button area counts only while screen 2 is not showing. Otherwise the flag is
      // tested in its place, and the flag needs the sprite to exist and effects mode not to be 13.
      if ((ScreenManager.isShowing(2)) || (!Effects.intersects(TouchInput.curX, TouchInput.curY, GameCanvas.width - backButtonBounds[0], 0, 1, 1, backButtonBounds[0], backButtonBounds[1])))
      {
        if ((flagSprite != null) && (Effects.mode != 13) && (Effects.intersects(TouchInput.curX, TouchInput.curY, flagX, GameCanvas.height - centerIconIds[1] >> 1, 1, 1, centerIconIds[0], centerIconIds[1])))
        {
          if (TouchInput.state == 1)
          {
            centerIconIds[3] += 1;
            if (centerIconIds[3] >= centerIconIds[2])
            {
              centerIconIds[3] = (centerIconIds[2] - 1);
            }
            dragTarget2 = 3;
          }
          else if (dragTarget2 == 3)
          {
            Effects.sound.play(5, 0);
            dragTarget2 = -1;
            centerIconIds[3] = 0;
            // Releasing on a raised flag opens dialog 34. Releasing on a lowered flag only raises
            // it and restarts its timer.
            if (flagUp)
              MenuScreen.openDialog(34);
            else
            {
              flagUp = true;
              flagTimer = 250;
            }
          }

          return true;
        }
      }
      else
      {
        if (TouchInput.state == 1)
        {
          dragTarget2 = 2;
          backButtonBounds[3] += 1;
          if (backButtonBounds[3] >= backButtonBounds[2])
          {
            backButtonBounds[3] = (backButtonBounds[2] - 1);
          }
        }
        else if (dragTarget2 == 2)
        {
          Effects.sound.play(5, 0);
          dragTarget2 = -1;
          backButtonBounds[3] = 0;
          if (!inputOnly) {
            ScreenManager.showGameMenu();
          }
        }

        return true;
      }
    }
    return false;
  }

}
