/*
 * Represents one placed map entity. It holds the entity's tile position, pixel position and
 * 1024-per-pixel fixed-point position, its animation, team and category, and many fields that Unit
 * code reads through Actor references. init must run first: it reads per-sprite tables from
 * GameData to set borders, a respawn tile and an animation, and for category 8 types it also
 * places the entity on screen. update runs once per tick. It advances the animation, files the
 * entity into World's cell lists and runs per-type behaviour: a tutorial spawner, sleepers that
 * wake in a chain, timed area effects that damage Units, and flyers that drift across the map.
 * reset undoes init's World bookkeeping, and it uses World static grids, TutorialTracker and
 * Effects switches along the way.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

public class Actor implements Drawable {
    // Animation display
    Animation animation;      // Current animation
    int screenX;              // Screen X position
    int screenY;              // Screen Y position
    short tileI;              // Grid X
    short tileJ;              // Grid Y
    /**
     * Always screenX shifted left by 10 bits, so 1024 units make one pixel; for example screenX
     * 100 gives 102400. Flyers move in these units and derive screenX back with a right shift.
     */
    int fixedX;               // Fixed-point X
    int fixedY;               // Fixed-point Y
    byte extraFlags;          // Additional flags
    byte flags;               // Entity flags
    /**
     * Bits used here are 0x4 (set for spawner types), 8 (the one-tick skip marker in update) and
     * 0x02000000 (set only while the type 24 spawner calls die on a Unit).
     */
    private int stateFlags;   // State bit flags

    // Effects and timing
    int effectAnimId = -1;    // Effect animation ID
    byte prevState;           // Previous state
    byte prevAnim;            // Previous animation

    // Identity
    short type = -1;          // Entity type
    /**
     * init leaves this at 7, which is the only state from which startWake can wake a sleeper.
     * reset and off-map flyers set it to 6.
     */
    public int state;         // Entity state
    /**
     * For timed effect types this counts ticks up from 0. For flyers it holds the horizontal speed
     * in fixed-point units per tick.
     */
    public int timer;         // Timer
    public int counter;       // Counter
    short borderLeft;         // Border values
    short borderTop;
    short borderRight;
    short borderBottom;

    // Behavior
    boolean flagged;
    byte behaviorMode;
    byte category;
    byte team;                // Team
    byte savedTeam;           // Saved team

    // State
    int tempX;
    int delay;                // Delay timer
    public int auxData;
    public Unit owner;
    public Unit source;   // Entity that caused this one
    int cooldown;             // Cooldown
    /**
     * Countdown used only by type 24 in game mode 9. It restarts at 120 after each sweep.
     */
    int spawnTimer;
    public Unit linked;
    public int score;
    /**
     * Tile derived in init from the respawnIJ or respawnXY tables. Type 127 packs it into the
     * spawn key; placeFlyer overwrites respawnJ with a pixel distance.
     */
    short respawnI;
    short respawnJ;
    /**
     * Left at -1 unless a respawnXY table exists. Flyers reuse respawnDy as their climb phase,
     * which init sets to 0.
     */
    int respawnDx;
    int respawnDy;

    // Properties
    byte layer;
    byte facing;
    short marker;
    Unit carried;
    byte powerLevel;
    /**
     * Set to 1 the first time a sleeper reaches state 24 or more, so wakeNearby runs at most once
     * per sleeper until something clears it.
     */
    short neighboursWoken;
    short extraX;
    short extraY;
    short extraIndex = -1;
    int lastCell = -1;

    // Flags and modifiers
    public int modifiers;

    int lastSeen = -1;

    // Unit state read through Actor references
    public short hitPoints;
    public short size;        // max hit points
    short quarterSize;        // wound threshold
    int attackKind;           // 1 melee, 2 ranged
    public int action;        // AI action
    public Unit target;       // attacker / second target
    byte modeOverride;        // team forced on units this one spawns
    int waitTicks;            // claim flag 0/1/2
    int targetId = -1;        // badge number
    int modeLock;
    int cellSize;
    int delayA;
    int delayB;
    int delayC;
    int stateTimer;
    int birthTick;            // spawn serial
    int extraCount;
    int extraState;
    int flagsB;
    int slot = -1;            // World.slotData index
    int stepSpeed;

    /**
     * Tests bit 8 of flags. init only sets bits 2 and 16, so this bit is never set by this class.
     */
    final boolean isBlocking() {
        return (flags & 8) != 0;
    }

    /**
     * Bit 2 is set by init and cleared by reset, which zeroes flags.
     */
    final boolean isActive() {
        return (flags & 2) != 0;
    }

    final boolean hasFlag(int i) {
        return (stateFlags & i) != 0;
    }

    /**
     * Sets or clears every bit of mask i together, depending on z.
     */
    final void setFlag(int i, boolean z) {
        if (z) stateFlags |= i;
        else stateFlags &= ~i;
    }

    /**
     * Order matters here. The border, respawn and offset tables are keyed on the sprite index of
     * the new type, so type is assigned before they are read. state 7 is set before the type
     * switch, because shadowAnimFor and later sleeper logic depend on it.
     */
    public final void init(int actorType, int i, int j, int x, int y) {
        // Clears all state bits. An existing Animation object is reused and rewound rather than
        // replaced, so a pooled actor keeps its object.
        stateFlags = 0;
        if (animation != null) {
            animation.reset();
        }
        flags = 2;
        // Shadow is picked for state 7 and variant 1. For example, type 96 gives the id chosen for
        // states 7, 23 and 24, and a type not listed gives -1, so no shadow is drawn.
        effectAnimId = shadowAnimFor(actorType, 7, 1);
        respawnI = respawnJ = -1;
        respawnDx = respawnDy = -1;
        marker = -1;
        type = (short) actorType;
        // These four types all end with team 2 and category 6. reset uses category 6 to decrement
        // World.countM2.
        if (type == 11 || type == 12 || type == 24 || type == 127) {
            if (type == 127) {
                team = 1;
            }
            team = 2;
            if (type == 11) {
                delay = Main.randomRange(50, 200);
            } else if (type == 12) {
                delay = Main.randomRange(100, 300);
            } else if (type == 24) {
                // In tutorial mode 9, type 24 becomes the sweeping spawner: its first sweep comes
                // after the 120-tick countdown, flag 0x4 is raised and the delay is made very
                // long.
                if (World.gameMode == 9) {
                    spawnTimer = 120;
                    setFlag(0x4, true);
                    delay = 5000;
                } else {
                    delay = Main.randomRange(300, 500);
                }
            } else if (type == 127) {
                counter = 150;
                cooldown = 75;
            }
            category = 6;
        }
        tileI = (short) i;
        tileJ = (short) j;
        state = 0;
        // Borders default to 0 when the sprite has no border table.
        borderBottom = 0;
        borderRight = 0;
        borderTop = 0;
        borderLeft = 0;
        // Key is "border" followed by the sprite index. For the listed types, any table that
        // exists is ignored and all four borders get the sentinel -32767 instead.
        int[] is = (int[]) GameData.dataTable.get(new StringBuffer().append("border").append(getSpriteIndex()).toString());
        if (is != null) {
            if (type != 121 && type != 122 && type != 123 && type != 51 && type != 114 && type != 115 && type != 160 && type != 167 && type != 168 && type != 169 && type != 148 && type != 149 && type != 150 && type != 146) {
                borderLeft = (short) is[0];
                borderTop = (short) is[1];
                borderRight = (short) is[2];
                borderBottom = (short) is[3];
            } else {
                borderBottom = -32767;
                borderRight = -32767;
                borderTop = -32767;
                borderLeft = -32767;
            }
        }
        screenX = x;
        screenY = y;
        // Fixed-point copies must start in sync with the pixel position, because flyers move by
        // editing fixedX and fixedY only.
        fixedX = screenX << 10;
        fixedY = screenY << 10;
        prevAnim = -1;
        prevState = -1;
        // Overwrites any counter set above. Type 127 therefore starts counting from 1.
        counter = 1;
        is = (int[]) GameData.dataTable.get(new StringBuffer().append("respawnIJ").append(getSpriteIndex()).toString());
        if (is != null) {
            int[] is2 = (int[]) GameData.dataTable.get(new StringBuffer().append("offset").append(getSpriteIndex()).toString());
            // A missing offset table counts as no offset.
            if (is2 == null) is2 = new int[]{0, 0};
            respawnI = (short) (is[0] + tileI - is2[0]);
            respawnJ = (short) (is[1] + tileJ - is2[1]);
        } else {
            is = (int[]) GameData.dataTable.get(new StringBuffer().append("respawnXY").append(getSpriteIndex()).toString());
            if (is != null) {
                respawnDx = is[0];
                respawnDy = is[1];
                int xx = screenX + respawnDx;
                int yy = screenY + respawnDy;
                respawnI = (short) ((xx - World.offsetX2 + (yy << 1)) / World.tileWidth);
                respawnJ = (short) ((((yy << 1) - (xx - World.offsetX2))) / World.tileWidth);
            }
        }
        // 7 is the resting state. startWake only acts on sleepers in this state, and shadowAnimFor
        // treats 7, 23 and 24 alike.
        state = 7;

        switch (type) {
            case 0xb:
            case 0xc:
            case 0x18:
            case 0x60:
            case 0x61:
            case 0x62:
            case 0x63:
            case 0x64:
            case 0x65:
            case 0x66:
            case 0x67:
            case 0x68:
            case 0x69:
            case 0x6a:
            case 0x6b:
            case 0x6c:
            case 0x6d:
            case 0x6e:
            case 0x6f:
            case 0x70:
            case 0x71:
            case 0x72:
            case 0x73:
            case 0x74:
            case 0x75:
            case 0x76:
            case 0x77:
            case 0x78:
            case 0x79:
            case 0x7a:
            case 0x7b:
            case 0x7f:
            case 0x83:
            case 0x84:
            case 0x85:
            case 0x86:
            case 0x87:
            case 0x88:
            case 0x90:
            case 0x91:
            case 0x92:
            case 0x93:
            case 0x94:
            case 0x95:
            case 0x96:
            case 0x97:
            case 0x98:
            case 0x99:
            case 0x9a:
            case 0x9b:
            case 0x9c:
            case 0x9d:
            case 0x9e:
            case 0xa0:
            case 0xa1:
            case 0xa2:
            case 0xa3:
            case 0xa4:
            case 0xa5:
            case 0xa6:
            case 0xa7:
            case 0xa8:
            case 0xa9:
            case 0xaa:
            case 0xab:
            case 0xac:
            case 0xad:
            case 0xae:
            case 0xaf:
            case 0xb0:
            case 0xb1:
            case 0xb2:
            case 0xb3:
            case 0xb4:
            case 0xb5:
            case 0xb6:
            case 0xb7:
            case 0xb8:
            case 0xb9:
            case 0xba:
            case 0xbb:
            case 0xbc:
            case 0xbd:
            case 0xbe:
            case 0xbf:
            case 0xc0:
            case 0xc1:
            case 0xc2:
            case 0xc3:
            case 0xc4:
            case 0xc5:
            case 0xc6:
            case 0xc7:
            case 0xc8:
            case 0xc9:
                // Types in this group take AnimationSelector's animation for state 0 and get flag
                // bit 16.
                animation = ensureAnimation(animation, AnimationSelector.animationFor(type, 0));
                flags |= 16;
                break;
            case 0x3b:
            case 0x3c:
            case 0x3d:
            case 0x3e:
            case 0x3f:
                animation = ensureAnimation(animation, AnimationSelector.animationFor(type, 0));
                flags |= 16;
                // Team 3 entities are skipped by attackTargets unless isObstacle holds, and a team
                // 3 source damages nothing.
                team = 3;
                break;
            case 227:
                // Timed effect types start their tick count at 0. Category 7 keeps them out of
                // loadGraphics in both init and reset.
                timer = 0;
                animation = ensureAnimation(animation, 9248);
                category = 7;
                break;
            case 226:
                timer = 0;
                animation = ensureAnimation(animation, 9239);
                category = 7;
                break;
            case 228:
                timer = 0;
                animation = ensureAnimation(animation, 9245);
                category = 7;
                break;
            case 229:
                timer = 0;
                animation = ensureAnimation(animation, 14377);
                category = 7;
                break;
            case 224:
                timer = 0;
                animation = ensureAnimation(animation, 25644);
                category = 7;
                break;
            case 225:
                timer = 0;
                animation = ensureAnimation(animation, 25645);
                category = 7;
                break;
            case 230:
                timer = 0;
                animation = ensureAnimation(animation, 14336);
                category = 7;
                break;
            case 0xea:
            case 0xeb:
                // Type 234 starts with its base animation, then rolls 0 to 999. Above 900, one of
                // two alternates is picked, and any randomRange result other than 0 or 1 keeps the
                // base. Below 100, a second roll above 700 picks a third alternate.
                if (type == 234) {
                    animation = ensureAnimation(animation, 45116);
                    int animKind = 0;
                    int roll;
                    if ((roll = Main.randomBelow(1000)) > 900) {
                        switch (Main.randomRange(0, 2)) {
                            case 0:
                                animKind = 45118;
                                break;
                            case 1:
                                animKind = 45119;
                                break;
                        }
                    } else if (roll < 100 && Main.randomBelow(1000) > 700) {
                        animKind = 45120;
                    }
                    if (animKind != 0) {
                        animation = ensureAnimation(animation, animKind);
                    }
                    // Flyer speed is derived through AnimationSelector.toSpeed. Type 235 rolls its
                    // input between 2048 and 3584.
                    timer = AnimationSelector.toSpeed(1024);
                } else {
                    animation = ensureAnimation(animation, 45117);
                    timer = AnimationSelector.toSpeed(Main.randomRange(2048, 3584));
                }
                // On screens narrower than 480 pixels, every 234/235 flyer gets the fixed speed
                // 2048 instead, which is 2 pixels per tick.
                if (GameCanvas.screenWidth < 480) {
                    timer = 2048;
                }
                // The shadow depends on the animation finally chosen, so it is set after the
                // random pick. Any other id keeps the value from shadowAnimFor.
                if (animation.animationId == 45116) effectAnimId = 45133;
                else if (animation.animationId == 45117) effectAnimId = 45134;
                else if (animation.animationId == 45118) effectAnimId = 45135;
                else if (animation.animationId == 45119) effectAnimId = 45136;
                else if (animation.animationId == 45120) effectAnimId = 45137;
                // Category 8 skips loadGraphics. respawnDy 0 starts the climb phase before
                // placeFlyer computes the starting spot.
                category = 8;
                respawnDy = 0;
                placeFlyer(this);
                break;
            case 300:
                int anim;
                // The bank of World.locationAnimId (the id shifted right by 10) selects which
                // candidate set type 300 draws from. In each set, the default branch repeats a
                // candidate, so an out-of-range roll still yields a valid id.
                if (World.locationAnimId >> 10 == 59) {
                    switch (Main.randomRange(0, 5)) {
                        case 0:
                            anim = 48160;
                            break;
                        case 1:
                            anim = 48161;
                            break;
                        case 2:
                            anim = 48162;
                            break;
                        case 3:
                            anim = 48163;
                            break;
                        case 4:
                            anim = 48164;
                            break;
                        default:
                            anim = 48160;
                            break;
                    }
                } else if (World.locationAnimId >> 10 == 60) {
                    switch (Main.randomRange(0, 3)) {
                        case 0:
                            anim = 49200;
                            break;
                        case 1:
                            anim = 49201;
                            break;
                        case 2:
                            anim = 49202;
                            break;
                        default:
                            anim = 49202;
                            break;
                    }
                } else {
                    switch (Main.randomRange(0, 6)) {
                        case 0:
                            anim = 47154;
                            break;
                        case 1:
                            anim = 47155;
                            break;
                        case 2:
                            anim = 47156;
                            break;
                        case 3:
                            anim = 47157;
                            break;
                        case 4:
                            anim = 47152;
                            break;
                        case 5:
                            anim = 47153;
                            break;
                        default:
                            anim = 47154;
                            break;
                    }
                }
                animation = ensureAnimation(animation, anim);
                // Speed input is rolled between 2048 and 3072 and passed through toSpeed, as for
                // type 235.
                timer = AnimationSelector.toSpeed(Main.randomRange(2048, 3072));
                category = 8;
                respawnDy = 0;
                placeFlyer(this);
                break;
        }
        // Only types outside categories 7 and 8, and outside the needsGraphics exclusions, mark
        // their footprint in World's tile flags.
        if (category != 7 && category != 8 && needsGraphics(type)) {
            loadGraphics(1);
        }
        // Keeps the team chosen at init so it can be restored later.
        savedTeam = team;
    }

    /**
     * Returns false only for types 301 to 306 and 330 to 335. init then skips writing their
     * footprint.
     */
    private static boolean needsGraphics(int type) {
        return !(type == 301 || type == 302 || type == 303 || type == 304 || type == 305 || type == 306 ||
                type == 330 || type == 331 || type == 332 || type == 333 || type == 334 || type == 335);
    }

    /**
     * Maps an entity type to the animation drawn beneath it. It returns -1 when the low byte of
     * state is 11 or 12, when the type is not listed, or when variant is outside the range a type
     * accepts. Some types pick by state: for type 144, states 7, 23 and 24 give 28707 and any
     * other state gives 28708.
     */
    public static int shadowAnimFor(int type, int state, int variant) {
        int animationId = -1;

        // Only the low byte is compared here. The state-dependent cases below compare the full
        // value.
        if (((state & 0xFF) == 12) || ((state & 0xFF) == 11)) {
            return -1;
        }

        switch (type) {
            case 12:
            case 127:
                animationId = 1129;
                break;
            case 13:
                animationId = 1127;
                break;
            case 14:
                animationId = 1128;
                break;
            case 27:
            case 41:
                if (variant == 1) {
                    animationId = 1120;
                } else if (variant == 2) {
                    animationId = 1121;
                } else if (variant == 3) {
                    animationId = 1122;
                }
                break;
            case 28:
            case 39:
                if (variant == 1) {
                    animationId = 1100;
                } else if (variant == 2) {
                    animationId = 1101;
                } else if (variant == 3) {
                    animationId = 1102;
                }
                break;
            case 29:
            case 45:
                animationId = 4154;
                break;
            case 32:
                if (variant == 1) {
                    animationId = 1104;
                } else if (variant == 2) {
                    animationId = 1105;
                } else if (variant == 3) {
                    animationId = 1106;
                }
                break;
            case 33:
            case 324:
                animationId = 8192;
                break;
            case 34:
                animationId = 7205;
                break;
            case 35:
                if (variant == 1) {
                    animationId = 9283;
                } else if (variant == 2) {
                    animationId = 9284;
                } else if (variant == 3) {
                    animationId = 9285;
                }
                break;
            case 36:
            case 263:
                if (variant == 1) {
                    animationId = 2141;
                } else if (variant == 2) {
                    animationId = 2142;
                } else if (variant == 3) {
                    animationId = 2143;
                }
                break;
            case 37:
                if (variant == 1) {
                    animationId = 3171;
                } else if (variant == 2) {
                    animationId = 3172;
                } else if (variant == 3) {
                    animationId = 3173;
                }
                break;
            case 38:
            case 264:
                animationId = 6206;
                break;
            case 40:
                animationId = 1118;
                break;
            case 42:
                animationId = 1125;
                break;
            case 43:
            case 250:
                animationId = 5166;
                break;
            case 44:
                animationId = 4155;
                break;
            case 46:
            case 265:
                animationId = 1108;
                break;
            case 47:
                animationId = 1126;
                break;
            case 48:
                if (variant == 1) {
                    animationId = 9281;
                } else if (variant == 2) {
                    animationId = 9282;
                }
                break;
            case 49:
                animationId = 1107;
                break;
            case 50:
            case 75:
            case 249:
                animationId = 1119;
                break;
            case 52:
                animationId = 1103;
                break;
            case 53:
                if (variant == 1) {
                    animationId = 1115;
                } else if (variant == 2) {
                    animationId = 1116;
                } else if (variant == 3) {
                    animationId = 1117;
                }
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                animationId = 36875;
                break;
            case 64:
                animationId = 10240;
                break;
            case 65:
                animationId = 11264;
                break;
            case 66:
                animationId = 32768;
                break;
            case 67:
                animationId = 33792;
                break;
            case 68:
                animationId = 34820;
                break;
            case 69:
                animationId = 35844;
                break;
            case 70:
                animationId = 12288;
                break;
            case 71:
                animationId = 30732;
                break;
            case 72:
                animationId = 30732;
                break;
            case 73:
                animationId = 30734;
                break;
            case 74:
                animationId = 30735;
                break;
            case 76:
                animationId = 37891;
                break;
            case 96:
                if (state != 7 && state != 23 && state != 24) animationId = 27709;
                else animationId = 27708;
                break;
            case 97:
                if (state != 7 && state != 23 && state != 24) animationId = 27711;
                else animationId = 27710;
                break;
            case 98:
                if (state != 7 && state != 23 && state != 24) animationId = 27713;
                else animationId = 27712;
                break;
            case 99:
                if (state != 7 && state != 23 && state != 24) animationId = 27715;
                else animationId = 27714;
                break;
            case 100:
                if (state != 7 && state != 23 && state != 24) animationId = 27717;
                else animationId = 27716;
                break;
            case 101:
                animationId = 27699;
                break;
            case 102:
                animationId = 27700;
                break;
            case 103:
                animationId = 27701;
                break;
            case 104:
                animationId = 27702;
                break;
            case 105:
                animationId = 27703;
                break;
            case 106:
                animationId = 26624;
                break;
            case 107:
                animationId = 26625;
                break;
            case 108:
                animationId = 26626;
                break;
            case 109:
                animationId = 26627;
                break;
            case 110:
                animationId = 26628;
                break;
            case 111:
                animationId = 26629;
                break;
            case 112:
                animationId = 27685;
                break;
            case 113:
                animationId = 27686;
                break;
            case 116:
                animationId = 27687;
                break;
            case 118:
                animationId = 27688;
                break;
            case 119:
                animationId = 27689;
                break;
            case 120:
                animationId = 27690;
                break;
            case 124:
                animationId = 1110;
                break;
            case 125:
                animationId = 1112;
                break;
            case 126:
                animationId = 1114;
                break;
            case 131:
                animationId = 27693;
                break;
            case 132:
                animationId = 27694;
                break;
            case 133:
                animationId = 27695;
                break;
            case 134:
                animationId = 27696;
                break;
            case 135:
                animationId = 27697;
                break;
            case 136:
                animationId = 27698;
                break;
            case 144:
                if (state != 7 && state != 23 && state != 24) animationId = 28708;
                else animationId = 28707;
                break;
            case 145:
                if (state != 7 && state != 23 && state != 24) animationId = 28710;
                else animationId = 28709;
                break;
            case 147:
                animationId = 28698;
                break;
            case 151:
                animationId = 28700;
                break;
            case 152:
                animationId = 28701;
                break;
            case 153:
                animationId = 28702;
                break;
            case 154:
                animationId = 28699;
                break;
            case 155:
                animationId = 28703;
                break;
            case 156:
                if (state != 7 && state != 23 && state != 24) animationId = 28712;
                else animationId = 28711;
                break;
            case 157:
                if (state != 7 && state != 23 && state != 24) animationId = 28714;
                else animationId = 28713;
                break;
            case 158:
                if (state != 7 && state != 23 && state != 24) animationId = 28716;
                else animationId = 28715;
                break;
            case 161:
                animationId = 29733;
                break;
            case 162:
                animationId = 29734;
                break;
            case 163:
                animationId = 29735;
                break;
            case 164:
                animationId = 29736;
                break;
            case 165:
                animationId = 29737;
                break;
            case 166:
                animationId = 29738;
                break;
            case 170:
                animationId = 29739;
                break;
            case 171:
                animationId = 29740;
                break;
            case 172:
                animationId = 31748;
                break;
            case 173:
                animationId = 31749;
                break;
            case 174:
                animationId = 29743;
                break;
            case 175:
                animationId = 29744;
                break;
            case 176:
                animationId = 29745;
                break;
            case 177:
                animationId = 29746;
                break;
            case 178:
                animationId = 29747;
                break;
            case 179:
                if (state != 7 && state != 23 && state != 24) animationId = 29756;
                else animationId = 29755;
                break;
            case 180:
                if (state != 7 && state != 23 && state != 24) animationId = 29758;
                else animationId = 29757;
                break;
            case 181:
                if (state != 7 && state != 23 && state != 24) animationId = 29760;
                else animationId = 29759;
                break;
            case 182:
                if (state != 7 && state != 23 && state != 24) animationId = 29762;
                else animationId = 29761;
                break;
            case 183:
                animationId = 29748;
                break;
            case 184:
                animationId = 29749;
                break;
            case 185:
                animationId = 29750;
                break;
            case 186:
                animationId = 29751;
                break;
            case 187:
                animationId = 29752;
                break;
            case 188:
                animationId = 29753;
                break;
            case 189:
                animationId = 29754;
                break;
            case 190:
                animationId = 31751;
                break;
            case 191:
                animationId = 31752;
                break;
            case 192:
                animationId = 38922;
                break;
            case 193:
                animationId = 38923;
                break;
            case 194:
                animationId = 38924;
                break;
            case 195:
                animationId = 38925;
                break;
            case 196:
                animationId = 38926;
                break;
            case 197:
                animationId = 38927;
                break;
            case 198:
                animationId = 38928;
                break;
            case 199:
                animationId = 38929;
                break;
            case 200:
                animationId = 38930;
                break;
            case 201:
                animationId = 38931;
                break;
            case 260:
                animationId = 9285;
                break;
            case 370:
                animationId = 52236;
                break;
            case 371:
                animationId = 52237;
                break;
            case 372:
                animationId = 52238;
                break;
            case 373:
                animationId = 52239;
                break;
            default:
                break;
        }
        return animationId;
    }

    /**
     * Draws at the camera-relative position: the shadow frame first, then the current animation
     * frame on top. A null animation draws nothing.
     */
    @Override
    public void paint(Graphics g) {
        // Any exception from drawing is caught here, so it does not leave paint.
        try {
            if (animation == null) return;
            int state = (this.state) & 0xff;
            if (effectAnimId != -1 && state != 14 && state != 17) {
                Animation.drawFrame(g, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY, effectAnimId, 0);
            }
            animation.paint(g, screenX - World.cameraOffsetX, screenY - World.cameraOffsetY);
            return;
        } catch (Exception e) {
            new StringBuffer().append("anim.id=").append(animation.animationId)
                    .append(" animation.currentFrame=").append(animation.frameIndex)
                    .append(" type=").append(type).toString();
        }
    }


    /**
     * Runs once per tick. It handles the skip marker, keeps the frame index in range, advances
     * looping animations, files the actor into World's lists, then runs the per-type behaviour;
     * some branches end with reset.
     */
    public void update() {

        // While World.dirty holds, flag 8 is kept set and the update proceeds. On the first tick
        // after dirty clears, the flag is cleared and that whole update is skipped.
        if (World.dirty)
            setFlag(8, true);
        else if (hasFlag(8)) {
            setFlag(8, false);
            return;
        }

        // Resets a frame index that has run past its animation's frame count. The id's upper bits
        // select the bank and the low 10 bits the entry; for example, id 2050 reads bank 2, entry
        // 2.
        try {
            if (animation.frameIndex >= Animation.frames[animation.animationId >> 10][animation.animationId
                    & 0x3ff].length) {
                animation.frameIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Update animation
        if (animation != null && animation.isLooping())
            animation.nextFrame();

        // Timed effects and flyers are not filed into the chunk lists nor the on-screen list.
        if (type != 228 && type != 226 && type != 227 && type != 229
                && type != 230 && type != 234 && type != 235 && type != 300) {
            // Re-filed every tick so World's cell and visibility lists follow the actor's current
            // tile.
            World.insertIntoCell(this);
            World.refreshVisibility(this);
        }

        switch (type) {
            case 24: {
                final Actor self = this;

                // The spawner behaviour runs only in tutorial mode 9. Type 24 never reaches the
                // shared code below, because this case returns.
                if (World.gameMode == 9) {
                    // Shows the first tutorial message once. This needs phase 0, step bits 2 and 8
                    // clear, and bit 1 set both on the spawner's cell and on the cell one step
                    // back diagonally.
                    if (TutorialTracker.phase == 0
                            && (TutorialTracker.step & 2) == 0
                            && (TutorialTracker.step & 8) == 0
                            && (World.cellFlags[self.tileI][self.tileJ] & 1) == 1
                            && (World.cellFlags[self.tileI - 1][self.tileJ - 1] & 1) == 1) {
                        MenuScreen.showIntro(GameData.translate("sMessageTitle"),
                                GameData.translate(new StringBuffer().append(
                                        "sMessageL").append(World.gameMode)
                                        .append("-1").toString()), 11, 0,
                                true);
                        // Setting step bit 2 keeps this message from showing again. The break
                        // skips this tick's sweep.
                        TutorialTracker.step |= 2;
                        World.messageActor = self;
                        break;
                    }

                    // When step bit 8 is set and bit 16 is not, the spawner drops flag 0x4.
                    if ((TutorialTracker.step & 8) != 0
                            && (TutorialTracker.step & 16) == 0)
                        self.setFlag(0x4, false);

                    // Until step bit 8 is set, a sweep runs every 121 ticks, since the countdown
                    // restarts at 120 and fires on going below 0.
                    if ((TutorialTracker.step & 8) == 0 && --self.spawnTimer < 0) {
                        self.spawnTimer = 120;
                        // Sweep radius is half of World.clearRadius, never less than 2. For
                        // example, clearRadius 3 gives 1, which is raised to 2.
                        int k = (World.clearRadius / 2);
                        if (k < 2) k = 2;

                        ItemChain iterator;
                        if (((iterator = AnimationSelector.findAllNearby(self, 5, 1, -1, k)) != null)
                                && iterator.size() > 0) {
                            for (ItemChain iterator2 = iterator; iterator2 != null; iterator2 = iterator2
                                    .getNext()) {
                                Actor found;
                                if ((found = iterator2.getItem()) != null) {
                                    // Flag 0x02000000 is raised only around each die call, so die
                                    // can tell the spawner caused it.
                                    self.setFlag(0x02000000, true);
                                    ((Unit) found).die(8, null);
                                    self.setFlag(0x02000000, false);
                                }
                            }
                            // Results are cleared after use.
                            iterator.clearItems();
                        }
                    }
                }
                return;
            }
            case 63: {
                // Type 63 removes itself once none of the four World phase flags is set.
                if (!World.readyFlag
                        && !World.altFlag
                        && !World.waveActive && !World.gameOver) {
                    reset();
                    return;
                }
                break;
            }
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 144:
            case 145:
            case 156:
            case 157:
            case 158:
            case 179:
            case 180:
            case 181:
            case 182:
                // Sleeper types do nothing while Effects.sleepersEnabled is off.
                if (!Effects.sleepersEnabled) return;

                // A nonzero cooldown counts down. When it reaches 0 the state moves one step,
                // except that 26 jumps to 27. For example, state 23 with cooldown 1 becomes 24 on
                // this tick and wakes the neighbours once. Each step is applied through
                // AnimationSelector.setState, and the tick ends there.
                if (cooldown != 0) {
                    cooldown--;
                    if (cooldown <= 0) {
                        if (state != 26) {
                            state++;
                            if (state >= 24 && neighboursWoken <= 0) {
                                neighboursWoken = 1;
                                wakeNearby();
                            }
                        } else {
                            state = 27;
                        }
                        AnimationSelector.setState(this, state, false);
                        return;
                    }
                }
                break;
            case 121:
            case 122:
            case 123: {
                if (!Effects.animationsEnabled) return;
                // Keeps types 121 to 123 on AnimationSelector's current state 0 animation. The
                // object is replaced only when the id differs, so frame progress survives.
                int k = AnimationSelector.animationFor(type, 0);

                if (animation.animationId != k) {
                    animation = ensureAnimation(animation, k);
                }
                break;
            }
            case 127: {
                final Actor self = this;
                final short i = this.tileI;
                final short j = self.tileJ;
                final int x = self.screenX;
                final int y = self.screenY;

                // The check uses the value before the increment. Starting from 1, spell 34 is cast
                // at the spawner's own spot on the 150th tick, then every 151 ticks.
                if (self.counter++ >= 150) {
                    self.counter = 0;
                    World.castSpellAt(x, y, i, j, null, 34);
                }

                // Starting from 75, this fires on the first tick and then every 76 ticks, casting
                // spell 30 on up to four tiles.
                if (self.cooldown++ >= 75) {
                    self.cooldown = 0;
                    int col;
                    int row;

                    // The four tiles are the neighbours of (tileI-1, tileJ-1): (i, j-1), (i-1, j),
                    // (i-2, j-1) and (i-1, j-2). Each later tutorial step drops one; step 0 casts
                    // on all four and step 4 on none. Screen x and y come from the even and odd
                    // columns of World.cellCoords, with offsetX2 added to x.
                    if (TutorialTracker.step == 0) {
                        col = self.tileI + 1 - 1;
                        row = self.tileJ - 1;
                        World.castSpellAt(
                                World.cellCoords[col << 1][row]
                                        + World.offsetX2,
                                World.cellCoords[(col << 1) + 1][row],
                                col, row, null, 30);
                    }

                    if (TutorialTracker.step <= 1) {
                        col = self.tileI - 1;
                        row = self.tileJ + 1 - 1;
                        World.castSpellAt(
                                World.cellCoords[col << 1][row]
                                        + World.offsetX2,
                                World.cellCoords[(col << 1) + 1][row],
                                col, row, null, 30);
                    }

                    if (TutorialTracker.step <= 2) {
                        col = self.tileI - 1 - 1;
                        row = self.tileJ - 1;
                        World.castSpellAt(
                                World.cellCoords[col << 1][row]
                                        + World.offsetX2,
                                World.cellCoords[(col << 1) + 1][row],
                                col, row, null, 30);
                    }

                    if (TutorialTracker.step <= 3) {
                        col = self.tileI - 1;
                        row = self.tileJ - 1 - 1;
                        World.castSpellAt(
                                World.cellCoords[col << 1][row]
                                        + World.offsetX2,
                                World.cellCoords[(col << 1) + 1][row],
                                col, row, null, 30);
                    }

                    // At step 4, a unit of type 327 is spawned. The respawn tile is packed as
                    // i<<16 | j, so tile (12,21) gives 786453. The step then advances to 5 so this
                    // happens only once.
                    if (TutorialTracker.step == 4) {
                        TutorialTracker.step = 5;
                        AnimationSelector.spawnUnit(self.respawnI << 0x10 | self.respawnJ,
                                327, -1, 0, self);
                        self.setFlag(0x4, true);
                        AnimationSelector.finishSpawner(self);
                    }
                }
                return;
            }
            case 224:
            case 225:
                // These types last until their animation ends.
                if (animation.isAtEnd()) {
                    // Removal is from the chunk at tile/8; for example, tile (19,5) is in chunk
                    // (2,0). The actor also leaves the command queue before reset. The same three
                    // steps end every timed effect below.
                    if (World.altChunkGrid[tileI / 8][tileJ / 8] != null)
                        World.altChunkGrid[tileI / 8][tileJ / 8].removeItem(this);


                    World.commandQueue.removeItem(this);

                    reset();
                    return;
                }
                break;
            case 226:
                // Damages whenever the current frame index is 1 during an update.
                if (animation.frameIndex == 1)
                    attackTargets();
                if (animation.isAtEnd()) {
                    if (World.altChunkGrid[tileI / 8][tileJ / 8] != null)
                        World.altChunkGrid[tileI / 8][tileJ / 8].removeItem(this);


                    World.commandQueue.removeItem(this);

                    reset();
                    return;
                }
                break;
            case 227:
                // Damages at ticks 0, 16, ..., 112, which is 8 times before removal at tick 125.
                if ((timer & 0xF) == 0)
                    attackTargets();
                timer++;
                if (timer >= 125) {
                    if (World.altChunkGrid[tileI / 8][tileJ / 8] != null)
                        World.altChunkGrid[tileI / 8][tileJ / 8].removeItem(this);


                    World.commandQueue.removeItem(this);

                    reset();
                    return;
                }
                break;
            case 228: {
                if ((timer & 0xF) == 0)
                    attackTargets();
                timer++;
                // Lasts 250 ticks, or 312 during a World event, and damages 16 or 20 times at
                // 16-tick intervals.
                int limit = World.eventActive ? 312 : 250;
                if (timer >= limit) {
                    if (World.altChunkGrid[tileI / 8][tileJ / 8] != null)
                        World.altChunkGrid[tileI / 8][tileJ / 8].removeItem(this);


                    World.commandQueue.removeItem(this);

                    reset();
                    return;
                }
                break;
            }
            case 229: {
                timer++;
                int extra = 0;
                // Lasts 75 ticks, or 80 in game mode 13. It never calls attackTargets.
                if (World.gameMode == 13)
                    extra = 5;

                if (timer >= extra + 75) {
                    if (World.altChunkGrid[tileI / 8][tileJ / 8] != null)
                        World.altChunkGrid[tileI / 8][tileJ / 8].removeItem(this);


                    World.commandQueue.removeItem(this);

                    reset();
                    return;
                }
                break;
            }
            case 230:
                // Lasts 150 ticks and never calls attackTargets.
                timer++;
                if (timer >= 150) {
                    if (World.altChunkGrid[tileI / 8][tileJ / 8] != null)
                        World.altChunkGrid[tileI / 8][tileJ / 8].removeItem(this);


                    World.commandQueue.removeItem(this);

                    reset();
                    return;
                }
                break;
            case 234:
            case 235:
            case 300: {
                // Flying objects use the timer as speed and respawnDy as their climb step
                int speed = timer;
                int step = respawnDy;
                // Moves right by speed each tick. In phase 0 it climbs half of speed and stays in
                // phase 0; phase 1 climbs the full speed and returns to 0; any other phase only
                // counts up. For example, speed 2048 in phase 0 moves 2 pixels right and 1 pixel
                // up per tick.
                fixedX += speed;
                if (step == 0)
                    fixedY -= speed >> 1;
                else if (step == 1) {
                    fixedY -= speed;
                    step = 0;
                } else {
                    step++;
                }
                respawnDy = step;
                // Pixel position is always derived from fixed-point here, never the other way
                // round.
                screenX = fixedX >> 10;
                screenY = fixedY >> 10;
                // Tests which side of the line through map row 0's first and last cells the
                // sprite's anchor lies on. Any result other than 1 puts the flyer in state 6. Type
                // 300 is then removed, while 234 and 235 stay.
                final int r = MapView.crossProductSign(
                        World.cellCoords[0][0],
                        World.cellCoords[1][0],
                        World.cellCoords[(World.mapWidth - 1) << 1][0],
                        World.cellCoords[((World.mapWidth - 1) << 1) + 1][0],
                        screenX, screenY + animation.offsetY);
                if (r != 1) {
                    state = 6;

                    if (type != 234 && type != 235) {
                        World.commandQueue.removeItem(this);

                        reset();
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hits Units near a timed effect and wakes nearby sleepers. Each effect type has its own
     * attack kind, tile range and damage roll; any other type returns at once. Type 228 applies a
     * magic effect to some categories instead of dealing damage.
     */
    private void attackTargets() {
        int attackType;
        int damage;
        int range;

        switch (type) {
            case 226:
                attackType = 5;
                range = 2;
                damage = Main.randomRange(2, 15);
                break;
            case 227:
                attackType = 7;
                range = 2;
                // Type 227 rolls lower damage when its source is type 85.
                if ((source != null)
                        && (source.type == 85))
                    damage = Main.randomRange(5, 15);
                else
                    damage = Main.randomRange(5, 30);
                break;
            case 228:
                attackType = 5;
                range = 4;
                damage = Main.randomRange(8, 25);
                break;
            default:
                return;
        }

        // Determine area of effect
        AnimationSelector.flagEdges(tileI / 8, tileJ / 8, 1, World.cellGrid.length,
                World.cellGrid[0].length);
        final int clearLeft = AnimationSelector.bounds[0];
        final int clearRight = AnimationSelector.bounds[2];
        final int clearUp = AnimationSelector.bounds[1];
        final int clearDown = AnimationSelector.bounds[3];

        // Types 226 and 227 reveal the map around the effect tile over their range.
        if (type == 227 || type == 226)
            World.revealAround(
                    tileI,
                    tileJ, range);

        // Include bomb size
        int bombSize = (type == 228) ? 0 : 1;

        // Determine attacker team
        byte attackerTeam = 1;
        if (source != null)
            attackerTeam = source.team;

        // Attack each row
        for (int row = clearUp; row <= clearDown; row++) {
            // Attack each column
            for (int col = clearLeft; col <= clearRight; col++) {
                // Attack all entities in this tile
                ItemChain iterator = World.cellGrid[col][row];
                while (iterator != null) {
                    Actor p;
                    // Skips entities AnimationSelector ignores, and team 3 entities that are not
                    // obstacles.
                    if (((p = iterator.getItem()) != null)
                            && !AnimationSelector.isIgnored(p)
                            && (p.team != 3 || p.isObstacle())) {
                        // Only attack entities of another team in range
                        if (p.team != attackerTeam && attackerTeam != 3
                                && (Math.abs(p.tileI - tileI) <= range)
                                && (Math.abs(p.tileJ - tileJ) <= range)) {
                            // Every entity in cellGrid is treated as a Unit here.
                            Unit target = (Unit) p;
                            if (type != 228)
                                target.takeDamage(
                                        attackType, source, damage);
                            else {
                                // Type 228 deals no direct damage. It uses magic 10 with argument
                                // 2 on categories 1, 2 and 9, skipping type 85 targets that have
                                // modifier bit 0x1000.
                                if ((p.category == 2)
                                        || (p.category == 1)
                                        || (p.category == 9)) {
                                    boolean isHidden = false;
                                    if ((target != null) &&
                                            (target.type == 85) &&
                                            ((target.modifiers & 0x1000) != 0))
                                        isHidden = true;

                                    if (!isHidden)
                                        World.useMagicOnUnit(target, null,
                                                10,
                                                2);
                                }
                            }
                        }
                    }

                    iterator = iterator.getNext();
                }

                // Sleepers in the matching altChunkGrid cell are woken when within the wake radius
                // on both axes.
                if (Effects.sleepersEnabled) {
                    // Wake up items
                    iterator = World.altChunkGrid[col][row];
                    while (iterator != null) {
                        Actor e;
                        if (((e = iterator.getItem()) != null)
                                && (Math.abs(e.tileI - tileI) <= (range + bombSize))
                                && (Math.abs(e.tileJ - tileJ) <= (range + bombSize))
                        ) {
                            e.startWake();
                        }

                        iterator = iterator.getNext();
                    }
                }
            }
        }
    }

    /**
     * Reuses the given object when possible. A null input creates a new Animation. A different id
     * replaces the id and rewinds; the same id is left alone, so its frame continues. Callers must
     * store the return value.
     */
    public static Animation ensureAnimation(Animation a,
                                            int animation) {
        if (a == null) {
            return new Animation(animation);
        } else if (a.animationId != animation) {
            a.animationId = animation;
            a.reset();
        }

        return a;
    }

    /**
     * True only for category 9 entities other than types 305 and 306. attackTargets lets such team
     * 3 entities be hit.
     */
    public final boolean isObstacle() {
        if (category != 9)
            return false;

        if ((type == 305)
                || (type == 306))
            return false;

        return true;
    }

    /**
     * Undoes init's World bookkeeping. Each category counter is decremented but clamped at 0,
     * flags are cleared, the footprint is unmarked where it was marked, and the actor is removed
     * from World in state 6.
     */
    public void reset() {
        if (category == 6) {
            if (--World.countM2 < 0)
                World.countM2 = 0;
        }
        if (category == 9) {
            if (--World.countNine < 0)
                World.countNine = 0;
        }
        if (category == 10) {
            if (--World.countTen < 0)
                World.countTen = 0;
        }

        stateFlags = 0;
        flags = 0;
        effectAnimId = -1;
        // Categories 7, 9 and 10 skip clearing the footprint. Category 8 and others write 0 into
        // their tile flags.
        if ((category != 7)
                && (category != 10)
                && (category != 9))
            loadGraphics(0);
        state = 6;
        World.removeActor(this);
    }

    private int getSpriteIndex() {
        // Sprite index keys every GameData table lookup in this class.
        return AnimationSelector.spriteIndex(type);
    }

    /**
     * Writes L into World's tile flags for the actor's footprint; init passes 1 and reset passes
     * 0. Without both a "bitmapWHR" and a "bitmap" table for the sprite, only the actor's own tile
     * is written. Otherwise the width, height and bitmap are passed with the sprite offset, which
     * defaults to 0,0.
     */
    final void loadGraphics(final int L) {
        final Actor e = this;
        final int i = AnimationSelector.spriteIndex(e.type);
        final int[] offset = (int[]) GameData.dataTable
                .get(new StringBuffer().append("offset").append(i).toString());
        final int[] whr = (int[]) GameData.dataTable
                .get(new StringBuffer().append("bitmapWHR").append(i).toString());
        final int[] bitmap = (int[]) GameData.dataTable.get(new StringBuffer()
                .append("bitmap").append(i).toString());
        if ((whr == null) || (bitmap == null)) {
            World.setTileFlag(e.tileI, e.tileJ, L);
            return;
        }
        World.setTileFlags(e.tileI, e.tileJ,
                offset == null ? 0 : offset[0], offset == null ? 0 : offset[1],
                whr[0], whr[1], bitmap, L);
    }

    /**
     * Same fourteen types that update handles as sleepers.
     */
    public final boolean isSpecialType() {
        return (type == 96 ||
                type == 97 ||
                type == 98 ||
                type == 99 ||
                type == 100) ||
                type == 144 ||
                type == 145 ||
                type == 156 ||
                type == 157 ||
                type == 158 ||
                type == 179 ||
                type == 180 ||
                type == 181 ||
                type == 182;
    }

    /**
     * Drops the animation and the four Unit references. World lists are not touched here, so reset
     * is the call that removes the actor from them.
     */
    public void release() {
        animation = null;
        owner = null;
        source = null;
        linked = null;
        carried = null;
    }

    /**
     * Wakes sleeper-type entities within one tile on both axes. The scan area comes from flagEdges
     * called with the tile position and a margin of 1 inside altChunkGrid's size.
     */
    private void wakeNearby() {
        // Determine area of effect
        AnimationSelector.flagEdges(tileI, tileJ, 1, World.altChunkGrid.length, World.altChunkGrid[0].length);
        final int clearLeft = AnimationSelector.bounds[0];
        final int clearRight = AnimationSelector.bounds[2];
        final int clearUp = AnimationSelector.bounds[1];
        final int clearDown = AnimationSelector.bounds[3];

        // Each row
        for (int row = clearUp; row <= clearDown; row++) {
            // Each column
            for (int col = clearLeft; col <= clearRight; col++) {

                // Wake up items
                ItemChain iterator = World.altChunkGrid[col][row];
                while (iterator != null) {
                    Actor e;
                    if (((e = iterator.getItem()) != null)
                            && e.isSpecialType()
                            && Math.abs(e.tileI - tileI) <= 1
                            && Math.abs(e.tileJ - tileJ) <= 1)
                        e.startWake();

                    iterator = iterator.getNext();
                }
            }
        }
    }



    /**
     * Succeeds only when sleepers are enabled, the type is a sleeper and the state is still 7, so
     * a sleeper already waking or awake is left alone. It moves the entity to state 23 through
     * setState. Both callers here ignore the result.
     */
    public final boolean startWake() {
        if (Effects.sleepersEnabled && isSpecialType()
                && state == 7) {
            AnimationSelector.setState(this, 23, false);
            return true;
        }

        return false;
    }

    /**
     * Places a flyer at its start. It pulls the tile back so the sprite's offset point lies within
     * the map's columns, then moves the tile so that point sits on the last row. It lifts the
     * result by the floor height and syncs fixed-point. Each tile change is followed by a fresh
     * screen conversion, because the next check reads screenX and screenY.
     */
    private static void placeFlyer(final Actor e) {

        // Calculate screen position
        e.screenX = World.toScreenX(e.tileI, e.tileJ);
        e.screenY = World.toScreenY(e.tileI, e.tileJ);

        // Keep it inside the last column of the map
        int column;
        // If the column under the sprite's offset point is past the last column, tileI is pulled
        // back by the excess. For example, mapWidth 40 and column 42 give tileI minus 3.
        if ((column = World.screenToCol(e.screenX + e.animation.offsetX,
                e.screenY + e.animation.offsetY)) > (World.mapWidth - 1)) {
            e.tileI -= column - (World.mapWidth - 1);
        }

        // Some type 234 animations need more room
        if (e.type == 234
                && (e.animation.animationId == 45118 || e.animation.animationId == 45119 || e.animation.animationId == 45120)
                && column > (World.mapWidth - 10)) {
            e.tileI -= column - (World.mapWidth - 20);
        }

        // Calculate screen position
        e.screenX = World.toScreenX(e.tileI, e.tileJ);
        e.screenY = World.toScreenY(e.tileI, e.tileJ);

        int row = World.screenToRow(e.screenX + e.animation.offsetX,
                e.screenY);

        // Moves tileJ so the sprite's row becomes the last map row. For example, mapHeight 30 and
        // row 25 add 4 to tileJ.
        e.tileJ += World.mapHeight - 1 - row;

        // Calculate screen position
        e.screenX = World.toScreenX(e.tileI, e.tileJ);
        e.screenY = World.toScreenY(e.tileI, e.tileJ);

        // Shift it up by the floor height
        e.screenY -= World.offsetY2;

        row = World.screenToRow(
                e.screenX,
                e.screenY - e.animation.offsetY);

        // respawnJ here holds the vertical pixel distance between the lifted position and the
        // lifted screen Y of the row under the sprite's top.
        e.respawnJ = (short) Math.abs((e
                .screenY)
                - (World.toScreenY(e.tileI,
                row) - World.offsetY2));

        // Apply changes in fixed precision
        e.fixedX = e.screenX << 10;
        e.fixedY = e.screenY << 10;
    }
}
