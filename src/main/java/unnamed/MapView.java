/*
 * Draws and drives an isometric minimap: initialize builds two framed offscreen images, one
 * unzoomed and one zoomed, and fills every grid cell with a palette colour. After that,
 * repaintCell and repaintArea update cells in both images. paint blits the active image, then
 * overlays structures, units, markers, the camera rectangle and two buttons. When isFlipped is
 * set, it draws only one frame of animation 29. handleInput turns touches into camera targets,
 * button presses and a timed build event. All state is static and shared: layoutPanels copies one
 * layout into the active fields (viewWidth, cellSize, button rectangles), so whichever layout was
 * applied last decides how cells are drawn and hit-tested. A separate screen-sized back buffer is
 * shifted by pointer movement in scrollBackBuffer and shown by paintBackBuffer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapView
{

	/**
	 * Set only at the end of initialize; repaintArea does nothing until then.
	 */
	private static boolean initialized = false;
	private static Image mapImage;
	/**
	 * Pixel size of whichever minimap image is active, copied by layoutPanels from layoutValues.
	 */
	private static int viewWidth, viewHeight;
	private static Image zoomedImage;
	private static Graphics mapGraphics, zoomedGraphics;

	/**
	 * When true, paint draws only frame pulseState[3] of animation 29, and input is hit-tested
	 * against that frame instead of the minimap. It starts true in gameMode 17 and is toggled by
	 * releasing the second button.
	 */
	public static boolean isFlipped = false;
	/**
	 * drawX/drawY are recomputed in every unflipped paint as the top-left corner of the camera
	 * rectangle; frameWidth/frameHeight are its size in the active layout.
	 */
	private static int drawX, drawY, frameWidth, frameHeight;
	/**
	 * marginX/marginY are the size of animation 61 frame 0 and offset every cell inside the wall
	 * border. tileScale is how many grid cells share one minimap step, and cellSize is the pixels
	 * per step in the active layout.
	 */
	private static int marginX, marginY, tileScale = 2, cellSize = 2;
	private static int firstButtonX, firstButtonY, firstButtonW, firstButtonH;
	private static int secondButtonX, secondButtonY, secondButtonW, secondButtonH;
	/**
	 * -1 for none, 0 for the first button, 1 for the second; set when a touch goes down and acted
	 * on only at release (state 0), which always resets it.
	 */
	private static int activeButton = -1;
	/**
	 * Two layout records: slots 0..3 and 6 hold the unzoomed image width, height, camera frame
	 * width, height and cell size; slots 7..10 and 13 hold the same for the zoomed image.
	 * layoutPanels reads base+0..3 and base+6 with base 0 or 7.
	 */
	private static int[] layoutValues = new int[14];

	/**
	 * Output of cellToScreen, shared scratch space: callers read it straight after the call and
	 * often shift it in place before drawing.
	 */
	private static int[] cellScreenPos = new int[2];
	/**
	 * [0],[1] are the size of animation 29 frame 0 (the hit box while flipped), [2] its frame
	 * count, and [3] the current frame, kept within 0..[2]-1 by handleInput.
	 */
	private static int[] pulseState = new int[] {
		0, 0, 0, 0
	};

	private static boolean isZoomed;
	/**
	 * Cycles 0..8 in paint; values below 4 and from 4 up give the two phases used by markers and
	 * blinking units.
	 */
	private static int blinkFrame;

	/**
	 * Eight colours per palette: repaintCell uses indexes 0..6 for tile classes, and paint uses 3
	 * and 7 for structures.
	 */
	private static int[] paletteDefault = new int[] {
		5860649, 6388767, 4693293, 6197207, 6457892, 2505477, 5139741, 5531678
	};

	private static int[] paletteFirst = new int[] {
		6443336, 3421756, 8876895, 15295259, 6968648, 8868138, 8679771, 13481620
	};

	private static int[] paletteSecond = new int[] {
		12441813, 10205611, 11772575, 3840970, 13492702, 8554372, 11976106, 11381659
	};

	/**
	 * Diameter of the ring marker. It is shared by every ring drawn, grows in drawMarker and wraps
	 * back to 0 past that marker's limit.
	 */
	private static int pulseRadius = 0;
	/**
	 * Cleared at the start of each unflipped paint, so the ring grows once per frame even when
	 * several rings are drawn.
	 */
	private static boolean drawnThisFrame = false;

	/**
	 * Screen-sized image that scrollBackBuffer shifts and paintBackBuffer blits.
	 */
	private static Image backBuffer;
	private static int bufferWidth, bufferHeight;

	static Graphics backGraphics;

	/**
	 * Rectangles left blank after the last scroll: strip1 covers the side exposed horizontally,
	 * strip2 the side exposed vertically. A full reset sets them to -1 and 0.
	 */
	static int strip1X, strip1Y, strip1W, strip1H;
	static int strip2X, strip2Y, strip2W, strip2H;

	private static int lastPointerX = 0;
	private static int lastPointerY = 0;

	/**
	 * Makes initBackBuffer create the image once; scrollBackBuffer calls initBackBuffer while this
	 * is false.
	 */
	private static boolean backBufferReady = false;
	/**
	 * While true, scrollBackBuffer clears the whole buffer instead of shifting it; paintBackBuffer
	 * clears the flag.
	 */
	static boolean fullRedraw = true;

	/**
	 * Quarter-screen scratch image used to move the back buffer piece by piece, created on the
	 * first shift.
	 */
	private static Image scrollTile = null;
	private static int scrollTileW = 0, scrollTileH = 0;
	private static Graphics scrollTileGraphics;

	public static final void initialize()
	{
		// Caches the flipped-mode animation's hit box and frame count and starts it at frame 0.
		pulseState[0] = Animation.getFrameWidth(29, 0);
		pulseState[1] = Animation.getFrameHeight(29, 0);
		pulseState[2] = Animation.getFrameCountOf(29);
		pulseState[3] = 0;

		marginX = Animation.getFrameWidth(61, 0);
		marginY = Animation.getFrameHeight(61, 0);
		// Columns per minimap step, e.g. 100 columns give tileScale 2.
		tileScale = World.tileData.length / 50;

		mapImage = zoomedImage = null;
		mapGraphics = zoomedGraphics = null;

		int v1, v2, v3;
		// Base image size in steps: with 100 columns and tileScale 2, v1 becomes 101 and v2
		// becomes 100.
		v1 = v2 = v3 = (World.tileData.length << 1) / tileScale + 1;
		v2 = (World.tileData.length << 1) / tileScale;

		// largest zoom factor whose map still fits the screen height
		for (v3 = 9, --v3; v3 * v2 > GameCanvas.screenHeight - v2; --v3)
		{
		}

		// The loop starts at 8 and lowers the factor until factor*v2 fits within screenHeight -
		// v2. With v2 = 100 on a 640-pixel screen it stops at 5 (500 <= 540), and this caps it to
		// 4.
		if (v3 >= 5)
		{
			v3 = 4;
		}
		layoutValues[13] = v3;
		(new StringBuffer("max mul: ")).append(layoutValues[13]).toString();

		// The unzoomed factor is 2 unless twice v2 exceeds half the screen height or a third of
		// its width. For example, v2 = 100 on a 360-wide screen gives 200 > 120, so the factor
		// becomes 1.
		v3 = 2;
		if ((v2 << 1 > GameCanvas.screenHeight >> 1) || (v2 << 1 > GameCanvas.screenWidth / 3))
		{
			--v3;
		}
		layoutValues[6] = v3;

		// Fixed widths override the computed factors: 320 and 400 force zoom factor 2 and fall
		// through, so they and 640 use unzoomed factor 1.
		switch (GameCanvas.screenWidth)
		{
			case 320:
			case 400:
				layoutValues[13] = 2;
				// falls through
			case 640:
				layoutValues[6] = 1;
				break;
		}

		// Camera rectangle size in minimap pixels: screen size divided by World.offsetX2/offsetY2
		// and tileScale, then multiplied by the layout's cell size.
		layoutValues[2] = (GameCanvas.screenWidth / World.offsetX2 / tileScale) * layoutValues[6];
		layoutValues[3] = (GameCanvas.screenHeight / World.offsetY2 / tileScale) * layoutValues[6];
		layoutValues[9] = (GameCanvas.screenWidth / World.offsetX2 / tileScale) * layoutValues[13];
		layoutValues[10] = (GameCanvas.screenHeight / World.offsetY2 / tileScale) * layoutValues[13];

		// Image size is the step count times the factor plus a margin on each side, so the wall
		// border drawn by drawGrid sits outside the cells.
		mapImage = Image.createImage((v1 * layoutValues[6]) + (marginX << 1), (v2 * layoutValues[6]) + (marginY << 1));
		layoutValues[0] = mapImage.getWidth();
		layoutValues[1] = mapImage.getHeight();
		mapGraphics = mapImage.getGraphics();

		zoomedImage = Image.createImage((v1 * layoutValues[13]) + (marginX << 1), (v2 * layoutValues[13]) + (marginY << 1));
		layoutValues[7] = zoomedImage.getWidth();
		layoutValues[8] = zoomedImage.getHeight();
		zoomedGraphics = zoomedImage.getGraphics();

		// Both buttons share the size of animation 53269 frame 0.
		firstButtonW = secondButtonW = Animation.getFrameWidth(53269, 0);
		firstButtonH = secondButtonH = Animation.getFrameHeight(53269, 0);

		// Only the unzoomed image has its edge frames pushed outward by half a tile step.
		drawGrid(mapGraphics, layoutValues[0], layoutValues[1], true);
		drawGrid(zoomedGraphics, layoutValues[7], layoutValues[8], false);

		// Starts in the unzoomed layout. Every cell is then painted with includeEmpty true, so
		// cells with bit 0 clear get colour 0 instead of leaving the grid texture showing.
		layoutPanels(true);
		isZoomed = false;
		initialized = true;

		for (v1 = 0; v1 < World.tileData.length; ++v1)
		{
			for (v2 = 0; v2 < World.tileData[v1].length; ++v2)
			{
				repaintCell(v1, v2, true);
			}
		}

		if (World.gameMode == 17)
		{
			MapView.isFlipped = true;
		}
	}

	/**
	 * Makes one of the two layouts active (index 0 unzoomed, 7 zoomed) and places the buttons for
	 * it; repaintCell calls it repeatedly to switch cellSize between images.
	 */
	private static void layoutPanels(boolean unzoomed)
	{
		int i = unzoomed ? 0 : 7;
		viewWidth = layoutValues[i + 0];
		viewHeight = layoutValues[i + 1];
		frameWidth = layoutValues[i + 2];
		frameHeight = layoutValues[i + 3];
		cellSize = layoutValues[i + 6];

		if (i != 7)
		{
			// Unzoomed: first button at the bottom-left and second at the top-left, inside the
			// margins. If the first would reach past a third of the view width, both move below
			// the image (y = viewHeight), first at the right edge and second at x 0.
			firstButtonX = marginX;
			firstButtonY = viewHeight - firstButtonH - marginY;
			secondButtonX = marginX;
			secondButtonY = marginY;

			if (firstButtonX + firstButtonW > viewWidth / 3)
			{
				firstButtonX = viewWidth - firstButtonW;
				firstButtonY = viewHeight;
				secondButtonX = 0;
				secondButtonY = viewHeight;
			}

		}
		else
		{
			// i is reused as the button height. Zoomed buttons are centred one eighth in from the
			// left, top and bottom, then clamped to the margins.
			i = Animation.getFrameHeight(53269, 0);
			firstButtonX = (viewWidth >> 3) - (i >> 1);
			firstButtonY = (viewHeight - (viewHeight >> 3)) - (i >> 1);
			secondButtonX = firstButtonX;
			secondButtonY = (viewHeight >> 3) - (i >> 1);

			if (firstButtonX < marginX)
			{
				secondButtonX = firstButtonX = marginX;
			}

			if (secondButtonY < marginY)
			{
				secondButtonY = marginY;
				firstButtonY = (viewHeight - marginY) - i;
			}
		}
	}

	private static int[] selectPalette()
	{
		// The palette is chosen by locationAnimId >> 10; only the values 57 and 58 have their own
		// palette.
		if (World.locationAnimId >> 10 == 57) return paletteFirst;
		else if (World.locationAnimId >> 10 == 58) return paletteSecond;
		else return paletteDefault;
	}

	/**
	 * Isometric projection: x = (mapWidth/s + gx/s - gy/s)*cellSize + marginX and y = (gx/s +
	 * gy/s)*cellSize + marginY, with s = tileScale and each division done separately. E.g. s 2,
	 * cellSize 2, mapWidth 100, cell (10,4) gives xStep 10, yStep 4, widthStep 100, so
	 * (106+marginX, 14+marginY).
	 */
	private static void cellToScreen(int gridX, int gridY)
	{
		int xStep = gridX / tileScale * cellSize, yStep = gridY / tileScale * cellSize;

		int widthStep = World.mapWidth / tileScale * cellSize;
		cellScreenPos[0] = widthStep + xStep - yStep;
		cellScreenPos[1] = xStep + yStep;

		cellScreenPos[0] += marginX;
		cellScreenPos[1] += marginY;
	}

	public static final void repaintCell(int gridX, int gridY, boolean includeEmpty)
	{
		// Bits 3..9 of the tile word give the type; bit 0 decides whether the cell gets a palette
		// colour.
		int tileType = (World.tileData[gridX][gridY] >> 3) & 0x7f;
		int[] paletteSelect = selectPalette();

		if ((World.tileData[gridX][gridY] & 1) == 0)
		{
			tileType = 0;
			if (!includeEmpty)
			{
				return;
			}
		}
		else
		{
			// Type ranges map to palette slots 0..6, e.g. type 40 falls in 38..50 and takes
			// palette slot 4.
			if (tileType >= 0 && tileType <= 1) tileType = paletteSelect[0];
			else if (tileType >= 2 && tileType <= 15) tileType = paletteSelect[1];
			else if (tileType >= 16 && tileType <= 31) tileType = paletteSelect[2];
			else if (tileType >= 32 && tileType <= 37) tileType = paletteSelect[3];
			else if (tileType >= 38 && tileType <= 50) tileType = paletteSelect[4];
			else if (tileType >= 51 && tileType <= 64) tileType = paletteSelect[5];
			else if (tileType >= 65) tileType = paletteSelect[6];
		}

		// Each image needs its own cellSize, so the layout is switched before each draw. The
		// zoomed layout is left active afterwards and undone below only when the view is unzoomed.
		layoutPanels(true);
		drawCellTile(mapGraphics, gridX, gridY, tileType);
		layoutPanels(false);
		drawCellTile(zoomedGraphics, gridX, gridY, tileType);

		if (!isZoomed)
		{
			layoutPanels(true);
		}
	}

	/**
	 * Repaints a square of cells around a centre, skipping cells with bit 0 clear. The radius is
	 * padded by 2 and made even, and the bounds are widened to even indexes, then clamped to the
	 * grid. E.g. centre (7,9), radius 3 gives radius 6 and i,j,k,l = 1,3,13,15, which widen to
	 * 0,2,14,16.
	 */
	public static final void repaintArea(int centerX, int centerY, int radius)
	{
		if (!initialized)
		{
			return;
		}

		radius += 2;
		if ((radius & 1) != 0)
		{
			++radius;
		}

		int i = centerX - radius;
		int j = centerY - radius;
		int k = i + (radius << 1), l = j + (radius << 1);

		if ((i & 1) != 0)
		{
			i--;
		}

		if ((j & 1) != 0)
		{
			j--;
		}

		if ((k & 1) != 0)
		{
			k++;
		}

		if ((l & 1) != 0)
		{
			l++;
		}

		if (j < 0)
		{
			j = 0;
		}

		if (l >= World.tileData[0].length)
		{
			l = World.tileData[0].length - 1;
		}

		if (i < 0)
		{
			i = 0;
		}

		if (k >= World.tileData.length)
		{
			k = World.tileData.length - 1;
		}

		for (; i <= k; ++i)
		{
			for (int t = j; t <= l; t++)
			{
				repaintCell(i, t, false);
			}
		}
	}

	/**
	 * Covers the image with animation 65 tiles, then edge frames of animation 71 (frame 0 top, 3
	 * bottom, 1 left, 2 right), then a wall border from animation 61.
	 */
	private static void drawGrid(Graphics g, int mapWidth, int mapHeight, boolean applySurrounding)
	{
		int stepX = Animation.getFrameWidth(65, 0), stepY = Animation.getFrameHeight(65, 0), x, y;

		final int drawGroundX = 65;
		for (x = 0; x < mapWidth; x += stepX)
		{
			for (y = 0; y < mapHeight; y += stepY)
			{
				Animation.drawFrame(g, x, y, drawGroundX, 0);
			}
		}

		x = applySurrounding ? (stepY >> 1) : 0;
		y = applySurrounding ? (stepX >> 1) : 0;

		final int drawSurroundingX = 71;
		for (int t = 0; t < mapWidth; t += stepX)
		{
			Animation.drawFrame(g, t, 0 - x, drawSurroundingX, 0);
			Animation.drawFrame(g, t, mapHeight + x, drawSurroundingX, 3);

			if (applySurrounding)
			{
				Animation.drawFrame(g, t, 0 - x, drawSurroundingX, 0);
				Animation.drawFrame(g, t, mapHeight + x, drawSurroundingX, 3);
			}
		}

		for (int t = 0; t < mapHeight; t += stepY)
		{
			Animation.drawFrame(g, 0 - y, t, drawSurroundingX, 1);
			Animation.drawFrame(g, mapWidth + y, t, drawSurroundingX, 2);

			if (applySurrounding)
			{
				Animation.drawFrame(g, 0 - y, t, drawSurroundingX, 1);
				Animation.drawFrame(g, mapWidth + y, t, drawSurroundingX, 2);
			}
		}

		final int drawWallX = 61;
		stepX = Animation.getFrameWidth(drawWallX, 1);
		int k = 0;

		// left and right walls
		x = 0;
		y = marginY;
		k = (mapHeight - (marginY << 1)) / stepX;
		// Rounds the wall count up to cover the inner height, e.g. inner height 100 with step 30
		// gives 3, then 4 because 90 < 100.
		if (k * stepX + (marginY << 1) < mapHeight) k++;

		for (int t = 0; t < k; t++)
		{
			Animation.drawFrame(g, x, y, drawWallX, 3);
			Animation.drawFrame(g, mapWidth - marginX, y, drawWallX, 4);
			y += stepX;
		}

		// top wall (frames 0..2), then bottom wall (frames 5..7)
		k = 0;
		int count = (mapWidth - (marginX << 1)) / stepX;
		if (count * stepX + (marginX << 1) < mapWidth) count++;
		// Two extra pieces for the corners: the first advances x by marginX, and the last is drawn
		// flush at mapWidth - marginX.
		count += 2;

		x = 0;
		y = 0;
		for (int side = 0; side < 2; side++)
		{
			for (int t = 0; t < count; t++)
			{
				if (t == 0)
				{
					Animation.drawFrame(g, x, y, drawWallX, k + 0);
					x += marginX;
				}
				else if (t == count - 1)
				{
					Animation.drawFrame(g, mapWidth - marginX, y, drawWallX, k + 2);
				}
				else
				{
					Animation.drawFrame(g, x, y, drawWallX, k + 1);
					x += stepX;
				}
			}
			// The bottom row uses frames 5..7 instead of 0..2 and sits at mapHeight - marginY.
			k += 5;
			y = mapHeight - marginY;
			x = 0;
		}
	}

	/**
	 * Fills the cell's square at cellScreenPos: two steps wide in the minimap images, one step
	 * elsewhere.
	 */
	private static void drawCellTile(Graphics g, int gridX, int gridY, int color)
	{
		cellToScreen(gridX, gridY);

		if (g == mapGraphics || g == zoomedGraphics)
		{
			g.setColor(color);
			g.fillRect(cellScreenPos[0], cellScreenPos[1], cellSize << 1, cellSize << 1);
		}
		else
		{
			g.setColor(color);
			g.fillRect(cellScreenPos[0], cellScreenPos[1], cellSize, cellSize);
		}
	}

	/**
	 * Style 0 draws four diagonal rays, style 1 a plus whose arms shift with the blink phase, and
	 * styles 2 and 3 a growing ring. pulseStep scales each stroke: 2 when zoomed, otherwise 1.
	 */
	private static void drawMarker(Graphics g, int markerStyle, int screenX, int screenY, int scaleParam, int color)
	{
		int t = 0, u = 0;
		int dirX = 0, dirY = 0, shiftA = 0, shiftB = 0;

		// Ring limit: 16 steps for style 2 and 12 steps for style 3.
		int maxRadius = (markerStyle == 2) ? (cellSize << 4) : (cellSize * 12);
		int pulseStep = isZoomed ? 2 : 1;

		int j = scaleParam;

		g.setColor(color);

		switch (markerStyle)
		{
			case 0:

				// Ray length in pulseStep squares is scaleParam/pulseStep capped at 4, e.g.
				// scaleParam 6 unzoomed gives 4 and scaleParam 2 zoomed gives 1.
				if ((j / pulseStep) > 4)
				{
					j = 4;
				}
				else
				{
					j /= pulseStep;
				}
				t = screenX;
				u = screenY;

				// four diagonal rays
				for (int v = 0; v < 4; v++)
				{
					switch (v)
					{
						case 0:
							dirX = -pulseStep;
							dirY = -pulseStep;
							break;
						case 1:
							dirX = pulseStep;
							dirY = -pulseStep;
							break;
						case 2:
							dirX = -pulseStep;
							dirY = pulseStep;
							break;
						case 3:
							dirX = pulseStep;
							dirY = pulseStep;
							break;
					}

					// In the first blink phase the rays start one step away from the centre, so
					// they appear to move outward.
					if (blinkFrame < 4)
					{
						t = screenX + dirX;
						u = screenY + dirY;
					}

					for (int z = 0; z < j; z++)
					{
						g.fillRect(t, u, pulseStep, pulseStep);
						t += dirX;
						u += dirY;
					}
					t = screenX;
					u = screenY;
				}
				break;
			case 1:
				j = cellSize;
				// shiftA and shiftB swap each phase, sliding the right/down arms and the left/up
				// arms by one stroke alternately.
				shiftA = blinkFrame < 4 ? pulseStep : 0;
				shiftB = blinkFrame < 4 ? 0 : pulseStep;

				g.fillRect((screenX - j) + shiftB, screenY, j, pulseStep);
				g.fillRect(screenX, (screenY - j) + shiftB, pulseStep, j);
				g.fillRect(screenX, screenY + shiftA, pulseStep, j);
				g.fillRect(screenX + shiftA, screenY, j, pulseStep);
				break;
			case 2:
			case 3:

				t = pulseRadius >> 1;
				g.drawRoundRect(screenX - t, screenY - t, pulseRadius, pulseRadius, pulseRadius, pulseRadius);

				// the ring grows once per frame
				if (!drawnThisFrame)
				{
					pulseRadius += isZoomed ? 4 : 2;
					drawnThisFrame = true;
				}

				if (pulseRadius > maxRadius)
				{
					pulseRadius = 0;
				}
				break;
		}
	}

	private static void drawUnit(Graphics g, Unit actor)
	{
		int k = 1;
		int l = 1;
		int type = actor.type;

		// Nothing is drawn for units with no type or no tile, on a cell with bit 0 clear, or of
		// type 88 without a marker.
		if (type == -1 || actor.tileI == -1 || actor.tileJ == -1 || (World.tileData[actor.tileI][actor.tileJ] & 1) == 0 || (type == 88 && actor.marker == -1))
		{
			return;
		}

		// Units that are carried or in the listed action states are drawn only during the first
		// blink phase, so they blink; all others are always drawn.
		if (actor.carried == null && (actor.actionState != 13 || actor.type == 8) && actor.actionState != 8 && (actor.actionState != 4 || actor.state != 8) || blinkFrame < 4)
		{
			Unit unit = actor;

			// Box size k by l: category 3 uses one step (three for type 32), category 5 one step
			// plus one pixel, some category 2 types one step; everything else stays 1 and takes
			// the single-cell path.
			if (unit.category == 3)
			{
				if (unit.type == 32)
				{
					k = 3 * cellSize;
					l = 3 * cellSize;
				}
				else
				{
					k = cellSize;
					l = cellSize;
				}
			}
			else
			{
				if (unit.category == 5)
				{
					k = cellSize + 1;
					l = cellSize + 1;
				}
				else
				{
					if (unit.category == 2)
					{
						if (unit.type == 94 || unit.type == 95 || unit.type == 92 || unit.type == 30)
						{
							k = cellSize;
							l = cellSize;
						}
					}
				}
			}

			// Teams other than 1 and 3 share one colour; the state checks below override it.
			int color = unit.team != 1 && unit.team != 3 ? 16711680 : ((unit.category) == 3 || (unit.category) == 5 ? (unit.type == 32 ? 16777215 : 8959) : 16777215);

			if ((unit.state & 255) == 12) color = 328965;
			else if (unit.state == 11) color = 4274489;

			cellToScreen(unit.tileI, unit.tileJ);

			g.setColor(color);
			// Single-cell units fill one step, except type 88, which shows only its markers,
			// centred on the cell.
			if (k == 1 && l == 1)
			{
				if (type != 88) g.fillRect(cellScreenPos[0], cellScreenPos[1], cellSize, cellSize);

				if (unit.marker != -1)
				{
					drawMarker(g, 0, cellScreenPos[0] + (cellSize >> 1) - 1, cellScreenPos[1] + (cellSize >> 1) - 1, cellSize, 16776960);
				}

				if (unit.type == 76 || unit.type == 95)
				{
					drawMarker(g, 2, cellScreenPos[0] + (cellSize >> 1) - 1, cellScreenPos[1] + (cellSize >> 1) - 1, cellSize, 16776960);
				}

				if (unit.category == 1 && unit.state == 11)
				{
					drawMarker(g, 3, cellScreenPos[0] + (cellSize >> 1) - 1, cellScreenPos[1] + (cellSize >> 1) - 1, cellSize, 16711935);
				}
				return;
			}

			if (type != 88)
			{
				// The box is centred one step below the cell origin. Afterwards the position moves
				// to its centre, plus one pixel for odd sizes, for the markers. E.g. cellSize 2
				// with k 3: x shifts -1, a 4-wide box is filled, then x shifts +1 and +1.
				cellScreenPos[1] += cellSize;
				cellScreenPos[0] -= k >> 1;
				cellScreenPos[1] -= l >> 1;

				if (unit.type == 42 || unit.type == 47 || unit.type == 13 || unit.type == 14 || unit.type == 49)
				{
					g.fillRect(cellScreenPos[0], cellScreenPos[1], k, l);
				}
				else
				{
					g.fillRect(cellScreenPos[0], cellScreenPos[1], (cellSize >> 1) + k, (cellSize >> 1) + l);
				}

				cellScreenPos[0] += k >> 1;
				cellScreenPos[1] += l >> 1;

				cellScreenPos[0] += k % 2 != 0 ? 1 : 0;
				cellScreenPos[1] += l % 2 != 0 ? 1 : 0;
			}

			if (unit.marker != -1)
			{
				drawMarker(g, 0, cellScreenPos[0], cellScreenPos[1], k, 16776960);
			}

			if (unit.type == 76 || unit.type == 95)
			{
				drawMarker(g, 2, cellScreenPos[0], cellScreenPos[1], k, 16776960);
			}

			if (unit.category == 1 && unit.state == 11)
			{
				drawMarker(g, 3, cellScreenPos[0] + (cellSize >> 1) - 1, cellScreenPos[1] + (cellSize >> 1) - 1, cellSize, 16711935);
			}
		}
	}

	/**
	 * Advances the blink cycle (nine values, 0..8), blits the active image anchored top-left (20),
	 * then draws overlays in order: structures, categories 3/5, the selected unit, categories 1/4,
	 * category 2, then number markers, the camera rectangle and the buttons. Later passes cover
	 * earlier ones.
	 */
	public static final void paint(Graphics g)
	{
		if (!isFlipped)
		{
			drawnThisFrame = false;

			if (++blinkFrame > 8)
			{
				blinkFrame = 0;
			}

			if (!isZoomed)
			{
				g.drawImage(mapImage, 0, 0, 20);
			}
			else
			{
				g.drawImage(zoomedImage, 0, 0, 20);
			}

			// Each grid cell holds a linked chain of items, walked with getNext.
			ItemChain[][] gridTable = World.altChunkGrid;
			ItemChain current;

			for (int cellX = 0; cellX < gridTable.length; cellX++)
			{
				for (int cellY = 0; cellY < gridTable[cellX].length; cellY++)
				{
					for (current = gridTable[cellX][cellY]; current != null; current = current.getNext())
					{
						Actor unit;

						if ((unit = current.getItem()) != null && unit.category != 7)
						{
							Actor sprite = unit;
							Graphics g2 = g;

							// Bounds are checked against mapWidth/mapHeight before tileData is
							// indexed; structures on cells with bit 0 clear are skipped.
							if (sprite.tileI >= 0 && sprite.tileI < World.mapWidth && sprite.tileJ >= 0 && sprite.tileJ < World.mapHeight && (World.tileData[sprite.tileI][sprite.tileJ] & 1) != 0)
							{
								short unitType = sprite.type;
								int drawFlag = 1, shapeWidth = 0, shapeHeight = 0;
								int[] palette = selectPalette();
								int shapeColor = 0;
								int shapeType = 0;

								if (unitType == 121 || unitType == 148 || unitType == 167)
								{
									shapeHeight = 0;
									shapeWidth = 0;
									shapeColor = palette[3];
								}
								else if (unitType == 122 || unitType == 149 || unitType == 168)
								{
									shapeWidth = 2;
									shapeHeight = 1;
									shapeColor = palette[3];
								}
								else if (unitType == 123 || unitType == 150 || unitType == 169)
								{
									shapeWidth = 3;
									shapeHeight = 2;
									shapeColor = palette[3];
								}
								else if (unitType == 114 || unitType == 146 || unitType == 160)
								{
									shapeWidth = 2;
									shapeHeight = 2;
									shapeColor = palette[7];
									shapeType = 1;
								}
								else if (unitType == 115)
								{
									shapeWidth = 1;
									shapeHeight = 2;
									shapeColor = palette[7];
									shapeType = 1;
								}
								else drawFlag = 0;

								// Shape size in pixels is 1 + steps*cellSize, e.g. the 123 group
								// with cellSize 2 gives 7 by 5; unlisted types get drawFlag 0 and
								// are not drawn.
								shapeWidth = 1 + shapeWidth * cellSize;
								shapeHeight = 1 + shapeHeight * cellSize;

								int xScaled = shapeWidth;
								int yScaled = shapeHeight;
								int fillColor = shapeColor;

								if (drawFlag != 0)
								{
									cellToScreen(sprite.tileI, sprite.tileJ);

									g2.setColor(fillColor);

									// One-pixel shapes (the 121 group) are a single step-sized
									// square, and the chain moves on to the next item.
									if (xScaled == 1 && yScaled == 1)
									{
										g2.fillRect(cellScreenPos[0], cellScreenPos[1], 1 * cellSize, 1 * cellSize);
										continue;
									}

									cellScreenPos[1] += 1 * cellSize;

									cellScreenPos[0] -= xScaled >> 1;
									cellScreenPos[1] -= yScaled >> 1;

									switch (shapeType)
									{
										case 0:
										{
											// diamond, drawn from the top and bottom rows inwards
											int inset = ((xScaled - (yScaled >> 1)) - 1) >> 1;

											for (int lineY = 0; lineY <= yScaled >> 1; ++lineY)
											{
												for (int dotX = inset; dotX < xScaled - inset; dotX++)
												{
													g2.fillRect(cellScreenPos[0] + dotX, cellScreenPos[1] + lineY, 1 * cellSize, 1 * cellSize);
													g2.fillRect(cellScreenPos[0] + dotX, cellScreenPos[1] + (yScaled - lineY), 1 * cellSize, 1 * cellSize);
												}
												inset--;

												if (inset < 0)
												{
													inset = 0;
												}
											}
											break;
										}

										case 1:

											// Shape 1 is a full rectangle plus a half-height copy
											// shifted one step left and down.
											g2.fillRect(cellScreenPos[0], cellScreenPos[1], xScaled, yScaled);
											g2.fillRect(cellScreenPos[0] - 1 * cellSize, cellScreenPos[1] + 1 * cellSize, xScaled, yScaled >> 1);
											break;
									}
								}
							}
						}
					}
				}
			}

			for (current = World.buildingHead; current != null; current = current.getNext())
			{
				Unit unit;

				if ((unit = (Unit) current.getItem()) != null)
				{
					if ((unit.category == 3 || unit.category == 5) && unit.state != 6)
					{
						drawUnit(g, unit);
					}
				}
			}

			if (World.selectedUnit != null) drawUnit(g, World.selectedUnit);

			for (current = World.buildingHead; current != null; current = current.getNext())
			{
				Unit unit;

				if ((unit = (Unit) current.getItem()) != null)
				{
					if ((unit.category == 1 || unit.category == 4) && unit.state != 6 && unit.state != 10)
					{
						drawUnit(g, unit);
					}
				}
			}

			for (current = World.buildingHead; current != null; current = current.getNext())
			{
				Unit unit;

				if ((unit = (Unit) current.getItem()) != null)
				{
					if (unit.category == 2 && unit.state != 6)
					{
						drawUnit(g, unit);
					}
				}
			}

			// numberPositions holds four ints per entry, the first two being grid x and y; each
			// entry gets a style 1 marker at its cell centre.
			for (int index = 0; index < World.numberCount; index++)
			{
				cellToScreen(World.numberPositions[index << 2], World.numberPositions[(index << 2) + 1]);
				drawMarker(g, 1, cellScreenPos[0] + (cellSize >> 1), cellScreenPos[1] + (cellSize >> 1), -1, 255);
			}

			// Camera tile offset plus half the map width (matching widthStep in cellToScreen),
			// divided by tileScale, doubled and scaled. E.g. offset 0, mapWidth 100, tileScale 2,
			// cellSize 2 gives marginX + 100.
			drawX = marginX + ((World.cameraOffsetX / World.tileWidth + (World.mapWidth >> 1)) / tileScale << 1) * cellSize;
			drawY = marginY + (World.cameraOffsetY / World.tileHeight / tileScale << 1) * cellSize;

			g.setColor(0xFF00FF);
			g.drawRect(drawX, drawY, frameWidth, frameHeight);

			// Button backgrounds show frame 1 while pressed; the first button's icon shows frame 1
			// when zoomed, and the second always shows frame 2.
			Animation.drawFrame(g, firstButtonX, firstButtonY, 53269, activeButton == 0 ? 1 : 0);
			Animation.drawFrame(g, firstButtonX, firstButtonY, 53271, isZoomed ? 1 : 0);

			Animation.drawFrame(g, secondButtonX, secondButtonY, 53269, activeButton == 1 ? 1 : 0);
			Animation.drawFrame(g, secondButtonX, secondButtonY, 53271, 2);
			return;
		}
		else
		{
			Animation.drawFrame(g, 0, 0, 29, pulseState[3]);
		}
	}

	/**
	 * Returns true when the touch was used by the minimap.
	 */
	static boolean handleInput()
	{
		boolean consumed = false;

		if (TouchInput.state == 1)
		{
			if (isInsideView(TouchInput.cur_x, TouchInput.cur_y) && !isFlipped)
			{
				if (viewWidth <= (GameCanvas.screenWidth >> 1))
				{
					// Converts the pixel distance from the frame centre to the touch into a camera
					// target. E.g. drawX 100, frameWidth 60, touch x 150, tileScale 2, cellSize 2,
					// tileWidth 32: (130-150)*2/2 = -20, times 16 = -320, so the target is 320. A
					// view wider than half the screen uses a centre a third of the frame further
					// right.
					World.targetOffsetX = -(((drawX + (frameWidth >> 1) - TouchInput.cur_x) * tileScale / cellSize) * (World.tileWidth >> 1));
				}
				else
				{
					World.targetOffsetX = -(((drawX + ((frameWidth >> 1) + (frameWidth / 3)) - TouchInput.cur_x) * tileScale / cellSize) * (World.tileWidth >> 1));
				}

				World.targetOffsetY = -(((drawY + (frameHeight >> 1) - TouchInput.cur_y) * tileScale / cellSize) * (World.tileHeight >> 1));

				World.cameraLocked = false;

				// Targets within one step's worth of pixels become 0, so small taps near the
				// centre do not move the camera.
				if (Math.abs(World.targetOffsetX) <= (World.tileWidth * tileScale / cellSize))
				{
					World.targetOffsetX = 0;
				}

				if (Math.abs(World.targetOffsetY) <= (World.tileHeight * tileScale / cellSize))
				{
					World.targetOffsetY = 0;
				}

				// Resetting the state keeps later handlers from treating the same touch as a new
				// press.
				TouchInput.state = 0;

				return true;
			}

			if (Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, firstButtonX, firstButtonY, 1, 1, firstButtonW, firstButtonH) && (!isFlipped))
			{
				activeButton = 0;
				return true;
			}

			if (((!isFlipped && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, secondButtonX, secondButtonY, 1, 1, secondButtonW, secondButtonH)) || (isFlipped && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, 0, 1, 1, pulseState[0], pulseState[1]))))
			{
				// During gameMode 17 the second button does nothing until eventStage reaches 8.
				if (World.gameMode == 17 && World.eventStage < 8)
				{
					return false;
				}

				activeButton = 1;
				// While flipped, each press advances the animation one frame, stopping at the
				// last.
				pulseState[3]++;

				if (pulseState[3] >= pulseState[2])
				{
					pulseState[3] = pulseState[2] - 1;
				}
				return true;
			}
		}
		else if (TouchInput.press && isInsideView(TouchInput.cur_x, TouchInput.cur_y) && !isFlipped && World.slotsLeft > 0)
		{
			// The build event fires only when enough is pending and no event timer is running
			// (-1); otherwise the press is consumed with no effect.
			if (World.pendingBuilds >= ConfigTables.extras[6] && World.eventTimer == -1)
			{
				// map the screen centre beside the minimap to a grid cell
				int i = viewWidth < (GameCanvas.screenWidth >> 1) ? (GameCanvas.screenWidth >> 1) : (viewWidth + ((GameCanvas.screenWidth - viewWidth) >> 1));
				int j = GameCanvas.screenHeight >> 1;

				// Inverse isometric mapping of the screen centre to a cell: with x' = i + cameraX
				// - offsetX2 and y' = 2*(j + cameraY), eventX = (x'+y')/tileWidth and eventY =
				// (y'-x')/tileWidth. E.g. x' 64, y' 128, tileWidth 32 give (6,2).
				World.eventX = ((((i + World.cameraOffsetX - World.offsetX2) + (((j + World.cameraOffsetY) << 1))) / World.tileWidth));
				World.eventY = (((((j + World.cameraOffsetY) << 1) - (i + World.cameraOffsetX - World.offsetX2)) / World.tileWidth));

				if (World.eventX < 0 || World.eventY < 0 || World.eventX >= World.tileData.length || World.eventY >= World.tileData[0].length)
				{
					TouchInput.press = false;
					return true;
				}

				// cellCoords stores two rows per column, x then y, so columns are indexed as col*2
				// and col*2+1.
				World.hintTargetX = World.cellCoords[World.eventX << 1][World.eventY] + World.offsetX2;
				World.hintTargetY = World.cellCoords[(World.eventX << 1) + 1][World.eventY];

				World.pendingBuilds -= ConfigTables.extras[6];

				MenuScreen.onStatEvent(6, 1);
				Effects.play(6, null);
				World.eventTimer = 0;
			}
			TouchInput.press = false;
			return true;
		}
		else if (TouchInput.state == 2 && !isFlipped)
		{
			if (isInsideView(TouchInput.cur_x, TouchInput.cur_y))
			{
				// Dragging inside the diamond retargets the camera only when the position differs
				// from TouchInput.deltaX/deltaY.
				if (TouchInput.deltaX != TouchInput.cur_x || TouchInput.deltaY != TouchInput.cur_y)
				{
					World.targetOffsetX = -(((drawX + (frameWidth >> 1) - TouchInput.cur_x) * tileScale / cellSize) * (World.tileWidth >> 1));
					World.targetOffsetY = -(((drawY + (frameHeight >> 1) - TouchInput.cur_y) * tileScale / cellSize) * (World.tileHeight >> 1));

					if (Math.abs(World.targetOffsetX) <= (World.tileWidth * tileScale / cellSize))
					{
						World.targetOffsetX = 0;
					}

					if (Math.abs(World.targetOffsetY) <= (World.tileHeight * tileScale / cellSize))
					{
						World.targetOffsetY = 0;
					}
				}

				return true;
			}

		}
		else if (TouchInput.state == 0)
		{
			// Release acts only if it lands on the same button that was pressed. Toggling isZoomed
			// then passes the new unzoomed state to layoutPanels.
			if (activeButton == 0 && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, firstButtonX, firstButtonY, 1, 1, firstButtonW, firstButtonH) && !isFlipped)
			{
				layoutPanels(!(isZoomed = !isZoomed));
				Effects.sfx.play(5, 0);
			}
			else if (activeButton == 1 && ((!isFlipped && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, secondButtonX, secondButtonY, 1, 1, secondButtonW, secondButtonH)) || (isFlipped && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, 0, 1, 1, pulseState[0], pulseState[1]))))
			{
				isFlipped = !isFlipped;
				pulseState[3] = 0;
				Effects.sfx.play(5, 0);
			}
			activeButton = -1;
		}
		else if (TouchInput.state == 2 && isFlipped)
		{
			if (activeButton == 1)
			{
				// Holding the second button while flipped steps the animation forward over its
				// area and backward when dragged off, kept within 0..count-1.
				if (!Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, 0, 1, 1, pulseState[0], pulseState[1]))
				{
					pulseState[3]--;

					if (pulseState[3] < 0)
					{
						pulseState[3] = 0;
					}
				}
				else
				{
					pulseState[3]++;

					if (pulseState[3] >= pulseState[2])
					{
						pulseState[3] = pulseState[2] - 1;
					}

				}
			}
		}

		if (!isFlipped)
		{
			// Presses and drags over the minimap's bounding rectangle are consumed even outside
			// the diamond, so they don't reach the map behind it.
			if ((TouchInput.state == 1 || TouchInput.state == 2) && Effects.overlaps(TouchInput.cur_x, TouchInput.cur_y, 0, 0, 1, 1, viewWidth, viewHeight)) return true;
		}

		return consumed;
	}

	/**
	 * Sign of the cross product of (a-p) and (b-p): 1 when p is on the positive side of the line
	 * a-b. E.g. a (0,0), b (1,0), p (0,1) gives 0*(-1) - (-1)*1 = 1.
	 */
	public static int crossProductSign(int ax, int ay, int bx, int by, int px, int py)
	{
		int cross = (ax - px) * (by - py) - (ay - py) * (bx - px);
		if (cross > 0) return 1;
		return cross >= 0 ? 0 : -1;
	}

	// true when the point lies inside the diamond spanned by the minimap
	private static boolean isInsideView(int x, int y)
	{
		int midX = viewWidth >> 1;
		int midY = viewHeight >> 1;

		int right = viewWidth - marginX;
		int bottom = viewHeight - marginY;

		// Edges are checked top to right to bottom to left, and the point must be strictly inside
		// each, so points on an edge (sign 0) count as outside.
		if (crossProductSign(midX, marginY, right, midY, x, y) != 1) return false;
		if (crossProductSign(right, midY, midX, bottom, x, y) != 1) return false;
		if (crossProductSign(midX, bottom, marginX, midY, x, y) != 1) return false;
		if (crossProductSign(marginX, midY, midX, marginY, x, y) != 1) return false;

		return true;
	}

	static void initBackBuffer()
	{
		// The size is refreshed on every call, but the image is created and cleared only the first
		// time.
		bufferWidth = GameCanvas.screenWidth;
		bufferHeight = GameCanvas.screenHeight;

		if (!backBufferReady)
		{
			backBuffer = Image.createImage(bufferWidth, bufferHeight);
			backGraphics = backBuffer.getGraphics();
			backGraphics.setColor(0x000000);
			backGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
			(new StringBuffer("initBackBuffer: ")).append(bufferWidth).append(",").append(bufferHeight).toString();
		}
		backBufferReady = true;
	}

	static void paintBackBuffer(Graphics g)
	{
		if (backBuffer != null)
		{
			// Blits the whole buffer and clears fullRedraw, so the next scroll shifts the picture
			// instead of clearing it.
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			fullRedraw = false;
		}
	}

	/**
	 * Shifts the back buffer by the pointer movement and clears the exposed strips.
	 * Returns false when nothing moved or a full redraw is needed.
	 */
	static boolean scrollBackBuffer(int pointerX, int pointerY)
	{
		if (!backBufferReady)
		{
			// On the first call the last pointer equals the current one, so dx and dy are 0 and
			// the method returns false.
			initBackBuffer();
			fullRedraw = true;
			lastPointerX = pointerX;
			lastPointerY = pointerY;
		}

		// NO MOVEMENT SINCE LAST CALL
		int dx = lastPointerX - pointerX;
		int dy = lastPointerY - pointerY;

		lastPointerX = pointerX;
		lastPointerY = pointerY;

		if (dx == 0 && dy == 0)
		{
			return false;
		}

		// FULL RESET IF THE SHIFT EXCEEDS THE BUFFER
		if (Math.abs(dx) >= bufferWidth || Math.abs(dy) >= bufferHeight)
		{
			fullRedraw = true;
		}

		if (fullRedraw)
		{
			backGraphics.setColor(0x000000);
			backGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
			strip1Y = strip1X = -1;
			strip2Y = strip2X = -1;
			strip1W = strip1H = 0;
			strip2W = strip2H = 0;

			return false;
		}

		if (dx != 0 || dy != 0)
		{
			int scrollSrcX, scrollDstX, scrollSrcY, scrollDstY;

			scrollDstX = scrollDstY = scrollSrcX = scrollSrcY = 0;

			// HORIZONTAL STRIP
			if (dx <= 0)
			{
				// Moving the picture left (dx <= 0) exposes a strip at the right edge of width -dx
				// plus offsetX2. E.g. dx -8 gives strip1X = bufferWidth - 8 - offsetX2. Moving
				// right exposes a strip of width dx + offsetX2 at the left edge.
				scrollSrcX = -dx;
				scrollDstX = 0;

				strip1X = (bufferWidth + dx) - World.offsetX2;
				strip1Y = 0;
				strip1W = scrollSrcX + World.offsetX2;
				strip1H = bufferHeight + World.offsetY2;
			}
			else
			{
				scrollSrcX = 0;
				scrollDstX = dx;

				strip1X = 0;
				strip1Y = 0;
				strip1W = scrollDstX + World.offsetX2;
				strip1H = bufferHeight + World.offsetY2;
			}

			// VERTICAL STRIP
			if (dy <= 0)
			{
				scrollSrcY = -dy;
				scrollDstY = 0;

				strip2X = 0;
				strip2W = bufferWidth + World.offsetX2;
				strip2Y = (bufferHeight + dy) - World.offsetY2;
				strip2H = scrollSrcY + World.offsetY2;
			}
			else
			{
				scrollSrcY = 0;
				scrollDstY = dy;

				strip2X = 0;
				strip2W = bufferWidth + World.offsetX2;
				strip2Y = 0;
				strip2H = scrollDstY + World.offsetX2;
			}

			int moveY = scrollDstY;
			int moveX = scrollDstX;
			int dstY = scrollSrcY;
			int dstX = scrollSrcX;

			if (scrollTile == null)
			{
				scrollTileW = bufferWidth >> 2;
				scrollTileH = bufferHeight >> 2;
				scrollTile = Image.createImage(scrollTileW, scrollTileH);
				scrollTileGraphics = scrollTile.getGraphics();
			}

			// Works out to deltaX = dx and deltaY = dy in every case, the amount each piece is
			// moved.
			int deltaX = moveX - dstX;
			int deltaY = moveY - dstY;

			boolean scrollRight = deltaX >= 0;
			boolean scrollDown = deltaY >= 0;

			// copy tile by tile, starting at the far side so no source area is overwritten early
			if (scrollDown)
			{
				int tileY = bufferHeight - scrollTileH - 1;

				for (; tileY + scrollTileH >= 0; tileY -= scrollTileH)
				{
					if (scrollRight)
					{
						for (int tileX = bufferWidth - scrollTileW - 1; tileX + scrollTileW >= 0; tileX -= scrollTileW)
						{
							// Copies one piece into scrollTile by drawing the buffer at a negative
							// offset, then draws it back shifted by the delta. The loops run past
							// 0 into negative positions so the edge pieces are covered.
							scrollTileGraphics.drawImage(backBuffer, -tileX, -tileY, 20);
							backGraphics.drawImage(scrollTile, tileX + deltaX, tileY + deltaY, 20);
						}
					}
					else
					{
						for (int tileX = 0; tileX < bufferWidth; tileX += scrollTileW)
						{
							scrollTileGraphics.drawImage(backBuffer, -tileX, -tileY, 20);
							backGraphics.drawImage(scrollTile, tileX + deltaX, tileY + deltaY, 20);
						}
					}
				}
			}
			else
			{
				for (int tileY = 0; tileY < bufferHeight; tileY += scrollTileH)
				{
					if (scrollRight)
					{
						for (int tileX = bufferWidth - scrollTileW - 1; tileX + scrollTileW >= 0; tileX -= scrollTileW)
						{
							scrollTileGraphics.drawImage(backBuffer, -tileX, -tileY, 20);
							backGraphics.drawImage(scrollTile, tileX + deltaX, tileY + deltaY, 20);
						}
					}
					else
					{
						for (int tileX = 0; tileX < bufferWidth; tileX += scrollTileW)
						{
							scrollTileGraphics.drawImage(backBuffer, -tileX, -tileY, 20);
							backGraphics.drawImage(scrollTile, tileX + deltaX, tileY + deltaY, 20);
						}
					}
				}
			}

			// PAINT EMPTY STRIP
			backGraphics.setColor(0x000000);
			// Clears the exposed strips; the function returns true so the caller knows only these
			// strips need new content.
			backGraphics.fillRect(strip1X, strip1Y, strip1W, strip1H);
			backGraphics.fillRect(strip2X, strip2Y, strip2W, strip2H);
		}
		return true;
	}
}
