package unnamed;

/**
 * Stacks children along one axis. Mode 0 places each child after the last as it is added and grows
 * to fit. Mode 1 splits the current width evenly between all children.
 */
public final class LinearLayout extends Node2 {
   private int orientation;
   private int mode;

   public LinearLayout(int width) {
      // Vertical, mode 0: height starts at 0 and grows with each child added.
      this(0, 0, width, 0, 1, 0);
   }

   public LinearLayout(int x, int y, int width, int height, int direction, int type) {
      super(width, height);
      this.setOffset(0, 0);
      this.orientation = direction;
      this.mode = type;
   }

   public final void addChild(Node2 child) {
      super.addChild(child);
      // Mode 0 reads the child's size when it is added, so a child must be sized before this call.
      if (this.mode == 0) {
         if (this.orientation == 0) {
            child.setOffset(super.posX, child.getY());
            super.posX += child.getWidth();
         } else if (this.orientation == 1) {
            child.setOffset(child.getX(), super.posY);
            super.posY += child.getHeight();
         }
      } else if (this.mode == 1) {
         // Every added child triggers a full re-layout of all children.
         this.layoutChildren();
      }
   }

   private void layoutChildren() {
      Node2[] nodes = this.getChildren();
      this.removeChildren();
      int newix = 0;
      int newiy = 0;
      // Integer split of the width: 241 wide with 2 children gives 120 each, and the leftover
      // pixel stays unused.
      int w = super.posX / nodes.length;
      int h = super.posY / nodes.length;

      for(int i = 0; i < nodes.length; ++i) {
         if (this.orientation == 0) {
            nodes[i].setPosition(w, nodes[i].posY);
         } else if (this.orientation == 1) {
            nodes[i].setPosition(super.posX, nodes[i].posY);
         }

         nodes[i].setOffset(newix, newiy);
         if (this.orientation == 0) {
            newix += w;
         } else if (this.orientation == 1) {
            newiy += h;
         }

         // super.addChild bypasses this class's addChild, so re-adding does not start another
         // layout pass.
         super.addChild(nodes[i]);
      }

      this.getChildren();
   }

   public final boolean isVisible() {
      return super.slot.visible;
   }

   public final void setPosition(int x, int y) {
      // In mode 0 this call changes nothing.
      if (this.mode == 1) {
         super.setPosition(x, y);
         this.layoutChildren();
      }

   }

   public final String toString() {
      // Yields "layout0" or "layout1".
      return new StringBuffer()
              .append("layout")
              .append(this.mode)
              .toString();
   }
}
