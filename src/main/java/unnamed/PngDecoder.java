package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

/**
 * Decodes 8-bit indexed PNGs only. All state is static, so calls must not overlap.
 */
public final class PngDecoder {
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

  private static int readInt() {
    // Big-endian: bytes 00 00 01 02 read as 258.
    int value =
      (data[position] & 0xff) << 24
        | (data[position + 1] & 0xff) << 16
        | (data[position + 2] & 0xff) << 8
        | data[position + 3] & 0xff;
    position += 4;
    return value;
  }

  private static byte readByte() {
    return data[position++];
  }

  private static void skip(int n) {
    position += n;
  }

  private static int[] decodePixels() {
    try {
      ByteArrayInputStream stream = new ByteArrayInputStream(
        compressedData
      );
      InflaterStream inflater = new InflaterStream(stream);
      // Each row has one filter byte followed by one palette index per pixel: width 4, height 2
      // needs 10 bytes.
      byte[] raw = new byte[(width + 1) * height];
      int offset = 0;
      while (offset < raw.length) {
        // Loops until the buffer is full, since a single read may return fewer bytes.
        offset += inflater.read(raw, offset, raw.length - offset);
      }
      inflater.close();
      int[] pixels = new int[width * height];
      int inputIndex = 0;
      int outputIndex = 0;
      for (int row = 0; row < height; row++) {
        // skip the per-row filter byte
        inputIndex++;
        for (int column = 0; column < width; column++) {
          // Each index is looked up in the palette, so a PLTE chunk must come before IDAT.
          pixels[outputIndex] = palette[raw[inputIndex] & 0xff];
          inputIndex++;
          outputIndex++;
        }
      }
      return pixels;
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  public static Image decode(byte[] bytes) {
    Image image = null;
    reset();
    data = bytes;
    int signature1 = readInt();
    int signature2 = readInt();
    // PNG file signature
    boolean valid =
      signature1 == -1991225785 && signature2 == 218765834;
    byte per;
    byte colp;
    if (valid) {
      readInt();
      int chunkType;
      // first chunk must be IHDR
      if ((chunkType = readInt()) != 1229472850) {
        valid = false;
      } else {
        width = readInt();
        height = readInt();
        per = readByte();
        // Accepted: bit depth 8 and colour type 3, with compression, filter and interlace all 0.
        // Anything else gives null.
        if (per != 8) {
          valid = false;
        } else {
          colp = readByte();
          if (colp != 3) {
            valid = false;
          } else {
            per = readByte();
            if (per != 0) {
              valid = false;
            } else {
              per = readByte();
              if (per != 0) {
                valid = false;
              } else {
                per = readByte();
                if (per != 0) {
                  valid = false;
                } else {
                  // IHDR CRC
                  skip(4);
                  // read chunks until IEND
                  while (chunkType != 1229278788) {
                    int chunkLength = readInt();
                    if ((chunkType = readInt()) == 1347179589) {
                      // PLTE
                      palette = new int[chunkLength /= 3];
                      for (int index = 0; index < chunkLength; index++) {
                        palette[index] = -16777216;
                        per = readByte();
                        palette[index] |= (per & 0xff) << 16;
                        per = readByte();
                        palette[index] |= (per & 0xff) << 8;
                        per = readByte();
                        palette[index] |= per & 0xff;
                      }
                    } else if (chunkType == 1951551059) {
                      // tRNS
                      boolean allOpaque = true;
                      for (
                        int index = 0;
                        index < chunkLength;
                        index++
                      ) {
                        // Replaces the alpha of the first chunkLength entries, so PLTE must
                        // already have been read.
                        palette[index] &= 0xffffff;
                        per = readByte();
                        palette[index] |= (per & 0xff) << 24;
                        int alpha = per & 0xff;
                        if (alpha < 255 && alpha > 0) {
                          allOpaque = false;
                        }
                      }
                      if (allOpaque) {
                        valid = false;
                        break;
                      }
                    } else {
                      if (chunkType == 1229209940) {
                        // IDAT
                        compressedData = new byte[chunkLength];
                        System.arraycopy(
                          data,
                          position,
                          compressedData,
                          0,
                          chunkLength
                        );
                      }
                      // The position moves past the payload whether or not the chunk was used.
                      skip(chunkLength);
                    }
                    // chunk CRC
                    skip(4);
                  }
                }
              }
            }
          }
        }
      }
    }
    if (valid) {
      int[] pixels = decodePixels();
      // Alpha is processed, so tRNS values take effect.
      image = Image.createRGBImage(pixels, width, height, true);
    }
    // Cleared on every path so the input array is not held.
    reset();
    return image;
  }
}
