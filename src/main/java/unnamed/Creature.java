/*
 * Holds the complete state of one map unit, whether a walking creature, a monster, an animal, a
 * resource or a building, and configure turns an instance into a given type at a given spot.
 * configure first resets every per-use field, so an instance that was used before can be set up
 * again. It then calls super.init and runs a large switch on the type that fills in stats, sprite,
 * animations and counters. After the switch it applies shared rules: difficulty scaling for
 * hostile monsters, world counters, fog reveal, footprint, school bonus, level upgrade and
 * transport capacity. Much of this writes to shared static state in World, such as population,
 * monster, guard, animal and bird counts, the building lists, World.mainBuilding and World.market,
 * so every configure call changes those totals.
 */
package unnamed;

import game.Main;

/**
 * Fields used here but not declared in this class, such as type, team, level, hitPoints, category,
 * goldValue, renderLayer and attackMode, come from Actor or its supertypes, because Creature
 * declares none of them. Reads with and without the super prefix refer to the same inherited
 * fields.
 */
public final class Creature extends Actor {
    /**
     * configure never touches this field, so it keeps its value when an instance is configured
     * again; it is -1 only on a new instance.
     */
    int targetIndex = -1;
    /**
     * effect and attachment are reloaded on every configure call, by passing the current object to
     * loadAnimation and storing the result back; no type case replaces them.
     */
    Animation effect;
    Animation attachment;
    /**
     * animMoverE, animMoverF and animMoverG get a default animation in configure, and many type
     * cases then load a different one. For example, case 84 loads 40976 into both E and F, and
     * case 86 loads 40974, 40975 and 40973 into E, F and G.
     */
    private Animation animMoverE;
    private Animation animMoverF;
    private Animation animMoverG;
    /**
     * animMoverH and constructionAnim are only ever loaded with their defaults, 25632 and 25601,
     * at the start of configure.
     */
    Animation animMoverH;
    private Animation constructionAnim;
    private int stepCounter;
    /**
     * Reset to 0 on every configure call.
     */
    private int waitTicks;
    /**
     * Null after configure unless the type's case assigns it. When a case does assign it, the
     * field points at an entry of the shared World.colorSchemes table; Java array assignment
     * copies only the reference, so a change to one scheme shows for every creature sharing it.
     */
    public int[] colorScheme;
    /**
     * Radius passed to UnitFactory.revealArea at the end of configure. It is 0 for types whose
     * case does not set it, and 999 for some monsters, on some maps or always (type 81, type 95).
     */
    public int sightRange;
    /**
     * Reset to -1. Most creature and monster cases set 4, type 30 picks one of 0 to 7 together
     * with its sprite, and animal and bird types take UnitFactory.randomColor().
     */
    int colorIndex;
    /**
     * Defaults to -1. Type 30 rolls 20 to 40, and types 77 to 79 roll 25 to 43, or get 999999 on
     * map 9.
     */
    int lifespan;
    /**
     * cycleTimer and cyclePeriod start out equal for types 77 to 79. Every other type gets
     * cyclePeriod 1 and keeps cycleTimer from the previous use.
     */
    int cycleTimer;
    int cyclePeriod;
    int pendingOrder;
    /**
     * 50 for every creature and monster case that sets it.
     */
    private int morale;
    int armor;
    /**
     * A roll between 10 and 100 for every type, replaced by -1 for types 77 to 79.
     */
    int wanderSeed;
    int taskTimer;
    /**
     * Always 22 after configure, because it is set after the type switch.
     */
    int thinkInterval;
    /**
     * Most cases use 100, case 83 uses 5, and types 8 and 261 use -1, the same marker those types
     * put in several need fields.
     */
    int fleeThreshold;
    /**
     * destX, destY, waypointX and waypointY are all -1 after configure, because they are set after
     * the switch.
     */
    int destX;
    int destY;
    int waypointX;
    int waypointY;
    /**
     * 0 unless the type's case sets it through UnitFactory.scaleTime from 1024, 2048, 3072 or
     * 4096.
     */
    int waitTime = 0;
    /**
     * Cleared to null with pathStep 0 on every configure call, so a reused instance never follows
     * its old route.
     */
    public int[] path;
    public int pathStep;
    public int speed;
    /**
     * Defaults to 5 in configure. Monster and animal cases raise it to between 7 and 20, and type
     * 94 uses 12, or 7 on map 15.
     */
    public int delay2 = 0;
    /**
     * spawnX/Y, homeX/Y and lastX/Y all take the start position. When a source actor is given,
     * that position is the source's position.
     */
    public int spawnX;
    public int spawnY;
    public int homeX;
    public int homeY;
    public int lastX;
    public int lastY;
    /**
     * goalX, buildTimer and maxTimer are all reset to -1. Only the farm case sets cooldownTimer,
     * also to -1.
     */
    public int goalX = -1;
    public int buildTimer = -1;
    /**
     * 350 for types 28 and 39, 300 for type 44; other types keep the value from earlier use.
     */
    public int buildDuration;
    public int cooldownTimer = -1;
    public int maxTimer = -1;
    public int researchDuration;
    public int guestCount = 0;
    public int bonusGuests = 0;
    /**
     * Starts at 4. Building cases set 2, 3, 4 or 6. A transport can have it doubled, capped at 8,
     * at the end of configure.
     */
    public int guestCapacity = 4;
    /**
     * configure resets it to null. Building cases then allocate 2, 4 or 6 slots, and any actor
     * whose isTransport() returns true gets 8 slots, which matches the cap of 8 on guestCapacity.
     */
    Creature[] followers;
    /**
     * Allocated on first need and cleared afterwards, but only for category 3 and type 76; an
     * existing list is reused instead of replaced.
     */
    EntityNode waitingList;
    /**
     * health is set from maxHealth only for category 3 and type 76. maxHealth is reset to 0, and
     * only creature cases roll it between 50 and 100, so for buildings both end at 0.
     */
    int health;
    int maxHealth;
    int nameId;
    int strength;
    int dexterity;
    int intelligence;
    int constitution;
    int skill;
    int meleeAttack;
    int rangedAttack;
    int defense;
    int accuracy;
    int dodge;
    int kills;
    private int xpValue;
    int experience;
    /**
     * Computed per type as xpValue divided by hitPoints, using integer division; for example 3000
     * / 21 gives 142.
     */
    private int xpPerHitPoint;
    int damageBonus;
    /**
     * minDamage and maxDamage are set only by monster and building cases. Case 94 uses 10 to 20,
     * and cases 29 and 45 use 4 to 10.
     */
    int minDamage;
    int maxDamage;
    int weaponType;
    int rank;
    int maxStamina;
    /**
     * Taken directly from the ownerId argument of configure.
     */
    int ownerId;
    int staminaRegen;
    private int staminaCost;
    /**
     * courage, curiosity, aggression and the four need fields hold per-type values. Several cases
     * use -1 for some of them; for example types 7, 8 and 9 set hunger, thirst and boredom to -1.
     */
    int courage;
    int curiosity;
    int aggression;
    int hunger;
    int fatigue;
    int thirst;
    int boredom;
    /**
     * Most cases use 1. Other values appear for type 5 (10), types 7, 8, 9, 261, 323 and 327 (8),
     * types 85 and 94 (5), types 91, 93 and 251 (7), and type 95 (12).
     */
    int aiMode;
    private int stance;
    /**
     * abandoned, attackCooldown and cooldown2 are reset to 0. Only types 29 and 45 replace them,
     * with 10, -42 and 5.
     */
    int abandoned;
    int attackCooldown;
    int cooldown2;
    int targetDistance;
    int targetAngle;
    int retreatX;
    int retreatY;
    /**
     * Reset to null. Type 15 points it at World.mainBuilding, which may itself be null.
     */
    public Actor leader;
    public int goldCarried;
    /**
     * 9999 for every type except type 326 on map 12, which gets 0.
     */
    public int aggroDelay;
    public int orderX;
    public int orderY;
    public int orderType;
    /**
     * Set only by the case for type 53, to the type ids 86 and 84.
     */
    public int[] producibleTypes;
    public int productionProgress;
    /**
     * Always 1 after configure.
     */
    public int productionCount;
    /**
     * Type-specific: 51, 52 and 53 roll 1200 to 2400, and 95 uses 45.
     */
    public int productionTime;
    public int productionType;
    public int[] productionQueue;
    /**
     * rallyX and rallyY are reset to -1, and carryKind and carryAmount to 0.
     */
    public int rallyX;
    public int rallyY;
    public int carryAmount;
    public int carryKind;
    public Creature partner;
    /**
     * All eight resistances are zeroed first. A type case may then raise some of them, for example
     * type 8 to 100 poison, type 9 to 100 fire and cold plus 1000 magic, and type 85 to 100 cold.
     */
    public int poisonResist;
    public int fireResist;
    public int coldResist;
    public int magicResist;
    public int shockResist;
    public int holyResist;
    public int curseResist;
    public int fearResist;
    /**
     * chaseRange, leashRange and returnRange all start at 450, and no type case changes them.
     */
    public int chaseRange;
    public int leashRange;
    /**
     * 0 for every type except type 8, which sets it to 1.
     */
    public int specialFlag;
    int lastAction;
    /**
     * cargo, partner, owner and linked are all dropped to null on each configure call.
     */
    public Actor[] cargo;
    int returnRange;
    /**
     * The six cache fields are reset to -1 on each configure call, and pathCosts to null, so no
     * cached target or position from a previous use survives.
     */
    int cacheMask;
    int cacheY;
    int cacheX;
    int lastTargetY;
    int lastTargetX;
    int lastTargetId;
    int[] pathCosts;

    static {
        byte[] marker = {104, 101, 114, 111};
    }

