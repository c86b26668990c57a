/*
 * Tracks whether the current mission's goal is met and, after a fixed delay, shows the matching
 * end screen. Each update call first evaluates a goal chosen by World.gameMode, or in skirmish by
 * a menu choice. Most goals count the remaining actors of given type codes in the world's building
 * list. Static phase, counter and step fields hold the progress between calls, and reset clears
 * all three.
 */
package unnamed;

public final class TutorialTracker implements ConfigTables {
    private static int[] keysPrimary = {76, 27, 28, 29};
    private static int[] keysSecondary = {64, 65};
    private static int[] keysTertiary = {263, 264};
    public static int counter = 0;
    public static int phase = 0;
    public static int step = 0;
    /**
     * One-element array reused by countKey so each single-type query needs no allocation.
     */
    private static int[] keyBuffer = new int[1];
    /**
     * Type codes that must all be gone for skirmish goal 0.
     */
    private static int[] allKeys = {71, 72, 73, 74, 370, 371, 372, 373, 64, 65, 68, 69, 66, 67, 70};

    public static void reset() {
        phase = 0;
        counter = 0;
        step = 0;
    }

    public static void update() {
        boolean done = false;
        // In most modes the goal is met when no counted actor of the listed type codes remains.
        if (World.gameMode == 1) {
            if (countKey(321) == 0) {
                done = true;
            }
        } else if (World.gameMode == 2) {
            if (countKey(92) == 0) {
                done = true;
            }
        } else if (World.gameMode == 3) {
            if (countKey(260) == 0) {
                done = true;
            }
        } else if (World.gameMode == 4) {
            if (countKey(70) == 0) {
                done = true;
            }
        } else if (World.gameMode == 5) {
            if (countKey(71) == 0 && countKey(72) == 0 && countKey(73) == 0 && countKey(74) == 0 && countKey(370) == 0 && countKey(371) == 0 && countKey(372) == 0 && countKey(373) == 0) {
                done = true;
            }
        } else if (World.gameMode == 6) {
            if (countKey(92) == 0 && countKey(30) == 0) {
                done = true;
            }
        } else if (World.gameMode == 7) {
            if (countKey(94) == 0 && countKey(77) == 0 && countKey(78) == 0 && countKey(79) == 0) {
                done = true;
            }
        } else if (World.gameMode == 8) {
            if (countKey(95) == 0) {
                done = true;
            }
        } else if (World.gameMode == 9) {
            // Mode 9 ignores actors and is done only when step has both bits 8 and 16 set.
            if ((step & 16) != 0 && (step & 8) != 0) {
                done = true;
            }
        } else if (World.gameMode == 10) {
            if (countKey(75) == 0) {
                done = true;
            }
        } else if (World.gameMode == 11) {
            if (countKey(70) == 0) {
                done = true;
            }
        } else if (World.gameMode == 12) {
            if (countKey(326) == 0) {
                done = true;
            }
        } else if (World.gameMode == 13 && step == 5) {
            if (countKey(327) == 0) {
                done = true;
            }
        } else if (World.gameMode == 14) {
            // When the primary types are gone the goal is met and step becomes 4. Otherwise, when
            // the secondary types are gone, a step of 5 or more moves to phase 1, and a lower step
            // marks the goal met with step 2.
            if (countPressed(keysPrimary) == 0) {
                done = true;
                step = 4;
            } else if (countPressed(keysSecondary) == 0) {
                if (step >= 5) {
                    phase = 1;
                } else {
                    done = true;
                    step = 2;
                }
            }
        } else if (World.gameMode == 15) {
            // Which type must be cleared depends on step: 94 at step 2, 92 at step 4. Other steps
            // never finish.
            if ((step == 2 && countKey(94) == 0) || (step == 4 && countKey(92) == 0)) {
                done = true;
            }
        } else if (World.gameMode == 16) {
            // At step 0, clearing type 265 advances step to 2 before the tertiary check.
            if (step == 0 && countKey(265) == 0) {
                step = 2;
            }
            if (countPressed(keysTertiary) == 0) {
                done = true;
            }
        } else if (Effects.isSkirmish()) {
            // Menu item 5 picks the skirmish goal. Choices 1 to 4 compare pending builds with a
            // size threshold, and 5 to 8 compare the explored percentage with a percent level.
            switch (GameMenu.selectedItems[5]) {
                case 0:
                    done = countPressed(allKeys) == 0;
                    break;
                case 1:
                    done = World.pendingBuilds >= ConfigTables.sizeThresholds[0];
                    break;
                case 2:
                    done = World.pendingBuilds >= ConfigTables.sizeThresholds[1];
                    break;
                case 3:
                    done = World.pendingBuilds >= ConfigTables.sizeThresholds[2];
                    break;
                case 4:
                    done = World.pendingBuilds >= ConfigTables.sizeThresholds[3];
                    break;
                case 5:
                    done = exploredPercent() >= ConfigTables.percentLevels[0];
                    break;
                case 6:
                    done = exploredPercent() >= ConfigTables.percentLevels[1];
                    break;
                case 7:
                    done = exploredPercent() >= ConfigTables.percentLevels[2];
                    break;
                case 8:
                    done = exploredPercent() >= ConfigTables.percentLevels[3];
                    break;
                default:
                    done = true;
                    break;
            }
        }
        // In phase 0 the player check wins over the goal and leads to phase 1. Otherwise an unmet
        // goal keeps phase 0 with a zero counter, and a met goal moves to phase 2.
        if (phase == 0) {
            if (AnimationSelector.isAirTargetWide(World.player)) {
                phase = 1;
            } else if (!done) {
                phase = 0;
                counter = 0;
            } else if (phase == 0) {
                phase = 2;
            }
        } else {
            // Every 200th call after leaving phase 0 acts once. Phase 1 shows screen 19, while
            // phase 2 moves to phase 3, which then only keeps counting.
            counter++;
            if (counter % 200 == 0) {
                counter = 0;
                if (phase == 1) {
                    MenuScreen.showScreen(19);
                    Effects.state = 21;
                } else if (phase == 2) {
                    phase = 3;
                    if (!Effects.isSkirmish()) {
                        MenuScreen.showScreen(17);
                    } else {
                        // In skirmish, the score is recorded and the game saved before the
                        // completion screen is shown.
                        Effects.skirmishScore.set(World.getOffset(World.gameMode, PlayerData.instance.difficulty));
                        Effects.saveGame();
                        MenuScreen.showCampaignComplete(GameMenu.getWinMessage());
                    }
                }
            }
        }
    }

