/*
 * Loads a packed sprite container from a stream and rebuilds each frame as an in-memory PNG on
 * request. The constructor reads shared palettes with optional alpha blocks, then a palette
 * number, width, height and image payload for each frame. buildImage wraps one frame's payload in
 * PNG chunks with computed CRCs and passes the bytes to an image decoder. adjustPalettes recolours
 * every palette in HSL space using 16.16 fixed-point helpers and writes the result to paletteData,
 * leaving the loaded palettes untouched, so later buildImage calls use the recoloured set. The CRC
 * table is built on first use.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

final class SpriteSheet
{
	/**
	 * Palette number per frame, read as signed bytes; a negative value marks a frame without a
	 * palette, which buildImage emits as colour type 6.
	 */
	private byte[] paletteIndex;
	private short[] widths;
	private short[] heights;
	/**
	 * Palettes that buildImage actually emits: the loaded palettes after construction, or
	 * recoloured copies after adjustPalettes.
	 */
	private byte[][] paletteData;
	/**
	 * Optional transparency block per palette, left null when its stored length is zero.
	 */
	private byte[][] alphaData;
	private byte[][] imageData;
	public int frameCount;
	
	/**
	 * Palette blocks as loaded; each ends with four bytes that buildImage and invokePaletteCrc
	 * treat as the chunk CRC, so the entries fill the length minus four.
	 */
	private byte[][] palettes;
	
	/**
	 * Header template of 33 bytes; buildImage patches bytes 18-19, 22-23, 25 and 29-32 for each
	 * frame.
	 */
	private static byte[] pngHeader;
	private static byte[] pngTrailer;
	
	/**
	 * 16.16 fixed-point constants, for example ONE_HALF = divideFixed(65536, 131072) = 32768.
	 */
	private static final int ONE_HALF;
	private static final int ONE_THIRD;
	private static final int ONE_SIXTH;
	private static final int TWO_THIRDS;
	
	private static final int ONE_0;
	private static final int TWO_0;
	private static final int SIX_0;
	/**
	 * Hue angles in degrees as 16.16 values, for example SIXT = 60 × 65536.
	 */
	private static final int SIXT;
	private static final int ONET;
	private static final int TWOT;
	private static final int THRT;
	
	static
	{
		SpriteSheet.pngHeader = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 13, 0, 0, 0, 13, 8, 3, 0, 0, 0, 0, 0, 0, 0 };
		SpriteSheet.pngTrailer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
		ONE_HALF = divideFixed(1 << 16, 2 << 16);
		ONE_THIRD = divideFixed(1 << 16, 3 << 16);
		ONE_SIXTH = divideFixed(1 << 16, 6 << 16);
		TWO_THIRDS = divideFixed(2 << 16, 3 << 16);
		ONE_0 = 1 << 16;
		TWO_0 = 2 << 16;
		SIX_0 = 6 << 16;
		SIXT = 60 << 16;
		ONET = 120 << 16;
		TWOT = 240 << 16;
		THRT = 360 << 16;
	}
	
	SpriteSheet(final InputStream is) {
        try {
            final DataInputStream in;
            // file signature
            if ((in = new DataInputStream(is)).readInt() != 1212631373) {
                return;
            }
            final byte[] header = { 0, 0, 0, 0 };
            // Only the fourth header byte is checked, and only the value 9 is accepted.
            in.read(header);
            if (header[3] != 9) {
                return;
            }
            final int paletteCount = readPackedInt(in);
            this.palettes = new byte[paletteCount][];
            this.alphaData = new byte[paletteCount][];
            for (int i = 0; i < paletteCount; ++i) {
                int length = readPackedInt(in);
                this.palettes[i] = new byte[length];
                in.readFully(this.palettes[i]);
                if ((length = readPackedInt(in)) > 0) {
                    this.alphaData[i] = new byte[length];
                    in.readFully(this.alphaData[i]);
                }
            }
            this.frameCount = readPackedInt(in);
            this.paletteIndex = new byte[this.frameCount];
            this.widths = new short[this.frameCount];
            this.heights = new short[this.frameCount];
            this.imageData = new byte[this.frameCount][];
            in.readFully(this.paletteIndex);
            for (int i = 0; i < this.frameCount; ++i) {
                // Sizes are cast to short, so values above 32767 turn negative.
                this.widths[i] = (short)readPackedInt(in);
                this.heights[i] = (short)readPackedInt(in);
            }
            for (int i = 0; i < this.frameCount; ++i) {
                final byte[] data = new byte[readPackedInt(in)];
                in.readFully(data);
                this.imageData[i] = data;
            }
        }
        catch (IOException ioe) {
            // After an IOException the arrays keep whatever was read so far, and execution still
            // reaches the paletteData assignment.
            ioe.printStackTrace();
        }
        // Shares the loaded arrays; adjustPalettes replaces this reference rather than writing
        // into palettes.
        this.paletteData = this.palettes;
    }
	
	final Image getImage(final int index) {
        return buildImage(index);
    }
	
	// Assembles a complete PNG file (IHDR, optional PLTE/tRNS, IDAT, IEND) for the given frame
	final Image buildImage(final int index) {
        // An index out of range yields null instead of an exception.
        if (index < 0 || index >= this.imageData.length) {
            return null;
        }
        // 33 bytes cover the signature and IHDR; each optional chunk adds 8 bytes for length and
        // type on top of its stored block, whose last 4 bytes are its CRC.
        int size = 33;
        if (this.paletteIndex[index] >= 0) {
            size += 8 + ((this.paletteData[this.paletteIndex[index]] != null) ? this.paletteData[this.paletteIndex[index]].length : 0) + 8 + ((this.alphaData[this.paletteIndex[index]] != null) ? this.alphaData[this.paletteIndex[index]].length : 0);
        }
        // The image chunk needs 8 header bytes plus its payload, followed by the 12-byte trailer.
        final byte[] outData = new byte[size + (8 + this.imageData[index].length + 12)];
        System.arraycopy(SpriteSheet.pngHeader, 0, outData, 0, SpriteSheet.pngHeader.length);
        // Only the low 16 bits of width and height are written; the template's higher bytes stay
        // zero.
        outData[18] = (byte)(this.widths[index] >> 8);
        outData[19] = (byte)this.widths[index];
        outData[22] = (byte)(this.heights[index] >> 8);
        outData[23] = (byte)this.heights[index];
        // Colour type 3 (indexed) when the frame has a palette, 6 (RGBA) otherwise.
        outData[25] = (byte)((this.paletteIndex[index] >= 0) ? 3 : 6);
        // The CRC covers the 17 bytes from offset 12, the chunk type plus its 13 data bytes, and
        // is inverted here to finish it.
        final int crc = ~invokeCrc(17, 12, outData);
        outData[29] = (byte)(crc >>> 24);
        outData[30] = (byte)(crc >> 16);
        outData[31] = (byte)(crc >> 8);
        outData[32] = (byte)crc;
        int n = 33;
        if (this.paletteIndex[index] >= 0) {
            if (this.paletteData[this.paletteIndex[index]] != null) {
                // The declared chunk length leaves out the four stored CRC bytes; for example, a
                // 772-byte block announces 768 bytes, which is 256 RGB entries.
                outData[n++] = (byte)(this.paletteData[this.paletteIndex[index]].length - 4 >>> 24);
                outData[n++] = (byte)(this.paletteData[this.paletteIndex[index]].length - 4 >> 16);
                outData[n++] = (byte)(this.paletteData[this.paletteIndex[index]].length - 4 >> 8);
                outData[n++] = (byte)(this.paletteData[this.paletteIndex[index]].length - 4);
                outData[n++] = 80;
                outData[n++] = 76;
                outData[n++] = 84;
                outData[n++] = 69;
                System.arraycopy(this.paletteData[this.paletteIndex[index]], 0, outData, n, this.paletteData[this.paletteIndex[index]].length);
                n += this.paletteData[this.paletteIndex[index]].length;
            }
            if (this.alphaData[this.paletteIndex[index]] != null) {
                outData[n++] = (byte)(this.alphaData[this.paletteIndex[index]].length - 4 >>> 24);
                outData[n++] = (byte)(this.alphaData[this.paletteIndex[index]].length - 4 >> 16);
                outData[n++] = (byte)(this.alphaData[this.paletteIndex[index]].length - 4 >> 8);
                outData[n++] = (byte)(this.alphaData[this.paletteIndex[index]].length - 4);
                outData[n++] = 116;
                outData[n++] = 82;
                outData[n++] = 78;
                outData[n++] = 83;
                System.arraycopy(this.alphaData[this.paletteIndex[index]], 0, outData, n, this.alphaData[this.paletteIndex[index]].length);
                n += this.alphaData[this.paletteIndex[index]].length;
            }
        }
        // The image payload carries its own CRC as well, so the same minus-four rule applies.
        outData[n++] = (byte)(this.imageData[index].length - 4 >>> 24);
        outData[n++] = (byte)(this.imageData[index].length - 4 >> 16);
        outData[n++] = (byte)(this.imageData[index].length - 4 >> 8);
        outData[n++] = (byte)(this.imageData[index].length - 4);
        outData[n++] = 73;
        outData[n++] = 68;
        outData[n++] = 65;
        outData[n++] = 84;
        System.arraycopy(this.imageData[index], 0, outData, n, this.imageData[index].length);
        n += this.imageData[index].length;
        System.arraycopy(SpriteSheet.pngTrailer, 0, outData, n, SpriteSheet.pngTrailer.length);
        Image outImage;
        // Indexed frames try PngDecoder first and fall back to the platform decoder when it
        // returns null.
        if (this.paletteIndex[index] >= 0) {
            if ((outImage = PngDecoder.decode(outData)) == null) {
                outImage = Image.createImage(outData, 0, outData.length);
            }
        }
        else {
            outImage = Image.createImage(outData, 0, outData.length);
        }
        return outImage;
    }
	
	/**
	 * Chunk type bytes fed ahead of the palette entries when invokePaletteCrc recomputes a CRC.
	 */
	private static final byte[] paletteTag;
	
	static {
		paletteTag = new byte[] { 80, 76, 84, 69 };
	}
	
	// Shifts hue, saturation and lightness of every palette; with ab set, hue and saturation are set absolutely
	final void adjustPalettes(final int ha, final int sa, final int la, final boolean ab) {
        this.paletteData = new byte[this.palettes.length][];
        for (int i = 0; i < this.palettes.length; ++i) {
            final byte[] palette = this.palettes[i];
            final byte[] outPal = new byte[palette.length];
            // Stopping four bytes short leaves the CRC slot alone; stepping by 3 visits each RGB
            // entry.
            for (int end = palette.length - 4, j = 0; j < end; j += 3) {
                int red = (palette[j] & 0xFF) << 16;
                // Turns 0..255 into a fraction: 255 gives 65536 (1.0), 128 gives about 32896.
                red = divideFixed(red, 255 << 16);
                int green = (palette[j + 1] & 0xFF) << 16;
                green = divideFixed(green, 255 << 16);
                int blue = (palette[j + 2] & 0xFF) << 16;
                blue = divideFixed(blue, 255 << 16);
                final byte[] rgb = new byte[3];
                int max = red;
                int min = red;
                if (red >= green && red >= blue) {
                    max = red;
                }
                if (green >= red && green >= blue) {
                    max = green;
                }
                if (blue >= red && blue >= green) {
                    max = blue;
                }
                if (red <= green && red <= blue) {
                    min = red;
                }
                if (green <= red && green <= blue) {
                    min = green;
                }
                if (blue <= red && blue <= green) {
                    min = blue;
                }
                // RGB to HSL hue chosen by the largest channel, in 16.16 degrees; for pure green,
                // max is green and blue minus red is 0, so h = 120°.
                int h = 0;
                int s = 0;
                if (max == min) {
                    h = 0;
                }
                else if (max == red && green >= blue) {
                    h = multiplyFixed(SpriteSheet.SIXT, divideFixed(green - blue, max - min));
                }
                else if (max == red && green < blue) {
                    h = multiplyFixed(SpriteSheet.SIXT, divideFixed(green - blue, max - min)) + SpriteSheet.THRT;
                }
                else if (max == green) {
                    h = multiplyFixed(SpriteSheet.SIXT, divideFixed(blue - red, max - min)) + SpriteSheet.ONET;
                }
                else if (max == blue) {
                    h = multiplyFixed(SpriteSheet.SIXT, divideFixed(red - green, max - min)) + SpriteSheet.TWOT;
                }
                int sum;
                // sum holds lightness (max+min)/2; saturation divides the spread by 2L or by 2−2L
                // depending on which half L falls in.
                if ((sum = max + min >> 1) == 0 || max == min) {
                    s = 0;
                }
                else if (sum <= SpriteSheet.ONE_HALF) {
                    s = divideFixed(max - min, sum << 1);
                }
                else if (sum > SpriteSheet.ONE_HALF) {
                    s = divideFixed(max - min, SpriteSheet.TWO_0 - (sum << 1));
                }
                // Relative mode adds ha degrees; absolute mode replaces the hue.
                if (!ab) {
                    h += ha << 16;
                }
                else {
                    h = ha << 16;
                }
                // Folds the hue into 0..360 degrees so that the divideFixed call below yields a
                // fraction.
                while (h < 0) {
                    h += SpriteSheet.THRT;
                }
                while (h > SpriteSheet.THRT) {
                    h -= SpriteSheet.THRT;
                }
                // For lightness 0.5 and la = 50: 0.5 + 0.5 × 50/100 = 0.75; la = −50 gives 0.25.
                if (la < 0) {
                    sum += sum * la / 100;
                }
                else {
                    sum += (SpriteSheet.ONE_0 - sum) * la / 100;
                }
                if (!ab) {
                    if (sa < 0) {
                        s += s * sa / 100;
                    }
                    else {
                        s += (SpriteSheet.ONE_0 - s) * sa / 100;
                    }
                }
                else {
                    // In absolute mode the s terms cancel to ONE_0, so saturation becomes sa/200;
                    // sa = 100 gives 0.5.
                    s = (s + (SpriteSheet.ONE_0 - s)) * sa / 200;
                }
                int tb;
                // tb is the upper and ta = 2L − tb the lower helper value for turning HSL back
                // into RGB.
                if (sum < SpriteSheet.ONE_HALF) {
                    tb = multiplyFixed(sum, SpriteSheet.ONE_0 + s);
                }
                else {
                    tb = sum + s - multiplyFixed(sum, s);
                }
                final int ta = multiplyFixed(SpriteSheet.TWO_0, sum) - tb;
                final int hue = divideFixed(h, SpriteSheet.THRT);
                // The three channels sample the hue shifted by +1/3, 0 and −1/3 of a turn.
                final int r2 = wrapFraction(hue + SpriteSheet.ONE_THIRD);
                final int g2 = wrapFraction(hue);
                final int b2 = wrapFraction(hue - SpriteSheet.ONE_THIRD);
                // Scales the fraction back to 0..255, so 1.0 gives 255.
                rgb[0] = (byte)(adjustChannel(r2, tb, ta) * 255 >> 16);
                rgb[1] = (byte)(adjustChannel(g2, tb, ta) * 255 >> 16);
                rgb[2] = (byte)(adjustChannel(b2, tb, ta) * 255 >> 16);
                outPal[j] = rgb[0];
                outPal[j + 1] = rgb[1];
                outPal[j + 2] = rgb[2];
            }
            // Fills outPal's trailing four bytes with a fresh CRC so the block can be emitted as
            // it is.
            this.paletteData[i] = invokePaletteCrc(0, outPal);
        }
    }
	
	// Writes the CRC of the PLTE tag plus palette entries into the last four bytes of data
	private static byte[] invokePaletteCrc(final int offset, final byte[] data) {
        // The last four bytes of data receive the CRC; offset extends the range that is read.
        final int end = data.length - 4;
        if (crcTable == null) {
            buildCrcTable();
        }
        int crc = -1;
        // The first four steps (i from −4 to −1) feed paletteTag bytes, then data from index 0 up
        // to end+offset.
        for (int i = -4, t = 0; i < end + offset; ++i, ++t) {
            if (i < 0) {
                crc = crcTable[(crc ^ paletteTag[t]) & 0xFF] ^ crc >>> 8;
            }
            else {
                crc = crcTable[(crc ^ data[i]) & 0xFF] ^ crc >>> 8;
            }
        }
        crc = ~crc;
        data[end] = (byte)(crc >> 24);
        data[end + 1] = (byte)(crc >>> 16);
        data[end + 2] = (byte)(crc >>> 8);
        data[end + 3] = (byte)crc;
        return data;
    }
	
	// Running CRC-32 over length bytes starting at offset, not yet inverted
	private static int invokeCrc(final int length, final int offset, final byte[] data) {
        if (crcTable == null) {
            buildCrcTable();
        }
        int crc = -1;
        for (int i = offset; i < offset + length; ++i) {
            crc = crcTable[(crc ^ data[i]) & 0xFF] ^ crc >>> 8;
        }
        return crc;
    }
	
	/**
	 * Folds a 16.16 value into 0..1 by whole turns; for example, −1/3 becomes 2/3.
	 */
	private static int wrapFraction(int r) {
        while (r < 0) {
            r += SpriteSheet.ONE_0;
        }
        while (r > SpriteSheet.ONE_0) {
            r -= SpriteSheet.ONE_0;
        }
        return r;
    }
	
	/**
	 * tc is the hue fraction, t1 the upper and t2 the lower value: the result rises linearly below
	 * 1/6, stays at t1 until 1/2, and falls back to t2 at 2/3.
	 */
	private static int adjustChannel(final int tc, final int t1, final int t2) {
        if (tc < SpriteSheet.ONE_SIXTH) {
            return t2 + multiplyFixed(multiplyFixed(t1 - t2, SpriteSheet.SIX_0), tc);
        }
        if (tc >= SpriteSheet.ONE_SIXTH && tc < SpriteSheet.ONE_HALF) {
            return t1;
        }
        if (tc >= SpriteSheet.ONE_HALF && tc < SpriteSheet.TWO_THIRDS) {
            return t2 + multiplyFixed(multiplyFixed(t1 - t2, SpriteSheet.SIX_0), SpriteSheet.TWO_THIRDS - tc);
        }
        return t2;
    }
	
	/**
	 * Uses a 64-bit product; 0.5 × 0.5 gives 32768 × 32768 >> 16 = 16384.
	 */
	private static int multiplyFixed(final int a, final int b) {
        return (int)((long)a * b >> 16);
    }
	
	/**
	 * Works out a × 65536 / b through a 64-bit intermediate; a zero b throws ArithmeticException.
	 */
	private static int divideFixed(final int a, final int b) {
        return (int)(((long)a << 32) / b >> 16);
    }
	
	// Variable-length integer: low 7 bits first, high bit marks continuation
	private static int readPackedInt(final DataInputStream is) throws IOException {
        int b;
        if (((b = is.readByte()) & 0x80) != 0x0) {
            b = (b & 0x7F) | readPackedInt(is) << 7;
        }
        return b;
    }
	
	/**
	 * Reflected CRC-32 table using polynomial 0xEDB88320; each entry is one byte value run through
	 * eight shift rounds.
	 */
	private static final void buildCrcTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; ++i) {
            int c = i;
            for (int k = 0; k < 8; ++k) {
                if ((c & 1) != 0) {
                    c = 0xEDB88320 ^ c >>> 1;
                }
                else {
                    c >>>= 1;
                }
            }
            crcTable[i] = c;
        }
    }
	
	/**
	 * Stays null until the first CRC call triggers buildCrcTable.
	 */
	private static int[] crcTable;
}
