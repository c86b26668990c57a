package unnamed;

public final class MoveItem extends Mover {
    public final void placeChild(Actor2 mover, int x0, int y0, int x1, int y1) {
        setup(mover, x0, y0, x1, y1, 0, 0, 0, 0);
    }

    public final void setup(Actor2 mover, int x0, int y0, int x1, int y1, int width, int height, int pan, int tilt) {
        super.setup(mover, x0, y0, x1, y1, width, height, pan, tilt);
        currentX = x0;
        currentY = y0;
    }

    public final void step() {

        // return if current animation has finished
        if (!active)
            return;

        // move half of the remaining distance
        int dx = Math.abs((endX - currentX) >> 1);
        int dy = Math.abs((endY - currentY) >> 1);

        // keep a minimum displacement while the target is not reached
        if (speedX == 0) {
            // A step forced to 1 is never rounded to zero, so the mover keeps moving and can reach
            // its target.
            if ((dx == 0) && (endX != startX))
                dx = 1;
        }
        else
            dx = speedX;

        // keep a minimum displacement while the target is not reached
        if (speedY == 0) {
            if ((dy == 0) && (endY != startY))
                dy = 1;
        }
        else
            dy = speedY;

        // update current position
        currentX += dx * stepX;
        currentY += dy * stepY;
        if (target != null) {
            target.posX = currentX;
            target.posY = currentY;
        }

        // clamp to the final position when overshooting
        clampToEnd();

        // update running state when the animation has finished
        if (((dx == 1) && (speedX == 0)) ||
            ((dy == 1) && (speedY == 0))) {

            // set the final position
            if (target != null) {
                target.posX = endX;
                target.posY = endY;
            }
            currentX = endX;
            currentY = endY;
            active = false;
        }
    }

    public final void clampToEnd() {

        // clamp to the final position when overshooting
        if (((endX - startX) * (endX - currentX) < 0) ||
            ((endY - startY) * (endY - currentY) < 0)) {

            // set the final position
            if (target != null) {
                target.posX = endX;
                target.posY = endY;
            }
            currentX = endX;
            currentY = endY;
            active = false;
        }
    }
}