    // Share of the map's tiles explored so far, in percent.
    private static int exploredPercent() {
        // Integer division truncates, so 50 cleared tiles on a 10 by 20 map gives 5000 / 200 = 25.
        // The map area must be non-zero.
        return World.clearedTiles * 100 / (World.mapWidth * World.mapHeight);
    }

    public static int countKey(int code) {
        keyBuffer[0] = code;
        return countPressed(keyBuffer);
    }

    /**
     * Walks the building chain and counts non-null actors whose type is in codes and for which
     * isAirTargetWide is false.
     */
    private static int countPressed(int[] codes) {
        int total = 0;
        for (ItemChain n = World.buildingHead; n != null; n = n.getNext()) {
            Actor e = n.getItem();
            if (e != null) {
                // In mode 8, a type 95 actor with counter above 1 sets the running total to 1 at
                // that point, so the result is at least 1 and that goal stays unmet.
                if (World.gameMode == 8 && e.type == 95 && e.counter > 1) {
                    total = 1;
                }
                if (contains(e.type, codes) && !AnimationSelector.isAirTargetWide(e)) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Scans codes from the last entry down and returns false for a null array.
     */
    private static boolean contains(short type, int[] codes) {
        if (codes == null) {
            return false;
        }
        int i = codes.length - 1;
        while (true) {
            if (i >= 0) {
                if (type == codes[i]) {
                    break;
                }
                i--;
            } else {
                return false;
            }
        }
        return true;
    }
}
