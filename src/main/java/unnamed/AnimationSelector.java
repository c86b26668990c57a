package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

/**
 * Unit logic helper: AI actions and the unit states they put a unit in, animation phases, paths and
 * steps, target queries, level tables, projectiles and tile-area helpers. Phases (Actor.timer):
 * 4 idle, 5 walk, 8 attack, 13 special. States: 4 idle, 5 going, 8 fighting, 10 inside a building.
 */
final class AnimationSelector {

    /** Clipped square from flagEdges: min column, min row, max column, max row. */
    static int[] bounds = new int[4];
    /** Next point from stepTowards, or -1,-1 once the point has been reached. */
    static int[] animFrameTable = new int[2];

    private AnimationSelector() {
    }

    static int random(int n) {
        return Main.randomBelow(n);
    }

    static int randomFacing() {
        return Main.randomBelow(8);
    }

    /** Scales a speed in 1/1024 pixels per tick from the 32-pixel tile to the map's tile width. */
    static int toSpeed(int speed) {
        return World.tileWidth > 0 ? speed * World.tileWidth / 32 : speed;
    }

    // ---- AI actions ----

    /** Sets the AI action and puts the unit in the state that runs it. */
    static void changeAction(Unit u, int action) {
        u.action = action;
        if (action == 6 && u.type == 10) {
            u.owner = World.player;
        }
        switch (action) {
            case 2: case 5: case 6: case 8: case 9: case 10: case 13: case 15: case 17: case 19: case 20:
            case 24: case 25: case 27: case 29: case 31: case 33: case 38: case 41: case 44: case 46:
            case 48: case 50: case 54:
                u.state = u.state & ~0xff | 5;
                u.path = null;
                u.pathIndex = 0;
                u.targetX = -1;
                u.targetY = -1;
                break;
            case 7: case 11: case 12: case 14: case 16: case 18: case 28: case 30: case 32: case 34: case 45:
                enterBuilding(u);
                break;
            case 3: case 4: case 21: case 22: case 23: case 35: case 51:
                u.state = u.state & ~0xff | 8;
                u.targetX = -1;
                u.targetY = -1;
                break;
            default:
                if ((u.state & 0xff) != 11) {
                    u.state = u.state & ~0xff | 4;
                }
                break;
        }
    }

    private static void enterBuilding(Unit u) {
        u.state = u.state & ~0xff | 10;
        u.countdown = 0;
        Unit home = u.owner instanceof Unit ? (Unit) u.owner : null;
        if (home != null) {
            if (home.animator == null) {
                home.animator = new ItemChain();
            }
            home.animator.addItem(u);
        }
        World.setTileFlag(u.tileI, u.tileJ, 0);
        World.removeActor(u);
    }

    /** Leaves the building the unit is in and stands at its entry tile. */
    static void moveToTarget(Unit u) {
        Actor home = u.owner;
        if (home != null && home.respawnI >= 0 && home.respawnJ >= 0) {
            setPosition(u, home.respawnI, home.respawnJ);
        } else {
            World.insertIntoCell(u);
        }
        changeAction(u, 1);
        setIdleAnim(u);
    }

    static void evacuate(Unit u) {
        moveToTarget(u);
    }

    /** Arrived at the job building: goes in. */
    static void advanceAction(Unit u) {
        if (u.owner != null && !isAirTargetWide(u.owner)) {
            changeAction(u, 7);
        } else {
            changeAction(u, 1);
            setIdleAnim(u);
        }
    }

