/*
 * Loads an image's pixels from a URL in the background and shows an animated placeholder until
 * they arrive. create enqueues the instance on the download queue, whose worker thread later calls
 * onDownloaded to decode the bytes. An int state drives both drawing and sizing: 0 means there is
 * no URL and nothing is drawn, 1 means pending and draws the spinner at the requested placeholder
 * size, and 2 means decoded and defers to GameImage.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DownloadedImage extends GameImage implements Downloadable {

  private String url;
  private String name;
  private int state;
  private int width;
  private int height;
  // animation shown while the image is still downloading
  private static AnimatedImage spinner = AnimatedImage.fromAnimation(7, 0);
  /**
   * Start of the current 1200 ms spinner cycle, in milliseconds.
   */
  private long lastTime = 0L;

  public final String getUrl() {
    return this.url;
  }

  public final String getName() {
    return this.name;
  }

  public static DownloadedImage create(String url, String name, int width, int height) {
    DownloadedImage dlImg = new DownloadedImage(url, name, width, height);
    DownloadQueue.enqueue(dlImg);
    return dlImg;
  }

  /**
   * Called from the download worker thread; a failed or undecodable download leaves state at 1, so
   * the spinner keeps showing.
   */
  public final void onDownloaded(byte[] data, String code) {
    if (data == null || !code.startsWith("Ok")) {
      GameMain.instance.log("Img(" + this.name + ") dl: failed/" + code);
      return;
    }
    GameMain.instance.log("Img(" + this.name + ") dl: " + code);
    try {
      DownloadedImage downloadedImage = this;
      // The image and the state change together under the instance lock.
      synchronized(downloadedImage) {
        this.image = Image.createImage(data, 0, data.length);
        this.state = 2;
      }
    } catch (Exception e) {
      GameMain.instance.log("DlImg::onDlCmplt: invalid image received" + " (" + this.name + ", " + this.url + " " + e.getMessage());
      return;
    }
  }

  public final void draw(Graphics g, int x, int y, int anchor) {
    switch (this.state) {
    case 0: {
      return;
    }
    case 1: {
      this.drawSpinner(g, x, y, anchor);
      return;
    }
    case 2: {
      super.draw(g, x, y, anchor);
    }
    default:
      break;
    }
  }

  public final void drawRegion(Graphics g, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
    switch (this.state) {
    case 0: {
      return;
    }
    case 1: {
      this.drawSpinner(g, x, y, anchor);
      return;
    }
    case 2: {
      super.drawRegion(g, srcX, srcY, w, h, transform, x, y, anchor);
    }
    default:
      break;
    }
  }

  private void drawSpinner(Graphics g, int x, int y, int anchor) {
    Calendar cal = Calendar.getInstance();
    long time;
    long progressTime;
    // The frame index is the elapsed milliseconds divided by 100, which gives 0 to 11 within a
    // cycle. Once 1200 ms have passed, the cycle restarts from now with the remainder, so 1350 ms
    // after lastTime gives frame 1. The first call, with lastTime 0, always starts a new cycle.
    if ((progressTime = (time = cal.getTime().getTime()) - this.lastTime) >= 1200L) {
      this.lastTime = time;
      progressTime %= 1200L;
    }
    DownloadedImage.spinner.drawCyclic(g, x, y, (int) (progressTime / 100L));
  }

  private DownloadedImage(String url, String name, int width, int height) {
    this.url = url;
    this.name = name;
    this.width = width;
    this.height = height;
    this.state = 0;
    // Only a non-empty URL makes the image pending; otherwise it stays blank with zero size.
    if (this.url != null && this.url.length() > 0) {
      this.state = 1;
    }
  }

  public final int getWidth() {
    int ret = 0;
    // A pending image reports the width passed to create, and a blank one reports 0.
    switch (this.state) {
    case 1: {
      ret = this.width;
      break;
    }
    case 2: {
      ret = super.getWidth();
    }
    default:
      break;
    }
    return ret;
  }

  public final int getHeight() {
    int ret = 0;
    switch (this.state) {
    case 1: {
      ret = this.height;
      break;
    }
    case 2: {
      ret = super.getHeight();
    }
    default:
      break;
    }
    return ret;
  }
}
