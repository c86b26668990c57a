package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GraphicsContext {
   public Graphics graphics = null;
   private int stackTop = 0;
   /**
    * Translate entries (2 values) and clip entries (4 values) share one stack. Pops must mirror
    * pushes in reverse order.
    */
   private Vector stack = null;

   public GraphicsContext(Graphics graphics) {
      this.graphics = graphics;
      this.stack = new Vector();
   }

   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void fillRect(int y, int width, int height) {
      // Always fills from x = 0.
      this.graphics.fillRect(0, y, width, height);
   }

   public final void drawIcon(Picture icon, int x, int y) {
      icon.draw(this.graphics, x, y, 0);
   }

   /**
    * Invisible children are skipped entirely. The translation is undone after painting.
    */
   public final void paintChildAt(Renderable child, int x, int y) {
      if (child.isVisible()) {
         this.graphics.translate(x, y);
         child.paint(this);
         this.graphics.translate(-x, -y);
      }
   }

   public final void paintChild(Renderable child) {
      this.paintChildAt(child, child.getX(), child.getY());
   }

   public final void pushTranslate(int x, int y) {
      // Slots above stackTop are left over from earlier pushes and are overwritten rather than
      // removed.
      if (this.stack.size() <= this.stackTop + 1) {
         this.stack.insertElementAt(new Integer(x), this.stackTop++);
         this.stack.insertElementAt(new Integer(y), this.stackTop++);
      } else {
         this.stack.setElementAt(new Integer(x), this.stackTop++);
         this.stack.setElementAt(new Integer(y), this.stackTop++);
      }

      this.graphics.translate(x, y);
   }

   public final void popTranslate() {
      int y = (Integer)this.stack.elementAt(--this.stackTop);
      int x = (Integer)this.stack.elementAt(--this.stackTop);
      this.graphics.translate(-x, -y);
   }

   /**
    * Saves the current clip, then replaces it; the new clip is not intersected with the old one.
    */
   public final void pushClip(int x, int y, int width, int height) {
      if (this.stack.size() <= this.stackTop + 3) {
         this.stack.insertElementAt(new Integer(this.graphics.getClipX()), this.stackTop++);
         this.stack.insertElementAt(new Integer(this.graphics.getClipY()), this.stackTop++);
         this.stack.insertElementAt(new Integer(this.graphics.getClipWidth()), this.stackTop++);
         this.stack.insertElementAt(new Integer(this.graphics.getClipHeight()), this.stackTop++);
      } else {
         this.stack.setElementAt(new Integer(this.graphics.getClipX()), this.stackTop++);
         this.stack.setElementAt(new Integer(this.graphics.getClipY()), this.stackTop++);
         this.stack.setElementAt(new Integer(this.graphics.getClipWidth()), this.stackTop++);
         this.stack.setElementAt(new Integer(this.graphics.getClipHeight()), this.stackTop++);
      }

      this.graphics.setClip(x, y, width, height);
   }

   public final void popClip() {
      int h = (Integer)this.stack.elementAt(--this.stackTop);
      int w = (Integer)this.stack.elementAt(--this.stackTop);
      int y = (Integer)this.stack.elementAt(--this.stackTop);
      int x = (Integer)this.stack.elementAt(--this.stackTop);
      this.graphics.setClip(x, y, w, h);
   }
}
