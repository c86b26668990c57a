package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class SmsForm implements CommandListener
{
	private TextField numberField; // text field for phone number input
	Form form; // form UI container
	Command okCommand; // command for OK/confirm action
	private Command cancelCommand; // command for cancel action
	/**
	 * Volatile because commandAction clears it on another thread while runUntilClosed polls it.
	 */
	private volatile boolean waiting; // flag to indicate waiting state
	boolean confirmed; // result flag set when user confirms
	
	public SmsForm()
	{
		this.numberField = null;
		this.confirmed = false;
	}
	
	// shows the SMS form, blocks until it is closed and returns whether the user confirmed
	public final boolean show()
	{
		this.confirmed = false;
		this.form = new Form((ShareMenu.smsTitle == null) ? "Send SMS" : ShareMenu.smsTitle);
		// Command types 4 and 3 are LCDUI OK and CANCEL, with OK at the higher priority.
		this.okCommand = new Command((ShareMenu.okLabel == null) ? "OK" : ShareMenu.okLabel, 4, 1);
		this.cancelCommand = new Command((ShareMenu.helpText == null) ? "CANCEL" : ShareMenu.helpText, 3, 2);
		// Constraint 3 is TextField.PHONENUMBER, limited to 25 characters.
		this.numberField = new TextField((ShareMenu.infoText == null) ? "Number of your friend" : ShareMenu.infoText, "", 25, 3);
		try
		{
			this.form.append(this.numberField);
			this.form.addCommand(this.okCommand);
			this.form.addCommand(this.cancelCommand);
			this.form.setCommandListener(this);
		}
		catch (Exception ex) { }
		this.runUntilClosed();
		return this.confirmed;
	}
	
	// method to run the form event loop until user closes it with OK or Cancel
	void runUntilClosed()
	{
		if (this.form == null)
		{
			return;
		}
		this.waiting = true;
		// The cast requires the current displayable to be a Canvas; it is kept so it can be
		// restored once the form closes.
		final Canvas canvas = (Canvas)Display.getDisplay(ShareMenu.getMidlet()).getCurrent(); // keep the current displayable
		Display.getDisplay(ShareMenu.getMidlet()).setCurrent(this.form);
		while (this.waiting)
		{
			final long millis = 30L;
			if (millis <= 0L)
			{
				Thread.yield();
			}
			else
			{
				try
				{
					Thread.sleep(millis);
				}
				catch (InterruptedException ex) { }
			}
		}
		Display.getDisplay(ShareMenu.getMidlet()).setCurrent(canvas); // return to original
		// The form and commands are dropped after each use and show creates them again;
		// numberField is kept.
		this.form = null; // release resources
		this.cancelCommand = null;
		this.okCommand = null;
		System.gc();
	}
	
	// method to handle commands (OK or Cancel)
	public final void commandAction(final Command command, final Displayable displayable)
	{
		if (command == this.okCommand)
		{
			// OK on an empty field does nothing, so the form stays open.
			if (this.numberField.getString().length() <= 0) // ignore empty input
				return;
			
			// confirmed is set before waiting is cleared, so show returns true.
			this.confirmed = true;
			ShareMenu.setSmsNumber(this.numberField.getString().trim()); // pass the phone number on to ShareMenu
			this.waiting = false; // stop waiting loop
		}
		else if (command == this.cancelCommand)
		{
			this.waiting = false; // stop waiting loop
		}
	}
}
