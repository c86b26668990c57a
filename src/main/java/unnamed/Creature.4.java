/*
 * Runs one unit's per-tick behaviour as a state machine and settles the hits it takes.
 * updateOrders and updateOrdersWithGold branch on state: 11 counts down to removal, 5 walks to
 * owner2's tile, 8 chases and strikes owner, and 10 waits until healed. Movement then passes from
 * updateTargeting into updateMovement, which keeps World's tile occupancy grid up to date. Action
 * flag 524288 links the two layers: the order code advances along path only while the flag is set.
 * takeDamage and attack share the same early guards and level-specific team switches, lower
 * alertState, and call kill when it reaches zero.
 */
package unnamed;

import game.Main;

public final class Creature extends Actor {
    int lastAction = -1;
    Animation constructionAnim;
    Animation attachment;
    private Animation hitEffect;
    private Animation hitEffectAlt;
    private Animation auxEffect;
    Animation effect;
    private Animation overlayEffect;
    private int hitCounter;

    /**
     * Radius passed to revealArea and revealAreaFacing for team-1 units; updateMovement skips the
     * facing reveal when it is zero or less.
     */
    public int sightRange;
    int facing2;
    /**
     * Two uses share this counter: the 20-tick scan wraps it through 0..19, while the state-10
     * heal wait increments it freely and tests multiples of 150 or 200.
     */
    int tickCounter;
    int tickCounter2;
    int abandoned;
    /**
     * Counts ticks between strikes; a strike pulse fires when it is a multiple of cooldown2, so
     * cooldown2 must never be zero or the modulo throws ArithmeticException.
     */
    int attackCooldown;
    int cooldown2;
    int bondTimer;
    /**
     * goalX2 and goalY hold the destination tile copied from owner2.isoX and isoY; both at -1
     * means no destination has been cached yet.
     */
    int goalX2;
    int goalY;
    /**
     * armor3 and blockedY hold the tile the unit is stepping into: updateMovement marks it
     * occupied, and updateTargeting checks it against the map border; -1 in both means no such
     * tile.
     */
    int armor3;
    int blockedY;
    int attackMask = 0;
    /**
     * Tile route from World.findPath; pathStep indexes it, and pathStep == path.length - 1 means
     * the last tile has been reached.
     */
    public int[] path;
    public int pathStep;
    public int speed;
    public int delay2 = 0;
    /**
     * Previous tile; updateMovement clears it in the occupancy grid each step unless either
     * coordinate is -1.
     */
    public int prevX;
    public int prevY;
    public int goalX = -1;
    Creature[] followers;
    EntityNode waitingList;
    /**
     * Gold gathered from owner2.tempX every 20 ticks while weight is 20; it is added to World.gold
     * and reset to 0 when a weight-6 walk arrives.
     */
    int carriedGold;
    int armor;
    int atkMax;
    int meleeAccuracy;
    int rangedAccuracy;
    int meleeDefense;
    int attackPeriod;
    /**
     * Added to 20 to form the threshold a takeDamage hit total must beat.
     */
    int attackCounterMax;
    int energy;
    int extraA;
    int extraB;
    int spawnA;
    int skill;
    int attackRange;
    int homeTile;
    int goldTotal;
    /**
     * Actor this unit walks to in state 5; in the gold flow it is also the actor whose tempX is
     * collected and whose tag is set.
     */
    public Actor owner2;
    /**
     * updateTargeting needs this at 600 or more for its stepped move, while updateMovement's
     * type-326 variant needs it below zero.
     */
    public int bonusRate;
    public int bonusTotal;
    /**
     * Gold capacity: once carriedGold reaches this value, the gathering unit looks for a new
     * source.
     */
    public int flags2;
    public int damageBonus;
    /**
     * Subtracted from every successful takeDamage hit before the damage is clamped at zero.
     */
    public int defenseReduction;
    /**
     * Removal countdown for state 11: a negative value on entry arms it to 300, and die runs once
     * it drops below zero again.
     */
    int idleTimer;


