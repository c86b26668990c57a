/*
 * Runs the game's touch menus, dialogs and the achievements room, with all state held in static
 * fields. Most screens are built by a show method that calls resetState, appends items to the
 * shared itemRects and itemLabels arrays with addItem, addPanel, addButton, addTile or addSlot,
 * places them with layoutItems and starts an entry animation with setMode. Each tick update
 * advances that animation and turns touches into item ids; handleKey then applies in-place edits
 * or starts the exit animation, and handleCommand acts on the id once the menu has left, keyed on
 * screenId, screenParam and screenParam2. The achievements room runs separately through
 * initAchievements, updateAchievements and paintAchievements, while the unlock methods update
 * progress in the player data.
 */
package unnamed;

import game.Main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Only one menu exists at a time because every field is static; update and paint do nothing until
 * a show method has built items and raised active.
 */
public final class MenuScreen
{
	/**
	 * While false, update returns -1 and paint draws nothing; resetState and hideMenu clear it,
	 * and the show methods set it.
	 */
	public static boolean			active;
	/**
	 * Left edge of the laid-out menu in screen pixels; every item's x in slot 0 is relative to it.
	 * layoutItems sets it from its alignment argument.
	 */
	public static int				menuX;
	/**
	 * Top edge of the menu in screen pixels, added to every item's y in slot 1. The drop animation
	 * moves it, and drags and swipes change it within the bounds passed to clamp.
	 */
	public static int				scrollY;
	/**
	 * Set only for a menu taller than the screen: twice the margin found in layoutItems, used as
	 * the clip top and as the largest allowed scrollY.
	 */
	private static int				topMargin;
	/**
	 * Width and height of the laid-out menu; menuWidth is also the x where slide-in items start
	 * and the x past which sliding-out items count as gone.
	 */
	private static int				menuWidth;
	private static int				menuHeight;
	/**
	 * Clip rectangle size used by paint while scrolling, so items outside the band between the
	 * margins are hidden.
	 */
	private static int				clipWidth;
	private static int				clipHeight;
	/**
	 * Set by layoutItems when the menu is taller than the screen; it switches handleSelection from
	 * pressing items to dragging the menu, and enables the clip and the end-of-list arrow hint.
	 */
	private static boolean			scrolling;
	/**
	 * Raised by every findTouchedItem call; handleSelection drags the menu only once it is set,
	 * that is after the first hit test of a touch.
	 */
	private static boolean			touchHeld;
	/**
	 * Set when a touch lands on a panel whose text is taller than its area; update then scrolls
	 * that panel's text, dragItem being its row in itemRects.
	 */
	private static boolean			draggingText;
	private static int				dragItem;
	/**
	 * Context of the current screen. For question dialogs screenParam is the screen that asked and
	 * where a refusal returns, and screenParam2 the id of the command that asked; for button
	 * screens screenParam is the screen the Back button (id 12) returns to.
	 */
	private static int				screenParam;
	private static int				screenParam2;
	/**
	 * Which screen is built; handleKey, handleCommand, drawItem, drawPanel, addPanel and setMode
	 * all branch on it, so a new screen id must be handled in each of them that matters.
	 */
	public static int				screenId;
	/**
	 * 0 means idle and taking touches, 1 dragging the text of a panel, 2 running the entry or exit
	 * animation.
	 */
	public static int				menuState;
	/**
	 * Id of the item touched at the start of the current touch, -1 for none. A release over the
	 * same item turns it into the selection, and it stays set through the exit animation so
	 * handleKey can act on it afterwards.
	 */
	public static int				hoverIndex		= -1;
	/**
	 * Id of the item under a held finger; drawItem draws that item with its pressed frames and
	 * paint draws it last so nothing covers it.
	 */
	private static int				pressedIndex	= -1;
	/**
	 * Row index in itemRects, not the id, of the last touched item; toggles use it to relabel the
	 * very button that was pressed.
	 */
	private static int				selectedIndex	= -1;
	/**
	 * 0 drops the whole menu vertically, 1 slides each item in or out horizontally; -1 before any
	 * setMode call.
	 */
	public static int				animMode		= -1;
	/**
	 * Centre x each item must reach during the slide-in, saved by setMode before the items are
	 * moved off to the right.
	 */
	private static int[]			itemTargets		= new int[40];
	/**
	 * Rows being animated in mode 1 lie between firstVisible and lastVisible; lastVisible grows
	 * every third tick so items start one after another, and firstVisible passes items that have
	 * finished.
	 */
	private static int				lastVisible;
	private static int				firstVisible;
	/**
	 * Per item, whether the slide-in has overshot its slot and is now moving back toward it.
	 */
	private static boolean[]		itemArrived		= new boolean[40];
	/**
	 * Per-tick movement: in mode 0 it is only the direction, +1 or -1, applied to a step of half
	 * the remaining distance; in mode 1 it is pixels, a twentieth of the screen width, negative
	 * while entering.
	 */
	private static int				animStep;
	/**
	 * True while the menu enters, false while it leaves after a selection; update and handleKey
	 * use it to tell the two passes apart.
	 */
	public static boolean			animIn;
	/**
	 * Counts update ticks in mode 1 so one more item joins the slide every third tick.
	 */
	private static int				slideTick		= 0;
	/**
	 * scrollY at which the drop animation stops: the vertically centred position on entry, one
	 * menu height above the screen on exit.
	 */
	private static int				animTargetY		= 0;
	/**
	 * A chain of frames drawn from the top of the dialog up to the screen top, in two columns at
	 * arrowLeftX and arrowRightX, one frame height (arrowStep) apart; centerIndex is the last
	 * panel, whose sides place the columns when there is no title bar.
	 */
	private static boolean			showArrows		= false;
	private static int				arrowLeftX;
	private static int				arrowRightX;
	private static int				arrowStep;
	private static int				centerIndex;

	// item slots: 0 x, 1 y, 2 width, 3 height, 4 id, 5 kind (0 button, 1 panel)
	public static int[][]			itemRects		= new int[40][];
	private static String[]			itemLabels		= new String[40];
	public static int				itemCount		= 0;

	/**
	 * Aliases of the controller's fonts set by loadFonts; several of them refer to the same font,
	 * and drawItem picks one by the button's state.
	 */
	private static BitmapFont2		labelFont;
	private static BitmapFont2		headerFont;
	private static BitmapFont2		textFont;
	private static BitmapFont2		boldFont;
	private static BitmapFont2		smallFont;

	/**
	 * Game state to return to when the dialog closes. getReturnScreen keeps the stored value while
	 * the game is in state 21, so nested dialogs return to the state that existed before the first
	 * one opened.
	 */
	public static int				hudRow;
	private static boolean			textTouched;
	private static boolean			resetFlag		= false;
	/**
	 * Frame counter for the blinking text cursor of the name entry screen.
	 */
	private static int				textBlink;
	/**
	 * Profile slot whose deletion the delete question is asking about, read when that question is
	 * confirmed.
	 */
	public static int				profileIndex;
	/**
	 * Parallel arrays of the ranking table drawn on screen 14: position number, name and score per
	 * row.
	 */
	private static int[]			rankNumbers;
	private static int[]			rankScores;
	private static String[]			rankNames;
	/**
	 * Row of the player in the ranking table, drawn in the bold font; skirmishRank is the player's
	 * row in the skirmish half of a combined table.
	 */
	private static int				rankMode;
	private static int				skirmishRank;
	/**
	 * True when the rankings combine campaign and skirmish lists, which adds a header row before
	 * each half.
	 */
	private static boolean			ranked			= false;
	private static int				imageSprite;
	/**
	 * Score of the finished level and the remembered best total; scoreShown and totalShown count
	 * up toward them while the result panel is drawn.
	 */
	private static int				levelScore;
	private static int				totalScore;
	private static int				scoreShown;
	private static int				totalShown;
	/**
	 * Height reserved in a text panel above its text for a picture, stars or the score bar.
	 */
	private static int				imageHeight;
	/**
	 * Animations shown on the level result panel; scoreBarA is painted only once the counted score
	 * has reached levelScore.
	 */
	private static Animation				scoreBarA;
	private static Animation				scoreBarB;
	/**
	 * Which answer was given on the level result dialog: true after the confirm tile, false after
	 * the cancel tile; later dialogs read it to choose where to go.
	 */
	private static boolean			complete;
	/**
	 * Raised when the purchase question is asked from the purchase screen, so that declining it
	 * returns straight to the game.
	 */
	public static boolean			purchasePending	= false;
	/**
	 * Key code remembered by the controller; the intro dialog checks it when closing.
	 */
	public static int				lastKey			= -1;
	private static int				helpStart;
	private static int				helpMax;
	private static int				helpFrame;
	private static int				helpPos;
	private static int				helpCategory;
	private static int[]			helpIds;
	/**
	 * Raised only around the save call made from the pause menu, between the two HUD repaints.
	 */
	public static boolean			profileSwitch	= false;
	/**
	 * When set, the about screen shows text and links from aboutData: entry 0 title, 1 text, 2 and
	 * 3 a pair of links tried in order, 4 a single link.
	 */
	public static boolean			aboutLinks		= false;
	private static boolean			aboutHasLinks	= false;
	public static String[]			aboutData		= null;
	/**
	 * Four values copied from a frame rectangle by loadFonts; entries 2 and 3 serve throughout as
	 * border and offset metrics for frames, text and the scroll bar.
	 */
	public static int[]				itemWidths;
	public static int				scrollbarWidth;
	/**
	 * Background of the achievements room, drawn once into an off-screen image by initAchievements
	 * and copied to the screen each frame.
	 */
	private static Image			cacheImage;
	private static Graphics			cacheGraphics;
	/**
	 * x and y pairs of the nine room buttons: entries 0 to 2 are the filter buttons on the left, 3
	 * to 8 the category buttons on the right.
	 */
	private static int[]			buttonPos;
	private static int				buttonSize;
	private static int				arrowW;
	private static int				arrowH;
	/**
	 * Current frames of the two corner arrow animations in the room; they climb while the finger
	 * is on the arrow and fall back when it leaves, capped by maxArrowCount.
	 */
	private static int				leftArrowCount;
	private static int				rightArrowCount;
	/**
	 * Which corner arrow the touch began on: 0 left, 1 right, -1 none.
	 */
	private static int				pressedSide		= -1;
	private static int				maxArrowCount;
	/**
	 * Set when a touch begins inside a scrollable achievements list, so the drag scrolls it and
	 * the release does not press a room button.
	 */
	private static int				pendingPress;
	/**
	 * The list rectangle of the achievements room in screen pixels.
	 */
	private static int				listLeft;
	private static int				listTop;
	private static int				listWidth;
	private static int				listHeight;
	/**
	 * Total height of the visible rows in the room; scrollPos runs from 0 down to listHeight -
	 * tileHeight - contentHeight when the list is taller than its area.
	 */
	private static int				contentHeight;
	private static int				scrollPos;
	private static int				rowWidth;
	private static int				rowGap;
	private static int				maxItemW;
	private static int				maxItemH;
	private static int				columns;
	private static int				firstRow;
	private static int				rowY;
	private static int				tileHeight;
	private static int				tileWidth;
	private static int				tileCount;
	private static int				tileStartX;
	/**
	 * Selected filter button (0 to 2) and category button (3 to 8); both index buttonPos.
	 */
	private static int				filterTab;
	private static int				categoryTab;
	/**
	 * Per achievement, 1 when the current filter and category show it; achievementFlags is the
	 * copy the drawing code reads, roomFlags the one setRoom fills.
	 */
	private static byte[]			achievementFlags;
	private static byte[]			roomFlags;
	private static String[]			achievementTitles;
	/**
	 * Centres of the data-table rectangles, as x and y pairs, where the counter badges of unlocked
	 * achievements are drawn.
	 */
	private static int[]			hotspotCenters;
	private static int				iconX;
	private static int				iconY;
	/**
	 * Index range of achievements the current category covers, inclusive.
	 */
	private static int				roomFirst;
	private static int				roomLast;
	/**
	 * Raised while setRoom rebuilds the flags, during which updateAchievements ignores input.
	 */
	private static boolean			rebuilding;
	/**
	 * True when no achievement matches the current filter and category; the room then shows a
	 * message instead of a list.
	 */
	private static boolean			noItems;
	private static String			looserText;
	private static String			roomHeader;
	private static int				blinkCounter;
	/**
	 * Share button drawn beside the selected achievement, with hoverItem the selected achievement
	 * and pendingItem the one under the current touch.
	 */
	private static MenuButton		shareButton;
	private static int				hoverItem		= -1;
	private static int				pendingItem		= -1;
	private static int[]			shareRect;
	private static Animation				highlightSprite;

	/** Takes the controller's fonts; the controller calls it once they are loaded. */
	public static void loadFonts()
	{
		// Several of these fields share one font object, and the role each plays is decided by
		// which one drawItem and drawPanel pick.
		labelFont = Effects.smallFont;
		headerFont = Effects.mainFont;
		textFont = Effects.mainFont;
		boldFont = Effects.largeFont;
		smallFont = Effects.largeFont;
		// the dialog frame's border piece: its width insets text and places the scroll bar
		System.arraycopy(Animation.getFrameRect(51220, 0), 0, itemWidths = new int[4], 0, 4);
	}

	/**
	 * Handles touches in menuState 0 and during the drop-in animation, returning a selected item
	 * id or -1. A new touch records the item under the finger as hovered and pressed; while held,
	 * the pressed id follows the finger and the hover is lost when the finger leaves the item,
	 * except that a scrolling menu drags instead. A release over the hovered item returns its id,
	 * plays a sound and runs handleKey; any other release clears both ids.
	 */
	private static int handleSelection()
	{
		int result = -1;

		// The first frame of a touch makes the touched item both the hover and the pressed item,
		// so a release can be matched against it.
		if (TouchInput.state == 1)
		{
			pressedIndex = hoverIndex = findTouchedItem();
		}
		else if (TouchInput.state == 2)
		{
			if (!scrolling)
			{
				pressedIndex = findTouchedItem();

				if (hoverIndex != pressedIndex)
				{
					hoverIndex = -1;
				}
			}
			else
			{
				hoverIndex = -1;
				pressedIndex = -1;

				// touchHeld is raised by findTouchedItem, so the menu only follows the finger
				// after a hit test has run for this touch.
				if (touchHeld)
				{
					int delta = TouchInput.deltaY - TouchInput.cur_y;
					// clamp takes the upper bound first: scrollY stays between screenHeight -
					// topMargin - menuHeight, where the menu's bottom sits a margin above the
					// screen bottom, and topMargin. With a 320 pixel screen, a 500 pixel menu and
					// a margin of 20 the range is -200 to 20.
					scrollY = clamp(scrollY -= delta, topMargin, GameCanvas.screenHeight - topMargin - menuHeight);
				}
			}
		}
		else if (TouchInput.state == 0 && TouchInput.prev_state != 0)
		{
			// A release counts only when it is still over the item where the touch began, so
			// sliding off a button cancels it.
			if (hoverIndex != -1 && hoverIndex == findTouchedItem())
			{
				pressedIndex = -1;
				result = hoverIndex;

				// The first two item ids get their own sounds; every other id shares sound 5.
				if (hoverIndex == 0)
					Effects.sfx.play(3, 0);
				else if (hoverIndex == 1)
					Effects.sfx.play(4, 0);
				else
					Effects.sfx.play(5, 0);

				// handleKey reads hoverIndex, which still holds the chosen id here.
				handleKey();
			}
			else
			{
				hoverIndex = -1;
				pressedIndex = -1;
			}
		}

		// Apart from the touch phase, vertical swipe motion over the menu's area also scrolls a
		// scrolling menu, by the swipe distance and within the same bounds.
		if (scrolling && TouchInput.hitRect(menuX, topMargin, clipWidth, clipWidth) && TouchInput.hasVerticalMotion())
		{
			scrollY = clamp(scrollY -= TouchInput.swipeY, topMargin, GameCanvas.screenHeight - topMargin - menuHeight);
		}

		return result;
	}

	/**
	 * Advances the menu one tick and returns the id chosen this tick, or -1 while inactive or when
	 * nothing was chosen. State 0 passes touches to handleSelection; state 1 drags the text of the
	 * selected panel until release; state 2 runs the entry or exit animation of animMode. An exit
	 * ends by calling handleKey again, so the chosen command runs only after the menu has left the
	 * screen. Afterwards a vertical swipe over the dragged panel scrolls its text.
	 */
	public static final int update()
	{
		if (!active)
		{
			return -1;
		}

		int result = -1;

		stateSwitch: switch (menuState)
		{
		case 0:
			result = handleSelection();
			break;

		case 1:
			// While the finger is held without swipe motion, its movement since the last frame
			// scrolls the panel's text.
			if (TouchInput.state == 2 && !TouchInput.hasVerticalMotion())
			{
				int delta = TouchInput.cur_y - TouchInput.deltaY;
				scrollText(delta, itemRects[selectedIndex]);
				break;
			}

			// The release ends the text drag and returns the menu to idle.
			if (TouchInput.state == 0 && TouchInput.prev_state != 0)
			{
				selectedIndex = pressedIndex = hoverIndex - 1;
				menuState = 0;
			}
			break;

		case 2:
			// During the entry, touches already work, so a quick tap need not wait for the
			// animation.
			if (animIn)
			{
				result = handleSelection();
			}

			switch (animMode)
			{
			case 0:
			{
				// The step is half the remaining distance, at least 2, so the menu eases in. From
				// -300 toward 100 scrollY goes -100, 0, 50, 75, 87, 93 and so on until it reaches
				// 100.
				int distance = Math.abs(animTargetY - scrollY >> 1);
				int step = distance == 0 ? 2 : distance;
				scrollY += step * animStep;

				// Entry done: the menu settles at its target and becomes idle. Screen 10 has no
				// buttons, so it repaints once and opens the next screen at once.
				if (animIn && scrollY >= animTargetY)
				{
					scrollY = animTargetY;
					menuState = 0;
					hoverIndex = -1;

					if (screenId == 10)
					{
						Main.canvas.repaintNow();
						Effects.openScreen(Effects.nextScreen);
						return result;
					}

					break stateSwitch;
				}

				// Exit done once the menu has reached its target above the screen or the step fell
				// back to its minimum: the menu is parked two heights up and a repaint shows it
				// gone before acting.
				if (!animIn && (scrollY <= animTargetY || step == 2))
				{
					scrollY = -(menuHeight << 1);
					Main.canvas.repaintNow();

					// With a chosen item, handleKey now sees menuState 2 and animIn false and
					// passes the id to handleCommand.
					if (hoverIndex != -1)
					{
						handleKey();
						return result;
					}

					// Screen 10 leaves without a selection and resumes the game.
					if (screenId == 10)
					{
						resetState();
						Effects.resume();
						return result;
					}
				}
				break;
			}

			case 1:
			{
				// Counts items still moving; when it stays 0 for a tick, the slide is over.
				int moving = 0;

				for (int index = firstVisible; index <= lastVisible; index++)
				{
					int[] rect = itemRects[index];

					// An item that has overshot its slot moves back at half speed; otherwise it
					// moves by animStep, leftward on entry and rightward on exit.
					if (itemArrived[index] && animIn)
						rect[0] -= animStep >> 1;
					else
						rect[0] += animStep;

					if (animIn)
					{
						// An entering item is marked arrived once its centre passes an eighth of
						// its width beyond its target on the left. With width 64 and target 120
						// that happens when the centre goes under 112; it then returns 8 pixels
						// per tick at a step of 16 and snaps to x 88 once its centre passes 120.
						if (itemArrived[index] || rect[0] + (rect[2] >> 1) >= itemTargets[index] - (rect[2] >> 3))
						{
							if (itemArrived[index] && rect[0] + (rect[2] >> 1) > itemTargets[index])
							{
								rect[0] = itemTargets[index] - (rect[2] >> 1);

								// firstVisible moves past a snapped item only when the item before
								// it has snapped too, so items finish in order.
								if (index - 1 < 0 || itemRects[index - 1][0] == itemTargets[index - 1] - (itemRects[index - 1][2] >> 1)
										&& itemArrived[index - 1])
								{
									firstVisible = index + 1;
								}

								// Every item has finished, so the rest of the loop is skipped.
								if (firstVisible >= itemCount)
								{
									break;
								}

								continue;
							}

							moving++;
							continue;
						}

						itemArrived[index] = true;
					}
					else if (rect[0] > menuWidth)
					{
						if (index - 1 < 0 || itemRects[index - 1][0] >= menuWidth)
						{
							firstVisible = index + 1;
						}

						if (firstVisible >= itemCount)
						{
							break;
						}

						continue;
					}

					moving++;
				}

				// Every third tick one more item joins the slide, which staggers the start of the
				// items.
				if (++slideTick > 2)
				{
					if (lastVisible + 1 < itemCount)
					{
						lastVisible++;
					}

					slideTick = 0;
				}

				// On exit, a repaint shows the empty screen and handleKey then runs the command;
				// on entry the menu becomes idle.
				if (moving == 0)
				{
					if (!animIn)
					{
						Main.canvas.repaintNow();
						handleKey();
						return result;
					}

					menuState = 0;
					hoverIndex = -1;
				}
				break;
			}

			default:
				break;
			}
			break;

		default:
			break;
		}

		// A swipe over the panel being dragged scrolls its text opposite to the swipe distance.
		if (draggingText && dragItem != -1
				&& TouchInput.hitRect(menuX + itemRects[dragItem][0], scrollY + itemRects[dragItem][1], itemRects[dragItem][2], itemRects[dragItem][3])
				&& TouchInput.hasVerticalMotion())
		{
			scrollText(-TouchInput.swipeY, itemRects[dragItem]);
		}

		return result;
	}

	/**
	 * Draws the menu: the arrow chain first, then panels from last to first so earlier panels lie
	 * on top, then buttons in order. The button under a held finger is held back and drawn after
	 * everything else, including the scroll hints, so nothing covers it. A scrolling menu clips
	 * its items to the band between the margins.
	 */
	public static final void paint(Graphics graphics)
	{
		if (!active)
		{
			return;
		}

		if (scrolling)
			DrawUtil.pushClip(graphics, menuX, topMargin, clipWidth, clipHeight);

		// The chain starts at the top of the title bar when there is one, else at the top of the
		// central panel, lowered by half a border for framed boxes.
		if (showArrows)
		{
			int index = centerIndex;
			int offset = 0;

			if (hasLeftPanel())
			{
				index = 0;
			}
			else if (itemRects[index][7] == 65)
			{
				offset = itemWidths[2] >> 1;
			}

			int chainY;
			// Pairs are drawn upward one frame height apart until the screen top is passed; with a
			// top at 100 and a step of 30 they land at 70, 40, 10 and -20.
			if ((chainY = itemRects[index][1] + scrollY + offset) > 0)
			{
				for (; chainY > 0; chainY -= arrowStep)
				{
					Animation.drawFrame(graphics, arrowLeftX, chainY - arrowStep, 6, 0);
					Animation.drawFrame(graphics, arrowRightX, chainY - arrowStep, 6, 0);
				}
			}
		}

		int pressedItem = -1;

		// Panels are drawn from last to first, so the first panel, usually the title bar, ends up
		// on top of the box below it.
		for (int i = itemCount - 1; i >= 0; i--)
		{
			if (itemRects[i][5] == 1)
				drawPanel(graphics, i);
		}

		for (int i = 0; i < itemCount; i++)
		{
			// The pressed button is only recorded here and drawn at the end.
			if (pressedIndex == itemRects[i][4] && itemRects[i][5] == 0)
			{
				if (itemRects[i][5] == 0)
				{
					pressedItem = i;
				}
				else
				{
					drawItem(graphics, i);
				}
			}
			else
			{
				switch (itemRects[i][5])
				{
				case 0:
					drawItem(graphics, i);
					break;

				default:
					break;
				}
			}
		}

		if (scrolling)
			DrawUtil.popClip(graphics);

		if (scrolling && menuState != 2)
		{
			// The blink counter runs only while the menu rests at either end; values 6 to 10 of
			// each 11-frame cycle show the arrow.
			if (scrollY != GameCanvas.screenHeight - topMargin - menuHeight && scrollY != topMargin || ++blinkCounter > 10)
			{
				blinkCounter = 0;
			}

			// At the far end of the scroll the hint appears near the top edge, at the start of the
			// scroll near the bottom edge.
			if (scrollY == GameCanvas.screenHeight - topMargin - menuHeight && blinkCounter > 5)
			{
				Animation.drawFrame(graphics, menuX + (menuWidth >> 1), topMargin >> 2, 3, 1);
			}
			else if (scrollY == topMargin && blinkCounter > 5)
			{
				Animation.drawFrame(graphics, menuX + (menuWidth >> 1), GameCanvas.screenHeight - (topMargin >> 2), 3, 0);
			}
		}

		if (pressedItem != -1)
		{
			drawItem(graphics, pressedItem);
		}
	}

