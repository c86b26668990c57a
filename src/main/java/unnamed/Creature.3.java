/*
 * Runs the per-tick behaviour of one game entity; buildings (kind 3 and 5) and units share this
 * class, and kind and type pick which parts of update run. update first notes the current owner
 * (only if within 15 tiles) and, for type 8, the linked actor, then calls the base Actor update.
 * It then handles destruction, construction and upgrade progress, tower attacks, and the
 * recruitment and research tasks kept in the second byte of state. Next come income and gold
 * display, and then a per-type routine. Last, it moves the shared cooldown, respawnTimer and score
 * counters from the old owner or link to the new one. Much of the state it reads and writes is
 * static in TileMap, so the order of entity updates within a tick can matter.
 */
package unnamed;

import game.Main;

/**
 * Buildings and units are both Creatures; the code below treats kind 3 and 5 as buildings and
 * kinds 1, 2 and 4 as units with a reach.
 */
public final class Creature extends Actor {
    int lastAction = -1;
    /**
     * Built from the crash animation when destruction starts, stepped every tick while active, and
     * set back to null once it finishes and the entity moves to state 12.
     */
    Sprite constructionAnim;
    /**
     * Passed to tryProcess every tick; restarted (reset and locked) whenever the tracked gold
     * total rises. For type 32 and for kind 3 entities whose tempX changes, update calls isReady
     * on it with no null check.
     */
    Sprite attachment;
    private Sprite animMoverE;
    private Sprite animMoverF;
    /**
     * Shown once a non-building in state 11 finishes its animation, stepped while active and
     * ready, and hidden again in any state other than 6 or 11.
     */
    private Sprite animMoverG;
    /**
     * On type 260 this is reset and unlocked when destruction starts, with no null check.
     */
    Sprite effect;
    private Sprite animMoverH;
    /**
     * Counts ticks spent with a target, using a post-increment test of > 20. From 0, the check
     * passes on ticks 1 to 21 and clears the target on the 22nd. It is reset only when it fires,
     * so a later target can inherit a partial count.
     */
    private int chaseTicks;
    /**
     * Counts ticks with no target while cooldown or respawnTimer is positive; after more than 100
     * such ticks both are cleared. Any tick with a target resets it.
     */
    private int idleTicks;
    public int[] values;
    public int sightRange;
    /**
     * Direction from this tower to the owner it fires at, recomputed before each shot.
     */
    int facing2;
    /**
     * Shared by three uses: the 20-tick scan throttle of towers, the count toward chaseTimer on
     * levels 10 and 16, and the drain start mark of types 77 to 79 on level 9.
     */
    int tickCounter;
    /**
     * Remaining fill of types 77 to 79. It drains each tick once elapsedTicks reaches tickCounter,
     * and the building collapses at zero. fillCapacity is the divisor in the frame formula, so it
     * has to be non-zero there.
     */
    int fillLevel;
    int fillCapacity;
    /**
     * Set to 1 when the fill runs out. Three ticks into destruction it then selects the generic
     * ruin animation instead of the per-type ones for 77 to 79.
     */
    int abandoned;
    /**
     * Ticks spent in the tower attack task (second byte 6). A shot happens when its low five bits
     * are zero, so once every 32 ticks. It is reset whenever the task is anything else.
     */
    int attackCooldown;
    /**
     * For unit kinds this is raised each tick to at least 44 when propFlags bit 8 is set,
     * otherwise to at least 22. Larger values are kept.
     */
    int minReach;
    int cooldown2;
    int bondTimer;
    int stepCount;
    int phaseTimer;
    int auxValue;
    /**
     * Only level 11 type 70 uses this, as a countdown between area attacks; it starts at 0, so the
     * first attack happens on the first tick.
     */
    int attackMask = 0;
    public int speed;
    public int bonusLevel = 0;
    public int setting;
    public int option;
    /**
     * -1 means not yet computed. Otherwise it holds eight times the tile distance to the hero or
     * the nearest type-46 unit, and counts down by one per tick to 0.
     */
    public int approachDelay = -1;
    /**
     * -1 means idle. The destruction sequence uses it as a tick count, and so do the recruitment
     * and weapon/armor research tasks. Each of these starts it at 0 and sets it back to -1 when
     * done.
     */
    public int buildTimer = -1;
    public int buildDuration;
    /**
     * Type 41 only: while this is not -1 it is decremented each tick and no income is paid.
     * Counting down past 0 lands on -1, which resumes income.
     */
    public int cooldownTimer = -1;
    /**
     * Tick count of the research tasks 0x10 to 0x19 in the second byte of state; -1 means no
     * research is running.
     */
    public int maxTimer = -1;
    public int researchDuration;
    /**
     * Number of filled slots at the front of followers. New followers are written at index
     * guestCount, so followers must be at least guestCapacity long.
     */
    public int guestCount = 0;
    /**
     * Counts followers of types 2 and 3 (and, for rehoming into type 33, those allowed by
     * unlock36/unlock37), kept alongside guestCount.
     */
    public int bonusGuests = 0;
    public int guestCapacity = 4;
    /**
     * Units housed here, packed from index 0; each one's carrier points back at this building.
     */
    Creature[] followers;
    /**
     * Queue of guests inside; on destruction it is drained by repeatedly taking and removing its
     * first entity until none is left.
     */
    EntityNode waitingList;
    /**
     * Last seen gold total: TileMap.goldPool for type 32, tempX for other kind-3 buildings.
     * Comparing it with the current value detects a rise that replays the attachment animation.
     */
    int lastTotal;
    int bounty;
    int maxBuildings;
    int attackPeriod;
    int attackCounterMax;
    int attackCounter;
    int spawnPeriod;
    int energy;
    /**
     * Random delay of 200 to 300 ticks before the level 10/16 units switch to state 16; 0 means
     * not yet drawn.
     */
    int chaseTimer;
    /**
     * minSpawnTick and offsetY are passed unchanged to Simulation.issueOrder when a tower fires;
     * homeTile is the animation frame at which types 45 and 29 fire while looping.
     */
    int minSpawnTick;
    int offsetY;
    int homeTile;
    int goldTotal;
    int threshold1;
    int threshold2;
    int auxTimer;
    /**
     * A kind-3 building checks whether any type-10 unit has owner2 set to it when deciding whether
     * to clear its tag.
     */
    public Actor owner2;
    public int extraValue;
    public int extraLimit;
    public int storedX;
    public int storedY;
    /**
     * The spawners cap their live units at twice this array's length; types 51 and 52 use
     * TileMap.guestFrames instead.
     */
    public int[] frames;
    public int unitCount;
    public int spawnThreshold;
    public int pressTimeout;
    /**
     * pressCount counts ticks up to pressTimeout (TileMap.pressLimit for type 53). Once both that
     * and spawnThreshold are reached, the spawn action bit is set and a spawn is rolled each tick.
     */
    public int pressCount;
    /**
     * Types spawned when destruction ends: one random pick per entry, so duplicates are possible
     * and some entries may never be picked.
     */
    public int[] guestFrames;

