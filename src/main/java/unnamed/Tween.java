/*
 * Moves a Node from a start point toward an end point, one step per advance call, writing each
 * position into the node and stopping once the end is passed. Each axis moves vel + step*accel
 * pixels per step, in the direction whose sign setup works out. reverse swaps the end points and
 * flips the signs so the same tween can play back.
 */
package unnamed;

public class Tween {

	public boolean reversed = false;
	public Node target;
	public boolean active = false;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int curX;
	public int curY;
	public int velX;
	public int velY;
	private int accelX;
	private int accelY;
	public int dirX;
	public int dirY;
	private int step;


	public Tween() {
	}

	public final void start() {
		this.active = true;
		this.step = 0;
	}

	public void setup(Node target, int startX, int startY, int endX, int endY, int accelX, int accelY, int velX, int velY) {
		this.target = target;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.accelX = accelX;
		this.accelY = accelY;
		this.velX = velX;
		this.velY = velY;
		// The direction is -1 when the distance is zero or negative.
		this.dirX = endX - startX > 0 ? 1 : -1;
		this.dirY = endY - startY > 0 ? 1 : -1;
		this.curX = startX;
		this.curY = startY;
	}

	public void advance() {
		if (this.active) {
			++this.step;
			// Speed grows with each step: vel 2 and accel 1 move 3 pixels, then 4, then 5.
			this.curX += (this.velX + this.step * this.accelX) * this.dirX;
			this.curY += (this.velY + this.step * this.accelY) * this.dirY;
			if (this.target != null) {
				this.target.posX = this.curX;
				this.target.posY = this.curY;
			}

			this.clampToEnd();
		}
	}

	public final void reset() {
		this.target = null;
		this.velY = 0;
		this.velX = 0;
		this.accelY = 0;
		this.accelX = 0;
		this.endY = 0;
		this.endX = 0;
		this.startY = 0;
		this.startX = 0;
		this.active = false;
	}

	public void clampToEnd() {
		// stop once the current position has passed the end point
		if ((this.endX - this.startX) * (this.endX - this.curX) < 0 || (this.endY - this.startY) * (this.endY - this.curY) < 0) {
			this.curX = this.endX;
			this.curY = this.endY;
			if (this.target != null) {
				this.target.posX = this.endX;
				this.target.posY = this.endY;
			}

			this.active = false;
		}

	}

	/**
	 * Node.advanceMove reads reversed to restore the forward direction before replaying.
	 */
	public final void reverse() {
		this.reversed = !this.reversed;
		int tmpX = this.startX;
		int tmpY = this.startY;
		this.startX = this.endX;
		this.startY = this.endY;
		this.endX = tmpX;
		this.endY = tmpY;
		this.dirX = -this.dirX;
		this.dirY = -this.dirY;
	}
}
