package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class MenuListener implements CommandListener {
    final ObfuscatedInt2[] cells = ObfuscatedInt2.create(6, 6);

    public final void commandAction(Command command, Displayable displayable) {
        if (command != Preferences.getOkCommand() && command != Alert.DISMISS_COMMAND) {
            if (command == Preferences.getCancelCommand()) {
                Preferences.setDialogResult((byte) 2);
            }

        } else {
            Preferences.setDialogResult((byte) 1);
        }
    }
}