    // Per-tick update: destruction, construction progress, running tasks and type-specific behaviour.
    // The low byte of state is the main state, the second byte the task in progress.
    public final void update() {
        // The owner is remembered only if it is within 15 tiles on both axes. The increment at the
        // end uses the same range, so only an owner that could have been counted gets decremented
        // later.
        Actor previousOwner = null;
        Actor previousLinked = null;
        if (owner != null) {
            int nearOwner = 0;
            if (Math.abs(super.tileX - ((Actor) owner).tileX) <= 15 && Math.abs(super.tileY - ((Actor) owner).tileY) <= 15) {
                nearOwner = 1;
            }
            if (nearOwner != 0) previousOwner = owner;
        }
        if (type == 8) {
            if (linked != null) previousLinked = linked;
        }
        // Owner and linked may change inside the base update; the tail of this method compares
        // them with the values saved above.
        super.update();
        // State 12 is set when a building's crash animation ends, so a destroyed building does
        // nothing more each tick.
        if ((state & 0xFF) == 12 && (kind == 3 || kind == 5)) {
            return;
        }
        // chaseTicks is incremented only while a target exists, because of the short-circuit.
        if (target != null && chaseTicks++ > 20) {
            target = null;
            chaseTicks = 0;
        }
        if (target != null) {
            idleTicks = 0;
        }
        // Both conditions use short-circuit order, so idleTicks only advances while cooldown or
        // respawnTimer is positive.
        if ((cooldown > 0 || respawnTimer > 0) && (idleTicks++ > 100)) {
            cooldown = 0;
            respawnTimer = 0;
            idleTicks = 0;
        }
        if (constructionAnim != null && constructionAnim.isActive()) {
            constructionAnim.step();
        }
        tryProcess(attachment);
        tryProcess(animMoverE);
        tryProcess(animMoverF);
        if (kind == 1 || kind == 2 || kind == 4) {
            // For example, a unit with bit 8 and minReach 30 is raised to 44, while one without it
            // keeps 30.
            if ((propFlags & 8) != 0 && minReach < 44) minReach = 44;
            if ((propFlags & 8) == 0 && minReach < 22) minReach = 22;
        }
        // State here is compared whole, so a task in the second byte prevents this. The listed
        // types and buildings never get animMoverG shown.
        if (state == 11 && animation.isFinished() && type != 84 && type != 85 && type != 88 && type != 94 && type != 95 && type != 92 && type != 320 && type != 301 && type != 302 && type != 303 && type != 304 && type != 305 && type != 306 && kind != 3 && kind != 5 && animMoverG != null) {
            animMoverG.setLocked(true);
            animMoverG.setVisible(true);
        }
        if (animMoverG != null && animMoverG.isActive() && animMoverG.isReady()) {
            animMoverG.step();
            if (animMoverG.isFinished() && animMoverG.looping) animMoverG.setVisible(false);
        }
        if (state != 6 && state != 11 && animMoverG != null) {
            animMoverG.setLocked(false);
            animMoverG.setVisible(false);
        }
        // The first tick of state 11 starts the sequence (buildTimer -1 becomes 0). Later ticks
        // count up until the crash animation finishes.
        if (state == 11 && (kind == 3 || kind == 5)) {
            if (buildTimer == -1) {
                // destruction starts: evacuate guests and hand followers to another building of the same type
                alertState = 0;
                buildTimer = 0;
                constructionAnim = Actor.ensureAnimation(constructionAnim, Constants.getCrashAnimation(type));
                // Reset so the crash animation plays from its first frame; its end is what moves
                // the building to state 12.
                constructionAnim.reset();
                if (type == 260) {
                    effect.reset();
                    effect.setLocked(false);
                }
                Constants.onBuildingRemoved(type);
                if (type == 39) {
                    TileMap.warriorGroup.remove(this);
                } else if (type == 41) {
                    TileMap.marketGroup.remove(this);
                } else if (type == 48) {
                    TileMap.castleGroup.remove(this);
                } else if (type == 36) {
                    TileMap.mageGroup.remove(this);
                } else if (type == 37) {
                    TileMap.rogueGroup.remove(this);
                } else if (type == 35) {
                    TileMap.shrineGroup.remove(this);
                }
                // buildingCount is clamped at 0 so a removal cannot drive it negative.
                if (Simulation.isTrackedBuilding(type, kind, team)) {
                    if (--TileMap.buildingCount < 0) TileMap.buildingCount = 0;
                }
                if (kind == 3 && team == 1) {
                    ClickHelper.eventLog.post(24, 0);
                } else if (kind == 5 && savedTeam) {
                    if (type == 77 || type == 78 || type == 79) {
                        ClickHelper.eventLog.post(83, 0);
                    } else {
                        ClickHelper.eventLog.post(6, 0);
                    }
                }
                // Only guests in state 10 are evacuated; others are just removed from the queue.
                if (waitingList != null) {
                    Creature guest = (Creature) waitingList.getEntity();
                    while (guest != null) {
                        waitingList.remove(guest);
                        if (guest.state == 10) {
                            Simulation.evacuate(guest);
                        } else {
                            new StringBuffer().append("WARNING: Evacuation... building(").append(type).append("), guest(").append(guest.type).append(")... guest in outside").toString();
                        }
                        guest = (Creature) waitingList.getEntity();
                    }
                }
                // unitNode is not reset between followers, so the host search resumes after the
                // last host found. Suppose the capacity is 4 and a host already holds 2. Three
                // followers give the first two to it (2 to 3, then 3 to 4), the host is then full,
                // and the third follower's search continues further down the list.
                EntityNode unitNode = TileMap.unitList;
                Creature host = null;
                if (followers != null) {
                    for (int i1 = 0; i1 < followers.length; i1++) {
                        if (followers[i1] != null) {
                            if (host == null && unitNode != null) {
                                for (; unitNode != null; unitNode = unitNode.next()) {
                                    Creature candidate;
                                    // A host must be a different, still-present building of the
                                    // same type, not in state 17 or 14, with guestCount below this
                                    // building's guestCapacity.
                                    if ((candidate = (Creature) unitNode.getEntity()) != null && candidate != this && candidate.type == type && !Simulation.isGone((Actor) candidate) && candidate.guestCount < guestCapacity && (candidate.state & 0xFF) != 17 && (candidate.state & 0xFF) != 14) {
                                        host = candidate;
                                        break;
                                    }
                                }
                            }
                            if (followers[i1].state == 10) {
                                Simulation.evacuate(followers[i1]);
                            }
                            // If no host was found, carrier becomes null and the follower is left
                            // without a building.
                            followers[i1].carrier = host;
                            if (host != null) {
                                // The follower is appended at host.guestCount, so host.followers
                                // needs room up to this building's guestCapacity.
                                host.followers[host.guestCount] = followers[i1];
                                host.guestCount++;
                                if (host.type == 33 && ((TileMap.unlock36 > 0 && followers[i1].type == 2) || (TileMap.unlock37 > 0 && followers[i1].type == 3))) {
                                    host.bonusGuests++;
                                }
                                if (host.guestCount >= guestCapacity) {
                                    host = null;
                                }
                            }
                            // Each slot is emptied and guestCount decremented, so the count
                            // reaches 0 once every non-null follower is handled.
                            followers[i1] = null;
                            guestCount--;
                        }
                    }
                }
            } else {
                // Counts ticks since destruction started; this count selects the ruin animation at
                // 3.
                buildTimer++;
                if (constructionAnim.isFinished()) {
                    if (kind == 3 && team == 1) {
                        String message;
                        Main.showMessage(message = new StringBuffer().append(Resources.getString("dstrBuilding")).append(": ").append(Constants.getShortHelpText(type)).toString(), true);
                    }
                    constructionAnim = null;
                    // The whole state is replaced, so any task in the second byte is cleared too.
                    state = 12;
                    effectId = Actor.animIdFor(type, state, counter);
                    // The unit cap of 300 is checked once before the loop, so a building with five
                    // entries can push unitTotal from 299 to 304. The spawn point reads x from
                    // isoTable row isoX*2 and y from row isoX*2+1.
                    if (guestFrames != null) {
                        int length = guestFrames.length;
                        int spawnX = TileMap.isoTable[isoX << 1][super.isoY] + TileMap.isoOffset;
                        int spawnY = TileMap.isoTable[(isoX << 1) + 1][super.isoY];
                        if (TileMap.unitTotal < 300) {
                            for (int i1 = 0; i1 < length; i1++) {
                                int spawnType = guestFrames[Main.randomInt(length)];
                                TileMap.spawnGuest(isoX, super.isoY, spawnX, spawnY, spawnType, this, 1, 99, 2);
                            }
                        }
                    }
                    if (type == 36 || type == 37 || type == 35 || type == 39 || type == 48 || type == 44) {
                        Constants.computeMaxLevels();
                    }
                    // buildTimer goes back to -1, but state 12 now returns early, so the sequence
                    // does not restart.
                    buildTimer = -1;
                }
            }
            // Three ticks after the start the animation becomes the ruin. Types 77 to 79 that did
            // not run dry get their own ids, and in that case update continues to the final return
            // instead of returning here.
            if (buildTimer == 3) {
                if (type != 77 && type != 78 && type != 79 || abandoned == 1) {
                    animation = Actor.ensureAnimation(animation, Constants.getRuinAnimation(type));
                    return;
                }
                int animId = 24612;
                if (type == 78) {
                    animId = 24616;
                } else if (type == 79) {
                    animId = 24620;
                }
                animation = Actor.ensureAnimation(animation, animId);
            }
            return;
        }
        // On these levels, certain units in any state but 16 start a random countdown once damaged
        // below maxHp. When it expires they switch to state 16, which makes them run the building
        // logic below.
        if (TileMap.levelId == 10 && type == 75 && (state & 0xFF) != 16) {
            if (alertState < super.maxHp && target == null && cooldown == 0) {
                if (chaseTimer == 0) {
                    chaseTimer = Main.randomRange(200, 300);
                    tickCounter = 0;
                }
                if (++tickCounter >= chaseTimer) {
                    // Only the low byte is replaced with 16, so a task in the second byte
                    // survives.
                    state = state & ~0xFF | 0x10;
                    tickCounter = 0;
                    chaseTimer = 0;
                }
            }
        } else if (TileMap.levelId == 16 && TutorialTracker.step != 2 && (type == 263 || type == 264) && (state & 0xFF) != 16 && alertState < super.maxHp) {
            if (chaseTimer == 0) {
                chaseTimer = Main.randomRange(200, 300);
                tickCounter = 0;
            }
            if (++tickCounter >= chaseTimer) {
                state = state & ~0xFF | 0x10;
                tickCounter = 0;
                chaseTimer = 0;
            }
        }
        if (kind == 3 || type == 76 || (TileMap.levelId == 10 && type == 75 && (state & 0xFF) == 16) || (TileMap.levelId == 16 && (type == 263 || type == 264) && (state & 0xFF) == 16)) {
            if (type == 32) {
                // spawnTimer is static, so every type-32 entity advances it each tick.
                if (TileMap.spawnTimer++ >= TileMap.spawnTimerMax && TileMap.elapsedTicks >= TileMap.minElapsedTicks) {
                    setAction(16777216, true);
                }
                // While action bit 16777216 is set, each tick rolls Main.randomInt(10000) against
                // 70, so a visit happens after a random wait.
                if (hasAction(16777216) && Main.randomInt(10000) <= 70) {
                    TileMap.spawnTimer = 0;
                    setAction(16777216, false);
                    Actor lastCandidate = null;
                    int found = 0;
                    EntityNode heroNode = TileMap.marketGroup;
                    // limit is the hero's counter, or 1 if the hero is gone. Each valid
                    // market-group building gets a random share of the remaining slots, and any
                    // slots left after the walk go to the last valid building. For example, with
                    // limit 3, if the draws give 1 and 0, the last building receives the other 2.
                    int limit = 1;
                    if (!Simulation.isGone((Actor) TileMap.hero)) {
                        limit = TileMap.hero.counter;
                    }
                    while (heroNode != null && found < limit) {
                        Actor candidate;
                        if (!Simulation.isGone((candidate = heroNode.getEntity())) && (candidate.state & 0xFF) != 14 && (candidate.state & 0xFF) != 17) {
                            int count = Main.randomInt(limit - found + 1);
                            lastCandidate = candidate;
                            for (int i1 = 0; i1 < count; i1++) {
                                Simulation.assignGuest((Creature) candidate);
                                found++;
                            }
                        }
                        heroNode = heroNode.next();
                    }
                    if (found < limit && lastCandidate != null && !Simulation.isGone(lastCandidate) && (lastCandidate.state & 0xFF) != 14 && (lastCandidate.state & 0xFF) != 17) {
                        for (int i1 = 0; i1 < limit - found; i1++) {
                            Simulation.assignGuest((Creature) lastCandidate);
                        }
                    }
                }
                // These run every tick the counter exceeds the thresholds, so a type-32 building
                // above both dispatches twice per tick.
                if (counter > TileMap.threshold1) {
                    Simulation.dispatchGuest(this, false, -1, -1);
                }
                if (counter > TileMap.threshold2) {
                    Simulation.dispatchGuest(this, false, -1, -1);
                }
            }

            // Every 300 global ticks, tempX grows by heroCount times the hero's counter; the tempX
            // watch further down then replays the attachment animation.
            if (type == 50 && (state & 0xFF) != 14 && (state & 0xFF) != 17 && TileMap.globalTick % 300 == 0 && !Simulation.isGone((Actor) TileMap.hero)) {
                tempX += TileMap.heroCount * TileMap.hero.counter;
            }
            if (type == 41 && (state & 0xFF) != 14 && (state & 0xFF) != 17) {
                if (cooldownTimer != -1) {
                    cooldownTimer--;
                } else if (TileMap.globalTick % (1200 / (counter + 1)) == 0) {
                    int i1 = 90 + 30 * counter;
                    tempX += (TileMap.unlock43 <= 0) ? i1 : (i1 << 1);
                }
            }
            // No state check here. At counter 1 this adds 80 every 600 ticks (160 with unlock43),
            // and Dialog.addGold receives the new pool total.
            if (type == 32 && TileMap.globalTick % (1200 / (counter + 1)) == 0) {
                int i1 = 60 + 20 * counter;
                Dialog.addGold(TileMap.goldPool += (TileMap.unlock43 <= 0) ? i1 : (i1 << 1));
            }

            if ((type == 40 || type == 45 || type == 29) && (state & 0xFF) != 14 && (state & 0xFF) != 17) {
                int i1 = 0;
                // i1 holds the task byte unshifted; 1536 is the 0x600 attack task set below. Any
                // other task, including 0, resets attackCooldown.
                if ((i1 = state & 0xFF00) != 1536) {
                    attackCooldown = 0;
                }
                if ((type == 45 || type == 29) && animation.isFinished() && alertState == super.maxHp) {
                    animation = Actor.ensureAnimation(animation, 4106);
                }
                if (i1 == 0) {
                    // With the post-increment, a scan runs when tickCounter was a multiple of 20.
                    // The target found is stored in owner, which also feeds the owner counters at
                    // the end of update.
                    if (tickCounter++ % 20 == 0) {
                        owner = (Creature) Simulation.findTarget(this, sightRange, 1, 1, -1, true, -1);
                        if (owner != null && Simulation.canReach(this, sightRange)) {
                            // The task byte becomes 6, keeping the low state byte, and the attack
                            // count starts fresh.
                            state = state & ~0xFF00 | 0x600;
                            timer = 8;
                            attackCooldown = 0;
                        }
                    }
                } else if (i1 == 1536) {
                    // A target is dropped if it is gone or out of reach, on this team or team 3,
                    // or has propFlags 0x20 or 0x400. Dropping clears the task and sets timer to
                    // 4.
                    if (Simulation.isGone((Actor) owner) || !Simulation.canReach(this, sightRange) || owner.team == team || owner.team == 3 || owner != null && ((owner.propFlags & 0x20) != 0 || (owner.propFlags & 0x400) != 0)) {
                        owner = null;
                        state &= ~0xFF00;
                        timer = 4;
                    } else if ((attackCooldown++ & 0x1F) == 0) {
                        // At full alertState, types 45 and 29 only start animation 4107 on the
                        // 32-tick beat. They actually fire in the next branch, when the looping
                        // animation reaches frame homeTile.
                        if ((type == 45 || type == 29) && alertState == super.maxHp) {
                            animation = Actor.ensureAnimation(animation, 4107);
                        } else {
                            facing2 = Simulation.facingTo(super.tileX, super.tileY, ((Actor) owner).tileX, ((Actor) owner).tileY);
                            ClickHelper.selectCreature(this);
                            Simulation.issueOrder(this, 12288, owner, (type == 40) ? 16 : 21, -1, minSpawnTick, offsetY);
                        }
                    } else if ((type == 45 || type == 29) && animation.looping && animation.frame == homeTile) {
                        facing2 = Simulation.facingTo(super.tileX, super.tileY, ((Actor) owner).tileX, ((Actor) owner).tileY);
                        ClickHelper.selectCreature(this);
                        Simulation.issueOrder(this, 12288, owner, 21, -1, minSpawnTick, offsetY);
                    }
                }
            }
            switch (state & 0xFF) {
                // States 17 to 19 are driven by the hero; if the hero is gone, nothing here runs.
                case 17:
                case 18:
                case 19: {
                    if (Simulation.isGone((Actor) TileMap.hero)) {
                        break;
                    }
                    // Bit 4 of eventFlags limits the building-limit message to one showing.
                    if ((state & 0xFF) == 17 && TileMap.buildingCount >= TileMap.buildingLimit && (TileMap.eventFlags & 4) == 0) {
                        TileMap.eventFlags |= 4;
                        Dialog.showMessage(Resources.getString("sMessageTitle"), Resources.getString("maxBuildingsReaching"), 11, 0, true);
                    }
                    if (approachDelay == -1) {
                        // delay grows with the distance to the hero or the nearest type-46 unit
                        approachDelay = Math.abs(((Actor) TileMap.hero).tileX - super.tileX);
                        if (approachDelay < Math.abs(((Actor) TileMap.hero).tileY - super.tileY)) {
                            approachDelay = Math.abs(((Actor) TileMap.hero).tileY - super.tileY);
                        }
                        EntityNode unitNode2 = TileMap.unitList;
                        while (unitNode2 != null) {
                            Actor occupant;
                            if ((occupant = unitNode2.getEntity()) != null && occupant.type == 46 && occupant.state != 6) {
                                int dist;
                                if ((dist = Math.abs(occupant.tileX - super.tileX)) < Math.abs(occupant.tileY - super.tileY)) {
                                    dist = Math.abs(occupant.tileY - super.tileY);
                                }
                                if (approachDelay > dist) {
                                    approachDelay = dist;
                                }
                            }
                            unitNode2 = unitNode2.next();
                        }
                        approachDelay <<= 3;
                        if ((state & 0xFF) == 17) {
                            animation = Actor.ensureAnimation(animation, Constants.getIconAnim(type));
                        } else if ((state & 0xFF) == 18) {
                            animation = Actor.ensureAnimation(animation, Constants.getAnimAlt(type, counter));
                        } else if ((state & 0xFF) == 19) {
                            animation = Actor.ensureAnimation(animation, Constants.getAnimId(type, counter));
                        }
                        // The animation is restarted and hidden; its frame is then set directly
                        // from alertState instead of being played.
                        animation.reset();
                        animation.setVisible(false);
                    }
                    if ((state & 0xFF) == 17) {
                        int frameCount = animation.frameCount();
                        // For example, 8 frames with alertState 30 of maxHp 100 gives frame 2. The
                        // clamps keep the frame between 0 and 7.
                        animation.frame = frameCount * alertState / super.maxHp;
                        if (animation.frame < 0) animation.frame = 0;
                        if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                    } else if ((state & 0xFF) == 18) {
                        int frameCount = animation.frameCount();
                        short levelFrame = Constants.getLevelFrame(type, counter - 1);
                        // Progress is measured from the level frame of the previous level:
                        // frameCount times (alertState - levelFrame) / (maxHp - levelFrame).
                        animation.frame = frameCount * (alertState - levelFrame) / (super.maxHp - levelFrame);
                        if (animation.frame < 0) animation.frame = 0;
                        if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                    } else if ((state & 0xFF) == 19) {
                        int frameCount = animation.frameCount();
                        // This runs in reverse. With 8 frames, alertState 30 of 100 gives 8 -
                        // 9*30/100 = 6. At 0 it gives 8 (clamped to 7), and at full it gives -1
                        // (clamped to 0).
                        animation.frame = frameCount - (frameCount + 1) * alertState / super.maxHp;
                        if (animation.frame < 0) animation.frame = 0;
                        if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                    }
                    if (approachDelay > 0) approachDelay--;
                    // wakeNearby runs every tick in these states, whatever the delay.
                    wakeNearby();
                    break;
                }
                case 14:
                case 15:
                case 16: {
                    // animation frame follows the building's progress
                    if ((state & 0xFF) == 14) {
                        int frameCount = animation.frameCount();
                        // With 8 frames and alertState 50 of 100, this gives 7*50/100 = 3. The
                        // frame reaches 7 only when alertState equals maxHp.
                        animation.frame = (frameCount - 1) * alertState / super.maxHp;
                        if (animation.frame < 0) animation.frame = 0;
                        if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                    } else if ((state & 0xFF) == 15) {
                        int frameCount = animation.frameCount();
                        short levelFrame = Constants.getLevelFrame(type, counter - 1);
                        animation.frame = frameCount * (alertState - levelFrame) / (super.maxHp - levelFrame);
                        if (animation.frame < 0) animation.frame = 0;
                        if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                    } else if ((state & 0xFF) == 16) {
                        int frameCount = animation.frameCount();
                        // The reverse mapping: 8 frames at 50 of 100 gives 7 - 3 = 4.
                        animation.frame = frameCount - 1 - (frameCount - 1) * alertState / super.maxHp;
                        if (animation.frame < 0) animation.frame = 0;
                        if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                    }
                    // While pauseCounter is non-zero, progress stops and rewardDivisor grows each
                    // tick (except for type 75). Each later tick of progress then adds only
                    // rewardBase/rewardDivisor; for example 12/3 gives 4.
                    if (TileMap.pauseCounter != 0) {
                        if (type != 75) TileMap.rewardDivisor++;
                    } else {
                        if (type == 75) {
                            // The division comes first, so maxHp 250 adds 10 per tick and any
                            // maxHp below 100 adds 0.
                            alertState += super.maxHp / 100 * 5;
                        } else {
                            // Forcing the divisor to at least 1 keeps the next line from dividing
                            // by zero.
                            if (TileMap.rewardDivisor == 0) TileMap.rewardDivisor = 1;
                            alertState += TileMap.rewardBase / TileMap.rewardDivisor;
                        }
                        // When Chance.rollChance(1) succeeds outside state 16, progress jumps past
                        // maxHp so the building completes this tick.
                        if (Chance.rollChance(1) && (state & 0xFF) != 16) {
                            alertState = (short) (super.maxHp + 1);
                        }
                        if (alertState > super.maxHp) {
                            alertState = super.maxHp;
                            // Messages and events are only for team-1 kind-3 buildings; completion
                            // itself below applies to every entity.
                            if (kind == 3 && team == 1) {
                                if ((state & 0xFF) == 14) {
                                    String message;
                                    Main.showMessage(message = new StringBuffer().append(Resources.getString("bldBuilding")).append(": ").append(Constants.getShortHelpText(type)).toString(), false);
                                    if ((type == 33 && TileMap.unlock33 == 1) || (type == 34 && TileMap.unlock34 == 1) || (type == 35 && TileMap.unlock35 == 1) || (type == 36 && TileMap.unlock36 == 1) || (type == 37 && TileMap.unlock37 == 1) || (type == 38 && TileMap.unlock38 == 1) || (type == 43 && TileMap.unlock43 == 1) || (type == 44 && TileMap.unlock44 == 1)) {
                                        String message2;
                                        Main.showMessage(message2 = Resources.getString("newHero"), false);
                                    }
                                    if (((type == 36 && TileMap.unlock36 == 1) || (type == 37 && TileMap.unlock37 == 1)) && TileMap.unlock33 == 1) {
                                        String message2;
                                        Main.showMessage(message2 = Resources.getString("newHeroInWarrGuild"), false);
                                    }
                                    if ((type == 35 && TileMap.unlock35 == 1) || (type == 36 && TileMap.unlock36 == 1) || (type == 37 && TileMap.unlock37 == 1)) {
                                        String message2;
                                        Main.showMessage(message2 = Resources.getString("newSpells"), false);
                                    }
                                    if (type == 45) {
                                        Actor.ensureAnimation(animation, Simulation.getAnimFor(type));
                                    }
                                    ClickHelper.eventLog.post(0, 0);
                                } else if ((state & 0xFF) == 15) {
                                    String message;
                                    Main.showMessage(message = new StringBuffer().append(Resources.getString("updBuilding")).append(": ").append(Constants.getShortHelpText(type)).toString(), false);
                                    if (type == 32) {
                                        if (counter == 1) {
                                            String message2;
                                            Main.showMessage(message2 = Resources.getString("newBuildings"), false);
                                        } else if (counter == 2 && ((TileMap.level37 == 2 && TileMap.unlock37 > 0) || (TileMap.level36 == 2 && TileMap.unlock36 > 0) || (TileMap.level35 == 2 && TileMap.unlock35 > 0))) {
                                            String message2;
                                            Main.showMessage(message2 = Resources.getString("newUpgrades"), false);
                                        }
                                    } else if ((type == 35 && TileMap.level35 < counter + 1) || (type == 36 && TileMap.level36 < counter + 1) || (type == 37 && TileMap.level37 < counter + 1)) {
                                        String message2;
                                        Main.showMessage(message2 = Resources.getString("newSpells"), false);
                                    }
                                    ClickHelper.eventLog.post(2, 0);
                                }
                            }
                            // Only newly built buildings (state 14) advance the level 17 tutorial,
                            // report the build and take in units.
                            if ((state & 0xFF) == 14) {
                                if (TileMap.levelId == 17 && type == 33 && TileMap.tutorialStep - 1 == 5) {
                                    TileMap.advanceTutorial();
                                }
                                if (TileMap.levelId == 17 && type == 35 && TileMap.tutorialStep - 1 == 12) {
                                    TileMap.advanceTutorial();
                                }
                                if (type != 50) {
                                    Dialog.notifyBuilt(1);
                                }
                                // unit types that move into a freshly built building
                                int type1 = -1;
                                int type2 = -1;
                                int type3 = -1;
                                switch (type) {
                                    case 33: type1 = 0; type2 = 3; type3 = 2; break;
                                    case 34: type1 = 1; break;
                                    case 35: type1 = 7; break;
                                    case 36: type1 = 8; break;
                                    case 37: type1 = 9; break;
                                    case 38: type1 = 4; break;
                                    case 43: type1 = 5; break;
                                    case 44: type1 = 6; break;
                                }
                                // Units move in only if they are kind 1 and have no carrier. Types
                                // type2 and type3 also count toward bonusGuests. A building with
                                // no listed types skips the walk, and the walk stops when
                                // guestCapacity is reached.
                                EntityNode unitNode = TileMap.unitList;
                                if (type1 == -1 && type2 == -1 && type3 == -1) {
                                    unitNode = null;
                                }
                                while (unitNode != null) {
                                    Creature host;
                                    if ((host = (Creature) unitNode.getEntity()).kind == 1 && host.carrier == null && (host.type == type1 || host.type == type2 || host.type == type3)) {
                                        host.carrier = this;
                                        followers[guestCount] = host;
                                        guestCount++;
                                        if (host.type == type2 || host.type == type3) {
                                            bonusGuests++;
                                        }
                                        if (guestCount >= guestCapacity) break;
                                    }
                                    unitNode = unitNode.next();
                                }
                            }
                            // An upgrade (state 15) raises counter, and effectId is refreshed to
                            // match the new level.
                            if ((state & 0xFF) == 15) {
                                counter++;
                                effectId = Actor.animIdFor(type, state, counter);
                                if (TileMap.levelId == 17 && TileMap.tutorialStep - 1 == 11) {
                                    TileMap.advanceTutorial();
                                }
                            }
                            // The building returns to state 7 with its task byte kept. Types that
                            // affect max levels recompute them.
                            state = state & ~0xFF | 7;
                            if (type == 36 || type == 37 || type == 35 || type == 39 || type == 48 || type == 44) {
                                Constants.computeMaxLevels();
                            }
                        }
                    }
                    break;
                }
                case 7: {
                    if (!Simulation.isGone((Actor) TileMap.hero)) {
                        // A partly damaged building on the hero's team goes to state 19 (0x13)
                        // while its task byte is kept.
                        if (alertState > 0 && alertState < super.maxHp && team == TileMap.hero.team) {
                            state = state & ~0xFF | 0x13;
                        }
                    }
                    // flag picks between the inside animation (1) and the outside animation (0).
                    // For most types it is 1 when waitingList has an entity. For types 50, 75 and
                    // 249 it keeps the current choice of animation 1081, with a 1-in-1000 random
                    // switch; type 46 does the same with 1059 and a higher switch chance.
                    int flag = waitingList.getEntity() != null ? 1 : 0;
                    if (type == 50 || type == 75 || type == 249) {
                        flag = animation.animId == 1081 ? 1 : 0;
                        if (Main.randomInt(1000) == 1) flag = flag == 0 ? 1 : 0;
                    } else if (type == 46) {
                        flag = animation.animId == 1059 ? 1 : 0;
                        if (Main.randomInt(1000) < 10) flag = flag == 0 ? 1 : 0;
                    }
                    // Types 45 and 29 keep whatever animation the tower logic above set. Types 28,
                    // 27 and 260 always use the inside animation.
                    if (type == 45 || type == 29) {
                    } else if (flag == 0 && type != 28 && type != 27 && type != 260) {
                        animation = Actor.ensureAnimation(animation, Simulation.getUnitAnim(type, counter));
                        animation.setVisible(true);
                    } else {
                        animation = Actor.ensureAnimation(animation, Constants.getAnimInside2(type, counter));
                        animation.setVisible(true);
                    }
                    break;
                }
            }
            // The second byte of state holds the running task; the states 256 and 512 are tasks 1
            // and 2.
            switch (state & 0xFF00) {
                case 256:
                case 512: {
                    // hero recruitment
                    if ((state & 0xFF) == 6) {
                        break;
                    }
                    if (buildTimer == -1) buildTimer = 0;
                    if (buildTimer >= 0) {
                        buildTimer++;
                        switch (type) {
                            case 33: buildDuration = 300; break;
                            case 34: buildDuration = 250; break;
                            case 35: buildDuration = 350; break;
                            case 36: buildDuration = 150; break;
                            case 37: buildDuration = 400; break;
                            case 38: buildDuration = 120; break;
                            case 43: buildDuration = 200; break;
                            case 44: buildDuration = 400; break;
                            default: buildDuration = 500; break;
                        }
                    }
                    // When Chance.rollChance(8) succeeds, buildTimer jumps past the duration so
                    // the recruit finishes this tick.
                    if (Chance.rollChance(8)) buildTimer = buildDuration + 1;
                    if (buildTimer > buildDuration) {
                        buildTimer = -1;
                        new StringBuffer().append("buildType: ").append(type).append("; hero is recruited...").toString();
                        // The task is cleared whether or not a hero came out. A full hero cap or
                        // guestCapacity therefore cancels the recruit, and task 512 also needs
                        // unlock36 or unlock37.
                        if (TileMap.heroCount < TileMap.heroCap && guestCount < guestCapacity) {
                            if ((state & 0xFF00) == 256) {
                                Simulation.dispatchGuest(this, false, -1, -1);
                                Dialog.notifyRecruit(1);
                            } else if (TileMap.unlock36 > 0 || TileMap.unlock37 > 0) {
                                Simulation.dispatchGuest(this, true, -1, -1);
                                Dialog.notifyRecruit(1);
                            }
                        }
                        state &= ~0xFF00;
                    }
                    break;
                }
                case 768: {
                    // Only type 39 runs task 3; on other types the task byte stays set and does
                    // nothing.
                    if (type != 39) {
                        break;
                    }
                    if (buildTimer == -1) buildTimer = 0;
                    if (buildTimer >= 0) {
                        buildTimer++;
                        buildDuration = 350;
                    }
                    if (buildTimer > buildDuration) {
                        buildTimer = -1;
                        String message;
                        // The message shows weaponLevel before it is incremented.
                        Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("rschWeapon")).append(" ").append(weaponLevel).append(" ").append(Resources.getString("rschLevel")).toString(), false);
                        weaponLevel++;
                        state &= ~0xFF00;
                        ClickHelper.eventLog.post(23, 0);
                    }
                    break;
                }
                case 1024: {
                    if (type != 39) {
                        break;
                    }
                    if (buildTimer == -1) buildTimer = 0;
                    if (buildTimer >= 0) {
                        buildTimer++;
                        buildDuration = 350;
                    }
                    if (buildTimer > buildDuration) {
                        buildTimer = -1;
                        String message;
                        // armorLevel is shown before it is incremented, as with weapons.
                        Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("rschArmor")).append(" ").append(super.armorLevel).append(" ").append(Resources.getString("rschLevel")).toString(), false);
                        super.armorLevel++;
                        state &= ~0xFF00;
                        ClickHelper.eventLog.post(23, 0);
                    }
                    break;
                }
                // Research tasks 0x10 to 0x19. Type 41 takes 400 ticks and every other type 500.
                case 4096:
                case 4352:
                case 4608:
                case 4864:
                case 5120:
                case 5376:
                case 5632:
                case 5888:
                case 6144:
                case 6400: {
                    // research in progress
                    if (maxTimer == -1) maxTimer = 0;
                    if (maxTimer >= 0) {
                        maxTimer++;
                        if (type == 41) {
                            researchDuration = 400;
                        } else {
                            researchDuration = 500;
                        }
                    }
                    if (maxTimer > researchDuration) {
                        maxTimer = -1;
                        ClickHelper.eventLog.post(23, 0);
                        // Only type 41 with tasks 0x10 to 0x13 and type 48 with tasks 0x10 to 0x15
                        // grant action bits. Every other task just posts the event and clears the
                        // task.
                        if (type == 41) {
                            if ((state & 0xFF00) == 4096) {
                                setAction(256, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kMrktDay")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4352) {
                                setAction(2, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kPotions")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4608) {
                                setAction(512, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kRingProt")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4864) {
                                setAction(1024, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kAmTel")).toString(), false);
                            }
                        }
                        if (type == 48 && !Simulation.isGone((Actor) this)) {
                            if ((state & 0xFF00) == 4096) {
                                setAction(32, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kFBlast")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4352) {
                                setAction(2048, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kMResist")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4608) {
                                setAction(4096, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kTlprt")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4864) {
                                setAction(8192, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kMStorm")).toString(), false);
                            }
                            if ((state & 0xFF00) == 5120) {
                                setAction(16384, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kFBall")).toString(), false);
                            }
                            if ((state & 0xFF00) == 5376) {
                                setAction(32768, true);
                                String message;
                                Main.showMessage(message = new StringBuffer().append(Resources.getString("rschComplete")).append(": ").append(Resources.getString("kFShld")).toString(), false);
                            }
                            // pass researched spells on to type-7 units of high enough level
                            EntityNode unitNode = TileMap.unitList;
                            // Every researched bit is applied again on each completion, not just
                            // the new one. Each spell has its own minimum counter on type-7 units;
                            // for example bit 32768 needs 2 and bit 8192 needs 7.
                            while (unitNode != null) {
                                Actor occupant;
                                if ((occupant = unitNode.getEntity()) != null && occupant.type == 7) {
                                    Actor candidate = (Creature) occupant;
                                    if (hasAction(32) && candidate.counter >= 3) candidate.setAction(32, true);
                                    if (hasAction(2048) && candidate.counter >= 6) candidate.setAction(2048, true);
                                    if (hasAction(4096) && candidate.counter >= 4) candidate.setAction(4096, true);
                                    if (hasAction(8192) && candidate.counter >= 7) candidate.setAction(8192, true);
                                    if (hasAction(16384) && candidate.counter >= 5) candidate.setAction(16384, true);
                                    if (hasAction(32768) && candidate.counter >= 2) candidate.setAction(32768, true);
                                }
                                unitNode = unitNode.next();
                            }
                        }
                        state &= ~0xFF00;
                    }
                    break;
                }
            }
        }
        // Enemy buildings (kind 5, or kind 3 on team 2 or above 3) show damage except types 54 to
        // 57. Types 77 to 79 also show their fill.
        if (kind == 5 || (kind == 3 && (team == 2 || team > 3))) {
            if (type != 54 && type != 55 && type != 56 && type != 57) {
                if (type != 77 && type != 78 && type != 79) {
                    if (alertState < super.maxHp) {
                        // Below maxHp the animation is reset and its frame set from damage on
                        // every tick, using the same reverse formula as state 19.
                        animation = Actor.ensureAnimation(animation, Constants.getAnimId(type, counter));
                        animation.reset();
                        animation.setVisible(false);
                        int frameCount = animation.frameCount();
                        animation.frame = frameCount - (frameCount + 1) * alertState / super.maxHp;
                        if (animation.frame < 0) animation.frame = 0;
                        if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                    }
                } else {
                    if (TileMap.levelId == 9) {
                        if (TileMap.flagA == false && TileMap.flagB == false && TileMap.flagC == false && TileMap.flagD == false) {
                            // While all four flags are false, tickCounter follows elapsedTicks;
                            // the drain below runs once elapsedTicks is at least tickCounter.
                            tickCounter = TileMap.elapsedTicks;
                        }
                        // The tutorial message shows once (step bit 4) when this tile and its
                        // upper-left neighbour both have tileFlags bit 1. The rest of update is
                        // skipped that tick.
                        if (TutorialTracker.phase == 0 && (TutorialTracker.step & 4) == 0 && (TileMap.tileFlags[super.tileX][super.tileY] & 1) == 1 && (TileMap.tileFlags[super.tileX - 1][super.tileY - 1] & 1) == 1) {
                            Dialog.showMessage(Resources.getString("sMessageTitle"), Resources.getString(new StringBuffer().append("sMessageL").append(TileMap.levelId).append("-2").toString()), 11, 0, true);
                            TutorialTracker.step |= 4;
                            return;
                        }
                    }
                    if (alertState > 0 && fillLevel > 0) {
                        if (TileMap.elapsedTicks >= tickCounter) {
                            if (TileMap.levelId == 9) {
                                // Level 9 drains 10 per tick and other levels drain 1.
                                fillLevel -= 10;
                            } else {
                                fillLevel--;
                            }
                        }
                        if (alertState < super.maxHp || fillLevel < fillCapacity) {
                            animation = Actor.ensureAnimation(animation, Constants.getAnimId(type, counter));
                            animation.reset();
                            animation.setVisible(false);
                            int frameCount = animation.frameCount();
                            animation.frame = frameCount - (frameCount + 1) * alertState / super.maxHp;
                            int i1;
                            // The frame shows whichever of damage and drain is further along. With
                            // 8 frames, full alertState gives -1, while fill 40 of 100 gives 8 -
                            // 9*40/100 = 5, so frame 5 is shown.
                            if ((i1 = frameCount - (frameCount + 1) * fillLevel / fillCapacity) > animation.frame) {
                                animation.frame = i1;
                            }
                            if (animation.frame < 0) animation.frame = 0;
                            if (animation.frame >= frameCount) animation.frame = frameCount - 1;
                        }
                        if (fillLevel <= 0 && alertState > 0) {
                            if (TileMap.levelId == 9 && (TutorialTracker.step & 8) == 0) {
                                Dialog.showMessage(Resources.getString("sMessageTitle"), Resources.getString(new StringBuffer().append("sMessageL").append(TileMap.levelId).append("-3").toString()), 11, 0, true);
                                TutorialTracker.step |= 8;
                            }
                            // The event position packs tileX into the high 16 bits and tileY into
                            // the low bits.
                            Simulation.emitEvent(super.tileX << 16 | super.tileY, 94, 999, team, this);
                            alertState = 0;
                            // The whole state is set to 11 and abandoned to 1. The next tick
                            // starts destruction, and the ruin animation is then chosen.
                            state = 11;
                            abandoned = 1;
                            if (markerIndex >= 0) {
                                markerIndex = -1;
                                TileMap.spawnMarkers.remove(this);
                            }
                        }
                    }
                }
            }
        }
        if (type == 32) {
            // If the attachment is still busy, a rise in gold is absorbed into lastTotal without
            // replaying the animation.
            if (!attachment.isReady() && lastTotal < TileMap.goldPool) {
                attachment.reset();
                attachment.setLocked(true);
                lastTotal = TileMap.goldPool;
                if (savedTeam) {
                    ClickHelper.eventLog.post(8, 0);
                }
            } else {
                lastTotal = TileMap.goldPool;
            }
        } else if (kind == 3 && lastTotal != tempX) {
            if (!attachment.isReady() && lastTotal < tempX) {
                // A tag of 1 is always cleared here. Any other tag is cleared only when no type-10
                // unit has owner2 set to this building.
                if (tag == 1) {
                    tag = 0;
                }
                attachment.reset();
                attachment.setLocked(true);
                if (savedTeam) {
                    ClickHelper.eventLog.post(8, 0);
                }
                lastTotal = tempX;
                EntityNode unitNode = TileMap.unitList;
                boolean hasUnit = false;
                while (unitNode != null) {
                    Actor occupant;
                    if ((occupant = unitNode.getEntity()) != null && occupant.type == 10 && ((Creature) occupant).owner2 == this) {
                        hasUnit = true;
                        break;
                    }
                    unitNode = unitNode.next();
                }
                if (!hasUnit) {
                    tag = 0;
                }
            } else {
                lastTotal = tempX;
            }
        }
        // The type picks one per-type routine; types not listed run none.
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                tick();
                break;
            }
            case 10: {
                updateOrdersWithGold();
                break;
            }
            case 15: {
                updateOrders();
                break;
            }
            case 51:
            case 52:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 124:
            case 125:
            case 126:
            case 250:
            case 263:
            case 264:
            case 324:
            case 370:
            case 371:
            case 372:
            case 373: {
                if (TileMap.levelId == 11 && this.type == 70) {
                    // attackMask counts from 120 down to -1, so after the first tick an area
                    // attack happens once every 121 ticks. The search size passed to findNearby is
                    // half the hero count, but at least 2.
                    if (--attackMask < 0) {
                        attackMask = 120;
                        int i1;
                        if ((i1 = TileMap.heroCount / 2) < 2) i1 = 2;
                        EntityNode nearby;
                        if ((nearby = Simulation.findNearby(this, 5, 1, -1, i1)) != null && nearby.count() > 0) {
                            Object marker = null;
                            EntityNode member = nearby;
                            while (member != null) {
                                Actor occupant;
                                // Each nearby entity other than this one and other type-70
                                // entities is attacked with a random entry of
                                // Simulation.unitTypes, and the returned list is cleared
                                // afterwards.
                                if ((occupant = member.getEntity()) != null && occupant != this && occupant.type != 70) {
                                    TileMap.attackUnit((Creature) occupant, this, Simulation.unitTypes[Main.randomInt(Simulation.unitTypes.length)]);
                                }
                                member = member.next();
                            }
                            nearby.clear();
                        }
                    }
                    // This spawns only while there is a target, the global unit count is below 300
                    // and unitCount is 2 or less. The break then skips the normal spawner logic.
                    if (target != null && TileMap.unitTotal < 300 && unitCount <= 2) {
                        Simulation.dispatchGuest(this, false, -1, 2);
                    }
                    break;
                }
                if (++pressCount >= pressTimeout && TileMap.elapsedTicks >= spawnThreshold) {
                    setAction(16777216, true);
                }
                if (hasAction(16777216)) {
                    if (Main.randomInt(10000) <= 70) {
                        pressCount = 0;
                        setAction(16777216, false);
                        int length;
                        if (this.type != 51 && this.type != 52) {
                            length = this.frames.length;
                        } else {
                            length = TileMap.guestFrames.length;
                        }
                        // The cap is twice the type list length. For example, 3 types allow
                        // spawning while unitCount is below 6, and the cap is also passed on to
                        // dispatchGuest.
                        int i1 = length << 1;
                        if (TileMap.unitTotal < 300 && unitCount < i1) {
                            Simulation.dispatchGuest(this, false, -1, i1);
                        }
                    }
                }
                break;
            }
            case 53: {
                // effectId is refreshed every tick from type, state and counter.
                effectId = Actor.animIdFor(type, state, counter);
                if (++pressCount >= TileMap.pressLimit && TileMap.elapsedTicks >= spawnThreshold) {
                    setAction(16777216, true);
                }
                if (hasAction(16777216)) {
                    if (Main.randomInt(10000) <= 70) {
                        pressCount = 0;
                        setAction(16777216, false);
                        if (TileMap.unitTotal < 300 && unitCount < this.frames.length << 1) {
                            Simulation.dispatchGuest(this, false, -1, -1);
                        }
                    }
                }
                break;
            }
            case 25:
            case 26:
            case 30:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 251:
            case 262: {
                think();
                break;
            }
            case 260: {
                updateWithEffect();
                break;
            }
            case 261: {
                updateState();
                break;
            }
            case 320:
            case 321:
            case 322:
            case 323:
            case 325:
            case 326:
            case 327: {
                think();
                break;
            }
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306: {
                updateMoving();
                break;
            }
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335: {
                updateChasing();
                break;
            }
        }
        // keep the pressure counters of the current and the previous owner in step
        if (mode == 1 || mode == 2) {
            if (previousOwner != owner) {
                if (owner != null && Math.abs(super.tileX - ((Actor) owner).tileX) <= 15 && Math.abs(super.tileY - ((Actor) owner).tileY) <= 15) {
                    if (mode == 1) {
                        owner.cooldown++;
                    } else if (mode == 2) {
                        owner.respawnTimer++;
                        if (owner.kind == 1 || owner.kind == 2) {
                            if (owner.respawnTimer > 10) {
                                owner.cooldown += 3;
                                owner.respawnTimer = 0;
                            }
                        } else if (owner.respawnTimer > 2) {
                            owner.cooldown += 2;
                            owner.respawnTimer = 0;
                        }
                    }
                }
                // For the previous owner, respawnTimer is clamped at 0, and cooldown drops by one
                // whenever respawnTimer sits at 0; cooldown is then clamped at 0.
                if (previousOwner != null) {
                    if (mode == 1) {
                        previousOwner.cooldown--;
                    } else if (mode == 2) {
                        previousOwner.respawnTimer--;
                        if (previousOwner.respawnTimer < 0) previousOwner.respawnTimer = 0;
                        if (previousOwner.respawnTimer == 0) previousOwner.cooldown--;
                    }
                    if (previousOwner.cooldown < 0) previousOwner.cooldown = 0;
                }
            }
        }
        // Cooldown above 50 is reset to 0 rather than capped.
        if (cooldown > 50) {
            cooldown = 0;
        }
        // A type-8 actor's change of linked target moves one point of score from the old target to
        // the new one, clamped at 0.
        if (type == 8) {
            if (previousLinked != linked) {
                if (linked != null) {
                    linked.score++;
                }
                if (previousLinked != null) {
                    previousLinked.score--;
                    if (previousLinked.score < 0) previousLinked.score = 0;
                }
            }
        }
        // Score above 50 is reset to 0, the same rule as for cooldown.
        if (score > 50) score = 0;
    }
}