	/**
	 * Hit-tests the touch point, returning an item id or -1. Buttons are tested from last to
	 * first, so later items win where they overlap, and the hit row is stored in selectedIndex. If
	 * no button is hit and the menu is not animating, a first-frame touch on a multi-line panel
	 * whose text is taller than its area starts a text drag in menuState 1. Raising touchHeld on
	 * every call lets handleSelection start dragging on later frames.
	 */
	private static final int findTouchedItem()
	{
		touchHeld = true;

		for (int i = itemCount - 1; i >= 0; i--)
		{
			int[] rect;
			if ((rect = itemRects[i])[5] == 0
					&& (rect[6] != 1 && Effects.overlaps(menuX + rect[0], scrollY + rect[1], TouchInput.cur_x, TouchInput.cur_y, rect[2], rect[3], 1, 1)
					|| (rect[6] == 1 || rect[6] == 4) && Effects.overlaps(menuX + rect[0], scrollY + rect[1], TouchInput.cur_x, TouchInput.cur_y, rect[2], rect[3], 1, 1)))
			{
				selectedIndex = i;
				return rect[4];
			}
		}

		// Text panels only react outside the animation and only on the first frame of a touch, so
		// a drag that began on a button cannot turn into a text drag.
		if (menuState != 2)
		{
			for (int i = itemCount - 1; i >= 0; i--)
			{
				int[] rect;
				if ((rect = itemRects[i])[5] == 1 && Effects.overlaps(menuX + rect[0], scrollY + rect[1], TouchInput.cur_x, TouchInput.cur_y, rect[2], rect[3], 1, 1)
						&& TouchInput.state == 1 && rect[6] == 1 && rect[12] > rect[26])
				{
					textTouched = false;
					menuState = 1;
					draggingText = true;
					dragItem = i;
					selectedIndex = i;
					return rect[4];
				}
			}
		}

		return -1;
	}

