package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu screen: a grid of item rows. Row r is its root item rows[r][0] and the children that open
 * out of it when the root is tapped. rowData[r]: [0] 1 while open, [1] root state while open,
 * [11] 1 closes the other rows on opening, [5..8] clip rect of the moving children, [17] 1 while
 * that clip applies. The screen type is actionResult.
 */
public class BaseScreen extends Node {

	public Node[][] rows;
	public int[][] rowData;

	public void addItem(Node node) {
		int n = this.rows == null ? 0 : this.rows.length;
		Node[][] grown = new Node[n + 1][];
		int[][] grownData = new int[n + 1][];
		for (int i = 0; i < n; i++) {
			grown[i] = this.rows[i];
			grownData[i] = this.rowData[i];
		}
		grown[n] = new Node[] { node };
		grownData[n] = new int[18];
		this.rows = grown;
		this.rowData = grownData;
		node.parent = this;
	}

	/** Adds node as a child of the row whose root has the id rootId. */
	public void addItemTo(Node node, int rootId) {
		int row = this.indexFor(rootId);
		if (row == -1) {
			return;
		}
		Node[] old = this.rows[row];
		Node[] grown = new Node[old.length + 1];
		for (int i = 0; i < old.length; i++) {
			grown[i] = old[i];
		}
		grown[old.length] = node;
		this.rows[row] = grown;
		node.parent = this;
	}

	public final void link(int rootId, int key, int value) {
		int row = this.indexFor(rootId);
		if (row != -1) {
			this.rowData[row][key] = value;
		}
	}

	public final Node findChild(int id) {
		if (this.rows == null) {
			return null;
		}
		for (int i = 0; i < this.rows.length; i++) {
			for (int j = 0; j < this.rows[i].length; j++) {
				if (this.rows[i][j] != null && this.rows[i][j].actionResult == id) {
					return this.rows[i][j];
				}
			}
		}
		return null;
	}

	/** Row index of the root with this id, or -1. */
	public final int indexFor(int id) {
		if (this.rows == null) {
			return -1;
		}
		for (int i = 0; i < this.rows.length; i++) {
			if (this.rows[i][0] != null && this.rows[i][0].actionResult == id) {
				return i;
			}
		}
		return -1;
	}

	/** Opens a closed row, closes an open one. */
	public final void select(int row) {
		if (row < 0 || row >= this.rows.length) {
			return;
		}
		if (this.rowData[row][0] == 1) {
			this.onBlur(row);
		} else {
			this.onFocus(row);
		}
	}

	public void onFocus(int row) {
		if (this.rowData[row][11] == 1) {
			for (int i = 0; i < this.rows.length; i++) {
				if (i != row && this.rowData[i][0] == 1) {
					this.onBlur(i);
				}
			}
		}
		this.rowData[row][0] = 1;
		if (this.rowData[row][1] != 0) {
			this.rows[row][0].setState(this.rowData[row][1]);
		}
		int x0 = Integer.MAX_VALUE;
		int y0 = Integer.MAX_VALUE;
		int x1 = Integer.MIN_VALUE;
		int y1 = Integer.MIN_VALUE;
		for (int j = 1; j < this.rows[row].length; j++) {
			Node it = this.rows[row][j];
			if (it.mover == null) {
				continue;
			}
			it.advanceMove();
			x0 = Math.min(x0, it.mover.endX);
			y0 = Math.min(y0, it.mover.endY);
			x1 = Math.max(x1, it.mover.endX + it.width);
			y1 = Math.max(y1, it.mover.endY + it.height);
		}
		if (x0 != Integer.MAX_VALUE) {
			this.rowData[row][5] = x0;
			this.rowData[row][6] = y0;
			this.rowData[row][7] = x1 - x0;
			this.rowData[row][8] = y1 - y0;
			this.rowData[row][17] = 1;
		}
	}

	public void onBlur(int row) {
		this.rowData[row][0] = 0;
		this.rows[row][0].setState(0);
		for (int j = 1; j < this.rows[row].length; j++) {
			Node it = this.rows[row][j];
			if (it.mover != null) {
				it.finishMove();
			}
		}
	}

	/** attachRoots: root items move with the screen; attachChildren: so do the row children. */
	public final void setInteractive(boolean attachRoots, boolean attachChildren) {
		for (int i = 0; i < this.rows.length; i++) {
			for (int j = 0; j < this.rows[i].length; j++) {
				this.rows[i][j].inheritPosition = j == 0 ? attachRoots : attachChildren;
			}
		}
	}

