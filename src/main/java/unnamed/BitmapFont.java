/*
 * Measures and draws text either with bitmap glyphs loaded from numbered resource pages or with a
 * platform Font, chosen per instance through fontMode. load builds three parallel arrays
 * (characters, per-glyph metrics, images) sorted by character, and findGlyph binary-searches them
 * for measuring, single-line drawing, word wrapping and line splitting. A '_' in text turns the
 * next character into an extended glyph in the U+FF00 range, and escapeChar forces a line break
 * when wrapping. Wrapped drawing caches glyph indices in static fields shared by all instances, so
 * such calls must not overlap.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    /**
     * When true, text uses the Font set by setFont; bitmap glyphs are then consulted only for
     * extended characters, and only if extendedChars is set.
     */
    public boolean fontMode = false;
    private char[] chars;
    /**
     * Per glyph, in the same order as chars: x offset, y offset, then advance width, as the
     * drawing code uses them.
     */
    private byte[][] glyphMetrics;
    private Image[] glyphImages;
    /**
     * Line height in bitmap mode; every page overwrites it, so the last page read wins.
     */
    private int imageHeight;
    /**
     * Advance of the space character, which gets no glyph entry of its own.
     */
    private int spaceWidth;
    private Font font;
    private int textColor;
    private int fontSpaceWidth;
    private int fontHeight;
    public boolean extendedChars = false;
    /**
     * Glyph indices found while scanning a wrapped line, reused when drawing it so findGlyph runs
     * once per character; characters past the 100th are looked up again.
     */
    private static int[] charIndexBuffer = new int[100];
    /**
     * Number of indices the current line stored in charIndexBuffer; glyphCount is the write
     * position while scanning and the read position while drawing.
     */
    private static int savedGlyphCount;
    private static int glyphCount;
    public static char escapeChar = '^';
    /**
     * Built once at class load, so a later change to escapeChar reaches the wrapping methods but
     * not splitLines.
     */
    private static String escapeString = "" + escapeChar;

    /**
     * Reads basePath0.dat, basePath1.dat and so on until one is missing, then, unless
     * skipExtended, keeps the same page number and continues with .dti files whose characters are
     * ORed with U+FF00; the next missing file ends loading. Example: with 0.dat, 1.dat and 2.dti
     * present, page 2 is read as extended. Each descriptor holds an unsigned glyph count, then per
     * glyph a char and three metric bytes, then the line height; images come from the .pak of the
     * same number. Returns null if a descriptor cannot be read.
     */
    static BitmapFont load(String basePath, int paddingX, int paddingY,
                           int spacing, boolean enablePadding, boolean skipExtended) {
        BitmapFont result = new BitmapFont();
        Vector images = new Vector();
        Vector metricsList = new Vector();
        String charsText = "";
        int pageIndex = 0;
        boolean done = false;
        boolean useExtended = false;
        boolean seenUpper = false;
        boolean seenLower = false;
        String path = basePath;
        InputStream stream;

        while (!done) {
            PakReader pakReader = null;

            if (!useExtended) {
                stream = ResourceLoader.openResource(path + pageIndex + ".dat");
            } else {
                stream = ResourceLoader.openResource(path + pageIndex + ".dti");
            }

            if (stream == null) {
                if (!useExtended && !skipExtended) {
                    useExtended = true;
                } else {
                    done = true;
                }
                continue;
            }

            DataInputStream dis = new DataInputStream(stream);
            int charCount;
            char[] glyphChars;
            byte[][] metrics;

            try {
                // Masking makes the count unsigned, allowing up to 255 glyphs per page.
                charCount = dis.readByte() & 255;
                glyphChars = new char[charCount];
                metrics = new byte[charCount][3];

                for (int i = 0; i < charCount; ++i) {
                    if (useExtended) {
                        glyphChars[i] = (char) (dis.readChar() | '\uff00');
                    } else {
                        glyphChars[i] = dis.readChar();
                    }

                    // Only the first 'I' and the first 'i' met across all pages keep their code;
                    // later ones become U+FFFF, so lookups always reach the first one loaded.
                    if (seenUpper) {
                        if (glyphChars[i] == 'I') {
                            glyphChars[i] = (char) 65535;
                        }
                    } else if (glyphChars[i] == 'I') {
                        seenUpper = true;
                    }

                    if (seenLower) {
                        if (glyphChars[i] == 'i') {
                            glyphChars[i] = (char) 65535;
                        }
                    } else if (glyphChars[i] == 'i') {
                        seenLower = true;
                    }

                    metrics[i][0] = dis.readByte();
                    metrics[i][1] = dis.readByte();
                    metrics[i][2] = dis.readByte();
                }

                result.imageHeight = dis.readByte();
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            stream = ResourceLoader.openResource(path + pageIndex + ".pak");
            // Images are requested by the glyph's position within this page, space entry included,
            // so i must stay in step with the descriptor order.
            pakReader = new PakReader(stream);

            // configure is called only when some setting differs from 0, 0, 0, true.
            if (paddingX != 0 || paddingY != 0 || spacing != 0 || !enablePadding) {
                pakReader.configure(paddingX, paddingY, spacing, enablePadding);
            }

            for (int i = 0; i < charCount; ++i) {
                // The space character gets no image or table entry; only its advance is kept.
                if (glyphChars[i] != 32) {
                    charsText += glyphChars[i];
                    metricsList.addElement(metrics[i]);
                    images.addElement(pakReader.readImage(i));
                } else {
                    result.spaceWidth = metrics[i][2];
                }
            }

            ++pageIndex;

            try {
                // stream now holds the .pak stream; the descriptor stream was already closed
                // through dis.
                stream.close();
            } catch (Exception ignored) {
            }
        }

        int totalChars = charsText.length();
        result.chars = new char[totalChars];
        charsText.getChars(0, totalChars, result.chars, 0);
        result.glyphImages = new Image[images.size()];
        images.copyInto(result.glyphImages);
        result.glyphMetrics = new byte[metricsList.size()][];
        metricsList.copyInto(result.glyphMetrics);

        // Selection sort by character code that swaps all three arrays together so index i still
        // matches across them; findGlyph's binary search relies on this order.
        for (int i = 0; i < totalChars; ++i) {
            char c = result.chars[i];
            int minIndex = i;

            for (int j = i + 1; j < totalChars; ++j) {
                if (c > result.chars[j]) {
                    c = result.chars[j];
                    minIndex = j;
                }
            }

            if (i != minIndex) {
                char tempChar = result.chars[i];
                Image tempImage = result.glyphImages[i];
                byte[] tempMetrics = result.glyphMetrics[i];

                result.chars[i] = result.chars[minIndex];
                result.glyphImages[i] = result.glyphImages[minIndex];
                result.glyphMetrics[i] = result.glyphMetrics[minIndex];

                result.chars[minIndex] = tempChar;
                result.glyphImages[minIndex] = tempImage;
                result.glyphMetrics[minIndex] = tempMetrics;
            }
        }

        return result;
    }

    /**
     * Switches the target to platform-font mode and caches the font's space width and height,
     * which getHeight, measuring and wrapping then use instead of the bitmap values.
     */
    public static void setFont(BitmapFont target, int color, int fontFace,
                               int fontStyle, int fontSize) {
        target.fontMode = true;
        target.font = Font.getFont(fontFace, fontStyle, fontSize);
        target.textColor = color;
        target.fontSpaceWidth = target.font.charWidth(' ');
        target.fontHeight = target.font.getHeight();
    }

    public final int getHeight() {
        return this.fontMode ? this.fontHeight : this.imageHeight;
    }

    /**
     * Returns the index of c in chars, or -1. In font mode only extended characters with
     * extendedChars set are searched, so every other character falls back to the platform font.
     */
    private int findGlyph(char c) {
        if (this.fontMode && (!this.extendedChars || (c & '\uff00') != '\uff00')) {
            return -1;
        }

        // mid is the lower bound; the loop stops once high and mid are adjacent and only
        // chars[mid] is compared, so the last entry is checked up front. Example: with chars A, B,
        // C and c = 'C', the check sets mid to 2 and the result is 2; without it the loop would
        // end with mid 1 and high 2, returning -1.
        int mid = 0;
        int high = this.chars.length - 1;

        // An empty table finds nothing.
        if (high < 0) {
            return -1;
        }

        if (this.chars[high] == c) {
            mid = high;
        }

        while (high - mid > 1) {
            int i = high + mid >> 1;
            char glyphChar;

            if ((glyphChar = this.chars[i]) > c) {
                high = i;
            } else if (glyphChar < c) {
                mid = i;
            } else {
                high = i;
                mid = i;
            }
        }

        if (c == this.chars[mid]) {
            return mid;
        } else {
            return -1;
        }
    }

    /**
     * Pure font mode delegates to Font.stringWidth. Otherwise the width is a sum: a space adds
     * spaceW, a bitmap glyph adds its advance byte, and in font mode any other character adds its
     * font width; in bitmap mode a character without a glyph adds nothing.
     */
    public final int measureWidth(String text) {
        if (this.fontMode && !this.extendedChars) {
            return this.font.stringWidth(text);
        } else {
            int width = 0;
            int i = 0;
            int spaceW = this.fontMode ? this.fontSpaceWidth : this.spaceWidth;

            for (int textLen = text.length(); i < textLen; ++i) {
                char ch;
                int glyphIdx;

                if ((ch = text.charAt(i)) == ' ') {
                    width += spaceW;
                }

                // '_' consumes the next character and moves it into U+FF00, so text must not end
                // with '_' or charAt throws.
                if (ch == '_') {
                    ++i;
                    ch = (char) ('\uff00' | text.charAt(i));
                }

                if ((glyphIdx = findGlyph(ch)) != -1) {
                    width += this.glyphMetrics[glyphIdx][2];
                } else if (this.fontMode) {
                    width += this.font.charWidth(ch);
                }
            }

            return width;
        }
    }

    /**
     * mode holds Graphics anchor bits. In font mode it goes straight to drawString, BASELINE (64)
     * text is first moved down a quarter of the height, a black copy is drawn one pixel down and
     * right as a shadow, and any exception from drawString is swallowed. In bitmap mode HCENTER
     * (1), RIGHT (8), BASELINE (64) and BOTTOM (32) shift x and y by hand, and each glyph is then
     * drawn at TOP|LEFT (20) plus its own offsets.
     */
    public final void drawText(Graphics g, String text, int x, int y, int mode) {
        if (this.fontMode) {
            try {
                if ((mode & 64) == 64) {
                    y += this.getHeight() >> 2;
                }

                g.setFont(this.font);
                g.setColor(0);
                g.drawString(text, x + 1, y + 1, mode);
                g.setColor(this.textColor);
                g.drawString(text, x, y, mode);
            } catch (Exception ignored) {
            }
        } else {
            // Example: text 40 wide at x 100 starts at 80 with bit 1 and at 60 with bit 8.
            if ((mode & 1) == 1) {
                x -= this.measureWidth(text) >> 1;
            }

            if ((mode & 8) == 8) {
                x -= this.measureWidth(text);
            }

            if ((mode & 64) == 64) {
                y -= this.getHeight() >> 1;
            }

            if ((mode & 32) == 32) {
                y -= this.getHeight();
            }

            int currentX = x;
            int i = 0;
            int spaceW = this.fontMode ? this.fontSpaceWidth : this.spaceWidth;

            for (int textLen = text.length(); i < textLen; ++i) {
                char ch;
                int glyphIdx;

                if ((ch = text.charAt(i)) == ' ') {
                    currentX += spaceW;
                }

                if (ch == '_') {
                    ++i;
                    ch = (char) ('\uff00' | text.charAt(i));
                }

                if ((glyphIdx = findGlyph(ch)) != -1) {
                    g.drawImage(this.glyphImages[glyphIdx], currentX + this.glyphMetrics[glyphIdx][0],
                            y + this.glyphMetrics[glyphIdx][1], 20);
                    currentX += this.glyphMetrics[glyphIdx][2];
                }
            }
        }

    }

    /**
     * Breaks text into lines no wider than maxWidth, after a space, at escapeChar, or mid-word
     * when a line holds no space, and draws those inside the box when g is non-null. With g null
     * it only measures. Alignment bit 2 centres the block vertically by measuring first; bit 1
     * centres each line and bit 8 right-aligns it. The return value is the laid-out height as
     * worked out at the end.
     */
    public final int drawWrapped(Graphics g, String text, int topMargin, int x,
                                 int y, int maxWidth, int boxHeight,
                                 int alignment) {
        if (g != null && (alignment & 2) == 2) {
            int height = this.drawWrapped(null, text, 0, x, y, maxWidth,
                    boxHeight, alignment);
            if (boxHeight > height) {
                // Example: a box 100 high holding text 60 high gives topMargin 20.
                topMargin = boxHeight - height >> 1;
            }
        }

        boolean pageBreak = false;
        int currentY = y + topMargin;
        int boxBottom = y + boxHeight;
        int startIndex = 0;
        int lineEnd = 0;
        int length = text.length();
        int spaceWidth = this.fontMode ? this.fontSpaceWidth : this.spaceWidth;
        int lineHeight = this.fontMode ? this.fontHeight : this.imageHeight;

        if (g != null && this.fontMode) {
            g.setFont(this.font);
        }

        // After the last line the loop runs once more over an empty range; the final height
        // calculation subtracts that pass again.
        while (startIndex < length) {
            glyphCount = 0;
            savedGlyphCount = 0;

            // After an escape, lineEnd points at the escape character; stepping past it here, and
            // stopping when nothing follows, keeps it out of every line.
            if (pageBreak && ++lineEnd >= length) {
                break;
            }

            pageBreak = false;
            int lineWidth = 0;
            int trailingWidth = 0;
            startIndex = lineEnd;
            int scan = lineEnd;

            // lineEnd tracks the last break point, just past a space or escape, and trailingWidth
            // the width up to it; scanning may run past that point before the line overflows.
            while (lineWidth < maxWidth && scan < length) {
                char ch;
                int glyphIdx;

                if ((ch = text.charAt(scan)) == escapeChar) {
                    pageBreak = true;
                    ++scan;
                    lineEnd = scan;
                    trailingWidth = lineWidth;
                    break;
                }

                if (ch == ' ') {
                    lineWidth += spaceWidth;
                    ++scan;
                    lineEnd = scan;
                    trailingWidth = lineWidth;
                    continue;
                }

                if (ch == '_') {
                    ++scan;
                    ch = (char) ('\uff00' | text.charAt(scan));
                }

                if ((glyphIdx = findGlyph(ch)) != -1) {
                    // A glyph that would overflow is left for the next line.
                    if (lineWidth + this.glyphMetrics[glyphIdx][2] > maxWidth) {
                        break;
                    }
                    lineWidth += this.glyphMetrics[glyphIdx][2];
                } else if (this.fontMode) {
                    int charW = this.font.charWidth(ch);
                    if (lineWidth + charW > maxWidth) {
                        break;
                    }
                    lineWidth += charW;
                }

                // Entries follow scan order with spaces left out and -1 for font-drawn characters,
                // the same order in which the drawing loop reads them.
                if (glyphCount < charIndexBuffer.length) {
                    charIndexBuffer[glyphCount] = glyphIdx;
                    ++glyphCount;
                }

                ++scan;
            }

            // no break point found: the line ends where scanning stopped
            if (scan == length || startIndex == lineEnd) {
                lineEnd = scan;
                trailingWidth = lineWidth;
            }

            // The cache now switches from being written to being read for the drawing pass.
            savedGlyphCount = glyphCount;
            glyphCount = 0;

            // A line ending in a space is aligned without that space's width.
            if (text.charAt(lineEnd - 1) == ' ') {
                trailingWidth -= this.spaceWidth;
            }

            int drawX;
            if ((alignment & 1) == 1) {
                drawX = x + (maxWidth - trailingWidth >> 1);
            } else if ((alignment & 8) == 8) {
                drawX = x + (maxWidth - trailingWidth);
            } else {
                drawX = x;
            }

            // The escape character is kept out of the drawn range; the next pass steps over it.
            if (pageBreak) {
                --lineEnd;
            }

            if (g != null) {
                if (this.fontMode) {
                    // Lines whose top falls outside the box are not drawn but still advance
                    // currentY, so the height measured with g null matches.
                    if (currentY + this.imageHeight > y && currentY < boxBottom - 1) {
                        String lineText = text.substring(startIndex, lineEnd);
                        g.setColor(0);
                        g.drawString(lineText, drawX + 1, currentY + 1, 20);
                        g.setColor(this.textColor);
                        g.drawString(lineText, drawX, currentY, 20);
                    }
                } else if (currentY + this.imageHeight > y && currentY < boxBottom - 1) {
                    // Indices come from the cache in order, and findGlyph is called once it runs
                    // out; spaces consume no entry here, just as in the scan.
                    for (int j = startIndex; j < lineEnd; ++j) {
                        char ch2;
                        if ((ch2 = text.charAt(j)) == ' ') {
                            drawX += spaceWidth;
                        } else {
                            if (ch2 == '_') {
                                ++j;
                                ch2 = (char) ('\uff00' | text.charAt(j));
                            }

                            int glyphIdx2;
                            if (glyphCount < savedGlyphCount) {
                                glyphIdx2 = charIndexBuffer[glyphCount];
                                ++glyphCount;
                            } else {
                                glyphIdx2 = this.findGlyph(ch2);
                            }

                            if (glyphIdx2 != -1) {
                                g.drawImage(this.glyphImages[glyphIdx2],
                                        drawX + this.glyphMetrics[glyphIdx2][0],
                                        currentY + this.glyphMetrics[glyphIdx2][1],
                                        20);
                                drawX += this.glyphMetrics[glyphIdx2][2];
                            } else if (this.fontMode) {
                                g.setColor(0);
                                g.drawChar(ch2, drawX + 1, currentY + 1, 20);
                                g.setColor(this.textColor);
                                g.drawChar(ch2, drawX, currentY, 20);
                                drawX += this.font.charWidth(ch2);
                            }
                        }
                    }
                }
            }

            currentY += lineHeight;
        }

        int measuredHeight = currentY - topMargin - y - (pageBreak ? 0 : lineHeight);

        return measuredHeight < 0 ? 0 : measuredHeight;
    }

    /**
     * Returns the height drawWrapped reports for this text, drawing nothing and with no top
     * margin.
     */
    public final int measureWrapped(String text, int x, int y, int maxWidth,
                                    int boxHeight, int alignment) {
        return this.drawWrapped(null, text, 0, x, y, maxWidth, boxHeight, alignment);
    }

    /**
     * Same layout and returned height as drawWrapped, but returns 0 at once in font mode without
     * extendedChars, and draws every line character by character so extended bitmap glyphs can mix
     * with platform-font characters. Vertical centring measures through drawWrapped.
     */
    public final int drawWrappedText(Graphics g, String text, int topMargin,
                                     int x, int y, int maxWidth, int boxHeight,
                                     int alignment) {
        if (this.fontMode && !this.extendedChars) {
            return 0;
        } else {
            if (g != null && (alignment & 2) == 2) {
                int height = this.drawWrapped(null, text, 0, x, y, maxWidth,
                        boxHeight, alignment);
                if (boxHeight > height) {
                    topMargin = boxHeight - height >> 1;
                }
            }

            boolean pageBreak = false;
            int currentY = y + topMargin;
            int boxBottom = y + boxHeight;
            int startIndex = 0;
            int lineEnd = 0;
            int length = text.length();
            int spaceWidth = this.fontMode ? this.fontSpaceWidth : this.spaceWidth;
            int lineHeight = this.fontMode ? this.fontHeight : this.imageHeight;

            if (g != null && this.fontMode) {
                g.setFont(this.font);
            }

            while (startIndex < length) {
                glyphCount = 0;
                savedGlyphCount = 0;

                if (pageBreak && ++lineEnd >= length) {
                    break;
                }

                pageBreak = false;
                int lineWidth = 0;
                int trailingWidth = 0;
                startIndex = lineEnd;
                int scan = lineEnd;

                while (lineWidth < maxWidth && scan < length) {
                    char ch;
                    int glyphIdx;

                    if ((ch = text.charAt(scan)) == escapeChar) {
                        pageBreak = true;
                        ++scan;
                        lineEnd = scan;
                        trailingWidth = lineWidth;
                        break;
                    }

                    if (ch == ' ') {
                        lineWidth += spaceWidth;
                        ++scan;
                        lineEnd = scan;
                        trailingWidth = lineWidth;
                        continue;
                    }

                    if (ch == '_') {
                        ++scan;
                        ch = (char) ('\uff00' | text.charAt(scan));
                    }

                    if ((glyphIdx = findGlyph(ch)) != -1) {
                        if (lineWidth + this.glyphMetrics[glyphIdx][2] > maxWidth) {
                            break;
                        }
                        lineWidth += this.glyphMetrics[glyphIdx][2];
                    } else if (this.fontMode) {
                        int charW = this.font.charWidth(ch);
                        if (lineWidth + charW > maxWidth) {
                            break;
                        }
                        lineWidth += charW;
                    }

                    if (glyphCount < charIndexBuffer.length) {
                        charIndexBuffer[glyphCount] = glyphIdx;
                        ++glyphCount;
                    }

                    ++scan;
                }

                // no break point found: the line ends where scanning stopped
                if (scan == length || startIndex == lineEnd) {
                    lineEnd = scan;
                    trailingWidth = lineWidth;
                }

                savedGlyphCount = glyphCount;
                glyphCount = 0;

                if (text.charAt(lineEnd - 1) == ' ') {
                    trailingWidth -= this.spaceWidth;
                }

                int drawX;
                if ((alignment & 1) == 1) {
                    drawX = x + (maxWidth - trailingWidth >> 1);
                } else if ((alignment & 8) == 8) {
                    drawX = x + (maxWidth - trailingWidth);
                } else {
                    drawX = x;
                }

                if (pageBreak) {
                    --lineEnd;
                }

                // Unlike drawWrapped, font mode also goes through this per-character loop, giving
                // each font character its own one-pixel shadow.
                if (g != null && currentY + this.imageHeight > y && currentY < boxBottom - 1) {
                    for (int j = startIndex; j < lineEnd; ++j) {
                        char ch2;
                        if ((ch2 = text.charAt(j)) == ' ') {
                            drawX += spaceWidth;
                        } else {
                            if (ch2 == '_') {
                                ++j;
                                ch2 = (char) ('\uff00' | text.charAt(j));
                            }

                            int glyphIdx2;
                            if (glyphCount < savedGlyphCount) {
                                glyphIdx2 = charIndexBuffer[glyphCount];
                                ++glyphCount;
                            } else {
                                glyphIdx2 = this.findGlyph(ch2);
                            }

                            if (glyphIdx2 != -1) {
                                g.drawImage(this.glyphImages[glyphIdx2],
                                        drawX + this.glyphMetrics[glyphIdx2][0],
                                        currentY + this.glyphMetrics[glyphIdx2][1],
                                        20);
                                drawX += this.glyphMetrics[glyphIdx2][2];
                            } else if (this.fontMode) {
                                g.setColor(0);
                                g.drawChar(ch2, drawX + 1, currentY + 1, 20);
                                g.setColor(this.textColor);
                                g.drawChar(ch2, drawX, currentY, 20);
                                drawX += this.font.charWidth(ch2);
                            }
                        }
                    }
                }

                currentY += lineHeight;
            }

            int measuredHeight = currentY - topMargin - y - (pageBreak ? 0 : lineHeight);

            return measuredHeight < 0 ? 0 : measuredHeight;
        }
    }

    /**
     * Replaces {n} with the string value of args[n]. An index not below args.length yields
     * nothing, text that does not parse as a number is kept literally, and a '{' followed by
     * another '{' before the next '}' is copied as is; a '{' as the final character is dropped.
     * Example: "Lap {0} of {1}" with args 2 and 5 gives "Lap 2 of 5", while "{x}" stays "{x}".
     */
    public static String formatMessage(String message, Object[] args) {
        boolean inPlaceholder = false;
        StringBuffer result = new StringBuffer();
        int msgLen = message.length();

        for (int i = 0; i < msgLen; ++i) {
            // i is now the first character after '{'; on success it jumps to the '}' so the brace
            // is not copied.
            if (inPlaceholder) {
                inPlaceholder = false;
                int closeBrace;

                if ((closeBrace = message.indexOf('}', i)) >= 0) {
                    try {
                        int argIndex = Integer.parseInt(message.substring(i, closeBrace));
                        if (argIndex < args.length) {
                            result.append(args[argIndex]);
                        }
                        i = closeBrace;
                    } catch (Exception e) {
                        // Only '{' and the current character are copied; the rest of the would-be
                        // placeholder is read as ordinary text.
                        result.append('{').append(message.charAt(i));
                    }
                } else {
                    result.append('{').append(message.charAt(i));
                }
            } else if (message.charAt(i) == '{') {
                int nextOpen;

                if ((nextOpen = message.indexOf('{', i + 1)) >= 0 && nextOpen < message.indexOf('}', i)) {
                    result.append(message.charAt(i));
                } else {
                    inPlaceholder = true;
                }
            } else {
                result.append(message.charAt(i));
            }
        }

        return result.toString();
    }

    /**
     * Splits text into lines whose measured width stays within maxWidth, adding whole words while
     * they fit and dropping the space or escape at each break. A word wider than maxWidth gets a
     * line to itself, and an escape always ends a line. Example: in bitmap mode with every
     * character and the space 10 wide and maxWidth 50, "ab cd ef" gives "ab cd" and "ef".
     */
    final Vector splitLines(String text, int maxWidth) {
        int lineEnd = -1;
        Vector lines = new Vector();

        do {
            // Starts just past the previous break character; lineEnd begins at -1 so the first
            // line starts at 0.
            int lineStart = lineEnd + 1;
            int wordEnd;
            int escapePos;

            do {
                int spacePos;
                // The candidate line reaches the next space or escape, whichever comes first, or
                // the end of the text.
                wordEnd = (spacePos = text.indexOf(" ", lineEnd + 1)) != -1 ? spacePos : text.length();
                int nextEscape;
                if ((escapePos = (nextEscape = text.indexOf(escapeString, lineEnd + 1)) != -1 ? nextEscape : text.length()) < wordEnd) {
                    wordEnd = escapePos;
                }

                if (this.measureWidth(text.substring(lineStart, wordEnd)) > maxWidth) {
                    // a word wider than the line still gets a line of its own
                    if (lineEnd < lineStart) {
                        lineEnd = wordEnd;
                    }
                    break;
                }

                lineEnd = wordEnd;
            } while (wordEnd != escapePos && lineEnd != text.length());

            lines.addElement(text.substring(lineStart, lineEnd));
        } while (lineEnd < text.length());

        return lines;
    }

}
