/*
 * Models one game unit: its stats, timers, movement path and animation handles, plus the code that
 * runs it each tick and the code that retires it. handleDeath does the bookkeeping for a death:
 * mission steps, owner counters, clearing references other units hold, and gate removal. It
 * returns false when a spare life is used; that puts the unit in state 11, and think later counts
 * down and calls die. die removes the unit from the world lists and resets nearly every field,
 * except types 10 and 15, which are rebuilt to head for the home base. think is a per-tick state
 * machine. Its state 5 and state 8 branches share path, pathStep and the goalX/goalY sentinel with
 * followPath and clearPath.
 */
package unnamed;

import game.Main;

public final class Creature extends Actor {
   int lastAction = -1;
   Animation constructionAnim;
   Animation attachment;
   private Animation animMoverE;
   private Animation animMoverF;
   private Animation animMoverG;
   Animation effect;
   private Animation animMoverH;
   public int[] commandList;
   public int sightRange;
   /**
    * Compared with the value saved before a strike in think, so a mid-swing animation frame can be
    * restored when the facing changes.
    */
   int facing2;
   /**
    * For type 30 it holds the phaseTick at which hatching starts; for weight-1 units without a
    * target it counts ticks between processTurn calls.
    */
   int tickCounter;
   /**
    * For type 88, fillLevel cycles from 0 to fillCapacity - 1, and fillCapacity is re-rolled each
    * time the cycle wraps; die resets fillCapacity to 1 so the modulo in think never sees zero.
    */
   int fillLevel;
   int fillCapacity;
   int tickCounter2;
   /**
    * think scales this by four to get the regeneration period in ticks.
    */
   private int maxSpeed;
   int moveTimer;
   int abandoned;
   /**
    * Counts ticks inside state 8, and a strike is allowed whenever it is a multiple of cooldown2;
    * any other state resets it to zero.
    */
   int attackCooldown;
   int cooldown2;
   int bondLevel;
   /**
    * goalX and goalY both equal to -1 means there is no goal, which makes think request a fresh
    * path.
    */
   int goalX;
   int goalY;
   /**
    * Occupancy cell of the unit, cleared through World.setCell on death and removal and then set
    * to -1.
    */
   int sx;
   int sy;
   int attackMask = 0;
   /**
    * Path consumed by followPath; pathStep indexes into it and never goes past path.length - 1.
    */
   public int[] path;
   public int pathStep;
   public int speed;
   /**
    * In think, a type 88 unit drops its target once its Manhattan distance from guardX/guardY
    * exceeds this.
    */
   public int leashRange = 0;
   public int guardX;
   public int guardY;
   public int clickX;
   public int clickY;
   public int prevX;
   public int prevY;
   public int rank;
   public int groupId = -1;
   /**
    * followers is filled from index 0, and guestCount gives the number of live entries; die
    * compacts it when a follower is removed.
    */
   public int slotIndex = -1;
   public int guestCount = 0;
   Creature[] followers;
   int bounty;
   int unitLevel;
   int baseArmor;
   int bonusArmor;
   int baseAttack;
   int bonusAttack;
   int baseRange;
   int bonusRange;
   int rangedAccuracy;
   int meleeDefense;
   int attackPeriod;
   int attackCounterMax;
   int attackCounter;
   private int rollLimit;
   int spawnPeriod;
   private int rollFactor;
   int rollTotal;
   int bonusHealth;
   int bonusSpeed;
   int spawnCount;
   int skill;
   int waitTime;
   int regen;
   int morale;
   int stamina;
   int attackRange;
   private int attackRange2;
   int shotOffsetX;
   int shotOffsetY;
   /**
    * Animation frame at which a swing in think applies its hit.
    */
   int hitFrame;
   int attackBonus;
   public Actor owner2;
   public int pendingBonus;
   public int bonusRate;
   public int[] frameTimes;
   public int spawnThreshold;
   public int pressTimeout;
   public int storedBonus;
   public int[] frameIndexes;
   public int startX;
   public int startY;
   public int damageBonus;
   public int defenseReduction;
   public Creature partner;
   public int wakeState;
   public int resistance;
   /**
    * Grows by one every tick for types 85 and 327, and at 100 or more it allows a special strike;
    * the special hit sets it back to 0.
    */
   public int specialCharge;
   public int cooldownLimit;
   public int spawnInterval;
   public int gatherTicks;
   public int buildTicks;
   public int repairCount;
   public int repairTicks;
   public int rescueCount;
   public int extraLives;
   /**
    * Countdown used while the unit is in state 11.
    */
   int idleTime;
   public Actor[] boardedUnits;
   /**
    * For type 85, think raises event 33 once this reaches 500 and then sets it back to zero.
    */
   int fleeTimer;

