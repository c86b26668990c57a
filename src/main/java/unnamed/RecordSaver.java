/*
 * Stores named byte blobs, longs and news lists as records in one MIDP record store, opening and
 * closing the store around every public call. Each record begins with an eight-byte tag that names
 * it, followed by the payload. normalizeTag pads or cuts every key to eight characters,
 * findRecordId locates a record by scanning tags, and readRecord and writeRecord strip or prepend
 * the tag. Public methods are synchronized because they share the store field. They log and
 * swallow errors, returning null or 0 instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordSaver {

  /**
   * Reassigned by every public call and closed in its finally block; the private helpers rely on
   * it being open.
   */
  public RecordStore store = null;
  private boolean opened = false;

  public final synchronized void saveBytes(String recId, byte[] data) {
    recId = RecordSaver.normalizeTag(recId);
    try {
      // The store is created if absent, and AUTHMODE_ANY with writable true lets other suites open
      // and write it.
      this.store = RecordStore.openRecordStore("YourCraft", true, RecordStore.AUTHMODE_ANY, true);
      this.writeRecord(recId, data);
    } catch (Exception ex) {
      GameMain.instance.log("saveBytes: " + ex.getMessage());
    } finally {
      try {
        this.store.closeRecordStore();
      } catch (Exception ex) {
      }
    }
  }

  public final synchronized byte[] loadBytes(String id) {
    id = RecordSaver.normalizeTag(id);
    byte[] byteData = null;
    try {
      this.store = RecordStore.openRecordStore("YourCraft", true, RecordStore.AUTHMODE_ANY, true);
      byteData = this.readRecord(id);
    } catch (Exception ex) {
      GameMain.instance.log("getBytes: " + ex.getMessage());
    } finally {
      try {
        this.store.closeRecordStore();
      } catch (Exception ex) {
      }
    }
    return byteData;
  }

  public final synchronized void saveNews2(String id, Vector items) {
    GameMain.instance.log("saveNews(" + id + ")");
    id = RecordSaver.normalizeTag(id);
    try {
      this.store = RecordStore.openRecordStore("YourCraft", true, RecordStore.AUTHMODE_ANY, true);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      for (int i = 0; i < items.size(); ++i) {
        NewsItem newsItem = (NewsItem)items.elementAt(i);
        newsItem.save(dataOutputStream);
      }
      this.writeRecord(id, byteArrayOutputStream.toByteArray());
    } catch (Exception ex) {
      GameMain.instance.log("saveNews: " + ex.getMessage());
    } finally {
      try {
        this.store.closeRecordStore();
      } catch (Exception ex) {
      }
    }
  }

  public final synchronized Vector loadNews(String id, int count) {
    GameMain.instance.log("getNews(" + id + ")");
    id = RecordSaver.normalizeTag(id);
    Vector news = null;
    try {
      this.store = RecordStore.openRecordStore("YourCraft", true, RecordStore.AUTHMODE_ANY, true);
      byte[] byteData;
      // A missing record yields null rather than an empty list.
      if ((byteData = this.readRecord(id)) == null) {
        this.store.closeRecordStore();
        return null;
      }
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteData);
      DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
      news = new Vector();
      // If count exceeds the items stored, reading past the end raises an exception, which is
      // logged, and the vector read so far is returned.
      for (int i = 0; i < count; ++i) {
        // each stored item is preceded by an int that is skipped
        dataInputStream.readInt();
        news.addElement(new NewsItem(dataInputStream));
      }
    } catch (Exception ex) {
      GameMain.instance.log("getNews: " + ex.getMessage());
    } finally {
      try {
        this.store.closeRecordStore();
      } catch (Exception ex) {
      }
    }
    return news;
  }

  public final synchronized void saveLong2(String id, long value) {
    GameMain.instance.log("saveLong(" + id + ", " + value + ")");
    id = RecordSaver.normalizeTag(id);
    try {
      this.store = RecordStore.openRecordStore("YourCraft", true, RecordStore.AUTHMODE_ANY, true);
      // Longs are stored as decimal text, so 42 becomes the bytes of "42".
      this.writeRecord(id, String.valueOf(value).getBytes());
    } catch (Exception ex) {
      GameMain.instance.log("saveLong: " + ex.getMessage());
    } finally {
      try {
        this.store.closeRecordStore();
      } catch (Exception ex) {
      }
    }
  }

  public final synchronized long loadLong(String id, long defaultValue) {
    GameMain.instance.log("getLong(" + id + ")");
    long value = 0L;
    id = RecordSaver.normalizeTag(id);
    try {
      this.store = RecordStore.openRecordStore("YourCraft", true, RecordStore.AUTHMODE_ANY, true);
      byte[] byteData;
      // A missing record gets a stored "0" and the method returns 0; text that fails to parse also
      // returns 0.
      if ((byteData = this.readRecord(id)) != null) {
        value = Long.parseLong(new String(byteData));
      } else {
        this.saveLong2(id, 0L);
      }
    } catch (Exception ex) {
      GameMain.instance.log("getLong: " + ex.getMessage());
    } finally {
      try {
        this.store.closeRecordStore();
      } catch (Exception ex) {
      }
    }
    return value;
  }

  private int getOrCreateRecord(String tag) {
    byte[] bytes;
    int id;
    if((id = this.findRecordId(tag)) == -1) {
      bytes = tag.getBytes();
      try {
        // The new record holds only the first eight bytes of the tag, and writeRecord then
        // overwrites it with the full contents.
        id = this.store.addRecord(bytes, 0, 8);
        GameMain.instance.log("record " + tag + " created");
      } catch (Exception ex) {
        id = -1;
        GameMain.instance.log("failed to create " + tag);
      }
    }
    return id;
  }

  /**
   * @return the record id or -1 if no such record exists.
   */
  private int findRecordId(String tag) {
    byte[] tagBytes = new byte[8];
    try {
      // Record ids are tried from 1 up to the next id to be assigned; any exception stops the
      // scan, and the method returns -1.
      for(int recId = 1; recId < this.store.getNextRecordID(); recId++) {
        int recordSize;
        // The buffer only grows, so it always fits the current record, whose first eight bytes
        // hold the tag.
        if((recordSize = this.store.getRecordSize(recId)) > tagBytes.length) {
          tagBytes = new byte[recordSize];
        }
        this.store.getRecord(recId, tagBytes, 0);
        if(tag.equals(new String(tagBytes, 0, 8))) {
          return recId;
        }
      }
    }
    catch (Exception ex) {
      GameMain.instance.log("getRecID(" + tag + "): " + ex.getMessage());
    }
    GameMain.instance.log("getRecID(" + tag + "): no record");
    return -1;
  }

  private byte[] readRecord(String tag) {
    byte[] ret = null;
    byte[] rec;
    int recSize;

    try {
      int recId = this.findRecordId(tag);
      // A -1 id for an absent tag makes getRecordSize throw, and the catch below turns the missing
      // record into null.
      recSize = this.store.getRecordSize(recId);
      rec = new byte[recSize];
      this.store.getRecord(recId, rec, 0);
      // The payload is everything after the eight-byte tag, so a 20-byte record yields 12 bytes.
      ret = new byte[recSize - 8];

      int i = 8;
      while (i < recSize) {
        ret[i - 8] = rec[i];
        ++i;
      }

    } catch (Exception ex) {
    }
    return ret;
  }

  private void writeRecord(String tag, byte[] data) {
    int recordID = -1;
    try {
      recordID = this.getOrCreateRecord(tag);
      byte[] header = tag.getBytes();
      byte[] stored = new byte[header.length + data.length];
      for (int i = 0; i < 8; i++) {
        stored[i] = header[i];
      }
      for (int i = 0; i < data.length; i++) {
        stored[i + 8] = data[i];
      }
      // If the store lacks room, the catch below deletes the record, so a later read returns null
      // instead of stale data.
      if (this.store.getSizeAvailable() < stored.length) {
        throw new Exception("file is too big (" + stored.length + " vs max = " + this.store.getSizeAvailable() + ")");
      }
      this.store.setRecord(recordID, stored, 0, stored.length);
      return;
    } catch (Exception exc) {
      GameMain.instance.log("setRec(" + tag + "): " + exc.getMessage());
      try {
        // Deleting on failure also removes a record that getOrCreateRecord has just added.
        this.store.deleteRecord(recordID);
      } catch (Exception exc1) {
      }
    }
  }

  private static String normalizeTag(String tag) {
    // Keys that are not eight characters long are logged but still accepted. "abc" becomes
    // "abc_____", and longer keys keep only their first eight characters, so keys that share those
    // characters share one record.
    if (tag.length() != 8) {
      GameMain.instance.log("validateRec(" + tag + "): ill-formed tag");
    }
    if (tag.length() < 8) {
      while (tag.length() < 8) {
        tag = tag + "_";
      }
    } else {
      tag = tag.substring(0, 8);
    }
    return tag;
  }
}
