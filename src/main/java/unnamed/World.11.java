/*
 * Holds the shared static state of the isometric map and runs the per-map services around it.
 * initTiles must run after a map loads; it prepares the cell flags and the update queue that
 * revealCell fills and animateCells drains. Cells map to screen coordinates through
 * toScreenX/toScreenY and back through screenToCol/screenToRow. When a sprite crosses the top or
 * bottom map border, drawSprite calls drawEdgeTiles, which uses the crossing point that
 * segmentsIntersect leaves in hitX/hitY. The spawners (birds and enemies) and the camera quake run
 * as timers driven by dayTicks, spawnCountdown and quakeTimer.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class World implements ConfigTables {
	public static int mapWidth;
	public static int mapHeight;
	public static int tileWidth;
	public static int tileHeight;
	public static int offsetX2;
	public static int offsetY2;
	/**
	 * Per cell: bit 1 marks the cell as not free for spawning, and bits 10 to 15 hold a tile type
	 * that revealCell inspects.
	 */
	public static short[][] tileData;
	/**
	 * Column index is doubled: [col << 1][row] holds a cell's screen x and [(col << 1) + 1][row]
	 * its screen y.
	 */
	public static int[][] cellCoords;
	/**
	 * Bit 0 marks a revealed cell, bits from 1 hold a random frame, and bits from 3 hold the level
	 * that animateCells raises and lowers.
	 */
	public static short[][] cellFlags;
	public static boolean gameOver;
	public static int cameraOffsetX;
	public static int cameraOffsetY;
	public static int inputState;
	public static int locationAnimId;
	public static int dayTicks;
	public static ItemChain commandQueue;
	public static boolean dirty;
	public static ItemChain buildingHead;
	public static ItemChain deadUnits;
	public static ItemChain effectList = new ItemChain();
	public static ItemChain entityListF = new ItemChain();
	public static ItemChain effectObjects = new ItemChain();
	public static ItemChain bulletList = new ItemChain();
	public static int scrollDelay;
	public static int countS = 0;
	public static int countU = 0;
	public static int countV = 0;
	public static int countW = 0;
	public static int countX = 0;
	public static int countY = 0;
	public static int cameraMoveX = 0;
	public static int cameraMoveY = 0;
	public static int countNine = 0;
	public static int countTen = 0;
	static Animation backdrop;
	/**
	 * Read once at class load from the pathGrid table of ConfigTables.
	 */
	private static int pathGridSize = pathGrid.length;
	private static int pathGridPos = 0;
	private static int keyStateOld = 0;
	private static int keyState;
	private static boolean movementBlocked;
	private static Actor[] birdPool;
	private static int birdCount;
	private static int hitX;
	private static int hitY;
	/**
	 * Animation id used for revealed cells; initTiles picks it from the location group in
	 * locationAnimId >> 10.
	 */
	private static int noTileValue = 0x6c00;
	private static boolean isoMode;
	private static int animFrame2 = 0;
	private static int animFrames2 = 0;
	private static int animTick;
	/**
	 * Pairs of (col, row) shorts; revealCell writes from index 2 onward, so pair n sits at 2n and
	 * 2n+1.
	 */
	private static short[] updateQueue;
	private static int updateCount;
	private static int spawnCountdown;
	/**
	 * Any negative value means no quake; onTouch sets it to 15, which gives 16 shaking updates (15
	 * down to 0).
	 */
	private static int quakeTimer = -1;
	/**
	 * Steps a three-phase animation and returns the animation to keep, which may be a new one from
	 * Actor.ensureAnim, so callers must store the result. When firstId stops looping, it switches
	 * to secondId looping forward. While keyState is -2 on secondId, it first reverses, then moves
	 * to lastId looping reversed. When lastId stops looping, it sets movementBlocked.
	 */
	private static Animation pickCell(Animation anim, int firstId, int secondId, int lastId) {
		if (anim.animationId == firstId && !anim.isLooping()) {
			anim = Actor.ensureAnim(anim, secondId);
			anim.setLooping(true);
			anim.setReversed(false);
		} else if (anim.animationId == secondId && keyState == -2) {
			if (!anim.isReversed()) {
				anim.setReversed(true);
			} else if (!anim.isLooping()) {
				anim = Actor.ensureAnim(anim, lastId);
				anim.setLooping(true);
				anim.setReversed(true);
			}
		} else if (anim.animationId == lastId && !anim.isLooping()) {
			movementBlocked = true;
		}
		return anim;
	}
	/**
	 * Repeats the animation in a grid from the start point to the right and bottom screen edges,
	 * stepping by the animation's own size.
	 */
	private static void drawTiled(Graphics graphics, Animation anim, int startX, int startY) {
		if (anim == null) {
			return;
		}
		for (int y = startY; y < GameCanvas.height; y += anim.height) {
			for (int x = startX; x < GameCanvas.width; x += anim.width) {
				anim.paint(graphics, x, y);
			}
		}
	}
	/**
	 * Paints an actor only if Effects.overlaps accepts its camera-relative box and it lies on the
	 * required side of the bottom-row border line. It then calls drawEdgeTiles to cover any part
	 * that spills past the top or bottom border.
	 */
	private static void drawSprite(Graphics graphics, Actor actor) {
		if (!Effects.overlaps(actor.pixelX - cameraOffsetX, actor.pixelY - cameraOffsetY, 0, 0, actor.animation.width, actor.animation.height, GameCanvas.width, GameCanvas.height)) {
			return;
		}
		// The test line runs from the bottom row's last cell to its first cell, and the tested
		// point is the sprite's top-right corner; any result other than 1 skips the sprite.
		if (MapView.crossProductSign(cellCoords[(mapWidth - 1 << 1)][mapHeight - 1], cellCoords[(mapWidth - 1 << 1) + 1][mapHeight - 1], cellCoords[0][mapHeight - 1], cellCoords[1][mapHeight - 1], actor.pixelX + actor.animation.width, actor.pixelY) != 1) {
			return;
		}
		actor.paint(graphics);
		short tileY = actor.tileY;
		int edgeY;
		// Uses the middle row of the actor's column to pick which border to test: lower actors
		// test the bottom border, and higher ones test the top border.
		if (actor.pixelY > (edgeY = cellCoords[(actor.tileX << 1) + 1][mapHeight >> 1])) {
			if (actor.pixelY > (edgeY = cellCoords[(actor.tileX << 1) + 1][mapHeight - 1] + offsetY2) - actor.spawnY) {
				drawEdgeTiles(graphics, actor.pixelX, actor.pixelY, actor.animation.width, actor.animation.height, true);
			}
		} else if (actor.pixelY < (edgeY = cellCoords[(actor.tileX << 1) + 1][tileY - (mapHeight - 1)])) {
			drawEdgeTiles(graphics, actor.pixelX, actor.pixelY, actor.animation.width, actor.animation.height, false);
		}
	}
	// Covers the part of a sprite that crosses the top or bottom map border with border tiles.
	private static void drawEdgeTiles(Graphics graphics, int x, int y, int width, int height, boolean bottom) {
		int row = bottom ? mapHeight - 1 : 0;
		int lineX0 = cellCoords[0][row];
		int lineY0 = cellCoords[1][row] + (bottom ? offsetY2 : -offsetY2);
		// The border line reaches 15 columns past the map width, so it still meets sprites that
		// stand beyond the last column.
		int lineX1 = toScreenX(mapWidth + 15, row);
		int lineY1 = toScreenY(mapWidth + 15, row) + (bottom ? offsetY2 : -offsetY2);
		// The tests short-circuit, and hitX/hitY keep the crossing from the call that returned
		// true, so reordering them changes where the tiles start. The top border is tested in
		// world coordinates and the bottom border in camera-relative ones.
		if ((bottom || (!segmentsIntersect(x, y + height, x + width, y + height, lineX0, lineY0, lineX1, lineY1) && !segmentsIntersect(x + width, y, x + width, y + height, lineX0, lineY0, lineX1, lineY1))) && (!bottom || (!segmentsIntersect(x - cameraOffsetX, y - cameraOffsetY, x + width - cameraOffsetX, y - cameraOffsetY, lineX0 - cameraOffsetX, lineY0 - cameraOffsetY, lineX1 - cameraOffsetX, lineY1 - cameraOffsetY) && !segmentsIntersect(x - cameraOffsetX, y - cameraOffsetY, x - cameraOffsetX, y + height - cameraOffsetY, lineX0 - cameraOffsetX, lineY0 - cameraOffsetY, lineX1 - cameraOffsetX, lineY1 - cameraOffsetY)))) {
			return;
		}
		// All cover tiles are frame 4 of animation 25649, and its size sets the row and column
		// spacing.
		int frameWidth = Animation.getFrameWidth(25649, 4);
		int frameHeight = Animation.getFrameHeight(25649, 4);
		if (!bottom) {
			int right = x + width;
			int top = y - frameHeight;
			int startX = hitX;
			int parity = 0;
			int rowX = startX;
			// Rows climb by half a frame height from the crossing point until they pass the sprite
			// top, and each row draws rightward to the sprite's right edge.
			for (int rowY = hitY + 1 - (frameHeight >> 1); rowY >= top; rowY -= frameHeight >> 1) {
				for (int tileX = rowX; tileX < right; tileX += frameWidth) {
					Animation.drawFrame(graphics, tileX - cameraOffsetX, rowY - cameraOffsetY, 25649, 4);
				}
				// Each row first shifts left by half a frame plus one pixel until it passes the
				// sprite's left edge. After that, rows alternate between a half-frame offset and
				// none, giving the staggered diamond layout.
				if (startX > x) {
					rowX = startX -= (frameWidth >> 1) + 1;
				} else {
					rowX = startX;
					if ((parity & 1) == 0) {
						rowX -= frameWidth >> 1;
					}
					parity++;
				}
			}
		} else {
			int left = x - frameWidth;
			int bottomY = y + height;
			// The bottom crossing was found in camera-relative coordinates, so adding the camera
			// offsets turns it back into world coordinates before drawing.
			int startX = hitX - frameWidth + cameraOffsetX;
			int parity = 0;
			int rowX = startX;
			for (int rowY = hitY + cameraOffsetY - (frameHeight >> 1); rowY < bottomY; rowY += frameHeight >> 1) {
				for (int tileX = rowX; tileX >= left; tileX -= frameWidth) {
					Animation.drawFrame(graphics, tileX - cameraOffsetX, rowY - cameraOffsetY, 25649, 4);
				}
				if (startX < x + width) {
					rowX = startX += (frameWidth >> 1) + 1;
				} else {
					rowX = startX;
					if ((parity & 1) == 0) {
						rowX -= frameWidth >> 1;
					}
					parity++;
				}
			}
		}
	}
	/**
	 * Places up to count birds from the 30-slot pool at random columns of the bottom row. It
	 * chooses kind 0xea when Main.randomBelow(100) is under 40, otherwise 0xeb.
	 */
	private static void spawnBirds(int count) {
		int first = 0;
		int row = mapHeight - 1;
		// Limits the request so the total stays at 30: with birdCount 28 and count 5, count
		// becomes 2; with birdCount 30, nothing spawns.
		if (count + birdCount > 30 && (count = 30 - birdCount) <= 0) {
			return;
		}
		for (int n = 0; n < count; n++) {
			for (int slot = 0; slot < 30; slot++) {
				// Each bird goes into the first slot that holds an actor whose actionState is not
				// 0x7.
				if (birdPool[slot] == null || birdPool[slot].actionState == 0x7) {
					continue;
				}
				int kind = Main.randomBelow(100) < 40 ? 0xea : 0xeb;
				int col = Main.randomRange(0, mapWidth - 1);
				int px = cellCoords[col << 1][row] + offsetX2;
				int py = cellCoords[(col << 1) + 1][row];
				birdPool[slot].spawn(kind, col, row, px, py);
				break;
			}
		}
	}
	/**
	 * Undoes the isometric projection after removing offsetX2. It matches toScreenX/Y only when
	 * tileHeight is half of tileWidth: with tileWidth 32 and tileHeight 16, cell (3,1) maps to
	 * (32,32), which gives column (32+64)/32 = 3. Integer division truncates toward zero, so sums
	 * from -31 to 31 all give 0.
	 */
	public static int screenToCol(int x, int y) {
		x -= offsetX2;
		return (x + (y << 1)) / tileWidth;
	}
	public static int screenToRow(int x, int y) {
		x -= offsetX2;
		return ((y << 1) - x) / tileWidth;
	}
	/**
	 * Moving one column adds half a tile in x, and moving one row subtracts it, so a cell's screen
	 * x depends on col - row.
	 */
	public static int toScreenX(int col, int row) {
		return (tileWidth >> 1) * col - (tileWidth >> 1) * row;
	}
	public static int toScreenY(int col, int row) {
		return (tileHeight >> 1) * col + (tileHeight >> 1) * row;
	}
	/**
	 * Results below zero become 0 and results above max become max: clamp(-3, 0, 9) is 0 and
	 * clamp(12, 0, 9) is 9.
	 */
	public static int clamp(int value, int min, int max) {
		if (value < 0) {
			return 0;
		}
		if (value > max) {
			return max;
		}
		return value;
	}
	// Fixed-point (10 bit) segment intersection; the crossing point is left in hitX/hitY.
	private static boolean segmentsIntersect(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1) {
		int adx = ax1 - ax0;
		int ady = ay1 - ay0;
		int bdx = bx1 - bx0;
		int bdy = by1 - by0;
		int ox = ax0 - bx0;
		int oy = ay0 - by0;
		int denom;
		// A zero cross product means the segments are parallel or degenerate, so they have no
		// single crossing.
		if ((denom = bdy * adx - bdx * ady) == 0) {
			return false;
		}
		int ta;
		// Ratios are in 10-bit fixed point, where 1024 means 1.0; each must lie in 0..1024, and ta
		// = 512 puts the hit at the middle of segment A.
		if ((ta = (bdx * oy - bdy * ox << 10) / denom) < 0 || ta > 1024) {
			return false;
		}
		int tb;
		if ((tb = (adx * oy - ady * ox << 10) / denom) < 0 || tb > 1024) {
			return false;
		}
		hitX = ax0 + (ta * adx >> 10);
		hitY = ay0 + (ta * ady >> 10);
		// The hit point is rounded, so it is checked again against both segments before it is
		// accepted.
		if (isPointNearLine(hitX, hitY, ax0, ay0, ax1, ay1) && isPointNearLine(hitX, hitY, bx0, by0, bx1, by1)) {
			return true;
		}
		return false;
	}
	/**
	 * Checks that a point lies within the span of the segment. For axis-aligned lines only the
	 * range is checked; otherwise the x and y ratios along the line, in 10-bit fixed point, must
	 * agree within 10 units.
	 */
	private static boolean isPointNearLine(int px, int py, int x0, int y0, int x1, int y1) {
		if (x0 - x1 == 0) {
			if (py >= y0 && py <= y1 || py >= y1 && py <= y0) {
				return true;
			}
			return false;
		} else if (y0 - y1 == 0) {
			if (px >= x0 && px <= x1 || px >= x1 && px <= x0) {
				return true;
			}
			return false;
		} else {
			int tx;
			// For the line (0,0)-(100,50) and the point (50,25), both ratios come to 512, so the
			// point is accepted.
			if ((tx = (px - x1 << 10) / (x0 - x1)) > 1024 || tx < 0) {
				return false;
			}
			int ty = (py - y1 << 10) / (y0 - y1);
			if (tx > ty - 10 && tx < ty + 10) {
				return true;
			}
			return false;
		}
	}
	/**
	 * Prepares the reveal state for a newly loaded map and does nothing until Effects.mapLoaded is
	 * set. It then sets isoMode, which revealCell and revealAround require.
	 */
	private static void initTiles() {
		if (!Effects.mapLoaded) {
			return;
		}
		cellFlags = new short[mapWidth][mapHeight];
		// Location groups 57 and 58 have their own revealed-cell animations; every other group
		// uses the default.
		if (locationAnimId >> 10 == 57) {
			noTileValue = 29696;
		} else if (locationAnimId >> 10 == 58) {
			noTileValue = 28672;
		} else {
			noTileValue = 27648;
		}
		// The queue exists only under the same flags that revealCell and animateCells check before
		// touching it.
		if (Effects.updateEnabled && (Effects.turboMode || Effects.replayMode)) {
			updateQueue = new short[1000];
		}
		animFrame2 = 0;
		updateCount = 0;
		// Progress 2048 gives step 11, which falls to the last id of set 0. Its frame count sets
		// the frame cycle, and its package flags seed animTick.
		animFrames2 = Animation.getFrameCountOf(getTileId(0, 2048));
		animTick = Animation.getPackageFlags(getTileId(0, 2048));
		isoMode = true;
	}
	/**
	 * Marks a cell as revealed once; cells outside the map and cells already revealed are ignored.
	 */
	public static void revealCell(int col, int row) {
		if (col < 0 || col >= mapWidth || row < 0 || row >= mapHeight || (cellFlags[col][row] & 1) != 0) {
			return;
		}
		cellFlags[col][row] = (short) (cellFlags[col][row] | 1);
		int frame = Main.randomRange(0, Animation.getFrameCountOf(noTileValue) - 1);
		// The random frame is chosen from the frame count of noTileValue.
		cellFlags[col][row] = (short) (cellFlags[col][row] | frame << 1);
		int tileType;
		// Tile types outside 1..27 are cleared; the low 10 bits are kept and bit 2 is set, so
		// 0x7C01 becomes 0x0005.
		if ((tileType = tileData[col][row] >> 10 & 0x3f) <= 0 || tileType >= 28) {
			tileData[col][row] = (short) (tileData[col][row] & 1023 | 4);
		}
		int queuedRow = row;
		int queuedCol = col;
		if (!isoMode || !Effects.updateEnabled || !Effects.turboMode && !Effects.replayMode) {
			return;
		}
		// Grows the queue by 1000 before the next pair would fall off the end: at length 1000 and
		// updateCount 499, the check is 1001 >= 1000.
		if ((1 + updateCount << 1) + 1 >= updateQueue.length) {
			short[] grown = new short[updateQueue.length + 1000];
			System.arraycopy(updateQueue, 0, grown, 0, updateQueue.length);
			updateQueue = grown;
		}
		// The counter is raised before writing, which is why pair 0 stays unused.
		updateCount++;
		updateQueue[updateCount << 1] = (short) queuedCol;
		updateQueue[(updateCount << 1) + 1] = (short) queuedRow;
	}
	/**
	 * Reveals a random 5 to 15 percent of a square window of about 2*radius cells around (col,
	 * row), one hidden cell at a time. A radius of 0 reveals nothing.
	 */
	public static void revealAround(int col, int row, int radius) {
		if (!isoMode) {
			return;
		}
		// With radius 4 the area is 64, and a roll of 10 gives 6 cells to reveal.
		int area = (radius << 1) * (radius << 1);
		int total = 0;
		int remaining;
		if ((remaining = area * Main.randomRange(5, 15) / 100) <= 0) {
			return;
		}
		int minCol = clamp(col - radius + 1, 0, mapWidth - 1);
		int minRow = clamp(row - radius, 0, mapHeight - 1);
		int maxCol = clamp(col + radius + 1, 0, mapWidth - 1);
		int maxRow = clamp(row + radius, 0, mapHeight - 1);
		int hidden = 0;
		for (int y = minRow; y <= maxRow; y++) {
			for (int x = minCol; x < maxCol; x++) {
				if ((cellFlags[x][y] & 1) == 0) {
					hidden++;
				}
			}
		}
		if (hidden <= 0) {
			return;
		}
		int found = 0;
		int rounds = 0;
		while (remaining > 0) {
			found = 0;
			if (hidden <= 0) {
				return;
			}
			// Picks the n-th hidden cell in row-major order inside the window.
			int pick = Main.randomBelow(hidden);
			search: {
				for (int y = minRow; y < maxRow; y++) {
					for (int x = minCol; x < maxCol; x++) {
						if ((cellFlags[x][y] & 1) == 0) {
							if (pick == 0) {
								revealCell(x, y);
								found = 1;
								hidden--;
								remaining--;
								break search;
							}
							pick--;
						}
					}
				}
			}
			// A failed pick still uses up one reveal, so the loop always ends.
			if (found == 0) {
				remaining--;
			}
		}
	}
	/**
	 * Drains the queue of revealed cells once per update. While inputState is 1 or 2, it raises
	 * each queued cell's level and advances the shared frame. Otherwise it resets the frame and
	 * lowers levels until they reach 0.
	 */
	private static void animateCells() {
		if (!isoMode || !Effects.updateEnabled || !Effects.turboMode && !Effects.replayMode) {
			return;
		}
		int end = updateCount << 1;
		int reset = 0;
		int delta = -1;
		if (inputState == 2 || inputState == 1) {
			delta = 1;
			// animTick counts up from its seed. Once it passes zero, the frame advances and
			// animTick returns to 0, so from then on the frame advances on every call, wrapping at
			// animFrames2.
			if (++animTick > 0) {
				if (++animFrame2 >= animFrames2) {
					animFrame2 = reset;
				}
				animTick = reset;
			}
		} else {
			animFrame2 = reset;
		}
		for (int i = 0; i < end; i += 2) {
			short flags = cellFlags[updateQueue[i]][updateQueue[i + 1]];
			int level = flags >> 3;
			// Only the level bits change, and the low three bits are kept: flags 0x0B with delta
			// +1 become 0x13.
			if (delta != -1 || level != 0) {
				cellFlags[updateQueue[i]][updateQueue[i + 1]] = (short) ((level + delta << 3) + (flags & 7));
			}
		}
	}
	/**
	 * Maps a location group, a set (0 to 2) and a progress value to a tile animation id. It
	 * returns 0 for any other group or set.
	 */
	private static int getTileId(int set, int progress) {
		int step = 0;
		// Each step covers 171 progress units, and steps past the end of a set stay on its last
		// id; for example, progress 400 gives step 2.
		step = progress / 171;
		if (locationAnimId >> 10 == 56) {
			switch (set) {
				case 0:
					switch (step) {
						case 0:
							return 27648;
						case 1:
							return 27655;
						case 2:
							return 27656;
						case 3:
							return 27657;
						case 4:
							return 27658;
						case 5:
							return 27659;
						case 6:
							return 27660;
						default:
							return 27660;
					}
				case 1:
					switch (step) {
						case 0:
							return 27648;
						case 1:
							return 27651;
						case 2:
							return 27652;
						case 3:
							return 27653;
						case 4:
							return 27654;
						default:
							return 27654;
					}
				case 2:
					switch (step) {
						case 0:
							return 27648;
						case 1:
							return 27649;
						case 2:
							return 27650;
						default:
							return 27650;
					}
			}
		} else {
			if (locationAnimId >> 10 == 57) {
				switch (set) {
					case 0:
						switch (step) {
							case 0:
								return 29696;
							case 1:
								return 29703;
							case 2:
								return 29704;
							case 3:
								return 29705;
							case 4:
								return 29706;
							case 5:
								return 29707;
							case 6:
								return 29708;
							default:
								return 29708;
						}
					case 1:
						switch (step) {
							case 0:
								return 29696;
							case 1:
								return 29699;
							case 2:
								return 29700;
							case 3:
								return 29701;
							case 4:
								return 29702;
							default:
								return 29702;
						}
					case 2:
						switch (step) {
							case 0:
								return 29696;
							case 1:
								return 29697;
							case 2:
								return 29698;
							default:
								return 29698;
						}
				}
			}
			if (locationAnimId >> 10 == 58) {
				switch (set) {
					case 0:
						switch (step) {
							case 0:
								return 28672;
							case 1:
								return 28679;
							case 2:
								return 28680;
							case 3:
								return 28681;
							case 4:
								return 28682;
							case 5:
								return 28683;
							case 6:
								return 28684;
							default:
								return 28684;
						}
					case 1:
						switch (step) {
							case 0:
								return 28672;
							case 1:
								return 28675;
							case 2:
								return 28676;
							case 3:
								return 28677;
							case 4:
								return 28678;
							default:
								return 28678;
						}
					case 2:
						switch (step) {
							case 0:
								return 28672;
							case 1:
								return 28673;
							case 2:
								return 28674;
							default:
								return 28674;
						}
				}
			}
		}
		return 0;
	}
	/**
	 * Restarts the bird countdown only when birds are enabled.
	 */
	private static void resetSpawnTimer() {
		if (!Effects.birdsEnabled) {
			return;
		}
		spawnCountdown = Main.randomRange(300, 900);
	}
	/**
	 * Counts down only while inputState is neither 1 nor 2. When the countdown drops below zero,
	 * it restarts it and queues 1 to 3 new type-300 actors on random bottom-row cells through
	 * commandQueue.
	 */
	private static void tickSpawner() {
		if (!Effects.birdsEnabled) {
			return;
		}
		if (inputState != 2 && inputState != 1) {
			if (--spawnCountdown < 0) {
				spawnCountdown = Main.randomRange(300, 900);
				int count = Main.randomRange(1, 3);
				int row = mapHeight - 1;
				for (int n = 0; n < count; n++) {
					int col = Main.randomRange(0, mapWidth - 1);
					int px = cellCoords[col << 1][row] + offsetX2;
					int py = cellCoords[(col << 1) + 1][row];
					Actor bird = new Actor();
					bird.spawn(300, col, row, px, py);
					commandQueue.addItem(bird);
				}
				new StringBuffer().append("GENERATE BIRDS : ").append(count).toString();
			}
		}
	}
	private static void resetQuake() {
		quakeTimer = -1;
	}
	/**
	 * Each active update lowers the timer and moves the camera by a random Main.randomMod(3) step
	 * on each axis.
	 */
	private static void updateQuake() {
		if (quakeTimer < 0) {
			return;
		}
		quakeTimer--;
		cameraOffsetX += Main.randomMod(3);
		cameraOffsetY += Main.randomMod(3);
	}
	/**
	 * Starts a quake and sound 80 when a type 0x5c unit without flag 0x80000 shows animation frame
	 * 5 within half a screen of the view. The cast requires the unit to be an Actor.
	 */
	public static void onTouch(Unit unit) {
		if (unit != null && unit.typeId == 0x5c && !unit.hasFlag(0x80000)) {
			if (((Actor) unit).animation.frameIndex != 5) {
				return;
			}
			int screenX = unit.pixelX - cameraOffsetX;
			int screenY = unit.pixelY - cameraOffsetY;
			int marginX = GameCanvas.width >> 1;
			int marginY = GameCanvas.height >> 1;
			// On a 240x320 canvas, screen x must lie in -120..360 and screen y in -160..480.
			if (screenX < -marginX || screenX > GameCanvas.width + marginX || screenY < -marginY || screenY > GameCanvas.height + marginY) {
				return;
			}
			quakeTimer = 15;
			Effects.sound.play(80, 0);
		}
	}
	/**
	 * Runs only when dayTicks is a multiple of 3600, including 0, and fewer than 60 kind 9 and
	 * kind 10 entries are counted. It picks kind 9 when a roll is above 50, otherwise kind 10,
	 * then a random existing building of that kind, or a random cell if none is counted.
	 */
	private static void spawnEnemyRandom() {
		if (countNine + countTen >= 60) {
			return;
		}
		if (dayTicks % 3600 != 0) {
			return;
		}
		Actor target = null;
		int kind = 10;
		int available = countTen;
		if (Main.randomBelow(100) > 50) {
			kind = 9;
			available = countNine;
		}
		if (available == 0) {
			dispatchAction(kind, (Actor) null);
			return;
		}
		int skip = Main.randomBelow(available);
		ItemChain node = buildingHead;
		if (node == null) {
			return;
		}
		// Stops on the skip-th matching building: skip 3 passes two matches and stops on the
		// third, and skip 0 or 1 stops on the first.
		while (node != null && ((target = node.getItem()) == null || target.kind != kind || --skip > 0)) {
			node = node.getNext();
		}
		dispatchAction(kind, target);
	}
	/**
	 * With a source, it repeats the source's own type and category at no set position. Otherwise
	 * it starts from a random cell at least 2 cells inside the border and spawns a type chosen
	 * from the location group and kind.
	 */
	private static void dispatchAction(int kind, Actor source) {
		if (source != null) {
			spawnEffect(0, 0, 0, 0, source.typeId, source, 1, 99, source.category);
			return;
		}
		int col = Main.randomRange(2, mapWidth - 3);
		int row = Main.randomRange(2, mapHeight - 3);
		if ((tileData[col][row] >> 1 & 1) != 0) {
			int direction;
			int stepX;
			int stepY;
			boolean found = false;
			// Directions 0 and 2 step in rows (up or down), and 1 and 3 step in columns (left or
			// right).
			if ((direction = Main.randomBelow(4)) < 2) {
				stepX = direction == 1 ? -1 : 0;
				stepY = direction == 0 ? -1 : 0;
			} else {
				stepX = direction == 3 ? 1 : 0;
				stepY = direction == 2 ? 1 : 0;
			}
			int startCol = col;
			int startRow = row;
			// Checks cells on both sides of the start, up to 11 cells away, along the chosen axis;
			// if no free cell is found, the spawn is dropped.
			for (int distance = 0; distance < 12; distance++) {
				col = startCol + stepX * distance;
				row = startRow + stepY * distance;
				if (isCellFree(col, row)) {
					found = true;
					break;
				}
				col = startCol - stepX * distance;
				row = startRow - stepY * distance;
				if (isCellFree(col, row)) {
					found = true;
					break;
				}
			}
			if (!found) {
				row = -1;
				col = -1;
			}
		}
		if (col == -1 || row == -1) {
			return;
		}
		int px = cellCoords[col << 1][row] + offsetX2;
		int py = cellCoords[(col << 1) + 1][row];
		int location = locationAnimId >> 10;
		int roll = Main.randomBelow(100);
		int typeId = -1;
		// A roll above 50 picks the first type of each pair, and groups or kinds not listed leave
		// typeId at -1, which cancels the spawn.
		switch (kind) {
			case 9:
				switch (location) {
					case 56:
						typeId = roll > 50 ? 301 : 302;
						break;
					case 57:
						typeId = roll > 50 ? 305 : 306;
						break;
					case 45127:
						typeId = 303;
						break;
				}
				break;
			case 10:
				switch (location) {
					case 56:
						typeId = roll > 50 ? 330 : 331;
						break;
					case 57:
						typeId = roll > 50 ? 332 : 334;
						break;
					case 45127:
						typeId = roll > 50 ? 333 : 335;
						break;
				}
				break;
		}
		if (typeId == -1) {
			return;
		}
		spawnEffect(col, row, px, py, typeId, (Actor) null, 1, 99, 3);
	}
	/**
	 * A cell is free when bit 1 of its tile is clear; a missing map or an out-of-range cell counts
	 * as not free.
	 */
	private static boolean isCellFree(int col, int row) {
		if (tileData == null || col < 0 || row < 0 || col >= mapWidth || row >= mapHeight) {
			return false;
		}
		if ((tileData[col][row] >> 1 & 1) == 0) {
			return true;
		}
		return false;
	}
	/**
	 * Screens 240 pixels tall or shorter use slots 8, 6 and 7 for requests 0, 1 and 2; taller ones
	 * use 2, 0 and 1; any other request gives 0.
	 */
	public static int getHudSlot(int slot) {
		switch (slot) {
			case 0:
				if (GameCanvas.height <= 240) {
					return 8;
				}
				return 2;
			case 1:
				if (GameCanvas.height <= 240) {
					return 6;
				}
				return 0;
			case 2:
				if (GameCanvas.height <= 240) {
					return 7;
				}
				return 1;
		}
		return 0;
	}
}
