package unnamed;

import game.Main;

/**
 * A unit in the game world: movement, combat AI, death and reset handling.
 */
public final class Unit extends Actor {

	int slotIndex = -1;
	Animation animation;
	Animation animation2;
	private Animation bodySprite;
	private Animation attackEffect;
	private Animation alertIcon;
	Animation statusIcon;
	private Animation auxSprite;
	public int[] history;
	public int animState;
	int facing;
	int idleCounter;
	int cycleCounter;
	int frameCount;
	int tick;
	private int moveSpeed;
	int bonus;
	int thinkInterval;
	int attackCounter;
	int attackInterval;
	int finished;
	int targetX;
	int targetY;
	int tileX;
	int tileY;
	int group = 0;
	public int[] path;
	public int pathIndex;
	public int speed;
	public int rallyCount = 0;
	public int goalX;
	public int goalY;
	public int focusX;
	public int focusY;
	public int guardX;
	public int guardY;
	public int actionState = -1;
	public int buildTimer = -1;
	public int buildDuration;
	public int energyCurrent = -1;
	Unit[] childSprites;
	int dropChance;
	int energy;
	int armor;
	int attackMax;
	int damageBonus;
	int defenseMax;
	int bodySize;
	int rangeBonus;
	int castChance;
	int counter;
	int minAlive;
	int buffTimer;
	int debuffTimer;
	private int buffFlags;
	int shield;
	private int lockFlags;
	int blinded;
	int slowed;
	int poisoned;
	int cursed;
	int burning;
	int cooldown;
	int alertTicks;
	int channelTimer;
	int chargeTimer;
	int attackRange;
	private int aggroLevel;
	int bonusX;
	int bonusY;
	int homeTile;
	public Actor owner;
	public int multiplier;
	public int actionTicks;
	public int[] equipment;
	public int healCount;
	public int pressTimer;
	public int pressCount;
	public int[] ghostIds;
	public int lastTargetX;
	public int endFrame;
	public int pendingOrders;
	public int queuedOrders;
	public Unit commander;
	public int dodgeChance;
	public int accuracy;
	public int moraleTimer;
	public int richTradeCount;
	public int minDamage;
	public int maxDamage;
	public int buildCost;
	public int fishCount;
	public int buildTicks;
	public int repairTicks;
	public int carryCount;
	int dyingTimer;
	public Actor[] attackers;
	int idleTimer;

