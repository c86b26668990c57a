/*
 * Sets up and draws map entities on top of Actor: each private init routine fills one profile of
 * stats, timers, sprites and a kind code (1 from initBasic and initAdvanced, 2 from initSpecial, 4
 * from initTrap, 3 from initItem), and draw renders the result in layers. Every init writes kind,
 * maxHp, alertState and moveStep. Several also update shared TileMap state (markTile,
 * specialCount, trapCount), so each should run once per creature. draw reads that setup plus
 * TileMap's static camera offsets, shared sprites and the shared scrollPos counter, converting
 * world pixels to screen by subtracting cameraX and cameraY.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class Creature extends Actor {
   /**
    * -1 means no slot; draw treats the creature as attached only while TileMap.creatures at this
    * index still refers to this object.
    */
   int attachIndex = -1;
   Sprite constructionAnim;
   Sprite attachment;
   private Sprite animMoverE;
   private Sprite animMoverF;
   private Sprite animMoverG;
   Sprite effect;
   private Sprite animMoverH;
   /**
    * One row of TileMap.variants, picked at random by initBasic and initAdvanced.
    */
   public int[] frames;
   public int sightRange;
   int facing2;
   int tickCounter;
   int fillLevel;
   int fillCapacity;
   private int maxSpeed;
   int moveTimer;
   int abandoned;
   int attackCooldown;
   int cooldown2;
   int bondTimer;
   int attackMask = 0;
   public int delay2 = 0;
   /**
    * Stays -1 until set elsewhere; draw needs it to be set before low state 19 counts as active
    * for the damage overlays.
    */
   public int goalX = -1;
   /**
    * buildTimer over buildDuration sets the width of the progress bar drawn for high-byte states
    * 256 to 1024.
    */
   public int buildTimer = -1;
   public int buildDuration;
   /**
    * maxTimer over researchDuration sets the width of the bar drawn for high-byte states 4096 to
    * 6400; the bar is drawn only while maxTimer is above zero.
    */
   public int maxTimer = -1;
   public int researchDuration;
   /**
    * Read only for type 32 in draw, where an empty peek helps decide whether scrollPos moves down
    * or up.
    */
   EntityNode waitingList;
   int bounty;
   int maxBuildings;
   int armor;
   int atkMax;
   int defMin;
   int defMax;
   int armor2;
   int meleeAccuracy;
   int rangedAccuracy;
   int meleeDefense;
   int attackPeriod;
   int attackCounterMax;
   private int baseStat;
   private int moveStep;
   int extraA;
   int extraB;
   int spawnA;
   int skill;
   int spawnRate;
   int chaseTimer;
   private int actionPeriod;
   int stepX;
   int stepY;
   int chase;
   int waitTime;
   int regen;
   int morale;
   int stamina;
   int attackRange;
   private int attackRange2;
   public Actor owner2;
   public int flags2;

   /**
    * Kind 1 profile with attack mask 3072, sight 8 and randomised stats, finished by
    * Simulation.applyLevel so the level is applied after the base values are in place.
    */
   private void initBasic(int level) {
      this.attackMask = Simulation.createMask(3072);
      this.maxSpeed = 50;
      this.moveTimer = 0;
      this.attackRange = 8;
      this.frames = TileMap.variants[Main.randomInt(TileMap.variants.length)];
      this.chaseTimer = 300;
      this.spawnRate = 1250;
      this.actionPeriod = 150;
      this.bondTimer = 100;
      this.stepX = 5;
      this.stepY = 20;
      this.chase = 10;
      this.waitTime = 100;
      this.regen = 100;
      this.morale = 100;
      this.stamina = 100;
      this.setAction(4194304, true);
      this.maxBuildings = Resources.levelOf(this.type);
      // randomRange draws each stat from a small band, for example 13 to 17, so creatures of one
      // type differ slightly.
      this.armor = Main.randomRange(13, 17);
      this.atkMax = Main.randomRange(14, 18);
      this.defMin = Main.randomRange(16, 20);
      this.defMax = Main.randomRange(11, 15);
      this.armor2 = 18;
      this.meleeAccuracy = 0;
      this.rangedAccuracy = 75;
      this.meleeDefense = 25;
      this.attackPeriod = 50;
      this.attackCounterMax = 0;
      this.alertState = 17;
      super.maxHp = 17;
      // A quarter of maxHp, rounded down by integer division: 17 / 4 gives 4.
      super.minHp = (short)(super.maxHp / 4);
      this.spawnA = 4;
      this.skill = 5;
      Simulation.assignGroup(this, 1);
      this.mode = 2;
      this.kind = 1;
      this.moveStep = this.baseStat / this.alertState;
      this.bounty = Main.randomRange(50, 100);
      this.state = 4;
      super.animation = Actor.reuseSprite(super.animation, 7193);
      this.sightRange = 8;
      this.facing2 = 0;
      Simulation.applyLevel(this, level);
   }

   /**
    * Kind 2 profile: it marks its own tile with 1 and adds one to TileMap.specialCount, so calling
    * it twice for one creature would count it twice.
    */
   private void initSpecial() {
      this.attackMask = Simulation.createMask(3072);
      this.maxSpeed = 50;
      this.moveTimer = 0;
      this.attackRange = 1;
      this.attackRange2 = 3;
      this.bondTimer = 100;
      this.armor = 7;
      this.atkMax = 1;
      this.defMin = 0;
      this.defMax = 0;
      this.armor2 = 0;
      this.meleeAccuracy = 25;
      this.rangedAccuracy = 0;
      this.meleeDefense = 25;
      this.attackPeriod = 35;
      this.attackCounterMax = 0;
      this.extraA = 6;
      this.extraB = 7;
      // The action bit is set only in progress phase 2 and only off map 17.
      if (GameProgress.instance.phase == 2 && TileMap.mapId != 17) {
         this.setAction(4194304, true);
      }

      // moveStep below is baseStat / alertState; with baseStat 1000 and alertState 19 it comes to
      // 52.
      this.baseStat = Main.randomRange(500, 1500);
      this.delay = 25;
      this.skill = 0;
      this.alertState = 19;
      super.maxHp = 19;
      TileMap.markTile(super.tileX, super.tileY, 1);
      this.mode = 1;
      this.kind = 2;
      this.moveStep = this.baseStat / this.alertState;
      ++TileMap.specialCount;
      this.state = 4;
      super.animation = Actor.reuseSprite(super.animation, 13345);
      this.facing2 = 0;
      this.sightRange = 5;
      this.delay2 = 7;
      // Type 25 overrides the default state and sprite: it takes state 11, one of eight
      // consecutive sprite ids chosen uniformly, and alertState 0.
      if (this.type == 25) {
         this.state = 11;
         switch(Main.randomInt(8)) {
         case 0:
            super.animation = Actor.reuseSprite(super.animation, 13312);
            break;
         case 1:
            super.animation = Actor.reuseSprite(super.animation, 13313);
            break;
         case 2:
            super.animation = Actor.reuseSprite(super.animation, 13314);
            break;
         case 3:
            super.animation = Actor.reuseSprite(super.animation, 13315);
            break;
         case 4:
            super.animation = Actor.reuseSprite(super.animation, 13316);
            break;
         case 5:
            super.animation = Actor.reuseSprite(super.animation, 13317);
            break;
         case 6:
            super.animation = Actor.reuseSprite(super.animation, 13318);
            break;
         case 7:
            super.animation = Actor.reuseSprite(super.animation, 13319);
         }

         this.alertState = 0;
      }

   }

   /**
    * Kind 1 profile with attack mask 2048, melee accuracy instead of ranged, a marked tile and an
    * extra sprite in animMoverG; like initBasic it applies the level last.
    */
   private void initAdvanced(int level) {
      this.attackMask = Simulation.createMask(2048);
      this.maxSpeed = 50;
      this.moveTimer = 0;
      this.attackRange = 1;
      this.maxBuildings = Resources.levelOf(this.type);
      this.frames = TileMap.variants[Main.randomInt(TileMap.variants.length)];
      this.spawnRate = 1000;
      this.chaseTimer = 300;
      this.actionPeriod = 150;
      this.stepX = 5;
      this.bondTimer = 100;
      this.stepY = 20;
      this.chase = 99;
      this.waitTime = 100;
      this.regen = 100;
      this.morale = 100;
      this.stamina = 100;
      this.setAction(4194304, true);
      this.armor = Main.randomRange(16, 20);
      this.atkMax = Main.randomRange(6, 10);
      this.defMin = Main.randomRange(5, 9);
      this.defMax = Main.randomRange(16, 20);
      this.armor2 = 14;
      this.meleeAccuracy = 70;
      this.rangedAccuracy = 0;
      this.meleeDefense = 45;
      this.attackPeriod = 35;
      this.attackCounterMax = 0;
      super.maxHp = 18;
      this.alertState = 18;
      // 18 / 4 gives 4.
      super.minHp = (short)(super.maxHp / 4);
      this.spawnA = 0;
      this.skill = 1;
      Simulation.assignGroup(this, 1);
      TileMap.markTile(super.tileX, super.tileY, 1);
      this.mode = 1;
      this.kind = 1;
      this.moveStep = this.baseStat / this.alertState;
      this.bounty = Main.randomRange(50, 100);
      this.state = 4;
      // Map 13 uses sprite 16412 unless TutorialTracker.phase is 2; initTrap repeats this choice.
      if (TileMap.mapId == 13 && TutorialTracker.phase != 2) {
         super.animation = Actor.reuseSprite(super.animation, 16412);
      } else {
         super.animation = Actor.reuseSprite(super.animation, 8221);
      }

      this.animMoverG = createStep(this.animMoverG, 40968);
      this.sightRange = 6;
      this.facing2 = 4;
      Simulation.applyLevel(this, level);
   }

   /**
    * Kind 4 profile tied to TileMap.homeBase as both carrier and owner2, on team 1 with behaviour
    * 7; each call adds one to TileMap.trapCount.
    */
   private void initTrap() {
      ++TileMap.trapCount;
      this.carrier = TileMap.homeBase;
      this.maxSpeed = 50;
      this.moveTimer = 0;
      this.attackMask = Simulation.createMask(2048);
      // 250 is only a default, so a flags2 value set before this call is kept.
      if (this.flags2 == 0) {
         this.flags2 = 250;
      }

      this.owner2 = TileMap.homeBase;
      Simulation.setBehavior(this, 7);
      this.team = 1;
      this.kind = 4;
      super.maxHp = 12;
      this.alertState = 12;
      this.armor = 7;
      this.atkMax = 1;
      this.defMin = 0;
      this.defMax = 0;
      this.armor2 = 0;
      this.meleeAccuracy = 0;
      this.rangedAccuracy = 0;
      this.meleeDefense = 25;
      this.attackPeriod = 35;
      this.attackCounterMax = 0;
      this.extraA = 0;
      this.extraB = 0;
      this.baseStat = 300;
      this.delay = 25;
      this.skill = 0;
      // 300 / 12 gives a moveStep of 25.
      this.moveStep = this.baseStat / this.alertState;
      this.state = 10;
      if (TileMap.mapId == 13 && TutorialTracker.phase != 2) {
         super.animation = Actor.reuseSprite(super.animation, 16412);
      } else {
         super.animation = Actor.reuseSprite(super.animation, 45080);
      }

      this.sightRange = 2;
      this.facing2 = 4;
   }

   /**
    * Kind 3 profile whose counter selects the effect sprite, the amount and the capacity through
    * Simulation; fillLevel starts empty and tickCounter at zero.
    */
   private void initItem(int counter) {
      this.kind = 3;
      super.maxHp = 300;
      this.alertState = super.maxHp;
      this.state = 7;
      this.counter = counter;
      this.delay = 200;
      this.baseStat = 2000;
      // 2000 / 300 gives a moveStep of 6 in integer division.
      this.moveStep = this.baseStat / this.alertState;
      this.layer = (byte)Main.randomRange(1, 4);
      super.facing = (byte)Main.randomRange(1, 4);
      super.animation = Actor.reuseSprite(super.animation, 9296);
      this.atkMax = 25;
      // The effect sprite is reset, looped and hidden here; draw still calls its draw outside
      // states 6 and 11.
      this.effect = Actor.reuseSprite(this.effect, Simulation.itemSpriteId(this.counter));
      this.effect.reset();
      this.effect.setLooping(true);
      this.effect.setVisible(false);
      this.sightRange = 10;
      Simulation.markArea(super.tileX, super.tileY, 5);
      this.tickCounter = 0;
      this.abandoned = Simulation.itemAmount(this.counter);
      this.fillCapacity = Simulation.itemCapacity(this.counter);
      this.fillLevel = 0;
      this.setAction(33554432, false);
      this.cooldown2 = 120;
      this.attackCooldown = 0;
      this.bondTimer = 0;
   }

   /**
    * Paints back to front: under-layers, the body via Actor.draw, then effect, markers, status
    * bars, damage overlays, selection and name label. An attached creature with propFlags bit 32
    * draws only its selection and skips everything else.
    */
   public final void draw(Graphics graphics) {
      if (this.attachIndex != -1 && TileMap.creatures[this.attachIndex] == this) {
         TileMap.drawCreatureMarker(graphics, this.attachIndex, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
      }

      if (this.attachIndex != -1 && (super.propFlags & 32) != 0) {
         TileMap.drawSelection(graphics, this.attachIndex, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
      } else {
         if (this.kind == 2 && (super.propFlags & 8208) != 0) {
            TileMap.statusSprite.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
         }

         if (this.animMoverH != null) {
            this.animMoverH.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
         }

         if (this.animMoverE != null) {
            this.animMoverE.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
         }

         if (this.animMoverF != null) {
            this.animMoverF.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
         }

         if (this.animMoverG != null) {
            // animMoverG sits half the sprite height below the anchor point.
            this.animMoverG.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY + (super.animation.height >> 1));
         }

         super.draw(graphics);
         if (this.effect != null && this.state != 6 && this.state != 11) {
            this.effect.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
         }

         if (this.type == 35 && TileMap.highlightOn && this.counter == 3) {
            TileMap.selectSprite.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
         }

         // A negative lastDist hides this marker; otherwise the number is drawn centred
         // horizontally and bottom-anchored on the marker sprite (anchor 33 is HCENTER | BOTTOM).
         if (this.lastDist >= 0) {
            TileMap.hpBarSprite.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY + super.animation.yOffset);
            GameFlags.font.drawString(graphics, String.valueOf(this.lastDist), super.pixelX - TileMap.cameraX, super.pixelY + super.animation.yOffset - TileMap.cameraY + TileMap.hpBarSprite.yOffset, 33);
         }

         // Status and bars appear only for kinds 1 to 5, outside states 6 and 11 and low state 12,
         // for types other than 51 to 53, and only when the tile under the creature has flag bit
         // 1.
         if ((this.kind == 1 || this.kind == 2 || this.kind == 4 || this.kind == 5 || this.kind == 3) && this.state != 11 && this.state != 6 && super.maxHp > 0 && (this.state & 255) != 12 && this.type != 51 && this.type != 52 && this.type != 53 && (TileMap.tileFlags[super.tileX][super.tileY] & 1) != 0) {
            Simulation.drawStatus(graphics, this);
            int barWidth;
            // The high byte of state chooses the bar; the low byte is tested separately elsewhere
            // in draw.
            switch(this.state & '\uff00') {
            case 256:
            case 512:
            case 768:
            case 1024:
               if (this.buildDuration > 0) {
                  // Scaled to 50 pixels: buildTimer 30 of buildDuration 120 gives a 25-pixel fill
                  // inside a 51 by 4 outline starting one pixel further left.
                  barWidth = 50 * this.buildTimer / this.buildDuration;
                  graphics.setColor(0);
                  graphics.drawRect(super.pixelX - TileMap.cameraX - 25 - 1, super.pixelY - TileMap.cameraY + super.animation.yOffset - 2, 51, 4);
                  graphics.setColor(22015);
                  graphics.fillRect(super.pixelX - TileMap.cameraX - 25, super.pixelY - TileMap.cameraY + super.animation.yOffset - 1, barWidth, 3);
               }
               break;
            case 4096:
            case 4352:
            case 4608:
            case 4864:
            case 5120:
            case 5376:
            case 5632:
            case 5888:
            case 6144:
            case 6400:
               if (this.maxTimer > 0) {
                  // maxTimer 60 of researchDuration 200 gives 50 * 60 / 200 = 15 pixels.
                  barWidth = 50 * this.maxTimer / this.researchDuration;
                  graphics.setColor(0);
                  graphics.drawRect(super.pixelX - TileMap.cameraX - 25 - 1, super.pixelY - TileMap.cameraY + super.animation.yOffset - 2, 51, 4);
                  graphics.setColor(22015);
                  graphics.fillRect(super.pixelX - TileMap.cameraX - 25, super.pixelY - TileMap.cameraY + super.animation.yOffset - 1, barWidth, 3);
               }
            }
         }

         // Items and kind 5 in state 11 draw constructionAnim at the anchor point; in other states
         // it is lifted by the sprite's yOffset.
         if (this.state == 11 && (this.kind == 3 || this.kind == 5)) {
            if (this.constructionAnim != null) {
               this.constructionAnim.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
            }
         } else if (this.constructionAnim != null && this.state != 11) {
            this.constructionAnim.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY + super.animation.yOffset);
         }

         if (this.attachment != null && this.state != 11 && this.state != 12) {
            // The attachment sits a quarter of the sprite height above the anchor point.
            this.attachment.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY - (super.animation.height >> 2));
         }

         if (GameFlags.screen == 22 && Battle.turn == 13 && Battle.selected == this && TileMap.mode != 6) {
            TileMap.targetSprite.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY + super.animation.yOffset - TileMap.cameraY);
         }

         // Type 32 animates sprite 1050 through the shared TileMap.scrollPos, so every type-32
         // creature drawn in a frame moves the same counter.
         if (this.type == 32 && (this.state & 255) != 12) {
            if ((this.state & 255) != 18 && (this.state & 255) != 15) {
               if (TileMap.frameCount == 0) {
                  // frameCount is loaded once and held at four times the value Sprite.load
                  // returns; scrollPos >> 2 then shows each frame for four steps of the counter.
                  TileMap.frameCount = Sprite.load(1050) << 2;
               }

               Sprite.drawFrame(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY, 1050, TileMap.scrollPos >> 2);
               // The counter runs backwards when the waiting list is empty and tile flag bit 2 at
               // (isoX, isoY) is clear, and forwards otherwise.
               if (this.waitingList.peek() == null && (TileMap.tileFlags[this.isoX][super.isoY] & 2) == 0) {
                  --TileMap.scrollPos;
               } else {
                  ++TileMap.scrollPos;
               }

               // Clamped to 0 through frameCount - 1, so with a frameCount of 12 the shown frame
               // stays between 0 and 2.
               if (TileMap.scrollPos < 0) {
                  TileMap.scrollPos = 0;
               }

               if (TileMap.scrollPos >= TileMap.frameCount) {
                  TileMap.scrollPos = TileMap.frameCount - 1;
               }
            } else {
               // Low states 18 and 15 rewind the animation to its first frame.
               TileMap.scrollPos = 0;
            }
         }

         boolean isActive = false;
         int index;
         int lowState;
         // Low state 19 counts as active only once goalX is set; low state 16 always counts.
         if ((lowState = this.state & 255) == 19 && this.goalX != -1 || lowState == 16) {
            isActive = true;
         }

         // Damage overlays, one sprite per layout entry {dx, dy, overlay}
         int[][] layout;
         // Overlays appear only when alertState has fallen below maxHp, only for the listed kinds
         // and types, outside low state 12, and only if Resources has a layout for this type,
         // counter and frame.
         if (this.alertState < super.maxHp && (this.kind == 5 || this.kind == 3 && isActive || this.type == 28 || this.type == 29 || this.type == 27 || this.type == 260) && (this.state & 255) != 12 && (layout = Resources.findLayout(this.type, this.counter, super.animation.frame)) != null) {
            Object unused = null;

            for(index = 0; index < layout.length; ++index) {
               Sprite overlay;
               // Entries whose overlay index is not between 0 and 8 are skipped through continue,
               // without stopping the loop.
               switch(layout[index][2]) {
               case 0:
                  overlay = TileMap.overlay0;
                  break;
               case 1:
                  overlay = TileMap.overlay1;
                  break;
               case 2:
                  overlay = TileMap.overlay2;
                  break;
               case 3:
                  overlay = TileMap.overlay3;
                  break;
               case 4:
                  overlay = TileMap.overlay4;
                  break;
               case 5:
                  overlay = TileMap.overlay5;
                  break;
               case 6:
                  overlay = TileMap.overlay6;
                  break;
               case 7:
                  overlay = TileMap.overlay7;
                  break;
               case 8:
                  overlay = TileMap.overlay8;
                  break;
               default:
                  continue;
               }

               overlay.draw(graphics, super.pixelX - TileMap.cameraX + layout[index][0], super.pixelY - TileMap.cameraY + layout[index][1]);
            }
         }

         if (this.attachIndex != -1 && TileMap.creatures[this.attachIndex] == this) {
            TileMap.drawSelection(graphics, this.attachIndex, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
         }

         // The label is centred horizontally and top-anchored (anchor 17 is HCENTER | TOP) just
         // below the sprite, for example "Name (3)" when counter is 3.
         if (this.kind == 1) {
            GameFlags.font.drawString(graphics, Resources.nameOf(this.type, this.maxBuildings) + " (" + String.valueOf(this.counter) + ")", super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY + super.animation.yOffset + super.animation.height, 17);
         }

         // Items in low state 14 or 15 get deadMark for types where Constants.hasSpecialPlacement
         // is true and ruinMark for all other types.
         if (this.kind == 3 && ((this.state & 255) == 14 || (this.state & 255) == 15)) {
            if (Constants.hasSpecialPlacement(this.type)) {
               TileMap.deadMark.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
            } else {
               TileMap.ruinMark.draw(graphics, super.pixelX - TileMap.cameraX, super.pixelY - TileMap.cameraY);
            }
         }

      }
   }
}