	/**
	 * Performs the action for a chosen id after hiding the menu. Id 0 is the confirm tile and id 1
	 * the cancel tile of dialogs, each resolved by screenId and for questions by screenParam (who
	 * asked) and screenParam2 (what was asked); other ids belong to menu buttons and open screens,
	 * ask questions or change the game state. hideMenu leaves the items in place, so branches that
	 * stay in the menu world call resetState or build a new screen.
	 */
	private static void handleCommand(int command)
	{
		hideMenu();

		commandSwitch: switch (command)
		{
		case 0:
			switch (screenId)
			{
			// Confirming the intro returns to the state that was current before it opened.
			case 0:
				returnToState();
				resetState();

				// after the cheat intro the shop opens, and the intro is not shown again
				if (lastKey == 39)
				{
					lastKey = -1;
					PlayerData.instance.hintShown = true;
					ScreenManager.showStatusScreen();
				}
				return;

			// Question dialogs from showQuestion: each asking screen in screenParam handles its
			// own questions in screenParam2.
			case 5:
				// Asked from screen 36, only the load question acts: it stops the music and loads
				// the skirmish save, or the synced title when sync is on, from the pending slot or
				// slot 0.
				if (screenParam == 36)
				{
					if (screenParam2 == 27)
					{
						Effects.sfx.stopTrack(87);
						Effects.loadRequested = true;
						Effects.loadGame(Effects.syncEnabled ? ScreenManager.pendingTitle : "mSS", ScreenManager.pendingIndex != -1 ? ScreenManager.pendingIndex : 0);
						return;
					}
					break;
				}

				if (screenParam == 26)
				{
					if (screenParam2 == 27)
					{
						ScreenManager.clearScreens();
						Effects.sfx.stopTrack(87);
						Effects.loadRequested = true;
						Effects.loadGame(Effects.syncEnabled ? ScreenManager.pendingTitle : "mCS", ScreenManager.pendingIndex != -1 ? ScreenManager.pendingIndex : 0);
						return;
					}

					// New game: the campaign progress and record are reset and saved first, then
					// every campaign save of the current profile, named mCS, profile index, an
					// underscore and the slot, is deleted for slots 0 to slotCount inclusive.
					if (screenParam2 == 39)
					{
						ScreenManager.clearScreens();
						PlayerData.instance.resetCells();
						PlayerData.instance.putInt(Effects.campaignRecords, 0);
						PlayerData.instance.save();

						for (int slot = 0; slot <= Effects.slotCount; slot++)
						{
							if (Effects.hasSave("mCS", slot))
							{
								// Deletion errors are ignored, so one missing store does not stop
								// the remaining slots from being deleted.
								try
								{
									RecordStore.deleteRecordStore(new StringBuffer().append("mCS").append(SaveSlots.currentIndex())
											.append("_").append(slot).toString());
								}
								catch (Exception ignored)
								{
								}
							}
						}

						Effects.setState(12);
						break commandSwitch;
					}

					if (screenParam2 == 28)
					{
						Effects.shutdown();
						Main.running = false;
						break commandSwitch;
					}

					if (screenParam2 == 48)
					{
						Effects.openScreen(6);
						break commandSwitch;
					}
					break;
				}

				// Questions asked from the pause screen (18).
				if (screenParam == 18)
				{
					if (screenParam2 == 26)
					{
						// Save: the HUD message is cleared and its fill reset with profileSwitch
						// raised, and the screen is repainted before the save blocks, then the
						// flag is lowered and the game resumes.
						ScreenManager.clearScreens();
						Main.canvas.repaintNow();
						profileSwitch = true;
						BattleHud.showMessage((String) null);
						BattleHud.fillPercent = 0;
						Main.canvas.repaintNow();
						Effects.saveGame(!Effects.isSkirmish() ? "mCS" : "mSS", ScreenManager.pendingIndex != -1 ? ScreenManager.pendingIndex : 0);
						profileSwitch = false;
						Effects.setState(hudRow);
						return;
					}

					if (screenParam2 == 27)
					{
						Effects.sfx.stopTracks(true);
						Effects.loadGame(!Effects.isSkirmish() ? "mCS" : "mSS", ScreenManager.pendingIndex != -1 ? ScreenManager.pendingIndex : 0);
						return;
					}

					// The gold purchase is checked with canPurchase(0); a refusal opens the
					// failure dialog, otherwise the game resumes.
					if (screenParam2 == 28)
					{
						if (!PlayerData.instance.canPurchase(0))
						{
							showDialog(-1, GameData.translate("kdPurchaseHead"), GameData.translate("kdPurchaseGoldFail"));
							break commandSwitch;
						}

						returnToState();
						resetState();
						break commandSwitch;
					}

					// Leaving to the main menu syncs progress first when sync is on, except in
					// game mode 17, then stops all tracks and goes to the skirmish menu or the
					// campaign state.
					if (screenParam2 == 29)
					{
						ScreenManager.clearScreens();

						if (Effects.syncEnabled && World.gameMode != 17)
						{
							Effects.syncProgress();
						}

						Main.clearInput();
						Effects.sfx.stopTracks(true);

						if (Effects.isSkirmish())
						{
							Effects.setState(29);
							GameMenu.initMenu();
							break commandSwitch;
						}

						Effects.setState(12);
						break commandSwitch;
					}

					// Restart: a campaign level is reloaded under state 2, a skirmish goes to
					// state 5, and both end in state 20.
					if (screenParam2 == 50)
					{
						Effects.sfx.stopTracks(true);

						if (!Effects.isSkirmish())
						{
							Effects.state = 2;

							try
							{
								Effects.loadLevel(World.gameMode, false);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							Effects.setState(5);
						}

						Effects.state = 20;
						return;
					}
					break;
				}

				if (screenParam2 == 6)
				{
					showScreen(screenParam2);
					return;
				}

				// Deleting a profile: wasCurrent is true when no profile is loaded or the deleted
				// one is the active one, and the profile list is shown with that flag.
				if (screenParam2 == 7)
				{
					boolean wasCurrent = PlayerData.instance == null || SaveSlots.currentIndex() == profileIndex;
					SaveSlots.removeSlot(profileIndex);
					ScreenManager.showListScreen(SaveSlots.getNames(), wasCurrent);
					break commandSwitch;
				}

				if (screenParam2 == 17)
				{
					Effects.openScreen(2);
					break commandSwitch;
				}

				// Sound on at start: with existing profiles and either saved default on, the saved
				// defaults are restored; otherwise both sound and music turn on.
				if (screenParam2 == 22)
				{
					if (SaveSlots.size() != 0 && (Effects.defaultSound || Effects.defaultMusic))
					{
						SoundPlayer.soundOn = Effects.defaultSound;
						SoundPlayer.musicOn = Effects.defaultMusic;
					}
					else
					{
						SoundPlayer.soundOn = true;
						SoundPlayer.musicOn = true;
					}

					PlayerData.saveSettings();
					Effects.playMusic(87);
					resetState();
					ScreenManager.showListScreen(SaveSlots.getNames(), true);
					break commandSwitch;
				}

				if (screenParam2 == 23)
				{
					Effects.openScreen(1);
					return;
				}

				if (screenParam2 == 28)
				{
					Effects.shutdown();
					Main.running = false;
					break commandSwitch;
				}
				break;

			// Confirming the name entry: a name already in use opens an error dialog with
			// parameter 8, whose confirmation reopens the name entry; a new name becomes a
			// profile.
			case 8:
				if (SaveSlots.containsName(itemLabels[0]))
				{
					showDialog(8, GameData.translate("kdError"), BitmapFont2.format(GameData.translate("kdErrorProfileEql"), new Object[]
					{ itemLabels[0] }));
					return;
				}

				SaveSlots.addSlot(itemLabels[0]);
				ScreenManager.showTextPanel(Effects.menuData);
				ScreenManager.endTransition();
				resetState();
				return;

			// Info dialog from showDialog: parameter -1 returns to the game, 8 goes back to the
			// name entry, any other value only closes it.
			case 9:
				if (screenParam2 == -1)
				{
					returnToState();
					resetState();
					return;
				}

				if (screenParam2 == 8)
				{
					showNameEntry(7);
					break commandSwitch;
				}

				resetState();
				return;

			case 12:
			{
				// complete is read before resetState to choose the destination: after a confirmed
				// result the campaign state, otherwise the remembered game state.
				boolean finished = complete;
				resetState();

				if (finished)
				{
					Effects.setState(12);
					break commandSwitch;
				}

				Effects.setState(hudRow);
				break commandSwitch;
			}

			case 14:
				resetState();
				return;

			// Confirming the level result (17) or the end of the game (32). Only screen 17 grants
			// the level achievement and the gold bonuses; complete records the confirmation for
			// the next dialogs.
			case 17:
			case 32:
				if (screenId == 17)
				{
					unlockCurrentLevel();
					checkGoldBonuses();
				}

				complete = true;

				// With service flag 2 the player is asked whether to send the record, the question
				// returning to screen 17; otherwise a campaign goes to state 12 and a skirmish
				// reloads its level.
				if (GameServiceClient.hasFlag(2L))
				{
					int score = PlayerData.instance.getInt(Effects.isSkirmish() ? Effects.skirmishRecords : Effects.campaignRecords);
					showQuestion(17, 17, BitmapFont2.format(GameData.translate("ucSendRecordQ"), new Object[]
					{ new StringBuffer().append(score).append("").toString() }), 65, false);
					break commandSwitch;
				}

				if (!Effects.isSkirmish())
				{
					Effects.setState(12);
					break commandSwitch;
				}

				reloadLevel();
				break commandSwitch;

			// Confirming the failure screen: in a campaign the wizard counters advance and the
			// level reloads under state 2; in a skirmish the game goes to state 5.
			case 19:
				if (!Effects.isSkirmish())
				{
					unlockWizards(1);

					try
					{
						Effects.sfx.stopTracks(true);
						Effects.state = 2;
						BattleHud.showMessage(Effects.loadingText());
						Effects.loadLevel(World.gameMode, false);
						break commandSwitch;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break commandSwitch;
					}
				}

				Effects.sfx.stopTracks(true);
				Effects.setState(5);
				break commandSwitch;

			case 20:
				showScreen(20);
				break commandSwitch;

			// Confirming the gold offer (screen 21) asks the purchase question again with
			// purchasePending raised, so that a refusal goes straight back to the game.
			case 21:
				purchasePending = true;
				showQuestion(28, 18, GameData.translate("kdPurchaseGoldQ"), 65, false);
				break commandSwitch;

			case 25:
				showScreen(24);
				break commandSwitch;

			case 29:
				resetState();
				break commandSwitch;

			// With links on the about screen, the first link of the pair is opened and the second
			// tried when the first fails, or the single link when there is no pair; the app then
			// pauses 100 ms and stops running.
			case 31:
				if (aboutLinks)
				{
					if (aboutHasLinks)
					{
						if (!GameCanvas.openUrl(aboutData[2])) GameCanvas.openUrl(aboutData[3]);
					}
					else
					{
						GameCanvas.openUrl(aboutData[4]);
					}

					Main.sleepMillis(100);
					Main.running = false;
					break commandSwitch;
				}

				resetState();
				return;

			case 34:
				if (!PlayerData.instance.canPurchase(1))
				{
					showDialog(-1, GameData.translate("kdPurchaseHead"), GameData.translate("kdPurchaseLevelFail"));
					break commandSwitch;
				}

				returnToState();
				resetState();
				break;

			// Buying a cheat: spendCoins takes the price from the player's coins; when it refuses,
			// the menu closes and ScreenManager.showDifficultyChoice runs, otherwise the cheat is
			// granted.
			case 38:
				if (!PlayerData.instance.spendCoins(Missions.getCost(ScreenManager.lastMenuId)))
				{
					resetState();
					ScreenManager.showDifficultyChoice();
					return;
				}

				Missions.buyCheat2(ScreenManager.lastMenuId);
				ScreenManager.resetMenuState();
				resetState();
				return;

			// Buying the crystal pack chosen by showScreen(40), whose index is in screenParam.
			case 40:
				if (!PlayerData.instance.canPurchase(screenParam))
				{
					showDialog(-1, GameData.translate("kdPurchaseHead"), GameData.translate("kdPurchaseFail"));
					break commandSwitch;
				}

				returnToState();
				resetState();
				break;

			default:
				break;
			}
			return;

		// The cancel tile (id 1) of dialogs.
		case 1:
			switch (screenId)
			{
			// Declining on the level result still grants the level and bonus achievements, but
			// records complete as false and, without the record question, returns to the game
			// state.
			case 17:
			case 32:
				if (screenId == 17)
				{
					unlockCurrentLevel();
					checkGoldBonuses();
				}

				complete = false;

				if (GameServiceClient.hasFlag(2L))
				{
					int score = PlayerData.instance.getInt(Effects.campaignRecords);
					showQuestion(17, 17, BitmapFont2.format(GameData.translate("ucSendRecordQ"), new Object[]
					{ new StringBuffer().append("").append(score).toString() }), 65, false);
					return;
				}

				Effects.setState(hudRow);
				return;

			// Declining the replay on the failure screen: in a campaign the wizard counters
			// advance and the campaign state opens; in a skirmish the level is reloaded.
			case 19:
				Effects.sfx.stopTracks(true);

				if (!Effects.isSkirmish())
				{
					unlockWizards(1);
					Effects.setState(12);
					return;
				}

				reloadLevel();
				return;

			case 21:
				Effects.setState(hudRow);
				return;

			case 31:
				GameCanvas.openUrl(aboutData[4]);
				Main.sleepMillis(100);
				Main.running = false;
				return;

			case 34:
			case 38:
			case 40:
				resetState();
				return;

			// Other dialogs, mostly questions, resolved by the asking screen in screenParam.
			default:
				if (screenParam2 == 28 && Effects.state == 11)
				{
					break;
				}

				if (screenParam == 7)
				{
					ScreenManager.showListScreen(SaveSlots.getNames(), false);
					return;
				}

				if (screenParam == 17)
				{
					if (!Effects.isSkirmish())
					{
						Effects.setState(complete ? 12 : hudRow);
						return;
					}

					reloadLevel();
					return;
				}

				if (screenParam == 18)
				{
					// A refusal of the purchase question asked after the gold offer returns
					// straight to the game.
					if (screenParam2 == 28 && purchasePending)
					{
						purchasePending = false;
						Effects.setState(hudRow);
						return;
					}

					// Refusing to save or load with sync on shows the info screen for the current
					// save type.
					if (Effects.syncEnabled && (screenParam2 == 27 || screenParam2 == 26))
					{
						ScreenManager.showInfoScreen(!Effects.isSkirmish() ? "mCS" : "mSS", screenParam2 == 27);
					}

					resetState();
					return;
				}

				if (screenParam == 22)
				{
					SoundPlayer.soundOn = false;
					SoundPlayer.musicOn = false;
					PlayerData.saveSettings();
					Effects.sfx.stopTracks(true);
					resetState();
					ScreenManager.showListScreen(SaveSlots.getNames(), true);
					return;
				}

				if (screenParam == 28 && screenParam2 == 48)
				{
					Effects.shutdown();
					Main.running = false;
					return;
				}

				if (screenParam == 26)
				{
					if (Effects.syncEnabled && screenParam2 == 27)
					{
						ScreenManager.showInfoScreen("mCS", true);
					}

					resetState();
					return;
				}

				if (screenParam == 36)
				{
					if (Effects.syncEnabled && screenParam2 == 27)
					{
						ScreenManager.showInfoScreen("mSS", true);
					}

					resetState();
					return;
				}

				// Any other asking screen is rebuilt, so a refusal lands back where the question
				// came from.
				if (screenParam != -1)
				{
					showScreen(screenParam);
					return;
				}

				resetState();
				return;
			}
			break;

		// From here on the ids belong to menu buttons.
		case 2:
			showScreen(26);
			return;

		case 3:
			showScreen(2);
			return;

		case 4:
			showScreen(3);
			return;

		case 5:
			showScreen(4);
			return;

		// These ids need no action; the menu is already hidden.
		case 6:
			return;

		case 7:
			return;

		case 8:
			return;

		case 9:
			Effects.openScreen(0);
			return;

		case 10:
			showProfiles(SaveSlots.getNames(), false);
			return;

		// The assignment flips the flag and the test reads the new value; the pressed row's label
		// is rewritten to match.
		case 11:
			if (SoundPlayer.soundOn = !SoundPlayer.soundOn)
			{
				itemLabels[selectedIndex] = new StringBuffer().append(GameData.translate("kdSound")).append(" ").append(GameData.translate("kdOn")).toString();
				return;
			}

			itemLabels[selectedIndex] = new StringBuffer().append(GameData.translate("kdSound")).append(" ").append(GameData.translate("kdOff")).toString();
			return;

		// Back: the difficulty screen (33) goes to state 13, the profile list returns to the list
		// screen, and any other screen rebuilds its parent screen from screenParam.
		case 12:
			if (screenId == 33)
			{
				Effects.setState(13);
				return;
			}

			if (screenParam == 7)
			{
				ScreenManager.showListScreen(SaveSlots.getNames(), PlayerData.instance == null);
				return;
			}

			if (screenParam != -1)
			{
				showScreen(screenParam);
				return;
			}
			break;

		case 13:
			showScreen(13);
			return;

		case 14:
			resetState();
			Effects.setState(28);
			return;

		case 15:
			showScreen(24);
			return;

		case 16:
			showScreen(31);
			return;

		case 17:
			showNameEntry(screenId);
			return;

		// Opening the online scores: when the link opens the app shuts down; otherwise the record
		// dialog's id 19 closes according to complete, and the other ids return to state 11 and
		// the text panel.
		case 19:
		case 20:
		case 54:
			if (GameCanvas.openUrl(PlayerData.instance.buildScoreUrl(Effects.isSkirmish() ? Effects.skirmishRecords : Effects.campaignRecords, 0, 10, 0, 0)))
			{
				Effects.shutdown();
				Main.running = false;
				return;
			}

			if (hoverIndex == 19)
			{
				if (complete)
				{
					if (!Effects.isSkirmish())
					{
						Effects.setState(12);
					}
					else
					{
						reloadLevel();
					}

					resetState();
					return;
				}

				showScreen(18);
				return;
			}

			Effects.setState(11);
			ScreenManager.showTextPanel(Effects.menuData);
			return;

		case 21:
			showScreen(16);
			return;

		case 22:
			Effects.openScreen(4);
			return;

		case 24:
			Effects.setState(hudRow);
			return;

		case 25:
			Effects.setState(12);
			return;

		case 26:
			showQuestion(26, 18, GameData.translate("kdSaveQ"), 65, false);
			return;

		// The load question gets a second sentence when asked from the pause screen, and returns
		// there; from elsewhere it returns to screen 26.
		case 27:
			showQuestion(27, screenId == 18 ? 18 : 26,
					new StringBuffer().append(GameData.translate("kdLoadQ"))
					.append(screenId == 18 ? new StringBuffer().append(" ").append(GameData.translate("kdLoadQ2")).toString() : "")
					.toString(), 65, false);
			return;

		case 28:
			purchasePending = false;
			showQuestion(28, 18, GameData.translate("kdPurchaseGoldQ"), 65, false);
			return;

		case 29:
			showQuestion(29, 18, GameData.translate("kdExitToMainMenuQ"), 65, false);
			return;

		case 30:
			if (!Effects.isSkirmish())
			{
				showDialog(18, GameData.translate("sTaskHead"), GameData.translate(new StringBuffer().append("sTaskL").append(World.gameMode).toString()));
				return;
			}

			showDialog(18, GameData.translate("sTaskHead"), GameMenu.getTaskTitle());
			return;

		case 31:
			showHelpSection(31);
			return;

		case 32:
			showHelpSection(32);
			return;

		case 33:
			showHelpSection(33);
			return;

		case 34:
			showHelpSection(34);
			return;

		case 35:
			showHelpSection(35);
			return;

		case 38:
			resetState();
			Effects.setState(12);
			return;

		// New game starts at once when the campaign's first cell is in state 2; otherwise the
		// player must confirm.
		case 39:
			if (PlayerData.instance.cells[1][0].get() == 2)
			{
				Effects.setState(12);
				return;
			}

			showQuestion(39, 26, GameData.translate("kdNewGameQ"), 65, false);
			return;

		case 41:
			showQuestion(28, screenId, GameData.translate("kdExitQ"), 65, false);
			return;

		// Opens the update link built from the app data and the player's name, then shuts the app
		// down.
		case 42:
			GameCanvas.openUrl(buildUpdateUrl(AppInfo.secret(), AppInfo.appId(), GameData.getPlayerName(), AppInfo.platform(), AppInfo.version()));
			Effects.shutdown();
			Main.running = false;
			return;

		// The three difficulty buttons set difficulty 0, 1 or 2 and start state 2.
		case 44:
			PlayerData.instance.difficulty = 0;
			Effects.setState(2);
			return;

		case 45:
			PlayerData.instance.difficulty = 1;
			Effects.setState(2);
			return;

		case 46:
			PlayerData.instance.difficulty = 2;
			Effects.setState(2);
			return;

		case 48:
			showQuestion(48, 26, GameData.translate("kdSynchGameQ"), 65, false);
			break;

		case 53:
			Effects.openScreen(5);
			return;

		default:
			break;
		}
	}

	/**
	 * Reacts to the id in hoverIndex and is called twice per selection. On release, from
	 * handleSelection, it applies edits in place (toggles, typing, help paging) or starts the exit
	 * animation with setMode(animMode, false). When that exit ends, update calls it again with
	 * menuState 2 and animIn false, and it passes the id to handleCommand. The profile list breaks
	 * this pattern: loading a profile happens on release and the next screen after the exit.
	 */
	private static final void handleKey()
	{
		switch (screenId)
		{
		case 2:
			// Id 47 toggles the profile's autoSave flag and relabels the pressed button; the menu
			// stays open.
			if (hoverIndex == 47)
			{
				PlayerData profile;
				(profile = PlayerData.instance).autoSave = !profile.autoSave;
				itemLabels[selectedIndex] = new StringBuffer().append(GameData.translate("kdScreenShot")).append(" ")
						.append(profile.autoSave ? GameData.translate("kdOn") : GameData.translate("kdOff")).toString();
				return;
			}

			// Id 43 cycles the difficulty 0, 1, 2, 0 and shows the new level in the pressed
			// button's label.
			if (hoverIndex == 43)
			{
				PlayerData.instance.difficulty++;

				if (PlayerData.instance.difficulty > 2)
				{
					PlayerData.instance.difficulty = 0;
				}

				itemLabels[selectedIndex] = new StringBuffer().append(GameData.translate("kDiffLevel")).append(PlayerData.instance.difficulty).toString();
				return;
			}

			// handleSoundToggle returns true when it handled id 11; the menu then stays open.
			if (!handleSoundToggle())
			{
				if (menuState == 2 && !animIn)
				{
					handleCommand(hoverIndex);
					return;
				}

				setMode(animMode, false);
				return;
			}
			break;

		case 7:
			// Ids 12 and 17 take the normal route; the name buttons have negative ids and the slot
			// icons positive ids, both built by showProfiles from the list position.
			if (hoverIndex != 12 && hoverIndex != 17)
			{
				// A name button loads its profile on release (id -2 is slot 0, -3 slot 1) and
				// starts the exit; after the exit the list screen (1) opens.
				if (hoverIndex < 0)
				{
					if (menuState == 2 && !animIn)
					{
						showScreen(1);
						return;
					}

					SaveSlots.loadSlot(-hoverIndex - 2);
					setMode(animMode, false);
					return;
				}

				// A slot icon asks, after the exit, whether to delete that profile; id 2 is slot
				// 0.
				if (menuState == 2 && !animIn)
				{
					profileIndex = hoverIndex - 2;
					String[] names = SaveSlots.getNames();
					showQuestion(7, 7, BitmapFont2.format(GameData.translate("kdProfileDeleteQ"), new Object[]
					{ names[profileIndex] }), 65, false);
					return;
				}

				setMode(animMode, false);
				return;
			}

			if (menuState == 2 && !animIn)
			{
				handleCommand(hoverIndex);
				return;
			}

			setMode(animMode, false);
			return;

		case 8:
			// On the name entry, every id other than confirm (0) and back (12) is a key: 18
			// deletes the last character, any other id is appended as a character, since key ids
			// are their character codes. Names stop at 15 characters.
			if (hoverIndex != 0 && hoverIndex != 12)
			{
				String name = itemLabels[0];

				if (hoverIndex != 18)
				{
					if (name.length() < 15)
					{
						name = new StringBuffer().append(name).append((char) hoverIndex).toString();
					}
				}
				else if (name.length() > 0)
				{
					name = name.substring(0, name.length() - 1);
				}

				// Slot 11 holds the text width, which places the cursor drawn by drawPanel.
				itemRects[0][11] = textFont.measureWidth(name);
				itemLabels[0] = name;
				return;
			}

			// Confirming an empty name is ignored.
			if (hoverIndex == 0 && itemLabels[0].length() == 0)
			{
				hoverIndex = -1;
				return;
			}

			if (menuState == 2 && !animIn)
			{
				handleCommand(hoverIndex);
				return;
			}

			setMode(animMode, false);
			return;

		case 18:
			if (!handleSoundToggle())
			{
				if (menuState == 2 && !animIn)
				{
					handleCommand(hoverIndex);
					return;
				}

				setMode(animMode, false);
				return;
			}
			break;

		case 25:
			// The help arrows page through entries, clamped to 0 and helpMax, and re-lay the text
			// panel; the menu stays open.
			if (hoverIndex == 36)
			{
				if (--helpPos < 0)
				{
					helpPos = 0;
					return;
				}

				layoutHelp(helpPos);
				return;
			}

			if (hoverIndex == 37)
			{
				if (++helpPos > helpMax)
				{
					helpPos = helpMax;
					return;
				}

				layoutHelp(helpPos);
				return;
			}

			if (menuState == 2 && !animIn)
			{
				handleCommand(hoverIndex);
				return;
			}

			setMode(animMode, false);
			return;

		default:
			if (menuState == 2 && !animIn)
			{
				handleCommand(hoverIndex);
				return;
			}

			setMode(animMode, false);
			break;
		}
	}

	/**
	 * Starts an entry (appear true) or exit animation and puts the menu in menuState 2. Mode 0
	 * drops the whole menu from one menu height above the screen to the vertically centred y, or
	 * lifts it out again, and sets up the arrow chain. Mode 1 slides the buttons: on entry each
	 * item's target centre is saved and the item is moved to x = menuWidth. On exit some screens
	 * also tell ScreenManager that the transition has ended.
	 */
	public static final void setMode(int mode, boolean appear)
	{
		animMode = mode;
		animIn = appear;
		// Pixels per tick for mode 1, a twentieth of the screen width (12 on a 240 pixel screen);
		// mode 0 overwrites it with a direction.
		animStep = GameCanvas.screenWidth / 20;

		switch (mode)
		{
		case 0:
			animStep = appear ? 1 : -1;
			// The centred position: a 200 pixel menu on a 320 pixel screen settles at y 60.
			animTargetY = appear ? GameCanvas.screenHeight - menuHeight >> 1 : -menuHeight;

			if (appear)
			{
				scrollY = -menuHeight;
			}

			itemArrived[0] = false;

			// The last panel becomes the central panel whose sides carry the arrow chain.
			for (int i = 0; i < itemCount; i++)
			{
				if (itemRects[i][5] == 1)
				{
					centerIndex = i;
				}
			}

			showArrows = true;

			if (!hasLeftPanel())
			{
				// Without a title bar the chain hangs an eighth of the panel width in from each
				// side; with one, half a border in from the title's ends.
				arrowLeftX = menuX + (itemRects[centerIndex][0] + (itemRects[centerIndex][2] >> 3));
				arrowRightX = menuX + (itemRects[centerIndex][0] + itemRects[centerIndex][2] - (itemRects[centerIndex][2] >> 3));
			}
			else
			{
				arrowLeftX = menuX + (itemRects[0][0] + (itemWidths[2] >> 1));
				arrowRightX = menuX + (itemRects[0][0] + itemRects[0][2] - (itemWidths[2] >> 1));
			}

			arrowStep = Animation.getFrameHeight(6, 0);

			if (animIn)
			{
				Effects.sfx.play(21, 0);
			}
			break;

		case 1:
			// The sign makes entering items move left and leaving items move right.
			animStep = appear ? -animStep : animStep;

			if (appear)
			{
				// Each item's target is its laid-out centre; all items then wait off to the right
				// at x = menuWidth.
				for (int i = 0; i < itemCount; i++)
				{
					itemTargets[i] = itemRects[i][0] + (itemRects[i][2] >> 1);
					itemRects[i][0] = menuWidth;
					itemArrived[i] = false;
				}
			}

			lastVisible = 0;
			firstVisible = 0;
			break;

		default:
			break;
		}

		menuState = 2;
		slideTick = 0;

		// On exit, question dialogs end the transition only for certain asker and question pairs;
		// screens 14 and 31 always do, screen 9 only when screenParam2 is 18, and screen 37
		// always.
		if (!appear)
		{
			switch (screenId)
			{
			case 5:
				if ((screenParam != 26 && screenParam != 36 || screenParam2 != 27 && screenParam2 != 39 && screenParam2 != 48)
						&& screenParam != 18 && screenParam2 != 28
						|| (screenParam2 == 27 || screenParam2 == 26) && hoverIndex != 0 && Effects.syncEnabled)
				{
					return;
				}

				ScreenManager.endTransition();
				return;

			case 9:
				if (screenParam2 == 18)
				{
					break;
				}
				return;

			case 14:
			case 31:
				ScreenManager.endTransition();
				return;

			case 37:
				break;

			default:
				return;
			}

			ScreenManager.endTransition();
		}
	}

	/**
	 * Appends a button item (kind 0) at itemCount, reusing the slot's array when it has at least
	 * 16 entries and clearing it to -1 first. Other slots: 6 type (1 single frame, 2 stretched
	 * from segments, 4 tile), 7 sprite, 8 icon sprite, 9 segment count, 10 set to 1 when the next
	 * item shares this row, 11 the sprite's frame count, 12 the last press frame offset, 13 the
	 * current offset, 14 layout flags, 15 highlight sprite. itemCount must stay below 40, the size
	 * of the arrays.
	 */
	private static final void addItem(int type, int id, int sprite, int iconSprite, int width, String label, int rowFlag, int flags)
	{
		int[] rect;

		if (itemRects[itemCount] != null && 16 <= itemRects[itemCount].length)
			rect = itemRects[itemCount];
		else
			rect = new int[16];

		clearRect(rect);
		rect[4] = id;
		rect[7] = sprite;
		rect[8] = iconSprite;
		rect[5] = 0;
		rect[10] = rowFlag;
		rect[14] = flags;
		rect[3] = Animation.getFrameHeight(sprite, 0);
		int frameWidth = Animation.getFrameWidth(sprite, 0);
		rect[6] = type;

		switch (type)
		{
		case 1:
			rect[6] = 1;
			rect[2] = frameWidth;
			rect[12] = 0;
			break;

		case 2:
			rect[6] = 2;
			rect[2] = width;
			// A stretched button is a whole number of segments wide: width 100 with 16 pixel
			// segments gives 6 segments and 96 pixels.
			rect[9] = width / frameWidth;
			rect[2] = rect[9] * frameWidth;

			if (iconSprite != -1)
			{
				// The press animation runs from the sprite up to the icon sprite: with sprite 21
				// and icon 23 slot 12 is 2, and drawItem draws sprite 21, 22 and 23 as the press
				// deepens.
				rect[12] = iconSprite - sprite;
			}
			break;

		case 4:
			rect[6] = 4;
			rect[2] = frameWidth;
			rect[12] = 0;
			break;

		default:
			break;
		}

		if (sprite != -1)
		{
			rect[11] = Animation.getFrameCountOf(sprite);
		}

		rect[13] = 0;
		// The array is stored back because a new one may have been made above.
		itemRects[itemCount] = rect;
		itemLabels[itemCount++] = label;
	}

	/**
	 * Adds a stretched button of sprite 21 with press frames up to sprite 23. Back (id 12) is a
	 * quarter screen minus one segment wide, other buttons half a screen minus two segments, and a
	 * longer label in the header font widens it; layoutItems later gives all non-Back buttons the
	 * widest width.
	 */
	private static final void addButton(int id, int sprite, int iconSprite, String label, int rowFlag, int flags)
	{
		int buttonWidth = id == 12 ? (GameCanvas.screenWidth >> 2) - Animation.getFrameWidth(21, 0) : (GameCanvas.screenWidth >> 1) - (Animation.getFrameWidth(21, 0) << 1);

		if (headerFont.measureWidth(label) > buttonWidth)
			buttonWidth = headerFont.measureWidth(label);

		addItem(2, id, 21, 23, buttonWidth, label, 0, flags);
	}

	/**
	 * A single-frame item with a highlight sprite in slot 15.
	 */
	private static final void addSlot(int id, int sprite, int iconSprite, int highlight, String label, int rowFlag, int flags)
	{
		addItem(1, id, sprite, iconSprite, -1, label, rowFlag, flags);
		itemRects[itemCount - 1][15] = highlight;
	}

	/**
	 * A tile item (type 4) with a highlight sprite in slot 15.
	 */
	private static void addTile(int id, int sprite, int iconSprite, int highlight, String label, int rowFlag, int flags)
	{
		addItem(4, id, sprite, iconSprite, -1, label, rowFlag, flags);
		itemRects[itemCount - 1][15] = highlight;
	}

	/**
	 * Draws one button item and advances its press animation: slot 13 climbs by one per frame up
	 * to slot 12 while pressed and falls back to 0 otherwise. It draws the highlight, then the
	 * body by type, then the label. A fully pressed button uses the header font; on the profile
	 * list the names that PlayerData.isNamed accepts use the small or bold font.
	 */
	private static final void drawItem(Graphics graphics, int index)
	{
		int[] rect;
		if ((rect = itemRects[index]) == null)
			return;

		// During the profile list's animation the slot icons are not drawn.
		if (menuState == 2 && screenId == 7 && rect[6] == 1)
			return;

		int x = menuX + rect[0];
		int y = scrollY + rect[1];
		int width = rect[2];
		int height = rect[3];

		if (pressedIndex == rect[4])
		{
			rect[13]++;

			if (rect[13] > rect[12])
			{
				rect[13] = rect[12];
			}
		}
		else if (rect[13] != 0)
		{
			rect[13]--;

			if (rect[13] < 0)
				rect[13] = 0;
		}

		if (rect[15] != -1)
		{
			// Highlight sprite 8 is drawn as two layered frames placed by the flags: flag 8
			// centres it horizontally with frame 3, flag 0x10 puts it at the left edge on the
			// right half of the screen with frame 2, else at the right edge.
			if (rect[15] == 8)
			{
				int frame = 0;
				int offsetX = 0;
				int offsetY = 0;

				if ((rect[14] & 8) == 8)
				{
					frame = 3;
					offsetX = rect[2] >> 1;
				}
				else if ((rect[14] & 0x10) == 16)
				{
					if (x > GameCanvas.screenWidth >> 1)
					{
						frame = 2;
					}
					else
					{
						offsetX = rect[2];
					}

					offsetY = rect[3] >> 1;
				}

				Animation.drawFrame(graphics, x + offsetX, y + offsetY, 8, frame);
				Animation.drawFrame(graphics, x + offsetX, y + offsetY, 8, frame + 4);
			}
			else if (rect[15] == 51202)
			{
				int frame = 0;

				if ((rect[14] & 8) == 8)
				{
					frame = 1;
				}

				Animation.drawFrame(graphics, x + (rect[2] >> 1), y + (rect[3] >> 1), 51202, frame);
			}
		}

		if (rect[6] == 2)
		{
			// Pressed frames may differ in size from the resting one, so the body is re-centred on
			// the item's rectangle.
			int segment = Animation.getFrameWidth(rect[7] + rect[13], 0);
			height = Animation.getFrameHeight(rect[7] + rect[13], 0);
			width = segment * rect[9];
			y -= height - rect[3] >> 1;
			x -= width - rect[2] >> 1;
			Animation.drawFrame(graphics, x, y, rect[7] + rect[13], 0);
			int segmentX = x + segment;

			// The loop runs slot 9 minus 2 times, so caps and middles together fill the segment
			// count: 6 segments give a cap, 4 middles and a cap.
			for (int i = rect[9] - 3; i >= 0; i--)
			{
				Animation.drawFrame(graphics, segmentX, y, rect[7] + rect[13], 1);
				segmentX += segment;
			}

			Animation.drawFrame(graphics, segmentX, y, rect[7] + rect[13], 2);
		}
		else if (rect[6] == 1)
		{
			int frame;
			int iconFrame = frame = pressedIndex == rect[4] ? 1 : 0;

			// On the help screen, the previous arrow on the first entry and the next arrow on the
			// last entry use frame 2.
			if (screenId == 25 && (helpPos == 0 && rect[4] == 36 || helpPos == helpMax && rect[4] == 37))
			{
				frame = 2;
			}

			Animation.drawFrame(graphics, x, y, rect[7], frame);

			if (rect[8] == 26)
			{
				iconFrame = 0;
			}

			if (rect[8] != -1)
			{
				// Icons normally come from sprite 68 at frame slot 8 plus the press frame,
				// centred; on screens 33 and 8 slot 8 names its own sprite, drawn at the left
				// edge.
				if (screenId != 33 && screenId != 8)
					Animation.drawFrame(graphics, x + (width >> 1), y + (height >> 1), 68, rect[8] + iconFrame);
				else
					Animation.drawFrame(graphics, x, y + (height >> 1), rect[8], 0);
			}
		}
		else if (rect[6] == 4)
		{
			int frame;
			int iconFrame = frame = pressedIndex == rect[4] ? 1 : 0;

			// A pressed tile with a highlight sprite shows that sprite centred instead of its base
			// frame.
			if (frame == 1 && rect[15] != -1 && rect[15] != 51202)
			{
				int size = Animation.getFrameWidth(rect[15], 0);
				Animation.drawFrame(graphics, x + (rect[2] - size >> 1), y + (rect[3] - size >> 1), rect[15], 0);
			}
			else
			{
				Animation.drawFrame(graphics, x, y, rect[7], 0);
			}

			if (rect[8] != -1)
			{
				Animation.drawFrame(graphics, x, y, rect[8], iconFrame);
			}
		}

		String label;

		if ((label = itemLabels[index]) != null)
		{
			// The header font is used only when the press animation has reached its last frame.
			if (rect[13] != 0 && rect[13] == rect[12])
			{
				if (screenId == 7 && PlayerData.isNamed(label))
				{
					smallFont.drawString(graphics, label, x + (width >> 1), y + (height >> 1), 65);
					return;
				}

				headerFont.drawString(graphics, label, x + (width >> 1), y + (height >> 1), 65);
				return;
			}

			if (screenId == 7 && PlayerData.isNamed(label))
			{
				boldFont.drawString(graphics, label, x + (width >> 1), y + (height >> 1), 65);
				return;
			}

			if (rect[7] == 51201)
			{
				textFont.drawString(graphics, label, x + (width >> 1), y + (height >> 1), 65);
				return;
			}

			labelFont.drawString(graphics, label, x + (width >> 1), y + (height >> 1), 65);
		}
	}

	/**
	 * Appends a panel (kind 1) and decides whether its text fits on one line. Long text, or sprite
	 * 65, makes a multi-line box (slot 6 = 1) two thirds of the screen wide with a height chosen
	 * per screenId; shorter text makes a one-line bar (slot 6 = 0) built from segments. Panel
	 * slots: 11 left text margin, 12 laid-out text height, 13 vertical text offset, scrolled when
	 * negative, 15 top text margin, 16 to 18 icon offset, width and frame, 19 text alignment, 20 1
	 * when layoutItems may stretch it, 21 to 24 scroll bar x, thumb width, track height and thumb
	 * position, 25 and 26 text area width and height.
	 */
	private static final void addPanel(int id, int sprite, int iconSprite, int iconFrame, String text, int rowFlag, boolean fitRow, int align, int flags)
	{
		int[] rect;

		if (itemRects[itemCount] != null && 27 <= itemRects[itemCount].length)
		{
			rect = itemRects[itemCount];
		}
		else
		{
			rect = new int[27];
		}

		// hasLeftPanel below reads row 0, which is this one for the first item (not yet there on the first dialog of a start)
		itemRects[itemCount] = rect;
		clearRect(rect);
		rect[4] = id;

		// Callers pass 17 for title bars; those are drawn with sprite 51221.
		if (sprite == 17)
		{
			sprite = 51221;
		}

		rect[7] = sprite;
		rect[8] = iconSprite;
		rect[10] = rowFlag;
		rect[5] = 1;
		rect[14] = flags;
		rect[19] = align;
		rect[20] = fitRow ? 1 : -1;
		// A box is two thirds of the screen wide: 160 on a 240 pixel screen.
		int panelWidth = GameCanvas.screenWidth - GameCanvas.screenWidth / 3;
		int frameWidth = 1;
		rect[15] = 0;
		rect[11] = 0;
		String originalText = text;

		// the name entry reserves room for the longest allowed name
		if (screenId == 8)
		{
			text = "WWWWWWWWWWWWWWW";
		}

		// Multi-line when the text is at least the box width, or always for the framed box sprite
		// 65.
		if (textFont.measureWidth(text) >= panelWidth && sprite != 17 || sprite == 65)
		{
			rect[6] = 1;
			rect[2] = panelWidth;
			// Default height is a third of the screen; result, intro, ranking and score screens
			// use two thirds, the failure screen half, and help or dialogs with an icon two
			// thirds: on a 320 pixel screen 106, 213 or 160.
			rect[3] = GameCanvas.screenHeight / 3;
			new StringBuffer().append("H : ").append(rect[3]).toString();

			if (screenId == 17)
			{
				rect[3] = (GameCanvas.screenHeight >> 1) + GameCanvas.screenHeight / 6;
			}
			else if (screenId == 20)
			{
				rect[3] = Animation.frames[42] != null ? (GameCanvas.screenHeight >> 1) + GameCanvas.screenHeight / 6 : GameCanvas.screenHeight / 3;
			}
			else if (screenId != 25 && (screenId != 0 || rect[8] == -1) && (screenId != 9 || rect[8] == -1))
			{
				if (screenId == 29)
				{
					rect[3] = (GameCanvas.screenHeight >> 1) + GameCanvas.screenHeight / 6;
				}
				else if (screenId == 19)
				{
					rect[3] = GameCanvas.screenHeight >> 1;
				}
				else if (screenId == 14)
				{
					rect[3] = (GameCanvas.screenHeight >> 1) + GameCanvas.screenHeight / 6;
				}
				else if (screenId == 37)
				{
					rect[3] = (GameCanvas.screenHeight >> 1) + GameCanvas.screenHeight / 6;
				}
			}
			else
			{
				rect[3] = GameCanvas.screenHeight / 3 << 1;
				new StringBuffer().append("RECALC DIALOG H : ").append(rect[3]).toString();
			}

			// A framed box is never shorter than the frame it is drawn with.
			if (rect[7] == 65)
			{
				int minHeight = Animation.getFrameHeight(51202, 0);

				if (rect[3] < minHeight)
				{
					rect[3] = minHeight;
				}
			}

			rect[15] = textFont.getLineHeight() / 3;

			if (sprite != -1)
			{
				frameWidth = Animation.getFrameWidth(sprite, 0);
			}

			rect[9] = panelWidth / frameWidth;

			// The framed box adds its border on both sides of both sizes, but never grows within
			// half a tile height of the screen bottom; the left margin becomes the border and the
			// top margin either the title overlap or the border metric.
			if (sprite == 65)
			{
				int border = Animation.getFrameWidth(51220, 0);
				rect[2] += border << 1;
				rect[11] = border;
				rect[3] += border << 1;

				if (rect[3] >= GameCanvas.screenHeight - (Animation.getFrameHeight(51201, 0) >> 1))
					rect[3] = GameCanvas.screenHeight - (Animation.getFrameHeight(51201, 0) >> 1);

				if (hasLeftPanel())
					rect[15] = leftPanelOffset();
				else
					rect[15] = itemWidths[2];
			}

			// Text width is the width minus the left margin on both sides, and the text height is
			// measured at that width.
			rect[25] = rect[2] - (rect[11] << 1);
			rect[12] = textFont.getTextHeight(text, 0, 0, rect[25], rect[3], align);

			if (sprite == 65)
			{
				int border = Animation.getFrameWidth(51220, 0);
				int cornerHeight = Animation.getFrameHeight(51217, 4);
				int inset = border - (cornerHeight + (itemWidths[2] - cornerHeight >> 1));

				// With a title bar the box's top is tucked under it, so only one top margin and
				// the inset are taken from the height; otherwise top and bottom margins are both
				// removed.
				if (hasLeftPanel())
					rect[26] = rect[3] - rect[15] - inset;
				else
					rect[26] = rect[3] - (rect[15] << 1);
			}
			else
			{
				rect[26] = rect[3] - (rect[15] << 1);
			}

			// The offset centres short text; -1 marks text that overflows, which the scroll-bar
			// step below checks.
			rect[13] = centerOffset(rect[12], rect[26], true);
		}
		else
		{
			// A one-line bar is sized to its text, then rounded up to whole segments plus two end
			// caps.
			rect[2] = textFont.measureWidth(text);
			rect[3] = textFont.getLineHeight();
			rect[6] = 0;

			if (sprite != -1)
			{
				rect[3] = Animation.getFrameHeight(sprite, 0);
				int edge = Animation.getFrameWidth(sprite, 0);
				int segment = Animation.getFrameWidth(sprite, 1);

				// Title bars are at least the box width minus two caps. With 8 pixel caps and 10
				// pixel segments on a 240 pixel screen the inner width 144 gives 13 segments,
				// rounded up to 14 because 144 exceeds 130, and a bar 156 wide.
				if (sprite == 51221)
				{
					int innerWidth = GameCanvas.screenWidth - GameCanvas.screenWidth / 3 - (edge << 1);

					if (innerWidth > rect[2] + edge)
					{
						rect[2] = innerWidth;
						rect[9] = (rect[2] - (edge << 1)) / segment + 1;
					}
					else
					{
						rect[9] = (rect[2] - edge) / segment + 1;
					}
				}
				else
				{
					rect[9] = (rect[2] - (edge << 1)) / segment + 1;
				}

				if (rect[2] > rect[9] * segment)
				{
					rect[9]++;
				}

				rect[2] = rect[9] * segment + (edge << 1);
			}

			if (screenId == 8)
			{
				text = originalText;
			}

			// Slot 11 holds the text width and slot 15 the line height, which place the name
			// entry's cursor.
			rect[11] = textFont.measureWidth(text);
			rect[15] = textFont.getLineHeight();
		}

		// An icon in a framed box narrows the text area by the icon's width and its offset, and
		// the text is measured again.
		if (iconSprite != -1 && sprite == 65)
		{
			rect[16] = ((int[]) GameData.dataTable.get("iCoords16"))[0];
			rect[17] = Animation.getFrameWidth(iconSprite, iconFrame);
			rect[18] = iconFrame;
			rect[25] = rect[2] - rect[17] - (rect[11] << 1) - rect[16];
			rect[12] = textFont.getTextHeight(text, 0, 0, rect[25], rect[3], align);
			rect[13] = centerOffset(rect[12], rect[26], true);
		}

		// text does not fit: reserve room for the scroll bar
		if (rect[6] == 1 && rect[13] == -1)
		{
			rect[22] = Animation.getFrameWidth(18, 0);
			rect[23] = rect[26];
			rect[21] = itemWidths[2];
			int oldMargin = rect[11];
			// The left margin now spans the scroll bar: with a border metric of 12 and a 16 pixel
			// thumb the bar sits at 12 and text starts at 32. The text is re-measured at the
			// narrower width and starts from the top.
			rect[11] = rect[21] + rect[22] + (rect[22] >> 2);
			rect[25] = rect[2] - rect[17] - rect[11] - rect[16] - oldMargin;
			rect[12] = textFont.getTextHeight(text, 0, 0, rect[25], rect[3], align);
			rect[24] = 0;
			rect[13] = centerOffset(rect[12], rect[26], false);
		}

		// a wrapped name field also gets its real text back
		if (screenId == 8)
			text = originalText;

		itemRects[itemCount] = rect;
		itemLabels[itemCount++] = text;
	}

	/**
	 * Draws one panel: the framed box through drawPanelFrame, or a three-frame bar filled from
	 * both ends, then any icon, the scroll bar when the text is taller than its area, and the
	 * text. One-line bars draw the label aligned by slot 19 and, on the name entry, a blinking
	 * cursor. Boxes clip to the text area and draw the ranking table on screen 14, the score
	 * counter and animations above the text on 17, stars above the text on 37, or just the text,
	 * starting slot 13 pixels down. The height layoutText returns is stored back in slot 12.
	 */
	private static final void drawPanel(Graphics graphics, int index)
	{
		int[] rect;

		if ((rect = itemRects[index]) == null)
			return;

		int x = menuX + rect[0];
		int y = scrollY + rect[1];

		if (rect[7] != -1)
		{
			int edge = Animation.getFrameWidth(rect[7], 0);
			Animation.getFrameHeight(rect[7], 0);

			if (rect[7] == 65)
			{
				Animation.getFrameWidth(51220, 0);
				Animation.getFrameHeight(51220, 0);
				drawPanelFrame(graphics, x, y, rect[2], rect[3], rect, true);
			}
			else if (Animation.getFrameCountOf(rect[7]) == 3)
			{
				// The name entry fills the bar's inside and two corner pieces black before the
				// frames.
				if (screenId == 8)
				{
					int barHeight = Animation.getFrameHeight(rect[7], 1);
					int fillY = y + (itemWidths[3] >> 1);
					graphics.setColor(0);
					graphics.fillRect(x + edge, fillY, rect[2] - (edge << 1), barHeight);
					int quarter = itemWidths[2] >> 2;
					graphics.fillRect(x + rect[2] - edge, fillY, itemWidths[2], itemWidths[2]);
					graphics.fillRect(x + quarter * 3, fillY, edge, itemWidths[2]);
				}

				int segment = Animation.getFrameWidth(rect[7], 1);
				Animation.drawFrame(graphics, x, y, rect[7], 0);
				Animation.drawFrame(graphics, x + rect[2] - edge, y, rect[7], 2);
				int rightX = x + rect[2] - edge - segment;
				int leftX = x + edge;

				// Segments are drawn in pairs from both ends inward, half the segment count plus
				// one pairs, so the middle is covered however the count rounds: 14 segments give 8
				// pairs.
				for (int i = rect[9] >> 1; i >= 0; i--)
				{
					Animation.drawFrame(graphics, leftX, y, rect[7], 1);
					Animation.drawFrame(graphics, rightX, y, rect[7], 1);
					leftX += segment;
					rightX -= segment;
				}
			}

			if (rect[8] != -1 && rect[7] != 65)
			{
				Animation.drawFrame(graphics, x + rect[2] - rect[16] - itemWidths[2], y + rect[3] - rect[16] - itemWidths[2], rect[8], rect[18]);
			}
		}

		if (rect[6] == 1 && rect[12] > rect[26])
		{
			// scroll bar track and thumb
			graphics.setColor(1118481);

			int border = Animation.getFrameWidth(51220, 0);
			int cornerHeight = Animation.getFrameHeight(51217, 4);
			int inset = border - (cornerHeight + (itemWidths[2] - cornerHeight >> 1));

			// When the last item is a bottom-flagged button, the track ends higher by half of how
			// far that button exceeds the border metric, so the button does not hide it.
			if (itemRects[itemCount - 1][5] == 0 && (itemRects[itemCount - 1][14] & 8) == 8)
			{
				inset += itemRects[itemCount - 1][3] - itemWidths[2] >> 1;
			}

			int trackY = y + rect[3] - rect[23] - inset;

			// The track is a quarter of the thumb width, centred under the thumb; screen 29
			// shortens it by 5 pixels at each end.
			if (screenId != 29)
			{
				graphics.fillRect(x + rect[21] + (rect[22] >> 1) - (rect[22] >> 3) - 1, trackY, rect[22] >> 2, rect[23]);
			}
			else
			{
				graphics.fillRect(x + rect[21] + (rect[22] >> 1) - (rect[22] >> 3) - 1, trackY + 5, rect[22] >> 2, rect[23] - 10);
			}

			// The thumb is drawn slot 24 pixels down the track.
			Animation.drawFrame(graphics, x + rect[21], trackY + rect[24], 18, 0);
		}

		String text;

		if ((text = itemLabels[index]) != null)
		{
			if (rect[6] == 0)
			{
				int textY;

				// Title bars place the text by the bar metrics instead of centring it in the bar's
				// height.
				if (rect[7] != 51221)
				{
					textY = y + (rect[3] >> 1);
				}
				else
				{
					int barWidth = scrollbarWidth;
					int top = (itemWidths[2] - barWidth >> 1) + 1;
					int total = top + (barWidth + itemWidths[3]);
					textY = y + ((rect[3] - total >> 1) + itemWidths[3]);
				}

				// Alignment 1 anchors the text at the bar's centre and 8 at its right end;
				// anything else at its left end.
				if (rect[19] == 1)
				{
					x += rect[2] >> 1;
				}
				else if (rect[19] == 8)
				{
					x += rect[2];
				}

				textFont.drawString(graphics, text, x, textY, rect[19] | 0x40);

				if (screenId == 8)
				{
					// blinking text cursor
					if (++textBlink < 8)
					{
						graphics.setColor(16777215);
						graphics.fillRect(x + (rect[11] >> 1), textY - (rect[15] >> 1), 2, rect[15]);
						return;
					}

					if (textBlink > 16)
					{
						textBlink = 0;
						return;
					}
				}
			}
			else
			{
				DrawUtil.pushClip(graphics, x + rect[11], y + rect[15], rect[25], rect[26]);

				if (screenId == 14 && rankNumbers != null && rankNames != null)
				{
					// The table has three equal columns, a third of the text width each: number,
					// name and score, each centred in its column. Rows stop at the first name
					// reading empty.
					int column = rect[25] / 3;
					int lineHeight = textFont.getLineHeight();
					int lineY = y + rect[15] + rect[13];
					int cellX = x + rect[11];

					for (int i = 0; i < rankNumbers.length && !rankNames[i].equals("empty") && !rankNames[i].equals("EMPTY"); i++)
					{
						if (ranked)
						{
							if (i == 0)
							{
								textFont.drawString(graphics, GameData.translate("kdCampaign"), x + (rect[2] >> 1), lineY + (lineHeight >> 1), 65);
								lineY += lineHeight;
							}
							else if (i == SaveSlots.size())
							{
								textFont.drawString(graphics, GameData.translate("kdSkirmish"), x + (rect[2] >> 1), lineY + (lineHeight >> 1), 65);
								lineY += lineHeight;
							}
						}

						BitmapFont2 font = i == rankMode ? boldFont : textFont;

						// In the skirmish part of a combined table the bold row is the player's
						// skirmish row.
						if (ranked && i > rankMode)
						{
							font = i == skirmishRank ? boldFont : textFont;
						}

						font.drawString(graphics, new StringBuffer().append(rankNumbers[i]).append("").toString(), cellX + (column >> 1),
								lineY + (lineHeight >> 1), 65);
						int nameX = cellX + column;
						font.drawString(graphics, rankNames[i], nameX + (column >> 1), lineY + (lineHeight >> 1), 65);
						font.drawString(graphics, new StringBuffer().append(rankScores[i]).append("").toString(), nameX + column + (column >> 1),
								lineY + (lineHeight >> 1), 65);
						cellX = x + rect[11];
						lineY += lineHeight;
					}
				}
				else if (screenId == 17)
				{
					DrawUtil.popClip(graphics);
					// The shown score climbs by 37 per frame while the menu is idle; a level score
					// of 100 shows 37, 74, then 100, at which point the animations start.
					int stage = scoreShown < levelScore ? 0 : 1;

					if (menuState != 2 && scoreShown < levelScore)
					{
						scoreShown += 37;
						totalShown += 37;

						if (scoreShown >= levelScore)
						{
							scoreShown = levelScore;
							totalShown = totalScore;

							if (scoreBarA != null)
							{
								scoreBarA.setVisible(true);
								scoreBarA.setAutoAdvance(true);
								scoreBarB.setAutoAdvance(true);
							}
						}
					}

					int lineHeight = textFont.getLineHeight();
					int lineY = y + rect[15];
					textFont.drawString(graphics,
							new StringBuffer().append(GameData.translate("smScores")).append(" : ").append(scoreShown).append(" ")
							.append(GameData.translate("ucScores")).toString(), x + (rect[2] >> 1), lineY + (lineHeight >> 1), 3);
					int imageY = lineY + (lineHeight << 1);

					if (scoreBarA != null && stage != 0)
					{
						scoreBarA.paint(graphics, x + (rect[2] >> 1), imageY);
					}

					if (scoreBarB != null)
					{
						scoreBarB.paint(graphics, x + (rect[2] >> 1), imageY);
					}

					int textY = imageY + (imageHeight + (lineHeight >> 1));
					// The first clip was popped to draw the score line, so a clip for the text
					// below the picture is pushed again.
					DrawUtil.pushClip(graphics, x + rect[11], textY, rect[25], rect[26]);
					rect[12] = textFont.layoutText(graphics, text, rect[13], x + rect[11], textY, rect[25], rect[26], rect[19]);
				}
				else if (screenId == 37)
				{
					DrawUtil.popClip(graphics);
					int textY = y + rect[15];

					if (!Effects.isSkirmish())
					{
						// In a campaign the stars fill the reserved picture height above the text.
						drawStars(graphics, World.gameMode, x + rect[11], textY, rect[25], imageHeight, false);
						textY += imageHeight;
					}

					DrawUtil.pushClip(graphics, x + rect[11], textY, rect[25], rect[26]);
					rect[12] = textFont.layoutText(graphics, text, rect[13], x + rect[11], textY, rect[25], rect[26], rect[19]);
				}
				else
				{
					rect[12] = textFont.layoutText(graphics, text, rect[13], x + rect[11], y + rect[15], rect[25], rect[26], rect[19]);
				}

				DrawUtil.popClip(graphics);
			}
		}
	}

	/**
	 * Draws a framed box: black fills for the inside and corner pieces, the optional icon at the
	 * bottom right, the four corner frames of sprite 51220, then each edge tiled from segments
	 * under a clip so the last segment is cut short at the corner. With withTabs and a title bar
	 * as item 0 the top edge is drawn only to the left and right of the title's span, leaving an
	 * opening where the title bar meets the box.
	 */
	public static final void drawPanelFrame(Graphics graphics, int x, int y, int width, int height, int[] rect, boolean withTabs)
	{
		int border = Animation.getFrameWidth(51220, 0);
		int borderHeight = Animation.getFrameHeight(51220, 0);
		int edgeHeight = Animation.getFrameHeight(51220, 1);

		graphics.setColor(0);

		// The inside fill starts just inside the border, half the difference between the border
		// metric and the edge frame height in.
		int inset = (itemWidths[2] - edgeHeight >> 1) + 1;
		graphics.fillRect(x + border, y + inset, width - (border << 1), height - (inset << 1));
		graphics.fillRect(x + inset, y + border, border, height - (borderHeight << 1));
		graphics.fillRect(x + width - border, y + borderHeight, border - inset, height - (borderHeight << 1));

		int quarter = itemWidths[2] >> 2;
		graphics.fillRect(x + quarter * 3, y + quarter * 3, border, borderHeight);
		graphics.fillRect(x + width - border, y + quarter * 3, itemWidths[2], borderHeight);
		graphics.fillRect(x + width - border, y + height - borderHeight, itemWidths[2], itemWidths[2]);
		graphics.fillRect(x + quarter * 3, y + height - borderHeight, border, itemWidths[2]);

		if (rect != null && rect[8] != -1)
		{
			Animation.drawFrame(graphics, x + width - rect[16] - (itemWidths[2] >> 1), y + height - rect[16] - (itemWidths[2] >> 1), rect[8], rect[18]);
		}

		int innerHeight = height - (borderHeight << 1);
		int innerWidth = width - (border << 1);
		int top = y + borderHeight;
		int left = x + border;

		Animation.drawFrame(graphics, left, top, 51220, 0);
		Animation.drawFrame(graphics, left + innerWidth, top, 51220, 2);
		Animation.drawFrame(graphics, left, top + innerHeight, 51220, 6);
		Animation.drawFrame(graphics, left + innerWidth, top + innerHeight, 51220, 8);

		int segment = Animation.getFrameWidth(51220, 1);

		if (withTabs && hasLeftPanel())
		{
			if (hasLeftPanel())
			{
				// leave the top edge open below the title tab
				int half = itemWidths[2] >> 1;
				int tabLeft = menuX + itemRects[0][0] + half;
				int tabRight = menuX + itemRects[0][0] + itemRects[0][2] - half;
				int gapWidth = tabLeft - left;

				DrawUtil.pushClip(graphics, left, 0, gapWidth, graphics.getClipHeight());

				for (int segmentX = left; segmentX < left + gapWidth; segmentX += segment)
				{
					Animation.drawFrame(graphics, segmentX, top, 51220, 1);
				}

				DrawUtil.popClip(graphics);
				DrawUtil.pushClip(graphics, tabRight, 0, gapWidth, graphics.getClipHeight());

				for (int segmentX = tabRight; segmentX < tabRight + gapWidth; segmentX += segment)
				{
					Animation.drawFrame(graphics, segmentX, top, 51220, 1);
				}

				DrawUtil.popClip(graphics);
				DrawUtil.pushClip(graphics, left, 0, innerWidth, graphics.getClipHeight());

				for (int segmentX = left; segmentX < left + innerWidth; segmentX += segment)
				{
					Animation.drawFrame(graphics, segmentX, top + innerHeight, 51220, 7);
				}

				DrawUtil.popClip(graphics);
			}
		}
		else
		{
			DrawUtil.pushClip(graphics, left, 0, innerWidth, graphics.getClipHeight());

			for (int segmentX = left; segmentX < left + innerWidth; segmentX += segment)
			{
				Animation.drawFrame(graphics, segmentX, top, 51220, 1);
				Animation.drawFrame(graphics, segmentX, top + innerHeight, 51220, 7);
			}

			DrawUtil.popClip(graphics);
		}

		// Side edges are tiled down the inside height under a clip, like the top and bottom edges.
		int segmentHeight = Animation.getFrameHeight(51220, 3);
		DrawUtil.pushClip(graphics, 0, top, graphics.getClipWidth(), innerHeight);

		for (int segmentY = top; segmentY < top + innerHeight; segmentY += segmentHeight)
		{
			Animation.drawFrame(graphics, left, segmentY, 51220, 3);
			Animation.drawFrame(graphics, left + innerWidth, segmentY, 51220, 5);
		}

		DrawUtil.popClip(graphics);
	}

	/**
	 * Draws three score bands for a level, each a star frame, a range text and a coin frame,
	 * across three equal cells after padding of a fifth of the bar cap width. The limits come from
	 * World.getColumnIndex for 400 and 100 at the current difficulty: limits 12 and 20 give "1-12
	 * ", "12-20 " and "20- ". With showBar a bar of caps and middle tiles is first drawn at the
	 * screen bottom.
	 */
	public static final void drawStars(Graphics graphics, int level, int x, int y, int width, int height, boolean showBar)
	{
		int difficulty = PlayerData.instance.difficulty;
		int firstLimit = World.getColumnIndex(level, difficulty, 400);
		int secondLimit = World.getColumnIndex(level, difficulty, 100);
		String firstRange = new StringBuffer().append("1-").append(firstLimit).append(" ").toString();
		String secondRange = new StringBuffer().append(firstLimit).append("-").append(secondLimit).append(" ").toString();
		String thirdRange = new StringBuffer().append(secondLimit).append("- ").toString();
		int leftFrame = World.getHudSlot(0);
		int middleFrame = World.getHudSlot(1);
		int rightFrame = World.getHudSlot(2);

		if (showBar)
		{
			int barHeight = Animation.getFrameHeight(53273, middleFrame);
			int tiles = World.barWidth / World.barSegmentWidth;
			int barY = GameCanvas.screenHeight - barHeight;
			int barX = GameCanvas.screenWidth - World.barWidth >> 1;
			Animation.drawFrame(graphics, barX, barY, 53273, leftFrame);

			// The middle tiles fill between the two caps: a bar of 6 tiles has 4 middles.
			for (int i = 1; i < tiles - 1; i++)
			{
				Animation.drawFrame(graphics, barX + i * World.barSegmentWidth, barY, 53273, middleFrame);
			}

			Animation.drawFrame(graphics, barX + World.barWidth - World.barSegmentWidth, barY, 53273, rightFrame);
		}

		int padding = Animation.getFrameWidth(53273, leftFrame) / 5;
		int cell = (width - (padding << 1)) / 3;
		int cellX = x + padding;
		int centerY = y + (height >> 1);
		int coinWidth = Animation.getFrameWidth(53255, 0);
		int starWidth = Animation.getFrameWidth(15, 0);
		int gap;
		// Text starts a quarter past the centring gap after the star: a 80 pixel cell and a 20
		// pixel star give a gap of 30 and an offset of 37.
		int textOffset = (gap = cell - starWidth >> 1) + (gap >> 2);
		int coinOffset = starWidth + textOffset + (coinWidth >> 1);

		Animation.drawFrame(graphics, cellX + (starWidth >> 1), centerY, 15, 0);
		Effects.smallFont.drawString(graphics, firstRange, cellX + starWidth + textOffset, centerY, 72);
		Animation.drawFrame(graphics, cellX + coinOffset, centerY, 53255, 0);

		int secondX = cellX + cell;
		Animation.drawFrame(graphics, secondX + (starWidth >> 1), centerY, 15, 1);
		Effects.smallFont.drawString(graphics, secondRange, secondX + starWidth + textOffset, centerY, 72);
		Animation.drawFrame(graphics, secondX + coinOffset, centerY, 53255, 0);

		int thirdX = secondX + cell;
		Animation.drawFrame(graphics, thirdX + (starWidth >> 1), centerY, 15, 2);
		Effects.smallFont.drawString(graphics, thirdRange, thirdX + starWidth + textOffset, centerY, 72);
		Animation.drawFrame(graphics, thirdX + coinOffset, centerY, 53255, 0);
	}

	/**
	 * Stretches a panel to a width: the segment count follows from the segment frame and the text
	 * width is refreshed. Sprites with three frames keep their size.
	 */
	private static final void setItemWidth(int[] rect, int width)
	{
		if (rect[7] != -1 && Animation.getFrameCountOf(rect[7]) != 3)
		{
			rect[9] = width / Animation.getFrameWidth(rect[7], 1);
			rect[2] = width;
			rect[25] = rect[2] - (rect[11] << 1);
			return;
		}
	}

	/**
	 * True when item 0 is a title bar: a panel drawn with the three-frame sprite 51221. It reads
	 * itemRects[0], so at least one item must exist.
	 */
	private static boolean hasLeftPanel()
	{
		if (itemRects[0][5] == 1 && Animation.getFrameCountOf(itemRects[0][7]) == 3 && itemRects[0][7] == 51221)
			return true;

		return false;
	}

	/**
	 * How far the box below moves up to tuck under the title bar: the title's height plus the
	 * difference between half the bar metric and half the offset metric; 0 without a title bar.
	 */
	private static int leftPanelOffset()
	{
		if (!hasLeftPanel())
		{
			return 0;
		}

		int barWidth = scrollbarWidth;
		int top = itemWidths[2] - barWidth >> 1;
		int offset = top - (itemWidths[3] >> 1);
		return itemRects[0][3] + offset;
	}

	/**
	 * Positions every item relative to the menu and sizes it. Early passes find the widest
	 * stretched button and panel and, for each position in a row chain, the widest panel;
	 * fit-to-row panels get those widths, non-Back buttons get the widest button width, and a
	 * single panel gets the widest line. The last pass stacks rows top to bottom, spreading or
	 * packing chained items by their flags, then sets menuWidth and menuHeight, centres the menu
	 * vertically, turns on scrolling when it is taller than the screen, and places menuX by align:
	 * 1 left, 2 centre, 4 right.
	 */
	private static final void layoutItems(int align)
	{
		int maxWidth = 0;
		int panelWidth = 0;
		int panelCount = 0;
		int[] rowWidths = new int[maxRowCount()];
		int rowIndex = -1;
		int buttonWidth = -1;

		for (int i = 0; i < itemCount; i++)
		{
			if (itemRects[i][5] == 0 && itemRects[i][6] == 2)
			{
				if (buttonWidth < itemRects[i][2])
					buttonWidth = itemRects[i][2];
			}
			else if (itemRects[i][5] == 1)
			{
				int width;

				if ((width = itemWidth(itemRects[i])) > panelWidth)
					panelWidth = width;

				// rowIndex counts positions within a chain of panels joined by row flag 1, and
				// falls back to -1 outside a chain, so rowWidths holds the widest panel at each
				// position.
				if (itemRects[i][10] != 1 && (itemRects[i][10] != 0 || i - 1 <= 0 || itemRects[i - 1][10] != 1))
				{
					rowIndex = -1;
				}
				else
				{
					rowIndex++;
				}

				panelCount++;

				if (rowIndex >= 0 && width > rowWidths[rowIndex])
					rowWidths[rowIndex] = width;

				if (itemRects[i][10] == 0 && i - 1 > 0 && itemRects[i - 1][10] == 1)
					rowIndex = -1;
			}
		}

		int widthIndex = -1;

		for (int i = 0; i < itemCount; i++)
		{
			if (itemRects[i][5] == 1 && itemRects[i][20] == 1)
			{
				if (itemRects[i][10] == 1 || itemRects[i][10] == 0 && i - 1 > 0 && itemRects[i - 1][10] == 1)
				{
					widthIndex++;
					setItemWidth(itemRects[i], rowWidths[widthIndex]);
				}

				if (itemRects[i][10] == 0 && i - 1 > 0 && itemRects[i - 1][10] == 1)
					widthIndex = -1;
			}
		}

		if (buttonWidth != -1)
		{
			int segment = Animation.getFrameWidth(21, 0);

			for (int i = 0; i < itemCount; i++)
			{
				int[] rect;
				if ((rect = itemRects[i])[5] == 0 && rect[6] == 2 && rect[4] != 12)
				{
					rect[9] = buttonWidth / segment;
					rect[2] = rect[9] * segment;
				}
			}
		}

		for (int i = 0; i < itemCount; i++)
		{
			int lineWidth = itemWidth(itemRects[i]);

			// A chain start flagged 0x20 and 0x40 adds no width, as items with those flags overlap
			// the box's edges; the question tiles use flags 97 and 100, which include both.
			if (itemRects[i][10] != 0 && (itemRects[i][14] & 0x20) == 32 && (itemRects[i][14] & 0x40) == 64)
			{
				lineWidth = 0;
			}

			if (itemRects[i][10] == 1 && i + 1 < itemCount)
			{
				do
				{
					i++;
					int width = itemWidth(itemRects[i]);

					if ((itemRects[i][14] & 0x20) != 32 || (itemRects[i][14] & 0x40) != 64)
					{
						lineWidth += width;
					}
				}
				while (i + 1 < itemCount && itemRects[i][10] != 0);
			}

			if (lineWidth > maxWidth)
				maxWidth = lineWidth;
		}

		// With a single panel, it stretches to the widest line of the menu.
		if (panelCount == 1)
			panelWidth = maxWidth;

		for (int i = 0; i < itemCount; i++)
		{
			if (itemRects[i][5] == 1 && itemRects[i][20] == 1 && itemRects[i][10] == 0
					&& (i - 1 < 0 || itemRects[i - 1][10] == 0))
				setItemWidth(itemRects[i], panelWidth);
		}

		int margin = 0;
		int marginCheck = 0;

		// When the first item is a stretched button, half the difference between its icon frame
		// height and its own height becomes the scroll margin: an icon 40 high on a 32 pixel
		// button gives 4, and topMargin 8.
		if (itemRects[0][6] == 2)
			marginCheck = margin = Animation.getFrameHeight(itemRects[0][8], 0) - itemRects[0][3] >> 1;

		if (margin == 0 || marginCheck == 0)
			margin = 0;

		int currentY = 0;
		Animation.getFrameWidth(51217, 0);

		for (int i = 0; i < itemCount; i++)
		{
			int hasBottom = 0;
			int hasButtonRow = 0;
			int flags = itemRects[i][14];
			itemRects[i][1] = currentY;
			int rowHeight;

			if (itemRects[i][10] == 1 && i + 1 < itemCount)
			{
				// items chained on one row
				int last = i - 1;
				rowHeight = 0;
				int itemsWidth = 0;

				do
				{
					last++;

					if (itemRects[last][3] > rowHeight)
					{
						rowHeight = itemRects[last][3];
					}

					if ((itemRects[last][14] & 0x20) != 32 || (itemRects[last][14] & 0x40) != 64)
					{
						itemsWidth += itemRects[last][2];
					}

					if (hasBottom == 0 && (itemRects[last][14] & 8) == 8)
					{
						hasBottom = 1;
					}

					if (hasButtonRow == 0 && itemRects[last][5] == 0 && itemRects[last][6] == 2 && itemRects[last][10] == 0)
					{
						hasButtonRow = 1;
					}
				}
				while (last + 1 < itemCount && itemRects[last][10] != 0);

				// A row holding a bottom-flagged item, below a title bar and not on the name
				// entry, moves up by the title overlap.
				if (currentY != 0 && hasBottom != 0 && (screenId != 8 && hasLeftPanel()))
				{
					currentY -= leftPanelOffset();
				}

				int gap;

				// Without a trailing button the spare width is split into one more gap than there
				// are items: two 60 pixel items in a 200 pixel line get 26 pixels on each side and
				// between.
				if (hasButtonRow == 0)
				{
					gap = (maxWidth - itemsWidth) / (last - i + 2);
				}
				else
				{
					gap = (maxWidth - itemsWidth - (itemWidth(itemRects[last]) - itemRects[last][2] >> 1) + 1) / (last - i + 1);
				}

				int rowX;

				// Rows whose first item has flag 0x20 are packed without gaps and centred as a
				// whole.
				if ((itemRects[i][14] & 0x20) == 32)
				{
					rowX = maxWidth - itemsWidth >> 1;
					gap = 0;
				}
				else
				{
					rowX = 0;
				}

				int cell = i - 1;

				do
				{
					cell++;
					int cellFlags = itemRects[cell][14];

					if (itemRects[cell][5] == 0 || itemRects[cell][5] == 1)
					{
						// Flag 0x10 items sit side by side with no gap, centred vertically in the
						// row.
						if ((cellFlags & 0x10) == 16)
						{
							itemRects[cell][1] = currentY + (rowHeight - itemRects[cell][3] >> 1);
							itemRects[cell][0] = rowX;
							rowX += itemRects[cell][2];
							continue;
						}

						if ((cellFlags & 8) != 8)
						{
							if ((cellFlags & 0x20) == 32)
							{
								itemRects[cell][1] = currentY;

								if ((cellFlags & 0x40) == 64)
								{
									// An overlapping item straddles an edge: with a 40 pixel tile
									// and a border metric of 12, overlap is -14, so a flag 1 tile
									// starts 14 pixels left of the row and a flag 4 tile ends 14
									// pixels past it.
									int overlap = -(itemRects[cell][2] - itemWidths[2] >> 1);

									if ((cellFlags & 1) == 1)
									{
										itemRects[cell][0] = rowX;
										itemRects[cell][0] += overlap;
										itemRects[cell][1] = currentY + (rowHeight - itemRects[cell][3] >> 1);
										continue;
									}

									if ((cellFlags & 4) == 4)
									{
										itemRects[cell][0] = rowX - itemRects[cell][2];
										itemRects[cell][0] -= overlap;
										itemRects[cell][1] = currentY + (rowHeight - itemRects[cell][3] >> 1);

										// The box before a right-edge tile loses twice the overlap
										// from its text width, so the text avoids both tiles.
										if (cell - 1 >= 0 && itemRects[cell - 1][5] == 1)
										{
											fitTextArea(Math.abs(overlap) << 1, 0, itemRects[cell - 1], cell - 1);
										}
									}
									continue;
								}

								itemRects[cell][0] = rowX;
								rowX += itemRects[cell][2];
								continue;
							}

							itemRects[cell][1] = currentY;
							int cellX = rowX + gap;
							itemRects[cell][0] = cellX;
							rowX = cellX + itemRects[cell][2];
							continue;
						}

						itemRects[cell][1] = currentY;

						if ((cellFlags & 0x20) != 32)
						{
							int cellX = rowX + gap;
							itemRects[cell][0] = cellX;
							rowX = cellX + itemRects[cell][2];
							continue;
						}
					}

					itemRects[cell][1] = currentY;
					itemRects[cell][0] = rowX;
					rowX += itemRects[cell][2];
				}
				while (cell + 1 < itemCount && itemRects[cell][10] != 0);

				i = cell;
			}
			else
			{
				// Kinds other than button and panel are centred.
				if (itemRects[i][5] != 0 && itemRects[i][5] != 1)
				{
					itemRects[i][0] = maxWidth - itemRects[i][2] >> 1;
				}
				else
				{
					// A lone item aligns by flags: 1 centres it under the item two rows back when
					// that one started a chain, 2 centres it in the menu, 4 centres it under the
					// item just above.
					if ((flags & 1) == 1)
					{
						if (i - 2 < 0)
						{
							itemRects[i][0] = 0;
						}
						else if (itemRects[i - 2][10] == 1 && itemRects[i - 1][10] == 0)
						{
							itemRects[i][0] = itemRects[i - 2][0] + (itemRects[i - 2][2] - itemRects[i][2] >> 1);
						}
					}
					else if ((flags & 2) == 2)
					{
						itemRects[i][0] = maxWidth - itemRects[i][2] >> 1;
					}
					else if ((flags & 4) == 4)
					{
						if (i - 1 < 0)
						{
							itemRects[i][0] = maxWidth - itemWidth(itemRects[i]);
						}
						else if (itemRects[i - 1][10] == 0)
						{
							itemRects[i][0] = itemRects[i - 1][0] + (itemRects[i - 1][2] - itemRects[i][2] >> 1);
						}
					}

					// Flag 8 pulls an item up: a panel under a title bar by the title overlap; a
					// tile under a panel so that it overlaps the panel's lower edge, with the
					// panel's text area shortened to match.
					if ((flags & 8) == 8)
					{
						if (itemRects[i][5] == 1 && hasLeftPanel())
						{
							currentY -= leftPanelOffset();
						}
						else if (itemRects[i][6] == 4 && i - 1 >= 0 && itemRects[i - 1][5] == 1 && screenId != 8)
						{
							// The tile's y becomes currentY plus half the tile's excess over the
							// border metric minus its height: a 40 pixel tile with metric 12 sits
							// 26 pixels above the row start.
							currentY = currentY - (0 - (itemRects[i][3] - itemWidths[2] >> 1)) - itemRects[i][3];
							fitTextArea(0, itemRects[i][3] - itemWidths[2] >> 1, itemRects[i - 1], i - 1);
						}

						itemRects[i][1] = currentY;
					}
				}

				rowHeight = itemRects[i][3];
			}

			currentY += rowHeight;
		}

		menuWidth = maxWidth;
		menuHeight = currentY;
		// The menu is centred vertically first and moved to the margin only when it scrolls.
		scrollY = GameCanvas.screenHeight - menuHeight >> 1;

		if (menuHeight > GameCanvas.screenHeight)
		{
			scrolling = true;
			topMargin = scrollY = margin << 1;
			clipHeight = GameCanvas.screenHeight - (topMargin << 1);
			clipWidth = menuWidth;
		}

		switch (align)
		{
		case 1:
			menuX = 0;
			return;

		case 2:
			menuX = GameCanvas.screenWidth - menuWidth >> 1;
			return;

		case 4:
			menuX = GameCanvas.screenWidth - menuWidth;
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the intro (screen 0): a title bar, a framed text box with icon 10 and an OK tile,
	 * then remembers the return state and switches to state 21 before the drop starts.
	 */
	public static final void showIntro(String title, String text, int unused1, int unused2, boolean unused3)
	{
		resetState();
		active = true;
		screenId = 0;
		addPanel(1000, 17, -1, 0, title, 0, true, 1, 2);
		addPanel(1001, 65, 10, 0, text, 0, false, 4, 8);
		addTile(0, 51201, 51223, 51202, null, 0, 10);
		layoutItems(2);
		hudRow = getReturnScreen();
		Effects.setState(21);
		setMode(0, true);
	}

	/**
	 * Builds an info dialog (screen 9): title bar, text box and OK tile. param2 goes to
	 * screenParam2 and decides where confirming leads in handleCommand.
	 */
	public static final void showDialog(int param2, String title, String text)
	{
		resetState();
		active = true;
		screenId = 9;
		screenParam2 = param2;
		addPanel(1000, 17, -1, 0, title, 0, true, 1, 2);
		addPanel(1001, 65, -1, -1, text, 0, false, 1, 8);
		addTile(0, 51201, 51223, 51202, null, 0, 10);
		layoutItems(2);
		setMode(0, true);
	}

	/**
	 * Builds the score dialog (screen 37) with OK. In a campaign the text box then reserves the
	 * cell height above its text for the stars, plus half the OK tile's overlap below it.
	 */
	public static final void showScoreDialog(int unused, String title, String text)
	{
		resetState();
		active = true;
		screenId = 37;
		screenParam2 = 18;
		addPanel(1000, 17, -1, 0, title, 0, true, 1, 2);
		addPanel(1001, 65, -1, -1, text, 0, false, 1, 8);
		addTile(0, 51201, 51223, 51202, null, 0, 10);
		layoutItems(2);
		setMode(0, true);

		if (!Effects.isSkirmish())
		{
			int[] rect = itemRects[1];
			int offset = itemRects[itemCount - 1][3] - itemWidths[2] >> 1;
			imageHeight = World.cellHeight;
			fitTextArea(0, imageHeight + offset, rect, 1);
		}
	}

	/**
	 * A bare text box (screen 10) with no buttons; when its drop ends update opens the next
	 * screen.
	 */
	public static final void showSimple(String text)
	{
		resetState();
		active = true;
		screenId = 10;
		addPanel(1001, 65, -1, -1, text, 0, false, 1, 2);
		layoutItems(2);
		setMode(0, true);
	}

	/**
	 * Builds a yes/no question (screen 5): confirm tile 0 on the left, text box, cancel tile 1 on
	 * the right, chained on one row with the tiles straddling the box's edges. param1 becomes
	 * screenParam, the screen that asked, and param2 screenParam2, the question id handleCommand
	 * checks.
	 */
	public static final void showQuestion(int param2, int param1, String text, int unused1, boolean unused2)
	{
		resetState();
		active = true;
		screenId = 5;
		screenParam = param1;
		screenParam2 = param2;
		addTile(0, 51201, 51223, 51202, null, 1, 97);
		addPanel(1000, 65, -1, 0, text, 1, false, 1, 8);
		addTile(1, 51201, 51224, 51202, null, 0, 100);
		layoutItems(2);
		hudRow = getReturnScreen();
		setMode(0, true);
	}

	/**
	 * With four ranks, shows the player's record and, outside mode 1, the global, month and week
	 * positions from ranks 1 to 3, with an extra button (id 19) for the online scores, then
	 * prepares the share title and link. Any other ranks argument skips the dialog: state 20 when
	 * the result was declined, else the campaign state or a skirmish reload.
	 */
	public static final void showRecords(int[] ranks)
	{
		resetState();
		active = true;
		screenId = 12;

		if (ranks != null && ranks.length == 4)
		{
			String header = new StringBuffer().append(GameData.translate("smScores")).append("^").toString();
			int score = PlayerData.instance.getInt(Effects.isSkirmish() ? Effects.skirmishRecords : Effects.campaignRecords);
			String withScore = new StringBuffer().append(header).append(GameData.translate("smScores")).append(" : ").append(score).append("^")
					.toString();
			String text = new StringBuffer().append(withScore).append(GameData.translate("ucGlobalRecord")).append(" : ").append(ranks[1])
					.toString();

			if (GameServiceClient.getMode() != 1)
			{
				String withGlobal = new StringBuffer().append(text).append(GameData.translate("ucPos")).append("^").toString();
				String withMonth = new StringBuffer().append(withGlobal).append(GameData.translate("ucMonthRecord")).append(" : ").append(ranks[2])
						.append(" ").append(GameData.translate("ucPos")).append("^").toString();
				text = new StringBuffer().append(withMonth).append(GameData.translate("ucWeekRecord")).append(" : ").append(ranks[3]).append(" ")
						.append(GameData.translate("ucPos")).append("^").toString();
			}

			if (GameServiceClient.getMode() != 1)
			{
				addTile(0, 51201, 51223, 51202, null, 1, 97);
				addPanel(1000, 65, 10, 0, text, 1, false, 1, 8);
				addTile(19, 51201, 51227, 51202, null, 1, 100);
			}
			else
			{
				addPanel(1000, 65, 10, 0, text, 0, false, 1, 2);
				addTile(0, 51201, 51223, 51202, null, 0, 10);
			}

			layoutItems(2);
			hudRow = getReturnScreen();
			setMode(0, true);
			// The share title is the text with '^' turned into spaces, without the leading header
			// and its separator or the last character, plus the difficulty.
			String flat = text.replace('^', ' ');
			ShareMenu.setTitle(new StringBuffer().append(flat.substring(GameData.translate("smScores").length() + 1, flat.length() - 1))
					.append(". ").append(GameData.translate("kMissionCompleteDiff")).append(" : ")
					.append(GameData.translate(new StringBuffer().append("kDiffLevel").append(PlayerData.instance.difficulty).toString())).toString());

			if (!Effects.isSkirmish())
				ShareMenu.buildShareUrl(PlayerData.instance.getInt(Effects.campaignRecords));
			else
				ShareMenu.buildShareUrl(PlayerData.instance.getInt(Effects.skirmishRecords));

			ShareMenu.start(Main.instance);
			return;
		}

		if (!complete)
		{
			Effects.setState(20);
		}
		else if (!Effects.isSkirmish())
		{
			Effects.setState(12);
		}
		else
		{
			reloadLevel();
		}

		resetState();
	}

	/**
	 * Shows a ranking table (screen 14). A call made while screen 16 is current gives a combined
	 * table with campaign and skirmish headers. The text lists each named row as number, name and
	 * score; a list without names shows the empty message.
	 */
	public static final void showRankings(int[] numbers, String[] names, int[] scores, int ownRow, int count, boolean local)
	{
		boolean combined = screenId == 16;
		resetState();
		ranked = combined;
		active = true;
		screenId = 14;
		String text = "";
		int shown = 0;

		for (int i = 0; i < count; i++)
		{
			if (!names[i].equals("empty") && !names[i].equals("EMPTY"))
			{
				if (combined)
				{
					if (i == 0)
					{
						text = new StringBuffer().append(text).append(GameData.translate("kdCampaign")).append("^").toString();
					}
					else if (i == SaveSlots.size())
					{
						text = new StringBuffer().append(text).append(GameData.translate("kdSkirmish")).append("^").toString();
					}
				}

				text = new StringBuffer().append(text).append(numbers[i]).append(". ").append(names[i]).append(" ")
						.append(scores[i]).append("^").toString();
				shown++;
			}
		}

		if (shown == 0)
		{
			text = GameData.translate("ucRecordsEmpty");
		}

		addPanel(1000, 17, -1, 0,
				new StringBuffer().append(GameData.translate(local ? "kdLocalRecords" : "kdOnline")).append(" ").append(GameData.translate("ucRecords"))
				.toString(), 0, true, 1, 2);
		addPanel(1001, 65, -1, -1, text, 0, false, 4, 8);
		addTile(0, 51201, 51223, 51202, null, 0, 10);
		layoutItems(2);
		int[] rect;

		// scroll so the player's own row is visible
		if ((rect = itemRects[1])[12] > rect[3] - (rect[15] << 1))
		{
			int lineHeight;
			rect[13] = -(Math.abs((lineHeight = textFont.getLineHeight()) * ownRow) + (lineHeight >> 1)) + (rect[3] - (rect[15] << 1) >> 1);
			clampTextScroll(rect);
			rect[24] = -rect[13] * ((rect[23] + (rect[22] >> 1)) / (rect[12] - (rect[3] - (rect[15] << 1))));
			clampScrollThumb(rect);
		}

		rankNumbers = numbers;
		rankNames = names;
		rankScores = scores;
		rankMode = ownRow;
		hudRow = getReturnScreen();
		setMode(0, true);
	}

	/**
	 * Builds the help screen (screen 25): title bar, previous arrow 36, text box, next arrow 37
	 * and OK, for the entry list of the chosen category, starting at the first entry. layoutHelp
	 * runs after layout and setMode because it refits the text box, item 2, around the entry's
	 * picture.
	 */
	private static void showHelpSection(int section)
	{
		resetState();
		active = true;
		screenId = 25;
		helpCategory = section;
		String title = GameData.translate("kdHelpOtherCh");

		switch (helpCategory)
		{
		case 31:
			title = GameData.translate("kdHelpBuildingCh");
			helpIds = new int[]
			{ 32, 33, 34, 35, 48, 36, 37, 38, 43, 44, 45, 41, 39, 46, 40, 42, 49, 50 };
			break;

		case 32:
			title = GameData.translate("kdHelpHeroCh");
			helpIds = new int[]
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15 };
			break;

		case 33:
			title = GameData.translate("kdHelpMonsterCh");
			helpIds = new int[]
			{ 80, 82, 83, 89, 91, 84, 86, 85, 87, 81, 88, 94 };
			break;

		case 34:
			title = GameData.translate("kdHelpMagicCh");
			helpIds = new int[]
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
			break;

		default:
			break;
		}

		helpStart = 0;
		helpMax = helpIds.length - 1;
		helpPos = 0;
		helpText(helpCategory, helpPos, true);
		addPanel(1000, 17, -1, 0, title, 0, true, 1, 2);
		addSlot(36, 53269, 22, 8, null, 1, 17);
		addPanel(1000, 65, -1, 0, helpText(helpCategory, helpPos, false), 1, false, 1, 2);
		addSlot(37, 53269, 24, 8, null, 0, 20);
		addSlot(0, 53269, 3, 8, null, 0, 10);
		layoutItems(2);
		setMode(0, true);
		layoutHelp(helpPos);
	}

	/**
	 * Shows the locked mission notice (screen 35) with an OK tile.
	 */
	public static final void showLockedMission()
	{
		resetState();
		active = true;
		screenId = 35;
		String text = GameData.translate("smLockedMission");
		addPanel(1001, 65, -1, -1, new StringBuffer().append(text).append("^").append(GameData.translate("smUseMagicKey")).toString(), 0, false,
				1, 2);
		addTile(0, 51201, 51223, 51202, null, 0, 10);
		layoutItems(2);
		hudRow = getReturnScreen();
		setMode(0, true);
	}

	/**
	 * Builds the screen for an id; -1 only resets. Button screens set screenParam to their parent
	 * for Back, right-align with layoutItems(4) and slide in; dialogs centre and drop. Afterwards
	 * the return state is stored, and screens 17, 18, 19 and 21, and 20 unless the game is in
	 * state 12, switch the game to state 21.
	 */
	public static final void showScreen(int id)
	{
		resetState();

		if (id == -1)
		{
			return;
		}

		active = true;
		screenId = id;

		switch (id)
		{
		// Screen 1 belongs to ScreenManager; this menu stays inactive.
		case 1:
			ScreenManager.showTextPanel(Effects.menuData);
			active = false;
			return;

		case 2:
			screenParam = 1;

			if (GameServiceClient.isAuthEnabled())
			{
				addButton(9, 21, 23, GameData.translate("kdOnline"), 0, 2);
			}

			addButton(10, 21, 23, GameData.translate("kdProfile"), 0, 2);
			addButton(11, 21, 23,
					new StringBuffer().append(GameData.translate("kdSound")).append(" ")
					.append(SoundPlayer.soundOn ? GameData.translate("kdOn") : GameData.translate("kdOff")).toString(), 0, 2);
			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 2);
			layoutItems(4);
			setMode(1, true);
			break;

		case 3:
			screenParam = 1;
			addButton(13, 21, 23, GameData.translate("ucRecords"), 0, 2);
			addButton(14, 21, 23, GameData.translate("kdAwards"), 0, 2);
			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 2);
			layoutItems(4);
			setMode(1, true);
			break;

		case 4:
			screenParam = 1;
			addButton(15, 21, 23, GameData.translate("kdHelp"), 0, 2);
			addButton(16, 21, 23, GameData.translate("kdAbout"), 0, 2);
			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 2);
			layoutItems(4);
			setMode(1, true);
			break;

		case 13:
			// Without service flag 2 the records menu goes straight to the local rankings.
			if (!GameServiceClient.hasFlag(2L))
			{
				showScreen(16);
				break;
			}

			screenParam = 3;

			if (GameServiceClient.getMode() != 1)
				addButton(20, 21, 23, GameData.translate("kdOnline"), 0, 2);
			else
				addButton(22, 21, 23, GameData.translate("kdOnline"), 0, 2);

			addButton(21, 21, 23, GameData.translate("kdLocalRecords"), 0, 2);
			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 2);
			layoutItems(4);
			setMode(1, true);
			break;

