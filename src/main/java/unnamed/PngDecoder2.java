/*
 * Decodes an in-memory PNG into an Image, accepting only 8-bit indexed colour without interlacing.
 * decode walks the chunks with the read helpers over static fields, builds an ARGB palette from
 * PLTE and tRNS and keeps the IDAT bytes, then decodePixels inflates them and maps each pixel
 * through the palette. Any failed check leaves the result null. All state is static and cleared
 * before and after each call, so decode must not run on two threads at once.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public final class PngDecoder2 {

    /**
     * Input bytes and read offset shared by the read helpers; every read advances position.
     */
    private static byte[] data = null;
    private static int position = 0;
    private static int width;
    private static int height;
    private static int[] palette;
    private static byte[] compressedData;

    private static void reset() {
        palette = null;
        compressedData = null;
        data = null;
        position = 0;
    }

    /**
     * Big-endian 32-bit read, the byte order PNG uses for lengths and chunk types.
     */
    private static int readInt() {
        int val = (data[position] & 0xFF) << 24
                | (data[position + 1] & 0xFF) << 16
                | (data[position + 2] & 0xFF) << 8
                | (data[position + 3] & 0xFF);
        position += 4;
        return val;
    }

    private static byte readByte() {
        return data[position++];
    }

    private static void skip(int n) {
        position += n;
    }

    private static int[] decodePixels() {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(compressedData);
            InflaterStream inflaterStream = new InflaterStream(inputStream);
            // Each row holds one filter byte ahead of width index bytes, hence width + 1 per row.
            // Example: a 16 by 2 image inflates to 34 bytes.
            byte[] rawPixels = new byte[(width + 1) * height];

            // read can return fewer bytes than requested, so it is called until the buffer is
            // full.
            for (int offset = 0; offset < rawPixels.length;
                 offset += inflaterStream.read(rawPixels, offset, rawPixels.length - offset)) {
            }

            inflaterStream.close();

            int[] pixels = new int[width * height];
            int srcIdx = 0;
            int dstIdx = 0;

            for (int y = 0; y < height; y++) {
                srcIdx++; // skip filter byte
                for (int x = 0; x < width; x++) {
                    // Masking turns the signed byte into a palette index from 0 to 255.
                    pixels[dstIdx] = palette[rawPixels[srcIdx] & 0xFF];
                    srcIdx++;
                    dstIdx++;
                }
            }

            return pixels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Image decode(byte[] fileData) {
        boolean transparent = false;
        boolean valid = false;
        Image result = null;
        reset();
        data = fileData;

        // Both words must match the fixed PNG signature, otherwise valid stays false and null is
        // returned.
        int sig1 = readInt();
        int sig2 = readInt();

        parse:
        if (sig1 == -1991225785 && sig2 == 218765834) {
            readInt(); // IHDR length
            int chunkType = readInt();

            if (chunkType != 1229472850) { // IHDR
                break parse;
            }

            // Width and height are followed by bit depth, colour type, compression, filter and
            // interlace bytes, checked in that order.
            width = readInt();
            height = readInt();

            // only 8-bit indexed colour without interlacing is supported
            if (readByte() != 8) {
                break parse;
            }
            if (readByte() != 3) {
                break parse;
            }
            if (readByte() != 0) {
                break parse;
            }
            if (readByte() != 0) {
                break parse;
            }
            if (readByte() != 0) {
                break parse;
            }
            skip(4); // skip CRC

            // Each chunk is read as length, type and data, followed by a CRC that is skipped
            // without checking.
            while (chunkType != 1229278788) { // IEND
                int chunkLength = readInt();
                chunkType = readInt();

                if (chunkType == 1347179589) { // PLTE
                    // Three bytes per entry; each entry starts with its top byte set, which tRNS
                    // later replaces with an alpha byte.
                    palette = new int[chunkLength / 3];
                    for (int i = 0; i < palette.length; i++) {
                        palette[i] = -16777216;
                        palette[i] |= (readByte() & 0xFF) << 16;
                        palette[i] |= (readByte() & 0xFF) << 8;
                        palette[i] |= readByte() & 0xFF;
                    }
                } else if (chunkType == 1951551059) { // tRNS
                    transparent = true;
                    byte alphaByte = 0;

                    // Alpha bytes replace the top byte of the matching palette entries, so PLTE
                    // must come before tRNS; if transparent is still set after the loop, parsing
                    // stops with valid false and decode returns null.
                    for (int i = 0; i < chunkLength; i++) {
                        palette[i] &= 16777215;
                        alphaByte = readByte();
                        palette[i] |= (alphaByte & 0xFF) << 24;
                        if (alphaByte < 255 && alphaByte > 0) {
                            transparent = false;
                        }
                    }

                    if (transparent) {
                        break parse;
                    }
                } else {
                    if (chunkType == 1229209940) { // IDAT
                        // The data is copied out before skip moves position past it.
                        compressedData = new byte[chunkLength];
                        System.arraycopy(data, position, compressedData, 0, chunkLength);
                    }
                    skip(chunkLength);
                }

                skip(4); // skip CRC
            }

            valid = true;
        }

        if (valid) {
            int[] pixels = decodePixels();
            // processAlpha is true, so the top byte of each palette colour is used as alpha.
            result = Image.createRGBImage(pixels, width, height, true);
        }

        // Clears the static buffers so the input and the palette are not kept after the call.
        reset();
        return result;
    }
}
