/*
 * Handles one frame of pointer input for a building or unit detail menu whose hit areas are rows
 * of a shared int grid. handleInput first advances three bar sprites. It then uses screenState and
 * the Creature held in player to return early, show a one-time description or refresh a sub-view.
 * Finally it walks the first lineCount grid rows, matches the pointer against each row's rectangle
 * and dispatches on the row's type code. The handlers change shared state in GameState, Input,
 * PlayerData and Fonts2 by spending or refunding gold, queueing upgrades and hires, casting spells
 * and switching layouts or screens. The returned int tells the caller what follows: 2 from the
 * early exits and leave-style rows, 0 when a row consumed the input, and a few pass-through codes.
 */
package unnamed;

/**
 * All state is static, so only one such menu exists at a time; the cost tables magicCost,
 * upgradeCostsA and upgradeCostsB are read through the Renderable2 interface.
 */
public final class BuildingMenuScreen implements Renderable2 {
    public static View view;
    static int bodyY;
    public static int screenHeight;
    static int barY2;
    static int barWidth2;
    public static int barHeight;
    static int contentWidth2;
    static int itemIndex;
    public static int screenWidth2;
    /**
     * The three bar sprites are ticked at the start of every handleInput call.
     */
    private static Sprites barLeftCap;
    private static Sprites barRightCap;
    private static Sprites barFill;
    /**
     * Text shown for the menu; each processed row first replaces it with its help text, and row
     * handlers may then overwrite it with a result or error message.
     */
    public static String statusMessage;
    /**
     * Holds the latest message produced by a spell row, and the type 22 row copies it back into
     * statusMessage when it re-enters the entity screen.
     */
    private static String emptyString = "";
    /**
     * Up to 32 rows of 8 ints. Indices 0 to 3 are the hit rectangle x, y, width and height, index
     * 4 is the row type, index 6 is the press or display state (the scroll offset for scroll
     * rows), and index 7 is the content height for scroll rows.
     */
    private static int[][] cellGrid = new int[32][8];
    /**
     * Number of valid rows in cellGrid; only rows below this count are visited, so it must stay
     * within 32.
     */
    private static int lineCount = 0;
    /**
     * Rectangle of the list area that is tested on sub-views 6 and 7 before the rows are walked.
     */
    static int listX;
    static int listY;
    static int listWidth;
    static int listHeight;
    /**
     * Entity the menu is about; when it is null, the early-exit check returns 2 for most
     * sub-views.
     */
    static Creature player = null;
    /**
     * Selects the active sub-view; 0 makes handleInput return 2 at once.
     */
    static int screenState = 0;
    /**
     * Together with confirmIndex, tells rows 28, 29 and 111 whether their mode panel is already
     * open: a match clears this flag, and otherwise setMode is called.
     */
    static boolean active = false;
    static int confirmIndex;

