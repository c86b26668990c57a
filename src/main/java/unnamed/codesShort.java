package unnamed;

/** The licence core's short-code table over the code's own data. */
final class codesShort {
    private static byte[] codes;

    static void init() {
        codes = new byte[0];
    }

    static void prepare(byte[] data) {
        codes = data;
    }

    static int count(byte[] data) {
        int n = 0;
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < codes.length; j++) {
                if (data[i] == codes[j]) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }
}
