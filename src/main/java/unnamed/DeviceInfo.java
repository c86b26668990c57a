/*
 * Abstract source of screen size and device details, reached through a static instance that stays
 * null until something assigns it.
 */
package unnamed;

public abstract class DeviceInfo {

  public static DeviceInfo instance = null;

  public static DeviceInfo getInstance() {
    return instance;
  }

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract String getPlatform();

  public abstract String getLanguage();

  public abstract String getModel();

  public abstract String getVersion();
}
