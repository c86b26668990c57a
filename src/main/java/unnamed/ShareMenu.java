/*
 * Shows share buttons over the game's menu screens, lets the player pick one by pointer or keys,
 * and on activation either opens a share page through the MIDlet's platformRequest or sends an SMS
 * through SceneNode.sendSms. init or showButtons loads the images and fills the button table,
 * start lays the buttons out for the current canvas and begins a slide-in, and each frame the host
 * calls update and then paint while onPointer and onKey feed input in. All state is static: update
 * consumes the pending pointer event and key flags, steps the slide animation, and calls activate
 * when a button is chosen or a slide-out ends. unload drops the canvas and MIDlet references and,
 * unless the loaded data is kept, the button tables.
 */
package unnamed;

import game.Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShareMenu
{
	/**
	 * Rows of eight ints per button: centre x, centre y, id, image width, image height, animation
	 * target x, animation target y, and a visibility flag (1 shown, 0 hidden). Row order matches
	 * ids.
	 */
	private static int[][] buttons;
	/**
	 * Button ids in display order: 0 is the SMS button, 255 the back button, and 1 to 5 come from
	 * the network mask.
	 */
	private static int[] ids;
	/**
	 * Twice as long as ids: index i holds the normal image of ids[i], and index i + ids.length
	 * holds its highlighted image, which may be null.
	 */
	private static Image[] images;
	/**
	 * Row being pressed by pointer or fire key, or -1. Activation needs it to still match the
	 * released-over or focused row.
	 */
	private static int currentButton = -1;
	private static int focusedButton = -1;
	private static String vkLink = null;
	private static String facebookLink = null;
	private static String twitterLink = null;
	/**
	 * When true, only buttons enabled by setLinks are shown, they stack in a right-hand column,
	 * and the stored links replace the built share URLs.
	 */
	private static boolean buttonsCustomLinks = false;
	private static Main midlet = null;
	private static Canvas canvas = null;
	private static int canvasWidth = 0;
	private static int canvasHeight = 0;
	private static String baseUrl = null;
	private static String altBaseUrl = null;
	private static String shareUrl = null;
	private static String shareTitle = null;
	private static String language = null;
	private static boolean enabled = false;
	private static boolean ready = false;
	private static boolean loaded = false;
	/**
	 * 1 while a slide runs, and input is handled only at 0. buttonAnimOld is the kind actually
	 * running: 0 vertical, 1 horizontal.
	 */
	private static int buttonAnim = 0;
	private static int buttonAnimOld = 0;
	/**
	 * True for a slide-in, which stops at the layout spot. False for a slide-out, whose end calls
	 * activate.
	 */
	private static boolean buttonInvert = false;
	private static int animOffset = 0;
	private static int animEnd = -1;
	private static int animateDir = 0;
	/**
	 * Marks a hide slide, so that when it ends activate unloads and returns 1 instead of sharing.
	 */
	private static boolean suppressButton = false;
	private static String smsNumber = null;
	private static String smsText = null;
	private static final String twitterUrl = "https://mobile.twitter.com/home?status=";
	public static String smsErrorText = null;
	public static String smsTitle = null;
	public static String infoText = null;
	public static String okLabel = null;
	public static String helpText = null;
	
	private static boolean keyUp = false;
	private static boolean keyDown = false;
	private static boolean keyLeft = false;
	private static boolean keyRight = false;
	private static boolean keyFire = false;
	private static int keyCode;
	
	// index of an ID in the given array, -1 if absent
	private static final int indexOfId(int id, int[] IDs)
	{
		// Returns the first match, so every copy of a repeated id resolves to the earliest row.
		for (int i = 0; i < IDs.length; i++) {
			if (id == IDs[i]) return i;
		}
		return -1;
	}
	
	public static final void showButtons(String buttonString, String imgPath, boolean cancelButton)
	{
		// Character i switches on id i + 1, so the mask has at most five characters. For example,
		// "10100" yields ids {1, 3}.
		int[] shareIds = new int[] { 1, 2, 3, 4, 5 };
		int buttonsLen = buttonString.length();
		Vector vector = new Vector();
		for (int i = 0; i < buttonsLen; i++) {
			if (buttonString.charAt(i) == '1') vector.addElement(new Integer(shareIds[i]));
		}
		int IDsLen = vector.size();
		// A mask with no '1' leaves the current tables and loaded flag untouched.
		if (IDsLen == 0) return;
		int[] buttonIDs = new int[IDsLen];
		for (int i = 0; i < IDsLen; i++) {
			buttonIDs[i] = ((Integer) vector.elementAt(i)).intValue();
		}
		// show created menu
		loadButtons(buttonIDs, imgPath, false);
	}

	private static final void loadButtons(int[] btnIDs, String imgPath, boolean cancelButton)
	{
		// loaded stays true unless a normal image is missing, so callers read it as the outcome of
		// this call. A null id array also counts as loaded.
		loaded = true;
		if (btnIDs == null) return;
		if (cancelButton) {
			ids = new int[btnIDs.length + 1];
			System.arraycopy(btnIDs, 0, ids, 0, btnIDs.length);
			ids[ids.length - 1] = 255;
		} else {
			ids = btnIDs;
		}
		images = new Image[ids.length << 1];
		buttons = new int[ids.length][];
		for (int i = 0; i < ids.length; i++) {
			int nid = ids[i];
			// Equals i unless an id repeats; then the first copy's image supplies the size.
			int index = indexOfId(nid, ids);
			images[i] = loadImage(imgPath + "/sn_" + ids[i]);
			images[i + ids.length] = loadImage(imgPath + "/sn_" + ids[i] + "_h");
			// Only a missing normal image aborts the load and drops every table. A missing
			// highlighted image is tolerated because paint falls back to the normal one.
			if (images[i] == null) {
				loaded = false;
				images = null;
				buttons = null;
				return;
			} else {
				// Rows start at 0,0 and visible; start fills in the coordinates.
				buttons[i] = new int[] { 0, 0, nid, images[index].getWidth(),
						images[index].getHeight(), 0, 0, 1 };
			}
		}
	}
	
	public final static void setLanguage(String lang)
	{
		language = lang;
		// Clearing loaded makes the next init rebuild the buttons. With the texts cleared, the SMS
		// dialogs use their built-in labels until the texts are set again.
		loaded = false;
		smsText = null;
		smsErrorText = null;
		smsTitle = null;
		infoText = null;
		okLabel = null;
		helpText = null;
	}
	
	public final static void start(Main m)
	{
		// Without a successful load, start does nothing and the menu stays inactive.
		if (!loaded || images == null || buttons == null || ids == null) return;
		suppressButton = false;
		int i, iX = 0, iY = 0, mH = 0, mW = 0;
		// get new screen size
		midlet = m;
		if (m == null) return;
		// Layout uses whatever Canvas is current on the display, so the game canvas must already
		// be shown.
		canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		
		// Custom layout puts a column against the right edge, sized from the first button and
		// growing upward from 1.5 heights above the bottom. On a 240x320 canvas with 40x40
		// buttons, visible rows get x 220 and y 260, 220, 180; hidden rows keep their old
		// coordinates.
		if (buttonsCustomLinks) {
			int bH, step;
			// custom
			bH = buttons[0][4];
			iX = canvasWidth - (buttons[0][3] >> 1);
			iY = canvasHeight - (bH + (bH >> 1));
			step = 0;
			for (i = 0; i < buttons.length; i++) {
				if (buttons[i][7] == 1) {
					buttons[i][0] = iX;
					buttons[i][1] = iY - step;
					step += bH;
				}
			}
		} else {
			// default
			int tW = 0, tH = 0, dW = 0, dH = 0;
			for (i = 0; i < buttons.length; i++) {
				tW += buttons[i][3];
				tH += buttons[i][4];
				if (buttons[i][3] > mW) mW = buttons[i][3];
				if (buttons[i][4] > mH) mH = buttons[i][4];
			}
			// calc positions
			if (canvasWidth >= canvasHeight) {
				dW = mW >> 2;
				if (((canvasWidth - (tW + dW * (ids.length - 1))) >> 1) < 0) {
					dW = (canvasWidth - tW) / (ids.length - 1);
				}
				iY = canvasHeight >> 1;
				iX = (canvasWidth - (tW + dW * (ids.length - 1))) >> 1;
				for (i = 0; i < buttons.length; i++) {
					buttons[i][0] = iX + (buttons[i][3] >> 1);
					buttons[i][1] = iY;
					iX += buttons[i][3] + dW;
				}
			} else {
				dH = mH >> 2;
				if (((canvasHeight - (tH + dH * (ids.length - 1))) >> 1) < 0) {
					dH = (canvasHeight - tH) / (ids.length - 1);
				}
				iY = (canvasHeight - (tH + dH * (ids.length - 1))) >> 1;
				iX = canvasWidth >> 1;
				for (i = 0; i < buttons.length; i++) {
					buttons[i][0] = iX;
					buttons[i][1] = iY + (buttons[i][4] >> 1);
					iY += buttons[i][4] + dH;
				}
			}
		}
		// correction positions
		if (!buttonsCustomLinks) {
			// Screen 20 splits even rows into a left column and odd rows into a right column. Each
			// column is spread evenly over the height above animation frame 26.
			if (MenuScreen.screenId == 20) {
				int tH = 0, iMH = 0, iXEven = 0, iXUneven = 0, iYEven = 0, iYUneven = 0, dW = 0, dH = 0;
				int oX = 0, oY = 0;
				int evenH = 0, unevenH = 0, evenCount = 0, unevenCount = 0;
				iMH = canvasHeight - Animation.getFrameHeight(26, 0);
				for (i = 0; i < buttons.length; i++) {
					if (i % 2 == 0) {
						evenH += buttons[i][4];
						evenCount++;
					} else {
						unevenH += buttons[i][4];
						unevenCount++;
					}
					if (buttons[i][3] > mW) mW = buttons[i][3];
				}
				tH = iMH - oY;
				dW = (tH - evenH) / (evenCount + 1);
				dH = (tH - unevenH) / (unevenCount + 1);
				oX = canvasWidth - oX;
				oX -= mW >> 1;
				iXEven = mW >> 1;
				iXUneven = oX;
				iYEven = oY + (tH - (evenH + dW * (evenCount + 1)) >> 1);
				iYUneven = oY + (tH - (unevenH + dH * (unevenCount + 1)) >> 1);
				iYEven += dW;
				iYUneven += dH;
				for (i = 0; i < buttons.length; i++) {
					if (i % 2 == 0) {
						buttons[i][1] = iYEven + (buttons[i][3] >> 1);
						buttons[i][0] = iXEven;
						iYEven += buttons[i][3] + dW;
					} else {
						buttons[i][1] = iYUneven + (buttons[i][3] >> 1);
						buttons[i][0] = iXUneven;
						iYUneven += buttons[i][3] + dH;
					}
				}
			} else {
				// Other screens get a bottom row between the widths of animation frames 27 and 26,
				// with the leftover width split into ids.length + 1 gaps that also lift the row
				// off the bottom. If both frames were 20 wide, a 240x320 canvas with three 40x40
				// buttons would give tW 100, gap 20, y 280 and centres 60, 120, 180.
				int oX = 0, tW = 0, dW = 0;
				oX += Animation.getFrameWidth(27, 0);
				tW = canvasWidth - Animation.getFrameWidth(26, 0);
				for (i = 0; i < buttons.length; i++) {
					tW -= buttons[i][3];
					if (buttons[i][4] > mH) mH = buttons[i][4];
				}
				dW = (tW - oX) / (ids.length + 1);
				iY = canvasHeight - (mH >> 1) - dW;
				iX = oX + (tW - (oX + (dW * (ids.length + 1))) >> 1);
				iX += dW;
				for (i = 0; i < buttons.length; i++) {
					buttons[i][0] = iX + (buttons[i][3] >> 1);
					buttons[i][1] = iY;
					iX += buttons[i][3] + dW;
				}
			}
		}
		// animStart turns horizontal into vertical off screen 20, so only that screen slides
		// sideways.
		animStart(buttonsCustomLinks ? 0 : 1, true);
		focusedButton = -1;
		// module is ready
		ready = true;
	}
	
	public final static void unload(boolean saving)
	{
		// unload all data except buttons coordinates and flags.
		if (!loaded || saving) {
			ids = null;
			images = null;
			buttons = null;
		}
		midlet = null;
		canvas = null;
		// call GC
		System.gc();
		// module is not ready
		ready = false;
		suppressButton = false;
		// custom buttons flags
		buttonsCustomLinks = false;
		if (buttons == null) return;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i][7] = 1;
		}
	}
	
	public final static void setTitle(String title)
	{
		urlEncode(title);
		// buildTwitterUrl encodes the raw title stored here together with the link.
		shareTitle = title;
	}
	
	/**
	 * Switches sharing on with shareData = {share URL, base URL of score shares, base URL of award
	 * shares, SMS text}. Unless loaded, it loads the SMS button (id 0) followed by the networks
	 * that SOCIALNET_LIST switches on.
	 */
	public final static void init(String[] shareData)
	{
		if (!loaded) {
			// The network ids are copied after a leading 0, so the SMS button always comes first.
			// For example, mask "10100" gives {0, 1, 3}, and a failed or empty load gives just
			// {0}.
			showButtons(GameData.translate("SOCIALNET_LIST"), "/social_networks", false);
			int[] btnIDs = new int[loaded ? ids.length + 1 : 1];
			if (loaded) System.arraycopy(ids, 0, btnIDs, 1, ids.length);
			loadButtons(btnIDs, "/social_networks", false);
		}
		// shareData needs at least four entries in the documented order.
		configure(true, shareData[0], shareData[1], shareData[2]);
		smsText = shareData[3];
	}
	
	public final static void configure(boolean isEnabled, String shareUrl,
			String baseShareUrl, String altShareUrl)
	{
		enabled = isEnabled;
		ShareMenu.shareUrl = shareUrl;
		baseUrl = baseShareUrl;
		altBaseUrl = altShareUrl;
	}
	
	public final static void buildShareUrl(int url)
	{
		// The number follows the base directly, then the language. For example, 42 with language
		// "en" appends "42&lang=en".
		shareUrl = baseUrl + url + langParam();
	}
	
	public final static void buildAltShareUrl(int url)
	{
		shareUrl = altBaseUrl + url + langParam();
	}
	
	public final static void setLinks(String[] buttonsTmp)
	{
		// Afterwards only ids 1 to 3 that were loaded are visible; the rest stay hidden until
		// unload.
		if (buttons == null) return;
		int i;
		// configure buttons
		buttonsCustomLinks = true;
		// reset flags
		for (i = 0; i < buttons.length; i++) {
			buttons[i][7] = 0;
		}
		setLink(1, buttonsTmp[0]);
		setLink(2, buttonsTmp[1]);
		setLink(3, buttonsTmp[2]);
	}
	
	private final static void setLink(int id, String link)
	{
		int i, index = -1;
		// An id that was not loaded is ignored, and its link is left unchanged.
		if (indexOfId(id, ids) == -1) return;
		switch (id) {
		case 1:
			vkLink = link;
			break;
		case 2:
			facebookLink = link;
			break;
		case 3:
			twitterLink = link;
			break;
		}
		for (i = 0; i < buttons.length; i++) {
			if (buttons[i][2] == id) {
				index = i;
				break;
			}
		}
		// exclude or not
		buttons[index][7] = 1;
	}
	
	public final static int update()
	{
		// Returns 2 when inactive, 1 once the back button or a hide has unloaded the menu, and -1
		// otherwise.
		if (!isActive()) return 2;
		int i, tp = 0;
		// update current pointer state
		pointerLastX = pointerX;
		pointerLastY = pointerY;
		if (pointerState == -1 || pointerState == -2) {
			// pointer event already consumed
			if (currentTransform == TRANSFORM_RELEASED) {
				// Setting the previous state to released closes the just-released case, so a tap
				// activates at most once.
				pointerPreviousTransform = currentTransform;
			}
		} else {
			pointerPreviousTransform = currentTransform;
			// set current transformation
			switch (pointerState) {
			case 0:
				// release
				currentTransform = TRANSFORM_RELEASED;
				break;
			case 1:
				// press
				currentTransform = TRANSFORM_PRESSED;
				break;
			case 2:
				// drag
				currentTransform = TRANSFORM_DRAGGED;
				break;
			}
			// mark the pointer event as consumed
			if (pointerState == TRANSFORM_RELEASED) pointerState = -1;
			if (pointerState == TRANSFORM_PRESSED) pointerState = -2;
		}
		// Hides when menu state 2 has hover index 0 or 19 on screens 12 or 20. In custom mode it
		// also hides on screen 1 once that screen's intro animation is done.
		if (!suppressButton && MenuScreen.active && buttonAnim == 0) {
			if (MenuScreen.menuState == 2
					&& (MenuScreen.hoverIndex == 0 || MenuScreen.hoverIndex == 19)
					&& (MenuScreen.screenId == 12 || MenuScreen.screenId == 20)) {
				tp = 1;
			}
			if (buttonsCustomLinks && MenuScreen.menuState == 2
					&& MenuScreen.screenId == 1 && !MenuScreen.animIn) {
				tp = 1;
			}
			// hide the buttons
			if (tp != 0) {
				animStart(1, false);
				suppressButton = true;
				currentButton = -1;
			}
		}
		// process key action
		if (buttonAnim == 0) {
			// A press selects the row under the pointer, dragging off it cancels the press, and
			// releasing over the same row activates it.
			if (currentTransform == TRANSFORM_PRESSED) {
				focusedButton = currentButton = buttonAt(pointerLastX, pointerLastY);
			} else if (currentTransform == TRANSFORM_DRAGGED) {
				focusedButton = buttonAt(pointerLastX, pointerLastY);
				// unpress
				if (focusedButton != currentButton) {
					currentButton = -1;
				}
			} else if (currentTransform == TRANSFORM_RELEASED && pointerPreviousTransform != TRANSFORM_RELEASED) {
				if (currentButton != -1
						&& buttonAt(pointerLastX, pointerLastY) == currentButton) {
					focusedButton = -1;
					// Back button 255 first slides out. activate runs when the slide ends, sees
					// 255, unloads and returns 1.
					if (buttons[currentButton][2] != 255) {
						return activate();
					} else {
						animStart(buttonAnimOld, false);
					}
				} else {
					focusedButton = -1;
					currentButton = -1;
				}
			} else if (keyFire && focusedButton != -1) {
				currentButton = focusedButton;
			} else if (!keyFire && focusedButton == currentButton
					&& focusedButton != -1) {
				if (buttons[currentButton][2] != 255) {
					return activate();
				} else {
					animStart(buttonAnimOld, false);
				}
			} else {
				// Focus moves left/right on landscape and up/down on portrait, wrapping at both
				// ends; a square canvas ignores both. For example, up from -1 goes to the last row
				// and right from -1 to row 0.
				if (canvasWidth > canvasHeight && keyLeft
						|| canvasWidth < canvasHeight && keyUp) {
					focusedButton--;
					if (focusedButton < 0) focusedButton = buttons.length - 1;
				} else if (canvasWidth > canvasHeight && keyRight
						|| canvasWidth < canvasHeight && keyDown) {
					focusedButton++;
					if (focusedButton > (buttons.length - 1)) focusedButton = 0;
				}
			}
		}
		// reset key states
		keyFire = keyRight = keyLeft = keyDown = keyUp = false;
		// do animation
		if (buttonAnim == 1) {
			switch (buttonAnimOld) {
			case 0:
				// vertical
				if (animateDir > 0) {
					for (i = 0; i < animEnd + 1; i++) {
						buttons[i][1] += animOffset;
						if (buttonInvert
								&& ((animOffset > 0 && buttons[i][1] > buttons[i][6])
										|| (animOffset < 0 && buttons[i][1] < buttons[i][6])))
						{
							buttons[i][1] = buttons[i][6];
							if (i == buttons.length - 1) buttonAnim = 0;
						} else if (!buttonInvert
								&& ((animOffset < 0 && buttons[i][1] < buttons[i][6])
										|| (animOffset > 0 && buttons[i][1] > buttons[i][6]))
								&& i == animEnd)
						{
							buttonAnim = 0;
							canvas.repaint();
							return activate();
						}
					}
				} else {
					for (i = buttons.length - 1; i >= animEnd; i--) {
						buttons[i][1] += animOffset;
						if (buttonInvert
								&& ((animOffset > 0 && buttons[i][1] > buttons[i][6])
										|| (animOffset < 0 && buttons[i][1] < buttons[i][6])))
						{
							buttons[i][1] = buttons[i][6];
							if (i == 0) buttonAnim = 0;
						} else if (!buttonInvert
								&& ((animOffset < 0 && buttons[i][1] < buttons[i][6])
										|| (animOffset > 0 && buttons[i][1] > buttons[i][6])))
						{
							buttons[i][1] = buttons[i][6];
							if (i == 0) {
								buttonAnim = 0;
								canvas.repaint();
								return activate();
							}
						}
					}
				}
				// calculate next button
				animEnd += animateDir;
				if (animEnd >= buttons.length) {
					animEnd = buttons.length - 1;
				} else if (animEnd < 0) {
					animEnd = 0;
				}
				break;
			case 1:
				// horizontal
				for (i = 0; i < buttons.length; i++) {
					// Even rows move with animOffset and odd rows against it, so the two columns
					// enter from and leave to opposite sides.
					int offset = (i % 2 == 0) ? animOffset : -animOffset;
					buttons[i][0] += offset;
					if (buttonInvert
							&& ((offset > 0 && buttons[i][0] > buttons[i][5]) || (offset < 0 && buttons[i][0] < buttons[i][5])))
					{
						buttons[i][0] = buttons[i][5];
						if (i == buttons.length - 1) buttonAnim = 0;
					} else if (!buttonInvert
							&& ((offset < 0 && buttons[i][0] < buttons[i][5]) || (offset > 0 && buttons[i][0] > buttons[i][5]))
							&& i == buttons.length - 1)
					{
						buttonAnim = 0;
						canvas.repaint();
						return activate();
					}
				}
				break;
			}
		}
		
		return -1;
	}

	private final static int activate()
	{
		String s;
		// handle processing
		if (!suppressButton
				&& (currentButton == -1 || buttons[currentButton][2] != 255)) {
			// Every button except SMS counts a statistic under its id and builds a link from
			// shareUrl, unless custom links replace it.
			if (indexOfId(0, ids) != currentButton) {
				s = null;
				// statistics
				StatsStore.increment(buttons[currentButton][2]);
				// build social network string
				switch (buttons[currentButton][2]) {
				case 1:
					// vkontakte
					s = buttonsCustomLinks ? vkLink : "http://www.vkontakte.ru/share.php?url=" + urlEncode(shareUrl);
					break;
				case 2:
					// facebook
					s = buttonsCustomLinks ? facebookLink : "http://m.facebook.com/sharer.php?u=" + urlEncode(shareUrl);
					break;
				case 3:
					// twitter
					s = buildTwitterUrl();
					break;
				case 4:
					// mymail
					s = "http://connect.mail.ru/share?url="
							+ urlEncode(shareUrl);
					break;
				case 5:
					// google buzz
					s = "http://www.google.com/buzz/post?url=" + urlEncode(shareUrl);
					break;
				}
				// reset selected button
				currentButton = -1;
				// open social network by string
				if (s != null) {
					// A successful platformRequest ends the game through notifyDestroyed. Either
					// way, -1 is returned.
					if (openUrl(s)) {
						// kill the game
						midlet.notifyDestroyed();
						// success
						return -1;
					} else {
						// error
						return -1;
					}
				} else {
					if (indexOfId(7, ids) == currentButton) {
						return 7;
					}
				}
			} else {
				if (indexOfId(0, ids) == currentButton) {
					StatsStore.increment(0);
					currentButton = -1;
					SmsForm smsform = new SmsForm();
					// If the form reports a confirmed send and sendSms fails, the same form object
					// is rebuilt as an error notice with one OK command and shown until closed.
					if (smsform.show() && !SceneNode.sendSms(smsNumber, smsText)) {
						SmsForm t = smsform;
						t.confirmed = false;
						t.form = new Form(smsTitle == null ? "Send SMS" : smsTitle);
						t.okCommand = new Command(okLabel == null ? "OK" : okLabel, Command.OK, 1);
						try {
							t.form.append(smsErrorText == null ? "Send sms error" : smsErrorText);
							t.form.addCommand(t.okCommand);
							t.form.setCommandListener(t);
						} catch (Exception e) { }
						// wait for OK button
						t.runUntilClosed();
					}
					// Cleared after every attempt so a stale number is not reused.
					smsNumber = null;
				}
			}
			// no action
			return -1;
		} else {
			unload(false);
			// go back after activating back button
			return 1;
		}
	}
	
	public final static void paint(Graphics g)
	{
		// Hidden rows and unknown ids are skipped. The focused row draws its highlighted image
		// when one exists, and every image is centred on the row's coordinates.
		if (!isActive()) return;
		int i, j;
		for (i = 0; i < buttons.length; i++) {
			if (buttons[i][7] == 0) continue;
			j = indexOfId(buttons[i][2], ids);
			if (j == -1) continue;
			if (focusedButton == i && images[j + ids.length] != null) {
				g.drawImage(images[j + ids.length], buttons[i][0], buttons[i][1], Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(images[j], buttons[i][0], buttons[i][1], Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
	
	public final static void startAnimation()
	{
		if (!isActive()) return;
		// Same slide kind as start, but outward and marked as a hide, so its end unloads and
		// update returns 1.
		animStart(buttonsCustomLinks ? 0 : 1, false);
		suppressButton = true;
		currentButton = -1;
	}
	
	public final static boolean isPointerOverLast()
	{
		if (!isActive()) return false;
		// Only a pointer that is down, dragging or just released is tested, against a box built
		// from the first and last rows' edges.
		if (currentTransform == TRANSFORM_PRESSED || currentTransform == TRANSFORM_DRAGGED || (currentTransform == TRANSFORM_RELEASED && pointerPreviousTransform != TRANSFORM_RELEASED)) {
			int lastItem = buttons.length - 1;
			int x1 = buttons[0][0] - (buttons[0][3] >> 1);
			int y1 = buttons[0][1] - (buttons[0][4] >> 1);
			int x2 = buttons[lastItem][0] + (buttons[lastItem][3] >> 1);
			int y2 = buttons[lastItem][1] + (buttons[lastItem][4] >> 1);
			int x = pointerLastX;
			int y = pointerLastY;
			if (x < x1 + x2 && x1 < x && y < y1 + y2 && y1 < y) {
				return true;
			} else
				return false;
		} else
			return false;
	}
	
	private final static int buttonAt(int x, int y)
	{
		// Hidden rows never match and edges are exclusive, and the first matching row wins. For
		// example, a 40-wide button centred at 60 covers x from 41 to 79.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i][7] != 0 && (x < (buttons[i][0] + (buttons[i][3] >> 1)) && (buttons[i][0] - (buttons[i][3] >> 1)) < x)
					&& (y < (buttons[i][1] + (buttons[i][4] >> 1)) && (buttons[i][1] - (buttons[i][4] >> 1)) < y)) {
				return i;
			}
		}
		return -1;
	}
	
	public final static int getAnimState()
	{
		return buttonAnim;
	}
	
	private final static String buildTwitterUrl()
	{
		String postString;
		String[] suffix = { " #examplegames", " #gaming" };
		String tmp = null;
		int i = 0, j;
		
		// Custom mode returns the stored link. Otherwise the text is the title, a space, and
		// shareUrl without its query string.
		if (buttonsCustomLinks) return twitterLink;
		postString = twitterUrl;
		// cut after params
		i = shareUrl.indexOf("?");
		j = (i == -1) ? shareUrl.length() : i;
		tmp = shareUrl.substring(0, j);
		// build string
		tmp = shareTitle + " " + tmp;
		// append suffix
		for (i = 0; i < suffix.length; i++) {
			// A suffix is added only while the text stays within 136 characters, and the first
			// misfit ends the loop. For a 120-character text, the 14-character first suffix fits
			// at 134, and the second would reach 142, so it is skipped.
			if ((tmp + suffix[i]).length() <= 136) {
				tmp += suffix[i];
			} else
				break;
		}
		// encode and merge
		return postString + urlEncode(tmp);
	}
	
	static final String urlEncode(String url)
	{
        String allowed = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-*_!";
        StringBuffer out = new StringBuffer();
        byte[] bytes = toUtf8(url);
        // Letters, digits and .-*_! stay, space becomes '+', and every other byte becomes %XX. A
        // lead byte below 0xE0 takes one continuation byte with it and one below 0xF0 takes two,
        // which relies on toUtf8's well-formed output. For example, '/' becomes "%2F".
        for (int i = 0; i < bytes.length;) {
            if (allowed.indexOf((char) bytes[i]) != -1) out.append((char) bytes[i++]);
            else if (bytes[i] == ' ') {
            	out.append('+');
            	i++;
            }
            else if (bytes[i] < 0 && (bytes[i] & 255) < 224) {
                out.append('%');
                appendHex(bytes[i++], out);
                out.append('%');
                appendHex(bytes[i++], out);
            }
            else if (bytes[i] < 0 && (bytes[i] & 255) < 240) {
                out.append('%');
                appendHex(bytes[i++], out);
                out.append('%');
                appendHex(bytes[i++], out);
                out.append('%');
                appendHex(bytes[i++], out);   
            }
            else {
                out.append('%');
                appendHex(bytes[i++], out);
            }
        }
        return out.toString();
	}
	
	private final static String langParam()
	{
		if (language == null) {
			return "";
		}
		return "&lang=" + language;
	}

	public final static boolean isActive()
	{
		// Needs both configure's enabled flag and a completed start; unload clears the latter.
		if (!enabled) return false;
		return ready;
	}
	
	public final static boolean isEnabled()
	{
		return enabled;
	}

	private final static void animStart(int type, boolean invert)
	{
		int i;
		int[] button;
		int oldType = type;
		// Horizontal slides run only on screen 20; elsewhere they become vertical.
		if (MenuScreen.screenId != 20 && oldType == 1) {
			oldType = 0;
		}
		buttonInvert = invert;
		buttonAnim = 1;
		buttonAnimOld = oldType;
		// set animation speed
		if (MenuScreen.screenId != 20) {
			// Speed is a twentieth of the canvas width per update, for example 12 pixels at width
			// 240. On screens other than 20, buttons rise into place and sink away.
			animOffset = -canvasWidth / 20;
		} else {
			animOffset = canvasWidth / 20;
		}
		if (!buttonInvert) animOffset = -animOffset;
		switch (buttonAnimOld) {
		case 0:
			// vertical animation
			for (i = 0; i < buttons.length; i++) {
				// A slide-in saves the layout spot as target and moves the row one height below
				// the canvas. A slide-out targets that off-screen spot.
				button = buttons[i];
				// inverse coordinates
				if (buttonInvert) {
					// reuse [5] and [6] (original x and y)
					button[5] = button[0];
					button[6] = button[1];
				} else {
					button[5] = button[0];
					button[6] = canvasHeight + button[4];
				}
				if (buttonInvert) {
					button[1] = canvasHeight + button[4];
				}
				// Slide-in ends on the last row and slide-out on row 0, which sets the loop
				// direction in update.
				if (buttonInvert) {
					animEnd = buttons.length - 1;
				} else {
					animEnd = 0;
				}
				// store direction for animation
				animateDir = animEnd == 0 ? -1 : 1;
			}
			break;
		case 1:
			for (i = 0; i < buttons.length; i++) {
				// Even rows enter from or leave to just past the left edge and odd rows the right
				// edge, with y kept in [6].
				button = buttons[i];
				// inverse coordinates
				if (buttonInvert) {
					// reuse [5] as x
					button[5] = button[0];
				} else {
					if (i % 2 == 0) {
						button[5] = -button[3];
					} else {
						button[5] = canvasWidth + button[3];
					}
				}
				// reuse [6] as y
				button[6] = button[1];
				if (buttonInvert) {
					if (i % 2 == 0) {
						button[0] = -button[3];
					} else {
						button[0] = canvasWidth + button[3];
					}
				}
				if (buttonInvert) {
					animEnd = buttons.length - 1;
				} else {
					animEnd = 0;
				}
				// store direction for animation
				animateDir = animEnd == 0 ? -1 : 1;
			}
			break;
		}
	}

	private final static Image loadImage(String resFile)
	{
		Image res[] = new Image[2];
		try {
			// Tries PNG first, then JPEG, and returns null when neither can be created.
			res[0] = Image.createImage(resFile + ".png");
		} catch (Exception e) {
			res[0] = null;
			try {
				res[0] = Image.createImage(resFile + ".jpg");
			} catch (Exception ex) {
				res[0] = null;
			}
		}
		return res[0];
	}
	
	private final static boolean openUrl(String url)
	{
		boolean result = false;
		// open link in external browser
		try {
			// The platform's answer is passed through, and any exception counts as failure.
			result = midlet.platformRequest(url);
		} catch (Exception e) {}
		return result;
	}
	
	private final static String hexDigits[] = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "A", "B", "C", "D", "E", "F" };

	private static final void appendHex(byte b, StringBuffer sb)
	{
		// The masks strip the sign: byte -87 (0xA9) gives "A9".
		sb.append(hexDigits[(b & 0xF0) >> 4]).append(hexDigits[b & 0x0F]);
	}
	
	private final static byte[] toUtf8(String oStr)
	{
		int i, j;
		char c;
		int stringLen = oStr.length();
		int byteLen = 0;
		// Counts bytes first so the array is exact: 1 byte up to 127, 2 up to 2047, 3 above. For
		// example, 233 becomes 192|3 and 128|41, i.e. C3 A9. NUL is written as C0 80, and each
		// surrogate half is encoded alone as three bytes.
		for (i = 0; i < stringLen; i++) {
			c = (char) oStr.charAt(i);
			if(c > 0 && c <= 127) byteLen++;
			else {
				if(c > 2047) byteLen += 3;
				else byteLen += 2;
			}
		}
		byte[] out = new byte[byteLen];
		for(i=0, j=0; i < stringLen; i++) {
			c = oStr.charAt(i);
			if(c > 0 && c <= 127) {
				out[j++] = (byte) c;
			} else {
				if(c != 0 && (c < 128 || c > 2047)) {
					out[j++] = (byte) (224 | (c >> 12 & 15));
					out[j++] = (byte) (128 | (c >> 6 & 63));
					out[j++] = (byte) (128 | (c & 63));
				} else {
					out[j++] = (byte) (192 | (c >> 6 & 31));
					out[j++] = (byte) (128 | (c & 63));
				}
			}
		}
		return out;
	}
	
	/**
	 * TRANSFORM_NONE shares -1 with a consumed release, so a consumed release reads as idle.
	 */
	private static final int TRANSFORM_RELEASED = 0;
	private static final int TRANSFORM_PRESSED = 1;
	private static final int TRANSFORM_DRAGGED = 2;
	private static final int TRANSFORM_NONE = -1;
	
	private static int pointerX = 0, pointerY = 0;
	/**
	 * Holds the latest unconsumed event, or -2 for a consumed press.
	 */
	private static int pointerState = TRANSFORM_NONE;
	private static int pointerLastX = 0, pointerLastY = 0;
	private static int currentTransform = TRANSFORM_NONE;
	private static int pointerPreviousTransform = TRANSFORM_RELEASED;
	
	public final static void onPointer(int x, int y, int state)
	{
		switch (pointerState) {
			// After a consumed press, drags under 10 pixels on both axes are dropped as jitter;
			// anything else is stored.
			case -2:
				// consumed press: ignore small drags
				if (state == TRANSFORM_DRAGGED) {
					int dx = x - pointerX, dy = y - pointerY;
					if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
						return;
					}
				}
				pointerX = x;
				pointerY = y;
				pointerState = state;
				return;
			case TRANSFORM_NONE:
				pointerX = x;
				pointerY = y;
				pointerState = state;
				return;
			case TRANSFORM_RELEASED:
				break;
			case TRANSFORM_PRESSED:
				// An unconsumed press also drops small drags, and a larger drag is stored as a
				// press so update still sees the press.
				if (state == TRANSFORM_DRAGGED) {
					int dx = x - pointerX, dy = y - pointerY;
					if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
						return;
					}
				}
				break;
			case TRANSFORM_DRAGGED:
				// While a drag is pending, a new press stays a drag.
				pointerX = x;
				pointerY = y;
				if (state != TRANSFORM_PRESSED) {
					pointerState = state;
				} else {
					pointerState = TRANSFORM_DRAGGED;
				}
				return;
			default:
				return;
		}
		// previous event not consumed yet: a drag counts as a press
		pointerX = x;
		pointerY = y;
		if (state != TRANSFORM_DRAGGED) {
			pointerState = state;
		} else {
			pointerState = TRANSFORM_PRESSED;
		}
	}
	
	public final static void onKey(int keyCode, boolean downState, Canvas view)
	{
		ShareMenu.keyCode = keyCode;
		int gc = view.getGameAction(keyCode);
		// Game actions and keypad digits 2, 4, 5, 6 and 8 map onto the same five flags, which take
		// downState.
		if (gc == Canvas.LEFT || ShareMenu.keyCode == '4') {
			ShareMenu.keyLeft = downState;
		} else if (gc == Canvas.RIGHT || ShareMenu.keyCode == '6') {
			ShareMenu.keyRight = downState;
		} else if(gc == Canvas.UP || ShareMenu.keyCode == '2') {
			ShareMenu.keyUp = downState;
		} else if (gc == Canvas.DOWN || ShareMenu.keyCode == '8') {
			ShareMenu.keyDown = downState;
		} else if (gc == Canvas.FIRE || ShareMenu.keyCode == '5') {
			ShareMenu.keyFire = downState;
		}
	}

	static Main getMidlet()
	{
		return midlet;
	}

	static String setSmsNumber(String smsNumber)
	{
		// Returns the stored value, so the caller can assign and use it in one expression.
		return ShareMenu.smsNumber = smsNumber;
	}
}