    /** Per-category decision: fight a hostile unit in sight, collect gold, go home or wander. */
    static void think(Unit u) {
        if ((u.state & 0xff) == 11 || (u.state & 0xff) == 10) {
            return;
        }
        if (u.type == 10) {
            Actor best = null;
            for (ItemChain n = World.buildingHead; n != null; n = n.getNext()) {
                Actor a = n.getItem();
                if (a != null && a.category == 3 && a.team == u.team && !isAirTargetWide(a) && a.tempX > 0
                        && a.waitTicks == 0 && a.type != 32 && a.type != 43 && a.type != 44
                        && (best == null || a.tempX > best.tempX)) {
                    best = a;
                }
            }
            if (best != null) {
                best.waitTicks = 2;
                u.owner = best;
                changeAction(u, 19);
            }
            return;
        }
        // a unit that is already fighting a live target keeps it
        if ((u.state & 0xff) == 8 && !isAirTargetWide(((Actor) u).owner)) {
            return;
        }
        if (u.attackKind != 0 && u.action != 6 && u.action != 7
                && (u.category == 1 || u.category == 2 || u.category == 4)) {
            Actor t = findNearest(u, u.revealRadius, u.category == 2, -1, u.team == 1 ? 2 : 1);
            if (t != null) {
                ((Actor) u).owner = (Unit) t;
                changeAction(u, 3);
                setGoingPointToEnemy(u, t);
                return;
            }
        }
        // a hero goes for an object with an attack flag (its bounty, targetId, above 0); the panel lists it by linked
        if (u.category == 1 && u.action != 6 && u.action != 7 && World.portalObjects != null) {
            for (ItemChain n = World.portalObjects; n != null; n = n.getNext()) {
                Actor t = n.getItem();
                if (t instanceof Unit && t.targetId > 0 && t.team != u.team && !isAirTargetWide(t)) {
                    ((Actor) u).owner = (Unit) t;
                    u.linked = (Unit) t;
                    changeAction(u, 51);
                    setGoingPointToEnemy(u, t);
                    return;
                }
            }
        }
        if ((u.state & 0xff) == 4 && u.action == 1 && Main.randomBelow(100) < 10) {
            if (u.type == 15) {
                changeAction(u, 6);
            } else {
                changeAction(u, u.category == 1 ? 2 : 5);
            }
        }
    }

    // ---- animation phases ----

    private static void phase(Unit u, int phase, boolean restart) {
        Animation a = ((Actor) u).animation;
        if (a == null) {
            return;
        }
        if (restart || u.timer != phase) {
            a.reset();
        }
        a.setLooping(true);
        a.setReversed(false);
        u.timer = phase;
    }

    static void setIdleAnim(Unit u) {
        phase(u, 4, false);
    }

    static void setGoingAnim(Unit u) {
        phase(u, 5, false);
    }

    static void setAttackAnim(Unit u) {
        if (u.owner != null) {
            u.facing = getDirection(u.tileI, u.tileJ, ((Actor) u).owner == null ? u.tileI : ((Actor) u).owner.tileI,
                    ((Actor) u).owner == null ? u.tileJ : ((Actor) u).owner.tileJ);
        }
        phase(u, 8, true);
    }

    static void setPauseAnim(Unit u) {
        phase(u, 13, true);
    }

    static void setSpecialAnim(Unit u) {
        phase(u, 13, true);
    }

    /** A hit on type 320 breaks off its attack. */
    static void clearTargetAnim(Unit u) {
        ((Actor) u).owner = null;
        changeAction(u, 1);
        setIdleAnim(u);
    }

    static void setFacing(Unit u, int facing) {
        u.facing = facing;
    }

    /** Plans a path from the mover to the target's tile and starts walking. */
    static void setGoingPointToEnemy(Actor mover, Actor target) {
        Unit u = (Unit) mover;
        if (target == null) {
            return;
        }
        u.targetX = target.tileI;
        u.targetY = target.tileJ;
        if (u.tileI >= 0 && u.tileJ >= 0) {
            u.path = World.findPath(u.tileI, u.tileJ, u.targetX, u.targetY);
            u.pathIndex = 0;
        }
        u.setFlag(524288, true);
        setGoingAnim(u);
    }

    // ---- paths and steps ----

    /** Takes the next path node as the step target; false when the unit stands on that node. */
    static boolean updateMovement(Unit u, Actor target, int range) {
        if (u.path == null || u.pathIndex >= u.path.length) {
            return false;
        }
        int node = u.path[u.pathIndex];
        int ni = node >> 16;
        int nj = node & 0xffff;
        if (u.tileI == ni && u.tileJ == nj) {
            return false;
        }
        u.cooldownEnd = ni;
        u.lastFrame = nj;
        u.facing = getDirection(u.tileI, u.tileJ, ni, nj);
        return true;
    }

