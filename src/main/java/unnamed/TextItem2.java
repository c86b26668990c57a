package unnamed;

/**
 * Size comes from the wrapped TextLayout, not from Node2's stored fields.
 */
public final class TextItem2 extends Node2 {
   TextLayout model;

   public TextItem2(Font2 font, int width, String text) {
      // Height is unknown until the text is laid out, so it starts at 0 and is set from the model.
      // This constructor allows 10 rows.
      super(width, 0);
      this.model = new TextLayout(text, font, width, 10);
      super.posY = this.model.getHeight();
   }

   public TextItem2(Font2 font, int width, String text, int maxRows) {
      super(width, 0);
      this.model = new TextLayout(text, font, width, maxRows);
      super.posY = this.model.getHeight();
   }

   public TextItem2(TextLayout model) {
      super(model.getWidth(), model.getHeight());
      this.model = model;
   }

   public final void paint(GraphicsContext gfx) {
      gfx.paintChild(this.model);
   }

   public final boolean isVisible() {
      return super.slot.visible;
   }

   public final void setPosition(int x, int y) {
      // Forwarded to the model; Node2's own fields stay unchanged.
      this.model.setPosition(x, y);
   }

   public final int getHeight() {
      return this.model.getHeight();
   }

   public final int getWidth() {
      return this.model.getWidth();
   }

   public final String toString() {
      return "gtext";
   }
}
