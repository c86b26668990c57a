/*
 * Keeps the battlefield's shared map data and a per-actor table of timed spell effects in static
 * fields, and advances all of it one tick at a time through updateEffects. Each of up to 50 actors
 * owns up to eight effect slots held in parallel arrays. setMagicSlot fills a slot, and
 * updateEffects moves it through phases 1, 2 and 3 by watching its two animations and a countdown.
 * applyMagicEffect adds or reverses the stat and flag changes of each spell id, and
 * removeMagicSlot packs the slots and frees the actor once none remain. drawStartEffects and
 * drawMainEffects paint the same slot animations, spawnEffect feeds a separate pool of short
 * decoration sprites, and a staged hint sequence runs only in game mode 17.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class World implements AnimationHost {
    public static int mapWidth;
    public static int mapHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int offsetX2;
    /**
     * Tile pixel positions, as read when a unit is summoned: row tileX * 2 holds the x value and
     * row tileX * 2 + 1 the y value, each indexed by tileY, and offsetX2 is added to x.
     */
    public static int[][] cellCoords;
    public static ItemChain[][] cellGrid;
    public static ItemChain deadUnits = new ItemChain();
    public static int countO = 0;
    public static int activeSlots = 0;

    /**
     * Only the value 17 lets resetSequence and advanceSequence run the hint sequence.
     */
    public static int gameMode;
    /**
     * Copied into a unit's pressTimer when spell 2 or 5 ends on a unit whose typeId is 95.
     */
    public static int currentTurn;
    /**
     * Actor at each index 0 to 49 that has at least one active slot. removeMagicSlot sets the
     * entry to null when the actor's count drops to zero, and updateEffects drains every slot of
     * an index whose entry is already null.
     */
    static Unit[] spellSlots;
    // each actor owns eight consecutive magic slots: index = (actor << 3) + slot
    static int[] magicCounts;
    /**
     * Spell id of each slot; removeMagicSlot writes -1 into the position it clears.
     */
    static int[] magicIds;
    /**
     * Phases 1 and 2 wait on animations and phase 3 counts magicTimers down; updateEffects drops a
     * slot with any other value on its next pass.
     */
    static int[] magicStates;
    static int[] magicTimers;
    /**
     * Spells 15, 18 and 20 read bits 16 to 23 of this value as an amount, while spells 12 and 15
     * use the whole value as a pool of chainDone to restore.
     */
    static int[] magicValues;
    static Unit[] magicTargets;
    /**
     * An animationId of -1 in either array means that animation is neither advanced nor painted.
     */
    static Animation[] magicStartAnims;
    static Animation[] magicMainAnims;
    static Animation fireSprite;
    /**
     * Advanced only while eventActive is true.
     */
    static Animation frostSprite;
    /**
     * Ticks left until eventActive turns off. While the event runs, spells 7 and 9 last about a
     * quarter longer (375 becomes 468 and 1500 becomes 1875 ticks) and spell 8 rolls a higher
     * range.
     */
    static int cooldownTicks = 0;
    static boolean eventActive = false;
    /**
     * Pool of up to 100 decoration sprites; the first decorCount are live, and decorPositions
     * holds sprite k's x at 2k and y at 2k + 1.
     */
    private static Animation[] decorSprites;
    private static int[] decorPositions;
    private static int decorCount;

    /**
     * Runs one tick of every effect: the event countdown, then the decoration pool, then each
     * actor's slots. Slot positions shift inside the loop because removeMagicSlot moves the last
     * slot into the removed position, which is why some removals step s back by one.
     */
    private static void updateEffects() {
        int k;
        if (eventActive) {
            cooldownTicks--;
            frostSprite.nextFrame();
            if (cooldownTicks <= 0) {
                eventActive = false;
            }
        }
        if (decorCount > 0) {
            // A finished sprite is removed by copying the last live sprite's state and position
            // into position k and shrinking the count. k is stepped back so the moved sprite is
            // tested in the same pass: with 3 live sprites and sprite 0 finished, sprite 2 is
            // copied to 0 and 0 is tested again.
            for (k = 0; k < decorCount; k++) {
                if (decorSprites[k].isAtEnd()) {
                    decorCount--;
                    Animation.copyState(decorSprites[decorCount], decorSprites[k]);
                    decorPositions[k << 1] = decorPositions[decorCount << 1];
                    decorPositions[(k << 1) + 1] = decorPositions[(decorCount << 1) + 1];
                    k--;
                }
            }
        }
        if (fireSprite != null) {
            fireSprite.nextFrame();
        }
        // Walks all 50 actor indices; actor i uses positions (i << 3) up to (i << 3) +
        // magicCounts[i] - 1.
        for (int i = 0; i < 50; i++) {
            for (int s = 0; s < magicCounts[i]; s++) {
                int mi = (i << 3) + s;
                // The actor has left the table, so its slots are cleared without reversing their
                // effects, and s-- retests the slot moved into position s.
                if (spellSlots[i] == null) {
                    removeMagicSlot(i, s);
                    s--;
                } else if ((!AnimationSelector.isAirTarget((Actor) spellSlots[i]) || magicIds[mi] != 2
                        && magicIds[mi] != 5 && magicIds[mi] != 8 && magicIds[mi] != 18
                        && magicIds[mi] != 20 && magicIds[mi] != 10) && AnimationSelector.isAirTarget((Actor) spellSlots[i])) {
                    // Reached when isAirTarget is true for the actor and the spell id is none of
                    // 2, 5, 8, 10, 18 or 20, since the condition above reduces to that. The effect
                    // is reversed and the slot dropped at once.
                    applyMagicEffect(false, i, mi);
                    removeMagicSlot(i, s);
                    s--;
                } else if (magicStates[mi] == 1) {
                    // Phase 1: both animations advance. The listed ids end the slot when their
                    // start or main animation finishes, and spell 15 first adds its whole stored
                    // value to chainDone. Every other id keeps waiting, because default continues
                    // with the next slot.
                    if (magicStartAnims[mi].animationId != -1) {
                        magicStartAnims[mi].nextFrame();
                    }
                    if (magicMainAnims[mi].animationId != -1) {
                        magicMainAnims[mi].nextFrame();
                    }
                    switch (magicIds[mi]) {
                        case 12:
                        case 26:
                            if (magicStartAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 15:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 17:
                            if (magicStartAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 18:
                        case 20:
                        case 23:
                            if (magicMainAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                            }
                            break;
                        default:
                            continue;
                    }
                } else if (magicStates[mi] == 2) {
                    // Phase 2: most ids wait for one animation to end, then switch to phase 3 with
                    // a fixed countdown and effect animations chosen through setSlotEffects, and
                    // apply their effect. Others apply once and drop the slot. The countdown is
                    // decremented after the switch on every pass.
                    if (magicStartAnims[mi].animationId != -1) {
                        magicStartAnims[mi].nextFrame();
                    }
                    if (magicMainAnims[mi].animationId != -1) {
                        magicMainAnims[mi].nextFrame();
                    }
                    switch (magicIds[mi]) {
                        case 1:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, -1, 2065);
                                applyMagicEffect(true, i, mi);
                            }
                            break;
                        // Spells 2 and 5 act only on units of kind 1, 2 or 4, but the slot ends
                        // whether or not they acted.
                        case 2:
                        case 5:
                            if (magicMainAnims[mi].isAtEnd()) {
                                if (spellSlots[i].kind == 4 || spellSlots[i].kind == 1 || spellSlots[i].kind == 2) {
                                    Actor actor = spellSlots[i];
                                    Actor actor2 = spellSlots[i];
                                    Actor actor3 = spellSlots[i];
                                    // The chained assignments set all four border values to zero.
                                    int borderBottom = 0;
                                    ((Actor) spellSlots[i]).borderBottom = borderBottom;
                                    int borderRight = borderBottom;
                                    actor3.borderRight = borderRight;
                                    int borderTop = borderRight;
                                    actor2.borderTop = borderTop;
                                    actor.borderLeft = borderTop;
                                    new StringBuffer().append("").append(spellSlots[i].carryCount).toString();
                                    // A typeId 8 unit with a carryCount of zero or more is handed
                                    // to its nextUnit, unless isAirTargetWide holds for nextUnit.
                                    // The unit becomes owned by nextUnit, and the tile flags at
                                    // its own tile are cleared, as are those at (cooldown2,
                                    // frameCount2) when neither is -1. It then moves to nextUnit's
                                    // spawn point with action 45.
                                    if (spellSlots[i].typeId == 8 && spellSlots[i].carryCount >= 0) {
                                        if (!AnimationSelector.isAirTargetWide((Actor) spellSlots[i].nextUnit)) {
                                            AnimationSelector.setIdleAnim(spellSlots[i]);
                                            spellSlots[i].owner = spellSlots[i].nextUnit;
                                            setTileFlag(((Actor) spellSlots[i]).tileX, ((Actor) spellSlots[i]).tileY, 0);
                                            if (!(spellSlots[i].cooldown2 == -1 || spellSlots[i].frameCount2 == -1)) {
                                                setTileFlag(spellSlots[i].cooldown2, spellSlots[i].frameCount2, 0);
                                            }
                                            setTileFlag(((Actor) spellSlots[i]).tileX, ((Actor) spellSlots[i]).tileY, 0);
                                            AnimationSelector.setPosition(spellSlots[i], spellSlots[i].nextUnit.spawnX, ((Actor) spellSlots[i].nextUnit).spawnY);
                                            AnimationSelector.changeAction(spellSlots[i], 45);
                                        }
                                    } else {
                                        // Otherwise the unit is restored in place. chainDone is
                                        // refilled to full energy for spell 2, or for spell 5 to a
                                        // roll between energy / 3 and energy / 2, so energy 60
                                        // gives randomRange(20, 30). Its tile flag is set to 1 and
                                        // dyingTimer reset to -1.
                                        AnimationSelector.setIdleAnim(spellSlots[i]);
                                        spellSlots[i].timer = 4;
                                        if (magicIds[mi] == 5) {
                                            spellSlots[i].chainDone = (short) Main.randomRange(((Actor) spellSlots[i]).energy / 3, ((Actor) spellSlots[i]).energy >> 1);
                                        } else {
                                            spellSlots[i].chainDone = ((Actor) spellSlots[i]).energy;
                                        }
                                        setTileFlag(((Actor) spellSlots[i]).tileX, ((Actor) spellSlots[i]).tileY, 1);
                                        AnimationSelector.setPosition(spellSlots[i], ((Actor) spellSlots[i]).tileX, ((Actor) spellSlots[i]).tileY);
                                        spellSlots[i].dyingTimer = -1;
                                        // Kind 1 units get action 1 and idle after spell 5, or
                                        // action 33 after spell 2. Other kinds enter state 1, and
                                        // typeId 95 also gets counter2 set to finished - 1 and
                                        // pressTimer set to currentTurn.
                                        if (spellSlots[i].kind == 1) {
                                            if (magicIds[mi] == 5) {
                                                AnimationSelector.changeAction(spellSlots[i], 1);
                                                AnimationSelector.setIdleAnim(spellSlots[i]);
                                            } else {
                                                AnimationSelector.changeAction(spellSlots[i], 33);
                                            }
                                        } else {
                                            AnimationSelector.enterState(spellSlots[i], 1);
                                            AnimationSelector.setIdleAnim(spellSlots[i]);
                                            if (spellSlots[i].typeId == 95) {
                                                spellSlots[i].counter2 = spellSlots[i].finished - 1;
                                                spellSlots[i].pressTimer = currentTurn;
                                            }
                                        }
                                    }
                                }
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 3:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, -1, 3138);
                                applyMagicEffect(true, i, mi);
                            }
                            break;
                        case 4:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 7:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                // Spell 7 lasts 375 ticks in phase 3, or 468 during the event.
                                magicTimers[mi] = eventActive ? 468 : 375;
                                setSlotEffects(mi, -1, -1);
                                applyMagicEffect(true, i, mi);
                            }
                            // This check runs on every phase 2 pass, also before the main
                            // animation ends, spawning a decoration sprite whenever the low three
                            // bits of the countdown equal 4, which is once every 8 ticks. Phase 3
                            // repeats the same check.
                            if ((magicTimers[mi] & 7) == 4) {
                                spawnEffect(0, mi, i);
                                break;
                            }
                            break;
                        case 8:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                            }
                            break;
                        case 9:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = eventActive ? 1875 : 1500;
                                setSlotEffects(mi, 9227, 9228);
                                break;
                            }
                            break;
                        case 10:
                            if (magicMainAnims[mi].isAtEnd()) {
                                applyMagicEffect(true, i, mi);
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 12:
                        case 26:
                            // Spells 12 and 26 apply on every phase 2 pass until the start
                            // animation ends; for spell 12 each pass moves part of the remaining
                            // pool into chainDone.
                            applyMagicEffect(true, i, mi);
                            if (magicStartAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 13:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 200;
                                setSlotEffects(mi, -1, 2070);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 14:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 300;
                                setSlotEffects(mi, 2063, 2064);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 15:
                            if (magicMainAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 17:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 1000;
                                setSlotEffects(mi, 3132, -1);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 18:
                        case 20:
                            if (magicMainAnims[mi].isAtEnd()) {
                                removeMagicSlot(i, s);
                                break;
                            }
                            break;
                        case 19:
                            if (magicStartAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, 9242, 9243);
                                break;
                            }
                            break;
                        case 27:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 750;
                                setSlotEffects(mi, 2075, 2076);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 29:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 250;
                                setSlotEffects(mi, -1, 41050);
                                break;
                            }
                            break;
                        case 31:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 375;
                                setSlotEffects(mi, -1, -1);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        case 32:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 375;
                                setSlotEffects(mi, -1, -1);
                                applyMagicEffect(true, i, mi);
                            }
                            if ((magicTimers[mi] & 7) == 4) {
                                spawnEffect(0, mi, i);
                                break;
                            }
                            break;
                        case 33:
                            if (magicMainAnims[mi].isAtEnd()) {
                                magicStates[mi] = 3;
                                magicTimers[mi] = 375;
                                setSlotEffects(mi, 20482, 20483);
                                applyMagicEffect(true, i, mi);
                                break;
                            }
                            break;
                        default:
                            // An unknown id only builds a message string; its slot stays, and its
                            // countdown still decrements below.
                            new StringBuffer().append("ERROR !!!!!! (1) processMagicOnUnit(...): not fount magicID==").append(magicIds[mi]).toString();
                            break;
                    }
                    // For ids that have just switched to phase 3 this decrement also applies, so a
                    // countdown set to 750 enters phase 3 as 749.
                    magicTimers[mi] = magicTimers[mi] - 1;
                } else {
                    // Phase 3, and any other phase value, is handled here. The labeled block lets
                    // early-ending cases jump straight to removal, and continue is the only way a
                    // slot survives this branch.
                    expired:
                    {
                        if (magicStates[mi] == 3) {
                            // A spell 29 slot ends once flag 512 is clear, and a spell 3 slot once
                            // flag 8 is clear. Spell 9's on effect clears both flags, so it cuts
                            // both spells short.
                            if (magicIds[mi] == 29 && (spellSlots[i].propFlags & 512) == 0 || magicIds[mi] == 3 && (spellSlots[i].propFlags & 8) == 0) {
                                applyMagicEffect(false, i, mi);
                            } else {
                                // Spells 7 and 32 keep spawning a decoration sprite every 8 ticks.
                                if (magicIds[mi] == 7 && (magicTimers[mi] & 7) == 4) {
                                    spawnEffect(0, mi, i);
                                } else if (magicIds[mi] == 32 && (magicTimers[mi] & 7) == 4) {
                                    spawnEffect(0, mi, i);
                                } else if (magicIds[mi] == 29 && (magicTimers[mi] & 31) == 0) {
                                    // Spell 29 acts once every 32 ticks of its countdown. Each
                                    // time, it takes one point of chainDone through
                                    // applyMagicEffect, unless the unit's timer equals 10, which
                                    // ends the slot instead.
                                    if (spellSlots[i].timer == 10) {
                                        applyMagicEffect(false, i, mi);
                                        break expired;
                                    }
                                    applyMagicEffect(true, i, mi);
                                } else if (magicIds[mi] == 31 && spellSlots[i].actionState == 8) {
                                    // Spell 31 ends early once the unit's actionState is 8.
                                    applyMagicEffect(false, i, mi);
                                    break expired;
                                }
                                if (magicStartAnims[mi].animationId != -1) {
                                    magicStartAnims[mi].nextFrame();
                                }
                                if (magicMainAnims[mi].animationId != -1) {
                                    magicMainAnims[mi].nextFrame();
                                }
                                // When the countdown reaches 0, the effect is reversed and the
                                // slot falls through to removal. A slot entering phase 3 at 749 is
                                // therefore removed on its 749th phase 3 pass.
                                magicTimers[mi] = magicTimers[mi] - 1;
                                if (magicTimers[mi] > 0) {
                                    continue;
                                }
                                applyMagicEffect(false, i, mi);
                            }
                        }
                    }
                    removeMagicSlot(i, s);
                }
            }
        }
    }

    /**
     * Adds (setOn true) or reverses (false) the effect of the slot's spell on the actor at
     * actorIndex. Most ids mark themselves with a propFlags bit that other code tests. Ids 1, 3, 9
     * and 17 check that bit before changing stats, so repeated calls do not stack. The others
     * change stats unconditionally and clear their bit with XOR, so each off call must follow
     * exactly one on call. Ids 4, 8, 10, 12 and 28 ignore setOn.
     */
    private static void applyMagicEffect(boolean setOn, int actorIndex, int slotIndex) {
        switch (magicIds[slotIndex]) {
            case 1:
                if (setOn) {
                    if ((spellSlots[actorIndex].propFlags & 4) == 0) {
                        // A damageBonus of 20 becomes 30 and returns to 20 on removal; the mask -5
                        // clears only the bit with value 4.
                        spellSlots[actorIndex].damageBonus += 10;
                        spellSlots[actorIndex].rangeBonus += 10;
                        spellSlots[actorIndex].minAlive += 15;
                        spellSlots[actorIndex].counter += 15;
                        spellSlots[actorIndex].propFlags |= 4;
                        return;
                    }
                    return;
                } else if ((spellSlots[actorIndex].propFlags & 4) != 0) {
                    spellSlots[actorIndex].damageBonus -= 10;
                    spellSlots[actorIndex].rangeBonus -= 10;
                    spellSlots[actorIndex].minAlive -= 15;
                    spellSlots[actorIndex].counter -= 15;
                    spellSlots[actorIndex].propFlags &= -5;
                    return;
                } else {
                    return;
                }
            case 7:
                if (setOn) {
                    spellSlots[actorIndex].propFlags |= 32;
                    return;
                } else {
                    spellSlots[actorIndex].propFlags ^= 32;
                    return;
                }
            case 18:
                if (setOn) {
                    // The amount is bits 16 to 23 of the stored value, so a value of 2293760 (35
                    // << 16) gives 35.
                    spellSlots[actorIndex].addEffect(1, magicTargets[slotIndex], (magicValues[slotIndex] >> 16) & 255);
                    return;
                }
                return;
            case 3:
                if (setOn) {
                    if ((spellSlots[actorIndex].propFlags & 8) == 0) {
                        // Spell 3 lowers armor by 10 and doubles attackInterval, so 12 becomes 24,
                        // and removal halves it back to 12.
                        spellSlots[actorIndex].armor -= 10;
                        spellSlots[actorIndex].attackInterval <<= 1;
                        spellSlots[actorIndex].propFlags |= 8;
                        return;
                    }
                    return;
                } else if ((spellSlots[actorIndex].propFlags & 8) != 0) {
                    spellSlots[actorIndex].armor += 10;
                    spellSlots[actorIndex].attackInterval >>= 1;
                    spellSlots[actorIndex].propFlags &= -9;
                    return;
                } else {
                    return;
                }
            case 4: {
                // summons a companion unit next to the caster and scales it by the caster's power
                Unit summoned = (Unit) createUnit(((Actor) spellSlots[actorIndex]).tileX, ((Actor) spellSlots[actorIndex]).tileY,
                        cellCoords[((Actor) spellSlots[actorIndex]).tileX << 1][((Actor) spellSlots[actorIndex]).tileY] + offsetX2,
                        cellCoords[(((Actor) spellSlots[actorIndex]).tileX << 1) + 1][((Actor) spellSlots[actorIndex]).tileY],
                        84, spellSlots[actorIndex], 1, 99, 1);
                // Category 3 is not copied; the summon gets category 1 instead.
                summoned.category = spellSlots[actorIndex].category;
                if (summoned.category == 3) {
                    summoned.category = 1;
                }
                // Caster and summon point to each other through partner.
                summoned.partner = spellSlots[actorIndex];
                summoned.period <<= 1;
                summoned.faction = spellSlots[actorIndex].faction;
                // Stats grow with the caster's spellPower. With spellPower 3, powerLow and
                // powerHigh gain 3, buffTimer and damageBonus gain 15 and chainDone gains 6, and
                // energy is then set equal to the new chainDone.
                summoned.powerLow += spellSlots[actorIndex].spellPower;
                summoned.powerHigh += spellSlots[actorIndex].spellPower;
                summoned.buffTimer += 5 * spellSlots[actorIndex].spellPower;
                summoned.damageBonus += 5 * spellSlots[actorIndex].spellPower;
                summoned.chainDone += 2 * spellSlots[actorIndex].spellPower;
                ((Actor) summoned).energy = summoned.chainDone;
                // A caster in category 1 marks its summon with flag 8192.
                if (spellSlots[actorIndex].category == 1) {
                    summoned.propFlags |= 8192;
                }
                spellSlots[actorIndex].partner = summoned;
                return;
            }
            case 8:
                // Rolls from 16 to 35, or from 20 to 43 during the event, through
                // Main.randomRange.
                spellSlots[actorIndex].addEffect(3, null, Main.randomRange(eventActive ? 20 : 16, eventActive ? 43 : 35));
                return;
            case 9:
                if (setOn) {
                    // Spell 9 adds 35 to buffTimer once, guarded by flag 64, and clears flag 512.
                    // If spell 3's flag 8 is set, it also undoes spell 3's armor and
                    // attackInterval change.
                    if ((spellSlots[actorIndex].propFlags & 64) == 0) {
                        spellSlots[actorIndex].buffTimer += 35;
                        spellSlots[actorIndex].propFlags |= 64;
                        spellSlots[actorIndex].propFlags &= -513;
                    }
                    if ((spellSlots[actorIndex].propFlags & 8) != 0) {
                        spellSlots[actorIndex].propFlags &= -9;
                        spellSlots[actorIndex].armor += 10;
                        spellSlots[actorIndex].attackInterval >>= 1;
                        return;
                    }
                    return;
                } else if ((spellSlots[actorIndex].propFlags & 64) != 0) {
                    spellSlots[actorIndex].buffTimer -= 35;
                    spellSlots[actorIndex].propFlags &= -65;
                    return;
                } else {
                    return;
                }
            case 10:
                spellSlots[actorIndex].addEffect(5, null, Main.randomRange(8, 25));
                return;
            case 12:
                // Moves a quarter of the remaining pool into chainDone, or the whole rest once a
                // quarter rounds to 0. A pool of 100 gives 25, then 18, 14, 10 and so on, and a
                // pool of 3 gives 3. chainDone is capped at energy, but the amount cut off by the
                // cap is still taken from the pool.
                int enc = magicValues[slotIndex] >> 2;
                if (enc <= 0) {
                    enc = magicValues[slotIndex];
                }
                magicValues[slotIndex] = magicValues[slotIndex] - enc;
                spellSlots[actorIndex].chainDone += enc;
                if (spellSlots[actorIndex].chainDone > ((Actor) spellSlots[actorIndex]).energy) {
                    spellSlots[actorIndex].chainDone = ((Actor) spellSlots[actorIndex]).energy;
                    return;
                }
                return;
            case 13:
                if (setOn) {
                    spellSlots[actorIndex].minAlive += 25;
                    spellSlots[actorIndex].counter += 25;
                    spellSlots[actorIndex].bonus = 1;
                    spellSlots[actorIndex].propFlags |= 1;
                    return;
                }
                // Removal is not guarded by flag 1: minAlive and counter drop by 25 and bonus
                // returns to 0.
                spellSlots[actorIndex].minAlive -= 25;
                spellSlots[actorIndex].counter -= 25;
                spellSlots[actorIndex].bonus = 0;
                spellSlots[actorIndex].propFlags ^= 1;
                return;
            case 14:
                if (setOn) {
                    spellSlots[actorIndex].propFlags |= 2;
                    return;
                } else {
                    spellSlots[actorIndex].propFlags ^= 2;
                    return;
                }
            case 15:
                if (setOn) {
                    // In phase 1 the whole stored value is added to chainDone, capped at energy.
                    // In any other phase it becomes an addEffect of type 1, with bits 16 to 23 as
                    // the amount.
                    if (magicStates[slotIndex] == 1) {
                        spellSlots[actorIndex].chainDone += magicValues[slotIndex];
                        if (spellSlots[actorIndex].chainDone > ((Actor) spellSlots[actorIndex]).energy) {
                            spellSlots[actorIndex].chainDone = ((Actor) spellSlots[actorIndex]).energy;
                            return;
                        }
                        return;
                    }
                    spellSlots[actorIndex].addEffect(1, magicTargets[slotIndex], (magicValues[slotIndex] >> 16) & 255);
                    return;
                }
                return;
            case 17:
                // The category is saved in prevCategory so that removal can restore it, and the
                // target is cleared in both directions.
                if (setOn) {
                    ((Actor) spellSlots[actorIndex]).prevCategory = spellSlots[actorIndex].category;
                    spellSlots[actorIndex].category = 1;
                    spellSlots[actorIndex].target = null;
                    spellSlots[actorIndex].propFlags |= 16;
                    return;
                } else if ((spellSlots[actorIndex].propFlags & 16) != 0) {
                    spellSlots[actorIndex].category = ((Actor) spellSlots[actorIndex]).prevCategory;
                    spellSlots[actorIndex].target = null;
                    spellSlots[actorIndex].propFlags ^= 16;
                    return;
                } else {
                    return;
                }
            case 19:
                if (setOn) {
                    spellSlots[actorIndex].buffTimer += 25;
                    spellSlots[actorIndex].propFlags |= 128;
                    return;
                }
                spellSlots[actorIndex].buffTimer -= 25;
                spellSlots[actorIndex].propFlags ^= 128;
                return;
            case 20:
                if (setOn) {
                    spellSlots[actorIndex].addEffect(3, magicTargets[slotIndex], (magicValues[slotIndex] >> 16) & 255);
                    return;
                }
                return;
            case 27:
                if (setOn) {
                    spellSlots[actorIndex].minAlive += 10;
                    spellSlots[actorIndex].counter += 10;
                    spellSlots[actorIndex].buffTimer += 15;
                    spellSlots[actorIndex].propFlags |= 256;
                    return;
                }
                spellSlots[actorIndex].minAlive -= 10;
                spellSlots[actorIndex].counter -= 10;
                spellSlots[actorIndex].buffTimer -= 15;
                spellSlots[actorIndex].propFlags ^= 256;
                return;
            case 28:
                spellSlots[actorIndex].addEffect(1, null, Main.randomRange(2, 4));
                return;
            case 29:
                if (setOn) {
                    // Each on call takes one point of chainDone; at 0 the value is clamped and the
                    // unit dies through die(-1, null).
                    spellSlots[actorIndex].chainDone--;
                    if (spellSlots[actorIndex].chainDone <= 0) {
                        spellSlots[actorIndex].chainDone = 0;
                        spellSlots[actorIndex].die(-1, null);
                    }
                    spellSlots[actorIndex].propFlags |= 512;
                    return;
                }
                spellSlots[actorIndex].propFlags ^= 512;
                return;
            case 31:
                if (setOn) {
                    spellSlots[actorIndex].propFlags |= 1024;
                    return;
                } else {
                    spellSlots[actorIndex].propFlags ^= 1024;
                    return;
                }
            case 32:
                // also switches the 1024 flag, like spell 31
                if (setOn) {
                    spellSlots[actorIndex].propFlags |= 2048;
                    spellSlots[actorIndex].propFlags |= 1024;
                    return;
                } else {
                    spellSlots[actorIndex].propFlags ^= 2048;
                    spellSlots[actorIndex].propFlags ^= 1024;
                    return;
                }
            case 33:
                if (setOn) {
                    spellSlots[actorIndex].propFlags |= 4096;
                    return;
                } else {
                    spellSlots[actorIndex].propFlags ^= 4096;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Adds one decoration sprite at the actor's pixel position, and drops the request when all 100
     * are live. Bit 3 of the slot's countdown picks the image. Spawns happen when the low bits
     * equal 4, so successive spawns alternate: 20 and 4 have bit 3 clear and use getCursorImage,
     * while 12 has it set and uses getSelectedImage.
     */
    private static void spawnEffect(int effectId, int slotIdx, int actorIdx) {
        if (decorCount < 100) {
            decorPositions[decorCount << 1] = spellSlots[actorIdx].pixelX;
            decorPositions[(decorCount << 1) + 1] = spellSlots[actorIdx].pixelY;
            decorSprites[decorCount].animationId = (magicTimers[slotIdx] & 8) != 8 ? AnimationSelector.getCursorImage(spellSlots[actorIdx]) : AnimationSelector.getSelectedImage(spellSlots[actorIdx]);
            // The sprite is restarted and set to advance on its own; updateEffects removes it once
            // isAtEnd reports true.
            decorSprites[decorCount].reset();
            decorSprites[decorCount].setAutoAdvance(true);
            decorCount++;
        }
    }

    /**
     * Paints the start animation of each active slot of one actor at the given point. When the
     * actor has flag 32, which spell 7 sets, nothing is painted and the animation only advances a
     * frame. Spells 18 and 20 are drawn a quarter of the actor's animation height higher, for
     * example 10 pixels for a height of 40.
     */
    static void drawStartEffects(Graphics g, int actorIdx, int drawX, int drawY) {
        int _t = actorIdx;
        for (int s = 0; s < magicCounts[_t]; s++) {
            int mi = (_t << 3) + s;
            if (magicStartAnims[mi].animationId != -1) {
                if ((spellSlots[_t].propFlags & 32) == 0) {
                    if (magicIds[mi] != 18 && magicIds[mi] != 20) {
                        magicStartAnims[mi].paint(g, drawX, drawY);
                    } else {
                        int _h = ((Actor) spellSlots[_t]).animation.height;
                        magicStartAnims[mi].paint(g, drawX, drawY - (_h >> 2));
                    }
                } else {
                    magicStartAnims[mi].nextFrame();
                }
            }
        }
    }

    /**
     * Applies the same rules as drawStartEffects to the main animations.
     */
    static void drawMainEffects(Graphics g, int actorIdx, int drawX, int drawY) {
        int _t = actorIdx;
        for (int s = 0; s < magicCounts[_t]; s++) {
            int mi = (_t << 3) + s;
            if (magicMainAnims[mi].animationId != -1) {
                if ((spellSlots[_t].propFlags & 32) == 0) {
                    if (magicIds[mi] != 18 && magicIds[mi] != 20) {
                        magicMainAnims[mi].paint(g, drawX, drawY);
                    } else {
                        int _h = ((Actor) spellSlots[_t]).animation.height;
                        magicMainAnims[mi].paint(g, drawX, drawY - (_h >> 2));
                    }
                } else {
                    magicMainAnims[mi].nextFrame();
                }
            }
        }
    }

    /**
     * Writes every field of the slot at (actorIdx << 3) + slotIdx and replaces its two Animation
     * references. It does not change magicCounts or spellSlots, so updateEffects processes the
     * slot only once the count covers slotIdx and spellSlots holds the actor; slotIdx must stay
     * below 8.
     */
    static void setMagicSlot(int actorIdx, int slotIdx, int spellId, int phase, int duration, int params,
                             Unit targetActor, Animation startEffect, Animation mainEffect) {
        int mi = (actorIdx << 3) + slotIdx;
        magicIds[mi] = spellId;
        magicStates[mi] = phase;
        magicTimers[mi] = duration;
        magicValues[mi] = params;
        magicTargets[mi] = targetActor;
        magicStartAnims[mi] = startEffect;
        magicMainAnims[mi] = mainEffect;
    }

    /**
     * Removes slot s of an actor by moving the actor's last slot into its place, then clearing the
     * last position and decrementing the count. Animations are moved with copyState, so each
     * position keeps its own Animation objects. For actor 3 with 3 slots, removing s = 0 copies
     * position 26 into 24 and clears 26. At a count of 0 the actor's lane becomes -1 and its entry
     * is released.
     */
    private static void removeMagicSlot(int actorIdx, int s) {
        int _t = actorIdx;
        int mi = (actorIdx << 3) + s;
        int last = (_t << 3) + magicCounts[_t] - 1;
        if (magicCounts[_t] > 1 && !(mi == last)) {
            magicIds[mi] = magicIds[last];
            magicStates[mi] = magicStates[last];
            magicTimers[mi] = magicTimers[last];
            magicValues[mi] = magicValues[last];
            magicTargets[mi] = magicTargets[last];
            Animation.copyState(magicStartAnims[last], magicStartAnims[mi]);
            Animation.copyState(magicMainAnims[last], magicMainAnims[mi]);
        }
        magicIds[last] = -1;
        magicStates[last] = 0;
        magicTimers[last] = 0;
        magicValues[last] = 0;
        magicTargets[last] = null;
        magicStartAnims[last].animationId = -1;
        magicMainAnims[last].animationId = -1;
        magicCounts[_t]--;
        if (magicCounts[_t] == 0 && spellSlots[_t] != null) {
            spellSlots[_t].lane = -1;
            spellSlots[_t] = null;
        }
    }

    /**
     * resetSequence sets this to -1, so the first showHint call from advanceSequence receives 0.
     */
    static int eventStage;
    /**
     * Counts ticks while a hint is visible; once past 250, the current stage is shown again on
     * every call.
     */
    private static int bgPhase;
    /**
     * Calls left to wait before the sequence starts; reset to 125.
     */
    private static int delayCounter;
    private static boolean hintVisible;
    /**
     * Once true, advanceSequence does nothing further.
     */
    private static boolean hintDismissed;

    static boolean finished;

    /**
     * Does nothing outside game mode 17. Otherwise it restarts the hint sequence with a 125-call
     * delay, both hint flags cleared, and eventStage left at -1.
     */
    static void resetSequence() {
        int i = gameMode;
        if (i != 17) {
            return;
        }
        eventStage = 0;
        bgPhase = 0;
        int i3 = -1;
        eventStage = i3;
        delayCounter = 125;
        hintVisible = false;
        hintDismissed = false;
        finished = false;
    }

    /**
     * Runs only in mode 17 until a hint is dismissed, and first waits out delayCounter. With no
     * hint visible, it asks for stage eventStage + 1, but eventStage itself is not written here.
     * With a hint visible, it counts bgPhase up and, once that passes 250, shows the current stage
     * again.
     */
    private static void advanceSequence() {
        if (gameMode != 17 || hintDismissed) {
            return;
        }
        if (delayCounter > 0) {
            delayCounter--;
            return;
        }
        int i;
        if (hintVisible) {
            int i2 = bgPhase + 1;
            bgPhase = i2;
            if (i2 > 250) {
                showHint(eventStage);
                return;
            }
            return;
        }
        i = eventStage + 1;
        showHint(i);
    }

}
