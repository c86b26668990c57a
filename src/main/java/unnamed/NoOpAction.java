/*
 * Action for code 0; execute does nothing and always reports success.
 */
package unnamed;

final class NoOpAction extends Action2 {

    NoOpAction(int code, int status, boolean notifiesListener) {
        super(code, status, false);
    }

    public final boolean execute() {
        return true;
    }
}
