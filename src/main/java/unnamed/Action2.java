/*
 * Builds actions from a code and a status and runs them. create accepts only status 0, 1 or 2 and
 * picks a subclass by code (0, 1, or 2 to 4), returning null for anything else. run executes an
 * action, lets the listener record it when the subclass set notifiesListener, and on success sets
 * its status to -1.
 */
package unnamed;

public abstract class Action2 {

    public int code;
    public int status;
    private boolean notifiesListener;

    Action2(int code, int status, boolean notifiesListener) {
        this.code = code;
        this.status = status;
        this.notifiesListener = notifiesListener;
    }

    protected abstract boolean execute();

    public static Action2 create(int code, int status) {
        if (status != 1 && status != 2 && status != 0) {
            return null;
        }

        Action2 action = null;

        switch (code) {
            case 0:
                action = new NoOpAction(code, status, false);
                break;
            case 1:
                action = new ResetAction(code, status, true);
                break;
            case 2:
            case 3:
            case 4:
                action = new BuyCrystalsAction(code, status, false);
                break;
        }

        return action;
    }

    public static boolean run(Action2 action, PurchaseListener listener) {
        if (action == null) {
            return false;
        }

        boolean success = action.execute();

        if (success) {
            if (action.notifiesListener) {
                listener.recordPurchase(action);
            }

            // -1 lies outside the statuses that create accepts.
            action.status = -1;
        }

        return success;
    }
}
