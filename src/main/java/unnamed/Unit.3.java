package unnamed;

import game.Main;

public final class Unit extends Actor {
    int lane = -1;
    Animation animation;
    Animation stealEffect;
    private Animation hitEffect;
    private Animation altHitEffect;
    private Animation alertIcon;
    Animation statusIcon;
    private Animation baseSprite;
    private int ticksSinceHit;
    public int[] history;
    public int sightRadius;
    int facing;
    int stateTicks;
    int recoveryTicks;
    int finished;
    int attackCounter;
    int attackInterval;
    int chaseTimer;
    int targetX;
    int targetY;
    int nextStepX;
    int nextStepY;
    int group = 0;
    public int[] path;
    public int pathIndex;
    public int guardX;
    public int guardY;
    Unit[] childSprites;
    ItemChain followers;
    int collectedGold;
    int strength;
    int attackBonus;
    int meleeChance;
    int castChance;
    int meleeDefense;
    int castDefense;
    int evasion;
    private int scoreCap;
    private int scorePerDamage;
    int scoreGiven;
    int minDamage;
    int maxDamage;
    int weaponLevel;
    int armor;
    int attackRange;
    int hypnotised;
    int hitFrame;
    int goldTotal;
    public Actor owner;
    public int actionTicks;
    public int stuckCounter;
    public int goldCapacity;
    public int damageBonus;
    public int damageReduction;
    int dyingTimer;

