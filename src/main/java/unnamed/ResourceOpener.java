package unnamed;

import java.io.InputStream;

public class ResourceOpener {
  public InputStream open(String str) {
    return TextFont.openResource(str);
  }
}
