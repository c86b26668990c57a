package unnamed;

import game.Main;

/**
 * The application's identity that the update link sends, from the MIDlet's JAD attributes; the secret
 * is the licence core's own key, which stays hidden.
 */
final class AppInfo {

    private AppInfo() {
    }

    static String secret() {
        return TextCodec.defaultKey;
    }

    static int appId() {
        return TextCodec.parseIntOr(Main.instance.getAppProperty("MIDlet-Id"), 0);
    }

    static int platform() {
        return TextCodec.parseIntOr(Main.instance.getAppProperty("MIDlet-Platform"), 0);
    }

    static String version() {
        return Main.instance.getAppProperty("MIDlet-Version");
    }
}
