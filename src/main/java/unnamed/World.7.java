/*
 * Keeps the shared world state: a 2D tile grid, spawned-object queues, decoration and manager
 * animations, and a fixed table of per-caster spell effects. applyEdgeShading stamps a bitmask
 * region into tileData and optionally picks edge variants from each tile's neighbours.
 * initCasterSlots must run before any spell call, because it allocates the 50 caster slots and
 * their 400 effect entries along with the reusable animations. Spell requests enter through
 * issueMagic or castSpellAt. useMagicOnUnit finds or claims a caster slot, checks for duplicates,
 * and fills one of that caster's eight entries via setSlotEffects.
 */
package unnamed;

import game.Main;

public final class World implements ConfigTables {
  /**
   * Set to 1500 when spell 11 starts the global event in issueMagic.
   */
  static int cooldownTicks;
  /**
   * While this stays true, issueMagic rejects further spell 11 requests.
   */
  static boolean event = false;
  /**
   * Has no initializer here, so castSpellAt needs it assigned before any spawn.
   */
  public static ItemChain commandQueue;
  public static ItemChain deadUnits = new ItemChain();
  private static Animation[] decorSprites;
  private static int[] decorPositions;
  private static int decorCount;
  public static Animation mainManager;
  private static Animation harborManager;
  static Animation mapManager;
  static Animation shieldAltSprite;
  static Animation groupThreeAnim;
  static Animation groupNineAnim;
  /**
   * Caster per slot; a Unit's lane field holds the index of its slot here, or -1.
   */
  static Unit[] spellSlots;
  /**
   * Number of used entries in each slot's block of eight; entries at or past this count are not
   * scanned.
   */
  static int[] magicCounts;
  /**
   * This and the other 400-long arrays are indexed by slot * 8 + entry, so slot 3 owns indices 24
   * to 31.
   */
  static int[] magicIds;
  static  Unit[] magicTargets;
  static Animation[] magicStartAnims;
  static Animation[] magicMainAnims;
  /**
   * 1 for a kind-1 (receiving) registration, 2 for an active caster-side effect, and 3 for spell
   * 28, which a later kind-2 cast may overwrite.
   */
  static int[] magicStates;
  static int[] magicTimers;
  static int[] magicValues;
  public static int mapWidth;

  public static int tileWidth;
  public static int tileHeight;
  /**
   * Indexed [x][y]. The low 10 bits are kept by applyEdgeShading, which rewrites the upper six
   * bits (multiples of 1024) and sets bit value 4.
   */
  public static short[][] tileData;



