/*
 * Holds up to 20 x positions (addTile ignores any extra) and draws frame 0 of set 6 at each of
 * them. The tiles are stacked upward from a given y, one frame height per step, while y stays
 * above zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileRow {
	
	private int tileType;
	
	int[] tiles;
	private int tileCount;
	int tileWidth;
	
	public TileRow(int type) {
		tiles = new int[20];
		tileCount = 0;
		// the row always uses frame set 6, whatever is passed in
		init(6);
	}
	
	private void init(int id) {
		tileType = id;
		if (tileType != -1) {
			tileWidth = Animation.getFrameWidth(id, 0);
			// The second assignment wins, so tileWidth holds the frame height used as the vertical
			// step; for example, y 50 with step 20 draws rows at 30, 10 and -10.
			tileWidth = Animation.getFrameHeight(id, 0);
		}
	}
	
	public final void addTile(int id) {
		if (tileCount >= tiles.length) {
			return;
		}
		tiles[tileCount] = id;
		++tileCount;
	}
	
	public final void drawTiles(Graphics graphics, int y) {
		if (tileType == -1) {
			return;
		}
		if (y < 0) {
			return;
		}
		while (y > 0) {
			for (int i = 0; i < tileCount; ++i) {
				Animation.drawFrame(graphics, tiles[i], y - tileWidth, tileType, 0);
			}
			y -= tileWidth;
		}
	}
}
