/*
 * Holds one player's saved game state and writes it to and reads it from a byte stream, mainly a
 * 17 by 7 grid of Cell values plus 120 short slots, flags, lives, sound and tips switches, level
 * choices and an energy counter. load must read fields in exactly the order save writes them, and
 * fields added in version 2 are read only when the stored version is at least 2. mergeFrom
 * combines another copy field by field, mostly keeping the higher or union value. A cached
 * serialized snapshot is guarded by a private lock, and applyBytes may clear hintPending by
 * comparing incoming bytes with that snapshot.
 */
package unnamed;

import java.io.IOException;

public class GameProgress extends Persistent {
    /**
     * Set by registerInstance and read by the static helpers matchesName and currentName; null
     * until an instance registers.
     */
    public static GameProgress instance;
    public static boolean storedStrings = false;
    public Cell[][] cells;
    public int phase;
    private int energy;
    /**
     * Bit set merged by bitwise OR in mergeFrom, so a bit set in either copy stays set.
     */
    public int flags = 2048;
    public byte lives = 0;
    public boolean musicOn = GameFlags.musicDefault;
    public boolean sfxOn = true;
    public int currentRow = 0;
    public short[] slots = new short[120];
    public boolean tipsOn = true;
    public boolean unlocked = false;
    public int lastLevel = -1;
    public int selectedLevel = -1;
    public boolean hardMode = false;
    public boolean hintPending = false;
    /**
     * Cached result of the superclass getSnapshot, replaced only while holding lock.
     */
    private byte[] snapshot = null;
    private Object lock = new Object();

    public GameProgress() {
        this.cells = new Cell[17][7];
        this.energy = 15;
        resetCells();
    }

    protected final void registerInstance() {
        instance = this;
    }

    /**
     * Rebuilds every cell as zero, then sets row 0 column 0 to 1 and row 1 column 0 to 2. When
     * flag 1 is set, every row's column 0 that is still zero becomes 1.
     */
    public final void resetCells() {
        for (int i = 0; i < this.cells.length; i++) {
            for (int j = 0; j < this.cells[i].length; j++) {
                this.cells[i][j] = new Cell(0);
            }
        }
        this.cells[0][0].set(1);
        this.cells[1][0].set(2);
        this.currentRow = 0;
        if (Flags.isSet(1)) {
            ensureFirstRowOpen();
        }
    }