		case 16:
		{
			int size;
			int[] scores = new int[size = SaveSlots.size() << 1];
			String[] names = new String[size];
			int[] numbers = new int[size];
			String[] profileNames;
			System.arraycopy(profileNames = SaveSlots.getNames(), 0, names, 0, profileNames.length);
			System.arraycopy(profileNames, 0, names, profileNames.length, profileNames.length);
			String[][] campaign = SaveSlots.listSlots(Effects.campaignRecords, false);
			String[][] skirmish = SaveSlots.listSlots(Effects.skirmishRecords, false);
			int ownRow = fillRows(campaign, numbers, names, scores, 0);
			skirmishRank = fillRows(skirmish, numbers, names, scores, campaign.length);
			showRankings(numbers, names, scores, ownRow, size, true);
			break;
		}

		case 17:
			initLevelComplete();
			break;

		case 18:
			addButton(24, 21, 23, GameData.translate("kdContinue"), 0, 2);

			// Mode 17 shows only continue, sound and main menu; end mission appears only in
			// tutorial phase 3, the task button only outside it, and load only when a campaign
			// save exists.
			if (World.gameMode != 17)
			{
				if (TutorialTracker.phase == 3)
				{
					addButton(25, 21, 23, GameData.translate("kdEndMission"), 0, 2);
				}

				addButton(26, 21, 23, GameData.translate("kdSave"), 0, 2);

				if (Effects.hasSave("mCS", 0))
					addButton(27, 21, 23, GameData.translate("kdLoad"), 0, 2);

				if (TutorialTracker.phase != 3)
					addButton(30, 21, 23, GameData.translate("kdTask"), 0, 2);

				addButton(28, 21, 23, GameData.translate("kdSendSMS"), 0, 2);
			}

