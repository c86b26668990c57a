/*
 * Tracks one pointer across frames in static state. handleEvent, called from pointer callbacks,
 * stores the latest raw position and a pending event code. update, called once per frame, turns
 * that code into gestureState (0 released, 1 pressed, 2 dragged), shifts pointer positions, builds
 * a drag velocity and, after a drag ends, decays an inertia offset. The query methods report the
 * state left by the last update, so events go in before update and queries come after it.
 */
package unnamed;

public final class PointerInput {
    private static boolean inertiaEnabled = true;
    private static boolean tapFilterEnabled = true;
    private static boolean debugMode = false;
    /**
     * A drag must move this many pixels on either axis from the last stored point to replace a
     * press. A 6-pixel drag is ignored; a 12-pixel one is accepted.
     */
    private static int tapThreshold = 10;
    
    // Input state tracking
    private static int lastPointerX = 0;
    private static int lastPointerY = 0;
    private static int pointerState = -1; // Input state: -1=none, 0=released, 1=pressed, 2=dragged, -2=press already handled
    private static long lastFrameTime;
    
    // Gesture state tracking
    private static int gestureState = -1;
    private static int previousGestureState;
    private static int deltaX = 0;
    private static int deltaY = 0;
    
    public static int pointerX;
    public static int pointerY;
    public static int previousPointerX;
    public static int previousPointerY;
    
    private static int velocityX = 0;
    private static int velocityY = 0;
    
    private static long pressStartTime = 0L;
    private static int lastGesture = -1;
    
    private static long touchStartTime;
    private static boolean wasDragging = false;
    
    public static int offsetX;
    public static int offsetY;
    
    public static final void handleEvent(int x, int y, int pointerEvent) {
        switch (pointerState) {
            default: {
                return;
            }
            // The press was already consumed. A drag within the threshold is dropped so a shaky
            // tap stays a press; any other event becomes the pending one.
            case -2: {
                if (PointerInput.tapFilterEnabled && pointerEvent == 2) {
                    final int dx = x - PointerInput.lastPointerX;
                    final int dy = y - PointerInput.lastPointerY;
                    if (Math.abs(dx) < PointerInput.tapThreshold && Math.abs(dy) < PointerInput.tapThreshold) {
                        return;
                    }
                }
                PointerInput.lastPointerX = x;
                PointerInput.lastPointerY = y;
                PointerInput.pointerState = pointerEvent;
                return;
            }
            case -1: {
                PointerInput.lastPointerX = x;
                PointerInput.lastPointerY = y;
                PointerInput.pointerState = pointerEvent;
                return;
            }
            // The press is not yet consumed. A small drag is dropped, and a larger one falls
            // through to case 0, which stores it as a press so update still sees the press.
            case 1: {
                if (PointerInput.tapFilterEnabled && pointerEvent == 2) {
                    final int dx = x - PointerInput.lastPointerX;
                    final int dy = y - PointerInput.lastPointerY;
                    if (Math.abs(dx) < PointerInput.tapThreshold && Math.abs(dy) < PointerInput.tapThreshold) {
                        return;
                    }
                }
                // fall through
            }
            case 0: {
                PointerInput.lastPointerX = x;
                PointerInput.lastPointerY = y;
                // A drag reaching this point, after a pending release or a large early drag, is
                // stored as a press.
                if (pointerEvent == 2) {
                    PointerInput.pointerState = 1;
                    return;
                }
                PointerInput.pointerState = pointerEvent;
                return;
            }
            case 2: {
                PointerInput.lastPointerX = x;
                PointerInput.lastPointerY = y;
                if (pointerEvent != 1) {
                    PointerInput.pointerState = pointerEvent;
                    return;
                }
                PointerInput.pointerState = 2;
            }
        }
    }
    
    public static final void update() {
        lastFrameTime = System.currentTimeMillis();
        
        // Update pointer position tracking
        if (gestureState != 0) {
            previousPointerX = pointerX;
            previousPointerY = pointerY;
            
            // The delta is the previous position minus the new one, so moving from x 100 to 110
            // gives deltaX -10. The velocity, and so the inertia offset, therefore points against
            // the pointer motion.
            deltaX = previousPointerX - lastPointerX;
            deltaY = previousPointerY - lastPointerY;
            
            pointerX = lastPointerX;
            pointerY = lastPointerY;
        } else {
            // If released, sync previous with current position
            previousPointerX = lastPointerX;
            pointerX = lastPointerX;
            previousPointerY = lastPointerY;
            pointerY = lastPointerY;
        }
        
        // Process input state changes
        if (pointerState == -1 || pointerState == -2) {
            // With no new event, previousGestureState catches up to 0 one frame after a release,
            // so isReleased is true for a single update.
            if (gestureState == 0) {
                previousGestureState = gestureState;
            }
        } else {
            previousGestureState = gestureState;
            
            switch (pointerState) {
                case 0: {
                    gestureState = 0;
                    break;
                }
                case 1: {
                    velocityX = 0;
                    velocityY = 0;
                    gestureState = 1;
                    break;
                }
                case 2: {
                    gestureState = 2;
                    // Each frame of a pending drag adds the delta and removes a third, rounded
                    // toward zero. Steady 10-pixel moves give -10, -7, -12 and approach -20; a
                    // drag held still decays the velocity.
                    velocityX += deltaX;
                    velocityY += deltaY;
                    velocityX -= velocityX / 3;
                    velocityY -= velocityY / 3;
                    break;
                }
            }
            
            // Release and press codes are consumed here. A drag code stays 2 and is reapplied
            // every frame until another event arrives.
            if (pointerState == 0) {
                pointerState = -1;
            }
            
            if (pointerState == 1) {
                pointerState = -2;
            }
        }
        
        // Inertia/momentum scrolling simulation
        if (inertiaEnabled) {
            if (offsetX != 0) {
                // Friction takes -20 to -17, then to -14. The truncating division reaches 0, since
                // 1 * 7 / 8 is 0.
                offsetX = offsetX * 7 / 8; // Apply friction
            }
            if (offsetY != 0) {
                offsetY = offsetY * 7 / 8;
            }
            
            if (isPressed()) {
                wasDragging = false;
                if (touchStartTime == -1L) {
                    touchStartTime = lastFrameTime;
                }
                // A press while the offset is still nonzero clears it, so touching the screen
                // stops an inertia scroll.
                if (isMoving() && lastFrameTime > 70L) {
                    offsetY = 0;
                    offsetX = 0;
                    return;
                }
            } else if (isDragged()) {
                wasDragging = true;
                offsetY = 0;
                offsetX = 0;
                return;
            }
            
            // On the single release frame, a drag hands its velocity to the offset unless both
            // axes are under 15. A velocity of (-12, 3) is dropped and (-20, 0) starts an inertia
            // scroll; a tap release clears the offset.
            if (isReleased()) {
                if (wasDragging) {
                    offsetX += velocityX;
                    offsetY += velocityY;
                    if (Math.abs(offsetX) < 15 && Math.abs(offsetY) < 15) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                } else {
                    offsetX = 0;
                    offsetY = 0;
                }
                touchStartTime = -1L;
            }
        }
    }
    
    public static final boolean isMoving() {
        return offsetX != 0 || offsetY != 0;
    }
    
    public static final boolean isPressed() {
        return gestureState == 1;
    }
    
    public static final boolean isDragged() {
        return gestureState == 2;
    }
    
    public static final boolean isReleased() {
        return gestureState == 0 && previousGestureState != 0;
    }
}
