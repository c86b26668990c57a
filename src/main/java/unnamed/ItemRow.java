/*
 * Holds up to 20 x positions and draws a column of tiles at each one, stacked upwards from a given
 * y until the top is passed. The tile height sets the step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemRow
{
    int spacing;
    private int slot;
    int[] slots = new int[20];
    private int count = 0;
    
    public ItemRow(final int slot) {
        // the tile is always 7, whatever is passed in
        final int tile = 7;
        this.slot = tile;
        if (tile != -1) {
            Animation.getFrameRect(tile, 0);
            this.spacing = Animation.getFrameHeight(tile, 0);
        }
    }
    
    public final void add(final int n) {
        if (this.count >= this.slots.length) {
            return;
        }
        this.slots[this.count] = n;
        ++this.count;
    }
    
    public final void drawSlots(final Graphics graphics, int i) {
        if (this.slot == -1) {
            return;
        }
        if (i < 0) {
            return;
        }
        // stack tiles upwards from the given y until the top is reached
        while (i > 0) {
            for (int n = 0; n < this.count; ++n) {
                // Each tile is drawn at i minus spacing. Example: i 50, spacing 20 draws at 30, 10
                // and -10, so the top tile can extend above 0.
                Animation.drawFrame(graphics, this.slots[n], i - this.spacing, this.slot, 0);
            }
            i -= this.spacing;
        }
    }
}
