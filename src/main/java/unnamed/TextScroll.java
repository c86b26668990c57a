package unnamed;

/** Scroll offsets of text boxes whose text may be taller than the box. */
final class TextScroll {

    /** Start offset (0 or negative) of a text textHeight tall in a box viewHeight tall: its top, or its end when toEnd. */
    static int resetOffset(int textHeight, int viewHeight, boolean toEnd) {
        return toEnd && textHeight > viewHeight ? viewHeight - textHeight : 0;
    }
}
