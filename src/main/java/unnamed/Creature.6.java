/*
 * Drives a map creature each tick through one of three behaviours: walking to a spot near its home
 * goal, spotting and following another creature, or levelling up while striking nearby creatures
 * and a bonded owner. The walking and chasing updates share the same dying countdown and the
 * goalX2/goalY and path/pathStep fields, and leave routing and stepping to TileMap and Simulation.
 * State 5 is where paths are built and followed, and dropping back to state 4 ends a walk.
 * tryAction is the single place where a strike is chosen and applied, and its boolean result
 * drives the marked bookkeeping in the levelling update.
 */
package unnamed;

import game.Main;

public final class Creature extends Actor
{
	int actionSlot = -1;
	Sprite attachment;
	private Sprite animMoverE;
	private Sprite animMoverF;
	private Sprite animMoverG;
	Sprite effect;
	private Sprite animMoverH;
	/**
	 * Radius in tiles: on acquisition a target within a quarter of it moves the chaser straight to
	 * state 4, and within half of it the chase stops walking; e.g. 16 gives 4 and 8 tiles.
	 */
	public int sightRange;
	/**
	 * Shared tick count: the walking and chasing updates use it modulo abandoned, while
	 * updateBehavior counts it up past abandoned and resets it.
	 */
	int tickCounter;
	/**
	 * Ticks toward the next level, compared with fillCapacity, which a new level takes from
	 * Simulation.levelDuration and which is 1200 from level 8 on.
	 */
	int fillLevel;
	int fillCapacity;
	/**
	 * Period of the throttled updates; it must be nonzero when weight is 1 because it is used as a
	 * modulus.
	 */
	int abandoned;
	/**
	 * A latch in updateMoving so ClickHelper.onPress fires once per press until the mouse is
	 * released; in updateBehavior a tick count toward cooldown2.
	 */
	int attackCooldown;
	int cooldown2;
	/**
	 * Ticks left before the owner bond is dropped; set to 2400 when a kind-3 creature becomes
	 * owner.
	 */
	int bondTimer;
	/**
	 * goalX2 and goalY both -1 means no goal, which makes the walking stage build a new path on
	 * its next tick.
	 */
	int goalX2;
	int goalY;
	int attackMask = 0;
	public int path[];
	public int pathStep;
	public int speed;
	public int bonusLevel;
	public int clickY;
	public int clickX;
	public int bonusGuests = 0;
	int atkMax;
	int chaseTimer;
	public int pressTimeout;
	public int pressCount;
	public int buildTicks;
	/**
	 * Dying countdown; it is only set to 300 when negative on entry, so at its default 0 the first
	 * dying tick drops it to -1 and removes the creature at once.
	 */
	int idleTimer;
	/**
	 * -1 means eligible for the levelling scan, 0 means struck in the current scan; a field left
	 * at its default 0 is skipped until the end-of-scan reset sets it to -1.
	 */
	int marked;

