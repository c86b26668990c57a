package unnamed;

final class ResetAction extends Action2 {

    ResetAction(int code, int status, boolean notifiesListener) {
        super(code, status, true);
    }

    /**
     * Only status 0 unlocks the levels (full game) and drops any pending state. It always succeeds.
     */
    public final boolean execute() {
        switch (status) {
            case 0:
                PlayerData.instance.ensureFirstRowUnlocked();
                World.flagSprite = null;
                break;
        }
        return true;
    }
}