    /** Moves the unit's pixels toward its step tile; true once the step is done. */
    static boolean advanceStep(Unit u) {
        if (u.cooldownEnd < 0 || u.lastFrame < 0) {
            return true;
        }
        int tx = World.cellCoords[u.cooldownEnd << 1][u.lastFrame] + World.offsetX2;
        int ty = World.cellCoords[(u.cooldownEnd << 1) + 1][u.lastFrame];
        int step = u.group > 0 ? u.group : toSpeed(2048);
        stepTowards(u.screenX, u.screenY, tx, ty, step >> 10);
        if (animFrameTable[0] == -1 && animFrameTable[1] == -1) {
            u.screenX = tx;
            u.screenY = ty;
            u.tileI = (short) u.cooldownEnd;
            u.tileJ = (short) u.lastFrame;
            World.insertIntoCell(u);
            u.cooldownEnd = -1;
            u.lastFrame = -1;
            return true;
        }
        u.screenX = animFrameTable[0];
        u.screenY = animFrameTable[1];
        return false;
    }

    /** Retry on a blocked path: jumps to the next node if it is free. */
    static boolean tryMoveAlongPath(Unit u, int range, boolean ignoreBlocked) {
        if (u.path == null || u.pathIndex >= u.path.length - 1) {
            return false;
        }
        int node = u.path[u.pathIndex + 1];
        int ni = node >> 16;
        int nj = node & 0xffff;
        if (!ignoreBlocked && (World.tileData[ni][nj] & 2) != 0) {
            return false;
        }
        u.pathIndex++;
        setPosition(u, ni, nj);
        return true;
    }

    /** Places the unit on a tile, at the tile's screen point. */
    static void setPosition(Unit u, int i, int j) {
        u.tileI = (short) i;
        u.tileJ = (short) j;
        u.screenX = World.cellCoords[i << 1][j] + World.offsetX2;
        u.screenY = World.cellCoords[(i << 1) + 1][j];
        u.cooldownEnd = -1;
        u.lastFrame = -1;
        World.insertIntoCell(u);
    }

    /** Takes the position the source hands out (its entry tile) as the unit's start. */
    static void correctRespawnPoint(Unit u, Actor source) {
        int i = source.respawnI >= 0 ? source.respawnI : source.tileI;
        int j = source.respawnJ >= 0 ? source.respawnJ : source.tileJ;
        u.tileI = (short) i;
        u.tileJ = (short) j;
        u.screenX = World.cellCoords[i << 1][j] + World.offsetX2;
        u.screenY = World.cellCoords[(i << 1) + 1][j];
    }

    /** Writes a random free tile within r of (x, y) into targetX/targetY, or -1,-1. */
    static void pickDestination(Unit u, int x, int y, int r) {
        int range = u.revealRadius > r ? u.revealRadius : r;
        u.targetX = -1;
        u.targetY = -1;
        for (int n = 0; n < 8; n++) {
            int i = World.clamp(x - range + Main.randomBelow((range << 1) + 1), 1, World.mapWidth - 2);
            int j = World.clamp(y - range + Main.randomBelow((range << 1) + 1), 1, World.mapHeight - 2);
            if ((World.tileData[i][j] & 2) == 0) {
                u.targetX = i;
                u.targetY = j;
                return;
            }
        }
    }

    static void relocateNearby(Unit u) {
        pickDestination(u, u.tileI, u.tileJ, u.revealRadius);
    }

    static boolean isAdjacentPassable(int i, int j, int ti, int tj, int r) {
        return Math.abs(i - ti) <= r && Math.abs(j - tj) <= r && (World.tileData[ti][tj] & 2) == 0;
    }

    /** Next point from (x, y) toward (tx, ty) by step pixels, or -1,-1 when within one step. */
    static void stepTowards(int x, int y, int tx, int ty, int step) {
        int dx = tx - x;
        int dy = ty - y;
        if (step < 1) {
            step = 1;
        }
        if (Math.abs(dx) <= step && Math.abs(dy) <= step) {
            animFrameTable[0] = -1;
            animFrameTable[1] = -1;
            return;
        }
        int len = Math.abs(dx) > Math.abs(dy) ? Math.abs(dx) : Math.abs(dy);
        animFrameTable[0] = x + dx * step / len;
        animFrameTable[1] = y + dy * step / len;
    }

    /** One of 8 directions, 0 = +i, counting clockwise; the same tile gives 0. */
    static int getDirection(int i0, int j0, int i1, int j1) {
        int di = i1 > i0 ? 1 : (i1 < i0 ? -1 : 0);
        int dj = j1 > j0 ? 1 : (j1 < j0 ? -1 : 0);
        if (di == 1) return dj == 0 ? 0 : (dj == 1 ? 1 : 7);
        if (di == 0) return dj == 1 ? 2 : (dj == -1 ? 6 : 0);
        return dj == 0 ? 4 : (dj == 1 ? 3 : 5);
    }

