package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps two fixed stacks of 10 screens, on-screen screens and timed overlays, plus up to 10
 * full-screen transitions; everything is static, so there is one shared menu state.
 */
public final class ScreenManager implements Renderable2, KeyCodes
{
	public static int lastMenuId = -1;
	public static boolean isInitialized = false;
	public static int pendingIndex;
	public static String pendingTitle;
	/**
	 * Holds at most 10 screens; slots below stackSize are the live ones, and a push past 10 is
	 * refused rather than growing the array.
	 */
	public static BaseScreen[] screenStack = new BaseScreen[10];
	public static int stackSize = 0;
	private static BaseScreen[] overlayStack = new BaseScreen[10];
	private static int[] overlayTimers = new int[10];
	public static CommandDispatcher dispatcher = new CommandDispatcher();
	public static boolean popOnBack;
	public static BitmapFont2 titleFont;
	private static BitmapFont2 textFont;
	public static BitmapFont2 menuFont;
	public static BitmapFont2 buttonImage;
	public static BitmapFont2 lineFont;
	public static BitmapFont2 highlightFont;
	private static Transition[] transitionStack = new Transition[10];
	/**
	 * Index of the next free slot in transitionStack; the latest transition sits at transitionPos
	 * - 1.
	 */
	private static int transitionPos = 0;
	/**
	 * Index of the screen paused by startTransition so endTransition can resume it; -1 when
	 * nothing is paused.
	 */
	private static int activeIndex = -1;
	/**
	 * Used instead of transitionStack when no screen is open; popTransition clears it before
	 * touching the stack.
	 */
	private static Transition pendingTransition = null;
	public static int contentType;
	public static int[] contentIds;
	public static int contentIndex;
	public static int[] helpDecorRing = null;
	
/**
 * Assigns the fonts and resources used by menus.
 */
	public static void loadFonts()
	{
		titleFont = Effects.mainFont;
		textFont = Effects.mainFont;
		menuFont = Effects.mainFont;
		buttonImage = Effects.smallFont;
		highlightFont = Effects.largeFont;
		lineFont = Effects.accentFont;
		helpDecorRing = (int[]) GameData.dataTable.get("iRectHelpDecorRing_51218");
	}
	
/**
 * Renders all active screens, from bottom to top.
 * @param graphics The graphics context
 */
	public static void paintScreens(Graphics graphics)
	{
		if(null == ScreenManager.screenStack)
		{
			return;
		}
		
		// The pending transition is painted before the screen loop, so any open screen draws over
		// it.
		if(null != pendingTransition && !pendingTransition.paint(graphics))
		{
			popTransition();
		}
		
		for(int i = 0; i < ScreenManager.stackSize; ++i)
		{
			if(null != ScreenManager.screenStack[i])
			{
				ScreenManager.screenStack[i].paint(graphics);
			}
			// A transition at index i is drawn right after screen i, covering it and the screens
			// below. When it finishes, popTransition removes the latest transition, not
			// necessarily slot i.
			if(Effects.debugEnabled && i >= 0 && i < 10 && null != transitionStack[i] && !transitionStack[i].paint(graphics))
			{
				popTransition();
			}
		}
	}
	
/**
 * Updates the topmost screen.
 */
	public static void updateTopScreen()
	{
		// Nothing is updated while MenuScreen is active, and only the topmost non-null screen gets
		// an update per call.
		if(null != ScreenManager.screenStack && !MenuScreen.active)
		{
			for(int i = ScreenManager.stackSize - 1; i >= 0; --i)
			{
				if(null != ScreenManager.screenStack[i])
				{
					ScreenManager.screenStack[i].update();
					break;
				}
			}
		}
	}
	
/**
 * Pushes a screen onto the stack.
 * @param screen The screen to push
 * @return True if successful
 */
	private static boolean pushScreen(BaseScreen screen)
	{
		// On a full stack the screen is not stored and false is returned; callers then skip
		// posting command 21.
		if(ScreenManager.stackSize < ScreenManager.screenStack.length)
		{
			ScreenManager.screenStack[ScreenManager.stackSize] = screen;
			ScreenManager.stackSize++;
			return true;
		}
		return false;
	}
	
/**
 * Pops the topmost screen.
 */
	private static void popScreen()
	{
		// Guards against underflow so repeated pops on an empty stack leave stackSize at 0.
		if(ScreenManager.stackSize <= 0)
		{
			ScreenManager.stackSize = 0;
			return;
		}
		ScreenManager.stackSize--;
		// Clears the reference so the popped screen is no longer painted or found by
		// hasScreenOfType.
		ScreenManager.screenStack[ScreenManager.stackSize] = null;
	}
	
/**
 * Closes the current top screen.
 */
	public static void closeTopScreen()
	{
		if(ScreenManager.stackSize <= 0)
		{
			return;
		}
		// runScreen gets the screen while it is still on the stack; the pop comes after.
		CommandDispatcher.runScreen(ScreenManager.screenStack[ScreenManager.stackSize - 1]);
		popScreen();
	}
	
/**
 * Opens a SaveSlotScreen with the given strings.
 * @param strings The strings to show
 */
	public static void showTextPanel(String[][] strings)
	{
		if(hasScreenOfType(0))
		{
			return;
		}
		
		// The panel replaces every open screen and transition instead of stacking on top of them.
		ScreenManager.clearScreens();
		clearTransitions();
		if(pushScreen(new SaveSlotScreen(strings)))
		{
			Effects.sfx.play(21, 0);
		}
	}
	
/**
 * Opens a ProfileListScreen for the given items; an empty list goes to MenuScreen instead.
 * @param items The list items
 * @param flag Display flag
 */
	public static void showListScreen(String[] items, boolean flag)
	{
		// A null or empty list never opens a list screen.
		if(null == items || items.length == 0)
		{
			MenuScreen.showNameEntry(-1);
		}
		else
		{
			if(hasScreenOfType(1))
			{
				return;
			}
			// A single-item list always gets flag set to true, whatever the caller passed.
			if(items.length <= 1)
			{
				flag = true;
			}
			ScreenManager.popOnBack = flag;
			if(pushScreen(new ProfileMenu(items, flag)))
			{
				Effects.sfx.play(21, 0);
			}
		}
	}
	
/**
 * Opens the OptionsScreen.
 */
	public static void showNoticeScreen()
	{
		if(hasScreenOfType(8))
		{
			return;
		}
		if(pushScreen(new SoundOptionsMenu()))
		{
			Effects.sfx.play(21, 0);
		}
	}
	
/**
 * Displays the main menu.
 */
	public static void showMainMenu()
	{
		if(hasScreenOfType(2))
		{
			return;
		}
		clearScreens();
		BaseScreen menu;
		if(!pushScreen(menu = new GameMenuPanel(2)))
		{
			return;
		}
		// Both the load and sync entries are left out when the current name contains '1'.
		if(PlayerData.getCurrentName().indexOf('1') == -1 && Effects.hasSave("mCS", 0))
		{
			menu.addItem(new MenuItem(30, -1, 51209));
		}
		menu.addItem(new MenuItem(31, -1, 51215));
		if(PlayerData.getCurrentName().indexOf('1') == -1 && GameServiceClient.isAuthEnabled())
		{
			menu.addItem(new MenuItem(32, -1, 51216));
		}
		menu.addItem(new MenuItem(28, -1, 38));
		
		Node[][] grid = menu.rows;
		MenuItem selected = null;
		// Every row's first node is cast to MenuItem, so only MenuItems may be added to this menu.
		for(int i = 0; i < grid.length; i++)
		{
			selected = (MenuItem) grid[i][0];
			selected.setWalkFrames(-1, 1);
			selected.setJumpFrames(-1, 0);
		}
		
		// Leaves room on the right for frame 0 of sprite 38; for example, with a 480-wide screen
		// and a 40-wide frame, the menu is laid out in 440.
		int rightSpan = Animation.getFrameWidth(38, 0);
		((GameMenuPanel) menu).layout(GameCanvas.screenWidth - rightSpan, 0);
		
		// Labels are set after layout, once the items are positioned.
		ScreenManager.assignLabels(menu);
	}
	
/**
 * Opens the DifficultyScreen.
 */
	public static void showLoadingScreen()
	{
		if(hasScreenOfType(3))
		{
			return;
		}
		pushScreen(new DifficultyScreen());
	}
	
/**
 * Displays the game menu.
 */
	public static void showGameMenu()
	{
		MenuScreen.hudRow = MenuScreen.getReturnScreen();
		// Must run before the isSmallScreen calls below, which only report true while screen 21 is
		// current.
		Effects.setState(21);
		if(hasScreenOfType(4))
		{
			clearTransitions();
			return;
		}
		
		clearScreens();
		BaseScreen menu;
		if(!pushScreen(menu = new GameMenuPanel(4)))
		{
			return;
		}
		
		MenuItem hintItem = null;
		// In game mode 17 only the action, extras, end-mission and 28 entries are added.
		if(World.gameMode != 17)
		{
			if(PlayerData.getCurrentName().indexOf('1') == -1)
			{
				menu.addItem(new MenuItem(36, -1, 51212));
				if(Effects.hasSave(!Effects.isSkirmish() ? "mCS" : "mSS", 0))
				{
					menu.addItem(new MenuItem(30, -1, 51209));
				}
				if(!ScreenManager.isSmallScreen())
				{
					MenuItem settingsItem = new MenuItem(65, -1, 51205);
					hintItem = settingsItem;
					menu.addItem(settingsItem);
				}
			}
			
			if(TutorialTracker.phase != 3)
			{
				menu.addItem(new MenuItem(37, -1, 51213));
			}
			
			menu.addItem(new MenuItem(49, -1, 51211));
		}
		
		// The action item's frame depends on isSmallScreen; assignLabels picks its text by the
		// same test.
		MenuItem actionItem = new MenuItem(4, -1, ScreenManager.isSmallScreen() ? 51206 : 51208);
		menu.addItem(actionItem);

		if(Effects.showExtras && !ScreenManager.isSmallScreen())
		{
			int variant = PlayerData.instance.animated ? 57355 : 57354;
			actionItem = new MenuItem(72, -1, variant);
			menu.addItem(actionItem);
		}
		
		if(Missions.getReady() && World.gameMode != 17)
		{
			actionItem = new MenuItem(73, -1, 57353);
			menu.addItem(actionItem);
		}
		
		menu.addItem(new MenuItem(40, -1, 51214));
		menu.addItem(new MenuItem(28, -1, 38));
		
		Node[][] grid = menu.rows;
		MenuItem selected = null;
		for(int i = 0; i < grid.length; i++)
		{
			selected = (MenuItem) grid[i][0];
			selected.setWalkFrames(-1, 1);
			selected.setJumpFrames(-1, 0);
		}
		
		int rightSpan = Animation.getFrameWidth(38, 0);
		((GameMenuPanel) menu).layout(GameCanvas.screenWidth - rightSpan, 0);
		
		// Same condition that added item 73 above, so findNode(73) finds it here.
		if(World.gameMode != 17 && Missions.getReady() && !PlayerData.instance.hintShown)
		{
			FrameSprite statusFrame = new FrameSprite(79);
			FrameSprite statusHit = statusFrame;
			statusFrame.setFrames(53252, 20);
			Node parent = menu.findChild(73);
			// Centres the sprite on item 73; for example, posX 100 with width 40 gives 120.
			statusHit.posX = parent.posX + (parent.width >> 1);
			statusHit.posY = parent.posY + (parent.height >> 1);
			boolean flag = true;
			statusFrame.inheritPosition = flag;
			menu.addItem(statusFrame);
		}
		
		ScreenManager.assignLabels(menu);
		// Set after assignLabels; frame 51205 once the tutorial is done, otherwise 51204.
		if(hintItem != null)
		{
			int frame = PlayerData.instance.tutorialDone ? 51205 : 51204;
			boolean alt = false;
			hintItem.setStateFrame(0, alt, frame);
		}
		
		MenuScreen.hudRow = MenuScreen.getReturnScreen();
		Effects.setState(21);
	}
	
/**
 * Opens a SaveSlotScreen2 with the given title.
 * @param title The title text
 * @param flag Display flag
 */
	public static void showInfoScreen(String title, boolean flag)
	{
		// The title is stored and the index reset even when the screen is already open and nothing
		// is pushed.
		pendingTitle = title;
		ScreenManager.pendingIndex = -1;
		if(hasScreenOfType(5))
		{
			return;
		}
		if(pushScreen(new SaveSlotMenu(title, flag)))
		{
			Effects.sfx.play(21, 0);
		}
	}
	
/**
 * Opens the MissionMenu.
 */
	public static void showStatusScreen()
	{
		if(hasScreenOfType(9))
		{
			return;
		}
		// Stays false until resetMenuState has run.
		isInitialized = false;
		if(pushScreen(new MissionMenu()))
		{
			Effects.sfx.play(21, 0);
		}
	}
	
/**
 * Opens the BuyCrystalsScreen when more than one item is purchased; otherwise shows a message.
 */
	public static void showDifficultyChoice()
	{
		boolean[] purchased = new boolean[] 
		{
			PlayerData.isPurchased(2),
			PlayerData.isPurchased(3),
			PlayerData.isPurchased(4)
		};
		int purchaseCount = 0;
		for(int i = 0; i < purchased.length; i++)
		{
			if(purchased[i])
			{
				purchaseCount++;
			}
		}
		
		// No purchases shows screen 42 and exactly one shows screen 40; only two or three open
		// the screen.
		if(purchaseCount == 0)
		{
			MenuScreen.showScreen(42);
		}
		else if(purchaseCount == 1)
		{
			MenuScreen.showScreen(40);
		}
		else
		{
			if(hasScreenOfType(10))
			{
				return;
			}
			if(pushScreen(new BuyCrystalsScreen(purchased)))
			{
				Effects.sfx.play(21, 0);
			}
		}
	}
	
/**
 * Opens the MainScreen.
 */
	public static void showCreditsScreen()
	{
		if(hasScreenOfType(6))
		{
			return;
		}
		if(pushScreen(new TabbedWindow()))
		{
			Effects.sfx.play(21, 0);
		}
	}
	
/**
 * Paints the first overlay screen.
 * @param graphics The graphics context
 */
	public static void paintOverlays(Graphics graphics)
	{
		if(null == ScreenManager.overlayStack)
		{
			return;
		}
		// Only the first occupied slot is painted; later overlays wait until it is freed.
		for(int i = 0; i < ScreenManager.overlayStack.length; ++i)
		{
			if(null != ScreenManager.overlayStack[i])
			{
				ScreenManager.overlayStack[i].paint(graphics);
				return;
			}
		}
	}
	
/**
 * Updates the first overlay screen and counts down its timer.
 */
	public static void updateOverlays()
	{
		if(null == ScreenManager.overlayStack)
		{
			return;
		}
		// Only the first occupied overlay is updated and timed, so overlays show one at a time in
		// slot order.
		for(int i = 0; i < ScreenManager.overlayStack.length; ++i)
		{
			if(null == ScreenManager.overlayStack[i])
			{
				continue;
			}
			ScreenManager.overlayStack[i].update();
			if(ScreenManager.overlayTimers[i] > 0)
			{
				// Counts down from the 100 set in pushOverlay; at 0 the overlay is asked to close,
				// and it is freed on a later update.
				if(--ScreenManager.overlayTimers[i] <= 0)
				{
					ScreenManager.overlayStack[i].finishMove();
					return;
				}
			}
			// Freed only once it is both inactive and out of time, so an overlay still closing
			// keeps its slot.
			if(!ScreenManager.overlayStack[i].isRunning() && ScreenManager.overlayTimers[i] <= 0)
			{
				ScreenManager.overlayStack[i].dispose();
				ScreenManager.overlayStack[i] = null;
				ScreenManager.overlayTimers[i] = 0;
				return;
			}
			break;
		}
	}
	
/**
 * Adds an overlay screen to be displayed on top of others.
 * @param id The overlay ID
 */
	public static void pushOverlay(int id)
	{
		// Duplicate message ids and ids of 105 or more are ignored.
		if(MenuScreen.isHidden(id) || id >= 105)
		{
			return;
		}
		BaseScreen overlay = new LevelSelectScreen(id);
		boolean added = false;
		for(int i = 0; i < ScreenManager.overlayStack.length; i++)
		{
			if(null == ScreenManager.overlayStack[i])
			{
				ScreenManager.overlayStack[i] = (LevelSelectScreen) overlay;
				ScreenManager.overlayTimers[i] = 100;
				added = true;
				break;
			}
		}
		// With all 10 slots taken the new overlay is disposed and never shown.
		if(!added)
		{
			overlay.dispose();
		}
	}
	
/**
 * Clears and removes all screens from the stack.
 */
	public static void clearScreens()
	{
		if(null == ScreenManager.screenStack)
		{
			return;
		}
		// Walks the whole array, not just up to stackSize, disposing every screen still held.
		for(int i = 0; i < ScreenManager.screenStack.length; ++i)
		{
			if(null != ScreenManager.screenStack[i])
			{
				ScreenManager.screenStack[i].dispose();
				ScreenManager.screenStack[i] = null;
			}
		}
		ScreenManager.stackSize = 0;
	}
	
/**
 * Checks if the screen is at most 480 pixels wide while screen 21 is current.
 * @return True if small screen is detected
 */
	public static boolean isSmallScreen()
	{
		// Both conditions are needed: a width of 480 or less and screen 21 being current.
		return GameCanvas.screenWidth <= 480 && Effects.state == 21;
	}
	
/**
 * Determines whether a screen of a given type exists in the stack.
 * @param type Screen type ID
 * @return True if found
 */
	public static boolean hasScreenOfType(int type)
	{
		// A screen's type is its actionResult; only slots below stackSize are searched.
		for(int i = ScreenManager.stackSize - 1; i >= 0; --i)
		{
			if(null != ScreenManager.screenStack[i] && ScreenManager.screenStack[i].actionResult == type)
			{
				return true;
			}
		}
		return false;
	}
	
/**
 * Pops the specified screen if it is currently the top screen.
 * @param screen The screen instance to remove
 */
	public static void popScreenIfTop(BaseScreen screen)
	{
		if(screen == null)
		{
			return;
		}
		// Only the exact instance on top is removed; a screen lower in the stack is left in place.
		if(ScreenManager.stackSize > 0 && null != ScreenManager.screenStack && null != ScreenManager.screenStack[ScreenManager.stackSize - 1] && ScreenManager.screenStack[ScreenManager.stackSize - 1] == screen)
		{
			CommandDispatcher.runScreen(screen);
			popScreen();
		}
	}
	
/**
 * Assigns labels to all menu items within a screen.
 * @param screen The screen containing menu grids
 */
	public static void assignLabels(BaseScreen screen)
	{
		// Items are labelled by actionResult; ids with no case keep their current label.
		Node[][] grid = screen.rows;
		for(int i = 0; i < grid.length; i++)
		{
			for(int j = 0; j < grid[i].length; j++)
			{
				Node item = grid[i][j];
				if(null == item)
				{
					continue;
				}
				
				BitmapFont2 usedFont = ScreenManager.textFont;
				switch(item.actionResult)
				{
				case 0: 
					item.setLabel(GameData.translate("uiPlayMode"), 18, usedFont);
					break;
				case 1: 
					item.setLabel(GameData.translate("kdCampaign"), 18, usedFont);
					break;
				case 2: 
					item.setLabel(GameData.translate("kdSkirmish"), 18, usedFont);
					break;
				case 3: 
					item.setLabel(GameData.translate("kdOptions"), 18, usedFont);
					break;
				case 4: 
					item.setLabel(ScreenManager.isSmallScreen() ? GameData.translate("kdOptions") : GameData.translate("kdSound"), 18, usedFont);
					break;
				case 5: 
					item.setLabel(GameData.translate("kdProfile"), 18, usedFont);
					break;
				case 6: 
					item.setLabel(GameData.translate("kdAchivements"), 18, usedFont);
					break;
				case 7: 
					item.setLabel(GameData.translate("kdLocalRecords") + " " + GameData.translate("ucRecords"), 18, usedFont);
					break;
				case 9: 
					item.setLabel(GameData.translate("kdAwards"), 18, usedFont);
					break;
				case 10: 
					item.setLabel(GameData.translate("kdInfo"), 18, usedFont);
					break;
				case 11: 
					item.setLabel(GameData.translate("kdHelp"), 18, usedFont);
					break;
				case 12: 
					item.setLabel(GameData.translate("kdAbout"), 18, usedFont);
					break;
				case 13: 
					item.setLabel(GameData.translate("kdLanguage"), 18, usedFont);
					break;
				case 8: 
				case 21: 
					item.setLabel(GameData.translate("kdCampaign") + " " + GameData.translate("ucRecords"), 18, usedFont);
					break;
				case 49: 
					item.setLabel(GameData.translate("uiRestartLevel"), 18, usedFont);
					break;
				case 50: 
					item.setLabel(GameServiceClient.getMode() != 1 ? GameData.translate("kdYourCraft") : GameData.translate("kdOnline"), 18, usedFont);
					break;
				case 40: 
					item.setLabel(GameData.translate("kdEndMission"), 18, usedFont);
					break;
				case 56: 
					item.setLabel(GameData.translate("kdContinue"), 18, usedFont);
					break;
				case 30: 
					item.setLabel(GameData.translate("kdLoad"), 18, usedFont);
					break;
				case 31: 
					item.setLabel(GameData.translate("kdNewGame"), 18, usedFont);
					break;
				case 32: 
					item.setLabel(GameData.translate("kdSynchGame"), 18, usedFont);
					break;
				case 33: 
				case 34: 
				case 35: 
					// Ids 33 to 35 map to keys kDiffLevel0 to kDiffLevel2.
					item.setLabel(GameData.translate("kDiffLevel" + (item.actionResult - 33)), 18, usedFont);
					break;
				case 36: 
					item.setLabel(GameData.translate("kdSave"), 18, usedFont);
					break;
				case 65: 
					item.setLabel(GameData.translate("uiAutoSave"), 18, usedFont);
					break;
				case 39: 
					item.setLabel(GameData.translate("kdSendSMS"), 18, usedFont);
					break;
				case 37: 
					item.setLabel(GameData.translate("kdTask"), 18, usedFont);
					break;
				case 38: 
					item.setLabel(GameData.translate("kdEndMission"), 18, usedFont);
					break;
				case 66: 
				case 67: 
					item.setLabel(GameData.translate("kdSkirmish") + " " + GameData.translate("ucRecords"), 18, usedFont);
					break;
				case 43: 
					item.setLabel(GameData.translate("kdHelpBuildingCh"), 18, usedFont);
					break;
				case 44: 
					item.setLabel(GameData.translate("kdHelpHeroCh"), 18, usedFont);
					break;
				case 46: 
					item.setLabel(GameData.translate("kdHelpMonsterCh"), 18, usedFont);
					break;
				case 45: 
					item.setLabel(GameData.translate("kdHelpMagicCh"), 18, usedFont);
					break;
				case 70: 
					item.setLabel(GameData.translate("kdScreenShot"), 18, usedFont);
					break;
				case 71: 
					item.setLabel(GameData.translate("kdMoreGames"), 18, usedFont);
					break;
				case 72: 
					item.setLabel(GameData.translate("uiWeather"), 18, usedFont);
					break;
				case 73: 
					item.setLabel(GameData.translate("uiCheats"), 18, usedFont);
					break;
				default: 
					break;
				}
			}
		}
	}
	
/**
 * Updates the mission list of the open MissionMenu and marks the menu as initialized.
 */
	public static final void resetMenuState()
	{
		BaseScreen targetScreen = null;
		// Picks the topmost MissionMenu (type 9); if none is open, only the flags below change.
		for(int i = ScreenManager.stackSize - 1; i >= 0; --i)
		{
			if(null != ScreenManager.screenStack[i] && ScreenManager.screenStack[i].actionResult == 9)
			{
				targetScreen = ScreenManager.screenStack[i];
				break;
			}
		}
		if(targetScreen != null)
		{
			MissionMenu menu = (MissionMenu) targetScreen;
			ListNode listMenu = (ListNode) menu.findChild(74);
			Vector missions;
			if(listMenu != null && (missions = listMenu.items) != null)
			{
				for(int j = 0; j < missions.size(); ++j)
				{
					Node mission = (Node) missions.elementAt(j);
					// Mission nodes carry 1000 plus the mission id; for example, 1003 is mission
					// 3.
					int missionId = mission.actionResult - 1000;
					if(Missions.isPurchased(missionId))
					{
						// The third child of each mission row is its coin item; a done mission
						// gets frame 57347 and loses its listener.
						MenuItem coinItem = (MenuItem) ((ListNode) mission).items.elementAt(2);
						coinItem.setStateFrame(0, true, 57347);
						coinItem.listener = null;
					}
				}
				Node coinNode = menu.findChild(78);
				if(coinNode != null)
				{
					MissionMenu.drawLabel((MenuButton) coinNode, PlayerData.instance.getCoins());
				}
			}
		}
		// Set even when no MissionMenu was found.
		isInitialized = true;
		ScreenManager.lastMenuId = -1;
	}
	
/**
 * Maps a menu language identifier to language code.
 * @param id Language menu ID
 * @return Language code string
 */
	public static String languageCode(int id)
	{
		// Unknown ids give an empty string; keep this table in step with languageId and
		// languageResourceId.
		switch(id)
		{
		case 14: 
			return "en";
		case 15: 
			return "ru";
		case 16: 
			return "de";
		case 18: 
			return "fr";
		case 17: 
			return "it";
		case 19: 
			return "es";
		case 76: 
			return "pl";
		case 77: 
			return "pt";
		}
		return "";
	}
	
/**
 * Maps a language code to internal language ID.
 * @param code Language code
 * @return Language ID
 */
	public static int languageId(String code)
	{
		// A null code throws NullPointerException; an unknown code gives -1.
		if(code.equals("en"))
		{
			return 14;
		}
		if(code.equals("ru"))
		{
			return 15;
		}
		if(code.equals("de"))
		{
			return 16;
		}
		if(code.equals("fr"))
		{
			return 18;
		}
		if(code.equals("it"))
		{
			return 17;
		}
		if(code.equals("es"))
		{
			return 19;
		}
		if(code.equals("pl"))
		{
			return 76;
		}
		if(code.equals("pt"))
		{
			return 77;
		}

		return -1;
	}
	
/**
 * Maps a language code to its resource ID.
 * @param code Language code
 * @return Resource ID
 */
	public static int languageResourceId(String code)
	{
		// Unknown codes fall through to -1.
		switch(languageId(code))
		{
		case 14: 
			return 46104;
		case 15: 
			return 46110;
		case 16: 
			return 46103;
		case 18: 
			return 46106;
		case 17: 
			return 46107;
		case 19: 
			return 46105;
		case 76: 
			return 46108;
		case 77: 
			return 46109;
		}
		return -1;
	}

