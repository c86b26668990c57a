/*
 * Holds one global focused node that gates touch input: while it is set, only that node and its
 * direct children may take focus.
 */
package unnamed;

public class Focus {

	public static Node focused;


	public Focus() {
	}

	public static boolean hasFocus() {
		if (focused != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean canFocus(Node node) {
		if (focused != null && node != focused && node.parent != focused) {
			return false;
		} else {
			return true;
		}
	}

	public static void requestFocus(Node node) {
		if (focused == null || focused == node || focused == node.parent) {
			focused = node;
		}

	}
}