   // Adds to the running total, capped at the limit, and rolls against the resulting amount.
   private int rollMoveDelay(int i) {
      // Example: rollFactor 2, i 5, rollTotal 95 and rollLimit 100 give amount 10 and rollTotal
      // 105.
      int amount = this.rollFactor * i;
      this.rollTotal += amount;
      if (this.rollTotal > this.rollLimit) {
         // The excess is taken off amount only; rollTotal keeps the full sum. In the example
         // amount drops by 5 to 5, and a second identical call would give 10 - 15 = -5.
         amount -= this.rollTotal - this.rollLimit;
      }

      if (amount <= 0) {
         // A non-positive amount rebuilds rollTotal from the missing health, maxHp - alertState,
         // scaled by rollFactor.
         this.rollTotal = (super.maxHp - this.alertState) * this.rollFactor;
         amount -= this.rollTotal - this.rollLimit;
      }

      return Chance.roll(3, amount);
   }

   /*
    * Handles the death of this unit. Returns false when a spare life is used instead.
    */
   public final boolean handleDeath(int originEntityFlag, Creature originEntity) {
      if (this.kind == 1 && this.team == 1) {
         // Same test as the spare-life check further down, so the hero message appears only when
         // no spare life is left to consume; the death dialog shows either way.
         if (this.type != 8 || this.carrier == null || this.extraLives - 1 < 0) {
            String heroNameColon = Resources.nameOf(this.type, this.unitLevel) + " (" + Constants.getShortHelpText(this.type) + ") " +
                  Resources.text("deadHero");
            Main.showMessage(heroNameColon, true);
         }

         Dialog.showDeath(1);
      } else if ((this.kind == 2 && this.team != 1) || (this.kind == 9 && World.level == 13)) {
         // A type 95 unit with counter above 1 is revived in think's state 11, so its tip appears
         // only on its last life.
         if (this.type != 95) {
            Dialog.showTip(this.type, 1);
         } else if (this.counter <= 1) {
            Dialog.showTip(this.type, 1);
         }
      }

      if (World.level == 14 && (this.type == 64 || this.type == 65) && this.target != null && this.target.type == 26) {
         Mission.step++;
      }

      if (World.level == 9 && this.type == 94 && this.team == 2) {
         // Setting a bit, rather than counting, means repeat deaths of such units leave the step
         // value unchanged.
         Mission.step = Mission.step | 32;
      }

      UnitAi.recordDeath(this);
      Sounds.markDead(this);
      this.setAction(524288, true);

      this.tag = 0;
      this.cooldown = 0;
      this.score = 0;

      if (this.type == 30) {
         World.spawnQueue.remove(this);
      }

      this.respawnTimer = 0;
      // The owner's cooldown and respawnTimer act as counters of its mode 1 and mode 2 dependants,
      // and each is kept at zero or above.
      if (this.owner != null) {
         if (this.mode == 1) {
            this.owner.cooldown--;
         }

         if (this.owner.cooldown < 0) {
            this.owner.cooldown = 0;
         }

         if (this.mode == 2) {
            this.owner.respawnTimer--;
         }

         if (this.owner.respawnTimer < 0) {
            this.owner.respawnTimer = 0;
         }
      }

      if (this.type == 8 && originEntity != null) {
         originEntity.score--;
      }

      if (this.type == 10) {
         this.bounty = 0;
         if (this.owner2 != null) {
            this.owner2.tag = 0;
         }
      }

      this.alertState = 0;

      // Releases any paused construction, attachment and effect animations so they are not left
      // frozen on the dead unit.
      Creature self = this;
      if (self.constructionAnim != null) {
         self.constructionAnim.setPaused(false);
      }

      if (self.attachment != null) {
         self.attachment.setPaused(false);
      }

      if (self.effect != null) {
         self.effect.stop();
         self.effect.setPaused(false);
      }

      UnitAi.notifyChange(this, 10, -1);

      if (World.level == 11 && this.kind == 5) {
         World.gold += 1200;
      }

      if (World.level == 13 && this.type == 66) {
         Mission.step++;
      }

      // lastDist of zero or more marks membership in World.removeQueue; setting it to -1 first
      // keeps a second death from removing the unit twice.
      if (this.lastDist >= 0) {
         this.lastDist = -1;
         World.removeQueue.remove(this);
      }

      // Example: extraLives 1 becomes 0, the unit enters state 11 and false is returned before its
      // cell, collider and references are released; on the next death 0 becomes -1 and the rest
      // runs.
      if (this.type == 8 && this.carrier != null) {
         this.extraLives--;
         if (this.extraLives >= 0) {
            this.state = 11;
            World.raiseEvent(this, null, 2);
            return false;
         }
      }

      World.setCell(this.sx, this.sy, 0);
      super.weight = 0;
      UnitAi.removeCollider(this);
      super.animation.setLocked(true);

      if (this.owner != null) {
         this.owner.target = null;
      }

      // Breaks a mutual link only when the owner is type 8 or 261 and points back to this unit.
      if (this.owner != null && (this.owner.type == 8 || this.owner.type == 261) && this.owner.owner == this) {
         this.owner.owner = null;
      }

      // Clear every reference other units hold to this one.
      for (EntityNode node = World.entityHead; node != null; node = node.next()) {
         Actor actor;
         if ((actor = node.actor()) != null) {
            if (this == actor.owner) {
               actor.owner = null;
            }

            if (this == actor.target) {
               actor.target = null;
            }
         }
      }

      this.target = null;
      this.owner = null;
      this.partner = null;
      this.boardedUnits = null;
      // && binds tighter than ||, so type 84 always qualifies and type 85 only when
      // Chance.test(10) passes; both also need a non-null linked.
      if ((this.type == 84 || this.type == 85 && Chance.test(10)) && this.linked != null) {
         this.linked.linked = null;
      }

      // A type 9 unit takes its linked unit down too, with a null origin, before the link is
      // dropped.
      if (this.linked != null && this.type == 9) {
         this.linked.handleDeath(originEntityFlag, null);
      }

      this.linked = null;
      String id = "bitmap" + UnitAi.bitmapIndex(this.type);
      int[] bmp;
      // The tile cell is cleared only when the cache holds no entry for this type's bitmap key and
      // the type is not 95.
      if ((bmp = (int[]) Resources.cache.get(id)) == null && this.type != 95) {
         World.setCell(super.tileX, super.tileY, 0);
      }

      // Each gate-holder type 54 to 57 is paired with one of types 59 to 62. The scan looks at
      // cells within 15 tiles, kills the matching actor and clears the matching gateOpen flag.
      // break leaves only the current cell's list, so the scan carries on in the other cells.
      if (this.type == 54 || this.type == 55 || this.type == 56 || this.type == 57) {
         UnitAi.computeRegion(super.tileX, super.tileY, 15, World.grid.length, World.grid[0].length);
         int x0 = UnitAi.region[0];
         int y0 = UnitAi.region[1];
         int x1 = UnitAi.region[2];
         int y1 = UnitAi.region[3];

         for (int x = x0; x <= x1; ++x) {
            for (int y = y0; y <= y1; ++y) {
               for (EntityNode node = World.grid[x][y]; node != null; node = node.next()) {
                  Actor actor;
                  if ((actor = node.actor()) != null) {
                     if (actor.type == 59 && this.type == 54) {
                        World.gateOpenA = false;
                        actor.die();
                        break;
                     }

                     if (actor.type == 60 && this.type == 55) {
                        World.gateOpenB = false;
                        actor.die();
                        break;
                     }

                     if (actor.type == 61 && this.type == 56) {
                        World.gateOpenC = false;
                        actor.die();
                        break;
                     }

                     if (actor.type == 62 && this.type == 57) {
                        World.gateOpenD = false;
                        actor.die();
                        break;
                     }
                  }
               }
            }
         }
      }

      // true means the death is final and no spare life was used.
      return true;
   }

