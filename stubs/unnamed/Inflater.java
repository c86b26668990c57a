package unnamed;

import java.util.zip.DataFormatException;

/**
 * Stand-in for the zlib inflater the game bundled (JZlib's Inflate, here called Inflater), over
 * java.util.zip.Inflater. Status codes as zlib: 0 OK, 1 stream end, 2 need dictionary,
 * -3 data error, -5 no progress possible.
 */
final class Inflater {
    private java.util.zip.Inflater inflater;

    /** wbits 15 expects the zlib header and trailer, -15 raw deflate data. */
    final int init(ZStream z, int wbits) {
        this.inflater = new java.util.zip.Inflater(wbits < 0);
        z.msg = null;
        return 0;
    }

    /** Inflates from z.nextIn into z.nextOut and moves both cursors; flush is not used. */
    static int inflate(ZStream z, int flush) {
        java.util.zip.Inflater inf = z.inflater.inflater;
        // The inflater keeps unread input in z.nextIn, so availIn stays what it has not consumed.
        if (inf.needsInput() && z.availIn > 0) {
            inf.setInput(z.nextIn, z.nextInIndex, z.availIn);
        }
        int produced;
        try {
            produced = inf.inflate(z.nextOut, z.nextOutIndex, z.availOut);
        } catch (DataFormatException e) {
            z.msg = e.getMessage();
            return -3;
        }
        int used = z.availIn - inf.getRemaining();
        z.nextInIndex += used;
        z.availIn -= used;
        z.totalIn += used;
        z.nextOutIndex += produced;
        z.availOut -= produced;
        z.totalOut += produced;
        if (inf.finished()) {
            return 1;
        }
        if (inf.needsDictionary()) {
            z.msg = "need dictionary";
            return 2;
        }
        return used == 0 && produced == 0 ? -5 : 0;
    }
}
