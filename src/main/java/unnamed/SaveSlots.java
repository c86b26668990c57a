/*
 * Keeps a list of up to 20 named save slots, each an {id, name} string pair in entries, and the
 * one GameServiceClient record that is currently active. init records the class whose instances
 * hold slot data, then loads the persisted list and reopens the stored current slot. Every method
 * that creates a record needs that class set first. Changes go through activate, which saves the
 * outgoing record, and save, which writes the count, the pairs and the current index to
 * getStorePath(). Shared state is guarded by the monitor of entries, and the methods nest under
 * it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public final class SaveSlots {

  static final Vector entries = new Vector();
  private static GameServiceClient current = null;
  private static Class slotClass = null;

  /**
   * Finds the current slot by its record id, so the result stays right after removals shift the
   * list. Returns -1 when none is active or its id is not listed.
   */
  public static final int currentIndex() {
    synchronized (entries) {
      GameServiceClient r = getCurrent();
      if (r == null)
        return -1;
      else
        return indexOf((new StringBuffer().append("").append(r.getRecordId())).toString(), true);
    }
  }

  /**
   * Returns -1 when 20 slots exist or the name is null or already taken. Otherwise the new record
   * is saved, appended, made current and the list persisted, and the returned index is the last
   * one.
   */
  public static final int addSlot(String name) {
    synchronized (entries) {
      if (entries.size() >= 20)
        return -1;
      if (name == null)
        return -1;
      if (containsName(name))
        return -1;

      int nextId = nextId();
      String rec[] = {
          (new StringBuffer().append("").append(nextId)).toString(), name
      };
      GameServiceClient r = newSlot();
      r.setRecord(rec);
      r.save();
      entries.addElement(rec);
      activate(r);
      save();
      return entries.size() - 1;
    }
  }

  public static final int nextIndex() {
    synchronized (entries) {
      return advance(true);
    }
  }

  /**
   * Loads the pair at index into a fresh record, activates it, then persists the list so the new
   * current index is stored. Returns false for an index out of range or a record that fails to
   * load.
   */
  public static final boolean loadSlot(int index) {
    synchronized (entries) {
      if ((index < 0) || (index >= entries.size())) {
        return false;
      }

      GameServiceClient r = newSlot();
      if (r.loadRecord((String[]) entries.elementAt(index))) {
        if (activate(r)) {
          save();
          return true;
        }
      }
      return false;
    }
  }

  public static final int size() {
    synchronized (entries) {
      return entries.size();
    }
  }

  public static final String[] getNames() {
    String ret[];
    synchronized (entries) {
      ret = new String[entries.size()];
      for (int i = 0; i < ret.length; i++)
        ret[i] = ((String[]) entries.elementAt(i))[1];
    }
    return ret;
  }

  public static final boolean containsName(String name) {
    synchronized (entries) {
      for (int i = 0; i < entries.size(); i++)
        try {
          if (((String[]) entries.elementAt(i))[1].equals(name))
            return true;
        } catch (Exception exception) { }
      return false;
    }
  }

  /**
   * The last remaining slot is never removed. curDeleted is worked out before removal because the
   * lookup reads the list. A removed current slot is replaced by the one now at the same index, or
   * the previous one if it was last: removing index 2 of three loads index 1.
   */
  public static final int removeSlot(int index) {
    synchronized (entries) {
      if (entries.size() > 1 && index >= 0 && index < entries.size()) {
        GameServiceClient r = openSlot(index);
        if (r != null) {
          boolean curDeleted = index == currentIndex();
          entries.removeElementAt(index);
          if (curDeleted)
            loadSlot(index >= entries.size() ? index - 1 : index);
          r.reset();
          save();
        }
      }
      return currentIndex();
    }
  }

  public static final int indexOfId(String id) {
    synchronized (entries) {
      return indexOf(id, false);
    }
  }

  public static final String getName(int index) {
    synchronized (entries) {
      if (index < 0 || index >= entries.size())
        return null;
      else
        return ((String[]) entries.elementAt(index))[1];
    }
  }

  /**
   * Opens every slot and ranks them in ascending order by the int each stores under the key
   * remove; slots that fail to open are skipped. Each row holds the 1-based rank, the name, the
   * score and a fourth field.
   */
  public static final String[][] listSlots(String remove, boolean bubbleSort) {
    synchronized (entries) {
      Vector scoredSlots = new Vector(entries.size());
      for (int index = 0; index < entries.size(); index++) {
        GameServiceClient r = openSlot(index);
        if (r != null) {
          int score = r.getInt(remove);
          String field[] = {
              "", r.getName(), (new StringBuffer().append("").append(score)).toString(),
              currentIndex() != index ? "" : ""
          };
          // insert so that the list stays ordered by ascending score
          int insertAt = scoredSlots.size();
          for (int j = 0; j <= insertAt; j++) {
            if (j == scoredSlots.size()) {
              scoredSlots.addElement(field);
              break;
            }
            String fieldAtJ[] = (String[]) scoredSlots.elementAt(j);
            // A new row goes before the first row with an equal or larger score, so ties end in
            // reverse slot order: scores 5, 3, 5 give 3, then the second 5, then the first.
            if (TextCodec.toInt(field[2], 0) <= TextCodec.toInt(fieldAtJ[2],
                0)) {
              scoredSlots.insertElementAt(field, j);
              break;
            }
          }
        }
      }

      String result[][] = new String[scoredSlots.size()][];
      for (int i = 0; i < result.length; i++) {
        String field[] = (String[]) scoredSlots.elementAt(i);
        field[0] = (new StringBuffer().append("").append(i + 1)).toString();
        result[i] = field;
      }

      TextCodec.flush();
      return result;
    }
  }

  private SaveSlots() {
    /* blank */}

  static final GameServiceClient getCurrent() {
    synchronized (entries) {
      return current;
    }
  }

  /**
   * Puts seven keys into Settings2's table, the prefix followed by 0 to 6, each with an empty byte
   * array. It then adds one more key, encoded by TextCodec from the array stored under key 6,
   * paired with an int holder built from 5.
   */
  static final void init(Class slotClass) {
    SaveSlots.slotClass = slotClass;
    String pre = new String(new byte[] { });
    Settings2.table().put((new StringBuffer().append(pre).append(0))
        .toString(), new byte[0]);
    Settings2.table().put((new StringBuffer().append(pre).append(1))
        .toString(), new byte[0]);
    Settings2.table().put((new StringBuffer().append(pre).append(2))
        .toString(), new byte[0]);
    Settings2.table().put((new StringBuffer().append(pre).append(3))
        .toString(), new byte[0]);
    Settings2.table().put((new StringBuffer().append(pre).append(4))
        .toString(), new byte[0]);
    Settings2.table().put((new StringBuffer().append(pre).append(5))
        .toString(), new byte[0]);
    Settings2.table().put((new StringBuffer().append(pre).append(6))
        .toString(), new byte[0]);
    Settings2.table().put(TextCodec.encode(
        (byte[]) Settings2.table().get((new StringBuffer().append(pre).append(6))
            .toString()), true), new ObfuscatedInt2(5));
    // The list is read only when a slot class was given; a failed load returns -1, which loadSlot
    // rejects.
    if (SaveSlots.slotClass != null)
      loadSlot(load());
  }

  static final void saveCurrent() {
    try {
      GameServiceClient r = getCurrent();
      if (r != null)
        r.save();
    } catch (Exception exception) {
    }
  }

  /**
   * Saves the current record, but does not persist the list, before dropping current.
   */
  static final void shutdown() {
    saveCurrent();
    current = null;
  }

  /**
   * Saves the outgoing record before the new one replaces it, then initialises the new record.
   */
  private static final boolean activate(GameServiceClient r) {
    synchronized (entries) {
      if (r == null)
        return false;
      if (current != null)
        current.save();
      current = r;
      r.initialize();
      TextCodec.flush();
      return true;
    }
  }

  static final String[] getIds() {
    synchronized (entries) {
      String ret[] = new String[entries.size()];
      for (int i = 0; i < ret.length; i++)
        ret[i] = ((String[]) entries.elementAt(i))[0];
      return ret;
    }
  }

  /**
   * For the current slot this returns the live record rather than a fresh load. Other indices get
   * a new instance, or null if loading fails.
   */
  private static GameServiceClient openSlot(int index) {
    synchronized (entries) {
      if (index < 0 || index >= entries.size())
        return null;
      if (index == currentIndex())
        return getCurrent();
      String rec[] = (String[]) entries.elementAt(index);
      GameServiceClient r = newSlot();
      if (r.loadRecord(rec))
        return r;
      else
        return null;
    }
  }

  /**
   * Looks up by id, not position: the argument is turned into its decimal string and matched
   * against column 0.
   */
  static final GameServiceClient getSlot(int index) {
    synchronized (entries) {
      return openSlot(indexOf((new StringBuffer().append("")
          .append(index)).toString(), true));
    }
  }

  /**
   * Needs init to have set slotClass; any reflection failure is rethrown unchecked carrying the
   * exception's text.
   */
  static final GameServiceClient newSlot() {
    synchronized (entries) {
      try {
        return (GameServiceClient) slotClass.newInstance();
      } catch (Exception ex) {
        throw new RuntimeException((new StringBuffer().append("").append(ex))
            .toString());
      }
    }
  }

  /**
   * Writes an int count, then id and name for each pair, then the int index of the current record,
   * or -1 if none. Any exception is swallowed.
   */
  private static final void save() {
    synchronized (entries) {
      try {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        EncodedDataOutput sw = new EncodedDataOutput(os);
        int count = entries.size();
        sw.writeInt(count);
        for (int index = 0; index < count; index++) {
          String rec[] = (String[]) entries.elementAt(index);
          sw.writeEncoded(rec[0]);
          sw.writeEncoded(rec[1]);
        }

        int current = -1;
        if (SaveSlots.current != null)
          current = indexOf((new StringBuffer().append("").append(SaveSlots
              .current.getRecordId())).toString(), true);
        sw.writeInt(current);
        TextCodec.close(sw);
        TextCodec.write(getStorePath(), os.toByteArray());
      } catch (Exception exception) {
      }
    }
  }

  /**
   * Reads the layout that save writes. entries is cleared only once the file has opened, and an
   * exception before the final index leaves the pairs read so far and returns -1.
   */
  private static final int load() {
    synchronized (entries) {
      int current = -1;
      try {
        DataReader sr = TextCodec.read(getStorePath());
        entries.removeAllElements();
        int count = sr.readInt();
        for (int index = 0; index < count; index++) {
          String rec[] = {
              sr.readValue(), sr.readValue()
          };
          entries.addElement(rec);
        }

        current = sr.readInt();
        TextCodec.close(sr);
      } catch (Exception exception) {
      }
      return current;
    }
  }

  static final String getStorePath() {
    return new StringBuffer()
        .append(Storage.getRoot())
        .append(TextCodec.encode(new byte[] { }, true))
        .toString();
  }

  /**
   * Matches column 0 when id is true, else column 1. The first match wins, and malformed entries
   * are skipped.
   */
  private static final int indexOf(String s, boolean id) {
    synchronized (entries) {
      for (int index = 0; index < entries.size(); index++)
        try {
          String rec[] = (String[]) entries.elementAt(index);
          if (id && rec[0].equals(s) || !id && rec[1].equals(s))
            return index;
        } catch (Exception exception) {
        }

      return -1;
    }
  }

  /**
   * Ids that don't parse count as -1, so an empty list gives 0, and ids 0 and 3 give 4.
   */
  private static final int nextId() {
    synchronized (entries) {
      int id = -1;
      for (int index = 0; index < entries.size(); index++) {
        int currentId = TextCodec.toInt(((String[]) entries.elementAt(index))[0], -1);
        if (currentId > id)
          id = currentId;
      }

      return id + 1;
    }
  }

  /**
   * Moves to the slot after the current one, wrapping: with three slots and current at index 2,
   * index 3 becomes 0. If the current id is missing from the list, -1 + 1 loads the first slot.
   * Does nothing with no current slot or fewer than two slots.
   */
  private static final int advance(boolean forward) {
    synchronized (entries) {
      if (current == null)
        return -1;
      if (entries.size() <= 1)
        return -1;
      int index = indexOf((new StringBuffer().append("")
          .append(current.getRecordId())).toString(), true)
          + 1;
      if (index >= entries.size())
        index %= entries.size();
      else if (index < 0)
        index = entries.size() - Math.abs(index);
      if (loadSlot(index))
        return index;
      else
        return -1;
    }
  }

}
