/*
 * Places a map object from its type id and map position, then draws it each frame and advances it
 * each tick. init resets state, reads the per-bitmap "border", "respawnIJ", "offset" and
 * "respawnXY" entries of Resources.table, picks an animation by type and marks the object's
 * footprint in GameState. update and draw run after init. update advances the animation and then
 * branches by type: drifting decorations move in 22.10 fixed point, timed area effects hit
 * creatures in a square of tiles until they expire, and traps step through states and set off
 * neighbouring traps. Most state is shared through GameState statics and through the
 * EntityUtil.range scratch array, which every area scan reads straight after clampRange fills it.
 */
package unnamed;

import game.Main;

import javax.microedition.lcdui.Graphics;

/**
 * Draws through draw(Graphics) at its map position minus the camera offset. Subtypes such as
 * Creature are cast from entries of GameState grids, so creature grid entries are expected to be
 * Creature instances.
 */
public class GameEntity implements Renderable2 {
    /**
     * Animation state. Only its low byte is compared in draw. It is 7 once init finishes and 6
     * after remove or after a drifting object leaves the map. Traps use 23 and up: activate sets
     * 23, and update advances it to 27.
     */
    public int animState;
    public int stepSize;
    /**
     * Clip border copied from the "border" resource for the bitmap, in left, top, right, bottom
     * order. It is 0 when there is no entry, and -32767 on all four sides for the type ids
     * excluded in init.
     */
    short clipLeft;
    short clipRight;
    boolean flagged;
    short clipTop;
    short clipBottom;
    public int hitPoints;
    /**
     * Type id. It stays -1 until init runs and drives every per-type switch in this class.
     */
    short typeId = -1;
    /**
     * Respawn tile from "respawnIJ" or "respawnXY", or -1 when the bitmap has neither. For
     * drifting types, snapToTile overwrites respawnY with a pixel distance.
     */
    short respawnX;
    short respawnY;
    public Creature partner;
    /**
     * When set, its group decides which creatures attackNearby may hurt, and it is passed as the
     * damage source.
     */
    public Creature owner;

    byte unusedE;

    /**
     * Created or reused through setAnimation. A null value makes draw return at once.
     */
    TileRenderer animation;
    /**
     * Pixel position on the map. The drifting types recompute it every tick from fixedX and
     * fixedY.
     */
    int mapX;
    int mapY;

    byte extraA;
    /**
     * For drifting types, horizontal speed per tick in 1/1024 pixel units. For timed effects, a
     * tick counter that starts at 0.
     */
    public int timer;

    byte prevDir;
    byte prevState;
    /**
     * Animation drawn beneath the main one at the same position, or -1 for none.
     */
    int overlayAnimId = -1;
    /**
     * Bit flags. Bit 2 is read by isLocked and bit 8 by isHidden. Bit 0x10 is added for types
     * whose animation comes from EntityUtil.animIdFor.
     */
    byte stateFlags;

    /**
     * Faction. It is 2 for types 11, 12 and 24 and 3 for types 59 to 63. attackNearby hurts only
     * targets whose group differs from the source's group.
     */
    byte group;
    byte prevGroup;

    /**
     * Private bit set read and written only through hasPending and setPending. Bit 8 drives frame
     * skipping in update, bit 4 is set for the level 9 type 24 object, and bit 0x2000000 is held
     * only while that object strikes.
     */
    private int pendingFlags;

    int counterA;
    int delay;
    /**
     * X offset from the "respawnXY" entry, or -1 when there is none.
     */
    int spawnOffsetX;
    /**
     * For drifting types, the vertical step state read by update. Otherwise it holds the Y offset
     * from "respawnXY", or -1.
     */
    int phase;

    byte extraB;
    byte extraC;
    /**
     * Trap countdown. It is decremented only while it is non-zero, and when it reaches zero the
     * trap moves to its next state.
     */
    int waitTimer;
    /**
     * Tick countdown between strike rounds of the level 9 type 24 object. It is reloaded with 120.
     */
    int spawnTimer;
    public Creature child;
    short targetId;
    public int extraCount;
    Creature parent;
    /**
     * Set to 1 the first time a trap reaches state 24 or above, so that triggerNearby runs only
     * once per trap.
     */
    short deathFlag;
    /**
     * Tile coordinates. Timed effects find their trap grid bucket by dividing these by 8.
     */
    short tileX;
    short tileY;
    /**
     * Role of the object. 6 is counted in spawnerCount, 7 marks timed effects, 8 marks drifting
     * decorations, 9 is counted in collectibleCount and 10 in specialCount. Categories 7 and 8 are
     * never marked on the map in init.
     */
    byte category;
    short lastIndex = -1;
    byte extraD;
    public int attribs;
    short extraShort;
    short extraShort2;
    /**
     * Position in 22.10 fixed point, so mapX equals fixedX >> 10. It keeps sub-pixel motion for
     * the drifting types.
     */
    int fixedX;
    int fixedY;
    int extraInt = -1;
    int extraInt2 = -1;