    /** Resets this creature and sets it up for the given type at the given position. */
    public final void configure(int typeId, int startX, int startY, int startTileX, int startTileY, Actor source, int level, int ownerId, int teamId) {
        // With a source actor, the start arguments are overridden: copyPosition moves this
        // creature onto the source, and the four start values are then re-read from this
        // creature's posX, posY, tileX and tileY. spawn, home, last and super.init therefore all
        // use the source's spot.
        if (source != null) {
            UnitFactory.copyPosition(this, source);
            startX = super.posX;
            startY = super.posY;
            startTileX = tileX;
            startTileY = tileY;
            // For source types 12 and 127 the source is dropped once its position is taken, so the
            // forcedTeam override near the end of configure cannot apply. Any other source stays
            // set and can still impose its team.
            if (source.type == 12 || source.type == 127) {
                source = null;
            }
        }
        // configure may run on an instance that was already in use; the waitingList handling at
        // the end clears an existing list. For that reason every cache, timer, link and need
        // counter is put back to its start value before the type switch writes new ones.
        cacheMask = -1;
        cacheY = -1;
        cacheX = -1;
        lastTargetY = -1;
        lastTargetX = -1;
        lastTargetId = -1;
        pathCosts = null;
        lastAction = -1;
        cooldown2 = 0;
        attackCooldown = 0;
        abandoned = 0;
        // This clears forcedTeam on this creature only; the source's forcedTeam is read later and
        // left unchanged.
        forcedTeam = 0;
        // Each animation field is passed to loadAnimation and replaced by the result. These are
        // the defaults for all types, and several cases load a different animation into
        // animMoverE, animMoverF or animMoverG afterwards.
        attachment = loadAnimation(attachment, 25633);
        effect = loadAnimation(effect, 25607);
        animMoverE = loadAnimation(animMoverE, 40970);
        animMoverF = loadAnimation(animMoverF, 40971);
        animMoverG = loadAnimation(animMoverG, 40969);
        animMoverH = loadAnimation(animMoverH, 25632);
        constructionAnim = loadAnimation(constructionAnim, 25601);
        tag = 0;
        lastDist = -1;
        propFlags = 0;
        specialFlag = 0;
        carryKind = 0;
        carryAmount = 0;
        hunger = 0;
        fatigue = 0;
        thirst = 0;
        boredom = 0;
        rallyX = -1;
        rallyY = -1;
        // super.init receives typeId and the start values, which may have come from the source.
        // Any field assigned after this call overrides whatever init may have left in it. The
        // switch below reads the inherited type field, not the typeId argument.
        super.init(typeId, startX, startY, startTileX, startTileY);
        // Set after init, so every type starts facing direction 4 whatever init did.
        direction = 4;
        // pointValue uses the level argument, not this.level. It follows the caller's level even
        // for types whose case later stores a different value in this.level, such as type 95,
        // which forces 3.
        pointValue = Actor.computeValue(typeId, 7, level);
        spawnX = startX;
        spawnY = startY;
        target = null;
        velocityX = 0;
        velocityY = 0;
        velocityZ = 0;
        waitTicks = 0;
        lastX = startX;
        lastY = startY;
        homeX = startX;
        homeY = startY;
        colorScheme = null;
        sightRange = 0;
        colorIndex = -1;
        // Clears accumulated damage from a previous use of this instance.
        super.damageTaken = 0;
        lifespan = -1;
        pendingOrder = -1;
        // Flag 524288 is applied to every type here. Many cases then call setAction with 4194304
        // and true, some with 8388608. For types 321, 322 and 326 on certain maps, setAction is
        // called again for 4194304 with false.
        setAction(524288, true);
        waitTime = 0;
        path = null;
        pathStep = 0;
        owner = null;
        partner = null;
        linked = null;
        cargo = null;
        speed = 0;
        // Default delay2 for types whose case does not set one, such as the buildings.
        delay2 = 5;
        // Each creature gets its own roll, between 10 and 100, so creatures configured together do
        // not share a value. Types 77 to 79 overwrite it with -1.
        wanderSeed = Main.randomRange(10, 100);
        followers = null;
        homeBuilding = null;
        leader = null;
        // Both variant fields start at 1. Resource cases reroll each one separately, between 1 and
        // 4, so the two can differ.
        super.variant = 1;
        spriteVariant = 1;
        goldCarried = 0;
        buildProgress = 0;
        // maxHealth is reset to 0 here. Creature cases roll 50 to 100, and type 26 uses the same
        // roll for goldValue. Building and resource cases never assign it, which is why health
        // ends at 0 for them.
        maxHealth = 0;
        // 9999 by default. Only type 326 on map 12 starts at 0, so that pairing is the one
        // exception to the default.
        aggroDelay = 9999;
        if (World.mapId == 12 && typeId == 326) {
            aggroDelay = 0;
        }
        buildTimer = -1;
        maxTimer = -1;
        goalX = -1;
        cyclePeriod = 1;
        // The same value is set again after the switch, so a case that changes collisionMask is
        // always overridden.
        collisionMask = 1048576;
        poisonResist = 0;
        fireResist = 0;
        coldResist = 0;
        magicResist = 0;
        shockResist = 0;
        holyResist = 0;
        curseResist = 0;
        fearResist = 0;
        chaseRange = 450;
        leashRange = 450;
        returnRange = 450;
        // this.level is reset to 1. The level argument is stored only by cases that assign
        // this.level = level, mostly buildings and some monsters, unless a helper called below
        // changes it. The difficulty block after the switch reads this.level, not the argument.
        this.level = 1;
        this.ownerId = ownerId;
        // The cast keeps only the low byte, so a teamId of 200 would become -56. Type cases and
        // the source's forcedTeam may still replace it.
        team = (byte) teamId;
        // On map 15 the scenario side decides the teams of types 94 and 92: side 2 puts 94 on team
        // 2 and 92 on team 1, and side 4 swaps them. Other sides keep teamId. Neither case 92 nor
        // case 94 assigns team, so this choice holds unless a source's forcedTeam overrides it at
        // the end.
        if (World.mapId == 15) {
            if (Scenario.side == 2) {
                if (type == 94) {
                    team = 2;
                } else if (type == 92) {
                    team = 1;
                }
            } else if (Scenario.side == 4) {
                if (type == 94) {
                    team = 1;
                } else if (type == 92) {
                    team = 2;
                }
            }
        }
        // Always 1 after configure, even for types that never produce anything.
        productionCount = 1;
        // The counter is incremented before it is copied. If World.nextSerial held 41, this
        // creature gets 42 and the counter stays at 42. Every configure call uses a new serial,
        // including a new configuration of the same instance.
        World.nextSerial++;
        serial = World.nextSerial;
        // Each case fills in the type's stats, sprite and counters. Types with no case keep only
        // the reset values above and then pass through the shared rules after the switch.
        switch (type) {
            // Types 0, 1, 10, 25, 80 and 260 delegate to dedicated setup methods instead of
            // setting fields inline.
            case 0:
                initVillager(level);
                break;
            case 1:
                initMilitia(level);
                break;
            // The creature cases share one layout. They roll the core attributes, set fixed combat
            // values, set hit points, then derive woundThreshold and xpPerHitPoint from them.
            // equipWorker and applyLevel run after the base values are in place. For this type,
            // hit points 21 give a woundThreshold of 5, and an xpValue of 3000 gives an
            // xpPerHitPoint of 142.
            case 2:
                waitTime = UnitFactory.scaleTime(3072);
                maxStamina = 2000;
                staminaRegen = 300;
                staminaCost = 150;
                // The index comes from Main.random called with the table length, so any scheme in
                // World.colorSchemes can be chosen.
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                morale = 50;
                armor = 0;
                aiMode = 1;
                fleeThreshold = 100;
                courage = 125;
                curiosity = 60;
                aggression = 90;
                hunger = 120;
                fatigue = 120;
                thirst = 120;
                boredom = 120;
                setAction(4194304, true);
                nameId = UnitNames.pick(type);
                strength = Main.randomRange(20, 24);
                dexterity = Main.randomRange(12, 16);
                intelligence = Main.randomRange(8, 12);
                constitution = Main.randomRange(18, 22);
                skill = 23;
                meleeAttack = 85;
                rangedAttack = 0;
                defense = 75;
                accuracy = 55;
                dodge = 5;
                hitPoints = 21;
                super.maxHitPoints = 21;
                // A quarter of maximum hit points, using integer division and a cast to short. 21
                // gives 5, and the 4 hit points of type 7 give 1.
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 0;
                rank = 1;
                UnitFactory.equipWorker(this, 1);
                animMoverG = loadAnimation(animMoverG, 40968);
                attackMode = 1;
                category = 1;
                xpValue = Main.randomRange(2000, 4000);
                // Integer division by the hit points just set. A roll of 2999 gives 2999 / 21 =
                // 142, and the remainder is dropped.
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 2137);
                sightRange = 8;
                colorIndex = 4;
                // applyLevel is the last step of the case, so it runs on top of every base value
                // set above.
                UnitFactory.applyLevel(this, level);
                break;
            case 3:
                // Same pattern as case 2, with high strength and constitution, armor 2 and the
                // heavier melee value of 95.
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 2;
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                maxStamina = 2000;
                staminaRegen = 300;
                staminaCost = 150;
                aiMode = 1;
                fleeThreshold = 100;
                courage = 25;
                curiosity = 60;
                aggression = 99;
                hunger = 50;
                fatigue = 60;
                thirst = 50;
                boredom = 50;
                setAction(4194304, true);
                nameId = UnitNames.pick(type);
                strength = Main.randomRange(33, 37);
                dexterity = Main.randomRange(1, 4);
                intelligence = Main.randomRange(1, 5);
                constitution = Main.randomRange(33, 37);
                skill = 12;
                meleeAttack = 95;
                rangedAttack = 0;
                defense = 30;
                accuracy = 30;
                dodge = 5;
                hitPoints = 35;
                super.maxHitPoints = 35;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 8;
                rank = 9;
                UnitFactory.equipWorker(this, 1);
                attackMode = 1;
                category = 1;
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                renderLayer = 4;
                // On map 13, when Scenario.mode is not 2, types 3, 4, 5, 6 and 15 all share sprite
                // 16412 instead of their own sprite. Type 84 always uses that sprite.
                if (World.mapId == 13 && Scenario.mode != 2) {
                    super.sprite = Actor.loadSprite(super.sprite, 16412);
                } else {
                    super.sprite = Actor.loadSprite(super.sprite, 3113);
                }
                animMoverG = loadAnimation(animMoverG, 40968);
                sightRange = 6;
                colorIndex = 4;
                UnitFactory.applyLevel(this, level);
                break;
            case 4:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 3;
                aiMode = 1;
                nameId = UnitNames.pick(type);
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                maxStamina = 1200;
                staminaRegen = 300;
                staminaCost = 150;
                courage = 5;
                fleeThreshold = 100;
                curiosity = 60;
                aggression = 70;
                hunger = 40;
                fatigue = 60;
                thirst = 50;
                boredom = 50;
                setAction(4194304, true);
                strength = Main.randomRange(23, 27);
                dexterity = Main.randomRange(3, 7);
                intelligence = Main.randomRange(8, 11);
                constitution = Main.randomRange(18, 22);
                skill = 8;
                meleeAttack = 85;
                rangedAttack = 0;
                defense = 45;
                accuracy = 55;
                dodge = 20;
                super.maxHitPoints = 20;
                hitPoints = 20;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 12;
                rank = 0;
                UnitFactory.equipWorker(this, 1);
                // Marks the spawn position with World.markOccupied. Types 4, 5, 7, 8, 9 and most
                // monsters do this; types 2, 3, 6 and 15 do not.
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 1;
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                renderLayer = 4;
                if (World.mapId == 13 && Scenario.mode != 2) {
                    super.sprite = Actor.loadSprite(super.sprite, 16412);
                } else {
                    super.sprite = Actor.loadSprite(super.sprite, 6172);
                }
                animMoverG = loadAnimation(animMoverG, 40968);
                sightRange = 8;
                colorIndex = 4;
                UnitFactory.applyLevel(this, level);
                break;
            case 5:
                waitTime = UnitFactory.scaleTime(4096);
                morale = 50;
                armor = 0;
                // Type 5 is the ranged creature case. Its melee value is 0 and its ranged value is
                // 90, it uses attackMode 2 and aiMode 10, and its sight range is longer than the
                // other creature cases, at 10.
                aiMode = 10;
                nameId = UnitNames.pick(type);
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                maxStamina = 1600;
                staminaRegen = 300;
                staminaCost = 150;
                courage = 5;
                fleeThreshold = 100;
                curiosity = 40;
                aggression = 70;
                hunger = 120;
                fatigue = 120;
                thirst = 120;
                boredom = 120;
                setAction(4194304, true);
                strength = Main.randomRange(8, 12);
                dexterity = Main.randomRange(14, 18);
                intelligence = Main.randomRange(18, 22);
                constitution = Main.randomRange(9, 13);
                skill = 6;
                meleeAttack = 0;
                rangedAttack = 90;
                defense = 15;
                accuracy = 60;
                dodge = 30;
                super.maxHitPoints = 11;
                hitPoints = 11;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 4;
                rank = 13;
                UnitFactory.equipWorker(this, 1);
                World.markOccupied(super.posX, super.posY, 1);
                // attackMode follows the attack values: 1 where only melee is set, 2 for ranged
                // types, and 3 for types 7, 8 and 9, whose melee and ranged values are both 0.
                attackMode = 2;
                category = 1;
                xpValue = Main.randomRange(1000, 2000);
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                renderLayer = 4;
                if (World.mapId == 13 && Scenario.mode != 2) {
                    super.sprite = Actor.loadSprite(super.sprite, 16412);
                } else {
                    super.sprite = Actor.loadSprite(super.sprite, 5156);
                }
                sightRange = 10;
                colorIndex = 4;
                UnitFactory.applyLevel(this, level);
                break;
            case 6:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                maxStamina = 1500;
                staminaRegen = 300;
                staminaCost = 150;
                aiMode = 1;
                fleeThreshold = 100;
                courage = 5;
                curiosity = 60;
                aggression = 99;
                hunger = 50;
                fatigue = 60;
                thirst = 50;
                boredom = 50;
                setAction(4194304, true);
                nameId = UnitNames.pick(type);
                strength = Main.randomRange(17, 21);
                dexterity = Main.randomRange(7, 11);
                intelligence = Main.randomRange(21, 25);
                constitution = Main.randomRange(20, 24);
                skill = 16;
                meleeAttack = 70;
                rangedAttack = 0;
                defense = 40;
                accuracy = 25;
                dodge = 70;
                hitPoints = 22;
                super.maxHitPoints = 22;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 16;
                rank = 1;
                UnitFactory.equipWorker(this, 1);
                attackMode = 1;
                category = 1;
                xpValue = Main.randomRange(2000, 4000);
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                renderLayer = 4;
                if (World.mapId == 13 && Scenario.mode != 2) {
                    super.sprite = Actor.loadSprite(super.sprite, 16412);
                } else {
                    super.sprite = Actor.loadSprite(super.sprite, 4142);
                }
                animMoverG = loadAnimation(animMoverG, 40968);
                sightRange = 8;
                colorIndex = 4;
                UnitFactory.applyLevel(this, level);
                break;
            case 7:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                // Types 7, 8 and 9 share aiMode 8, fixed fatigue 120, and -1 for hunger, thirst
                // and boredom.
                aiMode = 8;
                nameId = UnitNames.pick(type);
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                maxStamina = 2000;
                staminaRegen = 300;
                staminaCost = 150;
                courage = 5;
                fleeThreshold = 100;
                curiosity = 60;
                aggression = 99;
                // -1 stands in place of a need level for this type, so only fatigue gets a real
                // value.
                hunger = -1;
                fatigue = 120;
                thirst = -1;
                boredom = -1;
                setAction(4194304, true);
                strength = Main.randomRange(1, 4);
                dexterity = Main.randomRange(23, 27);
                intelligence = Main.randomRange(2, 6);
                constitution = Main.randomRange(2, 6);
                skill = 17;
                meleeAttack = 0;
                rangedAttack = 0;
                defense = 15;
                accuracy = 25;
                dodge = 35;
                // 4 hit points give a woundThreshold of 1 after integer division.
                super.maxHitPoints = 4;
                hitPoints = 4;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 22;
                rank = 0;
                UnitFactory.equipWorker(this, 1);
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 3;
                category = 1;
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                poisonResist = 0;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 9277);
                sightRange = 8;
                colorIndex = 4;
                UnitFactory.applyLevel(this, level);
                break;
            case 8:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 8;
                nameId = UnitNames.pick(type);
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                maxStamina = 900;
                staminaRegen = 300;
                staminaCost = 150;
                // Type 8 alone sets courage, fleeThreshold and curiosity to -1 as well, skips the
                // 4194304 flag, and is the only type to set specialFlag.
                courage = -1;
                fleeThreshold = -1;
                curiosity = -1;
                aggression = 70;
                hunger = -1;
                fatigue = 120;
                thirst = -1;
                boredom = -1;
                strength = Main.randomRange(1, 3);
                dexterity = Main.randomRange(20, 24);
                intelligence = Main.randomRange(1, 5);
                constitution = Main.randomRange(5, 9);
                skill = 25;
                meleeAttack = 0;
                rangedAttack = 0;
                defense = 25;
                accuracy = 40;
                dodge = 0;
                super.maxHitPoints = 7;
                hitPoints = 7;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 20;
                rank = 0;
                UnitFactory.equipWorker(this, 1);
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 3;
                category = 1;
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                // Full poison resistance of 100 for type 8; type 261 uses the same value and the
                // same sprite, 2105.
                poisonResist = 100;
                specialFlag = 1;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 2105);
                sightRange = 8;
                colorIndex = 4;
                UnitFactory.applyLevel(this, level);
                break;
            case 9:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 8;
                nameId = UnitNames.pick(type);
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                maxStamina = 1200;
                staminaRegen = 300;
                staminaCost = 150;
                courage = -1;
                fleeThreshold = 100;
                curiosity = 40;
                aggression = 99;
                hunger = -1;
                fatigue = 120;
                thirst = -1;
                boredom = -1;
                strength = Main.randomRange(1, 4);
                dexterity = Main.randomRange(22, 26);
                intelligence = Main.randomRange(3, 7);
                constitution = Main.randomRange(4, 8);
                skill = 18;
                meleeAttack = 0;
                rangedAttack = 0;
                defense = 10;
                accuracy = 20;
                dodge = 35;
                super.maxHitPoints = 10;
                hitPoints = 10;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 21;
                rank = 0;
                UnitFactory.equipWorker(this, 1);
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 3;
                category = 1;
                xpPerHitPoint = xpValue / hitPoints;
                maxHealth = Main.randomRange(50, 100);
                poisonResist = 0;
                fireResist = 100;
                coldResist = 100;
                // magicResist is set to 1000 here, ten times the 100 given to fire and cold, and
                // the highest resistance value in this file.
                magicResist = 1000;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 3167);
                sightRange = 8;
                colorIndex = 4;
                UnitFactory.applyLevel(this, level);
                break;
            case 10:
                initWizard();
                break;
            // Types 13, 14, 42 and 47 are fixed 75-hit-point objects on layer 7. They differ only
            // by sprite and return from the switch as soon as their sprite is loaded.
            case 13:
            case 14:
            case 42:
            case 47:
                category = 3;
                super.maxHitPoints = 75;
                hitPoints = super.maxHitPoints;
                renderLayer = 7;
                if (type == 42) {
                    super.sprite = Actor.loadSprite(super.sprite, 1130);
                    break;
                }
                if (type == 47) {
                    super.sprite = Actor.loadSprite(super.sprite, 1132);
                    break;
                }
                if (type == 13) {
                    super.sprite = Actor.loadSprite(super.sprite, 1134);
                    break;
                }
                if (type == 14) {
                    super.sprite = Actor.loadSprite(super.sprite, 1136);
                }
                break;
            // homeBuilding is assigned only when a main building exists, but leader is always
            // copied from World.mainBuilding, so with no main building both are null.
            // World.guardCount grows by one on every configure call for this type.
            case 15:
                if (World.mainBuilding != null) {
                    homeBuilding = World.mainBuilding;
                }
                World.guardCount++;
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 1;
                colorScheme = World.colorSchemes[Main.random(World.colorSchemes.length)];
                strength = Main.randomRange(16, 20);
                dexterity = Main.randomRange(6, 10);
                intelligence = Main.randomRange(5, 9);
                constitution = Main.randomRange(16, 20);
                skill = 14;
                meleeAttack = 70;
                rangedAttack = 0;
                defense = 45;
                accuracy = 35;
                dodge = 0;
                super.maxHitPoints = 20;
                hitPoints = 20;
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 0;
                rank = 1;
                leader = World.mainBuilding;
                // Uses equipGuard with 7 instead of equipWorker, and category 4, which is only
                // used here, along with renderLayer 10.
                UnitFactory.equipGuard(this, 7);
                attackMode = 1;
                category = 4;
                xpPerHitPoint = xpValue / hitPoints;
                renderLayer = 10;
                colorIndex = 4;
                if (World.mapId == 13 && Scenario.mode != 2) {
                    super.sprite = Actor.loadSprite(super.sprite, 16412);
                } else {
                    super.sprite = Actor.loadSprite(super.sprite, 45112);
                }
                animMoverG = loadAnimation(animMoverG, 40968);
                sightRange = 6;
                UnitFactory.applyLevel(this, level);
                break;
            case 25:
            case 80:
                initCaravan();
                break;
            // On map 14 this monster gets 30 hit points instead of 22, a rank of 2 or 3 instead of
            // 2, and sight 999 instead of 16; hit points change before woundThreshold and
            // xpPerHitPoint are derived.
            case 26:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                courage = 5;
                setAction(4194304, true);
                minDamage = 12;
                maxDamage = 14;
                strength = Main.randomRange(17, 21);
                dexterity = Main.randomRange(7, 11);
                intelligence = Main.randomRange(21, 25);
                constitution = Main.randomRange(20, 24);
                skill = 16;
                meleeAttack = 70;
                rangedAttack = 0;
                defense = 40;
                accuracy = 25;
                dodge = 70;
                hitPoints = 22;
                super.maxHitPoints = 22;
                if (World.mapId == 14) {
                    hitPoints = 30;
                    super.maxHitPoints = 30;
                }
                super.woundThreshold = (short) (super.maxHitPoints / 4);
                weaponType = 16;
                rank = 2;
                if (World.mapId == 14) {
                    rank = Main.randomRange(2, 3);
                }
                UnitFactory.equipMonster(this, 1);
                attackMode = 1;
                category = 2;
                xpValue = Main.randomRange(2000, 4000);
                xpPerHitPoint = xpValue / hitPoints;
                // A single roll feeds both fields, so a roll of 73 gives goldValue 73 and
                // maxHealth 73.
                goldValue = maxHealth = Main.randomRange(50, 100);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 4142);
                animMoverG = loadAnimation(animMoverG, 40968);
                sightRange = 16;
                if (World.mapId == 14) {
                    sightRange = 999;
                }
                colorIndex = 4;
                delay2 = 7;
                UnitFactory.applyLevel(this, level);
                break;
            // Types 27 and 41 share farm stats. Unless StartOptions.buildMode is 2, type 41 starts
            // at 1 hit point on layer 17, while type 27 always starts full on layer 7. At 1 hit
            // point, xpPerHitPoint becomes 2000 / 1 = 2000.
            case 27:
            case 41:
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = BuildingStats.farmHitPoints[0];
                if (StartOptions.buildMode != 2 && type != 27) {
                    hitPoints = 1;
                    renderLayer = 17;
                } else {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                }
                goldValue = 200;
                xpValue = 2000;
                xpPerHitPoint = xpValue / hitPoints;
                this.level = level;
                // Level 2 and level 3 get their own sprites; any other level, including 1 and
                // values above 3, falls back to 1088.
                switch (level) {
                    case 2:
                        super.sprite = Actor.loadSprite(super.sprite, 1091);
                        break;
                    case 3:
                        super.sprite = Actor.loadSprite(super.sprite, 1094);
                        break;
                    default:
                        super.sprite = Actor.loadSprite(super.sprite, 1088);
                        break;
                }
                sightRange = 6;
                // Only type 41 is added to World.farms; type 27 is not added to that list.
                if (type == 41) {
                    World.farms.add(this);
                }
                cooldownTimer = -1;
                break;
            // Same start rule as the farm pair: type 28 always starts complete, while type 39
            // starts at 1 hit point unless buildMode is 2. Both types are added to World.houses.
            case 28:
            case 39:
                buildDuration = 350;
                category = 3;
                buildProgress = 0;
                super.variant = 1;
                spriteVariant = 1;
                super.maxHitPoints = BuildingStats.houseHitPoints[0];
                if (StartOptions.buildMode != 2 && type != 28) {
                    hitPoints = 1;
                    renderLayer = 17;
                } else {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                }
                this.level = level;
                goldValue = 200;
                xpValue = 2000;
                xpPerHitPoint = xpValue / hitPoints;
                switch (level) {
                    case 2:
                        super.sprite = Actor.loadSprite(super.sprite, 1028);
                        break;
                    case 3:
                        super.sprite = Actor.loadSprite(super.sprite, 1031);
                        break;
                    default:
                        super.sprite = Actor.loadSprite(super.sprite, 1025);
                        break;
                }
                sightRange = 6;
                World.houses.add(this);
                break;
            // Types 29 and 45 are ranged buildings with the same start rule, where type 29 is
            // always complete. They alone give abandoned, attackCooldown and cooldown2 nonzero
            // start values.
            case 29:
            case 45:
                category = 3;
                strength = 10;
                meleeAttack = 0;
                rangedAttack = 90;
                minDamage = 4;
                maxDamage = 10;
                attackMode = 2;
                super.maxHitPoints = 350;
                if (StartOptions.buildMode != 2 && type != 29) {
                    hitPoints = 1;
                    renderLayer = 17;
                } else {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                }
                abandoned = 10;
                attackCooldown = -42;
                cooldown2 = 5;
                xpValue = Main.randomRange(4000, 6000);
                xpPerHitPoint = xpValue / hitPoints;
                super.sprite = Actor.loadSprite(super.sprite, 4106);
                colorIndex = 4;
                sightRange = 7;
                break;
            // Types 30 and 92 share large monster stats at 290 hit points. xpPerHitPoint is worked
            // out here, before type 30 rerolls its hit points, so an xpValue of 8000 gives 27 even
            // if hitPoints later drops to 150.
            case 30:
            case 92:
                waitTime = UnitFactory.scaleTime(1024);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 4;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 45;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 90;
                rangedAttack = 0;
                defense = 30;
                accuracy = 40;
                dodge = 4;
                minDamage = 12;
                maxDamage = 16;
                xpValue = Main.randomRange(5000, 10000);
                goldValue = 400;
                rank = 2;
                hitPoints = 290;
                super.maxHitPoints = 290;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                if (type == 30) {
                    // Main.random(8) picks one of eight sprite and colorIndex pairings. Sprite and
                    // colour are always chosen together, so they never mismatch.
                    switch (Main.random(8)) {
                        case 0:
                            super.sprite = Actor.loadSprite(super.sprite, 23552);
                            colorIndex = 2;
                            break;
                        case 1:
                            super.sprite = Actor.loadSprite(super.sprite, 23553);
                            colorIndex = 0;
                            break;
                        case 2:
                            super.sprite = Actor.loadSprite(super.sprite, 23554);
                            colorIndex = 1;
                            break;
                        case 3:
                            super.sprite = Actor.loadSprite(super.sprite, 23555);
                            colorIndex = 7;
                            break;
                        case 4:
                            super.sprite = Actor.loadSprite(super.sprite, 23556);
                            colorIndex = 4;
                            break;
                        case 5:
                            super.sprite = Actor.loadSprite(super.sprite, 23557);
                            colorIndex = 3;
                            break;
                        case 6:
                            super.sprite = Actor.loadSprite(super.sprite, 23558);
                            colorIndex = 5;
                            break;
                        case 7:
                            super.sprite = Actor.loadSprite(super.sprite, 23559);
                            colorIndex = 6;
                            break;
                        default:
                            break;
                    }
                    // Type 30's sprite is set to run once from a random frame, and its hit points
                    // are rerolled between 150 and 290 while maxHitPoints stays at 290.
                    super.sprite.setLooping(false);
                    super.sprite.setRandomStart(true);
                    hitPoints = (short) Main.randomRange(150, 290);
                    lifespan = Main.randomRange(20, 40);
                    collisionMask = 1048576;
                } else {
                    super.sprite = Actor.loadSprite(super.sprite, 23588);
                }
                animMoverE = loadAnimation(animMoverE, 40991);
                animMoverF = loadAnimation(animMoverF, 40991);
                // Only type 92 calls equipMonster and forces colorIndex 4, so type 30 keeps the
                // colour chosen with its sprite.
                if (type == 92) {
                    UnitFactory.equipMonster(this, 1);
                    colorIndex = 4;
                }
                sightRange = 7;
                delay2 = 7;
                break;
            // Type 32 always joins team 1 and becomes World.mainBuilding, replacing any earlier
            // one. Its followers array is sized from guestCapacity 6.
            case 32:
                team = 1;
                World.mainBuilding = this;
                category = 3;
                guestCapacity = 6;
                followers = new Creature[guestCapacity];
                this.level = level;
                // Levels beyond the table fall back to entry 0. With a three-entry table, level 2
                // uses index 1 and level 5 uses index 0. The index level - 1 assumes level is at
                // least 1.
                if (this.level - 1 < BuildingStats.castleHitPoints.length) {
                    hitPoints = super.maxHitPoints = BuildingStats.castleHitPoints[this.level - 1];
                } else {
                    hitPoints = super.maxHitPoints = BuildingStats.castleHitPoints[0];
                }
                renderLayer = 7;
                super.sprite = Actor.loadSprite(super.sprite, 1041);
                sightRange = 10;
                break;
            // From here on, most building cases use the opposite test from the paired types. They
            // start complete only when buildMode is 2; otherwise they start at 1 hit point on
            // layer 17, with no type exempt.
            case 33:
                guestCount = 0;
                guestCapacity = 4;
                followers = new Creature[4];
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = 700;
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                buildProgress = 0;
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 8227);
                sightRange = 8;
                break;
            case 34:
                guestCount = 0;
                guestCapacity = 4;
                followers = new Creature[4];
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = 250;
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                super.sprite = Actor.loadSprite(super.sprite, 7202);
                sightRange = 8;
                break;
            case 35:
                guestCount = 0;
                guestCapacity = 4;
                followers = new Creature[4];
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = BuildingStats.workshopHitPoints[0];
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 9290);
                sightRange = 8;
                // Workshops, barracks, temples and schools each add themselves to their World list
                // on every configure call for that type.
                World.workshops.add(this);
                break;
            case 36:
                guestCount = 0;
                guestCapacity = 4;
                followers = new Creature[4];
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = BuildingStats.barracksHitPoints[0];
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 2049);
                sightRange = 8;
                World.barracks.add(this);
                break;
            case 37:
                guestCount = 0;
                guestCapacity = 4;
                followers = new Creature[4];
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = BuildingStats.templeHitPoints[0];
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 3073);
                sightRange = 8;
                World.temples.add(this);
                break;
            case 38:
                guestCount = 0;
                guestCapacity = 4;
                followers = new Creature[4];
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = 800;
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 6186);
                sightRange = 8;
                break;
            case 40:
                category = 3;
                strength = 10;
                meleeAttack = 0;
                rangedAttack = 50;
                minDamage = 2;
                maxDamage = 5;
                attackMode = 2;
                super.maxHitPoints = 200;
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                xpValue = Main.randomRange(3000, 5000);
                xpPerHitPoint = xpValue / hitPoints;
                super.sprite = Actor.loadSprite(super.sprite, 1075);
                colorIndex = 4;
                sightRange = 7;
                break;
            // Type 43 holds only two guests: the followers array and guestCapacity are both 2.
            case 43:
                guestCount = 0;
                guestCapacity = 2;
                followers = new Creature[2];
                category = 3;
                super.maxHitPoints = 300;
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 5163);
                sightRange = 8;
                guestCapacity = 2;
                break;
            // Type 44 has three guest slots in guestCapacity and an array of four.
            // World.tavernBuilt is set to 1 only when this type starts complete, that is when
            // buildMode is 2.
            case 44:
                buildTimer = -1;
                buildDuration = 300;
                guestCount = 0;
                guestCapacity = 3;
                followers = new Creature[4];
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = 600;
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                    World.tavernBuilt = 1;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 4111);
                sightRange = 8;
                guestCapacity = 3;
                break;
            case 46:
                category = 3;
                super.maxHitPoints = 75;
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                super.sprite = Actor.loadSprite(super.sprite, 1058);
                sightRange = 5;
                break;
            case 48:
                category = 3;
                buildProgress = 0;
                super.maxHitPoints = BuildingStats.schoolHitPoints[0];
                if (StartOptions.buildMode == 2) {
                    hitPoints = super.maxHitPoints;
                    renderLayer = 7;
                } else {
                    hitPoints = 1;
                    renderLayer = 17;
                }
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 9218);
                sightRange = 6;
                // Adding a school changes creatures configured later: each category 1 creature
                // gets one extra dexterity while World.schools is not empty. Creatures configured
                // earlier keep their value.
                World.schools.add(this);
                break;
            case 49:
                category = 3;
                super.maxHitPoints = 75;
                hitPoints = super.maxHitPoints;
                renderLayer = 7;
                super.sprite = Actor.loadSprite(super.sprite, 1054);
                break;
            // Type 50 always starts at 1 hit point on layer 17, whatever StartOptions.buildMode
            // holds.
            case 50:
                category = 3;
                super.maxHitPoints = 75;
                hitPoints = 1;
                renderLayer = 17;
                super.sprite = Actor.loadSprite(super.sprite, 1080);
                sightRange = 2;
                break;
            // Types 51 and 52 are placed on team 3 and roll a productionTime between 1200 and
            // 2400.
            case 51:
            case 52:
                category = 3;
                team = 3;
                super.maxHitPoints = 75;
                hitPoints = 75;
                renderLayer = 7;
                productionTime = Main.randomRange(1200, 2400);
                sightRange = 2;
                if (type == 51) {
                    super.sprite = Actor.loadSprite(super.sprite, 1038);
                    break;
                }
                if (type == 52) {
                    super.sprite = Actor.loadSprite(super.sprite, 1039);
                }
                break;
            // Type 53 becomes World.market, replacing any earlier one, and lists types 86 and 84
            // as the types it can produce.
            case 53:
                category = 3;
                team = 3;
                super.maxHitPoints = 75;
                hitPoints = 75;
                renderLayer = 7;
                producibleTypes = new int[2];
                producibleTypes[0] = 86;
                producibleTypes[1] = 84;
                productionTime = Main.randomRange(1200, 2400);
                World.market = this;
                this.level = level;
                super.sprite = Actor.loadSprite(super.sprite, 1061);
                break;
            // The sprite for resource types 54 to 57 comes from UnitFactory.resourceSprite with
            // stage 0. These types are placed on team 2 and load 40976 into animMoverE and
            // animMoverF.
            case 54:
            case 55:
            case 56:
            case 57:
                super.sprite = Actor.loadSprite(super.sprite, UnitFactory.resourceSprite(type, 0));
                category = 5;
                super.maxHitPoints = 75;
                hitPoints = 75;
                xpValue = Main.randomRange(1000, 2000);
                goldValue = 200;
                xpPerHitPoint = xpValue / hitPoints;
                team = 2;
                animMoverE = loadAnimation(animMoverE, 40976);
                animMoverF = loadAnimation(animMoverF, 40976);
                break;
            // The sprite id defaults to 10242, which only type 64 keeps. 66 and 68 get their own
            // ids, 75 and 249 share 1085, and the inner test handles 250 and 324. For example,
            // type 64 enters the inner branch, matches neither test there, and keeps 10242.
            case 64:
            case 66:
            case 68:
            case 75:
            case 249:
            case 250:
            case 324:
                {
                    super.maxHitPoints = 250;
                    hitPoints = 250;
                    category = 5;
                    goldValue = 200;
                    xpValue = 7000;
                    // 7000 / 250 gives an xpPerHitPoint of 28 for every type in this group.
                    xpPerHitPoint = xpValue / hitPoints;
                    spriteVariant = (byte) Main.randomRange(1, 4);
                    super.variant = (byte) Main.randomRange(1, 4);
                    renderLayer = 7;
                    int spriteId = 10242;
                    if (type == 66) {
                        spriteId = 32770;
                    } else if (type == 68) {
                        spriteId = 34817;
                    } else if (type != 75 && type != 249) {
                        if (type == 250) {
                            spriteId = 5164;
                        } else if (type == 324) {
                            spriteId = 8228;
                        }
                    } else {
                        spriteId = 1085;
                    }
                    super.sprite = Actor.loadSprite(super.sprite, spriteId);
                    break;
                }
            // Same pattern with lower rewards. 65 keeps the default 11266, 67 and 69 replace it,
            // and 5000 / 250 gives 20 experience per hit point.
            case 65:
            case 67:
            case 69:
                {
                    super.maxHitPoints = 250;
                    hitPoints = 250;
                    category = 5;
                    goldValue = 100;
                    xpValue = 5000;
                    xpPerHitPoint = xpValue / hitPoints;
                    spriteVariant = (byte) Main.randomRange(1, 4);
                    super.variant = (byte) Main.randomRange(1, 4);
                    renderLayer = 7;
                    int spriteId = 11266;
                    if (type == 67) {
                        spriteId = 33794;
                    }
                    if (type == 69) {
                        spriteId = 35841;
                    }
                    super.sprite = Actor.loadSprite(super.sprite, spriteId);
                    break;
                }
            case 70:
                super.maxHitPoints = 250;
                hitPoints = 250;
                category = 5;
                goldValue = 300;
                xpValue = 9000;
                xpPerHitPoint = xpValue / hitPoints;
                spriteVariant = (byte) Main.randomRange(1, 4);
                super.variant = (byte) Main.randomRange(1, 4);
                renderLayer = 7;
                super.sprite = Actor.loadSprite(super.sprite, 12290);
                break;
            // Eight resource types share these stats and pick their sprite in a chain of early
            // breaks; 71 to 74 and 370 to 373 each get their own id.
            case 71:
            case 72:
            case 73:
            case 74:
            case 370:
            case 371:
            case 372:
            case 373:
                super.maxHitPoints = 250;
                hitPoints = 250;
                category = 5;
                goldValue = 300;
                xpValue = 9000;
                xpPerHitPoint = xpValue / hitPoints;
                spriteVariant = (byte) Main.randomRange(1, 4);
                super.variant = (byte) Main.randomRange(1, 4);
                renderLayer = 7;
                if (type == 71) {
                    super.sprite = Actor.loadSprite(super.sprite, 30721);
                    break;
                }
                if (type == 72) {
                    super.sprite = Actor.loadSprite(super.sprite, 30724);
                    break;
                }
                if (type == 73) {
                    super.sprite = Actor.loadSprite(super.sprite, 30727);
                    break;
                }
                if (type == 74) {
                    super.sprite = Actor.loadSprite(super.sprite, 30730);
                    break;
                }
                if (type == 370) {
                    super.sprite = Actor.loadSprite(super.sprite, 52225);
                    break;
                }
                if (type == 371) {
                    super.sprite = Actor.loadSprite(super.sprite, 52228);
                    break;
                }
                if (type == 372) {
                    super.sprite = Actor.loadSprite(super.sprite, 52231);
                    break;
                }
                if (type == 373) {
                    super.sprite = Actor.loadSprite(super.sprite, 52234);
                }
                break;
            // Type 76 is a category 5 object with 600 hit points and guest capacity. It is also
            // the one non-building type that gets health and a waitingList at the end of
            // configure.
            case 76:
                guestCount = 0;
                guestCapacity = 4;
                super.maxHitPoints = 600;
                hitPoints = 600;
                category = 5;
                goldValue = 300;
                xpValue = 9000;
                xpPerHitPoint = xpValue / hitPoints;
                spriteVariant = (byte) Main.randomRange(1, 4);
                super.variant = (byte) Main.randomRange(1, 4);
                renderLayer = 7;
                sightRange = 12;
                super.sprite = Actor.loadSprite(super.sprite, 37889);
                break;
            // Types 77 to 79 are the only category 5 types left out of the footprint setup. They
            // set a lifespan and a cycle period. If Main.random returns 200, cycleTimer and
            // cyclePeriod both become 500.
            case 77:
            case 78:
            case 79:
                super.maxHitPoints = 250;
                hitPoints = 250;
                category = 5;
                goldValue = 300;
                xpValue = 9000;
                xpPerHitPoint = xpValue / hitPoints;
                spriteVariant = (byte) Main.randomRange(1, 4);
                super.variant = (byte) Main.randomRange(1, 4);
                renderLayer = 7;
                if (type == 77) {
                    super.sprite = Actor.loadSprite(super.sprite, 24609);
                } else if (type == 78) {
                    super.sprite = Actor.loadSprite(super.sprite, 24613);
                } else {
                    super.sprite = Actor.loadSprite(super.sprite, 24617);
                }
                if (World.mapId == 9) {
                    lifespan = 999999;
                } else {
                    lifespan = Main.randomRange(25, 43);
                }
                cycleTimer = cyclePeriod = 300 + Main.random(1200);
                // Overrides the per-creature roll made before the switch.
                wanderSeed = -1;
                break;
            // Type 81 sees the whole map, with sight 999, and is counted in World.monsterCount
            // like every category 2 monster case here.
            case 81:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 35;
                dexterity = 1;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 60;
                rangedAttack = 0;
                defense = 45;
                accuracy = 25;
                dodge = 0;
                minDamage = 10;
                maxDamage = 14;
                xpValue = Main.randomRange(2000, 6000);
                goldValue = 200;
                rank = 2;
                hitPoints = 75;
                super.maxHitPoints = 75;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                UnitFactory.equipMonster(this, 1);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 22556);
                animMoverG = loadAnimation(animMoverG, 40968);
                colorIndex = 4;
                sightRange = 999;
                delay2 = 7;
                break;
            // Type 82 skips the 4194304 flag that most monsters get and sets 8388608 at the end of
            // its case; types 86 and 87 do the same.
            case 82:
                waitTime = UnitFactory.scaleTime(4096);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                strength = 20;
                dexterity = 1;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 40;
                rangedAttack = 0;
                defense = 30;
                accuracy = 30;
                dodge = 0;
                minDamage = 7;
                maxDamage = 10;
                xpValue = Main.randomRange(2000, 5000);
                goldValue = 75;
                rank = 0;
                hitPoints = 35;
                super.maxHitPoints = 35;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 15388);
                animMoverG = loadAnimation(animMoverG, 40968);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 5;
                delay2 = 7;
                setAction(8388608, true);
                break;
            // Type 83 is the only case with fleeThreshold 5. It pairs that with dodge 90 and the
            // slowest monster delay2 apart from type 251, at 15.
            case 83:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 5;
                setAction(4194304, true);
                strength = 20;
                dexterity = 1;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 45;
                rangedAttack = 0;
                defense = 25;
                accuracy = 45;
                dodge = 90;
                minDamage = 8;
                maxDamage = 11;
                xpValue = Main.randomRange(1200, 4800);
                goldValue = 200;
                rank = 2;
                hitPoints = 35;
                super.maxHitPoints = 35;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                UnitFactory.equipMonster(this, 1);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 19484);
                animMoverG = loadAnimation(animMoverG, 40968);
                colorIndex = 4;
                sightRange = 10;
                delay2 = 15;
                break;
            // Type 84 is one of the two types World.market lists as producible; the other is type
            // 86.
            case 84:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 10;
                dexterity = 1;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 30;
                rangedAttack = 0;
                defense = 25;
                accuracy = 88;
                dodge = 0;
                minDamage = 5;
                maxDamage = 6;
                xpValue = Main.randomRange(1000, 2000);
                goldValue = 50;
                rank = 0;
                hitPoints = 32;
                super.maxHitPoints = 32;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 16412);
                animMoverE = loadAnimation(animMoverE, 40976);
                animMoverF = loadAnimation(animMoverF, 40976);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 9;
                delay2 = 7;
                break;
            // Type 85 uses aiMode 5, stance 0, attackMode 2 and cold resistance 100.
            case 85:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 5;
                stance = 0;
                fleeThreshold = 100;
                strength = 40;
                dexterity = 24;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 70;
                rangedAttack = 0;
                defense = 40;
                accuracy = 60;
                dodge = 15;
                minDamage = 11;
                maxDamage = 15;
                xpValue = Main.randomRange(3000, 7000);
                goldValue = 200;
                rank = 0;
                hitPoints = 50;
                super.maxHitPoints = 50;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 2;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                coldResist = 100;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 20512);
                animMoverE = loadAnimation(animMoverE, 40976);
                animMoverF = loadAnimation(animMoverF, 40976);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 9;
                delay2 = 7;
                break;
            case 86:
                waitTime = UnitFactory.scaleTime(1024);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 15;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 35;
                rangedAttack = 0;
                defense = 30;
                accuracy = 35;
                dodge = 0;
                minDamage = 6;
                maxDamage = 9;
                xpValue = Main.randomRange(1500, 2500);
                goldValue = 12;
                rank = 0;
                hitPoints = 45;
                super.maxHitPoints = 45;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 17436);
                animMoverE = loadAnimation(animMoverE, 40974);
                animMoverF = loadAnimation(animMoverF, 40975);
                animMoverG = loadAnimation(animMoverG, 40973);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 7;
                setAction(8388608, true);
                break;
            // Type 87 has armor 4, the highest fixed armor among the monster cases.
            case 87:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 4;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 25;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 50;
                rangedAttack = 0;
                defense = 40;
                accuracy = 30;
                dodge = 5;
                minDamage = 9;
                maxDamage = 12;
                xpValue = Main.randomRange(3000, 4000);
                goldValue = 12;
                rank = 0;
                hitPoints = 68;
                super.maxHitPoints = 68;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 14365);
                animMoverE = loadAnimation(animMoverE, 40974);
                animMoverF = loadAnimation(animMoverF, 40975);
                animMoverG = loadAnimation(animMoverG, 40972);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 7;
                setAction(8388608, true);
                break;
            // Type 88 has rank 6 and gold 400, and calls equipMonster before setting attackMode;
            // other cases call it after.
            case 88:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 2;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 30;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 55;
                rangedAttack = 0;
                defense = 35;
                accuracy = 20;
                dodge = 35;
                minDamage = 9;
                maxDamage = 13;
                xpValue = Main.randomRange(4000, 8000);
                goldValue = 400;
                rank = 6;
                hitPoints = 110;
                super.maxHitPoints = 110;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 21532);
                animMoverE = loadAnimation(animMoverE, 40976);
                animMoverF = loadAnimation(animMoverF, 40976);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 7;
                break;
            case 89:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 12;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 35;
                rangedAttack = 0;
                defense = 25;
                accuracy = 30;
                dodge = 3;
                minDamage = 6;
                maxDamage = 7;
                xpValue = Main.randomRange(1000, 2000);
                goldValue = 10;
                rank = 0;
                hitPoints = 20;
                super.maxHitPoints = 20;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 18468);
                animMoverE = loadAnimation(animMoverE, 40974);
                animMoverF = loadAnimation(animMoverF, 40975);
                animMoverG = loadAnimation(animMoverG, 40973);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 7;
                break;
            case 90:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 12;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 35;
                rangedAttack = 0;
                defense = 30;
                accuracy = 40;
                dodge = 4;
                minDamage = 6;
                maxDamage = 8;
                xpValue = Main.randomRange(1500, 2500);
                goldValue = 20;
                rank = 2;
                hitPoints = 35;
                super.maxHitPoints = 35;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 18564);
                animMoverE = loadAnimation(animMoverE, 40974);
                animMoverF = loadAnimation(animMoverF, 40975);
                animMoverG = loadAnimation(animMoverG, 40973);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 7;
                break;
            // Types 91 and 93 use aiMode 7 and attackMode 2. Type 91 has ranged value 20, while
            // type 93 has neither a melee nor a ranged value.
            case 91:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 7;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 12;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 0;
                rangedAttack = 20;
                defense = 25;
                accuracy = 40;
                dodge = 3;
                minDamage = 6;
                maxDamage = 7;
                xpValue = Main.randomRange(1000, 2000);
                goldValue = 11;
                rank = 0;
                hitPoints = 20;
                super.maxHitPoints = 20;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                attackMode = 2;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 18500);
                animMoverE = loadAnimation(animMoverE, 40974);
                animMoverF = loadAnimation(animMoverF, 40975);
                animMoverG = loadAnimation(animMoverG, 40973);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 7;
                break;
            case 93:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 7;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 12;
                dexterity = 0;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 0;
                rangedAttack = 0;
                defense = 7;
                accuracy = 30;
                dodge = 25;
                minDamage = 3;
                maxDamage = 5;
                xpValue = Main.randomRange(1000, 2000);
                goldValue = 17;
                rank = 0;
                hitPoints = 20;
                super.maxHitPoints = 20;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 2;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 18532);
                animMoverE = loadAnimation(animMoverE, 40974);
                animMoverF = loadAnimation(animMoverF, 40975);
                animMoverG = loadAnimation(animMoverG, 40973);
                UnitFactory.equipMonster(this, 1);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 7;
                break;
            // Type 94 has its four directional armor values set to 32767. It sees the whole map on
            // map 8, and on map 15 its delay2 drops from 12 to 7.
            case 94:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 5;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 35;
                dexterity = 20;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 60;
                rangedAttack = 0;
                defense = 40;
                accuracy = 45;
                dodge = 40;
                minDamage = 10;
                maxDamage = 20;
                xpValue = Main.randomRange(7000, 12000);
                goldValue = 500;
                rank = 6;
                hitPoints = 150;
                super.maxHitPoints = 150;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 2;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                UnitFactory.equipMonster(this, 1);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 24604);
                animMoverE = loadAnimation(animMoverE, 24608);
                animMoverF = loadAnimation(animMoverF, 24608);
                colorIndex = 4;
                sightRange = 12;
                if (World.mapId == 8) {
                    sightRange = 999;
                }
                delay2 = 12;
                if (World.mapId == 15) {
                    delay2 = 7;
                }
                super.armorRight = 32767;
                super.armorLeft = 32767;
                super.armorBack = 32767;
                armorFront = 32767;
                break;
            // Type 95 forces this.level to 3, whatever level was passed in, and gets the largest
            // gold value in the file, 10000. Because this.level is never 10, hard difficulty
            // always applies the doubling branch to it.
            case 95:
                waitTime = UnitFactory.scaleTime(1024);
                morale = 50;
                armor = 0;
                aiMode = 12;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 45;
                dexterity = 40;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 60;
                rangedAttack = 0;
                defense = 60;
                accuracy = 65;
                dodge = 80;
                minDamage = 10;
                maxDamage = 15;
                xpValue = Main.randomRange(10000, 15000);
                goldValue = 10000;
                rank = 1;
                hitPoints = 200;
                super.maxHitPoints = 200;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 2;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                UnitFactory.equipMonster(this, 1);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 40048);
                animMoverE = loadAnimation(animMoverE, 24608);
                animMoverF = loadAnimation(animMoverF, 24608);
                colorIndex = 4;
                sightRange = 999;
                delay2 = 12;
                this.level = 3;
                productionTime = 45;
                break;
            // Types 124 to 126 scale hit points as 250, 300 and 350 with the same xpValue of 9000,
            // giving xpPerHitPoint values of 36, 30 and 25. All three later get footprint size 19.
            case 124:
            case 125:
            case 126:
                if (type == 124) {
                    super.maxHitPoints = 250;
                    hitPoints = 250;
                    super.sprite = Actor.loadSprite(super.sprite, 1064);
                } else if (type == 125) {
                    super.maxHitPoints = 300;
                    hitPoints = 300;
                    super.sprite = Actor.loadSprite(super.sprite, 1067);
                } else if (type == 126) {
                    super.maxHitPoints = 350;
                    hitPoints = 350;
                    super.sprite = Actor.loadSprite(super.sprite, 1070);
                }
                category = 5;
                goldValue = 300;
                xpValue = 9000;
                xpPerHitPoint = xpValue / hitPoints;
                spriteVariant = (byte) Main.randomRange(1, 4);
                super.variant = (byte) Main.randomRange(1, 4);
                renderLayer = 7;
                break;
            // Type 251 rolls goldValue between 200 and 500 and rank between 1 and 2, and has the
            // longest delay2 in the file, 20.
            case 251:
                waitTime = UnitFactory.scaleTime(4096);
                morale = 50;
                armor = 0;
                aiMode = 7;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 12;
                dexterity = 22;
                intelligence = 27;
                constitution = 12;
                skill = 6;
                meleeAttack = 0;
                rangedAttack = 70;
                defense = 20;
                accuracy = 40;
                dodge = 30;
                minDamage = 2;
                maxDamage = 4;
                xpValue = Main.randomRange(1500, 2500);
                goldValue = Main.randomRange(200, 500);
                rank = Main.randomRange(1, 2);
                hitPoints = 27;
                super.maxHitPoints = 27;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                attackMode = 2;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 5156);
                colorIndex = 4;
                sightRange = 7;
                delay2 = 20;
                break;
            case 260:
                initChampion(level);
                break;
            // Type 261 is the only type equipped through equipSpirit. It calls setAction with
            // false for 4194304 from the start.
            case 261:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 8;
                fleeThreshold = -1;
                setAction(4194304, false);
                strength = 8;
                dexterity = 24;
                intelligence = 12;
                constitution = 10;
                skill = 0;
                meleeAttack = 0;
                rangedAttack = 0;
                defense = 25;
                accuracy = 40;
                dodge = 10;
                xpValue = Main.randomRange(800, 1200);
                goldValue = 200;
                rank = 0;
                hitPoints = 18;
                super.maxHitPoints = 18;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 3;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                poisonResist = 100;
                World.monsterCount++;
                UnitFactory.equipSpirit(this, 1);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 2105);
                colorIndex = 4;
                sightRange = 8;
                delay2 = 8;
                break;
            // Type 262 stores the level argument in this.level, so the difficulty block can see a
            // level of 10 for it.
            case 262:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 3;
                setAction(4194304, true);
                aiMode = 1;
                fleeThreshold = 100;
                strength = Main.randomRange(20, 24);
                dexterity = Main.randomRange(12, 16);
                intelligence = Main.randomRange(8, 12);
                constitution = Main.randomRange(18, 22);
                skill = 23;
                this.level = level;
                meleeAttack = 75;
                rangedAttack = 0;
                defense = 55;
                accuracy = 35;
                dodge = 35;
                hitPoints = 100;
                super.maxHitPoints = 100;
                rank = 0;
                attackMode = 1;
                category = 2;
                goldValue = Main.randomRange(200, 500);
                xpValue = Main.randomRange(2000, 4000);
                xpPerHitPoint = xpValue / hitPoints;
                minDamage = 7;
                maxDamage = 9;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 6172);
                colorIndex = 4;
                sightRange = 8;
                delay2 = 10;
                break;
            // For type 263 the sprite follows this.level: 1 gives 2050, 2 gives 2053, and any
            // other level gives 2056. Type 264 has a single sprite.
            case 263:
            case 264:
                super.maxHitPoints = 250;
                hitPoints = 250;
                category = 5;
                goldValue = 200;
                xpValue = 7000;
                xpPerHitPoint = xpValue / hitPoints;
                spriteVariant = (byte) Main.randomRange(1, 4);
                super.variant = (byte) Main.randomRange(1, 4);
                this.level = level;
                renderLayer = 7;
                if (type == 263) {
                    if (this.level == 1) {
                        super.sprite = Actor.loadSprite(super.sprite, 2050);
                        break;
                    }
                    if (this.level == 2) {
                        super.sprite = Actor.loadSprite(super.sprite, 2053);
                        break;
                    }
                    super.sprite = Actor.loadSprite(super.sprite, 2056);
                    break;
                }
                if (type == 264) {
                    super.sprite = Actor.loadSprite(super.sprite, 6187);
                }
                break;
            case 265:
                category = 5;
                super.maxHitPoints = 75;
                hitPoints = super.maxHitPoints;
                renderLayer = 7;
                super.sprite = Actor.loadSprite(super.sprite, 1059);
                break;
            // Animal types 301 to 306 share one setup through UnitFactory.setupAnimal and differ
            // only in waitTime, sight and delay2. Category 9 later raises World.animalCount.
            case 301:
            case 302:
                waitTime = UnitFactory.scaleTime(1024);
                category = 9;
                renderLayer = 4;
                colorIndex = UnitFactory.randomColor();
                UnitFactory.setupAnimal(this);
                sightRange = 5;
                delay2 = 7;
                break;
            case 303:
                waitTime = UnitFactory.scaleTime(1024);
                category = 9;
                renderLayer = 4;
                colorIndex = UnitFactory.randomColor();
                UnitFactory.setupAnimal(this);
                sightRange = 5;
                delay2 = 10;
                break;
            case 304:
                waitTime = UnitFactory.scaleTime(2048);
                category = 9;
                renderLayer = 4;
                colorIndex = UnitFactory.randomColor();
                UnitFactory.setupAnimal(this);
                sightRange = 7;
                delay2 = 8;
                break;
            case 305:
                waitTime = UnitFactory.scaleTime(1024);
                category = 9;
                renderLayer = 4;
                colorIndex = UnitFactory.randomColor();
                UnitFactory.setupAnimal(this);
                sightRange = 7;
                delay2 = 10;
                break;
            case 306:
                waitTime = UnitFactory.scaleTime(1024);
                category = 9;
                renderLayer = 4;
                colorIndex = UnitFactory.randomColor();
                UnitFactory.setupAnimal(this);
                sightRange = 7;
                delay2 = 7;
                break;
            case 320:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                aiMode = 1;
                stance = 3;
                fleeThreshold = 100;
                setAction(4194304, true);
                strength = 20;
                dexterity = 1;
                intelligence = 0;
                constitution = 0;
                skill = 0;
                meleeAttack = 45;
                rangedAttack = 0;
                defense = 25;
                accuracy = 20;
                dodge = 75;
                minDamage = 6;
                maxDamage = 9;
                xpValue = Main.randomRange(1200, 4800);
                goldValue = 200;
                rank = 1;
                hitPoints = 45;
                super.maxHitPoints = 45;
                World.markOccupied(super.posX, super.posY, 1);
                attackMode = 1;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                UnitFactory.equipMonster(this, 1);
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 50197);
                colorIndex = 4;
                sightRange = 10;
                delay2 = 10;
                break;
            // On map 10, type 321 gets armor 8 to 12 and setAction is called again for 4194304
            // with false. Levels up to 5 get 100 hit points and rank 2, and level 6 or above gets
            // 150 and rank 3. xpPerHitPoint then divides by whichever value was chosen.
            case 321:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                setAction(4194304, true);
                if (World.mapId == 10) {
                    armor = Main.randomRange(8, 12);
                    setAction(4194304, false);
                }
                aiMode = 1;
                fleeThreshold = 100;
                strength = Main.randomRange(20, 24);
                dexterity = Main.randomRange(12, 16);
                intelligence = Main.randomRange(8, 12);
                constitution = Main.randomRange(18, 22);
                skill = 23;
                this.level = level;
                if (this.level <= 5) {
                    meleeAttack = 75;
                    rangedAttack = 0;
                    defense = 55;
                    accuracy = 35;
                    dodge = 35;
                    hitPoints = 100;
                    super.maxHitPoints = 100;
                    rank = 2;
                } else {
                    meleeAttack = 85;
                    rangedAttack = 0;
                    defense = 65;
                    accuracy = 35;
                    dodge = 45;
                    hitPoints = 150;
                    super.maxHitPoints = 150;
                    rank = 3;
                }
                attackMode = 1;
                category = 2;
                goldValue = Main.randomRange(200, 500);
                xpValue = Main.randomRange(2000, 4000);
                xpPerHitPoint = xpValue / hitPoints;
                minDamage = 7;
                maxDamage = 9;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 2137);
                colorIndex = 4;
                sightRange = 8;
                delay2 = 10;
                break;
            // Type 322 follows the same map 10 rule as type 321, with the lower armor roll of 4 to
            // 6 and no split by level.
            case 322:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                setAction(4194304, true);
                if (World.mapId == 10) {
                    armor = Main.randomRange(4, 6);
                    setAction(4194304, false);
                }
                aiMode = 1;
                fleeThreshold = 100;
                strength = Main.randomRange(20, 24);
                dexterity = Main.randomRange(12, 16);
                intelligence = Main.randomRange(8, 12);
                constitution = Main.randomRange(18, 22);
                skill = 23;
                this.level = level;
                meleeAttack = 75;
                rangedAttack = 0;
                defense = 55;
                accuracy = 35;
                dodge = 35;
                hitPoints = 100;
                super.maxHitPoints = 100;
                rank = 2;
                attackMode = 1;
                category = 2;
                goldValue = Main.randomRange(200, 500);
                xpValue = Main.randomRange(2000, 4000);
                xpPerHitPoint = xpValue / hitPoints;
                minDamage = 7;
                maxDamage = 9;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 8221);
                colorIndex = 4;
                sightRange = 6;
                delay2 = 10;
                break;
            // Type 323 is the ranged variant: melee value 0, ranged value 75 and attackMode 2,
            // with aiMode 8.
            case 323:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                setAction(4194304, true);
                aiMode = 8;
                fleeThreshold = 100;
                strength = Main.randomRange(1, 2);
                dexterity = Main.randomRange(12, 16);
                intelligence = Main.randomRange(8, 12);
                constitution = Main.randomRange(18, 22);
                skill = 23;
                this.level = level;
                meleeAttack = 0;
                rangedAttack = 75;
                defense = 55;
                accuracy = 35;
                dodge = 35;
                hitPoints = 85;
                super.maxHitPoints = 85;
                rank = 1;
                attackMode = 2;
                category = 2;
                goldValue = Main.randomRange(200, 500);
                xpValue = Main.randomRange(2000, 4000);
                xpPerHitPoint = xpValue / hitPoints;
                minDamage = 7;
                maxDamage = 9;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 7196);
                colorIndex = 4;
                sightRange = 8;
                delay2 = 10;
                break;
            case 325:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 2;
                setAction(4194304, true);
                aiMode = 1;
                fleeThreshold = 100;
                strength = Main.randomRange(33, 37);
                dexterity = Main.randomRange(1, 4);
                intelligence = Main.randomRange(1, 5);
                constitution = Main.randomRange(33, 37);
                skill = 12;
                this.level = level;
                meleeAttack = 95;
                rangedAttack = 0;
                defense = 30;
                accuracy = 30;
                dodge = 5;
                hitPoints = 68;
                super.maxHitPoints = 68;
                rank = 2;
                attackMode = 1;
                category = 2;
                goldValue = Main.randomRange(400, 700);
                xpValue = Main.randomRange(4000, 6000);
                xpPerHitPoint = xpValue / hitPoints;
                minDamage = 10;
                maxDamage = 14;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 3113);
                colorIndex = 4;
                sightRange = 6;
                delay2 = 10;
                break;
            // Type 326 gets armor 8 to 12 on map 12, the same map where configure gives it an
            // aggroDelay of 0.
            case 326:
                waitTime = UnitFactory.scaleTime(3072);
                morale = 50;
                armor = 0;
                setAction(4194304, true);
                if (World.mapId == 12) {
                    armor = Main.randomRange(8, 12);
                    setAction(4194304, false);
                }
                aiMode = 1;
                fleeThreshold = 100;
                strength = Main.randomRange(20, 24);
                dexterity = Main.randomRange(12, 16);
                intelligence = Main.randomRange(8, 12);
                constitution = Main.randomRange(18, 22);
                skill = 23;
                this.level = level;
                meleeAttack = 75;
                rangedAttack = 0;
                defense = 55;
                accuracy = 45;
                dodge = 45;
                hitPoints = 150;
                super.maxHitPoints = 150;
                rank = 3;
                attackMode = 1;
                category = 2;
                goldValue = Main.randomRange(200, 500);
                xpValue = Main.randomRange(2000, 4000);
                xpPerHitPoint = xpValue / hitPoints;
                minDamage = 7;
                maxDamage = 9;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 8221);
                colorIndex = 4;
                sightRange = 6;
                delay2 = 10;
                break;
            // Type 327 calls setAction with false for 4194304 on every map, not only on a chosen
            // one.
            case 327:
                waitTime = UnitFactory.scaleTime(2048);
                morale = 50;
                armor = 0;
                aiMode = 8;
                fleeThreshold = 100;
                setAction(4194304, false);
                strength = Main.randomRange(1, 4);
                dexterity = Main.randomRange(22, 26);
                intelligence = Main.randomRange(3, 7);
                constitution = Main.randomRange(4, 8);
                skill = 18;
                meleeAttack = 0;
                rangedAttack = 0;
                defense = 10;
                accuracy = 20;
                dodge = 35;
                minDamage = 6;
                maxDamage = 7;
                xpValue = Main.randomRange(5000, 7000);
                goldValue = 530;
                rank = 0;
                hitPoints = 75;
                super.maxHitPoints = 75;
                World.markOccupied(super.posX, super.posY, 1);
                UnitFactory.equipMonster(this, 1);
                attackMode = 2;
                category = 2;
                xpPerHitPoint = xpValue / hitPoints;
                World.monsterCount++;
                renderLayer = 4;
                super.sprite = Actor.loadSprite(super.sprite, 3167);
                colorIndex = 4;
                sightRange = 8;
                delay2 = 12;
                break;
            // Bird types 330 to 335 always join team 3, and their category of 10 raises
            // World.birdCount after the switch.
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
                team = 3;
                waitTime = UnitFactory.scaleTime(1024);
                category = 10;
                renderLayer = 4;
                colorIndex = UnitFactory.randomColor();
                UnitFactory.setupAnimal(this);
                sightRange = 7;
                delay2 = 7;
                break;
            // A type with no case keeps only the values set before the switch.
            default:
                break;
        }
        // Hostile monsters get stronger on higher difficulties.
        if (category == 2 && team != 1 && World.mapId != 17) {
            // Only category 2 monsters that are not on team 1 are scaled, and never on map 17. The
            // team checked here comes before the forcedTeam override at the end of configure.
            if (Profile.current.difficulty == 2) {
                // On difficulty 2, a monster whose this.level is 10 gets the one-third increase
                // used for difficulty 1. Every other monster gets the stronger branch below.
                if (this.level == 10) {
                    meleeAttack += meleeAttack / 3;
                    rangedAttack += rangedAttack / 3;
                    accuracy += accuracy / 3;
                    if (dodge < 10) {
                        dodge = 10;
                    }
                    dodge += dodge / 3;
                } else {
                    // Melee and ranged values double and accuracy grows by half. Dodge is first
                    // raised to at least 20 and then grows by half, and rank goes up by one. For
                    // example, melee 60 becomes 120, accuracy 45 becomes 67, and dodge 5 becomes
                    // 20 and then 30.
                    meleeAttack <<= 1;
                    rangedAttack <<= 1;
                    accuracy += accuracy >> 1;
                    if (dodge < 20) {
                        dodge = 20;
                    }
                    dodge += dodge >> 1;
                    rank++;
                }
            } else if (Profile.current.difficulty == 1) {
                // Each value grows by a third, using integer division, with dodge first raised to
                // at least 10. Melee 60 becomes 80, accuracy 45 becomes 60, and dodge 0 becomes 10
                // and then 13.
                meleeAttack += meleeAttack / 3;
                rangedAttack += rangedAttack / 3;
                accuracy += accuracy / 3;
                if (dodge < 10) {
                    dodge = 10;
                }
                dodge += dodge / 3;
            }
        }
        // These resets run after the switch, so no type can change thinkInterval, the destination
        // and waypoint values, or collisionMask.
        thinkInterval = 22;
        destY = -1;
        destX = -1;
        waypointY = -1;
        waypointX = -1;
        collisionMask = 1048576;
        // Population is counted with the team as it stands now. A source's forcedTeam applied a
        // few lines below does not change which team the creature was counted under.
        if (UnitFactory.countsAsPopulation(type, category, team)) {
            World.population++;
        }
        if (category == 9) {
            World.animalCount++;
        } else if (category == 10) {
            World.birdCount++;
        }
        // A source with a nonzero forcedTeam overrides every team choice made above, including the
        // map 15 sides and the team set by a type case. Sources of type 12 or 127 were cleared
        // earlier and cannot apply this override.
        if (source != null && source.forcedTeam != 0) {
            team = source.forcedTeam;
        }
        // By Java operator precedence this reads as two alternatives. Either the creature is on
        // team 1, fog is not disabled and the type is not 25, or the map is 14 and the type is 64
        // or 65. In the second case the area is revealed whatever the team.
        if (team == 1 && !World.fogDisabled && type != 25 || World.mapId == 14 && (type == 64 || type == 65)) {
            UnitFactory.revealArea(super.posX, super.posY, sightRange);
        }
        // Bestiary.markSeen is called on every configure call, for every type, including buildings
        // and resources.
        Bestiary.markSeen(type);
        // health is copied from maxHealth. For category 3 buildings maxHealth is still 0 from the
        // reset, so health becomes 0 as well. The waitingList is cleared instead of replaced when
        // one already exists.
        if (category == 3 || type == 76) {
            health = maxHealth;
            if (waitingList == null) {
                waitingList = new EntityNode();
            } else {
                waitingList.clear();
            }
        }
        // Buildings and resources set up a footprint, except types 77 to 79. The size is 1 by
        // default, 10 for the listed mid-sized types, and 19 for the largest ones. For example,
        // type 37 gets 19 and type 28 gets 1.
        if ((category == 3 || category == 5) && type != 77 && type != 78 && type != 79) {
            int footprintSize = 1;
            if (type == 34 || type == 36 || type == 263 || type == 43 || type == 65 || type == 264) {
                footprintSize = 10;
            }
            if (type == 37 || type == 53 || type == 70 || type == 124 || type == 125 || type == 126) {
                footprintSize = 19;
            }
            setupFootprint(footprintSize, true);
        }
        // Gives the extra dexterity point after applyLevel has already run in the case, so the
        // point is added on top of any level scaling.
        if (category == 1 && World.schools != null && World.schools.size() > 0) {
            dexterity++;
        }
        // ownerTeam is copied after the forcedTeam override, so it always matches the creature's
        // final team.
        super.ownerTeam = team;
        // Transports get eight follower slots, replacing any smaller array a case allocated. Eight
        // is the highest guestCapacity the upgrade below allows.
        if (isTransport()) {
            followers = new Creature[8];
        }
        int bonusLevel;
        // This test uses the level argument, not this.level. bonusLevel is only worked out when
        // the first two conditions hold, and applyLevel runs a second time only when
        // Upgrades.levelFor returns more than 1.
        if (category == 1 && level <= 1 && (bonusLevel = Upgrades.levelFor(2, level)) > 1) {
            UnitFactory.applyLevel(this, bonusLevel);
        }
        if (isTransport() && Upgrades.isResearched(12) && Upgrades.appliesTo(this)) {
            // Doubling is capped at 8: a capacity of 4 becomes 8, and a capacity of 6 becomes 12,
            // which is then cut back to 8.
            guestCapacity <<= 1;
            if (guestCapacity > 8) {
                guestCapacity = 8;
            }
        }
    }
}
