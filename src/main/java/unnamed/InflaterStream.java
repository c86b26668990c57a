/*
 * Decompresses bytes from a wrapped stream as they are read. Compressed input is pulled in blocks
 * of up to 512 bytes into inputBuffer and handed to the Inflater through the shared ZStream, which
 * also points at the caller's output buffer. read loops until some output is produced, the input
 * ends, or the inflater reports its end or an error.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class InflaterStream extends FilterInputStream {
    private ZStream stream;
    private int bufferSize;
    private int pending;
    private byte[] inputBuffer;
    private byte[] singleByte;
    private InputStream input;
    private boolean eof;

    public InflaterStream(InputStream input) {
        this(input, false);
    }

    private InflaterStream(InputStream source, boolean nowrap) {
        super(source);
        this.stream = new ZStream();
        this.bufferSize = 512;
        this.pending = 0;
        this.inputBuffer = new byte[this.bufferSize];
        this.singleByte = new byte[1];
        this.input = null;
        this.eof = false;
        this.input = source;
        this.stream.inflater = new Inflater();
        // nowrap selects -15 instead of 15 for init; the public constructor always passes false.
        this.stream.inflater.init(this.stream, nowrap ? -15 : 15);
        this.stream.nextIn = this.inputBuffer;
        this.stream.nextInIndex = 0;
        this.stream.availIn = 0;
    }

    public final int read() throws IOException {
        return this.read(this.singleByte, 0, 1) == -1 ? -1 : this.singleByte[0] & 255;
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        } else {
            this.stream.nextOut = buffer;
            this.stream.nextOutIndex = offset;
            this.stream.availOut = length;

            int status;
            do {
                // The buffer is refilled only once the inflater has used all of it; an
                // end-of-input -1 becomes an empty buffer plus the eof flag.
                if (this.stream.availIn == 0 && !this.eof) {
                    this.stream.nextInIndex = 0;
                    this.stream.availIn = this.input.read(this.inputBuffer, 0, this.bufferSize);
                    if (this.stream.availIn == -1) {
                        this.stream.availIn = 0;
                        this.eof = true;
                    }
                }

                status = this.stream.inflater == null ? -2 : Inflater.inflate(this.stream, 0);
                // Status -5 after the input has ended means no more output can come, so it is
                // reported as end of stream.
                if (this.eof && status == -5) {
                    return -1;
                }

                // Only statuses 0 and 1 continue; any other status throws with the inflater's
                // message.
                if (status != 0 && status != 1) {
                    throw new InflateException(new StringBuffer().append("inflating: ").append(this.stream.msg).toString());
                }

                // -1 is returned only when nothing was written on this call, so partial output is
                // returned first and the end is reported on the next read.
                if ((this.eof || status == 1) && this.stream.availOut == length) {
                    return -1;
                }
            } while(this.stream.availOut == length && status == 0);

            return length - this.stream.availOut;
        }
    }

    public final long skip(long count) throws IOException {
        // Skips at most 512 bytes per call, returning what read returns.
        int size = (int)(count < 512L ? count : 512L);
        return (long)this.read(new byte[size]);
    }

    public final void close() throws IOException {
        this.input.close();
    }
}
