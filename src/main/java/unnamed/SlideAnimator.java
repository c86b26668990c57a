/*
 * Eases a position toward its end point by half the remaining distance each step, copying it into
 * an optional target node. It snaps to the end once a step shrinks to 1 or the point overshoots.
 */
package unnamed;

public final class SlideAnimator extends Tween {

  public final void moveTo(Node it, int startX, int startY, int endX, int endY) {
    setup(it, startX, startY, endX, endY, 0, 0, 0, 0);
  }

  public final void setup(Node it, int startX, int startY, int endX,
                          int endY, int speedX, int speedY, int offsetX, int offsetY) {
    super.setup(it, startX, startY, endX, endY, offsetX, offsetY, speedX,
        speedY);
    curX = startX;
    curY = startY;
  }

  /**
   * With no fixed velocity, 0 to 100 steps to 50, 75, 87, 93, 96 and 98, then a step of 1 snaps to
   * 100 and stops. A zero half-step on a moving axis is raised to 1.
   */
  public final void advance() {
    if (!active)
      return;
    int dx = Math.abs(endX - curX >> 1);
    int dy = Math.abs(endY - curY >> 1);
    int dxa;
    if (velX == 0)
      dxa = dx != 0 || endX == startX ? dx : 1;
    else
      dxa = velX;
    int dya = dy;
    if (velY == 0)
      dya = dy != 0 || endY == startY ? dy : 1;
    else
      dya = velY;
    curX += dxa * dirX;
    curY += dya * dirY;
    if (target != null) {
      target.posX = curX;
      ((Node) target).posY = curY;
    }
    clampToEnd();
    if (dxa == 1 && velX == 0 || dya == 1 && velY == 0) {
      if (target != null) {
        target.posX = endX;
        ((Node) target).posY = endY;
      }
      curX = endX;
      curY = endY;
      active = false;
    }
  }

  /**
   * (end - start) * (end - cur) turns negative once cur passes end; start 0, end 100 and cur 110
   * give -1000, and the point snaps back to 100.
   */
  public final void clampToEnd() {
    if ((endX - startX) * (endX - curX) >= 0
        && (endY - startY) * (endY - curY) >= 0)
      return;
    if (target != null) {
      target.posX = endX;
      ((Node) target).posY = endY;
    }
    curX = endX;
    curY = endY;
    active = false;
  }

}
