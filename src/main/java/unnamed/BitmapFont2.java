/*
 * Draws text with bitmap glyphs read from numbered resource pages, or with a device font once
 * applyFont has run. load reads the pages into three parallel arrays sorted by character, and
 * findGlyph maps a character to an index in them; measureWidth, drawString, layoutText, drawText
 * and wrapLines all look characters up through it. In text, '_' moves the next character into the
 * 0xff00 page that .dti pages fill, and escapeChar forces a line break. layoutText and drawText
 * use a static glyph-index cache that every instance shares, filled while measuring a line and
 * read back while drawing it, so calls must not run at the same time. format fills numbered {n}
 * placeholders.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont2 {
	/**
	 * When set, characters without a bitmap glyph are measured and drawn with the device font;
	 * with extendedChars also set, characters in the 0xff00 page still use bitmap glyphs.
	 */
	public boolean hasFont = false;
	/**
	 * Sorted ascending by load; glyphs and metrics hold the same index order, so one index from
	 * findGlyph addresses all three arrays.
	 */
	private char[] keys;
	private byte[][] metrics;
	private Image[] glyphs;
	private int lineHeight;
	private int spaceAdvance;
	private Font font;
	private int color;
	private int fontSpaceWidth;
	private int fontHeight;
	public boolean extendedChars = false;
	/**
	 * Indexes in keys of the first and last character of each fixed range, or -1 when that
	 * character was not loaded; findGlyph computes an index from them directly, which relies on
	 * every character of the range being present.
	 */
	private int punctStart = -1;
	private int punctEnd = -1;
	private int upperStart = -1;
	private int upperEnd = -1;
	private int lowerStart = -1;
	private int lowerEnd = -1;
	private int cyrUpperStart = -1;
	private int cyrUpperEnd = -1;
	private int cyrLowerStart = -1;
	private int cyrLowerEnd = -1;
	/**
	 * Holds findGlyph results for up to 100 non-space characters of the line being laid out;
	 * characters beyond that are looked up again while drawing.
	 */
	private static int[] glyphIndexCache = new int[100];
	private static int savedCount;
	private static int cacheCount;
	public static char escapeChar = '^';
	/**
	 * Built once when the class initialises, so assigning escapeChar later changes the line breaks
	 * in layoutText and drawText but not in wrapLines.
	 */
	private static String escapeString = "" + BitmapFont2.escapeChar;

	/**
	 * Reads pages 0, 1, 2... until one is missing, then continues at the same index with .dti
	 * pages (unless noDtiFallback), and stops at the next missing page.
	 */
	static BitmapFont2 load(String path, int adjustR, int adjustG, int adjustB, boolean keepPalette, boolean noDtiFallback) {
		BitmapFont2 result = new BitmapFont2();
		Vector images = new Vector();
		Vector metricList = new Vector();
		String allChars = "";
		int fileIndex = 0;
		boolean done = false;
		boolean dtiMode = false;
		boolean seenCapI = false;
		boolean seenLowI = false;
		while(!done) {
			Object placeholder = null;
			InputStream raw;
			if(!dtiMode) raw = ResourceLoader.openResource(path + fileIndex + ".dat"); else raw = ResourceLoader.openResource(path + fileIndex + ".dti");
			if(raw == null) {
				// continue retries the same fileIndex, so the first .dti page takes the number
				// after the last .dat page.
				if(!dtiMode && !noDtiFallback) {
					dtiMode = true;
					continue;
				}

				done = true;
				continue;
			}

			DataInputStream dataIn = new DataInputStream(raw);
			int count;
			char[] chars;
			byte[][] metricRows;
			try {
				// One unsigned count byte, then per character a UTF-16 char and three signed bytes
				// (x offset, y offset, advance), then a line-height byte.
				count = dataIn.readByte() & 0xff;
				chars = new char[count];
				metricRows = new byte[count][3];
				for(int index = 0; index < count; ++index) {
					// Pages in .dti mode go into the 0xff00 page, which text reaches through a '_'
					// prefix.
					if(dtiMode) chars[index] = (char)(dataIn.readChar() | 0xff00); else chars[index] = dataIn.readChar();
					// Every 'I' or 'i' after the first one loaded becomes 0xFFFF, so a later page
					// cannot add a second entry for the same key.
					if(seenCapI) {
						if(chars[index] == 73) chars[index] = 65535;
					} else if(chars[index] == 73) {
						seenCapI = true;
					}

					if(seenLowI) {
						if(chars[index] == 105) chars[index] = 65535;
					} else if(chars[index] == 105) {
						seenLowI = true;
					}

					metricRows[index][0] = dataIn.readByte(); // _x
					metricRows[index][1] = dataIn.readByte(); // _y
					metricRows[index][2] = dataIn.readByte(); // _advance
				}

				// Each page overwrites lineHeight, so the last page read sets it.
				result.lineHeight = dataIn.readByte();
				dataIn.close();
			} catch(Exception err) {
				err.printStackTrace();
				return null;
			}

			InputStream pakStream = ResourceLoader.openResource(path + fileIndex + ".pak");
			SpriteSheet sheet = new SpriteSheet(pakStream);
			if(adjustR != 0 || adjustG != 0 || adjustB != 0 || !keepPalette) sheet.adjustPalettes(adjustR, adjustG, adjustB, keepPalette);
			for(int index = 0; index < count; ++index) {
				// A space gets no image or key; only its advance is kept, which is why findGlyph
				// never finds ' '.
				if(chars[index] != ' ') {
					allChars = allChars + chars[index];
					metricList.addElement(metricRows[index]);
					images.addElement(sheet.getImage(index));
				} else {
					result.spaceAdvance = metricRows[index][2]; // _advance
				}
			}

			++fileIndex;

			try {
				pakStream.close();
			} catch(Exception ignored) {}
		}

		int length = allChars.length();
		result.keys = new char[length];
		allChars.getChars(0, length, result.keys, 0);
		result.glyphs = new Image[metricList.size()];
		images.copyInto(result.glyphs);
		result.metrics = new byte[metricList.size()][];
		metricList.copyInto(result.metrics);
		// Selection sort on keys, swapping glyphs and metrics alongside so the three arrays stay
		// aligned.
		for(int i = 0; i < length; ++i) {
			char minChar = result.keys[i];
			int minIdx = i;
			for(int j = i + 1; j < length; ++j) {
				if(minChar > result.keys[j]) {
					minChar = result.keys[j];
					minIdx = j;
				}
			}

			if(i != minIdx) {
				char tmpChar = result.keys[i];
				Image tmpImage = result.glyphs[i];
				byte[] tmpMetric = result.metrics[i];
				result.keys[i] = result.keys[minIdx];
				result.glyphs[i] = result.glyphs[minIdx];
				result.metrics[i] = result.metrics[minIdx];
				result.keys[minIdx] = tmpChar;
				result.glyphs[minIdx] = tmpImage;
				result.metrics[minIdx] = tmpMetric;
			}

			switch(result.keys[i]) {
			case '!':
				result.punctStart = i;
				break;
			case '@':
				result.punctEnd = i;
				break;
			case 'A':
				result.upperStart = i;
				break;
			case 'Z':
				result.upperEnd = i;
				break;
			case 'a':
				result.lowerStart = i;
				break;
			case 'z':
				result.lowerEnd = i;
				break;
			case '\u0410':
				result.cyrUpperStart = i;
				break;
			case '\u042f':
				result.cyrUpperEnd = i;
				break;
			case '\u0430':
				result.cyrLowerStart = i;
				break;
			case '\u044f':
				result.cyrLowerEnd = i;
				break;
			}
		}

		return result;
	}

	/**
	 * After this, findGlyph returns -1 for any character outside the 0xff00 page (and for all
	 * characters unless extendedChars is set), so those characters go to the device font.
	 */
	public static void applyFont(BitmapFont2 target, int color, int face, int style, int size) {
		target.hasFont = true;
		target.font = Font.getFont(face, style, size);
		target.color = color;
		target.fontSpaceWidth = target.font.charWidth(' ');
		target.fontHeight = target.font.getHeight();
		// no glyph pages loaded (Effects.createFont): their line height, by which drawText and layoutText tell a
		// line below the box's top (so the first line of a text at offset 0 is drawn), is the device font's
		if(target.lineHeight == 0) target.lineHeight = target.fontHeight;
	}

	public final int getLineHeight() {
		if(hasFont) return fontHeight; else return lineHeight;
	}

	/**
	 * Returns the index of ch in keys, or -1; with the device font active, -1 also tells callers
	 * to use it.
	 */
	private int findGlyph(char ch) {
		if(hasFont && (!extendedChars || (ch & 0xff00) != 0xff00)) return -1;
		int lo = 0;
		int hi = keys.length - 1;
		if(punctStart != -1) {
			// A character inside a recorded range is computed without searching: with upperStart
			// 33, 'C' gives 33 + 2 = 35. Otherwise lo or hi is set to the side of the range where
			// ch must lie.
			if(ch >= '!' && ch <= '@') return punctStart + (ch - '!'); else if(ch < '!') hi = punctStart - 1; else lo = punctEnd + 1;
		}

		if(upperStart != -1) {
			if(ch >= 'A' && ch <= 'Z') return upperStart + (ch - 'A'); else if(ch < 'A') hi = upperStart - 1; else lo = upperEnd + 1;
		}

		if(lowerStart != -1) {
			if(ch >= 'a' && ch <= 'z') return lowerStart + (ch - 'a'); else if(ch < 'a') hi = lowerStart - 1; else lo = lowerEnd + 1;
		}

		if(cyrUpperStart != -1) {
			if(ch >= '\u0410' && ch <= '\u042f') return cyrUpperStart + (ch - '\u0410'); else if(ch < '\u0410') hi = cyrUpperStart - 1; else lo = cyrUpperEnd + 1;
		}

		if(cyrLowerStart != -1) {
			if(ch >= '\u0430' && ch <= '\u044f') return cyrLowerStart + (ch - '\u0430'); else if(ch < '\u0430') hi = cyrLowerStart - 1; else lo = cyrLowerEnd + 1;
		}

		if(lo > hi) return -1;
		// The bisection below only moves hi onto entries greater than ch and tests keys[lo] at the
		// end, so a match at the starting hi must be caught here.
		if(keys[hi] == ch) lo = hi;
		while(hi - lo > 1) {
			int mid = hi + lo >> 1;
			char midChar;
			if((midChar = keys[mid]) > ch) hi = mid; else if(midChar < ch) lo = mid; else {
				hi = mid;
				lo = mid;
			}
		}
		if(ch == keys[lo]) return lo;
		return -1;
	}

	/** True when the font draws ch: a glyph of its own, or the device font. */
	public final boolean contains(char ch) {
		return findGlyph(ch) != -1 || hasFont;
	}

	public final int measureWidth(String str) {
		// Without extended characters the whole string goes to the device font; '_' and spaces are
		// not treated specially.
		if(hasFont && !extendedChars) return font.stringWidth(str);
		int width = 0;
		int extra = 0;
		int spaceW = hasFont ? fontSpaceWidth : spaceAdvance;
		for(int idx = 0; idx < str.length(); ++idx) {
			char ch;
			// A space adds its advance here. It then finds no glyph, because spaces were dropped
			// at load, and is not measured again with the device font.
			if((ch = str.charAt(idx)) == ' ') width += spaceW;
			// "_A" counts as the single character 0xFF41; a '_' must be followed by another
			// character.
			if(ch == '_') {
				++idx;
				ch = (char)(0xff00 | str.charAt(idx));
			}
			int glyph;
			if((glyph = findGlyph(ch)) != -1) {
				width += metrics[glyph][2];
			} else if(hasFont && ch != ' ') {
				int charWidth = font.charWidth(ch);
				width += charWidth;
			}
		}

		return width;
	}

	public final void drawString(Graphics graphics, String str, int x, int y, int anchor) {
		if(hasFont) {
			try {
				// Anchor 64 (BASELINE) moves the device-font text down by a quarter of the line
				// height.
				if((anchor & 64) == 64) y += getLineHeight() >> 2;
				graphics.setFont(font);
				graphics.setColor(0);
				// The text is drawn twice: a black copy one pixel right and down as a shadow, then
				// the font colour on top.
				graphics.drawString(str, x + 1, y + 1, anchor);
				graphics.setColor(color);
				graphics.drawString(str, x, y, anchor);
				return;
			} catch(Exception ex) {
				return;
			}
		}

		// In the bitmap path, HCENTER (1) and RIGHT (8) shift x by half or all of the measured
		// width, and BASELINE (64) and BOTTOM (32) move y up by half or a whole line.
		if((anchor & 0x1) == 1) x -= measureWidth(str) >> 1;
		if((anchor & 0x8) == 8) x -= measureWidth(str);
		if((anchor & 0x40) == 64) y -= getLineHeight() >> 1;
		if((anchor & 0x20) == 32) y -= getLineHeight();
		int penX = x;
		int step = hasFont ? fontSpaceWidth : spaceAdvance;
		for(int idx = 0; idx < str.length(); ++idx) {
			char ch;
			if((ch = str.charAt(idx)) == ' ') penX += step;
			if(ch == '_') {
				++idx;
				ch = (char)(0xff00 | str.charAt(idx));
			}
			int glyph;
			if((glyph = findGlyph(ch)) != -1) {
				// Anchor 20 is TOP|LEFT; each glyph sits at the pen plus its stored offsets, and
				// the pen then moves by its advance.
				graphics.drawImage(glyphs[glyph], penX + metrics[glyph][0], y + metrics[glyph][1], 20);
				penX += metrics[glyph][2];
			}
		}
	}

	/**
	 * Wraps str into a box maxWidth wide and height high, starting offset pixels below y, and
	 * returns the height used; with graphics null it only measures. Flag 2 centres vertically,
	 * flag 1 centres each line and flag 8 right-aligns it.
	 */
	public final int layoutText(Graphics graphics, String str, int offset, int x, int y, int maxWidth, int height, int flags) {
		if(graphics != null && (flags & 2) == 2) {
			int measured = layoutText(null, str, 0, x, y, maxWidth, height, flags);
			// Example: height 100 and measured 40 give offset (100 - 40) >> 1 = 30.
			if(height > measured) offset = height - measured >> 1;
		}

		int zero = 0;
		int curY = y + offset;
		int bottomY = y + height;
		int lineStart = 0;
		int nextStart = 0;
		int spare = 0;
		int length = str.length();
		int spareA = 0;
		int spareB = 0;
		int spaceStep = hasFont ? fontSpaceWidth : spaceAdvance;
		int lineStep = hasFont ? fontHeight : lineHeight;
		if(graphics != null && hasFont) graphics.setFont(font);
		boolean hadBreak = false;
		while(lineStart < length) {
			cacheCount = 0;
			savedCount = 0;
			// The previous line ended at an escape character; nextStart still points at it, so
			// this step moves past it, and an escape as the last character ends the loop.
			if(hadBreak && ++nextStart >= length) break;
			hadBreak = false;
			int lineWidth = 0;
			int widthAtBreak = 0;
			lineStart = nextStart;
			int scan = nextStart;
			while(lineWidth < maxWidth && scan < length) {
				char ch;
				if((ch = str.charAt(scan)) != escapeChar) {
					// Each space marks a possible line end after it and records the width up to
					// it.
					if(ch == ' ') {
						++scan;
						nextStart = scan;
						lineWidth += spaceStep;
						widthAtBreak = lineWidth;
						continue;
					}
					if(ch == '_') {
						++scan;
						ch = (char)(0xff00 | str.charAt(scan));
					}
					int glyph;
					if((glyph = findGlyph(ch)) != -1) {
						// A character that would overflow ends the scan before it is cached or
						// counted.
						if(lineWidth + metrics[glyph][2] > maxWidth) break;
						lineWidth += metrics[glyph][2];
					} else if(hasFont) {
						int cw = font.charWidth(ch);
						if(lineWidth + cw > maxWidth) break;
						lineWidth += cw;
					}
					if(cacheCount < glyphIndexCache.length) {
						glyphIndexCache[cacheCount] = glyph;
						++cacheCount;
					}
					++scan;
				} else {
					// An escape character ends the line at once; nextStart points just after it.
					hadBreak = true;
					++scan;
					nextStart = scan;
					widthAtBreak = lineWidth;
					break;
				}
			}
			// a box narrower than one character still takes one character per line
			if(scan == lineStart && scan < length) ++scan;

			// With no space or escape in the line, or once the scan reaches the end, the line ends
			// wherever scanning stopped, even in mid-word.
			if(scan == length || lineStart == nextStart) {
				nextStart = scan;
				widthAtBreak = lineWidth;
			}
			savedCount = cacheCount;
			cacheCount = 0;
			// A trailing space is left out of the width used for alignment.
			if(str.charAt(nextStart - 1) == ' ') widthAtBreak -= spaceAdvance;
			int lineX;
			// Example: maxWidth 100 and width 60 give lineX = x + 20 when centred and x + 40 when
			// right-aligned.
			if((flags & 1) == 1) lineX = x + (maxWidth - widthAtBreak >> 1); else if((flags & 8) == 8) lineX = x + (maxWidth - widthAtBreak); else lineX = x;
			// Keeps the escape character out of the drawn range.
			if(hadBreak) --nextStart;
			if(graphics != null) {
				if(!hasFont) {
					// Only lines that overlap the box vertically are drawn, so a negative offset
					// scrolls text out at the top.
					if(curY + lineHeight > y && curY < bottomY - 1) for(int k = lineStart; k < nextStart; ++k) {
						char ch;
						if((ch = str.charAt(k)) == ' ') {
							lineX += spaceStep;
							continue;
						}
						if(ch == '_') {
							++k;
							ch = (char)(0xff00 | str.charAt(k));
						}
						int glyph;
						// Reads the cache in the order the measuring pass filled it; both passes
						// skip spaces and take a '_' pair as one entry, so the entries line up.
						if(cacheCount < savedCount) {
							glyph = glyphIndexCache[cacheCount];
							++cacheCount;
						} else {
							glyph = findGlyph(ch);
						}
						if(glyph != -1) {
							graphics.drawImage(glyphs[glyph], lineX + metrics[glyph][0], curY + metrics[glyph][1], 20);
							lineX += metrics[glyph][2];
						} else if(hasFont) {
							graphics.setColor(0);
							graphics.drawChar(ch, lineX + 1, curY + 1, 20);
							graphics.setColor(color);
							graphics.drawChar(ch, lineX, curY, 20);
							lineX += font.charWidth(ch);
						}
					}
				} else if(curY + lineHeight > y && curY < bottomY - 1) {
					// With the device font the line is drawn as one string, with the same shadow
					// as drawString.
					String lineText = str.substring(lineStart, nextStart);
					graphics.setColor(0);
					graphics.drawString(lineText, lineX + 1, curY + 1, 20);
					graphics.setColor(color);
					graphics.drawString(lineText, lineX, curY, 20);
				}
			}

			curY += lineStep;
		}

		int used;
		// After the last line the loop makes one empty pass before lineStart reaches length, so
		// one lineStep is taken back; a trailing escape ends the loop without that pass. Example:
		// three lines of step 10 leave curY 40 below y + offset, and 30 is returned.
		if((used = curY - offset - y - (hadBreak ? 0 : lineStep)) < 0) return 0;
		return used;
	}

	public final int getTextHeight(String str, int x, int y, int maxWidth, int height, int flags) {
		return layoutText(null, str, 0, x, y, maxWidth, height, flags);
	}

	/**
	 * Works like layoutText but always draws per character, so bitmap glyphs and device-font
	 * characters can mix on one line; it draws nothing and returns 0 when the device font has no
	 * extended characters.
	 */
	public final int drawText(Graphics graphics, String str, int offset, int x, int y, int maxWidth, int height, int flags) {
		if(hasFont && !extendedChars) return 0;
		if(graphics != null && (flags & 2) == 2) {
			int measured = layoutText(null, str, 0, x, y, maxWidth, height, flags);
			if(height > measured) offset = height - measured >> 1;
		}

		int zero = 0;
		int curY = y + offset;
		int bottomY = y + height;
		int lineStart = 0;
		int nextStart = 0;
		int spare = 0;
		int length = str.length();
		int spareA = 0;
		int spareB = 0;
		int spaceStep = hasFont ? fontSpaceWidth : spaceAdvance;
		int lineStep = hasFont ? fontHeight : lineHeight;
		if(graphics != null && hasFont) graphics.setFont(font);
		boolean hadBreak = false;
		while(lineStart < length) {
			cacheCount = 0;
			savedCount = 0;
			if(hadBreak && ++nextStart >= length) break;
			hadBreak = false;
			int lineWidth = 0;
			int widthAtBreak = 0;
			lineStart = nextStart;
			int scan = nextStart;
			while(lineWidth < maxWidth && scan < length) {
				char ch;
				if((ch = str.charAt(scan)) != escapeChar) {
					if(ch == ' ') {
						++scan;
						nextStart = scan;
						lineWidth += spaceStep;
						widthAtBreak = lineWidth;
						continue;
					}
					if(ch == '_') {
						++scan;
						ch = (char)(0xff00 | str.charAt(scan));
					}
					int glyph;
					if((glyph = findGlyph(ch)) != -1) {
						if(lineWidth + metrics[glyph][2] > maxWidth) break;
						lineWidth += metrics[glyph][2];
					} else if(hasFont) {
						int cw = font.charWidth(ch);
						if(lineWidth + cw > maxWidth) break;
						lineWidth += cw;
					}
					if(cacheCount < glyphIndexCache.length) {
						glyphIndexCache[cacheCount] = glyph;
						++cacheCount;
					}
					++scan;
				} else {
					hadBreak = true;
					++scan;
					nextStart = scan;
					widthAtBreak = lineWidth;
					break;
				}
			}
			// a box narrower than one character still takes one character per line
			if(scan == lineStart && scan < length) ++scan;

			if(scan == length || lineStart == nextStart) {
				nextStart = scan;
				widthAtBreak = lineWidth;
			}
			savedCount = cacheCount;
			cacheCount = 0;
			if(str.charAt(nextStart - 1) == ' ') widthAtBreak -= spaceAdvance;
			int lineX;
			if((flags & 1) == 1) lineX = x + (maxWidth - widthAtBreak >> 1); else if((flags & 8) == 8) lineX = x + (maxWidth - widthAtBreak); else lineX = x;
			if(hadBreak) --nextStart;
			if(graphics != null && curY + lineHeight > y && curY < bottomY - 1) for(int k = lineStart; k < nextStart; ++k) {
				char ch;
				if((ch = str.charAt(k)) == ' ') {
					lineX += spaceStep;
					continue;
				}
				if(ch == '_') {
					++k;
					ch = (char)(0xff00 | str.charAt(k));
				}
				int glyph;
				if(cacheCount < savedCount) {
					glyph = glyphIndexCache[cacheCount];
					++cacheCount;
				} else {
					glyph = findGlyph(ch);
				}
				if(glyph != -1) {
					graphics.drawImage(glyphs[glyph], lineX + metrics[glyph][0], curY + metrics[glyph][1], 20);
					lineX += metrics[glyph][2];
				} else if(hasFont) {
					graphics.setColor(0);
					graphics.drawChar(ch, lineX + 1, curY + 1, 20);
					graphics.setColor(color);
					graphics.drawChar(ch, lineX, curY, 20);
					lineX += font.charWidth(ch);
				}
			}

			curY += lineStep;
		}

		int used;
		if((used = curY - offset - y - (hadBreak ? 0 : lineStep)) < 0) return 0;
		return used;
	}

	/**
	 * Replaces {n} with args[n]: "{0} of {1}" with "3" and "5" gives "3 of 5". An index at or past
	 * args.length drops the placeholder, and a '{' as the last character is dropped.
	 */
	public static String format(String str, Object[] args) {
		boolean inBrace = false;
		StringBuffer buffer = new StringBuffer();
		int length = str.length();
		for(int i = 0; i < length; ++i) {
			if(inBrace) {
				inBrace = false;
				int close;
				if((close = str.indexOf(125, i)) >= 0) {
					try {
						int argIndex;
						if((argIndex = Integer.parseInt(str.substring(i, close))) < args.length) buffer.append(args[argIndex]);
						i = close;
					} catch(Exception ex) {
						// A non-numeric index such as "{x}" is copied through as written.
						buffer.append('{').append(str.charAt(i));
					}
				} else {
					buffer.append('{').append(str.charAt(i));
				}
			} else if(str.charAt(i) == '{') {
				int open;
				// A '{' followed by another '{' before the next '}' is kept as text, so "{{0}"
				// gives '{' and then args[0].
				if((open = str.indexOf(123, i + 1)) >= 0 && open < str.indexOf(125, i)) buffer.append(str.charAt(i)); else inBrace = true;
			} else {
				buffer.append(str.charAt(i));
			}
		}
		return buffer.toString();
	}

	/**
	 * Splits str into lines no wider than maxWidth, breaking at spaces and forcing a break at
	 * escapeString; the separator itself starts no line, because each line starts one past
	 * lastEnd.
	 */
	final Vector wrapLines(String str, int maxWidth) {
		int spare = 0;
		int lastEnd = -1;
		Vector lines = new Vector();
		do {
			int start = lastEnd + 1;
			int wordEnd;
			int altEnd;
			do {
				int space;
				// The next word ends at the nearer of the next space and the next escape, or at
				// the string's end.
				wordEnd = (space = str.indexOf(" ", lastEnd + 1)) != -1 ? space : str.length();
				int esc;
				altEnd = (esc = str.indexOf(BitmapFont2.escapeString, lastEnd + 1)) != -1 ? esc : str.length();
				if(altEnd < wordEnd) wordEnd = altEnd;
				int w;
				if((w = measureWidth(str.substring(start, wordEnd))) > maxWidth) {
					// If not even the first word fits, the whole word becomes the line, so an
					// overlong word is never split.
					if(lastEnd < start) lastEnd = wordEnd;
					break;
				}
				lastEnd = wordEnd;
			} while(wordEnd != altEnd && lastEnd != str.length());
			lines.addElement(str.substring(start, lastEnd));
		} while(lastEnd < str.length());
		return lines;
	}
}