    // ---- queries ----

    /** True when the actor is missing, free, dying or hidden. */
    static boolean isAirTargetWide(Actor a) {
        return a == null || a.state == 6 || (a.state & 0xff) == 11 || (a.state & 0xff) == 12 || (a.modifiers & 0x20) != 0;
    }

    static boolean isIgnored(Actor a) {
        return isAirTargetWide(a);
    }

    static boolean isTargetInRange(Unit u, int range) {
        Actor t = ((Actor) u).owner;
        if (t == null) {
            return false;
        }
        int r = range < 1 ? 1 : range;
        return Math.abs(u.tileI - t.tileI) <= r && Math.abs(u.tileJ - t.tileJ) <= r;
    }

    static boolean canReach(Unit u, int range) {
        return isTargetInRange(u, range);
    }

    /** Live units of the given team (-1 any) within r tiles; nearest first when asked. */
    static Actor findNearest(Unit u, int r, boolean anyCategory, int type, int team) {
        Actor best = null;
        int bestDist = Integer.MAX_VALUE;
        for (ItemChain n = World.buildingHead; n != null; n = n.getNext()) {
            Actor a = n.getItem();
            if (a == null || a == u || isAirTargetWide(a)) continue;
            if (team != -1 && a.team != team) continue;
            if (type != -1 && a.type != type) continue;
            if (!anyCategory && a.category != 1 && a.category != 2 && a.category != 4) continue;
            int d = Math.max(Math.abs(a.tileI - u.tileI), Math.abs(a.tileJ - u.tileJ));
            if (d <= r && d < bestDist) {
                best = a;
                bestDist = d;
            }
        }
        return best;
    }

    /** Target for a tower: nearest live unit of another side within r. */
    static Actor findTarget(Unit u, int r, int a, int b, int type, boolean anyCategory, int c) {
        return findNearest(u, r, anyCategory, type, u.team == 1 ? 2 : 1);
    }

    /** Type 95 comes back: full hit points, idle. */
    static void findTarget(Unit u) {
        u.hitPoints = u.size;
        u.state = u.state & ~0xff | 4;
        changeAction(u, 1);
        setIdleAnim(u);
    }

    /** Chain of up to max live actors of a team within r tiles of the actor. */
    static ItemChain findAllNearby(Actor self, int r, int team, int type, int max) {
        ItemChain found = new ItemChain();
        int count = 0;
        for (ItemChain n = World.buildingHead; n != null && count < max; n = n.getNext()) {
            Actor a = n.getItem();
            if (a == null || a == self || isAirTargetWide(a)) continue;
            if (team != -1 && a.team != team) continue;
            if (type != -1 && a.type != type) continue;
            if (Math.abs(a.tileI - self.tileI) <= r && Math.abs(a.tileJ - self.tileJ) <= r) {
                found.addItem(a);
                count++;
            }
        }
        return found;
    }

    /** Buildings and lairs the per-side building count follows. */
    static boolean isSpecialTile(int type, int category, int team) {
        return category == 3 && team == 1 && type != 32;
    }

    /** Key of the border/offset/bitmap tables in /common.dat. */
    static int spriteIndex(int type) {
        return GameMenu.getSpriteIndex(type);
    }

    static int animationFor(int type, int level) {
        return GameMenu.getAnimByLevel(type, level);
    }

    static int getUnitAnim(int type, int level) {
        return GameMenu.getAnimByLevel(type, level);
    }

    static int getAnimFor(int type) {
        return GameMenu.getInsideAnimation(type);
    }

    // ---- combat and levels ----

    /** Frame of the level badge (animation 53262) for a level. */
    /** The trail images a spell leaves behind a unit: copies of the unit's current sprite. */
    static int getCursorImage(Actor u) {
        return u.animation.animationId;
    }

    static int getSelectedImage(Actor u) {
        return u.animation.animationId;
    }

    static int getLevelOffset(int level) {
        return (level > 18 ? 18 : level) - 1;
    }

    static int getWeaponDamage(int level) {
        return 4 + (level << 2);
    }

    static int getArmorValue(int level) {
        return level << 2;
    }

