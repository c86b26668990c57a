/*
 * Advances one game creature by a single simulation step, branching on its state. There is a dying
 * state that counts down to removal or a chance to revive, a move state that plans and follows
 * tile paths toward a goal, an attack state that closes in, times swings and deals hits or fires
 * projectiles, a work state that completes timed jobs, and a state that checks when an ongoing
 * activity should end. Before branching, each step plays queued one-shot overlay animations,
 * refreshes the attack mask, bumps statistics counters, fires guard and patrol events and rescans
 * its surroundings. Most transitions go through Collision2, with setCommand(this, 1) followed by
 * updateAnimation as the usual way to end the current activity. Counters such as tickCounter,
 * tickCounter2 and attackCooldown are shared by several branches, so changing how one branch uses
 * them affects the others.
 */
package unnamed;

import game.Main;

/**
 * Adds movement, combat and work timers to Actor; all per-step behaviour lives in tick, which
 * reads and writes the fields below together with inherited ones such as state, weight, timer,
 * owner, linked and carrier.
 */
public final class Creature extends Actor {
    int lastAction = -1;
    /**
     * Switched off once it has finished playing, unless weight is 40, and tickCounter then
     * restarts at 0.
     */
    Animation constructionAnim;
    /**
     * Weights 47 and 49 in state 4 dereference this without a null check, so it must be set before
     * such a creature enters that activity; weight 26 ends its activity when this stops being
     * active.
     */
    Animation attachment;
    private Animation animMoverE;
    private Animation animMoverF;
    private Animation animMoverG;
    /**
     * Advanced every step through tryProcess before any state handling.
     */
    Animation effect;
    /**
     * Single overlay slot shared by the three queued one-shot requests in tick; a request only
     * starts while this is inactive, so requests never cut each other off.
     */
    private Animation animMoverH;
    public int[] frames;
    /**
     * Half of this (sightRange >> 1) is the per-axis tile distance at which weights 43 and 44
     * count their linked actor as close; for example, 10 gives 5 tiles.
     */
    public int sightRange;
    int facing2;
    /**
     * Multipurpose step counter: it throttles scanning for weight 1, drives the 200-step pulse of
     * weight 39, the actionPeriod cycle of timed work and the chaseTimer cycle, so each use
     * assumes the creature is in only one of these activities.
     */
    int tickCounter;
    /**
     * Cycles from 1 to 200, triggering regenerate(0) when it wraps; state 10 also tests it against
     * maxSpeed.
     */
    int tickCounter2;
    /**
     * Used as a modulus in state 10, so it must be non-zero for weights 7, 34 and 45 in that
     * state.
     */
    private int maxSpeed;
    int abandoned;
    /**
     * Counts steps between swings modulo cooldown2; it is zeroed whenever the creature is outside
     * state 8, so the first in-range step swings at once.
     */
    int attackCooldown;
    /**
     * Swing period in steps; it is used as a modulus, so it must be non-zero whenever the creature
     * is in state 8.
     */
    int cooldown2;
    int bondTimer;
    /**
     * Together with goalY, this is the destination tile of the current path; -1 in both means no
     * goal has been chosen and triggers goal selection.
     */
    int goalX2;
    int goalY;
    int armor3;
    int blockedY;
    /**
     * Recomputed every step for types 1 and 8 through Collision2.computeMask; other types keep
     * whatever value they were given.
     */
    int attackMask = 0;
    /**
     * Tile route from Game.findPath; a null or empty route after planning ends the current move.
     */
    public int[] path;
    /**
     * Index into path, reset to 0 whenever a new path is planned; the move counts as finished when
     * it equals path.length - 1.
     */
    public int pathStep;
    public int speed;
    public int delay2 = 0;
    public int bonusLevel;
    public int prevY;
    public int goalX = -1;
    public int buildTimer = -1;
    public int cooldownTimer = -1;
    Creature[] group;
    /**
     * A creature finishing work in state 10 removes itself from the waitingList of its owner2 or
     * carrier.
     */
    UnitList waitingList;
    int bounty;
    int extraCounter;
    /**
     * Period in steps after which weights 7, 34 and 45 in state 10 raise action bit 2097152; it
     * must be non-zero.
     */
    int chaseTimer;
    /**
     * Number of steps a timed job in state 10 takes before its finish routine runs; it must be
     * non-zero.
     */
    private int actionPeriod;
    /**
     * Range given to Collision2.inRange to decide between striking and approaching; it is also the
     * splash radius and, for some weights, the target-scan radius while chasing.
     */
    int attackRange;
    /**
     * Passed, together with offsetY, unchanged to every projectile spawned in mode 2.
     */
    int minSpawnTick;
    int offsetY;
    /**
     * Animation frame on which an attack lands; damage or projectiles are issued only on the step
     * the swing animation changes to this frame.
     */
    int homeTile;
    int spareCounter;
    /**
     * Target or partner of the current activity, whose meaning depends on weight; several branches
     * cast it to Creature without a type check.
     */
    public Actor owner2;
    /**
     * Incremented once per step while action bit 1024 is set.
     */
    public int bonusRate;
    /**
     * This and the counters down to rescueCount only advance while mode is 3, each for one
     * creature type.
     */
    public int ageTicks;
    public int gatherCount;
    public int gatherTicks;
    public int richGatherCount;
    public int buildTicks;
    public int repairCount;
    public int repairTicks;
    public int rescueCount;
    /**
     * Steps spent guarding, or patrolling for patrolTicks; each fires a Game event once it reaches
     * 500 while the creature is in state 8, then restarts from 0.
     */
    public int guardTicks;
    public int patrolTicks;
    /**
     * Countdown used only in state 11; a negative value arms it at 300, and the next time it goes
     * negative the creature is removed or revived.
     */
    int idleTimer;
    public Actor[] nearby;