  // Each set bit of the mask marks a tile; when smoothing, the four neighbours pick one of nine edge variants.
  public static void applyEdgeShading(
    int x, int y, int originX, int originY, int width, int height, int[] mask, int baseTile, boolean smooth) {
    // Mask row 0 and column 0 map to tile (x - originX, y - originY), so the rectangle is placed
    // relative to the origin.
    for(int row = 0, tileY = y - originY; row < height; ++row, ++tileY) {
      for(int column = 0, tileX = x - originX; column < width; ++column, ++tileX) {
        // Each mask row is one int, and Java uses only the low five bits of a shift count, so
        // width is meaningful up to 32.
        if((mask[row] >> column & 1) != 0) {
          if(smooth) {
            // Neighbours are only looked up inside the mask rectangle, so a tile on the rectangle
            // border counts as having no neighbour on that side.
            boolean left = column - 1 >= 0 && (mask[row] >> column - 1 & 1) != 0;
            boolean up = row - 1 >= 0 && (mask[row - 1] >> column & 1) != 0;
            boolean right = column + 1 < width && (mask[row] >> column + 1 & 1) != 0;
            boolean down = row + 1 < height && (mask[row + 1] >> column & 1) != 0;
            // The variants form a 3x3 grid read as row * 3 + column: 0 top-left, 1 top, 2
            // top-right, 3 left, 4 centre, 5 right, 6 bottom-left, 7 bottom, 8 bottom-right.
            // Combinations not listed, such as an isolated tile or one missing both left and
            // right, match no branch and leave the tile untouched.
            if(!left & up & right & down) {
              // Example: baseTile 16 with only the left neighbour missing gives (16 + 3) * 1024 =
              // 19456, ORed with the kept low bits and 4.
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 3) * 1024 | 4);
            }

            if(left & !up & right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 1) * 1024 | 4);
            }

            if(left & up & !right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 5) * 1024 | 4);
            }

            if(left & up & right & !down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 7) * 1024 | 4);
            }

            if(!left & !up & right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | baseTile * 1024 | 4);
            }

            if(left & !up & !right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 2) * 1024 | 4);
            }

            if(!left & up & right & !down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 6) * 1024 | 4);
            }

            if(left & up & !right & !down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 8) * 1024 | 4);
            }

            if(left & up & right & down) {
              tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | (baseTile + 4) * 1024 | 4);
            }
          } else {
            // Without smoothing the upper bits are cleared to variant 0, not to baseTile.
            tileData[tileX][tileY] = (short)(tileData[tileX][tileY] & 1023 | 4);
          }
        }
      }
    }

  }

  /**
   * Every per-entry array is allocated together here; calling this again discards all active spell
   * effects and slot assignments.
   */
  static void initCasterSlots() {
    spellSlots = new Unit[50];
    magicCounts = new int[50];
    magicIds = new int[400];
    magicStates = new int[400];
    magicTimers = new int[400];
    magicValues = new int[400];
    magicTargets = new Unit[400];
    int index = 0;
    magicStartAnims = new Animation[400];
    magicMainAnims = new Animation[400];

    // Animations are created once per entry so that setSlotEffects only changes their id and
    // resets them, never allocating.
    while(index < magicStartAnims.length) {
      magicStartAnims[index] = new Animation(53261);
      magicMainAnims[index] = new Animation(53261);
      ++index;
    }

    // These are only created when frame group 3 (and 9 below) is loaded; otherwise they keep their
    // previous value, which starts out null.
    if(Animation.frames[3] != null) {
      (groupThreeAnim = new Animation(3132)).setAutoAdvance(false);
    }

    if(Animation.frames[9] != null) {
      (groupNineAnim = new Animation(9300)).setAutoAdvance(false);
    }

    index = 0;
    // Twice as long as decorSprites, with decorCount reset to 0 below.
    decorPositions = new int[200];
    decorSprites = new Animation[100];

    while(index < 100) {
      decorSprites[index] = new Animation(41033);
      ++index;
    }

    decorCount = 0;
    mainManager = new Animation(25647);
    harborManager = new Animation(25646);
    // When frame group 25 is absent, mapManager and shieldAltSprite are not created and both keep
    // whatever value they had.
    if(Animation.frames[25] != null) {
      (mapManager = new Animation(25642)).reset();
      mapManager.setAutoAdvance(true);
      (shieldAltSprite = new Animation(25641)).reset();
      shieldAltSprite.setAutoAdvance(true);
    }

  }

  /**
   * Delegates using the actor's own pixel and tile position as the spawn point.
   */
  static boolean castSpellOnUnit(Actor actor, Unit owner, int magicId) {
    return castSpellAt(actor.pixelX, actor.pixelY, actor.tileX, actor.tileY, owner, magicId);
  }

  /**
   * Always returns true, including for ids with no case, which spawn nothing.
   */
  static boolean castSpellAt(int pixelX, int pixelY, int tileX, int tileY, Unit owner, int magicId) {
    Actor spawned = null;
    switch(magicId) {
    case 10:
      // The object is spawned one pixel below the given point before being queued on commandQueue.
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 228);
      commandQueue.append(spawned);
      Effects.play(10, null);
      break;
    case 21:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 224);
      commandQueue.append(spawned);
      Effects.play(21, null);
      break;
    case 22:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 225);
      commandQueue.append(spawned);
      Effects.play(22, null);
      break;
    case 23:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 226);
      commandQueue.append(spawned);
      Effects.play(23, null);
      break;
    case 25:
      spawned = spawnObject(tileX, tileY, pixelX, pixelY + 1, 227);
      commandQueue.append(spawned);
      Effects.play(25, null);
      break;
    // Ids 30 and 34 queue their object without storing it in spawned, so they get no owner and
    // play no effect.
    case 30:
      commandQueue.append(spawnObject(tileX, tileY, pixelX, pixelY + 1, 229));
      break;
    case 34:
      commandQueue.append(spawnObject(tileX, tileY, pixelX, pixelY + 1, 230));
      break;
    default:
      break;
    }

    if(spawned != null) {
      spawned.owner = owner;
    }

    return true;
  }

  /**
   * Spell 11 touches only the global event. Any other id registers effects through useMagicOnUnit.
   */
  static boolean issueMagic(Unit caster, Unit goal, int spellId) {
    if(spellId == 11) {
      if(!event) {
        cooldownTicks = 1500;
        event = true;
        return true;
      } else {
        return false;
      }
    } else {
      // A goal of type 260, or no goal at all, registers only the caster side and returns that
      // call's result.
      if(goal != null && goal.typeId == 260) {
        return useMagicOnUnit(caster, goal, spellId, 2);
      } else if(goal == null) {
        return useMagicOnUnit(caster, (Unit)null, spellId, 2);
      } else {
        // Otherwise the goal is registered first as a kind-1 receiver, then the caster as kind 2.
        // Both results are ignored and true is returned.
        useMagicOnUnit(goal, (Unit)null, spellId, 1);
        useMagicOnUnit(caster, goal, spellId, 2);
      }

      return true;
    }
  }

  /**
   * Returns false only when a precondition or duplicate check fails. It still returns true when
   * every slot is taken or the caster's eight entries are full, even though nothing is recorded.
   */
  static boolean useMagicOnUnit(Unit caster, Unit goal, int spellId, int kind) {
    boolean result = true;
    // lane is a cached slot index; it is trusted only if spellSlots still points back at this
    // caster.
    int casterSlot = caster.lane;
    int found = 0;
    // Spell 4 is refused when the caster already has a linked unit, and spells 5 and 2 need a
    // caster of kind 11, 6 or 22. Each refusal sets a translated status message.
    if(spellId == 4 && caster.linked != null) {
      BattleHud.statusMessage = GameData.translate("shortTxtImposibleAnimateBones");
      result = false;
    } else if((spellId == 5 || spellId == 2) && caster.kind != 11 && caster.kind != 6 && caster.kind != 22) {
      BattleHud.statusMessage = GameData.translate("shortChooseGoal");
      result = false;
    } else {
      register: {
        if(casterSlot != -1) {
          if(spellSlots[casterSlot] == caster) {
            found = 1;
          } else {
            caster.lane = -1;
          }
        }

        if(found == 0) {
          // reuse the first free slot, releasing slots that no longer hold any effect
          for(casterSlot = 0; casterSlot < 50; ++casterSlot) {
            if(magicCounts[casterSlot] == 0 && spellSlots[casterSlot] != null) {
              spellSlots[casterSlot].lane = -1;
              spellSlots[casterSlot] = null;
            }

            // The scan stops at the first empty slot. If all 50 slots hold casters with active
            // effects, found stays 0 and the method returns true with nothing registered.
            found = spellSlots[casterSlot] == null?1:0;
            if(found != 0) {
              break;
            }
          }
        }

        if(found != 0) {
          int isNew = 1;
          spellSlots[casterSlot] = caster;
          spellSlots[casterSlot].lane = casterSlot;
          // each caster slot owns eight consecutive effect entries
          int slot = (casterSlot << 3) + magicCounts[casterSlot];
          int entry = casterSlot << 3;
          int index = 0;

          while(index < magicCounts[casterSlot]) {
            // The same spell in the same state is refused, except for 18, 20 and 23, which are
            // handled by the next test.
            if(spellId == magicIds[entry] && magicStates[entry] == kind && spellId != 18 && spellId != 20 && spellId != 23) {
              result = false;
              break register;
            }

            // A kind-2 cast replaces an existing entry that is in state 3, or any entry for 18, 20
            // or 23. Every other match with the same id refuses the cast.
            if(spellId == magicIds[entry] && kind == 2 && (magicStates[entry] == 3 || spellId == 18 || spellId == 20 || spellId == 23)) {
              isNew = 0;
              slot = (casterSlot << 3) + index;
            } else if(spellId == magicIds[entry]) {
              result = false;
              break register;
            }

            ++index;
            ++entry;
          }

          // A full block of eight blocks even a replacement, since the write is skipped whenever
          // the count is 8.
          if(magicCounts[casterSlot] < 8) {
            magicIds[slot] = spellId;
            switch(magicIds[slot]) {
            case 0:
            case 12:
            case 26:
              magicTimers[slot] = 0;
              if(kind == 1) {
                setSlotEffects(slot, 45056, 45057);
                magicStates[slot] = 1;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, 45058, 45059);
                magicStates[slot] = 2;
                if(goal != null) {
                  // speed << 3 stores the goal's speed times eight, so a speed of 5 gives 40.
                  magicValues[slot] = goal.speed << 3;
                  magicTargets[slot] = goal;
                } else if(magicIds[slot] == 0) {
                  magicValues[slot] = ((Actor)caster).energy;
                } else if(magicIds[slot] == 26) {
                  // Spell 26 without a goal heals 30 hit points, capped at the caster's energy.
                  caster.hitPoints += 30;
                  if(caster.hitPoints > ((Actor)caster).energy) {
                    caster.hitPoints = ((Actor)caster).energy;
                  }
                } else {
                  magicValues[slot] = caster.speed << 3;
                }
              }

              // Spell 0 is stored as 12, so a later request for 0 never matches it in the
              // duplicate scan.
              if(magicIds[slot] == 0) {
                magicIds[slot] = 12;
              }

              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }
              break;
            case 1:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2066, 2067);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                // In this and the similar cases, applyMagicEffect is called with false only when
                // an existing entry is being replaced, before the state is set back to 2.
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 2:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2071, 2072);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 3:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 3136, 3137);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 4:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 3127, 3128);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 5:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 3135);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            default:
              new StringBuffer().append("ERROR !!!!!! useMagicOnUnit(...): not fount magicID==").append(spellId).toString();
              break;
            case 7:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 41032);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 8:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 9247);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 9:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 9225, 9226);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              // Spell 9 applies its effect immediately on every cast.
              applyMagicEffect(true, casterSlot, slot);
              break;
            case 10:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 9246);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 13:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2068, 2069);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 14:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2061, 2062);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 15:
              magicTimers[slot] = 0;
              if(kind == 1) {
                setSlotEffects(slot, -1, 3133);
                magicValues[slot] = 5;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 3134);
                // Packs goal.attackMax into bits 24 to 31, a random value from randomRange(5, 15)
                // into bits 16 to 23, and goal.kindByte into bits 8 to 15. For example 12, 7 and 3
                // give 0x0C070300. The kind-2 path needs a non-null goal.
                magicValues[slot] = (goal.attackMax & 255) << 24 | (Main.randomRange(5, 15) & 255) << 16 | (goal.kindByte & 255) << 8;
                magicTargets[slot] = goal;
                applyMagicEffect(true, casterSlot, slot);
              }

              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              // The stored state is the kind itself, so kind 1 and kind 2 entries of spell 15 can
              // sit side by side.
              magicStates[slot] = kind;
              break;
            case 17:
              magicTimers[slot] = 0;
              if(kind == 1) {
                setSlotEffects(slot, 3129, 3130);
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 3131);
              }

              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                // Unlike the other replacing cases, spell 17 calls applyMagicEffect with true when
                // an entry is reused.
                applyMagicEffect(true, casterSlot, slot);
              }

              magicStates[slot] = kind;
              break;
            case 18:
              magicTimers[slot] = 0;
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              // The count is raised before the branch, so kind-1 and kind-2 registrations of 18
              // and 20 both occupy an entry.
              if(kind == 1) {
                setSlotEffects(slot, 41010, 41011);
                magicStates[slot] = 1;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 41020);
                magicStates[slot] = 2;
                magicValues[slot] = (goal.attackMax & 255) << 24 | (Main.randomRange(5, 10) & 255) << 16 | (goal.kindByte & 255) << 8;
                magicTargets[slot] = goal;
                applyMagicEffect(true, casterSlot, slot);
              }
              break;
            case 19:
              magicTimers[slot] = 0;
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              // For kind 1 only the id and timer are written, so the entry's state and animations
              // keep whatever that index held before.
              if(kind == 2) {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, 9240, 9241);
                magicStates[slot] = 2;
                applyMagicEffect(true, casterSlot, slot);
              }
              break;
            case 20:
              magicTimers[slot] = 0;
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              if(kind == 1) {
                setSlotEffects(slot, 41021, 41022);
                magicStates[slot] = 1;
              } else {
                Effects.play(magicIds[slot], caster);
                setSlotEffects(slot, -1, 41031);
                magicStates[slot] = 2;
                magicValues[slot] = (goal.attackMax & 255) << 24 | (Main.randomRange(10, 20) & 255) << 16 | (goal.kindByte & 255) << 8;
                magicTargets[slot] = goal;
                applyMagicEffect(true, casterSlot, slot);
              }
              break;
            case 23:
              magicTimers[slot] = 0;
              setSlotEffects(slot, 9229, 9230);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicTargets[slot] = goal;
              // Spell 23 is always stored in state 1, whatever the kind, and its target may be
              // null.
              magicStates[slot] = 1;
              break;
            case 27:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 2073, 2074);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              } else {
                applyMagicEffect(false, casterSlot, slot);
              }

              magicStates[slot] = 2;
              break;
            case 28:
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 18568);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              applyMagicEffect(true, casterSlot, slot);
              // State 3 with timer 25 overwrites the earlier timer reset and lets a later kind-2
              // cast of 28 reuse this entry.
              magicStates[slot] = 3;
              magicTimers[slot] = 25;
              break;
            case 29:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 41049);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              applyMagicEffect(true, casterSlot, slot);
              magicStates[slot] = 2;
              break;
            case 31:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 40992, 40993);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 32:
              magicTimers[slot] = 0;
              setSlotEffects(slot, -1, 41032);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
              break;
            case 33:
              Effects.play(magicIds[slot], caster);
              magicTimers[slot] = 0;
              setSlotEffects(slot, 20480, 20481);
              if(isNew != 0) {
                ++magicCounts[casterSlot];
              }

              magicStates[slot] = 2;
            }
          }
        }
      }
    }

    // Still true when no branch refused the request, even if no entry was written.
    return result;
  }

  /**
   * Points an entry's two preallocated animations at new ids and restarts them.
   */
  private static void setSlotEffects(int slot, int startAnim, int mainAnim) {
    magicStartAnims[slot].id = startAnim;
    // An id of -1 means no animation for that layer, so reset is skipped and the animation keeps
    // its old frame state under id -1.
    if(startAnim != -1) {
      magicStartAnims[slot].reset();
    }

    magicMainAnims[slot].id = mainAnim;
    if(mainAnim != -1) {
      magicMainAnims[slot].reset();
    }

  }

}
