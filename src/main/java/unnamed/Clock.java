package unnamed;

import java.util.Calendar;

/**
 * Holds one wall-clock millisecond timestamp, updated once per rendered frame.
 */
public final class Clock {
    private static long timestamp;
    
    /**
     * Returns the last stored timestamp truncated to an int, as an absolute value.
     */
    public static int getTimestampInt() {
        return Math.abs((int) timestamp);
    }
    
    /**
     * Absolute difference between n and the truncated timestamp, in the same int space as
     * getTimestampInt.
     */
    public static int getTimestampDelta(final int n) {
        return Math.abs(Math.abs((int) timestamp) - n);
    }
    
    public static void updateTimestamp() {
        final Calendar instance;
        Clock.timestamp = (instance = Calendar.getInstance()).getTime().getTime();
    }
}
