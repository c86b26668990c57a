/*
 * Stand-in for the phone operator's billing service, which the game's purchases go through: it offers
 * the products and answers every purchase unpaid. Only a test may set paid.
 */
package unnamed;

final class Billing {

    /** Purchases are answered paid (tests only). */
    static boolean paid;

    private Billing() {
    }

    /** The service sells product code: 0 gold by SMS, 1 the full game, 2..4 crystal packs. */
    static boolean offers(int code) {
        return code >= 0 && code <= 4;
    }

    /** Asks the service to charge product code; true when it was paid. */
    static boolean purchase(int code) {
        return offers(code) && paid;
    }
}
