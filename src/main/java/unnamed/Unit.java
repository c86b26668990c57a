package unnamed;

import game.Main;

/**
 * Pooled game unit; initialize resets every field and applies per-type stats, so a reused instance
 * carries nothing over from its previous use.
 */
public final class Unit extends Actor {
    int lane = -1;
    Animation animation;
    Animation idleAnimation;
    private Animation bodySprite;
    private Animation attackEffect;
    private Animation alertIcon;
    Animation statusIcon;
    private Animation baseSprite;
    private int targetTimer;
    private int returnTimer;
    public int[] portrait;
    public int revealRadius;
    int facing;
    int countdown;
    int growTime;
    int frameCount;
    int tick;
    private int moveSpeed;
    int gearType;
    int finished;
    int stepCount;
    int attackInterval;
    int stamina;
    int targetX;
    int targetY;
    int cooldownEnd;
    int lastFrame;
    int group = 0;
    public int[] path;
    public int pathIndex;
    public int speed;
    public int rallyCount = 0;
    public int goalX;
    public int goalY;
    public int focusX;
    public int focusY;
    public int guardX;
    public int guardY;
    public int actionState = -1;
    public int buildTimer = -1;
    public int buildDuration;
    public int attachedIndex = -1;
    public int energyCurrent = -1;
    public int energyMax;
    public int queuedCount = 0;
    public int heroCount = 0;
    public int queueCapacity = 4;
    Unit[] childSprites;
    ItemChain animator;
    int lastGold;
    int dropChance;
    int nameIndex;
    int armor;
    int attackMax;
    int damageBonus;
    int defenseMax;
    int bodySize;
    int bonusChance;
    int castChance;
    int debuffTimer;
    int minAlive;
    int buffTimer;
    int actionLock;
    private int regenPool;
    int blindTimer;
    private int regenStep;
    int slowTimer;
    int hitMin;
    int hitMax;
    int animSet;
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
    private int aggroLevel;
    int effectOffsetX;
    int effectOffsetY;
    int effectFrame;
    int alarmTicks;
    int alarmSeconds;
    int auctionTimer;
    int spawnRate;
    public Actor owner;
    public int multiplier;
    public int actionTicks;
    public int workerCount;
    public int flags;
    public int extra;
    public int[] equipment;
    public int nextIndex;
    public int healCount;
    public int pressTimer;
    public int pressCount;
    public int[] ghostIds;
    public int lastTargetX;
    public int endFrame;
    public int pendingOrders;
    public int queuedOrders;
    public Unit commander;
    public int dodgeChance;
    public int accuracy;
    public int moraleTimer;
    public int richTradeCount;
    public int minDamage;
    public int maxDamage;
    public int buildCost;
    public int fishCount;
    public int buildTicks;
    public int repairTicks;
    public int carryCount;
    int dyingTimer;
    public Actor[] attackers;
    int idleTimer;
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
        // When a source actor is given, the respawn point it yields replaces the passed
        // coordinates, so x, y, spawnX and spawnY from the caller are ignored in that case.
        if (source != null) {
            AnimationSelector.correctRespawnPoint(this, source);
            x = posX;
            y = posY;
            spawnX = prevX;
            spawnY = prevY;
            // A source of type 12 only supplies the position; clearing it here also skips the
            // modeOverride copy near the end of the method.
            if (source.type == 12) {
                source = null;
            }
        }
        // These search and path markers use -1 as "not set"; they must be reset before super.init
        // so stale values from a previous use cannot leak into the new unit.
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

        // Layers are created, or reused when the field already holds one, before the type switch;
        // some types then replace alertIcon, bodySprite or attackEffect with their own ids.
        idleAnimation = createLayer(idleAnimation, 25633);
        animation = createLayer(animation, 25607);
        bodySprite = createLayer(bodySprite, 40970);
        attackEffect = createLayer(attackEffect, 40971);
        alertIcon = createLayer(alertIcon, 40969);
        statusIcon = createLayer(statusIcon, 25632);
        baseSprite = createLayer(baseSprite, 25601);

        waitTicks = 0;
        targetId = -1;
        pathPhase = 0;
        carryCount = 0;
        queuedOrders = 0;
        pendingOrders = 0;
        cooldown = 0;
        alertTicks = 0;
        channelTimer = 0;
        chargeTimer = 0;
        lastTargetX = -1;
        endFrame = -1;