    // Per-tick behaviour for units that walk to a goal or chase and hit a target.
    private void tickNormal() {
        if (kind == 11) {
            // A negative timer means the dying sequence has not started; it then plays the
            // animation backwards for 300 ticks.
            if (dyingTimer < 0) {
                dyingTimer = 300;
                mainAnim.setReversed(true);
            }
            if (mainAnim.isAtEnd()) {
                // Moves the unit far off the map once the animation has finished, so it is no
                // longer drawn or hit while the timer runs out.
                worldY = -32767;
                worldX = -32767;
                screenY = -32767;
                screenX = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        if (action == 1) {
            // Counter wraps every 20 ticks so the target scan runs once per 20 ticks.
            stateTicks = ++stateTicks % 20;
            if (stateTicks == 0) {
                AnimationSelector.scanForTarget(this);
            }
        }
        switch (kind) {
            case 5:
                if (hasFlag(524288) && AnimationSelector.isAirTargetWide(owner)) {
                    clearPath();
                    if (owner == World.selectedUnit) {
                        World.selectedUnit = null;
                    }
                    owner = null;
                    AnimationSelector.setMode(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (targetX == -1 && targetY == -1) {
                    targetX = owner.goalX;
                    targetY = owner.goalY;
                    if (tileX >= 0 && tileY >= 0 && targetX >= 0 && targetY >= 0) {
                        if (tileX == targetX && tileY == targetY) {
                            if (action == 6) {
                                AnimationSelector.setMode(this, 7);
                                return;
                            }
                        } else {
                            path = World.findRoute(tileX, tileY, targetX, targetY);
                            pathIndex = 0;
                        }
                    }
                    if (path != null && path.length != 0) {
                        AnimationSelector.setGoingWarriorWarderAnim(this);
                    }
                } else if (hasFlag(524288)) {
                    // Steps only while the path has not reached its last entry; at the end the
                    // path is dropped and action 6 switches to mode 7.
                    if (pathIndex != path.length - 1 && path.length != 0) {
                        stepPath();
                        if (path != null && path.length != 0) {
                            AnimationSelector.setGoingWarriorWarderAnim(this);
                        }
                    } else {
                        clearPath();
                        if (action == 6) {
                            AnimationSelector.setMode(this, 7);
                        }
                    }
                }
                refreshPath(true);
                return;
            case 8:
                if (hasFlag(524288) && World.selectedUnit != null && targetActor != null
                        && (Math.abs(World.selectedUnit.tileX - targetActor.tileX) > 20
                        || Math.abs(World.selectedUnit.tileY - targetActor.tileY) > 20)) {
                    clearState();
                }
                if (hasFlag(524288) && targetActor != null
                        && ((targetActor.statusFlags & 0x20) != 0 || (targetActor.statusFlags & 0x400) != 0
                        || targetActor.team == team || targetActor.team == 3)) {
                    clearState();
                }
                if (hasFlag(524288) && AnimationSelector.isAirTargetWide(targetActor)) {
                    clearState();
                    return;
                }
                if (hasFlag(524288) && AnimationSelector.isTargetInRange(this, attackRange)) {
                    clearPath();
                    // Facing, state and frame timing are saved so an attack already in progress
                    // keeps its timing after a facing change.
                    int previousFacing = this.facing;
                    int previousActionState = this.actionState;
                    int savedFrameIndex = mainAnim.frameIndex;
                    int savedFrameDelay = mainAnim.frameDelay;
                    int savedFrameCounter = mainAnim.frameCounter;
                    // Attacks start only when the counter is a multiple of attackInterval; between
                    // attacks the unit idles.
                    if (attackCounter % attackInterval == 0) {
                        attackCounter = 1;
                        AnimationSelector.setAttackAnim(this);
                    } else if (this.actionState != 8) {
                        AnimationSelector.setIdleAnim(this);
                    }
                    if (this.actionState != 8) {
                        attackCounter++;
                    }
                    // Keep the running attack animation in step when only the facing changed
                    if (previousActionState == 8 && previousFacing != this.facing) {
                        mainAnim.frameIndex = savedFrameIndex;
                        mainAnim.frameDelay = savedFrameDelay;
                        mainAnim.frameCounter = savedFrameCounter;
                    }
                    if (mainAnim.frameAdvanced && this.actionState == 8) {
                        // Damage is dealt on the hit frame, once per frame advance; break skips
                        // the end-of-animation reset for this tick.
                        if (mainAnim.frameIndex == hitFrame) {
                            targetActor.attackTarget(this, false);
                            break;
                        }
                        if (mainAnim.isAtEnd()) {
                            attackCounter = 1;
                            AnimationSelector.setIdleAnim(this);
                        }
                    }
                    return;
                }
                // While out of range the counter keeps running, and resets to 0 on a multiple, so
                // the next in-range tick can attack at once.
                if (attackCounter % attackInterval != 0) {
                    attackCounter++;
                } else {
                    attackCounter = 0;
                }
                if (targetX == -1 && targetY == -1) {
                    AnimationSelector.setGoingPointToEnemy(this, targetActor);
                } else if (hasFlag(524288)) {
                    if (path != null && pathIndex != path.length - 1 && path.length != 0) {
                        stepPath();
                        if (path != null && path.length != 0) {
                            AnimationSelector.setGoingAnim(this);
                        }
                    } else {
                        AnimationSelector.setGoingPointToEnemy(this, targetActor);
                    }
                }
                // 9999 means no range limit, which also disables the blocked retry in updatePath.
                updatePath(team == 1, 9999);
                break;
            case 10:
                if (action == 7) {
                    // Every 150 ticks the unit is marked ready to leave; it only leaves once fully
                    // healed.
                    if (++stateTicks % 150 == 0) {
                        setFlag(2097152, true);
                    }
                    // Heals 1 hit point every 50 ticks while resting.
                    if (recoveryTicks++ % 50 == 0) {
                        recover(1);
                    }
                    if (stateTicks == 0) {
                        setFlag(2097152, true);
                    }
                    if (hasFlag(2097152) && hitPoints == maxHitPoints) {
                        if (owner != null) {
                            ((Unit) owner).followers.removeItem(this);
                        }
                        AnimationSelector.moveToTarget(this);
                        AnimationSelector.setMode(this, 1);
                        AnimationSelector.setIdleAnim(this);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    // Per-tick behaviour for the unit that collects gold and carries it home.
    private void tickBonus() {
        if (kind == 11) {
            if (dyingTimer < 0) {
                dyingTimer = 300;
                mainAnim.setReversed(true);
            }
            if (mainAnim.isAtEnd()) {
                worldY = -32767;
                worldX = -32767;
                screenY = -32767;
                screenX = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        // Heals 1 hit point every 200 ticks in every state except dying.
        if (recoveryTicks++ % 200 == 0) {
            recover(1);
        }
        if (action == 1 || action == 20) {
            stateTicks = ++stateTicks % 20;
            if (stateTicks == 0) {
                if (action == 20) {
                    // Takes all the owner's carried gold and resets its carry state before
                    // deciding where to go.
                    collectedGold += owner.goldCarried;
                    owner.goldCarried = 0;
                    owner.carryState = 0;
                    // When full, heads for a category 3 actor holding at least 2000 gold that is
                    // not claimed or busy; with none, takes the gold home with action 6.
                    if (collectedGold >= goldCapacity) {
                        for (ItemChain entry = World.unitList; entry != null; entry = entry.getNext()) {
                            Actor candidate;
                            if ((candidate = entry.getItem()) != null && candidate.category == 3
                                    && !AnimationSelector.isAirTargetWide(candidate) && candidate.goldCarried >= 2000
                                    && candidate.carryState != 2 && candidate.carryState != 1
                                    && candidate.typeId != 43 && candidate.typeId != 44) {
                                // Marks the previous owner as claimed before switching to the new
                                // one.
                                owner.carryState = 2;
                                owner = candidate;
                                AnimationSelector.setActionState(this, 19);
                                return;
                            }
                        }
                        AnimationSelector.setActionState(this, 6);
                        return;
                    }
                } else {
                    animation.setVisible(false);
                }
                owner = null;
                AnimationSelector.seekNearestActor(this);
            }
        }
        switch (kind) {
            case 5:
                if (hasFlag(524288) && AnimationSelector.isAirTargetWide(owner)) {
                    clearPath();
                    if (owner == World.selectedUnit) {
                        World.selectedUnit = null;
                    }
                    owner = null;
                    AnimationSelector.setActionState(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (targetX == -1 && targetY == -1) {
                    targetX = owner.goalX;
                    targetY = owner.goalY;
                    if (tileX >= 0 && tileY >= 0 && targetX >= 0 && targetY >= 0) {
                        if (tileX == targetX && tileY == targetY) {
                            if (action == 6) {
                                // Delivering home adds the carried gold to the world total and
                                // empties the unit.
                                Hud.showGold(World.goldTotal += collectedGold);
                                collectedGold = 0;
                                AnimationSelector.setActionState(this, 7);
                                return;
                            }
                            if (action == 19) {
                                owner.carryState = 1;
                                AnimationSelector.setActionState(this, 1);
                                AnimationSelector.setIdleAnim(this);
                                return;
                            }
                        } else {
                            path = World.findRoute(tileX, tileY, targetX, targetY);
                            pathIndex = 0;
                        }
                    } else {
                        new StringBuffer()
                                .append("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0) goal.type=")
                                .append(owner.typeId).toString();
                    }
                    if (path != null && path.length != 0) {
                        AnimationSelector.setGoingTaxCollectorAnim(this);
                    }
                } else if (hasFlag(524288)) {
                    if (path != null && pathIndex != path.length - 1 && path.length != 0) {
                        stepPath();
                        if (path != null && path.length != 0) {
                            AnimationSelector.setGoingTaxCollectorAnim(this);
                        }
                    } else {
                        clearPath();
                        if (action == 6) {
                            Hud.showGold(World.goldTotal += collectedGold);
                            collectedGold = 0;
                            AnimationSelector.setActionState(this, 7);
                        } else if (action == 19) {
                            AnimationSelector.setIdleWarriorAnim2(this);
                            owner.carryState = 1;
                            AnimationSelector.setActionState(this, 20);
                        }
                    }
                }
                refreshPath(true);
                break;
            case 10:
                if (action == 7) {
                    if (++stateTicks % 200 == 0) {
                        setFlag(2097152, true);
                    }
                    if (recoveryTicks++ % 50 == 0) {
                        recover(1);
                    }
                    if (stateTicks == 0) {
                        setFlag(2097152, true);
                    }
                    if (hasFlag(2097152) && hitPoints == maxHitPoints) {
                        if (owner != null) {
                            ((Unit) owner).followers.removeItem(this);
                        }
                        AnimationSelector.moveToTarget(this);
                        AnimationSelector.setActionState(this, 1);
                        AnimationSelector.setIdleAnim(this);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updatePath(boolean flagArea, int range) {
        // Only units in action state 5, the moving state, update their path.
        if (actionState != 5) {
            return;
        }
        boolean moved = false;
        // Only after 600 action ticks, and never with range 9999, does a blocked unit stop walking
        // and retry.
        if ((hasFlag(1024) || hasFlag(4096)) && path != null && path.length != 0 && range != 9999
                && actionTicks >= 600) {
            setFlag(524288, false);
            // Blocked: retry moving along the path every tenth tick
            if (++stuckCounter % 10 == 0) {
                int oldPrevTileX = this.prevTileX;
                int oldPrevTileY = this.prevTileY;
                short oldTileX = tileX;
                short oldTileY = tileY;
                // Previous tile values are kept so effects 21 and 22 can be shown at the old and
                // new spots.
                if (moved = AnimationSelector.tryMoveAlongPath(this, range, hasFlag(4096))) {
                    if (!World.demoMode && team == 1) {
                        AnimationSelector.flagRing(tileX, tileY, sightRadius);
                    }
                    World.spawnEffect(oldPrevTileX, oldPrevTileY, oldTileX, oldTileY, null, 21);
                    World.spawnEffect(this.prevTileX, this.prevTileY, tileX, tileY, null, 22);
                }
            }
        }
        if (!moved) {
            // A next step on the map border or outside it ends the path; each unit type then drops
            // back to its own idle or arrival state.
            if (nextStepX != -1 && nextStepY != -1 && (nextStepX <= 0 || nextStepY <= 0
                    || nextStepX >= World.mapWidth - 1 || nextStepY >= World.mapHeight - 1)) {
                clearPath();
                if (category == 1) {
                    if (occupant != null && (occupant.kind & 0xff) == 7) {
                        AnimationSelector.changeAction(this, 6);
                    } else {
                        AnimationSelector.changeAction(this, 24);
                    }
                } else if (category == 2) {
                    AnimationSelector.enterState(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (category == 10) {
                    linkedUnit = null;
                    AnimationSelector.startAction(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (typeId == 15) {
                    if (occupant != null && (occupant.kind & 0xff) == 7) {
                        AnimationSelector.setMode(this, 6);
                    } else {
                        AnimationSelector.setMode(this, 1);
                        AnimationSelector.setIdleAnim(this);
                    }
                } else if (typeId == 10) {
                    if (occupant != null && (occupant.kind & 0xff) == 7) {
                        AnimationSelector.setActionState(this, 6);
                    } else {
                        AnimationSelector.setActionState(this, 1);
                        AnimationSelector.setIdleAnim(this);
                    }
                }
                // Flag restored and next step cleared so the border check does not fire again next
                // tick.
                setFlag(524288, true);
                nextStepY = -1;
                nextStepX = -1;
                return;
            }
            refreshPath(flagArea);
        }
    }

    private void refreshPath(boolean flagArea) {
        if (path != null && path.length != 0) {
            if (typeId == 81) {
                // For types 81 and 87, the listed frames reset group to 0 when they advance; other
                // advancing frames recompute it.
                if (mainAnim.frameIndex != 7 && mainAnim.frameIndex != 8 && mainAnim.frameIndex != 9
                        && mainAnim.frameIndex != 14 && mainAnim.frameIndex != 1 && mainAnim.frameIndex != 2
                        || !mainAnim.frameAdvanced) {
                    if (mainAnim.frameAdvanced) {
                        group = AnimationSelector.adjustForMode(2048);
                    }
                } else {
                    group = 0;
                }
            } else if (typeId == 87) {
                if (mainAnim.frameIndex != 3 && mainAnim.frameIndex != 4 && mainAnim.frameIndex != 10
                        && mainAnim.frameIndex != 11 || !mainAnim.frameAdvanced) {
                    if (mainAnim.frameAdvanced) {
                        group = AnimationSelector.adjustForMode(2048);
                    }
                } else {
                    group = 0;
                }
            }
            setFlag(524288, AnimationSelector.advanceStep(this));
            if (category != 9 && category != 10) {
                // Clears the tile marked at the guard position before marking the current or next
                // tile.
                if (guardX != -1 && this.guardY != -1) {
                    World.setTileFlag(guardX, this.guardY, 0);
                }
                // When the step did not finish, the current tile is released and the next one
                // reserved; otherwise the current tile is held.
                if (!hasFlag(524288)) {
                    World.setTileFlag(tileX, tileY, 0);
                    World.setTileFlag(nextStepX, nextStepY, 1);
                } else {
                    World.setTileFlag(tileX, tileY, 1);
                    // Only team 1 units with a positive sight radius reveal the edges of their
                    // view.
                    if (flagArea && sightRadius > 0 && team == 1) {
                        AnimationSelector.flagEdges(tileX, tileY, sightRadius, facing);
                    }
                }
            }
            if (typeId == 92 || typeId == 30) {
                World.clearOccupancy(this);
            }
            return;
        }
    }

    public final void takeDamage(int power, Unit attacker, int baseDamage) {
        if ((kind & 0xff) != 11 && (kind & 0xff) != 12) {
            setFlag(1048576, true);
            this.lastAttacker = attacker;
            // Status bits 0x1000 or 0x20 make the unit ignore damage, though the attacker and flag
            // are still recorded.
            if ((statusFlags & 0x1000) == 0 && (statusFlags & 0x20) == 0) {
                int attackerBonus = 0;
                if (attacker != null) {
                    attackerBonus = attacker.attackBonus;
                }
                int rollMax = 100;
                if (World.levelNumber != 17) {
                    if (GameProgress.instance.mode == 2) {
                        rollMax = 45;
                    } else if (GameProgress.instance.mode == 1) {
                        rollMax = 65;
                    } else if (GameProgress.instance.mode == 0) {
                        rollMax = 100;
                    }
                }
                // Roll is 1 to rollMax plus five per power point and the attacker bonus; easier
                // modes lower rollMax only outside level 17.
                int roll = Main.randomRange(1, rollMax) + power * 5 + attackerBonus;
                int dodge = 20 + evasion;
                if (attacker != null && attacker.category == 9) {
                    // A dodge of -1 lets every roll hit, since the roll is always at least 1 plus
                    // the bonuses.
                    dodge = -1;
                }
                boolean normalDamage = true;
                if (attacker != null && attacker.typeId == 260 && World.shopLevel < 6
                        && !attacker.hasFlag(33554432)) {
                    normalDamage = false;
                }
                if (roll > dodge) {
                    int damage = baseDamage + (attackerBonus >> 2) - damageReduction;
                    if (!normalDamage) {
                        // Replaces normal damage with a percentage of the current hit points.
                        damage = hitPoints * AnimationSelector.getDifficultyCap() / 100;
                    }
                    int dealt = damage;
                    // Each of flags 16 and 32 on the attacker adds one to the divisor; e.g. both
                    // set turns 9 damage into 3.
                    if (attacker != null && attacker.attackType != 3) {
                        int divisor = 1;
                        if (attacker.hasFlag(16)) {
                            divisor++;
                        }
                        if (attacker.hasFlag(32)) {
                            divisor++;
                        }
                        if (divisor != 1) {
                            new StringBuffer().append("FIX DAMAGE: prev : ").append(dealt).append(" new: ")
                                    .append(dealt / divisor).toString();
                        }
                        dealt /= divisor;
                    }
                    int applied = dealt;
                    // Negative damage is treated as no damage, never as healing.
                    if (dealt < 0) {
                        applied = 0;
                    }
                    hitPoints -= applied;
                    if (attacker != null && (applied > 0 && attacker.category != 3 && attacker.category != 2
                            || attacker.category == 2 && attacker.typeId == 84 && attacker.linkedUnit != null
                            && attacker.linkedUnit.typeId == 9 && attacker.linkedUnit.kind != 6
                            && attacker.linkedUnit.kind != 11)) {
                        int score = computeDamage(applied);
                        if (attacker.typeId == 84) {
                            AnimationSelector.advanceTimer(attacker.linkedUnit, score);
                        } else {
                            AnimationSelector.advanceTimer(attacker, score);
                        }
                    }
                    if (hitPoints <= 0) {
                        hitPoints = 0;
                        // With no attacker, death is reported with category -1.
                        if (attacker != null) {
                            die(attacker.category, null);
                            return;
                        }
                        die(-1, null);
                    }
                }
                return;
            }
            return;
        }
    }

    public final boolean attackTarget(Unit attacker, boolean instantKill) {
        if ((kind & 0xff) != 11 && (kind & 0xff) != 12) {
            // Instant kill is honoured only for categories 1 and 2, and never for types 88, 95 and
            // 92.
            if (category != 1 && category != 2 || typeId == 88 || typeId == 95 || typeId == 92) {
                instantKill = false;
            }
            boolean killed = false;
            boolean hit = false;
            this.lastAttacker = attacker;
            setFlag(1048576, true);
            ticksSinceHit = 0;
            int defenseBonus = 0;
            int extraDamage = 0;
            if (typeId == 2 && (attacker.typeId == 84 || attacker.typeId == 86 || attacker.typeId == 85)) {
                defenseBonus = 25;
            }
            if (attacker.typeId == 2 && (typeId == 84 || typeId == 86 || typeId == 85)) {
                extraDamage = 5;
            }
            if (attacker.attackType == 1) {
                int roll;
                // Random part is 0 to 199, so with meleeChance 20 and meleeDefense 0 a hit needs a
                // raw roll of at least 80.
                if ((roll = Main.randomBelow(200) + attacker.meleeChance) >= 100 + meleeDefense + defenseBonus) {
                    hit = true;
                }
            } else {
                int roll;
                // Any attackType other than 1 or 2 never hits here; only instantKill can still
                // apply damage.
                if (attacker.attackType == 2
                        && (roll = Main.randomBelow(200) + attacker.castChance) >= 100 + castDefense + defenseBonus) {
                    hit = true;
                }
            }
            if (hit || instantKill) {
                Effects.applyEffect(attacker, this);
                if (category == 1 || category == 2
                        || category == 5 && (typeId == 56 || typeId == 54 || typeId == 57 || typeId == 55)) {
                    if (Main.randomBelow(100) < 50) {
                        if (hitEffect != null) {
                            hitEffect.reset();
                            hitEffect.setLooping(true);
                            hitEffect.setVisible(true);
                        }
                    } else if (altHitEffect != null) {
                        altHitEffect.reset();
                        altHitEffect.setLooping(true);
                        altHitEffect.setVisible(true);
                    }
                }
                if (attacker.hasFlag(8388608) && (statusFlags & 0x200) == 0 && (category == 1 || category == 2)
                        && typeId != 82 && typeId != 84 && typeId != 85 && typeId != 86 && typeId != 6
                        && typeId != 3) {
                    World.showEffect(this, null, 29);
                }
                int baseDamage = 0;
                int absorbed = 0;
                int damage;
                if (!instantKill) {
                    if (attacker.category != 1 && attacker.typeId != 15) {
                        if (attacker.category == 2 || attacker.category == 3) {
                            baseDamage = Main.randomRange(attacker.minDamage, attacker.maxDamage);
                        }
                    } else {
                        baseDamage = Main.randomRange(1, AnimationSelector.getWeaponDamage(attacker.weaponLevel))
                                + attacker.damageBonus;
                    }
                    if (category != 1 && attacker.typeId != 15) {
                        if (category == 2) {
                            absorbed = armor;
                        }
                    } else {
                        int armorValue = AnimationSelector.getArmorValue(armor);
                        if ((statusFlags & 0x80) != 0) {
                            armorValue += 5;
                        }
                        if (hasFlag(512)) {
                            armorValue += 2;
                        }
                        if (typeId == 2 && (attacker.statusFlags & 0x100) != 0) {
                            armorValue += 4;
                        }
                        // Absorbs half the armor value plus a random part of that half
                        int half;
                        // Absorbed ranges from half the armor value up to the full value; e.g.
                        // armor 7 gives half 3, so 3 to 6, plus 1 for the odd value, giving 4 to
                        // 7.
                        absorbed = (half = armorValue >> 1) + Main.randomBelow(half + 1);
                        if (armorValue % 2 != 0) {
                            absorbed++;
                        }
                    }
                    // Strength adds one point per eight; e.g. strength 20 adds 2. Damage never
                    // goes below zero.
                    if ((damage = baseDamage + extraDamage + (attacker.strength >> 3) - absorbed) < 0) {
                        damage = 0;
                    }
                } else {
                    // An instant kill removes exactly the remaining hit points.
                    damage = hitPoints;
                }
                hitPoints -= damage;
                // Hit points are clamped so later checks and score math never see a negative
                // value.
                if (hitPoints < 0) {
                    hitPoints = 0;
                }
                if (typeId == 41 && attacker.typeId == 87) {
                    boolean stole = false;
                    // Steals at most 10 gold per hit, or whatever is left if less.
                    if (goldCarried > 10) {
                        stole = true;
                        attacker.bonusGold += 10;
                        goldCarried -= 10;
                    } else if (goldCarried > 0) {
                        stole = true;
                        attacker.bonusGold += goldCarried;
                        goldCarried = 0;
                    }
                    if (stole && attacker.stealEffect != null) {
                        attacker.stealEffect.reset();
                        attacker.stealEffect.setVisible(true);
                    }
                }
                // Score is only credited for positive damage by attackers outside categories 2, 3
                // and 4, except category 2 type 84 whose linked type 9 unit is still alive, which
                // credits the linked unit.
                if (damage > 0 && attacker.category != 3 && attacker.category != 2 && attacker.category != 4
                        || attacker.category == 2 && attacker.typeId == 84 && attacker.linkedUnit != null
                        && attacker.linkedUnit.typeId == 9 && attacker.linkedUnit.kind != 6
                        && attacker.linkedUnit.kind != 11) {
                    int score = computeDamage(damage);
                    if (attacker.typeId == 84) {
                        AnimationSelector.advanceTimer(attacker.linkedUnit, score);
                    } else {
                        AnimationSelector.advanceTimer(attacker, score);
                    }
                }
                if (hitPoints <= 0) {
                    // Dying units of category 3 or 5 share status with the attacker only when this
                    // unit is not attackType 3.
                    killed = die(attacker.category, attacker.linkedUnit);
                    if (attackType != 3 && (category == 3 || category == 5)) {
                        AnimationSelector.shareStatus(this, attacker);
                    }
                }
            }
            return killed;
        }
        return false;
    }

    // Score credited for the damage taken, limited by scoreCap.
    private int computeDamage(int damage) {
        // Score is scorePerDamage per point of damage, running total kept in scoreGiven; e.g. 3
        // per point and 10 damage gives 30.
        int score = scorePerDamage * damage;
        scoreGiven += score;
        // When the running total passes scoreCap, only the part below the cap is paid; e.g. cap
        // 100, total 90 before and 30 now, so 130 is cut back to 20.
        if (scoreGiven > scoreCap) {
            score -= scoreGiven - scoreCap;
        }
        // A zero or negative result means the cap was already reached; scoreGiven is rebuilt from
        // the hit points actually lost before recomputing against the cap.
        if (score <= 0) {
            scoreGiven = (maxHitPoints - hitPoints) * scorePerDamage;
            score -= scoreGiven - scoreCap;
        }
        return score;
    }
}