    public final void ensureFirstRowOpen() {
        for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i][0].get() == 0) {
                this.cells[i][0].set(1);
            }
        }
    }

    /**
     * Rows or slots beyond this object's capacity are still read and discarded, so the stream
     * stays aligned for the fields that follow.
     */
    protected final void load(DataReader reader, int version) throws IOException {
        int rows = reader.readInt();
        int cols = reader.readInt();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (i < this.cells.length) {
                    this.cells[i][j].raw = reader.readInt();
                    if (this.cells[i][j].raw == 0) {
                        this.cells[i][j].set(0);
                    }
                } else {
                    reader.readInt();
                }
            }
        }
        // A single byte, so saved rows above 127 would read back negative.
        this.currentRow = reader.readByte();
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            if (i < this.slots.length) {
                this.slots[i] = reader.readShort();
            } else {
                reader.readShort();
            }
        }
        this.flags = reader.readInt();
        this.lives = reader.readByte();
        this.phase = reader.readByte();
        this.sfxOn = reader.readBoolean();
        this.musicOn = reader.readBoolean();
        // For each row where column 1 is positive but columns 4, 5 and 6 are all zero or less,
        // column 1's value is copied into column 4. For example, a row holding 7 in column 1 and
        // zeros in 4 to 6 ends with 7 in column 4.
        for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i][1].get() > 0 && this.cells[i][4].get() <= 0 && this.cells[i][5].get() <= 0 && this.cells[i][6].get() <= 0) {
                this.cells[i][4].set(this.cells[i][1].get());
            }
        }
        this.lastLevel = reader.readInt();
        this.selectedLevel = reader.readInt();
        // Older streams stop here, so tipsOn, energy, hardMode, unlocked and hintPending keep
        // their current values.
        if (version >= 2) {
            this.tipsOn = reader.readBoolean();
            Game.setTipsOn(this.tipsOn);
            this.energy = reader.readInt();
            this.hardMode = reader.readBoolean();
            this.unlocked = reader.readBoolean();
            this.hintPending = reader.readBoolean();
        }
        // Open the next row once the previous one has been completed
        for (int i = 0; i < this.cells.length - 1; i++) {
            // Only a row marked 1 with a positive column 1 opens the next row, and only when that
            // row is still 0. Rows already marked keep their value.
            if (this.cells[i][0].get() == 1 && this.cells[i][1].get() > 0) {
                int nextVal = this.cells[i + 1][0].get();
                if (nextVal == 0) {
                    this.cells[i + 1][0].set(2);
                }
            }
        }
    }

    /**
     * Writes the grid size first so load can skip surplus rows. The field order here defines the
     * stream format that load expects.
     */
    protected final void save(DataWriter writer) throws IOException {
        writer.writeInt(this.cells.length);
        writer.writeInt(this.cells[0].length);
        for (int i = 0; i < this.cells.length; i++) {
            for (int j = 0; j < this.cells[i].length; j++) {
                writer.writeInt(this.cells[i][j].raw);
            }
        }
        writer.writeByte((byte) this.currentRow);
        writer.writeInt(this.slots.length);
        for (int i = 0; i < this.slots.length; i++) {
            writer.writeShort(this.slots[i]);
        }
        writer.writeInt(this.flags);
        writer.writeByte(this.lives);
        writer.writeByte(this.phase);
        writer.writeBoolean(this.sfxOn);
        writer.writeBoolean(this.musicOn);
        writer.writeInt(this.lastLevel);
        writer.writeInt(this.selectedLevel);
        writer.writeBoolean(this.tipsOn);
        writer.writeInt(this.energy);
        writer.writeBoolean(this.hardMode);
        writer.writeBoolean(this.unlocked);
        writer.writeBoolean(this.hintPending);
    }

    /**
     * Each grid column has its own rule. Column 0 takes the other's raw value unless the other is
     * zero or this cell is already 1. Columns 1, 4, 5 and 6 keep the maximum, and column 2 keeps
     * the minimum.
     */
    protected final void mergeFrom(Persistent source) {
        GameProgress other = (GameProgress) source;
        int rows = Math.min(this.cells.length, other.cells.length);
        for (int i = 0; i < rows; i++) {
            int cols = Math.min(this.cells[i].length, other.cells.length);
            for (int j = 0; j < cols; j++) {
                Cell other2 = other.cells[i][j];
                switch (j) {
                    case 0:
                        if (other2.get() != 0 && this.cells[i][j].get() != 1) {
                            this.cells[i][j].raw = other2.raw;
                            break;
                        }
                        break;
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                        this.cells[i][j].set(Math.max(this.cells[i][j].get(), other2.get()));
                        break;
                    case 2:
                        this.cells[i][j].set(Math.min(this.cells[i][j].get(), other2.get()));
                        break;
                    case 3:
                        // Column 3 packs two byte fields, bits 16 to 23 and bits 0 to 7, and each
                        // keeps its own maximum. For example, 0x00030005 merged with 0x00010009
                        // gives 0x00030009.
                        int a1 = (this.cells[i][j].get() >> 16) & 255;
                        int a2 = (other2.get() >> 16) & 255;
                        int typeMax = Math.max(a1, a2);
                        int b1 = this.cells[i][j].get() & 255;
                        int b2 = other2.get() & 255;
                        int volMax = Math.max(b1, b2);
                        this.cells[i][j].set((typeMax << 16) | volMax);
                        break;
                }
            }
        }
        this.currentRow = Math.max(this.currentRow, other.currentRow);
        // Clamps the merged row to the last grid index, 16 with 17 rows.
        this.currentRow = Math.min(this.currentRow, this.cells.length - 1);
        int slotCount = Math.min(this.slots.length, other.slots.length);
        for (int i = 0; i < slotCount; i++) {
            this.slots[i] = (short) Math.max(this.slots[i], other.slots[i]);
        }
        this.flags |= other.flags;
        this.lives = (byte) Math.max(this.lives, other.lives);
        // phase and the sound and tips switches follow the other copy outright. energy, lastLevel,
        // selectedLevel and hintPending are not merged.
        this.phase = other.phase;
        this.sfxOn = other.sfxOn;
        this.musicOn = other.musicOn;
        this.tipsOn = other.tipsOn;
        Game.setTipsOn(this.tipsOn);
        // Evaluates to true when either copy has hardMode set.
        this.hardMode = other.hardMode ? other.hardMode : this.hardMode;
        this.unlocked = this.unlocked || other.unlocked;
    }

    public static void loadSettings() {
        GameFlags.soundOn = Storage.getBoolean("sound_is_on", false);
        GameFlags.musicOn = Storage.getBoolean("music_is_on", false);
        Flags.load();
    }

    public static void saveSettings() {
        Storage.putBoolean("sound_is_on", Defaults.soundOn);
        Storage.putBoolean("music_is_on", Defaults.musicOn);
        Flags.save();
    }

    public static boolean matchesName(String name) {
        // False when no instance has registered yet.
        return instance != null && instance.getName().equals(name);
    }

    protected final void storeStrings(String s1, String s2, String s3, String s4, String s5) {
        // Replaces Dialog.texts with the five given strings in order and records in the static
        // storedStrings that this has happened.
        Dialog.texts = new String[]{s1, s2, s3, s4, s5};
        storedStrings = true;
    }

    /**
     * Returns an empty string when no instance is registered or the active name is null.
     */
    public static String currentName() {
        String name = "";
        if (instance != null) {
            String n = getActiveName();
            if (n == null) {
                n = "";
            }
            name = n;
        }
        return name;
    }

    /**
     * Recomputes the snapshot on every call. getSnapshotCached computes it only on the first call.
     */
    public final byte[] getSnapshot() {
        refreshSnapshot();
        return this.snapshot;
    }

    public final byte[] getSnapshotCached() {
        synchronized (this.lock) {
            if (this.snapshot == null) {
                this.snapshot = super.getSnapshot();
            }
        }
        return this.snapshot;
    }

    public final void refreshSnapshot() {
        synchronized (this.lock) {
            this.snapshot = super.getSnapshot();
        }
    }

    /**
     * Recomputes the snapshot first so the comparison uses current state. While hintPending is
     * set, the bytes are compared up to the first difference. The flag is cleared when incoming is
     * a prefix of the snapshot, or when the snapshot holds 1 at the first differing byte. It stays
     * set when the snapshot ends first. For example, incoming {5,0} against snapshot {5,1,...}
     * differs at index 1 where the snapshot holds 1, so the flag clears.
     */
    public final byte[] applyBytes(byte[] incoming) {
        synchronized (this.lock) {
            refreshSnapshot();
            if (this.hintPending) {
                byte[] current = this.snapshot;
                byte[] serverData = incoming;
                boolean serverHasInfa = true;
                int i = 0;
                while (true) {
                    if (i >= serverData.length) {
                        break;
                    }
                    if (i >= current.length) {
                        serverHasInfa = false;
                        break;
                    }
                    if (serverData[i] != current[i]) {
                        serverHasInfa = current[i] == 1;
                        break;
                    } else {
                        i++;
                    }
                }
                if (serverHasInfa) {
                    this.hintPending = false;
                }
            }
            // The merged state returned by the superclass becomes the new cached snapshot.
            this.snapshot = super.applyBytes(incoming);
        }
        return this.snapshot;
    }

    /**
     * Returns the previous value and clears it, so a pending hint is reported once.
     */
    public final boolean consumeHintFlag() {
        boolean was = this.hintPending;
        this.hintPending = false;
        return was;
    }

    protected final void forwardState(int i, int i2) {
        Flags.set(i, i2);
    }

    protected final boolean isLocked(int flagId) {
        // True when the flag is not set.
        return !Flags.isSet(flagId);
    }

    public final void addEnergy(int amount) {
        this.energy += amount;
    }

    public final int getEnergy() {
        return this.energy;
    }

    /**
     * Deducts only when the balance covers the cost. With 15 energy, spendEnergy(20) returns false
     * and leaves 15, while spendEnergy(15) returns true and leaves 0.
     */
    public final boolean spendEnergy(int amount) {
        if (amount <= this.energy) {
            this.energy -= amount;
            return true;
        }
        return false;
    }
}
