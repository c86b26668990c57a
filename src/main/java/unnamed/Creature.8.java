/*
 * A game unit built on Actor, advanced one tick at a time by updateState, which branches on state
 * and then on weight. State 11 is a timed removal, state 4 waits, and state 5 walks a path from
 * Game.findPath toward goalX2/goalY, stepped with followPath and startPath. Collision2 queues the
 * waits and refreshes the unit after each change. release drops every reference, emptying the
 * follower and cargo arrays first.
 */
package unnamed;

public final class Creature extends Actor {
	int index = -1;
	Animation constructionAnim;
	Animation attachment;
	private Animation animMoverE;
	private Animation animMoverF;
	private Animation animMoverG;
	Animation effect;
	private Animation animMoverH;
	public int[] frames;
	
	public int sightRange;
	int tickCounter;
	int tickCounter2;
	private int maxSpeed;
	int abandoned;
	int attackCooldown;
	int goalX2;
	int goalY;
	int blockedY;
	public int[] path;
	public int pathStep;
	public int bonusLevel;
	public int clickY;
	public int goalX = -1;
	Creature[] followers;
	EntityNode waitingList;
	public Actor owner2;
	public int[] frameTimes;
	public int[] frameIndexes;
	public int startX;
	public int startY;
	public Creature including;
	public int ageTicks;
	int idleTimer;
	public Actor[] cargo;
	
	int[] pathCosts;
	
	/**
	 * Looks up three cached arrays under keys built from Collision2.typeKey(kind). Nothing is
	 * drawn unless both the size and bitmap arrays exist; a missing offset becomes {0, 0}.
	 */
	private void drawSprite(int depth, boolean alphaEffect) {
		int i = Collision2.typeKey(kind);
		int[] offset = (int[])Resources.cache.get("offset" + i);
		int[] bitmapWHR = (int[])Resources.cache.get("bitmapWHR" + i);
		int[] bitmap = (int[])Resources.cache.get("bitmap" + i);
		if (offset == null) offset = new int[] {0, 0};
		if (bitmapWHR != null && bitmap != null) {
			Game.drawBitmap(tileX, tileY, offset == null ? 0 : offset[0], offset == null ? 0 : offset[1], bitmapWHR == null ? 1 : bitmapWHR[0], bitmapWHR == null ? 1 : bitmapWHR[1], bitmap, depth, alphaEffect);
		}
	}
	
	/**
	 * Acts only when goalX is exactly 0 and then sets it to -1, so the remap runs once until goalX
	 * returns to 0. The remapped values 14 to 16 match none of the later checks, so at most one
	 * remap happens per call.
	 */
	public final void wakeNearby() {
		if (goalX == 0) {
			//states 17-19 in the low byte go back to 14-16.
			if ((state & 0xff) == 17) {
				// The high bits are kept: 0x1211 becomes 0x120e. Only the step from 17 queues a
				// pending action, and only when GameFlags.mode is not 2.
				state = (state&~0xff)|0xe;
				if (GameFlags.mode != 2) {
					GameFlags.pendingActions.add(1, 0);
				}
			}
			if ((state & 0xff) == 18) {
				state = (state&~0xff)|0xf;
			}
			if ((state & 0xff) == 19) {
				state = (state&~0xff)|0x10;
			}
			goalX = -1;
		}
	}
	
	/**
	 * While timer is 8 or 13, cancelling waits until the animation has finished; with any other
	 * timer it happens at once. A kind2 of 4 puts the unit at the front of the queue.
	 */
	private void cancelAction() {
		if ((timer != 8 && timer != 13) || animation.isDone()) {
			if (timer == 5) {
				clearPath();
			}
			// This must come before owner is cleared, because target is dropped only when it
			// points at the owner.
			if (target == owner) target = null;
			owner = null;
			including = null;
			startX = -1;
			startY = -1;
			state = 4;
			if (kind2 == 4) {
				Collision2.enqueueFirst(this, 1);
			}else {
				Collision2.enqueue(this, 1);
			}
			Collision2.refresh(this);
		}
	}	
	
	/**
	 * If a looping animation reaches its end here, looping is switched off, so it stops after that
	 * pass.
	 */
	private static void tryProcess(Animation anim) {
		if (anim == null || !anim.isPlaying() || !anim.isReady()) {
			return;
		}
		anim.advance();
		if (anim.isDone() && anim.loop) {
			anim.setLooping(false);
		}
	}
	
	/**
	 * The animation is returned non-looping and paused, so it does not advance until it is
	 * unpaused.
	 */
	private static Animation createStep(Animation source, int depth) {
		Animation step;
		(step = ensureAnimation(source, depth)).setLooping(false);
		step.setPaused(true);
		return step;
	}
	
	public final void release() {
		super.release();
		constructionAnim = null;
		attachment = null;
		animMoverE = null;
		animMoverF = null;
		animMoverG = null;
		effect = null;
		animMoverH = null;
		frames = null;
		path = null;
		if (followers != null) {
			for (int i = 0; i < followers.length; i++) {
				followers[i] = null;
			}
			followers = null;
		}
		if (waitingList != null) waitingList.clear();
		waitingList = null;
		owner2 = null;
		frameTimes = null;
		frameIndexes = null;
		including = null;
		if (cargo != null) {
			for (int i = 0; i < cargo.length; i++) {
				cargo[i] = null;
			}
			cargo = null;
		}
		pathCosts = null;
	}
	