    // Processes pointer input for the current screen state and returns a result code for the caller.
    static int handleInput() {

        // Ticking happens before the early exits, so the bar animation keeps moving even on frames
        // where the menu returns straight away.
        barLeftCap.update();
        barRightCap.update();
        barFill.update();

        // Both final branches overwrite this with 0, so -1 reaches the caller only through the
        // explicit return in the type 50 row. The other returned codes, 2, 0, 3, 4, 240 to 243 and
        // 245, each come straight from a branch below.
        int result = -1;

        // Sub-view 0 has nothing to handle, so nothing below runs.
        if (screenState == 0) {
            return 2;
        }

        // A category 3, group 1 entity whose low state byte is 12 cannot stay on sub-view 18;
        // every other sub-view goes on.
        if (player != null && player.category == 3 && player.group == 1 && (player.state & 0xFF) == 12) {
            switch (screenState) {
            case 18:
                return 2;
            default:
                break;
            }
        }

        // Without an entity, or when its low state byte is 6, the listed sub-views end at once.
        // Sub-views 4, 9, 10, 14, 16 and any unlisted value fall through to the main handling.
        if (player == null || (player.state & 0xFF) == 6) {
            switch (screenState) {
            case 1:
            case 2:
            case 3:
            case 19:
            case 18:
            case 17:
            case 15:
            case 13:
            case 12:
            case 11:
            case 8:
            case 7:
            case 6:
            case 5:
                return 2;
            case 4:
            case 14:
            case 16:
            case 10:
            case 9:
            default:
                break;
            }

        }

        // By precedence this reads (not 5 and not 11) or (low state byte neither 12 nor 11). The
        // main handling runs unless sub-view 5 or 11 is shown for an entity in low state 11 or 12;
        // that case gets info view 20 in the else branch. Example: screenState 11 with state 0x0C
        // takes the else branch, while screenState 6 with the same state enters here.
        if (screenState != 5 && screenState != 11 || (player.state & 0xFF) != 12 && (player.state & 0xFF) != 11) {
            // On sub-view 5, outside game screen 17, each listed building type shows its
            // description only the first time it is seen. This is remembered by one bit per type
            // in PlayerData.instance.capacity.
            if (screenState == 5 && !(GameState.screen == 17)) {
                PlayerData obj = PlayerData.instance;
                // The bits run 1, 2, 4 up to 0x80 for types 32 to 39, then 0x100 to 0x1000 for
                // types 41, 43, 44, 46 and 48; any other type has no bit and never shows the
                // message. Example: typeId 35 with capacity 0 shows the text and sets bit 8, so on
                // the next visit (capacity & 8) != 0 and the message is skipped.
                if (player.typeId == 32 && (obj.capacity & 1) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 1;
                } else if (player.typeId == 33 && (obj.capacity & 2) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 2;
                } else if (player.typeId == 34 && (obj.capacity & 4) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 4;
                } else if (player.typeId == 35 && (obj.capacity & 8) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 8;
                } else if (player.typeId == 36 && (obj.capacity & 0x10) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x10;
                } else if (player.typeId == 37 && (obj.capacity & 0x20) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x20;
                } else if (player.typeId == 38 && (obj.capacity & 0x40) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x40;
                } else if (player.typeId == 39 && (obj.capacity & 0x80) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x80;
                } else if (player.typeId == 41 && (obj.capacity & 0x100) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x100;
                } else if (player.typeId == 43 && (obj.capacity & 0x200) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x200;
                } else if (player.typeId == 44 && (obj.capacity & 0x400) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x400;
                } else if (player.typeId == 46 && (obj.capacity & 0x800) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x800;
                } else if (player.typeId == 48 && (obj.capacity & 0x1000) == 0) {
                    MenuScreen.showMessage(Strings.get("sMessageTitle"), BuildingData.describe(player.typeId), 11, 0, true);
                    obj.capacity |= 0x1000;
                }
            }
            // Sub-view 11 refreshes the details on each call, except while the entity's low state
            // byte is 14 or 17.
            if (screenState == 11) {
                if ((player.state & 0xFF) == 14 || (player.state & 0xFF) == 17)
                {
                    ;
                }
                else
                {
                    showDetails(player);
                }
            } else if (screenState == 6) {
                // A pointer inside the list rectangle on sub-view 6 runs countWithId2. A result of
                // 245 is forwarded to the caller; any other value carries on to the rows.
                if (Fonts2.hitTest(Input.mouseX, Input.mouseY, listX, listY, 1, 1, listWidth, listHeight)) {
                    if (countWithId2() == 245) {
                        return 245;
                    }
                }
            } else if (screenState == 7) {
                if (Fonts2.hitTest(Input.mouseX, Input.mouseY, listX, listY, 1, 1, listWidth, listHeight)) {
                    // On sub-view 7, a purchase result of 2 rebuilds the dialog for the same
                    // entity and ends this call with 0.
                    if (handlePurchase() == 2) {
                        initDialog2(player);
                        return 0;
                    }
                }
            }

            // Sub-view 10 ends once the selected entity's extraInt is -1, the value the type 47
            // and 55 rows store there when autoSaving is off. Sub-view 9 checks the selected
            // slot's value the same way.
            if (screenState == 10) {
                if (GameState.selected.extraInt == -1) {
                    return 2;
                }
            } else if (screenState == 9 && GameState.slotValues[GameState.selectedSlot] == -1) {
                return 2;
            }

            // A press or click clears the status text except on sub-views 6, 7 and 14.
            // Input.clicked values other than 1 and 2 leave the text as it is.
            if ((Input.clicked == 1 || Input.clicked == 2) && screenState != 6 && screenState != 7 && screenState != 14) {
                statusMessage = "";
            }

            // Rows are handled in order, and a row that returns ends the call, so rows after it
            // are not examined in that frame.
            for (int i = 0; i < lineCount; i++) {
                final int[] entry = cellGrid[i];
                final int type = entry[4];
                {
                    // Help text is taken from the whole row entry before the type switch, so for
                    // that row a message set by its handler below replaces the help text.
                    statusMessage = getAttributeHelp(entry);

                    switch (type) {
                    case 1:
                        // For ordinary buttons, entry[6] is a small press counter: it rises by one
                        // per call, up to 2, while held over the row, and falls by one toward 0
                        // once released or when the pointer leaves.
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            // (clicked ? 1 : 0) != 0 is just clicked != 0; combined with held == 0
                            // it fires on the frame the touch is released over the row, not while
                            // it is still down.
                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {
                                // Type 1 opens an info view that depends on the sub-view: 17 on
                                // sub-view 6, 16 on sub-views 13 and 14, and 12 on any other.
                                if (screenState == 6) {
                                    showInfo(player, 17);
                                } else if (screenState == 14 || screenState == 13)
                                {
                                    showInfo(player, 16);
                                } else {
                                    showInfo(player, 12);
                                }
                                Fonts2.sound.play(5, 0);
                                return 0;
                            }
                            // Without a hold the counter steps back toward 0; with a hold it steps
                            // up toward 2, one step per call.
                            if (Input.held == 0) {
                                if (entry[6] > 0) {
                                    entry[6]--;
                                }
                            } else if (entry[6] < 2) {
                                entry[6]++;
                            }

                        } else if (entry[6] > 0) {
                            entry[6]--;
                        }
                        break;

                    case 22:
                    case 46:
                    case 2:
                    case 21:
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {

                                // Clearing both input flags consumes the click, so the view opened
                                // below cannot see the same release again.
                                Input.held = 0;
                                Input.clicked = 0;

                                Fonts2.sound.play(5, 0);

                                // Type 46 switches to the building list layout, 22 re-enters the
                                // entity screen, 2 returns code 2, and 21 falls to the dialog
                                // rebuild at the end.
                                if (type == 46) {
                                    layoutBuildingList();
                                    return 0;
                                }
                                if (type == 22) {
                                    enterScreen(player);
                                    // Restores the last spell message kept in emptyString in place
                                    // of the help text set for this row.
                                    statusMessage = emptyString;
                                    return 0;
                                }
                                if (type == 2) {
                                    if (GameState.screen == 17) {
                                        // On game screen 17 at level 9 or 10 (level - 1 being 8 or
                                        // 9), leaving sub-view 9 or 10 also clears the current
                                        // selection.
                                        if (GameState.level - 1 == 8 || GameState.level - 1 == 9) {
                                            if (screenState == 10 || screenState == 9) {
                                                GameState.clearSelection();
                                            }
                                        }
                                    }
                                    // Leaving sub-view 9 while the chosen slot holds 0 first
                                    // passes that slot to selectSlot.
                                    if (screenState == 9 && GameState.slotValues[GameState.selectedSlot] == 0) {
                                        GameState.selectSlot(GameState.selectedSlot);
                                    }
                                    return 2;
                                }

                                initDialog2(player);

                                return 0;
                            } else if (Input.held == 0) {
                                if (entry[6] > 0) {
                                    entry[6]--;
                                }
                            } else if (entry[6] < 2) {
                                entry[6]++;
                            }
                        } else if (entry[6] > 0) {
                            entry[6]--;
                        }
                        break;
                    case 16:
                    case 17:
                    case 18:
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {

                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {

                                Fonts2.sound.play(5, 0);
                                if (type == 18) {
                                    // Entities of type 51, 52 or 53, or in low state 6, 11 or 12,
                                    // cannot open the build wizard. Any other entity becomes the
                                    // selected one and joins entryList if absent. autoSaving is
                                    // then turned off and the game switches to screen 22.
                                    if (player.typeId != 51
                                            && player.typeId != 52
                                            && player.typeId != 53
                                            && !((player.state & 0xFF) == 12)
                                            && !((player.state & 0xFF) == 6)
                                            && !((player.state & 0xFF) == 11)
                                            && !((player.state & 0xFF) == 0x100000)
                                            ) {
                                        GameState.selected = player;
                                        ListNode p;

                                        // find returning null means the entity is not in the list
                                        // yet, so repeated clicks do not add a second entry.
                                        if ((p = GameState.entryList.find(GameState.selected)) == null) {
                                            GameState.entryList.add(GameState.selected);
                                        }
                                        GameState.autoSaving = false;
                                        layoutBuildWizard();
                                        Fonts2.screen = 22;
                                        "SET AWARD ATACK DIALOG SET... size: ".concat(String.valueOf(GameState.entryList.size()));
                                    }
                                } else if (type == 16) {
                                    // Outside game screen 17 the entity screen always opens; on
                                    // screen 17 it opens only once the level is above 13.
                                    if (GameState.screen != 17 || GameState.level > 13) {
                                        enterScreen(player);
                                    }
                                } else if (type == 17 && GameState.questTarget != null) {
                                    // With a quest target set, a same-group category 1 entity
                                    // whose extraD is not 53 gets the dismiss dialog with id 19,
                                    // and a same-group category 3 entity gets the destroy dialog
                                    // with id 18. Both dialogs pass 240 and 241, the same codes
                                    // the 240 and 241 rows return.
                                    if ((player.category == 1) && (player.group == GameState.questTarget.group) && ((GameEntity) player).extraD != 53) {
                                        showDialog(BuildingData.nameOf(player.typeId), 19, Strings.get("iQstDism"), 240, 241, false);
                                        Fonts2.sound.play(5, 0);

                                    } else if ((player.category == 3) && (player.group == GameState.questTarget.group)) {
                                        showDialog(BuildingData.nameOf(player.typeId), 18, Strings.get("iQstDstr"), 240, 241, false);
                                    }
                                }

                                // Types 16, 17 and 18 all end the call with 0 after a click,
                                // whether or not their action applied.
                                return 0;
                            } else if (Input.held == 0) {
                                if (entry[6] > 0) {
                                    entry[6]--;
                                }
                            } else if (entry[6] < 2) {
                                entry[6]++;
                            }

                        } else {
                            if (entry[6] > 0) {
                                entry[6]--;
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            // Types 3 and 4 keep a plain pressed flag, 1 while held over the row
                            // and 0 otherwise, and hand their own type back as the return code on
                            // release.
                            entry[6] = (Input.held == 0 ? 0 : 1) != 0 ? 1
                                    : 0;
                            if (Input.held == 0 && (Input.clicked == 0 ? 0 : 1) != 0) {
                                Fonts2.sound.play(5, 0);
                                if (type == 3) {
                                    return 3;
                                } else if (type == 4) {
                                    return 4;
                                }
                            }
                        } else {
                            entry[6] = 0;
                        }
                        break;
                    case 5:
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {
                                // Type 5 only marks this entity as focused; it does not return, so
                                // later rows are still handled in the same call.
                                GameState.focusedEntity = player;
                                Fonts2.sound.play(5, 0);
                            }
                            if (Input.held == 0) {
                                if (entry[6] > 0) {
                                    entry[6]--;
                                }
                            } else if (entry[6] < 2) {
                                entry[6]++;
                            }
                        } else if (entry[6] > 0) {
                            entry[6]--;
                        }
                        break;
                    case 23:
                        // dragging scrolls the list, clamped to its content height
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if (Input.held != 0) {
                                // For scroll rows, entry[6] is the vertical offset, kept between
                                // entry[3] - entry[7] and 0. Example: a 100-high view over 300 of
                                // content allows -200 to 0, and an offset of -50 dragged down by
                                // 80 gives 30, which is capped to 0.
                                int offsetX = (int) (Input.mouseY - Input.dragStartY);
                                offsetX = (int) (entry[6] + offsetX);
                                if (offsetX > 0) {
                                    offsetX = 0;
                                }
                                if (offsetX < entry[3] - entry[7]) {
                                    offsetX = (int) (entry[3] - entry[7]);
                                }
                                entry[6] = (int) offsetX;
                            }
                        }
                        break;
                    case 108:
                    case 109:
                    case 110:
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if (Input.held != 0) {
                                // Types 108 to 110 apply the same two limits in the opposite
                                // order, lower limit first and then the cap at 0. Example: with
                                // height 100 and content 300, an offset of -250 makes 100 + 250
                                // exceed 300, so it becomes -200.
                                int offsetX = (int) (Input.mouseY - Input.dragStartY);
                                offsetX = (int) (entry[6] + offsetX);

                                if (entry[3] - offsetX > entry[7]) {
                                    offsetX = (int) (entry[3] - entry[7]);
                                }

                                if (offsetX > 0) {
                                    offsetX = 0;
                                }

                                entry[6] = (int) (offsetX);
                            }
                        }
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 43:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 57:
                    case 58:
                    case 60:
                    case 61:
                    case 62:
                    case 80:
                    case 81:
                    case 82:
                    case 83:
                    case 84:
                    case 85:
                    case 111:
                    case 240:
                    case 241:
                    case 242:
                    case 243:
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            // For this group, entry[6] is a plain pressed flag that resets to 0
                            // when the pointer is outside the row.
                            entry[6] = (Input.held == 0 ? 0 : 1) != 0 ? 1
                                    : 0;
                            if (Input.held == 0 && (Input.clicked == 0 ? 0 : 1) != 0) {

                                // Types 240 and 242 play sound 3, types 241 and 243 play sound 4,
                                // and every other type in the group plays sound 5.
                                if (!(type == 242) && !(type == 243) && !(type == 240) && !(type == 241)) {
                                    Fonts2.sound.play(5, 0);
                                } else if (!(type == 242)) {
                                    if (!(type == 240)) {
                                        if (type == 243) {
                                            Fonts2.sound.play(4, 0);
                                        } else if (type == 241) {
                                            Fonts2.sound.play(4, 0);
                                        }
                                    } else {
                                        Fonts2.sound.play(3, 0);
                                    }
                                } else {
                                    Fonts2.sound.play(3, 0);
                                }

                                switch (type) {
                                case 111:
                                    // Rows 111, 29 and 28 toggle mode panels 5, 1 and 0. A click
                                    // while that same panel is active just clears active;
                                    // otherwise setMode opens the panel.
                                    if (!(confirmIndex == 5 && active)) {
                                        setMode(5);
                                        break;
                                    }

                                    active = false;
                                    break;
                                case 62:
                                    // The same selection clearing as the type 2 row on game screen
                                    // 17 at level 9 or 10.
                                    if (GameState.screen == 17) {
                                        if (GameState.level - 1 == 8 || GameState.level - 1 == 9) {
                                            if (screenState == 10 || screenState == 9) {
                                                GameState.clearSelection();
                                            }
                                        }
                                    }

                                    // Every path returns 2. Sound 7 plays on sub-view 10, and on
                                    // sub-view 9 when the chosen slot value is not 0. A slot
                                    // holding 0 is passed to selectSlot instead, and any other
                                    // sub-view returns without a sound.
                                    if (screenState == 10) {
                                    } else if (screenState != 9) {
                                        return 2;
                                    } else if (GameState.slotValues[GameState.selectedSlot] == 0) {
                                        GameState.selectSlot(GameState.selectedSlot);
                                        return 2;
                                    }
                                    Fonts2.sound.play(7, 0);
                                    return 2;
                                case 15:
                                    // Rows 15, 14 and 13 rebuild the layout in modes 2, 1 and 0.
                                    layoutByMode(player, 2);
                                    return 0;

                                case 14:
                                    layoutByMode(player, 1);
                                    return 0;

                                case 13:
                                    layoutByMode(player, 0);
                                    return 0;

                                case 49:
                                    Fonts2.screen = 24;
                                    break;
                                case 50:
                                    // On game screen 17 this row returns -1 and opens nothing
                                    // until the level is at least 9 with no pending count; on any
                                    // other screen it always sets screen 25.
                                    if (GameState.screen != 17) {
                                        Fonts2.screen = 25;
                                    } else if (GameState.level < 9 || GameState.pendingCount > 0) {
                                        return -1;
                                    } else {
                                        Fonts2.screen = 25;
                                    }
                                    break;
                                case 243:
                                    // The four dialog button types are not handled here and go
                                    // back to the caller as their own codes.
                                    return 243;
                                case 241:
                                    return 241;
                                case 242:
                                    return 242;
                                case 240:
                                    return 240;
                                case 81:
                                    // Delivery time moves in steps of 25 and is held between 0 and
                                    // 1000 (0x3e8). Example: 990 + 25 = 1015 is set to 1000. Rows
                                    // 81 and 82 step it, and row 80 only shows its help text.
                                    player.deliveryTime += 25;
                                    if (player.deliveryTime > 0x3e8)
                                        player.deliveryTime = 1000;
                                    statusMessage = Strings.get("shortTxtMinDelivery");
                                    break;

                                case 82: // 'R'
                                    player.deliveryTime -= 25;
                                    if (player.deliveryTime < 0)
                                        player.deliveryTime = 0;
                                    statusMessage = Strings.get("shortTxtMinDelivery");
                                    break;

                                case 80: // 'P'
                                    statusMessage = Strings.get("shortTxtMinDelivery");
                                    break;

                                case 85: // 'U'
                                    // Collect time uses the same step of 25 and the same 0 to 1000
                                    // range. Row 85 lowers it, row 84 raises it, and row 83 only
                                    // shows the text.
                                    player.collectTime -= 25;
                                    if (player.collectTime < 0)
                                        player.collectTime = 0;
                                    statusMessage = Strings.get("shortTxtMinCollecting");
                                    break;

                                case 84: // 'T'
                                    player.collectTime += 25;
                                    if (player.collectTime > 0x3e8)
                                        player.collectTime = 1000;
                                    statusMessage = Strings.get("shortTxtMinCollecting");
                                    break;

                                case 83: // 'S'
                                    statusMessage = Strings.get("shortTxtMinCollecting");
                                    break;

                                case 57: // '9'
                                    // Raising bonusA needs gold of at least the new total but
                                    // spends none. Example: gold 250 with bonusA 200 fails because
                                    // 250 < 300, while bonusA 100 would rise to 200.
                                    if (GameState.gold >= 100 + GameState.bonusA) {
                                        GameState.bonusA += 100;
                                    }
                                    break;

                                case 58: // ':'
                                    // Lowering only happens from 100 up, so bonusA never drops
                                    // below 0; rows 60 and 61 apply the same rules to bonusB.
                                    if (GameState.bonusA >= 100) {
                                        GameState.bonusA -= 100;
                                    }
                                    break;

                                case 60: // '<'
                                    if (GameState.gold >= 100 + GameState.bonusB) {
                                        GameState.bonusB += 100;
                                    }
                                    break;

                                case 61: // '='
                                    if (GameState.bonusB >= 100) {
                                        GameState.bonusB -= 100;
                                    }
                                    break;

                                case 29:
                                    if (!(confirmIndex == 1 && active)) {
                                        setMode(1);
                                        break;
                                    }

                                    active = false;
                                    break;

                                case 28:
                                    if (!(confirmIndex == 0 && active)) {
                                        setMode(0);
                                        break;
                                    }

                                    active = false;
                                    break;

                                case 53:
                                    // Row 53 moves 100 from a stored amount back to gold: the
                                    // selected slot's value while autoSaving is set, the selected
                                    // entity's extraInt otherwise. Nothing moves when the amount
                                    // is below 100, and the sum of gold and stored amount stays
                                    // the same.
                                    if (GameState.autoSaving) {
                                        if (GameState.slotValues[GameState.selectedSlot] >= 100) {
                                            GameState.slotValues[GameState.selectedSlot] -= 100;
                                            GameState.gold += 100;
                                        }
                                    } else if (GameState.selected.extraInt >= 100) {
                                        GameState.selected.extraInt -= 100;
                                        GameState.gold += 100;
                                    }

                                    break;

                                case 52:
                                    // Row 52 is the reverse, moving 100 from gold into the same
                                    // store when gold is at least 100.
                                    if (GameState.autoSaving) {
                                        if (GameState.gold >= 100) {
                                            GameState.slotValues[GameState.selectedSlot] += 100;
                                            GameState.gold -= 100;
                                        }
                                    } else if (GameState.gold >= 100) {
                                        GameState.selected.extraInt += 100;
                                        GameState.gold -= 100;
                                    }

                                    break;

                                case 47:
                                case 55:
                                    // Row 47 refunds the whole stored amount to gold, and row 55
                                    // drops it without refund. Then the slot is passed to
                                    // selectSlot, or the entity's extraInt is set to -1, the
                                    // entity is removed from entryList and the selection is
                                    // cleared.
                                    if (GameState.autoSaving) {
                                        if (type == 47) {
                                            GameState.gold += GameState.slotValues[GameState.selectedSlot];
                                        }
                                        GameState.selectSlot(GameState.selectedSlot);
                                    } else {
                                        if (type == 47) {
                                            GameState.gold += GameState.selected.extraInt;
                                        }
                                        GameState.selected.extraInt = -1;
                                        GameState.entryList.remove(GameState.selected);
                                        GameState.selected = null;
                                    }
                                    // Touch input is unlocked before returning code 2.
                                    Input.touchLocked = false;
                                    return 2;

                                case 48:
                                    handleBuildSelection();
                                    return 0;

                                case 54:
                                    // Row 54 calls countWithId with the selected slot and opens
                                    // mode 4 while autoSaving is set. Otherwise it calls
                                    // countLinkedTo with the selected entity and opens mode 3.
                                    if (GameState.autoSaving) {
                                        countWithId(GameState.selectedSlot);
                                        setMode(4);
                                    } else {
                                        countLinkedTo((GameEntity) GameState.selected);
                                        setMode(3);
                                    }

                                    return 0;
                                case 43:

                                    // The click is consumed before switching layouts, so the
                                    // building list cannot see the same release.
                                    Input.held = 0;
                                    Input.clicked = 0;
                                    layoutBuildingList();
                                    GameState.setScreen(3);

                                    return 0;
                                }

                            }

                        } else {
                            entry[6] = 0;
                        }
                        break;
                    case 64: // '@'
                    case 65: // 'A'
                    case 66: // 'B'
                    case 67: // 'C'
                    case 68: // 'D'
                    case 69: // 'E'
                    case 71: // 'G'
                    case 72: // 'H'
                    case 73: // 'I'
                        // slotIndex turns the row type into the spell index used for commandFlags,
                        // the magicCost table, recordUse and lastMagic.
                        int command = slotIndex(type);
                        if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0 && Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            Fonts2.sound.play(5, 0);
                            boolean linkedFlag = false;
                            // linkedFlag is set only for a type 85 entity with flag bit 4096 and
                            // is passed to commandFlags. When bit 0 of the result is clear, the
                            // unavailable message is shown.
                            if (player != null && player.typeId == 85 && (player.flags & 4096) != 0) {
                                linkedFlag = true;
                            }

