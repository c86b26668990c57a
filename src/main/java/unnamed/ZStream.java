/*
 * Carries the input and output buffers, their positions and counts, an error message and the
 * inflater between InflaterStream and Inflater.
 */
package unnamed;

public final class ZStream {
    public byte[] nextIn;
    public int nextInIndex;
    public int availIn;
    public long totalIn;
    public byte[] nextOut;
    public int nextOutIndex;
    public int availOut;
    public long totalOut;
    public String msg;
    Inflater inflater;
    Adler32Checksum checksum = new Adler32Checksum();
}