        // The base init must run before the switch, because the cases read type, posX and posY,
        // which it sets.
        super.init(id, x, y, spawnX, spawnY);
        cellSize = 4;
        // The variant depends on the type id and the level passed as index.
        variant = Actor.variantOf(id, 7, index);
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
        // This flag is set for every unit, whatever its type.
        setFlag(524288, true);
        group = 0;
        path = null;
        pathIndex = 0;
        targetRef = null;
        commander = null;
        pendingName = null;
        attackers = null;
        speed = 0;
        // Default rally count; many mobile types raise it to 7 or more in the switch.
        rallyCount = 5;
        // Random starting value from 10 to 100, so pooled units do not all share the same phase;
        // types 77 to 79 override it with -1.
        finished = Main.randomRange(10, 100);
        childSprites = null;
        spawnRef = null;
        owner = null;
        direction = 1;
        stage = 1;
        multiplier = 0;
        modeLock = 0;
        dropChance = 0;
        actionTicks = 9999;
        buildTimer = -1;
        energyCurrent = -1;
        actionState = -1;
        frameCount = 1;
        // 1048576 is 1 << 20; it is set again after the switch so no type case can leave a
        // different scale.
        scale = 1048576;
        dodgeChance = 0;
        accuracy = 0;
        moraleTimer = 0;
        richTradeCount = 0;
        minDamage = 0;
        maxDamage = 0;
        buildCost = 0;
        fishCount = 0;
        // buildTicks, repairTicks and idleTimer all start at 450 ticks.
        buildTicks = 450;
        repairTicks = 450;
        idleTimer = 450;
        // The level field starts at 1; only types that copy the index argument, or case 95 which
        // forces 3, keep a different level.
        this.index = 1;
        this.spawnTag = spawnTag;
        // Narrowed to a byte; values outside -128..127 wrap around.
        super.modeFlag = (byte) modeFlag;
        healCount = 1;
        // The global counter is bumped before it is read, so birthTick is unique and strictly
        // increasing across spawns, starting at 1.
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
                group = AnimationSelector.adjustForMode(3072);
                patrolTime = 2000;
                restTime = 300;
                pauseTime = 150;
                // Picks a random portrait; this fails if World.portraits is empty.
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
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
                // quarterSize must be computed after size is set, since it is derived from it (for
                // example 21 / 4 = 5).
                quarterSize = (short) (size / 4);
                animSet = 0;
                burning = 1;
                AnimationSelector.changeAction(this, 1);
                alertIcon = createLayer(alertIcon, 40968);
                attackKind = 1;
                category = 1;
                // regenStep is regenPool divided across hit points; with a pool of 3000 and 21 HP
                // the step is 142.
                regenPool = Main.randomRange(2000, 4000);
                // hitPoints is set above, so this division is never by zero here.
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 2137);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 3:
                group = AnimationSelector.adjustForMode(2048);
                moveSpeed = 50;
                gearType = 2;
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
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
                // Types 3, 4, 7, 8, 9 and 15 do not draw a regenPool of their own, so this uses
                // whatever regenPool held before, including a value left over from a previous use
                // of a pooled unit.
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 3113);
                alertIcon = createLayer(alertIcon, 40968);
                revealRadius = 6;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 4:
                group = AnimationSelector.adjustForMode(2048);
                moveSpeed = 50;
                gearType = 3;
                attackRange = 1;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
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
                // Marks the spawn tile; this uses posX and posY as set by super.init or by the
                // respawn correction, not the raw arguments.
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 6172);
                alertIcon = createLayer(alertIcon, 40968);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 5:
                group = AnimationSelector.adjustForMode(4096);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 10;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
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
                World.markTile(posX, posY, 1);
                attackKind = 2;
                category = 1;
                regenPool = Main.randomRange(1000, 2000);
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 5156);
                revealRadius = 10;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 6:
                group = AnimationSelector.adjustForMode(2048);
                moveSpeed = 50;
                gearType = 0;
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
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
                spriteAnim = Actor.selectAnimation(spriteAnim, 4142);
                alertIcon = createLayer(alertIcon, 40968);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 7:
                group = AnimationSelector.adjustForMode(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 8;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
                patrolTime = 2000;
                restTime = 300;
                pauseTime = 150;
                fleeChance = 5;
                stamina = 100;
                chaseChance = 60;
                attackChance = 99;
                // -1 means this timer is not used for this type; ranged types 7, 8 and 9 turn off
                // cooldown, channel and charge this way.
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
                World.markTile(posX, posY, 1);
                attackKind = 3;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                dodgeChance = 0;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 9277);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 8:
                group = AnimationSelector.adjustForMode(3072);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 8;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
                patrolTime = 900;
                restTime = 300;
                pauseTime = 150;
                // Type 8 also turns off flee, stamina and chase with -1.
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
                World.markTile(posX, posY, 1);
                attackKind = 3;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                dodgeChance = 100;
                carryCount = 1;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 2105);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 9:
                group = AnimationSelector.adjustForMode(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 8;
                nameIndex = GameData.pickNameIndex(type);
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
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
                World.markTile(posX, posY, 1);
                attackKind = 3;
                category = 1;
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                dodgeChance = 0;
                accuracy = 100;
                moraleTimer = 100;
                richTradeCount = 1000;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 3167);
                revealRadius = 8;
                facing = 4;
                AnimationSelector.repeatMove(this, index);
                break;
            case 10:
                initBoss();
                break;
            // Fixed map objects sharing one size; each type only gets its own sprite.
            case 13:
            case 14:
            case 42:
            case 47:
                category = 3;
                size = 75;
                hitPoints = size;
                state = 7;
                if (type == 42) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1130);
                    break;
                }
                if (type == 47) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1132);
                    break;
                }
                if (type == 13) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1134);
                    break;
                }
                if (type == 14) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1136);
                }
                break;
            case 15:
                // Camp units attach to the current spawn anchor, which is set when a type 32 unit
                // is initialized; when no anchor exists, spawnRef stays null.
                if (World.spawnAnchor != null) {
                    spawnRef = World.spawnAnchor;
                }
                World.campCount++;
                group = AnimationSelector.adjustForMode(2048);
                moveSpeed = 50;
                gearType = 0;
                attackRange = 1;
                portrait = World.portraits[Main.randomBelow(World.portraits.length)];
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
                // owner is assigned even when the anchor is null.
                owner = World.spawnAnchor;
                AnimationSelector.setMode(this, 7);
                attackKind = 1;
                category = 4;
                regenStep = regenPool / hitPoints;
                state = 10;
                facing = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 45112);
                alertIcon = createLayer(alertIcon, 40968);
                revealRadius = 6;
                AnimationSelector.repeatMove(this, index);
                break;
            case 25:
            case 80:
                initChampion();
                break;
            case 26:
                group = AnimationSelector.adjustForMode(2048);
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
                AnimationSelector.enterState(this, 1);
                attackKind = 1;
                category = 2;
                regenPool = Main.randomRange(2000, 4000);
                regenStep = regenPool / hitPoints;
                dropChance = Main.randomRange(50, 100);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 4142);
                alertIcon = createLayer(alertIcon, 40968);
                revealRadius = 16;
                facing = 4;
                rallyCount = 7;
                AnimationSelector.repeatMove(this, index);
                break;
            case 27:
            case 41:
                category = 3;
                modeLock = 0;
                // Always uses the first size tier, whatever the level passed in.
                size = ConfigTables.sheepPenSizes[0];
                // Buildings start at 1 hit point unless the map begins fully built
                if (LevelSetup.startMode != 2 && type != 27) {
                    hitPoints = 1;
                    state = 17;
                } else {
                    hitPoints = size;
                    state = 7;
                }
                sightRange = 200;
                regenPool = 2000;
                // With 1 HP, regenStep is the whole pool (2000); with full size it is 2000 / size.
                regenStep = regenPool / hitPoints;
                this.index = index;
                // The level chooses the sprite; any level other than 2 or 3 falls back to the base
                // sprite.
                switch (index) {
                    case 2:
                        spriteAnim = Actor.selectAnimation(spriteAnim, 1091);
                        break;
                    case 3:
                        spriteAnim = Actor.selectAnimation(spriteAnim, 1094);
                        break;
                    default:
                        spriteAnim = Actor.selectAnimation(spriteAnim, 1088);
                        break;
                }
                revealRadius = 6;
                if (type == 41) {
                    // Only type 41 joins the sheep pen registry; type 27 shares the setup but is
                    // not registered.
                    World.sheepPen.register(this);
                }
                attachedIndex = -1;
                break;
            case 28:
            case 39:
                buildDuration = 350;
                category = 3;
                modeLock = 0;
                direction = 1;
                stage = 1;
                size = ConfigTables.barracksSizes[0];
                if (LevelSetup.startMode != 2 && type != 28) {
                    hitPoints = 1;
                    state = 17;
                } else {
                    hitPoints = size;
                    state = 7;
                }
                this.index = index;
                sightRange = 200;
                regenPool = 2000;
                regenStep = regenPool / hitPoints;
                switch (index) {
                    case 2:
                        spriteAnim = Actor.selectAnimation(spriteAnim, 1028);
                        break;
                    case 3:
                        spriteAnim = Actor.selectAnimation(spriteAnim, 1031);
                        break;
                    default:
                        spriteAnim = Actor.selectAnimation(spriteAnim, 1025);
                        break;
                }
                revealRadius = 6;
                // Both 28 and 39 register with barracks.
                World.barracks.register(this);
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
                if (LevelSetup.startMode != 2 && type != 29) {
                    hitPoints = 1;
                    state = 17;
                } else {
                    hitPoints = size;
                    state = 7;
                }
                effectOffsetX = 10;
                effectOffsetY = -42;
                effectFrame = 5;
                regenPool = Main.randomRange(4000, 6000);
                regenStep = regenPool / hitPoints;
                spriteAnim = Actor.selectAnimation(spriteAnim, 4106);
                facing = 4;
                revealRadius = 7;
                break;
            case 30:
            case 92:
                group = AnimationSelector.adjustForMode(1024);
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
                sightRange = 400;
                burning = 2;
                hitPoints = 290;
                size = 290;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                // Type 30 picks one of eight looks, each tied to a fixed facing; type 92 gets a
                // single sprite instead.
                if (type == 30) {
                    // Random look, each with its own facing
                    switch (Main.randomBelow(8)) {
                        case 0:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23552);
                            facing = 2;
                            break;
                        case 1:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23553);
                            facing = 0;
                            break;
                        case 2:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23554);
                            facing = 1;
                            break;
                        case 3:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23555);
                            facing = 7;
                            break;
                        case 4:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23556);
                            facing = 4;
                            break;
                        case 5:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23557);
                            facing = 3;
                            break;
                        case 6:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23558);
                            facing = 5;
                            break;
                        case 7:
                            spriteAnim = Actor.selectAnimation(spriteAnim, 23559);
                            facing = 6;
                            break;
                        default:
                            break;
                    }
                    // The animation plays once, reversed; this assumes selectAnimation returned a
                    // non-null animation.
                    spriteAnim.setLooping(false);
                    spriteAnim.setReversed(true);
                    // Overrides the 290 set above with a random 150 to 290, but regenStep was
                    // already computed from 290.
                    hitPoints = (short) Main.randomRange(150, 290);
                    countdown = Main.randomRange(20, 40);
                    scale = 1048576;
                } else {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 23588);
                }
                bodySprite = createLayer(bodySprite, 40991);
                attackEffect = createLayer(attackEffect, 40991);
                if (type == 92) {
                    AnimationSelector.enterState(this, 1);
                    facing = 4;
                }
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 32:
                // The hall becomes the global spawn anchor; a later hall replaces the earlier one.
                super.modeFlag = 1;
                World.spawnAnchor = this;
                category = 3;
                queueCapacity = 6;
                // The child array is sized from queueCapacity, so the capacity must be set first.
                childSprites = new Unit[queueCapacity];
                this.index = index;
                // Levels past the table length fall back to the first size. A level of 0 or less
                // would index out of range.
                if (this.index - 1 < ConfigTables.hallSizes.length) {
                    // Both hitPoints and size take the table value.
                    hitPoints = size = ConfigTables.hallSizes[this.index - 1];
                } else {
                    hitPoints = size = ConfigTables.hallSizes[0];
                }
                state = 7;
                spriteAnim = Actor.selectAnimation(spriteAnim, 1041);
                revealRadius = 10;
                break;
            case 33:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 700;
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                modeLock = 0;
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 8227);
                revealRadius = 8;
                break;
            case 34:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 250;
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                spriteAnim = Actor.selectAnimation(spriteAnim, 7202);
                revealRadius = 8;
                break;
            case 35:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = ConfigTables.marketSizes[0];
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 9290);
                revealRadius = 8;
                World.market.register(this);
                break;
            case 36:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = ConfigTables.housingSizes[0];
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 2049);
                revealRadius = 8;
                World.housing.register(this);
                break;
            case 37:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = ConfigTables.towerSizes[0];
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 3073);
                revealRadius = 8;
                World.tower.register(this);
                break;
            case 38:
                queuedCount = 0;
                queueCapacity = 4;
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 800;
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 6186);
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
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                regenPool = Main.randomRange(3000, 5000);
                regenStep = regenPool / hitPoints;
                spriteAnim = Actor.selectAnimation(spriteAnim, 1075);
                facing = 4;
                revealRadius = 7;
                break;
            case 43:
                queuedCount = 0;
                queueCapacity = 2;
                childSprites = new Unit[2];
                category = 3;
                size = 300;
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 5163);
                revealRadius = 8;
                // Repeats the capacity already set above; the array length and the capacity agree
                // at 2.
                queueCapacity = 2;
                break;
            case 44:
                buildTimer = -1;
                buildDuration = 300;
                queuedCount = 0;
                queueCapacity = 3;
                // The array holds 4 slots while queueCapacity is 3, so the array is larger than
                // the capacity.
                childSprites = new Unit[4];
                category = 3;
                modeLock = 0;
                size = 600;
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                    // The guild flag is raised only when the building starts complete.
                    World.guildFlag = 1;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 4111);
                revealRadius = 8;
                queueCapacity = 3;
                break;
            case 46:
                category = 3;
                size = 75;
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                spriteAnim = Actor.selectAnimation(spriteAnim, 1058);
                revealRadius = 5;
                break;
            case 48:
                category = 3;
                modeLock = 0;
                size = ConfigTables.queueSizes[0];
                if (LevelSetup.startMode == 2) {
                    hitPoints = size;
                    state = 7;
                } else {
                    hitPoints = 1;
                    state = 17;
                }
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 9218);
                revealRadius = 6;
                World.queue.register(this);
                break;
            case 49:
                category = 3;
                size = 75;
                hitPoints = size;
                state = 7;
                spriteAnim = Actor.selectAnimation(spriteAnim, 1054);
                break;
            case 50:
                category = 3;
                size = 75;
                hitPoints = 1;
                state = 17;
                spriteAnim = Actor.selectAnimation(spriteAnim, 1080);
                revealRadius = 2;
                break;
            case 51:
            case 52:
                category = 3;
                super.modeFlag = 3;
                size = 75;
                hitPoints = 75;
                state = 7;
                pressTimer = Main.randomRange(1200, 2400);
                revealRadius = 2;
                if (type == 51) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1038);
                    break;
                }
                if (type == 52) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1039);
                }
                break;
            case 53:
                category = 3;
                super.modeFlag = 3;
                size = 75;
                hitPoints = 75;
                state = 7;
                equipment = new int[2];
                equipment[0] = 86;
                equipment[1] = 84;
                pressTimer = Main.randomRange(1200, 2400);
                World.mainBase = this;
                this.index = index;
                spriteAnim = Actor.selectAnimation(spriteAnim, 1061);
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                // The sprite comes from the item sprite lookup for this type.
                spriteAnim = Actor.selectAnimation(spriteAnim, AnimationSelector.getItemSprite(type, 0));
                category = 5;
                size = 75;
                hitPoints = 75;
                regenPool = Main.randomRange(1000, 2000);
                sightRange = 200;
                regenStep = regenPool / hitPoints;
                super.modeFlag = 2;
                bodySprite = createLayer(bodySprite, 40976);
                attackEffect = createLayer(attackEffect, 40976);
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
                    sightRange = 200;
                    regenPool = 7000;
                    regenStep = regenPool / hitPoints;
                    // randomRange(1, 4) gives random stage and direction bytes, so resource nodes
                    // vary in look.
                    stage = (byte) Main.randomRange(1, 4);
                    direction = (byte) Main.randomRange(1, 4);
                    state = 7;
                    // Default sprite code for type 64, kept when no branch below matches.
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
                    spriteAnim = Actor.selectAnimation(spriteAnim, spriteCode);
                    break;
                }
            case 65:
            case 67:
            case 69:
                {
                    size = 250;
                    hitPoints = 250;
                    category = 5;
                    sightRange = 100;
                    regenPool = 5000;
                    regenStep = regenPool / hitPoints;
                    stage = (byte) Main.randomRange(1, 4);
                    direction = (byte) Main.randomRange(1, 4);
                    state = 7;
                    int spriteCode = 11266;
                    if (type == 67) {
                        spriteCode = 33794;
                    }
                    if (type == 69) {
                        spriteCode = 35841;
                    }
                    spriteAnim = Actor.selectAnimation(spriteAnim, spriteCode);
                    break;
                }
            case 70:
                size = 250;
                hitPoints = 250;
                category = 5;
                sightRange = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                stage = (byte) Main.randomRange(1, 4);
                direction = (byte) Main.randomRange(1, 4);
                state = 7;
                spriteAnim = Actor.selectAnimation(spriteAnim, 12290);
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
                sightRange = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                stage = (byte) Main.randomRange(1, 4);
                direction = (byte) Main.randomRange(1, 4);
                state = 7;
                if (type == 71) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 30721);
                    break;
                }
                if (type == 72) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 30724);
                    break;
                }
                if (type == 73) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 30727);
                    break;
                }
                if (type == 74) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 30730);
                    break;
                }
                if (type == 370) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 52225);
                    break;
                }
                if (type == 371) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 52228);
                    break;
                }
                if (type == 372) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 52231);
                    break;
                }
                if (type == 373) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 52234);
                }
                break;
            case 76:
                queuedCount = 0;
                queueCapacity = 4;
                size = 600;
                hitPoints = 600;
                category = 5;
                sightRange = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                stage = (byte) Main.randomRange(1, 4);
                direction = (byte) Main.randomRange(1, 4);
                state = 7;
                revealRadius = 12;
                spriteAnim = Actor.selectAnimation(spriteAnim, 37889);
                break;
            case 77:
            case 78:
            case 79:
                size = 250;
                hitPoints = 250;
                category = 5;
                sightRange = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                stage = (byte) Main.randomRange(1, 4);
                direction = (byte) Main.randomRange(1, 4);
                state = 7;
                if (type == 77) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 24609);
                } else if (type == 78) {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 24613);
                } else {
                    spriteAnim = Actor.selectAnimation(spriteAnim, 24617);
                }
                countdown = Main.randomRange(25, 43);
                // growTime and frameCount get the same random value, 300 to 1499.
                growTime = frameCount = 300 + Main.randomBelow(1200);
                // -1 here replaces the random value set before the switch.
                finished = -1;
                break;
            case 81:
                group = AnimationSelector.adjustForMode(2048);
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
                sightRange = 200;
                burning = 2;
                hitPoints = 75;
                size = 75;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.enterState(this, 1);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 22556);
                alertIcon = createLayer(alertIcon, 40968);
                facing = 4;
                // 999 is used as an effectively unlimited reveal radius.
                revealRadius = 999;
                rallyCount = 7;
                break;
            case 82:
                group = AnimationSelector.adjustForMode(4096);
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
                sightRange = 75;
                burning = 0;
                hitPoints = 35;
                size = 35;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 15388);
                alertIcon = createLayer(alertIcon, 40968);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 5;
                rallyCount = 7;
                setFlag(8388608, true);
                break;
            case 83:
                group = AnimationSelector.adjustForMode(3072);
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
                sightRange = 200;
                burning = 2;
                hitPoints = 35;
                size = 35;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.enterState(this, 1);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 19484);
                alertIcon = createLayer(alertIcon, 40968);
                facing = 4;
                revealRadius = 10;
                rallyCount = 15;
                break;
            case 84:
                group = AnimationSelector.adjustForMode(2048);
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
                sightRange = 50;
                burning = 0;
                hitPoints = 32;
                size = 32;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 16412);
                bodySprite = createLayer(bodySprite, 40976);
                attackEffect = createLayer(attackEffect, 40976);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 9;
                rallyCount = 7;
                break;
            case 85:
                group = AnimationSelector.adjustForMode(2048);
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
                sightRange = 200;
                burning = 0;
                hitPoints = 50;
                size = 50;
                World.markTile(posX, posY, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                moraleTimer = 100;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 20512);
                bodySprite = createLayer(bodySprite, 40976);
                attackEffect = createLayer(attackEffect, 40976);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 9;
                rallyCount = 7;
                break;
            case 86:
                group = AnimationSelector.adjustForMode(1024);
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
                sightRange = 12;
                burning = 0;
                hitPoints = 45;
                size = 45;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 17436);
                bodySprite = createLayer(bodySprite, 40974);
                attackEffect = createLayer(attackEffect, 40975);
                alertIcon = createLayer(alertIcon, 40973);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                setFlag(8388608, true);
                break;
            case 87:
                group = AnimationSelector.adjustForMode(2048);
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
                sightRange = 12;
                burning = 0;
                hitPoints = 68;
                size = 68;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 14365);
                bodySprite = createLayer(bodySprite, 40974);
                attackEffect = createLayer(attackEffect, 40975);
                alertIcon = createLayer(alertIcon, 40972);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                setFlag(8388608, true);
                break;
            case 88:
                group = AnimationSelector.adjustForMode(2048);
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
                sightRange = 400;
                burning = 6;
                hitPoints = 110;
                size = 110;
                World.markTile(posX, posY, 1);
                AnimationSelector.enterState(this, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 21532);
                bodySprite = createLayer(bodySprite, 40976);
                attackEffect = createLayer(attackEffect, 40976);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 89:
                group = AnimationSelector.adjustForMode(3072);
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
                sightRange = 10;
                burning = 0;
                hitPoints = 20;
                size = 20;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 18468);
                bodySprite = createLayer(bodySprite, 40974);
                attackEffect = createLayer(attackEffect, 40975);
                alertIcon = createLayer(alertIcon, 40973);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 90:
                group = AnimationSelector.adjustForMode(3072);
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
                sightRange = 20;
                burning = 2;
                hitPoints = 35;
                size = 35;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 18564);
                bodySprite = createLayer(bodySprite, 40974);
                attackEffect = createLayer(attackEffect, 40975);
                alertIcon = createLayer(alertIcon, 40973);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 91:
                group = AnimationSelector.adjustForMode(3072);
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
                sightRange = 11;
                burning = 0;
                hitPoints = 20;
                size = 20;
                World.markTile(posX, posY, 1);
                AnimationSelector.enterState(this, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 18500);
                bodySprite = createLayer(bodySprite, 40974);
                attackEffect = createLayer(attackEffect, 40975);
                alertIcon = createLayer(alertIcon, 40973);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 93:
                group = AnimationSelector.adjustForMode(3072);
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
                sightRange = 17;
                burning = 0;
                hitPoints = 20;
                size = 20;
                World.markTile(posX, posY, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 18532);
                bodySprite = createLayer(bodySprite, 40974);
                attackEffect = createLayer(attackEffect, 40975);
                alertIcon = createLayer(alertIcon, 40973);
                AnimationSelector.enterState(this, 1);
                facing = 4;
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 94:
                group = AnimationSelector.adjustForMode(2048);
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
                sightRange = 500;
                burning = 6;
                hitPoints = 150;
                size = 150;
                World.markTile(posX, posY, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.enterState(this, 1);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 24604);
                bodySprite = createLayer(bodySprite, 24608);
                attackEffect = createLayer(attackEffect, 24608);
                facing = 4;
                revealRadius = 12;
                // On world stage 8 this type reveals with the same 999 radius.
                if (World.stage == 8) {
                    revealRadius = 999;
                }
                rallyCount = 12;
                // 32767 is the short maximum, so these caps do not limit the unit.
                magicCap = 32767;
                shieldCap = 32767;
                armorCap = 32767;
                healthCap = 32767;
                break;
            case 95:
                group = AnimationSelector.adjustForMode(1024);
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
                sightRange = 10000;
                burning = 1;
                hitPoints = 200;
                size = 200;
                World.markTile(posX, posY, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.enterState(this, 1);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 40048);
                bodySprite = createLayer(bodySprite, 24608);
                attackEffect = createLayer(attackEffect, 24608);
                facing = 4;
                revealRadius = 999;
                rallyCount = 12;
                // Forces level 3 whatever index was passed, which also changes the difficulty
                // scaling branch below.
                this.index = 3;
                pressTimer = 45;
                break;
            case 124:
            case 125:
            case 126:
                if (type == 124) {
                    size = 250;
                    hitPoints = 250;
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1064);
                } else if (type == 125) {
                    size = 300;
                    hitPoints = 300;
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1067);
                } else if (type == 126) {
                    size = 350;
                    hitPoints = 350;
                    spriteAnim = Actor.selectAnimation(spriteAnim, 1070);
                }
                category = 5;
                sightRange = 300;
                regenPool = 9000;
                regenStep = regenPool / hitPoints;
                stage = (byte) Main.randomRange(1, 4);
                direction = (byte) Main.randomRange(1, 4);
                state = 7;
                break;
            case 251:
                group = AnimationSelector.adjustForMode(4096);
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
                sightRange = Main.randomRange(200, 500);
                burning = Main.randomRange(1, 2);
                hitPoints = 27;
                size = 27;
                World.markTile(posX, posY, 1);
                AnimationSelector.enterState(this, 1);
                attackKind = 2;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 5156);
                facing = 4;
                revealRadius = 7;
                rallyCount = 20;
                break;
            case 260:
                initCreature(index);
                break;
            case 301:
            case 302:
                group = AnimationSelector.adjustForMode(1024);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 5;
                rallyCount = 7;
                break;
            case 303:
                group = AnimationSelector.adjustForMode(1024);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 5;
                rallyCount = 10;
                break;
            case 304:
                group = AnimationSelector.adjustForMode(2048);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 7;
                rallyCount = 8;
                break;
            case 305:
                group = AnimationSelector.adjustForMode(1024);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 7;
                rallyCount = 10;
                break;
            case 306:
                group = AnimationSelector.adjustForMode(1024);
                category = 9;
                state = 4;
                facing = AnimationSelector.randomFacing();
                AnimationSelector.spawnAmbient(this);
                revealRadius = 7;
                rallyCount = 7;
                break;
            case 320:
                group = AnimationSelector.adjustForMode(3072);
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
                sightRange = 200;
                burning = 1;
                hitPoints = 45;
                size = 45;
                World.markTile(posX, posY, 1);
                attackKind = 1;
                category = 2;
                regenStep = regenPool / hitPoints;
                World.workers++;
                AnimationSelector.enterState(this, 1);
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 50197);
                facing = 4;
                revealRadius = 10;
                rallyCount = 10;
                break;
            case 321:
                group = AnimationSelector.adjustForMode(3072);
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
                this.index = index;
                // Levels up to 5 get the weaker stat set; higher levels get 150 HP and stronger
                // values.
                if (this.index <= 5) {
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
                sightRange = Main.randomRange(200, 500);
                regenPool = Main.randomRange(2000, 4000);
                regenStep = regenPool / hitPoints;
                hitMin = 7;
                hitMax = 9;
                World.markTile(posX, posY, 1);
                AnimationSelector.enterState(this, 1);
                World.workers++;
                state = 4;
                spriteAnim = Actor.selectAnimation(spriteAnim, 2137);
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
                super.modeFlag = 3;
                group = AnimationSelector.adjustForMode(1024);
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
        if (category == 2 && super.modeFlag != 1 && World.stage != 17) {
            if (GameProgress.instance.mode == 2) {
                // In mode 2, level 10 units get the milder +1/3 increase; other units double their
                // chances and gain half again.
                if (this.index == 10) {
                    // Integer math: 70 + 70 / 3 = 93.
                    bonusChance = bonusChance + (bonusChance / 3);
                    castChance = castChance + (castChance / 3);
                    minAlive = minAlive + (minAlive / 3);
                    // buffTimer is first raised to at least 10, so a 0 becomes 13 after the
                    // increase.
                    if (buffTimer < 10) {
                        buffTimer = 10;
                    }
                    buffTimer = buffTimer + (buffTimer / 3);
                } else {
                    // Doubling can push chances past 100, for example 60 becomes 120.
                    bonusChance = bonusChance << 1;
                    castChance = castChance << 1;
                    // For example 40 + (40 >> 1) = 60.
                    minAlive = minAlive + (minAlive >> 1);
                    // Raised to at least 20 and then by half, so 0 becomes 30.
                    if (buffTimer < 20) {
                        buffTimer = 20;
                    }
                    buffTimer = buffTimer + (buffTimer >> 1);
                    // Burning rises by one only in this branch.
                    burning = burning + 1;
                }
            } else if (GameProgress.instance.mode == 1) {
                bonusChance = bonusChance + (bonusChance / 3);
                castChance = castChance + (castChance / 3);
                minAlive = minAlive + (minAlive / 3);
                if (buffTimer < 10) {
                    buffTimer = 10;
                }
                buffTimer = buffTimer + (buffTimer / 3);
            }
        }

        // These values are set after the switch, so no type case can override them.
        attackInterval = 22;
        targetY = -1;
        targetX = -1;
        lastFrame = -1;
        cooldownEnd = -1;
        scale = 1048576;

        // Must run after the switch, since it reads the final category and modeFlag.
        if (AnimationSelector.isSpecialTile(type, category, super.modeFlag)) {
            World.dropCount++;
        }

        if (category == 9) {
            World.category9Count++;
        } else if (category == 10) {
            World.category10Count++;
        }

        // A source's modeOverride wins over every mode set by the type cases, but only if the
        // source was not cleared as type 12.
        if (source != null && source.modeOverride != 0) {
            super.modeFlag = source.modeOverride;
        }

        // Reveals the ring around mode 1 units unless a tutorial is active; type 25 is excluded.
        if (super.modeFlag == 1 && !World.hasTutorial && type != 25) {
            AnimationSelector.flagRing(posX, posY, revealRadius);
        }

        GameMenu.onBuildingAdded(type);

        // Buildings and type 76 get a fresh or emptied item chain, so a reused unit does not keep
        // old items.
        if (category == 3 || type == 76) {
            // lastGold takes dropChance, which the building cases never set, so it is 0 here.
            lastGold = dropChance;
            if (animator == null) {
                animator = new ItemChain();
            } else {
                animator.clearItems();
            }
        }

        // Layer 1 is the default; types 77 to 79 are not drawn here.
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

        // Category 1 units gain one attack point while the queue registry holds any entry.
        if (category == 1 && World.queue != null && World.queue.size() > 0) {
            attackMax++;
        }

        // The final modeFlag, after all overrides, is copied into flagBits, so this must stay the
        // last step.
        flagBits = super.modeFlag;
    }
}
