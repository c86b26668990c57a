package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

abstract class Preferences {
    private int recordId = -1;
    private String name = null;
    private static final ObfuscatedInt2 bufferSize = new ObfuscatedInt2(0);
    static int version = 0;
    private final Hashtable values = new Hashtable();
    private byte[] bits = null;
    static final Object storeLock = new Object();
    static final Object dialogLock = new Object();
    private static Command okCommand = null;
    private static Command cancelCommand = null;
    private static byte dialogResult = 0;
    private static final MenuListener listener = new MenuListener();

    public final String getName() {
        return this.name == null ? null : new String(this.name);
    }

    public void putInt(String key, int value) {
        synchronized (storeLock) {
            this.putIntValue("" + key, value, true);
        }
    }

    public final int getInt(String key) {
        synchronized (storeLock) {
            return this.getIntOr("" + key, 0);
        }
    }

    public byte[] mergeBits(byte[] other) {
        synchronized (storeLock) {
            if (this.bits == null) {
                this.bits = new byte[bufferSize.value()];
            }

            if (other != null) {
                for (int i = 0; i < this.bits.length && i < other.length; i++) {
                    int bitmask;
                    this.bits[i] = (byte) (this.bits[i] & (bitmask = 1) | other[i] & bitmask);
                }
            }

            return this.getBits();
        }
    }

    public byte[] getBits() {
        synchronized (storeLock) {
            if (this.bits == null) {
                this.bits = new byte[bufferSize.value()];
            }

            byte[] copy = new byte[bufferSize.value()];
            System.arraycopy(this.bits, 0, copy, 0, this.bits.length);
            return copy;
        }
    }

    public final String getValue(String key) {
        synchronized (this.values) {
            String value;
            return (value = (String) this.values.get(key)) == null ? null : new String(value);
        }
    }

    public final String getRawValue(String key) {
        synchronized (this.values) {
            String value;
            // Stored values carry putValue's type prefix
            if ((value = this.getValue("" + key)) != null) {
                value = value.substring("".length());
            }

            return value;
        }
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        String value;
        if ((value = this.getRawValue(key)) != null) {
            defaultValue = "".equals(value);
        }
        return defaultValue;
    }

    public final int getIntOr(String key, int defaultValue) {
        return TextCodec.parseIntOr(this.getRawValue(key), defaultValue);
    }

    public final void putValue(String key, String value, boolean flag) {
        synchronized (this.values) {
            this.putRaw("" + key, (flag ? "" : "") + value);
        }
    }

    public final void putBoolean(String key, boolean value, boolean flag) {
        this.putValue(key, value ? "" : "", false);
    }

    public final void putIntValue(String key, int value, boolean flag) {
        this.putValue(key, "" + value, flag);
    }