    /**
     * Initialize entity from map data: coordinate space conversion and bitmap setup
     */
    public final void init(int pType, int pTileX, int pTileY, int pMapX, int pMapY) {
        // Clears every pending bit, including bit 8, so a reused object does not skip its first
        // update.
        pendingFlags = 0;
        if (animation != null) {
            animation.reset();
        }
        // Starts with only bit 2 set, so isLocked is true until stateFlags is changed elsewhere.
        stateFlags = 2;
        // Looks up the overlay with cell 7 and tier 1. It stays -1 for types that getAnimId does
        // not list.
        overlayAnimId = getAnimId(pType, 7, 1);
        respawnX = -1;
        respawnY = -1;
        spawnOffsetX = -1;
        phase = -1;
        targetId = -1;
        typeId = (short) pType;
        // Types 11, 12 and 24 become group 2, category 6 objects with a random delay. On level 9,
        // type 24 instead gets a 120-tick spawn countdown, pending bit 4 and a delay of 5000.
        if (typeId == 11 || typeId == 12 || typeId == 24) {
            group = 2;
            if (typeId == 11) {
                delay = Main.randomInt(50, 200);
            } else if (typeId == 12) {
                delay = Main.randomInt(100, 300);
            } else if (typeId == 24) {
                if (GameState.levelNumber == 9) {
                    spawnTimer = 120;
                    setPending(4, true);
                    delay = 5000;
                } else {
                    delay = Main.randomInt(300, 500);
                }
            }
            category = 6;
        }
        tileX = (short) pTileX;
        tileY = (short) pTileY;
        animState = 0;
        // Resets the border first, so a bitmap without a "border" entry keeps an all-zero clip.
        clipRight = clipTop = clipLeft = clipBottom = 0;
        int[] border;
        if ((border = (int[]) Resources.table.get("border" + getBitmapIndex())) != null) {
            // The listed types still have a border entry, but they get -32767 on every side
            // instead of its values.
            if (typeId != 121 && typeId != 122 && typeId != 123
                    && typeId != 51 && typeId != 114 && typeId != 115
                    && typeId != 160 && typeId != 167 && typeId != 168
                    && typeId != 169 && typeId != 148 && typeId != 149
                    && typeId != 150 && typeId != 146) {
                clipLeft = (short) border[0];
                clipTop = (short) border[1];
                clipRight = (short) border[2];
                clipBottom = (short) border[3];
            } else {
                clipRight = clipTop = clipLeft = clipBottom = -32767;
            }
        }
        mapX = pMapX;
        mapY = pMapY;
        // Converts to 22.10 fixed point. For example, mapX 37 gives fixedX 37 * 1024 = 37888.
        fixedX = mapX << 10;
        fixedY = mapY << 10;
        // Sets -1, which differs from any real direction or state, so the first real value is seen
        // as a change.
        prevState = prevDir = -1;
        stepSize = 1;
        int[] respawnIJ;
        // "respawnIJ" is given in the bitmap's own tile units, shifted by the bitmap "offset". For
        // example, respawnIJ {3,1} at tile (20,15) with offset {1,0} gives respawn tile (22,16). A
        // missing offset counts as {0,0}.
        if ((respawnIJ = (int[]) Resources.table.get("respawnIJ" + getBitmapIndex())) != null) {
            int[] offset;
            if ((offset = (int[]) Resources.table.get("offset" + getBitmapIndex())) == null) {
                offset = new int[]{0, 0};
            }
            respawnX = (short) (respawnIJ[0] + tileX - offset[0]);
            respawnY = (short) (respawnIJ[1] + tileY - offset[1]);
        } else {
            int[] respawnXY;
            // "respawnXY" is a pixel offset from the object. It is turned into tile coordinates
            // with tx = (x - originX + 2y) / tileSize and ty = (2y - (x - originX)) / tileSize.
            // For example, with originX 100, tileSize 32, x 164 and y 48, this gives tx = (64 +
            // 96) / 32 = 5 and ty = (96 - 64) / 32 = 1.
            if ((respawnXY = (int[]) Resources.table.get("respawnXY" + getBitmapIndex())) != null) {
                spawnOffsetX = respawnXY[0];
                phase = respawnXY[1];
                int spawnX = mapX + spawnOffsetX;
                int spawnY = mapY + phase;
                respawnX = (short) ((spawnX - GameState.mapOriginX + (spawnY << 1))
                        / GameState.tileSize);
                int spawnYOffset = spawnY << 1;
                respawnY = (short) ((spawnYOffset - (spawnX - GameState.mapOriginX))
                        / GameState.tileSize);
            }
        }
        // Sets the idle state. activate only arms traps that are in state 7.
        animState = 7;
        switch (typeId) {
            default:
                break;

            case 234:
            case 235:
                // Type 234 starts from its base animation and may be swapped by two random rolls.
                // A roll above 900 chooses between two variants by randomInt(0, 2), and any other
                // result keeps the base. A roll below 100 followed by a second roll above 700
                // picks a third variant.
                if (typeId == 234) {
                    animation = setAnimation(animation, 45116);
                    int roll = 0;
                    int randVal;
                    if ((randVal = Main.random(1000)) > 900) {
                        switch (Main.randomInt(0, 2)) {
                            default:
                                break;

                            case 0:
                                roll = 45118;
                                break;

                            case 1:
                                roll = 45119;
                                break;
                        }
                    } else if (randVal < 100 && Main.random(1000) > 700) {
                        roll = 45120;
                    }
                    if (roll != 0) {
                        animation = setAnimation(animation, roll);
                    }
                    // The speed is in 1/1024 pixel per tick, so 1024 moves one pixel per tick
                    // before scaleSpeed adjusts it.
                    timer = EntityUtil.scaleSpeed(1024);
                } else {
                    animation = setAnimation(animation, 45117);
                    timer = EntityUtil.scaleSpeed(Main.randomInt(2048, 3584));
                }
                // Screens narrower than 480 pixels replace any scaled speed with a flat 2048,
                // which is 2 pixels per tick.
                if (GameCanvas.screenWidth < 480) {
                    timer = 2048;
                }
                // The overlay is chosen from the animation id that was finally picked, so each
                // variant gets its matching overlay.
                if (animation.animId == 45116) {
                    overlayAnimId = 45133;
                } else if (animation.animId == 45117) {
                    overlayAnimId = 45134;
                } else if (animation.animId == 45118) {
                    overlayAnimId = 45135;
                } else if (animation.animId == 45119) {
                    overlayAnimId = 45136;
                } else if (animation.animId == 45120) {
                    overlayAnimId = 45137;
                }
                // Category 8 keeps the object off the map footprint. phase 0 selects the
                // half-speed climb in update. snapToTile needs the animation to be set already,
                // because it reads its offsets.
                category = 8;
                phase = 0;
                snapToTile(this);
                break;

            case 300: {
                int animId;
                // The zone's upper bits (zone >> 10) choose the set of variants. The default
                // branches give a valid id if randomInt returns a value outside the listed cases.
                if (GameState.zone >> 10 == 59) {
                    switch (Main.randomInt(0, 5)) {
                        case 0:
                            animId = 48160;
                            break;

                        case 1:
                            animId = 48161;
                            break;

                        case 2:
                            animId = 48162;
                            break;

                        case 3:
                            animId = 48163;
                            break;

                        case 4:
                            animId = 48164;
                            break;

                        default:
                            animId = 48160;
                            break;
                    }
                } else if (GameState.zone >> 10 == 60) {
                    switch (Main.randomInt(0, 3)) {
                        case 0:
                            animId = 49200;
                            break;

                        case 1:
                            animId = 49201;
                            break;

                        case 2:
                            animId = 49202;
                            break;

                        default:
                            animId = 49202;
                            break;
                    }
                } else {
                    switch (Main.randomInt(0, 6)) {
                        case 0:
                            animId = 47154;
                            break;

                        case 1:
                            animId = 47155;
                            break;

                        case 2:
                            animId = 47156;
                            break;

                        case 3:
                            animId = 47157;
                            break;

                        case 4:
                            animId = 47152;
                            break;

                        case 5:
                            animId = 47153;
                            break;

                        default:
                            animId = 47154;
                            break;
                    }
                }
                animation = setAnimation(animation, animId);
                timer = EntityUtil.scaleSpeed(Main.randomInt(2048, 3072));
                category = 8;
                phase = 0;
                snapToTile(this);
                break;
            }

            // Types 224 to 230 are timed effects in category 7. timer starts at 0 and counts ticks
            // in update.
            case 224:
                timer = 0;
                animation = setAnimation(animation, 25644);
                category = 7;
                break;

            case 225:
                timer = 0;
                animation = setAnimation(animation, 25645);
                category = 7;
                break;

            case 226:
                timer = 0;
                animation = setAnimation(animation, 9239);
                category = 7;
                break;

            case 227:
                timer = 0;
                animation = setAnimation(animation, 9248);
                category = 7;
                break;

            case 228:
                timer = 0;
                animation = setAnimation(animation, 9245);
                category = 7;
                break;

            case 229:
                timer = 0;
                animation = setAnimation(animation, 14377);
                category = 7;
                break;

            case 230:
                timer = 0;
                animation = setAnimation(animation, 14336);
                category = 7;
                break;

            case 11:
            case 12:
            case 24:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 201:
                // Types that take their animation from EntityUtil.animIdFor at state 0 also set
                // stateFlags bit 0x10.
                animation = setAnimation(animation,
                        EntityUtil.animIdFor(typeId, 0));
                stateFlags |= 0x10;
                break;

            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
                animation = setAnimation(animation,
                        EntityUtil.animIdFor(typeId, 0));
                stateFlags |= 0x10;
                // Same setup as above, but these types join group 3, which attackNearby skips
                // unless they are collectible.
                group = 3;
                break;
        }
        // Marks the footprint with argument 1 only after tileX, tileY and typeId are final,
        // because drawBitmap reads all three.
        if (category != 7 && category != 8 && isNotSpecial(typeId)) {
            drawBitmap(1);
        }
        // Records the starting group so later changes to group can be compared against it.
        prevGroup = group;
    }