	public final void setDispatcher(ActionListener l) {
		for (int i = 0; i < this.rows.length; i++) {
			for (int j = 0; j < this.rows[i].length; j++) {
				this.rows[i][j].listener = l;
			}
		}
	}

	/** Starts the slide-in of the screen and its items; children of closed rows wait at their start. */
	public void advanceMove() {
		super.advanceMove();
		if (this.rows == null) {
			return;
		}
		for (int i = 0; i < this.rows.length; i++) {
			for (int j = 0; j < this.rows[i].length; j++) {
				Node it = this.rows[i][j];
				if (it.mover == null) {
					continue;
				}
				if (j == 0 || this.rowData[i][0] == 1) {
					it.advanceMove();
				} else {
					it.posX = it.mover.startX;
					it.posY = it.mover.startY;
				}
			}
		}
	}

	/** Starts the slide-out of the screen and its shown items. */
	public void finishMove() {
		this.onOpen();
		super.finishMove();
		if (this.rows == null) {
			return;
		}
		for (int i = 0; i < this.rows.length; i++) {
			for (int j = 0; j < this.rows[i].length; j++) {
				Node it = this.rows[i][j];
				if (it.mover != null && (j == 0 || this.rowData[i][0] == 1)) {
					it.finishMove();
				}
			}
		}
	}

	/** True while the screen or one of its items is still sliding. */
	public boolean isRunning() {
		if (this.isMoving()) {
			return true;
		}
		if (this.rows == null) {
			return false;
		}
		for (int i = 0; i < this.rows.length; i++) {
			for (int j = 0; j < this.rows[i].length; j++) {
				if (this.rows[i][j] != null && this.rows[i][j].isMoving()) {
					return true;
				}
			}
		}
		return false;
	}

	/** Called when the screen starts to slide out. */
	public void onOpen() {
	}

	/** A transition covers the screen. */
	public void pause() {
	}

	/** The transition over the screen ends. */
	public void resume() {
	}

	/**
	 * Updates the roots and the children of open rows. A tapped root with children opens or closes
	 * its row.
	 */
	public int update() {
		super.update();
		if (this.rows == null) {
			return -1;
		}
		for (int i = 0; i < this.rows.length; i++) {
			if (this.rows[i] == null || this.rows[i][0] == null) {
				continue;
			}
			if (this.rowData[i][0] == 1) {
				for (int j = 1; this.rows != null && j < this.rows[i].length; j++) {
					this.rows[i][j].update();
				}
			} else {
				for (int j = 1; j < this.rows[i].length; j++) {
					if (this.rows[i][j].mover != null) {
						this.rows[i][j].mover.advance();
					}
				}
			}
			// a tap may have closed and disposed this screen
			if (this.rows == null) {
				return -1;
			}
			if (this.rows[i][0].update() != -1 && this.rows != null && this.rows[i].length > 1) {
				this.select(i);
			}
			if (this.rows == null) {
				return -1;
			}
		}
		return -1;
	}

	public void paint(Graphics g) {
		if (this.rows == null) {
			return;
		}
		for (int i = 0; i < this.rows.length; i++) {
			if (this.rowData[i][0] == 1 || this.rows[i].length > 1 && this.rows[i][1].isMoving()) {
				for (int j = this.rows[i].length - 1; j > 0; j--) {
					this.rows[i][j].paint(g);
				}
			}
			this.rows[i][0].paint(g);
		}
		if (!this.isIdleLongEnough()) {
			return;
		}
		for (int i = 0; i < this.rows.length; i++) {
			for (int j = this.rows[i].length - 1; j >= 0; j--) {
				this.rows[i][j].paintLabel(g);
			}
		}
	}

	/** Disposes the items of row i. */
	public final void releaseItem(int i) {
		if (this.rows == null || i < 0 || i >= this.rows.length) {
			return;
		}
		for (int j = 0; j < this.rows[i].length; j++) {
			this.rows[i][j].dispose();
		}
	}

	public void dispose() {
		if (this.rows != null) {
			for (int i = 0; i < this.rows.length; i++) {
				this.releaseItem(i);
			}
		}
		this.rows = null;
		this.rowData = null;
		super.dispose();
	}
}