	// Update for a creature that walks to a spot near its home position;
	// pressing on it more than 20 times in quick succession removes it.
	private void updateMoving()
	{
		// State 11 is dying: the animation plays once, and after it ends the bounds move to -32767
		// so the creature can no longer be hit, until the countdown removes it.
		if(state == 11)
		{
			// Dying: play the animation, then remove after a countdown
			if(idleTimer < 0)
			{
				idleTimer = 300;
				super.animation.setOneShot(true);
			}
			if(super.animation.isFinished())
			{
				// === Clear bounding box to disable selection ===
				super.boundBottom = -32767;
				super.boundRight = -32767;
				super.boundTop = -32767;
				boundLeft = -32767;
			}
			// === Removal countdown ===
			if(--idleTimer < 0)
			{
				die();
			}
			return;
		}

		// With weight 1 the walker update runs only every abandoned-th tick; other weights update
		// every tick.
		if(super.weight != 1 || ++tickCounter % this.abandoned == 0)
			Simulation.updateWalker(this);

		// Press handling applies only to obstacles standing on an in-bounds tile whose flag bit
		// 0x1 is set.
		if(isObstacle() && super.tileX >= 0 && super.tileX < TileMap.width && super.tileY >= 0 && super.tileY < TileMap.height && (TileMap.flags[super.tileX][super.tileY] & 0x1) != 0)
		{
			// Screen position of the sprite: map pixel minus scroll plus animation offset, used as
			// the hit-test origin.
			int i = this.pixelX - TileMap.scrollX + super.animation.offsetX;
			int j = this.pixelY - TileMap.scrollY + super.animation.offsetY;

			if(Mouse.released())
				attackCooldown = 0;

			if((Mouse.pressed() || Mouse.held()) && ClickHelper.hitTest(i, j, Mouse.x, Mouse.y, super.animation.width, super.animation.height, 0, 0))
			{
				if(attackCooldown == 0)
				{
					ClickHelper.onPress(super.type);
					attackCooldown = 1;
				}

				// Every tick the mouse is down over the sprite counts, so holding also adds
				// presses; the 21st counted tick removes the creature.
				pressCount++;
				(new StringBuffer()).append("Press at animal ").append(pressCount).toString();
				pressTimeout = 0;

				if(pressCount > 20)
				{
					die(-1, null);
					return;
				}
			}

			// Each tick after a press advances the timeout, and about 50 ticks without a press
			// reset the count, so only rapid or held pressing reaches the limit.
			if(pressCount != 0)
			{
				pressTimeout++;
				if(pressTimeout > 50)
				{
					pressTimeout = 0;
					pressCount = 0;
				}
			}
		}

		switch(super.weight)
		{
		default:
			break;

		case 5: // '\005'
			switch(state)
			{
			default:
				break;

			case 5: // '\005'
			{
				// Without a goal one is picked near (bonusLevel, clickY), and the path is rebuilt
				// only when both tile and goal are non-negative; no route ends the walk in state 4
				// with walker mode 1.
				if(goalX2 == -1 && goalY == -1)
				{
					Simulation.pickGoalNear(this, bonusLevel, clickY, 2);
					if(super.tileX >= 0 && super.tileY >= 0 && goalX2 >= 0 && goalY >= 0)
					{
						path = TileMap.findPath(super.tileX, super.tileY, goalX2, goalY);
						pathStep = 0;
					}
					if(path == null || path.length == 0)
					{
						state = 4;
						Simulation.setWalkerMode(this, 1);
						Simulation.refresh(this);
						return;
					}
					Simulation.startWalking(this);
				} else
				if(hasAction(0x80000))
				{
					// On each hasAction(0x80000) tick the path advances while steps remain, and on
					// the last step the walk stops.
					if(path != null && pathStep != path.length - 1 && path.length != 0)
					{
						advancePath();
						if(path != null && path.length != 0)
							Simulation.startWalking(this);
					} else
					{
						stopMoving();
						Simulation.setWalkerMode(this, 1);
						Simulation.refresh(this);
					}
				}
				updateMovement(false);
				return;
			}
			}
			break;
		}
	}

