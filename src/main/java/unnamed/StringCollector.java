package unnamed;

import javax.microedition.lcdui.Graphics;

public class StringCollector implements Visitor {
   String[] values;
   private int index;
   boolean allOk;
   String errorMessage;
   String errorSource;

   StringCollector(int count) {
      this.values = new String[count];
      this.index = 0;
      this.allOk = true;
      this.errorMessage = null;
   }

   public final void visitItem(CheckBox cb) {
   }

   /**
    * Every row uses a slot, even when its commit fails. More rows than count throws
    * ArrayIndexOutOfBoundsException.
    */
   public final void visitRow(TextField2 tf) {
      if (!tf.commitChoice()) {
         if (ViewUtils.isEmpty(this.errorMessage) && !ViewUtils.isEmpty(tf.getText())) {
            this.errorMessage = tf.getText();
            this.errorSource = tf.getHint();
         }

         // A single failed commit marks the whole form as not ok.
         this.allOk = false;
      }

      this.values[this.index++] = tf.getContent();
   }

   public StringCollector() {
   }

   /**
    * Tiles a rectangle, clipping the last row and column: width 50 with tile 16 draws at 0, 16, 32
    * and 48, and the last tile shows 2 px.
    */
   public static void drawTiled(Graphics g, int x, int y, int width, int height, int tileWidth, int tileHeight, int asset, int imageId) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      // setClip replaces the clip rather than intersecting it. The saved clip is restored at the
      // end.
      g.setClip(x, y, width, height);
      int right = x + width;
      int bottom = y + height;

      for(int yPos = y; yPos < bottom; yPos += tileHeight) {
         for(int xPos = x; xPos < right; xPos += tileWidth) {
            Animation.drawFrame(g, xPos, yPos, asset, imageId);
         }
      }

      g.setClip(clipX, clipY, clipW, clipH);
   }

   public static void drawBorder(Graphics g, int x, int y, int width, int height, int borderWidth, int borderHeight) {
      int rectX = x + borderWidth;
      // width 100, borderWidth 8: centre fill from x+8, 84 wide. The side bars sit next to it.
      int rectWidth = width - (borderWidth << 1);
      g.setColor(0);
      g.fillRect(rectX, y, rectWidth, height);
      g.fillRect(rectX - borderWidth + borderHeight, y + (borderWidth >> 1), borderWidth, height - borderWidth);
      g.fillRect(rectX + rectWidth, y + (borderWidth >> 1), borderWidth - borderHeight, height - borderWidth);
   }

   public static void drawCorners(Graphics g, int x, int y, int width, int height, int line, int size) {
      // size 10 gives (10>>2)*3 = 6.
      int offset = (size >> 2) * 3;
      g.setColor(0);
      g.fillRect(x + offset, y + offset, line, line);
      g.fillRect(x + width - line, y + offset, size, line);
      g.fillRect(x + width - line, y + height - line, size, size);
      g.fillRect(x + offset, y + height - line, line, size);
   }
}