			addButton(11, 21, 23,
					new StringBuffer().append(GameData.translate("kdSound")).append(" ").append(GameData.translate(SoundPlayer.soundOn ? "kdOn" : "kdOff"))
					.toString(), 0, 2);
			addButton(29, 21, 23, GameData.translate("kdMainMenu"), 0, 2);
			layoutItems(4);
			setMode(1, true);
			break;

		case 19:
		{
			Main.clearInput();
			addTile(0, 51201, 51223, 51202, null, 1, 97);
			String text = GameData.translate(new StringBuffer().append("mcFail").append(World.gameMode).toString());

			if (Effects.isSkirmish())
			{
				text = GameMenu.getLoseMessage();
			}

			addPanel(1000, 65, -1, 0, new StringBuffer().append(text).append("^^").append(GameData.translate("mcReplayQ")).toString(),
					1, false, 1, 8);
			addTile(1, 51201, 51224, 51202, null, 0, 100);
			layoutItems(2);
			hudRow = getReturnScreen();
			setMode(0, true);
			break;
		}

		case 21:
			addTile(0, 51201, 51223, 51202, null, 1, 97);
			addPanel(1000, 65, -1, 0, BitmapFont2.format(GameData.translate("kdPurchaseGoldQ2"), new Object[]
			{ "50000" }), 1, false, 1, 8);
			addTile(1, 51201, 51224, 51202, null, 0, 100);
			layoutItems(2);
			setMode(0, true);
			break;