	public static String contentName(int index)
	{
		// Depends on setContentType having run; index must be within contentIds.
		switch(ScreenManager.contentType)
		{
		case 43: 
		case 44: 
		case 46: {
				int buildId = ScreenManager.contentIds[index];
				return GameMenu.getShortHelpText(buildId);
			}
		case 45: {
				int spellCode = ScreenManager.contentIds[index];
				return BattleHud.getMagicName(spellCode);
			}
		}
		return "error not found ret func";
	}
	
/**
 * Retrieves the description for a specific item of the currently active menu section.
 */
	public static String contentDescription(int index)
	{
		switch(ScreenManager.contentType)
		{
		case 43: 
		case 44: 
		case 46: {
				int buildId = ScreenManager.contentIds[index];
				return GameMenu.getHelpText(buildId);
			}
		case 45: {
				int spellId = ScreenManager.contentIds[index];
				return BattleHud.getMagicHelpText(spellId);
			}
		}
		return "error not found ret func";
	}
	
/**
 * Returns the icon id for a content type, or -1.
 */
	public static int contentIconId(int contentType)
	{
		// Returns -1 while sprite sheet 25 is not loaded, for every type.
		if(Animation.getPackageState(25) != 0)
		{
			return -1;
		}
		switch(contentType)
		{
		case 46: 
			return 25600;
		case 45: 
			return 25643;
		case 43: 
			return 53260;
		case 44: 
			return 25600;
		}
		return -1;
	}
	
/**
 * Returns the value for the item at the given index within the current section.
 */
	public static int contentValue(int index)
	{
		// The id is read before the type is checked, so a bad index or a null contentIds throws
		// for any type.
		int menuId = ScreenManager.contentIds[index];
		switch(ScreenManager.contentType)
		{
		case 43: 
		case 44: 
		case 46: 
			{
				return GameMenu.getSpriteIndex(menuId);
			}
		case 45: 
			{
				// For example, id 3 gives (3 << 2) + 1 = 13.
				return (menuId << 2) + 1;
			}
		}
		return 0;
	}
	
/**
 * Switches the currently selected top-level section type and selects its id list.
 */
	public static void setContentType(int type)
	{
		// Any type resets the index to 0; types other than 43 to 46 leave contentIds unchanged.
		ScreenManager.contentIndex = 0;
		ScreenManager.contentType = type;
		if(type == 43)
		{
			ScreenManager.contentIds = KeyCodes.navCodes;
		}
		else if(type == 44)
		{
			ScreenManager.contentIds = KeyCodes.digitCodes;
		}
		else if(type == 45)
		{
			ScreenManager.contentIds = KeyCodes.softCodes;
		}
		else if(type == 46)
		{
			// The extended list is used only when cell [8][1] holds a positive amount.
			if(PlayerData.instance.cells != null && PlayerData.instance.cells[8][1].get() != 0 && PlayerData.instance.cells[8][1].get() > 0)
			{
				ScreenManager.contentIds = KeyCodes.extendedCodes;
			}
			else
			{
				ScreenManager.contentIds = KeyCodes.gameCodes;
			}
		}
	}

/**
 * Returns the list index of a valid cheat, skipping id 9, or 0 if it is not valid.
 */
	public static int cheatIndex(int cheatId)
	{
		if(!Missions.isBuyable(cheatId))
		{
			return 0;
		}
		// Ids above 9 shift down by one, so 10 gives 9 and 12 gives 11; invalid ids give 0.
		return cheatId > 9 ? cheatId - 1 : cheatId;
	}
	
/**
 * Returns the display name of a cheat, or an empty string if it is not valid.
 */
	public static String cheatName(int cheatId)
	{
		if(!Missions.isBuyable(cheatId))
		{
			return "";
		}
		return GameData.translate("uiCheatName" + cheatId);
	}
	
/**
 * Returns the stored cheat value at the given index, or -1 if out of range.
 */
	public static int cheatValue(int index)
	{
		if(index >= 0 && index < Missions.cheatLimits.length)
		{
			return Missions.cheatLimits[index];
		}
		return -1;
	}
	
/**
 * Pauses the topmost screen and, when enabled, starts a full-screen transition.
 */
	public static void startTransition(int spriteType)
	{
		// Pausing happens whether or not a transition is started below.
		for(int i = ScreenManager.stackSize - 1; i >= 0; --i)
		{
			if(null != ScreenManager.screenStack[i])
			{
				ScreenManager.screenStack[i].pause();
				ScreenManager.activeIndex = i;
				break;
			}
		}
		
		// Transitions only start while Effects.debugEnabled is set.
		if(!Effects.debugEnabled)
		{
			return;
		}
		// When all 10 slots are used, no transition is started.
		if(ScreenManager.transitionPos >= ScreenManager.transitionStack.length)
		{
			return;
		}
		
		BaseScreen top = (ScreenManager.stackSize <= 0) ? null : ScreenManager.screenStack[ScreenManager.stackSize - 1];
		if(top == null)
		{
			// With no screen open, the transition is kept apart and replaces any earlier pending
			// one.
			ScreenManager.pendingTransition = new Transition(46115);
			return;
		}
		
		ScreenManager.transitionStack[ScreenManager.transitionPos] = new Transition(46115);
		ScreenManager.transitionPos++;
		"Push FS next pos : ".concat(String.valueOf(ScreenManager.transitionPos)).length();
	}
	
/**
 * Resumes the paused screen and lets the latest transition run backwards.
 */
	public static void endTransition()
	{
		// Resumes the screen paused by startTransition, then forgets it so a second call does
		// nothing.
		if(ScreenManager.activeIndex >= 0 && ScreenManager.activeIndex < ScreenManager.screenStack.length)
		{
			if(null != ScreenManager.screenStack[ScreenManager.activeIndex])
			{
				ScreenManager.screenStack[ScreenManager.activeIndex].resume();
			}
			ScreenManager.activeIndex = -1;
		}
		
		if(!Effects.debugEnabled)
		{
			return;
		}
		if(ScreenManager.pendingTransition != null)
		{
			Transition transition = ScreenManager.pendingTransition;
			// Reversing makes the transition step back to frame 0 and end; the pending one takes
			// priority over the stack.
			transition.forward = false;
			return;
		}
		if(ScreenManager.transitionPos > 0 && null != ScreenManager.transitionStack[ScreenManager.transitionPos - 1])
		{
			Transition transition = ScreenManager.transitionStack[ScreenManager.transitionPos - 1];
			transition.forward = false;
		}
	}
	
/**
 * Resets and deallocates all full-screen transition resources.
 */
	public static void clearTransitions()
	{
		for(int i = 0; i < ScreenManager.transitionStack.length; ++i)
		{
			ScreenManager.transitionStack[i] = null;
		}
		ScreenManager.pendingTransition = null;
		ScreenManager.transitionPos = 0;
	}
	
/**
 * Removes the most recently added transition.
 */
	private static void popTransition()
	{
		// The pending transition is removed first, matching the order paintScreens uses.
		if(null != ScreenManager.pendingTransition)
		{
			ScreenManager.pendingTransition = null;
			return;
		}
		
		ScreenManager.transitionStack[ScreenManager.transitionPos - 1] = null;
		ScreenManager.transitionPos--;
		// Clamps so an extra pop cannot leave a negative position.
		if(ScreenManager.transitionPos < 0)
		{
			ScreenManager.transitionPos = 0;
		}
		"Pop FS next pos : ".concat(String.valueOf(ScreenManager.transitionPos)).length();
	}
}