    private static boolean isNotSpecial(int button) {
        // Returns false for the twelve ids 301 to 306 and 330 to 335, which keeps them off the map
        // footprint in init.
        if (button != 301 && button != 302 && button != 303
                && button != 304 && button != 305 && button != 306
                && button != 330 && button != 331 && button != 332
                && button != 333 && button != 334 && button != 335) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Map tile ID to animation resource by creature type and state
     */
    public static int getAnimId(int board, int cell, int tower) {
        int animId = -1;
        // The result is -1 when the low byte of cell is 11 or 12, or when board is not listed.
        // Tiered boards choose by tower 1 to 3 and give -1 for any other tier. For example,
        // getAnimId(27, 7, 1) returns 1120 and getAnimId(27, 7, 4) returns -1.
        if ((cell & 0xff) != 12 && (cell & 0xff) != 11) {
            switch (board) {
                case 12:
                    animId = 1129;
                    break;

                case 13:
                    animId = 1127;
                    break;

                case 14:
                    animId = 1128;
                    break;

                case 27:
                case 41:
                    if (tower == 1) {
                        animId = 1120;
                        break;
                    } else if (tower == 2) {
                        animId = 1121;
                        break;
                    } else if (tower == 3) {
                        animId = 1122;
                    }
                    break;

                case 28:
                case 39:
                    if (tower == 1) {
                        animId = 1100;
                        break;
                    } else if (tower == 2) {
                        animId = 1101;
                        break;
                    } else if (tower == 3) {
                        animId = 1102;
                    }
                    break;

                case 29:
                case 45:
                    animId = 4154;
                    break;

                case 32:
                    if (tower == 1) {
                        animId = 1104;
                        break;
                    } else if (tower == 2) {
                        animId = 1105;
                        break;
                    } else if (tower == 3) {
                        animId = 1106;
                    }
                    break;

                case 33:
                    animId = 8192;
                    break;

                case 34:
                    animId = 7205;
                    break;

                case 35:
                    if (tower == 1) {
                        animId = 9283;
                        break;
                    } else if (tower == 2) {
                        animId = 9284;
                        break;
                    } else if (tower == 3) {
                        animId = 9285;
                    }
                    break;

                case 36:
                    if (tower == 1) {
                        animId = 2141;
                        break;
                    } else if (tower == 2) {
                        animId = 2142;
                        break;
                    } else if (tower == 3) {
                        animId = 2143;
                    }
                    break;

                case 37:
                    if (tower == 1) {
                        animId = 3171;
                        break;
                    } else if (tower == 2) {
                        animId = 3172;
                        break;
                    } else if (tower == 3) {
                        animId = 3173;
                    }
                    break;

                case 38:
                    animId = 6206;
                    break;

                case 40:
                    animId = 1118;
                    break;

                case 42:
                    animId = 1125;
                    break;

                case 43:
                case 250:
                    animId = 5166;
                    break;

                case 44:
                    animId = 4155;
                    break;

                case 46:
                    animId = 1108;
                    break;

                case 47:
                    animId = 1126;
                    break;

                case 48:
                    // This board has only two tiers, so tier 3 gives -1.
                    if (tower == 1) {
                        animId = 9281;
                        break;
                    } else if (tower == 2) {
                        animId = 9282;
                    }
                    break;

                case 49:
                    animId = 1107;
                    break;

                case 50:
                case 75:
                case 249:
                    animId = 1119;
                    break;

                case 52:
                    animId = 1103;
                    break;

                case 53:
                    if (tower == 1) {
                        animId = 1115;
                        break;
                    } else if (tower == 2) {
                        animId = 1116;
                        break;
                    } else if (tower == 3) {
                        animId = 1117;
                    }
                    break;

                case 54:
                case 55:
                case 56:
                case 57:
                    animId = 36875;
                    break;

                case 64:
                    animId = 10240;
                    break;

                case 65:
                    animId = 11264;
                    break;

                case 66:
                    animId = 32768;
                    break;

                case 67:
                    animId = 33792;
                    break;

                case 68:
                    animId = 34820;
                    break;

                case 69:
                    animId = 35844;
                    break;

                case 70:
                    animId = 12288;
                    break;

                case 71:
                    animId = 30732;
                    break;

                case 72:
                    animId = 30732;
                    break;

                case 73:
                    animId = 30734;
                    break;

                case 74:
                    animId = 30735;
                    break;

                case 76:
                    animId = 37891;
                    break;

                case 96:
                    // Trap boards pick their first id when cell is 7, 23 or 24 and their second id
                    // otherwise. For example, getAnimId(96, 7, 1) returns 27708 and getAnimId(96,
                    // 0, 1) returns 27709.
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 27708;
                        break;
                    }
                    animId = 27709;
                    break;

                case 97:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 27710;
                        break;
                    }
                    animId = 27711;
                    break;

                case 98:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 27712;
                        break;
                    }
                    animId = 27713;
                    break;

                case 99:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 27714;
                        break;
                    }
                    animId = 27715;
                    break;

