/*
 * A news item that saves nothing and always reports itself invalid.
 */
package unnamed;

import java.io.DataOutputStream;

public final class LocalNewsItem extends NewsItem {
    public final void save(final DataOutputStream dataOutputStream) {
    }
    
    public final boolean isValid() {
        return false;
    }
}