	/**
	 * Handles the death of this unit and detaches it from everything that refers to it.
	 * Returns false if the unit is not removed yet.
	 */
	public final boolean die(int attackType, Unit killer) {
		// Sets up the on-screen death notice for side 1 / team 1 units. A type 8 unit with a home
		// unit and at least one carry left skips the message, because further down it is revived
		// instead of removed.
		if (side == 1 && team == 1) {
			if (typeId != 8 || homeUnit == null || carryCount - 1 < 0) {
				Main.addMessage(
						(new StringBuffer()).append(GameData.getName(typeId, energy)).append(" (")
								.append(GameMenu.getShortHelpText(typeId)).append(") ")
								.append(GameData
										.translate("deadHero"))
								.toString(),
						true);
			}
			
			MenuScreen.showScreen(1);
		} else if (side == 2 && team != 1) {
			if (typeId != 95) {
				MenuScreen.showUnitScreen(typeId, 1);
			} else if (stock <= 1) {
				MenuScreen.showUnitScreen(typeId, 1);
			}
		}
		// Everything from here to the end runs on every death, so each cleanup step has to
		// tolerate fields that are already null or zero.
		AnimationSelector.release(this);
		Effects.removeEffects(this);
		// Flag 524288 is set here and cleared in reset(). updateAi only steps paths and checks
		// targets while it is set.
		setFlag(524288, true);
		countA = 0;
		countB = 0;
		countD = 0;
		if (typeId == 30) {
			World.lordTracker.remove(this);
		}
		countC = 0;
		// Gives back the engagement slot this unit held on its target: countB for relation 1 and
		// countC for relation 2. Both are clamped at zero, so a repeated die() cannot drive them
		// negative.
		if (target != null) {
			if (relation == 1) {
				target.countB--;
			}
			if (target.countB < 0) {
				target.countB = 0;
			}
			if (relation == 2) {
				target.countC--;
			}
			if (target.countC < 0) {
				target.countC = 0;
			}
		}
		// For a type 8 unit, the killer's countD goes down by one. No null check is made on the
		// killer beyond this guard, so callers that pass null skip it.
		if (typeId == 8 && killer != null) {
			killer.countD--;
		}
		if (typeId == 10) {
			dropChance = 0;
			if (owner != null) {
				owner.countA = 0;
			}
		}
		// hp is zeroed before distributeHealth and before the revive check. A revived type 8 unit
		// therefore starts its kind-11 state with zero hp.
		hp = 0;
		Unit self = this;
		if (animation != null) {
			self.animation.setVisible(false);
		}
		if (self.animation2 != null) {
			self.animation2.setVisible(false);
		}
		if (self.statusIcon != null) {
			self.statusIcon.reset();
			self.statusIcon.setVisible(false);
		}
		AnimationSelector.distributeHealth(this, 10, -1);
		if (pendingTarget >= 0) {
			pendingTarget = -1;
			World.brushTracker.remove(this);
		}
		// A type 8 unit with a home unit uses up one carry per death. While carryCount stays at or
		// above 0, it switches to kind 11 and returns false without any of the detaching below.
		// For example, carryCount 2 gives two revives, and the third death removes it.
		if (typeId == 8 && homeUnit != null) {
			carryCount--;
			if (carryCount >= 0) {
				kind = 11;
				World.spawnEvent(this, null, 2);
				return false;
			}
		}
		World.markTile(tileX, tileY, 0);
		super.mode = 0;
		AnimationSelector.applyStyle(this);
		super.moveAnim.setReversed(true);
		if (target != null) {
			target.secondTarget = null;
		}
		if (target != null && target.typeId == 8 && target.target == this) {
			target.target = null;
		}
		// Every unit in the world list that targets this one, directly or as second target, has
		// that reference dropped. Without this, units would keep attacking a dead actor.
		ItemChain node = World.unitList;
		while (node != null) {
			Actor actor;
			if ((actor = node.getItem()) != null) {
				if (this == actor.target) {
					actor.target = null;
				}
				if (this == actor.secondTarget) {
					actor.secondTarget = null;
				}
			}
			node = node.getNext();
		}
		secondTarget = null;
		target = null;
		commander = null;
		attackers = null;
		// Type 84 only unlinks its partner. Type 9 kills its partner recursively with a null
		// killer. The partner's own die() clears the back-reference before returning, so the
		// recursion ends.
		if (typeId == 84 && linkedUnit != null) {
			linkedUnit.linkedUnit = null;
		}
		if (linkedUnit != null && typeId == 9) {
			linkedUnit.die(attackType, null);
		}
		linkedUnit = null;
		int bitmapId = AnimationSelector.getDifficultyCap(typeId);
		// The tile at the unit's position is cleared only when no "bitmap" entry exists for its
		// difficulty cap id. Type 95 always keeps its tile.
		if ((int[]) GameData.dataTable.get((new StringBuffer()).append("bitmap").append(bitmapId).toString()) == null
				&& typeId != 95) {
			World.markTile(posX, posY, 0);
		}
		// Types 54 to 57 each pair with one of types 59 to 62. Within radius 15, the first
		// matching partner in each cell is reset and its world flag is cleared. The break only
		// leaves the current cell's chain.
		if (typeId == 54 || typeId == 55 || typeId == 56 || typeId == 57) {
			AnimationSelector.flagEdges(posX, posY, 15, World.tileBuckets.length, World.tileBuckets[0].length);
			int minX = AnimationSelector.bounds[0];
			int minY = AnimationSelector.bounds[1];
			int maxX = AnimationSelector.bounds[2];
			int maxY = AnimationSelector.bounds[3];
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					ItemChain cell = World.tileBuckets[x][y];
					while (cell != null) {
						Actor actor;
						if ((actor = cell.getItem()) != null) {
							if (actor.typeId == 59 && typeId == 54) {
								World.unitsFlagA = false;
								actor.reset();
								break;
							}
							if (actor.typeId == 60 && typeId == 55) {
								World.unitsFlagB = false;
								actor.reset();
								break;
							}
							if (actor.typeId == 61 && typeId == 56) {
								World.unitsFlagC = false;
								actor.reset();
								break;
							}
							if (actor.typeId == 62 && typeId == 57) {
								World.unitsFlagD = false;
								actor.reset();
								break;
							}
						}
						cell = cell.getNext();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns the unit to an unused pool state. It also undoes its side counters and home-unit
	 * bookkeeping, and unlinks it from the tile and list structures. Types 10 and 15 may be
	 * immediately re-initialised as a new spawn instead of being freed.
	 */
	public final void reset() {
		drawFrame(0, false);
		super.reset();
		pendingTarget = -1;
		flags = 0;
		carryCount = 0;
		queuedOrders = 0;
		pendingOrders = 0;
		cooldown = 0;
		alertTicks = 0;
		channelTimer = 0;
		chargeTimer = 0;
		// The side-2 counts and the home unit's spawnCount are decremented, then clamped at zero.
		// This keeps reset() on an already-counted unit from making them negative.
		if (side == 2) {
			World.sideTwoCount--;
			if (homeUnit != null) {
				homeUnit.spawnCount--;
				if (homeUnit.spawnCount < 0) {
					homeUnit.spawnCount = 0;
				}
			}
			if (World.sideTwoCount < 0) {
				World.sideTwoCount = 0;
			}
		}
		if (side == 1) {
			// packed record: type, energy, energy, stock
			World.deathLog[World.logCounter % 50] = (typeId & 0xFF) << 24 | (energy & 0xFF) << 16 | (energy & 0xFF) << 8
					| stock & 0xFF;
		}
		if (side != 3) {
			GameMenu.adjustBuildingCount(typeId, super.mode != 24);
		}
		endFrame = -1;
		lastTargetX = -1;
		World.markTile(tileX, tileY, 0);
		kind = 6;
		World.removeFromTile(this);
		World.removeFromList(this);
		if ((typeId == 2 || typeId == 3) && homeUnit != null) {
			homeUnit.workerCount--;
		}
		// Removes this unit from the home unit's child array by moving the last live child
		// (childCount - 1) into the freed slot. The final array slot is then nulled. The
		// compaction is done only when childCount is within 1 to length.
		if (homeUnit != null && homeUnit.childSprites != null && typeId != 10 && typeId != 15) {
			int length = homeUnit.childSprites.length;
			for (int i = 0; i < length; i++) {
				if (homeUnit.childSprites[i] == this) {
					homeUnit.childSprites[i] = null;
					if (homeUnit.childCount > 0 && homeUnit.childCount <= length) {
						homeUnit.childSprites[i] = homeUnit.childSprites[homeUnit.childCount - 1];
						homeUnit.childSprites[length - 1] = null;
						homeUnit.childCount--;
					}
					break;
				}
			}
		}
		childSprites = null;
		homeUnit = null;
		owner = null;
		extraCount = 0;
		extraState = 0;
		goalY = -1;
		goalX = -1;
		guardX = -1;
		guardY = -1;
		focusX = -1;
		focusY = -1;
		history = null;
		animState = 0;
		facing = -1;
		super.mode = 0;
		idleCounter = -1;
		tick = -1;
		setFlag(524288, false);
		group = 0;
		path = null;
		pathIndex = 0;
		dodgeChance = 100;
		accuracy = 100;
		moraleTimer = 100;
		richTradeCount = 1000;
		minDamage = 20;
		maxDamage = 60;
		buildCost = 150;
		fishCount = 40;
		buildTicks = 500;
		repairTicks = 500;
		idleTimer = 500;
		speed = 0;
		rallyCount = 0;
		this.thinkInterval = 0;
		targetY = -1;
		targetX = -1;
		tileY = -1;
		tileX = -1;
		armor = 0;
		attackMax = 0;
		damageBonus = 0;
		defenseMax = 0;
		bodySize = 0;
		rangeBonus = 0;
		castChance = 0;
		counter = 0;
		minAlive = 0;
		buffTimer = 0;
		debuffTimer = 0;
		buffFlags = 0;
		shield = 0;
		lockFlags = 0;
		blinded = 0;
		sightRange = 0;
		poisoned = 0;
		slowed = 0;
		cursed = 0;
		burning = 0;
		relation = 0;
		side = 0;
		homeTile = 0;
		bonusY = 0;
		bonusX = 0;
		super.state = 0;
		animFlag = 0;
		multiplier = 0;
		flagsB = 0;
		actionTicks = 0;
		moveSpeed = 0;
		bonus = 0;
		attackRange = 0;
		aggroLevel = 0;
		finished = 0;
		// frameCount starts at 1 so the modulo in updateAi's type 88 idle cycle never divides by
		// zero.
		frameCount = 1;
		// 1048576 is the phase that updateAi's type 30 logic treats as its starting state.
		phase = 1048576;
		if (bodySprite != null) {
			bodySprite.setVisible(false);
			bodySprite.setLooping(false);
		}
		if (attackEffect != null) {
			attackEffect.setVisible(false);
			attackEffect.setLooping(false);
		}
		if (alertIcon != null) {
			alertIcon.setVisible(false);
			alertIcon.setLooping(false);
		}
		equipment = null;
		ghostIds = null;
		healCount = 0;
		pressCount = 0;
		pressTimer = 0;
		this.setFlag(4, false);
		// Type 10 and 15 units are recycled straight into a new unit at the pending spawn, unless
		// isAirTargetWide rejects it. Every other type gets typeId -1, which marks it as free.
		if (typeId == 10) {
			World.type10Count--;
			if (!AnimationSelector.isAirTargetWide((Actor) World.pendingSpawn)) {
				AnimationSelector.assignSpawn(this, (Actor) World.pendingSpawn);
				init(
						10, super.posX, super.posY, spawnX, spawnY, World.pendingSpawn, 1, 99, 1);
				return;
			}
		} else if (typeId == 15) {
			World.type15Count--;
			if (!AnimationSelector.isAirTargetWide((Actor) World.pendingSpawn)) {
				AnimationSelector.assignSpawn(this, (Actor) World.pendingSpawn);
				init(
						15, super.posX, super.posY, spawnX, spawnY, World.pendingSpawn, 1, 99, 1);
				return;
			}
		} else {
			typeId = -1;
		}
	}

	/**
	 * Clears the current path and sets target tile to -1/-1. The movement code reads -1/-1 as a
	 * request to pick a new destination.
	 */
	public final void clearPath() {
		path = null;
		pathIndex = 0;
		targetY = -1;
		targetX = -1;
	}

	/**
	 * Heals by bonus when it is nonzero, otherwise by i, and caps the result at maxHp. Only
	 * updateAi calls this, with i = 0, so units with no bonus do not regenerate.
	 */
	private void recover(int i) {
		if (hp < super.maxHp) {
			if (bonus != 0) {
				hp += bonus;
			} else {
				hp += i;
			}
			if (hp > super.maxHp) {
				hp = super.maxHp;
			}
		}
	}

	/**
	 * The caller must make sure path is non-null. pathIndex advances only when updateMovement
	 * reports no movement this tick, and it never goes past the last node. Type 8 moves toward its
	 * linked unit rather than its target.
	 */
	private void stepPath() {
		boolean moved;
		if (typeId == 8) {
			moved = AnimationSelector.updateMovement(this, linkedUnit, 5);
		} else {
			moved = AnimationSelector.updateMovement(this, target, 5);
		}
		if (!moved && pathIndex < path.length - 1) {
			pathIndex++;
		}
	}

	private void updateAi() {
		if (typeId == 25) {
			return;
		}
		// A type 95 unit above half hp with dodgeChance 0 skips thinking until gameClock reaches
		// pressTimer. dodgeChance is then set to 1, so the skip happens only once per reset.
		if (typeId == 95 && World.gameClock < pressTimer && hp > super.maxHp >> 1 && dodgeChance == 0) {
			return;
		}
		dodgeChance = 1;
		if (kind == 11) {
			// A type 95 in the dying state (kind 11) with more than one stock runs a revive
			// sequence of about 100 ticks. At tick 90 it sends event 29 to non-air units within 5
			// tiles. When the timer runs out it returns with one stock fewer and half hp.
			if (typeId == 95) {
				if (stock > 1) {
					if (dyingTimer < 0) {
						World.spawnEventAt(spawnX, spawnY, posX, posY, null, 34);
						dyingTimer = 100;
						super.moveAnim.setReversed(true);
					}
					if (super.phase == 11 && super.moveAnim.isAtEnd()) {
						AnimationSelector.findTarget(this);
						super.moveAnim.setReversed(false);
					}
					if (dyingTimer == 90) {
						int i = 0;
						AnimationSelector.flagEdges(posX, posY, 5, World.unitBuckets.length,
								World.unitBuckets[0].length);
						int minX = AnimationSelector.bounds[0];
						int maxX = AnimationSelector.bounds[2];
						int minY = AnimationSelector.bounds[1];
						int maxY = AnimationSelector.bounds[3];
						for (int y1 = minY; y1 <= maxY; y1++) {
							for (int x1 = minX; x1 <= maxX; x1++) {
								for (ItemChain node = World.unitBuckets[x1][y1]; node != null; node = node.getNext()) {
									Actor actor;
									if ((actor = node.getItem()) != null
											&& !AnimationSelector.isAirTarget(actor)
											&& Math.abs(actor.posX - super.posX) <= 5
											&& Math.abs(actor.posY - super.posY) <= 5) {
										World.spawnEvent((Unit) actor, null, 29);
									}
								}
							}
						}
					}
					if (--dyingTimer < 0) {
						stock--;
						hp = (short) (super.maxHp >> 1);
						AnimationSelector.enterState(this, 1);
						kind = 4;
						AnimationSelector.setIdleAnim(this);
						return;
					}
				}
			} else {
				// Other dying units stay for 300 ticks. Once the reversed animation ends, the lock
				// coordinates are set to -32767, and then the unit is reset.
				if (dyingTimer < 0) {
					dyingTimer = 300;
					super.moveAnim.setReversed(true);
				}
				if (super.moveAnim.isAtEnd()) {
					super.lockedX = -32767;
					super.lockedY = -32767;
					super.lockedZ = -32767;
					lockedW = -32767;
				}
				if (--dyingTimer < 0) {
					reset();
				}
			}
			return;
		}
		if (typeId == 30) {
			// Type 30 transforms into type 92 when its idle deadline passes or its hp drops to
			// half. It moves through phase 21 and then 20, and finishes once the looping animation
			// ends.
			if (super.phase == 1048576 && (World.gameClock >= idleCounter || hp <= super.maxHp >> 1)) {
				super.phase = 21;
			}
			if (super.phase == 21) {
				super.moveAnim.setLooping(true);
				super.phase = 20;
				Effects.soundPlayer.play(81, 0);
				return;
			}
			if (super.phase == 20 && super.moveAnim.isAtEnd()) {
				refresh(0);
				World.markTile(super.posX, super.posY, 1);
				typeId = 92;
				animState = 999;
				kind = 4;
				super.phase = 1048576;
				AnimationSelector.setIdleAnim(this);
				AnimationSelector.enterState(this, 1);
				if (World.lordTracker != null) {
					World.lordTracker.remove(this);
				}
			}
			return;
		}
		if (typeId == 85) {
			moraleTimer++;
			idleTimer++;
			if ((flags & 0x1000) == 0
					 &&
					 idleTimer >= 500
					 && target != null
					 &&
					 Math.abs(super.posX - target.posX) <= 12
					 &&
					 Math.abs(super.posY
							  - target.posY) <=
					 12) {
				idleTimer = 0;
				World.spawnEvent(this, null, 33);
			}
		}
		if (typeId == 26) {
			playAnimation(this.statusIcon);
		}
		if (typeId == 321 && stock > 5 && (flags & 0x100) == 0) {
			World.spawnEvent(this, null, 27);
		}
		// This regenerates every 4 * moveSpeed ticks. moveSpeed is zeroed in reset() and only set
		// elsewhere; if it is still 0 here, the modulo divides by zero.
		if (tick++ % (moveSpeed << 2) == 0) {
			recover(0);
		}
		if (super.mode == 1 && secondTarget == null) {
			if (typeId == 88) {
				// Type 88 idles for a random 50 to 200 cycles, then replays its move animation
				// once.
				cycleCounter = ++cycleCounter % frameCount;
				if (cycleCounter == 0) {
					frameCount = Main.randomRange(50, 200);
					super.moveAnim.setLooping(true);
					super.moveAnim.frameIndex = 0;
				} else if (super.moveAnim.isAtEnd()) {
					super.moveAnim.setLooping(false);
					super.moveAnim.frameIndex = 0;
				}
			}
			// Idle units re-evaluate their behaviour only every thinkInterval ticks. thinkInterval
			// must be nonzero here, and reset() sets it to 0.
			if (++idleCounter % this.thinkInterval == 0) {
				AnimationSelector.updateBehavior(this);
			}
		} else {
			AnimationSelector.updateBehavior(this);
		}
		if (kind != 8) {
			attackCounter = 0;
		}
		switch (kind) {
			case 5:
				switch (super.mode) {
					case 5:
						if (targetX == -1
								 &&
								 targetY == -1) {
							if (typeId == 88) {
								if (super.posX != goalX || super.posY != goalY) {
									targetX = goalX;
									targetY = goalY;
								}
							} else {
								AnimationSelector.pickWanderTarget(this, goalX, goalY, 2);
							}
							if (super.posX >= 0 && super.posY >= 0 && targetX >= 0 && targetY >= 0) {
								path = World
										.findPath(super.posX, super.posY, targetX, targetY);
								pathIndex = 0;
							}
							if (path == null || path.length == 0) {
								kind = 4;
								AnimationSelector.enterState(this, 1);
								AnimationSelector.setIdleAnim(this);
								return;
							}
							AnimationSelector.setGoingAnim(this);
						} else if (hasFlag(524288)) {
							if (path != null && pathIndex != path.length - 1 && path.length != 0) {
								stepPath();
								if (path != null && path.length != 0) {
									AnimationSelector.setGoingAnim(this);
								}
							} else {
								clearPath();
								AnimationSelector.enterState(this, 1);
								AnimationSelector.setIdleAnim(this);
							}
						}
						updateVisibility(
								team == 1);
						break;
					default:
						break;
				}
				break;
			case 8: {
				int i = 0;
				int i1 = 0;
				int distance = 0;
				if (typeId ==
						88) {
					distance = Math.abs(Math.abs(super.posX - goalX) + Math.abs(super.posY
							- goalY));
				}
				// The attack is dropped and the unit goes idle when the target is invalid,
				// friendly, neutral (team 3), or in mode 53. Type 88 also drops it when it has
				// strayed beyond rallyCount from its goal, and type 95 when a non-side-3 target is
				// out of attackRange. If target is null, the target.team term dereferences it
				// unless isAirTargetWide already returned true.
				if (hasFlag(524288) && (AnimationSelector.isAirTargetWide((Actor) target)
						|| target != null && ((target.flags & 0x20) != 0 || (target.flags & 0x400) != 0)
						|| target.team == team
						|| target.team == 3
						|| target.mode == 53
						|| typeId == 88 && distance > rallyCount && target.target != this
						|| typeId == 95 && target.side != 3
								&& (Math.abs(super.posX - target.posX) > attackRange
										|| Math.abs(super.posY - target.posY) > attackRange))) {
					if (typeId != 88) {
						goalX = super.posX;
						goalY = super.posY;
					}
					if (super.phase == 5) {
						clearPath();
					}
					lastTargetX = -1;
					endFrame = -1;
					if (secondTarget == target) {
						secondTarget = null;
					}
					target = null;
					kind = 4;
					AnimationSelector.enterState(this, 1);
					AnimationSelector.setIdleAnim(this);
					return;
				}
				if (hasFlag(524288) && (AnimationSelector.isTargetInRange(this, attackRange) &&
						typeId != 85 ||
						typeId == 85 && (AnimationSelector
												 .isTargetInRange(this,
												 attackRange) &&
												 target.side != 3 && target.side != 5 ||
												 AnimationSelector.isTargetInRange(
														 this, 1) && target.side == 3 ||
												 target.side ==
														 5))) {
					clearPath();
					// The frame state is saved so that a facing change during an ongoing attack
					// (phase 8) keeps the animation position instead of restarting the swing.
					int oldFacing = facing;
					int oldPhase = super.phase;
					int oldFrameIndex = super.moveAnim.frameIndex;
					int oldFrameDelay = super.moveAnim.frameDelay;
					int oldFrameCounter = super.moveAnim.frameCounter;
					if (attackCounter % attackInterval == 0
							 && typeId != 85 || typeId == 85 && attackCounter % attackInterval == 0 &&
							 AnimationSelector
									 .isTargetInRange(this, 1) || moraleTimer >= 100 &&
							 target.side !=
									 3 && target.side != 5) {
						AnimationSelector.setAttackAnim(this);
					} else if (super.phase != 8) {
						AnimationSelector.setIdleAnim(this);
					}
					attackCounter++;
					if (oldPhase == 8 && oldFacing != facing) {
						super.moveAnim.frameIndex = oldFrameIndex;
						super.moveAnim.frameDelay = oldFrameDelay;
						super.moveAnim.frameCounter = oldFrameCounter;
					}
					if (super.moveAnim.frameAdvanced && super.phase == 8) {
						// Damage is applied on the frame whose index equals homeTile, and only
						// when the animation has just advanced, so each swing hits once.
						if (super.moveAnim.frameIndex == homeTile) {
							Effects
									.hitEffect(this);
							if (typeId == 93) {
								World.spawnEvent(target, null, 28);
								break;
							}
							if (typeId == 85 && moraleTimer >= 100 &&
									target.side != 3 && target.side != 5) {
								moraleTimer = 0;
								target.secondTarget = this;
								World.spawnEvent(target, this, 15);
							} else {
								if (typeId == 94) {
									AnimationSelector.specialAttack(this);
									break;
								}
								if (typeId == 95) {
									AnimationSelector.planAttacks(this);
									break;
								}
								if (typeId == 320) {
									AnimationSelector.clearTargetAnim(this);
									break;
								}
								if (relation == 1 || typeId == 85 &&
										AnimationSelector
												.isTargetInRange(this, 1)) {
									target.attachTo(this, false);
									break;
								}
								if (relation == 2 && typeId != 85) {
									AnimationSelector.spawnArrowEffect(this, 12288, target, 16, -1, bonusX, bonusY);
									break;
								}
								break;
							}
						} else if (super.moveAnim.isAtEnd()) {
							attackCounter = 1;
							if (typeId != 87 && typeId != 81 && typeId != 92) {
								AnimationSelector.setIdleAnim(this);
							} else {
								if (Main.randomBelow(100) >= 30) {
									AnimationSelector.setIdleAnim(this);
									break;
								}
								AnimationSelector.setPauseAnim(this);
							}
						}
					}
					break;
				}
				// A melee attacker whose target is already fighting it back in melee holds
				// position and mirrors the target's facing, instead of repathing.
				if (hasFlag(524288) && relation == 1 &&
						(team == 2 ||
						team > 3 && target.team ==
								1) &&
						AnimationSelector
								.isTargetInRange(this,
								aggroLevel) && this ==
						target.target &&
						target.relation == 1) {
					clearPath();
					AnimationSelector.setFacing(this, target.facing);
					AnimationSelector.setIdleAnim(this);
					break;
				}
				if (attackCounter % attackInterval != 0) {
					attackCounter++;
				}
				if (targetX == -1 && targetY == -1) {
					AnimationSelector.setGoingPointToEnemy(this, target);
				} else if (hasFlag(524288)) {
					if (path != null && pathIndex != path.length - 1 && path.length != 0) {
						stepPath();
						if (path != null && path.length !=
								0) {
							AnimationSelector.setGoingAnim(this);
						}
					} else {
						AnimationSelector.setGoingPointToEnemy(this, target);
					}
				}
				updateVisibility(
						team == 1);
				break;
			}
			default:
				break;
		}
	}
}
