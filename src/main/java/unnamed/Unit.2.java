package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class Unit extends Actor
{
	private int moveSpeed;
    int bonus;
	int maxGuilds;
	int armor;
	int attackMax;
	int defenseMax;
	int damageBonus;
	int bodySize;
	int rewardValue;
	int castChance;
	int counter;
	int minAlive;
	int buffTimer;
	private int buffFlags;
	private int lockFlags;
	int slowed;
	int poisoned;
	int cursed;
	int burning;
	int spawnRate;
	int actionInterval;
	private int cycleLength;
	int speedTier;
	int jumpTier;
	int armorTier;
	int cooldown;
	int alertTicks;
	int channelTimer;
	int chargeTimer;
	int attackRange;
	int lane = -1;
	int group = 0;
	public int rallyCount = 0;
	public int actionState = -1;
	public int buildTimer = -1;
	public int buildDuration;
	public int energyCurrent = -1;
	public int energyMax;
	ItemChain animator;
	Animation animation;
	Animation animation2;
	private Animation bodySprite;
	private Animation attackEffect;
	private Animation alertIcon;
	Animation statusIcon;
	private Animation baseSprite;
	public int history[];

	public int animState;
	int facing;
	int counter2;
	int energy;
	int frameCount;

	int dropChance;
	int attackCounter;
	int attackInterval;
	int chaseTimer;
	int finished;
	private int aggroLevel;
	public Actor owner;
	public int flags;

	private void initMonster(int count)
	{
		group = AnimationSelector.adjustForMode(0xc00);
		moveSpeed = 50;
	    bonus = 0;
	    attackRange = 8;
	    history = World.tileVariants[Main.randomBelow(World.tileVariants.length)];
		actionInterval = 300;
		spawnRate = 1250;
		cycleLength = 150;
		chaseTimer = 100;
		speedTier = 5;
		jumpTier = 20;
		armorTier = 10;
		cooldown = 100;
		alertTicks = 100;
		channelTimer = 100;
		chargeTimer = 100;
		drawFrame(0x400000, true);
		maxGuilds = GameData.pickNameIndex(unitId);
	    armor = Main.randomRange(13, 17);
	    attackMax = Main.randomRange(14, 18);
	    damageBonus = Main.randomRange(16, 20);
	    defenseMax = Main.randomRange(11, 15);
	    bodySize = 18;
	    rewardValue = 0;
	    castChance = 75;
	    counter = 25;
	    minAlive = 50;
	    buffTimer = 0;
	    healthMax = 17;
	    health = 17;
	    // Integer division: 17 / 4 = 4.
	    healthBarSize = (short)(health / 4);
	    cursed = 4;
	    burning = 5;
		AnimationSelector.changeAction(this, 1);
	    frameSet = 2;
	    state = 1;
	    // Integer division by healthMax, which is set to 17 a few lines above, so it cannot be
	    // zero here. buffFlags is not assigned in this method, so the result depends on whatever
	    // value it already holds.
	    lockFlags = buffFlags / healthMax;
		dropChance = Main.randomRange(50, 100);
		kind = 4;
		spriteInfo = Actor.withFlags(spriteInfo, 0x1c19);
		animState = 8;
		facing = 0;
		AnimationSelector.repeatMove(this, count);
	}
	private void initBoss()
	{
		group = AnimationSelector.adjustForMode(0xc00);
		moveSpeed = 50;
	    bonus = 0;
	    attackRange = 1;
		aggroLevel = 3;
		chaseTimer = 100;
	    armor = 7;
	    attackMax = 1;
	    damageBonus = 0;
	    defenseMax = 0;
	    bodySize = 0;
	    rewardValue = 25;
	    castChance = 0;
	    counter = 25;
	    minAlive = 35;
	    buffTimer = 0;
	    slowed = 6;
	    poisoned = 7;
		// In mode 2 the frame is drawn for every level except 17.
		if (GameProgress.instance.mode == 2 && World.currentLevel != 17)
		{
		 	drawFrame(0x400000, true);
		}
	    buffFlags = Main.randomRange(500, 1500);
		sightRange = 25;
		burning = 0;
	    healthMax = 19;
	    health = 19;
		World.markTile(gridX, gridY, 1);
	    frameSet = 1;
	    state = 2;
	    // This divides by healthMax before the unitId 25 branch zeroes it, so the order must stay.
	    // For example, 1500 / 19 gives 78.
	    lockFlags = buffFlags / healthMax;
	    World.spawnCounter++;
		kind = 4;
		spriteInfo = Actor.withFlags(spriteInfo, 0x3421);
		facing = 0;
		animState = 5;
		rallyCount = 7;
		if (unitId == 25)
		{
			kind = 11;
			// Picks one of eight sprite flag values, 0x3400 to 0x3407, evenly.
			switch (Main.randomBelow(8))
			{
				case 0:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3400);
				break;
				case 1:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3401);
				break;
				case 2:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3402);
				break;
				case 3:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3403);
				break;
				case 4:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3404);
				break;
				case 5:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3405);
				break;
				case 6:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3406);
				break;
				case 7:
					spriteInfo = Actor.withFlags(spriteInfo, 0x3407);
				break;
			}
			// This runs after lockFlags is computed. With healthMax at 0, render's "healthMax <
			// health" test holds whenever health is positive.
			healthMax = 0;
		}
	}
	private void initElite(int count)
	{
		group = AnimationSelector.adjustForMode(0x800);
		moveSpeed = 50;
	    bonus = 0;
	    attackRange = 1;
	    maxGuilds = GameData.pickNameIndex(unitId);
	    history = World.tileVariants[Main.randomBelow(World.tileVariants.length)];
	    // Evaluated left to right in integer arithmetic: 1250 / 5 = 250, then 250 * 4 = 1000.
	    spawnRate = 1250 / 5 * 4;
		actionInterval = 300;
		cycleLength = 150;
		speedTier = 5;
		chaseTimer = 100;
		jumpTier = 20;
		armorTier = 99;
		cooldown = 100;
		alertTicks = 100;
		channelTimer = 100;
		chargeTimer = 100;
		drawFrame(0x400000, true);
	    armor = Main.randomRange(16, 20);
	    attackMax = Main.randomRange(6, 10);
	    damageBonus = Main.randomRange(5, 9);
	    defenseMax = Main.randomRange(16, 20);
	    bodySize = 14;
	    rewardValue = 70;
	    castChance = 0;
	    counter = 45;
	    minAlive = 35;
	    buffTimer = 0;
	    health = 18;
	    healthMax = 18;
		// Integer division: 18 / 4 = 4.
		healthBarSize = (short)(health / 4);
	    cursed = 0;
	    burning = 1;
		AnimationSelector.changeAction(this, 1);
		World.markTile(gridX, gridY, 1);
	    frameSet = 1;
	    state = 1;
	    lockFlags = buffFlags / healthMax;
		dropChance = Main.randomRange(50, 100);
		kind = 4;
		spriteInfo = Actor.withFlags(spriteInfo, 0x201d);
		alertIcon = createLayer(alertIcon, 0xa008);
		animState = 6;
		facing = 4;
		AnimationSelector.repeatMove(this, count);
	}
	private void initSummon()
	{
	    World.tickCounter++;
	    defaultActorRef = World.defaultActor;
	    moveSpeed = 50;
	    bonus = 0;
		group = AnimationSelector.adjustForMode(0x800);
		// A non-zero flags value set before init is kept; only 0 falls back to 250.
		if(flags == 0)
		{
			flags = 250;
		}
		owner = World.defaultActor;
		AnimationSelector.setActionState(this, 7);
		hoverFlag = 1;
	    state = 4;
	    health = 12;
	    healthMax = 12;
	    armor = 7;
	    attackMax = 1;
	    damageBonus = 0;
	    defenseMax = 0;
	    bodySize = 0;
	    rewardValue = 0;
	    castChance = 0;
	    counter = 25;
	    minAlive = 35;
	    buffTimer = 0;
	    slowed = 0;
	    poisoned = 0;
	    buffFlags = 300;
		sightRange = 25;
		burning = 0;
	    // 300 / 12 = 25.
	    lockFlags = buffFlags / healthMax;
		kind = 10;
		spriteInfo = Actor.withFlags(spriteInfo, 0xb018);
		animState = 2;
		facing = 4;
	}
	private void initTrap(int level)
	{
		state = 3;
		health = 300;
		healthMax = health;
		kind = 7;
		this.level = level;
		sightRange = 200;
		buffFlags = 2000;
		// 2000 / 300 = 6, with integer truncation.
		lockFlags = buffFlags / healthMax;
		depth = (byte)Main.randomRange(1, 4);
		extraVariant = (byte)Main.randomRange(1, 4);
		spriteInfo = Actor.withFlags(spriteInfo, 0x2450);
		attackMax = 25;
		statusIcon = Actor.withFlags(statusIcon, AnimationSelector.getIconId(this.level));
		// The icon is reset before being made visible and forward-playing, so it starts from its
		// first frame.
		statusIcon.reset();
		statusIcon.setVisible(true);
		statusIcon.setReversed(false);
		animState = 10;
		AnimationSelector.flagRing(gridX, gridY, 5);
		counter2 = 0;
		finished = AnimationSelector.getBaseTime(this.level);
		frameCount = AnimationSelector.getTimeForType(this.level);
		energy = 0;
		drawFrame(0x2000000, false);
		attackInterval = 120;
		attackCounter = 0;
		chaseTimer = 0;
	}
	/*
	 * 
	 * 
	 * RENDER
	 * 
	 * 
	 */
	public final void render(Graphics graphics)
	{
		// A lane of -1 means no lane. The sprite is drawn only if this unit is the lane's current
		// occupant.
		if(lane != -1 && World.occupants[lane] == this)
		{
			World.drawLaneSprite(graphics, lane, posX - World.viewX, posY - World.viewY);
		}
		// With flag 0x20 set, only the lane badge is drawn and every other layer below is skipped.
		if(lane != -1 && (stateFlags & 0x20) != 0)
		{
			World.drawLaneBadge(graphics, lane, posX - World.viewX, posY - World.viewY);
			return;
		}
		else
		{
			if(state == 2 && (stateFlags & 0x2010) != 0)
			{
				World.tierBadge.paint(graphics, posX - World.viewX, posY - World.viewY);
			}
			if(baseSprite != null)
			{
				baseSprite.paint(graphics, posX - World.viewX, posY - World.viewY);
			}
			if(bodySprite != null)
			{
				bodySprite.paint(graphics, posX - World.viewX, posY - World.viewY);
			}
			if(attackEffect != null)
			{
				attackEffect.paint(graphics, posX - World.viewX, posY - World.viewY);
			}
			if (alertIcon != null)
			{
				// Shifted down by half the sprite height.
				alertIcon.paint(graphics, posX - World.viewX, posY - World.viewY + (spriteInfo.height >> 1));
			}
			super.render(graphics);
			if (statusIcon != null && kind != 6 && kind != 11)
			{
				statusIcon.paint(graphics, posX - World.viewX, posY - World.viewY);
			}
			if (unitId == 35 && World.showFlag && level == 3)
			{
				World.cursedBadge.paint(graphics, posX - World.viewX, posY - World.viewY);
			}
			if (badgeCount >= 0)
			{
				World.countIcon.paint(graphics, posX - World.viewX, posY - World.viewY + spriteInfo.offsetY);
				Effects.font.drawText(graphics, String.valueOf(badgeCount), posX - World.viewX, posY + spriteInfo.offsetY - World.viewY + World.countIcon.offsetY, 33);
			}
			if((state == 1 || state == 2 || state == 4 || state == 5 || state == 3) && kind != 11 && kind != 6 && health > 0 && (kind & 0xff) != 12 && unitId != 51 && unitId != 52 && unitId != 53 && (World.tileFlags[gridX][gridY] & 1) != 0)
			{
				int barWidth;
				AnimationSelector.drawOverlays(graphics, this);
				// Only the high byte of kind selects the bar. 256 to 1024 are 0x100 to 0x400, and
				// 4096 to 6400 are 0x1000 to 0x1900.
				switch(kind & 0xff00)
				{
					case 256:
					case 512:
					case 768:
					case 1024:
						// This guard keeps the division below from dividing by zero.
						if(buildDuration > 0)
						{
				    		// A 50-pixel bar scaled by progress. For example, a buildTimer of 30
				    		// and a buildDuration of 60 give 25 pixels. The full 50 is reached
				    		// when buildTimer equals buildDuration.
				    		barWidth = ((50 * buildTimer) / buildDuration);
				    		graphics.setColor(0);
				    		// The 51x4 outline starts one pixel left of and above the 3-pixel-high
				    		// fill, so it frames it.
				    		graphics.drawRect(posX - World.viewX - 25 - 1, posY - World.viewY + spriteInfo.offsetY - 2, 51, 4);
				    		graphics.setColor(0x55ff);
							graphics.fillRect(posX - World.viewX - 25, posY - World.viewY + spriteInfo.offsetY - 1, barWidth, 3);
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
						if(energyCurrent > 0)
						{
				    		// Same 50-pixel scale. For example, 20 of 80 energy gives 12 pixels.
				    		barWidth = ((50 * energyCurrent) / energyMax);
				    		graphics.setColor(0);
				    		graphics.drawRect(posX - World.viewX - 25 - 1, posY - World.viewY + spriteInfo.offsetY - 2, 51, 4);
				    		graphics.setColor(0x55ff);
							graphics.fillRect(posX - World.viewX - 25, posY - World.viewY + spriteInfo.offsetY - 1, barWidth, 3);
						}
					break;
				}
			}
			if(kind == 11 && (state == 3 || state == 5))
			{
				if(animation != null)
				{
					animation.paint(graphics, posX - World.viewX, posY - World.viewY);
				}
			}
			else if(animation != null && kind != 11)
			{
				animation.paint(graphics, posX - World.viewX, posY - World.viewY + spriteInfo.offsetY);
			}
			if(animation2 != null && kind != 11 && kind != 12)
			{
				animation2.paint(graphics, posX - World.viewX, posY - World.viewY - (spriteInfo.height >> 2));
			}
			if(Effects.mode == 22 && BattleHud.screenState == 13 && BattleHud.activeItem == this && World.modeIndex != 6)
			{
				World.selectionMarker.paint(graphics, posX - World.viewX, posY + spriteInfo.offsetY - World.viewY);
			}
			if(unitId == 32 && (kind & 0xff) != 12)
			{
				if((kind & 0xff) == 18 || (kind & 0xff) == 15)
				{
					World.frameSlot = 0;
				}
				else
				{
					if (World.frameLimit == 0)
					{
						// The limit is the frame count times 4, so frameSlot >> 2 moves to a new
						// frame every 4 ticks. For example, 6 frames give a limit of 24, and slots
						// 0 to 23 map to frames 0 to 5.
						World.frameLimit = Animation.getFrameCountOf(1050) << 2;
					}
					Animation.drawFrame(graphics, posX - World.viewX, posY - World.viewY, 1050, World.frameSlot >> 2);
			
					// advance the frame while something is carried or the tile is marked, rewind otherwise
					if (animator.getItem() != null || (World.tileFlags[gridRow][tileCol] & 2) != 0)
					{
						World.frameSlot++;
					}
					else
					{
						World.frameSlot--;
					}
			
					// These clamps keep frameSlot within 0 to frameLimit - 1, so the animation
					// holds on its first or last frame instead of wrapping.
					if (World.frameSlot < 0)
					{
						World.frameSlot = 0;
					}
					if (World.frameSlot >= World.frameLimit)
					{
						World.frameSlot = World.frameLimit - 1;
					}			
				}
			}
			// 0x13 is 19 and 0x10 is 16 in the low byte of kind. Type 19 counts only while
			// actionState is set.
			boolean rangedFlag = ((kind & 0xff) == 0x13 && actionState != -1) || ((kind & 0xff) == 0x10);
			if(healthMax < health && (state == 5 || (state == 3 && rangedFlag) || unitId == 28 || unitId == 29 || unitId == 27 || unitId == 260) && (kind & 0xff) != 12)
			{
				Animation temp = null;
				// Each row is {dx, dy, overlay index}, with dx and dy as offsets from the unit's
				// screen position.
				int temp2[][] = GameData.getTileFrames(unitId, level, spriteInfo.variant);


				if (temp2 != null)
				{

					for (int idx = 0; idx < temp2.length; idx++) {
						switch (temp2[idx][2]) {

							case 0:
								temp = World.overlayA;
								break;
							case 1:
								temp = World.overlayB;
								break;
							case 2:
								temp = World.overlayC;
								break;
							case 3:
								temp = World.overlayD;
								break;
							case 4:
								temp = World.overlayE;
								break;
							case 5:
								temp = World.overlayF;
								break;
							case 6:
								temp = World.overlayG;
								break;
							case 7:
								temp = World.overlayH;
								break;
							case 8:
								temp = World.overlayI;
								break;
							default:
								// An unknown overlay index skips the row, so temp is always
								// assigned before paint.
								continue;
						}
						temp.paint(graphics, posX - World.viewX + temp2[idx][0], posY - World.viewY + temp2[idx][1]);
					}
				}
			}
			// Drawn again last, so the badge sits above every other layer for the lane's occupant.
			if(lane != -1 && World.occupants[lane] == this)
			{
				World.drawLaneBadge(graphics, lane, posX - World.viewX, posY - World.viewY);
			}
			if(state == 1)
			{
				// Units in state 1 get a "name (level)" label under their sprite.
				Effects.font.drawText(graphics, GameData.getName(unitId, maxGuilds)+" ("+String.valueOf(level)+")", posX - World.viewX, posY - World.viewY + spriteInfo.offsetY + spriteInfo.height, 0x11);
			}
			if(state == 3 && ((kind & 0xff) == 14 || (kind & 0xff) == 15))
			{
				if(GameMenu.isUpgradable(unitId))
				{
					World.hitIndicator.paint(graphics, posX - World.viewX, posY - World.viewY);
				}
				else
				{
					World.missIndicator.paint(graphics, posX - World.viewX, posY - World.viewY);
				}
			}
		}
	}
}
