package unnamed;

import game.Main;

public final class Unit extends Actor {
    int lane = -1;
    public int animState;
    int energy;
    int actionInterval;
    int markState;
    int group = 0;
    public int scanTimer;
    public int[] path;
    public int[] history;
    public int pathIndex;
    public int goalX;
    public int goalY;
    int targetX;
    int targetY;
    public int heroCount = 0;
    public int pressTimer;
    public int pressCount;
    int tickCount;
    int frameCount;
    int finished;
    int attackCounter;
    int attackInterval;
    int attackMax;
    int minDamage;
    int chaseTimer;
    int dyingTimer;
    Animation overlay;
    private Animation bodySprite;
    private Animation baseSprite;
    private Animation attackEffect;
    Animation statusIcon;
    private Animation alertIcon;

    private void moveAlongPath() {
        if (kind == 11) {
            if (dyingTimer < 0) {
                // A dying unit (kind 11) plays its animation once, then resets after 300 ticks. A
                // negative dyingTimer means the countdown has not started.
                dyingTimer = 300;
                super.sprite.setStopAtEnd(true);
            }
            if (super.sprite.isFinished()) {
                // Once the death animation has finished, the last drawn bounds are set to -32767
                // so no old area is treated as drawn.
                super.lastDrawHeight = -32767;
                super.lastDrawWidth = -32767;
                super.lastDrawY = -32767;
                lastDrawX = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        // While idle (action 1), the animation only advances every finished-th tick. Note that
        // finished must be non-zero here, or the modulo throws.
        if (super.action != 1 || ++tickCount % finished == 0) {
            AnimationSelector.animateWanderer(this);
        }
        // Touch handling only applies in game mode 2, and only on a visible unit standing on an
        // in-map tile with flag 1.
        if (Effects.gameMode == 2 && isVisible() && super.tileX >= 0 && super.tileX < World.width && super.tileY >= 0
                && super.tileY < World.height && (World.tileFlags[super.tileX][super.tileY] & 1) != 0) {
            int screenX = pixelX - World.cameraX + super.sprite.offsetX;
            int screenY = pixelY - World.cameraY + super.sprite.offsetY;
            if (TouchInput.isReleased()) {
                attackCounter = 0;
            }
            if ((TouchInput.isPressed() || TouchInput.isHeld()) && Effects.hitTest(screenX, screenY, TouchInput.touchX,
                    TouchInput.touchY, super.sprite.width, super.sprite.height, 0, 0)) {
                // attackCounter stops the sound from repeating during one press. A release clears
                // it.
                if (attackCounter == 0) {
                    Effects.playSound(typeId);
                    attackCounter = 1;
                }
                ++pressCount;
                ("Press at animal " + pressCount).length();
                pressTimer = 0;
                // Tapping the animal too often kills it.
                if (pressCount > 20) {
                    die(-1, null);
                    return;
                }
            }
            // The tap count is cleared after 50 ticks without a tap, so only rapid tapping reaches
            // the 20 taps that kill the unit.
            if (pressCount != 0 && ++pressTimer > 50) {
                pressTimer = 0;
                pressCount = 0;
            }
        }
        switch (kind) {
            case 5: {
                switch (super.action) {
                    case 5: {
                        // A target of -1,-1 means no path yet. If no path can be found, the unit
                        // drops to kind 4 and idles.
                        if (targetX == -1 && targetY == -1) {
                            AnimationSelector.pickDestination(this, goalX, goalY, 2);
                            if (super.tileX >= 0 && super.tileY >= 0 && targetX >= 0 && targetY >= 0) {
                                path = World.findPath(super.tileX, super.tileY, targetX, targetY);
                                pathIndex = 0;
                            }
                            if (path == null || path.length == 0) {
                                kind = 4;
                                AnimationSelector.switchAction(this, 1);
                                AnimationSelector.applyState(this);
                                return;
                            }
                            AnimationSelector.startWalking(this);
                        }
                        else if (hasFlag(524288)) {
                            // Flag 524288 is checked before each step. The path ends at its last
                            // index, or when the path is missing or empty.
                            if (path == null || pathIndex == path.length - 1 || path.length == 0) {
                                clearPath();
                                AnimationSelector.switchAction(this, 1);
                                AnimationSelector.applyState(this);
                            }
                            else {
                                stepPath();
                                if (path != null && path.length != 0) {
                                    AnimationSelector.startWalking(this);
                                }
                            }
                        }
                        updateFrame(false);
                        return;
                    }
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    private void updateBehavior() {
        if (kind == 11) {
            if (dyingTimer < 0) {
                dyingTimer = 300;
                super.sprite.setStopAtEnd(true);
            }
            if (super.sprite.isFinished()) {
                super.lastDrawHeight = -32767;
                super.lastDrawWidth = -32767;
                super.lastDrawY = -32767;
                lastDrawX = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        if (super.action != 1 || ++tickCount % finished == 0) {
            AnimationSelector.animateFollower(this);
        }
        // Units that are idle or returning (action 6) do not look for a new unit to follow.
        if (pursuitTarget == null && super.action != 6 && super.action != 1) {
            Unit nearest;
            if ((nearest = (Unit) AnimationSelector.findNearest(this, animState, true, -1, 1)) != null) {
                pursuitTarget = nearest;
                group = pursuitTarget.group;
                AnimationSelector.setAction(this, 54);
                // A unit already within animState/4 tiles on both axes stays put (kind 4) and does
                // not walk. For example, animState 12 gives 3 tiles.
                if (Math.abs(super.tileX - ((Actor) nearest).tileX) <= (animState >> 2)
                        && Math.abs(super.tileY - ((Actor) nearest).tileY) <= (animState >> 2)) {
                    kind = 4;
                    AnimationSelector.applyState(this);
                }
            }
        }
        else if (pursuitTarget != null) {
            // actionInterval counts down while following. Once it goes below zero, the unit drops
            // its target and returns.
            --actionInterval;
        }
        stepSpeed = 5;
        switch (kind) {
            case 4: {
                switch (super.action) {
                    case 54: {
                        // The unit keeps following while the target exists, is not kind 10, and
                        // time remains.
                        if (!AnimationSelector.isGone((Actor) pursuitTarget) && pursuitTarget.kind != 10 && actionInterval >= 0) {
                            if (Math.abs(super.tileX - ((Actor) pursuitTarget).tileX) <= (animState >> 2)
                                    && Math.abs(super.tileY - ((Actor) pursuitTarget).tileY) <= (animState >> 2)) {
                                break;
                            }
                            // Too far away: kind 5 makes the next tick walk toward the target.
                            if (super.action == 54) {
                                kind = 5;
                                return;
                            }
                            AnimationSelector.setAction(this, 1);
                            AnimationSelector.applyState(this);
                            break;
                        }
                        clearPath();
                        pursuitTarget = null;
                        // After losing a target, the unit is given a random group below 1024.
                        group = AnimationSelector.random(1024);
                        AnimationSelector.setAction(this, 6);
                        AnimationSelector.applyState(this);
                        return;
                    }
                    default:
                        break;
                }
                return;
            }
            case 5: {
                switch (super.action) {
                    case 5:
                    case 6: {
                        if (targetX == -1 && targetY == -1) {
                            if (super.action == 6) {
                                // A returning unit (action 6) heads straight back to its goal
                                // tile, without picking a destination.
                                targetX = goalX;
                                targetY = goalY;
                            }
                            else {
                                AnimationSelector.pickDestination(this, goalX, goalY, 2);
                            }
                            if (super.tileX >= 0 && super.tileY >= 0 && targetX >= 0 && targetY >= 0) {
                                path = World.findPath(super.tileX, super.tileY, targetX, targetY);
                                pathIndex = 0;
                            }
                            if (path == null || path.length == 0) {
                                kind = 4;
                                AnimationSelector.setAction(this, 1);
                                AnimationSelector.applyState(this);
                                Actor self = this;
                                // 0 when off the map or when the tiles around carry flag 2
                                int exposed;
                                if (super.tileX >= 0 && self.tileY >= 0 && self.tileX < World.width && self.tileY < World.height) {
                                    int prevRow = MathUtil.clamp(self.tileY - 1, 0, World.height - 1);
                                    int nextRow = MathUtil.clamp(self.tileY + 1, 0, World.height - 1);
                                    int prevCol = MathUtil.clamp(self.tileX - 1, 0, World.width - 1);
                                    int nextCol = MathUtil.clamp(self.tileX + 1, 0, World.width - 1);
                                    exposed = (World.tileFlags[prevCol][prevRow] & 2) != 0 && (World.tileFlags[self.tileX][prevRow] & 2) != 0
                                            && (World.tileFlags[nextCol][prevRow] & 2) != 0 && (World.tileFlags[prevCol][nextRow] & 2) != 0
                                            && (World.tileFlags[self.tileX][nextRow] & 2) != 0 && (World.tileFlags[nextCol][nextRow] & 2) != 0
                                            && (World.tileFlags[prevCol][self.tileY] & 2) != 0
                                            && (World.tileFlags[self.tileX][self.tileY] & 2) != 0 ? 0 : 1;
                                }
                                else {
                                    exposed = 0;
                                }
                                // A stuck unit is reset only when it is off the map or fully
                                // surrounded by flag 2 tiles.
                                if (exposed == 0) {
                                    pursuitTarget = null;
                                    reset();
                                }
                                return;
                            }
                            AnimationSelector.startWalking(this);
                        }
                        else if (hasFlag(524288)) {
                            if (path == null || pathIndex == path.length - 1 || path.length == 0) {
                                clearPath();
                                AnimationSelector.setAction(this, 1);
                                AnimationSelector.applyState(this);
                            }
                            else {
                                stepPath();
                                if (path != null && path.length != 0) {
                                    AnimationSelector.startWalking(this);
                                }
                            }
                        }
                        updateFrame(false, -1);
                        return;
                    }
                    case 54: {
                        // The unit stops following if its target is gone or the target's action is
                        // 24 or 53, and only checks between steps.
                        if (hasFlag(524288) && (AnimationSelector.isGone((Actor) pursuitTarget) || (pursuitTarget != null
                                && (((Actor) pursuitTarget).action == 24 || ((Actor) pursuitTarget).action == 53)))) {
                            clearPath();
                            pursuitTarget = null;
                            AnimationSelector.setAction(this, 6);
                            AnimationSelector.applyState(this);
                        }
                        else if (targetX == -1 && targetY == -1) {
                            // The unit aims at the tile diagonally up-left of the target, clamped
                            // to the map.
                            targetX = MathUtil.clamp(((Actor) pursuitTarget).tileX - 1, 0, World.width - 1);
                            targetY = MathUtil.clamp(((Actor) pursuitTarget).tileY - 1, 0, World.height - 1);
                            path = World.findPath(super.tileX, super.tileY, targetX, targetY);
                            pathIndex = 0;
                            if (path == null || path.length == 0) {
                                AnimationSelector.setAction(this, 1);
                                AnimationSelector.applyState(this);
                                return;
                            }
                            AnimationSelector.startWalking(this);
                        }
                        else if (hasFlag(524288)) {
                            // The unit stops closer than it waits: within animState/2 tiles. If it
                            // stopped outside that range, it clears its target so it plans a new
                            // path.
                            if (path == null || pathIndex == path.length - 1 || path.length == 0
                                    || (Math.abs(super.tileX - ((Actor) pursuitTarget).tileX) <= (animState >> 1)
                                    && Math.abs(super.tileY - ((Actor) pursuitTarget).tileY) <= (animState >> 1))) {
                                kind = 4;
                                AnimationSelector.applyState(this);
                                if (Math.abs(super.tileX - ((Actor) pursuitTarget).tileX) > (animState >> 1)
                                        || Math.abs(super.tileY - ((Actor) pursuitTarget).tileY) > (animState >> 1)) {
                                    targetX = -1;
                                    targetY = -1;
                                }
                            }
                            else {
                                stepPath();
                                if (path != null && path.length != 0) {
                                    AnimationSelector.startWalking(this);
                                }
                            }
                        }
                        updateFrame(false, -1);
                        return;
                    }
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    private void updateNearby() {
        if (statusIcon != null) {
            if (!statusIcon.isLooping()) {
                statusIcon.setLooping(true);
            }
            statusIcon.update();
        }
        // Below level 8, each time the energy counter passes frameCount the unit moves up a level
        // and its icon and growth time change. From level 8 on, each time it passes, attackMax
        // grows by 10 every 1200 ticks.
        if (level < 8) {
            ++energy;
            if (energy > frameCount) {
                ++level;
                statusIcon = Actor.swapAnimation(statusIcon, AnimationSelector.animationForLevel(level));
                statusIcon.restart();
                statusIcon.setLooping(true);
                statusIcon.setStopAtEnd(false);
                energy = 0;
                frameCount = AnimationSelector.growthTimeForLevel(level);
            }
        }
        else {
            ++energy;
            if (energy > frameCount) {
                attackMax += 10;
                energy = 0;
                frameCount = 1200;
            }
        }
        final int[] attacks = AnimationSelector.attacksForLevel(level);
        if (!AnimationSelector.isGone((Actor) chaseTarget) && chaseTimer > 0) {
            --chaseTimer;
            ++attackCounter;
            if (attackCounter > attackInterval) {
                attackCounter = 0;
                // The first attack waits for the starting attackInterval, and every later attack
                // comes after 100 ticks.
                attackInterval = 100;
                // A target of type 32 is dropped, not attacked, once its health falls below a
                // tenth of its maximum. For example, with maxHealth 200 it is dropped at health 19
                // or less.
                if (chaseTarget.typeId != 32 || chaseTarget.health >= ((Actor) chaseTarget).maxHealth / 10) {
                    tryAttack(chaseTarget, attacks);
                }
                else {
                    chaseTarget = null;
                }
            }
        }
        else {
            chaseTarget = null;
        }
        if (--scanTimer < 0) {
            scanTimer = 120;
            int maxCount;
            // The nearby scan finds at most half the world's units, and never fewer than 2.
            if ((maxCount = World.unitCount / 2) < 2) {
                maxCount = 2;
            }
            final ItemChain found;
            if ((found = AnimationSelector.findAllNearby(this, animState, 1, -1, maxCount)) != null && found.size() > 0) {
                for (ItemChain itemChain = found; itemChain != null; itemChain = itemChain.next()) {
                    Actor target;
                    if ((target = itemChain.get()) != null) {
                        // Flag 33554432 is set only for the length of each scan attack, and the
                        // level 0 attack table is used instead of the unit's own level.
                        setFlag(33554432, true);
                        tryAttack((Unit) target, AnimationSelector.attacksForLevel(0));
                        setFlag(33554432, false);
                    }
                }
                // The found chain is recycled only after the loop has finished walking it.
                found.recycle();
            }
        }
        int due = 0;
        if (++tickCount > finished) {
            tickCount = 0;
            due = 1;
        }
        if (due == 0) {
            return;
        }
        int primaryLeft = AnimationSelector.primaryTargetCount(level);
        int secondaryLeft = AnimationSelector.secondaryTargetCount(level);
        ItemChain itemChain2 = World.units;
        int passes = 0;
        // Bounds the retry loop at twice the total quota, e.g. 3 primary and 2 secondary give 10
        // passes, so it ends even when too few units qualify to use up both counts.
        final int maxPasses = primaryLeft + secondaryLeft << 1;
        while (primaryLeft > 0 || secondaryLeft > 0) {
            // A random number of qualifying units is skipped first, so the units hit are not
            // always the ones nearest the head of World.units.
            int skipPrimary = Main.randomRange(0, primaryLeft);
            int skipSecondary = Main.randomRange(0, secondaryLeft);
            for (; itemChain2 != null; itemChain2 = itemChain2.next()) {
                Unit other;
                // Only units of category 1, 3 or 4 in faction 1 with markState -1 qualify, and
                // never this unit or its current chase target. Categories 1 and 4 use the primary
                // count and category 3 uses the secondary count, and a category is skipped once
                // its count reaches zero.
                if (!AnimationSelector.isGone((Actor) (other = (Unit) itemChain2.get()))
                        && (other.category == 1 || other.category == 3 || other.category == 4) && other.markState == -1
                        && this != other && chaseTarget != other && other.faction == 1
                        && (primaryLeft > 0 || (other.category != 1 && other.category != 4))
                        && (secondaryLeft > 0 || other.category != 3)) {
                    if (skipPrimary > 0 && (other.category == 1 || other.category == 4)) {
                        --skipPrimary;
                    }
                    else if (skipSecondary > 0 && other.category == 3) {
                        --skipSecondary;
                    }
                    else {
                        final boolean hit = tryAttack(other, attacks);
                        // markState 0 marks a unit as hit during this sweep, so later passes skip
                        // it through the markState == -1 test. The loop after the sweep sets every
                        // mark back to -1.
                        if (hit) {
                            other.markState = 0;
                        }
                        // Both counts go down after any attempt, hit or not, so a missed attack
                        // still uses up quota.
                        if (other.category != 1 && other.category != 4) {
                            --secondaryLeft;
                            // A unit at level 8 or above locks onto the first secondary unit it
                            // tries, and chases it for 2400 ticks unless a target is already set.
                            if (chaseTarget == null && level >= 8) {
                                chaseTarget = other;
                                chaseTimer = 2400;
                            }
                        }
                        else {
                            --primaryLeft;
                        }
                    }
                }
            }
            itemChain2 = World.units;
            if (++passes > maxPasses) {
                break;
            }
        }
        for (ItemChain itemChain3 = World.units; itemChain3 != null; itemChain3 = itemChain3.next()) {
            Unit other;
            if (!AnimationSelector.isGone((Actor) (other = (Unit) itemChain3.get())) && other.markState == 0) {
                other.markState = -1;
                // This releases the hold on a marked unit whose hunter is this one, and leaves
                // units held by other hunters untouched.
                if (other.hunter != null && other.hunter == this) {
                    other.hunter = null;
                }
            }
        }
    }

    private boolean tryAttack(final Unit unit, final int[] attacks) {
        int attack;
        // Attack 10 becomes 25 against category 3 units. Attacks 10, 25 and 23 aim at a tile near
        // the target, and every other attack goes to the unit directly.
        if ((attack = attacks[Main.randomRange(0, attacks.length - 1)]) == 10 && unit.category == 3) {
            attack = 25;
        }
        if (attack != 10 && attack != 25 && attack != 23) {
            return World.launchAttack(unit, this, attack);
        }
        final int n = ((Actor) unit).tileX + Main.randomMod(1);
        final int n2 = ((Actor) unit).tileY + Main.randomMod(1);
        // The jittered tile is clamped so the tileCenters lookup stays inside the map.
        final int tx = World.clamp(n, 0, World.width - 1);
        final int ty = World.clamp(n2, 0, World.height - 1);
        // tileCenters keeps x and y next to each other in the first index: column 2*tx holds the x
        // value and column 2*tx+1 holds the y value.
        return World.launchAttackAt(World.tileCenters[tx << 1][ty], World.tileCenters[(tx << 1) + 1][ty], tx, ty, this, attack);
    }
}