                case 100:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 27716;
                        break;
                    }
                    animId = 27717;
                    break;

                case 101:
                    animId = 27699;
                    break;

                case 102:
                    animId = 27700;
                    break;

                case 103:
                    animId = 27701;
                    break;

                case 104:
                    animId = 27702;
                    break;

                case 105:
                    animId = 27703;
                    break;

                case 106:
                    animId = 26624;
                    break;

                case 107:
                    animId = 26625;
                    break;

                case 108:
                    animId = 26626;
                    break;

                case 109:
                    animId = 26627;
                    break;

                case 110:
                    animId = 26628;
                    break;

                case 111:
                    animId = 26629;
                    break;

                case 112:
                    animId = 27685;
                    break;

                case 113:
                    animId = 27686;
                    break;

                case 116:
                    animId = 27687;
                    break;

                case 118:
                    animId = 27688;
                    break;

                case 119:
                    animId = 27689;
                    break;

                case 120:
                    animId = 27690;
                    break;

                case 124:
                    animId = 1110;
                    break;

                case 125:
                    animId = 1112;
                    break;

                case 126:
                    animId = 1114;
                    break;

                case 131:
                    animId = 27693;
                    break;

                case 132:
                    animId = 27694;
                    break;

                case 133:
                    animId = 27695;
                    break;

                case 134:
                    animId = 27696;
                    break;

                case 135:
                    animId = 27697;
                    break;

                case 136:
                    animId = 27698;
                    break;

                case 144:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 28707;
                        break;
                    }
                    animId = 28708;
                    break;

                case 145:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 28709;
                        break;
                    }
                    animId = 28710;
                    break;

                case 147:
                    animId = 28698;
                    break;

                case 151:
                    animId = 28700;
                    break;

                case 152:
                    animId = 28701;
                    break;

                case 153:
                    animId = 28702;
                    break;

                case 154:
                    animId = 28699;
                    break;

                case 155:
                    animId = 28703;
                    break;

                case 156:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 28711;
                        break;
                    }
                    animId = 28712;
                    break;

                case 157:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 28713;
                        break;
                    }
                    animId = 28714;
                    break;

                case 158:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 28715;
                        break;
                    }
                    animId = 28716;
                    break;

                case 161:
                    animId = 29733;
                    break;

                case 162:
                    animId = 29734;
                    break;

                case 163:
                    animId = 29735;
                    break;

                case 164:
                    animId = 29736;
                    break;

                case 165:
                    animId = 29737;
                    break;

                case 166:
                    animId = 29738;
                    break;

                case 170:
                    animId = 29739;
                    break;

                case 171:
                    animId = 29740;
                    break;

                case 172:
                    animId = 31748;
                    break;

                case 173:
                    animId = 31749;
                    break;

                case 174:
                    animId = 29743;
                    break;

                case 175:
                    animId = 29744;
                    break;

                case 176:
                    animId = 29745;
                    break;

                case 177:
                    animId = 29746;
                    break;

                case 178:
                    animId = 29747;
                    break;

                case 179:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 29755;
                        break;
                    }
                    animId = 29756;
                    break;

                case 180:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 29757;
                        break;
                    }
                    animId = 29758;
                    break;

                case 181:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 29759;
                        break;
                    }
                    animId = 29760;
                    break;

                case 182:
                    if (cell == 7 || cell == 23 || cell == 24) {
                        animId = 29761;
                        break;
                    }
                    animId = 29762;
                    break;

                case 183:
                    animId = 29748;
                    break;

                case 184:
                    animId = 29749;
                    break;

                case 185:
                    animId = 29750;
                    break;

                case 186:
                    animId = 29751;
                    break;

                case 187:
                    animId = 29752;
                    break;

                case 188:
                    animId = 29753;
                    break;

                case 189:
                    animId = 29754;
                    break;

                case 190:
                    animId = 31751;
                    break;

                case 191:
                    animId = 31752;
                    break;

                case 192:
                    animId = 38922;
                    break;

                case 193:
                    animId = 38923;
                    break;

                case 194:
                    animId = 38924;
                    break;

                case 195:
                    animId = 38925;
                    break;

                case 196:
                    animId = 38926;
                    break;

                case 197:
                    animId = 38927;
                    break;

                case 198:
                    animId = 38928;
                    break;

                case 199:
                    animId = 38929;
                    break;

                case 200:
                    animId = 38930;
                    break;

                case 201:
                    animId = 38931;
                    break;

                case 260:
                    animId = 9285;
                    break;

                case 370:
                    animId = 52236;
                    break;

                case 371:
                    animId = 52237;
                    break;

                case 372:
                    animId = 52238;
                    break;

                case 373:
                    animId = 52239;
                    break;

                default:
                    break;
            }
            // Only boards matched above change the result. Unknown boards fall through with -1.
            return animId;
        }
        return -1;
    }

    /** Render entity plus optional overlay effect */
    public void draw(Graphics g) {
        try {
            if (animation == null) {
                return;
            }
            // The overlay is left out when the state's low byte is 14 or 17. It is drawn before
            // the main animation, so the main animation covers it.
            int cond = animState & 0xff;
            if (overlayAnimId != -1 && cond != 14 && cond != 17) {
                TileRenderer.drawAnim(g,
                        mapX - GameState.cameraX,
                        mapY - GameState.cameraY,
                        overlayAnimId, 0);
            }
            animation.draw(g,
                    mapX - GameState.cameraX,
                    mapY - GameState.cameraY);
        } catch (Exception abc) {
            String str = "anim.id=" + animation.animId
                    + " animation.currentFrame=" + animation.currentFrame
                    + " type=" + typeId;
        }
    }

    /** Per-tick AI dispatch, animation ticking, and trap logic */
    public void update() {
        // While frameFlag is set, each update runs and sets pending bit 8. On the first update
        // after frameFlag clears, that bit is cleared and the update is skipped. So if frameFlag
        // is true, then false, then false, the updates run, skip, and run.
        if (GameState.frameFlag) {
            setPending(8, true);
        } else if (hasPending(8)) {
            setPending(8, false);
            return;
        }
        try {
            // Wraps the frame index back to 0 when it passes the frame count of the current
            // animation. The id's high bits (id >> 10) select the frame set and the low 10 bits
            // select the entry, so id 2051 reads frames[2][3].
            if (animation.currentFrame >= TileRenderer.frames[animation.animId
                                              >> 10][animation.animId & 0x3ff].length) {
                animation.currentFrame = 0;
            }
        } catch (Exception abc) {
            Exception exception = abc;
            exception.printStackTrace();
        }
        if (animation != null && animation.isRunning()) {
            animation.advance();
        }
        // Every type except these eight refreshes its grid cell each tick. Timed effects 224 and
        // 225 are included in the refresh.
        if (typeId != 228 && typeId != 226 && typeId != 227
                && typeId != 229 && typeId != 230 && typeId != 234
                && typeId != 235 && typeId != 300) {
            GameState.updateCell(this);
        }
        switch (typeId) {
            default:
                break;

            case 234:
            case 235:
            case 300:
                // Each tick adds speed to fixedX. phase 0 lifts fixedY by half the speed, and
                // phase 1 lifts it by the full speed and then returns to 0. init leaves phase at
                // 0, so a speed of 2048 moves 2 pixels right and 1 pixel up per tick.
                int speed = timer;
                int upDown = phase;
                fixedX += speed;
                if (upDown == 0) {
                    fixedY -= speed >> 1;
                } else if (upDown == 1) {
                    fixedY -= speed;
                    upDown = 0;
                } else {
                    upDown++;
                }
                phase = upDown;
                mapX = fixedX >> 10;
                mapY = fixedY >> 10;
                // Tests the new position, including the animation's vertical offset, against four
                // corner points from mapBounds. The points are entries 0 and 1 and entries
                // (mapWidth - 1) * 2 and that plus 1. Any result other than 1 sets state 6. Type
                // 300 is also removed, while types 234 and 235 stay in the active list.
                if (Collision.testPoint(
                        GameState.mapBounds[0][0],
                        GameState.mapBounds[1][0],
                        GameState.mapBounds[GameState.mapWidth - 1
                                      << 1][0],
                        GameState.mapBounds[(GameState.mapWidth - 1 << 1)
                                    + 1][0],
                        mapX,
                        mapY + animation.offsetY) != 1) {
                    animState = 6;
                    if (typeId != 234 && typeId != 235) {
                        GameState.activeList.remove(this);
                        remove();
                        return;
                    }
                }
                break;

            case 227:
                // Attacks when the timer is a multiple of 16 (ticks 0, 16, ..., 112). That is
                // eight attacks before it expires at 125.
                if ((timer & 0xf) == 0) {
                    attackNearby();
                }
                timer++;
                if (timer >= 125) {
                    // Leaves the trap grid bucket at (tileX / 8, tileY / 8) and the active list
                    // before remove. remove itself handles only counters and the map footprint.
                    if (GameState.trapGrid[tileX
                                      / 8][tileY / 8] != null) {
                        GameState.trapGrid[tileX
                                      / 8][tileY
                                           / 8].remove(this);
                    }
                    GameState.activeList.remove(this);
                    remove();
                    return;
                }
                break;

            case 228:
                if ((timer & 0xf) == 0) {
                    attackNearby();
                }
                timer++;
                // Lasts 250 ticks, or 312 when extendedDuration is set. At one attack every 16
                // ticks, that gives 16 or 20 attacks.
                int lim = 250;
                if (GameState.extendedDuration) {
                    lim = 312;
                }
                if (timer >= lim) {
                    if (GameState.trapGrid[tileX
                                      / 8][tileY / 8] != null) {
                        GameState.trapGrid[tileX
                                      / 8][tileY
                                           / 8].remove(this);
                    }
                    GameState.activeList.remove(this);
                    remove();
                    return;
                }
                break;

            case 229:
                // Deals no damage. It only shows for 75 ticks and then removes itself.
                timer++;
                if (timer >= 75) {
                    if (GameState.trapGrid[tileX
                                      / 8][tileY / 8] != null) {
                        GameState.trapGrid[tileX
                                      / 8][tileY
                                           / 8].remove(this);
                    }
                    GameState.activeList.remove(this);
                    remove();
                    return;
                }
                break;

            case 226:
                // Attacks on every tick that shows frame 1 and expires when the animation
                // finishes.
                if (animation.currentFrame == 1) {
                    attackNearby();
                }
                if (animation.isFinished()) {
                    if (GameState.trapGrid[tileX
                                      / 8][tileY / 8] != null) {
                        GameState.trapGrid[tileX
                                      / 8][tileY
                                           / 8].remove(this);
                    }
                    GameState.activeList.remove(this);
                    remove();
                    return;
                }
                break;

            case 230:
                // Deals no damage and lasts 150 ticks.
                timer++;
                if (timer >= 150) {
                    if (GameState.trapGrid[tileX
                                      / 8][tileY / 8] != null) {
                        GameState.trapGrid[tileX
                                      / 8][tileY
                                           / 8].remove(this);
                    }
                    GameState.activeList.remove(this);
                    remove();
                    return;
                }
                break;

            case 224:
            case 225:
                // Lasts exactly as long as its animation.
                if (animation.isFinished()) {
                    if (GameState.trapGrid[tileX
                                      / 8][tileY / 8] != null) {
                        GameState.trapGrid[tileX
                                      / 8][tileY
                                           / 8].remove(this);
                    }
                    GameState.activeList.remove(this);
                    remove();
                    return;
                }
                break;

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
                // When traps are disabled, the whole update ends here.
                if (Fonts2.trapsEnabled) {
                    if (waitTimer != 0) {
                        waitTimer--;
                        // When the countdown reaches zero, the state advances by one. The first
                        // time the state reaches 24 or more, deathFlag is set and neighbouring
                        // traps are set off. State 26 goes straight to 27 without that check.
                        if (waitTimer <= 0) {
                            if (animState != 26) {
                                animState++;
                                if (animState >= 24
                                        && deathFlag <= 0) {
                                    deathFlag = 1;
                                    triggerNearby();
                                }
                            } else {
                                animState = 27;
                            }
                            // Returns right after setState, so the state change is the last work
                            // done this tick.
                            EntityUtil.setState(this, animState, false);
                            return;
                        }
                    }
                    break;
                } else {
                    return;
                }

            case 63:
                // Removes itself once none of the four hold flags is set.
                if (!GameState.holdFirst && !GameState.holdSecond
                        && !GameState.holdThird && !GameState.holdFourth) {
                    GameState.activeList.remove(this);
                    remove();
                    return;
                }
                break;

            case 121:
            case 122:
            case 123:
                // While altAnimation is on, resyncs to the state-0 animation from animIdFor.
                // setAnimation resets playback only when the id really changes.
                if (Fonts2.altAnimation) {
                    int frameAnimId = EntityUtil.animIdFor(
                            typeId, 0);
                    if (animation.animId != frameAnimId) {
                        animation = setAnimation(
                                animation,
                                frameAnimId);
                    }
                    break;
                } else {
                    return;
                }

            case 24:
                GameEntity temp = this;
                // All of the type 24 behaviour runs only on level 9. This block reads the tile up
                // and to the left, so tileX and tileY must be at least 1 here.
                if (GameState.levelNumber == 9) {
                    if (ConditionChecker.state == 0
                            && (ConditionChecker.flags & 2) == 0
                            && (ConditionChecker.flags & 8) == 0
                            && (GameState.tileFlags[temp.tileX][temp.tileY] & 1) == 1
                            && (GameState.tileFlags[temp.tileX - 1][temp.tileY - 1] & 1) == 1) {
                        // Shows the level message once. Setting flag 2 stops the next ticks from
                        // showing it again, and the break skips this tick's strike logic.
                        MenuScreen.showMessage(
                                Resources.getText("sMessageTitle"),
                                Resources.getText("sMessageL" + GameState.levelNumber + "-1"),
                                11,
                                0, true);
                        ConditionChecker.flags |= 2;
                        break;
                    }
                    // Clears pending bit 4 once flag 8 is set while flag 0x10 is still clear.
                    if ((ConditionChecker.flags & 8) != 0
                            && (ConditionChecker.flags & 0x10) == 0) {
                        temp.setPending(4, false);
                    }
                    // While flag 8 is clear, a strike round runs every 120 ticks. Its radius is
                    // half the view range, but at least 2.
                    if ((ConditionChecker.flags & 8) == 0
                            && (--temp.spawnTimer < 0)) {
                        temp.spawnTimer = 120;
                        int radius = GameState.viewRange / 2;
                        if (radius < 2) {
                            radius = 2;
                        }
                        ListNode nodes;
                        if ((nodes = EntityUtil.findNearby(temp, 5, 1, -1,
                                radius)) != null
                                && nodes.size() > 0) {
                            for (ListNode node = nodes; node != null; node = node.next()) {
                                GameEntity entity = node.entity();
                                if (entity == null) {
                                    continue;
                                }
                                // Pending bit 0x2000000 is set only around each strike call, so it
                                // is visible only while that strike runs.
                                temp.setPending(0x2000000, true);
                                GameState.strike((Creature) entity,
                                        null, 8);
                                temp.setPending(0x2000000, false);
                            }

                            // The list from findNearby is released after the loop, and only when
                            // it was non-null and non-empty.
                            nodes.release();
                        }
                    }
                }
                return;
        }
    }

    /**
     * Apply area damage to nearby creatures and hidden entities based on entity subtype
     */
    private void attackNearby() {
        int atkType = 0;
        int atkRange = 0;
        int atkDamage = 0;
        // Only types 226, 227 and 228 attack. Every other type returns here without touching the
        // grids.
        switch (typeId) {
            default:
                return;

            case 227:
                atkType = 7;
                atkRange = 2;
                // Damage is drawn from a narrower range when the owner is type 85.
                if (owner != null
                        && owner.typeId == 85) {
                    atkDamage = Main.randomInt(5, 15);
                } else {
                    atkDamage = Main.randomInt(5, 30);
                }
                break;

            case 228:
                atkType = 5;
                atkRange = 4;
                atkDamage = Main.randomInt(8, 25);
                break;

            case 226:
                atkType = 5;
                atkRange = 2;
                atkDamage = Main.randomInt(2, 15);
                break;
        }
        // clampRange writes the clamped box into the shared EntityUtil.range array as minX, minY,
        // maxX, maxY. The values are copied out at once, because other scans overwrite the same
        // array.
        EntityUtil.clampRange(tileX, tileY, atkRange,
                GameState.creatureGrid.length,
                GameState.creatureGrid[0].length);
        int minX = EntityUtil.range[0];
        int maxX = EntityUtil.range[2];
        int minY = EntityUtil.range[1];
        int maxY = EntityUtil.range[3];
        if (typeId == 227 || typeId == 226) {
            GameState.blast(tileX, tileY, atkRange);
        }
        // Traps are set off up to one tile beyond the attack range for types 226 and 227, and
        // exactly at the range for type 228.
        int extra = 1;
        if (typeId == 228) {
            extra = 0;
        }
        // Without an owner, the source counts as group 1.
        byte srcGroup = 1;
        if (owner != null) {
            srcGroup = owner.group;
        }
        for (int row = minY; row <= maxY; row++) {
            for (int col = minX; col <= maxX; col++) {
                for (ListNode nodeA = GameState.creatureGrid[col][row]; nodeA != null; nodeA = nodeA.next()) {
                    GameEntity target = nodeA.entity();
                    if (target == null) {
                        continue;
                    }
                    if (EntityUtil.isIgnored(target)) {
                        continue;
                    }
                    if (target.group == 3
                            && !target.isCollectible()) {
                        continue;
                    }
                    byte srcGroupCopy = srcGroup;
                    // Only targets from another group are hit, and a source in group 3 hits
                    // nothing. The tile distance test keeps the square range even where a grid
                    // cell reaches past it.
                    boolean isEnemy = target.group != srcGroupCopy
                            && srcGroupCopy != 3;
                    if (!isEnemy
                            || Math.abs(target.tileX
                                        - tileX) > atkRange
                            || Math.abs(target.tileY - tileY) > atkRange) {
                        continue;
                    }
                    Creature targetCreature = (Creature) target;
                    // Types 226 and 227 deal direct damage with the random amount. Type 228
                    // instead calls strikeArea, and only on categories 1, 2 and 9.
                    if (typeId != 228) {
                        targetCreature.damage(atkType, owner,
                                atkDamage);
                        continue;
                    }
                    if (target.category != 2
                            && target.category != 1
                            && target.category != 9) {
                        continue;
                    }
                    boolean skip = false;
                    // Type 85 targets whose attribs have bit 0x1000 set are spared by type 228.
                    if (targetCreature != null
                            && targetCreature.typeId == 85
                            && (targetCreature.attribs & 0x1000) != 0) {
                        skip = true;
                    }
                    if (!skip) {
                        GameState.strikeArea(targetCreature,
                                null, 10,
                                2);
                    }
                }

                // While traps are enabled, traps in the same cells and within range plus extra are
                // set off. activate ignores any that are not idle.
                if (Fonts2.trapsEnabled) {
                    for (ListNode nodeB = GameState.trapGrid[col][row]; nodeB != null; nodeB = nodeB.next()) {
                        GameEntity entity2 = nodeB.entity();
                        if (entity2 == null) {
                            continue;
                        }
                        if (Math.abs(entity2.tileX - tileX) <= atkRange
                                + extra
                                && Math.abs(entity2.tileY - tileY) <= atkRange
                                               + extra) {
                            entity2.activate();
                        }
                    }
                }
            }
        }
    }

    /** Get or load an animation by id */
    public static TileRenderer setAnimation(
            TileRenderer tileRenderer, int id) {
        // Returns a new renderer when none exists. Otherwise it changes the id and resets playback
        // only when the id differs, so asking for the current id keeps the animation's progress.
        // Callers must store the returned value.
        if (tileRenderer == null) {
            TileRenderer tileRenderer2;
            return tileRenderer2 = new TileRenderer(id);
        }
        if (tileRenderer.animId != id) {
            tileRenderer.animId = id;
            tileRenderer.reset();
        }
        return tileRenderer;
    }

    public final boolean isCollectible() {
        // Only category 9 objects are collectible, and types 305 and 306 are excluded.
        if (category != 9) {
            return false;
        }
        if (typeId == 305 || typeId == 306) {
            return false;
        } else {
            return true;
        }
    }

    void remove() {
        // Each counter goes down by one for its category and is held at zero if it would go
        // negative.
        if (category == 6 && --GameState.spawnerCount < 0) {
            GameState.spawnerCount = 0;
        }
        if (category == 9 && --GameState.collectibleCount < 0) {
            GameState.collectibleCount = 0;
        }
        if (category == 10 && --GameState.specialCount < 0) {
            GameState.specialCount = 0;
        }
        // Clears flags and the overlay so a reused object starts clean. The footprint is unmarked
        // with argument 0 except for categories 7, 9 and 10.
        pendingFlags = 0;
        stateFlags = 0;
        overlayAnimId = -1;
        if (category != 7 && category != 10
                && category != 9) {
            drawBitmap(0);
        }
        // Sets state 6 before handing the object to GameState.removeEntity.
        animState = 6;
        GameState.removeEntity(this);
    }

    final void drawBitmap(int isHighPriority) {
        GameEntity temp = this;

        // Reads the bitmap's offset, size and pixel data from Resources.table. init calls this
        // with 1 and remove with 0, and the value is passed through unchanged.
        int offset = EntityUtil.bitmapIndex(typeId);
        int[] respawnIJ = (int[]) Resources.table.get("offset" + offset);
        int[] wh = (int[]) Resources.table.get("bitmapWHR" + offset);
        int[] argb = (int[]) Resources.table.get("bitmap" + offset);
        // Marks the whole bitmap only when both its size and its pixel data exist, using a {0,0}
        // offset if none is given. Otherwise it marks the single tile.
        if (wh != null && argb != null) {
            if (respawnIJ == null) {
                respawnIJ = (new int[]{ 0, 0
                });
            }
            GameState.markBitmap(tileX, tileY,
                    respawnIJ[0],
                    respawnIJ[1],
                    wh[0], wh[1],
                    argb, isHighPriority);
        } else {
            GameState.markTile(tileX, tileY, isHighPriority);
        }
    }

    private int getBitmapIndex() {
        return EntityUtil.bitmapIndex(typeId);
    }

    final boolean isHidden() {
        // Reads stateFlags bit 8.
        if ((stateFlags & 8) != 0) {
            return true;
        } else {
            return false;
        }
    }

    final boolean isLocked() {
        // Reads stateFlags bit 2, which init sets and remove clears.
        if ((stateFlags & 2) != 0) {
            return true;
        } else {
            return false;
        }
    }

    final boolean hasPending(int mask) {
        // True when any bit of mask is set.
        if ((pendingFlags & mask) != 0) {
            return true;
        } else {
            return false;
        }
    }

    final void setPending(int mask, boolean set) {
        // Sets or clears exactly the bits in mask and leaves all other bits as they are.
        if (set) {
            pendingFlags |= mask;
        } else {
            pendingFlags &= ~mask;
        }
    }

    public void clearRefs() {
        // Drops the links to related creatures and to the animation. After this, draw returns at
        // once.
        partner = null;
        owner = null;
        child = null;
        parent = null;
        animation = null;
    }

    /**
     * Find and activate all hidden traps around this entity
     */
    private void triggerNearby() {
        // Scans the trap grid one tile around this object, using the shared EntityUtil.range
        // filled by clampRange.
        EntityUtil.clampRange(tileX, tileY, 1, GameState.trapGrid.length, GameState.trapGrid[0].length);
        int minX = EntityUtil.range[0];
        int maxX = EntityUtil.range[2];
        int minY = EntityUtil.range[1];
        int maxY = EntityUtil.range[3];

        for (int i = minY; i <= maxY; i++) {
            for (int j = minX; j <= maxX; j++) {
                for (ListNode c = GameState.trapGrid[j][i]; c != null; c = c.next()) {
                    GameEntity w = c.entity();
                    if (w == null || !w.isTrap()) continue;
                    // Only traps within one tile in both directions are set off, so the square is
                    // at most 3 by 3 tiles.
                    if (Math.abs(w.tileX - this.tileX) <= 1 && Math.abs(w.tileY - this.tileY) <= 1) {
                        w.activate();
                    }
                }
            }
        }
    }

    public final boolean activate() {
        // Returns true only when traps are enabled and this is a trap in idle state 7. It then
        // moves the trap to state 23, so an already triggered trap is never restarted.
        if (!Fonts2.trapsEnabled) return false;
        if (!isTrap() || animState != 7) {
            return false;
        } else {
            EntityUtil.setState(this, 23, false);
            return true;
        }
    }

    public final boolean isTrap() {
        // These are the same 14 ids that update handles as traps.
        switch (typeId) {
            default:
                return false;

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
                return true;
        }
    }

    /**
     * Snap entity to tile grid and sync pixel coordinates
     */
    private static void snapToTile(GameEntity t) {
        // Places the object at its tile's screen position, then shifts tileX back when the
        // animation anchor lands past the last column. For example, with mapWidth 40 and an anchor
        // in column 43, tileX moves back by 4.
        t.mapX = GameState.tileToScreenX(t.tileX, t.tileY);
        t.mapY = GameState.tileToScreenY(t.tileX, t.tileY);
        int i = GameState.screenToTileX(t.mapX + t.animation.offsetX, t.mapY + t.animation.offsetY);
        if (i > GameState.mapWidth - 1) {
            t.tileX -= i - (GameState.mapWidth - 1);
        }
        // The large variants of type 234 must keep their anchor 10 columns in from the edge. They
        // use the column found before the first shift, so with mapWidth 40 and column 35, tileX
        // moves back by 15.
        if (t.typeId == 234 && (t.animation.animId == 45118 || t.animation.animId == 45119 || t.animation.animId == 45120) && i > GameState.mapWidth - 10) {
            t.tileX -= i - (GameState.mapWidth - 10 - 10);
        }
        t.mapX = GameState.tileToScreenX(t.tileX, t.tileY);
        t.mapY = GameState.tileToScreenY(t.tileX, t.tileY);
        i = GameState.screenToTileY(t.mapX + t.animation.offsetX, t.mapY);
        // Moves tileY so that the anchor's row becomes the last map row.
        t.tileY += GameState.mapHeight - 1 - i;
        t.mapX = GameState.tileToScreenX(t.tileX, t.tileY);
        t.mapY = GameState.tileToScreenY(t.tileX, t.tileY);
        // Lifts the position by tileOffsetY. respawnY then holds the pixel distance between that
        // position and the raised top of the tile row under the animation's top edge.
        t.mapY -= GameState.tileOffsetY;
        i = GameState.screenToTileY(t.mapX, t.mapY - t.animation.offsetY);
        t.respawnY = (short) Math.abs(t.mapY
                                     - (GameState.tileToScreenY(t.tileX, i)
                                               - GameState.tileOffsetY));
        // Syncs fixed point to the final pixel position, because update moves these types from
        // fixedX and fixedY and not from mapX and mapY.
        t.fixedX = t.mapX << 10;
        t.fixedY = t.mapY << 10;
    }

}