   /*
    * Removes the unit and resets its state; villagers and miners are sent back to the home base.
    */
   public final void die() {
      // Drawing the sprite off comes before the base removal.
      this.drawSprite(0, false);
      super.die();
      this.lastDist = -1;
      this.propFlags = 0;

      this.extraLives = 0;
      this.defenseReduction = 0;
      this.damageBonus = 0;
      this.waitTime = 0;
      this.regen = 0;
      this.morale = 0;
      this.stamina = 0;
      // Hero and carrier counters are decremented and then kept at zero or above.
      if (this.kind == 2) {
         World.heroCount--;
         if (this.carrier != null) {
            this.carrier.unitCount--;
            if (this.carrier.unitCount < 0) {
               this.carrier.unitCount = 0;
            }
         }

         if (World.heroCount < 0) {
            World.heroCount = 0;
         }
      }

      if (this.kind == 1) {
         // 50-entry ring buffer holding type in the top byte, unitLevel in the next two bytes and
         // counter in the low byte; for example type 3, unitLevel 2 and counter 7 pack to
         // 0x03020207. historyPos is not advanced here.
         World.history[World.historyPos % 50] = (this.type & 255) << 24 | (this.unitLevel & 255) << 16 | (this.unitLevel & 255) << 8 | this.counter & 255;
      }

      if (this.kind != 3) {
         // Must run before weight is zeroed further down, since weight != 24 is passed as the
         // second argument.
         Constants.removeBuilding(this.type, super.weight != 24);
      }

      this.startY = -1;
      this.startX = -1;
      World.setCell(this.sx, this.sy, 0);
      this.state = 6;

      World.removeFromList(this);
      World.removeFromGrid(this);
      if ((this.type == 2 || this.type == 3) && this.carrier != null) {
         this.carrier.bonusGuests--;
      }

      // Types 10 and 15 keep their follower slot because they are rebuilt below. Example: length
      // 3, guestCount 3 and this unit at index 0 gives slot 0 = followers[2], followers[2] = null
      // and guestCount 2.
      if (this.carrier != null && this.carrier.followers != null && this.type != 10 && this.type != 15) {
         int numFollowers = this.carrier.followers.length;

         for (int i = 0; i < numFollowers; ++i) {
            if (this.carrier.followers[i] == this) {
               this.carrier.followers[i] = null;
               if (this.carrier.guestCount > 0 && this.carrier.guestCount <= numFollowers) {
                  this.carrier.followers[i] = this.carrier.followers[this.carrier.guestCount - 1];
                  this.carrier.followers[numFollowers - 1] = null;
                  --this.carrier.guestCount;
               }
               break;
            }
         }
      }

      this.followers = null;
      this.carrier = null;
      this.owner2 = null;

      // Back to the defaults: -1 for coordinates and facing, zero for most stats, and non-zero
      // starting values for the charge, tick and repair fields.
      this.bondTimer = 0;
      this.moveDelayTicks = 0;
      this.guardY = -1;
      this.guardX = -1;
      this.prevX = -1;
      this.prevY = -1;
      this.clickX = -1;
      this.clickY = -1;
      this.commandList = null;
      this.sightRange = 0;
      this.facing2 = -1;
      super.weight = 0;
      this.tickCounter = -1;
      this.tickCounter2 = -1;
      // Clears the action flag that handleDeath set.
      this.setAction(524288, false);
      this.attackMask = 0;
      this.path = null;
      this.pathStep = 0;
      this.wakeState = 100;
      this.resistance = 100;
      this.specialCharge = 100;
      this.cooldownLimit = 1000;
      this.spawnInterval = 20;
      this.gatherTicks = 60;
      this.buildTicks = 150;
      this.repairCount = 40;
      this.repairTicks = 500;
      this.rescueCount = 500;
      this.fleeTimer = 500;
      this.speed = 0;
      this.leashRange = 0;
      this.abandoned = 0;
      this.goalY = -1;
      this.goalX = -1;
      this.sy = -1;
      this.sx = -1;
      this.baseArmor = 0;
      this.bonusArmor = 0;
      this.baseAttack = 0;
      this.bonusAttack = 0;
      this.baseRange = 0;
      this.bonusRange = 0;
      this.rangedAccuracy = 0;
      this.meleeDefense = 0;
      this.attackPeriod = 0;
      this.attackCounterMax = 0;
      this.attackCounter = 0;
      this.rollLimit = 0;
      this.spawnPeriod = 0;
      this.rollFactor = 0;
      this.rollTotal = 0;
      this.energy = 0;
      this.bonusSpeed = 0;
      this.bonusHealth = 0;
      this.spawnCount = 0;
      this.skill = 0;
      this.mode = 0;
      this.kind = 0;
      this.hitFrame = 0;
      this.shotOffsetY = 0;
      this.shotOffsetX = 0;
      super.facing = 0;
      this.layer = 0;
      this.pendingBonus = 0;
      this.carryAmount = 0;
      this.bonusRate = 0;
      this.maxSpeed = 0;
      this.moveTimer = 0;
      this.attackRange = 0;
      this.attackRange2 = 0;
      this.bondLevel = 0;
      this.fillCapacity = 1;
      // Matches the resting timer value that think's type 30 branch tests.
      super.timer = 1048576;
      if (this.animMoverE != null) {
         this.animMoverE.setPaused(false);
         this.animMoverE.setLooping(false);
      }

      if (this.animMoverF != null) {
         this.animMoverF.setPaused(false);
         this.animMoverF.setLooping(false);
      }

      if (this.animMoverG != null) {
         this.animMoverG.setPaused(false);
         this.animMoverG.setLooping(false);
      }

      this.frameTimes = null;
      this.frameIndexes = null;

      this.spawnThreshold = 0;
      this.storedBonus = 0;
      this.pressTimeout = 0;
      this.setAction(4, false);

      // A type 10 or 15 unit lowers its pending counter. With a valid home base it is reconfigured
      // as a fresh unit of the same type that chases the base, and returns early. With no valid
      // base it keeps its type rather than becoming -1.
      if (this.type == 10) {
         World.pendingTypeA--;
         if (!UnitAi.isInvalid((Actor) World.homeBase)) {
            UnitAi.chase(this, (Actor) World.homeBase);
            this.configure(10, super.tileX, super.tileY, super.pixelX, super.pixelY, World.homeBase, 1, 99, 1);
            return;
         }
      } else if (this.type == 15) {
         World.pendingTypeB--;
         if (!UnitAi.isInvalid((Actor) World.homeBase)) {
            UnitAi.chase(this, (Actor) World.homeBase);
            this.configure(15, super.tileX, super.tileY, super.pixelX, super.pixelY, World.homeBase, 1, 99, 1);
            return;
         }
      } else {
         // Any other type is set to -1.
         this.type = -1;
      }
   }