                            if ((commandFlags(command, linkedFlag) & 1) != 0) {
                                // Gold is checked before the target, but it is deducted only once
                                // castOn accepts, so a refused cast costs nothing.
                                if (GameState.gold >= Renderable2.magicCost[command]) {
                                    boolean castAccepted = false;
                                    if (player != null) {
                                        // Only category 1, 2 and 4 entities can be targeted; for
                                        // any other category the click sets no message and only
                                        // updates emptyString and lastMagic.
                                        if (player.category == 2 || player.category == 1 || player.category == 4) {
                                            boolean isDead;
                                            // Types 69 and 66 may be cast on dead entities; every
                                            // other spell stops when EntityUtil.isDead reports the
                                            // target dead.
                                            if (type != 69 && type != 66 && EntityUtil.isDead((GameEntity) player)) {
                                                isDead = true;
                                            } else {
                                                isDead = false;
                                                Input.held = 0;
                                                Input.clicked = 0;
                                                castAccepted = GameState.castOn(player, null, command);
                                                if (castAccepted) {
                                                    GameState.gold -= Renderable2.magicCost[command];
                                                    MenuScreen.recordUse(command, 1);
                                                }
                                            }
                                            if (isDead) {
                                                // A dead target whose full state, not just the low
                                                // byte, equals 10 gets no message. In both dead
                                                // cases break leaves the switch and skips the
                                                // emptyString and lastMagic updates.
                                                if (player.state != 10) {
                                                    statusMessage = Strings.get("shortTxtDeadGoal");
                                                    break;
                                                }
                                                if (player.state == 10) {
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        statusMessage = Strings.get("shortChooseGoal");
                                    }

                                } else {
                                    // The no-gold text includes the shortfall; for example, a cost
                                    // of 300 with 120 gold shows 180.
                                    statusMessage = Strings.get("shortTxtNoGold")
                                            + " "
                                            + (Renderable2.magicCost[command] - GameState.gold)
                                            + " " + Strings.get("shortTxtGold");
                                }
                            } else {
                                statusMessage = Strings.get("shortTxtMagicUnavailable");
                            }

                            // The spell message is kept in emptyString so the type 22 row can show
                            // it again later.
                            emptyString = statusMessage;

                            // lastMagic remembers the last spell row tapped; the area spells
                            // compare against it to tell a first tap from a repeat.
                            GameState.lastMagic = command;
                        }
                        break;

                    case 70: // 'F'
                        int area = slotIndex(type);
                        if ((Input.clicked != 0) && Input.held == 0 && Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            Fonts2.sound.play(5, 0);
                            if ((commandFlags(area, false) & 1) != 0) {
                                if (GameState.gold >= Renderable2.magicCost[area]) {

                                    Input.held = 0;
                                    Input.clicked = 0;

                                    // Area spell 70 needs two taps of the same row. The first tap,
                                    // in the else branch, only aims and asks for a dark area, and
                                    // the repeat opens screen 27.
                                    if (GameState.lastMagic == area) {
                                        // second tap: target the tile at the screen centre
                                        GameState.targetRow = (int) (((GameCanvas.screenWidth >> 1) + GameState.scrollX - GameState.offsetX + ((GameCanvas.screenHeight >> 1) + GameState.scrollY) * 2) / GameState.tileSize);
                                        // Let s be the screen x plus scrollX minus offsetX, and t
                                        // twice the screen y plus scrollY; then the row above is
                                        // (s + t) / tileSize and this column is (t - s) /
                                        // tileSize. Example: a 240 by 320 screen with no scroll or
                                        // offset and tileSize 32 gives s = 120 and t = 320, so row
                                        // 440 / 32 = 13 and column 200 / 32 = 6.
                                        GameState.targetCol = (int) ((((GameCanvas.screenHeight >> 1) + GameState.scrollY) * 2 - ((GameCanvas.screenWidth >> 1) + GameState.scrollX - GameState.offsetX)) / GameState.tileSize);

                                        // These loops clamp the row into 0 to mapCols - 1 and the
                                        // column into 0 to mapRows - 1, one step at a time, before
                                        // they index tileCoords.
                                        while (GameState.targetRow < 0) {
                                            GameState.targetRow++;
                                        }

                                        while (GameState.targetCol < 0) {
                                            GameState.targetCol++;
                                        }

                                        while (GameState.targetRow >= GameState.mapCols) {
                                            GameState.targetRow--;
                                        }

                                        while (GameState.targetCol >= GameState.mapRows) {
                                            GameState.targetCol--;
                                        }

                                        // tileCoords keeps x values in even rows (row << 1) and y
                                        // values in the odd row after each, indexed by column; x
                                        // is shifted back by offsetX.
                                        GameState.targetX = (int) (GameState.tileCoords[GameState.targetRow << 1][GameState.targetCol] + GameState.offsetX);
                                        GameState.targetY = GameState.tileCoords[(GameState.targetRow << 1) + 1][GameState.targetCol];

                                        Fonts2.screen = 27;

                                    } else {

                                        // Resets the whole target to -1 before the preview tile is
                                        // computed below.
                                        GameState.targetY = -1;
                                        GameState.targetX = -1;
                                        GameState.targetCol = GameState.targetRow = -1;

                                        statusMessage = Strings.get("shortTxtChooseDarkArea");

                                        // The first tap aims two thirds of the way across the
                                        // screen, (screenWidth << 1) / 3, instead of at the
                                        // centre, with the same conversion and clamps.
                                        GameState.targetRow = (int) (((GameCanvas.screenWidth << 1) / 3 + GameState.scrollX - GameState.offsetX + ((GameCanvas.screenHeight >> 1) + GameState.scrollY) * 2) / GameState.tileSize);
                                        GameState.targetCol = (int) ((((GameCanvas.screenHeight >> 1) + GameState.scrollY) * 2 - ((GameCanvas.screenWidth << 1) / 3 + GameState.scrollX - GameState.offsetX)) / GameState.tileSize);

                                        while (GameState.targetRow < 0) {
                                            GameState.targetRow++;
                                        }

                                        while (GameState.targetCol < 0) {
                                            GameState.targetCol++;
                                        }

                                        while (GameState.targetRow >= GameState.mapCols) {
                                            GameState.targetRow--;
                                        }

                                        while (GameState.targetCol >= GameState.mapRows) {
                                            GameState.targetCol--;
                                        }

                                        GameState.targetX = (int) (GameState.tileCoords[GameState.targetRow << 1][GameState.targetCol] + GameState.offsetX);
                                        GameState.targetY = GameState.tileCoords[(GameState.targetRow << 1) + 1][GameState.targetCol];
                                    }

                                } else {
                                    statusMessage = Strings.get("shortTxtNoGold")
                                            + " "
                                            + (Renderable2.magicCost[area] - GameState.gold)
                                            + " " + Strings.get("shortTxtGold");
                                }

                            } else {
                                statusMessage = Strings.get("shortTxtMagicUnavailable");
                            }

                            emptyString = statusMessage;

                            GameState.lastMagic = area;
                        }
                        break;
                    case 74:
                        // Spell 74 also needs two taps. The first tap, while lastMagic differs,
                        // only computes a preview tile; a repeat spends the gold, calls moveTo
                        // with the target tile and records the use.
                        area = slotIndex(type);

                        if (((Input.clicked != 0) && Input.held == 0) && Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {

                            Fonts2.sound.play(5, 0);
                            if ((commandFlags(area, false) & 1) != 0) {
                                if (GameState.gold >= Renderable2.magicCost[area]) {

                                    // With no entity selected, the player is asked for an area,
                                    // and the cast only happens on a repeat tap, using the tile
                                    // stored by the first.
                                    if (player == null) {
                                        statusMessage = Strings.get("shortTxtChooseArea");
                                    }

                                    if (player != null && (player.category == 2 || player.category == 1 || player.category == 4)) {
                                        Input.held = 0;
                                        Input.clicked = 0;

                                        if (GameState.lastMagic == area) {

                                            GameState.gold -= Renderable2.magicCost[area];
                                            // With a category 1, 2 or 4 entity, the repeat tap
                                            // targets that entity's own tile instead of the
                                            // preview tile.
                                            GameState.targetRow = ((GameEntity) player).tileX;
                                            GameState.targetCol = ((GameEntity) player).tileY;
                                            GameState.targetX = (int) (GameState.tileCoords[GameState.targetRow << 1][GameState.targetCol] + GameState.offsetX);
                                            GameState.targetY = GameState.tileCoords[(GameState.targetRow << 1) + 1][GameState.targetCol];

                                            GameState.moveTo(GameState.targetX, GameState.targetY, GameState.targetRow, GameState.targetCol, null, 10);
                                            MenuScreen.recordUse(area, 1);

                                        }

                                    } else if (player == null
                                            && GameState.lastMagic == area) {
                                        Input.held = 0;
                                        Input.clicked = 0;

                                        if (GameState.lastMagic == area) {

                                            GameState.gold -= Renderable2.magicCost[area];

                                            GameState.moveTo(GameState.targetX, GameState.targetY, GameState.targetRow, GameState.targetCol, null, 10);
                                            MenuScreen.recordUse(area, 1);
                                            statusMessage = Strings.get("shortTxtChooseArea");

                                        }
                                    }

                                } else {
                                    statusMessage = Strings.get("shortTxtNoGold")
                                            + " "
                                            + (Renderable2.magicCost[area] - GameState.gold)
                                            + " " + Strings.get("shortTxtGold");
                                }

                            } else {
                                statusMessage = Strings.get("shortTxtMagicUnavailable");
                            }

                            // lastMagic still holds the previous spell here because it is updated
                            // only at the end, so this preview is computed on a first tap only.
                            // MathUtil.clamp applies the same limits as the loops used by spell
                            // 70.
                            if (GameState.lastMagic != area) {
                                GameState.targetRow = (int) (((GameCanvas.screenWidth << 1) / 3 + GameState.scrollX - GameState.offsetX + ((GameCanvas.screenHeight >> 1) + GameState.scrollY) * 2) / GameState.tileSize);
                                GameState.targetCol = (int) ((((GameCanvas.screenHeight >> 1) + GameState.scrollY) * 2 - ((GameCanvas.screenWidth << 1) / 3 + GameState.scrollX - GameState.offsetX)) / GameState.tileSize);

                                GameState.targetRow = MathUtil.clamp(GameState.targetRow, 0, GameState.mapCols - 1);
                                GameState.targetCol = MathUtil.clamp(GameState.targetCol, 0, GameState.mapRows - 1);

                                GameState.targetX = (int) (GameState.tileCoords[GameState.targetRow << 1][GameState.targetCol] + GameState.offsetX);
                                GameState.targetY = GameState.tileCoords[(GameState.targetRow << 1) + 1][GameState.targetCol];
                            }

                            emptyString = statusMessage;

                            GameState.lastMagic = area;
                        }
                        break;
                    case 75:
                        area = slotIndex(type);

                        if (((Input.clicked != 0) && Input.held == 0) && Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            Fonts2.sound.play(5, 0);

                            // Input is consumed as soon as the row is hit, before the availability
                            // checks.
                            Input.held = 0;
                            Input.clicked = 0;

                            boolean castAccepted = false;
                            if ((commandFlags(area, false) & 1) != 0) {

                                // Spell 75 is charged from magicCost[11] and cast as index 11. The
                                // first tap only shows the charge hint; a repeat casts, and when
                                // castOn accepts, it clears the text and records the use.
                                if (GameState.gold >= Renderable2.magicCost[11]) {

                                    if (GameState.lastMagic == area) {
                                        castAccepted = GameState.castOn(player, null, 11);

                                        if (castAccepted) {
                                            GameState.gold -= Renderable2.magicCost[11];
                                            statusMessage = "";
                                            MenuScreen.recordUse(11, 1);

                                        } else {
                                            statusMessage = Strings.get("shortUseSCharge");

                                        }

                                    } else {
                                        statusMessage = Strings.get("shortUseSCharge");
                                    }

                                } else {
                                    statusMessage = Strings.get("shortTxtNoGold")
                                            + " "
                                            + (Renderable2.magicCost[area] - GameState.gold)
                                            + " " + Strings.get("shortTxtGold");
                                }

                            } else {

                                // When commandFlags blocks the spell, a magicTimer of 3 or more
                                // shows the still-working text instead of the unavailable one.
                                if (GameState.magicTimer < 3) {
                                    statusMessage = Strings.get("shortTxtMagicUnavailable");
                                } else {
                                    statusMessage = Strings.get("shortTxtMagicStillWorking");
                                }

                            }

                            emptyString = statusMessage;

                            GameState.lastMagic = area;

                        }

                        break;

                    case 34: {
                        // Costs are indexed by level - 1, so level 1 takes the first entry. Any
                        // discount takes off 5 percent with integer division rounding down; for
                        // example, 1000 becomes 950 and 333 becomes 316.
                        int upgradeCost = Renderable2.upgradeCostsA[player.level - 1];
                        if (GameState.discount > 0) {
                            upgradeCost = upgradeCost * 95 / 100;
                        }
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {
                                Fonts2.sound.play(5, 0);
                                Input.held = 0;
                                Input.clicked = 0;
                                entry[6] = 0;
                                // A level upgrade needs a level no higher than the tier and below
                                // 4, low state byte 7, a clear second state byte and enough gold.
                                // It then writes 3 into the second byte; for example, state 0x0007
                                // becomes 0x0307.
                                if (player.level <= player.tier && player.level < 4 && (player.state & 0xFF) == 7
                                        && (player.state & 0xFF00) == 0 && upgradeCost <= GameState.gold) {
                                    player.state = (player.state & (~0xFF00)) | 0x300;
                                    GameState.gold -= upgradeCost;
                                } else if (player.level > player.tier && player.tier < player.maxTier) {
                                    statusMessage = Strings.get("shortTxtNeedUpgradeBsmith");
                                } else if (upgradeCost > GameState.gold) {
                                    statusMessage = Strings.get("shortTxtNoGold") + " " + (upgradeCost - GameState.gold) + " " + Strings.get("shortTxtGold");
                                }
                            }
                            // Here entry[6] moves only between 0 and 1; the value 2 comes from the
                            // check after this block.
                            if (Input.held == 0) {
                                if (entry[6] == 1) {
                                    entry[6] = 0;
                                }
                            } else if (entry[6] == 0) {
                                entry[6] = 1;
                            }
                        } else if (entry[6] > 0) {
                            entry[6] = 0;
                        }
                        // Unless level, gold and state still allow the upgrade, entry[6] ends the
                        // frame at 2, overriding the press flag set above.
                        if (player.level <= player.tier && GameState.gold >= upgradeCost && (player.state & 0xFF00) != 1024
                                && (player.state & 0xFF) == 7) {
                            break;
                        }
                        entry[6] = 2;
                        break;
                    }

                    case 35: {
                        // Row 35 follows the same flow using extraC indexed into upgradeCostsB,
                        // and writes 4 (0x400) into the second state byte instead of 3.
                        int upgradeCost = Renderable2.upgradeCostsB[((GameEntity) player).extraC - 1];
                        if (GameState.discount > 0) {
                            upgradeCost = upgradeCost * 95 / 100;
                        }
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {
                                Fonts2.sound.play(5, 0);
                                Input.held = 0;
                                Input.clicked = 0;
                                entry[6] = 0;
                                if (((GameEntity) player).extraC <= player.tier && ((GameEntity) player).extraC < 4
                                        && (player.state & 0xFF) == 7 && (player.state & 0xFF00) == 0
                                        && upgradeCost <= GameState.gold) {
                                    player.state = (player.state & (~0xFF00)) | 0x400;
                                    GameState.gold -= upgradeCost;
                                } else if (((GameEntity) player).extraC > player.tier && player.tier < player.maxTier) {
                                    statusMessage = Strings.get("shortTxtNeedUpgradeBsmith");
                                } else if (upgradeCost > GameState.gold) {
                                    statusMessage = Strings.get("shortTxtNoGold") + " " + (upgradeCost - GameState.gold) + " " + Strings.get("shortTxtGold");
                                }
                            }
                            if (Input.held == 0) {
                                if (entry[6] == 1) {
                                    entry[6] = 0;
                                }
                            } else if (entry[6] == 0) {
                                entry[6] = 1;
                            }
                        } else if (entry[6] > 0) {
                            entry[6] = 0;
                        }
                        // The same end-of-frame check as row 34, using extraC and with 768 as the
                        // excluded second-byte value.
                        if (((GameEntity) player).extraC <= player.tier && GameState.gold >= upgradeCost
                                && (player.state & 0xFF00) != 768 && (player.state & 0xFF) == 7) {
                            break;
                        }
                        entry[6] = 2;
                        break;
                    }

                    case 39:

                        if ((player.tier == 1 && player.hasFlag(32) && player.hasFlag(2048) && player.hasFlag(4096)) || (player.tier == 2 && player.hasFlag(8192) && player.hasFlag(16384) && player.hasFlag(32768))) {
                            entry[6] = 2;
                        }

                        // While the second state byte lies between 0x1000 and 0x1900, the row
                        // stays at 2 and ignores the pointer.
                        if ((player.state & 0xFF00) >= 4096 && (player.state & 0xFF00) <= 6400) {
                            entry[6] = 2;
                            break;
                        }

                        // Outside that range, a leftover 2 is cleared to 0 before the press
                        // handling, so the row responds again.
                        if (entry[6] == 2) {
                            entry[6] = 0;
                        }

                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {
                                Fonts2.sound.play(5, 0);
                                Input.held = 0;
                                Input.clicked = 0;

                                // A release over the row opens the simple menu and ends the call
                                // with 0.
                                layoutSimpleMenu();

                                return 0;
                            }

                            if (Input.held == 0) {
                                if (entry[6] == 1) {
                                    entry[6] = 0;
                                }

                            } else if (entry[6] == 0) {
                                entry[6] = 1;
                            }

                        } else {
                            entry[6] = 0;
                        }

