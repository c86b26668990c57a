/*
 * Handles every menu action. onAction takes the activated node, plays a click sound for nodes of
 * kind 0, then switches on node.actionResult to open, close or pop screens, toggle settings in
 * PlayerData and SoundPlayer, switch language, save, load and open web links. Many cases cast
 * node.parent or node to a specific screen or list type, or read node.next, so a node must live in
 * a screen of the expected kind. runScreen blocks the caller, ticking and repainting one screen at
 * a fixed frame rate until it stops running.
 */
package unnamed;

import game.Main;

public final class CommandDispatcher implements ActionListener, Renderable2, KeyCodes
{
    public final void onAction(final Node node) {
        String screen = null;
        // Load, delete and save-slot confirmations (63, 41, 42) use sound 3, the yes or exit
        // answer 28 uses sound 4, and every other action uses sound 5.
        if (node.nodeKind == 0) {
            if (node.actionResult == 63 || node.actionResult == 41 || node.actionResult == 42) {
                Effects.sfx.play(3, 0);
            }
            else if (node.actionResult == 28) {
                Effects.sfx.play(4, 0);
            }
            else {
                Effects.sfx.play(5, 0);
            }
        }
        switch (node.actionResult) {
            case 1: {
                ScreenManager.closeTopScreen();
                Effects.setState(12);
                break;
            }
            case 2: {
                ScreenManager.closeTopScreen();
                Effects.skirmish = true;
                GameMenu.initMenu();
                break;
            }
            case 4: {
                ScreenManager.startTransition(46115);
                ScreenManager.showNoticeScreen();
                break;
            }
            case 5: {
                ScreenManager.startTransition(46115);
                ScreenManager.showListScreen(SaveSlots.getNames(), false);
                break;
            }
            case 7: {
                ScreenManager.startTransition(46115);
                MenuScreen.showScreen(16);
                break;
            }
            case 8: {
                // The score link is built from the campaign records. If the platform opens it, the
                // game quits and clears Main.running. If not, the state moves to 11. Case 66 does
                // the same with the skirmish records.
                screen = PlayerData.instance.buildScoreUrl(Effects.campaignRecords, 0, 3, 3, 3);
                if (GameCanvas.openUrl(screen)) {
                    Effects.quit();
                    Main.running = false;
                    break;
                }
                Effects.setState(11);
                break;
            }
            case 9: {
                ScreenManager.closeTopScreen();
                Effects.setState(28);
                break;
            }
            case 11: {
                ScreenManager.startTransition(46115);
                ScreenManager.showCreditsScreen();
                break;
            }
            case 12: {
                ScreenManager.startTransition(46115);
                MenuScreen.showScreen(31);
                break;
            }
            case 13: {
                // The node's pending move is finished before Sound.reset.
                node.finishMove();
                Sound.reset();
                break;
            }
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 76:
            case 77: {
                // Cases 14 to 19, 76 and 77 map to a language code. A result equal to "" ends the
                // case with no change.
                screen = ScreenManager.languageCode(node.actionResult);
                if (screen == "") {
                    break;
                }
                int n = -1;
                // Linear search for the menuData row whose first column equals the code. With no
                // match, nothing is changed.
                for (int n2 = 0; n2 < Effects.menuData.length; ++n2) {
                    if (screen.equals(Effects.menuData[n2][0])) {
                        n = n2;
                        break;
                    }
                }
                if (n == -1) {
                    break;
                }
                // Reloads only when the chosen language differs from the current one, so picking
                // the active language just refreshes the button below.
                if (n != Settings2.getCurrentIndex()) {
                    // Column 2 of the menuData row holds "1" or another value, and that sets the
                    // Effects flag.
                    Effects.setFlag(Effects.menuData[n][2].equals("1"));
                    Settings2.setCurrent(n);
                    GameData.reset(n);
                    SocialNetworkLoader.loadSocialNetworks();
                    if (PlayerData.instance != null) {
                        PlayerData.instance.save();
                    }
                    // ShareMenu is started, given the player name and share data, then started
                    // again, in this order.
                    ShareMenu.start(Main.instance);
                    ShareMenu.setLanguage(GameData.getPlayerName());
                    ShareMenu.init(Effects.loadShareData());
                    ShareMenu.start(Main.instance);
                    if (Effects.callback != null) {
                        Effects.callback.changeLanguage(GameData.getPlayerName(), new String[] { GameData.translate("kdBack"), "" });
                    }
                }
                // The parent must be a BaseScreen, or null. With a null parent the button, sound
                // and labels are left untouched.
                final BaseScreen baseScreen = (BaseScreen)node.parent;
                if (baseScreen == null) {
                    break;
                }
                // Child 13 is the language button. It is given the chosen language's frame,
                // selected by its own action id and put in state 4.
                final MenuButton actor = (MenuButton)baseScreen.findChild(13);
                if (actor != null) {
                    actor.setStateFrame(0, false, ScreenManager.languageResourceId(screen));
                    actor.advanceMove();
                    baseScreen.select(baseScreen.indexFor(actor.actionResult));
                    actor.setState(4);
                }
                // Sounds, ambient audio and the screen's labels are reloaded for every language
                // pick that reaches this point.
                Sound.reload();
                Effects.restartAmbient();
                ScreenManager.assignLabels(baseScreen);
                break;
            }
            case 20: {
                ScreenManager.startTransition(46115);
                // The yes answer of this question carries action 28, which case 28 handles.
                MenuScreen.showQuestion(28, -1, GameData.translate("kdExitQ"), 66, false);
                break;
            }
            case 21: {
                ScreenManager.startTransition(46115);
                Effects.openScreen(4);
                break;
            }
            case 22:
            case 23:
            case 24:
            case 25: {
                // Cases 22 to 25, 26 and 63 cast the parent to ProfileMenu and fail on any
                // other parent type.
                final ProfileMenu profileListScreen = (ProfileMenu)node.parent;
                // The profile screen gets the action id 22 to 25 itself as the selected index.
                profileListScreen.setSelectedIndex(node.actionResult);
                break;
            }
            case 26: {
                final ProfileMenu profileListScreen2 = (ProfileMenu)node.parent;
                // The selected child's speech text is the save slot id that SaveSlots resolves.
                final MenuButton actor2 = (MenuButton)profileListScreen2.findChild(profileListScreen2.getSelectedIndex());
                if (actor2 == null) {
                    break;
                }
                final String speechText = actor2.getSpeechText();
                // The speech text is read before the screen is popped. The index is kept in
                // MenuScreen.profileIndex so it outlives this screen.
                ScreenManager.popScreenIfTop((BaseScreen)node.parent);
                MenuScreen.profileIndex = SaveSlots.indexOfId(speechText);
                final String[] names = SaveSlots.getNames();
                // The question's yes action is 7, and the profile name is taken from
                // SaveSlots.getNames() at the stored index.
                MenuScreen.showQuestion(7, 7, BitmapFont2.format(GameData.translate("kdProfileDeleteQ"), new Object[] { names[MenuScreen.profileIndex] }), 66, false);
                break;
            }
            case 27: {
                ScreenManager.popScreenIfTop((BaseScreen)node.parent);
                MenuScreen.showNameEntry(7);
                break;
            }
            case 28: {
                // The type is read before the pop, so the branches below still know which question
                // screen sent the answer.
                final int screenType = node.parent.actionResult;
                ScreenManager.endTransition();
                ScreenManager.popScreenIfTop((BaseScreen)node.parent);
                // Type 4 returns to the state stored in MenuScreen.hudRow, and type 8 saves the
                // player data.
                if (screenType == 4) {
                    Effects.setState(MenuScreen.hudRow);
                }
                if (screenType == 8) {
                    PlayerData.instance.save();
                }
                // Type 9 also closes the next screen, saves, resumes and shows the game menu, but
                // only once ScreenManager is initialized.
                if (screenType == 9 && ScreenManager.isInitialized) {
                    ScreenManager.closeTopScreen();
                    PlayerData.instance.save();
                    Effects.resume();
                    ScreenManager.showGameMenu();
                    break;
                }
                break;
            }
            case 30: {
                ScreenManager.startTransition(46115);
                // Without sync, a load request is flagged when the parent screen type is 2 or the
                // state is 29, and a load question is shown. With sync, the info screen opens
                // instead.
                if (!Effects.syncEnabled) {
                    if (node.parent.actionResult == 2 || Effects.state == 29) {
                        Effects.loadRequested = true;
                    }
                    MenuScreen.showQuestion(27, 26, GameData.translate("kdLoadQ"), 66, false);
                    break;
                }
                screen = "mCS";
                // The "mSS" slot is used only in state 21 during a skirmish. Every other case uses
                // "mCS".
                if (Effects.state == 21 && Effects.isSkirmish()) {
                    screen = "mSS";
                }
                ScreenManager.showInfoScreen(screen, true);
                break;
            }
            case 31: {
                ScreenManager.startTransition(46115);
                // The new game question appears only when cell [1][0] is not 2. Otherwise only the
                // transition starts.
                if (PlayerData.instance.cells[1][0].get() != 2) {
                    MenuScreen.showQuestion(39, 26, GameData.translate("kdNewGameQ"), 66, false);
                    break;
                }
                break;
            }
            case 32: {
                ScreenManager.startTransition(46115);
                MenuScreen.showQuestion(48, 26, GameData.translate("kdSynchGameQ"), 66, false);
                break;
            }
            // The difficulty screen receives the action id 33 to 35 directly.
            case 33:
            case 34:
            case 35: {
                ((DifficultyScreen)node.parent).selectDifficulty(node.actionResult);
                break;
            }
            case 36: {
                ScreenManager.startTransition(46115);
                if (!Effects.syncEnabled) {
                    // Same split as case 30: a save question without sync, or the info screen with
                    // the skirmish or campaign slot name when sync is on.
                    MenuScreen.showQuestion(26, 18, GameData.translate("kdSaveQ"), 66, false);
                    break;
                }
                ScreenManager.showInfoScreen(Effects.isSkirmish() ? "mSS" : "mCS", false);
                break;
            }
            case 37: {
                ScreenManager.startTransition(46115);
                if (Effects.isSkirmish()) {
                    // A skirmish shows GameMenu's task title. A campaign shows the "sTaskL" text
                    // keyed by World.gameMode.
                    MenuScreen.showDialog(18, GameData.translate("sTaskHead"), GameMenu.getTaskTitle());
                    break;
                }
                MenuScreen.showDialog(18, GameData.translate("sTaskHead"), GameData.translate(new StringBuffer().append("sTaskL").append(World.gameMode).toString()));
                break;
            }
            case 38: {
                Effects.setState(12);
                break;
            }
            case 39: {
                ScreenManager.startTransition(46115);
                // The pending flag is cleared before the question is shown.
                MenuScreen.purchasePending = false;
                MenuScreen.showQuestion(28, 18, GameData.translate("kdPurchaseGoldQ"), 66, false);
                break;
            }
            case 40: {
                ScreenManager.startTransition(46115);
                MenuScreen.showQuestion(29, 18, GameData.translate("kdExitMissionQ"), 66, false);
                break;
            }
            case 41: {
                // A load request is flagged when a screen of type 2 is open or the state is 29.
                if (ScreenManager.hasScreenOfType(2) || Effects.state == 29) {
                    Effects.loadRequested = true;
                }
                // pendingIndex -1 means no slot was chosen, so nothing is popped or asked.
                if (ScreenManager.pendingIndex != -1) {
                    // In state 29, or in a skirmish in state 21, the question's second action is
                    // 36 instead of 26.
                    final int yesNoId = (Effects.state == 29 || (Effects.state == 21 && Effects.isSkirmish())) ? 1 : 0;
                    ScreenManager.popScreenIfTop((BaseScreen)node.parent);
                    MenuScreen.showQuestion(27, (yesNoId != 0) ? 36 : 26, GameData.translate("kdLoadQ"), 66, false);
                    break;
                }
                break;
            }
            case 42: {
                if (ScreenManager.pendingIndex == -1) {
                    break;
                }
                final boolean newSlot = Effects.hasSave(ScreenManager.pendingTitle, ScreenManager.pendingIndex);
                if (!newSlot) {
                    // The transition ends only on the direct save path. The overwrite question
                    // keeps it running.
                    ScreenManager.endTransition();
                }
                ScreenManager.popScreenIfTop((BaseScreen)node.parent);
                if (newSlot) {
                    // the slot is already taken: ask before overwriting it
                    MenuScreen.showQuestion(26, 18, GameData.translate("kdSaveQ"), 66, false);
                    break;
                }
                // The screen is repainted with the message cleared and the fill at 0 before the
                // save call. profileSwitch is set only around Effects.saveGame, and the state then
                // returns to hudRow.
                ScreenManager.closeTopScreen();
                Main.canvas.repaintNow();
                MenuScreen.profileSwitch = true;
                BattleHud.showMessage((String) null);
                BattleHud.fillPercent = 0;
                Main.canvas.repaintNow();
                Effects.saveGame(ScreenManager.pendingTitle, ScreenManager.pendingIndex);
                MenuScreen.profileSwitch = false;
                Effects.setState(MenuScreen.hudRow);
                break;
            }
            case 43:
            case 44:
            case 45:
            case 46: {
                // Cases 43 to 46 are tab ids. Picking the current tab does nothing. Otherwise the
                // type changes and children 2 and 3 get the name and description for contentIndex.
                if (ScreenManager.contentType == node.actionResult) {
                    break;
                }
                ScreenManager.setContentType(node.actionResult);
                final TextItem textItem = (TextItem)((BaseScreen)node.parent).findChild(2);
                textItem.setText(ScreenManager.contentName(ScreenManager.contentIndex), textItem.font, 3);
                final TextItem textItem2 = (TextItem)((BaseScreen)node.parent).findChild(3);
                textItem2.setText(ScreenManager.contentDescription(ScreenManager.contentIndex), textItem2.font, 3);
                break;
            }
            case 47:
            case 48: {
                final int n2 = (node.actionResult == 47) ? -1 : 1;
                // Example: with 5 content ids and index 0, action 47 gives -1, which wraps to 4.
                // With index 4, action 48 gives 5, which wraps to 0.
                ScreenManager.contentIndex += n2;
                // wrap around at both ends
                if (ScreenManager.contentIndex < 0) {
                    ScreenManager.contentIndex = ScreenManager.contentIds.length - 1;
                }
                else if (ScreenManager.contentIndex >= ScreenManager.contentIds.length) {
                    ScreenManager.contentIndex = 0;
                }
                final TextItem textItem3 = (TextItem)((BaseScreen)node.parent).findChild(2);
                textItem3.setText(ScreenManager.contentName(ScreenManager.contentIndex), textItem3.font, 3);
                final TextItem textItem4 = (TextItem)((BaseScreen)node.parent).findChild(3);
                textItem4.setText(ScreenManager.contentDescription(ScreenManager.contentIndex), textItem4.font, 3);
                // Child 1 is the icon. It shows the frame for the current type and item.
                final FrameSprite frameSprite = (FrameSprite)((BaseScreen)node.parent).findChild(1);
                frameSprite.setFrame(ScreenManager.contentIconId(ScreenManager.contentType), ScreenManager.contentValue(ScreenManager.contentIndex), 3);
                break;
            }
            case 49: {
                ScreenManager.startTransition(46115);
                MenuScreen.showQuestion(50, 18, GameData.translate("kdRestartLevelQ"), 66, false);
                break;
            }
            case 50: {
                ScreenManager.startTransition(46115);
                Effects.openScreen(0);
                break;
            }
            case 51: {
                // Here the node is the list itself. A page changes only when its selected index
                // differs from ScreenManager.contentType.
                final ListNode listMenu = (ListNode)node;
                if (ScreenManager.contentType == listMenu.getSelectedIndex()) {
                    break;
                }
                ((TabbedWindow)node.parent).selectPage(listMenu.getSelectedIndex());
                break;
            }
            case 52:
            case 53:
            case 54:
            case 55: {
                // Cases 52 to 55 pass the list's selection to the tabbed window to relabel it.
                final ListNode listMenu2 = (ListNode)node;
                ((TabbedWindow)node.parent).updateLabels(listMenu2.getSelectedIndex());
                break;
            }
            case 56: {
                // Does nothing unless sync is enabled.
                if (!Effects.syncEnabled) {
                    break;
                }
                ScreenManager.closeTopScreen();
                // If slot 0 of "mCS" holds a save, track 87 stops and that save is loaded.
                // Otherwise the state moves to 12.
                if (Effects.hasSave("mCS", 0)) {
                    Effects.sfx.stopTrack(87);
                    Effects.loadRequested = true;
                    Effects.loadGame("mCS", 0);
                    break;
                }
                Effects.setState(12);
                break;
            }
            case 57: {
                // The next node's actionResult is the achievement id. A missing next node, or -1,
                // means nothing to show.
                if (node.next == null || node.next.actionResult == -1) {
                    break;
                }
                // When ShareMenu is active, its animation starts instead of the achievement
                // screen.
                if (!ShareMenu.isActive()) {
                    MenuScreen.showAchievement(PlayerData.instance.getBits(), node.next.actionResult);
                    break;
                }
                ShareMenu.startAnimation();
                break;
            }
            case 63: {
                final ProfileMenu profileListScreen3 = (ProfileMenu)node.parent;
                final MenuButton actor3 = (MenuButton)profileListScreen3.findChild(profileListScreen3.getSelectedIndex());
                if (actor3 == null) {
                    break;
                }
                // Loads the slot for the selected profile's id, then ends the transition and pops
                // the profile screen.
                SaveSlots.loadSlot(SaveSlots.indexOfId(actor3.getSpeechText()));
                ScreenManager.endTransition();
                ScreenManager.popScreenIfTop((BaseScreen)node.parent);
                // When popOnBack is set, the text panel opens with menuData after loading.
                if (ScreenManager.popOnBack) {
                    ScreenManager.showTextPanel(Effects.menuData);
                    break;
                }
                break;
            }
            case 64: {
                // Pops the screen and clears transitions. Then state 12 goes to 2 and state 29
                // goes to 5, while other states are left as they are.
                ScreenManager.popScreenIfTop((BaseScreen)node.parent);
                ScreenManager.clearTransitions();
                if (Effects.state == 12) {
                    Effects.setState(2);
                    break;
                }
                if (Effects.state == 29) {
                    Effects.setState(5);
                    break;
                }
                break;
            }
            case 65: {
                final PlayerData instance = PlayerData.instance;
                // Same toggle pattern as cases 68, 69 and 72: flip the setting, then refresh the
                // display.
                instance.tutorialDone = !instance.tutorialDone;
                // A parent of type 8 is the sound options menu, which refreshes its row by action
                // id. Any other parent updates the button's own frame.
                if (node.parent.actionResult == 8) {
                    ((SoundOptionsMenu)node.parent).setSelectedIndex(65);
                    break;
                }
                ((MenuItem)node).setStateFrame(0, false, PlayerData.instance.tutorialDone ? 51205 : 51204);
                break;
            }
            case 66: {
                screen = PlayerData.instance.buildScoreUrl(Effects.skirmishRecords, 0, 3, 3, 3);
                if (GameCanvas.openUrl(screen)) {
                    Effects.quit();
                    Main.running = false;
                    break;
                }
                Effects.setState(11);
                break;
            }
            case 67: {
                ScreenManager.startTransition(46115);
                Effects.openScreen(5);
                break;
            }
            case 68: {
                if (node.parent.actionResult == 8) {
                    ((SoundOptionsMenu)node.parent).setSelectedIndex(68);
                }
                // The toggled sound setting is saved at once. Turning it off stops the playing
                // tracks.
                SoundPlayer.soundOn = !SoundPlayer.soundOn;
                PlayerData.saveSettings();
                if (!SoundPlayer.soundOn) {
                    Effects.sfx.stopTracks(false);
                    break;
                }
                break;
            }
            case 69: {
                if (node.parent.actionResult == 8) {
                    ((SoundOptionsMenu)node.parent).setSelectedIndex(69);
                }
                SoundPlayer.musicOn = !SoundPlayer.musicOn;
                PlayerData.saveSettings();
                // When music is turned on outside state 21, the music for Effects.lastState plays.
                if (SoundPlayer.musicOn) {
                    if (Effects.state != 21) {
                        Effects.playMusic(Effects.lastState);
                        break;
                    }
                    // In state 21 with world music enabled, the ambient restarts and track 88 plus
                    // the current musicOrder entry plays. Otherwise World.initMusic runs.
                    if (World.musicEnabled) {
                        Effects.restartAmbient();
                        Effects.sfx.play(88 + World.musicOrder[World.musicIndex], 0);
                        break;
                    }
                    World.initMusic();
                    break;
                }
                else {
                    Effects.sfx.stopTracks(false);
                    break;
                }
            }
            case 70: {
                final PlayerData instance2 = PlayerData.instance;
                // The button frame shows the new autoSave value.
                instance2.autoSave = !instance2.autoSave;
                ((MenuItem)node).setStateFrame(0, false, PlayerData.instance.autoSave ? 46098 : 46097);
                break;
            }
            case 71: {
                // The game quits only if the link opens. A failed open leaves everything as it
                // was.
                if (GameCanvas.openUrl(PlayerData.instance.buildUrl())) {
                    Effects.quit();
                    Main.running = false;
                    break;
                }
                break;
            }
            case 72: {
                final PlayerData instance3 = PlayerData.instance;
                // The toggled value is also pushed to World.
                instance3.animated = !instance3.animated;
                World.setAnimated(PlayerData.instance.animated);
                if (node.parent.actionResult == 8) {
                    ((SoundOptionsMenu)node.parent).setSelectedIndex(72);
                    break;
                }
                ((MenuItem)node).setStateFrame(0, false, PlayerData.instance.animated ? 57355 : 57354);
                break;
            }
            case 73: {
                ScreenManager.startTransition(46115);
                // Until the hint has been shown, child 79 is disposed and an intro is shown. The
                // intro uses the cheat text when cheats are available, or the alternative text
                // otherwise, and MenuScreen.lastKey is set to 39. After that, the status screen
                // opens instead.
                if (!PlayerData.instance.hintShown) {
                    final FrameSprite frameSprite2 = (FrameSprite)((BaseScreen)node.parent).findChild(79);
                    if (frameSprite2 != null) {
                        frameSprite2.dispose();
                    }
                    String s = GameData.translate("uiCheatIntroTxt1");
                    if (PlayerData.isCheatAvailable()) {
                        s = GameData.translate("uiCheatIntroTxt");
                    }
                    MenuScreen.showIntro(GameData.translate("uiCheats"), s, -1, -1, false);
                    MenuScreen.lastKey = 39;
                    break;
                }
                ScreenManager.showStatusScreen();
                break;
            }
            case 75:
            case 78: {
                // Both actions open the difficulty choice.
                ScreenManager.showDifficultyChoice();
                break;
            }
            case 81: {
                // purchase buttons carry the ids 4000..4002
                final int n3 = node.next.actionResult - 4000;
                // Row 0 maps to purchase 2, row 1 to 3 and row 2 to 4. Any other row id leaves -1.
                int n4 = -1;
                switch (n3) {
                    case 0: {
                        n4 = 2;
                        break;
                    }
                    case 1: {
                        n4 = 3;
                        break;
                    }
                    case 2: {
                        n4 = 4;
                        break;
                    }
                }
                // If canPurchase refuses, a failure dialog appears and the screen stays open.
                // Otherwise the transition ends and the top screen closes.
                if (!PlayerData.instance.canPurchase(n4)) {
                    MenuScreen.showDialog(18, GameData.translate("kdPurchaseHead"), GameData.translate("kdPurchaseFail"));
                    break;
                }
                ScreenManager.endTransition();
                ScreenManager.closeTopScreen();
                break;
            }
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            // Cases 100 to 106 are slot ids passed straight to the save slot menu.
            case 106: {
                ((SaveSlotMenu)node.parent).selectSlot(node.actionResult);
                break;
            }
            case 2000: {
                // The next node's id minus 1000 is the mission index. Example: 1003 gives mission
                // 3.
                final int actionResult = node.next.actionResult - 1000;
                // Only buyable missions store the index in lastMenuId and open screen 38.
                if (!Missions.isBuyable(actionResult)) {
                    break;
                }
                ScreenManager.lastMenuId = actionResult;
                MenuScreen.showScreen(38);
                break;
            }
        }
    }
    
    /**
     * Blocks the caller until the screen stops running. It returns at once for null.
     */
    public static final void runScreen(final BaseScreen baseScreen) {
        if (baseScreen == null) {
            return;
        }
        // nor for a screen no longer open: nothing moves it, so it would run forever
        if (!ScreenManager.hasScreenOfType(baseScreen.actionResult)) {
            return;
        }
        // The screen's pending move is finished before the loop starts.
        baseScreen.finishMove();
        long currentTimeMillis = System.currentTimeMillis();
        while (baseScreen.isRunning()) {
            Effects.tick();
            Main.canvas.repaintNow();
            final long currentTimeMillis2 = System.currentTimeMillis();
            final long n = currentTimeMillis2 - currentTimeMillis;
            // keep each frame at least 40 ms long
            if (n < 40L) {
                // Example: a tick and repaint taking 15 ms sleep 25 ms. One taking 40 ms or more
                // does not sleep.
                Main.sleepMillis(40 - (int)n);
            }
            // Time is read after sleeping, so the next measurement covers only that frame's tick
            // and repaint.
            currentTimeMillis = System.currentTimeMillis();
        }
    }
}
