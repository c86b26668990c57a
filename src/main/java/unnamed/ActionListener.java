package unnamed;

/**
 * Receives the taps of menu nodes (buttons, lists); the menus' one listener is CommandDispatcher.
 */
public interface ActionListener {

	void onAction(Node node);
}
