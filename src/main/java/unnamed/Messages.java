package unnamed;

/**
 * Stand-in for the SDK's message dispatch (also called Notifier). Code 2 is a request to the licence
 * service with the arguments stored under the key; that service is not in this tree, so the answer
 * stored under the key is always a refusal (-1). Other codes (SDK screens) show nothing.
 */
final class Messages {

    static Object send(byte code, String key) {
        if (code == 2) {
            Settings2.attach(key, new ObfuscatedInt2(-1));
        }
        return key;
    }
}
