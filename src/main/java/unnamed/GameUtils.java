/*
 * Static helpers for text measurement, hit testing and reading resources, plus a message listener
 * that moves its recipient.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class GameUtils implements MessageListener {

  GameUtils(FramedPanel owner) {
  }

  public final void onMessage(Component recipient, Hashtable args) {

    Message msg;
    // Only messages of type 2 have an effect: they move the recipient to the message's
    // coordinates, and the recipient must be Positionable.
    if ((msg = (Message) args.get("ARG_MSG")).type == 2) {
      ((Positionable) recipient).setPosition2(msg.x, msg.y);
    }
  }

  public GameUtils() {
  }

  public static String longestLine(String str) {
    String ret = "";
    String cur;
    int i;
    int best = 0;
    int curLen = 0;

    // Text without a newline is returned unchanged.
    if (!(str.indexOf("\n") != -1)) {
      return str;
    }
    for (i = 0, cur = ""; i < str.length(); ++i) {
      if (str.charAt(i) == '\n') {
        // The strict comparison keeps the earliest of equally long lines, so for "ab\ncde\nf" the
        // result is "cde".
        if (curLen > best) {
          best = curLen;
          ret = cur;
        }
        curLen = 0;
        cur = "";
        continue;
      }
      cur += str.charAt(i);
      ++curLen;
    }
    // the last line has no trailing newline
    if (curLen > best) {
      ret = cur;
    }
    return ret;
  }

  public static boolean containsPoint(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight) {
    // The rectangle is half-open: the left and top edges count as inside, the right and bottom
    // edges do not.
    if (x >= rectX && y >= rectY && x < rectX + rectWidth && y < rectY + rectHeight) {
      return true;
    }
    return false;
  }

  /**
   * Reads to the end of the stream without closing it, so the caller still owns the stream.
   */
  public static byte[] readAll(InputStream is) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int count = 0;
    while((count = is.read(buffer)) != -1) {
      bos.write(buffer, 0, count);
    }
    return bos.toByteArray();
  }

  public static InputStream openResource(String name) {
    InputStream ret = null;
    if(GameMain.listener != null) {
      ret = GameMain.listener.open(name);
    }
    return ret;
  }
}
