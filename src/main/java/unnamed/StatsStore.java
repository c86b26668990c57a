/*
 * Keeps six long usage counters and a start time in record 1 of the RMS store "st_data", written
 * as one block of seven longs. load either writes a fresh record or reads the saved values back.
 * increment counts only while load has succeeded, and saveAndClose writes the values and stops
 * counting.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** Usage statistics, persisted in the RMS record store "st_data". */
public final class StatsStore {

	/** One counter per tracked event. */
    private static long[] counters = new long[6];
    /**
     * Gates increment: load sets it, and a failed load or saveAndClose clears it.
     */
    private static boolean opened;
    /** Epoch ms when tracking started. */
    private static long startTime = -1;

    static {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    public static final void load() {
        opened = true;
        try {
            RecordStore usageStats = RecordStore.openRecordStore("st_data", true);
            // An empty store means a first run: the start time is taken now and the first record
            // is written straight away.
            if (usageStats.getNumRecords() == 0) {
                usageStats.closeRecordStore();
                startTime = System.currentTimeMillis();
                save();
                return;
            }
            usageStats.closeRecordStore();
        } catch (Exception e) {
            opened = false;
            e.printStackTrace();
        }
        try {
            RecordStore usageStats = RecordStore.openRecordStore("st_data", true);
            if (usageStats.getNumRecords() == 0) {
                return;
            }
            // Record 1 is the first record added to the store. Its layout must match save: the
            // start time, then one long per counter in index order.
            byte[] usageData = usageStats.getRecord(1);
            DataInputStream usageDis = new DataInputStream(new ByteArrayInputStream(usageData));
            startTime = usageDis.readLong();
            for (int i = 0; i < counters.length; i++) {
                counters[i] = usageDis.readLong();
            }
            usageDis.close();
            usageStats.closeRecordStore();
        } catch (Exception e) {
            opened = false;
            e.printStackTrace();
        }
    }

    public static final void saveAndClose() {
        save();
        opened = false;
    }

    public static final void increment(int id) {
        if (!opened) {
            return;
        }
        // Ids outside 0..5 are dropped without notice.
        if (id < 0 || id >= 6) {
            return;
        }
        counters[id]++;
    }

    private static final void save() {
        try {
            RecordStore st = RecordStore.openRecordStore("st_data", true);
            ByteArrayOutputStream usageBaos = new ByteArrayOutputStream();
            DataOutputStream usageDos = new DataOutputStream(usageBaos);
            usageDos.writeLong(startTime);
            for (int i = 0; i < counters.length; i++) {
                usageDos.writeLong(counters[i]);
            }
            usageDos.close();
            byte[] data = usageBaos.toByteArray();
            // Overwrites record 1 once it exists, so the store keeps a single record.
            if (st.getNumRecords() != 0) {
                st.setRecord(1, data, 0, data.length);
            } else {
                st.addRecord(data, 0, data.length);
            }
            st.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