                        break;

                    case 37:
                        if ((player.tier == 1 && player.hasFlag(256) && player.hasFlag(2)) || (player.tier == 2 && player.hasFlag(512)) || (player.tier == 3 && player.hasFlag(1024))) {
                            entry[6] = 2;
                        }

                        // Row 37 uses the same state range and menu rules as row 39, with its own
                        // sets of tier flags.
                        if ((player.state & 0xFF00) >= 4096 && (player.state & 0xFF00) <= 6400) {
                            entry[6] = 2;
                            break;
                        }

                        if (entry[6] == 2) {
                            entry[6] = 0;
                        }

                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {
                                Fonts2.sound.play(5, 0);
                                Input.held = 0;
                                Input.clicked = 0;

                                layoutSimpleMenu();

                                return 0;
                            }

                            if (Input.held == 0) {

                                if (entry[6] == 1) {
                                    entry[6] = 0;
                                }

                            } else if (entry[6] == 0) {
                                entry[6] = 1;
                            }

                        } else {
                            entry[6] = 0;
                        }

                        break;

                    case 45:
                        // Row 45 reacts only for entities with flag 256.
                        if (!player.hasFlag(256)) {
                            break;
                        }
                        if (!Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {
                            entry[6] = 0;
                            break;
                        }
                        if ((Input.clicked != 0) && Input.held == 0) {
                            Fonts2.sound.play(5, 0);

                            // A cooldown of -1 means ready. The click sets it to 1200 and adds
                            // release to progress, doubled while penalty is above 0. Example: tier
                            // 2 gives 90 + 30 * 2 * 3 = 270, or 540 with a penalty, and tier 0
                            // gives 90.
                            if (player.cooldown == -1) {
                                player.cooldown = 1200;

                                int release = 90 + 30 * player.tier * (player.tier + 1);

                                player.progress += (GameState.penalty <= 0 ? release : release << 1);
                            }
                        }

                        if (Input.held == 0) {
                            if (entry[6] == 1) {
                                entry[6] = 0;
                            }

                        } else if (entry[6] == 0) {
                            entry[6] = 1;
                        }
                        break;

                    case 42:

                        // The row responds only while the low four state bits are not all set
                        // (value 15), and only to a release while the tier is below maxTier.
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3]) && (player.state & 0xF) != 15) {
                            if ((Input.clicked != 0 && Input.held == 0) && player.tier < player.maxTier) {
                                Fonts2.sound.play(5, 0);

                                // The cost is read here for the check and the message, and read
                                // again from BuildingData when charging.
                                int value = BuildingData.upgradeCost(player);

                                // Both canUpgrade and the gold check must pass. If they do but the
                                // low state byte is 18 or 15, the click changes nothing and sets
                                // no message.
                                if (BuildingData.canUpgrade(player) && value <= GameState.gold) {
                                    if (!((player.state & 0xFF) == 18) && !((player.state & 0xFF) == 15)) {

                                        GameState.gold -= BuildingData.upgradeCost(player); // cost
                                        Input.held = 0;
                                        Input.clicked = 0;

                                        ((GameEntity) player).extraShort = BuildingData.statFor(player.typeId, player.tier);
                                        // extraShort receives statFor at the current tier, read
                                        // before any change. The low state byte then becomes 0x12
                                        // (18), the value the guard above excludes, so the same
                                        // entity cannot be charged twice while it stays in that
                                        // state.
                                        player.state = (player.state & (~0xFF)) | (0x12);
                                        Input.touchLocked = false;
                                        // A type 32 building upgraded at level 11 also switches
                                        // the game to screen 11.
                                        if (player.typeId == 32 && GameState.level == 11) {
                                            GameState.setScreen(11);
                                        }

                                        return 0;
                                    }
                                } else // cant upgrade
                                {
                                    // When canUpgrade fails, the text comes from
                                    // BuildingData.lastError; otherwise the gold shortfall is
                                    // shown.
                                    if (!BuildingData.canUpgrade(player)) {
                                        statusMessage = BuildingData.lastError;
                                    } else {
                                        statusMessage = Strings.get("shortTxtNoGold") + " " + (value - GameState.gold) + " " + Strings.get("shortTxtGold");
                                    }
                                }
                            }

                            // Press flag for this row: 1 while held over it, back to 0 on release
                            // or when the pointer leaves.
                            if (Input.held == 0) {
                                if (entry[6] == 1) {
                                    entry[6] = 0;
                                }

                            } else if (entry[6] == 0) {
                                entry[6] = 1;
                            }

                        } else if (entry[6] > 0) {
                            entry[6] = 0;
                        }

                        break;

                    case 27:
                        // Row 27 is ignored for type 33 while cursorX and cursorY are both 0;
                        // otherwise it falls through and shares row 25's hiring code.
                        if (type == 27 && player.typeId == 33 && GameState.cursorX == 0 && GameState.cursorY == 0) {
                            break;
                        }

                    case 25:
                        if (Fonts2.hitTest(Input.mouseX, Input.mouseY, entry[0], entry[1], 1, 1, entry[2], entry[3])) {

                            if ((Input.clicked == 0 ? 0 : 1) != 0 && Input.held == 0) {
                                Fonts2.sound.play(5, 0);
                                Input.held = 0;
                                Input.clicked = 0;
                                entry[6] = 0;

                                // Hiring is blocked first by the global hero cap, then by this
                                // building's guild cap. With room left, it still needs low state
                                // 7, 15, 16, 18 or 19 and a clear second byte.
                                if (GameState.heroCount >= GameState.heroMax) {
                                    statusMessage = Strings.get("shortTxtMaxHeroes");
                                } else if (player.guildCount >= player.guildMax) {
                                    statusMessage = Strings.get("shortTxtMaxGuildHeroes");
                                } else if (((player.state & 0xFF) == 7 || (player.state & 0xFF) == 16 || (player.state & 0xFF) == 15 || (player.state & 0xFF) == 19 || (player.state & 0xFF) == 18) && (player.state & 0xFF00) == 0 && player.guildCount < player.guildMax) {
                                    // Row 25 uses costLow and sets 0x100 in the second byte, while
                                    // row 27 uses costHigh and sets 0x200; a type 33 building then
                                    // switches the game to screen 6.
                                    int heroCost = (type == 25 ? BuildingData.costLow(player.typeId) : BuildingData.costHigh(player.typeId));
                                    if (GameState.gold >= heroCost) {
                                        GameState.gold -= heroCost;
                                        player.state = ((player.state & (~0xff00)) | (type == 25 ? 256 : 512));
                                        if (player.typeId == 33) {
                                            GameState.setScreen(6);
                                        }
                                    } else {
                                        statusMessage = Strings.get("shortTxtNoGold") + " " + (heroCost - GameState.gold) + " " + Strings.get("shortTxtGold");
                                    }

                                }

                            }
                            // Rows 25 and 27 keep the same 0 or 1 press flag as the other upgrade
                            // rows.
                            if (Input.held == 0) {
                                if (entry[6] == 1) {
                                    entry[6] = 0;
                                }
                            } else if (entry[6] == 0) {
                                entry[6] = 1;
                            }

                        } else {
                            if (entry[6] > 0) {
                                entry[6] = 0;
                            }
                        }
                        break;

                    default:
                        break;
                    }
                }

            }

            // No row returned during the loop, so the call reports 0.
            result = 0;
        } else {
            // Sub-view 5 or 11 with an entity in low state 11 or 12 gets info view 20 instead of
            // the row handling.
            showInfo(player, 20);
            result = 0;
        }

        return result;
    }

}