	// Update for a creature that looks for a target in sight range and follows it.
	private void updateChasing()
	{
		if(state == 11)
		{
			if(idleTimer < 0)
			{
				idleTimer = 300;
				super.animation.setOneShot(true);
			}
			if(super.animation.isFinished())
			{
				super.boundBottom = -32767;
				super.boundRight = -32767;
				super.boundTop = -32767;
				boundLeft = -32767;
			}
			if(--idleTimer < 0)
			{
				die();
			}
			return;
		}

		if(super.weight != 1 || ++tickCounter % this.abandoned == 0)
			Simulation.updateChaser(this);

		// === Target acquisition ===
		if(linked == null && super.weight != 6 && super.weight != 1)
		{
			// Acquisition runs only with no current target and weight other than 6 or 1; the
			// target's attackMask is copied and the chaser switches to mode 54.
			Creature creature;
			if((creature = (Creature) Simulation.findTarget(this, sightRange, true, -1, 1)) != null)
			{
				linked = creature;
				attackMask = ((Creature) (linked)).attackMask;
				Simulation.setChaserMode(this, 54);
				if(Math.abs(super.tileX - ((Actor) (creature)).tileX) <= sightRange >> 2 && Math.abs(super.tileY - ((Actor) (creature)).tileY) <= sightRange >> 2)
				{
					state = 4;
					Simulation.refresh(this);
				}
			}
		} else
		if(linked != null)
			chaseTimer--;
		timer = 5;

		switch(state)
		{
		default:
			break;

		case 4: // '\004'
			switch(super.weight)
			{
			// The target is kept while not removed, not in state 10 and chaseTimer is not
			// negative; within half sightRange on both axes the chaser stays put, farther away it
			// switches to state 5 to walk. Losing the target resets attackMask from
			// Simulation.targetMask(1024) and switches to mode 6.
			case 54: // '6'
				// === Chasing stage — check if target still valid ===
				if(!Simulation.isRemoved((Actor) linked) && ((Actor) (linked)).state != 10 && chaseTimer >= 0)
				{
					if(Math.abs(super.tileX - ((Actor) (linked)).tileX) <= sightRange >> 1 && Math.abs(super.tileY - ((Actor) (linked)).tileY) <= sightRange >> 1)
						break;
					if(super.weight == 54)
					{
						state = 5;
						return;
					}
					Simulation.setChaserMode(this, 1);
					Simulation.refresh(this);
					break;
				}
				stopMoving();
				linked = null;
				attackMask = Simulation.targetMask(1024);
				Simulation.setChaserMode(this, 6);
				Simulation.refresh(this);
				return;
			}
			break;

		case 5: // '\005'
			switch(super.weight)
			{
			default:
				break;

			case 6: // '\006'
			case 5: // '\005'
				// === Walk stage: empty target fallback ===
				if(goalX2 == -1 && goalY == -1)
				{
					// Weight 6 walks to (bonusLevel, clickY) exactly; weight 5 asks Simulation for
					// a goal near it.
					if(super.weight == 6)
					{
						goalX2 = bonusLevel;
						goalY = clickY;
					} else
					{
						Simulation.pickGoalNear(this, bonusLevel, clickY, 2);
					}
					if(super.tileX >= 0 && super.tileY >= 0 && goalX2 >= 0 && goalY >= 0)
					{
						path = TileMap.findPath(super.tileX, super.tileY, goalX2, goalY);
						pathStep = 0;
					}
					if(path == null || path.length == 0)
					{
						state = 4;
						Simulation.setChaserMode(this, 1);
						Simulation.refresh(this);
						Actor t = this;
						// Removed when off the map or when the surrounding cells all carry flag 2
						boolean trapped;
						// Checks eight cells of the clamped 3x3 block, including the tile itself
						// but not the cell to its right; at a map edge clamping repeats the own
						// row or column, e.g. at tileX 0 the left column is column 0.
						if(super.tileX >= 0 && t.tileY >= 0 && t.tileX < TileMap.width && t.tileY < TileMap.height)
						{
							int y1 = MathUtil.clamp(t.tileY - 1, 0, TileMap.height - 1);
							int y2 = MathUtil.clamp(t.tileY + 1, 0, TileMap.height - 1);
							int x1 = MathUtil.clamp(t.tileX - 1, 0, TileMap.width - 1);
							int x2 = MathUtil.clamp(t.tileX + 1, 0, TileMap.width - 1);
							trapped = (TileMap.flags[x1][y1] & 2) != 0 && (TileMap.flags[t.tileX][y1] & 2) != 0 && (TileMap.flags[x2][y1] & 2) != 0 && (TileMap.flags[x1][y2] & 2) != 0 && (TileMap.flags[t.tileX][y2] & 2) != 0 && (TileMap.flags[x2][y2] & 2) != 0 && (TileMap.flags[x1][t.tileY] & 2) != 0 && (TileMap.flags[t.tileX][t.tileY] & 2) != 0;
						} else
						{
							trapped = true;
						}
						if(trapped)
						{
							linked = null;
							die();
						}
						return;
					}
					Simulation.startWalking(this);
				} else
				if(hasAction(0x80000))
				{
					if(path != null && pathStep != path.length - 1 && path.length != 0)
					{
						advancePath();
						if(path != null && path.length != 0)
							Simulation.startWalking(this);
					} else
					{
						stopMoving();
						Simulation.setChaserMode(this, 1);
						Simulation.refresh(this);
					}
				}
				updateTargeting(false, -1);
				break;

			case 54: // '6'
				// === Walk stage — pursuing target ===
				// === Target invalid - retreat ===
				if(hasAction(0x80000) && (Simulation.isRemoved((Actor) linked) || linked != null && (((Actor) (linked)).weight == 24 || ((Actor) (linked)).weight == 53)))
				{
					stopMoving();
					linked = null;
					Simulation.setChaserMode(this, 6);
					Simulation.refresh(this);
				} else
				// === Target update ===
				if(goalX2 == -1 && goalY == -1)
				{
					// The goal is one tile up and left of the target, clamped into the map, e.g. a
					// target at (0, 5) gives (0, 4); with no route the target is dropped.
					goalX2 = MathUtil.clamp(((Actor) (linked)).tileX - 1, 0, TileMap.width - 1);
					goalY = MathUtil.clamp(((Actor) (linked)).tileY - 1, 0, TileMap.height - 1);
					path = TileMap.findPath(super.tileX, super.tileY, goalX2, goalY);
					pathStep = 0;
					if(path == null || path.length == 0)
					{
						linked = null;
						Simulation.setChaserMode(this, 1);
						Simulation.refresh(this);
						return;
					}
					Simulation.startWalking(this);
				} else
				// === Movement ===
				if(hasAction(0x80000))
				{
					// Steps continue only while the target is still beyond half sightRange on some
					// axis; once close the chaser returns to state 4, and if the path ran out
					// while still far the goal is cleared so the next walk replans.
					if(path != null && pathStep != path.length - 1 && path.length != 0 && (Math.abs(super.tileX - ((Actor) (linked)).tileX) > sightRange >> 1 || Math.abs(super.tileY - ((Actor) (linked)).tileY) > sightRange >> 1))
					{
						advancePath();
						if(path != null && path.length != 0)
							Simulation.startWalking(this);
					} else
					{
						state = 4;
						Simulation.refresh(this);
						if(Math.abs(super.tileX - ((Actor) (linked)).tileX) > sightRange >> 1 || Math.abs(super.tileY - ((Actor) (linked)).tileY) > sightRange >> 1)
						{
							goalX2 = -1;
							goalY = -1;
						}
					}
				}
				updateTargeting(false, -1);
				break;
			}
			break;
		}
	}

