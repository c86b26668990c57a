package unnamed;

/**
 * Invisible filler: it takes up room in layouts but is never painted.
 */
public final class Spacer extends Node2 {
   public Spacer(int width, int height) {
      super(width, height);
   }

   public final boolean isVisible() {
      return false;
   }

   public final void paint(GraphicsContext gfx) {
   }
}
