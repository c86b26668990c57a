/*
 * Turns raw pointer events into per-frame touch state, drag velocity and swipe momentum. onEvent
 * buffers the newest event in pendingState and pressX/pressY. update, called once a frame, moves
 * that into state, which isPressed reads as 1, isFlicked as 2 and isIdle as 0. It also derives
 * movement and decays swipeX/swipeY, while onPress detects a press close in time and place to the
 * last one.
 */
package unnamed;

public final class TouchInput {
    private static boolean useTimestamps = true;
    private static boolean dragSmoothing = true;
    private static boolean suppressMicroDrags = false;
    private static int dragJitterPx = 10;
    private static int velocityScale = 40;
    private static int pressX = 0;
    private static int pressY = 0;
    /**
     * -1 means nothing is pending, and -2 means update has consumed a press. 0, 1 and 2 wait for
     * update to apply them.
     */
    private static int pendingState = -1;
    private static long event_timestamp;
    public static int state = -1;
    public static int prev_state;
    private static int accumX = 0;
    private static int accumY = 0;
    public static int cur_x;
    public static int cur_y;
    public static int deltaX;
    public static int deltaY;
    private static int subpixelX = 0;
    private static int subpixelY = 0;
    private static long lastPressTime = 0;
    public static boolean press;
    private static int lastPress_x;
    private static int lastPress_y;
    private static int pressTrackState = -1;
    private static long pressTrackTimestamp;
    private static int cur_pointer_x;
    private static int cur_pointer_y;
    private static boolean flickEnabled = false;
    public static int swipeX;
    public static int swipeY;

    public static final void onEvent(int x, int y, int newState) {
        switch (pendingState) {
            case -2: {
                // With dragSmoothing on, a state-2 event closer than dragJitterPx on both axes is
                // ignored; e.g. from (100,100), (105,108) is dropped and (112,100) is kept.
                if (dragSmoothing && newState == 2 && Math.abs(x - pressX) < dragJitterPx && Math.abs(y - pressY) < dragJitterPx) {
                    return;
                }
                pressX = x;
                pressY = y;
                pendingState = newState;
                return;
            }
            case -1: {
                pressX = x;
                pressY = y;
                pendingState = newState;
                return;
            }
            case 1: {
                if (dragSmoothing && newState == 2 && Math.abs(x - pressX) < dragJitterPx && Math.abs(y - pressY) < dragJitterPx) {
                    return;
                }
            }
            // Case 1 falls through to here. A state-2 event arriving while 0 or 1 is pending is
            // stored as pending 1, so update sees the press first.
            case 0: {
                pressX = x;
                pressY = y;
                if (newState == 2) {
                    pendingState = 1;
                    return;
                }
                pendingState = newState;
                break;
            }
            case 2: {
                pressX = x;
                pressY = y;
                // A press arriving while 2 is pending keeps 2 pending.
                if (newState == 1) {
                    pendingState = 2;
                    return;
                }
                pendingState = newState;
                return;
            }
        }
    }

    /**
     * accumX/accumY are the previous position minus the new one, so a finger moving right from 100
     * to 109 gives -9.
     */
    public static final void update() {
        event_timestamp = System.currentTimeMillis();
        if (state == 0) {
            deltaX = cur_x = pressX;
            deltaY = cur_y = pressY;
        } else {
            deltaX = cur_x;
            deltaY = cur_y;
            accumX = deltaX - pressX;
            accumY = deltaY - pressY;
            cur_x = pressX;
            cur_y = pressY;
        }
        // With nothing new pending, prev_state catches up only in state 0, so isReleased is true
        // for just one frame.
        if (pendingState == -1 || pendingState == -2) {
            if (state == 0) {
                prev_state = state;
            }
        } else {
            prev_state = state;
            switch (pendingState) {
                case 1: {
                    subpixelY = 0;
                    subpixelX = 0;
                    state = 1;
                    break;
                }
                case 2: {
                    state = 2;
                    subpixelX += accumX;
                    subpixelY += accumY;
                    // Keeps two thirds of the running sum: from 0, an accum of -9 leaves -6, then
                    // -4 with no further movement.
                    subpixelX -= subpixelX / 3;
                    subpixelY -= subpixelY / 3;
                    break;
                }
                case 0: {
                    state = 0;
                    break;
                }
            }
            if (pendingState == 0) {
                pendingState = -1;
            }
            // Pending 2 is never cleared here, so the state-2 branch repeats each frame until
            // another event arrives.
            if (pendingState == 1) {
                pendingState = -2;
            }
        }
        if (!useTimestamps) {
            return;
        }
        if (swipeX != 0) {
            // Integer decay by 7/8 toward zero, e.g. 40, 35, 30; 1 becomes 0.
            swipeX = swipeX * 7 / 8;
        }
        if (swipeY != 0) {
            swipeY = swipeY * 7 / 8;
        }
        if (isPressed()) {
            flickEnabled = false;
            cur_pointer_x = cur_x;
            cur_pointer_y = cur_y;
            if (pressTrackTimestamp == -1) {
                pressTrackTimestamp = event_timestamp;
            }
            // A press held more than 70 ms after the last onPress cancels any leftover momentum.
            if (hasMotion() && event_timestamp - lastPressTime > 70) {
                swipeY = 0;
                swipeX = 0;
            }
            return;
        }
        if (isFlicked()) {
            flickEnabled = true;
            swipeY = 0;
            swipeX = 0;
            return;
        }
        if (!isReleased()) return;
        // Momentum is granted only if state 2 came before release. Under 15 on both axes, it is
        // discarded.
        if (flickEnabled) {
            swipeX += subpixelX;
            swipeY += subpixelY;
            if (Math.abs(swipeX) < 15 && Math.abs(swipeY) < 15) {
                swipeX = 0;
                swipeY = 0;
            }
        } else {
            swipeX = 0;
            swipeY = 0;
        }
        pressTrackTimestamp = -1;
    }

    public static final void onPress(int x, int y) {
        // A press within 300 ms and under velocityScale pixels on each axis from the last sets
        // press; e.g. (50,50) then (70,60) 200 ms later qualifies.
        if (System.currentTimeMillis() - lastPressTime < 300 && Math.abs(lastPress_x - x) < velocityScale && Math.abs(lastPress_y - y) < velocityScale) {
            lastPressTime = 0;
            press = true;
            pressTrackState = 0;
        } else {
            press = false;
            pressTrackState = -1;
        }
        lastPressTime = System.currentTimeMillis();
        lastPress_x = x;
        lastPress_y = y;
    }

    public static final boolean hitRect(int x, int y, int w, int h) {
        // Uses the position saved while pressed, with strict bounds: x = 10 and w = 20 match only
        // 11..29.
        if (cur_pointer_x < x + w && x < cur_pointer_x && cur_pointer_y < y + h && y < cur_pointer_y) {
            return true;
        }
        return false;
    }

    public static final boolean hasMotion() {
        if (swipeX != 0 || swipeY != 0) {
            return true;
        }
        return false;
    }

    public static final boolean hasVerticalMotion() {
        if (swipeY != 0) {
            return true;
        }
        return false;
    }

    public static final boolean isPressed() {
        if (TouchInput.state == 1) {
            return true;
        }
        return false;
    }

    public static final boolean isFlicked() {
        if (TouchInput.state == 2) {
            return true;
        }
        return false;
    }

    public static final boolean isReleased() {
        if (TouchInput.state == 0 && TouchInput.prev_state != 0) {
            return true;
        }
        return false;
    }

    public static final boolean isIdle() {
        if (TouchInput.state == 0) {
            return true;
        }
        return false;
    }
}