   /**
    * With goal set back to -1/-1, the next state 5 or 8 tick plans a new route.
    */
   public final void clearPath() {
      this.path = null;
      this.pathStep = 0;
      this.goalY = -1;
      this.goalX = -1;
   }

   /**
    * alertState is used here as health against maxHp. A non-zero moveTimer replaces amount: with
    * maxHp 100, alertState 97 and moveTimer 5 the result is 102, clamped to 100.
    */
   private void regenerate(int amount) {
      if (this.alertState < super.maxHp) {
         if (this.moveTimer != 0) {
            this.alertState += this.moveTimer;
         } else {
            this.alertState += amount;
         }

         if (this.alertState > super.maxHp) {
            this.alertState = super.maxHp;
         }
      }
   }

   /**
    * Types 8 and 261 steer toward linked, and all others toward owner. pathStep moves on only when
    * moveToward reports false. Callers check that path is non-null first.
    */
   private void followPath() {
      boolean moved;
      if (this.type != 8 && this.type != 261) {
         moved = UnitAi.moveToward(this, this.owner, 5);
      } else {
         moved = UnitAi.moveToward(this, this.linked, 5);
      }

      if (!moved && this.pathStep < this.path.length - 1) {
         ++this.pathStep;
      }
   }

   /*
    * Per-tick update of the unit's behaviour.
    */
   private void think() {
      // Type 25 has no per-tick behaviour.
      if (this.type == 25) {
         return;
      }

      // A type 95 unit stays dormant until phaseTick reaches pressTimeout while it is above half
      // health and wakeState is 0; setting wakeState to 1 just after means this can't happen
      // again.
      if (this.type == 95 && World.phaseTick < this.pressTimeout && this.alertState > super.maxHp >> 1 && this.wakeState == 0) {
         return;
      }

      this.wakeState = 1;
      // State 11 is the dying or reviving phase entered from handleDeath.
      if (this.state == 11) {
         if (this.type == 95) {
            // A type 95 unit with lives left runs a 100-tick revival: an effect at the start,
            // event 29 at tick 90, and at the end counter down by one, health at half maxHp and
            // state 4. With counter 1 or less it just returns each tick.
            if (this.counter > 1) {
               if (this.idleTime < 0) {
                  World.raiseEffectAt(super.pixelX, super.pixelY, super.tileX, super.tileY, null, 34);
                  this.idleTime = 100;
                  super.animation.setLocked(true);
               }

               if (super.timer == 11 && super.animation.isFinished()) {
                  UnitAi.beginGather(this);
                  super.animation.setLocked(false);
               }

               if (this.idleTime == 90) {
                  UnitAi.computeRegion(super.tileX, super.tileY, 5, World.cells.length, World.cells[0].length);
                  int x0 = UnitAi.region[0];
                  int x1 = UnitAi.region[2];
                  int y0 = UnitAi.region[1];
                  int y1 = UnitAi.region[3];

                  for (int i = y0; i <= y1; ++i) {
                     for (int j = x0; j <= x1; ++j) {
                        for (EntityNode node = World.cells[j][i]; node != null; node = node.next()) {
                           Actor actor;
                           // The exact tile test keeps the affected area a square of radius 5,
                           // even if the region covers more cells.
                           if ((actor = node.actor()) != null && !UnitAi.isDead(actor) && Math.abs(actor.tileX - super.tileX) <= 5
                                 && Math.abs(actor.tileY - super.tileY) <= 5) {
                              World.raiseEvent((Creature) actor, null, 29);
                           }
                        }
                     }
                  }
               }

               if (--this.idleTime < 0) {
                  --this.counter;
                  this.alertState = (short) (super.maxHp >> 1);
                  UnitAi.stopMoving(this, 1);
                  this.state = 4;
                  UnitAi.setIdle(this);
                  return;
               }
            }
         } else {
            // Other units wait 300 ticks, collapse their bounds to -32767 once the animation ends,
            // and then call die.
            if (this.idleTime < 0) {
               this.idleTime = 300;
               super.animation.setLocked(true);
            }

            if (super.animation.isFinished()) {
               super.boundBottom = -32767;
               super.boundRight = -32767;
               super.boundTop = -32767;
               super.boundLeft = -32767;
            }

            if (--this.idleTime < 0) {
               this.die();
            }
         }

         return;
      }

      if (this.type == 30) {
         // Type 30 hatches in two steps. The resting timer switches to 21 once phaseTick reaches
         // tickCounter or health falls to half. 21 starts the looping animation and sound, and 20
         // waits for it to finish before the unit becomes type 92.
         if (super.timer == 1048576 && (World.phaseTick >= this.tickCounter || this.alertState <= super.maxHp >> 1)) {
            super.timer = 21;
         }

         if (super.timer == 21) {
            super.animation.setLooping(true);
            super.timer = 20;
            Sounds.soundPlayer.play(2, 0);
            return;
         }

         if (super.timer == 20 && super.animation.isFinished()) {
            this.loadGraphics(0);
            World.setCell(super.tileX, super.tileY, 1);
            this.type = 92;
            this.sightRange = 999;
            this.state = 4;
            super.timer = 1048576;
            UnitAi.setIdle(this);
            UnitAi.stopMoving(this, 1);
            if (World.spawnQueue != null) {
               World.spawnQueue.remove(this);
            }
         }

         return;
      }

      if (this.type == 85) {
         ++this.specialCharge;
         ++this.fleeTimer;
         // Needs flag 4096 clear, fleeTimer at 500 or more and the owner within 12 tiles on both
         // axes.
         if ((this.propFlags & 4096) == 0 && this.fleeTimer >= 500 && this.owner != null && Math.abs(super.tileX - this.owner.tileX) <= 12
               && Math.abs(super.tileY - this.owner.tileY) <= 12) {
            this.fleeTimer = 0;
            World.raiseEvent(this, null, 33);
         }
      }

      if (this.type == 327) {
         ++this.specialCharge;
         if ((this.propFlags & 128) == 0) {
            World.raiseEvent(this, null, 19);
         }
      }

      if (this.type == 26) {
         this.tryProcess(this.effect);
      }

      if (this.type == 321 && this.counter > 5 && (this.propFlags & 256) == 0) {
         World.raiseEvent(this, null, 27);
      }

      if (World.level == 12 && this.type == 326 && (this.propFlags & 256) == 0) {
         World.raiseEvent(this, null, 27);
      }

      // On level 10 these types switch to team 2 as soon as their carrier is damaged.
      if (World.level == 10 && (this.type == 321 || this.type == 322 || this.type == 323) && this.carrier != null && this.carrier.alertState < this.carrier.maxHp) {
         this.team = 2;
         this.carrier.extraFlags = 2;
      }

      // The post-increment makes tick 0 regenerate. With maxSpeed 3 the period is 12 ticks.
      if (this.tickCounter2++ % (this.maxSpeed << 2) == 0) {
         this.regenerate(0);
      }

      if (super.weight == 1 && this.target == null) {
         if (this.type == 88) {
            // When the wrap hits 0, a new capacity is drawn and the animation restarts looping; in
            // between it plays once and is rewound.
            this.fillLevel = ++this.fillLevel % this.fillCapacity;
            if (this.fillLevel == 0) {
               this.fillCapacity = Main.randomRange(50, 200);
               super.animation.setLooping(true);
               super.animation.frame = 0;
            } else if (super.animation.isFinished()) {
               super.animation.setLooping(false);
               super.animation.frame = 0;
            }
         }

         // Idle weight-1 units run their turn logic only every `abandoned` ticks; all others run
         // it every tick.
         if (++this.tickCounter % this.abandoned == 0) {
            UnitAi.processTurn(this);
         }
      } else {
         UnitAi.processTurn(this);
      }

      if (this.state != 8) {
         this.attackCooldown = 0;
      }

      // bonusRate stops counting once it goes negative.
      if (World.level == 12 && this.type == 326 && this.bonusRate >= 0) {
         ++this.bonusRate;
      }

      switch (this.state) {
      case 5:
         switch (super.weight) {
         case 5:
            // With no goal, a type 88 unit walks back to its guard post if it has left it. On
            // level 12, type 326 looks for a free spot once bonusRate reaches 500 and then sets
            // bonusRate to -9999 so it never searches again. All others request a path to the
            // guard point.
            if (this.goalX == -1 && this.goalY == -1) {
               if (this.type == 88) {
                  if (super.tileX != this.guardX || super.tileY != this.guardY) {
                     this.goalX = this.guardX;
                     this.goalY = this.guardY;
                  }
               } else if (World.level == 12 && this.type == 326 && this.bonusRate >= 500) {
                  Actor spot;
                  if ((spot = UnitAi.findFreeSpot()) != null) {
                     this.goalX = spot.isoX;
                     this.goalY = spot.isoY;
                     this.bonusRate = -9999;
                  } else {
                     UnitAi.requestPath(this, this.guardX, this.guardY, 2);
                  }
               } else {
                  UnitAi.requestPath(this, this.guardX, this.guardY, 2);
               }

               if (super.tileX >= 0 && super.tileY >= 0 && this.goalX >= 0 && this.goalY >= 0) {
                  this.path = World.findPath(super.tileX, super.tileY, this.goalX, this.goalY);
                  this.pathStep = 0;
               }

               // With no usable path the unit gives up and goes idle in state 4.
               if (this.path == null || this.path.length == 0) {
                  this.state = 4;
                  UnitAi.stopMoving(this, 1);
                  UnitAi.setIdle(this);
                  return;
               }

               UnitAi.advanceMove(this);
            } else if (this.hasAction(524288)) {
               // Reaching the last step, or having no path, ends the move; otherwise the unit
               // takes another step.
               if (this.path == null || this.pathStep == this.path.length - 1 || this.path.length == 0) {
                  this.clearPath();
                  UnitAi.stopMoving(this, 1);
                  UnitAi.setIdle(this);
               } else {
                  this.followPath();
                  if (this.path != null && this.path.length != 0) {
                     UnitAi.advanceMove(this);
                  }
               }
            }

            this.updateMovement(this.team == 1);
            break;
         default:
            break;
         }
         return;
      case 8: {
         int homeDistance = 0;
         if (this.type == 88) {
            // Manhattan distance of a type 88 unit from its guard post, checked against leashRange
            // below.
            homeDistance = Math.abs(Math.abs(super.tileX - this.guardX) + Math.abs(super.tileY - this.guardY));
         }

         // Give up on a target that is gone, friendly, out of reach or too far from home.
         if (this.hasAction(524288) && (UnitAi.isInvalid(this.owner) || this.owner != null && ((this.owner.propFlags & 32) != 0 || (this.owner.propFlags & 1024) != 0)
               || this.owner.team == this.team || this.owner.team == 3 || this.owner.weight == 53
               || this.type == 88 && homeDistance > this.leashRange && this.owner.owner != this || this.type == 95 && this.owner.kind != 3
               && (Math.abs(super.tileX - this.owner.tileX) > this.attackRange || Math.abs(super.tileY - this.owner.tileY) > this.attackRange))) {
            // Non-88 types adopt their current tile as the new guard point, while type 88 keeps
            // its fixed post.
            if (this.type != 88) {
               this.guardX = super.tileX;
               this.guardY = super.tileY;
            }

            if (super.timer == 5) {
               this.clearPath();
            }

            this.startX = -1;
            this.startY = -1;
            // Here owner is the attack target, so target is dropped only when it points at the
            // same unit.
            if (this.target == this.owner) {
               this.target = null;
            }

            this.owner = null;
            this.state = 4;
            UnitAi.stopMoving(this, 1);
            UnitAi.setIdle(this);
            return;
         }

         // For type 85, a kind 3 target needs range 1, a kind 5 target counts as in range at any
         // distance, and other targets need attackRange.
         if (this.hasAction(524288) && (UnitAi.inRange(this, this.attackRange) && this.type != 85 || this.type == 85 && (UnitAi.inRange(this, this.attackRange) && this.owner.kind != 3
               && this.owner.kind != 5 || UnitAi.inRange(this, 1) && this.owner.kind == 3 || this.owner.kind == 5))) {
            this.clearPath();
            // strike or setIdle may change the facing and reset the animation, so these values are
            // saved to let a swing already under way (timer 8) keep its frame.
            int savedFacing = this.facing2;
            int savedTimer = super.timer;
            int savedFrame = super.animation.frame;
            int savedCursorA = super.animation.cursorA;
            int savedCursorB = super.animation.cursorB;
            // Example: with cooldown2 20, strikes fall on counts 0, 20, 40. A specialCharge of 100
            // or more lets any type strike early against targets that are not kind 3 or 5.
            if (this.attackCooldown % this.cooldown2 == 0 && this.type != 85 || this.type == 85 && this.attackCooldown % this.cooldown2 == 0 && UnitAi.inRange(this, 1)
                  || this.specialCharge >= 100 && this.owner.kind != 3 && this.owner.kind != 5) {
               UnitAi.strike(this);
            } else if (super.timer != 8) {
               UnitAi.setIdle(this);
            }

            ++this.attackCooldown;
            if (savedTimer == 8 && savedFacing != this.facing2) {
               super.animation.frame = savedFrame;
               super.animation.cursorA = savedCursorA;
               super.animation.cursorB = savedCursorB;
            }

            // The hit lands once, on the frame equal to hitFrame. Types 327 and 85 use up their
            // charge and make the victim target this unit. Mode 1 hits directly and mode 2 applies
            // effect 12288 at the shot offset.
            if (super.animation.finished && super.timer == 8) {
               if (super.animation.frame == this.hitFrame) {
                  Sounds.markDone(this);
                  if (this.type == 93) {
                     World.raiseEvent(this.owner, null, 28);
                  } else if (this.type == 327) {
                     this.specialCharge = 0;
                     this.owner.target = this;
                     World.raiseEvent(this.owner, this, 15);
                  } else if (this.type == 85 && this.specialCharge >= 100 && this.owner.kind != 3 && this.owner.kind != 5) {
                     this.specialCharge = 0;
                     this.owner.target = this;
                     World.raiseEvent(this.owner, this, 15);
                  } else if (this.type == 94) {
                     UnitAi.strikeType94(this);
                  } else if (this.type == 95) {
                     UnitAi.strikeType95(this);
                  } else if (this.type == 320) {
                     UnitAi.strikeType320(this);
                  } else if (this.mode == 1 || this.type == 85 && UnitAi.inRange(this, 1)) {
                     this.owner.attack(this, false);
                  } else if (this.mode == 2 && this.type != 85) {
                     UnitAi.applyEffect(this, 12288, this.owner, 16, -1, this.shotOffsetX, this.shotOffsetY);
                  }
               } else if (super.animation.isFinished()) {
                  // Setting the count to 1 makes the next strike wait: with cooldown2 20, 19 more
                  // ticks pass before it is a multiple again. Types 87, 81 and 92 wander on 30 of
                  // 100 rolls.
                  this.attackCooldown = 1;
                  if (this.type != 87 && this.type != 81 && this.type != 92) {
                     UnitAi.setIdle(this);
                  } else if (Main.randomBelow(100) >= 30) {
                     UnitAi.setIdle(this);
                  } else {
                     UnitAi.wander(this);
                  }
               }
            }

            return;
         }

         // When two mode 1 units target each other within attackRange2, this one stops and matches
         // the other's facing2.
         if (this.hasAction(524288) && this.mode == 1 && (this.team == 2 || this.team > 3 && this.owner.team == 1) && UnitAi.inRange(this, this.attackRange2)
               && this == this.owner.owner && this.owner.mode == 1) {
            this.clearPath();
            UnitAi.matchFacing(this, this.owner.facing2);
            UnitAi.setIdle(this);
            return;
         }

         // A cooldown that has started keeps counting while the unit chases.
         if (this.attackCooldown % this.cooldown2 != 0) {
            ++this.attackCooldown;
         }

         // With no goal or at the end of the path the unit re-chases the target; otherwise it
         // takes another path step.
         if (this.goalX == -1 && this.goalY == -1) {
            UnitAi.chase(this, this.owner);
         } else if (this.hasAction(524288)) {
            if (this.path == null || this.pathStep == this.path.length - 1 || this.path.length == 0) {
               UnitAi.chase(this, this.owner);
            } else {
               this.followPath();
               if (this.path != null && this.path.length != 0) {
                  UnitAi.advanceMove(this);
               }
            }
         }

         this.updateMovement(this.team == 1);
         break;
      }
      default:
         break;
      }
   }
}
