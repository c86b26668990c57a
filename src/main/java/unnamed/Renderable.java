package unnamed;

/**
 * GraphicsContext translates by getX/getY before paint and skips the paint when isVisible is
 * false.
 */
public interface Renderable {
   void paint(GraphicsContext gfx);

   int getX();

   int getY();

   boolean isVisible();
}