		case 24:
			screenParam = 4;
			addButton(31, 21, 23, GameData.translate("kdHelpBuildingCh"), 0, 2);
			addButton(32, 21, 23, GameData.translate("kdHelpHeroCh"), 0, 2);
			addButton(34, 21, 23, GameData.translate("kdHelpMagicCh"), 0, 2);
			addButton(33, 21, 23, GameData.translate("kdHelpMonsterCh"), 0, 2);
			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 2);
			layoutItems(4);
			setMode(1, true);
			break;

		case 26:
		{
			// With the campaign's first cell in state 2 and no online login, the campaign state
			// opens directly.
			int progress = PlayerData.instance.cells[1][0].get();

			if (!GameServiceClient.isAuthEnabled() && progress == 2)
			{
				Effects.setState(12);
				break;
			}

			screenParam = 1;

			if (Effects.hasSave("mCS", 0))
			{
				addButton(27, 21, 23, GameData.translate("kdLoad"), 0, 2);
			}

			if (progress != 2)
			{
				addButton(38, 21, 23, GameData.translate("kdContinue"), 0, 2);
			}

			addButton(39, 21, 23, GameData.translate("kdNewGame"), 0, 2);

			if (GameServiceClient.isAuthEnabled())
			{
				addButton(48, 21, 23, GameData.translate("kdSynchGame"), 0, 2);
			}

			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 2);
			layoutItems(4);
			setMode(1, true);
			break;
		}

		case 29:
			addPanel(1001, 65, -1, -1, GameData.translate("sGameIntro"), 0, false, 1, 8);
			addTile(0, 51201, 51223, 51202, null, 0, 10);
			layoutItems(2);
			setMode(0, true);
			break;

		case 31:
		{
			String title = GameData.translate("kdAbout");
			String text = new StringBuffer().append(GameData.translate("kdAboutText"))
					.append(PlayerData.getCurrentName().indexOf(49) != -1 ? "." : "").toString();

			if (aboutLinks)
			{
				Effects.showUpdateLink = false;

				if (aboutData != null && aboutData[1] != null)
				{
					title = aboutData[0];
					text = aboutData[1];
					aboutHasLinks = aboutData[2] != null && aboutData[3] != null;
				}
				else
				{
					aboutHasLinks = false;
				}
			}
			else if (PlayerData.getCurrentName().indexOf(49) != -1)
			{
				Effects.showUpdateLink = false;
			}

			addPanel(1000, 17, -1, 0, title, 0, true, 1, 2);

			// The update link, a pair of links or neither decides between an OK tile alone and two
			// tiles with the box between them.
			if (Effects.showUpdateLink)
			{
				addTile(0, 51201, 51223, 51202, null, 1, 97);
				addPanel(1000, 65, -1, -1, text, 1, false, 1, 8);
				addTile(42, 51201, 51226, 51202, null, 0, 100);
			}
			else if (aboutHasLinks)
			{
				addTile(0, 51201, 51223, 51202, null, 1, 97);
				addPanel(1000, 65, -1, -1, text, 1, false, 1, 8);
				addTile(1, 51201, 51224, 51202, null, 0, 100);
			}
			else
			{
				addPanel(1000, 65, -1, -1, text, 0, false, 1, 8);
				addTile(0, 51201, 51223, 51202, null, 0, 10);
			}

			layoutItems(2);
			setMode(0, true);
			break;
		}

		case 32:
			addPanel(1001, 65, -1, -1, GameData.translate("kEndGame"), 0, false, 1, 8);
			addTile(complete ? 0 : 1, 51201, 51223, 51202, null, 0, 10);
			layoutItems(2);
			setMode(0, true);
			break;

		case 33:
			// Each difficulty has an icon slot chained with its button; Back follows on its own
			// row.
			addSlot(-1, 19, 41991, -1, null, 1, 4);
			addButton(44, 21, 23, GameData.translate("kDiffLevel0"), 0, 1);
			addSlot(-1, 19, 41995, -1, null, 1, 4);
			addButton(45, 21, 23, GameData.translate("kDiffLevel1"), 0, 1);
			addSlot(-1, 19, 41993, -1, null, 1, 4);
			addButton(46, 21, 23, GameData.translate("kDiffLevel2"), 0, 1);
			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 4);
			layoutItems(4);
			setMode(1, true);
			break;

		case 34:
			showLevelPurchase();
			break;

		case 38:
			// the cheat picked in the shop, with its price in crystals
			addTile(0, 51201, 51223, 51202, null, 1, 97);
			addPanel(1000, 65, -1, 0, new StringBuffer().append(ScreenManager.cheatName(ScreenManager.lastMenuId)).append("^")
					.append(Missions.getCost(ScreenManager.lastMenuId)).append(" ").append(GameData.translate("uiBuyCrystalsTxt")).toString(), 1, false, 1, 8);
			addTile(1, 51201, 51224, 51202, null, 0, 100);
			layoutItems(2);
			setMode(0, true);
			break;

		case 40:
			// the one crystal pack on sale (products 2 to 4) is offered on its own
			for (screenParam = 2; screenParam < 4 && !PlayerData.isPurchased(screenParam); screenParam++)
				;

			addTile(0, 51201, 51223, 51202, null, 1, 97);
			addPanel(1000, 65, -1, 0, new StringBuffer().append(GameData.translate("uiBuyCrystalsTitle")).append("^")
					.append(ScreenManager.cheatValue(screenParam - 2)).append(" ").append(GameData.translate("uiBuyCrystalsTxt")).toString(), 1, false, 1, 8);
			addTile(1, 51201, 51224, 51202, null, 0, 100);
			layoutItems(2);
			setMode(0, true);
			break;

		case 42:
			// no crystal pack is on sale
			showDialog(-1, GameData.translate("kdPurchaseHead"), GameData.translate("kdPurchaseFail"));
			break;

		default:
			break;
		}

		hudRow = getReturnScreen();

		switch (screenId)
		{
		case 17:
		case 18:
		case 19:
		case 21:
			Effects.setState(21);
			return;

		case 20:
			if (Effects.state != 12)
			{
				Effects.setState(21);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Lists the profiles (screen 7): each non-null name gets a slot icon with a positive id (2 for
	 * position 0) chained to a name button with the matching negative id; ids follow the position
	 * even past null names. A create button appears under 4 profiles, then Back. With no names the
	 * name entry opens instead.
	 */
	private static void showProfiles(String[] names, boolean unused)
	{
		if (names != null && names.length != 0)
		{
			resetState();
			active = true;
			screenId = 7;
			screenParam = 2;
			int id = -2;

			for (int i = 0; i < names.length; i++)
			{
				if (names[i] != null)
				{
					addSlot(-id, 19, 20, -1, null, 1, 4);
					addButton(id, 21, 23, names[i], 0, 1);
				}

				id--;
			}

			if (names.length < 4)
			{
				addButton(17, 21, 23, GameData.translate("kdCreateProfile"), 0, 4);
			}

			addButton(12, 21, 23, GameData.translate("kdBack"), 0, 4);
			layoutItems(4);
			setMode(1, true);
			return;
		}

		showNameEntry(-1);
	}

	/**
	 * Builds the name entry (screen 8): a title bar, item 0, whose label is the name being typed,
	 * then four rows of keys (digits and three letter rows) whose ids are their character codes,
	 * and a row with confirm (0), delete (18) and, when a profile exists and param is not -1, back
	 * (12). Screens under 800 pixels wide use smaller key sprites.
	 */
	public static final void showNameEntry(int param)
	{
		resetState();
		active = true;
		screenId = 8;
		screenParam = param;
		Animation.getFrameWidth(53269, 0);
		String digits = "0123456789";
		String topRow = "QWERTYUIOP";
		String middleRow = "ASDFGHJKL";
		String bottomRow = "ZXCVBNM";
		String keys = "";
		addPanel(-1, 17, -1, -1, "PLAYER", 0, true, 1, 2);
		int keyFlags = -1;
		int keySprite = 51201;
		int keyHighlight = 51200;

		if (GameCanvas.screenWidth < 800)
		{
			keySprite = 53269;
			keyHighlight = 53269;
		}

		for (int row = 0; row < 4; row++)
		{
			switch (row)
			{
			case 0:
				keys = digits;
				break;

			case 1:
				keys = topRow;
				break;

			case 2:
				keys = middleRow;
				break;

			case 3:
				keys = bottomRow;
				break;

			default:
				break;
			}

			keyFlags = 40;
			int length = keys.length();

			for (int i = 0; i < length; i++)
			{
				char key = keys.charAt(i);
				int continues;

				// All keys but the last in a row chain to the next; the last key of every row ends
				// its row.
				if (i == length - 1)
				{
					continues = 0;
				}
				else
				{
					continues = 1;
				}

				if (keySprite != 53269)
				{
					addTile(key, keySprite, -1, keyHighlight, new StringBuffer().append(key).append("").toString(), continues, 40);
				}
				else
				{
					addSlot(key, keySprite, -1, -1, new StringBuffer().append(key).append("").toString(), continues, 40);
				}
			}
		}

		// The last key of the last row ends the keyboard, so the control tiles form their own row.
		itemRects[itemCount - 1][10] = 0;
		addTile(0, 51201, 51223, -1, null, 1, keyFlags);
		addTile(18, 51201, 51222, -1, null, 1, keyFlags);

		if (screenParam != -1 && SaveSlots.size() > 0)
			addTile(12, 51201, 51224, -1, null, 0, keyFlags);

		layoutItems(2);
		setMode(0, true);
	}

	/**
	 * Copies rows of number, name, score and marker strings into the parallel arrays starting at
	 * start, and returns the array index of the row marked "*", or -1. Integer.parseInt throws on
	 * a non-numeric number or score.
	 */
	public static int fillRows(String[][] source, int[] numbers, String[] names, int[] scores, int start)
	{
		int ownRow = -1;

		for (int i = 0; i < source.length; i++)
		{
			numbers[i + start] = Integer.parseInt(source[i][0]);
			names[i + start] = source[i][1];
			scores[i + start] = Integer.parseInt(source[i][2]);

			// "*" marks the player's own row
			if (source[i][3].equals("*"))
			{
				ownRow = i + start;
			}
		}

		return ownRow;
	}

	/**
	 * Builds the level result (screen 17) and records it. It sets the level score, creates the
	 * score animations, sums the best scores of other completed levels (cell state 1), and for
	 * this level keeps the best score with the turn count and difficulty, keeps the best per
	 * difficulty in cells 4 to 6, and unlocks the next level below 9. The campaign record keeps
	 * the larger total, the profile is saved, the dialog is built with room for the score line and
	 * picture, and the level's autosave is cleared.
	 */
	private static void initLevelComplete()
	{
		Main.clearInput();
		(scoreBarA = new Animation(11)).setAutoAdvance(false);
		scoreBarA.setLooping(false);
		scoreBarA.setVisible(true);
		scoreBarA.setCentered(true);
		levelScore = 0;
		totalScore = 0;
		totalShown = 0;
		scoreShown = 0;
		levelScore = World.getOffset(World.gameMode, PlayerData.instance.difficulty);
		imageHeight = Animation.getFrameHeight(imageSprite = World.getRowIndex(World.gameMode, levelScore, PlayerData.instance.difficulty), 0);
		(scoreBarB = new Animation(imageSprite)).setAutoAdvance(false);
		scoreBarB.setLooping(true);
		scoreBarB.setVisible(true);
		scoreBarB.setCentered(true);

		ObfuscatedInt[][] levels = PlayerData.instance.cells;

		for (int i = 0; i < levels.length; i++)
		{
			if (i != World.gameMode && levels[i][0].get() == 1)
			{
				totalShown += levels[i][1].get();
			}
		}

		totalScore = totalShown + levelScore;
		int level;

		if ((level = World.gameMode) >= 0 && level < levels.length)
		{
			if (levelScore > levels[level][1].get())
			{
				levels[level][1].set(levelScore);
				levels[level][2].set(World.currentTurn);
				// The difficulty goes into bits 16 and up while the low byte is kept: an old value
				// 0x105 at difficulty 2 becomes 0x20005.
				int lowBits = levels[level][3].get() & 0xff;
				levels[level][3].set(PlayerData.instance.difficulty << 16 | lowBits);
			}

			switch (PlayerData.instance.difficulty)
			{
			case 0:
				if (levelScore > levels[level][4].get())
					levels[level][4].set(levelScore);
				break;

			case 1:
				if (levelScore > levels[level][5].get())
					levels[level][5].set(levelScore);
				break;

			case 2:
				if (levelScore > levels[level][6].get())
					levels[level][6].set(levelScore);
				break;

			default:
				break;
			}

			// The next level becomes playable (state 2) with empty score and turns and becomes the
			// current row, but only if it was locked.
			if (level + 1 < 9 && levels[level + 1][0].get() == 0)
			{
				levels[level + 1][0].set(2);
				levels[level + 1][1].set(0);
				levels[level + 1][2].set(0);
				PlayerData.instance.currentRow = level + 1;
			}
		}

		int best = PlayerData.instance.getInt(Effects.campaignRecords);

		if (totalScore > best)
		{
			PlayerData.instance.putInt(Effects.campaignRecords, totalScore);
		}
		else
		{
			totalScore = best;
		}

		PlayerData.instance.save();
		addTile(0, 51201, 51223, 51202, null, 1, 97);
		addPanel(1000, 65, -1, -1, GameData.translate(new StringBuffer().append("mcComplete").append(World.gameMode).toString()), 1, false, 1, 8);
		addTile(1, 51201, 51224, 51202, null, 0, 100);
		layoutItems(2);
		setMode(0, true);
		int[] rect = itemRects[1];
		int lineHeight = textFont.getLineHeight();
		// The text box leaves twice the tiles' overlap in width and two and a half lines plus the
		// picture height above the text: 50 pixels plus the picture for 20 pixel lines.
		fitTextArea(Math.abs(-(itemRects[itemCount - 1][2] - itemWidths[2] >> 1)) << 1, (lineHeight << 1) + (lineHeight >> 1) + imageHeight,
				rect, 1);
		Effects.clearAutosave(!Effects.isSkirmish() ? "mCS" : "mSS");
	}

	/**
	 * Shows a skirmish result on screen 17 with the skirmish score as both level and total,
	 * keeping the higher of it and the stored skirmish record, and uses the given text or the
	 * default completion text. The text area is refitted between two layout passes, leaving room
	 * for the score line.
	 */
	public static final void showCampaignComplete(String statusText)
	{
		resetState();
		active = true;
		screenId = 17;
		Main.clearInput();
		imageHeight = 0;
		levelScore = Effects.skirmishScore.get();
		totalScore = Effects.skirmishScore.get();
		int best = PlayerData.instance.getInt(Effects.skirmishRecords);

		if (totalScore > best)
			PlayerData.instance.putInt(Effects.skirmishRecords, totalScore);
		else
			totalScore = best;

		String text;

		if (statusText != null && statusText.length() != 0)
			text = statusText;
		else
			text = GameData.translate("mcComplete1");

		addPanel(1000, 65, -1, -1, text, 0, false, 1, 8);
		addTile(0, 51201, 51223, 51202, null, 0, 10);
		layoutItems(2);
		setMode(0, true);
		int[] rect = itemRects[0];
		int lineHeight = textFont.getLineHeight();
		fitTextArea(0, (lineHeight << 1) + (lineHeight >> 1) + imageHeight, rect, 0);
		layoutItems(2);
		hudRow = getReturnScreen();
		setMode(0, true);
		Effects.setState(21);
	}

	/**
	 * Starts the share menu for an achievement: the title is the header plus the achievement text,
	 * cut to start at its first double quote when there is one, with the difficulty added for
	 * indices 0 to 10, 81 to 91 and 92 to 102, and '^' turned into spaces.
	 */
	public static final void showAchievement(byte[] states, int index)
	{
		String text;
		int start = (text = achievementText(states, index, true)).indexOf(34);
		int end = text.lastIndexOf(34) + 1;

		if (start >= 0 && end >= 0)
		{
			text = text.substring(start, Math.min(end + 1, text.length()));
		}

		int difficulty = -1;

		if (index >= 0 && index <= 10)
		{
			difficulty = 0;
		}
		else if (index >= 81 && index <= 91)
		{
			difficulty = 1;
		}
		else if (index >= 92 && index <= 102)
		{
			difficulty = 2;
		}

		if (difficulty != -1)
		{
			text = new StringBuffer().append(text).append(". ").append(GameData.translate("kMissionCompleteDiff")).append(" : ")
					.append(GameData.translate(new StringBuffer().append("kDiffLevel").append(difficulty).toString())).toString();
		}

		ShareMenu.setTitle(new StringBuffer().append(GameData.translate("acMessHead")).append(" ").append(text).toString().replace('^', ' '));
		ShareMenu.buildAltShareUrl(index);
		ShareMenu.start(Main.instance);
	}

	/**
	 * Question for buying a level, with yes and no tiles around the text box.
	 */
	private static void showLevelPurchase()
	{
		addTile(0, 51201, 51223, 51202, null, 1, 97);
		addPanel(1001, 65, -1, -1, GameData.translate("kdPurchaseLevelQ"), 1, false, 1, 2);
		addTile(1, 51201, 51224, 51202, null, 0, 100);
		layoutItems(2);
		setMode(0, true);
	}

	/**
	 * Every slot becomes -1, which the code reads as no sprite, icon, highlight or value.
	 */
	private static final void clearRect(int[] rect)
	{
		if (rect == null)
			return;

		for (int i = rect.length - 1; i >= 0; i--)
		{
			rect[i] = -1;
		}
	}

	/**
	 * Clears the menu so a new screen can be built: no items, no selection, no screen parameters,
	 * inactive, idle and not scrolling. screenId, complete and hudRow are kept, as later code
	 * reads them.
	 */
	static final void resetState()
	{
		ranked = false;
		resetFlag = false;
		menuState = 0;
		itemCount = 0;
		selectedIndex = -1;
		pressedIndex = -1;
		hoverIndex = -1;
		screenParam2 = -1;
		screenParam = -1;
		scrolling = false;
		active = false;
		showArrows = false;
		dragItem = -1;

		if (screenId != 5 || screenParam2 != 28)
		{
			textBlink = 0;
			scoreBarB = null;
			scoreBarA = null;
		}
	}

	/**
	 * Closes the menu without removing its items or screen parameters, which handleCommand still
	 * reads.
	 */
	private static final void hideMenu()
	{
		menuState = 0;
		active = false;
	}

	/**
	 * Width an item takes in a row: a stretched button counts its segments at the icon frame's
	 * width, since it is drawn that wide when pressed; other buttons and panels their width; other
	 * kinds -1.
	 */
	private static final int itemWidth(int[] rect)
	{
		if (rect == null)
		{
			return 0;
		}

		switch (rect[5])
		{
		case 0:
			if (rect[6] == 2)
				return Animation.getFrameWidth(rect[8], 0) * rect[9];

			return rect[2];

		case 1:
			return rect[2];

		default:
			return -1;
		}
	}

	/**
	 * Switches the game back to the stored return state only if it is not already current.
	 */
	private static final void returnToState()
	{
		if (Effects.state != hudRow)
		{
			Effects.setState(hudRow);
		}
	}

	/**
	 * Length of the longest chain of items joined by row flag 1, counting the item that ends it;
	 * chains of 3 and 2 give 3. layoutItems sizes its row width array by it.
	 */
	private static final int maxRowCount()
	{
		int count = 0;
		int max = 0;

		for (int i = 0; i < itemCount; i++)
		{
			if (itemRects[i][10] == 1 && i + 1 < itemCount)
			{
				count++;
				int[] next;

				do
				{
					i++;
					next = itemRects[i];
					count++;
				}
				while (i + 1 < itemCount && next[10] != 0);

				if (count > max)
					max = count;

				count = 0;
			}
		}

		return max;
	}

	/**
	 * Scrolls a panel's text by delta pixels when it does not fit: the offset is clamped, then the
	 * thumb moves in proportion. With 300 pixels of text, a 100 pixel track, a 20 pixel thumb and
	 * offset -100 the thumb sits at 100 * 80 / 200 = 40.
	 */
	private static void scrollText(int delta, int[] rect)
	{
		if (rect[12] < rect[26])
		{
			return;
		}

		rect[13] += delta;
		clampTextScroll(rect);
		int range;
		// A divisor of 0 is replaced by 1.
		int divisor = (range = rect[12] - rect[23]) == 0 ? 1 : range;
		rect[24] = -rect[13] * (rect[23] - rect[22]) / divisor;
		clampScrollThumb(rect);
	}

	/**
	 * Keeps a panel's text offset between the area height minus the text height and 0: with 300
	 * pixels of text in a 100 pixel area, between -200 and 0. Only panel arrays of 27 entries are
	 * touched.
	 */
	private static final void clampTextScroll(int[] rect)
	{
		if (rect.length >= 27 && rect[5] == 1)
		{
			if (rect[13] > 0)
			{
				rect[13] = 0;
				return;
			}

			if (rect[13] < rect[26] - rect[12])
			{
				rect[13] = rect[26] - rect[12];
			}
			return;
		}
	}

	/**
	 * Keeps the thumb on the track, between 0 and the track height minus the thumb width.
	 */
	private static final void clampScrollThumb(int[] rect)
	{
		if (rect.length >= 27 && rect[5] == 1)
		{
			if (rect[24] < 0)
			{
				rect[24] = 0;
				return;
			}

			if (rect[24] > rect[23] - rect[22])
			{
				rect[24] = rect[23] - rect[22];
			}
			return;
		}
	}

	/**
	 * The state to return to: inside state 21 the stored one, so nested dialogs keep the first;
	 * otherwise the current state.
	 */
	public static final int getReturnScreen()
	{
		if (Effects.state == 21)
		{
			return hudRow;
		}

		return Effects.state;
	}

	/**
	 * Offset that centres content in an area: 60 in 100 gives 20. Content that does not fit gives
	 * -1 when markOverflow is set, which addPanel uses to add a scroll bar, and 0 otherwise.
	 */
	public static final int centerOffset(int contentSize, int areaSize, boolean markOverflow)
	{
		if (contentSize < areaSize)
		{
			return areaSize - contentSize >> 1;
		}

		if (markOverflow)
		{
			return -1;
		}

		return 0;
	}

	/**
	 * Handles the sound button (id 11) in place and returns true, or returns false for other ids.
	 * Turning sound on plays the menu music outside state 21; in state 21 it restarts the world's
	 * ambient music and current track when world music is enabled, or sets that music up. Turning
	 * it off stops the tracks. The label follows, and hoverIndex is cleared so no exit runs.
	 */
	private static boolean handleSoundToggle()
	{
		if (hoverIndex == 11)
		{
			if (SoundPlayer.soundOn = !SoundPlayer.soundOn)
			{
				if (Effects.state != 21)
				{
					Effects.playMusic(Effects.musicId);
				}
				else if (World.musicEnabled)
				{
					Effects.restartAmbient();
					Effects.sfx.play(88 + World.musicOrder[World.musicIndex], 0);
				}
				else
				{
					World.initMusic();
				}

				itemLabels[selectedIndex] = new StringBuffer().append(GameData.translate("kdSound")).append(" ").append(GameData.translate("kdOn")).toString();
			}
			else
			{
				Effects.sfx.stopTracks(false);
				itemLabels[selectedIndex] = new StringBuffer().append(GameData.translate("kdSound")).append(" ").append(GameData.translate("kdOff")).toString();
			}

			hoverIndex = -1;
			return true;
		}

		return false;
	}

	/**
	 * Sets the loading bar, repaints at once and pauses 100 ms, so progress shows during blocking
	 * work.
	 */
	private static void showProgress(int progress)
	{
		BattleHud.fillPercent = progress;
		Main.canvas.repaintNow();
		Main.sleepMillis(100);
	}

	/**
	 * Refits a panel's text area after layout: extraWidth is taken from the width, half from each
	 * side, and extraHeight from the top of the area. Text that fits is centred; text that does
	 * not gets a scroll bar, shifted by half of extraWidth, and starts at the top. Under a title
	 * bar the top margin counts once and an inset replaces the bottom margin.
	 */
	private static void fitTextArea(int extraWidth, int extraHeight, int[] rect, int index)
	{
		if (rect == null)
		{
			return;
		}

		int textHeight = rect[3] - ((rect[15] << 1) + extraHeight);
		int textWidth = rect[2] - (rect[11] << 1) - extraWidth - rect[16] - rect[16];

		if (hasLeftPanel())
		{
			int border = Animation.getFrameWidth(51220, 0);
			int metric = itemWidths[2];
			int inset = border - (scrollbarWidth + (metric - scrollbarWidth >> 1));
			textHeight = rect[3] - (rect[15] + extraHeight) - inset;
		}

		rect[26] = textHeight;
		rect[23] = textHeight;

		if (extraWidth != 0)
		{
			rect[25] = textWidth;
			rect[11] += extraWidth >> 1;
		}

		rect[12] = textFont.getTextHeight(itemLabels[index], 0, 0, rect[25], textHeight, rect[14]);

		if (rect[12] < textHeight)
		{
			rect[13] = textHeight - rect[12] >> 1;
			return;
		}

		rect[22] = Animation.getFrameWidth(18, 0);
		rect[23] = rect[26];
		rect[21] = itemWidths[2];

		if (extraWidth != 0)
		{
			rect[21] = itemWidths[2] + (extraWidth >> 1);
		}

		int oldMargin = rect[11];
		rect[11] = rect[21] + rect[22] + (rect[22] >> 2);
		rect[25] = rect[2] - rect[17] - rect[11] - rect[16] - oldMargin;
		rect[12] = textFont.getTextHeight(itemLabels[index], 0, 0, rect[25], rect[3], rect[14]);
		rect[24] = 0;
		rect[13] = centerOffset(rect[12], rect[26], false);
	}

	/**
	 * Reads the data-table rectangles named iRect, an index, an underscore and 43009 for indices 0
	 * upward until one is missing, and stores their centres: a rectangle at 10, 20 sized 30 by 40
	 * gives 25, 40.
	 */
	public static final void loadHotspots()
	{
		int count = 0;

		while (GameData.dataTable.get(new StringBuffer().append("iRect").append(count++).append("_").append(43009).toString()) != null)
		{
		}

		// The count loop's post-increment runs once more for the missing name, so count is lowered
		// by one to the number found.
		count--;
		new StringBuffer().append("rect count: ").append(count).toString();
		hotspotCenters = new int[count << 1];
		int[] rect;

		for (int i = 0; (rect = (int[]) GameData.dataTable.get(new StringBuffer().append("iRect").append(i).append("_").append(43009)
				.toString())) != null; i++)
		{
			hotspotCenters[i << 1] = rect[0] + (rect[2] >> 1);
			hotspotCenters[(i << 1) + 1] = rect[1] + (rect[3] >> 1);
		}
	}

	/**
	 * Limits value to the range from min to max, testing max first: clamp(5, 20, -200) is 5. With
	 * max below min the result is max.
	 */
	public static final int clamp(int value, int max, int min)
	{
		if (value > max)
		{
			return max;
		}

		if (value < min)
		{
			return min;
		}

		return value;
	}

	/**
	 * Shows help entry page: item 0 gets the entry's title, item 2 its text, and the text box is
	 * refitted to leave half a line and the picture's height above the text. The picture exists
	 * only when package 25 is loaded and the category has a sprite; magic entries use frame entry
	 * * 4 + 1, so entry 3 uses frame 13.
	 */
	private static final void layoutHelp(int page)
	{
		int[] rect = itemRects[2];
		int halfLine = textFont.getLineHeight() >> 1;
		itemLabels[0] = helpText(helpCategory, page, true);
		itemLabels[2] = helpText(helpCategory, page, false);
		int category = helpCategory;
		int sprite;

		if (Animation.frames[25] != null)
		{
			switch (category)
			{
			case 31:
				sprite = 53258;
				break;

			case 32:
			case 33:
				sprite = 25600;
				break;

			case 34:
				sprite = 25643;
				break;

			case 35:
				sprite = -1;
				break;

			default:
				sprite = -1;
				break;
			}
		}
		else
		{
			sprite = -1;
		}

		imageSprite = sprite;

		if (sprite != -1)
		{
			int entry = helpIds[page];
			int frame;

			switch (helpCategory)
			{
			case 31:
			case 32:
			case 33:
				frame = GameMenu.getSpriteIndex(entry);
				break;

			case 34:
				frame = (entry << 2) + 1;
				break;

			default:
				frame = 0;
				break;
			}

			helpFrame = frame;
			imageHeight = Animation.getFrameHeight(imageSprite, helpFrame);
			Animation.getFrameWidth(imageSprite, helpFrame);
		}
		else
		{
			imageHeight = 0;
		}

		fitTextArea(0, halfLine + imageHeight, rect, 2);
	}

	/**
	 * Title or text of a help entry: categories 31 to 33 come from GameMenu, 34 from BattleHud's
	 * magic texts; other categories get a fixed string.
	 */
	private static final String helpText(int category, int page, boolean title)
	{
		int entry = helpIds[page];

		switch (category)
		{
		case 31:
		case 32:
		case 33:
			if (title)
			{
				return GameMenu.getShortHelpText(entry);
			}

			return GameMenu.getHelpText(entry);

		case 34:
			if (title)
			{
				return BattleHud.getMagicName(entry);
			}

			return BattleHud.getMagicHelpText(entry);

		default:
			return "error not found ret func";
		}
	}

	/**
	 * Prepares the achievements room under loading state 2 with a progress bar: loads its
	 * animation packages, draws the hatched background once into cacheImage, places the nine
	 * buttons, sizes the header bar and the list, measures the largest icon, selects the
	 * all-unlocked view and loads every title. When sharing is enabled it also builds the share
	 * button and selects the first unlocked achievement. cacheGraphics is released at the end; the
	 * image is kept.
	 */
	public static void initAchievements()
	{
		BattleHud.showMessage((String) null);
		Effects.state = 2;
		Animation.loadPackage("/anims", 42);
		Animation.loadPackage("/anims", 54);
		cacheGraphics = (cacheImage = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight)).getGraphics();
		showProgress(20);
		Animation.getFrameHeight(1, 0);
		DrawUtil.pushClip(cacheGraphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		BattleHud.drawHatchedArea(cacheGraphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		DrawUtil.popClip(cacheGraphics);
		showProgress(30);
		pressedSide = -1;
		arrowW = Animation.getFrameWidth(26, 0);
		arrowH = Animation.getFrameHeight(26, 0);
		maxArrowCount = Animation.getFrameCountOf(25);
		rightArrowCount = 0;
		leftArrowCount = 0;
		buttonSize = Animation.getFrameWidth(53269, 0);
		buttonPos = new int[18];
		// The three left buttons are centred vertically with gaps a third of a button: 48 pixel
		// buttons give 16 pixel gaps and, on a 320 pixel screen, rows at 72, 136 and 200.
		int gap = buttonSize / 3;
		int leftX = Animation.getFrameWidth(1, 3);
		int buttonY = GameCanvas.screenHeight - (3 * buttonSize + (gap << 1)) >> 1;

		// three filter buttons on the left
		for (int i = 0; i < 3; i++)
		{
			int slot = i << 1;
			buttonPos[slot] = leftX;
			buttonPos[slot + 1] = buttonY;
			buttonY += buttonSize + gap;
		}

		// The six right buttons share the height left above the arrow in five gaps: 40 pixel
		// buttons and a 40 pixel arrow on a 320 pixel screen give 16 pixel gaps and a 304 pixel
		// column.
		int rightGap = (GameCanvas.screenHeight - arrowH - 6 * buttonSize) / 5;
		int columnHeight = 6 * buttonSize + rightGap * 5;
		int rightX = GameCanvas.screenWidth - buttonSize - leftX;
		int rightY;

		// With flag 1 the column is centred above the arrow, otherwise on the whole height; that
		// column would start at -12 with flag 1, so y is clamped to 0.
		if (GameServiceClient.hasFlag(1L))
		{
			rightY = GameCanvas.screenHeight - arrowH - columnHeight >> 1;
		}
		else
		{
			rightY = GameCanvas.screenHeight - columnHeight >> 1;
		}

		if (rightY < 0)
		{
			rightY = 0;
		}

		// six category buttons on the right
		for (int i = 3; i <= 8; i++)
		{
			int slot = i << 1;
			buttonPos[slot] = rightX;
			buttonPos[slot + 1] = rightY;
			rightY += buttonSize + rightGap;
		}

		Animation.getFrameHeight(2, 3);
		Animation.getFrameHeight(2, 0);
		showProgress(70);
		showProgress(80);
		int frameHeight = Animation.getFrameHeight(1, 1);
		tileWidth = Animation.getFrameWidth(53273, World.getHudSlot(1));
		tileHeight = Animation.getFrameHeight(53273, World.getHudSlot(1));
		// The header bar is as many whole tiles as fit in half the screen width, centred.
		tileCount = (GameCanvas.screenWidth >> 1) / tileWidth;
		int barWidth = tileCount * tileWidth;
		tileStartX = GameCanvas.screenWidth - barWidth >> 1;
		rowGap = frameHeight;
		listLeft = buttonSize + rowGap;

		// Wider screens limit the list to 800 pixels less both button columns and gaps, centred:
		// 10 pixels from the edge with 48 pixel buttons and 20 pixel gaps gives a 644 pixel list
		// starting at 190 on a 1024 pixel screen.
		if (GameCanvas.screenWidth > 800)
		{
			listLeft = 800 - (buttonPos[0] + buttonSize + rowGap << 1);
			listLeft = GameCanvas.screenWidth - listLeft >> 1;
		}

		listTop = frameHeight;
		listWidth = GameCanvas.screenWidth - (listLeft << 1);
		listHeight = GameCanvas.screenHeight - (listTop << 1);
		maxItemW = 0;
		maxItemH = 0;

		// Each achievement frame may differ in size; rows are sized by the largest frame so all
		// rows are equal.
		for (int i = 0; i < 105; i++)
		{
			int[] frame;

			if ((frame = Animation.getFrameRect(43009, i))[2] > maxItemW)
			{
				maxItemW = frame[2];
			}

			if (frame[3] > maxItemH)
			{
				maxItemH = frame[3];
			}
		}

		scrollPos = 0;
		// The row is as wide as the list, so there is one achievement per row.
		rowWidth = listWidth;
		columns = listWidth / rowWidth;
		filterTab = 0;
		categoryTab = 3;
		showProgress(90);
		achievementFlags = new byte[105];
		roomFlags = new byte[105];
		setRoom(0, 3);
		achievementTitles = new String[105];
		byte[] unlocked = PlayerData.instance.getBytesOnce();

		for (int i = 0; i < 105; i++)
		{
			achievementTitles[i] = achievementText(unlocked, i, false);
		}

		looserText = GameData.translate("acLooser");
		showProgress(100);

		// A pending achievement sync with online login asks the sync question first.
		if (GameServiceClient.isAuthEnabled() && PlayerData.instance.consumePending())
		{
			showQuestion(23, -1, GameData.translate("kdAchSincQ"), 65, false);
		}

		byte[] states = PlayerData.instance.getBytesOnce();

		if (ShareMenu.isEnabled())
		{
			shareRect = (int[]) GameData.dataTable.get("iRect55296");
			(shareButton = new MenuButton(57, -1, 55296)).setVisible(true);
			shareButton.disableInteractive(false);
			shareButton.next = new Node();
			shareButton.listener = ScreenManager.dispatcher;
			shareButton.setHitBox(shareRect[0], shareRect[1], shareRect[2], shareRect[3]);
			pendingItem = -1;
			hoverItem = -1;
			(highlightSprite = new Animation(55297)).setCentered(true);
			highlightSprite.setAutoAdvance(true);
			highlightSprite.setLooping(false);

			for (int i = 0; i < states.length; i++)
			{
				if (states[i] != 0)
				{
					hoverItem = i;
					break;
				}
			}
		}

		cacheGraphics = null;
		Main.collectGarbage();
	}

	/**
	 * Returns the achievement index under a touch in the list, or -1 outside the list, without
	 * sharing, on a locked entry or between rows. It walks the shown rows from the first visible
	 * one with the same spacing paintAchievements uses.
	 */
	private static int achievementAt(byte[] states, int touchX, int touchY)
	{
		if (!ShareMenu.isEnabled())
		{
			return -1;
		}

		if (!Effects.overlaps(listLeft, listTop, touchX, touchY, listWidth, listHeight, 1, 1))
		{
			return -1;
		}

		if (!noItems)
		{
			layoutRoom();
			int y = rowY;
			int x = listLeft;

			for (int index = firstRow; index <= roomLast; index++)
			{
				if (!isHidden(index) && achievementFlags[index] == 1)
				{
					if (Effects.overlaps(x, y, touchX, touchY, rowWidth, maxItemH + rowGap, 1, 1))
					{
						if (states[index] == 0)
						{
							return -1;
						}

						return index;
					}

					y += maxItemH + rowGap;
				}
			}
		}

		return -1;
	}

	/**
	 * Draws one achievement row at x, y and returns the x for the next column. An unlocked one
	 * shows its own frame of sprite 43009 and, for counter achievements, a badge with its target
	 * at a data-table hotspot; a locked one shows a group frame of sprite 43008. The title is laid
	 * out to the right of the icon, narrowed by the share button's width.
	 */
	private static int drawAchievement(Graphics graphics, byte[] states, int x, int y, int index)
	{
		if (index >= 0 && index < states.length)
		{
			int shareWidth = 0;

			if (shareRect != null && shareButton != null)
			{
				shareWidth = shareRect[2];
			}

			if (states[index] == 1)
			{
				Animation.drawFrame(graphics, x + (maxItemW >> 1), y + (maxItemH >> 1), 43009, index);
				int centerX = x + (maxItemW >> 1);
				int centerY = y + (maxItemH >> 1);

				if (index < 105)
				{
					int hasCounter;

					if (index >= 105)
					{
						hasCounter = 0;
					}
					else
					{
						int hotspot = -1;

						// These achievements have no badge; the remaining groups map to hotspots,
						// with indices 36 to 50 getting hotspots 2 to 16 and index 104 hotspot 7.
						if (index >= 0 && index <= 19 || index == 77 || index == 103)
						{
							hasCounter = 0;
						}
						else
						{
							if (index >= 20 && index <= 23)
							{
								hotspot = 0;
							}
							else if (index >= 24 && index <= 35)
							{
								hotspot = 1;
							}
							else if (index >= 36 && index <= 50 || index == 104)
							{
								hotspot = 2;

								if (index == 104)
								{
									hotspot += 5;
								}
								else
								{
									hotspot = 2 + (index - 36);
								}
							}
							else if (index >= 51 && index <= 61)
							{
								hotspot = 17;
							}
							else if (index >= 62 && index <= 64)
							{
								hotspot = 18;
							}
							else if (index >= 65 && index <= 67)
							{
								hotspot = 19;
							}
							else if (index >= 68 && index <= 70)
							{
								hotspot = 20;
							}
							else if (index >= 71 && index <= 73)
							{
								hotspot = 21;
							}
							else if (index >= 74 && index <= 76)
							{
								hotspot = 22;
							}
							else if (index >= 78 && index <= 80)
							{
								hotspot = 23;
							}

							// A badge is drawn only when the data table has that hotspot.
							if (hotspot != -1 && (hotspot << 1) + 1 < hotspotCenters.length)
							{
								iconX = hotspotCenters[hotspot << 1];
								iconY = hotspotCenters[(hotspot << 1) + 1];
								hasCounter = 1;
							}
							else
							{
								hasCounter = 0;
							}
						}
					}

					if (hasCounter != 0)
					{
						String count;

						// Four achievements show fixed numbers; the others show their target from
						// ConfigTables.codes, with 1000 and more shown in thousands: 2500 shows as
						// 2K.
						switch (index)
						{
						case 20:
							count = "2";
							break;

						case 21:
							count = "4";
							break;

						case 22:
							count = "7";
							break;

						case 23:
							count = "8";
							break;

						default:
							count = new StringBuffer().append("").append(ConfigTables.codes[index]).toString();

							if (ConfigTables.codes[index] >= 1000)
							{
								count = new StringBuffer().append("").append(ConfigTables.codes[index] / 1000).append("K").toString();
							}
							break;
						}

						Effects.accentFont.drawString(graphics, new StringBuffer().append("").append(count).toString(), centerX + iconX, centerY + iconY, 65);
					}
				}
			}
			else
			{
				int frame = 0;

				if (index >= 0 && index <= 23)
				{
					frame = 0;
				}
				else if (index >= 24 && index <= 35)
				{
					frame = 1;
				}
				else if (index >= 36 && index <= 50 || index == 103 || index == 104)
				{
					frame = 2;
				}
				else if (index >= 51 && index <= 61)
				{
					frame = 3;
				}
				else if (index >= 62 && index <= 64)
				{
					frame = 4;
				}
				else if (index >= 65 && index <= 67)
				{
					frame = 5;
				}
				else if (index >= 68 && index <= 70)
				{
					frame = 6;
				}
				else if (index >= 71 && index <= 73)
				{
					frame = 7;
				}
				else if (index >= 74 && index <= 76)
				{
					frame = 8;
				}
				else if (index == 77)
				{
					frame = 9;
				}
				else if (index >= 78 && index <= 80)
				{
					frame = 10;
				}
				else if (index >= 81 && index <= 91)
				{
					frame = 11;
				}
				else if (index >= 92 && index <= 102)
				{
					frame = 12;
				}

				Animation.drawFrame(graphics, x + (maxItemW >> 1), y + (maxItemH >> 1), 43008, frame);
			}

			int textX = x + maxItemW;
			Effects.smallFont.layoutText(graphics, achievementTitles[index], 0, textX, y, rowWidth - maxItemW - shareWidth, maxItemH, 3);
			return textX + (rowWidth - maxItemW + rowGap);
		}

		return x;
	}

	/**
	 * Draws the room: the cached background, the visible rows from firstRow until the screen
	 * bottom, the selected row again inside a box with its highlight and share button, the scroll
	 * hints, the border, the nine buttons with the current filter and category marked, the header
	 * bar and its text, and the corner arrows. Without items the all-unlocked filter shows a
	 * message instead.
	 */
	public static final void paintAchievements(Graphics graphics)
	{
		graphics.drawImage(cacheImage, 0, 0, 20);

		if (!noItems)
		{
			layoutRoom();
			int y = rowY;
			int x = listLeft;
			int column = 0;
			int hoverY = -9999;
			byte[] states = PlayerData.instance.getBits();
			int index = firstRow;

			while (true)
			{
				if (index <= roomLast)
				{
					if (isHidden(index) || achievementFlags[index] != 1)
					{
						index++;
						continue;
					}

					// The selected row's y is noted so it can be drawn again on top after the
					// loop.
					if (hoverItem == index && hoverItem != -1)
					{
						hoverY = y;
					}

					x = drawAchievement(graphics, states, x, y, index);
					column++;

					if (column != columns)
					{
						index++;
						continue;
					}

					column = 0;
					y += maxItemH + rowGap;
					x = listLeft;

					if (y <= GameCanvas.screenHeight)
					{
						index++;
						continue;
					}
				}

				// the selected achievement is drawn again on top with its share box
				if (hoverItem != -1 && hoverY != -9999 && !isHidden(hoverItem))
				{
					String title = achievementTitles[hoverItem];

					// The box is at least three lines high and spans from the icon's centre to
					// half the share button, tiled from frames of sprite 5 under clips.
					if (ShareMenu.isEnabled() && hoverItem != -1 && shareButton != null)
					{
						int shareOffset = shareButton.getAbsoluteX() - shareRect[0];
						int textHeight = Effects.smallFont.layoutText(null, title, 0, listLeft + maxItemW, hoverY, rowWidth - maxItemW - shareOffset,
								maxItemH, 3);
						int edge = Animation.getFrameHeight(5, 0);
						int tileW = Animation.getFrameWidth(5, 0);
						int tileH = Animation.getFrameHeight(5, 1);

						if (textHeight < Effects.smallFont.getLineHeight() * 3)
						{
							textHeight = Effects.smallFont.getLineHeight() * 3;
						}

						int boxX = listLeft + (maxItemW >> 1);
						int boxY = hoverY + (maxItemH - textHeight >> 1);
						int boxW = rowWidth - (maxItemW >> 1) - (shareRect[2] >> 1);
						int innerH = textHeight - (edge << 1);
						DrawUtil.pushClip(graphics, boxX, boxY + edge, boxW, innerH);

						for (int tileY = boxY + edge; tileY < boxY + innerH; tileY += tileH)
						{
							for (int tileX = boxX; tileX < boxX + boxW; tileX += tileW)
							{
								Animation.drawFrame(graphics, tileX, tileY, 5, 1);
							}
						}

						DrawUtil.popClip(graphics);
						DrawUtil.pushClip(graphics, boxX, boxY, boxW, textHeight);

						for (int tileX = boxX; tileX < boxX + boxW; tileX += tileW)
						{
							Animation.drawFrame(graphics, tileX, boxY, 5, 0);
							Animation.drawFrame(graphics, tileX, boxY + textHeight - edge, 5, 2);
						}

						DrawUtil.popClip(graphics);

						if (highlightSprite != null)
						{
							highlightSprite.paint(graphics, listLeft + (maxItemW >> 1), hoverY + (maxItemH >> 1));
						}

						// The share button follows the selected row and carries its index as the
						// action result.
						shareButton.posX = listLeft + rowWidth - (shareRect[0] + shareRect[2]);
						shareButton.posY = hoverY + (maxItemH - shareButton.height >> 1);
						shareButton.next.actionResult = hoverItem;
						shareButton.paint(graphics);
					}

					drawAchievement(graphics, states, listLeft, hoverY, hoverItem);
				}

				// Scroll hints blink at the list's ends the same way as in paint.
				if (listHeight - contentHeight < 0)
				{
					if (scrollPos != listHeight - tileHeight - contentHeight && scrollPos != 0 || ++blinkCounter > 10)
					{
						blinkCounter = 0;
					}

					if (scrollPos == listHeight - tileHeight - contentHeight && blinkCounter > 5)
					{
						Animation.drawFrame(graphics, GameCanvas.screenWidth >> 1, rowGap + tileHeight + (rowGap >> 1), 3, 1);
						break;
					}

					if (scrollPos == 0 && blinkCounter > 5)
					{
						Animation.drawFrame(graphics, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - rowGap - (rowGap >> 1), 3, 0);
					}
				}
				break;
			}
		}
		else if (filterTab == 0)
		{
			Effects.smallFont.layoutText(graphics, looserText, 0, listLeft, listTop, listWidth, listHeight, 3);
		}

		int border = Animation.getFrameHeight(1, 0);
		BattleHud.drawBorderBox(graphics, -2, border, border, GameCanvas.screenWidth - (border << 1), GameCanvas.screenHeight - (border << 1), 1);

		for (int i = 0; i < 9; i++)
		{
			int slot = i << 1;
			Animation.drawFrame(graphics, buttonPos[slot], buttonPos[slot + 1], 53269, 0);
		}

		Animation.drawFrame(graphics, buttonPos[filterTab << 1], buttonPos[(filterTab << 1) + 1], 53269, 1);
		Animation.drawFrame(graphics, buttonPos[categoryTab << 1], buttonPos[(categoryTab << 1) + 1], 53269, 1);

		for (int i = 0; i < 9; i++)
		{
			int slot = i << 1;

			// Category button 3 shows a different icon for each filter.
			if (i != 3)
			{
				Animation.drawFrame(graphics, buttonPos[slot], buttonPos[slot + 1], 43010, i);
			}
			else if (filterTab == 0)
			{
				Animation.drawFrame(graphics, buttonPos[slot], buttonPos[slot + 1], 43010, 9);
			}
			else if (filterTab == 1)
			{
				Animation.drawFrame(graphics, buttonPos[slot], buttonPos[slot + 1], 43010, 10);
			}
			else
			{
				Animation.drawFrame(graphics, buttonPos[slot], buttonPos[slot + 1], 43010, 11);
			}
		}

		Animation.drawFrame(graphics, tileStartX, 0, 53273, World.getHudSlot(0));
		int barX = tileStartX + tileWidth;

		for (int i = 1; i < tileCount - 1; i++)
		{
			Animation.drawFrame(graphics, barX, 0, 53273, World.getHudSlot(1));
			barX += tileWidth;
		}

		Animation.drawFrame(graphics, barX, 0, 53273, World.getHudSlot(2));
		int[] capRect = Animation.getFrameRect(4, 0);
		int fillX = tileStartX + capRect[0] + capRect[2];
		int fillStep = Animation.getFrameWidth(4, 2);
		int endX = barX + tileWidth;
		// The bar's fill is tiled between its two caps under a clip.
		DrawUtil.pushClip(graphics, fillX, 0, endX - fillX - (capRect[0] + capRect[2]), GameCanvas.screenHeight);

		for (int segmentX = fillX; segmentX < endX; segmentX += fillStep)
		{
			Animation.drawFrame(graphics, segmentX, 0, 4, 2);
		}

		DrawUtil.popClip(graphics);
		Animation.drawFrame(graphics, tileStartX, 0, 4, 0);
		Animation.drawFrame(graphics, endX, 0, 4, 1);
		Effects.smallFont.layoutText(graphics, roomHeader, 0, tileStartX, 0, GameCanvas.screenWidth >> 1, tileHeight, 3);
		Animation.drawFrame(graphics, 0, GameCanvas.screenHeight, 25, leftArrowCount);

		if (GameServiceClient.isAuthEnabled())
		{
			Animation.drawFrame(graphics, GameCanvas.screenWidth, GameCanvas.screenHeight, 33, rightArrowCount);
		}
	}

	/**
	 * Handles room input unless a rebuild or the share menu is running, or the share button took
	 * the touch. A touch on the list remembers the item under it and, for a long list, starts a
	 * drag; the corner arrows animate while held and act on release inside them. A release
	 * elsewhere selects the touched item or presses a filter or category button. Vertical swipes
	 * over a long list scroll it.
	 */
	public static final void updateAchievements()
	{
		if (rebuilding)
		{
			return;
		}

		if (ShareMenu.isActive())
		{
			return;
		}

		if (shareButton != null && hoverItem != -1 && shareButton.update() != -1)
		{
			return;
		}

		if (TouchInput.state == 1)
		{
			if (Effects.overlaps(listLeft, listTop, TouchInput.cur_x, TouchInput.cur_y, listWidth, listHeight, 1, 1))
			{
				if (listHeight - contentHeight < 0)
				{
					pendingPress = 1;
				}

				pendingItem = achievementAt(PlayerData.instance.getBits(), TouchInput.cur_x, TouchInput.cur_y);
			}
			else if (Effects.overlaps(0, GameCanvas.screenHeight - arrowH, TouchInput.cur_x, TouchInput.cur_y, arrowW, arrowH, 1, 1))
			{
				pressedSide = 0;

				// The arrow's press animation advances each frame the finger is on it, stopping at
				// its last frame.
				if (++leftArrowCount >= maxArrowCount)
				{
					leftArrowCount = maxArrowCount - 1;
				}
			}
			else if (GameServiceClient.hasFlag(1L) && Effects.overlaps(GameCanvas.screenWidth - arrowW, GameCanvas.screenHeight - arrowH, TouchInput.cur_x, TouchInput.cur_y, arrowW, arrowH, 1, 1))
			{
				pressedSide = 1;

				if (++rightArrowCount >= maxArrowCount)
				{
					rightArrowCount = maxArrowCount - 1;
				}
			}
		}
		else if (TouchInput.state == 2)
		{
			if (pressedSide != -1)
			{
				// A held arrow keeps animating forward while the finger is on it and runs back
				// when the finger leaves.
				if (pressedSide == 0)
				{
					if (Effects.overlaps(0, GameCanvas.screenHeight - arrowH, TouchInput.cur_x, TouchInput.cur_y, arrowW, arrowH, 1, 1))
					{
						if (++leftArrowCount >= maxArrowCount)
						{
							leftArrowCount = maxArrowCount - 1;
						}
					}
					else if (--leftArrowCount < 0)
					{
						leftArrowCount = 0;
					}
				}
				else if (pressedSide == 1)
				{
					if (Effects.overlaps(GameCanvas.screenWidth - arrowW, GameCanvas.screenHeight - arrowH, TouchInput.cur_x, TouchInput.cur_y, arrowW, arrowH, 1, 1))
					{
						if (++rightArrowCount >= maxArrowCount)
						{
							rightArrowCount = maxArrowCount - 1;
						}
					}
					else if (--rightArrowCount < 0)
					{
						rightArrowCount = 0;
					}
				}
			}
			else if (pendingPress == 1 && !TouchInput.hasVerticalMotion())
			{
				int delta = TouchInput.cur_y - TouchInput.deltaY;
				// The drag moves the list with the finger, between 0 and listHeight - tileHeight -
				// contentHeight.
				scrollPos = clamp(scrollPos += delta, 0, listHeight - tileHeight - contentHeight);
			}

			pendingItem = -1;
		}
		else if (TouchInput.state == 0 && TouchInput.prev_state != 0)
		{
			// A release on the same item as the press selects it; choosing a new item restarts the
			// share animation.
			if (pendingItem != -1 && pendingItem == achievementAt(PlayerData.instance.getBits(), TouchInput.cur_x, TouchInput.cur_y))
			{
				if (pendingItem != hoverItem)
				{
					ShareMenu.startAnimation();
				}

				hoverItem = pendingItem;
			}

			// A drag release presses no button.
			if (pendingPress == 1)
			{
				pendingPress = 0;
			}
			else if (pressedSide == -1)
			{
				for (int i = 0; i < 9; i++)
				{
					int slot = i << 1;

					if (Effects.overlaps(buttonPos[slot], buttonPos[slot + 1], TouchInput.cur_x, TouchInput.cur_y, buttonSize, buttonSize, 1, 1))
					{
						Effects.sfx.play(5, 0);

						// The first three buttons change the filter, the other six the category;
						// each rebuilds the room.
						if (i < 3)
						{
							setRoom(i, categoryTab);
							break;
						}

						setRoom(filterTab, i);
						break;
					}
				}
			}
			else if (pressedSide == 0 && Effects.overlaps(0, GameCanvas.screenHeight - arrowH, TouchInput.cur_x, TouchInput.cur_y, arrowW, arrowH, 1, 1))
			{
				// leave the achievements room and free its resources
				Effects.sfx.play(4, 0);
				pressedSide = -1;
				leftArrowCount = 0;
				Effects.setState(11);
				// Effects.setState(11) runs first and its state is saved. The loading screen then
				// runs under state 2, and the saved state is restored afterwards.
				int previousState = Effects.state;
				BattleHud.showMessage((String) null);
				Effects.state = 2;
				Animation.unloadPackage(42);
				Animation.unloadPackage(54);
				showProgress(30);
				roomFlags = null;
				achievementFlags = null;
				cacheImage = null;
				cacheGraphics = null;
				showProgress(60);
				buttonPos = null;
				achievementTitles = null;
				Main.collectGarbage();
				showProgress(90);
				Effects.state = previousState;

				if (shareButton != null)
				{
					shareButton.dispose();
				}

				shareButton = null;
				shareRect = null;
				highlightSprite = null;
				ScreenManager.showTextPanel(Effects.menuData);
			}
			else if (GameServiceClient.isAuthEnabled() && pressedSide == 1
					&& Effects.overlaps(GameCanvas.screenWidth - arrowW, GameCanvas.screenHeight - arrowH, TouchInput.cur_x, TouchInput.cur_y, arrowW, arrowH, 1, 1))
			{
				pressedSide = -1;
				rightArrowCount = 0;
				Effects.sfx.play(5, 0);
				Effects.openScreen(1);
			}
		}

		if (listHeight - contentHeight < 0 && TouchInput.hitRect(listLeft, listTop, listWidth, listHeight) && TouchInput.hasVerticalMotion())
		{
			scrollPos = clamp(scrollPos -= TouchInput.swipeY, 0, listHeight - tileHeight - contentHeight);
		}
	}

	/**
	 * Achievements in this fixed set, and any index from 105 up, are never listed or unlocked.
	 */
	public static boolean isHidden(int index)
	{
		if (index >= 11 && index <= 18 || index == 2 || index == 83 || index == 94 || index == 9 || index == 10 || index == 90 || index == 91
				|| index == 101 || index == 102 || index >= 105)
		{
			return true;
		}

		return false;
	}

	/**
	 * Rebuilds the room for a filter (0 unlocked, 1 locked, 2 all) and a category (3 all, 4 to 8
	 * index ranges). Category 4 also takes 81 to 102, category 6 takes 104 and category 8 takes
	 * 103, extending roomLast. It sets noItems, copies the flags, builds the header from the
	 * category and filter names, measures the content and resets the scroll and selection;
	 * rebuilding blocks input meanwhile.
	 */
	private static void setRoom(int filter, int category)
	{
		rebuilding = true;
		int wanted = -1;
		fillFlags((byte) 0, roomFlags, 0, 104);

		if (filter == 0)
		{
			wanted = 1;
		}
		else if (filter == 1)
		{
			wanted = 0;
		}

		int first = 0;
		int last = 104;

		switch (category)
		{
		case 3:
			first = 0;
			last = 104;
			break;

		case 4:
			first = 0;
			last = 23;
			break;

		case 5:
			first = 24;
			last = 35;
			break;

		case 6:
			first = 36;
			last = 50;
			break;

		case 7:
			first = 51;
			last = 67;
			break;

		case 8:
			first = 68;
			last = 80;
			break;

		default:
			break;
		}

		noItems = true;

		// Filters 0 and 1 mark only entries whose stored state equals 1 or 0; filter 2 takes the
		// default branch and marks the whole range.
		switch (wanted)
		{
		case 0:
		case 1:
		{
			byte[] states = PlayerData.instance.getBytesOnce();

			for (int i = first; i <= last; i++)
			{
				if (states[i] == wanted)
				{
					roomFlags[i] = 1;

					if (noItems)
					{
						noItems = false;
					}
				}
			}

			if (category == 4)
			{
				for (int i = 81; i <= 102; i++)
				{
					if (states[i] == wanted)
					{
						roomFlags[i] = 1;

						if (noItems)
						{
							noItems = false;
						}
					}
				}

				last = 102;
				break;
			}

			if (category == 6)
			{
				if (states[104] == wanted)
				{
					roomFlags[104] = 1;

					if (noItems)
					{
						noItems = false;
					}
				}

				last = 104;
				break;
			}

			if (category == 8)
			{
				if (states[103] == wanted)
				{
					roomFlags[103] = 1;

					if (noItems)
					{
						noItems = false;
					}
				}

				last = 103;
			}
			break;
		}

		default:
			fillFlags((byte) 1, roomFlags, first, last);

			if (category == 4)
			{
				fillFlags((byte) 1, roomFlags, 81, 102);
				last = 102;
			}
			else if (category == 6)
			{
				roomFlags[104] = 1;
				last = 104;
			}
			else if (category == 8)
			{
				roomFlags[103] = 1;
				last = 103;
			}

			noItems = false;
			break;
		}

		roomFirst = first;
		roomLast = last;
		System.arraycopy(roomFlags, 0, achievementFlags, 0, roomFlags.length);
		filterTab = filter;
		categoryTab = category;
		roomHeader = GameData.translate("acRoomHead");

		if (categoryTab != 3)
		{
			roomHeader = new StringBuffer().append(roomHeader).append(" ")
					.append(GameData.translate(new StringBuffer().append("acHead").append(categoryTab).toString())).toString();
		}

		roomHeader = new StringBuffer().append(roomHeader).append("^")
				.append(GameData.translate(new StringBuffer().append("acHead").append(filterTab).toString())).toString();
		computeContentHeight();
		scrollPos = 0;
		rebuilding = false;
		pendingItem = -1;
		hoverItem = -1;
	}

	/**
	 * Sets flags from from to to, both ends included.
	 */
	private static void fillFlags(byte value, byte[] flags, int from, int to)
	{
		for (int i = from; i <= to; i++)
		{
			flags[i] = value;
		}
	}

	/**
	 * Height of the shown rows: with one per row, 7 shown entries of 40 pixel icons and 10 pixel
	 * gaps give 350.
	 */
	private static void computeContentHeight()
	{
		int height = 0;
		int column = 0;

		for (int index = roomFirst; index <= roomLast; index++)
		{
			if (achievementFlags[index] == 1 && !isHidden(index))
			{
				column++;

				if (column == columns)
				{
					column = 0;
					height += maxItemH + rowGap;
				}
			}
		}

		if (column != columns && columns != 1)
		{
			height += maxItemH + rowGap;
		}

		contentHeight = height;
	}

	/**
	 * Finds where drawing starts: walking shown entries from the list top plus the scroll, it
	 * stops at the first one whose row's bottom passes y 0, so rows above the screen are skipped.
	 * With a start of -150 and 50 pixel rows the fourth entry is first, at rowY 0. A list shorter
	 * than its area is centred instead.
	 */
	private static void layoutRoom()
	{
		int y = listTop + scrollPos + tileHeight;
		int column = 0;
		int index;

		for (index = roomFirst; index <= roomLast; index++)
		{
			if (achievementFlags[index] == 1 && !isHidden(index))
			{
				column++;

				if (column == columns)
				{
					column = 0;

					if ((y += maxItemH + rowGap) > 0)
					{
						break;
					}
				}
			}
		}

		firstRow = index;

		if (index < 0)
		{
			firstRow = 0;
		}

		rowY = y - (maxItemH + rowGap);

		if (contentHeight < listHeight)
		{
			rowY = listHeight - contentHeight >> 1;
		}
	}

	/**
	 * Name of an achievement; the difficulty copies 81 to 91 and 92 to 102 reuse the names of the
	 * first entries, so 85 reads acName5.
	 */
	public static final String getAchievementName(int index)
	{
		if (index < ConfigTables.codes.length && index < ConfigTables.byteCodes.length && index < 105)
		{
			if (index >= 81 && index <= 102)
			{
				int offset = index;

				if (index >= 81 && index <= 91)
				{
					offset -= 81;
				}
				else
				{
					offset -= 92;
				}

				return GameData.translate(new StringBuffer().append("acName").append(offset + 1).toString());
			}

			return GameData.translate(new StringBuffer().append("acName").append(index + 1).toString());
		}

		return "Not found ach";
	}

	/**
	 * Text of an achievement: its name, '^', and its formatted description with its target, plus a
	 * level name for 24 to 35 and a difficulty line for 0 to 10, 81 to 91 and 92 to 102. Unless
	 * plain, a locked counter achievement also gets a progress line of current progress over
	 * target.
	 */
	private static String achievementText(byte[] states, int index, boolean plain)
	{
		if (index < ConfigTables.codes.length && index < ConfigTables.byteCodes.length && index < 105)
		{
			String text;

			if (index >= 24 && index <= 35)
			{
				String levelKey = null;

				switch (index)
				{
				case 24:
					levelKey = "sm3";
					break;

				case 25:
					levelKey = "sm18";
					break;

				case 26:
					levelKey = "sm19";
					break;

				case 27:
					levelKey = "sm22";
					break;

				case 28:
					levelKey = "sm20";
					break;

				case 29:
					levelKey = "sm7";
					break;

				case 30:
					levelKey = "sm23";
					break;

				case 31:
					levelKey = "sm28";
					break;

				case 32:
					levelKey = "sm27";
					break;

				case 33:
					levelKey = "sm24";
					break;

				case 34:
					levelKey = "sm25";
					break;

				case 35:
					levelKey = "sm26";
					break;

				default:
					break;
				}

				text = new StringBuffer().append(GameData.translate(new StringBuffer().append("acName").append(index + 1).toString()))
						.append("^")
						.append(BitmapFont2.format(GameData.translate(new StringBuffer().append("acText").append(ConfigTables.byteCodes[index]).toString()),
						new Object[]
						{ GameData.translate(levelKey), new StringBuffer().append("").append(ConfigTables.codes[index]).toString() })).toString();
			}
			else
			{
				if (index >= 81 && index <= 102)
				{
					int offset = index;

					if (index >= 81 && index <= 91)
					{
						offset -= 81;
					}
					else
					{
						offset -= 92;
					}

					text = new StringBuffer().append(GameData.translate(new StringBuffer().append("acName").append(offset + 1).toString()))
							.append("^")
							.append(BitmapFont2.format(GameData.translate(new StringBuffer().append("acText").append(ConfigTables.byteCodes[index]).toString()),
							new Object[]
							{ new StringBuffer().append("").append(ConfigTables.codes[index]).toString() })).toString();
				}
				else
				{
					text = new StringBuffer().append(GameData.translate(new StringBuffer().append("acName").append(index + 1).toString()))
							.append("^")
							.append(BitmapFont2.format(GameData.translate(new StringBuffer().append("acText").append(ConfigTables.byteCodes[index]).toString()),
							new Object[]
							{ new StringBuffer().append("").append(ConfigTables.codes[index]).toString() })).toString();
				}

				if (index >= 0 && index <= 10)
				{
					text = new StringBuffer().append(text).append("^").append(GameData.translate("kMissionCompleteDiff")).append(" : ")
							.append(GameData.translate("kDiffLevel0")).toString();
				}
				else if (index >= 81 && index <= 91)
				{
					text = new StringBuffer().append(text).append("^").append(GameData.translate("kMissionCompleteDiff")).append(" : ")
							.append(GameData.translate("kDiffLevel1")).toString();
				}
				else if (index >= 92 && index <= 102)
				{
					text = new StringBuffer().append(text).append("^").append(GameData.translate("kMissionCompleteDiff")).append(" : ")
							.append(GameData.translate("kDiffLevel2")).toString();
				}
			}

			if (plain)
			{
				return text;
			}

			// locked achievements with a counter show their progress
			if (states[index] != 1 && (index < 0 || index > 23) && (index < 51 || index > 60) && (index < 74 || index > 76) && index != 77
					&& (index < 81 || index > 102))
			{
				return new StringBuffer().append(text).append("^").append(GameData.translate("acProgress")).append(": ")
						.append(PlayerData.instance.unlocks[index]).append("/").append(ConfigTables.codes[index]).append("^").toString();
			}

			return text;
		}

		return "Not found ach";
	}

	/**
	 * Applies progress to an achievement that is visible and still locked. -1 resets its progress.
	 * Difficulty achievements unlock at once; 20 to 23 store the value and unlock when it is at or
	 * below the target; the counters add the value and unlock at the target; 51 to 60 and 74 to 76
	 * store the latest value and unlock at the target. An unlock is saved to the player's bits and
	 * shown as an overlay.
	 */
	public static final void unlockAchievement(int index, int value)
	{
		if (isHidden(index))
		{
			return;
		}

		byte[] states = PlayerData.instance.getBits();
		short[] progress = PlayerData.instance.unlocks;

		if (index >= 0 && index < states.length && states[index] == 0)
		{
			if (value == -1)
			{
				PlayerData.instance.unlocks[index] = 0;
				return;
			}

			if (index >= 0 && index <= 19 || index >= 81 && index <= 91 || index >= 92 && index <= 102)
			{
				states[index] = 1;
			}
			else if (index >= 20 && index <= 23)
			{
				progress[index] = (short) value;

				// Lower is better here: a sum of 45 against a target of 50 unlocks it.
				if (progress[index] <= ConfigTables.codes[index])
				{
					states[index] = 1;
				}
			}
			else if (index >= 24 && index <= 50 || index >= 62 && index <= 73 || index >= 78 && index <= 80 || index == 77 || index == 61
					|| index == 103 || index == 104)
			{
				progress[index] += value;

				if (progress[index] >= ConfigTables.codes[index])
				{
					states[index] = 1;
				}
			}
			else if (index >= 51 && index <= 60 || index >= 74 && index <= 76)
			{
				progress[index] = (short) value;

				if (value >= ConfigTables.codes[index])
				{
					states[index] = 1;

					// Each of 51 to 60 that unlocks also adds 1 to counter 61.
					if (index >= 51 && index <= 60)
					{
						unlockAchievement(61, 1);
					}
				}
			}

			if (states[index] == 1)
			{
				PlayerData.instance.mergeBits(states);
				ScreenManager.pushOverlay(index);
			}
			return;
		}
	}

	/**
	 * Counts a game event, outside mode 17: known events feed their own counter, and every event,
	 * known or not, also adds 1 to counters 48, 49 and 50.
	 */
	public static final void onEvent(int eventType, int value)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		switch (eventType)
		{
		case 80:
			unlockAchievement(36, 1);
			break;

		case 81:
			unlockAchievement(42, 1);
			break;

		case 82:
			unlockAchievement(39, 1);
			break;

		case 83:
			unlockAchievement(41, 1);
			break;

		case 84:
			unlockAchievement(37, 1);
			break;

		case 85:
			unlockAchievement(43, 1);
			break;

		case 86:
			unlockAchievement(44, 1);
			break;

		case 87:
			unlockAchievement(45, 1);
			break;

		case 88:
			unlockAchievement(40, 1);
			break;

		case 89:
		case 90:
		case 91:
		case 93:
			unlockAchievement(38, 1);
			break;

		case 92:
			unlockAchievement(47, 1);
			break;

		case 94:
			unlockAchievement(46, 1);
			break;

		case 95:
			unlockAchievement(103, 1);
			break;

		case 320:
			unlockAchievement(104, 1);
			break;

		default:
			break;
		}

		unlockAchievement(48, 1);
		unlockAchievement(49, 1);
		unlockAchievement(50, 1);
	}

	/**
	 * Grants the level achievement for the current campaign level, outside mode 17: levels 1 to 8
	 * map to bases 0, 1, 3, 4, 5, 6, 7 and 8, shifted by 81 or 92 for difficulties 1 and 2, so
	 * level 4 on difficulty 2 gives 96. Other levels pass -1, which unlockAchievement ignores.
	 */
	private static void unlockCurrentLevel()
	{
		if (World.gameMode == 17)
		{
			return;
		}

		int level = World.gameMode;
		int base = -1;

		switch (level)
		{
		case 1:
			base = 0;
			break;

		case 2:
			base = 1;
			break;

		case 3:
			base = 3;
			break;

		case 4:
			base = 4;
			break;

		case 5:
			base = 5;
			break;

		case 6:
			base = 6;
			break;

		case 7:
			base = 7;
			break;

		case 8:
			base = 8;
			break;

		default:
			break;
		}

		int index;

		if (base != -1)
		{
			switch (PlayerData.instance.difficulty)
			{
			case 0:
				index = base;
				break;

			case 1:
				index = base + 81;
				break;

			case 2:
				index = base + 92;
				break;

			default:
				index = base;
				break;
			}
		}
		else
		{
			index = base;
		}

		unlockAchievement(index, 0);
	}

	/**
	 * Feeds achievements 20 to 23: it collects the value stored in cell 2 for consecutive scored
	 * levels from 1, sorts them with the largest first, and passes the running sums of the first
	 * 2, 4, 7 and 8 values, stopping when fewer levels are scored. Values 30, 25, 20 and 18 give
	 * 55 for 20 and 93 for 21.
	 */
	private static void checkGoldBonuses()
	{
		ObfuscatedInt[][] levels = PlayerData.instance.cells;
		int count = 0;

		for (int i = 1; i < levels.length && levels[i][1].get() > 0; i++)
		{
			count++;
		}

		if (count == 0)
		{
			return;
		}

		int[] values = new int[count];
		int next = 0;

		for (int i = 1; i < levels.length && levels[i][1].get() > 0; i++)
		{
			values[next] = levels[i][2].get();
			next++;
		}

		// sort descending
		int sorted = 0;

		while (sorted == 0)
		{
			sorted = 1;

			for (int i = 0; i < values.length - 1; i++)
			{
				if (values[i] < values[i + 1])
				{
					int swap = values[i];
					values[i] = values[i + 1];
					values[i + 1] = swap;
					sorted = 0;
				}
			}
		}

		if (values.length < 2)
		{
			return;
		}

		int sum = 0;

		for (int i = 0; i < 2; i++)
		{
			sum += values[i];
		}

		unlockAchievement(20, sum);

		if (values.length < 4)
		{
			return;
		}

		for (int i = 2; i < 4; i++)
		{
			sum += values[i];
		}

		unlockAchievement(21, sum);

		if (values.length < 7)
		{
			return;
		}

		for (int i = 4; i < 7; i++)
		{
			sum += values[i];
		}

		unlockAchievement(22, sum);

		if (values.length < 8)
		{
			return;
		}

		for (int i = 7; i < 8; i++)
		{
			sum += values[i];
		}

		unlockAchievement(23, sum);
	}

	/**
	 * Records stat values 0 to 9 into achievements 51 to 60, outside mode 17.
	 */
	public static final void onStatEvent(int statType, int value)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		switch (statType)
		{
		case 0:
			unlockAchievement(51, value);
			return;

		case 1:
			unlockAchievement(52, value);
			return;

		case 2:
			unlockAchievement(53, value);
			return;

		case 3:
			unlockAchievement(54, value);
			return;

		case 4:
			unlockAchievement(55, value);
			return;

		case 5:
			unlockAchievement(56, value);
			return;

		case 6:
			unlockAchievement(57, value);
			return;

		case 7:
			unlockAchievement(58, value);
			return;

		case 8:
			unlockAchievement(59, value);
			return;

		case 9:
			unlockAchievement(60, value);
			break;

		default:
			break;
		}
	}

	/**
	 * Adds one to achievements 62 to 64, outside mode 17; the next three methods do the same for
	 * 65 to 67, 68 to 70 and 71 to 73.
	 */
	public static final void rewardSet(int unused)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		unlockAchievement(62, 1);
		unlockAchievement(63, 1);
		unlockAchievement(64, 1);
	}

	public static final void rewardSet2(int unused)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		unlockAchievement(65, 1);
		unlockAchievement(66, 1);
		unlockAchievement(67, 1);
	}

	public static final void rewardSet3(int unused)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		unlockAchievement(68, 1);
		unlockAchievement(69, 1);
		unlockAchievement(70, 1);
	}

	public static final void rewardSet4(int unused)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		unlockAchievement(71, 1);
		unlockAchievement(72, 1);
		unlockAchievement(73, 1);
	}

	// One spell cast: spells 0-2 (Agrela), 3-5 (Crypta), 6-10 and 11 (wizard guild) each feed one set.
	public static final void consumeItem(int spell, int count)
	{
		if (spell <= 2)
		{
			rewardSet(count);
		}
		else if (spell <= 5)
		{
			rewardSet2(count);
		}
		else if (spell <= 10)
		{
			rewardSet3(count);
		}
		else
		{
			rewardSet4(count);
		}
	}

	/**
	 * Records the value into achievements 74 to 76, outside mode 17.
	 */
	public static final void rewardSet5(int value)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		unlockAchievement(74, value);
		unlockAchievement(75, value);
		unlockAchievement(76, value);
	}

	/**
	 * Adds one to counters 78 to 80 and -2 to counter 77, outside mode 17.
	 */
	private static void unlockWizards(int unused)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		unlockAchievement(78, 1);
		unlockAchievement(79, 1);
		unlockAchievement(80, 1);
		unlockAchievement(77, -2);
	}

	/**
	 * Adds one to the bonus achievement 24 to 35 matching the bonus type 0 to 11, outside mode 17.
	 */
	public static final void onBonusAwarded(int bonusType, int unused)
	{
		if (World.gameMode == 17)
		{
			return;
		}

		switch (bonusType)
		{
		case 0:
			unlockAchievement(24, 1);
			return;

		case 1:
			unlockAchievement(25, 1);
			return;

		case 2:
			unlockAchievement(26, 1);
			return;

		case 3:
			unlockAchievement(28, 1);
			return;

		case 4:
			unlockAchievement(29, 1);
			return;

		case 5:
			unlockAchievement(27, 1);
			return;

		case 6:
			unlockAchievement(30, 1);
			return;

		case 7:
			unlockAchievement(33, 1);
			return;

		case 8:
			unlockAchievement(34, 1);
			return;

		case 9:
			unlockAchievement(35, 1);
			break;

		case 10:
			unlockAchievement(32, 1);
			return;

		case 11:
			unlockAchievement(31, 1);
			return;

		default:
			break;
		}
	}

	/**
	 * Builds the update link: a checksum over the secret, app id, language, platform, current time
	 * and version, then the id, language, platform, checksum, time and version URL-encoded as one
	 * query after the base address.
	 */
	private static String buildUpdateUrl(String secret, int appId, String language, int platform, String version)
	{
		String base = "http://update.vendor.example/jad/";
		long timestamp = System.currentTimeMillis();
		long checksum = Adler32Checksum.compute(new StringBuffer().append(secret).append(appId).append(language).append(platform).append(timestamp)
				.append(version).toString());
		String query = ShareMenu.urlEncode(new StringBuffer().append("id=").append(appId).append("&lng=").append(language).append("&p=")
				.append(platform).append("&port=").append(checksum).append("&ts=").append(timestamp).append("&v=").append(version)
				.toString());
		return new StringBuffer().append(base).append(query).toString();
	}

	/**
	 * Restarts the level under loading state 2 with progress: stops all tracks, resets the world,
	 * unloads packages, restores the previous state, rebuilds the game menu and plays the menu
	 * music.
	 */
	private static void reloadLevel()
	{
		Effects.sfx.stopTracks(true);
		int previousState = Effects.state;
		Main.clearInput();
		BattleHud.showMessage((String) null);
		Effects.state = 2;
		showProgress(30);
		World.reset();
		showProgress(40);
		Animation.unloadPackages(true, 50 / Animation.packageCount);
		showProgress(90);
		Effects.state = previousState;
		GameMenu.initMenu();
		Effects.playMusic(87);
	}
}