    public final void save() {
        synchronized (storeLock) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                EncodedDataOutput out;
                (out = new EncodedDataOutput(stream)).writeInt(version);
                this.writeValues(out, false);
                byte[] data = this.getBits();
                out.writeInt(data.length);
                out.write(data);
                this.writeState(out);
                TextCodec.flushAll();
                TextCodec.closeOut(out);
                TextCodec.writeBytes(this.buildRecord(true), stream.toByteArray());
            } catch (Exception e) {
            }
        }
    }

    protected Preferences() {
    }

    static final void setVersion(int size, int newVersion) {
        bufferSize.setValue(size);
        version = newVersion;
    }

    protected final int getRecordId() {
        return this.recordId;
    }

    final void setRecord(String[] record) {
        this.recordId = TextCodec.parseIntOr(record[0], -1);
        this.name = record[1];
    }

    final String[] toRecord() {
        return new String[]{"" + this.recordId, this.name};
    }

    final void putRaw(String key, String value) {
        synchronized (this.values) {
            if (value == null) {
                this.values.remove(key);
            } else {
                this.values.put(key, value);
            }
        }
    }

    static boolean showAlert(String title, String text, String okLabel, String cancelLabel) {
        synchronized (dialogLock) {
            try {
                TextCodec.setBusy(true);
                Alert alert;
                (alert = new Alert(title, text, null, null)).setTimeout(-2);
                if (okLabel != null || cancelLabel != null) {
                    alert.setCommandListener(new MenuListener());
                }

                if (okLabel != null) {
                    alert.addCommand(okCommand = new Command(okLabel, 4, 1));
                }

                if (cancelLabel != null) {
                    alert.addCommand(cancelCommand = new Command(cancelLabel, 3, 2));
                }

                dialogResult = 0;
                Displayable previous = GameCore.setDisplayable(alert);

                // Wait until the listener records a choice
                while (dialogResult == 0) {
                    TextCodec.sleep(30L);
                }

                GameCore.setDisplayable(previous);
                return dialogResult == 1;
            } finally {
                TextCodec.setBusy(false);
            }
        }
    }

    static int showList(String title, String[] items, String okLabel, String cancelLabel) {
        synchronized (dialogLock) {
            try {
                TextCodec.setBusy(true);
                List list = new List(title, 1, items, null);
                if (okLabel != null || cancelLabel != null) {
                    list.setCommandListener(new MenuListener());
                }

                if (okLabel != null) {
                    list.addCommand(okCommand = new Command(okLabel, 4, 1));
                }

                if (cancelLabel != null) {
                    list.addCommand(cancelCommand = new Command(cancelLabel, 3, 2));
                }

                dialogResult = 0;
                Displayable previous = GameCore.setDisplayable(list);

                while (dialogResult == 0) {
                    TextCodec.sleep(30L);
                }

                GameCore.setDisplayable(previous);
                return dialogResult == 1 ? list.getSelectedIndex() : -1;
            } finally {
                TextCodec.setBusy(false);
            }
        }
    }

    static void showMessage(String title, String text, String okLabel) {
        try {
            TextCodec.setBusy(true);
            showAlert(title, text, okLabel, (String) null);
        } finally {
            TextCodec.setBusy(false);
        }
    }

    final boolean loadRecord(String[] record) {
        synchronized (storeLock) {
            if (record != null && TextCodec.parseIntOr(record[0], -1) >= 0) {
                this.setRecord(record);
                try {
                    ScriptReader reader;
                    (reader = TextCodec.open(this.buildRecord(false))).readInt();
                    this.readValues(reader);
                    int length = reader.readInt();
                    byte[] data = new byte[length];
                    reader.readFully(data);
                    this.mergeBits(data);
                    this.readState(reader);
                    TextCodec.closeIn(reader);
                } catch (Exception e) {
                    ;
                }

                return true;
            } else {
                return false;
            }
        }
    }

    final void writeValues(EncodedDataOutput out, boolean markedOnly) throws IOException {
        synchronized (this.values) {
            Vector keys = this.keysWithPrefix("");
            Vector selected;
            if (!markedOnly) {
                selected = keys;
            } else {
                Vector filtered = new Vector();

                for (int index = 0; index < keys.size(); ++index) {
                    String key = (String) keys.elementAt(index);
                    String value = this.getValue(key);
                    if (value != null && value.startsWith("")) {
                        filtered.addElement(key);
                    }
                }

                selected = filtered;
            }

            keys = selected;
            out.writeInt(keys.size());

            for (int index = 0; index < keys.size(); ++index) {
                Object key = keys.elementAt(index);
                out.writeEncoded(((String) key).substring("".length()));
                out.writeEncoded(this.getValue((String) key));
            }

        }
    }

    final void readValues(ScriptReader reader) throws IOException {
        synchronized (this.values) {
            int count = reader.readInt();

            for (int index = 0; index < count; ++index) {
                this.putRaw("" + reader.readString(), reader.readString());
            }

        }
    }

    final void reset() {
        TextCodec.remove(this.buildRecord(false));
        this.setRecord(new String[]{"", ""});
    }

    private Vector keysWithPrefix(String prefix) {
        synchronized (this.values) {
            Vector result = new Vector();
            Enumeration keys = this.values.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (prefix != null && !key.startsWith(prefix)) {
                    continue;
                }
                result.addElement(key);
            }

            return result;
        }
    }

    final String[] getKeys() {
        synchronized (this.values) {
            Vector keys = this.keysWithPrefix("");
            String[] result = new String[keys.size()];

            for (int index = 0; index < result.length; ++index) {
                result[index] = ((String) keys.elementAt(index)).substring("".length());
            }

            return result;
        }
    }

    private String buildRecord(boolean forWrite) {
        return SaveSlots.getStorePath() + (forWrite && GameCore.hasMarker() ? TextCodec.encode(new byte[0], true) : TextCodec.encode(new byte[0], true)) + this.recordId;
    }

    protected static String getStatusBits() {
        String bits = "";
        if (GameCore.isResumed()) {
            try {
                for (int index = 0; index < GameCore.slotTable.length; ++index) {
                    ObfuscatedInt2 slot = (ObfuscatedInt2) Settings2.lookup(new String(GameCore.slotTable[index]));
                    bits = bits + (slot == null || slot.value() >= 0 ? 1 : 0);
                }
            } catch (Exception e) {
            }
        }

        return bits;
    }

    protected abstract void initialize();

    protected abstract void writeState(EncodedDataOutput out) throws IOException;

    protected abstract void readState(ScriptReader reader) throws IOException;

    static final MenuListener getListener() {
        return listener;
    }

    static Command getOkCommand() {
        return okCommand;
    }

    static byte setDialogResult(byte result) {
        return dialogResult = result;
    }

    static Command getCancelCommand() {
        return cancelCommand;
    }
}
