/*
 * Builds and draws a help screen: a picker of four categories on the left and, on the right, one
 * picker of help pages per category, with a title box and a text box between them inside a tiled
 * decorative frame. The constructor fills each page list through ScreenManager.setHelpSection,
 * lays everything out from animation frame sizes and a data table rectangle, and starts a slide-in
 * move. selectCategory swaps which page list is shown, and updateSelection loads the page's title
 * and description from the current help section, so the section must be set before the text is
 * read. paint lays down black backgrounds, lets the children draw, then draws the frame over them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 extends MenuScreen4 implements ConfigTables, IdTables {
	private ListPanel mainList;
	/**
	 * One page list per category, indexed like the main list's items. selectCategory puts the
	 * chosen one into slots[1][0].
	 */
	private ListPanel[] categoryLists;
	/**
	 * Rectangle from GameData.dataTable. Entry 2 is used as a width and entry 3 as a top offset
	 * throughout layout and paint.
	 */
	private int[] decorMetrics = null;
	private Actor2 leftPanel;
	private Actor2 rightPanel;
	/**
	 * Two tiles flanking the title box, drawn at half the top offset.
	 */
	private TileRow indicator;

	public MenuScreen2() {
		this.actionId = 6;
		// Size of one category label. It is reused for every page label, so both lists share a row
		// height.
		int itemWidth = Animation.getFrameWidth(51218, 0);
		int itemHeight = Animation.getFrameHeight(51218, 0);
		this.categoryLists = new ListPanel[4];

		// one list of help pages per category
		for(int i = 0; i < 4; ++i) {
			this.categoryLists[i] = new ListPanel(i + 52);
			// setHelpSection refills the shared ScreenManager.helpItems, so it must run before
			// that array is read for this category.
			ScreenManager.setHelpSection(i + 43);
			int[] helpItems = ScreenManager.helpItems;

			for(int j = 0; j < helpItems.length; ++j) {
				ImageLabel label = new ImageLabel();
				label.setImageFrame(ScreenManager.helpImageId(i + 43), ScreenManager.helpImageIndex(j), 3);
				// Category 2 keeps the label's default alignment.
				if(i == 0 || i == 1 || i == 3) {
					label.alignMask = 3;
				}

				// Rows are four pixels taller than the label image.
				label.setSize(0, 0, itemWidth, itemHeight + 4);
				this.categoryLists[i].addItem(label);
			}

			((Actor2)this.categoryLists[i]).parent = this;
			// Page lists start on their first page, because ListPanel only tracks the slot item
			// while selectedIndex is not -1.
			this.categoryLists[i].selectedIndex = 0;
			((Actor2)this.categoryLists[i]).listener = ScreenManager.keyHandler;
		}

		this.mainList = new ListPanel(51);

		for(int i = 0; i < 4; ++i) {
			ImageLabel label = new ImageLabel(-1);
			// Label i shows frame i of the category image, and its next field points at page list
			// i.
			label.setImageFrame(51218, i, 3);
			label.setSize(0, 0, itemWidth, itemHeight + 4);
			((Actor2)label).next = this.categoryLists[i];
			this.mainList.addItem(label);
		}

		this.addChild(this.mainList);
		this.mainList.selectedIndex = 0;
		// Only the first page list is a child at the start; selectCategory swaps in the others.
		this.addChild(this.categoryLists[0]);
		// The loop left the section on the last category, so it is reset to category 0 to match
		// the lists shown.
		ScreenManager.setHelpSection(43);
		Button titleBox = new Button(2);
		this.leftPanel = titleBox;
		this.addChild(titleBox);
		Button textBox = new Button(3);
		this.rightPanel = textBox;
		this.addChild(textBox);
		MenuItem closeButton = new MenuItem(28, -1, 51216);
		closeButton.setIdleFrame(-1, 1);
		closeButton.setPressedFrame(-1, 0);
		this.addChild(closeButton);
		// Screen width less two border widths. The height is two category rows plus a border,
		// raised to the screen height less one border when under three quarters of the screen: on
		// a 720-pixel screen, anything under 540 becomes 720 minus the border height.
		int frameWidth = GameCanvas.width - (Animation.getFrameWidth(51217, 0) << 1);
		int frameHeight = (Animation.getFrameHeight(51218, 0) << 1) + Animation.getFrameHeight(51217, 0);
		if(frameHeight < GameCanvas.height / 4 * 3) {
			frameHeight = GameCanvas.height - Animation.getFrameHeight(51217, 0);
		}

		Animation.getFrameHeight(51218, 0);
		this.decorMetrics = (int[])GameData.dataTable.get("iRectHelpDecorRing_51217");
		// Without this data table entry, the constructor stops here, so size, list layout, text
		// boxes and the slide-in are never set.
		if(this.decorMetrics == null) {
			return;
		}

		this.width = frameWidth;
		this.height = frameHeight;
		// small screens use the whole display
		if(GameCanvas.width < 1280) {
			this.width = GameCanvas.width;
			this.height = GameCanvas.height;
		}

		// Centres the frame on the screen: (screen size - frame size) >> 1 on each axis.
		this.posX = GameCanvas.width - this.width >> 1;
		this.posY = GameCanvas.height - this.height >> 1;
		int borderHeight = Animation.getFrameHeight(51217, 0);
		// Lists fill the height between the top and bottom borders and are two border widths wide.
		// The main list sits at the left edge and the page lists at the right.
		int listHeight = this.height - (borderHeight << 1);
		int listWidth = Animation.getFrameWidth(51217, 0) << 1;
		this.mainList.posX = 0;
		this.mainList.posY = borderHeight;
		this.mainList.width = listWidth;
		this.mainList.height = listHeight;
		this.mainList.layout();
		// A limit of (listHeight - itemHeight) >> 1 puts the selection slot at the vertical
		// centre: listHeight 500 and itemHeight 84 give 208.
		this.mainList.setScrollOffset(0, listHeight - this.mainList.itemHeight >> 1);

		for(int i = 0; i < 4; ++i) {
			ListPanel list = this.categoryLists[i];
			list.posX = this.width - listWidth;
			list.posY = borderHeight;
			list.width = listWidth;
			list.height = listHeight;
			list.layout();
			list.setScrollOffset(0, listHeight - list.itemHeight >> 1);
			list.attached = true;
		}

		int borderWidth = Animation.getFrameWidth(51217, 0);
		// Centres the close button in the right border column, using half of the column width left
		// after the button's width as both the x and the y inset.
		int closeOffset = (borderWidth << 1) - Animation.getFrameWidth(51216, 0) >> 1;
		closeButton.posX = this.width - (borderWidth << 1) + closeOffset;
		closeButton.posY = closeOffset;
		int ribbonHeight = Animation.getFrameHeight(51217, 8);
		// The title box is a third of the frame width and centred: width 900 gives a 300-wide box
		// at x 300.
		int titleX = this.width - this.width / 3 >> 1;
		int titleY = this.decorMetrics[3] + Animation.getFrameHeight(51217, 10);
		int titleHeight = Animation.getFrameHeight(51217, 3) - this.decorMetrics[3] - (Animation.getFrameHeight(51217, 10) >> 1) - (this.decorMetrics[2] - (this.decorMetrics[2] - ribbonHeight >> 1));
		if(GameCanvas.width < 1280) {
			// On screens under 1280 wide the title uses the default theme; the text box always
			// uses textTheme.
			titleBox.setup(titleX, titleY, this.width / 3, titleHeight, ScreenManager.getHelpText(0), ScreenManager.defaultTheme, 3);
		} else {
			titleBox.setup(titleX, titleY, this.width / 3, titleHeight, ScreenManager.getHelpText(0), ScreenManager.textTheme, 3);
		}

		int dividerHeight = Animation.getFrameHeight(51219, 0);
		int textX = borderWidth << 1;
		int textWidth = this.width - (textX << 1);
		// The text box starts below the title, a ribbon and a divider, and ends a ribbon plus a
		// divider above the frame bottom, between the two border columns.
		int textY = titleY + titleHeight + ribbonHeight + dividerHeight;
		int textHeight = this.height - ribbonHeight - dividerHeight - textY;
		textBox.setup(textX, textY, textWidth, textHeight, ScreenManager.getHelpDesc(0), ScreenManager.textTheme, 3);
		// Passes an area reaching one divider height above and below the text box.
		textBox.setOffset(0, -dividerHeight, textWidth, textHeight + (dividerHeight << 1));
		this.configure(true, false);
		// keyHandler is also the listener of every page list.
		this.addChild(ScreenManager.keyHandler);
		this.mover = new MoveItem();
		// slide in from above the screen
		this.moveTo(this.getAbsoluteX(), -this.height, this.getAbsoluteX(), this.getAbsoluteY(), 0, 0, 0, 0);
		this.tick();
		this.indicator = new TileRow(6);
		// Each tile sits half of decorMetrics[2] inside a border width beyond the title's left or
		// right edge.
		int leftTile = this.leftPanel.getAbsoluteX() - borderWidth + (this.decorMetrics[2] >> 1);
		int rightTile = this.leftPanel.getAbsoluteX() + this.leftPanel.width + (borderWidth - (this.decorMetrics[2] >> 1));
		this.indicator.addTile(leftTile);
		this.indicator.addTile(rightTile);
	}

	public final void paint(Graphics graphics) {
		// Once slots is null, nothing is drawn.
		if(super.slots == null) {
			return;
		}

		int borderWidth = Animation.getFrameWidth(51217, 0);
		int innerX = this.posX + borderWidth;
		// Black fills go down before super.paint so the children draw on top: the inner area from
		// the title's top, the two pillar strips and the corner squares.
		int innerY = this.leftPanel.getAbsoluteY();
		int innerWidth = this.width - (borderWidth << 1);
		int innerHeight = this.height - (this.leftPanel.posY << 1);
		graphics.setColor(0);
		graphics.fillRect(innerX, innerY, innerWidth, innerHeight);
		int pillarWidth = Animation.getFrameWidth(51217, 9);
		int pillarInset = this.decorMetrics[2] - pillarWidth >> 1;
		graphics.fillRect(innerX - borderWidth + pillarInset, this.posY + borderWidth, borderWidth, this.height - (borderWidth << 1));
		graphics.fillRect(innerX + innerWidth, this.posY + borderWidth, borderWidth - pillarInset, this.height - (borderWidth << 1));
		int quarter = this.decorMetrics[2] >> 2;
		graphics.fillRect(innerX - borderWidth + quarter * 3, this.posY + quarter * 3, borderWidth, borderWidth);
		graphics.fillRect(innerX + innerWidth, this.posY + this.height - borderWidth, quarter << 2, quarter << 2);
		graphics.fillRect(innerX - borderWidth + quarter * 3, this.posY + this.height - borderWidth, borderWidth, quarter << 2);
		// Children draw here; everything after this covers them as frame decoration.
		super.paint(graphics);
		int baseX = this.posX;
		int baseY = this.posY;
		int cornerWidth = Animation.getFrameWidth(51217, 0);
		int ribbonStartX = baseX + cornerWidth;
		int ribbonY = baseY + this.decorMetrics[3];
		int titleEdgeX = baseX + this.leftPanel.posX - cornerWidth;
		int ribbonEndX = titleEdgeX + (this.decorMetrics[2] >> 1);
		int ribbonTileWidth = Animation.getFrameWidth(51217, 8);
		int ribbonTileHeight = Animation.getFrameHeight(51217, 8);
		// Ribbon from the left border to half of decorMetrics[2] past the title's left edge. The
		// next call mirrors it from the title's right edge to the right border.
		fillTiles(graphics, ribbonStartX, ribbonY, ribbonEndX - ribbonStartX, ribbonTileHeight, ribbonTileWidth, ribbonTileHeight, 51217, 8);
		int rightRibbonX = baseX + this.leftPanel.posX + this.leftPanel.width + cornerWidth - (this.decorMetrics[2] >> 1);
		fillTiles(graphics, rightRibbonX, ribbonY, baseX + this.width - cornerWidth - rightRibbonX, ribbonTileHeight, ribbonTileWidth, ribbonTileHeight, 51217, 8);
		int bandTileWidth = Animation.getFrameWidth(51217, 10);
		int bandTileHeight = Animation.getFrameHeight(51217, 10);
		// Band tiled across the title plus one corner width on each side.
		fillTiles(graphics, baseX + this.leftPanel.posX - cornerWidth, baseY + this.decorMetrics[3], this.leftPanel.width + (cornerWidth << 1), bandTileHeight, bandTileWidth, bandTileHeight, 51217, 10);
		// Dividers are drawn only while the text box is visible, centred on its top and bottom
		// edges.
		if(((Button)this.rightPanel).isVisible()) {
			int dividerWidth = Animation.getFrameWidth(51219, 0);
			int dividerHeight = Animation.getFrameHeight(51219, 0);
			int textX = baseX + this.rightPanel.posX;
			int textY = baseY + this.rightPanel.posY;
			fillTiles(graphics, textX, textY - (dividerHeight >> 1), this.rightPanel.width, dividerHeight, dividerWidth, dividerHeight, 51219, 0);
			int bottomY = textY + this.rightPanel.height - (dividerHeight >> 1);
			fillTiles(graphics, textX, bottomY, this.rightPanel.width, dividerHeight, Animation.getFrameWidth(51219, 1), Animation.getFrameHeight(51219, 1), 51219, 1);
		}

		// Caps go at both ends of the title band, then a ribbon with end pieces runs under the
		// title.
		int capX = baseX + this.leftPanel.posX - cornerWidth;
		int capY = baseY + (this.decorMetrics[3] >> 1);
		Animation.drawFrame(graphics, capX, capY, 51217, 3);
		Animation.drawFrame(graphics, baseX + this.leftPanel.posX + this.leftPanel.width, capY, 51217, 2);
		int edgeWidth = Animation.getFrameWidth(51217, 4);
		int underX = baseX + this.leftPanel.posX + edgeWidth;
		int underY = baseY + this.leftPanel.posY + this.leftPanel.height;
		fillTiles(graphics, underX, underY, this.leftPanel.width - edgeWidth, ribbonTileHeight, ribbonTileWidth, ribbonTileHeight, 51217, 8);
		Animation.drawFrame(graphics, underX - edgeWidth, underY, 51217, 4);
		Animation.drawFrame(graphics, underX + this.leftPanel.width - (edgeWidth << 1), underY, 51217, 6);
		// The footer plate is three row heights wide and centred. footerWidth is half of what
		// remains between the corners, so the two ribbons and the plate span the frame: width
		// 1000, cornerWidth 40 and plateWidth 240 give 340 per ribbon.
		int plateWidth = Animation.getFrameHeight(51218, 0) * 3;
		int footerX = baseX + cornerWidth;
		int footerY = baseY + this.height - this.decorMetrics[3] - ribbonTileHeight;
		int footerWidth = this.width - (cornerWidth << 1) - plateWidth >> 1;
		fillTiles(graphics, footerX, footerY, footerWidth, ribbonTileHeight, ribbonTileWidth, ribbonTileHeight, 51217, 8);
		int plateHeight = Animation.getFrameHeight(51217, 11);
		fillTiles(graphics, footerX + footerWidth, baseY + this.height - this.decorMetrics[3] - plateHeight, plateWidth, plateHeight, bandTileWidth, plateHeight, 51217, 11);
		int plateCapWidth = Animation.getFrameWidth(51217, 13);
		Animation.drawFrame(graphics, footerX + footerWidth, footerY, 51217, 13);
		Animation.drawFrame(graphics, footerX + footerWidth + plateWidth - plateCapWidth, footerY, 51217, 14);
		fillTiles(graphics, footerX + (footerWidth + plateWidth), footerY, footerWidth, ribbonTileHeight, ribbonTileWidth, ribbonTileHeight, 51217, 8);
		// Both side columns, each two corner widths wide, at the left and right edges.
		this.paintFrame(graphics, baseX, baseY);
		this.paintFrame(graphics, baseX + this.width - (cornerWidth << 1), baseY);
		int indicatorY = this.posY + (this.decorMetrics[3] >> 1);
		if(this.indicator != null) {
			this.indicator.drawTiles(graphics, indicatorY);
		}

		// Child 28 is the close button. Painting it last keeps it above the frame drawn over the
		// children.
		this.getChild(28).paint(graphics);
	}

	// draws one side column of the decorative frame
	private void paintFrame(Graphics graphics, int x, int y) {
		// The column has corners at top and bottom and two pillars inset by (decorMetrics[2] -
		// pillarWidth) / 2. Each pillar is split into two equal segments around a joint that is
		// twice a category label's width tall.
		int cornerWidth = Animation.getFrameWidth(51217, 0);
		int cornerHeight = Animation.getFrameHeight(51217, 0);
		int pillarWidth = Animation.getFrameWidth(51217, 9);
		int pillarTileHeight = Animation.getFrameHeight(51217, 9);
		int jointWidth = Animation.getFrameWidth(51217, 12);
		int jointTileHeight = Animation.getFrameWidth(51217, 12);
		int jointCapHeight = Animation.getFrameHeight(51217, 15);
		int pillarCapHeight = Animation.getFrameHeight(51217, 7);
		int jointHeight = Animation.getFrameWidth(51218, 0) << 1;
		Animation.drawFrame(graphics, x, y, 51217, 0);
		Animation.drawFrame(graphics, x + cornerWidth, y, 51217, 1);
		Animation.drawFrame(graphics, x, y + this.height - cornerHeight, 51217, 3);
		Animation.drawFrame(graphics, x + cornerWidth, y + this.height - cornerHeight, 51217, 2);
		int rightX = x + (cornerWidth << 1) - (this.decorMetrics[2] - pillarWidth >> 1) - pillarWidth;
		int leftX = x + (this.decorMetrics[2] - pillarWidth >> 1);
		int top = y + cornerHeight;
		// Example: height 600, cornerWidth 40, jointHeight 200 and pillarCapHeight 20 give (600 -
		// 80 - 200 - 40) >> 1 = 140.
		int segment = this.height - (cornerWidth << 1) - jointHeight - (pillarCapHeight << 1) >> 1;
		int dividerHeight = Animation.getFrameHeight(51219, 0);
		int gapWidth = rightX - leftX;
		int gapHeight = segment + pillarCapHeight - (dividerHeight >> 1);
		graphics.setColor(0);
		// Black fills between the pillars cover the upper and lower parts, each ending in a
		// divider frame clipped to the gap width.
		graphics.fillRect(leftX, top, gapWidth, gapHeight);
		graphics.fillRect(leftX, y + this.height - cornerHeight - gapHeight, gapWidth, gapHeight);
		ClipUtil.setClip(graphics, leftX, top + gapHeight, gapWidth, dividerHeight);
		Animation.drawFrame(graphics, leftX, top + gapHeight, 51219, 0);
		ClipUtil.restoreClip(graphics);
		ClipUtil.setClip(graphics, leftX, y + this.height - cornerHeight - gapHeight - dividerHeight, gapWidth, dividerHeight);
		Animation.drawFrame(graphics, leftX, y + this.height - cornerHeight - gapHeight - dividerHeight, 51219, 1);
		ClipUtil.restoreClip(graphics);
		// Each pillar is drawn top to bottom: cap, segment, joint with its cap frames, segment,
		// bottom cap.
		Animation.drawFrame(graphics, leftX, top, 51217, 5);
		Animation.drawFrame(graphics, rightX, top, 51217, 5);
		fillTiles(graphics, leftX, top + pillarCapHeight, pillarWidth, segment, pillarWidth, pillarTileHeight, 51217, 9);
		fillTiles(graphics, rightX, top + pillarCapHeight, pillarWidth, segment, pillarWidth, pillarTileHeight, 51217, 9);
		fillTiles(graphics, leftX, top + pillarCapHeight + segment, jointWidth, jointHeight, jointWidth, jointTileHeight, 51217, 12);
		fillTiles(graphics, rightX + pillarWidth - jointWidth, top + pillarCapHeight + segment, jointWidth, jointHeight, jointWidth, jointTileHeight, 51217, 12);
		Animation.drawFrame(graphics, leftX, top + pillarCapHeight + segment, 51217, 15);
		Animation.drawFrame(graphics, leftX, top + pillarCapHeight + segment + jointHeight - jointCapHeight, 51217, 16);
		Animation.drawFrame(graphics, rightX, top + pillarCapHeight + segment, 51217, 17);
		Animation.drawFrame(graphics, rightX, top + pillarCapHeight + segment + jointHeight - jointCapHeight, 51217, 18);
		fillTiles(graphics, leftX, top + pillarCapHeight + jointHeight + segment, pillarWidth, segment, pillarWidth, pillarTileHeight, 51217, 9);
		fillTiles(graphics, rightX, top + pillarCapHeight + jointHeight + segment, pillarWidth, segment, pillarWidth, pillarTileHeight, 51217, 9);
		Animation.drawFrame(graphics, leftX, y + this.height - cornerHeight - pillarCapHeight, 51217, 7);
		Animation.drawFrame(graphics, rightX, y + this.height - cornerHeight - pillarCapHeight, 51217, 7);
	}

	// repeats one animation frame over a clipped rectangle
	private static void fillTiles(Graphics graphics, int x, int y, int width, int height, int tileWidth, int tileHeight, int animationId, int frame) {
		// Tiles go row by row from (x, y) in steps of the tile size, and the clip trims the last
		// row and column. Width 100 with tile 30 draws at offsets 0, 30, 60 and 90, the last tile
		// showing 10 pixels. Tile sizes must be above zero, or the loops never end.
		ClipUtil.setClip(graphics, x, y, width, height);
		int right = x + width;
		int bottom = y + height;

		for(; y < bottom; y += tileHeight) {
			for(int tileX = x; tileX < right; tileX += tileWidth) {
				Animation.drawFrame(graphics, tileX, y, animationId, frame);
			}
		}

		ClipUtil.restoreClip(graphics);
	}

	public final void selectCategory(int category) {
		// Out-of-range categories are ignored. The section is set first because updateSelection
		// reads the title and description from it; then the chosen list goes into the slot and its
		// remembered page is shown.
		if(category >= 0 && category < 4) {
			ScreenManager.setHelpSection(category + 43);
			this.slots[1][0] = this.categoryLists[category];
			ListPanel list;
			this.updateSelection((list = this.categoryLists[category]).selectedIndex);
		}
	}

	public final void updateSelection(int index) {
		// An index of -1 shows page 0. Each box keeps its current font.
		if(index == -1) {
			index = 0;
		}

		ScreenManager.helpIndex = index;
		Button title;
		(title = (Button)this.leftPanel).setText(ScreenManager.getHelpText(index), title.font, 3);
		Button text;
		(text = (Button)this.getChild(3)).setText(ScreenManager.getHelpDesc(index), text.font, 3);
	}

	public final void release() {
		// Drops the references to the lists and panels, clearing the indicator's tiles before the
		// indicator itself.
		super.release();
		this.mainList = null;

		for(int i = 0; i < 4; ++i) {
			this.categoryLists[i] = null;
		}

		this.categoryLists = null;
		this.leftPanel = null;
		this.rightPanel = null;
		this.indicator.tiles = null;
		this.indicator = null;
	}
}