    /** Percent of current hit points the tower's blows take. */
    static int getDifficultyCap() {
        return 10 + 5 * PlayerData.instance.stage;
    }

    /** Brings the unit from its level up to the given level. */
    static void repeatMove(Unit u, int level) {
        while (u.counter < level) {
            u.counter++;
            u.size += 2 + u.size / 10;
            u.hitPoints = u.size;
            u.quarterSize = (short) (u.size / 4);
            u.attackMax++;
            u.bonusChance += 2;
            u.debuffTimer += 2;
        }
        u.expNeeded = 1000 * u.counter;
    }

    /** Experience for the attacker; a level is gained every 1000 times the level. */
    static void advanceTimer(Unit u, int score) {
        if (u == null || u.category != 1) {
            return;
        }
        u.expTotal += score;
        if (u.expTotal - u.expSpent >= u.expNeeded && u.counter < 10) {
            u.expSpent += u.expNeeded;
            repeatMove(u, u.counter + 1);
        }
    }

    static void addAmount(Unit u, int gold) {
        u.tempX += gold;
    }

    /** Pays for a job: gold goes from the unit to its building; on ending, the unit heals. */
    static void applyDamage(Unit u, int cost, boolean heal) {
        if (u.tempX >= cost) {
            u.tempX -= cost;
            if (u.owner != null) {
                u.owner.tempX += cost;
            }
        }
        if (heal) {
            u.hitPoints = u.size;
        }
    }

    /** The unit dies of its wounds when the building it was healed in is gone. */
    static boolean decayHealth(Unit u) {
        if (u.hitPoints <= u.quarterSize) {
            u.die(-1, null);
            return true;
        }
        return false;
    }

    /** Splits amount hit points over live units of the unit's side around it. */
    static void distributeHealth(Unit u, int amount, int type) {
        ItemChain near = findAllNearby(u, 3, u.team, type, 8);
        for (ItemChain n = near; n != null; n = n.getNext()) {
            Actor a = n.getItem();
            if (a != null) {
                a.hitPoints += amount;
                if (a.hitPoints > a.size) a.hitPoints = a.size;
            }
        }
        near.clearItems();
    }

    /** A destroyed building's attacker is credited with its bounty. */
    static void shareStatus(Unit building, Unit attacker) {
        if (attacker != null) {
            advanceTimer(attacker, building.delay);
        }
    }

    /** Area blow around the target tile: every hostile unit within range takes a hit. */
    static boolean attackNearby(Unit u, int i, int j, int range, int hitChance) {
        boolean hit = false;
        ItemChain near = findAllNearby(u, range + 1, u.team == 1 ? 2 : 1, -1, 8);
        for (ItemChain n = near; n != null; n = n.getNext()) {
            Actor a = n.getItem();
            if (a != null && Math.abs(a.tileI - i) <= 1 && Math.abs(a.tileJ - j) <= 1 && Main.randomBelow(100) < hitChance * 10) {
                hit |= ((Unit) a).attackTarget(u, false);
            }
        }
        near.clearItems();
        return hit;
    }

    /** Type 94: strikes every hostile unit next to it. */
    static void specialAttack(Unit u) {
        attackNearby(u, u.tileI, u.tileJ, 1, 10);
    }

    /** Type 95: turns on the nearest hostile unit in sight. */
    static void planAttacks(Unit u) {
        Actor t = findNearest(u, u.revealRadius, true, -1, u.team == 1 ? 2 : 1);
        if (t != null) {
            ((Actor) u).owner = (Unit) t;
            setGoingPointToEnemy(u, t);
        }
    }

    /** Death record: the unit stops holding its tile. */
    static void release(Unit u) {
        World.setTileFlag(u.tileI, u.tileJ, 0);
    }

    /** The dying unit stops blocking and being found by others, and plays its death (phase 11). */
    static void applyStyle(Unit u) {
        World.setTileFlag(u.tileI, u.tileJ, 0);
        u.path = null;
        u.state = 11;
        phase(u, 11, true);
    }

    /** A recycled tax collector or guard takes the palace as its job building. */
    static void assignSpawn(Unit u, Actor palace) {
        u.owner = palace;
    }

    /** Ambient animals and followers: walk slowly, idle, no fighting. */
    static void spawnAmbient(Unit u) {
        // the animals' own sprites are not in this tree: each wears the plain unit mark (blank art)
        ((Actor) u).animation = Actor.ensureAnimation(((Actor) u).animation, 25607);
        u.attackKind = 0;
        u.group = toSpeed(1024);
        u.action = 1;
        setIdleAnim(u);
    }

