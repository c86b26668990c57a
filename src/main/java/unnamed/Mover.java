package unnamed;

/**
 * Animator that steps a position between two points.
 */
public class Mover {

    /** True while moving. */
    public boolean active = false;

    /** Reverse the travel direction by swapping the endpoints. */
    public final void reverse() {
        reversed = !reversed;
        int tmpX = startX;
        int tmpY = startY;
        startX = endX;
        startY = endY;
        endX = tmpX;
        endY = tmpY;
        // The signs are flipped to match the swapped endpoints; currentX/Y stay put, so motion
        // continues back from where it is.
        stepX = -stepX;
        stepY = -stepY;
    }

    /**
     * Once either axis has passed its end, snap to the end and stop.
     */
    public void clampToEnd() {
        // Passing the end shows as opposite signs of total span and remaining distance on an axis;
        // a zero span on an axis never triggers it.
        if ((endX - startX) * (endX - currentX) < 0 || (endY - startY) * (endY - currentY) < 0) {
            currentX = endX;
            currentY = endY;
            if (target != null) {
                target.posX = endX;
                target.posY = endY;
            }
            active = false;
        }
    }
    /** Optional element whose position mirrors the moved values. */
    public Element target;
    /** Starting coordinates and current tracked values. */
    public int startX, startY, currentX, currentY;
    /** Ending coordinates. */
    public int endX, endY;
    /** Per-axis increment multiplied by the frame count. */
    private int speedX, speedY;
    /** +1 or -1 per axis depending on travel direction. */
    public int stepX, stepY;
    /** Constant per-axis distance added each frame. */
    public int accelX, accelY;
    /** Frames elapsed since the last restart. */
    private int step;
    /** Toggled by reverse(). */
    public boolean reversed = false;

    /** Advance one frame along the configured path. */
    public void step() {
        if (!active) {
            return;
        }
        step++;
        // Per-frame distance grows linearly: for accel 2, speed 3, step 4 the move is 14 units
        // times the direction sign.
        currentX += (accelX + step * speedX) * stepX;
        currentY += (accelY + step * speedY) * stepY;
        if (target != null) {
            target.posX = currentX;
            target.posY = currentY;
        }
        clampToEnd();
    }

    /**
     * Clear the target, endpoints and speeds and stop.
     */
    public final void reset() {
        target = null;
        endX = endY = 0;
        startX = startY = 0;
        accelX = accelY = 0;
        speedX = speedY = 0;
        active = false;
    }

    /**
     * Store the endpoints and speeds for the upcoming path.
     */
    public void setup(Element target, int startX, int startY, int endX, int endY, int speedX, int speedY, int accelX, int accelY) {
        this.target = target;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.speedX = speedX;
        this.speedY = speedY;
        this.accelX = accelX;
        this.accelY = accelY;
        // The direction is -1 whenever the span is zero or negative.
        this.stepX = endX - startX > 0 ? 1 : -1;
        this.stepY = endY - startY > 0 ? 1 : -1;
        this.currentX = startX;
        this.currentY = startY;
    }

    /** Begin moving from the first frame. */
    public final void start() {
        active = true;
        step = 0;
    }
}
