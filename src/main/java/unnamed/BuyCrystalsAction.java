/*
 * Action for codes 2 to 4 that credits coins and resets menu state when run with status 0 on an
 * allowed screen.
 */
package unnamed;

final class BuyCrystalsAction extends Action2 {

    BuyCrystalsAction(int code, int status, boolean notifiesListener) {
        // Always passes false, so run never calls the listener for this action.
        super(code, status, false);
    }

    /**
     * Fails outside screens 20, 21 and 22. On status 0, codes 2 to 4 read Missions.cheatLimits[0..2] and
     * add that many coins.
     */
    public final boolean execute() {
        if (Effects.state != 20 && Effects.state != 22 && Effects.state != 21) {
            return false;
        }

        switch (status) {
            case 0:
                // create builds this class only for codes 2 to 4, so the index stays within 0 to
                // 2.
                int cost = Missions.cheatLimits[code - 2];
                PlayerData.instance.addCoins(cost);
                ScreenManager.resetMenuState();

                int level = Effects.isSkirmish() ? 9 : World.gameMode;
                int stage = PlayerData.instance.stage + 1;
                int packNumber = code - 2 + 1;

                new StringBuffer()
                        .append("/BuyCrystalls/Level").append(level)
                        .append("/").append(stage)
                        .append("/BuyCrystall").append(packNumber)
                        .toString();
                new StringBuffer().append("/BuyCrystallPack").append(cost).toString();
                break;
        }

        return true;
    }
}
