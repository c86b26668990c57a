package unnamed;

public final class FontPaths extends DeviceInfo{
  public static void install() {
    DeviceInfo.instance = new FontPaths();
  }
  
  public final int getWidth()   {
	  return 65;
  }
  
  public final int getHeight()  {
	  return 61;
  }
  
  public final String getPlatform() {
	  return "/yourcraft/480/fonts/YCLogoCounter/1";
  }
  
  public final String getLanguage() {
	  return "/yourcraft/480/fonts/YCMain/1";
  }
  
  public final String getModel() {
	  return "/yourcraft/480/fonts/YCHeadlineRed/1";
  }
  
  public final String getVersion()  {
	  return "/yourcraft/480/fonts/DroidSans/1";
  }
  
}
