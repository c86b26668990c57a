/*
 * Checks once per call whether the current stage's goal is met. Most goal types are met when no
 * units of certain type ids remain in GameMap.units. In custom mode the check compares gold or
 * percent against configured levels instead. A small state machine then delays the result screen
 * by 200 calls. reset() zeroes state and frameCounter so each stage starts in state 0 (checking).
 */
package unnamed;

public final class StageGoal implements Config {
  public static int state;
  public static int goalMet;
  public static int frameCounter;
  private static int[] oneItemBuffer = new int[1];
  /**
   * Type ids counted by custom-mode option 0; all of them must be gone for that goal to be met.
   */
  private static int[] trackedItemIds = {
    71, 72, 73, 74, 370, 371, 372, 373, 64, 65, 68, 69, 66, 67, 70
  };

  public static void reset() {
    state = 0;
    frameCounter = 0;
    goalMet = 0;
  }

  /**
   * If goalType is outside 1 to 8 and custom mode is off, the local goalMet stays false and the
   * stage never completes here. A custom-mode option outside 0 to 8 counts as met at once.
   */
  public static void checkStageGoal() {
    boolean goalMet = false;
    if (GameMap.goalType == 1) {
      if (countItem(321) == 0) {
        goalMet = true;
      }
    }
    else if (GameMap.goalType == 2) {
      if (countItem(92) == 0) {
        goalMet = true;
      }
    }
    else if (GameMap.goalType == 3) {
      if (countItem(260) == 0) {
        goalMet = true;
      }
    }
    else if (GameMap.goalType == 4) {
      if (countItem(70) == 0) {
        goalMet = true;
      }
    }
    else if (GameMap.goalType == 5) {
      if (countItem(71) == 0 && countItem(72) == 0 &&
          countItem(73) == 0 && countItem(74) == 0 &&
          countItem(370) == 0 && countItem(371) == 0 &&
          countItem(372) == 0 && countItem(373) == 0) {
        goalMet = true;
      }
    }
    else if (GameMap.goalType == 6) {
      if (countItem(92) == 0 && countItem(30) == 0) {
        goalMet = true;
      }
    }
    else if (GameMap.goalType == 7) {
      if (countItem(94) == 0 && countItem(77) == 0 &&
          countItem(78) == 0 && countItem(79) == 0) {
        goalMet = true;
      }
    }
    else if (GameMap.goalType == 8) {
      if (countItem(95) == 0) {
        goalMet = true;
      }
    }
    else if (CollisionUtil.isCustomMode()) {
      switch (HelpTextsA.selectedItems[5]) {
        case 0:
          if (countItems(trackedItemIds) == 0) {
            goalMet = true;
          }
          break;
        case 1:
          if (GameMap.gold >= Config.sizeThresholds[0]) {
            goalMet = true;
          }
          break;
        case 2:
          if (GameMap.gold >= Config.sizeThresholds[1]) {
            goalMet = true;
          }
          break;
        case 3:
          if (GameMap.gold >= Config.sizeThresholds[2]) {
            goalMet = true;
          }
          break;
        case 4:
          if (GameMap.gold >= Config.sizeThresholds[3]) {
            goalMet = true;
          }
          break;
        case 5:
          if (GameMap.percent >= Config.percentLevels[0]) {
            goalMet = true;
          }
          break;
        case 6:
          if (GameMap.percent >= Config.percentLevels[1]) {
            goalMet = true;
          }
          break;
        case 7:
          if (GameMap.percent >= Config.percentLevels[2]) {
            goalMet = true;
          }
          break;
        case 8:
          if (GameMap.percent >= Config.percentLevels[3]) {
            goalMet = true;
          }
          break;
        default:
          goalMet = true;
      }
    }
    // From state 0 the machine moves to 1 when AnimationSelector.isAirTargetWide is true for the
    // player, and moves to 2 when the goal is met. That check comes first, so it wins even if the
    // goal is also met on the same call.
    if (state == 0) {
      if (AnimationSelector.isAirTargetWide((Unit)GameMap.player)) {
        state = 1;
      }
      else if (!goalMet) {
        state = 0;
        frameCounter = 0;
      }
      else if (state == 0) {
        state = 2;
      }
    }
    else if (++frameCounter % 200 == 0) {
      frameCounter = 0;
      if (state == 1) {
        MenuScreen.openScreen(19);
        CollisionUtil.state = 21;
        return;
      }
      if (state == 2) {
        state = 3;
        if (!CollisionUtil.isCustomMode()) {
          MenuScreen.openScreen(17);
        }
        else {
          GameCore.onStageComplete();
          MenuScreen.showText(HelpTextsA.getWinMessage());
        }
      }
    }
  }

  /**
   * Reuses one shared array rather than allocating, so its contents are overwritten by every call.
   */
  private static int countItem(int typeId) {
    oneItemBuffer[0] = typeId;
    return countItems(oneItemBuffer);
  }

  private static int countItems(int[] typeIds) {
    ListNode node = GameMap.units;
    int count = 0;
    while (node != null) {
      Unit item = node.getItem();
      if (item == null) {
        node = node.getNext();
      }
      else {
        // For goal type 8, a type-95 unit above level 1 sets count to 1. Because count only grows
        // afterwards, the result is then at least 1 and that goal cannot be met.
        if (GameMap.goalType == 8 && item.typeId == 95 &&
            item.level > 1) {
          count = 1;
        }
        boolean listed = false;
        if (typeIds != null) {
          for (int k = typeIds.length - 1; k >= 0; k--) {
            if (item.typeId == typeIds[k]) {
              listed = true;
              break;
            }
          }
        }
        // Units for which AnimationSelector.isAirTargetWide is true are never counted, even when
        // their type id is listed.
        if (listed && !AnimationSelector.isAirTargetWide(item)) {
          count++;
        }
        node = node.getNext();
      }
    }
    return count;
  }
}