    // ---- jobs done inside a building (hero actions 11 to 32) ----

    /** Blacksmith: a better weapon, shown with the upgrade sprite. */
    static void finishAction11(Unit u) {
        if (u.layer < 4) {
            applyDamage(u, 100 * u.layer, false);
            u.layer++;
            u.setFlag(131072, true);
        }
    }

    /** Armourer: better armour, shown with the upgrade sprite. */
    static void finishAction12(Unit u) {
        if (((Actor) u).facing < 4) {
            applyDamage(u, 100 * ((Actor) u).facing, false);
            ((Actor) u).facing++;
            u.setFlag(65536, true);
        }
    }

    /** Temple: healed. */
    static void finishAction14(Unit u) {
        applyDamage(u, 20, true);
    }

    /** Market: a potion, shown with its sprite. */
    static void finishAction16(Unit u) {
        applyDamage(u, 50, false);
        u.setFlag(262144, true);
    }

    /** Inn: rested. */
    static void finishAction18(Unit u) {
        applyDamage(u, 10, true);
    }

    /** Guild training: experience. */
    static void finishAction30(Unit u) {
        applyDamage(u, 100, false);
        advanceTimer(u, 500);
    }

    /** Library: experience. */
    static void finishAction32(Unit u) {
        applyDamage(u, 150, false);
        advanceTimer(u, 800);
    }

    // ---- sleepers and tutorial spawners (Actor) ----

    /** Sleeper wake steps: the next step follows after 25 ticks, the last one rests. */
    static void setState(Actor a, int state, boolean keep) {
        a.state = state;
        a.cooldown = state < 27 ? 25 : 0;
    }

    /** The spawner stops counting down. */
    static void finishSpawner(Actor a) {
        a.delay = 0;
    }

    // ---- tower of the mad wizard (260) ----

    static int getIconId(int level) {
        return 9296 + level;
    }

    static int getBaseTime(int level) {
        return 600 + 100 * level;
    }

    static int getTimeForType(int level) {
        return 3000 + 1000 * level;
    }

    static int growthTimeForLevel(int level) {
        return 3000 + 1000 * level;
    }

    /** Spell ids the tower casts at this level. */
    static int[] attacksForLevel(int level) {
        if (level < 3) return new int[] {21};
        if (level < 6) return new int[] {21, 22};
        return new int[] {21, 22, 23, 25};
    }

    static int primaryTargetCount(int level) {
        return 1 + level / 2;
    }

    static int secondaryTargetCount(int level) {
        return 1 + level / 3;
    }

    // ---- spawning ----

    /** A building or lair sends out one of the unit types it produces. */
    static void dispatchGuest(Unit b, boolean counted, int type, int cap) {
        int[] types = b.equipment != null && b.equipment.length > 0 ? b.equipment : World.rewardIds;
        if (type == -1 && b.category == 3) {
            type = heroType(b.type, counted);
        }
        if (type == -1) {
            if (types == null || types.length == 0) {
                return;
            }
            type = types[Main.randomBelow(types.length)];
        }
        int i = b.respawnI >= 0 ? b.respawnI : b.tileI;
        int j = b.respawnJ >= 0 ? b.respawnJ : b.tileJ;
        Actor u = World.spawnEffect(i, j, World.cellCoords[i << 1][j] + World.offsetX2, World.cellCoords[(i << 1) + 1][j], type, b, 1, 99, b.team);
        if (u != null) {
            b.nextIndex++;
            // a recruited hero lives in its guild, as the heroes a new guild takes in
            if (u.category == 1 && b.category == 3 && b.childSprites != null && b.queuedCount < b.childSprites.length) {
                u.carried = b;
                b.childSprites[b.queuedCount++] = (Unit) u;
                if (counted) {
                    b.heroCount++;
                }
            }
        }
    }

    /** The hero a guild or temple recruits (task 512: the warriors' guild's temple knight). */
    private static int heroType(int building, boolean templeKnight) {
        switch (building) {
            case 33: return !templeKnight ? 0 : World.agrellaTempleCount > 0 ? 2 : 3;
            case 34: return 1;
            case 35: return 7;
            case 36: return 8;
            case 37: return 9;
            case 38: return 4;
            case 43: return 5;
            case 44: return 6;
            default: return -1;
        }
    }

