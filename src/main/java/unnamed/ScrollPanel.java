package unnamed;

public final class ScrollPanel extends Node2 {
   private int scrollOffset;
   private int lastOffset;
   private Node2 content;
   private int contentHeight;
   private boolean dragging;

   /**
    * Holds one content node and shifts it vertically by scrollOffset.
    */
   public ScrollPanel(int width, int height) {
      super(width, height);
   }

   public final boolean handleInput(Event evt) {
      boolean handled;
      if (evt.type == 3) {
         int value = -evt.extra;
         if (this.contentHeight > super.posY) {
            this.scrollOffset += value;
            // Clamped to the range from -(contentHeight - height) to 0: content 500 and height 300
            // allow -200 to 0. Content no taller than the panel never scrolls.
            this.scrollOffset = Math.max(-(this.contentHeight - super.posY), this.scrollOffset);
            this.scrollOffset = Math.min(0, this.scrollOffset);
            this.content.slot.offsetY = this.scrollOffset;
         }

         handled = true;
      } else {
         if (evt.type == 1) {
            this.dragging = true;
         } else if (evt.type == 2 || evt.type == 11) {
            this.dragging = false;
         }

         // Type 1 starts a drag and types 2 and 11 end it. All non-3 events go on to the children.
         handled = super.handleInput(evt);
      }

      return handled;
   }

   public final void paint(GraphicsContext gfx) {
      gfx.pushClip(0, 0, super.posX, super.posY);
      super.paint(gfx);
      // The bar is drawn only while the offset changes or a drag is active, so it vanishes on the
      // next still repaint.
      if (this.contentHeight > super.posY && (this.lastOffset != this.scrollOffset || this.dragging)) {
         int pos = 0;
         int length = super.posY;
         // Bar length and position come from the visible and scrolled shares of contentHeight.
         int perc = ViewUtils.percentOf(this.contentHeight, super.posY);
         length = ViewUtils.valueOfPercent(length, perc);
         if (this.scrollOffset != 0) {
            perc = Math.abs(this.scrollOffset);
            perc = ViewUtils.percentOf(this.contentHeight, perc);
            pos = ViewUtils.valueOfPercent(super.posY, perc);
         }

         Gfx.drawScrollBar(gfx, 29, 0, super.posX, pos, length, 20);
         this.lastOffset = this.scrollOffset;
      }

      gfx.popClip();
   }

   public final boolean isVisible() {
      return true;
   }

   public final String toString() {
      return "scroll";
   }

   /**
    * Only the first child is kept. contentHeight is taken at this point and not updated later.
    */
   public final void addChild(Node2 widget) {
      if (this.content == null) {
         super.addChild(widget);
         this.content = widget;
         this.contentHeight = widget.getHeight();
      }

   }
}
