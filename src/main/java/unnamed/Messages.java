package unnamed;

/** The SDK's message dispatch (also called Notifier): gives back the key its answer is stored under. */
final class Messages {
    static byte lastCode;

    static Object send(byte code, String key) {
        lastCode = code;
        return key;
    }
}
