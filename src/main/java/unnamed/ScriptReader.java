package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data stream with line, record and encoded string readers.
 */
public final class ScriptReader extends DataInputStream {

    /** Wraps a stream so the record helpers can be used directly. */
    public ScriptReader(InputStream input) {
        super(input);
    }

    /** Read a single line terminated by carriage return and/or line feed. */
    public final String readTextLine() throws IOException {
        StringBuffer line = new StringBuffer();
        try {
            int c;
            // Reads bytes as single chars, so multibyte text is not decoded; both CR and LF end
            // the line.
            for (; (c = readByte()) != 13 && c != 10;) {
                line.append((char) c);
            }
            if (c == 13) {
                // Assumes CR is always followed by one more byte, for CRLF, and consumes it
                // unchecked.
                readByte();
            }
        } catch (EOFException e) {
        }
        // An empty line and end of stream both return null, so callers cannot tell them apart.
        if (line.length() > 0) {
            return line.toString();
        }
        return null;
    }

    /** Read a record from this stream. */
    public final ObfuscatedInt2 readRecord() throws IOException {
        ObfuscatedInt2 value = new ObfuscatedInt2(0);
        value.read(this);
        return value;
    }

    /**
     * Read a UTF string and run it through the two-pass decoder.
     *
     * @return the decoded string, or null when it matches the sentinel
     */
    public final String readString() throws IOException {
        // Decoded twice, first with the current GameCore.counter key; this sentinel string stands
        // for null.
        String s = TextCodec.decode(TextCodec.decode(readUTF(), GameCore.counter.getKey(), false), false);
        if ("_1dRe3seTv3_".equals(s)) {
            return null;
        }
        return s;
    }
}
