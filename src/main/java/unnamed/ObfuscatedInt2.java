package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** The licence core's int holder (GameCore, Preferences, LoaderRegistry, ScriptReader). */
final class ObfuscatedInt2 {
    private int value;

    ObfuscatedInt2(int value) {
        this.value = value;
    }

    final int get() {
        return value;
    }

    final int set(int v) {
        return value = v;
    }

    final void setRaw(int v) {
        value = v;
    }

    final void assign(ObfuscatedInt2 other) {
        value = other.value;
    }

    final int value() {
        return value;
    }

    final int getKey() {
        return value;
    }

    final int getValue() {
        return value;
    }

    final void setValue(int v) {
        value = v;
    }

    final void setValue(ObfuscatedInt2 other) {
        value = other.value;
    }

    final void read(DataInput in) throws IOException {
        value = in.readInt();
    }

    final void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    public final String toString() {
        return String.valueOf(value);
    }

    static ObfuscatedInt2 format(int v) {
        return new ObfuscatedInt2(v);
    }

    static int valueOf(ObfuscatedInt2 o) {
        return o == null ? 0 : o.value;
    }

    static ObfuscatedInt2[] create(int count, int v) {
        ObfuscatedInt2[] cells = new ObfuscatedInt2[count];
        for (int i = 0; i < count; i++) {
            cells[i] = new ObfuscatedInt2(v);
        }
        return cells;
    }
}
