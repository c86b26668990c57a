/*
 * Pooled map entity whose numeric type and category select its role: a fighting unit, a building,
 * a spawner or an ambient creature. initialize resets the instance and sets stats, animations and
 * World registrations for its type. update runs once per tick: it lets the Actor base update run,
 * then drives building destruction, construction progress, tower fire and the recruit or research
 * task held in the second byte of state, and then calls at most one per-type routine such as tick,
 * tickBonus, updateAi or updateNearby. Combat enters through attackTarget or takeDamage, which
 * lower hitPoints, credit the attacker through computeDamage and call die; die detaches references
 * and starts the death sequence, which ends in reset. paint draws the layered animations and
 * progress bars relative to World's camera offsets, and many counts raised in initialize are
 * lowered again in die, reset or update.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public final class Unit extends Actor {
    /**
     * Index into World.spellSlots, or -1 for none. When the slot holds this unit, paint draws the
     * slot's start and main effects around the unit. When modifiers bit 0x20 is also set, paint
     * draws only the main effects and nothing of the unit itself.
     */
    int lane = -1;
    /**
     * Overlay drawn at the body's offsetY. update advances it while it is visible, and tick hides
     * it at its end unless action is 40. During building destruction it holds the crash animation,
     * and the end of that animation is what moves the building to state 12.
     */
    Animation animation;
    /**
     * Overlay drawn a quarter of the body height above the unit. For type 32 and other category 3
     * buildings, update replays it when gold or tempX rises. A type 87 attacker replays its own
     * copy after taking tempX from a type 41 building.
     */
    Animation idleAnimation;
    /**
     * Hit-reaction sprites. On each landed blow attackTarget restarts one of bodySprite and
     * attackEffect, chosen with even odds, and updateLayer hides it again when it ends.
     */
    private Animation bodySprite;
    private Animation attackEffect;
    /**
     * Drawn half the body height below the unit. update shows it looping once a unit's death
     * animation has ended, and it stops it whenever state is neither 6 nor 11.
     */
    private Animation alertIcon;
    /**
     * Badge drawn over the unit except in states 6 and 11. For type 260 its animation id comes
     * from the level in counter, and updateNearby swaps it each time the level rises.
     */
    Animation statusIcon;
    /**
     * Sprite drawn under the body. tick replaces it when one of the flags 131072, 65536 or 262144
     * is set and the previous sprite is no longer visible.
     */
    private Animation baseSprite;
    /**
     * Ticks since target was last set. update drops target once this passes 20, and attackTarget
     * resets it to 0 on every blow, so a unit keeps its target only while it is being hit.
     */
    private int targetTimer;
    /**
     * Counts ticks while cooldown or spawnTimer is positive and no target is set; once it passes
     * 100, update clears all three.
     */
    private int returnTimer;
    /**
     * One row picked at random from World.colorPermutations by the unit-type branches of
     * initialize; reset clears it.
     */
    public int[] portrait;
    /**
     * Radius in tiles. It is used for fog reveal through flagRing and flagEdges on team 1, for
     * tower and type 260 target scans, and for follow distances in updateBehavior. A value of 999
     * covers any map the code could address.
     */
    public int revealRadius;
    /**
     * Direction index declared in this class. It hides Actor's field of the same name; the code
     * reaches that field as super.facing and uses it as the level that research task 1024 raises
     * and as the selector for the 65536 base sprite.
     */
    int facing;
    /**
     * Multipurpose counter. It throttles think calls and the rest cycles of units inside
     * buildings, paces tower scans, and holds the turn at which type 30 transforms or types 77 to
     * 79 start draining.
     */
    int countdown;
    /**
     * growTime and frameCount form a progress pair. For types 77 to 79 they are the remaining fill
     * and its starting amount, for type 260 the ticks toward the next level and that level's
     * length, and for type 88 the position and length of its idle-animation cycle.
     */
    int growTime;
    int frameCount;
    /**
     * Tick counter used with modulo checks for healing and think intervals; initialize and reset
     * set it to -1.
     */
    int tick;
    /**
     * Also the base of healing intervals: updateAi heals every moveSpeed << 2 ticks and the rest
     * states in tick every moveSpeed ticks, so the common value 50 gives 200 and 50.
     */
    private int moveSpeed;
    /**
     * recover adds this many hit points per heal when it is non-zero, in place of the amount
     * recover was called with.
     */
    int gearType;
    /**
     * Divisor for idle think intervals in updateAi, moveAlongPath and updateBehavior; initialize
     * sets a random 10 to 100. Type 260 sweeps once every finished + 1 ticks. Types 77 to 79 use
     * it as a marker: -1 while full and 1 once drained, which later selects their ruin animation.
     */
    int finished;
    /**
     * Attack pacing counter: a new attack animation starts when it is a multiple of
     * attackInterval. Type 260 uses it as ticks since its last attack on its owner, and
     * moveAlongPath as a once-per-touch sound latch.
     */
    int stepCount;
    /**
     * Ticks between attack starts. For categories 1, 2 and 4, update keeps it at least 22, or at
     * least 44 while modifiers bit 8 is set.
     */
    int attackInterval;
    /**
     * For type 260, the ticks it keeps attacking its owner; updateNearby sets 2400 when it adopts
     * a building as owner. The unit types set 100 here, and type 83 sets 5.
     */
    int stamina;
    /**
     * Destination tile. -1 in both coordinates means none has been chosen, and the movement code
     * then picks one and calls World.findPath on its next pass.
     */
    int targetX;
    int targetY;
    /**
     * Tile pair, x in cooldownEnd and y in lastFrame. refreshPath flags it as occupied while a
     * step is in progress, and die and reset clear it. updatePath abandons the path when this tile
     * lies on the map border.
     */
    int cooldownEnd;
    int lastFrame;
    /**
     * Movement speed value produced by AnimationSelector.toSpeed. refreshPath sets it to 0 on some
     * walk frames of types 81 and 87, type 8 copies its linked unit's value, and type 1 switches
     * it by action.
     */
    int group = 0;
    /**
     * Tile path returned by World.findPath, and the index of the current step. stepPath advances
     * the index up to the last entry, and clearPath drops both together with the destination.
     */
    public int[] path;
    public int pathIndex;
    public int speed;
    /**
     * For type 88, the Manhattan distance from goalX, goalY beyond which it gives up a chase. Most
     * types store 5 to 20 here.
     */
    public int rallyCount = 0;
    /**
     * Home tile. Wandering picks destinations around it, type 88 walks straight back to it, and
     * fights in updateAi move it to where the fight ended, except for type 88.
     */
    public int goalX;
    public int goalY;
    public int focusX;
    public int focusY;
    /**
     * Tile whose occupancy flag refreshPath clears on every movement pass while it is not -1;
     * initialize sets it to the spawn tile.
     */
    public int guardX;
    public int guardY;
    /**
     * Ticks left before a pending build, upgrade or repair (low state 17 to 19) goes ahead; -1
     * means not yet computed. update derives it from the tile distance to the hero or the nearest
     * type 46 unit, times 8, and finishAction acts once it reaches 0.
     */
    public int actionState = -1;
    /**
     * Ticks into the running recruit or research task held in the second byte of state, or into
     * destruction for buildings; -1 means idle. paint draws it against buildDuration as a bar 50
     * pixels wide.
     */
    public int buildTimer = -1;
    public int buildDuration;
    /**
     * For type 41, a countdown decremented every tick while not -1, during which the building
     * earns nothing. tick makes any unit owned by such a building drop it.
     */
    public int attachedIndex = -1;
    /**
     * Research progress and its limit, 400 ticks for type 41 and 500 otherwise; -1 means no
     * research is running. paint draws the pair as a bar.
     */
    public int energyCurrent = -1;
    public int energyMax;
    /**
     * Number of filled slots at the front of childSprites. reset and update keep the filled slots
     * packed, so the next arrival goes to index queuedCount.
     */
    public int queuedCount = 0;
    /**
     * Counts housed units of types 2 and 3, plus the type2 and type3 entries of the move-in list
     * in update; reset of such a unit lowers its building's count.
     */
    public int heroCount = 0;
    /**
     * Slot limit for childSprites. Type 44 keeps an array of 4 with a limit of 3, so the array can
     * be longer than the limit.
     */
    public int queueCapacity = 4;
    /**
     * Units housed by this building. Each housed unit points back through carried, and destruction
     * hands them on to another building of the same type.
     */
    Unit[] childSprites;
    /**
     * List of units currently inside this building. A unit removes itself when it leaves, and
     * destruction evacuates whoever is still listed.
     */
    ItemChain animator;
    /**
     * Gold carried by a type 10 unit. For buildings it is the last seen value of tempX, or of
     * World.pendingBuilds for type 32, so that a rise can be detected and animated.
     */
    int lastGold;
    /**
     * Random 50 to 100 for most units. Buildings copy it into lastGold at initialize, and action
     * 28 compares it plus tempX with 200.
     */
    int dropChance;
    int nameIndex;
    /**
     * Attacker strength: attackTarget adds armor >> 3 to each blow, so 35 adds 4.
     */
    int armor;
    /**
     * Added to the hit roll and, divided by 4, to the damage in takeDamage. Type 260 raises it by
     * 10 each period after level 8, and category 1 units get one more while World.deadUnits is not
     * empty.
     */
    int attackMax;
    int damageBonus;
    int defenseMax;
    int bodySize;
    /**
     * Hit bonuses: attackTarget compares randomBelow(200) plus bonusChance for melee, or
     * castChance for ranged, with 100 plus the defender's defence value.
     */
    int bonusChance;
    int castChance;
    /**
     * debuffTimer is the defence against melee and minAlive the defence against ranged blows in
     * that comparison. buffTimer widens the miss range in takeDamage to 20 plus its value.
     */
    int debuffTimer;
    int minAlive;
    int buffTimer;
    int actionLock;
    /**
     * regenPool caps the score this unit can yield. regenStep is the score per point of damage,
     * regenPool / hitPoints, and blindTimer keeps the running total already paid out (see
     * computeDamage).
     */
    private int regenPool;
    int blindTimer;
    private int regenStep;
    // Hero experience: running total, total at the start of the level, and the amount the level needs.
    int expTotal;
    int expSpent;
    int expNeeded;
    int slowTimer;
    /**
     * Damage range rolled by attackTarget when the attacker is of category 2 or 3.
     */
    int hitMin;
    int hitMax;
    /**
     * Index passed to AnimationSelector.getWeaponDamage when this unit attacks as category 1 or
     * type 15.
     */
    int animSet;
    /**
     * Armor value as defender. Category 1 and type 15 defenders turn it into an absorbed amount
     * through getArmorValue, category 2 defenders absorb it directly, and difficulty scaling on
     * stage 2 adds one.
     */
    int burning;
    int patrolTime;
    int spawnTag;
    int restTime;
    private int pauseTime;
    int fleeChance;
    int chaseChance;
    int attackChance;
    int cooldown;
    int alertTicks;
    int channelTimer;
    int chargeTimer;
    int attackRange;
    /**
     * Range in tiles within which a team 2 melee unit in updateAi stops and faces a melee target
     * that is already targeting it, instead of closing in.
     */
    private int aggroLevel;
    /**
     * Spawn offset for projectiles; effectFrame is the attack animation frame on which the blow or
     * shot lands.
     */
    int effectOffsetX;
    int effectOffsetY;
    int effectFrame;
    int alarmTicks;
    /**
     * A type 32 building dispatches a guest on every tick its counter exceeds alarmSeconds, and
     * again when it exceeds auctionTimer.
     */
    int alarmSeconds;
    int auctionTimer;
    int spawnRate;
    /**
     * Unit-level owner, separate from Actor's field of the same name that the code reaches as
     * super.owner and uses as attack or job target. It holds the building a unit visits, the hero
     * for summoned types, or the gold source for type 10.
     */
    public Actor owner;
    public int multiplier;
    public int actionTicks;
    public int workerCount;
    /**
     * For type 10, the load it must carry before it looks for another source; initSummon sets 250
     * only when the field is still 0.
     */
    public int flags;
    public int extra;
    /**
     * Unit types a spawner can dispatch. Twice its length is the spawn cap checked in update.
     */
    public int[] equipment;
    public int nextIndex;
    /**
     * Turn before which a spawner does not arm a spawn; initialize sets 1.
     */
    public int healCount;
    /**
     * Spawners count ticks in pressCount up to pressTimer before a spawn can be armed. Ambient
     * creatures count taps in pressCount and ticks since the last tap in pressTimer. Type 95
     * sleeps until turn pressTimer.
     */
    public int pressTimer;
    public int pressCount;
    /**
     * Unit types spawned from the ruin when a destroyed building's crash animation ends.
     */
    public int[] ghostIds;
    public int lastTargetX;
    public int endFrame;
    /**
     * pendingOrders is added to the melee damage rolled by a category 1 or type 15 attacker;
     * queuedOrders is subtracted from every hit this unit takes in takeDamage.
     */
    public int pendingOrders;
    public int queuedOrders;
    public Unit commander;
    /**
     * Per-tick counters of attackKind 3 units: dodgeChance for type 8; accuracy, moraleTimer and
     * richTradeCount for type 9; and the next four fields for type 7. Type 85 paces its special
     * strike with moraleTimer, and a type 95 with dodgeChance 0 stays asleep.
     */
    public int dodgeChance;
    public int accuracy;
    public int moraleTimer;
    public int richTradeCount;
    public int minDamage;
    public int maxDamage;
    public int buildCost;
    public int fishCount;
    /**
     * Ticks since the last automatic cast for units with flag 64 or flag 128; tick casts once a
     * count reaches 500 while the unit is fighting in state 8.
     */
    public int buildTicks;
    public int repairTicks;
    /**
     * Extra lives for type 8: die uses one up and leaves the unit dying in state 11 instead of
     * completing the death.
     */
    public int carryCount;
    /**
     * Ticks left of the death sequence; -1 means not started. The per-type routines start it at
     * 300, or at 100 for a type 95 with lives left, and act when it runs out.
     */
    int dyingTimer;
    public Actor[] attackers;
    /**
     * For type 85, ticks since its last area cast; it casts again once this reaches 500.
     */
    int idleTimer;
    /**
     * Set to 0 on units hit in the current type 260 sweep so they are not picked twice in it; -1
     * otherwise.
     */
    int markState;
    int pathStep;
    int pathLimit;
    int bestScore;
    int bestIndex;
    int bestDist;
    int[] hitBoxes;

    static {
        byte[] tag = {104, 101, 114, 111};
    }

    /**
     * Resets every field and sets the unit up for the given type, so that a
     * pooled instance can be reused.
     *
     * @param id       unit type identifier
     * @param x        X position
     * @param y        Y position
     * @param spawnX   spawn X position
     * @param spawnY   spawn Y position
     * @param source   actor the unit is placed relative to, may be null
     * @param index    level of the unit
     * @param spawnTag value stored as the unit's spawn tag
     * @param modeFlag initial mode flag
     */
    public final void initialize(int id, int x, int y, int spawnX, int spawnY,
            Actor source, int index, int spawnTag, int modeFlag) {
        // When the unit is placed relative to another actor, correctRespawnPoint moves it, and the
        // given coordinates are replaced by the resulting tile and screen position.
        if (source != null) {
            AnimationSelector.correctRespawnPoint(this, source);
            x = tileI;
            y = tileJ;
            spawnX = screenX;
            spawnY = screenY;
            // A type 12 source supplies only the position. Clearing it here stops its modeOverride
            // from changing the team further down.
            if (source.type == 12) {
                source = null;
            }
        }
        // These are written before super.init, so a recycled object starts without leftovers from
        // the type it held before.
        markState = -1;
        pathStep = -1;
        pathLimit = -1;
        bestScore = -1;
        bestIndex = -1;
        bestDist = -1;
        hitBoxes = null;
        dyingTimer = -1;
        effectFrame = 0;
        effectOffsetY = 0;
        effectOffsetX = 0;
        modeOverride = 0;

        // Each overlay is fetched again for this use and left stopped and hidden. The type
        // branches below may swap in other ids for alertIcon, bodySprite and attackEffect.
        idleAnimation = createAnimation(idleAnimation, 25633);
        animation = createAnimation(animation, 25607);
        bodySprite = createAnimation(bodySprite, 40970);
        attackEffect = createAnimation(attackEffect, 40971);
        alertIcon = createAnimation(alertIcon, 40969);
        statusIcon = createAnimation(statusIcon, 25632);
        baseSprite = createAnimation(baseSprite, 25601);

        waitTicks = 0;
        targetId = -1;
        modifiers = 0;
        carryCount = 0;
        queuedOrders = 0;
        pendingOrders = 0;
        cooldown = 0;
        alertTicks = 0;
        channelTimer = 0;
        chargeTimer = 0;
        lastTargetX = -1;
        endFrame = -1;

        // The base init runs after the overlays are prepared and before the fields that copy the
        // final tile, such as goalX, guardX and focusX.
        super.init(id, x, y, spawnX, spawnY);
        cellSize = 4;
        effectAnimId = Actor.shadowAnimFor(id, 7, index);
        goalX = x;
        goalY = y;
        target = null;
        delayA = 0;
        delayB = 0;
        delayC = 0;
        returnTimer = 0;
        guardX = x;
        guardY = y;
        focusX = x;
        focusY = y;
        portrait = null;
        revealRadius = 0;
        facing = -1;
        stateTimer = 0;
        countdown = -1;
        tick = -1;
        // Flag 524288 is the one refreshPath sets from advanceStep and the movement code requires
        // before taking a path step; starting with it set lets the first step happen at once.
        setFlag(524288, true);
        group = 0;
        path = null;
        pathIndex = 0;
        super.owner = null;
        commander = null;
        linked = null;
        attackers = null;
        speed = 0;
        rallyCount = 5;
        // Random idle think interval; see the finished field.
        finished = Main.randomRange(10, 100);
        childSprites = null;
        carried = null;
        owner = null;
        super.facing = 1;
        layer = 1;
        multiplier = 0;
        modeLock = 0;
        dropChance = 0;
        actionTicks = 9999;
        buildTimer = -1;
        energyCurrent = -1;
        actionState = -1;
        frameCount = 1;
        // 1048576 is the timer value type 30 checks as untriggered; reset restores the same value.
        timer = 1048576;
        dodgeChance = 0;
        accuracy = 0;
        moraleTimer = 0;
        richTradeCount = 0;
        minDamage = 0;
        maxDamage = 0;
        buildCost = 0;
        fishCount = 0;
        buildTicks = 450;
        repairTicks = 450;
        idleTimer = 450;
        // counter starts at 1, and most building branches overwrite it with index as their level.
        this.counter = 1;
        this.spawnTag = spawnTag;
        // The team comes from modeFlag, truncated to a byte, unless a branch or the source's
        // modeOverride replaces it.
        super.team = (byte) modeFlag;
        healCount = 1;
        // birthTick receives the new value of World.unitCount, which is also the cap checked
        // before spawning.
        World.unitCount++;
        birthTick = World.unitCount;

        // Type-specific initialization
        switch (type) {
            case 0:
                initElite(index);
                break;
            case 1:
                initMonster(index);
                break;
            case 2:
                // Types 2 to 9 share one pattern: randomized combat stats, a portrait, category 1
                // and state 4, and repeatMove with the level passed as index.
                group = AnimationSelector.toSpeed(3072);
                patrolTime = 2000;
                restTime = 300;
                pauseTime = 150;
                // Picks a random portrait; this fails if World.colorPermutations is empty.
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                stamina = 100;
                fleeChance = 125;
                chaseChance = 60;
                attackChance = 90;
                cooldown = 120;
                alertTicks = 120;
                channelTimer = 120;
                chargeTimer = 120;
                setFlag(4194304, true);
                nameIndex = GameData.pickNameIndex(type);
                armor = Main.randomRange(20, 24);
                attackMax = Main.randomRange(12, 16);
                damageBonus = Main.randomRange(8, 12);
                defenseMax = Main.randomRange(18, 22);
                bodySize = 23;
                bonusChance = 85;
                castChance = 0;
                debuffTimer = 75;
                minAlive = 55;
                buffTimer = 5;
                hitPoints = 21;
                size = 21;
                // quarterSize is a quarter of size with integer division, so 21 gives 5.
                quarterSize = (short) (size / 4);
                animSet = 0;
                burning = 1;
                AnimationSelector.changeAction(this, 1);
                alertIcon = createAnimation(alertIcon, 40968);
                attackKind = 1;
                category = 1;
                // regenStep is derived after hitPoints is set: for example a pool of 3000 over 21
                // hit points gives 142 score per point of damage.
                regenPool = Main.randomRange(2000, 4000);
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 2137);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 3:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 2;
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                patrolTime = 2000;
                restTime = 300;
                pauseTime = 150;
                attackRange = 1;
                stamina = 100;
                fleeChance = 25;
                chaseChance = 60;
                attackChance = 99;
                cooldown = 50;
                alertTicks = 60;
                channelTimer = 50;
                chargeTimer = 50;
                setFlag(4194304, true);
                nameIndex = GameData.pickNameIndex(type);
                armor = Main.randomRange(33, 37);
                attackMax = Main.randomRange(1, 4);
                damageBonus = Main.randomRange(1, 5);
                defenseMax = Main.randomRange(33, 37);
                bodySize = 12;
                bonusChance = 95;
                castChance = 0;
                debuffTimer = 30;
                minAlive = 30;
                buffTimer = 5;
                hitPoints = 35;
                size = 35;
                quarterSize = (short) (size / 4);
                animSet = 8;
                burning = 9;
                AnimationSelector.changeAction(this, 1);
                attackKind = 1;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 3113);
                alertIcon = createAnimation(alertIcon, 40968);
                revealRadius = 6;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 4:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 3;
                attackRange = 1;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                patrolTime = 1200;
                restTime = 300;
                pauseTime = 150;
                fleeChance = 5;
                stamina = 100;
                chaseChance = 60;
                attackChance = 70;
                cooldown = 40;
                alertTicks = 60;
                channelTimer = 50;
                chargeTimer = 50;
                setFlag(4194304, true);
                armor = Main.randomRange(23, 27);
                attackMax = Main.randomRange(3, 7);
                damageBonus = Main.randomRange(8, 11);
                defenseMax = Main.randomRange(18, 22);
                bodySize = 8;
                bonusChance = 85;
                castChance = 0;
                debuffTimer = 45;
                minAlive = 55;
                buffTimer = 20;
                size = 20;
                hitPoints = 20;
                quarterSize = (short) (size / 4);
                animSet = 12;
                burning = 0;
                AnimationSelector.changeAction(this, 1);
                // Tile flag 1 marks the unit's tile as occupied, the same flag refreshPath
                // maintains while it moves.
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 6172);
                alertIcon = createAnimation(alertIcon, 40968);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 5:
                group = AnimationSelector.toSpeed(4096);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 10;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                patrolTime = 1600;
                restTime = 300;
                pauseTime = 150;
                fleeChance = 5;
                stamina = 100;
                chaseChance = 40;
                attackChance = 70;
                cooldown = 120;
                alertTicks = 120;
                channelTimer = 120;
                chargeTimer = 120;
                setFlag(4194304, true);
                armor = Main.randomRange(8, 12);
                attackMax = Main.randomRange(14, 18);
                damageBonus = Main.randomRange(18, 22);
                defenseMax = Main.randomRange(9, 13);
                bodySize = 6;
                bonusChance = 0;
                castChance = 90;
                debuffTimer = 15;
                minAlive = 60;
                buffTimer = 30;
                size = 11;
                hitPoints = 11;
                quarterSize = (short) (size / 4);
                animSet = 4;
                burning = 13;
                AnimationSelector.changeAction(this, 1);
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 2;
                category = 1;
                regenPool = Main.randomRange(1000, 2000);
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 5156);
                revealRadius = 10;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 6:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                patrolTime = 1500;
                restTime = 300;
                pauseTime = 150;
                attackRange = 1;
                stamina = 100;
                fleeChance = 5;
                chaseChance = 60;
                attackChance = 99;
                cooldown = 50;
                alertTicks = 60;
                channelTimer = 50;
                chargeTimer = 50;
                setFlag(4194304, true);
                nameIndex = GameData.pickNameIndex(type);
                armor = Main.randomRange(17, 21);
                attackMax = Main.randomRange(7, 11);
                damageBonus = Main.randomRange(21, 25);
                defenseMax = Main.randomRange(20, 24);
                bodySize = 16;
                bonusChance = 70;
                castChance = 0;
                debuffTimer = 40;
                minAlive = 25;
                buffTimer = 70;
                hitPoints = 22;
                size = 22;
                quarterSize = (short) (size / 4);
                animSet = 16;
                burning = 1;
                AnimationSelector.changeAction(this, 1);
                attackKind = 1;
                category = 1;
                regenPool = Main.randomRange(2000, 4000);
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 4142);
                alertIcon = createAnimation(alertIcon, 40968);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 7:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 8;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                patrolTime = 2000;
                restTime = 300;
                pauseTime = 150;
                fleeChance = 5;
                stamina = 100;
                chaseChance = 60;
                attackChance = 99;
                cooldown = -1;
                alertTicks = 120;
                channelTimer = -1;
                chargeTimer = -1;
                setFlag(4194304, true);
                armor = Main.randomRange(1, 4);
                attackMax = Main.randomRange(23, 27);
                damageBonus = Main.randomRange(2, 6);
                defenseMax = Main.randomRange(2, 6);
                bodySize = 17;
                bonusChance = 0;
                castChance = 0;
                debuffTimer = 15;
                minAlive = 25;
                buffTimer = 35;
                size = 4;
                hitPoints = 4;
                quarterSize = (short) (size / 4);
                animSet = 22;
                burning = 0;
                AnimationSelector.changeAction(this, 1);
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 3;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                dodgeChance = 0;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 9277);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 8:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 8;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                patrolTime = 900;
                restTime = 300;
                pauseTime = 150;
                fleeChance = -1;
                stamina = -1;
                chaseChance = -1;
                attackChance = 70;
                cooldown = -1;
                alertTicks = 120;
                channelTimer = -1;
                chargeTimer = -1;
                armor = Main.randomRange(1, 3);
                attackMax = Main.randomRange(20, 24);
                damageBonus = Main.randomRange(1, 5);
                defenseMax = Main.randomRange(5, 9);
                bodySize = 25;
                bonusChance = 0;
                castChance = 0;
                debuffTimer = 25;
                minAlive = 40;
                buffTimer = 0;
                size = 7;
                hitPoints = 7;
                quarterSize = (short) (size / 4);
                animSet = 20;
                burning = 0;
                AnimationSelector.changeAction(this, 1);
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 3;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                // dodgeChance 100 and carryCount 1 give type 8 one extra life in die.
                dodgeChance = 100;
                carryCount = 1;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 2105);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 9:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 8;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                patrolTime = 1200;
                restTime = 300;
                pauseTime = 150;
                fleeChance = -1;
                stamina = 100;
                chaseChance = 40;
                attackChance = 99;
                cooldown = -1;
                alertTicks = 120;
                channelTimer = -1;
                chargeTimer = -1;
                armor = Main.randomRange(1, 4);
                attackMax = Main.randomRange(22, 26);
                damageBonus = Main.randomRange(3, 7);
                defenseMax = Main.randomRange(4, 8);
                bodySize = 18;
                bonusChance = 0;
                castChance = 0;
                debuffTimer = 10;
                minAlive = 20;
                buffTimer = 35;
                size = 10;
                hitPoints = 10;
                quarterSize = (short) (size / 4);
                animSet = 21;
                burning = 0;
                AnimationSelector.changeAction(this, 1);
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 3;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                dodgeChance = 0;
                accuracy = 100;
                moraleTimer = 100;
                richTradeCount = 1000;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 3167);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 10:
                initSummon();
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                // Fixed category 3 objects created already complete (state 7) with 75 hit points;
                // only the sprite differs by type.
                category = 3;
                size = 75;
                hitPoints = size;
                state = 7;
                if (type == 42) {
                    super.animation = Actor.ensureAnimation(super.animation, 1130);
                    break;
                }
                if (type == 47) {
                    super.animation = Actor.ensureAnimation(super.animation, 1132);
                    break;
                }
                if (type == 13) {
                    super.animation = Actor.ensureAnimation(super.animation, 1134);
                    break;
                }
                if (type == 14) {
                    super.animation = Actor.ensureAnimation(super.animation, 1136);
                }
                break;
            case 15:
                // Type 15 is housed by the hero and owned by it, and World.campCount counts it
                // until reset.
                if (World.player != null) {
                    carried = World.player;
                }
                World.campCount++;
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
                armor = Main.randomRange(16, 20);
                attackMax = Main.randomRange(6, 10);
                damageBonus = Main.randomRange(5, 9);
                defenseMax = Main.randomRange(16, 20);
                bodySize = 14;
                bonusChance = 70;
                castChance = 0;
                debuffTimer = 45;
                minAlive = 35;
                buffTimer = 0;
                size = 20;
                hitPoints = 20;
                quarterSize = (short) (size / 4);
                animSet = 0;
                burning = 1;
                owner = World.player;
                // Action 7 with state 10 places the unit resting inside; tickNormal lets it leave
                // once flag 2097152 is set and hitPoints equals size.
                AnimationSelector.changeAction(this, 7);
                attackKind = 1;
                category = 4;
                regenStep = regenPool / hitPoints;
                state = 10;
                facing = 4;
                super.animation = Actor.ensureAnimation(super.animation, 45112);
                alertIcon = createAnimation(alertIcon, 40968);
                revealRadius = 6;
                AnimationSelector.repeatMove(this, index);
                break;
            case 25:
            case 80:
                initBoss();
                break;
            case 26:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                fleeChance = 5;
                setFlag(4194304, true);
                hitMin = 12;
                hitMax = 14;
                armor = Main.randomRange(17, 21);
                attackMax = Main.randomRange(7, 11);
                damageBonus = Main.randomRange(21, 25);
                defenseMax = Main.randomRange(20, 24);
                bodySize = 16;
                bonusChance = 70;
                castChance = 0;
                debuffTimer = 40;
                minAlive = 25;
                buffTimer = 70;
                hitPoints = 22;
                size = 22;
                quarterSize = (short) (size / 4);
                animSet = 16;
                burning = 2;
                AnimationSelector.changeAction(this, 1);
                attackKind = 1;
                category = 2;
                regenPool = Main.randomRange(2000, 4000);
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 4142);
                alertIcon = createAnimation(alertIcon, 40968);
                revealRadius = 16;
                facing = 4;
                rallyCount = 7;
                AnimationSelector.repeatMove(this, index);
                break;
            case 27:
            case 41:
                category = 3;
                modeLock = 0;
                // Size for types 27 and 41 comes from the first entry of ConfigTables.shortC.
                size = ConfigTables.shortC[0];
                // Buildings start at 1 hit point unless the map begins fully built
                if (World.startMode != 2 && type != 27) {
                    // A hitPoints of 1 with state 17 is a site still to be built: finishAction
                    // later turns 17 into 14, and update raises hitPoints toward size until the
                    // building returns to state 7.
                    hitPoints = 1;
                    state = 17;
                } else {
                    hitPoints = size;
                    state = 7;
                }
                delay = 200;
                regenPool = 2000;
                regenStep = regenPool / hitPoints;
                // counter holds the building level, which also picks the sprite: levels 2 and 3
                // have their own ids, and any other level uses the base one.
                this.counter = index;
                switch (index) {
                    case 2:
                        super.animation = Actor.ensureAnimation(super.animation, 1091);
                        break;
                    case 3:
                        super.animation = Actor.ensureAnimation(super.animation, 1094);
                        break;
                    default:
                        super.animation = Actor.ensureAnimation(super.animation, 1088);
                        break;
                }
                revealRadius = 6;
                if (type == 41) {
                    // Type 41 registers in World.effectList; update removes it again on
                    // destruction. Types 39, 48, 36, 37 and 35 use their own lists the same way.
                    World.effectList.addItem(this);
                }
                attachedIndex = -1;
                break;
            case 28:
            case 39:
                // buildDuration is the length paint draws the recruit bar against; update sets its
                // own duration per type when a task runs.
                buildDuration = 350;
                category = 3;
                modeLock = 0;
                super.facing = 1;
                layer = 1;
                size = ConfigTables.shortB[0];
                if (World.startMode != 2 && type != 28) {
                    hitPoints = 1;
                    state = 17;
                } else {
                    hitPoints = size;
                    state = 7;
                }
                this.counter = index;
                delay = 200;
                regenPool = 2000;
                regenStep = regenPool / hitPoints;
                switch (index) {
                    case 2:
                        super.animation = Actor.ensureAnimation(super.animation, 1028);
                        break;
                    case 3:
                        super.animation = Actor.ensureAnimation(super.animation, 1031);
                        break;
                    default:
                        super.animation = Actor.ensureAnimation(super.animation, 1025);
                        break;
                }
                revealRadius = 6;
                World.bulletList.addItem(this);
                break;
            case 29:
            case 45:
                category = 3;
                armor = 10;
                bonusChance = 0;
                castChance = 90;
                hitMin = 4;
                hitMax = 10;
                attackKind = 2;
                size = 350;
                if (World.startMode != 2 && type != 29) {
                    hitPoints = 1;
                    state = 17;
                } else {
                    hitPoints = size;
                    state = 7;
                }
                // The projectile leaves the tower from 10 pixels right and 42 up, on frame 5 of
                // the attack animation.
                effectOffsetX = 10;
                effectOffsetY = -42;
                effectFrame = 5;
                regenPool = Main.randomRange(4000, 6000);
                regenStep = regenPool / hitPoints;
                super.animation = Actor.ensureAnimation(super.animation, 4106);
                facing = 4;
                revealRadius = 7;
                break;
            case 30:
            case 92:
                group = AnimationSelector.toSpeed(1024);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 4;
                stamina = 100;
                setFlag(4194304, true);
                armor = 45;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 90;
                castChance = 0;
                debuffTimer = 30;
                minAlive = 40;
                buffTimer = 4;
                hitMin = 12;
                hitMax = 16;
                regenPool = Main.randomRange(5000, 10000);
                delay = 400;
                burning = 2;
                hitPoints = 290;
                size = 290;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                // World.workers counts live category 2 units; reset lowers it again.
                World.workers++;
                state = 4;
                if (type == 30) {
                    // Random look, each with its own facing
                    switch (Main.randomBelow(8)) {
                        case 0:
                            super.animation = Actor.ensureAnimation(super.animation, 23552);
                            facing = 2;
                            break;
                        case 1:
                            super.animation = Actor.ensureAnimation(super.animation, 23553);
                            facing = 0;
                            break;
                        case 2:
                            super.animation = Actor.ensureAnimation(super.animation, 23554);
                            facing = 1;
                            break;
                        case 3:
                            super.animation = Actor.ensureAnimation(super.animation, 23555);
                            facing = 7;
                            break;
                        case 4:
                            super.animation = Actor.ensureAnimation(super.animation, 23556);
                            facing = 4;
                            break;
                        case 5:
                            super.animation = Actor.ensureAnimation(super.animation, 23557);
                            facing = 3;
                            break;
                        case 6:
                            super.animation = Actor.ensureAnimation(super.animation, 23558);
                            facing = 5;
                            break;
                        case 7:
                            super.animation = Actor.ensureAnimation(super.animation, 23559);
                            facing = 6;
                            break;
                        default:
                            break;
                    }
                    // The chosen sprite plays once in reverse, and the unit begins damaged at 150
                    // to 290 hit points. countdown is the turn at which updateAi triggers its
                    // transformation into type 92.
                    super.animation.setLooping(false);
                    super.animation.setReversed(true);
                    hitPoints = (short) Main.randomRange(150, 290);
                    countdown = Main.randomRange(20, 40);
                    timer = 1048576;
                } else {
                    super.animation = Actor.ensureAnimation(super.animation, 23588);
                }
                bodySprite = createAnimation(bodySprite, 40991);
                attackEffect = createAnimation(attackEffect, 40991);
                if (type == 92) {
                    AnimationSelector.changeAction(this, 1);
                    facing = 4;
                }
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 32:
                // Type 32 forces team 1 and registers itself as World.player.
                super.team = 1;
                World.player = this;
                category = 3;
                queueCapacity = 6;
                childSprites = new Unit[queueCapacity];
                this.counter = index;
                // Size is looked up by level: level 3 reads shortA[2], and a level past the end of
                // the table falls back to shortA[0].
                if (this.counter - 1 < ConfigTables.shortA.length) {
                    hitPoints = size = ConfigTables.shortA[this.counter - 1];
                } else {
                    hitPoints = size = ConfigTables.shortA[0];
                }
                state = 7;
                super.animation = Actor.ensureAnimation(super.animation, 1041);
                revealRadius = 10;
                break;
            case 33:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 700;
                // Without World.startMode 2 every building of these types begins as a site at 1
                // hit point in state 17; with it they start complete in state 7.
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                modeLock = 0;
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 8227);
                revealRadius = 8;
                break;
            case 34:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 250;
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                super.animation = Actor.ensureAnimation(super.animation, 7202);
                revealRadius = 8;
                break;
            case 35:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = ConfigTables.shortG[0];
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 9290);
                revealRadius = 8;
                World.effectObjects.addItem(this);
                break;
            case 36:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = ConfigTables.shortD[0];
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 2049);
                revealRadius = 8;
                World.npcList.addItem(this);
                break;
            case 37:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = ConfigTables.shortE[0];
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 3073);
                revealRadius = 8;
                World.entityListF.addItem(this);
                break;
            case 38:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 800;
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 6186);
                revealRadius = 8;
                break;
            case 40:
                category = 3;
                armor = 10;
                bonusChance = 0;
                castChance = 50;
                hitMin = 2;
                hitMax = 5;
                attackKind = 2;
                size = 200;
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                regenPool = Main.randomRange(3000, 5000);
                regenStep = regenPool / hitPoints;
                super.animation = Actor.ensureAnimation(super.animation, 1075);
                facing = 4;
                revealRadius = 7;
                break;
            case 43:
                queuedCount = 0;
                queueCapacity = 2;
                childSprites = new Unit[2];
                category = 3;
                size = 300;
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 5163);
                revealRadius = 8;
                queueCapacity = 2;
                break;
            case 44:
                buildTimer = -1;
                buildDuration = 300;
                queuedCount = 0;
                queueCapacity = 3;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 600;
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                    // A complete type 44 sets World.hasSpecialGroup.
                    World.hasSpecialGroup = 1;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 4111);
                revealRadius = 8;
                queueCapacity = 3;
                break;
            case 46:
                category = 3;
                size = 75;
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                super.animation = Actor.ensureAnimation(super.animation, 1058);
                revealRadius = 5;
                break;
            case 48:
                category = 3;
                modeLock = 0;
                size = ConfigTables.shortF[0];
                if (World.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 9218);
                revealRadius = 6;
                World.deadUnits.addItem(this);
                break;
            case 49:
                category = 3;
                size = 75;
                hitPoints = size;
                state = 7;
                super.animation = Actor.ensureAnimation(super.animation, 1054);
                break;
            case 50:
                category = 3;
                size = 75;
                hitPoints = 1;
                state = 17;
                super.animation = Actor.ensureAnimation(super.animation, 1080);
                revealRadius = 2;
                break;
            case 51:
            case 52:
                category = 3;
                super.team = 3;
                size = 75;
                hitPoints = 75;
                state = 7;
                // Spawner types wait a random 1200 to 2400 ticks of pressCount before their first
                // spawn can be armed.
                pressTimer = Main.randomRange(1200, 2400);
                revealRadius = 2;
                if (type == 51) {
                    super.animation = Actor.ensureAnimation(super.animation, 1038);
                    break;
                }
                if (type == 52) {
                    super.animation = Actor.ensureAnimation(super.animation, 1039);
                }
                break;
            case 53:
                category = 3;
                super.team = 3;
                size = 75;
                hitPoints = 75;
                state = 7;
                // Type 53 spawns from a two-entry list, which with the spawn rule in update caps
                // its spawns at 4, and registers as World.enemy.
                equipment = new int[2];
                equipment[0] = 86;
                equipment[1] = 84;
                pressTimer = Main.randomRange(1200, 2400);
                World.enemy = this;
                this.counter = index;
                super.animation = Actor.ensureAnimation(super.animation, 1061);
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                // The four types 54 to 57 take their sprite from animationFor with variant 0 and
                // stand on team 2.
                super.animation = Actor.ensureAnimation(super.animation, AnimationSelector.animationFor(type, 0));
                category = 5;
                size = 75;
                hitPoints = 75;
                regenPool = Main.randomRange(1000, 2000);
                delay = 200;
                regenStep = regenPool / hitPoints;
                super.team = 2;
                bodySprite = createAnimation(bodySprite, 40976);
                attackEffect = createAnimation(attackEffect, 40976);
                break;
            case 64:
            case 66:
            case 68:
            case 75:
            case 249:
            case 250:
                {
                    size = 250;
                    hitPoints = 250;
                    category = 5;
                    delay = 200;
                    regenPool = 7000;
                    regenStep = regenPool / hitPoints;
                    // layer and super.facing, the two values the research tasks raise, are
                    // randomized for these category 5 objects.
                    layer = (byte) Main.randomRange(1, 4);
                    super.facing = (byte) Main.randomRange(1, 4);
                    state = 7;
                    // spriteCode starts with the id used by types 64 and 249-less variants; 66,
                    // 68, 75 with 249, and 250 replace it.
                    int spriteCode = 10242;
                    if (type == 66) {
                        spriteCode = 32770;
                    } else if (type == 68) {
                        spriteCode = 34817;
                    } else if (type == 75 || type == 249) {
                        spriteCode = 1085;
                    } else if (type == 250) {
                        spriteCode = 5164;
                    }
                    super.animation = Actor.ensureAnimation(super.animation, spriteCode);
                    break;
                }
            case 65:
            case 67:
            case 69:
                {
                    size = 250;
                    hitPoints = 250;
                    category = 5;
                    delay = 100;
                    regenPool = 5000;
                    regenStep = regenPool / hitPoints;
                    layer = (byte) Main.randomRange(1, 4);
                    super.facing = (byte) Main.randomRange(1, 4);
                    state = 7;
                    int spriteCode = 11266;
                    if (type == 67) {
                        spriteCode = 33794;
                    }
                    if (type == 69) {
                        spriteCode = 35841;
                    }
                    super.animation = Actor.ensureAnimation(super.animation, spriteCode);
                    break;
                }
            case 70:
                size = 250;
                hitPoints = 250;
                category = 5;
                delay = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                layer = (byte) Main.randomRange(1, 4);
                super.facing = (byte) Main.randomRange(1, 4);
                state = 7;
                super.animation = Actor.ensureAnimation(super.animation, 12290);
                break;
            case 71:
            case 72:
            case 73:
            case 74:
            case 370:
            case 371:
            case 372:
            case 373:
                size = 250;
                hitPoints = 250;
                category = 5;
                delay = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                layer = (byte) Main.randomRange(1, 4);
                super.facing = (byte) Main.randomRange(1, 4);
                state = 7;
                if (type == 71) {
                    super.animation = Actor.ensureAnimation(super.animation, 30721);
                    break;
                }
                if (type == 72) {
                    super.animation = Actor.ensureAnimation(super.animation, 30724);
                    break;
                }
                if (type == 73) {
                    super.animation = Actor.ensureAnimation(super.animation, 30727);
                    break;
                }
                if (type == 74) {
                    super.animation = Actor.ensureAnimation(super.animation, 30730);
                    break;
                }
                if (type == 370) {
                    super.animation = Actor.ensureAnimation(super.animation, 52225);
                    break;
                }
                if (type == 371) {
                    super.animation = Actor.ensureAnimation(super.animation, 52228);
                    break;
                }
                if (type == 372) {
                    super.animation = Actor.ensureAnimation(super.animation, 52231);
                    break;
                }
                if (type == 373) {
                    super.animation = Actor.ensureAnimation(super.animation, 52234);
                }
                break;
            case 76:
                queuedCount = 0;
                queueCapacity = 4;
                size = 600;
                hitPoints = 600;
                category = 5;
                delay = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                layer = (byte) Main.randomRange(1, 4);
                super.facing = (byte) Main.randomRange(1, 4);
                state = 7;
                revealRadius = 12;
                super.animation = Actor.ensureAnimation(super.animation, 37889);
                break;
            case 77:
            case 78:
            case 79:
                size = 250;
                hitPoints = 250;
                category = 5;
                delay = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                layer = (byte) Main.randomRange(1, 4);
                super.facing = (byte) Main.randomRange(1, 4);
                state = 7;
                if (type == 77) {
                    super.animation = Actor.ensureAnimation(super.animation, 24609);
                } else if (type == 78) {
                    super.animation = Actor.ensureAnimation(super.animation, 24613);
                } else {
                    super.animation = Actor.ensureAnimation(super.animation, 24617);
                }
                // Types 77 to 79 start full. countdown is the turn at which draining begins,
                // growTime and frameCount hold the fill of 300 to 1499, and finished -1 marks not
                // yet drained.
                countdown = Main.randomRange(25, 43);
                growTime = frameCount = 300 + Main.randomBelow(1200);
                finished = -1;
                break;
            case 81:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 35;
                attackMax = 1;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 60;
                castChance = 0;
                debuffTimer = 45;
                minAlive = 25;
                buffTimer = 0;
                hitMin = 10;
                hitMax = 14;
                regenPool = Main.randomRange(2000, 6000);
                delay = 200;
                burning = 2;
                hitPoints = 75;
                size = 75;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.changeAction(this, 1);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 22556);
                alertIcon = createAnimation(alertIcon, 40968);
                facing = 4;
                revealRadius = 999;
                rallyCount = 7;
                break;
            case 82:
                group = AnimationSelector.toSpeed(4096);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                armor = 20;
                attackMax = 1;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 40;
                castChance = 0;
                debuffTimer = 30;
                minAlive = 30;
                buffTimer = 0;
                hitMin = 7;
                hitMax = 10;
                regenPool = Main.randomRange(2000, 5000);
                delay = 75;
                burning = 0;
                hitPoints = 35;
                size = 35;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 15388);
                alertIcon = createAnimation(alertIcon, 40968);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 5;
                rallyCount = 7;
                // Flag 8388608 on an attacker makes attackTarget cast issueMagic 29 on most
                // category 1 and 2 victims.
                setFlag(8388608, true);
                break;
            case 83:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 5;
                setFlag(4194304, true);
                armor = 20;
                attackMax = 1;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 45;
                castChance = 0;
                debuffTimer = 25;
                minAlive = 45;
                buffTimer = 90;
                hitMin = 8;
                hitMax = 11;
                regenPool = Main.randomRange(1200, 4800);
                delay = 200;
                burning = 2;
                hitPoints = 35;
                size = 35;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.changeAction(this, 1);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 19484);
                alertIcon = createAnimation(alertIcon, 40968);
                facing = 4;
                revealRadius = 10;
                rallyCount = 15;
                break;
            case 84:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 10;
                attackMax = 1;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 30;
                castChance = 0;
                debuffTimer = 25;
                minAlive = 88;
                buffTimer = 0;
                hitMin = 5;
                hitMax = 6;
                regenPool = Main.randomRange(1000, 2000);
                delay = 50;
                burning = 0;
                hitPoints = 32;
                size = 32;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 16412);
                bodySprite = createAnimation(bodySprite, 40976);
                attackEffect = createAnimation(attackEffect, 40976);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 9;
                rallyCount = 7;
                break;
            case 85:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 5;
                aggroLevel = 0;
                stamina = 100;
                armor = 40;
                attackMax = 24;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 70;
                castChance = 0;
                debuffTimer = 40;
                minAlive = 60;
                buffTimer = 15;
                hitMin = 11;
                hitMax = 15;
                regenPool = Main.randomRange(3000, 7000);
                delay = 200;
                burning = 0;
                hitPoints = 50;
                size = 50;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                moraleTimer = 100;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 20512);
                bodySprite = createAnimation(bodySprite, 40976);
                attackEffect = createAnimation(attackEffect, 40976);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 9;
                rallyCount = 7;
                break;
            case 86:
                group = AnimationSelector.toSpeed(1024);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 15;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 35;
                castChance = 0;
                debuffTimer = 30;
                minAlive = 35;
                buffTimer = 0;
                hitMin = 6;
                hitMax = 9;
                regenPool = Main.randomRange(1500, 2500);
                delay = 12;
                burning = 0;
                hitPoints = 45;
                size = 45;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 17436);
                bodySprite = createAnimation(bodySprite, 40974);
                attackEffect = createAnimation(attackEffect, 40975);
                alertIcon = createAnimation(alertIcon, 40973);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                setFlag(8388608, true);
                break;
            case 87:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 4;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 25;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 50;
                castChance = 0;
                debuffTimer = 40;
                minAlive = 30;
                buffTimer = 5;
                hitMin = 9;
                hitMax = 12;
                regenPool = Main.randomRange(3000, 4000);
                delay = 12;
                burning = 0;
                hitPoints = 68;
                size = 68;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 14365);
                bodySprite = createAnimation(bodySprite, 40974);
                attackEffect = createAnimation(attackEffect, 40975);
                alertIcon = createAnimation(alertIcon, 40972);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                setFlag(8388608, true);
                break;
            case 88:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 2;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 30;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 55;
                castChance = 0;
                debuffTimer = 35;
                minAlive = 20;
                buffTimer = 35;
                hitMin = 9;
                hitMax = 13;
                regenPool = Main.randomRange(4000, 8000);
                delay = 400;
                burning = 6;
                hitPoints = 110;
                size = 110;
                World.setTileFlag(tileI, tileJ, 1);
                AnimationSelector.changeAction(this, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 21532);
                bodySprite = createAnimation(bodySprite, 40976);
                attackEffect = createAnimation(attackEffect, 40976);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 89:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 12;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 35;
                castChance = 0;
                debuffTimer = 25;
                minAlive = 30;
                buffTimer = 3;
                hitMin = 6;
                hitMax = 7;
                regenPool = Main.randomRange(1000, 2000);
                delay = 10;
                burning = 0;
                hitPoints = 20;
                size = 20;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 18468);
                bodySprite = createAnimation(bodySprite, 40974);
                attackEffect = createAnimation(attackEffect, 40975);
                alertIcon = createAnimation(alertIcon, 40973);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 90:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 12;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 35;
                castChance = 0;
                debuffTimer = 30;
                minAlive = 40;
                buffTimer = 4;
                hitMin = 6;
                hitMax = 8;
                regenPool = Main.randomRange(1500, 2500);
                delay = 20;
                burning = 2;
                hitPoints = 35;
                size = 35;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 18564);
                bodySprite = createAnimation(bodySprite, 40974);
                attackEffect = createAnimation(attackEffect, 40975);
                alertIcon = createAnimation(alertIcon, 40973);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 91:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 7;
                stamina = 100;
                setFlag(4194304, true);
                armor = 12;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 0;
                castChance = 20;
                debuffTimer = 25;
                minAlive = 40;
                buffTimer = 3;
                hitMin = 6;
                hitMax = 7;
                regenPool = Main.randomRange(1000, 2000);
                delay = 11;
                burning = 0;
                hitPoints = 20;
                size = 20;
                World.setTileFlag(tileI, tileJ, 1);
                AnimationSelector.changeAction(this, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 18500);
                bodySprite = createAnimation(bodySprite, 40974);
                attackEffect = createAnimation(attackEffect, 40975);
                alertIcon = createAnimation(alertIcon, 40973);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 93:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 7;
                stamina = 100;
                setFlag(4194304, true);
                armor = 12;
                attackMax = 0;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 0;
                castChance = 0;
                debuffTimer = 7;
                minAlive = 30;
                buffTimer = 25;
                hitMin = 3;
                hitMax = 5;
                regenPool = Main.randomRange(1000, 2000);
                delay = 17;
                burning = 0;
                hitPoints = 20;
                size = 20;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 18532);
                bodySprite = createAnimation(bodySprite, 40974);
                attackEffect = createAnimation(attackEffect, 40975);
                alertIcon = createAnimation(alertIcon, 40973);
                AnimationSelector.changeAction(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 94:
                group = AnimationSelector.toSpeed(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 5;
                stamina = 100;
                setFlag(4194304, true);
                armor = 35;
                attackMax = 20;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 60;
                castChance = 0;
                debuffTimer = 40;
                minAlive = 45;
                buffTimer = 40;
                hitMin = 10;
                hitMax = 20;
                regenPool = Main.randomRange(7000, 12000);
                delay = 500;
                burning = 6;
                hitPoints = 150;
                size = 150;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.changeAction(this, 1);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 24604);
                bodySprite = createAnimation(bodySprite, 24608);
                attackEffect = createAnimation(attackEffect, 24608);
                facing = 4;
                revealRadius = 12;
                // In gameMode 8 type 94 reveals with radius 999.
                if (World.gameMode == 8) {
                    revealRadius = 999;
                }
                rallyCount = 12;
                // Borders start at 32767 here; the death sequences set them to -32767 once the
                // death animation ends.
                borderBottom = 32767;
                borderRight = 32767;
                borderTop = 32767;
                borderLeft = 32767;
                break;
            case 95:
                group = AnimationSelector.toSpeed(1024);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 12;
                stamina = 100;
                setFlag(4194304, true);
                armor = 45;
                attackMax = 40;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 60;
                castChance = 0;
                debuffTimer = 60;
                minAlive = 65;
                buffTimer = 80;
                hitMin = 10;
                hitMax = 15;
                regenPool = Main.randomRange(10000, 15000);
                delay = 10000;
                burning = 1;
                hitPoints = 200;
                size = 200;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.changeAction(this, 1);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 40048);
                bodySprite = createAnimation(bodySprite, 24608);
                attackEffect = createAnimation(attackEffect, 24608);
                facing = 4;
                revealRadius = 999;
                rallyCount = 12;
                // Type 95 gets counter 3, the lives that updateAi's revival uses up, and
                // pressTimer 45 as the turn it wakes at.
                this.counter = 3;
                pressTimer = 45;
                break;
            case 124:
            case 125:
            case 126:
                if (type == 124) {
                    size = 250;
                    hitPoints = 250;
                    super.animation = Actor.ensureAnimation(super.animation, 1064);
                } else if (type == 125) {
                    size = 300;
                    hitPoints = 300;
                    super.animation = Actor.ensureAnimation(super.animation, 1067);
                } else if (type == 126) {
                    size = 350;
                    hitPoints = 350;
                    super.animation = Actor.ensureAnimation(super.animation, 1070);
                }
                category = 5;
                delay = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                layer = (byte) Main.randomRange(1, 4);
                super.facing = (byte) Main.randomRange(1, 4);
                state = 7;
                break;
            case 251:
                group = AnimationSelector.toSpeed(4096);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 7;
                stamina = 100;
                setFlag(4194304, true);
                armor = 12;
                attackMax = 22;
                damageBonus = 27;
                defenseMax = 12;
                bodySize = 6;
                bonusChance = 0;
                castChance = 70;
                debuffTimer = 20;
                minAlive = 40;
                buffTimer = 30;
                hitMin = 2;
                hitMax = 4;
                regenPool = Main.randomRange(1500, 2500);
                delay = Main.randomRange(200, 500);
                burning = Main.randomRange(1, 2);
                hitPoints = 27;
                size = 27;
                World.setTileFlag(tileI, tileJ, 1);
                AnimationSelector.changeAction(this, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 5156);
                facing = 4;
                revealRadius = 7;
                rallyCount = 20;
                break;
            case 260:
                initTrap(index);
                break;
            case 301:
            case 302:
                group = AnimationSelector.toSpeed(1024);
                category = 9;
                state = 4;
                // Ambient types 301 to 306 get a random facing and are placed through
                // spawnAmbient; they are counted in World.countNine further down.
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 5;
                rallyCount = 7;
                break;
            case 303:
                group = AnimationSelector.toSpeed(1024);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 5;
                rallyCount = 10;
                break;
            case 304:
                group = AnimationSelector.toSpeed(2048);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 7;
                rallyCount = 8;
                break;
            case 305:
                group = AnimationSelector.toSpeed(1024);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 7;
                rallyCount = 10;
                break;
            case 306:
                group = AnimationSelector.toSpeed(1024);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 320:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                aggroLevel = 3;
                stamina = 100;
                setFlag(4194304, true);
                armor = 20;
                attackMax = 1;
                damageBonus = 0;
                defenseMax = 0;
                bodySize = 0;
                bonusChance = 45;
                castChance = 0;
                debuffTimer = 25;
                minAlive = 20;
                buffTimer = 75;
                hitMin = 6;
                hitMax = 9;
                regenPool = Main.randomRange(1200, 4800);
                delay = 200;
                burning = 1;
                hitPoints = 45;
                size = 45;
                World.setTileFlag(tileI, tileJ, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.changeAction(this, 1);
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 50197);
                facing = 4;
                revealRadius = 10;
                rallyCount = 10;
                break;
            case 321:
                group = AnimationSelector.toSpeed(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                stamina = 100;
                setFlag(4194304, true);
                armor = Main.randomRange(20, 24);
                attackMax = Main.randomRange(12, 16);
                damageBonus = Main.randomRange(8, 12);
                defenseMax = Main.randomRange(18, 22);
                bodySize = 23;
                this.counter = index;
                // Levels up to 5 get the weaker stat set with 100 hit points, higher levels the
                // stronger one with 150.
                if (this.counter <= 5) {
                    bonusChance = 75;
                    castChance = 0;
                    debuffTimer = 55;
                    minAlive = 35;
                    buffTimer = 35;
                    hitPoints = 100;
                    size = 100;
                    burning = 2;
                } else {
                    bonusChance = 85;
                    castChance = 0;
                    debuffTimer = 65;
                    minAlive = 35;
                    buffTimer = 45;
                    hitPoints = 150;
                    size = 150;
                    burning = 3;
                }
                attackKind = 1;
                category = 2;
                delay = Main.randomRange(200, 500);
                regenPool = Main.randomRange(2000, 4000);
                regenStep = regenPool / hitPoints;
                hitMin = 7;
                hitMax = 9;
                World.setTileFlag(tileI, tileJ, 1);
                AnimationSelector.changeAction(this, 1);
                World.workers++;
                state = 4;
                super.animation = Actor.ensureAnimation(super.animation, 2137);
                facing = 4;
                revealRadius = 8;
                rallyCount = 10;
                break;
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
                // Types 330 to 335 are category 10 creatures on team 3; fighting code drops any
                // target on team 3.
                super.team = 3;
                group = AnimationSelector.toSpeed(1024);
                category = 10;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 7;
                rallyCount = 7;
                break;
            default:
                break;
        }

        // Difficulty scaling for units of category 2
        if (category == 2 && super.team != 1 && World.gameMode != 17) {
            // On stage 2 a level-10 unit gains a third on each value. Every other unit doubles its
            // hit bonuses and adds half to minAlive and buffTimer after a floor of 20, and its
            // armor rises by one: bonusChance 35 becomes 70, minAlive 30 becomes 45, and buffTimer
            // 0 becomes 20 and then 30.
            if (PlayerData.instance.stage == 2) {
                if (this.counter == 10) {
                    bonusChance = bonusChance + (bonusChance / 3);
                    castChance = castChance + (castChance / 3);
                    minAlive = minAlive + (minAlive / 3);
                    if (buffTimer < 10) {
                        buffTimer = 10;
                    }
                    buffTimer = buffTimer + (buffTimer / 3);
                } else {
                    bonusChance = bonusChance << 1;
                    castChance = castChance << 1;
                    minAlive = minAlive + (minAlive >> 1);
                    if (buffTimer < 20) {
                        buffTimer = 20;
                    }
                    buffTimer = buffTimer + (buffTimer >> 1);
                    burning = burning + 1;
                }
            } else if (PlayerData.instance.stage == 1) {
                // Stage 1 adds a third to each value: bonusChance 35 becomes 46, and buffTimer 0
                // is first floored to 10 and then becomes 13.
                bonusChance = bonusChance + (bonusChance / 3);
                castChance = castChance + (castChance / 3);
                minAlive = minAlive + (minAlive / 3);
                if (buffTimer < 10) {
                    buffTimer = 10;
                }
                buffTimer = buffTimer + (buffTimer / 3);
            }
        }

        // These defaults come after the type branches, so they replace any attackInterval,
        // destination or timer a branch set; type 260's 120 from initTrap becomes 22 here.
        attackInterval = 22;
        targetY = -1;
        targetX = -1;
        lastFrame = -1;
        cooldownEnd = -1;
        timer = 1048576;

        // Counted in World.countK, the total update compares with World.maxKills for the
        // building-limit message and lowers again on destruction.
        if (AnimationSelector.isSpecialTile(type, category, super.team)) {
            World.countK++;
        }

        if (category == 9) {
            World.countNine++;
        } else if (category == 10) {
            World.countTen++;
        }

        // A source with a non-zero modeOverride imposes its team on the new unit.
        if (source != null && source.modeOverride != 0) {
            super.team = source.modeOverride;
        }

        // Team 1 objects call flagRing around their tile, except during the tutorial and for type
        // 25.
        if (super.team == 1 && !World.hasTutorial && type != 25) {
            AnimationSelector.flagRing(tileI, tileJ, revealRadius);
        }

        GameMenu.onBuildingAdded(type);

        // Buildings and type 76 get an empty guest list, reusing the existing chain when the
        // object is recycled, and lastGold starts from dropChance.
        if (category == 3 || type == 76) {
            lastGold = dropChance;
            if (animator == null) {
                animator = new ItemChain();
            } else {
                animator.clearItems();
            }
        }

        // Buildings and category 5 objects except 77 to 79 stamp their bitmap into the map through
        // drawFrame: layer 10 or 19 for the listed types and 1 otherwise; reset stamps 0 to undo
        // it.
        if ((category == 3 || category == 5)
                && type != 77 && type != 78 && type != 79) {
            int layerId = 1;
            if (type == 34 || type == 36 || type == 43 || type == 65) {
                layerId = 10;
            }
            if (type == 37 || type == 53 || type == 70 || type == 124
                    || type == 125 || type == 126) {
                layerId = 19;
            }
            drawFrame(layerId, true);
        }

        // While World.deadUnits holds entries (type 48 buildings register there), category 1 units
        // get one extra attackMax.
        if (category == 1 && World.deadUnits != null && World.deadUnits.size() > 0) {
            attackMax++;
        }

        // savedTeam keeps the final team; the destruction and gold sounds in update check it
        // instead of the live team.
        savedTeam = super.team;
    }


	/**
	 * Stats for type 1, a ranged unit (attackKind 2) relying on castChance 75, with facing 0; the
	 * count argument goes to repeatMove.
	 */
	private void initMonster(int count)
	{
		group = AnimationSelector.toSpeed(0xc00);
		moveSpeed = 50;
	    gearType = 0;
	    attackRange = 8;
	    portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
		restTime = 300;
		patrolTime = 1250;
		pauseTime = 150;
		stamina = 100;
		fleeChance = 5;
		chaseChance = 20;
		attackChance = 10;
		cooldown = 100;
		alertTicks = 100;
		channelTimer = 100;
		chargeTimer = 100;
		setFlag(0x400000, true);
		nameIndex = GameData.pickNameIndex(type);
	    armor = Main.randomRange(13, 17);
	    attackMax = Main.randomRange(14, 18);
	    damageBonus = Main.randomRange(16, 20);
	    defenseMax = Main.randomRange(11, 15);
	    bodySize = 18;
	    bonusChance = 0;
	    castChance = 75;
	    debuffTimer = 25;
	    minAlive = 50;
	    buffTimer = 0;
	    hitPoints = 17;
	    size = 17;
	    quarterSize = (short)(size / 4);
	    animSet = 4;
	    burning = 5;
		AnimationSelector.changeAction(this, 1);
	    attackKind = 2;
	    category = 1;
	    regenStep = regenPool / hitPoints;
		dropChance = Main.randomRange(50, 100);
		state = 4;
		super.animation = Actor.ensureAnimation(super.animation, 0x1c19);
		revealRadius = 8;
		facing = 0;
		AnimationSelector.repeatMove(this, count);
	}
	/**
	 * Stats for types 25 and 80, category 2 melee units. On stage 2 outside gameMode 17 they also
	 * get flag 0x400000.
	 */
	private void initBoss()
	{
		group = AnimationSelector.toSpeed(0xc00);
		moveSpeed = 50;
	    gearType = 0;
	    attackRange = 1;
		aggroLevel = 3;
		stamina = 100;
	    armor = 7;
	    attackMax = 1;
	    damageBonus = 0;
	    defenseMax = 0;
	    bodySize = 0;
	    bonusChance = 25;
	    castChance = 0;
	    debuffTimer = 25;
	    minAlive = 35;
	    buffTimer = 0;
	    hitMin = 6;
	    hitMax = 7;
		if (PlayerData.instance.stage == 2 && World.gameMode != 17)
		{
		 	setFlag(0x400000, true);
		}
	    regenPool = Main.randomRange(500, 1500);
		delay = 25;
		burning = 0;
	    hitPoints = 19;
	    size = 19;
		World.setTileFlag(tileI, tileJ, 1);
	    attackKind = 1;
	    category = 2;
	    // regenStep is computed before type 25 sets hitPoints to 0, so the division uses 19.
	    regenStep = regenPool / hitPoints;
	    World.spawnCounter++;
		state = 4;
		super.animation = Actor.ensureAnimation(super.animation, 0x3421);
		facing = 0;
		revealRadius = 5;
		rallyCount = 7;
		// Type 25 instead starts in state 11 with 0 hit points and one of eight random sprites;
		// updateAi returns at once for type 25, so no dying countdown runs for it.
		if (type == 25)
		{
			state = 11;
			switch (Main.randomBelow(8))
			{
				case 0:
					super.animation = Actor.ensureAnimation(super.animation, 0x3400);
				break;
				case 1:
					super.animation = Actor.ensureAnimation(super.animation, 0x3401);
				break;
				case 2:
					super.animation = Actor.ensureAnimation(super.animation, 0x3402);
				break;
				case 3:
					super.animation = Actor.ensureAnimation(super.animation, 0x3403);
				break;
				case 4:
					super.animation = Actor.ensureAnimation(super.animation, 0x3404);
				break;
				case 5:
					super.animation = Actor.ensureAnimation(super.animation, 0x3405);
				break;
				case 6:
					super.animation = Actor.ensureAnimation(super.animation, 0x3406);
				break;
				case 7:
					super.animation = Actor.ensureAnimation(super.animation, 0x3407);
				break;
			}
			hitPoints = 0;
		}
	}
	/**
	 * Stats for type 0, a melee unit. patrolTime 1250 / 5 * 4 is evaluated left to right and gives
	 * 1000.
	 */
	private void initElite(int count)
	{
		group = AnimationSelector.toSpeed(0x800);
		moveSpeed = 50;
	    gearType = 0;
	    attackRange = 1;
	    nameIndex = GameData.pickNameIndex(type);
	    portrait = World.colorPermutations[Main.randomBelow(World.colorPermutations.length)];
	    patrolTime = 1250 / 5 * 4;
		restTime = 300;
		pauseTime = 150;
		fleeChance = 5;
		stamina = 100;
		chaseChance = 20;
		attackChance = 99;
		cooldown = 100;
		alertTicks = 100;
		channelTimer = 100;
		chargeTimer = 100;
		setFlag(0x400000, true);
	    armor = Main.randomRange(16, 20);
	    attackMax = Main.randomRange(6, 10);
	    damageBonus = Main.randomRange(5, 9);
	    defenseMax = Main.randomRange(16, 20);
	    bodySize = 14;
	    bonusChance = 70;
	    castChance = 0;
	    debuffTimer = 45;
	    minAlive = 35;
	    buffTimer = 0;
	    size = 18;
	    hitPoints = 18;
		quarterSize = (short)(size / 4);
	    animSet = 0;
	    burning = 1;
		AnimationSelector.changeAction(this, 1);
		World.setTileFlag(tileI, tileJ, 1);
	    attackKind = 1;
	    category = 1;
	    regenStep = regenPool / hitPoints;
		dropChance = Main.randomRange(50, 100);
		state = 4;
		super.animation = Actor.ensureAnimation(super.animation, 0x201d);
		alertIcon = createAnimation(alertIcon, 0xa008);
		revealRadius = 6;
		facing = 4;
		AnimationSelector.repeatMove(this, count);
	}
	/**
	 * Stats for type 10, the gold carrier. It belongs to the hero through both carried and owner,
	 * starts inside with state 10 and action 7, and World.type10Count counts it until reset.
	 */
	private void initSummon()
	{
	    World.type10Count++;
	    carried = World.player;
	    moveSpeed = 50;
	    gearType = 0;
		group = AnimationSelector.toSpeed(0x800);
		// flags is the load target; a value kept from an earlier use survives, since neither
		// initialize nor reset clears it.
		if(flags == 0)
		{
			flags = 250;
		}
		owner = World.player;
		AnimationSelector.changeAction(this, 7);
		team = 1;
	    category = 4;
	    size = 12;
	    hitPoints = 12;
	    armor = 7;
	    attackMax = 1;
	    damageBonus = 0;
	    defenseMax = 0;
	    bodySize = 0;
	    bonusChance = 0;
	    castChance = 0;
	    debuffTimer = 25;
	    minAlive = 35;
	    buffTimer = 0;
	    hitMin = 0;
	    hitMax = 0;
	    regenPool = 300;
		delay = 25;
		burning = 0;
	    regenStep = regenPool / hitPoints;
		state = 10;
		super.animation = Actor.ensureAnimation(super.animation, 0xb018);
		revealRadius = 2;
		facing = 4;
	}
	/**
	 * Setup for type 260, a levelled object. It sets the level from the argument and the badge for
	 * that level, reveals a ring of 5, and prepares the timings updateNearby uses: finished from
	 * getBaseTime and frameCount from getTimeForType.
	 */
	private void initTrap(int level)
	{
		category = 3;
		size = 300;
		hitPoints = size;
		state = 7;
		this.counter = level;
		delay = 200;
		regenPool = 2000;
		regenStep = regenPool / hitPoints;
		layer = (byte)Main.randomRange(1, 4);
		super.facing = (byte)Main.randomRange(1, 4);
		super.animation = Actor.ensureAnimation(super.animation, 0x2450);
		attackMax = 25;
		statusIcon = Actor.ensureAnimation(statusIcon, AnimationSelector.getIconId(this.counter));
		statusIcon.reset();
		statusIcon.setVisible(true);
		statusIcon.setReversed(false);
		revealRadius = 10;
		AnimationSelector.flagRing(tileI, tileJ, 5);
		countdown = 0;
		finished = AnimationSelector.getBaseTime(this.counter);
		frameCount = AnimationSelector.getTimeForType(this.counter);
		growTime = 0;
		// Flag 33554432 starts clear. takeDamage reduces a type 260 attacker's hits to a share of
		// the victim's hit points unless this flag is set.
		setFlag(0x2000000, false);
		attackInterval = 120;
		stepCount = 0;
		stamina = 0;
	}
	/*
	 * 
	 * 
	 * RENDER
	 * 
	 * 
	 */
	public final void paint(Graphics graphics)
	{
		// Every draw uses the unit's screen position minus the camera offset. A unit bound to a
		// spell slot draws the slot's start effects first, under everything else.
		if(lane != -1 && World.spellSlots[lane] == this)
		{
			World.drawStartEffects(graphics, lane, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
		}
		// With modifiers bit 0x20 the unit is represented only by its lane effects, and the method
		// returns before drawing anything of its own.
		if(lane != -1 && (modifiers & 0x20) != 0)
		{
			World.drawMainEffects(graphics, lane, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			return;
		}
		else
		{
			// Category 2 units with any bit of 0x2010 in modifiers get World.groupThreeAnim drawn
			// under them.
			if(category == 2 && (modifiers & 0x2010) != 0)
			{
				World.groupThreeAnim.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			}
			// Layers go back to front: base sprite, the two hit sprites, alertIcon, then the Actor
			// body through super.paint, then the overlays that must appear on top of it.
			if(baseSprite != null)
			{
				baseSprite.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			}
			if(bodySprite != null)
			{
				bodySprite.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			}
			if(attackEffect != null)
			{
				attackEffect.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			}
			if (alertIcon != null)
			{
				alertIcon.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY + (super.animation.height >> 1));
			}
			super.paint(graphics);
			if (statusIcon != null && state != 6 && state != 11)
			{
				statusIcon.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			}
			// A level 3 type 35 building shows World.groupNineAnim while World.showFlag is on.
			if (type == 35 && World.showFlag && counter == 3)
			{
				World.groupNineAnim.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			}
			// A non-negative targetId is drawn as a number over World.mainManager above the body.
			if (targetId >= 0)
			{
				World.mainManager.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY + super.animation.offsetY);
				Effects.textFont.drawString(graphics, String.valueOf(targetId), screenX - World.cameraOffsetX, screenY + super.animation.offsetY - World.cameraOffsetY + World.mainManager.offsetY, 33);
			}
			// Progress bars appear only for the listed categories, on an object not dead,
			// destroyed or sized 0, not of types 51 to 53, and only while the tile carries
			// cellFlags bit 1.
			if((category == 1 || category == 2 || category == 4 || category == 5 || category == 3) && state != 11 && state != 6 && size > 0 && (state & 0xff) != 12 && type != 51 && type != 52 && type != 53 && (World.cellFlags[tileI][tileJ] & 1) != 0)
			{
				int barWidth;
				AnimationSelector.drawOverlays(graphics, this);
				// The bar follows the task byte. For tasks 1 to 4 the width is 50 * buildTimer /
				// buildDuration, so 150 of 300 draws 25 pixels inside a 51 by 4 outline.
				switch(state & 0xff00)
				{
					case 256:
					case 512:
					case 768:
					case 1024:
						if(buildDuration > 0)
						{
				    		barWidth = ((50 * buildTimer) / buildDuration);
				    		graphics.setColor(0);
				    		graphics.drawRect(screenX - World.cameraOffsetX - 25 - 1, screenY - World.cameraOffsetY + super.animation.offsetY - 2, 51, 4);
				    		graphics.setColor(0x55ff);
							graphics.fillRect(screenX - World.cameraOffsetX - 25, screenY - World.cameraOffsetY + super.animation.offsetY - 1, barWidth, 3);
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
						// Research tasks 0x10 to 0x19 use energyCurrent against energyMax the same
						// way: 250 of 500 gives 25 pixels.
						if(energyCurrent > 0)
						{
				    		barWidth = ((50 * energyCurrent) / energyMax);
				    		graphics.setColor(0);
				    		graphics.drawRect(screenX - World.cameraOffsetX - 25 - 1, screenY - World.cameraOffsetY + super.animation.offsetY - 2, 51, 4);
				    		graphics.setColor(0x55ff);
							graphics.fillRect(screenX - World.cameraOffsetX - 25, screenY - World.cameraOffsetY + super.animation.offsetY - 1, barWidth, 3);
						}
					break;
				}
			}
			// For a destroyed building the overlay, then the crash animation, is drawn at the
			// feet; otherwise it is shifted by the body animation's offsetY.
			if(state == 11 && (category == 3 || category == 5))
			{
				if(animation != null)
				{
					animation.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
				}
			}
			else if(animation != null && state != 11)
			{
				animation.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY + super.animation.offsetY);
			}
			// idleAnimation is drawn a quarter of the body height up and hidden in states 11 and
			// 12.
			if(idleAnimation != null && state != 11 && state != 12)
			{
				idleAnimation.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY - (super.animation.height >> 2));
			}
			// World.shieldAltSprite is drawn when Effects.state is 22, BattleHud.screenState is
			// 13, the HUD's activeItem is this unit and World.modeIndex is not 6.
			if(Effects.state == 22 && BattleHud.screenState == 13 && BattleHud.activeItem == this && World.modeIndex != 6)
			{
				World.shieldAltSprite.paint(graphics, screenX - World.cameraOffsetX, screenY + super.animation.offsetY - World.cameraOffsetY);
			}
			// The type 32 building draws animation 1050 with the shared World.frameSlot, which
			// moves one frame every four ticks: frameLimit is the frame count times 4, and the
			// frame drawn is frameSlot >> 2. In low states 15 and 18 the slot snaps back to 0.
			if(type == 32 && (state & 0xff) != 12)
			{
				if((state & 0xff) == 18 || (state & 0xff) == 15)
				{
					World.frameSlot = 0;
				}
				else
				{
					if (World.frameLimit == 0)
					{
						World.frameLimit = Animation.getFrameCountOf(1050) << 2;
					}
					Animation.drawFrame(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY, 1050, World.frameSlot >> 2);
			
					// advance the frame while something is carried or the tile is marked, rewind otherwise
					if (animator.getItem() != null || (World.tileData[tileI][tileJ] & 2) != 0)
					{
						World.frameSlot++;
					}
					else
					{
						World.frameSlot--;
					}
			
					// The clamps keep the slot in 0 to frameLimit - 1: with 6 frames it stays in 0
					// to 23 and the drawn frame in 0 to 5.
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
			// The flag holds in low state 19 while actionState is pending, or in low state 16.
			boolean rangedFlag = ((state & 0xff) == 0x13 && actionState != -1) || ((state & 0xff) == 0x10);
			// Damage decorations appear on damaged objects: category 5, category 3 only while that
			// flag holds, and types 27, 28, 29 and 260, never in state 12.
			if(hitPoints < size && (category == 5 || (category == 3 && rangedFlag) || type == 28 || type == 29 || type == 27 || type == 260) && (state & 0xff) != 12)
			{
				Animation temp = null;
				// Each entry of the frame table is an x offset, a y offset and a store index 0 to
				// 8 naming one of World's shared animations; any other index is skipped by
				// continue.
				int temp2[][] = GameData.getTileFrames(type, counter, super.animation.frameIndex);


				if (temp2 != null)
				{

					for (int idx = 0; idx < temp2.length; idx++) {
						switch (temp2[idx][2]) {

							case 0:
								temp = World.houseManager;
								break;
							case 1:
								temp = World.farmManager;
								break;
							case 2:
								temp = World.mineManager;
								break;
							case 3:
								temp = World.forestManager;
								break;
							case 4:
								temp = World.effectStore;
								break;
							case 5:
								temp = World.sfxStore;
								break;
							case 6:
								temp = World.backdrop;
								break;
							case 7:
								temp = World.animStore;
								break;
							case 8:
								temp = World.barracksManager;
								break;
							default:
								continue;
						}
						temp.paint(graphics, screenX - World.cameraOffsetX + temp2[idx][0], screenY - World.cameraOffsetY + temp2[idx][1]);
					}
				}
			}
			// The lane's main effects are drawn a second time, now over the unit.
			if(lane != -1 && World.spellSlots[lane] == this)
			{
				World.drawMainEffects(graphics, lane, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
			}
			// Category 1 units carry a label with their name and their level from counter, below
			// the body.
			if(category == 1)
			{
				Effects.textFont.drawString(graphics, GameData.getName(type, nameIndex)+" ("+String.valueOf(counter)+")", screenX - World.cameraOffsetX, screenY - World.cameraOffsetY + super.animation.offsetY + super.animation.height, 0x11);
			}
			// Buildings in low states 14 and 15 show World.spriteJ when GameMenu.isUpgradable
			// accepts the type and World.mapStore otherwise.
			if(category == 3 && ((state & 0xff) == 14 || (state & 0xff) == 15))
			{
				if(GameMenu.isUpgradable(type))
				{
					World.spriteJ.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
				}
				else
				{
					World.mapStore.paint(graphics, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
				}
			}
		}
	}

    // Per-tick behaviour for units that walk to a goal or chase and hit a target.
    private void tickNormal() {
        // Death sequence: the first tick sets the timer to 300 and reverses the body animation,
        // the borders drop to -32767 once the animation ends, and when the timer runs out reset
        // takes the object out of play.
        if (state == 11) {
            if (dyingTimer < 0) {
                dyingTimer = 300;
                super.animation.setReversed(true);
            }
            if (super.animation.isAtEnd()) {
                borderBottom = -32767;
                borderRight = -32767;
                borderTop = -32767;
                borderLeft = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        // Idle units call think once every 20 ticks, as countdown cycles through 1 to 19 and back
        // to 0.
        if (action == 1) {
            countdown = ++countdown % 20;
            if (countdown == 0) {
                AnimationSelector.think(this);
            }
        }
        switch (state) {
            // State 5 walks to the owner's respawn tile; initialize makes the hero the owner of
            // type 15.
            case 5:
                // When isAirTargetWide holds for the owner the walk is dropped, the world
                // selection is cleared if it pointed at the owner, and the unit idles.
                if (hasFlag(524288) && AnimationSelector.isAirTargetWide(owner)) {
                    clearPath();
                    if (owner == World.selectedUnit) {
                        World.selectedUnit = null;
                    }
                    owner = null;
                    AnimationSelector.changeAction(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (targetX == -1 && targetY == -1) {
                    targetX = owner.respawnI;
                    targetY = owner.respawnJ;
                    if (tileI >= 0 && tileJ >= 0 && targetX >= 0 && targetY >= 0) {
                        if (tileI == targetX && tileJ == targetY) {
                            if (action == 6) {
                                AnimationSelector.changeAction(this, 7);
                                return;
                            }
                        } else {
                            path = World.findPath(tileI, tileJ, targetX, targetY);
                            pathIndex = 0;
                        }
                    }
                    if (path != null && path.length != 0) {
                        AnimationSelector.setGoingAnim(this);
                    }
                } else if (hasFlag(524288)) {
                    // After each completed step the unit advances while path entries remain; at
                    // the last entry it clears the path, and when returning with action 6 it
                    // switches to action 7.
                    if (path != null && pathIndex != path.length - 1 && path.length != 0) {
                        stepPath();
                        if (path != null && path.length != 0) {
                            AnimationSelector.setGoingAnim(this);
                        }
                    } else {
                        clearPath();
                        if (action == 6) {
                            AnimationSelector.changeAction(this, 7);
                        }
                    }
                }
                refreshPath(true);
                return;
            // State 8 fights super.owner, the attack target.
            case 8:
                // The fight is dropped when the selected unit is more than 20 tiles from the
                // target on either axis, and also in the two checks below.
                if (hasFlag(524288) && World.selectedUnit != null && super.owner != null
                        && (Math.abs(World.selectedUnit.tileI - super.owner.tileI) > 20
                        || Math.abs(World.selectedUnit.tileJ - super.owner.tileJ) > 20)) {
                    clearState();
                }
                // Also dropped when the target has modifier 0x20 or 0x400, is on this team or on
                // team 3; isAirTargetWide on the target ends the tick as well.
                if (hasFlag(524288) && super.owner != null
                        && ((super.owner.modifiers & 0x20) != 0 || (super.owner.modifiers & 0x400) != 0
                        || super.owner.team == team || super.owner.team == 3)) {
                    clearState();
                }
                if (hasFlag(524288) && AnimationSelector.isAirTargetWide(super.owner)) {
                    clearState();
                    return;
                }
                // In range the path is dropped, and an attack animation starts whenever stepCount
                // is a multiple of attackInterval; between attacks the idle animation plays.
                if (hasFlag(524288) && AnimationSelector.isTargetInRange(this, attackRange)) {
                    clearPath();
                    // timer 8 marks the attack animation, and its frame state is saved first so it
                    // can be restored below if only the facing changed.
                    int previousFacing = this.facing;
                    int previousActionState = this.timer;
                    int savedFrameIndex = super.animation.frameIndex;
                    int savedFrameDelay = super.animation.frameDelay;
                    int savedFrameCounter = super.animation.frameCounter;
                    if (stepCount % attackInterval == 0) {
                        stepCount = 1;
                        AnimationSelector.setAttackAnim(this);
                    } else if (this.timer != 8) {
                        AnimationSelector.setIdleAnim(this);
                    }
                    if (this.timer != 8) {
                        stepCount++;
                    }
                    // Keep the running attack animation in step when only the facing changed
                    if (previousActionState == 8 && previousFacing != this.facing) {
                        super.animation.frameIndex = savedFrameIndex;
                        super.animation.frameDelay = savedFrameDelay;
                        super.animation.frameCounter = savedFrameCounter;
                    }
                    // The blow lands on frame effectFrame, once per frame change. At the end of
                    // the animation the unit idles and the count restarts at 1.
                    if (super.animation.frameAdvanced && this.timer == 8) {
                        if (super.animation.frameIndex == effectFrame) {
                            super.owner.attackTarget(this, false);
                            break;
                        }
                        if (super.animation.isAtEnd()) {
                            stepCount = 1;
                            AnimationSelector.setIdleAnim(this);
                        }
                    }
                    return;
                }
                // Out of range stepCount advances until it reaches a multiple of attackInterval
                // and is then held at 0, so the first attack starts as soon as the target is
                // reached.
                if (stepCount % attackInterval != 0) {
                    stepCount++;
                } else {
                    stepCount = 0;
                }
                // Without a destination setGoingPointToEnemy chooses one; otherwise the path is
                // followed and re-aimed once it runs out.
                if (targetX == -1 && targetY == -1) {
                    AnimationSelector.setGoingPointToEnemy(this, super.owner);
                } else if (hasFlag(524288)) {
                    if (path != null && pathIndex != path.length - 1 && path.length != 0) {
                        stepPath();
                        if (path != null && path.length != 0) {
                            AnimationSelector.setGoingAnim(this);
                        }
                    } else {
                        AnimationSelector.setGoingPointToEnemy(this, super.owner);
                    }
                }
                // Passing 9999 as range keeps updatePath out of its blocked-retry branch.
                updatePath(team == 1, 9999);
                break;
            // State 10 with action 7 rests inside. Flag 2097152 is set every 150 ticks, one hit
            // point returns every 50 ticks, and the unit leaves once the flag is set and hitPoints
            // equals size.
            case 10:
                if (action == 7) {
                    if (++countdown % 150 == 0) {
                        setFlag(2097152, true);
                    }
                    if (tick++ % 50 == 0) {
                        recover(1);
                    }
                    if (countdown == 0) {
                        setFlag(2097152, true);
                    }
                    // Leaving removes the unit from its building's guest list before moveToTarget
                    // places it outside.
                    if (hasFlag(2097152) && hitPoints == size) {
                        if (owner != null) {
                            ((Unit) owner).animator.removeItem(this);
                        }
                        AnimationSelector.moveToTarget(this);
                        AnimationSelector.changeAction(this, 1);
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
        // The same 300-tick death sequence as the other routines, ending in reset.
        if (state == 11) {
            if (dyingTimer < 0) {
                dyingTimer = 300;
                super.animation.setReversed(true);
            }
            if (super.animation.isAtEnd()) {
                borderBottom = -32767;
                borderRight = -32767;
                borderTop = -32767;
                borderLeft = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        // The carrier heals one point every 200 ticks; gearType is 0 for type 10, so recover uses
        // the argument.
        if (tick++ % 200 == 0) {
            recover(1);
        }
        // Every 20 ticks in action 1 or 20 the carrier decides its next move.
        if (action == 1 || action == 20) {
            countdown = ++countdown % 20;
            if (countdown == 0) {
                if (action == 20) {
                    // Takes all the owner's carried gold and resets its carry state before
                    // deciding where to go.
                    // The increase-money cheat doubles what it takes.
                    lastGold += Missions.modifyByCheat(Missions.INCREASE_MONEY, owner.tempX);
                    // The source's tempX is emptied and its waitTicks tag cleared.
                    owner.tempX = 0;
                    owner.waitTicks = 0;
                    // Once the load has reached flags, the first category 3 building on
                    // World.buildingHead with tempX of at least 2000, no tag 1 or 2, and not of
                    // type 43 or 44 becomes the new owner with action 19, while the previous
                    // source is tagged 2. If none qualifies the carrier heads home with action 6.
                    if (lastGold >= flags) {
                        for (ItemChain entry = World.buildingHead; entry != null; entry = entry.getNext()) {
                            Actor candidate;
                            if ((candidate = entry.getItem()) != null && candidate.category == 3
                                    && !AnimationSelector.isAirTargetWide(candidate) && candidate.tempX >= 2000
                                    && candidate.waitTicks != 2 && candidate.waitTicks != 1
                                    && candidate.type != 43 && candidate.type != 44) {
                                owner.waitTicks = 2;
                                owner = candidate;
                                AnimationSelector.changeAction(this, 19);
                                return;
                            }
                        }
                        AnimationSelector.changeAction(this, 6);
                        return;
                    }
                } else {
                    // In action 1 the carried overlay is hidden before the carrier lets go of its
                    // owner.
                    animation.setVisible(false);
                }
                // The owner is dropped and think picks a new job.
                owner = null;
                AnimationSelector.think(this);
            }
        }
        switch (state) {
            case 5:
                if (hasFlag(524288) && AnimationSelector.isAirTargetWide(owner)) {
                    clearPath();
                    if (owner == World.selectedUnit) {
                        World.selectedUnit = null;
                    }
                    owner = null;
                    AnimationSelector.changeAction(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (targetX == -1 && targetY == -1) {
                    targetX = owner.respawnI;
                    targetY = owner.respawnJ;
                    if (tileI >= 0 && tileJ >= 0 && targetX >= 0 && targetY >= 0) {
                        if (tileI == targetX && tileJ == targetY) {
                            if (action == 6) {
                                MenuScreen.rewardSet5(World.pendingBuilds += lastGold);
                                lastGold = 0;
                                AnimationSelector.changeAction(this, 7);
                                return;
                            }
                            if (action == 19) {
                                owner.waitTicks = 1;
                                AnimationSelector.changeAction(this, 1);
                                AnimationSelector.setIdleAnim(this);
                                return;
                            }
                        } else {
                            path = World.findPath(tileI, tileJ, targetX, targetY);
                            pathIndex = 0;
                        }
                    } else {
                        new StringBuffer()
                                .append("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0) goal.type=")
                                .append(owner.type).toString();
                    }
                    if (path != null && path.length != 0) {
                        AnimationSelector.setGoingAnim(this);
                    }
                } else if (hasFlag(524288)) {
                    if (path != null && pathIndex != path.length - 1 && path.length != 0) {
                        stepPath();
                        if (path != null && path.length != 0) {
                            AnimationSelector.setGoingAnim(this);
                        }
                    } else {
                        // When the path is used up off that tile, action 6 deposits the same way,
                        // and action 19 tags the source 1 and switches to action 20, which
                        // collects at the next decision.
                        clearPath();
                        if (action == 6) {
                            MenuScreen.rewardSet5(World.pendingBuilds += lastGold);
                            lastGold = 0;
                            AnimationSelector.changeAction(this, 7);
                        } else if (action == 19) {
                            AnimationSelector.setIdleAnim(this);
                            owner.waitTicks = 1;
                            AnimationSelector.changeAction(this, 20);
                        }
                    }
                }
                refreshPath(true);
                break;
            // Resting inside works as in tickNormal, except that the leave flag is set every 200
            // ticks.
            case 10:
                if (action == 7) {
                    if (++countdown % 200 == 0) {
                        setFlag(2097152, true);
                    }
                    if (tick++ % 50 == 0) {
                        recover(1);
                    }
                    if (countdown == 0) {
                        setFlag(2097152, true);
                    }
                    if (hasFlag(2097152) && hitPoints == size) {
                        if (owner != null) {
                            ((Unit) owner).animator.removeItem(this);
                        }
                        AnimationSelector.moveToTarget(this);
                        AnimationSelector.changeAction(this, 1);
                        AnimationSelector.setIdleAnim(this);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only while timer is 5. A range of 9999 or -1 disables the blocked retry, and flagArea
     * is handed on to refreshPath.
     */
    private void updatePath(boolean flagArea, int range) {
        if (timer != 5) {
            return;
        }
        boolean moved = false;
        // Units with flag 1024 or 4096 that have counted at least 600 actionTicks and hold a path
        // clear the step flag and try to move along it directly every tenth call. A successful
        // move calls flagRing for team 1 outside demo mode and fires spell events 21 and 22 at the
        // old and new positions.
        if ((hasFlag(1024) || hasFlag(4096)) && path != null && path.length != 0 && range != 9999
                && actionTicks >= 600) {
            setFlag(524288, false);
            // Blocked: retry moving along the path every tenth tick
            if (++workerCount % 10 == 0) {
                int oldPrevTileX = this.screenX;
                int oldPrevTileY = this.screenY;
                short oldTileX = tileI;
                short oldTileY = tileJ;
                if (moved = AnimationSelector.tryMoveAlongPath(this, range, hasFlag(4096))) {
                    if (!World.demoMode && team == 1) {
                        AnimationSelector.flagRing(tileI, tileJ, revealRadius);
                    }
                    World.castSpellAt(oldPrevTileX, oldPrevTileY, oldTileX, oldTileY, null, 21);
                    World.castSpellAt(this.screenX, this.screenY, tileI, tileJ, null, 22);
                }
            }
        }
        // Without such a move the pending tile is checked. On or beyond the border it abandons the
        // path and picks a new action by category and type; with mapWidth 64 an x of 0 or 63
        // counts as border. Otherwise refreshPath moves the unit.
        if (!moved) {
            if (cooldownEnd != -1 && lastFrame != -1 && (cooldownEnd <= 0 || lastFrame <= 0
                    || cooldownEnd >= World.mapWidth - 1 || lastFrame >= World.mapHeight - 1)) {
                clearPath();
                if (category == 1) {
                    // A category 1 unit whose carrier building is complete (low state 7) returns
                    // with action 6, otherwise it takes action 24; types 15 and 10 idle instead of
                    // action 24.
                    if (carried != null && (carried.state & 0xff) == 7) {
                        AnimationSelector.changeAction(this, 6);
                    } else {
                        AnimationSelector.changeAction(this, 24);
                    }
                } else if (category == 2) {
                    AnimationSelector.changeAction(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (category == 10) {
                    linked = null;
                    AnimationSelector.changeAction(this, 1);
                    AnimationSelector.setIdleAnim(this);
                } else if (type == 15) {
                    if (carried != null && (carried.state & 0xff) == 7) {
                        AnimationSelector.changeAction(this, 6);
                    } else {
                        AnimationSelector.changeAction(this, 1);
                        AnimationSelector.setIdleAnim(this);
                    }
                } else if (type == 10) {
                    if (carried != null && (carried.state & 0xff) == 7) {
                        AnimationSelector.changeAction(this, 6);
                    } else {
                        AnimationSelector.changeAction(this, 1);
                        AnimationSelector.setIdleAnim(this);
                    }
                }
                // The step flag is set and the pending tile forgotten, so the next tick starts
                // without a half-finished step.
                setFlag(524288, true);
                lastFrame = -1;
                cooldownEnd = -1;
                return;
            }
            refreshPath(flagArea);
        }
    }

    /**
     * Moves one increment along the current path through advanceStep and keeps World's tile flags
     * in step; without a path nothing happens.
     */
    private void refreshPath(boolean flagArea) {
        if (path != null && path.length != 0) {
            // Types 81 and 87 stop (speed 0) when their walk cycle advances onto one of the listed
            // frames and go back to speed 2048 when it advances onto any other; on ticks without a
            // frame change the speed is left alone.
            if (type == 81) {
                if (super.animation.frameIndex != 7 && super.animation.frameIndex != 8 && super.animation.frameIndex != 9
                        && super.animation.frameIndex != 14 && super.animation.frameIndex != 1 && super.animation.frameIndex != 2
                        || !super.animation.frameAdvanced) {
                    if (super.animation.frameAdvanced) {
                        group = AnimationSelector.toSpeed(2048);
                    }
                } else {
                    group = 0;
                }
            } else if (type == 87) {
                if (super.animation.frameIndex != 3 && super.animation.frameIndex != 4 && super.animation.frameIndex != 10
                        && super.animation.frameIndex != 11 || !super.animation.frameAdvanced) {
                    if (super.animation.frameAdvanced) {
                        group = AnimationSelector.toSpeed(2048);
                    }
                } else {
                    group = 0;
                }
            }
            // The step flag takes advanceStep's result.
            setFlag(524288, AnimationSelector.advanceStep(this));
            if (category != 9 && category != 10) {
                // Categories 9 and 10 leave tile flags alone. Others clear the guard tile, then
                // while mid-step free the current tile and claim the pending one, or on arrival
                // claim the current tile and, for team 1 with flagArea set, call flagEdges along
                // the facing.
                if (guardX != -1 && this.guardY != -1) {
                    World.setTileFlag(guardX, this.guardY, 0);
                }
                if (!hasFlag(524288)) {
                    World.setTileFlag(tileI, tileJ, 0);
                    World.setTileFlag(cooldownEnd, lastFrame, 1);
                } else {
                    World.setTileFlag(tileI, tileJ, 1);
                    if (flagArea && revealRadius > 0 && team == 1) {
                        AnimationSelector.flagEdges(tileI, tileJ, revealRadius, facing);
                    }
                }
            }
            // Types 30 and 92 also clear their World occupancy each pass.
            if (type == 92 || type == 30) {
                World.clearOccupancy(this);
            }
            return;
        }
    }

    /**
     * Applies damage of a given power and base amount. A roll against the unit's dodge decides
     * whether it lands, the attacker's flags can divide it, the attacker earns score, and die runs
     * at 0 hit points. Units in low state 11 or 12 are not affected.
     */
    public final void takeDamage(int power, Unit attacker, int baseDamage) {
        if ((state & 0xff) != 11 && (state & 0xff) != 12) {
            setFlag(1048576, true);
            this.target = attacker;
            // Modifier bits 0x1000 and 0x20 make the unit immune; it is still marked as hit and
            // its target is still set.
            if ((modifiers & 0x1000) == 0 && (modifiers & 0x20) == 0) {
                int attackerBonus = 0;
                if (attacker != null) {
                    attackerBonus = attacker.attackMax;
                }
                // The random part of the roll shrinks with stage: 1 to 100 on stage 0, 1 to 65 on
                // stage 1 and 1 to 45 on stage 2; gameMode 17 always keeps 1 to 100.
                int rollMax = 100;
                if (World.gameMode != 17) {
                    if (PlayerData.instance.stage == 2) {
                        rollMax = 45;
                    } else if (PlayerData.instance.stage == 1) {
                        rollMax = 65;
                    } else if (PlayerData.instance.stage == 0) {
                        rollMax = 100;
                    }
                }
                // For example on stage 1 with power 2 and an attacker with attackMax 10, the roll
                // is 21 to 85; against buffTimer 13 the dodge is 33, so the hit lands on any roll
                // above 33.
                int roll = Main.randomRange(1, rollMax) + power * 5 + attackerBonus;
                int dodge = 20 + buffTimer;
                // Category 9 attackers set dodge to -1, so with non-negative power and attackMax
                // their hits always land.
                if (attacker != null && attacker.category == 9) {
                    dodge = -1;
                }
                boolean normalDamage = true;
                // A type 260 attacker below gameMode 6 without flag 33554432 deals a share of the
                // current hit points instead: hitPoints * getDifficultyCap() / 100.
                if (attacker != null && attacker.type == 260 && World.gameMode < 6
                        && !attacker.hasFlag(33554432)) {
                    normalDamage = false;
                }
                if (roll > dodge) {
                    // Normal damage is the base plus a quarter of the attacker's attackMax minus
                    // queuedOrders; with base 8, attackMax 12 and queuedOrders 0 that is 11.
                    int damage = baseDamage + (attackerBonus >> 2) - queuedOrders;
                    if (!normalDamage) {
                        damage = hitPoints * AnimationSelector.getDifficultyCap() / 100;
                    }
                    int dealt = damage;
                    // Except for attackKind 3, each of the attacker's flags 16 and 32 adds one to
                    // the divisor, so 11 becomes 5 with one flag and 3 with both.
                    if (attacker != null && attacker.attackKind != 3) {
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
                    // Negative damage is clamped to 0 before it is subtracted.
                    if (dealt < 0) {
                        applied = 0;
                    }
                    hitPoints -= applied;
                    // Score goes to attackers outside categories 2 and 3 when damage was done, and
                    // to the linked type 9 unit of a type 84 attacker while that unit is neither
                    // in state 6 nor 11.
                    if (attacker != null && (applied > 0 && attacker.category != 3 && attacker.category != 2
                            || attacker.category == 2 && attacker.type == 84 && attacker.linked != null
                            && attacker.linked.type == 9 && attacker.linked.state != 6
                            && attacker.linked.state != 11)) {
                        int score = computeDamage(applied);
                        if (attacker.type == 84) {
                            AnimationSelector.advanceTimer(attacker.linked, score);
                        } else {
                            AnimationSelector.advanceTimer(attacker, score);
                        }
                    }
                    // At 0 hit points die is told the attacker's category, or -1 when there is no
                    // attacker.
                    if (hitPoints <= 0) {
                        hitPoints = 0;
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

    /**
     * Resolves one blow from attacker against this unit and returns die's result when it kills,
     * otherwise false. Units in low state 11 or 12 are not affected.
     */
    public final boolean attackTarget(Unit attacker, boolean instantKill) {
        if ((state & 0xff) != 11 && (state & 0xff) != 12) {
            // Instant kills apply only to category 1 and 2 units, and never to types 88, 92 or 95.
            if (category != 1 && category != 2 || type == 88 || type == 95 || type == 92) {
                instantKill = false;
            }
            boolean killed = false;
            boolean hit = false;
            this.target = attacker;
            setFlag(1048576, true);
            targetTimer = 0;
            int defenseBonus = 0;
            int extraDamage = 0;
            // Type 2 defends better against types 84 to 86, with 25 more to beat, and type 2
            // attacking them deals 5 extra damage.
            if (type == 2 && (attacker.type == 84 || attacker.type == 86 || attacker.type == 85)) {
                defenseBonus = 25;
            }
            if (attacker.type == 2 && (type == 84 || type == 86 || type == 85)) {
                extraDamage = 5;
            }
            // Melee (attackKind 1) hits when randomBelow(200) + bonusChance reaches 100 +
            // debuffTimer + the defence bonus: with bonusChance 70 and debuffTimer 45 the random
            // part must be 75 or more, 125 of 200 values. Ranged (attackKind 2) uses castChance
            // against minAlive, and any other kind hits only through instantKill.
            if (attacker.attackKind == 1) {
                int roll;
                if ((roll = Main.randomBelow(200) + attacker.bonusChance) >= 100 + debuffTimer + defenseBonus) {
                    hit = true;
                }
            } else {
                int roll;
                if (attacker.attackKind == 2
                        && (roll = Main.randomBelow(200) + attacker.castChance) >= 100 + minAlive + defenseBonus) {
                    hit = true;
                }
            }
            if (hit || instantKill) {
                // On a hit, effects are applied and one of the two hit sprites plays, for units
                // and for the objects of types 54 to 57.
                Effects.applyEffect(attacker, this);
                if (category == 1 || category == 2
                        || category == 5 && (type == 56 || type == 54 || type == 57 || type == 55)) {
                    if (Main.randomBelow(100) < 50) {
                        if (bodySprite != null) {
                            bodySprite.reset();
                            bodySprite.setLooping(true);
                            bodySprite.setVisible(true);
                        }
                    } else if (attackEffect != null) {
                        attackEffect.reset();
                        attackEffect.setLooping(true);
                        attackEffect.setVisible(true);
                    }
                }
                // An attacker with flag 8388608 triggers issueMagic 29 on a category 1 or 2 victim
                // without modifier 0x200, except for the listed types.
                if (attacker.hasFlag(8388608) && (modifiers & 0x200) == 0 && (category == 1 || category == 2)
                        && type != 82 && type != 84 && type != 85 && type != 86 && type != 6
                        && type != 3) {
                    World.issueMagic(this, null, 29);
                }
                int baseDamage = 0;
                int absorbed = 0;
                int damage;
                if (!instantKill) {
                    // Base damage: category 1 and type 15 attackers roll 1 to the weapon damage of
                    // their animSet plus pendingOrders, category 2 and 3 attackers roll hitMin to
                    // hitMax, and any other attacker deals 0 base.
                    if (attacker.category != 1 && attacker.type != 15) {
                        if (attacker.category == 2 || attacker.category == 3) {
                            baseDamage = Main.randomRange(attacker.hitMin, attacker.hitMax);
                        }
                    } else {
                        baseDamage = Main.randomRange(1, AnimationSelector.getWeaponDamage(attacker.animSet))
                                + attacker.pendingOrders;
                    }
                    // Absorption: category 2 victims absorb their burning value. Category 1 and
                    // type 15 victims turn burning into an armor value, plus 5 for modifier 0x80,
                    // 2 for flag 512, and 4 for a type 2 hit by an attacker with modifier 0x100.
                    if (category != 1 && type != 15) {
                        if (category == 2) {
                            absorbed = burning;
                        }
                    } else {
                        int armorValue = AnimationSelector.getArmorValue(burning);
                        if ((modifiers & 0x80) != 0) {
                            armorValue += 5;
                        }
                        if (hasFlag(512)) {
                            armorValue += 2;
                        }
                        if (type == 2 && (attacker.modifiers & 0x100) != 0) {
                            armorValue += 4;
                        }
                        // Absorbs half the armor value plus a random part of that half
                        int half;
                        // With armor value 7, half is 3, the random part adds 0 to 3, and the odd
                        // value adds 1, so 4 to 7 is absorbed.
                        absorbed = (half = armorValue >> 1) + Main.randomBelow(half + 1);
                        if (armorValue % 2 != 0) {
                            absorbed++;
                        }
                    }
                    // Damage is base plus the bonus plus attacker.armor >> 3 minus the absorbed
                    // amount, never below 0; an instant kill takes all remaining hit points.
                    if ((damage = baseDamage + extraDamage + (attacker.armor >> 3) - absorbed) < 0) {
                        damage = 0;
                    }
                } else {
                    damage = hitPoints;
                }
                hitPoints -= damage;
                if (hitPoints < 0) {
                    hitPoints = 0;
                }
                // A type 87 attacker moves up to 10 of a type 41 building's tempX per hit into its
                // own delay, and its idle overlay replays when anything was taken.
                if (type == 41 && attacker.type == 87) {
                    boolean stole = false;
                    if (tempX > 10) {
                        stole = true;
                        attacker.delay += 10;
                        tempX -= 10;
                    } else if (tempX > 0) {
                        stole = true;
                        attacker.delay += tempX;
                        tempX = 0;
                    }
                    if (stole && attacker.idleAnimation != null) {
                        attacker.idleAnimation.reset();
                        attacker.idleAnimation.setVisible(true);
                    }
                }
                // Score crediting follows takeDamage, except that category 4 attackers are
                // excluded as well.
                if (damage > 0 && attacker.category != 3 && attacker.category != 2 && attacker.category != 4
                        || attacker.category == 2 && attacker.type == 84 && attacker.linked != null
                        && attacker.linked.type == 9 && attacker.linked.state != 6
                        && attacker.linked.state != 11) {
                    int score = computeDamage(damage);
                    if (attacker.type == 84) {
                        AnimationSelector.advanceTimer(attacker.linked, score);
                    } else {
                        AnimationSelector.advanceTimer(attacker, score);
                    }
                }
                // On a kill the attacker's linked unit is passed to die, and an object of category
                // 3 or 5 without attackKind 3 passes status to the attacker through shareStatus.
                if (hitPoints <= 0) {
                    killed = die(attacker.category, attacker.linked);
                    if (attackKind != 3 && (category == 3 || category == 5)) {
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
        // blindTimer accumulates everything paid, and any excess over regenPool is taken back.
        // With regenStep 100, regenPool 2000 and blindTimer 1900, 3 damage gives 300, blindTimer
        // becomes 2200, and the score is 100.
        int score = regenStep * damage;
        blindTimer += score;
        if (blindTimer > regenPool) {
            score -= blindTimer - regenPool;
        }
        // When nothing is left, blindTimer is recomputed from the missing hit points and the gap
        // to regenPool is added back. For size 20 with 5 left, regenStep 100 and a score of -500,
        // blindTimer becomes 1500 and the score returns to 0.
        if (score <= 0) {
            blindTimer = (size - hitPoints) * regenStep;
            score -= blindTimer - regenPool;
        }
        return score;
    }


	/**
	 * Handles the death of this unit and detaches it from everything that refers to it.
	 * Returns false if the unit is not removed yet.
	 */
	public final boolean die(int attackType, Unit killer) {
		// A team 1 category 1 unit posts a death message, unless it is a type 8 with a carrier and
		// a life left, and then opens screen 1.
		if (category == 1 && team == 1) {
			if (type != 8 || carried == null || carryCount - 1 < 0) {
				Main.addMessage(
						(new StringBuffer()).append(GameData.getName(type, nameIndex)).append(" (")
								.append(GameMenu.getShortHelpText(type)).append(") ")
								.append(GameData
										.translate("deadHero"))
								.toString(),
						true);
			}
			
			MenuScreen.showScreen(1);
		} else if (category == 2 && team != 1) {
			// Kill count for the achievements; a type 95 counts on its last life only.
			if (type != 95) {
				MenuScreen.onEvent(type, 1);
			} else if (counter <= 1) {
				MenuScreen.onEvent(type, 1);
			}
		}
		// Common cleanup: effects removed, the step flag set, and the Actor cooldown, waitTicks,
		// score and spawnTimer counters zeroed.
		AnimationSelector.release(this);
		Effects.removeEffects(this);
		setFlag(524288, true);
		waitTicks = 0;
		super.cooldown = 0;
		score = 0;
		if (type == 30) {
			World.eventList.removeItem(this);
		}
		spawnTimer = 0;
		// The target's pressure counters, which update raised while this unit attacked it, are
		// lowered by attack kind and clamped at 0.
		if (super.owner != null) {
			if (attackKind == 1) {
				((Actor) super.owner).cooldown--;
			}
			if (((Actor) super.owner).cooldown < 0) {
				((Actor) super.owner).cooldown = 0;
			}
			if (attackKind == 2) {
				super.owner.spawnTimer--;
			}
			if (super.owner.spawnTimer < 0) {
				super.owner.spawnTimer = 0;
			}
		}
		// A killed type 8 costs its killer one point of score.
		if (type == 8 && killer != null) {
			killer.score--;
		}
		// A type 10 unit loses dropChance and clears its owner's waitTicks tag.
		if (type == 10) {
			dropChance = 0;
			if (owner != null) {
				owner.waitTicks = 0;
			}
		}
		hitPoints = 0;
		Unit self = this;
		if (animation != null) {
			self.animation.setVisible(false);
		}
		if (self.idleAnimation != null) {
			self.idleAnimation.setVisible(false);
		}
		if (self.statusIcon != null) {
			self.statusIcon.reset();
			self.statusIcon.setVisible(false);
		}
		// distributeHealth is called with 10 and -1 on every death that gets this far.
		AnimationSelector.distributeHealth(this, 10, -1);
		// A numbered unit leaves World.portalObjects and its number is cleared.
		if (targetId >= 0) {
			targetId = -1;
			World.portalObjects.removeItem(this);
		}
		// A type 8 with a carrier spends one of carryCount's lives: while the count stays
		// non-negative it remains in state 11, casts spell 2 and returns false before the rest of
		// the cleanup. carryCount 1 becomes 0 and the unit survives; the next death brings it to
		// -1.
		if (type == 8 && carried != null) {
			carryCount--;
			if (carryCount >= 0) {
				state = 11;
				World.issueMagic(this, null, 2);
				return false;
			}
		}
		// The pending step tile is freed, and action becomes 0 before the death animation is
		// styled and reversed.
		World.setTileFlag(cooldownEnd, lastFrame, 0);
		super.action = 0;
		AnimationSelector.applyStyle(this);
		super.animation.setReversed(true);
		// References to this unit are removed: the target's target, a type 8 target's owner, and
		// the owner and target of every actor on World.buildingHead.
		if (super.owner != null) {
			super.owner.target = null;
		}
		if (super.owner != null && super.owner.type == 8 && ((Actor) super.owner).owner == this) {
			((Actor) super.owner).owner = null;
		}
		ItemChain node = World.buildingHead;
		while (node != null) {
			Actor actor;
			if ((actor = node.getItem()) != null) {
				if (this == ((Actor) actor).owner) {
					((Actor) actor).owner = null;
				}
				if (this == actor.target) {
					actor.target = null;
				}
			}
			node = node.getNext();
		}
		target = null;
		super.owner = null;
		commander = null;
		attackers = null;
		// Pairs are broken up: a type 84 frees its linked partner, and a dying type 9 takes its
		// linked unit with it.
		if (type == 84 && linked != null) {
			linked.linked = null;
		}
		if (linked != null && type == 9) {
			linked.die(attackType, null);
		}
		linked = null;
		// When the type has no bitmap table entry, the unit's own tile is freed here, except for
		// type 95.
		int bitmapId = AnimationSelector.spriteIndex(type);
		if ((int[]) GameData.dataTable.get((new StringBuffer()).append("bitmap").append(bitmapId).toString()) == null
				&& type != 95) {
			World.setTileFlag(tileI, tileJ, 0);
		}
		// Types 54 to 57 look in every cell within the bounds flagEdges computes for radius 15; in
		// each cell the first actor of the paired type 59 to 62 is reset and the matching World
		// flag cleared, and break leaves only that cell's list.
		if (type == 54 || type == 55 || type == 56 || type == 57) {
			AnimationSelector.flagEdges(tileI, tileJ, 15, World.cellGrid.length, World.cellGrid[0].length);
			int minX = AnimationSelector.bounds[0];
			int minY = AnimationSelector.bounds[1];
			int maxX = AnimationSelector.bounds[2];
			int maxY = AnimationSelector.bounds[3];
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					ItemChain cell = World.cellGrid[x][y];
					while (cell != null) {
						Actor actor;
						if ((actor = cell.getItem()) != null) {
							if (actor.type == 59 && type == 54) {
								World.readyFlag = false;
								actor.reset();
								break;
							}
							if (actor.type == 60 && type == 55) {
								World.altFlag = false;
								actor.reset();
								break;
							}
							if (actor.type == 61 && type == 56) {
								World.waveActive = false;
								actor.reset();
								break;
							}
							if (actor.type == 62 && type == 57) {
								World.gameOver = false;
								actor.reset();
								break;
							}
						}
						cell = cell.getNext();
					}
				}
			}
		}
		return true;
	}

	public final void reset() {
		// Drawing layer 0 clears the bitmap stamp made by initialize; then the base reset runs.
		drawFrame(0, false);
		super.reset();
		targetId = -1;
		modifiers = 0;
		carryCount = 0;
		queuedOrders = 0;
		pendingOrders = 0;
		cooldown = 0;
		alertTicks = 0;
		channelTimer = 0;
		chargeTimer = 0;
		// Category 2 units lower World.workers and their carrier's nextIndex, both clamped at 0.
		if (category == 2) {
			World.workers--;
			if (carried != null) {
				carried.nextIndex--;
				if (carried.nextIndex < 0) {
					carried.nextIndex = 0;
				}
			}
			if (World.workers < 0) {
				World.workers = 0;
			}
		}
		// Category 1 units write a packed int into a 50-entry ring at World.pendingCount: type in
		// the top byte, nameIndex in the next two, counter in the low byte. Type 2 with nameIndex
		// 5 and counter 3 gives 0x02050503.
		if (category == 1) {
			// packed record: type, energy, energy, stock
			World.levelScores[World.pendingCount % 50] = (type & 0xFF) << 24 | (nameIndex & 0xFF) << 16 | (nameIndex & 0xFF) << 8
					| counter & 0xFF;
		}
		// Objects other than buildings adjust GameMenu's count, passing whether the action was
		// other than 24.
		if (category != 3) {
			GameMenu.adjustBuildingCount(type, super.action != 24);
		}
		endFrame = -1;
		lastTargetX = -1;
		World.setTileFlag(cooldownEnd, lastFrame, 0);
		// State 6 is set before the object leaves the cell grid and the active set.
		state = 6;
		World.removeFromCell(this);
		World.deactivate(this);
		// Types 2 and 3 lower their carrier's heroCount.
		if ((type == 2 || type == 3) && carried != null) {
			carried.heroCount--;
		}
		// Removes this unit from the home unit's child array by moving the last live child
		// (childCount - 1) into the freed slot. That child's old slot is then nulled. The
		// compaction is done only when childCount is within 1 to length.
		if (carried != null && carried.childSprites != null && type != 10 && type != 15) {
			int length = carried.childSprites.length;
			for (int i = 0; i < length; i++) {
				if (carried.childSprites[i] == this) {
					carried.childSprites[i] = null;
					if (carried.queuedCount > 0 && carried.queuedCount <= length) {
						carried.childSprites[i] = carried.childSprites[carried.queuedCount - 1];
						carried.childSprites[carried.queuedCount - 1] = null;
						carried.queuedCount--;
					}
					break;
				}
			}
		}
		childSprites = null;
		carried = null;
		owner = null;
		extraCount = 0;
		extraState = 0;
		goalY = -1;
		goalX = -1;
		guardX = -1;
		guardY = -1;
		focusX = -1;
		focusY = -1;
		portrait = null;
		revealRadius = 0;
		facing = -1;
		super.action = 0;
		countdown = -1;
		tick = -1;
		setFlag(524288, false);
		group = 0;
		path = null;
		pathIndex = 0;
		// These values differ from initialize's; initialize sets them again before any reuse.
		dodgeChance = 100;
		accuracy = 100;
		moraleTimer = 100;
		richTradeCount = 1000;
		minDamage = 20;
		maxDamage = 60;
		buildCost = 150;
		fishCount = 40;
		buildTicks = 500;
		repairTicks = 500;
		idleTimer = 500;
		speed = 0;
		rallyCount = 0;
		this.finished = 0;
		targetY = -1;
		targetX = -1;
		lastFrame = -1;
		cooldownEnd = -1;
		armor = 0;
		attackMax = 0;
		damageBonus = 0;
		defenseMax = 0;
		bodySize = 0;
		bonusChance = 0;
		castChance = 0;
		debuffTimer = 0;
		minAlive = 0;
		buffTimer = 0;
		actionLock = 0;
		regenPool = 0;
		blindTimer = 0;
		regenStep = 0;
		expTotal = 0;
		expSpent = 0;
		slowTimer = 0;
		delay = 0;
		hitMax = 0;
		hitMin = 0;
		animSet = 0;
		burning = 0;
		attackKind = 0;
		category = 0;
		effectFrame = 0;
		effectOffsetY = 0;
		effectOffsetX = 0;
		super.facing = 0;
		layer = 0;
		multiplier = 0;
		flagsB = 0;
		actionTicks = 0;
		moveSpeed = 0;
		gearType = 0;
		attackRange = 0;
		aggroLevel = 0;
		stamina = 0;
		frameCount = 1;
		timer = 1048576;
		if (bodySprite != null) {
			bodySprite.setVisible(false);
			bodySprite.setLooping(false);
		}
		if (attackEffect != null) {
			attackEffect.setVisible(false);
			attackEffect.setLooping(false);
		}
		if (alertIcon != null) {
			alertIcon.setVisible(false);
			alertIcon.setLooping(false);
		}
		equipment = null;
		ghostIds = null;
		healCount = 0;
		pressCount = 0;
		pressTimer = 0;
		// Flag 4 is cleared last among the flags.
		this.setFlag(4, false);
		// Types 10 and 15 are reinitialized next to the hero at once, as level 1 team 1 units with
		// spawn tag 99, unless isAirTargetWide holds for the hero. Every other object ends with
		// type -1.
		if (type == 10) {
			World.type10Count--;
			if (!AnimationSelector.isAirTargetWide((Actor) World.player)) {
				AnimationSelector.assignSpawn(this, (Actor) World.player);
				initialize(
						10, super.tileI, super.tileJ, screenX, screenY, World.player, 1, 99, 1);
				return;
			}
		} else if (type == 15) {
			World.campCount--;
			if (!AnimationSelector.isAirTargetWide((Actor) World.player)) {
				AnimationSelector.assignSpawn(this, (Actor) World.player);
				initialize(
						15, super.tileI, super.tileJ, screenX, screenY, World.player, 1, 99, 1);
				return;
			}
		} else {
			type = -1;
		}
	}

	/**
	 * Drops the path and the destination together, so the next movement pass chooses new ones.
	 */
	public final void clearPath() {
		path = null;
		pathIndex = 0;
		targetY = -1;
		targetX = -1;
	}

	/**
	 * Heals up to size, by gearType when set and otherwise by the argument: gearType 2 at 34 of 35
	 * gives 35.
	 */
	private void recover(int i) {
		if (hitPoints < super.size) {
			if (gearType != 0) {
				hitPoints += gearType;
			} else {
				hitPoints += i;
			}
			if (hitPoints > super.size) {
				hitPoints = super.size;
			}
		}
	}

	/**
	 * Asks updateMovement to move toward the linked unit for type 8 or the attack target
	 * otherwise; when it returns false the path index advances, stopping at the last entry.
	 */
	private void stepPath() {
		boolean moved;
		if (type == 8) {
			moved = AnimationSelector.updateMovement(this, linked, 5);
		} else {
			moved = AnimationSelector.updateMovement(this, super.owner, 5);
		}
		if (!moved && pathIndex < path.length - 1) {
			pathIndex++;
		}
	}

	/**
	 * Per-tick logic of the enemy types routed here by update: waking, death and revival,
	 * type-specific specials, healing, think throttling, then wandering in state 5 and fighting in
	 * state 8.
	 */
	private void updateAi() {
		if (type == 25) {
			return;
		}
		// Type 95 sleeps until turn pressTimer, until it has lost half its hit points, or until
		// dodgeChance is non-zero; dodgeChance then becomes 1, so once awake it stays awake.
		if (type == 95 && World.currentTurn < pressTimer && hitPoints > super.size >> 1 && dodgeChance == 0) {
			return;
		}
		dodgeChance = 1;
		if (state == 11) {
			// A type 95 with more than one life plays a 100-tick death: spell 34 at the start, the
			// reversed animation turned forward when it ends, spell 29 on nearby actors at tick
			// 90, and revival with one life less at half hit points.
			if (type == 95) {
				if (counter > 1) {
					if (dyingTimer < 0) {
						World.castSpellAt(screenX, screenY, tileI, tileJ, null, 34);
						dyingTimer = 100;
						super.animation.setReversed(true);
					}
					if (super.timer == 11 && super.animation.isAtEnd()) {
						AnimationSelector.findTarget(this);
						super.animation.setReversed(false);
					}
					if (dyingTimer == 90) {
						int i = 0;
						AnimationSelector.flagEdges(tileI, tileJ, 5, World.cellGrid.length,
								World.cellGrid[0].length);
						int minX = AnimationSelector.bounds[0];
						int maxX = AnimationSelector.bounds[2];
						int minY = AnimationSelector.bounds[1];
						int maxY = AnimationSelector.bounds[3];
						// Actors within 5 tiles on both axes, among the cells inside flagEdges'
						// bounds, each get issueMagic 29.
						for (int y1 = minY; y1 <= maxY; y1++) {
							for (int x1 = minX; x1 <= maxX; x1++) {
								for (ItemChain node = World.cellGrid[x1][y1]; node != null; node = node.getNext()) {
									Actor actor;
									if ((actor = node.getItem()) != null
											&& !AnimationSelector.isAirTargetWide(actor)
											&& Math.abs(actor.tileI - super.tileI) <= 5
											&& Math.abs(actor.tileJ - super.tileJ) <= 5) {
										World.issueMagic((Unit) actor, null, 29);
									}
								}
							}
						}
					}
					if (--dyingTimer < 0) {
						counter--;
						hitPoints = (short) (super.size >> 1);
						AnimationSelector.changeAction(this, 1);
						state = 4;
						AnimationSelector.setIdleAnim(this);
						return;
					}
				}
			} else {
				// Other types run the usual 300-tick death and reset.
				if (dyingTimer < 0) {
					dyingTimer = 300;
					super.animation.setReversed(true);
				}
				if (super.animation.isAtEnd()) {
					super.borderBottom = -32767;
					super.borderRight = -32767;
					super.borderTop = -32767;
					borderLeft = -32767;
				}
				if (--dyingTimer < 0) {
					reset();
				}
			}
			return;
		}
		// Type 30 transforms once the turn reaches countdown or hit points fall to half: timer
		// goes to 21 and then 20 with a looping animation and sound 81, and when that animation
		// ends the unit becomes type 92 with radius 999 and leaves World.eventList.
		if (type == 30) {
			if (super.timer == 1048576 && (World.currentTurn >= countdown || hitPoints <= super.size >> 1)) {
				super.timer = 21;
			}
			if (super.timer == 21) {
				super.animation.setLooping(true);
				super.timer = 20;
				Effects.sfx.play(81, 0);
				return;
			}
			if (super.timer == 20 && super.animation.isAtEnd()) {
				loadGraphics(0);
				World.setTileFlag(super.tileI, super.tileJ, 1);
				type = 92;
				revealRadius = 999;
				state = 4;
				super.timer = 1048576;
				AnimationSelector.setIdleAnim(this);
				AnimationSelector.changeAction(this, 1);
				if (World.eventList != null) {
					World.eventList.removeItem(this);
				}
			}
			return;
		}
		// Type 85 counts moraleTimer and idleTimer every tick and casts 33 once idleTimer reaches
		// 500 with its target within 12 tiles and without modifier 0x1000.
		if (type == 85) {
			moraleTimer++;
			idleTimer++;
			if ((modifiers & 0x1000) == 0
					 &&
					 idleTimer >= 500
					 && super.owner != null
					 &&
					 Math.abs(super.tileI - super.owner.tileI) <= 12
					 &&
					 Math.abs(super.tileJ
							  - super.owner.tileJ) <=
					 12) {
				idleTimer = 0;
				World.issueMagic(this, null, 33);
			}
		}
		// Type 26 advances its status badge every tick.
		if (type == 26) {
			updateLayer(this.statusIcon);
		}
		// A type 321 above level 5 casts 27 on itself every tick while modifier 0x100 is missing.
		if (type == 321 && counter > 5 && (modifiers & 0x100) == 0) {
			World.issueMagic(this, null, 27);
		}
		// recover(0) heals only units with a non-zero gearType, every moveSpeed << 2 ticks.
		if (tick++ % (moveSpeed << 2) == 0) {
			recover(0);
		}
		// An idle unit without a target thinks every finished ticks; any other unit thinks every
		// tick.
		if (super.action == 1 && target == null) {
			// Type 88 alternates between looping its animation and holding frame 0: growTime
			// cycles up to frameCount, and each new cycle picks a length of 50 to 200 ticks.
			if (type == 88) {
				growTime = ++growTime % frameCount;
				if (growTime == 0) {
					frameCount = Main.randomRange(50, 200);
					super.animation.setLooping(true);
					super.animation.frameIndex = 0;
				} else if (super.animation.isAtEnd()) {
					super.animation.setLooping(false);
					super.animation.frameIndex = 0;
				}
			}
			if (++countdown % this.finished == 0) {
				AnimationSelector.think(this);
			}
		} else {
			AnimationSelector.think(this);
		}
		// Leaving state 8 resets the attack count, so the next fight starts with an attack.
		if (state != 8) {
			stepCount = 0;
		}
		switch (state) {
			// Action 5 wanders: a destination near goalX, goalY (type 88 walks straight home), a
			// path from World.findPath, and a return to idle when no path exists or it has been
			// walked.
			case 5:
				switch (super.action) {
					case 5:
						if (targetX == -1
								 &&
								 targetY == -1) {
							if (type == 88) {
								if (super.tileI != goalX || super.tileJ != goalY) {
									targetX = goalX;
									targetY = goalY;
								}
							} else {
								AnimationSelector.pickDestination(this, goalX, goalY, 2);
							}
							if (super.tileI >= 0 && super.tileJ >= 0 && targetX >= 0 && targetY >= 0) {
								path = World
										.findPath(super.tileI, super.tileJ, targetX, targetY);
								pathIndex = 0;
							}
							if (path == null || path.length == 0) {
								state = 4;
								AnimationSelector.changeAction(this, 1);
								AnimationSelector.setIdleAnim(this);
								return;
							}
							AnimationSelector.setGoingAnim(this);
						} else if (hasFlag(524288)) {
							if (path != null && pathIndex != path.length - 1 && path.length != 0) {
								stepPath();
								if (path != null && path.length != 0) {
									AnimationSelector.setGoingAnim(this);
								}
							} else {
								clearPath();
								AnimationSelector.changeAction(this, 1);
								AnimationSelector.setIdleAnim(this);
							}
						}
						refreshPath(
								team == 1);
						break;
					default:
						break;
				}
				break;
			case 8: {
				int i = 0;
				int i1 = 0;
				int distance = 0;
				// For type 88 the Manhattan distance from home: 3 and 4 tiles off give 7, which
				// with rallyCount 7 still continues the chase.
				if (type ==
						88) {
					distance = Math.abs(Math.abs(super.tileI - goalX) + Math.abs(super.tileJ
							- goalY));
				}
				// The fight ends when isAirTargetWide holds for the target, it has modifier 0x20
				// or 0x400, is on this team or team 3, or is in action 53; when type 88 is further
				// than rallyCount from home unless the target's owner is this unit; or when type
				// 95 is beyond attackRange from a non-building. Except for type 88, the current
				// tile becomes the new home.
				if (hasFlag(524288) && (AnimationSelector.isAirTargetWide((Actor) super.owner)
						|| super.owner != null && ((super.owner.modifiers & 0x20) != 0 || (super.owner.modifiers & 0x400) != 0)
						|| super.owner.team == team
						|| super.owner.team == 3
						|| super.owner.action == 53
						|| type == 88 && distance > rallyCount && ((Actor) super.owner).owner != this
						|| type == 95 && super.owner.category != 3
								&& (Math.abs(super.tileI - super.owner.tileI) > attackRange
										|| Math.abs(super.tileJ - super.owner.tileJ) > attackRange))) {
					if (type != 88) {
						goalX = super.tileI;
						goalY = super.tileJ;
					}
					if (super.timer == 5) {
						clearPath();
					}
					lastTargetX = -1;
					endFrame = -1;
					if (target == super.owner) {
						target = null;
					}
					super.owner = null;
					state = 4;
					AnimationSelector.changeAction(this, 1);
					AnimationSelector.setIdleAnim(this);
					return;
				}
				// Type 85 hits buildings only when adjacent and category 5 objects at any
				// distance; all others attack within attackRange.
				if (hasFlag(524288) && (AnimationSelector.isTargetInRange(this, attackRange) &&
						type != 85 ||
						type == 85 && (AnimationSelector
												 .isTargetInRange(this,
												 attackRange) &&
												 super.owner.category != 3 && super.owner.category != 5 ||
												 AnimationSelector.isTargetInRange(
														 this, 1) && super.owner.category == 3 ||
												 super.owner.category ==
														 5))) {
					clearPath();
					int oldFacing = facing;
					int oldPhase = super.timer;
					int oldFrameIndex = super.animation.frameIndex;
					int oldFrameDelay = super.animation.frameDelay;
					int oldFrameCounter = super.animation.frameCounter;
					// An attack starts on the attackInterval beat (for type 85 only when
					// adjacent), or at any time while moraleTimer is at least 100 against a
					// non-building; among these types moraleTimer rises only for type 85.
					if (stepCount % attackInterval == 0
							 && type != 85 || type == 85 && stepCount % attackInterval == 0 &&
							 AnimationSelector
									 .isTargetInRange(this, 1) || moraleTimer >= 100 &&
							 super.owner.category !=
									 3 && super.owner.category != 5) {
						AnimationSelector.setAttackAnim(this);
					} else if (super.timer != 8) {
						AnimationSelector.setIdleAnim(this);
					}
					stepCount++;
					if (oldPhase == 8 && oldFacing != facing) {
						super.animation.frameIndex = oldFrameIndex;
						super.animation.frameDelay = oldFrameDelay;
						super.animation.frameCounter = oldFrameCounter;
					}
					// On the hit frame the type picks the effect: type 93 casts 28, type 85 with
					// moraleTimer 100 casts 15 and resets it, types 94, 95 and 320 have their own
					// routines, melee units and an adjacent type 85 call attackTarget, and ranged
					// units shoot a projectile.
					if (super.animation.frameAdvanced && super.timer == 8) {
						if (super.animation.frameIndex == effectFrame) {
							Effects
									.showEffect(this);
							if (type == 93) {
								World.issueMagic(super.owner, null, 28);
								break;
							}
							if (type == 85 && moraleTimer >= 100 &&
									super.owner.category != 3 && super.owner.category != 5) {
								moraleTimer = 0;
								super.owner.target = this;
								World.issueMagic(super.owner, this, 15);
							} else {
								if (type == 94) {
									AnimationSelector.specialAttack(this);
									break;
								}
								if (type == 95) {
									AnimationSelector.planAttacks(this);
									break;
								}
								if (type == 320) {
									AnimationSelector.clearTargetAnim(this);
									break;
								}
								if (attackKind == 1 || type == 85 &&
										AnimationSelector
												.isTargetInRange(this, 1)) {
									super.owner.attackTarget(this, false);
									break;
								}
								if (attackKind == 2 && type != 85) {
									AnimationSelector.spawnArrowEffect(this, 12288, super.owner, 16, -1, effectOffsetX, effectOffsetY);
									break;
								}
								break;
							}
						} else if (super.animation.isAtEnd()) {
							stepCount = 1;
							if (type != 87 && type != 81 && type != 92) {
								AnimationSelector.setIdleAnim(this);
							} else {
								if (Main.randomBelow(100) >= 30) {
									AnimationSelector.setIdleAnim(this);
									break;
								}
								AnimationSelector.setPauseAnim(this);
							}
						}
					}
					break;
				}
				// A team 2 melee unit, or one above team 3 fighting team 1, stops within
				// aggroLevel tiles and faces a melee target that is targeting it, instead of
				// closing in.
				if (hasFlag(524288) && attackKind == 1 &&
						(team == 2 ||
						team > 3 && super.owner.team ==
								1) &&
						AnimationSelector
								.isTargetInRange(this,
								aggroLevel) && this ==
						((Actor) super.owner).owner &&
						super.owner.attackKind == 1) {
					clearPath();
					AnimationSelector.setFacing(this, super.owner.facing);
					AnimationSelector.setIdleAnim(this);
					break;
				}
				// Here stepCount advances until it reaches a multiple of attackInterval and then
				// stays there.
				if (stepCount % attackInterval != 0) {
					stepCount++;
				}
				if (targetX == -1 && targetY == -1) {
					AnimationSelector.setGoingPointToEnemy(this, super.owner);
				} else if (hasFlag(524288)) {
					if (path != null && pathIndex != path.length - 1 && path.length != 0) {
						stepPath();
						if (path != null && path.length !=
								0) {
							AnimationSelector.setGoingAnim(this);
						}
					} else {
						AnimationSelector.setGoingPointToEnemy(this, super.owner);
					}
				}
				refreshPath(
						team == 1);
				break;
			}
			default:
				break;
		}
	}


    /**
     * Per-tick logic of ambient creatures 301 to 306: death, think throttling, tap handling and
     * wandering.
     */
    private void moveAlongPath() {
        if (state == 11) {
            if (dyingTimer < 0) {
                dyingTimer = 300;
                super.animation.setReversed(true);
            }
            if (super.animation.isAtEnd()) {
                super.borderBottom = -32767;
                super.borderRight = -32767;
                super.borderTop = -32767;
                borderLeft = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        // Idle creatures think every finished ticks, others every tick.
        if (super.action != 1 || ++tick % finished == 0) {
            AnimationSelector.think(this);
        }
        // Touch handling only applies while the battle map has the input (state 20), and only on a
        // visible unit standing on an in-map tile with flag 1.
        if (Effects.state == 20 && isObstacle() && super.tileI >= 0 && super.tileI < World.mapWidth && super.tileJ >= 0
                && super.tileJ < World.mapHeight && (World.cellFlags[super.tileI][super.tileJ] & 1) != 0) {
            // Screen rectangle of the body, used for the tap test below.
            int screenX = super.screenX - World.cameraOffsetX + super.animation.offsetX;
            int screenY = super.screenY - World.cameraOffsetY + super.animation.offsetY;
            // Releasing the touch re-arms the tap sound.
            if (TouchInput.isReleased()) {
                stepCount = 0;
            }
            if ((TouchInput.isPressed() || TouchInput.isFlicked()) && Effects.overlaps(screenX, screenY, TouchInput.cur_x,
                    TouchInput.cur_y, super.animation.width, super.animation.height, 0, 0)) {
                if (stepCount == 0) {
                    Effects.playSound(type);
                    stepCount = 1;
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
            // Taps count only while they come within 50 ticks of each other; a longer gap resets
            // the count.
            if (pressCount != 0 && ++pressTimer > 50) {
                pressTimer = 0;
                pressCount = 0;
            }
        }
        // Wandering follows updateAi's state 5 handling, but refreshPath is called with flagArea
        // false.
        switch (state) {
            case 5: {
                switch (super.action) {
                    case 5: {
                        if (targetX == -1 && targetY == -1) {
                            AnimationSelector.pickDestination(this, goalX, goalY, 2);
                            if (super.tileI >= 0 && super.tileJ >= 0 && targetX >= 0 && targetY >= 0) {
                                path = World.findPath(super.tileI, super.tileJ, targetX, targetY);
                                pathIndex = 0;
                            }
                            if (path == null || path.length == 0) {
                                state = 4;
                                AnimationSelector.changeAction(this, 1);
                                AnimationSelector.setIdleAnim(this);
                                return;
                            }
                            AnimationSelector.setGoingAnim(this);
                        }
                        else if (hasFlag(524288)) {
                            if (path == null || pathIndex == path.length - 1 || path.length == 0) {
                                clearPath();
                                AnimationSelector.changeAction(this, 1);
                                AnimationSelector.setIdleAnim(this);
                            }
                            else {
                                stepPath();
                                if (path != null && path.length != 0) {
                                    AnimationSelector.setGoingAnim(this);
                                }
                            }
                        }
                        refreshPath(false);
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

    /**
     * Per-tick logic of team 3 creatures 330 to 335: they attach to a unit found by findNearest,
     * follow it while restTime lasts, then wander off.
     */
    private void updateBehavior() {
        if (state == 11) {
            if (dyingTimer < 0) {
                dyingTimer = 300;
                super.animation.setReversed(true);
            }
            if (super.animation.isAtEnd()) {
                super.borderBottom = -32767;
                super.borderRight = -32767;
                super.borderTop = -32767;
                borderLeft = -32767;
            }
            if (--dyingTimer < 0) {
                reset();
            }
            return;
        }
        if (super.action != 1 || ++tick % finished == 0) {
            AnimationSelector.think(this);
        }
        // Only when unlinked and neither idle nor leaving (action 6) does the creature look for a
        // partner within revealRadius; one already within a quarter of the radius makes it stand
        // in state 4 at once.
        if (linked == null && super.action != 6 && super.action != 1) {
            Unit nearest;
            if ((nearest = (Unit) AnimationSelector.findNearest(this, revealRadius, true, -1, 1)) != null) {
                linked = nearest;
                group = linked.group;
                AnimationSelector.changeAction(this, 54);
                if (Math.abs(super.tileI - ((Actor) nearest).tileI) <= (revealRadius >> 2)
                        && Math.abs(super.tileJ - ((Actor) nearest).tileJ) <= (revealRadius >> 2)) {
                    state = 4;
                    AnimationSelector.setIdleAnim(this);
                }
            }
        }
        else if (linked != null) {
            // restTime drains only while linked; once negative the link ends in state 4.
            --restTime;
        }
        stepSpeed = 5;
        switch (state) {
            case 4: {
                switch (super.action) {
                    case 54: {
                        // The link holds while isAirTargetWide is false for the partner, it is not
                        // in state 10 and restTime is not negative. A partner beyond a quarter of
                        // the radius sends the creature walking in state 5; otherwise the link is
                        // dropped, the speed randomized and action 6 set.
                        if (!AnimationSelector.isAirTargetWide((Actor) linked) && linked.state != 10 && restTime >= 0) {
                            if (Math.abs(super.tileI - ((Actor) linked).tileI) <= (revealRadius >> 2)
                                    && Math.abs(super.tileJ - ((Actor) linked).tileJ) <= (revealRadius >> 2)) {
                                break;
                            }
                            if (super.action == 54) {
                                state = 5;
                                return;
                            }
                            AnimationSelector.changeAction(this, 1);
                            AnimationSelector.setIdleAnim(this);
                            break;
                        }
                        clearPath();
                        linked = null;
                        group = AnimationSelector.random(1024);
                        AnimationSelector.changeAction(this, 6);
                        AnimationSelector.setIdleAnim(this);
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
                        // Action 6 walks back to goalX, goalY, and action 5 to a point picked
                        // around it.
                        if (targetX == -1 && targetY == -1) {
                            if (super.action == 6) {
                                targetX = goalX;
                                targetY = goalY;
                            }
                            else {
                                AnimationSelector.pickDestination(this, goalX, goalY, 2);
                            }
                            if (super.tileI >= 0 && super.tileJ >= 0 && targetX >= 0 && targetY >= 0) {
                                path = World.findPath(super.tileI, super.tileJ, targetX, targetY);
                                pathIndex = 0;
                            }
                            if (path == null || path.length == 0) {
                                state = 4;
                                AnimationSelector.changeAction(this, 1);
                                AnimationSelector.setIdleAnim(this);
                                Actor self = this;
                                // 0 when off the map or when the tiles around carry flag 2
                                int exposed;
                                if (super.tileI >= 0 && self.tileJ >= 0 && self.tileI < World.mapWidth && self.tileJ < World.mapHeight) {
                                    int prevRow = World.clamp(self.tileJ - 1, 0, World.mapHeight - 1);
                                    int nextRow = World.clamp(self.tileJ + 1, 0, World.mapHeight - 1);
                                    int prevCol = World.clamp(self.tileI - 1, 0, World.mapWidth - 1);
                                    int nextCol = World.clamp(self.tileI + 1, 0, World.mapWidth - 1);
                                    exposed = (World.tileData[prevCol][prevRow] & 2) != 0 && (World.tileData[self.tileI][prevRow] & 2) != 0
                                            && (World.tileData[nextCol][prevRow] & 2) != 0 && (World.tileData[prevCol][nextRow] & 2) != 0
                                            && (World.tileData[self.tileI][nextRow] & 2) != 0 && (World.tileData[nextCol][nextRow] & 2) != 0
                                            && (World.tileData[prevCol][self.tileJ] & 2) != 0
                                            && (World.tileData[self.tileI][self.tileJ] & 2) != 0 ? 0 : 1;
                                }
                                else {
                                    exposed = 0;
                                }
                                // An enclosed creature that finds no path is unlinked and reset.
                                if (exposed == 0) {
                                    linked = null;
                                    reset();
                                }
                                return;
                            }
                            AnimationSelector.setGoingAnim(this);
                        }
                        else if (hasFlag(524288)) {
                            if (path == null || pathIndex == path.length - 1 || path.length == 0) {
                                clearPath();
                                AnimationSelector.changeAction(this, 1);
                                AnimationSelector.setIdleAnim(this);
                            }
                            else {
                                stepPath();
                                if (path != null && path.length != 0) {
                                    AnimationSelector.setGoingAnim(this);
                                }
                            }
                        }
                        // A range of -1 keeps updatePath out of its blocked retry.
                        updatePath(false, -1);
                        return;
                    }
                    // Following: the partner's tile minus one on each axis, clamped, is the goal.
                    // The creature stops within half the radius and picks a new goal only after
                    // the partner has moved beyond that again.
                    case 54: {
                        if (hasFlag(524288) && (AnimationSelector.isAirTargetWide((Actor) linked) || (linked != null
                                && (((Actor) linked).action == 24 || ((Actor) linked).action == 53)))) {
                            clearPath();
                            linked = null;
                            AnimationSelector.changeAction(this, 6);
                            AnimationSelector.setIdleAnim(this);
                        }
                        else if (targetX == -1 && targetY == -1) {
                            targetX = World.clamp(((Actor) linked).tileI - 1, 0, World.mapWidth - 1);
                            targetY = World.clamp(((Actor) linked).tileJ - 1, 0, World.mapHeight - 1);
                            path = World.findPath(super.tileI, super.tileJ, targetX, targetY);
                            pathIndex = 0;
                            if (path == null || path.length == 0) {
                                AnimationSelector.changeAction(this, 1);
                                AnimationSelector.setIdleAnim(this);
                                return;
                            }
                            AnimationSelector.setGoingAnim(this);
                        }
                        else if (hasFlag(524288)) {
                            if (path == null || pathIndex == path.length - 1 || path.length == 0
                                    || (Math.abs(super.tileI - ((Actor) linked).tileI) <= (revealRadius >> 1)
                                    && Math.abs(super.tileJ - ((Actor) linked).tileJ) <= (revealRadius >> 1))) {
                                state = 4;
                                AnimationSelector.setIdleAnim(this);
                                if (Math.abs(super.tileI - ((Actor) linked).tileI) > (revealRadius >> 1)
                                        || Math.abs(super.tileJ - ((Actor) linked).tileJ) > (revealRadius >> 1)) {
                                    targetX = -1;
                                    targetY = -1;
                                }
                            }
                            else {
                                stepPath();
                                if (path != null && path.length != 0) {
                                    AnimationSelector.setGoingAnim(this);
                                }
                            }
                        }
                        updatePath(false, -1);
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

    /**
     * Per-tick logic of type 260: levelling, attacking its owner, periodic area strikes, and
     * sweeps that hit team 1 units and buildings.
     */
    private void updateNearby() {
        if (statusIcon != null) {
            if (!statusIcon.isLooping()) {
                statusIcon.setLooping(true);
            }
            statusIcon.nextFrame();
        }
        // Below level 8, counter rises each time growTime passes frameCount, with a new badge and
        // a level time from growthTimeForLevel; from level 8 on, each 1200-tick period adds 10 to
        // attackMax.
        if (counter < 8) {
            ++growTime;
            if (growTime > frameCount) {
                ++counter;
                statusIcon = Actor.ensureAnimation(statusIcon, AnimationSelector.getIconId(counter));
                statusIcon.reset();
                statusIcon.setLooping(true);
                statusIcon.setReversed(false);
                growTime = 0;
                frameCount = AnimationSelector.growthTimeForLevel(counter);
            }
        }
        else {
            ++growTime;
            if (growTime > frameCount) {
                attackMax += 10;
                growTime = 0;
                frameCount = 1200;
            }
        }
        // Attack list for the current level; tryAttack picks one entry at random.
        final int[] attacks = AnimationSelector.attacksForLevel(counter);
        // It attacks its owner every attackInterval ticks (100 after the first) while stamina
        // lasts, and lets go once a type 32 owner falls below a tenth of its size.
        if (!AnimationSelector.isAirTargetWide((Actor) super.owner) && stamina > 0) {
            --stamina;
            ++stepCount;
            if (stepCount > attackInterval) {
                stepCount = 0;
                attackInterval = 100;
                if (super.owner.type != 32 || super.owner.hitPoints >= ((Actor) super.owner).size / 10) {
                    tryAttack(super.owner, attacks);
                }
                else {
                    super.owner = null;
                }
            }
        }
        else {
            super.owner = null;
        }
        // Every 121 ticks minDamage wraps and an area scan runs within revealRadius, passing
        // unitCount / 2 with a floor of 2; flag 33554432 is set around each strike so takeDamage
        // uses normal damage for it.
        if (--minDamage < 0) {
            minDamage = 120;
            int maxCount;
            if ((maxCount = World.unitCount / 2) < 2) {
                maxCount = 2;
            }
            final ItemChain found;
            if ((found = AnimationSelector.findAllNearby(this, revealRadius, 1, -1, maxCount)) != null && found.size() > 0) {
                for (ItemChain itemChain = found; itemChain != null; itemChain = itemChain.getNext()) {
                    Actor target;
                    if ((target = itemChain.getItem()) != null) {
                        setFlag(33554432, true);
                        tryAttack((Unit) target, AnimationSelector.attacksForLevel(0));
                        setFlag(33554432, false);
                    }
                }
                found.clearItems();
            }
        }
        // The sweep runs once every finished + 1 ticks.
        int due = 0;
        if (++tick > finished) {
            tick = 0;
            due = 1;
        }
        if (due == 0) {
            return;
        }
        // primaryLeft counts units of categories 1 and 4 and secondaryLeft buildings still to hit;
        // maxPasses is twice their sum, so 2 and 1 allow 6 passes over World.buildingHead.
        int primaryLeft = AnimationSelector.primaryTargetCount(counter);
        int secondaryLeft = AnimationSelector.secondaryTargetCount(counter);
        ItemChain itemChain2 = World.buildingHead;
        int passes = 0;
        final int maxPasses = primaryLeft + secondaryLeft << 1;
        while (primaryLeft > 0 || secondaryLeft > 0) {
            // A random number of qualifying units is skipped first, so the units hit are not
            // always the ones nearest the head of World.buildingHead.
            int skipPrimary = Main.randomRange(0, primaryLeft);
            int skipSecondary = Main.randomRange(0, secondaryLeft);
            for (; itemChain2 != null; itemChain2 = itemChain2.getNext()) {
                Unit other;
                if (!AnimationSelector.isAirTargetWide((Actor) (other = (Unit) itemChain2.getItem()))
                        && (other.category == 1 || other.category == 3 || other.category == 4) && other.markState == -1
                        && this != other && super.owner != other && other.team == 1
                        && (primaryLeft > 0 || (other.category != 1 && other.category != 4))
                        && (secondaryLeft > 0 || other.category != 3)) {
                    // A missed unit keeps markState -1 and can be picked again on a later pass;
                    // markState 0 keeps a hit unit out of the rest of this sweep.
                    if (skipPrimary > 0 && (other.category == 1 || other.category == 4)) {
                        --skipPrimary;
                    }
                    else if (skipSecondary > 0 && other.category == 3) {
                        --skipSecondary;
                    }
                    else {
                        final boolean hit = tryAttack(other, attacks);
                        if (hit) {
                            other.markState = 0;
                        }
                        if (other.category != 1 && other.category != 4) {
                            --secondaryLeft;
                            // From level 8 the first building attacked becomes the owner target
                            // with 2400 ticks of stamina.
                            if (super.owner == null && counter >= 8) {
                                super.owner = other;
                                stamina = 2400;
                            }
                        }
                        else {
                            --primaryLeft;
                        }
                    }
                }
            }
            itemChain2 = World.buildingHead;
            if (++passes > maxPasses) {
                break;
            }
        }
        // Marks from this sweep are cleared, and units whose target is this object forget it.
        for (ItemChain itemChain3 = World.buildingHead; itemChain3 != null; itemChain3 = itemChain3.getNext()) {
            Unit other;
            if (!AnimationSelector.isAirTargetWide((Actor) (other = (Unit) itemChain3.getItem())) && other.markState == 0) {
                other.markState = -1;
                if (other.target != null && other.target == this) {
                    other.target = null;
                }
            }
        }
    }

    /**
     * Picks a random attack id; 10 against a building becomes 25. Ids 10, 25 and 23 are cast on a
     * tile near the unit shifted by randomOffset(1) and clamped to the map, with screen x and y
     * read from cellCoords rows tx * 2 and tx * 2 + 1; any other id goes to issueMagic on the
     * unit. Returns the cast's result.
     */
    private boolean tryAttack(final Unit unit, final int[] attacks) {
        int attack;
        if ((attack = attacks[Main.randomRange(0, attacks.length - 1)]) == 10 && unit.category == 3) {
            attack = 25;
        }
        if (attack != 10 && attack != 25 && attack != 23) {
            return World.issueMagic(unit, this, attack);
        }
        final int n = ((Actor) unit).tileI + Main.randomOffset(1);
        final int n2 = ((Actor) unit).tileJ + Main.randomOffset(1);
        final int tx = World.clamp(n, 0, World.mapWidth - 1);
        final int ty = World.clamp(n2, 0, World.mapHeight - 1);
        return World.castSpellAt(World.cellCoords[tx << 1][ty], World.cellCoords[(tx << 1) + 1][ty], tx, ty, this, attack);
    }



/**
 * 此方法为unit自个儿状态机更新部分
 */
  private void tick() {
    // State 11 runs the death sequence; a dying type 9 first kills its linked partner.
    if (state == 11) {
      if (type == 9) {
        if (linked != null && linked.state != 11) {
          linked.linked = null;
          linked.die(linked.category, null);
          linked = null;
        }
      }
      if (super.animation.isAtEnd()) {
        borderBottom = -32767;
        borderRight = -32767;
        borderTop = -32767;
        borderLeft = -32767;
      }
      if (dyingTimer < 0) {
        dyingTimer = 300;
        super.animation.setReversed(true);
      }
      --dyingTimer;
      if (dyingTimer < 0) {
        // When the 300 ticks end, a type 4 may revive at half hit points when randomBelow(100) <=
        // 1 + min(counter, 40), so at level 5 it succeeds on 7 of 100 values.
        if (type == 4) {
          int win = this.counter;
          if (win > 40) {
            win = 40;
          }
          if (Main.randomBelow(100) <= 1 + win) {
            AnimationSelector.setPosition(this, tileI, tileJ);
            hitPoints = (short)(size >> 1);
            AnimationSelector.changeAction(this, 1);
            AnimationSelector.setIdleAnim(this);
          } else reset();
        } else reset();
      }
      return;
    }
    // The badge and the base sprite advance every tick.
    updateLayer(statusIcon);
    updateLayer(baseSprite);
    // Flag 131072 swaps in a base sprite chosen by layer once the current one is hidden; types 1
    // and 5 use a second set of ids, and an unlisted layer keeps 25634.
    if (hasFlag(131072) && baseSprite != null && !baseSprite.isVisible()) {
      setFlag(131072, false);
      int id = 25634;
      if (type != 1 && type != 5) {
        switch (layer) {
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
            new StringBuffer().append("!!!!!obj.weaponLevel=").append(layer).append(" type=").append(type).toString();
        }
      } else {
        switch (layer) {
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
            new StringBuffer().append("!!!!!obj.weaponLevel=").append(layer).append(" type=").append(type).toString();
        }
      }
      baseSprite = ensureAnimation(baseSprite, id);
      baseSprite.reset();
      baseSprite.setVisible(true);
    }
    // Flag 65536 does the same keyed on super.facing.
    if (hasFlag(65536) && baseSprite != null && !baseSprite.isVisible()) {
      setFlag(65536, false);
      int id = 25601;
      if (type != 1 && type != 5) {
        switch (super.facing) {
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
            new StringBuffer().append("!!!!!obj.armorLevel=").append(super.facing).append(" type=").append(type).toString();
        }
      } else {
        switch (super.facing) {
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
            new StringBuffer().append("!!!!!obj.armorLevel=").append(super.facing).append(" type=").append(type).toString();
        }
      }
      baseSprite = ensureAnimation(baseSprite, id);
      baseSprite.reset();
      baseSprite.setVisible(true);
    }
    // Flag 262144 shows one fixed sprite.
    if (hasFlag(262144) && baseSprite != null && !baseSprite.isVisible()) {
      setFlag(262144, false);
      baseSprite = ensureAnimation(baseSprite, 25640);
      baseSprite.reset();
      baseSprite.setVisible(true);
    }
    // Type 1 moves slower during actions 36 to 38; type 8 matches its linked unit's speed.
    if (type == 1) {
      if (action == 36 || action == 37 || action == 38) {
        group = AnimationSelector.toSpeed(2048);
      } else {
        group = AnimationSelector.toSpeed(3072);
      }
    } else if (type == 8) {
      if (linked != null) {
        group = linked.group;
      } else {
        group = AnimationSelector.toSpeed(3072);
      }
    }
    if (attackKind == 3) {
      if (type == 8) {
        ++dodgeChance;
      } else if (type == 9) {
        ++accuracy;
        ++moraleTimer;
        if (counter >= 4) {
          ++richTradeCount;
        }
      } else if (type == 7) {
        ++minDamage;
        if (hasFlag(16384)) {
          ++maxDamage;
        }
        if (hasFlag(8192)) {
          ++buildCost;
        }
        if (hasFlag(32)) {
          ++fishCount;
        }
      }
    }
    // With flag 64 and without modifier 0x20, buildTicks counts every tick and casts 7 on the
    // first fighting tick once it reaches 500. Flag 128 does the same with repairTicks and spell
    // 31, unless modifier 0x400 is set or the attack animation is running.
    if (hasFlag(64)) {
      if ((modifiers & 32) == 0) {
        ++buildTicks;
        if (state == 8 && buildTicks >= 500) {
          buildTicks = 0;
          World.issueMagic(this, null, 7);
        }
      }
    } else if (hasFlag(128) && (modifiers & 1024) == 0) {
      ++repairTicks;
      if (state == 8 && timer != 8 && repairTicks >= 500) {
        repairTicks = 0;
        World.issueMagic(this, null, 31);
      }
    }
    // tick starts at -1, reaches 0 on the next pass and heals, and is then reset to 1, so healing
    // repeats every 200 ticks; recover(0) helps only units with a gearType.
    if (tick++ % 200 == 0) {
      tick = 1;
      recover(0);
    }
    // A finished overlay is hidden and countdown reset, except during action 40.
    if ((animation != null) && (animation).isVisible() && (animation).isAtEnd()) {
      if (action != 40) {
        (animation).setVisible(false);
        countdown = 0;
      }
    }
    boolean baseVisible = false;
    if ((baseSprite != null) && (baseSprite).isVisible()) {
      baseVisible = true;
    }
    // Timer 13 suspends thinking. Otherwise an idle unit thinks every 20 ticks while its base
    // sprite is hidden, and busy units every tick.
    if (timer != 13) {
      if (action == 1) {
        if (++countdown >= 20 && !baseVisible) {
          AnimationSelector.think(this);
          countdown = 0;
        }
      } else AnimationSelector.think(this);
    }
    if (state != 8) stepCount = 0;
    // actionTicks counts while flag 1024 is set and feeds updatePath's 600-tick threshold.
    if (hasFlag(1024)) ++actionTicks;
    // A unit owned by a type 41 whose attachedIndex is counting is called off, unless it is inside
    // in state 10.
    if (((owner != null) && (owner.type == 41) && (((Unit)owner).attachedIndex != -1 && (state != 10)))) {
      clearPath();
      owner = null;
      AnimationSelector.changeAction(this, 1);
      AnimationSelector.setIdleAnim(this);
    }
    switch (state) {
      case 4:
        switch (action) {
          // Action 26 lasts until the idle overlay is hidden.
          case 26:
            if ((idleAnimation != null) && !idleAnimation.isVisible()) {
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            }
            return;
          // Action 39 completes after 200 ticks with addAmount 30 and advanceTimer 175.
          case 39:
            if (++countdown % 200 == 0) {
              AnimationSelector.addAmount(this, 30);
              AnimationSelector.advanceTimer(this, 175);
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            }
            return;
          // Action 40 waits on its owner: once the owner leaves action 39, applyDamage 30 runs and
          // the unit idles.
          case 40:
            if (owner != null) {
              if (owner.action != 39) {
                AnimationSelector.applyDamage(this, 30, false);
                AnimationSelector.changeAction(this, 1);
                AnimationSelector.setIdleAnim(this);
              }
            } else {
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            }
            return;
          // Action 42 heals the owner by 10 on each tick where World.tickCounter is 0, until it is
          // full or isAirTargetWide holds for it.
          case 42:
            if (!AnimationSelector.isAirTargetWide(owner)) {
              if (World.tickCounter == 0) {
                owner.hitPoints += 10;
                if (owner.hitPoints > owner.size) owner.hitPoints = owner.size;
              }
              if (owner.hitPoints >= owner.size) {
                AnimationSelector.changeAction(this, 1);
                AnimationSelector.setIdleAnim(this);
              }
            } else {
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            }
            return;
          // Actions 43 and 44 end when isAirTargetWide holds for the linked unit or it is in state
          // 10, when the animation ends (for 44 only with timer 13), or when with timer 4 the
          // partner drifts beyond half the radius; action 44 then resumes walking in state 5.
          case 43:
          case 44:
            if (AnimationSelector.isAirTargetWide((Actor)linked) || linked.state == 10) {
              clearPath();
              linked = null;
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            } else {
              if ((((action == 43) || (action == 44 && timer == 13)) && super.animation.isAtEnd()) || (timer == 4 && (Math.abs(tileI - linked.tileI) > revealRadius >> 1 || Math.abs(tileJ - linked.tileJ) > revealRadius >> 1))) {
                if (action == 44) {
                  timer = 5;
                  state = 5;
                } else {
                  AnimationSelector.changeAction(this, 1);
                  AnimationSelector.setIdleAnim(this);
                }
              }
            }
            return;
          // Actions 47 and 49 wait for the idle overlay. With the owner in state 11 (47) or
          // complete (49) decayHealth may end the tick, and 49 also sends the owner toward this
          // unit.
          case 47:
            if (!idleAnimation.isVisible()) {
              if ((owner != null) && (owner.state == 11)) {
                if (AnimationSelector.decayHealth(this)) return;
              }
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            }
            return;
          case 49:
            if (!idleAnimation.isVisible()) {
              if ((owner != null) && ((owner.state & 255) == 7)) {
                if (AnimationSelector.decayHealth(this)) return;
                AnimationSelector.setGoingPointToEnemy((Actor)(Unit)owner, this);
              }
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            }
            return;
          default:
            if (timer == 13 && super.animation.isAtEnd()) AnimationSelector.setIdleAnim(this);
        }
        return;
      case 5:
        switch (action) {
          // Actions 2 and 38 walk to a spot from relocateNearby. The walk is dropped when
          // isAirTargetWide holds for the carrier building, and finishing it calls advanceTimer
          // 250.
          case 2:
          case 38:
            if (targetX == -1 && targetY == -1) {
              AnimationSelector.relocateNearby(this);
              if (tileI >= 0 && tileJ >= 0 && targetX >= 0 && targetY >= 0) {
                path = World.findPath(tileI, tileJ, targetX, targetY);
                pathIndex = 0;
              }
              if (path == null || path.length == 0) {
                AnimationSelector.changeAction(this, 1);
                AnimationSelector.setIdleAnim(this);
                return;
              }
              AnimationSelector.setGoingAnim(this);
            } else {
              if (hasFlag(524288)) {
                if ((AnimationSelector.isAirTargetWide(carried) && action != 24)) {
                  clearPath();
                  AnimationSelector.changeAction(this, 1);
                  AnimationSelector.setIdleAnim(this);
                } else {
                  if (path != null && (pathIndex != path.length - 1) && (path.length != 0)) {
                    stepPath();
                    if (path != null && path.length != 0) AnimationSelector.setGoingAnim(this);
                  } else {
                    clearPath();
                    AnimationSelector.changeAction(this, 1);
                    AnimationSelector.setIdleAnim(this);
                    // The timer is advanced only when the path has run out, not when the home
                    // building is lost.
                    AnimationSelector.advanceTimer(this, 250);
                  }
                }
              }
            }
            updatePath(team == 1, 9999);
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
            // The job is abandoned if its owner or home building is gone, if the slot for action
            // 50 is missing or empty, if the owner for action 46 is invalid, or if the owner for
            // action 41 is already at full progress.
            if (hasFlag(524288) && (((AnimationSelector.isAirTargetWide(owner) && action != 46&& action != 50) || (action==50&&((slot!=-1&&World.numberPositions[slot<<2]==-1)||slot==-1)) || (action == 46 && (owner == null || owner.state != 11 || owner.delay == 0)) || (action == 41 && owner.hitPoints == owner.size) || (AnimationSelector.isAirTargetWide(carried) && action != 24)))) {
              clearPath();
              // Giving up keeps the target for action 41.
              if (owner == this.target && action != 41) this.target = null;
              owner = null;
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            } else {
              if (targetX == -1 && targetY == -1) {
                // Destination: the numbered position for action 50, otherwise the owner's respawn
                // tile when it has one (not for type 12 owners or actions 41 and 48), otherwise
                // the owner's footprint cell nearest this unit.
                if (action == 50&&slot!=-1) {
                  targetX=World.numberPositions[slot<<2];
                  targetY=World.numberPositions[(slot<<2)+1];
                }else {
                  if (owner.respawnI != -1 && owner.respawnJ != -1&&owner.type!=12&&action!=41&&action!=48) {
                    targetX = owner.respawnI;
                    targetY = owner.respawnJ;
                  } else {
                    short ownerType = owner.type;
                    int spriteId = AnimationSelector.spriteIndex(ownerType);
                    int[] offsets = (int[])GameData.dataTable.get(new StringBuffer().append("offset").append(spriteId).toString());
                    int[] bitmapWhr = (int[])GameData.dataTable.get(new StringBuffer().append("bitmapWHR").append(spriteId).toString());
                    int[] bitmap = (int[])GameData.dataTable.get(new StringBuffer().append("bitmap").append(spriteId).toString());
                    int bestDistance = 9999;
                    // The footprint is a bitmap with one int per row: bit j of row i is cell
                    // (tileI - offset x + j, tileJ - offset y + i), so an owner at 10,10 with
                    // offset 1,1 has row 0 bit 0 at 9,9. Ties go to the later cell because the
                    // test is <=.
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
                            int cellX = owner.tileI - offsets[0] + j;
                            int cellY = owner.tileJ - offsets[1] + i;
                            int distance;
                            if ((distance = Math.abs(Math.abs(tileI - cellX) + Math.abs(tileJ - cellY))) <= bestDistance) {
                              bestDistance = distance;
                              targetX = cellX;
                              targetY = cellY;
                            }
                          }
                        }
                      }
                    } else {
                      targetX = owner.tileI;
                      targetY = owner.tileJ;
                    }
                  }
                }
                // When isAdjacentPassable accepts the destination from here, the unit stays and
                // works from its own tile.
                if (AnimationSelector.isAdjacentPassable(tileI, tileJ, targetX, targetY, 1)) {
                  targetX = tileI;
                  targetY = tileJ;
                }
                if (tileI >= 0 && tileJ >= 0 && targetX >= 0 && targetY >= 0) {
                  // Already on the destination, advanceAction starts the job without a path.
                  if (tileI == targetX && tileJ == targetY) {
                    AnimationSelector.advanceAction(this);
                    return;
                  }
                  path = World.findPath(tileI, tileJ, targetX, targetY);
                  pathIndex = 0;
                }
                if (path == null || path.length == 0) {
                  AnimationSelector.changeAction(this, 1);
                  AnimationSelector.setIdleAnim(this);
                  return;
                }
                AnimationSelector.setGoingAnim(this);
              } else if (hasFlag(524288)) {
                if (path != null && (pathIndex != path.length - 1) && (path.length != 0)) {
                  stepPath();
                  if (path != null && path.length != 0) AnimationSelector.setGoingAnim(this);
                } else {
                  // Reaching the end of the path also hands over to advanceAction.
                  AnimationSelector.advanceAction(this);
                }
              }
            }
            updatePath(team == 1, 9999);
            return;
          // Action 44 follows its linked unit and stops within half of revealRadius.
          case 44:
            if (hasFlag(524288) && (AnimationSelector.isAirTargetWide((Actor)linked) || AnimationSelector.isAirTargetWide((Actor)carried) || (linked != null && (linked.action == 24 || linked.action == 53)))) {
              clearPath();
              linked = null;
              AnimationSelector.changeAction(this, 1);
              AnimationSelector.setIdleAnim(this);
            } else if (targetX == -1 && targetY == -1) {
              targetX = linked.tileI;
              targetY = linked.tileJ;
              path = World.findPath(tileI, tileJ, targetX, targetY);
              pathIndex = 0;
              if (path == null || path.length == 0) {
                AnimationSelector.changeAction(this, 1);
                AnimationSelector.setIdleAnim(this);
                return;
              }
              AnimationSelector.setGoingAnim(this);
            } else if (hasFlag(524288)) {
              if (path != null && (pathIndex != path.length - 1) && (path.length != 0) && (Math.abs(tileI - linked.tileI) > revealRadius >> 1 || Math.abs(tileJ - linked.tileJ) > revealRadius >> 1)) {
                stepPath();
                if (path != null && path.length != 0) AnimationSelector.setGoingAnim(this);
              } else {
                state = 4;
                AnimationSelector.setIdleAnim(this);
                if (Math.abs(tileI - linked.tileI) > revealRadius >> 1 || Math.abs(tileJ - linked.tileJ) > revealRadius >> 1) {
                  targetX = -1;
                  targetY = -1;
                }
              }
            }
            updatePath(team == 1, 9999);
            return;
          default:
        }
        return;
      case 8:
        // State 8 drops the target when it has modifier 0x20 or 0x400, is on team 3, or is on this
        // team and not one of types 26 to 29 or 76.
        if (hasFlag(524288) && (super.owner != null && ((super.owner.modifiers & 32) != 0 || (super.owner.modifiers & 1024) != 0 || ((super.owner.team == team && super.owner.type != 28 && super.owner.type != 26 && super.owner.type != 29 && super.owner.type != 76 && super.owner.type != 27) || super.owner.team == 3)))) {
          clearState();
        }
        // Also dropped, ending the tick, when isAirTargetWide holds for it, it is in action 53, or
        // action 51 finds it without a number.
        if (hasFlag(524288) && (AnimationSelector.isAirTargetWide(super.owner) || super.owner != null && super.owner.action == 53||action == 51&&super.owner!=null&&super.owner.targetId==-1)) {
          clearState();
          return;
        }
        if (hasFlag(524288) && AnimationSelector.isTargetInRange(this, attackRange)) {
          clearPath();
          // attackKind 3 units only think when in range.
          if (attackKind != 3) {
            int prevFacing = this.facing;
            int prevMode = this.timer;
            int frameIndex = super.animation.frameIndex;
            int frameDelay = super.animation.frameDelay;
            int frameCounter = super.animation.frameCounter;
            if (stepCount % attackInterval == 0) {
              stepCount = 1;
              AnimationSelector.setAttackAnim(this);
            } else {
              if (timer != 8) {
                AnimationSelector.setIdleAnim(this);
              }
            }
            if (timer != 8) ++stepCount;
            if (prevMode == 8 && prevFacing != this.facing) {
              super.animation.frameIndex = frameIndex;
              super.animation.frameDelay = frameDelay;
              super.animation.frameCounter = frameCounter;
            }
            if (super.animation.frameAdvanced && (timer == 8)) {
              if (super.animation.frameIndex == effectFrame) {
                if (attackKind == 1) {
                  Effects.showEffect(this);
                  // Chance of an instant kill per blow: type 3 gets 1 + counter / 3, type 4 gets 1
                  // + counter, and -1 for the rest never succeeds; at type 4 level 5
                  // randomBelow(100) <= 6 succeeds 7 times in 100.
                  int hitChance = -1;
                  if (type == 3) {
                    hitChance = 1 + counter / 3;
                  } else if (type == 4) {
                    hitChance = 1 + counter;
                  }
                  boolean hit = false;
                  // Type 3 from level 3 attacks around the target through attackNearby, except
                  // against buildings, category 5 and type 95, which take a single blow.
                  if ((type == 3 && (counter >= 3))) {
                    if (super.owner.category != 3 && super.owner.category != 5 && super.owner.type != 95) {
                      hit = AnimationSelector.attackNearby(this, super.owner.tileI, super.owner.tileJ, attackRange, hitChance);
                    } else {
                      super.owner.attackTarget(this, false);
                    }
                  } else {
                    // Flags 16 and 32 cast spells 18 and 20 on the target before the blow.
                    if (hasFlag(16) && super.owner != null) {
                      World.useMagicOnUnit(super.owner, this, 18, 2);
                    }
                    if (hasFlag(32) && (super.owner != null)) {
                      World.useMagicOnUnit(super.owner, this, 20, 2);
                    }
                    if (super.owner != null) {
                      hit = super.owner.attackTarget(this, Main.randomBelow(100) <= hitChance);
                    }
                  }
                  // A landed blow switches to the special animation without losing the current
                  // frame.
                  if (hit) {
                    int savedFrame = super.animation.frameIndex;
                    AnimationSelector.setSpecialAnim(this);
                    super.animation.frameIndex = savedFrame;
                  }
                } else if (attackKind == 2) {
                  Effects.showEffect(this);
                  if (hasFlag(16) && super.owner != null) {
                    AnimationSelector.spawnArrowEffect(this, 12288, super.owner, 17, -1, effectOffsetX, effectOffsetY);
                  }
                  if (hasFlag(32) && (super.owner != null)) {
                    AnimationSelector.spawnArrowEffect(this, 12288, super.owner, 18, -1, effectOffsetX, effectOffsetY);
                  }
                  if (super.owner != null) {
                    if (type == 1) AnimationSelector.spawnArrowEffect(this, 12288, super.owner, 16, -1, effectOffsetX, effectOffsetY);
                    else AnimationSelector.spawnArrowEffect(this, 12288, super.owner, 22, -1, effectOffsetX, effectOffsetY);
                  }
                }
              } else if (super.animation.isAtEnd()) {
                stepCount = 1;
                AnimationSelector.setIdleAnim(this);
              }
            }
          } else AnimationSelector.think(this);
        } else {
          if (stepCount % attackInterval != 0) {
            ++stepCount;
          } else stepCount = 0;
          if ((targetX == -1 && targetY == -1)) {
            AnimationSelector.setGoingPointToEnemy(this, super.owner);
          } else {
            if (hasFlag(524288)) if (path != null && (pathIndex != path.length - 1) && (path.length != 0)) {
              stepPath();
              if (path != null && path.length != 0) AnimationSelector.setGoingAnim(this);
            } else AnimationSelector.setGoingPointToEnemy(this, super.owner);
          }
          // For the listed actions updatePath receives attackRange, which enables its blocked
          // retry; all other actions pass 9999.
          if ((action != 3 && action != 4 && action != 21 && action != 8 && action != 22 && action != 23 && action != 33 && action != 35&&action!=50&&action!=51)) {
            updatePath(team == 1, 9999);
            return;
          }
          updatePath(team == 1, attackRange);
        }
        return;
      case 10:
        switch (action) {
          // Work actions finish after pauseTime ticks, each with its own completion routine;
          // action 28 instead applies damage 200 and sets flag 8388608 once dropChance + tempX
          // reaches 200. The unit then leaves its building's guest list and moveToTarget places
          // it.
          case 11:
          case 12:
          case 14:
          case 16:
          case 18:
          case 28:
          case 30:
          case 32:
            countdown = ++countdown % pauseTime;
            if (countdown == 0) {
              if (action == 11) AnimationSelector.finishAction11(this); else if (action == 12) AnimationSelector.finishAction12(this); else if (action == 14) AnimationSelector.finishAction14(this); else if (action == 16) AnimationSelector.finishAction16(this); else if (action == 18) AnimationSelector.finishAction18(this); else if (action == 28) {
                if (dropChance + tempX >= 200) {
                  AnimationSelector.applyDamage(this, 200, true);
                  setFlag(8388608, true);
                }
              } else if (action == 30) AnimationSelector.finishAction30(this); else if (action == 32) AnimationSelector.finishAction32(this);
              if (owner != null) ((Unit)owner).animator.removeItem(this);
              AnimationSelector.moveToTarget(this);
            }
            return;
          // Resting sets the leave flag every restTime ticks, or every 100 while the target or the
          // hero is engaged; it heals 1 every moveSpeed ticks and leaves at full health with the
          // flag set.
          case 7:
          case 34:
          case 45:
            if (++countdown % restTime == 0 || ((target != null && target.target != null) || !AnimationSelector.isAirTargetWide(World.player) && World.player.target != null) && (countdown % 100 == 0)) {
              setFlag(2097152, true);
            }
            if (tick % moveSpeed == 0) recover(1);
            if (hasFlag(2097152) && hitPoints == size) {
              if (owner != null) ((Unit)owner).animator.removeItem(this);
              AnimationSelector.moveToTarget(this);
            }
        }
    }
  }


    // ---- Sprite Rendering ----

    /** Draws one frame of this item's sprite from the offset, size and bitmap tables. */
    private void drawFrame(int frameIndex, boolean flip) {
        // The type's sprite index keys three GameData tables; without size or bitmap entries
        // nothing is stamped.
        int sprite = AnimationSelector.spriteIndex(this.type);
        // default offset when missing: {0,0}
        int[] offset    = (int[]) GameData.dataTable.get("offset" + sprite);
        int[] dims      = (int[]) GameData.dataTable.get("bitmapWHR" + sprite);
        int[] pixels    = (int[]) GameData.dataTable.get("bitmap" + sprite);
        if (offset == null) offset = new int[]{0, 0};
        if (dims != null && pixels != null) {
            World.applyEdgeShading(this.tileI, this.tileJ, offset[0], offset[1], dims[0], dims[1], pixels, frameIndex, flip);
        }
    }

    // ---- Action & Movement Processing ----

    /** When the action timer has run out, turns the pending states 17, 18 and 19 into 14, 15 and 16. */
    public final void finishAction() {
        // Only a delay that has reached exactly 0 completes. The low byte changes 17 to 14, 18 to
        // 15 and 19 to 16 while the task byte is kept, so 0x211 becomes 0x20e; completing a 17
        // plays sound 1 unless Effects.state is 2.
        if (this.actionState == 0) {
            if ((this.state & 0xff) == 17) {
                this.state = this.state & ~0xff | 0xe;
                if (Effects.state != 2) {
                    Effects.sfx.play(1, 0);
                }
            }
            if ((this.state & 0xff) == 18) {
                this.state = this.state & ~0xff | 0xf;
            }
            if ((this.state & 0xff) == 19) {
                this.state = this.state & ~0xff | 0x10;
            }
            this.actionState = -1;
        }
    }

    /** Drops the current target and returns the unit to its idle state once the movement allows it. */
    private void clearState() {
        // Nothing happens while an attack animation (timer 8) or a timer 13 animation is still
        // running; otherwise target, commander and destination are cleared and the unit idles in
        // state 4.
        if (this.timer != 8 && this.timer != 13 || super.animation.isAtEnd()) {
            if (this.timer == 5) {
                clearPath();
            }
            if (this.target == super.owner) {
                this.target = null;
            }
            super.owner = null;
            this.commander = null;
            this.targetX = -1;
            this.targetY = -1;
            this.state = 4;
            if (this.category == 4) {
                AnimationSelector.changeAction(this, 1);
            } else {
                AnimationSelector.changeAction(this, 1);
            }
            AnimationSelector.setIdleAnim(this);
            return;
        }
    }

    /** Advances a running animation and stops it once it has finished, if it is set to. */
    private static void updateLayer(Animation anim) {
        if (anim != null && anim.isVisible() && anim.isLooping()) {
            anim.nextFrame();
            if (anim.isAtEnd() && anim.frameAdvanced) {
                anim.setLooping(false);
                anim.setVisible(false);
            }
        }
    }

    /** Returns a stopped, hidden copy of the given animation. */
    private static Animation createAnimation(Animation src, int type) {
        Animation copy = Actor.ensureAnimation(src, type);
        copy.setLooping(false);
        copy.setVisible(false);
        return copy;
    }

    /**
     * Drops every reference before disposal: overlays, arrays cleared slot by slot first, and the
     * guest list after emptying it.
     */
    public final void release() {
        super.release();
        this.animation     = null;
        this.idleAnimation    = null;
        this.bodySprite     = null;
        this.attackEffect   = null;
        this.alertIcon   = null;
        this.statusIcon    = null;
        this.baseSprite     = null;
        this.portrait    = null;
        this.path   = null;
        if (this.childSprites != null) {
            for (int i = 0; i < this.childSprites.length; i++) {
                this.childSprites[i] = null;
            }
            this.childSprites = null;
        }
        if (this.animator != null) {
            this.animator.clearItems();
        }
        this.animator      = null;
        this.owner         = null;
        this.equipment   = null;
        this.ghostIds = null;
        this.commander      = null;
        if (this.attackers != null) {
            for (int i = 0; i < this.attackers.length; i++) {
                this.attackers[i] = null;
            }
            this.attackers = null;
        }
        this.hitBoxes  = null;
    }

    /**
     * Per-tick driver. Order: base update, destruction of buildings, building economy and tasks,
     * damage display, gold animations, one per-type routine, then the pressure and score
     * bookkeeping that compares owner and linked with their values from before.
     */
    public final void update() {
        // The owner is remembered only if it is within 15 tiles on both axes. The increment at the
        // end uses the same range, so only an owner that could have been counted gets decremented
        // later.
        Actor previousOwner = null;
        Actor previousLinked = null;
        if (super.owner != null) {
            int nearOwner = 0;
            if (Math.abs(super.tileI - ((Actor) super.owner).tileI) <= 15 && Math.abs(super.tileJ - ((Actor) super.owner).tileJ) <= 15) {
                nearOwner = 1;
            }
            if (nearOwner != 0) previousOwner = super.owner;
        }
        // For type 8 the linked unit is remembered for the score hand-over at the end.
        if (type == 8) {
            if (linked != null) previousLinked = linked;
        }
        // Owner and linked may change inside the base update; the tail of this method compares
        // them with the values saved above.
        super.update();
        // State 12 is set when a building's crash animation ends, so a destroyed building does
        // nothing more each tick.
        if ((state & 0xFF) == 12 && (category == 3 || category == 5)) {
            return;
        }
        // chaseTicks is incremented only while a target exists, because of the short-circuit.
        if (target != null && targetTimer++ > 20) {
            target = null;
            targetTimer = 0;
        }
        // While a target is set, returnTimer stays at 0.
        if (target != null) {
            returnTimer = 0;
        }
        // Both conditions use short-circuit order, so idleTicks only advances while cooldown or
        // respawnTimer is positive.
        if ((super.cooldown > 0 || spawnTimer > 0) && (returnTimer++ > 100)) {
            super.cooldown = 0;
            spawnTimer = 0;
            returnTimer = 0;
        }
        // The overlay and the three layers advance here every tick.
        if (animation != null && animation.isVisible()) {
            animation.nextFrame();
        }
        updateLayer(idleAnimation);
        updateLayer(bodySprite);
        updateLayer(attackEffect);
        // Minimum attack pacing for mobile categories; higher type-specific values are kept.
        if (category == 1 || category == 2 || category == 4) {
            // For example, a unit with bit 8 and minReach 30 is raised to 44, while one without it
            // keeps 30.
            if ((modifiers & 8) != 0 && attackInterval < 44) attackInterval = 44;
            if ((modifiers & 8) == 0 && attackInterval < 22) attackInterval = 22;
        }
        // State here is compared whole, so a task in the second byte prevents this. The listed
        // types and buildings never get animMoverG shown.
        if (state == 11 && super.animation.isAtEnd() && type != 84 && type != 85 && type != 88 && type != 94 && type != 95 && type != 92 && type != 320 && type != 301 && type != 302 && type != 303 && type != 304 && type != 305 && type != 306 && category != 3 && category != 5 && alertIcon != null) {
            alertIcon.setLooping(true);
            alertIcon.setVisible(true);
        }
        // A looping alertIcon hides itself at its end.
        if (alertIcon != null && alertIcon.isVisible() && alertIcon.isLooping()) {
            alertIcon.nextFrame();
            if (alertIcon.isAtEnd() && alertIcon.isLooping()) alertIcon.setVisible(false);
        }
        // Outside states 6 and 11 the alertIcon is always stopped, so it shows only for dead
        // units.
        if (state != 6 && state != 11 && alertIcon != null) {
            alertIcon.setLooping(false);
            alertIcon.setVisible(false);
        }
        // The first tick of state 11 starts the sequence (buildTimer -1 becomes 0). Later ticks
        // count up until the crash animation finishes.
        if (state == 11 && (category == 3 || category == 5)) {
            if (buildTimer == -1) {
                // destruction starts: evacuate guests and hand followers to another building of the same type
                hitPoints = 0;
                buildTimer = 0;
                // The crash animation id comes from GameMenu by type.
                animation = Actor.ensureAnimation(animation, GameMenu.getCrashAnimation(type));
                // Reset so the crash animation plays from its first frame; its end is what moves
                // the building to state 12.
                animation.reset();
                // Type 260 stops its badge.
                if (type == 260) {
                    statusIcon.reset();
                    statusIcon.setLooping(false);
                }
                // GameMenu and the per-type World lists forget the building; the lists match those
                // initialize added it to.
                GameMenu.removeBuilding(type);
                if (type == 39) {
                    World.bulletList.removeItem(this);
                } else if (type == 41) {
                    World.effectList.removeItem(this);
                } else if (type == 48) {
                    World.deadUnits.removeItem(this);
                } else if (type == 36) {
                    World.npcList.removeItem(this);
                } else if (type == 37) {
                    World.entityListF.removeItem(this);
                } else if (type == 35) {
                    World.effectObjects.removeItem(this);
                }
                // buildingCount is clamped at 0 so a removal cannot drive it negative.
                if (AnimationSelector.isSpecialTile(type, category, team)) {
                    if (--World.countK < 0) World.countK = 0;
                }
                // A team 1 building plays sound 24; a team 1 category 5 object plays 83 for types
                // 77 to 79 and 6 otherwise.
                if (category == 3 && team == 1) {
                    Effects.sfx.play(24, 0);
                } else if (category == 5 && savedTeam == 1) {
                    if (type == 77 || type == 78 || type == 79) {
                        Effects.sfx.play(83, 0);
                    } else {
                        Effects.sfx.play(6, 0);
                    }
                }
                // Only guests in state 10 are evacuated; others are just removed from the queue.
                if (animator != null) {
                    Unit guest = (Unit) animator.getItem();
                    while (guest != null) {
                        animator.removeItem(guest);
                        if (guest.state == 10) {
                            AnimationSelector.evacuate(guest);
                        } else {
                            new StringBuffer().append("WARNING: Evacuation... building(").append(type).append("), guest(").append(guest.type).append(")... guest in outside").toString();
                        }
                        guest = (Unit) animator.getItem();
                    }
                }
                // unitNode is not reset between followers, so the host search resumes after the
                // last host found. Suppose the capacity is 4 and a host already holds 2. Three
                // followers give the first two to it (2 to 3, then 3 to 4), the host is then full,
                // and the third follower's search continues further down the list.
                ItemChain unitNode = World.buildingHead;
                Unit host = null;
                if (childSprites != null) {
                    for (int i1 = 0; i1 < childSprites.length; i1++) {
                        if (childSprites[i1] != null) {
                            if (host == null && unitNode != null) {
                                for (; unitNode != null; unitNode = unitNode.getNext()) {
                                    Unit candidate;
                                    // A host must be a different, still-present building of the
                                    // same type, not in state 17 or 14, with guestCount below this
                                    // building's guestCapacity.
                                    if ((candidate = (Unit) unitNode.getItem()) != null && candidate != this && candidate.type == type && !AnimationSelector.isAirTargetWide((Actor) candidate) && candidate.queuedCount < queueCapacity && (candidate.state & 0xFF) != 17 && (candidate.state & 0xFF) != 14) {
                                        host = candidate;
                                        break;
                                    }
                                }
                            }
                            // A follower currently inside is put outside before it is handed on.
                            if (childSprites[i1].state == 10) {
                                AnimationSelector.evacuate(childSprites[i1]);
                            }
                            // If no host was found, carrier becomes null and the follower is left
                            // without a building.
                            childSprites[i1].carried = host;
                            if (host != null) {
                                // The follower is appended at host.guestCount, so host.followers
                                // needs room up to this building's guestCapacity.
                                host.childSprites[host.queuedCount] = childSprites[i1];
                                host.queuedCount++;
                                if (host.type == 33 && ((World.agrellaTempleCount > 0 && childSprites[i1].type == 2) || (World.cryptaTempleCount > 0 && childSprites[i1].type == 3))) {
                                    host.heroCount++;
                                }
                                if (host.queuedCount >= queueCapacity) {
                                    host = null;
                                }
                            }
                            // Each slot is emptied and guestCount decremented, so the count
                            // reaches 0 once every non-null follower is handled.
                            childSprites[i1] = null;
                            queuedCount--;
                        }
                    }
                }
            } else {
                // Counts ticks since destruction started; this count selects the ruin animation at
                // 3.
                buildTimer++;
                if (animation.isAtEnd()) {
                    // A team 1 building announces its destruction when the crash animation ends.
                    if (category == 3 && team == 1) {
                        String message;
                        Main.addMessage(message = new StringBuffer().append(GameData.translate("dstrBuilding")).append(": ").append(GameMenu.getShortHelpText(type)).toString(), true);
                    }
                    animation = null;
                    // The whole state is replaced, so any task in the second byte is cleared too.
                    state = 12;
                    effectAnimId = Actor.shadowAnimFor(type, state, counter);
                    // The unit cap of 300 is checked once before the loop, so a building with five
                    // entries can push unitTotal from 299 to 304. The spawn point reads x from
                    // isoTable row isoX*2 and y from row isoX*2+1.
                    if (ghostIds != null) {
                        int length = ghostIds.length;
                        // The spawn position is the tile's screen position from cellCoords,
                        // shifted by World.offsetX2 on x.
                        int spawnX = World.cellCoords[tileI << 1][super.tileJ] + World.offsetX2;
                        int spawnY = World.cellCoords[(tileI << 1) + 1][super.tileJ];
                        if (World.unitCount < 300) {
                            for (int i1 = 0; i1 < length; i1++) {
                                // Each spawn picks a random entry of ghostIds, so a type can
                                // repeat; five entries give five spawns.
                                int spawnType = ghostIds[Main.randomBelow(length)];
                                World.spawnEffect(tileI, super.tileJ, spawnX, spawnY, spawnType, this, 1, 99, 2);
                            }
                        }
                    }
                    // Types that affect the maximum levels have them recomputed once the building
                    // is a ruin.
                    if (type == 36 || type == 37 || type == 35 || type == 39 || type == 48 || type == 44) {
                        GameMenu.updateMaxLevels();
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
                if (type != 77 && type != 78 && type != 79 || finished == 1) {
                    super.animation = Actor.ensureAnimation(super.animation, GameMenu.getRuinAnimation(type));
                    return;
                }
                int animId = 24612;
                if (type == 78) {
                    animId = 24616;
                } else if (type == 79) {
                    animId = 24620;
                }
                super.animation = Actor.ensureAnimation(super.animation, animId);
            }
            return;
        }
        // Building economy runs only for category 3 and type 76.
        if (category == 3 || type == 76) {
            if (type == 32) {
                // spawnTimer is static, so every type-32 entity advances it each tick.
                if (World.visitTimer++ >= World.respawnTime && World.currentTurn >= World.animFrame) {
                    setFlag(16777216, true);
                }
                // While action bit 16777216 is set, each tick rolls Main.randomBelow(10000) against
                // 70, so a visit happens after a random wait.
                if (hasFlag(16777216) && Main.randomBelow(10000) <= 70) {
                    World.visitTimer = 0;
                    setFlag(16777216, false);
                    Actor lastCandidate = null;
                    int found = 0;
                    ItemChain heroNode = World.effectList;
                    // limit is the hero's counter, or 1 if the hero is gone. Each valid
                    // market-group building gets a random share of the remaining slots, and any
                    // slots left after the walk go to the last valid building. For example, with
                    // limit 3, if the draws give 1 and 0, the last building receives the other 2.
                    int limit = 1;
                    if (!AnimationSelector.isAirTargetWide((Actor) World.player)) {
                        // The hero's level sets how many guests a visit brings.
                        limit = World.player.counter;
                    }
                    while (heroNode != null && found < limit) {
                        Actor candidate;
                        if (!AnimationSelector.isAirTargetWide((candidate = heroNode.getItem())) && (candidate.state & 0xFF) != 14 && (candidate.state & 0xFF) != 17) {
                            int count = Main.randomBelow(limit - found + 1);
                            lastCandidate = candidate;
                            for (int i1 = 0; i1 < count; i1++) {
                                AnimationSelector.assignGuest((Unit) candidate);
                                found++;
                            }
                        }
                        heroNode = heroNode.getNext();
                    }
                    if (found < limit && lastCandidate != null && !AnimationSelector.isAirTargetWide(lastCandidate) && (lastCandidate.state & 0xFF) != 14 && (lastCandidate.state & 0xFF) != 17) {
                        for (int i1 = 0; i1 < limit - found; i1++) {
                            AnimationSelector.assignGuest((Unit) lastCandidate);
                        }
                    }
                }
                // These run every tick the counter exceeds the thresholds, so a type-32 building
                // above both dispatches twice per tick.
                if (counter > alarmSeconds) {
                    AnimationSelector.dispatchGuest(this, false, -1, -1);
                }
                if (counter > auctionTimer) {
                    AnimationSelector.dispatchGuest(this, false, -1, -1);
                }
            }

            // Every 300 global ticks, tempX grows by heroCount times the hero's counter; the tempX
            // watch further down then replays the attachment animation.
            if (type == 50 && (state & 0xFF) != 14 && (state & 0xFF) != 17 && World.dayTicks % 300 == 0 && !AnimationSelector.isAirTargetWide((Actor) World.player)) {
                tempX += World.countH * World.player.counter;
            }
            // Type 41 income: nothing is earned while attachedIndex counts down; otherwise every
            // 1200 / (counter + 1) ticks tempX gains 90 + 30 * counter, doubled when
            // World.elfBungalowCount is positive. At level 1 that is 120 every 600 ticks, or 240.
            if (type == 41 && (state & 0xFF) != 14 && (state & 0xFF) != 17) {
                if (attachedIndex != -1) {
                    attachedIndex--;
                } else if (World.dayTicks % (1200 / (counter + 1)) == 0) {
                    int i1 = 90 + 30 * counter;
                    tempX += (World.elfBungalowCount <= 0) ? i1 : (i1 << 1);
                }
            }
            // No state check here. At counter 1 this adds 80 every 600 ticks (160 with unlock43),
            // and the new total goes to the gold achievements.
            if (type == 32 && World.dayTicks % (1200 / (counter + 1)) == 0) {
                int i1 = 60 + 20 * counter;
                MenuScreen.rewardSet5(World.pendingBuilds += (World.elfBungalowCount <= 0) ? i1 : (i1 << 1));
            }

            // Types 40, 45 and 29 are towers that run only when complete, not in low states 14 or
            // 17.
            if ((type == 40 || type == 45 || type == 29) && (state & 0xFF) != 14 && (state & 0xFF) != 17) {
                int i1 = 0;
                // i1 holds the task byte unshifted; 1536 is the 0x600 attack task set below. Any
                // other task, including 0, resets attackCooldown.
                if ((i1 = state & 0xFF00) != 1536) {
                    stepCount = 0;
                }
                // Fully repaired types 45 and 29 go back to animation 4106 each time an animation
                // finishes.
                if ((type == 45 || type == 29) && super.animation.isAtEnd() && hitPoints == super.size) {
                    super.animation = Actor.ensureAnimation(super.animation, 4106);
                }
                if (i1 == 0) {
                    // With the post-increment, a scan runs when tickCounter was a multiple of 20.
                    // The target found is stored in owner, which also feeds the owner counters at
                    // the end of update.
                    if (countdown++ % 20 == 0) {
                        super.owner = (Unit) AnimationSelector.findTarget(this, revealRadius, 1, 1, -1, true, -1);
                        if (super.owner != null && AnimationSelector.canReach(this, revealRadius)) {
                            // The task byte becomes 6, keeping the low state byte, and the attack
                            // count starts fresh.
                            state = state & ~0xFF00 | 0x600;
                            timer = 8;
                            stepCount = 0;
                        }
                    }
                } else if (i1 == 1536) {
                    // A target is dropped if it is gone or out of reach, on this team or team 3,
                    // or has propFlags 0x20 or 0x400. Dropping clears the task and sets timer to
                    // 4.
                    if (AnimationSelector.isAirTargetWide((Actor) super.owner) || !AnimationSelector.canReach(this, revealRadius) || super.owner.team == team || super.owner.team == 3 || super.owner != null && ((super.owner.modifiers & 0x20) != 0 || (super.owner.modifiers & 0x400) != 0)) {
                        super.owner = null;
                        state &= ~0xFF00;
                        timer = 4;
                    } else if ((stepCount++ & 0x1F) == 0) {
                        // At full alertState, types 45 and 29 only start animation 4107 on the
                        // 32-tick beat. They actually fire in the next branch, when the looping
                        // animation reaches frame homeTile.
                        if ((type == 45 || type == 29) && hitPoints == super.size) {
                            super.animation = Actor.ensureAnimation(super.animation, 4107);
                        } else {
                            facing = AnimationSelector.getDirection(super.tileI, super.tileJ, ((Actor) super.owner).tileI, ((Actor) super.owner).tileJ);
                            Effects.showEffect(this);
                            AnimationSelector.spawnArrowEffect(this, 12288, super.owner, (type == 40) ? 16 : 21, -1, effectOffsetX, effectOffsetY);
                        }
                    } else if ((type == 45 || type == 29) && super.animation.isLooping() && super.animation.frameIndex == effectFrame) {
                        facing = AnimationSelector.getDirection(super.tileI, super.tileJ, ((Actor) super.owner).tileI, ((Actor) super.owner).tileJ);
                        Effects.showEffect(this);
                        AnimationSelector.spawnArrowEffect(this, 12288, super.owner, 21, -1, effectOffsetX, effectOffsetY);
                    }
                }
            }
            // The low byte of state selects the building phase.
            switch (state & 0xFF) {
                // States 17 to 19 are driven by the hero; if the hero is gone, nothing here runs.
                case 17:
                case 18:
                case 19: {
                    if (AnimationSelector.isAirTargetWide((Actor) World.player)) {
                        break;
                    }
                    // Bit 4 of eventFlags limits the building-limit message to one showing.
                    if ((state & 0xFF) == 17 && World.countK >= World.maxKills && (World.frameFlags & 4) == 0) {
                        World.frameFlags |= 4;
                        MenuScreen.showIntro(GameData.translate("sMessageTitle"), GameData.translate("maxBuildingsReaching"), 11, 0, true);
                    }
                    // The delay is computed once per pending phase.
                    if (actionState == -1) {
                        // delay grows with the distance to the hero or the nearest type-46 unit
                        actionState = Math.abs(((Actor) World.player).tileI - super.tileI);
                        if (actionState < Math.abs(((Actor) World.player).tileJ - super.tileJ)) {
                            actionState = Math.abs(((Actor) World.player).tileJ - super.tileJ);
                        }
                        ItemChain unitNode2 = World.buildingHead;
                        while (unitNode2 != null) {
                            Actor occupant;
                            if ((occupant = unitNode2.getItem()) != null && occupant.type == 46 && occupant.state != 6) {
                                int dist;
                                if ((dist = Math.abs(occupant.tileI - super.tileI)) < Math.abs(occupant.tileJ - super.tileJ)) {
                                    dist = Math.abs(occupant.tileJ - super.tileJ);
                                }
                                if (actionState > dist) {
                                    actionState = dist;
                                }
                            }
                            unitNode2 = unitNode2.getNext();
                        }
                        // The distance in tiles times 8: a hero 5 tiles away gives 40 ticks.
                        actionState <<= 3;
                        // States 17, 18 and 19 use the inside, outside-level and by-level
                        // animations.
                        if ((state & 0xFF) == 17) {
                            super.animation = Actor.ensureAnimation(super.animation, GameMenu.getInsideAnimation(type));
                        } else if ((state & 0xFF) == 18) {
                            super.animation = Actor.ensureAnimation(super.animation, GameMenu.getAnimOutsideLevel(type, counter));
                        } else if ((state & 0xFF) == 19) {
                            super.animation = Actor.ensureAnimation(super.animation, GameMenu.getAnimByLevel(type, counter));
                        }
                        // The animation is restarted and hidden; its frame is then set directly
                        // from alertState instead of being played.
                        super.animation.reset();
                        super.animation.setVisible(false);
                    }
                    if ((state & 0xFF) == 17) {
                        int frameCount = super.animation.getFrameCount();
                        // For example, 8 frames with alertState 30 of maxHp 100 gives frame 2. The
                        // clamps keep the frame between 0 and 7.
                        super.animation.frameIndex = frameCount * hitPoints / super.size;
                        if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                        if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                    } else if ((state & 0xFF) == 18) {
                        int frameCount = super.animation.getFrameCount();
                        // levelFrame is the table value for the previous level: 8 frames,
                        // levelFrame 100 and hitPoints 150 of 300 give 8 * 50 / 200 = 2.
                        short levelFrame = GameMenu.getTableValue(type, counter - 1);
                        // Progress is measured from the level frame of the previous level:
                        // frameCount times (alertState - levelFrame) / (maxHp - levelFrame).
                        super.animation.frameIndex = frameCount * (hitPoints - levelFrame) / (super.size - levelFrame);
                        if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                        if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                    } else if ((state & 0xFF) == 19) {
                        int frameCount = super.animation.getFrameCount();
                        // This runs in reverse. With 8 frames, alertState 30 of 100 gives 8 -
                        // 9*30/100 = 6. At 0 it gives 8 (clamped to 7), and at full it gives -1
                        // (clamped to 0).
                        super.animation.frameIndex = frameCount - (frameCount + 1) * hitPoints / super.size;
                        if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                        if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                    }
                    // The delay counts down one per tick; finishAction acts only once it is 0.
                    if (actionState > 0) actionState--;
                    // wakeNearby runs every tick in these states, whatever the delay.
                    finishAction();
                    break;
                }
                // States 14 to 16 are construction, upgrade and repair in progress.
                case 14:
                case 15:
                case 16: {
                    // animation frame follows the building's progress
                    if ((state & 0xFF) == 14) {
                        int frameCount = super.animation.getFrameCount();
                        // With 8 frames and alertState 50 of 100, this gives 7*50/100 = 3. The
                        // frame reaches 7 only when alertState equals maxHp.
                        super.animation.frameIndex = (frameCount - 1) * hitPoints / super.size;
                        if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                        if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                    } else if ((state & 0xFF) == 15) {
                        int frameCount = super.animation.getFrameCount();
                        short levelFrame = GameMenu.getTableValue(type, counter - 1);
                        super.animation.frameIndex = frameCount * (hitPoints - levelFrame) / (super.size - levelFrame);
                        if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                        if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                    } else if ((state & 0xFF) == 16) {
                        int frameCount = super.animation.getFrameCount();
                        // The reverse mapping: 8 frames at 50 of 100 gives 7 - 3 = 4.
                        super.animation.frameIndex = frameCount - 1 - (frameCount - 1) * hitPoints / super.size;
                        if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                        if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                    }
                    // While pauseCounter is non-zero, progress stops and rewardDivisor grows each
                    // tick (except for type 75). Each later tick of progress then adds only
                    // rewardBase/rewardDivisor; for example 12/3 gives 4.
                    if (World.idleCounter != 0) {
                        if (type != 75) World.rewardDivisor++;
                    } else {
                        if (type == 75) {
                            // The division comes first, so maxHp 250 adds 10 per tick and any
                            // maxHp below 100 adds 0.
                            hitPoints += super.size / 100 * 5;
                        } else {
                            // Forcing the divisor to at least 1 keeps the next line from dividing
                            // by zero.
                            if (World.rewardDivisor == 0) World.rewardDivisor = 1;
                            hitPoints += World.defaultSpeed / World.rewardDivisor;
                        }
                        // When Missions.isPurchased(1) succeeds outside state 16, progress jumps past
                        // maxHp so the building completes this tick.
                        if (Missions.isPurchased(1) && (state & 0xFF) != 16) {
                            hitPoints = (short) (super.size + 1);
                        }
                        // Completion clamps hitPoints to size.
                        if (hitPoints > super.size) {
                            hitPoints = super.size;
                            // Messages and events are only for team-1 kind-3 buildings; completion
                            // itself below applies to every entity.
                            if (category == 3 && team == 1) {
                                // State 14 is a new building and 15 an upgrade; each gets its own
                                // message and sound.
                                if ((state & 0xFF) == 14) {
                                    String message;
                                    Main.addMessage(message = new StringBuffer().append(GameData.translate("bldBuilding")).append(": ").append(GameMenu.getShortHelpText(type)).toString(), false);
                                    // The newHero message appears when the matching World count is
                                    // exactly 1 for this building type.
                                    if ((type == 33 && World.warriorGuildCount == 1) || (type == 34 && World.rangerGuildCount == 1) || (type == 35 && World.countC == 1) || (type == 36 && World.agrellaTempleCount == 1) || (type == 37 && World.cryptaTempleCount == 1) || (type == 38 && World.krolmTempleCount == 1) || (type == 43 && World.elfBungalowCount == 1) || (type == 44 && World.dwarfWindMillCount == 1)) {
                                        String message2;
                                        Main.addMessage(message2 = GameData.translate("newHero"), false);
                                    }
                                    if (((type == 36 && World.agrellaTempleCount == 1) || (type == 37 && World.cryptaTempleCount == 1)) && World.warriorGuildCount == 1) {
                                        String message2;
                                        Main.addMessage(message2 = GameData.translate("newHeroInWarrGuild"), false);
                                    }
                                    if ((type == 35 && World.countC == 1) || (type == 36 && World.agrellaTempleCount == 1) || (type == 37 && World.cryptaTempleCount == 1)) {
                                        String message2;
                                        Main.addMessage(message2 = GameData.translate("newSpells"), false);
                                    }
                                    // A finished type 45 fetches its animation from getAnimFor.
                                    if (type == 45) {
                                        Actor.ensureAnimation(super.animation, AnimationSelector.getAnimFor(type));
                                    }
                                    Effects.sfx.play(0, 0);
                                } else if ((state & 0xFF) == 15) {
                                    String message;
                                    Main.addMessage(message = new StringBuffer().append(GameData.translate("updBuilding")).append(": ").append(GameMenu.getShortHelpText(type)).toString(), false);
                                    if (type == 32) {
                                        if (counter == 1) {
                                            String message2;
                                            Main.addMessage(message2 = GameData.translate("newBuildings"), false);
                                        } else if (counter == 2 && ((World.maxLevelB == 2 && World.cryptaTempleCount > 0) || (World.maxLevelA == 2 && World.agrellaTempleCount > 0) || (World.maxLevelC == 2 && World.countC > 0))) {
                                            String message2;
                                            Main.addMessage(message2 = GameData.translate("newUpgrades"), false);
                                        }
                                    } else if ((type == 35 && World.maxLevelC < counter + 1) || (type == 36 && World.maxLevelA < counter + 1) || (type == 37 && World.maxLevelB < counter + 1)) {
                                        String message2;
                                        Main.addMessage(message2 = GameData.translate("newSpells"), false);
                                    }
                                    Effects.sfx.play(2, 0);
                                }
                            }
                            // Only newly built buildings (state 14)
                            // report the build and take in units.
                            if ((state & 0xFF) == 14) {
                                if (type != 50) {
                                }
                                // unit types that move into a freshly built building
                                int type1 = -1;
                                int type2 = -1;
                                int type3 = -1;
                                // Move-in lists: type 33 takes types 0, 3 and 2, and each other
                                // listed building one type.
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
                                ItemChain unitNode = World.buildingHead;
                                if (type1 == -1 && type2 == -1 && type3 == -1) {
                                    unitNode = null;
                                }
                                while (unitNode != null) {
                                    Unit host;
                                    if ((host = (Unit) unitNode.getItem()).category == 1 && host.carried == null && (host.type == type1 || host.type == type2 || host.type == type3)) {
                                        host.carried = this;
                                        childSprites[queuedCount] = host;
                                        queuedCount++;
                                        if (host.type == type2 || host.type == type3) {
                                            heroCount++;
                                        }
                                        if (queuedCount >= queueCapacity) break;
                                    }
                                    unitNode = unitNode.getNext();
                                }
                            }
                            // An upgrade (state 15) raises counter, and effectId is refreshed to
                            // match the new level.
                            if ((state & 0xFF) == 15) {
                                counter++;
                                effectAnimId = Actor.shadowAnimFor(type, state, counter);
                            }
                            // The building returns to state 7 with its task byte kept. Types that
                            // affect max levels recompute them.
                            state = state & ~0xFF | 7;
                            if (type == 36 || type == 37 || type == 35 || type == 39 || type == 48 || type == 44) {
                                GameMenu.updateMaxLevels();
                            }
                        }
                    }
                    break;
                }
                // State 7 is a complete building.
                case 7: {
                    if (!AnimationSelector.isAirTargetWide((Actor) World.player)) {
                        // A partly damaged building on the hero's team goes to state 19 (0x13)
                        // while its task byte is kept.
                        if (hitPoints > 0 && hitPoints < super.size && team == World.player.team) {
                            state = state & ~0xFF | 0x13;
                        }
                    }
                    // flag picks between the inside animation (1) and the outside animation (0).
                    // For most types it is 1 when waitingList has an entity. For types 50, 75 and
                    // 249 it keeps the current choice of animation 1081, with a 1-in-1000 random
                    // switch; type 46 does the same with 1059 and a higher switch chance.
                    int flag = animator.getItem() != null ? 1 : 0;
                    if (type == 50 || type == 75 || type == 249) {
                        flag = super.animation.animationId == 1081 ? 1 : 0;
                        if (Main.randomBelow(1000) == 1) flag = flag == 0 ? 1 : 0;
                    } else if (type == 46) {
                        flag = super.animation.animationId == 1059 ? 1 : 0;
                        if (Main.randomBelow(1000) < 10) flag = flag == 0 ? 1 : 0;
                    }
                    // Types 45 and 29 keep whatever animation the tower logic above set. Types 28,
                    // 27 and 260 always use the inside animation.
                    if (type == 45 || type == 29) {
                    } else if (flag == 0 && type != 28 && type != 27 && type != 260) {
                        // flag 0 shows the unit animation for the level, and flag 1 the inside
                        // animation.
                        super.animation = Actor.ensureAnimation(super.animation, AnimationSelector.getUnitAnim(type, counter));
                        super.animation.setVisible(true);
                    } else {
                        super.animation = Actor.ensureAnimation(super.animation, GameMenu.getAnimInsideLevel(type, counter));
                        super.animation.setVisible(true);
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
                    // buildTimer counts from 0. Duration per type: 33 300, 34 250, 35 350, 36 150,
                    // 37 400, 38 120, 43 200, 44 400, any other 500.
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
                    // When Missions.isPurchased(8) succeeds, buildTimer jumps past the duration so
                    // the recruit finishes this tick.
                    if (Missions.isPurchased(8)) buildTimer = buildDuration + 1;
                    if (buildTimer > buildDuration) {
                        buildTimer = -1;
                        new StringBuffer().append("buildType: ").append(type).append("; hero is recruited...").toString();
                        // The task is cleared whether or not a hero came out. A full hero cap or
                        // guestCapacity therefore cancels the recruit, and task 512 also needs
                        // unlock36 or unlock37.
                        if (World.countH < World.maxTowers && queuedCount < queueCapacity) {
                            // Task 256 dispatches with false as the second argument and task 512
                            // with true.
                            if ((state & 0xFF00) == 256) {
                                AnimationSelector.dispatchGuest(this, false, -1, -1);
                            } else if (World.agrellaTempleCount > 0 || World.cryptaTempleCount > 0) {
                                AnimationSelector.dispatchGuest(this, true, -1, -1);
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
                    // Task 768 raises layer after 350 ticks, the same value that selects the
                    // 131072 base sprite.
                    if (buildTimer == -1) buildTimer = 0;
                    if (buildTimer >= 0) {
                        buildTimer++;
                        buildDuration = 350;
                    }
                    if (buildTimer > buildDuration) {
                        buildTimer = -1;
                        String message;
                        // The message shows weaponLevel before it is incremented.
                        Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("rschWeapon")).append(" ").append(layer).append(" ").append(GameData.translate("rschLevel")).toString(), false);
                        // layer rises by one per completed task.
                        layer++;
                        state &= ~0xFF00;
                        Effects.sfx.play(23, 0);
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
                        Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("rschArmor")).append(" ").append(super.facing).append(" ").append(GameData.translate("rschLevel")).toString(), false);
                        // super.facing rises by one per completed task 1024.
                        super.facing++;
                        state &= ~0xFF00;
                        Effects.sfx.play(23, 0);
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
                    if (energyCurrent == -1) energyCurrent = 0;
                    // energyCurrent counts from 0 to energyMax and is reset to -1 on completion.
                    if (energyCurrent >= 0) {
                        energyCurrent++;
                        if (type == 41) {
                            energyMax = 400;
                        } else {
                            energyMax = 500;
                        }
                    }
                    if (energyCurrent > energyMax) {
                        energyCurrent = -1;
                        Effects.sfx.play(23, 0);
                        // Only type 41 with tasks 0x10 to 0x13 and type 48 with tasks 0x10 to 0x15
                        // grant action bits. Every other task just posts the event and clears the
                        // task.
                        if (type == 41) {
                            // Type 41 tasks 0x10 to 0x13 set flags 256, 2, 512 and 1024 on the
                            // building.
                            if ((state & 0xFF00) == 4096) {
                                setFlag(256, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kMrktDay")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4352) {
                                setFlag(2, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kPotions")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4608) {
                                setFlag(512, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kRingProt")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4864) {
                                setFlag(1024, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kAmTel")).toString(), false);
                            }
                        }
                        // Type 48 tasks 0x10 to 0x15 set flags 32, 2048, 4096, 8192, 16384 and
                        // 32768.
                        if (type == 48 && !AnimationSelector.isAirTargetWide((Actor) this)) {
                            if ((state & 0xFF00) == 4096) {
                                setFlag(32, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kFBlast")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4352) {
                                setFlag(2048, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kMResist")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4608) {
                                setFlag(4096, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kTlprt")).toString(), false);
                            }
                            if ((state & 0xFF00) == 4864) {
                                setFlag(8192, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kMStorm")).toString(), false);
                            }
                            if ((state & 0xFF00) == 5120) {
                                setFlag(16384, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kFBall")).toString(), false);
                            }
                            if ((state & 0xFF00) == 5376) {
                                setFlag(32768, true);
                                String message;
                                Main.addMessage(message = new StringBuffer().append(GameData.translate("rschComplete")).append(": ").append(GameData.translate("kFShld")).toString(), false);
                            }
                            // pass researched spells on to type-7 units of high enough level
                            ItemChain unitNode = World.buildingHead;
                            // Every researched bit is applied again on each completion, not just
                            // the new one. Each spell has its own minimum counter on type-7 units;
                            // for example bit 32768 needs 2 and bit 8192 needs 7.
                            while (unitNode != null) {
                                Actor occupant;
                                if ((occupant = unitNode.getItem()) != null && occupant.type == 7) {
                                    Actor candidate = (Unit) occupant;
                                    if (hasFlag(32) && candidate.counter >= 3) candidate.setFlag(32, true);
                                    if (hasFlag(2048) && candidate.counter >= 6) candidate.setFlag(2048, true);
                                    if (hasFlag(4096) && candidate.counter >= 4) candidate.setFlag(4096, true);
                                    if (hasFlag(8192) && candidate.counter >= 7) candidate.setFlag(8192, true);
                                    if (hasFlag(16384) && candidate.counter >= 5) candidate.setFlag(16384, true);
                                    if (hasFlag(32768) && candidate.counter >= 2) candidate.setFlag(32768, true);
                                }
                                unitNode = unitNode.getNext();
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
        if (category == 5 || (category == 3 && (team == 2 || team > 3))) {
            // Types 54 to 57 show no damage frames.
            if (type != 54 && type != 55 && type != 56 && type != 57) {
                if (type != 77 && type != 78 && type != 79) {
                    if (hitPoints < super.size) {
                        // Below maxHp the animation is reset and its frame set from damage on
                        // every tick, using the same reverse formula as state 19.
                        super.animation = Actor.ensureAnimation(super.animation, GameMenu.getAnimByLevel(type, counter));
                        super.animation.reset();
                        super.animation.setVisible(false);
                        int frameCount = super.animation.getFrameCount();
                        super.animation.frameIndex = frameCount - (frameCount + 1) * hitPoints / super.size;
                        if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                        if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                    }
                } else {
                    // Types 77 to 79 drain only while they have hit points and fill left.
                    if (hitPoints > 0 && growTime > 0) {
                        if (World.currentTurn >= countdown) {
                            if (World.gameMode == 9) {
                                // Level 9 drains 10 per tick and other levels drain 1.
                                growTime -= 10;
                            } else {
                                growTime--;
                            }
                        }
                        if (hitPoints < super.size || growTime < frameCount) {
                            super.animation = Actor.ensureAnimation(super.animation, GameMenu.getAnimByLevel(type, counter));
                            super.animation.reset();
                            super.animation.setVisible(false);
                            int frameCount = super.animation.getFrameCount();
                            super.animation.frameIndex = frameCount - (frameCount + 1) * hitPoints / super.size;
                            int i1;
                            // The frame shows whichever of damage and drain is further along. With
                            // 8 frames, full alertState gives -1, while fill 40 of 100 gives 8 -
                            // 9*40/100 = 5, so frame 5 is shown.
                            if ((i1 = frameCount - (frameCount + 1) * growTime / this.frameCount) > super.animation.frameIndex) {
                                super.animation.frameIndex = i1;
                            }
                            if (super.animation.frameIndex < 0) super.animation.frameIndex = 0;
                            if (super.animation.frameIndex >= frameCount) super.animation.frameIndex = frameCount - 1;
                        }
                        if (growTime <= 0 && hitPoints > 0) {
                            // The event position packs tileX into the high 16 bits and tileY into
                            // the low bits.
                            AnimationSelector.spawnUnit(super.tileI << 16 | super.tileJ, 94, 999, team, this);
                            hitPoints = 0;
                            // The whole state is set to 11 and abandoned to 1. The next tick
                            // starts destruction, and the ruin animation is then chosen.
                            state = 11;
                            finished = 1;
                        }
                    }
                }
            }
        }
        // Type 32 compares the shared gold total in World.pendingBuilds.
        if (type == 32) {
            // If the attachment is still busy, a rise in gold is absorbed into lastTotal without
            // replaying the animation.
            if (!idleAnimation.isLooping() && lastGold < World.pendingBuilds) {
                idleAnimation.reset();
                idleAnimation.setLooping(true);
                lastGold = World.pendingBuilds;
                if (savedTeam == 1) {
                    Effects.sfx.play(8, 0);
                }
            } else {
                lastGold = World.pendingBuilds;
            }
        } else if (category == 3 && lastGold != tempX) {
            if (!idleAnimation.isLooping() && lastGold < tempX) {
                // A tag of 1 is always cleared here. Any other tag is cleared only when no type-10
                // unit has owner2 set to this building.
                if (waitTicks == 1) {
                    waitTicks = 0;
                }
                idleAnimation.reset();
                idleAnimation.setLooping(true);
                if (savedTeam == 1) {
                    Effects.sfx.play(8, 0);
                }
                lastGold = tempX;
                ItemChain unitNode = World.buildingHead;
                boolean hasUnit = false;
                while (unitNode != null) {
                    Actor occupant;
                    if ((occupant = unitNode.getItem()) != null && occupant.type == 10 && ((Unit) occupant).owner == this) {
                        hasUnit = true;
                        break;
                    }
                    unitNode = unitNode.getNext();
                }
                if (!hasUnit) {
                    waitTicks = 0;
                }
            } else {
                lastGold = tempX;
            }
        }
        // The type picks one per-type routine; types not listed run none.
        switch (this.type) {
            // Types 0 to 9 run tick.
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
                tickBonus();
                break;
            }
            case 15: {
                tickNormal();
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
            case 370:
            case 371:
            case 372:
            case 373: {
                // Spawners count pressCount up to pressTimer and arm a spawn from turn healCount
                // on; each armed tick then succeeds when randomBelow(10000) <= 70, 71 chances in
                // 10000.
                if (++pressCount >= pressTimer && World.currentTurn >= healCount) {
                    setFlag(16777216, true);
                }
                if (hasFlag(16777216)) {
                    if (Main.randomBelow(10000) <= 70) {
                        pressCount = 0;
                        setFlag(16777216, false);
                        int length;
                        // Types 51 and 52 size their cap from World.rewardIds, the others from
                        // equipment.
                        if (this.type != 51 && this.type != 52) {
                            length = this.equipment.length;
                        } else {
                            length = World.rewardIds.length;
                        }
                        // The cap is twice the type list length. For example, 3 types allow
                        // spawning while unitCount is below 6, and the cap is also passed on to
                        // dispatchGuest.
                        int i1 = length << 1;
                        // Spawning also needs World.unitCount below 300.
                        if (World.unitCount < 300 && nextIndex < i1) {
                            AnimationSelector.dispatchGuest(this, false, -1, i1);
                        }
                    }
                }
                break;
            }
            // Type 53 arms its spawn after World.lightRadius ticks and caps at twice its equipment
            // length, 4 for its two entries.
            case 53: {
                // effectId is refreshed every tick from type, state and counter.
                effectAnimId = Actor.shadowAnimFor(type, state, counter);
                if (++pressCount >= World.lightRadius && World.currentTurn >= healCount) {
                    setFlag(16777216, true);
                }
                if (hasFlag(16777216)) {
                    if (Main.randomBelow(10000) <= 70) {
                        pressCount = 0;
                        setFlag(16777216, false);
                        if (World.unitCount < 300 && nextIndex < this.equipment.length << 1) {
                            AnimationSelector.dispatchGuest(this, false, -1, -1);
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
            case 251: {
                // These enemy types run updateAi.
                updateAi();
                break;
            }
            case 260: {
                updateNearby();
                break;
            }
            case 320:
            case 321: {
                updateAi();
                break;
            }
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306: {
                moveAlongPath();
                break;
            }
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335: {
                updateBehavior();
                break;
            }
        }
        // keep the pressure counters of the current and the previous owner in step
        if (attackKind == 1 || attackKind == 2) {
            // When the target changed, a new target within 15 tiles gets pressure: melee adds 1 to
            // its cooldown. Ranged adds 1 to its spawnTimer, and once that passes 10 for units of
            // categories 1 and 2, or 2 for others, it is reset and cooldown rises by 3 or 2.
            if (previousOwner != super.owner) {
                if (super.owner != null && Math.abs(super.tileI - ((Actor) super.owner).tileI) <= 15 && Math.abs(super.tileJ - ((Actor) super.owner).tileJ) <= 15) {
                    if (attackKind == 1) {
                        ((Actor) super.owner).cooldown++;
                    } else if (attackKind == 2) {
                        super.owner.spawnTimer++;
                        if (super.owner.category == 1 || super.owner.category == 2) {
                            if (super.owner.spawnTimer > 10) {
                                ((Actor) super.owner).cooldown += 3;
                                super.owner.spawnTimer = 0;
                            }
                        } else if (super.owner.spawnTimer > 2) {
                            ((Actor) super.owner).cooldown += 2;
                            super.owner.spawnTimer = 0;
                        }
                    }
                }
                // For the previous owner, respawnTimer is clamped at 0, and cooldown drops by one
                // whenever respawnTimer sits at 0; cooldown is then clamped at 0.
                if (previousOwner != null) {
                    if (attackKind == 1) {
                        ((Actor) previousOwner).cooldown--;
                    } else if (attackKind == 2) {
                        previousOwner.spawnTimer--;
                        if (previousOwner.spawnTimer < 0) previousOwner.spawnTimer = 0;
                        if (previousOwner.spawnTimer == 0) ((Actor) previousOwner).cooldown--;
                    }
                    if (((Actor) previousOwner).cooldown < 0) ((Actor) previousOwner).cooldown = 0;
                }
            }
        }
        // Cooldown above 50 is reset to 0 rather than capped.
        if (super.cooldown > 50) {
            super.cooldown = 0;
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