	// Levels up over time and acts on its owner and on other creatures on the map.
	private void updateBehavior()
	{
		if(effect != null)
		{
			if(!effect.isVisible())
			{
				effect.setVisible(true);
			}
			effect.update();
		}
		// Below level 8 an overflow raises counter, swaps in that level's looping effect and takes
		// the next duration; from level 8 on each overflow adds 10 to atkMax, every 1201 ticks.
		// With fillCapacity 0 the first tick already overflows.
		if(counter < 8)
		{
			fillLevel++;
			if(fillLevel > fillCapacity)
			{
				counter++;
				effect = Actor.swapSprite(effect, Simulation.levelEffect(counter));
				effect.restart();
				effect.setVisible(true);
				effect.setOneShot(false);
				fillLevel = 0;
				fillCapacity = Simulation.levelDuration(counter);
			}
		} else
		{
			fillLevel++;
			if(fillLevel > fillCapacity)
			{
				atkMax += 10;
				fillLevel = 0;
				fillCapacity = 1200;
			}
		}
		int actions[] = Simulation.levelActions(counter);
		Object previous = null;
		// The owner bond lasts while the owner exists and bondTimer is positive. Strikes on it
		// come once attackCooldown passes cooldown2, then every 101 ticks; an owner of type 32
		// whose alertState is below a tenth of maxHp is dropped instead, e.g. maxHp 50 needs
		// alertState 5.
		if(Simulation.isRemoved((Actor) owner) || bondTimer <= 0)
		{
			owner = null;
		} else
		{
			bondTimer--;
			attackCooldown++;
			if(attackCooldown > cooldown2)
			{
				attackCooldown = 0;
				cooldown2 = 100;
				if(owner.type != 32 || owner.alertState >= ((Actor) (owner)).maxHp / 10)
					tryAction(owner, actions);
				else
					owner = null;
			}
		}
		// Every 121 ticks nearby creatures are struck with level-0 actions, passing half the map's
		// actor count but at least 2, e.g. 3 actors gives 2; action flag 0x2000000 is set only
		// around each strike.
		if(--buildTicks < 0)
		{
			buildTicks = 120;
			int j;
			if((j = TileMap.actorCount / 2) < 2)
				j = 2;
			EntityNode nearby;
			if((nearby = Simulation.findNearby((Actor) this, sightRange, 1, -1, j)) != null && nearby.size() > 0)
			{
				Actor actor = null;
				for(EntityNode node = nearby; node != null; node = node.next())
				{
					Actor found;
					if((found = node.value()) != null)
					{
						setAction(0x2000000, true);
						tryAction((Creature) (found), Simulation.levelActions(0));
						setAction(0x2000000, false);
					}
				}
				nearby.release();
			}
		}
		// The quota scan runs once every abandoned + 1 ticks.
		boolean due = false;
		tickCounter++;
		if(tickCounter > this.abandoned)
		{
			tickCounter = 0;
			due = true;
		}
		if(!due)
			return;
		int k = Simulation.primaryQuota(counter);
		int i1 = Simulation.secondaryQuota(counter);
		int primaryHits = 0;
		int secondaryHits = 0;
		EntityNode node = TileMap.entities;
		int attempts = 0;
		int passes = 0;
		// Addition binds before the shift, so the cap is twice the total quota, e.g. quotas 2 and
		// 1 allow 6 passes over the list.
		int maxPasses = k + i1 << 1;
		while(k > 0 || i1 > 0)
		{
			// Skip a random number of candidates of each kind first
			int skipPrimary = Main.randomInt(0, k);
			int skipSecondary = Main.randomInt(0, i1);
			for(; node != null; node = node.next())
			{
				Creature creature;
				// Eligible: not removed, kind 1, 3 or 4, unmarked, not self or owner, team 1, and
				// of a kind whose quota is open; kinds 1 and 4 use the primary quota, kind 3 the
				// secondary.
				if(!Simulation.isRemoved((Actor) (creature = (Creature) node.value())) && (creature.kind == 1 || creature.kind == 3 || creature.kind == 4) && creature.marked == -1 && this != creature && owner != creature && creature.team == 1 && (k > 0 || creature.kind != 1 && creature.kind != 4) && (i1 > 0 || creature.kind != 3))
				{
					if(skipPrimary > 0 && (creature.kind == 1 || creature.kind == 4))
					{
						skipPrimary--;
					} else
					if(skipSecondary > 0 && creature.kind == 3)
					{
						skipSecondary--;
					} else
					{
						// A hit marks the creature so later passes skip it; the quota drops
						// whether or not the strike landed, and a kind-3 strike from level 8 on
						// with no owner bonds to it for 2400 ticks.
						boolean hit;
						if(hit = tryAction(creature, actions))
							creature.marked = 0;
						if(creature.kind != 1 && creature.kind != 4)
						{
							i1--;
							if(owner == null && counter >= 8)
							{
								owner = creature;
								bondTimer = 2400;
							}
						} else
						{
							k--;
						}
					}
				}
			}

			node = TileMap.entities;
			if(++passes > maxPasses)
				break;
		}

		// After the scan every marked creature is made eligible again, and any whose target is
		// this creature loses that target.
		for(EntityNode entry = TileMap.entities; entry != null; entry = entry.next())
		{
			Creature creature1;
			if(!Simulation.isRemoved((Actor) (creature1 = (Creature) entry.value())) && creature1.marked == 0)
			{
				creature1.marked = -1;
				if(creature1.target != null && creature1.target == this)
					creature1.target = null;
			}
		}
	}

	// Performs a random action from the list on the creature; actions 10, 25 and 23
	// land on a cell near it instead.
	private boolean tryAction(Creature creature, int[] actions)
	{
		int action;
		// A random entry of the list is chosen; action 10 against a kind-3 creature becomes 25.
		if((action = actions[Main.randomInt(0, actions.length - 1)]) == 10 && creature.kind == 3)
		{
			action = 25;
		}

		// Cell actions land on the creature's tile shifted by Main.randomOffset(1) on each axis
		// and clamped to the map; cells keeps two entries per column, at cellX*2 and cellX*2+1,
		// both passed to strikeAt.
		if(action == 10 || action == 25 || action == 23)
		{
			int x = creature.tileX + Main.randomOffset(1);
			int y = creature.tileY + Main.randomOffset(1);
			int cellX = TileMap.clamp(x, 0, TileMap.width - 1);
			int cellY = TileMap.clamp(y, 0, TileMap.height - 1);
			return TileMap.strikeAt(TileMap.cells[cellX << 1][cellY], TileMap.cells[(cellX << 1) + 1][cellY], cellX, cellY, this, action);
		}
		// Other actions strike the creature directly; the result is what updateBehavior counts as
		// a hit.
		return TileMap.strike(creature, this, action);
	}
}
