/*
 * Routes type-2 messages from the ARG_MSG entry to the row's setPosition2 with the message
 * coordinates; NewsWindow attaches one to each NewsItem2 under CLICK.
 */
package unnamed;

import java.util.Hashtable;

final class NewsItemClickHandler implements MessageListener {

    public final void onMessage(Component component, Hashtable args) {
        Message message;
        if((message = (Message)args.get("ARG_MSG")).type == 2) {
            ((Positionable)component).setPosition2(message.x, message.y);
        }
    }

    NewsItemClickHandler(NewsWindow window) {
    }
}