	/**
	 * kind 84 always qualifies. Chance.roll(10) is called only for kind 85 and is rolled again on
	 * each call.
	 */
	public final boolean canFollowTarget() {
		if (kind2 == 2
			&& (kind == 84 || kind == 85 && Chance.roll(10))
			&& linked != null
			&& linked.kind == 9) return true;
		return false;
	}
	
	public final boolean isTransitWaiting() {
		if (kind2 == 3 && team == 1
			&& (kind == 33
			|| kind == 34
			|| kind == 35
			|| kind == 36
			|| kind == 37
			|| kind == 38
			|| kind == 43
			|| kind == 44)) return true;
		return false;
	}
	
	private void updateState() {
		if (state == 11) {
			//pause the animation, clear the bounds once it is done, and remove after a timeout.
			if (idleTimer < 0) {
				idleTimer = 300;
				animation.setPaused(true);
			}
			if (animation.isDone()) {
				boundBottom = -32767;
				boundRight = -32767;
				boundTop = -32767;
				boundLeft = -32767;
			}
			if (--idleTimer < 0) {
				die();
			}
			return;
		}
		// regenerate runs on the first call and then every maxSpeed*4 calls; a maxSpeed of 5 means
		// every 20 calls.
		if (tickCounter2++ % (maxSpeed << 2) == 0) {
			regenerate(0);
		}
		ageTicks++;
		// Sync runs every tick unless weight is 1 with no target. In that case it runs every
		// abandoned-th tick, and only then does tickCounter advance.
		if (weight != 1 || target != null || ++tickCounter % abandoned == 0) {
			Collision2.sync(this);
		}
		if (state != 8) {
			attackCooldown = 0;
		}
		switch (state) {
		case 4: {
			switch (weight) {
			case 43:
			case 44:
			{
				if (weight != 43 && Collision2.isBlocked(linked) || linked != null && linked.state == 10) {
					clearPath();
					linked = null;
					Collision2.assignWait(this, 1);
					Collision2.refresh(this);
					break;
				}
				// The wait is assigned only in two cases. Either the animation is done with weight
				// 43, or with weight 44 and timer 13. Or timer is 4 and linked is more than
				// sightRange/2 away on an axis: with sightRange 10, a 6-tile gap triggers it.
				if ((weight != 43 && (weight != 44 || timer != 13) || !animation.isDone())
					&& (timer != 4
					|| Math.abs(tileX - linked.tileX) <= (sightRange >> 1)
					&& Math.abs(tileY - linked.tileY) <= (sightRange >> 1))) {
					break;
				}
				Collision2.assignWait(this, 1);
				Collision2.refresh(this);
				break;
			}
			default: {
				if (timer == 13 && animation.isDone()) {
					Collision2.refresh(this);
				}
				break;
			}
			}
			break;
		}
		case 5: {
			switch (weight) {
			case 5:
				// -1 in both goal fields means no goal yet. aimAt may fill them, and a path is
				// planned only from a non-negative tile to a non-negative goal.
				if (goalX2 == -1 && goalY == -1) {
					Collision2.aimAt(this, bonusLevel, clickY, 2);
					if (tileX >= 0 && tileY >= 0) {
						if (goalX2 >= 0 && goalY >= 0) {
							path = Game.findPath(tileX, tileY, goalX2, goalY);
							pathStep = 0;
						}
					}
					if (path == null || path.length == 0) {
						state = 4;
						Collision2.assignWait(this, 1);
						Collision2.refresh(this);
						break;
					}
					Collision2.startPath(this);
				}else if (hasFlag(524288)) {
					// The path is finished once pathStep reaches the last index.
					if (path == null || pathStep == path.length - 1 || path.length == 0) {
						clearPath();
						Collision2.assignWait(this, 1);
						Collision2.refresh(this);
					}else {
						followPath();
						if (path != null && path.length != 0) {
							Collision2.startPath(this);
						}
					}
				}
				// Movement updates on every state-5 tick, even one that just assigned a wait.
				updateMovement(team == 1);
				break;
			case 44:
					if (hasFlag(524288) && Collision2.isBlocked(linked)) {
						clearPath();
						linked = null;
						Collision2.assignWait(this, 1);
						Collision2.refresh(this);
					}else if (goalX2 == -1 && goalY == -1) {
						// The goal is taken from linked's tile once and is not tracked while
						// walking.
						goalX2 = linked.tileX;
						goalY = linked.tileY;
						path = Game.findPath(tileX, tileY, goalX2, goalY);
						pathStep = 0;
						if (path == null || path.length == 0) {
							Collision2.assignWait(this, 1);
							Collision2.refresh(this);
							break;
						}
						Collision2.startPath(this);
					}else if (hasFlag(524288)) {
						if (path == null || pathStep == path.length - 1 || path.length == 0
							|| Math.abs(tileX - linked.tileX) <= (sightRange >> 1)
							&& Math.abs(tileY - linked.tileY) <= (sightRange >> 1)) {
							state = 4;
							Collision2.refresh(this);
							// The goal is reset only if linked is still out of range, so a later
							// pass through state 5 plans a fresh path.
							if (Math.abs(tileX - linked.tileX) > (sightRange >> 1)
								|| Math.abs(tileY - linked.tileY) > (sightRange >> 1)) {
								goalX2 = -1;
								goalY = -1;
							}
						}else {
							followPath();
							if (path != null && path.length != 0) {
								Collision2.startPath(this);
							}
						}
					}
				updateMovement(team == 1);
				break;
			default: break;
			}
			break;
		}
		default: break;
		}
	}
}