    /**
     * Runs one step. Work shared by every live creature comes first, then the switch on state does
     * the state-specific part; many branches return right after giving the creature a new command,
     * so no later code runs for it in that step.
     */
    private void tick() {
        int i = 0;
        // State 11 is handled on its own and always returns, so a creature in it does no scanning,
        // overlay queueing or counting.
        if (state == 11) {
            if (this.type == 9) {
                // A type 9 creature takes its linked partner down with it: unless the partner is
                // itself in state 11, the partner's back link is cleared and it is destroyed with
                // its own kind.
                if (linked != null && linked.state != 11) {
                    linked.linked = null;
                    linked.destroy(linked.kind, null);
                    linked = null;
                }
            }
            // Once the state 11 animation has played out, all four bounds collapse to the single
            // value -32767.
            if (super.animation.isFinished()) {
                super.boundBottom = super.boundRight = super.boundTop = boundLeft = -32767;
            }
            // Arming at 300 also freezes the animation; counting then takes 301 steps from the
            // arming step before the branch below runs.
            if (idleTimer < 0) {
                idleTimer = 300;
                super.animation.setStopped(true);
            }
            idleTimer--;
            if (idleTimer < 0) {
                // Type 4 may revive: counter is clamped to 40, and the creature is removed when
                // Main.random(100) exceeds counter + 1, so counter 10 survives only on a roll of
                // 11 or less. A survivor is placed back on its tile with half of maxHp in
                // alertState and gets a new command.
                if (this.type == 4) {
                    i = this.counter > 40 ? 40 : this.counter;
                    if (Main.random(100) > i + 1) {
                        die();
                        return;
                    }
                    Collision2.placeAt(this, super.tileX, super.tileY);
                    alertState = (short) (super.maxHp >> 1);
                    Collision2.setCommand(this, 1);
                    Collision2.updateAnimation(this);
                } else {
                    die();
                }
            }
            return;
        } else {
            // The effect and the overlay are advanced before new overlay requests are checked, so
            // a queued request can start on the very step the current overlay ends.
            tryProcess(this.effect);
            tryProcess(this.animMoverH);
            // Three action bits request a one-shot overlay on animMoverH. Each bit is consumed
            // only while the overlay is inactive, and starting one makes it active, so when
            // several bits are set they play one after another over later steps, in the order of
            // these checks.
            if (hasAction(131072) && this.animMoverH != null && !this.animMoverH.isActive()) {
                setAction(131072, false);
                i = 25634;
                // The animation id depends on layer and on whether type is 1 or 5; a layer outside
                // 2 to 4 keeps the id assigned just above.
                if (this.type == 1 || this.type == 5) {
                    switch (layer) {
                        case 2:
                            i = 25637;
                            break;
                        case 3:
                            i = 25638;
                            break;
                        case 4:
                            i = 25639;
                            break;
                        default:
                            new StringBuffer().append("!!!!!obj.weaponLevel=").append(layer).append(" type=").append(this.type).toString();
                            break;
                    }
                } else {
                    switch (layer) {
                        case 2:
                            i = 25634;
                            break;
                        case 3:
                            i = 25635;
                            break;
                        case 4:
                            i = 25636;
                            break;
                        default:
                            new StringBuffer().append("!!!!!obj.weaponLevel=").append(layer).append(" type=").append(this.type).toString();
                            break;
                    }
                }
                this.animMoverH = Actor.ensureAnimation(this.animMoverH, i);
                this.animMoverH.reset();
                this.animMoverH.setActive(true);
            }

            // Same pattern keyed on facing; a facing outside 2 to 4 keeps 25601.
            if (hasAction(65536) && this.animMoverH != null && !this.animMoverH.isActive()) {
                setAction(65536, false);
                i = 25601;
                if (this.type == 1 || this.type == 5) {
                    switch (super.facing) {
                        case 2:
                            i = 25601;
                            break;
                        case 3:
                            i = 25602;
                            break;
                        case 4:
                            i = 25603;
                            break;
                        default:
                            new StringBuffer().append("!!!!!obj.armorLevel=").append(super.facing).append(" type=").append(this.type).toString();
                            break;
                    }
                } else {
                    switch (super.facing) {
                        case 2:
                            i = 25604;
                            break;
                        case 3:
                            i = 25605;
                            break;
                        case 4:
                            i = 25606;
                            break;
                        default:
                            new StringBuffer().append("!!!!!obj.armorLevel=").append(super.facing).append(" type=").append(this.type).toString();
                            break;
                    }
                }
                this.animMoverH = Actor.ensureAnimation(this.animMoverH, i);
                this.animMoverH.reset();
                this.animMoverH.setActive(true);
            }

            // This request uses one id for every type.
            if (hasAction(262144) && this.animMoverH != null && !this.animMoverH.isActive()) {
                setAction(262144, false);
                this.animMoverH = Actor.ensureAnimation(this.animMoverH, 25640);
                this.animMoverH.reset();
                this.animMoverH.setActive(true);
            }

            // Type 1 picks one of two masks by weight; type 8 copies its linked creature's mask
            // and falls back to the wider computation when it has no link.
            if (this.type == 1) {
                if (super.weight == 36 || super.weight == 37 || super.weight == 38) {
                    attackMask = Collision2.computeMask(2048);
                } else {
                    attackMask = Collision2.computeMask(3072);
                }
            } else if (this.type == 8) {
                if (linked != null) {
                    attackMask = linked.attackMask;
                } else {
                    attackMask = Collision2.computeMask(3072);
                }
            }
            // Per-type statistics accumulate only in mode 3; a type 9 creature counts a rich
            // gather when counter is 4 or more.
            if (mode == 3) {
                if (this.type == 8) {
                    ageTicks++;
                } else if (this.type == 9) {
                    gatherCount++;
                    gatherTicks++;
                    if (this.counter >= 4) {
                        richGatherCount++;
                    }
                } else if (this.type == 7) {
                    buildTicks++;
                    if (hasAction(16384)) {
                        repairCount++;
                    }

                    if (hasAction(8192)) {
                        repairTicks++;
                    }

                    if (hasAction(32)) {
                        rescueCount++;
                    }
                }
            }

            // Guard (bit 64) takes precedence over patrol (bit 128), so only one counter advances
            // per step, and each is skipped while its propFlags bit is set. The counter keeps
            // growing outside state 8, so a count that passed 500 elsewhere fires on the first
            // step back in state 8.
            if (hasAction(64)) {
                if ((super.propFlags & 32) == 0) {
                    guardTicks++;
                    if (state == 8 && guardTicks >= 500) {
                        guardTicks = 0;
                        Game.triggerEvent(this, null, 7);
                    }
                }
            } else if (hasAction(128) && (super.propFlags & 1024) == 0) {
                patrolTicks++;
                // Patrol additionally holds its event while timer is 8.
                if (state == 8 && this.timer != 8 && patrolTicks >= 500) {
                    patrolTicks = 0;
                    Game.triggerEvent(this, null, 31);
                }
            }

            // The post-increment means the test sees the old value: the first step sees 0 and
            // fires, the counter is reset to 1, and the test next sees 200 two hundred steps
            // later, so regenerate(0) runs once every 200 steps.
            if (tickCounter2++ % 200 == 0) {
                i = 1;
                tickCounter2 = i;
                regenerate(0);
            }

            if (constructionAnim != null && constructionAnim.isActive() && constructionAnim.isFinished() && super.weight != 40) {
                constructionAnim.setActive(false);
                i = 0;
                tickCounter = i;
            }

            // Set while an overlay plays; it only delays the throttled scan for weight 1.
            int abandonedCount = 0;
            if (this.animMoverH != null && this.animMoverH.isActive()) {
                abandonedCount = 1;
            }

            // Weight 1 scans every 20 steps but not while an overlay plays; tickCounter keeps
            // counting meanwhile, so the scan happens on the first step after the overlay ends.
            // Other weights scan every step, and nothing scans while timer is 13.
            if (this.timer != 13) {
                if (super.weight == 1) {
                    i = ++tickCounter;
                    if (i >= 20 && abandonedCount == 0) {
                        Collision2.scan(this);
                        tickCounter = 0;
                    }
                } else {
                    Collision2.scan(this);
                }
            }

            // Zeroing here makes the first in-range step of a new attack swing immediately, since
            // 0 % cooldown2 is 0.
            if (state != 8) {
                i = 0;
                attackCooldown = i;
            }

            if (hasAction(1024)) {
                bonusRate++;
            }

            // A creature whose owner2 is type 41 with a running cooldownTimer drops it and gets a
            // new command, unless it is in state 10.
            if (owner2 != null) {
                if (owner2.type == 41) {
                    if (((Creature) owner2).cooldownTimer != -1) {
                        if (state != 10) {
                            clearPath();
                            owner2 = null;
                            Collision2.setCommand(this, 1);
                            Collision2.updateAnimation(this);
                        }
                    }
                }
            }

            // State-specific handling; any state not listed reaches default and does nothing more
            // this step.
            switch (state) {
                case 4:
                    // State 4 keeps an ongoing activity alive and ends it when its condition
                    // fails; weight selects the activity.
                    switch (super.weight) {
                        // Weight 26 ends as soon as its attachment is no longer active.
                        case 26:
                            if (attachment != null && !attachment.isActive()) {
                                Collision2.setCommand(this, 1);
                                Collision2.updateAnimation(this);
                                return;
                            }
                            break;
                        // Weight 39 pulses every 200 steps of tickCounter: it adjusts a stat by
                        // 30, sets a 175 delay and gets a new command.
                        case 39:
                            i = ++tickCounter;
                            if (i % 200 == 0) {
                                Collision2.adjustStat(this, 30);
                                Collision2.setDelay(this, 175);
                                Collision2.setCommand(this, 1);
                                Collision2.updateAnimation(this);
                                return;
                            }
                            break;
                        // Weight 40 lasts only while owner2 exists and has weight 39; a non-null
                        // owner2 of another weight awards 30 on ending, while a null owner2 ends
                        // it with no award.
                        case 40:
                            if (owner2 != null) {
                                if (((Actor) owner2).weight != 39) {
                                    Collision2.award(this, 30, false);
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                            } else {
                                Collision2.setCommand(this, 1);
                                Collision2.updateAnimation(this);
                                return;
                            }
                            break;
                        // Weight 42 adds 10 to owner2's alertState on steps where Game.healTick is
                        // 0, clamped to maxHp, and ends when full; with maxHp 100 and alertState
                        // 95 the sum 105 is clamped to 100 and the activity ends that same step.
                        // An invalid owner2 also ends it.
                        case 42:
                            if (!Collision2.isInvalid(owner2)) {
                                if (Game.healTick == 0) {
                                    owner2.alertState = (short) (owner2.alertState + 10);
                                    if (owner2.alertState > ((Actor) owner2).maxHp) {
                                        owner2.alertState = (short) ((Actor) owner2).maxHp;
                                    }
                                }

                                if (owner2.alertState >= ((Actor) owner2).maxHp) {
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                                break;
                            }
                            Collision2.setCommand(this, 1);
                            Collision2.updateAnimation(this);
                            return;
                        case 43:
                        case 44:
                            // Weights 43 and 44 end when linked is invalid or in state 10.
                            if (Collision2.isInvalid((Actor) linked) || linked.state == 10) {
                                clearPath();
                                linked = null;
                                Collision2.setCommand(this, 1);
                                Collision2.updateAnimation(this);
                                return;
                            } else {
                                // The activity goes on unless an end condition holds: weight 43,
                                // or weight 44 with timer 13, has finished its animation, or timer
                                // is 4 and the linked actor is more than sightRange >> 1 tiles
                                // away on some axis.
                                if (super.weight != 43 && (super.weight != 44 || this.timer != 13) || !super.animation.isFinished()) {
                                    if (this.timer != 4) {
                                        break;
                                    }

                                    if (Math.abs(super.tileX - ((Actor) linked).tileX) <= sightRange >> 1 && Math.abs(super.tileY - ((Actor) linked).tileY) <= sightRange >> 1) {
                                        break;
                                    }
                                }

                                // Weight 44 goes back to chasing in state 5 instead of ending.
                                if (super.weight == 44) {
                                    timer = 5;
                                    state = 5;
                                    return;
                                }

                                Collision2.setCommand(this, 1);
                                Collision2.updateAnimation(this);
                                return;
                            }
                        case 47:
                            // Weight 47 checks only after its attachment stops: it continues while
                            // owner2 is in state 11 and Collision2.canContinue agrees.
                            if (!attachment.isActive()) {
                                if (owner2 == null || owner2.state != 11) {
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                                if (!Collision2.canContinue(this)) {
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                            }
                            break;
                        case 49:
                            // Weight 49 compares only the low eight bits of owner2.state with 7,
                            // and detaches from owner2 when canContinue refuses.
                            if (!attachment.isActive()) {
                                if (owner2 == null || (owner2.state & 255) != 7) {
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                                if (!Collision2.canContinue(this)) {
                                    Collision2.detach((Actor) ((Creature) owner2), this);
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                            }
                            break;
                        default:
                            // Other weights wait for a timer 13 animation to finish and then
                            // refresh the animation.
                            if (this.timer == 13) {
                                if (super.animation.isFinished()) {
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                            }
                            break;
                    }
                    break;
                // State 5 moves the creature along a path toward a goal tile; every branch returns
                // after the inner switch.
                case 5:
                    switch (super.weight) {
                        // Weights 2 and 38 choose their own destination. Once a goal exists they
                        // step along the path only while action bit 524288 is set, and reaching
                        // the last step ends the move with a 250 delay.
                        case 2:
                        case 38:
                            if (goalX2 != -1 || goalY != -1) {
                                if (hasAction(524288)) {
                                    if (Collision2.isInvalid((Actor) carrier) && super.weight != 24) {
                                        clearPath();
                                        Collision2.setCommand(this, 1);
                                        Collision2.updateAnimation(this);
                                    } else if (path != null && pathStep != path.length - 1 && path.length != 0) {
                                        followPath();
                                        if (path != null && path.length != 0) {
                                            Collision2.startMoving(this);
                                        }
                                    } else {
                                        clearPath();
                                        Collision2.setCommand(this, 1);
                                        Collision2.updateAnimation(this);
                                        Collision2.setDelay(this, 250);
                                    }
                                }
                            } else {
                                // With no goal, chooseDestination fills goalX2 and goalY;
                                // pathfinding is skipped when either end has a negative
                                // coordinate, and a null or empty path ends the move.
                                Collision2.chooseDestination(this);
                                if (super.tileX >= 0 && super.tileY >= 0 && goalX2 >= 0 && goalY >= 0) {
                                    path = Game.findPath(super.tileX, super.tileY, goalX2, goalY);
                                    i = 0;
                                    pathStep = i;
                                }

                                if (path == null || path.length == 0) {
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }
                                Collision2.startMoving(this);
                            }

                            // Target scanning while moving uses the radius 9999; whether team is 1
                            // is passed as a flag.
                            updateTargeting(team == 1, 9999);
                            break;
                        // This group moves toward owner2 or toward a marker.
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 13:
                        case 15:
                        case 17:
                        case 24:
                        case 25:
                        case 27:
                        case 29:
                        case 31:
                        case 33:
                        case 41:
                        case 46:
                        case 48:
                        case 50:
                            // With bit 524288 set the move is cancelled once its target is gone:
                            // an invalid owner2 for most weights, a cleared marker for weight 50,
                            // owner2 leaving state 11 or reaching delay 0 for weight 46, a fully
                            // healed owner2 for weight 41, or an invalid carrier.
                            if (hasAction(524288)
                                    && (Collision2.isInvalid(owner2) && super.weight != 46 && super.weight != 50
                                    || super.weight == 50 && (super.health != -1 && Game.markers[super.health << 2] == -1 || super.health == -1)
                                    || super.weight == 46 && (owner2 == null || owner2.state != 11 || owner2.delay == 0)
                                    || super.weight == 41 && owner2.alertState == ((Actor) owner2).maxHp || Collision2.isInvalid((Actor) carrier) && super.weight != 24)) {
                                clearPath();
                                // If owner2 was also the carrier it is dropped as carrier too,
                                // except for weight 41.
                                if (owner2 == carrier && super.weight != 41) {
                                    carrier = null;
                                }

                                owner2 = null;
                                Collision2.setCommand(this, 1);
                                Collision2.updateAnimation(this);
                            } else if (goalX2 == -1 && goalY == -1) {
                                // Markers take four ints each, so marker health starts at index
                                // health << 2 with x then y; health 3 reads markers[12] and
                                // markers[13].
                                if (super.weight == 50 && super.health != -1) {
                                    goalX2 = Game.markers[super.health << 2];
                                    goalY = Game.markers[(super.health << 2) + 1];
                                } else if (owner2.isoX != -1 && ((Actor) owner2).isoY != -1 && owner2.type != 12 && super.weight != 41 && super.weight != 48) {
                                    goalX2 = owner2.isoX;
                                    goalY = ((Actor) owner2).isoY;
                                } else {
                                    short typeId;
                                    // The footprint tables are looked up in Resources.table by
                                    // name plus the graphic id of owner2's type; offset defaults
                                    // to {0, 0}, and without size or bitmap data the goal is
                                    // owner2's own tile.
                                    i = Collision2.graphicId(typeId = owner2.type);
                                    int[] offset = (int[]) Resources.table.get(new StringBuffer().append("offset").append(i).toString());
                                    int[] bitmapWHR = (int[]) Resources.table.get(new StringBuffer().append("bitmapWHR").append(i).toString());
                                    int[] bitmap = (int[]) Resources.table.get(new StringBuffer().append("bitmap").append(i).toString());
                                    int bestDist = 9999;
                                    if (bitmapWHR != null && bitmap != null) {
                                        if (offset == null) {
                                            offset = new int[]{0, 0};
                                        }

                                        // pick the occupied cell of the target's footprint nearest to this creature
                                        for (int row = 0; row < bitmapWHR[1]; ++row) {
                                            for (int col = 0; col < bitmapWHR[0]; ++col) {
                                                // bitmapWHR[0] is the footprint width and
                                                // bitmapWHR[1] its height; bit col of bitmap[row]
                                                // marks an occupied cell, placed at owner2's tile
                                                // minus the offset.
                                                if ((bitmap[row] & 1 << col) != 0) {
                                                    int cellX = ((Actor) owner2).tileX - offset[0] + col;
                                                    int cellY = ((Actor) owner2).tileY - offset[1] + row;
                                                    int dist;
                                                    // The <= keeps the last of equally near cells in
                                                    // scan order. Owner2 at (10,10) with offset (1,1)
                                                    // and a full 2 by 2 footprint covers (9,9) to
                                                    // (10,10); from (5,9) the distances are 4, 5, 5 and
                                                    // 6, so (9,9) is chosen.
                                                    if ((dist = Math.abs(Math.abs(super.tileX - cellX) + Math.abs(super.tileY - cellY))) <= bestDist) {
                                                        bestDist = dist;
                                                        goalX2 = cellX;
                                                        goalY = cellY;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        goalX2 = ((Actor) owner2).tileX;
                                        goalY = ((Actor) owner2).tileY;
                                    }
                                }

                                // A goal that isWithin places within 1 tile is replaced by the
                                // current tile, so the next check arrives at once instead of
                                // planning a path.
                                if (Collision2.isWithin(super.tileX, super.tileY, goalX2, goalY, 1)) {
                                    goalX2 = super.tileX;
                                    goalY = super.tileY;
                                }

                                // Negative coordinates skip pathfinding and leave path as it was.
                                if (super.tileX >= 0 && super.tileY >= 0 && goalX2 >= 0 && goalY >= 0) {
                                    if (super.tileX == goalX2 && super.tileY == goalY) {
                                        Collision2.arrive(this);
                                        return;
                                    }

                                    path = Game.findPath(super.tileX, super.tileY, goalX2, goalY);
                                    i = 0;
                                    pathStep = i;
                                }

                                if (path == null || path.length == 0) {
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }

                                Collision2.startMoving(this);
                            } else if (hasAction(524288)) {
                                if (path != null && pathStep != path.length - 1 && path.length != 0) {
                                    followPath();
                                    if (path != null && path.length != 0) {
                                        Collision2.startMoving(this);
                                    }
                                } else {
                                    Collision2.arrive(this);
                                }
                            }

                            updateTargeting(team == 1, 9999);
                            break;
                        // Weight 44 chases its linked actor and gives up when linked or carrier is
                        // invalid, or linked has weight 24 or 53.
                        case 44:
                            if (hasAction(524288) && (Collision2.isInvalid((Actor) linked) || Collision2.isInvalid((Actor) carrier) || linked != null && (((Actor) linked).weight == 24 || ((Actor) linked).weight == 53))) {
                                clearPath();
                                linked = null;
                                Collision2.setCommand(this, 1);
                                Collision2.updateAnimation(this);
                            } else if (goalX2 == -1 && goalY == -1) {
                                // The goal is linked's tile at planning time and is not updated
                                // while the path is followed.
                                goalX2 = ((Actor) linked).tileX;
                                goalY = ((Actor) linked).tileY;
                                path = Game.findPath(super.tileX, super.tileY, goalX2, goalY);
                                i = 0;
                                pathStep = i;
                                if (path == null || path.length == 0) {
                                    Collision2.setCommand(this, 1);
                                    Collision2.updateAnimation(this);
                                    return;
                                }

                                Collision2.startMoving(this);
                            } else if (hasAction(524288)) {
                                // Moving continues only while steps remain and linked is more than
                                // sightRange >> 1 tiles away on some axis; sightRange 8 stops the
                                // chase within 4 tiles on both axes.
                                if (path != null && pathStep != path.length - 1 && path.length != 0 && (Math.abs(super.tileX - ((Actor) linked).tileX) > sightRange >> 1 || Math.abs(super.tileY - ((Actor) linked).tileY) > sightRange >> 1)) {
                                    followPath();
                                    if (path != null && path.length != 0) {
                                        Collision2.startMoving(this);
                                    }
                                } else {
                                    // The creature drops into state 4, whose weight 44 branch can
                                    // send it back here. If the path ran out while still too far
                                    // away, the goal is cleared so the next visit plans a fresh
                                    // path to linked's current tile.
                                    state = 4;
                                    Collision2.updateAnimation(this);
                                    if (Math.abs(super.tileX - ((Actor) linked).tileX) > sightRange >> 1 || Math.abs(super.tileY - ((Actor) linked).tileY) > sightRange >> 1) {
                                        i = -1;
                                        goalX2 = i;
                                        goalY = i;
                                    }
                                }
                            }

                            updateTargeting(team == 1, 9999);
                    }

                    return;
                default:
                    break;
                // State 8 attacks owner: cancel checks first, then a swing when in range,
                // otherwise an approach.
                case 8:
                    // Cancels when owner has propFlags bit 32 or 1024, shares this team and is not
                    // one of the listed types, or is on team 3 outside the listed level and type
                    // exceptions; types 3 and 5 keep attacking. Execution continues after
                    // cancelling, so the checks below still run.
                    if (hasAction(524288) && owner != null
                            && ((owner.propFlags & 32) != 0 || (owner.propFlags & 1024) != 0 || owner.team == team && owner.type != 28 && owner.type != 26 && owner.type != 29 && owner.type != 76 && owner.type != 27 || owner.team == 3 && (Game.level != 9 || Game.level == 9 && owner.type != 94) && (Game.level != 15 || Game.level == 15 && owner.type != 94 && owner.type != 92))
                            && this.type != 3 && this.type != 5) {
                        cancelAction();
                    }

                    // An invalid owner, an owner of weight 53, or, for weight 51, an owner whose
                    // lastDist is -1 cancels and ends the step.
                    if (hasAction(524288) && (Collision2.isInvalid((Actor) owner) || owner != null && ((Actor) owner).weight == 53 || super.weight == 51 && owner != null && owner.lastDist == -1)) {
                        cancelAction();
                        return;
                    }

                    // In range, the path is dropped, and a mode 3 creature performs its task
                    // instead of fighting.
                    if (hasAction(524288) && Collision2.inRange(this, attackRange)) {
                        clearPath();
                        if (mode == 3) {
                            Collision2.performTask(this);
                            return;
                        }

                        // Facing, timer and animation position are saved so that a turn during a
                        // swing can be undone below.
                        int prevFacing = this.facing2;
                        int prevTimer = this.timer;
                        int savedFrame = super.animation.frame;
                        int savedTick = super.animation.frameTick;
                        int savedCount = super.animation.frameCount;
                        // A swing starts whenever attackCooldown is a multiple of cooldown2, after
                        // which the counter restarts at 1; it then advances only on steps where
                        // timer is not 8.
                        if (attackCooldown % cooldown2 == 0) {
                            i = 1;
                            attackCooldown = i;
                            Collision2.startAttack(this);
                        } else if (this.timer != 8) {
                            Collision2.updateAnimation(this);
                        }

                        if (this.timer != 8) {
                            ++attackCooldown;
                        }

                        // If the creature was already swinging and its facing changed, the saved
                        // frame position is restored so turning does not restart the swing.
                        if (prevTimer == 8 && prevFacing != this.facing2) {
                            super.animation.frame = savedFrame;
                            super.animation.frameTick = savedTick;
                            super.animation.frameCount = savedCount;
                        }

                        // Damage is dealt only on the step the animation changes to frame
                        // homeTile, so each swing hits once even if that frame is held for several
                        // steps.
                        if (super.animation.frameChanged && this.timer == 8) {
                            if (super.animation.frame == homeTile) {
                                if (mode == 1) {
                                    ClickHelper.onAttack(this);
                                    // hitChance feeds the roll Main.random(100) <= hitChance
                                    // passed to attack: type 3 gets 1 + counter / 3 (counter 6
                                    // gives 3), type 4 gets 1 + counter, and others get -1.
                                    int hitChance = -1;
                                    if (this.type == 3) {
                                        hitChance = 1 + this.counter / 3;
                                    } else if (this.type == 4) {
                                        hitChance = 1 + this.counter;
                                    }
                                    boolean dead = false;
                                    // Type 3 with counter 3 or more deals area damage within
                                    // attackRange around owner's tile, except against kinds 3 and
                                    // 5, type 95, or when this has weight 51, which get a single
                                    // attack with false.
                                    if (this.type == 3 && this.counter >= 3) {
                                        if (owner.kind == 3 || owner.kind == 5 || owner.type == 95 || this.type == 3 && super.weight == 51) {
                                            ((Creature) owner).attack(this, false);
                                        } else {
                                            dead = Collision2.splashAttack(this, owner.tileX, owner.tileY, attackRange, hitChance);
                                        }
                                    } else {
                                        // Action bits 16 and 32 add effects 18 and 20 to the
                                        // target before the hit.
                                        if (hasAction(16) && owner != null) {
                                            Game.addEffect(owner, this, 18, 2);
                                        }

                                        if (hasAction(32) && owner != null) {
                                            Game.addEffect(owner, this, 20, 2);
                                        }

                                        if (owner != null) {
                                            dead = ((Creature) owner).attack(this, Main.random(100) <= hitChance);
                                        }
                                    }

                                    // Kills are credited except on level 13 before tutorial phase
                                    // 2; the frame is saved and restored around onKill so the
                                    // swing keeps its position.
                                    if (dead && (Game.level != 13 || Game.level == 13 && TutorialTracker.phase == 2)) {
                                        int keptFrame = super.animation.frame;
                                        Collision2.onKill(this);
                                        super.animation.frame = keptFrame;
                                    }
                                } else if (mode == 2) {
                                    ClickHelper.onAttack(this);
                                    if (hasAction(16) && owner != null) {
                                        Collision2.spawnProjectile(this, 12288, owner, 17, -1, this.minSpawnTick, this.offsetY);
                                    }

                                    if (hasAction(32) && owner != null) {
                                        Collision2.spawnProjectile(this, 12288, owner, 18, -1, this.minSpawnTick, this.offsetY);
                                    }

                                    if (owner != null) {
                                        if (this.type == 1) {
                                            Collision2.spawnProjectile(this, 12288, owner, 16, -1, this.minSpawnTick, this.offsetY);
                                        } else {
                                            Collision2.spawnProjectile(this, 12288, owner, 22, -1, this.minSpawnTick, this.offsetY);
                                        }
                                    }
                                }
                            } else if (super.animation.isFinished()) {
                                i = 1;
                                attackCooldown = i;
                                Collision2.updateAnimation(this);
                            }
                        }

                        return;
                    }

                    // Out of range, the cooldown counts up to its next multiple of cooldown2 and
                    // then rests at 0, so a creature that closes in after the wait swings
                    // immediately.
                    if (attackCooldown % cooldown2 != 0) {
                        ++attackCooldown;
                    } else {
                        i = 0;
                        attackCooldown = i;
                    }

                    // With a goal, the creature follows the path while bit 524288 is set and
                    // re-approaches when it runs out; without a goal, approach is called directly.
                    if (goalX2 != -1 || goalY != -1) {
                        if (hasAction(524288)) {
                            if (path != null && pathStep != path.length - 1 && path.length != 0) {
                                followPath();
                                if (path != null && path.length != 0) {
                                    Collision2.startMoving(this);
                                }
                            } else {
                                Collision2.approach(this, owner);
                            }
                        }
                    } else {
                        Collision2.approach(this, owner);
                    }

                    // These weights scan for targets only within attackRange while chasing; all
                    // others use 9999.
                    if (super.weight == 3 || super.weight == 4 || super.weight == 21 || super.weight == 8 || super.weight == 22 || super.weight == 23 || super.weight == 33 || super.weight == 35 || super.weight == 50 || super.weight == 51) {
                        updateTargeting(team == 1, attackRange);
                        return;
                    }

                    updateTargeting(team == 1, 9999);
                    break;
                // State 10 is timed work. Weights 7, 34 and 45 take the else branch, the listed
                // weights complete a job every actionPeriod steps, and any other weight does
                // nothing here.
                case 10:
                    if (super.weight != 7 && super.weight != 34 && super.weight != 45) {
                        if (super.weight == 11 || super.weight == 12 || super.weight == 14 || super.weight == 16 || super.weight == 18 || super.weight == 28 || super.weight == 30 || super.weight == 32) {
                            // tickCounter wraps modulo actionPeriod, so an actionPeriod of 50
                            // calls the finish routine on every 50th step.
                            tickCounter = ++tickCounter % actionPeriod;
                            i = tickCounter;
                            if (i == 0) {
                                if (super.weight == 11) {
                                    Collision2.finishTraining(this);
                                } else if (super.weight == 12) {
                                    Collision2.finishBuilding(this);
                                } else if (super.weight == 14) {
                                    Collision2.finishResearch(this);
                                } else if (super.weight == 16) {
                                    Collision2.finishUpgrade(this);
                                } else if (super.weight == 18) {
                                    Collision2.finishSummon(this);
                                } else if (super.weight == 28) {
                                    // Weight 28 awards 200 and sets bit 8388608 only once bounty
                                    // plus tempX reaches 200; below that the job still finishes
                                    // with no award.
                                    if (bounty + tempX >= 200) {
                                        Collision2.award(this, 200, true);
                                        setAction(8388608, true);
                                    }
                                } else if (super.weight == 30) {
                                    Collision2.finishForging(this);
                                } else if (super.weight == 32) {
                                    Collision2.finishHealing(this);
                                }

                                // After any job the creature leaves owner2's waitingList before
                                // finishWork; owner2 is cast to Creature here.
                                if (owner2 != null) {
                                    ((Creature) owner2).waitingList.remove(this);
                                }

                                Collision2.finishWork(this);
                            }
                        }
                    } else {
                        // Bit 2097152 is raised every chaseTimer steps, or every 100 steps when
                        // the carrier or a valid Game.leader has a target.
                        ++tickCounter;
                        i = tickCounter;
                        if (i % chaseTimer == 0 || ((carrier != null && carrier.target != null) || (!Collision2.isInvalid((Actor) Game.leader) && Game.leader.target != null)) && i % 100 == 0) {
                            setAction(2097152, true);
                        }

                        // tickCounter2 runs through 1 to 200 at this point, so regenerate(1) fires
                        // at each multiple of maxSpeed in that cycle; maxSpeed 50 gives four calls
                        // per 200 steps.
                        if (tickCounter2 % maxSpeed == 0) {
                            regenerate(1);
                        }

                        // The work ends once bit 2097152 is set and alertState has reached maxHp,
                        // and the creature then leaves its carrier's waitingList.
                        if (hasAction(2097152) && alertState == super.maxHp) {
                            Collision2.finishWork(this);
                            if (carrier != null) {
                                ((Creature) carrier).waitingList.remove(this);
                            }
                        }
                    }
            }
        }
    }
}
