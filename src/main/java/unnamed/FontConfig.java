/*
 * Installs a DeviceInfo subclass whose getters return a fixed 25 by 22 size and four font resource
 * paths. NewsItem2 and NewsWindow read the model, language and version paths through
 * DeviceInfo.getInstance to pick their fonts.
 */
package unnamed;

public final class FontConfig extends DeviceInfo {

    public static void install() {
        // The static field is shared, so each call replaces any instance installed before it.
        DeviceInfo.instance = new FontConfig();
    }

    public final int getWidth() {
        return 25;
    }

    public final int getHeight() {
        return 22;
    }

    public final String getPlatform() {
        return "/yourcraft/fonts/YCLogoCounter/1";
    }

    public final String getLanguage() {
        return "/yourcraft/fonts/YCMain/1";
    }

    public final String getModel() {
        return "/yourcraft/fonts/YCHeadlineRed/1";
    }

    public final String getVersion() {
        return "/yourcraft/fonts/DroidSans/1";
    }
}
