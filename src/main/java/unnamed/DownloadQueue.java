/*
 * Fetches byte payloads for Downloadable items one at a time on a single background thread and
 * hands each result back through the item's onDownloaded callback. enqueue starts the worker on
 * first use and appends to a shared Vector, which also serves as the lock and the wait/notify
 * monitor. run takes items in FIFO order. download checks storage under the item's name first;
 * otherwise it reads the URL over a ContentConnection and caches the bytes. Once shutdown sets the
 * shared stopped flag, new enqueues are dropped and the worker exits after its current pass.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;

public final class DownloadQueue extends Thread {
  /**
   * Set once the worker thread has been launched, so later enqueue calls reuse the same thread.
   */
  private static boolean started;
  private static boolean stopped = false;
  private static Vector queue = new Vector();

  private static boolean isStopped() {
    if (stopped) {
      return true;
    }
    return false;
  }

  public static void shutdown() {
    stopped = true;
  }

  public static void enqueue(Downloadable item) {
    if (DownloadQueue.isStopped()) {
      return;
    }
    if (!started) {
      new DownloadQueue().start();
      started = true;
    }
    Vector vector = queue;
    synchronized (vector) {
      queue.addElement(item);
      // notify wakes the worker if it is blocked in wait on the same Vector, and it must be called
      // inside this synchronized block.
      queue.notify();
    }
  }

  public final void run() {
    while (!DownloadQueue.isStopped()) {
      Downloadable item = null;
      Vector vector = queue;
      synchronized (vector) {
        if (queue.size() > 0) {
          item = (Downloadable) queue.elementAt(0);
          queue.removeElementAt(0);
        } else {
          try {
            // After waking, the loop runs again and picks up the item on the next pass. shutdown()
            // does not notify, so an idle worker keeps waiting until the next enqueue.
            queue.wait();
          } catch (Exception ex) {
          }
        }
      }
      if (item == null) continue;
      GameMain.instance.log("dl " + item.getName() + " from " + item.getUrl());
      // The download runs outside the lock, so enqueue calls are not blocked during network I/O.
      DownloadQueue.download(item);
    }
  }

  private static void download(Downloadable item) {
    String status;
    byte[] data = null;
    if (item.getName() != null) {
      data = GameMain.storage.loadBytes(item.getName());
    }
    if (data == null) {
      ContentConnection contentConnection = null;
      DataInputStream dataInputStream = null;
      ByteArrayOutputStream baos = null;
      try {
        try {
          contentConnection = (ContentConnection) Connector.open(item.getUrl());
          dataInputStream = contentConnection.openDataInputStream();
          // getLength returns -1 when the server gives no length, and that case takes the
          // byte-by-byte branch below.
          long l = contentConnection.getLength();
          if (l >= 0) {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            long remaining = l;
            // Reads exactly the announced length in chunks of at most 1024 bytes; for 2500 bytes
            // the requests ask for 1024, 1024 and then 452. A stream that ends early raises
            // EOFException, so data stays null. A length of 0 yields an empty array and an Ok
            // status.
            while (remaining > 0) {
              int n = dataInputStream.read(buffer, 0, (int) Math.min((long) buffer.length, remaining));
              if (n == -1) {
                throw new EOFException();
              }
              baos.write(buffer, 0, n);
              remaining -= n;
            }
            data = baos.toByteArray();
            baos.close();
          } else {
            baos = new ByteArrayOutputStream();
            int n;
            while ((n = dataInputStream.read()) != -1) {
              baos.write(n);
            }
            data = baos.toByteArray();
            baos.close();
          }
        } catch (Exception ex) {
          // the message is built but never reported
          String error = "Excpt " + ex.getClass().getName() + ": " + ex.getMessage();
        }
      } finally {
        try {
          if (dataInputStream != null) {
            dataInputStream.close();
          }
          if (baos != null) {
            baos.close();
          }
          if (contentConnection != null) {
            contentConnection.close();
          }
        } catch (Exception exception) {
        }
        // Only fresh network results are stored here, since cache hits skip this branch; a null
        // name turns caching off.
        if (data != null && item.getName() != null) {
          GameMain.storage.saveBytes(item.getName(), data);
        }
      }
      status = data != null ? "Ok(downloaded)" : "Failed (ok but 0 bytes)";
    } else {
      status = "Ok(from cache)";
    }
    // The callback runs on the worker thread and gets null data after any failure.
    item.onDownloaded(data, status);
  }
}