    /**
     * Per-tick order handling: death countdown (state 11), walking to the goal (5),
     * attacking the owner (8) and waiting until fully healed (10).
     */
    private void updateOrders() {
        // State 11 is terminal here: every later branch is skipped by the return.
        if (state == 11) {
            if (idleTimer < 0) {
                idleTimer = 300;
                super.animation.setRunning(true);
            }
            // Once the death animation ends, all four bounds move to the same extreme value, which
            // collapses the unit's box.
            if (super.animation.isFinished()) {
                super.boundBottom = -32767;
                super.boundRight = -32767;
                super.boundTop = -32767;
                boundLeft = -32767;
            }
            // Counting the arming tick as the first, a timer armed at 300 reaches -1, and so calls
            // die, on the 301st call.
            --idleTimer;
            if (idleTimer < 0) {
                die();
            }
            return;
        }

        // Periodic scan every 20 ticks while weight is 1
        if (super.weight == 1) {
            // The modulo keeps the counter in 0..19, so scanNearby runs on every 20th call.
            tickCounter = (tickCounter + 1) % 20;
            if (tickCounter == 0) {
                UnitLogic.scanNearby(this);
            }
        }

        switch (state) {
            case 5:
                // The target has been claimed by someone else, so the walk is dropped: the path is
                // cleared, any selection of that target is released, and the unit reverts to order
                // 1.
                if (hasAction(524288) && UnitLogic.isClaimed(owner2)) {
                    clearPath();
                    if (owner2 == World.selectedActor) {
                        World.selectedActor = null;
                    }
                    owner2 = null;
                    UnitLogic.setOrder(this, 1);
                    UnitLogic.refreshPath(this);
                } else if (goalX2 == -1 && goalY == -1) {
                    goalX2 = owner2.isoX;
                    goalY = owner2.isoY;
                    if (super.tileX >= 0 && super.tileY >= 0 && goalX2 >= 0 && goalY >= 0) {
                        // Already standing on the goal: only weight 6 moves on to order 7 here;
                        // other weights keep any existing path.
                        if (super.tileX == goalX2 && super.tileY == goalY) {
                            if (super.weight == 6) {
                                UnitLogic.setOrder(this, 7);
                                return;
                            }
                        } else {
                            path = World.findPath(super.tileX, super.tileY, goalX2, goalY);
                            pathStep = 0;
                        }
                    }
                    if (path != null && path.length != 0) {
                        // On level type 13, issueStep replaces moveToward until Mission.phase
                        // reaches 2.
                        if (World.levelType == 13 && Mission.phase != 2) {
                            UnitLogic.issueStep(this);
                        } else {
                            UnitLogic.moveToward(this);
                        }
                    }
                } else if (hasAction(524288)) {
                    if (pathStep != path.length - 1 && path.length != 0) {
                        followPath();
                        if (path != null && path.length != 0) {
                            if (World.levelType == 13 && Mission.phase != 2) {
                                UnitLogic.issueStep(this);
                            } else {
                                UnitLogic.moveToward(this);
                            }
                        }
                    } else {
                        // The end of the path has been reached, so the path is dropped; a weight-6
                        // unit then moves on to order 7.
                        clearPath();
                        if (super.weight == 6) {
                            UnitLogic.setOrder(this, 7);
                        }
                    }
                }
                // Runs on every state-5 tick, including the one that cached the goal, so occupancy
                // and reveal stay current.
                updateMovement(true);
                return;
            case 8:
                // The attack is called off when the selected actor is more than 20 tiles from the
                // target on either axis; for example, x 10 against x 31 gives 21.
                if (hasAction(524288) && World.selectedActor != null && owner != null
                        && (Math.abs(World.selectedActor.tileX - owner.tileX) > 20
                        || Math.abs(World.selectedActor.tileY - owner.tileY) > 20)) {
                    cancelAction();
                }
                // Targets carrying propFlags 0x20 or 0x400, on this unit's team, or on team 3 are
                // not valid attack targets.
                if (hasAction(524288) && owner != null
                        && ((owner.propFlags & 0x20) != 0 || (owner.propFlags & 0x400) != 0
                        || owner.team == team || owner.team == 3)) {
                    cancelAction();
                }
                if (hasAction(524288) && UnitLogic.isClaimed((Actor) owner)) {
                    cancelAction();
                    return;
                }
                // In range: the attack runs through its strike cycle here and returns without
                // moving, except when a strike lands.
                if (hasAction(524288) && UnitLogic.inRange(this, attackRange)) {
                    clearPath();
                    // The animation state is saved first because pulse or refreshPath may restart
                    // the animation when they only turn the unit.
                    int savedFacing = facing2;
                    int savedTimer = timer;
                    int savedFrame = super.animation.frame;
                    int savedFrameTime = super.animation.frameTime;
                    int savedTimeLeft = super.animation.timeLeft;
                    // For example, with cooldown2 = 4 a pulse fires whenever the count is 4, 8 and
                    // so on; the count is then reset to 1.
                    if (attackCooldown % cooldown2 == 0) {
                        attackCooldown = 1;
                        UnitLogic.pulse(this);
                    } else if (timer != 8) {
                        UnitLogic.refreshPath(this);
                    }
                    // The count is frozen while timer is 8, so the running strike animation is not
                    // cut short by a new pulse.
                    if (timer != 8) {
                        attackCooldown++;
                    }
                    // keep the running attack animation when only the facing changed
                    if (savedTimer == 8 && savedFacing != facing2) {
                        super.animation.frame = savedFrame;
                        super.animation.frameTime = savedFrameTime;
                        super.animation.timeLeft = savedTimeLeft;
                    }
                    // The hit lands on the animation frame equal to homeTile; the attacker is this
                    // unit, passed to owner.attack, and break skips updateTargeting for that tick.
                    if (super.animation.done && timer == 8) {
                        if (super.animation.frame == homeTile) {
                            owner.attack(this, false);
                            break;
                        }
                        // The strike animation ended without reaching the hit frame, so the
                        // cooldown is reset and the path is refreshed.
                        if (super.animation.isFinished()) {
                            attackCooldown = 1;
                            UnitLogic.refreshPath(this);
                        }
                    }
                    return;
                }
                // Out of range, the count keeps rising toward the next multiple, or drops to 0
                // when it sits on one, so the first in-range check fires at once.
                if (attackCooldown % cooldown2 != 0) {
                    attackCooldown++;
                } else {
                    attackCooldown = 0;
                }
                // Without a cached goal, setTarget re-aims at owner; when settled at the end of
                // the path it re-aims as well, because the target may have moved.
                if (goalX2 == -1 && goalY == -1) {
                    UnitLogic.setTarget(this, owner);
                } else if (hasAction(524288)) {
                    if (path != null && pathStep != path.length - 1 && path.length != 0) {
                        followPath();
                        if (path != null && path.length != 0) {
                            UnitLogic.stepPath(this);
                        }
                    } else {
                        UnitLogic.setTarget(this, owner);
                    }
                }
                // Depth 9999 disables the stepped-move branch in updateTargeting, which requires
                // depth != 9999.
                updateTargeting(team == 1, 9999);
                break;
            case 10:
                // Only weight 7 waits here: flag 2097152 is raised every 150 calls and 1 point is
                // regenerated every 50 calls, starting at once because tickCounter2 is
                // post-incremented from its current value.
                if (super.weight == 7) {
                    if (++tickCounter % 150 == 0) {
                        setAction(2097152, true);
                    }
                    if (tickCounter2++ % 50 == 0) {
                        regenerate(1);
                    }
                    if (tickCounter == 0) {
                        setAction(2097152, true);
                    }
                    // The unit leaves once the flag is set and alertState equals maxHp; owner2
                    // must then be a Creature, since the cast here throws otherwise.
                    if (hasAction(2097152) && alertState == super.maxHp) {
                        if (owner2 != null) {
                            ((Creature) owner2).waitingList.removeFrom(this);
                        }
                        // releaseWaiting runs after the removal from owner2's list, so the unit is
                        // out of that queue before its order resets to 1.
                        UnitLogic.releaseWaiting(this);
                        UnitLogic.setOrder(this, 1);
                        UnitLogic.refreshPath(this);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateOrdersWithGold() {
        if (state == 11) {
            if (idleTimer < 0) {
                idleTimer = 300;
                super.animation.setRunning(true);
            }
            if (super.animation.isFinished()) {
                super.boundBottom = -32767;
                super.boundRight = -32767;
                super.boundTop = -32767;
                boundLeft = -32767;
            }
            --idleTimer;
            if (idleTimer < 0) {
                die();
            }
            return;
        }

        // Regenerates 1 point on every 200th call in all states except 11. The state-10 check
        // below also increments tickCounter2, so in that state it rises by two per call.
        if (tickCounter2++ % 200 == 0) {
            regenerate(1);
        }

        // Every 20 ticks while weight is 1 or 20
        if (super.weight == 1 || super.weight == 20) {
            tickCounter = (tickCounter + 1) % 20;
            if (tickCounter == 0) {
                if (super.weight == 20) {
                    // Moves owner2's whole tempX into the load; for example, with flags2 = 100, a
                    // load of 60 plus 50 collected gives 110, which counts as full.
                    carriedGold += owner2.tempX;
                    owner2.tempX = 0;
                    owner2.tag = 0;
                    if (carriedGold >= flags2) {
                        // Look for another unclaimed, untagged actor of kind 3 holding at least 2000
                        Actor nextMine;
                        // Walks World's actor list from actorHead and takes the first match: kind
                        // 3, not claimed, tempX of at least 2000, tag neither 1 nor 2, and type
                        // neither 43 nor 44.
                        EntityNode cursor = World.actorHead;
                        while (cursor != null) {
                            nextMine = cursor.getActor();
                            if (nextMine != null && nextMine.kind == 3 && !UnitLogic.isClaimed(nextMine)
                                    && nextMine.tempX >= 2000 && nextMine.tag != 2
                                    && nextMine.tag != 1 && nextMine.type != 43 && nextMine.type != 44) {
                                // The old source is tagged 2 so later searches skip it; order 19
                                // then sends the unit to the new one.
                                owner2.tag = 2;
                                owner2 = nextMine;
                                UnitLogic.queueOrder(this, 19);
                                return;
                            }
                            cursor = cursor.next();
                        }
                        // No other source qualifies, so order 6 sends the unit back, and a
                        // weight-6 arrival deposits carriedGold.
                        UnitLogic.queueOrder(this, 6);
                        return;
                    }
                } else {
                    constructionAnim.setHidden(false);
                }
                owner2 = null;
                UnitLogic.dropOrders(this);
            }
        }

        switch (state) {
            case 5:
                // Same walk as updateOrders, except that orders are queued with queueOrder and
                // moves use issueMove.
                if (hasAction(524288) && UnitLogic.isClaimed(owner2)) {
                    clearPath();
                    if (owner2 == World.selectedActor) {
                        World.selectedActor = null;
                    }
                    owner2 = null;
                    UnitLogic.queueOrder(this, 1);
                    UnitLogic.refreshPath(this);
                } else if (goalX2 == -1 && goalY == -1) {
                    goalX2 = owner2.isoX;
                    goalY = owner2.isoY;
                    if (super.tileX >= 0 && super.tileY >= 0 && goalX2 >= 0 && goalY >= 0) {
                        if (super.tileX == goalX2 && super.tileY == goalY) {
                            if (super.weight == 6) {
                                // The new World.gold total goes to Hud.addGold, and carriedGold is
                                // zeroed so the same load cannot be counted twice.
                                Hud.addGold(World.gold += carriedGold);
                                carriedGold = 0;
                                UnitLogic.queueOrder(this, 7);
                                return;
                            }
                            // Arriving at the source marks it with tag 1, which excludes it from
                            // the source search above.
                            if (super.weight == 19) {
                                owner2.tag = 1;
                                UnitLogic.queueOrder(this, 1);
                                UnitLogic.refreshPath(this);
                                return;
                            }
                        } else {
                            path = World.findPath(super.tileX, super.tileY, goalX2, goalY);
                            pathStep = 0;
                        }
                    } else {
                        new StringBuffer()
                                .append("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0) goal.type=")
                                .append(owner2.type).toString();
                    }
                    if (path != null && path.length != 0) {
                        if (World.levelType == 13 && Mission.phase != 2) {
                            UnitLogic.issueStep(this);
                        } else {
                            UnitLogic.issueMove(this);
                        }
                    }
                } else if (hasAction(524288)) {
                    // Unlike updateOrders, path is checked for null here before its length is
                    // read.
                    if (path != null && pathStep != path.length - 1 && path.length != 0) {
                        followPath();
                        if (path != null && path.length != 0) {
                            if (World.levelType == 13 && Mission.phase != 2) {
                                UnitLogic.issueStep(this);
                            } else {
                                UnitLogic.issueMove(this);
                            }
                        }
                    } else {
                        clearPath();
                        if (super.weight == 6) {
                            Hud.addGold(World.gold += carriedGold);
                            carriedGold = 0;
                            UnitLogic.queueOrder(this, 7);
                        } else if (super.weight == 19) {
                            if (World.levelType == 13 && Mission.phase != 2) {
                                UnitLogic.issueRest(this);
                            } else {
                                UnitLogic.issueIdle(this);
                            }
                            owner2.tag = 1;
                            UnitLogic.queueOrder(this, 20);
                        }
                    }
                }
                updateMovement(true);
                break;
            case 10:
                if (super.weight == 7) {
                    // Same heal wait as in updateOrders, except that the flag fires every 200
                    // calls.
                    if (++tickCounter % 200 == 0) {
                        setAction(2097152, true);
                    }
                    if (tickCounter2++ % 50 == 0) {
                        regenerate(1);
                    }
                    if (tickCounter == 0) {
                        setAction(2097152, true);
                    }
                    if (hasAction(2097152) && alertState == super.maxHp) {
                        if (owner2 != null) {
                            ((Creature) owner2).waitingList.removeFrom(this);
                        }
                        UnitLogic.releaseWaiting(this);
                        UnitLogic.queueOrder(this, 1);
                        UnitLogic.refreshPath(this);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateTargeting(boolean moveFirst, int depth) {
        // Runs only while timer is 5; in every other timer state neither the stepped move nor the
        // normal movement happens.
        if (timer != 5) {
            return;
        }

        boolean moved = false;
        // Stepped move: the settled flag is cleared, and only every 10th call tries tryMoveAlong,
        // passing whether flag 4096 is set.
        if ((hasAction(1024) || hasAction(4096)) && path != null && path.length != 0 && depth != 9999 && bonusRate >= 600) {
            setAction(524288, false);
            if (++bonusTotal % 10 == 0) {
                // Position and tile are saved before the move so that event 21 can be posted at
                // the old spot and event 22 at the new one.
                int pixX = pixelX;
                int pixY = pixelY;
                short tx = super.tileX;
                short ty = super.tileY;
                if (moved = UnitLogic.tryMoveAlong(this, depth, hasAction(4096))) {
                    if (!World.quietMode && team == 1) {
                        UnitLogic.revealArea(super.tileX, super.tileY, sightRange);
                    }
                    World.addEvent(pixX, pixY, tx, ty, null, 21);
                    World.addEvent(pixelX, pixelY, super.tileX, super.tileY, null, 22);
                }
            }
        }

        if (!moved) {
            // A coordinate of 0 or less, or of width - 1 or height - 1 or more, counts as border;
            // with width 64, tile 63 counts and tile 62 does not.
            if (armor3 != -1 && blockedY != -1
                    && (armor3 <= 0 || blockedY <= 0 || armor3 >= World.width - 1 || blockedY >= World.height - 1)) {
                // next tile lies on the map border: cancel the current order
                clearPath();
                if (kind == 1) {
                    // The follow-up order depends on kind or type: carriers whose low state byte
                    // is 7 get order 6, and the others fall back to their idle order.
                    if (carrier != null && (carrier.state & 0xFF) == 7) {
                        UnitLogic.assignOrder(this, 6);
                    } else {
                        UnitLogic.assignOrder(this, 24);
                    }
                } else if (kind == 2) {
                    UnitLogic.issueChoice(this, 1);
                    UnitLogic.refreshPath(this);
                } else if (kind == 10) {
                    linked = null;
                    UnitLogic.resetOrder(this, 1);
                    UnitLogic.refreshPath(this);
                } else if (type == 15) {
                    if (carrier != null && (carrier.state & 0xFF) == 7) {
                        UnitLogic.setOrder(this, 6);
                    } else {
                        UnitLogic.setOrder(this, 1);
                        UnitLogic.refreshPath(this);
                    }
                } else if (type == 10) {
                    if (carrier != null && (carrier.state & 0xFF) == 7) {
                        UnitLogic.queueOrder(this, 6);
                    } else {
                        UnitLogic.queueOrder(this, 1);
                        UnitLogic.refreshPath(this);
                    }
                }
                // The unit is marked settled and the next tile is cleared, so the border check
                // does not fire again on the next tick.
                setAction(524288, true);
                armor3 = blockedY = -1;
                return;
            }
            updateMovement(moveFirst);
        }
    }

    private void updateMovement(boolean updateMaps) {
        boolean moved = false;
        // Special stepped move for type 326 on level type 12 while not in state 8; it fires every
        // 10th call and uses canProceed.
        if (World.levelType == 12 && type == 326 && path != null && path.length != 0 && state != 8 && bonusRate < 0) {
            setAction(524288, false);
            if (++bonusTotal % 10 == 0) {
                int pixX = pixelX;
                int pixY = pixelY;
                short tx = super.tileX;
                short ty = super.tileY;
                if (moved = UnitLogic.canProceed(this)) {
                    if (!World.quietMode && team == 1) {
                        UnitLogic.revealArea(super.tileX, super.tileY, sightRange);
                    }
                    World.addEvent(pixX, pixY, tx, ty, null, 21);
                    World.addEvent(pixelX, pixelY, super.tileX, super.tileY, null, 22);
                }
            }
        }

        if (path != null && path.length != 0 && !moved) {
            if (type == 81) {
                // Types 81 and 87: when the animation is done on a frame outside the listed set,
                // attackMask becomes maskFor(2048); when it is done on a listed frame, the mask
                // becomes 0; while the animation runs, the mask stays as it is.
                if (super.animation.frame != 7 && super.animation.frame != 8 && super.animation.frame != 9
                        && super.animation.frame != 14 && super.animation.frame != 1 && super.animation.frame != 2
                        || !super.animation.done) {
                    if (super.animation.done) {
                        attackMask = UnitLogic.maskFor(2048);
                    }
                } else {
                    attackMask = 0;
                }
            } else if (type == 87) {
                if (super.animation.frame != 3 && super.animation.frame != 4 && super.animation.frame != 10
                        && super.animation.frame != 11 || !super.animation.done) {
                    if (super.animation.done) {
                        attackMask = UnitLogic.maskFor(2048);
                    }
                } else {
                    attackMask = 0;
                }
            }

            // The settled flag follows isBlocked on each step, and the occupancy marking below
            // depends on it.
            setAction(524288, UnitLogic.isBlocked(this));
            // Kinds 9 and 10 never touch the occupancy grid.
            if (kind != 9 && kind != 10) {
                // update the tile occupation grid
                if (prevX != -1 && prevY != -1) {
                    World.markTile(prevX, prevY, 0);
                }
                // While the unit is between tiles, its current tile is freed and the next tile
                // (armor3, blockedY) is reserved; once settled, only its current tile is marked.
                if (!hasAction(524288)) {
                    World.markTile(super.tileX, super.tileY, 0);
                    World.markTile(armor3, blockedY, 1);
                } else {
                    World.markTile(super.tileX, super.tileY, 1);
                    // The facing-based reveal needs updateMaps; state 5 always passes true, while
                    // state 8 passes true only for team 1.
                    if (updateMaps && sightRange > 0 && team == 1) {
                        UnitLogic.revealAreaFacing(super.tileX, super.tileY, sightRange, facing2);
                    }
                }
            }

            if (type == 92 || type == 30) {
                World.registerMove(this);
            }
        } else {
            // With no path and no stepped move, the unit counts as settled, so order code may
            // issue a new path.
            if ((path == null || path.length == 0) && !moved) {
                setAction(524288, true);
            }
        }
    }

    /**
     * Applies incoming damage to this unit after a hit roll against the attacker.
     *
     * @param strength  Attack strength (adds to the hit roll)
     * @param attacker  The attacking creature, may be null
     * @param damage    Base damage amount
     */
    public final void takeDamage(int strength, Creature attacker, int damage) {
        // Only the low byte of state is compared, so higher bits do not block the check for states
        // 11 and 12.
        if ((state & 0xFF) == 11 || (state & 0xFF) == 12) {
            return;
        }
        if (type == 10 && Chance.chance(0)) {
            return;
        }
        if (World.levelType == 9 && (type == 77 || type == 78 || type == 79)) {
            return;
        }
        // On level type 9, any hit switches type 94 to team 2, before any roll is made.
        if (World.levelType == 9 && type == 94) {
            team = 2;
        }
        // On level type 15, hitting a team-3 type 94 or type 92 swaps the two types' team states
        // and advances Mission.step.
        if (World.levelType == 15) {
            if (type == 94 && team == 3) {
                UnitLogic.setTeamState(94, 2);
                UnitLogic.setTeamState(92, 1);
                Mission.step = 2;
            } else if (type == 92 && team == 3) {
                UnitLogic.setTeamState(94, 1);
                UnitLogic.setTeamState(92, 2);
                Mission.step = 4;
            }
        }
        // The attacker is recorded before the roll, so even a miss or an immune unit keeps the
        // attacker as target.
        setAction(1048576, true);
        target = attacker;
        int dmg;
        // Units with propFlags 0x1000 or 0x20 take no damage at all, even though the attacker has
        // been recorded.
        if ((propFlags & 0x1000) == 0 && (propFlags & 0x20) == 0) {
            int elfHitBonus = 0;
            if (attacker != null) {
                elfHitBonus = attacker.atkMax;
            }
            // A lower phase ceiling makes the random part smaller, so hits are harder to land;
            // level type 17 always uses 100.
            int hitRand = 100;
            if (World.levelType != 17) {
                if (Settings.instance.phase == 2) {
                    hitRand = 45;
                } else if (Settings.instance.phase == 1) {
                    hitRand = 65;
                } else if (Settings.instance.phase == 0) {
                    hitRand = 100;
                }
            }
            // For example, a roll of 40 with strength 2 and atkMax 8 totals 58, which beats a
            // disableChance of 50 when attackCounterMax is 30.
            int hitChance = Main.randomRange(1, hitRand) + strength * 5 + elfHitBonus;
            int disableChance = 20 + attackCounterMax;
            // For a kind-9 attacker the threshold drops to -1, so any total of zero or more hits.
            if (attacker != null && attacker.kind == 9) {
                disableChance = -1;
            }
            boolean runeBonus = true;
            if (attacker != null && attacker.type == 260 && World.mapStage < 6 && !attacker.hasAction(33554432)) {
                runeBonus = false;
            }
            if (hitChance > disableChance) { // hit successful
                // For example, damage 10 with atkMax 8 adds 2, and defenseReduction 3 leaves 9.
                dmg = damage + (elfHitBonus >> 2) - defenseReduction;
                if (!runeBonus) {
                    // In this case damage becomes a rolled percentage of current alertState and
                    // ignores the base amount.
                    dmg = alertState * UnitLogic.roll() / 100;
                }

                // damage split when the attacker's mode is not 3
                int factor = 1;
                Actor dmgAttacker = attacker;
                if (attacker != null && dmgAttacker.mode != 3) {
                    if (dmgAttacker.hasAction(16)) {
                        ++factor;
                    }
                    if (dmgAttacker.hasAction(32)) {
                        ++factor;
                    }
                    if (factor != 1) {
                        new StringBuffer().append("FIX DAMAGE: prev : ").append(dmg).append(" new: ").append(dmg / factor).toString();
                    }
                    dmg /= factor;
                }

                if (dmg < 0) {
                    dmg = 0;
                }
                alertState -= dmg;
                // Damage that lands against an attacker whose kind is not 2, 3 or 5, or an
                // attacker following a linked actor outside states 6 and 11, sends a rollMoveDelay
                // amount through applyDamage to the attacker or to its linked actor.
                if (attacker != null && ((dmg > 0 && attacker.kind != 3 && attacker.kind != 2 && attacker.kind != 5)
                        || (attacker.canFollowTarget() && attacker.linked.state != 6 && attacker.linked.state != 11))) {
                    dmg = rollMoveDelay(dmg);
                    if (attacker.canFollowTarget()) {
                        UnitLogic.applyDamage(attacker.linked, dmg);
                    } else {
                        UnitLogic.applyDamage(attacker, dmg);
                    }
                }
                // alertState is clamped at zero; kill receives the attacker's kind, or -1 when
                // there is no attacker.
                if (alertState <= 0) {
                    alertState = 0;
                    if (attacker != null) {
                        kill(attacker.kind, null);
                    } else {
                        kill(-1, null);
                    }
                }
            }
        }
    }

    /**
     * Resolves a hit on this unit by {@code target}; a critical hit takes all remaining alertState.
     *
     * @param target     The attacking creature
     * @param ifCritical Whether the hit is critical
     * @return The result of kill() when the hit drops this unit to zero, else false
     */
    public final boolean attack(Creature target, boolean ifCritical) {
        // Here target is the attacking creature and this is the unit being hit; the guards match
        // takeDamage.
        if ((state & 0xFF) == 11 || (state & 0xFF) == 12) {
            return false;
        }

        if (type == 10 && Chance.chance(0)) {
            return false;
        }
        if (World.levelType == 9 && (type == 77 || type == 78 || type == 79)) {
            return false;
        }
        if (World.levelType == 9 && type == 94) {
            team = 2;
        }
        if (World.levelType == 15) {
            if (type == 94 && team == 3) {
                UnitLogic.setTeamState(94, 2);
                UnitLogic.setTeamState(92, 1);
                Mission.step = 2;
            } else if (type == 92 && team == 3) {
                UnitLogic.setTeamState(94, 1);
                UnitLogic.setTeamState(92, 2);
                Mission.step = 4;
            }
        }

        // Critical hits apply only to kinds 1 and 2, and never to types 88, 95 or 92.
        if (kind != 1 && kind != 2
                || type == 88 || type == 95 || type == 92) {
            ifCritical = false;
        }

        boolean anim = false;
        boolean ally = false;
        this.target = target;
        setAction(1048576, true);
        hitCounter = 0;

        int missModifier = 0;
        int damageModifier = 0;

        // A type-2 unit is harder to hit for attackers of type 84, 85 or 86, and itself deals 5
        // extra damage to them.
        if (type == 2 && (target.type == 84 || target.type == 86
                || target.type == 85)) {
            missModifier = 25;
        }

        if (target.type == 2 && (type == 84 || type == 86
                || type == 85)) {
            damageModifier = 5;
        }

        // Melee (mode 1) pits the attacker's meleeAccuracy against meleeDefense; for example, a
        // roll of 120 plus accuracy 10 gives 130, which reaches 100 + 20. Any mode other than 1 or
        // 2 lands only on a critical hit.
        if (target.mode == 1) {
            int roll = Main.randomBelow(200);
            if (roll + target.meleeAccuracy >= 100 + meleeDefense + missModifier) {
                ally = true;
            }
        } else if (target.mode == 2) {
            int roll = Main.randomBelow(200);
            if (roll + target.rangedAccuracy >= 100 + attackPeriod + missModifier) {
                ally = true;
            }
        }

        if (ally || ifCritical) {
            CombatFeedback.recordHit(target, this);

            // A successful hit replays one of the two hit effects, picked with even odds.
            if ((kind == 1 || kind == 2)
                    || (kind == 5 && (type == 56 || type == 54
                    || type == 57 || type == 55))) {
                if (Main.randomBelow(100) < 50) {
                    if (hitEffect != null) {
                        hitEffect.stop();
                        hitEffect.setActive(true);
                        hitEffect.setHidden(true);
                    }
                } else {
                    if (hitEffectAlt != null) {
                        hitEffectAlt.stop();
                        hitEffectAlt.setActive(true);
                        hitEffectAlt.setHidden(true);
                    }
                }
            }

            if (target.hasAction(8388608) && ((propFlags & 0x200) == 0)
                    && (kind == 1 || kind == 2) && type != 82 && type != 84
                    && type != 85 && type != 86 && type != 6 && type != 3) {
                World.triggerEvent(this, null, 29);
            }

            int IDx = 0;
            int IDy = 0;
            int IDr = 0;

            // A critical hit takes exactly the remaining alertState, so it always drops the unit
            // to zero.
            if (ifCritical) {
                IDx = alertState;
            } else {
                // The attack roll is damageBonus plus a random amount up to attackBonus(spawnA)
                // for kind 1 or type 15, and a roll between extraA and extraB for kinds 2 and 3.
                if (target.kind == 1 || target.type == 15) {
                    IDr = target.damageBonus;
                    IDr += Main.randomRange(1, UnitLogic.attackBonus(target.spawnA));
                } else if (target.kind == 2 || target.kind == 3) {
                    IDr = Main.randomRange(target.extraA, target.extraB);
                }
                if (target.team == 1 && (target.type == 40
                        || target.type == 45)) {
                    IDr = Chance.adjust(5, IDr);
                }
                // Defense is half of defSkill plus a random part scaled by that half, plus 1 when
                // defSkill is odd; a defSkill of 7 therefore gives 3, then the random part, then 1
                // more.
                if (kind == 1 || target.type == 15) {
                    int defSkill = UnitLogic.skillBonus(skill);
                    if ((propFlags & 128) != 0) {
                        defSkill += 5;
                    }
                    if (hasAction(512)) {
                        defSkill += 2;
                    }
                    if (type == 2 && (target.propFlags & 256) != 0) {
                        defSkill += 4;
                    }
                    IDy = defSkill >> 1;
                    IDy += Main.randomBelow(IDy + 1);
                    if (defSkill % 2 != 0) {
                        IDy++;
                    }
                } else if (kind == 2) {
                    IDy = skill;
                }
                // For team-1 kind-3 units, a successful Chance.chance(4) replaces defense with a
                // value derived from the attack roll.
                if (team == 1 && kind == 3 && Chance.chance(4)) {
                    IDy = Chance.adjust(4, IDr);
                }
                // damage roll plus bonus and an eighth of the attacker's armor, minus defense
                IDx = IDr + damageModifier + (target.armor >> 3) - IDy;
                if (IDx < 0) {
                    IDx = 0;
                }
            }

            alertState -= IDx;

            if (alertState < 0) {
                alertState = 0;
            }

            // type 41 hit by type 87: moves up to 10 of tempX into the attacker's delay
            if (type == 41 && target.type == 87) {
                boolean stole = false;
                if (tempX > 10) {
                    stole = true;
                    target.delay += 10;
                    tempX -= 10;
                } else if (tempX > 0) {
                    stole = true;
                    target.delay += tempX;
                    tempX = 0;
                }
                // Whenever anything was moved, the attacker's attachment animation is stopped and
                // hidden; with tempX of 7, all 7 move, and with tempX of 0, nothing changes.
                if (stole && target.attachment != null) {
                    target.attachment.stop();
                    target.attachment.setHidden(true);
                }
            }

            // Same feedback rule as in takeDamage, but here attacker kinds 2, 3 and 4 are
            // excluded.
            if ((IDx > 0 && target.kind != 3 && (target.kind != 2)
                    && target.kind != 4)
                    || (target.canFollowTarget() && target.linked.state != 6
                    && target.linked.state != 11)) {
                IDx = rollMoveDelay(IDx);
                if (target.canFollowTarget()) {
                    UnitLogic.applyDamage(target.linked, IDx);
                } else {
                    UnitLogic.applyDamage(target, IDx);
                }
            }

            if (alertState <= 0) {
                // The method returns kill's result; for kinds 3 and 5 outside mode 3, the killer
                // is also passed to issueKill.
                anim = kill(target.kind, target.linked);
                if (mode != 3 && (kind == 3 || kind == 5)) {
                    UnitLogic.issueKill((Actor) this, target);
                }
            }
        }
        return anim;
    }

}