    static void assignGuest(Unit b) {
        dispatchGuest(b, true, -1, -1);
    }

    /** A random free tile within 2 of a packed tile (i << 16 | j), packed the same way. */
    static int findRandomSpot(int pos, int n) {
        int i = pos >> 16;
        int j = pos & 0xffff;
        for (int k = 0; k < 8; k++) {
            int ti = World.clamp(i - 2 + Main.randomBelow(5), 1, World.mapWidth - 2);
            int tj = World.clamp(j - 2 + Main.randomBelow(5), 1, World.mapHeight - 2);
            if ((World.tileData[ti][tj] & 2) == 0) {
                return ti << 16 | tj;
            }
        }
        return pos;
    }

    /** Spawns a unit of the type at a packed tile (i << 16 | j). */
    static Actor spawnUnit(int pos, int type, int tag, int team, Actor source) {
        int i = pos >> 16;
        int j = pos & 0xffff;
        return World.spawnEffect(i, j, World.cellCoords[i << 1][j] + World.offsetX2, World.cellCoords[(i << 1) + 1][j], type, source, 1, tag, team);
    }

    // ---- projectiles ----

    /** Launches a projectile from the shooter (plus offset) at the target and queues it. */
    static void spawnArrowEffect(Unit shooter, int speed, Unit target, int hitType, int dir, int offX, int offY) {
        if (target == null) {
            return;
        }
        UnitOrder order = new UnitOrder();
        order.setup(shooter.screenX + offX, shooter.screenY + offY, speed, shooter, target, hitType);
        // the projectile sprite ids are unknown: it flies with the unit overlay layer's sprite
        ((Actor) order).animation = new Animation(25607);
        World.commandQueue.addItem(order);
    }

    /** Reflected magic: the spell goes off on the unit itself. */
    static void spawnEffect(Unit u, int spell) {
        World.castSpellOnUnit(u, u, spell);
    }

    // ---- tile areas ----

    /** Clips the square of radius r around (i, j) to a w x h grid into bounds. */
    static void flagEdges(int i, int j, int r, int w, int h) {
        bounds[0] = i - r < 0 ? 0 : i - r;
        bounds[1] = j - r < 0 ? 0 : j - r;
        bounds[2] = i + r > w - 1 ? w - 1 : i + r;
        bounds[3] = j + r > h - 1 ? h - 1 : j + r;
    }

    /** Reveals the fog on the edge of the view square the unit walks into. */
    static void flagEdges(int i, int j, int r, int facing) {
        flagEdges(i, j, r, World.mapWidth, World.mapHeight);
        for (int x = bounds[0]; x <= bounds[2]; x++) {
            World.revealCell(x, bounds[1]);
            World.revealCell(x, bounds[3]);
        }
        for (int y = bounds[1]; y <= bounds[3]; y++) {
            World.revealCell(bounds[0], y);
            World.revealCell(bounds[2], y);
        }
    }

    /** Reveals the fog in a radius and explores its tiles. */
    static void flagRing(int i, int j, int r) {
        flagEdges(i, j, r, World.mapWidth, World.mapHeight);
        for (int x = bounds[0]; x <= bounds[2]; x++) {
            for (int y = bounds[1]; y <= bounds[3]; y++) {
                World.revealCell(x, y);
                World.clearTile(-1, -1, x, y);
            }
        }
    }

    /** Drops every reference an array holds, before the array itself is dropped. */
    static void clearArray(Object[] array) {
        if (array != null) {
            for (int k = 0; k < array.length; k++) {
                array[k] = null;
            }
        }
    }

    // ---- drawing ----

    /** Health bar above a unit: green part for the hit points left. */
    static void drawOverlays(Graphics g, Unit u) {
        if (u.size <= 0 || u.category == 3) {
            return;
        }
        int x = u.screenX - World.cameraOffsetX - 10;
        int y = u.screenY - World.cameraOffsetY + (((Actor) u).animation != null ? ((Actor) u).animation.offsetY : 0) - 6;
        g.setColor(0);
        g.fillRect(x, y, 21, 3);
        g.setColor(u.hitPoints <= u.quarterSize ? 0xff0000 : 0x00ff00);
        g.fillRect(x, y, 21 * u.hitPoints / u.size, 3);
    }
}
