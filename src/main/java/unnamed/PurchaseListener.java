/*
 * Stores a true flag per action code when a purchase succeeds.
 */
package unnamed;

public class PurchaseListener {

    public void recordPurchase(Action2 action) {
        Storage.putBoolean("purchased_product" + action.code, true);
    }

    PurchaseListener() {
    }
}
