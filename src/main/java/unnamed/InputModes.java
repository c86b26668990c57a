/*
 * Holds a list of choices and the index of the active one.
 */
package unnamed;

public final class InputModes {
    final Choice[] modes;
    final int index;

    InputModes(Choice[] modes, int index) {
        this.modes = modes;
        this.index = index;
    }
}
