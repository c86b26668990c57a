/*
 * Builds the on-screen layout of a building menu for a creature and then paints it. Each of the
 * four layout methods and the dialog method follows the same steps: it resets the shared row count
 * and sets screenState. It then measures boxes and spans from TileRenderer and queues positioned
 * rows through addRow. It finishes with shiftRows and paintPanel on the shared graphics. All
 * positions are kept in static fields, so each call overwrites the layout left by the one before
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Every field is static, so the class holds exactly one current layout; any layout call replaces
 * the positions stored by the last one.
 */
public final class BuildingMenuScreen implements Renderable2 {
   public static BitmapFont font;
   private static Graphics graphics;
   static int cursorIndex;
   public static int screenWidth;
   private static int screenHeight;
   static int scrollOffset;
   static int pendingAction;
   static int frameCount;
   private static TileRenderer barFill;
   /**
    * Holds text for scrollable rows; it has 32 slots and is written at the index lineCount holds
    * at that moment.
    */
   private static String[] labelBuffer = new String[32];
   /**
    * Set back to 0 at the start of every layout method and of showDialog before any row is queued.
    */
   private static int lineCount = 0;
   private static int buttonHeight;
   private static int contentWidth;
   private static int inset;
   private static int headerLeft;
   private static int headerTop;
   private static int headerWidth;
   private static int armorBonus;
   private static int iconX2;
   private static int firstVisible;
   private static int iconWidth2;
   private static int iconHeight2;
   private static int actionLeft;
   private static int actionTop;
   private static int actionWidth;
   private static int actionHeight;
   private static int headerY;
   private static int bodyWidth;
   private static int bodyHeight;
   private static int gap;
   private static int colorA;
   private static int colorB;
   private static int buttonRowY;
   private static int inputMode;
   private static int cursorPosition;
   private static int buttonSpacing;
   private static int layoutMode;
   private static int itemTop0 = 0;
   private static int intelligenceY = 0;
   private static int artificeY = 0;
   private static int itemTop3 = 0;
   private static int flagsMask = 0;
   private static int h2hY = 0;
   private static int hoverIndex = 0;
   private static int bonusA = 0;
   private static int bonusB = 0;
   private static int itemTop9 = 0;
   private static int popupWidth = 0;
   private static int armorY = 0;
   private static int rowTop2 = 0;
   private static int castsY = 0;
   private static int animPhase = 0;
   private static int rowWidthAlt = 0;
   private static int animSpeed = 0;
   private static int lastRowWidth = 0;
   private static int rowHeightAlt = 0;
   private static int bodyY;
   private static int barX;
   private static int helpTextWidth;
   private static int helpTextHeight;
   private static int textRowY1;
   private static int textRowY2;
   private static int textRowY3;
   private static int caretBlink;
   private static String editText;
   private static String hintText;
   static Creature player;
   static int screenState = 0;

