package unnamed;

import java.util.Hashtable;

public interface MessageListener
{

	/**
	 * Called whenever a component notifies its listeners
	 */
	void onMessage (Component component, Hashtable args);

}
