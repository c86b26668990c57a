/*
 * Signals a decompression failure as an IOException with an optional message.
 */
package unnamed;

import java.io.IOException;

public final class InflateException extends IOException {
    public InflateException() {
    }

    public InflateException(String message) {
        super(message);
    }
}
