package unnamed;

import game.Main;

public final class Unit extends Actor {
  int lane = -1;
  Sprites animation;
  Sprites animation2;
  private Sprites bodySprite;
  private Sprites attackEffect;
  private Sprites alertIcon;
  Sprites statusIcon;
  private Sprites baseSprite;
  public int[] history;
  public int targetSize;
  int facing;
  int counter2;
  int tickCount;
  private int moveSpeed;
  int moveInfo;
  int attackCounter;
  int attackInterval;
  int chaseTimer;
  int targetX;
  int targetY;
  int cooldown;
  int finished;
  int group = 0;
  public int[] path;
  public int pathIndex;
  public int animState;
  public int focusX;
  public int focusY;
  public int speed;
  public int attachedIndex = -1;
  Unit[] childSprites;
  ItemChain animator;
  int dropChance;
  int actionInterval;
  private int cycleLength;
  int attackRange;
  int bonusX;
  int bonusY;
  int hitFrame;
  int homeTile;
  public Actor owner;
  public int actionTicks;
  public int type8ActionTicks;
  public int type9ActionTicks;
  public int type9ActionTotal;
  public int type9PoweredTicks;
  public int type7ActionTicks;
  public int flag16384Ticks;
  public int flag8192Ticks;
  public int flag32Ticks;
  public int flag64Timer;
  public int flag128Timer;
  int dyingTimer;


/**
 * 此方法为unit自个儿状态机更新部分
 */
  private void tick() {
    if (kind == 11) {
      if (typeId == 9) {
        // The link is cleared on both sides, so the target no longer points back at a unit that is
        // dying.
        if (target != null && target.kind != 11) {
          target.target = null;
          target.changeTarget(target.subType, null);
          target = null;
        }
      }
      // Once the sprite has played to its end, the cached coordinates are set to -32767 so that no
      // stale position survives for this unit.
      if (sprite.isAtEnd()) {
        cachedX = -32767;
        cachedY = -32767;
        cachedZ = -32767;
        cachedW = -32767;
      }
      // The countdown starts only when dyingTimer is negative on entry. It is then set to 300 and
      // the sprite is played reversed, so the unit lingers about 300 ticks before it is revived or
      // reset.
      if (dyingTimer < 0) {
        dyingTimer = 300;
        sprite.setReversed(true);
      }
      --dyingTimer;
      if (dyingTimer < 0) {
        if (typeId == 4) {
          // The revive chance grows with power, capped at 40. With power 10 the roll must be at
          // most 11; with power 60 the cap applies and the roll must be at most 41.
          int win = this.power;
          if (win > 40) {
            win = 40;
          }
          if (Main.randomBelow(100) <= 1 + win) {
            UnitLogic.setPosition(this, posX, posY);
            // A revived unit comes back at half its maximum, e.g. maxHp 100 gives progress 50.
            progress = (short)(maxHp >> 1);
            UnitLogic.changeAction(this, 1);
            UnitLogic.setIdleAnim(this);
          } else reset();
        } else reset();
      }
      return;
    }
    updateLayer(statusIcon);
    updateLayer(baseSprite);
    // The flag is cleared before the swap, so the upgrade sprite is shown only once. It waits
    // until the previous base sprite has gone invisible, so two upgrade effects never overlap.
    if (hasFlag(131072) && baseSprite != null && !baseSprite.isVisible()) {
      setFlag(131072, false);
      int id = 25634;
      if (typeId != 1 && typeId != 5) {
        switch (weaponLevel) {
          case 2:
            id = 25634;
            break;
          case 3:
            id = 25635;
            break;
          case 4:
            id = 25636;
            break;
          default:
            new StringBuffer().append("!!!!!obj.weaponLevel=").append(weaponLevel).append(" type=").append(typeId).toString();
        }
      } else {
        switch (weaponLevel) {
          case 2:
            id = 25637;
            break;
          case 3:
            id = 25638;
            break;
          case 4:
            id = 25639;
            break;
          default:
            new StringBuffer().append("!!!!!obj.weaponLevel=").append(weaponLevel).append(" type=").append(typeId).toString();
        }
      }
      baseSprite = replaceSprite(baseSprite, id);
      baseSprite.reset();
      baseSprite.setVisible(true);
    }
    // This is the same one-shot pattern as the weapon upgrade, keyed on armorLevel instead.
    if (hasFlag(65536) && baseSprite != null && !baseSprite.isVisible()) {
      setFlag(65536, false);
      int id = 25601;
      if (typeId != 1 && typeId != 5) {
        switch (armorLevel) {
          case 2:
            id = 25604;
            break;
          case 3:
            id = 25605;
            break;
          case 4:
            id = 25606;
            break;
          default:
            new StringBuffer().append("!!!!!obj.armorLevel=").append(armorLevel).append(" type=").append(typeId).toString();
        }
      } else {
        switch (armorLevel) {
          case 2:
            id = 25601;
            break;
          case 3:
            id = 25602;
            break;
          case 4:
            id = 25603;
            break;
          default:
            new StringBuffer().append("!!!!!obj.armorLevel=").append(armorLevel).append(" type=").append(typeId).toString();
        }
      }
      baseSprite = replaceSprite(baseSprite, id);
      baseSprite.reset();
      baseSprite.setVisible(true);
    }
    // This is the same one-shot pattern, with a single fixed sprite.
    if (hasFlag(262144) && baseSprite != null && !baseSprite.isVisible()) {
      setFlag(262144, false);
      baseSprite = replaceSprite(baseSprite, 25640);
      baseSprite.reset();
      baseSprite.setVisible(true);
    }
    if (typeId == 1) {
      if (action == 36 || action == 37 || action == 38) {
        // The group depends on the action. Actions 36 to 38 use one base value and all others use
        // another; both go through adjustForMode.
        group = UnitLogic.adjustForMode(2048);
      } else {
        group = UnitLogic.adjustForMode(3072);
      }
    } else if (typeId == 8) {
      if (target != null) {
        // Units of typeId 8 take the group of their target while they have one.
        group = target.group;
      } else {
        group = UnitLogic.adjustForMode(3072);
      }
    }
    if (actionType == 3) {
      if (typeId == 8) {
        ++type8ActionTicks;
      } else if (typeId == 9) {
        ++type9ActionTicks;
        ++type9ActionTotal;
        if (power >= 4) {
          ++type9PoweredTicks;
        }
      } else if (typeId == 7) {
        ++type7ActionTicks;
        if (hasFlag(16384)) {
          ++flag16384Ticks;
        }
        if (hasFlag(8192)) {
          ++flag8192Ticks;
        }
        if (hasFlag(32)) {
          ++flag32Ticks;
        }
      }
    }
    // The timers count only while their blocking state bit is clear. Every 500 ticks a unit of
    // kind 8 sends a notice and the timer restarts.
    if (hasFlag(64)) {
      if ((stateFlags & 32) == 0) {
        ++flag64Timer;
        if (kind == 8 && flag64Timer >= 500) {
          flag64Timer = 0;
          World.notifyUnit(this, null, 7);
        }
      }
    } else if (hasFlag(128) && (stateFlags & 1024) == 0) {
      ++flag128Timer;
      if (kind == 8 && mode != 8 && flag128Timer >= 500) {
        flag128Timer = 0;
        World.notifyUnit(this, null, 31);
      }
    }
    // recover(0) runs on the first tick and then every 200 ticks. Resetting tickCount to 1 keeps
    // it from growing without bound. tickCount is also used below as the clock for recover(1).
    if (tickCount++ % 200 == 0) {
      tickCount = 1;
      recover(0);
    }
    if ((animation != null) && (animation).isVisible() && (animation).isAtEnd()) {
      if (action != 40) {
        (animation).setVisible(false);
        counter2 = 0;
      }
    }
    boolean baseVisible = false;
    if ((baseSprite != null) && (baseSprite).isVisible()) {
      baseVisible = true;
    }
    if (mode != 13) {
      if (action == 1) {
        // While idle (action 1), thinking is throttled to once every 20 ticks and held off while
        // the base sprite is still showing. In any other action it runs every tick, unless mode is
        // 13.
        if (++counter2 >= 20 && !baseVisible) {
          UnitLogic.think(this);
          counter2 = 0;
        }
      } else UnitLogic.think(this);
    }
    if (kind != 8) attackCounter = 0;
    if (hasFlag(1024)) ++actionTicks;
    // The owner is cast to Unit here, so an owner with typeId 41 must be a Unit. While that owner
    // has an attachedIndex, this unit drops its path and goes idle, unless kind is 10.
    if (((owner != null) && (owner.typeId == 41) && (((Unit)owner).attachedIndex != -1 && (kind != 10)))) {
      clearPath();
      owner = null;
      UnitLogic.changeAction(this, 1);
      UnitLogic.setIdleAnim(this);
    }
    switch (kind) {
      case 4:
        switch (action) {
          case 26:
            if ((animation2 != null) && !animation2.isVisible()) {
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            }
            return;
          case 39:
            // Action 39 completes every 200 ticks, adding 30 and advancing the timer by 175.
            if (++counter2 % 200 == 0) {
              UnitLogic.addAmount(this, 30);
              UnitLogic.advanceTimer(this, 175);
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            }
            return;
          case 40:
            if (owner != null) {
              if (owner.action != 39) {
                UnitLogic.applyDamage(this, 30, false);
                UnitLogic.changeAction(this, 1);
                UnitLogic.setIdleAnim(this);
              }
            } else {
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            }
            return;
          case 42:
            if (!UnitLogic.isAirTargetWide(owner)) {
              // Healing is applied only on ticks where the world counter is 0. Each such tick adds
              // 10, clamped to maxHp, and the action ends once maxHp is reached.
              if (World.tickCounter == 0) {
                owner.progress += 10;
                if (owner.progress > owner.maxHp) owner.progress = owner.maxHp;
              }
              if (owner.progress >= owner.maxHp) {
                UnitLogic.changeAction(this, 1);
                UnitLogic.setIdleAnim(this);
              }
            } else {
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            }
            return;
          case 43:
          case 44:
            if (UnitLogic.isAirTargetWide((Actor)target) || target.kind == 10) {
              clearPath();
              target = null;
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            } else {
              // The chase ends when the target strays beyond half of targetSize on either axis.
              // With targetSize 5 the limit is 2 tiles.
              if ((((action == 43) || (action == 44 && mode == 13)) && sprite.isAtEnd()) || (mode == 4 && (Math.abs(posX - target.posX) > targetSize >> 1 || Math.abs(posY - target.posY) > targetSize >> 1))) {
                // Action 44 goes back to moving (mode and kind 5) to chase the target again. Other
                // actions fall back to idle.
                if (action == 44) {
                  mode = 5;
                  kind = 5;
                } else {
                  UnitLogic.changeAction(this, 1);
                  UnitLogic.setIdleAnim(this);
                }
              }
            }
            return;
          case 47:
            if (!animation2.isVisible()) {
              if ((owner != null) && (owner.kind == 11)) {
                if (UnitLogic.decayHealth(this)) return;
              }
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            }
            return;
          case 49:
            if (!animation2.isVisible()) {
              if ((owner != null) && ((owner.kind & 255) == 7)) {
                if (UnitLogic.decayHealth(this)) return;
                UnitLogic.setGoingPointToEnemy((Actor)(Unit)owner, this);
              }
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            }
            return;
          default:
            if (mode == 13 && sprite.isAtEnd()) UnitLogic.setIdleAnim(this);
        }
        return;
      case 5:
        switch (action) {
          case 2:
          case 38:
            // A target of -1,-1 means no destination has been chosen yet. A path is then found,
            // and if none is found the unit goes idle instead of walking.
            if (targetX == -1 && targetY == -1) {
              UnitLogic.relocateNearby(this);
              if (posX >= 0 && posY >= 0 && targetX >= 0 && targetY >= 0) {
                path = World.findPath(posX, posY, targetX, targetY);
                pathIndex = 0;
              }
              if (path == null || path.length == 0) {
                UnitLogic.changeAction(this, 1);
                UnitLogic.setIdleAnim(this);
                return;
              }
              UnitLogic.setGoingAnim(this);
            } else {
              if (hasFlag(524288)) {
                if ((UnitLogic.isAirTargetWide(secondTarget) && action != 24)) {
                  clearPath();
                  UnitLogic.changeAction(this, 1);
                  UnitLogic.setIdleAnim(this);
                } else {
                  if (path != null && (pathIndex != path.length - 1) && (path.length != 0)) {
                    stepPath();
                    if (path != null && path.length != 0) UnitLogic.setGoingAnim(this);
                  } else {
                    clearPath();
                    UnitLogic.changeAction(this, 1);
                    UnitLogic.setIdleAnim(this);
                    // The timer is advanced only when the path has run out, not when the second
                    // target is lost.
                    UnitLogic.advanceTimer(this, 250);
                  }
                }
              }
            }
            setWalking(faction == 1, 9999);
            return;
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
            // The job is abandoned if its owner or second target is gone, if the slot for action
            // 50 is missing or empty, if the owner for action 46 is invalid, or if the owner for
            // action 41 is already at full progress.
            if (hasFlag(524288) && (((UnitLogic.isAirTargetWide(owner) && action != 46&& action != 50) || (action==50&&((slot!=-1&&World.slotData[slot<<2]==-1)||slot==-1)) || (action == 46 && (owner == null || owner.kind != 11 || owner.sightRange == 0)) || (action == 41 && owner.progress == owner.maxHp) || (UnitLogic.isAirTargetWide(secondTarget) && action != 24)))) {
              clearPath();
              if (owner == this.secondTarget && action != 41) this.secondTarget = null;
              owner = null;
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            } else {
              if (targetX == -1 && targetY == -1) {
                if (action == 50&&slot!=-1) {
                  // slotData holds 4 entries per slot, with x at offset 0 and y at offset 1. For
                  // example, slot 3 reads indices 12 and 13.
                  targetX=World.slotData[slot<<2];
                  targetY=World.slotData[(slot<<2)+1];
                }else {
                  // A recorded spawn point is preferred over searching the owner's footprint.
                  // Owners of typeId 12 and actions 41 and 48 always use the footprint search.
                  if (owner.spawnX != -1 && owner.spawnY != -1&&owner.typeId!=12&&action!=41&&action!=48) {
                    targetX = owner.spawnX;
                    targetY = owner.spawnY;
                  } else {
                    short ownerType = owner.typeId;
                    int spriteId = UnitLogic.getItemSprite(ownerType);
                    int[] offsets = (int[])DataStore.dataTable.get(new StringBuffer().append("offset").append(spriteId).toString());
                    int[] bitmapWhr = (int[])DataStore.dataTable.get(new StringBuffer().append("bitmapWHR").append(spriteId).toString());
                    int[] bitmap = (int[])DataStore.dataTable.get(new StringBuffer().append("bitmap").append(spriteId).toString());
                    int bestDistance = 9999;
                    if (bitmapWhr != null && bitmap != null) {
                      if (offsets == null) {
                        offsets = new int[] {
                                0, 0
                        };
                      }
                      // 在目标占据的格子中找离自己最近的一格
                      for (int i = 0; i < bitmapWhr[1]; ++i) {
                        for (int j = 0; j < bitmapWhr[0]; ++j) {
                          if ((bitmap[i] & 1 << j) != 0) {
                            int cellX = owner.posX - offsets[0] + j;
                            int cellY = owner.posY - offsets[1] + i;
                            int distance;
                            if ((distance = Math.abs(Math.abs(posX - cellX) + Math.abs(posY - cellY))) <= bestDistance) {
                              bestDistance = distance;
                              targetX = cellX;
                              targetY = cellY;
                            }
                          }
                        }
                      }
                    } else {
                      targetX = owner.posX;
                      targetY = owner.posY;
                    }
                  }
                }
                // When the target is adjacent and passable, the unit treats its own tile as the
                // destination. The equal-position check below then advances the action at once,
                // without finding a path.
                if (UnitLogic.isAdjacentPassable(posX, posY, targetX, targetY, 1)) {
                  targetX = posX;
                  targetY = posY;
                }
                if (posX >= 0 && posY >= 0 && targetX >= 0 && targetY >= 0) {
                  // When the unit is already at the target, no path is found and the action moves
                  // to its next step immediately.
                  if (posX == targetX && posY == targetY) {
                    UnitLogic.advanceAction(this);
                    return;
                  }
                  path = World.findPath(posX, posY, targetX, targetY);
                  pathIndex = 0;
                }
                if (path == null || path.length == 0) {
                  UnitLogic.changeAction(this, 1);
                  UnitLogic.setIdleAnim(this);
                  return;
                }
                UnitLogic.setGoingAnim(this);
              } else if (hasFlag(524288)) {
                if (path != null && (pathIndex != path.length - 1) && (path.length != 0)) {
                  stepPath();
                  if (path != null && path.length != 0) UnitLogic.setGoingAnim(this);
                } else {
                  UnitLogic.advanceAction(this);
                }
              }
            }
            setWalking(faction == 1, 9999);
            return;
          case 44:
            if (hasFlag(524288) && (UnitLogic.isAirTargetWide((Actor)target) || UnitLogic.isAirTargetWide((Actor)secondTarget) || (target != null && (target.action == 24 || target.action == 53)))) {
              clearPath();
              target = null;
              UnitLogic.changeAction(this, 1);
              UnitLogic.setIdleAnim(this);
            } else if (targetX == -1 && targetY == -1) {
              targetX = target.posX;
              targetY = target.posY;
              path = World.findPath(posX, posY, targetX, targetY);
              pathIndex = 0;
              if (path == null || path.length == 0) {
                UnitLogic.changeAction(this, 1);
                UnitLogic.setIdleAnim(this);
                return;
              }
              UnitLogic.setGoingAnim(this);
            } else if (hasFlag(524288)) {
              // Stepping continues only while path steps remain and the target is still outside
              // half of targetSize. Otherwise the unit switches to kind 4 and acts on the spot.
              if (path != null && (pathIndex != path.length - 1) && (path.length != 0) && (Math.abs(posX - target.posX) > targetSize >> 1 || Math.abs(posY - target.posY) > targetSize >> 1)) {
                stepPath();
                if (path != null && path.length != 0) UnitLogic.setGoingAnim(this);
              } else {
                kind = 4;
                UnitLogic.setIdleAnim(this);
                // If the unit stopped while still out of reach, the target is cleared so the next
                // tick recomputes the path toward the target's current position.
                if (Math.abs(posX - target.posX) > targetSize >> 1 || Math.abs(posY - target.posY) > targetSize >> 1) {
                  targetX = -1;
                  targetY = -1;
                }
              }
            }
            setWalking(faction == 1, 9999);
            return;
          default:
        }
        return;
      case 8:
        // The chase is dropped for targets that are flagged 32 or 1024, that belong to faction 3,
        // or that are same-faction allies, except for the listed typeIds.
        if (hasFlag(524288) && (nearTarget != null && ((nearTarget.stateFlags & 32) != 0 || (nearTarget.stateFlags & 1024) != 0 || ((nearTarget.faction == faction && nearTarget.typeId != 28 && nearTarget.typeId != 26 && nearTarget.typeId != 29 && nearTarget.typeId != 76 && nearTarget.typeId != 27) || nearTarget.faction == 3)))) {
          clearState();
        }
        // These checks end the tick. The earlier check only clears the state and lets the tick
        // continue.
        if (hasFlag(524288) && (UnitLogic.isAirTargetWide(nearTarget) || nearTarget != null && nearTarget.action == 53||action == 51&&nearTarget!=null&&nearTarget.linkIndex==-1)) {
          clearState();
          return;
        }
        if (hasFlag(524288) && UnitLogic.isTargetInRange(this, attackRange)) {
          clearPath();
          if (actionType != 3) {
            // The frame state is saved because setting the attack or idle animation can restart
            // the sprite. If the unit was already attacking (mode 8) and only its facing changed,
            // the saved frame is put back so the swing continues without a jump.
            int prevFacing = this.facing;
            int prevMode = this.mode;
            int frameIndex = sprite.frameIndex;
            int frameDelay = sprite.frameDelay;
            int frameCounter = sprite.frameCounter;
            // A new attack starts only when attackCounter is a multiple of attackInterval.
            // attackInterval must not be 0. The counter does not advance while in mode 8, so the
            // interval counts only the time between swings.
            if (attackCounter % attackInterval == 0) {
              attackCounter = 1;
              UnitLogic.setAttackAnim(this);
            } else {
              if (mode != 8) {
                UnitLogic.setIdleAnim(this);
              }
            }
            if (mode != 8) ++attackCounter;
            if (prevMode == 8 && prevFacing != this.facing) {
              sprite.frameIndex = frameIndex;
              sprite.frameDelay = frameDelay;
              sprite.frameCounter = frameCounter;
            }
            if (sprite.frameAdvanced && (mode == 8)) {
              // Damage is dealt once per swing, on the tick the sprite advances onto hitFrame.
              if (sprite.frameIndex == hitFrame) {
                if (actionType == 1) {
                  Effects.showEffect(this);
                  int hitChance = -1;
                  if (typeId == 3) {
                    // The value of hitChance depends on typeId: for typeId 3 it is 1 + power/3, so
                    // power 9 gives 4; for typeId 4 it is 1 + power. Any other type keeps -1.
                    hitChance = 1 + power / 3;
                  } else if (typeId == 4) {
                    hitChance = 1 + power;
                  }
                  boolean hit = false;
                  // A typeId 3 unit with power 3 or more hits an area around the target, except
                  // when the target is excluded by subType 3 or 5 or typeId 95. Those targets take
                  // a single direct hit instead.
                  if ((typeId == 3 && (power >= 3))) {
                    if (nearTarget.subType != 3 && nearTarget.subType != 5 && nearTarget.typeId != 95) {
                      hit = UnitLogic.attackNearby(this, nearTarget.posX, nearTarget.posY, attackRange, hitChance);
                    } else {
                      nearTarget.tryHit(this, false);
                    }
                  } else {
                    if (hasFlag(16) && nearTarget != null) {
                      World.applyEffect(nearTarget, this, 18, 2);
                    }
                    if (hasFlag(32) && (nearTarget != null)) {
                      World.applyEffect(nearTarget, this, 20, 2);
                    }
                    if (nearTarget != null) {
                      hit = nearTarget.tryHit(this, Main.randomBelow(100) <= hitChance);
                    }
                  }
                  if (hit) {
                    // The special animation would otherwise reset the frame, so the current frame
                    // is kept to finish the swing in sync.
                    int savedFrame = sprite.frameIndex;
                    UnitLogic.setSpecialAnim(this);
                    sprite.frameIndex = savedFrame;
                  }
                } else if (actionType == 2) {
                  Effects.showEffect(this);
                  if (hasFlag(16) && nearTarget != null) {
                    UnitLogic.spawnArrowEffect(this, 12288, nearTarget, 17, -1, bonusX, bonusY);
                  }
                  if (hasFlag(32) && (nearTarget != null)) {
                    UnitLogic.spawnArrowEffect(this, 12288, nearTarget, 18, -1, bonusX, bonusY);
                  }
                  if (nearTarget != null) {
                    if (typeId == 1) UnitLogic.spawnArrowEffect(this, 12288, nearTarget, 16, -1, bonusX, bonusY);
                    else UnitLogic.spawnArrowEffect(this, 12288, nearTarget, 22, -1, bonusX, bonusY);
                  }
                }
              } else if (sprite.isAtEnd()) {
                attackCounter = 1;
                UnitLogic.setIdleAnim(this);
              }
            }
          } else UnitLogic.updateState(this);
        } else {
          // Out of range, the counter keeps running until it reaches the next multiple and then
          // drops to 0. This way the next in-range tick can attack immediately.
          if (attackCounter % attackInterval != 0) {
            ++attackCounter;
          } else attackCounter = 0;
          if ((targetX == -1 && targetY == -1)) {
            UnitLogic.setGoingPointToEnemy(this, nearTarget);
          } else {
            if (hasFlag(524288)) if (path != null && (pathIndex != path.length - 1) && (path.length != 0)) {
              stepPath();
              if (path != null && path.length != 0) UnitLogic.setGoingAnim(this);
            } else UnitLogic.setGoingPointToEnemy(this, nearTarget);
          }
          // Attack-type actions limit walking to attackRange. All other actions use the 9999
          // limit.
          if ((action != 3 && action != 4 && action != 21 && action != 8 && action != 22 && action != 23 && action != 33 && action != 35&&action!=50&&action!=51)) {
            setWalking(faction == 1, 9999);
            return;
          }
          setWalking(faction == 1, attackRange);
        }
        return;
      case 10:
        switch (action) {
          case 11:
          case 12:
          case 14:
          case 16:
          case 18:
          case 28:
          case 30:
          case 32:
            // counter2 wraps modulo cycleLength, which must not be 0. The action finishes each
            // time it wraps to 0; for example, with cycleLength 50 it finishes every 50 ticks.
            counter2 = ++counter2 % cycleLength;
            if (counter2 == 0) {
              if (action == 11) UnitLogic.finishAction11(this); else if (action == 12) UnitLogic.finishAction12(this); else if (action == 14) UnitLogic.finishAction14(this); else if (action == 16) UnitLogic.finishAction16(this); else if (action == 18) UnitLogic.finishAction18(this); else if (action == 28) {
                // Action 28 deals damage and sets the flag only when dropChance plus extraCost
                // reaches 200.
                if (dropChance + extraCost >= 200) {
                  UnitLogic.applyDamage(this, 200, true);
                  setFlag(8388608, true);
                }
              } else if (action == 30) UnitLogic.finishAction30(this); else if (action == 32) UnitLogic.finishAction32(this);
              // The unit is removed from its owner's item chain before moving on, which requires
              // the owner to be a Unit.
              if (owner != null) ((Unit)owner).animator.removeItem(this);
              UnitLogic.moveToTarget(this);
            }
            return;
          case 7:
          case 34:
          case 45:
            // Because && binds tighter than ||, the flag is set in two cases. The first is when
            // counter2 hits a multiple of actionInterval. The second is on multiples of 100 while
            // the second target or the focus unit has a pending owner. actionInterval must not be
            // 0.
            if (++counter2 % actionInterval == 0 || ((secondTarget != null && secondTarget.pendingOwner != null) || !UnitLogic.isAirTargetWide(World.focusUnit) && World.focusUnit.pendingOwner != null) && (counter2 % 100 == 0)) {
              setFlag(2097152, true);
            }
            // Recovery follows the tickCount clock, and moveSpeed must not be 0.
            if (tickCount % moveSpeed == 0) recover(1);
            // The unit leaves only once the flag is set and progress has reached maxHp. Until then
            // it keeps recovering.
            if (hasFlag(2097152) && progress == maxHp) {
              UnitLogic.moveToTarget(this);
              if (secondTarget != null) secondTarget.animator.removeItem(this);
            }
        }
    }
  }
}