   /**
    * Lays out one of three body variants selected by mode (0, 1 or 2) under the shared header,
    * icon and action boxes, then the side buttons. Any other mode value queues no body rows. Body
    * rows are first stacked tightly from top, then spread apart by a share of the leftover screen
    * height.
    */
   private static void layoutByMode(Creature player, int mode) {
      screenState = 15;
      layoutMode = mode;
      BuildingMenuScreen.player = player;
      lineCount = 0;
      inset = TileRenderer.getSize(64, 0);
      // The inset is removed from both sides; for example, a screenWidth of 240 and an inset of 10
      // give a contentWidth of 220.
      contentWidth = screenWidth - (inset << 1);
      int[] headerBox = TileRenderer.getBox(60, 1);
      // The code treats box entries as x offset from the horizontal center, top, width and height,
      // which is why half the screen width is added to the x offset.
      headerLeft = headerBox[0] + (screenWidth >> 1);
      headerTop = headerBox[1];
      headerWidth = headerBox[2];
      armorBonus = headerBox[3];
      int[] iconBox = TileRenderer.getBox(60, 3);
      iconX2 = iconBox[0] + (screenWidth >> 1);
      firstVisible = iconBox[1];
      iconWidth2 = iconBox[2];
      iconHeight2 = iconBox[3];
      int[] actionBox = TileRenderer.getBox(60, 6);
      actionLeft = actionBox[0] + (screenWidth >> 1);
      actionTop = actionBox[1];
      actionWidth = actionBox[2];
      actionHeight = actionBox[3];
      int[] titleBox = TileRenderer.getBox(60, 0);
      // Body content starts 2 pixels below the bottom of the title box.
      int top = titleBox[1] + titleBox[3] + 2;
      colorA = BuildingData.getColorA(BuildingMenuScreen.player.buildingId);
      colorB = BuildingData.getColorB(BuildingMenuScreen.player.buildingId);
      addRow(headerLeft, headerTop, headerWidth, armorBonus, 5, colorA, 0, colorB);
      int[] cornerBox = TileRenderer.getBox(60, 1);
      // Places this zero-sized row at the right edge of the header box, one eighth of the box
      // height above its bottom; for a box 40 high at y 8, that is y = 8 + 40 - 5 = 43.
      addRow((screenWidth >> 1) + cornerBox[0] + cornerBox[2], cornerBox[1] + cornerBox[3] - (cornerBox[3] >> 3), 0, 0, 6, 0, 0, 0);
      addRow(iconX2, firstVisible, iconWidth2, iconHeight2, 4, 60, 0, 3);
      addRow(actionLeft, actionTop, actionWidth, actionHeight, 3, 60, 0, 6);
      if(mode == 0) {
         // Mode 0 stacks ten rows of equal height step; each stored value is a row center, top +
         // i*step + step/2 for row i.
         int step = TileRenderer.getSpan(63, 0);
         itemTop0 = top + (step >> 1);
         int rowY = top + step;
         intelligenceY = rowY + (step >> 1);
         rowY += step;
         artificeY = rowY + (step >> 1);
         rowY += step;
         itemTop3 = rowY + (step >> 1);
         rowY += step;
         flagsMask = rowY + (step >> 1);
         rowY += step;
         h2hY = rowY + (step >> 1);
         rowY += step;
         hoverIndex = rowY + (step >> 1);
         rowY += step;
         bonusA = rowY + (step >> 1);
         rowY += step;
         bonusB = rowY + (step >> 1);
         rowY += step;
         itemTop9 = rowY + (step >> 1);
         // top now sits at the bottom of the tenth row, which is the original top plus ten steps.
         top = rowY + step;
      } else if(mode == 1) {
         int frameSpan = TileRenderer.getSpan(48, 0);
         int borderSpan = TileRenderer.getSpan(47, 0);
         // The chained assignment gives both widths the same value: the content width less two
         // border spans.
         rowWidthAlt = lastRowWidth = contentWidth - (borderSpan << 1);
         // The first two rows hold two text lines each, the third holds five, and each adds one
         // border span and one frame span.
         animSpeed = (FontManager.defaultFont.getHeight() << 1) + borderSpan + frameSpan;
         rowHeightAlt = FontManager.defaultFont.getHeight() * 5 + borderSpan + frameSpan;
         popupWidth = top + frameSpan;
         int rowY = top + animSpeed;
         armorY = rowY + frameSpan;
         rowY += animSpeed;
         rowTop2 = rowY + frameSpan;
         // top becomes the bottom of the third row; popupWidth, armorY and rowTop2 hold the row
         // tops plus one frame span.
         top = rowY + rowHeightAlt;

         // shrink the last row by whole text lines until it fits on screen
         while(rowTop2 + rowHeightAlt >= GameCanvas.screenHeight) {
            // Only top and rowHeightAlt shrink while rowTop2 stays fixed, so each pass raises the
            // third row's bottom edge by one font height until it is above
            // GameCanvas.screenHeight.
            top -= FontManager.defaultFont.getHeight();
            rowHeightAlt -= FontManager.defaultFont.getHeight();
         }

         // After fitting, the sizes are reduced to the inner area: widths lose two more border
         // spans and heights lose one border span and one frame span.
         rowWidthAlt -= borderSpan << 1;
         lastRowWidth -= borderSpan << 1;
         animSpeed -= borderSpan + frameSpan;
         rowHeightAlt -= borderSpan + frameSpan;
      } else if(mode == 2) {
         int frameSpan = TileRenderer.getSpan(48, 0);
         int borderSpan = TileRenderer.getSpan(47, 0);
         rowWidthAlt = lastRowWidth = contentWidth - (borderSpan << 1);
         // Shift binds looser than subtraction, so the whole remainder is halved; with
         // screenHeight 320, top 100 and font height 12, each row is (320 - 100 - 24) >> 1 = 98.
         rowHeightAlt = animSpeed = screenHeight - top - (FontManager.defaultFont.getHeight() << 1) >> 1;
         castsY = top + frameSpan;
         int rowY = top + animSpeed;
         animPhase = rowY + frameSpan;
         top = rowY + animSpeed;
         rowWidthAlt -= borderSpan << 1;
         lastRowWidth -= borderSpan << 1;
         animSpeed -= borderSpan + frameSpan;
         rowHeightAlt -= borderSpan + frameSpan;
      }

      if(mode == 0) {
         // Leftover height is split into 15 parts. For example, screenHeight 320 and top 170 give
         // spacing 10. The ten rows then move down by 1, 2, 3, 4, 5, 9, 10, 11, 12 and 13 parts,
         // which is 10 through 130 pixels.
         int spacing = (screenHeight - top) / 15;
         int offset = spacing;
         itemTop0 += offset;
         offset += spacing;
         intelligenceY += offset;
         offset += spacing;
         artificeY += offset;
         offset += spacing;
         itemTop3 += offset;
         offset += spacing;
         flagsMask += offset;
         // wider gap between the fifth and sixth rows
         offset += spacing;
         offset += spacing * 3;
         // At this point offset equals nine spacings, so h2hY moves down four parts more than
         // flagsMask.
         h2hY += offset;
         offset += spacing;
         hoverIndex += offset;
         offset += spacing;
         bonusA += offset;
         offset += spacing;
         bonusB += offset;
         itemTop9 += offset + spacing;
      } else if(mode == 1) {
         // Mode 1 splits the leftover height into four parts, moving the three rows down by one,
         // two and three parts.
         int spacing = (screenHeight - top) / 4;
         popupWidth += spacing;
         int offset = spacing + spacing;
         armorY += offset;
         rowTop2 += offset + spacing;
      } else if(mode == 2) {
         // Mode 2 splits the leftover height into three parts, moving the two rows down by one and
         // two parts.
         int spacing = (screenHeight - top) / 3;
         castsY += spacing;
         animPhase += spacing + spacing;
      }

      if(mode == 0) {
         TileRenderer.getBox(63, 0);
         int[] rowBox = TileRenderer.getBox(63, 1);
         // Each of the ten rows uses the same box 63/1, placed relative to the horizontal center
         // and to its stored row center.
         addRow((screenWidth >> 1) + rowBox[0], itemTop0 + rowBox[1], rowBox[2], rowBox[3], 96, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], intelligenceY + rowBox[1], rowBox[2], rowBox[3], 97, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], artificeY + rowBox[1], rowBox[2], rowBox[3], 98, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], itemTop3 + rowBox[1], rowBox[2], rowBox[3], 99, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], flagsMask + rowBox[1], rowBox[2], rowBox[3], 100, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], h2hY + rowBox[1], rowBox[2], rowBox[3], 101, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], hoverIndex + rowBox[1], rowBox[2], rowBox[3], 102, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], bonusA + rowBox[1], rowBox[2], rowBox[3], 103, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], bonusB + rowBox[1], rowBox[2], rowBox[3], 104, 0, 0, 0);
         addRow((screenWidth >> 1) + rowBox[0], itemTop9 + rowBox[1], rowBox[2], rowBox[3], 105, 0, 0, 0);
      } else if(mode == 1) {
         // These rows are centered horizontally: x is half the screen width minus half the row
         // width.
         addRow((screenWidth >> 1) - (rowWidthAlt >> 1), popupWidth, rowWidthAlt, animSpeed, 106, 0, 0, 0);
         addRow((screenWidth >> 1) - (rowWidthAlt >> 1), armorY, rowWidthAlt, animSpeed, 107, 0, 0, 0);
         addRow((screenWidth >> 1) - (rowWidthAlt >> 1), rowTop2, rowWidthAlt, rowHeightAlt, 108, 0, 0, 0);
      } else if(mode == 2) {
         addRow((screenWidth >> 1) - (rowWidthAlt >> 1), castsY, rowWidthAlt, animSpeed, 109, 0, 0, 0);
         addRow((screenWidth >> 1) - (rowWidthAlt >> 1), animPhase, rowWidthAlt, animSpeed, 110, 0, 0, 0);
      }

      // Side buttons are anchored at x = screenWidth. The top group stacks down from y 0 by one
      // button height each, and the bottom group stacks up from screenHeight minus one button
      // height.
      int[] buttonBox = TileRenderer.getBox(56, 0);
      addRow(screenWidth, 0, buttonBox[2], buttonBox[3], 21, 50, 0, 0);
      int rowY = buttonBox[3];
      addRow(screenWidth, rowY, buttonBox[2], buttonBox[3], 1, 54, 0, 0);
      rowY += buttonBox[3];
      addRow(screenWidth, rowY, 0, 0, 20, 57, 0, 0);
      rowY = screenHeight - buttonBox[3];
      addRow(screenWidth, rowY, buttonBox[2], buttonBox[3], 17, 52, 0, 0);
      rowY -= buttonBox[3];
      addRow(screenWidth, rowY, buttonBox[2], buttonBox[3], 18, 58, 0, 0);
      rowY -= buttonBox[3];
      addRow(screenWidth, rowY, buttonBox[2], buttonBox[3], 16, 59, 0, 0);
      // This zero-sized row shares the y of the last bottom button above it.
      addRow(screenWidth, rowY, 0, 0, 20, 55, 0, 0);
      // Every layout ends with this same pair of calls, made only after its last row is queued.
      shiftRows();
      paintPanel(graphics);
   }

   /**
    * Lays out a name row, a title row and two three-part bar rows below the header. It then adds
    * top and bottom side buttons, whose ids and tiles differ from those in layoutByMode.
    */
   private static void layoutPrimary(Creature player) {
      screenState = 4;
      BuildingMenuScreen.player = player;
      lineCount = 0;
      inset = TileRenderer.getSize(64, 0);
      contentWidth = screenWidth - (inset << 1);
      int[] headerBox = TileRenderer.getBox(60, 1);
      headerLeft = headerBox[0] + (screenWidth >> 1);
      headerTop = headerBox[1];
      headerWidth = headerBox[2];
      armorBonus = headerBox[3];
      int[] iconBox = TileRenderer.getBox(60, 3);
      iconX2 = iconBox[0] + (screenWidth >> 1);
      firstVisible = iconBox[1];
      iconWidth2 = iconBox[2];
      iconHeight2 = iconBox[3];
      int[] actionBox = TileRenderer.getBox(60, 6);
      actionLeft = actionBox[0] + (screenWidth >> 1);
      actionTop = actionBox[1];
      actionWidth = actionBox[2];
      actionHeight = actionBox[3];
      int[] titleBox = TileRenderer.getBox(60, 0);
      headerY = titleBox[1] + titleBox[3] + 2;
      bodyWidth = TileRenderer.getBox(53266, 0)[2];
      bodyHeight = TileRenderer.getBox(45, 4)[3];
      buttonHeight = TileRenderer.getBox(46, 0)[3];
      // Splits what the body height leaves after one button and one text line into three equal
      // gaps; for example, bodyHeight 60, buttonHeight 24 and font height 12 give a gap of 8.
      gap = (bodyHeight - buttonHeight - FontManager.defaultFont.getHeight()) / 3;
      colorA = BuildingData.getColorA(BuildingMenuScreen.player.buildingId);
      colorB = BuildingData.getColorB(BuildingMenuScreen.player.buildingId);
      addRow(headerLeft, headerTop, headerWidth, armorBonus, 5, colorA, 0, colorB);
      addRow(iconX2, firstVisible, iconWidth2, iconHeight2, 4, 60, 0, 3);
      addRow(actionLeft, actionTop, actionWidth, actionHeight, 3, 60, 0, 6);
      int top = headerY + bodyHeight;
      int nameWidth = bodyWidth - (gap << 1);
      // The name row is centered on the button's middle, one gap below headerY, and its width is
      // the body width less two gaps.
      addRow(screenWidth >> 1, headerY + (buttonHeight >> 1) + gap, nameWidth, 0, 7, 0, 0, 0);
      int titleWidth = TileRenderer.getSize(70, 3) + FontManager.defaultFont.measureWidth(" ");
      // The title row's center lies below the button and two gaps, at half a font height into the
      // text line.
      addRow(screenWidth >> 1, headerY + buttonHeight + (gap << 1) + (FontManager.defaultFont.getHeight() >> 1), titleWidth, 0, 9, 0, 0, 0);
      // bodyY and barX start as the centers of two stacked rows, each one span of tile 53266 high.
      bodyY = top + (TileRenderer.getSpan(53266, 0) >> 1);
      int rowY = top + TileRenderer.getSpan(53266, 0);
      barX = rowY + (TileRenderer.getSpan(53266, 0) >> 1);
      int bottom = rowY + TileRenderer.getSpan(53266, 0);
      // Leftover height in thirds: the first bar row moves down one part and the second moves down
      // two.
      int spacing = (screenHeight - bottom) / 3;
      bodyY += spacing;
      barX += spacing + spacing;
      int[] barBox = TileRenderer.getBox(53266, 1);
      // Each bar row is queued as three pieces at the same y, with ids 80–82 for the first and
      // 83–85 for the second.
      addRow((screenWidth >> 1) + barBox[0], bodyY + barBox[1], barBox[2], barBox[3], 80, 69, 0, 0);
      int[] rightBox = TileRenderer.getBox(53270, 0);
      addRow((screenWidth >> 1) + rightBox[0], bodyY + rightBox[1], rightBox[2], rightBox[3], 82, 69, 0, 12);
      int[] leftBox = TileRenderer.getBox(53269, 0);
      addRow((screenWidth >> 1) + leftBox[0], bodyY + leftBox[1], leftBox[2], leftBox[3], 81, 69, 0, 0);
      int[] secondBarBox = TileRenderer.getBox(53266, 1);
      addRow((screenWidth >> 1) + secondBarBox[0], barX + secondBarBox[1], secondBarBox[2], secondBarBox[3], 83, 69, 0, 0);
      int[] secondRightBox = TileRenderer.getBox(53270, 0);
      addRow((screenWidth >> 1) + secondRightBox[0], barX + secondRightBox[1], secondRightBox[2], secondRightBox[3], 85, 69, 0, 12);
      int[] secondLeftBox = TileRenderer.getBox(53269, 0);
      addRow((screenWidth >> 1) + secondLeftBox[0], barX + secondLeftBox[1], secondLeftBox[2], secondLeftBox[3], 84, 69, 0, 0);
      int[] buttonBox = TileRenderer.getBox(56, 0);
      addRow(screenWidth, 0, buttonBox[2], buttonBox[3], 2, 53, 0, 0);
      int buttonY = buttonBox[3];
      addRow(screenWidth, buttonY, buttonBox[2], buttonBox[3], 1, 54, 0, 0);
      buttonY += buttonBox[3];
      addRow(screenWidth, buttonY, 0, 0, 20, 57, 0, 0);
      buttonY = screenHeight - buttonBox[3];
      addRow(screenWidth, buttonY, buttonBox[2], buttonBox[3], 18, 58, 0, 0);
      buttonY -= buttonBox[3];
      addRow(screenWidth, buttonY, buttonBox[2], buttonBox[3], 16, 59, 0, 0);
      addRow(screenWidth, buttonY, 0, 0, 20, 55, 0, 0);
      shiftRows();
      paintPanel(graphics);
   }

   /**
    * Lays out the name and title rows plus three stacked text rows whose centers go into
    * textRowY1–3. The icon and action rows are queued only for building id 15.
    */
   private static void layoutSecondary(Creature player) {
      screenState = 1;
      BuildingMenuScreen.player = player;
      lineCount = 0;
      inset = TileRenderer.getSize(64, 0);
      contentWidth = screenWidth - (inset << 1);
      int[] headerBox = TileRenderer.getBox(60, 1);
      headerLeft = headerBox[0] + (screenWidth >> 1);
      headerTop = headerBox[1];
      headerWidth = headerBox[2];
      armorBonus = headerBox[3];
      int[] iconBox = TileRenderer.getBox(60, 3);
      iconX2 = iconBox[0] + (screenWidth >> 1);
      firstVisible = iconBox[1];
      iconWidth2 = iconBox[2];
      iconHeight2 = iconBox[3];
      int[] actionBox = TileRenderer.getBox(60, 6);
      actionLeft = actionBox[0] + (screenWidth >> 1);
      actionTop = actionBox[1];
      actionWidth = actionBox[2];
      actionHeight = actionBox[3];
      int[] titleBox = TileRenderer.getBox(60, 0);
      headerY = titleBox[1] + titleBox[3] + 2;
      bodyWidth = TileRenderer.getBox(53266, 0)[2];
      bodyHeight = TileRenderer.getBox(45, 4)[3];
      buttonHeight = TileRenderer.getBox(46, 0)[3];
      gap = (bodyHeight - buttonHeight - FontManager.defaultFont.getHeight()) / 3;
      colorA = BuildingData.getColorA(BuildingMenuScreen.player.buildingId);
      colorB = BuildingData.getColorB(BuildingMenuScreen.player.buildingId);
      addRow(headerLeft, headerTop, headerWidth, armorBonus, 5, colorA, 0, colorB);
      // For other buildings, only the header row is queued above the body.
      if(player.buildingId == 15) {
         addRow(iconX2, firstVisible, iconWidth2, iconHeight2, 4, 60, 0, 3);
         addRow(actionLeft, actionTop, actionWidth, actionHeight, 3, 60, 0, 6);
      }

      int top = headerY + bodyHeight;
      int nameWidth = bodyWidth - (gap << 1);
      addRow(screenWidth >> 1, headerY + (buttonHeight >> 1) + gap, nameWidth, 0, 7, 0, 0, 0);
      int titleWidth = TileRenderer.getSize(70, 3) + FontManager.defaultFont.measureWidth(" ");
      addRow(screenWidth >> 1, headerY + buttonHeight + (gap << 1) + (FontManager.defaultFont.getHeight() >> 1), titleWidth, 0, 10, 0, 0, 0);
      // The text row size at first includes its frame, so the rows are stacked at full size; the
      // frame is removed again further down.
      helpTextWidth = contentWidth - (TileRenderer.getSize(47, 0) << 1);
      helpTextHeight = FontManager.defaultFont.getHeight() + (TileRenderer.getSpan(47, 0) << 1);
      textRowY1 = top + (helpTextHeight >> 1);
      int rowY = top + helpTextHeight;
      textRowY2 = rowY + (helpTextHeight >> 1);
      rowY += helpTextHeight;
      textRowY3 = rowY + (helpTextHeight >> 1);
      int bottom = rowY + helpTextHeight;
      helpTextWidth -= TileRenderer.getSize(47, 0) << 1;
      helpTextHeight -= TileRenderer.getSpan(47, 0) << 1;
      // Leftover height in quarters: the three text rows move down by one, two and three parts.
      int spacing = (screenHeight - bottom) / 4;
      textRowY1 += spacing;
      int offset = spacing + spacing;
      textRowY2 += offset;
      textRowY3 += offset + spacing;
      int[] buttonBox = TileRenderer.getBox(56, 0);
      addRow(screenWidth, 0, buttonBox[2], buttonBox[3], 2, 53, 0, 0);
      int buttonY = buttonBox[3];
      addRow(screenWidth, buttonY, buttonBox[2], buttonBox[3], 1, 54, 0, 0);
      buttonY += buttonBox[3];
      addRow(screenWidth, buttonY, 0, 0, 20, 57, 0, 0);
      buttonY = screenHeight - buttonBox[3];
      addRow(screenWidth, buttonY, buttonBox[2], buttonBox[3], 18, 58, 0, 0);
      buttonY -= buttonBox[3];
      addRow(screenWidth, buttonY, buttonBox[2], buttonBox[3], 16, 59, 0, 0);
      addRow(screenWidth, buttonY, 0, 0, 20, 55, 0, 0);
      shiftRows();
      paintPanel(graphics);
   }

   /**
    * Shows a single framed text area holding the building's name, plus a reduced set of side
    * buttons. A scroll row is queued only when the wrapped name is taller than the area.
    */
   private static void layoutInfo(Creature player) {
      screenState = 3;
      BuildingMenuScreen.player = player;
      lineCount = 0;
      inset = TileRenderer.getSize(64, 0);
      contentWidth = screenWidth - (inset << 1);
      int[] headerBox = TileRenderer.getBox(60, 1);
      headerLeft = headerBox[0] + (screenWidth >> 1);
      headerTop = headerBox[1];
      headerWidth = headerBox[2];
      armorBonus = headerBox[3];
      int[] titleBox = TileRenderer.getBox(60, 0);
      headerY = titleBox[1] + titleBox[3] + 2;
      bodyWidth = TileRenderer.getBox(53266, 0)[2];
      bodyHeight = TileRenderer.getBox(45, 4)[3];
      buttonHeight = TileRenderer.getBox(46, 0)[3];
      gap = (bodyHeight - buttonHeight - FontManager.defaultFont.getHeight()) / 3;
      colorA = BuildingData.getColorA(BuildingMenuScreen.player.buildingId);
      colorB = BuildingData.getColorB(BuildingMenuScreen.player.buildingId);
      addRow(headerLeft, headerTop, headerWidth, armorBonus, 5, colorA, 0, colorB);
      int top = headerY + bodyHeight;
      int nameWidth = bodyWidth - (gap << 1);
      addRow(screenWidth >> 1, headerY + (buttonHeight >> 1) + gap, nameWidth, 0, 7, 0, 0, 0);
      int titleWidth = TileRenderer.getSize(70, 3) + FontManager.defaultFont.measureWidth(" ");
      addRow(screenWidth >> 1, headerY + buttonHeight + (gap << 1) + (FontManager.defaultFont.getHeight() >> 1), titleWidth, 0, 10, 0, 0, 0);
      helpTextWidth = contentWidth - (TileRenderer.getSize(47, 0) << 1);
      // The text area fills the height below top, except for two font lines.
      helpTextHeight = screenHeight - top - (FontManager.defaultFont.getHeight() << 1);
      caretBlink = top + TileRenderer.getSize(47, 0);
      int bottom = top + helpTextHeight;
      helpTextWidth -= TileRenderer.getSize(47, 0) << 1;
      helpTextHeight -= TileRenderer.getSpan(47, 0) << 1;
      // With the area's bottom fixed, the remaining height is halved and one half goes above the
      // area.
      int spacing = (screenHeight - bottom) / 2;
      caretBlink += spacing;
      String name = BuildingData.getName(BuildingMenuScreen.player.buildingId);
      // measure only; a scrollable row is added when the text does not fit
      int wrappedHeight = font.drawWrapped(null, name, 0, (screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth, helpTextHeight, 1);
      if(helpTextHeight < wrappedHeight) {
         // The name is stored at the current lineCount, the same index value in use when the
         // scroll row below is queued.
         labelBuffer[lineCount] = name;
         // The last argument passes the full wrapped height so the row knows how far the text runs
         // past the visible area.
         addRow((screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth, helpTextHeight, 23, 0, 0, wrappedHeight);
      }

      int[] buttonBox = TileRenderer.getBox(56, 0);
      addRow(screenWidth, 0, buttonBox[2], buttonBox[3], 2, 53, 0, 0);
      int buttonY = buttonBox[3];
      addRow(screenWidth, buttonY, 0, 0, 20, 57, 0, 0);
      buttonY = screenHeight - buttonBox[3];
      addRow(screenWidth, buttonY, buttonBox[2], buttonBox[3], 18, 58, 0, 0);
      addRow(screenWidth, buttonY, 0, 0, 20, 55, 0, 0);
      shiftRows();
      paintPanel(graphics);
   }

   /**
    * Draws a titled dialog at once, sets screenState to dialogState and keeps message and hint in
    * editText and hintText. It lays out a framed, possibly scrollable hint area and two choice
    * buttons. The choiceId, parentId and allowCancel parameters are not read here.
    */
   private static void showDialog(String message, int dialogState, String hint, int choiceId, int parentId, boolean allowCancel) {
      lineCount = 0;
      screenState = dialogState;
      editText = message;
      hintText = hint;
      inset = TileRenderer.getSize(64, 0);
      contentWidth = screenWidth - (inset << 1);
      // Unlike queued rows, the title tile and message are painted directly to graphics, centered
      // at the top.
      TileRenderer.drawTile(graphics, screenWidth >> 1, 0, 61, 0);
      FontManager.defaultFont.drawText(graphics, message, screenWidth >> 1, 0, 17);
      int titleBottom = TileRenderer.getSpan(61, 0);
      helpTextWidth = contentWidth - (TileRenderer.getSize(47, 0) << 1);
      // The hint area fills the height below the title, except for two font lines.
      helpTextHeight = screenHeight - titleBottom - (FontManager.defaultFont.getHeight() << 1);
      caretBlink = titleBottom + TileRenderer.getSize(47, 0);
      int textBottom = titleBottom + helpTextHeight;
      helpTextWidth -= TileRenderer.getSize(47, 0) << 1;
      helpTextHeight -= TileRenderer.getSpan(47, 0) << 1;
      buttonRowY = -1;
      buttonRowY = textBottom;
      // The area also gives up one button height, so the choice buttons fit below it.
      helpTextHeight -= TileRenderer.getSpan(53271, 0);
      int sections = 2;
      if(buttonRowY != -1) {
         sections++;
      }

      // The leftover height is divided into sections, and one share goes above the hint area.
      int spacing = (screenHeight - textBottom) / sections;
      caretBlink += spacing;
      new StringBuffer().append("\u041e\u0422\u0421\u0422\u0423\u041f: ").append(spacing).toString();
      // The frame is drawn directly to graphics around the hint area at its final position.
      drawFrame(graphics, (screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth, helpTextHeight, 47);
      int wrappedHeight = font.drawWrapped(null, hint, 0, (screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth, helpTextHeight, 1);
      if(helpTextHeight < wrappedHeight) {
         labelBuffer[lineCount] = hint;
         addRow((screenWidth >> 1) - (helpTextWidth >> 1), caretBlink, helpTextWidth, helpTextHeight, 23, 0, 0, wrappedHeight);
      }

      inputMode = TileRenderer.getSize(53271, 0);
      cursorPosition = TileRenderer.getSpan(53271, 0);
      // The buttons sit one spacing share above the bottom of the screen.
      buttonRowY = screenHeight - spacing - cursorPosition;
      // Three equal slots cover the content width; for example, contentWidth 220 and button width
      // 40 give buttonSpacing (220 - 120) / 3 = 33.
      buttonSpacing = (contentWidth - inputMode * 3) / 3;
      // The first button is centered in slot one at inset + 16 in the example.
      addRow(inset + (buttonSpacing >> 1), buttonRowY, inputMode, cursorPosition, 240, 53271, 0, 3);
      // The addition happens before the shift, so the second button is moved right by 2 * (33 +
      // 40) = 146, landing in the third slot and leaving the middle slot empty.
      addRow(inset + (buttonSpacing >> 1) + (buttonSpacing + inputMode << 1), buttonRowY, inputMode, cursorPosition, 241, 53271, 0, 17);
      int[] buttonBox = TileRenderer.getBox(56, 0);
      addRow(screenWidth, 0, buttonBox[2], buttonBox[3], 21, 50, 0, 0);
      int buttonY = buttonBox[3];
      addRow(screenWidth, buttonY, 0, 0, 20, 57, 0, 0);
      shiftRows();
      paintPanel(graphics);
   }
}
