package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/** The online account form's commands (1 confirm, 2 cancel) and its new-account choice. */
final class FormListener implements CommandListener, ItemStateListener {

    private final GameServiceClient client;

    FormListener(GameServiceClient client) {
        this.client = client;
    }

    public void commandAction(Command command, Displayable displayable) {
        GameServiceClient.setDialogResult(client, command == GameServiceClient.getCancelCommand(client) ? 2 : 1);
    }

    /** Choosing a new account shows the register fields. */
    public void itemStateChanged(Item item) {
        ChoiceGroup choice = GameServiceClient.getChoice(client);
        if (item == choice && choice.getSelectedIndex() == 0) {
            GameServiceClient.showRegisterFields(client);
        }
    }
}
